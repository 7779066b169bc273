/*
 * Drives a three-page direct-debit class confirmation screen from a ClassConfirmationViewModel,
 * with a child PaymentMethodFragment for entering billing details. onCreateView inflates the
 * layout and caches the fee views. onActivityCreated then sizes the buttons, configures the
 * payment fragment, fills the membership sections, wires the headers, promotion buttons and
 * pagination, and finally sets up the term spinner. Term changes and promotion codes go to the
 * server; each reply is posted to the UI thread, written into the view model and redrawn by
 * invalidateViewModel. continueButtonClicked runs local checks in order, then fetches contract
 * dates and opens a squad-class or debit confirmation dialog.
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
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.privotra.customviews.LabelTextField
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.CustomerCurrentMemberAdapter
import com.privotra.primelane.ExistingMembershipFeeAdapter
import com.privotra.primelane.R
import com.privotra.primelane.RecurringEnrolmentFeeAdapter
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.api.BookingClassInfoAPI
import com.privotra.primelane.api.ClassConfirmationAPI
import com.privotra.primelane.models.ClassPrice
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.Discount
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InfoViewUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PaginationController
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.viewmodels.ClassConfirmationViewModel

/**
 * Holds no booking data of its own. The public viewModel property carries every fee, term, offer
 * and billing value; it is never assigned inside this class. This class reads those values into
 * views and writes the user's choices back.
 */
class DebitFragment : Fragment() {

    /**
     * Root LinearLayout inflated in onCreateView. invalidateViewModel finds the discount section
     * through it, while other lookups use requireView(), which returns this same view once
     * onCreateView has returned it.
     */
    lateinit var layout: LinearLayout
    /**
     * Nullable and never set here. Most methods return early when it is null. updateOnTermChanged
     * and continueButtonClicked dereference it with !!, so it must be set before either of them
     * runs.
     */
    var viewModel: ClassConfirmationViewModel? = null

    // Variables for class fee section
    lateinit var minimumTermLayout: RelativeLayout
    /**
     * Spinner of debit minimum terms. Its adapter and listener are attached in
     * setupClassFeeSection, and each selection triggers a price fetch for the chosen term.
     */
    lateinit var minimumTermSpinner: Spinner
    lateinit var classFeeField: TextView
    lateinit var discountLabel: TextView
    lateinit var discountField: TextView
    lateinit var newTotalField: TextView
    /**
     * Shows the same total-fee string as newTotalField; invalidateViewModel writes both together.
     */
    lateinit var directDebitSummaryField: TextView

    //Variables for payment method section
    var paymentMethodFragment: PaymentMethodFragment? = null

    // Variables for pagination controller
    lateinit var paginationController: PaginationController

    // Override methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast needs the XML root to be a LinearLayout, otherwise it throws
        // ClassCastException. attachToRoot is false, so the returned view is not added to
        // container here.
        layout = inflater.inflate(R.layout.class_confirmation_debit_view, container, false) as LinearLayout

