/*
 * Drives the upfront-payment step of session confirmation. It fills a membership-type spinner, a
 * book-using spinner, a collapsible list of existing memberships, price labels and a terms
 * checkbox from a SessionConfirmationViewModel, and re-reads every shown value in
 * invalidateViewModel whenever that model changes. Picking a membership type sends a server check
 * for existing memberships, whose result is written back into the view model before the screen is
 * refreshed. The confirm button runs a fixed chain of checks. It then either books a free session
 * at once and opens the confirmed screen, or leads the user through a disclosure dialog to a
 * card-entry dialog.
 */
package com.privotra.primelane.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmationActivity
import com.privotra.primelane.SessionConfirmedActivity
import com.privotra.primelane.api.SessionConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.SessionConfirmationViewModel
import java.io.Serializable

/**
 * Keeps no booking state of its own: apart from the adapter, every value it shows or sends is read
 * from the view model, which the caller must hand over before the activity is created.
 */
class SCUpfrontFragment : Fragment() {
    /**
     * Assigned in onCreateView. Being lateinit, reading it before then throws.
     */
    lateinit var layout: LinearLayout
    /**
     * When null, onActivityCreated wires no adapters or spinner listeners, and every handler
     * returns early or does nothing.
     */
    private var viewModel: SessionConfirmationViewModel? = null
    /**
     * Built in onActivityCreated from viewModel.currentMemberShips. The membership callbacks clear
     * and refill that list in place instead of replacing it, and invalidateViewModel then calls
     * notifyDataSetChanged on this adapter.
     */
    private var existingMembershipAdapter: SCExistingMembershipAdapter? = null

    /**
     * Must be called before onActivityCreated for the spinners and the list to be wired. A later
     * call only changes what the handlers and invalidateViewModel read.
     */
    fun setViewModel(viewModel: SessionConfirmationViewModel?) {
        this.viewModel = viewModel
    }

    fun getViewModel(): SessionConfirmationViewModel? {
        return viewModel
    }

    fun getExistingMembershipAdapter(): SCExistingMembershipAdapter? {
        return existingMembershipAdapter
    }

