/*
 * Shows a modal confirmation dialog for a direct-debit class booking and sends the booking when
 * the user confirms. On creation it fills the contract summary rows from the view model, showing
 * or hiding each optional row according to its value. Confirm checks the network, shows a progress
 * dialog and calls the booking API. The API callback switches to the UI thread, dismisses the
 * progress dialog, then either shows an error alert or closes this dialog and opens the booking
 * confirmation screen.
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
import com.privotra.primelane.BookingConfirmationActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.ClassConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

/**
 * The view model supplies all display strings and booking parameters. paymentOption is the value
 * sent to the API, while the confirmation intent takes its payment option from the view model.
 */
class DebitBookingConfirmDialog(private val activity: AppCompatActivity, private val viewModel: ClassConfirmationViewModel, val paymentOption: String) : Dialog(activity) {

    init {
        // Only the cancel button or the back key can close the dialog, so the user cannot dismiss
        // it by tapping outside.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.booking_confirm_dialog_debit)

        setUpUi()
    }

    fun setUpUi() {
        findViewById<TextView>(R.id.weeklyPaymentTopLabel).setText(viewModel.debitPopupTotalWeeklyTopTitle)

        setUpTableRow()

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            // The start date is read when the button is clicked, not when the dialog is built.
            this.confirmedButtonClicked(viewModel, viewModel.startDateStringValue, this.paymentOption)
        }

