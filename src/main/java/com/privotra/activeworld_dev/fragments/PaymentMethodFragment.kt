/*
 * Shows and edits a customer's payment method, switching between bank-account fields and
 * credit-card fields according to the account-type spinner. onCreateView inflates the layout and
 * caches the views and field arrays. onActivityCreated then wires listeners through loadUI,
 * applies the hidden and read-only flags and fills the views from customerBillingDetails, so
 * updateUI and the other view methods need onCreateView to have run first. An overlay covers the
 * fields and swallows taps until the save button switches into edit mode; a second press validates
 * requiredFields and sends the values through BillingDetailsAPI.savePaymentInformation. In Payrix
 * mode the card is entered in PayrixCardPaymentAcitivty, and its token comes back through
 * onActivityResult, where it is either saved at once or kept in customerBillingDetails, depending
 * on the hosting activity.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.BillingDetailsActivitiy
import com.privotra.activeworld_dev.BookingConfirmationPaymentMethodActivity
import com.privotra.activeworld_dev.PayrixCardPaymentAcitivty
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Calendar

/**
 * The flags isSaveButtonHidden, isReadOnly and isAccountCountryHidden are read only in
 * onActivityCreated, so they must be set before the view is created to have any effect.
 */
class PaymentMethodFragment : Fragment() {

    /**
     * One button serves as both Edit and Save; saveButtonClicked and closeEditting swap its label
     * and meaning.
     */
    lateinit var saveButton: RoundThemeButton
    /**
     * loadUI gives this view an empty click listener, so while it is visible it consumes taps
     * meant for the fields underneath; it is hidden only while editing.
     */
    lateinit var overlayView: View
    /**
     * The generated getter is renamed so that the explicit getLayout() below can exist without two
     * JVM methods sharing one signature; both return the same inflated root.
     */
    @get:JvmName("layoutValue")
    lateinit var layout: RelativeLayout
    fun getLayout() = layout

    lateinit var accountHolderField: LabelTextField
    lateinit var bsbField: LabelTextField
    lateinit var accountNumberField: LabelTextField
    lateinit var accountTypeSpinner: LabelSpinner
    lateinit var accountCountrySpinner: LabelSpinner
    lateinit var creditCardNumberField: LabelTextField
    lateinit var creditCardTypeSpinner: LabelSpinner
    lateinit var changeCardView: LinearLayout
    lateinit var changeCardButton: RoundThemeButton
    lateinit var creditCardImageView: ImageView

    lateinit var bankAccountView: LinearLayout
    lateinit var creditCardView: LinearLayout

    lateinit var expiryDateField: LabelTextField
    /**
     * Forwards the picked date to updateExpiryDateField; it is created in loadUI before any dialog
     * uses it.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Built lazily on the first tap of the expiry field and then reused for every later tap.
     */
    var datePickerDialog: DatePickerDialog? = null

    /**
     * Fixed field sets for each account type; requiredFields points at the one matching the
     * current type and is reassigned by the account-type listener.
     */
    lateinit var requiredFieldsCreditCard: Array<LabelTextField>
    lateinit var requiredFieldsBankAccounnt: Array<LabelTextField>
    /**
     * The getter is renamed so that the explicit getRequiredFields() does not clash with it; the
     * same pattern is used for allFields.
     */
    @get:JvmName("requiredFieldsValue")
    lateinit var requiredFields: Array<LabelTextField>
    fun getRequiredFields() = requiredFields
    @get:JvmName("allFieldsValue")
    lateinit var allFields: Array<LabelTextField>
    fun getAllFields() = allFields
    /**
     * Shared mutable model: the spinner listeners write accountType and creditCardType into it
     * immediately, while text fields are copied only by updateCustomerBillingDetailsObject; when
     * it is null, updateUiByCustomerBillingDetails leaves the views untouched.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    /**
     * True between the first press of the save button, which unlocks the fields, and a successful
     * save or closeEditting.
     */
    var isEditting = false
    /**
     * For an is-prefixed property Kotlin generates a setter named setReadOnly, so it is renamed
     * here so that the explicit setReadOnly below can exist.
     */
    @set:JvmName("isReadOnlyValue")
    var isReadOnly = false
    fun setReadOnly(value: Boolean) { isReadOnly = value }
    /**
     * A second name for isReadOnly; both accessors are renamed because the default setReadOnly
     * name is already taken.
     */
    var readOnly: Boolean @JvmName("readOnlyAlias") get() = isReadOnly; @JvmName("readOnlyAlias") set(value) { isReadOnly = value }
    @set:JvmName("isSaveButtonHiddenValue")
    var isSaveButtonHidden = false
    fun setSaveButtonHidden(value: Boolean) { isSaveButtonHidden = value }
    @set:JvmName("isAccountCountryHiddenValue")
    var isAccountCountryHidden = false
    fun setAccountCountryHidden(value: Boolean) { isAccountCountryHidden = value }

