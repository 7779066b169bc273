/*
 * Lets a customer buy a visit pass: it loads the customer's students on every resume, offers a
 * student spinner and a centre spinner, and, when the select button is pressed, fetches membership
 * packages for that student and centre, keeping only visit-pass prices for the list. Data flows
 * from loadData into students and setupPickers, from loadVisitPasses into membershipPackageCosts
 * and through invalidateUiAndModel to the list adapter, and from buyVisitPassButtonClicked through
 * the purchase and confirmation calls to VisitPassConfirmationActivity. The two selected indexes
 * are shared state that index into students and UserUtils.centres, and changing either one clears
 * the shown costs. Students must be loaded before anything can be selected or bought.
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
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.dialogs.VisitPassDetailsDialog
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
import com.privotra.primelane.R

import kotlinx.android.synthetic.main.activity_buy_membership.*

import org.json.JSONObject

class BuyVisitPassActivity : AppCompatActivity() {

    /**
     * Built in onCreate over membershipPackageCosts, so any call to invalidateUiAndModel before
     * onCreate would throw on this lateinit property.
     */
    lateinit var adapter: VisitPassesAdapter

    /**
     * Filled by loadData and handed to the student spinner adapter in setupPickers; it is only
     * ever cleared and refilled in place, so that adapter keeps seeing the current list after
     * notifyDataSetChanged.
     */
    val students: ArrayList<Student> = arrayListOf()

    //membership packages and prices
    var membershipPackages: ArrayList<MembershipPackage> = arrayListOf()
    /**
     * Holds only costs that still have at least one visit-pass price after filtering; it is the
     * list passed to the list adapter and is emptied whenever the student or centre changes.
     */
    var membershipPackageCosts: ArrayList<MembershipPackageCost> = arrayListOf()

    /**
     * Position in students, starting at 0 and changed only by the student spinner listener.
     */
    var selectedStudentIndex: Int = 0
    /**
     * Position in UserUtils.centres, starting at 0; the first centre callback does not update it
     * (see setupPickers).
     */
    var selectedCentreIndex: Int = 0

    /**
     * Stays null when the intent carries no profile extra; only the last name is read from it, in
     * addStudentButtonClicked.
     */
    var profileJson: JSONObject? = null

    /**
     * Created on first use on tablets and then reused, so its listener is registered only once.
     */
    var addStudentDialog: AddStudentDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_membership)
        ViewUtils.applyEdgeToEdgeInsets(this)

        //setup action bar
        setupActionBar()

        //set status bar color
        ViewUtils.setStatusBarColor(this)

        //get profile json
        this.intent.getStringExtra(StudentListActivity.PROFILE_JSON)?.let {
            profileJson = JSONObject(it)
        }

        //set adapter to the list view
        adapter = VisitPassesAdapter(this, membershipPackageCosts)
        listView.adapter = adapter

        selectButton.setOnClickListener { selectButtonClicked(it) }
    }

    /**
     * Reloading here means returning from AddStudentActivity or from the confirmation screen
     * refreshes the student list.
     */
    override fun onResume() {
        super.onResume()

        //set status bar color
        ViewUtils.setStatusBarColor(this)

        //load list from backend
        loadData()
    }

    fun setupActionBar() {
        val actionBar: ActionBar = ActionBarUtils.setupActionBar(this, R.string.buy_visit_pass)
        ActionBarUtils.setupActionBarButton(
            this,
            actionBar,
            R.id.btn_right_1,
            resources.getString(R.string.add_student),
            0
        ) { addStudentButtonClicked() }
    }

    /**
     * Runs after every successful student load. The first call builds both spinner adapters and
     * listeners; later calls only notify the student adapter, because students is refilled in
     * place, and leave the centre spinner as it is.
     */
    fun setupPickers() {
        val studentSpinnerAdapter = this.studentSpinner.spinner.adapter
        if (studentSpinnerAdapter == null) {
            this.studentSpinner.spinner.willSelectSameOption = true
            this.studentSpinner.spinner.adapter =
                MaterialSpinnerAdapter(
                    this,
                    this.studentSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line,
                    students
                )
            this.studentSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        p1: View?,
                        position: Int,
                        p3: Long
                    ) {
                        // Example: if selectedStudentIndex is 0 and the user picks position 2, the
                        // costs are cleared and the empty placeholder shows until select is
                        // pressed again; picking the same position keeps the current list.
                        if (position != selectedStudentIndex) {
                            membershipPackageCosts.clear()
                            invalidateUiAndModel()
                        }
                        selectedStudentIndex = position
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                }
        } else {
            (studentSpinnerAdapter as ArrayAdapter<*>).notifyDataSetChanged()
        }

        val centreSpinnerAdapter = this.centreSpinner.spinner.adapter
        if (centreSpinnerAdapter == null) {
            this.centreSpinner.spinner.willSelectSameOption = true
            this.centreSpinner.spinner.adapter =
                MaterialSpinnerAdapter(
                    this,
                    this.centreSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line,
                    UserUtils.centres
                )
            this.centreSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        p1: View?,
                        position: Int,
                        p3: Long
                    ) {
                        // The first callback jumps to the user's saved centre and returns early,
                        // leaving selectedCentreIndex unchanged. Example: with centres [A, B, C]
                        // and a saved id matching C, index is 2 and setSelection(2) is called. If
                        // no centre matches, index is -1, nothing is selected and the index stays
                        // 0.
                        if (centreSpinner.isFirstTimeCalled) {
                            //select default centre
                            centreSpinner.isFirstTimeCalled = false
                            val baseContext = this@BuyVisitPassActivity.baseContext
                            val defaultCentreId = UserUtils.getUserCentreId(baseContext)
                            val index =
                                UserUtils.centres.indexOfFirst { it.id == defaultCentreId }
                            if (index > -1) {
                                centreSpinner.spinner.setSelection(index)
                            }
                            return
                        }

                        // Same rule as the student spinner: a different centre makes the shown
                        // costs stale, so they are cleared before the new index is stored.
                        if (position != selectedCentreIndex) {
                            membershipPackageCosts.clear()
                            invalidateUiAndModel()
                        }
                        selectedCentreIndex = position
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                }
        }
    }

    /**
     * Runs two requests in sequence: the student fetch starts inside the checkCustomerAsStudent
     * callback whatever that call reports, since both of its results are ignored. A progress
     * dialog covers both requests.
     */
    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        //show progress dialog
        val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // UI work is moved onto the main thread with runOnUiThread inside the inner callback, and
        // the progress dialog is dismissed before any result is checked.
        BuyMembershipAPI.checkCustomerAsStudent(this) { _, _ ->
            StudentListAPI.fetchStudents(this) { returnedStudents, _, ex, backendError ->

                runOnUiThread {

                    //dismiss progress dialog
                    pd?.let { cancelSafely(it) }

                    //check error
                    if (backendError.isNotEmpty()) {
                        //show error message
                        DialogUtils.makeAlertDialog(this, backendError)?.let { showSafely(it, this) }
                        // A backend message is checked before the exception. On either error,
                        // students keeps its previous contents and the pickers are not rebuilt.
                        return@runOnUiThread
                    }
                    if (ex != null) {
                        //show error message
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            ?.let { showSafely(it, this) }
                        return@runOnUiThread
                    }

                    //assign data
                    students.clear()
                    // A null result is treated as no students, which leads to the empty state
                    // below.
                    if (returnedStudents != null) {
                        students.addAll(returnedStudents)
                    }

                    // Pickers are set up before the visibility toggle, so the student spinner has
                    // its adapter even while the picker layout is hidden.
                    setupPickers()

                    // --- Empty-state toggle ---
                    if (students.isEmpty()) {
                        // With no students, both pickers and the list are hidden and only the
                        // add-student placeholder is shown.
                        pickerLayout.visibility = View.GONE
                        listView.visibility = View.GONE
                        noStudentPlaceholderLayout.visibility = View.VISIBLE
                    } else {
                        pickerLayout.visibility = View.VISIBLE
                        listView.visibility = View.VISIBLE
                        noStudentPlaceholderLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Called from the select button. It checks the network, then that a student exists, then that
     * a centre exists, before using the two selected indexes, so neither index is read from an
     * empty list here.
     */
    fun loadVisitPasses() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        if (students.isEmpty()){
            DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first)?.let { showSafely(it, this) }
            return
        }
        if (UserUtils.centres.isEmpty()){
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available)?.let { showSafely(it, this) }
            return
        }

        //show progress dialog
        val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //load membership packages from backend
        val student = students[selectedStudentIndex]
        // The ids are captured before the request, so a spinner change during the request does not
        // alter which student and centre were queried.
        val studentId = student.id
        val centre = UserUtils.centres[selectedCentreIndex]
        val centreId = centre.id

        BuyMembershipAPI.fetchMembershipPackages(
            this,
            centreId,
            studentId,
            true
        ) { returnedMembershipPackages, returnedPackageCosts, ex, backendError ->

            runOnUiThread {

                //dismiss progress dialog
                pd?.let { cancelSafely(it) }

                // A non-empty backendError takes precedence over ex. On either error the previous
                // lists are left unchanged.
                if (backendError.isEmpty()) {
                    //check error
                    if (ex != null) {
                        //show error message
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            ?.let { showSafely(it, this) }
                        return@runOnUiThread
                    }

                    //keep only visit pass prices
                    this.membershipPackages.clear()
                    returnedMembershipPackages.forEach { membershipPackage ->
                        val prices: ArrayList<MembershipPrice> = ArrayList()
                        membershipPackage.prices.forEach { price ->
                            if (price.isVisitPass) prices.add(price)
                        }
                        if (prices.isNotEmpty()) {
                            membershipPackage.prices = prices
                            this.membershipPackages.add(membershipPackage)
                        }
                    }
                    // This is the list shown by the adapter, so it goes through the same
                    // visit-pass filter before invalidateUiAndModel refreshes the rows.
                    this.membershipPackageCosts.clear()
                    returnedPackageCosts.forEach { membershipPackageCost ->
                        val prices: ArrayList<MembershipPrice> = ArrayList()
                        membershipPackageCost.prices.forEach { price ->
                            if (price.isVisitPass) prices.add(price)
                        }
                        if (prices.isNotEmpty()) {
                            membershipPackageCost.prices = prices
                            this.membershipPackageCosts.add(membershipPackageCost)
                        }
                    }

                    //invalidate ui and model
                    invalidateUiAndModel()

                } else {
                    //show error message
                    DialogUtils.makeAlertDialog(this, backendError)?.let { showSafely(it, this) }
                }
            }
        }
    }

    /**
     * Refreshes the list rows and shows the no-membership placeholder whenever
     * membershipPackageCosts is empty; INVISIBLE keeps the placeholder's space in the layout when
     * hidden.
     */
    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        //invalidate placeholder
        if (this.membershipPackageCosts.isEmpty()) {
            this.noMembershipPlaceholderLayout.visibility = View.VISIBLE
        } else {
            this.noMembershipPlaceholderLayout.visibility = View.INVISIBLE
        }
    }

    fun selectButtonClicked(view: View) {
        loadVisitPasses()
    }

    /**
     * Buys the given cost for the currently selected student and centre, then loads confirmation
     * data and opens VisitPassConfirmationActivity. One progress dialog stays open across both
     * requests and is dismissed on every exit path.
     */
    fun buyVisitPassButtonClicked(view: View, membershipPackageCost: MembershipPackageCost) {

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        //show progress dialog
        val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        //init variables
        val student = students[selectedStudentIndex]
        val studentId = student.id
        val centre = UserUtils.centres[selectedCentreIndex]
        val centreId = centre.id

        //buy this membership on backend
        BuyMembershipAPI.buyMembershipPackage(
            this,
            centreId,
            studentId,
            membershipPackageCost
        ) { buyMembershipPackageSuccess, ex, backendError ->

            runOnUiThread {

                if (backendError.isEmpty()) {

                    // A purchase counts as failed when an exception is reported or the success
                    // flag is false, even when the backend message is empty.
                    if (ex != null || !buyMembershipPackageSuccess) {
                        //dismiss progress dialog
                        pd?.let { cancelSafely(it) }

                        //show error message
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            ?.let { showSafely(it, this) }
                        return@runOnUiThread
                    }

                    //visit pass bought, now load its confirmation details
                    MembershipConfirmationAPI.fetchMembershipPackageConfirmation(this) { customerProfile, centre, student, customerBillingDetails, _, membershipPackage, centreRelationship, debitMembershipPackageCosts, upfrontMembershipPackageCosts, debitMembershipPackagePrices, upfrontMembershipPackagePrices, currentMemberships, _, contractPrefix, currentDD, debitDate, _, _, _, debitDishonourFee, stripePKKey, centreTermsAndConditionsUrl, membershipPackageDsPdfUrl, membershipPackageUpfrontPdfUrl, ex, backendError ->

                        runOnUiThread {

                            // dismiss progress dialog
                            pd?.let { cancelSafely(it) }

                            // check error
                            if (backendError.isEmpty()) {
                                // check error
                                if (ex != null) {
                                    // show error message
                                    DialogUtils.makeAlertDialog(
                                        this@BuyVisitPassActivity,
                                        R.string.alert_error_occurred
                                    )?.let { showSafely(it, this@BuyVisitPassActivity) }
                                    // On a confirmation error the purchase has already gone
                                    // through, yet the user stays on this screen and sees only the
                                    // error dialog.
                                    return@runOnUiThread
                                }

                                // go to visit pass confirmation
                                val i = Intent(this@BuyVisitPassActivity, VisitPassConfirmationActivity::class.java).apply {
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, customerProfile)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CENTRE, centre)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_STUDENT, student)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE, membershipPackage)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE, centreRelationship)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT, debitMembershipPackageCosts)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT, upfrontMembershipPackageCosts)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT, debitMembershipPackagePrices)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT, upfrontMembershipPackagePrices)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS, currentMemberships)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CONTRACT_PREFIX, contractPrefix)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CURRENT_DD, currentDD)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_DEBIT_DATE, debitDate)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePKKey)
                                    putExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE, debitDishonourFee)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_TERM_CONDITION, membershipPackageDsPdfUrl)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, membershipPackageUpfrontPdfUrl)
                                    putExtra(VisitPassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermsAndConditionsUrl)
                                }
                                startActivity(i)
                            }
                            else {
                                // show error message
                                DialogUtils.makeAlertDialog(
                                    this@BuyVisitPassActivity,
                                    backendError
                                )?.let { showSafely(it, this@BuyVisitPassActivity) }
                            }
                        }
                    }

                } else {
                    //dismiss progress dialog
                    pd?.let { cancelSafely(it) }

                    //show error message
                    DialogUtils.makeAlertDialog(this, backendError)?.let { showSafely(it, this) }
                }
            }
        }
    }

    /**
     * Opens a detail dialog for one cost without any network call.
     */
    fun visitPassDetailsButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost,
    ) {
        val dialog = VisitPassDetailsDialog(this, membershipPackageCost)
        dialog.let { showSafely(it, this) }
    }

    /**
     * Collects a default last name, which is an empty string when there is no profile, and opens
     * the add-student flow: a reusable dialog on tablets or AddStudentActivity on phones.
     */
    fun addStudentButtonClicked() {

        val lastName: String = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        if (Utils.isTablet(this)) {
            if (this.addStudentDialog == null) {
                this.addStudentDialog = AddStudentDialog(this)
                // Showing a dialog does not pause the activity, so onResume does not run when it
                // closes; the cancel callback reloads the students instead.
                this.addStudentDialog?.setListener(object :
                    AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(addStudentDialog: AddStudentDialog) {
                        //load list from backend
                        loadData()
                    }
                })
            } else {
                // When the dialog is reused, its fragment gets the default last name and the
                // dialog is refreshed before being shown again.
                this.addStudentDialog?.addStudentFragment?.setDefaultLastName(lastName)
                this.addStudentDialog?.refresh()
            }
            this.addStudentDialog?.setDefaultLastName(lastName)
            this.addStudentDialog?.let { showSafely(it, this) }
        } else {
            // On phones, leaving for AddStudentActivity and coming back triggers onResume, which
            // reloads the students.
            val i = Intent(this, AddStudentActivity::class.java)
            i.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            this.startActivity(i)
            this.overridePendingTransition(
                R.anim.slide_up_in_animation,
                R.anim.slide_up_out_animation
            )
        }
    }
}
