/*
 * Handles the result of a dropdown fetch on the UI thread. It first closes the progress dialog.
 * Then it either shows an alert, or stores the programs, activities and levels and runs the
 * optional follow-up. Alerts use the separately passed activity as context, not the session
 * screen.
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

internal class CentreFilterOptionCallback(
    private val sessionActivity: BookSessionActivity2,
    private val progressDialog: AWProgressDialog?,
    private val activity: Activity,
    private val callback: (() -> Unit)?
) : (ArrayList<ProgramDropdown>, ArrayList<ActivityDropdown>, ArrayList<LevelDropdown>, Exception?, String) -> Unit {
    override fun invoke(programs: ArrayList<ProgramDropdown>, activities: ArrayList<ActivityDropdown>, levels: ArrayList<LevelDropdown>, error: Exception?, errorMessage: String) {
        sessionActivity.runOnUiThread {
            progressDialog?.cancelSafely()
            when {
                // A non-empty errorMessage takes precedence over error. The exception is checked
                // only when no message came back.
                errorMessage.isEmpty() -> {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(activity, com.privotra.primelane.R.string.alert_error_occurred).showSafely(activity)
                        // Leaves the block, so neither setupDropdownData nor the callback runs
                        // after a failure.
                        return@runOnUiThread
                    }
                    sessionActivity.setupDropdownData(programs, activities, levels)
                    callback?.invoke()
                }
                else -> DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
            }
        }
    }
}
