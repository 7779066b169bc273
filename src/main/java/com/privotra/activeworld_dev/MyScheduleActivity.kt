/*
 * Shows the user's class schedule in an expandable list, loading it from the instructor or the
 * customer schedule API depending on the user type passed in the launching intent. Each fetch
 * result goes into the view model, and updateUI then redraws the adapter and toggles the empty
 * placeholder. The user type must be read, which happens in loadData, before setupActionBar and
 * onChildClick run, because both branch on it. The adapter calls back into the cannot-attend,
 * book-makeup and cancel-makeup handlers, and the last of these refetches the schedule so the list
 * reflects the cancellation.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.ExpandableMyScheduleAdapter
import com.privotra.activeworld_dev.api.CustomerScheduleAPI
import com.privotra.activeworld_dev.api.InstructorScheduleAPI
import com.privotra.activeworld_dev.dialogs.CannotAttendClassDialog
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class MyScheduleActivity : AppCompatActivity(), ExpandableListView.OnChildClickListener {
    companion object {
        val EXTRA_IS_STAFF: String = "EXTRA_IS_STAFF"
        val EXTRA_FROM_SIDEBAR: String = "EXTRA_FROM_SIDEBAR"
        val EXTRA_IS_END_BOOKING: String = "EXTRA_IS_END_BOOKING"

        val EXTRA_USER_TYPE: String = "EXTRA_WHO_ACCESSING"
    }

    lateinit var viewModel: MyScheduleViewModel
    lateinit var adapter: ExpandableMyScheduleAdapter
    var cannotAttendClassDialog: CannotAttendClassDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_schedule)
        ViewUtils.applyEdgeToEdgeInsets(this)

        viewModel = MyScheduleViewModel(this)
        adapter = ExpandableMyScheduleAdapter(this, viewModel)

        findViewById<ExpandableListView>(R.id.listView).setAdapter(adapter)
        findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(this)

        // loadData has to run before setupActionBar because it is what sets viewModel.userType,
        // which setupActionBar checks to decide on the old-classes button.
        loadData()
        setupActionBar()
        updateUI()
        // Set the status bar color for this activity
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.my_schedule)
        // Letting the right button wrap its content lets the longer old/new classes label fit
        // instead of using the default fixed width.
        actionBar.customView.findViewById<Button>(R.id.btn_right_1).layoutParams.width =
            FrameLayout.LayoutParams.WRAP_CONTENT

        // Relatives get no old-classes toggle, so for them isOldClassesShown keeps whatever value
        // the view model starts with.
        if (viewModel.userType != UserUtils.RELATIVE_USER)
            ActionBarUtils.setupActionBarButton(
                this, actionBar,
                R.id.btn_right_1, getString(R.string.show_old_classes),
                0
            ) { showOldClassesButtonClicked(it as Button) }
    }

    fun loadData() {
        // The user type defaults to customer when the extra is missing, and fromSidebar defaults
        // to true.
        viewModel.userType =
            intent.getIntExtra(EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        viewModel.fromSidebar = intent.getBooleanExtra(EXTRA_FROM_SIDEBAR, true)

        // With no network the method returns before any progress dialog or fetch, so the list
        // stays empty and onCreate's updateUI shows the placeholder.
        if (!NetworkUtils.isNetworkAvailable(
                this,
                true
            )
        ) return

        try {
            // Rebuilds each centre's areas from the shared centreAreas list by matching centreId,
            // so repeat calls replace the areas rather than appending duplicates. Any failure here
            // is only printed, and loading carries on.
            UserUtils.centres.forEach { centre ->
                centre.areas.clear()
                centre.areas.addAll(UserUtils.centreAreas.filter { it.centreId == centre.id })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val pdialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            true,
            false
        )

        // Staff and admin share the instructor endpoint, and customers and relatives share the
        // customer endpoint. Any other user type fetches nothing and only closes the progress
        // dialog.
        if (viewModel.userType == UserUtils.STAFF_USER || viewModel.userType == UserUtils.ADMIN_USER) {
            InstructorScheduleAPI.fetchClassInstances(
                this
            )
            { sessions, oldSessions, exception, errorMessage ->
                runOnUiThread {
                    pdialog?.cancelSafely()
                    // A non-empty server message takes precedence over the exception. Either way
                    // the view model is left untouched, and updateUI still runs so the placeholder
                    // reflects whatever data is already there.
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    } else if (exception != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    } else {
                        viewModel.loadData(sessions, oldSessions)
                    }
                    updateUI()
                }
            }
        } else if (viewModel.userType == UserUtils.CUSTOMER_USER || viewModel.userType == UserUtils.RELATIVE_USER) {
            val customerId = scheduleCustomerId()

            CustomerScheduleAPI.fetchClassInstances(this, customerId)
            { sessions, oldSessions, exception, errorMessage ->
                runOnUiThread {
                    pdialog?.cancelSafely()
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    } else if (exception != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    } else {
                        viewModel.loadData(sessions, oldSessions)
                    }
                    updateUI()
                }
            }
        } else
            pdialog?.cancelSafely()
    }

    /**
     * Refetches the schedule without a network check or progress dialog. When an exception arrives
     * with an empty message, no alert is shown and the current data stays in place.
     */
    fun refreshData() {
        if (viewModel.userType == UserUtils.STAFF_USER || viewModel.userType == UserUtils.ADMIN_USER) {
            InstructorScheduleAPI.fetchClassInstances(
                this,
                { newSessions, newOldSessions, exception, message ->
                    runOnUiThread {
                        if (message.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, message).showSafely(this)
                        } else if (exception == null) {
                            viewModel.loadData(newSessions, newOldSessions)
                        }
                        updateUI()
                    }
                }
            )
        } else if (viewModel.userType == UserUtils.CUSTOMER_USER || viewModel.userType == UserUtils.RELATIVE_USER) {
            val customerId = scheduleCustomerId()

            CustomerScheduleAPI.fetchClassInstances(this, customerId,
                { newSessions, newOldSessions, ex, message ->
                    runOnUiThread {
                        if (message.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, message).showSafely(this)
                        } else if (ex == null) {
                            viewModel.loadData(newSessions, newOldSessions)
                        }

                        updateUI()
                    }
                }
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // At the end of a booking, return to the dashboard instead of the previous screen
        if (viewModel.isEndOfBooking) {
            // Clear-top with new-task brings the dashboard to the front and drops any activities
            // above it, so back does not return through the booking screens.
            val intent = Intent(this, DashboardActivity4::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            // The slide-up transition is set after finish so it applies to leaving this screen.
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        } else
            super.onBackPressed()
    }

    fun updateUI() {
        adapter.notifyDataSetChanged()
        // The placeholder is chosen from filteredSessions, not the full session list, so hiding
        // old classes can make it appear even when older sessions exist.
        if (viewModel.filteredSessions.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = LinearLayout.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = LinearLayout.GONE
        }

        // Group 0 is re-expanded after every data change so the first group stays open.
        findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
    }

    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        // Only childPosition indexes filteredSessions, so children are looked up as one flat list
        // whatever the group. Staff and admin go to the instructor session screen; everyone else
        // goes to class details with student, class and header ids plus the whole instance.
        if (viewModel.userType == UserUtils.STAFF_USER || viewModel.userType == UserUtils.ADMIN_USER) {
            val clickedSession = viewModel.filteredSessions[childPosition]

            val intent = Intent(this, InstructorSessionActivity::class.java)
            intent.putExtra("EXTRA_SESSION", clickedSession)
            startActivity(intent)
        } else {
            val clickedInstance = viewModel.filteredSessions[childPosition]

            val intent = Intent(this, ClassDetailsActivity::class.java)
            intent.putExtra(ClassDetailsActivity.EXTRA_STUDENT_ID, clickedInstance.studentId)
            intent.putExtra(ClassDetailsActivity.EXTRA_CLASS_ID, clickedInstance.classInstanceId)
            intent.putExtra(
                ClassDetailsActivity.EXTRA_CLASS_HEADER_ID,
                clickedInstance.classHeaderId
            )
            intent.putExtra(ClassDetailsActivity.EXTRA_CLASS_INSTANCE, clickedInstance)
            startActivity(intent)
        }

        // Returning true marks the click as handled.
        return true
    }

    fun cannotAttendButtonClicked(selectedClass: ClassInstance, index: Int) {
        // The dialog is created once and reused. On later taps refresh is called before the new
        // class is set, so the dialog starts from a reset state.
        if (cannotAttendClassDialog == null) {
            cannotAttendClassDialog = CannotAttendClassDialog(this)
        } else
            cannotAttendClassDialog!!.refresh()

        cannotAttendClassDialog!!.setClass(selectedClass)
        cannotAttendClassDialog!!.showSafely(this)
    }

    fun bookMakeupButtonClicked(selectedClass: ClassInstance) {
        val intent = Intent(this, BookingMakeupClassListActivity::class.java)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_STUDENT_ID, selectedClass.studentId)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_ABSENT_CLASS, selectedClass)
        startActivity(intent)
    }

    fun cancelMakeupClass(selectedClass: ClassInstance) {
        val pdialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            true,
            false
        )

        // On success this refetches the customer schedule and keeps the same progress dialog open
        // until that second request returns. Either error path dismisses it immediately and stops
        // there. The success flag itself is not checked; only the message and the exception decide
        // the path.
        CustomerScheduleAPI.cancelMakeupClass(this, selectedClass)
        { success, exception, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    pdialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                } else if (exception != null) {
                    pdialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }

                // The customer id is resolved only after the cancel call succeeds, right before
                // the refetch.
                val customerId = scheduleCustomerId()

                CustomerScheduleAPI.fetchClassInstances(this, customerId)
                { sessions, oldSessions, exception, errorMessage ->
                    runOnUiThread {
                        // In this nested callback the names exception and errorMessage refer to
                        // the refetch result, not to the cancel result.
                        pdialog?.dismissSafely()
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (exception == null) {
                            viewModel.loadData(sessions, oldSessions)
                        }
                        updateUI()
                    }
                }
            }
        }
    }

    fun showOldClassesButtonClicked(button: Button) {
        // Toggling only refilters data already held in the view model, with no network call. The
        // button label is then taken from the view model so it matches the new state.
        viewModel.isOldClassesShown = !viewModel.isOldClassesShown
        viewModel.filterClasses()
        updateUI()

        button.text = viewModel.rightButtonText
    }

    /** Customers are fetched by ApiUtils.getProfileId, relatives by their saved customer id. */
    private fun scheduleCustomerId(): String =
        when (viewModel.userType) {
            // The relative's profile is read either at the top level of the saved user data or
            // nested under success. When neither is found, or the lookup yields null, "0" is used
            // as the id.
            UserUtils.RELATIVE_USER -> {
                val savedUserData = UserUtils.getSavedUserData(this)
                val json = savedUserData?.optJSONObject("profile")
                    ?: savedUserData?.optJSONObject("success")?.optJSONObject("profile")

                if (json != null)
                    json.optString("customer_id", "0", "0")
                        ?: "0"
                else
                    "0"
            }
            else -> ApiUtils.getProfileId(this)
        }
}
