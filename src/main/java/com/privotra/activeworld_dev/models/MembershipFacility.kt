/*
 * Describes one facility within a package centre, with its access flag and programs.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipFacility : Serializable {
    var id = 0
    var facilityId = 0
    var membershipPackageCentreId = 0
    var name = ""
    var isAccess = false
    /**
     * Empty by default, never null.
     */
    var programs : ArrayList<Program> = ArrayList()

    companion object {
        const val serialVersionUID = 13534642L
    }
}
