/*
 * Shows a class confirmation screen where a student is picked for a session and the upfront
 * payment fragment is then shown, or the student joins a waitlist. onCreate builds a
 * SessionConfirmationViewModel from the launch intent, fills the class summary, attaches an
 * SCUpfrontFragment that shares that view model, and starts a billing-profile fetch. Picking a
 * student in the spinner runs two server checks in a chain. Their results are written into the
 * shared view model before the fragment is refreshed and its continue button is enabled. Errors
 * replace the payment area with an error label, and the student dialog is shown on each resume
 * while no student is set.
 */
package com.privotra.activeworld_dev

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.SessionConfirmationAPI
import com.privotra.activeworld_dev.dialogs.SCSelectStudentAdapter
import com.privotra.activeworld_dev.dialogs.SCSelectStudentDialog
import com.privotra.activeworld_dev.fragments.SCUpfrontFragment
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_session_confirmation.*

class SessionConfirmationActivity : AppCompatActivity() {

    var isFirstTime = false
    // Created on first use by showSelectStudentPopup and reused after that; while it is showing,
    // onStudentSelected ignores spinner selections.
    var selectStudentDialog: SCSelectStudentDialog? = null

    // Assigned in onCreate before loadData runs. onStudentSelected disables its continue button
    // during the server checks and re-enables it only after a successful membership check.
    lateinit var upfrontFragment: SCUpfrontFragment
    // Shared with upfrontFragment, so the values written here after the membership check are what
    // the fragment reads on invalidateViewModel.
    lateinit var viewModel: SessionConfirmationViewModel

    // Each key string equals its constant name, and the three request codes, 100 to 102, are
    // distinct from one another.
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_SELECTED_CENTRE_ID = "EXTRA_SELECTED_CENTRE_ID"
        val EXTRA_SELECTED_PROGRAM_ID = "EXTRA_SELECTED_PROGRAM_ID"
        val EXTRA_CLASS = "EXTRA_CLASS"
        val EXTRA_CLASS_INTANCES = "EXTRA_CLASS_INTANCES"
        val EXTRA_ALL_CLASSES = "EXTRA_ALL_CLASSES"
        val EXTRA_IS_ADD_TO_WAITLIST = "EXTRA_IS_ADD_TO_WAITLIST"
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
        val EXTRA_CURRENCY_SYMBOL = "EXTRA_CURRENCY_SYMBOL"

