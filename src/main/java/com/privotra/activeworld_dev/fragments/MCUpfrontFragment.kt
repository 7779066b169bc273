/*
 * Drives the upfront-payment step of a membership confirmation screen: it inflates the layout,
 * fills two spinners (membership type and minimum term) from a shared
 * MembershipConfirmationViewModel, and redraws every price, date and promotion field from that
 * view model. Spinner selections and promotion-code results are written into the view model first,
 * and the screen is then re-read from it through invalidateViewModel. The view model must be
 * supplied through setViewModel before onActivityCreated runs, since setup and redraw both return
 * early without it. Continuing validates the agreements and selections, fetches contract dates
 * through the API, and opens the confirmation dialog.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.dialogs.MCUpfrontBookingConfirmDialog
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.MembershipConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.Locale

/**
 * Screen for paying a membership upfront. Every lateinit view field is bound in onCreateView, so
 * any method that touches them before that call throws.
 */
class MCUpfrontFragment : Fragment() {
    lateinit var layout: LinearLayout
    lateinit var membershipTypeSpinner: Spinner
    lateinit var minimumTermSpinner: Spinner
    lateinit var membershipPackageNameField: TextView
    lateinit var cancelPeriodField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView
    lateinit var expiryDateField: TextView
    lateinit var membershipPackagePriceField: TextView
    lateinit var totalPayableField: TextView
    /**
     * Shared state for the whole screen; setupSpinners and invalidateViewModel do nothing while it
     * is null, and continueButtonClicked fails hard on null.
     */
    var viewModel: MembershipConfirmationViewModel? = null

        private set
    fun setViewModel(value: MembershipConfirmationViewModel?) { viewModel = value }

    /**
     * Binds each lateinit field once from the inflated layout; layout is kept so later lookups
     * such as the spinner arrows and discount row can go through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.membership_confirmation_upfront_view, container, false) as LinearLayout
        membershipTypeSpinner = layout.findViewById(R.id.membershipTypeSpinner)
        minimumTermSpinner = layout.findViewById(R.id.minimum_term)
        membershipPackageNameField = layout.findViewById(R.id.membership_package_name)
        cancelPeriodField = layout.findViewById(R.id.cancel_period_label)
        discountLabel = layout.findViewById(R.id.discount_label)
        discountField = layout.findViewById(R.id.discount)
        joiningFeeField = layout.findViewById(R.id.joining_fee)
        expiryDateField = layout.findViewById(R.id.expiry_date_label)
        membershipPackagePriceField = layout.findViewById(R.id.membership_package_price)
        totalPayableField = layout.findViewById(R.id.total_payable_label)
        return layout
    }

    /**
     * Runs once the view exists: sizes the confirm button, wires the click handlers, builds the
     * spinners, then draws the fields from the view model.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The confirm button is made narrower than the screen: 7/8 of the width on tablets and
        // 9/10 on phones. For example, a width of 800 gives 800 - 100 = 700 on a tablet and 800 -
        // 80 = 720 on a phone. The inset uses integer division, so a width of 805 gives an inset
        // of 805 / 8 = 100.
        val layoutParams = requireView().findViewById<RoundThemeButton>(R.id.confirmButton).layoutParams
        val screenSize = ViewUtils.getScreenSize(requireActivity())
        val screenWidth = if (Utils.isTablet(requireActivity())) {
            screenSize.width - (screenSize.width.toInt() / 8)
        } else {
            screenSize.width - (screenSize.width.toInt() / 10)
        }
        layoutParams.width = screenWidth.toInt()

        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener { applyPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener { clearPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setOnClickListener { continueButtonClicked() }
        // The terms links are passed to the host activity only when it is a
        // MembershipConfirmationActivity; under any other host the safe cast makes the tap do
        // nothing.
        requireView().findViewById<TextView>(R.id.termsAndConditionsButton).setOnClickListener {
            (activity as? MembershipConfirmationActivity)?.termsAndConditionsButtonClicked(it)
        }

        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton).setOnClickListener {
            (activity as? MembershipConfirmationActivity)?.centreTermsAndConditionsButtonClicked(it)
        }

        // setupSpinners comes before invalidateViewModel so the adapters and listeners are in
        // place before the fields are first drawn.
        setupSpinners()
        invalidateViewModel()
    }

    /**
     * Builds both spinners from the view model's lists. Each spinner's listener is attached before
     * its adapter, so the selection made when the adapter is set reaches the view model.
     */
    fun setupSpinners() {
        val viewModel = this.viewModel ?: return

        val upfrontVisibleMembershipPackagePrices = viewModel.visibleUpfrontMembershipPackagePrices
        val membershipTypeAdapter = MembershipTypeAdapter(
            requireActivity(),
            membershipTypeSpinner,
            android.R.layout.simple_dropdown_item_1line,
            upfrontVisibleMembershipPackagePrices
        )

        // A membership-type change stores the index and redraws the fields, because the package
        // name, prices and totals depend on it.
        membershipTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@MCUpfrontFragment.viewModel == null) {
                    return
                }

