/*
 * Runs a three-page direct-debit membership sign-up screen. Page 1 shows the chosen membership
 * type, minimum term, fees and promotion code; page 2 embeds a payment-method form; page 3
 * summarises customer details and collects agreement. Every displayed value comes from a
 * MembershipConfirmationViewModel that must be injected through setViewModel before the view is
 * built, and user choices (spinner positions, promotion offer, billing details) are written back
 * into it. invalidateViewModel redraws page 1 from that state after each change that affects it,
 * and PaginationController moves between the pages. The final continue step validates each
 * section, fetches contract dates from MembershipConfirmationAPI and then opens
 * MCDebitBookingConfirmDialog.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Intent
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

import com.privotra.activeworld_dev.BookingConfirmationAddressInfoActivity
import com.privotra.activeworld_dev.BookingConfirmationPaymentMethodActivity
import com.privotra.activeworld_dev.BookingConfirmationPersonalInfoActivitiy
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.api.MembershipConfirmationAPI
import com.privotra.activeworld_dev.controllers.PaginationController
import com.privotra.activeworld_dev.dialogs.MCDebitBookingConfirmDialog
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.MembershipConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

import java.util.Locale

/**
 * The host must be an AppCompatActivity. Some handlers also call into
 * MembershipConfirmationActivity when that is the host and silently skip those calls with any
 * other host.
 */
class MCDebitFragment: Fragment() {
    /**
     * Root of the inflated layout. This field and the lateinit view fields below are bound in
     * onCreateView, so reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layout: LinearLayout
    lateinit var membershipTypeSpinner: Spinner
    lateinit var minimumTermSpinner: Spinner
    lateinit var membershipPackageNameField: TextView
    lateinit var presaleStartDateLayout: LinearLayout
    lateinit var presaleStartDateLabel: TextView
    lateinit var cancelPeriodField: TextView
    lateinit var proRataField: TextView

    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var joiningFeeField: TextView

    lateinit var membershipPackagePriceField: TextView
    lateinit var directDebitSummaryField: TextView

    /**
     * Built at the end of onActivityCreated over the three page layouts; the page buttons rely on
     * it, so none of them may fire before then.
     */
    lateinit var paginationController: PaginationController
    /**
     * setupSpinners, invalidateViewModel, invalidateCustomerDetails and the validators return
     * early or return false while this is null, so it must be set before onActivityCreated or the
     * page stays unfilled.
     */
    var viewModel: MembershipConfirmationViewModel? = null
        private set
    fun setViewModel(value: MembershipConfirmationViewModel?) { viewModel = value }

    /**
     * Set by setupPaymentMethodView. It stays null when no PaymentMethodFragment sits under
     * payment_method_fragment, and then the payment-form steps are skipped.
     */
    var paymentMethodFragment: PaymentMethodFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate with attachToRoot false returns the inflated root itself, so this cast holds
        // only while the layout's root element is a LinearLayout.
        layout = inflater.inflate(R.layout.membership_confirmation_debit_view, container, false) as LinearLayout

        membershipTypeSpinner = layout.findViewById<Spinner>(R.id.membershipTypeSpinner)
        minimumTermSpinner = layout.findViewById<Spinner>(R.id.minimum_term)
        membershipPackageNameField = layout.findViewById<TextView>(R.id.membership_package_name)
        presaleStartDateLayout = layout.findViewById<LinearLayout>(R.id.presaleStartDateLayout)
        presaleStartDateLabel = layout.findViewById<TextView>(R.id.presaleStartDateLabel)

        cancelPeriodField = layout.findViewById<TextView>(R.id.cancel_period_label)
        proRataField = layout.findViewById<TextView>(R.id.proRataAmountLabel)

        discountLabel = layout.findViewById<TextView>(R.id.discount_label)
        discountField = layout.findViewById<TextView>(R.id.discount)
        joiningFeeField = layout.findViewById<TextView>(R.id.joining_fee)

        membershipPackagePriceField = layout.findViewById<TextView>(R.id.membership_package_price)
        directDebitSummaryField = layout.findViewById<TextView>(R.id.direct_debit_summary)

