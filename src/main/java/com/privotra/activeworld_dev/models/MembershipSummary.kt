/*
 * Holds one membership's details as a plain mutable record with no methods. Every property has a
 * default, so the no-argument constructor yields a complete instance whose fields callers then set
 * one by one. Strings start empty, ids and counts start at zero, and some optional values start as
 * null.
 */
package com.privotra.activeworld_dev.models

import java.util.ArrayList

class MembershipSummary()
{
    // inner membership related
    var id = 0
    var isAccepted = false
    var customerId = 0
    var studentId = 0
    var bookingUserId = 0
    var centreId = 0
    var membershipTypeId = 0
    var membershipCategoryId = 0
    var membershipPackageId = 0
    var membershipName = ""
    var membershipTypeName = ""
    var description = ""
    var centreName = ""
    var customerName = ""
    var studentName = ""

    /**
     * Starts as an empty, mutable list owned by this instance; callers may add to it or replace it
     * with another list.
     */
    var facilities = ArrayList<MembershipFacility>()

    /**
     * Dates are kept as raw strings and never parsed here, so they must be parsed before being
     * compared.
     */
    var startDateStr = ""
    var endDateStr = ""

    var accountReferenceNumber = ""
    var contractPrefix = ""
    var dateAccountStarted = ""
    var externalAccountReferenceNo = ""
    var forWhat = ""
    var installment = ""
    var minimumEffectiveDate = ""
    var paymentFrequency = ""
    var paymentOption = ""
    var recurringScheduleDescription = ""
    var recurringScheduleFrequency = ""
    var recurringScheduleInstalment = ""
    var recurringScheduleStartDate = ""
    var term = ""
    var termType = ""
    var acceptedDatetime = ""

    var fixTotalValue = 0

    var isAdhoc = false
    var adhocNotes = ""
    var adhocSystemNotes = ""
    var adhocStaffId = 0

    var classHeaderId = 0

    var discountDescription = 0
    var discountValue = 0.0

    /**
     * Null means no value was set, which stays distinct from an amount or status of zero.
     */
    var dsOverdueAmount: Double? = null
    var dsOverdueChangeDate = ""
    var dsOverdueStatus: Int? = null

    var fixedTerm = 0
    var isApproved = false
    var isCancelled = false

    var isPendingCancellation = false
    var isSuspended = false
    var isContinueAfterTerm = false
    var isVisitPass = false

    var membershipPackageCentreId = 0
    var membershipPackageCostItemId = 0
    var numberOfVisitPass = 0
    var numberOfVisitPassLeft = 0
    var payScheduleId = 0
    var promocodeNotes = ""
    var promotionCode = ""
    var studentDsScheduleId = 0
    var studentProfileId = 0

    var daysSuspended = 0
    /**
     * These suspension settings are nullable, unlike daysSuspended and suspensionNoticePeriod,
     * which default to zero.
     */
    var suspensionFrequency: String? = null
    var suspensionFeeOneOff: Double? = null
    var suspensionFeeWeekly: Double? = null
    var suspensionGlCodeId: Int? = null
    var suspensionMaxPerYear: Int? = null
    var suspensionMaxTime: Int? = null
    var suspensionMinTime: Int? = null
    var suspensionNoticePeriod = 0
    var suspensionType: String? = null

    var createdAt = ""
    var updatedAt = ""

    var isNdisFunded = false
    var isRecurring = false

    /**
     * Unlike every other flag here, this one defaults to true, so a new instance permits
     * suspension until it is set otherwise.
     */
    var isSuspensionAllowed = true
}
