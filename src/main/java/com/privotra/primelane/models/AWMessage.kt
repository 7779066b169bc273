/*
 * Wraps one chat message so the ChatKit message list can read its id, text, author and creation
 * time through the IMessage getters. Values are set only by the constructors, and no setters are
 * defined.
 */
package com.privotra.primelane.models

import com.stfalcon.chatkit.commons.models.IMessage
import java.util.Date

class AWMessage : IMessage {

    private var mId:String = ""
    private var mText:String = ""
    private var mAuthor:AWMessageAuthor
    private var mCreatedDate: Date

    /**
     * Leaves the id at its field default; only the four-argument constructor below sets it.
     */
    constructor(text:String, author:AWMessageAuthor, createdDate: Date){
        mText = text
        mAuthor = author
        mCreatedDate = createdDate
    }

    constructor(id:String, text:String, author:AWMessageAuthor, createdDate: Date){
        mId = id
        mText = text
        mAuthor = author
        mCreatedDate = createdDate
    }

    override fun getId(): String {
        return mId
    }

    override fun getText(): String {
        return mText
    }

    override fun getUser(): AWMessageAuthor {
        return mAuthor
    }

    override fun getCreatedAt(): Date {
        return mCreatedDate
    }
}
