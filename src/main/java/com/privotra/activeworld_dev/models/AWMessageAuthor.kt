/*
 * Holds a fixed id, name and avatar string, set at construction, and returns them through the chat
 * library's user interface.
 */
package com.privotra.activeworld_dev.models

import com.stfalcon.chatkit.commons.models.IUser

/**
 * Custom Chatkit author object
 */
class AWMessageAuthor(private val mId: String, private val mName: String, private val mAvatar: String) : IUser {

    override fun getId(): String {
        return this.mId
    }

    override fun getName(): String {
        return this.mName
    }

    override fun getAvatar(): String {
        return this.mAvatar
    }
}
