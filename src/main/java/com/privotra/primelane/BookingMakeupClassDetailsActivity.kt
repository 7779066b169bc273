/*
 * Shows a missed class next to the chosen make-up class and books the swap. onCreate reads both
 * ClassInstance objects and a dashboard flag from the launching intent, then fills two tables that
 * share the same child view ids. bookButtonClicked needs both classes and a network connection. It
 * sends the booking and, once the result arrives, either shows an alert or returns to the screen
 * this flow came from.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.BookingMakeupClassAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.RoundThemeButton
import java.text.SimpleDateFormat

class BookingMakeupClassDetailsActivity : AppCompatActivity() {
    companion object {
        val EXTRA_ABSENT_CLASS = "EXTRA_ABSENT_CLASS"
        val EXTRA_MAKEUP_CLASS = "EXTRA_MAKEUP_CLASS"
        val EXTRA_FROM_DASHBOARD = "EXTRA_FROM_DASHBOARD"
    }
    /**
     * Both classes stay null if the intent lacks them; each table is then left empty, and booking
     * does nothing.
     */
    var absentClass: ClassInstance? = null
    var makeupClass: ClassInstance? = null
    var isFromDashboard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_makeup_class_details)

        ActionBarUtils.setupActionBar(this, R.string.booking_makeup_class)

        absentClass = intent.getSerializableExtra(EXTRA_ABSENT_CLASS) as ClassInstance?
        makeupClass = intent.getSerializableExtra(EXTRA_MAKEUP_CLASS) as ClassInstance?
        isFromDashboard = intent.getBooleanExtra(BookingMakeupClassListActivity.EXTRA_FROM_DASHBOARD, false)

        // Local vals give smart-cast, non-mutable copies of the var properties for the calls
        // below.
        val absentClass = this.absentClass
        setupTable(absentClass, findViewById(R.id.absentClassTable))

        val makeupClass = this.makeupClass
        setupTable(makeupClass, findViewById(R.id.makeupClassTable))

        findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {
            bookButtonClicked(it)
        }
    }

    /**
     * Both tables are filled by this one method because each contains labels with identical ids; a
     * null class leaves that table untouched.
     */
    fun setupTable(classInstance: ClassInstance?, tableView: LinearLayout) {
        if (classInstance == null) {
            return
        }

        // Missing header fields show as blank text rather than "null".
        tableView.findViewById<TextView>(R.id.centreLabel).text = classInstance.classHeader?.centreName?:""
        tableView.findViewById<TextView>(R.id.activityLabel).text = classInstance.classHeader?.activityName?:""
        tableView.findViewById<TextView>(R.id.programLabel).text = classInstance.classHeader?.programName?:""
        tableView.findViewById<TextView>(R.id.levelLabel).text = classInstance.classHeader?.levelName?:""
        tableView.findViewById<TextView>(R.id.timeLabel).text = "${classInstance.startTimeString} - ${classInstance.endTimeString}"

        // The stored yyyy-MM-dd string is reformatted into a full weekday name followed by
        // day-month-year; if parsing yields null, the day label keeps its layout text.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(classInstance.dateString)
        date?.let {
            val dateString = SimpleDateFormat("EEEE, dd-MM-yyyy").format(it)
            tableView.findViewById<TextView>(R.id.dayLabel).text = dateString
        }
    }

    fun bookButtonClicked(v:View) {
        val absentClass = this.absentClass
        if (absentClass == null) {
            return
        }

        val makeupClass = this.makeupClass
        if (makeupClass == null) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val bookButton = findViewById<RoundThemeButton>(R.id.bookButton)
        // The button stays disabled while the request runs, so repeated taps cannot send duplicate
        // bookings; it is re-enabled in the callback whatever the result.
        bookButton.isEnabled = false

        val progressBar = DialogUtils.showProgressDialogSafely(
            this, "", "", true, false)

        BookingMakeupClassAPI.bookMakeupClass(this, absentClass.studentId, absentClass, makeupClass) { e, errorMessage ->
            this.runOnUiThread {
                progressBar?.cancelSafely()

                bookButton.isEnabled = true
                // A message of "success", in any letter case, is not shown and the flow falls
                // through. Any other non-empty message is shown and ends the handler. An empty
                // message also falls through to the exception check.
                if (errorMessage.isNotEmpty() && errorMessage.lowercase().equals("success")) {

                }
                else if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                if (e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                val activityToStart = if (isFromDashboard) DashboardActivity2::class.java
                else MyScheduleActivity::class.java

                val intent = Intent(this, activityToStart)
                // If the target activity is already in the back stack, the activities above it are
                // finished instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }

    }
}
