/*
 * Caches the container, value and unit labels and tick icon of one option row for
 * FilterSettingOptionAdapter to fill; fields are nullable because findViewById returns null when
 * the inflated layout lacks an id.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class FilterSettingOptionItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    var valueLabel: TextView? = null
    var unitLabel: TextView? = null
    var bodyLayout: ViewGroup? = null
    var tickIconView: ImageView? = null

    init {
        bodyLayout = itemView.findViewById(R.id.bodyLayout)
        valueLabel = itemView.findViewById(R.id.valueLabel)
        unitLabel = itemView.findViewById(R.id.unitLabel)
        tickIconView = itemView.findViewById(R.id.tickIconView)
    }
}
