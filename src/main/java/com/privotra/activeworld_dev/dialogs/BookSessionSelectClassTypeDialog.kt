/*
 * Shows the host's class types as a multiple-choice list with the host's current indices
 * pre-checked. On confirm, it reports the checked indices through onClassTypesSelected. It reuses
 * the select-activity dialog layout. isChanged is set by any row tap or by the select-all button,
 * and it decides whether confirming reports anything; without a change, confirm only closes the
 * dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import com.privotra.activeworld_dev.BookSessionActivity
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.dialog_book_session_select_activity.*

class BookSessionSelectClassTypeDialog(val activity: BookSessionActivity) : Dialog(activity) {
    lateinit var classTypesAdapter: ArrayAdapter<String>
    // Stays false until a row is tapped, so confirming an untouched list leaves the host's
    // selection as it was.
    var isChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_book_session_select_activity)

        // prepare list view
        classTypesAdapter = ArrayAdapter<String>(
            activity,
            android.R.layout.simple_list_item_multiple_choice,
            activity.classTypes
        )
        listView.adapter = classTypesAdapter
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        for (selectedClassTypeIndex in activity.selectedClassTypeIndices) {
            listView.setItemChecked(selectedClassTypeIndex.toInt(), true)
        }
        listView.setOnItemClickListener { _, view, _, _ ->
            isChanged = true
            view.isSelected = !view.isSelected
        }
        // button action
        selectButton.setOnClickListener { selectButtonClicked() }
        selectAllButton.setOnClickListener { selectAllButtonClicked() }
    }

    fun selectButtonClicked() {
        if (isChanged) {
            val selectedClassTypes = ArrayList<String>()
            val selectedClassTypeIndices = ArrayList<Int>()
            val list = listView.checkedItemPositions
            // When no positions are recorded at all, the host receives an empty index list.
            if (list.size() == 0) {
                selectedClassTypes.addAll(activity.classTypes)
            } else {
                // Only entries whose value is true are taken, so a position recorded as unchecked
                // is skipped.
                for (i in 0 until list.size()) {
                    val key = list.keyAt(i)
                    val isChecked = list.valueAt(i)
                    if (isChecked) {
                        selectedClassTypes.add(activity.classTypes[key])
                        selectedClassTypeIndices.add(key)
                    }
                }
            }

            activity.onClassTypesSelected(selectedClassTypeIndices)
        }
        dismissSafely(this)
    }

    fun selectAllButtonClicked() {
        // Checks every row so that the following select call reports all indices, for example 0,
        // 1, 2 for three types.
        for ((index, item) in activity.classTypes.withIndex()) {
            listView.setItemChecked(index, true)
        }
        isChanged = true
        // Reuses the select path, which reports only when isChanged is set.
        selectButtonClicked()
    }


}
