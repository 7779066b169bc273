/*
 * Holds the views of one messenger_contact_item row, looked up once in init, so the centre adapter
 * can bind the name, avatar and background without searching the row again on each bind.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class MessengerCentreItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    lateinit var centreItemLayout: LinearLayout
    lateinit var centreAvatar: CircleImageView
    lateinit var centreNameLabel: TextView

    init {
        this.centreItemLayout = itemView.findViewById(R.id.messengerContactItemLayout)
        this.centreAvatar = itemView.findViewById(R.id.messengerAvatar)
        this.centreNameLabel = itemView.findViewById(R.id.messengerNameLabel)
    }
}
