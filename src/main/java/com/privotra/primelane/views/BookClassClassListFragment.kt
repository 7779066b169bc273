/*
 * Shows the classes on offer for one student level as an expandable list, filtered by day, class
 * type, staff and availability. Tapping a class fetches its booking details and opens the
 * confirmation screen with them. onActivityCreated builds the view model and adapter and wires the
 * spinners, the checkbox and the list, so setupViewModel and loadData work only after it has run.
 * Each filter change updates the view model, refreshes the adapter and reopens group 0. loadData
 * replaces the view model's lists and then resets every spinner to its first entry.
 */
package com.privotra.primelane.views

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
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.TextTagView
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.ClassConfirmationActivity
import com.privotra.primelane.ClassListViewModel
import com.privotra.primelane.R
import com.privotra.primelane.api.BookingClassInfoAPI
import com.privotra.primelane.api.ClassListAPI
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.toInt
import java.io.Serializable

/**
 * The fragment itself handles selections on the date spinner and taps on class rows. The class
 * type and staff spinners get their own anonymous listeners.
 */
class BookClassClassListFragment : Fragment(), AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {

    /**
     * Created in onActivityCreated. It holds the filter state and the lists behind the spinners,
     * and it is shared with classAdapter, so a filter change there shows in the list after
     * notifyDataSetChanged.
     */
    lateinit var viewModel: ClassListViewModel

    /**
     * Built over the same viewModel. It is read in onChildClick to find the tapped class.
     */
    lateinit var classAdapter: ExpandableClassListAdapter

    /**
     * Assigned only when the host is a BookClassActivity. Under any other host it stays
     * uninitialized, and the first read in onActivityCreated throws.
     */
    lateinit var bookClassActivity : BookClassActivity

    /**
     * The cast requires the root of activity_class_list to be a LinearLayout, or inflation ends in
     * a ClassCastException.
     */
    lateinit var layout : LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        layout = inflater.inflate(R.layout.activity_class_list, container, false) as LinearLayout

