/*
 * Collects a card in a Stripe CardInputWidget and charges the upfront visit-pass total shown on
 * the Pay button. The caller must set viewModel before the dialog is shown, because onCreate reads
 * it to fill the labels. Pressing Pay runs doneButtonClicked, which checks the input, checks the
 * network and then tokenizes the card. It then sends the token to
 * VPCStripePurchaseAPI.createStripePayment. On success it opens MembershipConfirmedActivity; on
 * any failure it shows an alert whose button cancels this dialog.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.privotra.primelane.MembershipConfirmedActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.VPCStripePurchaseAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setupTextViews
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.VisitPassConfirmationViewModel

import java.io.Serializable

/**
 * The activity is used to build alerts, read strings and start the confirmation screen.
 */
class VPCAddCreditCardDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * A null here gives an empty email label and a "Pay $0.00" button in onCreate, and the generic
     * error alert when Pay is pressed.
     */
    var viewModel: VisitPassConfirmationViewModel? = null

    init {
        // Taps outside no longer close the dialog, so the Cancel button and the alerts' buttons
        // are how it gets cancelled.
        this.setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        // Sets a permit-all thread policy on the calling thread, and it stays in force after the
        // dialog closes.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        findViewById<TextView>(R.id.titleLabel).text = activity.resources.getString(R.string.visit_pass_upfront_payment)

        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        findViewById<TextView>(R.id.accountEmailLabel).text  = viewModel?.customerProfile?.email ?: ""
        // A total of 12.5 shows as "Pay $12.50"; a missing view model shows "Pay $0.00".
        findViewById<RoundThemeButton>(R.id.payButton).text  = "Pay $" + "%.2f".format(viewModel?.getUpfrontSummaryTotalAmount(true) ?: 0.0)
        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            cancel()
        }
    }

    fun doneButtonClicked() {
        // An empty key is treated as missing by the check two steps below.
        val stripePkKey: String = viewModel?.stripePkKey ?: ""
        // card is null when the widget's entry is not a complete, valid card, which the first
        // alert reports.
        val card = findViewById<CardInputWidget>(R.id.cardInputWidget).card
        if (card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details).showSafely(activity)
            return
        }
        if (viewModel?.customerBillingDetails == null || stripePkKey.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }
        // The check above already failed for a null viewModel, since that makes
        // customerBillingDetails null. The local copy is what the callbacks below capture.
        val viewModelSaved = viewModel!!
        val number = card.number ?: ""
        val monthInt = (card.expMonth ?: 0)
        val yearInt = (card.expYear ?: 0)
        val cvc = card.cvc ?: ""
        val amount = viewModelSaved.getUpfrontSummaryTotalAmount(true)
        // getOrNull gives null for an out-of-range index, such as index 3 in a list of three, and
        // the next check turns that into the generic alert.
        val selectedUpfrontMinimumTerm = viewModelSaved.upfrontMembershipPackageCosts.getOrNull(viewModelSaved.selectedUpfrontMinimumTermIndex)
        val selectedUpfrontMembershipPackage = viewModelSaved.getSelectedUpfrontMembershipPackagePrice(true)
        val totalAmount = viewModelSaved.getUpfrontSummaryTotalAmount(true)
        // These values are checked here because onSuccess reads them again with !!.
        if (viewModelSaved.centre == null || viewModelSaved.customerBillingDetails == null
            || viewModelSaved.membershipPackage == null || selectedUpfrontMinimumTerm == null
            || selectedUpfrontMembershipPackage == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }
        // The ?: 0 and ?: "" defaults above mean zero or empty marks a field the user left blank.
        if (number.isEmpty() || monthInt == 0 || yearInt == 0 || cvc.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields).showSafely(activity)
            return
        }
        // When no network is reported, the method returns without an alert of its own.
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }
        // The progress dialog is cancelled on every path that follows: the API reply and onError.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val stripe = com.stripe.android.Stripe(context)
        // createToken works asynchronously and reports to one of the two callbacks below.
        stripe.createToken(card, stripePkKey, object : TokenCallback {
            override fun onSuccess(token: Token) {
                val email = viewModelSaved.customerBillingDetails?.emailAddress ?: ""
                VPCStripePurchaseAPI.createStripePayment(activity, token.id,
                    email, amount, viewModelSaved.centre!!,
                    viewModelSaved.customerBillingDetails!!, viewModelSaved.membershipPackage!!,
                    selectedUpfrontMinimumTerm, selectedUpfrontMembershipPackage) { _, errorMsg, success, errorMessage ->
                    activity.runOnUiThread {
                        progressDialog?.cancelSafely()
                        val dismissListener = DialogInterface.OnClickListener { p0, p1 ->
                            cancel()
                        }
                        // A non-empty errorMessage is shown as-is and takes precedence. Otherwise
                        // a non-null errorMsg or a false success gives the generic alert.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(activity, errorMessage, "", dismissListener).showSafely(activity)
                            return@runOnUiThread
                        }
                        if (errorMsg != null || !success) {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "", dismissListener).showSafely(activity)
                            return@runOnUiThread
                        }
                        // The extras carry the visit-pass count of the chosen term and the same
                        // total that was charged.
                        val intent = Intent(activity, MembershipConfirmedActivity::class.java)
                        intent.putExtra("EXTRA_STUDENT", viewModelSaved.student as Serializable?)
                        intent.putExtra("EXTRA_CENTRE", viewModelSaved.centre as Serializable?)
                        intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", viewModelSaved.membershipPackage as Serializable?)
                        intent.putExtra("EXTRA_IS_VISIT_PASS", true)
                        intent.putExtra("EXTRA_NUMBER_OF_VISIT_PASS", selectedUpfrontMinimumTerm.numberOfVisitPass)
                        intent.putExtra("EXTRA_PACKAGE_PRICE", totalAmount)
                        intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                        // dismiss is used here, unlike cancel on the failure paths, so a cancel
                        // listener on this dialog does not fire after a successful payment.
                        dismiss()
                        activity.startActivity(intent)
                        return@runOnUiThread
                    }
                }
            }

            override fun onError(error: Exception) {
                progressDialog?.cancelSafely()
                // Falls back to the generic alert text when the exception has no localized
                // message.
                val errMsg = error.localizedMessage ?: activity.getString(R.string.alert_error_occurred)
                DialogUtils.makeAlertDialog(activity, errMsg, "",
                    { _, _ -> cancel() }).showSafely(activity)
            }
        })

    }
}
