/*
 * Shows a dialog where staff pick start and end dates, a reason and notes to suspend either a
 * class booking or a membership. The caller sets exactly one of classBooking or membershipBooking
 * before the dialog is shown, because onCreate runs setupUi, which copies that booking's limits,
 * fees, notice period and yearly usage into fields. setupUi also fills the date fields with
 * defaults and wires the buttons. confirmButtonClicked later reads those fields back, checks them
 * against the copied limits, and asks for confirmation before calling the ManageBookingsActivity
 * callback that matches the booking type.
 */
package com.privotra.primelane.views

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
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.ManageBookingsActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassSuspensionReason
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The reasons list feeds the reason spinner, and activity receives the confirmed suspension and
 * hosts the alerts.
 */
class ManageBookingSuspendClassDialog(val activity:ManageBookingsActivity, val reasons:ArrayList<ClassSuspensionReason> ) : Dialog(activity) {
    val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
    val apiDateFormatter = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Read only when setupUi and confirmButtonClicked run, so one of these must be set before
     * show().
     */
    var classBooking:StudentDirectDebitSummary? = null
    var membershipBooking:MembershipSummary? = null

    /**
     * Week counts and day counts copied from the booking in setupUi; a min or max of 0 means that
     * bound is not enforced.
     */
    var suspensionMinTime = 0
    var suspensionMaxTime = 0
    var suspendedDaysUsed = 0
    var suspendedDaysAllowed = -1
    var selectReasonIndex = 0

    init {
        // Taps outside do not close the dialog; the close button or back press is the way out.
        setCanceledOnTouchOutside(false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.manage_booking_suspend_class_dialog)

        setupUi()
    }

