/*
 * Shows one student's name and age in a dialog and lets the user choose a birth date with a date
 * picker. The student must be assigned before the dialog is created, because onCreate reads it
 * only once. Each picked date is clamped to the current moment, written to dobField and turned
 * into the age shown in ageLabel. Save then checks that a student and a date are present.
 */
package com.privotra.primelane.views

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmationActivity
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel
import kotlinx.android.synthetic.main.dialog_session_confirmation_set_student_dob.*
import java.util.Calendar

class SCSetStudentDobDialog(val activity: SessionConfirmationActivity, val viewModel: SessionConfirmationViewModel) : Dialog(activity) {
    var addStudentDialog: AddStudentDialog? = null
    /**
     * Built on the first tap of the date field and then kept, so later taps reopen it on its last
     * picked date instead of re-reading dobField.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    var student: Student? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_confirmation_set_student_dob)
        studentNameLabel.text = student?.name ?: ""
        ageLabel.text = student?.age ?: ""

        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val dateString = updateDobField(year, monthOfYear, dayOfMonth)
            val age = StudentListAPI.getDisplayedAge(dateString)
            ageLabel.text = age
        }
        dobField.editText.setOnClickListener {
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()
                // The picker starts at the date already in the field when that text parses,
                // otherwise at the current day.
                DateUtils.dateStringToDate(dobField.text)?.let { calendar.time = it }
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                datePickerDialog = DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // No future date can be chosen in the picker.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.showSafely(activity)
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        saveButton.setOnClickListener { saveButtonClicked() }
        cancelButton.setOnClickListener { dismiss() }
    }
    fun updateDobField(year: Int, monthOfYear: Int, dayOfMonth: Int) : String{
        val sdc = Calendar.getInstance()
        // Calendar months are zero-based, as DatePickerDialog supplies them. Hour and minute are
        // set to 0, while seconds and milliseconds keep the current time's values.
        sdc.set(year, monthOfYear, dayOfMonth, 0, 0)
        val now = Calendar.getInstance()
        // A date after the current moment is replaced by now. Picking today gives midnight, which
        // is earlier than now, so it is kept.
        val dc = if (sdc.timeInMillis > now.timeInMillis) { now } else { sdc }
        val date = dc.time
        val dob = DateUtils.ddMmYyyyDateFormatter.format(date)
        dobField.text = dob
        return dob
    }
    fun saveButtonClicked() {
        // A missing student and an empty date both show the same set-birth-date alert.
        if (student == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_please_set_student_dob).showSafely(activity)
            return
        }
        val age = ageLabel.text.toString()

        val dob = dobField.text
        if (dob.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_please_set_student_dob).showSafely(activity)
            return
        }
    }
}
