/*
 * Shows a customer's personal and contact details in two embedded fragments, either as editable
 * forms or read-only, and returns billing details to the calling screen as an activity result.
 * onCreate finds both fragments, hides their own save buttons and calls loadData to apply the
 * intent extras. It then attaches one shared text watcher to every required field, so the single
 * save-or-edit button is enabled only while both fragments validate. In read-only mode the button
 * opens BillingDetailsActivitiy for a result, and the edited objects it returns are pushed back
 * into both fragments. Leaving sends RESULT_OK with billing details, or RESULT_CANCELED after a
 * confirmation dialog.
 */
package com.privotra.primelane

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
import com.privotra.customviews.LabelTextField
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
import com.privotra.primelane.views.ContactInfoFragment
import com.privotra.primelane.views.PersonalInfoFragment
import com.privotra.primelane.views.RoundThemeButton

class BookingConfirmationPersonalInfoActivitiy : AppCompatActivity() {

    lateinit var personalInfoFragment: PersonalInfoFragment
    lateinit var contactInfoFragment: ContactInfoFragment

    /**
     * These are passed on to BillingDetailsActivitiy, and are replaced only when that screen
     * returns both a billing object and a profile.
     */
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation_personal_info)
        ActionBarUtils.setupActionBar(this, R.string.personal_information)
        // A tap on the background outside the fields dismisses the soft keyboard.
        findViewById<LinearLayout>(R.id.personalInfoLinearLayout).setOnClickListener { hideKeyboard(this) }
        personalInfoFragment = supportFragmentManager.findFragmentById(R.id.personal_info_fragment) as PersonalInfoFragment
        // The fragments' own save buttons are hidden because the activity's single button saves
        // both fragments together.
        personalInfoFragment.saveButtonHidden = true
        contactInfoFragment = supportFragmentManager.findFragmentById(R.id.contact_info_fragment) as ContactInfoFragment
        contactInfoFragment.saveButtonHidden = true

        ViewUtils.setStatusBarColor(this)
        // loadData must run after both fragments are looked up, because it sets their isReadOnly
        // flags and calls their updateUI.
        loadData()

        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // In read-only mode the button acts as "edit" and is never disabled, so validation
                // is skipped here.
                if (personalInfoFragment.isReadOnly) {
                    return
                }
                val isPersonalInfoValid: Boolean = InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields)
                val isContactInfoValid: Boolean = InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)
                // Both results are computed before they are combined, so both fragments are
                // checked on every edit. For example, a fully valid personal form with one empty
                // contact field gives true && false, which disables the button.
                findViewById<RoundThemeButton>(R.id.saveOrEditButton).isEnabled = isPersonalInfoValid && isContactInfoValid
            }
        }

        // The same watcher instance is shared by both fragments, so a change in any required field
        // re-checks both forms.
        for (field: LabelTextField in personalInfoFragment.requiredFields) {
            field.editText.addTextChangedListener(textWatcher)
        }
        for (field: LabelTextField in contactInfoFragment.requiredFields) {
            field.editText.addTextChangedListener(textWatcher)
        }
    }

    override fun onResume() {
        super.onResume()
        // Editable fragments are validated again on resume, but the results are discarded and the
        // button state is not changed here.
        if (!personalInfoFragment.isReadOnly) {
            InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields)
        }
        if (!contactInfoFragment.isReadOnly) {
            InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)
        }
    }

    fun loadData() {
        // The as? cast yields null when the extra is missing or has another type.
        customerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as? CustomerBillingDetails
        customerProfile = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as? CustomerProfile

        personalInfoFragment.isReadOnly = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, false)
        // The contact fragment mirrors the personal fragment's flag, and the rest of the activity
        // reads only the personal fragment's flag.
        contactInfoFragment.isReadOnly = personalInfoFragment.isReadOnly

        // Both fragments are filled only when the billing details and the profile are both
        // present. If either is null, the fragments are left untouched.
        customerBillingDetails?.let { safeBillingDetails ->
            customerProfile?.let { safeProfile ->
                personalInfoFragment.updateUI(safeBillingDetails, safeProfile)
                contactInfoFragment.updateUI(safeBillingDetails)
            }
        }
        if (personalInfoFragment.isReadOnly) {
            findViewById<TextView>(R.id.billingDetailsInstructionLabel).visibility = View.VISIBLE
            findViewById<RoundThemeButton>(R.id.saveOrEditButton).setText(R.string.edit_billing_details)
            // Read-only mode has nothing to type, so the soft keyboard is kept hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null result with RESULT_OK for the billing-edit request is applied. A
        // cancelled edit keeps the current data.
        data?.let { safeData ->
            if (resultCode == RESULT_OK) {
                if (requestCode == BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS) {
                    updateDataOnActivityResult(safeData)
                }
            }
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        val billingDetailsToEdit: CustomerBillingDetails? = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT) as? CustomerBillingDetails
        val customerProfileToEdit: CustomerProfile? = data.getSerializableExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT) as? CustomerProfile

        // Both returned objects must be present. Otherwise the stored fields and the fragments
        // keep their previous values.
        billingDetailsToEdit?.let { safeBillingDetails ->
            customerProfileToEdit?.let { safeProfile ->
                customerBillingDetails = safeBillingDetails
                customerProfile = safeProfile
                personalInfoFragment.updateUI(safeBillingDetails, safeProfile)
                contactInfoFragment.updateUI(safeBillingDetails)
            }
        }
    }

    override fun onBackPressed() {
        if (personalInfoFragment.isReadOnly) {
            // In read-only mode, back returns the personal fragment's current billing details with
            // RESULT_OK and does not ask for confirmation.
            val returnCustomerBillingDetails: CustomerBillingDetails? = personalInfoFragment.customerBillingDetails
            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, returnCustomerBillingDetails)

            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.REQUEST_PERSONAL_INFO)
            finish()
        } else {
            val pageTitle: String = resources.getString(R.string.personal_information)
            // In editable mode, leaving would discard unsaved input, so the user must confirm.
            // Confirming closes the dialog and finishes with RESULT_CANCELED.
            DialogUtils.makeConfirmDialog(this, R.string.confirm_back, pageTitle, DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
                finishWithoutSave()
            }).showSafely(this)
        }
    }

    fun saveOrEditButtonClicked(view: View) {
        if (personalInfoFragment.isReadOnly) {
            // An analytics event carrying the centre code is logged each time the billing editor
            // is opened.
            FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                init {
                    put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                }
            })
            val intent = Intent(this, BillingDetailsActivitiy::class.java)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_BILLING_DETAILS_TO_EDIT, customerBillingDetails)
            intent.putExtra(BillingDetailsActivitiy.EXTRA_CUSTOMER_PROFILE_TO_EDIT, customerProfile)
            // The edited result comes back through onActivityResult and then
            // updateDataOnActivityResult.
            startActivityForResult(intent, BillingDetailsActivitiy.REQUEST_EDIT_BILLING_DETAILS)
            return
        }
        val isPersonalInfoValid: Boolean = InfoViewUtils.validateRequiredFields(personalInfoFragment.requiredFields)
        val isContactInfoValid: Boolean = InfoViewUtils.validateRequiredFields(contactInfoFragment.requiredFields)
        // If either form is invalid, nothing happens and the screen stays open.
        if (isPersonalInfoValid && isContactInfoValid) {
            // Both fragments write their field values before the billing details are read from the
            // personal fragment and returned.
            personalInfoFragment.updateCustomerBillingDetailsObject()
            contactInfoFragment.updateCustomerBillingDetailsObject()
            val returnCustomerBillingDetails: CustomerBillingDetails? = personalInfoFragment.customerBillingDetails

            val intent = Intent()
            intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, returnCustomerBillingDetails)

            setResult(RESULT_OK, intent)
            finishActivity(ClassConfirmationActivity.REQUEST_PERSONAL_INFO)
            finish()
        }
    }

    fun finishWithoutSave() {
        // An empty intent is sent with RESULT_CANCELED, so the caller receives no billing details.
        setResult(RESULT_CANCELED, Intent())
        finishActivity(ClassConfirmationActivity.REQUEST_PERSONAL_INFO)
        finish()
    }
}
