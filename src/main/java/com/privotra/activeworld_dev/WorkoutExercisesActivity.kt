/*
 * Shows one workout plan as a horizontal bar of days and, for the chosen day, a list of section
 * names and exercises, with buttons to start or finish the day, view its report, save the plan or
 * open it as a PDF. Start-up reads the plan from the intent, wires the views, then asks the server
 * for the plan's day numbers and fetches each day into workoutDays before the day bar is built.
 * Picking a day calls moveToDay, which replaces plan.workoutDay and rebuilds the flat exercises
 * list. The start, finish and PDF actions all read that replaced day. Every server callback is
 * moved onto the UI thread before it touches views.
 */
package com.privotra.activeworld_dev

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.adapters.WorkoutDayAdapter
import com.privotra.activeworld_dev.adapters.WorkoutExercisesAdapter
import com.privotra.activeworld_dev.api.WorkoutExercisesAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.models.WorkoutState
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Server callbacks may arrive off the main thread, so each one is wrapped in runOnUiThread before
 * it changes views or adapters. The one exception is the per-day loading counter in
 * loadAllWorkoutDays.
 */
class WorkoutExercisesActivity : AppCompatActivity() {
    // Variables
    var adapter: WorkoutExercisesAdapter? = null
    /**
     * Built only in setupDayBar, after all days have loaded; stays null until then, so calls made
     * through it earlier do nothing.
     */
    var dayAdapter: WorkoutDayAdapter? = null
    /**
     * Taken from the intent in onCreate. Its id is sent to the server as the athlete id, and its
     * workoutDay is replaced on each day change.
     */
    var plan: WorkoutPlan? = null
    /**
     * Zero-based position of today in the day bar, counted in whole days from plannedStartDate. It
     * stays 0 when that date is missing or cannot be parsed.
     */
    var todayDayIndex = 0
    /**
     * Filled from the EXTRA_STUDENTS extra only when that extra is an ArrayList; otherwise it
     * stays empty.
     */
    val students = ArrayList<Student>()
    /**
     * Defaults to -1 when the intent carries no index.
     */
    var selectedStudentIndex = -1
    /**
     * One slot per plan day, indexed by dayNumber - 1. A slot is null until the server returns
     * that day, and it stays null if the response has no workoutDay.
     */
    val workoutDays = ArrayList<WorkoutDay?>()
    /**
     * Flat list shared with the exercise adapter, mixing section-name Strings with the detail
     * objects that follow each of them.
     */
    val exercises = ArrayList<Any>()

    /**
     * The plan must be read before loadUi, because loadUi puts the plan name on screen and hands
     * the plan to the exercise adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_exercises)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // getSerializableExtra gives an untyped value, so the instance check guards the unchecked
        // cast below.
        val students = intent.getSerializableExtra(EXTRA_STUDENTS)
        if (students is ArrayList<*>) {
            @Suppress("UNCHECKED_CAST")
            this.students.addAll(students as ArrayList<Student>)
        }
        this.plan = intent.getSerializableExtra(EXTRA_PLAN) as? WorkoutPlan
        this.selectedStudentIndex = intent.getIntExtra(EXTRA_SELECTED_STUDENT_INDEX, -1)
        loadUi()
        loadData()
    }

    /**
     * Loads the plan's days in two steps: this request returns the day numbers, and
     * loadAllWorkoutDays then fetches each day. Nothing is requested when the network check fails.
     */
    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
        // The plan id doubles as the athlete id; a missing plan sends 0.
        val athleteId = plan?.id ?: 0
        val numberOfDays = plan?.numberOfDays ?: 0

        // Initialize workout days array with null values
        workoutDays.clear()
        // Pre-sizing with nulls lets each per-day response be stored at dayNumber - 1 in any
        // order. For example, numberOfDays 3 gives [null, null, null].
        for (i in 0 until numberOfDays) {
            workoutDays.add(null)
        }
        WorkoutExercisesAPI.fetchWorkoutWeekDetailsForStudent(this, 1, numberOfDays, athleteId) {
            _, workoutDayNumbers, _, error, errorMessage ->
            this@WorkoutExercisesActivity.runOnUiThread {
                if (dialog != null) dialog.cancelSafely()
                // A non-empty errorMessage takes priority and is shown as is. Only when it is
                // empty does a non-null error produce the generic alert.
                if (errorMessage.isEmpty()) {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    } else {
                        // Load workout days progressively
                        loadAllWorkoutDays(workoutDayNumbers)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
            }
        }
    }

