/*
 * Runs the book-session search, first restoring quick-search choices when the activity was opened
 * from a quick search. When all three quick-search ids are positive, it finds each id's position
 * in the activity, filtered program and filtered level dropdown lists, in that order. It stores
 * each position in the activity's matching selected-index field and sets the matching spinner to
 * it. The search itself always runs at the end.
 */
package com.privotra.activeworld_dev

import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

/**
 * Being a () -> Unit, an instance can be passed wherever a no-argument callback is expected and
 * run as a plain function call.
 */
internal class BookSessionQuickSearchAction(private val bookSessionActivity: BookSessionActivity) :
    () -> Unit {

    override fun invoke() {
        // From Quick Search
        if (bookSessionActivity.isFromQuickSearch) {
            // Select the Activity from the spinner
            if (bookSessionActivity.quickSearchActivityId > 0 &&
                bookSessionActivity.quickSearchProgramId > 0 &&
                bookSessionActivity.quickSearchLevelId > 0
            ) {
                // Linear scan for the first entry whose id matches. For example, ids [4, 7, 9]
                // with quick-search id 7 give index 1.
                var i = 0
                // Stays -1 when no entry matches, and that value is passed to setSelection
                // unchanged.
                bookSessionActivity.selectedActivityIndex = -1
                for (activityDropdown in bookSessionActivity.activityDropdown) {
                    if (bookSessionActivity.quickSearchActivityId == activityDropdown.id) {
                        bookSessionActivity.selectedActivityIndex = i
                        break
                    }
                    i++
                }
                bookSessionActivity
                    .findViewById<LabelSpinner>(R.id.activitySpinner)
                    .spinner.setSelection(bookSessionActivity.selectedActivityIndex)

                // Select the Program from the spinner
                var index = 0
                // Same scan over the filtered program list, with the same -1 result when nothing
                // matches.
                bookSessionActivity.selectedProgramIndex = -1
                for (programDropdown in bookSessionActivity.filteredProgramDropdown) {
                    if (bookSessionActivity.quickSearchProgramId == programDropdown.id) {
                        bookSessionActivity.selectedProgramIndex = index
                        break
                    }
                    index++
                }
                bookSessionActivity
                    .findViewById<LabelSpinner>(R.id.programSpinner)
                    .spinner.setSelection(bookSessionActivity.selectedProgramIndex)

                // Select the Level from the spinner
                var j = 0
                // Same scan over the filtered level list.
                bookSessionActivity.selectedLevelIndex = -1
                for (levelDropdown in bookSessionActivity.filteredLevelDropdown) {
                    if (bookSessionActivity.quickSearchLevelId == levelDropdown.id) {
                        bookSessionActivity.selectedLevelIndex = j
                        break
                    }
                    j++
                }
                bookSessionActivity
                    .findViewById<LabelSpinner>(R.id.levelSpinner)
                    .spinner.setSelection(bookSessionActivity.selectedLevelIndex)
            }
        }
        // Outside the quick-search branch, so the search runs whether or not any spinner was
        // preset.
        bookSessionActivity.searchButtonClicked()
    }

}