        findViewById<TextView>(R.id.committingTitle).setText(viewModel.directDebitConfirmPopUpDescription)
        findViewById<TextView>(R.id.onGoingTitle).setText(activity.getString(R.string.on_going_agreement))
        findViewById<TextView>(R.id.paymentDishourTitle).setText(activity.getString(R.string.payment_dishonour_fee))
    }

    fun setUpTableRow() {
        findViewById<TextView>(R.id.minimumPaymentPeriodLabel).setText(viewModel.selectedDirectDebitMinimumTermMonthText)

        findViewById<TextView>(R.id.weeklyPaymentAmountLabel).setText(viewModel.debitPopupWeeklyPaymentAmount)

        findViewById<TextView>(R.id.classStartDateLabel).setText(viewModel.confirmPopupClassStartDateStr)

        findViewById<TextView>(R.id.firstWeeklyDebitDateLabel).setText(viewModel.directDebitConfirmPopupFirstPaymentDateStr)

        findViewById<TextView>(R.id.totalCustomerWeeklyPaymentLabel).setText(viewModel.directDebitConfirmPopupTotalCustomerWeeklyPayment)

        findViewById<TextView>(R.id.totalValueContractLabel).setText(viewModel.confirmPopupTotalValueOfContract)

        // The agreement row is shown only when a promotion offer exists.
        findViewById<LinearLayout>(R.id.promotionAgreementLayout).setHidden(viewModel.debitPromotionOffer == null)

        // This reads the visibility set on the line above, so these two lines must stay in this
        // order.
        findViewById<LinearLayout>(R.id.promotionCodeLayout).setHidden(findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden())
        // A null offer or code gives an empty label; otherwise the code is upper-cased.
        findViewById<TextView>(R.id.promotionCodeLabel).setText(viewModel.debitPromotionOffer?.actualCode?.uppercase() ?: "")
        var originalAmt = viewModel.originalAmountText
        // Only the exact text "$0.00" hides this row; for example "$12.50" shows it.
        findViewById<LinearLayout>(R.id.originalAmountLayout).setHidden(originalAmt == "$0.00")
        findViewById<TextView>(R.id.originalAmountLabel).setText(originalAmt)

        // A null contractDateInfo or date gives an empty string, which hides the date row.
        var originalAmtStartDate = viewModel.contractDateInfo?.originalAmtStartDateStr ?: ""
        findViewById<LinearLayout>(R.id.originalAmountStartDateLayout).setHidden(originalAmtStartDate.isEmpty())
        findViewById<TextView>(R.id.originalAmountStartDateLabel).setText(originalAmtStartDate)

        var trialAmt = viewModel.trialCostText
        // The trial cost row uses the same exact "$0.00" rule as the original amount row.
        findViewById<LinearLayout>(R.id.trialCostLayout).setHidden(trialAmt == "$0.00")
        findViewById<TextView>(R.id.trialCostLabel).setText(trialAmt)

        var trialAmtStartDate = viewModel.contractDateInfo?.oneOffTrialDebitDateStr ?: ""
        findViewById<LinearLayout>(R.id.trialCostDebitDateLayout).setHidden(trialAmtStartDate.isEmpty())
        findViewById<TextView>(R.id.trialCostDebitDateLabel).setText(trialAmtStartDate)

        var promotionSentence = viewModel.debitPromotionOffer?.sentence ?: ""
        findViewById<LinearLayout>(R.id.promotionSentenceLayout).setHidden(promotionSentence.isEmpty())
        findViewById<TextView>(R.id.promotionSentenceLabel).setText(promotionSentence)

        var membershipPaymentLabel = viewModel.directDebitConfirmPopupMembershipFee
        // The fee row and its debit-date row are shown or hidden together, depending only on the
        // fee text.
        if (membershipPaymentLabel.isEmpty()) {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.membershipPaymentDebitDateLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.membershipPaymentDebitDateLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.membershipPaymentLabel).setText(membershipPaymentLabel)
            findViewById<TextView>(R.id.membershipPaymentDebitDateLabel).setText(viewModel.directDebitConfirmPopupMembershipFeeDate)
        }
    }

    /**
     * Any id that is missing from the view model is sent as 0.
     */
    fun confirmedButtonClicked(viewModel: ClassConfirmationViewModel, startDate: String, paymentOption: String){
        // Prevent event from firing on no internet
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        val studentId = viewModel.student?.id ?: 0
        val centreId = viewModel.centreId
        val programId = viewModel.programId
        val levelId = viewModel.level?.id ?: 0
        val classInstanceId = viewModel.classHeader?.id ?: 0
        val directDebitTerm = viewModel.directDebitTerm
        val ndisDebitTerm = viewModel.student?.isNdisFunded ?: false

        // The progress dialog may be null, which the callback checks before cancelling it.
        val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        ClassConfirmationAPI.bookClass(context = activity, studentId = studentId, centreId, programId, levelId, classInstanceId,
            paymentOption, directDebitTerm, startDate, viewModel.selectedSquadClasses, viewModel.getCustomerBillingDetails(), viewModel.debitPromotionOffer, viewModel.isHavingBillingDetails(), ndisDebitTerm) {
                isSuccess, error, errorMessage ->
            activity.runOnUiThread(Runnable {
                // Dismiss progress
                if (progress != null) {
                    progress.cancelSafely()
                }

                // Show error messages
                if (!errorMessage.isEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@Runnable
                }

                // A non-null error or a false success flag without a message shows the generic
                // alert instead.
                if (error != null || isSuccess == false){
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@Runnable
                }

                // On success the confirmation screen receives the class, student, payment option,
                // promotion code and ids.
                val intent = Intent(activity, BookingConfirmationActivity::class.java)
                intent.putExtra("EXTRA_CLASS", viewModel.classHeader)
                intent.putExtra("EXTRA_CLASS_INTANCE", viewModel.classInstance)
                intent.putExtra("EXTRA_STUDENT", viewModel.student)
                intent.putExtra("EXTRA_PAYMENT_OPTION", viewModel.paymentOption)

                intent.putExtra("EXTRA_PROMOTION_CODE", viewModel.debitPromotionOffer?.actualCode ?: "")
                intent.putExtra("EXTRA_CENTRE_ID", centreId)
                intent.putExtra("EXTRA_PROGRAM_ID", programId)
                intent.putExtra("EXTRA_LEVEL_ID", levelId)
                // This dialog is dismissed before the next screen starts, so it does not stay on
                // top of the activity.
                dismiss()
                activity.startActivity(intent)
            })
        }
    }
}
