/*
 * Shows and edits a customer's physical billing address (street, suburb, city, state, postcode and
 * country) inside a host activity. onCreateView binds the views, then onActivityCreated wires
 * listeners through loadUI, applies the isSaveButtonHidden and isReadOnly flags, and fills the
 * fields from customerBillingDetails. Picking a country rebuilds stateArray, the list that backs
 * the state spinner, and switches between a suburb-and-state layout and a city layout with a
 * matching requiredFields set. The save button first turns on edit mode and then sends the values
 * to BillingDetailsAPI; its completion runs on the UI thread and puts the form back into read-only
 * mode.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.BaseEditProfileActivity
import com.privotra.primelane.BillingDetailsActivitiy
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.ZPApplication
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely

class AddressInfoFragment : Fragment() {

    lateinit var layout : RelativeLayout
    lateinit var overlayView : View

    lateinit var saveButton : RoundThemeButton
    lateinit var streetAddressField: LabelTextField
    lateinit var suburbTextField: LabelTextField
    lateinit var cityTextField: LabelTextField
    lateinit var stateSpinner: LabelSpinner
    lateinit var postcodeTextField: LabelTextField
    lateinit var countrySpinner : LabelSpinner
    /**
     * Replaced whenever the country changes, so it always holds the fields shown for the current
     * layout; InfoViewUtils.validateRequiredFields reads it.
     */
    lateinit var requiredFields : Array<LabelTextField>
    /**
     * Only the four text fields, which are enabled or disabled together; the two spinners are not
     * in this group.
     */
    lateinit var allFields : Array<LabelTextField>

    var customerBillingDetails: CustomerBillingDetails? = null
    /**
     * Set to true by the first click on saveButton and back to false after a successful save; it
     * decides what the next click does.
     */
    var isEditting : Boolean = false
    /**
     * This flag and isSaveButtonHidden are read only in onActivityCreated, so they must be set
     * before the fragment's activity is created.
     */
    var isReadOnly : Boolean = false
    var isSaveButtonHidden: Boolean = false
    /**
     * The adapter for stateSpinner holds this same list, so clearing or filling it followed by
     * notifyDataSetChanged changes the dropdown entries.
     */
    val stateArray: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        layout =
            inflater.inflate(R.layout.fragment_address_info, container, false) as RelativeLayout
        overlayView = layout.findViewById(R.id.overlayView)

        saveButton = layout.findViewById(R.id.saveButton) as RoundThemeButton
        streetAddressField = layout.findViewById(R.id.streetAddressField) as LabelTextField
        suburbTextField = layout.findViewById(R.id.suburbTextField) as LabelTextField
        cityTextField = layout.findViewById(R.id.cityTextField) as LabelTextField
        stateSpinner = layout.findViewById(R.id.stateSpinner) as LabelSpinner
        postcodeTextField = layout.findViewById(R.id.postcodeTextField) as LabelTextField
        countrySpinner = layout.findViewById(R.id.countrySpinner)as LabelSpinner
        // Starts with the non-New-Zealand set; the country logic replaces it once details load or
        // a country is picked.
        requiredFields = arrayOf(streetAddressField, suburbTextField, postcodeTextField)
        allFields = arrayOf(streetAddressField, suburbTextField, cityTextField, postcodeTextField)

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadUI()

        if (!Places.isInitialized()) {
            // The Places SDK must be initialized before the Autocomplete intent in
            // searchAddressClicked is built; the guard skips a second initialization in the same
            // process.
            Places.initialize(ZPApplication.appContext!!, resources.getString(R.string.google_place_app_id))
        }

        if (isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE

            // Leaves the fields disabled unless the fragment is already in edit mode.
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        // Applied after the hidden-button branch and takes priority over it: the overlay stays
        // visible to block edits even when the button is hidden.
        if (isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            streetAddressField.clearFocus()
        }

        // Runs after loadUI, so the spinners already have adapters when setSelection is called.
        updateUiByCustomerBillingDetails()

    }

    fun loadUI() {
        // Swallows clicks so the fields underneath cannot be edited
        overlayView.setOnClickListener {  }
        saveButton.setOnClickListener { saveButtonClicked() }

        stateSpinner.spinner.adapter = MaterialSpinnerAdapter(activity!!, stateSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line, stateArray)
        countrySpinner.spinner.adapter = MaterialSpinnerAdapter(activity!!, countrySpinner.spinner,
            android.R.layout.simple_dropdown_item_1line, BillingDetailsAPIConstants.COUNTRIES)
        // Any selection, including the one made by setSelection in
        // updateUiByCustomerBillingDetails, goes through onCountrySelected.
        countrySpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onCountrySelected(position)

                (stateSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

    }

    /**
     * The host pushes new details in here. The views are lateinit, so calling this before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails
        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails() {

        // Does nothing until details have been supplied, either by updateUI or by setting the
        // field directly.
        val customerBillingDetails = customerBillingDetails ?: return

        streetAddressField.setText(customerBillingDetails.physicalAddress)
        suburbTextField.setText(customerBillingDetails.physicalSuburb)
        cityTextField.setText(customerBillingDetails.physicalCity)
        stateSpinner.setText(customerBillingDetails.physicalState)
        postcodeTextField.setText(customerBillingDetails.physicalPostcode)
        countrySpinner.setText(customerBillingDetails.physicalCountry)

        // A country missing from COUNTRIES falls back to index 0, the first country in the list.
        var countryIndex = BillingDetailsAPIConstants.COUNTRIES.indexOfFirst{
            it == customerBillingDetails.physicalCountry
        }
        if (countryIndex < 0) {
            countryIndex = 0
        }
        countrySpinner.setSelection(countryIndex)

        // STATES is keyed by country name; a null or empty entry hides the state spinner.
        val states = BillingDetailsAPIConstants.STATES[customerBillingDetails.physicalCountry]
        if (states.isNullOrEmpty()) {
            stateSpinner.visibility = View.GONE
        } else {

            stateSpinner.visibility = View.VISIBLE

            for (state in states) {
                stateArray.add(state)
            }

            // Looks up the saved state in the list; if it is not found, indexOfFirst returns -1,
            // which becomes 0, so the first state is selected.
            var stateIndex = stateArray.indexOfFirst{
                it == customerBillingDetails.physicalState
            }
            if (stateIndex < 0) {
                stateIndex = 0
            }
            stateSpinner.setSelection(stateIndex)
        }

        // The New Zealand layout uses city in place of suburb and state, and overrides the spinner
        // visibility set just above.
        if (customerBillingDetails.physicalCountry == "NewZealand") {
            suburbTextField.visibility = View.GONE
            stateSpinner.visibility = View.GONE
            cityTextField.visibility = View.VISIBLE
            requiredFields = arrayOf(streetAddressField, cityTextField, postcodeTextField)
        } else {
            suburbTextField.visibility = View.VISIBLE
            stateSpinner.visibility = View.VISIBLE
            cityTextField.visibility = View.GONE
            requiredFields = arrayOf(streetAddressField, suburbTextField, postcodeTextField)
        }
    }

    fun onCountrySelected(currentCountryIndex: Int) {
        // A position outside COUNTRIES falls back to "Australia".
        var newCountry: String = BillingDetailsAPIConstants.COUNTRIES.getOrNull(currentCountryIndex) ?: "Australia"

        var states = BillingDetailsAPIConstants.STATES[newCountry]
        // Cleared first so the states of a newly picked country replace those of the previous one
        // instead of adding to them.
        stateArray.clear()
        if (states != null) {

            stateSpinner.visibility = View.VISIBLE

            for (state in states) {
                stateArray.add(state)
            }

            // Keeps the saved state selected if the new country lists it; otherwise the first
            // state is chosen.
            var currentState: String? = customerBillingDetails?.physicalState
            if (currentState == null) {
                currentState = ""
            }

            var stateIndex = stateArray.indexOfFirst{
                it == currentState
            }
            if (stateIndex < 0) {
                stateIndex = 0
            }
            stateSpinner.setSelection(stateIndex)
        } else {
            stateSpinner.visibility = View.GONE
        }

        if (newCountry == "NewZealand") {
            suburbTextField.visibility = View.GONE
            stateSpinner.visibility = View.GONE
            cityTextField.visibility = View.VISIBLE
            requiredFields = arrayOf(streetAddressField, cityTextField, postcodeTextField)
        } else {
            suburbTextField.visibility = View.VISIBLE
            stateSpinner.visibility = View.VISIBLE
            cityTextField.visibility = View.GONE
            requiredFields = arrayOf(streetAddressField, suburbTextField, postcodeTextField)
        }

        // Required-field validation runs only when the form can be edited.
        if (!isReadOnly) {
            InfoViewUtils.validateRequiredFields(requiredFields)
        }
    }

    /**
     * Opens the full-screen Google Places autocomplete, asking for address components and
     * coordinates and limiting results to UserUtils.countryMapCode. The result comes back to this
     * fragment's onActivityResult under the SEARCH_ADDRESS request code.
     */
    fun searchAddressClicked() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = listOf(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG)

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry(
            UserUtils.countryMapCode).build(activity!!)
        startActivityForResult(intent, BaseEditProfileActivity.SEARCH_ADDRESS)

    }

    /**
     * Works as a two-state toggle: the first click unlocks the fields and relabels the button
     * Save, and a click while editing hides the keyboard and saves.
     */
    fun saveButtonClicked(){
        if (isEditting) {
            hideKeyboard(activity!!)
            saveInfo()

        } else {
            isEditting = true
            saveButton.setText(getString(R.string.save))
            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    fun saveInfo() {
        val context = context!!
        // With no network the save stops here, before any dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // This dialog is cancelled inside the completion callback.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        val streetAddress = streetAddressField.text.trim().toString()
        val suburb = suburbTextField.text.trim().toString()
        val city = cityTextField.text.trim().toString()
        val country : String = BillingDetailsAPIConstants.COUNTRIES.getOrNull(countrySpinner.selectedItemPosition) ?: ""
        val postcode = postcodeTextField.text.trim().toString()
        // Uses the spinner's position only while it falls inside stateArray. For example, when
        // stateArray is empty (size 0 is not greater than position 0), the saved physicalState is
        // used instead.
        val state = if (stateArray.size > stateSpinner.selectedItemPosition) {
            stateArray.getOrNull(stateSpinner.selectedItemPosition) ?: ""
        } else {
            customerBillingDetails?.physicalState ?: ""
        }

        // Both country and state must be non-empty before the request is sent. For example, a
        // country with no states and no saved state ends here with the generic error.
        if (country.isEmpty() || state.isEmpty()) {
            val errMsg = context.resources.getString(R.string.alert_error_occurred)
            val alertDialog = DialogUtils.makeAlertDialog(context, errMsg)
            alertDialog.showSafely(activity!!)
            return
        }

        // The API may call this from a background thread, so all UI work moves to the main thread;
        // if the activity is gone, activity is null and nothing runs.
        val completion: (error: Exception?, message: String) -> Unit = { error: Exception?, message : String ->
            activity?.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                // A non-empty server message is shown as given and takes precedence over error;
                // success means an empty message and a null error.
                if (!message.isEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(context, message)
                    alertDialog.showSafely(activity!!)
                } else if (error != null) {
                    val errMsg = context.resources.getString(R.string.alert_error_occurred)
                    val alertDialog = DialogUtils.makeAlertDialog(context, errMsg)
                    alertDialog.showSafely(activity!!)
                } else {
                    (activity as? BillingDetailsActivitiy)?.loadData(true)
                    isEditting = false
                    saveButton.setText(getString(R.string.edit))
                    overlayView.visibility = View.VISIBLE
                    ViewUtils.setTextFieldsEnabled(allFields, isEditting)
                }
            }
        }

        BillingDetailsAPI.saveAddressInformation(context, suburb, city, state, country, streetAddress, postcode, completion)
    }

    /**
     * Copies the current field values into the existing customerBillingDetails object without any
     * network call; does nothing when it is null. State is chosen by the same position-or-saved
     * rule as in saveInfo.
     */
    fun updateCustomerBillingDetailsObject() {

        val streetAddress = streetAddressField.text.trim().toString()
        val suburb = suburbTextField.text.trim().toString()
        val city = cityTextField.text.trim().toString()
        val postcode = postcodeTextField.text.trim().toString()
        val country : String = BillingDetailsAPIConstants.COUNTRIES.getOrNull(countrySpinner.selectedItemPosition) ?: ""
        val state = if (stateArray.size > stateSpinner.selectedItemPosition) {
            stateArray.getOrNull(stateSpinner.selectedItemPosition) ?: ""
        } else {
            customerBillingDetails?.physicalState ?: ""
        }

        customerBillingDetails?.physicalAddress = streetAddress
        customerBillingDetails?.physicalSuburb = suburb
        customerBillingDetails?.physicalCity = city
        customerBillingDetails?.physicalState = state
        customerBillingDetails?.physicalPostcode = postcode
        customerBillingDetails?.physicalCountry = country
    }
}
