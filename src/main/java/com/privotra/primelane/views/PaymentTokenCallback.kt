/*
 * Receives the Stripe token result and, on success, combines the token with the view model's
 * booking data into a purchase request through StripePurchaseAPI. Missing ids are sent as -1 and a
 * missing email as an empty string. The API's completion runs on the UI thread, where the progress
 * dialog is cancelled and then the outcome is chosen. A server error string wins, then a generic
 * error when an error object is present or success is false. Otherwise the card dialog is
 * dismissed and BookingConfirmationActivity starts. Alerts from both the purchase and onError
 * cancel the card dialog when their button is pressed.
 */
package com.privotra.primelane.views

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.privotra.primelane.BookingConfirmationActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.StripePurchaseAPI
import com.privotra.primelane.models.UpfrontTerm
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel
import java.io.Serializable

class PaymentTokenCallback(
    private val vm: ClassConfirmationViewModel,
    private val dialog: AddCreditCardDialog,
    private val progressDialog: ProgressDialog?
) :
    TokenCallback {

    override fun onSuccess(token: Token) {
        val emailAddress = vm.customerBillingDetails?.emailAddress ?: ""

        val student = vm.student
        // -1 stands for a missing id both in the purchase request and in the confirmation extras.
        val studentId = student?.id ?: -1
        val studentLevel = vm.studentLevel
        val centreId = studentLevel?.centreId ?: -1
        val programId = studentLevel?.programId ?: -1
        val activityId = studentLevel?.activityId ?: -1
        val levelId = studentLevel?.levelId ?: -1
        val classHeaderId = vm.classHeader?.id ?: -1

        val isNdisFunded = student?.isNdisFunded ?: false

        val upfrontPromotedTotalFee = vm.upfrontPromotedTotalFee

        // Holiday classes send the holiday total and no term. Other classes send the promoted
        // total with the selected term, or a new term built from the start value and end-date
        // text. For example, isHolidayClass false with no selected term gives
        // (upfrontPromotedTotalFee, new UpfrontTerm).
        val selectedUpfrontTerm = vm.let {
            val offer = if (it.isHolidayClass)
                vm.upfrontTotalAmountForHoliday else upfrontPromotedTotalFee
            val upfrontTerm = if(vm.isHolidayClass) null else vm.selectedUpfrontTerm
                ?: UpfrontTerm().apply {
                    startDateString = it.startDateStringValue
                    endDateString = vm.upfrontTermEndDateText
                }
            Pair<Double, UpfrontTerm?>(offer, upfrontTerm)
        }

        // The customerBillingDetails unwrap relies on the null check that AddCreditCardDialog
        // makes before requesting the token.
        StripePurchaseAPI.createStripePayment(
            dialog.activity,
            token.id,
            emailAddress,
            selectedUpfrontTerm.first,
            selectedUpfrontTerm.second,
            centreId,
            programId,
            activityId,
            levelId,
            studentId,
            classHeaderId,
            vm.upfrontTermStartDateText,
            vm.customerBillingDetails!!,
            vm.selectedSquadClasses,
            vm.upfrontPromotionOffer,
            isNdisFunded,
            { _, error, success, errorString ->
                dialog.activity.runOnUiThread {
                    // The progress dialog is cancelled first, so it does not stay above the alert
                    // or the next screen.
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }

                    val listener = DialogInterface.OnClickListener { _, _ ->
                        dialog.cancel()
                    }
                    // A non-empty message from the API is shown as is and takes priority over the
                    // error and success flags.
                    if (errorString.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(
                            dialog.activity,
                            errorString,
                            "",
                            listener
                        ).showSafely(dialog.activity)
                        return@runOnUiThread
                    }
                    // Either an error object or a false success flag counts as failure.
                    if (error != null || !success) {
                        DialogUtils.makeAlertDialog(
                            dialog.activity,
                            R.string.alert_error_occurred,
                            "",
                            listener
                        ).showSafely(dialog.activity)
                    } else {
                        val intent =
                            Intent(dialog.activity, BookingConfirmationActivity::class.java)
                        // The receiving activity must read these exact key strings, including
                        // EXTRA_CLASS_INTANCE as written.
                        intent.putExtra("EXTRA_CLASS", vm.classHeader as Serializable?)
                        intent.putExtra("EXTRA_CLASS_INTANCE", vm.classInstance as Serializable?)
                        intent.putExtra("EXTRA_STUDENT", vm.student as Serializable?)
                        intent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                        intent.putExtra(
                            "EXTRA_PROMOTION_CODE",
                            vm.upfrontPromotionOffer?.actualCode ?: ""
                        )
                        intent.putExtra("EXTRA_CENTRE_ID", centreId)
                        intent.putExtra("EXTRA_PROGRAM_ID", programId)
                        intent.putExtra("EXTRA_LEVEL_ID", levelId)
                        // The dialog is dismissed rather than cancelled, so any cancel listener on
                        // it does not run on success.
                        dialog.dismiss()
                        dialog.activity.startActivity(intent)
                    }
                }
            })
    }

    /**
     * The token request failed, so no purchase was attempted; the alert's button closes the card
     * dialog.
     */
    override fun onError(error: Exception) {
        if (progressDialog != null) {
            progressDialog.cancelSafely()
        }
        // localizedMessage is nullable; a null message falls back to the generic error text.
        val str = error.localizedMessage ?: dialog.activity.getString(R.string.alert_error_occurred)
        DialogUtils.makeAlertDialog(
            dialog.activity,
            str,
            "",
            DialogInterface.OnClickListener { _, _ ->
                dialog.cancel()
            }
        ).showSafely(dialog.activity)
    }
}
