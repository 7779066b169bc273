/*
 * Groups class attachments into day sections for the expandable list. Each item's createdAt is
 * formatted as "dd MMM yyyy" and used as a key, and headers keep the order in which days are first
 * seen, so a group position matches its header position.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassAttachment
import java.text.SimpleDateFormat

class InstructorClassGalleryViewModel(activity: AppCompatActivity) {

    var activity = activity
    val galleries = linkedMapOf<String, ArrayList<ClassAttachment>>()
    val galleryHeaders = arrayListOf<String>()
    val dateFormat = SimpleDateFormat("dd MMM yyyy")

    /**
     * Items without createdAt are skipped. Groups are never cleared, so calls append: loading the
     * same photo twice lists it twice.
     */
    fun loadData(fetchedGalleries: ArrayList<ClassAttachment>) {
        fetchedGalleries.forEach { galleryImage ->
            if (galleryImage.createdAt != null) {
                val date = dateFormat.format(galleryImage.createdAt!!)
                if (!this.galleries.containsKey(date)) {
                    this.galleries[date] = arrayListOf()
                    this.galleryHeaders.add(date)
                }

                val galleryList = this.galleries[date]
                galleryList!!.add(galleryImage)
            }
        }
    }

    fun getGalleriesOfGroup(groupPosition: Int): ArrayList<ClassAttachment>
    {
        // An out-of-range position throws from galleryHeaders before the empty-list fallback is
        // reached.
        return this.galleries[this.galleryHeaders[groupPosition]] ?: arrayListOf()
    }

    fun getHeaderText(groupPosition: Int): String {
        return this.galleryHeaders[groupPosition]
    }
}
