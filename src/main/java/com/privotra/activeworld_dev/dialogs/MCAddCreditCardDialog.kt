/*
 * Collects card details in a modal dialog, turns them into a Stripe token, and sends that token
 * with the membership data from the view model to the purchase API. On success it opens the
 * confirmation screen. setViewModel must be called before the dialog is shown, because onCreate
 * fills the email and pay amount from it and doneButtonClicked stops without it. Control runs from
 * the pay button into doneButtonClicked, which validates the input, disables the button and shows
 * a progress dialog. The token callback and the purchase callback then close that progress dialog
 * and either leave the screen or re-enable the button and show an alert.
 */
package com.privotra.activeworld_dev.dialogs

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
import com.privotra.activeworld_dev.MembershipConfirmedActivity
import com.privotra.activeworld_dev.api.MCStripePurchaseAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setupTextViews
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.MembershipConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class MCAddCreditCardDialog(private val activity: AppCompatActivity) : Dialog(activity) {
    init {
        // Tapping outside does not close the dialog, so a payment in progress is not dropped by a
        // stray touch.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Stays null until setViewModel is called, and onCreate reads it only once, so it must be set
     * before the dialog is first shown.
     */
    var viewModel: MembershipConfirmationViewModel? = null
        private set
    fun setViewModel(value: MembershipConfirmationViewModel?) { viewModel = value }

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_credit_card)

        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        findViewById<TextView>(R.id.titleLabel).text = activity.resources.getString(R.string.membership_upfront_payment)

        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInputWidget)
        cardInputWidget.setupTextViews(activity)

        findViewById<TextView>(R.id.accountEmailLabel).text = viewModel?.customerProfile?.email ?: ""
        // With no view model the email label is blank and the button reads "Pay $0.00". Neither
        // text is refreshed if the view model is set later.
        findViewById<RoundThemeButton>(R.id.payButton).text = "Pay $" + (viewModel?.getPromotedUpfrontSummaryTotalAmount(true) ?: "0.00")
        findViewById<RoundThemeButton>(R.id.payButton).setOnClickListener {
            doneButtonClicked()
        }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            cancelSafely()
        }
    }

    /**
     * Checks run in order: missing card, then a missing view model, billing details or key, then
     * missing package data, then empty card fields. Each failure shows its alert and returns
     * before the button is disabled, so the user can correct the input and tap again.
     */
    fun doneButtonClicked() {
        val stripePkKey = viewModel?.stripePkKey ?: ""

        // A null card is treated as invalid card details.
        val card = findViewById<CardInputWidget>(R.id.cardInputWidget).card
        if (card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details).showSafely(activity)
            return
        }

        if (viewModel == null || viewModel?.customerBillingDetails == null || stripePkKey.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        // The null check above lets this assertion hold. The callbacks below use this captured
        // instance even if setViewModel is called again.
        val vm = viewModel!!
        // Missing card fields become empty or zero so that the empty-field check below rejects
        // them.
        val cardNumber = card.number ?: ""
        val expMonth = card.expMonth ?: 0
        val expYear = card.expYear ?: 0
        val cvcCode = card.cvc ?: ""

        // These values are read when Pay is tapped, before any network call, and are then passed
        // unchanged to the purchase request.
        val amount = vm.getPromotedUpfrontSummaryTotalAmount(true)
        val endDateString = vm.upfrontEndDateString
        // getOrNull gives null when the selected term index is outside the cost list, for example
        // index 3 with three costs. That null fails the check below.
        val bestDiscountedMembershipPackageCost = vm.upfrontMembershipPackageCosts.getOrNull(vm.selectedUpfrontMinimumTermIndex)
        val selectedMembershipPackagePrice = vm.getSelectedUpfrontMembershipPackagePrice(true)

        if (vm.centre == null || vm.customerBillingDetails == null || vm.membershipPackage == null || bestDiscountedMembershipPackageCost == null || selectedMembershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (cardNumber.isEmpty() || expMonth == 0 || expYear == 0 || cvcCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields).showSafely(activity)
            return
        }

        val context = context
        // When no network is available this returns with the pay button still enabled.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        // Disabled so a second tap cannot start another token request. Each failure path below
        // enables it again.
        findViewById<RoundThemeButton>(R.id.payButton).isEnabled = false

        // progress Alert
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // start creating Stripe Token
        val stripe = Stripe(getContext())
        stripe.createToken(
            card,
            stripePkKey,
            object : TokenCallback {
                // A token alone does not end the flow. The progress dialog stays up until the
                // purchase API reports back.
                override fun onSuccess(token: Token) {
                    // We immediately launch the request to charge the credit card
                    val email = vm.customerBillingDetails?.emailAddress ?: ""
                    val token_id = token.id
                    val promotionOffer = vm.upfrontPromotionOffer

                    // The centre, billing details and package were checked for null earlier. The
                    // assertions here depend on the view model not clearing them while the token
                    // request runs. The result callback posts all of its UI work to the UI thread.
                    MCStripePurchaseAPI.createStripePayment(
                        context = activity,
                        stripeToken = token_id,
                        stripeEmail = email,
                        totalPriceToPay = amount,
                        upfrontEndDateString = endDateString,
                        centre = vm.centre!!,
                        customerBillingDetails = vm.customerBillingDetails!!,
                        membershipPackage = vm.membershipPackage!!,
                        membershipPackageCost = bestDiscountedMembershipPackageCost,
                        membershipPrice = selectedMembershipPackagePrice,
                        promotionOffer = promotionOffer,
                        callback = { srcToken, exception, paymentResult, errorMessage ->
                            activity.runOnUiThread {
                                if (progressDialog != null) {
                                    progressDialog.cancelSafely()
                                }

                                // Tapping OK on any purchase failure alert also cancels this
                                // dialog.
                                val okBlock = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                                    cancelSafely()
                                }
                                // A non-empty errorMessage takes precedence and is shown as is.
                                // With an empty message, success needs both a null exception and
                                // paymentResult true. For example, a null exception with
                                // paymentResult false still shows the generic error.
                                if (errorMessage.isEmpty()) {
                                    if (exception == null && paymentResult) {
                                        // The confirmation screen receives the student, centre,
                                        // package, payment option and promotion code. The code is
                                        // empty when no promotion offer is set.
                                        val intent = Intent(activity, MembershipConfirmedActivity::class.java)
                                        intent.putExtra("EXTRA_STUDENT", vm.student)
                                        intent.putExtra("EXTRA_CENTRE", vm.centre)
                                        intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", vm.membershipPackage)
                                        intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                                        intent.putExtra("EXTRA_PROMOTION_CODE", vm.upfrontPromotionOffer?.actualCode ?: "")

                                        // The dialog is dismissed before the confirmation screen
                                        // starts, so it does not remain over the activity.
                                        dismissSafely()
                                        activity.startActivity(intent)
                                    } else {
                                        findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "", okBlock).showSafely(activity)
                                    }
                                } else {
                                    findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                                    DialogUtils.makeAlertDialog(activity, errorMessage, "", okBlock).showSafely(activity)
                                }
                            }
                        },
                    )
                } /* End of TokenCallback onSuccess */

                // Token creation failed, so no charge request was sent. The alert shows the
                // error's localized message, or the generic error text when there is none, and OK
                // cancels this dialog.
                override fun onError(error: Exception) {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }
                    DialogUtils.makeAlertDialog(
                        activity,
                        error.localizedMessage ?: activity.getString(R.string.alert_error_occurred),
                        "",
                        { _: DialogInterface, _: Int ->
                            cancelSafely()
                        },
                    ).showSafely(activity)

                    findViewById<RoundThemeButton>(R.id.payButton).isEnabled = true
                }
            },
        )
    }
}
