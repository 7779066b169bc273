/*
 * Shows a customer's personal billing details (title, first, middle and last name, date of birth,
 * gender) and lets the user edit and save them. onCreateView only binds views; onActivityCreated
 * wires listeners through loadUI, applies the three mode flags to the save button and overlay,
 * then fills the fields from customerBillingDetails, and updateUI can refill them later. The save
 * button works in two steps: the first tap unlocks the fields, the second sends them through
 * BillingDetailsAPI and, on success, locks them again and asks a BillingDetailsActivitiy host to
 * reload. isSaveButtonHidden and isReadOnly are read only in onActivityCreated, so they must be
 * set before it runs.
 */
package com.privotra.primelane.views

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.BillingDetailsActivitiy
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.models.Gender
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.ViewUtils

import java.util.Calendar

class PersonalInfoFragment: Fragment() {

    lateinit var layout: RelativeLayout
    lateinit var requiredFields: Array<LabelTextField>
    lateinit var allFields: Array<LabelTextField>
    /**
     * Null until updateUI or the host assigns it; updateUiByCustomerBillingDetails does nothing
     * while it is null, and updateCustomerBillingDetailsObject fails on null through its non-null
     * assertions.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null
    /**
     * True while the fields are unlocked; saveButtonClicked reads it to choose between unlocking
     * and saving.
     */
    var isEditting: Boolean = false
    var isSaveButtonHidden: Boolean = false
    var isReadOnly: Boolean = false

    lateinit var overlayView: View
    lateinit var saveButton: RoundThemeButton
    lateinit var titleField: LabelSpinner
    lateinit var firstNameField: LabelTextField
    lateinit var midNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var dobField: LabelTextField
    lateinit var genderSpinner: LabelSpinner

    /**
     * Order matters: on save the title spinner's position indexes this array, and loading maps a
     * stored title back to a position here.
     */
    val titles = arrayOf("Mr", "Ms", "Mrs")
    /**
     * Set by the gender spinner listener or when loading details; if neither happens it stays null
     * and save sends an empty gender string.
     */
    var selectedGender: Gender? = null

