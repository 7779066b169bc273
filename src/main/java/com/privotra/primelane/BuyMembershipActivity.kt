/*
 * Lets the customer pick one of their students and a centre, list the membership packages for that
 * pair, and start buying one. onResume calls loadData, which runs the customer-as-student check
 * and then fetches students. It then fills the shared students list and the spinners, and switches
 * between the pickers and a no-student placeholder. The select button runs loadMembershipPackages,
 * which keeps only non-visit-pass prices and remembers which student and centre index the list was
 * loaded for. Buying posts the purchase for that remembered pair, then fetches confirmation data
 * and passes it all as extras to MembershipConfirmationActivity. Every network callback goes back
 * through runOnUiThread before it touches the views or the lists.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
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
import com.privotra.primelane.utils.toInt
import com.privotra.primelane.views.AddStudentDialog
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.MembershipPackageDetailsDialog
import com.privotra.primelane.views.RoundThemeButton
import org.json.JSONObject

class BuyMembershipActivity : AppCompatActivity() {
    /**
     * Set in onCreate. It wraps membershipPackageCosts itself, so refilling that list in place and
     * calling notifyDataSetChanged is enough to update the ListView.
     */
    lateinit var adapter: MembershipPackagesAdapter
    /**
     * Created on the first add-student click on a tablet and reused for every later click.
     */
    var addStudentDialog: AddStudentDialog? = null
    /**
     * Stays null when the PROFILE_JSON extra is missing; the default last name is then empty.
     */
    var profileJson: JSONObject? = null
    /**
     * Index into UserUtils.centres. It stays 0 until the centre spinner reports a selection after
     * its first callback.
     */
    var selectedCentreIndex: Int = 0
    /**
     * Index into students, set on each student spinner selection; loadData does not reset it.
     */
    var selectedStudentIndex: Int = 0
    val students: ArrayList<Student> = arrayListOf()
    /**
     * Filled by the same non-visit-pass rule as membershipPackageCosts; the list view reads only
     * membershipPackageCosts.
     */
    var membershipPackages: ArrayList<MembershipPackage> = arrayListOf()
    var membershipPackageCosts: ArrayList<MembershipPackageCost> = arrayListOf()
    // The student and centre the listed packages were loaded for.
    private var loadedStudent: Student? = null
    /**
     * The purchase uses these instead of the live spinner indices. Moving a spinner without
     * pressing select again therefore does not change which student or centre is bought for.
     */
    private var loadedCentreIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_membership)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        val profileJsonStr = intent.getStringExtra(StudentListActivity.PROFILE_JSON)
        // A missing extra leaves profileJson null; a malformed string makes the JSONObject
        // constructor throw.
        if (profileJsonStr != null)
            profileJson = JSONObject(profileJsonStr)
        // setup adapter
        adapter = MembershipPackagesAdapter(this, membershipPackageCosts)
        findViewById<ListView>(R.id.listView).adapter = adapter
        // button listeners
        findViewById<RoundThemeButton>(R.id.selectButton).setOnClickListener{selectButtonClicked(it)}
    }

    /**
     * Reloads students each time the activity returns to the foreground, for example after
     * AddStudentActivity closes, so a newly added student appears.
     */
    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        loadData()
    }

    fun setupActionBar() {
        val actionBarView = ActionBarUtils.setupActionBar(this,R.string.buy_membership)
        // setup button 1
        val btn1Text = resources.getString(R.string.add_student)
        // The right action-bar button opens the add-student flow.
        ActionBarUtils.setupActionBarButton(this, actionBarView,R.id.btn_right_1, btn1Text, 0, { addStudentButtonClicked() })
    }

    /**
     * Called after every student load. The first call attaches adapters and listeners. Later calls
     * only notify the student adapter, which shows the same students list that loadData refills in
     * place. The centre adapter is not refreshed on later calls.
     */
    fun setupPickers() {
        if (findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter == null) {
            findViewById<LabelSpinner>(R.id.studentSpinner).spinner.setWillSelectSameOption(true)
            findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter = MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.studentSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                students
            )
            findViewById<LabelSpinner>(R.id.studentSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // Only records the position; packages are not reloaded until the select button
                    // is pressed.
                    selectedStudentIndex = pos
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })
        } else {
            (findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        }
        if (findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter == null) {
            findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setWillSelectSameOption(true)
            findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                UserUtils.centres
            )
            findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // The first callback does not record its position; instead it moves the
                    // spinner to the user's own centre. The callback that follows records that
                    // index. Example: centre ids [A, B, C] and user centre C give setSelection(2),
                    // and then selectedCentreIndex = 2. If the user's centre is not in the list,
                    // index is -1 and selectedCentreIndex stays 0.
                    if (findViewById<LabelSpinner>(R.id.centreSpinner).isFirstTimeCalled) {
                        // first call preselects the user's own centre
                        findViewById<LabelSpinner>(R.id.centreSpinner).isFirstTimeCalled = false
                        val userCentre = UserUtils.getUserCentreId(baseContext)
                        val index = UserUtils.centres.indexOfFirst { it.id == userCentre }
                        if (index > -1) {
                            findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setSelection(index)
                        }
                    } else {
                        selectedCentreIndex = pos
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })
        }
    }

    /**
     * Two chained calls. The result of checkCustomerAsStudent (e, errMsg) is ignored, and
     * fetchStudents always runs after it. The progress dialog is closed only in the inner
     * callback, on success and error alike.
     */
    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        BuyMembershipAPI.checkCustomerAsStudent(this, { e, errMsg ->
            StudentListAPI.fetchStudents(this, { _students, billingDetails, err2, errorMessage ->
                runOnUiThread({
                    if (dialog != null) cancelSafely(dialog)
                    // A non-empty message takes priority over the error object. On either error
                    // the previous students list and view visibility stay as they were.
                    if (errorMessage.isNotEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                        return@runOnUiThread
                    } else if (err2 != null) {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                        return@runOnUiThread
                    }
                    // Cleared and refilled in place because the student spinner adapter holds this
                    // same list; a null result leaves it empty.
                    students.clear()
                    if (_students != null)
                        students.addAll(_students)
                    setupPickers()
                    // With no students, the pickers and package list are hidden and only the
                    // add-student placeholder shows.
                    if (students.isEmpty()) {
                        findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.GONE
                        findViewById<ListView>(R.id.listView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.noStudentPlaceholderLayout).visibility = View.VISIBLE
                    } else  {
                        findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.VISIBLE
                        findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.noStudentPlaceholderLayout).visibility = View.GONE
                    }
                })
             })
        })
    }

    /**
     * Guards run in order: network, then students, then centres. Each one that fails returns
     * before any progress dialog is shown.
     */
    fun loadMembershipPackages() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        if (students.isEmpty()) {
            // no student
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first), this)
            return
        }
        if (UserUtils.centres.isEmpty()) {
            // no centre
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available), this)
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // Student and centre index are captured before the async call, so the pair stored on
        // success matches the request even if a spinner moves meanwhile.
        val studentId = students[selectedStudentIndex].id
        val centreId = UserUtils.centres[selectedCentreIndex].id
        val student = students[selectedStudentIndex]
        val centreIndex = selectedCentreIndex
        BuyMembershipAPI.fetchMembershipPackages(this, centreId, studentId, { memPkgs, memPkgCosts, err, err2 ->
            runOnUiThread({
                if (dialog != null) cancelSafely(dialog)
                if (err2.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, err2), this)
                    return@runOnUiThread
                } else if (err != null) {
                    // some error occurred
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    return@runOnUiThread
                }
                // Each package keeps only prices whose isVisitPass is false, and a package left
                // with none is dropped. Example: prices [monthly (not visit pass), ten-visit
                // (visit pass)] become [monthly], while a package with only visit passes is
                // omitted. The returned objects' prices are replaced directly.
                membershipPackages.clear()
                for (memPkg in memPkgs) {
                    val visitPriceList = arrayListOf<MembershipPrice>()
                    for (memPrice in memPkg.prices) {
                        if (!memPrice.isVisitPass)
                            visitPriceList.add(memPrice)
                    }
                    if (visitPriceList.isNotEmpty()) {
                        memPkg.prices = visitPriceList
                        membershipPackages.add(memPkg)
                    }
                }
                // Same rule for the costs, which are what the list view shows.
                membershipPackageCosts.clear()
                for (memPkgCost in memPkgCosts) {
                    val visitPriceList = arrayListOf<MembershipPrice>()
                    for (memPrice in memPkgCost.prices) {
                        if (!memPrice.isVisitPass)
                            visitPriceList.add(memPrice)
                    }
                    if (visitPriceList.isNotEmpty()) {
                        memPkgCost.prices = visitPriceList
                        membershipPackageCosts.add(memPkgCost)
                    }
                }
                // Recorded only on success; an error keeps the earlier pair and list.
                loadedStudent = student
                loadedCentreIndex = centreIndex
                invalidateUiAndModel()
            })
        })
    }

    /**
     * The placeholder is VISIBLE when no costs remain and INVISIBLE otherwise, so it keeps its
     * layout space.
     */
    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        if (membershipPackageCosts.isEmpty()) {
            findViewById<LinearLayout>(R.id.noMembershipPlaceholderLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.noMembershipPlaceholderLayout).visibility = View.INVISIBLE
        }
    }

    fun selectButtonClicked(view: View) {
        loadMembershipPackages()
    }

    /**
     * The student is loadedStudent, or the current spinner student if no packages have been loaded
     * yet. The centre always comes from loadedCentreIndex, which is 0 before any load. One
     * progress dialog stays open through the purchase and the confirmation fetch, and is closed on
     * every error path or before the next activity starts.
     */
    fun buyMembershipPackageButtonClicked(view: View, memPkgCost: MembershipPackageCost) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        val studentId = (loadedStudent ?: students[selectedStudentIndex]).id
        val centreId = UserUtils.centres[loadedCentreIndex].id
        BuyMembershipAPI.buyMembershipPackage(this, centreId, studentId, memPkgCost, { done, err, err2 ->
            runOnUiThread {
                if (err2.isNotEmpty()) {
                    if (dialog != null) cancelSafely(dialog)
                    showSafely(DialogUtils.makeAlertDialog(this, err2), this)
                    return@runOnUiThread
                } else if (err != null || !done) {
                    if (dialog != null) cancelSafely(dialog)
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    return@runOnUiThread
                } else {
                    // No student or centre is passed here; each value returned is forwarded
                    // unchanged as an extra below.
                    MembershipConfirmationAPI.fetchMembershipPackageConfirmation(this, { customerProfile, centre, student, customerBillingDetails, isBillingDetailsEditable, membershipPackage, membershipPackageCentre,
                                debitMembershipPackageCosts, upfrontMembershipPackageCosts, debitMembershipPackagePrices, upfrontMembershipPackagePrices, currentMemberships,
                                existingMembershipFees, contractPrefix, currentDD, debitDate, stripePkKey, centreTermsAndConditionsUrl, membershipPackageDsPdfUrl, membershipPackageUpfrontPdfUrl,
                                err, errorMessage ->
                        runOnUiThread {
                            if (dialog != null) cancelSafely(dialog)
                            // A non-empty message takes priority over the error object, as in
                            // loadData.
                            if (errorMessage.isNotEmpty()) {
                                showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                                return@runOnUiThread
                            }
                            if (err != null) {
                                // some error occurred
                                showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                                return@runOnUiThread
                            }
                            // start confirmation page/activity
                            val intent = Intent(this, MembershipConfirmationActivity::class.java)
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
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_CURRENT_DD, currentDD)
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE, debitDate)
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePkKey)
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_TERM_CONDITION, membershipPackageDsPdfUrl)
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, membershipPackageUpfrontPdfUrl)
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermsAndConditionsUrl)
                            // The nullable flag is sent as an Int: -1 marks null, otherwise it is
                            // the value's toInt() result.
                            intent.putExtra(MembershipConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, if (isBillingDetailsEditable == null) -1 else isBillingDetailsEditable.toInt())
                            startActivity(intent)
                        }
                    })
                }
            }
        })
    }

    /**
     * Shows the chosen cost in a dialog; nothing is loaded or bought.
     */
    fun membershipPackageDetailsButtonClicked(view: View, memPkgCost: MembershipPackageCost) {
        showSafely(MembershipPackageDetailsDialog(this, memPkgCost), this)
    }

    /**
     * The default last name comes from the profile's LAST_NAME field, or is empty when there is no
     * profile. Tablets use a reusable dialog; other devices open AddStudentActivity.
     */
    fun addStudentButtonClicked() {
        var lastName = ""
        if (profileJson != null) {
            lastName = profileJson!!.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        }
        if (Utils.isTablet(this)) {
            // tablet
            if (addStudentDialog == null) {
                // On the first creation, cancelling the dialog reloads students, so the spinner
                // reflects any student added in it.
                addStudentDialog = AddStudentDialog(this)
                addStudentDialog!!.setListener(object : AddStudentDialog.AddStudentDialogListener {
                    override fun onCancel(dialog: AddStudentDialog) {
                        loadData()
                    }
                })
            } else {
                // On a reused dialog, the last name is pushed into its fragment and the dialog is
                // refreshed before it is shown again.
                addStudentDialog!!.getAddStudentFragment().setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }
            // Runs for both new and reused dialogs, right before showing.
            addStudentDialog!!.setDefaultLastName(lastName)
            showSafely(addStudentDialog!!, this)
        } else {
            // On phones, the students are reloaded by onResume when this activity comes back to
            // the front.
            val intent: Intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)

        }
    }
}
