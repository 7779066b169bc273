/*
 * Lets the user move a student's booked class to a different class. It reads the booking from the
 * launching intent, fetches the student, level and candidate classes, and shows the old class
 * above a filterable expandable list of new ones. The day, class type, staff and availability
 * filters each pass the choice to ChangeClassViewModel, then redraw the list and reopen its first
 * group. Tapping an open, unbooked class runs two calls in order: one sends the chosen class as
 * change criteria, and one fetches old and new prices. Only when both succeed does the
 * confirmation screen open, and every network callback switches to the UI thread before touching
 * views or the view model.
 */
package com.privotra.activeworld_dev

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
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
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.ExpandableClassListAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.ChangeClassAPI
import com.privotra.activeworld_dev.api.ChangeClassConfirmationAPI
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R
import java.io.Serializable
import java.util.Locale

/**
 * The activity itself handles the day spinner through onItemSelected and taps on list children;
 * the class type and staff spinners get their own anonymous listeners.
 */
class ChangeClassActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {
    companion object {
        /**
         * Key of the intent extra holding the booking, which onCreate reads back as a Serializable
         * StudentDirectDebitSummary.
         */
        val EXTRA_CLASS_BOOKING = "EXTRA_CLASS_BOOKING"
    }

    /**
     * Holds the lists and filter state shared by the spinners and the class adapter; it is
     * assigned in onCreate before anything reads it, so any earlier access throws.
     */
    lateinit var viewModel: ChangeClassViewModel
    /**
     * Draws from viewModel, so every change to viewModel state must be followed by
     * notifyDataSetChanged for the list to show it.
     */
    lateinit var classAdapter: ExpandableClassListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_class)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.change_class)

        ViewUtils.setStatusBarColor(this)

        // The view model is configured before the adapter is built from it.
        viewModel = ChangeClassViewModel(this)
        viewModel.singleSectionMode = true
        viewModel.headerShown = false

        // When the extra is absent this is null, loadData returns at once, and the screen stays
        // with whatever the view model holds initially.
        viewModel.classBooking = intent.getSerializableExtra(EXTRA_CLASS_BOOKING) as StudentDirectDebitSummary?
        classAdapter = ExpandableClassListAdapter(this, viewModel)

        // loadData only starts an asynchronous fetch, so setupClassView and the staff spinner run
        // now on the initial state; the fetch callback later repeats setupClassView and
        // loadCentreName with the loaded data.
        loadData()
        setupClassView()
        setUpSelectStaffSpinner()

        findViewById<ExpandableListView>(R.id.listView).setAdapter(classAdapter)
        findViewById<ExpandableListView>(R.id.listView).setOnChildClickListener(this)
        // Each filter handler below repeats expandGroup(0) after notifying the adapter, so that
        // group stays open.
        findViewById<ExpandableListView>(R.id.listView).expandGroup(0)

        // ArrayAdapter keeps a reference to the list passed in, so later changes made to that same
        // dayOfWeeks list appear once the adapter is notified.
        findViewById<Spinner>(R.id.dateSpinner).adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, viewModel.dayOfWeeks)
        findViewById<Spinner>(R.id.dateSpinner).onItemSelectedListener = this

        findViewById<Spinner>(R.id.classTypeSpinner).adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, viewModel.classTypes)
        findViewById<Spinner>(R.id.classTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // The position indexes classTypes directly because the adapter displays that same
                // list.
                val classType = viewModel.classTypes[position]
                findViewById<TextView>(R.id.classTypeLabel).text = resources.getString(R.string.class_type) + ": " + classType
                viewModel.onClassTypeSelected(position)
                classAdapter.notifyDataSetChanged()
                findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }

        }

        loadCentreName()

        findViewById<CheckBox>(R.id.availableClassCheckBox).setOnCheckedChangeListener { _, is_checked ->
            viewModel.availableChecked = is_checked
            // The checkbox only flips a flag that the adapter reads while redrawing.
            classAdapter.notifyDataSetChanged()
        }

        // Deal with centre name view (truncate it if needed)

        findViewById<TextView>(R.id.centreLabel).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The label may use the container width minus the location icon and one default
                // margin, e.g. 400 − 48 − 16 = 336 px, so a long centre name is cut rather than
                // pushing the icon out.
                findViewById<TextView>(R.id.centreLabel).maxWidth = findViewById<LinearLayout>(R.id.centreLabelLayout).width - findViewById<ImageView>(R.id.centreLocationMark).width - resources.getDimensionPixelSize(R.dimen.default_margin)
                // Removing the listener makes the width calculation run once, after the first
                // layout pass that has real widths.
                findViewById<TextView>(R.id.centreLabel).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    /**
     * Fills the included card with the class being left; it runs both before and after the fetch,
     * so it must cope with empty view model values.
     */
    fun setupClassView() {
        val classItemView = findViewById<ViewGroup>(R.id.class_item_view)
        val classImage = classItemView.findViewById<ImageView>(R.id.class_image)
        val classNameLabel = classItemView.findViewById<TextView>(R.id.class_name_label)
        val centerNameLabel = classItemView.findViewById<TextView>(R.id.center_name_label)
        val timeLabel = classItemView.findViewById<TextView>(R.id.time_label)
        val spotLeftLabel = classItemView.findViewById<TextView>(R.id.spot_left_label)

        val programIcon = classItemView.findViewById<ImageView>(R.id.program_icon)
        // The icon is replaced only when the lowercased activity type equals the gymnastics
        // string; any other type keeps the layout's default icon.
        if (viewModel.activityType.isNotEmpty()) {
            val activityType = viewModel.activityType.lowercase(Locale.getDefault())
            if (activityType == getString(R.string.gymnastics)) {
                programIcon!!.setImageDrawable(resources.getDrawable(R.drawable.gymming_icon))
            }
        }

        val classIconPath = viewModel.getClassIconPath()
        // An empty path skips Picasso, leaving the image view untouched.
        if (classIconPath.isNotEmpty()) {
            Picasso.get().load(classIconPath).clearCache().resizeWithWidthResId(R.dimen.class_image_size).into(classImage)
        }

        val oldCentreName = viewModel.oldCentreName
        ViewUtils.setupCentreLabelItem(oldCentreName, centerNameLabel, findViewById<TextView>(R.id.centreAddressLabel))

        classNameLabel.text = viewModel.oldClassName
        timeLabel.text = viewModel.oldClassTimeText
        // Spots left is hidden because this card shows the current class, not one to book.
        spotLeftLabel.visibility = View.GONE

        findViewById<TextView>(R.id.studentNameLabel).visibility = View.VISIBLE
        // Before the student is loaded the label shows an empty string.
        findViewById<TextView>(R.id.studentNameLabel).text = viewModel.student?.name ?: ""
    }

    fun loadCentreName() {
        // The level is null until the fetch succeeds; the centre is then found by the level's
        // centreId, and when no centre matches the label keeps its current text.
        if (viewModel.studentLevel == null) return
        val level = viewModel.studentLevel!!
        val centre = UserUtils.centres.find { it.id == level.centreId }
        if (centre != null) {
            findViewById<TextView>(R.id.centreLabel).text = centre.name
        }
    }

    fun loadData() {
        // Without a booking there are no centre, program or level ids to query with.
        if (viewModel.classBooking == null) return

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val classBooking = viewModel.classBooking
        // A missing id is sent as -1.
        val centreId = classBooking?.centreId ?: -1
        val programId = classBooking?.programId ?: -1
        val levelId = classBooking?.levelId ?: -1

        // This progress dialog is cancelled on each of the three exits of the callback below.
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // The callback may arrive off the main thread, so all of its handling runs inside
        // runOnUiThread.
        ChangeClassAPI.fetchClassList(this, centreId, programId, levelId) { get_student, get_studentLevel, get_oldClassHeader, get_classHeaders, get_classTypes, get_studentLevelDetailsError, error_message ->
            runOnUiThread {
                // A non-empty error message wins over every other result and stops processing.
                if (error_message.isNotEmpty()) {
                    if (dialog != null) {
                        dialog.cancelSafely()
                    }
                    val message = error_message!!.lowercase(Locale.getDefault())
                    // Without the old class there is nothing to change, so the screen is closed
                    val listener = if (message.contains("old class not found")) DialogInterface.OnClickListener { dialog, id -> this@ChangeClassActivity.finish() } else null
                    DialogUtils.makeAlertDialog(this@ChangeClassActivity, error_message, "", listener).showSafely(this@ChangeClassActivity)
                    return@runOnUiThread
                }

                // Results are applied only when there is no level details error and an old class
                // exists; any other combination shows a generic error and leaves the screen
                // unchanged.
                if (get_studentLevelDetailsError == null && get_oldClassHeader != null) {
                    viewModel.oldClassHeader = get_oldClassHeader
                    viewModel.student = get_student
                    viewModel.studentLevel = get_studentLevel
                    viewModel.loadData(get_classHeaders!!, get_classTypes!!)
                    setupClassView()
                    loadCentreName()

                    // These adapters wrap view model lists that loadData just refilled; if the as?
                    // cast yields null for another adapter type, no notify happens.
                    val staffAdapter = findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter as? ArrayAdapter<*>
                    staffAdapter?.notifyDataSetChanged()

                    val classTypeAdapter = findViewById<Spinner>(R.id.classTypeSpinner).adapter as? ArrayAdapter<*>
                    classTypeAdapter?.notifyDataSetChanged()

                    classAdapter.notifyDataSetChanged()
                    findViewById<ExpandableListView>(R.id.listView).expandGroup(0)

                    if (dialog != null) {
                        dialog.cancelSafely()
                    }


                } else {
                    if (dialog != null) {
                        dialog.cancelSafely()
                    }
                    DialogUtils.makeAlertDialog(this@ChangeClassActivity, R.string.alert_error_occurred).showSafely(this@ChangeClassActivity)
                }
            }
        }
    }

    fun setUpSelectStaffSpinner() {
        // The adapter is built on viewModel.staffs, which the fetch callback later refreshes
        // through notifyDataSetChanged.
        val staffAdapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner, android.R.layout.simple_dropdown_item_1line, viewModel.staffs)
        findViewById<LabelSpinner>(R.id.classStaffSpinner).spinner.adapter = staffAdapter
        findViewById<LabelSpinner>(R.id.classStaffSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                val staff = viewModel.staffs[position].privateName
                // The selected position indexes viewModel.staffs, the same list the adapter shows.
                viewModel.onStaffSelected(position)
                classAdapter.notifyDataSetChanged()
                findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
            }
        })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Handles the day spinner; the label shows the chosen day and the view model filters classes
     * by that position.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val dayOfWeek = viewModel.dayOfWeeks[position]
        findViewById<TextView>(R.id.dateLabel).text = dayOfWeek
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()
        findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
    }

    /**
     * Only a class that is not already booked, has spotsLeft above zero and has an old class to
     * compare with starts the change. Any other tap is consumed without action.
     */
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, l: Long): Boolean {
        val clickedClassHeader = classAdapter.getChild(groupPosition, childPosition)
        val oldClassHeader = viewModel.oldClassHeader
        if (!clickedClassHeader.isAlreadyBooked && clickedClassHeader.spotsLeft > 0 && oldClassHeader != null) {
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                return true
            }

            // -1 is sent when there is no booking.
            val studentId = viewModel.classBooking?.studentId ?: -1

            // This dialog is dismissed on every exit of the two chained calls below.
            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            // The second call takes no class arguments, so it runs only after this one reports
            // neither an error message nor an error.
            ChangeClassConfirmationAPI.setCriteriaToChangeClassConfirmation(this, clickedClassHeader.id, clickedClassHeader.classType, clickedClassHeader.isParentSquad, clickedClassHeader.squadParentClassHeaderId) { _, setCriteriaError, setCriteriaErrorMessage ->
                runOnUiThread {
                    // An error message is checked before the error object, so the server text is
                    // shown when there is one.
                    if (setCriteriaErrorMessage.isNotEmpty()) {
                        if (dialog != null) {
                            dialog.dismissSafely()
                        }
                        DialogUtils.makeAlertDialog(this, setCriteriaErrorMessage).showSafely(this)
                        return@runOnUiThread
                    }

                    if (setCriteriaError != null) {
                        if (dialog != null) {
                            dialog.dismissSafely()
                        }
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    // These lambda parameters shadow the outer oldClassHeader; the confirmation
                    // screen receives the header returned by this call.
                    ChangeClassConfirmationAPI.fetchChangeClassConfirmationDetails(this) { oldClassHeader, oldClassPrice, oldTotalWeeklyPayment, oldClassPaymentStartDate, newClassHeader, newClassPrice, newTotalWeeklyPayment, newClassPaymentStartDate, error, errorMessage ->
                        runOnUiThread {
                            // Dismissed first so that any alert or the next screen appears without
                            // the spinner.
                            if (dialog != null) {
                                dialog.dismissSafely()
                            }
                            if (errorMessage.isNotEmpty()) {
                                DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                                return@runOnUiThread
                            }

                            if (error != null) {
                                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                                return@runOnUiThread
                            }

                            val intent = Intent(this, ChangeClassConfirmationActivity::class.java)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_STUDENT_ID, studentId)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS, oldClassHeader)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS_PRICE, oldClassPrice)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_TOTAL_WEEKLY_PAYMENT, oldTotalWeeklyPayment)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS_PAYMENT_START_DATE, oldClassPaymentStartDate)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS, newClassHeader)
                            // The cast selects the Serializable overload of putExtra for the new
                            // price.
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS_PRICE, newClassPrice as Serializable?)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_TOTAL_WEEKLY_PAYMENT, newTotalWeeklyPayment)
                            intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS_PAYMENT_START_DATE, newClassPaymentStartDate)
                            startActivity(intent)
                        }
                    }
                }

            }
        }

        // Returning true marks every child click as handled, whether or not a change was started.
        return true
    }
}
