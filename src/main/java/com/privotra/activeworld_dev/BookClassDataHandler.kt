/*
 * Reloads the dashboard and then opens the class booking screen when invoked, regardless of the
 * student, billing or error arguments it receives. It posts to the UI thread and calls
 * activity.loadData. In that call's completion it cancels the progress dialog, diverts to
 * token-expiry handling if needed, logs the book-class event with the centre code, and starts
 * BookClassActivity carrying the profile JSON.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely

class BookClassDataHandler(private val activity: DashboardActivity2, private val dialog: AWProgressDialog?) : (ArrayList<Student>?, CustomerBillingDetails?, Exception?, String) -> Unit {
    override  operator fun invoke(
        output: ArrayList<Student>?,
        output2: CustomerBillingDetails?,
        error: Exception?,
        errorMessage: String
    ) {

        // Reload the dashboard data before opening the booking screen
        activity.runOnUiThread {
            activity.loadData {
                // Posted to the UI thread again so the dialog and activity calls below run there,
                // whichever thread loadData completes on.
                activity.runOnUiThread {
                    if(dialog != null){
                        dialog?.cancelSafely()
                    }


                    if (UserUtils.isTokenExpired) {
                        UserUtils.actOnTokenExpired(activity)
                        // The dialog is already cancelled on this path, but the analytics event
                        // and navigation are skipped, leaving UserUtils to handle the expired
                        // token.
                        return@runOnUiThread
                    }

                    FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_BOOK_CLASS, object : HashMap<String, String>() {
                        init {
                            put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                        }
                    })
                    val intent = Intent(activity, BookClassActivity::class.java)

                    intent.putExtra(StudentListActivity.PROFILE_JSON, activity.profileJsonString)
                    activity.startActivity(intent)
                }
            }
        }

    }
}
