/*
 * Shows a physical-address form (street, suburb, city, state, postcode, country) and saves it
 * through BillingDetailsAPI. onCreateView binds the views, and onActivityCreated wires listeners
 * in loadUI, prepares Places, applies the hidden-button and read-only flags, and fills the form
 * from customerBillingDetails. The selected country decides the state list, whether suburb or city
 * is shown, and which fields are required. Typing a suburb starts a remote search that feeds the
 * autocomplete list, and picking a suggestion fills the postcode. The save button first switches
 * to edit mode, then validates and submits, and returns to view mode on success.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.privotra.activeworld_dev.BaseEditProfileActivity
import com.privotra.activeworld_dev.BillingDetailsActivitiy
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Suburb
import com.privotra.activeworld_dev.utils.AddressUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecretUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.AutocompleteLabelTextField
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

class AddressInfoFragment : Fragment() {
    /**
     * Bound in onCreateView; the overlay and save button together gate editing. Every method that
     * touches these lateinit views needs onCreateView to have run first, or it throws.
     */
    lateinit var layout : RelativeLayout
    lateinit var overlayView: View
    lateinit var saveButton: RoundThemeButton

    /**
     * Spinners are not LabelTextFields, so they stay out of requiredFields and allFields.
     */
    lateinit var streetAddressField: LabelTextField
    lateinit var suburbTextField: AutocompleteLabelTextField
    lateinit var cityTextField: LabelTextField
    lateinit var stateSpinner: LabelSpinner
    lateinit var postcodeTextField: LabelTextField
    lateinit var countrySpinner: LabelSpinner

    /**
     * Backing list of the state spinner's adapter. It is edited in place so the adapter created in
     * loadUI keeps seeing it, and it is followed by notifyDataSetChanged.
     */
    val stateArray = arrayListOf<String>()

    /**
     * False means view mode. saveButtonClicked sets it, a successful save clears it, and
     * onActivityCreated reads it to enable or disable allFields.
     */
    var isEditting = false
    var isReadOnly = false
    /**
     * Renames the generated setter on the JVM. Without it, the setter would have the same JVM
     * signature as setSaveButtonHidden(Boolean) below and would clash with it.
     */
    @set:JvmName("isSaveButtonHiddenValue")
    var isSaveButtonHidden = false
    fun setSaveButtonHidden(value: Boolean) { isSaveButtonHidden = value }
    var customerBillingDetails: CustomerBillingDetails? = null

    /**
     * Replaced whenever the country is applied: New Zealand requires city in place of suburb.
     */
    lateinit var requiredFields: Array<LabelTextField>
    /**
     * Enabled or disabled as a group when edit mode changes.
     */
    lateinit var allFields: Array<LabelTextField>

    /**
     * Shared with suburbSuggestionAdapter, so the item index from the autocomplete click maps
     * straight into this list.
     */
    val suburbSuggestions = arrayListOf<Suburb>()
    var suburbSuggestionAdapter: ArrayAdapter<Suburb>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_address_info, container, false) as RelativeLayout
        overlayView = layout.findViewById(R.id.overlayView)
        saveButton = layout.findViewById(R.id.saveButton)

        streetAddressField = layout.findViewById(R.id.streetAddressField)
        suburbTextField = layout.findViewById(R.id.suburbTextField)
        cityTextField = layout.findViewById(R.id.cityTextField)
        stateSpinner = layout.findViewById(R.id.stateSpinner)
        postcodeTextField = layout.findViewById(R.id.postcodeTextField)
        countrySpinner = layout.findViewById(R.id.countrySpinner)

        // Default rule for a non-New Zealand address, used until a country is applied.
        requiredFields = arrayOf(streetAddressField, suburbTextField, postcodeTextField)
        allFields = arrayOf(streetAddressField, suburbTextField, cityTextField, postcodeTextField)

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadUI()

        // Loads the secrets only when the Places key is still empty. Places is initialized once
        // per process, and only with a non-empty key, using the application context.
        context?.let {
            if (SecretUtils.google_place_app_id.isEmpty()){
                SecretUtils.loadData(it)
            }
            if (!Places.isInitialized() && SecretUtils.google_place_app_id.isNotEmpty()) {
                Places.initialize(ZPApplication.appContext!!, SecretUtils.google_place_app_id)
            }
        }

        // A hidden save button also hides the overlay. The fields are only enabled or disabled by
        // isEditting when the button is shown.
        if (isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE

            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        // Applied after the block above, so read-only wins: no save button, and the overlay stays
        // up to block input.
        if (isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            streetAddressField.clearFocus()
        }

        updateUiByCustomerBillingDetails()
    }

    fun loadUI() {
        // An empty listener still makes the overlay clickable, so it consumes taps and they do not
        // reach the views behind it.
        overlayView.setOnClickListener {
        }
        saveButton.setOnClickListener {
            saveButtonClicked()
        }

        // Wraps stateArray itself, so later changes to that list appear after a notify.
        val stateAdapter = MaterialSpinnerAdapter(activity!!, stateSpinner.spinner, android.R.layout.simple_dropdown_item_1line, stateArray)
        stateSpinner.spinner.adapter = stateAdapter

        val countryAdapter =  MaterialSpinnerAdapter(activity!!, countrySpinner.spinner, android.R.layout.simple_dropdown_item_1line, BillingDetailsAPIConstants.COUNTRIES)
        countrySpinner.spinner.adapter = countryAdapter
        // Each country pick rebuilds stateArray, so the state adapter must be notified afterwards.
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onCountrySelected(position)

                (stateSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        invalidateSuburbSuggestions()
        suburbTextField.autocompleteEditText?.let {
            // Matches the three-character minimum in onSuburbTextChanged. For example, "Bon" both
            // shows suggestions and starts a search, while "Bo" does neither.
            it.threshold = 3
            // Picking a suggested suburb fills in its postcode
            it.setOnItemClickListener { adapterView, view, i, l ->
                val suburb = suburbSuggestions.getOrNull(i)
                if (suburb != null) {
                    postcodeTextField.setText(suburb.postcode)
                }
            }
        }
        // Each text change runs the length check and, past it, a new remote search.
        suburbTextField.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSuburbTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Keeps the details so onActivityCreated can apply them again if the views are rebuilt.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails

        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails() {
        // With no details, the form is left as it is.
        val customerBillingDetails = this.customerBillingDetails ?: return

        streetAddressField.setText(customerBillingDetails.physicalAddress)
        suburbTextField.setText(customerBillingDetails.physicalSuburb)
        cityTextField.setText(customerBillingDetails.physicalCity)
        stateSpinner.setText(customerBillingDetails.physicalState)
        postcodeTextField.setText(customerBillingDetails.physicalPostcode)
        countrySpinner.setText(customerBillingDetails.physicalCountry)

        // A country missing from COUNTRIES falls back to index 0, the first listed country.
        var currentCountryIndex = BillingDetailsAPIConstants.COUNTRIES.indexOfFirst { it == customerBillingDetails.physicalCountry }
        if (currentCountryIndex < 0) {
            currentCountryIndex = 0
        }
        countrySpinner.setSelection(currentCountryIndex)

        // Country to State
        val states = BillingDetailsAPIConstants.STATES[customerBillingDetails.physicalCountry]
        // An unknown country or an empty list hides the state spinner. The New Zealand check below
        // can still change that visibility.
        if (states != null && states.isNotEmpty()) {
            stateSpinner.visibility = View.VISIBLE

            stateArray.addAll(states)

            // A stored state not found in the list selects the first state.
            var currentStateIndex = stateArray.indexOfFirst { it == customerBillingDetails.physicalState }
            if (currentStateIndex < 0) {
                currentStateIndex = 0
            }
            stateSpinner.setSelection(currentStateIndex)
        } else {
            // No States available
            stateSpinner.visibility = View.GONE
        }

        // New Zealand shows city in place of suburb and state. This overrides the state visibility
        // set above.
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
        // The Boolean result is not used here.
        InfoViewUtils.validateRequiredFields(requiredFields)
    }

    fun onSuburbTextChanged() {
        val text = suburbTextField.editText.text.toString()
        // Fewer than three characters starts no search, and the current suggestions are kept.
        if(text.length < 3){
            return
        }

        // The country comes from the spinner position, and "Australia" is used when the position
        // is outside COUNTRIES, e.g. -1.
        val countryCode = BillingDetailsAPIConstants.COUNTRIES.getOrNull(countrySpinner.selectedItemPosition) ?: "Australia"

        activity?.let {activity ->
            AddressUtils.searchSuburb(activity, text, countryCode) { suburbs, isFailed, apiError, errorMessage ->
                activity.runOnUiThread {
                    suburbSuggestions.clear()
                    suburbSuggestions.addAll(suburbs)
                    // A non-empty result gets a fresh adapter over the same list. An empty result
                    // only notifies the existing adapter, so its dropdown empties.
                    if(suburbSuggestions.isNotEmpty()) {
                        invalidateSuburbSuggestions()
                    } else {
                        suburbSuggestionAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun invalidateSuburbSuggestions() {
        // Uses suburbSuggestions directly as its data, so code that edits that list calls
        // notifyDataSetChanged itself.
        suburbSuggestionAdapter = ArrayAdapter(activity!!, android.R.layout.simple_dropdown_item_1line, suburbSuggestions).apply {
            setNotifyOnChange(true)
        }
        suburbTextField.autocompleteEditText?.setAdapter(suburbSuggestionAdapter)
    }

    fun onCountrySelected(currentCountryIndex: Int) {
        val countryCode = BillingDetailsAPIConstants.COUNTRIES.getOrNull(currentCountryIndex) ?: "Australia"

        // Country to State
        val selectedState = customerBillingDetails?.physicalState ?: ""
        val states = BillingDetailsAPIConstants.STATES[countryCode]
        stateArray.clear()
        // Only a null list hides the spinner here; an empty list leaves it visible.
        if (states != null) {
            stateSpinner.visibility = View.VISIBLE

            stateArray.addAll(states)

            var currentStateIndex = stateArray.indexOfFirst { it == selectedState }
            if (currentStateIndex < 0) {
                currentStateIndex = 0
            }
            stateSpinner.setSelection(currentStateIndex)
        } else {
            // No States available
            stateSpinner.visibility = View.GONE
        }

        if (countryCode == "NewZealand") {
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
        // Read-only forms are not validated, so no field errors are raised there.
        if (!isReadOnly) {
            InfoViewUtils.validateRequiredFields(requiredFields)
        }
    }

    /**
     * Asks Places for address components and coordinates, limited to UserUtils.countryMapCode. It
     * needs Places to be initialized, which onActivityCreated does when a key exists.
     */
    fun searchAddressClicked() {
        val fields = listOf(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG)

        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry(UserUtils.countryMapCode).build(activity!!)
        // Started from the activity, so the result with SEARCH_ADDRESS goes to the activity, not
        // to this fragment.
        activity!!.startActivityForResult(intent, BaseEditProfileActivity.SEARCH_ADDRESS)
    }

    /**
     * The first tap enters edit mode: the label becomes save, the overlay is hidden and the fields
     * are enabled. A tap while editing submits.
     */
    fun saveButtonClicked() {
        if(isEditting){
            activity!!.hideKeyboard()
            saveInfo()
        } else {
            isEditting = true
            saveButton.text = ZPApplication.appContext?.getString(R.string.save)
            overlayView.visibility = View.GONE

            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    /**
     * Stops at the first failed step: required fields, then network.
     */
    fun saveInfo() {
        if (!InfoViewUtils.validateRequiredFields(requiredFields)) {
            return
        }
        val context = context!!
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        val street = streetAddressField.text.toString().trim()
        val suburb = suburbTextField.text.toString().trim()
        val city = cityTextField.text.toString().trim()
        // A spinner position outside COUNTRIES gives "", which the check below rejects.
        val country = BillingDetailsAPIConstants.COUNTRIES.getOrNull(countrySpinner.selectedItemPosition) ?: ""
        val postcode = postcodeTextField.text.toString().trim()
        // Uses the spinner's state when its position lies inside stateArray, otherwise the stored
        // state. With a hidden spinner and an empty list at position 0, 0 > 0 is false, so the
        // stored state is used. At position -1, size > -1 holds and getOrNull(-1) gives "".
        val state = when {
            stateArray.size > stateSpinner.selectedItemPosition -> stateArray.getOrNull(stateSpinner.selectedItemPosition) ?: ""
            else -> customerBillingDetails?.physicalState ?: ""
        }

        // An empty country or state shows a generic error and sends nothing.
        if (country.isEmpty() || state.isEmpty()) {
            val message = context.resources.getString(R.string.alert_error_occurred)
            val dialog = DialogUtils.makeAlertDialog(context, message)
            dialog.showSafely(activity!!)
            return
        }
        // Shown before the request and cancelled first in the callback.
        val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        BillingDetailsAPI.saveAddressInformation(context, suburb, city, state, country, street, postcode) {apiError, errorMessage ->
            activity?.runOnUiThread {
                dialog?.cancelSafely()

                // A non-empty errorMessage is shown as is. An apiError with no message gets the
                // generic alert. Only when both are empty does the save count as a success.
                if (errorMessage.isEmpty()) {
                    if (apiError != null) {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        val dialog = DialogUtils.makeAlertDialog(context, message)
                        dialog.showSafely(activity!!)
                        return@runOnUiThread
                    } else {
                        (activity as? BillingDetailsActivitiy)?.loadData(true)

                        isEditting = false
                        saveButton.text = ZPApplication.appContext?.getString(R.string.edit)
                        overlayView.visibility = View.VISIBLE
                        ViewUtils.setTextFieldsEnabled(allFields, isEditting)
                    }
                } else {
                    val dialog = DialogUtils.makeAlertDialog(context, errorMessage)
                    dialog.showSafely(activity!!)
                    return@runOnUiThread
                }
            }
        }
    }

    /**
     * Copies the current field values into the stored details without any network call, using the
     * same state rule as saveInfo. Nothing changes when no details are held.
     */
    fun updateCustomerBillingDetailsObject() {
        val street = streetAddressField.text.toString().trim()
        val suburb = suburbTextField.text.toString().trim()
        val city = cityTextField.text.toString().trim()
        val postcode = postcodeTextField.text.toString().trim()
        val country = BillingDetailsAPIConstants.COUNTRIES.getOrNull(countrySpinner.selectedItemPosition) ?: ""
        val state = when {
            stateArray.size > stateSpinner.selectedItemPosition -> stateArray.getOrNull(stateSpinner.selectedItemPosition)
            else -> customerBillingDetails?.physicalState
        }?: ""

        customerBillingDetails?.physicalAddress = street
        customerBillingDetails?.physicalSuburb = suburb
        customerBillingDetails?.physicalCity = city
        customerBillingDetails?.physicalState = state
        customerBillingDetails?.physicalPostcode = postcode
        customerBillingDetails?.physicalCountry = country
    }
}
