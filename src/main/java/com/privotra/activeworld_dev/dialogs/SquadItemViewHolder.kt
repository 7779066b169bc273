/*
 * Holds the views of one squad class row, looked up once from child_squad_class_item when the
 * holder is built.
 */
package com.privotra.activeworld_dev.dialogs

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class SquadItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    var dateTimeLabel: TextView = itemView.findViewById(R.id.dateTimeLabel)
    var spotsLeftLabel: TextView = itemView.findViewById(R.id.spotLeftLabel)

    var squadItemLayout: LinearLayout = itemView.findViewById(R.id.squadItemLayout)

    /**
     * SquadClassAdapter swaps these three cell backgrounds by row parity on each bind.
     */
    var checkBoxLayout : LinearLayout = itemView.findViewById(R.id.checkBoxLayout)
    var dateTimeLayout : LinearLayout = itemView.findViewById(R.id.dateTimeLayout)
    var spotLeftLayout : LinearLayout = itemView.findViewById(R.id.spotLeftLayout)
}
