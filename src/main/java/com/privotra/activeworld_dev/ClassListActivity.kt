/*
 * Shows the classes for one student level as a single expandable group, lets the user filter them
 * by day, class type, staff and availability, and starts a booking or wait-list flow for a tapped
 * class. onCreate copies the student, level and activity name from the launching intent into a
 * ClassListViewModel, which holds the filter state and the lists that the adapter and spinners
 * read. Each filter change goes to the view model first, then the adapter is notified and group 0
 * is expanded again. loadData fetches classes in the background and refreshes every adapter on the
 * UI thread. Tapping a bookable class fetches booking details and passes them to
 * ClassConfirmationActivity, while tapping a full class offers the wait list or reports that it is
 * full.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.adapters.ExpandableClassListAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BookingClassInfoAPI
import com.privotra.activeworld_dev.api.ClassListAPI
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R

import kotlinx.android.synthetic.main.activity_class_list.*

class ClassListActivity : AppCompatActivity(),
    AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {
    // Built in onCreate from viewModel, so touching it before onCreate runs throws an
    // uninitialized-property exception.
    lateinit var classAdapter: ExpandableClassListAdapter
    // Shared by the list adapter, the spinners and every handler here, which makes it the single
    // source of the current filters and the fetched data.
    lateinit var viewModel: ClassListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_list)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.classes)

        ViewUtils.setStatusBarColor(this)

        // The list is set to one section with no header, which is why the code expands only group
        // 0 after each change.
        viewModel = ClassListViewModel(this)
        viewModel.singleSectionMode = true
        viewModel.headerShown = false

        // Missing extras become null through the nullable casts. loadData reports a null level,
        // but onChildClick dereferences student with !!, so the student must be present before a
        // bookable class is tapped.
        viewModel.student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        viewModel.studentLevel = intent.getSerializableExtra(EXTRA_STUDENT_LEVEL) as StudentLevel?
        viewModel.activityType = intent.getStringExtra(EXTRA_ACTIVITY_NAME) ?: ""
        // The adapter reads from viewModel, so it has to be created after the intent data is
        // copied in.
        classAdapter = ExpandableClassListAdapter(this, viewModel)
        classAdapter.addToWaitListClickListener = { position, item -> addToWaitListButtonClicked(position, item) }
        // The fetch is asynchronous and its callback runs later on the UI thread. That callback
        // looks up the staff and class-type spinner adapters with as?, so a callback that arrives
        // before those adapters are set skips the notify instead of crashing.
        loadData()
        setUpSelectStaffSpinner()

        listView.setAdapter(classAdapter)
        listView.setOnChildClickListener(this)
        listView.expandGroup(0)


        // An ArrayAdapter keeps a reference to the list it is given, so this spinner shows
        // whatever viewModel.dayOfWeeks holds at the time it draws.
        dateSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.dayOfWeeks)
        dateSpinner.onItemSelectedListener = this;

        classTypeSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.classTypes)
        // A Spinner reports its initial selection after layout, so this handler also runs once at
        // startup for position 0 when the list is not empty.
        classTypeSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the same list the adapter displays, so the two must stay in
                // step.
                val classTypeName = viewModel.classTypes[position]
                // The label is the class_type string, then a colon and a space, then the name, for
                // example "Class type: Swim".
                classTypeLabel.text = resources.getString(R.string.class_type) + ": " + classTypeName
                viewModel.onClassTypeSelected(position)
                classAdapter.notifyDataSetChanged()
                listView.expandGroup(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        loadCentreName()

        // Only the adapter is notified here. The view model's filter decides which classes stay
        // visible, and group 0 is not re-expanded.
        availableClassCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            viewModel.availableChecked = isChecked
            classAdapter.notifyDataSetChanged()
        }

        // Widths are zero before the first layout, so the label's maximum width is worked out once
        // layout is done. For example, a 400 px row minus a 40 px mark minus a 16 px margin gives
        // 344 px.
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val maxWidth = centreLabelLayout.width - centreLocationMark.width - resources.getDimensionPixelSize(R.dimen.default_margin)
                centreLabel.maxWidth = maxWidth
                // The listener removes itself, so the width is set only once, at the first layout.
                centreLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        centreLabel.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun loadCentreName() {
        // Without a level the label is left unchanged. Otherwise the centre is looked up by id in
        // the cached UserUtils.centres, and the label also stays unchanged when no centre matches.
        if (viewModel.studentLevel == null) return
        val centreId = viewModel.studentLevel!!.centreId
        val centre = UserUtils.centres.firstOrNull { it.id == centreId }
        if (centre != null) {
            centreLabel.text = centre.name
        }
    }

    fun loadData() {
        // Without a level there is nothing to fetch, so the user gets a generic error and no
        // request is sent.
        if (viewModel.studentLevel == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // The dialog can be null, so each later cancel checks it first.
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        ClassListAPI.fetchClassList(this, viewModel.studentLevel!!) { classes, studentActivities, _, _, errorMsg ->
            runOnUiThread() {
                // A non-empty error message stops the refresh, leaving the view model with its
                // previous data.
                if (errorMsg.length > 0) {
                    if (dialog != null) {
                        dialog.cancelSafely()
                    }
                    DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                    return@runOnUiThread
                }

                // When either list is null, the view model keeps its old data, but the adapters
                // below are still notified.
                if (classes != null && studentActivities != null) {
                    viewModel.loadData(classes, studentActivities)
                }

                (classStaffSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                (classTypeSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                classAdapter.notifyDataSetChanged()
                // Expanding is delayed by 100 ms and wrapped in a try, so a failed expand is
                // printed to the log and does not crash the screen.
                listView.postDelayed({
                    try {
                        listView.expandGroup(0)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }, 100)

                if (dialog != null) {
                    dialog.cancelSafely()
                }
            }
        }
    }

    // The adapter is attached to the inner spinner, and the selection listener is set on the
    // classStaffSpinner wrapper.
    fun setUpSelectStaffSpinner() {
        val adapter = MaterialSpinnerAdapter(this, classStaffSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.staffs)
        classStaffSpinner.spinner.adapter = adapter

        classStaffSpinner.setOnItemSelectedListener( object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes viewModel.staffs, the same list the adapter shows.
                val staffName = viewModel.staffs[position].privateName
                viewModel.onStaffSelected(position)
                classAdapter.notifyDataSetChanged()
                listView.expandGroup(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

    // Follows the same fetch-and-refresh steps as loadData but has no null check on the level, so
    // it must only be called while studentLevel is set.
    fun refetchClasses() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        ClassListAPI.fetchClassList(this, viewModel.studentLevel!!) { classes, studentActivities, _, _, errorMsg ->
            runOnUiThread() {
                if (errorMsg.length > 0) {
                    if (dialog != null) {
                        dialog.cancelSafely()
                    }
                    DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                    return@runOnUiThread
                }

                if (classes != null && studentActivities != null) {
                    viewModel.loadData(classes, studentActivities)
                }

                (classStaffSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                (classTypeSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                classAdapter.notifyDataSetChanged()
                listView.postDelayed({
                    try {
                        listView.expandGroup(0)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }, 100)

                if (dialog != null) {
                    dialog.cancelSafely()
                }
            }
        }
    }

    // The adapter's wait-list button ends here, and confirming the dialog passes the row's
    // ClassHeader to addToWaitList.
    fun addToWaitListButtonClicked(index: Int, classHeader: ClassHeader) {
        val confirmDialog = DialogUtils.makeConfirmDialog(this, "Are you sure you want to add this member to wait list for this class?", "Confirm") {_, _ ->
            addToWaitList(classHeader)
        }

        confirmDialog.showSafely(this)
    }

    // Handles the day spinner, since the activity itself is that spinner's listener. Like the
    // class-type handler, it refreshes the list and re-expands group 0.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val dayOfWeek = viewModel.dayOfWeeks[position]
        dateLabel.text = dayOfWeek
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()
        listView.expandGroup(0)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    // ExpandableListView.OnChildClickListener
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // There are three outcomes. A class that is not booked and has free spots starts booking.
        // A class with spotsLeft below 1 goes to the wait-list path. Anything else, for example an
        // already booked class with 3 spots left, does nothing, although the click is still
        // consumed.
        val classInstance = classAdapter.getChild(groupPosition, childPosition)
        if (!classInstance.isAlreadyBooked && classInstance.spotsLeft > 0) {
            if (!NetworkUtils.isNetworkAvailable(this, true)) return true

            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
            val student = viewModel.student!!
            // A missing level sends -1 as its centre, program and level ids.
            val centreId = viewModel.studentLevel?.centreId ?: -1
            val programId = viewModel.studentLevel?.programId ?: -1
            // The callback receives many positional values. Only errorMsg, errorObj and
            // classInstances decide what happens, the rest are forwarded, and the unnamed one is
            // ignored.
            BookingClassInfoAPI.fetchBookingInfo(
                this,
                student.id,
                centreId,
                programId,
                viewModel.studentLevel?.id ?: -1,
                classInstance.id
            ) { hasFutureClassInstancesForTerms,
                classInstances,
                classes,
                memberships,
                existingMembershipFees,
                directDebitMinimumTerms,
                centreActivityConfig,
                customerBillingDetails,
                isBillingDetailsEditAllowed,
                membershipDetails,
                debitClassPrice,
                upfrontClassPrice,
                recurringEnrolmentFees,
                upfrontTerms,
                stripeCustomerId,
                stripePkKey,
                debitDishonourFee,
                discount,
                _,
                totalAmountPayable,
                contractPrefix,
                termConditionUrl,
                centreTermConditionUrl,
                upfrontTermConditionUrl,
                errorObj,
                errorMsg ->

                runOnUiThread {
                    // Unlike loadData, this cancels the dialog before checking for errors, so it
                    // closes on every path.
                    if (dialog != null) {
                        dialog.cancelSafely()
                    }

                    if (errorMsg.length > 0) {
                        DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                        return@runOnUiThread
                    }

                    // Both conditions must hold before navigating. Any other result shows the
                    // generic error alert.
                    if (errorObj == null && classInstances != null) {
                        val intent = Intent(this, ClassConfirmationActivity::class.java)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT, student)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL, viewModel.studentLevel)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, centreId)

                        intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, programId)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS, classInstance)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS_INTANCES, classInstances)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES, classes)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_HAS_FUTURE_CLASS_INTANCE, hasFutureClassInstancesForTerms)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS, memberships)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES, existingMembershipFees)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM, directDebitMinimumTerms)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CENTRE_ACTIVITY_CONFIG, centreActivityConfig)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS, membershipDetails)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE, debitClassPrice)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, upfrontClassPrice)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES, recurringEnrolmentFees)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DISCOUNT, discount)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT, totalAmountPayable)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_ACTIVITY_NAME, viewModel.activityType)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS, upfrontTerms)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID, stripeCustomerId)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePkKey)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE, debitDishonourFee)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION, termConditionUrl)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, upfrontTermConditionUrl)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermConditionUrl)
                        // The nullable flag is converted with the toInt extension, and null
                        // becomes -1, so the receiving screen can tell "unknown" apart from the
                        // two known values.
                        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, isBillingDetailsEditAllowed?.toInt() ?: -1)
                        startActivity(intent)
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                }
            }
        } else if (classInstance.spotsLeft < 1) {
            // The per-class flag decides between a confirm dialog that leads to addToWaitList and
            // a plain "already full" alert.
            if (classInstance.canAddToWaitList) {
                val confirmDialog = DialogUtils.makeConfirmDialog(this, "Would you like to add this member to wait list for this class?", "This class is already full") {_, _ ->
                    addToWaitList(classInstance)
                }

                confirmDialog.showSafely(this)
            } else {
                DialogUtils.makeAlertDialog(this, "This class is already full").showSafely(this)
            }
        }

        return true
    }

    // This is the target of both wait-list confirmations, the adapter button and the full-class
    // tap, and it receives the selected ClassHeader.
    fun addToWaitList(classHeader: ClassHeader) {
    }

    // These keys are used by whoever starts this screen and are read back in onCreate.
    companion object {
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME"
    }
}
