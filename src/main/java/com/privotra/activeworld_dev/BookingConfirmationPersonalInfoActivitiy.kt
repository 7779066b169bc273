/*
 * Shows a customer's personal and contact details in two embedded fragments, either as an editable
 * form or as a read-only summary. onCreate binds the fragments and hides their own save buttons,
 * then loadData reads the billing details, profile and read-only flag from the launching intent.
 * In editable mode, one shared TextWatcher rechecks both fragments' required fields on every
 * change and enables the single action button only when both sets pass. Saving writes the fields
 * into the billing details and returns them as the result. In read-only mode the button opens
 * BillingDetailsActivitiy instead, and onActivityResult pushes the edited details back into both
 * fragments.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.fragments.ContactInfoFragment
import com.privotra.activeworld_dev.fragments.PersonalInfoFragment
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

class BookingConfirmationPersonalInfoActivitiy : AppCompatActivity() {
    /**
     * Null until loadData runs. Replaced only when an edit result carries both objects, and passed
     * as-is to the edit screen.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null

    /**
     * Assigned in onCreate from fragments declared in the layout. The casts throw if those IDs
     * hold other fragment types.
     */
    lateinit var personalInfoFragment: PersonalInfoFragment
    lateinit var contactInfoFragment: ContactInfoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_personal_info)
        val activity = this
        ViewUtils.applyEdgeToEdgeInsets(activity)
        ActionBarUtils.setupActionBar(activity, R.string.personal_information)
        personalInfoFragment = supportFragmentManager.findFragmentById(R.id.personal_info_fragment) as PersonalInfoFragment
        // The fragments' own save buttons are hidden because this activity's single button drives
        // saving for both.
        personalInfoFragment.saveButtonHidden = true
        contactInfoFragment = supportFragmentManager.findFragmentById(R.id.contact_info_fragment) as ContactInfoFragment
        contactInfoFragment.saveButtonHidden = true
        ViewUtils.setStatusBarColor(activity)

        // Must run after both fragments are bound, since it sets their isReadOnly and fills them.
        loadData()

        // Validating data
        val validatingTextWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // In read-only mode the button acts as an edit button and must stay enabled
                // whatever the fields contain.
                if (personalInfoFragment.isReadOnly) {
                    return
                }
                // Checking all required fields are filled
                val validPersonalInfo = InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields)
                val validContactInfo = InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)

                // Enabling action button based on validation
                findViewById<RoundThemeButton>(R.id.saveOrEditButton).isEnabled = validPersonalInfo && validContactInfo
            }
        }
        // The same watcher is registered on every required field of both fragments, so an edit in
        // either one rechecks both sets.
        for (requiredField in personalInfoFragment.requiredFields) {
            requiredField.editText.addTextChangedListener(validatingTextWatcher)
        }
        for (requiredField in contactInfoFragment.requiredFields) {
            requiredField.editText.addTextChangedListener(validatingTextWatcher)
        }

        // Tapping the background layout dismisses the keyboard.
        findViewById<LinearLayout>(R.id.personalInfoLinearLayout).setOnClickListener { hideKeyboard(this)}

        // Save button
        findViewById<RoundThemeButton>(R.id.saveOrEditButton).setOnClickListener {

            saveOrEditButtonClicked(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The returned booleans are discarded and the button state is not touched, so these calls
        // matter only for their effect on the fields themselves.
        if (!personalInfoFragment.isReadOnly) {
            InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields) }
        if (!contactInfoFragment.isReadOnly) {
            InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)
        }
    }

    fun loadData() {
        // The as? casts give null when an extra is missing or of another type. A missing read-only
        // flag defaults to false, which means editable.
        customerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.Companion.EXTRA_CUSTOMER_BILLING_DETAILS) as? CustomerBillingDetails
        customerProfile = intent.getSerializableExtra(ClassConfirmationActivity.Companion.EXTRA_CUSTOMER_PROFILE) as? CustomerProfile
        personalInfoFragment.isReadOnly = intent.getBooleanExtra(ClassConfirmationActivity.Companion.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)
        // The contact fragment mirrors the personal one, so the rest of the activity checks only
        // personalInfoFragment.isReadOnly.
        contactInfoFragment.isReadOnly = personalInfoFragment.isReadOnly

        // Update personal and contact info UI
        val customerBillingDetails = customerBillingDetails
        val customerProfile = customerProfile
        // If either object is missing, neither fragment is filled.
        if (customerBillingDetails != null && customerProfile != null) {
            personalInfoFragment.updateUI(customerBillingDetails, customerProfile)
            contactInfoFragment.updateUI(customerBillingDetails)
        }

        // Configure UI for read-only mode
        if (personalInfoFragment.isReadOnly) {
            findViewById<TextView>(R.id.billingDetailsInstructionLabel).visibility = View.VISIBLE
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).setText(R.string.edit_billing_details)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle edited billing details
        if (resultCode == RESULT_OK && data != null) {
            // Only the edit-billing request is handled. Other codes, cancelled results and null
            // data are ignored.
            when (requestCode) {
                BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS -> updateDataOnActivityResult(data)
            }


        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        val customerBillingDetails = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
        val customerProfile = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile
        // Both objects must deserialize. Otherwise the stored data and the UI stay unchanged.
        if (customerBillingDetails != null && customerProfile != null) {
            this.customerBillingDetails = customerBillingDetails
            this.customerProfile = customerProfile

            // Update UI
            personalInfoFragment.updateUI(customerBillingDetails, customerProfile)
            contactInfoFragment.updateUI(customerBillingDetails)
        }
    }

    override fun onBackPressed() {

        // If view is read only
        if (personalInfoFragment.isReadOnly) {
            // Read-only back returns RESULT_OK without a prompt, carrying whatever billing details
            // the personal fragment holds. finishActivity also closes any activity this one
            // started with REQUEST_PERSONAL_INFO.
            val customerBillingDetails = personalInfoFragment.customerBillingDetails
            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.Companion.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.Companion.REQUEST_PERSONAL_INFO)
            finish()
            return
        }
        // Editable mode asks for confirmation first. Confirming discards the changes through
        // finishWithoutSave, while dismissing the dialog keeps the user on the form.
        val dialog = DialogUtils.makeConfirmDialog(this, R.string.confirm_back, resources.getString(R.string.personal_information)) { dialog, which ->
            dialog.cancel()

            // instead of calling super.onBackPressed, finish the activity
            finishWithoutSave()
        }
        dialog.showSafely(this)
    }

    fun saveOrEditButtonClicked(view: View) {
        // Checking the button mode
        if (personalInfoFragment.isReadOnly) {
            // Edit
            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                init {
                    put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
                }
            })
            val intent = Intent(this, BillingDetailsActivitiy::class.java)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT, customerBillingDetails)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT, customerProfile)
            startActivityForResult(intent, BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS)
            return
        }
        // Validation is repeated at click time. If either set fails, nothing happens and the
        // activity stays open.
        val validPersonalInfo = InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields)
        val validContactInfo = InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)
        if (validPersonalInfo && validContactInfo) {
            // Both fragments write into their billing details, but the result carries only the
            // personal fragment's object. Contact edits reach the caller only if they land in that
            // same object.
            personalInfoFragment.updateCustomerBillingDetailsObject()
            contactInfoFragment.updateCustomerBillingDetailsObject()
            val customerBillingDetails = personalInfoFragment.customerBillingDetails
            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.Companion.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.Companion.REQUEST_PERSONAL_INFO)
            finish()
        }
    }

    /**
     * Returns RESULT_CANCELED with an empty intent, so the caller receives no billing details.
     */
    fun finishWithoutSave() {
        setResult(RESULT_CANCELED, Intent())
        finishActivity(ClassConfirmationActivity.Companion.REQUEST_PERSONAL_INFO)
        finish()
    }
}
