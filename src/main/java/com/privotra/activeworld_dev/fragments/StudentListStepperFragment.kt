/*
 * Shows the user's students as a selectable list and reports the tapped student to the listener
 * held in the companion object. Because onResume calls loadData, the list is fetched again each
 * time the fragment resumes, including on return from AddStudentActivity. onActivityCreated hands
 * the students list to the adapter. loadData then refills that same list in place and notifies the
 * adapter. invalidatePlaceholder switches between the empty-state layout and the list, depending
 * on whether any students are loaded.
 */
package com.privotra.activeworld_dev.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.AddStudentActivity
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.fragment_book_class_student_list.*
import org.json.JSONObject

class StudentListStepperFragment : Fragment(), AdapterView.OnItemClickListener {

    companion object {
        /**
         * The setter is renamed on the JVM because its default name would clash with the explicit
         * setStudentListStepperListener function, which has the same parameter type.
         */
        @set:JvmName("studentListStepperListenerValue")
        var studentListStepperListener: StudentListStepperListener? = null
        fun setStudentListStepperListener(value: StudentListStepperListener?) { studentListStepperListener = value }
    }

    lateinit var layout: RelativeLayout
    lateinit var adapter: StudentListStepperAdapter

    var addStudentDialog: AddStudentDialog? = null
    /**
     * This instance is passed to the adapter, so loadData clears and refills it rather than
     * assigning a new list.
     */
    var students: ArrayList<Student> = ArrayList()
    var selectedStudentIndex = 0
    /**
     * Only addStudentButtonClicked reads this; when it is null the last name passed on is an empty
     * string.
     */
    var profileJson: JSONObject? = null
    var isDataReloadNeeded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_book_class_student_list, container, false).also {
            // The cast throws if the layout's root view is not a RelativeLayout.
            layout = it as RelativeLayout
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter exists only from this point on, which is why loadData checks
        // ::adapter.isInitialized before using it.
        adapter = StudentListStepperAdapter(requireActivity(), students)
        adapter.isDeleteEnabled = false
        listView.adapter = adapter
        listView.onItemClickListener = this
        addStudentButton.setOnClickListener {
            addStudentButtonClicked(it)
        }
        addStudentWhenEmptyButton.setOnClickListener {
            addStudentButtonClicked(it)
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    fun loadData() {
        (activity as? Activity)?.run {
            // Without a network no request is made, and the list keeps whatever it already shows.
            if (!NetworkUtils.isNetworkAvailable(this, true))
                return

            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            // All dialog, list and view changes in the callback are posted to the UI thread
            // through runOnUiThread.
            StudentListAPI.fetchStudents(this) { students, _, exception, errorMessage ->
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    // A non-empty errorMessage takes precedence and is shown as it is. Otherwise,
                    // an exception or a null student list produces the generic error alert.
                    if (errorMessage.isNullOrEmpty()) {
                        if (exception == null && students != null) {
                            // dismiss the student add dialog if it is shown
                            if (Utils.isTablet(this)) {
                                addStudentDialog?.cancelSafely()
                            }
                            // Only a non-empty result replaces the list; an empty result leaves
                            // the previous entries in place.
                            if (students.size > 0) {
                                this@StudentListStepperFragment.students.clear()
                                this@StudentListStepperFragment.students.addAll(students)
                                if(::adapter.isInitialized) {
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            // The placeholder check runs even when the result is empty, so a first
                            // load that returns no students shows the empty-state button.
                            if(::adapter.isInitialized) {
                                invalidatePlaceholder()
                            }
                        } else {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    }
                }
            }
        }
    }

    /**
     * With no students, the placeholder and addStudentWhenEmptyButton are shown and the list is
     * hidden; otherwise the list and addStudentButton are shown. Any exception while setting
     * visibilities is printed, and the views keep their previous state.
     */
    fun invalidatePlaceholder() {
        try {
            if (students.isEmpty()) {
                placeholderLayout.visibility = View.VISIBLE
                addStudentButton.visibility = View.GONE
                addStudentWhenEmptyButton.visibility = View.VISIBLE
                listView.visibility = View.GONE
            } else {
                placeholderLayout.visibility = View.INVISIBLE
                addStudentButton.visibility = View.VISIBLE
                addStudentWhenEmptyButton.visibility = View.INVISIBLE
                listView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addStudentButtonClicked(view: View) {
        val lastname = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        (activity as? Activity)?.run {
            val intent = Intent(this, AddStudentActivity::class.java)
            // The last name is passed to AddStudentActivity under its DEFAULT_LAST_NAME key.
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastname)
            startActivity(intent)
            // The slide-up animation is applied to the transition into AddStudentActivity, right
            // after it is started.
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }


    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        // the clicked position may no longer exist in the list
        val student = students.getOrNull(i)
        (activity as? Activity)?.run {
            if (student == null) {
                // The list is redrawn so it matches the current data, then the user is asked to
                // select a student again.
                adapter.notifyDataSetChanged()
                DialogUtils.makeAlertDialog(this, R.string.alert_issue_select_student).showSafely(this)
            } else {
                // When no listener is set, the selection is silently dropped.
                studentListStepperListener?.onStudentSelected(student)
            }
        }
    }


}
