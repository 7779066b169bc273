/*
 * Shows the details of one class instance inside BookSessionActivity2 and leads on to
 * SessionConfirmationActivity. onCreate fills the labels from classInstance and from the
 * activity's selected centre. onStudentSelected asks BookSessionAPI about the chosen student and
 * turns the continue button on or off from the reply. continueButtonClicked fetches terms and
 * conditions, then starts SessionConfirmationActivity with the booking data. Both network
 * callbacks switch to the UI thread before touching views or dialogs.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.BookSessionActivity2
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

class SessionDetailsDialog2(val activity: BookSessionActivity2, var classInstance: ClassInstance) : Dialog(activity) {

    /**
     * Index into activity.students, written by onStudentSelected; it starts at 0.
     */
    var selectedStudentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_details)

        findViewById<TextView>(R.id.nameLabel).text = classInstance.levelName

        // getOrNull makes an out-of-range selectedCentreIndex, or a centre with no matching area,
        // yield a null area. Its entry then becomes "", which the fold below skips.
        val area: CentreArea? = UserUtils.centres.getOrNull(activity.selectedCentreIndex)?.areas?.find { it.id == classInstance.centreAreaId }
        val classDetails = arrayListOf(
                classInstance.centreName,
                area?.name ?: "",
                classInstance.activityName,
                classInstance.program,
                classInstance.levelName,
                "${classInstance.startTimeString} - ${classInstance.endTimeString}, ${classInstance.dateString}"
        )
        // Non-empty entries joined by newlines, none after an entry equal to the last one
        val classDetailsLabelText = classDetails.fold("") { acc, e -> if (e.isEmpty()) acc else acc + e + if (e == classDetails.last()) "" else "\n" }
        findViewById<TextView>(R.id.classDetailsLabel).text = classDetailsLabelText
        findViewById<TextView>(R.id.descriptionLabel).text = classInstance.levelDescription
        var staffsString = ""
        // Staff names become bullet lines separated by newlines, e.g. staff A and B give " • A\n •
        // B".
        classInstance.staffs.forEachIndexed { i, it ->
            if (i > 0) staffsString += "\n"
            staffsString += " • ${it.name}"
        }
        // An empty staff list shows the no_staff_allocated text instead of a blank label.
        if (staffsString.isEmpty()) staffsString = context.resources.getString(R.string.no_staff_allocated)
        findViewById<TextView>(R.id.staffsLabel).apply {
            text = staffsString
            setHidden(staffsString.isEmpty())
        }

        var priceString = ""
        classInstance.sessionPrices.forEachIndexed { i, it ->
            if (i > 0) {
                priceString += "\n"
            }
            // Locale.UK fixes the decimal separator to '.' whatever the device locale, so a price
            // of 12.5 with symbol "£" gives "£12.50".
            val formattedPrice: String = String.format(Locale.UK, "${activity.currencySymbol}%.2f", it.price)
            priceString += " • ${it.membershipTypeName} - $formattedPrice"
        }
        findViewById<TextView>(R.id.pricesLabel).text = priceString

        findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener { continueButtonClicked() }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener { dismissSafely() }
    }

    /**
     * The button is disabled before any check. It stays disabled if the network is unavailable, if
     * the student is missing or has an id below 1, or while the request runs.
     */
    fun onStudentSelected(position: Int) {
        selectedStudentIndex = position
        setContinueButtonEnabled(false)
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            val student = activity.students.getOrNull(selectedStudentIndex)
            val student_id = student?.id ?: 0
            val class_instance_id = classInstance.id
            if (student_id < 1) return
            val progressDialog: Dialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
            // The callback touches views, so it hops to the UI thread first. The button is enabled
            // only when errorMessage is empty, success is true and e is null. Any other result
            // keeps it disabled and shows an alert: the server message if there is one, otherwise
            // a generic error.
            BookSessionAPI.checkStudentBookedForClass(activity, student_id, class_instance_id) { success, e, errorMessage ->
                activity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (errorMessage.isEmpty()) {
                        if (success && e == null) {
                            setContinueButtonEnabled(true)
                        } else {
                            setContinueButtonEnabled(false)
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        }
                    } else {
                        setContinueButtonEnabled(false)
                        DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    }
                }
            }
        }
    }

    /**
     * Dims the button to half opacity when disabled, so its state shows as well as blocking taps.
     */
    fun setContinueButtonEnabled(enabled: Boolean) {
        findViewById<RoundThemeButton>(R.id.continueButton).isEnabled = enabled
        findViewById<RoundThemeButton>(R.id.continueButton).alpha = if (enabled) 1.0f else 0.5f
    }

    fun continueButtonClicked() {
        // With no students there is nothing to book, so the user is told to add one and no request
        // is made.
        if (activity.students.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_add_student_first).showSafely(activity)
            return
        }
        val progressDialog: Dialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        CommonAPI.fetchTermsAndConditions(activity) { termsAndConditions, e, errorMessage ->
            activity.runOnUiThread {
                progressDialog?.cancelSafely()
                if (errorMessage.isEmpty()) {
                    // A non-null exception with no message still aborts, so the confirmation
                    // screen never opens.
                    if (e != null) {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        return@runOnUiThread
                    }
                    // Picks the terms for this class's centre. If no entry matches or it has no
                    // PDF, an empty URL string is passed on.
                    val termAndCondition = termsAndConditions.find { it.centreId == classInstance.centreId }
                    val termsConditionPdfUrl = termAndCondition?.sessionBookingPdf ?: ""
                    val upfrontClassPrice = classInstance.sessionPrices

                    val bookIntent = Intent(activity, SessionConfirmationActivity::class.java)
                    // All of activity.students is passed, not only the selected one.
                    bookIntent.putExtra(SessionConfirmationActivity.EXTRA_STUDENTS, activity.students)
                    bookIntent.putExtra(SessionConfirmationActivity.EXTRA_CLASS, classInstance)
                    bookIntent.putExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, upfrontClassPrice)
                    bookIntent.putExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION, termsConditionPdfUrl)
                    bookIntent.putExtra(SessionConfirmationActivity.EXTRA_CURRENCY_SYMBOL, activity.currencySymbol)
                    // The dialog is dismissed before the next activity starts, so it does not
                    // remain on top when the user returns.
                    dismissSafely()
                    activity.startActivity(bookIntent)
                } else {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                }
            }
        }
    }
}
