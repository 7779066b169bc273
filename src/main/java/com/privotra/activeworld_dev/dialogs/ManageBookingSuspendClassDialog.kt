/*
 * Lets the user suspend either a class booking or a membership over a chosen date range. When the
 * dialog is created, setupUi copies that booking's suspension rules into fields: minimum and
 * maximum weeks, notice period, fees and the yearly quota. It then shows or hides the matching
 * rows and pre-fills the start and end date pickers. confirmButtonClicked checks the entered
 * values against those same fields, asks for confirmation and passes the raw field text to the
 * matching ManageBookingsActivity callback. Set exactly one of classBooking or membershipBooking
 * before the dialog is shown, because onCreate reads them.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.privotra.activeworld_dev.ManageBookingsActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.models.ClassSuspensionReason
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ManageBookingSuspendClassDialog(
    val activity: ManageBookingsActivity,
    val reasons: ArrayList<ClassSuspensionReason>
) : Dialog(activity) {

    /**
     * Parses the date-field text in confirmButtonClicked, so its pattern has to match the text
     * that getDateText writes into the fields.
     */
    val dateFormatter: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    val apiDateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Exactly one of these two should be non-null. If both or neither are set, setupUi keeps the
     * default rules, and confirming after validation opens no confirmation dialog.
     */
    var classBooking: StudentDirectDebitSummary? = null
    var membershipBooking: MembershipSummary? = null

    /**
     * A value of 0 in either week limit means no limit: the row is hidden, and the matching check
     * passes or is skipped.
     */
    var suspensionMaxTime: Int = 0
    var suspensionMinTime: Int = 0
    var suspendedDaysUsed: Int = 0
    /**
     * A value of -1 means there is no yearly cap, so the quota check is skipped and the label
     * leaves out the allowed-days part.
     */
    var suspendedDaysAllowed: Int = -1

    /**
     * Holds the position of the last reason picked, kept current by the spinner listener set in
     * setupUi.
     */
    var selectReasonIndex: Int = 0

    init {
        // Touches outside the dialog do not close it, so a stray tap cannot discard the entered
        // dates and notes.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.manage_booking_suspend_class_dialog)
        setupUi()
    }

    private fun setupUi() {
        var noticePeriod = 0
        var suspensionFeeOneOff: Double? = null
        var suspensionFeeWeekly: Double? = null

        // Missing week limits become 0 and a missing yearly cap becomes -1. Fees stay null, which
        // hides their rows.
        if (classBooking != null && membershipBooking == null) {
            suspensionMaxTime = classBooking!!.suspensionMaxTime ?: 0
            suspensionMinTime = classBooking!!.suspensionMinTime ?: 0
            suspensionFeeOneOff = classBooking!!.suspensionFeeOneOff
            suspensionFeeWeekly = classBooking!!.suspensionFeeWeekly
            noticePeriod = classBooking!!.suspensionNoticePeriod
            suspendedDaysUsed = classBooking!!.daysSuspended
            suspendedDaysAllowed = classBooking!!.suspensionMaxPerYear ?: -1
        } else if (classBooking == null && membershipBooking != null) {
            suspensionMaxTime = membershipBooking!!.suspensionMaxTime ?: 0
            suspensionMinTime = membershipBooking!!.suspensionMinTime ?: 0
            suspensionFeeOneOff = membershipBooking!!.suspensionFeeOneOff
            suspensionFeeWeekly = membershipBooking!!.suspensionFeeWeekly
            noticePeriod = membershipBooking!!.suspensionNoticePeriod
            suspendedDaysUsed = membershipBooking!!.daysSuspended
            suspendedDaysAllowed = membershipBooking!!.suspensionMaxPerYear ?: -1
        }

        findViewById<LinearLayout>(R.id.suspensionNoticePeriodView).setHidden(noticePeriod <= 0)
        findViewById<LinearLayout>(R.id.minSuspensionView).setHidden(suspensionMinTime <= 0)
        findViewById<LinearLayout>(R.id.maxSuspensionView).setHidden(suspensionMaxTime <= 0)
        findViewById<LinearLayout>(R.id.oneOffSuspensionFeeView).setHidden(suspensionFeeOneOff == null)
        findViewById<LinearLayout>(R.id.weeklySuspensionFeeView).setHidden(suspensionFeeWeekly == null)

        findViewById<TextView>(R.id.suspensionNoticePeriodLabel).text = "$noticePeriod days"
        findViewById<TextView>(R.id.minSuspensionLabel).text = "$suspensionMinTime weeks"
        findViewById<TextView>(R.id.maxSuspensionLabel).text = "$suspensionMaxTime weeks"
        // Fees are shown with two decimals, UK number formatting and a literal dollar sign. A null
        // fee would read $0.00, but its row is hidden anyway.
        findViewById<TextView>(R.id.oneOffSuspensionFeeLabel).text =
            String.format(Locale.UK, "$%.2f", (suspensionFeeOneOff ?: 0.0))
        findViewById<TextView>(R.id.weeklySuspensionFeeLabel).text =
            String.format(Locale.UK, "$%.2f", (suspensionFeeWeekly ?: 0.0))

        // The earliest selectable date is today plus the notice period; for example, a 14-day
        // notice period means 14 days from now. Both pickers use this as their minimum.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, noticePeriod)
        val minDate = calendar.time

        val startDateField = findViewById<LabelTextField>(R.id.startDateField)
        // setupDateField reads the day, month and year from the calendar at once, so moving the
        // calendar afterwards does not change the start default.
        setupDateField(startDateField, calendar, minDate)

        // Adding min weeks × 7 − 1 days makes the inclusive day count equal to the minimum. For
        // example, a 2-week minimum adds 13 days, which gives 14 days counted inclusively. With no
        // minimum, the default is one week.
        if (suspensionMinTime >= 1) {
            calendar.add(Calendar.DATE, (suspensionMinTime * 7) - 1)
        } else {
            calendar.add(Calendar.DATE, 6)
        }

        val endDateField = findViewById<LabelTextField>(R.id.endDateField)
        setupDateField(endDateField, calendar, minDate)

        var quotaLabel = "So far Member was suspended $suspendedDaysUsed days this year."
        if (suspendedDaysAllowed >= 0) {
            quotaLabel = "$quotaLabel Allowed are $suspendedDaysAllowed days."
        }
        findViewById<TextView>(R.id.allowedDaysLeftLabel).text = quotaLabel

        val reasonField = findViewById<LabelSpinner>(R.id.reasonField)
        reasonField.spinner.setWillSelectSameOption(true)
        reasonField.spinner.setAdapter(MaterialSpinnerAdapter<ClassSuspensionReason>(
            context,
            reasonField.spinner as Spinner,
            android.R.layout.simple_dropdown_item_1line,
            reasons
        ))
        reasonField.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectReasonIndex = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        val confirmButton = findViewById<RoundThemeButton>(R.id.confirmButton)
        confirmButton.setOnClickListener { confirmButtonClicked() }

        val closeButton = findViewById<RoundThemeButton>(R.id.closeButton)
        closeButton.setOnClickListener { this.dismissSafely() }
    }

    /**
     * Creates one picker per field that starts at the calendar's current date and cannot go below
     * minDate. Tapping the field opens the picker with its parts ordered day, month, year. The
     * initial date is also written as the field text.
     */
    fun setupDateField(field: LabelTextField, defaultDateCalendar: Calendar, minDate: Date) {
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            field.setText(getDateText(year, month, dayOfMonth))
        }

        val year = defaultDateCalendar.get(Calendar.YEAR)
        val month = defaultDateCalendar.get(Calendar.MONTH)
        val day = defaultDateCalendar.get(Calendar.DATE)

        val datePickerDialog = DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month, day)
        datePickerDialog.datePicker.minDate = minDate.time
        field.editText.setOnClickListener {
            datePickerDialog.showSafely(activity)
            ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
        }

        field.setText(getDateText(year, month, day))
    }

    /**
     * Sets the picked date to 00:00 of that day. Any time before now, which includes today itself,
     * is replaced by the current date. For example, picking today's date gives a midnight earlier
     * than now, so now is formatted, which still shows today.
     */
    fun getDateText(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0)
        val now = Calendar.getInstance()

        val date = when (calendar.timeInMillis < now.timeInMillis) {
            true -> now.time
            false -> calendar.time
        }

        return DateUtils.ddMmYyyyDateFormatter.format(date)
    }

    fun confirmButtonClicked() {
        val dateFrom = findViewById<LabelTextField>(R.id.startDateField).getText()
        val dateTo = findViewById<LabelTextField>(R.id.endDateField).getText()
        val reason = findViewById<LabelSpinner>(R.id.reasonField).getText()
        val notes = findViewById<EditText>(R.id.notesField).text.toString()

        // All four inputs are required, including the free-text notes.
        if (dateFrom.isEmpty() || dateTo.isEmpty()
            || reason.isEmpty() || notes.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_all_fields_required).showSafely(activity)
            return
        }

        // The fields hold text made by getDateText, so these parse into midnight of each day.
        val startDate = dateFormatter.parse(dateFrom)
        val endDate = dateFormatter.parse(dateTo)

        if (startDate == null || endDate == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (startDate > endDate) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_start_date_after_end_date).showSafely(activity)
            return
        }

        // The day count includes both ends. Rounding absorbs an hour gained or lost at a
        // daylight-saving change. For example, 01-03 to 14-03 is 13 days apart, which gives 14.
        val diff = endDate.time - startDate.time
        val days = Math.round(diff / 1000.0 / 3600 / 24).toInt() + 1 // number of days from start to end date must be included

        // A 2-week minimum needs at least 14 days. A minimum of 0 always passes.
        if (days < suspensionMinTime * 7) {
            DialogUtils.makeAlertDialog(activity, "Suspension days must be greater than min weeks specified").showSafely(activity)
            return
        }

        // A maximum of 0 is treated as no upper limit.
        if (suspensionMaxTime > 0 && days > suspensionMaxTime * 7) {
            DialogUtils.makeAlertDialog(activity, "Suspension days must not be greater than max weeks specified").showSafely(activity)
            return
        }

        // For example, 30 allowed days, 20 used and a 14-day request give −4, which is rejected.
        // With no cap, the value stays positive so the check passes.
        val allowedDaysLeft = when {
            suspendedDaysAllowed >= 0 -> suspendedDaysAllowed - suspendedDaysUsed - days
            else -> 1 // imply allowed days left is above 0
        }

        if (allowedDaysLeft < 0) {
            DialogUtils.makeAlertDialog(activity, "You have exhausted the yearly suspension quota.\nPlease contact site staff for assistance if required.").showSafely(activity)
            return
        }

        // The branch picks the confirmation title and which activity callback receives this
        // dialog, the booking and the unparsed field text. Cancelling closes only the confirmation
        // dialog.
        if (classBooking != null && membershipBooking == null) {
            val message = activity.resources.getString(R.string.confirm_suspension)
            DialogUtils.makeConfirmDialog(activity, R.string.confirm_suspend_class, message) { dialogInterface, _ ->
                activity.onClassSuspensionConfirmed(this, classBooking!!,
                        dateFrom, dateTo, reason, notes)
                dialogInterface.cancel()
            }.showSafely(activity)
        } else if (classBooking == null && membershipBooking != null) {
            val message = activity.resources.getString(R.string.confirm_suspension)
            DialogUtils.makeConfirmDialog(activity, R.string.confirm_suspend_membership, message) { dialogInterface, _ ->
                activity.onMembershipSuspensionConfirmed(this, membershipBooking!!,
                        dateFrom, dateTo, reason, notes)
                dialogInterface.cancel()
            }.showSafely(activity)
        }
    }
}