        return layout
    }

    /**
     * Runs after onCreateView, so requireView is safe here and every lookup below finds the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity
        if (activity is BookClassActivity) {
            bookClassActivity = activity
        }
        // The view model and adapter must exist before the staff spinner is set up, because that
        // spinner's listener reads both of them.
        viewModel = ClassListViewModel(bookClassActivity)
        classAdapter = ExpandableClassListAdapter(bookClassActivity, viewModel)

        setUpSelectStaffSpinner()
        // A tap on a class type tag opens the description dialog for that row's header.
        classAdapter.classTypeTagClickListener = {
                textTag, position, classHeader -> classTypeTagClicked(textTag, position, classHeader)
        }

        requireView().findViewById<ExpandableListView>(R.id.listView).setAdapter(classAdapter)
        requireView().findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(this)
        requireView().findViewById<ExpandableListView>(R.id.listView).expandGroup(0)

        // ArrayAdapter wraps viewModel.dayOfWeeks directly. Changes the view model makes to that
        // list in place appear after notifyDataSetChanged.
        val dayOfWeekAdapterSpinner =
            ArrayAdapter<String>(bookClassActivity, android.R.layout.simple_dropdown_item_1line, viewModel.dayOfWeeks)
        requireView().findViewById<Spinner>(R.id.dateSpinner).setAdapter(dayOfWeekAdapterSpinner)
        // Day selections are routed to this fragment's onItemSelected.
        requireView().findViewById<Spinner>(R.id.dateSpinner).setOnItemSelectedListener(this)

        val adapterSpinner =
            ArrayAdapter<String>(bookClassActivity, android.R.layout.simple_dropdown_item_1line, viewModel.classTypes)
        requireView().findViewById<Spinner>(R.id.classTypeSpinner).setAdapter(adapterSpinner)
        // For example, choosing position 2 shows classTypes[2] after the class type label, filters
        // the list by that type, and reopens the first group.
        requireView().findViewById<Spinner>(R.id.classTypeSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                val classType = viewModel.classTypes[position]
                requireView().findViewById<TextView>(R.id.classTypeLabel).setText(resources.getString(R.string.class_type) + ": " + classType)
                viewModel.onClassTypeSelected(position)
                classAdapter.notifyDataSetChanged()
                requireView().findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })

        // At this point the label is filled only if the new view model already has a student
        // level.
        loadCentreName()

        // Toggling the checkbox only refreshes the list and does not re-expand group 0, unlike the
        // spinner handlers.
        requireView().findViewById<CheckBox>(R.id.availableClassCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.availableShown = isChecked
            classAdapter.notifyDataSetChanged()
        }

        // Widths are known only after layout, so the centre label's maximum width is set on the
        // first global layout pass.
        val vto: ViewTreeObserver = requireView().findViewById<TextView>(R.id.centreLabel).getViewTreeObserver()
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Maximum width is the row width minus the location mark and one default margin.
                // For example, 400 − 48 − 16 gives 336 px.
                requireView().findViewById<TextView>(R.id.centreLabel).setMaxWidth(
                    requireView().findViewById<LinearLayout>(R.id.centreLabelLayout).getWidth() -
                            requireView().findViewById<ImageView>(R.id.centreLocationMark).getWidth() -
                            resources.getDimensionPixelSize(R.dimen.default_margin)
                )

                // Removing the listener makes this a one-shot measurement. Without it, the width
                // would be recomputed on every later layout.
                requireView().findViewById<TextView>(R.id.centreLabel).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this)
            }
        }
        vto.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Must run after onActivityCreated, because viewModel is lateinit. It also makes loadData and
     * loadCentreName do their work, since both return early without a student level.
     */
    fun setupViewModel(studentLevel: StudentLevel, student: Student, activityName: String) {
        viewModel.singleSectionMode = true
        viewModel.headerShown = false
        viewModel.student = student
        viewModel.studentLevel = studentLevel
        viewModel.activityType = activityName
    }

    /**
     * Looks up the centre whose id matches the student level's centreId in UserUtils.centres. If
     * nothing matches, the label keeps its previous text.
     */
    fun loadCentreName() {
        if (viewModel.studentLevel == null) {
            return
        }

        val centre = UserUtils.centres.firstOrNull { it.id == viewModel.studentLevel!!.centreId }
        if (centre != null) {
            requireView().findViewById<TextView>(R.id.centreLabel).setText(centre.name)
        }
    }

    /**
     * Returns without calling the callback when there is no student level or no network. The
     * callback runs only after a response without an error message.
     */
    fun loadData(callback: (() -> Unit)? = null) {

        if (viewModel.studentLevel == null) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true)) {
            return
        }

        // The progress dialog may be null, so every cancel below checks it first.
        val dialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "", "", true, false)

        // The API callback is moved onto the UI thread before it touches any views or the adapter.
        ClassListAPI.fetchClassList(bookClassActivity, viewModel.studentLevel!!) { classes, staffs, availableOnly, error, errorMessage ->
            bookClassActivity.runOnUiThread{
                // On an error message the spinner dialog is closed, an alert is shown, and the
                // refresh and callback are skipped.
                if (errorMessage.isNotEmpty()) {
                    if (dialog != null) {
                        cancelSafely(dialog)
                    }

                    showSafely(
                        DialogUtils.makeAlertDialog(bookClassActivity, errorMessage),
                        bookClassActivity
                    )
                    return@runOnUiThread
                }

                // The view model is updated only when both lists arrive. Otherwise the refresh
                // below redraws the existing data.
                if (classes != null && staffs != null) {
                    viewModel.loadData(classes, staffs)
                }
                try {
                    // Guards against a response arriving before onActivityCreated has built the
                    // adapter.
                    if (this::classAdapter.isInitialized) {

                        // The staff list may have changed size, so its adapter is notified and the
                        // selection moves back to the first staff entry.
                        val classStaffAdapter = requireView().findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter as? ArrayAdapter<*>
                        classStaffAdapter?.notifyDataSetChanged()
                        requireView().findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.setSelection(0)

                        // The class type and day spinners are likewise reset to their first
                        // entries after the new data arrives.
                        val classTypeAdapter = requireView().findViewById<Spinner>(R.id.classTypeSpinner).adapter as? ArrayAdapter<*>
                        classTypeAdapter?.notifyDataSetChanged()
                        requireView().findViewById<Spinner>(R.id.classTypeSpinner).setSelection(0)

                        requireView().findViewById<Spinner>(R.id.dateSpinner).setSelection(0)

                        classAdapter.notifyDataSetChanged()

                        // Expanding 100 ms later lets the refreshed adapter lay out first. The try
                        // block catches requireView throwing if the view has been destroyed by
                        // then.
                        requireView().findViewById<ExpandableListView>(R.id.listView)
                            .postDelayed({
                                try {
                                    requireView().findViewById<ExpandableListView>(R.id.listView)
                                        .expandGroup(0)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }, 100)
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // The dialog is closed even when the refresh above threw, because that exception
                // is caught and only printed.
                if (dialog != null) {

                    cancelSafely(dialog)
                }

                if (callback != null) callback()
            }
        }
    }

    /**
     * The adapter is built over viewModel.staffs, so loadData only needs to notify it after the
     * list changes. The listener is set on the LabelSpinner wrapper rather than on its inner
     * spinner.
     */
    fun setUpSelectStaffSpinner() {
        val adapter = MaterialSpinnerAdapter(
            bookClassActivity,
            requireView().findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            viewModel.staffs
        )
        requireView().findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.setAdapter(adapter)
        requireView().findViewById<LabelSpinner>(R.id.classStaffSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                val staffId = viewModel.staffs[position].privateName
                // Filters by the staff member at this position, then refreshes the list and
                // reopens group 0.
                viewModel.onStaffSelected(position)
                classAdapter.notifyDataSetChanged()
                requireView().findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
    }

    /**
     * Shows a description dialog built from the tapped row's class header.
     */
    fun classTypeTagClicked(
        classTypeTag: TextTagView,
        index: Int,
        classHeader: ClassHeader,
    ) {
        val dialog = BookClassClassDescriptionDialog(bookClassActivity, classHeader)
        showSafely(dialog, bookClassActivity)
    }

    /**
     * Handles the date spinner. It shows the chosen day's title, filters by that day, refreshes
     * the list and reopens group 0.
     */
    override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
        val dayTitle = viewModel.dayOfWeeks[position]
        requireView().findViewById<TextView>(R.id.dateLabel).setText(dayTitle)
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()
        requireView().findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
    }

    override fun onNothingSelected(parentView: AdapterView<*>?) {

    }

    /*
    * Open class/course booking info page from class list
    * */
    override fun onChildClick(
        listView: ExpandableListView?,
        view: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long,
    ): Boolean {

        // Reads the class from the adapter's current, filtered data at the tapped group and child
        // positions.
        val selectedCls = classAdapter.getChild(groupPosition, childPosition)

        // Classes already booked or with no spots left (spotsLeft of 0 or below) ignore the tap.
        // Returning true still marks the click as handled.
        if (selectedCls.isAlreadyBooked || selectedCls.spotsLeft <= 0) {
            return true
        }

        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true)) {
            return true
        }

        // The activity is told about the selection before the booking info request starts.
        bookClassActivity.onClassSelected(selectedCls)

        val dialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "", "", true, false)

        // Throws if no student was set through setupViewModel.
        val student = viewModel.student!!
        // Ids fall back to -1 when there is no student level. Those values are also what the
        // confirmation screen receives.
        val centreId = viewModel.studentLevel?.centreId ?: -1
        val programId = viewModel.studentLevel?.programId ?: -1
        val studentLevelId = viewModel.studentLevel?.id ?: -1
        // Requests everything the confirmation screen needs for this student, centre, program,
        // level and class.
        BookingClassInfoAPI.fetchBookingInfo(
            bookClassActivity,
            student.id,
            centreId,
            programId,
            studentLevelId,
            selectedCls.id
        ) { classInstances, allClasses, currentMemberships, membershipFees, debitMinimumTerms, customerBillingDetails,
            isBillingDetailsEditAllowed,
            membershipDetails, isPresale, presaleDate,
            oneoffDebitClassPrice, upfrontClassPrice, recurringEnrolmentFees, upfrontTerms, stripeCustomerId,
            stripePublishKey, discount, summaryTotalAmount, contractPrefix, termsLink, centreTermsLink,
            upfrontTermsLink, error, errorMessage ->
            bookClassActivity.runOnUiThread {
                // The progress dialog is closed first, so it is gone on every outcome of the
                // request.
                if (dialog != null) {
                    cancelSafely(dialog)
                }
                // A server message takes priority and is shown as it stands.
                if (errorMessage.isNotEmpty()) {
                    showSafely(
                        DialogUtils.makeAlertDialog(bookClassActivity, errorMessage),
                        bookClassActivity
                    )
                    return@runOnUiThread
                }

                // Opens the confirmation screen only when there is no error and the class
                // instances arrived. Any other case shows the generic error alert.
                if (error == null && classInstances != null) {
                    val intent = Intent(bookClassActivity, ClassConfirmationActivity::class.java)
                    // Extras are passed as Serializable. Values that may be null use the nullable
                    // cast, so a missing value is stored as null rather than failing the cast.
                    intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT, student as Serializable)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL, viewModel.studentLevel as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, centreId)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, programId)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS, selectedCls as Serializable)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_CLASS_INTANCES, classInstances as Serializable)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES, allClasses as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS, currentMemberships as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES, membershipFees as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, customerBillingDetails as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM, debitMinimumTerms as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS, membershipDetails as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE, oneoffDebitClassPrice as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, upfrontClassPrice as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES, recurringEnrolmentFees as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_DISCOUNT, discount as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT, summaryTotalAmount)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_ACTIVITY_NAME, viewModel.activityType)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS, upfrontTerms as Serializable?)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_IS_PRESALE, isPresale)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_PRESALE_DATE, presaleDate)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID, stripeCustomerId)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY, stripePublishKey)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION, termsLink)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION, upfrontTermsLink)
                    intent.putExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION, centreTermsLink)
                    // The nullable flag is sent as an Int through toInt, with -1 standing for a
                    // missing value.
                    intent.putExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, isBillingDetailsEditAllowed?.toInt() ?: -1)
                    bookClassActivity.startActivity(intent)
                } else {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            bookClassActivity,
                            R.string.alert_error_occurred
                        ),
                        bookClassActivity
                    )
                }
            }
        }

        // Every path through this method returns true, so the list never applies its own default
        // handling of child clicks.
        return true
    }

    fun loadUI() {}
}
