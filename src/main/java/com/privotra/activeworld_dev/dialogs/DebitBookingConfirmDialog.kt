/*
 * Shows a direct debit booking summary drawn from a ClassConfirmationViewModel and, on confirm,
 * submits the booking through ClassConfirmationAPI.bookClass. onCreate inflates the layout and
 * calls setUpUi, which fills the labels and wires the buttons, then setUpTableRow shows or hides
 * each summary row depending on whether its value is empty, "$0.00" or null. The confirm button
 * calls confirmedButtonClicked, which checks the network, collects the booking fields from the
 * view model, disables the button and shows a progress dialog while the request runs. The callback
 * returns to the UI thread and either opens BookingConfirmationActivity and dismisses the dialog,
 * or re-enables the button and shows an alert.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.BookingConfirmationActivity
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.activeworld_dev.views.SquareImageView
import com.privotra.primelane.R

import java.io.Serializable
import java.util.Locale

class DebitBookingConfirmDialog(
    private val activity: AppCompatActivity,
    private val viewModel: ClassConfirmationViewModel,
    val paymentOption: String
) : Dialog(activity) {

    init {
        // A tap outside the dialog does not close it, so the summary stays until a button is used;
        // this setting does not affect the back key.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.booking_confirm_dialog_debit)

        // setUpUi looks views up with findViewById, so it can only run after setContentView has
        // inflated the layout.
        setUpUi()
    }

    fun setUpUi() {
        // Set up top label
        findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = viewModel.debitPopupTotalWeeklyTopTitle

        // Set up the data in table row
        setUpTableRow()

        // Set up button clicks
        findViewById<SquareImageView>(R.id.closeButton).setOnClickListener { dismissSafely() }
        // Close and cancel both just dismiss the dialog; no booking request is made on either
        // path.
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener { dismissSafely() }
        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            // The start date is read from the view model when the button is tapped, not when the
            // dialog is built.
            confirmedButtonClicked(
                viewModel = viewModel,
                startDate = viewModel.getStartDateStringValue(),
                paymentOption = paymentOption
            )
        }

        // Set up description & agreement title
        findViewById<TextView>(R.id.committingTitle).text = viewModel.directDebitConfirmPopUpDescription
        findViewById<TextView>(R.id.onGoingTitle).text = activity.getString(R.string.on_going_agreement)

        // Set label for payment dishour title
        findViewById<TextView>(R.id.paymentDishourTitle).text = viewModel.getDebitDishonourFeeSentence()
    }

    /**
     * Fills each summary row, hiding optional rows whose text is empty, equals "$0.00", or whose
     * promotion offer is null, so only rows that apply are shown. For example, if getTrialCostText
     * returns "$0.00", trialCostLayout is hidden, though its label is still set.
     */
    fun setUpTableRow() {
        // Minimum payment period
        findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.getSelectedDirectDebitMinimumTermMonthText()

        // Weekly payment amount
        findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text = viewModel.debitPopupWeeklyPaymentAmount

        // Class start date
        findViewById<TextView>(R.id.classStartDateLabel).text = viewModel.confirmPopupClassStartDateStr

        // First weekly debit date
        findViewById<TextView>(R.id.firstWeeklyDebitDateLabel).text = viewModel.directDebitConfirmPopupFirstPaymentDateStr

        // Total customer weekly payment
        findViewById<TextView>(R.id.totalCustomerWeeklyPaymentLabel).text = viewModel.directDebitConfirmPopupTotalCustomerWeeklyPayment

        // Total value of contract
        findViewById<TextView>(R.id.totalValueContractLabel).text = viewModel.confirmPopupTotalValueOfContract

        // Promotion
        findViewById<LinearLayout>(R.id.promotionAgreementLayout).setHidden(viewModel.debitPromotionOffer == null)
        // The promotion code row copies the agreement row's visibility, so this call must come
        // after the agreement layout's setHidden above; with no offer, both rows are hidden.
        findViewById<LinearLayout>(R.id.promotionCodeLayout).setHidden(findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden())
        // With no offer the label is set to "", and the row is already hidden.
        findViewById<TextView>(R.id.promotionCodeLabel).text = viewModel.debitPromotionOffer?.getActualCode()?.uppercase(Locale.getDefault()) ?: ""

        // Original amount and start date
        val originalAmountText = viewModel.getOriginalAmountText()
        // The check compares the formatted text, so only the exact string "$0.00" hides the row;
        // any other text, including a different format of zero, keeps it visible.
        findViewById<LinearLayout>(R.id.originalAmountLayout).setHidden(originalAmountText == "$0.00")
        findViewById<TextView>(R.id.originalAmountLabel).text = originalAmountText
        // The original amount start date row is always hidden here, whatever the view model holds.
        findViewById<LinearLayout>(R.id.originalAmountStartDateLayout).setHidden(true)

        // Trial cost
        val trialCostText = viewModel.getTrialCostText()
        findViewById<LinearLayout>(R.id.trialCostLayout).setHidden(trialCostText == "$0.00")
        findViewById<TextView>(R.id.trialCostLabel).text = trialCostText

        // Trial cost debit date
        val contractDateInfo = viewModel.getContractDateInfo()
        // A null contract date info gives "", which hides the trial debit date row below.
        val trialCostDebitDateText = contractDateInfo?.getOneOffTrialDebitDateStr() ?: ""
        findViewById<LinearLayout>(R.id.trialCostDebitDateLayout).setHidden(trialCostDebitDateText.isEmpty())
        findViewById<TextView>(R.id.trialCostDebitDateLabel).text = trialCostDebitDateText

        // Promotion sentence
        val promotionSentence = viewModel.debitPromotionOffer?.sentence ?: ""
        findViewById<LinearLayout>(R.id.promotionSentenceLayout).setHidden(promotionSentence.isEmpty())
        findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence

        // Membership payment
        val membershipPaymentText = viewModel.debitConfirmPopupMembershipFeeWithPromotion
        // Visibility is set directly here rather than through setHidden; the payment row and its
        // debit date row show or hide together, and the date label is only filled when there is
        // payment text.
        if (membershipPaymentText.isEmpty()) {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.membershipPaymentDebitDateLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.membershipPaymentDebitDateLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.membershipPaymentLabel).text = membershipPaymentText
            findViewById<TextView>(R.id.membershipPaymentDebitDateLabel).text = viewModel.directDebitConfirmPopupMembershipFeeDate
        }
    }

    // Confirm booking button clicked
    fun confirmedButtonClicked(viewModel: ClassConfirmationViewModel, startDate: String, paymentOption: String) {
        // Check network availability
        if (!NetworkUtils.isNetworkAvailable(context, true))
            // Returning here happens before the button is disabled, so it stays tappable for
            // another try.
            return

        val student = viewModel.student
        // A missing student, level or class header falls back to an id of 0, which is still sent
        // to bookClass; NDIS funding defaults to false when there is no student.
        val studentId = student?.id ?: 0
        val centreId = viewModel.centreId
        val programId = viewModel.programId
        val levelId = viewModel.level?.id ?: 0
        val classHeaderId = viewModel.classHeader?.id ?: 0
        val directDebitTerm = viewModel.getDirectDebitTerm()
        val classStartDate = startDate
        val customerBillingDetail = viewModel.customerBillingDetails
        val isHavingBillingDetail: Boolean = viewModel.isHavingBillingDetails
        val promotionCode = viewModel.debitPromotionOffer
        val isSquadClass: Boolean = viewModel.isSquadClass
        val selectedSquadIds = viewModel.selectedSquadClasses
        val isNdisFunded: Boolean = student?.isNdisFunded ?: false

        // Disable button to prevent duplicate submission
        findViewById<ImageView>(R.id.confirmButton).isEnabled = false

        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // Every view and dialog change in this callback is posted through runOnUiThread, and the
        // progress dialog is cancelled first on every path.
        val bookingCallback = { success: Boolean?, error: ClassConfirmationAPI.Companion.BookClassError?, errorMessage: String? ->
            // Dismiss progress dialog and handle the result on the UI thread
            activity.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty errorMessage wins and is shown as is. Otherwise success needs error
                // to be null and success not false, so a null success with no error still counts.
                // For example, (null, null, null) opens the confirmation screen, while (false,
                // null, "") shows the generic error alert.
                if (errorMessage.isNullOrEmpty()) {
                    // Only an explicit false result counts as a failure
                    if (error == null && success != false) {
                        val intent = Intent(activity, BookingConfirmationActivity::class.java).apply {
                            // Each value is cast to Serializable?, so a null class header,
                            // instance or student is passed as a null extra.
                            putExtra("EXTRA_CLASS", viewModel.classHeader as Serializable?)
                            putExtra("EXTRA_CLASS_INTANCE", viewModel.classInstance as Serializable?)
                            putExtra("EXTRA_STUDENT", viewModel.student as Serializable?)
                            putExtra("EXTRA_PAYMENT_OPTION", viewModel.paymentOption)
                            // This is the same code the table shows upper-cased, but here it is
                            // passed as returned; it is empty when there is no offer.
                            val actualCode = viewModel.debitPromotionOffer?.getActualCode() ?: ""
                            putExtra("EXTRA_PROMOTION_CODE", actualCode)

                            // These ids are the values captured when the button was tapped, not
                            // read again from the view model.
                            putExtra("EXTRA_CENTRE_ID", centreId)
                            putExtra("EXTRA_PROGRAM_ID", programId)
                            putExtra("EXTRA_LEVEL_ID", levelId)
                        }
                        // The dialog is dismissed before the confirmation activity is started.
                        this@DebitBookingConfirmDialog.dismissSafely()
                        activity.startActivity(intent)
                    } else {
                        // Re-enable button so the user can retry
                        findViewById<ImageView>(R.id.confirmButton).isEnabled = true
                        // Show error dialog
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    }
                } else {
                    // Re-enable button so the user can retry
                    findViewById<ImageView>(R.id.confirmButton).isEnabled = true
                    // Show error dialog
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                }
            }
        }

        // The request goes out only after the button is disabled and the progress dialog is shown;
        // its result comes back through bookingCallback.
        ClassConfirmationAPI.bookClass(
            context = activity,
            studentId = studentId,
            centreId = centreId,
            programId = programId,
            levelId = levelId,
            classHeaderId = classHeaderId,
            paymentOption = paymentOption,
            term = directDebitTerm,
            startDate = classStartDate,
            customerBillingDetails = customerBillingDetail,
            isHavingBillingDetails = isHavingBillingDetail,
            promotionOffer = promotionCode,
            isSquadClass = isSquadClass,
            selectedSquadClasses = selectedSquadIds,
            isNdisFunded = isNdisFunded,
            callback = bookingCallback
        )
    }
}
