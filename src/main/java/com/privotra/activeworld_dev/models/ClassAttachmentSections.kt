/*
 * Serializable grouping of attachments into separate class-photo and event-photo lists, both
 * mutable and starting empty.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ClassAttachmentSections : Serializable {
    var classPhotos: ArrayList<ClassAttachment> = ArrayList()
    var eventPhotos: ArrayList<ClassAttachment> = ArrayList()
    companion object {
        const val serialVersionUID:Long = 420921679995
    }
}
