/*
 * Runs a three-page direct debit booking flow inside a class confirmation screen. Page 1 shows
 * fees, the minimum term choice and a promotion code. Page 2 embeds a PaymentMethodFragment form.
 * Page 3 summarises customer details and holds the agreement checkboxes and Continue. Every value
 * shown comes from a ClassConfirmationViewModel passed in through setViewModel, and should be set
 * before onActivityCreated runs. Term changes and promotion codes go to the server, write the
 * reply into the view model on the UI thread, and then call invalidateViewModel to redraw.
 * Continue validates everything in a fixed order before it requests contract dates.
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
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.privotra.activeworld_dev.BookingConfirmationAddressInfoActivity
import com.privotra.activeworld_dev.BookingConfirmationPaymentMethodActivity
import com.privotra.activeworld_dev.BookingConfirmationPersonalInfoActivitiy
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.api.BookingClassInfoAPI
import com.privotra.activeworld_dev.api.ClassConfirmationAPI
import com.privotra.activeworld_dev.controllers.PaginationController
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

import java.util.Locale

class DebitFragment : Fragment() {

    /**
     * These lateinit views are bound in onCreateView. Reading any of them before the view is
     * inflated throws UninitializedPropertyAccessException.
     */
    lateinit var layout: LinearLayout
    lateinit var minimumTermLayout: RelativeLayout
    lateinit var minimumTermSpinner: Spinner
    /**
     * Assigned at the end of onActivityCreated. The next and back handlers depend on it, so it
     * must exist before any page button can be tapped.
     */
    lateinit var paginationController: PaginationController
    lateinit var cancelPeriodField: TextView
    lateinit var classFeeField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var newTotalField: TextView
    lateinit var directDebitSummaryField: TextView

    /**
     * This may stay null. Most methods then return early or leave the layout defaults in place,
     * but several handlers dereference it with !! and would throw.
     */
    internal var viewModel: ClassConfirmationViewModel? = null
    /**
     * Resolved from the child fragment manager in setupPaymentMethodView, though the setter can
     * also replace it. When null, page 2 has no field watchers and onResume skips its button
     * check.
     */
    private var paymentMethodFragment: PaymentMethodFragment? = null

    /**
     * Inflates the debit layout and caches the views that invalidateViewModel and
     * updateOnTermChanged rewrite over and over. The other views are looked up on demand through
     * requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.class_confirmation_debit_view, container, false) as LinearLayout
        minimumTermLayout = layout.findViewById(R.id.minimum_term_layout) as RelativeLayout
        minimumTermSpinner = layout.findViewById(R.id.minimum_term) as Spinner
        cancelPeriodField = layout.findViewById(R.id.cancel_period_label) as TextView
        classFeeField = layout.findViewById(R.id.new_class_fee) as TextView
        discountLabel = layout.findViewById(R.id.discount_label) as TextView
        discountField = layout.findViewById(R.id.discount) as TextView
        newTotalField = layout.findViewById(R.id.new_total_fee) as TextView
        directDebitSummaryField = layout.findViewById(R.id.direct_debit_summary) as TextView
        return layout
    }

    /**
     * Setup runs in a set order. Button widths come first, then the embedded payment form, then
     * view model values, then click listeners, then pagination over the three pages. Fee rendering
     * comes last, once every view it touches exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val layoutParams1 = requireView().findViewById<RoundThemeButton>(R.id.debitPage1NextButton).getLayoutParams()
        val layoutParams2 = requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).getLayoutParams()
        val layoutParams3 = requireView().findViewById<RoundThemeButton>(R.id.continueButton).getLayoutParams()
        val screenSize = ViewUtils.getScreenSize(requireActivity())
        // Buttons span the screen width minus a margin of 1/8 (tablet) or 1/10 (phone) of it
        val width = if (Utils.isTablet(requireActivity())) (screenSize.width - screenSize.width.toInt() / 8).toInt() else (screenSize.width - screenSize.width.toInt() / 10).toInt()

        // A 1080 px wide phone screen gives 1080 - 1080 / 10 = 972 px. A tablet of the same width
        // gives 1080 - 135 = 945 px. All three page buttons get this same width.
        layoutParams1.width = width
        layoutParams2.width = width
        layoutParams3.width = width

        setupPaymentMethodView()
        // With no view model, the start date, fees and instruction label keep their layout
        // defaults, but the click listeners below are still attached.
        if (viewModel != null) {
            val field = requireView().findViewById<LabelTextField>(R.id.startDateField)
            field.text = viewModel!!.displayedStartDate
            // With no membership details, the enrolment fee label and row are hidden. Otherwise
            // the membership fee is shown with the current debit promotion offer applied, which
            // may be null.
            if (viewModel!!.membershipDetails == null) {
                val label = requireView().findViewById<TextView>(R.id.enrolmentFeeLabel)
                label.visibility = View.GONE
                val layout = requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout)
                layout.visibility = View.GONE
            } else {
                val textView = requireView().findViewById<TextView>(R.id.membershipFeeField)
                textView.text = viewModel!!.getMembershipFeeWithPromotion(viewModel!!.debitPromotionOffer)
            }
            val view = requireView().findViewById<TextView>(R.id.billingDetailsInstructionLabel)
            // The billing details instruction is shown only when the customer already has billing
            // details on file.
            setHidden(view, !viewModel!!.isHavingBillingDetails)
        }

        requireView().findViewById<LinearLayout>(R.id.existingClassFeeHeader)
                .setOnClickListener { existingClassFeeHeaderClicked() }

        requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeHeader)
                .setOnClickListener { existingMembershipFeeHeaderClicked() }

        requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeHeader)
                .setOnClickListener { recurringEnrolmentFeeHeaderClicked() }

        requireView().findViewById<RoundThemeButton>(R.id.applyButton)
                .setOnClickListener { applyPromotionCodeButtonClicked() }

        requireView().findViewById<RoundThemeButton>(R.id.clearButton)
                .setOnClickListener { clearPromotionCodeButtonClicked() }

        requireView().findViewById<LinearLayout>(R.id.personalLayout)
                .setOnClickListener { view -> personalInfoClicked(view) }

        requireView().findViewById<LinearLayout>(R.id.addressLayout)
                .setOnClickListener { view -> addressInfoClicked(view) }

        requireView().findViewById<LinearLayout>(R.id.accountLayout)
                .setOnClickListener { view -> accountInfoClicked(view) }

        requireView().findViewById<TextView>(R.id.termsAndConditionsButton)
                .setOnClickListener { view -> termsAndConditionsButtonClicked(view) }

        requireView().findViewById<TextView>(R.id.centreTermsAndConditionsButton)
                .setOnClickListener { view -> centreTermsAndConditionsButtonClicked(view) }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage1NextButton)
                .setOnClickListener { view -> debitPage1NextButtonClicked(view) }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage2BackButton)
                .setOnClickListener { view -> debitPage2BackButtonClicked(view) }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton)
                .setOnClickListener { view -> debitPage2NextButtonClicked(view) }

        requireView().findViewById<RoundThemeButton>(R.id.debitPage3BackButton)
                .setOnClickListener { view -> debitPage3BackButtonClicked(view) }

        requireView().findViewById<RoundThemeButton>(R.id.continueButton)
                .setOnClickListener { continueButtonClicked() }

        // The list order decides paging order. Each Next button moves one step forward and each
        // Back button one step back.
        val page1 = requireView().findViewById<View>(R.id.debitPage1Layout)
        val page2 = requireView().findViewById<View>(R.id.debitPage2Layout)
        val page3 = requireView().findViewById<View>(R.id.debitPage3Layout)
        val pages = arrayListOf(page1, page2, page3)
        paginationController = PaginationController(requireActivity() as AppCompatActivity, requireView().findViewById(R.id.debitLayout) as ViewGroup, pages)

        setupClassFeeSection()
    }

    /**
     * Re-checks the required payment fields each time the fragment resumes, so the page 2 Next
     * button matches what the fields hold even when no text change fired.
     */
    override fun onResume() {
        super.onResume()
        if (this.paymentMethodFragment != null) {
            val enable = InfoViewUtils.validateRequiredFields(this.paymentMethodFragment!!.requiredFields)
            requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton).isEnabled = enable
        }
    }

    /**
     * updateOnTermChanged and continueButtonClicked read the view model through this accessor.
     */
    fun getViewModel(): ClassConfirmationViewModel? {
        return viewModel
    }

    fun setViewModel(viewModel: ClassConfirmationViewModel?) {
        this.viewModel = viewModel
    }

    fun getPaymentMethodFragment(): PaymentMethodFragment? {
        return paymentMethodFragment
    }

    fun setPaymentMethodFragment(paymentMethodFragment: PaymentMethodFragment?) {
        this.paymentMethodFragment = paymentMethodFragment
    }

    /**
     * Builds the minimum term spinner from the view model's term list and then renders every fee.
     * The selection listener is attached before the adapter, so the initial selection a Spinner
     * reports after layout also reaches updateOnTermChanged and starts a price fetch.
     */
    fun setupClassFeeSection() {
        if (viewModel != null) {
            val adapter = DebitMinimumTermAdapter(requireActivity(), viewModel!!, minimumTermSpinner, android.R.layout.simple_dropdown_item_1line, viewModel!!.debitMinimumTerms)
            minimumTermSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The index is a position in debitMinimumTerms. updateOnTermChanged stores it on
                // the view model and fetches the price for that term.
                override fun onItemSelected(adapterView: AdapterView<*>?, selected: View?, index: Int, l: Long) {
                    if (viewModel == null) {
                        return
                    }
                    updateOnTermChanged(index)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
            minimumTermSpinner.adapter = adapter
            // With zero or one term there is nothing to choose, so the arrow is hidden and the
            // spinner disabled. For example, a single term stays shown but locked.
            // invalidateViewModel then hides the whole row when a term applies but the list is
            // empty.
            if (viewModel!!.debitMinimumTerms.size < 2) {
                val view = layout.findViewById<View>(R.id.minimumTermSpinnerArrow)
                setHidden(view, true)
                minimumTermSpinner.isEnabled = false
            }
        }
        // Runs even without a view model, in which case invalidateViewModel returns at once.
        invalidateViewModel()
    }

    /**
     * Looks up the embedded payment form and configures it for inline editing: save button hidden,
     * account country shown, fields editable. Each field gets a watcher that gates the page 2 Next
     * button. The form is prefilled from any stored billing details. Then the child's
     * onActivityCreated is called directly with no saved state, and its background is made
     * transparent so it blends into this page.
     */
    fun setupPaymentMethodView() {
        val fragment = childFragmentManager.findFragmentById(R.id.payment_method_fragment)
        paymentMethodFragment = if (fragment is PaymentMethodFragment) fragment else null
        if (paymentMethodFragment != null) {
            paymentMethodFragment!!.setSaveButtonHidden(true)
            paymentMethodFragment!!.setAccountCountryHidden(false)
            paymentMethodFragment!!.setReadOnly(false)
            val allFields = paymentMethodFragment!!.allFields
            for (field in allFields) {
                field.editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // The fragment reference is read again on every edit, so a replaced payment
                    // fragment is the one checked. The safe call on view skips the update once
                    // this fragment's view is gone.
                    override fun afterTextChanged(s: Editable?) {
                        // Allow moving on only once every required payment field is filled in
                        val paymentFragment = paymentMethodFragment ?: return
                        view?.findViewById<RoundThemeButton>(R.id.debitPage2NextButton)?.isEnabled =
                                InfoViewUtils.validateRequiredFields(paymentFragment.requiredFields)
                    }
                })
            }
            // Prefill happens only when billing details exist. Otherwise the form keeps its own
            // defaults.
            if (viewModel?.customerBillingDetails != null) {
                paymentMethodFragment!!.updateUI(viewModel!!.customerBillingDetails!!)
            }
            paymentMethodFragment!!.onActivityCreated(null)
            paymentMethodFragment!!.layout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Redraws the fee page from the view model's current state and can be called as often as
     * needed. It runs after setup, after each price fetch, and after a promotion code is applied
     * or cleared. It only ever hides the minimum term row and never shows it again.
     */
    fun invalidateViewModel() {
        if (viewModel == null) {
            return
        }

        // A null discount hides the whole discount block. Otherwise a missing name or value is
        // shown as an empty string.
        if (viewModel!!.discount == null) {
            (layout.findViewById<View>(R.id.discount_layout) as LinearLayout).visibility = View.GONE
        } else {
            (layout.findViewById<View>(R.id.discount_layout) as LinearLayout).visibility = View.VISIBLE
            discountLabel.text = if (viewModel!!.discountName != null) viewModel!!.discountName else ""
            discountField.text = if (viewModel!!.discountValue != null) viewModel!!.discountValue else ""
        }

        val promotionCodeField = layout.findViewById<EditText>(R.id.promotionCodeField)
        // With an offer applied, the code field is greyed out and locked, and Clear replaces
        // Apply. Without one, the field is editable and only Apply shows, so exactly one of the
        // two buttons is visible.
        if (viewModel!!.debitPromotionOffer != null) {
            promotionCodeField?.setBackgroundResource(R.drawable.round_corner_layout_gray_background)
            promotionCodeField?.isEnabled = false
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.GONE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.VISIBLE
        } else {
            promotionCodeField?.setBackgroundResource(R.drawable.round_corner_layout_gray_border)
            promotionCodeField?.isEnabled = true
            requireView().findViewById<RoundThemeButton>(R.id.applyButton).visibility = View.VISIBLE
            requireView().findViewById<RoundThemeButton>(R.id.clearButton).visibility = View.GONE
        }
        // A missing offer or an empty sentence both give "", which hides the sentence row.
        val promotionSentence = viewModel!!.debitPromotionOffer?.sentence ?: ""
        setHidden(requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout), promotionSentence.isEmpty())
        requireView().findViewById<TextView>(R.id.promotionSentenceLabel).setText(promotionSentence)
        // The row is hidden when there is no offer, but the label is still filled, showing $0.00.
        // An offer fee of 49.5 shows as "$49.50". Locale.UK keeps the decimal point as a dot, and
        // the backslash escapes the dollar sign from string templating.
        val enrolmentFee = viewModel!!.debitPromotionOffer?.enrolmentFee ?: 0.0
        setHidden(requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout), viewModel!!.debitPromotionOffer == null)
        requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel).setText(
                String.format(Locale.UK, "\$%.2f", enrolmentFee)
        )

        // A cancel period of 14 shows "14 days". A missing activity config shows "0 days".
        cancelPeriodField.text = "${viewModel!!.centreActivityConfig?.cancelPeriod ?: 0} days"
        classFeeField.text = viewModel!!.debitClassFee ?: ""
        newTotalField.text = viewModel!!.debitTotalFee ?: ""
        // The direct debit summary repeats the new total fee, and both fall back to "" when the
        // view model has none.
        directDebitSummaryField.text = viewModel!!.debitTotalFee ?: ""
        // The term row is hidden when no term applies, or when one applies but the list is empty.
        // In every other case its visibility is left as it is.
        if (viewModel!!.hasTerm()) {
            if (viewModel!!.debitMinimumTerms.isEmpty()) {
                minimumTermLayout.visibility = View.GONE
            }
        } else {
            minimumTermLayout.visibility = View.GONE
        }
        // The GST note shows only when a debit class price exists and reports GST as included.
        setHidden(requireView().findViewById<TextView>(R.id.gstIncludedLabel), !(viewModel!!.debitClassPrice != null && viewModel!!.debitClassPrice!!.isGstIncluded))
    }

    /**
     * Records the chosen term index and immediately shows the current class fee, then asks the
     * server for the price of that term. On success the view model takes the new price, discount
     * and discount amount, and the page is redrawn. Missing student or class header ids are sent
     * as -1.
     */
    fun updateOnTermChanged(position: Int) {
        if (viewModel != null) {
            viewModel!!.selectedDirectDebitMinimumTermIndex = position
        }
        classFeeField.setText(if (viewModel != null) viewModel!!.debitClassFee else "")
        val studentId = viewModel?.student?.id ?: -1
        val classId = if (viewModel != null && viewModel!!.classHeader != null) viewModel!!.classHeader!!.id else -1
        val term = viewModel!!.debitMinimumTerms[position].term
        BookingClassInfoAPI.fetchDebitClassPriceForTerm(requireContext(), classId, studentId, term) { price, discount, discountAmount, error, errorMessage ->
            val activity = activity
            // The reply is handled on the UI thread through the activity captured when it arrives.
            // If the fragment is detached by then, activity is null and the reply is dropped.
            activity?.runOnUiThread {
                // A server message takes precedence and is shown as is. A generic alert covers an
                // error or a missing price. In both cases the view model is left unchanged.
                if (!errorMessage.isNullOrEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(requireActivity(), errorMessage), requireActivity())
                    return@runOnUiThread
                }

                if (error != null || price == null) {
                    showSafely(DialogUtils.makeAlertDialog(requireActivity(), "Error occurred! Fetch class price failed"), requireActivity())
                    return@runOnUiThread
                }

                // A missing discount amount is stored as 0.0.
                getViewModel()!!.updateDebitClassPrice(price, discount, discountAmount ?: 0.0)
                invalidateViewModel()
            }
        }
    }

    /**
     * Runs when leaving page 2. It hides the keyboard, calls updateCustomerBillingDetailsObject on
     * the payment form, and then refreshes the page 3 summary lines. The form update comes first
     * so the summary reads the values just entered.
     */
    fun onFinishFillingPaymentMethod() {
        val activity = activity
        if (activity != null) {
            activity.hideKeyboard()
        }
        paymentMethodFragment?.updateCustomerBillingDetailsObject()
        invalidateCustomerDetails()
    }

    /**
     * Coming back from page 3, the form is refilled from the stored billing details so it shows
     * the same data that was summarised.
     */
    fun onBackToPage2() {
        if (viewModel != null && viewModel!!.customerBillingDetails != null) {
            paymentMethodFragment?.updateUI(viewModel!!.customerBillingDetails!!)
        }
    }

    /**
     * Fills the personal, address and account summary lines, using a red placeholder for any empty
     * part. Any exception here, such as requireView failing when no view exists, is caught and
     * only its stack trace is printed.
     */
    fun invalidateCustomerDetails() {
        if (viewModel == null) {
            return
        }
        try {
            updateCustomerDetailsText(requireView().findViewById(R.id.personalInfoField) as TextView, viewModel!!.personalInfo, resources.getString(R.string.missing_personal_info))
            updateCustomerDetailsText(requireView().findViewById(R.id.addressInfoField) as TextView, viewModel!!.addressInfo, resources.getString(R.string.missing_address_info))
            updateCustomerDetailsText(requireView().findViewById(R.id.accountInfoField) as TextView, viewModel!!.accountInfo, resources.getString(R.string.missing_account_info))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Empty text shows the placeholder in red, and non-empty text shows in black. Each call sets
     * both the colour and the text, so an earlier red state never lingers.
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
     * Matching the empty regex is true only for an empty string. The check therefore passes when
     * first name, last name, email and mobile are all non-empty, for example four filled fields
     * give true. On failure the red border is applied only when the customer has no billing
     * details on file.
     */
    fun validatePersonalInfo(): Boolean {
        if (viewModel == null) {
            return false
        }
        if (!(viewModel!!.customerBillingDetails!!.firstName.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.lastName.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.emailAddress.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.mobileNumber.matches("".toRegex()))) {
            requireView().findViewById<LinearLayout>(R.id.personalLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
            return true
        }
        if (!viewModel!!.isHavingBillingDetails) {
            requireView().findViewById<LinearLayout>(R.id.personalLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
        }
        return false
    }

    /**
     * Fields are trimmed first, so whitespace-only values count as empty. The && operators bind
     * tighter than ||, so the condition fails on a missing country or postcode, on a missing
     * suburb or state outside "NewZealand", or on a missing city inside it. For example, country
     * "NewZealand" with a postcode and city passes even with no suburb or state.
     */
    fun validateAddressInfo(): Boolean {
        if (viewModel == null) {
            return false
        }
        val physicalCountry = viewModel!!.customerBillingDetails!!.physicalCountry.trim()
        val physicalPostcode = viewModel!!.customerBillingDetails!!.physicalPostcode.trim()
        val physicalSuburb = viewModel!!.customerBillingDetails!!.physicalSuburb.trim()
        val physicalCity = viewModel!!.customerBillingDetails!!.physicalCity.trim()
        val physicalState = viewModel!!.customerBillingDetails!!.physicalState.trim()
        if (physicalCountry.isEmpty() || physicalPostcode.isEmpty() || physicalCountry != "NewZealand" && (physicalSuburb.isEmpty() || physicalState.isEmpty()) || physicalCountry == "NewZealand" && physicalCity.isEmpty()) {
            if (!viewModel!!.isHavingBillingDetails) {
                requireView().findViewById<LinearLayout>(R.id.addressLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            }
            return false
        }
        requireView().findViewById<LinearLayout>(R.id.addressLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
        return true
    }

    /**
     * The stored account type is compared with each constant after stripping its spaces. A bank
     * account needs holder, BSB and number. A credit card needs only a non-empty card token when
     * UserUtils.isPayrix() is true, and otherwise holder, expiry and number. Any other type fails.
     * Every path sets either the normal background or the red border.
     */
    fun validateAccountInfo(): Boolean {
        if (viewModel == null) {
            return false
        }
        if (viewModel!!.customerBillingDetails!!.accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT.replace(" ", "")) {
            if (!(viewModel!!.customerBillingDetails!!.accountHolder.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.bsb.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.accountNo.matches("".toRegex()))) {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                return true
            } else {
                requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            }
        } else if (viewModel!!.customerBillingDetails!!.accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD.replace(" ", "")) {
            if (UserUtils.isPayrix()) {
                if (viewModel!!.customerBillingDetails!!.payrixCardToken.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                    return true
                }
            } else {
                if (!(viewModel!!.customerBillingDetails!!.accountHolder.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.expiryDate.matches("".toRegex()) || viewModel!!.customerBillingDetails!!.accountNo.matches("".toRegex()))) {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                    return true
                } else {
                    requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.accountLayout).background = resources.getDrawable(R.drawable.red_border_class_confirmation)
        }
        return false
    }

    /**
     * Toggles the existing class fee list between GONE and visible and swaps the arrow icon to
     * match. Any state other than GONE counts as open, so the next tap hides it.
     */
    fun existingClassFeeHeaderClicked() {
        if (requireView().findViewById<View>(R.id.currentMembershipListView).visibility == View.GONE) {
            requireView().findViewById<View>(R.id.currentMembershipListView).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.existingClassFeeArrow) as ImageView).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<View>(R.id.currentMembershipListView).visibility = View.GONE
            (requireView().findViewById<View>(R.id.existingClassFeeArrow) as ImageView).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * Same toggle as the class fee header, applied to the existing membership fee list and its
     * arrow.
     */
    fun existingMembershipFeeHeaderClicked() {
        if (requireView().findViewById<View>(R.id.existingMembershipFeeListView).visibility == View.GONE) {
            requireView().findViewById<View>(R.id.existingMembershipFeeListView).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.existingMembershipFeeArrow) as ImageView).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<View>(R.id.existingMembershipFeeListView).visibility = View.GONE
            (requireView().findViewById<View>(R.id.existingMembershipFeeArrow) as ImageView).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * Same toggle again, applied to the recurring enrolment fee list and its arrow.
     */
    fun recurringEnrolmentFeeHeaderClicked() {
        if (requireView().findViewById<View>(R.id.recurringEnrolmentFeeListView).visibility == View.GONE) {
            requireView().findViewById<View>(R.id.recurringEnrolmentFeeListView).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.recurringEnrolmentFeeArrow) as ImageView).setImageResource(R.drawable.collapse_button_icon)
        } else {
            requireView().findViewById<View>(R.id.recurringEnrolmentFeeListView).visibility = View.GONE
            (requireView().findViewById<View>(R.id.recurringEnrolmentFeeArrow) as ImageView).setImageResource(R.drawable.expand_button_icon)
        }
    }

    /**
     * An empty code shows an alert and makes no request. Otherwise a progress dialog covers the
     * call. Centre, activity and program ids fall back to 0 without a student level, and the class
     * price falls back to 0.0 without a debit price. "DirectDebit" is sent as the payment kind.
     */
    fun applyPromotionCodeButtonClicked() {
        val activity = requireActivity() as AppCompatActivity
        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()
        activity.hideKeyboard()
        if (promotionCode.isEmpty()) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code), activity)
            return
        }
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        val centreId = if (viewModel != null && viewModel!!.studentLevel != null) viewModel!!.studentLevel!!.centreId else 0
        val activityId = if (viewModel != null && viewModel!!.studentLevel != null) viewModel!!.studentLevel!!.activityId else 0
        val programId = if (viewModel != null && viewModel!!.studentLevel != null) viewModel!!.studentLevel!!.programId else 0
        val classPrice = if (viewModel != null && viewModel!!.debitClassPrice != null) viewModel!!.debitClassPrice!!.totalFee else 0.0
        ClassConfirmationAPI.applyPromotionCode(activity, centreId, activityId, programId, "DirectDebit", promotionCode, classPrice) { promotionOffer, error, _ ->
            activity.runOnUiThread {
                // The progress dialog is dismissed first so it closes on both failure and success.
                progressDialog?.dismiss()
                if (error != null || promotionOffer == null) {
                    showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
                    return@runOnUiThread
                }
                // The offer is stored before the view check. If the view is gone by then, the
                // offer is kept but nothing is redrawn until invalidateViewModel runs again.
                viewModel?.debitPromotionOffer = promotionOffer
                if (view == null) {
                    return@runOnUiThread
                }
                requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel!!.getMembershipFeeWithPromotion(viewModel!!.debitPromotionOffer)
                invalidateViewModel()
            }
        }
    }

    /**
     * Empties the code field, drops the stored offer, and recomputes the membership fee with no
     * offer before redrawing, which brings back the Apply button and the editable field.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")
        viewModel!!.debitPromotionOffer = null
        requireView().findViewById<TextView>(R.id.membershipFeeField).text = viewModel!!.getMembershipFeeWithPromotion(viewModel!!.debitPromotionOffer)
        invalidateViewModel()
    }

    /**
     * Requires a customer profile and otherwise shows an error alert. Billing details, profile and
     * a read-only flag (the inverse of isBillingDetailsEditable) are passed along. The screen is
     * started from the host activity, so its result goes to the activity's onActivityResult with
     * REQUEST_PERSONAL_INFO.
     */
    fun personalInfoClicked(view: View) {
        if (activity == null || viewModel == null) {
            return
        }
        if (viewModel!!.customerProfile == null) {
            showSafely(DialogUtils.makeAlertDialog(requireActivity(), R.string.alert_error_occurred), requireActivity())
            return
        }
        val intent = Intent(requireActivity(), BookingConfirmationPersonalInfoActivitiy::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.customerBillingDetails)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, viewModel!!.customerProfile)
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel!!.isBillingDetailsEditable)
        requireActivity().startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PERSONAL_INFO)
    }

    /**
     * Unlike the personal info screen, this runs even when the customer profile is null and passes
     * it as is. The result goes to the host activity with REQUEST_ADDRESS_INFO.
     */
    fun addressInfoClicked(view: View) {
        if (activity == null || viewModel == null) {
            return
        }
        val intent = Intent(requireActivity(), BookingConfirmationAddressInfoActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.customerBillingDetails)
        intent.putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, !viewModel!!.isBillingDetailsEditable)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, viewModel!!.customerProfile)
        requireActivity().startActivityForResult(intent, ClassConfirmationActivity.REQUEST_ADDRESS_INFO)
    }

    /**
     * Only the billing details are passed, with no profile or read-only flag. The result goes to
     * the host activity with REQUEST_PAYMENT_METHOD.
     */
    fun accountInfoClicked(view: View) {
        if (activity == null || viewModel == null) {
            return
        }
        val intent = Intent(requireActivity(), BookingConfirmationPaymentMethodActivity::class.java)
        intent.putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, viewModel!!.customerBillingDetails)
        requireActivity().startActivityForResult(intent, ClassConfirmationActivity.REQUEST_PAYMENT_METHOD)
    }

    /**
     * Slides to page 2, then posts the disclosure dialog about personal, address and payment
     * information on the button with a 500 ms delay, so it appears after the slide has started.
     * The key constant is passed to InAppDisclosureUtils along with the text.
     */
    fun debitPage1NextButtonClicked(view: View) {
        paginationController.slideToNext()
        view.postDelayed({
            InAppDisclosureUtils.showDisclosureAlertDialog(requireActivity(), InAppDisclosureUtils.BOOK_CLASS_PERSONAL_INFO_DISCLOSURE_SHOWN, "personal information, address information, and payment information", "process bookings or applications that you submit.")
        }, 500)
    }

    fun debitPage2BackButtonClicked(view: View) {
        paginationController.slideToPrevious()
    }

    /**
     * The payment data is committed and the summary refreshed before sliding to page 3. The host
     * activity's validateAllFields is then called only when the host is a
     * ClassConfirmationActivity.
     */
    fun debitPage2NextButtonClicked(view: View) {
        onFinishFillingPaymentMethod()
        paginationController.slideToNext()
        val activity = activity
        if (activity is ClassConfirmationActivity) {
            activity.validateAllFields()
        }
    }

    /**
     * Slides back and refills the payment form from the stored billing details.
     */
    fun debitPage3BackButtonClicked(view: View) {
        paginationController.slideToPrevious()
        onBackToPage2()
    }

    /**
     * Checks run in order and the first failure shows its alert and stops: class header, terms
     * agreement, centre agreement, term selected, then the required details, then network. Account
     * details are always validated. Personal and address details are validated only when no
     * billing details exist, and all are validated before the combined result is checked, so every
     * section's border is updated in one pass.
     */
    fun continueButtonClicked() {
        val viewModel = getViewModel()
        val activity = requireActivity() as AppCompatActivity
        if (viewModel!!.classHeader == null) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
            return
        }
        if (!(requireView().findViewById<View>(R.id.agreementCheckBox) as CheckBox).isChecked) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms), activity)
            return
        }
        if (!(requireView().findViewById<View>(R.id.centreAgreementCheckBox) as CheckBox).isChecked) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms), activity)
            return
        }
        if (viewModel.isDirectDebitTermNotSelected()) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term), activity)
            return
        }
        val isAccountInfoValid = validateAccountInfo()
        var isPersonalInfoValid: Boolean
        var isAddressInfoValid: Boolean
        if (!viewModel.isHavingBillingDetails) {
            isPersonalInfoValid = validatePersonalInfo()
            isAddressInfoValid = validateAddressInfo()
        } else {
            isPersonalInfoValid = true
            isAddressInfoValid = true
        }
        if (!isPersonalInfoValid || !isAddressInfoValid || !isAccountInfoValid) {
            showSafely(DialogUtils.makeAlertDialog(activity, R.string.missing_required_info), activity)
            return
        }
        // Returns with no alert of its own when no network is available. The second argument is
        // passed as true to NetworkUtils.
        if (!NetworkUtils.isNetworkAvailable(requireContext(), true)) {
            return
        }

        viewModel.getDirectDebitConfirmPopupTotalCustomerWeeklyPayment()
        // A missing student counts as not NDIS funded.
        val isNdisFunded = viewModel.student != null && viewModel.student!!.isNdisFunded
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)
        // ContinueCallback stores the contract dates, then opens the squad class or debit
        // confirmation dialog. On failure nothing is stored.
        ClassConfirmationAPI.fetchContractDates(activity, viewModel.startDateStringValue, viewModel.customerBillingDetails, viewModel.isHavingBillingDetails, viewModel.debitPromotionOffer, isNdisFunded, ContinueCallback(activity, progressDialog, viewModel))
    }

    /**
     * Delegates to the host activity when it is a ClassConfirmationActivity, and otherwise does
     * nothing.
     */
    fun termsAndConditionsButtonClicked(view: View) {
        val activity = activity
        if (activity is ClassConfirmationActivity) {
            activity.termsAndConditionsButtonClicked(view)
        }
    }

    /**
     * Same delegation for the centre's terms and conditions.
     */
    fun centreTermsAndConditionsButtonClicked(view: View) {
        val activity = activity
        if (activity is ClassConfirmationActivity) {
            activity.centreTermsAndConditionsButtonClicked(view)
        }
    }
}
