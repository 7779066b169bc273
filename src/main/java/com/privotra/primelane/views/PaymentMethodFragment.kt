/*
 * Shows a customer's payment details as either a bank account or a credit card form and saves them
 * through BillingDetailsAPI. onCreateView binds the views and builds the field arrays, and
 * onActivityCreated then wires listeners and adapters in loadUI before copying
 * customerBillingDetails into the views, because the spinner selections need adapters in place.
 * The account type spinner switches between the bank and card sub-forms and sets which fields
 * count as required. The Save/Edit button toggles isEditting: the first press unlocks the fields,
 * and the next press validates and posts the data, locking the form again only on success.
 */
package com.privotra.primelane.views

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.BillingDetailsActivitiy
import com.privotra.primelane.BookingConfirmationPaymentMethodActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.cancelSafely

import java.util.Calendar

class PaymentMethodFragment : Fragment() {
    lateinit var layout: RelativeLayout
    /**
     * Sits over the form while it is not being edited, and its empty click listener absorbs
     * touches.
     */
    lateinit var overlayView: View
    lateinit var saveButton: RoundThemeButton
    lateinit var accountHolderField: LabelTextField
    lateinit var accountCountrySpinner: LabelSpinner
    lateinit var accountTypeSpinner: LabelSpinner
    lateinit var accountNumberField: LabelTextField
    lateinit var bsbField: LabelTextField
    lateinit var bankAccountView: LinearLayout
    lateinit var creditCardView: LinearLayout
    lateinit var creditCardTypeSpinner: LabelSpinner
    lateinit var expiryDateField: LabelTextField
    lateinit var creditCardNumberField: LabelTextField
    lateinit var creditCardImageView: ImageView
    lateinit var creditCardNumberLayout: LinearLayout
    /**
     * Built lazily on the first tap of the expiry field and reused on later taps.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Model shared by the spinner listeners, which write their selection into it, and by
     * updateUiByCustomerBillingDetails, which reads it into the views; it may stay null, and the
     * listeners then only change the views.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    /**
     * Points at either requiredFieldsBankAccounnt or requiredFieldsCreditCard, depending on the
     * selected account type; it starts on the bank set.
     */
    lateinit var requiredFields: Array<LabelTextField>
    lateinit var requiredFieldsBankAccounnt: Array<LabelTextField>
    lateinit var requiredFieldsCreditCard: Array<LabelTextField>

