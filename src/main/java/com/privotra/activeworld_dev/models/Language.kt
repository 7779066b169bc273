/*
 * Language entry whose text form, via toString, is only its name.
 */
package com.privotra.activeworld_dev.models

class Language {

    var id = -1
    var code = ""
    var name = ""

    override fun toString(): String {
        return name
    }
}
