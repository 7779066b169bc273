/*
 * Confirmation dialog for a membership, for either the "Upfront" or the "DirectDebit" payment
 * option. onCreate inflates the layout, and setUpUi fills the price, term, fee, date and promotion
 * labels from the shared view model and wires the two buttons. Confirm first checks the network
 * and then branches on paymentOption. Direct debit sends the selected package to
 * MembershipConfirmationAPI and, on success, opens MembershipConfirmedActivity. Upfront shows a
 * disclosure prompt and then hands the same view model to MCAddCreditCardDialog, so the state
 * chosen in the view model flows on to the card step.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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

class MCUpfrontBookingConfirmDialog(private val activity: AppCompatActivity, private val viewModel: MembershipConfirmationViewModel, val paymentOption: String): Dialog(activity) {

    init {
        // Tapping outside does not close the dialog, so it closes only through its buttons or the
        // flow itself.
        setCanceledOnTouchOutside(false)
    }

    // region - Override
    /******************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView adds content, or Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.membership_upfront_confirm_dialog)

        setUpUi()
    }
    // endregion

    // region - Setup
    /******************************************************************************************/
    fun setUpUi() {
        // Only the "Upfront" option fills the labels; for any other option the layout keeps its
        // own text, and the buttons are still wired below.
        if (paymentOption == "Upfront") {
            val finalPriceString: String
            val upfrontPrice = viewModel.getPromotedUpfrontMembershipPackagePrice()
            // Formats to two decimals with a dollar sign, for example 129.5 becomes "$129.50".
            finalPriceString = String.format("$%.2f", upfrontPrice)

            findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = finalPriceString
            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedUpfrontMinimumTermMonthText
            findViewById<TextView>(R.id.joiningFeeLabel).text = viewModel.getUpfrontJoiningFeeText(true)
            findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text = viewModel.getDebitConfirmPopupFirstDebitDate()
            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text = viewModel.getUpfrontConfirmPopupWeeklyPaymentAmount()
            findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.upfrontConfirmPopupMembershipPayment
            findViewById<TextView>(R.id.feePaymentDateLabel).text = viewModel.upfrontConfirmPopupFeePaymentDateText

            // Coupon logic
            findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden = viewModel.upfrontPromotionOffer == null
            // The code row follows the agreement row's visibility, so both rows hide together when
            // there is no upfront offer.
            findViewById<LinearLayout>(R.id.promotionCodeLayout).isHidden = findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden
            // Shown in upper case, and left empty when there is no offer or no code.
            findViewById<TextView>(R.id.promotionCodeLabel).text = viewModel.upfrontPromotionOffer?.actualCode?.toUpperCase() ?: ""
            // Becomes an empty string when either the offer or its sentence is null, and an empty
            // sentence hides its row below.
            val sentence = viewModel.getUpfrontPromotionOffer()?.sentence?.let {
                it
            } ?: ""
            findViewById<LinearLayout>(R.id.promotionSentenceLayout).isHidden = sentence.isEmpty()
            findViewById<TextView>(R.id.promotionSentenceLabel).text = sentence

            findViewById<TextView>(R.id.committingTitle).text = viewModel.upfrontConfirmPopUpDescription

            findViewById<LinearLayout>(R.id.onGoingTitleLayout).visibility = View.GONE

            findViewById<TextView>(R.id.paymentDishourTitle).text = activity.getString(R.string.payment_dishonour_fee)
        }
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.confirmButton).setOnClickListener { confirmedButtonClicked() }
    }
    // endregion

    // region - Membership Logic
    /******************************************************************************************/
    fun confirmDebitPayment() {
        val customerBillingDetails = viewModel.customerBillingDetails
        // getOrNull returns null when the selected index is outside the list, which leads to the
        // error alert rather than an exception.
        val minimumTermMonthCount = viewModel.getDebitMembershipPackageCosts().getOrNull(viewModel.selectedDebitMinimumTermIndex)
        val price = viewModel.getDebitMembershipPackagePrices().getOrNull(viewModel.getSelectedVisibleDirectDebitMembershipPackagePriceIndex())

        // If any required input is missing, the user gets a generic error and no request is sent.
        if (customerBillingDetails == null || minimumTermMonthCount == null || price == null) {
            val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
            alert.showSafely(activity)
            return
        }

        // The returned progress dialog may be null, which is why it is dismissed with a safe call
        // inside the callback.
        val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        MembershipConfirmationAPI.confirmMembershipPackage(activity, viewModel.customerBillingDetails!!, viewModel.membershipPackage!!, minimumTermMonthCount, price, viewModel.debitPromotionOffer){ success, exception, error ->
            activity.runOnUiThread(Runnable {
                dialog?.dismissSafely()

                // A non-empty error message is shown as it is, and it takes precedence over the
                // exception and success checks.
                if (error.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, error).showSafely(activity)
                    return@Runnable
                }

                // A null success counts as failure.
                val nonNullSuccess = success ?:false
                if (exception != null || !nonNullSuccess) {
                    val alert = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                    alert.showSafely(activity)
                    return@Runnable
                }

                if(success) {
                    val intent = Intent(activity, MembershipConfirmedActivity::class.java)
                    intent.putExtra("EXTRA_STUDENT", viewModel.student)
                    intent.putExtra("EXTRA_CENTRE", viewModel.centre)
                    intent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", viewModel.membershipPackage)
                    // The payment option is fixed to "DirectDebit" here, and the promotion code
                    // falls back to an empty string when there is no debit offer.
                    intent.putExtra("EXTRA_PAYMENT_OPTION", "DirectDebit")
                    intent.putExtra("EXTRA_PROMOTION_CODE", viewModel.debitPromotionOffer?.actualCode ?: "")
                    // The dialog is dismissed before the confirmation screen starts.
                    dismiss()
                    activity.startActivity(intent)
                }
            })
        }
    }

    fun confirmUpfrontPayment() {
        // The card dialog opens only from the confirm callback of the disclosure prompt.
        InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information", "process your booking.",
            { dialogInterface: DialogInterface, _ ->
                dialogInterface.dismiss()

                val dialog = MCAddCreditCardDialog(activity)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // The card dialog receives this same view model, so the upfront selections carry
                // over.
                dialog.viewModel = viewModel

                // This confirm dialog is closed before the card dialog is shown.
                cancel()
                dialog.showSafely(activity)
            }
        )
    }
    // endregion

    // region - Button Clicked
    /******************************************************************************************/
    fun confirmedButtonClicked() {
        // Without a network connection the tap does nothing further here.
        if(!NetworkUtils.isNetworkAvailable(context, true)) { return }

        // A payment option other than these two values makes the confirm tap do nothing.
        if(paymentOption == "DirectDebit") {
            confirmDebitPayment()
        } else if (paymentOption == "Upfront") {
            confirmUpfrontPayment()
        }
    }
    // endregion

}
