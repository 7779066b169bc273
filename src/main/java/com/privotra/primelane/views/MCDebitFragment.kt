/*
 * Runs a three-page direct-debit membership confirmation screen. It fills fee lists,
 * membership-type and term spinners, promotion details and billing summaries from a
 * MembershipConfirmationViewModel, and writes the user's choices back into that model. The view
 * model must be set before onActivityCreated runs, because almost every method returns early or
 * draws nothing when it is null. onActivityCreated wires the embedded PaymentMethodFragment,
 * adapters and buttons, builds a PaginationController over the three page layouts, and then draws
 * the state through invalidateViewModel. continueButtonClicked checks agreements, selections and
 * billing sections before it fetches contract dates and opens the confirmation dialog.
 */
package com.privotra.primelane.views

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.CustomerCurrentMemberAdapter
import com.privotra.primelane.ExistingMembershipFeeAdapter
import com.privotra.primelane.R
import com.privotra.primelane.RecurringEnrolmentFeeAdapter
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.api.MembershipConfirmationAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.PaginationController
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.MembershipConfirmationViewModel

/**
 * The host fills in viewModel. Spinner callbacks, promotion results and billing edits all flow
 * through it, so it is the single source the redraw methods read from.
 */
class MCDebitFragment : Fragment() {
    /**
     * This is the inflated root, kept so invalidateViewModel can look up the discount row without
     * going through requireView.
     */
    lateinit var layout: LinearLayout
    /**
     * Assigned only in onActivityCreated, so touching it before then throws an
     * uninitialized-property error.
     */
    lateinit var paginationController: PaginationController
    /**
     * When null, the setup, redraw and validation methods return early or return false.
     * continueButtonClicked instead throws through its non-null assertion.
     */
    var viewModel: MembershipConfirmationViewModel? = null
    /**
     * This is the child found in setupPaymentMethodView. It stays null when the layout has no
     * PaymentMethodFragment under that id, and every use goes through a safe call.
     */
    var paymentMethodFragment: PaymentMethodFragment? = null

    lateinit var membershipTypeSpinner: Spinner
    lateinit var minimumTermSpinner: Spinner

    lateinit var membershipPackageNameField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView
    lateinit var membershipPackagePriceField: TextView
    lateinit var directDebitSummaryField: TextView


