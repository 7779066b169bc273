/*
 * Android screen that shows a customer's billing address in an embedded address fragment and hands
 * the resulting billing details back to the activity that launched it. Intent extras supply the
 * details, the profile and a read-only flag, which loadData pushes into the fragment. In read-only
 * mode the shared button opens a separate billing-details editor, whose result refreshes the
 * fragment and the stored values. In editable mode, text watchers on the fragment's required
 * fields toggle that button after each edit, and saving copies the fragment's inputs into its
 * details object before returning them. Back navigation returns the details directly when
 * read-only, or asks for confirmation and cancels otherwise.
 */
package com.privotra.activeworld_dev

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
import com.privotra.activeworld_dev.fragments.AddressInfoFragment
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

/**
 * Keeps the billing details and profile received from the caller, replaces them with values
 * returned by the editor, and forwards both to the editor when it is opened.
 */
class BookingConfirmationAddressInfoActivity : AppCompatActivity() {
    lateinit var addressInfoLinearLayout: LinearLayout
    lateinit var addressInfoFragment: AddressInfoFragment
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_address_info)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.address_info)

        addressInfoLinearLayout = findViewById(R.id.addressInfoLinearLayout)
        addressInfoLinearLayout.setOnClickListener { hideKeyboard(this) }

        // The cast throws if the layout's fragment is missing or of another type, and it must run
        // before loadData, which writes to the fragment.
        addressInfoFragment =
            supportFragmentManager.findFragmentById(R.id.address_info_fragment) as AddressInfoFragment
        // The fragment's own save button is hidden because this activity's saveOrEditButton does
        // the saving.
        addressInfoFragment.setSaveButtonHidden(true)

        ViewUtils.setStatusBarColor(this)

        // Runs before the watchers below are attached, so filling the fields from the intent does
        // not trigger them.
        loadData()

        val requiredFields = addressInfoFragment.requiredFields
        for (requiredField in requiredFields) {
            requiredField.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Read-only forms leave the button as configured by loadData, where it opens
                    // the editor instead.
                    if (addressInfoFragment.isReadOnly) return
                    val canEnable: Boolean = InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)
                    findViewById<RoundThemeButton>(R.id.saveOrEditButton).isEnabled = canEnable
                }
            })
        }

        findViewById<RoundThemeButton>(R.id.saveOrEditButton).setOnClickListener { saveOrEditButtonClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        if (!addressInfoFragment.isReadOnly) {
            // The result is discarded here, so this call does not change the button's enabled
            // state.
            InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)
        }
    }

    fun loadData() {
        // The safe casts leave a field null when its extra is missing or of another type, and the
        // read-only flag defaults to false.
        customerBillingDetails =
            intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as? CustomerBillingDetails
        customerProfile =
            intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as? CustomerProfile

        addressInfoFragment.isReadOnly =
            intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)

        // Without details the fragment keeps its own initial field values.
        customerBillingDetails?.let {
            addressInfoFragment.updateUI(it)
        }

        if (addressInfoFragment.isReadOnly) {
            findViewById<TextView>(R.id.billingDetailsInstructionLabel).visibility = View.VISIBLE
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).setText(R.string.edit_billing_details)
            // No typing is expected in read-only mode, so the soft keyboard starts hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled editors and results without data leave the current details untouched.
        if (resultCode != RESULT_OK || data == null) {
            return
        }

        if (requestCode == BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS) {
            updateDataOnActivityResult(data)
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        // Each value replaces the stored one only when present, so a result carrying details but
        // no profile keeps the earlier profile.
        val customerBillingDetails = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
        val customerProfile = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile

        customerBillingDetails?.let {
            this.customerBillingDetails = it
            addressInfoFragment.updateUI(it)
        }

        customerProfile?.let {
            this.customerProfile = it
        }
    }

    override fun onBackPressed() {
        if (addressInfoFragment.isReadOnly) {
            // Read-only back counts as completion: the fragment's details go back with RESULT_OK,
            // without the confirm dialog.
            val customerBillingDetails = addressInfoFragment.customerBillingDetails
            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
            finish()
            return
        }

        val fragmentName = resources.getString(R.string.address_info)
        // Editable forms ask before discarding; confirming closes the dialog and returns
        // RESULT_CANCELED with an empty intent, so no edits are passed back.
        showSafely(DialogUtils.makeConfirmDialog(this, R.string.confirm_back, fragmentName) { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            setResult(RESULT_CANCELED, Intent())
            finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
            finish()
        }, this)
    }

    fun addressInfoSaveButtonClicked(view: View) {
    }

    fun saveOrEditButtonClicked(view: View) {
        if (addressInfoFragment.isReadOnly) {
            // Logs the billing-details event tagged with the current centre code before opening
            // the editor.
            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, hashMapOf(FlurryUtils.PARAM_CODE to NetworkUtils.centreCode))
            val intent = Intent(this, BillingDetailsActivitiy::class.java)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT, customerBillingDetails)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT, customerProfile)
            // The editor's reply arrives in onActivityResult under REQUEST_EDIT_BILLING_DETAILS.
            startActivityForResult(
                intent,
                BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS
            )
        } else {
            // Validation is repeated here, so an invalid form returns quietly whatever the
            // button's state.
            if (!InfoViewUtils.validateRequiredFields(addressInfoFragment.requiredFields)) return
            // Copies the field inputs into the fragment's details object; reading
            // customerBillingDetails before this would return the previous values.
            addressInfoFragment.updateCustomerBillingDetailsObject()
            val customerBillingDetails = addressInfoFragment.customerBillingDetails
            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
            finish()
        }
    }
}
