/*
 * Applies a loaded program, activity and level dropdown result to a BookSessionActivity3 on the UI
 * thread, closing the optional progress dialog first. An error message, or else an exception,
 * produces an alert on that same activity. Otherwise the data is stored, the program list and
 * filter settings are built, and the optional callback runs.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class SetupWithDropdownDataCallback(val activity:BookSessionActivity3,val progressDialog: AWProgressDialog?,val callback:(() -> Unit)?): (ArrayList<ProgramDropdown>, ArrayList<ActivityDropdown>, ArrayList<LevelDropdown>, Exception?, String) -> Unit{
    override fun invoke(
        programDropdown: ArrayList<ProgramDropdown>,
        activityDropdown: ArrayList<ActivityDropdown>,
        levelDropdown: ArrayList<LevelDropdown>,
        e: Exception?,
        errorMessage: String,
    ) {
        activity.runOnUiThread {
            //cancel progressDialog
            if(progressDialog != null)
            {
                progressDialog.cancelSafely()
            }
            //make filter options if successful

            if (errorMessage.isNotEmpty()) {
                val dialog = DialogUtils.makeAlertDialog(activity, errorMessage)
                dialog.showSafely(activity)
            } else if (e != null) {
                val errorDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                errorDialog.showSafely(activity)
            } else {
                // Order matters here: the dropdown data is set before the program list view and
                // filter settings are built, and the callback runs only after all three steps.
                activity.setupDropdownData(programDropdown,activityDropdown,levelDropdown)
                activity.setupProgramListView()
                activity.setupFilterSettings()
                //after setting up the dropdown data, run the callback
                callback?.invoke()
            }
        }
    }
}
