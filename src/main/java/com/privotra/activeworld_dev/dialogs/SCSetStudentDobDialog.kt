/*
 * Lets the user set a student's date of birth in a dialog and shows the age that follows from it.
 * The student's name and age fill the labels once, when the content is built. Tapping the date
 * field opens one date picker that is created on the first tap and reused after that. A picked
 * date goes through updateDobField, which limits it to today, writes it to the field and returns
 * the string that the age label is then computed from. The save button checks that a student is
 * set and that a date has been entered.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Calendar

class SCSetStudentDobDialog constructor(activity: SessionConfirmationActivity, val viewModel: SessionConfirmationViewModel) : Dialog(activity) {

    /**
     * Must be assigned before the dialog is first shown, because the labels read it only in
     * onCreate; a null student leaves both labels empty.
     */
    var student: Student? = null
    val activity = activity
    /**
     * Built only on the first tap of the date field and reused afterwards, so the field's text
     * sets its starting date only that once.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    var addStudentDialog: AddStudentDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_session_confirmation_set_student_dob)

        findViewById<TextView>(R.id.studentNameLabel).text = student?.name ?: ""
        findViewById<TextView>(R.id.ageLabel).text = student?.age ?: ""

        // The picker gives a zero-based month, as Calendar uses, so the values pass straight to
        // updateDobField, and the age is computed from the limited string it returns.
        dateSetListener = DatePickerDialog.OnDateSetListener { view, year,
                                                               monthOfYear, dayOfMonth ->
            val dob = updateDobField(year, monthOfYear, dayOfMonth)
            val displayedAge = StudentListAPI.getDisplayedAge(dob)
            findViewById<TextView>(R.id.ageLabel).text = displayedAge
        }

        findViewById<LabelTextField>(R.id.dobField).editText.setOnClickListener {

            if (datePickerDialog == null) {
                // Default to the date already in the field, otherwise the current date

                val c = Calendar.getInstance()
                val strDate = findViewById<LabelTextField>(R.id.dobField).text
                // If the field's text doesn't parse and the result is null, the calendar keeps the
                // current date.
                val date = DateUtils.dateStringToDate(strDate)
                if (date != null) {
                    c.time = date
                }

                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DAY_OF_MONTH]

                // Create a new instance of DatePickerDialog

                datePickerDialog = DatePickerDialog(this.activity, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // The picker blocks dates after now, and updateDobField also limits any future
                // date to now.
                datePickerDialog!!.datePicker.setMaxDate(System.currentTimeMillis())
            }
            datePickerDialog?.showSafely(activity)

            // Runs on every tap after the picker is shown, passing the day, month, year order to
            // ViewUtils.orderDate.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        findViewById<RoundThemeButton>(R.id.saveButton).setOnClickListener {
            saveButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely()
        }


    }


    fun updateDobField(year: Int, month: Int, day: Int): String {
        var calendar = Calendar.getInstance()
        // The time is set to midnight of the chosen day, and seconds and milliseconds keep the
        // current values, so picking today is kept and not treated as future.
        calendar.set(year, month, day, 0, 0)

        var currentDate = Calendar.getInstance()
        // Check if selected date is not in the future
        if (calendar.getTimeInMillis() > currentDate.getTimeInMillis()) {
            // A future pick, such as tomorrow, is replaced by the current moment, so the field
            // shows today's date.
            calendar = currentDate
        }
        val dateString = DateUtils.ddMmYyyyDateFormatter.format(calendar.time)
        val dobDateEditText = findViewById<LabelTextField>(R.id.dobField)
        dobDateEditText.text = dateString

        return dateString

    }

    /**
     * Shows the same alert when no student is set or when the date text is empty. The age and date
     * it reads are not used for anything else in this method.
     */
    fun saveButtonClicked() {
        if (student == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_please_set_student_dob)
                    .showSafely(activity)
        } else {

            val age = findViewById<TextView>(R.id.ageLabel).text.toString()
            var dob = findViewById<LabelTextField>(R.id.dobField).text
            if (dob.length == 0) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_please_set_student_dob)
                        .showSafely(activity)
            }
        }
    }


}
