/*
 * Holds the title label of a header row in a RecyclerView list, looked up once when the holder is
 * built.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class ManageBookingHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var titleLabel: TextView = itemView.findViewById(R.id.titleLabel)
}
