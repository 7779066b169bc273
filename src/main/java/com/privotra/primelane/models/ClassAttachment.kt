/*
 * Serializable file attachment record; id starts at -1, size is a string, and isDeleteMode
 * defaults to false.
 */
package com.privotra.primelane.models

import java.io.Serializable
import java.util.Date

class ClassAttachment : Serializable {
    var id = -1
    var filename = ""
    var size = ""
    var mimeType = ""
    var path = ""
    var createdAt: Date? = null
    var isDeleteMode = false

    companion object {
        const val serialVersionUID = 420921675L
    }
}
