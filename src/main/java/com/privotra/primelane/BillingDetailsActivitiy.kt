/*
 * Shows a customer's billing details across four layout-declared fragments for personal, contact,
 * payment and address data. The data comes either from intent extras, shown read-only with no
 * fetch, or from BillingDetailsAPI on a background callback that is handed back to the UI thread.
 * When billing details arrived as an extra, pressing back returns the current fragment values as
 * an OK result instead of simply closing.
 */
package com.privotra.primelane

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddressInfoFragment
import com.privotra.primelane.views.ContactInfoFragment
import com.privotra.primelane.views.PaymentMethodFragment
import com.privotra.primelane.views.PersonalInfoFragment

class BillingDetailsActivitiy : AppCompatActivity() {

    /**
     * Assigned in onCreate before loadData runs, so loadData and onBackPressed depend on that
     * order.
     */
    lateinit var personalInfoFragment: PersonalInfoFragment
    lateinit var contactInfoFragment: ContactInfoFragment
    lateinit var paymentMethodFragment: PaymentMethodFragment
    lateinit var addressInfoFragment: AddressInfoFragment

    /**
     * Besides being shown, a non-null value makes back return a result and has its payment fields
     * copied over freshly fetched details.
     */
    var billingDetailsFromInfoScreen: CustomerBillingDetails? = null
    var customerProfileFromInfoScreen: CustomerProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_details)

        ActionBarUtils.setupActionBar(this, R.string.billing_details)

        // Each fragment must be declared in the layout with this id; if a lookup returns null or
        // another type, the cast throws.
        personalInfoFragment = supportFragmentManager.findFragmentById(R.id.personal_info_fragment) as PersonalInfoFragment
        contactInfoFragment = supportFragmentManager.findFragmentById(R.id.contact_info_fragment) as ContactInfoFragment
        paymentMethodFragment = supportFragmentManager.findFragmentById(R.id.payment_method_fragment) as PaymentMethodFragment
        addressInfoFragment = supportFragmentManager.findFragmentById(R.id.address_info_fragment) as AddressInfoFragment

        // Kept hidden until data is bound, so the user never sees empty fields.
        findViewById<ScrollView>(R.id.scrollView).visibility = View.INVISIBLE

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        hideKeyboard(this)

        loadData()
        ViewUtils.setStatusBarColor(this)
    }

    /**
     * With isReloading true the intent extras are ignored, the details are always fetched, and a
     * done toast is shown on success.
     */
    fun loadData(isReloading: Boolean = false) {
        if (!isReloading) {
            // as? gives null when the extra is missing or has another type, which leads to the
            // fetch path below.
            billingDetailsFromInfoScreen = intent.getSerializableExtra(EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
            customerProfileFromInfoScreen = intent.getSerializableExtra(EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile

            // Details handed over by the info screen are shown read-only without fetching
            if (billingDetailsFromInfoScreen != null && customerProfileFromInfoScreen != null) {

                // Payment fields cannot be edited in the hand-over case.
                paymentMethodFragment.setReadOnly(true)

                // Both values were checked non-null just above.
                personalInfoFragment.updateUI(billingDetailsFromInfoScreen!!, customerProfileFromInfoScreen!!)
                contactInfoFragment.updateUI(billingDetailsFromInfoScreen!!)
                paymentMethodFragment.updateUI(billingDetailsFromInfoScreen!!)
                addressInfoFragment.updateUI(billingDetailsFromInfoScreen!!)

                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

                return
            }
        }

        // Without a network it returns early, and on first load the scroll view stays invisible.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The dialog may be null, which is why the callback checks it before cancelling.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // The callback may run off the main thread, so all view work is wrapped in runOnUiThread.
        BillingDetailsAPI.fetchBillingDetails(this) { customerBillingDetails, customerProfile, parseException, errorMessage ->

            runOnUiThread {

                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                // A non-empty server message takes precedence over a parse exception; both cases
                // leave the current views unchanged.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread

                } else if (parseException != null) {
                    val errorMessage = resources.getString(R.string.alert_error_occurred)
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                // No details means the placeholder is shown and the scroll view keeps its current
                // visibility.
                if (customerBillingDetails == null) {
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE

                } else {
                    // A missing profile becomes an empty CustomerProfile, so personalInfoFragment
                    // always gets a non-null profile.
                    val customerProfile = customerProfile ?: CustomerProfile()

                    // Keep the payment details that came from the info screen
                    billingDetailsFromInfoScreen?.let {
                        customerBillingDetails.accountHolder = it.accountHolder
                        customerBillingDetails.accountType = it.accountType
                        customerBillingDetails.accountCountry = it.accountCountry
                        customerBillingDetails.accountNo = it.accountNo
                        customerBillingDetails.bsb = it.bsb
                        customerBillingDetails.expiryDate = it.expiryDate
                        customerBillingDetails.creditCardType = it.creditCardType
                    }

                    personalInfoFragment.updateUI(customerBillingDetails, customerProfile)
                    contactInfoFragment.updateUI(customerBillingDetails)
                    paymentMethodFragment.updateUI(customerBillingDetails)
                    addressInfoFragment.updateUI(customerBillingDetails)

                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                }

                // On first load the toast is skipped; only a reload confirms completion.
                if (isReloading) {
                    DialogUtils.showDoneToast(this, 0)
                }

                hideKeyboard(this)
            }
        }
    }

    override fun onBackPressed() {
        if (billingDetailsFromInfoScreen != null) {
            val intent = Intent().apply {
                // Both values are read back from personalInfoFragment, so the result reflects that
                // fragment's current state.
                putExtra(EXTRA_BILLING_DETAILS_TO_EDIT, personalInfoFragment.getCustomerBillingDetails())
                putExtra(EXTRA_CUSTOMER_PROFILE_TO_EDIT, personalInfoFragment.getCustomerProfile())
            }

            setResult(Activity.RESULT_OK, intent)
            finishActivity(REQUEST_EDIT_BILLING_DETAILS)
            finish()

        } else {
            super.onBackPressed()
        }
    }

    /**
     * The view argument is unused; the work is delegated to the address fragment.
     */
    fun searchAddressClicked(view: View) {
        addressInfoFragment.searchAddressClicked()
    }

    /**
     * These keys are used for both the incoming extras and the returned result.
     */
    companion object {
        val EXTRA_BILLING_DETAILS_TO_EDIT = "EXTRA_BILLING_DETAILS_TO_EDIT"
        val EXTRA_CUSTOMER_PROFILE_TO_EDIT = "EXTRA_CUSTOMER_PROFILE_TO_EDIT"
        val REQUEST_EDIT_BILLING_DETAILS = 100
    }
}
