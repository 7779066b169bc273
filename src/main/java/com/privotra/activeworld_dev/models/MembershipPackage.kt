/*
 * Describes a membership package at a centre as a serializable record: its name, status,
 * facilities, prices and an already-purchased flag.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipPackage : Serializable {
    var id = 0
    var centreId = 0
    var membershipCategoryId = 0
    var membershipPackageCentreId = 0
    var name = ""
    var description = ""
    var isActive = false
    /**
     * Both lists start empty rather than null.
     */
    var facilities: ArrayList<MembershipFacility> = ArrayList()
    var prices: ArrayList<MembershipPrice> = ArrayList()
    var isAlreadyPurchased: Boolean = false

    companion object {
        const val serialVersionUID = 130490122L
    }
}
