/*
 * Holds one award section row: a header label above a nested grid of that section's stamps, whose
 * column count depends on the device.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R

class AwardSectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    lateinit var headerLabel: TextView
    lateinit var stampsRecyclerView: RecyclerView
    var adapter: StampsAdapter? = null

    init {
        headerLabel = itemView.findViewById(R.id.headerLabel)
        stampsRecyclerView = itemView.findViewById(R.id.listView)
        val context = itemView.context
        val isTab = Utils.isTablet(context)
        // Tablets get four columns and other devices three. The grid layout manager is set once
        // here, so the inner adapter only supplies items.
        val spanCount = if (isTab) 4 else 3
        stampsRecyclerView.layoutManager = GridLayoutManager(itemView.context, spanCount )

    }

}
