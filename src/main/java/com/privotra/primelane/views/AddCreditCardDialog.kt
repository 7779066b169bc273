/*
 * Collects card details in a modal dialog and starts a Stripe token request for them. The caller
 * must set viewModel before the dialog is shown, because onCreate reads the account email and
 * button title from it, and doneButtonClicked reads the publishable key and billing details from
 * it. On pay, the input is checked in stages: widget validity, view model state and key, non-empty
 * fields, then network. A failed stage stops the request and leaves the dialog open. Once all
 * stages pass, a progress dialog is shown and the token result goes to PaymentTokenCallback, which
 * later cancels the progress dialog and closes this dialog.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.Stripe
import com.stripe.android.view.CardInputWidget
import com.privotra.primelane.R
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.setupTextViews
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

class AddCreditCardDialog : Dialog {
    val activity: AppCompatActivity

    var viewModel: ClassConfirmationViewModel? = null

    constructor(activity: AppCompatActivity) : super(activity) {
        this.activity = activity
        // Outside taps are ignored, so the dialog closes only through its buttons or back.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        val policy =
            ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        val cardWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        cardWidget.setupTextViews(activity)

        @Suppress("UNUSED_VARIABLE") val classHeader = UserUtils.selectedCentre

        val accountEmailLabel = findViewById<TextView>(R.id.accountEmailLabel)
        // Both labels fall back to defaults when viewModel was not set before the dialog was
        // created.
        accountEmailLabel.text = viewModel?.customerProfile?.email ?: ""

        val paymentButton = findViewById<RoundThemeButton>(R.id.payButton)
        paymentButton.text = viewModel?.stripePayButtonTitle ?: "Pay"
        paymentButton.setOnClickListener { doneButtonClicked() }

        val cancelButton = findViewById<RoundThemeButton>(R.id.cancelButton)
        cancelButton.setOnClickListener { cancel() }
    }

    fun doneButtonClicked() {
        val stripePublishableKey = viewModel?.stripePkKey ?: ""
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        val card = cardInputWidget.card

        // The widget yields no card when the entered details do not form a valid card.
        if (card == null) {
            DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_invalid_card_details
            ).showSafely(activity)
            return
        }

        val vm = viewModel
        // PaymentTokenCallback force-unwraps customerBillingDetails, so this check must stay ahead
        // of createToken.
        if (vm == null || vm.customerBillingDetails == null || stripePublishableKey.isEmpty()) {
            DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_error_occurred
            ).showSafely(activity)
            return
        }

        // Validate card details
        val cardNumber = card.number ?: ""
        // A missing month or year becomes 0, which the next check treats as an empty field.
        val expiryMonth = card.expMonth ?: 0
        val expiryYear = card.expYear ?: 0
        val cvc = card.cvc ?: ""

        if (cardNumber.isEmpty() || expiryMonth == 0 || expiryYear == 0 || cvc.isEmpty()) {
            DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_empty_fields
            ).showSafely(activity)
            return
        }

        // When the network check fails, this returns before any progress dialog or token request
        // is made.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        // The progress dialog may be null; PaymentTokenCallback cancels it only when present.
        val progressBar = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val stripe = Stripe(this.context)
        stripe.createToken(
            card,
            stripePublishableKey,
            PaymentTokenCallback(vm, this, progressBar)
        )
    }
}
