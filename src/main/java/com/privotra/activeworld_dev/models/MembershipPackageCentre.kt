/*
 * Records a package's setup at one centre: its timing ids and its presale, notice and contract
 * settings.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MembershipPackageCentre : Serializable {
    var id = 0
    var centreId = 0
    var membershipPackageId = 0
    var satTimingId = 0
    var sunTimingId = 0
    var weekdayTimingId = 0
    var presaleStartDateString = ""
    var isPresale = false
    var isPreExerciseQuestion = false
    var cancelNoticePeriod = 0
    var contractPrefix = ""
    var isActive = false

    companion object {
        /**
         * Typed as Long explicitly, because left untyped this literal would be an Int.
         */
        const val serialVersionUID: Long = 1389098002
    }
}
