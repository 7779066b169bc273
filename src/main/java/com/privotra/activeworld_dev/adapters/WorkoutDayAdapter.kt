/*
 * Shows workout days as a horizontal list of numbered day circles, one per entry in workoutDays,
 * with each circle's progress ring and underline set from that day's state and sections. One item
 * at a time is highlighted through selectedIndex. A tap on an item goes through setSelectedDay,
 * which moves the highlight, has the old and new rows redrawn, works out that day's calendar date
 * from startDate, and passes the day number, date and position to onItemSelected.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.grabner.circleprogress.CircleProgressView

import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.models.WorkoutState
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

import java.util.Date

class WorkoutDayAdapter(
    var activity: Context,
    var startDate: Date?,
    var workoutDays: ArrayList<WorkoutDay?>,
    var onItemSelected: ((Int, Date?, Int) -> Unit)? = null
) : RecyclerView.Adapter<WorkoutDayAdapter.WorkoutDayViewHolder>() {
    /**
     * Position of the highlighted day; it starts at 0, so the first day is highlighted until
     * another is tapped.
     */
    var selectedIndex = 0

    class WorkoutDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayNumberLabel: TextView = view.findViewById(R.id.dayNumberLabel)
        val progressView: CircleProgressView = view.findViewById(R.id.progressView)
        val underline: View = view.findViewById(R.id.underline)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutDayViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.workout_day_item_view, parent, false)
        return WorkoutDayViewHolder(itemView)
    }

    /**
     * Recycled holders keep earlier values, so the ring and underline are reset before the day's
     * state is applied. A null day shows only its number. The last setHidden call overrides the
     * state branches, so the underline is shown exactly when the day has at least one workout
     * section.
     */
    override fun onBindViewHolder(holder: WorkoutDayViewHolder, position: Int) {
        val workoutDay = workoutDays[position]
        holder.dayNumberLabel.text = (position + 1).toString()
        holder.progressView.value = 0f
        holder.underline.setHidden(true)
        workoutDay?.let {
            if (it.state() == WorkoutState.completed) {
                holder.progressView.barColor = activity.getColor(R.color.workout_day_bar_border_finished)
                holder.progressView.value = 100f
                holder.underline.setHidden(false)
            } else if (it.state() == WorkoutState.inProgress) {
                holder.progressView.barColor = activity.getColor(R.color.workout_day_bar_border_running)
                holder.progressView.value = 100f
                holder.underline.setHidden(false)
            }
            holder.underline.setHidden(it.workoutSections.isEmpty())
        }
        // The listener captures the position at bind time, and the day number it passes is that
        // position plus one, matching the label.
        holder.itemView.setOnClickListener {
            setSelectedDay(position, position + 1)
        }
        if (position == selectedIndex) {
            holder.dayNumberLabel.setTextColor(Color.WHITE)
            holder.dayNumberLabel.setBackgroundResource(R.drawable.workout_day_background_selected)
        } else {
            holder.dayNumberLabel.setTextColor(ZPApplication.appContext!!.getColor(R.color.workout_day_background))
            holder.dayNumberLabel.setBackgroundResource(0)
        }
    }

    override fun getItemCount(): Int {
        return workoutDays.size
    }

    /**
     * Both rows are rebound; if the same day is tapped again, that row is rebound twice. The date
     * is startDate plus whole days of milliseconds: position 2 adds 2*86,400,000 = 172,800,000 ms.
     * A null startDate gives a null date.
     */
    fun setSelectedDay(position: Int, dayNumber: Int, ) {
        val oldSelectedIndex = selectedIndex
        selectedIndex = position
        this.notifyItemChanged(oldSelectedIndex)
        this.notifyItemChanged(selectedIndex)
        var date = startDate?.let { Date(it.time + 24L*60*60*1000 * position) }
        onItemSelected?.let { it(dayNumber, date, position)}
    }
}
