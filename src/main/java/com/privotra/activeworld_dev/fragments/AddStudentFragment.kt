/*
 * Shows a form for adding a student and sends it either to the server or to the hosting student
 * list screen. The views are bound in onCreateView. After the activity is ready, a loading dialog
 * stays up until the shared gender, relation and disability lists are loaded; only then does
 * prepare wire the spinners, radio groups, date picker and buttons. On the add button,
 * addButtonClicked reads the form and picks a path: the local addStudent, which validates and
 * calls StudentListAPI, or the StudentListActivity's own addStudent. The fragment closes through
 * either its containerDialog or its activity, depending on how it is hosted.
 */
package com.privotra.activeworld_dev.fragments

import android.app.DatePickerDialog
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.AddStudentActivity
import com.privotra.activeworld_dev.StudentListActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.models.Gender
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Calendar

class AddStudentFragment : Fragment() {

    /**
     * The setter is renamed on the JVM so that its generated setDefaultLastName(String) does not
     * clash with the explicit function below, which Java callers use. The value is copied into the
     * last name field at the end of prepare and again by refresh.
     */
    @set:JvmName("defaultLastNameValue")
    var defaultLastName: String = ""
    fun setDefaultLastName(value: String) { defaultLastName = value }
    /**
     * Renamed for the same reason as defaultLastName. When non-null, cancel closes this dialog
     * instead of finishing the activity, and a successful add outside AddStudentActivity dismisses
     * it.
     */
    @set:JvmName("containerDialogValue")
    var containerDialog: AddStudentDialog? = null
    fun setContainerDialog(value: AddStudentDialog?) { containerDialog = value }

    /**
     * All lateinit views are assigned in onCreateView, so they must not be read before the view
     * exists.
     */
    lateinit var firstNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var dobField: LabelTextField
    lateinit var ageField: LabelTextField
    lateinit var addStudentButton: RoundThemeButton
    lateinit var cancelButton: View

    lateinit var mobileField: LabelTextField
    lateinit var emailField: LabelTextField

    lateinit var emergencyNameField: LabelTextField
    lateinit var emergencyPhoneField: LabelTextField

    lateinit var layout: ViewGroup
    lateinit var topBar: RelativeLayout

    /**
     * Built lazily on the first tap of the D.O.B field and then reused, so later taps reopen the
     * same dialog with its last picked date.
     */
    var datePickerDialog: DatePickerDialog? = null

    /**
     * Index into UserUtils.disabilities, kept by the disability spinner listener. It stays 0 if
     * that listener never fires.
     */
    var selectedDisabilityIndex = 0

