/*
 * Shows a card-entry dialog that turns the typed card into a Stripe token and sends it with the
 * booking details from `viewModel` to `SCStripePurchaseAPI`. `viewModel` must be set before the
 * dialog is shown, since `onCreate` reads the email and fee text from it. Pressing pay runs a
 * chain of checks, then creates the token and makes the payment request. A successful charge opens
 * `SessionConfirmedActivity`. Each failure shows an alert, and confirming an alert from the
 * network steps also cancels this dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.Context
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
import com.privotra.activeworld_dev.SessionConfirmedActivity
import com.privotra.activeworld_dev.api.SCStripePurchaseAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.setupTextViews
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

/**
 * `activity` supplies resources and hosts every alert, the progress dialog and the confirmation
 * screen this dialog starts.
 */
class SCAddCreditCardDialog(private val activity: AppCompatActivity) : Dialog(activity) {
    /**
     * If this is null when the dialog opens, the email shows blank and the button reads "Pay
     * 0.00". Pressing pay then ends in the generic error alert.
     */
    var viewModel: SessionConfirmationViewModel? = null

    init {
        // Taps outside do not close the dialog, so it closes only through the cancel button, an
        // alert's confirm callback or a successful booking.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before content is set, so this call
        // must stay above `setContentView`.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_add_credit_card)

        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        StrictMode.setThreadPolicy(policy)

        this.findViewById<TextView>(R.id.titleLabel).text =
            activity.resources.getString(R.string.session_upfront_payment)

        val cardInputWidget: CardInputWidget = this.findViewById(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        val accountEmailTextView: TextView = this.findViewById(R.id.accountEmailLabel)
        // The label uses the profile email, while the payment request later uses the billing
        // details email.
        accountEmailTextView.text = viewModel?.customerProfile?.email ?: ""
        val payAmountText = viewModel?.upfrontTotalFeeText ?: "0.00"

        // For example, a fee text of "12.50" gives the button label "Pay 12.50".
        this.findViewById<RoundThemeButton>(R.id.payButton).text = "Pay $payAmountText"

        this.findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }

        this.findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            this.cancelSafely()
        }
    }

    /**
     * Runs the checks in this order: a readable card, then the view model, billing details and
     * key, then the class instance and a student id of at least 1, then non-empty card fields,
     * then the network. Only then does it request the token. Each failed check shows an alert and
     * stops, except the network check, which returns silently here.
     */
    fun doneButtonClicked() {
        // An empty value here fails the check below and shows the generic error.
        val tokenId = viewModel?.stripePkKey ?: ""

        val cardInputWidget: CardInputWidget = this.findViewById(R.id.cardInputWidget)
        val card = cardInputWidget.card
        // `CardInputWidget.card` is null when the entered details do not form a valid card.
        if (card == null) {
            val alertDialog =
                DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details)
            alertDialog.showSafely(activity)
            return
        }

        return if ((viewModel != null) &&
            (viewModel!!.customerBillingDetails != null) &&
            (tokenId.isNotEmpty())
        ) {
            val vm = viewModel!!

            // Create a Token from the Card Details
            val cardNumber = card.number ?: ""
            // A missing month or year becomes 0, which the empty-field check below rejects. For
            // example, a null expMonth gives `alert_empty_fields`.
            val cardExpMonth = card.expMonth ?: 0
            val cardExpYear = card.expYear ?: 0
            val cardCVV = card.cvc ?: ""

            val payableAmount = vm.upfrontTotalFee
            // A missing student gives 0, which fails the `studentId >= 1` check and leads to the
            // generic error.
            val studentId = vm.student?.id ?: 0
            val classInstance = vm.classInstance

            if ((vm.customerBillingDetails != null) &&
                (classInstance != null) &&
                (studentId >= 1)
            ) {
                if (cardNumber.isEmpty() ||
                    cardExpMonth == 0 ||
                    cardExpYear == 0 ||
                    cardCVV.isEmpty()
                ) {
                    val alertDialog =
                        DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields)
                    alertDialog.showSafely(activity)
                    return
                }

                val ctx: Context = context
                // There is no alert of its own here, and the pay button stays enabled.
                if (!NetworkUtils.isNetworkAvailable(ctx, true)) {
                    return
                }

                // The button is disabled so a second tap cannot start another token and payment
                // request. Every failure path below turns it back on, and success closes the
                // dialog.
                this.findViewById<RoundThemeButton>(R.id.payButton).isEnabled = false
                val loadingDialog =
                    DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
                val stripe = Stripe(ctx)
                stripe.createToken(
                    card,
                    tokenId,
                    object : TokenCallback {
                        // Hides the spinner and shows the error text, or a fallback string if
                        // there is none. Confirming that alert also cancels this dialog, although
                        // the pay button is re-enabled.
                        override fun onError(error: Exception) {
                            loadingDialog?.cancelSafely()
                            val msg = error.localizedMessage ?: activity.getString(R.string.alert_error_occurred)
                            val alertDialog =
                                DialogUtils.makeAlertDialog(
                                    activity,
                                    msg,
                                    ""
                                ) { dialog, which ->
                                    this@SCAddCreditCardDialog.cancelSafely()
                                }
                            alertDialog.showSafely(activity)
                            this@SCAddCreditCardDialog.findViewById<RoundThemeButton>(R.id.payButton).isEnabled =
                                true
                        }

                        // The amount, student id and class instance were read before the token
                        // request. The billing details and email are read at this point.
                        override fun onSuccess(token: Token) {
                            // Send the token ID to your server to create a charge.
                            val customerEmail =
                                vm.customerBillingDetails?.emailAddress ?: ""

                            // call the create payment function
                            SCStripePurchaseAPI.createStripePayment(
                                activity,
                                token.id,
                                customerEmail,
                                payableAmount,
                                studentId,
                                classInstance,
                                vm.customerBillingDetails!!,
                                vm.membershipWithVisitPassesLeft
                            ) { result, error, success, errorMessage ->
                                activity.runOnUiThread {
                                    // This callback's UI work is wrapped in `runOnUiThread`, so
                                    // the spinner, button and alerts are changed on the main
                                    // thread.
                                    loadingDialog?.cancelSafely()

                                    val onConfirmListener =
                                        DialogInterface.OnClickListener { dialog, which ->
                                            this@SCAddCreditCardDialog.cancelSafely()
                                        }
                                    // A non-empty `errorMessage` wins, even if `success` is true.
                                    if (errorMessage.isNotEmpty()) {
                                        this@SCAddCreditCardDialog.findViewById<RoundThemeButton>(R.id.payButton).isEnabled =
                                            true
                                        val alertDialog =
                                            DialogUtils.makeAlertDialog(
                                                activity,
                                                errorMessage,
                                                "",
                                                onConfirmListener
                                            )
                                        alertDialog.showSafely(activity)
                                    } else {
                                        // Counts as booked only when error is null and success is
                                        // true. Any other result shows the generic error.
                                        if (error == null && success) {
                                            // Session booked successfully
                                            val intent = Intent(
                                                activity,
                                                SessionConfirmedActivity::class.java
                                            )
                                            intent.putExtra("EXTRA_STUDENT", vm.student)
                                            // The receiving activity must read this exact key
                                            // spelling.
                                            intent.putExtra(
                                                "EXTRA_CLASS_INTANCE",
                                                classInstance
                                            )
                                            intent.putExtra(
                                                "EXTRA_NUMBER_VISIT_PASSES_LEFT",
                                                vm.numberOfVisitPassesLeft
                                            )
                                            intent.putExtra(
                                                "EXTRA_IS_PAY_WITH_VP",
                                                vm.isPayWithVp
                                            )
                                            // The payment option is always the literal "Stripe" on
                                            // this path.
                                            intent.putExtra(
                                                "EXTRA_PAYMENT_OPTION",
                                                "Stripe"
                                            )
                                            // The dialog is closed before the next screen starts,
                                            // so it is not left on top when the user returns.
                                            this@SCAddCreditCardDialog.dismissSafely()
                                            activity.startActivity(intent)
                                        } else {
                                            this@SCAddCreditCardDialog.findViewById<RoundThemeButton>(R.id.payButton).isEnabled =
                                                true
                                            val alertDialog =
                                                DialogUtils.makeAlertDialog(
                                                    activity,
                                                    R.string.alert_error_occurred,
                                                    "",
                                                    onConfirmListener
                                                )
                                            alertDialog.showSafely(activity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
            } else {
                // Reached when the class instance is missing or the student id is below 1.
                val alertDialog =
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                alertDialog.showSafely(activity)
            }
        } else {
            // Reached when the view model, its billing details or the key is missing.
            val alertDialog =
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
            alertDialog.showSafely(activity)
        }
    }
}
