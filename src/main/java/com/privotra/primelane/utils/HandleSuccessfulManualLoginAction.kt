/*
 * Runs after a manual login. A customer without a centre is sent to CentresActivity. Everyone else
 * triggers a centre fetch; when it succeeds, the shared centre list and the selected centre are
 * set, the theme is saved and terms are requested, then the dashboard opens and this activity
 * finishes. All screen changes and dialog handling run on the UI thread.
 */
package com.privotra.primelane.utils

import android.app.ProgressDialog
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.CentresActivity
import com.privotra.primelane.DashboardActivity2
import com.privotra.primelane.R
import com.privotra.primelane.api.CentresAPI
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.models.Centre

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class HandleSuccessfulManualLoginAction(
    private val dataJson: JSONObject,
    private val activity: AppCompatActivity,
    private val progressDialog: ProgressDialog?
) : () -> Unit {
    override fun invoke() {
        // Profile and centre id are read once here and captured by both UI-thread blocks below.
        val profile = UserUtils.getProfileFromDataJson(dataJson)
        val centreId = UserUtils.getUserCentreId(profile)

        activity.runOnUiThread(Runnable {
            // A centre id of 0 counts as unbound only for customers; other users with id 0 still
            // go through the centre fetch.
            val isCustomerWithoutCentre = UserUtils.isCustomer(dataJson) && centreId == 0

            if(isCustomerWithoutCentre) {
                // user has no bound centre, so present list of centres for selection
                if(progressDialog != null) {
                    try { progressDialog.cancelSafely() } catch(e: Exception) { e.printStackTrace() }
                }
                val centresActivityIntent = Intent(activity, CentresActivity::class.java)
                activity.finish()
                activity.startActivity(centresActivityIntent)
                return@Runnable
            }

            // begin - fetch centres data
            CentresAPI.fetchCentres(activity) { centres: ArrayList<Centre>, jsonCentres: JSONArray, exception: IOException? ->
                activity.runOnUiThread(Runnable {
                    // On error the fetched lists are ignored and the user stays on this screen
                    // with an alert.
                    if (exception != null) {

                        // dismiss progress dialog
                        if(progressDialog != null) {
                            try { progressDialog.cancelSafely() } catch (e: Exception) { e.printStackTrace() }
                        }
                        // The alert is skipped when the activity is already finishing, because a
                        // dialog cannot be shown over a closing window.
                        if (!activity.isFinishing) { // check if activity is finishing
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        }

                        return@Runnable
                    } else {
                        // begin - set centres data
                        UserUtils.centres.clear()
                        // The list is replaced rather than merged, so it holds only this fetch's
                        // centres.
                        UserUtils.centres.addAll(centres)

                        // begin - set selected centre
                        val selectedCentre = UserUtils.findCentreFromListById(UserUtils.centres, centreId)
                        // If no centre matches centreId, the selected centre, theme and terms stay
                        // untouched, but the dashboard still opens.
                        if (selectedCentre != null) {
                            UserUtils.selectedCentre = selectedCentre
                            // The terms request that follows discards its result, since its
                            // callback does nothing.
                            UserUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                            // fetch terms & conditions
                            CommonAPI.fetchRegisterTermsAndConditions(activity, UserUtils.selectedCentre.id, handleSuccessfulManualLoginTermsCallback)
                        }
                        // end - set selected centre

                        val intent = Intent(activity, DashboardActivity2::class.java)
                        // CLEAR_TOP removes any activities above an existing dashboard in the
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity.startActivity(intent)

                        // dismiss progress dialog
                        if(progressDialog != null) {
                            // The dialog is dismissed only after the dashboard is started, and
                            // before this activity finishes.
                            try { progressDialog.cancelSafely() } catch (e: Exception) { e.printStackTrace() }
                        }
                        activity.finish()
                    }
                    // end - set centres data
                })
            }
            // end - fetch centres data
        })
    }
}
