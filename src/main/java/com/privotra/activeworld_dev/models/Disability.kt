/*
 * The id and name are both set by the constructor, and the text form is the name.
 */
package com.privotra.activeworld_dev.models

class Disability(var id: Int, var name: String) {

    override fun toString(): String {
        return name
    }
}
