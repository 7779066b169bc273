/*
 * Serializable activity offered at a centre, carrying contact email, suspension fee, contract
 * prefix, presale and cancel-period settings; toString returns the name for display.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class CentreActivity : Serializable {
    var id: Int = 0
    var centreId: Int = 0
    var activityId: Int = 0
    var name: String = ""
    var contactEmail: String = ""
    var suspensionFee:Double=0.0
    var dsContractPrefix: String = ""
    var isPresale: Boolean = false
    var presaleDate: String = ""
    var cancelPeriod: Int = 0

    override fun toString(): String {
        return name
    }

    companion object {
        const val serialVersionUID:Long = 132948705
    }
}
