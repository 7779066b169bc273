/*
 * Shows a customer's direct debit summary in three list views: weekly, one-off and annual.
 * onCreate builds the view model first, because all three adapters are constructed around its
 * summary lists, then attaches the adapters and starts loadData. loadData fetches the summary over
 * the network and, on the UI thread, hands the results to the view model, fills the customer name
 * and weekly amount labels and asks every adapter to redraw.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.AnnuallyDebitSummaryItemAdapter
import com.privotra.activeworld_dev.adapters.DebitSummaryAdapter
import com.privotra.activeworld_dev.api.DirectDebitSummaryAPI
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.BookingSummaryViewModel
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class DirectDebitSummaryActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate before the adapters; reading any of these lateinit fields before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BookingSummaryViewModel
    lateinit var weeklyAdapter: DebitSummaryAdapter
    lateinit var oneOffAdapter: DebitSummaryAdapter
    lateinit var annuallyAdapter: AnnuallyDebitSummaryItemAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_direct_debit_summary)
        ViewUtils.applyEdgeToEdgeInsets(this)

        ActionBarUtils.setupActionBar(this, R.string.direct_debit_summary)

        viewModel = BookingSummaryViewModel(this)

        // Each adapter is given the view model and one of its list references, so the redraw in
        // loadData shows whatever those same lists hold after viewModel.loadData.
        weeklyAdapter = DebitSummaryAdapter(this, viewModel, viewModel.weeklyStudentDebitSummaries)
        oneOffAdapter = DebitSummaryAdapter(this, viewModel, viewModel.oneOffStudentDebitSummaries)
        annuallyAdapter = AnnuallyDebitSummaryItemAdapter(this, viewModel, viewModel.annuallyStudentDebitSummaries)

        val weeklyListView = findViewById<WrapContentListView>(R.id.weeklyListView)
        weeklyListView.adapter = weeklyAdapter

        val oneOffListView = findViewById<WrapContentListView>(R.id.oneOffListView)
        oneOffListView.adapter = oneOffAdapter

        val annuallyListView = findViewById<WrapContentListView>(R.id.annuallyListView)
        annuallyListView.adapter = annuallyAdapter

        loadData()
    }


    fun loadData(){

        // Without a network the method returns before any progress dialog is shown or request is
        // made; the true argument is passed through to NetworkUtils.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressView = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        // The callback may run off the main thread, so every view and dialog change below is
        // posted with runOnUiThread.
        DirectDebitSummaryAPI.fetchDirectDebitSummary(this) { customerName, customerSummaries, studentSummaries, exception, errorText ->

            this@DirectDebitSummaryActivity.runOnUiThread {
                // The progress dialog is dismissed in every outcome before any result or alert
                // appears; it is checked because showProgressDialogSafely can return null.
                if (progressView != null) {
                    progressView.cancelSafely()
                }
                // A non-empty errorText is shown as it is. The exception and the two summary lists
                // are checked only when errorText is empty, and any failure among them gives the
                // generic error alert instead.
                if (errorText.isEmpty()) {
                    if (exception != null || customerSummaries == null || studentSummaries == null) {
                        val alertText = resources.getString(R.string.alert_error_occurred)
                        DialogUtils.makeAlertDialog(this, alertText).showSafely(this)
                        return@runOnUiThread
                    }

                    // The view model is loaded before the weekly amount text is read and before
                    // the adapters are notified, since both read from it.
                    viewModel.loadData(customerSummaries, studentSummaries)

                    findViewById<TextView>(R.id.customerNameLabel).text = customerName
                    findViewById<TextView>(R.id.weeklyDebitPriceLabel).text = viewModel.getDebitClassWeeklyAmountText()

                    weeklyAdapter.notifyDataSetChanged()
                    oneOffAdapter.notifyDataSetChanged()
                    annuallyAdapter.notifyDataSetChanged()

                } else {

                    DialogUtils.makeAlertDialog(this, errorText).showSafely(this)
                }

            }
        }
    }

}