    /**
     * The row that holds the card number; only its background changes with isAccountCountryHidden.
     */
    lateinit var creditCardNumberLayout : LinearLayout

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with attachToRoot false so that the fragment manager attaches it;
        // the cast requires the layout root to be a RelativeLayout.
        layout =
                inflater.inflate(R.layout.fragment_payment_method, container, false) as
                        RelativeLayout
        overlayView = layout.findViewById(R.id.overlayView)
        saveButton = layout.findViewById(R.id.saveButton)
        accountHolderField = layout.findViewById(R.id.accountHolderField)
        accountTypeSpinner = layout.findViewById(R.id.accountTypeSpinner)
        accountCountrySpinner = layout.findViewById(R.id.accountCountrySpinner)
        changeCardView = layout.findViewById(R.id.changeCardView)
        changeCardButton = layout.findViewById(R.id.changeCardButton)

        bankAccountView = layout.findViewById(R.id.bankAccountView)
        bsbField = layout.findViewById(R.id.bsbField)
        accountNumberField = layout.findViewById(R.id.accountNumberField)

        creditCardView = layout.findViewById(R.id.creditCardView)
        creditCardTypeSpinner = layout.findViewById(R.id.creditCardTypeSpinner)
        expiryDateField = layout.findViewById(R.id.expiryDateField)
        creditCardNumberField = layout.findViewById(R.id.creditCardNumberField)
        creditCardImageView = layout.findViewById(R.id.creditCardImageView)
        creditCardNumberLayout = layout.findViewById(R.id.creditCardNumberLayout)

        ViewUtils.setNameTextField(accountHolderField.editText)

        // The account holder field appears in both sets, so it is validated whichever type is
        // selected.
        requiredFieldsBankAccounnt = arrayOf(accountHolderField, bsbField, accountNumberField)
        requiredFieldsCreditCard = arrayOf(accountHolderField, expiryDateField, creditCardNumberField)
        // Starts with the bank set, matching spinner position 0, which is selected before any item
        // callback runs.
        requiredFields = requiredFieldsBankAccounnt

        allFields =
                arrayOf(
                        accountHolderField,
                        bsbField,
                        accountNumberField,
                        expiryDateField,
                        creditCardNumberField
                )

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUI()
        // When the save button is hidden, the overlay goes too and setTextFieldsEnabled is not
        // called, so the fields keep whatever enabled state the layout gives them.
        if (isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        // Checked after the save-button block so that read-only wins: the overlay returns even if
        // isSaveButtonHidden removed it, and the holder field drops any focus.
        if (isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            accountHolderField.clearFocus()
        }

        // With the country row gone, the account-number and card-number rows become the last rows
        // and get the rounded bottom; otherwise they get a plain white background.
        accountCountrySpinner.visibility = if (isAccountCountryHidden) {
            accountNumberField.setBackgroundResource(R.drawable.round_bottom)
            creditCardNumberLayout.setBackgroundResource(R.drawable.round_bottom)
            View.GONE
        } else {
            accountNumberField.setBackgroundColor(Color.WHITE)
            creditCardNumberLayout.setBackgroundColor(Color.WHITE)
            View.VISIBLE
        }

        // Runs last because it selects spinner items, which relies on the adapters and listeners
        // that loadUI has just set.
        updateUiByCustomerBillingDetails()
    }

