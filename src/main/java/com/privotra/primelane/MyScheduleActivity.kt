/*
 * Shows a class schedule in an expandable list and sends taps on to the detail, cannot-attend and
 * makeup-booking screens. onCreate builds a MyScheduleViewModel and an ExpandableMyScheduleAdapter
 * that shares it. loadData then reads the user type from the intent and fetches upcoming and
 * history sessions from either the instructor or the customer schedule API, depending on that
 * type. Results are handled on the UI thread, passed to viewModel.loadData, and then updateUI
 * redraws the list and the placeholder. refreshData repeats the fetch without a network check or
 * progress dialog, and the old-classes toggle flips a view model flag and filters again.
 */
package com.privotra.primelane

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.CustomerScheduleAPI
import com.privotra.primelane.api.InstructorScheduleAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.CannotAttendClassDialog
import com.privotra.primelane.views.ExpandableMyScheduleAdapter
import kotlinx.android.synthetic.main.activity_my_schedule.*

class MyScheduleActivity : AppCompatActivity(), ExpandableListView.OnChildClickListener {
    // Intent extra keys for this screen; the user type key's string differs from its constant
    // name, so callers must pass the constant rather than a literal.
    companion object {
        val EXTRA_IS_STAFF = "EXTRA_IS_STAFF"
        val EXTRA_FROM_SIDEBAR = "EXTRA_FROM_SIDEBAR"
        val EXTRA_IS_END_BOOKING = "EXTRA_IS_END_BOOKING"
        val EXTRA_USER_TYPE = "EXTRA_WHO_ACCESSING"
    }

