/*
 * Holds one gallery item's image view and progress bar, looked up once when the holder is created
 * so binds reuse them.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class InstructorClassGalleryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView
    var progressView: ProgressBar

    init {
        imageView = itemView.findViewById(R.id.image_view)
        progressView = itemView.findViewById(R.id.image_progressbar)
    }
}
