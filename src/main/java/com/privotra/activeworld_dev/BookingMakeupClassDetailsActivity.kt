/*
 * Shows an absent class and its chosen makeup class side by side and books the swap. onCreate
 * reads both class instances and a dashboard flag from the launching intent, fills one table per
 * class and wires the book button. bookButtonClicked sends both classes to BookingMakeupClassAPI,
 * then on success returns to the dashboard or the schedule screen with the activities above it
 * cleared.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.api.BookingMakeupClassAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import java.util.Date

class BookingMakeupClassDetailsActivity : AppCompatActivity() {
    var absentClass: ClassInstance? = null
    var makeupClass: ClassInstance? = null
    var isFromDashboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_makeup_class_details)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.booking_makeup_class)

        // Each cast is nullable, so a missing extra leaves the field null; setupTable then skips
        // that table and bookButtonClicked does nothing.
        absentClass = intent.getSerializableExtra(EXTRA_ABSENT_CLASS) as ClassInstance?
        makeupClass = intent.getSerializableExtra(EXTRA_MAKEUP_CLASS) as ClassInstance?
        isFromDashboard = intent.getBooleanExtra(BookingMakeupClassListActivity.EXTRA_FROM_DASHBOARD, false)

        setupTable(absentClass, findViewById<View>(R.id.absentClassTable) as LinearLayout)
        setupTable(makeupClass, findViewById<View>(R.id.makeupClassTable) as LinearLayout)

        findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {
            bookButtonClicked(it)
        }
    }

    /**
     * Fills the labels of one class table; a null class leaves the table with its layout defaults.
     */
    fun setupTable(classInstance: ClassInstance?, tableView: LinearLayout) {
        if (classInstance == null) { return }

        // Header fields may be null, and each falls back to an empty label.
        tableView.findViewById<TextView>(R.id.centreLabel).text = classInstance.classHeader?.centreName ?: ""
        tableView.findViewById<TextView>(R.id.activityLabel).text = classInstance.classHeader?.activityName ?: ""
        tableView.findViewById<TextView>(R.id.programLabel).text = classInstance.classHeader?.programName ?: ""
        tableView.findViewById<TextView>(R.id.levelLabel).text = classInstance.classHeader?.levelName ?: ""
        tableView.findViewById<TextView>(R.id.timeLabel).text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"

        // Two date layouts are accepted: yyyy-MM-dd is tried first, then dd-MM-yyyy. A string
        // matching neither leaves date null, and dayLabel keeps its previous text.
        var date: Date? = null
        if (DateUtils.isYyyyMmDd(classInstance.dateString)) {
            date = SimpleDateFormat("yyyy-MM-dd").parse(classInstance.dateString)
        } else if (DateUtils.isDdMmYyyy(classInstance.dateString)) {
            date = SimpleDateFormat("dd-MM-yyyy").parse(classInstance.dateString)
        }

        if (date != null) {
            // A parsed date is shown as the full weekday name, a comma, then dd-MM-yyyy, whichever
            // layout it came in.
            val dayString = SimpleDateFormat("EEEE, dd-MM-yyyy").format(date)
            tableView.findViewById<TextView>(R.id.dayLabel).text = dayString
        }
    }

    fun bookButtonClicked(v: View) {
        // Both classes are needed for the request, which makes the later non-null assertions hold.
        if (absentClass == null || makeupClass == null) return
        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        // The button stays disabled while the request is in flight, which blocks a second booking.
        // Every branch of the callback enables it again.
        findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = false
        val dialog = DialogUtils.showProgressDialogSafely(context, "", "", true, false)
        // The callback updates views, so its body is moved onto the UI thread.
        BookingMakeupClassAPI.bookMakeupClass(context, absentClass!!.studentId, absentClass!!, makeupClass!!) { e, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()
                findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = true

                // A non-empty message other than "success" (any letter case) is shown as it
                // stands, before the exception is checked. Success needs an empty or "success"
                // message and a null exception.
                if (errorMessage.isNotEmpty() && errorMessage.lowercase() != "success") {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                } else if (e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Makeup class booked successfully
                val c = if (isFromDashboard) DashboardActivity4::class.java else MyScheduleActivity::class.java
                val intent = Intent(this, c)
                // With CLEAR_TOP, an instance of the target already in the task has the activities
                // above it, this one included, removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Intent keys that callers use when they put the two classes and the dashboard flag into the
     * intent.
     */
    companion object {
        val EXTRA_ABSENT_CLASS = "EXTRA_ABSENT_CLASS"
        val EXTRA_MAKEUP_CLASS = "EXTRA_MAKEUP_CLASS"
        val EXTRA_FROM_DASHBOARD = "EXTRA_FROM_DASHBOARD"
    }
}