                updateOnMembershipTypeChanged(position)
            }
        }

        membershipTypeSpinner.adapter = membershipTypeAdapter
        // With fewer than two choices (one or zero), there is nothing to pick, so the dropdown
        // arrow is hidden and the spinner is disabled.
        if (upfrontVisibleMembershipPackagePrices.size < 2) {
            val arrowImageView = layout.findViewById<View>(R.id.membershipTypeSpinnerArrow)
            arrowImageView.setHidden(true)
            membershipTypeSpinner.isEnabled = false
        }

        val minimumTermAdapter = MembershipPackageCostAdapter(
            requireActivity(),
            minimumTermSpinner,
            android.R.layout.simple_dropdown_item_1line,
            viewModel.upfrontMembershipPackageCosts
        )

        minimumTermSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

            // A term change only stores the index and does not redraw; the term is read again
            // later by continueButtonClicked.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@MCUpfrontFragment.viewModel == null) {
                    return
                }

                updateOnTermChanged(position)
            }
        }

        minimumTermSpinner.adapter = minimumTermAdapter

        // Same rule as the membership type: with fewer than two costs, the term spinner is locked
        // and its arrow hidden.
        if (viewModel.upfrontMembershipPackageCosts.size < 2) {
            val arrowImageView = layout.findViewById<View>(R.id.minimumTermSpinnerArrow)
            arrowImageView.setHidden(true)
            minimumTermSpinner.isEnabled = false
        }
    }

    /**
     * Redraws every text field and the promotion controls from the current view model. Missing
     * values fall back to an empty string, so a partly filled view model clears fields rather than
     * leaving older text.
     */
    fun invalidateViewModel() {
        val viewModel = this.viewModel ?: return

        // With no discount the whole discount row is hidden. Otherwise the label and value are
        // filled, and the layout's own visibility is left unchanged.
        if (viewModel.discount == null) {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.GONE
        } else {
            discountLabel.text = this.viewModel?.discountName ?: ""
            discountField.text = this.viewModel?.discountValue ?: ""
        }

        membershipPackageNameField.text = this.viewModel?.selectedUpfrontMembershipPackageName ?: ""

        // A missing centre or notice period is shown as "0 days".
        val cancelNoticePeriod = this.viewModel?.membershipPackageCentre?.cancelNoticePeriod ?: 0
        cancelPeriodField.text = "$cancelNoticePeriod days"

        joiningFeeField.text = this.viewModel?.getUpfrontJoiningFeeText(true) ?: ""

        expiryDateField.text = this.viewModel?.displayedUpfrontEndDate ?: ""

        membershipPackagePriceField.text = this.viewModel?.getSelectedUpfrontMembershipPackagePriceText(true) ?: ""

        totalPayableField.text = this.viewModel?.getUpfrontSummaryTotalAmountText(true) ?: ""

        // An applied offer locks the code field with a gray background and swaps Apply for Clear.
        // Without an offer the field is editable and Apply shows, so exactly one of the two
        // buttons is visible.
        val offer = viewModel.upfrontPromotionOffer
        if (offer != null) {
            requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_background)
            requireView().findViewById<EditText>(R.id.promotionCodeField).isEnabled = false
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.GONE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.VISIBLE
        } else {
            requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_border)
            requireView().findViewById<EditText>(R.id.promotionCodeField).isEnabled = true
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.VISIBLE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.GONE
        }
        // The promotion sentence row shows only when the offer has a non-empty sentence; a null
        // offer gives an empty string and hides it.
        val sentence = offer?.sentence.orEmpty()
        requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout).setHidden(sentence.isEmpty())
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).text = sentence

        // Promotional enrolment fee is shown only after a promo code has been applied.
        val promoEnrolmentFee = offer?.enrolmentFee ?: 0.0
        requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout).setHidden(offer == null)
        // Locale.UK keeps a dot as the decimal separator. The "$" is a literal character, so a fee
        // of 49.5 shows as "$49.50", and 0.0 shows as "$0.00".
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).text = String.format(Locale.UK, "$%.2f", promoEnrolmentFee)
    }

    /**
     * Applies a one-time preselected membership type. An index of 0 or less is ignored. After use
     * the index is reset to 0, so a later call does not change the user's choice again.
     * setSelection goes through the spinner listener, which stores the index and redraws.
     */
    fun preselectMembershipType() {
        val preSelectedMembershipTypeIndex = viewModel?.preselectedMembershipTypeIndex ?: 0
        if (preSelectedMembershipTypeIndex > 0) {
            membershipTypeSpinner.setSelection(preSelectedMembershipTypeIndex)
            viewModel?.preselectedMembershipTypeIndex = 0
        }
    }

    fun updateOnMembershipTypeChanged(index: Int) {
        viewModel?.selectedVisibleUpfrontMembershipPackagePriceIndex = index
        invalidateViewModel()
    }

    fun updateOnTermChanged(index: Int) {
        val viewModel = this.viewModel ?: return

        viewModel.selectedUpfrontMinimumTermIndex = index
    }

    /**
     * Sends the typed code together with the currently selected upfront price. Nothing happens
     * while the view model or its package is null, and an empty code only shows an alert.
     */
    fun applyPromotionCodeButtonClicked() {
        if (viewModel?.membershipPackage == null) {
            return
        }

        val activity = requireActivity() as AppCompatActivity
        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()

        if (promotionCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code).showSafely(activity)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // The price sent is the selected upfront package price, or 0.0 when none is selected. The
        // centre id falls back to 0.
        val membershipPrice = viewModel?.getSelectedUpfrontMembershipPackagePrice(true)

        MembershipConfirmationAPI.applyPromotionCode(
            activity,
            viewModel!!.membershipPackage!!,
            viewModel?.centre?.id ?: 0,
            "Upfront",
            promotionCode,
            membershipPrice?.price ?: 0.0
        ) { promotionOffer, exception, error ->
            activity.runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty server error message takes priority over the exception, and its text
                // is shown as-is. Any other exception gets the generic alert.
                if (!error.isNullOrEmpty()) {
                    DialogUtils.makeAlertDialog(activity, error).showSafely(activity)
                    return@runOnUiThread
                }

                if (exception != null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // The offer is stored before the view check, so the view model still holds the
                // result if the view has gone.
                viewModel?.upfrontPromotionOffer = promotionOffer
                viewModel?.getUpfrontSummaryTotalAmountText()
                viewModel?.getUpfrontConfirmPopupMembershipPayment()

                // The fragment's view can be destroyed while the request is running.
                // invalidateViewModel calls requireView, which would throw, so the redraw is
                // skipped.
                if (view == null) {
                    return@runOnUiThread
                }
                invalidateViewModel()
            }
        }
    }

    /**
     * Empties the code field and drops the offer. The redraw then unlocks the field, shows Apply
     * again and hides the promotion rows.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        viewModel?.upfrontPromotionOffer = null
        invalidateViewModel()
    }

    /**
     * Checks the package, both agreement boxes, the membership type and the term, in that order,
     * stopping at the first failure with its own alert. Then it fetches contract dates and opens
     * the booking confirmation. The view model is asserted non-null here, so calling this without
     * one throws.
     */
    fun continueButtonClicked() {
        val viewModel = this.viewModel!!
        val activity = requireActivity() as AppCompatActivity

        if (viewModel.membershipPackage == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (!requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms).showSafely(activity)
            return
        }

        if (!requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms).showSafely(activity)
            return
        }

        if (viewModel.isUpfrontMembershipTypeNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type).showSafely(activity)
            return
        }

        if (viewModel.isUpfrontTermNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term).showSafely(activity)
            return
        }

        val customerBillingDetails = viewModel.customerBillingDetails
        // getOrNull turns an out-of-range selected index into null, which leads to the generic
        // error alert rather than an exception.
        val membershipPackageCost = viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
        val membershipPackagePrice = viewModel.visibleUpfrontMembershipPackagePrices.getOrNull(viewModel.selectedVisibleUpfrontMembershipPackagePriceIndex)

        if (customerBillingDetails == null || membershipPackageCost == null || membershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // The current offer is sent along, so the dates reflect any applied promotion; a null
        // offer means no promotion.
        MembershipConfirmationAPI.fetchUpfrontContractDates(
            activity,
            viewModel.customerBillingDetails!!,
            membershipPackageCost,
            membershipPackagePrice,
            viewModel.upfrontPromotionOffer
        ) { contractDateInfo, exception, error ->
            activity.runOnUiThread {
                progressDialog?.dismissSafely()
                if (!error.isNullOrEmpty()) {
                    DialogUtils.makeAlertDialog(activity, error).showSafely(activity)
                    return@runOnUiThread
                }

                // A null result without an error or exception is treated as a failure too, so
                // contractDateInfo is always set before the dialog opens.
                if (exception != null || contractDateInfo == null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // The dates are stored on the shared view model because the confirmation dialog
                // receives that view model rather than the dates directly.
                viewModel.contractDateInfo = contractDateInfo
                MCUpfrontBookingConfirmDialog(activity, viewModel, "Upfront").showSafely(activity)
            }
        }
    }
}
