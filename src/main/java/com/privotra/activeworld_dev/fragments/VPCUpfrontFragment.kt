/*
 * Drives the upfront step of a visit pass confirmation: two spinners pick a package price and a
 * term, and each pick is written as an index into the shared VisitPassConfirmationViewModel.
 * invalidateViewModel then redraws every label and the promotion-code controls from that view
 * model. Nothing in this class assigns viewModel, so it has to be set before onActivityCreated or
 * the spinners and labels stay empty. Applying a promotion code calls MembershipConfirmationAPI
 * and stores the returned offer on the view model. Continue checks the agreements and selections,
 * fetches contract dates, stores them on the same view model and opens VPCBookingConfirmDialog
 * with it.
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

import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.api.VisitPassConfirmationAPI
import com.privotra.activeworld_dev.dialogs.VPCBookingConfirmDialog
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.VisitPassConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import java.util.Locale

class VPCUpfrontFragment : Fragment() {

    /**
     * Shared with the confirm dialog, which receives this same instance; most handlers check for
     * null before use, but continueButtonClicked assumes it is set.
     */
    var viewModel: VisitPassConfirmationViewModel? = null

    /**
     * These lateinit views are assigned only in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layout: LinearLayout
    lateinit var visitPassTypeSpinner: Spinner
    lateinit var numberOfVisitPassSpinner: Spinner
    lateinit var membershipPackageNameField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView
    lateinit var expiryDateField: TextView
    lateinit var membershipPackagePriceField: TextView
    lateinit var totalPayableField: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast means the layout's root element has to be a LinearLayout, or inflation here
        // throws ClassCastException.
        layout = inflater.inflate(R.layout.visit_pass_confirmation_upfront_view, container, false) as LinearLayout

        visitPassTypeSpinner = layout.findViewById<Spinner>(R.id.visitPassTypeSpinner)
        numberOfVisitPassSpinner = layout.findViewById<Spinner>(R.id.numberOfVisitPassSpinner)
        membershipPackageNameField = layout.findViewById<TextView>(R.id.membership_package_name)
        discountLabel = layout.findViewById<TextView>(R.id.discount_label)
        discountField = layout.findViewById<TextView>(R.id.discount)
        joiningFeeField = layout.findViewById<TextView>(R.id.joining_fee)
        expiryDateField =  layout.findViewById<TextView>(R.id.expiry_date_label)
        membershipPackagePriceField = layout.findViewById<TextView>(R.id.membership_package_price)
        totalPayableField = layout.findViewById<TextView>(R.id.total_payable_label)
        return layout
    }

    /**
     * Runs after onCreateView, so requireView() and the lateinit fields are ready; the spinners
     * are set up before the first redraw so the selection indices exist when the labels read them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Confirm button spans the screen width minus a margin (wider margin on tablets)
        val applyButton = requireView().findViewById<RoundThemeButton>(R.id.confirmButton)
        // Example: a 1200-wide tablet gets 1200 - 1200/8 = 1050; a 1080-wide phone gets 1080 -
        // 1080/10 = 972; the integer division drops any remainder.
        val applyButtonLayoutParams = applyButton.getLayoutParams()
        val sizes = ViewUtils.getScreenSize(requireActivity())
        if (Utils.isTablet(requireActivity())) {
            applyButtonLayoutParams.width = (sizes.width - (sizes.width.toInt() /8)).toInt()
        } else {
            applyButtonLayoutParams.width = (sizes.width - (sizes.width.toInt() /10)).toInt()
        }

        // The confirm button is looked up again here by the same id used for applyButton above.
        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener { applyPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener { clearPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setOnClickListener { continueButtonClicked() }

        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton).setOnClickListener { centreTermsAndConditionsButtonClicked(it) }
        requireView().findViewById<TextView>(R.id.termsAndConditionsButton).setOnClickListener({termsAndConditionsButtonClicked(it)})

        setupSpinners()

        invalidateViewModel()
    }

    /**
     * The spinners show the view model's lists as they are at this moment; if those lists change
     * later, the adapters are not rebuilt here.
     */
    fun setupSpinners() {
        viewModel?.let { viewModel ->
            val typeSpinnerValues = viewModel.visibleUpfrontMembershipPackagePrices
            val visitPassTypeAdapter = MembershipTypeAdapter(requireActivity(), visitPassTypeSpinner, android.R.layout.simple_dropdown_item_1line, typeSpinnerValues)
            visitPassTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {}
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    // This reads the fragment's current property, not the value captured by let,
                    // so a view model cleared after setup stops the update.
                    this@VPCUpfrontFragment.viewModel ?: return
                    updateOnMembershipTypeChanged(p2)
                }
            }
            visitPassTypeSpinner.setAdapter(visitPassTypeAdapter)
            // With zero or one entry there is nothing to choose, so the arrow is hidden and the
            // spinner is disabled; with two or more it stays interactive.
            if (typeSpinnerValues.size < 2) {
                val visitPassTypeSpinnerArrow = layout.findViewById<View>(R.id.visitPassTypeSpinnerArrow)
                visitPassTypeSpinnerArrow.setHidden(true)
                visitPassTypeSpinner.setEnabled(false)
            }

            val numberSpinnerValues = viewModel.upfrontMembershipPackageCosts
            val numberOfVisitPassAdapter = NumberOfVisitPassAdapter(requireActivity(), numberOfVisitPassSpinner, android.R.layout.simple_dropdown_item_1line, numberSpinnerValues)
            numberOfVisitPassSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {}
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    this@VPCUpfrontFragment.viewModel ?: return
                    // Unlike a type change, a term change only stores the index and does not
                    // redraw the labels.
                    updateOnTermChanged(p2)
                }
            }
            numberOfVisitPassSpinner.setAdapter(numberOfVisitPassAdapter)
            if (viewModel.upfrontMembershipPackageCosts.size < 2) {
                val numberOfVisitPassSpinnerArrow = layout.findViewById<View>(R.id.numberOfVisitPassSpinnerArrow)
                numberOfVisitPassSpinnerArrow.setHidden(true)
                numberOfVisitPassSpinner.setEnabled(false)
            }
        }
    }

    /**
     * Redraws everything from the view model; any null text becomes an empty string, so a missing
     * value shows as a blank label rather than "null".
     */
    fun invalidateViewModel() {
        viewModel?.let { viewModel ->
            if (viewModel.discount == null) {
                // The else branch only sets texts and leaves visibility alone, so the discount row
                // stays as it was last set.
                layout.findViewById<LinearLayout>(R.id.discount_layout).setVisibility(View.GONE)
            } else {
                discountLabel.setText(viewModel.discountName ?: "")
                discountField.setText(viewModel.discountValue ?: "")
            }
            membershipPackageNameField.setText(viewModel.selectedUpfrontMembershipPackageName ?: "")
            joiningFeeField.setText(viewModel.getUpfrontJoiningFeeText(true) ?: "")
            expiryDateField.setText(viewModel.getDisplayedUpfrontEndDateString(true) ?: "")
            membershipPackagePriceField.setText(viewModel.getSelectedUpfrontMembershipPackagePriceText(true) ?: "")
            totalPayableField.setText(viewModel.getUpfrontSummaryTotalAmountText(true) ?: "")

            // With an offer applied, the code field is greyed out and locked and Clear replaces
            // Apply; without one, the reverse, so exactly one of the two buttons is visible.
            if (viewModel.upfrontPromotionOffer != null) {
                requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_background)
                requireView().findViewById<EditText>(R.id.promotionCodeField).setEnabled(false)
                requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.GONE
                requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.VISIBLE
            } else {
                requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_border)
                requireView().findViewById<EditText>(R.id.promotionCodeField).setEnabled(true)
                requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.VISIBLE
                requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.GONE
            }

            // An offer with a null or empty sentence hides the sentence row just as having no
            // offer does.
            var promotionSentence: String = ""
            if (viewModel.upfrontPromotionOffer != null) {
                promotionSentence = viewModel.upfrontPromotionOffer!!.sentence ?: ""
            }
            val promotionSentenceLayout = requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout)
            promotionSentenceLayout.setHidden(promotionSentence.length == 0)
            requireView().findViewById<TextView>(R.id.promotionSentenceLabel).setText(promotionSentence)

            // The fee row depends only on whether an offer exists, so an offer without an
            // enrolmentFee still shows the row with 0.0.
            var upfrontJoiningFeeDiscount: Double = 0.0
            if (viewModel.upfrontPromotionOffer != null) {
                upfrontJoiningFeeDiscount = viewModel.upfrontPromotionOffer!!.enrolmentFee ?: 0.0
            }
            val promotionJoiningFeeDiscountLayout = requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout)
            promotionJoiningFeeDiscountLayout.setHidden(viewModel.upfrontPromotionOffer == null)
            // Locale.UK fixes the decimal point, so a fee of 12.5 always renders as "$12.50"
            // whatever the device locale.
            requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).setText(String.format(Locale.UK, "$%.2f", upfrontJoiningFeeDiscount))

        }
    }

    /**
     * An index of 0 is skipped because the spinner already starts there; after use the view
     * model's index is reset to 0, so the preselection happens once.
     */
    fun preselectMembershipType() {
        val selectedIndex = viewModel?.preselectedMembershipTypeIndex ?: 0
        if (selectedIndex > 0) {
            visitPassTypeSpinner.setSelection(selectedIndex)
            viewModel?.preselectedMembershipTypeIndex = 0
        }
    }

    /**
     * The labels depend on the selected price, so the index is stored first and the redraw
     * follows.
     */
    fun updateOnMembershipTypeChanged(index: Int) {
        viewModel?.also { viewModel -> viewModel.selectedVisibleUpfrontMembershipPackagePriceIndex = index }
        invalidateViewModel()
    }

    fun updateOnTermChanged(index: Int) {
        viewModel ?: return
        viewModel!!.selectedUpfrontMinimumTermIndex = index
    }

    /**
     * Returns silently when there is no package; an empty code shows an alert before any network
     * call is made.
     */
    fun applyPromotionCodeButtonClicked() {
        viewModel?.let { viewModel ->
            if (viewModel.membershipPackage == null) return

            val activity = requireActivity() as AppCompatActivity

            val promoCodeField = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()
            if (promoCodeField.length == 0) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code).showSafely(activity)
                return
            }

            // The progress dialog stays up until the callback runs on the UI thread, because the
            // API callback may arrive on another thread.
            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

            val membershipPackagePrice = viewModel.getSelectedUpfrontMembershipPackagePrice(true)
            // A missing centre id falls back to 0 and a missing price to 0.0, so the request is
            // still sent.
            MembershipConfirmationAPI.applyPromotionCode(activity, viewModel.membershipPackage!!, viewModel.centre?.id ?: 0, "Upfront", promoCodeField, membershipPackagePrice?.price ?: 0.0) { promotionOffer, error, message ->
                activity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    // A non-empty server message takes priority over the error object; either one
                    // leaves the stored offer unchanged.
                    if (!message.isNullOrEmpty()) {
                        DialogUtils.makeAlertDialog(activity, message).showSafely(activity)
                        return@runOnUiThread
                    }
                    error?.let {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        return@runOnUiThread
                    }
                    this.viewModel?.let {
                        // The offer is stored even when it comes back null, and a null offer puts
                        // the controls back into the no-offer state.
                        it.upfrontPromotionOffer = promotionOffer
                        it.getUpfrontSummaryTotalAmountText()
                        it.getUpfrontConfirmPopupMembershipPayment()
                    }
                    // The fragment's view may be gone by the time the request returns;
                    // invalidateViewModel calls requireView(), which would throw in that case.
                    if (view == null) {
                        return@runOnUiThread
                    }
                    invalidateViewModel()
                }
            }
        }
    }

    /**
     * Clearing the text and the offer, then redrawing, brings back the Apply button and unlocks
     * the field.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        viewModel?.also { viewModel ->
            viewModel.upfrontPromotionOffer = null
        }
        invalidateViewModel()
    }

    /**
     * The checks run in order and the first failure shows its own alert: package, terms, centre
     * terms, type, then term.
     */
    fun continueButtonClicked() {
        val viewModel = viewModel!!
        val activity = requireActivity() as AppCompatActivity

        fun showError() {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
        }

        if (viewModel.membershipPackage == null) return showError()

        if (!requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms).showSafely(activity)
            return
        }
        if (!requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms).showSafely(activity)
            return
        }
        if (viewModel.isUpfrontMembershipTypeNotSelected()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type).showSafely(activity)
            return
        }
        if (viewModel.isUpfrontTermNotSelected()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term).showSafely(activity)
            return
        }

        val customer = viewModel.customerBillingDetails
        // getOrNull turns a stale or out-of-range index into null, which ends in the generic error
        // instead of an exception.
        val selectedTerm = viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
        val selectedPrice = viewModel.visibleUpfrontMembershipPackagePrices.getOrNull(viewModel.selectedVisibleUpfrontMembershipPackagePriceIndex)
        if (customer == null || selectedTerm == null || selectedPrice == null) return showError()

        // dismissSafely is used here, where the promotion path uses cancelSafely.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        VisitPassConfirmationAPI.fetchContractDates(activity, customer, selectedTerm, selectedPrice,
            viewModel.upfrontPromotionOffer) { contractDateInfo, error, message ->
            activity.runOnUiThread {
                progressDialog?.dismissSafely()
                // Here the message is non-null and is checked by length; a non-empty message is
                // shown instead of the error alert.
                if (message.length > 0) {
                    DialogUtils.makeAlertDialog(activity, message).showSafely(activity)
                    return@runOnUiThread
                }
                if (error != null || contractDateInfo == null) {
                    showError()
                    return@runOnUiThread
                }
                // contractDateInfo is stored before the dialog opens because the dialog reads it
                // from this same view model.
                viewModel.contractDateInfo = contractDateInfo
                VPCBookingConfirmDialog(activity, viewModel, "Upfront").showSafely(activity)
            }
        }
    }

    /**
     * Returns early when the fragment is detached from its activity; an empty URL means the tap
     * does nothing.
     */
    fun termsAndConditionsButtonClicked(sender: View) {
        activity ?: return
        viewModel?.let { viewModel ->
            if (viewModel.debitTermsAndConditionsURL.length > 0) {
                TermsAndConditionsUtils.openTermCondition(requireActivity(), viewModel.debitTermsAndConditionsURL)
            }
        }
    }

    /**
     * This behaves the same as the debit terms handler but opens the centre's terms URL.
     */
    fun centreTermsAndConditionsButtonClicked(sender: View) {
        activity ?: return
        viewModel?.let { viewModel ->
            if (viewModel.centreTermsAndConditionsURL.length > 0) {
                TermsAndConditionsUtils.openTermCondition(requireActivity(), viewModel.centreTermsAndConditionsURL)
            }
        }
    }

}
