/*
 * Shows the customer's name and two lists, direct debit and upfront payment summaries. Each list
 * sits in a WrapContentListView with its own placeholder text. onCreate starts loadData and then
 * attaches the adapters to the activity's two lists. When the fetch succeeds, the lists are
 * refilled in place, the adapters are refreshed, and either the list or its placeholder is shown
 * depending on whether it is empty.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.PaymentSummaryAPI
import com.privotra.activeworld_dev.models.PaymentSummary
import com.privotra.activeworld_dev.models.UpfrontPaymentSummary
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class PaymentSummaryActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    /**
     * The adapter holds this list instance, so it is refilled in place and never replaced.
     */
    val directDebitPaymentSummaries = ArrayList<PaymentSummary>()
    lateinit var directDebitPaymentSummaryAdapter: DirectDebitPaymentSummaryAdapter

    val upfrontPaymentSummaries = ArrayList<UpfrontPaymentSummary>()
    lateinit var upfrontPaymentSummaryAdapter: UpfrontPaymentSummaryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_summary)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.payment_summary)
        ViewUtils.setStatusBarColor(this)

        // The fetch callback calls notifyDataSetChanged on both lateinit adapters, so they must be
        // assigned before that callback runs. Here they are assigned after the fetch is started.
        loadData()

        directDebitPaymentSummaryAdapter = DirectDebitPaymentSummaryAdapter(this, directDebitPaymentSummaries)
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).adapter = directDebitPaymentSummaryAdapter
        // Removes the row dividers from both lists.
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).divider = null
        findViewById<WrapContentListView>(R.id.directDebitSummaryListView).dividerHeight = 0

        upfrontPaymentSummaryAdapter = UpfrontPaymentSummaryAdapter(this, upfrontPaymentSummaries)
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).adapter = upfrontPaymentSummaryAdapter
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).divider = null
        findViewById<WrapContentListView>(R.id.upfrontSummaryListView).dividerHeight = 0
    }

    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, false )

        PaymentSummaryAPI.fetchPaymentSummaries(
            this) {
                customerName, directDebitPaymentSummaries, upfrontPaymentSummaries, e, phpError ->
            runOnUiThread {
                //Hide errors if successful
                val errorOccurred = if (phpError.isNotEmpty())
                    true
                else
                    e != null || directDebitPaymentSummaries == null || upfrontPaymentSummaries == null

                // The progress dialog is dismissed on both paths; on success it is dismissed only
                // after every view has been updated.
                if (errorOccurred){
                    if (progressDialog != null)
                        cancelSafely(progressDialog)

                    // The server's message is shown when present; otherwise the generic error
                    // string is used.
                    val alertDialog =
                        if (phpError.isNotEmpty()){
                            DialogUtils.makeAlertDialog(this, phpError)
                        }
                        else{
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        }

                    showSafely(alertDialog, this)
                }
                else{
                    // The customer name is written only on success, so after an error the label
                    // keeps its layout text.
                    findViewById<TextView>(R.id.customerNameLabel).text = customerName

                    this.directDebitPaymentSummaries.clear()
                    this.directDebitPaymentSummaries.addAll(directDebitPaymentSummaries!!)
                    this.directDebitPaymentSummaryAdapter.notifyDataSetChanged()
                    // Each list and its placeholder always get opposite setHidden values. For
                    // example, zero direct debit rows gives the list true and its placeholder
                    // false.
                    findViewById<WrapContentListView>(R.id.directDebitSummaryListView).setHidden(
                        directDebitPaymentSummaries.isEmpty())
                    findViewById<TextView>(R.id.directDebitSummaryPlaceholder).setHidden(
                        !directDebitPaymentSummaries.isEmpty())

                    // Handled the same way as the direct debit list above, using the upfront
                    // list's own emptiness.
                    this.upfrontPaymentSummaries.clear()
                    this.upfrontPaymentSummaries.addAll(upfrontPaymentSummaries!!)
                    this.upfrontPaymentSummaryAdapter.notifyDataSetChanged()
                    findViewById<WrapContentListView>(R.id.upfrontSummaryListView).setHidden(
                        upfrontPaymentSummaries.isEmpty())
                    findViewById<TextView>(R.id.upfrontSummaryPlaceholder).setHidden(
                        !upfrontPaymentSummaries.isEmpty())

                    // Dismissed only after both lists and the customer name have been updated.
                    if (progressDialog != null)
                        cancelSafely(progressDialog)
                }
            }
        }
    }

    override fun onItemClick(adapter: AdapterView<*>?, v: View?, pos: Int, l: Long) {
    }
}
