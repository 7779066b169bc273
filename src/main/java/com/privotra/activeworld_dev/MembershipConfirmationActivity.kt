/*
 * Shows the confirmation screen for buying a membership package. A header shows the centre logo,
 * the student and the package details, and a radio group chooses between direct debit and upfront
 * payment. Each payment option has its own fragment, and both fragments share the view model built
 * from the launching intent, so billing details set here after returning from another screen are
 * visible to them. The radio group decides which fragment fills the container, and onResume may
 * lock the choice to one option and ask that fragment to preselect a membership type.
 * onBookingSuccess shows a success dialog and, for a member with a positive id, checks whether to
 * offer pre-exercise questions before the confirmed screen.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.PreExerciseQuestionsAPI
import com.privotra.activeworld_dev.dialogs.MembershipPackageDetailsDialog
import com.privotra.activeworld_dev.fragments.MCDebitFragment
import com.privotra.activeworld_dev.fragments.MCUpfrontFragment
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.MembershipConfirmationViewModel
import com.privotra.primelane.R

class MembershipConfirmationActivity : AppCompatActivity() {

    /**
     * Built in onCreate before either fragment, and read by every method below, so no method may
     * run before onCreate.
     */
    lateinit var viewModel: MembershipConfirmationViewModel
    lateinit var debitFragment: MCDebitFragment
    lateinit var upfrontFragment: MCUpfrontFragment
    /**
     * Set true at the end of onCreate and cleared by the first autoScroll call, so the screen
     * scrolls to the bottom at most once per onCreate.
     */
    var isFirstTime: Boolean = false

    /**
     * Intent extra keys used to pass data into this screen and on to the screens it starts, plus
     * request codes for screens started for a result.
     */
    companion object {
        val EXTRA_CUSTOMER_PROFILE = "EXTRA_CUSTOMER_PROFILE"
        val EXTRA_CENTRE = "EXTRA_CENTRE"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
        val EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED = "EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED"

        val EXTRA_PRESELECTED_MEMBERSHIP_TYPE = "EXTRA_PRESELECTED_MEMBERSHIP_TYPE"
        val EXTRA_MEMBERSHIP_PACKAGE = "EXTRA_MEMBERSHIP_PACKAGE"
        val EXTRA_MEMBERSHIP_PACKAGE_COST = "EXTRA_MEMBERSHIP_PACKAGE_COST"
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
        val EXTRA_DEBIT_VALUE = "EXTRA_DEBIT_VALUE"
        val EXTRA_DS_DEBIT_DOTW = "EXTRA_DS_DEBIT_DOTW"
        val EXTRA_PRO_RATA_JF_NEXT_DAY = "EXTRA_PRO_RATA_JF_NEXT_DAY"
        val EXTRA_DEBIT_DISHONOUR_FEE = "EXTRA_DEBIT_DISHONOUR_FEE"

        val EXTRA_STRIPE_PK_KEY = "EXTRA_STRIPE_PK_KEY"

        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"

        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_confirmation)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // setup actionBar
        ActionBarUtils.setupActionBar(this, R.string.membership_confirmation)

        // init viewModel
        viewModel = MembershipConfirmationViewModel(this)
        // Runs before setupClassView and before the fragments are created, because both read
        // values from the view model.
        viewModel.loadData(intent)

        ViewUtils.setStatusBarColor(this)

        setupClassView()

        // create fragment
        debitFragment = MCDebitFragment()
        // Both fragments receive the same view model instance, so a payment switch does not lose
        // entered billing details.
        debitFragment.setViewModel(viewModel)
        upfrontFragment = MCUpfrontFragment()
        upfrontFragment.setViewModel(viewModel)

        // Registered before the default check below; otherwise that first check would not reach
        // this listener and no fragment would be placed.
        findViewById<RadioGroup>(R.id.paymentSegment).setOnCheckedChangeListener { _, checkedId ->
            val ft = supportFragmentManager.beginTransaction()
            if (checkedId == R.id.upfront_payment) {
                ft.replace(R.id.fragment_container, upfrontFragment)
            } else {
                ft.replace(R.id.fragment_container, debitFragment)
                // A fragment commit is carried out asynchronously, so the debit fragment's views
                // may not exist yet. The 200 ms delay lets the replace finish before the customer
                // details are refreshed.
                findViewById<RadioGroup>(R.id.paymentSegment).postDelayed({
                    debitFragment.invalidateCustomerDetails()
                }, 200)
            }
            // Each switch replaces the container's content with one of the same two fragment
            // objects created above, so their fields survive switching back and forth.
            ft.commit()
        }
        // default to DD
        findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)

        // prefill customer billing details
        loadData()

        isFirstTime = true

        // Retrieve information related to Booking Class Personal Details
        val student = viewModel.student!!
        student.name
        InAppDisclosureUtils.resetDisclosureShown(InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN)
    }

    /**
     * Runs after onCreate and again after every return from another screen. Each time, it hides
     * the payment option the view model rules out and checks the remaining one.
     */
    override fun onResume() {
        super.onResume()
        // Check preselection memberships
        if (viewModel.isDebit) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)
            val view = findViewById<View>(R.id.upfront_payment)
            view.setHidden(true)
            // let FE switch
            findViewById<RadioGroup>(R.id.paymentSegment).postDelayed({
                // Delayed so the fragment swap triggered by the check above is committed before
                // the fragment is asked to preselect.
                debitFragment.preselectMembershipType()
            }, 200)
        } else if (viewModel.isUpfront) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)
            val view = findViewById<View>(R.id.direct_debit)
            view.setHidden(true)
            // let FE switch
            findViewById<RadioGroup>(R.id.paymentSegment).postDelayed({
                upfrontFragment.preselectMembershipType()
            }, 200)
        }

        // The debit fragment shows customer details, so they are refreshed on every resume while
        // debit is selected. For example, they pick up billing details stored by onActivityResult,
        // which runs before onResume.
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }
    }

    /**
     * The debit fragment pages through its steps. On page 1 of the debit flow, back returns to the
     * previous page; on page 0 or in the upfront flow, it closes the activity.
     */
    override fun onBackPressed() {
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit &&
            debitFragment.paginationController.currentPageIndex == 1
        ) {
            debitFragment.paginationController.slideToPrevious()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Scrolls to the bottom of the page after a one-second delay, only on the first call after
     * onCreate. Later calls do nothing because the flag stays false.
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

    /**
     * Fills the header from the view model. The logo is only loaded when a URL is present, so an
     * empty URL leaves the image view as the layout defines it.
     */
    fun setupClassView() {
        val centreLogoUrl = viewModel.centreLogoUrl
        if (centreLogoUrl.isNotEmpty()) {
            Picasso.get().load(centreLogoUrl).clearCache().resizeWithWidthResId(R.dimen.class_image_size)
                    .into(findViewById<ImageView>(R.id.centreLogoView))
        }

        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.studentName
        findViewById<TextView>(R.id.centreNameLabel).text = viewModel.centreName
        findViewById<TextView>(R.id.membershipPackageNameLabel).text = viewModel.memberhipPackageName
        findViewById<TextView>(R.id.descriptionLabel).text = viewModel.memberhipPackageDescription
        findViewById<TextView>(R.id.facilityLabel).text = viewModel.facilityHeaderText

        findViewById<LinearLayout>(R.id.headerView).setOnClickListener { headerViewClicked() }
    }

    /**
     * Only an OK result that carries data updates the billing details. A cancelled result, or one
     * without data, just revalidates the debit fields so their current errors are shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == ClassConfirmationActivity.REQUEST_PAYMENT_METHOD) {
                updateDataOnActivityResult(data)
            }
            else if (requestCode == ClassConfirmationActivity.REQUEST_PERSONAL_INFO || requestCode == ClassConfirmationActivity.REQUEST_ADDRESS_INFO) {
                updateDataOnActivityResult(data)
            }
        } else {
            validateAllFields()
        }
    }

    /**
     * The returned intent must carry billing details under this key, because the non-null cast
     * throws when it is missing. The details replace the view model's copy before the debit fields
     * are refreshed and validated.
     */
    fun updateDataOnActivityResult(data: Intent) {
        val billingDetails = data.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        viewModel.customerBillingDetails = billingDetails
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }

        validateAllFields()
    }

    /**
     * The success dialog for a member without a positive id goes straight to the confirmed screen.
     * A missing student gives id 0 and takes that branch.
     */
    fun onBookingSuccess(paymentOption: String) {

        val activity = this
        val memberId = viewModel.student?.id ?: 0

        if (memberId > 0) {
            // The callback is handed back to runOnUiThread before any dialog is shown, so the
            // dialogs are created on the main thread whichever thread the result arrives on.
            PreExerciseQuestionsAPI.checkMemberPreExerciseQuestions(
                this,
                memberId
            ) { isPercentageValid, exception, errorMessage ->
                activity.runOnUiThread {
                    // Pre-exercise questions are offered only when the check returns an explicit
                    // false with no exception and an empty error message. For example, (false,
                    // null, "") shows the success dialog and then a Yes/No prompt, while true,
                    // null or any error shows the plain success dialog.
                    if (isPercentageValid != null && !isPercentageValid && exception == null && errorMessage.isEmpty()) {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                activity,
                                "Membership purchase complete!", "Success!"
                            ) { _, _ ->
                                val dlg: AlertDialog =
                                    AlertDialog.Builder(activity)
                                        .setTitle("Confirm!")
                                        .setMessage("Would you like to fill some Pre Exercise Questions for this member?")
                                        .setCancelable(true)
                                        .setPositiveButton("Yes") { _: DialogInterface?, _: Int ->
                                            goToPreExerciseQuestions(
                                                paymentOption
                                            )
                                        }.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                                            goToConfirmedScreen(paymentOption)
                                        }.create()
                                showSafely(dlg, activity)
                            }, activity
                        )
                    } else {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                activity,
                                "Membership purchase complete!", "Success!"
                            ) { _, _ -> goToConfirmedScreen(paymentOption) }, activity
                        )
                    }
                }
            }
        } else {
            showSafely(
                DialogUtils.makeAlertDialog(
                    this,
                    "Membership purchase complete!", "Success!"
                ) { _, _ -> goToConfirmedScreen(paymentOption) }, activity
            )
        }
    }

    /**
     * Sends the same student, centre, package, payment option and promotion code as the confirmed
     * screen, plus flags marking the visit as part of a membership purchase rather than the
     * student profile.
     */
    fun goToPreExerciseQuestions(paymentOption: String) {
        val intent = Intent(this, PreExerciseQuestionsActivity::class.java)
        intent.putExtra(PreExerciseQuestionsActivity.EXTRA_IS_STUDENT_PROFILE, false)
        intent.putExtra(PreExerciseQuestionsActivity.EXTRA_IS_BUY_MEMBERSHIP, true)
        intent.putExtra(PreExerciseQuestionsActivity.EXTRA_STUDENT, viewModel.student)
        intent.putExtra(EXTRA_CENTRE, viewModel.centre)
        intent.putExtra(EXTRA_MEMBERSHIP_PACKAGE, viewModel.membershipPackage)
        intent.putExtra("EXTRA_PAYMENT_OPTION", paymentOption)
        intent.putExtra(
            "EXTRA_PROMOTION_CODE",
            viewModel.upfrontPromotionOffer?.actualCode ?: ""
        )

        startActivity(intent)
    }

    /**
     * Carries the purchase details to the confirmed screen. The promotion code comes from the
     * upfront offer, or is an empty string when there is none.
     */
    fun goToConfirmedScreen(paymentOption: String) {
        val intent = Intent(this, MembershipConfirmedActivity::class.java)
        intent.putExtra(EXTRA_STUDENT, viewModel.student)
        intent.putExtra(EXTRA_CENTRE, viewModel.centre)
        intent.putExtra(EXTRA_MEMBERSHIP_PACKAGE, viewModel.membershipPackage)
        intent.putExtra("EXTRA_PAYMENT_OPTION", paymentOption)
        intent.putExtra("EXTRA_PROMOTION_CODE", viewModel.upfrontPromotionOffer?.actualCode ?: "")

        startActivity(intent)
    }

    /**
     * Only the debit flow has personal, address and account fields to validate, so this does
     * nothing while upfront is selected.
     */
    fun validateAllFields() {
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.validatePersonalInfo()
            debitFragment.validateAddressInfo()
            debitFragment.validateAccountInfo()
        }
    }

    // functions
    fun headerViewClicked() {
        // The package details dialog needs the package cost, so tapping the header does nothing
        // until the view model has one.
        val membershipPackageCost = viewModel.membershipPackageCost
        if (membershipPackageCost != null) {
            showSafely(MembershipPackageDetailsDialog(this, membershipPackageCost), this)
        }
    }

    // button clicks
    fun upfrontContinueButtonClicked(view: View) {
        // The View parameter matches a click handler's signature and is not used; the upfront
        // fragment handles the continue action itself.
        upfrontFragment.continueButtonClicked()
    }

    fun termsAndConditionsButtonClicked(view: View) {
        // Opens the debit terms link only when the view model has a non-empty URL; otherwise the
        // tap is ignored.
        if (viewModel.debitTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(
                this,
                viewModel.debitTermsAndConditionsURL
            )
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        // Same rule as the debit terms: an empty centre terms URL makes the tap do nothing.
        if (viewModel.centreTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(
                this,
                viewModel.centreTermsAndConditionsURL
            )
        }
    }
}
