/*
 * Serializable membership price record of mutable fields defaulting to zero, empty or false; the
 * fixed serialVersionUID keeps serialized copies readable.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipPrice : Serializable {
    var id: Int = 0
    var centreId: Int = 0
    var membershipPackageCostId: Int = 0
    var membershipTypeId: Int = 0
    var membershipTypeName : String = ""
    var joiningFeeGlCodeId: Int = 0
    /**
     * Nullable, unlike price, so an absent joining fee stays distinct from a fee of zero.
     */
    var joiningFee: Double? = null
    var name: String = ""
    var description: String = ""
    var paymentType: String = ""
    var price: Double = 0.00
    var numberOfVisitPass: Int = 0
    var isVisitPass: Boolean = false
    var needApproval: Boolean = false
    var visibleToCustomer: Boolean = false

    companion object {
        const val serialVersionUID = 1312231213132L
    }
}
