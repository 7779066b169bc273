/*
 * Plain holder for a message with an active flag, a date, audience flags and the ids of the
 * centres it applies to.
 */
package com.privotra.activeworld_dev.models

class FlashMessage () {
    var id: Int = 0
    var isActive: Boolean = false
    var message: String = ""
    var date: String = ""
    var isAllCentres: Boolean = false
    var isCustomer:Boolean = false
    var isStaff:Boolean = false
    var isStudent:Boolean = false

    var centreIds = ArrayList<Int>()
}
