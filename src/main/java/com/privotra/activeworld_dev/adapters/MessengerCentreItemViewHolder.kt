/*
 * Holds the row layout, avatar and name label of a centre row, looked up once from the inflated
 * view.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class MessengerCentreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var centreItemLayout: LinearLayout = itemView.findViewById(R.id.messengerContactItemLayout)
    var centreAvatar: CircleImageView = itemView.findViewById(R.id.messengerAvatar)
    var centreNameLabel: TextView = itemView.findViewById(R.id.messengerNameLabel)

}
