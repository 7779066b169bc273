/*
 * Shows a chosen class for booking confirmation and lets the user pay either upfront or by direct
 * debit, with each option shown in its own fragment. onCreate loads the view model from the
 * launching intent, fills the class summary and creates both fragments around that same view
 * model. A radio group then swaps the fragments, and billing details are fetched from the network
 * to prefill the form. Billing details edited on child screens come back through onActivityResult,
 * are stored in the view model, and are refreshed and re-checked on the debit fragment.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.fragments.DebitFragment
import com.privotra.activeworld_dev.fragments.UpfrontFragment
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.primelane.R

import java.util.Locale

class ClassConfirmationActivity : AppCompatActivity() {
    /**
     * Keys for intent extras, plus the request codes that onActivityResult uses to recognise
     * results from child screens.
     */
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_SELECTED_CENTRE_ID = "EXTRA_SELECTED_CENTRE_ID"
        val EXTRA_SELECTED_PROGRAM_ID = "EXTRA_SELECTED_PROGRAM_ID"
        val EXTRA_CLASS = "EXTRA_CLASS"
        val EXTRA_CLASS_INTANCES = "EXTRA_CLASS_INTANCES"
        val EXTRA_ALL_CLASSES = "EXTRA_ALL_CLASSES"
        val EXTRA_HAS_FUTURE_CLASS_INTANCE = "EXTRA_HAS_FUTURE_CLASS_INTANCE"
        val EXTRA_CURRENT_MEMBERSHIPS = "EXTRA_CURRENT_MEMBERSHIPS"
        val EXTRA_EXISTING_MEMBERSHIP_FEES = "EXTRA_EXISTING_MEMBERSHIP_FEES"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
        val EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED = "EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED"
        val EXTRA_CUSTOMER_PROFILE = "EXTRA_CUSTOMER_PROFILE"
        val EXTRA_DEBIT_MINIMUM_TERM = "EXTRA_DEBIT_MINIMUM_TERM"
        val EXTRA_CENTRE_ACTIVITY_CONFIG = "EXTRA_CENTRE_ACTIVITY_CONFIG"
        val EXTRA_MEMBERSHIP_DETAILS = "EXTRA_MEMBERSHIP_DETAILS"
        val EXTRA_DEBIT_CLASS_PRICE = "EXTRA_DEBIT_CLASS_PRICE"
        val EXTRA_UPFRONT_CLASS_PRICE = "EXTRA_UPFRONT_CLASS_PRICE"
        val EXTRA_RECURRING_ENROLMENT_FEES = "EXTRA_RECURRING_ENROLMENT_FEES"
        val EXTRA_DISCOUNT = "EXTRA_DISCOUNT"
        val EXTRA_SUMMARY_TOTAL_AMOUNT = "EXTRA_SUMMARY_TOTAL_AMOUNT"
        val EXTRA_IS_BOOKED_IN_FUTURE_TERM = "EXTRA_IS_BOOKED_IN_FUTURE_TERM"
        val EXTRA_IS_CUSTOMER_INFO_READ_ONLY = "EXTRA_IS_CUSTOMER_INFO_READ_ONLY"
        val EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME"
        val EXTRA_UPFRONT_TERMS = "EXTRA_UPFRONT_TERMS"
        val EXTRA_STRIPE_CUSTOMER_ID = "EXTRA_STRIPE_CUSTOMER_ID"
        val EXTRA_STRIPE_PK_KEY = "EXTRA_STRIPE_PK_KEY"
        val EXTRA_DEBIT_DISHONOUR_FEE = "EXTRA_DEBIT_DISHONOUR_FEE"
        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"
        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }
    lateinit var viewModel: ClassConfirmationViewModel
    /**
     * Set to true at the end of onCreate and cleared by the first autoScroll call, so only that
     * first call scrolls the page.
     */
    var isFirstTime = false
    lateinit var debitFragment: DebitFragment
    lateinit var upfrontFragment: UpfrontFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_confirmation)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.class_confirmation)

        // The view model must be loaded from the intent before setupClassView runs, because that
        // method reads the class image, names, times and student from it.
        viewModel = ClassConfirmationViewModel(this)
        viewModel.loadData(intent)
        ViewUtils.setStatusBarColor(this)

        setupClassView()
        // Both fragments get the activity's view model instance, so billing details the activity
        // writes into it are the same ones the fragments read.
        debitFragment = DebitFragment().apply {
            viewModel = this@ClassConfirmationActivity.viewModel
        }
        upfrontFragment = UpfrontFragment().apply {
            viewModel = this@ClassConfirmationActivity.viewModel
        }
        // The listener is registered before the check() calls below, so the first check already
        // runs a transaction and puts a fragment in the container.
        findViewById<RadioGroup>(R.id.paymentSegment).setOnCheckedChangeListener { _, checkedId ->
            val transaction = supportFragmentManager.beginTransaction()
            if (checkedId == R.id.upfront_payment) {
                transaction.replace(R.id.fragment_container, upfrontFragment)
            } else {
                transaction.replace(R.id.fragment_container, debitFragment)
                // The 200 ms delay gives the committed transaction time to attach the debit
                // fragment, so its views exist before its customer details are refreshed.
                findViewById<RadioGroup>(R.id.paymentSegment).postDelayed(
                    { debitFragment.invalidateCustomerDetails() },
                    200
                )
            }
            transaction.commit()
        }

        // Holiday classes can only be paid upfront, so the debit button is disabled and removed
        // from the layout.
        if (viewModel.isHolidayClass) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)
            val debitButton = findViewById<RadioGroup>(R.id.paymentSegment).findViewById<RadioButton>(R.id.direct_debit)
            debitButton.isEnabled = false
            debitButton.visibility = View.GONE
        } else {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)
        }

        loadData()
        isFirstTime = true
        InAppDisclosureUtils.resetDisclosureShown(InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. With no upfront prices only the upfront button is hidden and debit
        // stays selected. With upfront prices but no debit price, or a booking in a future term,
        // upfront is selected and debit is hidden.
        if (viewModel.upfrontClassPrices.size == 0) {
            findViewById<View>(R.id.upfront_payment).setHidden(true)
        } else if (viewModel.debitClassPrice == null || viewModel.isBookedInFutureTerm) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)
            findViewById<View>(R.id.direct_debit).setHidden(true)
        }

        // Refreshes the debit form on each resume so it shows whatever the view model holds now.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }

        // A class with no future instance cannot be booked. The dialog cannot be cancelled, and
        // its button closes the activity.
        if (!viewModel.hasFutureClassInstance) {
            DialogUtils.makeAlertDialog(
                this,
                "This class does not have any future class instance.\nPlease contact Administrator for this class setup.",
                "Class Setup Incomplete",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    finish()
                }
            ).apply {
                setCancelable(false)
            }.showSafely(this)
        }
    }

    override fun onBackPressed() {
        // Without a future instance the activity just closes. On debit with page index 1 showing,
        // back goes to the previous page instead of leaving.
        if (!viewModel.hasFutureClassInstance) {
            finish()
        } else if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit &&
            debitFragment.paginationController.currentPageIndex == 1) {
            debitFragment.paginationController.slideToPrevious()
        } else {
            super.onBackPressed()
        }
    }

    fun autoScroll() {
        if (isFirstTime) {
            // Waits one second before scrolling to the bottom, so the layout can settle first.
            findViewById<ScrollView>(R.id.scrollView).postDelayed({
                findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
            }, 1000)
            isFirstTime = false
        }
    }

    fun loadData() {
        // Stops with no request when the network check fails.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // The callback is moved to the UI thread before it touches the dialog, views or fragments.
        BillingDetailsAPI.fetchBillingDetails(this) { _, result, error, message ->
            runOnUiThread {
                dialog?.cancelSafely()
                // A non-empty message wins and is shown as-is. With an empty message, a profile is
                // used only when there is no error and the result is non-null. Otherwise a generic
                // error alert is shown.
                if (message.length == 0) {
                    if (error === null && result !== null) {
                        // Setting the profile and then prefilling fills the view model's billing
                        // details from it. The debit form is refreshed only if debit is showing.
                        viewModel.customerProfile = result
                        viewModel.prefillCustomerBillingDetails()
                        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
                            debitFragment.invalidateCustomerDetails()
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, message).showSafely(this)
                }
            }
        }
    }

    fun setupClassView() {
        val classItemView = findViewById<ViewGroup>(R.id.class_item_view)
        val classImage = classItemView.findViewById<ImageView>(R.id.class_image)
        val className = classItemView.findViewById<TextView>(R.id.class_name_label)
        val centreName = classItemView.findViewById<TextView>(R.id.center_name_label)
        val time = classItemView.findViewById<TextView>(R.id.time_label)
        val spotsLeft = classItemView.findViewById<TextView>(R.id.spot_left_label)
        val programIcon = classItemView.findViewById<ImageView>(R.id.program_icon)
        // The name is lowercased with the default locale and compared to the gymnastics string
        // resource. Only a match changes the icon; any other name keeps the layout's default.
        val activityName = intent.getStringExtra(EXTRA_ACTIVITY_NAME) ?: ""
        if (activityName.length > 0) {
            if (activityName.lowercase(Locale.getDefault()) == getString(R.string.gymnastics)) {
                programIcon.setImageDrawable(resources.getDrawable(R.drawable.gymming_icon))
            }
        }
        val imagePath = viewModel.classImagePath

        // With an empty path Picasso is never called, and the image view keeps its layout content.
        if (imagePath.length != 0) {
            Picasso.get()
                .load(imagePath)
                .clearCache()
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(classImage)
        }

        val displayCentreName = viewModel.centreName
        val centreAddressLabel = findViewById<TextView>(R.id.centreAddressLabel)

        // The centre name goes to the shared ViewUtils helper, which fills both the name label in
        // the class item and the separate address label.
        ViewUtils.setupCentreLabelItem(displayCentreName, centreName, centreAddressLabel)
        className.text = viewModel.className
        time.text = viewModel.timeText
        spotsLeft.text = viewModel.spotsLeftText
        findViewById<TextView>(R.id.studentNameLabel).visibility = View.VISIBLE
        // The non-null assertion throws if the view model has no student, so the intent must
        // provide one.
        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.student!!.name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three request codes are handled the same way. An OK result with data but any other
        // request code is ignored. A result that is not OK, or has no data, only re-runs
        // validation so the current field errors show.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_PAYMENT_METHOD) {
                updateDataOnActivityResult(data)
            } else if (requestCode == REQUEST_PERSONAL_INFO || requestCode == REQUEST_ADDRESS_INFO) {
                updateDataOnActivityResult(data)
            }
        } else {
            validateAllFields()
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        // The cast throws if the result intent has no billing details under this key, so every
        // child screen must return them.
        val billingDetails = data.getSerializableExtra(EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        viewModel.customerBillingDetails = billingDetails
        // The fragment is refreshed before validation, so the checks see the new details.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }
        validateAllFields()
    }

    fun validateAllFields() {
        // Validation only applies to the debit form. When upfront is selected this does nothing.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.validatePersonalInfo()
            debitFragment.validateAddressInfo()
            debitFragment.validateAccountInfo()
        }
    }

    fun termsAndConditionsButtonClicked(view: View) {
        // An empty terms URL makes the click do nothing.
        if (viewModel.termsAndConditionsURL.length > 0) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.termsAndConditionsURL)
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        // Same as the general terms handler, but for the centre's own terms URL; an empty URL is
        // ignored.
        if (viewModel.centreTermsAndConditionsURL.length > 0) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.centreTermsAndConditionsURL)
        }
    }
}
