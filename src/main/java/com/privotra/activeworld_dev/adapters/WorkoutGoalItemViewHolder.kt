/*
 * Holds one goal row's views, looked up by id once when the holder is created, so binding does no
 * tree search.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class WorkoutGoalItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var contentLayout: ViewGroup = itemView.findViewById<LinearLayout>(R.id.contentLayout)

    var titleLabel: TextView = itemView.findViewById(R.id.titleLabel)
}
