/*
 * Describes one recurring enrolment fee with its ids, names, payment details and dates as
 * serializable mutable fields; ids default to -1 and text fields to empty.
 */
package com.privotra.primelane.models

import java.io.Serializable

class RecurringEnrolmentFee : Serializable {
    var id = -1
    var customerId = -1
    var studentId = -1

    var accountReferenceNumber: String = ""
    var studentDsScheduleId = -1
    var paymentScheduleId: String = ""
    var classHeaderId = -1
    var programId = -1
    var activityId = -1
    var firstName: String = ""
    var lastName: String = ""
    var isActive = false
    var paymentOption: String = ""
    var installment: String = ""
    var centreName: String = ""
    var programName: String = ""
    var activityName: String = ""
    var description: String = ""
    var paymentFrequency: String = ""
    /**
     * Dates are held as strings, and renewInDays is a separate count that this class never derives
     * from them.
     */
    var startDateStr: String = ""
    var renewalDateStr: String = ""
    var renewInDays = 0
    var forWhat: String = ""

    companion object {
        const val serialVersionUID = 939598323175L
    }
}
