/*
 * Binds squad classes into RecyclerView rows, each with a checkbox, day and time, and spots left,
 * while the selection itself lives on SelectSquadClassDialog. Each row reads
 * dialog.selectedClasses to set its check state and dialog.isPreselectedClass to lock it. A click
 * adds the class to that list or removes it, copies the result into squadClass.isChecked, then
 * calls dialog.invalidateUI. The number of selected classes is capped at the parent squad class's
 * totalClasses.
 */
package com.privotra.primelane.views

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.utils.DateUtils
import java.util.ArrayList
import java.util.Calendar

class SquadClassAdapter(var activity: AppCompatActivity, selectSquadClassDialog: SelectSquadClassDialog, var childSquadClassList: ArrayList<SquadClass>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the selection shared by every row; the adapter reads and changes it directly.
     */
    var dialog: SelectSquadClassDialog = selectSquadClassDialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        val view: View = inflater.inflate(R.layout.child_squad_class_item, parent, false)
        return SquadItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val squadClass: SquadClass = childSquadClassList[position]

        val myHolder = holder as SquadItemViewHolder
        val dateStr = squadClass.startDate

        // From Lollipop on, the three cells get alternating bordered drawables; on older versions
        // only the whole row background alternates. Even positions (0, 2, …) get the plain style,
        // odd positions the grey one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (position % 2 == 0) {
                myHolder.checkBoxLayout.background = activity.getDrawable(R.drawable.custom_grey_border_layout)
                myHolder.dateTimeLayout.background = activity.getDrawable(R.drawable.custom_grey_border_layout)
                myHolder.spotLeftLayout.background = activity.getDrawable(R.drawable.custom_grey_border_layout)
            } else {
                myHolder.checkBoxLayout.background = activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
                myHolder.dateTimeLayout.background = activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
                myHolder.spotLeftLayout.background = activity.getDrawable(R.drawable.custom_grey_border_grey_background_layout)
            }
        } else {
            if (position % 2 == 0) {
                myHolder.itemView.setBackgroundColor(Color.WHITE)
            } else {
                myHolder.itemView.setBackgroundResource(R.color.class_confirm_f0)
            }
        }

        // The check state comes from the dialog's list rather than from the holder, so a recycled
        // holder shows the state of its current class.
        myHolder.checkBox.isChecked = dialog.selectedClasses.contains(squadClass)
        // The user cannot toggle preselected classes.
        myHolder.checkBox.isEnabled = !dialog.isPreselectedClass(squadClass)

        // A new listener is set on each bind so that it refers to the class now shown in this row.
        myHolder.checkBox.setOnClickListener {
            if (dialog.selectedClasses.contains(squadClass)){
                dialog.selectedClasses.remove(squadClass)
                squadClass.isChecked = false
            }else{
                // Adding past the cap reverts the checkbox. For example, with totalClasses 3 and
                // three already selected, a fourth tap leaves it unchecked. parentSquadClass must
                // be non-null by the time a box is tapped.
                if (dialog.selectedClasses.size >= dialog.parentSquadClass!!.totalClasses) {
                    myHolder.checkBox.isChecked = false
                    return@setOnClickListener
                }

                dialog.selectedClasses.add(squadClass)
                squadClass.isChecked = true
            }

            dialog.invalidateUI()
        }

        val myCal = Calendar.getInstance()
        myCal.time = DateUtils.dateStringToDate(dateStr)

        // dotw indexes shortenDaysOfWeek; an out-of-range value shows no day name, so the text
        // starts with the line break and then the time range.
        myHolder.dateTimeLabel.text = "${DateUtils.shortenDaysOfWeek.getOrNull(squadClass.dotw) ?: ""}\n${squadClass.startTime}-${squadClass.endTime}"
        myHolder.spotsLeftLabel.text = squadClass.spotLeft.toString()
    }

    override fun getItemCount(): Int {
        return childSquadClassList.size
    }

}
