/*
 * Holds one award category section: a header label above a grid of stamps, with the grid's layout
 * manager fixed when the holder is built.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import com.privotra.primelane.utils.Utils

class AwardSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headerLabel: TextView
    var stampsRecyclerView: RecyclerView
    var adapter: StampsAdapter? = null

    init {
        headerLabel = itemView.findViewById(R.id.headerLabel)
        stampsRecyclerView = itemView.findViewById(R.id.listView)
        val isTablet = Utils.isTablet(itemView.context)
        // Four stamp columns on tablets and three elsewhere, so twelve stamps fill three rows on a
        // tablet and four rows on a phone.
        val numberOfColumnsInGrid = if (isTablet) 4 else 3
        stampsRecyclerView.layoutManager = GridLayoutManager(itemView.context, numberOfColumnsInGrid)
    }
}
