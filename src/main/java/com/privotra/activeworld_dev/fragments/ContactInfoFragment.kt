/*
 * Shows a customer's email address and phone number in two text fields and switches them between a
 * locked view mode and an edit mode with a single button. onCreateView binds the views.
 * onActivityCreated applies the hidden and read-only flags and fills the fields from
 * customerBillingDetails, which updateUI can replace later. In edit mode, a button press validates
 * the fields, checks the network, then sends two saveContactInformation requests one after the
 * other, handling each result on the UI thread. Only when both succeed are the new values copied
 * into the details object, the host activity asked to reload, and the fields locked again.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.BillingDetailsActivitiy
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

class ContactInfoFragment : Fragment() {

    // Data
    var customerBillingDetails: CustomerBillingDetails? = null
    /**
     * Set to true by the first button press, and back to false only after both save requests
     * succeed.
     */
    var isEditting = false    // This is the var that controls the edit/save mode.
    var isSaveButtonHidden = false
    var saveButtonHidden: Boolean @JvmName("saveButtonHiddenAlias") get() = isSaveButtonHidden; @JvmName("saveButtonHiddenAlias") set(value) { isSaveButtonHidden = value }
    /**
     * Applied after isSaveButtonHidden in onActivityCreated, so it wins: the button is gone but
     * the overlay stays visible, blocking input to the fields.
     */
    var isReadOnly = false

    // UI
    lateinit var layout: RelativeLayout
    lateinit var saveButton: RoundThemeButton
    lateinit var emailField: LabelTextField
    lateinit var phoneNumberField: LabelTextField
    /**
     * While visible, this view's empty click listener takes touches so the locked fields
     * underneath cannot be edited.
     */
    lateinit var overlayView: View

    lateinit var requiredFields: Array<LabelTextField>
    lateinit var allFields: Array<LabelTextField>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // UI
        layout = inflater.inflate(R.layout.fragment_contact_info, container, false) as RelativeLayout

        this.overlayView = layout.findViewById(R.id.overlayView)
        this.saveButton = layout.findViewById(R.id.saveButton) as RoundThemeButton
        this.emailField = layout.findViewById(R.id.emailField) as LabelTextField
        this.phoneNumberField = layout.findViewById(R.id.phoneNumberField) as LabelTextField

        this.phoneNumberField.editText.filters = arrayOf(InputFilter.LengthFilter(20))

        this.requiredFields = arrayOf(emailField, phoneNumberField)
        // Same array instance as requiredFields, so both fields are validated and both are enabled
        // or disabled together.
        this.allFields = this.requiredFields

        return layout
    }

    
    /**
     * Uses views bound in onCreateView, so the flags must be set before this runs to have any
     * effect.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadUI()

        if (this.isSaveButtonHidden) {
            this.saveButton.visibility = View.GONE
            this.overlayView.visibility = View.GONE
        }
        else {
            this.saveButton.visibility = View.VISIBLE
            this.overlayView.visibility = View.VISIBLE

            // Only this branch syncs the fields' enabled state with isEditting; with the button
            // hidden, the fields keep the state the layout gave them.
            ViewUtils.setTextFieldsEnabled(allFields, this.isEditting)
        }

        if (this.isReadOnly) {
            this.saveButton.visibility = View.GONE
            this.overlayView.visibility = View.VISIBLE
        }

        // Does nothing while customerBillingDetails is null; a later updateUI call fills the
        // fields.
        updateUiByCustomerBillingDetails()
    }

    fun loadUI() {

        this.overlayView.setOnClickListener {
            // This prevents issues if the user clicks here.
            // We don't want to pass that on to the view below.
        }

        this.saveButton.setOnClickListener {
            saveButtonClicked()
        }
    }

    /**
     * Touches lateinit fields, so calling it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails

        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails() {
        val customerBillingDetailsT = this.customerBillingDetails ?: return

        this.emailField.setText(customerBillingDetailsT.emailAddress)
        this.phoneNumberField.setText(customerBillingDetailsT.mobileNumber)
    }

    fun saveButtonClicked() {
        if (!this.isEditting) {
            this.isEditting = true

            val appContext = ZPApplication.appContext
            // If appContext is null the button text is set to null.
            this.saveButton.text = appContext?.getString(R.string.save)
            this.overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, this.isEditting)
        }
        else {
            // Throws if the fragment is no longer attached to an activity.
            hideKeyboard(activity!!)
            saveInfo()
        }
    }
    fun saveInfo() {
        // First, let's validate the text fields.
        if (!InfoViewUtils.validateRequiredFields(this.requiredFields)) {
            return
        }

        // Since we have valid data, let's check connectivity.
        if (!NetworkUtils.isNetworkAvailable(this.context!!, true)) {
            return
        }

        val context = this.context!!
        // Throws if no details object was ever set. The first request sends the email as it was
        // before editing, together with the new phone number.
        val initialEmailAddress = this.customerBillingDetails!!.emailAddress
        val newEmailAddress = this.emailField.getText().trim()
        val newPhoneNumber = this.phoneNumberField.getText().trim()

        // One dialog covers both requests, but it is cancelled in the first callback, so the
        // second request runs without it.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        BillingDetailsAPI.saveContactInformation(context, "UpdateClientPhoneNumberResult", initialEmailAddress, newPhoneNumber) { e, errorMessage ->
            this.activity?.runOnUiThread(Runnable {
                progressDialog?.cancelSafely()

                // Error checks.
                if (errorMessage.isNotEmpty()) {
                    val alert = DialogUtils.makeAlertDialog(context, errorMessage)
                    alert.showSafely(this.activity!!)
                    return@Runnable
                }
                else if (e != null) {
                    val msg = context.resources.getString(R.string.alert_error_occurred)
                    val alert = DialogUtils.makeAlertDialog(context, msg)
                    alert.showSafely(this.activity!!)
                    return@Runnable
                }

                // Get the second API to run.
                val newEmailAddress2 = newEmailAddress
                val newPhoneNumber2 = newPhoneNumber

                // The second request sends the new email and the new phone under a different
                // result key.
                BillingDetailsAPI.saveContactInformation(context, "UpdateClientEmailAddressResult", newEmailAddress2, newPhoneNumber2) { e2, errorMessage2 ->
                    this.activity?.runOnUiThread(Runnable {
                        progressDialog?.cancelSafely()

                        // Error checks.
                        if (errorMessage2.isNotEmpty()) {

                            val alert2 = DialogUtils.makeAlertDialog(context, errorMessage2)
                            alert2.showSafely(this.activity!!)
                            return@Runnable
                        }
                        else if (e2 != null) {
                            val msg = context.resources.getString(R.string.alert_error_occurred)
                            val alert2 = DialogUtils.makeAlertDialog(context, msg)
                            alert2.showSafely(this.activity!!)
                            return@Runnable
                        }

                        // Update the billing details object.
                        this.customerBillingDetails!!.emailAddress = newEmailAddress2
                        this.customerBillingDetails!!.mobileNumber = newPhoneNumber2

                        // Reload billing details data.
                        val detailsActivitiy = this.activity as? BillingDetailsActivitiy
                        // The reload runs only when the host is a BillingDetailsActivitiy; any
                        // other host skips it.
                        detailsActivitiy?.loadData(true)

                        // Stop editing.
                        this.isEditting = false

                        val appContext = ZPApplication.appContext
                        // Falls back to "Edit" when appContext is null.
                        val editString = appContext?.getString(R.string.edit) ?: "Edit"

                        this.saveButton.text = editString
                        this.overlayView.visibility = View.VISIBLE
                        ViewUtils.setTextFieldsEnabled(allFields, this.isEditting)

                    })
                }

            })
        }
    }

    /**
     * Copies the trimmed field text into the details object without any network call; throws if
     * the object is null.
     */
    fun updateCustomerBillingDetailsObject() {
        val emailAddress = emailField.getText().trim()
        val phone = phoneNumberField.getText().trim()

        this.customerBillingDetails!!.emailAddress = emailAddress
        this.customerBillingDetails!!.mobileNumber = phone
    }
}
