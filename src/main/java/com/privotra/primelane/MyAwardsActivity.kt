/*
 * Shows a student's award sections through two cascading spinners: first a student, then one of
 * that student's activities. onCreate attaches the adapter to currentCategories and then fetches
 * the students. Picking a student fetches that student's activities, and picking an activity
 * copies its categories into the list the adapter reads. Both fetches show a progress dialog,
 * switch back to the UI thread and check in this order: an error message, then a successful
 * result, then a generic alert. invalidatePlaceholder shows the list only while students,
 * activities and categories are all non-empty, and shows the placeholder otherwise.
 */
package com.privotra.primelane

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.MyAwardsAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.ActivityForStudent
import com.privotra.primelane.models.Category
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AwardSectionsAdapter
import com.privotra.primelane.views.MaterialSpinnerAdapter

class MyAwardsActivity : AppCompatActivity() {
    val students: ArrayList<Student> = arrayListOf()
    val activitiesForStudent: ArrayList<ActivityForStudent> = arrayListOf()
    /**
     * Passed to the adapter in setupUI and only ever cleared and refilled, followed by
     * notifyDataSetChanged. invalidatePlaceholder also reads it.
     */
    val currentCategories: ArrayList<Category> = arrayListOf()
    lateinit var adapter: AwardSectionsAdapter
    /**
     * Set by the activity spinner listener just before its categories are read, so the !! there
     * has a value.
     */
    var selectedActivity: ActivityForStudent? = null
    var selectedStudent: Student? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_awards)
        setupActionBar()
        // This initialises the lateinit adapter before fetchStudentData starts the chain that ends
        // in the activity spinner listener, which calls notifyDataSetChanged on it.
        setupUI()
        ViewUtils.setStatusBarColor(this)
        fetchStudentData()
    }

    fun setupUI() {
        adapter = AwardSectionsAdapter(this, currentCategories)
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        findViewById<RecyclerView>(R.id.listView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.my_awards)
    }

    fun fetchStudentData() {
        // If no network is reported, the method returns before it shows any dialog or sends any
        // request.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The result is handled inside runOnUiThread because the code dismisses dialogs and
        // changes views.
        StudentListAPI.fetchStudents(this@MyAwardsActivity) { studentList, json, error, errorMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty errorMsg takes priority even if a list arrived. Success needs a null
                // error and a non-null list, and any other outcome shows the generic alert.
                when {
                    errorMsg.isNotEmpty() -> {
                        DialogUtils.makeAlertDialog(this@MyAwardsActivity, errorMsg).showSafely(this@MyAwardsActivity)
                    }

                    error == null && studentList != null -> {
                        students.clear()
                        students.addAll(studentList)
                        // The spinner is rebuilt even when the list is empty. If it reports its
                        // first selection, as an Android Spinner does for a non-empty adapter, the
                        // awards fetch for the first student starts without a tap.
                        setupStudentSpinner()
                        // On an empty list every control is hidden and the add-student label is
                        // shown. invalidatePlaceholder is not called on this path.
                        if (students.size <= 0) {
                            findViewById<LabelSpinner>(R.id.studentSpinner).visibility = View.GONE
                            findViewById<LabelSpinner>(R.id.activitySpinner).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.VISIBLE
                        }
                    }

                    else -> {
                        DialogUtils.makeAlertDialog(this@MyAwardsActivity, R.string.alert_error_occurred).showSafely(this@MyAwardsActivity)
                    }
                }
            }
        }
    }

    /**
     * context is used only for the API call, while the network check and the progress dialog use
     * the activity itself.
     */
    fun getStudentAwards(context: Context, studentId: Int) {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            MyAwardsAPI.fetchStudentAwards(context, studentId) { activities, error, errorMsg ->
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    when {
                        errorMsg.isNotEmpty() -> {
                            DialogUtils.makeAlertDialog(this@MyAwardsActivity, errorMsg).showSafely(this@MyAwardsActivity)
                        }

                        error == null && activities != null -> {
                            activitiesForStudent.clear()
                            activitiesForStudent.addAll(activities)
                            // This runs while currentCategories still holds the previous
                            // activity's categories. With no activities the placeholder shows at
                            // once; otherwise the display is settled when the rebuilt spinner
                            // selects an activity.
                            invalidatePlaceholder()
                            setupActivitySpinner()
                        }

                        else -> {
                            DialogUtils.makeAlertDialog(this@MyAwardsActivity, R.string.alert_error_occurred).showSafely(this@MyAwardsActivity)
                        }
                    }
                }
            }
        }
    }

    fun setupStudentSpinner() {
        // A new adapter is built on each fetch over the same students list, so positions in the
        // listener index that list directly.
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.studentSpinner).spinner, android.R.layout.simple_dropdown_item_1line, students)
        findViewById<LabelSpinner>(R.id.studentSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            val activity = this@MyAwardsActivity
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // Each selection starts a new award fetch, which clears and refills
                // activitiesForStudent.
                selectedStudent = students[position]
                getStudentAwards(activity, students[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    fun setupActivitySpinner() {
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.activitySpinner).spinner, android.R.layout.simple_dropdown_item_1line, activitiesForStudent)
        findViewById<LabelSpinner>(R.id.activitySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // The position comes from the adapter built over activitiesForStudent, so it
                // indexes that same list.
                selectedActivity = activitiesForStudent[position]
                currentCategories.clear()
                currentCategories.addAll(selectedActivity!!.categories)
                adapter.notifyDataSetChanged()
                invalidatePlaceholder()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    /**
     * Example: one student, two activities and a selected activity with zero categories gives
     * sizes 1, 2 and 0. That fails the all-non-empty test, so the list is hidden and the
     * placeholder shown, while the add-student label is left as it was.
     */
    fun invalidatePlaceholder() {
        if (students.isNotEmpty() && activitiesForStudent.isNotEmpty() && currentCategories.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.listView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        }
    }
}
