/*
 * Builds each row of a bookable class list for BookSessionActivity2 from the session_item_view2
 * layout. Like SessionAdapter, it takes the class from the activity's classInstances by position
 * and finds its area through the activity's selected centre index. This row shows time and
 * duration in place of a date. Two buttons hand the row's class back to the activity: one to show
 * class details and one to book.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.text.SimpleDateFormat

class SessionAdapter2(private val mActivity: BookSessionActivity2, objects: List<ClassInstance>) : ArrayAdapter<ClassInstance>(mActivity, 0, objects) {
    val dateFormater : SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    val classDateFormater : SimpleDateFormat = SimpleDateFormat("EEE\ndd\nMMM")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // check for reusable cell

        var row = convertView
        if (row == null) {
            // Inflates only when no recycled row exists; every field below is written again, so no
            // value is left over from the class the row showed before.
            row = LayoutInflater.from(mActivity).inflate(R.layout.session_item_view2, null)!!
        }

        // configure cell

        val classInstance = mActivity.classInstances.get(position)
        // An out-of-range centre index or an unmatched centreAreaId leaves area null, which ends
        // in a hidden area label.
        val center: Centre? = UserUtils.centres.getOrNull(mActivity.selectedCentreIndex)
        val area: CentreArea? = center?.areas?.find { it.id == classInstance.centreAreaId }
        row.findViewById<TextView>(R.id.timeLabel).text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"
        // Duration is printed as a number plus " minutes", e.g. 45 gives "45 minutes".
        row.findViewById<TextView>(R.id.durationLabel).text = "${classInstance.duration} minutes"
        row.findViewById<TextView>(R.id.classNameLabel).text = classInstance.levelName
        row.findViewById<TextView>(R.id.centerNameLabel).text = classInstance.centreName
        val areaLabel = row.findViewById<TextView>(R.id.areaLabel)
        areaLabel.text = area?.name ?: ""
        // Hidden whenever the area name came out empty.
        areaLabel.setHidden(areaLabel.text.isEmpty())

        //activity
        if (classInstance.activityName.isNotEmpty()) {

            row.findViewById<TextView>(R.id.activityLabel).visibility = View.VISIBLE
            // The view is made visible again here because a recycled row may have hidden it for a
            // class with no activity name.
            row.findViewById<TextView>(R.id.activityLabel).text = classInstance.activityName

        } else {

            row.findViewById<TextView>(R.id.activityLabel).visibility = View.GONE
        }

        //staff
        if (classInstance.staffs.isNotEmpty()) {

            // Staff names are joined with ", ", e.g. "Staff: Ann, Bob"; with no staff, the string
            // resource for no allocation is used.
            row.findViewById<TextView>(R.id.staffLabel).text = "Staff: " + classInstance.staffs.map {it.privateName}.joinToString()

        } else {

            row.findViewById<TextView>(R.id.staffLabel).text = "Staff: " + context.resources.getString(R.string.no_staff_allocated)
        }


        // Zero or negative spaces show the too-late text; exactly 1 uses the singular string, and
        // any higher count, e.g. 4, gives "4 " plus the plural string.
        row.findViewById<TextView>(R.id.spotLeftLabel).text = when {

            classInstance.spotsLeft <= 0 -> context.resources.getString(R.string.spot_left_too_late)

            classInstance.spotsLeft == 1 -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spot_left)

            else -> "${classInstance.spotsLeft} " + context.resources.getString(R.string.spots_left)
        }

        // Both listeners capture this bind's classInstance and are replaced on every bind, so a
        // recycled row acts on the class it currently shows.
        row.findViewById<ImageView>(R.id.detailsButton).setOnClickListener {mActivity.classDetailsButtonClicked(it, classInstance)}
        row.findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {mActivity.bookSessionButtonClicked(it, classInstance)}

        // return cell

        return row
    }
}
