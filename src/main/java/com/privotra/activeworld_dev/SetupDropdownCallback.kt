/*
 * Handles a dropdown fetch result on the UI thread and first closes the progress dialog. On
 * failure it shows an alert on the session screen. On success it stores the dropdown lists, builds
 * the program list and filter settings, and runs the optional callback. Unlike the centre
 * callback, it also builds those views.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely

internal class SetupDropdownCallback(
    private val sessionActivity: BookSessionActivity2,
    private val progressDialog: AWProgressDialog?,
    private val callback: (() -> Unit)?
) : (ArrayList<ProgramDropdown>, ArrayList<ActivityDropdown>, ArrayList<LevelDropdown>, Exception?, String) -> Unit {
    override fun invoke(programs: ArrayList<ProgramDropdown>, activities: ArrayList<ActivityDropdown>, levels: ArrayList<LevelDropdown>, error: Exception?, errorMessage: String) {
        sessionActivity.runOnUiThread {
            progressDialog?.cancelSafely()
            when {
                // A non-empty errorMessage is shown as is. The generic error string is used only
                // when the message is empty but an exception is present.
                errorMessage.isEmpty() -> {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(sessionActivity, com.privotra.primelane.R.string.alert_error_occurred).showSafely(sessionActivity)
                        return@runOnUiThread
                    }
                    sessionActivity.setupDropdownData(programs, activities, levels)
                    // Both view setups run after setupDropdownData, and only on success.
                    sessionActivity.setupProgramListView()
                    sessionActivity.setupFilterSettings()
                    callback?.invoke()
                }
                else -> DialogUtils.makeAlertDialog(sessionActivity, errorMessage).showSafely(sessionActivity)
            }
        }
    }
}
