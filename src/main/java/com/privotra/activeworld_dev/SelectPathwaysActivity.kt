/*
 * Lets the user pick a student and one of that student's pathways, then returns both to the
 * caller. Students skip the student picker and load progress for the student remembered in
 * UserUtils. Other users fetch the student list first. The student spinner fills from the list,
 * and choosing a student fetches that student's progression, which fills the program spinner. Both
 * fetches cache their lists and restore the remembered selection through UserUtils. The button
 * writes the current choice back to UserUtils and to the result intent.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.PathwaysAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentPathway
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class SelectPathwaysActivity : AppCompatActivity() {
    companion object {
        /**
         * Keys of the result intent extras read by the caller; the pathway key's string value
         * differs from its constant name, so the caller must use these constants.
         */
        val EXTRA_SELECTED_STUDENT = "EXTRA_SELECTED_STUDENT"
        val EXTRA_SELECTED_STUDENTPATHWAY = "EXTRA_SELECTED_PATHWAY"
    }

    var students = ArrayList<Student>()
    /**
     * Stays a default Student until the student spinner reports a selection, so the button can
     * return this default if nothing loaded.
     */
    var selectedStudent = Student()
    /**
     * Null until a program is selected, and reset to null when a student has no pathways; the
     * button passes it through as is.
     */
    var selectedStudentPathway: StudentPathway? = null
    var studentPathways = ArrayList<StudentPathway>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pathways)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        loadData()
        ViewUtils.setStatusBarColor(this)

        // Students pick no student, so the student spinner is hidden and the program spinner gets
        // the rounded top in its place.
        if (UserUtils.isStudent()) {
            findViewById<LabelSpinner>(R.id.studentSpinner).visibility = View.GONE
            findViewById<LabelSpinner>(R.id.programSpinner)
                .setBackgroundResource(R.drawable.round_top)
        }

        findViewById<RoundThemeButton>(R.id.showPathwayButton).setOnClickListener { showPathwayButtonClicked(it) }
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.select_pathway)
    }

    /**
     * Stores the choice in two places: the result intent for the caller and the UserUtils globals
     * that loadData and the fetch callbacks use to restore the selection next time.
     */
    fun showPathwayButtonClicked(view: View) {
        val returnIntent = Intent()
        returnIntent.putExtra(EXTRA_SELECTED_STUDENT, selectedStudent)
        returnIntent.putExtra(EXTRA_SELECTED_STUDENTPATHWAY, selectedStudentPathway)
        UserUtils.selectedStudentForPathway = selectedStudent
        UserUtils.selectedStudentPathway = selectedStudentPathway
        setResult(RESULT_OK, returnIntent)
        // Closes any activity this one started with the SELECT_PATHWAY request code, then finishes
        // itself so the result is delivered.
        finishActivity(PathWayActivity.SELECT_PATHWAY)
        finish()
    }

    fun setupStudentSpinner() {
        // Captured so the anonymous listener below passes the activity, not the listener object,
        // to getStudentProgress.
        val context = this
        // The adapter is built on the students list itself, so callers must refill that list
        // before calling this.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.studentSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                students
            )

        findViewById<LabelSpinner>(R.id.studentSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Each selection both records the student and starts a new progression fetch,
                    // which rebuilds the program spinner for that student.
                    selectedStudent = students[position]
                    getStudentProgress(context, students[position].id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

    fun setupProgramSpinner() {
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter =
            object: MaterialSpinnerAdapter<StudentPathway>(this, findViewById<LabelSpinner>(R.id.programSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line, studentPathways) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // The dropdown layout is a single TextView, so the cast holds, and its text is
                    // replaced by the program name.
                    val v = super.getDropDownView(position, convertView, parent) as TextView
                    v.text = studentPathways[position].programName
                    return v
                }
            }

        findViewById<LabelSpinner>(R.id.programSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Copies the program and activity names into the two labels so the chosen
                    // pathway is shown without opening the dropdown.
                    selectedStudentPathway = studentPathways[position]
                    if (selectedStudentPathway != null) {
                        findViewById<LabelSpinner>(R.id.programSpinner).text =
                            selectedStudentPathway!!.programName
                        findViewById<LabelSpinner>(R.id.activitySpinner).text =
                            selectedStudentPathway!!.activityName
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

    fun loadData() {
        // For a student with no remembered UserUtils student, nothing is fetched and both spinners
        // stay empty.
        if (UserUtils.isStudent()) {
            UserUtils.selectedStudentForPathway?.let {
                selectedStudent = it
                getStudentProgress(this, it.id)
            }
        } else
            fetchStudentData()
    }

    fun fetchStudentData() {
        val context = this
        // With no network the fetch is skipped entirely and the spinners keep their previous
        // contents.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        var dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentListAPI.fetchStudents(
            context
        ) {
                studentResponse, customerBillingDetails, e, errorMessage ->
            runOnUiThread {
                // Cancelled first so the progress dialog closes on every path below, including the
                // error returns.
                dialog?.cancelSafely()
                // A server error message wins over the other callback values and ends the callback
                // early.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (e == null && studentResponse != null) {
                    // Only replace the cached list when the student ids differ
                    var isChanged = UserUtils.studentListForPathway == null
                    // Compares ids by position: a cached list with ids [3, 5] and a response [3,
                    // 7] differ at index 1, so the cache is replaced.
                    UserUtils.studentListForPathway?.let {
                        if (it.size != studentResponse.size) {
                            isChanged = true
                        } else {
                            for (i in 0 until studentResponse.size) {
                                if (studentResponse[i].id != it[i].id) {
                                    isChanged = true
                                    break
                                }
                            }
                        }
                    }

                    // Refilled before setupStudentSpinner because the new adapter wraps this same
                    // list.
                    students.clear()
                    students.addAll(studentResponse)
                    setupStudentSpinner()

                    if (isChanged)
                        UserUtils.studentListForPathway = studentResponse

                    if (studentResponse.isNotEmpty()) {
                        // Restore the previously selected student, or forget it if it is gone
                        var selectedIdx = 0
                        UserUtils.selectedStudentForPathway?.let {
                            var hasStudent = false
                            for (i in 0 until studentResponse.size)
                                // Matches by id, so a remembered student with id 7 in a response
                                // [3, 5, 7] gives index 2.
                                if (studentResponse[i].id == it.id) {
                                    selectedIdx = i
                                    hasStudent = true
                                    break
                                }
                            if (!hasStudent)
                                UserUtils.selectedStudentForPathway = null
                        }
                        // Applying the index lets the spinner's selection listener record the
                        // student and load that student's progression.
                        findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(selectedIdx)
                    }
                } else
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            }
        }
    }

    /**
     * The passed context is used for the network check and the API call, while dialogs and alerts
     * use the activity.
     */
    fun getStudentProgress(context: Context, selectedStudentId: Int) {
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // Each call opens its own progress dialog, which the callback below cancels before any
        // other step.
        var dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        PathwaysAPI.getStudentProgression(context, selectedStudentId) {
                pathways, exception, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (pathways != null && exception == null) {
                    // Only replace the cached list when the program ids differ
                    var isChanged = UserUtils.selectedStudentPathway == null
                    // Compares programIds by position with the cached list; a size change alone
                    // also counts as changed.
                    UserUtils.studentPathwayList?.let {
                        if (it.size != pathways.size) {
                            isChanged = true
                        } else {
                            for (i in 0 until pathways.size) {
                                if (pathways[i].programId != it[i].programId) {
                                    isChanged = true
                                    break
                                }
                            }
                        }
                    }

                    // Refilled before setupProgramSpinner because the new adapter wraps this same
                    // list.
                    studentPathways.clear()
                    studentPathways.addAll(pathways)
                    setupProgramSpinner()

                    if (isChanged)
                        UserUtils.studentPathwayList = pathways

                    if (pathways.isNotEmpty()) {
                        // Restore the previously selected pathway, or forget it if it is gone
                        var selectedIdx = 0
                        UserUtils.selectedStudentPathway?.let {sp ->
                            var hasPathway = false
                            for (i in 0 until pathways.size) {
                                // Matches on programId only, so pathways [10, 20] with a
                                // remembered programId 20 give index 1; with no match the first
                                // pathway is used and the remembered one is cleared.
                                if (pathways[i].programId == sp.programId) {
                                    selectedIdx = i
                                    hasPathway = true
                                    break
                                }
                            }

                            if (!hasPathway) {
                                UserUtils.selectedStudentPathway = null
                            }
                        }

                        // Restores the program spinner to the matched index, or to the first
                        // pathway when there is no match.
                        findViewById<LabelSpinner>(R.id.programSpinner).setSelection(selectedIdx)
                    } else {
                        // A student with no pathways must not return the previous student's
                        // pathway, so the selection and both labels are cleared.
                        selectedStudentPathway = null
                        findViewById<LabelSpinner>(R.id.programSpinner).text = ""
                        findViewById<LabelSpinner>(R.id.activitySpinner).text = ""
                    }
                } else
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            }
        }
    }
}
