/*
 * A serializable skill option whose toString returns its name, or "" when the name is null.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class AddProgramInitialSkillDropdown : Serializable {
    var id: Int? = null
    var activityId: Int? = null
    var name: String? = null
    var value: Int? = null
    var programId: Int? = null

    override fun toString(): String {
        return name ?: ""
    }
}
