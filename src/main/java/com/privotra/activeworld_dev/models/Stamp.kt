/*
 * Award stamp tied to an activity, with icon path, a count and a selection flag, serializable with
 * a fixed version id.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class Stamp (
) : Serializable {
    var id: Int = 0
    var name: String = ""
    var description: String = ""
    var iconPath: String = ""
    var category: String = ""
    var activityId: Int = 0
    var count: Int = 0
    var isChecked: Boolean = false


    companion object {
        const val serialVersionUID = 124206720846L
    }


}
