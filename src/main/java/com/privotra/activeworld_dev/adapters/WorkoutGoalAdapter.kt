/*
 * Shows workout goals in a RecyclerView, one row per goal with its name. Tapping a row passes the
 * goal and its position to onItemClicked, which only setOnItemClicked can assign because the
 * property setter is private.
 */
package com.privotra.activeworld_dev.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.models.WorkoutGoal
import com.privotra.primelane.R

class WorkoutGoalAdapter(var activity: Activity, var goals: ArrayList<WorkoutGoal>): RecyclerView.Adapter<WorkoutGoalItemViewHolder>() {
    var onItemClicked: ((workoutGoal: WorkoutGoal, idx: Int) -> Unit)? = null
        private set
    fun setOnItemClicked(value: ((workoutGoal: WorkoutGoal, idx: Int) -> Unit)?) { onItemClicked = value }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutGoalItemViewHolder {
        val contactView = LayoutInflater.from(activity).inflate(viewType, parent, false)

        return WorkoutGoalItemViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: WorkoutGoalItemViewHolder, position: Int) {
        // A position outside goals leaves the row unbound instead of throwing.
        goals.getOrNull(position)?.run {
            holder.titleLabel.text = this.name

            holder.contentLayout.setOnClickListener {
                onItemClicked?.invoke(this, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return goals.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is a single layout, and its id is also the view type that onCreateViewHolder
        // inflates.
        return R.layout.workout_goal_item_view
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they follow the row's place rather than the goal.
        return position.toLong()
    }
}
