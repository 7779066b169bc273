/*
 * Binds workout plans to RecyclerView rows built from the same layout as the swipe adapter, with
 * no add-button row. onCreateViewHolder inflates the layout into a holder. onBindViewHolder fills
 * in the plan's name and a description that holds its start date and current day number. Tapping
 * the row outside the header and the delete button reports the plan through startButtonClicked,
 * and the delete button reports it through deleteButtonClicked. If a callback is null, its taps
 * are ignored.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.primelane.R

import java.util.Date

class WorkoutPlansAdapter(val activity: AppCompatActivity, var plans: ArrayList<WorkoutPlan>) :
    RecyclerView.Adapter<WorkoutPlanItemViewHolder>() {

    /**
     * Both callbacks receive the plan and the position it had when the row was bound.
     */
    var startButtonClicked: ((WorkoutPlan, Int) -> Unit)? = null
    var deleteButtonClicked: ((WorkoutPlan, Int) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // Every row has the same view type, given as the layout id.
        return R.layout.workout_plan_swipe_item_view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutPlanItemViewHolder {
        val view = LayoutInflater.from(this.activity)
            .inflate(R.layout.workout_plan_swipe_item_view, parent, false)
        return WorkoutPlanItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.plans.size
    }

    override fun onBindViewHolder(holder: WorkoutPlanItemViewHolder, position: Int) {

        val plan = this.plans[position]
        holder.nameLabel.text = plan.name

        var descriptionText = ""

        // Dates
        DateUtils.dateStringToDate(plan.plannedStartDate)?.let { startDate ->
            descriptionText =
                "Started at ${DateUtils.ddMmYyyyDateFormatter.format(startDate)}"

            //Calculate number of days
            val diffHours = ((Date().time - startDate.time) / 1000 / 3600 / 24) + 1
            descriptionText += "\nToday is Day $diffHours"
        }
        holder.descriptionLabel.text = descriptionText

        // Consumes header clicks so they do not trigger the item click
        holder.headerView.setOnClickListener {
        }
        holder.itemView.setOnClickListener {
            this.startButtonClicked?.invoke(plan, position)
        }
        holder.deleteButton.setOnClickListener {
            this.deleteButtonClicked?.invoke(plan, position)
        }

    }
}