        return layout;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);
        // edit widths of buttons
        val debitPage1NextButton = requireView().findViewById<RoundThemeButton>(R.id.debitPage1NextButton)
        val debitPage1NextButtonLayoutParams = debitPage1NextButton.layoutParams

        val debitPage2NextButton = requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton)
        val debitPage2NextButtonLayoutParams = debitPage2NextButton.layoutParams

        val debitContinueButton = requireView().findViewById<RoundThemeButton>(R.id.continueButton)
        val debitContinueButtonLayoutParams = debitContinueButton.layoutParams

        // Each button gets the screen width less a margin: an eighth on tablets, a tenth
        // otherwise. For example, a 1080 px phone gives 1080 − 108 = 972 px, and a 1600 px tablet
        // gives 1600 − 200 = 1400 px.
        val screenSize = ViewUtils.getScreenSize(activity!!)
        var buttonWidth = screenSize.width

        if (Utils.isTablet(activity!!)) {
            buttonWidth -= screenSize.width.toInt() / 8
        } else {
            buttonWidth -= screenSize.width.toInt() / 10
        }

        // The layout params are changed in place, so the new widths take effect at the next layout
        // pass.
        debitPage1NextButtonLayoutParams.width = buttonWidth.toInt()
        debitPage2NextButtonLayoutParams.width = buttonWidth.toInt()
        debitContinueButtonLayoutParams.width = buttonWidth.toInt()

        // Runs before setupSpinners, so paymentMethodFragment and its text watchers exist before
        // any spinner callback redraws the page.
        setupPaymentMethodView()

        if (viewModel?.membershipDetails == null) {
            // without membership details the enrolment fee section is hidden
            requireView().findViewById<TextView>(R.id.enrolmentFeeLabel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout).visibility = View.GONE
        } else {
            // A null fee shows as blank text.
            requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel?.membershipFee?: ""
        }

        requireView().findViewById<LinearLayout>(R.id.existingClassFeeHeader).setOnClickListener {
            this.existingClassFeeHeaderClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeHeader).setOnClickListener {
            this.existingMembershipFeeHeaderClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeHeader).setOnClickListener {
            this.recurringEnrolmentFeeHeaderClicked()
        }
        requireView().findViewById<RoundThemeButton>(R.id.applyButton).setOnClickListener {
            this.applyPromotionCodeButtonClicked()
        }
        requireView().findViewById<RoundThemeButton>(R.id.clearButton).setOnClickListener {
            this.clearPromotionCodeButtonClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.personalLayout).setOnClickListener {
            this.personalInfoClicked(it)
        }
        requireView().findViewById<LinearLayout>(R.id.addressLayout).setOnClickListener {
            this.addressInfoClicked(it)
        }
        requireView().findViewById<LinearLayout>(R.id.accountLayout).setOnClickListener {
            this.accountInfoClicked(it)
        }
        // Terms taps are forwarded only when the host is MembershipConfirmationActivity; with any
        // other host the tap does nothing.
        requireView().findViewById<TextView>(R.id.termsAndConditionsButton).setOnClickListener {
            val activity = getActivity();
            if (activity is MembershipConfirmationActivity) {
                activity.termsAndConditionsButtonClicked(it);
            }
        }

        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton).setOnClickListener {
            val activity = getActivity();
            if (activity is MembershipConfirmationActivity) {
                activity.centreTermsAndConditionsButtonClicked(it);
            }
        }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage1NextButton).setOnClickListener {
            this.debitPage1NextButtonClicked(it)
        }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage2BackButton).setOnClickListener {
            this.debitPage2BackButtonClicked(it)
        }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).setOnClickListener {
            this.debitPage2NextButtonClicked(it)
        }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage3BackButton).setOnClickListener {
            this.debitPage3BackButtonClicked(it)
        }

        requireView().findViewById<RoundThemeButton>(R.id.continueButton).setOnClickListener {
            this.debitContinueButtonClicked(it)
        }

        val debitPage1Layout = requireView().findViewById<View>(R.id.debitPage1Layout)
        val debitPage2Layout = requireView().findViewById<View>(R.id.debitPage2Layout)
        val debitPage3Layout = requireView().findViewById<View>(R.id.debitPage3Layout)

        // The list order is the order that slideToNext and slideToPrevious walk: details, payment
        // method, then summary.
        paginationController = PaginationController(activity as AppCompatActivity, requireView().findViewById<LinearLayout>(R.id.debitLayout), arrayListOf(debitPage1Layout, debitPage2Layout, debitPage3Layout))

        // Spinners are filled before the first render so their selection indices exist.
        // invalidateViewModel then draws page 1 once, even if no spinner callback follows.
        setupSpinners();
        invalidateViewModel()
    }

    override fun onResume() {
        super.onResume()
        // refresh pay button status
        val fragment = paymentMethodFragment
        if (fragment != null) {
            val isFormValid =  InfoViewUtils.validateRequiredFields(fragment.getRequiredFields())
            requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).setEnabled(isFormValid)
        }
    }

    fun setupSpinners() {
        val viewModel = this.viewModel ?: return

        // setup membership types spinner
        val visibleDebitMembershipPackagePrices = viewModel.getVisibleDebitMembershipPackagePrices()
        val membershipTypeAdapter = MembershipTypeAdapter(activity!!, membershipTypeSpinner, android.R.layout.simple_dropdown_item_1line, visibleDebitMembershipPackagePrices)
        // The listener is attached before the adapter. Once the adapter is set, the spinner
        // reports its initial position through onItemSelected, which stores index 0 in the view
        // model and redraws page 1.
        membershipTypeSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Ignores callbacks that arrive while no view model is set.
                if (this@MCDebitFragment.viewModel == null) {
                    return
                }
                updateOnMembershipTypeChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        membershipTypeSpinner.setAdapter(membershipTypeAdapter)

        // With zero or one entry there is nothing to choose, so the arrow is hidden and the
        // spinner disabled. For example, a single price stays shown but cannot be changed.
        if (visibleDebitMembershipPackagePrices.size < 2) {
            setHidden(layout.findViewById<View>(R.id.membershipTypeSpinnerArrow), true);
            membershipTypeSpinner.isEnabled = false;
        }

        // setup membership default cost info spinner
        val packageCostAdapter = MembershipPackageCostAdapter(activity!!, minimumTermSpinner, android.R.layout.simple_dropdown_item_1line, viewModel.getDebitMembershipPackageCosts())
        minimumTermSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@MCDebitFragment.viewModel == null) {
                    return
                }
                // A term change only stores the index; page 1 is not redrawn for it.
                updateOnTermChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        minimumTermSpinner.setAdapter(packageCostAdapter)

        // Same rule as the membership type: fewer than 2 costs hides the arrow and disables the
        // spinner.
        if (viewModel.getDebitMembershipPackageCosts().size < 2) {
            setHidden(layout.findViewById<View>(R.id.minimumTermSpinnerArrow), true);
            minimumTermSpinner.isEnabled = false;
        }
    }

    fun setupPaymentMethodView() {
        // The safe cast gives null when the child is missing or has another type.
        val paymentMethodFragment = childFragmentManager.findFragmentById(R.id.payment_method_fragment) as? PaymentMethodFragment
        this.paymentMethodFragment = paymentMethodFragment

        if (paymentMethodFragment != null) {
            // The form's own save button is hidden because the page-2 Next button commits the
            // values through updateCustomerBillingDetailsObject. The form is made editable and
            // shows the account country.
            paymentMethodFragment.setSaveButtonHidden(true)
            paymentMethodFragment.setAccountCountryHidden(false)
            paymentMethodFragment.setReadOnly(false)

            for (textInputView in paymentMethodFragment.getAllFields()) {
                // Each field gets its own watcher, and every edit re-checks all required fields.
                // The page-2 Next button is therefore enabled only while
                // InfoViewUtils.validateRequiredFields accepts every required field.
                textInputView.editText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // enable pay button based on required fields status
                        val isFormValid =  InfoViewUtils.validateRequiredFields(paymentMethodFragment.getRequiredFields())
                        requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).setEnabled(isFormValid)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
            }
            val customerBillingDetails = viewModel?.customerBillingDetails
            if (customerBillingDetails != null) {
                // Pre-fills the form when the view model already holds billing details.
                paymentMethodFragment.updateUI(customerBillingDetails)
            }
            // This lifecycle callback is invoked directly on the child with a null bundle, after
            // the configuration and prefill above.
            paymentMethodFragment.onActivityCreated(null)
            paymentMethodFragment.getLayout().setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Redraws page 1 from the view model. It runs after setup, after a membership-type change, and
     * after a promotion code is applied or cleared.
     */
    fun invalidateViewModel() {
        val viewModel = this.viewModel ?: return

        // The discount row appears only when the view model has a discount; otherwise GONE
        // collapses it so it takes no space.
        if (viewModel.discount == null) {
            layout.findViewById<View>(R.id.discount_layout).visibility = View.GONE
        } else {
            layout.findViewById<View>(R.id.discount_layout).visibility = View.VISIBLE
            discountLabel.text = viewModel.getDiscountName()
            discountField.text = viewModel.getDiscountValue()
        }

        val isPresale = viewModel.isPresale
        val presaleStartDateText = viewModel.getPresaleStartDateString()
        presaleStartDateLabel.text = presaleStartDateText
        // The start date is shown only when the package is presale and the date text is non-empty.
        // A presale with "" stays hidden.
        setHidden(presaleStartDateLayout, !(isPresale && presaleStartDateText.length > 0) )

        proRataField.text = viewModel.getProRataFeeText()

        val debitPromotionOffer = viewModel.getDebitPromotionOffer()
        // With an offer applied, the code field is greyed and locked and Apply is swapped for
        // Clear, so a new code can be entered only after clearing the old one. Without an offer
        // the opposite state is restored.
        if (debitPromotionOffer != null) {
            requireView().findViewById<EditText>(R.id.promotionCodeField)
                .setBackgroundResource(R.drawable.round_corner_layout_gray_background)
            requireView().findViewById<EditText>(R.id.promotionCodeField).setEnabled(false)
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.GONE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.VISIBLE
        } else {
            requireView().findViewById<EditText>(R.id.promotionCodeField).setBackgroundResource(R.drawable.round_corner_layout_gray_border)
            requireView().findViewById<EditText>(R.id.promotionCodeField).setEnabled(true)
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).setVisibility(View.VISIBLE)
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).setVisibility(View.GONE)
        }
        // No offer and an offer with no sentence both give "", which hides the sentence row.
        val debitPromotionSentence = debitPromotionOffer?.getSentence() ?: ""
        val debitPromotionSentenceLayout = requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout)
        setHidden(debitPromotionSentenceLayout, debitPromotionSentence.length == 0)
        val debitPromotionSentenceLabel = requireView().findViewById<TextView>(R.id.promotionSentenceLabel)
        debitPromotionSentenceLabel.text = debitPromotionSentence

        // setup enrolment fee
        val enrolmentFee = debitPromotionOffer?.getEnrolmentFee() ?: 0.0
        val enrolmentFeeLayout = requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout)
        // The fee row is hidden when there is no offer or the fee is zero or less. The label is
        // still filled: 25.5 formats as "$25.50", and Locale.UK keeps the decimal separator a dot.
        setHidden(enrolmentFeeLayout, debitPromotionOffer == null || enrolmentFee <= 0)
        val enrolmentFeeLabel = requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel)
        enrolmentFeeLabel.setText(String.format(Locale.UK, "$%.2f", enrolmentFee))

        membershipPackageNameField.text = viewModel.getSelectedDebitMembershipPackageName()
        // A null centre or a null notice period shows as "0 days".
        cancelPeriodField.text = "${viewModel.membershipPackageCentre?.cancelNoticePeriod ?: 0} days"
        joiningFeeField.text = viewModel.getDebitJoiningFeeText(true)
        membershipPackagePriceField.text = viewModel.getSelectedDebitMembershipPackagePriceText(true)
        // The page-3 summary shows the same price text as page 1.
        directDebitSummaryField.text = viewModel.getSelectedDebitMembershipPackagePriceText(true)
        // The GST label is shown only when a cost is selected and its isGstIncluded is true; a
        // null cost hides it.
        setHidden(requireView().findViewById<TextView>(R.id.gstIncludedLabel), (!(viewModel.getSelectedDebitMembershipPackageCost()?.isGstIncluded ?: false)))
    }

    /**
     * Applies a one-time preselection. Only indices above 0 are applied, and the stored index is
     * then reset to 0, so later calls do nothing. Changing the spinner selection goes through its
     * listener, which stores the index and redraws page 1.
     */
    fun preselectMembershipType() {
        val preselectedMembershipTypeIndex = viewModel?.preselectedMembershipTypeIndex ?: 0;
        if (preselectedMembershipTypeIndex > 0) {
            membershipTypeSpinner.setSelection(preselectedMembershipTypeIndex, true);
            if (viewModel != null) {
                viewModel!!.preselectedMembershipTypeIndex = 0;
            }
        }
    }

    /**
     * Stores the visible-price index and redraws page 1, because the package name, prices and GST
     * flag all follow the selected price.
     */
    fun updateOnMembershipTypeChanged(position: Int) {
        if (viewModel != null) {
            viewModel!!.selectedVisibleDirectDebitMembershipPackagePriceIndex = position
        }
        invalidateViewModel();
    }

    fun updateOnTermChanged(position: Int) {
        val viewModel = this.viewModel ?: return
        viewModel.selectedDebitMinimumTermIndex = position
    }

    /**
     * The order matters: the form's values are copied into the billing details object first, and
     * only then is the page-3 summary rebuilt from the view model.
     */
    fun onFinishFillingPaymentMethod() {
        val activity = getActivity()
        if (activity != null) {
            hideKeyboard(activity)
        }

        paymentMethodFragment?.updateCustomerBillingDetailsObject()
        invalidateCustomerDetails()
    }

    /**
     * Refills the form from the stored billing details when the user returns to page 2, so changes
     * made on the detail screens appear there.
     */
    fun onBackToPage2() {
        val customerBillingDetails = viewModel?.customerBillingDetails
        if (customerBillingDetails != null) {
            paymentMethodFragment?.updateUI(customerBillingDetails)
        }
    }

    /**
     * Each summary row shows its text, or a red placeholder when the text is empty. Any exception
     * is printed and swallowed, so a failure leaves the summary partly updated instead of
     * crashing.
     */
    fun invalidateCustomerDetails() {
        val viewModel = this.viewModel ?: return

        try {
            updateCustomerDetailsText(
                requireView().findViewById(R.id.personalInfoField),
                viewModel.personalInfo,
                resources.getString(R.string.missing_personal_info)
            )
            updateCustomerDetailsText(
                requireView().findViewById(R.id.addressInfoField),
                viewModel.addressInfo,
                resources.getString(R.string.missing_address_info)
            )
            updateCustomerDetailsText(
                requireView().findViewById(R.id.accountInfoField),
                viewModel.accountInfo,
                resources.getString(R.string.missing_account_info)
            )
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * Empty text shows the placeholder in red; anything else shows the text itself in black.
     */
    fun updateCustomerDetailsText(textView: TextView, text: String, placeholderText: String) {
        if (text.length == 0) {
            textView.setTextColor(Color.RED)
            textView.text = placeholderText
        } else {
            textView.setTextColor(Color.BLACK)
            textView.text = text
        }
    }

    /**
     * Regex("").matches is true only for the empty string, so each check fails only on a truly
     * empty field; whitespace counts as filled. On failure the red border is drawn only when the
     * view model reports no billing details on file, and passing restores the section background.
     * customerBillingDetails must be non-null, or !! throws.
     */
    fun validatePersonalInfo(): Boolean {
        val viewModel = this.viewModel ?: return false

        if (Regex("").matches(viewModel.customerBillingDetails!!.firstName)
            || Regex("").matches(viewModel.customerBillingDetails!!.lastName)
            || Regex("").matches(viewModel.customerBillingDetails!!.emailAddress)
            || Regex("").matches(viewModel.customerBillingDetails!!.mobileNumber)) {
            if (!viewModel.isHavingBillingDetails()) {
                requireView().findViewById<LinearLayout>(R.id.personalLayout).setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
            }
            return false
        }
        requireView().findViewById<LinearLayout>(R.id.personalLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
        return true
    }

    /**
     * Needs a country and a postcode (held in streetAddress), both non-empty after trimming. It
     * also needs suburb and state for any country other than "NewZealand", or city for
     * "NewZealand". For example, "NewZealand" with postcode and city filled but suburb and state
     * blank gives true; any other country with only city filled gives false.
     */
    fun validateAddressInfo(): Boolean {
        val viewModel = this.viewModel ?: return  false

        val country = viewModel.customerBillingDetails!!.physicalCountry.trim();
        val streetAddress = viewModel.customerBillingDetails!!.physicalPostcode.trim()
        val suburb = viewModel.customerBillingDetails!!.physicalSuburb.trim()
        val city = viewModel.customerBillingDetails!!.physicalCity.trim()
        val state = viewModel.customerBillingDetails!!.physicalState.trim()

        val result = country.length != 0 && streetAddress.length != 0 && ((suburb.length != 0 && state.length != 0 && country != "NewZealand") || (city.length != 0 && country == "NewZealand"))
        if (!result) {
            if (!viewModel.isHavingBillingDetails()) {
                requireView().findViewById<LinearLayout>(R.id.addressLayout)
                    .setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.addressLayout)
                .setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
        }
        return result
    }

    /**
     * The stored account type must fully match the constant with its spaces removed. A bank
     * account needs holder, bsb and number. A credit card needs only the Payrix token when
     * UserUtils.isPayrix() is true, otherwise holder, expiry and number. Any other type fails.
     * Unlike the personal and address checks, failure here draws the red border whether or not
     * billing details exist.
     */
    fun validateAccountInfo(): Boolean {
        val viewModel = this.viewModel ?: return false

        if (viewModel.customerBillingDetails!!.accountType.matches(Regex(BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT.replace(" ", "")))) {
            if (Regex("").matches(viewModel.customerBillingDetails!!.accountHolder)
                || Regex("").matches(viewModel.customerBillingDetails!!.bsb)
                || Regex("").matches(viewModel.customerBillingDetails!!.accountNo)) {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
                return false;
            }
        } else if (viewModel.customerBillingDetails!!.accountType.matches(Regex(BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD.replace(" ", "")))) {
            if (UserUtils.isPayrix()) {
                if (viewModel.customerBillingDetails!!.payrixCardToken.length == 0) {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
                    return false
                }
            } else {
                if (Regex("").matches(viewModel.customerBillingDetails!!.accountHolder)
                    || Regex("").matches(viewModel.customerBillingDetails!!.expiryDate)
                    || Regex("").matches(viewModel.customerBillingDetails!!.accountNo)) {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
                    return false;
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackground(resources.getDrawable(R.drawable.red_border_class_confirmation))
            return false
        }

        requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
        return true
    }

    /**
     * Toggles the list's visibility and swaps the arrow icon to match. The open or closed state
     * lives only in the view's visibility; the same pattern is used by the two headers below.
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

    /**
     * Same toggle for the existing membership fee list.
     */
    fun existingMembershipFeeHeaderClicked() {
        if (requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility == View.GONE) {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * Same toggle for the recurring enrolment fee list.
     */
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
     * Hides the keyboard and requires a membership package, then rejects an empty code with an
     * alert. Otherwise it calls the API behind a progress dialog. The price sent is that of the
     * selected debit price, or 0.0 when none is selected; the centre id falls back to 0.
     */
    fun applyPromotionCodeButtonClicked() {
        val activity = getActivity()
        if (activity != null) {
            hideKeyboard(activity)
        }

        if (viewModel?.membershipPackage == null) {
            return
        }

        val activity2 = activity as AppCompatActivity;
        val promotionCodeField = requireView().findViewById<EditText>(R.id.promotionCodeField)
        val promotionCode = promotionCodeField.text.toString()
        if (promotionCode.length == 0) {
            DialogUtils.makeAlertDialog(activity2, R.string.alert_empty_promotion_code).showSafely(activity2)
            return;
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity2, "", "", true, false)
        val selectedDebitMembershipPackagePrice = viewModel?.getSelectedDebitMembershipPackagePrice(true)

        MembershipConfirmationAPI.applyPromotionCode(activity2, viewModel!!.membershipPackage!!, viewModel?.centre?.id ?: 0, "DirectDebit", promotionCode, selectedDebitMembershipPackagePrice?.price ?: 0.0) { _debitPromotionOffer, error, alertMessage ->
            activity2.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                // A server alert message takes priority over an error. Either one ends the handler
                // and leaves the stored offer unchanged.
                if (!alertMessage.isNullOrEmpty()) {
                    DialogUtils.makeAlertDialog(activity2, alertMessage).showSafely(activity2)
                    return@runOnUiThread
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(activity2, R.string.alert_error_occurred).showSafely(activity2)
                    return@runOnUiThread
                }

                // The offer is stored before the view check, so the view model keeps it even if
                // the screen is gone.
                viewModel?.debitPromotionOffer = _debitPromotionOffer

                val debitConfirmPopupWeeklyPaymentAmount = viewModel?.debitConfirmPopupWeeklyPaymentAmount
                val debitConfirmPopupMembershipFee = viewModel?.debitConfirmPopupMembershipFee

                // view is null once the fragment's view is destroyed. The redraw is skipped then,
                // because invalidateViewModel calls requireView, which would throw.
                if (view == null) {
                    return@runOnUiThread
                }
                invalidateViewModel()
            }
        }
    }

    /**
     * Empties the code field and drops the offer. The redraw then re-enables the field and brings
     * back Apply.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        viewModel?.debitPromotionOffer = null
        invalidateViewModel()
    }

    /**
     * Requires a customer profile and shows a generic error without one. The screen is started
     * through the host activity's startActivityForResult, so the result goes to the activity, not
     * this fragment. The read-only flag is the inverse of isBillingDetailsEditable.
     */
    fun personalInfoClicked(rootView: View) {
        if (getActivity() == null || viewModel == null) {
            return
        }

        if (viewModel!!.getCustomerProfile() == null) {
            val warningDialog = DialogUtils.makeAlertDialog(getActivity()!!, R.string.alert_error_occurred)
            warningDialog.showSafely(getActivity()!!)
            return
        }

        val intent = Intent(getActivity()!!, BookingConfirmationPersonalInfoActivitiy::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.getCustomerBillingDetails())
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, viewModel!!.getCustomerProfile())
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel!!.isBillingDetailsEditable())
        getActivity()!!.startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PERSONAL_INFO);
    }

    /**
     * Same launch pattern as the personal info screen, but without the profile check. Here the
     * profile is passed under MembershipConfirmationActivity's extra key.
     */
    fun addressInfoClicked(rootView: View) {
        if (getActivity() == null || viewModel == null) {
            return
        }

        val intent = Intent(getActivity()!!, BookingConfirmationAddressInfoActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.getCustomerBillingDetails())
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel!!.isBillingDetailsEditable())
        intent.putExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE, viewModel!!.getCustomerProfile())
        getActivity()!!.startActivityForResult(intent, ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
    }

    /**
     * Passes only the billing details; no read-only flag or profile is sent.
     */
    fun accountInfoClicked(rootView: View) {
        if (getActivity() == null || viewModel == null) {
            return
        }

        val intent = Intent(getActivity()!!, BookingConfirmationPaymentMethodActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.getCustomerBillingDetails())
        getActivity()!!.startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PAYMENT_METHOD);
    }

    /**
     * The disclosure dialog is posted 500 ms after the slide so the page transition runs first. It
     * uses activity!!, so it throws if the fragment has been detached by then.
     */
    fun debitPage1NextButtonClicked(view: View) {
        paginationController.slideToNext();

        view.postDelayed(Runnable {
            InAppDisclosureUtils.showDisclosureAlertDialog(activity!!, InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "personal information, address information, and payment information", "process bookings or applications that you submit.")
        }, 500)
    }

    /**
     * Commits the form and refreshes the summary before sliding to page 3. After that,
     * validateAllFields runs when the host is MembershipConfirmationActivity.
     */
    fun debitPage2NextButtonClicked(view: View) {
        onFinishFillingPaymentMethod()
        paginationController.slideToNext();

        val activity = getActivity()
        if (activity is MembershipConfirmationActivity) {
            activity.validateAllFields()
        }
    }

    fun debitPage2BackButtonClicked(view: View) {
        paginationController.slideToPrevious();
    }

    /**
     * After sliding back to page 2, the form is refilled from the view model.
     */
    fun debitPage3BackButtonClicked(view: View) {
        paginationController.slideToPrevious();
        onBackToPage2()
    }

    fun debitContinueButtonClicked(rootView: View) {
        continueButtonClicked()
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and stops: package
     * present, both agreement boxes ticked, membership type selected, term selected. Both
     * viewModel and the host activity must be non-null, or !! throws.
     */
    fun continueButtonClicked() {
        val viewModel = this.viewModel!!
        val activity = getActivity()!! as AppCompatActivity

        if (viewModel.membershipPackage == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        if (!requireView().findViewById<CheckBox>(R.id.agreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms).showSafely(activity)

            return
        }

        if (!requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox).isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms)
                .showSafely(activity)

            return
        }

        if (viewModel.isDebitMembershipTypeNotSelected()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_membership_type)
                .showSafely(activity)

            return
        }

        if (viewModel.isDebitTermNotSelected()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term)
                .showSafely(activity)

            return
        }

        // validate account info
        val isAccountInfoValid = validateAccountInfo()

        var isPersonalInfoValid = true
        var isAddressInfoValid = true
        if (!viewModel.isHavingBillingDetails()) {
            isPersonalInfoValid = validatePersonalInfo()
            isAddressInfoValid = validateAddressInfo()
        }
        if (!isPersonalInfoValid || !isAddressInfoValid || !isAccountInfoValid) {
            DialogUtils.makeAlertDialog(activity, R.string.missing_required_info).showSafely(activity)
        } else {
            val customerBillingDetails = viewModel.customerBillingDetails
            // getOrNull turns an out-of-range index into null. For example, term index 2 with two
            // costs shows the error alert instead of throwing.
            val selectedDebitMembershipPackageCost = viewModel.debitMembershipPackageCosts.getOrNull(viewModel.selectedDebitMinimumTermIndex)
            val selectedMembershipTypePrice = viewModel.getVisibleDebitMembershipPackagePrices().getOrNull(viewModel.selectedVisibleDirectDebitMembershipPackagePriceIndex)
            if (customerBillingDetails == null || selectedDebitMembershipPackageCost == null || selectedMembershipTypePrice == null) {
                DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                return
            }

            val weeklyPaymentAmount = viewModel.getDebitConfirmPopupWeeklyPaymentAmount()
            val membershipFee = viewModel.getDebitConfirmPopupMembershipFee()
            val _progressDialog =
                DialogUtils.showProgressDialogSafely(activity, "", "", true, false)


            // Contract dates are fetched before the confirmation dialog is shown, and the result
            // is handled on the UI thread.
            MembershipConfirmationAPI.fetchDebitContractDates(activity, customerBillingDetails, selectedDebitMembershipPackageCost, selectedMembershipTypePrice, viewModel.getDebitPromotionOffer()) { contractDateInfo, error, alertMessage ->
                activity!!.runOnUiThread {
                    if (_progressDialog != null) {
                        _progressDialog.dismissSafely()
                    }
                    // A server alert message takes priority, and a null contractDateInfo is
                    // treated the same as an error.
                    if (!alertMessage.isNullOrEmpty()) {
                        DialogUtils.makeAlertDialog(activity, alertMessage)
                            .showSafely(activity)
                        return@runOnUiThread
                    }
                    if (error != null || contractDateInfo == null) {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                            .showSafely(activity)
                        return@runOnUiThread
                    }

                    // contractDateInfo is stored on the view model before the dialog is built from
                    // that same view model.
                    viewModel.contractDateInfo = contractDateInfo
                    val dialog = MCDebitBookingConfirmDialog(
                        activity,
                        viewModel,
                        "DirectDebit"
                    )
                    dialog.showSafely(activity)
                }
            }
        }
    }
}