    /**
     * Inflates the debit layout and caches the spinners and summary text views that
     * invalidateViewModel and setupSpinners reuse. The root is cast to LinearLayout, so a layout
     * with any other root type throws here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.membership_confirmation_debit_view, container, false)
        layout = view as LinearLayout

        membershipTypeSpinner = layout.findViewById<Spinner>(R.id.membershipTypeSpinner)
        minimumTermSpinner = layout.findViewById<Spinner>(R.id.minimum_term)
        membershipPackageNameField = layout.findViewById<TextView>(R.id.membership_package_name)
        discountLabel = layout.findViewById<TextView>(R.id.discount_label)
        discountField = layout.findViewById<TextView>(R.id.discount)
        joiningFeeField = layout.findViewById<TextView>(R.id.joining_fee)
        membershipPackagePriceField = layout.findViewById<TextView>(R.id.membership_package_price)
        directDebitSummaryField = layout.findViewById<TextView>(R.id.direct_debit_summary)

        return layout
    }

    /**
     * The order matters here. The payment form and list sections are set up first, then the
     * PaginationController, then the spinners, and invalidateViewModel comes last so the first
     * drawing reflects the view model's current selection and any promotion offer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // --------- Button width setting
        val params = requireView().findViewById<View>(R.id.debitPage1NextButton).layoutParams
        val params1 = requireView().findViewById<View>(R.id.debitPage2NextButton).layoutParams
        val params2 = requireView().findViewById<View>(R.id.continueButton).layoutParams

        val screenSize = ViewUtils.getScreenSize(requireActivity())
        // The button width is the screen width minus one eighth on tablets or one tenth on phones.
        // For example, a 1080-wide phone gives 1080 - 108 = 972, and a 1600-wide tablet gives 1600
        // - 200 = 1400.
        val buttonWidth = screenSize.width - (if (Utils.isTablet(requireActivity())) 1 * screenSize.width.toInt() / 8 else 1 * screenSize.width.toInt() / 10 )
        params.width = buttonWidth.toInt()
        params1.width = buttonWidth.toInt()
        params2.width = buttonWidth.toInt()


        // --------- payment method view setup
        setupPaymentMethodView()
        // --------- current memberships and fees view setup
        val viewModel = viewModel
        // Each of the three fee sections is shown with its adapter only when its list is
        // non-empty, and is collapsed to GONE otherwise. With no view model, all three keep their
        // layout defaults.
        if (viewModel != null) {
            if (viewModel.currentMemberShips.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.currentMembershipLayout).visibility = View.VISIBLE
                val adapter = CustomerCurrentMemberAdapter(requireActivity(), viewModel.currentMemberShips)
                requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView).adapter = adapter
            } else {
                requireView().findViewById<LinearLayout>(R.id.currentMembershipLayout).visibility = View.GONE
            }

            if (viewModel.existingMembershipFees.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeLayout).visibility = View.VISIBLE
                val adapter = ExistingMembershipFeeAdapter(requireActivity(), viewModel.existingMembershipFees)
                requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).adapter = adapter
            } else {
                requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeLayout).visibility = View.GONE
            }

            if (viewModel.recurringEnrolmentFees.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeLayout).visibility = View.VISIBLE
                val adapter = RecurringEnrolmentFeeAdapter(requireActivity(), viewModel.recurringEnrolmentFees)
                requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView).adapter = adapter
            } else {
                requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeLayout).visibility = View.GONE
            }
        }

        // Without membership details, the enrolment fee label and row are removed. Otherwise the
        // fee text is filled, falling back to an empty string when membershipFee is null.
        if (viewModel?.membershipDetails == null) {
            requireView().findViewById<TextView>(R.id.enrolmentFeeLabel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel?.membershipFee ?: ""
        }

        // --------- expandable headers setup
        requireView().findViewById<LinearLayout>(R.id.existingClassFeeHeader).setOnClickListener { existingClassFeeHeaderClicked() }
        requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeHeader).setOnClickListener { existingMembershipFeeHeaderClicked() }
        requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeHeader).setOnClickListener { recurringEnrolmentFeeHeaderClicked() }

        // --------- promotion code related buttons
        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener { applyPromotionCodeButtonClicked() }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener { clearPromotionCodeButtonClicked() }

        // --------- 3 pages navigation view setup
        val v1 = requireView().findViewById<View>(R.id.debitPage1Layout)
        val v2 = requireView().findViewById<View>(R.id.debitPage2Layout)
        val v3 = requireView().findViewById<View>(R.id.debitPage3Layout)
        val contentViews = ArrayList<View>()
        contentViews.add(v1)
        contentViews.add(v2)
        contentViews.add(v3)
        // The three page layouts are passed in order, so page 1 is the selection page, page 2 the
        // payment form and page 3 the final review page, matching the debitPage1 and debitPage2
        // next buttons.
        paginationController = PaginationController(requireActivity() as AppCompatActivity, requireView().findViewById(R.id.debitLayout), contentViews, false)

        // --------- spinner setup
        setupSpinners()

        // This draws the summary once after the spinners exist, so the fields are filled even
        // before any selection event arrives.
        invalidateViewModel()
    }

    /**
     * Required fields are checked again on return to the screen. The result is discarded, so the
     * page 2 Next button changes state only through the text watchers set up in
     * setupPaymentMethodView.
     */
    override fun onResume() {
        super.onResume()
        paymentMethodFragment?.apply {
            InfoViewUtils.validateRequiredFields(requiredFields)
        }
    }

