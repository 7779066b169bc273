/*
 * Shows a modal summary of a visit-pass membership before the user commits, filling the labels
 * from VisitPassConfirmationViewModel for the DirectDebit or Upfront payment option passed in.
 * onCreate lays out the view and calls setUpUi, which fills the labels and wires the cancel and
 * confirm buttons. Confirming checks the network first. For DirectDebit it then sends the
 * membership confirmation request and opens MembershipConfirmedActivity on success. For Upfront it
 * shows a disclosure dialog and hands the same view model on to VPCAddCreditCardDialog. Any other
 * paymentOption leaves the labels as the layout defines them, and confirm then does nothing after
 * the network check.
 */
package com.privotra.primelane.views

import android.app.Dialog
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
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.VisitPassConfirmationViewModel

class VPCBookingConfirmDialog(
    private val activity: AppCompatActivity,
    private val viewModel: VisitPassConfirmationViewModel,
    val paymentOption: String,
) : Dialog(activity) {

    init {
        // Taps outside the dialog do not close it, so the user has to choose cancel or confirm.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.visit_pass_confirm_dialog)
        setUpUi()
    }

    fun setUpUi() {
        if (paymentOption == "DirectDebit") {
            val totalAmount = viewModel.getDebitSummaryTotalAmount(true)
            // The total is shown after a dollar sign with two decimals, so 12.5 becomes "$12.50".
            // The true argument is passed to the view model as is.
            findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = "$%.2f".format(totalAmount)
            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedDebitMinimumTermMonthText
            findViewById<TextView>(R.id.joiningFeeLabel).text = viewModel.getDebitJoiningFeeText(true)
            findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text = viewModel.joiningFeeDebitDateString
            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text =  viewModel.debitConfirmPopupWeeklyPaymentAmount
            findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.debitConfirmPopupMembershipFee
            // Both branches fill the same labels and differ only in the view-model values used and
            // in this title string.
            findViewById<TextView>(R.id.feePaymentDateTitleLabel).setText(R.string.weekly_fee_first_debit_date)
            findViewById<TextView>(R.id.feePaymentDateLabel).text = viewModel.debitDateString
            findViewById<TextView>(R.id.committingTitle).text = viewModel.getDebitConfirmPopUpDescription()
            findViewById<TextView>(R.id.onGoingTitle).text = activity.getString(R.string.on_going_agreement)
            findViewById<TextView>(R.id.paymentDishourTitle).text = activity.getString(R.string.payment_dishonour_fee)
        }
        else if (paymentOption == "Upfront") {
            val totalAmount = viewModel.getUpfrontSummaryTotalAmount(true)
            findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = "$%.2f".format(totalAmount)
            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedUpfrontMinimumTermMonthText
            findViewById<TextView>(R.id.joiningFeeLabel).text = viewModel.getUpfrontJoiningFeeText(true)
            findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text = viewModel.joiningFeeDebitDateString
            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text =  viewModel.upfrontConfirmPopupWeeklyPaymentAmount
            findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.upfrontConfirmPopupMembershipFee
            findViewById<TextView>(R.id.feePaymentDateTitleLabel).setText(R.string.fee_payment_date)
            findViewById<TextView>(R.id.feePaymentDateLabel).text = viewModel.upfrontFeePaymentDateString
            findViewById<TextView>(R.id.committingTitle).text = viewModel.getUpfrontConfirmPopUpDescription()
            // The Upfront branch hides the whole ongoing-agreement row, while the DirectDebit
            // branch keeps it and sets its title.
            findViewById<LinearLayout>(R.id.onGoingTitleLayout).visibility = View.GONE
            findViewById<TextView>(R.id.paymentDishourTitle).text = activity.getString(R.string.payment_dishonour_fee)
        }

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            this.dismiss()
        }

        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            confirmedButtonClicked()
        }
    }

    fun confirmedButtonClicked() {
        // When isNetworkAvailable returns false, the method stops here with the dialog still open,
        // and no request or next dialog is started.
        if (!NetworkUtils.isNetworkAvailable(context, true))
            return

        if (paymentOption == "DirectDebit")
            confirmDebitPayment()
        else if (paymentOption == "Upfront")
            confirmUpfrontPayment()
    }

    fun confirmDebitPayment() {
        val billingDetail = viewModel.customerBillingDetails
        // getOrNull turns an out-of-range selected index into null, so the check below catches it
        // instead of an exception being thrown. The price lookup uses the same pattern.
        val membershipPackageCost = viewModel.debitMembershipPackageCosts.getOrNull(
            viewModel.selectedDebitMinimumTermIndex)
        val membershipPrice = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(
            viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex)

        // All three values must be present. Otherwise no request is made and the generic error
        // alert at the end is shown.
        if (billingDetail != null && membershipPackageCost != null && membershipPrice != null) {
            // The progress dialog may come back null, so it is dismissed only when it is non-null.
            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "","", true, false)
            // Results from the completion callback are applied inside runOnUiThread, because
            // dismissing dialogs and starting activities are main-thread UI work.
            MembershipConfirmationAPI.confirmMembershipPackage(
                activity,
                viewModel.customerBillingDetails!!,
                viewModel.membershipPackage!!,
                membershipPackageCost,
                membershipPrice,
                null
            ) { success, error, errorMessage ->
                activity.runOnUiThread {
                    if (progressDialog != null)
                        dismissSafely(progressDialog)

                    // A non-empty errorMessage is shown even if success is true. After that, a
                    // non-null error or a false success shows the generic alert, and only a clean
                    // success moves on.
                    if (errorMessage.isNotEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(activity, errorMessage), activity)
                    } else if (error != null || !success) {
                        showSafely(
                            DialogUtils.makeAlertDialog(activity, com.privotra.primelane.R.string.alert_error_occurred),
                            activity
                        )
                    } else if (success) {
                        // The next screen receives the student, centre and package from the view
                        // model, and is flagged as a visit pass paid by DirectDebit.
                        val nextActivity = Intent(activity, MembershipConfirmedActivity::class.java)
                        nextActivity.putExtra("EXTRA_STUDENT", viewModel.student)
                        nextActivity.putExtra("EXTRA_CENTRE", viewModel.centre)
                        nextActivity.putExtra("EXTRA_MEMBERSHIP_PACKAGE", viewModel.membershipPackage)
                        nextActivity.putExtra("EXTRA_IS_VISIT_PASS", true)
                        nextActivity.putExtra("EXTRA_PAYMENT_OPTION", "DirectDebit")

                        // Here, this refers to the dialog, since the callback lambdas have no
                        // receiver. The dialog is closed before the next activity starts.
                        this.dismiss()
                        activity.startActivity(nextActivity)
                    }
                }
            }
            // Returning here stops the generic error alert below from showing once the request has
            // started.
            return
        }

        showSafely(
            DialogUtils.makeAlertDialog(activity, com.privotra.primelane.R.string.alert_error_occurred),
            activity
        )
    }

    fun confirmUpfrontPayment() {
        // The card dialog is created only inside the disclosure dialog's confirm callback. The
        // disclosure key and the two phrases are passed through to InAppDisclosureUtils.
        InAppDisclosureUtils.showDisclosureConfirmDialog(activity,
            InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
            "credit card information", "process your booking.") { dialog, _ ->
            dialog.dismiss()

            val creditCardDialog = VPCAddCreditCardDialog(activity)
            creditCardDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The card dialog gets this dialog's view model, so the selections made here carry
            // over. The view model is set before the card dialog is shown.
            creditCardDialog.viewModel = viewModel

            // This dialog is cancelled first, so the card dialog takes its place on screen.
            this.cancel()
            showSafely(creditCardDialog, activity)
        }
    }
}
