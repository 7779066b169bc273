/*
 * Builds and runs a form for entering a new student's details, with personal, emergency-contact
 * and support fields. onCreateView inflates the layout and binds the main fields;
 * onActivityCreated then fills the spinners, wires the date picker and radio groups, and sets
 * their defaults. Pressing add goes to addButtonClicked, which reads the form. If the fragment
 * sits in an AddStudentDialog inside StudentListActivity, the data is handed to that activity.
 * Otherwise addStudent validates it, posts it through StudentListAPI and closes the host on
 * success. The cancel button asks for confirmation before finishing the activity.
 */
package com.privotra.primelane.views

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.AddStudentActivity
import com.privotra.primelane.R
import com.privotra.primelane.StudentListActivity
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.Gender
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely

import java.util.Calendar

/**
 * The lateinit view fields are bound in onCreateView, so every method that reads them must run
 * after the view has been created.
 */
class AddStudentFragment : Fragment() {
    /**
     * Stays null until the gender spinner reports a selection; addButtonClicked then sends -1,
     * which fails the gender check in addStudent.
     */
    var selectedGender: Gender? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    var datePickerDialog: DatePickerDialog? = null

    lateinit var firstNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var dobField: LabelTextField
    /**
     * Position in UserUtils.disabilities; it is 0 until the disability spinner reports a choice,
     * so by default the first entry is submitted.
     */
    var selectedDisabilityIndex = 0

    lateinit var addStudentButton: RoundThemeButton
    lateinit var cancelButton: View
    lateinit var topBar: RelativeLayout
    /**
     * Nothing in this class assigns it. When it is non-null, addButtonClicked hands the data to
     * StudentListActivity, and a successful save dismisses this dialog instead of finishing the
     * activity.
     */
    var containerDialog: AddStudentDialog? = null

    lateinit var ageField: LabelTextField
    lateinit var emergencyNameField: LabelTextField
    lateinit var emergencyPhoneField: LabelTextField

    /**
     * Prefills the last-name field in onActivityCreated and refresh, so it must be set before
     * those run to take effect.
     */
    var defaultLastName: String = ""

    lateinit var layout:ViewGroup