    /**
     * Sends one request per day number, with no limit on how many run at once, then polls once a
     * second until the response count reaches the list size. Only then does it build the day bar
     * and close the dialog. An empty list finishes at the first check, after about 1 s.
     */
    fun loadAllWorkoutDays(workoutDayNumbers: List<Int>) {
        val athleteId = plan?.id ?: 0
        var loadedDaysCount = 0
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
        for (dayNumber in workoutDayNumbers) {
            // The callback's plan parameter shadows the activity's plan field inside this lambda.
            // Only its workoutDay is kept.
            WorkoutExercisesAPI.changeDayViewProgression(this, dayNumber, athleteId) { plan, _, _, _, _ ->
                if (plan != null) {
                    plan.workoutDay?.let {
                        // Day numbers are 1-based, and the slot is 0-based: day 4 lands at index
                        // 3.
                        workoutDays[dayNumber - 1] = it
                    }
                }
                // Every response raises the count, with or without a workoutDay. The
                // completion check below compares this count with the number of requested
                // days.
                loadedDaysCount++
            }
        }

        // Wait for all days to load then setup UI
        val checkInterval = 1000L // Check every second
        // lateinit lets the Runnable refer to itself, so it can post itself again while responses
        // are still pending.
        lateinit var checkCompletion: Runnable
        checkCompletion = Runnable {
            if (loadedDaysCount < workoutDayNumbers.size) {
                // The calendar RecyclerView is used only as a Handler to run the check on the UI
                // thread 1000 ms later.
                findViewById<RecyclerView>(R.id.calendarView).postDelayed(checkCompletion, checkInterval)
            } else {
                // Runs after every per-day callback has arrived, so the adapter sees the fully
                // filled workoutDays.
                setupDayBar()
                // Cancel dialog
                if (dialog != null) dialog.cancelSafely()
            }
        }
        findViewById<RecyclerView>(R.id.calendarView).postDelayed(checkCompletion, checkInterval)
    }

    /**
     * Wires the static views and the exercise list. The list stays empty until a day is selected
     * and moveToDay fills exercises.
     */
    fun loadUi() {
        ActionBarUtils.setupActionBar(this, R.string.workout_exercises)
        this.findViewById<TextView>(R.id.programNameLabel).text = plan?.name ?: ""
        // Tapping an exercise opens its info screen with the plan, the plan's current workoutDay
        // and the detail id.
        adapter = WorkoutExercisesAdapter(this, exercises, plan) { workoutDetail, _ ->
            val intent = Intent(this, WorkoutExerciseInfoActivity::class.java)
            intent.putExtra(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_PLAN, plan)
            intent.putExtra(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_DAY, plan?.workoutDay)
            intent.putExtra(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_DETAIL_ID, workoutDetail.id)
            this.startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.exerciseListView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.exerciseListView).adapter = adapter
        findViewById<RoundThemeButton>(R.id.todayButton).setOnClickListener(this::todayButtonClicked)
        findViewById<RoundThemeButton>(R.id.generatePdfButton).setOnClickListener(this::generatePdfButtonClicked)
        findViewById<TextView>(R.id.startButton).setOnClickListener(this::startButtonClicked)
        findViewById<TextView>(R.id.finishButton).setOnClickListener(this::finishButtonClicked)
        findViewById<TextView>(R.id.viewReportButton).setOnClickListener(this::viewReportButtonClicked)
        findViewById<TextView>(R.id.saveRecordButton).setOnClickListener(this::saveRecordButtonClicked)
    }

