/*
 * Mutable holder for one joining-fee record in which every field has a default, so an instance
 * built with no arguments is complete before anything is assigned. Text fields start empty,
 * numeric ids start at zero, isActive starts false and facilities starts as an empty list, so none
 * of these fields holds null until a caller assigns one.
 */
package com.privotra.activeworld_dev.models

class JoiningFeeSummary {

    var accountReferenceNumber = ""
    var contractPrefix = ""
    var createdAt = ""
    var dateAccountStarted = ""
    var description = ""
    var externalAccountReferenceNo = ""
    var forWhat = ""
    var installment = ""
    var minimumEffectiveDate = ""
    var paymentFrequency = ""
    var paymentOption = ""
    var updatedAt = ""

    /**
     * Every id here defaults to zero, so a zero id cannot be told apart from one that was never
     * set.
     */
    var bookingUserId = 0
    var customerId = 0
    var studentId = 0
    var membershipTypeId = 0
    var id = 0
    var isActive = false
    var studentProfileId = 0
    var studentDsScheduleId = 0
    var membershipCategoryId = 0
    var membershipPackageCentreId = 0
    var membershipPackageCostItemId = 0
    var membershipPackageId = 0
    var centreId = 0
    var classHeaderId = 0
    var adhocStaffId = 0
    var payScheduleId = 0
    var fixedTerm = 0
    var fixTotalValue = 0
    var membershipName = ""
    var centreName = ""
    var customerName = ""
    var studentName = ""
    var membershipTypeName = ""

    var facilities: ArrayList<MembershipFacility> = ArrayList()
    var startDateStr: String = ""
    var endDateStr: String = ""
    var promocodeNotes: String = ""
    var promotionCode: String = ""

}
