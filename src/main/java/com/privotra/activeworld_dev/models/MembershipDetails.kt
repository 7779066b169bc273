/*
 * Holds one member's membership as a serializable record: its ids, package and type names, price,
 * visit-pass counts, access flags and attached facilities.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipDetails : Serializable {
    var id = 0
    var centreId = 0
    var activityId = 0
    var programId = 0
    var studentId = 0

    var recurrence = ""
    var amount = 0.0
    var centreName = ""
    var membershipPackageCentreId = 0
    var membershipPackageId = 0
    var membershipTypeId = 0
    var membershipPackageName = ""
    var membershipTypeName = ""
    var numberOfVisitPass = 0
    var numberOfVisitPassLeft = 0
    var isAccess = false
    var isGroupFitness = false
    var isVisitPass = false
    /**
     * Starts as an empty list, so callers can iterate without a null check.
     */
    var facilities = ArrayList<MembershipFacility>()

    companion object {
        const val serialVersionUID = 402847275L
    }
}
