/*
 * Lets the user pick one of their students and a centre, fetch the visit-pass prices for that
 * pair, and start a purchase. Each resume runs loadData, which refreshes the student list and
 * fills both spinners. The select button runs loadVisitPasses, which keeps only prices flagged as
 * visit passes and hands the filtered costs to the list adapter. buyVisitPassButtonClicked buys
 * the chosen cost, fetches confirmation data and forwards it to VisitPassConfirmationActivity. The
 * spinner listeners set the two selection indices, and both network calls read them to choose a
 * student and a centre.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.api.BuyMembershipAPI
import com.privotra.primelane.api.MembershipConfirmationAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddStudentDialog
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.VisitPassDetailsDialog

import kotlinx.android.synthetic.main.activity_buy_membership.*

import org.json.JSONObject

class BuyVisitPassActivity : AppCompatActivity() {

    /**
     * Shared by reference with the student spinner's adapter, so it is cleared and refilled in
     * place; a new list would leave the spinner showing old entries.
     */
    val students: ArrayList<Student> = arrayListOf()
    /**
     * Holds only packages that kept at least one visit-pass price after the filter in
     * loadVisitPasses.
     */
    var membershipPackages: ArrayList<MembershipPackage> = arrayListOf()
    /**
     * The adapter is built on this exact list object in onCreate, so it must be changed with clear
     * and add; assigning a new list would leave the adapter on the old one.
     */
    var membershipPackageCosts: ArrayList<MembershipPackageCost> = arrayListOf()
    /**
     * Position in students, set by the student spinner; it stays 0, the first student, until the
     * user picks another.
     */
    var selectedStudentIndex: Int = 0
    /**
     * Position in UserUtils.centres, set by the centre spinner after its first callback; it stays
     * 0 if the user's own centre is not found.
     */
    var selectedCentreIndex: Int = 0
    lateinit var adapter: VisitPassesAdapter
    /**
     * Stays null when the launching intent carries no profile extra; it is read only for the
     * default last name of a new student.
     */
    var profileJson: JSONObject? = null
    /**
     * Created on first use on tablets and reused afterwards, so its listener is attached only
     * once.
     */
    var addStudentDialog: AddStudentDialog? = null

    /*****************************************************************
     * Activity Lifecycle
     *****************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_membership)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // The extra is optional; JSONObject throws JSONException if the text is present but not
        // valid JSON.
        val profileJsonText = intent.getStringExtra(StudentListActivity.PROFILE_JSON)
        if (profileJsonText != null) {
            profileJson = JSONObject(profileJsonText)
        }

        // Binds the list to membershipPackageCosts, which starts empty and is filled by
        // loadVisitPasses.
        adapter = VisitPassesAdapter(this, membershipPackageCosts)
        listView.adapter = adapter

        selectButton.setOnClickListener { selectButtonClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // Runs on every resume, so returning from AddStudentActivity shows the newly added
        // student.
        loadData()
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.buy_visit_pass)
        ActionBarUtils.setupActionBarButton(
            this,
            actionBar,
            R.id.btn_right_1,
            resources.getString(R.string.add_student),
            0
        ) {
            addStudentButtonClicked()
        }
    }

    fun setupPickers() {

        // Adapters are created only on the first call; later calls just notify the student
        // adapter, because it wraps the same students list that loadData refilled.
        if (studentSpinner.spinner.adapter == null) {
            studentSpinner.spinner.setWillSelectSameOption(true)
            studentSpinner.spinner.adapter = MaterialSpinnerAdapter(
                this, studentSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line, students
            )
            studentSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        selectedStudentIndex = position
                    }
                }
        } else {
            (studentSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        }

        // The centre adapter is created once over UserUtils.centres and is not notified on later
        // calls.
        if (centreSpinner.spinner.adapter == null) {
            centreSpinner.spinner.setWillSelectSameOption(true)
            centreSpinner.spinner.adapter = MaterialSpinnerAdapter(
                this, centreSpinner.spinner,
                android.R.layout.simple_dropdown_item_1line, UserUtils.centres
            )
            centreSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // On the first callback, preselect the user's own centre instead
                        if (centreSpinner.isFirstTimeCalled()) {
                            centreSpinner.setFirstTimeCalled(false)
                            // Linear search for the user's centre id; index stays -1 when no
                            // centre matches, and then the selection is left unchanged.
                            val centreID = UserUtils.getUserCentreId(baseContext)
                            var index = -1
                            val centres = UserUtils.centres
                            for (i in centres.indices) {
                                val centre = centres[i]
                                if (centre.id == centreID) {
                                    index = i
                                    break
                                }
                            }
                            if (index > -1) {
                                centreSpinner.spinner.setSelection(index)
                            }
                            // Returns without setting selectedCentreIndex on this first callback,
                            // so the index is recorded only by a later callback.
                            return
                        }
                        selectedCentreIndex = position
                    }
                }
        }
    }

    fun loadData() {

        // Returns at once without a network connection, leaving the students and spinners as they
        // were.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // Students are fetched only after checkCustomerAsStudent calls back; its two result values
        // are ignored, so the fetch runs whatever that check returned.
        BuyMembershipAPI.checkCustomerAsStudent(this) { _, _ ->
            StudentListAPI.fetchStudents(this) { studentList, _, _, _ ->
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    // A null studentList leaves students empty, which shows the no-student
                    // placeholder below.
                    students.clear()
                    if (studentList != null) {
                        students.addAll(studentList)
                    }

                    // Must run after students is refilled, so that the notify or the new adapter
                    // reflects the current list.
                    setupPickers()

                    // With no students, the pickers and passes list are hidden and only the
                    // placeholder shows.
                    if (students.isEmpty()) {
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

    fun loadVisitPasses() {

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // These two guards keep the indexing below from running on an empty list.
        if (students.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first).showSafely(this)
            return
        }

        if (UserUtils.centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available).showSafely(this)
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Resolves the spinner positions to ids; for example, selectedCentreIndex 2 sends the id
        // of UserUtils.centres[2].
        val studentID = students[selectedStudentIndex].id
        val centreID = UserUtils.centres[selectedCentreIndex].id

        BuyMembershipAPI.fetchMembershipPackages(
            this,
            centreID, studentID
        ) { membershipPackages, membershipPackageCosts, exception, error ->

            runOnUiThread {
                progressDialog?.cancelSafely()

                // The error text is checked before the exception; either case returns before the
                // lists are touched, so the previous results stay on screen.
                if (error.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error).showSafely(this)
                    return@runOnUiThread
                }

                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }

                // Example: a package with prices [visit pass, other, visit pass] keeps two prices,
                // and one with no visit-pass price is dropped. The returned objects have their
                // prices replaced in place.
                this.membershipPackages.clear()
                for (mp: MembershipPackage in membershipPackages) {
                    val finalPrices: ArrayList<MembershipPrice> = arrayListOf()
                    for (mpp in mp.prices) {
                        if (mpp.isVisitPass) {
                            finalPrices.add(mpp)
                        }
                    }
                    if (finalPrices.isNotEmpty()) {
                        mp.prices = finalPrices
                        this.membershipPackages.add(mp)
                    }
                }

                // Same filter for costs; this list is the one the adapter shows, so a cost with no
                // visit-pass price never appears.
                this.membershipPackageCosts.clear()
                for (mp: MembershipPackageCost in membershipPackageCosts) {
                    val finalPrices: ArrayList<MembershipPrice> = arrayListOf()
                    for (mpp in mp.prices) {
                        if (mpp.isVisitPass) {
                            finalPrices.add(mpp)
                        }
                    }
                    if (finalPrices.isNotEmpty()) {
                        mp.prices = finalPrices
                        this.membershipPackageCosts.add(mp)
                    }
                }

                // Called only after both lists are rebuilt, so the adapter and the placeholder see
                // the final data.
                invalidateUiAndModel()
            }
        }
    }

    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        // INVISIBLE, unlike GONE, keeps the placeholder's space in the layout when costs exist.
        if (membershipPackageCosts.isEmpty()) {
            noMembershipPlaceholderLayout.visibility = View.VISIBLE
        } else {
            noMembershipPlaceholderLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * The clicked view is not used; every tap reloads the passes for the current selections.
     */
    fun selectButtonClicked(view: View) {
        loadVisitPasses()
    }

    /*****************************************************************
     * Public Methods
     *****************************************************************/
    fun buyVisitPassButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost
    ) {

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Reads the current spinner selections, which may differ from the ones used when the
        // passes were loaded.
        val studentID = students[selectedStudentIndex].id
        val centreID = UserUtils.centres[selectedCentreIndex].id

        BuyMembershipAPI.buyMembershipPackage(
            this, centreID, studentID,
            membershipPackageCost
        ) { b, exception, error ->

            runOnUiThread {
                // One progress dialog spans both the purchase and the confirmation fetch; every
                // exit path cancels it.
                if (error.isNotEmpty()) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, error).showSafely(this)
                    return@runOnUiThread
                }

                // A false result from the purchase is handled the same way as an exception.
                if (exception != null || !b) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }

                // Runs only after a successful purchase. debitOrder and existingMembershipFees are
                // received here but not put into the intent below.
                MembershipConfirmationAPI.fetchMembershipPackageConfirmation(this) {
                        customerProfile, centre, student, billingDetails,
                        debitOrder, membershipPackage, membershipPackageCentre,
                        debitMembershipPackageCosts, upfrontMembershipPackageCosts,
                        debitMembershipPackagePrices, upfrontMembershipPackagePrices, currentMemberships,
                        existingMembershipFees, contractPrefix, currentDd,
                        debitDate, stripePkKey, centreTermsAndConditionsUrl,
                        dsPdfTermsAndConditionsUrl, upfrontPdfTermsAndConditionsUrl, confirmationException, error ->

                    runOnUiThread {

                        progressDialog?.cancelSafely()

                        // This error is the confirmation call's own parameter and shadows the
                        // purchase callback's error.
                        if (error.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, error).showSafely(this)
                            return@runOnUiThread
                        }

                        if (confirmationException != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                                .showSafely(this)
                            return@runOnUiThread
                        }

                        // This local intent shadows the activity's launching intent inside this
                        // block.
                        val intent = Intent(this, VisitPassConfirmationActivity::class.java)
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CUSTOMER_PROFILE,
                            customerProfile
                        )
                        intent.putExtra(VisitPassConfirmationActivity.EXTRA_CENTRE, centre)
                        intent.putExtra(VisitPassConfirmationActivity.EXTRA_STUDENT, student)
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS,
                            billingDetails
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE,
                            membershipPackage
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE,
                            membershipPackageCentre
                        )

                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT,
                            debitMembershipPackageCosts
                        )

                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT,
                            upfrontMembershipPackageCosts
                        )

                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT,
                            debitMembershipPackagePrices
                        )

                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT,
                            upfrontMembershipPackagePrices
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS,
                            currentMemberships
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CONTRACT_PREFIX,
                            contractPrefix
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CURRENT_DD,
                            currentDd
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_DEBIT_DATE,
                            debitDate
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_STRIPE_PK_KEY,
                            stripePkKey
                        )
                        // The debit terms URL goes under EXTRA_TERM_CONDITION, with the upfront
                        // and centre URLs under their own keys.
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_TERM_CONDITION,
                            dsPdfTermsAndConditionsUrl
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION,
                            upfrontPdfTermsAndConditionsUrl
                        )
                        intent.putExtra(
                            VisitPassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION,
                            centreTermsAndConditionsUrl
                        )
                        // This activity stays on the back stack, and it reloads students when it
                        // resumes.
                        startActivity(intent)
                    }
                }
            }
        }
    }

    fun visitPassDetailsButtonClicked(
        view: View,
        membershipPackageCost: MembershipPackageCost
    ) {
        // Shows details for the given cost without any network call.
        VisitPassDetailsDialog(this, membershipPackageCost).showSafely(this)
    }

    fun addStudentButtonClicked() {

        // The default is an empty string when profileJson is null or the lookup gives null.
        var defaultLastName = ""
        profileJson?.let {
            defaultLastName = it.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        }

        // Tablets show a dialog over this screen; other devices open AddStudentActivity.
        if (Utils.isTablet(this)) {
            var dialog = addStudentDialog
            if (dialog == null) {
                dialog = AddStudentDialog(this)
                addStudentDialog = dialog
                dialog.setListener(object : AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(dialog: AddStudentDialog) {
                        // Closing a dialog does not resume the activity, so students are reloaded
                        // here instead of in onResume.
                        loadData()
                    }
                })
            } else {
                // On reuse, the last name is passed to the dialog's fragment before refresh is
                // called.
                dialog.addStudentFragment.defaultLastName = defaultLastName
                addStudentDialog!!.refresh()
            }
            // Set in both branches, so a new dialog also gets the current default last name.
            addStudentDialog!!.defaultLastName = defaultLastName
            addStudentDialog!!.showSafely(this)

        } else {
            // Passes the default last name as an extra; the student list updates when this
            // activity resumes.
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, defaultLastName)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_up_in_animation,
                R.anim.slide_up_out_animation
            )
        }
    }
}
