/*
 * Holds one dated occurrence of a class as a mutable, Java-serializable record. It carries ids,
 * display strings, attendance and makeup flags, session pricing, waitlist data and an optional
 * link to its ClassHeader. Text forms of times and dates sit beside nullable Date fields, and
 * nothing here keeps the two consistent. The string form of an instance is its name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

class ClassInstance : Serializable {
    var id: Int = 0
    var isSession: Boolean = false
    var totalSpots: Int = 0
    var spotsLeft: Int = 0

    /**
     * Every one of these ids starts at -1, both here and in the no-argument constructor, while id
     * itself starts at 0.
     */
    var classHeaderId: Int = -1
    var classInstanceId: Int = -1
    var studentId: Int = -1
    var centreId: Int = -1
    var centreAreaId: Int = -1
    var programId: Int = -1
    var activityId: Int = -1
    var levelId: Int = -1

    var name: String = ""
    var levelName: String = ""
    var levelIconUrl: String = ""
    var levelDescription: String = ""
    var centreName: String = ""
    var centreAreaName: String = ""
    var centreAddress: String = ""
    var startTimeString: String = ""
    var endTimeString: String = ""
    /**
     * The type is inferred as String from the empty default, unlike ClassHeader's
     * durationInMinute, which is an Int.
     */
    var duration = ""
    var dotw: Int = -1
    var dateString: String = ""
    var currentStudentName: String = ""
    var program: String = ""
    var activityName: String = ""
    var classType: String = ""
    var color: String = ""

    var isMakeup: Boolean = false
    var isMakeupEligible: Boolean = false
    var isAbsent: Boolean = false
    var isPresent: Boolean = false
    var isOldClass: Boolean = false
    var makeupStudentClassId: Int = -1
    var oldClassDateString: String = ""
    var canCancel: Boolean = false
    var allRemainingSpots: Int = 0

    var extraSessionCostForMembership: Double = 0.0
    var extraSessionCostForVisitPass: Double = 0.0
    var isAllowSessionWaitlist: Boolean = false
    var isAllowSessionWaitlistByPaying: Boolean = false
    var maxStudents: Int = 0
    var numberOfBooks: Int = 0
    var pendingWaitlistBadge: Int = 0


    /**
     * Serializing this object also writes the linked header and every element of the lists below,
     * so each must be Serializable or writing fails.
     */
    var classHeader: ClassHeader? = null
    var staffs: ArrayList<ClassStaff> = ArrayList()
    var waitlists: ArrayList<WaitList> = ArrayList()
    var sessionPrices: ArrayList<SessionPrice> = ArrayList()
    /**
     * Stays null until set. The five-argument constructor sets only date, leaving startTime,
     * endTime and dateWithTime null.
     */
    var date: Date? = null
    var startTime: Date? = null
    var endTime: Date? = null

    var dateWithTime: Date? = null

    /**
     * Fields not passed here keep their declared defaults, so the ids stay at -1 and the lists
     * stay empty.
     */
    constructor(name: String, centerName: String, startTimeString: String, endTimeString: String, date: Date?) {
        this.name = name
        this.centreName = centerName
        this.startTimeString = startTimeString
        this.endTimeString = endTimeString
        this.date = date
    }

    /**
     * Reassigns the declared defaults after the initializers have run, so these must stay in step
     * with the declarations.
     */
    constructor() {
        this.classHeaderId = -1
        this.classInstanceId = -1
        this.studentId = -1
        this.centreId = -1
        this.centreAreaId = -1
        this.programId = -1
        this.activityId = -1
        this.levelId = -1

        this.name = ""
        this.levelName = ""
        this.levelIconUrl = ""
        this.levelDescription = ""
        this.centreName = ""
        this.centreAreaName = ""
        this.centreAddress = ""
        this.startTimeString = ""
        this.endTimeString = ""
        this.duration = ""
        this.dotw = -1
        this.dateString = ""
        this.currentStudentName = ""
        this.program = ""
        this.activityName = ""
        this.classType = ""
        this.color = ""

        this.makeupStudentClassId = -1
        this.oldClassDateString = ""
        this.staffs = ArrayList()
        this.waitlists = ArrayList()
        this.sessionPrices = ArrayList()
    }

    /**
     * Returns name alone, so printing or listing an instance built with the no-argument
     * constructor shows an empty string.
     */
    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID: Long = 447275
    }
}
