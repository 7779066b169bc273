/*
 * Drives the upfront-payment step of session confirmation: it shows prices and extra costs, a
 * membership type spinner, a "book using" spinner, the list of existing memberships, a terms
 * checkbox and a confirm button. Everything is read from and written to a shared
 * SessionConfirmationViewModel, which must be supplied through setViewModel before
 * onActivityCreated runs. Spinner selections store an index in the view model, sometimes re-query
 * the server, and then call invalidateViewModel to redraw the labels and visibility. The confirm
 * button validates in a fixed order and then branches into a waitlist request, a free booking, or
 * the credit card dialog, which receives the same view model. Every network callback posts its UI
 * work back through runOnUiThread.
 */
package com.privotra.activeworld_dev.fragments

import android.content.DialogInterface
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.BookSessionActivity3
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.SessionConfirmedActivity
import com.privotra.activeworld_dev.api.SessionConfirmationAPI
import com.privotra.activeworld_dev.dialogs.SCAddCreditCardDialog
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.SessionConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class SCUpfrontFragment : Fragment() {
    /**
     * Stays null until setViewModel is called; every handler returns early while it is null, and
     * onActivityCreated then skips all spinner and list binding.
     */
    var viewModel: SessionConfirmationViewModel? = null
        private set
    fun setViewModel(value: SessionConfirmationViewModel?) { viewModel = value }
    /**
     * Root view assigned in onCreateView; being lateinit, it throws if read before that.
     */
    lateinit var layout: LinearLayout
    /**
     * Kept so invalidateViewModel can call notifyDataSetChanged after the API callbacks clear and
     * refill viewModel.currentMemberships in place.
     */
    var existingMembershipAdapter: SCExistingMembershipAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.session_confirmation_upfront_view, container, false) as LinearLayout
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // adjust confirm button size base on device
        run {
            // The width is written straight into the existing layout params. Example with a width
            // of 1085: phone gives 1085 - 1085/10 = 1085 - 108 = 977; tablet gives 1085 - 135 =
            // 950.
            val params = requireView().findViewById<RoundThemeButton>(R.id.confirmButton).layoutParams

            val size = ViewUtils.getScreenSize(requireActivity())
            if (Utils.isTablet(requireActivity())) {
                params.width = (size.width - size.width.toInt() / 8).toInt()
            } else {
                params.width = (size.width - size.width.toInt() / 10).toInt()
            }
        }

        viewModel?.let { viewModel ->

            // bind existing memberships list view
            run {
                // The adapter is handed the view model's currentMemberships list itself. The
                // callbacks below mutate that list rather than replacing it, then notify this
                // adapter.
                existingMembershipAdapter = SCExistingMembershipAdapter(requireContext(),
                        viewModel, viewModel.currentMemberships)
                requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).adapter = existingMembershipAdapter
                // The header only toggles the list's visibility; see
                // existingMembershipHeaderClicked.
                requireView().findViewById<LinearLayout>(R.id.existingMembershipHeaderView).setOnClickListener {
                    existingMembershipHeaderClicked()
                }
            }

            // bind membership type spinner
            run {
                val adapter = SCUpfrontTermAdapter(requireActivity(), viewModel, requireView().findViewById(R.id.membershipTypeSpinner),
                        android.R.layout.simple_dropdown_item_1line, viewModel.upfrontClassPrices)
                // The listener is attached before the adapter. Android spinners usually report
                // their initial selection, so onSelectMembershipType may run for position 0
                // without a tap and start a membership check.
                requireView().findViewById<Spinner>(R.id.membershipTypeSpinner)
                        .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Checked again at selection time because viewModel is a var and can be
                        // replaced or cleared after binding.
                        if (this@SCUpfrontFragment.viewModel == null) return
                        onSelectMembershipType(position)
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
                requireView().findViewById<Spinner>(R.id.membershipTypeSpinner).adapter = adapter

                // With fewer than two prices there is nothing to choose, so the arrow is hidden
                // and the spinner disabled. With zero prices the whole row is hidden on the next
                // line.
                if (viewModel.upfrontClassPrices.size < 2) {
                    requireView().findViewById<View>(R.id.membershipTypeSpinnerArrow).setHidden(true)
                    requireView().findViewById<Spinner>(R.id.membershipTypeSpinner).isEnabled = false
                }
                requireView().findViewById<RelativeLayout>(R.id.membershipTypeLayout).setHidden(viewModel.upfrontClassPrices.isEmpty())
            }

            // bind book using spinner
            run {
                val adapter = SCUpfrontTermAdapter(requireActivity(), viewModel, requireView().findViewById(R.id.bookUsingSpinner),
                        android.R.layout.simple_dropdown_item_1line, viewModel.bookUsingTypes)
                requireView().findViewById<Spinner>(R.id.bookUsingSpinner)
                        .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (this@SCUpfrontFragment.viewModel == null) return
                        onSelectBookUsingType(position)
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
                requireView().findViewById<Spinner>(R.id.bookUsingSpinner).adapter = adapter

                // Same single-choice rule for bookUsingTypes; the row's own visibility is decided
                // in invalidateViewModel from hasVisitPassLeft.
                if (viewModel.bookUsingTypes.size < 2) {
                    requireView().findViewById<View>(R.id.bookUsingSpinnerArrow).setHidden(true)
                    requireView().findViewById<Spinner>(R.id.bookUsingSpinner).isEnabled = false
                }
            }

            // The button label is fixed when the view is set up and is not updated again if
            // isAddToWaitlist changes later.
            requireView().findViewById<RoundThemeButton>(R.id.confirmButton).text =  if (viewModel.isAddToWaitlist) resources.getString(R.string.add_to_waitlist)
            else resources.getString(R.string.continue_button)
        }
        // Both terms links forward to the host only when it is a SessionConfirmationActivity;
        // under any other host the tap does nothing.
        requireView().findViewById<TextView>(R.id.termsAndConditionsButton).setOnClickListener {
            (activity as? SessionConfirmationActivity)?.termsAndConditionsButtonClicked(it)
        }
        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton).setOnClickListener {
            (activity as? SessionConfirmationActivity)?.centreTermsAndConditionsButtonClicked(it)
        }
        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setOnClickListener {
            continueButtonClicked()
        }
        // Performs the first draw of labels and visibility once all listeners are in place.
        invalidateViewModel()
    }

    /**
     * Redraws every price label and section visibility from the view model and can be called
     * repeatedly. The try block means a missing or destroyed view only logs a stack trace, since
     * requireView throws when there is no view.
     */
    fun invalidateViewModel() {
        viewModel ?: return

        existingMembershipAdapter?.notifyDataSetChanged()

        try {
            requireView().findViewById<LinearLayout>(R.id.paymentMethodLayout).setHidden(viewModel?.isProceedWithoutPayment == true)
            // The book-using row is shown only when hasVisitPassLeft returns true; a null result
            // hides it.
            requireView().findViewById<RelativeLayout>(R.id.bookUsingLayout).setHidden(!(viewModel?.hasVisitPassLeft() == true))
            run {
                val tv = requireView().findViewById<TextView>(R.id.classPriceLabel)
                tv.text = viewModel?.currentSelectedSessionPriceText
            }
            run {
                val tv = requireView().findViewById<TextView>(R.id.extraCostTitleLabel)
                tv.text = viewModel?.extraCostTitle
            }
            run {
                val tv = requireView().findViewById<TextView>(R.id.extraCostLabel)
                tv.text = viewModel?.extraCostText
            }
            run {
                val tv = requireView().findViewById<TextView>(R.id.totalPayableLabel)
                tv.text = viewModel?.upfrontTotalFeeText
            }
            // This rule ignores isPayWithVp; onSelectBookUsingType re-hides the row afterwards
            // when paying by visit pass.
            requireView().findViewById<LinearLayout>(R.id.extraCostLayout).setHidden(viewModel?.extraCost == null)
            // `?.isEmpty() != false` hides the row for a null URL (null != false) and for an empty
            // one (true != false). Only a non-empty URL shows it.
            requireView().findViewById<LinearLayout>(R.id.termConditionLayout).setHidden(viewModel?.termsAndConditionsURL?.isEmpty() != false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // event handlers
    fun onSelectMembershipType(position: Int) {
        viewModel ?: return
        val context = requireContext()
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }
        val activity = activity as? SessionConfirmationActivity
        // The non-null assertion holds because of the early return above, and it gives a stable
        // local for the callback closure.
        val viewModel = viewModel!!

        // The index is stored only after the network check passes.
        viewModel.selectedPriceIndex = position

        // run check student membership api call
        val student = viewModel.student
        val studentId = student?.id ?: 0
        val classInstance = viewModel.classInstance
        val classId = classInstance?.id ?: 0
        // getOrNull turns an out-of-range position into a membershipTypeId of 0 instead of
        // throwing.
        val membershipTypeId = viewModel.upfrontClassPrices.getOrNull(position)?.membershipTypeId ?: 0
        // Despite its name, sessionType carries the price of currentSelectedSessionPrice, or 0.0
        // when none is selected.
        val sessionType = viewModel.currentSelectedSessionPrice?.price ?: 0.0
        // A studentId or classId of 0 means no member or session is selected, so no request is made.
        if (studentId > 0 && classId > 0) {
            // Disabled while the request runs. Only the successful empty-body branch re-enables
            // it, so the error and message paths leave it disabled until a later selection
            // succeeds.
            setContinueButtonEnabled(false)
            activity?.hideErrorLabel()
            SessionConfirmationAPI.checkExistingStudentMembership(context, studentId, classId,
                    membershipTypeId, sessionType, viewModel.forWhatBooking) { existingMemberships, allowSessionBookingType, proceedWithoutPayment, stripePublicKey, success, e, body->
                this@SCUpfrontFragment.activity?.runOnUiThread {
                    // A non-empty body is a server message and takes precedence over the success
                    // flag and the error.
                    if (body.isEmpty()) {
                        if (e != null || !success) {
                            activity?.showErrorLabel(R.string.alert_error_occurred)
                        } else {
                            viewModel.apply {
                                this.isProceedWithoutPayment = proceedWithoutPayment
                                this.stripePkKey = stripePublicKey
                                this.currentMemberships.clear()
                                this.currentMemberships.addAll(existingMemberships)
                                // Recomputed after the memberships and payment flags are
                                // refreshed, so paying by visit pass follows the new membership
                                // data.
                                this.isPayWithVp = hasVisitPassLeft()
                            }

                            invalidateViewModel()

                            activity?.hideErrorLabel()
                            setContinueButtonEnabled(true)
                        }
                    } else {
                        // For this exact server text, a non-cancellable dialog whose button
                        // finishes the activity. Any other text goes to the inline error label.
                        if (body.contains("Booking window for this session is closed.")) {
                            val listener = DialogInterface.OnClickListener { _, _ -> this@SCUpfrontFragment.activity?.finish() }
                            val dialog = DialogUtils.makeAlertDialog(context, body, "", listener)
                            dialog.setCancelable(false)
                            dialog.showSafely(requireActivity())
                        } else {
                            activity?.showErrorLabel(body)
                        }
                    }
                }
            }
        }
    }

    /**
     * Position 0 means booking with a visit pass, but only when one is left. For example, position
     * 0 with no passes gives false, and position 1 always gives false.
     */
    fun onSelectBookUsingType(position: Int) {
        viewModel?.apply {
            this.selectedBookUsingTypeIndex = position
            this.isPayWithVp = position == 0 && hasVisitPassLeft()
        }

        invalidateViewModel()
        // Overrides the rule in invalidateViewModel: the extra cost row shows only when extraCost
        // is non-null and the booking is not paid by visit pass. For example, extraCost set with
        // isPayWithVp true hides it.
        requireView().findViewById<LinearLayout>(R.id.extraCostLayout).setHidden(!(viewModel?.extraCost != null && !(viewModel?.isPayWithVp == true)))
    }

    fun existingMembershipHeaderClicked() {
        // The list's visibility is the only state; the arrow icon is switched to match on each
        // tap.
        if (requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.existingMembershipArrow).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipListView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.existingMembershipArrow).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * Checks run in this order: view model present, stripePkKey present, member selected, terms
     * agreed. It then picks waitlist, then free of charge, then paid, and each branch returns
     * before the next.
     */
    fun continueButtonClicked() {
        // validations
        val viewModel = viewModel ?: return
        // Returns without any message while stripePkKey is null, so nothing happens until a
        // membership check has stored a key.
        viewModel.stripePkKey ?: return
        val activity = requireActivity() as AppCompatActivity

        // 1. validate member selected
        if (viewModel.student == null) {
            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_member)
            dialog.showSafely(activity)
            return
        }

        // 2. validate agreement
        requireView().findViewById<LinearLayout>(R.id.termConditionLayout).let {
            // Agreement is required only when the terms row is visible, which invalidateViewModel
            // ties to a non-empty terms URL.
            if (!it.isHidden() && !requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {
                val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms)
                dialog.showSafely(activity)
                return
            }
        }

        // 3. check mode
        if (viewModel.isAddToWaitlist) {
            // Confirmation is asked first; the waitlist request runs only from the dialog's
            // positive button.
            DialogUtils.makeConfirmDialog(activity, "Are you sure you want to add this member to wait list for this session?",
                    "Confirm!", DialogInterface.OnClickListener { _, _ -> addMemberToWaitlist() }).showSafely(activity)
            return
        }

        if (viewModel.isFreeOfCharge) { // check free
            val currentSelectedSessionPrice = viewModel.currentSelectedSessionPrice
            val studentId = viewModel.student?.id ?: 0
            val classInstance = viewModel.classInstance
            val customerBillingDetails = viewModel.customerBillingDetails
            // A missing billing record or class, or a student id below 1, shows a generic error
            // before any network use.
            if (customerBillingDetails == null || classInstance == null || studentId < 1) {
                val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                dialog.showSafely(activity)
                return
            }

            if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                return
            }

            // book free of charge session
            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
            SessionConfirmationAPI.bookSession(activity, studentId, classInstance,
                    currentSelectedSessionPrice, customerBillingDetails, viewModel.membershipWithVisitPassesLeft,
                    viewModel.isProceedWithoutPayment, viewModel.isPayWithVp) { success, e, body ->
                activity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (body.isEmpty()) {
                        if (e == null && success) {
                            // These extra keys are read by SessionConfirmedActivity, so their
                            // spelling must stay as is on both sides.
                            val intent = Intent(activity, SessionConfirmedActivity::class.java).also {
                                it.putExtra("EXTRA_STUDENT", viewModel.student)
                                it.putExtra("EXTRA_CLASS_INTANCE", classInstance)
                                it.putExtra("EXTRA_NUMBER_VISIT_PASSES_LEFT", viewModel.numberOfVisitPassesLeft)
                                it.putExtra("EXTRA_IS_PAY_WITH_VP", viewModel.isPayWithVp)
                                it.putExtra("EXTRA_PAYMENT_OPTION", "Stripe")
                            }
                            activity.startActivity(intent)
                        } else {
                            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "")
                            dialog.showSafely(activity)
                        }
                    } else {
                        val dialog = DialogUtils.makeAlertDialog(activity, body, "")
                        dialog.showSafely(activity)
                    }
                }
            }
            return
        }

        // book upfront billing session
        // 4. validate prices if selected
        if (viewModel.upfrontClassPrices.isEmpty()) {
            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_class_price_not_available)
            dialog.showSafely(activity)
            return
        }
        if (viewModel.currentSelectedSessionPrice == null) {
            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type)
            dialog.showSafely(activity)
            return
        }

        // 5. check existing membership
        if (!viewModel.stripePkKey.isNullOrEmpty()) {
            InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information",
                    "process your booking.") { dialog, _ -> // show add credit card dialog
                dialog.dismiss()
                val addCreditCardDialog = SCAddCreditCardDialog(activity)
                addCreditCardDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // The card dialog gets the same view model, so its booking uses the values
                // gathered here.
                addCreditCardDialog.viewModel = this@SCUpfrontFragment.viewModel
                addCreditCardDialog.showSafely(activity)
            }
            return
        }

        // run check membership api call
        val studentId = viewModel.student?.id ?: 0
        val classInstance = viewModel.classInstance
        val classId = classInstance?.id ?: 0
        val membershipTypeId = viewModel.currentSelectedSessionPrice?.membershipTypeId ?: 0
        val sessionType = viewModel.currentSelectedSessionPrice?.price ?: 0.0
        // If either id is below 1, no request is made and no message is shown.
        if (studentId >= 1 && classId >= 1) {
            SessionConfirmationAPI.checkExistingStudentMembership(activity, studentId, classId, membershipTypeId, sessionType, viewModel.forWhatBooking)
            { existingMemberships, allowSessionBookingType, proceedWithoutPayment, stripePublicKey, success, e, body ->
                activity.runOnUiThread {
                    if (body.isEmpty()) {
                        if (e != null || !success) {
                            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                            dialog.showSafely(activity)
                        } else {
                            // Unlike onSelectMembershipType, this path neither recomputes
                            // isPayWithVp nor calls invalidateViewModel before opening the card
                            // dialog.
                            viewModel.apply {
                                this.isProceedWithoutPayment = proceedWithoutPayment
                                this.stripePkKey = stripePublicKey
                                this.currentMemberships.clear()
                                this.currentMemberships.addAll(existingMemberships)
                            }
                            // show add credit card dialog
                            InAppDisclosureUtils.showDisclosureConfirmDialog(activity, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "credit card information",
                                    "process your booking.") { dialog, _ ->
                                dialog.dismiss()
                                val creditCardDialog = SCAddCreditCardDialog(activity)
                                creditCardDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                creditCardDialog.viewModel = this@SCUpfrontFragment.viewModel
                                creditCardDialog.showSafely(activity)
                            }
                        }
                    } else {
                        // show error dialog, closing the screen when the booking window is closed
                        val listener = if (body.contains("Booking window for this session is closed.")) {
                            DialogInterface.OnClickListener { _, _ -> activity.finish() }
                        } else null
                        val dialog = DialogUtils.makeAlertDialog(activity, body, "", listener)
                        dialog.setCancelable(false)
                        dialog.showSafely(activity)
                    }
                }
            }
        }
    }

    /**
     * Sends the waitlist request for the selected member, class and price. On success it flags the
     * booking list for reload and closes the screen.
     */
    fun addMemberToWaitlist() {
        val viewModel = viewModel ?: return
        val activity = activity ?: return
        val currentSelectedSessionPrice = viewModel.currentSelectedSessionPrice
        val membershipTypeId: Int? = currentSelectedSessionPrice?.membershipTypeId
        val studentId = viewModel.student?.id ?: 0
        val classInstance = viewModel.classInstance
        // Requiring a non-null membershipTypeId also guarantees a non-null
        // currentSelectedSessionPrice, which is what makes the `!!` below hold.
        if (classInstance == null || studentId < 1 || membershipTypeId == null) {
            val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
            dialog.showSafely(activity)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        SessionConfirmationAPI.addMemberToSessionWaitlist(activity, studentId, classInstance.id,
                classInstance.classType, membershipTypeId, currentSelectedSessionPrice!!.price,
                viewModel.allowSessionBookingType
        ) { success, e, body ->
            activity.runOnUiThread {
                progressDialog?.cancelSafely()
                if (body.isEmpty()) {
                    if (e == null && success) {
                        val dialog = DialogUtils.makeAlertDialog(activity, "The member has been added to the waitlist", "",
                                DialogInterface.OnClickListener { _, _ ->
                                    BookSessionActivity3.setNeedReload(true)
                                    activity.finish()
                                })
                        // Non-cancellable, so the screen closes only through the dialog's button.
                        dialog.setCancelable(false)
                        dialog.showSafely(activity)
                    } else {
                        val dialog = DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred, "")
                        dialog.showSafely(activity)
                    }
                } else {
                    val dialog = DialogUtils.makeAlertDialog(activity, body, "")
                    dialog.showSafely(activity)
                }
            }
        }
    }

    /**
     * Called from network callbacks that may arrive after the view is gone; requireView then
     * throws, and the exception is only logged.
     */
    fun setContinueButtonEnabled(enabled: Boolean) {
        try {
            requireView().findViewById<RoundThemeButton>(R.id.confirmButton).isEnabled = enabled
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
