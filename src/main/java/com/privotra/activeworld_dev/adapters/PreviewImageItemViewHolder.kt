/*
 * Caches the views one preview page needs, found once by id, so the adapter can swap the image,
 * toggle the progress and play indicators and hook the page's drag-to-dismiss layout on every
 * bind.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.github.chrisbanes.photoview.PhotoView
import com.privotra.primelane.R

import ooo.oxo.library.widget.PullBackLayout

class PreviewImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: PhotoView
    var progressView:ProgressBar
    var playIcon:ImageView
    var pullBackLayout:PullBackLayout

    init {
        imageView = itemView.findViewById(R.id.imageView) as PhotoView
        progressView = itemView.findViewById<ProgressBar>(R.id.progressBar)
        playIcon = itemView.findViewById(R.id.playIcon)
        pullBackLayout = itemView.findViewById(R.id.puller)
    }
}
