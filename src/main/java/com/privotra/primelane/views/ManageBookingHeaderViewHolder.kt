/*
 * Holds the title label of a RecyclerView header row, looked up once when the holder is built.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class ManageBookingHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    lateinit var titleLabel: TextView

    init {
        titleLabel = itemView.findViewById(R.id.titleLabel)
    }
}
