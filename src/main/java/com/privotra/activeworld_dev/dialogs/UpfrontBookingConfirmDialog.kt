/*
 * Shows a summary of an upfront-term class booking, drawn entirely from a
 * ClassConfirmationViewModel, and lets the user confirm or back out. onCreate inflates the layout
 * and calls setUpUi, which fills the header and commitment labels and hands the booking-detail
 * rows to setUpTableRow. Confirming branches on the Stripe total: a positive amount leads through
 * a disclosure prompt to AddCreditCardDialog, which replaces this dialog, while zero or less books
 * directly through ClassConfirmationAPI.bookClass. The booking result is handled on the UI thread,
 * which either re-enables confirm and shows an alert, or dismisses this dialog and opens
 * BookingConfirmationActivity.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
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
import com.privotra.activeworld_dev.BookingConfirmationActivity
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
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

/**
 * Holds no booking state of its own; every label and request value is read from the view model at
 * the moment it is needed.
 */
class UpfrontBookingConfirmDialog : Dialog {
    private val activity: AppCompatActivity
    private val viewModel: ClassConfirmationViewModel
    /**
     * Sent unchanged both to bookClass and as the EXTRA_PAYMENT_OPTION extra, so callers that omit
     * it book as "Upfront".
     */
    val paymentOption: String

    constructor(activity: AppCompatActivity, viewModel: ClassConfirmationViewModel, paymentOption: String = "Upfront") : super(activity) {
        this.activity = activity
        this.viewModel = viewModel
        this.paymentOption = paymentOption
        // Touches outside the window do not dismiss it, so a booking in progress cannot be lost by
        // a stray tap.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.booking_confirm_dialog_upfront)
        setUpUi()
    }

    /**
     * Each view is looked up by id and cast to a concrete widget type, so a layout change to a
     * different widget type fails here with a ClassCastException.
     */
    fun setUpUi() {
        (findViewById<View>(R.id.totalPriceTopLabel) as TextView).setText(viewModel.displayedUpfrontTotalAmount)
        setUpTableRow()

        (findViewById<View>(R.id.closeButton) as SquareImageView).setOnClickListener { dismissSafely(this) }
        (findViewById<View>(R.id.cancelButton) as ImageView).setOnClickListener { dismissSafely(this) }
        (findViewById<View>(R.id.confirmButton) as ImageView).setOnClickListener { confirmedButtonClicked() }
        (findViewById<View>(R.id.committingPaymentLabel) as TextView).setText(viewModel.upfrontConfirmPopUpCommittingPayment)
        // The enrolment-fee commitment row appears only when the student has membership details.
        if (viewModel.membershipDetails != null) {
            (findViewById<View>(R.id.committingEnrolmentFeeLabelLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.committingEnrolmentFeeLabel) as TextView).setText(viewModel.upfrontConfirmPopUpCommittingEnrolmentFee)
        } else {
            (findViewById<View>(R.id.committingEnrolmentFeeLabelLayout) as LinearLayout).visibility = View.GONE
        }
    }

