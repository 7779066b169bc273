/*
 * Holds one student's direct-debit enrolment as a mutable, Serializable value object. Numeric ids
 * default to -1 and text fields default to empty strings, so an unset value never reads as null.
 * Optional suspension and overdue values default to null until they are assigned.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class StudentDirectDebitSummary: Serializable {
    /**
     * A value of -1 in any id field here means no record has been assigned.
     */
    var id: Int = -1
    var studentId: Int = -1
    var classHeaderId: Int = -1
    var centreId = -1
    var programId = -1
    var activityId = -1
    var levelId = -1
    var name = ""
    var centreName = ""
    var centreAreaName = ""
    var programName = ""
    var activityName = ""
    var studentLevelName = ""
    var classType = ""
    var description = ""
    var classTime = ""
    var classDay = 0
    var classDayName = ""
    var promocodeNotes = ""
    var promotionCode = ""
    var installment = ""
    var paymentFrequency = ""
    var isActive = false
    /**
     * These suspension fees are nullable, so null (not set) stays distinct from a fee of 0.0.
     */
    var suspensionFeeOneOff: Double? = null
    var suspensionFeeWeekly: Double? = null
    var suspensionFrequency: String? = null
    var suspensionType: String? = null
    var paymentOption = ""
    var suspensionMinTime: Int? = null
    var suspensionMaxTime: Int? = null
    var suspensionMaxPerYear: Int? = null
    var isCancelled = false
    var forWhat = ""
    var isSuspended = false
    var isPendingCancellation = false
    var accountReferenceNumber: String? = null
    var suspensionNoticePeriod = 0
    var dsOverdueAmount: Double? = null
    var dsOverdueStatus: Int? = null
    var createdAt = ""
    var updatedAt = ""
    var daysSuspended = 0
    var suspensionGlCodeId: Int? = null
    /**
     * Both permission flags default to true, unlike the other booleans, which start false.
     */
    var isSuspensionAllowed = true
    var isClassChangeAllowed = true

    companion object {
        /**
         * A Kotlin const val in a companion object compiles to a static field on the class, so
         * Java serialization reads it as this class's stream version.
         */
        const val serialVersionUID: Long = 1320908528
    }
}
