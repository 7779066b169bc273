/*
 * Serializable base for messenger list entries, which are either contacts or section headers
 * carrying a letter. Subclasses supply the displayed name.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

abstract class AWMessengerContact: Serializable {
    companion object {
        const val serialVersionUID = 12112402942745659L
    }

    var id: Int = 0
    var participantId: Int = 0
    var isSectionHeader: Boolean = false
    /**
     * Renaming the generated getter avoids a JVM signature clash with the explicit
     * getSectionLetter below.
     */
    @get:JvmName("sectionLetterValue")
    var sectionLetter: String = ""
    fun getSectionLetter() = sectionLetter
    var isUserContact: Boolean = false
    var avatarUrl: String = ""
    var senderName: String = ""

    abstract fun getDisplayedName(): String
    /**
     * Not stored: each read calls the subclass's getDisplayedName.
     */
    val displayedName: String @JvmName("displayedNameValue") get() = getDisplayedName()
}
