/*
 * Binds squad classes to checkbox rows in a RecyclerView for SelectSquadClassDialog, which owns
 * the shared selection list. Each bind rebuilds the row from that list, so recycled holders never
 * keep stale checks. Each tap edits the list within the parent squad's totalClasses limit before
 * asking the dialog to refresh.
 */
package com.privotra.activeworld_dev.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.primelane.R

import java.util.Calendar

class SquadClassAdapter(
    var activity: AppCompatActivity,
    selectSquadClassDialog: SelectSquadClassDialog,
    var childSquadClassList: ArrayList<SquadClass>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * selectedClasses, isPreselectedClass, parentSquadClass and invalidateUI are all reached
     * through this reference.
     */
    var dialog: SelectSquadClassDialog = selectSquadClassDialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.child_squad_class_item, parent, false)
        return SquadItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val squadClass = childSquadClassList[position]
        val holder = viewHolder as SquadItemViewHolder
        val dateStr = squadClass.startDate

        // Alternating stripes: even positions (0, 2, …) get the plain border and odd ones the
        // grey-filled border, on all three cells.
        if (position % 2 == 0) {
            holder.checkBoxLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_layout)
            holder.dateTimeLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_layout)
            holder.spotLeftLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_layout)

        } else {
            holder.checkBoxLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
            holder.dateTimeLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
            holder.spotLeftLayout.background =
                activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
        }

        // The checked state comes from the dialog on every bind, and preselected classes are shown
        // disabled so the user cannot untick them.
        holder.checkBox.isChecked = dialog.selectedClasses.contains(squadClass)
        holder.checkBox.isEnabled = !dialog.isPreselectedClass(squadClass)
        holder.checkBox.setOnClickListener {

            // Unticking removes the class and clears its checked flag.
            if (dialog.selectedClasses.contains(squadClass)) {
                dialog.selectedClasses.remove(squadClass)
                squadClass.checked = false
            } else {
                // Adding past the parent's totalClasses is refused. With a limit of 3 and 3
                // chosen, a fourth tap reverts the box and returns without refreshing.
                // parentSquadClass must be set here.
                if (dialog.selectedClasses.size >= dialog.parentSquadClass!!.totalClasses) {
                    holder.checkBox.isChecked = false
                    return@setOnClickListener
                }
                dialog.selectedClasses.add(squadClass)
                squadClass.checked = true
            }

            // Lets the dialog redraw for the new selection.
            dialog.invalidateUI()
        }

        val calendar = Calendar.getInstance()
        calendar.setTime(DateUtils.dateStringToDate(dateStr))

        // getOrNull turns an out-of-range dotw into an empty day name.
        val dotwName = DateUtils.shortenDaysOfWeek.getOrNull(squadClass.dotw) ?: ""
        holder.dateTimeLabel.text = "$dotwName\n${squadClass.startTime}-${squadClass.endTime}"
        holder.spotsLeftLabel.text = squadClass.spotLeft.toString()
    }

    override fun getItemCount(): Int {
        return childSquadClassList.size
    }

}
