/*
 * Shows the customer's students in a list inside BookClassStudentListFragment's host
 * BookClassActivity and passes the tapped student to that activity. The view is inflated in
 * onCreateView, and the adapter and click handlers are wired in onActivityCreated. Each onResume
 * refetches students through StudentListAPI. The callback switches to the UI thread, refills the
 * shared students list that the adapter reads, notifies the adapter and toggles between the empty
 * placeholder and the list. Both add buttons open AddStudentActivity, so returning from it resumes
 * this fragment and triggers a reload.
 */
package com.privotra.primelane.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.privotra.primelane.AddStudentActivity
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import java.io.IOException
import org.json.JSONObject

class BookClassStudentListFragment() : Fragment(), AdapterView.OnItemClickListener {

    /**
     * The adapter gets this same list instance, so loadData changes it in place with clear and
     * addAll. Assigning a new list here would leave the adapter showing the old one.
     */
    var students = ArrayList<Student>()
    lateinit var bookClassActivity: BookClassActivity
    lateinit var adapter: BookClassStudentListAdapter
    var addStudentDialog: AddStudentDialog? = null

    var isDataReloadNeeded = false
    var profileJson: JSONObject? = null
    var selectedStudentIndex: Int = 0

    lateinit var layout: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = inflater.inflate(R.layout.fragment_book_class_student_list, container, false) as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host must be a BookClassActivity. The adapter below and every later method read
        // bookClassActivity, which stays uninitialized otherwise.
        if (activity is BookClassActivity) {
            bookClassActivity = activity as BookClassActivity
        }

        adapter = BookClassStudentListAdapter(
            bookClassActivity,
            students
        )
        adapter.deleteEnabled = false

        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).onItemClickListener = this
        requireView().findViewById<RoundThemeButton>(R.id.addStudentButton).setOnClickListener { this@BookClassStudentListFragment.addStudentButtonClicked(it) }
        requireView().findViewById<RoundThemeButton>(R.id.addStudentWhenEmptyButton).setOnClickListener { this@BookClassStudentListFragment.addStudentButtonClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume is what makes students added in AddStudentActivity appear once
        // this screen is back in front.
        loadData()
    }

    fun loadData() {
        // Without a connection nothing is fetched, and the list and placeholder keep their current
        // state.
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "", "", true, true)

        // The callback is run on the UI thread because it dismisses dialogs, notifies the adapter
        // and changes view visibility.
        StudentListAPI.fetchStudents(bookClassActivity) { studentList: ArrayList<Student>?, billingDetails: CustomerBillingDetails?, ioException: IOException?, errorMessage: String ->
            bookClassActivity.runOnUiThread {
                // The progress dialog is dismissed before the error checks, so it closes on every
                // outcome.
                progressDialog?.let {
                    progressDialog.cancelSafely()
                }

                // A non-empty server message takes precedence and is shown as is. Only without one
                // does an IOException or a null list produce the generic error alert.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(bookClassActivity, errorMessage)?.showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                if (ioException != null || studentList == null) {
                    DialogUtils.makeAlertDialog(bookClassActivity, R.string.alert_error_occurred)?.showSafely(bookClassActivity)
                    return@runOnUiThread
                }

                // On tablets, a successful reload also closes any open addStudentDialog.
                if (Utils.isTablet(bookClassActivity)) {
                    addStudentDialog?.cancelSafely()
                }

                // An empty result leaves students unchanged. For example, if two students were
                // shown and the fetch returns none, the two stay listed and the placeholder is not
                // shown.
                if (studentList.size > 0) {
                    students.clear()
                    students.addAll(studentList)
                    if (::adapter.isInitialized) {
                        adapter.notifyDataSetChanged()
                    }
                }

                //show either the placeholder or the student list
                if (::adapter.isInitialized) {
                    // The isInitialized guard covers a response that arrives before
                    // onActivityCreated has created the adapter.
                    invalidatePlaceholder()
                }
            }
        }
    }

    fun invalidatePlaceholder() {
        // requireView throws once the view is destroyed, for example when a response lands after
        // the user has left. The catch keeps that late callback from crashing.
        try {
            // students is never null, so this check only tests for emptiness.
            if (students.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addStudentWhenEmptyButton).visibility =
                    View.VISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addStudentButton).visibility = View.GONE
                requireView().findViewById<ListView>(R.id.listView).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
                    View.INVISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addStudentWhenEmptyButton).visibility =
                    View.INVISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addStudentButton).visibility =
                    View.VISIBLE
                requireView().findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addStudentButtonClicked(view: View) {
        // The new student's last name is prefilled from profileJson. It falls back to an empty
        // string when profileJson is null.
        val lastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        val intent = Intent(bookClassActivity, AddStudentActivity::class.java)
        intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
        startActivity(intent)
        bookClassActivity.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
    }

    /**
     * pos indexes students directly. A tap on a row beyond the list's current size refreshes the
     * adapter and shows an alert instead of selecting anything.
     */
    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, arg: Long) {
        students.getOrNull(pos)?.let {
            bookClassActivity.onStudentSelected(it)
        } ?: run {
            this.adapter.notifyDataSetChanged()
            DialogUtils.makeAlertDialog(bookClassActivity, R.string.alert_issue_select_student)?.showSafely(bookClassActivity)
        }
    }
}
