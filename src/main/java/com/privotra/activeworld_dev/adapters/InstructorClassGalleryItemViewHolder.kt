/*
 * Binds the gallery tile's image view and progress bar at construction; both properties are
 * non-null, so building the holder fails if the layout lacks either id.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class InstructorClassGalleryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    var imageView: ImageView = itemView.findViewById(R.id.image_view)
    var progressView: ProgressBar = itemView.findViewById(R.id.image_progressbar)
}
