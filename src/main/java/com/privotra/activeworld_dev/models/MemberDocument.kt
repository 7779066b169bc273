/*
 * Carries one member's document as a serializable record of linking ids plus file, category and
 * validity text.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class MemberDocument : Serializable {
    var id = 0
    var studentId = 0
    var attachmentId = 0
    var documentCategoryId = 0
    var fileName = ""
    var documentCategoryName = ""
    var extension = ""
    var url = ""
    var size = ""
    var validFrom = ""
    var validTo= ""

    /**
     * Text form is only the file name, empty when unset.
     */
    override fun toString(): String {
        return fileName
    }

    companion object {
        const val serialVersionUID = 13202948L
    }
}
