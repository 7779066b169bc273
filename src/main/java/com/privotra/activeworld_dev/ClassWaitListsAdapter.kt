/*
 * Binds one wait-list row per position for ClassWaitListActivity. Labels are filled from that
 * activity's filteredWaitlists rather than from the list handed to this adapter. Remove taps go
 * back to the activity along with the row's WaitList.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.toOrdinal
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class ClassWaitListsAdapter(
    private val mActivity: ClassWaitListActivity,
    objects: List<WaitList>
) :
    ArrayAdapter<WaitList>(mActivity, 0, objects) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, and a fresh row is inflated only when none is
        // offered.
        var row = view
        if (row == null) {
            row = LayoutInflater.from(mActivity).inflate(R.layout.class_waitlist_item_view, null)
        }
        // When filteredWaitlists has no entry at this position, the row is returned untouched, so
        // a recycled row keeps its old text.
        mActivity.filteredWaitlists.getOrNull(position)?.let {
            row?.findViewById<TextView>(R.id.levelNameLabel)?.text = it.levelName
            row?.findViewById<TextView>(R.id.programNameLabel)?.text = it.programName
            row?.findViewById<TextView>(R.id.centreNameLabel)?.text = it.centreName
            row?.findViewById<TextView>(R.id.centreAreaLabel)?.text = "Area: " + it.centreAreaName
            row?.findViewById<TextView>(R.id.activityNameLabel)?.text = it.activityName
            row?.findViewById<TextView>(R.id.studentNameLabel)?.text = it.studentName
            row?.findViewById<TextView>(R.id.waitingPositionLabel)?.text =
                it.rank.toOrdinal() + " on Waitlist"
            row?.findViewById<TextView>(R.id.timeLabel)?.text =
                it.day + "\n" + it.startTime + " - " + it.endTime
            // The listener is replaced on every bind, so a recycled row's button acts on the item
            // now shown and not on an earlier one.
            row?.findViewById<RoundThemeButton>(R.id.removeWaitlistButton)?.setOnClickListener { view ->
                mActivity.removeWaitlistButtonClicked(view, it)
            }
        }
        return row!!
    }
}
