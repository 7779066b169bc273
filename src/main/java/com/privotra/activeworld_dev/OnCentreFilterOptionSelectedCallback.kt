/*
 * Takes the result of a dropdown data load and applies it to a BookSessionActivity3 on the UI
 * thread. It closes the progress dialog first, if one was given, then picks one outcome. A
 * non-empty error message is shown as an alert. Otherwise a non-null exception shows a generic
 * error alert. Otherwise the program, activity and level lists go to setupDropdownData and the
 * optional callback runs afterwards. Alerts appear on hostActivity, which may be a different
 * Activity from the one whose data is updated.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class OnCentreFilterOptionSelectedCallback(val activity:BookSessionActivity3,val progressDialog: AWProgressDialog?,val hostActivity: Activity,val callback:(() -> Unit)?): (ArrayList<ProgramDropdown>,
                                                                                                                                             ArrayList<ActivityDropdown>,
                                                                                                                                             ArrayList<LevelDropdown>,
                                                                                                                                             Exception?,
                                                                                                                                             String) -> Unit{
    override fun invoke(
        programDropdown: ArrayList<ProgramDropdown>,
        activityDropdown: ArrayList<ActivityDropdown>,
        levelDropdown: ArrayList<LevelDropdown>,
        e: Exception?,
        errorMessage: String,
    ) {
        // Dialog and dropdown work is posted to the UI thread: runOnUiThread runs the block at
        // once when already on it and queues it otherwise.
        activity.runOnUiThread {
            //cancel progressDialog
            if(progressDialog != null)
            {
                progressDialog.cancelSafely()
            }
            //make filter options if successful

            if (errorMessage.isNotEmpty()) {
                // The error message is checked before the exception, so when both are set only the
                // message text is shown.
                val dialog = DialogUtils.makeAlertDialog(hostActivity, errorMessage)
                dialog.showSafely(hostActivity)
            } else if (e != null) {
                val errorDialog = DialogUtils.makeAlertDialog(hostActivity, R.string.alert_error_occurred)
                errorDialog.showSafely(hostActivity)
            } else {
                // The callback runs only on this success path, never after an error alert.
                activity.setupDropdownData(programDropdown,activityDropdown,levelDropdown)
                //after setting up the dropdown data, run the callback
                callback?.invoke()
            }
        }
    }
}
