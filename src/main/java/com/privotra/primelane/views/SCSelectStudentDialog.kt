/*
 * Lets the user pick which of their students a session is for, in a dialog shown over
 * SessionConfirmationActivity. Students are fetched into the shared viewModel.students list, which
 * also backs the spinner. Each selection runs a booking check for the view model's class, and that
 * check decides whether Continue is enabled. Continue then either sends the user to fill in a
 * missing age or birth date, or closes the dialog and passes the chosen index to the activity's
 * own student spinner.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.AddStudentActivity
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmationActivity
import com.privotra.primelane.StudentDetailsActivity
import com.privotra.primelane.StudentListActivity
import com.privotra.primelane.api.BookSessionAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel
import kotlinx.android.synthetic.main.dialog_session_confirmation_select_student.*

class SCSelectStudentDialog(
    val activity: SessionConfirmationActivity,
    val viewModel: SessionConfirmationViewModel)
    : Dialog(activity) {

    // Created on the first add-student tap on a tablet and reused afterwards, so its cancel
    // listener is attached only once.
    var addStudentDialog: AddStudentDialog? = null
    // Index into viewModel.students. It starts at 0 and is updated on every spinner selection,
    // whether or not the booking check later passes.
    var selectedStudentIndex = 0
    // Index of the student last sent to StudentDetailsActivity; -1 means no student has been sent.
    var previousEditedStudentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_confirmation_select_student)

        studentSpinner.spinner.willSelectSameOption = true
        // The adapter wraps viewModel.students itself, so loadStudents only has to change that
        // list and notify the adapter.
        studentSpinner.spinner.adapter = MaterialSpinnerAdapter(activity, studentSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.students)
        studentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onStudentSelected(position)
            }
        })

        continueButton.setOnClickListener { continueButtonClicked() }
        addStudentButton.setOnClickListener { addStudentButtonClicked() }
        // Cancelling closes the whole confirmation activity, not just this dialog.
        cancelButton.setOnClickListener {
            dismiss()
            activity.finish()
        }

        // The fetch runs once per onCreate and again from the tablet add-student dialog's cancel
        // callback.
        loadStudents()
    }
    fun loadStudents() {
        StudentListAPI.fetchStudents(context) { list, _, _, _ ->
            activity.runOnUiThread {
                // The list is cleared even when the callback gives no list, and the adapter is
                // notified only when a list arrives.
                viewModel.students.clear()
                list?.let {
                    viewModel.students.addAll(it)
                    (studentSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
                }
            }
        }
    }
    fun onStudentSelected(position: Int) {
        selectedStudentIndex = position
        // Continue starts disabled and only a passing booking check enables it, so every early
        // return below, including no network, leaves it off.
        continueButton.isEnabled = false
        if (!NetworkUtils.isNetworkAvailable(activity, true)) { return }
        // A missing student or class falls back to 0, which fails the >= 1 test. For example, with
        // an empty list, position 0 gives getOrNull null, then id 0, and no request is made.
        val studentId = viewModel.students.getOrNull(selectedStudentIndex)?.id ?: 0
        val classId = viewModel.classInstance?.id ?: 0
        if (studentId >= 1 && classId >= 1) {
            val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)
            BookSessionAPI.checkStudentBookedForClass(activity, studentId, classId) { response, error, messageError ->
                activity.runOnUiThread {
                    dialog?.cancelSafely()
                    // A message error takes precedence over the response and is shown to the user
                    // as given.
                    if (messageError.isNotEmpty()) {
                        continueButton.isEnabled = false
                        DialogUtils.makeAlertDialog(activity, messageError).showSafely(activity)
                        return@runOnUiThread
                    }
                    // Continue is enabled only when the API answers true with no error; false or
                    // any error shows a generic alert instead.
                    if (response && error == null) {
                        continueButton.isEnabled = true
                    } else {
                        continueButton.isEnabled = false
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    }
                }
            }
        }
    }
    fun continueButtonClicked() {
        val student = viewModel.students.getOrNull(selectedStudentIndex)
        val studentId = student?.id ?: 0
        val studentAge = student?.age ?: ""
        val studentDob = student?.dob ?: ""
        // Without a valid id the tap does nothing.
        if (studentId < 1) { return }

        // An empty age or birth date blocks continuing. Confirming the prompt opens
        // StudentDetailsActivity for that student with the billing details, and this dialog stays
        // open.
        if (studentAge.isEmpty() || studentDob.isEmpty()) {
            val message = activity.resources.getString(R.string.confirm_fill_student_missing_data)
            DialogUtils.makeConfirmDialog(activity, message, "") { _, _ ->
                previousEditedStudentIndex = selectedStudentIndex
                val intent = Intent(activity, StudentDetailsActivity::class.java)
                intent.putExtra(StudentListActivity.EXTRA_CUSTOMER_BILLING, viewModel.customerBillingDetails)
                intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
                activity.startActivity(intent)
            }.showSafely(activity)
            return
        }

        dismiss()
        // A student that was sent for editing is also passed to the activity directly through
        // activity.onStudentSelected, in addition to the spinner selection below.
        if (previousEditedStudentIndex == selectedStudentIndex) {
            activity.onStudentSelected(selectedStudentIndex)
        }
        // Sets the activity's own studentSpinner, found by id, to the same index as is, so both
        // spinners must list students at the same positions.
        activity.findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(selectedStudentIndex)
    }
    fun addStudentButtonClicked() {
        // The user's stored last name, or an empty string, prefills the new student's last name.
        val lastName = UserUtils.getUserDataJson()?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        // Tablets get an in-place dialog. Other devices open AddStudentActivity, and on that path
        // this dialog does not reload its list.
        if (Utils.isTablet(activity)) {
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(activity as AppCompatActivity)
                addStudentDialog!!.setListener(object : AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(dialog: AddStudentDialog) {
                        loadStudents()
                    }
                })
            } else {
                // On reuse, the fragment's default name is reset and the dialog is refreshed
                // before it is shown again.
                addStudentDialog!!.addStudentFragment.setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }
            addStudentDialog!!.setDefaultLastName(lastName)
            addStudentDialog!!.showSafely(activity)
        } else {
            val intent = Intent(activity, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }
}
