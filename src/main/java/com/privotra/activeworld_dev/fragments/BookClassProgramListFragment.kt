/*
 * Shows one student's program levels in a list inside the book-class activity, swapping to a
 * placeholder and an alternate add button when there are none. On activity creation it takes the
 * host activity, wires the list adapter and click handlers, and draws the empty state. Each resume
 * with a student set refetches all program details. The fetch callback runs on the UI thread and
 * replaces studentLevels with the levels of the entry whose id equals the student's id, then
 * refreshes the adapter and visibility. Tapping a row passes that level and the student back to
 * the activity.
 */
package com.privotra.activeworld_dev.fragments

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
import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.BookingStudentDetailsActivity
import com.privotra.activeworld_dev.api.BookingProgramAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class BookClassProgramListFragment : Fragment(), AdapterView.OnItemClickListener {
    lateinit var adapter: BookClassProgramAdapter

    lateinit var bookClassActivity: BookClassActivity
        private set
    /**
     * The property setter is private, so outside callers assign the activity only through this
     * method.
     */
    fun setBookClassActivity(value: BookClassActivity) { bookClassActivity = value }
    /**
     * Renames the generated JVM setter so it does not clash with the explicit setStudent below,
     * which has the same JVM signature.
     */
    @set:JvmName("studentValue")
    var student: Student? = null
    fun setStudent(value: Student?) { student = value }

    lateinit var layout: RelativeLayout
    /**
     * Emptied and refilled on each successful load; whether it is empty decides which views
     * invalidateUI shows.
     */
    var studentLevels = ArrayList<StudentLevel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_book_class_program_list, container, false)
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        layout = view as RelativeLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is BookClassActivity) {
            bookClassActivity = activity as BookClassActivity
        }

        // bookClassActivity must already be set, either from the host above or through
        // setBookClassActivity, or reading it here throws UninitializedPropertyAccessException.
        adapter = BookClassProgramAdapter(bookClassActivity, this)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).onItemClickListener = this
        requireView().findViewById<RoundThemeButton>(R.id.addProgramButton).setOnClickListener(View.OnClickListener { v -> addProgramButtonClicked(v) })
        requireView().findViewById<RoundThemeButton>(R.id.addProgramWhenEmptyButton)
                .setOnClickListener(View.OnClickListener { v -> addProgramButtonClicked(v) })
        // Starts in the empty state, because studentLevels holds nothing until a load completes.
        invalidateUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onActivityCreated, so the adapter exists, and it refetches each time this
        // screen comes back to the front.
        if (student != null) loadData()
    }

    fun loadData(completion: (() -> Unit)? = null) {
        // When offline it returns without fetching, and completion is never called.
        if (!NetworkUtils.isNetworkAvailable(bookClassActivity, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(bookClassActivity, "", "", true, true)
        BookingProgramAPI.fetchAllProgramDetails(bookClassActivity)
        { success, programs, errorCode, errorMessage ->
            bookClassActivity.runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty message takes precedence over the generic error, and completion is
                // skipped on every failure path.
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(bookClassActivity, errorMessage), bookClassActivity)
                    return@runOnUiThread
                }
                if (errorCode != null || programs == null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(bookClassActivity, R.string.alert_error_occurred),
                        bookClassActivity
                    )
                    return@runOnUiThread
                }

                // Checked at callback time because setStudent can clear the student while the
                // request is in flight.
                if (student == null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(bookClassActivity, R.string.select_student_first),
                        bookClassActivity
                    )
                    return@runOnUiThread
                }
                this@BookClassProgramListFragment.studentLevels.clear()
                // Only the first entry whose id equals the student id is used. For example, with
                // entry ids 4 and 7 and student id 7, the second entry's levels are copied. If
                // nothing matches, the list stays empty and the placeholder shows.
                val result1 = programs.firstOrNull { student!!.id == it.id }
                // Copy the levels of the matching student into this fragment's list
                result1?.apply {
                    // The explicit qualifier is needed because inside apply, an unqualified
                    // studentLevels resolves to the matched entry's property.
                    this@BookClassProgramListFragment.studentLevels.addAll(studentLevels)
                }

                try {
                    // loadData is public and may run before onActivityCreated assigns the adapter;
                    // in that case the refresh is skipped but completion still runs.
                    if (this@BookClassProgramListFragment::adapter.isInitialized) {
                        adapter.notifyDataSetChanged()
                        invalidateUI()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                completion?.invoke()
            }
        }
    }

    fun invalidateUI() {
        // requireView throws once the view is gone, for example when a fetch finishes after the
        // view was destroyed, and that exception is caught here.
        try {
            if (studentLevels.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addProgramWhenEmptyButton).visibility =
                    View.VISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addProgramButton).visibility = View.GONE
                requireView().findViewById<ListView>(R.id.listView).visibility = View.GONE
            } else {
                // Uses INVISIBLE rather than GONE, so the placeholder and empty-state button keep
                // their space in the layout.
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addProgramWhenEmptyButton).visibility =
                    View.INVISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.addProgramButton).visibility = View.VISIBLE
                requireView().findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun addProgramButtonClicked(v: View) {
        val intent = Intent(bookClassActivity, BookingStudentDetailsActivity::class.java)
        // The student may be null here, in which case a null extra is sent.
        intent.putExtra(BookingStudentDetailsActivity.EXTRA_STUDENT, student)
        bookClassActivity.startActivity(intent)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // A position beyond the current list yields null, which resyncs the adapter and shows an
        // alert.
        val program = studentLevels.getOrNull<StudentLevel>(pos)
        if (program == null) {
            adapter.notifyDataSetChanged()
            showSafely(
                DialogUtils.makeAlertDialog(bookClassActivity, R.string.alert_issue_select_program),
                bookClassActivity
            )
            return
        }
        // With no student set, the method returns silently without notifying the activity.
        bookClassActivity.onProgramSelected(
            program, student ?: return
        )
    }
}
