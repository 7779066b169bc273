/*
 * Holds the child views of a dashboard RecyclerView row, using the row's layout resource id as the
 * view type to choose which views to look up. Only the fields for that layout are set; the others
 * stay null, and any other view type leaves all five null.
 */
package com.privotra.primelane

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DashboadItemViewHolder(itemView: View, var viewType: Int) : RecyclerView.ViewHolder(itemView) {
    var textView: TextView? = null
    var containerView: LinearLayout? = null
    var welcomeLabel: TextView? = null
    var avatarView: ImageView? = null
    var tempAvatarView: ImageView? = null

    init {
        when (viewType) {
            R.layout.dashboard_header_not_animation -> {
                welcomeLabel = itemView.findViewById(R.id.welcome_label)
            }
            R.layout.dashboard_header_for_animation -> {
                avatarView = itemView.findViewById(R.id.avatar_view)
                tempAvatarView = itemView.findViewById(R.id.temp_avatar_view)
            }
            R.layout.dashboard_item_view2 -> {
                textView = itemView.findViewById(R.id.text_view)
                containerView = itemView.findViewById(R.id.container)
            }
        }
    }
}
