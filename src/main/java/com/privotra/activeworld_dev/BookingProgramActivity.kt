/*
 * Lists one student's active program levels and opens a class list when one is tapped. The student
 * comes from the launching intent. Each resume refetches bookings from BookingProgramAPI, replaces
 * the level, student and dropdown data, and then shows or hides an empty-list placeholder. Three
 * dropdown lists live in the companion object, so they outlive a single instance until onDestroy
 * resets them.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.BookingProgramAPI
import com.privotra.activeworld_dev.models.AddProgramActivityDropDown
import com.privotra.activeworld_dev.models.AddProgramGetLevel
import com.privotra.activeworld_dev.models.AddProgramInitialSkillDropdown
import com.privotra.activeworld_dev.models.AddProgramLevelDropdown
import com.privotra.activeworld_dev.models.AddProgramProgramDropdown
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.io.Serializable

class BookingProgramActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    var isFromDashboard: Boolean = false
    /**
     * May be null when the extra is absent, but loadData force-unwraps it while filtering, so a
     * missing student throws once levels arrive.
     */
    var student: Student? = null
    var students = arrayListOf<Student>()
    /**
     * Positions in onItemClick index this list, and its emptiness decides whether the placeholder
     * is shown.
     */
    var studentLevels = arrayListOf<StudentLevel>()
    var activityDropdownList = arrayListOf<AddProgramActivityDropDown>()
    var programDropdownList = arrayListOf<AddProgramProgramDropdown>()
    lateinit var adapter: BookingProgramAdapter

    companion object {
        val IS_FROM_DASHBOARD = "IS_FROM_SIDEBAR"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        /**
         * These are held at class level rather than per instance, so they keep the last fetched
         * values across instances until onDestroy replaces them.
         */
        var initialSkillDropdownList: ArrayList<AddProgramInitialSkillDropdown> = arrayListOf()
        var getLevelMap: ArrayList<AddProgramGetLevel> = arrayListOf()
        var levelDropdownList: ArrayList<AddProgramLevelDropdown> = arrayListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        isFromDashboard = intent.getBooleanExtra(IS_FROM_DASHBOARD, false)
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        adapter = BookingProgramAdapter(this)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this
        // Runs before any fetch, while studentLevels is still empty, so the placeholder is visible
        // at first.
        studentsSizeCheck()
        ViewUtils.setStatusBarColor(this)

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the add screen.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assigning new empty lists, instead of clearing the old ones, leaves any other holder of
        // the old references with the old contents.
        initialSkillDropdownList = arrayListOf()
        getLevelMap = arrayListOf()
        levelDropdownList = arrayListOf()
    }

    fun setupActionBar() {
        val bar = ActionBarUtils.setupActionBar(this, R.string.booking_programs)
        ActionBarUtils.setupActionBarButton(this, bar, R.id.btn_right_1, "Add", 0) { addButtonClicked() }
    }

    fun loadData() {
        // With no network, nothing is fetched and the current list stays as it was.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val progress = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        BookingProgramAPI.fetchStudentBookings(this) { studentList, levels, activityDropdownData, programDropdownData, initialSkillDropdownData, getLevelMapData, levelDropdownData, error, errorMessage ->
            runOnUiThread {
                if (progress != null) {
                    progress.cancelSafely()
                }
                // A server message takes precedence over everything else and returns before any
                // data is replaced.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                // In this branch, the student list and every dropdown list are force-unwrapped, so
                // a null in any of them throws.
                if (error == null && levels != null) {
                    // Keep only the active levels of the current student
                    val filteredLevels = levels.filter { it.studentId == student!!.id && it.isActive }
                    // Clearing and refilling keeps the same list objects, while the dropdown
                    // fields below are reassigned.
                    studentLevels.clear()
                    students.clear()
                    studentLevels.addAll(filteredLevels)
                    students.addAll(studentList!!)
                    activityDropdownList = activityDropdownData!!
                    programDropdownList = programDropdownData!!
                    initialSkillDropdownList = initialSkillDropdownData!!
                    getLevelMap = getLevelMapData!!
                    levelDropdownList = levelDropdownData!!
                    adapter.notifyDataSetChanged()
                    // Re-evaluated after the update, so the placeholder toggles with the new level
                    // count.
                    studentsSizeCheck()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                }

            }
        }
    }

    fun studentsSizeCheck() {
        if (studentLevels.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.placeholderImage).setImageResource(R.drawable.program_placeholder)
            findViewById<TextView>(R.id.textHolderLabel).text = getString(R.string.no_program_added)
        } else {
            // INVISIBLE hides the placeholder but keeps its layout space.
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
        }
    }

    fun addButtonClicked() {
        val intent = Intent(this, BookingStudentDetailsActivity::class.java)
        // The student is passed along even when it is null.
        intent.putExtra(BookingStudentDetailsActivity.EXTRA_STUDENT, student as Serializable?)
        startActivity(intent)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // pos is used directly as an index into studentLevels.
        var studentLevel = studentLevels[pos]
        val nextActivity = Intent(this, ClassListActivity::class.java)
        // The activity name extra is added only when the activity and centre both match and the
        // lowercased name equals the gymnastics string. Otherwise ClassListActivity receives no
        // name.
        activityDropdownList.forEach { activityDropdownData ->
            if (activityDropdownData.activityId == studentLevel.activityId && activityDropdownData.centreId == studentLevel.centreId) {
                if (activityDropdownData.name.toLowerCase() == getString(R.string.gymnastics)) {
                    nextActivity.putExtra(ClassListActivity.EXTRA_ACTIVITY_NAME, getString(R.string.gymnastics))
                }
            }
        }
        nextActivity.putExtra(ClassListActivity.EXTRA_STUDENT_LEVEL, studentLevel as Serializable)
        // Passes the whole student list fetched in loadData, not only the current student.
        nextActivity.putExtra(ClassListActivity.EXTRA_STUDENTS, students as Serializable)
        nextActivity.putExtra(ClassListActivity.EXTRA_STUDENT, student as Serializable?)
        startActivity(nextActivity)
    }

}
