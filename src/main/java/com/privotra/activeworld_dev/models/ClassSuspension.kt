/*
 * Records one student's suspension from a class, pairing the ids of the customer, student, staff
 * user and schedule records with display names, a reason, a note and fee settings; unlike
 * ClassPrice it is not Serializable.
 */
package com.privotra.activeworld_dev.models

class ClassSuspension {
    var id: Int = 0
    var suspensionId: Int= 0
    var classHeaderId: Int= 0
    var customerId: Int= 0
    var studentId: Int= 0
    var staffUserId: Int= 0
    var studentDsScheduleId: Int= 0
    var studentDsScheduleMembershipId: Int= 0

    var centreName:String = ""
    var programName:String = ""
    var activityName:String = ""
    var studentName:String = ""


    var reason:String = ""
    var note:String=""

    /**
     * The fee amounts, frequency and type are kept as text, so callers must parse them before any
     * arithmetic.
     */
    var suspensionFee:String = ""
    var suspensionFeeWeekly: String = ""
    var suspensionFrequency: String = ""
    var suspensionType: String = ""

    /**
     * New instances start active.
     */
    var isActive: Boolean = true



    /**
     * String conversion shows only the reason.
     */
    override fun toString(): String {
        return reason
    }
}
