/*
 * Shows a workout summary with a pie chart of counts per distance and a horizontal bar chart of
 * counts per RPE value, filtered by a start and end date. onCreate reads the plan and day from the
 * intent, then loadUi fills the date fields, creates their pickers and styles both charts before
 * loadData runs. loadData parses both fields, calls WorkoutSummaryAPI.fetchChartsData and, on the
 * UI thread, either shows a placeholder or fills both charts. Picking a date or pressing the
 * switch button rewrites the field text and calls loadData again, so the field text is the only
 * state the request reads.
 */
package com.privotra.activeworld_dev

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.privotra.activeworld_dev.api.WorkoutSummaryAPI
import com.privotra.activeworld_dev.models.PreviousWorkoutHistory
import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.toCalendar
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

class WorkoutSummaryActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra keys; onCreate casts each extra with as?, so a missing extra or one of
         * another type leaves the matching property null.
         */
        val EXTRA_WORKOUT_PLAN = "EXTRA_WORKOUT_PLAN"
        val EXTRA_WORKOUT_DAY = "EXTRA_WORKOUT_DAY"
    }

    /**
     * Both stay null when their extras are absent, and loadData then sends 0 for the plan id and
     * day number.
     */
    var plan: WorkoutPlan? = null
    var workoutDay: WorkoutDay? = null
    /**
     * The dialogs created by setupDateField for the start and end fields in loadUi.
     */
    var startDatePicker: DatePickerDialog? = null
    var endDatePicker: DatePickerDialog? = null
    /**
     * The start field's text right after loadUi, which is the workout day's date or the current
     * date; switchDateRangeButtonClicked puts it back into both fields.
     */
    var workoutDayDateString: String = ""
    /**
     * The plan's first and last day in dd-MM-yyyy form, set in loadUi; both remain empty when
     * there is no plan or its start date does not parse.
     */
    var planStartDateString: String = ""
    var planEndDateString: String = ""
    /**
     * False means the fields show the single workout day, true means they show the whole plan;
     * switchDateRangeButtonClicked flips it.
     */
    var isAllStats: Boolean = false

    // <editor-fold desc="Activity Life-Cycle">

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_summary)
        ViewUtils.applyEdgeToEdgeInsets(this)

        (intent.getSerializableExtra(EXTRA_WORKOUT_PLAN) as? WorkoutPlan)
            ?.let {
                this.plan = it
            }

        (intent.getSerializableExtra(EXTRA_WORKOUT_DAY) as? WorkoutDay)
            ?.let {
                this.workoutDay = it
            }

        // loadUi must run first, because loadData parses the date fields' text, which only
        // setupDateField writes.
        this.loadUi()
        this.loadData()
    }

    // </editor-fold>

    // <editor-fold desc="API">

    fun loadData() {

        // Without a network, no dialog or request is made here.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val planId = this.plan?.id ?: 0
        val dayNumber = this.workoutDay?.dayNumber ?: 0
        // A field whose text does not parse as dd-MM-yyyy gives null, which shows the error dialog
        // and sends no request.
        val startCal = getFilteredDate(findViewById<LabelTextField>(R.id.startDateField))
        val endCal = getFilteredDate(findViewById<LabelTextField>(R.id.endDateField))

        if (startCal == null || endCal == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                .showSafely(this)
            return
        }

        // The progress dialog may be null, so the callback dismisses it with a safe call.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        WorkoutSummaryAPI.fetchChartsData(
            this,
            planId,
            dayNumber,
            startCal,
            endCal
        ) { workHistory, _, error, message ->
            this.runOnUiThread {

                progressDialog?.dismissSafely()

                // Checks run in order: a non-empty message is shown first, then any error, and
                // only then is the data checked.
                if (!message.isEmpty()) {
                    DialogUtils.makeAlertDialog(this, message)
                        .showSafely(this)
                    return@runOnUiThread
                }

                if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@runOnUiThread
                }

                // If either map is missing or empty, the placeholder replaces both charts, even
                // when the other map has data.
                if (workHistory == null
                    || workHistory.distanceQuery == null
                    || workHistory.distanceQuery!!.distances.isEmpty()
                    || workHistory.rpeQuery == null
                    || workHistory.rpeQuery!!.rpes.isEmpty()) {

                    findViewById<TextView>(R.id.placeholderLabel)
                        .visibility = View.VISIBLE

                    findViewById<ScrollView>(R.id.scrollView)
                        .visibility = View.GONE

                    return@runOnUiThread
                }

                // Visibility is reset each time because an earlier empty result may have hidden
                // the scroll view.
                findViewById<TextView>(R.id.placeholderLabel)
                    .visibility = View.GONE

                findViewById<ScrollView>(R.id.scrollView)
                    .visibility = View.VISIBLE

                this.loadPieChartData(workHistory)
                this.loadBarChartData(workHistory)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="UI Management">

    fun loadUi() {

        ActionBarUtils.setupActionBar(this, R.string.workout_exercise_info)

        // The calendar defaults to now and minDate to 0; setupDateField ignores a minDate of 0, so
        // without a plan the pickers have no lower bound.
        var calendar = Calendar.getInstance()
        var minDate = 0L
        this.plan?.let {
            try {
                // plannedStartDate is parsed as yyyy-MM-dd; a thrown exception is caught below,
                // keeping whatever values were already set.
                val startDate = DateUtils.yyyyMmDdDateFormatter.parse(it.plannedStartDate)
                if (startDate != null) minDate = startDate.time

                if (startDate != null) {

                    planStartDateString = DateUtils.ddMmYyyyDateFormatter
                        .format(startDate)

                    // Day numbers count from 1, so a 7-day plan ends 6 × 86,400,000 ms after its
                    // start; fixed 24-hour days are added to the time in ms.
                    val endDate = Date(
                                startDate.time +
                                        (it.numberOfDays - 1).toLong() * 24 * 60 * 60 * 1000
                    )

                    planEndDateString = DateUtils.ddMmYyyyDateFormatter
                        .format(endDate)
                }

                // The workout day's date is counted the same way from minDate: dayNumber 3 gives
                // minDate plus two days.
                workoutDay?.let { day ->
                    calendar =
                        Date(minDate + (day.dayNumber - 1).toLong() * 24 * 60 * 60 * 1000).toCalendar()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Both fields start on the same calendar date, so the first request covers that single
        // day.
        startDatePicker = setupDateField(
            findViewById<LabelTextField>(R.id.startDateField),
            calendar,
            minDate
        )

        endDatePicker = setupDateField(
            findViewById<LabelTextField>(R.id.endDateField),
            calendar,
            minDate
        )

        workoutDayDateString = findViewById<LabelTextField>(R.id.startDateField).text

        setupPieChartUI()
        setupBarChartUI()

        findViewById<TextView>(R.id.switchDateRangeButton)
            .setOnClickListener {
                switchDateRangeButtonClicked()
            }
    }

    fun setupPieChartUI() {

        // With percent values on, slices show each count's share of the total; the hole is enabled
        // but has radius 0, so the pie is drawn solid.
        findViewById<PieChart>(R.id.pieChartView).apply {
            setUsePercentValues(true)
            description.isEnabled = false
            setExtraOffsets(5f, 10f, 5f, 5f)
            dragDecelerationFrictionCoef = 0.95f

            isDrawHoleEnabled = true
            setHoleColor(Color.WHITE)
            setTransparentCircleColor(Color.WHITE)
            setTransparentCircleAlpha(110)
            holeRadius = 0f
            transparentCircleRadius = 0f
            setDrawCenterText(true)
            rotationAngle = 0f
            isRotationEnabled = true
            isHighlightPerTapEnabled = true

            animateY(1000, Easing.EaseInOutQuad)

            // entry label styling
            setEntryLabelColor(Color.BLACK)
            // Utils.isTablet picks a larger slice-label size.
            if (Utils.isTablet(this@WorkoutSummaryActivity)) {
                setEntryLabelTextSize(17f)
            } else {
                setEntryLabelTextSize(11f)
            }
        }

        // Vertical legend at the top right, drawn outside the chart area.
        findViewById<PieChart>(R.id.pieChartView).legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            orientation = Legend.LegendOrientation.VERTICAL
            setDrawInside(false)
            xEntrySpace = 7f
            yEntrySpace = 0f
            yOffset = 0f
        }
    }

    private fun loadPieChartData(workHistory: PreviousWorkoutHistory) {

        val entries: ArrayList<PieEntry> = ArrayList()

        // One slice per distance key, labelled with the key and valued by its count, in the map's
        // key order; keys whose count is null are skipped.
        workHistory.distanceQuery?.distances?.let {

            for (key in it.keys) { // Loop through the keys of the distances map

                val totalWorkouts = it[key]

                if (totalWorkouts == null) continue

                entries.add(PieEntry(totalWorkouts.toFloat(), key))
            }
        }

        val dataSet = PieDataSet(entries, null) // add entries to dataset
        dataSet.apply {
            setDrawIcons(false)
            sliceSpace = 3f
            iconsOffset = MPPointF(0f, 40f)
            selectionShift = 5f

            // add a lot of colors
            val colors = ArrayList<Int>()

            for (color in ColorTemplate.VORDIPLOM_COLORS) colors.add(color)
            for (color in ColorTemplate.JOYFUL_COLORS) colors.add(color)
            for (color in ColorTemplate.COLORFUL_COLORS) colors.add(color)
            for (color in ColorTemplate.LIBERTY_COLORS) colors.add(color)
            for (color in ColorTemplate.PASTEL_COLORS) colors.add(color)

            colors.add(ColorTemplate.getHoloBlue())
            this.colors = colors
        }

        val data = PieData(dataSet)
        // PercentFormatter matches setUsePercentValues from setupPieChartUI.
        data.setValueFormatter(PercentFormatter())

        if (Utils.isTablet(this@WorkoutSummaryActivity)) {
            data.setValueTextSize(18f)
        } else {
            data.setValueTextSize(12f)
        }

        // Transparent value text hides the percentages while the slice labels stay visible.
        data.setValueTextColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.pieChartView).apply {
            setData(data)
            // Clears any highlight left over from the previous data.
            highlightValues(null)
            invalidate()
        }
    }

    fun setupBarChartUI() {

        findViewById<HorizontalBarChart>(R.id.barChartView).apply {
            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false
            setMaxVisibleValueCount(60)
            setPinchZoom(false)
            setDrawGridBackground(false)
        }

        findViewById<HorizontalBarChart>(R.id.barChartView).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(true)
            setDrawGridLines(false)
            // A granularity of 10 matches the bar spacing used in loadBarChartData, so the axis
            // steps by one bar at a time.
            granularity = 10f
        }

        findViewById<HorizontalBarChart>(R.id.barChartView).axisLeft.apply {
            setDrawAxisLine(true)
            setDrawGridLines(true)
            // Both value axes start at 0, so bars grow from zero.
            axisMinimum = 0f
        }

        findViewById<HorizontalBarChart>(R.id.barChartView).axisRight.apply {
            setDrawAxisLine(true)
            setDrawGridLines(false)
            axisMinimum = 0f
        }

        findViewById<HorizontalBarChart>(R.id.barChartView).apply {
            setFitBars(true)
            animateY(2500)
        }

        // edit the style of the
        // chart's legend
        findViewById<HorizontalBarChart>(R.id.barChartView).legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
            formSize = 8f
            xEntrySpace = 4f
        }
    }

    private fun loadBarChartData(workHistory: PreviousWorkoutHistory) {

        val xAxisItems = ArrayList<String>()
        val barEntryData: ArrayList<BarEntry> = ArrayList()
        workHistory.rpeQuery?.rpes?.let {

            // Bars are placed 10 units apart by key index, so three keys give x values 0, 10 and
            // 20.
            for ((index, key) in it.keys.withIndex()) { // Loop through the keys of the RPE map

                val rpeCount = it[key]

                if (rpeCount == null) continue

                barEntryData.add(
                    BarEntry(
                        (index * 10).toFloat(),
                        rpeCount.toFloat(),
                        key
                    )
                )

                // Labels are added in the same order as the bars, which CustomFormatter relies on
                // to look them up by x / 10.
                xAxisItems.add("RPE $key") // add the axis label to the ArrayList
            }
        }

        // On a reload the existing data set gets the new values, and both the data and the chart
        // are notified so axis ranges are recomputed.
        if (findViewById<HorizontalBarChart>(R.id.barChartView).data != null && findViewById<HorizontalBarChart>(R.id.barChartView).data.dataSetCount > 0) {

            (findViewById<HorizontalBarChart>(R.id.barChartView).data.getDataSetByIndex(0) as BarDataSet).values = barEntryData
            findViewById<HorizontalBarChart>(R.id.barChartView).data.notifyDataChanged()
            findViewById<HorizontalBarChart>(R.id.barChartView).notifyDataSetChanged()

        } else {

            // Only the first load reaches this branch, so the "RPE" label and bar width 9 are
            // set once.
            val dataSet = BarDataSet(barEntryData, "RPE")
            dataSet.setDrawIcons(false)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(dataSet)

            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // A width of 9 on 10-unit spacing leaves a gap of 1 between bars.
            data.barWidth = 9f

            findViewById<HorizontalBarChart>(R.id.barChartView).setData(data)
        }

        // A new formatter is set each call so the labels follow the latest keys.
        val customFormatter = CustomFormatter()
        customFormatter.labels = xAxisItems
        findViewById<HorizontalBarChart>(R.id.barChartView).xAxis.valueFormatter = customFormatter
    }

    fun setupDateField(
        field: LabelTextField,
        defaultDateCalendar: Calendar,
        minDate: Long? = null
    ): DatePickerDialog {

        // Choosing a date writes it into the field and reloads the charts straight away.
        val dateListener =
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                field.text = getDateText(year, month, day)
                loadData()
            }

        val year = defaultDateCalendar.get(Calendar.YEAR)
        val month = defaultDateCalendar.get(Calendar.MONTH)
        val day = defaultDateCalendar.get(Calendar.DAY_OF_MONTH)

        field.text =
            DateUtils.ddMmYyyyDateFormatter.format(defaultDateCalendar.time)

        val datePicker =
            DatePickerDialog(
                this,
                AlertDialog.THEME_HOLO_LIGHT,
                dateListener,
                year,
                month,
                day
            )

        // The check skips the default of 0; the bound is set 10,000 ms before minDate.
        if (minDate != null && minDate > 1000) {
            datePicker.datePicker.minDate = minDate - 10000
        }

        // The edit text and the arrow open the same dialog, and ViewUtils.orderDate is then given
        // the day, month, year order.
        field.editText.setOnClickListener(null)
        field.editText.setOnClickListener {
            datePicker.showSafely(this)
            ViewUtils.orderDate(datePicker, arrayOf('d', 'm', 'y'))
        }

        field.arrowView.setOnClickListener(null)
        field.arrowView.setOnClickListener {
            datePicker.showSafely(this)
            ViewUtils.orderDate(datePicker, arrayOf('d', 'm', 'y'))
        }

        return datePicker
    }

    // </editor-fold>

    // <editor-fold desc="Listeners">

    fun switchDateRangeButtonClicked() {
        // Example: with a plan starting 01-03 for 7 days, pressing once shows 01-03 to 07-03, and
        // pressing again shows the workout day in both fields; if the plan strings are empty, the
        // fields are cleared and loadData shows the error dialog.
        isAllStats = !isAllStats

        if (isAllStats) {
            findViewById<LabelTextField>(R.id.startDateField).text = planStartDateString
            findViewById<LabelTextField>(R.id.endDateField).text = planEndDateString
        } else {
            findViewById<LabelTextField>(R.id.startDateField).text = workoutDayDateString
            findViewById<LabelTextField>(R.id.endDateField).text = workoutDayDateString
        }

        this.loadData()
    }

    // </editor-fold>

    // <editor-fold desc="Helper">

    fun getDateText(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ): String {
        // monthOfYear is zero-based, as DatePickerDialog supplies it; hour and minute are cleared,
        // but only the date part is formatted.
        val cal = Calendar.getInstance()

        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = monthOfYear
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0

        val date = cal.time
        return DateUtils.ddMmYyyyDateFormatter.format(date)
    }

    fun getFilteredDate(dateField: LabelTextField): Date? {
        val inputText = dateField.text

        try {
            // Text that fails to parse throws, which is caught and turned into a null result.
            return DateUtils.ddMmYyyyDateFormatter.parse(inputText)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Overrides getAxisLabel with its own lookup into labels instead of the base class's index
     * lookup.
     */
    class CustomFormatter : IndexAxisValueFormatter() {
        var labels: ArrayList<String> = ArrayList()

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // A null axis or an empty label list gives an empty label.
            if (axis != null && labels.size > 0) {
                // Maps a bar's x position back to a label index. Bars sit 10 units apart, so
                // x = 20 gives 20 / 10 = 2 and the third label. A position that rounds outside
                // the list gets an empty label.
                val axisView = value / 10f
                return labels.getOrNull(axisView.roundToInt()) ?: ""
            }

            return ""
        }
    }

    // </editor-fold>
}