    /**
     * Builds the horizontal day bar over workoutDays and, when the start date parses, preselects
     * and scrolls to today.
     */
    fun setupDayBar() {
        // Parse the planned start date (yyyy-MM-dd); null when it is missing or malformed
        val createdDate: Date? = plan?.plannedStartDate?.let {
            // A parse failure is caught and yields null. The bar is still built, but nothing is
            // preselected and the Today button is left as it was.
            try {
                DateUtils.yyyyMmDdDateFormatter.parse(it)
            } catch (e: Exception) {
                null
            }
        }

        // A missing plan gives 0 days.
        val numberOfDays = plan?.numberOfDays ?: 0
        // Initialize adapter with the start date
        dayAdapter = WorkoutDayAdapter(this, createdDate, workoutDays) { day, date, position ->
            onDaySelected(day, date, position)
        }
        findViewById<RecyclerView>(R.id.calendarView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.calendarView).adapter = dayAdapter

        // Calculate the number of days between today and the start date
        if (createdDate != null) {
            // Whole days since the start date; integer division drops the remainder. Example: 3
            // days 5 hours ago is 277,200,000 ms, which is 277,200 s, then 77 h, then 3 days, so
            // todayDayIndex is 3 and today is day 4.
            val daysBetween = ((Date().time - createdDate.time) / 1000 / 3600 / 24).toInt()
            todayDayIndex = daysBetween

            // Day numbers are 1-based, while todayDayIndex is a 0-based position.
            val today = daysBetween + 1
            // Set the selected day index to today
            dayAdapter?.setSelectedDay(todayDayIndex, today)
            // For today = 4, a 4-day plan scrolls to index 3. A 3-day plan scrolls to the last
            // index, 2, and disables the Today button because today lies past the plan.
            if (today <= numberOfDays) {
                // Scroll to today's position after a short delay to ensure layout is ready
                findViewById<RecyclerView>(R.id.calendarView).postDelayed({
                    // Posted with a 100 ms delay so the scroll runs after the newly set adapter
                    // has laid out.
                    findViewById<RecyclerView>(R.id.calendarView).scrollToPosition(todayDayIndex)
                }, 100)
            } else {
                findViewById<RecyclerView>(R.id.calendarView).postDelayed({
                    findViewById<RecyclerView>(R.id.calendarView).scrollToPosition(numberOfDays - 1)
                }, 100)
                findViewById<RoundThemeButton>(R.id.todayButton).isEnabled = false
            }
        }
    }

    /**
     * Asks for confirmation only while the shown day is in progress; in every other state it
     * switches at once. The position argument is not passed on.
     */
    fun onDaySelected(day: Int, date: Date?, position: Int) {
        val workoutDay = plan?.workoutDay
        if (workoutDay != null && workoutDay.state() == WorkoutState.inProgress) {
            val dialog = DialogUtils.makeConfirmDialog(
                this,
                "Are you sure you want to change to Day $day?\nYou have not finished your exercise for your selected day yet",
                "Confirm!",
            ) { di, _ ->
                di.cancel()
                moveToDay(day, date)
            }
            dialog.showSafely(this)
        } else {
            moveToDay(day, date)
        }
    }

