/*
 * Carries one overdue-payment record as a flat, mutable Serializable bean holding ids, display
 * names, status flags, suspension settings, payment terms, the overdue amount and status, and
 * membership details. Every property has a default, so an instance can be created empty, filled
 * field by field and passed whole through Java serialization.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class OverduePayment: Serializable {

    /**
     * Ids default to -1 while unset, and the membership ids further down use the same default.
     */
    var id:Int = -1
    var customerId:Int = -1
    var studentId:Int = -1
    var classHeaderId:Int = -1
    var centreId:Int = -1
    var programId:Int = -1
    var activityId:Int = -1
    var levelId:Int = -1

    var name:String = ""
    var customerName:String = ""
    var studentName:String = ""
    var centreName:String = ""
    var centreAreaName:String = ""
    var programName:String = ""
    var activityName:String = ""
    var studentLevelName:String = ""

    var isActive:Boolean = false
    var isSuspended:Boolean = false
    var isCancelled:Boolean = false
    var isPendingCancellation:Boolean = false

    var classType:String = ""
    var description:String = ""
    var classTime:String = ""
    var classDay:Int = 0
    var classDayName:String = ""
    var daysSuspended:Int = 0
    /**
     * The nullable suspension settings stay null until set, so a missing value is not read as
     * zero, whereas daysSuspended and suspensionNoticePeriod default to 0.
     */
    var suspensionFeeOneOff:Double? = null
    var suspensionNoticePeriod:Int = 0
    var suspensionType:String? = null
    var suspensionMinTime: Int? = null
    var suspensionMaxTime: Int? = null
    var suspensionFeeWeekly:Double? = null
    var suspensionFrequency:String? = null
    var suspensionMaxPerYear:Int? = null
    var suspensionGlCodeId:Int? = null

    var accountReferenceNumber:String = ""
    var contractPrefix:String = ""
    var installment:String = ""
    var paymentFrequency:String = ""
    var paymentOption:String = ""
    var forWhat:String = ""
    var isSuspensionAllowed:Boolean = true
    var isClassChangeAllowed:Boolean = true

    var createdAt:String = ""
    var updatedAt:String = ""

    var dsOverdueAmount:Double = 0.0
    var dsOverdueStatus:Int = 0

    var membershipPackageId:Int = -1
    var membershipPackageCentreId:Int = -1
    var membershipTypeId:Int = -1
    var membershipPackageCostItemId:Int = -1
    var membershipName:String = ""
    var membershipTypeName:String = ""

    companion object {
        /**
         * Being const in the companion, this compiles to a static field of the class, so Java
         * serialization uses this fixed version id instead of computing one.
         */
        const val serialVersionUID: Long = 182090352890
    }
}
