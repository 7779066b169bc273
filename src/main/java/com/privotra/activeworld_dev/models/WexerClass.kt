/*
 * Describes one Wexer class as mutable Serializable properties, most of them nullable; the list
 * fields start as empty ArrayLists, and imageLink and labelName start as empty strings instead of
 * null.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WexerClass : Serializable {
    var active: Boolean = false
    var category: String? = null
    var contentType: Int? = null
    var description: String? = null
    var durationSecond: Int = 0
    var instructor: String? = null
    var intensity: Int = 0
    var isDeleted: Boolean = false
    var language: String? = null
    var languageCode: String? = null
    var level: String? = null
    var name: String? = null
    var providerId: String? = null
    var providerName: String? = null
    var skill: Int? = null
    var subCategory: String? = null
    var tag: String? = null
    var trailerLink: String? = null
    var imageLink: String = ""
    var equipments: ArrayList<String> = ArrayList()
    var focusAreas: ArrayList<String> = ArrayList()
    var labels: ArrayList<String> = ArrayList()
    var labelName: String=""

    override fun toString(): String {
        // Returns the name, or an empty string when it is null, so converting the object to text
        // never gives the word null.
        return name?:""
    }


    companion object {
        const val serialVersionUID: Long = 9481328345398L
    }
}
