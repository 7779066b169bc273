/*
 * Shows the upcoming payments of one contract at a time, with a LabelSpinner choosing among the
 * fetched contracts. loadData fetches every contract through UpcomingPaymentAPI on each onResume.
 * Both backing lists are refilled in place, so adapters that hold those list objects only need
 * notifyDataSetChanged. updateContractList must run before invalidatePlaceholder, which refreshes
 * the list it prepared.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.UpcomingPaymentAPI
import com.privotra.activeworld_dev.models.UpcomingPayment
import com.privotra.activeworld_dev.models.UpcomingPaymentContract
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class UpcomingPaymentsActivity : AppCompatActivity() {
    /**
     * This instance is also given to the spinner adapter, so it is only cleared and refilled.
     */
    val upcomingPaymentContracts = ArrayList<UpcomingPaymentContract>()
    lateinit var adapter: UpcomingPaymentAdapter
    /**
     * Backing list of adapter; it holds the selected contract's payments.
     */
    val upcomingPayments = ArrayList<UpcomingPayment>()

    /**
     * Spinner position of the chosen contract; it starts at 0, so the first contract is shown
     * after a load.
     */
    var selectedStudentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_payment)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.upcoming_payments)
        ViewUtils.setStatusBarColor(this)

        // The fetch is asynchronous, and its callback uses adapter, which is assigned just below.
        // Because onResume follows onCreate, a first launch requests the data again there.
        loadData()
        adapter = UpcomingPaymentAdapter(this, upcomingPayments)
        findViewById<ListView>(R.id.listView).adapter = adapter

        setupPickers()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        UpcomingPaymentAPI.fetchAllDetails(this) { upcomingPaymentContracts: ArrayList<UpcomingPaymentContract>, exception: Exception?, errorMessage: String ->

            runOnUiThread {
                progressDialog?.cancelSafely()

                // Success needs an empty errorMessage and a null exception. A non-empty message is
                // shown as it is, whatever the exception.
                if (errorMessage.isEmpty()) {
                    if (exception != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    } else {
                        // The contents are swapped in place so the spinner adapter's reference
                        // stays current.
                        this.upcomingPaymentContracts.clear()
                        this.upcomingPaymentContracts.addAll(upcomingPaymentContracts)
                        (findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                        updateContractList()
                        invalidatePlaceholder()
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
            }
        }
    }

    fun setupPickers() {
        // The adapter is created only on the first call; later calls just refresh it.
        if (findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter == null) {
            findViewById<LabelSpinner>(R.id.studentSpinner).apply {
                spinner.setWillSelectSameOption(true)
                spinner.adapter = MaterialSpinnerAdapter(this@UpcomingPaymentsActivity, spinner, android.R.layout.simple_dropdown_item_1line, upcomingPaymentContracts)

                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Records the pick, then rebuilds the payments and refreshes the screen in
                        // the same order used after a load.
                        selectedStudentIndex = position

                        updateContractList()
                        invalidatePlaceholder()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
            }
        } else {
            (findViewById<LabelSpinner>(R.id.studentSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        }
    }

    fun updateContractList() {
        // An out-of-range index, for example 0 with no contracts or 2 with two, returns early and
        // leaves upcomingPayments holding its previous rows.
        val upcomingPaymentContract = upcomingPaymentContracts.getOrNull(selectedStudentIndex) ?: return

        upcomingPayments.clear()
        upcomingPayments.addAll(upcomingPaymentContract.upcomingPayments)
    }

    fun invalidatePlaceholder() {
        // Refreshes the list first. The placeholder then depends on whether any contract exists,
        // not on whether the selected one has payments.
        adapter.notifyDataSetChanged()

        if (upcomingPaymentContracts.isEmpty()) {
            findViewById<TextView>(R.id.placeholderLabel).text = "No upcoming payment available"
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            // INVISIBLE keeps the picker's space in the layout.
            findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.VISIBLE
        }
    }
}
