/*
 * Shows a customer's payment summaries, split into direct debit and upfront lists, filtered by
 * student and an optional start and end date. onCreate builds the screen and calls loadData, which
 * fetches the students, puts an "All" entry first, fills the horizontal student list and then
 * calls loadPaymentSummaries. loadPaymentSummaries reads the selected student and both date
 * fields, fetches both summary lists and copies them into the backing lists that the two adapters
 * hold. Picking a student or pressing search repeats this chain. Every network callback switches
 * back to the UI thread before it touches views or shared lists.
 */
package com.privotra.activeworld_dev

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.api.PaymentSummaryAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.PaymentSummary
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.UpfrontPaymentSummary
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.HorizontalListView
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

import java.util.Calendar
import java.util.Date

class PaymentSummaryActivity2 : AppCompatActivity(), AdapterView.OnItemClickListener {
    /**
     * Index into students, where 0 is the "All" entry that loadData inserts, so the fetched
     * students start at index 1.
     */
    var currentStudentIndex = 0

    var startDatePicker: DatePickerDialog? = null
    var endDatePicker: DatePickerDialog? = null
    lateinit var upfrontPaymentSummaryAdapter: UpfrontPaymentSummaryAdapter
    lateinit var directDebitPaymentSummaryAdapter: DirectDebitPaymentSummaryAdapter
    /**
     * The adapters are built over these two lists, so they must be changed in place and never
     * reassigned, or the adapters would keep showing the old data.
     */
    val directDebitPaymentSummaries = ArrayList<PaymentSummary>()
    val upfrontPaymentSummaries = ArrayList<UpfrontPaymentSummary>()
    val students = ArrayList<Student>()

    var planStartDateString = ""
    var planEndDateString = ""

    /**
     * loadData starts the network request before the adapters are created, but its results are
     * only applied later on the UI thread, after onCreate has set the lateinit adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_summary2)

        ViewUtils.applyEdgeToEdgeInsets(this)

        ViewUtils.setStatusBarColor(this)

        setupActionBar()

        loadData()

        val customerName = findViewById<TextView>(R.id.customerNameLabel)
        // If the extra is missing, the label is set to an empty string.
        customerName.text = intent.getStringExtra(EXTRA_CUSTOMER_NAME) ?: ""

        val startDateField = findViewById<LabelTextField>(R.id.startDateField)
        startDatePicker = setupDateField(
            startDateField
        )

        val endDateField = findViewById<LabelTextField>(R.id.endDateField)
        endDatePicker = setupDateField(
            endDateField

        )

        directDebitPaymentSummaryAdapter = DirectDebitPaymentSummaryAdapter(this, directDebitPaymentSummaries)
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).setAdapter(directDebitPaymentSummaryAdapter)
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).setDivider(null)
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).setDividerHeight(0)

        upfrontPaymentSummaryAdapter = UpfrontPaymentSummaryAdapter(this, upfrontPaymentSummaries)
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).setAdapter(upfrontPaymentSummaryAdapter)
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).setDivider(null)
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).setDividerHeight(0)

        findViewById<RoundThemeButton>(R.id.resetButton).setOnClickListener { view: View? -> this.resetButtonClicked() }
        findViewById<RoundThemeButton>(R.id.searchButton).setOnClickListener { view: View? -> this.searchButtonClicked() }
    }

    /**
     * Returns early without fetching when there is no network, so the list and the summaries keep
     * their current contents.
     */
    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDialog: AWProgressDialog? =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // The callback's students parameter hides the field of the same name, so the field is
        // always reached through this.students.
        StudentListAPI.fetchStudents(this) { students: ArrayList<Student>?, billingDetails: CustomerBillingDetails?, error: Exception?, message: String ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty server message wins over the error check and stops the refresh.
                if (message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, message).showSafely(this)
                    return@runOnUiThread
                }