        val REQUEST_PERSONAL_INFO = 100
        val REQUEST_ADDRESS_INFO = 101
        val REQUEST_PAYMENT_METHOD = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_confirmation)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // The view model must be created and filled from the intent first, because the action bar
        // title, the student adapter and the class labels below all read from it.
        viewModel = SessionConfirmationViewModel(this)

        viewModel.loadData(intent)

        ActionBarUtils.setupActionBar(this, if (viewModel.isAddToWaitlist) R.string.add_to_waitlist else R.string.class_confirmation)
        ViewUtils.setStatusBarColor(this)
        setupStudentPicker()
        setupClassView()

        // The fragment gets the view model before the transaction is committed, so it already
        // holds it when its own lifecycle starts.
        upfrontFragment = SCUpfrontFragment()
        upfrontFragment.setViewModel(viewModel)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, upfrontFragment)
        transaction.commit()

        // The fetched profile is written into the view model, not into views, so this only needs
        // the view model to exist.
        loadData()

        // The upfront option is checked by default on every creation.
        val paymentSegment: RadioGroup = findViewById(R.id.paymentSegment)
        paymentSegment.check(R.id.upfront_payment)

        isFirstTime = true
    }

    override fun onResume() {
        studentSpinner.setFirstTimeCalled(true)
        super.onResume()
        // When no student is chosen and the dialog is already open, for example on return from
        // another activity, the dialog's student list is reloaded. showSelectStudentPopup then
        // does nothing more, because the dialog is already showing.
        if (viewModel.student == null && selectStudentDialog != null && selectStudentDialog?.isShowing == true)
            selectStudentDialog?.loadStudents()
        showSelectStudentPopup()
    }

    fun loadData() {
        val context = this
        // With no network, nothing is fetched and the view model keeps its current customer
        // profile.
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return
        BillingDetailsAPI.fetchBillingDetails(context) { cdbd, cp, ex, errorMsg ->
            runOnUiThread {
                // A non-empty server message takes priority and is shown as it is. Otherwise a
                // profile is accepted only when there is no exception and it is non-null, and any
                // other case shows the generic error alert.
                if (errorMsg.isEmpty()) {
                    if (ex == null && cp != null) {
                        viewModel.customerProfile = cp
                        viewModel.prefillCustomerBillingDetails()
                    } else {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                this, R.string.alert_error_occurred
                            ), this
                        )
                    }
                } else
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this, errorMsg
                        ), this
                    )
            }
        }
    }

    fun setupStudentPicker() {
        studentSpinner.setWillAvoidFirstCall(true)
        studentSpinner.spinner.setWillSelectSameOption(true)
        studentSpinner.spinner.adapter = SCSelectStudentAdapter(this, studentSpinner.spinner, viewModel.students)
        // Every position the spinner reports is forwarded unchanged to onStudentSelected, which
        // does its own range check.
        studentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                onStudentSelected(position)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        })
    }

    fun setupClassView() {
        // The session item layout is shown flat here, with no background or elevation, and its
        // book button is removed.
        sessionItemViewLayout.background = null
        sessionItemViewLayout.elevation = 0f

        dateLabel.text = viewModel.classDateText
        classNameLabel.text = viewModel.className
        centerNameLabel.text = viewModel.centreName
        areaLabel.text = viewModel.areaName
        activityLabel.text = viewModel.activityName
        staffLabel.text = viewModel.staffsText
        timeLabel.text = viewModel.timeText
        spotLeftLabel.text = viewModel.spotsLeftText

        val descriptionText = viewModel.levelDescription
        descriptionLabel.text = descriptionText
        // The description and its divider hide together when the level description is empty. The
        // area label hides when its text ends up empty.
        descriptionLabel.isHidden = descriptionText.isEmpty()
        descriptionDevider.isHidden = descriptionText.isEmpty()
        areaLabel.isHidden = areaLabel.text.isEmpty()

        bookButton.visibility = View.GONE
    }

    fun showSelectStudentPopup() {
        // The popup appears only while no student is set, and only if it is not already showing,
        // so repeated resumes never stack dialogs.
        if (viewModel.student == null) {
            if (selectStudentDialog == null)
                selectStudentDialog = SCSelectStudentDialog(this, viewModel)
            if (selectStudentDialog?.isShowing == false) {
                selectStudentDialog?.let { showSafely(it, this) }
            }
        }
    }

    fun loadWaitlistMessage() {
        // The label is hidden by default, and only waitlist bookings show it. With existing
        // memberships, the auto-add message is used. With none, the payment message is set only
        // once a student exists; otherwise the label stays visible with whatever text it already
        // had.
        waitlistMessageLabel.visibility = View.GONE
        if (viewModel.isAddToWaitlist) {
            waitlistMessageLabel.visibility = View.VISIBLE
            if (viewModel.currentMemberships.size > 0) {
                waitlistMessageLabel.text =
                    "You will be added to the session as soon as a spot is made available."
            } else {
                if (viewModel.student != null) {
                    waitlistMessageLabel.text = "We will send you an email/sms as soon as a spot is made available.\nPayment of ${viewModel.getUpfrontTotalFeeText()} will be required to book this session."
                }
            }
        }
    }

    fun onStudentSelected(index: Int) {

        // Selections made while the select-student dialog is open are ignored entirely, including
        // the view model update.
        if (selectStudentDialog?.isShowing == true) {
            return
        }

        // Out-of-range indexes, such as -1, fall to the else branch at the end, which selects
        // index 0 in the view model without any server checks.
        if (index >= 0 && index < viewModel.students.size) {
            viewModel.onStudentSelected(index)

            val context = this
            val classObj = viewModel.classInstance
            // A missing class id or student id defaults to 0. A student id below 1 stops at the
            // check below, after the view model has already recorded the selection.
            val classId = classObj?.id ?: 0
            val student = viewModel.students.getOrNull(index)
            val studentId = student?.id ?: 0
            val age = student?.age ?: ""
            val dob = student?.dob ?: ""

            if (studentId < 1) {
                return
            }

            // Students without age or date of birth have to be completed first
            if (age.isEmpty() || dob.isEmpty()) {
                // The dialog's positive action opens StudentDetailsActivity with this student and
                // the billing details. No server check runs for this selection.
                showSafely(
                    DialogUtils.makeConfirmDialog(
                        context,
                        getString(R.string.confirm_fill_student_missing_data),
                        ""
                    ) { _, _ ->
                        val intent = Intent(this, StudentDetailsActivity::class.java)
                        intent.putExtra(
                            StudentListActivity.EXTRA_CUSTOMER_BILLING,
                            viewModel.customerBillingDetails
                        )
                        intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
                        startActivity(intent)
                    }, this
                )
                return
            }

            if (!NetworkUtils.isNetworkAvailable(context, true)) {
                return
            }

            // The continue button stays disabled on every failure path below; only the successful
            // membership branch re-enables it.
            upfrontFragment.setContinueButtonEnabled(false)

            val progressDialog =
                DialogUtils.showProgressDialogSafely(context, "", "", true, true)

            // Clearing the error here shows the payment segment and fragment again while the
            // checks run.
            hideErrorLabel()

            BookSessionAPI.checkStudentBookedForClass(
                context,
                studentId,
                classId
            ) { booked, ex, err ->
                runOnUiThread {
                    if (err.isEmpty()) {
                        // The membership check runs only when the callback reports true and there
                        // is no exception. A false flag or an exception shows the generic error,
                        // which hides the payment segment and the fragment.
                        if (!booked || ex != null) {
                            progressDialog?.let { cancelSafely(it) }

                            showErrorLabel(R.string.alert_error_occurred)
                        } else {
                            hideErrorLabel()
                            // Price and membership type come from the currently selected session
                            // price. Each defaults to 0 when none is selected, for example 0 and
                            // 0.0.
                            SessionConfirmationAPI.checkExistingStudentMembership(
                                this,
                                studentId,
                                classId,
                                viewModel.currentSelectedSessionPrice?.membershipTypeId ?: 0,
                                viewModel.currentSelectedSessionPrice?.price ?: 0.0,
                                viewModel.forWhatBooking
                            ) { memberships, _, proceedWithoutPayment, sk, success, membershipEx, err ->
                                runOnUiThread {
                                    // The progress dialog is cancelled here rather than before
                                    // this request, so it stays up across both requests.
                                    progressDialog?.let { cancelSafely(it) }

                                    if (err.isEmpty()) {
                                        if (membershipEx == null && success) {
                                            viewModel.proceedWithoutPayment =
                                                proceedWithoutPayment
                                            viewModel.stripePkKey = sk
                                            // The list is cleared before adding, so it holds only
                                            // the latest student's results and does not build up
                                            // across selections. payWithVp is set after the new
                                            // memberships are stored.
                                            viewModel.currentMemberships.clear()
                                            viewModel.currentMemberships.addAll(memberships)
                                            viewModel.payWithVp = viewModel.hasVisitPassLeft()

                                            // The waitlist text reads currentMemberships, so it
                                            // must run after the replacement above and before the
                                            // fragment refreshes.
                                            loadWaitlistMessage()
                                            upfrontFragment.invalidateViewModel()
                                            upfrontFragment.setContinueButtonEnabled(true)

                                            hideErrorLabel()
                                        } else {
                                            showErrorLabel(R.string.alert_error_occurred)
                                        }
                                    } else {
                                        // A closed booking window is detected by a substring match
                                        // on the server message. Its alert is not cancelable, and
                                        // its button finishes the activity. Any other message goes
                                        // to the error label.
                                        if (err.contains("Booking window for this session is closed.")) {
                                            val alertDialog = DialogUtils.makeAlertDialog(
                                                this,
                                                err,
                                                "",
                                                DialogInterface.OnClickListener { _, _ ->
                                                    finish()
                                                })
                                            alertDialog.setCancelable(false)
                                            showSafely(alertDialog, this)
                                        } else {
                                            showErrorLabel(err)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        progressDialog?.let { cancelSafely(it) }

                        showErrorLabel(err)
                    }
                }
            }
        } else {
            viewModel.onStudentSelected(0)
        }
    }

    // Public with a View parameter, which is the shape of a layout click handler; an empty URL
    // makes the click do nothing.
    fun termsAndConditionsButtonClicked(view: View) {
        if (viewModel.termsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(this, viewModel.termsAndConditionsURL)
        }
    }

    fun centreTermsAndConditionsButtonClicked(view: View) {
        if (viewModel.centreTermsAndConditionsURL.isNotEmpty()) {
            TermsAndConditionsUtils.openTermCondition(
                this,
                viewModel.centreTermsAndConditionsURL
            )
        }
    }

    // Resolves the resource to text and defers to the String overload, so both overloads share the
    // same visibility rules.
    fun showErrorLabel(errorMessageResId: Int) {
        val errLabelStr = resources.getString(errorMessageResId)
        showErrorLabel(errLabelStr)
    }

    // The message drives visibility. An empty string hides the label and shows the payment segment
    // and fragment, and any other text does the opposite. For example, showErrorLabel("") leaves
    // the payment area visible. The waitlist label follows the payment area only in waitlist mode
    // and is always hidden otherwise.
    fun showErrorLabel(errorMessage: String) {
        errorLabel.text = errorMessage
        errorLabel.isHidden = errorMessage.isEmpty()

        paymentSegment.isHidden = !errorLabel.isHidden
        fragment_container.isHidden = !errorLabel.isHidden
        if (viewModel.isAddToWaitlist) {
            waitlistMessageLabel.isHidden = !errorLabel.isHidden
        } else {
            waitlistMessageLabel.isHidden = true
        }
    }

    // Has the same visible effect as showErrorLabel(""). In waitlist mode this shows the waitlist
    // label even before loadWaitlistMessage has set its text, as happens when onStudentSelected
    // starts its checks.
    fun hideErrorLabel() {
        errorLabel.text = ""
        errorLabel.isHidden = true

        paymentSegment.isHidden = !errorLabel.isHidden
        fragment_container.isHidden = !errorLabel.isHidden
        if (viewModel.isAddToWaitlist) {
            waitlistMessageLabel.isHidden = !errorLabel.isHidden
        } else {
            waitlistMessageLabel.isHidden = true
        }
    }
}