    /**
     * Only stores the reference. The list view keeps whatever adapter onActivityCreated attached,
     * though invalidateViewModel will notify this one.
     */
    fun setExistingMembershipAdapter(existingMembershipAdapter: SCExistingMembershipAdapter?) {
        this.existingMembershipAdapter = existingMembershipAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, as a fragment must be. The cast throws unless the
        // layout's root is a LinearLayout.
        layout = inflater.inflate(R.layout.session_confirmation_upfront_view, container, false) as LinearLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The confirm button is sized from the screen width. A tablet leaves it seven eighths wide
        // and a phone nine tenths wide.
        val confirmButtonLayoutParams = requireView().findViewById<RoundThemeButton>(R.id.confirmButton).layoutParams
        val screenSize = ViewUtils.getScreenSize(activity!!)
        if (Utils.isTablet(activity!!)) {
            confirmButtonLayoutParams.width = (screenSize.width - screenSize.width.toInt() * 1 / 8).toInt()
        } else {
            confirmButtonLayoutParams.width = (screenSize.width - screenSize.width.toInt() * 1 / 10).toInt()
        }
        if (viewModel != null) {
            // context!! and activity!! throw if the fragment is no longer attached when this runs.
            existingMembershipAdapter = SCExistingMembershipAdapter(context!!, viewModel!!, viewModel!!.currentMemberShips)
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).adapter =
                existingMembershipAdapter
            requireView().findViewById<LinearLayout>(R.id.existingMembershipHeaderView)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        existingMembershipHeaderClicked()
                    }
                })
            val membershipTypeSpinnerAdapter = SCUpfrontTermAdapter(
                activity!!,
                viewModel,
                requireView().findViewById(R.id.membershipTypeSpinner),
                android.R.layout.simple_dropdown_item_1line,
                viewModel!!.upfrontClassPrices
            )
            requireView().findViewById<Spinner>(R.id.membershipTypeSpinner)
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        i: Int,
                        l: Long
                    ) {
                        // Checked again inside the callback because setViewModel(null) may have
                        // run after the listener was wired.
                        if (viewModel == null) {
                            return
                        }
                        onSelectMembershipType(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                })
            requireView().findViewById<Spinner>(R.id.membershipTypeSpinner).adapter =
                membershipTypeSpinnerAdapter
            //bookUsingSpinner
            val bookUsingSpinnerAdapter = SCUpfrontTermAdapter(
                activity!!,
                viewModel,
                requireView().findViewById(R.id.bookUsingSpinner),
                android.R.layout.simple_dropdown_item_1line,
                viewModel!!.bookUsingTypes
            )
            // Same order as the membership spinner: listener first, adapter second, so selections
            // reach onSelectBookUsingType.
            requireView().findViewById<Spinner>(R.id.bookUsingSpinner)
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        i: Int,
                        l: Long
                    ) {
                        if (viewModel == null) {
                            return
                        }
                        onSelectBookUsingType(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                })
            requireView().findViewById<Spinner>(R.id.bookUsingSpinner).adapter =
                bookUsingSpinnerAdapter
        }
        // Wired even without a view model. continueButtonClicked then returns at once.
        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                continueButtonClicked()
            }
        })
        // First fill of the labels and visibilities from the view model's current state.
        invalidateViewModel()
    }

    /**
     * Pushes view model state into the views. The payment-method block hides when the booking can
     * proceed without payment. The book-using row shows only while a visit pass is left. The terms
     * block hides when termsAndConditionsURL is null or empty, which also removes the terms check
     * in continueButtonClicked.
     */
    fun invalidateViewModel() {
        if (viewModel == null) return
        if (existingMembershipAdapter != null) existingMembershipAdapter!!.notifyDataSetChanged()
        // requireView throws IllegalStateException when the fragment has no view, for example if a
        // network callback lands after the view is destroyed. That exception is caught and printed
        // here.
        try {
            requireView().findViewById<LinearLayout>(R.id.paymentMethodLayout)
                .setHidden(viewModel?.isProceedWithoutPayment ?: false)
            requireView().findViewById<RelativeLayout>(R.id.bookUsingLayout)
                .setHidden(!(viewModel?.hasVisitPassLeft() ?: false))
            requireView().findViewById<TextView>(R.id.classPriceLabel)
                .setText(viewModel?.currentSelectedSessionPriceText)
            requireView().findViewById<TextView>(R.id.extraCostLabel)
                .setText(viewModel?.getExtraCostText())
            requireView().findViewById<TextView>(R.id.totalPayableLabel)
                .setText(viewModel?.getUpfrontTotalFeeText())
            requireView().findViewById<LinearLayout>(R.id.termConditionLayout)
                .setHidden(
                    if (viewModel == null) true else viewModel!!.termsAndConditionsURL.isNullOrEmpty()
                )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Stores the chosen price index, then asks the server whether the student already holds a
     * matching membership. The reply sets proceed-without-payment, the key used later by
     * continueButtonClicked, and the membership list.
     */
    fun onSelectMembershipType(selectedIndex: Int) {
        if (viewModel == null) return
        val context = context!!
        // With no network the request is skipped and the continue button keeps its current state.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        val scActivity = activity as? SessionConfirmationActivity
        // The index is stored before currentSelectedSessionPrice is read below for classPrice.
        viewModel!!.setSelectedPriceIndex(selectedIndex)
        val studentId = if (viewModel!!.student == null) 0 else viewModel!!.student!!.id
        val classId = if (viewModel!!.classInstance == null) 0 else viewModel!!.classInstance!!.id
        // getOrNull turns an index outside the price list, such as -1, into null. That sends
        // membershipTypeId 0 instead of throwing.
        val price = viewModel!!.getUpfrontClassPrices().getOrNull(selectedIndex)
        val membershipTypeId = if (price == null) 0 else price.membershipTypeId
        val classPrice =
            if (viewModel!!.currentSelectedSessionPrice == null) 0.0 else viewModel!!.currentSelectedSessionPrice!!.price

        // A missing student or class instance gives 0 and skips the request.
        if (studentId >= 1 && classId >= 1) {
            setContinueButtonEnabled(false)
            scActivity?.hideErrorLabel()
            SessionConfirmationAPI.checkExistingStudentMembership(
                context,
                studentId,
                classId,
                membershipTypeId,
                classPrice
            ) { currentMemberships, isProceedWithoutPayment, stripePkKey, isExisting, e, errorMessage ->
                activity?.runOnUiThread {
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        // A message containing this text shows a non-cancelable dialog whose
                        // button finishes the activity, ending the confirmation flow.
                        if (errorMessage.contains("Booking window for this session is closed.")) {
                            val dialog = DialogUtils.makeAlertDialog(
                                context, errorMessage, ""
                            ) { dialogInterface, i -> activity?.finish() }
                            dialog.setCancelable(false)
                            dialog.showSafely(activity!!)
                            return@runOnUiThread
                        }
                        // Any other server message goes to the activity's error label, and no view
                        // model fields are changed.
                        scActivity?.run { showErrorLabel(errorMessage) }
                        return@runOnUiThread
                    }
                    // Both no exception and isExisting are needed. Any other outcome shows the
                    // generic error and keeps the old view model values.
                    if (e == null && isExisting) {
                        viewModel?.apply {
                            setProceedWithoutPayment(isProceedWithoutPayment)
                            setStripePkKey(stripePkKey)
                            currentMemberShips.apply {
                                clear()
                                addAll(currentMemberships)
                            }
                            // Recomputed after the memberships are replaced, because the
                            // visit-pass count may have changed with the new list.
                            isPayWithVp = hasVisitPassLeft()
                        }

                        invalidateViewModel()
                        scActivity?.hideErrorLabel()
                        setContinueButtonEnabled(true)
                    } else {
                        scActivity?.showErrorLabel(R.string.alert_error_occurred)
                    }
                }
            }
        }
    }

    /**
     * Index 0 pays with a visit pass, but only if one is left. For example, index 0 with no pass
     * left gives isPayWithVp = false, and index 1 always gives false.
     */
    fun onSelectBookUsingType(index: Int) {
        viewModel?.setSelectedBookUsingTypeIndex(index)
        viewModel?.apply {
            isPayWithVp = index == 0 && hasVisitPassLeft()
        }
        invalidateViewModel()
    }

    /**
     * Toggles the membership list between GONE and VISIBLE. The arrow icon is swapped to match, so
     * the icon always reflects the list's state.
     */
    fun existingMembershipHeaderClicked() {
        if (requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.existingMembershipArrow)
                .setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.existingMembershipArrow)
                .setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * Checks run in this order, and each failure shows its own dialog and stops: no class prices,
     * no student, no selected price, terms shown but not ticked. Free sessions are then booked
     * directly. Paid ones go to the card dialog, first fetching the key if the view model lacks
     * it.
     */
    fun continueButtonClicked() {
        val vm = viewModel ?: return
        // This unchecked cast throws if the host is not an AppCompatActivity.
        val activity = activity as AppCompatActivity
        if (vm.upfrontClassPrices.isEmpty()) {
            val dialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_class_price_not_available
            )
            dialog.showSafely(activity)
            return
        }
        if (vm.student == null) {
            val dialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_not_select_member
            )
            dialog.showSafely(activity)
            return
        }
        if (vm.currentSelectedSessionPrice == null) {
            val dialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_not_select_membership_type
            )
            dialog.showSafely(activity)
            return
        }
        // The agreement checkbox is only required while the terms block is visible, which
        // invalidateViewModel ties to a non-empty terms URL.
        if (!requireView().findViewById<LinearLayout>(R.id.termConditionLayout)
                .isHidden() && !requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked()
        ) {
            val dialog = DialogUtils.makeAlertDialog(
                activity,
                R.string.alert_agree_terms
            )
            dialog.showSafely(activity)
            return
        }
        // Free bookings skip card entry and call bookSession straight away with the view model's
        // visit-pass and payment flags.
        if (vm.isFreeOfCharge) {
            val studentId = if (vm.student == null) 0 else vm.student!!.id
            val classInstance = vm.classInstance
            val currentSelectedSessionPrice =
                vm.getCurrentSelectedSessionPrice()
            val customerBillingDetails = vm.customerBillingDetails
            // Billing details and the class instance have not been checked yet, so any missing
            // piece here gives the generic error instead of a request.
            if (currentSelectedSessionPrice == null || customerBillingDetails == null || classInstance == null || studentId < 1) {
                val dialog = DialogUtils.makeAlertDialog(
                    activity,
                    R.string.alert_error_occurred
                )
                dialog.showSafely(activity)
                return
            }
            if (!NetworkUtils.isNetworkAvailable(context!!, true)) return
            // The progress dialog may come back null, which is why it is null-checked before being
            // cancelled.
            val loadingDialog =
                DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            SessionConfirmationAPI.bookSession(
                activity,
                studentId,
                classInstance,
                currentSelectedSessionPrice,
                customerBillingDetails,
                vm.membershipWithVisitPassesLeft,
                vm.isProceedWithoutPayment, vm.isPayWithVp
            ) { success, e, errorMessage ->
                activity.runOnUiThread {
                    run {
                        // The progress dialog is closed first, so it goes away on every outcome,
                        // including server messages.
                        if (loadingDialog != null) loadingDialog.cancelSafely()
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            val dialog = DialogUtils.makeAlertDialog(activity, errorMessage, "")
                            dialog.showSafely(activity)
                            return@runOnUiThread
                        }
                        if (e == null && success) {
                            val sessionConfirmedIntent =
                                Intent(activity, SessionConfirmedActivity::class.java)
                            // The confirmed screen receives the student, class instance, visit
                            // passes left, the pay-with-visit-pass flag and a fixed payment option
                            // string under these extra keys. Renaming a key breaks the receiving
                            // side.
                            sessionConfirmedIntent.putExtra("EXTRA_STUDENT", vm.student as Serializable?)
                            sessionConfirmedIntent.putExtra(
                                "EXTRA_CLASS_INTANCE",
                                classInstance as Serializable
                            )
                            sessionConfirmedIntent.putExtra(
                                "EXTRA_NUMBER_VISIT_PASSES_LEFT",
                                vm.numberOfVisitPassesLeft
                            )
                            sessionConfirmedIntent.putExtra("EXTRA_IS_PAY_WITH_VP", vm.isPayWithVp)
                            sessionConfirmedIntent.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                            activity.startActivity(sessionConfirmedIntent)
                        } else {
                            val dialog = DialogUtils.makeAlertDialog(
                                activity,
                                R.string.alert_error_occurred,
                                ""
                            )
                            dialog.showSafely(activity)
                        }
                    }
                }
            }
        } else {
            // Without the key, the membership check is sent again to obtain it before card entry.
            // On success the key, the payment flag and the memberships are stored first, and then
            // the disclosure and card dialogs follow.
            if (vm.stripePkKey.isNullOrEmpty()) {
                val studentId = if (vm.student == null) 0 else vm.student!!.id
                val classId =
                    if (vm.classInstance == null) 0 else vm.classInstance!!.id
                val membershipTypeId =
                    if (vm.currentSelectedSessionPrice == null) 0 else vm.currentSelectedSessionPrice!!.membershipTypeId
                val classPrice =
                    if (vm.currentSelectedSessionPrice == null) 0.0 else vm.currentSelectedSessionPrice!!.price
                // A missing student or class instance ends the click silently, without any dialog.
                if (studentId < 1 || classId < 1) {
                    return
                }
                SessionConfirmationAPI.checkExistingStudentMembership(
                    activity,
                    studentId,
                    classId,
                    membershipTypeId,
                    classPrice
                ) { currentMemberships, isProceedWithoutPayment, stripePkKey, isExisting, e, errorMessage ->
                    activity.runOnUiThread {
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            val dialog: AlertDialog
                            if (errorMessage.contains("Booking window for this session is closed.")) {
                                dialog = DialogUtils.makeAlertDialog(
                                    activity, errorMessage, ""
                                ) { dialogInterface, i -> activity.finish() }
                            } else {
                                dialog = DialogUtils.makeAlertDialog(
                                    activity,
                                    errorMessage,
                                    "",
                                    null
                                )
                            }
                            // Both dialog variants are non-cancelable. Only the booking-window one
                            // finishes the activity when dismissed.
                            dialog.setCancelable(false)
                            dialog.showSafely(activity)
                            return@runOnUiThread
                        }
                        if (e == null && isExisting) {
                            vm.setProceedWithoutPayment(isProceedWithoutPayment)
                            vm.setStripePkKey(stripePkKey)
                            vm.getCurrentMemberShips().apply {
                                clear()
                                addAll(currentMemberships)
                            }
                            // The card dialog opens only after the user accepts the disclosure. It
                            // gets the same view model, so it sees the key and memberships just
                            // stored.
                            InAppDisclosureUtils.showDisclosureConfirmDialog(
                                activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                                "credit card information", "process your booking."
                            ) { dialogInterface, i ->
                                dialogInterface.dismiss()
                                // The transparent window background lets the dialog's own layout
                                // set its visible shape.
                                val addCreditCardDialog = SCAddCreditCardDialog(activity)
                                addCreditCardDialog.window
                                    ?.setBackgroundDrawableResource(android.R.color.transparent)
                                addCreditCardDialog.viewModel = viewModel
                                addCreditCardDialog.showSafely(activity)
                            }
                        } else {
                            val dialog = DialogUtils.makeAlertDialog(
                                activity,
                                R.string.alert_error_occurred
                            )
                            dialog.showSafely(activity)
                        }
                    }
                }
            } else {
                // The key is already present, so the disclosure and card dialog follow without
                // another server call.
                InAppDisclosureUtils.showDisclosureConfirmDialog(
                    activity,
                    InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN,
                    "credit card information", "process your booking."
                ) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    val addCreditCardDialog = SCAddCreditCardDialog(activity)
                    addCreditCardDialog.window
                        ?.setBackgroundDrawableResource(android.R.color.transparent)
                    addCreditCardDialog.viewModel = viewModel
                    addCreditCardDialog.showSafely(activity)
                }
            }
        }
    }

    /**
     * Used by onSelectMembershipType to block confirmation while a membership check is pending.
     */
    fun setContinueButtonEnabled(enabled: Boolean) {
        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setEnabled(enabled)
    }
}