    /**
     * A full data-set refresh is used because the flat exercises list is rebuilt from scratch.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun moveToDay(day: Int, date: Date?) {
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
        // Formats the date with the device's default locale, unlike the Locale.US timestamps sent
        // in start and finish.
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy")
        if (date != null) {
            findViewById<TextView>(R.id.selectedDayLabel).text = dateFormat.format(date)
        }

        val athleteId = plan?.id ?: 0
        WorkoutExercisesAPI.changeDayViewProgression(this,day, athleteId) {
            newPlan, _, _, error, errorMessage ->
            runOnUiThread {
                if (dialog != null) dialog.cancelSafely()
                // Priority order: server message, then I/O error, then the data. A null newPlan
                // with no error only closes the dialog.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                } else if (newPlan != null) {
                    val workoutDay: WorkoutDay? = newPlan.workoutDay
                    // After this assignment the start, finish and PDF actions work on this day.
                    plan?.workoutDay = workoutDay
                    if (workoutDay != null) {
                        val workoutSections = workoutDay.workoutSections
                        val startTime = workoutDay.actualStartTime ?: ""
                        val endTime = workoutDay.actualEndTime ?: ""
                        // Example: a dayCompletionPercent of 66.666 shows as "Workout Completion:
                        // 66.7%". A null value shows 0.0%.
                        findViewById<TextView>(R.id.completionRateLabel).text = "Workout Completion: ${String.format("%.1f", workoutDay.dayCompletionPercent ?: 0.0)}%"
                        // The listener is removed first so that setting isChecked here does not
                        // fire the All Done toast.
                        findViewById<CheckBox>(R.id.allDoneCheckBox).setOnCheckedChangeListener(null)
                        findViewById<CheckBox>(R.id.allDoneCheckBox).isChecked = (workoutDay.dayCompletionPercent ?: 0.0) >= 100
                        findViewById<CheckBox>(R.id.allDoneCheckBox).setOnCheckedChangeListener {
                                _, _ ->  this.allDoneCheckChanged()
                        }
                        // Every action view is hidden first. The branches below then show only
                        // what the day's times allow.
                        findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.startButton).visibility = View.GONE
                        findViewById<TextView>(R.id.finishButton).visibility = View.GONE
                        findViewById<TextView>(R.id.viewReportButton).visibility = View.GONE
                        // A day with no sections keeps every action hidden.
                        if (workoutSections.isNotEmpty()) {
                            val noStartEndTime = startTime.isEmpty() && endTime.isEmpty()
                            // Neither time set means not started, and only Start is shown.
                            if (noStartEndTime) {
                                findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
                                findViewById<TextView>(R.id.startButton).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.VISIBLE
                                // The All Done row appears once a start time exists. Finish
                                // appears when started but not ended; View Report appears when
                                // both times exist.
                                findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).setHidden(startTime.isEmpty())
                                findViewById<TextView>(R.id.finishButton).setHidden(!(startTime.isNotEmpty() && endTime.isEmpty()))
                                findViewById<TextView>(R.id.viewReportButton).setHidden(!(startTime.isNotEmpty() && endTime.isNotEmpty()))

                                setupTimeLabel(findViewById<TextView>(R.id.startTimeLabel), startTime)
                                setupTimeLabel(findViewById<TextView>(R.id.endTimeLabel), endTime)
                            }
                        }
                        exercises.clear()
                        // Flattening example: section A with details a1 and a2, then section B
                        // with b1, gives ["A", a1, a2, "B", b1], and b1.sectionIndex is set to 1.
                        workoutSections.forEachIndexed { sectionIndex, workoutSection ->
                            workoutSection.workoutDetails.forEach { workoutDetail ->
                                workoutDetail.sectionIndex = sectionIndex
                            }
                            exercises.add(workoutSection.sectionName)
                            exercises.addAll(workoutSection.workoutDetails)
                        }
                        adapter?.notifyDataSetChanged()
                        invalidatePlaceholder()
                    } else {
                        // With no day returned, the labels are cleared and the list is emptied, so
                        // the placeholder shows.
                        findViewById<TextView>(R.id.completionRateLabel).text = ""
                        findViewById<TextView>(R.id.startTimeLabel).visibility = View.GONE
                        findViewById<TextView>(R.id.endTimeLabel).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.GONE
                        exercises.clear()
                        adapter?.notifyDataSetChanged()
                        invalidatePlaceholder()
                    }
                }
            }
        }
    }

    /**
     * Same layout as the not-started branch of moveToDay: only the Start button is visible.
     */
    fun toNotStartedState() {
        findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.GONE
        findViewById<TextView>(R.id.startButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.finishButton).visibility = View.GONE
        findViewById<TextView>(R.id.viewReportButton).visibility = View.GONE
    }

    /**
     * Shown after a successful start: the start time, the All Done row and Finish are visible, and
     * the end time and report are hidden. It reads plan.workoutDay, whose start time the caller
     * has just set.
     */
    fun toInProgressState() {
        findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.startButton).visibility = View.GONE
        findViewById<TextView>(R.id.finishButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.viewReportButton).visibility = View.GONE

