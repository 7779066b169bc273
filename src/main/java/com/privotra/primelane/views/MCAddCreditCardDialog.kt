/*
 * Takes card details in a modal dialog, checks them and the membership view model, turns the card
 * into a Stripe token, then asks the purchase API to charge the upfront membership amount. The
 * caller must set viewModel before the dialog is shown, because onCreate reads the email and price
 * labels from it. Control runs from the pay button to doneButtonClicked, then to Stripe's token
 * callback, then to the purchase API callback, whose result is handled on the UI thread. On
 * success the dialog dismisses and opens the confirmation activity; on any failure it shows an
 * alert whose button cancels this dialog.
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

import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.privotra.primelane.MembershipConfirmedActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.MCStripePurchaseAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setupTextViews
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.MembershipConfirmationViewModel

class MCAddCreditCardDialog(val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * Read in onCreate and again on each pay tap. While it is null, the labels show an empty email
     * and "0.00", and paying shows the generic error alert.
     */
    var viewModel: MembershipConfirmationViewModel? = null

    init {
        // Taps outside the dialog do not close it, so the user must leave through the cancel
        // button or a result alert.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so later work on that thread raises no StrictMode violations.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        findViewById<TextView>(R.id.titleLabel).setText(activity.resources.getString(R.string.membership_upfront_payment))
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        setupTextViews(cardInputWidget, activity)
        findViewById<TextView>(R.id.accountEmailLabel).setText(viewModel?.customerProfile?.email ?: "")
        // For example, a price string of "49.99" gives "Pay 49.99"; a missing view model or price
        // gives "Pay 0.00".
        findViewById<RoundThemeButton>(R.id.payButton).setText("Pay ${viewModel?.promotedUpfrontMembershipPackagePrice ?: "0.00"}")
        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener { doneButtonClicked() }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener { cancel() }
    }

    /**
     * Runs its checks in a fixed order: card validity, view model and key, required model fields,
     * empty card fields, then network. Each failing check shows its own alert or returns before
     * any token is requested.
     */
    fun doneButtonClicked() {
        val viewModel = viewModel
        val stripePkKey = viewModel?.stripePkKey ?: ""
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        val card = cardInputWidget.card
        // The widget yields no card while its input is incomplete or invalid.
        if(card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details).showSafely(activity)
            return
        }

        // stripePkKey is empty both when the view model is null and when its key is missing.
        if(viewModel == null || viewModel.customerBillingDetails == null || stripePkKey.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        val vm = viewModel
        val cardNumber = card.number ?: ""
        val expiryMonth = card.expMonth ?: 0
        val expiryYear = card.expYear ?: 0
        val cvcCode = card.cvc ?: ""
        val amount = vm.getPromotedUpfrontSummaryTotalAmount()
        // getOrNull returns null for an out-of-range term index, and the next check rejects that
        // case.
        val selectedMinTermCost = vm.upfrontMembershipPackageCosts.getOrNull(vm.selectedUpfrontMinimumTermIndex)
        val selectedMembershipPackagePrice = vm.getSelectedUpfrontMembershipPackagePrice(true)
        // These checks guard the non-null assertions passed to the purchase API below.
        if (vm.centre == null || vm.customerBillingDetails == null || vm.membershipPackage == null || selectedMinTermCost == null || selectedMembershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }
        // The 0 and "" fallbacks above turn missing card values into the empty-fields alert.
        if (cardNumber.isEmpty() || expiryMonth == 0 || expiryYear == 0 || cvcCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields).showSafely(activity)
            return
        }

        if(!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // The progress dialog may be null, which is why both callbacks check it before cancelling.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        val stripe = Stripe(context)
        stripe.createToken(card, stripePkKey, object : TokenCallback {
            override fun onSuccess(token: Token) {
                MCStripePurchaseAPI.createStripePayment(
                    activity,
                    token.id,
                    vm.customerBillingDetails?.emailAddress ?: "",
                    amount,
                    vm.centre!!,
                    vm.customerBillingDetails!!,
                    vm.membershipPackage!!,
                    selectedMinTermCost,
                    selectedMembershipPackagePrice,
                    vm.upfrontPromotionOffer
                ) { paymentIntentClientSecret, error, isSuccessful, errorMessage ->
                    activity.runOnUiThread {
                        // The payment result is posted to the UI thread, so the progress dialog is
                        // removed before any alert or navigation.
                        if (progressDialog != null) {
                            progressDialog.cancelSafely()
                        }
                        // Tapping the alert's button cancels this dialog, closing the payment flow
                        // after a failure.
                        val listener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
                            cancel()
                        }
                        // A non-empty server message takes precedence over the error and success
                        // flags.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(activity, errorMessage, "", listener).showSafely(activity)
                            return@runOnUiThread
                        }
                        // Success needs both no error object and a true isSuccessful flag;
                        // anything else falls to the generic alert.
                        if(error == null && isSuccessful) {
                            val intent = Intent(activity, MembershipConfirmedActivity::class.java)
                            intent.putExtra("EXTRA_STUDENT", vm.student)
                            intent.putExtra("EXTRA_CENTRE", vm.centre)
                            intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", vm.membershipPackage)
                            intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                            // An empty string is sent when no promotion offer is applied.
                            intent.putExtra("EXTRA_PROMOTION_CODE", vm.upfrontPromotionOffer?.actualCode ?: "")
                            // dismiss, unlike cancel, does not trigger cancel listeners, so a
                            // successful payment is not reported as a cancellation.
                            dismiss()
                            activity.startActivity(intent)
                        }
                        else {
                            DialogUtils.makeAlertDialog(
                                activity,
                                R.string.alert_error_occurred, "",
                                listener
                            ).showSafely(activity)
                        }
                    }
                }
            }

            override fun onError(error: Exception) {
                if(progressDialog != null) {
                    progressDialog.cancelSafely()
                }
                // Falls back to the generic error text when the tokenization exception carries no
                // localized message.
                val message = error.localizedMessage ?: activity.getString(R.string.alert_error_occurred)

                val listener = DialogInterface.OnClickListener { dialog, which ->
                    cancel()
                }

                DialogUtils.makeAlertDialog(activity, message, "", listener).showSafely(activity)
            }
        })
    }
}
