/*
 * Holds the image, body container and title views of one category row, looked up once when the
 * holder is created so that each bind can reuse them.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class WexerCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var imageView = itemView.findViewById<ImageView>(R.id.imageView)
    var bodyLayout = itemView.findViewById<LinearLayout>(R.id.bodyLayout)
    var titleLabel = itemView.findViewById<TextView>(R.id.titleLabel)
}
