/*
 * Holds a promotion offer's settings and its old and new pricing as mutable fields, all set after
 * construction through the empty constructor.
 */
package com.privotra.primelane.models

class PromotionOffer {
    constructor() {
    }

    var id = 0
    var maxAllowed = 0
    var maxUsePerUser = 0
    var freePeriod = 0
    var ceaseAfterTrial = false
    var status = 0
    var actualCode: String = ""
    var startDateString: String = ""
    var endDateString: String = ""
    var value: Double = 0.0
    var sentence: String = ""
    /**
     * Defaults to a dollar sign, just as valueType below defaults to Fixed Amount.
     */
    var symbol: String = "$"
    var programId: Int = 0
    /**
     * Old and new weekly and total prices are kept together so both figures stay available at
     * once.
     */
    var oldWeekly: Double = 0.0
    var oldTotal: Double = 0.0
    var newWeekly: Double = 0.0
    var newTotal: Double = 0.0
    var dsPrefix: String = ""
    var paymentType: String = ""
    var oldUpfrontTermEndDateString: String = ""
    var newUpfrontTermEndDateString = ""
    var cost = 0.0
    var enrolmentFee = 0.0
    var valueType = "Fixed Amount"
    var centreId = 0
    var activityId = 0
    var joiningFee = 0.0
    var oldJoiningFee = 0.0
    var membershipPackageId = 0
    var termsAndConditions: String = ""
}
