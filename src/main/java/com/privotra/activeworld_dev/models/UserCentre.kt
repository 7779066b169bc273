/*
 * Centre shown as a messenger contact, displayed by its name field alone.
 */
package com.privotra.activeworld_dev.models

class UserCentre : AWMessengerContact() {
    var addressId = 0

    var isActive = false

    var logo = ""
    var code = ""
    var contactEmail = ""
    var phone = ""
    var emailFrom = ""
    var color = ""
    var name = ""

    override fun getDisplayedName(): String {
        return name
    }
}
