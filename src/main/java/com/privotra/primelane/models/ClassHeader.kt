/*
 * Holds the schedule, location, level and staff details of a recurring class as a mutable
 * Serializable object. Every String field starts empty, counts and ids start at 0, flags start
 * false and dotw starts at -1. Both constructors reassign these defaults, and the second then
 * fills six display fields from its arguments.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.ArrayList

/**
 * Represents a class header with detailed information.
 *
 *
 * This class encapsulates various attributes of a class header, including its ID, name, location details,
 * schedule information, and other relevant properties.
 *
 */

class ClassHeader : Serializable {
    var id: Int = 0

    var name: String = ""
    var centreName: String = ""
    var centreAreaName: String = ""
    var levelName: String = ""
    var activityName: String = ""
    var dayOfWeek: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var durationInMinute: Int = 0
    var imagePath: String = ""
    var levelDescription: String = ""
    var programName: String = ""
    var staffName: String = ""
    var classType: String = ""
    var isVisible: Boolean = false
    var isParentSquad: Boolean = false
    var isDeleted: Boolean = false
    var isDraft: Boolean = false
    var squadParentClassHeaderId: Int = 0
    var isAlreadyBooked: Boolean = false
    /**
     * Defaults to -1 here and in both constructors; the shown code never derives it from dayOfWeek
     * or dayName.
     */
    var dotw: Int = -1
    var spotsLeft: Int = 0
    var dayName: String = ""
    var centreAddress: String = ""
    /**
     * Each constructor assigns a new empty ArrayList, so every header starts with its own staff
     * list.
     */
    var staffs: ArrayList<ClassStaff> = ArrayList()

    constructor() {
        this.name = ""
        this.centreName = ""
        this.centreAreaName = ""
        this.levelName = ""
        this.activityName = ""
        this.dayOfWeek = ""
        this.startTime = ""
        this.endTime = ""

        this.imagePath = ""
        this.levelDescription = ""
        this.programName = ""
        this.staffName = ""
        this.classType = ""
        this.dotw = -1
        this.dayName = ""
        this.centreAddress = ""
        this.staffs = ArrayList()
    }

    /**
     * Maps centerName to centreName, fromTime to startTime and toTime to endTime; spotsLeft is the
     * only numeric field it sets.
     */
    constructor(
        name: String, centerName: String, spotsLeft: Int, fromTime: String,
        toTime: String, imagePath: String
    ) {
        this.name = ""
        this.centreName = ""
        this.centreAreaName = ""
        this.levelName = ""
        this.activityName = ""
        this.dayOfWeek = ""
        this.startTime = ""
        this.endTime = ""

        this.imagePath = ""
        this.levelDescription = ""
        this.programName = ""
        this.staffName = ""
        this.classType = ""
        this.dotw = -1
        this.dayName = ""
        this.centreAddress = ""
        this.staffs = ArrayList()
        // These assignments must follow the reset block; placed before it, the resets would put
        // each argument field back to an empty string.
        this.name = name
        this.centreName = centerName
        this.spotsLeft = spotsLeft
        this.startTime = fromTime
        this.endTime = toTime
        this.imagePath = imagePath
    }

    companion object {
        /**
         * Java serialization checks this value, so changing it makes ClassHeader data serialized
         * earlier fail to deserialize.
         */
        const val serialVersionUID = 42675L
    }
}