        minimumTermLayout = layout.findViewById(R.id.minimum_term_layout)
        minimumTermSpinner = layout.findViewById(R.id.minimum_term)
        classFeeField = layout.findViewById(R.id.new_class_fee)
        discountLabel = layout.findViewById(R.id.discount_label)
        discountField = layout.findViewById(R.id.discount)
        newTotalField = layout.findViewById(R.id.new_total_fee)
        directDebitSummaryField = layout.findViewById(R.id.direct_debit_summary)

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val debitPage1NextButton = requireView().findViewById<RoundThemeButton>(R.id.debitPage1NextButton)
        val button1LayoutParams = debitPage1NextButton.layoutParams
        val debitPage2NextButton = requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton)
        val button2LayoutParams = debitPage2NextButton.layoutParams
        val continueButton = requireView().findViewById<RoundThemeButton>(R.id.continueButton)
        val buttonLayoutParams = continueButton.layoutParams
        val screenSize = ViewUtils.getScreenSize(requireActivity())
        // Gives all three action buttons one width. Tablets use the screen width minus an eighth
        // and other devices minus a tenth, with integer division. A 1080-pixel phone gets 1080 -
        // 108 = 972, and a 1600-pixel tablet gets 1600 - 200 = 1400. The layout params objects are
        // edited in place and are not reassigned.
        val buttonWidth = if (Utils.isTablet(requireActivity())) (screenSize.width - 1 * screenSize.width.toInt() / 8).toInt() else (screenSize.width - 1 * screenSize.width.toInt() / 10).toInt()
        button1LayoutParams.width = buttonWidth
        button2LayoutParams.width = buttonWidth
        buttonLayoutParams.width = buttonWidth

        // Setup payment method view first
        setupPaymentMethodView()

        // When viewModel is null, every section below that depends on it is skipped, and the XML
        // defaults stay as they are.
        viewModel?.let{ viewModel->
            val startDateField = requireView().findViewById<LabelTextField>(R.id.startDateField)
            startDateField.setText(viewModel.getDisplayedStartDate())

            // The three list sections below follow the same rule. A section is shown, with an
            // adapter over the view-model list, when that list has entries; otherwise the whole
            // section is GONE.
            if (viewModel.currentMemberShips.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.currentMembershipLayout).visibility =
                    View.VISIBLE
                val currentMembershipListView =
                    requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView)
                currentMembershipListView.adapter = CustomerCurrentMemberAdapter(
                    requireActivity(),
                    viewModel.currentMemberShips
                )
            } else {
                requireView().findViewById<LinearLayout>(R.id.currentMembershipLayout).visibility =
                    View.GONE
            }

            if (viewModel.existingMembershipFees.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeLayout).visibility =
                    View.VISIBLE
                val existingMembershipFeeListView =
                    requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView)
                existingMembershipFeeListView.adapter = ExistingMembershipFeeAdapter(
                    requireActivity(),
                    viewModel.existingMembershipFees
                )
            } else {
                requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeLayout).visibility =
                    View.GONE
            }

            if (viewModel.recurringEnrolmentFees.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeLayout).visibility =
                    View.VISIBLE
                val recurringEnrolmentFeeListView =
                    requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView)
                recurringEnrolmentFeeListView.adapter = RecurringEnrolmentFeeAdapter(
                    requireActivity(),
                    viewModel.recurringEnrolmentFees
                )
            } else {
                requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeLayout).visibility =
                    View.GONE
            }

            // Without membership details, both the enrolment fee label and its layout are removed.
            // Otherwise the preformatted membershipFee string is shown, or empty text when it is
            // null.
            if (viewModel.membershipDetails == null) {
                requireView().findViewById<TextView>(R.id.enrolmentFeeLabel).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.enrolmentFeeLayout).visibility =
                    View.GONE
            } else {
                val membershipFeeField =
                    requireView().findViewById<TextView>(R.id.membershipFeeField)
                membershipFeeField.text = viewModel.membershipFee ?: ""
            }

            val billingDetailsInstructionLabel =
                requireView().findViewById<TextView>(R.id.billingDetailsInstructionLabel)
            // The instruction label is shown only when the customer has no billing details on
            // record.
            billingDetailsInstructionLabel.setHidden(!viewModel.isHavingBillingDetails)
        }

        // Setup onClickListener
        val existingClassFeeHeader =
            requireView().findViewById<LinearLayout>(R.id.existingClassFeeHeader)
        // Each header toggles its own list open or closed through the matching *HeaderClicked
        // method below.
        existingClassFeeHeader.setOnClickListener { existingClassFeeHeaderClicked() }

        val existingMembershipFeeHeader =
            requireView().findViewById<LinearLayout>(R.id.existingMembershipFeeHeader)
        existingMembershipFeeHeader.setOnClickListener { existingMembershipFeeHeaderClicked() }

        val recurringEnrolmentFeeHeader =
            requireView().findViewById<LinearLayout>(R.id.recurringEnrolmentFeeHeader)
        recurringEnrolmentFeeHeader.setOnClickListener { recurringEnrolmentFeeHeaderClicked() }

        val applyButton = requireView().findViewById<RoundThemeButton>(R.id.applyButton)
        applyButton.setOnClickListener { applyPromotionCodeButtonClicked() }

        val clearButton = requireView().findViewById<RoundThemeButton>(R.id.clearButton)
        clearButton.setOnClickListener { clearPromotionCodeButtonClicked() }

        // Init pagination controller
        val page1Layout = requireView().findViewById<View>(R.id.debitPage1Layout)
        val page2Layout = requireView().findViewById<View>(R.id.debitPage2Layout)
        val page3Layout = requireView().findViewById<View>(R.id.debitPage3Layout)
        // The three page layouts are passed to the PaginationController in this order, as pages of
        // debitLayout.
        val paginationViewList = arrayListOf(page1Layout, page2Layout, page3Layout)
        paginationController = PaginationController(
            requireActivity() as AppCompatActivity,
            requireView().findViewById<LinearLayout>(R.id.debitLayout),
            paginationViewList
        )

        // Runs after every view above has been wired. It ends with invalidateViewModel, which
        // writes the fee, promotion and GST views.
        setupClassFeeSection()
    }

    override fun onResume() {
        super.onResume()

        // Re-runs required-field validation on the payment fields each time the fragment resumes.
        // The Boolean result is discarded here, so the page-2 Next button is not updated; only
        // what validateRequiredFields does to the fields themselves takes effect.
        paymentMethodFragment?.let {
            InfoViewUtils.validateRequiredFields(it.getRequiredFields())
        }
    }

    // Class fee section
    fun setupClassFeeSection() {
        // With no view model the spinner gets neither an adapter nor a listener, and
        // invalidateViewModel below returns at once.
        viewModel?.let { viewModel->
            val adapter = DebitMinimumTermAdapter(
                requireActivity(),
                viewModel,
                minimumTermSpinner,
                android.R.layout.simple_dropdown_item_1line,
                viewModel.debitMinimumTerms
            )
            // The listener is attached before the adapter. Android's Spinner reports its initial
            // selection through onItemSelected once it is laid out with an adapter, so the first
            // term's price is fetched without any tap from the user.
            minimumTermSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    index: Int,
                    id: Long
                ) {
                    // Checks the fragment's property rather than the captured local, because
                    // updateOnTermChanged reads the property and uses !! on it.
                    if (this@DebitFragment.viewModel == null) return
                    updateOnTermChanged(index)
                }

                override fun onNothingSelected(arg0: AdapterView<*>?) {
                    // do nothing
                }
            }
            minimumTermSpinner.adapter = adapter

        }

        invalidateViewModel()
    }

    // Payment method section
    fun setupPaymentMethodView() {
        // Find payment method fragment
        paymentMethodFragment = childFragmentManager.findFragmentById(R.id.payment_method_fragment) as? PaymentMethodFragment
        // If the child fragment is missing from the layout, or is of another type, the payment
        // section is left unconfigured and paymentMethodFragment stays null.
        val pmFragment = paymentMethodFragment ?: return

        // Modify UI of PaymentMethod fragment
        pmFragment.setSaveButtonHidden(true)
        pmFragment.setAccountCountryHidden(false)
        pmFragment.setReadOnly(false)
        val allFields = pmFragment.getAllFields()
        for (field in allFields) {
            val editText = field.editText
            // Adds one watcher per field. After any edit, all required payment fields are checked
            // again, and the page-2 Next button is enabled only when every one passes, so clearing
            // a single field disables it again.
            editText.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val allValid: Boolean = InfoViewUtils.validateRequiredFields(pmFragment.getRequiredFields())
                    val button = requireView().findViewById<RoundThemeButton>(R.id.debitPage2NextButton)
                    button.setEnabled(allValid)
                }
            })
        }

        // Pre-fills the form from billing details already held by the view model. When there are
        // none, the fields keep whatever the child fragment already holds.
        viewModel?.customerBillingDetails?.let { customerBillingDetails ->
            pmFragment.updateUI(customerBillingDetails)
        }
        pmFragment.onActivityCreated(null)
        pmFragment.layout.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The single refresh point for fees, discount, promotion, term row and GST label. It is called
     * after setup, after a term price update, and after applying or clearing a promotion. It
     * returns without touching any view when viewModel is null.
     */
    fun invalidateViewModel() {
        val viewModel = viewModel ?: return

        // Whether a discount object exists decides if the section shows. The name and value fall
        // back to empty text when their strings are null.
        if (viewModel.discount == null) {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.GONE
        } else {
            layout.findViewById<LinearLayout>(R.id.discount_layout).visibility = View.VISIBLE
            discountLabel.text = viewModel.discountName ?: ""
            discountField.text = viewModel.discountValue ?: ""
        }

        // A null or empty offer sentence hides the sentence row. The enrolment fee row below is
        // hidden only when there is no offer at all.
        var promotionOfferSentence = viewModel.debitPromotionOffer?.sentence ?: ""
        val promotionSentenceLayout = requireView().findViewById<LinearLayout>(R.id.promotionSentenceLayout)
        promotionSentenceLayout.setHidden(promotionOfferSentence.isEmpty())
        val promotionSentenceLabel = requireView().findViewById<TextView>(R.id.promotionSentenceLabel)
        promotionSentenceLabel.text = promotionOfferSentence

        var promotionOfferEnrolmentFee = viewModel.debitPromotionOffer?.enrolmentFee ?: 0.0
        val promotionEnrolmentFeeLayout = requireView().findViewById<LinearLayout>(R.id.promotionEnrolmentFeeLayout)
        promotionEnrolmentFeeLayout.setHidden(viewModel.debitPromotionOffer == null)
        val promotionEnrolmentFeeLabel = requireView().findViewById<TextView>(R.id.promotionEnrolmentFeeLabel)
        // Formats with a dollar sign and two decimals, so 25.5 becomes "$25.50". With no offer the
        // value is 0.0, and "$0.00" is written into a row that is hidden anyway.
        promotionEnrolmentFeeLabel.text = String.format("$%.2f", promotionOfferEnrolmentFee)

        // Fee strings arrive preformatted from the view model; a null shows as empty text.
        classFeeField.text = viewModel.getDebitClassFee() ?: ""

        newTotalField.text = viewModel.getDebitTotalFee() ?: ""

        directDebitSummaryField.text = viewModel.getDebitTotalFee() ?: ""

        // Hides the minimum term row when the class has no term or the term list is empty. Nothing
        // in this class shows the row again once it is hidden.
        if (!(viewModel.hasTerm() && viewModel.debitMinimumTerms.isNotEmpty())) {
            minimumTermLayout.visibility = View.GONE
        }

        // A missing class price counts as not GST-inclusive, which hides the label.
        var isIncludingGst = viewModel.debitClassPrice?.isGstIncluded() ?: false
        val gstIncludedLabel = requireView().findViewById<TextView>(R.id.gstIncludedLabel)
        gstIncludedLabel.setHidden(!isIncludingGst)
    }

    /**
     * Handles a new spinner position. It stores the index on the view model and shows that index's
     * class fee at once, then asks the server for the term's price and redraws all fees when the
     * reply arrives. index must be a valid position in debitMinimumTerms, the list the spinner
     * adapter was built from.
     */
    fun updateOnTermChanged(index: Int) {
        viewModel?.let { viewModel ->
            viewModel.selectedDirectDebitMinimumTermIndex = index
        }

        // Refreshes from the view model right away, before the fetch below completes.
        classFeeField.text = viewModel?.getDebitClassFee() ?: ""

        // A missing student or class header gives -1, which is sent to the API unchanged.
        val studentId: Int = viewModel?.student?.id ?: -1
        val classHeaderId: Int = viewModel?.classHeader?.id ?: -1
        // The API receives the term field of the selected entry, not the spinner position.
        val minimumTermIndex = viewModel!!.debitMinimumTerms[index].term

        val context = requireContext()

        BookingClassInfoAPI.fetchDebitClassPriceForTerm(
            context,
            classHeaderId,
            studentId,
            minimumTermIndex,
            fun(debitClassPrice: ClassPrice?, discount: Discount?, discountAmount: Double, error: Exception?, errorMessage: String) {
                // The reply is handled on the UI thread. If the fragment is no longer attached,
                // getActivity() is null and the reply is dropped.
                getActivity()?.runOnUiThread(java.lang.Runnable {
                    // A server message takes precedence over the generic failure alert. On either
                    // failure the view model keeps its earlier price, while
                    // selectedDirectDebitMinimumTermIndex already points at the new term.
                    if (!errorMessage.isEmpty()) {
                        DialogUtils.makeAlertDialog(requireActivity(), errorMessage).showSafely(requireActivity())
                        return@Runnable
                    }
                    if (error != null || debitClassPrice == null) {
                        DialogUtils.makeAlertDialog(requireActivity(), "Error occurred! Fetch class price failed").showSafely(requireActivity())
                        return@Runnable
                    }

                    // Reached only with a non-null price, no error and an empty message. The view
                    // model stores the price, discount and discount amount, and
                    // invalidateViewModel then rewrites every fee field from them.
                    viewModel!!.updateDebitClassPrice(debitClassPrice, discount, discountAmount)
                    invalidateViewModel()
                })
            }
        )
    }

    /**
     * Hides the keyboard and has the payment fragment update the billing details object. Only
     * after that does it refresh the three summary lines from the view model.
     */
    fun onFinishFillingPaymentMethod() {
        activity?.hideKeyboard()

        paymentMethodFragment?.updateCustomerBillingDetailsObject()
        invalidateCustomerDetails()
    }

    /**
     * Refills the payment form from the view model's billing details; when there are none, nothing
     * changes.
     */
    fun onBackToPage2() {
        viewModel?.customerBillingDetails?.let {
            paymentMethodFragment?.updateUI(it)
        }
    }

    /**
     * Writes the personal, address and account summary lines. A line whose view-model string is
     * empty shows its missing-info text instead.
     */
    fun invalidateCustomerDetails() {
        val viewModel = viewModel ?: return
        updateCustomerDetailsText(requireView().findViewById(R.id.personalInfoField), viewModel.personalInfo, resources.getString(R.string.missing_personal_info));
        updateCustomerDetailsText(requireView().findViewById(R.id.addressInfoField), viewModel.addressInfo, resources.getString(R.string.missing_address_info));
        updateCustomerDetailsText(requireView().findViewById(R.id.accountInfoField), viewModel.accountInfo, resources.getString(R.string.missing_account_info));
    }

    /**
     * Empty text gives the placeholder in red; any other text is shown in black, so a line turns
     * black again once its value is filled in.
     */
    fun updateCustomerDetailsText(textView: TextView, text: String, placeholderText: String) {
        if (text.isEmpty()) {
            textView.setTextColor(Color.RED);
            textView.setText(placeholderText);
        } else {
            textView.setTextColor(Color.BLACK);
            textView.setText(text);
        }
    }

    /**
     * Passes only when first name, last name, email and mobile are all non-empty. A match against
     * the empty regex succeeds only for the empty string, so whitespace-only values pass. Requires
     * customerBillingDetails to be non-null.
     */
    fun validatePersonalInfo(): Boolean {
        val viewModel = viewModel ?: return false
        if (viewModel.customerBillingDetails!!.firstName.matches("".toRegex()) ||
            viewModel.customerBillingDetails!!.lastName.matches("".toRegex()) ||
            viewModel.customerBillingDetails!!.emailAddress.matches("".toRegex()) ||
            viewModel.customerBillingDetails!!.mobileNumber.matches("".toRegex())) {
            // On failure the red border is set only when the customer has no stored billing
            // details. On success the section background is reset, which clears any earlier red
            // border.
            if (!viewModel.isHavingBillingDetails) {
                val personalLayout = requireView().findViewById<LinearLayout>(R.id.personalLayout)
                personalLayout.background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            }
            return false
        } else {
            val personalLayout = requireView().findViewById<LinearLayout>(R.id.personalLayout)
            personalLayout.setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
            return true
        }
    }

    fun validateAddressInfo(): Boolean {
        val viewModel = viewModel ?: return false
        val country = viewModel.customerBillingDetails!!.physicalCountry.trim()
        val postCode = viewModel.customerBillingDetails!!.physicalPostcode.trim()
        val suburb = viewModel.customerBillingDetails!!.physicalSuburb.trim()
        val city = viewModel.customerBillingDetails!!.physicalCity.trim()
        val state = viewModel.customerBillingDetails!!.physicalState.trim()
        // Country and postcode, after trimming, are required in every case. For "NewZealand" a
        // city is also required; for any other country, suburb and state are required instead. For
        // example, a NewZealand address with an empty suburb passes.
        if (country.isEmpty() || postCode.isEmpty() ||
            (country != "NewZealand" && (suburb.isEmpty() || state.isEmpty()))
            || (country == "NewZealand" && city.isEmpty())) {
            if (!viewModel.isHavingBillingDetails) {
                val addressLayout = requireView().findViewById<LinearLayout>(R.id.addressLayout)
                addressLayout.background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            }
            return false
        } else {
            val addressLayout = requireView().findViewById<LinearLayout>(R.id.addressLayout)
            addressLayout.setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
            return true
        }
    }

    /**
     * The required fields depend on accountType, compared with the API constants after their
     * spaces are removed. A bank account needs holder, BSB and number; a credit card needs holder,
     * expiry date and number. This check sets the red border on failure whether or not billing
     * details are stored.
     */
    fun validateAccountInfo(): Boolean {
        val viewModel = viewModel ?: return false
        if (viewModel.customerBillingDetails!!.accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT.replace(" ", "")) {
            if (viewModel.customerBillingDetails!!.accountHolder.matches("".toRegex()) ||
                viewModel.customerBillingDetails!!.bsb.matches("".toRegex()) ||
                viewModel.customerBillingDetails!!.accountNo.matches("".toRegex())) {
                val accountLayout = requireView().findViewById<LinearLayout>(R.id.accountLayout)
                accountLayout.background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                return false
            } else {
                val accountLayout = requireView().findViewById<LinearLayout>(R.id.accountLayout)
                accountLayout.setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                return true
            }
        } else if (viewModel.customerBillingDetails!!.accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD.replace(" ", "")) {
            if (viewModel.customerBillingDetails!!.accountHolder.matches("".toRegex()) ||
                viewModel.customerBillingDetails!!.expiryDate.matches("".toRegex()) ||
                viewModel.customerBillingDetails!!.accountNo.matches("".toRegex())) {
                val accountLayout = requireView().findViewById<LinearLayout>(R.id.accountLayout)
                accountLayout.background = resources.getDrawable(R.drawable.red_border_class_confirmation)
                return false
            } else {
                val accountLayout = requireView().findViewById<LinearLayout>(R.id.accountLayout)
                accountLayout.setBackgroundColor(resources.getColor(R.color.booking_confirmation_section_background))
                return true
            }
        } else {
            // Any other account type, including an empty one, fails and is marked red.
            val accountLayout = requireView().findViewById<LinearLayout>(R.id.accountLayout)
            accountLayout.background = resources.getDrawable(R.drawable.red_border_class_confirmation)
            return false
        }
    }

    // Existing class fee layout
    fun existingClassFeeHeaderClicked() {
        // Flips currentMembershipListView between GONE and VISIBLE: the collapse icon shows when
        // the list is open and the expand icon when closed. A list that is INVISIBLE counts as
        // open and is closed by the next tap.
        val existingClassFeeListView = requireView().findViewById<WrapContentListView>(R.id.currentMembershipListView)
        if (existingClassFeeListView.visibility == View.GONE) {
            existingClassFeeListView.visibility = View.VISIBLE
            val existingClassFeeArrow = requireView().findViewById<ImageView>(R.id.existingClassFeeArrow)
            existingClassFeeArrow.setImageResource(R.drawable.collapse_button_icon)
        } else {
            existingClassFeeListView.visibility = View.GONE
            val existingClassFeeArrow = requireView().findViewById<ImageView>(R.id.existingClassFeeArrow)
            existingClassFeeArrow.setImageResource(R.drawable.expand_button_icon)
        }
    }

    // Existing membership fee layout
    fun existingMembershipFeeHeaderClicked() {
        // Same toggle rule, applied to the existing membership fee list and its arrow.
        val existingMembershipFeeListView = requireView().findViewById<WrapContentListView>(R.id.existingMembershipFeeListView)
        if (existingMembershipFeeListView.visibility == View.GONE) {
            existingMembershipFeeListView.visibility = View.VISIBLE
            val existingMembershipFeeArrow = requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow)
            existingMembershipFeeArrow.setImageResource(R.drawable.collapse_button_icon)
        } else {
            existingMembershipFeeListView.visibility = View.GONE
            val existingMembershipFeeArrow = requireView().findViewById<ImageView>(R.id.existingMembershipFeeArrow)
            existingMembershipFeeArrow.setImageResource(R.drawable.expand_button_icon)
        }
    }

    // Recurring enrolment fee layout
    fun recurringEnrolmentFeeHeaderClicked() {
        // Same toggle rule, applied to the recurring enrolment fee list and its arrow.
        val recurringEnrolmentFeeListView = requireView().findViewById<WrapContentListView>(R.id.recurringEnrolmentFeeListView)
        if (recurringEnrolmentFeeListView.visibility == View.GONE) {
            recurringEnrolmentFeeListView.visibility = View.VISIBLE
            val recurringEnrolmentFeeArrow = requireView().findViewById<ImageView>(R.id.recurringEnrolmentFeeArrow)
            recurringEnrolmentFeeArrow.setImageResource(R.drawable.collapse_button_icon)
        } else {
            recurringEnrolmentFeeListView.visibility = View.GONE
            val recurringEnrolmentFeeArrow = requireView().findViewById<ImageView>(R.id.recurringEnrolmentFeeArrow)
            recurringEnrolmentFeeArrow.setImageResource(R.drawable.expand_button_icon)
        }
    }

    // Promotion code
    fun applyPromotionCodeButtonClicked() {
        // Sends the entered promotion code for the direct-debit payment type and stores the offer
        // that comes back. The cast requires the host activity to be an AppCompatActivity.
        val activity = activity as AppCompatActivity

        val promotionCode = requireView().findViewById<EditText>(R.id.promotionCodeField).text.toString()
        activity.hideKeyboard()

        // Only a completely empty string is rejected locally; a code made of spaces is still sent.
        if (promotionCode.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_empty_promotion_code).showSafely(activity)
            return
        }

        // This progress dialog is cancelled at the start of the reply handler, before either the
        // alert path or the success path.
        val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        // A missing student level sends 0 ids, and a missing class price sends a 0.0 total.
        val centreId: Int = viewModel?.studentLevel?.centreId ?: 0
        val activityId: Int = viewModel?.studentLevel?.activityId ?: 0
        val programId: Int = viewModel?.studentLevel?.programId ?: 0
        val totalFee: Double = viewModel?.debitClassPrice?.totalFee ?: 0.0
        ClassConfirmationAPI.applyPromotionCode(
            activity,
            centreId,
            activityId,
            programId,
            "DirectDebit",
            promotionCode,
            totalFee,
            fun(promotionOffer: PromotionOffer?, error: Exception?, errorMessage: String) {
                activity.runOnUiThread(Runnable {
                    dialog?.cancelSafely()
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                        return@Runnable
                    }
                    if (error != null) {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        return@Runnable
                    }

                    // A reply with no error and no offer stores null, which hides both promotion
                    // rows on the redraw, just as clearing the code does.
                    viewModel?.debitPromotionOffer = promotionOffer
                    // The redraw is skipped when the fragment's view no longer exists, because
                    // invalidateViewModel relies on requireView().
                    if (this@DebitFragment.view != null) invalidateViewModel()
                })
            }
        )
    }

    /**
     * Clears the code field and the stored offer locally, then redraws; the server is not called.
     */
    fun clearPromotionCodeButtonClicked() {
        requireView().findViewById<EditText>(R.id.promotionCodeField).setText("")

        viewModel?.debitPromotionOffer = null
        invalidateViewModel()
    }

    /**
     * Final submit. It checks, in order, the class header, both agreement boxes, term selection,
     * required billing fields and network; the first failure shows its alert and stops. If all
     * pass, it fetches contract dates and opens the squad or debit confirmation dialog.
     */
    fun continueButtonClicked() {
        val viewModel = viewModel!!
        val activity = requireActivity() as AppCompatActivity

        if (viewModel.classHeader == null) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
            return
        }

        // Check Terms & Conditions
        val agreementCheckBox = requireView().findViewById<CheckBox>(R.id.agreementCheckBox)
        // Each checkbox is checked on its own, so each missing agreement gets its own alert.
        if (!agreementCheckBox.isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_terms).showSafely(activity)
            return
        }

        val centreAgreementCheckBox = requireView().findViewById<CheckBox>(R.id.centreAgreementCheckBox)
        if (!centreAgreementCheckBox.isChecked) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_agree_centre_terms).showSafely(activity)
            return
        }

        // Check unselect DD term
        if (viewModel.isDirectDebitTermNotSelected) {
            DialogUtils.makeAlertDialog(activity, R.string.alert_not_select_debit_term).showSafely(activity)
            return
        }

        // Check Required fields
        var isPersonalInfoValid = true
        var isAddressInfoValid = true
        // Account info is always validated. Personal and address info are validated only when no
        // billing details are stored, and count as valid otherwise. All validators run before the
        // combined check, so every failing section gets its red border at the same time.
        val isAccountInfoValid = validateAccountInfo()
        if (!viewModel.isHavingBillingDetails) {
            isPersonalInfoValid = validatePersonalInfo()
            isAddressInfoValid = validateAddressInfo()
        }

        if (!isPersonalInfoValid || !isAddressInfoValid || !isAccountInfoValid) {
            DialogUtils.makeAlertDialog(activity, R.string.missing_required_info).showSafely(activity)
            return
        }

        val context = requireContext()
        // With no network this method simply returns, without showing a dialog of its own.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        // A missing student counts as not NDIS funded.
        val isNdis: Boolean = viewModel.student?.isNdisFunded() ?: false
        val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, false)

        ClassConfirmationAPI.fetchContractDates(
            activity,
            viewModel.getStartDateStringValue(),
            viewModel.customerBillingDetails,
            viewModel.isHavingBillingDetails,
            viewModel.debitPromotionOffer,
            isNdis,
            fun(contractDateInfo: ContractDateInfo?, error: ClassConfirmationAPI.Companion.BookClassError?, errorMessage: String) {
                // On the UI thread, the progress dialog is cancelled first. Failures show either
                // the server message or a generic alert. On success, contractDateInfo is stored on
                // the view model for the dialogs that follow.
                activity.runOnUiThread(Runnable {
                    dialog?.cancelSafely()
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                        return@Runnable
                    }
                    if (error != null || contractDateInfo == null) {
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                        return@Runnable
                    }

                    viewModel.contractDateInfo = contractDateInfo

                    if (viewModel.isSquadClass()) {
                        // The same progress dialog is shown again for the second request and
                        // cancelled in that request's reply handler.
                        dialog?.showSafely(activity)
                        val parentSquadClassHeader = viewModel.classHeader!!
                        ClassConfirmationAPI.fetchChildSquadClasses(
                            activity,
                            parentSquadClassHeader,
                            fun(hasError: Boolean, childSquadClassList: ArrayList<SquadClass>?, parentSquadClass: SquadClass?, error: ClassConfirmationAPI.Companion.BookClassError?, errorMessage: String) {
                                activity.runOnUiThread(java.lang.Runnable {
                                    dialog?.cancelSafely()
                                    if (errorMessage.isNotEmpty()) {
                                        DialogUtils.makeAlertDialog(activity, errorMessage).showSafely(activity)
                                        return@Runnable
                                    }
                                    if (error != null || parentSquadClass == null || childSquadClassList == null) {
                                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                                        return@Runnable
                                    }

                                    // Stops with a set-up-incomplete alert when the parent reports
                                    // more classes than the number of children returned. For
                                    // example, totalClasses 4 with 3 children stops, while 4 or 5
                                    // children continue.
                                    if (parentSquadClass.totalClasses > childSquadClassList.size) {
                                        DialogUtils.makeAlertDialog(activity, R.string.set_up_incomplete).showSafely(activity)
                                        return@Runnable
                                    }

                                    // The squad dialog receives the child list, the parent and the
                                    // view model; debitConfirm is set to true on it.
                                    val selectSquadClassDialog = SelectSquadClassDialog(activity)
                                    selectSquadClassDialog.childSquadClassList = childSquadClassList
                                    selectSquadClassDialog.parentSquadClass = parentSquadClass
                                    selectSquadClassDialog.classBookingViewModel = viewModel
                                    selectSquadClassDialog.debitConfirm = true
                                    selectSquadClassDialog.showSafely(activity)
                                })
                            }
                        )
                    } else {
                        // A class that is not a squad class goes straight to the debit
                        // confirmation dialog, using the view model's payment option.
                        val paymentOption = viewModel.paymentOption
                        val debitBookingConfirmDialog = DebitBookingConfirmDialog(activity, viewModel, paymentOption)
                        debitBookingConfirmDialog.showSafely(activity)
                    }
                })
            }
        )
    }
}
