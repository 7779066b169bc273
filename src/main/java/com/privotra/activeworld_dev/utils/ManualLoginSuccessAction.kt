/*
 * Finishes a manual login by routing away from the current activity based on the login response in
 * dataJson. On the UI thread, a customer with a positive centre id, or any non-customer, fetches
 * centres. The fetched list replaces UserUtils.centres, the matching centre becomes
 * UserUtils.selectedCentre with its theme saved, and then DashboardActivity4 opens and this
 * activity finishes. A customer without a positive centre id goes to CentresActivity instead. The
 * optional progress dialog is cancelled before each navigation and on a fetch error, which keeps
 * the user on this screen with an alert.
 */
package com.privotra.activeworld_dev.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.CentresActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Centre
import com.privotra.primelane.R
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument action is expected
 * and run through invoke(); it holds the activity it navigates from and later finishes.
 */
class ManualLoginSuccessAction(
    private val dataJson: JSONObject,
    private val activity: AppCompatActivity,
    private val progressDialog: AWProgressDialog?
) : () -> Unit {
    override operator fun invoke() {
        activity.apply {
            // Profile and centre id are read before switching to the UI thread; only an id above
            // zero counts as an assigned centre in the branch below.
            val userProfile = UserUtils.getProfileFromDataJson(dataJson)
            val centreId = UserUtils.getUserCentreId(userProfile)
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so the dialogs and navigation happen on the main thread.
            runOnUiThread {
                if (UserUtils.isCustomer(dataJson)) {
                    // For example, a customer with centre id 7 fetches centres and goes to the
                    // dashboard, while one with id 0 picks a centre on CentresActivity.
                    if (centreId > 0) {
                        // centresJson is not read here; the result is wrapped in runOnUiThread
                        // again so its UI work runs on the main thread whichever thread delivers
                        // it.
                        CentresAPI.fetchCentres(this@apply) { centreList: ArrayList<Centre>, centresJson: JSONArray, e: IOException? ->
                            runOnUiThread {
                                // A fetch error dismisses progress, shows an alert while the
                                // activity is still alive and stays on this screen without
                                // navigating.
                                if (e != null) {
                                    if (progressDialog != null) {
                                        // Any exception from cancelling is printed and swallowed,
                                        // so the alert below still gets shown.
                                        try {
                                            progressDialog.cancelSafely()
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }
                                    }
                                    if (!isFinishing) {
                                        DialogUtils.makeAlertDialog(
                                            this@apply,
                                            R.string.alert_error_occurred
                                        ).showSafely(this@apply)
                                    }
                                    return@runOnUiThread
                                }
                                // The shared list is cleared before refilling, so centres from an
                                // earlier fetch do not linger beside the new ones.
                                UserUtils.centres.clear()
                                UserUtils.centres.addAll(centreList)
                                // If no fetched centre has centreId, selectedCentre and the saved
                                // theme stay as they were, yet the dashboard still opens.
                                val userCentre = UserUtils.findCentreFromListById(
                                    UserUtils.centres,
                                    centreId
                                )
                                if (userCentre != null) {
                                    UserUtils.selectedCentre = userCentre
                                    // The theme is stored against the current base URL, using the
                                    // centre just assigned.
                                    AppConfigUtils.saveCentreTheme(
                                        NetworkUtils.getBaseUrl(),
                                        UserUtils.selectedCentre.logoUrl,
                                        UserUtils.selectedCentre.color
                                    )
                                    // Navigation below does not wait for this request to complete.
                                    CommonAPI.fetchRegisterTermsAndConditions(
                                        this@apply,
                                        UserUtils.selectedCentre.id,
                                        { termsAndConditionsUrl: String, onboardingDocumentUrl: String, error: IOException?, errMsg: String ->

                                        })
                                }
                                val intent = Intent(this@apply, DashboardActivity4::class.java)
                                // If a dashboard is already in the task, CLEAR_TOP removes the
                                // activities above it.
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                                this@apply.startActivity(intent)
                                if (progressDialog != null) {
                                    try {
                                        progressDialog.cancelSafely()
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                                // Finishing after starting the dashboard takes this screen off the
                                // back stack, so Back does not return to it.
                                finish()
                            }
                        }
                    } else {
                        // The dialog is cancelled before leaving, since nothing else on this path
                        // dismisses it.
                        if (progressDialog != null) {
                            try {
                                progressDialog.cancelSafely()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // Redirect to centre select screen
                        val intent = Intent(this@apply, CentresActivity::class.java)
                        // finish() only marks this activity for closing, so starting
                        // CentresActivity right after it still works; no intent flags are added
                        // here.
                        this@apply.finish()
                        this@apply.startActivity(intent)
                    }
                } else {
                    // Non-customers fetch centres whatever centreId is, so an id of 0, or one not
                    // in the list, leaves selectedCentre unchanged before the dashboard opens.
                    CentresAPI.fetchCentres(this@apply) { centreList: ArrayList<Centre>, centresJson: JSONArray, e: IOException? ->
                        runOnUiThread {
                            // Same error handling as the customer path: cancel progress, alert if
                            // the activity is not finishing, and stay on this screen.
                            if (e != null) {
                                if (progressDialog != null) {
                                    try {
                                        progressDialog.cancelSafely()
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                                if (!isFinishing) {
                                    DialogUtils.makeAlertDialog(
                                        this@apply,
                                        R.string.alert_error_occurred
                                    ).showSafely(this@apply)
                                }
                                return@runOnUiThread
                            }
                            UserUtils.centres.clear()
                            UserUtils.centres.addAll(centreList)
                            val userCentre = UserUtils.findCentreFromListById(
                                UserUtils.centres,
                                centreId
                            )
                            if (userCentre != null) {
                                UserUtils.selectedCentre = userCentre
                                AppConfigUtils.saveCentreTheme(
                                    NetworkUtils.getBaseUrl(),
                                    UserUtils.selectedCentre.logoUrl,
                                    UserUtils.selectedCentre.color
                                )
                                CommonAPI.fetchRegisterTermsAndConditions(
                                    this@apply,
                                    UserUtils.selectedCentre.id,
                                    { termsAndConditionsUrl: String, onboardingDocumentUrl: String, error: IOException?, errMsg: String ->

                                    })
                            }
                            // From here on the steps match the customer path: open the dashboard,
                            // cancel progress, then finish.
                            val intent = Intent(this@apply, DashboardActivity4::class.java)
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                            this@apply.startActivity(intent)
                            if (progressDialog != null) {
                                try {
                                    progressDialog.cancelSafely()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            finish()
                        }
                    }
                }
            }
        }
    }
}
