/*
 * Shows an instructor the attendance list for one class session and records attendance on the
 * server. The session and an optional first student list arrive as serializable intent extras. The
 * student list is one shared ArrayList that the adapter reads, so every path changes it in place
 * and then calls notifyDataSetChanged. A broadcast receiver registered in loadData replaces the
 * list whenever the session service sends fresh data, and onDestroy unregisters that receiver.
 * Each server action (single save, whole-list save, bulk mark, bulk reset) checks the network,
 * shows a progress dialog and handles its callback on the UI thread, where a non-empty error
 * string is handled before the exception.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.R
import com.privotra.activeworld_dev.api.ClassAttendanceAPI
import com.privotra.activeworld_dev.api.GenericAttendanceAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.services.InstructorSessionService
import com.privotra.activeworld_dev.services.ZPBroadCastReceiver
import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden

class InstructorClassAttendanceActivity : AppCompatActivity(), ZPBroadcastReceiverListener {

    /**
     * Keys under which callers put the session (a ClassInstance) and the optional student list
     * into the starting Intent; loadData reads them back with the same keys.
     */
    companion object {
        const val EXTRA_SESSION = "EXTRA_SESSION"
        const val EXTRA_STUDENTS = "EXTRA_STUDENTS"
    }

    val TAG = "ClassAttendance"
    var classInstance: ClassInstance? = null
    /**
     * This same instance is handed to AttendanceAdapter, so it is only cleared and refilled, never
     * reassigned, and every change needs adapter.notifyDataSetChanged before it shows.
     */
    val studentClasses = ArrayList<StudentClass>()
    /**
     * Assigned and registered in loadData and unregistered in onDestroy, so loadData must have run
     * before the activity is destroyed.
     */
    lateinit var broadcastReceiver: ZPBroadCastReceiver
    lateinit var adapter: AttendanceAdapter

    lateinit var classImageView: ImageView
    lateinit var classNameLabel: TextView
    lateinit var centreLabel: TextView
    lateinit var dateLabel: TextView
    lateinit var timeLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_class_attendance_student_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // Must run before the adapter is built, so the adapter starts with the intent's students
        // and the receiver is registered early.
        loadData()
        setupActionBar()
        classImageView = findViewById(R.id.class_image)
        classNameLabel = findViewById(R.id.class_name_label)
        centreLabel = findViewById(R.id.center_name_label)
        dateLabel = findViewById(R.id.date_label)
        timeLabel = findViewById(R.id.time_label)

        val attendanceButtonLayout: LinearLayout = findViewById(R.id.attendanceButtonLayout)
        // The bulk buttons show only when the user's permissions contain "mark-attendance"; the
        // "mark all" title row copies that visibility, so it never appears without its buttons.
        setHidden(attendanceButtonLayout, UserUtils.permissions.contains("mark-attendance").not())

        val markAllTitleLayout: LinearLayout = findViewById(R.id.markAllTitleLayout)
        setHidden(markAllTitleLayout, attendanceButtonLayout.isHidden)

        val presentAllButton: ImageView = findViewById(R.id.presentAllButton)
        presentAllButton.setOnClickListener { presentAllButtonClicked() }

        val absentAllButton: ImageView = findViewById(R.id.absentAllButton)
        absentAllButton.setOnClickListener { absentAllButtonClicked() }

        val resetPresentAllButton: ImageView = findViewById(R.id.resetPresentButton)
        resetPresentAllButton.setOnClickListener { resetPresentButtonClicked() }

        val resetAbsentAllButton: ImageView = findViewById(R.id.resetAbsentButton)
        resetAbsentAllButton.setOnClickListener { resetAbsentButtonClicked() }

        // updateUI calls the adapter, so it has to come after this assignment.
        adapter = AttendanceAdapter(this, studentClasses)

        val listView: ListView = findViewById(R.id.listView)
        listView.adapter = adapter
        ViewUtils.setStatusBarColor(this)
        updateUI()

        // The header fields are filled only when a session was loaded.
        classInstance?.let {
            ViewUtils.setupStaffClassInstanceView(
                this,
                it,
                classImageView,
                classNameLabel,
                findViewById(R.id.centreProgramLabel),
                findViewById(R.id.activityLabel),
                centreLabel,
                findViewById(R.id.centreAddressLabel),
                findViewById(R.id.studentNameLabel),
                dateLabel,
                timeLabel,
                true
            )
        }

        // After the first layout pass, let the header wrap its content
        findViewById<View>(R.id.headerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Removing the listener first makes this run once; the header then switches to
            // WRAP_CONTENT and requestLayout measures it again.
            override fun onGlobalLayout() {
                findViewById<View>(R.id.headerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<View>(R.id.headerView).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<View>(R.id.headerView).requestLayout()
            }
        })
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.attendance)
    }

    override fun onDestroy() {
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    fun saveStudentAttendance(studentClass: StudentClass) {
        // Returns before any request or dialog when no network is reported.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        if (classInstance == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        // The dialog may be null, which is why the callback cancels it with a safe call.
        val dialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        GenericAttendanceAPI.setAttendanceForStudent(
            this,
            studentClass.id,
            studentClass.isAbsent,
            studentClass.isPresent,
            classInstance!!.classHeaderId
        ) { success, exception, errorString ->
            runOnUiThread(Runnable {
                dialog?.cancelSafely()
                // A non-empty server error string is shown as it is and takes precedence; only
                // success with no exception counts as saved, and any other outcome shows the
                // generic error.
                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, errorString).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                if (success && exception == null) {
                    Log.i(TAG, "Save Completed")
                    // Redraws the rows so they match the flags that were sent from studentClass.
                    adapter.notifyDataSetChanged()
                    return@Runnable
                }
                DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, R.string.alert_error_occurred).showSafely(this@InstructorClassAttendanceActivity)
            })
        }
    }

    /**
     * Sends the whole current list for the session in one call; on success it only logs and leaves
     * the list and adapter alone. A loaded session is required.
     */
    fun saveStudentAttendances() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        ClassAttendanceAPI.setAttendanceForStudentsInClass(
            this,
            classInstance!!,
            studentClasses
        ) { exception, errorString ->
            runOnUiThread(Runnable {
                dialog?.cancelSafely()
                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, errorString).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                if (exception != null)  {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, R.string.alert_error_occurred).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                Log.i(TAG, "Save Completed")
            })
        }
    }

    /**
     * forWhat goes straight to the API; the buttons pass "present" or "absent". A loaded session
     * is required.
     */
    fun markAllAttendances(forWhat: String) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        ClassAttendanceAPI.markBulkAttendanceForMember(
            this,
            classInstance!!,
            forWhat
        ) { attendances, exception, errorString ->
            runOnUiThread(Runnable {
                dialog?.cancelSafely()
                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, errorString).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                if (exception != null)  {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, R.string.alert_error_occurred).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                Log.i(TAG, "Save Completed")
                // Each returned attendance is matched to a local row by id and both flags are
                // copied over; ids with no local row are skipped. For example, if the server
                // returns id 7 with isPresent 1 and isAbsent 0, row 7 takes those values, while a
                // returned id 9 that is not in the list changes nothing.
                attendances?.forEach { attendance ->
                    studentClasses.find { it.id == attendance.id}?.isAbsent = attendance.isAbsent
                    studentClasses.find { it.id == attendance.id}?.isPresent = attendance.isPresent
                }
                adapter.notifyDataSetChanged()
            })
        }
    }

    /**
     * Follows the same flow as markAllAttendances; the buttons pass "reset_present" or
     * "reset_absent", and the returned attendances are merged into the list in the same way.
     */
    fun resetAllAttendances(forWhat: String) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog: AWProgressDialog? = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        ClassAttendanceAPI.resetBulkAttendanceForMember(
            this,
            classInstance!!,
            forWhat
        ) { attendances, exception, errorString ->
            runOnUiThread(Runnable {
                dialog?.cancelSafely()
                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, errorString).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                if (exception != null)  {
                    DialogUtils.makeAlertDialog(this@InstructorClassAttendanceActivity, R.string.alert_error_occurred).showSafely(this@InstructorClassAttendanceActivity)
                    return@Runnable
                }
                Log.i(TAG, "Save Completed")
                attendances?.forEach { attendance ->
                    studentClasses.find { it.id == attendance.id}?.isAbsent = attendance.isAbsent
                    studentClasses.find { it.id == attendance.id}?.isPresent = attendance.isPresent
                }
                adapter.notifyDataSetChanged()
            })
        }
    }

    fun loadData() {
        // The cast is to a non-null type, so the caller must supply a session. The student extra
        // replaces the list only when it is non-empty; a null or empty extra keeps the current
        // list, which is empty on first creation.
        classInstance = intent.getSerializableExtra(EXTRA_SESSION) as ClassInstance
        val persons = intent.getSerializableExtra(EXTRA_STUDENTS) as ArrayList<StudentClass>?
        if (!persons.isNullOrEmpty()) {
            studentClasses.clear()
            studentClasses.addAll(persons)
        }
        broadcastReceiver = ZPBroadCastReceiver(this)
        // The receiver listens for InstructorSessionService.SERVICE_ACTION and calls back into
        // onReceiveBroadcast.
        broadcastReceiver.registerService(this, InstructorSessionService.SERVICE_ACTION)
    }

    /**
     * The spinner shows only while the session service is running and no students are loaded yet.
     * With the service running and 0 students it is VISIBLE; with 3 students, or with the service
     * stopped, it is GONE.
     */
    fun updateUI() {
        adapter.notifyDataSetChanged()
        if (Utils.isServiceRunning(InstructorSessionService::class.java, this)) {
            findViewById<ProgressBar>(R.id.progressView).visibility = if (studentClasses.isEmpty()) View.VISIBLE else View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
        }
    }

    /**
     * A null intent is ignored without any dialog.
     */
    override fun onReceiveBroadcast(data: Intent?) {
        Log.e(TAG, "Start handle broadcast")
        if (data == null) return
        Log.e(TAG, "Parse intent")
        val service_persons = data.getSerializableExtra(InstructorSessionService.EXTRA_STUDENT_SERVICE) as ArrayList<StudentClass>?
        val service_attachments = data.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<*>?
        if (service_persons != null && service_attachments != null) {
            Log.e(TAG, "Update UI and data")
            studentClasses.clear()
            studentClasses.addAll(service_persons)
            updateUI()
            Log.e(TAG, "DONE")
        } else {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
        }
    }

    /**
     * Each bulk button maps to a fixed action string, which passes through a confirmation dialog
     * to the API.
     */
    private fun presentAllButtonClicked() {
        markAllButtonClicked("present")
    }

    private fun absentAllButtonClicked() {
        markAllButtonClicked("absent")
    }

    private fun resetPresentButtonClicked() {
        resetAllButtonClicked("reset_present")
    }

    private fun resetAbsentButtonClicked() {
        resetAllButtonClicked("reset_absent")
    }

    /**
     * The server call happens only in the dialog's positive callback, so dismissing the dialog
     * changes nothing.
     */
    fun markAllButtonClicked(forWhat: String) {
        DialogUtils.makeConfirmDialog(this, "Are you sure you want to mark all members as present.? " +
                "This will mark attendance for all unmarked members.", "Confirm!",
            { _, _ ->
                markAllAttendances(forWhat)
            }).showSafely(this)
    }

    fun resetAllButtonClicked(forWhat: String) {
        DialogUtils.makeConfirmDialog(this, "Are you sure you want to reset attendance for all marked members?", "Confirm!",
            { _, _ ->
                resetAllAttendances(forWhat)
            }).showSafely(this)
    }

    /**
     * Changes only the local flags, setting isPresent to 1 and isAbsent to 0 on every row; nothing
     * is sent to the server.
     */
    fun markAllPresent() {
        for (i in studentClasses.indices) {
            studentClasses[i].isAbsent = 0
            studentClasses[i].isPresent = 1
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears both flags to 0 on every row, locally only.
     */
    fun unmarkAllPresent() {
        for (i in studentClasses.indices) {
            studentClasses[i].isAbsent = 0
            studentClasses[i].isPresent = 0
        }
        adapter.notifyDataSetChanged()
    }

    fun onPresentAllCheckboxChanged() {
    }

}
