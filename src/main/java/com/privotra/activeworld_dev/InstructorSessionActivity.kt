/*
 * Shows one class session to an instructor and links to its attendance, photo gallery, student
 * list and awards screens. onCreate reads the ClassInstance from the launching intent, fills the
 * header labels, registers a broadcast receiver for InstructorSessionService and wires the four
 * buttons. onResume then starts that service with the same ClassInstance. When the service
 * broadcasts back, onReceiveBroadcast refills the student, attachment and category lists, and the
 * button handlers pass those lists on as intent extras. The lists start empty, so a button pressed
 * before the first broadcast arrives forwards empty lists.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.services.InstructorSessionService
import com.privotra.activeworld_dev.services.ZPBroadCastReceiver
import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.isIntersect
import com.privotra.activeworld_dev.utils.setInvisible
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView

class InstructorSessionActivity : AppCompatActivity(), AdapterView.OnItemClickListener, ZPBroadcastReceiverListener {
    private val TAG  = "InstructorSession"
    /**
     * These three lists are the activity's shared state. Only onReceiveBroadcast writes them, and
     * the button handlers read them when building intents.
     */
    val galleries : ArrayList<ClassAttachment> = arrayListOf()
    val studentClasses : ArrayList<StudentClass>  = arrayListOf()
    val categories : ArrayList<Category> = arrayListOf()
    var classInstance: ClassInstance? = null
    lateinit var broadcastReceiver: ZPBroadCastReceiver
    lateinit var classNameLabel: TextView
    lateinit var classImageView: ImageView
    lateinit var centreLabel: TextView
    lateinit var dateLabel: TextView
    lateinit var timeLabel: TextView
    lateinit var avatarView: ImageView

    companion object {
        /**
         * SERVICE_CLASS_INSTANCES is the key for the service intent. EXTRA_SESSION is both read
         * from the launching intent and reused when forwarding the session to child screens.
         */
        val SERVICE_CLASS_INSTANCES = "SERVICE_CLASS_INSTANCES"
        const val EXTRA_SESSION = "EXTRA_SESSION"
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_session)
        val activity = this@InstructorSessionActivity
        ViewUtils.applyEdgeToEdgeInsets(activity)
        ActionBarUtils.setupActionBar(this,R.string.session)
        ViewUtils.setStatusBarColor(activity)

        // The launching intent must carry EXTRA_SESSION, because the non-null cast throws if the
        // extra is missing or of another type.
        classInstance = intent.getSerializableExtra(EXTRA_SESSION) as ClassInstance


        classImageView = findViewById<ImageView>(R.id.class_image)
        classNameLabel = findViewById<TextView>(R.id.class_name_label)
        centreLabel = findViewById<TextView>(R.id.center_name_label)
        dateLabel = findViewById<TextView>(R.id.date_label)
        timeLabel = findViewById<TextView>(R.id.time_label)

        // After the cast, classInstance is non-null, so this block always runs; let gives it a
        // non-null local name for the helper call.
        this.classInstance?.let {classInstance ->

            val centreProgramLabel = findViewById<TextView>(R.id.centreProgramLabel)
            val activityLabel = findViewById<TextView>(R.id.activityLabel)


            val centreAddressLabel = findViewById<TextView>(R.id.centreAddressLabel)
            val studentNameLabel = findViewById<TextView>(R.id.studentNameLabel)
            ViewUtils.setupStaffClassInstanceView(activity=activity,classInstance=classInstance,classImageView=classImageView,classNameLabel=classNameLabel,centreProgramLabel=centreProgramLabel,activityLabel=activityLabel,centreLabel=centreLabel,centreAddressLabel=centreAddressLabel,studentNameLabel=studentNameLabel,dateLabel=dateLabel,timeLabel=timeLabel,isDateGone=true)
        }



        // Passing this activity as the listener routes the service's broadcasts to
        // onReceiveBroadcast. Registering here, before onResume calls loadData, means the receiver
        // is already in place when the service first replies.
        broadcastReceiver = ZPBroadCastReceiver(this@InstructorSessionActivity)
        broadcastReceiver.registerService(activity,InstructorSessionService.SERVICE_ACTION)

        val markAttendanceButton = findViewById<RelativeLayout>(R.id.markAttendanceButtonLayout)
        markAttendanceButton.setOnClickListener (this@InstructorSessionActivity::markAttendanceButtonClicked)

        val uploadPhotosButtonLayout = findViewById<RelativeLayout>(R.id.uploadPhotosButtonLayout)
        uploadPhotosButtonLayout.setOnClickListener (this@InstructorSessionActivity::uploadPhotosButtonClicked)

        val studentsButtonLayout = findViewById<RelativeLayout>(R.id.studentsButtonLayout)
        studentsButtonLayout.setOnClickListener (this@InstructorSessionActivity::studentsButtonClicked)

        val awardsButtonLayout = findViewById<RelativeLayout>(R.id.awardsButtonLayout)
        awardsButtonLayout.setOnClickListener (this@InstructorSessionActivity::awardsButtonClicked)

        // Once the header is laid out, make the button images square and hide buttons the user has no permission for
        val viewTreeObserver = findViewById<View>(R.id.headerView).viewTreeObserver
        // Widths are only known after layout, so the sizing waits for the first global layout
        // pass.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first call keeps it from running again after the
                // requestLayout calls below.
                findViewById<View>(R.id.headerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val headerView = findViewById<View>(R.id.headerView)

                val attendanceImageView = findViewById<CircleImageView>(R.id.attendanceImageView)
                val uploadImageView = findViewById<CircleImageView>(R.id.uploadImageView)
                val studentListImageView = findViewById<CircleImageView>(R.id.studentListImageView)
                val awardsImageView = findViewById<CircleImageView>(R.id.awardsImageView)
                headerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Setting each height to the measured width makes the image square; for example, a
                // width of 120 px gives a height of 120 px.
                attendanceImageView.layoutParams.height = attendanceImageView.width
                uploadImageView.layoutParams.height = uploadImageView.width
                studentListImageView.layoutParams.height = studentListImageView.width
                awardsImageView.layoutParams.height = awardsImageView.width

                // requestLayout is needed for the changed layout params to take effect.
                headerView.requestLayout()
                attendanceImageView.requestLayout()
                uploadImageView.requestLayout()
                studentListImageView.requestLayout()
                awardsImageView.requestLayout()

                val markAttendanceButtonLayout = findViewById<RelativeLayout>(R.id.markAttendanceButtonLayout)
                // Each button is hidden unless isIntersect reports an overlap between
                // UserUtils.permissions and its two permission names, so either the full or the
                // read variant keeps it visible.
                markAttendanceButtonLayout.setInvisible(!isIntersect(UserUtils.permissions, listOf("mark-attendance","mark-attendance-read") ) )
                val awardsButtonLayout = findViewById<RelativeLayout>(R.id.awardsButtonLayout)
                awardsButtonLayout.setInvisible(!isIntersect(UserUtils.permissions, listOf("member-awards","member-awards-read") ) )

            }
        })
    }

    /**
     * Reloading on every resume refreshes the lists when the user comes back from one of the child
     * screens.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }


    /**
     * Starts InstructorSessionService with the current ClassInstance; results come back later
     * through onReceiveBroadcast, not as a return value. Any exception is only printed, which
     * leaves the lists as they were.
     */
    fun loadData() {
      try {
          var intent = Intent(this@InstructorSessionActivity, InstructorSessionService::class.java)
          intent.putExtra(SERVICE_CLASS_INSTANCES, this@InstructorSessionActivity.classInstance)
          startService(intent)
      } catch (e: Exception) {
          e.printStackTrace()
      }


    }


    override fun onDestroy() {
        // This pairs with the registerService call in onCreate and runs before super.onDestroy.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }


    /**
     * A null intent is ignored. The lists change only when both the student and attachment extras
     * are present; otherwise an error alert is shown.
     */
    override fun onReceiveBroadcast(intent: Intent?) {
        Log.e(TAG, "Start handle broadcast")

        intent?.let { intent ->

            Log.e(TAG, "Parse intent")
            var students = intent.getSerializableExtra(InstructorSessionService.EXTRA_STUDENT_SERVICE) as ArrayList<StudentClass>?
            var attachments = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<ClassAttachment>?
            if (students != null && attachments != null) {
                Log.e(TAG, "Update UI and data")
                // Clearing all three lists before refilling them keeps repeated broadcasts from
                // onResume reloads from piling up duplicates.
                studentClasses.clear()
                galleries.clear()
                categories.clear()

                studentClasses.addAll(students)
                galleries.addAll(attachments)
                // Categories come from InstructorSessionService.getCategories, not from the
                // intent; if it returns null, categories stays empty.
                InstructorSessionService.getCategories()?.let {
                    categories.addAll(it)
                }
                Log.e(TAG, "DONE")

            }
            else{
                // Shown when either extra is missing, and in that case the lists keep their
                // previous contents.
                DialogUtils.makeAlertDialog(this@InstructorSessionActivity, R.string.alert_error_occurred).showSafely(this@InstructorSessionActivity)
            }


        }


    }

    /**
     * Opens attendance marking with the session and the current students under the literal
     * "EXTRA_STUDENTS" key, so the receiving screen must read that same string.
     */
    fun markAttendanceButtonClicked(view:View){
        var intent = Intent(this, InstructorClassAttendanceActivity::class.java)
        intent.putExtra(EXTRA_SESSION, classInstance)
        intent.putExtra("EXTRA_STUDENTS", studentClasses)
        startActivity(intent)
    }

    /**
     * Opens the gallery as a staff user, with the attachment list from the last successful
     * broadcast.
     */
    fun uploadPhotosButtonClicked(view:View){
        var intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(ClassGalleryActivity.EXTRA_USER_TYPE, UserUtils.STAFF_USER)
        intent.putExtra(ClassGalleryActivity.EXTRA_CLASS_INSTANCE, classInstance)
        intent.putExtra(ClassGalleryActivity.EXTRA_GALLERIES, galleries)
        startActivity(intent)
    }
    /**
     * Forwards the session, the students and the categories, using literal keys for the two lists.
     */
    fun studentsButtonClicked(view:View){
        var intent = Intent(this, InstructorStudentListActivity::class.java)
        intent.putExtra(InstructorSessionActivity.EXTRA_SESSION, classInstance)
        intent.putExtra("EXTRA_STUDENTS", studentClasses)
        intent.putExtra("EXTRA_CATEGORIES", categories)
        startActivity(intent)
    }
    /**
     * Unlike the other handlers, this one uses InstructorAwardsActivity's own key constants for
     * all three extras.
     */
    fun awardsButtonClicked(view:View){
        var intent = Intent(this, InstructorAwardsActivity::class.java)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CATEGORIES, categories)
        intent.putExtra(InstructorAwardsActivity.EXTRA_STUDENTS, studentClasses)
        intent.putExtra(InstructorAwardsActivity.EXTRA_CLASS_INSTANCE, classInstance)
        startActivity(intent)
    }

}
