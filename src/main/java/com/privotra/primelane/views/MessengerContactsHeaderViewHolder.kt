/*
 * Holds the section-header row's container and label, looked up by id once at construction so that
 * binding need not search the views again.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class MessengerContactsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var contactHeaderLayout: LinearLayout = itemView.findViewById(R.id.messengerHeaderLayout)
    var contactHeaderLabel: TextView = itemView.findViewById(R.id.messengerSectionLabel)
}
