/*
 * Holds the views of a contact section header row; MessengerContactsAdapter puts the contact's
 * section letter into contactHeaderLabel.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class MessengerContactsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var contactHeaderLayout: LinearLayout = itemView.findViewById(R.id.messengerHeaderLayout)
    var contactHeaderLabel: TextView = itemView.findViewById(R.id.messengerSectionLabel)

}
