/*
 * Looks up the four views of one preview page once, when the holder is built, so binding does not
 * search again. The layout must contain all four ids.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.privotra.primelane.R
import ooo.oxo.library.widget.PullBackLayout

class PreviewImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: PhotoView = itemView.findViewById(R.id.imageView)
    var progressView: ProgressBar = itemView.findViewById(R.id.progressBar)
    var playIcon: ImageView = itemView.findViewById(R.id.playIcon)
    var pullBackLayout: PullBackLayout = itemView.findViewById(R.id.puller)
}
