/*
 * Builds each row of the session-booking list, reading the row's ClassInstance from the activity's
 * classInstances by position rather than from the list handed to the adapter. It looks up the area
 * name through the activity's selected centre, then fills the time, class, staff and spots labels.
 * It chooses between normal booking and waitlist mode, which decides the book button's text and
 * visibility. Both buttons pass their clicks back to BookSessionActivity3 along with the row's
 * instance.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.session_item_view2.view.*
import java.text.SimpleDateFormat

class SessionAdapter3(private val mActivity: BookSessionActivity3, objects: List<ClassInstance>)
    : ArrayAdapter<ClassInstance>(mActivity, 0, objects) {

    val dateFormater = SimpleDateFormat("dd-MM-yyyy")
    val classDateFormater = SimpleDateFormat("EEE\ndd\nMMM")

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is; otherwise the row is inflated with a null root,
        // so any layout params on the layout's root view are not applied.
        val view = convertView ?: LayoutInflater.from(mActivity).inflate(R.layout.session_item_view2, null)
        // Row data comes from the activity's own list, so that list must hold at least as many
        // entries as the adapter's count, or this index throws.
        val instance = mActivity.classInstances[position]

        var matchedCentreArea: CentreArea? = null
        // getOrNull gives null for an out-of-range selectedCentreIndex, and find gives null when
        // no area id matches; either way matchedCentreArea stays null.
        UserUtils.centres.getOrNull(mActivity.selectedCentreIndex)?.let { centre ->
            matchedCentreArea = centre.areas?.find { it.id == instance.centreAreaId }
        }

        view.timeLabel.text = "${instance.startTimeString} - ${instance.endTimeString}"
        (view.durationLabel as TextView).text = "${instance.duration} minutes"
        view.classNameLabel.text = instance.levelName
        view.centerNameLabel.text = instance.centreName
        view.areaLabel.text = matchedCentreArea?.name.orEmpty()
        // A null area name becomes an empty string, so the area label is hidden for rows without a
        // matched area.
        view.areaLabel.setHidden(view.areaLabel.text.isEmpty())
        if (instance.activityName.isNotEmpty()) {
            view.activityLabel.visibility = View.VISIBLE
            view.activityLabel.text = instance.activityName
        } else {
            view.activityLabel.visibility = View.GONE
        }

        if (instance.staffs.isNotEmpty()) {
            // joinToString with no arguments separates the names with ", ".
            view.staffLabel.text = "Staff: " + instance.staffs.map { it.privateName }.joinToString()
        } else {
            view.staffLabel.text = "Staff: " + context.resources.getString(R.string.no_staff_allocated)
        }

        // For spotsLeft -2 or 0 the too-late string is shown, for 1 the text is "1 " plus the
        // singular string, and for 3 it is "3 " plus the plural string.
        view.spotLeftLabel.text =
                if (instance.spotsLeft <= 0) context.resources.getString(R.string.spot_left_too_late)
                else if (instance.spotsLeft == 1) "${instance.spotsLeft} ${context.resources.getString(R.string.spot_left)}"
                else "${instance.spotsLeft} ${context.resources.getString(R.string.spots_left)}"

        // Waitlist mode needs all three conditions. For example, with waitlist enabled, the
        // session allowing it, spotsLeft 2 and pendingWaitlistBadge 1, the row still enters this
        // branch and the book button stays visible.
        if (mActivity.isWaitlistEnabled && instance.isAllowSessionWaitlist && (instance.spotsLeft <= 0 || instance.pendingWaitlistBadge == 1)) {
            // The waiting count is hidden when the session has no waitlist entries.
            view.totalWaitingLabel.setHidden(instance.waitlists.isEmpty())
            view.totalWaitingLabel.text = "Total\nWaiting: ${instance.waitlists.size}"
            view.bookButton.visibility = View.VISIBLE

            if (instance.spotsLeft <= 0 || instance.pendingWaitlistBadge == 1) {
                view.bookButton.text = "Check Waitlist\nEligibility"
            } else {
                view.bookButton.text = "Book"
            }

        } else {
            view.totalWaitingLabel.visibility = View.GONE
            view.bookButton.text = "Book"
            // Outside waitlist mode, a session with no spots left shows no book button at all.
            view.bookButton.setHidden(instance.spotsLeft <= 0)
        }

        // Listeners are set again on every bind, so a recycled row's closures capture this row's
        // instance instead of the one bound earlier.
        view.detailsButton.setOnClickListener { v ->
            mActivity.classDetailsButtonClicked(v, instance)
        }

        view.bookButton.setOnClickListener { v ->
            val isWaitlist: Boolean = if (mActivity.isWaitlistEnabled && instance.isAllowSessionWaitlist && (instance.spotsLeft <= 0 || instance.pendingWaitlistBadge == 1)) {
                true
            } else {
                false
            }
            mActivity.bookSessionButtonClicked(v, instance, isWaitlist)
        }

        return view
    }
}
