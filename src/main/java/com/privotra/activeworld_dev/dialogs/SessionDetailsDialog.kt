/*
 * Shows the details of one class instance in a dialog and leads the user on to confirm a booking.
 * It fills labels with the class details, the staff and the membership prices. When a student is
 * picked, onStudentSelected disables Continue and asks the server whether that student can book
 * the class. Continue is re-enabled only on a clean success. Continue itself fetches terms and
 * conditions, then hands the students, class, prices, the centre's terms PDF path and the currency
 * symbol to SessionConfirmationActivity. Both network callbacks switch to the UI thread before
 * touching views or dialogs, and the dialog reads centre index, students and currency symbol from
 * the owning activity.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.BookSessionActivity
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
import java.io.Serializable
import java.util.Locale

class SessionDetailsDialog(val activity: BookSessionActivity, var classInstance: ClassInstance) : Dialog(activity) {

    /**
     * Index into activity.students, written by onStudentSelected before the booking check runs.
     */
    var selectedStudentIndex : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_details)

        findViewById<TextView>(R.id.nameLabel).text = classInstance.levelName

        // getOrNull turns an out-of-range centre index into null, so the area name falls back to
        // empty instead of throwing.
        val centre = UserUtils.centres.getOrNull(activity.selectedCentreIndex)
        val area : CentreArea? = centre?.areas?.find { it.id == classInstance.centreAreaId }
        val areaName : String = area?.name ?: ""

        val detailsList : ArrayList<String> = arrayListOf(
            classInstance.centreName,
            areaName,
            classInstance.activityName,
            classInstance.program,
            classInstance.levelName,
            "${classInstance.startTimeString} - ${classInstance.endTimeString}, ${classInstance.dateString}"
        )

        // Joins the non-empty details with newlines; for example, an empty area name gives five
        // lines: centre, activity, program, level, then time and date.
        var detailsString = ""
        for (detail in detailsList) {
            if (detail.isEmpty()) continue
            detailsString += detail

            // The last entry always contains " - " and ", ", so it is never skipped and no
            // trailing newline is added.
            if (detail != detailsList.last()) {
                detailsString += "\n"
            }
        }
        val detailsLabel = findViewById<TextView>(R.id.classDetailsLabel)
        detailsLabel.text = detailsString

        findViewById<TextView>(R.id.descriptionLabel).text = classInstance.levelDescription


        var staffsString = ""
        // One bullet per staff member, separated by newlines; an empty staff list yields an empty
        // string here.
        for ((index, staff) in classInstance.staffs.withIndex()) {
            if (index > 0) staffsString += "\n"
            staffsString += " \u2022 ${staff.name}"
        }
        if (staffsString.isEmpty()) {
            staffsString = context.resources.getString(R.string.no_staff_allocated)
        }

        val staffsLabel = findViewById<TextView>(R.id.staffsLabel)
        staffsLabel.text = staffsString
        staffsLabel.setHidden(staffsString.isEmpty())

        //Prices String
        var pricesString = ""
        for ((index, price) in classInstance.sessionPrices.withIndex()) {
            if (index > 0) pricesString += "\n"

            // Locale.UK fixes the decimal separator to a dot whatever the device locale, so a
            // price of 12.5 with symbol "£" shows as "£12.50".
            var priceString = String.format(Locale.UK, "${activity.currencySymbol}%.2f", price.price)
            pricesString += " \u2022 ${price.membershipTypeName} - $priceString"
        }

        findViewById<TextView>(R.id.pricesLabel).text = pricesString


        findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener {
            continueButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely()
        }
    }

    /**
     * Continue is disabled first, so it stays off when offline, when no valid student is found, or
     * until the server answers.
     */
    fun onStudentSelected(studentIndex : Int) {
        selectedStudentIndex = studentIndex
        setContinueButtonEnabled(false)

        val hasNetwork = NetworkUtils.isNetworkAvailable(activity, true)
        if (!hasNetwork) return

        val student = activity.students.getOrNull(selectedStudentIndex)
        // A missing student maps to id 0, which the check below rejects without a request.
        val studentId = student?.id ?: 0
        val classId = classInstance.id

        if (studentId < 1) return

        // The progress dialog may be null, hence the safe call when cancelling it.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        BookSessionAPI.checkStudentBookedForClass(activity, studentId, classId) { success, error, errorString ->
            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty errorString takes priority and is shown verbatim; otherwise any
                // failure or error object gets the generic message.
                if (errorString.isEmpty()) {
                    if (success && error == null) {
                        //The selected student can be booked for the class
                        setContinueButtonEnabled(true)

                    } else {
                        setContinueButtonEnabled(false)
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                        alertDialog.showSafely(activity)
                    }
                } else {
                    //Error occurred
                    setContinueButtonEnabled(false)
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errorString)
                    alertDialog.showSafely(activity)
                }
            }
        }
    }

    fun setContinueButtonEnabled(enabled : Boolean) {
        val continueButton = findViewById<RoundThemeButton>(R.id.continueButton)
        continueButton.isEnabled = enabled
        // Half opacity is the only visual cue that the button is disabled.
        continueButton.alpha = if (enabled) 1f else 0.5f
    }

    fun continueButtonClicked() {
        // With no students there is nothing to book, so the user is told to add one and no request
        // is made.
        if (activity.students.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_add_student_first)
            alertDialog.showSafely(activity)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        CommonAPI.fetchTermsAndConditions(activity) { termsAndConditions, error, errorString ->
            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorString.isEmpty()) {
                    if (error != null) {
                        // Some Error occurred
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                        alertDialog.showSafely(activity)
                    } else {
                        //Find the terms and conditions of the class's centre
                        val termsAndCondition = termsAndConditions.find { it.centreId == classInstance.centreId }
                        val termsAndConditionsPdfPath = termsAndCondition?.sessionBookingPdf ?: ""

                        val sessionPrices = classInstance.sessionPrices

                        val intent = Intent(activity, SessionConfirmationActivity::class.java)
                        // The casts select the Serializable overload of putExtra for these lists
                        // and the class object.
                        intent.putExtra(SessionConfirmationActivity.EXTRA_STUDENTS, activity.students as Serializable)
                        intent.putExtra(SessionConfirmationActivity.EXTRA_CLASS, classInstance as Serializable)
                        intent.putExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, sessionPrices as Serializable)
                        intent.putExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION, termsAndConditionsPdfPath)
                        intent.putExtra(SessionConfirmationActivity.EXTRA_CURRENCY_SYMBOL, activity.currencySymbol)
                        // The dialog is dismissed before the next screen starts, so it is not left
                        // open behind it.
                        dismissSafely()
                        activity.startActivity(intent)
                    }
                } else {
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errorString)
                    alertDialog.showSafely(activity)
                }
            }
        }
    }
}
