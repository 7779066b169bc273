/*
 * Shows an instructor the student list for one class session. onCreate reads the session and
 * students from the launching intent through loadData, fills the header, binds the list adapter
 * and hides the attendance and mark-all controls. loadData also registers a receiver, and each
 * broadcast from InstructorSessionService replaces studentClasses and calls updateUI. The progress
 * bar is shown only while that service runs and the list is still empty. loadData must run before
 * updateUI and the header setup, because both read fields it fills.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.services.InstructorSessionService
import com.privotra.activeworld_dev.services.ZPBroadCastReceiver
import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

import java.util.ArrayList

class InstructorStudentListActivity : AppCompatActivity(), ZPBroadcastReceiverListener {
    val TAG = "StudentList"
    /**
     * Kept as one list object and refilled in place by loadData and onReceiveBroadcast, never
     * reassigned.
     */
    val studentClasses = ArrayList<StudentClass>();
    var classInstance: ClassInstance? = null
    var categories = ArrayList<Category>()
    lateinit var adapter: InstructorStudentListAdapter;
    lateinit var broadcastReceiver: ZPBroadCastReceiver;
    lateinit var classImageView: ImageView;
    lateinit var classNameLabel: TextView
    lateinit var centreLabel: TextView;
    lateinit var dateLabel: TextView
    lateinit var fullDateLabel: TextView
    lateinit var timeLabel: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_class_attendance_student_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // Runs before any view lookup so that classInstance and studentClasses are set before the
        // header is built and updateUI decides on the progress bar.
        loadData()
        ActionBarUtils.setupActionBar(this, R.string.student_list);
        classImageView = findViewById(R.id.class_image);
        classNameLabel = findViewById(R.id.class_name_label);
        centreLabel = findViewById(R.id.center_name_label);
        dateLabel = findViewById(R.id.date_label);
        timeLabel = findViewById(R.id.time_label);
        var attendanceButtonLayout: LinearLayout = findViewById(R.id.attendanceButtonLayout)
        // This screen only lists students, so the attendance buttons and the mark-all row stay
        // hidden.
        setHidden(attendanceButtonLayout, true)
        var markAllTitleLayout: LinearLayout = findViewById(R.id.markAllTitleLayout)
        setHidden(markAllTitleLayout, true)
        adapter = InstructorStudentListAdapter(this);
        var listView: ListView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter;
        categories = intent.getSerializableExtra(EXTRA_CATEGORIES) as ArrayList<Category>
        ViewUtils.setStatusBarColor(this)
        // Called once here so the progress bar matches the intent's data before any broadcast
        // arrives.
        updateUI()
        if (this.classInstance != null) {
            // Copied into a local val so the non-null check carries over to the long setup call
            // below.
            val classInstance = this.classInstance!!
            val centreProgramLabel: TextView = findViewById(R.id.centreProgramLabel)
            val activityLabel: TextView = findViewById(R.id.activityLabel)
            val centreAddressLabel: TextView = findViewById(R.id.centreAddressLabel)
            val studentNameLabel: TextView = findViewById(R.id.studentNameLabel)
            ViewUtils.setupStaffClassInstanceView(this, classInstance, classImageView, classNameLabel, centreProgramLabel, activityLabel, centreLabel, centreAddressLabel, studentNameLabel, dateLabel, timeLabel, true)
        }
        // After the first layout pass, let the header wrap its content
        findViewById<View>(R.id.headerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself first, so it runs only once. Otherwise each requestLayout would
                // fire it again and keep resetting the height.
                findViewById<View>(R.id.headerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<View>(R.id.headerView).layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                findViewById<View>(R.id.headerView).requestLayout()
            }
        })
    }

    override fun onDestroy() {
        // Pairs with the registration in loadData. onCreate always calls loadData, so the lateinit
        // receiver is set by the time this runs.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }
    companion object {
        const val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        const val EXTRA_SESSION = "EXTRA_SESSION"
        const val EXTRA_CATEGORIES = "EXTRA_CATEGORIES"
    }
    fun loadData() {
        this.classInstance = intent.getSerializableExtra(EXTRA_SESSION) as ClassInstance
        val students = intent.getSerializableExtra(EXTRA_STUDENTS) as ArrayList<StudentClass>?
        if (students != null && students.isNotEmpty()) {
            this.studentClasses.clear()
            this.studentClasses.addAll(students)
        }

        broadcastReceiver = ZPBroadCastReceiver(this);
        broadcastReceiver.registerService(this, InstructorSessionService.SERVICE_ACTION)

    }
    fun updateUI() {
        adapter.notifyDataSetChanged()
        if (Utils.isServiceRunning(InstructorSessionService::class.java, this)) {
            // With the service running, 0 students makes the bar VISIBLE and 3 students makes it
            // GONE.
            findViewById<ProgressBar>(R.id.progressView).visibility = if (this.studentClasses.isEmpty()) View.VISIBLE else View.GONE
        }

        else {
            // Without the running service no broadcast can fill the list, so the bar is hidden
            // even when the list is empty.
            findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
        }
    }

    override fun onReceiveBroadcast(intent: Intent?) {
        Log.e(TAG, "Start handle broadcast")
        if (intent == null) {
            return
        }
        Log.e(TAG, "Parse intent")
        val studentClasses = intent.getSerializableExtra(InstructorSessionService.EXTRA_STUDENT_SERVICE) as ArrayList<StudentClass>?
        val attachments = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<*>?
        if (studentClasses == null || attachments == null) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        }
        Log.e(TAG, "Update UI and data")
        // Each broadcast replaces the whole list rather than merging into it, so students missing
        // from the new list disappear from the screen.
        this.studentClasses.clear()
        this.studentClasses.addAll(studentClasses)
        updateUI()
        Log.e(TAG, "DONE")
    }
}
