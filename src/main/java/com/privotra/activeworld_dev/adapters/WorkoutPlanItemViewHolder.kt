/*
 * Caches the views of one workout plan row by id at construction. The fields are non-null, so a
 * layout missing any of these ids throws when the holder is built.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class WorkoutPlanItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var headerView: LinearLayout = itemView.findViewById(R.id.headerView)

    var nameLabel: TextView = itemView.findViewById(R.id.nameLabel)

    var descriptionLabel: TextView = itemView.findViewById(R.id.descriptionLabel)

    var deleteButton: View = itemView.findViewById<RoundThemeButton>(R.id.deleteButton)

    /**
     * Starts null, and this holder never assigns it.
     */
    var adapter: WorkoutExercisesAdapter? = null
}
