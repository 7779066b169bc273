/*
 * Price of a class for one membership type, with a flag for whether approval is needed; -1 marks
 * unset ids and toString shows the membership type name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class SessionPrice(
) : Serializable {
    var id: Int = -1
    var classHeaderId: Int = -1
    var priceSetupId: Int = -1
    var price: Double = 0.0
    var membershipTypeId: Int = -1
    var membershipTypeName: String = ""
    var needApproval: Boolean = false


    override fun toString(): String {
        return membershipTypeName
    }

    companion object {
        const val serialVersionUID = 44048367275L
    }



}
