/*
 * Shows a customer's billing details split across four fragments (personal, contact, payment
 * method and address) that are declared in the activity's layout. Data comes from the launching
 * intent's extras when both are present; the payment fragment is then read-only and no network
 * call is made. Otherwise, or when reloading, it is fetched through BillingDetailsAPI, and payment
 * fields from any intent billing details overwrite the fetched ones. On back, if billing details
 * came in by intent, the personal fragment's current billing details and profile are returned as
 * an OK result under the same extra keys.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.fragments.AddressInfoFragment
import com.privotra.activeworld_dev.fragments.ContactInfoFragment
import com.privotra.activeworld_dev.fragments.PaymentMethodFragment
import com.privotra.activeworld_dev.fragments.PersonalInfoFragment
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class BillingDetailsActivitiy : AppCompatActivity() {
    companion object {
        /**
         * These keys are used both to read the incoming extras in loadData and to write the result
         * in onBackPressed.
         */
        val EXTRA_CUSTOMER_PROFILE_TO_EDIT = "EXTRA_CUSTOMER_PROFILE_TO_EDIT"
        val EXTRA_BILLING_DETAILS_TO_EDIT = "EXTRA_BILLING_DETAILS_TO_EDIT"
        /**
         * Only used here as the request code passed to finishActivity when going back.
         */
        val REQUEST_EDIT_BILLING_DETAILS = 100
    }

    /**
     * Assigned in onCreate from fragments declared in the layout, so touching them before that
     * throws an uninitialized-property exception.
     */
    lateinit var personalInfoFragment: PersonalInfoFragment
    lateinit var contactInfoFragment: ContactInfoFragment
    lateinit var paymentMethodFragment: PaymentMethodFragment
    lateinit var addressInfoFragment: AddressInfoFragment

    /**
     * Non-null means billing details arrived by intent. This decides what onBackPressed does and
     * whether fetched payment fields are overwritten.
     */
    var billingDetailsFromInfoScreen: CustomerBillingDetails? = null
    var customerProfileFromInfoScreen: CustomerProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_details)

        // Apply window insets for edge-to-edge display
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.my_billing_details)

        // Each cast throws if the layout has no fragment with that id or it is of another type.
        personalInfoFragment = supportFragmentManager.findFragmentById(R.id.personal_info_fragment) as PersonalInfoFragment
        contactInfoFragment = supportFragmentManager.findFragmentById(R.id.contact_info_fragment) as ContactInfoFragment
        paymentMethodFragment = supportFragmentManager.findFragmentById(R.id.payment_method_fragment) as PaymentMethodFragment
        addressInfoFragment = supportFragmentManager.findFragmentById(R.id.address_info_fragment) as AddressInfoFragment

        // Kept hidden until data is filled in; loadData makes it visible.
        findViewById<ScrollView>(R.id.scrollView).visibility = View.INVISIBLE

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        hideKeyboard(this)
        loadData();

        ViewUtils.setStatusBarColor(this)
    }

    /**
     * With isReloading false, intent extras are read first and the fetch is skipped only when both
     * are present. With true, the extras are not re-read and a fetch always runs, ending in a done
     * toast on success.
     */
    fun loadData(isReloading: Boolean = false) {
        if (!isReloading) {
            // as? yields null when an extra is missing or of another type. If only the billing
            // details are present, this field stays set, so the fetch below still copies its
            // payment fields.
            billingDetailsFromInfoScreen = intent.getSerializableExtra(EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
            customerProfileFromInfoScreen = intent.getSerializableExtra(EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile

            val billingDetails = billingDetailsFromInfoScreen
            val customerProfile = customerProfileFromInfoScreen

            if (billingDetails != null && customerProfile != null) {
                // Set before updateUI so the payment fragment is filled in its read-only state.
                paymentMethodFragment.readOnly = true

                personalInfoFragment.updateUI(billingDetails, customerProfile)
                contactInfoFragment.updateUI(billingDetails)
                paymentMethodFragment.updateUI(billingDetails)
                addressInfoFragment.updateUI(billingDetails)

                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                return
            }
        }

        // When offline, nothing is fetched and the scroll view stays hidden.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        // The dialog may be null, hence the safe call when cancelling it.
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        BillingDetailsAPI.fetchBillingDetails(this) { billingDetails, customerProfile, error, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()

                // A non-empty errorMessage wins over the error object and is shown as is. An empty
                // message with a non-null error gets the generic alert.
                if (errorMessage.isEmpty()) {
                    when (error == null) {
                        true -> {
                            // No error and no billing details means there is nothing to show: the
                            // placeholder appears and the scroll view stays hidden.
                            if (billingDetails == null) {
                                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                            } else {
                                // A missing profile becomes a default CustomerProfile so the
                                // personal fragment always gets one.
                                val resolvedCustomerProfile = customerProfile ?: CustomerProfile()

                                // Keep the payment fields passed in from the info screen
                                billingDetailsFromInfoScreen?.let { b ->
                                    billingDetails.accountHolder = b.accountHolder
                                    billingDetails.accountType = b.accountType
                                    billingDetails.accountCountry = b.accountCountry
                                    billingDetails.accountNo = b.accountNo
                                    billingDetails.bsb = b.bsb
                                    billingDetails.expiryDate = b.expiryDate
                                    billingDetails.creditCardType = b.creditCardType
                                }

                                personalInfoFragment.updateUI(billingDetails, resolvedCustomerProfile)
                                contactInfoFragment.updateUI(billingDetails)
                                paymentMethodFragment.updateUI(billingDetails)
                                addressInfoFragment.updateUI(billingDetails)

                                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                            }

                            // On the first load the screen just appears; only a reload confirms
                            // success with a toast.
                            if (isReloading) {
                                DialogUtils.showDoneToast(this, 0)
                            }

                            hideKeyboard(this)
                        }

                        false -> {
                            val message = getString(R.string.alert_error_occurred)

                            DialogUtils.makeAlertDialog(this, message)
                                    .showSafely(this)
                        }
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage)
                            .showSafely(this)
                }
            }
        }
    }

    override fun onBackPressed() {
        if (billingDetailsFromInfoScreen != null) {
            val returnIntent = Intent()
            // Values are read back from the personal fragment, not from this activity's fields, so
            // they reflect that fragment's state at the moment of going back.
            returnIntent.putExtra(EXTRA_BILLING_DETAILS_TO_EDIT, personalInfoFragment.customerBillingDetails)
            returnIntent.putExtra(EXTRA_CUSTOMER_PROFILE_TO_EDIT, personalInfoFragment.customerProfile)
            setResult(Activity.RESULT_OK, returnIntent)
            // Finishes any activity this one started with that request code, then closes this
            // screen with the result set.
            finishActivity(REQUEST_EDIT_BILLING_DETAILS)
            finish()
        } else {
            // Opened without billing details extras, back behaves normally and no result is set.
            super.onBackPressed()
        }
    }

    /**
     * The View parameter is not used.
     */
    fun searchAddressClicked(view: View) {
        addressInfoFragment.searchAddressClicked()
    }
}
