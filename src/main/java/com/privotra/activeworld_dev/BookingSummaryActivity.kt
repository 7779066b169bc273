/*
 * Shows a booking summary screen built from one fetch of summary data. onCreate creates a
 * BookingSummaryViewModel and seven list adapters, each given the view model and one of its lists,
 * then starts loadData. The fetch callback runs on the UI thread: it closes the progress dialog
 * and stops with an alert on an error message or missing required data. Otherwise it refills those
 * same view-model lists in place, writes the name and amount labels, hides empty or zero-value
 * sections, and notifies every adapter.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.DebitEnrolmentFeeSummaryAdapter
import com.privotra.activeworld_dev.adapters.DebitSummaryAdapter
import com.privotra.activeworld_dev.adapters.JoiningFeeSummaryAdapter
import com.privotra.activeworld_dev.adapters.MembershipSummaryAdapter
import com.privotra.activeworld_dev.adapters.UpfrontSummaryAdapter
import com.privotra.activeworld_dev.api.BookingSummaryAPI
import com.privotra.activeworld_dev.models.UpfrontSummaryInterface
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R
import java.util.Locale

class BookingSummaryActivity : AppCompatActivity() {
    /**
     * Owns the lists the adapters display; it must be assigned before any adapter is built,
     * because each adapter receives it.
     */
    lateinit var viewModel: BookingSummaryViewModel

    /**
     * Each adapter is created once in onCreate and notified after every successful load, so
     * loadData must not run before onCreate has assigned all seven.
     */
    lateinit var ddClassSummaryAdapter: DebitSummaryAdapter
    lateinit var ddClassStudentEnrolmentFeeAdapter: DebitEnrolmentFeeSummaryAdapter
    lateinit var ufClassSummaryAdapter: UpfrontSummaryAdapter
    lateinit var ufClassStudentEnrolmentFeeAdapter: UpfrontSummaryAdapter
    lateinit var ddMembershipSummaryAdapter: MembershipSummaryAdapter
    lateinit var ufMembershipSummaryAdapter: MembershipSummaryAdapter
    lateinit var joiningFeeSummaryAdapter: JoiningFeeSummaryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_booking_summary)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this,R.string.booking_summary)

        // Created before the adapters because each adapter constructor takes the view model and
        // one of its lists.
        viewModel = BookingSummaryViewModel(this)

        ddClassSummaryAdapter = DebitSummaryAdapter(this,viewModel,viewModel.ddClassSummaries)
        // A single local variable is reused to look up each of the seven list views in turn.
        var listView = findViewById<WrapContentListView>(R.id.ddClassSummaryListView)
        listView.setAdapter(ddClassSummaryAdapter)

        ddClassStudentEnrolmentFeeAdapter = DebitEnrolmentFeeSummaryAdapter(this,viewModel,viewModel.ddClassStudentEnrolmentFees)
        listView = findViewById(R.id.ddClassStudentEnrolmentFeeListView)
        listView.setAdapter(ddClassStudentEnrolmentFeeAdapter)

        // The cast lets the upfront class list and the upfront enrolment fee list below both be
        // shown by UpfrontSummaryAdapter.
        ufClassSummaryAdapter = UpfrontSummaryAdapter(this,viewModel,viewModel.ufClassSummaries as ArrayList<UpfrontSummaryInterface>)
        listView = findViewById(R.id.ufClassSummaryListView)
        listView.setAdapter(ufClassSummaryAdapter)

        ufClassStudentEnrolmentFeeAdapter = UpfrontSummaryAdapter(this,viewModel,viewModel.ufClassStudentEnrolmentFees as ArrayList<UpfrontSummaryInterface>)
        listView = findViewById(R.id.ufClassStudentEnrolmentFeeListView)
        listView.setAdapter(ufClassStudentEnrolmentFeeAdapter)

        ddMembershipSummaryAdapter = MembershipSummaryAdapter(this,viewModel,viewModel.ddMembershipSummaries)
        listView = findViewById(R.id.ddMembershipSummaryListView)
        listView.setAdapter(ddMembershipSummaryAdapter)

        ufMembershipSummaryAdapter = MembershipSummaryAdapter(this,viewModel,viewModel.ufMembershipSummaries)
        listView = findViewById(R.id.ufMembershipSummaryListView)
        listView.setAdapter(ufMembershipSummaryAdapter)

        joiningFeeSummaryAdapter = JoiningFeeSummaryAdapter(this,viewModel,viewModel.joiningFeeSummaries)
        listView = findViewById(R.id.joiningFeeSummaryListView)
        listView.setAdapter(joiningFeeSummaryAdapter)

        // Called last so that every adapter the callback notifies has already been assigned.
        loadData()
        ViewUtils.setStatusBarColor(this)
    }

    fun loadData(){
        // If the check fails, nothing is fetched and no progress dialog appears, so the lists keep
        // whatever they held before, which is empty on first creation.
        if (!NetworkUtils.isNetworkAvailable(this,true)) {
            return
        }

        // The result may be null, which is why it is cancelled with a safe call in the callback.
        val progress = DialogUtils.showProgressDialogSafely(this,"","",true,false)

        // The lambda parameters are bound by position, so their order must match the order in
        // which fetchSummaries passes its values.
        BookingSummaryAPI.fetchSummaries(this) {
            customerName,
            customerPaySummaries,
            unUsedAmount,
            ddClassSummaries,
            ddClassRecurringAmount,
            ddClassNonRecurringAmount,
            ddClassStudentEnrolmentFees,
            ufClassTotalAmount,
            ufClassSummaries,
            ufClassRecurringAmount,
            ufClassNonRecurringAmount,
            ufClassStudentEnrolmentFees,
            ddMembershipWeeklyTotal,
            ddMembershipSummaries,
            ddMembershipJoiningFee,
            ddMembershipTotal,
            ufMembershipTotal,
            ufMembershipSummaries,
            ufMembershipNon,
            ufMembershipTot,
            joiningFeeTotal,
            joiningFeeSummaries,
            error,
            errorMessage ->
            runOnUiThread {

                // Dismissed before any other check so the dialog closes on every outcome,
                // including both early returns below.
                progress?.cancelSafely()

                // A non-empty message takes precedence and is shown as is; the generic error text
                // is used only when this message is empty.
                if(errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this@BookingSummaryActivity,errorMessage).showSafely(this@BookingSummaryActivity)
                    return@runOnUiThread
                }

                // Only these three lists are checked here; once they pass, the compiler treats
                // them as non-null for the addAll calls below.
                if(error != null || ddClassSummaries == null || ufClassSummaries == null || ufClassStudentEnrolmentFees == null) {
                    val errOccured = resources.getString(R.string.alert_error_occurred)
                    DialogUtils.makeAlertDialog(this@BookingSummaryActivity,errOccured).showSafely(this@BookingSummaryActivity)
                    return@runOnUiThread
                }
                // Each list is cleared and refilled rather than replaced, so the list objects
                // handed to the adapters stay the same, and a repeated load replaces the rows
                // instead of appending to them.
                viewModel.customerPaySummaries.clear()
                viewModel.customerPaySummaries.addAll(customerPaySummaries)
                viewModel.ddClassStudentEnrolmentFees.clear()
                // This list is not covered by the check above, so the !! assertion requires the
                // callback to pass a non-null list here.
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

                var lbl = findViewById<TextView>(R.id.customerNameLabel)
                // The leading space matches the other labels, each of which is also written with a
                // leading space.
                lbl.text = " $customerName"
                lbl = findViewById(R.id.ddClassTotalWeeklyLabel)
                // Read only after the view-model lists have been refilled.
                lbl.text = viewModel.getDebitClassWeeklyAmountText()
                lbl = findViewById(R.id.ddClassRecurringAmountLabel)
                // Locale.UK fixes the decimal point and two places whatever the device locale, so
                // 12.5 becomes " $12.50". The zero checks below compare against exactly this
                // format.
                lbl.text = " $" + String.format(Locale.UK,"%.2f", ddClassRecurringAmount)
                lbl = findViewById(R.id.ddClassNonRecurringAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ddClassNonRecurringAmount)
                lbl = findViewById(R.id.ufClassTotalAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ufClassTotalAmount)
                lbl = findViewById(R.id.ufClassRecurringAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ufClassRecurringAmount)
                lbl = findViewById(R.id.ufClassNonRecurringAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ufClassNonRecurringAmount)
                lbl = findViewById(R.id.ddMembershipWeeklyTotalLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ddMembershipWeeklyTotal)
                lbl = findViewById(R.id.ufMembershipTotalAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",ufMembershipTotal)
                lbl = findViewById(R.id.joiningFeeTotalAmountLabel)
                lbl.text = " $" + String.format(Locale.UK,"%.2f",joiningFeeTotal)

                // The enrolment fee list view is hidden when it has no rows.
                if(viewModel.ddClassStudentEnrolmentFees.isEmpty()) {
                    val listView = findViewById<WrapContentListView>(R.id.ddClassStudentEnrolmentFeeListView)
                    listView.visibility = View.GONE
                }
                // The label text just written is read back, and trim removes the leading space so
                // that " $0.00" matches. For example, 0.004 formats as " $0.00" and hides the row,
                // while 0.25 gives " $0.25" and keeps it.
                var txt = findViewById<TextView>(R.id.ddClassRecurringAmountLabel).text
                if(txt.trim() == "$0.00") {
                    val layout = findViewById<LinearLayout>(R.id.ddClassRecurringAmountLayout)
                    layout.visibility = View.GONE
                }
                txt = findViewById<TextView>(R.id.ddClassNonRecurringAmountLabel).text
                if(txt.trim() == "$0.00") {
                    val layout = findViewById<LinearLayout>(R.id.ddClassNonRecurringAmountLayout)
                    layout.visibility = View.GONE
                }
                // The enrolment fee caption is hidden only when all three hold: there are no
                // enrolment fees, and both the recurring and the non-recurring amounts show $0.00.
                if(viewModel.ddClassStudentEnrolmentFees.isEmpty()) {
                    txt = findViewById<TextView>(R.id.ddClassRecurringAmountLabel).text
                    if (txt.trim() == "$0.00") {
                        txt = findViewById<TextView>(R.id.ddClassNonRecurringAmountLabel).text
                        if (txt.trim() == "$0.00") {
                            lbl = findViewById(R.id.ddClassStudentEnrolmentFeeLabel)
                            lbl.visibility = View.GONE
                        }
                    }
                }


                // The adapters are notified only after their lists have been refilled, so each
                // list view re-reads the new contents.
                ddClassSummaryAdapter.notifyDataSetChanged()
                ddClassStudentEnrolmentFeeAdapter.notifyDataSetChanged()
                ufClassSummaryAdapter.notifyDataSetChanged()
                ufClassStudentEnrolmentFeeAdapter.notifyDataSetChanged()
                ddMembershipSummaryAdapter.notifyDataSetChanged()
                ufMembershipSummaryAdapter.notifyDataSetChanged()
                joiningFeeSummaryAdapter.notifyDataSetChanged()

                // Each section layout is passed to setHidden with whether its list is empty.
                // Because this comes after the refill, a section left hidden by an earlier load
                // can be shown again when its list gains rows.
                var layout = findViewById<LinearLayout>(R.id.ddClassSummaryLayout)
                layout.setHidden(viewModel.ddClassSummaries.isEmpty())
                layout = findViewById(R.id.ddClassStudentEnrolmentFeeLayout)
                layout.setHidden(viewModel.ddClassStudentEnrolmentFees.isEmpty())
                layout = findViewById(R.id.ufClassSummaryLayout)
                layout.setHidden(viewModel.ufClassSummaries.isEmpty())
                layout = findViewById(R.id.ufClassStudentEnrolmentFeeLayout)
                layout.setHidden(viewModel.ufClassStudentEnrolmentFees.isEmpty())
                layout = findViewById(R.id.ddMembershipSummaryLayout)
                layout.setHidden(viewModel.ddMembershipSummaries.isEmpty())
                layout = findViewById(R.id.ufMembershipSummaryLayout)
                layout.setHidden(viewModel.ufMembershipSummaries.isEmpty())
                layout = findViewById(R.id.joiningFeeSummaryLayout)
                layout.setHidden(viewModel.joiningFeeSummaries.isEmpty())
            }
        }
    }
}
