/*
 * Shows a popup that asks the user to confirm an upfront booking, filling its labels from a
 * ClassConfirmationViewModel when the dialog is created. onCreate inflates the layout and calls
 * setUpUi, which sets the headline total and the "committing" texts and hands the term, date,
 * payment and promotion rows to setUpTableRow. Pressing confirm first shows a disclosure dialog.
 * Only when the user accepts it is this dialog cancelled and an AddCreditCardDialog, sharing the
 * same view model, shown. Views are looked up on each use, so setUpUi only works after
 * setContentView has run.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

class UpfrontBookingConfirmDialog(
    private val activity: AppCompatActivity,
    private val viewModel: ClassConfirmationViewModel,
    val paymentOption: String,
) : Dialog(activity) {
    init {
        // Only outside touches are blocked; setCancelable is left unchanged, so the back key can
        // still cancel the dialog.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.booking_confirm_dialog_upfront)
        setUpUi()
    }

    fun setUpUi() {
        // Holiday classes show upfrontTotalAmountForHolidayText and other classes show
        // displayedUpfrontTotalAmount; setUpTableRow makes the same choice for its amount rows, so
        // the headline and the table always match.
        if (viewModel.isHolidayClass) {
            findViewById<TextView>(R.id.totalPriceTopLabel).text = viewModel.upfrontTotalAmountForHolidayText
        }
        else {
            findViewById<TextView>(R.id.totalPriceTopLabel).text = viewModel.displayedUpfrontTotalAmount
        }

        setUpTableRow()

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            // This dialog stays open here; it is closed only after the disclosure is accepted in
            // confirmedButtonClicked.
            confirmedButtonClicked(viewModel, viewModel.startDateStringValue, paymentOption)
        }

        findViewById<TextView>(R.id.committingPaymentLabel).text = viewModel.upfrontConfirmPopUpCommittingPayment

        // The enrolment fee line appears only when membershipDetails is non-null; otherwise it is
        // set to GONE so it takes no space.
        if (viewModel.membershipDetails != null) {
            findViewById<LinearLayout>(R.id.committingEnrolmentFeeLabelLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.committingEnrolmentFeeLabel).text = viewModel.upfrontConfirmPopUpCommittingEnrolmentFee
        }
        else {
            findViewById<LinearLayout>(R.id.committingEnrolmentFeeLabelLayout).visibility = View.GONE
        }
    }

    fun setUpTableRow() {
        // Format the selected upfront term
        if (viewModel.isUpfrontTermNotSelected) {
            findViewById<LinearLayout>(R.id.termLayout).isHidden = true
        }
        else {
            // A null formattedName gives an empty builder. Text before the first colon is bolded,
            // so "Term 2: 10 weeks" shows "Term 2" in bold, with the colon and the rest in plain
            // text.
            val boldText = SpannableStringBuilder(viewModel.selectedUpfrontTerm?.formattedName ?: "")
            val colonIndex = boldText.indexOf(":")
            // When there is no colon, indexOf returns -1 and no span is set, so the whole name
            // stays plain.
            if (colonIndex >= 0) {
                boldText.setSpan(StyleSpan(Typeface.BOLD), 0, colonIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.termLabel).text = boldText
            findViewById<LinearLayout>(R.id.termLayout).isHidden = false
        }

        // Format the start date
        findViewById<TextView>(R.id.classStartDateLabel).text = viewModel.upfrontTermStartDateText

        // Format the end date
        findViewById<TextView>(R.id.classEndDateLabel).text = viewModel.displayedUpfrontEndDate

        // Format the payment date
        findViewById<TextView>(R.id.paymentDateLabel).text = viewModel.upfrontConfirmPopupPaymentDateStr

        // Format the payment method
        findViewById<TextView>(R.id.paymentMethodLabel).text = viewModel.upfrontConfirmPopupPaymentMethod

        if (viewModel.isHolidayClass) {
            // Format the Amount
            findViewById<TextView>(R.id.classPriceLabel).text = viewModel.upfrontTotalAmountForHolidayText

            // Format the Total Amount
            findViewById<TextView>(R.id.totalAmountLabel).text = viewModel.upfrontTotalAmountForHolidayText

            // This runs after the term branch above, so holiday classes hide the term row even
            // when a term is selected.
            findViewById<LinearLayout>(R.id.termLayout).isHidden = true
        }
        else {
            // Format the Amount
            findViewById<TextView>(R.id.classPriceLabel).text = viewModel.displayedUpfrontTotalAmount

            // Format the Total Amount
            findViewById<TextView>(R.id.totalAmountLabel).text = viewModel.displayedUpfrontTotalAmount
        }

        // Format the membership fee amount
        val membershipFee = viewModel.directDebitConfirmPopupMembershipFee
        // An empty fee string hides the whole membership row rather than showing a blank amount.
        if (membershipFee.isEmpty()) {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.GONE
        }
        else {
            findViewById<LinearLayout>(R.id.membershipPaymentLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.membershipPaymentLabel).text = membershipFee
        }

        // The agreement and code rows are hidden when there is no upfrontPromotionOffer. The code
        // row copies the agreement row's hidden state, so the two always toggle together.
        findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden = !(viewModel.upfrontPromotionOffer != null)
        findViewById<LinearLayout>(R.id.promotionCodeLayout).isHidden = findViewById<LinearLayout>(R.id.promotionAgreementLayout).isHidden
        // Uses the default locale for upper-casing; with no offer, the label is cleared to an
        // empty string.
        findViewById<TextView>(R.id.promotionCodeLabel).text = viewModel.upfrontPromotionOffer?.actualCode?.toUpperCase() ?: ""

        val promotionSentence = viewModel.upfrontPromotionOffer?.sentence ?: ""
        // The sentence row is hidden both when there is no offer and when the offer's sentence is
        // empty.
        findViewById<LinearLayout>(R.id.promotionSentenceLayout).isHidden = (promotionSentence.isEmpty())
        findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence
    }

    /**
     * The accept callback dismisses the disclosure, builds an AddCreditCardDialog with a
     * transparent window background, gives it this dialog's view model, cancels this dialog and
     * then shows the new one.
     */
    fun confirmedButtonClicked(viewModel: ClassConfirmationViewModel, startDate: String, paymentOption: String) {
        InAppDisclosureUtils.showDisclosureConfirmDialog(
            activity,
            InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
            "credit card information",
            "process your booking."
        ) { dialog, _ ->
            dialog.dismiss()

            // This local shadows the callback's dialog parameter, which has already been dismissed
            // above.
            val dialog = AddCreditCardDialog(activity)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.viewModel = viewModel

            // Uses cancel rather than dismiss, so any cancel listener set on this dialog runs
            // before the card dialog appears.
            this.cancel()

            dialog.showSafely(activity)
        }
    }
}
