/*
 * Adapts a chat message to ChatKit's IMessage, storing its text decoded from HTML. The two
 * constructors differ only in whether an id is given, and without one the id keeps its initial
 * value.
 */
package com.privotra.activeworld_dev.models

import android.text.Html
import com.stfalcon.chatkit.commons.models.IMessage
import java.util.Date

/**
 * Custom Chatkit message object
 */
class AWMessage : IMessage {
    private var mId: String = ""
    private var mText: String = ""
    /**
     * Both constructors set these lateinit fields, so the getters never read them uninitialized.
     */
    private lateinit var mAuthor: AWMessageAuthor
    private lateinit var mCreatedDate: Date

    constructor(id: String, text: String, author: AWMessageAuthor, createdDate: Date) {
        this.mId = id
        // fromHtml strips tags and decodes entities, so "a &amp; b" is stored as "a & b".
        this.mText = Html.fromHtml(text).toString()
        this.mAuthor = author
        this.mCreatedDate = createdDate
    }

    constructor(text: String, author: AWMessageAuthor, createdDate: Date) {
        // fromHtml treats raw newlines as whitespace, so line breaks survive only as HTML breaks.
        this.mText = Html.fromHtml(text).toString()
        this.mAuthor = author
        this.mCreatedDate = createdDate
    }

    override fun getId(): String {
        return this.mId
    }

    override fun getText(): String {
        return this.mText
    }

    override fun getUser(): AWMessageAuthor {
        return this.mAuthor
    }

    override fun getCreatedAt(): Date {
        return this.mCreatedDate
    }
}
