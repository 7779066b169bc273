/*
 * Sorts attachments into day groups keyed by their formatted createdAt, in order of first
 * appearance, so that list group positions map to headers and their attachments.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.ClassAttachment

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap

class InstructorClassGalleryViewModel(var activity: AppCompatActivity) {
    /**
     * The pattern stops at the day, so attachments created at different times on the same day
     * share one group.
     */
    val dateFormat = SimpleDateFormat("dd MMM yyyy")
    val galleries = LinkedHashMap<String, ArrayList<ClassAttachment>>()
    val galleryHeaders = ArrayList<String>()

    fun loadData(fetchedGalleries: ArrayList<ClassAttachment>) {
        // Each load shows the list it is given, e.g. the whole list an upload answers with.
        galleries.clear()
        galleryHeaders.clear()
        for (classAttachment in fetchedGalleries) {
            // Attachments with a null createdAt are skipped and appear in no group.
            classAttachment.createdAt?.let {
                val key = dateFormat.format(it)
                // A header is added the first time its day is seen. For days A, B, A the headers
                // are [A, B] and A holds two items.
                if (!galleries.containsKey(key)) {
                    galleries[key] = ArrayList()
                    galleryHeaders.add(key)
                }

                galleries[key]!!.add(classAttachment)
            }
        }
    }

    fun getGalleriesOfGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        val headerText = galleryHeaders[groupPosition]
        // A position outside galleryHeaders throws; the empty list is returned only when a header
        // has no map entry.
        return galleries[headerText] ?: ArrayList()
    }

    fun getHeaderText(groupPosition: Int): String = galleryHeaders[groupPosition]
}
