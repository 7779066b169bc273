/*
 * Lets the user move a student's booked class to a different class. onCreate reads the booking
 * from the intent into a ChangeClassViewModel, and that view model is shared with the
 * ExpandableClassListAdapter. The day, class type and staff spinners and the availability checkbox
 * each pass the user's choice to the view model, then redraw the list. loadData fetches the class
 * list once and redraws the current-class card, centre name and adapters from the response.
 * Tapping a class sends its criteria, then fetches the confirmation details, and opens
 * ChangeClassConfirmationActivity only when both calls succeed, handling every server reply on the
 * UI thread.
 */
package com.privotra.primelane

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.ChangeClassAPI
import com.privotra.primelane.api.ChangeClassConfirmationAPI
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.ExpandableClassListAdapter
import com.privotra.primelane.views.MaterialSpinnerAdapter
import kotlinx.android.synthetic.main.activity_change_class.*

class ChangeClassActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {

    companion object {
        /**
         * Intent key for the serialized StudentDirectDebitSummary that onCreate reads; without it
         * classBooking stays null and loadData fetches nothing.
         */
        val EXTRA_CLASS_BOOKING = "EXTRA_CLASS_BOOKING"
    }

    // Built in onCreate over the same view model, so any selection change only needs
    // notifyDataSetChanged to show the new filtering.
    lateinit var classAdapter: ExpandableClassListAdapter

