/*
 * Holds one gallery tile's views, found once by id when the holder is created, plus the bitmap
 * last shown in it. The adapter clears that bitmap when the tile's path changes and sets it after
 * a successful load.
 */
package com.privotra.primelane.views

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class ClassGalleryItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView
        var playIcon: ImageView
        var progressView: ProgressBar
        var deleteCheckBox: CheckBox
        /**
         * Null means the next bind must decode or load the image again.
         */
        var bitmap: Bitmap? = null

        init {
            imageView = itemView.findViewById(R.id.image_view) as ImageView
            progressView = itemView.findViewById(R.id.image_progressbar) as ProgressBar
            playIcon = itemView.findViewById(R.id.play_icon) as ImageView
            deleteCheckBox = itemView.findViewById(R.id.deleteSelectBox) as CheckBox
        }

}
