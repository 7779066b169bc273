/*
 * Shows a modal picker over the booking screen where the user chooses which student attends a
 * class, and checks each choice with the server before allowing continue. onCreate wires the
 * spinner to viewModel.students through an adapter, then loadStudents refills that shared list
 * from StudentListAPI and refreshes the adapter. Every selection disables continue, and only a
 * positive checkStudentBookedForClass answer enables it again. Continue also requires an age and a
 * date of birth, and otherwise offers to open the details screen. Adding a student uses a reused
 * dialog on tablets or a separate activity on phones.
 */
package com.privotra.activeworld_dev.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.AddStudentActivity
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.StudentDetailsActivity
import com.privotra.activeworld_dev.StudentListActivity
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R
import java.io.Serializable

/**
 * The student selector dialog for booking a class.
 *
 */
class SCSelectStudentDialog : Dialog {

    val viewModel: SessionConfirmationViewModel
    val activity: SessionConfirmationActivity
    /**
     * Position in viewModel.students of the latest spinner pick, starting at 0. Readers use
     * getOrNull, so an index past the end of the list yields no student and the action does
     * nothing.
     */
    var selectedStudentIndex: Int = 0
    /**
     * Set to the selected index when the user leaves to fill in missing student data. A value of
     * -1 means no student has been sent for editing.
     */
    var previousEditedStudentIndex: Int =  - 1
    /**
     * Created on the first tablet add-student tap and then kept, so later taps reuse the same
     * dialog.
     */
    var addStudentDialog: AddStudentDialog? = null

    constructor(activity: SessionConfirmationActivity, viewModel: SessionConfirmationViewModel) : super(activity) {
        this.activity = activity
        this.viewModel = viewModel
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_session_confirmation_select_student)

