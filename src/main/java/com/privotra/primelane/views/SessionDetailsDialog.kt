/*
 * Shows one class instance's details in a dialog and leads the user on to the confirmation screen.
 * onCreate fills the labels from the class instance and from the activity's selected centre, then
 * wires the two buttons. onStudentSelected takes a position into activity.students and turns
 * Continue off at once. It turns Continue back on only when checkStudentBookedForClass reports
 * true with no error. Continue fetches the terms and conditions, then passes the students, class,
 * prices and the PDF to SessionConfirmationActivity.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.primelane.BookSessionActivity
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmationActivity
import com.privotra.primelane.api.BookSessionAPI
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import java.io.Serializable

class SessionDetailsDialog(val activity: BookSessionActivity, var classInstance: ClassInstance) : Dialog(activity){
    /**
     * Position into activity.students of the student last passed to onStudentSelected; 0 until one
     * is picked.
     */
    var selectedStudentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_details)

        findViewById<TextView>(R.id.nameLabel).text = this.classInstance.levelName
        // The area is looked up in the centre the activity has selected, matching the class's
        // centreAreaId; an out-of-range centre index or no matching area gives an empty string,
        // which the loop below drops.
        val areaName = UserUtils.centres.getOrNull(activity.selectedCentreIndex)?.areas?.firstOrNull { it.id == this.classInstance.centreAreaId }?.name.orEmpty()
        val labels = listOf(this.classInstance.centreName, areaName, this.classInstance.program, this.classInstance.activityName, "${this.classInstance.startTimeString} - ${this.classInstance.endTimeString}, ${this.classInstance.dateString}")
        var label = ""
        // Joins the non-empty entries with newlines; the time/date entry is always last and never
        // empty, so the joined text does not end with a newline.
        labels.forEach { l ->
            if (l.isNotEmpty()) {
                label += if (l == labels.last()) {
                    l
                } else {
                    l + "\n"
                }
            }
        }
        findViewById<TextView>(R.id.descriptionLabel).text = label
        var staffs = ""
        // Each staff name becomes its own bulleted line; with no staff, the fixed no-staff string
        // is shown instead.
        classInstance.staffs.forEachIndexed { i, staff ->
            if (i > 0) staffs += "\n"
            staffs += " \u2022 " + staff.name
        }
        if (staffs.isEmpty())
            staffs = context.resources.getString(R.string.no_staff_allocated)
        findViewById<TextView>(R.id.staffsLabel).text = staffs
        findViewById<TextView>(R.id.staffsLabel).setHidden(staffs.isEmpty())

        var pricesText = ""

        classInstance.sessionPrices.forEachIndexed { i, sessionPrice ->
            if (i > 0) pricesText += "\n"
            // Formatting uses the default locale, e.g. a price of 12.5 gives "$12.50" where the
            // decimal separator is a dot.
            pricesText  += " \u2022 " + sessionPrice.membershipTypeName + " - " + String.format("$%.2f", sessionPrice.price)
        }
        findViewById<TextView>(R.id.pricesLabel).text = pricesText
        findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener { continueButtonClicked() }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener { dismiss() }
    }

    fun onStudentSelected(position: Int){
        selectedStudentIndex = position
        var studentId = 0
        val classId = this.classInstance.id

        // Continue is turned off first, so it stays off on every early return below, such as no
        // network or no valid student at that position.
        this.setContinueButtonEnabled(false)

        if (!NetworkUtils.isNetworkAvailable(activity, true)) return

        // An out-of-range position maps to 0, which the next check rejects.
        studentId = activity.students.getOrNull(selectedStudentIndex)?.id ?: 0

        if (studentId < 1) return

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        // The callback does its work inside runOnUiThread because it updates views and shows
        // dialogs.
        BookSessionAPI.checkStudentBookedForClass(activity, studentId, classId) {
            b, throwable, msg ->

            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty message wins over the boolean result and keeps Continue disabled.
                if (msg.isNotEmpty()){
                    setContinueButtonEnabled(false)
                    DialogUtils.makeAlertDialog(activity, msg).showSafely(activity)
                    return@runOnUiThread
                }

                // Continue is enabled only when the check returns true with no throwable; any
                // other outcome shows a generic error.
                if (b && throwable == null) {
                    setContinueButtonEnabled(true)
                }else{
                    setContinueButtonEnabled(false)
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                }
            }
        }
    }

    fun setContinueButtonEnabled(isEnabled: Boolean){
        this.findViewById<RoundThemeButton>(R.id.continueButton).isEnabled = isEnabled
        // The disabled state is also shown as half opacity.
        this.findViewById<RoundThemeButton>(R.id.continueButton).alpha = if (isEnabled) 1.0f else 0.5f
    }

    fun continueButtonClicked(){
        // Booking cannot go on unless the activity has at least one student.
        if (activity.students.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_add_student_first).showSafely(activity)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        CommonAPI.fetchTermsAndConditions(activity){
            termsAndConditions, throwable, msg ->

            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                if (msg.isNotEmpty()){
                    DialogUtils.makeAlertDialog(activity, msg).showSafely(activity)
                    return@runOnUiThread
                }

                if (throwable != null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // Takes the first terms entry for this class's centre; if there is none, the PDF
                // extra is an empty string.
                val termAndCondition = termsAndConditions.firstOrNull { t -> t.centreId == classInstance.centreId }
                val termAndConditionPdf = termAndCondition?.sessionBookingPdf ?: ""

                val upfrontPrices = classInstance.sessionPrices

                val intent = Intent(activity, SessionConfirmationActivity::class.java)
                // Each `as Serializable` cast throws if the object does not implement
                // Serializable.
                intent.putExtra(SessionConfirmationActivity.EXTRA_STUDENTS, activity.students as Serializable)
                intent.putExtra(SessionConfirmationActivity.EXTRA_CLASS, classInstance as Serializable)
                intent.putExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, upfrontPrices as Serializable)
                intent.putExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION, termAndConditionPdf)
                // The dialog is dismissed before the confirmation screen starts, so it is not left
                // showing over the activity.
                dismiss()
                activity.startActivity(intent)
            }
        }
    }
}
