/*
 * Shows a customer's direct debit summary. onCreate binds three list views to adapters that share
 * one BookingSummaryViewModel, then calls loadData. loadData fetches the summary and, on the UI
 * thread, loads it into the view model and refreshes the adapters. The adapters must exist before
 * loadData runs, because its callback calls notifyDataSetChanged on them.
 */
package com.privotra.primelane

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.api.DirectDebitSummaryAPI
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.viewmodels.BookingSummaryViewModel
import com.privotra.primelane.views.AnnuallyDebitSummaryItemAdapter
import com.privotra.primelane.views.DebitSummaryAdapter

class DirectDebitSummaryActivity : AppCompatActivity() {
    lateinit var viewModel: BookingSummaryViewModel
    lateinit var weeklyAdapter : DebitSummaryAdapter
    lateinit var oneOffAdapter : DebitSummaryAdapter
    lateinit var annuallyAdapter : AnnuallyDebitSummaryItemAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_debit_summary)

        ActionBarUtils.setupActionBar(this, R.string.direct_debit_summary)

        viewModel = BookingSummaryViewModel(this)
        // Each adapter gets its list from the view model once, here. A later fetch refreshes the
        // same adapters with notifyDataSetChanged rather than replacing them.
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

    fun loadData() {

        // With no network this returns before any progress dialog is shown or request is made, so
        // nothing is left open to cancel.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        // The result may be null, so the callback checks it before cancelling.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        DirectDebitSummaryAPI.fetchDirectDebitSummary(this) { customerName, customerSummaries, studentSummaries, exception, errorMessage ->
            runOnUiThread {
                if (progressDialog != null)
                    progressDialog.cancelSafely()

                // Branch order matters: a non-empty error message wins even if data also arrived.
                // Success needs no exception and both summaries non-null. Anything else gets the
                // generic error title.
                when {
                    errorMessage.isNotEmpty() -> {
                        DialogUtils.makeAlertDialog(this, errorMessage)
                            .showSafely(this)
                    }
                    exception == null && customerSummaries != null && studentSummaries != null -> {
                        // The view model is loaded first, so the weekly amount text and the
                        // adapters read the new data.
                        viewModel.loadData(customerSummaries, studentSummaries)
                        findViewById<TextView>(R.id.customerNameLabel).text = customerName

                        findViewById<TextView>(R.id.weeklyDebitPriceLabel).text = viewModel.debitClassWeeklyAmountText
                        weeklyAdapter.notifyDataSetChanged()
                        oneOffAdapter.notifyDataSetChanged()

                        annuallyAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        val title = resources.getString(R.string.alert_error_occurred)
                        DialogUtils.makeAlertDialog(this, title)
                            .showSafely(this)
                    }
                }
            }
        }
    }
}
