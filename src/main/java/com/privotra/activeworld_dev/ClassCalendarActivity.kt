/*
 * Shows a week calendar of classes for the centre, program, activity and level passed in the
 * launching intent, and sends a tapped class on to session or class booking. The adapter built in
 * onCreate asks for date ranges through onLoadMore. onLoadMore fetches each range from
 * ClassCalendarScreenAPI, merges the result into classInstances, hands the adapter the new batch
 * and scrolls once to the first held class. A tap goes to eventClicked, which searches
 * classInstances for a half-hour window. proceedWithClassInstance then picks bookSession or
 * bookClass, and both check the login token before they start another activity.
 */
package com.privotra.activeworld_dev

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alamkanak.weekview.WeekView
import com.privotra.activeworld_dev.api.ClassCalendarScreenAPI
import com.privotra.activeworld_dev.dialogs.CalendarClassListDialog
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.dateByAddingSeconds
import com.privotra.activeworld_dev.utils.startOfDay
import com.privotra.activeworld_dev.utils.startOfHalfHour
import com.privotra.activeworld_dev.utils.toCalendar
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ClassCalendarActivity : AppCompatActivity() {

    /**
     * Holds every class loaded so far, across all ranges. eventClicked searches this list, not the
     * adapter, so classes from earlier ranges stay findable.
     */
    val classInstances = ArrayList<ClassInstance>()
    /**
     * Each ID stays 0 when the intent lacks its extra, and is passed to the fetch unchanged.
     */
    var centreId = 0
    var activityId = 0
    var programId = 0
    var levelId = 0
    var profileJsonString = ""
    /**
     * Set only after a successful scroll, so a load that finds nothing lets the next load try
     * again.
     */
    var hasScrolledToFirstEvent = false

    /**
     * Assigned in onCreate before the calendar can ask for a range, so onLoadMore can use it.
     */
    lateinit var adapter : ClassCalendarAdapter

    companion object {
        const val EXTRA_CENTRE_ID = "EXTRA_CENTRE_ID"
        const val EXTRA_ACTIVITY_ID = "EXTRA_ACTIVITY_ID"
        const val EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID"
        const val EXTRA_LEVEL_ID = "EXTRA_LEVEL_ID"
        const val EXTRA_USER_JSON = "EXTRA_USER_JSON"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_calendar)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.class_calendar)

        // get the extra data
        this.centreId = intent.getIntExtra(EXTRA_CENTRE_ID, 0)
        this.activityId = intent.getIntExtra(EXTRA_ACTIVITY_ID, 0)
        this.programId = intent.getIntExtra(EXTRA_PROGRAM_ID, 0)
        this.levelId = intent.getIntExtra(EXTRA_LEVEL_ID, 0)
        this.profileJsonString = intent.getStringExtra(EXTRA_USER_JSON) ?: ""

        // load events into adapter
        adapter = ClassCalendarAdapter(this) { startOfRange, endOfRange ->
            this.onLoadMore(startOfRange, endOfRange)
        }
        // The bounds are the drawn rectangle of the tapped event. eventClicked uses its width to
        // decide whether the event is too narrow to tap reliably.
        adapter.onEventClickListener = { instance, bounds ->
            this.eventClicked(instance, bounds)
        }

        findViewById<WeekView>(R.id.calendarView).adapter = adapter
        // The earliest date is set to the moment the screen is created.
        findViewById<WeekView>(R.id.calendarView).minDate = Calendar.getInstance()
        val calendarView = findViewById<WeekView>(R.id.calendarView)
        // Doubles the hour height, so each hour row is twice as tall as the view's initial value.
        calendarView.hourHeight = calendarView.hourHeight.times(2)
        findViewById<WeekView>(R.id.calendarView).dateFormatter = { date -> SimpleDateFormat("EEE, dd-MM-yyyy").format(date.time) }

        findViewById<RoundThemeButton>(R.id.jumpToDateButton).bringToFront()
        findViewById<RoundThemeButton>(R.id.jumpToDateButton).setOnClickListener { jumpToDateButtonClicked(it) }
    }

    fun onLoadMore(
        startDate: Calendar,
        endDate: Calendar
    ) {
        // Returns without fetching or showing progress when NetworkUtils reports no network.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // May be null, which is why the callback checks it before cancelling.
        val pdShow = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // fetch classes from api
        val df = SimpleDateFormat("dd-MM-yyyy")
        val fromDate = df.format(startDate.time)
        val toDate = df.format(endDate.time)
        ClassCalendarScreenAPI.fetchClasses(this, this.centreId, this.programId, this.activityId, this.levelId, ArrayList(),fromDate, toDate) {
                classInstances, error, errorString ->
            runOnUiThread {
                if (pdShow != null) pdShow.cancelSafely()

                // make sure there's no error
                if (errorString.isNotEmpty()) {
                    val dialog = DialogUtils.makeAlertDialog(this, errorString)
                    dialog.showSafely(this)
                } else if (error != null) {
                    val dialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    dialog.showSafely(this)
                } else {
                    // Each successful load is merged into the held list, replacing classes fetched
                    // again, so every range loaded so far is kept.
                    val loadedClasses = classInstances.filter { it.startTime != null && it.endTime != null }
                    // A held class counts as the same when both its classHeaderId and startTime
                    // match. Example: header 7 at 09:00 is held and comes back in a reload, so the
                    // old copy is removed and the new one added, leaving one entry.
                    this.classInstances.removeAll { held -> loadedClasses.any { it.classHeaderId == held.classHeaderId && it.startTime == held.startTime } }
                    this.classInstances.addAll(loadedClasses)
                    // Only this batch is passed to the adapter, while the held list keeps every
                    // range.
                    adapter.submitList(loadedClasses)

                    // scroll to first event
                    if (!this.hasScrolledToFirstEvent) {
                        // Takes the first class in insertion order, which is the first of the
                        // earliest successful load, not necessarily the earliest start time.
                        val firstClass = this.classInstances.firstOrNull()
                        if (firstClass == null) return@runOnUiThread
                        val firstClassStartTime = firstClass.startTime

                        if (firstClassStartTime == null) return@runOnUiThread
                        val startCal = toCalendar(firstClassStartTime)

                        if (startCal == null) return@runOnUiThread
                        findViewById<WeekView>(R.id.calendarView).scrollToDateTime(startCal)
                        this.hasScrolledToFirstEvent = true
                    }
                }
            }
        }
    }

    fun jumpToDateButtonClicked(view: View) {
        val onDateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
            val c = Calendar.getInstance()
            // Month is zero-based, as both DatePicker and Calendar use. Hour and minute are
            // zeroed, but seconds and milliseconds keep the current time's values.
            c.set(year, month, dayOfMonth, 0, 0)
            findViewById<WeekView>(R.id.calendarView).scrollToDateTime(c)
        }

        // Opens the picker on the first visible day.
        val currentCal = findViewById<WeekView>(R.id.calendarView).firstVisibleDate

        // datePicker
        val dialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener,
            currentCal.get(Calendar.YEAR),
            currentCal.get(Calendar.MONTH),
            currentCal.get(Calendar.DAY_OF_MONTH))
        val datePicker = dialog.datePicker

        // min date is today
        val today = Date().startOfDay() ?: Calendar.getInstance().time

        datePicker.minDate = today.time
        dialog.showSafely(this)

        ViewUtils.orderDate(dialog, arrayOf('d', 'm', 'y'))
    }

    fun eventClicked(classInstance: ClassInstance, bounds: RectF) {
        // Widths are compared in the rectangle's units. A 250-wide event opens directly on a
        // tablet only if it is at least 300 wide, but it does open directly on a phone, where the
        // threshold is 200.
        val eventWidthThreshold = if (Utils.isTablet(this)) 300 else 200
        if (bounds.width() >= eventWidthThreshold) {
            this.proceedWithClassInstance(classInstance)
        } else {
            val classStartTime = classInstance.startTime
            val startOfHalfHourDate = classStartTime?.startOfHalfHour()
            // Without a start time there is no window to search, so the tapped class proceeds
            // directly.
            if (classStartTime == null || startOfHalfHourDate == null) {
                this.proceedWithClassInstance(classInstance)
                return
            }

            // The window is 1800 seconds long. If startOfHalfHour gives 10:30, the window runs
            // from 10:30 inclusive to 11:00 exclusive, so a class starting at 11:00 is left out.
            val endOfHalfHourDate = dateByAddingSeconds(startOfHalfHourDate, 30 * 60)

            // get all of the classes that fall between this time
            val classesInRange = this.classInstances.filter {
                val startTime = it.startTime
                return@filter startTime != null && startOfHalfHourDate.time <= startTime.time && startTime.time < endOfHalfHourDate.time
            }

            // With one match the tapped class is used. Any other count opens the list dialog for
            // the window.
            if (classesInRange.size == 1) {
                // default to single class if only one is found
                this.proceedWithClassInstance(classInstance)
            } else {
                val dialog = CalendarClassListDialog(this, classesInRange, startOfHalfHourDate, endOfHalfHourDate)
                dialog.showSafely(this)
            }
        }
    }

    fun proceedWithClassInstance(classInstance: ClassInstance) {
        if (classInstance.isSession) {
            this.bookSession(classInstance)
        } else {
            this.bookClass(classInstance)
        }
    }

    fun bookSession(classInstance: ClassInstance) {
        // The preloaded data is validated before the token check, and an expired token stops
        // navigation after actOnTokenExpired runs.
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        intent.putExtra(BookSessionActivity.QUICK_SEARCH_CENTRE_ID, classInstance.centreId)
        intent.putExtra(BookSessionActivity.QUICK_SEARCH_ACTIVITY_ID, classInstance.activityId)
        intent.putExtra(BookSessionActivity.QUICK_SEARCH_PROGRAM_ID, classInstance.programId)
        intent.putExtra(BookSessionActivity.QUICK_SEARCH_LEVEL_ID, classInstance.levelId)
        intent.putExtra(BookSessionActivity.QUICK_SEARCH_CLASS_HEADER_ID, classInstance.classHeaderId)
        // Uses the class's date, not its startTime. The extra is null when date is null.
        intent.putExtra(BookSessionActivity.EXTRA_PRESELECTED_START_TIME, classInstance.date?.let { toCalendar(it) })
        intent.putExtra(BookSessionActivity.IS_FROM_QUICK_SEARCH, true)
        startActivity(intent)
    }

    fun bookClass(classInstance: ClassInstance) {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        // log the booking event
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_BOOK_CLASS, object : HashMap<String, String>() {
            // The one event parameter is the current NetworkUtils centre code, set in the
            // anonymous map's init block.
            init { put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode) }
        })

        val intent = Intent(this, BookClassActivity::class.java)
        // Only the profile JSON goes to BookClassActivity, under StudentListActivity's key. The
        // class's own IDs are not passed.
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

}
