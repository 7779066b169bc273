/*
 * Holds direct references to the checkbox, labels and layouts of one squad row, looked up once
 * when the holder is created so later binding code can set them without repeated searches.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class SquadItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var checkBox: CheckBox
    lateinit var dateTimeLabel: TextView
    lateinit var spotsLeftLabel: TextView
    lateinit var squadItemLayout: LinearLayout
    lateinit var checkBoxLayout: LinearLayout
    lateinit var dateTimeLayout: LinearLayout
    lateinit var spotLeftLayout: LinearLayout

    init {
        checkBox = itemView.findViewById(R.id.checkBox)
        dateTimeLabel = itemView.findViewById(R.id.dateTimeLabel)
        // The field spotsLeftLabel takes the view with id spotLeftLabel; each id here must exist
        // in the inflated row layout, or using that lateinit field later fails.
        spotsLeftLabel = itemView.findViewById(R.id.spotLeftLabel)
        squadItemLayout = itemView.findViewById(R.id.squadItemLayout)
        checkBoxLayout = itemView.findViewById(R.id.checkBoxLayout)
        dateTimeLayout = itemView.findViewById(R.id.dateTimeLayout)
        spotLeftLayout = itemView.findViewById(R.id.spotLeftLayout)
    }
}
