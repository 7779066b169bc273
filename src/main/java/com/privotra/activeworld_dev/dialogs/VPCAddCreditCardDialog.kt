/*
 * Takes card details for an upfront visit-pass payment and charges them through Stripe, using
 * amounts, customer data and package data from a view model that must be set before the dialog is
 * created. The pay button runs doneButtonClicked, which checks the card and the view model,
 * disables the button, shows a progress dialog and asks Stripe for a card token. With a token, it
 * hands the token id and the view model's centre, billing details, package and prices to
 * VPCStripePurchaseAPI.createStripePayment. The result callback moves to the UI thread, closes the
 * progress dialog, and then either opens MembershipConfirmedActivity or shows an error and
 * re-enables the pay button.
 */
package com.privotra.activeworld_dev.dialogs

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
import com.privotra.activeworld_dev.MembershipConfirmedActivity
import com.privotra.activeworld_dev.api.VPCStripePurchaseAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setupTextViews
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.VisitPassConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

/**
 * Alerts, progress dialogs, strings and the next screen all use the hosting activity rather than
 * the dialog's own context.
 */
class VPCAddCreditCardDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    /**
     * onCreate reads this for the email label and the pay amount, so setViewModel must be called
     * before the dialog is shown. If it is still null, the label is empty, the button reads Pay
     * $0.00, and a pay tap ends in a generic error.
     */
    var viewModel: VisitPassConfirmationViewModel? = null
        private set
    fun setViewModel(value: VisitPassConfirmationViewModel?) { viewModel = value }

    init {
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        // Allows the Stripe calls to run on the main thread
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        findViewById<TextView>(R.id.titleLabel).text =
            activity.resources.getString(R.string.visit_pass_upfront_payment)

        val cardInputWidget: CardInputWidget = findViewById(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        val accountEmailLabel: TextView = findViewById(R.id.accountEmailLabel)
        // The label is empty when there is no view model, no profile or no email.
        accountEmailLabel.text = viewModel?.customerProfile?.email.orEmpty()

        // Locale.UK fixes the decimal separator, so 12.5 gives "Pay $12.50" whatever the device
        // locale. A missing view model gives "Pay $0.00".
        val pay = "Pay $%.2f".format(
            Locale.UK,
            viewModel?.getPromotedUpfrontSummaryTotalAmount(true) ?: 0.0
        )
        findViewById<RoundThemeButton>(R.id.payButton).text = pay

        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            cancelSafely()
        }
    }

    /**
     * Validates in stages, each stage showing its own alert and returning early, and only then
     * starts the asynchronous token and payment chain.
     */
    fun doneButtonClicked() {
        // An empty key is later treated as an error rather than being passed to Stripe.
        val stripePkKey = viewModel?.stripePkKey.orEmpty()
        val cardInputWidget: CardInputWidget = findViewById(R.id.cardInputWidget)
        // The widget gives null when the entered card is incomplete or invalid.
        val card = cardInputWidget.card
        if (card == null) {
            val alertDialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_invalid_card_details
            )
            alertDialog.showSafely(activity)
            return
        }

        // A local copy lets the compiler smart-cast the view model to non-null, here and inside
        // the callbacks below.
        val viewModel = viewModel
        if (viewModel == null || viewModel.customerBillingDetails == null || stripePkKey.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_error_occurred
            )
            alertDialog.showSafely(activity)

            return
        }

        val number = card.number.orEmpty()
        // A zero month or year marks a missing value, which the empty-field check further down
        // rejects.
        val expMonth = card.expMonth ?: 0
        val expYear = card.expYear ?: 0
        val cvc = card.cvc.orEmpty()
        // All amounts and package data are captured now, before the asynchronous calls, and the
        // callbacks use these captured values.
        val upfrontSummaryTotalAmount = viewModel.getPromotedUpfrontSummaryTotalAmount(true)
        val upfrontEndDateString = viewModel.upfrontEndDateString
        // getOrNull yields null for an out-of-range index, for example index 3 with three
        // packages, and the check below then stops with an error.
        val upfrontMembershipPackage =
            viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
        val packagePrice = viewModel.getSelectedUpfrontMembershipPackagePrice(true)
        val summaryTotalAmount = viewModel.getUpfrontSummaryTotalAmount(true)

        // The non-null assertions in the payment call depend on these checks.
        if (viewModel.centre == null
                || viewModel.customerBillingDetails == null
                || viewModel.membershipPackage == null
                || upfrontMembershipPackage == null
                || packagePrice == null) {
            DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_error_occurred
            ).showSafely(activity)

            return
        }

        if (number.isEmpty() || expMonth == 0 || expYear == 0 || cvc.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_empty_fields
            )
            alertDialog.showSafely(activity)
        } else {
            val context = context
            // When this check fails, the method returns before the button is disabled or any
            // Stripe call starts.
            if (!NetworkUtils.isNetworkAvailable(context, true)) return

            // Disabling the button blocks a second token request while one is in flight. Each
            // failure path below enables it again.
            findViewById<RoundThemeButton>(R.id.payButton).isEnabled = false

            val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

            // Stripe reports the result through the callback object: onSuccess with a token, or
            // onError with an exception.
            val stripe = Stripe(context)
            stripe.createToken(card, stripePkKey, object : TokenCallback {
                override fun onSuccess(token: Token) {
                    // The charge uses the billing-details email, not the profile email shown in
                    // the label.
                    val customerEmail = viewModel.customerBillingDetails?.emailAddress.orEmpty()
                    VPCStripePurchaseAPI.createStripePayment(
                        activity,
                        token.id,
                        customerEmail,
                        upfrontSummaryTotalAmount,
                        upfrontEndDateString,
                        viewModel.centre!!,
                        viewModel.customerBillingDetails!!,
                        viewModel.membershipPackage!!,
                        upfrontMembershipPackage,
                        packagePrice,
                        viewModel.upfrontPromotionOffer
                    ) { stripeId, error, isSuccessful, nserror ->
                        viewModel.run {
                            // The API callback is not assumed to run on the main thread, so all
                            // view and dialog work is posted to the UI thread.
                            activity.runOnUiThread {
                                dialog?.cancelSafely()

                                // The qualified this is needed because inside run, this refers to
                                // the view model. Confirming the alert closes this card dialog.
                                val okayListener = DialogInterface.OnClickListener { _, _ ->
                                    this@VPCAddCreditCardDialog.cancelSafely()
                                }

                                // A non-empty nserror is shown to the user as the message. When
                                // nserror is empty, the error value and the success flag decide
                                // the outcome.
                                if (nserror.isEmpty()) {
                                    if (error != null || !isSuccessful) {
                                        findViewById<RoundThemeButton>(R.id.payButton).isEnabled =
                                            true

                                        val alertDialog = DialogUtils.makeAlertDialog(
                                            activity,
                                            R.string.alert_error_occurred,
                                            "",
                                            okayListener
                                        )
                                        alertDialog.showSafely(activity)
                                    } else {
                                        val intent =
                                            Intent(activity, MembershipConfirmedActivity::class.java)
                                        // Inside run, student, centre and membershipPackage are
                                        // read from the view model.
                                        intent.putExtra("EXTRA_STUDENT", student)
                                        intent.putExtra("EXTRA_CENTRE", centre)
                                        intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", membershipPackage)
                                        intent.putExtra("EXTRA_IS_VISIT_PASS", true)
                                        intent.putExtra(
                                            "EXTRA_NUMBER_OF_VISIT_PASS",
                                            upfrontMembershipPackage.numberOfVisitPass
                                        )
                                        // This passes the non-promoted summary total, while the
                                        // amount charged was the promoted upfront total.
                                        intent.putExtra("EXTRA_PACKAGE_PRICE", summaryTotalAmount)
                                        intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                                        // The dialog is dismissed before the confirmation screen
                                        // is launched.
                                        this@VPCAddCreditCardDialog.dismissSafely()
                                        activity.startActivity(intent)
                                    }
                                } else {
                                    findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true

                                    val alertDialog = DialogUtils.makeAlertDialog(
                                        activity,
                                        nserror,
                                        "",
                                        okayListener
                                    )
                                    alertDialog.showSafely(activity)
                                }
                            }
                        }
                    }
                }

                // Token creation failed, so no payment request was sent.
                override fun onError(error: Exception) {
                    dialog?.cancelSafely()

                    val alertDialog = DialogUtils.makeAlertDialog(
                        activity,
                        error.localizedMessage ?: activity.getString(R.string.alert_error_occurred),
                        "",
                        DialogInterface.OnClickListener { _, _ ->
                            this@VPCAddCreditCardDialog.cancelSafely()
                        }
                    )
                    alertDialog.showSafely(activity)

                    // The button is enabled again so the user can correct the card and retry.
                    findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                }
            })
        }
    }
}
