/*
 * Caches the image, body layout, name and description views of a class row when the holder is
 * created so that each bind reuses them. The adapter attaches its click listener to bodyLayout.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class WexerClassItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var imageView = itemView.findViewById<ImageView>(R.id.imageView)
    var bodyLayout = itemView.findViewById<LinearLayout>(R.id.bodyLayout)
    var nameLabel = itemView.findViewById<TextView>(R.id.nameLabel)
    var descriptionLabel = itemView.findViewById<TextView>(R.id.descriptionLabel)
}
