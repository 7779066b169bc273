/*
 * Describes one scheduled class: its weekly timing, its capacity, the ids that link it to a
 * centre, program, level and area, and flags for its state and selection. A value of -1 marks an
 * unset id.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class SquadClass(
) : Serializable {
    var dotw: Int = 0
    var id: Int = -1
    var dayName: String = ""
    var duration: Int = 0
    var spotLeft: Int = 0
    var startDate: String = ""

    var maxStudents: Int = 0
    var extraStudentAllowance: Int = 0
    var isDraft: Boolean = false
    var isActive: Boolean = false
    var isDeleted: Boolean = false
    var startTime: String = ""
    var endTime: String = ""
    var noOfWeeks: Int = 0
    var centreProgramId: Int = -1
    var levelId: Int = -1
    var centreAreaId: Int = -1

    var activityId: Int = -1
    var centreId: Int = -1
    var programId: Int = -1
    var totalClasses: Int = 0
    var type: String = ""
    var isChecked: Boolean = false
    /**
     * checked reads and writes isChecked. JvmName gives its accessors their own JVM name, so its
     * setter does not clash with setChecked, which is generated for isChecked.
     */
    var checked: Boolean @JvmName("checkedAlias") get() = isChecked; @JvmName("checkedAlias") set(value) { isChecked = value }
    var squadParentClassHeaderId: Int = -1
    var holidayProgramParentClassHeaderId: Int = -1
    var isParentSquad: Boolean = false
    var isParentHolidayProgram: Boolean = false
    var isVisible: Boolean = false

    companion object {
        const val serialVersionUID = 1244297472759L
    }

}
