/*
 * Recent chat entry whose displayed name depends on the inherited isUserContact flag.
 */
package com.privotra.activeworld_dev.models

class UserRecentChat : AWMessengerContact() {
    var userId = 0

    var centreId = ""
    var receiverUserId = ""
    var senderUserId = ""

    var userName = ""
    var centreName = ""
    var updatedAt = ""

    override fun getDisplayedName(): String {
        // senderName wins over userName, and a non-empty centre is appended, so "Ann" at "North"
        // gives "Ann (North)". Non-user chats show only centreName.
        if (isUserContact) {
            var name = if (senderName.isNotEmpty()) senderName else userName
            if (centreName.isNotEmpty()) {
                name += " ($centreName)"
            }
            return name
        } else {
            return centreName
        }
    }
}
