/*
 * Shows a user's awards as a list of category sections chosen through student and activity
 * spinners. After onCreate builds the list, loadData either requests the signed-in student's own
 * awards or first requests the user's students. Picking a student requests that student's awards,
 * which fill the activity spinner. Picking an activity copies its categories into the list shared
 * with the section adapter. The three ArrayLists are only cleared and refilled, and each network
 * callback updates them and the views inside runOnUiThread.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.adapters.AwardSectionsAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.MyAwardsAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.ActivityForStudent
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class MyAwardsActivity : AppCompatActivity() {

    val students = ArrayList<Student>()
    val activitiesForStudent = ArrayList<ActivityForStudent>()
    /**
     * Handed to AwardSectionsAdapter in setupUI, so it is refilled in place, and
     * notifyDataSetChanged must follow each change for the list to show it.
     */
    val currentCategories = ArrayList<Category>()
    /**
     * Assigned in setupUI; the activity spinner's listener calls notifyDataSetChanged on it, so
     * setupUI must run before any activity can be selected.
     */
    lateinit var adapter: AwardSectionsAdapter

    var selectedStudent: Student? = null
    var selectedActivity: ActivityForStudent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_awards)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        // setupUI must come before loadData, because loadData's callbacks reach
        // setupActivitySpinner, whose listener uses the adapter.
        setupUI()
        loadData()
    }

    fun setupUI() {
        adapter = AwardSectionsAdapter(this, currentCategories)
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        findViewById<RecyclerView>(R.id.listView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // A student needs no student picker, so it is hidden and the activity spinner takes the
        // rounded background on its own.
        if (UserUtils.isStudent()) {
            findViewById<LabelSpinner>(R.id.studentSpinner).visibility = View.GONE
            findViewById<LabelSpinner>(R.id.activitySpinner).setBackgroundResource(R.drawable.round_corner_layout)
        }
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.my_awards)
    }

    // A student sees their own awards; other users first pick one of their students.
    fun loadData() {
        if (UserUtils.isStudent()) {
            val studentId = ApiUtils.getProfileId(this)
            // Without a stored profile id no request is made; only the generic error alert is
            // shown.
            if (studentId.isEmpty()) {
                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            } else {
                // The profile id is stored as text and is parsed to the Int the awards request
                // needs.
                getStudentAwards(this, Integer.parseInt(studentId))
            }
        } else {
            fetchStudentData()
        }
    }

    fun fetchStudentData() {
        // When the network check fails, the method returns without a request or a progress dialog.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The dialog may be null, which is why the callback cancels it with a safe call.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentListAPI.fetchStudents(this,
            callback = {
                                studentArray,
                                _,
                                exception,
                                errorMessage
            ->
                runOnUiThread {
                    // The progress dialog is dismissed first, whatever the outcome.
                    progressDialog?.cancelSafely()
                    // A non-empty errorMessage is shown as is; only when it is empty do a non-null
                    // exception or a null array lead to the generic alert instead.
                    if (errorMessage.isEmpty()) {
                        if (exception == null && studentArray != null) {
                            students.clear()
                            students.addAll(studentArray)
                            // The spinner is built even for an empty list; the branch below then
                            // hides both spinners and the award list and shows the placeholder
                            // with its add-student label.
                            setupStudentSpinner()
                            if (students.size <= 0) {
                                findViewById<LabelSpinner>(R.id.studentSpinner).visibility = View.GONE
                                findViewById<LabelSpinner>(R.id.activitySpinner).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.addStudentHolderLabel).visibility = View.VISIBLE
                            }
                        } else {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    }
                }
            })
    }

    /**
     * context is passed only to the API call, while the network check and the alerts use the
     * activity itself.
     */
    fun getStudentAwards(context: Context, studentId: Int) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        MyAwardsAPI.fetchStudentAwards(context, studentId, callback = {
                objArray, exception, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isEmpty()) {
                    if (exception == null && objArray != null) {
                        // The old student's activities are replaced, not appended to.
                        activitiesForStudent.clear()
                        activitiesForStudent.addAll(objArray)
                        // Visibility is recomputed from the new activities and whatever categories
                        // are still loaded; the activity spinner's listener refills the categories
                        // and recomputes it again on the next selection.
                        invalidatePlaceholder()
                        setupActivitySpinner()
                    } else {
                        DialogUtils.makeAlertDialog(this@MyAwardsActivity, R.string.alert_error_occurred).showSafely(this@MyAwardsActivity)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this@MyAwardsActivity, errorMessage).showSafely(this@MyAwardsActivity)
                }
            }
        })
    }

    /**
     * Each call installs a fresh adapter and listener over the students list, so both read the
     * list's current contents.
     */
    fun setupStudentSpinner() {
        findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.studentSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, students)
        findViewById<LabelSpinner>(R.id.studentSpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position is used directly as an index into students, so the adapter
                // must list the students in the same order.
                selectedStudent = students[position]

                // The student's id drives a new awards request, which replaces
                // activitiesForStudent and rebuilds the activity spinner.
                getStudentAwards(this@MyAwardsActivity, students[position].id)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun setupActivitySpinner() {
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, activitiesForStudent)
        findViewById<LabelSpinner>(R.id.activitySpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The non-null assertion below holds because selectedActivity is assigned from the
                // list on this line.
                selectedActivity = activitiesForStudent[position]

                // For example, an activity with three categories yields three entries here and a
                // visible list, while one with none leaves the list empty and brings back the
                // placeholder.
                currentCategories.clear()
                currentCategories.addAll(selectedActivity!!.categories)
                adapter.notifyDataSetChanged()
                invalidatePlaceholder()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The award list is visible only when students (or the user is a student), activities and
     * categories are all non-empty; if any of them is empty, the placeholder shows instead.
     */
    fun invalidatePlaceholder() {
        // For a non-student, students is filled only by fetchStudentData, so until that succeeds
        // this check always falls through to the placeholder.
        if (students.isNotEmpty() || UserUtils.isStudent()) {
            if (activitiesForStudent.isNotEmpty()) {
                if (currentCategories.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.listView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                }
            } else {
                findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            }
        } else {
            findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        }
    }
}