        // Student spinner.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.setWillSelectSameOption(true)
        // loadStudents changes viewModel.students in place with clear and addAll and then notifies
        // this adapter, so the list instance handed over here stays the one that is updated.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.setAdapter(SCSelectStudentAdapter(this.activity, findViewById<LabelSpinner>(R.id.studentSpinner).spinner, this.viewModel.students))
        findViewById<LabelSpinner>(R.id.studentSpinner).setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onStudentSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Intentionally empty.
            }
        })

        // Buttons
        findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener { continueButtonClicked() }
        findViewById<RoundThemeButton>(R.id.addStudentButton).setOnClickListener { addStudentButtonClicked() }
        // Cancel closes the dialog and also finishes the booking activity, which abandons the
        // whole flow.
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely()
            activity.finish()
        }

        loadStudents()
        // Touching outside cannot close the dialog, so the user can leave only through cancel or
        // continue.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Load the list of students.
     */
    fun loadStudents() {
        // Only the students list is used; the other three callback values are ignored. All updates
        // are posted to the UI thread.
        StudentListAPI.fetchStudents(context) { students, _, _, _ ->
            activity.runOnUiThread {
                // The list is only replaced when a result arrives, so a null result keeps the current rows.
                if (students != null) {
                    viewModel.students.clear()
                    viewModel.students.addAll(students)
                    // The cast throws ClassCastException if the spinner's adapter is not an
                    // ArrayAdapter.
                    val adapter: ArrayAdapter<*> = findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter as ArrayAdapter<*>
                    adapter.notifyDataSetChanged()
                } else {
                    val alertDialog: Dialog = DialogUtils.makeAlertDialog(this.activity, R.string.alert_error_occurred)
                    alertDialog.showSafely(this.activity)
                }
            }
        }
    }

    /**
     * Called after a student is selected from the spinner.
     *
     * @param index The student position.
     */
    fun onStudentSelected(index: Int) {
        selectedStudentIndex = index
        // Continue is disabled before any check, so an approval for the previous pick cannot carry
        // over to this one.
        findViewById<RoundThemeButton>(R.id.continueButton).setEnabled(false)

        // Check network available.
        if(!NetworkUtils.isNetworkAvailable(this.activity, true)) return

        // Check student booked or not.
        val studentId: Int = viewModel.students.getOrNull(selectedStudentIndex)?.id ?: 0
        val classId: Int = viewModel.classInstance?.id ?: 0
        // A missing student or class falls back to 0 above, which skips the check and leaves
        // continue disabled. For example, an empty student list gives studentId 0.
        if (studentId <= 0 || classId <= 0) return
        // The progress dialog is cancelled first thing in the callback, whatever the outcome.
        val dialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
        BookSessionAPI.checkStudentBookedForClass( this.activity, studentId, classId) { isAgreed, exception, errorDetail ->
            this.activity.runOnUiThread {
                dialog?.cancelSafely()

                // There are three outcomes. An empty errorDetail together with isAgreed and no
                // exception enables continue. An empty errorDetail in any other case shows a
                // generic error. A non-empty errorDetail is shown as the alert text. Continue
                // stays disabled in both failure branches.
                if (errorDetail.isEmpty()) {
                    if (isAgreed && exception == null) {
                        findViewById<RoundThemeButton>(R.id.continueButton).setEnabled(true)
                        return@runOnUiThread
                    }

                    findViewById<RoundThemeButton>(R.id.continueButton).setEnabled(false)

                    val alertDialog: Dialog = DialogUtils.makeAlertDialog(this.activity, R.string.alert_error_occurred)
                    alertDialog.showSafely(this.activity)
                } else {
                    findViewById<RoundThemeButton>(R.id.continueButton).setEnabled(false)

                    val alertDialog: Dialog = DialogUtils.makeAlertDialog(this.activity, errorDetail)
                    alertDialog.showSafely(this.activity)
                }
            }
        }
    }

    /**
     * Called when the "continue" button is tapped.
     */
    fun continueButtonClicked() {
        val student: Student? = viewModel.students.getOrNull(selectedStudentIndex)
        val studentId: Int = student?.id ?: 0
        val age: String = student?.age ?: ""
        val dob: String = student?.dob ?: ""
        // With no student, or an id of 0, nothing happens and the dialog stays open.
        if (studentId < 1) return

        // A null age or date of birth has already become "" above, so it also leads to this
        // prompt.
        if (age.isEmpty() || dob.isEmpty()) {
            val message = this.activity.resources.getString(R.string.confirm_fill_student_missing_data)

            // When the user confirms, the selected index is recorded before the details screen
            // opens. The user can then come back and press continue again for the same student.
            val alertDialog: Dialog = DialogUtils.makeConfirmDialog( this.activity, message, ""
            ) { _: DialogInterface, _: Int ->
                previousEditedStudentIndex = selectedStudentIndex
                val intent = Intent(activity, StudentDetailsActivity::class.java)
                intent.putExtra(StudentListActivity.EXTRA_CUSTOMER_BILLING, viewModel.customerBillingDetails as Serializable?)
                intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student as Serializable?)
                activity.startActivity(intent)
            }
            alertDialog.showSafely(this.activity)
            // The method returns without dismissing, so this dialog is still showing when the
            // details screen closes.
            return
        }

        dismissSafely()

        // For example, if student 2 was sent for editing and is still selected,
        // activity.onStudentSelected(2) runs before setSelection(2). For any other index only
        // setSelection runs.
        if (previousEditedStudentIndex == selectedStudentIndex) {
            activity.onStudentSelected(selectedStudentIndex)
        }

        // Copies the choice onto the activity's own studentSpinner, which is a different view from
        // the spinner in this dialog.
        activity.findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(selectedStudentIndex)
    }

    /**
     * Called when the "add student" button is tapped.
     */
    fun addStudentButtonClicked() {
        // Falls back to an empty last name when there is no user data or no value for that key.
        var lastName: String = UserUtils.userDataJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        // Show the add student dialog on tablets, otherwise the add student screen.
        if (Utils.isTablet(this.activity)) {
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this.activity as AppCompatActivity)
                // Cancelling the add-student dialog reloads the list, so a newly added student
                // appears in this spinner.
                addStudentDialog!!.setListener(object : AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(dialog: AddStudentDialog) {
                        loadStudents()
                    }
                })
            } else {
                // On reuse, the fragment's default last name is reset and the dialog is refreshed
                // before it is shown again.
                addStudentDialog!!.addStudentFragment.setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }

            addStudentDialog!!.setDefaultLastName(lastName)
            addStudentDialog!!.showSafely(activity)
        } else {
            // Phones open the add-student screen with the last name as an extra and a slide-up
            // transition.
            val intent = Intent(activity, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }
}
