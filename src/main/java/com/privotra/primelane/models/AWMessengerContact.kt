/*
 * Base class for serializable contact entries; each subclass decides the displayed name, which may
 * be null.
 */
package com.privotra.primelane.models

import java.io.Serializable

abstract class AWMessengerContact : Serializable {
    var id = 0
    var participantId = 0
    var isSectionHeader = false
    var sectionLetter = ""
    var isUserContact = false
    var avatarUrl = ""
    var senderName = ""

    abstract fun getDisplayedName(): String?

    companion object {
        // Fixed version number used when instances are serialized and deserialized.
        const val serialVersionUID = 12112402942745659L
    }
}
