/*
 * Caches one contact row's views (its container, circular avatar and name label), found by id once
 * at construction so that the adapter can bind them directly whenever the row is reused.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class MessengerContactsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var contactItemLayout: LinearLayout = itemView.findViewById(R.id.messengerContactItemLayout)
    var contactAvatar: CircleImageView = itemView.findViewById(R.id.messengerAvatar)
    var contactNameLabel: TextView = itemView.findViewById(R.id.messengerNameLabel)
}
