/*
 * A fragment that shows and edits a customer's personal billing data: title, first, middle and
 * last name, date of birth and gender. onCreateView binds the views. onActivityCreated wires
 * listeners through loadUI, applies the hidden-button or read-only mode, and fills the fields if
 * billing details were already supplied; updateUI can supply them later. The save button works as
 * a toggle: the first tap enters edit mode, and the next tap validates the fields and sends them
 * through BillingDetailsAPI. On success it asks the host BillingDetailsActivitiy to reload and
 * returns to view mode.
 */
package com.privotra.activeworld_dev.fragments

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.BillingDetailsActivitiy
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.Gender
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

import java.util.Calendar

class PersonalInfoFragment : Fragment() {

    lateinit var layout: RelativeLayout
    /**
     * Gets an empty click listener in loadUI, so while VISIBLE it consumes taps instead of passing
     * them on.
     */
    lateinit var overlayView: View
    lateinit var saveButton: RoundThemeButton
    lateinit var titleField: LabelSpinner
    lateinit var firstNameField: LabelTextField
    lateinit var midNameField: LabelTextField
    lateinit var lastNameField: LabelTextField
    lateinit var dobField: LabelTextField
    lateinit var genderSpinner : LabelSpinner
    /**
     * False means view mode. saveButtonClicked flips it to true on the first tap, and a successful
     * save sets it back to false.
     */
    var isEditting: Boolean = false
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? =  null
    /**
     * Built lazily on the first tap of the date-of-birth field and then reused, so its starting
     * date is read from the field only once.
     */
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Indexes match titleField's adapter positions. saveInfo and
     * updateCustomerBillingDetailsObject read titles[selectedItemPosition].
     */
    val titles: Array<String> = arrayOf("Mr", "Ms", "Mrs")
    /**
     * Only first and last name must be filled. dobField is left out of allFields, so edit-mode
     * toggling never enables or disables it.
     */
    lateinit var requiredFields: Array<LabelTextField>
    lateinit var allFields: Array<LabelTextField>
    /**
     * Set by the gender spinner listener or by updateUiByCustomerBillingDetails. While null,
     * saving sends an empty gender string.
     */
    var selectedGender: Gender? = null
    var isSaveButtonHidden: Boolean = false
    /**
     * On the JVM, isSaveButtonHidden already owns setSaveButtonHidden, so these alias accessors
     * are renamed to avoid a signature clash. Both read and write the same flag.
     */
    var saveButtonHidden: Boolean @JvmName("saveButtonHiddenAlias") get() = isSaveButtonHidden; @JvmName("saveButtonHiddenAlias") set(value) { isSaveButtonHidden = value }
    /**
     * Checked after the hidden-button flag in onActivityCreated, so it wins: the button is hidden
     * but the overlay stays visible.
     */
    var isReadOnly: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view fields are lateinit and assigned only here. Any method that touches them,
        // including updateUI, throws if called before this runs.
        layout = inflater.inflate(R.layout.fragment_personal_info, container, false) as RelativeLayout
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
        requiredFields = arrayOf(firstNameField, lastNameField)
        allFields = arrayOf(firstNameField, lastNameField, midNameField)
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUI()
        // With the button hidden, field enabled state is left as the layout defines it. Otherwise
        // it follows isEditting, which starts false.
        if (isSaveButtonHidden){
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            ViewUtils.setTextFieldsEnabled(allFields,isEditting)
        }
        if (isReadOnly){
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            firstNameField.clearFocus()
        }
        // Does nothing if no details have been set yet; a later updateUI call fills the fields
        // instead.
        updateUiByCustomerBillingDetails()
    }

    fun loadUI(){
        overlayView.setOnClickListener{}
        saveButton.setOnClickListener{saveButtonClicked()}
        // activity!! throws if the fragment is not attached when this runs.
        titleField.spinner.adapter = MaterialSpinnerAdapter(activity!!, titleField.spinner, android.R.layout.simple_dropdown_item_1line, titles)
        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            updateDobField(year, monthOfYear, dayOfMonth)
        }
        dobField.editText.setOnClickListener {
            if (datePickerDialog == null){
                val calendar: Calendar = Calendar.getInstance()
                // If the field's text parses as a date, the picker opens on that date; otherwise
                // it opens on today.
                val date = DateUtils.dateStringToDate(dobField.text)
                if (date != null){
                    calendar.time = date
                }
                val year: Int = calendar.get(Calendar.YEAR)
                val month : Int = calendar.get(Calendar.MONTH)
                val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                datePickerDialog = DatePickerDialog(context!!, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // Blocks picking any date after the moment the dialog is built.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.showSafely(activity!!)
            // Called after the dialog is shown, with day, month, year as the requested order.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d','m','y'))
        }
        genderSpinner.spinner.adapter = MaterialSpinnerAdapter(context!!, genderSpinner.spinner, android.R.layout.simple_dropdown_item_1line, UserUtils.defaultGendersForBilling)
        genderSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the same list the adapter was built from.
                selectedGender = UserUtils.defaultGendersForBilling[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    /**
     * Stores the objects and refills the fields. customerBillingDetails must be non-null for
     * anything to change.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails, customerProfile: CustomerProfile){
        this.customerBillingDetails = customerBillingDetails
        this.customerProfile = customerProfile
        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails(){
        val customerBillingDetails = this.customerBillingDetails ?: return
        val dateOfBirth = DateUtils.formatDobText(customerBillingDetails.dateOfBirthString)
        firstNameField.text = customerBillingDetails.firstName
        midNameField.text = customerBillingDetails.middleName
        lastNameField.text = customerBillingDetails.lastName
        dobField.text = dateOfBirth

        // Matching is exact and case-sensitive. For example, "Mrs" selects index 2, while "MRS" or
        // a null title falls back to index 0, "Mr".
        var titleIndex = -1
        for ( (index, item) in this.titles.withIndex()){
            if (item.equals(customerBillingDetails.title)){
                titleIndex = index
                break
            }
        }
        titleField.setSelection(if (titleIndex < 0) 0 else titleIndex)
        var selectedGenderIndex = -1
        // Cleared first, so an empty gender leaves the text blank and leaves selectedGender
        // unchanged.
        genderSpinner.editText.setText("")
        val genderString = this.customerBillingDetails?.gender ?: ""
        if (genderString.isNotEmpty()){
            var targetIndex = -1
            for ((index, gender) in UserUtils.defaultGendersForBilling.withIndex()){
                // Compares each Gender's name with the stored string exactly.
                if (gender.name == genderString){
                    targetIndex = index
                    break
                }
            }
            // Unknown genders fall back to the third entry
            if (targetIndex < 0) targetIndex = 2
            selectedGenderIndex = targetIndex
            // getOrNull yields null rather than throwing if the list has fewer entries than the
            // index.
            selectedGender = UserUtils.defaultGendersForBilling.getOrNull(selectedGenderIndex)
            genderSpinner.spinner.setSelection(selectedGenderIndex)
            // Shows the raw stored string even when the fallback entry was selected, so the text
            // can differ from the spinner's item.
            genderSpinner.editText.setText(genderString)
        }

    }

    fun updateDobField(year: Int, monthOfYear: Int, dayOfMonth: Int) : String{
        val newDate = Calendar.getInstance()
        // monthOfYear is zero-based as Calendar expects, so (1990, 0, 15) is 15 January 1990 at
        // 00:00.
        newDate.set(year, monthOfYear, dayOfMonth, 0, 0)
        val dateString = DateUtils.ddMmYyyyDateFormatter.format(newDate.time)
        dobField.text = dateString
        return dateString
    }

    fun saveButtonClicked(){
        // Second tap in the toggle: hide the keyboard, then save. The mode stays editing until the
        // API reports success.
        if (isEditting){
            hideKeyboard(activity!!)
            saveInfo()
        } else {
            isEditting = true
            // appContext is nullable, so the text becomes null if it is unavailable.
            saveButton.text = ZPApplication.appContext?.getString(R.string.save)
            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields,isEditting)
        }
    }

    fun saveInfo(){
        // Validation runs before the network check, and either failure returns without showing a
        // progress dialog.
        if (!InfoViewUtils.validateRequiredFields(requiredFields)){ return }
        if (!NetworkUtils.isNetworkAvailable(this.context!!, true)){ return }
        val context : Context = this.context!!
        // Assumes the spinner position lies within the three titles.
        val title = titles[titleField.selectedItemPosition]
        val firstName = firstNameField.text.trim()
        val midName = midNameField.text.trim()
        val lastName = lastNameField.text.trim()
        val dob = dobField.text.trim()
        val gender = selectedGender?.name ?: ""
        // Shown before the request and cancelled inside the callback, on the UI thread.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        BillingDetailsAPI.savePersonalInformation(context, firstName, lastName, midName, title, gender, dob, f@{ error, message ->
            activity?.runOnUiThread ac@ {
                progressDialog?.cancelSafely()
                // A non-empty message is always shown as an alert, whatever error holds. An empty
                // message with an error shows a generic alert. Both empty counts as success.
                if (message.isEmpty()){
                    if (error != null){
                        DialogUtils.makeAlertDialog(context, context.resources.getString(R.string.alert_error_occurred)).showSafely(activity!!)
                        return@ac
                    }
                    (activity as? BillingDetailsActivitiy)?.loadData(isReloading = true)
                    isEditting = false
                    saveButton.text = ZPApplication.appContext?.getString(R.string.edit)
                    overlayView.visibility = View.VISIBLE
                    ViewUtils.setTextFieldsEnabled(allFields,isEditting)
                    return@ac
                }
                DialogUtils.makeAlertDialog(context, message).showSafely(activity!!)
            }
        })
    }

    /**
     * Copies the current field values into customerBillingDetails without any network call. It
     * uses the same reads as saveInfo and throws if customerBillingDetails is null.
     */
    fun updateCustomerBillingDetailsObject(){
        val title = titles[titleField.selectedItemPosition]
        val firstName = firstNameField.text.trim()
        val midName = midNameField.text.trim()
        val lastName = lastNameField.text.trim()
        val dob = dobField.text.trim()
        val gender = selectedGender?.name ?: ""
        customerBillingDetails!!.title = title
        customerBillingDetails!!.firstName = firstName
        customerBillingDetails!!.middleName = midName
        customerBillingDetails!!.lastName = lastName
        customerBillingDetails!!.dateOfBirthString = dob
        customerBillingDetails!!.gender = gender
    }
}
