/*
 * Mutable holder for one promotion's terms: old and new totals and weekly amounts, fees, date
 * strings, usage limits and the ids it applies to.
 */
package com.privotra.activeworld_dev.models

class PromotionOffer {
    var id: Int = 0

    var newTotal : Double = 0.0
    var oldTotal: Double = 0.0
    var newWeekly: Double = 0.0
    var oldWeekly : Double = 0.0

    var oldJoiningFee : Double = 0.0

    var startDateString : String = ""

    var endDateString : String = ""

    var newUpfrontTermEndDateString : String = ""

    var oldUpfrontTermEndDateString : String = ""

    var symbol: String = "$"

    var valueType: String = "Fixed Amount"

    var termsAndConditions: String? = null

    var status: Int = 0

    /**
     * The property getter is renamed to actualCodeValue on the JVM so that the explicit
     * getActualCode function can exist without a signature clash; Kotlin code reads the property,
     * and Java code can call getActualCode.
     */
    @get:JvmName("actualCodeValue")
    var actualCode: String = ""
    fun getActualCode() = actualCode

    var maxAllowed: Int? = null //can be null

    var maxUsePerUser: Int = 0

    var value: Double = 0.0

    var chargeOnSpecificDate: Int = 0

    var specificChargeDate: String? = null

    var ceaseAfterTrial: Boolean = false

    var joiningFee: Double? = null //can be null

    var accrueWeeklyFee: Double = 0.0

    /**
     * Same getter renaming as actualCode, here so getEnrolmentFee can return the nullable fee.
     */
    @get:JvmName("enrolmentFeeValue")
    var enrolmentFee: Double? = null //can be null
    fun getEnrolmentFee() = enrolmentFee

    var cost: Double = 0.0

    var waveOffProrataFee: Int = 0

    var freePeriod: Int = 0

    var activityId: Int? = null //can be null

    var membershipPackageId: Int? = null //can be null

    var programId: Int? = null //can be null

    var centreId: Int = 0

    var paymentType: String = ""

    var dsPrefix: String = ""

    /**
     * Same renaming again for sentence.
     */
    @get:JvmName("sentenceValue")
    var sentence: String = ""
    fun getSentence() = sentence
}
