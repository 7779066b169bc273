/*
 * Shows the confirmation screen after a class is booked. On first creation it reads the class,
 * instance, student, payment and promotion details and the centre, program and level ids from the
 * launching intent. It then sends a booking confirmation request while a progress dialog is shown,
 * and the request's callback closes that dialog and shows an error alert on failure. Every
 * onCreate also fills the description text and level icon, logs a class-booked analytics event and
 * wires buttons to the schedule or back to the dashboard.
 */
package com.privotra.primelane

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.flurry.android.FlurryAgent
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.BookingConfirmationAPI
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.RoundThemeButton

class BookingConfirmationActivity : AppCompatActivity() {
    /**
     * Booking details copied from intent extras in onCreate; they stay null, or become empty
     * strings, when the extra is absent.
     */
    var student: Student? = null
    var classHeader: ClassHeader? = null
    var classInstance: ClassInstance? = null
    var paymentOption: String = ""
    var promotionCode: String = ""

    //----------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Null on a recreated activity, so the callback's let skips cancelling a dialog that was
        // never shown.
        val progressDialog: ProgressDialog?
        progressDialog = if (savedInstanceState == null) DialogUtils.showProgressDialogSafely(this, "", "", true, false) else null

        // The safe casts yield null for a missing extra, and later uses fall back to -1 or empty
        // strings.
        classHeader = intent.getSerializableExtra(EXTRA_CLASS) as ClassHeader?
        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INTANCE) as ClassInstance?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        paymentOption = intent.getStringExtra(EXTRA_PAYMENT_OPTION)?: ""
        promotionCode = intent.getStringExtra(EXTRA_PROMOTION_CODE)?: ""

        // Defaults to -1 when the caller did not pass the id.
        val centreId = intent.getIntExtra(EXTRA_CENTRE_ID, -1)
        val programId = intent.getIntExtra(EXTRA_PROGRAM_ID, -1)
        val levelId = intent.getIntExtra(EXTRA_LEVEL_ID, -1)

        // Runs only on the first onCreate, so a recreated activity does not send this booking request again. Absent
        // ids go out as -1 and an absent date as an empty string.
        if (savedInstanceState == null) {
            BookingConfirmationAPI.bookingConfirm(this, student?.id ?: -1, centreId, programId, levelId, classHeader?.id ?: -1, classInstance?.dateString ?: "") { _, error ->
                progressDialog?.let { cancelSafely(it) }

                if (error != null) {
                    showSafely(DialogUtils.makeAlertDialog(this@BookingConfirmationActivity, R.string.alert_error_occurred), this)
                }
            }
        }

        // With a date formatted as "12 May" and a start time of "09:30", the text reads the
        // your_next_class string, then "12 May at 09:30"; a missing instance leaves both parts
        // empty.
        val dateString = classInstance?.dateString ?: ""
        val formattedDate = DateUtils.formatDobText(dateString)
        val timeString = classInstance?.startTimeString ?: ""

        val descriptionString = resources.getString(R.string.your_next_class) + " " + formattedDate + " at " + timeString
        findViewById<TextView>(R.id.descriptionTextView).text = descriptionString

        val filteredLevels = UserUtils.levels.filter {
            it.id == levelId
        }

        // Only the first level with the passed id is used; with no match or an empty icon path,
        // the image view keeps its layout content.
        val level = filteredLevels.firstOrNull()
        if (level != null) {
            if (level.iconPath.isNotEmpty()) {
                // If loading fails, blank_avatar is shown instead, and fit scales the image to the
                // view's size.
                Picasso.get().load(level.iconPath).clearCache().error(R.drawable.blank_avatar).fit().into(findViewById<ImageView>(R.id.classImageView))
            }
        }

        // Flurry event
        FlurryAgent.logEvent(FlurryUtils.EVENT_CLASS_BOOKED, object : HashMap<String?, String?>() {
            // The anonymous HashMap subclass fills the event parameters in its init block; a
            // missing class header sends an empty class type. Unlike the booking request, this
            // runs on every onCreate.
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                put(FlurryUtils.PARAM_CLASS_TYPE, classHeader?.classType ?: "")
                put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
                put(FlurryUtils.PARAM_PROMOTION_CODE, promotionCode)
            }
        })

        // Passes the clicked button on as the view argument.
        findViewById<RoundThemeButton>(R.id.myScheduleButton).setOnClickListener { myScheduleButtonClicked(it) }
    }

    //----------------------------------------------------------------------
    // Action bar
    //----------------------------------------------------------------------

    fun setupActionBar() {
        // The back button in the custom action bar view returns to the dashboard.
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.booking_confirmed)
        actionBar.customView.findViewById<View>(R.id.backButton).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@BookingConfirmationActivity, DashboardActivity2::class.java)
            // CLEAR_TOP removes activities above an existing dashboard in the task; finish then
            // drops this screen too, so back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()

            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        })
    }

    //----------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------

    fun myScheduleButtonClicked(view: View) {
        // Opens the schedule flagged as the end of a booking, leaving this screen on the back
        // stack.
        val intent = Intent(this@BookingConfirmationActivity, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING,true)
        startActivity(intent)
    }

    fun referFriendButtonClicked(view: View) {
        // Opens the referral screen without finishing this one.
        val i = Intent(this@BookingConfirmationActivity, ReferralActivity::class.java)
        startActivity(i)
    }

    fun addToCalendarButtonClicked(view: View) {
    }

    /**
     * Intent keys that callers must use when starting this activity; the spelling of
     * EXTRA_CLASS_INTANCE must match on both sides.
     */
    companion object {
        const val EXTRA_CLASS: String = "EXTRA_CLASS"
        const val EXTRA_CLASS_INTANCE: String = "EXTRA_CLASS_INTANCE"
        const val EXTRA_STUDENT: String = "EXTRA_STUDENT"
        const val EXTRA_PAYMENT_OPTION: String = "EXTRA_PAYMENT_OPTION"
        const val EXTRA_PROMOTION_CODE: String = "EXTRA_PROMOTION_CODE"
        const val EXTRA_CENTRE_ID: String = "EXTRA_CENTRE_ID"
        const val EXTRA_PROGRAM_ID: String = "EXTRA_PROGRAM_ID"
        const val EXTRA_LEVEL_ID: String = "EXTRA_LEVEL_ID"
    }
}
