/*
 * Shows the classes available to one student level in an expandable list, and lets the user filter
 * them by day, class type, staff member and availability. The Student, StudentLevel and activity
 * name come from the launching intent and are stored on the view model. The class list is then
 * fetched asynchronously from ClassListAPI. Every filter handler updates the view model, calls
 * notifyDataSetChanged on the list adapter and re-expands group 0. Tapping an unbooked class that
 * still has spots fetches booking info and passes every returned value as an extra to
 * ClassConfirmationActivity.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.api.BookingClassInfoAPI
import com.privotra.primelane.api.ClassListAPI
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.toInt
import com.privotra.primelane.views.ExpandableClassListAdapter
import com.privotra.primelane.views.MaterialSpinnerAdapter

import kotlinx.android.synthetic.main.activity_class_list.*

class ClassListActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {
    // Built over viewModel, so it must be created after viewModel has been configured in onCreate.
    lateinit var classAdapter: ExpandableClassListAdapter
    // Holds the filter state and the lists (dayOfWeeks, classTypes, staffs) that the spinner
    // adapters wrap directly; each handler here changes the data only through this object.
    lateinit var viewModel: ClassListViewModel

    companion object {
        /**
         * Intent extra keys: the student and student level are read as Serializable and the
         * activity name as a String, which falls back to "" when absent.
         */
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_LEVEL = "EXTRA_STUDENT_LEVEL"
        val EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME"
    }

    // viewModel has to be filled from the intent before classAdapter and loadData use it. loadData
    // only starts the request, so the adapter is attached and group 0 expanded before any results
    // arrive.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_list)
        ActionBarUtils.setupActionBar(this, R.string.classes)
        ViewUtils.setStatusBarColor(this)

        viewModel = ClassListViewModel(this)
        viewModel.singleSectionMode = true
        viewModel.headerShown = false
        // A missing extra casts to null rather than throwing here.
        viewModel.student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        viewModel.studentLevel = intent.getSerializableExtra(EXTRA_STUDENT_LEVEL) as StudentLevel?

        viewModel.activityType = intent.getStringExtra(EXTRA_ACTIVITY_NAME) ?: ""
        classAdapter = ExpandableClassListAdapter(this, viewModel)
        // Returns without fetching when there is no student level or no network.
        loadData()
        setUpSelectStaffSpinner()
        listView.setAdapter(classAdapter)
        listView.setOnChildClickListener(this)
        listView.expandGroup(0)

        // Spinner calls its listener for the initial selection, so the date label and day filter
        // are set for position 0 without user input.
        dateSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.dayOfWeeks)
        dateSpinner.onItemSelectedListener = this

        classTypeSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.classTypes)
        classTypeSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The label reads as the class_type string, ": " and the selected type name.
                classTypeLabel.text = resources.getString(R.string.class_type) + ": " + viewModel.classTypes[position]
                viewModel.onClassTypeSelected(position)
                classAdapter.notifyDataSetChanged()
                listView.expandGroup(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        loadCentreName()

        // The availability filter is applied through the view model; the list then refreshes and
        // re-expands like the spinner handlers.
        availableClassCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            viewModel.setAvailableShown(isChecked)
            classAdapter.notifyDataSetChanged()
            listView.expandGroup(0)
        }

        // set maxWidth for centreLabel
        val layoutListener  = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Widths are only known after layout. For example, a 600px container, a 48px location
            // mark and a 16px default margin give maxWidth 536px. The listener removes itself so
            // this runs once.
            override fun onGlobalLayout() {
                centreLabel.maxWidth =
                        (centreLabelLayout.width -
                        centreLocationMark.width -
                        resources.getDimensionPixelSize(R.dimen.default_margin))
                centreLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        centreLabel.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    // Looks up the level's centreId in UserUtils.centres. The label is left unchanged when there
    // is no student level or no centre with that id.
    fun loadCentreName() {
        val centreId = viewModel.studentLevel?.centreId ?: return

        UserUtils.centres.find{ it.id == centreId }?.apply {
            centreLabel.text = this.name
        }
    }

    // Loads classes and staff avatars for the current student level, with a progress dialog shown
    // while the request runs. The callback may arrive off the main thread, so all view work is
    // wrapped in runOnUiThread.
    fun loadData() {
        viewModel.studentLevel?.apply {
            if (!NetworkUtils.isNetworkAvailable(this@ClassListActivity, true)) return

            val progressDialog = DialogUtils.showProgressDialogSafely(this@ClassListActivity, "", "", true, false)

            // Fetch Class List
            ClassListAPI.fetchClassList(this@ClassListActivity, this) { classInstances, staffAvatars, galleryClasses, exception, errorMessage ->
                runOnUiThread {
                    // A non-empty errorMessage means failure: the dialog is dismissed, an alert is
                    // shown, and no view is refreshed.
                    if (errorMessage.isNotEmpty()) {
                        progressDialog?.cancelSafely()
                        DialogUtils.makeAlertDialog(this@ClassListActivity, errorMessage).showSafely(this@ClassListActivity)
                        return@runOnUiThread
                    }

                    // The view model is only updated when both lists arrived. Otherwise the
                    // refreshes below still run, over the old data.
                    if (classInstances != null && staffAvatars != null) {
                        viewModel.loadData(classInstances, staffAvatars)
                    }

                    (classStaffSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                    (classTypeSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                    classAdapter.notifyDataSetChanged()

                    // Expansion waits 100ms after notifyDataSetChanged. Any exception from
                    // expandGroup is printed instead of propagating.
                    listView.postDelayed(Runnable {
                        try {
                            listView.expandGroup(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, 100)
                    // The dialog is dismissed as soon as the delayed expansion has been scheduled,
                    // not after it runs.
                    progressDialog?.cancelSafely()
                }
            }
        }
    }

    // The MaterialSpinnerAdapter wraps viewModel.staffs and is attached to the inner spinner. The
    // selection listener is set on the classStaffSpinner wrapper.
    fun setUpSelectStaffSpinner() {
        val labelSpinnerAdapter = MaterialSpinnerAdapter(this, classStaffSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.staffs)
        classStaffSpinner.spinner.adapter = labelSpinnerAdapter

        classStaffSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedStaff = viewModel.staffs[position].privateName
                viewModel.onStaffSelected(position)
                classAdapter.notifyDataSetChanged()
                listView.expandGroup(0)
            }


            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    // The activity itself listens only to dateSpinner; the other spinners have their own anonymous
    // listeners.
    override fun onNothingSelected(parent: AdapterView<*>?) { }

    // Position indexes viewModel.dayOfWeeks, the same list the dateSpinner adapter was built from.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dateLabel.text = viewModel.dayOfWeeks[position]
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()
        listView.expandGroup(0)
    }

    // Only a class that is not already booked and has spotsLeft > 0 triggers a booking-info
    // request. A class with spotsLeft 0, for example, is ignored, but the click is still reported
    // as handled.
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val selectedClass = classAdapter.getChild(groupPosition, childPosition)

        if (!selectedClass.isAlreadyBooked && selectedClass.spotsLeft > 0) {

            // Returns true without requesting when the network is unavailable.
            if (!NetworkUtils.isNetworkAvailable(this, true)) return true
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

            val student = viewModel.student!!
            // Missing level values are sent as -1 for centre, program and level id.
            val centreId = viewModel.studentLevel?.centreId ?: -1
            val programId = viewModel.studentLevel?.programId ?: -1
            val studentLevelId = viewModel.studentLevel?.id ?: -1

            BookingClassInfoAPI.fetchBookingInfo(
                this,
                student.id,
                centreId,
                programId,
                studentLevelId,
                selectedClass.id
            ) { classInstances, allClassInstances, currentMemberships, existingMembershipFees, debitMinimumTerms, customerBillingDetails, isBillingDetailsEditAllowed, membershipDetails, isPresale, presaleDate, debitClassPrice, debitUpfrontClassPrices, recurringEnrolmentFees, upfrontTerms, stripeCustomerId, stripePkKey, discount, summaryTotalAmount, contractPrefix, termConditionUrl, centreTermConditionUrl, upfrontTermConditionUrl, exception, errorMessage ->
                runOnUiThread {
                    // The dialog is dismissed first, so it closes on every outcome.
                    progressDialog?.cancelSafely()

                    // A server error message takes precedence over any data that came back.
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        return@runOnUiThread
                    }

                    // Success needs no exception and a non-null classInstances. The other results
                    // are forwarded as extras without checks.
                    if (exception == null && classInstances != null) {
                        val intent = Intent(this, ClassConfirmationActivity::class.java)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT, student)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL, viewModel.studentLevel)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, centreId)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, programId)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS, selectedClass)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS_INTANCES, classInstances)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES, allClassInstances)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS, currentMemberships)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES, existingMembershipFees)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM, debitMinimumTerms)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS, membershipDetails)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE, debitClassPrice)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, debitUpfrontClassPrices)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES, recurringEnrolmentFees)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_DISCOUNT, discount)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT, summaryTotalAmount)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_ACTIVITY_NAME, viewModel.activityType)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS, upfrontTerms)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_PRESALE, isPresale)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_PRESALE_DATE, presaleDate)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID, stripeCustomerId)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePkKey)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION, termConditionUrl)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, upfrontTermConditionUrl)
                        intent.putExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermConditionUrl)
                        // A null flag is encoded as -1; otherwise it is converted with the utils
                        // toInt extension.
                        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, if (isBillingDetailsEditAllowed == null) -1 else isBillingDetailsEditAllowed.toInt())
                        startActivity(intent)
                        return@runOnUiThread
                    } else {
                        // Reached when an exception occurred or classInstances is null while
                        // errorMessage was empty.
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }
                }
            }
        }
        // True marks the click as handled by this listener.
        return true
    }
}
