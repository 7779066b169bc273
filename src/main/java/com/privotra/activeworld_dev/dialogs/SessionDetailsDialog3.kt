/*
 * Shows one class session's details in a dialog and lets the user move on to booking it. onCreate
 * fills the labels from the ClassInstance and from the host activity's centre, currency and
 * waitlist settings, then decides whether the continue button shows and what it says.
 * onStudentSelected disables that button, asks BookSessionAPI whether the chosen student may book,
 * and re-enables it only on a clean success. continueButtonClicked hands the class and a waitlist
 * flag back to BookSessionActivity3.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import com.privotra.activeworld_dev.BookSessionActivity3
import com.privotra.activeworld_dev.api.BookSessionAPI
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

class SessionDetailsDialog3(
    val activity: BookSessionActivity3,
    var classInstance: ClassInstance
) : Dialog(activity) {

    /**
     * Index into activity.students of the last student passed to onStudentSelected; starts at 0.
     */
    var selectedStudentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_details)

        val nameLabel = findViewById<TextView>(R.id.nameLabel)
        val classDetailsLabel = findViewById<TextView>(R.id.classDetailsLabel)
        val staffsLabel = findViewById<TextView>(R.id.staffsLabel)
        val descriptionLabel = findViewById<TextView>(R.id.descriptionLabel)
        val pricesLabel = findViewById<TextView>(R.id.pricesLabel)

        nameLabel.text = classInstance.levelName

        // getOrNull gives null for an out-of-range centre index, and a missing centre or an
        // unmatched area id leaves primaryAreaName empty, so it is dropped from the details below.
        val centre = UserUtils.centres.getOrNull(activity.selectedCentreIndex)
        val primaryArea = centre?.areas?.firstOrNull { it.id == classInstance.centreAreaId }
        val primaryAreaName = primaryArea?.name ?: ""

        val names = arrayListOf(
            classInstance.centreName,
            primaryAreaName,
            classInstance.activityName,
            classInstance.program,
            classInstance.levelName,
            "${classInstance.startTimeString} - ${classInstance.endTimeString}, ${classInstance.dateString}"
        )

        // Joins the non-empty entries with newlines. The final time and date entry always contains
        // " - " and ", ", so it is never skipped and no trailing newline is added; any earlier
        // entry equal to that string would also get no newline.
        var text = ""
        for (name in names) {
            if (name.isEmpty()) continue
            text += name
            if (name != names.last()) text += "\n"
        }

        classDetailsLabel.text = text
        descriptionLabel.text = classInstance.levelDescription

        // Show class trainers
        text = "";
        var index = 0;
        // Builds one bulleted line per staff member, with a newline before every entry except the
        // first, e.g. two staff give " • A\n • B".
        classInstance.staffs.forEach { staff ->
            if (index > 0) {
                text += "\n";
            }
            text += " • " + staff.name;
            index++;
        }

        // With no staff, the placeholder string is shown instead of an empty label.
        if (text.isEmpty()) {
            text =
                context.resources.getString(R.string.no_staff_allocated)
        }

        staffsLabel.text = text
        staffsLabel.setHidden(text.isEmpty())

        // Show prices
        text = "";
        index = 0;
        classInstance.sessionPrices.forEach { sessionPrice ->
            if (index > 0) {
                text += "\n";
            }
            // Locale.UK fixes the decimal point and two decimals, so a price of 5.5 with symbol £
            // becomes "£5.50" whatever the device locale.
            val priceString = String.format(
                Locale.UK, "${activity.currencySymbol}%.2f", sessionPrice.price
            );
            text += " • ${sessionPrice.membershipTypeName} - $priceString";
            index++;
        }

        pricesLabel.text = text

        // Setup the continue button
        findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener {
            continueButtonClicked()
        }

        // Setup the cancel button
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely()
        }


        // This first visibility choice is overwritten by the if/else below, which sets visibility
        // in both its branches.
        if (activity.isWaitlistEnabled) {
            findViewById<RoundThemeButton>(R.id.continueButton).visibility = View.VISIBLE
        } else {
            findViewById<RoundThemeButton>(R.id.continueButton).setHidden(
                classInstance.spotsLeft <= 0
            )
        }

        // Waitlist path: waitlist is on for both the activity and the class, and either no spots
        // are left or the pending waitlist badge is 1; e.g. spotsLeft 0 gives the eligibility
        // label.
        if (activity.isWaitlistEnabled && classInstance.isAllowSessionWaitlist && (classInstance.spotsLeft <= 0 || classInstance.pendingWaitlistBadge == 1)
        ) {

            findViewById<RoundThemeButton>(R.id.continueButton).visibility = View.VISIBLE
            if (classInstance.spotsLeft > 0 && classInstance.pendingWaitlistBadge != 1) {
                findViewById<RoundThemeButton>(R.id.continueButton).setText("Continue")
            } else {
                findViewById<RoundThemeButton>(R.id.continueButton).setText("Check Waitlist\nEligibility")
            }
        } else {
            // Normal booking: the button reads Continue and is hidden once spotsLeft drops to 0 or
            // below.
            findViewById<RoundThemeButton>(R.id.continueButton).setText("Continue")
            findViewById<RoundThemeButton>(R.id.continueButton).setHidden(classInstance.spotsLeft <= 0)
        }
    }

    fun onStudentSelected(position: Int) {
        selectedStudentIndex = position
        val student = activity.students.getOrNull(selectedStudentIndex)
        // A missing student gives id 0, which the check below treats as invalid.
        val studentId = student?.id ?: 0
        val classId = classInstance.id

        // Disabling first means every early return below leaves the button disabled until a
        // successful check re-enables it.
        setContinueButtonEnabled(false)

        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
            return
        }

        if (studentId < 1) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

        BookSessionAPI.checkStudentBookedForClass(
            activity,
            studentId,
            classId
        ) { success: Boolean, e: Exception?, errorMessage: String ->

            activity.runOnUiThread {

                // Runs inside runOnUiThread because the button and dialog changes must happen on
                // the UI thread; the spinner is closed first in every outcome.
                progressDialog?.cancelSafely()

                // A non-empty server message takes priority and is shown as is; otherwise only
                // success with no exception enables the button, and any other result shows the
                // generic error alert.
                if (errorMessage.isEmpty()) {
                    if (success && e == null) {
                        setContinueButtonEnabled(true)
                    } else {
                        setContinueButtonEnabled(false)

                        val errorDialog = DialogUtils.makeAlertDialog(
                            activity,
                            R.string.alert_error_occurred
                        )
                        errorDialog.showSafely(
                            activity
                        )
                    }
                } else {
                    setContinueButtonEnabled(false)

                    val errorDialog = DialogUtils.makeAlertDialog(
                        activity,
                        errorMessage
                    )
                    errorDialog.showSafely(
                        activity
                    )
                }
            }

        }

    }

    fun setContinueButtonEnabled(enabled: Boolean) {
        findViewById<RoundThemeButton>(R.id.continueButton).isEnabled = enabled
        // Half alpha marks the disabled state visually alongside isEnabled.
        findViewById<RoundThemeButton>(R.id.continueButton).alpha = if (enabled) 1.0f else 0.5f
    }

    fun continueButtonClicked() {
        var isWaitList = false

        // Only a full class with waitlist enabled books as waitlist; a pending badge alone does
        // not, e.g. spotsLeft 2 with badge 1 gives false.
        if (activity.isWaitlistEnabled && classInstance.spotsLeft <= 0) {
            isWaitList = true
        }

        activity.bookSessionButtonClicked(
            findViewById<RoundThemeButton>(R.id.continueButton),
            classInstance,
            isWaitList
        )
    }
}
