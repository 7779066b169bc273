/*
 * Carries one student's upfront enrolment fee and implements UpfrontSummaryInterface, so it can be
 * passed wherever that interface is expected. Unlike the direct-debit summary, it is not
 * Serializable. Ids default to -1.
 */
package com.privotra.activeworld_dev.models

class StudentEnrolmentFee : UpfrontSummaryInterface {
    var id = -1
    var studentId = -1
    var accountReferenceNumber: String = ""
    var classDay = 0
    var name: String = ""
    var centreName: String = ""
    var programName: String = ""
    var activityName: String = ""
    var studentLevelName: String = ""
    var description: String = ""
    var classTime: String = ""
    var installment: String = ""
    var paymentFrequency: String = ""
    var promocodeNotes: String = ""
    var promotionCode: String = ""
    var term: String = ""
    /**
     * Dates are kept as strings, so callers must parse them before comparing.
     */
    var startDateStr: String = ""
    var endDateStr: String = ""
    var renewalDateStr: String = ""
    var isActive: Boolean = false
    var paymentOption: String = ""
    var isRecurring: Boolean = false
    var forWhat: String = ""
    var createdAt: String = ""
    var updatedAt: String = ""
}
