/*
 * Lists the signed-in user's class and membership bookings and lets them change a class or suspend
 * a class or membership. onCreate wires a ManageBookingsViewModel and a ManageBookingsAdapter to
 * the RecyclerView, then loadData fetches bookings through ManageBookingsAPI and hands them to the
 * view model. The button handlers call ManageBookingsAPI or ChangeClassAPI. Their callbacks post
 * their work with runOnUiThread, show an alert on failure, and on success either reload the view
 * model and call updateUI or open another screen. The view model is the shared state: it holds the
 * booking lists and the suspension reasons that the suspend dialogs reuse.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.adapters.ManageBookingsAdapter
import com.privotra.activeworld_dev.api.ChangeClassAPI
import com.privotra.activeworld_dev.api.ManageBookingsAPI
import com.privotra.activeworld_dev.dialogs.CannotAttendClassDialog
import com.privotra.activeworld_dev.dialogs.ManageBookingSuspendClassDialog
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.primelane.R
import org.json.JSONObject

/**
 * The screen is also an expandable-list child click listener, but its onChildClick only reports
 * each click as handled.
 */
class ManageBookingsActivity : AppCompatActivity(), ExpandableListView.OnChildClickListener {
    companion object {
        /**
         * The key string differs from the constant name. loadData reads it as an int user type and
         * falls back to UserUtils.CUSTOMER_USER when the extra is absent.
         */
        val EXTRA_USER_TYPE = "EXTRA_WHO_ACCESSING"
        val EXTRA_IS_STAFF = "EXTRA_IS_STAFF"
        /**
         * Read by loadData as a boolean into viewModel.fromSidebar, defaulting to true.
         */
        val EXTRA_FROM_SIDEBAR = "EXTRA_FROM_SIDEBAR"
        val EXTRA_IS_END_BOOKING = "EXTRA_IS_END_BOOKING"
    }

    //Adapter
    lateinit var adapter: ManageBookingsAdapter

    //View model
    lateinit var viewModel: ManageBookingsViewModel

