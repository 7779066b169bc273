/*
 * Shows a customer's email address and phone number in a fragment that starts locked behind a
 * click-absorbing overlay, with one button switching between view and edit modes. The flags and
 * details set before onActivityCreated decide the starting state, and updateUI can push new
 * details later. Saving first checks the network, then sends two requests in sequence. The second
 * request starts only after the first reports neither an error message nor an exception. Only
 * after both succeed are the local details updated, the host activity reloaded and view mode
 * restored.
 */
package com.privotra.primelane.views

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.BillingDetailsActivitiy
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.showSafely

class ContactInfoFragment : Fragment() {

    lateinit var layout: RelativeLayout

    lateinit var overlayView: View
    lateinit var saveButton: RoundThemeButton
    lateinit var emailField: LabelTextField
    lateinit var phoneNumberField: LabelTextField

    /**
     * Both names refer to the same array instance, set in onCreateView; allFields is the one
     * passed to setTextFieldsEnabled.
     */
    lateinit var allFields: Array<LabelTextField>
    lateinit var requiredFields: Array<LabelTextField>

    /**
     * Stays null until updateUI sets it; while null the UI refresh does nothing, but saveInfo and
     * updateCustomerBillingDetailsObject dereference it with !! and throw.
     */
    var customerBillingDetails: CustomerBillingDetails? = null

    /**
     * Read only in onActivityCreated, so it must be set before that runs.
     */
    var isSaveButtonHidden: Boolean = false
    var isReadOnly: Boolean = false
    /**
     * False means view mode, with the overlay up and the button not yet reading save;
     * saveButtonClicked sets it to true and a fully successful save sets it back to false.
     */
    var isEditting: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_contact_info, container, false) as RelativeLayout

        overlayView = layout.findViewById(R.id.overlayView) as View
        saveButton = layout.findViewById(R.id.saveButton) as RoundThemeButton
        emailField = layout.findViewById(R.id.emailField) as LabelTextField
        phoneNumberField = layout.findViewById(R.id.phoneNumberField) as LabelTextField
        // Limits typed or pasted phone input to 20 characters; editText is asserted non-null.
        phoneNumberField.editText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))

        requiredFields = arrayOf(emailField, phoneNumberField)
        allFields = requiredFields

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadUI()

        // When the button is hidden, the fields' enabled state is not touched here, because
        // setTextFieldsEnabled runs only in the else branch.
        if(isSaveButtonHidden) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }

        // Runs after the first branch, so it wins: with isSaveButtonHidden false and isReadOnly
        // true, the button ends up gone while the overlay still blocks the fields.
        if(isReadOnly) {
            saveButton.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
        }

        // Fills the fields when details were set before the views existed.
        updateUiByCustomerBillingDetails()
    }

    fun loadUI() {
        // consumes clicks so the fields underneath stay untouchable
        overlayView.setOnClickListener {  }
        saveButton.setOnClickListener { saveButtonClicked() }
    }

    /**
     * Call only after onCreateView, because the refresh writes to lateinit views, which throw if
     * they are still uninitialised.
     */
    fun updateUI(customerBillingDetails: CustomerBillingDetails) {
        this.customerBillingDetails = customerBillingDetails
        updateUiByCustomerBillingDetails()
    }

    fun updateUiByCustomerBillingDetails() {
        val customerBillingDetails = customerBillingDetails ?: return

        emailField.text = customerBillingDetails.emailAddress
        phoneNumberField.text = customerBillingDetails.mobileNumber
    }

    /**
     * In view mode the click unlocks the fields and relabels the button as save; in edit mode it
     * hides the keyboard and starts saving.
     */
    fun saveButtonClicked() {
        if(isEditting) {
            hideKeyboard(activity!!)

            saveInfo()
        } else {
            isEditting = true
            saveButton.text = getString(R.string.save)

            overlayView.visibility = View.GONE
            ViewUtils.setTextFieldsEnabled(allFields, isEditting)
        }
    }

    fun saveInfo() {
        val context = context!!

        // Returns without showing progress or changing mode when no network is available.
        if(!NetworkUtils.isNetworkAvailable(context, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // The first request pairs the previously stored email with the new phone number, and the
        // second request sends the new email.
        val oldEmailAddress = customerBillingDetails!!.emailAddress
        val newEmailAddress = emailField.text.trim()
        val phoneNumber = phoneNumberField.text.trim()

        // Results are handled on the UI thread, and they are dropped if activity is null when the
        // callback arrives.
        BillingDetailsAPI.saveContactInformation(context, "UpdateClientPhoneNumberResult", oldEmailAddress, phoneNumber) { e, errorMessage ->
            activity?.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty server message is shown instead of the generic error, and either one
                // ends the chain with edit mode still on.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(context, errorMessage).showSafely(activity!!)
                    return@runOnUiThread
                }

                if (e != null) {
                    val message = context.resources.getString(R.string.alert_error_occurred)

                    DialogUtils.makeAlertDialog(context, message).showSafely(activity!!)
                    return@runOnUiThread
                }
                // Nested, so the email update is sent only after the phone update succeeded.
                BillingDetailsAPI.saveContactInformation(context, "UpdateClientEmailAddressResult", newEmailAddress, phoneNumber) { e2, errorMessage2 ->
                    activity?.runOnUiThread {
                        progressDialog?.cancelSafely()

                        if (errorMessage2.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(context, errorMessage2).showSafely(activity!!)
                            return@runOnUiThread
                        }

                        if (e2 != null) {
                            val message = context.resources.getString(R.string.alert_error_occurred)

                            DialogUtils.makeAlertDialog(context, message).showSafely(activity!!)
                            return@runOnUiThread
                        }

                        // The local model changes only after both requests succeed; then the host
                        // activity reloads, but only if it is a BillingDetailsActivitiy.
                        customerBillingDetails!!.emailAddress = newEmailAddress
                        customerBillingDetails!!.mobileNumber = phoneNumber

                        (activity as? BillingDetailsActivitiy)?.loadData(true)

                        // Returns to view mode, with the button relabelled, the overlay restored
                        // and the fields disabled.
                        isEditting = false
                        saveButton.text = getString(R.string.edit)

                        overlayView.visibility = View.VISIBLE
                        ViewUtils.setTextFieldsEnabled(allFields, isEditting)
                    }
                }
            }
        }
    }

    /**
     * Copies the trimmed field text into the model without any network call, and throws if no
     * details were set.
     */
    fun updateCustomerBillingDetailsObject() {
        customerBillingDetails!!.emailAddress = emailField.text.trim()
        customerBillingDetails!!.mobileNumber = phoneNumberField.text.trim()
    }
}
