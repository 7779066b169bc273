/*
 * Shows a summary of a membership purchase and sends the confirmation. For "DirectDebit", setUpUi
 * fills the layout's labels from the shared view model and hides optional rows whose value is
 * empty or "$0.00". For any option, only the cancel and confirm buttons are wired. On confirm, the
 * network is checked first. Direct debit then posts the booking through MembershipConfirmationAPI
 * and opens MembershipConfirmedActivity on success. "Upfront" instead shows a disclosure prompt
 * and hands the same view model to MCAddCreditCardDialog. All figures, selections and the customer
 * come from the view model, so it must be filled before the dialog is shown.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.primelane.MembershipConfirmedActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.MembershipConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.MembershipConfirmationViewModel
import androidx.appcompat.app.AppCompatActivity

/**
 * paymentOption is matched only against the exact strings "DirectDebit" and "Upfront". Any other
 * value leaves the summary labels as the layout defines them and makes the confirm button do
 * nothing after the network check.
 */
class MCDebitBookingConfirmDialog(private val activity: AppCompatActivity,
                                  private val viewModel: MembershipConfirmationViewModel,
                                  val paymentOption: String) : Dialog(activity) {

    init {
        // Only a touch outside the window is blocked from closing the dialog; the cancel button
        // still dismisses it.
        this.setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws when
        // the feature is added after content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.membership_debit_confirm_dialog)
        // setUpUi looks views up with findViewById, so it has to run after the content view is
        // set.
        this.setUpUi()
    }

    fun setUpUi() {

        if (paymentOption == "DirectDebit") {

            // The amount is formatted with two decimals; for example, 12.5 becomes "$12.50".
            val paymentTopLabelText = viewModel.getPromotedDebitSummaryTotalAmount(true).let {
                String.format("$%.2f", it)
            }
            findViewById<TextView>(R.id.weeklyPaymentTopLabel).apply {
                text = paymentTopLabelText
            }

            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).apply {
                text = viewModel.selectedDebitMinimumTermMonthText
            }

            val joiningFeeAttributedText = viewModel.getDebitJoiningFeeText(true)
            findViewById<TextView>(R.id.joiningFeeLabel).apply {
                text = joiningFeeAttributedText
            }

            findViewById<TextView>(R.id.joiningFeeDebitDateLabel).apply {
                text = viewModel.debitConfirmPopupFirstDebitDate
            }

            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).apply {
                text = viewModel.debitConfirmPopupWeeklyPaymentAmount
            }

            findViewById<TextView>(R.id.membershipPaymentLabel).apply {
                text = viewModel.debitConfirmPopupMembershipFee
            }

            findViewById<TextView>(R.id.weeklyFeeFirstDebitDateLabel).apply {
                text = viewModel.debitConfirmPopupFirstDebitDate
            }

            // The agreement row is shown only when the view model holds a promotion offer.
            findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden = viewModel.debitPromotionOffer == null

            // The promotion code row follows the visibility of the promotion agreement row
            findViewById<LinearLayout>(R.id.promotionCodeLayout).isHidden = findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden
            // The code text is empty when there is no offer or the offer has no code.
            findViewById<TextView>(R.id.promotionCodeLabel).apply {
                text = viewModel.debitPromotionOffer?.actualCode?.let {
                    it.toUpperCase()
                } ?: ""
            }

            // original amount
            val labelOriginalAmtText = viewModel.originalAmountText
            // The row is hidden only when the text is exactly "$0.00"; any other text, including
            // an empty string, keeps it visible.
            findViewById<LinearLayout>(R.id.originalAmountLayout).isHidden = (labelOriginalAmtText == "$0.00")
            findViewById<TextView>(R.id.originalAmountLabel).apply {
                text = labelOriginalAmtText
            }

            //start date layout
            val originalAmountStartDate = viewModel.contractDateInfo?.originalAmtStartDateStr ?: ""
            // A missing contractDateInfo or date gives an empty string, which hides the start date
            // row.
            findViewById<LinearLayout>(R.id.originalAmountStartDateLayout).isHidden = originalAmountStartDate.isEmpty()
            findViewById<TextView>(R.id.originalAmountStartDateLabel).apply {
                text = originalAmountStartDate
            }

            // trial cost
            val labelTrialCostText = viewModel.trialCostText
            findViewById<LinearLayout>(R.id.trialCostLayout).isHidden = (labelTrialCostText == "$0.00")
            findViewById<TextView>(R.id.trialCostLabel).apply {
                text = labelTrialCostText
            }

            // trial cost withdraw date layout

            val oneOffTrialDebitDate = viewModel.contractDateInfo?.oneOffTrialDebitDateStr ?: ""
            findViewById<LinearLayout>(R.id.trialCostDebitDateLayout).isHidden = oneOffTrialDebitDate.isEmpty()
            findViewById<TextView>(R.id.trialCostDebitDateLabel).apply {
                text = oneOffTrialDebitDate
            }

            // The sentence row is hidden when there is no offer or its sentence is null or empty.
            val promotionSentence = viewModel.debitPromotionOffer?.sentence ?: ""
            findViewById<LinearLayout>(R.id.promotionSentenceLayout).isHidden = promotionSentence.isEmpty()
            findViewById<TextView>(R.id.promotionSentenceLabel).apply {
                text = promotionSentence
            }

            findViewById<TextView>(R.id.committingTitle).apply {
                text = viewModel.debitConfirmPopUpDescription
            }

            findViewById<TextView>(R.id.onGoingTitle).apply {
                text = activity.getString(R.string.on_going_agreement)
            }

            findViewById<TextView>(R.id.paymentDishourTitle).apply {
                text = activity.getString(R.string.payment_dishonour_fee)
            }
        }

        // The buttons are wired outside the DirectDebit branch, so they work for every payment
        // option.
        val cancelButton = findViewById<ImageView>(R.id.cancelButton)

        cancelButton.setOnClickListener {
            this.dismiss()
        }

        val confirmButton = findViewById<ImageView>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            this.confirmedButtonClicked()
        }
    }

    /**
     * Resolves the selected cost and price from two separate view model indexes. getOrNull turns
     * an out-of-range index into null; for example, index 3 on a list of two gives null. In that
     * case a generic error alert is shown and no request is made.
     */
    fun confirmDebitPayment() {

        val customerBillingDetails = this.viewModel.customerBillingDetails

        val selectedDebitMembershipPackageCost = viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)

        val selectedVisibleDebitMembershipPackagePriceIndex =  viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex
        val selectedDebitMembershipPackagePrice = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(selectedVisibleDebitMembershipPackagePriceIndex)

        if (customerBillingDetails == null || selectedDebitMembershipPackageCost == null || selectedDebitMembershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        // The progress dialog may be null, so it is dismissed with a safe call in the callback.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // The callback is posted to the UI thread because it shows dialogs and starts an activity.
        MembershipConfirmationAPI.confirmMembershipPackage(activity, viewModel.customerBillingDetails!!, this.viewModel.membershipPackage!!, selectedDebitMembershipPackageCost, selectedDebitMembershipPackagePrice, viewModel.debitPromotionOffer) { succeeded, exc, errorMessage ->
            activity.runOnUiThread {
                progressDialog?.dismissSafely()

                // A non-empty server message takes precedence and is shown verbatim, even if
                // succeeded is true.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                }

                // A failure without a message falls back to the generic error string.
                if (exc != null || !succeeded) {
                   DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                   return@runOnUiThread
                }

                // This branch is reached only after both earlier checks pass, so succeeded is
                // always true here.
                if (succeeded) {

                    val jumpToNextPageIntent = Intent(activity, MembershipConfirmedActivity::class.java)
                    jumpToNextPageIntent.putExtra("EXTRA_STUDENT", this.viewModel.student)
                    jumpToNextPageIntent.putExtra("EXTRA_CENTRE", this.viewModel.centre)
                    jumpToNextPageIntent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", this.viewModel.membershipPackage)
                    jumpToNextPageIntent.putExtra("EXTRA_PAYMENT_OPTION", "DirectDebit")
                    // The promotion code extra is an empty string when there is no offer.
                    jumpToNextPageIntent.putExtra("EXTRA_PROMOTION_CODE", viewModel.debitPromotionOffer?.actualCode ?: "")

                    // This dialog is dismissed before the next screen starts, so it does not stay
                    // over the confirmed page.
                    this.dismiss()
                    activity.startActivity(jumpToNextPageIntent)
                }

            }
        }

    }

    fun confirmUpfrontPayment() {
        // The card dialog is created only from the disclosure dialog's callback. Inside the
        // callback, the lambda's dialog parameter is shadowed by the new card dialog declared
        // below.
        InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information", "process your booking.") {
            dialog, _ ->
            dialog.dismiss()

            val dialog = MCAddCreditCardDialog(activity)
            // A transparent window background lets the card dialog's own layout define its visible
            // shape.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // The card dialog reads the same view model, so its selections match this summary.
            dialog.viewModel = viewModel

            // Cancelling this dialog before showing the next one leaves only the card dialog on
            // screen.
            this.cancel()
            dialog.showSafely(activity)
        }
    }

    fun confirmedButtonClicked() {
        // Nothing else runs when the network check fails; any message comes from NetworkUtils.
        if (!NetworkUtils.isNetworkAvailable(this.context, true)) {
            return
        }

        if (this.paymentOption == "DirectDebit") {
            this.confirmDebitPayment()
        } else if (this.paymentOption == "Upfront") {
            this.confirmUpfrontPayment()
        }
    }

}
