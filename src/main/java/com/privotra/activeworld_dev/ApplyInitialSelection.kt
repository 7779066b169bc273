/*
 * Sets the starting selection on the booking screen, then loads students and class instances. The
 * quick-search path needs all three ids to be positive. Otherwise it tries to match the activity
 * by name, and loading runs in either case.
 */
package com.privotra.activeworld_dev

internal class ApplyInitialSelection(private val activity: BookSessionActivity2) : () -> Unit {
    override fun invoke() {
        if (activity.isFromQuickSearch && activity.quickSearchActivityId > 0 && activity.quickSearchProgramId > 0 && activity.quickSearchLevelId > 0) {
            activity.selectedActivityIndex = activity.activityDropdown.indexOfFirst { it.id == activity.quickSearchActivityId }
            val levelIndex = activity.filteredLevelDropdown.indexOfFirst { it.id == activity.quickSearchLevelId }
            if (levelIndex >= 0) {
                // Marks the Level filter option at the same index as the matched level. Nothing
                // happens if that setting, its options or that index is absent.
                activity.getFilterSettingByName("Level")?.options?.getOrNull(levelIndex)?.isSelected = true
            }
        } else if (activity.preselectedActivityName.isNotEmpty()) {
            activity.selectedActivityIndex = activity.activityDropdown.indexOfFirst { it.name == activity.preselectedActivityName }
        }
        activity.loadStudents()
        activity.loadClassInstances()
    }
}
