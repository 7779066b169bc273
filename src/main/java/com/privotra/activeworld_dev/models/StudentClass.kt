/*
 * Combines a student's identifiers with class identifiers, times, dates and attendance and makeup
 * flags, all in mutable fields with defaults. Like Student, it is Serializable with its own
 * version id, and toString returns name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class StudentClass : Serializable {
    /**
     * These ids start at -1, while id starts at 0.
     */
    var studentId = -1
    var classHeaderId = -1
    var classInstanceId = -1
    var id = 0
    var name = ""

    var genderName = ""
    /**
     * Two separate Int fields starting at -1. Nothing here keeps them mutually exclusive.
     */
    var isPresent = -1
    var isAbsent = -1

    var age = 0
    var programId = 0
    var activityId = 0
    var centreId = 0
    var levelId = 0

    var staffId = 0
    var avatarUrl = ""
    var levelIconUrl = ""
    var medicalNote = ""
    var treatmentNote = ""
    /**
     * These are Ints here but Booleans in Student, so copying between the two needs a conversion.
     */
    var hasMedicalCondition = 0
    var hasTreatmentPlan = 0
    var isPhotoConsent = false
    var activityName = ""
    var programName = ""
    var levelName = ""
    /**
     * Times and dates are plain Strings that are never parsed here, so their format is whatever
     * the caller stores.
     */
    var classEndTime = ""
    var classStartTime : String = ""

    var isCancelled = false
    var isSuspended = false

    var isMakeup : Boolean = false

    var classType = ""
    var isMakeupEligible = false

    var classDate : String = ""
    var makeupStartDate : String = ""
    var makeupEndDate : String = ""

    var isFirstClass : Boolean = false
    var isLastClass : Boolean = false
    /**
     * The only nullable field in this class.
     */
    var absentNote: String? = null
    var dsOverdueStatus = 0

    var isPendingCancellation = false
    var isPaidUpfront : Boolean = false

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Changing this breaks deserialization of StudentClass objects serialized before.
         */
        const val serialVersionUID = 12909219675L
    }
}
