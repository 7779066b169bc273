/*
 * Lets a signed-in customer pick one of their students and a centre, load the membership packages
 * offered for that pair, and start buying one. Each resume runs loadData, which chains two
 * requests to refill the student list and set up both spinners. The select button runs
 * loadMembershipPackages, which drops visit-pass prices, refills the list that the adapter shows
 * and records which student and centre the list belongs to. A buy action reaches
 * buyMembershipPackageButtonClicked through the details dialog listener. It runs the purchase
 * request, then the confirmation request, and on success opens MembershipConfirmationActivity.
 * Network callbacks touch views only inside runOnUiThread.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BuyMembershipAPI
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.dialogs.MembershipPackageDetailsDialog
import com.privotra.activeworld_dev.dialogs.MembershipPackageDetailsDialogListener
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_buy_membership.*
import org.json.JSONObject

/**
 * Implements MembershipPackageDetailsDialogListener so that the details dialog opened from a
 * package row can call back into the purchase flow here.
 */
class BuyMembershipActivity : AppCompatActivity(), MembershipPackageDetailsDialogListener {

    /**
     * Parsed from the PROFILE_JSON intent extra and stays null when the extra is absent; it is
     * read only to prefill a new student's last name.
     */
    var profileJson: JSONObject? = null

    /**
     * The student spinner's adapter is built over this same list instance, so it is cleared and
     * refilled in place and then notified, never replaced.
     */
    val students = ArrayList<Student>()
    /**
     * Holds only packages that keep at least one price that is not a visit pass after filtering;
     * each kept package's prices are cut down to those.
     */
    var membershipPackages = ArrayList<MembershipPackage>()
    /**
     * onCreate hands this instance to the list adapter, and loadMembershipPackages clears and
     * refills it in place, so the adapter always sees the current contents after
     * notifyDataSetChanged.
     */
    var membershipPackageCosts = ArrayList<MembershipPackageCost>()

    /**
     * Positions into UserUtils.centres and students, written by the spinner listeners; both stay
     * 0, the first item, until a selection callback changes them.
     */
    var selectedCentreIndex = 0
    var selectedStudentIndex = 0
    // The student and centre the listed packages were loaded for.
    private var loadedStudentId = 0
    /**
     * Set together with loadedStudentId only after a package load succeeds, so a purchase uses the
     * pair the visible list was fetched for, even if the spinners have changed since.
     */
    private var loadedCentreId = 0

