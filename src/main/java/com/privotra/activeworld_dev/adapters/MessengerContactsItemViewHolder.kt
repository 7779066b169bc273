/*
 * Caches the views of one messenger contact row, found once by id when the holder is created, so
 * binding code can reuse them.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

import de.hdodenhof.circleimageview.CircleImageView

class MessengerContactsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var contactItemLayout:LinearLayout
    var contactAvatar:CircleImageView
    var contactNameLabel:TextView
    init {
        contactItemLayout = itemView.findViewById(R.id.messengerContactItemLayout)
        // These casts throw if the inflated row lacks the id or the view there is of another type.
        contactAvatar = itemView.findViewById(R.id.messengerAvatar) as CircleImageView
        contactNameLabel = itemView.findViewById(R.id.messengerNameLabel) as TextView
    }
}
