/*
 * Fills each row of the class list in BookSessionActivity. Each row shows one ClassInstance: its
 * date as a short weekday, day and month, its level, centre, optional area and activity, its
 * staff, the spots left and its time range. The row is read from mActivity.classInstances by
 * position. The area is looked up in the centre at mActivity.selectedCentreIndex. The row's book
 * button calls back into the activity with that instance.
 */
package com.privotra.primelane

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.setHidden
import kotlinx.android.synthetic.main.session_item_view.view.*
import java.text.SimpleDateFormat

class SessionAdapter(private val mActivity: BookSessionActivity, objects: List<ClassInstance>) : ArrayAdapter<ClassInstance>(mActivity, 0, objects) {
    /**
     * Parses dateString as day, month and year. classDateFormater then writes the same date as
     * weekday, day and month on three lines.
     */
    val dateFormater = SimpleDateFormat("dd-MM-yyyy")
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    override fun getView(position: Int, myConverView: View?, parent: ViewGroup): View {
        // Reuses a recycled row if one is given, so every field below must be set on every call to
        // clear old values.
        val convertView = myConverView ?: LayoutInflater.from(mActivity).inflate(R.layout.session_item_view, null)

        val classInstance = mActivity.classInstances[position]

        // getOrNull returns null for an index out of range, so area becomes null and the area
        // label is blanked and hidden instead of throwing.
        val centre = UserUtils.centres.getOrNull(mActivity.selectedCentreIndex)
        val area = centre?.areas?.find { it.id == classInstance.centreAreaId }

        //parse the date string
        val date = dateFormater.parse(classInstance.dateString)

        convertView.dateLabel.text = classDateFormater.format(date)
        convertView.classNameLabel.text = classInstance.levelName
        convertView.centerNameLabel.text = classInstance.centreName
        convertView.areaLabel.text = if (area != null && area.name != null) area.name else ""
        convertView.areaLabel.setHidden(convertView.areaLabel.text.isEmpty())

        if (classInstance.activityName.isNotEmpty()) {
            convertView.activityLabel.visibility = View.VISIBLE
            convertView.activityLabel.text = classInstance.activityName
        } else {
            convertView.activityLabel.visibility = View.GONE
        }

        // setting the staff array details to be shown.
        convertView.staffLabel.text = if (classInstance.staffs.isNotEmpty()) {
            val staffNames = classInstance.staffs.map { it.privateName }
            "Staff: ${staffNames.joinToString()}"
        } else
            "Staff: ${context.resources.getString(R.string.no_staff_allocated)}"

        // Zero or negative counts show spot_left_0, 1 shows "1 " plus the singular string, and 3
        // shows "3 " plus spots_left.
        convertView.spotLeftLabel.text = when {
            classInstance.spotsLeft <= 0 -> context.resources.getString(R.string.spot_left_0)
            classInstance.spotsLeft == 1 -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spot_left)
            else -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spots_left)
        }

        convertView.timeLabel.text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"

        // The listener is set again on each bind, so a recycled row books the instance it now
        // shows.
        convertView.bookButton.setOnClickListener { mActivity.bookSessionButtonClicked(it, classInstance) }

        return convertView
    }
}