    /**
     * Only inflates and binds views. Listeners and adapters are attached in onActivityCreated,
     * once requireView() can return this root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_add_student, container, false)
        layout = rootView as ViewGroup


        firstNameField = layout.findViewById(R.id.firstNameField)
        lastNameField = layout.findViewById(R.id.lastNameField)

        ageField = layout.findViewById(R.id.ageField)
        dobField = layout.findViewById(R.id.dobField)

        addStudentButton = layout.findViewById(R.id.addStudentButton)
        cancelButton = layout.findViewById(R.id.cancelButton)
        emergencyNameField = layout.findViewById(R.id.emergencyNameField)
        emergencyPhoneField = layout.findViewById(R.id.emergencyPhoneField)
        topBar = layout.findViewById(R.id.topBar)

        return layout
    }

    /**
     * Wiring happens here rather than in onCreateView because requireView() throws until
     * onCreateView has returned the root view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ViewUtils.setNameTextField(firstNameField.editText)
        ViewUtils.setNameTextField(lastNameField.editText)


        val relations = UserUtils.relations

        // Each spinner is given a MaterialSpinnerAdapter over its UserUtils list. Later code
        // treats position 0 of the relation list as "nothing chosen".
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner.adapter = MaterialSpinnerAdapter(
                requireContext(), requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line, relations
        )
        // The relation choice is kept only in the spinner itself; addStudent and addButtonClicked
        // read selectedItemPosition directly.
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setSelection(i)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        )

        // After a date is picked, the date is clamped and written to dobField, and the returned
        // text is used to compute the age shown in ageField.
        dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val date= updateDobField(year, monthOfYear, dayOfMonth)
            var aGE = StudentListAPI.getDisplayedAge(date)
            ageField.setText(aGE)
        }
        // The date picker dialog is built once, on the first tap, and reused for every later tap.
        dobField.getEditText().setOnClickListener { view ->
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()

                // The picker opens on the date already typed in the DOB field if it can be parsed;
                // otherwise it opens on today's date.
                val d = DateUtils.dateStringToDate(dobField.getText())
                if (d != null) {
                    calendar.time = d
                }

                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

                // Create a new instance of DatePickerDialog
                datePickerDialog = DatePickerDialog(requireActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                        dateSetListener, year, month, dayOfMonth)
                // Dates after the current moment cannot be picked; updateDobField clamps to today
                // as well.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.showSafely(requireActivity())
            // Called after showing, on every tap, to set the picker's column order to day, month,
            // year.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }


        val genders = UserUtils.genders

        requireView().findViewById<LabelSpinner>(R.id.genderSpinner).spinner.adapter =  MaterialSpinnerAdapter(
                requireContext(), requireView().findViewById<LabelSpinner>(R.id.genderSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line, genders)

        // Reads UserUtils.genders by the reported position, so this assumes the adapter and that
        // list have the same order.
        requireView().findViewById<LabelSpinner>(R.id.genderSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                selectedGender = UserUtils.genders[i]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        )

        addStudentButton.setOnClickListener { view -> addButtonClicked() }
        // Finishes the host only after the user confirms in the dialog; declining leaves the form
        // untouched.
        cancelButton.setOnClickListener { view ->
            confirmCancellation {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
            }
        }

        // Photo consent defaults to No, so photoConsent is false unless the user picks Yes.
        layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).check(R.id.photoConsentNoButton)

        // Yes on the medical question shows the note and treatment-plan section. Any other choice
        // hides both and resets the treatment plan to No, so a hidden treatment answer is not sent
        // as Yes.
        layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).setOnCheckedChangeListener { radioGroup, buttonId ->
            val medicalNoteField = layout.findViewById<EditText>(R.id.medicalNoteField)
            medicalNoteField.setHidden( buttonId == R.id.medicalYesButton)
            if (buttonId == R.id.medicalYesButton) {
                layout.findViewById<EditText>(R.id.medicalNoteField).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.VISIBLE
            } else {
                layout.findViewById<EditText>(R.id.medicalNoteField).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.GONE
                layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
            }
        }
        // The default is checked after the listener is attached, so a change in the checked button
        // runs the listener and sets the matching visibility.
        layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).check(R.id.medicalNoButton)


        layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).setOnCheckedChangeListener { radioGroup, buttonId ->
            layout.findViewById<EditText>(R.id.treatmentNoteField).visibility = if (buttonId == R.id.treatmentPlanYesButton) View.VISIBLE else View.GONE
        }
        layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)


        val disabilities = UserUtils.disabilities

        layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).spinner.adapter = MaterialSpinnerAdapter(
                requireContext(),
                layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).spinner, android.R.layout.simple_dropdown_item_1line, disabilities)

        // The note field appears only for the last entry. For example, with four disabilities only
        // position 3 shows it.
        layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                selectedDisabilityIndex = i
                val disabilityNoteField = requireView().findViewById<EditText>(R.id.disabilityNoteField)
                disabilityNoteField.setHidden( i != UserUtils.disabilities.size - 1)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        )

        layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).setOnCheckedChangeListener { radioGroup, buttonId ->
            layout.findViewById<EditText>(R.id.additionalSupportNoteField).visibility = if (buttonId == R.id.additionalSupportYesButton) View.VISIBLE else View.GONE
        }
        layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).check(R.id.additionalSupportNoButton)


        // Yes shows the note and gives the section a white background; No hides the note and
        // restores the rounded-bottom drawable.
        layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).setOnCheckedChangeListener { radioGroup, buttonId ->
            if (buttonId == R.id.learningSupportYesButton) {
                layout.findViewById<EditText>(R.id.learningSupportNoteField).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.learningSupportLayout).setBackgroundColor(Color.WHITE)
            } else {
                layout.findViewById<EditText>(R.id.learningSupportNoteField).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.learningSupportLayout).setBackgroundResource(R.drawable.round_bottom)
            }
        }
        layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).check(R.id.learningSupportNoButton)

        // Prefills the last name, for example a family surname, which the user can still edit.
        lastNameField.setText(defaultLastName)

    }

    /**
     * Runs on every resume and passes the disclosure key and the two text pieces that describe why
     * student details are collected.
     */
    override fun onResume() {
        super.onResume()
        InAppDisclosureUtils.showDisclosureAlertDialog(requireActivity(),
                InAppDisclosureUtils.STUDENT_PROFILE_DISCLOSURE_SHOWN,
                "the following details",
                "assist with feedback or queries you may have, and process bookings or applications that you submit."
        )
    }

