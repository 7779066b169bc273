/*
 * Serializable program option linked by nullable ids to an activity and a centre, with ages kept
 * as strings; toString returns the name.
 */
package com.privotra.primelane.models

import java.io.Serializable

class AddProgramProgramDropdown : Serializable {
    var id:Int? = null
    var activityId:Int? = null
    var programId:Int? = null
    var centreId:Int? = null
    var ageTo = ""
    var ageFrom = ""
    var activityName = ""
    var name = ""


    override fun toString(): String {
        return this.name
    }
}
