/*
 * Shows the students of one class session so an instructor can mark attendance, then sends the
 * marks to the server. onCreate calls loadData, which reads the session and any students from the
 * launching intent and registers a receiver for InstructorSessionService broadcasts. The adapter
 * is built over the shared studentClasses list, so broadcasts, the present-all checkbox and the
 * save calls all read or change that one list in place and then refresh the adapter. loadData must
 * run in onCreate because onDestroy unregisters the receiver it creates.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.api.ClassAttendanceAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.services.InstructorSessionService
import com.privotra.primelane.services.ZPBroadCastReceiver
import com.privotra.primelane.services.ZPBroadcastReceiverListener
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class InstructorClassAttendanceActivity : AppCompatActivity(), ZPBroadcastReceiverListener {

    companion object {
        const val EXTRA_SESSION = "EXTRA_SESSION"
        const val EXTRA_STUDENTS = "EXTRA_STUDENTS"
    }

    val TAG = "ClassAttendance"

    lateinit var classNameLabel: TextView
    lateinit var centreLabel: TextView
    lateinit var classImageView: ImageView
    lateinit var dateLabel: TextView
    lateinit var fulldateLabel: TextView
    lateinit var timeLabel: TextView
    lateinit var adapter: AttendanceAdapter
    lateinit var broadcastReceiver: ZPBroadCastReceiver

    var classInstance: ClassInstance? = null

    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    val studentClasses: ArrayList<StudentClass> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_class_attendance_student_list)
        // Runs before the adapter is created, so any students from the intent are already in the
        // list on first display.
        loadData()
        setupActionBar()
        classImageView = findViewById(R.id.class_image)
        classNameLabel = findViewById(R.id.class_name_label)
        centreLabel = findViewById(R.id.center_name_label)
        dateLabel = findViewById(R.id.date_label)
        timeLabel = findViewById(R.id.time_label)
        // Checking sets every student to present=1, absent=0. Unchecking sets both flags to 0,
        // which leaves students unmarked rather than marked absent.
        findViewById<CheckBox>(R.id.presentAllCheckbox).setOnCheckedChangeListener { _, _ ->
            if (findViewById<CheckBox>(R.id.presentAllCheckbox).isChecked) this.markAllPresent() else this.unmarkAllPresent()
        }
        adapter = AttendanceAdapter(this, studentClasses)
        findViewById<ListView>(R.id.listView).adapter = adapter
        ViewUtils.setStatusBarColor(this)
        // The spinner shows only while the session service is running and no students have arrived
        // yet.
        updateUI()
        this.classInstance?.let { ViewUtils.setupStaffClassInstanceView(this, it, this.classImageView, this.classNameLabel, findViewById(R.id.centreProgramLabel), findViewById(R.id.activityLabel), this.centreLabel, findViewById(R.id.centreAddressLabel), findViewById(R.id.studentNameLabel), this.dateLabel, this.timeLabel, true) }
        // After the first layout pass, let the header wrap its content
        findViewById<View>(R.id.headerView).viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener is removed first so it runs once. The later requestLayout triggers
                // another layout pass, which would call this method again if the listener were
                // still attached.
                findViewById<View>(R.id.headerView)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<View>(R.id.headerView)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<View>(R.id.headerView)!!.requestLayout()
            }

        })

    }

    fun setupActionBar() {
        val barView = ActionBarUtils.setupActionBar(this, R.string.attendance)
        ActionBarUtils.setupActionBarButton(this, barView, R.id.btn_right_1, getString(R.string.save), 0) {
            saveStudentAttendances()
        }
    }

    override fun onDestroy() {
        // Pairs with registerService in loadData.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Returns early when there is no network. Otherwise it shows a progress dialog and sends the
     * whole list. The callback is moved onto the UI thread before it touches dialogs. A non-empty
     * server message wins over an error. For example, message "Closed" with a non-null error shows
     * "Closed". With an empty message and no error, only a log line is written.
     */
    fun saveStudentAttendances() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        val session = this.classInstance!!
        ClassAttendanceAPI.setAttendanceForStudentsInClass(this, session, studentClasses) { error, message ->
            this.runOnUiThread {
                pd?.cancelSafely()
                when {
                    message.isNotEmpty() -> DialogUtils.makeAlertDialog(this, message).showSafely(this)
                    error != null -> DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    else -> Log.i("ClassAttendance", "Save Completed")
                }
            }
        }
    }

    fun loadData() {
        // The session extra is a precondition: the cast is to a non-null type, so a missing extra
        // throws here.
        classInstance = intent.getSerializableExtra(EXTRA_SESSION) as ClassInstance
        val studentClasses = intent.getSerializableExtra(EXTRA_STUDENTS) as ArrayList<StudentClass?>?
        if (studentClasses != null && studentClasses.isNotEmpty()) {
            this.studentClasses.clear()
            this.studentClasses.addAll(studentClasses as Collection<StudentClass>)
        }
        broadcastReceiver = ZPBroadCastReceiver(this)
        broadcastReceiver.registerService(this, InstructorSessionService.SERVICE_ACTION)
    }

    fun updateUI() {
        adapter.notifyDataSetChanged()
        if (Utils.isServiceRunning(InstructorSessionService::class.java, this)) {
            findViewById<ProgressBar>(R.id.progressView).visibility = if (studentClasses.isEmpty()) View.VISIBLE else View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
        }
    }

    /**
     * Both the student and attachment extras must be present. If either is missing, an error alert
     * is shown and the current list is kept. Otherwise the list is replaced wholesale with the
     * broadcast's students.
     */
    override fun onReceiveBroadcast(intent: Intent?) {
        Log.e(TAG, "Start handle broadcast")
        if (intent == null) {
            return
        }
        Log.e(TAG, "Parse intent")
        val studentClassIntent = intent.getSerializableExtra(InstructorSessionService.EXTRA_STUDENT_SERVICE) as ArrayList<StudentClass>?
        val attachmentsIntent = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<*>?

        if (studentClassIntent == null || attachmentsIntent == null) {
            val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
            alertDialog.showSafely(this)
            return
        }
        Log.e(TAG, "Update UI and data")
        studentClasses.clear()
        studentClasses.addAll(studentClassIntent)
        updateUI()
        Log.e(TAG, "DONE")
    }

    /**
     * Makes the same API call as saveStudentAttendances, but without the network check or the
     * progress dialog. The View parameter matches the signature of layout onClick handlers.
     */
    fun saveButtonClicked(view: View) {
        ClassAttendanceAPI.setAttendanceForStudentsInClass(this, this.classInstance!!, studentClasses) { error, message ->
            this.runOnUiThread {
                if (message.isNotEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, message)
                    alertDialog.showSafely(this)
                    return@runOnUiThread
                }
                if (error != null) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    alertDialog.showSafely(this)
                }
            }
        }
    }

    /**
     * Marks each student present and clears absent, then redraws the rows. This runs only when the
     * present-all checkbox is checked.
     */
    fun markAllPresent() {
        for (i in 0 until studentClasses.size) {
            studentClasses[i].absent = 0
            studentClasses[i].present = 1
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears both flags for every student rather than setting absent, so rows return to an
     * unmarked state.
     */
    fun unmarkAllPresent() {
        for (i in 0 until studentClasses.size) {
            studentClasses[i].absent = 0
            studentClasses[i].present = 0
        }
        adapter.notifyDataSetChanged()
    }

}
