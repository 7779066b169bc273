/*
 * Shows the confirmation screen after a class booking, using the class, instance, student, ids,
 * payment option and promotion code passed in the launching intent. On first creation only
 * (savedInstanceState is null), it shows a progress dialog, sends the booking confirmation request
 * and logs the class-booked analytics event, so recreating the activity does not repeat them. The
 * request callback runs its dialog and alert work through runOnUiThread. The screen then fills the
 * next-class text and level icon from the intent data, and its buttons lead to the schedule screen
 * or back to the dashboard.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.BookingConfirmationAPI
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.views.RoundThemeButton

import com.privotra.primelane.R

class BookingConfirmationActivity : AppCompatActivity() {

    /**
     * Intent keys the launching screen must use: the three ids are read as Ints, the option and
     * code as Strings, and the class, instance and student as Serializable objects.
     */
    companion object {
        const val EXTRA_CLASS = "EXTRA_CLASS"
        const val EXTRA_CLASS_INTANCE = "EXTRA_CLASS_INTANCE"
        const val EXTRA_STUDENT = "EXTRA_STUDENT"
        const val EXTRA_CENTRE_ID = "EXTRA_CENTRE_ID"
        const val EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID"
        const val EXTRA_LEVEL_ID = "EXTRA_LEVEL_ID"
        const val EXTRA_PAYMENT_OPTION = "EXTRA_PAYMENT_OPTION"
        const val EXTRA_PROMOTION_CODE = "EXTRA_PROMOTION_CODE"
    }

    /**
     * Set in onCreate from the intent and left null when the extra is absent, in which case the
     * code falls back to -1 or empty strings.
     */
    var student: Student? = null
    var classHeader: ClassHeader? = null
    var classInstance: ClassInstance? = null
    /**
     * Stays empty when the extra is missing, so the analytics event then records an empty value.
     */
    var paymentOption = ""
    var promotionCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Created only on first creation; on recreation it is null, which the null check in the
        // callback handles.
        val progressDialog = if (savedInstanceState == null) DialogUtils.showProgressDialogSafely(this, "", "", true, false) else null

        // Casting to a nullable type gives null for a missing extra, but an extra of a different
        // type throws ClassCastException.
        classHeader = intent.getSerializableExtra(EXTRA_CLASS) as ClassHeader?
        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INTANCE) as ClassInstance?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        paymentOption = intent.getStringExtra(EXTRA_PAYMENT_OPTION) ?: ""
        promotionCode = intent.getStringExtra(EXTRA_PROMOTION_CODE) ?: ""

        // A missing id arrives as -1, so a missing level id matches no level below unless one has
        // id -1.
        val centreId = intent.getIntExtra(EXTRA_CENTRE_ID, -1)
        val programId = intent.getIntExtra(EXTRA_PROGRAM_ID, -1)
        val levelId = intent.getIntExtra(EXTRA_LEVEL_ID, -1)
        val studentId = student?.id ?: -1
        val classId = classHeader?.id ?: -1
        val timestamp = classInstance?.dateString ?: ""

        // The booking request goes out from onCreate on first creation only, not when the
        // activity is recreated. Missing ids reach it as -1 and a missing class instance as an
        // empty timestamp.
        if (savedInstanceState == null) BookingConfirmationAPI.bookingConfirm(this,
                studentId, centreId, programId, levelId, classId, timestamp) { booking, error ->
            runOnUiThread {
                // Runs whether the request succeeded or failed, so the dialog never stays open
                // after a reply.
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }
                // Only an error changes the screen, by showing an alert over it.
                if (error != null) {
                    DialogUtils.makeAlertDialog(this@BookingConfirmationActivity, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }

        // With no class instance, an empty string is formatted, and the start time is empty too,
        // so the text reads as the label followed by " at ".
        val dateStr = DateUtils.formatDobText(classInstance?.dateString ?: "")
        val startTimeStr = classInstance?.startTimeString ?: ""

        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        descriptionTextView.text = "${resources.getString(R.string.your_next_class)} $dateStr at $startTimeStr"

        // see if there's an image we need to display
        val userLevel = UserUtils.levels.firstOrNull { it.id == levelId }
        // The icon loads only for a known level with a non-empty path, otherwise the layout's own
        // image stays; a failed load shows blank_avatar.
        if (userLevel != null && userLevel.iconPath.isNotEmpty()) {
            Picasso.get().load(userLevel.iconPath).clearCache()
                    .error(R.drawable.blank_avatar)
                    .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                    .into(findViewById<ImageView>(R.id.classImageView))
        }

        // Guarded like the request so that a rotation does not log a second booking.
        if (savedInstanceState == null) FirebaseAnalyticsUtils.logEvent(
                FlurryUtils.EVENT_CLASS_BOOKED,
                object : HashMap<String, String>() {
                    // Anonymous HashMap subclass filled in its initializer; a missing class type
                    // is logged as an empty string.
                    init {
                        put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                        put(FlurryUtils.PARAM_CLASS_TYPE, classHeader?.classType ?: "")
                        put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
                        put(FlurryUtils.PARAM_PROMOTION_CODE, promotionCode)
                    }
                })

        // option buttons
        val myScheduleButton = findViewById<RoundThemeButton>(R.id.myScheduleButton)
        myScheduleButton.setOnClickListener { myScheduleButtonClicked(it) }
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.booking_confirmed).customView
                .findViewById<View>(R.id.backBtnLayout)
                .setOnClickListener {
                    // back returns to the dashboard, clearing the booking flow
                    val intent = Intent(this, DashboardActivity4::class.java)
                    // CLEAR_TOP removes any activities above an existing dashboard in the task, so
                    // the booking screens are not left on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                    // Called after finish so the slide-up animation replaces the default exit
                    // transition.
                    overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
                }
    }

    fun myScheduleButtonClicked(view: View) {
        val i = Intent(this, MyScheduleActivity::class.java)
        // Tells the schedule screen it was opened at the end of a booking.
        i.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, true)
        startActivity(i)
    }

    fun referFriendButtonClicked(view: View) {
        startActivity(Intent(this, ReferralActivity::class.java))
    }

    fun addToCalendarButtonClicked(view: View) {

    }
}
