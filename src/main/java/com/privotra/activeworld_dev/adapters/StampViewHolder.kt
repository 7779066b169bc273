/*
 * Holds the views of one award stamp cell and toggles its checked marker; the adapter decides
 * whether the cell shows a count or a checkmark.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class StampViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var awardImageView:ImageView
    var awardNameLabel:TextView
    var awardcheckedIcon:ImageView
    var awardCountLabel:TextView

    init {

        awardImageView = itemView.findViewById(R.id.awardImageView)
        awardNameLabel = itemView.findViewById(R.id.awardNameLabel)
        awardcheckedIcon = itemView.findViewById(R.id.awardCheckedIcon)
        awardCountLabel = itemView.findViewById(R.id.awardCountLabel)
    }

    /**
     * GONE rather than INVISIBLE, so an unchecked stamp's icon takes up no room in the cell.
     */
    fun shouldShowCheckedIcon(isChecked: Boolean) {
        awardcheckedIcon.visibility = if(isChecked) {
            View.VISIBLE
        }else {
            View.GONE
        }
    }
}
