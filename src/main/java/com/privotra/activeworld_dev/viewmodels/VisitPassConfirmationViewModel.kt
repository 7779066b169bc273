/*
 * Holds the state behind a membership or visit-pass confirmation screen and turns it into display
 * text and amounts. loadData fills the fields from intent extras. When the billing details are
 * missing or have an id of 1 or less, it creates empty ones and prefills them from the customer
 * profile. It also maps a preselected membership type to an index in the visible upfront prices.
 * Callers then set the selection indices, discount, promotion offer and contract info, and the
 * getters read them to build strings, totals and SpannableStrings. When a promotion changes a
 * value, the old value is shown struck through. Several upfront getters also write old and new
 * values back into upfrontPromotionOffer, so calling them changes that shared object.
 */
package com.privotra.activeworld_dev.viewmodels

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.Discount
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCentre
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.models.RecurringEnrolmentFee
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.dateByAddingSeconds
import com.privotra.activeworld_dev.utils.parseOrNull
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The context is used only to look up string resources for labels and fallbacks.
 */
class VisitPassConfirmationViewModel(var context: Context) {

    // User data
    var customerProfile: CustomerProfile? = null
    
    // Facility information
    var centre: Centre? = null
    var student: Student? = null

    // Structural Variables
    var isHavingBillingDetails = false
    /**
     * loadData replaces this with a new empty instance when it is null or its id is 1 or less.
     */
    var customerBillingDetails: CustomerBillingDetails? = null

    // Membership data
    var preselectedMembershipType: String = ""
    /**
     * This is an index into getVisibleUpfrontMembershipPackagePrices(), not into the full upfront
     * list. It is set only when loadData finds a matching type name; otherwise it keeps its
     * previous value, which is 0 on a new instance.
     */
    var preselectedMembershipTypeIndex: Int = 0

    var membershipPackage: MembershipPackage? = null
    var membershipPackageCentre: MembershipPackageCentre? = null
    var membershipDetails: MembershipDetails? = null
    /**
     * This amount is added to the selected weekly debit price in
     * debitConfirmPopupWeeklyPaymentAmount.
     */
    var currentDD: Double = 0.0
    var contractPrefix: String = ""
    var contractDateInfo: ContractDateInfo? = null
    /**
     * Each "Visible" index points into the list filtered by visibleToCustomer, and the others
     * point into the full lists. Nothing here converts one kind into the other, so callers must
     * set whichever one the getter they use reads.
     */
    var selectedUpfrontMinimumTermIndex: Int = 0
    var selectedDirectDebitMembershipPackagePriceIndex: Int = 0

    var selectedVisibleUpfrontMembershipPackagePriceIndex: Int = 0
    var selectedVisibleDirectDebitMembershipPackagePriceIndex: Int = 0

