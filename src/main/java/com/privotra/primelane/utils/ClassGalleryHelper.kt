/*
 * Turns gallery bitmaps into small JPEG byte arrays sized against a thumbnail edge derived from
 * the screen width. A shared instance holds two String-keyed maps for full and thumbnail bytes,
 * which other code fills and reads. The thumbnail size is fixed once, when the companion is first
 * touched, so ZPApplication.appContext must already be set by then.
 */
package com.privotra.primelane.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.util.HashMap

class ClassGalleryHelper {

    companion object {

        val instance = ClassGalleryHelper()

        private const val THUMBNAIL_DIVIDER: Int = 4
        private const val THUMBNAIL_DIVIDER_FOR_TABLET: Int = 5
        /**
         * The screen width is split into five columns on tablets and four elsewhere, e.g. 1080 px
         * on a phone gives 270.
         */
        val GALLERY_THUMBNAIL_SIZE: Int = ZPApplication.appContext!!.resources.displayMetrics.widthPixels / (if (Utils.isTablet(ZPApplication.appContext!!)) {
            THUMBNAIL_DIVIDER_FOR_TABLET
        } else {
            THUMBNAIL_DIVIDER
        })
    }

    val byteArrayMap= HashMap<String, ByteArray>()
    val thumbnailByteArrayMap = HashMap<String, ByteArray>()

    fun convertImageToByte(bitmap: Bitmap): ByteArray {
        val targetedSize =  GALLERY_THUMBNAIL_SIZE
        val width = bitmap.width
        val height = bitmap.height

        val newWidth: Int
        val newHeight: Int
        if (width > height) {
            newWidth = targetedSize
            newHeight =  height / width * newWidth
        } else {
            newHeight = targetedSize
            newWidth =  width / height * newHeight
        }
        val resizedBitmap = if (newWidth > newHeight) {
            bitmap.resizeByWidth(newWidth)
        } else {
            bitmap.resizeByHeight(newHeight)
        }
        val byteStream = ByteArrayOutputStream()
        // Encoded as JPEG at quality 80; the resized bitmap is recycled once its bytes are taken.
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80,  byteStream)
        val byteArray = byteStream.toByteArray()
        resizedBitmap.recycle()
        try {
            byteStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return  byteArray
    }
}
