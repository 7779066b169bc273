/*
 * Confirms a booking. It reads the class instance, student, visit passes left, a pay-with-pass
 * flag and a payment option from the intent extras. It shows the remaining pass count only when
 * the booking was paid with a visit pass, along with the class's date and start time. It then logs
 * a session-booked event to Flurry with the centre code and the payment option. The action bar
 * close button goes back to DashboardActivity2, and the schedule button opens MyScheduleActivity
 * marked as the end of a booking.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.flurry.android.FlurryAgent
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.setHidden
import kotlinx.android.synthetic.main.activity_booking_confirmation.*
import java.util.HashMap

class SessionConfirmedActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_STUDENT                 = "EXTRA_STUDENT"
        const val EXTRA_CLASS_INTANCE           = "EXTRA_CLASS_INTANCE"
        const val EXTRA_NUMBER_VISIT_PASSES_LEFT = "EXTRA_NUMBER_VISIT_PASSES_LEFT"
        const val EXTRA_IS_PAY_WITH_VP = "EXTRA_IS_PAY_WITH_VP"
    }

    var student: Student? = null
    var classInstance: ClassInstance? = null
    /**
     * Stays 0 when the extra is absent, which makes the shown count 0.
     */
    var numberOfVpLeft: Int = 0
    var isPayWithVp: Boolean = false
    var paymentOption: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation)

        setupActionBar()

        ViewUtils.setStatusBarColor(this)

        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INTANCE) as ClassInstance?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        numberOfVpLeft = intent.getIntExtra(EXTRA_NUMBER_VISIT_PASSES_LEFT, 0)
        isPayWithVp = intent.getBooleanExtra(EXTRA_IS_PAY_WITH_VP, false)
        // This key is a literal rather than a companion constant. A missing extra becomes an empty
        // string, so the Flurry parameter is never null.
        paymentOption = intent.getStringExtra("EXTRA_PAYMENT_OPTION") ?: ""

        // Shows one less than the extra, floored at zero. For example, 3 gives 2, and 0 gives 0
        // rather than -1.
        val num = numberOfVpLeft - 1
        val vpNumber = if (num >= 0) num else 0

        visitPassesLeftLabel.text = "You have $vpNumber Visit Passes left."

        // The pass count is visible only when isPayWithVp is true.
        visitPassesLeftLabel.setHidden(!isPayWithVp)

        // A missing class instance gives empty strings here, so the description still builds, with
        // blank date and time parts.
        val dateText = DateUtils.formatDobText(classInstance?.dateString ?: "")
        val timeText = classInstance?.startTimeString ?: ""

        descriptionTextView.text = "${resources.getString(R.string.your_next_class)} " +
                dateText +
                " at " + timeText

        // The anonymous HashMap subclass fills its two entries in an init block before logEvent
        // receives it.
        FlurryAgent.logEvent(FlurryUtils.EVENT_SESSION_BOOKED, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
            }
        })

        myScheduleButton.setOnClickListener { myScheduleButtonClicked(it) }
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.session_confirmed)

        val closeButton = actionBar.customView.findViewById<View>(R.id.action_bar_create_barcode_close_btn)
        closeButton.setOnClickListener {
            val intent = Intent(this, DashboardActivity2::class.java)
            // CLEAR_TOP together with NEW_TASK brings up the dashboard and clears activities above
            // an existing dashboard instance in the task. finish() then removes this screen, and
            // the slide-up animations apply to that switch.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

            finish()
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun addToCalendarButtonClicked(view: View) {

    }

    fun myScheduleButtonClicked(view: View) {
        val intent = Intent(this, MyScheduleActivity::class.java)
        // This screen is not finished, so pressing back from the schedule returns here.
        intent.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, true)
        startActivity(intent)
    }

    fun referFriendButtonClicked(view: View) {
        startActivity(Intent(this, ReferralActivity::class.java))
    }
}
