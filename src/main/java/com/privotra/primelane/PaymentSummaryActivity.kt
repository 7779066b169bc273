/*
 * Shows a customer's direct-debit and upfront payment summaries in two list views. onCreate sets
 * up the action bar and status bar, starts loadData, then binds each list view to an adapter that
 * wraps one of the activity's own ArrayLists. loadData checks the network, shows a progress dialog
 * and calls PaymentSummaryAPI. Its callback moves to the UI thread, refills each list in place,
 * notifies its adapter and swaps between the list and its placeholder. A non-empty error message
 * or a missing result ends in an alert instead.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.PaymentSummaryAPI
import com.privotra.primelane.models.PaymentSummary
import com.privotra.primelane.models.UpfrontPaymentSummary
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import kotlinx.android.synthetic.main.activity_payment_summary.*

class PaymentSummaryActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    // data
    val directDebitPaymentSummaries = ArrayList<PaymentSummary>()
    // Both lists are handed to their adapters once and afterwards changed only in place, so
    // notifyDataSetChanged is enough to show new rows.
    val upfrontPaymentSummaries = ArrayList<UpfrontPaymentSummary>()
    lateinit var directDebitPaymentSummaryAdapter: DirectDebitPaymentSummaryAdapter
    lateinit var upfrontPaymentSummaryAdapter: UpfrontPaymentSummaryAdapter


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_summary)

        ActionBarUtils.setupActionBar(this, R.string.payment_summary)
        ViewUtils.setStatusBarColor(this)

        //==loadData==//
        loadData()

        //==init & update adapter==//
        this.directDebitPaymentSummaryAdapter = DirectDebitPaymentSummaryAdapter(this, this.directDebitPaymentSummaries)
        // The loadData callback calls notifyDataSetChanged on these lateinit adapters, so they
        // have to be assigned before that callback runs.
        this.directDebitSummaryListView.adapter = this.directDebitPaymentSummaryAdapter
        // A null divider together with a height of zero removes the separators between rows.
        this.directDebitSummaryListView.setDivider(null)
        this.directDebitSummaryListView.dividerHeight = 0

        this.upfrontPaymentSummaryAdapter = UpfrontPaymentSummaryAdapter(this, this.upfrontPaymentSummaries)
        this.upfrontSummaryListView.adapter = this.upfrontPaymentSummaryAdapter
        this.upfrontSummaryListView.setDivider(null)
        this.upfrontSummaryListView.dividerHeight = 0
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // Do nothing
    }

    fun loadData() {

        // When this check fails, the method returns before any request, so both lists stay empty.
        if (! NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        PaymentSummaryAPI.fetchPaymentSummaries(this) { customerName: String, directDebitSummaries: ArrayList<PaymentSummary>?, upfrontSummaries: ArrayList<UpfrontPaymentSummary>?, ex: Exception?, errorMessage: String ->

            runOnUiThread {

                // showProgressDialogSafely can return null, so the dialog is cancelled only when
                // one was actually shown.
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                // The error message takes precedence: if it is non-empty, it is the only thing
                // shown, even when summaries also arrived.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                // Data is applied only when there is no exception and both lists are non-null. For
                // example, two direct-debit rows with a null upfront list fall through to the
                // generic alert.
                if (ex == null && directDebitSummaries != null && upfrontSummaries != null) {

                    this.customerNameLabel.text = customerName

                    this.directDebitPaymentSummaries.clear()
                    this.directDebitPaymentSummaries.addAll(directDebitSummaries)
                    this.directDebitPaymentSummaryAdapter.notifyDataSetChanged()
                    // The list and its placeholder are exclusive. Zero rows hides the list and
                    // shows the placeholder, and three rows does the reverse.
                    directDebitSummaryListView.setHidden(directDebitSummaries.isEmpty())
                    directDebitSummaryPlaceholder.setHidden(! directDebitSummaries.isEmpty())

                    this.upfrontPaymentSummaries.clear()
                    this.upfrontPaymentSummaries.addAll(upfrontSummaries)
                    this.upfrontPaymentSummaryAdapter.notifyDataSetChanged()
                    upfrontSummaryListView.setHidden(upfrontSummaries.isEmpty())
                    upfrontSummaryPlaceholder.setHidden(! upfrontSummaries.isEmpty())

                    return@runOnUiThread
                }

                // Reached when the error message is empty but there was an exception or a null
                // list.
                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            }
        }
    }
}