    /**
     * Wires the listeners and spinner adapters for the cached views; it runs once from
     * onActivityCreated, and a second call would create fresh adapters and listeners.
     */
    fun loadUI() {
        // The empty listener makes the overlay clickable, so touches stop there instead of
        // reaching the fields.
        overlayView.setOnClickListener {}

        // Assigning a new filters array caps the input lengths and replaces any filters already
        // set on these edit texts.
        bsbField.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        accountNumberField.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        creditCardNumberField.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))

        saveButton.setOnClickListener { saveButtonClicked() }
        changeCardButton.setOnClickListener { changeCardButtonClicked() }

        val accountCountryAdapter =
                MaterialSpinnerAdapter(
                        requireActivity(),
                        accountCountrySpinner.spinner,
                        android.R.layout.simple_dropdown_item_1line,
                        BillingDetailsAPIConstants.COUNTRIES
                )
        accountCountrySpinner.spinner.adapter = accountCountryAdapter

        val accountTypeAdapter =
                MaterialSpinnerAdapter(
                        requireActivity(),
                        accountTypeSpinner.spinner,
                        android.R.layout.simple_dropdown_item_1line,
                        BillingDetailsAPIConstants.ACCOUNT_TYPES
                )
        accountTypeSpinner.spinner.adapter = accountTypeAdapter

        // Position 0 shows the bank-account section and position 1 the credit-card section; any
        // other position only updates accountType.
        accountTypeSpinner.setOnItemSelectedListener(
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            v: View?,
                            pos: Int,
                            id: Long
                    ) {
                        val type = BillingDetailsAPIConstants.ACCOUNT_TYPES[pos]
                        // The model is updated on every selection, including the programmatic ones
                        // made by updateUiByCustomerBillingDetails.
                        customerBillingDetails?.accountType = type.value

                        if (pos == 0) {
                            bankAccountView.visibility = View.VISIBLE
                            creditCardView.visibility = View.GONE
                            changeCardView.visibility = View.GONE

                            requiredFields = requiredFieldsBankAccounnt

                            // Switching back to the bank account reloads BSB and account number
                            // from the model, so unsaved edits in these two fields are replaced.
                            bsbField.text = customerBillingDetails?.bsb ?: ""
                            accountNumberField.text = customerBillingDetails?.accountNo ?: ""
                        } else if (pos == 1) {
                            bankAccountView.visibility = View.GONE
                            // In Payrix mode the card number is not typed here: only the holder is
                            // required and the manual card section is not shown.
                            if (UserUtils.isPayrix()) {
                                requiredFields = arrayOf(accountHolderField)
                                // The change-card row is offered everywhere except inside
                                // BillingDetailsActivitiy.
                                if (activity !is BillingDetailsActivitiy) {
                                    setHidden(changeCardView, false)
                                }

                                // A stored card token means no card entry is needed
                                if (customerBillingDetails?.payrixCardToken != null && customerBillingDetails?.payrixCardToken?.isNotEmpty() == true) {
                                    return
                                }
                                // With no stored token, the card-entry screen opens and its result
                                // arrives in onActivityResult. Because
                                // updateUiByCustomerBillingDetails also selects this position,
                                // loading card-type details without a token can open this screen
                                // without a tap.
                                val intent = Intent(requireActivity(), PayrixCardPaymentAcitivty::class.java)
                                startActivityForResult(intent, PayrixCardPaymentAcitivty.REQUEST_PAYRIX_ENTER_CARD)
                                return
                            } else {
                                // Outside Payrix mode the manual card fields are shown and all
                                // three card fields become required; the card number comes from
                                // the shared accountNo.
                                creditCardView.visibility = View.VISIBLE
                                requiredFields = requiredFieldsCreditCard
                                creditCardNumberField.text = customerBillingDetails?.accountNo ?: ""
                            }
                        }
                        // Only the booking confirmation screen validates right after a switch; the
                        // Payrix branch returns before reaching this.
                        if (activity is BookingConfirmationPaymentMethodActivity) {
                            InfoViewUtils.validateRequiredFields(requiredFields)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        )

        val creditCardTypeAdapter =
                MaterialSpinnerAdapter(
                        requireActivity(),
                        creditCardTypeSpinner.spinner,
                        android.R.layout.simple_dropdown_item_1line,
                        BillingDetailsAPIConstants.creditCardTypes
                )
        creditCardTypeSpinner.spinner.adapter = creditCardTypeAdapter
        creditCardTypeSpinner.setOnItemSelectedListener(
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            v: View?,
                            pos: Int,
                            id: Long
                    ) {
                        // The same position picks both the card type and its icon, so the order of
                        // creditCardTypes must match updateCreditCardIconView.
                        val type = BillingDetailsAPIConstants.creditCardTypes[pos]
                        customerBillingDetails?.creditCardType = type
                        updateCreditCardIconView(creditCardImageView, pos)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        )

        dateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    updateExpiryDateField(year, monthOfYear, dayOfMonth)
                }
        expiryDateField.editText.setOnClickListener {
            // The dialog is created once, so later taps reopen it at its last state rather than
            // re-reading the field text.
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()
                // If the field text cannot be turned into a date, the calendar keeps the current
                // date as the starting point.
                DateUtils.dateStringToDate(expiryDateField.text)?.let {
                    calendar.time = it
                }

                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)

                // THEME_HOLO_DARK gives a spinner-style picker whose day column is a child view
                // with the system id "day"; the next statement hides it, and the ?. skips hiding
                // when no such view is found.
                datePickerDialog =
                        DatePickerDialog(
                                requireActivity(),
                                DatePickerDialog.THEME_HOLO_DARK,
                                dateSetListener,
                                year,
                                month,
                                day
                        )

                // Only month and year are picked for an expiry date
                (datePickerDialog?.datePicker as ViewGroup)
                        .findViewById<View>(
                                Resources.getSystem().getIdentifier("day", "id", "android")
                        )
                        ?.visibility = View.GONE
            }
            datePickerDialog?.showSafely(requireActivity())
        }
    }

    /**
     * Only the Payrix card-entry request is handled; any result code other than RESULT_OK leaves
     * the spinner and model as they are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PayrixCardPaymentAcitivty.REQUEST_PAYRIX_ENTER_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                // Save data to service if it is a billingDetailsActivity
                val token = data?.getStringExtra(PayrixCardPaymentAcitivty.EXTRA_TOKEN) ?: ""
                // Without a token, the billing screen reverts to the bank account and leaves edit
                // mode; elsewhere the spinner reverts only if no earlier token exists, so a
                // previously entered card is kept.
                if (token.isEmpty()) {
                    if (activity is BillingDetailsActivitiy) {
                        accountTypeSpinner.setSelection(0)
                        closeEditting()
                    } else if (customerBillingDetails?.payrixCardToken == null || customerBillingDetails?.payrixCardToken?.isEmpty() == true) {
                        accountTypeSpinner.setSelection(0)
                        setHidden(changeCardView, true)
                    }
                } else {
                    activity?.let {
                        if (it is BillingDetailsActivitiy) {
                            // If there is no network, the method returns before any progress
                            // dialog appears, and the new token is not stored.
                            if (!NetworkUtils.isNetworkAvailable(it, true)) {
                                return
                            }
                            val progressDialog = DialogUtils.showProgressDialogSafely(it, "", "", indeterminate = true, cancelable = true)
                            val accountCountry = accountCountrySpinner.text

                            // Only the card type, country and token carry real values here; the
                            // bank and card text arguments are passed as empty strings or "None".
                            BillingDetailsAPI.savePaymentInformation(
                                    it,
                                    "",
                                    "",
                                    "CreditCard",
                                    "None",
                                    "",
                                    "None",
                                    accountCountry, token) { e, errorMessage ->
                                it.runOnUiThread {
                                    // The callback is handled on the UI thread: a non-empty
                                    // errorMessage is shown as is, an exception without a message
                                    // shows a generic alert, and neither means success, which
                                    // reloads the activity's data and leaves edit mode.
                                    progressDialog?.cancelSafely()

                                    if (errorMessage.isEmpty()) {
                                        if (e != null) {
                                            val alertErrorOccurred: String = it.resources.getString(R.string.alert_error_occurred)
                                            val dialog = DialogUtils.makeAlertDialog(it, alertErrorOccurred)
                                            dialog.showSafely(it)
                                        } else {
                                            it.loadData(true)
                                            closeEditting()
                                        }
                                    } else {
                                        val dialog = DialogUtils.makeAlertDialog(it, errorMessage)
                                        dialog.showSafely(it)
                                    }
                                }
                            }
                        } else {
                            // Store in memory if it is bookingActivity
                            customerBillingDetails?.payrixCardToken = token
                            // The card is kept only in memory; the change-card row appears and the
                            // booking screen's save button is enabled.
                            setHidden(changeCardView, false)
                            if (it is BookingConfirmationPaymentMethodActivity) {
                                it.setSaveButtonEnabled(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the model and refills the views; the views must already exist from onCreateView.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails
        updateUiByCustomerBillingDetails()
    }

    /**
     * Text fields are filled before the spinners are selected; accountNo goes into both the bank
     * and the card number fields because only one of them is visible at a time.
     */
    fun updateUiByCustomerBillingDetails() {
        if (customerBillingDetails == null) {
            return
        }

        accountHolderField.text = customerBillingDetails?.accountHolder ?: ""
        bsbField.text = customerBillingDetails?.bsb ?: ""
        accountNumberField.text = customerBillingDetails?.accountNo ?: ""
        creditCardNumberField.text = customerBillingDetails?.accountNo ?: ""
        expiryDateField.text = customerBillingDetails?.expiryDate ?: ""

        // A linear search by equality; with no match the index stays 0, so the first country is
        // selected.
        var countryIndex = 0
        val countries = BillingDetailsAPIConstants.COUNTRIES
        for (i in countries.indices) {
            if (countries[i] == customerBillingDetails?.accountCountry) {
                countryIndex = i
                break
            }
        }

        if (countryIndex < 0) {
            countryIndex = 0
        }
        // Selecting an item calls the spinner's item listener when the selection changes.
        accountCountrySpinner.setSelection(countryIndex)

        // Matched on the stored value string, the same form that the type listener writes back.
        var typeIndex = 0
        val types = BillingDetailsAPIConstants.ACCOUNT_TYPES
        for (i in types.indices) {
            if (types[i].value == customerBillingDetails?.accountType) {
                typeIndex = i
                break
            }
        }
        if (typeIndex < 0) {
            typeIndex = 0
        }
        // This selection runs the account-type listener, which shows the matching section and, in
        // Payrix mode without a token, can launch card entry.
        accountTypeSpinner.setSelection(typeIndex)

        if (customerBillingDetails != null) {
            val cardTypes = BillingDetailsAPIConstants.creditCardTypes
            // Starts at -1 to detect a missing match, which then falls back to the first card
            // type.
            typeIndex = -1
            for (i in cardTypes.indices) {
                if (cardTypes[i] == customerBillingDetails?.creditCardType) {
                    typeIndex = i
                    break
                }
            }

            if (typeIndex < 0) {
                typeIndex = 0
            }

            creditCardTypeSpinner.setSelection(typeIndex)
        }
    }

    /**
     * Index 0 to 3 follow the order of creditCardTypes; any other index clears the image, since
     * resource id 0 sets no drawable.
     */
    fun updateCreditCardIconView(creditCardImageView: ImageView, cardTypeIndex: Int) {
        when (cardTypeIndex) {
            0 -> {
                creditCardImageView.setImageResource(R.drawable.credit_none)
            }
            1 -> {
                creditCardImageView.setImageResource(R.drawable.credit_american_express)
            }
            2 -> {
                creditCardImageView.setImageResource(R.drawable.credit_master_card)
            }
            3 -> {
                creditCardImageView.setImageResource(R.drawable.credit_visa)
            }
            else -> {
                creditCardImageView.setImageResource(0)
            }
        }
    }

    /**
     * Sets the time to midnight (seconds and milliseconds keep the current values), shows the
     * display form in the field and returns the dd/MM/yyyy-style form; the date listener ignores
     * the return value. monthOfYear is zero-based, as in Calendar.
     */
    fun updateExpiryDateField(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val cal = Calendar.getInstance()
        cal.set(year, monthOfYear, dayOfMonth, 0, 0)
        val date = cal.time
        val rawDate = DateUtils.ddMmYyyyDateFormatter.format(date)
        val displayText = BillingDetailsAPI.toDisplayedExpiryDateString(date)
        expiryDateField.text = displayText

        return rawDate
    }

    /**
     * Uses the same request code as the account-type listener, so the result follows the same path
     * in onActivityResult.
     */
    fun changeCardButtonClicked() {
        val intent = Intent(requireActivity(), PayrixCardPaymentAcitivty::class.java)
        startActivityForResult(intent, PayrixCardPaymentAcitivty.REQUEST_PAYRIX_ENTER_CARD)
    }

    /**
     * The first press unlocks the fields; the second press, while editing, hides the keyboard and
     * saves.
     */
    fun saveButtonClicked() {
        if (isEditting) {
            hideKeyboard(requireActivity())
            saveInfo()
        } else {
            isEditting = true
            saveButton.text = ZPApplication.appContext?.getString(R.string.save)
            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    /**
     * The order is: validate requiredFields, check the network, show progress, read the fields,
     * then run the bank-only checks before calling the API.
     */
    fun saveInfo() {
        if (!InfoViewUtils.validateRequiredFields(requiredFields)) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "",
                indeterminate = true,
                cancelable = true)
        val context = requireContext()
        val bsb = bsbField.text.trim().toString()
        val accountHolder = accountHolderField.text.trim().toString()
        // Spinner positions index directly into the constant lists, so these lists must stay in
        // the order given to the adapters in loadUI.
        val accountType = BillingDetailsAPIConstants.ACCOUNT_TYPES[accountTypeSpinner.selectedItemPosition].value
        val creditCardType = BillingDetailsAPIConstants.creditCardTypes[creditCardTypeSpinner.selectedItemPosition]

        val expiryDate = expiryDateField.text.trim().toString()
        val accountCountry = accountCountrySpinner.text

        // Defaults to the bank number and switches to the card number when the card section is
        // visible.
        var accountNumber = accountNumberField.text.trim().toString()
        if (bankAccountView.visibility == View.VISIBLE) {
            accountNumber = accountNumberField.text.trim().toString()
        } else if (creditCardView.visibility == View.VISIBLE) {
            accountNumber = creditCardNumberField.text.trim().toString()
        }

        // The bank-account checks apply only when the selected type matches the first type's
        // value; the progress dialog is already showing, so each early return dismisses it.
        if (Regex(pattern = BillingDetailsAPIConstants.ACCOUNT_TYPES[0].value).matches(accountType)) {
            if (accountNumber.isEmpty()) {
                val message = getString(R.string.account_num_empty)
                val title = getString(R.string.account_num_dialog_title)
                DialogUtils.makeAlertDialog(context, message, title)
                        .showSafely((requireActivity()))

                progressDialog?.dismissSafely()
                return
            }
            if (bsb.isEmpty()) {
                val message = getString(R.string.bsb_empty)
                val title = getString(R.string.bsb_dialog_title)
                DialogUtils.makeAlertDialog(context, message, title)
                        .showSafely((requireActivity()))

                progressDialog?.dismissSafely()
                return
            }
        }

        // No card token is passed here, unlike the Payrix call in onActivityResult.
        BillingDetailsAPI.savePaymentInformation(
                context,
                bsb,
                accountHolder,
                accountType,
                expiryDate,
                accountNumber,
                creditCardType,
                accountCountry) { e, errorMessage ->
                    activity?.let { activitiy ->
                        activitiy.runOnUiThread {

                            // If the fragment has lost its activity by the time the callback runs,
                            // the result is dropped and the dialog stays open.
                            if (progressDialog != null) {
                                progressDialog.cancelSafely()
                            }

                            if (errorMessage.isEmpty()) {
                                if (e != null) {
                                    val alertErrorOccurred: String = context.resources.getString(R.string.alert_error_occurred)
                                    DialogUtils.makeAlertDialog(context, alertErrorOccurred)
                                            .showSafely(requireActivity())
                                } else {
                                    (activity as? BillingDetailsActivitiy)?.loadData(true)
                                    // Success reloads the data only when hosted by
                                    // BillingDetailsActivitiy, but always leaves edit mode.
                                    closeEditting()
                                }
                            } else {
                                DialogUtils.makeAlertDialog(context, errorMessage)
                                        .showSafely(requireActivity())
                            }
                        }
                    }
                }
    }

    /**
     * Reverses the edit mode that saveButtonClicked entered: the label reads Edit, the overlay
     * covers the fields and the fields are disabled.
     */
    fun closeEditting() {
        isEditting = false
        saveButton.text = ZPApplication.appContext?.getString(R.string.edit)
        overlayView.visibility = View.VISIBLE
        ViewUtils.setTextFieldsEnabled(allFields, isEditting)
    }

    /**
     * Copies the current view values into the model without saving them. The country comes from
     * currentItemText, and the type goes through name and getAccountTypeValue rather than the
     * value field that saveInfo uses.
     */
    fun updateCustomerBillingDetailsObject() {
        val bsb = bsbField.text.trim().toString()
        val accountHolder = accountHolderField.text.trim().toString()
        val accountCountry = accountCountrySpinner.currentItemText
        val creditCardType = BillingDetailsAPIConstants.creditCardTypes[creditCardTypeSpinner.selectedItemPosition]
        val expiryDate = expiryDateField.text.trim().toString()
        val accountType =
                BillingDetailsAPIConstants.ACCOUNT_TYPES[accountTypeSpinner.selectedItemPosition]
                        .name
        var accountNumber = accountNumberField.text.trim().toString()
        if (bankAccountView.visibility == View.VISIBLE) {
            accountNumber = accountNumberField.text.trim().toString()
        } else if (creditCardView.visibility == View.VISIBLE) {
            accountNumber = creditCardNumberField.text.trim().toString()
        }

        // Throws if no model has been set.
        val detail = customerBillingDetails!!
        detail.accountHolder = accountHolder
        detail.accountType = BillingDetailsAPI.getAccountTypeValue(accountType)
        detail.accountCountry = accountCountry
        detail.accountNo = accountNumber
        detail.bsb = bsb
        detail.expiryDate = expiryDate
        detail.creditCardType = creditCardType
    }

    /**
     * A TextWatcher whose three callbacks are empty, so attaching it does not change the text; the
     * helpers below describe the grouped form 16 digits in blocks of 4 with spaces, 19 symbols in
     * all.
     */
    class AccountNumberDisplayedTextFormatter : TextWatcher {

        private val TOTAL_SYMBOLS = 19 // size of pattern 0000 0000 0000 0000
        private val TOTAL_DIGITS = 16
        private val DIVIDER_MODULO = 5
        /**
         * Digits per group, 4; dividers fall at the indices where (i + 1) is a multiple of
         * DIVIDER_MODULO, that is 4, 9 and 14.
         */
        private val DIVIDER_POSITION = DIVIDER_MODULO - 1
        private  val DIVIDER = ' '

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}

        /**
         * True only if the text fits in totalSymbols and every divider index holds the divider
         * while every other index holds a digit; for example "1234 5" passes and "12345" fails
         * because index 4 must be a space.
         */
        private fun isInputCorrect(s: Editable, totalSymbols: Int, dividerModulo: Int, divider: Char): Boolean {
            var isCorrect = s.length <= totalSymbols
            for (i in 0 until s.length) {
                isCorrect = if (i > 0 && (i + 1) % dividerModulo == 0) isCorrect and (divider == s[i]) else isCorrect and Character.isDigit(s[i])
            }
            return isCorrect
        }

        /**
         * Skips empty slots and appends a divider after indices 3, 7 and 11 but not 15, since i
         * must be below size - 1; 16 digits give "1234 5678 9012 3456" and 4 digits give "1234 "
         * with a trailing space.
         */
        private fun buildCorrectString(dividerPosition: Int, divider: Char, digits: CharArray): String {
            val formatted = StringBuilder()
            for (i in digits.indices) {
                val digit = digits[i]
                if (digit != Char.MIN_VALUE) {
                    formatted.append(digit)
                    if (i > 0 && i < digits.size - 1 && ((i + 1) % dividerPosition) == 0) {
                        formatted.append(divider)
                    }
                }
            }
            return formatted.toString()
        }

        /**
         * Copies up to size digits in order, ignoring any other characters; unfilled slots stay
         * Char.MIN_VALUE, which buildCorrectString skips.
         */
        private fun getDigitArray(s: Editable, size: Int): CharArray {
            val digits = CharArray(size)
            var index = 0
            var i = 0
            while (i < s.length && index < size) {
                val current = s[i]
                if (Character.isDigit(current)) {
                    digits[index] = current
                    index++
                }
                i++
            }
            return digits
        }
    }
}
