/*
 * Finds the gallery cell's image, progress bar, play icon and delete checkbox once, when the
 * holder is created. It also keeps the bitmap last shown, so ClassGalleryAdapter can reset or
 * reuse it on each bind.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class ClassGalleryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var bitmap: Bitmap? = null
    lateinit var imageView: ImageView
    lateinit var progressView: ProgressBar
    lateinit var playIcon: ImageView
    lateinit var deleteCheckBox: CheckBox

    init {
        this.imageView = itemView.findViewById(R.id.image_view)
        this.progressView = itemView.findViewById(R.id.image_progressbar)
        this.playIcon = itemView.findViewById(R.id.play_icon)
        this.deleteCheckBox = itemView.findViewById(R.id.deleteSelectBox)
    }
}
