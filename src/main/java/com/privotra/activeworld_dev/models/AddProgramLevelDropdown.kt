/*
 * A serializable level option that shows its name, or "" when the name is null. Its iconPath is
 * never null and defaults to "".
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class AddProgramLevelDropdown : Serializable {
    var id: Int? = null
    var activityId: Int? = null
    var name: String? = null
    var description: String? = null
    var programId: Int? = null
    var iconPath: String = ""

    override fun toString(): String {
        return name ?: ""
    }
}
