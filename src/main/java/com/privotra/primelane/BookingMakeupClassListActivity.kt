/*
 * Shows the makeup classes a student can book for a class they missed, and opens the booking
 * details screen for a chosen one. onCreate copies the intent extras into the view model and wires
 * two spinners to lists held by the view model. loadData then either fetches the student list or,
 * when a student id was passed, goes straight to loadMakeupClasses. Selecting a student reloads
 * makeup classes, and selecting an absent class redraws; both paths end in updateUI, which draws
 * from viewModel.selectedMakeupClassListDetail.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.BookingMakeupClassAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.MakeupClassListDetail
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.ExpandableMakeupClassAdapter
import com.privotra.primelane.views.MaterialSpinnerAdapter
import kotlinx.android.synthetic.main.activity_makeup_class_list.*
import java.io.IOException

class BookingMakeupClassListActivity : AppCompatActivity() {

    lateinit var makeupClassAdapter: ExpandableMakeupClassAdapter
    /**
     * The spinner adapters wrap viewModel.students and viewModel.makeupClassListDetails directly,
     * so those lists are changed in place with clear and addAll rather than replaced.
     */
    lateinit var viewModel: BookingMakeupClassListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_makeup_class_list)

        viewModel = BookingMakeupClassListViewModel(this)
        // Defaults to 0 when the extra is absent, and loadData treats any id below 1 as "no
        // student given".
        viewModel.studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)
        viewModel.isFromDashboard = intent.getBooleanExtra(EXTRA_FROM_DASHBOARD, false)
        // Falls back to 0 when the extra is missing or its class has no id; loadMakeupClasses uses
        // this id to pick one entry when the screen was not opened from the dashboard.
        viewModel.absentClassIdFromSchedule = (intent.getSerializableExtra(EXTRA_ABSENT_CLASS) as ClassInstance?)?.id ?: 0

        makeupClassAdapter = ExpandableMakeupClassAdapter(this, viewModel)

        listView.setAdapter(makeupClassAdapter)

        childSpinner.spinner.setWillSelectSameOption(true)
        childSpinner.spinner.setAdapter(MaterialSpinnerAdapter<Student>(this, childSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.students))
        childSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing a student records it and fetches that student's makeup classes.
                onStudentSelected(position)
            }
        })

        absentClassSpinner.spinner.setWillSelectSameOption(true)
        absentClassSpinner.spinner.setAdapter(MaterialSpinnerAdapter<MakeupClassListDetail>(this, absentClassSpinner.spinner, android.R.layout.simple_dropdown_item_1line, viewModel.makeupClassListDetails))
        absentClassSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onAbsentClassSelected(position)
            }
        })

        // Only the dashboard entry lets the user pick a student and an absent class; otherwise
        // both come from the extras. updateUI may still change absentClassSpinner visibility
        // later.
        if (viewModel.isFromDashboard) {
            childSpinner.setHidden(false)
            absentClassSpinner.setHidden(false)
        } else {
            childSpinner.setHidden(true)
            absentClassSpinner.setHidden(true)
        }

        // Loading is asynchronous, so the updateUI call below first draws the empty state until
        // results arrive.
        loadData()

        setupActionBar()

        updateUI()
    }

    fun setupActionBar() {
        val titleView = ActionBarUtils.setupActionBar(this, R.string.makeup_classes)
        titleView.customView.findViewById<View>(R.id.leftButtonView).setOnClickListener { onBackPressed() }
    }

    fun loadData() {
        // No student id was passed, so the students are fetched and the first one is selected,
        // which drives the makeup class load.
        if(viewModel.studentId < 1) {
            // With no network the screen stays in its placeholder state, and nothing retries.
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                return
            }

            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

            // The callback may run off the main thread, so all dialog and view work is posted with
            // runOnUiThread.
            StudentListAPI.fetchStudents(this) { studentList: ArrayList<Student>?, billingDetails: CustomerBillingDetails?, e: IOException?, responseMessage: String ->
                runOnUiThread {
                    if (dialog != null) {
                        cancelSafely(dialog)
                    }

                    // A non-empty server message is shown in place of the generic error and wins
                    // over it.
                    if (responseMessage.isNotEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(this, responseMessage), this)
                        return@runOnUiThread
                    }

                    if (e != null || studentList == null) {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                        return@runOnUiThread
                    }

                    viewModel.students.clear()
                    viewModel.students.addAll(studentList)
                    (childSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    // setSelection(0) fires the listener, so onStudentSelected(0) runs and calls
                    // loadMakeupClasses for the first student. With an empty list no load happens.
                    if (viewModel.students.isNotEmpty()) {
                        childSpinner.setSelection(0)
                    }
                }
            }
        } else {
            loadMakeupClasses()
        }
    }

    /**
     * Fetches the makeup class details for viewModel.studentId, keeps all of them (dashboard) or
     * only the one for the scheduled absence, then redraws.
     */
    fun loadMakeupClasses() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        BookingMakeupClassAPI.fetchMakeupClasses(this, viewModel.studentId) { matchingClasses: ArrayList<MakeupClassListDetail>, e: Exception?, responseMessage: String ->
            runOnUiThread {
                if (dialog != null) {
                    cancelSafely(dialog)
                }

                if (responseMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, responseMessage), this)
                    return@runOnUiThread
                }

                if (e != null) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    return@runOnUiThread
                }

                // Clearing the list and resetting the index first keeps entries from a previously
                // selected student from surviving.
                viewModel.makeupClassListDetails.clear()
                viewModel.selectedAbsentClassIndex = 0

                if(!viewModel.isFromDashboard) {
                    // A null absent class counts as id 0. For example, with
                    // absentClassIdFromSchedule 42 and entries for absent classes 17 and 42, only
                    // the 42 entry is kept; if none matches, the list stays empty.
                    val makeupClassListDetail = matchingClasses.firstOrNull { (it.absentClass?.id ?: 0) == viewModel.absentClassIdFromSchedule }

                    if(makeupClassListDetail != null) {
                        viewModel.makeupClassListDetails.add(makeupClassListDetail)
                    }
                } else {
                    viewModel.makeupClassListDetails.addAll(matchingClasses)
                    (absentClassSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    if (viewModel.makeupClassListDetails.isNotEmpty()) {
                        // Selecting index 0 fires onAbsentClassSelected, which calls updateUI;
                        // updateUI is also called again just below.
                        absentClassSpinner.setSelection(0)
                    }
                }

                updateUI()
            }
        }
    }

    fun updateUI() {
        // Nothing is selected, so only the placeholder is shown and the header, labels and list
        // are hidden.
        if (viewModel.selectedMakeupClassListDetail == null) {
            childSpinner.background = resources.getDrawable(R.drawable.round_corner_layout)
            absentClassSpinner.visibility = View.GONE
            absentClassLabel.visibility = View.GONE
            headerView.visibility = View.GONE
            makeupClassLabel.visibility = View.GONE
            listView.visibility = View.GONE
            placeholderLayout.visibility = View.VISIBLE
            return
        } else {
            absentClassLabel.visibility = View.VISIBLE
            headerView.visibility = View.VISIBLE
        }
        // Safe to assert because the null case returned above.
        val makeupClassListDetail = viewModel.selectedMakeupClassListDetail!!

        val absentClass = makeupClassListDetail.absentClass

        if (absentClass != null) {

            // These views belong to the absent class header, which is filled only when the detail
            // carries an absent class.
            val classLogoView: ImageView = findViewById(R.id.class_image)
            val classTitleLabel: TextView = findViewById(R.id.class_name_label)
            val centerLabel: TextView = findViewById(R.id.center_name_label)
            val programLabel: TextView = findViewById(R.id.program_label)
            val activityLabel: TextView = findViewById(R.id.info_label)
            val classTimeLabel: TextView = findViewById(R.id.time_label)
            val classDateLabel: TextView = findViewById(R.id.date_label)
            val classDayLabel: TextView = findViewById(R.id.day_label)

            if (absentClass.date != null) {
                classDateLabel.text = viewModel.classDateFormater.format(absentClass.date)
            }

            if (absentClass.levelIconUrl.isNotEmpty()) {
                // Picasso's cache is cleared for this request before the icon is fitted into the
                // image view.
                val creator = Picasso.get().load(absentClass.levelIconUrl)
                creator.clearCache().fit().into(classLogoView)
            }

            classTimeLabel.text = absentClass.startTimeString + " - " + absentClass.endTimeString

            classTitleLabel.text = absentClass.classHeader?.levelName ?: ""
            programLabel.text = absentClass.classHeader?.programName ?: ""
            centerLabel.text = absentClass.classHeader?.centreName ?: ""
            activityLabel.text = absentClass.activityName

            programLabel.visibility = View.VISIBLE
            activityLabel.visibility = View.VISIBLE

            // The activity name comes from the class header when it is non-empty. Otherwise it is
            // looked up by activityId in UserUtils.activities, and it is empty if nothing is
            // found. This overwrites the text set a few lines above.
            val classActivityName = absentClass.classHeader?.activityName ?: ""
            if (classActivityName.isEmpty()) {
                val classActivity = UserUtils.activities.firstOrNull { it.id == absentClass.activityId }
                activityLabel.text = classActivity?.name ?: ""
            } else {
                activityLabel.text = classActivityName
            }

            classDayLabel.visibility = View.GONE
        }

        makeupClassAdapter.notifyDataSetChanged()

        // With no makeup classes the placeholder replaces the list. The absent class spinner is
        // hidden even if several absent classes exist.
        if (makeupClassListDetail.makeupClasses.isEmpty()) {
            childSpinner.background = resources.getDrawable(R.drawable.round_corner_layout)
            absentClassSpinner.visibility = View.GONE
            makeupClassLabel.visibility = View.GONE
            listView.visibility = View.GONE
            placeholderLayout.visibility = View.VISIBLE
        } else {
            // A single absent class needs no picker, so the student spinner keeps fully rounded
            // corners. With several, the two spinners stack with rounded top and bottom
            // backgrounds.
            if (viewModel.makeupClassListDetails.size == 1) {
                childSpinner.background = resources.getDrawable(R.drawable.round_corner_layout)
                absentClassSpinner.visibility = View.GONE
            } else {
                childSpinner.background = resources.getDrawable(R.drawable.round_top)
                absentClassSpinner.background = resources.getDrawable(R.drawable.round_bottom)
                absentClassSpinner.visibility = View.VISIBLE
            }
            makeupClassLabel.visibility = View.VISIBLE
            listView.visibility = View.VISIBLE
            placeholderLayout.visibility = View.GONE
        }

        // Always opens the first group of the expandable list, so its makeup classes show without
        // a tap.
        listView.expandGroup(0)
    }

    /**
     * Opens the booking details screen with the absent class, the chosen makeup class and the
     * dashboard flag. It does nothing when no absent class detail is selected.
     */
    fun bookButtonClicked(selectedClass: ClassInstance) {
        if (viewModel.selectedMakeupClassListDetail == null) {
            return
        }
        val makeupClassListDetail = viewModel.selectedMakeupClassListDetail!!
        val bookingActivity = Intent(this, BookingMakeupClassDetailsActivity::class.java)
        bookingActivity.putExtra(BookingMakeupClassDetailsActivity.EXTRA_ABSENT_CLASS, makeupClassListDetail.absentClass)
        bookingActivity.putExtra(BookingMakeupClassDetailsActivity.EXTRA_MAKEUP_CLASS, selectedClass)
        bookingActivity.putExtra(BookingMakeupClassDetailsActivity.EXTRA_FROM_DASHBOARD, viewModel.isFromDashboard)
        this.startActivity(bookingActivity)
    }

    fun onStudentSelected(selectedIndex: Int) {
        viewModel.selectedStudentIndex = selectedIndex
        // The index refers to viewModel.students, which loadData filled just before selecting.
        viewModel.studentId = viewModel.students[selectedIndex].id
        loadMakeupClasses()
    }

    fun onAbsentClassSelected(selectedIndex: Int) {
        // Only redraws. The makeup classes for every absent class were already fetched, so no
        // network call is needed.
        viewModel.selectedAbsentClassIndex = selectedIndex
        updateUI()
    }

    /**
     * These are the intent extra keys callers use to pass the student id, the scheduled absent
     * class and the dashboard flag.
     */
    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_ABSENT_CLASS = "EXTRA_ABSENT_CLASS"
        val EXTRA_FROM_DASHBOARD = "EXTRA_FROM_DASHBOARD"
    }

}