    //Dialogs
    var cannotAttendClassDialog: CannotAttendClassDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_booking)

        // Apply edge-to-edge insets so content is inset off the display areas
        ViewUtils.applyEdgeToEdgeInsets(this)

        // The view model must exist before the adapter, because the adapter takes it in its
        // constructor.
        viewModel = ManageBookingsViewModel(this)
        adapter = ManageBookingsAdapter(this, viewModel)
        findViewById<RecyclerView>(R.id.listView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        // loadData may return early with no network or finish asynchronously. The updateUI call
        // below therefore first draws whatever the view model holds, which shows the placeholder
        // when both lists are empty. The fetch callback then redraws when data arrives.
        loadData()
        setupActionBar()
        updateUI()

        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.manage_my_account)
    }

    /**
     * Only customer and relative users trigger a fetch. Staff, admin and any other user type just
     * close the progress dialog, leaving the lists as they were.
     */
    fun loadData() {
        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        //Assign areas for each retrieved centres
        for (centre in UserUtils.centres) {
            if (centre.areas.isEmpty()) {
                centre.areas.addAll(UserUtils.centreAreas.filter { it.centreId == centre.id })
            }
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(context, "", "", true, false)


        viewModel.userType =
            intent.getIntExtra(EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        viewModel.fromSidebar = intent.getBooleanExtra(EXTRA_FROM_SIDEBAR, true)

        // The user type comes from the launching intent, so a screen opened without the extra is
        // treated as a customer.
        when (viewModel.userType) {
            UserUtils.STAFF_USER, UserUtils.ADMIN_USER -> {
                progressDialog?.cancelSafely()
            }

            UserUtils.CUSTOMER_USER, UserUtils.RELATIVE_USER -> {
                when (viewModel.userType) {
                    UserUtils.CUSTOMER_USER -> {
                        ApiUtils.getProfileId(context)
                    }

                    UserUtils.RELATIVE_USER -> {
                        val userData = UserUtils.getSavedUserData(context)
                        val profile: JSONObject? = userData?.optJSONObject("profile")
                            ?: userData?.optJSONObject("success")
                                ?.optJSONObject("profile")

                        profile?.optString("customer_id", "0", "0")
                    }
                }

                // The callback delivers class bookings, membership bookings and suspension reasons
                // together with either an exception or an error message, and its UI work is posted
                // to the main thread.
                ManageBookingsAPI.fetchAllDetails(context) { classBookings, membershipBookings, suspensionReasons, exception, errorMessage ->
                    runOnUiThread {
                        progressDialog?.cancelSafely()

                        // A non-empty server message takes precedence over an exception. The view
                        // model is replaced only when neither is present, so a failed fetch keeps
                        // the previous lists.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage)
                                .showSafely(this)
                        } else if (exception != null) {
                            DialogUtils.makeAlertDialog(
                                this,
                                R.string.alert_error_occurred
                            ).showSafely(this)
                        } else {
                            viewModel.loadData(
                                classBookings,
                                membershipBookings,
                                suspensionReasons
                            )
                        }

                        // Runs on success and failure alike, so the placeholder and list
                        // visibility always match the view model after a fetch.
                        updateUI()
                    }
                }


            }

            else -> {
                progressDialog?.cancelSafely()
            }
        }
    }

    /**
     * For example, with no class bookings and two memberships the placeholder is hidden and the
     * list is shown. With both lists empty, the placeholder is shown and the list hidden.
     */
    fun updateUI() {

        adapter.notifyDataSetChanged()

        findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(
            viewModel.classBookings.isNotEmpty() || viewModel.membershipBookings.isNotEmpty()
        )
        // Reads the visibility just set on the placeholder, so it must stay after the setHidden
        // call above and keeps the list as its exact opposite.
        findViewById<RecyclerView>(R.id.listView).setHidden(!findViewById<LinearLayout>(R.id.placeholderLayout).isHidden)
    }

    /**
     * Sends the booking's student, centre, program, class header, payment option and id to
     * ChangeClassAPI. Only when that call succeeds does it open ChangeClassActivity with the
     * booking as an extra. The index parameter is not read here.
     */
    fun changeClassButtonClicked(
        classBooking: StudentDirectDebitSummary,
        index: Int
    ) {
        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        val progressDialog =
            DialogUtils.showProgressDialogSafely(context, "", "", true, true)

        ChangeClassAPI.setCriteriaToChangeClass(
            context,
            classBooking.studentId,
            classBooking.centreId,
            classBooking.programId,
            classBooking.classHeaderId,
            classBooking.paymentOption,
            classBooking.id
        ) { _, exception, errorMessage ->
            runOnUiThread {
                progressDialog?.dismissSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage)
                        .showSafely(this)
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                } else {
                    // The API's result value is ignored; only the booking passed in travels to the
                    // next screen.
                    val intent = Intent(this, ChangeClassActivity::class.java)
                    intent.putExtra(
                        ChangeClassActivity.EXTRA_CLASS_BOOKING,
                        classBooking
                    )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * No request is made; the user is only told to contact their centre or the website.
     */
    fun cancellationButtonClicked() {
        DialogUtils.makeAlertDialog(
            this,
            "Please contact your centre or visit the website for further information about cancellations.",
            "Cancel"
        ).showSafely(this)
    }

    /**
     * Unlike the confirm handlers, this neither checks the network nor shows a progress dialog
     * before calling the API.
     */
    fun suspendClassButtonClicked(booking: StudentDirectDebitSummary) {
        ManageBookingsAPI.fetchSuspensionDataForClass(
            this,
            booking
        ) { summary, exception, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                } else if (exception != null || summary == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }
                val suspendClassDialog = ManageBookingSuspendClassDialog(
                    this,
                    viewModel.suspensionReasons
                )
                // The dialog gets the fetched summary rather than the booking passed in, along
                // with the suspension reasons cached by the last successful load.
                suspendClassDialog.classBooking = summary
                suspendClassDialog.showSafely(this)
            }
        }
    }

    /**
     * The fetched result is discarded. Only an error message or an exception stops the dialog,
     * which then receives the original membership booking.
     */
    fun suspendMembershipButtonClicked(booking: MembershipSummary) {
        ManageBookingsAPI.fetchSuspensionDataForMembership(
            this,
            booking
        ) { _, exception, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }
                val suspendClassDialog = ManageBookingSuspendClassDialog(
                    this,
                    viewModel.suspensionReasons
                )
                suspendClassDialog.membershipBooking = booking
                suspendClassDialog.showSafely(this)
            }
        }
    }

    /**
     * Called with the values entered in the suspend dialog. The API replies with fresh booking
     * lists and reasons, which replace the view model's contents.
     */
    fun onClassSuspensionConfirmed(
        suspendClassPopup: ManageBookingSuspendClassDialog,
        booking: StudentDirectDebitSummary,
        startDate: String,
        endDate: String,
        reason: String,
        note: String
    ) {
        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        val progressDialog =
            DialogUtils.showProgressDialogSafely(context, "", "", true, true)

        ManageBookingsAPI.suspendDebitClass(
            context,
            startDate,
            endDate,
            reason,
            note,
            booking
        ) { classBookings, membershipBookings, suspensionReasons, exception, errorMessage ->
            runOnUiThread {

                progressDialog?.dismissSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                } else {
                    viewModel.loadData(classBookings, membershipBookings, suspensionReasons)
                    // The popup is dismissed only on success, so after an error it stays open with
                    // the user's input for another try.
                    suspendClassPopup.dismissSafely()
                }

                updateUI()
            }
        }
    }

    /**
     * Mirrors onClassSuspensionConfirmed but calls suspendMembership with a MembershipSummary.
     */
    fun onMembershipSuspensionConfirmed(
        suspendClassPopup: ManageBookingSuspendClassDialog,
        booking: MembershipSummary,
        startDate: String,
        endDate: String,
        reason: String,
        note: String
    ) {
        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        val progressDialog =
            DialogUtils.showProgressDialogSafely(context, "", "", true, true)

        ManageBookingsAPI.suspendMembership(
            context,
            startDate,
            endDate,
            reason,
            note,
            booking
        ) { classBookings, membershipBookings, suspensionReasons, exception, errorMessage ->
            runOnUiThread {

                progressDialog?.dismissSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                } else {
                    viewModel.loadData(classBookings, membershipBookings, suspensionReasons)
                    // As with classes, the popup stays open when the request fails.
                    suspendClassPopup.dismissSafely()
                }

                updateUI()
            }
        }
    }

    /**
     * Returning true marks the click as consumed; no other action is taken.
     */
    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        return true
    }
}
