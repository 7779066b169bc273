/*
 * Collects card details for one overdue payment and charges it through Stripe. The card is turned
 * into a token with the publishable key, and the token, payment and user are then sent to
 * OverduePaymentsAPI. The pay button is disabled while the work runs and re-enabled on every
 * failure path. On success the dialog closes and the host activity reloads its data.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.os.StrictMode
import android.view.Window
import android.widget.TextView
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.privotra.activeworld_dev.OverduePaymentsActivity
import com.privotra.activeworld_dev.api.OverduePaymentsAPI
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.models.StripeKey
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.getPriceString
import com.privotra.activeworld_dev.utils.setupTextViews
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class OverduePaymentAddCreditCardDialog(val activity: OverduePaymentsActivity,
                                        val stripeKey: StripeKey,
                                        val overduePayment: OverduePayment)
    : Dialog(activity) {

    /**
     * The dialog cannot be cancelled by tapping outside it, so a payment in progress is not lost
     * by a stray touch.
     */
    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        // Replaces the current thread's StrictMode policy with one that permits everything, so
        // disk or network work on this thread is no longer flagged.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        findViewById<TextView>(R.id.titleLabel).text = activity.resources.getString(R.string.overdue_payments)

        // card input widget
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        // With no user the email label is left blank; the payment itself still requires a user, as
        // checked in doneButtonClicked.
        val user = activity.user

        findViewById<TextView>(R.id.accountEmailLabel).text = user?.email ?: ""

        findViewById<RoundThemeButton>(R.id.payButton).text = "Pay ${getPriceString(overduePayment.dsOverdueAmount, activity.currency)}"
        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            cancelSafely()
        }
    }

    /**
     * Validates the input in order: a parsable card, then non-empty fields, then a user, then
     * network availability. Each failed check shows an alert or returns before the button is
     * disabled, so the user can retry.
     */
    fun doneButtonClicked() {
        // The widget returns null when its current input does not form a valid card.
        val card = findViewById<CardInputWidget>(R.id.cardInputWidget).card
        if (card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details).showSafely(activity)
            return
        }

        // Missing parts default to empty or zero so the single check below catches them.
        val number = card.number ?: ""
        val expMonth = card.expMonth ?: 0
        val expYear = card.expYear ?: 0
        val cvc = card.cvc ?: ""

        if (number.isEmpty() || expMonth == 0 || expYear == 0 || cvc.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields).showSafely(activity)
            return
        }

        val user = this.activity.user ?: run {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        // Disabling the button stops a second charge being started while tokenization and payment
        // are in flight.
        findViewById<RoundThemeButton>(R.id.payButton).isEnabled = false

        val progressDialog = DialogUtils.showProgressDialogSafely(this.activity, "", "", true, false)
        val stripe = Stripe(context)
        stripe.createToken(card, stripeKey.publishApiKey, object : TokenCallback {
            override fun onSuccess(token: Token) {
                val cardToken = token.id

                // The API callback is moved to the UI thread because it updates views and shows
                // dialogs.
                OverduePaymentsAPI.createStripePayment(activity, cardToken, overduePayment, user) {
                        error, success, message ->

                    activity.runOnUiThread {
                        progressDialog?.cancelSafely()
                        // A non-empty message takes priority and is shown as is. Only when there
                        // is no message do error or a false success fall back to the generic error
                        // alert.
                        if (message.isNotEmpty()) {
                            findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                            DialogUtils.makeAlertDialog(activity, message, "").showSafely(activity)
                            return@runOnUiThread
                        } else if (error != null || !success) {
                            findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "").showSafely(activity)
                            return@runOnUiThread
                        }

                        // On success the card dialog closes first, and acknowledging the
                        // confirmation alert reloads the activity's data.
                        this@OverduePaymentAddCreditCardDialog.dismissSafely()
                        DialogUtils.makeAlertDialog(activity, "Payment Complete", "Success!") {
                                _, _ -> activity.loadData()
                        }.showSafely(activity)
                    }
                }
            }

            // A tokenization failure shows Stripe's message, or the generic one. Acknowledging
            // that alert cancels this dialog, but the button is re-enabled in case the dialog
            // stays open.
            override fun onError(error: Exception) {
                progressDialog?.cancelSafely()
                DialogUtils.makeAlertDialog(activity, error.localizedMessage ?: activity.getString(R.string.alert_error_occurred), "") { _, _ ->
                    this@OverduePaymentAddCreditCardDialog.cancelSafely() }.showSafely(activity)
                findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
            }
        })
    }
}