                if (error != null || students == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                this.students.clear()

                // First entry stands for all students
                val emptyStudent = Student()
                emptyStudent.name = "All"
                this.students.add(emptyStudent)

                this.students.addAll(students)
                this.setupStudentListView()

                // Checks the fetched list, not the field: the field always holds at least the
                // "All" entry, so summaries load only when the server returned one or more
                // students.
                if (students.isNotEmpty()) {
                    this.loadPaymentSummaries()
                }
            }
        }
    }

    /**
     * Dates are sent as the raw field text, so after a reset both are empty strings.
     */
    fun loadPaymentSummaries() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val selectedStudent = students.getOrNull(currentStudentIndex)
        // Falls back to 0 when the index is out of range or the student has no id.
        val selectedStudentId = selectedStudent?.id ?: 0
        val startDate: String = findViewById<LabelTextField>(R.id.startDateField).getText()
        val endDate: String = findViewById<LabelTextField>(R.id.endDateField).getText()

        val progressDialog: AWProgressDialog? =
            DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        PaymentSummaryAPI.fetchPaymentSummariesBasedOnFilter(
            this,
            selectedStudentId,
            startDate,
            endDate
        ) { directDebitPaymentSummaries, upfrontPaymentSummaries, error, message ->

            runOnUiThread {

                // The progress dialog is cancelled on each of the three exit paths: a message, an
                // error or missing lists, and success.
                if (message.isNotEmpty()) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, message).showSafely(this)
                    return@runOnUiThread
                }

                if (error != null || directDebitPaymentSummaries == null || upfrontPaymentSummaries == null) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                    return@runOnUiThread
                }

                this.directDebitPaymentSummaries.clear()
                this.directDebitPaymentSummaries.addAll(directDebitPaymentSummaries)
                this.directDebitPaymentSummaryAdapter.notifyDataSetChanged()
                // Each list and its placeholder get opposite visibility, so an empty result hides
                // the list and shows the placeholder, and a non-empty one does the reverse.
                findViewById<WrapContentListView>(
                    R.id.directDebitSummaryListView
                ).setHidden(
                    directDebitPaymentSummaries.isEmpty()
                )
                findViewById<TextView>(R.id.directDebitSummaryPlaceholder).setHidden(
                    !directDebitPaymentSummaries.isEmpty()
                )

                this.upfrontPaymentSummaries.clear()
                this.upfrontPaymentSummaries.addAll(upfrontPaymentSummaries)
                this.upfrontPaymentSummaryAdapter.notifyDataSetChanged()
                findViewById<WrapContentListView>(R.id.upfrontSummaryListView).setHidden(
                    upfrontPaymentSummaries.isEmpty()
                )
                findViewById<TextView>(R.id.upfrontSummaryPlaceholder).setHidden(
                    !upfrontPaymentSummaries.isEmpty()
                )

                progressDialog?.cancelSafely()
            }
        }
    }


    fun setupActionBar() {
        val currentView = findViewById<LinearLayout>(R.id.topBar)
        val itemText = this.resources.getString(R.string.payment_summary)
        ActionBarUtils.setupActionBarCustomView(this, currentView, itemText)
        findViewById<View>(R.id.actionBarView).background = null
    }

    /**
     * The view's items list is cleared and refilled in place, and the adapter is then told the
     * data changed.
     */
    fun setupStudentListView() {
        findViewById<HorizontalListView>(R.id.studentListView).items.clear()
        findViewById<HorizontalListView>(R.id.studentListView).items.addAll(students)

        findViewById<HorizontalListView>(R.id.studentListView).run { adapter?.notifyDataSetChanged() }

        // Selecting a student refetches the student list through loadData, not just the summaries;
        // currentStudentIndex survives that reload, so the same position stays selected.
        findViewById<HorizontalListView>(R.id.studentListView).onItemSelected = { _, index ->
            if (students.getOrNull(index) != null) {
                currentStudentIndex = index
                this.loadData()
            }
        }
    }


    /**
     * Builds one dialog per field, opened on today's date; a chosen date is written back to the
     * field as text through getDateText.
     */
    fun setupDateField(dateField: LabelTextField, startingMinDate: Long? = null): DatePickerDialog {
        val myCalendar: Calendar = Calendar.getInstance()

        val date: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                dateField.setText(getDateText(year, monthOfYear, dayOfMonth))
            }

        val datePickerDialog = DatePickerDialog(
            this,
            AlertDialog.THEME_HOLO_LIGHT, date, myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)
        )

        // A minimum date is applied only when a value above 1000 ms is passed, and it is set 10000
        // ms (10 seconds) before that value; the calls in onCreate pass none.
        if (startingMinDate != null && startingMinDate > 1000L) {
            datePickerDialog.datePicker.minDate = startingMinDate - 10000L
        }

        // Any earlier listener is cleared before the new one is set, and the same is done on the
        // arrow, so both the text and the arrow open the same dialog.
        dateField

            .editText.setOnClickListener(null)

        dateField

            .editText.setOnClickListener(View.OnClickListener { view: View? ->
                datePickerDialog.showSafely(this)
                // orderDate runs after showSafely, so it is handed a dialog that is already
                // showing.
                ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
            })

        dateField

            .arrowView.setOnClickListener(null)

        dateField

            .arrowView.setOnClickListener(View.OnClickListener { view: View? ->
                datePickerDialog.showSafely(this)
                ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
            })

        return datePickerDialog
    }

    fun getDateText(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val cal = Calendar.getInstance()
        // Calls Calendar.set(year, month, day, hour, minute) with hour and minute 0; the month is
        // 0-based as DatePicker reports it, so 0 means January.
        cal[year, monthOfYear, dayOfMonth, 0] = 0
        val chosenDate: Date = cal.time

        // Uses the same shared formatter that getFilteredDate parses with, so text written here
        // can be parsed back there.
        return DateUtils.ddMmYyyyDateFormatter.format(chosenDate)
    }

    /**
     * Returns null when the text does not parse, for example after the reset button has emptied
     * the field.
     */
    fun getFilteredDate(dateField: LabelTextField): Date? {
        val dateText: String = dateField.getText()

        try {
            return DateUtils.ddMmYyyyDateFormatter.parse(dateText)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Only clears the filters; the lists stay as they are until the next search or student change.
     */
    fun resetButtonClicked() {
        findViewById<LabelTextField>(R.id.startDateField).setText("")
        findViewById<LabelTextField>(R.id.endDateField).setText("")
    }

    fun searchButtonClicked() {
        this.loadPaymentSummaries()
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
    }

    companion object {
        /**
         * Intent extra key read in onCreate for the customer name label.
         */
        val EXTRA_CUSTOMER_NAME: String = "EXTRA_CUSTOMER_NAME"
    }
}
