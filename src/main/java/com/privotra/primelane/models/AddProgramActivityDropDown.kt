/*
 * Serializable centre-activity option with nullable ids, displayed through toString as its name.
 */
package com.privotra.primelane.models

import java.io.Serializable

class AddProgramActivityDropDown : Serializable {
    var centreId:Int? = null
    var activityId:Int? = null
    var name = ""

    override fun toString(): String {
        return this.name
    }
}