    /**
     * Set by either spinner listener. If it stays null, addButtonClicked sends -1, which fails the
     * gender check in addStudent.
     */
    var selectedGender: Gender? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_add_student, container, false)
        // The inflated root is kept as a ViewGroup because later lookups and the radio group
        // wiring go through layout.
        layout = view as ViewGroup

        firstNameField = layout.findViewById(R.id.firstNameField)
        lastNameField = layout.findViewById(R.id.lastNameField)
        emailField = layout.findViewById(R.id.emailField)
        mobileField = layout.findViewById(R.id.mobileField)
        ageField = layout.findViewById(R.id.ageField)
        dobField = layout.findViewById(R.id.dobField)
        addStudentButton = layout.findViewById(R.id.addStudentButton)
        cancelButton = layout.findViewById(R.id.cancelButton)

        emergencyNameField = layout.findViewById(R.id.emergencyNameField)
        emergencyPhoneField = layout.findViewById(R.id.emergencyPhoneField)

        topBar = layout.findViewById(R.id.topBar)
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Nothing below runs when the host is not an AppCompatActivity, and then the form stays
        // unwired.
        val appCompatActivity = activity as? AppCompatActivity

        if (appCompatActivity != null) {
            val loadingDialog = DialogUtils.showProgressDialogSafely(appCompatActivity, "", "", true, false)

            // prepare needs UserUtils.relations, genders and disabilities, because the spinner
            // adapters are built from those lists. It is therefore run only when the preload
            // reports success. On failure only the loading dialog is cancelled, and no listeners
            // are attached.
            UserUtils.checkGendersAndRelationsPreloadedData(appCompatActivity) { success, _, _ ->
                if (success == true) {
                    try {
                        // Exceptions from wiring are printed and not rethrown. Because the cancel
                        // call comes after prepare inside the try, it is skipped when prepare
                        // throws.
                        prepare()

                        loadingDialog?.cancelSafely()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    loadingDialog?.cancelSafely()
                }
            }
        }
    }

    /**
     * Must run after onCreateView, since it uses requireView and the lateinit fields. Each
     * listener is attached before the matching default is set, where one is set at all.
     */
    fun prepare() {
        ViewUtils.setNameTextField(firstNameField.editText)
        ViewUtils.setNameTextField(lastNameField.editText)

        val relationSpinnerAdapter = MaterialSpinnerAdapter(
            requireContext(), requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, UserUtils.relations
        )
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).spinner.adapter = relationSpinnerAdapter
        // Choosing a relation also picks a gender. The relation's name is looked up in
        // UserUtils.relationGenders to get a gender id, and that id's index in UserUtils.genders
        // moves the gender spinner. For example, if the chosen relation maps to gender id 2 and
        // that gender sits at index 1, the gender spinner and its text switch to index 1.
        requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                requireView().findViewById<LabelSpinner>(R.id.relationSpinner).setSelection(position)
                val relation = UserUtils.relations.getOrNull(position)

                // preselect the gender that goes with the chosen relation
                relation?.let { relationValue ->
                    UserUtils.relationGenders[relationValue.name]?.let { relationGenderId ->
                        val genderIndex = UserUtils.genders.indexOfFirst { it.id == relationGenderId }

                        // An unknown gender id gives -1 from indexOfFirst, and then the gender is
                        // left as it was.
                        if (genderIndex >= 0) {
                            selectedGender = UserUtils.genders.getOrNull(genderIndex)
                            requireView().findViewById<LabelSpinner>(R.id.genderSpinner).setSelection(genderIndex)
                            requireView().findViewById<LabelSpinner>(R.id.genderSpinner).editText.setText(selectedGender?.name ?: "")
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        // After a pick, the D.O.B text is rewritten by updateDobField and the age field is filled
        // from that same formatted string, so both always show the same date.
        dateSetListener = DatePickerDialog.OnDateSetListener { _, _year, _monthOfYear, _dayOfMonth ->
            val dobString = updateDobField(_year, _monthOfYear, _dayOfMonth)
            ageField.text = StudentListAPI.getDisplayedAge(dobString)
        }

        dobField.editText.setOnClickListener {
            // On first use, the picker starts at the date parsed from the current D.O.B text. If
            // that text is empty or does not parse, it starts at today.
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()
                val date = DateUtils.dateStringToDate(dobField.text)
                date?.let {
                    calendar.time = it
                }

                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                datePickerDialog = DatePickerDialog(requireActivity(), DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // Dates after the moment the dialog was built cannot be picked. updateDobField
                // also clamps any future date.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }

            datePickerDialog?.showSafely(requireActivity())
            // The field order is applied after showing; the non-null assertion holds because the
            // block above has just built the dialog.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        val genderSpinnerAdapter = MaterialSpinnerAdapter(
            requireContext(), requireView().findViewById<LabelSpinner>(R.id.genderSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, UserUtils.genders
        )
        requireView().findViewById<LabelSpinner>(R.id.genderSpinner).spinner.adapter = genderSpinnerAdapter
        requireView().findViewById<LabelSpinner>(R.id.genderSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Keeps selectedGender in step with manual choices. A position past the list end gives
            // null.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGender = UserUtils.genders.getOrNull(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        })

        addStudentButton.setOnClickListener {
            addButtonClicked()
        }

        cancelButton.setOnClickListener {
            // The action below runs only if the user confirms in the dialog from
            // confirmCancellation.
            confirmCancellation {
                // In an AddStudentDialog only the dialog closes, not the screen that hosts it.
                if (containerDialog != null) {
                    containerDialog?.cancelSafely()
                    return@confirmCancellation
                }
                activity?.finish()
                // The slide-down transition runs only on the path that finishes the activity, not
                // when a containerDialog is closed.
                activity?.overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
            }
        }

        // Photo consent has no listener; it only starts at No, and addStudent later reads
        // whichever button is checked.
        layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).check(R.id.photoConsentNoButton)

        // Choosing No hides both the medical note and the treatment plan section, and resets the
        // treatment plan to No. A hidden Yes from earlier therefore cannot be sent.
        layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            layout.findViewById<EditText>(R.id.medicalNoteField).setHidden(checkedId == R.id.medicalYesButton)

            if (checkedId == R.id.medicalYesButton) {
                layout.findViewById<EditText>(R.id.medicalNoteField).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.VISIBLE
            } else {
                layout.findViewById<EditText>(R.id.medicalNoteField).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.GONE
                layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
            }
        }

        // The listener is attached above first, so this default of No runs through it whenever the
        // check changes the selection.
        layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).check(R.id.medicalNoButton)

        layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            layout.findViewById<EditText>(R.id.treatmentNoteField).visibility = if (checkedId == R.id.treatmentPlanYesButton) View.VISIBLE else View.GONE
        }

        layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)

        val disabilitySpinnerAdapter = MaterialSpinnerAdapter(
            requireContext(), layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, UserUtils.disabilities
        )
        layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).spinner.adapter = disabilitySpinnerAdapter
        layout.findViewById<LabelSpinner>(R.id.disabilitySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // addStudent and addButtonClicked use this position directly as an index into
                // UserUtils.disabilities.
                selectedDisabilityIndex = position

                // the note field is only shown for the last disability entry
                requireView().findViewById<EditText>(R.id.disabilityNoteField).setHidden(position != UserUtils.disabilities.size - 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        })

        // The note is visible only while Yes is checked. addStudent requires it to be non-empty in
        // that case.
        layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            layout.findViewById<EditText>(R.id.additionalSupportNoteField).visibility = if (checkedId == R.id.additionalSupportYesButton) View.VISIBLE else View.GONE
        }
        layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).check(R.id.additionalSupportNoButton)

        // Besides showing the note, Yes gives the section a plain white background and No gives it
        // the round_bottom drawable. The background changes in step with the note.
        layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            layout.findViewById<EditText>(R.id.learningSupportNoteField).visibility = if (checkedId == R.id.learningSupportYesButton) {
                layout.findViewById<LinearLayout>(R.id.learningSupportLayout).setBackgroundColor(android.graphics.Color.WHITE)
                View.VISIBLE
            } else {
                layout.findViewById<LinearLayout>(R.id.learningSupportLayout).setBackgroundResource(R.drawable.round_bottom)
                View.GONE
            }
        }

        layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).check(R.id.learningSupportNoButton)

        // Done last, after all wiring, so a preset surname appears once the form is ready.
        lastNameField.text = defaultLastName
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume; whether the alert actually appears is decided inside
        // InAppDisclosureUtils, using the key passed here.
        InAppDisclosureUtils.showDisclosureAlertDialog(requireActivity(), InAppDisclosureUtils.STUDENT_PROFILE_DISCLOSURE_SHOWN, "the following details",
                "assist with feedback or queries you may have, and process bookings or applications that you submit.")

    }

    /**
     * Builds a midnight calendar for the picked day. monthOfYear is 0-based, as DatePickerDialog
     * supplies it. It writes the formatted date into the D.O.B field and returns the same string,
     * so the caller can compute the age from it.
     */
    fun updateDobField(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0)
        val today = Calendar.getInstance()

        //if the new calendar is in the future, set date to today to avoid choosing future dates
        val finalCalendar = if (calendar.timeInMillis > today.timeInMillis) today else calendar
        val dobDate = DateUtils.ddMmYyyyDateFormatter.format(finalCalendar.time)
        dobField.text = dobDate

        return dobDate
    }

    /**
     * Only the text values and gender are passed in. Relation, consent, medical, disability,
     * support and funding values are read again from the views here. studentGenderIndex actually
     * receives the gender id from addButtonClicked.
     */
    private fun addStudent(firstName: String, lastName: String, emailAddress: String, mobileNumber: String,
                           age: String, studentGenderIndex: Int, dob: String, emergencyName: String, emergencyPhone: String) {
        // With no network, it returns before any validation or dialog.
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        val relation = UserUtils.relations.getOrNull(layout.findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition)
        // With no relation selected, relationId is 0, which the check below rejects.
        val relationId = relation?.id ?: 0

        val photoConsent = layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).checkedRadioButtonId == R.id.photoConsentYesButton
        val medical = layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val treatmentPlan = layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        val medicalNote = layout.findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatmentNote = layout.findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()

        val disability = UserUtils.disabilities[selectedDisabilityIndex]
        val disabilityId = disability.id

        val disabilityNote = requireView().findViewById<EditText>(R.id.disabilityNoteField).text.toString().trim()
        val additionalSupport = layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).checkedRadioButtonId == R.id.additionalSupportYesButton
        val additionalSupportNote = requireView().findViewById<EditText>(R.id.additionalSupportNoteField).text.toString().trim()
        val learningSupport = layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).checkedRadioButtonId == R.id.learningSupportYesButton
        val learningSupportNote = requireView().findViewById<EditText>(R.id.learningSupportNoteField).text.toString().trim()
        val ndisFunded = layout.findViewById<CheckBox>(R.id.ndisFundedCB).isChecked


        // Every failed rule is appended, so the user sees all problems in one alert. For example,
        // an empty first name and an empty D.O.B give "First Name field is required." and "D.O.B
        // field is required." on separate lines.
        var errorMessage = if (firstName.isEmpty()) "First Name field is required." else ""

        if (relationId < 1) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Relation field is required."
        }

        if (dob.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "D.O.B field is required."
        }

        // A gender id below 1 counts as missing; -1 from an unset selectedGender always fails
        // here.
        if (studentGenderIndex < 1) {
            if (errorMessage.isNotEmpty()) {
                errorMessage += "\n"
            }
            errorMessage += "Gender field is required."
        }

        if (emergencyName.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Emergency Name field is required."
        }

        if (emergencyPhone.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Emergency Phone field is required."
        }

        // The three note rules apply only when their Yes button is checked. A note typed while No
        // is checked is still sent but is not required.
        if (medical && medicalNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Medical Notes is required as Medical Condition is ticked Yes"
        }

        if (additionalSupport && additionalSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Additional Support Notes is required as Additional Support Need is ticked Yes"
        }

        if (learningSupport && learningSupportNote.isEmpty()) {
            if (errorMessage.isNotEmpty()) errorMessage += "\n"
            errorMessage += "Learning Support Notes is required as Additional Learning Support is ticked Yes"
        }

        if (errorMessage.isEmpty()) {
            // This loading dialog differs from the one in onActivityCreated only in its last
            // argument, and it is cancelled first in the callback.
            val loading = DialogUtils.showProgressDialogSafely(requireContext(), "", "", true, true)
            StudentListAPI.addStudentToCustomer(requireContext(), firstName, lastName, emailAddress, mobileNumber, dob, age, studentGenderIndex, relationId, emergencyName, emergencyPhone, photoConsent, medical, treatmentPlan,
                    medicalNote, treatmentNote, disabilityId, disabilityNote, additionalSupport, additionalSupportNote, learningSupport, learningSupportNote, ndisFunded) { student, e, _errorMessage ->

                activity?.runOnUiThread {

                    loading?.cancelSafely()

                    // A server-provided message takes priority. Only when it is absent are an
                    // exception or a missing student shown as the generic error.
                    if (_errorMessage.isNullOrEmpty()) {
                        if (e != null || student == null) {
                            val errorDialog = DialogUtils.makeAlertDialog(requireContext(), R.string.alert_error_occurred)
                            errorDialog.showSafely(requireActivity())
                        } else {
                            activity?.let {
                                DialogUtils.showDoneToast(it, 0)
                                // On success, a standalone AddStudentActivity is finished;
                                // otherwise only a containerDialog is dismissed, if there is one.
                                if (activity is AddStudentActivity) {
                                    requireActivity().finish()
                                } else if (containerDialog != null) {
                                    containerDialog?.dismissSafely()
                                }
                            }
                        }
                    } else {
                        val errorDialog = DialogUtils.makeAlertDialog(requireContext(), _errorMessage)
                        errorDialog.showSafely(requireActivity())
                    }
                }
            }
        } else {
            val errorDialog = DialogUtils.makeAlertDialog(requireContext(), errorMessage)
            errorDialog.showSafely(requireActivity())
        }
    }

    //listen to click event of add button, and if not in a dialog, start adding student
    fun addButtonClicked() {
        // D.O.B and age are read as the displayed text, so they are whatever updateDobField and
        // getDisplayedAge last wrote.
        val firstName = firstNameField.text.toString().trim()
        val lastName = lastNameField.text.toString().trim()
        val dob = dobField.text.toString().trim()
        val age = ageField.text.toString().trim()

        val relation = UserUtils.relations.getOrNull(requireView().findViewById<LabelSpinner>(R.id.relationSpinner).selectedItemPosition)
        val relationId = relation?.id ?: 0
        // An unset gender becomes -1 so that validation in addStudent reports it.
        val gendeId = selectedGender?.id ?: -1
        val email = emailField.text.toString().trim()
        val mobile = mobileField.text.toString().trim()

        val emergencyName = emergencyNameField.text.toString().trim()
        val emergencyPhone = emergencyPhoneField.text.toString().trim()

        val photoConsent = layout.findViewById<RadioGroup>(R.id.photoConsentRadioGroup).checkedRadioButtonId == R.id.photoConsentYesButton
        val medical = layout.findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val treatmentPlan = layout.findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        val medicalNote = layout.findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatmentNote = layout.findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()

        val disability = UserUtils.disabilities[selectedDisabilityIndex]
        val disabilityId = disability.id
        val disabilityNote = requireView().findViewById<EditText>(R.id.disabilityNoteField).text.toString().trim()
        val additionalSupport = layout.findViewById<RadioGroup>(R.id.additionalSupportRadioGroup).checkedRadioButtonId == R.id.additionalSupportYesButton
        val additionalSupportNote = requireView().findViewById<EditText>(R.id.additionalSupportNoteField).text.toString().trim()
        val learningSupport = layout.findViewById<RadioGroup>(R.id.learningSupportRadioGroup).checkedRadioButtonId == R.id.learningSupportYesButton
        val learningSupportNote = requireView().findViewById<EditText>(R.id.learningSupportNoteField).text.toString().trim()
        val ndisFunded = layout.findViewById<CheckBox>(R.id.ndisFundedCB).isChecked

        // The local addStudent runs unless the fragment is inside a containerDialog and also
        // hosted by StudentListActivity. In that case every gathered value goes to the activity,
        // and this fragment's validation and network check are not run. In the local path,
        // addStudent reads the non-text values from the views itself.
        if (containerDialog == null || activity !is StudentListActivity) {
            addStudent(firstName, lastName, email, mobile, age, gendeId, dob, emergencyName, emergencyPhone)
        } else {
            (requireActivity() as StudentListActivity).addStudent(firstName, lastName, age, dob, gendeId, relationId, email, mobile, emergencyName, emergencyPhone,
                    photoConsent, medical, treatmentPlan, medicalNote, treatmentNote, disabilityId, disabilityNote, additionalSupport, additionalSupportNote, learningSupport, learningSupportNote, ndisFunded)
        }
    }

    /**
     * The confirm dialog is cancelled before onOkListener runs. The listener may then close the
     * containerDialog or the activity. Dismissing the prompt any other way skips the listener.
     */
    fun confirmCancellation(onOkListener: () -> Unit) {
        DialogUtils.makeConfirmDialog(requireContext(), R.string.cancel_add_student_message, R.string.cancel_add_student) { dialog, _ ->
            dialog.cancel()
            onOkListener()
        }.showSafely(requireActivity())
    }

    /**
     * Clears only the name, age, D.O.B and emergency text fields, and restores the last name to
     * defaultLastName. Email, mobile, spinners, radio groups and notes keep their current values.
     */
    @Suppress("unused")
    fun refresh() {
        firstNameField.text = ""
        lastNameField.text = defaultLastName
        ageField.text = ""
        dobField.text = ""
        emergencyNameField.text = ""
        emergencyPhoneField.text = ""
    }

}
