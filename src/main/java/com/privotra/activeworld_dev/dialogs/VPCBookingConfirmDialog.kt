/*
 * Shows a modal summary of a visit-pass membership booking for one of two payment options,
 * "DirectDebit" or "Upfront", filling its labels from the shared VisitPassConfirmationViewModel
 * and turning the confirm tap into a membership confirmation. onCreate inflates the layout and
 * fills it through setUpUi, and the confirm button runs confirmedButtonClicked, which checks the
 * network and then branches on paymentOption. Direct debit bookings and upfront bookings with no
 * payable amount call MembershipConfirmationAPI directly under a progress dialog, and on success
 * close this dialog and open MembershipConfirmedActivity with the booking extras. An upfront
 * booking with a payable total instead hands the same view model to VPCAddCreditCardDialog after a
 * disclosure prompt.
 */
package com.privotra.activeworld_dev.dialogs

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
import com.privotra.primelane.R
import com.privotra.activeworld_dev.MembershipConfirmedActivity
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.VisitPassConfirmationViewModel
import com.privotra.activeworld_dev.views.SquareImageView
import java.util.Locale

/**
 * paymentOption selects both what setUpUi fills and which confirm path runs; any value other than
 * the two handled strings leaves the labels as the layout declares them and makes the confirm
 * button do nothing after the network check.
 */
class VPCBookingConfirmDialog(private val activity: AppCompatActivity, private val viewModel: VisitPassConfirmationViewModel, val paymentOption: String) : Dialog(activity){

    init {
        // Tapping outside does not close the dialog; it closes through the close and cancel
        // buttons or after a successful or handed-off booking.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.visit_pass_confirm_dialog)
        setUpUi()
    }

