/*
 * Holds one wait-list entry as plain mutable properties, linking a class instance, customer and
 * student with display text for the centre, activity, schedule and spot counts; it is Serializable
 * so the whole object can be passed around at once.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WaitList : Serializable {

    var id: Int = 0
    var classInstanceId: Int = 0
    var customerId: Int = 0
    var studentId: Int = 0
    var rank: Int = 0
    var customerName: String = ""
    var studentName: String = ""
    var isSlotBooked: Boolean = false
    var centreName: String = ""
    var centreAreaName: String = ""
    var activityName: String = ""
    var programName: String = ""
    var levelName: String = ""
    var usedSpots: Int = 0
    var availableSpots: Int = 0
    var addedBy: String = ""
    var date: String = ""
    var day: String = ""
    /**
     * Starts at -1, unlike the other Int fields in this class, which start at 0.
     */
    var dotw: Int = -1
    var startTime: String = ""
    var endTime: String = ""
    var allowBookStartTime: String = ""
    var allowBookEndTime: String = ""
    var systemNotes: String = ""
    var classHeaderId: Int = 0
    var maxStudents: Int = -1

    var mailSentCount: Int = 0
    var deletedAt: String = ""
    var isDeleted: Boolean = false

    companion object {
        const val serialVersionUID: Long = 4267087525L
    }

}
