/*
 * Shows the classes a student can book for one level, lets the user filter them by staff, class
 * type, day and availability, and routes each class's Book or waitlist action. A caller sets the
 * student and level with setupViewModel, then loadData or refetchClasses fetches classes through
 * ClassListAPI and hands them to ClassListViewModel, which ExpandableClassListAdapter renders.
 * Each spinner or checkbox change writes a selection into the view model, then redraws the adapter
 * and re-expands the first group. Booking goes through bookButtonClicked, which picks
 * confirmation, a details popup or the waitlist; confirmation fetches booking info and starts
 * ClassConfirmationActivity with it. onActivityCreated must run first, because it creates the view
 * model and adapter that every other method reads.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.ClassListViewModel
import com.privotra.activeworld_dev.adapters.ExpandableClassListAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BookingClassInfoAPI
import com.privotra.activeworld_dev.api.ClassListAPI
import com.privotra.activeworld_dev.api.ClassWaitListAPI
import com.privotra.activeworld_dev.dialogs.BookClassClassDescriptionDialog
import com.privotra.activeworld_dev.dialogs.ClassBookingDetailsDialog
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.DirectDebitMinimumTerm
import com.privotra.activeworld_dev.models.Discount
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.RecurringEnrolmentFee
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Acts as the item-selected listener for the date spinner and as the child-click listener for the
 * class list; the staff and class-type spinners get their own anonymous listeners.
 */
