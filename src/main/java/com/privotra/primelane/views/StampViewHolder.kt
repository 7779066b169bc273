/*
 * Caches the count label, check icon, image and name label of one stamp row, and toggles whether
 * the check icon is shown; an adapter fills these fields after construction.
 */
package com.privotra.primelane.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

class StampViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var awardCountLabel: TextView
    lateinit var awardcheckedIcon: ImageView
    lateinit var awardImageView: ImageView
    lateinit var awardNameLabel: TextView

    init {
        awardCountLabel = itemView.findViewById(R.id.awardCountLabel)
        awardcheckedIcon = itemView.findViewById(R.id.awardCheckedIcon)
        awardImageView = itemView.findViewById(R.id.awardImageView)
        awardNameLabel = itemView.findViewById(R.id.awardNameLabel)
    }

    /**
     * GONE rather than INVISIBLE, so an unchecked row also frees the icon's space in the layout.
     */
    fun shouldShowCheckedIcon(isChecked: Boolean) {
        if (!isChecked) {
            awardcheckedIcon.visibility = View.GONE
        } else {
            awardcheckedIcon.visibility = View.VISIBLE
        }
    }
}
