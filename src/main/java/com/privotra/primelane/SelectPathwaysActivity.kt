/*
 * Lets the user pick a student and then one of that student's pathways, and hands both back to the
 * calling screen. onCreate starts the chain by fetching the student list. That reply fills the
 * student spinner and preselects the student stored in UserUtils. Choosing a student requests that
 * student's progression, whose reply fills the program spinner the same way. The button stores the
 * current choices in both the result Intent and UserUtils, so a later visit can preselect them.
 */
package com.privotra.primelane

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.PathwaysAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentPathway
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.RoundThemeButton

class SelectPathwaysActivity : AppCompatActivity() {

    var students = arrayListOf<Student>()
    /**
     * Starts as an empty Student, so the button returns this placeholder if pressed before any
     * student is chosen.
     */
    var selectedStudent = Student()
    var studentPathways = arrayListOf<StudentPathway>()
    /**
     * Stays null until a program is chosen, and is reset to null when a student has no pathways.
     */
    var selectedStudentPathway: StudentPathway? = null

    companion object {
        /**
         * The caller reads the returned extras with these constants; the pathway key's string
         * value differs from its constant name.
         */
        val EXTRA_SELECTED_STUDENT = "EXTRA_SELECTED_STUDENT"
        val EXTRA_SELECTED_STUDENTPATHWAY = "EXTRA_SELECTED_PATHWAY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pathways)
        setupActionBar()
        // Only the student list is loaded here; pathways load later, once a student is selected.
        fetchStudentData()
        ViewUtils.setStatusBarColor(this)

        findViewById<RoundThemeButton>(R.id.showPathwayButton).setOnClickListener {
            showPathwayButtonClicked(it)
        }

    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.select_pathway)
    }

    /**
     * The pathway extra may be null when no program is selected. The UserUtils copies are what
     * fetchStudentData and getStudentProgress match against to restore the selection on a later
     * visit.
     */
    fun showPathwayButtonClicked(view: View) {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_SELECTED_STUDENT, selectedStudent)
        resultIntent.putExtra(EXTRA_SELECTED_STUDENTPATHWAY, selectedStudentPathway)
        UserUtils.selectedStudentForPathway = selectedStudent
        UserUtils.selectedStudentPathway = selectedStudentPathway

        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity(PathWayActivity.SELECT_PATHWAY)
        finish()
    }

    fun setupStudentSpinner() {
        // The adapter is given the students list itself; fetchStudentData refills that list before
        // calling this method.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.studentSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                students
            )
        findViewById<LabelSpinner>(R.id.studentSpinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Every selection starts a fresh progression request for that student's id, even
                // if the same student is picked again.
                selectedStudent = students[position]
                getStudentProgress(this@SelectPathwaysActivity, students[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })
    }

    fun setupProgramSpinner() {
        // This anonymous subclass only changes the drop-down rows so they show the pathway's
        // programName.
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter =
            object : MaterialSpinnerAdapter<StudentPathway>(
                this,
                findViewById<LabelSpinner>(R.id.programSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                studentPathways
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup?
                ): View {
                    // Reuses the row the base adapter built and assumes it is a TextView, which
                    // the simple_dropdown_item_1line layout provides.
                    var convertView = super.getDropDownView(position, convertView, parent)
                    val tv = convertView as TextView
                    tv.text = studentPathways[position].programName
                    return convertView
                }
            }

        findViewById<LabelSpinner>(R.id.programSpinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Indexes studentPathways, which the program adapter also reads, so position
                // matches the rows shown.
                selectedStudentPathway = studentPathways[position]
                if (selectedStudentPathway != null) {
                    // Copies the chosen pathway's program and activity names into the two labels.
                    findViewById<LabelSpinner>(R.id.programSpinner).setText(selectedStudentPathway!!.programName)
                    findViewById<LabelSpinner>(R.id.activitySpinner).setText(selectedStudentPathway!!.activityName)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })
    }

    fun getStudentProgress(context: Context, studentId: Int) {
        // With no network the request is skipped, and the program spinner keeps whatever it showed
        // before.
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        val progressDIalog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        PathwaysAPI.getStudentProgression(context, studentId)
        { studentProgressForPathways, e, error ->
            runOnUiThread {
                progressDIalog?.cancelSafely()
                // A non-empty error string wins over any data that came back and is shown as-is.
                if (error.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error).showSafely(this)
                    return@runOnUiThread
                }
                if (studentProgressForPathways != null && e == null) {
                    // Cache the new list when it differs from the stored one
                    var reload = UserUtils.studentPathwayList == null
                    if (UserUtils.studentPathwayList != null) {
                        if (UserUtils.studentPathwayList!!.size != studentProgressForPathways.size) reload =
                            true
                        else {
                            studentProgressForPathways.indices.forEach {
                                if (studentProgressForPathways[it].programId != UserUtils.studentPathwayList!![it].programId) reload =
                                    true
                            }
                        }
                    }
                    // The spinner is always rebuilt from the new list, whether or not the cache
                    // was replaced.
                    studentPathways.clear()
                    studentPathways.addAll(studentProgressForPathways)
                    setupProgramSpinner()

                    if (reload) UserUtils.studentPathwayList = studentProgressForPathways
                    // Index 0 is the default. If the stored pathway's programId appears in the new
                    // list, its index is used instead. For example, stored programId 7 with new
                    // ids [3,7] selects index 1. If the id is missing, the stored pathway is
                    // cleared.
                    var selectedIndex: Int = 0
                    if (studentProgressForPathways.isNotEmpty()) {

                        if (UserUtils.selectedStudentPathway != null) {
                            val foundIndex =
                                studentProgressForPathways.indexOfFirst { it.programId == UserUtils.selectedStudentPathway!!.programId }
                            if (foundIndex < 0) UserUtils.selectedStudentPathway = null
                            else selectedIndex = foundIndex
                        }
                        findViewById<LabelSpinner>(R.id.programSpinner).setSelection(selectedIndex)
                    } else {
                        // An empty list clears the selection and both labels, so the button then
                        // returns a null pathway.
                        selectedStudentPathway = null
                        findViewById<LabelSpinner>(R.id.programSpinner).setText("")
                        findViewById<LabelSpinner>(R.id.activitySpinner).setText("")
                    }
                    return@runOnUiThread
                }
                // Reached when there is no error text but the list is null or an exception was
                // reported.
                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    .showSafely(this)
            }
        }
    }

    fun fetchStudentData() {
        // Without a network nothing loads, so the student spinner stays empty.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDIalog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentListAPI.fetchStudents(this)
        { studentlist, customerBillingDetails, e, error ->
            runOnUiThread {
                progressDIalog?.cancelSafely()
                if (error.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error).showSafely(this)
                    return@runOnUiThread
                }
                // Same flow as getStudentProgress, but it compares students by id and caches into
                // studentListForPathway.
                if (e == null && studentlist != null) {
                    // Cache the new list when it differs from the stored one
                    var reload = UserUtils.studentListForPathway == null
                    if (UserUtils.studentListForPathway != null) {
                        if (UserUtils.studentListForPathway!!.size != studentlist.size) reload =
                            true
                        else {
                            // Every index is checked, so any reordering of ids also replaces the
                            // cache.
                            studentlist.indices.forEach {
                                if (studentlist[it].id != UserUtils.studentListForPathway!![it].id) reload =
                                    true
                            }
                        }
                    }
                    students.clear()
                    students.addAll(studentlist)
                    setupStudentSpinner()
                    if (reload) UserUtils.studentListForPathway = studentlist
                    var selectedIndex: Int = 0
                    // Unlike the pathway handler, an empty student list leaves selectedStudent and
                    // the labels unchanged.
                    if (studentlist.isNotEmpty()) {

                        if (UserUtils.selectedStudentForPathway != null) {
                            val foundIndex =
                                studentlist.indexOfFirst { it.id == UserUtils.selectedStudentForPathway!!.id }
                            if (foundIndex < 0) UserUtils.selectedStudentForPathway = null
                            else selectedIndex = foundIndex
                        }
                        // This selection drives the student spinner's listener, which in turn
                        // loads that student's pathways.
                        findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(selectedIndex)
                    }
                    return@runOnUiThread
                }
                // Shown when there is no error text but the list is null or an exception was
                // reported.
                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    .showSafely(this)
            }

        }
    }
}
