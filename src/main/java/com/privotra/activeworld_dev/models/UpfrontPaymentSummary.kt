/*
 * Mutable holder for one upfront payment record: customer, student, class, package, term, payment
 * details and approval, processing and cancellation state. Every field defaults to 0, false or an
 * empty string, so a fresh instance has no nulls except createdDate.
 */
package com.privotra.activeworld_dev.models

import java.util.Date

class UpfrontPaymentSummary {
    var id = 0
    var customerId = 0
    var studentId = 0
    var classHeaderId = 0
    var installment = 0.0
    var membershipPackageId = 0
    var membershipPackageCostItemId = 0
    var extRefNo = 0
    var term = 0
    var membershipPackageCentreId = 0
    var isAdhoc = false
    var bookingUserId = 0
    var adhocStaffId = 0
    var membershipTypeId = 0
    var isApproved = false
    var isProcessed = false
    var isCancelled = false
    var adhocNotes: String = ""
    var adhocSystemNotes: String = ""
    var promoCodeNotes: String = ""
    var cancellationNotes: String = ""
    var forWhat: String = ""
    var termName: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var refNo: String = ""
    var description: String = ""
    var notes: String = ""
    var isRecurring = false
    var paymentDate: String = ""
    var paymentReference: String = ""
    var paymentOption: String = ""
    var promotionCode: String = ""
    var paymentNote: String = ""
    /**
     * This is the only nullable field, and nothing here keeps it in step with createdDateString.
     */
    var createdDate: Date? = null
    var createdDateString: String = ""
    var updatedDateString: String = ""
}