        findViewById<TextView>(R.id.startTimeLabel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.endTimeLabel).visibility = View.GONE
        val workoutDay: WorkoutDay? = plan?.workoutDay
        // Without a day, the time views and the All Done row are hidden again and the completion
        // label is cleared.
        if (workoutDay != null) {
            val startTime = workoutDay.actualStartTime ?: ""
            setupTimeLabel(findViewById<TextView>(R.id.startTimeLabel), startTime)
        } else {
            findViewById<TextView>(R.id.completionRateLabel).text = ""
            findViewById<TextView>(R.id.startTimeLabel).visibility = View.GONE
            findViewById<TextView>(R.id.endTimeLabel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.GONE
        }
    }

    /**
     * Shown after a successful finish: both times and View Report are visible, and Start and
     * Finish are hidden.
     */
    fun toCompletedState() {
        findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.startButton).visibility = View.GONE
        findViewById<TextView>(R.id.finishButton).visibility = View.GONE
        findViewById<TextView>(R.id.viewReportButton).visibility = View.VISIBLE

        findViewById<TextView>(R.id.startTimeLabel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.endTimeLabel).visibility = View.VISIBLE
        val workoutDay: WorkoutDay? = plan?.workoutDay
        if (workoutDay != null) {
            val startTime = workoutDay.actualStartTime ?: ""
            setupTimeLabel(findViewById<TextView>(R.id.startTimeLabel), startTime)
            val endTime = workoutDay.actualEndTime ?: ""
            setupTimeLabel(findViewById<TextView>(R.id.endTimeLabel), endTime) } else {
            findViewById<TextView>(R.id.completionRateLabel).text = ""
            findViewById<TextView>(R.id.startTimeLabel).visibility = View.GONE
            findViewById<TextView>(R.id.endTimeLabel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.startEndTimeView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.allDoneCheckBoxLayout).visibility = View.GONE
        }
    }

    /**
     * Hides the label when the time is empty. Otherwise it reformats the time and prefixes it
     * according to which of the two labels was passed.
     */
    fun setupTimeLabel(timeLabel: TextView, timeString: String) {
        timeLabel.setHidden(timeString.isEmpty())
        if (timeString.isNotEmpty()) {
            // split takes a literal " +" delimiter, not a pattern, so only the text before " +" is
            // kept. A time without it is used whole.
            val components = timeString.split(" +")
            val dateString = if (components.size > 1) components[0] else timeString
            // Turns "yyyy-MM-dd HH:mm:ss" into "dd-MM-yyyy HH:mm". Any slashes in the result
            // become dashes.
            val displayTime = DateUtils.convertDateString(dateString, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm").replace("/", "-")
            // The label is matched by identity against the two layout views; any other TextView
            // gets no text.
            when (timeLabel) {
                findViewById<TextView>(R.id.startTimeLabel) -> {
                    timeLabel.text = "Workout Started:\n$displayTime"
                }

                findViewById<TextView>(R.id.endTimeLabel) -> {
                    timeLabel.text = "Workout Finished:\n$displayTime"
                }
            }
        }
    }

    /**
     * An empty exercises list hides the list and the bottom buttons and shows the placeholder; a
     * non-empty list does the reverse. Exceptions are caught and printed.
     */
    fun invalidatePlaceholder() {
        try {
            val isEmpty = exercises.isEmpty()
            findViewById<RecyclerView>(R.id.exerciseListView).setHidden(isEmpty)
            findViewById<LinearLayout>(R.id.bottomButtonLayout).setHidden(isEmpty)
            findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(!isEmpty)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reselects the position computed in setupDayBar, with day number todayDayIndex + 1, and
     * scrolls to it after 100 ms.
     */
    fun todayButtonClicked(view: View) {
        dayAdapter?.setSelectedDay(todayDayIndex, todayDayIndex + 1) // Highlight today's day index
        findViewById<RecyclerView>(R.id.calendarView).postDelayed({
            findViewById<RecyclerView>(R.id.calendarView).scrollToPosition(todayDayIndex)
        }, 100)
    }

    /**
     * Downloads the current day's plan as a PDF into the app's external cache and opens it in
     * PdfTermConditionAcitivty.
     */
    fun generatePdfButtonClicked(view: View) {
        val dayNumber = plan?.workoutDay?.dayNumber ?: 0
        val athleteId = plan?.id ?: 0
        // Day numbers and athlete ids below 1, including the 0 used for missing values, are
        // refused before any request.
        if (dayNumber < 1 || athleteId < 1) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
        WorkoutExercisesAPI.downloadWorkoutPlan(this, dayNumber, athleteId) { inputStream, error, errorMessage ->
            if (errorMessage.isNotEmpty()) {
                this@WorkoutExercisesActivity.runOnUiThread {
                    if (dialog != null) dialog.cancelSafely()
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
                return@downloadWorkoutPlan
            }
            if (error != null) {
                this@WorkoutExercisesActivity.runOnUiThread {
                    if (dialog != null) dialog.cancelSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                return@downloadWorkoutPlan
            }
            // The file path is <externalCacheDir>/workout/<athleteId>/<athleteId>-<dayNumber>.pdf.
            // It is reused for the same day, and writeBytes overwrites the old contents.
            val directory = File(ZPApplication.appContext!!.externalCacheDir, "/workout/$athleteId/")
            directory.mkdirs()
            val targetFile = File(directory, "$athleteId-$dayNumber.pdf")
            // A failure to create or write the file shows an error and stops the flow.
            try {
                targetFile.createNewFile()
                // A null stream leaves an empty file, and the viewer is still opened on it.
                if (inputStream != null) {
                    val data = inputStream.readBytes()
                    targetFile.writeBytes(data)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                this@WorkoutExercisesActivity.runOnUiThread {
                    if (dialog != null) dialog.cancelSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                return@downloadWorkoutPlan
            }
            // The file is written on the callback's thread; only the dialog and the navigation are
            // moved to the UI thread.
            this@WorkoutExercisesActivity.runOnUiThread {
                if (dialog != null) dialog.cancelSafely()
                val intent = Intent(this, PdfTermConditionAcitivty::class.java)
                intent.putExtra(PdfTermConditionAcitivty.EXTRA_FILE, targetFile)
                this.startActivity(intent)
            }
        }
    }

    /**
     * Sends the start time for the current day after confirmation. On success, dayAnswer records
     * the time and switches to the in-progress layout.
     */
    fun startButtonClicked(view: View) {
        val workoutDay = plan?.workoutDay
        val dayNumber = workoutDay?.dayNumber ?: 0
        val athleteId = plan?.id ?: 0
        if (dayNumber < 1 || athleteId < 1) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val now = Date()
        // The timestamp is taken when Start is tapped, not when the dialog is confirmed. Locale.US
        // keeps its digits ASCII for the server.
        val timeString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
        DialogUtils.makeConfirmDialog(this, "Ready to get started?", "Start", { dialog, _ ->
            dialog.cancel()
            // The network is checked only after confirmation; if it is unavailable, the action
            // stops silently here.
            if (!NetworkUtils.isNetworkAvailable(this, true)) return@makeConfirmDialog
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
            // workoutDay is the instance read before the request, and dayAnswer updates that same
            // object.
            WorkoutExercisesAPI.startWorkoutOutForDay(this, timeString, dayNumber, athleteId, dayAnswer(progressDialog, workoutDay, dayNumber) { day ->
                day.actualStartTime = timeString
                this.toInProgressState()
            })
        }).showSafely(this)
    }

    /** The server's answer to a start or finish: once saved, [saved] sets the day's time and state, the cached day is replaced and the lists refresh. */
    private fun dayAnswer(progressDialog: AWProgressDialog?, workoutDay: WorkoutDay?, dayNumber: Int, saved: (WorkoutDay) -> Unit) =
        { success: Boolean, msg: String, error: IOException?, errorMessage: String ->
            this@WorkoutExercisesActivity.runOnUiThread {
                // The progress dialog closes before any outcome is shown, so it never stays open
                // behind an alert.
                if (progressDialog != null) progressDialog.cancelSafely()
                // Same priority as elsewhere: server message, then I/O error, then a rejected
                // answer with its msg or a generic alert.
                if (errorMessage.isEmpty()) {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    } else if (!success) {
                        if (msg.isNotEmpty()) DialogUtils.makeAlertDialog(this, msg).showSafely(this)
                        else DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    } else {
                        workoutDay?.let { day ->
                            saved(day)
                            // The cached slot is replaced and redrawn only when that day was
                            // already loaded; an empty slot stays null.
                            if (workoutDays.getOrNull(dayNumber - 1) != null) {
                                workoutDays[dayNumber - 1] = day
                                dayAdapter?.notifyItemChanged(dayNumber - 1)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
            }
        }

    /**
     * Mirrors startButtonClicked, but sends the end time and, on success, switches to the
     * completed layout.
     */
    fun finishButtonClicked(view: View) {
        val workoutDay = plan?.workoutDay
        val dayNumber = workoutDay?.dayNumber ?: 0
        val athleteId = plan?.id ?: 0
        if (dayNumber < 1 || athleteId < 1) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        val now = Date()
        val timeString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
        // On confirmation the end time is sent; once the server accepts it, it is set on the
        // current day and the screen switches to the completed state.
        val dialog = DialogUtils.makeConfirmDialog(this,"Awesome work! You have completed 100% of the day", "Finish") { dialog, _ ->
            dialog.cancel()
            if (!NetworkUtils.isNetworkAvailable(this, true)) return@makeConfirmDialog
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
            WorkoutExercisesAPI.markDayAsComplete(this, timeString, dayNumber, athleteId, dayAnswer(progressDialog, workoutDay, dayNumber) { day ->
                day.actualEndTime = timeString
                this.toCompletedState()
            })
        }
        dialog.showSafely(this)
    }

    /**
     * Opens the summary for the day selected in the bar, taken from workoutDays rather than
     * plan.workoutDay. An index outside the list, or a slot that is not loaded, sends a null day.
     */
    fun viewReportButtonClicked(view: View) {
        val intent = Intent(this, WorkoutSummaryActivity::class.java)
        plan?.let { intent.putExtra(WorkoutSummaryActivity.EXTRA_WORKOUT_PLAN, it) }
        // When the day bar has not been built yet, no day extra is added at all.
        dayAdapter?.let {
            if (it.selectedIndex in workoutDays.indices) { intent.putExtra(WorkoutSummaryActivity.EXTRA_WORKOUT_DAY, workoutDays[it.selectedIndex]) } else { intent.putExtra(WorkoutSummaryActivity.EXTRA_WORKOUT_DAY, null as? WorkoutDay?) }
        }
        this.startActivity(intent)
    }

    /**
     * Sends the whole plan to the server. Success shows nothing; only failures produce an alert.
     */
    fun saveRecordButtonClicked(view: View) {
        val newPlan = this.plan
        if (newPlan != null) {
            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", cancelable = true, indeterminate = true)
            WorkoutExercisesAPI.saveRecord(this, newPlan) { responseCode, responseMessage, errorObj, errorMessage ->
                this@WorkoutExercisesActivity.runOnUiThread {
                    if (dialog != null) dialog.cancelSafely()
                    if (errorMessage.isEmpty()) {
                        if (errorObj != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        } else if (!responseCode) {
                            if (responseMessage.isNotEmpty()) DialogUtils.makeAlertDialog(this, responseMessage).showSafely(this)
                            else DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    }
                }
            }
        } else {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
        }
    }

    /**
     * Only reports the checkbox's new state in a toast; nothing is saved.
     */
    fun allDoneCheckChanged() {
        val msg = "All Done: ${findViewById<CheckBox>(R.id.allDoneCheckBox).isChecked}"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_SELECTED_STUDENT_INDEX = "EXTRA_SELECTED_STUDENT_INDEX"
        val EXTRA_PLAN = "EXTRA_PLAN"

        var staticStudents: ArrayList<Student>? = null
    }
}
