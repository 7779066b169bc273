/*
 * Person shown as a messenger contact. It flags itself as a user contact on creation and is
 * displayed as first and last name joined by a space.
 */
package com.privotra.activeworld_dev.models

class UserContact : AWMessengerContact() {

    var userId = 0
    var centreId = 0

    var firstName = ""
    var lastName = ""
    var nickName = ""
    var dob = ""
    var email = ""
    var mobile = ""

    var isActive = true

    init {
        isUserContact = true
    }

    override fun getDisplayedName(): String {
        return "$firstName $lastName"
    }
}