class  BookClassClassListFragment() : Fragment(), AdapterView.OnItemSelectedListener,
    ExpandableListView.OnChildClickListener {

    /**
     * Host activity, used as the context for adapters, dialogs, API calls and the confirmation
     * intent. It is assigned in onActivityCreated when the host is a BookClassActivity, and
     * otherwise only through setBookClassActivity.
     */
    lateinit var bookClassActivity: BookClassActivity
        private set
    fun setBookClassActivity(value: BookClassActivity) { bookClassActivity = value }
    /**
     * Holds the fetched classes, the filter lists and the selected indexes; it is created in
     * onActivityCreated, so setupViewModel and the fetch methods fail if they are called before
     * that.
     */
    lateinit var viewModel: ClassListViewModel
    /**
     * Renders the filtered classes from viewModel and reports tag, book and waitlist taps back to
     * this fragment.
     */
    lateinit var classAdapter: ExpandableClassListAdapter
    lateinit var layout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.activity_class_list, container, false) as LinearLayout
        return layout
    }

    /**
     * Wires every control to the view model. The fragment's view already exists here because
     * onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the host is not a BookClassActivity, setBookClassActivity must already have been
        // called, or reading the property below throws.
        if (activity is BookClassActivity) {
            bookClassActivity = activity as BookClassActivity

        }
        viewModel =  ClassListViewModel(bookClassActivity)
         classAdapter =ExpandableClassListAdapter(bookClassActivity, viewModel)
        // This must come after viewModel is created, because the staff adapter is built over
        // viewModel.staffs.
        setUpSelectStaffSpinner()

        classAdapter.setClassTypeTagClickListener { tag, position, classHeader ->
            classTypeTagClicked(tag, position, classHeader)
        }

        classAdapter.setAddToWaitListClickListener { position, classHeader ->
            addToWaitListButtonClicked(position, classHeader)
        }

        classAdapter.setBookClickListener { position, classHeader ->
            bookButtonClicked(classHeader)
        }

        view!!.findViewById<ExpandableListView>(R.id.listView).setAdapter(
            classAdapter
        )
        view!!.findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(this)
        // Opens the first group so classes are visible without a tap; later filter changes repeat
        // this because notifyDataSetChanged is followed by the same call.
        view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)

        view!!.findViewById<Spinner>(R.id.dateSpinner).adapter  = ArrayAdapter(
            bookClassActivity,
             android.R.layout.simple_dropdown_item_1line,
                viewModel.dayOfWeeks
            )
        view!!.findViewById<Spinner>(R.id.dateSpinner).onItemSelectedListener = this


        view!!.findViewById<Spinner>(R.id.classTypeSpinner).adapter  = ArrayAdapter(
            bookClassActivity,
            android.R.layout.simple_dropdown_item_1line,
            viewModel.classTypes
        )


        // A class-type pick updates the label to "<class type string>: <type>", hands the index to
        // the view model and redraws the list.
        view!!.findViewById<Spinner>(R.id.classTypeSpinner).onItemSelectedListener =  object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val classType = viewModel.classTypes[position]
                this@BookClassClassListFragment.view!!.findViewById<TextView>(R.id.classTypeLabel).text = resources.getString(
                    com.privotra.primelane.R.string.class_type) + ": " + classType
                viewModel.onClassTypeSelected(position)
                classAdapter.notifyDataSetChanged()
                this@BookClassClassListFragment.view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        // Uses whatever level the freshly created view model holds; with no level the centre label
        // is left unchanged.
        loadCentreName()

        // The availability filter is only a flag on the view model; redrawing the adapter applies
        // it.
        view!!.findViewById<CheckBox>(R.id.availableClassCheckBox).setOnCheckedChangeListener { compoundButton, isChecked ->
            viewModel.availableChecked = isChecked
            classAdapter.notifyDataSetChanged()
        }

        val vto = view!!.findViewById<TextView>(R.id.centreLabel).viewTreeObserver
        // The label's maximum width is fixed once, after the first layout pass gives real widths.
        // For example, a 360px row minus a 24px location icon minus a 16px default margin gives a
        // 320px cap. The listener removes itself so it does not run on every later layout.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view!!.findViewById<TextView>(R.id.centreLabel).maxWidth =
                    view!!.findViewById<LinearLayout>(R.id.centreLabelLayout).width - view!!.findViewById<ImageView>(R.id.centreLocationMark).width - resources.getDimensionPixelSize(
                        com.privotra.primelane.R.dimen.default_margin
                    )
                view!!.findViewById<TextView>(R.id.centreLabel).viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        })
    }

    /**
     * Puts the view model into single-section mode with the header hidden and the availability
     * filter off, and stores the student and level that the fetch and booking calls read later.
     * This must be called after onActivityCreated, since viewModel is lateinit.
     */
    fun setupViewModel(studentLevel: StudentLevel, student: Student) {
        viewModel.singleSectionMode = true
        viewModel.headerShown = false
        viewModel.availableChecked = false
        viewModel.student = student
        viewModel.studentLevel = studentLevel
        viewModel.activityType = studentLevel.activityName
    }

    /**
     * Finds the level's centre in UserUtils.centres by id and shows its name; if no centre
     * matches, the label keeps its previous text.
     */
    fun loadCentreName() {
        val studentLevel = viewModel.studentLevel ?: return
        val centreId = studentLevel.centreId
        val selectedCentre = UserUtils.centres.firstOrNull { it.id == centreId }
        selectedCentre?.run {
            view!!.findViewById<TextView>(R.id.centreLabel).text = name
        }
    }

    /**
     * Fetches the class list for the current level and resets every filter to its first entry. The
     * call returns quietly when no level is set or the network check fails. completion runs only
     * on the paths that reach the end of the callback, so it is skipped when the API returns an
     * error string.
     */
    fun loadData(completion: (() -> Unit)? = null) {
        viewModel.studentLevel ?: return
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(
            bookClassActivity,
            "",
            "",
            true,
            false
        )

        // The callback may arrive off the main thread, so all view work is posted to the UI
        // thread.
        ClassListAPI.fetchClassList(bookClassActivity, viewModel.studentLevel!!) { classes: List<ClassHeader>?, availableClasses: LinkedHashSet<String>?, _: Boolean, _: IOException?, error: String ->
            bookClassActivity.runOnUiThread {

                // A non-empty error string stops processing: the progress dialog is dismissed and
                // the message is shown as-is.
                if (error.count() > 0) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(bookClassActivity, error).showSafely(bookClassActivity)
                    return@runOnUiThread
                }
                // The view model is only reloaded when both lists arrived; otherwise the UI below
                // is still reset over the existing data.
                if (classes != null && availableClasses != null) {
                    viewModel.loadData(classes, availableClasses)
                }
                    try {
                        // Guards against a call made before onActivityCreated has built the
                        // adapter. The surrounding try also absorbs a null view if the fragment's
                        // view is gone.
                        if (this@BookClassClassListFragment::classAdapter.isInitialized) {
                            // Unchecking the box also fires its listener, which clears
                            // availableChecked on the view model.
                            view!!.findViewById<CheckBox>(R.id.availableClassCheckBox).isChecked = (false)
                            // The staff and class-type adapters wrap the view model's lists, so
                            // they are notified to pick up the new contents before their selection
                            // is reset to index 0.
                            val classStaffSpinnerAdapter = view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter
                            (classStaffSpinnerAdapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                            view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.setSelection(
                                0
                            )
                            val classSpinnerAdapter = view!!.findViewById<Spinner>(R.id.classTypeSpinner).adapter
                            (classSpinnerAdapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                            view!!.findViewById<Spinner>(R.id.classTypeSpinner).setSelection(0)
                            view!!.findViewById<Spinner>(R.id.dateSpinner).setSelection(0)

                            classAdapter.notifyDataSetChanged()
                            // Expansion is delayed 100 ms so it runs after the list has processed
                            // the data change; a failure there is only logged.
                            view!!.findViewById<ExpandableListView>(R.id.listView).postDelayed({
                                try {
                                    view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }, 100)
                        }
                    } catch (ex : java.lang.Exception) {
                        ex.printStackTrace()
                    }
                progressDialog?.cancelSafely()
                completion?.invoke()
            }
        }

    }

    /**
     * Builds the staff spinner over viewModel.staffs; picking a staff member forwards the index to
     * the view model, redraws the list and re-expands the first group.
     */
    fun setUpSelectStaffSpinner() {
        val adapter =
            MaterialSpinnerAdapter(
                bookClassActivity, view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner, android.R.layout.simple_dropdown_item_1line,
                viewModel.staffs
            )
        view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter = adapter
        view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).onItemSelectedListener =  object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val teacher = viewModel.staffs[position]
                teacher.privateName
                viewModel.onStaffSelected(position)
                classAdapter.notifyDataSetChanged()
                this@BookClassClassListFragment.view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

    }

    /**
     * Reloads the classes after a waitlist change while keeping the user's staff and class-type
     * filters. Unlike loadData, it reads studentLevel with !!, so a level must already be set.
     */
    fun refetchClasses() {
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "",
            "", true, false)

        ClassListAPI.fetchClassList(bookClassActivity, viewModel.studentLevel!!) { classList: List<ClassHeader>?, classForNonSubscribers: LinkedHashSet<String>?, _: Boolean, _: IOException?, error: String ->

            bookClassActivity.runOnUiThread {

                if (error.count() > 0) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(bookClassActivity, error).showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                // The indexes are saved before viewModel.loadData and written back after it, so
                // the user's choice carries over the reload.
                if (classList != null && classForNonSubscribers != null) {
                    // keep the current staff and class type selection across the reload
                    val staffIndex = viewModel.selectedStaffIndex
                    val classTypeIndex = viewModel.selectedClassTypeIndex
                    viewModel.loadData(classList, classForNonSubscribers)
                    viewModel.selectedStaffIndex = staffIndex
                    viewModel.selectedClassTypeIndex = classTypeIndex
                }
                // If the fragment's view was destroyed while the request was in flight, only the
                // dialog is dismissed.
                if (view == null) {
                    progressDialog?.cancelSafely()
                    return@runOnUiThread
                }
                val spinnerAdapter = view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter
                (spinnerAdapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                // A kept index can point past a shorter new list. For example, index 3 with only 2
                // staff falls back to 0 before it is applied to the spinner. The class-type index
                // below gets the same clamp.
                if (viewModel.selectedStaffIndex >= viewModel.staffs.size) {
                    viewModel.selectedStaffIndex = 0
                }
                view!!.findViewById<LabelSpinner>(R.id.classStaffSpinner).setSelection(viewModel.selectedStaffIndex)


                val classTypeSpinnerAdapter = view!!.findViewById<Spinner>(R.id.classTypeSpinner).adapter
               (classTypeSpinnerAdapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                if (viewModel.selectedClassTypeIndex >= viewModel.classTypes.size) {
                    viewModel.selectedClassTypeIndex = 0
                }
                view!!.findViewById<Spinner>(R.id.classTypeSpinner).setSelection(viewModel.selectedClassTypeIndex)
                classAdapter.notifyDataSetChanged()
                view!!.findViewById<ExpandableListView>(R.id.listView).postDelayed({
                    try {
                        view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }, 100)

                progressDialog?.cancelSafely()
            }
        }

    }


    /**
     * Sends the waitlist request for one class. On success it calls refetchClasses, so the list
     * shows the new state without losing the filters.
     */
    fun addToWaitList(classHeader: ClassHeader) {

        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(
            bookClassActivity, "",
            "", true, false
        )

        ClassWaitListAPI.addToWaitList(bookClassActivity, classHeader.id) { isAdded: Boolean, error: Exception?, message: String ->

            bookClassActivity.runOnUiThread {
                progressDialog?.cancelSafely()

                // A server message takes priority over the generic error and is shown as-is.
                if (message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(bookClassActivity, message).showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                // A request that raised an error or reported not added shows the generic error
                // alert, and the list is not refreshed.
                if (error != null || !isAdded) {
                    DialogUtils.makeAlertDialog(
                        bookClassActivity,
                        R.string.alert_error_occurred).showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                refetchClasses()
            }
        }
    }

    /**
     * Tells the host which class was chosen, fetches the pricing, membership and billing data for
     * that class, and starts ClassConfirmationActivity with all of it as extras.
     */
    fun goToClassConfirmation(selectedClass: ClassHeader) {
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true))
            return

        bookClassActivity.onClassSelected(selectedClass)

        val progressDialog = DialogUtils.showProgressDialogSafely(
            bookClassActivity, "",
            "", true,
            false
        )

        // A student must have been set through setupViewModel; missing level ids are sent as -1.
        val student = viewModel.student!!
        val centreId = viewModel.studentLevel?.centreId ?: -1
        val programId = viewModel.studentLevel?.programId ?: -1
        val levelID = viewModel.studentLevel?.id ?: -1
        BookingClassInfoAPI.fetchBookingInfo(bookClassActivity,
            student.id, centreId,
            programId, levelID,
            selectedClass.id) { hasFutureClass: Boolean,
                                upcomingClassList: ArrayList<ClassInstance>?,
                                allClasses: ArrayList<ClassInstance>?,
                                currentMemberships: ArrayList<CurrentMembership>?,
                                allCurrentInstancePrices: ArrayList<CurrentMembership>?,
                                directDebitMinimumTermList: ArrayList<DirectDebitMinimumTerm>?,
                                centreActivityConfig: CentreActivity?,
                                customerBillingDetails: CustomerBillingDetails?,
                                isEditBillingDetailAllowed: Boolean?,
                                membershipDetails: MembershipDetails?,
                                debitClassPrice: ClassPrice?,
                                upfrontPriceList: ArrayList<ClassPrice>?,
                                recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee>?,
                                allClassesForOptions: ArrayList<UpfrontTerm>?,
                                stripeCustomerId: String?,
                                stripePKKey: String?,
                                dishonourFee: String?,
                                discount: Discount?,
                                isBookedInFutureTerm: Boolean?,
                                totalAmount: Double?,
                                contractPrefix: String?,
                                centreTNCUrl: String?,
                                centreSpecificTNCUrl: String?,
                                upfrontTNCUrl: String?,
                                error: Exception?,
                                message: String? ->

            bookClassActivity.runOnUiThread {
                progressDialog?.cancelSafely()
                // Any non-empty message wins over the error checks. A missing upcoming-class list
                // is treated like an error, and no screen is started in either case.
                if (!message.isNullOrEmpty()) {
                    DialogUtils.makeAlertDialog(bookClassActivity, message).showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                if (error != null || upcomingClassList == null) {
                    DialogUtils.makeAlertDialog(
                        bookClassActivity,
                        R.string.alert_error_occurred
                    ).showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                // upfront terms the student has not purchased yet
                val purchasedSchedule = selectedClass.studentUpfrontSchedules
                // Keeps only the upfront terms whose id is not among the class's purchased
                // schedules. For example, options 1, 2 and 3 with 2 purchased leave 1 and 3. A
                // null options list gives an empty list.
                val restTerms = ArrayList<UpfrontTerm>()
                allClassesForOptions?.forEach { one ->
                    val purchased = purchasedSchedule.firstOrNull { it.id == one.id }
                    if (purchased == null)
                        restTerms.add(one)
                }
                val intent = Intent(bookClassActivity, ClassConfirmationActivity::class.java)
                intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT, student)
                intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL, viewModel.studentLevel)
                intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, centreId)
                intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, programId)
                intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS, selectedClass)
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_CLASS_INTANCES,
                    upcomingClassList
                )
                intent.putExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES, allClasses)
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_HAS_FUTURE_CLASS_INTANCE,
                    hasFutureClass
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS,
                    currentMemberships
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES,
                    allCurrentInstancePrices
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS,
                    customerBillingDetails
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM,
                    directDebitMinimumTermList
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_CENTRE_ACTIVITY_CONFIG,
                    centreActivityConfig
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS,
                    membershipDetails
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE,
                    debitClassPrice
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE,
                    upfrontPriceList
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES,
                    recurringEnrolmentFees
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_IS_BOOKED_IN_FUTURE_TERM,
                    isBookedInFutureTerm
                )
                intent.putExtra(ClassConfirmationActivity.EXTRA_DISCOUNT, discount)
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT,
                    totalAmount
                )
                intent.putExtra(
                    ClassConfirmationActivity.EXTRA_ACTIVITY_NAME,
                    viewModel.activityType
                )
                intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS, restTerms)
                intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID, stripeCustomerId)
                intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePKKey)
                intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE, dishonourFee)
                intent.putExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION, centreTNCUrl)
                intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, upfrontTNCUrl)
                intent.putExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreSpecificTNCUrl)
                // The nullable flag is sent as an Int, with -1 standing for "not provided" and
                // otherwise the value from the toInt helper.
                intent.putExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED,
                    if (isEditBillingDetailAllowed == null) -1 else isEditBillingDetailAllowed.toInt())
                bookClassActivity.startActivity(intent)
            }
        }
    }

    /**
     * Does nothing once the fragment is detached, since activity is null then. The dialog's Book
     * button continues to the same confirmation flow.
     */
    fun showBookingDetailsPopup(selectedClass : ClassHeader) {
        activity?.let {
            val dialog = ClassBookingDetailsDialog(it, selectedClass)
            dialog.setBookClickListener { _, _ ->
                goToClassConfirmation(selectedClass)
            }
            dialog.showSafely(it)
        }
    }

    /**
     * Asks for confirmation before adding to the waitlist; missing student or level names fall
     * back to "this member" and "this class".
     */
    fun addToWaitListButtonClicked(index: Int, classHeader: ClassHeader) {

        val name = viewModel.student?.name ?: "this member"
        val className = viewModel.studentLevel?.levelName ?: "this class"
        DialogUtils.makeConfirmDialog(
            bookClassActivity,"Are you sure you want to add $name to the Waitlist for $className?",
            "Confirm") { dialogInterface, i ->
            addToWaitList(classHeader)
        }.showSafely(bookClassActivity)
    }

    /**
     * The branches are checked in order. An unbooked class with spots goes to confirmation, and a
     * booked upfront class with purchased schedules shows its details. A class with no spots
     * offers the waitlist only when the user holds the "waitlist" permission and the class allows
     * it; otherwise a full-class alert appears. For example, a booked class that is not upfront
     * and has 5 spots matches no branch, so the tap does nothing.
     */
    fun bookButtonClicked(selectedClass: ClassHeader) {
        if (!selectedClass.isAlreadyBooked && selectedClass.spotsLeft > 0) {
            goToClassConfirmation(selectedClass)
        } else if (selectedClass.isAlreadyBooked && selectedClass.isUpfront && selectedClass.studentUpfrontSchedules.isNotEmpty()) {
            showBookingDetailsPopup(selectedClass)
        } else if (selectedClass.spotsLeft < 1) {
            if ((UserUtils.permissions?.contains("waitlist") == true) && selectedClass.canAddToWaitList) {

                DialogUtils.makeConfirmDialog(
                    bookClassActivity,
                    "Would you like to add this member to wait list for this class?",
                    "This class is already full"
                ) { _, _ -> addToWaitList(selectedClass) }.showSafely(bookClassActivity)
            } else {
                DialogUtils.makeAlertDialog(
                    bookClassActivity,
                    "This class is already full"
                ).showSafely(bookClassActivity)
            }
        }
    }

    /**
     * The tag, index and any other state are not used; the dialog shows the description of the
     * tapped class.
     */
    fun classTypeTagClicked(classTypeTag: TextTagView, index: Int, classHeader: ClassHeader) {
        BookClassClassDescriptionDialog(bookClassActivity, classHeader).showSafely(bookClassActivity)
    }

    /**
     * Handles the date spinner only: it shows the chosen day, hands the index to the view model,
     * redraws the list and re-expands the first group.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedDay = viewModel.dayOfWeeks[position]
        this.view!!.findViewById<TextView>(R.id.dateLabel).text = selectedDay
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()
        this.view!!.findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
    }


    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    fun loadUI() {
    }

    /**
     * Returning true marks the child click as handled, so the list does nothing further on a tap
     * of a class row.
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
