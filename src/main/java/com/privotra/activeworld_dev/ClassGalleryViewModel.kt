/*
 * Groups class attachments under ordered header strings for display by group position. Either
 * loadData overload clears and rebuilds the shared galleries map and galleryHeaders list, so load
 * before asking for a header or group.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassInstance
import java.text.SimpleDateFormat

class ClassGalleryViewModel(var activity: AppCompatActivity) {
    var classInstance: ClassInstance? = null
    var staff = false
    var userType = 0

    val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy")

    /**
     * Keyed by header text, and its insertion order matches galleryHeaders.
     */
    val galleries = LinkedHashMap<String, ArrayList<ClassAttachment>>()
    val galleryHeaders = ArrayList<String>()

    /**
     * Buckets photos by their formatted creation day in first-seen order, and drops photos without
     * createdAt; two photos taken on the same day share one header.
     */
    fun loadData(classPhotos: ArrayList<ClassAttachment>) {
        galleries.clear()
        galleryHeaders.clear()

        for (classAttachment in classPhotos) {
            if (classAttachment.createdAt != null) {
                val dt = dateFormat.format(classAttachment.createdAt)
                if (!galleries.containsKey(dt)) {
                    galleries[dt] = ArrayList<ClassAttachment>()
                    galleryHeaders.add(dt)
                }
                val attachments = galleries[dt]
                attachments!!.add(classAttachment)
            }
        }
    }

    /**
     * Stores the given lists themselves rather than copies, and skips the header for an empty
     * list.
     */
    fun loadData(classPhotos: ArrayList<ClassAttachment>, eventPhotos: ArrayList<ClassAttachment>) {
        galleries.clear()
        galleryHeaders.clear()

        if (!classPhotos.isEmpty()) {
            galleryHeaders.add(HEADER_CLASS_PHOTOS)
            galleries[HEADER_CLASS_PHOTOS] = classPhotos
        }
        if (!eventPhotos.isEmpty()) {
            galleryHeaders.add(HEADER_EVENT_PHOTOS)
            galleries[HEADER_EVENT_PHOTOS] = eventPhotos
        }
    }

    /**
     * Throws IndexOutOfBoundsException when groupPosition is outside galleryHeaders.
     */
    fun getGalleriesOfGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        val dt = galleryHeaders.get(groupPosition)
        return galleries[dt] ?: ArrayList()
    }

    fun getHeaderText(groupPosition: Int): String {
        return galleryHeaders.get(groupPosition)
    }

    companion object {
        val HEADER_CLASS_PHOTOS: String = "Class Photos"
        val HEADER_EVENT_PHOTOS: String = "Event Photos"
    }
}
