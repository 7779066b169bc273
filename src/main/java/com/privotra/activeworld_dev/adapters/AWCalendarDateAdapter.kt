/*
 * Shows a list of AWCalendarDate entries as rows with day and date labels, and highlights the row
 * at selectedIndex. Tapping a row moves selectedIndex to it, rebinds only the old and new rows,
 * then passes the date and its position to onItemSelected. When calendars is null the list is
 * empty, and a position with no entry is shown blank and cannot be tapped.
 */
package com.privotra.activeworld_dev.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.models.AWCalendarDate
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.primelane.R

class AWCalendarDateAdapter(
    calendars: List<AWCalendarDate>,
    var onItemSelected: ((AWCalendarDate, Int) -> Unit)? = null

) : RecyclerView.Adapter<AWCalendarDateAdapter.AWCalendarDateViewHolder>() {
    class AWCalendarDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayOfWeekLabel: TextView = view.findViewById(R.id.dayOfWeekLabel)
        val dateOfMonthLabel: TextView = view.findViewById(R.id.dateOfMonthLabel)
    }

    var calendars: List<AWCalendarDate>? = calendars

    /**
     * Starts at 0, so the first row is highlighted before any tap; the adapter does not check it
     * against the list size.
     */
    var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AWCalendarDateViewHolder {
        return AWCalendarDateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.date_list_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AWCalendarDateViewHolder, position: Int) {
        calendars?.getOrNull(position)?.let {date ->
            holder.dayOfWeekLabel.text = date.day
            holder.dateOfMonthLabel.text = date.date
            // The listener keeps the position from this bind, so a tap reports the position the
            // row had when it was last bound.
            holder.itemView.setOnClickListener {
                val prev = selectedIndex
                selectedIndex = position
                // Both rows are rebound: the old one loses its highlight and the new one gains it.
                // Example: tapping 3 while 0 is selected redraws rows 0 and 3 only.
                notifyItemChanged(prev)
                notifyItemChanged(selectedIndex)
                onItemSelected?.invoke(date, position)
            }
        } ?: run {
            // Clearing the labels and the listener stops a recycled holder from showing or
            // reporting another row's date.
            holder.dayOfWeekLabel.text = ""
            holder.dateOfMonthLabel.text = ""
            holder.itemView.setOnClickListener(null)
        }

        if (position == selectedIndex){
            holder.dayOfWeekLabel.setTextColor(Color.WHITE)
            holder.dateOfMonthLabel.setTextColor(Color.WHITE)
            holder.itemView.setBackgroundResource(R.color.workout_button_start_color)
        } else {
            holder.dayOfWeekLabel.setTextColor(Color.BLACK)
            // ZPApplication.appContext must be set before any unselected row is bound, or the !!
            // throws.
            holder.dateOfMonthLabel.setTextColor(ZPApplication.appContext!!.getColor(R.color.colorPrimary))
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }

    override fun getItemCount(): Int = calendars?.size ?: 0

    public var recycleCount = 0

    /**
     * Only counts recycled holders; the holder's views are not reset here.
     */
    override fun onViewRecycled(holder: AWCalendarDateViewHolder) {
        recycleCount++
    }
}
