/*
 * Displays a customer's billing address in an AddressInfoFragment, either read-only or editable
 * depending on an intent flag, and hands the outcome back to the screen that started it. loadData
 * reads the billing details, the profile and the read-only flag from the launching intent and
 * fills the fragment. In read-only mode the bottom button opens BillingDetailsActivitiy with both
 * objects, and onActivityResult writes whatever comes back into the held copies and the fragment.
 * In editable mode, text watchers on the required fields enable the button only while they
 * validate, and pressing it copies the field values into the fragment's billing details and
 * returns them with RESULT_OK. Back returns the fragment's details in read-only mode, and
 * otherwise asks for confirmation and returns RESULT_CANCELED.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.flurry.android.FlurryAgent
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddressInfoFragment
import com.privotra.primelane.views.RoundThemeButton

class BookingConfirmationAddressInfoActivity : AppCompatActivity() {
    /**
     * Copies passed on to the edit screen; each is replaced only when that screen returns a
     * non-null value for it.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null
    lateinit var addressInfoFragment: AddressInfoFragment
    lateinit var addressInfoLinearLayout: LinearLayout

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_address_info)

        ActionBarUtils.setupActionBar(this, R.string.address_info)

        addressInfoLinearLayout = findViewById(R.id.addressInfoLinearLayout)
        addressInfoLinearLayout.setOnClickListener({ hideKeyboard(this@BookingConfirmationAddressInfoActivity) })

        addressInfoFragment = supportFragmentManager.findFragmentById(R.id.address_info_fragment) as AddressInfoFragment
        // The fragment's own save button stays hidden because this activity's saveOrEditButton
        // saves or edits instead.
        addressInfoFragment.setSaveButtonHidden(true)

        ViewUtils.setStatusBarColor(this)

        // Runs before the watchers are attached, so any text loadData puts into the fields does
        // not trigger them.
        loadData()
        
        addressInfoFragment.requiredFields.forEach { labelTextField ->
            labelTextField.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // In read-only mode the button means edit and must stay usable whatever the
                    // fields contain, so validation is skipped.
                    if (addressInfoFragment.isReadOnly)
                        return

                    val requiredFieldsValid = InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)
                    val saveOrEditButton = findViewById<RoundThemeButton>(R.id.saveOrEditButton)

                    // Re-evaluated after every keystroke in a required field: one empty required
                    // field disables the button, and filling it re-enables it.
                    saveOrEditButton.isEnabled = requiredFieldsValid
                }
            })
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Required fields are revalidated when the screen comes back; the returned value is not
        // used and the button state is left as is.
        if (addressInfoFragment.isReadOnly)
            return

        InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)
    }

    fun loadData() {
        // The safe casts give null when an extra is missing or of another type; a null billing
        // object then leaves the fragment unfilled at the let below.
        customerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as? CustomerBillingDetails
        customerProfile = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as? CustomerProfile
        // A missing flag defaults to false, which means editable.
        addressInfoFragment.isReadOnly = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)

        customerBillingDetails?.let(addressInfoFragment::updateUI)
        
        if (addressInfoFragment.isReadOnly) {
            val billingDetailsInstructionLabel = findViewById<TextView>(R.id.billingDetailsInstructionLabel)
            val saveOrEditButton = findViewById<RoundThemeButton>(R.id.saveOrEditButton)

            billingDetailsInstructionLabel.visibility = View.VISIBLE
            // The button now opens the billing details editor instead of saving.
            saveOrEditButton.setText(R.string.edit_billing_details)

            //keep the soft keyboard hidden in read only mode
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, so the current values stay.
        if (resultCode != Activity.RESULT_OK || data == null)
            return

        if (requestCode == BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS) {
            updateDataOnActivityResult(data)
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        //when back from edit billing details screen
        val billingDetailsToEdit = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
        val profileToEdit = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile

        // Each object is checked on its own, so a result carrying only one of them still updates
        // that one.
        if (billingDetailsToEdit != null) {
            customerBillingDetails = billingDetailsToEdit
            addressInfoFragment.updateUI(customerBillingDetails!!)
        }

        if (profileToEdit != null) {
            customerProfile = profileToEdit
        }
    }

    @Override
    override fun onBackPressed() {
        if (addressInfoFragment.isReadOnly) {
            // Read-only mode has nothing to confirm, so back returns whatever billing details the
            // fragment currently holds with RESULT_OK.
            val billingDetails = addressInfoFragment.customerBillingDetails
            val data = Intent()
            data.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, billingDetails)
            setResult(Activity.RESULT_OK, data)
            finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
            finish()

            return
        }

        val name = resources.getString(R.string.address_info)
        // The callback cancels the dialog and leaves with RESULT_CANCELED and an empty intent, so
        // typed changes are discarded.
        val backDialog = DialogUtils.makeConfirmDialog(this, R.string.confirm_back, name, { dialog: DialogInterface, id: Int ->
            dialog.cancel()
            val data = Intent()
            setResult(Activity.RESULT_CANCELED, data)
            finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
            finish()
        })

        backDialog.showSafely(this)
    }

    fun saveOrEditButtonClicked(view: View) {
        if (addressInfoFragment.isReadOnly) {
            // An analytics event tagged with the centre code is logged each time the editor is
            // opened.
            FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                init {
                    put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
                }
            })

            val editBillingDetailsIntent = Intent(this, BillingDetailsActivitiy::class.java)
            editBillingDetailsIntent.putExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT, customerBillingDetails)
            editBillingDetailsIntent.putExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT, customerProfile)
            // The returned data is picked up in onActivityResult under this same request code.
            startActivityForResult(editBillingDetailsIntent, BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS)
            return
        }

        // Invalid fields keep the user on this screen with no result set.
        val billingDetailsValid = InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)
        if (!billingDetailsValid)
            return

        // Copies the typed values into the fragment's billing details object before it is read for
        // the result.
        addressInfoFragment.updateCustomerBillingDetailsObject()
        val billingDetails = addressInfoFragment.customerBillingDetails
        val data = Intent()
        data.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, billingDetails)
        setResult(Activity.RESULT_OK, data)
        finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)

        finish()
    }

    //click handler that intentionally does nothing
    fun addressInfoSaveButtonClicked(view: View) {

    }
}
