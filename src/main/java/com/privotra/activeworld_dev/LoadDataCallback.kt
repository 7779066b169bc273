package com.privotra.activeworld_dev

/**
 * Applies any quick-search or preselected activity choice, then always loads students and class
 * instances, whichever branch ran.
 */
class LoadDataCallback(private val activity: BookSessionActivity3) : () -> Unit {


    override fun invoke() {
        //set selected activity index and level if quick search mode is on and all quick search ids are set
        if (activity.isFromQuickSearch && activity.quickSearchActivityId > 0 && activity.quickSearchProgramId > 0 && activity.quickSearchLevelId > 0)
        {
            //find index of the activity dropdown item matching the quick search activity id
            activity.selectedActivityIndex = activity.activityDropdown.indexOfFirst { itemMapping -> activity.quickSearchActivityId == itemMapping.id }


            //find index of the level dropdown item matching the quick search level id
            val selectedLevelIndex = activity.filteredLevelDropdown.indexOfFirst{ itemMapping -> activity.quickSearchLevelId == itemMapping.id}

            // indexOfFirst gives -1 when no level id matches, so no level option is selected;
            // selectedActivityIndex likewise becomes -1 for an unmatched activity.
            if(selectedLevelIndex >= 0)
            {

                //select the level option
                val levelFilterSetting = activity.getFilterSettingByName("Level")

                if(levelFilterSetting != null)
                {
                    // Uses the filteredLevelDropdown index on the Level options, so both lists
                    // must share order; getOrNull skips a too-short list.
                    levelFilterSetting.options?.getOrNull(selectedLevelIndex)?.isSelected = true
                }
            }





        } else if (activity.preselectedActivityName.isNotEmpty()) {
            activity.selectedActivityIndex = activity.activityDropdown.indexOfFirst{ itemMapping -> activity.preselectedActivityName == itemMapping.name}


        }

        activity.loadStudents()
        activity.loadClassInstances()
    }

}
