/*
 * Serializable suburb record whose toString returns only the name, so postcode and value never
 * appear when it is printed.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Suburb : Serializable {
    var name = ""
    var postcode = ""
    var value = ""

    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID = 83499101202L
    }
}
