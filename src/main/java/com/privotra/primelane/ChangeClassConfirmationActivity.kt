/*
 * Shows a confirmation screen comparing a student's current class with the class they are moving
 * to, then submits the change. onCreate copies the intent extras into the activity's fields, fills
 * the old and new panels through setupTable, and wires the book button. Pressing book either
 * submits the change directly or, when the new class is a squad, fetches its child classes and
 * opens SelectSquadClassDialog with a reference to this activity.
 * confirmClassChangeWithSquadClases submits the change together with a squad class list. After a
 * successful submit, goToSchedule looks up the student's next session of the new class and offers
 * a dialog that opens MyScheduleActivity.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.api.ChangeClassConfirmationAPI
import com.privotra.primelane.api.ClassConfirmationAPI
import com.privotra.primelane.api.CustomerScheduleAPI
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassPrice
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.RoundThemeButton
import com.privotra.primelane.views.SelectSquadClassDialog

class ChangeClassConfirmationActivity : AppCompatActivity() {

    /**
     * Keys for the extras read in onCreate; a screen launching this activity must put its values
     * under these exact names.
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
     * These defaults hold only until onCreate overwrites them; studentId becomes 0, not -1, when
     * its extra is missing, because getIntExtra is given 0 as its default.
     */
    var studentId = -1
    var oldClass: ClassHeader? = null
    var oldClassPrice = 0.0
    var oldTotalWeeklyPayment = 0.0
    var oldClassPaymentStartDate = ""
    var newClass: ClassHeader? = null
    /**
     * The new price is kept as a whole ClassPrice because all its fields go into the change
     * request, while the old price is only displayed and needs just its amount.
     */
    var newClassPrice: ClassPrice? = null
    var newTotalWeeklyPayment = 0.0
    var newClassPaymentStartDate = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_class_confirmation)

        ActionBarUtils.setupActionBar(this, R.string.change_class_confirmation)

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, 0)
        // The nullable cast yields null when the extra is absent, which the setup and submit
        // methods test for; an extra of another type would throw ClassCastException here.
        oldClass = intent.getSerializableExtra(EXTRA_OLD_CLASS) as ClassHeader?
        oldClassPrice = intent.getDoubleExtra(EXTRA_OLD_CLASS_PRICE, 0.0)
        oldTotalWeeklyPayment = intent.getDoubleExtra(EXTRA_OLD_TOTAL_WEEKLY_PAYMENT, 0.0)
        // A missing start date becomes an empty string, so its label shows blank rather than
        // "null".
        oldClassPaymentStartDate = intent.getStringExtra(EXTRA_OLD_CLASS_PAYMENT_START_DATE) ?: ""

        newClass = intent.getSerializableExtra(EXTRA_NEW_CLASS) as ClassHeader?
        newClassPrice = intent.getSerializableExtra(EXTRA_NEW_CLASS_PRICE) as ClassPrice?
        newTotalWeeklyPayment = intent.getDoubleExtra(EXTRA_NEW_TOTAL_WEEKLY_PAYMENT, 0.0)
        newClassPaymentStartDate = intent.getStringExtra(EXTRA_NEW_CLASS_PAYMENT_START_DATE) ?: ""

        // Both panels read the fields assigned above, so these calls must come after the extras
        // are read.
        setupOldClassDetails()
        setupNewClassDetails()

        findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {
            bookButtonClicked(it)
        }
    }

    /**
     * Fills the current-class panel only when oldClass was passed; otherwise the layout's own text
     * stays. Amounts use "$%.2f", so 25.5 shows as "$25.50" and a missing extra as "$0.00".
     */
    fun setupOldClassDetails() {

        if (null != oldClass) {
            findViewById<TextView>(R.id.oldClassPaymentLabel).text = "$%.2f".format(oldClassPrice)
            findViewById<TextView>(R.id.oldTotalWeeklyPaymentLabel).text = "$%.2f".format(oldTotalWeeklyPayment)
            findViewById<TextView>(R.id.oldStartDateLabel).text = oldClassPaymentStartDate

            val tableLayout = findViewById<LinearLayout>(R.id.oldClassTable)
            setupTable(oldClass, tableLayout)
        }
    }

    /**
     * Nothing is filled unless both newClass and the stored user JSON exist. Staff see the new
     * class's price (0.0 if newClassPrice is null) and new weekly total; other users see the old
     * amounts in the new panel. The start date and class table are filled for everyone.
     */
    fun setupNewClassDetails() {

        val json = ApiUtils.getUserJsonData(this)

        if (null != newClass && null != json) {
            if (UserUtils.isStaff(json)) {
                findViewById<TextView>(R.id.newClassPaymentLabel).text = "$%.2f".format(newClassPrice?.price ?: 0.0)
                findViewById<TextView>(R.id.newTotalWeeklyPaymentLabel).text = "$%.2f".format(newTotalWeeklyPayment)
            } else {
                // Non-staff users are shown their current payment amounts
                findViewById<TextView>(R.id.newClassPaymentLabel).text = "$%.2f".format(oldClassPrice)
                findViewById<TextView>(R.id.newTotalWeeklyPaymentLabel).text = "$%.2f".format(oldTotalWeeklyPayment)
            }

            findViewById<TextView>(R.id.newStartDateLabel).text = newClassPaymentStartDate

            val tableLayout = findViewById<LinearLayout>(R.id.newClassTable)
            setupTable(newClass, tableLayout)
        }
    }

    /**
     * Labels are looked up inside the given table, so the same ids serve both the old and new
     * panels. Null names show as empty text, and the time reads as start and end joined by " - ",
     * each as stored on the header.
     */
    fun setupTable(classHeader: ClassHeader?, tableView: LinearLayout) {

        if (null == classHeader) return

        tableView.findViewById<TextView>(R.id.centreLabel).text = classHeader.centreName ?: ""
        tableView.findViewById<TextView>(R.id.programLabel).text = classHeader.programName ?: ""
        tableView.findViewById<TextView>(R.id.levelLabel).text = classHeader.levelName ?: ""
        tableView.findViewById<TextView>(R.id.timeLabel).text = "${classHeader.startTime} - ${classHeader.endTime}"
        tableView.findViewById<TextView>(R.id.dayLabel).text = classHeader.dayName
    }


    /**
     * Runs only after a change succeeds. Fetches the profile's class instances, then picks the
     * first one whose class header id and student id match the new class and this activity's
     * student.
     */
    fun goToSchedule() {
        val profileId = ApiUtils.getProfileId(this)

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        CustomerScheduleAPI.fetchClassInstances(this, profileId) { classes, oldClasses, error, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    val dialog = DialogUtils.makeAlertDialog(this, errorMessage)
                    dialog.showSafely(this)
                    return@runOnUiThread
                }

                // newClass was checked non-null before any submit; the -1 fallback only satisfies
                // the nullable type.
                val newClassId = newClass?.id ?: -1
                val classInstance = classes.find { it.classHeaderId == newClassId && it.studentId == studentId }

                // A matching instance turns its date from yyyy-MM-dd into dd-MM-yyyy for the
                // message; with no match the message is empty but the title and button still
                // appear.
                val message = if (classInstance != null) {
                    "See you on ${DateUtils.convertDateString(classInstance.dateString, "yyyy-MM-dd", "dd-MM-yyyy")}"
                } else {
                    ""
                }
                val title = "Your class has been changed!"

                // The dialog's button opens MyScheduleActivity with EXTRA_IS_END_BOOKING set to
                // true; this activity is not finished here.
                val dialog = DialogUtils.makeAlertDialog(this, message, title) { _, _ ->

                    val intent = Intent(this, MyScheduleActivity::class.java)
                    intent.putExtra(MyScheduleActivity.EXTRA_IS_END_BOOKING, true)
                    startActivity(intent)
                }

                dialog.showSafely(this)
            }
        }
    }


    /**
     * Checks run in order: a server error message first, then a thrown error or missing parent or
     * child list, then whether the squad is fully set up. Only when all pass is the selection
     * dialog shown.
     */
    fun handleSquadClass(newClass: ClassHeader, classPrice: ClassPrice) {

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        ClassConfirmationAPI.fetchChildSquadClasses(this, newClass) { _, childClasses, parentClass, error, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    val dialog = DialogUtils.makeAlertDialog(this, errorMessage)
                    dialog.showSafely(this)
                    return@runOnUiThread
                }

                // childClasses and parentClass are nullable in the callback, so they are checked
                // here before totalClasses and size are read below.
                if (null != error || null == parentClass || null == childClasses) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // The squad needs all of its child classes before one can be chosen
                if (parentClass.totalClasses > childClasses.size) {
                    DialogUtils.makeAlertDialog(this, R.string.set_up_incomplete).showSafely(this)
                    return@runOnUiThread
                }

                // The dialog receives this activity plus the child and parent squad data; nothing
                // further happens here after it is shown.
                val dialog = SelectSquadClassDialog(this)
                dialog.setChangeClassConfirmationActivity(this)
                dialog.setChildSquadClassList(childClasses)
                dialog.setParentSquadClass(parentClass)
                dialog.showSafely(this)
            }
        }
    }


    /**
     * Repeats bookButtonClicked's validation and request without the squad type check, and also
     * sends squadClassList with the change.
     */
    fun confirmClassChangeWithSquadClases(squadClassList: ArrayList<SquadClass>) {

        if (null == oldClass || null == newClass || null == newClassPrice) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        // Copied to a local after the null check above, so the reads below use one value.
        val classPrice = newClassPrice!!

        val priceId = classPrice.id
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

        // Ids below 1 are rejected before any request is sent. programId is not checked, so a
        // program id of 0 is still submitted.
        if (priceId < 1 || centreId < 1 || activityId < 1 || classHeaderId < 1) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        // The button stays disabled while the request is in flight so it cannot be submitted
        // twice; every callback outcome turns it back on.
        findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = false

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        ChangeClassConfirmationAPI.confirmClassChanged(this, priceId, centreId, activityId,
            programId, classHeaderId, name, description, price, term, type, duration, gstIncluded, newClassPaymentStartDate, squadClassList) { error, errorMessage ->
            runOnUiThread {

                progressDialog?.cancelSafely()
                findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = true

                // A non-empty message counts as failure unless it equals "success" ignoring case:
                // "Success" passes through, while "Class full" is shown as an alert. The message
                // is checked before error, so a server message wins over the generic alert.
                if (errorMessage.isNotEmpty() && errorMessage.lowercase() != "success") {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (null != error) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                goToSchedule()
            }
        }
    }


    /**
     * Entry point for the book button. The same null and network checks as the squad submit run
     * first, and squad classes leave before any price id is validated.
     */
    fun bookButtonClicked(v: View) {

        if (null == oldClass || null == newClass || null == newClassPrice) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val classHeader = newClass!!
        val classPrice = newClassPrice!!

        // The comparison ignores case, so "Squad" and "SQUAD" both take the squad path.
        val classType = classHeader.classType.lowercase()
        if (classType == "squad") {

            handleSquadClass(classHeader, classPrice)
            return
        }

        val priceId = classPrice.id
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

        if (priceId < 1 || centreId < 1 || activityId < 1 || classHeaderId < 1) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = false

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        // This is the same request as in confirmClassChangeWithSquadClases, minus the squad class
        // list; its callback handling matches that method's step for step.
        ChangeClassConfirmationAPI.confirmClassChanged(this, priceId, centreId, activityId,
            programId, classHeaderId, name, description, price, term, type, duration, gstIncluded, newClassPaymentStartDate) { error, errorMessage ->
            runOnUiThread {

                progressDialog?.cancelSafely()
                findViewById<RoundThemeButton>(R.id.bookButton).isEnabled = true

                if (errorMessage.isNotEmpty() && errorMessage.lowercase() != "success") {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (null != error) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                goToSchedule()
            }
        }
    }

}