    /**
     * Assigned in onCreate before any other method can use it.
     */
    lateinit var adapter: MembershipPackagesAdapter
    /**
     * Created on the first tablet add-student click and then kept, so later clicks reuse the same
     * dialog.
     */
    var addStudentDialog: AddStudentDialog? = null

    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_buy_membership)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()

        ViewUtils.setStatusBarColor(this)

        // Get data from intent
        val profileJson: String? =
            intent.getStringExtra(StudentListActivity.PROFILE_JSON)
        // JSONObject throws JSONException if the extra is not valid JSON; with no extra,
        // profileJson stays null.
        if (profileJson != null) {
            this.profileJson = JSONObject(profileJson)
        }

        // setup views
        this.adapter = MembershipPackagesAdapter(this, this.membershipPackageCosts)
        // The adapter and the activity share membershipPackageCosts, which is how later loads
        // reach the list view.
        listView!!.adapter = this.adapter

        // The select button is the only trigger for loading packages; changing a spinner does not
        // reload by itself.
        this.selectButton!!.setOnClickListener { v -> this.selectButtonClicked(v) }
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // Reloading on every resume refreshes the students after returning from AddStudentActivity
        // or any other screen.
        loadData()
    }

    // MARK: - Init
    /**
     * setupActionBar
     */
    fun setupActionBar() {
        val actionBar: ActionBar =
            ActionBarUtils.setupActionBar(
                this,
                R.string.buy_membership
            )

        // The right action bar button opens the add-student flow, either a dialog or an activity
        // depending on device type.
        ActionBarUtils.setupActionBarButton(
            this,
            actionBar,
            R.id.btn_right_1,
            resources.getString(R.string.add_student),
            0,
        ) { this.addStudentButtonClicked() }
    }

    /**
     * setupPickers
     */
    fun setupPickers() {
        // The spinner is wired only once. On later loads its adapter already wraps students, so a
        // notify is enough to show the refilled list.
        if (studentSpinner.getSpinner().getAdapter() == null) {
            studentSpinner.getSpinner()
                .setWillSelectSameOption(true)
            studentSpinner.getSpinner()
                .setAdapter(
                    MaterialSpinnerAdapter(this, studentSpinner.getSpinner(),
                        android.R.layout.simple_dropdown_item_1line, this.students)
                )
            studentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?,
                                            view: View?, i: Int, l: Long ) {
                    // Records the position only; nothing loads until the select button is pressed.
                    selectedStudentIndex = i
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            })
        } else {
            (studentSpinner.getSpinner().getAdapter() as ArrayAdapter<*>).notifyDataSetChanged()
        }

        // Set up once, like the student spinner. It has no refresh branch, so the adapter shows
        // UserUtils.centres as that list stands.
        if (centreSpinner.getSpinner().getAdapter() == null) {
            centreSpinner.getSpinner().setWillSelectSameOption(true)
            (centreSpinner.getSpinner())
                .setAdapter(
                    MaterialSpinnerAdapter(this, centreSpinner.getSpinner(),
                            android.R.layout.simple_dropdown_item_1line, UserUtils.centres)
                )
            centreSpinner.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // On the first callback the index i is not recorded. The spinner is moved to
                    // the user's stored centre instead, and later callbacks store the index.
                    // Example: centre ids [5, 8, 12] with stored id 8 give selectedIndex 1 and
                    // setSelection(1).
                    if (centreSpinner.isFirstTimeCalled()) {
                        centreSpinner.setFirstTimeCalled(false)

                        val centreId = UserUtils.getUserCentreId(baseContext)
                        var selectedIndex = -1
                        for (centreIndex in UserUtils.centres.indices) { // find selected centre
                            if (UserUtils.centres[centreIndex].id == centreId) {
                                selectedIndex = centreIndex
                                break
                            }
                        }
                        // If no centre id matches, the selection is left alone and
                        // selectedCentreIndex keeps its current value, 0 unless changed.
                        if (selectedIndex > -1) {
                            centreSpinner.getSpinner().setSelection(selectedIndex)
                        }
                    } else {
                        selectedCentreIndex = i
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            })
        }
    }

    // MARK: - API call
    /**
     * loadData
     */
    fun loadData() {
        // With no network nothing loads, and the current students and views stay as they are.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The dialog can be null, which is why every callback path checks it before cancelling.
        val progressDialog: AWProgressDialog? =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true
            )
        // The error and message from checkCustomerAsStudent are not read; fetchStudents runs after
        // it completes in every case.
        BuyMembershipAPI.checkCustomerAsStudent(this
        ) { error: Exception?, errorMessage: String ->
            StudentListAPI.fetchStudents(this, {
                    // The billing details passed to this callback are not used on this screen.
                    studentList: ArrayList<Student>?,
                    billingDetails: CustomerBillingDetails?,
                    err: Exception?, errMsg: String? ->
                runOnUiThread {
                    // The progress dialog is closed before any branch, so it never stays up after
                    // an error.
                    if (progressDialog != null) {
                        cancelSafely(progressDialog)
                    }

                    // A server message takes precedence over a bare exception. On either one the
                    // students list and views are left unchanged.
                    if (!errMsg.isNullOrEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(this, errMsg), this)
                        return@runOnUiThread
                    } else if (err != null) {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                        return@runOnUiThread
                    }

                    // A null list from a successful call empties students, which leads to the
                    // no-student placeholder below.
                    students.clear()
                    if (studentList != null) {
                        students.addAll(studentList)
                    }

                    // setup pickers
                    setupPickers()

                    // check if there is a student added
                    if (students.isEmpty()) {
                        // With no students, the pickers and package list are hidden and the
                        // placeholder asking the user to add a student is shown instead.
                        pickerLayout!!.setVisibility(View.GONE)
                        listView!!.setVisibility(View.GONE)
                        noStudentPlaceholderLayout!!.setVisibility(View.VISIBLE)
                    } else {
                        pickerLayout!!.setVisibility(View.VISIBLE)
                        listView!!.setVisibility(View.VISIBLE)
                        noStudentPlaceholderLayout!!.setVisibility(View.GONE)
                    }
                }
            })
        }
    }

    /**
     * loadMembershipPackages
     */
    fun loadMembershipPackages() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // These guards keep students[selectedStudentIndex] and
        // UserUtils.centres[selectedCentreIndex] below from being read on an empty list.
        if (students.isEmpty()) {
            showSafely(
                DialogUtils.makeAlertDialog(
                    this,
                    R.string.alert_add_student_first
                ), this
            )
            return
        }

        if (UserUtils.centres.isEmpty()) {
            showSafely(
                DialogUtils.makeAlertDialog(
                    this,
                    R.string.alert_no_centre_available
                ), this
            )
            return
        }

        val progressDialog: AWProgressDialog? =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true
            )

        // The ids are captured now, before the request, so the same pair is stored as loaded when
        // the callback succeeds.
        val studentId = students[this.selectedStudentIndex].id
        val centreId = UserUtils.centres[this.selectedCentreIndex].id
        BuyMembershipAPI.fetchMembershipPackages(this, centreId, studentId
        ) { membershipPackages, membershipPackageCosts, error, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                // Same precedence as in loadData: a message first, then an exception. On failure
                // the previous package list and loaded ids are kept.
                if (errorMessage.length != 0) {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this,
                            errorMessage
                        ), this
                    )
                } else if (error != null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this,
                            R.string.alert_error_occurred
                        ), this
                    )
                } else {
                    // Visit-pass prices are removed, and a package is kept only if any price
                    // survives. Example: prices [visit pass, monthly] keep the package with
                    // [monthly]; prices [visit pass] alone drop it.
                    this.membershipPackages.clear()
                    for (p in membershipPackages) {
                        val membershipPackagePrices = java.util.ArrayList<MembershipPrice>()
                        for (mppr in p.prices) {
                            if (!mppr.isVisitPass) {
                                membershipPackagePrices.add(mppr)
                            }
                        }

                        if (!membershipPackagePrices.isEmpty()) {
                            p.prices = membershipPackagePrices
                            this.membershipPackages.add(p)
                        }
                    }

                    // The same filter is applied to the costs, which are what the adapter displays
                    // and what a purchase is made with.
                    this.membershipPackageCosts.clear()
                    for (p in membershipPackageCosts) {
                        val membershipPackagePrices = java.util.ArrayList<MembershipPrice>()
                        for (mppr in p.prices) {
                            if (!mppr.isVisitPass) {
                                membershipPackagePrices.add(mppr)
                            }
                        }

                        if (!membershipPackagePrices.isEmpty()) {
                            p.prices = membershipPackagePrices
                            this.membershipPackageCosts.add(p)
                        }
                    }

                    // Recorded only on success, so the ids always describe the list that is
                    // currently shown.
                    loadedStudentId = studentId
                    loadedCentreId = centreId
                    this.invalidateUiAndModel()
                }
            }
        }
    }

    fun invalidateUiAndModel() {
        // Must follow any change to membershipPackageCosts, because the adapter reads that list
        // directly.
        this.adapter.notifyDataSetChanged()
        if (this.membershipPackageCosts.isEmpty()) {
            noMembershipPlaceholderLayout!!.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE, so the placeholder keeps its layout space while hidden.
            noMembershipPlaceholderLayout!!.setVisibility(View.INVISIBLE)
        }
    }

    // MARK: - Event
    /**
     * selectButtonClicked
     */
    @Suppress("UNUSED_PARAMETER")
    fun selectButtonClicked(view: View) {
        // The view argument is unused; it only matches the click listener lambda.
        this.loadMembershipPackages()
    }

    /**
     * buyMembershipPackageButtonClicked
     */
    @Suppress("UNUSED_PARAMETER")
    override fun buyMembershipPackageButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost
    ) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // This one dialog covers both the purchase and the confirmation requests. Each terminal
        // branch cancels it, and the success path cancels it only after the second request
        // returns.
        val progressDialog: AWProgressDialog? =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true
            )

        // The student and centre are the ones the listed packages were loaded for.
        val studentId = loadedStudentId
        // Taken from the last successful package load rather than the spinners, so the purchase
        // matches the package list the cost came from.
        val centreId = loadedCentreId
        BuyMembershipAPI.buyMembershipPackage(this, centreId, studentId, membershipPackageCost
        ) { success: Boolean, error: Exception?, errorMessage: String ->
            runOnUiThread {
                // A server message is checked first; on a message the confirmation request is not
                // made.
                if (errorMessage.length != 0) {
                    if (progressDialog != null) {
                        cancelSafely(progressDialog)
                    }
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this,
                            errorMessage
                        ), this
                    )
                } else if (error != null || !success) {
                    if (progressDialog != null) {
                        cancelSafely(progressDialog)
                    }
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this,
                            R.string.alert_error_occurred
                        ), this
                    )
                } else {
                    // Runs only after a successful purchase; its results are forwarded as extras
                    // to the confirmation screen.
                    MembershipConfirmationAPI.fetchMembershipPackageConfirmation(
                        this,
                        { customerProfile, centre, student, customerBillingDetails, isBillingDetailsEditAllowed,
                            membershipPackage, membershipPackageCentre,
                            debitMembershipPackageCosts, upfrontMembershipPackageCosts,
                            debitMembershipPackagePrices, upfrontMembershipPackagePrices,
                            currentMemberships, existingMembershipFees, contractPrefix, currentDd, debitDate,
                            debitValue, directDebits, debitCount, debitDishonourFee, stripePkKey,
                            centreTermsAndConditionsUrl, membershipPackageTermsAndConditionsUrl,
                            membershipPackageUpfrontTermsAndConditionsUrl, err, errMsg ->
                            runOnUiThread {
                                if (progressDialog != null) {
                                    cancelSafely(progressDialog)
                                }

                                // Same precedence again: the message, then the exception, and only
                                // then navigation.
                                if (errMsg.isNotEmpty()) {
                                    showSafely(DialogUtils.makeAlertDialog(this, errMsg), this)
                                } else if (err != null) {
                                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                                } else {
                                    // Only a fully successful second request reaches this point,
                                    // so the confirmation screen never opens after a failed fetch.
                                    val intent = Intent(
                                        this,
                                        MembershipConfirmationActivity::class.java
                                    )
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE, customerProfile)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CENTRE, centre)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_STUDENT, student)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE, membershipPackage)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE, membershipPackageCentre)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT, debitMembershipPackageCosts)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT, upfrontMembershipPackageCosts)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT, debitMembershipPackagePrices)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT, upfrontMembershipPackagePrices)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS, currentMemberships)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES, existingMembershipFees)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CONTRACT_PREFIX, contractPrefix)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CURRENT_DD, currentDd)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE, debitDate)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePkKey)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE, debitDishonourFee)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_TERM_CONDITION, membershipPackageTermsAndConditionsUrl)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, membershipPackageUpfrontTermsAndConditionsUrl)
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermsAndConditionsUrl)
                                    // A null isBillingDetailsEditAllowed is sent as -1; otherwise
                                    // the value converted by toInt is sent.
                                    intent.putExtra(MembershipConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, isBillingDetailsEditAllowed?.toInt() ?: -1)
                                    startActivity(intent)
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * membershipPackageDetailsButtonClicked
     */
    @Suppress("UNUSED_PARAMETER")
    fun membershipPackageDetailsButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost
    ) {
        // The activity registers itself as the listener, so a buy action inside the dialog comes
        // back to buyMembershipPackageButtonClicked with the same cost.
        val membershipPackageDetailsDialog = MembershipPackageDetailsDialog(
            this,
            membershipPackageCost
        )
        membershipPackageDetailsDialog.setListener(this)
        showSafely(membershipPackageDetailsDialog, this)
    }

    /**
     * addStudentButtonClicked
     */
    fun addStudentButtonClicked() {
        // Defaults to an empty last name when there is no profile, or when optString yields null.
        var defaultLastName = ""
        if (profileJson != null) {
            defaultLastName = optString(this.profileJson!!, NetworkConstants.LAST_NAME, "", "") ?: ""
        }

        // Tablets use a dialog on this screen; other devices open AddStudentActivity, and the
        // reload in onResume picks up the new student.
        if (Utils.isTablet(this)) {
            // On first creation, cancelling the dialog reloads the students so any student just
            // added appears. On reuse, the fragment's default name is updated and the dialog is
            // refreshed.
            if (this.addStudentDialog == null) {
                this.addStudentDialog = AddStudentDialog(this)
                this.addStudentDialog!!.setListener(object : AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(addStudentDialog: AddStudentDialog) {
                        loadData()
                    }
                })
            } else {
                this.addStudentDialog!!.getAddStudentFragment().setDefaultLastName(defaultLastName)
                this.addStudentDialog!!.refresh()
            }

            // Set on every show, both on creation and on reuse, so the prefill follows the current
            // profile.
            this.addStudentDialog!!.setDefaultLastName(defaultLastName)
            showSafely(this.addStudentDialog!!, this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, defaultLastName)
            startActivity(intent)
            // Gives the add-student screen a slide-up transition to match a modal sheet.
            overridePendingTransition(
                R.anim.slide_up_in_animation,
                R.anim.slide_up_out_animation
            )
        }
    }
}
