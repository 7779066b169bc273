/*
 * Serializable activity record with its categories. toString returns the name for display in
 * lists.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList

class ActivityForStudent: Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable for as long as it stays
         * unchanged.
         */
        const val serialVersionUID: Long = 4202846
    }

    var id : Int = 0
    var code : String = ""
    var name : String = ""
    var description : String = ""
    var iconPath : String = ""

    var categories : ArrayList<Category> = arrayListOf()

    override fun toString() : String{
        return name
    }
}