    /**
     * Every text field, used to enable or disable the whole form at once.
     */
    lateinit var allFields: Array<LabelTextField>
    /**
     * These flags are read only in onActivityCreated and the button handlers, so a host must set
     * them before the fragment's activity is created for them to affect the initial state.
     */
    var isEditting = false
    var isSaveButtonHidden = false
    var isReadOnly = false
    var isAccountCountryHidden = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_payment_method, container, false)
        // The cast assumes the layout root is a RelativeLayout and throws otherwise.
        layout = view as RelativeLayout
        overlayView = layout.findViewById(R.id.overlayView)
        saveButton = layout.findViewById(R.id.saveButton)
        accountHolderField = layout.findViewById(R.id.accountHolderField)
        accountTypeSpinner = layout.findViewById(R.id.accountTypeSpinner)
        accountCountrySpinner = layout.findViewById(R.id.accountCountrySpinner)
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

        requiredFieldsBankAccounnt = arrayOf(accountHolderField, bsbField, accountNumberField)
        requiredFieldsCreditCard = arrayOf(accountHolderField, expiryDateField, creditCardNumberField)
        requiredFields = requiredFieldsBankAccounnt
        allFields = arrayOf(accountHolderField, bsbField, accountNumberField,expiryDateField, creditCardNumberField)
        return layout
    }

    /**
     * Calls loadUI before applying the model, so that the setSelection calls in
     * updateUiByCustomerBillingDetails find adapters and fire the listeners that show the right
     * sub-form.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUI()

        if (isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        }else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            // With the save button shown, the fields start enabled only if isEditting was already
            // true.
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        // Read-only mode is applied after the save-button branch and wins over it, keeping the
        // overlay visible even when isSaveButtonHidden also hid it.
        if (isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            accountHolderField.clearFocus()
        }

        // With the country row hidden, the last rows of each sub-form take a rounded-bottom
        // background; otherwise they stay plain white.
        accountCountrySpinner.visibility = if (isAccountCountryHidden) {
            accountNumberField.setBackgroundResource(R.drawable.round_bottom)
            creditCardNumberLayout.setBackgroundResource(R.drawable.round_bottom)
            View.GONE
        } else {
            accountNumberField.setBackgroundColor(Color.WHITE)
            creditCardNumberLayout.setBackgroundColor(Color.WHITE)
            View.VISIBLE
        }
        updateUiByCustomerBillingDetails()
    }

    fun loadUI() {
        // swallows clicks so the fields underneath can't be touched while not editing
        overlayView.setOnClickListener{}

        // Both number fields get the same formatter, so bank account numbers are grouped into
        // fours and capped at 16 digits just like card numbers.
        accountNumberField.editText
            .addTextChangedListener(AccountNumberDisplayedTextFormatter())
        creditCardNumberField.editText
                .addTextChangedListener(AccountNumberDisplayedTextFormatter())

        saveButton.setOnClickListener { saveButtonClicked() }

        accountCountrySpinner.spinner.adapter = MaterialSpinnerAdapter(activity!!, accountCountrySpinner.spinner,
            android.R.layout.simple_dropdown_item_1line, BillingDetailsAPIConstants.COUNTRIES)
        accountTypeSpinner.spinner.adapter = MaterialSpinnerAdapter(activity!!, accountTypeSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line, BillingDetailsAPIConstants.ACCOUNT_TYPES)
        accountTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // Position 0 shows the bank sub-form and position 1 the card sub-form; any other
            // position only updates the model's accountType.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val cardType = BillingDetailsAPIConstants.ACCOUNT_TYPES[position]
                customerBillingDetails?.accountType = cardType.value
                when (position) {
                    0 -> {
                        bankAccountView.visibility = View.VISIBLE
                        creditCardView.visibility = View.GONE
                        requiredFields = requiredFieldsBankAccounnt

                        // Reloads BSB and number from the model, so switching back to bank
                        // discards any unsaved typing in those fields.
                        bsbField.setText(customerBillingDetails?.bsb ?: "")
                        accountNumberField.setText(customerBillingDetails?.accountNo ?: "")
                    }
                    1 -> {
                        bankAccountView.visibility = View.GONE
                        creditCardView.visibility = View.VISIBLE
                        requiredFields = requiredFieldsCreditCard
                        creditCardNumberField.setText(customerBillingDetails?.accountNo ?: "")
                    }
                    else -> {}
                }
                // Required-field highlighting is refreshed only when the host is
                // BookingConfirmationPaymentMethodActivity.
                if (activity is BookingConfirmationPaymentMethodActivity) {
                    InfoViewUtils.validateRequiredFields(requiredFields)
                }
            }
        }
        creditCardTypeSpinner.spinner.adapter = MaterialSpinnerAdapter(activity!!, creditCardTypeSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line, BillingDetailsAPIConstants.creditCardTypes)
        creditCardTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val cardTypeName = BillingDetailsAPIConstants.creditCardTypes[position]
                customerBillingDetails?.creditCardType = cardTypeName
                // The icon follows the spinner position, so the order of creditCardTypes must
                // match the icon mapping in updateCreditCardIconView.
                updateCreditCardIconView(creditCardImageView, position)
            }
        }
        // The listener ignores the formatted server string that updateExpiryDateField returns;
        // only the displayed text changes.
        dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            updateExpiryDateField(year, monthOfYear, dayOfMonth)
        }
        expiryDateField.editText.setOnClickListener {
            // The start date is read from the field text only when the dialog is first created, so
            // later taps open at whatever the dialog last held. If the text does not parse,
            // today's date is used.
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()
                val currentDate = DateUtils.dateStringToDate(expiryDateField.text)
                if (currentDate != null) {
                    calendar.time = currentDate
                }
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DATE)
                datePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.THEME_HOLO_DARK, dateSetListener, year, month, day)
                // only month and year are needed for the expiry date
                (datePickerDialog!!.datePicker as ViewGroup)
                        .findViewById<View>(Resources.getSystem().getIdentifier("day", "id", "android"))
                        ?.visibility = View.GONE
            }

            datePickerDialog?.showSafely(activity!!)
        }
    }

    /**
     * Stores the model and refreshes the views at once, so it needs the views from onCreateView to
     * exist.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails
        updateUiByCustomerBillingDetails()
    }

    /**
     * Nothing happens while no model is set. For each spinner, a value not found in its constant
     * list selects index 0; for example, an unknown accountCountry shows the first country.
     */
    fun updateUiByCustomerBillingDetails() {
        customerBillingDetails ?: return
        accountHolderField.text = customerBillingDetails?.accountHolder
        bsbField.text = customerBillingDetails?.bsb
        accountNumberField.text = customerBillingDetails?.accountNo
        // Both number fields get the model's accountNo, and the visible sub-form decides which one
        // is saved later.
        creditCardNumberField.text = customerBillingDetails?.accountNo
        expiryDateField.text = customerBillingDetails?.expiryDate

        val countryIndex = BillingDetailsAPIConstants.COUNTRIES.indexOfFirst {it == customerBillingDetails?.accountCountry }
        accountCountrySpinner.setSelection(if (countryIndex < 0) 0 else countryIndex)

        val accountTypeIndex = BillingDetailsAPIConstants.ACCOUNT_TYPES.indexOfFirst {it.value == customerBillingDetails?.accountType }
        accountTypeSpinner.setSelection(if (accountTypeIndex < 0) 0 else accountTypeIndex)

        val cardTypeIndex = BillingDetailsAPIConstants.creditCardTypes.indexOfFirst {it == customerBillingDetails?.creditCardType }
        creditCardTypeSpinner.setSelection(if (cardTypeIndex < 0) 0 else cardTypeIndex)
    }

    /**
     * Indices 0 to 3 map to the none, American Express, MasterCard and Visa icons; any other index
     * passes 0 as the resource.
     */
    fun updateCreditCardIconView(creditCardImageView: ImageView, cardTypeIndex: Int) {
        creditCardImageView.setImageResource(when(cardTypeIndex) {
            0 -> R.drawable.credit_none
            1 -> R.drawable.credit_american_express
            2 -> R.drawable.credit_master_card
            3 -> R.drawable.credit_visa
            else -> 0
        })
    }

    /**
     * Hour and minute are set to zero, but seconds keep the current time, which neither output
     * string uses here. For example, picking year 2026, month index 4 and any day formats the date
     * as ddMMyyyy for the server and through toDisplayedExpiryDateString for the field.
     */
    fun updateExpiryDateField(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0)
        val selectedDate = calendar.time

        val selectedDateAsSrvStringFormat = DateUtils.ddMmYyyyDateFormatter.format(selectedDate)
        val selectedDateDisplayString = BillingDetailsAPI.toDisplayedExpiryDateString(selectedDate)
        expiryDateField.text = selectedDateDisplayString
        return selectedDateAsSrvStringFormat
    }

    /**
     * Acts as a two-state toggle: in view mode the press switches to editing and relabels the
     * button Save; in editing mode it hides the keyboard and starts the save.
     */
    fun saveButtonClicked() {
        if (isEditting) {
            hideKeyboard(activity!!)
            saveInfo()
        }else {
            isEditting = true
            saveButton.text = getString(R.string.save)
            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    /**
     * Returns at once when isNetworkAvailable reports no connection; the true argument is passed
     * on to that check. A progress dialog is shown next, and each early return below must dismiss
     * it.
     */
    fun saveInfo() {
        if (!NetworkUtils.isNetworkAvailable(context!!, true)) {
            return
        }
        val dialog: Dialog? = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val context = context!!
        val bsb = bsbField.text.trim()
        val acccountHolder = accountHolderField.text.trim()
        // Both spinner lookups index the constant arrays by selected position, so a position
        // outside those arrays would throw here.
        val accountType = BillingDetailsAPIConstants.ACCOUNT_TYPES[accountTypeSpinner.selectedItemPosition].value
        val creditCardType = BillingDetailsAPIConstants.creditCardTypes[creditCardTypeSpinner.selectedItemPosition]
        val creditCardExpiredDate = expiryDateField.text.trim()
        val accountCountry = accountCountrySpinner.text
        var accountNumber: String = accountNumberField.text.trim()
        // The visible sub-form decides the number sent: bank account number or card number.
        if (bankAccountView.visibility == View.VISIBLE) {
            accountNumber = accountNumberField.text.trim()
        } else if (creditCardView.visibility == View.VISIBLE) {
            accountNumber = creditCardNumberField.text.trim()
        }
        // BSB and account number are only required when the selected type's value matches the
        // first account type's value, used here as a regex. Card details are not checked before
        // sending.
        if (accountType.matches(BillingDetailsAPIConstants.ACCOUNT_TYPES[0].value.toRegex())) {
            if (accountNumber.isEmpty()) {
                val dAlert = DialogUtils.makeAlertDialog(context, getString(R.string.account_num_empty),
                        getString(R.string.account_num_dialog_title))
                dAlert.showSafely(activity!!)
                dialog?.dismissSafely()
                return
            }
            if (bsb.isEmpty()) {
                val dAlert = DialogUtils.makeAlertDialog(context, getString(R.string.bsb_empty),
                        getString(R.string.bsb_dialog_title))
                dAlert.showSafely(activity!!)
                dialog?.dismissSafely()
                return
            }
        }
        // The callback can arrive off the main thread, so its UI work is posted to the activity;
        // if the fragment has no activity by then, nothing runs. A non-empty errorMessage takes
        // precedence over the exception.
        BillingDetailsAPI.savePaymentInformation(context, bsb, acccountHolder, accountType, creditCardExpiredDate, accountNumber, creditCardType, accountCountry) { e: Exception?, errorMessage: String ->
            activity?.runOnUiThread {
                dialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    val dAlert = DialogUtils.makeAlertDialog(context, errorMessage)
                    dAlert.showSafely(activity!!)
                } else if (e != null) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    val dAlert = DialogUtils.makeAlertDialog(context, message)
                    dAlert.showSafely(activity!!)
                } else {
                    // On success, a BillingDetailsActivitiy host reloads its data with true, and
                    // the form returns to locked view mode. On either error the form stays
                    // editable, so the user can retry.
                    if (getActivity() is BillingDetailsActivitiy) {
                        (getActivity() as BillingDetailsActivitiy).loadData(true)
                    }
                    isEditting = false
                    saveButton.text = getString(R.string.edit)
                    overlayView.visibility = View.VISIBLE
                    ViewUtils.setTextFieldsEnabled(allFields, isEditting)
                }
            }
        }
    }

    /**
     * Copies the current view values into customerBillingDetails without saving; the !! calls
     * throw if no model has been set. Unlike saveInfo, it takes the account type's name and
     * converts it through getAccountTypeValue, and it uses currentItemText for the country.
     */
    fun updateCustomerBillingDetailsObject() {
        val bsb = bsbField.text.trim()
        val acccountHolder = accountHolderField.text.trim()
        val accountCountry = accountCountrySpinner.currentItemText
        val creditCardType = BillingDetailsAPIConstants.creditCardTypes[creditCardTypeSpinner.selectedItemPosition]
        val creditCardExpiredDate = expiryDateField.text.trim()
        val accountType = BillingDetailsAPIConstants.ACCOUNT_TYPES[accountTypeSpinner.selectedItemPosition].name
        var accountNumber: String = accountNumberField.text.trim()
        if (bankAccountView.visibility == View.VISIBLE) {
            accountNumber = accountNumberField.text.trim()
        } else if (creditCardView.visibility == View.VISIBLE) {
            accountNumber = creditCardNumberField.text.trim()
        }
        customerBillingDetails!!.accountHolder = acccountHolder
        customerBillingDetails!!.accountType = BillingDetailsAPI.getAccountTypeValue(accountType)
        customerBillingDetails!!.accountCountry = accountCountry
        customerBillingDetails!!.accountNo = accountNumber
        customerBillingDetails!!.bsb = bsb
        customerBillingDetails!!.expiryDate = creditCardExpiredDate
        customerBillingDetails!!.creditCardType = creditCardType
    }

    /**
     * Keeps the text as groups of four digits split by spaces, up to 16 digits. When
     * afterTextChanged rewrites the text, the listener fires again, and it stops because the
     * rebuilt text then passes the check.
     */
    class AccountNumberDisplayedTextFormatter : TextWatcher {
        private val DIVIDER = ' '
        private val TOTAL_SYMBOLS = 19 // size of pattern 0000 0000 0000 0000
        private val TOTAL_DIGITS = 16 // max numbers of digits in pattern: 0000 x 4
        /**
         * Divider indices satisfy (i + 1) % 5 == 0, so they fall at 4, 9 and 14 in a 19-character
         * string.
         */
        private val DIVIDER_MODULO = 5 // means divider position is every 5th symbol beginning with 1
        private val DIVIDER_POSITION = DIVIDER_MODULO - 1 // means divider position is every 4th symbol beginning with 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A valid string is left alone, so the rewrite only happens after an edit breaks the
            // pattern, such as typing a fifth digit straight after four.
            if (!isInputCorrect(s!!, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                s.replace(0, s.length, buildCorrectString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER))
            }
        }

        private fun isInputCorrect(s: Editable, totalSymbols: Int, dividerModulo: Int, divider: Char): Boolean {
            // Length is checked first, and every character is still visited, so an over-long
            // string fails even if its characters are in place.
            var isCorrect = s.length <= totalSymbols // check size of entered string
            for (i in s.indices) { // check that every element is right
                isCorrect = isCorrect and if (i > 0 && (i + 1) % dividerModulo == 0) {
                    divider == s[i]
                } else {
                    Character.isDigit(s[i])
                }
            }
            return isCorrect
        }

        /**
         * Skips unfilled '\0' slots and adds a divider after indices 3, 7 and 11, never after 15.
         * For example, eight digits "12345678" become "1234 5678 " with a trailing space, which
         * isInputCorrect accepts because index 9 is a divider.
         */
        private fun buildCorrectString(digits: CharArray, dividerPosition: Int, divider: Char): String {
            val formatted = StringBuilder()
            for (i in digits.indices) {
                if (digits[i].toInt() != 0) {
                    formatted.append(digits[i])
                    if (i > 0 && i < digits.size - 1 && (i + 1) % dividerPosition == 0) {
                        formatted.append(divider)
                    }
                }
            }
            return formatted.toString()
        }

        /**
         * Copies digits in order and ignores spaces and other characters; digits past the
         * sixteenth are dropped, and unused slots stay '\0'.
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
