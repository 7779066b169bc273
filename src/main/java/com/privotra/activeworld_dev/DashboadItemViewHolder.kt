/*
 * Holds the views for one dashboard RecyclerView row, where the view type passed in is a layout
 * resource id. The init block looks up only the views that belong to that layout, so the other
 * fields stay null and callers must check viewType before using them.
 */
package com.privotra.activeworld_dev

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class DashboadItemViewHolder (itemView: View, viewType: Int): RecyclerView.ViewHolder(itemView) {

    var textView: TextView? = null
    /**
     * This is set from the constructor argument in init. A type matching none of the three layouts
     * leaves every view field null.
     */
    var viewType: Int = 0
    var containerView: LinearLayout? = null
    var avatarView: ImageView? = null
    var tempAvatarView: ImageView? = null
    var welcomeLabel: TextView? = null
    init {
        this.viewType = viewType
        if (viewType == R.layout.dashboard_item_view2) {
            textView = itemView.findViewById<TextView>(R.id.text_view)
            containerView = itemView.findViewById<LinearLayout>(R.id.container)
        } else if (viewType == R.layout.dashboard_header_for_animation) {
            avatarView = itemView.findViewById<ImageView>(R.id.avatar_view)
            tempAvatarView = itemView.findViewById<ImageView>(R.id.temp_avatar_view)
        } else if (viewType == R.layout.dashboard_header_not_animation) {
            welcomeLabel = itemView.findViewById<TextView>(R.id.welcome_label)
        }
    }
}
