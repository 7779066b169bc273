/*
 * Builds each row of a bookable class list for BookSessionActivity. getView reads the class from
 * the activity's own classInstances list by position, not from the items given to the adapter. It
 * finds the class's area in UserUtils.centres through the activity's selected centre index. It
 * then fills date, names, area, activity, staff, spaces and time. The book button hands the row's
 * class back to the activity's bookSessionButtonClicked.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.text.SimpleDateFormat

class SessionAdapter(private val mActivity: BookSessionActivity, objects: List<ClassInstance>) : ArrayAdapter<ClassInstance>(mActivity, 0, objects) {
    /**
     * Parses dateString, which must be day-month-year with dashes.
     */
    val dateFormater : SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Prints weekday, day and month on three stacked lines, e.g. "Tue", "05", "Mar".
     */
    val classDateFormater : SimpleDateFormat = SimpleDateFormat("EEE\ndd\nMMM")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // check for reusable cell

        var row = convertView
        // Inflates only when no recycled row is supplied. A recycled row keeps its old state, so
        // every field below is set again, and both visibility branches set a state.
        if (row == null) {
            row = LayoutInflater.from(mActivity).inflate(R.layout.session_item_view, null)!!
        }

        // configure cell

        val classInstance = mActivity.classInstances.get(position)
        // getOrNull yields null for an index outside the centres list; the area is then null and
        // its label is hidden.
        val center: Centre? = UserUtils.centres.getOrNull(mActivity.selectedCentreIndex)
        val area: CentreArea? = center?.areas?.find { it.id == classInstance.centreAreaId }
        // A dateString not in the dd-MM-yyyy form makes parse throw ParseException.
        val date =  dateFormater.parse(classInstance.dateString)

        row.findViewById<TextView>(R.id.dateLabel).text = classDateFormater.format(date)
        row.findViewById<TextView>(R.id.classNameLabel).text = classInstance.levelName
        row.findViewById<TextView>(R.id.centerNameLabel).text = classInstance.centreName
        val areaLabel = row.findViewById<TextView>(R.id.areaLabel)
        areaLabel.text = area?.name ?: ""
        areaLabel.setHidden(areaLabel.text.isEmpty())

        //activity
        if (classInstance.activityName.isNotEmpty()) {

            row.findViewById<TextView>(R.id.activityLabel).visibility = View.VISIBLE
            row.findViewById<TextView>(R.id.activityLabel).text = classInstance.activityName

        } else {

            row.findViewById<TextView>(R.id.activityLabel).visibility = View.GONE
        }

        //staff
        if (classInstance.staffs.isNotEmpty()) {

            // joinToString separates names with ", ", e.g. two staff give "Staff: Ann, Bob".
            row.findViewById<TextView>(R.id.staffLabel).text = "Staff: " + classInstance.staffs.map {it.privateName}.joinToString()

        } else {

            row.findViewById<TextView>(R.id.staffLabel).text = "Staff: " + context.resources.getString(R.string.no_staff_allocated)
        }


        // Zero or negative spaces show the too-late text; 1 gives "1 " plus the singular string; 3
        // gives "3 " plus the plural one.
        row.findViewById<TextView>(R.id.spotLeftLabel).text = when {

            classInstance.spotsLeft <= 0 -> context.resources.getString(R.string.spot_left_too_late)

            classInstance.spotsLeft == 1 -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spot_left)

            else -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spots_left)
        }

        row.findViewById<TextView>(R.id.timeLabel).text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"

        // The listener is replaced on each bind, so a recycled row books the class it now shows,
        // not the one it showed before.
        row.findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {mActivity.bookSessionButtonClicked(it, classInstance)}

        // return cell

        return row
    }
}