    /**
     * Each listener is attached before its adapter is set. Any selection the spinner reports on
     * its first layout therefore already reaches the view model.
     */
    fun setupSpinners() {
        val viewModel = viewModel ?: return

        val adapter = MembershipTypeAdapter(requireActivity(), membershipTypeSpinner, android.R.layout.simple_dropdown_item_1line, viewModel.visibleDebitMembershipPackagePrices)
        membershipTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A selection event can fire after the view model has been cleared, so the handler
                // checks the field again rather than relying on the local captured above.
                if (this@MCDebitFragment.viewModel == null) return
                // A type change stores the index and redraws every price field through
                // invalidateViewModel.
                updateOnMembershipTypeChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        membershipTypeSpinner.adapter = adapter

        val termsAdapter = MembershipPackageCostAdapter(requireActivity(), minimumTermSpinner, android.R.layout.simple_dropdown_item_1line, viewModel.debitMembershipPackageCosts)
        minimumTermSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@MCDebitFragment.viewModel == null) return
                // A term change only records the index. Nothing is redrawn, so the price text
                // stays tied to the membership type alone.
                updateOnTermChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        minimumTermSpinner.adapter = termsAdapter
    }

    /**
     * Configures the embedded payment form as editable with the account country visible and no
     * save button. It also hooks validation to every field.
     */
    fun setupPaymentMethodView() {

        paymentMethodFragment = childFragmentManager.findFragmentById(R.id.payment_method_fragment) as? PaymentMethodFragment
        if (paymentMethodFragment != null) {
            paymentMethodFragment?.apply {
                isSaveButtonHidden = true
                isAccountCountryHidden = false
                isReadOnly = false

                // set editText change listener on all fields
                allFields.forEach {
                    it.editText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                        // After any edit, all required fields are checked again and the page 2
                        // Next button is enabled only when every one of them passes. Editing a
                        // single field can therefore turn the button off again.
                        override fun afterTextChanged(s: Editable?) {
                            val isValid = InfoViewUtils.validateRequiredFields(requiredFields)
                            this@MCDebitFragment.requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).isEnabled = isValid
                        }
                    })
                }

                // Prepare data before calling onActivityCreated()
                this@MCDebitFragment.viewModel?.customerBillingDetails?.let {
                    updateUI(it)
                }
                // The child's onActivityCreated is called by hand with a null bundle, after
                // updateUI has loaded the stored billing details.
                onActivityCreated(null)
                layout.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Redraws every view-model-driven field on page 1. Null view-model values become empty
     * strings, so stale text from an earlier selection is always replaced.
     */
    fun invalidateViewModel() {
        val viewModel = viewModel ?: return

        if (viewModel.discount == null) {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.GONE
        } else {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.VISIBLE
            discountLabel.text = viewModel.discountName ?: ""
            discountField.text = viewModel.discountValue ?: ""
        }

        // The promotion sentence row is hidden when there is no offer or when the offer's sentence
        // is empty.
        val sentence = viewModel.debitPromotionOffer?.sentence ?: ""
        requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout).setHidden(sentence.isEmpty())
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).text = sentence

        // The enrolment fee row shows whenever an offer exists, even if its fee is null. In that
        // case the label reads $0.00; a fee of 49.5 is shown as $49.50.
        val promotionEnrolmentFee = viewModel.debitPromotionOffer?.enrolmentFee ?: 0.0
        requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout).setHidden(viewModel.debitPromotionOffer == null)
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).text = String.format("$%.2f", promotionEnrolmentFee)

        membershipPackageNameField.text = viewModel.selectedDebitMembershipPackageName ?: ""
        joiningFeeField.text = viewModel.getDebitJoiningFeeText(true) ?: ""
        membershipPackagePriceField.text = viewModel.getSelectedDebitMembershipPackagePriceText(true) ?: ""
        directDebitSummaryField.text = viewModel.getSelectedDebitMembershipPackagePriceText(true) ?: ""
        // The GST label shows only when isGstIncluded is exactly true. A missing cost or a null
        // flag hides it.
        requireView().findViewById<TextView>(R.id.gstIncludedLabel).setHidden(viewModel.selectedDebitMembershipPackageCost?.isGstIncluded != true)


    }

    /**
     * Stores the visible-list index that continueButtonClicked later looks up with getOrNull, then
     * redraws.
     */
    fun updateOnMembershipTypeChanged(position: Int) {
        viewModel?.selectedVisibleDirectDebitMembershipPackagePriceIndex = position
        invalidateViewModel()
    }

    fun updateOnTermChanged(position: Int) {
        viewModel?.apply {
            selectedDebitMinimumTermIndex = position
        }
    }

    /**
     * The form is copied into the billing details object before the summaries are refreshed.
     * Reversing these two steps would show the previous values on the review page.
     */
    fun onFinishFillingPaymentMethod() {
        activity?.hideKeyboard()
        paymentMethodFragment?.updateCustomerBillingDetailsObject()
        invalidateCustomerDetails()
    }

    /**
     * Reloads the payment form from the stored billing details so it shows what was last saved
     * into the view model when the user steps back to page 2.
     */
    fun onBackToPage2() {
        viewModel?.customerBillingDetails?.let {
            paymentMethodFragment?.updateUI(it)
        }
    }

    /**
     * Fills the personal, address and account summaries, using a red placeholder wherever a
     * summary is empty.
     */
    fun invalidateCustomerDetails() {
        val viewModel = viewModel ?: return

        // Any exception, such as requireView throwing when no view exists, is printed and
        // swallowed. A failure part-way leaves the earlier summaries already updated.
        try {
            updateCustomerDetailsText(requireView().findViewById(R.id.personalInfoField), viewModel.personalInfo, resources.getString(R.string.missing_personal_info))
            updateCustomerDetailsText(requireView().findViewById(R.id.addressInfoField), viewModel.addressInfo, resources.getString(R.string.missing_address_info))
            updateCustomerDetailsText(requireView().findViewById(R.id.accountInfoField), viewModel.accountInfo, resources.getString(R.string.missing_account_info))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty text shows the placeholder in red; any other text is shown in black.
     */
    fun updateCustomerDetailsText(textView: TextView, text: String, placeholderText: String) {
        if (text.isEmpty()) {
            textView.setTextColor(Color.RED)
            textView.text = placeholderText
        } else {
            textView.setTextColor(Color.BLACK)
            textView.text = text
        }
    }

    /**
     * Returns true only when first name, last name, email and mobile are all filled, and then
     * resets the section background. This throws if customerBillingDetails is null.
     */
    fun validatePersonalInfo(): Boolean {
        val viewModel = viewModel ?: return false

        val customerBillingDetails = viewModel.customerBillingDetails!!
        // A full match against an empty pattern succeeds only for a field with no characters, so
        // each negated test passes for any non-empty value.
        if (!"".toRegex().matches(customerBillingDetails.firstName) && !"".toRegex().matches(customerBillingDetails.lastName) &&
                !"".toRegex().matches(customerBillingDetails.emailAddress) && !"".toRegex().matches(customerBillingDetails.mobileNumber)) {
            requireView().findViewById<LinearLayout>(R.id.personalLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
            return true
        }

        // The red border is applied only for customers without stored billing details.
        // continueButtonClicked calls this method only in that case, so the border always applies
        // on that path.
        if (!viewModel.isHavingBillingDetails) {
            requireView().findViewById<LinearLayout>(R.id.personalLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
        }

        return false
    }

    /**
     * Returns true when the trimmed address is complete for its country, and then resets the
     * section background. Otherwise it flags the section and returns false.
     */
    fun validateAddressInfo(): Boolean {
        val viewModel = viewModel ?: return false

        val customerBillingDetails = viewModel.customerBillingDetails!!
        val country = customerBillingDetails.physicalCountry.trim()
        val postcode = customerBillingDetails.physicalPostcode.trim()
        val suburb = customerBillingDetails.physicalSuburb.trim()
        val city = customerBillingDetails.physicalCity.trim()
        val state = customerBillingDetails.physicalState.trim()
        // Country and postcode are always required. For NewZealand the city is required as well.
        // For any other country, suburb and state are required instead. For example, NewZealand
        // with postcode 1010 and a blank city fails, while the same address with a city passes
        // even if suburb and state are blank.
        if (country.isEmpty() || postcode.isEmpty() || (country != "NewZealand" && (suburb.isEmpty() || state.isEmpty())) || (country == "NewZealand" && city.isEmpty())) {
            if (!viewModel.isHavingBillingDetails) {
                requireView().findViewById<LinearLayout>(R.id.addressLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            }
            return false
        }

        requireView().findViewById<LinearLayout>(R.id.addressLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
        return true
    }

    /**
     * Unlike the personal and address checks, a failure here always draws the red border, whether
     * or not billing details already exist.
     */
    fun validateAccountInfo(): Boolean {
        val viewModel = viewModel ?: return false

        val customerBillingDetails = viewModel.customerBillingDetails!!
        val accountType = customerBillingDetails.accountType
        // The account type must fully match the bank-account constant with its spaces removed,
        // used as a pattern. A bank account needs a holder, BSB and account number.
        if (BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT.replace(" ", "").toRegex().matches(accountType)) {
            if ("".toRegex().matches(customerBillingDetails.accountHolder) || "".toRegex().matches(customerBillingDetails.bsb) || "".toRegex().matches(customerBillingDetails.accountNo)) {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                return false
            } else {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                return true
            }
        }
        else if (BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD.replace(" ", "").toRegex().matches(accountType)) {
            if ("".toRegex().matches(customerBillingDetails.accountHolder) || "".toRegex().matches(customerBillingDetails.expiryDate) || "".toRegex().matches(customerBillingDetails.accountNo)) {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                return false
            } else {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                return true
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            return false
        }
    }

    /**
     * Each header toggles its list between GONE and VISIBLE and swaps the arrow icon to match. A
     * list that is INVISIBLE counts as shown, so the next tap hides it. This header controls the
     * current-membership list.
     */
    fun existingClassFeeHeaderClicked() {
        if (requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.existingClassFeeArrow).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.existingClassFeeArrow).setImageResource(R.drawable.expand_button_icon)
        }
    }

    fun existingMembershipFeeHeaderClicked() {
        if (requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow).setImageResource(R.drawable.expand_button_icon)
        }
    }

    fun recurringEnrolmentFeeHeaderClicked() {
        if (requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.recurringEnrolmentFeeArrow).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.recurringEnrolmentFeeArrow).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * The keyboard is hidden before any early return, so it closes even when nothing is sent.
     */
    fun applyPromotionCodeButtonClicked() {
        activity?.hideKeyboard()
        val viewModel = viewModel ?: return
        val membershipPackage = viewModel.membershipPackage ?: return
        val activity = requireActivity() as AppCompatActivity
        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()
        if (promotionCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code).showSafely(activity)
            return
        }

        // The request uses the currently selected debit price, or 0.0 when none is selected, and a
        // centre id of 0 when the view model has no centre.
        val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val cost = viewModel.getSelectedDebitMembershipPackagePrice(true)?.price ?: 0.0
        val centreId = viewModel.centre?.id ?: 0
        MembershipConfirmationAPI.applyPromotionCode(activity, membershipPackage, centreId, "DirectDebit", promotionCode, cost) { promotionOffer, error, errorMessage ->
            activity.runOnUiThread {
                if (progress != null) progress.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }
                // This reads the view model at callback time. If it was cleared meanwhile, the
                // offer is dropped. The redraw runs only while the fragment view exists.
                this@MCDebitFragment.viewModel?.debitPromotionOffer = promotionOffer
                if (this@MCDebitFragment.view != null) invalidateViewModel()
            }
        }
    }

    /**
     * Clearing the offer and redrawing hides the promotion sentence and enrolment fee rows,
     * because both depend on debitPromotionOffer.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")

        viewModel?.debitPromotionOffer = null
        invalidateViewModel()
    }

    /**
     * Checks run in a fixed order: package, both agreement boxes, type selection, term selection,
     * then billing sections. The first one that fails shows its alert and stops. This throws if
     * the view model is null.
     */
    fun continueButtonClicked() {
        val viewModel = viewModel!!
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
        if (viewModel.isDebitMembershipTypeNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type).showSafely(activity)
            return
        }
        if (viewModel.isDebitTermNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term).showSafely(activity)
            return
        }

        // All validators run before the combined test instead of short-circuiting, so every
        // failing section gets its red border in the same pass. Personal and address checks are
        // skipped for customers who already have billing details.
        val accountInfoValid = validateAccountInfo()
        var personalInfoValid = true
        var addressInfoValid = true
        if (!viewModel.isHavingBillingDetails) {
            personalInfoValid = validatePersonalInfo()
            addressInfoValid = validateAddressInfo()
        }
        if (!personalInfoValid || !addressInfoValid || !accountInfoValid) {
            DialogUtils.makeAlertDialog(activity, R.string.missing_required_info).showSafely(activity)
            return
        }

        val customerBillingDetails = viewModel.customerBillingDetails
        // The stored indexes are resolved with getOrNull, so an index outside its list gives null
        // and the generic error alert instead of an exception.
        val membershipPackageCost = viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)
        val membershipPackagePrice = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex)
        if (customerBillingDetails == null || membershipPackageCost == null || membershipPackagePrice == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        val progress = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // This callback uses the viewModel local captured at call time rather than re-reading the
        // field as the promotion callback does.
        MembershipConfirmationAPI.fetchDebitContractDates(activity, customerBillingDetails, membershipPackageCost, membershipPackagePrice, viewModel.debitPromotionOffer) { contractDateInfo, error, errorMessage ->
            activity.runOnUiThread {
                if (progress != null) progress.dismissSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                    return@runOnUiThread
                }

                if (error != null || contractDateInfo == null) {
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    return@runOnUiThread
                }

                // The contract dates are stored on the view model before the dialog opens, because
                // the dialog is given that same view model.
                viewModel.contractDateInfo = contractDateInfo
                MCDebitBookingConfirmDialog(activity, viewModel, "DirectDebit").showSafely(activity)
            }
        }
    }
}
