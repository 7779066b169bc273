/*
 * Renders a list of Dashboard2Item tiles, with a single layout chosen for the whole adapter. Items
 * with a title show an icon plus text, while untitled items show only a full-size image. A tap on
 * a tile calls that item's onClick, if it has one.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import java.util.ArrayList

class Dashboard2ItemAdapter(val activity: AppCompatActivity, var items: ArrayList<Dashboard2Item>, var resId: Int = R.layout.dashboard_item_view_3): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Every position reports resId as its type, so onCreateViewHolder always inflates that
        // same layout.
        return resId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(resId, parent, false)
        return Dashboard2ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dashboardItem = items[position]
        val itemViewHolder = holder as Dashboard2ItemViewHolder
        // An empty title is what selects the image-only presentation below.
        if (dashboardItem.title.length > 0) {
            itemViewHolder.titleLabel.text = dashboardItem.title
            // The safe call skips the subtitle when the holder has no subtitle view.
            itemViewHolder.subTitleLabel?.text = dashboardItem.subTitle
            itemViewHolder.imageView.setImageResource(dashboardItem.imageResId)
            // A tint is applied with SRC_IN, which recolours the icon's opaque pixels. Without a
            // tint, any filter left by a recycled holder is cleared.
            dashboardItem.tintColor?.let {
                itemViewHolder.imageView.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            } ?: itemViewHolder.imageView.clearColorFilter()
            itemViewHolder.imageTextLayout.visibility = View.VISIBLE
            itemViewHolder.fullImageView.visibility = View.GONE
        }
        else {
            itemViewHolder.fullImageView.setImageResource(dashboardItem.imageResId)
            dashboardItem.tintColor?.let {
                itemViewHolder.fullImageView.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            } ?: itemViewHolder.fullImageView.clearColorFilter()
            // Visibility is set in both branches so that a holder recycled from the other kind of
            // item never shows both views.
            itemViewHolder.imageTextLayout.visibility = View.GONE
            itemViewHolder.fullImageView.visibility = View.VISIBLE
        }
        itemViewHolder.containerView.setOnClickListener {
            dashboardItem.onClick?.invoke()
        }
    }


}
