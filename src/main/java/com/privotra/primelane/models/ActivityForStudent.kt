/*
 * Serializable activity record holding its categories, each of which holds stamps; toString yields
 * only the name.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.ArrayList

class ActivityForStudent : Serializable {
    var id = 0
    var code = ""
    var name = ""
    var description = ""
    var iconPath = ""
    var categories = ArrayList<Category>()

    companion object {
        const val serialVersionUID = 4202846L
    }

    override fun toString(): String {
        return this.name
    }
}
