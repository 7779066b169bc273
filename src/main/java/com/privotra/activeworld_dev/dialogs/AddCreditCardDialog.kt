/*
 * Collects card details for a class booking, turns them into a Stripe token and submits the
 * payment, then opens the booking confirmation screen on success. onCreate fills the email and pay
 * label from viewModel, which must be set through setViewModel before the dialog is shown.
 * doneButtonClicked runs validation, a network check, Stripe tokenisation and then
 * StripePurchaseAPI.createStripePayment, whose result is handled on the UI thread. The pay button
 * stays disabled while a request is in flight and is re-enabled on every failure path.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.privotra.activeworld_dev.BookingConfirmationActivity
import com.privotra.activeworld_dev.api.StripePurchaseAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setupTextViews
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.dialog_add_credit_card.*
import java.io.Serializable

class AddCreditCardDialog(private val activity: AppCompatActivity) : Dialog(activity) {

    var viewModel: ClassConfirmationViewModel? = null
        private set
    fun setViewModel(value: ClassConfirmationViewModel?) { viewModel = value }

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_credit_card)
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val widget = (findViewById<CardInputWidget>(R.id.cardInputWidget))
        widget.setupTextViews(activity)
        accountEmailLabel.text = viewModel?.customerProfile?.email ?: ""
        payButton.text = viewModel?.stripePayButtonTitle ?: "Pay"
        payButton.setOnClickListener { doneButtonClicked() }
        cancelButton.setOnClickListener { this@AddCreditCardDialog.cancelSafely() }

    }

    /**
     * Runs its checks in this order: card, view model data, empty fields, network. Each failed
     * check returns before Stripe is contacted, and the dialog stays open so the user can correct
     * the input.
     */
    fun doneButtonClicked() {

        // Falls back to an empty key when viewModel or its key is missing, and the check below
        // turns that into the generic error alert.
        val STRIPE_PK_KEY = viewModel?.stripePkKey ?: ""

        // A null card means the widget holds no usable card, and it is reported as invalid card
        // details.
        val card = cardInputWidget.card
        if (card == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_invalid_card_details)
                .showSafely(activity)
            return
        }

        if (viewModel == null || viewModel!!.customerBillingDetails == null || STRIPE_PK_KEY.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                .showSafely(activity)
            return
        }
        // This local val shadows the property, giving a non-null reference that the Stripe and API
        // callbacks capture, so a later setViewModel call does not change this request.
        val viewModel = viewModel!!
        var cardNumber = card.number
        var expMonth= card.expMonth
        var expYear = card.expYear
        var cvc = card.cvc
        // Missing fields become empty or zero so that a single check catches them; for example, a
        // null expMonth becomes 0 and shows alert_empty_fields.
        cardNumber = cardNumber ?: ""
        expMonth = expMonth ?: 0
        expYear = expYear ?: 0
        cvc = cvc ?: ""
        //Check card details for not empty
        if (cardNumber.isEmpty() || expMonth == 0 || expYear == 0  || cvc.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_fields)
                .showSafely(activity)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }
        // Blocks repeat taps while tokenising and paying; each failure branch below turns the
        // button back on, while success dismisses the dialog instead.
        payButton.isEnabled = false
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        Stripe(context).createToken(card, STRIPE_PK_KEY, object : TokenCallback {
            override fun onSuccess(token: Token) {
                var customerEmail = viewModel.customerBillingDetails?.emailAddress ?: ""
                // Missing student or level data is sent as -1 rather than stopping the payment;
                // for example, a null studentLevel gives centreId, programId, activityId and
                // levelId of -1.
                val studentId = viewModel.student?.id ?: -1
                val centreId = viewModel.studentLevel?.centreId ?: -1
                val programId = viewModel.studentLevel?.programId ?: -1
                val activityId = viewModel.studentLevel?.activityId ?: -1
                val levelId = viewModel.studentLevel?. levelId  ?: -1
                val classHeaderId = viewModel.classHeader?.id ?: -1
                val ndis = viewModel.student?.isNdisFunded ?: false
                val totalAmount = viewModel.totalStripeAmount
                // Holiday classes always get a fresh term ending on the promoted end date. Other
                // classes use selectedUpfrontTerm when it is set, and otherwise a fresh term
                // ending on upfrontTermEndDateText; both fresh terms start at
                // startDateStringValue.
                val upfrontTerm = if (viewModel.isHolidayClass) {
                    UpfrontTerm().apply {
                        startDateString =  viewModel.startDateStringValue
                        endDateString =  viewModel.getPromotedUpfrontTermEndDateText()
                    }
                } else {
                    viewModel.selectedUpfrontTerm ?: UpfrontTerm().apply {
                        startDateString =  viewModel.startDateStringValue
                        endDateString =  viewModel.upfrontTermEndDateText
                    }
                }
                val classStartDate = viewModel.upfrontTermStartDateText
                // customerBillingDetails was checked non-null before the token request started.
                val customerBillingDetails: CustomerBillingDetails = viewModel.customerBillingDetails!!
                val selectedSquadClasses = viewModel.selectedSquadClasses
                val offer = viewModel.upfrontPromotionOffer
                StripePurchaseAPI.createStripePayment(
                    activity,
                    token.id,
                    customerEmail,
                    totalAmount,
                    upfrontTerm,
                    centreId,
                    programId,
                    activityId,
                    levelId,
                    studentId,
                    classHeaderId,
                    classStartDate,
                    customerBillingDetails,
                    selectedSquadClasses,
                    offer,
                    ndis
                ) { response, error, successful, errorMessage ->
                    activity.runOnUiThread {
                        // Runs inside runOnUiThread, so view changes happen on the main thread
                        // whatever thread delivers the result, and the progress dialog is
                        // cancelled before any outcome is shown.
                        progressDialog?.cancelSafely()
                        // Dismissing any error alert also cancels this card dialog.
                        val onClickListener:DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ ->
                            this@AddCreditCardDialog.cancelSafely()
                        }
                        // A non-empty errorMessage is shown as it stands and takes priority over
                        // the successful flag.
                        if (errorMessage.isNotEmpty()) {
                            payButton.isEnabled = true
                            DialogUtils.makeAlertDialog(activity, errorMessage,"", onClickListener)
                                .showSafely(activity)
                        } else {
                            // Success needs both a null error and successful set to true; anything
                            // else gets the generic error alert.
                            if (error == null && successful) {
                                val i = Intent(activity, BookingConfirmationActivity::class.java).apply {
                                    // The class, instance and student are passed as Serializable
                                    // extras, and the promotion code falls back to an empty string
                                    // when no offer applies.
                                    putExtra("EXTRA_CLASS", viewModel.classHeader as Serializable?)
                                    putExtra("EXTRA_CLASS_INTANCE", viewModel.classInstance as Serializable?)
                                    putExtra("EXTRA_STUDENT", viewModel.student as Serializable?)
                                    putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                                    putExtra("EXTRA_PROMOTION_CODE", viewModel.upfrontPromotionOffer?.actualCode ?: "")
                                    putExtra("EXTRA_CENTRE_ID", centreId)
                                    putExtra("EXTRA_PROGRAM_ID", programId)
                                    putExtra("EXTRA_LEVEL_ID", levelId)
                                }
                                this@AddCreditCardDialog.dismissSafely()
                                activity.startActivity(i)
                            } else {
                                payButton.isEnabled = true
                                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "", onClickListener)
                                    .showSafely(activity)
                            }
                        }
                    }
                }
            }

            // On a tokenisation failure no payment request is made; the alert's button cancels
            // this dialog, and the pay button is re-enabled.
            override fun onError(error: Exception) {
                progressDialog?.cancelSafely()
                // A null localized message falls back to the generic error text.
                val localizedMessage = error.localizedMessage ?: activity.getString(R.string.alert_error_occurred)
                DialogUtils.makeAlertDialog(activity, localizedMessage, "", DialogInterface.OnClickListener { _, _ ->
                    cancelSafely()
                }).showSafely(activity)
                payButton.isEnabled = true
            }
        })

    }

}
