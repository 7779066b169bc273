/*
 * Shows the make-up class choices for a student's absent class and hands a chosen one to the
 * booking details screen. onCreate reads the intent extras into a view model that the list adapter
 * and both spinners share, then calls loadData. When no student id was passed, loadData first
 * fetches the students; the child spinner's listener then runs onStudentSelected, which calls
 * loadMakeupClasses. loadMakeupClasses refills the view model's list of absent-class entries and
 * calls updateUI. updateUI renders the selected entry's header and its make-up classes, or a
 * placeholder when there is nothing to show.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.ExpandableMakeupClassAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BookingMakeupClassAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class BookingMakeupClassListActivity : AppCompatActivity() {

    /**
     * Built in onCreate with the same view model, so it lists whatever entry viewModel currently
     * marks as selected.
     */
    lateinit var makeupClassAdapter: ExpandableMakeupClassAdapter
    lateinit var viewModel: BookingMakeupClassListViewModel

    /**
     * Keys for the intent extras this screen reads; callers must use these exact strings.
     */
    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_ABSENT_CLASS = "EXTRA_ABSENT_CLASS"
        val EXTRA_FROM_DASHBOARD = "EXTRA_FROM_DASHBOARD"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_makeup_class_list)

        ViewUtils.applyEdgeToEdgeInsets(this)

        viewModel = BookingMakeupClassListViewModel(this)

        // A missing extra gives 0, and any value below 1 makes loadData fetch the student list
        // instead of loading classes directly.
        viewModel.studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)
        viewModel.isFromDashboard = intent.getBooleanExtra(EXTRA_FROM_DASHBOARD, false)

        // Stays 0 when no absent class was passed; loadMakeupClasses compares entries against this
        // id when not opened from the dashboard.
        viewModel.absentClassIdFromSchedule = (intent.getSerializableExtra(EXTRA_ABSENT_CLASS) as ClassInstance?)?.id ?: 0

        makeupClassAdapter = ExpandableMakeupClassAdapter(this, viewModel)
        findViewById<ExpandableListView>(R.id.listView).setAdapter(makeupClassAdapter)

        findViewById<LabelSpinner>(R.id.childSpinner).getSpinner().willSelectSameOption = true
        // The adapter is backed by viewModel.students itself, so loadData refills that list in
        // place and notifies rather than replacing it.
        findViewById<LabelSpinner>(R.id.childSpinner).getSpinner().setAdapter(MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.childSpinner).getSpinner(), android.R.layout.simple_dropdown_item_1line, viewModel.students))
        findViewById<LabelSpinner>(R.id.childSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onStudentSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        findViewById<LabelSpinner>(R.id.absentClassSpinner).getSpinner().willSelectSameOption = true
        // Backed by viewModel.makeupClassListDetails, the same list loadMakeupClasses clears and
        // refills.
        findViewById<LabelSpinner>(R.id.absentClassSpinner).getSpinner().setAdapter(MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.absentClassSpinner).getSpinner(), android.R.layout.simple_dropdown_item_1line, viewModel.makeupClassListDetails))
        findViewById<LabelSpinner>(R.id.absentClassSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onAbsentClassSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        // From the dashboard the user picks both student and absent class; otherwise both come
        // from the intent and the pickers are hidden.
        if (viewModel.isFromDashboard) {
            setHidden(findViewById<LabelSpinner>(R.id.childSpinner), false)
            setHidden(findViewById<LabelSpinner>(R.id.absentClassSpinner), false)
        } else {
            setHidden(findViewById<LabelSpinner>(R.id.childSpinner), true)
            setHidden(findViewById<LabelSpinner>(R.id.absentClassSpinner), true)
        }

        // loadData only starts the requests, so the updateUI call below runs on whatever the lists
        // hold before any response arrives.
        loadData()
        setupActionBar()
        updateUI()
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this@BookingMakeupClassListActivity, R.string.makeup_classes)
        actionBar.customView.findViewById<View>(R.id.backBtnLayout).setOnClickListener { onBackPressed() }
    }

    /**
     * Picks the first step from studentId: fetch the students so one can be chosen, or go straight
     * to the make-up classes for the known student.
     */
    fun loadData() {
        if (viewModel.studentId < 1) {
            // Without a network the method returns and the student spinner stays empty.
            if (!NetworkUtils.isNetworkAvailable(this@BookingMakeupClassListActivity, true)) {
                return
            }
            val progressDialog = DialogUtils.showProgressDialogSafely(
                this@BookingMakeupClassListActivity,
                "",
                "",
                true,
                false
            )
            StudentListAPI.fetchStudents(
                this@BookingMakeupClassListActivity
            ) { students, _, e, errorMessage ->
                runOnUiThread {
                    progressDialog?.let { cancelSafely(it) }
                    // A non-empty server message takes priority over the exception and is shown as
                    // is.
                    if (errorMessage.isNotEmpty()) {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                this@BookingMakeupClassListActivity,
                                errorMessage
                            ), this@BookingMakeupClassListActivity
                        )
                        return@runOnUiThread
                    }
                    if (e != null || students == null) {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                this@BookingMakeupClassListActivity,
                                R.string.alert_error_occurred
                            ), this@BookingMakeupClassListActivity
                        )
                        return@runOnUiThread
                    }
                    // Cleared and refilled in place because the child spinner's adapter holds this
                    // list object.
                    viewModel.students.clear()
                    viewModel.students.addAll(students)
                    (findViewById<LabelSpinner>(R.id.childSpinner).getSpinner().adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    // Selection is only set when there is a student, since index 0 would be out of
                    // range otherwise; the listener turns it into onStudentSelected.
                    if (!viewModel.students.isEmpty()) {
                        findViewById<LabelSpinner>(R.id.childSpinner).setSelection(0)
                    }
                }
            }
        } else {
            loadMakeupClasses()
        }
    }

    /**
     * Fetches the absent-class entries for viewModel.studentId, so onStudentSelected must set that
     * id before calling this.
     */
    fun loadMakeupClasses() {
        if (!NetworkUtils.isNetworkAvailable(this@BookingMakeupClassListActivity, true)) {
            return
        }
        val progressDialog = DialogUtils.showProgressDialogSafely(
            this@BookingMakeupClassListActivity,
            "",
            "",
            true,
            false
        )
        BookingMakeupClassAPI.fetchMakeupClasses(this@BookingMakeupClassListActivity, viewModel.studentId) { makeupClassListDetails, e, errorMessage ->
            runOnUiThread {
                progressDialog?.let { cancelSafely(it) }
                // Same order as in loadData: the server message first, then a generic alert when
                // an exception was reported.
                if (errorMessage.isNotEmpty()) {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this@BookingMakeupClassListActivity,
                            errorMessage
                        ), this@BookingMakeupClassListActivity
                    )
                    return@runOnUiThread
                }
                if (e != null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this@BookingMakeupClassListActivity,
                            R.string.alert_error_occurred
                        ), this@BookingMakeupClassListActivity
                    )
                    return@runOnUiThread
                }
                viewModel.makeupClassListDetails.clear()

                // Reset because the list is rebuilt from scratch; an index left over from a
                // previous student could point past the new list's end.
                viewModel.selectedAbsentClassIndex = 0
                // With absentClassIdFromSchedule 42 and entries for absent classes 17 and 42, only
                // the 42 entry is kept. If none match, the list stays empty. Entries whose
                // absentClass is null compare as 0, so they match when no absent class was passed.
                if (!viewModel.isFromDashboard) {
                    // Opened from the schedule: only keep the entry for the absent class that was passed in
                    val makeupClassListDetail = makeupClassListDetails.firstOrNull {
                        (it.absentClass?.id ?: 0) == viewModel.absentClassIdFromSchedule
                    }
                    makeupClassListDetail?.let {
                        viewModel.makeupClassListDetails.add(it)
                    }
                } else {
                    // Dashboard mode keeps every entry, refreshes the absent-class spinner and
                    // selects its first item when there is one.
                    viewModel.makeupClassListDetails.addAll(makeupClassListDetails)
                    (findViewById<LabelSpinner>(R.id.absentClassSpinner).getSpinner().adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    if (!viewModel.makeupClassListDetails.isEmpty()) {
                        findViewById<LabelSpinner>(R.id.absentClassSpinner).setSelection(0)
                    }
                }
                // Runs for both branches, after the list and the selected index are set.
                updateUI()
            }
        }
    }

    /**
     * Shows or hides each section from the selected entry: no entry shows only the placeholder; an
     * entry with no make-up classes shows the header plus the placeholder; otherwise it shows the
     * header plus the list.
     */
    fun updateUI() {
        // With no selected entry every section except the placeholder is hidden, and the method
        // returns before the adapter is refreshed.
        if (viewModel.getSelectedMakeupClassListDetail() == null) {
            findViewById<LabelSpinner>(R.id.childSpinner).background = resources.getDrawable(R.drawable.round_corner_layout)
            findViewById<LabelSpinner>(R.id.absentClassSpinner).visibility = View.GONE
            findViewById<TextView>(R.id.absentClassLabel).visibility = View.GONE
            findViewById<View>(R.id.headerView).visibility = View.GONE
            findViewById<TextView>(R.id.makeupClassLabel).visibility = View.GONE
            findViewById<ExpandableListView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            return
        }
        findViewById<TextView>(R.id.absentClassLabel).visibility = View.VISIBLE
        findViewById<View>(R.id.headerView).visibility = View.VISIBLE
        // Non-null here because the null case returned above.
        val makeupClassListDetail = viewModel.getSelectedMakeupClassListDetail()!!

        // The header labels are only written when the entry has an absent class, so otherwise they
        // keep whatever was shown before.
        if (makeupClassListDetail.absentClass != null) {
            val absentClass = makeupClassListDetail.absentClass!!
            val classImageView = findViewById<ImageView>(R.id.class_image)
            val classNameLabel = findViewById<TextView>(R.id.class_name_label)
            val centerNameLabel = findViewById<TextView>(R.id.center_name_label)
            val centreProgramLabel = findViewById<TextView>(R.id.centreProgramLabel)
            val activityLabel = findViewById<TextView>(R.id.activityLabel)
            val timeLabel = findViewById<TextView>(R.id.time_label)
            val dateLabel = findViewById<TextView>(R.id.date_label)
            val studentNameLabel = findViewById<TextView>(R.id.studentNameLabel)

            // A null date leaves the date label unchanged.
            if (absentClass.date != null) {
                dateLabel.text = viewModel.classDateFormater.format(absentClass.date)
            }
            // The image is only requested when there is a URL; clearCache runs before the resize
            // to the class image size.
            if (absentClass.levelIconUrl.isNotEmpty()) {
                Picasso.get().load(absentClass.levelIconUrl)
                    .clearCache()
                    .resizeWithWidthResId(R.dimen.class_image_size).into(classImageView)
            }
            timeLabel.text = absentClass.startTimeString + " - " + absentClass.endTimeString

            val classHeader = absentClass.classHeader

            classNameLabel.text = classHeader?.levelName ?: ""

            centreProgramLabel.text = classHeader?.programName ?: ""

            centerNameLabel.text = classHeader?.centreName ?: ""

            activityLabel.text = absentClass.activityName

            centreProgramLabel.visibility = View.VISIBLE
            activityLabel.visibility = View.VISIBLE

            // Overrides the value set from absentClass.activityName above. The header's activity
            // name wins when non-empty; otherwise the name is looked up in UserUtils.activities by
            // activityId. For example, an empty header name with activityId 5 shows the name of
            // the activity whose id is 5, or a blank label if no activity matches.
            val activityName = classHeader?.activityName ?: ""
            if (activityName.isEmpty()) {
                val activity = UserUtils.activities
                    .firstOrNull { it.id == absentClass.activityId }
                activityLabel.text = activity?.name ?: ""
            } else {
                activityLabel.text = activityName
            }
            studentNameLabel.visibility = View.GONE
        }

        // Redraws the list from the current selection in the view model.
        makeupClassAdapter.notifyDataSetChanged()

        // Only made visible here in dashboard mode; from the schedule it stays hidden as set in
        // onCreate.
        if (viewModel.isFromDashboard) {
            findViewById<LabelSpinner>(R.id.absentClassSpinner).visibility = View.VISIBLE
        }

        // An entry with no make-up classes shows the placeholder instead of the list and its
        // label.
        if (makeupClassListDetail.makeupClasses.isEmpty()) {
            findViewById<LabelSpinner>(R.id.childSpinner).background = resources.getDrawable(R.drawable.round_corner_layout)
            findViewById<TextView>(R.id.makeupClassLabel).visibility = View.GONE
            findViewById<ExpandableListView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            // With one entry the child spinner gets fully rounded corners. With more, the two
            // spinners get top and bottom rounded backgrounds so they look like one stacked group.
            if (viewModel.makeupClassListDetails.size == 1) {
                findViewById<LabelSpinner>(R.id.childSpinner).background = resources.getDrawable(R.drawable.round_corner_layout)
            } else {
                findViewById<LabelSpinner>(R.id.childSpinner).background = resources.getDrawable(R.drawable.round_top)
                findViewById<LabelSpinner>(R.id.absentClassSpinner).background = resources.getDrawable(R.drawable.round_bottom)
            }
            findViewById<TextView>(R.id.makeupClassLabel).visibility = View.VISIBLE
            findViewById<ExpandableListView>(R.id.listView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
        }
        // Group 0 is expanded on every call, including when the list itself is hidden.
        findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
    }

    /**
     * Does nothing when no entry is selected. Otherwise it passes the entry's absent class, the
     * chosen make-up class and the dashboard flag to the details screen.
     */
    fun bookButtonClicked(selectedClass: ClassInstance) {
        if (viewModel.getSelectedMakeupClassListDetail() == null) {
            return
        }
        val makeupClassListDetail = viewModel.getSelectedMakeupClassListDetail()!!

        val intent = Intent(this@BookingMakeupClassListActivity, BookingMakeupClassDetailsActivity::class.java)
        intent.putExtra(BookingMakeupClassDetailsActivity.EXTRA_ABSENT_CLASS, makeupClassListDetail.absentClass)
        intent.putExtra(BookingMakeupClassDetailsActivity.EXTRA_MAKEUP_CLASS, selectedClass)
        intent.putExtra(BookingMakeupClassDetailsActivity.EXTRA_FROM_DASHBOARD, viewModel.isFromDashboard)
        startActivity(intent)
    }

    /**
     * The index refers to viewModel.students. Both the index and the student's id are stored
     * before the fetch, because loadMakeupClasses reads studentId.
     */
    fun onStudentSelected(index: Int) {
        viewModel.selectedStudentIndex = index
        viewModel.studentId = viewModel.students[index].id
        loadMakeupClasses()
    }

    /**
     * Only changes the selection and re-renders; nothing is fetched, because the entries for the
     * current student are already in the view model.
     */
    fun onAbsentClassSelected(index: Int) {
        viewModel.selectedAbsentClassIndex = index
        updateUI()
    }
}