    fun setUpTableRow() {
        // With no upfront term chosen, the term row is hidden and no term text is built.
        if (viewModel.isUpfrontTermNotSelected) {
            val mTermLayout = findViewById<View>(R.id.termLayout) as LinearLayout
            setHidden(mTermLayout, true)
        } else {
            // A null selected term yields an empty string, which leaves the label blank rather
            // than failing.
            val mTermStr = viewModel.getSelectedUpfrontTerm()?.getFormattedName() ?: ""
            // Bold the term name up to the ":" separator
            val mSpannable: Spannable = SpannableStringBuilder(mTermStr)
            // The span ends just before the first ":", so for "Term 2: Apr–Jun" only "Term 2" is
            // bold. A name without a colon (or a null term, which becomes "") is left plain.
            val colonIndex = mTermStr.indexOf(":")
            if (colonIndex >= 0) {
                mSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, colonIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            (findViewById<View>(R.id.termLabel) as TextView).setText(mSpannable)
            val mTermLayout = findViewById<View>(R.id.termLayout) as LinearLayout
            setHidden(mTermLayout, false)
        }
        (findViewById<View>(R.id.classStartDateLabel) as TextView).setText(viewModel.upfrontTermStartDateText)
        (findViewById<View>(R.id.classEndDateLabel) as TextView).setText(viewModel.displayedUpfrontEndDate)
        (findViewById<View>(R.id.paymentDateLabel) as TextView).setText(viewModel.upfrontConfirmPopupPaymentDateStr)
        (findViewById<View>(R.id.paymentMethodLabel) as TextView).setText(viewModel.upfrontConfirmPopupPaymentMethod)
        (findViewById<View>(R.id.classPriceLabel) as TextView).setText(viewModel.displayedUpfrontTotalAmount)
        (findViewById<View>(R.id.totalAmountLabel) as TextView).setText(viewModel.displayedUpfrontTotalAmount)

        // This overrides the visibility set above: a holiday class hides the term row even when a
        // term is selected, so the label is filled but not shown.
        val mTermLayout = findViewById<View>(R.id.termLayout) as LinearLayout
        setHidden(mTermLayout, viewModel.isHolidayClass || viewModel.isUpfrontTermNotSelected)
        val mPaymentLabelStr = viewModel.upfrontConfirmPopupMembershipFeeWithPromotion
        // An empty membership-fee text hides the whole membership payment row instead of showing a
        // blank label.
        if (mPaymentLabelStr.isEmpty()) {
            (findViewById<View>(R.id.membershipPaymentLayout) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.membershipPaymentLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.membershipPaymentLabel) as TextView).setText(mPaymentLabelStr)
        }
        // With no promotion offer, the agreement row is hidden.
        val mPromotionLayout = findViewById<View>(R.id.promotionAgreementLayout) as LinearLayout
        setHidden(mPromotionLayout, viewModel.getUpfrontPromotionOffer() == null)
        val mCodeLayout = findViewById<View>(R.id.promotionCodeLayout) as LinearLayout
        // The code row copies the agreement row's visibility, so both appear or disappear
        // together.
        setHidden(mCodeLayout, isHidden(mPromotionLayout))
        val mCodeLabel = findViewById<View>(R.id.promotionCodeLabel) as TextView
        // The code is upper-cased with the default locale for display only; the booking extra
        // later sends it as stored.
        mCodeLabel.text = viewModel.getUpfrontPromotionOffer()?.getActualCode()?.uppercase(Locale.getDefault()) ?: ""
        val promotionSentence = viewModel.getUpfrontPromotionOffer()?.getSentence() ?: ""
        val mPromotionSentenceLayout = findViewById<View>(R.id.promotionSentenceLayout) as LinearLayout
        // The sentence row is hidden when the offer has no sentence or when there is no offer at
        // all.
        setHidden(mPromotionSentenceLayout, promotionSentence.isEmpty())
        val mPromotionSentenceLabel = findViewById<View>(R.id.promotionSentenceLabel) as TextView
        mPromotionSentenceLabel.text = promotionSentence
    }

