/*
 * Confirms a class booking. It shows the class details taken from the launching intent, fetches
 * the customer's billing details, and lets the user pay by direct debit or upfront through a radio
 * group that swaps two fragments in one container. A single view model is built from the intent
 * and handed to both fragments, so the activity, the fragments and the result handlers all read
 * and write the same customer data. The view-click methods either move the debit fragment's
 * pagination controller or start sub-activities for a result. Those results are written back into
 * the view model, and the debit fragment is refreshed and re-validated only while its segment is
 * checked.
 */
package com.privotra.primelane

import android.app.Activity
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
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel
import com.privotra.primelane.views.DebitFragment
import com.privotra.primelane.views.UpfrontFragment

class ClassConfirmationActivity : AppCompatActivity() {
    /**
     * Set to true at the end of onCreate and cleared by the first autoScroll call, so the scroll
     * to the bottom is scheduled at most once per activity instance.
     */
    var isFirstTime = false

    /**
     * These three are assigned in onCreate; onResume, onBackPressed and every click handler
     * dereference them, so they rely on onCreate having run first.
     */
    lateinit var debitFragment: DebitFragment
    lateinit var upfrontFragment: UpfrontFragment
    lateinit var viewModel: ClassConfirmationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_confirmation)
        ActionBarUtils.setupActionBar(
                this,
                R.string.class_confirmation
        )

        // Every view model getter used below depends on loadData(intent) having run on this
        // instance first.
        viewModel = ClassConfirmationViewModel(this)

        // Load data from intent. Make sure to call load data before accessing any public variables of view model
        viewModel.loadData(intent)

        ViewUtils.setStatusBarColor(this)

        // Set up class details
        setupClassView()

        // Setup DebitFragment
        debitFragment = DebitFragment()
        // The same view model instance goes to both fragments, so billing details stored by this
        // activity are what each fragment reads.
        debitFragment.viewModel = viewModel

        // Setup UpfrontFragment
        upfrontFragment = UpfrontFragment()
        upfrontFragment.viewModel = viewModel

        // Set callback to segment view
        findViewById<RadioGroup>(R.id.paymentSegment).setOnCheckedChangeListener { _, checkedId ->
            val transaction = supportFragmentManager.beginTransaction()
            // The listener is attached before the default segment is checked below, so that
            // check() call runs this code and puts the first fragment in the container. Each later
            // switch replaces the container's contents with a new transaction.
            if (checkedId == R.id.upfront_payment) {
                transaction.replace(R.id.fragment_container, upfrontFragment)
            } else {
                transaction.replace(R.id.fragment_container, debitFragment)
                // commit() schedules the transaction rather than running it at once, so the debit
                // fragment's refresh is deferred 200 ms to let it attach before its customer views
                // are updated.
                findViewById<RadioGroup>(R.id.paymentSegment).postDelayed({
                    // Update Customer billing details UI
                    debitFragment.invalidateCustomerDetails()
                }, 200)
            }
            transaction.commit()
        }

        // A holiday class can only be paid upfront: the upfront segment is checked through the
        // listener, and the direct debit button is both disabled and removed from layout.
        if (viewModel.isHolidayClass()) {
            // If it is a holiday class, check AP segment and hide DC segment
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)

            val directDebitRadioButton = (findViewById<RadioGroup>(R.id.paymentSegment).findViewById(R.id.direct_debit) as RadioButton)
            directDebitRadioButton.isEnabled = false
            directDebitRadioButton.visibility = View.GONE
        } else {
            // If it is regular class, check DC segment by default
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.direct_debit)
        }

        // Load customer billing data
        loadData()

        // True until the first auto scroll
        isFirstTime = true

        // Reset Disclosure shown
        InAppDisclosureUtils.resetDisclosureShown(InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN)
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground, so segment
     * visibility is rechecked against the current prices every time.
     */
    override fun onResume() {
        super.onResume()

        // if upfront price is empty then hide AP segment
        if (viewModel.getUpfrontClassPrices().size == 0) {
            val apRadio = findViewById<View>(R.id.upfront_payment)
            apRadio.setHidden(true)
        } else if (viewModel.getDebitClassPrice() == null) {
            findViewById<RadioGroup>(R.id.paymentSegment).check(R.id.upfront_payment)
            val dcRadio = findViewById<View>(R.id.direct_debit)
            dcRadio.setHidden(true)
        }

        // If the DC tab is chosen, update customer billing data
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            // Refreshed on every resume while direct debit is showing, so billing changes made
            // elsewhere reach the fragment's UI.
            debitFragment.invalidateCustomerDetails()
        }
    }

    /**
     * Only page index 1 of the debit flow is intercepted and stepped back one page. On index 0, on
     * any other index, or on the upfront segment, the default back behaviour finishes the screen.
     */
    override fun onBackPressed() {
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            // On the second page of the DC tab, navigate to the previous page.
            if (debitFragment.paginationController.getCurrentPageIndex() == 1) {
                debitFragment.paginationController.slideToPrevious()
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Scrolls the page to the bottom one second after the first call. The flag is cleared at once
     * rather than inside the delayed block, so repeated calls within that second schedule nothing
     * more.
     */
    fun autoScroll() {
        if (isFirstTime) {
            findViewById<ScrollView>(R.id.scrollView).postDelayed({
                findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
            }, 1000) // 1-second delay

            isFirstTime = false
        }
    }

    /**
     * With no network the method returns before any dialog is shown or request sent. Otherwise a
     * progress dialog stays up until the billing callback runs on the UI thread.
     */
    fun loadData() {
        // If no network available
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // Show progress bar
        val progressDialog = DialogUtils.showProgressDialogSafely(this@ClassConfirmationActivity, "", "", true, false)

        // Fetch Customer Billing Details
        BillingDetailsAPI.fetchBillingDetails(this) { _, profile, error, errorMessage -> runOnUiThread {
            // Dismiss progress dialog
            progressDialog?.cancelSafely()

            // A non-empty server message takes precedence over the error object. For example, with
            // both an error and message "x" present, the alert shows "x" and the profile is
            // ignored.
            if (errorMessage.isNotEmpty()) {
                DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                return@runOnUiThread
            }

            // With no error message, either a reported error or a missing profile shows the
            // generic alert and leaves the view model unchanged.
            if (error != null || profile == null) {
                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                return@runOnUiThread
            }

            // Reload customer billing details to UI
            this.viewModel.setCustomerProfile(profile)
            // Prefilling runs only after the profile is stored. Only the debit fragment is
            // refreshed here, and only when its segment is the one showing.
            this.viewModel.prefillCustomerBillingDetails()
            if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
                debitFragment.invalidateCustomerDetails()
            }
        }
        }
    }

    /**
     *  Class View
     */
    fun setupClassView() {
        // The class views are looked up inside class_item_view, while the centre address and
        // student labels come from the activity's root layout.
        val classItemView = findViewById<ViewGroup>(R.id.class_item_view)
        val classImageView: ImageView = classItemView.findViewById(R.id.class_image)
        val classNameTextView: TextView = classItemView.findViewById(R.id.class_name_label)
        val centerNameTextView: TextView = classItemView.findViewById(R.id.center_name_label)
        val timeTextView: TextView = classItemView.findViewById(R.id.time_label)
        val spotLeftTextView: TextView = classItemView.findViewById(R.id.spot_left_label)
        // gym icon
        val classImageIconView: ImageView = classItemView.findViewById(R.id.program_icon)

        // set class Icon regarding the activity Name
        val activityName = intent.getStringExtra(EXTRA_ACTIVITY_NAME) ?: ""
        if (activityName.length > 0) {
            // The activity name is lowercased and compared with the gymnastics string resource; on
            // a match the icon is replaced, otherwise the layout's default icon stays. An empty or
            // missing name skips the check.
            if (activityName.toLowerCase() == getString(R.string.gymnastics)) {
                classImageIconView.setImageDrawable(resources.getDrawable(R.drawable.gymming_icon))
            }
        }

        val imagePath = viewModel.getClassImagePath()
        // An empty image path skips loading, so the image view keeps whatever the layout sets;
        // fit() sizes the loaded image to the view's bounds.
        if (imagePath.isNotEmpty()) {
            Picasso.get()
                    .load(imagePath)
                    .clearCache()
                    .fit()
                    .into(classImageView)
        }

        // Setup centre name label
        val centreName = viewModel.getCentreName()
        val centreAddressLabel: TextView = findViewById(R.id.centreAddressLabel)
        ViewUtils.setupCentreLabelItem(centreName, centerNameTextView, centreAddressLabel)

        classNameTextView.text = viewModel.getClassName()
        timeTextView.text = viewModel.getTimeText()
        spotLeftTextView.text = viewModel.getSpotsLeftText()

        findViewById<TextView>(R.id.studentNameLabel).visibility = View.VISIBLE
        // The `!!` makes a student in the view model a precondition; without one this line throws
        // before the label is set.
        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.getStudent()!!.getName()
    }

    /**
     * Callback when a launched activity returns a result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or data-less result never changes the view model; it only re-runs
        // validation. With RESULT_OK, all three request codes take the same update path, and any
        // other code is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            // Cancelled or no data returned: re-validate the fields
            validateAllFields()
            return
        }

        if (requestCode == REQUEST_PAYMENT_METHOD) {
            // Update data with the returned billing details
            updateDataOnActivityResult(data)
        } else if (requestCode == REQUEST_PERSONAL_INFO || requestCode == REQUEST_ADDRESS_INFO) {
            // Update data with the returned billing details
            updateDataOnActivityResult(data)
        }
    }

    fun updateDataOnActivityResult(data: Intent) {
        // Update modified customer billing info
        val customerBillingDetails = data.getSerializableExtra(EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails
        viewModel.setCustomerBillingDetails(customerBillingDetails)

        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.invalidateCustomerDetails()
        }

        validateAllFields()
    }

    /**
     * Validation covers only the three debit sections; with upfront selected this does nothing.
     */
    fun validateAllFields() {
        // Validate if all fields are complete
        if (findViewById<RadioGroup>(R.id.paymentSegment).checkedRadioButtonId == R.id.direct_debit) {
            debitFragment.validatePersonalInfo()
            debitFragment.validateAddressInfo()
            debitFragment.validateAccountInfo()
        }
    }

    fun personalInfoClicked(view: View) {
        // Opening personal info requires the profile fetched by loadData; until that succeeds,
        // tapping shows the generic alert instead.
        if (viewModel.getCustomerProfile() == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        val intent = Intent(this, BookingConfirmationPersonalInfoActivitiy::class.java)
        intent.putExtra(EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.getCustomerBillingDetails())
        intent.putExtra(EXTRA_CUSTOMER_PROFILE, viewModel.getCustomerProfile())
        // Read-only is passed as the inverse of the view model's editable flag; the address screen
        // below receives the same flag.
        intent.putExtra(EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel.isBillingDetailsEditable())
        startActivityForResult(intent, REQUEST_PERSONAL_INFO)
    }

    fun addressInfoClicked(view: View) {
        val intent = Intent(this, BookingConfirmationAddressInfoActivity::class.java)
        intent.putExtra(EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.getCustomerBillingDetails())
        intent.putExtra(EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel.isBillingDetailsEditable())
        intent.putExtra(EXTRA_CUSTOMER_PROFILE, viewModel.getCustomerProfile())
        startActivityForResult(intent, REQUEST_ADDRESS_INFO)
    }

    fun accountInfoClicked(view: View) {
        // The payment method screen receives only the billing details, with no profile or
        // read-only flag.
        val intent = Intent(this, BookingConfirmationPaymentMethodActivity::class.java)
        intent.putExtra(EXTRA_CUSTOMER_BILLING_DETAILS, viewModel.getCustomerBillingDetails())

        startActivityForResult(intent, REQUEST_PAYMENT_METHOD)
    }

    fun existingClassFeeHeaderClicked(view: View) {
        debitFragment.existingClassFeeHeaderClicked()
    }

    fun recurringEnrolmentFeeHeaderClicked(view: View) {
        debitFragment.recurringEnrolmentFeeHeaderClicked()
    }

    /**
     * Moves from the first debit page to the next, then 500 ms later asks for the personal-info
     * disclosure under the key that onCreate resets, so it is offered again on each new instance
     * of this screen.
     */
    fun debitPage1NextButtonClicked(view: View) {
        debitFragment.paginationController.slideToNext()

        view.postDelayed({
            InAppDisclosureUtils.showDisclosureAlertDialog(
                    this,
                    InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                    "personal information, address information, and payment information",
                    "process bookings or applications that you submit.")
        }, 500)

    }

    fun debitPage2NextButtonClicked(view: View) {
        // The fragment finishes the payment method step before the page slides forward, and all
        // debit fields are validated after the move.
        debitFragment.onFinishFillingPaymentMethod()

        debitFragment.paginationController.slideToNext()

        validateAllFields()
    }

    fun debitPage2BackButtonClicked(view: View) {
        debitFragment.paginationController.slideToPrevious()
    }

    fun debitPage3BackButtonClicked(view: View) {
        debitFragment.paginationController.slideToPrevious()
        // The page slides back before the fragment's page-2 handling runs.
        debitFragment.onBackToPage2()
    }

    fun debitContinueButtonClicked(view: View) {
        debitFragment.continueButtonClicked()
    }

    /**
     * UpfrontFragment
     */
    fun upfrontContinueButtonClicked(view: View) {
        upfrontFragment.continueButtonClicked()
    }

    /**
     * Terms and Conditions
     */
    fun termsAndConditionsButtonClicked(view: View) {
        // An empty URL makes the button do nothing; the centre terms button below follows the same
        // rule.
        if (viewModel.getTermsAndConditionsURL().isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.getTermsAndConditionsURL())
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        if (viewModel.getCentreTermsAndConditionsURL().isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.getCentreTermsAndConditionsURL())
        }
    }

    /**
     * The string constants are intent extra keys used to pass data into this screen and its
     * sub-activities.
     */
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_SELECTED_CENTRE_ID = "EXTRA_SELECTED_CENTRE_ID"
        val EXTRA_SELECTED_PROGRAM_ID = "EXTRA_SELECTED_PROGRAM_ID"
        val EXTRA_CLASS = "EXTRA_CLASS"
        val EXTRA_CLASS_INTANCES = "EXTRA_CLASS_INTANCES"
        val EXTRA_ALL_CLASSES = "EXTRA_ALL_CLASSES"
        val EXTRA_CURRENT_MEMBERSHIPS = "EXTRA_CURRENT_MEMBERSHIPS"
        val EXTRA_EXISTING_MEMBERSHIP_FEES = "EXTRA_EXISTING_MEMBERSHIP_FEES"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
        val EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED = "EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED"
        val EXTRA_CUSTOMER_PROFILE = "EXTRA_CUSTOMER_PROFILE"
        val EXTRA_DEBIT_MINIMUM_TERM = "EXTRA_DEBIT_MINIMUM_TERM"
        val EXTRA_MEMBERSHIP_DETAILS = "EXTRA_MEMBERSHIP_DETAILS"
        val EXTRA_DEBIT_CLASS_PRICE = "EXTRA_DEBIT_CLASS_PRICE"
        val EXTRA_UPFRONT_CLASS_PRICE = "EXTRA_UPFRONT_CLASS_PRICE"
        val EXTRA_RECURRING_ENROLMENT_FEES = "EXTRA_RECURRING_ENROLMENT_FEES"
        val EXTRA_DISCOUNT = "EXTRA_DISCOUNT"
        val EXTRA_SUMMARY_TOTAL_AMOUNT = "EXTRA_SUMMARY_TOTAL_AMOUNT"
        val EXTRA_IS_CUSTOMER_INFO_READ_ONLY = "EXTRA_IS_CUSTOMER_INFO_READ_ONLY"
        val EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME"
        val EXTRA_UPFRONT_TERMS = "EXTRA_UPFRONT_TERMS"
        val EXTRA_STRIPE_CUSTOMER_ID = "EXTRA_STRIPE_CUSTOMER_ID"
        val EXTRA_STRIPE_PK_KEY = "EXTRA_STRIPE_PK_KEY"
        val EXTRA_IS_PRESALE = "EXTRA_IS_PRESALE"
        val EXTRA_PRESALE_DATE = "EXTRA_PRESALE_DATE"
        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"


        /**
         * These request codes tag the sub-activity launches and are matched in onActivityResult;
         * all three lead to the same billing update.
         */
        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }
}
