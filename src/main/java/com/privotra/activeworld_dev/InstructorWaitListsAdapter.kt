/*
 * Renders one row per waitlist entry, showing the level, program, centre, activity, student, rank
 * and time. The row count comes from the list given to ArrayAdapter, but each row's data is read
 * by position from the activity's waitlists, so the two lists must line up. A recycled row is
 * reused when supplied, otherwise a new one is inflated. Tag views then show the mail and booking
 * status, and the details button hands the entry back to the activity.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.toOrdinal
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class InstructorWaitListsAdapter(private val mActivity: InstructorWaitListActivity,
                                 objects: List<WaitList>
) : ArrayAdapter<WaitList>(mActivity, 0, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var inflatedView = convertView
        if (inflatedView == null) {
            inflatedView = LayoutInflater.from(mActivity).inflate(R.layout.instructor_waitlist_item_view, null)
        }
        // If waitlists is shorter than the adapter's list, the row is returned unfilled and keeps
        // whatever it showed before.
        val item = mActivity.waitlists.getOrNull(position) ?: return inflatedView!!
        inflatedView!!.findViewById<TextView>(R.id.levelNameLabel).text = item.levelName
        inflatedView.findViewById<TextView>(R.id.programNameLabel).text = item.programName
        inflatedView.findViewById<TextView>(R.id.centreNameLabel).text = item.centreName
        inflatedView.findViewById<TextView>(R.id.centreAreaLabel).text = item.centreAreaName
        inflatedView.findViewById<TextView>(R.id.activityNameLabel).text = item.activityName
        inflatedView.findViewById<TextView>(R.id.studentNameLabel).text = item.studentName
        // The rank's toOrdinal text is followed by a fixed English suffix, not a string resource.
        inflatedView.findViewById<TextView>(R.id.waitingPositionLabel).text = item.rank.toOrdinal() + " on Waitlist"
        inflatedView.findViewById<TextView>(R.id.timeLabel).text = item.day + " " + item.startTime + " - " + item.endTime

        // Mail sent status
        val noMailSent = inflatedView.findViewById<TextTagView>(R.id.noMailSentTagView)
        // Exactly one mail tag is visible: a count of 0 shows the not-sent tag, and a count of 1
        // or more shows the sent tag.
        noMailSent.setHidden(item.mailSentCount >= 1)
        val mailSentTag = inflatedView.findViewById<TextTagView>(R.id.mailSentTagView)
        mailSentTag.setHidden(item.mailSentCount < 1)

        // Book Slot Status
        val book_not_done = inflatedView.findViewById<TextTagView>(R.id.notBookedTagView)
        // Both booking tags are hidden when either allowed booking time is empty. Otherwise
        // isSlotBooked picks the booked or the not-booked tag.
        book_not_done.setHidden(item.isSlotBooked || item.allowBookStartTime.isEmpty() || item.allowBookEndTime.isEmpty())
        val book_done = inflatedView.findViewById<TextTagView>(R.id.bookedTagView)
        book_done.setHidden(!item.isSlotBooked || item.allowBookStartTime.isEmpty() || item.allowBookEndTime.isEmpty())

        // The listener is reassigned on each call, so a recycled row reports the current entry to
        // detailsButtonClicked.
        inflatedView.findViewById<RoundThemeButton>(R.id.detailsButton)
            .setOnClickListener { view -> mActivity.detailsButtonClicked(view, item) }

        return inflatedView
    }
}