    fun confirmedButtonClicked() {
        // Any positive Stripe total requires card details first, so no booking request is sent
        // from this dialog in that case.
        if (viewModel.getTotalStripeAmount() > 0.0) {
            // The lambda has the shape of a dialog click listener; it closes the disclosure and
            // moves on to card entry.
            InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information", "process your booking.") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                val aDiag = AddCreditCardDialog(activity)
                // Clears the default window background so only the card dialog's own layout is
                // drawn.
                aDiag.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // The card dialog gets the same view model so it can carry on with the booking
                // values collected so far.
                aDiag.setViewModel(viewModel)
                // This dialog is cancelled before the card dialog is shown, leaving only one
                // booking dialog on screen.
                cancelSafely(this)
                showSafely(aDiag, activity)
            }
        } else {
            // Without a network connection, the method returns before disabling the button, so the
            // user can simply tap again.
            if (!NetworkUtils.isNetworkAvailable(context, true)) return
            // A missing student, level or class header is sent as id 0 rather than stopping the
            // booking.
            val studentId = if (viewModel.getStudent() != null) viewModel.getStudent()!!.id else 0
            val centreId = viewModel.getCentreId()
            val programId = viewModel.getProgramId()
            val levelId = if (viewModel.getLevel() != null) viewModel.getLevel()!!.id else 0
            val headerId = if (viewModel.getClassHeader() != null) viewModel.getClassHeader()!!.id else 0
            // The original total is sent, while the branch above was chosen using
            // getTotalStripeAmount.
            val mTotalStripePrice = viewModel.getOriginalTotalStripeAmount()
            val mStartDateStr = viewModel.getStartDateStringValue()
            val mUpfrontTermEndDateStr = viewModel.getPromotedUpfrontTermEndDateText()
            // Only the first upfront price is used, and null if the list is empty.
            val mUpfrontPrice = viewModel.getUpfrontClassPrices().getOrNull(0)
            // The term string is parsed to an Int: for example "10" gives 10, while a non-numeric
            // or absent value gives null.
            val mUpfrontClassPriceInt = mUpfrontPrice?.term?.toIntOrNull()
            val mSelectedUpfrontTerm = viewModel.getSelectedUpfrontTerm()
            val mIsSquadClass = viewModel.isSquadClass
            val isNdisFunded = if (viewModel.getStudent() != null) viewModel.getStudent()!!.isNdisFunded else false
            (findViewById<View>(R.id.confirmButton) as ImageView).setEnabled(false)
            // The progress dialog can be null, hence the null check before cancelling it.
            val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            ClassConfirmationAPI.bookClass(activity, studentId, centreId, programId, levelId, headerId, paymentOption, mUpfrontPrice, mSelectedUpfrontTerm, mUpfrontClassPriceInt, mTotalStripePrice, mStartDateStr, mUpfrontTermEndDateStr, viewModel.getCustomerBillingDetails(), viewModel.isHavingBillingDetails, viewModel.getUpfrontPromotionOffer(), mIsSquadClass, viewModel.getSelectedSquadClasses(),
                    isNdisFunded) { success: Boolean?, bookError: ClassConfirmationAPI.Companion.BookClassError?, errMsg: String? ->
                activity.runOnUiThread {
                    // The progress dialog is closed first on every outcome, before any alert or
                    // navigation.
                    if (dialog != null) cancelSafely(dialog)
                    // A non-empty errMsg takes precedence over bookError and success and is shown
                    // as given.
                    if (errMsg.isNullOrEmpty()) {
                        // A missing result flag counts as success; only an explicit failure or an error is reported
                        if (bookError != null || success == false) {
                            (findViewById<View>(R.id.confirmButton) as ImageView).setEnabled(true)
                            // Explicit failures without a message get a generic error alert from a
                            // string resource.
                            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
                        } else {
                            // The extra keys are matched by exact string in the receiving
                            // activity, so any rename must change both sides.
                            val intent = Intent(activity, BookingConfirmationActivity::class.java)
                            // The casts to nullable Serializable let a missing header, instance or
                            // student be passed as null.
                            intent.putExtra("EXTRA_CLASS", viewModel.getClassHeader() as Serializable?)
                            intent.putExtra("EXTRA_CLASS_INTANCE", viewModel.getClassInstance() as Serializable?)
                            intent.putExtra("EXTRA_STUDENT", viewModel.getStudent() as Serializable?)
                            intent.putExtra("EXTRA_PAYMENT_OPTION", paymentOption)
                            // The extra holds the raw promotion code, not the upper-cased display
                            // form, and is empty when there is no offer.
                            val code = viewModel.getUpfrontPromotionOffer()?.getActualCode() ?: ""
                            intent.putExtra("EXTRA_PROMOTION_CODE", code)
                            intent.putExtra("EXTRA_CENTRE_ID", centreId)
                            intent.putExtra("EXTRA_PROGRAM_ID", programId)
                            intent.putExtra("EXTRA_LEVEL_ID", levelId)
                            // This dialog is dismissed before the next screen starts, so it is not
                            // left attached behind it.
                            dismissSafely(this)
                            activity.startActivity(intent)
                        }
                    } else {
                        (findViewById<View>(R.id.confirmButton) as ImageView).setEnabled(true)
                        // Server-provided messages are shown exactly as received.
                        showSafely(DialogUtils.makeAlertDialog(activity, errMsg), activity)
                    }
                }
            }
        }
    }
}
