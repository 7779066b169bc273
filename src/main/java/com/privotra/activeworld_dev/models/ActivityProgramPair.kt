/*
 * Links an activity choice to a program choice, with the age range kept as strings. toString shows
 * the combined centreActivityProgram label.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ActivityProgramPair : Serializable {
    companion object {
        const val serialVersionUID = 132831198L
    }

    var id: Int = 0
    /**
     * Both are null until assigned.
     */
    var activity: AddProgramActivityDropDown? = null
    var program: AddProgramProgramDropdown? = null
    var centreActivityProgram: String = ""
    var ageFrom: String = ""
    var ageTo: String = ""

    override fun toString(): String {
        return centreActivityProgram
    }
}