    private fun setupUi() {
        var oneOffSuspensionFee:Double? = null
        var weeklySuspensionFee:Double? = null
        var suspensionNoticePeriod = 0

        // When both bookings or neither are set, no branch runs: no min or max, no fees, no notice
        // period, and no yearly limit.
        if (classBooking != null && membershipBooking == null){
            suspensionMaxTime = classBooking!!.suspensionMaxTime ?: 0
            suspensionMinTime = classBooking!!.suspensionMinTime ?: 0
            oneOffSuspensionFee = classBooking!!.suspensionFeeOneOff
            weeklySuspensionFee = classBooking!!.suspensionFeeWeekly
            suspensionNoticePeriod = classBooking!!.suspensionNoticePeriod
            suspendedDaysUsed = classBooking!!.daysSuspended
            suspendedDaysAllowed = classBooking!!.suspensionMaxPerYear ?: -1
        } else if (classBooking == null && membershipBooking != null) {
            suspensionMaxTime = membershipBooking!!.suspensionMaxTime ?: 0
            suspensionMinTime = membershipBooking!!.suspensionMinTime ?: 0
            oneOffSuspensionFee = membershipBooking!!.suspensionFeeOneOff
            weeklySuspensionFee = membershipBooking!!.suspensionFeeWeekly
            suspensionNoticePeriod = membershipBooking!!.suspensionNoticePeriod
            suspendedDaysUsed = membershipBooking!!.daysSuspended
            suspendedDaysAllowed = membershipBooking!!.suspensionMaxPerYear ?: -1
        }


        (findViewById(R.id.minSuspensionView) as LinearLayout).setHidden(suspensionMinTime <= 0)
        (findViewById(R.id.maxSuspensionView) as LinearLayout).setHidden(suspensionMaxTime <= 0)
        (findViewById(R.id.oneOffSuspensionFeeView) as LinearLayout).setHidden(oneOffSuspensionFee == null)
        (findViewById(R.id.weeklySuspensionFeeView) as LinearLayout).setHidden(weeklySuspensionFee == null)

        (findViewById(R.id.minSuspensionLabel)as TextView).setText("$suspensionMinTime weeks")
        (findViewById(R.id.maxSuspensionLabel)as TextView).setText("$suspensionMaxTime weeks")
        (findViewById(R.id.oneOffSuspensionFeeLabel)as TextView).text = String.format("$%.2f", oneOffSuspensionFee ?: 0.0)
        (findViewById(R.id.weeklySuspensionFeeLabel)as TextView).text = String.format("$%.2f", weeklySuspensionFee ?: 0.0)

        // The start default is today plus the notice period in days, and that day is the earliest
        // date either picker allows.
        val startCal = Calendar.getInstance()
        startCal.add(Calendar.DAY_OF_MONTH, suspensionNoticePeriod)

        val minDate = startCal.time
        // setupDateField reads year, month and day at once, so advancing startCal below leaves the
        // start field unchanged; this call must come first.
        setupDateField(findViewById(R.id.startDateField) as LabelTextField, startCal, minDate)

        // The end default is the start plus the minimum weeks, or one week if there is no minimum:
        // with notice 3 and minimum 2, start is today+3 and end is today+17.
        if(suspensionMinTime >= 1){
            startCal.add(Calendar.DAY_OF_MONTH, 7 * suspensionMinTime)
        }else{
            startCal.add(Calendar.DAY_OF_MONTH, 7)
        }
        setupDateField(findViewById(R.id.endDateField) as LabelTextField, startCal, minDate)

        var allowed = "So far Member was suspended $suspendedDaysUsed days this year."
        if (suspendedDaysAllowed >= 0){
            allowed += " Allowed are $suspendedDaysAllowed days."
        }
        (findViewById(R.id.allowedDaysLeftLabel)as TextView).text = allowed

        findViewById<LabelSpinner>(R.id.reasonField).spinner.setWillSelectSameOption(true)
        // The adapter lists the reasons in the order given, so the spinner position matches the
        // index in reasons.
        findViewById<LabelSpinner>(R.id.reasonField).spinner.adapter = MaterialSpinnerAdapter(context, findViewById<LabelSpinner>(R.id.reasonField).spinner as Spinner, android.R.layout.simple_dropdown_item_1line,reasons)
        findViewById<LabelSpinner>(R.id.reasonField).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Tracks the last picked position; confirmButtonClicked reads the spinner's text
                // instead.
                selectReasonIndex = position
            }
        })

        (findViewById(R.id.confirmButton)as RoundThemeButton).setOnClickListener { confirmButtonClicked() }
        (findViewById(R.id.closeButton)as RoundThemeButton).setOnClickListener { dismiss() }

    }

    fun setupDateField(field:LabelTextField, defaultDateCalendar:Calendar, minDate:Date) {
        // A picked date is written through getDateText, the same path as the initial text.
        val datePickerListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            field.text = getDateText(year, monthOfYear, dayOfMonth)
        }

        val year = defaultDateCalendar.get(Calendar.YEAR)
        val month = defaultDateCalendar.get(Calendar.MONTH)
        val day = defaultDateCalendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, datePickerListener,year,month, day)
        // Earlier days cannot be picked, so the pickers never go below the notice-period date.
        datePicker.datePicker.minDate = minDate.time

        field.editText.setOnClickListener{
            datePicker.showSafely(activity)
            ViewUtils.orderDate(datePicker, arrayOf('d','m','y'))
        }


        // Shows the default date before the user opens the picker.
        field.text = getDateText(year, month, day)
    }

    // Dates before today are shown as today
    fun getDateText(year:Int, monthOfYear:Int, dayOfMonth:Int) : String {
        val defaultCal = Calendar.getInstance()
        // Only hour and minute are zeroed; seconds and milliseconds keep the current time. Today's
        // date still sorts before now, but it resolves to the same calendar day.
        defaultCal.set(year, monthOfYear, dayOfMonth, 0 ,0)
        val todayCal = Calendar.getInstance()

        val toUseCal = if (defaultCal.timeInMillis < todayCal.timeInMillis) todayCal else defaultCal
        return DateUtils.ddMmYyyyDateFormatter.format(toUseCal.time)
    }

    fun confirmButtonClicked(){
        val startDateStr = (findViewById(R.id.startDateField)as LabelTextField).text
        val endDateStr = (findViewById(R.id.endDateField)as LabelTextField).text
        val reasonStr = (findViewById(R.id.reasonField)as LabelSpinner).text
        val notes = (findViewById(R.id.notesField)as EditText).text.toString()

        // All four inputs must be non-empty; otherwise the generic all-fields alert is shown.
        if (startDateStr.isNotEmpty() && endDateStr.isNotEmpty() && reasonStr.isNotEmpty() && notes.isNotEmpty()){
            // The field text is read back with the day-month-year pattern in dateFormatter.
            val startDate = dateFormatter.parse(startDateStr)
            val endDate = dateFormatter.parse(endDateStr)

            if (startDate == null || endDate == null){
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                return
            }

            // Equal dates pass here and give a diff of 0.
            if (startDate > endDate){
                DialogUtils.makeAlertDialog(activity, R.string.alert_start_date_after_end_date).showSafely(activity)
                return
            }

            // This counts days rounded to the nearest whole day, so a daylight-saving shift does not
            // change the count. Dates 14 days apart give 14, which passes a 2-week minimum.
            val diff = Math.round((endDate.time - startDate.time) / 1000.0 / 3600 / 24).toInt()
            // With a 2-week minimum, diff must be at least 14; a minimum of 0 accepts any
            // non-negative diff.
            if (diff < suspensionMinTime * 7){
                DialogUtils.makeAlertDialog(activity, "Suspension days must be greater than min weeks specified").showSafely(activity)
                return
            }

            // With a 3-week maximum, diff may be up to 21.
            if (suspensionMaxTime > 0 && diff > suspensionMaxTime * 7){
                DialogUtils.makeAlertDialog(activity, "Suspension days must not be greater than max weeks specified").showSafely(activity)
                return
            }

            // A negative yearly allowance means there is no yearly limit
            var daysLeftAfter = 1
            if (suspendedDaysAllowed >= 0){
                // With 30 allowed and 10 used, a 14-day suspension leaves 6 and passes, but a
                // 21-day one leaves -1 and is refused.
                daysLeftAfter = suspendedDaysAllowed - suspendedDaysUsed - diff
            }

            if (daysLeftAfter < 0){
                DialogUtils.makeAlertDialog(activity, "You have exhausted the yearly suspension quota.\nPlease contact site staff for assistance if required.").showSafely(activity)
                return
            }


            // A local copy lets the null check apply to a stable value.
            val classBk = classBooking
            if (classBk != null && membershipBooking == null){
                // The dates go to the activity as the day-month-year text shown in the fields, not
                // as parsed Dates.
                DialogUtils.makeConfirmDialog(activity, R.string.confirm_suspend_class, activity.resources.getString(R.string.confirm_suspension),
                        { dialog, _ ->
                            activity.onClassSuspensionConfirmed(this, classBooking!!, startDateStr, endDateStr, reasonStr, notes)
                            // The dialog here is the confirmation dialog, so this suspension
                            // dialog stays open after the callback.
                            dialog.cancel()
                        }).showSafely(activity)

            } else if (classBk == null && membershipBooking != null){
                DialogUtils.makeConfirmDialog(activity, R.string.confirm_suspend_membership, activity.resources.getString(R.string.confirm_suspension),
                        { dialog, _ ->
                            activity.onMembershipSuspensionConfirmed(this, membershipBooking!!, startDateStr, endDateStr, reasonStr, notes)
                            dialog.cancel()
                        }).showSafely(activity)
            }
        }else{
            DialogUtils.makeAlertDialog(activity, R.string.alert_all_fields_required).showSafely(activity)
        }
    }

}
