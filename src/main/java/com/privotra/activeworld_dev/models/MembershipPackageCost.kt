/*
 * Holds one membership package cost entry at a centre as a serializable record: its term, GST,
 * presale, visit-pass and suspension settings, plus the joined facility, price and timing lists.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipPackageCost : Serializable {
    var id: Int = 0
    var centreId: Int = 0
    var membershipPackageId = 0
    var membershipPackageCentreId = 0
    var membershipPackageName = ""
    var membershipPackageDescription = ""
    var glCodeId: Int = 0
    var type: String = ""
    var name: String = ""
    var term: Double = 0.00
    var termName: String = ""
    var contractPrefix: String = ""
    var isGstIncluded: Boolean = false
    var isActive: Boolean = false
    var isAlreadyPurchased: Boolean = false
    var isPresale: Boolean = false
    var presaleStartDateString: String = ""
    var numberOfVisitPass: Int = 0
    var visitPassExpiryInMonths: Int = 0
    var iconUrl: String = ""
    /**
     * Suspension values are nullable but default to zero, so readers must handle both null and
     * zero.
     */
    var suspensionFeeOneOff: Double? = 0.00
    var suspensionFeePerWeek: Double? = 0.00
    var suspensionGlCodeId: Int? = 0
    var suspensionMaxTime: Int? = 0
    var suspensionMinTime: Int? = 0
    var suspensionNoticePeriod: Int? = 0
    var cancelNoticePeriod: Int = 0

    //joined models
    var facilities: ArrayList<MembershipFacility> = ArrayList()
    /**
     * Prices and timings, like facilities, start empty rather than null.
     */
    var prices: ArrayList<MembershipPrice> = ArrayList()
    var timings: ArrayList<MembershipPackageTimming> = ArrayList()


    companion object {
        // This value is beyond Int range, so it must be a Long.
        const val serialVersionUID: Long = 13123897902
    }
}
