/*
 * Shows a booking payment summary in sections backed by seven list views and a row of amount
 * labels. onCreate builds one BookingSummaryViewModel, builds each adapter over one of that view
 * model's lists, and then calls loadData. loadData shows a progress dialog and passes a local
 * callback to BookingSummaryAPI.fetchSummaries. On the UI thread, the callback either shows an
 * alert or refills the view model's lists in place, writes the totals, notifies every adapter and
 * hides the sections that have nothing to show. Because the lists are refilled rather than
 * replaced, the adapters keep working over the same instances they were built with.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.api.BookingSummaryAPI
import com.privotra.primelane.models.CustomerPaySummary
import com.privotra.primelane.models.JoiningFeeSummary
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.models.StudentUpfrontSummary
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.views.DebitEnrolmentFeeSummaryAdapter
import com.privotra.primelane.views.DebitSummaryAdapter
import com.privotra.primelane.views.JoiningFeeSummaryAdapter
import com.privotra.primelane.views.MembershipSummaryAdapter
import com.privotra.primelane.views.UpfrontSummaryAdapter

class BookingSummaryActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any adapter is built; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BookingSummaryViewModel

    /**
     * Each adapter below is assigned in onCreate and later notified from the loadData callback, so
     * none may be read before onCreate has run.
     */
    lateinit var ddClassSummaryAdapter: DebitSummaryAdapter
    lateinit var ddClassStudentEnrolmentFeeAdapter: DebitEnrolmentFeeSummaryAdapter

    lateinit var ufClassSummaryAdapter: UpfrontSummaryAdapter
    /**
     * Built with the same adapter type as ufClassSummaryAdapter, but over
     * viewModel.ufClassStudentEnrolmentFees.
     */
    lateinit var ufClassStudentEnrolmentFeeAdapter: UpfrontSummaryAdapter

    lateinit var ddMembershipSummaryAdapter: MembershipSummaryAdapter
    lateinit var ufMembershipSummaryAdapter: MembershipSummaryAdapter

    lateinit var joiningFeeSummaryAdapter: JoiningFeeSummaryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_booking_summary)
        ActionBarUtils.setupActionBar(this, R.string.booking_summary)

        // Must exist first, because every adapter constructor receives the view model and one of
        // its lists.
        viewModel = BookingSummaryViewModel(this)

        ddClassSummaryAdapter = DebitSummaryAdapter(this, viewModel, viewModel.ddClassSummaries)
        findViewById<WrapContentListView>(R.id.ddClassSummaryListView).adapter = ddClassSummaryAdapter

        ddClassStudentEnrolmentFeeAdapter = DebitEnrolmentFeeSummaryAdapter(this, viewModel, viewModel.ddClassStudentEnrolmentFees)
        findViewById<WrapContentListView>(R.id.ddClassStudentEnrolmentFeeListView).adapter = ddClassStudentEnrolmentFeeAdapter

        ufClassSummaryAdapter = UpfrontSummaryAdapter(this, viewModel, viewModel.ufClassSummaries)
        findViewById<WrapContentListView>(R.id.ufClassSummaryListView).adapter = ufClassSummaryAdapter

        ufClassStudentEnrolmentFeeAdapter = UpfrontSummaryAdapter(this, viewModel, viewModel.ufClassStudentEnrolmentFees)
        findViewById<WrapContentListView>(R.id.ufClassStudentEnrolmentFeeListView).adapter = ufClassStudentEnrolmentFeeAdapter

        ddMembershipSummaryAdapter = MembershipSummaryAdapter(this, viewModel, viewModel.ddMembershipSummaries)
        findViewById<WrapContentListView>(R.id.ddMembershipSummaryListView).adapter = ddMembershipSummaryAdapter

        ufMembershipSummaryAdapter = MembershipSummaryAdapter(this, viewModel, viewModel.ufMembershipSummaries)
        findViewById<WrapContentListView>(R.id.ufMembershipSummaryListView).adapter = ufMembershipSummaryAdapter

        joiningFeeSummaryAdapter = JoiningFeeSummaryAdapter(this, viewModel, viewModel.joiningFeeSummaries)
        findViewById<WrapContentListView>(R.id.joiningFeeSummaryListView).adapter = joiningFeeSummaryAdapter

        // Called only after all seven adapters are assigned, since the callback calls
        // notifyDataSetChanged on each lateinit adapter.
        loadData()
        ViewUtils.setStatusBarColor(this)
    }

    fun loadData() {
        // With no network the method returns before any dialog is shown or any request is made, so
        // every list stays empty and every label keeps its layout text.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        // The result may be null, which is why the callback cancels it with a safe call; the
        // closure captures it so the same dialog is closed on every outcome.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // A local function so it can capture progressDialog; its parameter list has to match what
        // fetchSummaries expects when it is passed as ::callback.
        fun callback(
            customerName: String,
            customerPaySummaries: ArrayList<CustomerPaySummary>,
            ddClassWeeklyAmount: Double,
            ddClassSummaries: ArrayList<StudentDirectDebitSummary>?,
            ddClassRecurringAmount: Double,
            ddClassNonRecurringAmount: Double,
            ddClassStudentEnrolmentFees: ArrayList<StudentEnrolmentFee>?,
            ufClassTotalAmount: Double,
            ufClassSummaries: ArrayList<StudentUpfrontSummary>?,
            ufClassRecurringAmount: Double,
            ufClassNonRecurringAmount: Double,
            ufClassStudentEnrolmentFees: ArrayList<StudentEnrolmentFee>?,
            ddMembershipWeeklyTotal: Double,
            ddMembershipSummaries: ArrayList<MembershipSummary>,
            ddMembershipRecurringAmount: Double,
            ddMembershipNonRecurringAmount: Double,
            ufMembershipTotalAmount: Double,
            ufMembershipSummaries: ArrayList<MembershipSummary>,
            ufMembershipRecurringAmount: Double,
            ufMembershipNonRecurringAmount: Double,
            joiningFeeTotalAmount: Double,
            joiningFeeSummaries: ArrayList<JoiningFeeSummary>,
            e: Exception?,
            errorMessage: String
        ) {
            // Views may only be touched on the UI thread, and runOnUiThread runs the block at once
            // on that thread or posts it otherwise.
            runOnUiThread {
                // Cancelled before either error check so the dialog never stays up after an error.
                progressDialog?.cancelSafely()
                // A non-empty errorMessage wins over e and is shown as it is. The view model lists
                // are left untouched, so any earlier contents stay on screen.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                // Only these four lists are nullable in the signature. A null for any of them, or
                // any exception, gives the generic alert instead of a partial update.
                if ((e != null) || (ddClassSummaries == null) || (ddClassStudentEnrolmentFees == null) || (ufClassSummaries == null) || (ufClassStudentEnrolmentFees == null)) {
                    DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_occurred)).showSafely(this)
                    return@runOnUiThread
                }
                // Clearing and then calling addAll keeps the list instances the adapters were
                // built over. customerPaySummaries has no adapter on this screen and is only
                // stored.
                viewModel.customerPaySummaries.clear()
                viewModel.customerPaySummaries.addAll(customerPaySummaries)
                viewModel.ddClassStudentEnrolmentFees.clear()
                viewModel.ddClassStudentEnrolmentFees.addAll(ddClassStudentEnrolmentFees!!)
                viewModel.ddClassSummaries.clear()
                viewModel.ddClassSummaries.addAll(ddClassSummaries)
                viewModel.ufClassSummaries.clear()
                viewModel.ufClassSummaries.addAll(ufClassSummaries)
                viewModel.ufClassStudentEnrolmentFees.clear()
                viewModel.ufClassStudentEnrolmentFees.addAll(ufClassStudentEnrolmentFees)
                viewModel.ddMembershipSummaries.clear()
                viewModel.ddMembershipSummaries.addAll(ddMembershipSummaries)
                viewModel.ufMembershipSummaries.clear()
                viewModel.ufMembershipSummaries.addAll(ufMembershipSummaries)
                viewModel.joiningFeeSummaries.clear()
                viewModel.joiningFeeSummaries.addAll(joiningFeeSummaries)

                // customerName
                findViewById<TextView>(R.id.customerNameLabel).text = " $customerName"

                // ddClassWeeklyAmount
                findViewById<TextView>(R.id.ddClassTotalWeeklyLabel).text = viewModel.getDebitClassWeeklyAmountText()

                // ddClassRecurringAmount
                findViewById<TextView>(R.id.ddClassRecurringAmountLabel).text = " ${String.format("$%.2f", ddClassRecurringAmount)}"

                // ddClassNonRecurringAmount
                findViewById<TextView>(R.id.ddClassNonRecurringAmountLabel).text = " ${String.format("$%.2f", ddClassNonRecurringAmount)}"

                // ufClassTotalAmount
                findViewById<TextView>(R.id.ufClassTotalAmountLabel).text = " ${String.format("$%.2f", ufClassTotalAmount)}"

                // ufClassRecurringAmount
                findViewById<TextView>(R.id.ufClassRecurringAmountLabel).text = " ${String.format("$%.2f", ufClassRecurringAmount)}"

                // ufClassNonRecurringAmount
                findViewById<TextView>(R.id.ufClassNonRecurringAmountLabel).text = " ${String.format("$%.2f", ufClassNonRecurringAmount)}"

                // ddMembershipWeeklyTotal
                findViewById<TextView>(R.id.ddMembershipWeeklyTotalLabel).text = " ${String.format("$%.2f", ddMembershipWeeklyTotal)}"

                // ufMembershipTotalAmount
                findViewById<TextView>(R.id.ufMembershipTotalAmountLabel).text = " ${String.format("$%.2f", ufMembershipTotalAmount)}"

                // joiningFeeTotalAmount
                findViewById<TextView>(R.id.joiningFeeTotalAmountLabel).text = " ${String.format("$%.2f", joiningFeeTotalAmount)}"

                if (viewModel.ddClassStudentEnrolmentFees.isEmpty()) {
                    findViewById<WrapContentListView>(R.id.ddClassStudentEnrolmentFeeListView).visibility = View.GONE
                }

                // hide zero amounts
                if (findViewById<TextView>(R.id.ddClassRecurringAmountLabel).text.trim() == "$0.00") {
                    // Each amount label was set to a leading space plus "$" and two decimals, so
                    // 12.5 reads " $12.50". trim drops the space, which lets any amount that
                    // formats as "$0.00" match here, including 0.004.
                    findViewById<LinearLayout>(R.id.ddClassRecurringAmountLayout).visibility = View.GONE
                }
                // Works the same way as the recurring check above but for the non-recurring
                // amount; each row is hidden on its own.
                if (findViewById<TextView>(R.id.ddClassNonRecurringAmountLabel).text.trim() == "$0.00") {
                    findViewById<LinearLayout>(R.id.ddClassNonRecurringAmountLayout).visibility = View.GONE
                }
                // The enrolment fee label hides only when there are no fees and both amounts are
                // zero. For example, a recurring amount of 5.0 with no fees keeps the label.
                if (viewModel.ddClassStudentEnrolmentFees.isEmpty() && (findViewById<TextView>(R.id.ddClassRecurringAmountLabel).text.trim() == "$0.00") && (findViewById<TextView>(R.id.ddClassNonRecurringAmountLabel).text.trim() == "$0.00")) {
                    findViewById<TextView>(R.id.ddClassStudentEnrolmentFeeLabel).visibility = View.GONE
                }

                // update UI
                ddClassSummaryAdapter.notifyDataSetChanged()
                // Notified only after the lists above are refilled, so each list view reads the
                // new counts.
                ddClassStudentEnrolmentFeeAdapter.notifyDataSetChanged()

                // ufClassStudentSummaryList
                // ufClassStudentEnrolmentFeeList
                ufClassSummaryAdapter.notifyDataSetChanged()
                // Both upfront-side adapters are notified together for the same reason: their
                // lists were just refilled.
                ufClassStudentEnrolmentFeeAdapter.notifyDataSetChanged()

                // ddMembershipSummaryList
                // ufMembershipSummaryList
                ddMembershipSummaryAdapter.notifyDataSetChanged()
                // The two membership adapters are refreshed here because their lists were replaced
                // in the view model above.
                ufMembershipSummaryAdapter.notifyDataSetChanged()

                // joiningFeeSummaryList
                // update UI
                joiningFeeSummaryAdapter.notifyDataSetChanged()

                // Each section's visibility follows whether its list is empty after the refill,
                // through the setHidden extension. These calls run after the adapters are
                // notified.
                findViewById<LinearLayout>(R.id.ddClassSummaryLayout).setHidden(viewModel.ddClassSummaries.isEmpty())
                findViewById<LinearLayout>(R.id.ddClassStudentEnrolmentFeeLayout).setHidden(viewModel.ddClassStudentEnrolmentFees.isEmpty())
                findViewById<LinearLayout>(R.id.ufClassSummaryLayout).setHidden(viewModel.ufClassSummaries.isEmpty())
                findViewById<LinearLayout>(R.id.ufClassStudentEnrolmentFeeLayout).setHidden(viewModel.ufClassStudentEnrolmentFees.isEmpty())
                findViewById<LinearLayout>(R.id.ddMembershipSummaryLayout).setHidden(viewModel.ddMembershipSummaries.isEmpty())
                findViewById<LinearLayout>(R.id.ufMembershipSummaryLayout).setHidden(viewModel.ufMembershipSummaries.isEmpty())
                // The joining fee section follows the same rule: it hides only when
                // joiningFeeSummaries came back empty.
                findViewById<LinearLayout>(R.id.joiningFeeSummaryLayout).setHidden(viewModel.joiningFeeSummaries.isEmpty())
            }
        }
        // The results reach this screen only through callback. Everything after the request,
        // including closing the dialog, happens inside it.
        BookingSummaryAPI.fetchSummaries(this, ::callback)
    }
}
