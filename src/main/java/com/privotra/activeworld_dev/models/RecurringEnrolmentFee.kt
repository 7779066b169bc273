/*
 * Serializable record of one student's recurring enrolment fee: who pays, which class, program and
 * activity it covers, and its start and renewal dates, kept as strings.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class RecurringEnrolmentFee : Serializable{
    var isActive: Boolean = false
    /**
     * -1 in this and the other id fields means not set.
     */
    var id: Int = -1
    //renewal interval, in days
    var renewInDays: Int = 0
    var customerId: Int = -1
    var studentId: Int = -1
    var studentDsScheduleId: Int = -1
    var accountReferenceNumber = ""
    var paymentScheduleId = ""
    var classHeaderId: Int = -1
    var programId: Int = -1
    var activityId: Int = -1
    var firstName = ""
    var lastName = ""
    var installment: String = ""
    var centreName: String = ""
    var programName: String = ""
    var activityName: String = ""
    var description: String = ""
    var paymentFrequency = ""
    var startDateStr: String = ""
    var renewalDateStr: String = ""
    var paymentOption: String = ""
    var forWhat: String = ""

    /**
     * Java serialization compares this value with the one in a stored stream, and a mismatch makes
     * reading the stream fail.
     */
    companion object {
        //update this when modifying the model
        const val serialVersionUID = 939598323175L
    }

}
