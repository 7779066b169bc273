/*
 * Mutable record for one student's upfront summary, implementing UpfrontSummaryInterface; every
 * field starts at a default (-1 for ids, empty text, 0 or false) until a caller assigns it.
 */
package com.privotra.activeworld_dev.models

class StudentUpfrontSummary  : UpfrontSummaryInterface{
    var id = -1
    var studentId = -1

    var accountReferenceNumber = ""
    var name = ""
    var centreName = ""
    var programName = ""
    var activityName = ""
    var studentLevelName = ""
    var description = ""
    var classTime = ""
    var installment = ""
    var paymentFrequency = ""
    var promocodeNotes = ""
    var promotionCode = ""
    var term = ""
    var termName = ""
    /**
     * The dates are held as strings, so any parsing or comparison is left to the code that reads
     * them.
     */
    var startDateStr = ""
    var endDateStr = ""
    var renewalDateStr = ""
    var paymentOption = ""
    var forWhat = ""
    var createdAt  = ""
    var updatedAt = ""
    var classDay = 0
    var isActive = false
    var isRecurring = false



}