    // Holds the booking, the fetched lists and the current filter choices; it is created before
    // anything else in onCreate reads it.
    lateinit var viewModel: ChangeClassViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_class)

        ActionBarUtils.setupActionBar(this, R.string.change_class)
        ViewUtils.setStatusBarColor(this)

        viewModel = ChangeClassViewModel(this)

        // Both flags are set before the adapter is built and the data is requested, so the adapter
        // sees them from its first draw.
        viewModel.singleSectionMode = true
        viewModel.headerShown = false

        // Cast to a nullable type so a missing extra gives null instead of throwing.
        viewModel.classBooking = intent.getSerializableExtra(EXTRA_CLASS_BOOKING) as StudentDirectDebitSummary?

        classAdapter = ExpandableClassListAdapter(this, viewModel)

        // The fetch is asynchronous, so the setupClassView call below first draws whatever the
        // view model holds; the fetch callback calls setupClassView again once data arrives.
        loadData()

        setupClassView()

        setUpSelectStaffSpinner()

        listView.setAdapter(classAdapter)
        listView.setOnChildClickListener(this)
        // Only group 0 is ever expanded, and every handler that refreshes the adapter expands it
        // again afterwards.
        listView.expandGroup(0)

        // The adapter wraps viewModel.dayOfWeeks, and the activity's own onItemSelected handles
        // the choices.
        dateSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.dayOfWeeks)
        dateSpinner.onItemSelectedListener = this

        classTypeSpinner.adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, viewModel.classTypes)
        classTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            // Sets the label to the class type string, a colon and the chosen type, then lets the
            // view model filter by that position before the list is redrawn and regroup 0
            // expanded.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val classType = viewModel.classTypes[position]

                classTypeLabel.text = resources.getString(R.string.class_type) + ": " + classType

                viewModel.onClassTypeSelected(position)

                classAdapter.notifyDataSetChanged()

                listView.expandGroup(0)
            }

        }

        loadCentreName()

        // Toggling only flips availableShown and redraws; unlike the spinners, this handler does
        // not call expandGroup again.
        availableClassCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.availableShown = isChecked

            classAdapter.notifyDataSetChanged()
        }

        // Widths are only known after layout. For example, a 600px row, a 40px mark and a 16px
        // margin give a maxWidth of 544px. The listener removes itself so this runs once, not on
        // every layout pass.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                centreLabel.maxWidth = centreLabelLayout.width - centreLocationMark.width - resources.getDimensionPixelSize(R.dimen.default_margin)

                centreLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        centreLabel.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    // Fills the current-class card from the view model's old class values; it runs once in
    // onCreate and again after the fetch succeeds.
    fun setupClassView() {
        val classItemView = this.findViewById(R.id.class_item_view) as ViewGroup
        val classImage = classItemView.findViewById(R.id.class_image) as ImageView
        val className = classItemView.findViewById(R.id.class_name_label) as TextView
        val centreName = classItemView.findViewById(R.id.center_name_label) as TextView
        val timeLabel = classItemView.findViewById(R.id.time_label) as TextView
        val programIcon = classItemView.findViewById(R.id.program_icon) as ImageView

        // The program icon is replaced only when activityType is non-empty and, lowercased, equals
        // the gymnastics string; otherwise it is left unchanged.
        if (viewModel.activityType.count() > 0) {
            val activityType = viewModel.activityType.toLowerCase()

            if (activityType == getString(R.string.gymnastics)) {
                programIcon.setImageDrawable(resources.getDrawable(R.drawable.gymming_icon))
            }
        }

        val classIconPath = viewModel.classIconPath

        // Picasso is asked to load only when a path exists, so an empty path leaves the image view
        // as it is.
        if (classIconPath.isNotEmpty()) {
            Picasso.get().load(classIconPath).clearCache().fit().into(classImage)
        }

        val centreNameValue = viewModel.oldCentreName

        ViewUtils.setupCentreLabelItem(centreNameValue, centreName, centreAddressLabel)

        className.text = viewModel.oldClassName

        val oldClassTimeText = viewModel.oldClassTimeText

        timeLabel.text = oldClassTimeText

        studentNameLabel.visibility = View.VISIBLE
        studentNameLabel.text = viewModel.student?.name ?: ""
    }

    fun loadCentreName() {
        // studentLevel is set only by the fetch callback, so before then this returns without
        // touching the label.
        val studentLevel = viewModel.studentLevel ?: return
        val centreId = studentLevel.centreId

        // Looks the centre up by id in UserUtils.centres; if nothing matches, the label keeps its
        // current text.
        val centre = UserUtils.centres.find { it.id == centreId }

        if (centre != null) {
            centreLabel.text = centre.name
        }
    }

    // Does nothing without a booking or without a network connection; otherwise it shows a
    // progress dialog and requests the classes for the booking's centre, program and level.
    fun loadData() {
        if (viewModel.classBooking == null) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // Each id falls back to -1 when the booking or its value is null.
        val centreId = viewModel.classBooking?.centreId ?: -1
        val programId = viewModel.classBooking?.programId ?: -1
        val levelId = viewModel.classBooking?.levelId ?: -1

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        ChangeClassAPI.fetchClassList(this, centreId, programId, levelId) { student, studentLevel, classHeader, classList, classTypes, error, errorMessage ->
            runOnUiThread {
                // An error message is checked before the error object, so a server message is
                // shown in place of the generic alert.
                if (errorMessage.isNotEmpty()) {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }

                    var onClickListener: DialogInterface.OnClickListener? = null

                    // Lowercased so the match below ignores case; for any other message the
                    // listener stays null and the user stays on this screen.
                    val errorMessageLowecase = errorMessage.toLowerCase()

                    // Without the old class there is nothing to change, so leave the screen
                    if (errorMessageLowecase.contains("old class not found")) {
                        onClickListener = DialogInterface.OnClickListener{ _, _ ->
                            finish()
                        }
                    }

                    DialogUtils.makeAlertDialog(this, errorMessage, "", onClickListener).showSafely(this)

                    return@runOnUiThread
                }

                // A missing class header is treated as a failure, because onChildClick refuses to
                // proceed without oldClassHeader.
                if (error != null || classHeader == null) {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }

                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)

                    return@runOnUiThread
                }

                // These are stored before the redraw calls below, so setupClassView and
                // loadCentreName see the new student and level instead of returning early.
                viewModel.oldClassHeader = classHeader
                viewModel.student = student
                viewModel.studentLevel = studentLevel

                viewModel.loadData(classList, classTypes)

                setupClassView()

                loadCentreName()

                (classStaffSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                (classTypeSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                classAdapter.notifyDataSetChanged()

                listView.expandGroup(0)

                // On success the progress dialog is cancelled only after every view has been
                // refreshed.
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }
            }
        }
    }

    // The adapter wraps viewModel.staffs, and the listener is set on the classStaffSpinner wrapper
    // rather than on its inner spinner.
    fun setUpSelectStaffSpinner() {
        val adapter = MaterialSpinnerAdapter<ClassStaff>(this, classStaffSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.staffs)

        classStaffSpinner.spinner.adapter = adapter
        classStaffSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapter: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val staff = viewModel.staffs[position]

                val staffName = staff.privateName

                // The view model filters by the position; the list is then redrawn and group 0
                // expanded again.
                viewModel.onStaffSelected(position)

                classAdapter.notifyDataSetChanged()

                listView.expandGroup(0)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    // Only dateSpinner uses the activity as its listener, so position indexes
    // viewModel.dayOfWeeks.
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val dayOfWeek = viewModel.dayOfWeeks[position]

        dateLabel.text = dayOfWeek
        viewModel.onDayOfWeekSelected(position)
        classAdapter.notifyDataSetChanged()

        listView.expandGroup(0)
    }

    // Returns true on every path, so the click is always consumed. Already-booked classes, full
    // classes such as spotsLeft 0, and clicks before the old class header has loaded are ignored.
    override fun onChildClick(expandableListView: ExpandableListView?, view: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val classItem = classAdapter.getChild(groupPosition, childPosition)

        val oldClassHeader = viewModel.oldClassHeader

        if (classItem.isAlreadyBooked || classItem.spotsLeft <= 0 || oldClassHeader == null) {
            return true
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return true

        // Falls back to -1 when the booking or its student id is null.
        val studentId = viewModel.classBooking?.studentId ?: -1

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // The confirmation details are fetched only after these criteria are accepted, and the
        // same progress dialog stays up through both calls.
        ChangeClassConfirmationAPI.setCriteriaToChangeClassConfirmation(this, classItem.id, classItem.classType, classItem.isParentSquad, classItem.squadParentClassHeaderId) { classBooking, error, errorMessage ->
            runOnUiThread {
                if (errorMessage.isNotEmpty()) {
                    if (progressDialog != null) {
                        progressDialog.dismissSafely()
                    }

                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)

                    return@runOnUiThread
                }

                if (error != null) {
                    if (progressDialog != null) {
                        progressDialog.dismissSafely()
                    }

                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)

                    return@runOnUiThread
                }

                ChangeClassConfirmationAPI.fetchChangeClassConfirmationDetails(this@ChangeClassActivity) { oldClass, oldClassPrice, oldTotalWeeklyPayment, oldClassPaymentStartDate, newClass, newClassPrice, newTotalWeeklyPayment, newClassPaymentStartDate, error, errorMessage ->
                    runOnUiThread {
                        // Dismissed first, so the dialog closes whether the second call fails or
                        // succeeds.
                        if (progressDialog != null) {
                            progressDialog.dismissSafely()
                        }

                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)

                            return@runOnUiThread
                        }

                        if (error != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)

                            return@runOnUiThread
                        }

                        // Passes the student id and the old and new class, price, weekly total and
                        // payment start date, all taken from the second response.
                        val intent = Intent(this, ChangeClassConfirmationActivity::class.java)

                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_STUDENT_ID, studentId)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS, oldClass)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS_PRICE, oldClassPrice)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_TOTAL_WEEKLY_PAYMENT, oldTotalWeeklyPayment)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_OLD_CLASS_PAYMENT_START_DATE, oldClassPaymentStartDate)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS, newClass)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS_PRICE, newClassPrice)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_TOTAL_WEEKLY_PAYMENT, newTotalWeeklyPayment)
                        intent.putExtra(ChangeClassConfirmationActivity.EXTRA_NEW_CLASS_PAYMENT_START_DATE, newClassPaymentStartDate)

                        startActivity(intent)
                    }
                }
            }
        }

        return true
    }

}
