/*
 * Shows a confirmation screen for one class instance. It fills the labels from a view model loaded
 * from the launching intent, and hosts an upfront payment fragment that shares that same view
 * model. On create it fetches billing details in the background. On resume it opens a student
 * selection dialog while the view model still has no student. Picking a student either sends the
 * user to complete missing age or date of birth, or runs two server checks in turn (booked status,
 * then existing memberships); only when both succeed does it fill the view model and re-enable the
 * fragment's continue button.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BookSessionAPI
import com.privotra.primelane.api.SessionConfirmationAPI
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.RoundThemeButton
import com.privotra.primelane.views.SCSelectStudentDialog
import com.privotra.primelane.views.SCUpfrontFragment
import java.io.Serializable

class SessionConfirmationActivity : AppCompatActivity() {
    /**
     * Holds the same view model instance as this activity, so values written in onStudentSelected
     * are what the fragment reads after invalidateViewModel.
     */
    lateinit var upfrontFragment: SCUpfrontFragment
    /**
     * Created lazily by showSelectStudentPopup and then reused, so onResume can reload students
     * into an already open dialog instead of stacking a second one.
     */
    var selectStudentDialog: SCSelectStudentDialog? = null
    lateinit var viewModel: SessionConfirmationViewModel
    var isFirstTime = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_confirmation)
        ActionBarUtils.setupActionBar(this, R.string.class_confirmation)
        // The view model must exist and be loaded from the intent before setupStudentPicker and
        // setupClassView, because the adapter takes viewModel.students and the labels read the
        // class text.
        viewModel = SessionConfirmationViewModel(this)
        viewModel.loadData(intent)
        ViewUtils.setStatusBarColor(this)
        setupStudentPicker()
        setupClassView()
        // The view model is assigned before the transaction is committed, so it is already set
        // when the fragment later builds its views.
        upfrontFragment = SCUpfrontFragment()
        upfrontFragment.viewModel = viewModel
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, upfrontFragment)
        transaction.commit()
        // Runs asynchronously; its result only sets the customer profile and billing prefill on
        // the view model and does not touch the labels set above.
        loadData()
        val radioGroup =
            this.findViewById<RadioGroup>(R.id.paymentSegment)

        // The upfront option is checked by default, matching the upfront fragment placed in the
        // container above.
        radioGroup.check(R.id.upfront_payment)

        isFirstTime = true
    }

    override fun onResume() {
        // This flag is reset on every resume, including returns from the student details screen
        // opened in onStudentSelected.
        this.findViewById<LabelSpinner>(R.id.studentSpinner).isFirstTimeCalled = true
        super.onResume()

        // If there is still no student and the dialog is already open, its list is reloaded;
        // showSelectStudentPopup then skips it because it is showing.
        if (viewModel.student == null) {
            val dialog = selectStudentDialog
            if (dialog != null && dialog.isShowing) {
                dialog.loadStudents()
            }
        }
        showSelectStudentPopup()
    }

    fun loadData() {
        // When isNetworkAvailable returns false, no billing request is sent and the view model
        // keeps no profile.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        BillingDetailsAPI.fetchBillingDetails(this) { _, profile, e, error ->
            runOnUiThread {
                // Checks run in order: a non-empty error text is shown as is, an exception or null
                // profile gets the generic alert, and only a clean result reaches the view model.
                if (error.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error).showSafely(this)
                    return@runOnUiThread
                }
                if (e != null || profile == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                    return@runOnUiThread
                }
                viewModel.customerProfile = profile
                viewModel.prefillCustomerBillingDetails()
            }
        }
    }

    fun setupStudentPicker() {
        findViewById<LabelSpinner>(R.id.studentSpinner).willAvoidFirstCall = true
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.willSelectSameOption = true
        // The adapter lists viewModel.students, so a spinner position is an index into that same
        // list.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.studentSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                viewModel.students
            )
        findViewById<LabelSpinner>(R.id.studentSpinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                // The position goes straight to onStudentSelected, which range-checks it against
                // viewModel.students.
                onStudentSelected(arg2)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        })
    }


    fun setupClassView() {
        findViewById<TextView>(R.id.dateLabel).text = viewModel.classDateText
        findViewById<TextView>(R.id.classNameLabel).text = viewModel.getClassName()
        findViewById<TextView>(R.id.centerNameLabel).text = viewModel.getCentreName()
        findViewById<TextView>(R.id.areaLabel).text = viewModel.getAreaName()
        findViewById<TextView>(R.id.activityLabel).text = viewModel.getActivityName()
        findViewById<TextView>(R.id.staffLabel).text = viewModel.staffsText
        findViewById<TextView>(R.id.timeLabel).text = viewModel.getTimeText()
        findViewById<TextView>(R.id.spotLeftLabel).text = viewModel.getSpotsLeftText()
        // The area label is hidden when the area name set above is empty, so it takes no space on
        // screen.
        findViewById<TextView>(R.id.areaLabel).setHidden(findViewById<TextView>(R.id.areaLabel).text.isEmpty())
        // The book button is always hidden here; the fragment's continue button, toggled in
        // onStudentSelected, is the one this screen enables or disables.
        findViewById<RoundThemeButton>(R.id.bookButton).visibility = View.GONE
    }

    /**
     * Acts only while no student is chosen, and never shows the same dialog twice.
     */
    fun showSelectStudentPopup() {
        if (viewModel.student == null) {
            var dialog = selectStudentDialog
            if (dialog == null) {
                dialog = SCSelectStudentDialog(this, viewModel)
                selectStudentDialog = dialog
            }
            if (!dialog.isShowing) {
                dialog.showSafely(this)
            }
        }
    }


    fun onStudentSelected(position: Int) {
        // Spinner selections are ignored while the select student dialog is showing.
        if (selectStudentDialog?.isShowing==true) return

        // With 3 students, positions 0 to 2 take this branch; -1 or 3 fall to the else branch,
        // which selects index 0.
        if (position >= 0 && position < viewModel.students.size) {
            viewModel.onStudentSelected(position)
            val classInstanceId = viewModel.classInstance?.id ?: 0
            val student = viewModel.students.getOrNull(position)
            val studentId = student?.id ?: 0
            val age = student?.age ?: ""
            val dob = student?.dob ?: ""
            // A missing id defaults to 0, so any id below 1 stops here. The view model has already
            // recorded the selection, but no server check runs.
            if (studentId < 1) return
            // Either field empty (for example age "12" with dob "") asks the user to complete the
            // details; confirming opens StudentDetailsActivity with the billing details and the
            // student as extras.
            if (age.isEmpty() || dob.isEmpty()) {
                val completeDataText =
                    this.resources.getString(R.string.confirm_fill_student_missing_data)
                DialogUtils.makeConfirmDialog(
                    this,
                    completeDataText,
                    "",
                    { _, _ ->
                        val intent =
                            Intent(this, StudentDetailsActivity::class.java)
                        intent.putExtra(
                            StudentListActivity.EXTRA_CUSTOMER_BILLING,
                            viewModel.customerBillingDetails as Serializable?
                        )
                        intent.putExtra(
                            StudentDetailsActivity.EXTRA_STUDENT,
                            student as Serializable?
                        )
                        startActivity(intent)
                    }
                )
                    .showSafely(this)
                return
            }
            if (!NetworkUtils.isNetworkAvailable(this, true)) return
            // Disabled before the requests start and re-enabled only at the end of the full
            // success path; every failure leaves it disabled.
            upfrontFragment.setContinueButtonEnabled(false)
            // This progress dialog is cancelled on every exit path of both callbacks below.
            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            hideErrorLabel()
            BookSessionAPI.checkStudentBookedForClass(
                this,
                studentId,
                classInstanceId
            ) { booked, e, error ->
                runOnUiThread {
                    if (error.isNotEmpty()) {
                        dialog?.cancelSafely()
                        showErrorLabel(error)
                        return@runOnUiThread
                    }
                    // A false booked flag is handled like an exception: it shows the generic error
                    // and the membership check is never sent.
                    if (!booked || e != null) {
                        dialog?.cancelSafely()
                        showErrorLabel(R.string.alert_error_occurred)
                        return@runOnUiThread
                    }
                    hideErrorLabel()
                    // With no selected price option, membership type 0 and price 0.0 are sent.
                    val membershipTypeId =
                        viewModel.currentSelectedSessionPrice?.membershipTypeId ?: 0
                    val price = viewModel.currentSelectedSessionPrice?.price ?: 0.0
                    SessionConfirmationAPI.checkExistingStudentMembership(
                        this,
                        studentId,
                        classInstanceId,
                        membershipTypeId,
                        price
                    ) { currentMemberships, proceedWithoutPayment, stripePkey, success, ex, error ->
                        runOnUiThread {
                            // The dialog is cancelled before any branching, so every outcome of
                            // the second request closes it.
                            dialog?.cancelSafely()
                            if (error.isNotEmpty()) {
                                // A closed booking window leaves nothing to do here, so the screen is closed
                                if (error.contains("Booking window for this session is closed.")) {
                                    DialogUtils.makeAlertDialog(this, error, "",
                                        { _, _ ->
                                            finish()
                                        }
                                    ).also { it.setCancelable(false) }
                                        .showSafely(this)
                                } else {
                                    showErrorLabel(error)
                                }
                                return@runOnUiThread
                            }
                            if (ex != null || !success) {
                                showErrorLabel(R.string.alert_error_occurred)
                                return@runOnUiThread
                            }
                            // Results are stored before invalidateViewModel so the fragment
                            // re-reads fresh values. The membership list is cleared before adding,
                            // so repeated selections do not pile up entries.
                            viewModel.proceedWithoutPayment = proceedWithoutPayment
                            viewModel.stripePkKey = stripePkey
                            viewModel.currentMemberShips.clear()
                            viewModel.currentMemberShips.addAll(currentMemberships)
                            // Computed only after the membership list has been replaced with this
                            // response.
                            viewModel.payWithVp = viewModel.hasVisitPassLeft()
                            upfrontFragment.invalidateViewModel()
                            upfrontFragment.setContinueButtonEnabled(true)
                            hideErrorLabel()
                        }
                    }
                }
            }
        } else {
            // Out-of-range positions select index 0 in the view model without any checks or
            // requests.
            viewModel.onStudentSelected(0)
        }
    }


    fun termsAndConditionsButtonClicked(view: View) {
        // Does nothing when no URL is set; the view argument is not used.
        if (viewModel.termsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.termsAndConditionsURL)
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        // Same as the general terms handler, but for the centre's own URL.
        if (viewModel.centreTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(
                this,
                viewModel.centreTermsAndConditionsURL
            )
        }
    }

    /**
     * Resolves the string resource, then uses the text overload below.
     */
    fun showErrorLabel(stringId: Int) {
        val msg = this.resources.getString(stringId)
        showErrorLabel(msg)
    }

    fun showErrorLabel(message: String) {
        findViewById<TextView>(R.id.errorLabel).text = message
        // An empty message hides the label instead of showing a blank line.
        findViewById<TextView>(R.id.errorLabel).setHidden(message.isEmpty())
    }

    fun hideErrorLabel() {
        findViewById<TextView>(R.id.errorLabel).text = ""
        findViewById<TextView>(R.id.errorLabel).setHidden(true)
    }


    /**
     * Intent extras are matched by these plain string keys, so sender and receiver must use the
     * same constant for a value to be found.
     */
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_SELECTED_CENTRE_ID = "EXTRA_SELECTED_CENTRE_ID"
        val EXTRA_SELECTED_PROGRAM_ID = "EXTRA_SELECTED_PROGRAM_ID"
        val EXTRA_CLASS = "EXTRA_CLASS"
        val EXTRA_CLASS_INTANCES = "EXTRA_CLASS_INTANCES"
        val EXTRA_ALL_CLASSES = "EXTRA_ALL_CLASSES"
        val EXTRA_CURRENT_MEMBERSHIPS = "EXTRA_CURRENT_MEMBERSHIPS"
        val EXTRA_CUSTOMER_BILLING_DETAILS = "EXTRA_CUSTOMER_BILLING_DETAILS"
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
        val EXTRA_TERM_CONDITION = "EXTRA_TERM_CONDITION"
        val EXTRA_UPFRONT_TERM_CONDITION = "EXTRA_UPFRONT_TERM_CONDITION"
        val EXTRA_CENTRE_TERM_CONDITION = "EXTRA_CENTRE_TERM_CONDITION"

        /**
         * Request codes with distinct values 100 to 102.
         */
        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }
}
