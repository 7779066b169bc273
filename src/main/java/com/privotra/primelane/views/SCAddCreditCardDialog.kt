/*
 * Collects card details in a modal dialog, turns them into a Stripe token and submits the upfront
 * payment for a class session, then opens the confirmation screen on success. The caller must set
 * viewModel before the dialog is created, because onCreate reads the email and fee label from it
 * and doneButtonClicked reads the key, billing details, student and class instance. Pressing pay
 * runs local checks, a network check and a progress dialog, then tokenization. The purchase API's
 * completion switches to the UI thread to close the progress dialog and either show an alert or
 * launch the next activity.
 */
package com.privotra.primelane.views

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmedActivity
import com.privotra.primelane.api.SCStripePurchaseAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setupTextViews
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel

@SuppressLint("SetTextI18n")
class SCAddCreditCardDialog(val activity: AppCompatActivity) : Dialog(activity) {
    /**
     * Nullable and assigned after construction; reads fall back to defaults, so a missing model
     * shows an empty email and "Pay 0.00" instead of failing.
     */
    var viewModel : SessionConfirmationViewModel? = null

    /**
     * Tapping outside never closes the dialog; it closes through the cancel button, an error
     * alert's button, or dismissal after a successful payment.
     */
    init { setCanceledOnTouchOutside(false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        // Allows network calls on the main thread
        StrictMode.ThreadPolicy.Builder().permitAll().build().also { StrictMode.setThreadPolicy(it) }

        findViewById<TextView>(R.id.titleLabel).text =
            activity.resources.getString(R.string.session_upfront_payment)

        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        findViewById<TextView>(R.id.accountEmailLabel).text =
            viewModel?.customerProfile?.email ?: ""

        val upfrontTotalFeeText = viewModel?.upfrontTotalFeeText ?: "0.00"
        findViewById<RoundThemeButton>(R.id.payButton).text = "Pay $upfrontTotalFeeText"

        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            cancel()
        }
    }

    /**
     * Checks run from cheapest to costliest: the widget's card, which is null when its input does
     * not parse, then the model and key, then student and class, then empty fields, then the
     * network. Each failure shows at most one alert and returns before any request starts.
     */
    fun doneButtonClicked() {
        val stripePkKey = viewModel?.stripePkKey ?: ""
        val card = findViewById<CardInputWidget>(R.id.cardInputWidget).card
        if (card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details).showSafely(activity)
            return
        }

        val vm = viewModel
        val customerBillingDetails = vm?.customerBillingDetails
        if (vm == null || customerBillingDetails == null || stripePkKey.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity); return
        }

        val cardNumber = card.number ?: ""
        val cardExpMonth = card.expMonth ?: 0
        val cardExpYear = card.expYear ?: 0
        val cardCVC = card.cvc ?: ""
        val upfrontTotalFee = vm.upfrontTotalFee
        // A missing student becomes 0, which the studentId < 1 check below rejects.
        val studentId = vm.student?.id ?: 0
        val classInstance = vm.classInstance

        if (vm.customerBillingDetails == null || classInstance == null || studentId < 1) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity); return
        }

        if (cardNumber.isEmpty() || cardExpMonth == 0 || cardExpYear == 0 || cardCVC.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields).showSafely(activity); return
        }

        // When this returns false the method stops without an alert of its own and before any
        // progress dialog is opened.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        val stripe = Stripe(context)
        stripe.createToken(card, stripePkKey, object : TokenCallback {
            // A tokenization failure closes the progress dialog and shows the error text, or a
            // generic message when it has none; the alert's button also cancels this dialog.
            override fun onError(error: java.lang.Exception) {
                progressDialog?.cancelSafely()
                val errorMessage = error.localizedMessage ?: activity.getString(R.string.alert_error_occurred)
                DialogUtils.makeAlertDialog(activity, errorMessage, ""
                ) { _, _ -> cancel() }.showSafely(activity)
            }

            override fun onSuccess(token: Token) {
                val email = vm.customerBillingDetails?.emailAddress ?: ""
                // The payment request needs the token id plus the fee, student, class and billing
                // details captured before tokenization started.
                SCStripePurchaseAPI.createStripePayment(
                    activity,
                    token.id,
                    email,
                    upfrontTotalFee,
                    studentId,
                    classInstance,
                    vm.customerBillingDetails!!,
                    vm.membershipWithVisitPassesLeft)
                { customerId: String, error: Exception?, success: Boolean, errorMessage: String ->

                    activity.runOnUiThread {
                        progressDialog?.cancelSafely()

                        val onClickListener = DialogInterface.OnClickListener { _, _ -> cancel() }

                        // A server message takes priority; the generic alert appears only when no
                        // message came back but an exception or a false success flag did.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(activity, errorMessage, "", onClickListener).showSafely(activity)
                            return@runOnUiThread
                        }

                        if (error != null || !success) {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "", onClickListener).showSafely(activity)
                            return@runOnUiThread
                        }

                        //Start SessionConfirmedActivity
                        val intent = Intent(activity, SessionConfirmedActivity::class.java)
                        intent.putExtra("EXTRA_STUDENT", vm.student)
                        intent.putExtra("EXTRA_CLASS_INTANCE", classInstance)
                        intent.putExtra("EXTRA_NUMBER_VISIT_PASSES_LEFT", vm.numberOfVisitPassesLeft)
                        intent.putExtra("EXTRA_IS_PAY_WITH_VP", vm.isPayWithVp)
                        intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                        // dismiss rather than cancel, so no cancel listener fires on the success
                        // path before the confirmation screen opens.
                        dismiss()
                        activity.startActivity(intent)
                    }
                }
            }
        })
    }
}
