/*
 * Shows the bookings of a customer or relative in a list and lets them change a class or suspend a
 * class or membership. onCreate builds one ManageBookingsViewModel and hands it to
 * ManageBookingsAdapter, so both read the same items, then loadData fetches bookings, memberships
 * and suspension reasons. Every API callback hops to the UI thread and closes its progress dialog.
 * It then shows the server notice, else a generic error, else feeds the returned lists into
 * viewModel.loadData, and finally calls updateUI. The suspend buttons open
 * ManageBookingSuspendClassDialog, which calls back into onClassSuspensionConfirmed or
 * onMembershipSuspensionConfirmed with the chosen dates, reason and note.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.api.ChangeClassAPI
import com.privotra.primelane.api.ManageBookingsAPI
import com.privotra.primelane.models.ClassSuspensionReason
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.CannotAttendClassDialog
import com.privotra.primelane.views.ManageBookingSuspendClassDialog
import com.privotra.primelane.views.ManageBookingsAdapter

import java.io.IOException

class ManageBookingsActivity : AppCompatActivity(), ExpandableListView.OnChildClickListener {
    /**
     * Both lateinit fields are assigned in onCreate; any method reached before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ManageBookingsAdapter
    lateinit var viewModel: ManageBookingsViewModel

    // Cannot attend class pop up
    var cannotAttendClassDialog: CannotAttendClassDialog? = null

    /**
     * Intent extra keys; of these, only EXTRA_USER_TYPE and EXTRA_FROM_SIDEBAR are read in this
     * class.
     */
    companion object {
        val EXTRA_IS_STAFF = "EXTRA_IS_STAFF"
        val EXTRA_FROM_SIDEBAR = "EXTRA_FROM_SIDEBAR"
        val EXTRA_IS_END_BOOKING = "EXTRA_IS_END_BOOKING"
        val EXTRA_USER_TYPE = "EXTRA_WHO_ACCESSING"
    }

    // Create this activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_booking)

        // The view model must exist before the adapter, which is built from it on the next
        // statement.
        viewModel = ManageBookingsViewModel(this)

        // List view & its adapter
        adapter = ManageBookingsAdapter(this, viewModel)

        findViewById<RecyclerView>(R.id.listView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listView).adapter = adapter

        // loadData only starts an asynchronous fetch, so the updateUI call below runs with the
        // view model's current items. The fetch callback calls updateUI again once results arrive.
        loadData()
        setupActionBar()
        updateUI()
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.manage_my_account)
    }

    // Load data
    fun loadData() {
        // With no network this returns before the progress dialog is shown and before userType and
        // fromSidebar are read, so those keep their previous values.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // Give each centre only the areas that belong to it
        for (centre in UserUtils.centres) {
            // Clearing first keeps repeated loads from duplicating areas. For example, a centre
            // with id 3 keeps only the entries of UserUtils.centreAreas whose centreId is 3.
            centre.areas.clear()
            centre.areas.addAll(
                UserUtils.centreAreas.filter { it.centreId == centre.id }
            )
        }

        // Not cancelable; it is cancelled once the bookings callback returns
        val progressDialog =
            DialogUtils.showProgressDialogSafely(this@ManageBookingsActivity, "", "", true, false)
        // A missing extra falls back to CUSTOMER_USER, and a missing sidebar flag falls back to
        // true.
        viewModel.userType = intent.getIntExtra(
            EXTRA_USER_TYPE,
            UserUtils.CUSTOMER_USER
        )
        viewModel.fromSidebar =
            intent.getBooleanExtra(EXTRA_FROM_SIDEBAR, true)
        //
        if (viewModel.userType == UserUtils.STAFF_USER
            || viewModel.userType == UserUtils.ADMIN_USER)
        {
            // Staff and admin users load nothing here
            if (progressDialog != null) {
                progressDialog.cancelSafely()
            }
        }
        else  if (viewModel.userType == UserUtils.CUSTOMER_USER
            ||viewModel.userType == UserUtils.RELATIVE_USER
            ) {

            // Determine if this is a customer's relative or the customer

            if (viewModel.userType == UserUtils.CUSTOMER_USER){
                ApiUtils.getProfileId(
                    this
                )
            }
            else  if (viewModel.userType == UserUtils.RELATIVE_USER)
            {
                // The relative's profile is looked up at the top level of the saved data first,
                // then under "success" when the top-level "profile" is absent.
                val jsonData = UserUtils.getSavedUserData(
                    this
                )
                var usrData = jsonData?.optJSONObject("profile")
                if (usrData == null){
                    usrData = jsonData?.optJSONObject("success")
                    usrData = usrData?.optJSONObject("profile")
                }

                usrData?.optString(
                    "customer_id", "0", "0"
                )
            }

            // The callback hands back three lists, an optional IOException and a notice string;
            // the UI work is wrapped in runOnUiThread.
            ManageBookingsAPI.fetchAllDetails(
                this
            ) {

                    classBookings: ArrayList<StudentDirectDebitSummary>,
                    membershipBookings: ArrayList<MembershipSummary>,
                    reasons: ArrayList<ClassSuspensionReason>,
                    exception: IOException?,
                    notice: String,
                ->

                runOnUiThread {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }

                    // The notice takes precedence over the exception. If the server sends a notice
                    // and an exception is also set, only the notice alert is shown, and the lists
                    // are loaded only when both are absent.
                    if (notice.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, notice).showSafely(this)
                    } else if (exception != null) {
                        val dialog =
                            DialogUtils.makeAlertDialog(
                                this,
                                R.string.alert_error_occurred
                            )

                        dialog.showSafely(this)
                    } else {

                        viewModel.loadData(
                            classBookings, membershipBookings, reasons
                        )
                    }

                    // Runs in all three outcomes, so after an error the placeholder reflects
                    // whatever items the view model already held.
                    updateUI()
                }
            }
        }
        else {
            if (progressDialog != null) {
                progressDialog.cancelSafely()
            }
        }
    }

    // Update the UI depending the current data state
    fun updateUI() {
        // Notify the adapter
        adapter.notifyDataSetChanged()

        // Show or not the placeholder
        findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
            if (viewModel.items.isEmpty()){
                View.VISIBLE
            }
            else{
                View.GONE
            }
    }

    //Change class button clicked in the manage activity
    fun changeClassButtonClicked(
        classBooking: StudentDirectDebitSummary,
        index: Int,
    )
    {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        // Passes true as the last argument where loadData passes false.
        val progressDialog =
            DialogUtils.showProgressDialogSafely(
                this,
                "",
                "",
                true,
                true
            )
        // The booking's student, centre, program, class header, payment option and id are sent as
        // the change criteria; the first callback value is ignored.
        ChangeClassAPI.setCriteriaToChangeClass(
            this,
            classBooking.studentId,
            classBooking.centreId,
            classBooking.programId,
            classBooking.classHeaderId,
            classBooking.paymentOption,
            classBooking.id,
        ) { _, e, notice ->
            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                }
                // Same precedence as loadData: notice, then exception, and only a clean result
                // opens ChangeClassActivity.
                if (notice.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, notice).showSafely(this)
                }
                else if (e != null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                }
                else
                {
                    val intent =
                        Intent(this, ChangeClassActivity::class.java)
                    // The whole booking goes to the next screen under EXTRA_CLASS_BOOKING.
                    intent.putExtra(ChangeClassActivity.EXTRA_CLASS_BOOKING, classBooking)
                    startActivity(intent)
                }
            }
        }
    }


    // Suspend class button is clicked
    fun suspendClassButtonClicked(booking: StudentDirectDebitSummary) {
        // Built with the reasons from the last successful load, so before any load it gets
        // whatever list the view model starts with.
        val suspendClassPopup = ManageBookingSuspendClassDialog(this, viewModel.suspensionReasons)
        // Only classBooking is set here; suspendMembershipButtonClicked sets membershipBooking on
        // the same dialog class instead.
        suspendClassPopup.classBooking = booking
        suspendClassPopup.showSafely(this)
    }

    // Suspend membership button is clicked
    fun suspendMembershipButtonClicked(booking: MembershipSummary) {
        val suspendClassPopup = ManageBookingSuspendClassDialog(this, viewModel.suspensionReasons)
        suspendClassPopup.membershipBooking = booking
        suspendClassPopup.showSafely(this)
    }

    // On suspension class confirmed
    fun onClassSuspensionConfirmed(
        suspendClassPopup: ManageBookingSuspendClassDialog,
        booking: StudentDirectDebitSummary,
        startDate: String,
        endDate: String,
        reason: String,
        note: String,
    ) {
        // Without a network this returns with no alert from this method and the popup stays open.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The callback returns the full refreshed lists, which replace the view model's data on
        // success.
        ManageBookingsAPI.suspendDebitClass(
            this,
            startDate,
            endDate,
            reason,
            note,
            booking
        ) {

                classBookings: ArrayList<StudentDirectDebitSummary>,
                membershipBookings: ArrayList<MembershipSummary>,
                reasons: ArrayList<ClassSuspensionReason>,
                exception: IOException?,
                notice: String,
            ->

            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                }

                // Notice first, then exception, then success, matching the other callbacks.
                if (notice.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, notice).showSafely(this)
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                } else {
                    viewModel.loadData(classBookings, membershipBookings, reasons)

                    // The popup is dismissed only on success, so after a notice or error the user
                    // stays in it and can retry.
                    suspendClassPopup.dismiss()
                }
                updateUI()
            }

        }

    }

    // On suspension membership confirmed
    fun onMembershipSuspensionConfirmed(
        suspendClassPopup: ManageBookingSuspendClassDialog,
        booking: MembershipSummary,
        startDate: String,
        endDate: String,
        reason: String,
        note: String,
    ) {
        // Mirrors onClassSuspensionConfirmed, with MembershipSummary in place of the class
        // booking.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // Returns the same three lists as suspendDebitClass, so success reloads every booking, not
        // just memberships.
        ManageBookingsAPI.suspendMembership(this, startDate, endDate, reason, note, booking)
        { classBookings: ArrayList<StudentDirectDebitSummary>,
          membershipBookings: ArrayList<MembershipSummary>,
          reasons: ArrayList<ClassSuspensionReason>,
          exception: IOException?,
          notice: String,
          ->

            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                }

                if (notice.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, notice).showSafely(this)
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                } else {

                    viewModel.loadData(classBookings, membershipBookings, reasons)

                    // Closed only after the view model has the new data; failures keep it open.
                    suspendClassPopup.dismiss()
                }
                // Refreshes the list and placeholder whatever the outcome.
                updateUI()
            }

        }

    }

    //onChild click not performed
    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?, groupPosition: Int,
        childPosition: Int, id: Long,
    ): Boolean {
        // Returning true marks every child click as handled while doing nothing with it.
        return true
    }
}
