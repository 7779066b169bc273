/*
 * Lets the user view or edit the billing details passed in through the launching intent, using an
 * embedded PaymentMethodFragment, and returns them as an activity result. onCreate configures the
 * fragment, loadData fills it from the intent, and a text watcher on each field re-checks the
 * required fields to enable or disable the save button. Saving returns RESULT_OK with the
 * fragment's details. Confirmed back navigation returns RESULT_CANCELED. A read-only flag from the
 * intent skips validation, the confirmation dialog and the result in both paths.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.PaymentMethodFragment
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class BookingConfirmationPaymentMethodActivity : AppCompatActivity() {

    lateinit var paymentInfoLinearLayout: LinearLayout
    lateinit var paymentMethodFragment: PaymentMethodFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_payment_method)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this@BookingConfirmationPaymentMethodActivity, R.string.account_info)

        paymentInfoLinearLayout = findViewById(R.id.paymentInfoLinearLayout)
        paymentInfoLinearLayout.setOnClickListener {
            hideKeyboard(this@BookingConfirmationPaymentMethodActivity)
        }

        // The fragment must be declared in the layout under this id; the cast throws if it is
        // missing or of another type.
        paymentMethodFragment = supportFragmentManager.findFragmentById(R.id.payment_method_fragment) as PaymentMethodFragment

        // Hide the fragment's own save button and show the country drop down
        paymentMethodFragment.isSaveButtonHidden = true
        paymentMethodFragment.isAccountCountryHidden = false

        ViewUtils.setStatusBarColor(this@BookingConfirmationPaymentMethodActivity)

        // Must run after paymentMethodFragment is assigned, since loadData reads and configures
        // it.
        loadData()

        // Every field in allFields gets a watcher, but only requiredFields are checked. The button
        // is enabled only while validateRequiredFields returns true for the whole set.
        for (inputs in paymentMethodFragment.allFields) {
            inputs.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val state = InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)
                    findViewById<RoundThemeButton>(R.id.saveOrEditButton).isEnabled = state
                }
            })
        }

        findViewById<RoundThemeButton>(R.id.saveOrEditButton).setOnClickListener { view ->
            saveAndBackButtonClicked(view)
        }
    }

    /**
     * Has the same effect as the watchers, for callers outside this class.
     */
    fun setSaveButtonEnabled(state: Boolean) {
        findViewById<RoundThemeButton>(R.id.saveOrEditButton).isEnabled = state
    }

    override fun onResume() {
        super.onResume()

        // The result is discarded, so the save button's enabled state is not changed here.
        InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)
    }

    fun loadData() {
        // The cast throws if the extra is absent or not CustomerBillingDetails. The read-only flag
        // defaults to false when absent.
        val customerBillingDetails: CustomerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        paymentMethodFragment.isReadOnly = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)
        paymentMethodFragment.updateUI(customerBillingDetails)

        // Hide the save button and keyboard on a "read only" screen
        if (paymentMethodFragment.isReadOnly) {
            // Hiding the button with GONE leaves onBackPressed as the only way out of a read-only
            // screen.
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).clearAnimation()
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).visibility = View.GONE
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).requestLayout()
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
        }
    }

    override fun onBackPressed() {
        // Do not create confirm dialog if on a "read only" screen
        if (paymentMethodFragment.isReadOnly) {
            // Calls the platform back handling directly, so no result is set and the activity ends
            // with the default cancelled result.
            super.onBackPressed()
            return
        }

        var title: String = resources.getString(R.string.account_info)
        // Only the confirm action closes the screen. Dismissing the dialog leaves the user on the
        // form with edits intact.
        DialogUtils.makeConfirmDialog(this, R.string.confirm_back, title, { dialog, _ ->
            dialog.cancel()

            setResult(Activity.RESULT_CANCELED, Intent())
            // finishActivity closes any activity this one started with that request code; finish
            // then closes this activity.
            finishActivity(ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)
            finish()
        }).showSafely(this@BookingConfirmationPaymentMethodActivity)
    }

    fun saveAndBackButtonClicked(view: View) {
        // Do not save the details if on a "read only" screen
        if (paymentMethodFragment.isReadOnly) {
            // Uses the superclass back handling, so the override's confirmation dialog is
            // bypassed.
            super.onBackPressed()
            return
        }

        // Re-validates on click, so invalid input never produces a result even if the button state
        // is stale.
        if (!InfoViewUtils.validateRequiredFields(paymentMethodFragment.requiredFields)) {
            return
        }

        // Runs before customerBillingDetails is read, so the returned object is refreshed from the
        // fragment first.
        paymentMethodFragment.updateCustomerBillingDetailsObject()
        val customerBillingDetails = paymentMethodFragment.customerBillingDetails

        val returnIntent = Intent()
        returnIntent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
        setResult(Activity.RESULT_OK, returnIntent)
        finishActivity(ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)
        finish()
    }
}
