/*
 * Screen that lists the customer's overdue payments and lets each one be paid by card. onCreate
 * gives the adapter the activity's own overduePayments list. loadData then fetches the user,
 * Stripe keys, payments and currency in one call and, on success, refills that list in place and
 * refreshes the adapter. A Pay tap comes back through onPayButtonClicked, which matches the
 * payment to a Stripe key by centre and opens the card dialog.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.OverduePaymentsAPI
import com.privotra.activeworld_dev.dialogs.OverduePaymentAddCreditCardDialog
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.models.StripeKey
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class OverduePaymentsActivity : AppCompatActivity() {
    var user: User? = null
    lateinit var adapter: OverduePaymentAdapter
    /**
     * Searched by centreId when a payment is paid, so it needs an entry for every centre that has
     * a payable item.
     */
    val stripeKeys: ArrayList<StripeKey> = ArrayList()
    val overduePayments: ArrayList<OverduePayment> = ArrayList()
    /**
     * Read by the adapter for every amount; it stays empty until a load succeeds.
     */
    var currency = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overdue_payments)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this)

        // The adapter holds this same list instance, so the clear and addAll in loadData show up
        // once notifyDataSetChanged is called.
        adapter = OverduePaymentAdapter(
            this@OverduePaymentsActivity,
            overduePayments
        )
        findViewById<ListView>(R.id.listView).adapter = adapter

        ViewUtils.setStatusBarColor(this)

        setupActionBar()

        loadData()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.overdue_payments)
    }


    fun loadData() {
        // With no network the method returns without loading, so the list and placeholder stay as
        // they were.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(this,"", "",true, true )

        OverduePaymentsAPI.fetchOverduePaymentsAndStripeKeys(this
        ) { user1, stripeKeys, overduePayments, currency, e, phpError ->
            runOnUiThread {
                if (progressDialog != null)
                    cancelSafely(progressDialog)

                //Hide errors if successful
                val errorOccurred = if (phpError.isNotEmpty())
                    true
                else
                    false

                // A non-empty server message takes precedence: it is shown even when e is also
                // set, and the generic alert is used only for an exception with no message.
                if (errorOccurred){
                    val alertDialog = DialogUtils.makeAlertDialog(this, phpError)
                    showSafely(alertDialog, this)
                }
                else if (e != null){
                    val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    showSafely(alertDialog, this)
                }
                else{
                    // State changes only on success, so a failed reload keeps the previously shown
                    // payments, keys and currency.
                    this.user = user1
                    this.currency = currency

                    this.stripeKeys.clear()
                    this.stripeKeys.addAll(stripeKeys)

                    this.overduePayments.clear()
                    this.overduePayments.addAll(overduePayments)
                    adapter.notifyDataSetChanged()

                    invalidatePlaceholder()
                }
            }
        }
    }

    /**
     * Called after each successful load. INVISIBLE keeps the placeholder's space in the layout
     * rather than removing it.
     */
    fun invalidatePlaceholder(){
        if (overduePayments.isEmpty())
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
    }

    /**
     * An out-of-range index returns silently, and so does a payment whose centre has no Stripe
     * key. For example, a payment with centreId 5 and keys only for centre 3 opens no dialog.
     */
    fun onPayButtonClicked(index: Int){
        val overduePayment = overduePayments.getOrNull(index) ?: return

        val stripeKey = stripeKeys.firstOrNull {
            it.centreId == overduePayment.centreId
        } ?: return
        val dialog = OverduePaymentAddCreditCardDialog(this, stripeKey, overduePayment)

        // Makes the dialog window background transparent.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        showSafely(dialog, this)
    }
}