    /**
     * Built on the first tap of the date of birth field and reused afterwards, so its starting
     * date is fixed at that moment.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null


    /**
     * Looks up views only; calling updateUI before this runs would touch uninitialized lateinit
     * fields and throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_personal_info, container, false)
                as RelativeLayout

        overlayView = layout.findViewById(R.id.overlayView)
        saveButton = layout.findViewById(R.id.saveButton)

        titleField = layout.findViewById(R.id.titleField)
        firstNameField = layout.findViewById(R.id.firstNameField)
        midNameField = layout.findViewById(R.id.midNameField)
        lastNameField = layout.findViewById(R.id.lastNameField)
        dobField = layout.findViewById(R.id.dobField)
        genderSpinner = layout.findViewById(R.id.genderSpinner)

        ViewUtils.setNameTextField(firstNameField.editText)
        ViewUtils.setNameTextField(lastNameField.editText)
        ViewUtils.setNameTextField(midNameField.editText)

        requiredFields = arrayOf(
                firstNameField, lastNameField
        )
        allFields = arrayOf(
                firstNameField, lastNameField, midNameField
        )

        return layout
    }

    /**
     * isReadOnly is applied after the save-button branch and overrides it: with both flags true
     * the button ends gone and the overlay visible. Field enabling is set only when the button is
     * shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUI()

        if (isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE

            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        if (isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            firstNameField.clearFocus()
        }

        // Fills the fields if details were supplied before the view existed.
        updateUiByCustomerBillingDetails()
    }

    fun loadUI() {
        // Swallows clicks so the fields below stay untouchable while not editing
        overlayView.setOnClickListener {

        }

        saveButton.setOnClickListener {
            saveButtonClicked()
        }

        titleField.spinner.adapter = MaterialSpinnerAdapter(activity!!, titleField.spinner, android.R.layout.simple_dropdown_item_1line, titles)
        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            updateDobField(year, month, day)
        }

        // The first tap seeds the dialog with the date parsed from the field text, or today if
        // parsing gives null, and caps the picker at the current time so no future date can be
        // picked.
        dobField.editText.setOnClickListener { view ->
            if (datePickerDialog == null) {
                val calendar: Calendar = Calendar.getInstance()

                DateUtils.dateStringToDate(dobField.text)?.let {
                    calendar.time = it
                }

                var year: Int = calendar[Calendar.YEAR]
                var month: Int = calendar[Calendar.MONTH]
                var day: Int = calendar[Calendar.DATE]

                datePickerDialog = DatePickerDialog(context!!, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)

                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.let {
                it.showSafely(activity!!)
            }

            // Runs after the dialog is shown, on every tap, with the order day, month, year.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        genderSpinner.spinner.adapter = MaterialSpinnerAdapter(context!!, genderSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line, UserUtils.genders)
        
        genderSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                
            }

            // The position indexes UserUtils.genders directly because the adapter was built from
            // that same list.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGender = UserUtils.genders[position]
            }
        })
    }

    fun updateUI(customerBillingDetails: CustomerBillingDetails, customerProfile: CustomerProfile) {
        this.customerBillingDetails = customerBillingDetails
        this.customerProfile = customerProfile

        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails() {
        if (customerBillingDetails == null) {
            return
        }

        customerBillingDetails?.let {
            val formattedDob = DateUtils.formatDobText(it.dateOfBirthString)

            firstNameField.text = it.firstName
            midNameField.text = it.middleName
            lastNameField.text = it.lastName
            dobField.text = formattedDob

            // find gives null when no title matches, so the check falls back to position 0; a
            // stored title of "Dr" selects "Mr".
            var index: Int? = titles.withIndex().find {
                it.value == customerBillingDetails?.title
            }?.index
            if (index == null || index < 0) {
                index = 0
            }
            titleField.setSelection(index)

            // Cleared first so an old gender does not remain shown when the new one is empty or
            // not in UserUtils.genders; in those cases selectedGender keeps its earlier value.
            genderSpinner.editText.setText("")
            if (customerBillingDetails!!.gender.isNotEmpty()) {
                val gender = customerBillingDetails!!.gender

                var index = UserUtils.genders.withIndex().find {
                    it.value.name == gender
                }?.index

                if (index != null && index >= 0) {
                    selectedGender = UserUtils.genders.getOrNull(index)
                    genderSpinner.spinner.setSelection(index)
                    genderSpinner.editText.setText(gender)
                }
            }
        }
    }

    /**
     * monthOfYear is zero-based as Calendar expects: (1990, 0, 15) sets 15 January 1990 at 00:00
     * and writes it with ddMmYyyyDateFormatter.
     */
    fun updateDobField(year: Int, monthOfYear: Int, dayOfMonth: Int): String{
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0)
        val dateOfBirth = calendar.time
        val dob = DateUtils.ddMmYyyyDateFormatter.format(dateOfBirth)
        dobField.text = dob
        return dob
    }

    /**
     * First tap enters editing mode; the next tap saves while still in editing mode.
     */
    fun saveButtonClicked() {
        if (isEditting) {
            activity!!.hideKeyboard()

            saveInfo()

        } else {
            isEditting = true
            saveButton.text = getString(R.string.save)
            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    fun saveInfo() {
        val context = context!!

        // Returns without changing any state, so the fields stay unlocked for a retry.
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // May be null, which is why it is checked before being cancelled.
        val pDialog: ProgressDialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // All values are read here, before the request starts, so edits made while it runs are not
        // sent.
        val title = titles[titleField.selectedItemPosition]
        val firstName = firstNameField.text.trim()
        val middleName = midNameField.text.trim()
        val lastName = lastNameField.text.trim()
        val dob = dobField.text.trim()
        val gender = selectedGender?.name ?: ""

        // The callback hops to the UI thread through the activity; if the fragment is detached by
        // then, activity is null and nothing runs. A non-empty error message is handled before the
        // exception, and both return early, leaving editing mode on.
        BillingDetailsAPI.savePersonalInformation(context, firstName, lastName, middleName, title, gender, dob) { e, errorMessage ->

            activity?.runOnUiThread {

                if (pDialog != null) {
                    pDialog.cancelSafely()
                }

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(context, errorMessage).showSafely(activity!!)
                    return@runOnUiThread
                }

                if (e != null) {
                    val title = context.resources.getString(R.string.alert_error_occurred)

                    DialogUtils.makeAlertDialog(context, title).showSafely(activity!!)

                    return@runOnUiThread
                }

                // The reload is asked for only when the host is that activity; the fields are
                // locked again either way.
                if (activity is BillingDetailsActivitiy) {
                    val activity = activity as BillingDetailsActivitiy
                    activity.loadData(true)
                }

                isEditting = false
                saveButton.text = getString(R.string.edit)
                overlayView.visibility = View.VISIBLE
                ViewUtils.setTextFieldsEnabled(allFields, isEditting)
            }
        }
    }

    /**
     * Copies the current field values into the existing details object without any network call;
     * the title comes from the spinner position and the gender from selectedGender, as in
     * saveInfo, and customerBillingDetails must be non-null.
     */
    fun updateCustomerBillingDetailsObject() {
        val title = titles[titleField.selectedItemPosition]
        val firstName = firstNameField.text.trim()
        val middleName = midNameField.text.trim()
        val lastName = lastNameField.text.trim()
        val dob = dobField.text.trim()
        val gender = selectedGender?.name ?: ""

        customerBillingDetails!!.title = title
        customerBillingDetails!!.firstName = firstName
        customerBillingDetails!!.middleName = middleName
        customerBillingDetails!!.lastName = lastName
        customerBillingDetails!!.dateOfBirthString = dob
        customerBillingDetails!!.gender = gender
    }
}
