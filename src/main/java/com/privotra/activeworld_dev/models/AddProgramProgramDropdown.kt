/*
 * Serializable program dropdown entry whose nullable ids start null while its text fields start
 * empty.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class AddProgramProgramDropdown : Serializable {
    var id: Int? = null
    var activityId: Int? = null
    var programId: Int? = null
    var centreId: Int? = null
    var name: String = ""
    var activityName: String = ""
    var ageFrom: String = ""
    var ageTo: String = ""

    /**
     * Only the name is returned, so a list or spinner that uses toString shows just the program
     * name.
     */
    override fun toString(): String {
        return name
    }
}
