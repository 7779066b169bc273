/*
 * Holds one payment contract as a Serializable bean of mutable properties, which start as zero,
 * empty strings, false or null until something fills them in. The contract carries its schedule of
 * UpcomingPayment entries and an optional Student, and prints as its student name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class UpcomingPaymentContract : Serializable {

    var id = 0
    var studentId = 0
    /**
     * Null until a Student is assigned, while studentId keeps its own default of 0, so the two are
     * not kept in step here.
     */
    var student:Student? = null
    var customerId = 0
    var isAdhoc = false
    var isVisitPass = false
    var adhocSystemNotes: String = ""
    var membershipPackageId = 0
    var classHeaderId = 0
    var minimumEffectiveDate: String = ""
    var paymentOption: String = ""
    var payScheduleId = 0
    var discountDescription = 0
    var discountValue: Double = 0.0
    /**
     * The overdue status and amount are nullable, so "not known" (null) stays distinct from a real
     * zero.
     */
    var dsOverdueStatus: Int? = null
    var dsOverdueAmount: Double? = null
    var dsOverdueChangeDate: String = ""
    var isCancelled = false
    var forWhat: String = ""
    var studentProfileId = 0
    var studentDsScheduleId = 0
    var installment: String = ""
    var fixTotalValue = 0
    var membershipPackageCostItemId = 0
    var fixedTerm = 0
    var isSuspensionAllowed = true //Default:true

    var promocodeNotes: String = ""
    var promotionCode: String = ""
    var adhocNotes: String = ""
    var numberOfVisitPass = 0
    var numberOfVisitPassLeft = 0

    var daysSuspended = 0

    var isContinueAfterTerm = false

    var createdAt: String = ""
    var updatedAt: String = ""

    /**
     * Each instance starts with its own empty list, so adding payments to one contract never
     * touches another.
     */
    var upcomingPayments: ArrayList<UpcomingPayment> = arrayListOf()
    var membershipName:String = ""
    var membershipTypeName: String = ""
    var description: String = ""
    var isApproved = false
    var isAccepted = false
    var acceptedDatetime: String = ""
    var bookingUserId:Int = 0
    var centreId: Int = 0
    var centreName: String = ""
    var customerName: String = ""
    var studentName: String = ""
    var membershipPackageCentreId = 0
    var startDateStr: String = ""
    var endDateStr: String = ""
    var membershipTypeId: Int = 0


    var term: String = ""
    var termType: String = ""
    var dateAccountStarted: String = ""
    var accountReferenceNumber: String = ""
    var contractPrefix: String = ""
    var externalAccountReferenceNo: String = ""

    var recurringScheduleDescription: String = ""
    var recurringScheduleFrequency: String = ""
    var recurringScheduleInstalment: String = ""
    var membershipCategoryId: Int = 0
    var adhocStaffId: Int = 0
    var isPendingCancellation = false
    var isSuspended = false
    var isNdisFunded = false
    /**
     * The suspension settings are nullable, where null means "not set" rather than zero, except
     * suspensionNoticePeriod, which defaults to 0.
     */
    var suspensionType: String? = null
    var suspensionNoticePeriod: Int = 0
    var suspensionMinTime: Int?=null
    var suspensionMaxTime: Int?=null
    var suspensionFrequency: String? = null
    var suspensionFeeWeekly: Double? = null
    var suspensionFeeOneOff: Double? = null
    var suspensionGlCodeId: Int? = null
    var suspensionMaxPerYear: Int? = null
    var paymentFrequency: String = ""
    var recurringScheduleStartDate: String = ""
    var isRecurring = false

    companion object {
        /**
         * Java serialization checks this value when reading an object back, so changing it makes
         * earlier serialized instances fail with InvalidClassException.
         */
        const val serialVersionUID = 10000908013528L
    }

    /**
     * Returns only studentName, so an instance prints as an empty string until that name is set.
     */
    override fun toString(): String {
        return studentName
    }
}