    // Shared with the adapter, so any session list or filter changed here is what the list draws
    // after notifyDataSetChanged.
    lateinit var viewModel: MyScheduleViewModel
    lateinit var adapter: ExpandableMyScheduleAdapter
    // Created on the first cannot-attend tap and reused for later taps.
    var cannotAttendClassDialog: CannotAttendClassDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_schedule)

        // The view model must exist before the adapter, which takes it as a constructor argument.
        viewModel = MyScheduleViewModel(this)
        adapter = ExpandableMyScheduleAdapter(this, viewModel)
        listView.setAdapter(adapter)
        listView.setOnChildClickListener(this)

        // Must run before setupActionBar, which reads viewModel.userType; loadData assigns that
        // from the intent, but only after the network check passes, so with no network the action
        // bar sees the view model's initial type.
        loadData()
        setupActionBar()
        // Runs before any fetch returns, so the placeholder reflects whatever the view model holds
        // at start.
        updateUI()
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.my_schedule)

        // The right button is set to wrap its content so the old-classes label is not clipped.
        val rightButtonLayoutParams = actionBar.customView.findViewById<Button>(R.id.btn_right_1).layoutParams
        rightButtonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // Relative users get no old-classes toggle; every other type does.
        if (viewModel.userType != UserUtils.RELATIVE_USER) {
            val rightButtonText = getString(R.string.show_old_classes)
            ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, rightButtonText, 0) {
                showOldClassesButtonClicked(it as Button)
            }
        }
    }

    fun loadData() {
        // If Network is not available
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // Rebuilds each centre's area list from the flat centreAreas list by matching centreId,
        // e.g. a centre with id 3 receives every area whose centreId is 3; clearing first keeps
        // repeated loads from duplicating areas.
        for (centre in UserUtils.centres) {
            centre.areas.clear()
            centre.areas.addAll(UserUtils.centreAreas.filter { it.centreId == centre.id })
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // Missing extras default to a customer user opened from the sidebar.
        viewModel.userType = intent.getIntExtra(EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        viewModel.fromSidebar = intent.getBooleanExtra(EXTRA_FROM_SIDEBAR, true)

        when (viewModel.userType) {
            UserUtils.STAFF_USER, UserUtils.ADMIN_USER -> {
                // The callback touches dialogs and views, so its body is posted to the UI thread.
                InstructorScheduleAPI.fetchClassInstances(this) {
                        upcomingSessions, historySessions, error, errorMessage ->
                    runOnUiThread {
                        progressDialog?.cancelSafely()
                        // A non-empty server message takes priority over the generic error alert;
                        // sessions are loaded only when there is neither. updateUI runs in all
                        // three cases.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (error != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        } else {
                            viewModel.loadData(upcomingSessions, historySessions)
                        }
                        updateUI()
                    }
                }
            }

            UserUtils.CUSTOMER_USER, UserUtils.RELATIVE_USER -> {
                // Customers use their own profile id; relatives read customer_id from the saved
                // user JSON, under profile or success.profile, and fall back to "0" when either is
                // missing.
                val customerId = if (viewModel.userType == UserUtils.CUSTOMER_USER) {
                    ApiUtils.getProfileId(this)
                } else if (viewModel.userType == UserUtils.RELATIVE_USER) {
                    val userJsonObject = UserUtils.getSavedUserData(this)
                    val profile = userJsonObject?.optJSONObject("profile")
                            ?: userJsonObject?.optJSONObject("success")?.optJSONObject("profile")
                    profile?.optString("customer_id", "0", "0") ?: "0"
                } else {
                    "0"
                }
                CustomerScheduleAPI.fetchClassInstances(this, customerId) {
                    upcomingSessions, historySessions, error, errorMessage ->
                    runOnUiThread {
                        progressDialog?.cancelSafely()
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (error != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        } else {
                            viewModel.loadData(upcomingSessions, historySessions)
                        }
                        updateUI()
                    }
                }
            }

            else -> {
                // Unrecognised user types fetch nothing, so only the progress dialog is dismissed.
                progressDialog?.cancelSafely()
            }
        }
    }

    // Silent reload: no network check and no progress dialog, and user types other than the four
    // handled here do nothing.
    fun refreshData() {
        when (viewModel.userType) {
            UserUtils.STAFF_USER, UserUtils.ADMIN_USER -> {
                InstructorScheduleAPI.fetchClassInstances(this) {
                        upcomingSessions, historySessions, error, errorMessage ->
                    runOnUiThread {
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (error == null) {
                            viewModel.loadData(upcomingSessions, historySessions)
                        }
                        updateUI()
                    }
                }
            }

            UserUtils.CUSTOMER_USER, UserUtils.RELATIVE_USER -> {
                // Branch order is reversed from loadData: only relatives read the saved JSON, and
                // every other type uses the profile id.
                val customerId = if (viewModel.userType == UserUtils.RELATIVE_USER) {
                    val userJsonObject = UserUtils.getSavedUserData(this)
                    val profile = userJsonObject?.optJSONObject("profile")
                            ?: userJsonObject?.optJSONObject("success")?.optJSONObject("profile")
                    profile?.optString("customer_id", "0", "0") ?: "0"
                } else {
                    ApiUtils.getProfileId(this)
                }
                CustomerScheduleAPI.fetchClassInstances(this, customerId) {
                        upcomingSessions, historySessions, error, errorMessage ->
                    runOnUiThread {
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (error == null) {
                            viewModel.loadData(upcomingSessions, historySessions)
                        }
                        updateUI()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // At the end of a booking flow, back opens DashboardActivity2 with CLEAR_TOP and NEW_TASK
        // instead of popping, so the screens above an existing dashboard are cleared.
        if (viewModel.isEndOfBooking) {
            val intent = Intent(this, DashboardActivity2::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            // Called after finish so the slide-up animation replaces the default exit transition.
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
            return
        }
        super.onBackPressed()
    }

    fun updateUI() {
        adapter.notifyDataSetChanged()
        if (viewModel.filteredSessions.isEmpty()) {
            placeholderLayout.visibility = View.VISIBLE
        } else {
            placeholderLayout.visibility = View.GONE
        }

        // Keeps the first group expanded after every refresh.
        listView.expandGroup(0)
    }

    // groupPosition is ignored: childPosition indexes filteredSessions directly, so the adapter's
    // children must follow that list's order. Staff and admins open the instructor view of the
    // session, and everyone else opens class details with the student, instance and header ids
    // plus the session itself. Returning true consumes the click.
    override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, l: Long): Boolean {
        when (viewModel.userType) {
            UserUtils.STAFF_USER, UserUtils.ADMIN_USER -> {
                val session = viewModel.filteredSessions[childPosition]
                val intent = Intent(this, InstructorSessionActivity::class.java)
                intent.putExtra("EXTRA_SESSION", session)
                startActivity(intent)
            }
            else -> {
                val session = viewModel.filteredSessions[childPosition]
                val intent = Intent(this, ClassDetailsActivity::class.java)
                intent.putExtra(ClassDetailsActivity.EXTRA_STUDENT_ID, session.studentId)
                intent.putExtra(ClassDetailsActivity.EXTRA_CLASS_ID, session.classInstanceId)
                intent.putExtra(ClassDetailsActivity.EXTRA_CLASS_HEADER_ID, session.classHeaderId)
                intent.putExtra(ClassDetailsActivity.EXTRA_CLASS_INSTANCE, session)
                startActivity(intent)
            }
        }
        return true
    }

    fun cannotAttendButtonClicked(selectedClass: ClassInstance, index: Int) {
        // A reused dialog is refreshed before the new class is set, so nothing from the previous
        // class carries over.
        if (cannotAttendClassDialog == null) {
            cannotAttendClassDialog = CannotAttendClassDialog(this)
        } else {
            cannotAttendClassDialog!!.refresh()
        }
        cannotAttendClassDialog!!.setClass(selectedClass)
        cannotAttendClassDialog!!.showSafely(this)
    }

    fun bookMakeupButtonClicked(selectedClass: ClassInstance) {
        val intent = Intent(this, BookingMakeupClassListActivity::class.java)
        // The makeup list receives the student and the class being missed, so it can offer
        // replacements for that absence.
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_STUDENT_ID, selectedClass.studentId)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_ABSENT_CLASS, selectedClass)
        startActivity(intent)
    }

    fun showOldClassesButtonClicked(button: Button) {
        // The flag is flipped before filterClasses, so the filter and the button label both
        // reflect the new state; tapping twice returns to the original list.
        viewModel.isOldClassesShown = !viewModel.isOldClassesShown
        viewModel.filterClasses()
        updateUI()

        button.text = viewModel.getRightButtonText()
    }
}
