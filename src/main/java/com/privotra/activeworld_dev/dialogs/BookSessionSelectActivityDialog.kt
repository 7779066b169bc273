/*
 * Lets the user pick one activity from a single-choice list, then applies it to the hosting
 * BookSessionActivity and starts its search. The chosen entry is matched by id against the host's
 * activityDropdown to find the spinner position, so the two lists may differ in order. The select
 * button stays disabled until a row is tapped, and the other button only closes the dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ArrayAdapter
import com.privotra.activeworld_dev.BookSessionActivity
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.dialog_book_session_select_activity.*

class BookSessionSelectActivityDialog(val activity: BookSessionActivity) : Dialog(activity) {
    lateinit var activitiesAdapter: ArrayAdapter<ActivityDropdown>
    // Position in activities of the last tapped row. It is read only after a tap has enabled the
    // select button.
    var selectedActivityIndex = 0
    val activities = ArrayList<ActivityDropdown>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_book_session_select_activity)

        // prepare list view
        activitiesAdapter = ArrayAdapter<ActivityDropdown>(
            activity,
            android.R.layout.simple_list_item_single_choice,
            activities
        )
        listView.adapter = activitiesAdapter
        listView.setOnItemClickListener { _, view, position, _ ->
            view.isSelected = true
            onActivitySelected(position)
        }

        // button action
        selectButton.setOnClickListener { selectButtonClicked() }
        selectAllButton.setOnClickListener { dismissSafely(this) }

        // nothing is selected until the user picks an activity
        selectButton.isEnabled = false
    }

    fun onActivitySelected(position: Int) {
        selectedActivityIndex = position

        selectButton.isEnabled = true
    }

    fun selectButtonClicked() {
        // An out-of-range index gives -1, and ids below 1 count as no choice, so the dialog stays
        // open.
        val activityId = activities.getOrNull(selectedActivityIndex)?.id ?: -1
        if (activityId < 1) return

        var index = -1
        var i = 0
        // Finds the host position by id: chosen id 7 in host ids [3, 7, 9] gives index 1. With no
        // match, index stays -1 and the method returns below.
        for (activityDropdown in activity.activityDropdown) {
            if (activityDropdown.id == activityId) {
                index = i
                break
            }
            i += 1
        }

        if (index < 0 || index >= activity.activityDropdown.size) return

        // The spinner is moved before the host selection and search are updated, and the dialog
        // closes last.
        activity.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(index)
        activity.selectActivity(index)
        activity.searchButtonClicked()
        dismissSafely(this)
    }
}
