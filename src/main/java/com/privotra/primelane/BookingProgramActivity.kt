/*
 * Shows the active program levels of one student and lets the user open a level's classes or add a
 * program. onCreate reads the student from the intent, attaches the adapter and tap listener, and
 * shows the empty placeholder. Each onResume calls loadData, which fetches bookings and dropdown
 * data, keeps the matching levels, then refreshes the list and placeholder. The dropdown lists
 * live partly in instance fields and partly in companion fields that other screens can read;
 * onDestroy resets the companion ones.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.BookingProgramAPI
import com.privotra.primelane.models.AddProgramActivityDropDown
import com.privotra.primelane.models.AddProgramGetLevel
import com.privotra.primelane.models.AddProgramInitialSkillDropdown
import com.privotra.primelane.models.AddProgramLevelDropdown
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

/**
 * List taps arrive in onItemClick because the activity registers itself as the ListView's item
 * click listener.
 */
class BookingProgramActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    lateinit var adapter: BookingProgramAdapter
    /**
     * onItemClick indexes this list by the tapped position, and studentsSizeCheck uses its
     * emptiness to choose between the list and the placeholder.
     */
    var studentLevels: ArrayList<StudentLevel> = ArrayList()
    /**
     * Holds every student returned by the fetch, unfiltered, and is passed whole to
     * ClassListActivity.
     */
    var students : ArrayList<Student> = ArrayList()
    var activityDropdownList: ArrayList<AddProgramActivityDropDown> = ArrayList()
    var programDropdownList: ArrayList<AddProgramProgramDropdown> = ArrayList()
    var isFromDashboard = false
    /**
     * Null when the intent has no student extra, yet loadData's filter dereferences it with !! for
     * each returned level.
     */
    var student: Student? = null

    companion object {
        val IS_FROM_DASHBOARD = "IS_FROM_SIDEBAR"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        /**
         * Companion fields are static, so one copy is shared by every instance and is visible to
         * other classes until onDestroy replaces it.
         */
        var initialSkillDropdownList: ArrayList<AddProgramInitialSkillDropdown> =
            ArrayList()
        var getLevelMap: ArrayList<AddProgramGetLevel> = ArrayList()
        var levelDropdownList: ArrayList<AddProgramLevelDropdown> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)

        setupActionBar()

        isFromDashboard = intent.getBooleanExtra(IS_FROM_DASHBOARD, false)
        // The cast to Student? yields null, not an exception, when the extra is absent.
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?

        adapter = BookingProgramAdapter(this)

        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this

        // Runs before any data arrives, so the placeholder shows while the first fetch is still
        // pending.
        studentsSizeCheck()

        ViewUtils.setStatusBarColor(this)
    }

    override fun onResume() {
        super.onResume()

        // Refetching on every resume means returning from the add-program screen shows newly added
        // levels.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset the shared dropdown data
        initialSkillDropdownList = ArrayList()
        getLevelMap = ArrayList()
        levelDropdownList = ArrayList()
    }

    fun setupActionBar() {
        val bar = ActionBarUtils.setupActionBar(this, R.string.booking_programs)
        ActionBarUtils.setupActionBarButton(this, bar, R.id.btn_right_1, "Add", 0) {
            addButtonClicked()
        }
    }

    fun loadData() {
        // With no network it returns before showing a dialog, leaving the current list unchanged.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        BookingProgramAPI.fetchStudentBookings(this) { studentList: ArrayList<Student>?,
                                                       studentLevels: ArrayList<StudentLevel>?,
                                                       activityDropdown: ArrayList<AddProgramActivityDropDown>?,
                                                       programDropdown: ArrayList<AddProgramProgramDropdown>?,
                                                       initialSkillDropdown: ArrayList<AddProgramInitialSkillDropdown>?,
                                                       getLevelList: ArrayList<AddProgramGetLevel>?,
                                                       levelDropdown: ArrayList<AddProgramLevelDropdown>?,
                                                       error: Exception?,
                                                       errorMessage: String ->

            runOnUiThread {
                // The callback is wrapped in runOnUiThread so the dialog and view updates run on
                // the main thread.
                progressDialog?.cancelSafely()

                // A non-empty message takes precedence over everything else. Success needs both a
                // null error and non-null levels, and then every other list is force-unwrapped, so
                // each must be non-null too.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (error == null && studentLevels != null) {
                    // Keep only the active levels of the current student
                    val activeStudentLevels = studentLevels.filter { level ->
                        level.studentId == student!!.id && level.isActive
                    }
                    // Clearing and refilling keeps the same list object, so anything already
                    // holding studentLevels or students sees the new rows.
                    this.studentLevels.clear()
                    this.students.clear()
                    this.studentLevels.addAll(activeStudentLevels)
                    students.addAll(studentList!!)
                    activityDropdownList = activityDropdown!!
                    programDropdownList = programDropdown!!
                    // Assigning these lists to the companion fields makes them visible to other
                    // screens.
                    initialSkillDropdownList = initialSkillDropdown!!
                    getLevelMap = getLevelList!!
                    levelDropdownList = levelDropdown!!
                    adapter.notifyDataSetChanged()

                    studentsSizeCheck()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    fun studentsSizeCheck() {
        if (this.studentLevels.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.placeholderImage).setImageResource(R.drawable.program_placeholder)
            findViewById<TextView>(R.id.textHolderLabel).text = getString(R.string.no_program_added)
        } else {
            // INVISIBLE hides the placeholder but keeps its space in the layout.
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
        }
    }

    fun addButtonClicked() {
        val intent = Intent(this, BookingStudentDetailsActivity::class.java)
        intent.putExtra(BookingStudentDetailsActivity.EXTRA_STUDENT, student)
        // The dropdown data goes through static fields rather than intent extras and reflects the
        // last successful load.
        BookingStudentDetailsActivity.tempActivityDropdownData = activityDropdownList
        BookingStudentDetailsActivity.tempProgramDropdownList = programDropdownList
        startActivity(intent)
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, row: Long) {
        // The position maps directly to studentLevels, which must still be the same list that was
        // displayed.
        val selectedStudentLevel = this.studentLevels[pos]
        val intent = Intent(this, ClassListActivity::class.java)
        // The lowercased name is compared with the string resource exactly as it is stored, so the
        // resource must be lowercase to match. Without a match no activity name extra is added.
        activityDropdownList.forEach {
            if (it.activityId == selectedStudentLevel.activityId &&
                it.centreId == selectedStudentLevel.centreId) {
                val activityName = it.name.toLowerCase()
                if (activityName == getString(R.string.gymnastics)) {
                    intent.putExtra(ClassListActivity.EXTRA_ACTIVITY_NAME, getString(R.string.gymnastics))
                }
            }
        }
        intent.putExtra(ClassListActivity.EXTRA_STUDENT_LEVEL, selectedStudentLevel)
        intent.putExtra(ClassListActivity.EXTRA_STUDENTS, students)
        intent.putExtra(ClassListActivity.EXTRA_STUDENT, student)
        startActivity(intent)
    }
}
