/*
 * Caches the views of one dashboard item layout for a RecyclerView adapter, so each lookup by id
 * runs once, when the holder is built, and binding only sets values.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class Dashboard2ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    var  containerView: CardView  = itemView.findViewById(R.id.containerView) as CardView
    var  imageTextLayout: LinearLayout  = itemView.findViewById(R.id.imageTextLayout) as LinearLayout
    var  titleLabel: TextView  = itemView.findViewById(R.id.titleLabel) as TextView
    /**
     * This cast is nullable, so a layout without subTitleLabel gives null here, while the other
     * casts throw when their id is absent.
     */
    var  subTitleLabel: TextView? = itemView.findViewById(R.id.subTitleLabel) as TextView?

    var  imageView: ImageView  = itemView.findViewById(R.id.imageView) as ImageView
    var  fullImageView: ImageView  = itemView.findViewById(R.id.fullImageView) as ImageView

}