    /**
     * Values are read from the view model once, when the dialog is created, so later changes to
     * the view model do not show until a new dialog is built.
     */
    fun setUpUi() {
        when (paymentOption) {
            "DirectDebit" -> {
                // The headline figure is the debit summary total with a dollar sign and two
                // decimals, e.g. 12.5 becomes "$12.50"; Locale.UK keeps a dot as the decimal
                // separator whatever the device locale.
                findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = String.format(Locale.UK, "$%.2f", viewModel.getDebitSummaryTotalAmount(true))
                findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedDebitMinimumTermMonthText
                findViewById<TextView>(R.id.joiningFeeLabel).text = viewModel.getDebitJoiningFeeText(true)
                findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text = viewModel.joiningFeeDebitDateString
                findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text = viewModel.debitConfirmPopupWeeklyPaymentAmount
                findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.debitConfirmPopupMembershipFee
                // Both branches share one layout, so each must set this date title itself: weekly
                // first debit date wording here, fee payment date wording in the upfront branch.
                findViewById<TextView>(R.id.feePaymentDateTitleLabel).setText(R.string.weekly_fee_first_debit_date)
                findViewById<TextView>(R.id.feePaymentDateLabel).text = viewModel.debitDateString
                findViewById<TextView>(R.id.committingTitle).text = viewModel.debitConfirmPopUpDescription
                findViewById<TextView>(R.id.onGoingTitle).text = activity.getString(R.string.on_going_agreement)
            }

            "Upfront" ->{
                // Upfront shows the promoted package price in the same "$%.2f" format, e.g. 300
                // becomes "$300.00".
                findViewById<TextView>(R.id.weeklyPaymentTopLabel).text = String.format(Locale.UK, "$%.2f", viewModel.promotedUpfrontMembershipPackagePrice)
                // Section for showing Promotion code details
                val promotionCodeLayout = findViewById<LinearLayout>(R.id.promotionCodeLayout)
                val promotionAgreementLayout = findViewById<LinearLayout>(R.id.promotionAgreementLayout)
                val trialCostLayout = findViewById<LinearLayout>(R.id.trialCostLayout)
                val promotionSentenceLayout = findViewById<LinearLayout>(R.id.promotionSentenceLayout)
                // Promotion rows appear only when an upfront promotion offer is held; otherwise
                // all four rows are hidden.
                if (viewModel.upfrontPromotionOffer != null){
                    promotionAgreementLayout.setHidden(false)
                    promotionCodeLayout.setHidden(false)
                    // Upper-casing with the root locale keeps the code's letters from changing
                    // under locale-specific casing rules such as the Turkish dotted i.
                    findViewById<TextView>(R.id.promotionCodeLabel).text = viewModel.upfrontPromotionOffer?.actualCode?.uppercase(Locale.ROOT)
                    val trialCost = viewModel.trialCostText
                    // The trial-cost row is hidden only when the text is exactly "$0.00"; any
                    // other text, e.g. "$5.00", shows the row as "$5.00 OneOff".
                    trialCostLayout.setHidden(trialCost == "$0.00")
                    findViewById<TextView>(R.id.trialCostLabel).text = "$trialCost OneOff"
                    promotionSentenceLayout.setHidden(viewModel.upfrontPromotionOffer?.sentence == "")
                    findViewById<TextView>(R.id.promotionSentenceLabel).text = viewModel.upfrontPromotionOffer!!.sentence
                }else{
                    promotionAgreementLayout.setHidden(true)
                    promotionCodeLayout.setHidden(true)
                    trialCostLayout.setHidden(true)
                    promotionSentenceLayout.setHidden(true)
                }
                findViewById<TextView>(R.id.joiningFeeLabel).text = viewModel.getUpfrontJoiningFeeText(true)
                findViewById<TextView>(R.id.joiningFeeDebitDateLabel).text = viewModel.joiningFeeDebitDateString
                findViewById<TextView>(R.id.minimumPaymentPeriodLabel).text = viewModel.selectedUpfrontMinimumTermMonthText
                findViewById<TextView>(R.id.weeklyPaymentAmountLabel).text = viewModel.upfrontConfirmPopupWeeklyPaymentAmount
                findViewById<TextView>(R.id.membershipPaymentLabel).text = viewModel.upfrontConfirmPopupMembershipPayment
                findViewById<TextView>(R.id.feePaymentDateTitleLabel).setText(R.string.fee_payment_date)
                findViewById<TextView>(R.id.feePaymentDateLabel).text = viewModel.upfrontFeePaymentDateString
                findViewById<TextView>(R.id.committingTitle).text = viewModel.upfrontConfirmPopUpDescription
                // Upfront has no ongoing agreement, so the whole title row is set to GONE, which
                // also removes the space it would take.
                findViewById<LinearLayout>(R.id.onGoingTitleLayout).visibility = View.GONE
            }
            else ->{}
        }

        // Close and cancel only dismiss the dialog and change nothing in the view model.
        val closeButton = findViewById<SquareImageView>(R.id.closeButton)
        closeButton.setOnClickListener {
            dismissSafely()
        }

        val cancelButton = findViewById<ImageView>(R.id.cancelButton)
        cancelButton.setOnClickListener {
            dismissSafely()
        }

        val confirmButton = findViewById<ImageView>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            confirmedButtonClicked()
        }
    }

    /**
     * The chosen minimum term and visible package price are looked up by their selected indices;
     * getOrNull turns an out-of-range index into null, which, like missing billing details, shows
     * a generic error alert and stops before any request is sent.
     */
    fun confirmDebitPayment(){
        val customerCard = viewModel.customerBillingDetails
        val selectdMembershipLength = viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)
        val selectedMemPack = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex)
        if(customerCard == null || selectdMembershipLength == null || selectedMemPack == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        // The progress dialog is shown before the request and dismissed first in the callback,
        // whatever the outcome.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        MembershipConfirmationAPI.confirmMembershipPackage(activity, viewModel.customerBillingDetails!!, viewModel.membershipPackage!!, selectdMembershipLength,
            selectedMemPack, "DirectDebit", null,
            fun(success: Boolean?, error: Exception?, message: String?) {
                // All dialog and activity work in the callback is posted to the UI thread, since
                // views may only be touched there.
                activity.runOnUiThread {
                    progressDialog?.dismissSafely()

                    // Outcomes are checked in order: a non-empty message is shown as-is even if
                    // success is true; otherwise success needs a null error and success exactly
                    // true; anything else, including a null success, gets the generic alert.
                    if (!message.isNullOrEmpty()) {
                        DialogUtils.makeAlertDialog(activity, message).showSafely(activity)
                    } else if ((error == null) && success == true) {
                        if (success != true) {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        } else {
                            // Show confirmation message
                            val confirmedIntent = Intent(activity, MembershipConfirmedActivity::class.java)
                            confirmedIntent.putExtra("EXTRA_STUDENT", viewModel.student)
                            confirmedIntent.putExtra("EXTRA_CENTRE", viewModel.centre)
                            confirmedIntent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", viewModel.membershipPackage)
                            // Only the direct debit path sets this visit-pass flag; the upfront
                            // path leaves it out.
                            confirmedIntent.putExtra("EXTRA_IS_VISIT_PASS", true)
                            confirmedIntent.putExtra("EXTRA_PAYMENT_OPTION", "DirectDebit")
                            // The dialog is dismissed before the confirmation screen starts, so
                            // the booking cannot be confirmed again from it.
                            dismissSafely()
                            activity.startActivity(confirmedIntent)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    }
                }
            })
    }

    /**
     * A total above 0.0000001 counts as payable, which keeps floating-point residue from forcing
     * card entry; e.g. 0.0 or 1e-9 takes the direct confirmation path, while 0.01 goes to the card
     * dialog.
     */
    fun confirmUpfrontPayment(){
        if(viewModel.getUpfrontSummaryTotalAmount(true) > 0.0000001){
            // The disclosure prompt comes first; its positive action closes the prompt, cancels
            // this dialog (so any cancel listener on it runs) and shows the card dialog, which
            // carries on with the same view model.
            InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information",
                "process your booking.") { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    val addCardDialog = VPCAddCreditCardDialog(activity)
                    // A transparent window background leaves only the card dialog's own layout
                    // visible, without the default dialog frame.
                    addCardDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    addCardDialog.setViewModel(viewModel)
                    cancelSafely()
                    addCardDialog.showSafely(activity)
                }
        }
        else{
            // For a free booking, centre, billing details, package, term and price must all be
            // present; this check is what keeps the later !! dereferences from throwing.
            val directDebitMp = viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
            val selectedMemPack = viewModel.getSelectedUpfrontMembershipPackagePrice(true)
            if(viewModel.centre == null || viewModel.customerBillingDetails == null || viewModel.membershipPackage == null ||
                directDebitMp == null || selectedMemPack == null) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                return
            }

            if (!NetworkUtils.isNetworkAvailable(context, true)) {
                return
            }

            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            // Upfront confirmation passes the promotion offer, which may be null, whereas the
            // direct debit path always passes null.
            MembershipConfirmationAPI.confirmMembershipPackage(activity, viewModel.customerBillingDetails!!, viewModel.membershipPackage!!, directDebitMp, selectedMemPack,
                "Upfront", viewModel.upfrontPromotionOffer,
                fun(success: Boolean?, error: Exception?, message: String?) {
                    activity.runOnUiThread {
                        progressDialog?.dismissSafely()

                        if (!message.isNullOrEmpty()) {
                            DialogUtils.makeAlertDialog(activity, message).showSafely(activity)
                        } else if ((error == null) && success == true) {
                            if (success != true) {
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                            } else {
                                // Show confirmation message
                                val confirmedIntent = Intent(activity, MembershipConfirmedActivity::class.java)
                                confirmedIntent.putExtra("EXTRA_STUDENT", viewModel.student)
                                confirmedIntent.putExtra("EXTRA_CENTRE", viewModel.centre)
                                confirmedIntent.putExtra("EXTRA_MEMBERSHIP_PACKAGE", viewModel.membershipPackage)
                                confirmedIntent.putExtra("EXTRA_PAYMENT_OPTION", "Upfront")
                                confirmedIntent.putExtra("EXTRA_PROMOTION_CODE", "")
                                dismissSafely()
                                activity.startActivity(confirmedIntent)
                            }
                        } else {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        }
                    }
                })
        }
    }

    /**
     * The network check runs before either option, so while offline no progress dialog, disclosure
     * prompt or error alert for missing data appears.
     */
    fun confirmedButtonClicked(){
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        when (paymentOption) {
            "DirectDebit" -> {
                confirmDebitPayment()
            }
            "Upfront" ->{
                confirmUpfrontPayment()
            }
            else ->{}
        }
    }
}
