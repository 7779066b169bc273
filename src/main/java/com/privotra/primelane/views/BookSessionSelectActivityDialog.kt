/*
 * Lets the user pick one entry from a single-choice list of ActivityDropdown items and applies it
 * to the owning BookSessionActivity. The adapter is built over the activities list in onCreate.
 * Tapping a row stores its index and enables Select. Select finds the chosen id's position in the
 * activity's activityDropdown, moves the spinner there, selects that entry, runs a search and
 * dismisses.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.BookSessionActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ActivityDropdown

class BookSessionSelectActivityDialog(val activity: BookSessionActivity) : Dialog(activity) {

    var selectedActivityIndex: Int = 0
    val activities : ArrayList<ActivityDropdown> = ArrayList()
    lateinit var activitiesAdapter: ArrayAdapter<ActivityDropdown>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_book_session_select_activity)

        activitiesAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, activities)

        findViewById<ListView>(R.id.listView).adapter = activitiesAdapter

        findViewById<ListView>(R.id.listView).setOnItemClickListener { _: AdapterView<*>, view: View, i: Int, _: Long ->
            view.isSelected = true
            onActivitySelected(i)
        }

        findViewById<RoundThemeButton>(R.id.selectButton).setOnClickListener { selectButtonClicked() }
        // The select-all button only dismisses the dialog and leaves the activity's current
        // selection unchanged.
        findViewById<RoundThemeButton>(R.id.selectAllButton).setOnClickListener { dismiss() }

        // Select stays disabled until a row is tapped, so the default index 0 cannot be submitted
        // unchosen.
        findViewById<RoundThemeButton>(R.id.selectButton).isEnabled = false
    }

    fun onActivitySelected(position: Int) {
        selectedActivityIndex = position
        findViewById<RoundThemeButton>(R.id.selectButton).isEnabled = true
    }

    fun selectButtonClicked() {
        // An out-of-range index yields -1. That, like any id below 1, makes the click do nothing.
        val activityId = activities.getOrNull(selectedActivityIndex)?.id ?: -1
        if (activityId < 1) {
            return
        }

        // Rows here need not line up with activityDropdown, so the match is by id. For example, id
        // 7 at row 0 here but index 3 in the dropdown sets the spinner to 3. The lambda's activity
        // parameter shadows the property, hence this.activity.
        activity.activityDropdown.forEachIndexed { index, activity ->
            if (activity.id == activityId) {
                if (index >= 0 && index < this.activity.activityDropdown.size) {
                    this.activity.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(index)
                    this.activity.selectActivity(index)
                    this.activity.searchButtonClicked()
                    dismiss()
                }
                // Only the first matching id is applied. With no match, the dialog stays open.
                return
            }
        }
    }
}
