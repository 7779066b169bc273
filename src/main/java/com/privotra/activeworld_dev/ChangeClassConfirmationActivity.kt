/*
 * Shows a confirmation screen that sets a student's current class beside the class they are moving
 * to, then submits the change. onCreate copies both classes, their prices, weekly totals and
 * payment start dates from the Intent into fields, fills the two tables and wires the book button.
 * Pressing the button checks the new class price data and either posts the change at once or, for
 * squad classes, first loads the child squad classes and shows SelectSquadClassDialog.
 * confirmClassChangeWithSquadClases posts the change with a chosen squad class list. After a
 * successful post, goToSchedule looks up the new class date and then opens MyScheduleActivity.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.ChangeClassConfirmationAPI
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.api.CustomerScheduleAPI
import com.privotra.activeworld_dev.dialogs.SelectSquadClassDialog
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

class ChangeClassConfirmationActivity : AppCompatActivity() {
    /**
     * These keys must match the names the launching screen uses with putExtra, or onCreate falls
     * back to the defaults given there.
     */
    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"

        val EXTRA_OLD_CLASS = "EXTRA_OLD_CLASS"
        val EXTRA_OLD_CLASS_PRICE = "EXTRA_OLD_CLASS_PRICE"
        val EXTRA_OLD_TOTAL_WEEKLY_PAYMENT = "EXTRA_OLD_TOTAL_WEEKLY_PAYMENT"
        val EXTRA_OLD_CLASS_PAYMENT_START_DATE = "EXTRA_OLD_CLASS_PAYMENT_START_DATE"

        val EXTRA_NEW_CLASS = "EXTRA_NEW_CLASS"
        val EXTRA_NEW_CLASS_PRICE = "EXTRA_NEW_CLASS_PRICE"
        val EXTRA_NEW_TOTAL_WEEKLY_PAYMENT = "EXTRA_NEW_TOTAL_WEEKLY_PAYMENT"
        val EXTRA_NEW_CLASS_PAYMENT_START_DATE = "EXTRA_NEW_CLASS_PAYMENT_START_DATE"
    }

    /**
     * The old price is kept as a plain Double, while the new price is a whole ClassPrice, whose
     * ids are what the booking calls send.
     */
    var oldClass: ClassHeader? = null
    var oldClassPrice: Double = 0.0
    var oldTotalWeeklyPayment: Double = 0.0
    var oldClassPaymentStartDate: String = ""

    var newClass: ClassHeader? = null
    /**
     * If this is null, both booking paths show the generic error alert and send nothing.
     */
    var newClassPrice: ClassPrice? = null
    var newTotalWeeklyPayment: Double = 0.0
    var newClassPaymentStartDate: String = ""

    /**
     * Matched against each fetched class instance in goToSchedule to find the student's new class.
     */
    var studentId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_class_confirmation)

        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.change_class_confirmation)

        // A missing extra yields 0, not the field's -1 default.
        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)

        // Each serializable extra is null when absent, and the setup methods then return early,
        // leaving that part of the layout as inflated.
        oldClass = intent.getSerializableExtra(EXTRA_OLD_CLASS) as ClassHeader?
        oldClassPrice = intent.getDoubleExtra(EXTRA_OLD_CLASS_PRICE, 0.0)
        oldTotalWeeklyPayment = intent.getDoubleExtra(EXTRA_OLD_TOTAL_WEEKLY_PAYMENT, 0.0)
        oldClassPaymentStartDate = intent.getStringExtra(EXTRA_OLD_CLASS_PAYMENT_START_DATE) ?: ""

        newClass = intent.getSerializableExtra(EXTRA_NEW_CLASS) as ClassHeader?
        newClassPrice = intent.getSerializableExtra(EXTRA_NEW_CLASS_PRICE) as ClassPrice?
        newTotalWeeklyPayment = intent.getDoubleExtra(EXTRA_NEW_TOTAL_WEEKLY_PAYMENT, 0.0)
        newClassPaymentStartDate = intent.getStringExtra(EXTRA_NEW_CLASS_PAYMENT_START_DATE) ?: ""

        // Setup views

        setupOldClassDetails()
        setupNewClassDetails()

        // Setup listeners

        val bookButton = findViewById<RoundThemeButton>(R.id.bookButton)
        bookButton.setOnClickListener { bookButtonClicked(it) }
    }

    fun setupOldClassDetails() {
        // Nothing on the old side is filled when oldClass is null, not even the price labels.
        val theOldClass = oldClass ?: return

        val oldClassPaymentLabel = findViewById<TextView>(R.id.oldClassPaymentLabel)
        // Locale.UK keeps a dot as the decimal separator, so 12.5 shows as "$12.50" on any device
        // locale.
        oldClassPaymentLabel.text = String.format(Locale.UK, "\$%.2f", oldClassPrice)

        val oldTotalWeeklyPaymentLabel = findViewById<TextView>(R.id.oldTotalWeeklyPaymentLabel)
        oldTotalWeeklyPaymentLabel.text = String.format(Locale.UK, "\$%.2f", oldTotalWeeklyPayment)

        val oldStartDateLabel = findViewById<TextView>(R.id.oldStartDateLabel)
        oldStartDateLabel.text = oldClassPaymentStartDate

        val oldClassTable = findViewById<LinearLayout>(R.id.oldClassTable)
        setupTable(theOldClass, oldClassTable)
    }

    fun setupNewClassDetails() {
        // The profile is read before the newClass check, and a missing profile also leaves every
        // new-class label unset.
        val profileData = ApiUtils.getUserJsonData(this)
        val theNewClass = newClass ?: return

        if (profileData == null) {
            return
        }

        val isStaff = UserUtils.isStaff(profileData)

        // Staff see the new class price and new weekly total, and everyone else sees the old class
        // price and old weekly total in the new-class labels.
        if (isStaff) {
            val newClassPaymentLabel = findViewById<TextView>(R.id.newClassPaymentLabel)
            // A null newClassPrice shows "$0.00".
            newClassPaymentLabel.text = String.format(Locale.UK, "\$%.2f", newClassPrice?.price ?: 0.0);

            val newTotalWeeklyPaymentLabel = findViewById<TextView>(R.id.newTotalWeeklyPaymentLabel)
            newTotalWeeklyPaymentLabel.text = String.format(Locale.UK, "\$%.2f", newTotalWeeklyPayment)
        } else {
            val newClassPaymentLabel = findViewById<TextView>(R.id.newClassPaymentLabel)
            newClassPaymentLabel.text = String.format(Locale.UK, "\$%.2f", oldClassPrice);

            val newTotalWeeklyPaymentLabel = findViewById<TextView>(R.id.newTotalWeeklyPaymentLabel)
            newTotalWeeklyPaymentLabel.text = String.format(Locale.UK, "\$%.2f", oldTotalWeeklyPayment)
        }

        val newStartDateLabel = findViewById<TextView>(R.id.newStartDateLabel)
        newStartDateLabel.text = newClassPaymentStartDate

        val newClassTable = findViewById<LinearLayout>(R.id.newClassTable)
        setupTable(theNewClass, newClassTable)
    }

    fun setupTable(classHeader: ClassHeader?, tableView: LinearLayout) {
        if (classHeader == null) {
            return
        }

        // Labels are looked up inside the given table, so the old and new tables can share the
        // same child view ids.
        val centreLabel = tableView.findViewById<TextView>(R.id.centreLabel)
        centreLabel.text = classHeader.centreName ?: ""

        val programLabel = tableView.findViewById<TextView>(R.id.programLabel)
        programLabel.text = classHeader.programName ?: ""

        val levelLabel = tableView.findViewById<TextView>(R.id.levelLabel)
        levelLabel.text = classHeader.levelName ?: ""

        val timeLabel = tableView.findViewById<TextView>(R.id.timeLabel)
        // Start and end times are joined with " - " exactly as they come from the header.
        timeLabel.text = "${classHeader.startTime} - ${classHeader.endTime}"

        val dayLabel = tableView.findViewById<TextView>(R.id.dayLabel)
        dayLabel.text = classHeader.dayName
    }

    fun goToSchedule() {
        // Called only after a change has been confirmed, to build the final success message.
        val profileId = ApiUtils.getProfileId(this)
        
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        
        CustomerScheduleAPI.fetchClassInstances(this, profileId) { newClassInstances, _, _, errorMessage  ->
            runOnUiThread {
                // The progress dialog helper may return null, so it is cancelled only when one was
                // shown.
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                // Any non-empty error message stops here, before the success dialog.
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                    return@runOnUiThread
                }

                // Picks the first instance for the new class header and this student. With no
                // newClass the id to match is -1.
                val newClassInstance = newClassInstances.firstOrNull { classInstance ->
                    classInstance.classHeaderId == (newClass?.id ?: -1) && classInstance.studentId == studentId
                }

                val newClassInstanceDate = if (newClassInstance !=null) {
                    val currentFormat = "dd-MM-yyyy"
                    val newFormat = "yyyy-MM-dd"

                    // Reformats the instance date between the yyyy-MM-dd and dd-MM-yyyy patterns
                    // for display.
                    val convertedDate = DateUtils.convertDateString(newClassInstance.dateString, newFormat, currentFormat)

                    "See you on ${convertedDate}"
                } else {
                    ""
                }

                // With no matching instance the message is empty but the success title still
                // shows. Pressing the button opens the schedule with the end-booking flag set.
                showSafely(DialogUtils.makeAlertDialog(this, newClassInstanceDate, "Your class has been changed!") { _, _ ->
                    val intent = Intent(this, MyScheduleActivity::class.java)
                    intent.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, true)
                    startActivity(intent)
                }, this)
            }
        }
    }

    /**
     * Squad classes need a choice of child squad classes before the change can be posted, so this
     * fetches them first.
     */
    fun handleSquadClass(newClass: ClassHeader, classPrice: ClassPrice) {
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        ClassConfirmationAPI.fetchChildSquadClasses(this, newClass) { _, childSquadClassList, parentSquadClass, exception, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                // A server error message takes priority over the checks below.
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                    return@runOnUiThread
                }

                // The selection dialog is shown only when there is no exception and both the
                // parent and the child list came back.
                if (exception == null && parentSquadClass != null && childSquadClassList != null) {
                    // For example, a parent with totalClasses 3 and only 2 children returned
                    // counts as an incomplete set-up and is not offered.
                    if (parentSquadClass.totalClasses > childSquadClassList.size)  {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.set_up_incomplete), this)
                        return@runOnUiThread
                    }

                    // The dialog is given this activity along with the child list and parent, so
                    // it can reach the activity.
                    val selectSquadClassDialog = SelectSquadClassDialog(this@ChangeClassConfirmationActivity)
                    selectSquadClassDialog.setChangeClassConfirmationActivity(this)
                    selectSquadClassDialog.setChildSquadClassList(childSquadClassList)
                    selectSquadClassDialog.setParentSquadClass(parentSquadClass)
                    showSafely(selectSquadClassDialog, this)

                    return@runOnUiThread
                }

                // Reached when an exception occurred or the parent or child list was null.
                showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            }
        }
    }

    /**
     * Uses the same checks and request as bookButtonClicked, but also sends the given squad class
     * list.
     */
    fun confirmClassChangeWithSquadClases(squadClassList: ArrayList<SquadClass>) {
        val oldClass = this.oldClass
        val newClass = this.newClass
        val classPrice = this.newClassPrice

        if (oldClass == null || newClass == null || classPrice == null) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        } else if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val id = classPrice.id
        val centreId = classPrice.centreId
        val activityId = classPrice.activityId
        val programId = classPrice.programId
        val classHeaderId = classPrice.classHeaderId
        val name = classPrice.name ?: ""
        val description = classPrice.description ?: ""
        val price = classPrice.price
        val term = classPrice.term ?: ""
        val type = classPrice.type ?: ""
        val duration = classPrice.duration
        val gstIncluded = classPrice.isGstIncluded

        // Zero or negative ids stop the request before anything is sent. programId is not checked.
        if (id < 1 || centreId < 1 || activityId < 1 || classHeaderId < 1) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        }

        val bookButton = findViewById<RoundThemeButton>(R.id.bookButton)
        // Disabling the button while the request runs prevents a second submission, and the
        // callback turns it back on whatever the result.
        bookButton.isEnabled = false

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        ChangeClassConfirmationAPI.confirmClassChanged(this,
            id, centreId, activityId, programId, classHeaderId, name, description, price,
            term, type, duration, gstIncluded, newClassPaymentStartDate, squadClassList,
        ) { exception, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                bookButton.isEnabled = true

                // A message equal to "success" in any letter case, such as "Success", counts as no
                // error.
                if (errorMessage.isNotEmpty() && errorMessage.lowercase() != "success") {
                    showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                    return@runOnUiThread
                }

                // An exception is checked only after the message, so a server message is shown in
                // place of the generic alert.
                if (exception != null) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    return@runOnUiThread
                }

                // Only a call with no error message and no exception reaches the schedule lookup.
                goToSchedule()
            }
        }
    }

    /**
     * Entry point from the book button, and the click view is not used.
     */
    fun bookButtonClicked(v: View) {
        val oldClass = this.oldClass
        val newClass = this.newClass
        val classPrice = this.newClassPrice

        if (oldClass == null || newClass == null || classPrice == null) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        } else if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // Lowercasing lets "Squad" or "SQUAD" take the squad path too.
        val type = newClass.classType.lowercase()

        // Squad classes return here, and their change is posted later through
        // confirmClassChangeWithSquadClases.
        if (type == "squad") {
            handleSquadClass(newClass, classPrice)
            return
        }

        // These fields are taken from the new class price, not from the new class header.
        val id = classPrice.id
        val centreId = classPrice.centreId
        val activityId = classPrice.activityId
        val programId = classPrice.programId
        val classHeaderId = classPrice.classHeaderId
        val name = classPrice.name ?: ""
        val description = classPrice.description ?: ""
        val price = classPrice.price
        val term = classPrice.term ?: ""
        val classType = classPrice.type ?: ""
        val duration = classPrice.duration
        val gstIncluded = classPrice.isGstIncluded

        // Same id checks as the squad path, so both paths reject the same bad price data.
        if (id < 1 || centreId < 1 || activityId < 1 || classHeaderId < 1) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        }

        val bookButton = findViewById<RoundThemeButton>(R.id.bookButton)
        bookButton.isEnabled = false

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // No squad class list is passed, unlike the squad path.
        ChangeClassConfirmationAPI.confirmClassChanged(this,
            id, centreId, activityId, programId, classHeaderId, name, description, price,
            term, classType, duration, gstIncluded, newClassPaymentStartDate
        ) { exception, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    cancelSafely(progressDialog)
                }

                bookButton.isEnabled = true

                // Same result handling as the squad path: a non-success message, then an
                // exception, block the move to the schedule.
                if (errorMessage.isNotEmpty() && errorMessage.lowercase() != "success") {
                    showSafely(DialogUtils.makeAlertDialog(this, errorMessage), this)
                    return@runOnUiThread
                }

                if (exception != null) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    return@runOnUiThread
                }

                goToSchedule()
            }
        }
    }
}
