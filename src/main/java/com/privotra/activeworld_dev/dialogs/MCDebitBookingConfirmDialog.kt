/*
 * Shows a membership payment summary for the user to confirm, then submits it or hands off to card
 * entry. Every figure, date and sentence comes from a shared MembershipConfirmationViewModel.
 * onCreate inflates the layout and calls setUpUi, which fills the labels only for the
 * "DirectDebit" option but wires the close, cancel and confirm buttons for every option. Confirm
 * first checks the network. "DirectDebit" then sends the booking through MembershipConfirmationAPI
 * and reports success to the hosting MembershipConfirmationActivity, while "Upfront" shows a
 * disclosure and replaces this dialog with a card-entry dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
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
 * paymentOption is matched as an exact, case-sensitive string in two places: it decides whether
 * setUpUi fills the summary and which confirm path runs. Any value other than "DirectDebit" or
 * "Upfront" leaves the layout's default texts, and confirm then does nothing after the network
 * check.
 */
class MCDebitBookingConfirmDialog(
    private val activity: AppCompatActivity,
    private val viewModel: MembershipConfirmationViewModel,
    val paymentOption: String
) : Dialog(activity) {

    init {
        // Taps outside the window don't dismiss the dialog, so the close and cancel buttons wired
        // in setUpUi are the on-screen ways out.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.membership_debit_confirm_dialog)

        // setUpUi looks up views by id, so it only works once setContentView has inflated the
        // layout.
        setUpUi()

    }

    fun setUpUi() {

        if (paymentOption == "DirectDebit") {

            val promotionOffer = viewModel.debitPromotionOffer
            val debitTotalAmount = viewModel.getPromotedDebitSummaryTotalAmount(true)

            // Locale.UK keeps a decimal point whatever the device locale, so for example 12.5 is
            // shown as "$12.50".
            findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = String.format(Locale.UK,"$%.2f", debitTotalAmount)

            setHidden(findViewById(R.id.promotionAgreementLayout), promotionOffer == null)
            // Reads back the visibility just set on the agreement layout, so the code row is shown
            // only when an offer exists; this line must stay after the one above.
            setHidden(findViewById(R.id.promotionCodeLayout), findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden)
            // Blank when there is no offer or the offer has no code; otherwise the code is shown
            // upper-cased.
            findViewById<TextView>(R.id.promotionCodeLabel).text = if (promotionOffer != null) promotionOffer.actualCode?.uppercase(Locale.getDefault()) ?: "" else ""

            val trialCostText = viewModel.getTrialCostText()
            // Hidden only on an exact match with "$0.00", so a zero formatted any other way would
            // still be shown.
            setHidden(findViewById(R.id.trialCostLayout), trialCostText == "$0.00")
            findViewById<TextView>(R.id.trialCostLabel).text = trialCostText

            val promotionSentence = promotionOffer?.sentence ?: ""
            setHidden(findViewById(R.id.promotionSentenceLayout), promotionSentence.isEmpty())
            findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence

            val joiningFeeAmountString = viewModel.getDebitJoiningFeeText(true)
            findViewById<TextView>(R.id.joiningFeeLabel).text = joiningFeeAmountString

            // All date-split rows start hidden; the free-period branch below reveals only the rows
            // it fills.
            setHidden(findViewById(R.id.joiningFeeDebitDateLayout), true)

            val proRataFeeAmountString = viewModel.getProRataFeeText()
            findViewById<TextView>(R.id.proRataAmountLabel).text = proRataFeeAmountString

            setHidden(findViewById(R.id.trialAndJoiningFeeDebitDateView), true)
            setHidden(findViewById(R.id.proRataDebitDateView), true)
            setHidden(findViewById(R.id.trialCostDebitDateView), true)
            setHidden(findViewById(R.id.newJfAndProRataDebitDateView), true)
            setHidden(findViewById(R.id.trialPeriodEndWarningLayout), true)

            // Takes the free-period layout only for an offer with a positive freePeriod, such as
            // 14; a null or zero freePeriod falls through to the single one-off date row.
            if (promotionOffer != null && promotionOffer.freePeriod != null && promotionOffer.freePeriod > 0) {

                setHidden(findViewById(R.id.oneOffDebitDateLayout), true)
                setHidden(findViewById(R.id.oneOffDebitDateHeaderLayout), false)

                // The free period splits the one-off debit depending on when the pro-rata / joining fee is charged
                if (viewModel.proRataJfNextDay == 0) {

                    // With 0, the trial cost and joining fee are charged together on
                    // oneOffDebitDate, and the promoted pro-rata fee follows on debitPaymentDate.
                    setHidden(findViewById(R.id.trialAndJoiningFeeDebitDateView), false)
                    findViewById<TextView>(R.id.trialAndJoiningFeeDebitDateLabel).text = viewModel.oneOffDebitDate.toString()
                    findViewById<TextView>(R.id.trialCostJoiningFeeLabel).text = viewModel.trialCostJoiningFeeText.toString()

                    setHidden(findViewById(R.id.proRataDebitDateView), false)
                    findViewById<TextView>(R.id.proRataDebitDateLabel).text = viewModel.debitPaymentDate.toString()
                    findViewById<TextView>(R.id.newProRataAmountLabel).text = String.format(Locale.UK,"$%.2f", viewModel.getPromotedProRataFee())

                } else if (viewModel.proRataJfNextDay == 1) {

                    // With 1, only the trial cost falls on oneOffDebitDate, and joining fee plus
                    // pro-rata move to debitPaymentDate. Any other value leaves both split rows
                    // hidden.
                    setHidden(findViewById(R.id.trialCostDebitDateView), false)
                    findViewById<TextView>(R.id.trialCostDebitDateOneOffLabel).text = viewModel.oneOffDebitDate.toString()
                    findViewById<TextView>(R.id.trialCostDebitFeeLabel).text = viewModel.getTrialCostText().toString()

                    setHidden(findViewById(R.id.newJfAndProRataDebitDateView), false)
                    findViewById<TextView>(R.id.newJfAndProRataDebitDateLabel).text = viewModel.debitPaymentDate.toString()
                    findViewById<TextView>(R.id.newJfAndProRataAmountLabel).text = String.format(Locale.UK,"$%.2f", viewModel.getPromotedJfAndProRata())

                }

                // Uses the unpromoted summary total rather than the promoted one on the top label,
                // because the sentence below states the amount that resumes after the trial.
                val summaryTotalAmountString = String.format(Locale.UK,"$%.2f", viewModel.getDebitSummaryTotalAmount(true))

                val trialPeriodEndText = viewModel.trialPeriodEndDateString
                setHidden(findViewById(R.id.trialPeriodEndWarningLayout), false)
                // For freePeriod 14 and a total of 25, this reads "Trial period of 14 days will
                // end on <end date>, after which the regular debit amount of $25.00 will resume."
                findViewById<TextView>(R.id.trialPeriodEndWarningLabel).text = "Trial period of ${promotionOffer.freePeriod} days will end on $trialPeriodEndText, after which the regular debit amount of $summaryTotalAmountString will resume."

            } else {

                // Without a free period, one dated one-off row is shown and the split header stays
                // hidden.
                setHidden(findViewById(R.id.oneOffDebitDateLayout), false)
                setHidden(findViewById(R.id.oneOffDebitDateHeaderLayout), true)
                findViewById<TextView>(R.id.oneOffDebitDateLabel).text = viewModel.oneOffDebitDate

            }

            // These labels are filled the same way whichever promotion branch ran above.
            findViewById<TextView>(R.id.totalOneOffAmountTitleLabel).text = viewModel.totalOneOffAmountTitle
            findViewById<TextView>(R.id.totalOneOffAmountLabel).text = viewModel.totalOneOffAmountText

            findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedDebitMinimumTermMonthText

            findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text = viewModel.debitConfirmPopupWeeklyPaymentAmount

            findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.debitConfirmPopupMembershipFee

            findViewById<TextView>(R.id.weeklyFeeFirstDebitDateTitleLabel).text = viewModel.debitConfirmPopupFirstDebitDateTitle
            findViewById<TextView>(R.id.weeklyFeeFirstDebitDateLabel).text = viewModel.getDebitConfirmPopupFirstDebitDateString()

            val originalAmountText = viewModel.getOriginalAmountText()
            // Same exact "$0.00" rule as the trial cost row.
            setHidden(findViewById(R.id.originalAmountLayout), originalAmountText == "$0.00")
            findViewById<TextView>(R.id.originalAmountLabel).text = originalAmountText

            val originalAmountStartDate = viewModel.contractDateInfo?.originalAmtStartDateStr ?: ""
            // Hidden when contractDateInfo is null or its start date string is empty.
            setHidden(findViewById(R.id.originalAmountStartDateLayout), originalAmountStartDate.isEmpty())
            findViewById<TextView>(R.id.originalAmountStartDateLabel).text = originalAmountStartDate

            val firstSpecificChargeDate = viewModel.debitPromotionOffer?.specificChargeDate
            // The first-debit row appears only when the promotion sets a non-empty
            // specificChargeDate.
            if (firstSpecificChargeDate != null && firstSpecificChargeDate.isNotEmpty()) {

                setHidden(findViewById(R.id.firstDebitLayout), false)
                findViewById<TextView>(R.id.firstDebitLabel).text = viewModel.getDebitConfirmPopupFirstDebitAmountText(true)

            } else {
                setHidden(findViewById(R.id.firstDebitLayout), true)
            }

            setHidden(findViewById(R.id.committingTitleLayout), false)
            findViewById<TextView>(R.id.committingTitle).text = viewModel.debitConfirmPopUpDescription
            findViewById<TextView>(R.id.onGoingTitle).text = activity.getString(R.string.on_going_agreement)
            findViewById<TextView>(R.id.paymentDishourTitle).text = viewModel.debitDishonourFeeSentence

        }

        // These listeners sit outside the DirectDebit block, so they are attached for every
        // payment option.
        findViewById<SquareImageView>(R.id.closeButton).setOnClickListener {

            this.dismissSafely()

        }

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {

            this.dismissSafely()

        }

        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {

            confirmedButtonClicked()

        }

    }

    /**
     * getOrNull turns an out-of-range selected index into null instead of an exception. If billing
     * details, term cost or price is missing, a generic error alert is shown and no request is
     * made.
     */
    fun confirmDebitPayment() {

        val billingAddress = viewModel.getCustomerBillingDetails()
        val billingMonth = viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)
        val price = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex)

        if (billingAddress == null || billingMonth == null || price == null) {

            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)

        } else {

            // Disabled so repeated taps can't send duplicate bookings while the request runs; only
            // the failure branches re-enable it.
            findViewById<ImageView>(R.id.confirmButton).isEnabled = false

            val progressDlg = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

            // Sends the view model's fees, dates and promotion with the payment type fixed to
            // "DirectDebit"; billing details are fetched again here rather than reusing
            // billingAddress.
            MembershipConfirmationAPI.confirmMembershipPackage(
                    activity,
                    viewModel.getCustomerBillingDetails()!!,
                    viewModel.membershipPackage!!,
                    billingMonth,
                    price,
                    "DirectDebit",
                    viewModel.debitPaymentDate,
                    viewModel.getProRataFee(),
                    viewModel.getPromotedProRataFee(),
                    viewModel.debitConfirmPopupPromotedFirstDebitAmount,
                    viewModel.oneOffDebitDate,
                    viewModel.weeklyDebitDate,
                    viewModel.proRataJoiningWeeklyAmountDebitDate,
                    viewModel.debitPromotionOffer
            ) { isSuccess, exception, errMsg ->

                activity.runOnUiThread {

                    // Runs on the UI thread because it touches views and dialogs. The progress
                    // dialog is dismissed first, whatever the outcome.
                    progressDlg?.dismissSafely()

                    // A non-empty error message takes precedence and is shown as given. Otherwise
                    // an exception or a result other than true gives the generic alert, so success
                    // needs isSuccess true with no exception and no message.
                    if (!errMsg.isNullOrEmpty()) {

                        findViewById<ImageView>(R.id.confirmButton).isEnabled = true
                        DialogUtils.makeAlertDialog(activity, errMsg).showSafely(activity)

                    } else if (exception != null || isSuccess != true) {

                        findViewById<ImageView>(R.id.confirmButton).isEnabled = true
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)

                    } else {

                        if (isSuccess == true) {
                            // Success is handed to the activity; this method itself does not
                            // dismiss the dialog.
                            onBookingSuccess("DirectDebit")
                        }

                    }

                }

            }

        }

    }

    /**
     * The card dialog is built inside the disclosure callback. It gets a transparent window
     * background and the same view model, and this dialog is cancelled before the card dialog is
     * shown.
     */
    fun confirmUpfrontPayment() {

        InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                "credit card information", "process your booking.") { dialogInterface, _ ->

            dialogInterface.dismiss()

            val addCreditCardDlg = MCAddCreditCardDialog(activity)
            addCreditCardDlg.window?.setBackgroundDrawableResource(android.R.color.transparent)
            addCreditCardDlg.setViewModel(viewModel)
            this.cancelSafely()
            addCreditCardDlg.showSafely(activity)

        }

    }

    /**
     * The paymentOption parameter shadows the constructor property. If the host is not a
     * MembershipConfirmationActivity, success has no effect here.
     */
    fun onBookingSuccess(paymentOption: String) {

        if (activity is MembershipConfirmationActivity) {
            activity.onBookingSuccess(paymentOption)
        }

    }

    /**
     * Returns without doing anything when NetworkUtils reports no network; only after that is the
     * payment option matched.
     */
    fun confirmedButtonClicked() {

        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        if (paymentOption == "DirectDebit") {

            confirmDebitPayment()

        } else if (paymentOption == "Upfront") {

            confirmUpfrontPayment()

        }

    }

}
