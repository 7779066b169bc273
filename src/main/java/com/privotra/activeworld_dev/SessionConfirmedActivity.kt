/*
 * Shows the confirmation screen after a session is booked, built from Intent extras read once in
 * onCreate. It shows how many visit passes remain after this booking, but only when the booking
 * was paid with a visit pass. It also shows the class date and start time, and logs a
 * session-booked analytics event with the centre code and payment option. From here the user can
 * go to My Schedule or press back, which returns to the dashboard and clears the activities above
 * it.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_booking_confirmation.*

class SessionConfirmedActivity : AppCompatActivity() {
    // Callers must store their values under these keys, because onCreate reads them back with
    // these same constants.
    companion object {
        const val EXTRA_CLASS_INTANCE = "EXTRA_CLASS_INTANCE"
        const val EXTRA_STUDENT = "EXTRA_STUDENT"
        const val EXTRA_NUMBER_VISIT_PASSES_LEFT = "EXTRA_NUMBER_VISIT_PASSES_LEFT"
        const val EXTRA_IS_PAY_WITH_VP = "EXTRA_IS_PAY_WITH_VP"
    }

    var student: Student? = null
    var classInstance: ClassInstance? = null
    var numberOfVpLeft = 0
    var isPayWithVp = false
    var paymentOption = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // The casts use nullable types, so a missing extra leaves the field null; the date and
        // time below then fall back to empty strings.
        classInstance = intent.getSerializableExtra(EXTRA_CLASS_INTANCE) as ClassInstance?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        numberOfVpLeft = intent.getIntExtra(EXTRA_NUMBER_VISIT_PASSES_LEFT, 0)
        isPayWithVp = intent.getBooleanExtra(EXTRA_IS_PAY_WITH_VP, false)
        // This key is a literal string, not a companion constant; when the extra is absent, the
        // payment option is logged as an empty string.
        paymentOption = intent.getStringExtra("EXTRA_PAYMENT_OPTION") ?: ""

        // The count passed in is taken from before this booking, so one is subtracted. For
        // example, 3 becomes "2 Visit Passes left", and 0 gives -1, which is shown as 0.
        val visitPassesLeft = numberOfVpLeft - 1
        visitPassesLeftLabel.text = "You have ${if (visitPassesLeft >= 0) visitPassesLeft else 0} Visit Passes left."
        visitPassesLeftLabel.setHidden(!isPayWithVp)

        val classDate = DateUtils.formatDobText(classInstance?.dateString ?: "")
        val classTime = classInstance?.startTimeString ?: ""
        descriptionTextView.text = "${resources.getString(R.string.your_next_class)} $classDate at $classTime"

        // The parameters are added through an anonymous HashMap subclass whose init block puts
        // both entries. The event name comes from FlurryUtils, but the event is sent through
        // FirebaseAnalyticsUtils.
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_SESSION_BOOKED, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
                put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
            }
        })

        myScheduleButton.setOnClickListener { myScheduleButtonClicked(it) }
    }

    fun setupActionBar() {
        val actionbar = ActionBarUtils.setupActionBar(this, R.string.session_confirmed)
        val btnBack = actionbar.customView.findViewById<View>(R.id.backBtnLayout)
        btnBack.setOnClickListener {
            val i = Intent(this, DashboardActivity4::class.java)
            // CLEAR_TOP removes the activities above an existing dashboard in the back stack.
            // finish() removes this screen, and the slide-up animation is applied to that
            // transition.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            finish()
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun myScheduleButtonClicked(view: View) {
        val intent = Intent(this, MyScheduleActivity::class.java)
        // The flag is set to true for MyScheduleActivity. This activity is not finished, so it
        // stays beneath the schedule screen.
        intent.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, true)
        startActivity(intent)
    }

    fun referFriendButtonClicked(view: View) {
        val intent = Intent(this, ReferralActivity::class.java)
        startActivity(intent)
    }

    fun addToCalendarButtonClicked(view: View) {
    }
}
