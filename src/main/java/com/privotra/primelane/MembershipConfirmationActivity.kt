/*
 * Runs the membership confirmation screen, where the user chooses direct-debit or upfront payment
 * for a membership package and fills in billing details. onCreate builds a
 * MembershipConfirmationViewModel from the launching intent and gives that one view model to both
 * payment fragments. It then swaps those fragments in a container whenever the paymentSegment
 * radio group changes. Billing details are edited in separate personal-info, address and
 * payment-method screens started for a result. Their returned CustomerBillingDetails replaces the
 * view model's copy, after which the debit fragment is refreshed and revalidated. Layout click
 * handlers forward to the fragments, mostly moving the debit fragment between pages through its
 * paginationController.
 */
package com.privotra.primelane

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.MembershipConfirmationViewModel
import com.privotra.primelane.views.MCDebitFragment
import com.privotra.primelane.views.MCUpfrontFragment

class MembershipConfirmationActivity : AppCompatActivity() {
    /**
     * The one view model shared by this activity and both fragments, so billing details set here
     * are what the fragments read.
     */
    lateinit var viewModel: MembershipConfirmationViewModel
    lateinit var upfrontFragment: MCUpfrontFragment
    lateinit var debitFragment: MCDebitFragment
    /**
     * Set to true only at the end of onCreate and cleared by the first autoScroll call, so the
     * screen scrolls down at most once per creation.
     */
    var isFirstTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_confirmation)
        ActionBarUtils.setupActionBar(this, R.string.membership_confirmation)
        // The view model must exist before loadData(intent), setupClassView and the fragment setup
        // below, because each of them reads from it.
        viewModel = MembershipConfirmationViewModel(this)

        viewModel.loadData(intent)
        ViewUtils.setStatusBarColor(this)
        setupClassView()
        // Both fragments are created once and reused on every radio switch, and each receives the
        // view model before any transaction can attach it.
        debitFragment = MCDebitFragment()
        debitFragment.viewModel = viewModel
        upfrontFragment = MCUpfrontFragment()
        upfrontFragment.viewModel = viewModel
        // The listener is registered before the check call below, so that first check already runs
        // a transaction and puts a fragment in the container.
        findViewById<RadioGroup>(R.id.paymentSegment).setOnCheckedChangeListener { _, id ->
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (id == R.id.upfront_payment)
                fragmentTransaction.replace(R.id.fragment_container, upfrontFragment)
            else {
                fragmentTransaction.replace(R.id.fragment_container, debitFragment)
                // FragmentTransaction.commit is applied asynchronously, so the refresh is delayed
                // by 200 ms to give the debit fragment time to be attached before it reads the
                // customer details.
                findViewById<RadioGroup>(R.id.paymentSegment).postDelayed({
                    debitFragment.invalidateCustomerDetails()
                }, 200)
            }
            fragmentTransaction.commit()
        }
        // Checking direct_debit fires the listener above, so the debit fragment is the first one
        // shown.
        findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)
        loadData()
        // Setting this flag last means later autoScroll calls, not the setup itself, perform the
        // single scroll.
        isFirstTime = true
        // Fails fast when no student was passed in
        viewModel.student!!.name

        // Clearing this flag on every creation lets the disclosure dialog in
        // debitPage1NextButtonClicked appear again for this screen.
        InAppDisclosureUtils.resetDisclosureShown(InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN)
    }

    override fun onResume() {
        super.onResume()
        // Hide the payment option that has no costs and select the other one
        if (viewModel.debitMembershipPackageCosts.isNotEmpty() && viewModel.upfrontMembershipPackageCosts.isEmpty()) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)
            findViewById<View>(R.id.upfront_payment).setHidden(true)
        } else if (viewModel.debitMembershipPackageCosts.isEmpty() && viewModel.upfrontMembershipPackageCosts.isNotEmpty()) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)
            findViewById<View>(R.id.direct_debit).setHidden(true)
        }
        // This runs on every resume, including a return from the billing screens, so the debit
        // fragment redraws with the view model's current details.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }
    }

    override fun onBackPressed() {
        // Only on the debit fragment's page index 1 does Back step to the previous page; on any
        // other page, or in upfront mode, the default Back behavior runs.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit
            && debitFragment.paginationController.currentPageIndex == 1) {
            debitFragment.paginationController.slideToPrevious()
            return
        }
        super.onBackPressed()
    }

    /**
     * The scroll to the bottom happens 1000 ms later, which leaves time for the content to lay
     * out. The flag is cleared straight away, so repeated calls inside that delay do not queue
     * more scrolls.
     */
    fun autoScroll() {
        if (isFirstTime) {
            findViewById<ScrollView>(R.id.scrollView).postDelayed({
                findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
            }, 1000)
            isFirstTime = false
        }
    }

    fun loadData() {
        viewModel.prefillCustomerBillingDetails()
    }

    fun setupClassView() {
        val logoUrl = viewModel.centreLogoUrl
        // With an empty URL no image is loaded, and the logo view keeps whatever the layout gives
        // it.
        if (logoUrl.isNotEmpty()) {
            Picasso.get().load(logoUrl).clearCache().into(findViewById<ImageView>(R.id.centreLogoView))
        }
        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.studentName
        findViewById<TextView>(R.id.centreNameLabel).text = viewModel.centreName
        findViewById<TextView>(R.id.membershipPackageNameLabel).text = viewModel.memberhipPackageName
        findViewById<TextView>(R.id.descriptionLabel).text = viewModel.memberhipPackageDescription
        findViewById<TextView>(R.id.facilityLabel).text = viewModel.facilityHeaderText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result with any other request code is ignored. A cancelled result, or one with no
        // data, only revalidates the form.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == ClassConfirmationActivity.REQUEST_PAYMENT_METHOD) {
                updateDataOnActivityResult(data)
                return
            }
            if (requestCode == ClassConfirmationActivity.REQUEST_PERSONAL_INFO
                || requestCode == ClassConfirmationActivity.REQUEST_ADDRESS_INFO) {
                updateDataOnActivityResult(data)
            }
        } else {
            validateAllFields()
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        // The returned intent must carry this extra as a CustomerBillingDetails, or the non-null
        // cast throws.
        val details = data.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        viewModel.customerBillingDetails = details
        // The debit fragment is refreshed before validation so the checks run against the newly
        // returned details.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }
        validateAllFields()
    }

    /**
     * Validation exists only for direct debit; in upfront mode this method does nothing.
     */
    fun validateAllFields() {
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.validatePersonalInfo()
            debitFragment.validateAddressInfo()
            debitFragment.validateAccountInfo()
        }
    }

    fun personalInfoClicked(view: View) {
        // Without a loaded customer profile, an error dialog is shown and the personal info screen
        // is not opened.
        if (viewModel.customerProfile == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val intent = Intent(this, BookingConfirmationPersonalInfoActivitiy::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.customerBillingDetails)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, viewModel.customerProfile)
        // The flag is the inverse of isBillingDetailsEditable, so non-editable details open the
        // screen read-only.
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel.isBillingDetailsEditable)
        startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PERSONAL_INFO)
    }

    fun addressInfoClicked(view: View) {
        val intent = Intent(this, BookingConfirmationAddressInfoActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.customerBillingDetails)
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel.isBillingDetailsEditable)
        intent.putExtra(EXTRA_CUSTOMER_PROFILE, viewModel.customerProfile)
        startActivityForResult(intent, ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
    }

    fun accountInfoClicked(view: View) {
        // The payment method screen gets only the billing details, not the profile or the
        // read-only flag.
        val intent = Intent(this, BookingConfirmationPaymentMethodActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.customerBillingDetails)
        startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)
    }

    fun existingClassFeeHeaderClicked(view: View) {
        debitFragment.existingClassFeeHeaderClicked()
    }

    fun recurringEnrolmentFeeHeaderClicked(view: View) {
        debitFragment.recurringEnrolmentFeeHeaderClicked()
    }

    fun debitPage1NextButtonClicked(view: View) {
        debitFragment.paginationController.slideToNext()
        // The disclosure dialog is shown 500 ms after sliding to the next page, under the same key
        // that onCreate resets.
        view.postDelayed({
            InAppDisclosureUtils.showDisclosureAlertDialog(
                this,
                InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                "personal information, address information, and payment information",
                "process bookings or applications that you submit."
            )
        }, 500)
    }

    fun debitPage2NextButtonClicked(view: View) {
        // The payment method is finalized before sliding to the next page, so the validation that
        // follows sees the finished account info.
        debitFragment.onFinishFillingPaymentMethod()
        debitFragment.paginationController.slideToNext()
        validateAllFields()
    }

    fun debitPage2BackButtonClicked(view: View) {
        debitFragment.paginationController.slideToPrevious()
    }

    fun debitPage3BackButtonClicked(view: View) {
        debitFragment.paginationController.slideToPrevious()
        // After sliding back, the fragment is told it has returned to page 2 so it can restore
        // that page's state.
        debitFragment.onBackToPage2()
    }

    fun debitContinueButtonClicked(view: View) {
        debitFragment.continueButtonClicked()
    }

    fun upfrontContinueButtonClicked(view: View) {
        upfrontFragment.continueButtonClicked()
    }

    fun termsAndConditionsButtonClicked(view: View) {
        // If the view model has no debit terms URL, the button does nothing.
        if (viewModel.debitTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.debitTermsAndConditionsURL)
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        // If the centre terms URL is empty, the button does nothing.
        if (viewModel.centreTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.centreTermsAndConditionsURL)
        }
    }

    companion object {
        /**
         * Intent extra keys and request codes published for other screens. The result handlers in
         * this class send and match the request codes defined on ClassConfirmationActivity.
         */
        val EXTRA_CUSTOMER_PROFILE = "EXTRA_CUSTOMER_PROFILE"
        val EXTRA_CENTRE = "EXTRA_CENTRE"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
        val EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED = "EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED"
        val EXTRA_MEMBERSHIP_PACKAGE = "EXTRA_MEMBERSHIP_PACKAGE"
        val EXTRA_MEMBERSHIP_PACKAGE_CENTRE = "EXTRA_MEMBERSHIP_PACKAGE_CENTRE"
        val EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT = "EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT"
        val EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT = "EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT"
        val EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT = "EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT"
        val EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT = "EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT"
        val EXTRA_CURRENT_MEMBERSHIPS = "EXTRA_CURRENT_MEMBERSHIPS"
        val EXTRA_EXISTING_MEMBERSHIP_FEES = "EXTRA_EXISTING_MEMBERSHIP_FEES"
        val EXTRA_CONTRACT_PREFIX = "EXTRA_CONTRACT_PREFIX"
        val EXTRA_CURRENT_DD = "EXTRA_CURRENT_DD"
        val EXTRA_DEBIT_DATE = "EXTRA_DEBIT_DATE"
        val EXTRA_STRIPE_PK_KEY = "EXTRA_STRIPE_PK_KEY"
        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"
        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }
}
