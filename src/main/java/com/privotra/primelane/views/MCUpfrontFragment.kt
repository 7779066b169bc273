/*
 * Shows the upfront-payment membership confirmation screen, reading from and writing to a
 * MembershipConfirmationViewModel that the fragment does not create itself. onCreateView inflates
 * the layout and caches its views. onActivityCreated then wires the buttons, fills the two
 * spinners and renders the view model, so that code can rely on the cached views. Spinner
 * selections and the promotion apply and clear actions update the view model and then re-render it
 * through invalidateViewModel. The confirm action checks the form, fetches contract dates and
 * opens a booking dialog that shares the same view model.
 */
package com.privotra.primelane.views

import android.app.ProgressDialog
import android.content.Context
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
import com.privotra.primelane.R
import com.privotra.primelane.api.MembershipConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.MembershipConfirmationViewModel

class MCUpfrontFragment : Fragment() {

    lateinit var layout: LinearLayout

    lateinit var membershipTypeSpinner: Spinner
    lateinit var minimumTermSpinner: Spinner
    lateinit var membershipPackageNameField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView
    lateinit var expiryDateField: TextView
    lateinit var membershipPackagePriceField: TextView
    lateinit var totalPayableField: TextView

    /**
     * Stays null until assigned from outside. setupSpinners and invalidateViewModel quietly do
     * nothing without it, and in this class setupSpinners runs only from onActivityCreated.
     */
    var viewModel: MembershipConfirmationViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.membership_confirmation_upfront_view, container, false)
        // The cast throws a ClassCastException if the inflated root is not a LinearLayout.
        layout = view as LinearLayout

        // The lateinit fields are assigned only here, so any method that reads them before
        // onCreateView has run throws UninitializedPropertyAccessException.
        membershipTypeSpinner = layout.findViewById(R.id.membershipTypeSpinner)
        minimumTermSpinner = layout.findViewById(R.id.minimum_term)

        membershipPackageNameField = layout.findViewById(R.id.membership_package_name)
        discountLabel = layout.findViewById(R.id.discount_label)
        discountField = layout.findViewById(R.id.discount)
        joiningFeeField = layout.findViewById(R.id.joining_fee)
        expiryDateField = layout.findViewById(R.id.expiry_date_label)
        membershipPackagePriceField = layout.findViewById(R.id.membership_package_price)
        totalPayableField = layout.findViewById(R.id.total_payable_label)

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView succeeds here because onActivityCreated runs after onCreateView has returned
        // the root view.
        val confirmButton = requireView().findViewById<RoundThemeButton>(R.id.confirmButton)
        val confirmParams = confirmButton.layoutParams
        val activity = requireActivity()
        // The margin is computed in Int arithmetic, so the division truncates. For example, a
        // tablet width of 1005 gives 1005 * 1 / 8 = 125, and the resulting width is 880.
        val windowSize = ViewUtils.getScreenSize(activity)
        // Confirm button spans the screen width minus a margin (1/8 on tablets, 1/10 on phones)
        confirmParams.width = if (Utils.isTablet(requireActivity())) { (windowSize.width - windowSize.width.toInt() * 1 / 8).toInt() } else { (windowSize.width - windowSize.width.toInt() * 1 / 10).toInt()}

        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener {
            applyPromotionCodeButtonClicked()
        }

        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener {
            clearPromotionCodeButtonClicked()
        }

        requireView().findViewById<RoundThemeButton>(R.id.confirmButton).setOnClickListener {
            continueButtonClicked()
        }

        // The spinners get their adapters before the rest of the screen is rendered, so their
        // listeners are in place for any selection the spinners report.
        setupSpinners()
        invalidateViewModel()
    }

    fun setupSpinners() {
        val viewModel = viewModel ?: return

        val context: Context? = requireActivity()
        val membershipTypesList = viewModel.visibleUpfrontMembershipPackagePrices
        // requireActivity never returns null, so the !! cannot throw here.
        val membershipTypeAdapter = MembershipTypeAdapter(context!!, membershipTypeSpinner, android.R.layout.simple_dropdown_item_1line, membershipTypesList)

        membershipTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The listener checks the fragment's current property rather than the captured
                // local, so selections are ignored once the view model is cleared.
                if (this@MCUpfrontFragment.viewModel == null) return
                updateOnMembershipTypeChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        membershipTypeSpinner.adapter = membershipTypeAdapter

        // A position in this list is stored as selectedUpfrontMinimumTermIndex, and
        // continueButtonClicked later looks that index up in the same list.
        val termsList = viewModel.upfrontMembershipPackageCosts
        val termsAdapter = MembershipPackageCostAdapter(requireActivity(), minimumTermSpinner, android.R.layout.simple_dropdown_item_1line, termsList)
        minimumTermSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@MCUpfrontFragment.viewModel == null) return
                updateOnTermChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        minimumTermSpinner.adapter = termsAdapter
    }

    fun invalidateViewModel() {
        val viewModel = viewModel ?: return

        // This branch only ever hides the discount row. The else branch fills in the text but does
        // not change the row's visibility.
        if (viewModel.discount == null) {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.GONE
        } else {
            discountLabel.text = viewModel.discountName ?: ""
            discountField.text = viewModel.discountValue ?: ""
        }

        membershipPackageNameField.text = viewModel.selectedUpfrontMembershipPackageName ?: ""
        joiningFeeField.text = viewModel.getUpfrontJoiningFeeText(true) ?: ""
        expiryDateField.text = viewModel.displayedUpfrontEndDate ?: ""
        membershipPackagePriceField.text = viewModel.getSelectedUpfrontMembershipPackagePriceText(true) ?: ""
        totalPayableField.text = viewModel.getUpfrontSummaryTotalAmountText(true) ?: ""

        // Both a missing offer and an offer with an empty sentence produce an empty string, which
        // hides the sentence row.
        val promotionSentence = viewModel.upfrontPromotionOffer?.sentence ?: ""
        val promotionSentenceLayout = requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout)
        promotionSentenceLayout.setHidden(promotionSentence.isEmpty())
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).text = promotionSentence

        // With no offer the fee falls back to 0.0 and its row is hidden. A fee of 12.5 is shown as
        // "$12.50".
        val enrolmentFee = viewModel.upfrontPromotionOffer?.enrolmentFee ?: 0.0
        val promotionEnrolmentFeeLayout = requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout)
        promotionEnrolmentFeeLayout.setHidden(viewModel.upfrontPromotionOffer == null)
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).text = String.format("$%.2f", enrolmentFee)
    }

    fun updateOnMembershipTypeChanged(position: Int) {
        // The name, price and total all depend on the selected package, so the screen is
        // re-rendered after the index is written.
        viewModel?.selectedVisibleUpfrontMembershipPackagePriceIndex = position
        invalidateViewModel()
    }

    fun updateOnTermChanged(position: Int) {
        val viewModel = viewModel ?: return
        // Unlike a change of membership type, a change of term is only recorded and triggers no
        // re-render.
        viewModel.selectedUpfrontMinimumTermIndex = position
    }

    fun applyPromotionCodeButtonClicked() {
        val viewModel = viewModel
        // Does nothing when there is no view model or no membership package.
        val membershipPackage = viewModel?.membershipPackage ?: return
        val activity = requireActivity() as AppCompatActivity
        var dialog: ProgressDialog? = null
        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()

        // An empty code shows an alert and never reaches the network call.
        if (promotionCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code).showSafely(activity)
            return
        }

        dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // A missing price is sent as 0.0 and a missing centre as id 0.
        val price = viewModel.getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0
        val centreId = viewModel.centre?.id ?: 0
        // The callback switches to the UI thread before it touches the progress dialog or any
        // views.
        MembershipConfirmationAPI.applyPromotionCode(activity, membershipPackage, centreId, "Upfront", promotionCode, price) { promotionOffer, e, errorMessage ->
            activity.runOnUiThread {
                dialog?.cancelSafely()

                // A server message takes priority over the generic error alert. On either failure
                // the stored offer is left unchanged.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                } else if (e != null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // The offer is stored even if the view is gone, but the re-render runs only while
                // a view exists, because invalidateViewModel calls requireView, which would throw.
                this.viewModel?.upfrontPromotionOffer = promotionOffer
                if (this@MCUpfrontFragment.view != null) invalidateViewModel()
            }
        }
    }

    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        // Clearing both the text field and the stored offer hides the promotion rows on the
        // re-render that follows.
        this.viewModel?.upfrontPromotionOffer = null
        invalidateViewModel()
    }

    fun continueButtonClicked() {
        // Unlike the other handlers, this one throws if no view model has been assigned.
        val viewModel = viewModel!!
        val activity = requireActivity() as AppCompatActivity
        var dialog: ProgressDialog? = null

        if (viewModel.membershipPackage == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        // The checks run in order and stop at the first failure. For example, with both boxes
        // unchecked only the general terms alert appears.
        if (!requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms).showSafely(activity)
            return
        } else if (!requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms).showSafely(activity)
            return
        } else if (viewModel.isUpfrontMembershipTypeNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type).showSafely(activity)
            return
        } else if (viewModel.isUpfrontTermNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term).showSafely(activity)
            return
        }

        val customerBillingDetails = viewModel.customerBillingDetails
        // getOrNull turns an index outside the list, such as -1 or the list size, into null, which
        // leads to the generic error alert below.
        val selectedUpfrontMembershipPackageCost = viewModel.upfrontMembershipPackageCosts.getOrNull(viewModel.selectedUpfrontMinimumTermIndex)
        val selectedMembershipPackagePrice = viewModel.getVisibleUpfrontMembershipPackagePrices().getOrNull(viewModel.selectedVisibleUpfrontMembershipPackagePriceIndex)

        if (customerBillingDetails == null || selectedUpfrontMembershipPackageCost == null || selectedMembershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        MembershipConfirmationAPI.fetchUpfrontContractDates(activity, viewModel.customerBillingDetails!!, selectedUpfrontMembershipPackageCost, selectedMembershipPackagePrice, viewModel.upfrontPromotionOffer) { contractDateInfo, e, errorMessage ->
            activity.runOnUiThread {
                dialog?.dismissSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                } else if (e != null || contractDateInfo == null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // The dates are stored on the shared view model before the confirm dialog opens,
                // because the dialog receives that same view model.
                viewModel.contractDateInfo = contractDateInfo
                MCUpfrontBookingConfirmDialog(activity, viewModel, "Upfront").showSafely(activity)
            }
        }
    }
}
