/*
 * Holds the row's body layout, name label and selected-option label, looked up once by id; each
 * field is nullable because findViewById returns null when the inflated layout lacks that id.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class FilterSettingItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    var nameLabel: TextView? = null
    var selectedOptionLabel: TextView? = null
    var bodyLayout: LinearLayout? = null

    init {
        bodyLayout = itemView.findViewById(R.id.bodyLayout)
        nameLabel = itemView.findViewById(R.id.nameLabel)
        selectedOptionLabel = itemView.findViewById(R.id.selectedOptionLabel)
    }
}
