/*
 * Holds one dated occurrence of a class as a mutable Serializable object: an optional ClassHeader,
 * booking and attendance flags, capacity, pricing, staff and a set of related ids. Dates are
 * nullable and start null, most ids start at -1 while id starts at 0, and Strings start empty. The
 * secondary constructor only fills the centre name, the time strings and the date.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Represents a class instance with detailed information and relationships
 * to associated entities.
 *
 *
 * This class encapsulates various attributes of a class instance, including its ID, related
 * class header details, scheduling information, pricing details, and other relevant metadata.
 *
 */

class ClassInstance : Serializable {
    var id: Int = 0
    /**
     * Stays null until assigned, so header details must be null-checked before use.
     */
    var classHeader: ClassHeader? = null
    var isAbsent: Boolean = false
    var isPresent: Boolean = false
    var maxStudents: Int = 0
    var spotsLeft: Int = 0
    var dateWithTime: Date? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var numberOfBooks: Int = 0
    var canCancel: Boolean = false
    var isMakeup: Boolean = false
    var isOldClass: Boolean = false
    var extraSessionCostForMember: Double = 0.0

    var classHeaderId: Int = -1
    var classInstanceId: Int = -1
    var studentId: Int = -1
    var centreId: Int = -1
    var centreAreaId: Int = -1
    var programId: Int = -1
    var activityId: Int = -1
    var levelId: Int = -1
    var levelName: String = ""
    var levelIconUrl: String = ""
    var centreName: String = ""
    var centreAreaName: String = ""
    var centreAddress: String = ""
    /**
     * Kept beside the Date fields; this class does no conversion between the string and Date
     * forms.
     */
    var startTimeString: String = ""
    var endTimeString: String = ""
    var duration: String = ""
    var dotw: Int = -1
    var dateString: String = ""
    var currentStudentName: String = ""
    var program: String = ""
    var activityName: String = ""
    var classType: String = ""
    var isMakeupEligible: Boolean = false
    var makeupStudentClassId: Int = -1
    var oldClassDateString: String = ""
    var staffs: ArrayList<ClassStaff> = ArrayList()
    var sessionPrices: ArrayList<SessionPrice> = ArrayList()
    var date: Date? = null

    constructor()

    /**
     * Every field it does not set keeps the default declared above.
     */
    constructor(
        name: String, centerName: String, startTimeString: String,
        endTimeString: String, date: Date?
    ) {
        this.centreName = centerName
        this.startTimeString = startTimeString
        this.endTimeString = endTimeString
        this.date = date
    }

    companion object {
        /**
         * Java serialization checks this value, so changing it breaks reading previously
         * serialized instances.
         */
        const val serialVersionUID = 447275L
    }
}