    var selectedDebitMinimumTermIndex: Int = 0
    var selectedUpfrontMembershipPackagePriceIndex: Int = 0
    var discount: Discount? = null
    /**
     * This is read at construction through ZPApplication.appContext!!, so that context must
     * already be set or constructing the view model throws.
     */
    var paymentOption: String = ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)
    /**
     * loadData appends to these lists with addAll instead of replacing them, so each list holds
     * everything added by every loadData call.
     */
    var upfrontMembershipPackageCosts: ArrayList<MembershipPackageCost> = arrayListOf()
    var debitMembershipPackagePrices: ArrayList<MembershipPrice> = arrayListOf()
    var debitMembershipPackageCosts: ArrayList<MembershipPackageCost> = arrayListOf()
    var upfrontMembershipPackagePrices: ArrayList<MembershipPrice> = arrayListOf()
    var currentMemberships: ArrayList<CurrentMembership> = arrayListOf()
    var recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee> = arrayListOf()
    
    // Terms & Conditions URLs
    var centreTermsAndConditionsURL: String = ""
    var debitTermsAndConditionsURL: String = ""
    var upfrontTermsAndConditionsURL: String = ""

    // Payment options
    var upfrontPromotionOffer: PromotionOffer? = null
    /**
     * getUpfrontTotalPriceText adds this to membershipDetails.amount; this class only reads it.
     */
    var upfrontTotalPrice = 0.0
    /**
     * This is the last fallback used by joiningFeeDebitDateString.
     */
    var debitDateString = ""
    var stripeCustomerId: String? = null
    var stripePkKey: String = ""
    
    /**
     * Reads every extra, then sets up the billing details, then resolves the preselected type. The
     * prefill step needs customerProfile and contractPrefix, and the preselection step needs the
     * upfront price lists, so those extras must be read first.
     */
    fun loadData(intent: Intent){

        // A missing extra gives null through the nullable cast. An extra of a different class
        // throws ClassCastException.
        customerProfile = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_CUSTOMER_PROFILE) as CustomerProfile?
        centre = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_CENTRE) as Centre?
        student = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_STUDENT) as Student?
        customerBillingDetails = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        preselectedMembershipType = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_PRESELECTED_MEMBERSHIP_TYPE) ?: ""
        membershipPackage = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        membershipPackageCentre = intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE_CENTRE) as MembershipPackageCentre?
        contractPrefix = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_CONTRACT_PREFIX) ?: ""
        // If the extra is absent, this becomes 0.0, so no extra amount is added to the weekly
        // debit figure.
        currentDD = intent.getDoubleExtra(MembershipConfirmationActivity.Companion.EXTRA_CURRENT_DD,0.0)
        debitDateString = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_DEBIT_DATE) ?: ""
        stripePkKey = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_STRIPE_PK_KEY) ?: ""
        
        // Terms & Conditions URLs
        debitTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_TERM_CONDITION) ?: ""
        centreTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.Companion.EXTRA_UPFRONT_TERM_CONDITION) ?: ""

        // The list casts are unchecked, so element types are not verified here. A wrong element
        // type would fail only later, when an element is read as the declared model type.
        intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT)?.let {
            debitMembershipPackageCosts.addAll(it as ArrayList<MembershipPackageCost>)
        }
        intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT)?.let {
            debitMembershipPackagePrices.addAll(it as ArrayList<MembershipPrice>)
        }
        intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT)?.let {
            upfrontMembershipPackageCosts.addAll(it as ArrayList<MembershipPackageCost>)
        }
        intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT)?.let {
            upfrontMembershipPackagePrices.addAll(it as ArrayList<MembershipPrice>)
        }
        (intent.getSerializableExtra(MembershipConfirmationActivity.Companion.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?)?.let {
            currentMemberships.addAll(it)
        }

        // Only ids above 1 count as existing billing details. For example, id 1 gives false, and
        // the record is discarded and replaced.
        isHavingBillingDetails = customerBillingDetails != null && customerBillingDetails!!.id > 1
        if (!isHavingBillingDetails){
            // The new instance must be assigned before prefilling. prefillCustomerBillingDetails
            // writes through customerBillingDetails?. and returns early when
            // isHavingBillingDetails is true.
            customerBillingDetails = CustomerBillingDetails()
            // prefill personal info from the customer profile
            prefillCustomerBillingDetails()
        }

        // The match is an exact string comparison against the visible upfront prices only. For
        // example, with visible names [Adult, Child] and a preselected "Child", the index becomes
        // 1. With no match, the type is cleared to "" so callers can treat it as not preselected.
        if (preselectedMembershipType.isNotEmpty()) {
            var membershipPriceIndex = -1
            for ((index, item) in getVisibleUpfrontMembershipPackagePrices().withIndex()) {
                if (item.membershipTypeName == preselectedMembershipType) {
                    membershipPriceIndex = index
                    break
                }
            }
            if (membershipPriceIndex >= 0) {
                // set selected Membership price for Upfront
                preselectedMembershipTypeIndex = membershipPriceIndex
            }
            else {
                preselectedMembershipType = ""
            }

        }
    }

    /**
     * Does nothing when real billing details were loaded or when there is no customer profile.
     * Each field written replaces whatever the billing details held.
     */
    fun prefillCustomerBillingDetails(){
        if (isHavingBillingDetails){
            return
        }
        customerProfile?.also { customer ->
            customerBillingDetails?.firstName = customer.firstName ?: ""
            customerBillingDetails?.lastName = customer.lastName ?: ""
            customerBillingDetails?.emailAddress = customer.email ?: ""
            customerBillingDetails?.dateOfBirthString = customer.dateOfBirthString ?: ""
            customerBillingDetails?.mobileNumber = customer.mobile ?: ""

            // Address fields come from UserUtils.currentUserAddress, not from the customer
            // profile.
            customerBillingDetails?.physicalAddress = UserUtils.currentUserAddress.address1
            customerBillingDetails?.physicalCity = UserUtils.currentUserAddress.city
            customerBillingDetails?.physicalSuburb = UserUtils.currentUserAddress.city
            // State and country go through BillingDetailsAPI validation rather than being copied
            // as raw values.
            customerBillingDetails?.physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
            customerBillingDetails?.physicalCountry = BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
            customerBillingDetails?.physicalPostcode = UserUtils.currentUserAddress.postalCode

            // The gender id is looked up in the billing gender list; an unknown id leaves an empty
            // name.
            customerBillingDetails?.gender = ApiUtils.getGenderByIdForBilling(customer.genderId)?.name ?: ""
            // Account country and account type are fixed defaults here, whatever the profile says.
            customerBillingDetails?.accountCountry = "Australia"
            customerBillingDetails?.accountType = "BankAccount"

            // This relies on loadData having set contractPrefix before it calls this method.
            customerBillingDetails?.contractPrefix = contractPrefix
        }

    }

    fun getCentreName(): String {
        return centre?.name ?: ""
    }

    fun getCentreLogoUrl(): String {
        return centre?.logoUrl ?: ""
    }

    fun getStudentName(): String {
        return student?.name ?: ""
    }

    fun getMemberhipPackageName(): String {
        return membershipPackage?.name ?: ""
    }

    fun getMemberhipPackageDescription(): String {
        return membershipPackage?.description ?: ""
    }

    /**
     * Builds one bullet line per facility, separated by newlines. For example, facilities [Pool,
     * Gym] give " • Pool\n • Gym". A null package or a null facility list gives "".
     */
    fun getFacilityHeaderText(): String {
        var result = ""
        membershipPackage?.also { membership ->
            membership.facilities?.withIndex()?.forEach { (index, facility) ->
                if (index > 0) {
                    result += "\n"
                }
                result += " \u2022 ${facility.name}"
            }
        }
        return result
    }

    /**
     * Empty name parts are dropped before joining with spaces. The title is prefixed with a
     * period, so title T with names X, "", Y gives "T. X Y".
     */
    fun getPersonalInfo(): String {
        customerBillingDetails?.also { customerBilling ->
            val title = customerBilling.title
            val names = listOf(customerBilling.firstName, customerBilling.middleName, customerBilling.lastName)
            val dobString = DateUtils.formatDobText(customerBilling.dateOfBirthString)
            val email = customerBilling.emailAddress
            val mobile=customerBilling.mobileNumber
            var nameText = names.filter { it.isNotEmpty() }.joinToString(separator = " ")
            if (title.isNotEmpty()) {
                nameText = """${title}. $nameText"""
            }
            // The name, formatted date of birth, email and mobile become separate lines, and
            // formatCustomerDetailText skips blank ones.
            return formatCustomerDetailText(listOf(nameText, dobString, email, mobile))
        }
        return ""
    }

    /**
     * The first lines are the account holder and the account type name. Bank accounts add BSB and
     * a masked number, and credit cards add card type, expiry and a masked number. Any other type
     * name keeps only the first two lines.
     */
    fun getAccountInfo(): String {
        customerBillingDetails?.also { billingDetails ->
            val accountTypeId =billingDetails.accountType
            // The stored accountType is converted to a display name, and the when branches compare
            // that name with the BillingDetailsAPIConstants values.
            val accountType = BillingDetailsAPI.getAccountTypeName(accountTypeId)
            var detailText = formatCustomerDetailText(listOf(billingDetails.accountHolder, accountType))
            when (accountType) {
                BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT -> {
                    val bsb = billingDetails.bsb
                    // An empty account number stays empty instead of being masked, so
                    // formatCustomerDetailText drops it.
                    val accountNo = if (billingDetails.accountNo.isNotEmpty()) makeHiddenAccountNumber(billingDetails.accountNo) else ""
                    detailText = formatCustomerDetailText(listOf(detailText, bsb, accountNo))
                }
                BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD -> {
                    val creditCardType = billingDetails.creditCardType
                    val expiryDate = billingDetails.expiryDate
                    val accountNo = if (billingDetails.accountNo.isNotEmpty()) makeHiddenAccountNumber(billingDetails.accountNo) else ""
                    // The card type goes on the same line as the account type name after a colon.
                    // The trailing newline starts the expiry and masked-number lines appended
                    // below.
                    detailText += """: $creditCardType
"""
                    detailText += formatCustomerDetailText(listOf(expiryDate, accountNo))
                }
            }
            return detailText
        }
        return ""
    }

    /**
     * Builds up to three lines: the street address, then "suburb, state", then "country,
     * postcode". Empty parts and empty lines are left out.
     */
    fun getAddressInfo(): String {
        customerBillingDetails?.also {
            val address = it.physicalAddress
            val suburb = formatCustomerDetailText(listOf(it.physicalSuburb, it.physicalState), ", ")
            val postcode = it.physicalPostcode
            val country = it.physicalCountry
            val addrText3 = formatCustomerDetailText(listOf(country, postcode), ", ")
            return formatCustomerDetailText(listOf(address, suburb, addrText3))
        }
        return ""
    }

    /**
     * Replaces every character except the last three with x. For example, "12345678" becomes
     * "xxxxx678". Strings shorter than 4 characters are returned unchanged.
     */
    fun makeHiddenAccountNumber(accountNumber: String): String {
        var output = accountNumber
        if (output.length >= 4) {
            var i = 0
            while (i < output.length - 3) {
                output = output.replaceRange(i..i, "x")
                i++
            }
        }
        return output
    }

    /**
     * Locale.UK keeps a dot as the decimal separator. For example, amount 12.5 with recurrence R
     * gives "$12.50" and "(R)" on the next line. With no membershipDetails, the result is "".
     */
    fun getMembershipFee(): String {
        membershipDetails?.also { membership ->
            var result = "$%.2f".format(Locale.UK, membership.amount)
            if (membership.recurrence.isNotEmpty()) {
                result += """
(${membership.recurrence})"""
            }
            return result
        }
        return ""
    }

    /**
     * Returns the localized "discount" label, with the discount name on the next line after a
     * leading space when the name is non-empty. A missing discount or name gives just the label.
     */
    val discountName: String get() {
        val discountName = context.resources.getString(R.string.discount)
        discount?.also { discount ->
            discount.name?.also { name ->
                if (name.isNotEmpty()) {
                    return """$discountName
 $name"""
                }
            }
            return discountName
        }
        return discountName
    }

    /**
     * With no discount this is "", not "$0.00".
     */
    val discountValue: String get() {
        discount?.also {
            return "$%.2f".format(Locale.UK, it.value)
        }
        return ""
    }


    /**
     * Chooses the date in this order: the presale start date when the package centre is presale,
     * then the contract start date, then the debitDateString taken from the intent.
     */
    val joiningFeeDebitDateString: String get() {
        membershipPackageCentre?.also {
            if (it.isPresale) {
                return it.presaleStartDateString
            }
        }
        contractDateInfo?.startDateStr?.also {
            return it
        }
        return debitDateString
    }

    /**
     * getOrNull gives null instead of throwing when the term index is out of range. The name and
     * text getters below rely on that for their fallbacks.
     */
    fun getSelectedDebitMembershipPackageCost(): MembershipPackageCost? {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)
    }

    fun getSelectedDebitMembershipPackageName(): String {
        return getSelectedDebitMembershipPackageCost()?.name ?: ""
    }

    /**
     * Only prices whose visibleToCustomer is exactly true are kept, so a null flag counts as
     * hidden. Each call builds a new list, so changing the result does not change
     * debitMembershipPackagePrices.
     */
    fun getVisibleDebitMembershipPackagePrices(): ArrayList<MembershipPrice> {
        if (debitMembershipPackagePrices.isEmpty()) {
            return arrayListOf()
        }
        return ArrayList(debitMembershipPackagePrices.filter { it.visibleToCustomer == true })
    }

    /**
     * visibleOnly decides which list the index refers to. Out-of-range or negative indices give
     * null.
     */
    fun getDebitMembershipPackagePrice(index: Int, visibleOnly: Boolean = false): MembershipPrice? {
        val prices = if (visibleOnly) getVisibleDebitMembershipPackagePrices() else debitMembershipPackagePrices
        if (index >= 0 && index < prices.size) {
            return prices[index]
        }
        return null
    }

    /**
     * The index field used matches the list chosen by visibleOnly, so visible and full selections
     * are never mixed.
     */
    fun getSelectedDebitMembershipPackagePrice(visibleOnly: Boolean = false): MembershipPrice? {
        val index = if (visibleOnly) {
            selectedVisibleDirectDebitMembershipPackagePriceIndex
        }
        else {
            selectedDirectDebitMembershipPackagePriceIndex
        }
        return getDebitMembershipPackagePrice(index, visibleOnly)
    }

    /**
     * With no selected price, this shows "$0.00 (weekly)" rather than an empty string.
     */
    fun getSelectedDebitMembershipPackagePriceText(visibleOnly: Boolean = false): String {
        val price = getSelectedDebitMembershipPackagePrice(visibleOnly)?.price ?: 0.0
        return "$%.2f (weekly)".format(Locale.UK, price)
    }
    fun getDebitJoiningFeeText(visibleOnly: Boolean = false): String {
        val joiningFee = getSelectedDebitMembershipPackagePrice(visibleOnly)?.joiningFee ?: 0.0
        return "$%.2f".format(Locale.UK, joiningFee)
    }
    /**
     * The debit total is only the weekly price; the joining fee is not added, unlike
     * getUpfrontSummaryTotalAmount.
     */
    fun getDebitSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        return getSelectedDebitMembershipPackagePrice(visibleOnly)?.price ?: 0.0
    }

    fun getDebitSummaryTotalAmountText(visibleOnly: Boolean = false): String {
        var result = "$%.2f".format(Locale.UK, getDebitSummaryTotalAmount(visibleOnly))
        result += """
(${context.resources.getString(R.string.weekly)})"""
        return result
    }

    val selectedDebitMinimumTermMonthText: String get() {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)?.termName ?: ""
    }

    /**
     * An out-of-range index falls back to the zero_months string resource.
     */
    fun getDebitMinimumTermText(index: Int): String {
        return debitMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    fun getSelectedUpfrontMembershipPackageCost(): MembershipPackageCost? {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
    }

    val selectedUpfrontMembershipPackageName: String get() {
        return getSelectedUpfrontMembershipPackageCost()?.name ?: ""
    }

    /**
     * JvmName gives the property getter a different JVM name, so it does not clash with the
     * explicit getVisibleUpfrontMembershipPackagePrices() function. The same pattern is used for
     * the other paired properties below.
     */
    val visibleUpfrontMembershipPackagePrices: ArrayList<MembershipPrice> @JvmName("visibleUpfrontMembershipPackagePricesValue") get() = getVisibleUpfrontMembershipPackagePrices()
    fun getVisibleUpfrontMembershipPackagePrices(): ArrayList<MembershipPrice> {
        if (upfrontMembershipPackagePrices.isEmpty()) {
            return arrayListOf()
        }
        return ArrayList(upfrontMembershipPackagePrices.filter { it.visibleToCustomer == true })
    }

    fun getUpfrontMembershipPackagePrice(index: Int, visibleOnly: Boolean = false): MembershipPrice? {
        val prices = if (visibleOnly) getVisibleUpfrontMembershipPackagePrices() else upfrontMembershipPackagePrices
        if (index >= 0 && index < prices.size) {
            return prices[index]
        }
        return null
    }

    fun getSelectedUpfrontMembershipPackagePrice(visibleOnly: Boolean = false): MembershipPrice? {
        val index = if (visibleOnly) {
            selectedVisibleUpfrontMembershipPackagePriceIndex
        }
        else {
            selectedUpfrontMembershipPackagePriceIndex
        }
        return getUpfrontMembershipPackagePrice(index, visibleOnly)
    }

    /**
     * This formatter uses the device's default locale, and a missing contract date info shows
     * 0.00.
     */
    val trialCostText: String get() {
        return "$%.2f".format(contractDateInfo?.trialCost ?: 0.0)
    }

    /**
     * Today's date in the default time zone as dd-MM-yyyy; it does not depend on any selection.
     */
    val upfrontFeePaymentDateString: String get() {
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        return formatter.format(Date())
    }

    val upfrontEndDateString: String @JvmName("upfrontEndDateStringValue") get() = getUpfrontEndDateString()
    /**
     * Starts from now, or from the presale start date when the package centre is presale and the
     * date parses. It then adds the selected cost's visitPassExpiryInMonths. With no selected
     * cost, 0 months are added.
     */
    fun getUpfrontEndDateString(): String {
        val upfrontCost = getSelectedUpfrontMembershipPackageCost()
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        val visitPassExpiryInMonths = upfrontCost?.visitPassExpiryInMonths ?: 0
        val calendar = Calendar.getInstance()
        membershipPackageCentre?.also {
            if (it.isPresale) {
                val presaleDateString = it.presaleStartDateString ?: ""
                try {
                    formatter.parse(presaleDateString)?.also {
                        calendar.time = it
                    }
                } catch (e: Exception) {
                    // A presale date that fails to parse is only logged, and the calculation
                    // continues from the current time.
                    e.printStackTrace()
                }
            }
        }

        // Calendar.add clamps the day of month, so a start on the 31st plus one month lands on the
        // last day of a shorter month.
        calendar.add(Calendar.MONTH, visitPassExpiryInMonths)
        val futureDate = calendar.time ?: return ""
        return formatter.format(futureDate)
    }

    /**
     * Pushes the end date later by the promotion's freePeriod in days, converted to seconds. For
     * example, 14 days is 14 * 86400 = 1,209,600 seconds. If the end date cannot be parsed again,
     * the unshifted string is returned.
     */
    fun getPromotedUpfrontEndDateString(): String {
        val originalDateString = getUpfrontEndDateString()
        if(originalDateString.isEmpty()){
            return ""
        }
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        val originalDate = parseOrNull(formatter, originalDateString) ?: return originalDateString
        val promotionDays = (upfrontPromotionOffer?.freePeriod ?: 0)
        val convertedDate = dateByAddingSeconds(originalDate, ( promotionDays * 60 *60 * 24))
        formatter.setTimeZone(TimeZone.getDefault())
        return formatter.format(convertedDate)
    }

    /**
     * Always writes the original and promoted end dates into the promotion offer first. It returns
     * plain text when there is no offer, the free period is 0 or less, or there is no date.
     * Otherwise it returns "original promoted" with the original date struck through.
     */
    fun getDisplayedUpfrontEndDateString(visibleOnly: Boolean = false): SpannableString {
        val originalDateString = getUpfrontEndDateString()
        val promotedDateString = getPromotedUpfrontEndDateString()
        upfrontPromotionOffer?.oldUpfrontTermEndDateString = originalDateString
        upfrontPromotionOffer?.newUpfrontTermEndDateString = promotedDateString
        val promotionDays = (upfrontPromotionOffer?.freePeriod ?: 0)
        if (upfrontPromotionOffer == null ||
            promotionDays <= 0 ||
            originalDateString.isEmpty()) {
            return SpannableString(originalDateString)
        }
        val str = originalDateString + " " + promotedDateString
        val str1 = SpannableString(str)

        str1.setSpan(StrikethroughSpan(), 0, originalDateString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return str1
    }

    val promotedUpfrontMembershipPackagePrice: Double @JvmName("promotedUpfrontMembershipPackagePriceValue") get() = getPromotedUpfrontMembershipPackagePrice()
    /**
     * Always uses the visible-list selection. "Fixed Amount" subtracts the offer value from the
     * price, and "Percentage" subtracts that percent of it. For example, a price of 200 with a
     * value of 10 gives 200 - 20 = 180. With no offer, the result is the base price, and any other
     * valueType gives 0.0.
     */
    fun getPromotedUpfrontMembershipPackagePrice(): Double {
        val membershipPackagePrice = getSelectedUpfrontMembershipPackagePrice(true)
        var membershipPrice = (membershipPackagePrice?.price ?: 0.0)
        val promotionOffer = upfrontPromotionOffer ?: return membershipPrice
        when (promotionOffer.valueType) {
            "Fixed Amount" -> {
                membershipPrice -= promotionOffer.value
                return membershipPrice
            }
            "Percentage" -> {
                membershipPrice -= ((promotionOffer.value / 100) * membershipPrice)
                return membershipPrice
            }
            else -> {
                return 0.0
            }
        }
    }

    fun getPromotedUpfrontMembershipPackagePriceText(): String {
        val promotedUpfrontPrice = getPromotedUpfrontMembershipPackagePrice()
        return "$%.2f".format(Locale.UK, promotedUpfrontPrice)
    }

    /**
     * The original and promoted prices are compared as formatted strings, so only a difference
     * visible to the cent adds the second line. Only the original price, up to its own length, is
     * struck through, and the GST note goes last when the selected cost includes GST.
     */
    fun getSelectedUpfrontMembershipPackagePriceText(visibleOnly: Boolean = false): SpannableString {
        val upfrontCost = upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
        val upfrontPrice = getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.price ?: 0.0
        var upfrontPriceString = "$%.2f".format(Locale.UK, upfrontPrice)
        val originalPriceLength = upfrontPriceString.length
        val promotedUpfrontPriceString = getPromotedUpfrontMembershipPackagePriceText()
        if (upfrontPromotionOffer != null && upfrontPriceString != promotedUpfrontPriceString) {
            upfrontPriceString += """
$promotedUpfrontPriceString"""
            if (upfrontCost?.isGstIncluded == true) {
                upfrontPriceString += """
(includes GST)"""
            }
            val str1 = SpannableString(upfrontPriceString)
            str1.setSpan(StrikethroughSpan(), 0, originalPriceLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return str1
        }
        else {
            if (upfrontCost?.isGstIncluded == true) {
                upfrontPriceString += "\n(includes GST)"
            }
            return SpannableString(upfrontPriceString)
        }
    }

    /**
     * Records the unpromoted joining fee on the offer. A non-null joiningFee on the offer then
     * replaces it. For example, 50 with a promotional 0 gives "$50.00 $0.00 OneOff" with "$50.00"
     * struck through.
     */
    fun getUpfrontJoiningFeeText(visibleOnly: Boolean = false): SpannableString {
        var jfee = getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.joiningFee ?: 0.0
        val jfee1String = "$%.2f".format(Locale.UK, jfee)
        upfrontPromotionOffer?.also { it.oldJoiningFee = jfee }
        jfee = upfrontPromotionOffer?.joiningFee ?: jfee
        val jfee2String = "$%.2f".format(Locale.UK, jfee)
        return if (upfrontPromotionOffer != null && jfee1String != jfee2String) {
            val str1 = SpannableString("$jfee1String $jfee2String OneOff")
            str1.setSpan(StrikethroughSpan(), 0, jfee1String.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            str1
        }
        else {
            SpannableString(jfee1String + " OneOff")
        }
    }

    /**
     * For example, a price of 180 and a joining fee of 50 give 230. Each part is 0.0 when nothing
     * is selected.
     */
    fun getUpfrontSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        // price + join fee
        val price = getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.price ?: 0.0
        val joinFee = getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.joiningFee ?: 0.0
        return price + joinFee
    }

    /**
     * The price part always comes from getPromotedUpfrontMembershipPackagePrice, which reads the
     * visible selection whatever visibleOnly is. The joining fee part follows visibleOnly only
     * when the offer has no joining fee. The offer's cost is added on top. For example, 200 less
     * 10% gives 180, plus a promotional fee of 0 and a cost of 5, for 185.
     */
    fun getPromotedUpfrontSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        // price + join fee
        val price = getPromotedUpfrontMembershipPackagePrice()
        val promotionOffer = upfrontPromotionOffer
        val promotedJoinFee = promotionOffer?.joiningFee
        val joinFee = if (promotionOffer == null || promotedJoinFee == null) {
            // no promoted joining fee, use the regular one
            getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.joiningFee ?: 0.0
        }
        else {
            promotedJoinFee
        }
        return price + joinFee + (promotionOffer?.cost ?: 0.0)
    }

    /**
     * Also stores the unpromoted and promoted totals on the offer as raw doubles.
     */
    fun getUpfrontSummaryTotalAmountText(visibleOnly: Boolean = false): SpannableString {
        var originalAmountTextString = "$%.2f".format(Locale.UK, getUpfrontSummaryTotalAmount(visibleOnly))
        var newAmountTextString = "$%.2f".format(Locale.UK, getPromotedUpfrontSummaryTotalAmount(visibleOnly))
        upfrontPromotionOffer?.also{
            it.oldTotal = getUpfrontSummaryTotalAmount(visibleOnly)
            it.newTotal = getPromotedUpfrontSummaryTotalAmount(visibleOnly)
        }
        if (upfrontPromotionOffer != null && originalAmountTextString != newAmountTextString) {
            originalAmountTextString += """
$newAmountTextString"""
            val str1 = SpannableString(originalAmountTextString)
            // The end index is the total length minus the new amount and its newline, which equals
            // the original amount's length, so only the first line is struck through.
            str1.setSpan(StrikethroughSpan(), 0, originalAmountTextString.length - newAmountTextString.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return str1
        }
        else {
            return SpannableString(originalAmountTextString)
        }
    }

    val upfrontConfirmPopupMembershipPayment: SpannableString @JvmName("upfrontConfirmPopupMembershipPaymentValue") get() = getUpfrontConfirmPopupMembershipPayment()
    /**
     * Stores the base and promoted prices on the offer as oldWeekly and newWeekly before building
     * the text. Both come from the visible-list selection.
     */
    fun getUpfrontConfirmPopupMembershipPayment(): SpannableString {
        val price = getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0
        val priceString = "$%.2f".format(Locale.UK, price)
        val promotedPrice = getPromotedUpfrontMembershipPackagePrice()
        val promotedPriceString = "$%.2f".format(Locale.UK, promotedPrice)
        upfrontPromotionOffer?.oldWeekly = price
        upfrontPromotionOffer?.newWeekly = promotedPrice
        if (upfrontPromotionOffer != null && priceString != promotedPriceString) {
            val str1 = SpannableString(priceString + "\n" + promotedPriceString)
            str1.setSpan(StrikethroughSpan(), 0, priceString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return str1
        }
        return SpannableString(priceString)
    }
  
    val upfrontConfirmPopupWeeklyPaymentAmount: String get() {
        return "N/A"
    }

    fun getUpfrontConfirmPopupMembershipFee(): String {
        return "$%.2f".format(Locale.UK, getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0)
    }

    /**
     * Adds currentDD to the visible weekly debit price. For example, 25 plus 10 gives "$35.00
     * Weekly".
     */
    val debitConfirmPopupWeeklyPaymentAmount: String get() {
        return "$%.2f Weekly".format(Locale.UK, getDebitSummaryTotalAmount(true) + currentDD)
    }
    val debitConfirmPopupMembershipFee: String @JvmName("debitConfirmPopupMembershipFeeValue") get() = getDebitConfirmPopupMembershipFee()
    fun getDebitConfirmPopupMembershipFee(): String {
        return "$%.2f Weekly".format(Locale.UK, getSelectedDebitMembershipPackagePrice(true)?.price ?: 0.0)
    }

    fun getUpfrontConfirmPopupPaymentMethod(): String {
        return "CreditCardStripe"
    }

    /**
     * Indexes the cost list directly, so this throws when no valid debit term is selected;
     * isDebitTermNotSelected can be checked first. A term of 1.0 or less gives "1.00 Month", and
     * 12.0 gives "12.00 Months".
     */
    val debitConfirmPopUpDescription: String get() {
        val minMonthText = debitMembershipPackageCosts[selectedDebitMinimumTermIndex].term.let {
            if (it <= 1.0) {
                "%.2f Month".format(Locale.UK, it)
            } else {
                "%.2f Months".format(Locale.UK, it)
            }
        }
        return "You are committing to a membership payment of ${getDebitConfirmPopupMembershipFee()} for a minimum of $minMonthText."
    }
    /**
     * Has the same direct-index precondition on the upfront term list, checked by
     * isUpfrontTermNotSelected.
     */
    val upfrontConfirmPopUpDescription: String get() {
        val minMonthText = upfrontMembershipPackageCosts[selectedUpfrontMinimumTermIndex].term.let {
            if (it <= 1.0) {
                "%.2f Month".format(Locale.UK, it)
            } else {
                "%.2f Months".format(Locale.UK, it)
            }
        }
        return "You are committing to a membership payment of ${getUpfrontConfirmPopupMembershipFee()} for a minimum of $minMonthText."
    }

    /**
     * Uses the whole-month visitPassExpiryInMonths rather than term, so 0 or 1 gives the singular
     * "Month" and 3 gives "3 Months".
     */
    val selectedUpfrontMinimumTermMonthText: String get() {
        val termInMonths = upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)?.visitPassExpiryInMonths ?: 0
        if (termInMonths > 1) {
            return "$termInMonths Months"
        } else {
            return "$termInMonths Month"
        }
    }
    fun getUpfrontMinimumTermText(index: Int): String {
        return upfrontMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    /**
     * Adds upfrontTotalPrice and membershipDetails.amount, counting a missing amount as 0.0.
     */
    fun getUpfrontTotalPriceText(): String {
        val fullPrice = upfrontTotalPrice + (membershipDetails?.amount ?: 0.0)
        return "$%.2f".format(Locale.UK, fullPrice)
    }

    /**
     * Trims each item, skips blank ones, and puts the separator only between kept items. For
     * example, ["A ", "", "B"] gives "A\nB", and an all-blank list gives "".
     */
    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        var result = ""
        for (item in texts) {
            val text = item.trim()
            if (text.isEmpty()) {
                continue
            }
            if (result.isNotEmpty()) {
                result += joinString
            }
            result += text
        }
        return result
    }

    /**
     * Checks the visible index against the visible list, matching the lookup used by the
     * confirmation popups.
     */
    fun isDebitMembershipTypeNotSelected(): Boolean {
        return getVisibleDebitMembershipPackagePrices().getOrNull(selectedVisibleDirectDebitMembershipPackagePriceIndex) == null
    }

    /**
     * True for an empty cost list or an out-of-range term index; both give a null from getOrNull.
     */
    fun isDebitTermNotSelected(): Boolean {
        return debitMembershipPackageCosts.isEmpty() || debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex) == null
    }

    fun isUpfrontMembershipTypeNotSelected(): Boolean {
        return getVisibleUpfrontMembershipPackagePrices().getOrNull(selectedVisibleUpfrontMembershipPackagePriceIndex) == null
    }

    fun isUpfrontTermNotSelected(): Boolean {
        return upfrontMembershipPackageCosts.isEmpty() || upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex) == null
    }

    /**
     * Combines getUpfrontTotalPriceText with the month text taken from visitPassExpiryInMonths.
     */
    fun getUpfrontConfirmPopUpCommittingPayment(): String {
        return "You are committing to an Upfront payment of ${getUpfrontTotalPriceText()} for a period of $selectedUpfrontMinimumTermMonthText."
    }

    /**
     * The enrolment fee is the visible selection's unpromoted joining fee, shown as $0.00 when
     * nothing is selected.
     */
    fun getUpfrontConfirmPopUpCommittingEnrolmentFee(): String {
        return "You are committing to an Enrollment Fee of ${"$%.2f".format(Locale.UK, getSelectedUpfrontMembershipPackagePrice(true)?.joiningFee ?: 0.0)}."
    }

}
