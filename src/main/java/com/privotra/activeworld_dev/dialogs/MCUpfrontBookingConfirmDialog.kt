/*
 * Shows a confirmation popup for a membership purchase and submits the booking when the user
 * confirms. The summary labels are filled from the shared view model only when paymentOption is
 * "Upfront"; the close, cancel and confirm buttons are wired for every option. Confirm checks the
 * network, then takes the direct-debit or upfront path. Each path either calls
 * MembershipConfirmationAPI.confirmMembershipPackage behind a progress dialog, or opens a
 * disclosure followed by a credit-card dialog that receives the same view model. The result
 * becomes an alert or a success call on the hosting MembershipConfirmationActivity.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.MembershipConfirmationViewModel
import com.privotra.activeworld_dev.views.SquareImageView
import com.privotra.primelane.R
import java.util.Locale

/**
 * paymentOption is compared only with "DirectDebit" and "Upfront". With any other value no labels
 * are set here and the confirm button does nothing.
 */
class MCUpfrontBookingConfirmDialog(
    private val activity: AppCompatActivity,
    private val viewModel: MembershipConfirmationViewModel,
    val paymentOption: String
) : Dialog(activity) {

    init {
        // A tap outside the popup will not close it. The buttons wired in setUpUi are the ways out
        // that this class provides.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.membership_upfront_confirm_dialog)
        setUpUi()
    }

    fun setUpUi() {
        // Only the upfront option fills the summary. For "DirectDebit" the text views keep
        // whatever the layout defines.
        if (paymentOption == "Upfront") {
            val promotedUpfrontMembershipPackagePrice = viewModel.promotedUpfrontMembershipPackagePrice
            // Locale.UK fixes the decimal separator as a dot, so 49.5 becomes "$49.50".
            findViewById<TextView>(R.id.weeklyPaymentTopLabel).text =
                String.format(Locale.UK, "\$%.2f", promotedUpfrontMembershipPackagePrice)

            // promotional offer
            setHidden(
                findViewById<LinearLayout>(R.id.promotionAgreementLayout),
                viewModel.upfrontPromotionOffer == null
            )

            // promotion code
            setHidden(
                findViewById<LinearLayout>(R.id.promotionCodeLayout),
                isHidden(findViewById<LinearLayout>(R.id.promotionAgreementLayout))
            )
            // The code is upper-cased with the default locale. With no offer the label is set to
            // an empty string, but its row is already hidden.
            findViewById<TextView>(R.id.promotionCodeLabel).text =
                viewModel.upfrontPromotionOffer?.actualCode?.toUpperCase()
                    ?: ""

            // promotion sentence
            val promotionSentence = viewModel.upfrontPromotionOffer?.sentence ?: ""
            // The row is hidden when there is no offer, and also when the offer has an empty
            // sentence.
            setHidden(
                findViewById<LinearLayout>(R.id.promotionSentenceLayout),
                promotionSentence.isEmpty()
            )
            findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence

            // Joining fees
            if (viewModel.getUpfrontJoiningFeeText(true).toString() != "\$0.00") {

                // The fee row shows only when the formatted fee text differs from "$0.00". For a 0
                // fee to hide the row, the view model's formatting must produce exactly that
                // string. The debit-date row stays hidden in both branches, even though its label
                // is filled.
                setHidden(findViewById<LinearLayout>(R.id.joiningFeeLayout), false)
                setHidden(findViewById<LinearLayout>(R.id.joiningFeeDebitDateLayout), true)
                findViewById<TextView>(R.id.joiningFeeLabel).text =
                    viewModel.getUpfrontJoiningFeeText(true)
                findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text =
                    viewModel.debitConfirmPopupFirstDebitDate
            } else {
                setHidden(findViewById<LinearLayout>(R.id.joiningFeeLayout), true)
                setHidden(findViewById<LinearLayout>(R.id.joiningFeeDebitDateLayout), true)
            }

            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text =
                viewModel.selectedUpfrontMinimumTermMonthText
            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text =
                viewModel.upfrontConfirmPopupWeeklyPaymentAmount
            findViewById<TextView>(R.id.membershipPaymentLabel).text =
                viewModel.upfrontConfirmPopupMembershipPayment
            findViewById<TextView>(R.id.feePaymentDateLabel).text =
                viewModel.upfrontConfirmPopupFeePaymentDateText
            findViewById<TextView>(R.id.committingTitle).text =
                viewModel.upfrontConfirmPopUpDescription
            // The ongoing-payments section is always removed in the upfront summary.
            findViewById<LinearLayout>(R.id.onGoingTitleLayout).visibility = View.GONE

            //dishonour fee
            findViewById<TextView>(R.id.paymentDishourTitle).text =
                viewModel.debitDishonourFeeSentence
        }


        //close button
        findViewById<SquareImageView>(R.id.closeButton).setOnClickListener { dismissSafely() }
        // Cancel and close behave the same: both just dismiss without submitting anything.
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener { dismissSafely() }
        // Confirm is the only entry point to the booking calls below.
        findViewById<ImageView>(R.id.confirmButton).setOnClickListener { confirmedButtonClicked() }

    }

    /**
     * Picks the billing cost by the selected minimum-term index and the price from the visible
     * price list. getOrNull turns an out-of-range index into null, which then shows the generic
     * error alert instead of throwing.
     */
    fun confirmDebitPayment() {
        val customerBillingDetails = viewModel.customerBillingDetails
        val membershipBillingCost =
            viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)
        val membershipPackagePrice =
            viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(
                viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex
            )
        if (customerBillingDetails != null && membershipBillingCost != null && membershipPackagePrice != null) {
            // The progress dialog stays up until the API callback dismisses it first thing.
            val dialog =
                DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            MembershipConfirmationAPI.confirmMembershipPackage(
                activity,
                viewModel.customerBillingDetails!!,
                viewModel.membershipPackage!!,
                membershipBillingCost,
                membershipPackagePrice,
                "DirectDebit",
                viewModel.debitPromotionOffer
            ) { isSuccess, exception, errorMessage ->
                activity.runOnUiThread {
                    // Work runs inside runOnUiThread because the alerts and the dismiss touch
                    // views.
                    dialog?.dismissSafely()
                    // A non-empty server message wins and is shown as-is. Only when it is null or
                    // empty do a thrown exception or a result other than true fall back to the
                    // generic error text.
                    if (errorMessage.isNullOrEmpty()) {
                        if (exception != null || isSuccess != true) {
                            DialogUtils.makeAlertDialog(
                                activity,
                                R.string.alert_error_occurred
                            ) showSafely this.activity
                            return@runOnUiThread
                        }
                        if (isSuccess == true) {
                            onBookingSuccess("DirectDebit")
                        }
                    } else
                        DialogUtils.makeAlertDialog(activity, errorMessage) showSafely this.activity
                }
            }
        } else
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred) showSafely this.activity
    }

    /**
     * Books directly only when the promoted total is effectively zero. The 0.0000001 tolerance
     * absorbs floating-point residue, so a total of 0.0 submits at once, while 12.50 goes to card
     * entry instead.
     */
    fun confirmUpfrontPayment() {
        if (viewModel.getPromotedUpfrontSummaryTotalAmount(true) <= 0.0000001) {
            val membershipBillingCost =
                viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
            val membershipPackagePrice = viewModel.getSelectedUpfrontMembershipPackagePrice(true)
            // Every input is checked before the call, and a missing one gives the generic error.
            if (viewModel.centre == null || viewModel.customerBillingDetails == null ||
                viewModel.membershipPackage == null || membershipBillingCost == null || membershipPackagePrice == null
            ) {
                DialogUtils.makeAlertDialog(activity,
                    R.string.alert_error_occurred
                ) showSafely this.activity
                return
            }

            // Returns without any booking request when offline. isNetworkAvailable receives the
            // same true argument as in confirmedButtonClicked.
            val isNotConnected = !NetworkUtils.isNetworkAvailable(context, true)
            if (isNotConnected) return


            // Same request-and-callback handling as the direct-debit path, but with "Upfront" and
            // the upfront promotion offer.
            val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
                MembershipConfirmationAPI.confirmMembershipPackage(
                    activity,
                    viewModel.customerBillingDetails!!,
                    viewModel.membershipPackage!!,
                    membershipBillingCost,
                    membershipPackagePrice,
                    "Upfront",
                    viewModel.upfrontPromotionOffer
                ) { isSuccess, exception, errorMessage ->
                    activity.runOnUiThread {
                        dialog?.dismissSafely()

                        if (errorMessage.isNullOrEmpty()) {
                            if (exception != null || isSuccess != true) {
                                DialogUtils.makeAlertDialog(
                                    activity,
                                    R.string.alert_error_occurred
                                ) showSafely this.activity
                                return@runOnUiThread
                            }
                            if (isSuccess == true) {
                                onBookingSuccess("Upfront")
                            }
                        } else
                            DialogUtils.makeAlertDialog(activity, errorMessage) showSafely this.activity
                    }
                }
        } else {
            // A payable total needs a card. The disclosure dialog is shown first, and its callback
            // leads to card entry.
            InAppDisclosureUtils.showDisclosureConfirmDialog(
                activity,
                InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                "credit card information",
                "process your booking."
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The card dialog gets the same view model, so it works from the selections made
                // here.
                val dialog = MCAddCreditCardDialog(activity)
                val window = dialog.window
                if (window != null) {
                    // Swaps the window's default background for a transparent one before showing.
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                }
                dialog.setViewModel(viewModel)
                // This popup is cancelled before the card dialog appears. cancel, unlike dismiss,
                // also fires any cancel listener.
                cancelSafely()
                dialog showSafely this.activity
            }
        }


    }

    /**
     * as? yields null when the host is another activity type, so in that case a successful booking
     * produces no further action.
     */
    fun onBookingSuccess(paymentOption: String) {
        (activity as? MembershipConfirmationActivity)?.onBookingSuccess(paymentOption)
    }

    fun confirmedButtonClicked() {
        // Offline means an early return. No request is sent.
        val isNotConnected = !NetworkUtils.isNetworkAvailable(context, true)
        if (isNotConnected)
            return

        // The string chosen at construction decides the path. An unknown option falls through both
        // branches.
        if (paymentOption == "DirectDebit")
            confirmDebitPayment()
        else if (paymentOption == "Upfront")
            confirmUpfrontPayment()
    }
}