    /**
     * Month is zero-based, as both DatePicker and Calendar use it, so it is passed straight
     * through. The formatted text is returned so the listener can derive the age from it.
     */
    fun updateDobField(year: Int, monthOfYear: Int, dayOfMonth: Int):String {
        val calendar = Calendar.getInstance()
        // The indexed set calls Calendar.set(year, month, day, hour, minute), putting the time at
        // 00:00. Seconds and milliseconds keep the values from getInstance.
        calendar[year, monthOfYear, dayOfMonth, 0] = 0
        val c = Calendar.getInstance()
        // A date later than now is replaced by the current moment, so dobField never shows a
        // future date.
        val date = if (calendar.timeInMillis > c.timeInMillis) c.time else calendar.time
        val text = DateUtils.ddMmYyyyDateFormatter.format(date)

        dobField.setText(text)
        return text
    }

    /**
     * Validates the form and posts it to StudentListAPI. The arguments come from addButtonClicked,
     * and the remaining answers are read from the views here.
     */
    private fun addStudent(first: String, last: String, email: String, age: String, gender: Int, dob: String, emergencyContactName: String, contactNumber: String) {
        // Returns with no message of its own when no network is available. The true argument is
        // left to NetworkUtils to interpret.
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        // The spinner position itself is sent as the relation value.
        var relation = requireView().findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition

        val photoConsent = layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).checkedRadioButtonId == R.id.photoConsentYesButton
        val medical = layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val treatmentPlan = layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        val mediNote = layout.findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatNote = layout.findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()
        val disability = UserUtils.disabilities[selectedDisabilityIndex]!!.id
        val disabilityNote = requireView().findViewById<EditText>(R.id.disabilityNoteField).text.toString().trim()
        val additionSupport = layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).checkedRadioButtonId == R.id.additionalSupportYesButton
        val addSupportNote = requireView().findViewById<EditText>(R.id.additionalSupportNoteField).text.toString().trim()
        val learningSupport = layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).checkedRadioButtonId == R.id.learningSupportYesButton
        val learnSupportNote = requireView().findViewById<EditText>(R.id.learningSupportNoteField).text.toString().trim()
        val ndisFunded = layout.findViewById<CheckBox>(R.id.ndisFundedCB).isChecked


        // Every failed rule adds its own line. For example, an empty first name and an empty DOB
        // give "First Name field is required.\nD.O.B field is required.".
        var errorMessage = ""
        if (first.isEmpty()) errorMessage = "First Name field is required."

        // Position 0 counts as no relation chosen.
        if (relation < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Relation field is required."
        }


        if (dob.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "D.O.B field is required."
        }

        // gender is -1 when no gender was selected, and any id below 1 is also rejected.
        if (gender < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Gender field is required."
        }

        if (emergencyContactName.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Emergency Name field is required."
        }
        if (contactNumber.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Emergency Phone field is required."
        }


        // Each note is required only when its question is answered Yes; with No, an empty note
        // passes.
        if (medical && mediNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Medical Notes is required as Medical Condition is ticked Yes"
        }
        if (additionSupport && addSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Additional Support Notes is required as Additional Support Need is ticked Yes"
        }
        if (learningSupport && learnSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Learning Support Notes is required as Additional Learning Support is ticked Yes"
        }

        // Any error stops the request, so nothing is sent until every rule passes.
        if (errorMessage.isNotEmpty()) {
            DialogUtils.makeAlertDialog(requireContext(), errorMessage).showSafely(requireActivity())
            return
        }

        // The progress dialog is closed in the callback before any result is shown.
        val studentDialog = DialogUtils.showProgressDialogSafely(requireContext(), "", "", true, true)

        // The callback can arrive off the main thread, so all UI work is posted with
        // runOnUiThread. If the fragment has no activity, nothing runs.
        StudentListAPI.addStudentToCustomer(requireContext(),first, last, email, dob, age,
                gender, relation, emergencyContactName, contactNumber,
                photoConsent, medical, treatmentPlan, mediNote, treatNote, disability,
                disabilityNote, additionSupport, addSupportNote, learningSupport, learnSupportNote, ndisFunded,
                { student, e, mess ->
                    (activity?.runOnUiThread {
                        if (studentDialog != null) {
                            studentDialog.cancelSafely()

                        }
                        // A non-empty message from the API is shown as-is and takes precedence
                        // over the exception and student checks.
                        if (mess.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(requireContext(), mess).showSafely(requireActivity())
                            return@runOnUiThread
                        }
                        // A failure is reported when either an exception is returned or no student
                        // is returned.
                        if (e != null || student == null) {
                            DialogUtils.makeAlertDialog(requireContext(), R.string.alert_error_occurred).showSafely(requireActivity())
                        } else {
                            if(this@AddStudentFragment.activity!=null) {
                                DialogUtils.showDoneToast(requireActivity(), 0)
                                // When hosted by AddStudentActivity, success finishes that
                                // activity; in any other host, only the container dialog is
                                // dismissed, if one is set.
                                if (this@AddStudentFragment.activity is AddStudentActivity) {
                                    requireActivity().finish()
                                } else {
                                    containerDialog?.dismiss()
                                }
                            }
                        }
                    })
                })
    }

    /**
     * Reads every field once and sends it down one of two paths. Validation only happens on the
     * addStudent path.
     */
    fun addButtonClicked() {
        val first = firstNameField.text.toString().trim()
        val last = lastNameField.text.toString().trim()
        val dob = dobField.text.toString().trim()
        val age = ageField.text.toString().trim()
        val relation = requireView().findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition
        // A missing gender becomes -1, which addStudent rejects with "Gender field is required."
        val gender = if (selectedGender == null) -1 else selectedGender!!.id
        val emergencyContactName = emergencyNameField.text.toString().trim()
        val contactNumber = emergencyPhoneField.text.toString().trim()
        val photoConsent = layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).checkedRadioButtonId == R.id.photoConsentYesButton
        val medical = layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val treatmentPlan = layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        val medicalNote = layout.findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatNote = layout.findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()
        // The list entry is passed whole; only its id is handed to StudentListActivity.
        val disability = UserUtils.disabilities.get(selectedDisabilityIndex)
        val disabilityNote = requireView().findViewById<EditText>(R.id.disabilityNoteField).text.toString().trim()
        val additionSupport = layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).checkedRadioButtonId == R.id.additionalSupportYesButton
        val additionSupportNote = requireView().findViewById<EditText>(R.id.additionalSupportNoteField).text.toString().trim()
        val learningSupport = layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).checkedRadioButtonId == R.id.learningSupportYesButton
        val learningSupportNote = requireView().findViewById<EditText>(R.id.learningSupportNoteField).text.toString().trim()
        val ndisFunded = layout.findViewById<CheckBox>(R.id.ndisFundedCB).isChecked

         // Both conditions must hold for the activity path. An AddStudentDialog in any other
         // activity, or no dialog at all, falls through to addStudent.
         if (containerDialog != null && activity is StudentListActivity) {
             (activity as StudentListActivity).addStudent(first, last, age, dob, gender, relation, "", emergencyContactName, contactNumber,
                     photoConsent, medical, treatmentPlan, medicalNote, treatNote, disability.id, disabilityNote,
                     additionSupport, additionSupportNote, learningSupport, learningSupportNote, ndisFunded)
         } else {
             // Sends an empty email. Only the basic fields are passed, because addStudent reads
             // the radio groups, notes and checkbox from the views itself.
             addStudent(first, last,"", age, gender, dob, emergencyContactName, contactNumber)
         }
     }

    /**
     * Pressing OK closes the dialog first and then runs onOkListener. A null listener just closes
     * the dialog.
     */
    fun confirmCancellation(onOkListener: (() -> Unit)?) {
        val dialog = DialogUtils.makeConfirmDialog(requireContext(),
                R.string.cancel_add_student_message,
                R.string.cancel_add_student) { dialog, id ->
            dialog.cancel()
            onOkListener?.invoke()
        }

        dialog.showSafely(requireActivity())
    }

    /**
     * Clears the text fields and puts back defaultLastName. Spinner, radio group and checkbox
     * choices, selectedGender and selectedDisabilityIndex are left unchanged.
     */
    fun refresh() {
        firstNameField.setText("")
        lastNameField.setText(defaultLastName)
        ageField.setText("")
        dobField.setText("")

        emergencyNameField.setText("")
        emergencyPhoneField.setText("")
    }

}
