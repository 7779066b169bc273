/*
 * Shows the payment method part of a customer's billing details in a PaymentMethodFragment,
 * read-only or editable depending on an intent flag. loadData requires the billing details extra,
 * fills the fragment with it and, in read-only mode, hides the save button. In editable mode,
 * watchers on every field enable the save button, at full opacity, only while the required fields
 * validate. Saving validates again, copies the fields into the fragment's billing details and
 * returns them with RESULT_OK, while back asks for confirmation and returns RESULT_CANCELED. In
 * read-only mode back falls through to the default behaviour with no explicit result.
 */
package com.privotra.primelane

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.PaymentMethodFragment
import com.privotra.primelane.views.RoundThemeButton

class BookingConfirmationPaymentMethodActivity : AppCompatActivity() {
    lateinit var paymentMethodFragment: PaymentMethodFragment
    lateinit var paymentInfoLinearLayout: LinearLayout

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_payment_method)

        ActionBarUtils.setupActionBar(this, R.string.account_info)

        paymentInfoLinearLayout = findViewById(R.id.paymentInfoLinearLayout)
        paymentInfoLinearLayout.setOnClickListener({ hideKeyboard(this@BookingConfirmationPaymentMethodActivity) })

        paymentMethodFragment = supportFragmentManager.findFragmentById(R.id.payment_method_fragment) as PaymentMethodFragment
        paymentMethodFragment.setSaveButtonHidden(true)
        // The account country field is shown on this screen.
        paymentMethodFragment.setAccountCountryHidden(false)

        ViewUtils.setStatusBarColor(this)

        loadData()

        // Watchers sit on all fields but judge only the required ones, so editing an optional
        // field also refreshes the button state.
        paymentMethodFragment.allFields.forEach { textField ->
            textField.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Valid required fields give an enabled button at alpha 1.0; any invalid one
                    // gives a disabled button at alpha 0.5.
                    if (InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)) {
                        findViewById<RoundThemeButton>(R.id.saveButton).isEnabled = true
                        findViewById<RoundThemeButton>(R.id.saveButton).setAlpha(1.0f)
                    } else {
                        findViewById<RoundThemeButton>(R.id.saveButton).isEnabled = false
                        findViewById<RoundThemeButton>(R.id.saveButton).setAlpha(0.5f)
                    }
                }
            })
        }
    }

    @Override
    override fun onResume() {
        super.onResume()

        // Revalidates on every resume regardless of mode; the returned value is not used and the
        // button state is not changed here.
        InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)
    }

    fun loadData() {
        // The launching intent must carry this extra; the non-nullable cast throws if it is
        // missing or of another type.
        val billingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        paymentMethodFragment.isReadOnly = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)
        paymentMethodFragment.updateUI(billingDetails)

        if (paymentMethodFragment.isReadOnly) {
            findViewById<RoundThemeButton>(R.id.saveButton).clearAnimation()
            // With the save button gone, back is the only way off the screen in read-only mode.
            findViewById<RoundThemeButton>(R.id.saveButton).visibility = View.GONE
            findViewById<RoundThemeButton>(R.id.saveButton).requestLayout()

            //keep the soft keyboard hidden in read only mode
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    @Override
    override fun onBackPressed() {
        if (paymentMethodFragment.isReadOnly) {
            // No result is set here, so the caller receives the default RESULT_CANCELED with no
            // data.
            super.onBackPressed()
            return
        }

        val name = resources.getString(R.string.account_info)
        // The callback cancels the dialog, sets RESULT_CANCELED with an empty intent and finishes,
        // so typed changes are discarded.
        val backDialog = DialogUtils.makeConfirmDialog(this, R.string.confirm_back, name, { dialog: DialogInterface, id: Int ->
            dialog.cancel()
            val intent = Intent()
            setResult(Activity.RESULT_CANCELED, intent)

            finishActivity(ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)

            finish()
        })

        backDialog.showSafely(this)
    }

    fun saveAndBackButtonClicked(view: View) {
        if (paymentMethodFragment.isReadOnly) {
            // Read-only mode leaves through the default back behaviour and skips the confirmation
            // dialog.
            super.onBackPressed()
            return
        }

        val billingDetailsValid = InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)
        // Invalid required fields keep the user on this screen with no result set.
        if (!billingDetailsValid)
            return

        // Copies the typed values into the fragment's billing details before they are put into the
        // result intent.
        paymentMethodFragment.updateCustomerBillingDetailsObject()
        val billingDetails = paymentMethodFragment.customerBillingDetails
        val intent = Intent()
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, billingDetails)
        setResult(Activity.RESULT_OK, intent)
        finishActivity(ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)

        finish()
    }
}
