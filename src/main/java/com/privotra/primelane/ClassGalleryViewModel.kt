/*
 * Groups a fetched list of class attachments into sections, one per calendar day of their creation
 * time, for a grouped gallery list. loadData rebuilds both collections from scratch: galleries
 * maps each formatted day string to its attachments, and galleryHeaders keeps those day strings in
 * first-seen order. A group position indexes galleryHeaders, and that day string then looks up its
 * attachments in galleries.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.models.ClassInstance
import java.text.SimpleDateFormat

class ClassGalleryViewModel(var activity: AppCompatActivity) {

    val dateFormat = SimpleDateFormat("dd MMM yyyy")

    var classInstance: ClassInstance? = null
    var isStaff = false
    var userType = 0

    val galleries = LinkedHashMap<String, ArrayList<ClassAttachment>>()
    val galleryHeaders = ArrayList<String>()

    fun loadData(fetchedGalleries: ArrayList<ClassAttachment>) {
        this.galleries.clear()
        this.galleryHeaders.clear()

        // Group attachments by their creation date, keeping first-seen order
        for (attachment in fetchedGalleries) {
            // Attachments with a null creation time are dropped and appear in no group.
            attachment.createdAt?.let { createdAt ->
                val date = dateFormat.format(createdAt)
                // Two attachments created at different times on the same day produce the same "dd
                // MMM yyyy" key and share one group.
                if (!galleries.containsKey(date)) {
                    galleries[date] = arrayListOf()
                    galleryHeaders.add(date)
                }

                val gallery = galleries[date]!!
                gallery.add(attachment)
            }
        }

    }

    fun getGalleriesOfGroup(groupPosition: Int): ArrayList<ClassAttachment> {
        // A position outside galleryHeaders throws; a header with no bucket yields an empty list.
        val date = galleryHeaders[groupPosition]
        val galleries = this.galleries[date]

        return (galleries ?: arrayListOf())
    }

    fun getHeaderText(groupPosition: Int): String {
        return galleryHeaders[groupPosition]
    }

}
