/*
 * Turns bitmaps into JPEG byte arrays sized against a thumbnail edge derived from screen width. It
 * also keeps two string-keyed maps of byte arrays on one shared instance. convertImageToByte picks
 * a target size pair and resizes through resizeByWidth or resizeByHeight. It then compresses the
 * result at quality 80 and recycles the resized bitmap. Callers fill and read the two maps, and
 * this class never writes to them itself.
 */
package com.privotra.activeworld_dev.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class ClassGalleryHelper {
    @get:JvmName("byteArrayMapValue") val byteArrayMap = HashMap<String, ByteArray>()
    @get:JvmName("thumbnailByteArrayMapValue") val thumbnailByteArrayMap = HashMap<String, ByteArray>()
    fun getByteArrayMap() = byteArrayMap
    fun getThumbnailByteArrayMap() = thumbnailByteArrayMap

    fun convertImageToByte(bitmap: Bitmap): ByteArray {
        val size = if (bitmap.width > bitmap.height)
            GALLERY_THUMBNAIL_SIZE to (bitmap.height / bitmap.width * GALLERY_THUMBNAIL_SIZE)
        else
            (bitmap.width / bitmap.height * GALLERY_THUMBNAIL_SIZE) to GALLERY_THUMBNAIL_SIZE

        val resized: Bitmap = if (size.first > size.second)
            resizeByWidth(bitmap, size.first)
        else
            resizeByHeight(bitmap, size.second)
        val stream = ByteArrayOutputStream()
        resized.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        val byteArray: ByteArray = stream.toByteArray()
        resized.recycle()
        try {
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return byteArray
    }

    companion object {
        @get:JvmName("instanceValue") val instance: ClassGalleryHelper = ClassGalleryHelper()
        fun getInstance() = instance
        /**
         * Screen width in pixels divided by 5 on a tablet and by 4 otherwise, so a 1080-pixel-wide
         * phone gives 270. It is computed once, when the companion is first used, and needs
         * appContext to be set by then.
         */
        val GALLERY_THUMBNAIL_SIZE =
            ZPApplication.appContext!!.resources.displayMetrics.widthPixels / if (Utils.isTablet(ZPApplication.appContext!!)) 5 else 4
    }
}
