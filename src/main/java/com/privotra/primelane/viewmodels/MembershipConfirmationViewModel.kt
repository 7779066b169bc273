/*
 * Holds the state behind the membership confirmation screen and turns it into display text and
 * totals for two payment plans, direct debit and upfront. loadData must run first: it copies the
 * intent extras into the fields and, when no usable billing record arrived, builds one from the
 * customer profile. Each plan keeps a list of term costs and a list of prices, and the caller
 * picks entries by setting the selected index fields. Price lookups use one index into the full
 * list or another into the list filtered by visibleToCustomer. When a plan has a promotion offer,
 * amount getters return SpannableStrings with the original amount struck through and the reduced
 * amount after it, and several of them write old and new values back onto the offer object.
 */
package com.privotra.primelane.viewmodels

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import com.privotra.primelane.MembershipConfirmationActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.CurrentMembership
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.models.Discount
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.MembershipPackageCentre
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.RecurringEnrolmentFee
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ZPApplication
import com.privotra.primelane.utils.getRemainder
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * context is used only to read string resources; paymentOption reads its default through
 * ZPApplication.appContext instead.
 */
class MembershipConfirmationViewModel(var context:Context) {
    var customerProfile: CustomerProfile? = null
    var centre: Centre? = null
    var student: Student? = null
    var customerBillingDetails: CustomerBillingDetails? = null
    var membershipPackage: MembershipPackage? = null
    var membershipPackageCentre: MembershipPackageCentre? = null
    var membershipDetails: MembershipDetails? = null
    var discount: Discount? = null
    /**
     * Term options for the direct debit plan; selectedDebitMinimumTermIndex picks one of them.
     */
    var debitMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList()
    /**
     * Full price list for the direct debit plan, hidden entries included; the two selected price
     * indexes below point into different lists.
     */
    var debitMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList()
    var selectedDebitMinimumTermIndex: Int = 0
    /**
     * Index into the full debitMembershipPackagePrices list, used when showVisibleOnly is false.
     */
    var selectedDirectDebitMembershipPackagePriceIndex: Int = 0
    /**
     * Index into the filtered list from getVisibleDebitMembershipPackagePrices, used when
     * showVisibleOnly is true; the same number can name a different price than the index above.
     */
    var selectedVisibleDirectDebitMembershipPackagePriceIndex: Int = 0
    var upfrontMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList()
    var upfrontMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList()
    var selectedUpfrontMinimumTermIndex: Int = 0
    var selectedUpfrontMembershipPackagePriceIndex: Int = 0
    var selectedVisibleUpfrontMembershipPackagePriceIndex: Int = 0
    /**
     * Existing direct debit amount that getDebitConfirmPopupWeeklyPaymentAmount adds to the new
     * weekly price.
     */
    var currentDD: Double = 0.0
    var upfrontTotalPrice: Double = 0.0
    var currentMemberShips: ArrayList<CurrentMembership> = ArrayList()
    var existingMembershipFees: ArrayList<CurrentMembership> = ArrayList()
    var contractPrefix : String =""
    /**
     * Read when the object is constructed, so ZPApplication.appContext must already be set or the
     * !! throws.
     */
    var paymentOption: String = ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)
    var recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee> = ArrayList()
    var debitDateString: String = ""
    var stripeCustomerId: String? = null
    /**
     * Three states: true or false from the intent extra, null when the extra was missing or held
     * any other value.
     */
    var isBillingDetailsEditAllowed: Boolean? = null
    /**
     * Set by loadData; true only when billing details arrived with an id above 1.
     */
    var isHavingBillingDetails: Boolean = false
    var contractDateInfo: ContractDateInfo? = null
    /**
     * When set, the upfront getters show promoted amounts and record old and new values on this
     * object as a side effect, so its fields reflect the most recent getter call.
     */
    var upfrontPromotionOffer: PromotionOffer? = null
    var debitPromotionOffer: PromotionOffer? = null
    var stripePkKey: String = ""
    var centreTermsAndConditionsURL: String = ""
    var debitTermsAndConditionsURL: String = ""
    var upfrontTermsAndConditionsURL: String = ""
    /**
     * Copies the intent extras into the fields, then settles the billing details. Lists are
     * appended with addAll rather than replaced, so a second call on the same object duplicates
     * every entry. Missing string extras become "" and a missing currentDD becomes 0.0.
     */
    fun loadData(intent: Intent) {
        customerProfile = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as CustomerProfile?
        centre = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CENTRE) as Centre?
        student = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_STUDENT) as Student?
        customerBillingDetails = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        membershipPackage = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        membershipPackageCentre = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE) as MembershipPackageCentre?
        contractPrefix = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CONTRACT_PREFIX) ?: ""
        currentDD = intent.getDoubleExtra(MembershipConfirmationActivity.EXTRA_CURRENT_DD,0.0)
        debitDateString = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE) ?: ""
        stripePkKey = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY) ?: ""
        debitTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        centreTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION) ?: ""
        
        // Each list extra is cast unchecked to an ArrayList of the expected element type; a null
        // extra leaves the matching field empty.
        var debitMembershipPackageCosts = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT) as ArrayList<MembershipPackageCost>?
        if (debitMembershipPackageCosts != null) {
            this.debitMembershipPackageCosts.addAll(debitMembershipPackageCosts)
        }
        
        var debitMembershipPackagePrices = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT) as ArrayList<MembershipPrice>?
        if (debitMembershipPackagePrices != null) {
            this.debitMembershipPackagePrices.addAll(debitMembershipPackagePrices)
        }
        
        var upfrontMembershipPackageCosts = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT) as ArrayList<MembershipPackageCost>?
        if (upfrontMembershipPackageCosts != null) {
            this.upfrontMembershipPackageCosts.addAll(upfrontMembershipPackageCosts)
        }
        
        var upfrontMembershipPackagePrices = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT) as ArrayList<MembershipPrice>?
        if (upfrontMembershipPackagePrices != null) {
            this.upfrontMembershipPackagePrices.addAll(upfrontMembershipPackagePrices)
        }
        
        var currentMemberShips = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?
        if (currentMemberShips != null) {
            this.currentMemberShips.addAll(currentMemberShips)
        }
        var existingMembershipFees = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES) as ArrayList<CurrentMembership>?
        if (existingMembershipFees != null) {
            this.existingMembershipFees.addAll(existingMembershipFees)
        }
        // An id of 0 or 1 counts as no stored billing details, the same as a null object.
        isHavingBillingDetails = (customerBillingDetails != null && customerBillingDetails!!.id > 1)
        // 0 = not allowed, 1 = allowed, anything else = unknown
        val allowed = intent.getIntExtra(MembershipConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED,-1)
        isBillingDetailsEditAllowed = when(allowed){
            0 -> false
            1 -> true
            else -> null
        }
        // isHavingBillingDetails and contractPrefix are both set above, so this step must stay
        // last: prefillCustomerBillingDetails checks the flag and copies the prefix.
        if(!isHavingBillingDetails){
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }
    }

    /**
     * With stored details, editing follows the intent flag, and an unknown (null) flag counts as
     * not allowed. Without stored details, the freshly built record can always be edited.
     */
    fun isBillingDetailsEditable(): Boolean{
        return if(isHavingBillingDetails){
            (isBillingDetailsEditAllowed ?: false)
        } else{
            true
        }

    }

    /**
     * Fills the blank billing record from customerProfile and the user's saved address. It does
     * nothing when stored details exist or when customerProfile is null, so the record can stay
     * blank. Null profile fields become "".
     */
    fun prefillCustomerBillingDetails() {
        if(!isHavingBillingDetails) {
            customerProfile?.let {
                customerBillingDetails?.firstName = it.firstName ?: ""
                customerBillingDetails?.lastName = it.lastName ?: ""
                customerBillingDetails?.emailAddress = it.email ?: ""
                customerBillingDetails?.dateOfBirthString = it.dateOfBirthString ?: ""
                customerBillingDetails?.mobileNumber = it.mobile ?: ""
                // Address fields come from UserUtils.currentUserAddress, not from the profile.
                // State and country pass through BillingDetailsAPI validation before they are
                // stored.
                customerBillingDetails?.physicalAddress = UserUtils.currentUserAddress.address1
                customerBillingDetails?.physicalCity = UserUtils.currentUserAddress.city
                customerBillingDetails?.physicalSuburb = UserUtils.currentUserAddress.city
                customerBillingDetails?.physicalState =
                    BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
                customerBillingDetails?.physicalCountry =
                    BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
                customerBillingDetails?.physicalPostcode = UserUtils.currentUserAddress.postalCode
                // The gender name is looked up from the profile's genderId; an unknown id stores
                // "".
                val gender = ApiUtils.getGenderById(it.genderId)
                customerBillingDetails?.gender = gender?.name ?: ""
                // Fixed defaults for a new record: the account country and a bank account type.
                customerBillingDetails?.accountCountry = "Australia"
                customerBillingDetails?.accountType = "BankAccount"
                customerBillingDetails?.contractPrefix = contractPrefix

            }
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
     * Lists the package facilities, one per line, each prefixed with " • ", with no trailing
     * newline; a null or empty list gives "".
     */
    fun getFacilityHeaderText(): String{
        var facilitiesText = ""
        membershipPackage?.facilities?.forEachIndexed { i, facility ->
            if(i > 0){
                facilitiesText += "\n"
            }
            facilitiesText += " • " + facility.name
        }
        return facilitiesText
    }

    /**
     * Builds up to four lines: name, formatted date of birth, email and mobile. Blank parts are
     * dropped by formatCustomerDetailText. Returns "" when there is no billing record.
     */
    fun getPersonalInfo(): String{
        val billingDetails = customerBillingDetails ?: return ""
        val title = billingDetails.title
        val firstName = billingDetails.firstName
        val middleName = billingDetails.middleName
        val lastName = billingDetails.lastName
        val dateOfBirth = DateUtils.formatDobText(billingDetails.dateOfBirthString)
        val email = billingDetails.emailAddress
        val mobile = billingDetails.mobileNumber

        // Empty name parts are skipped, so first "A", middle "" and last "B" give "A B" with a
        // single space.
        val fullName = listOf(firstName, middleName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
        // A non-empty title is joined with a dot and a space, giving "Title. A B".
        var nameText = if(title.isEmpty()){
            fullName
        }
        else{ "$title. $fullName" }

        return formatCustomerDetailText(listOf(nameText,dateOfBirth,email,mobile))
    }

    /**
     * The holder name and account type name come first. Extra lines are added only when the type
     * name matches the bank account or credit card constant; any other type shows just those two
     * parts.
     */
    fun getAccountInfo(): String{
        val billingDetails = customerBillingDetails ?: return ""
        val holderName = billingDetails.accountHolder
        val accountType = BillingDetailsAPI.getAccountTypeName(billingDetails.accountType)
        var accountText = formatCustomerDetailText(listOf(holderName,accountType))
        if( accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT ){
            val bsb = billingDetails.bsb
            val accountNo = billingDetails.accountNo
            // Adds the BSB and the masked account number on their own lines; an empty account
            // number is left out.
            accountText = formatCustomerDetailText(listOf(accountText,bsb, if(accountNo.isNotEmpty()) makeHiddenAccountNumber(accountNo) else "" ))
        }
        else if(accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD){
            val creditCardType = billingDetails.creditCardType
            val expiryDate = billingDetails.expiryDate
            val accountNo = billingDetails.accountNo
            val ccText = formatCustomerDetailText(listOf(expiryDate, if(accountNo.isNotEmpty()) makeHiddenAccountNumber(accountNo) else "" ))
            // Credit cards put the card type after a colon on the header line, then the expiry
            // date and masked number on the following lines.
            accountText = accountText + ": " + creditCardType + "\n" + ccText
        }

        return accountText
    }

    /**
     * Gives three lines: street, "suburb, state" and "country, postcode". Each comma pair
     * collapses to a single part when the other is blank, and a line disappears when both of its
     * parts are blank.
     */
    fun getAddressInfo(): String{
        val billingDetails = customerBillingDetails ?: return ""
        val address1 = billingDetails.physicalAddress
        val suburb = billingDetails.physicalSuburb
        val state = billingDetails.physicalState
        val postCode = billingDetails.physicalPostcode
        val country = billingDetails.physicalCountry


        return formatCustomerDetailText(listOf(address1, formatCustomerDetailText(listOf(suburb,state), ", "), formatCustomerDetailText(listOf(country,postCode), ", ")))
    }

    /**
     * Replaces every character except the last three with x, so "12345678" becomes "xxxxx678".
     * Strings shorter than four characters are returned unchanged, so "123" stays "123".
     */
    fun makeHiddenAccountNumber(accountNumber: String): String{
        var hiddenNumber = accountNumber
        if(hiddenNumber.length >= 4){
            for(i in 0 until hiddenNumber.length-3){
                hiddenNumber = hiddenNumber.replaceRange(i,i+1,"x")
            }
        }
        return hiddenNumber
    }

    /**
     * Formats the amount to two decimals after a dollar sign and adds the recurrence in
     * parentheses on a second line, so 25.5 with "Weekly" gives "$25.50" then "(Weekly)". Returns
     * "" when membershipDetails is null.
     */
    fun getMembershipFee(): String {
        return membershipDetails?.let { membershipDetails ->
            val amount = membershipDetails.amount
            val amountText = "$%.2f".format(amount)
            if (membershipDetails.recurrence.isNotEmpty()) { "$amountText\n(${membershipDetails.recurrence})" } else { amountText }

        } ?: ""
    }

    /**
     * Returns the discount header alone when there is no discount name; otherwise the name follows
     * on a new line after a single space.
     */
    fun getDiscountName(): String {
        val headerText = context.resources.getString(R.string.discount)
        var name = discount?.name ?: ""
        return if(name.isEmpty()) headerText else {
             "$headerText\n $name"
        }
    }

    fun getDiscountValue(): String {
        return discount?.value?.let { discountAmount -> "$%.2f".format(discountAmount) } ?: ""
    }

    /**
     * Returns null instead of throwing when the term index is outside the list.
     */
    fun getSelectedDebitMembershipPackageCost(): MembershipPackageCost? {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)
    }

    fun getSelectedDebitMembershipPackageName(): String {
        return getSelectedDebitMembershipPackageCost()?.name ?: ""
    }

    /**
     * Builds a new filtered list on every call, so later changes to debitMembershipPackagePrices
     * show up at once, and the positions in this list are the ones
     * selectedVisibleDirectDebitMembershipPackagePriceIndex refers to.
     */
    fun getVisibleDebitMembershipPackagePrices(): ArrayList<MembershipPrice> {
       if(debitMembershipPackagePrices.isEmpty()){ return ArrayList() }
        val visibleDPs: ArrayList<MembershipPrice> = ArrayList()
        debitMembershipPackagePrices.forEach {
            if(it.visibleToCustomer){
                visibleDPs.add(it)
            }
        }
        return ArrayList(visibleDPs)
    }

    /**
     * Negative or too-large indexes give null, which callers turn into a price of 0.0.
     */
    fun getDebitMembershipPackagePrice(index: Int,showVisibleOnly: Boolean = false): MembershipPrice? {
        val ps = if(showVisibleOnly){ getVisibleDebitMembershipPackagePrices() } else { debitMembershipPackagePrices }
        if(index >= 0 && index < ps.size){
            return ps[index]
        }
        return null

    }


    fun getSelectedDebitMembershipPackagePrice(showVisibleOnly: Boolean = false): MembershipPrice? {
        return getDebitMembershipPackagePrice(if(showVisibleOnly){selectedVisibleDirectDebitMembershipPackagePriceIndex} else{selectedDirectDebitMembershipPackagePriceIndex},showVisibleOnly)
    }

    /**
     * Without an offer, gives the price and the weekly label on two lines. With an offer, gives
     * the price, the promoted price and the label on three lines, with the first amount struck
     * through. The promoted price always comes from the visible-list index, whatever
     * showVisibleOnly is.
     */
    fun getSelectedDebitMembershipPackagePriceText(showVisibleOnly: Boolean = false): SpannableString {
        val price = getSelectedDebitMembershipPackagePrice(showVisibleOnly)?.price ?: 0.0

        val text = "$%.2f".format(price)
        if(debitPromotionOffer == null){
            val finalText = text + "\n" + context.resources.getString(R.string.weekly)
            return SpannableString(finalText)
        }

        val promotedPrice = getPromotedDebitMembershipPackagePrice()
        val promText = "$%.2f".format(promotedPrice)
        var finalText = "$text\n$promText\n" + context.resources.getString(R.string.weekly)
        var spannableText = SpannableString(finalText)

        // The span covers exactly the characters of the first amount; for "$20.00" that is
        // positions 0 to 6.
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)


        return spannableText
    }

    /**
     * Takes the price at the visible-list index and subtracts the offer. A "Fixed Amount" offer
     * subtracts its value, so 20 minus 5 gives 15. A "Percentage" offer subtracts value/100 of the
     * price, so 25 off 20 also gives 15. The result has no lower bound, so a fixed 25 off 20 gives
     * -5.
     */
    fun getPromotedDebitMembershipPackagePrice(): Double {
        var price =  getSelectedDebitMembershipPackagePrice(true)?.price ?: 0.0

        debitPromotionOffer?.let { promotionOffer ->
            val promReduction = when (promotionOffer.valueType) {
                "Fixed Amount" -> {
                    promotionOffer.value
                }

                "Percentage" -> {
                    (promotionOffer.value / 100) * price
                }

                else -> {
                    // Any other valueType returns 0.0 from the whole method at once.
                    return 0.0
                }
            }
            price -= promReduction

        }
        return price
    }



    /**
     * Without an offer, gives the plain joining fee. With one, it also stores the unpromoted fee
     * on the offer as oldJoiningFee and shows the offer's own joiningFee after the struck-through
     * original.
     */
    fun getDebitJoiningFeeText(showVisibleOnly: Boolean = false): SpannableString {
        val fee = getSelectedDebitMembershipPackagePrice(showVisibleOnly)?.joiningFee ?: 0.0
        val text = "$%.2f".format(fee)
        val promotionOffer = debitPromotionOffer ?: return SpannableString(text)

        promotionOffer.oldJoiningFee = fee
        val promotedFee = promotionOffer.joiningFee
        val promotedText = "$%.2f".format(promotedFee)
        val finalText = "$text $promotedText"
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Uses the same reduction as getPromotedDebitMembershipPackagePrice but honours
     * showVisibleOnly. The default false reads the full-list index.
     */
    fun getPromotedDebitSummaryTotalAmount(showVisibleOnly: Boolean = false): Double {
        var price =  getSelectedDebitMembershipPackagePrice(showVisibleOnly)?.price ?: 0.0
        debitPromotionOffer?.let { promotionOffer ->
            val promReduction = when (promotionOffer.valueType) {
                "Fixed Amount" -> {
                    promotionOffer.value
                }

                "Percentage" -> {
                    (promotionOffer.value / 100) * price
                }

                else -> {
                    return 0.0
                }
            }
            price -= promReduction
        }
        return price

    }

    /**
     * The unpromoted price alone; no joining fee or currentDD is added here.
     */
    fun getDebitSummaryTotalAmount(showVisibleOnly: Boolean = false): Double {
        return getSelectedDebitMembershipPackagePrice(showVisibleOnly)?.price ?: 0.0
    }

    /**
     * Puts the weekly label in parentheses on a second line, e.g. "$20.00" then "(weekly label)".
     */
    fun getDebitSummaryTotalAmountText(showVisibleOnly: Boolean = false): String {
        return "$%.2f".format(getDebitSummaryTotalAmount(showVisibleOnly)) + "\n(${context.resources.getString(R.string.weekly)})"
    }

    fun getSelectedDebitMinimumTermMonthText(): String {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)?.termName ?: ""
    }

    /**
     * Falls back to the zero_months string resource when the index has no term, unlike the
     * selected-term getter above, which returns "".
     */
    fun getDebitMinimumTermText(index: Int): String {
        return debitMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    fun getSelectedUpfrontMembershipPackageCost(): MembershipPackageCost? {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
    }

    fun getSelectedUpfrontMembershipPackageName(): String {
        return getSelectedUpfrontMembershipPackageCost()?.name ?: ""
    }

    /**
     * The upfront counterpart of the visible-price filter;
     * selectedVisibleUpfrontMembershipPackagePriceIndex indexes this new list.
     */
    fun getVisibleUpfrontMembershipPackagePrices(): ArrayList<MembershipPrice> {
        if(upfrontMembershipPackagePrices.isEmpty()){ return ArrayList() }
        val visibleDPs: ArrayList<MembershipPrice> = ArrayList()
        upfrontMembershipPackagePrices.forEach {
            if(it.visibleToCustomer){
                visibleDPs.add(it)
            }
        }
        return ArrayList(visibleDPs)
    }

    fun getUpfrontMembershipPackagePrice(index: Int,showVisibleOnly: Boolean = false): MembershipPrice? {
        val ps = if(showVisibleOnly){ getVisibleUpfrontMembershipPackagePrices() } else { upfrontMembershipPackagePrices }

        if(index >= 0 && index < ps.size){
            return ps[index]
        }
        return null

    }

    fun getSelectedUpfrontMembershipPackagePrice(showVisibleOnly: Boolean = false): MembershipPrice? {
        return getUpfrontMembershipPackagePrice(if(showVisibleOnly){selectedVisibleUpfrontMembershipPackagePriceIndex} else { selectedUpfrontMembershipPackagePriceIndex},showVisibleOnly)
    }

    /**
     * Reduces the visible-list upfront price by the upfront offer with the same Fixed Amount and
     * Percentage rules as the debit version, so 10 percent off 500 gives 450.
     */
    fun getPromotedUpfrontMembershipPackagePrice(): Double {
        var price =  getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0

        upfrontPromotionOffer?.let { promotionOffer ->
            val promReduction = when (promotionOffer.valueType) {
                "Fixed Amount" -> {
                    promotionOffer.value
                }

                "Percentage" -> {
                    (promotionOffer.value / 100) * price
                }

                else -> {
                    // An unrecognised valueType makes the method return 0.0 immediately.
                    return 0.0
                }
            }
            price -= promReduction
        }
        return price
    }

    /**
     * Adds "(includes GST)" on its own line only when the selected term cost is marked
     * GST-inclusive; with no selected cost the line is left out. With an offer, the promoted price
     * sits between the struck-through original and that line.
     */
    fun getSelectedUpfrontMembershipPackagePriceText(showVisibleOnly: Boolean = false): SpannableString {
        val cost = upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)

        val price = getSelectedUpfrontMembershipPackagePrice(showVisibleOnly)?.price ?: 0.0

        val text = "$%.2f".format(price)
        if(this.upfrontPromotionOffer == null){
            val finalText = cost?.let { if(it.isGstIncluded) text + "\n(includes GST)" else text} ?: text
            return SpannableString(finalText)
        }

        val promotedPrice = getPromotedUpfrontMembershipPackagePrice()
        val promText = "$%.2f".format(promotedPrice)
        val finalText = cost?.let { if(it.isGstIncluded) text + "\n" + promText + "\n(includes GST)"  else text + "\n" + promText } ?: (text + "\n" + promText)
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Like getDebitJoiningFeeText, this writes the unpromoted fee onto the upfront offer before
     * showing the offer's joiningFee.
     */
    fun getUpfrontJoiningFeeText(showVisibleOnly: Boolean = false): SpannableString {
        val fee = getSelectedUpfrontMembershipPackagePrice(showVisibleOnly)?.joiningFee ?: 0.0
        val text = "$%.2f".format(fee)
        val promotionOffer = upfrontPromotionOffer ?: return SpannableString(text)

        promotionOffer.oldJoiningFee = fee
        val promotedFee = promotionOffer.joiningFee
        val promotedText = "$%.2f".format(promotedFee)
        val finalText = "$text $promotedText"
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Counts forward from the current moment in the device's time zone. With no selected term
     * cost, it gives today's date.
     */
    fun getUpfrontEndDateText(): String {
        val calendar = Calendar.getInstance()
        getSelectedUpfrontMembershipPackageCost()?.let {
            // Fractional terms are counted in 28-day months, whole terms in calendar months
            if(getRemainder(it.term, 2) >= BigDecimal(0.1.toString())){
                // When this branch runs, a term of 1.5 adds (28*1.5).toInt() = 42 days.
                calendar.add(Calendar.DAY_OF_MONTH,(28*it.term).toInt())
            }
            else{
                // Here a term of 6.0 adds six calendar months; any fraction is dropped by toInt.
                calendar.add(Calendar.MONTH,it.term.toInt())

            }
        }
        // The dd-MM-yyyy pattern must match the parser in getPromotedUpfrontTermEndDateText, which
        // reads this text back.
        return SimpleDateFormat("dd-MM-yyyy").format(calendar.time)
    }

    /**
     * Parses the unpromoted end date back from its text and adds the offer's freePeriod in days,
     * so 01-03-2025 with 14 free days gives 15-03-2025. Without an offer, it returns the
     * unpromoted text.
     */
    fun getPromotedUpfrontTermEndDateText(): String {
        val text = getUpfrontEndDateText()
        val promotionOffer = upfrontPromotionOffer ?: return text
        val sdf =  SimpleDateFormat("dd-MM-yyyy")
        try {
            val date = sdf.parse(text)
            val calendar = Calendar.getInstance()
            calendar.time = date!!
            calendar.add(Calendar.DAY_OF_MONTH,promotionOffer.freePeriod)
            return sdf.format(calendar.time)
        } catch (e: Exception){
            // A parse failure is printed and the unpromoted date is returned, so the display still
            // shows a date.
            e.printStackTrace()
            return text
        }

    }

    /**
     * Shows both dates on one line with the original struck through. It also stores both strings
     * on the upfront offer, so those fields are set only after this method has run.
     */
    fun getDisplayedUpfrontEndDate(): SpannableString {
        val text = getUpfrontEndDateText()
        if(upfrontPromotionOffer == null){
            return SpannableString(text)
        }
        val promText = getPromotedUpfrontTermEndDateText()
        upfrontPromotionOffer?.oldUpfrontTermEndDateString = text
        upfrontPromotionOffer?.newUpfrontTermEndDateString = promText
        val finalText = "$text $promText"
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Price plus joining fee at the chosen index, e.g. 500 + 50 = 550; 0.0 stands in for any
     * missing value.
     */
    fun getUpfrontSummaryTotalAmount(showVisibleOnly: Boolean = false): Double {
        val price = getSelectedUpfrontMembershipPackagePrice(showVisibleOnly)?.price ?: 0.0
        val fee = getSelectedUpfrontMembershipPackagePrice(showVisibleOnly)?.joiningFee ?: 0.0
        return (price + fee)
    }

    /**
     * Promoted price plus the offer's joining fee plus the offer's cost. With no offer, the
     * joining fee falls back to the selected price's own fee. For example, 450 + 0 + 20 = 470. The
     * promoted price always uses the visible-list index.
     */
    fun getPromotedUpfrontSummaryTotalAmount(showVisibleOnly: Boolean = false): Double {
        val newP = getPromotedUpfrontMembershipPackagePrice()
        val newJFee = upfrontPromotionOffer?.joiningFee
                ?: getSelectedUpfrontMembershipPackagePrice(showVisibleOnly)?.joiningFee ?: 0.0
        val newEFee = upfrontPromotionOffer?.cost ?: 0.0

        return newP + newJFee + newEFee
    }

    /**
     * Stores the plain and promoted totals on the offer as oldTotal and newTotal before building
     * the two-line text with the first total struck through.
     */
    fun getUpfrontSummaryTotalAmountText(showVisibleOnly: Boolean = false): SpannableString {
        val fee = getUpfrontSummaryTotalAmount(showVisibleOnly)
        val text = "$%.2f".format(fee)

        val promotionOffer = upfrontPromotionOffer ?: return SpannableString(text)

        val promotedFee = getPromotedUpfrontSummaryTotalAmount()
        promotionOffer.oldTotal = fee
        promotionOffer.newTotal = promotedFee
        val promotedText = "$%.2f".format(promotedFee)
        val finalText = "$text\n$promotedText"
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    fun getSelectedUpfrontMinimumTermMonthText(): String {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)?.termName ?: ""
    }

    /**
     * Returns the zero_months string resource for an index outside the term list.
     */
    fun getUpfrontMinimumTermText(index: Int): String {
        return upfrontMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    /**
     * Adds upfrontTotalPrice and the membership amount, counting a missing membershipDetails as
     * 0.0.
     */
    fun getUpfrontTotalPriceText(): String {
        val total = upfrontTotalPrice + (membershipDetails?.amount ?: 0.0)
        return "$%.2f".format(total)
    }


    /**
     * Trims each part, skips any that end up empty, and puts joinString only between kept parts.
     * So ["  A ", "", "B"] gives "A\nB", and an empty or all-blank list gives "".
     */
    fun formatCustomerDetailText(texts: List<String>,joinString: String = "\n"): String {
        var finalText = ""
        texts.forEachIndexed { index,text ->
            val formattedText = text.trim()
            if(formattedText.isEmpty()){ return@forEachIndexed }
            if(finalText.isNotEmpty()){ finalText += joinString }
            finalText += formattedText
        }
        return finalText

    }

    /**
     * Formats the term to two decimals and uses the singular unit for terms up to 1, so 1.0 gives
     * "1.00 Month" and 12.0 gives "12.00 Months".
     */
    fun getDebitConfirmPopUpDescription(): String {
        // Indexes the list directly, so an out-of-range selectedDebitMinimumTermIndex throws;
        // isDebitTermNotSelected reports that case beforehand.
        val cost = debitMembershipPackageCosts[selectedDebitMinimumTermIndex]
        var minimumTermText = "%.2f".format(cost.term)
        minimumTermText += if(cost.term <= 1){" Month"} else {" Months"}
        return "You are committing to a membership payment of ${getDebitConfirmPopupMembershipFee()} for a minimum of $minimumTermText."
    }

    /**
     * A presale package shows its presale start date; otherwise the contract start date is shown.
     * A null isPresale counts as false, and missing dates give "".
     */
    fun getDebitConfirmPopupFirstDebitDate(): String {
        return if(membershipPackageCentre?.isPresale ?: false){
            (membershipPackageCentre?.presaleStartDateString ?: "")
        } else{
            contractDateInfo?.startDateStr ?: ""
        }
    }

    /**
     * Uses the visible-list price. With an offer, it records oldWeekly and newWeekly on the debit
     * offer and strikes through the original amount.
     */
    fun getDebitConfirmPopupMembershipFee(): SpannableString {
        val price = getDebitSummaryTotalAmount(true)
        val text = "$%.2f".format(price)
        var finalText = SpannableString(text)

        finalText = if(debitPromotionOffer == null){
            SpannableString("$text " + context.resources.getString(R.string.weekly))
        }
        else {
            val promotedPrice = getPromotedDebitSummaryTotalAmount()
            debitPromotionOffer?.oldWeekly = price
            debitPromotionOffer?.newWeekly = promotedPrice
            val promText = "$%.2f".format(promotedPrice)
            var newFinalText = SpannableString("$text\n$promText " + context.resources.getString(R.string.weekly))
            newFinalText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            newFinalText
        }


        // A positive contract free period adds a further line with the day count, e.g. "\n14"
        // followed by the days label.
        val freePeriod = contractDateInfo?.freePeriod ?: 0

        if(freePeriod > 0){
            val extraText = SpannableString("\n$freePeriod " + context.resources.getString(R.string.days))
            // TextUtils.concat keeps the strikethrough span from the first part, and the result is
            // wrapped again as a SpannableString.
            finalText = SpannableString(TextUtils.concat(finalText,extraText))
        }




        return  finalText

    }

    fun getTrialCostText(): String {
        val amount = contractDateInfo?.trialCost ?: 0.0

        return "$%.2f".format(amount)

    }

    fun getOriginalAmountText(): String {
        val amount = contractDateInfo?.originalAmt ?: 0.0

        return "$%.2f".format(amount)

    }

    /**
     * Adds currentDD to both amounts, so a price of 20 with currentDD 15 shows 35, and a promoted
     * 18 shows 33. It stores both totals on the debit offer as oldTotal and newTotal.
     */
    fun getDebitConfirmPopupWeeklyPaymentAmount(): SpannableString {
        val price = getDebitSummaryTotalAmount(true) + currentDD
        val text = "$%.2f".format(price)
        var finalText = SpannableString(text)
        if(debitPromotionOffer == null){
            val newFinalText = "$text " + context.resources.getString(R.string.weekly)
            return SpannableString(newFinalText)
        }


            // The promoted amount comes from getPromotedDebitSummaryTotalAmount with its default
            // showVisibleOnly of false, so it reads the full-list index.
            val promotedPrice = getPromotedDebitSummaryTotalAmount() + currentDD
            debitPromotionOffer?.oldTotal = price
            debitPromotionOffer?.newTotal = promotedPrice
            val promText = "$%.2f".format(promotedPrice)
            var newFinalText = SpannableString("$text\n$promText " + context.resources.getString(R.string.weekly))
            newFinalText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            finalText = newFinalText


        return  finalText
    }

    /**
     * True when the visible-list index has no price, including when no price is visible at all.
     */
    fun isDebitMembershipTypeNotSelected(): Boolean {
        return getVisibleDebitMembershipPackagePrices().getOrNull(selectedVisibleDirectDebitMembershipPackagePriceIndex) == null
    }

    /**
     * True when there are no debit term costs or the term index falls outside the list.
     */
    fun isDebitTermNotSelected(): Boolean {
        return debitMembershipPackageCosts.isEmpty() || debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex) == null
    }

    /**
     * Today's date in the device's default time zone, in the same dd-MM-yyyy pattern as the end
     * dates.
     */
    fun getUpfrontConfirmPopupFeePaymentDateText(): String {
        return SimpleDateFormat("dd-MM-yyyy").format(Date())
    }

    fun getUpfrontConfirmPopupMembershipFee(): String {
        val price = getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0

        return "$%.2f".format(price)
    }

    /**
     * Always returns the fixed text "N/A".
     */
    fun getUpfrontConfirmPopupWeeklyPaymentAmount(): String {
        return "N/A"
    }

    /**
     * Records oldWeekly and newWeekly on the upfront offer, using the same field names as the
     * debit popup, and returns the two amounts on separate lines with the original struck through.
     */
    fun getUpfrontConfirmPopupMembershipPayment(): SpannableString {
        val price = getSelectedUpfrontMembershipPackagePrice(true)?.price ?: 0.0
        val text = "$%.2f".format(price)


        val promotionOffer = upfrontPromotionOffer
        if(promotionOffer == null){
            return SpannableString(text)
        }

        val promotedFee = getPromotedUpfrontMembershipPackagePrice()
        upfrontPromotionOffer?.oldWeekly = price
        upfrontPromotionOffer?.newWeekly = promotedFee
        val promotedText = "$%.2f".format(promotedFee)
        val finalText = "$text\n$promotedText"
        val spannableText = SpannableString(finalText)
        spannableText.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Uses the same term wording as the debit description, so 0.5 gives "0.50 Month".
     */
    fun getUpfrontConfirmPopUpDescription(): String {
        // Direct indexing throws for an out-of-range selectedUpfrontMinimumTermIndex; check
        // isUpfrontTermNotSelected first.
        val cost = upfrontMembershipPackageCosts[selectedUpfrontMinimumTermIndex]
        var minimumTermText = "%.2f".format(cost.term)
        minimumTermText += if(cost.term <= 1){" Month"} else {" Months"}
        return "You are committing to a membership payment of ${getUpfrontConfirmPopupMembershipFee()} for a minimum of $minimumTermText."
    }

    /**
     * Checks the visible-list index against a freshly filtered list of upfront prices.
     */
    fun isUpfrontMembershipTypeNotSelected(): Boolean {
        return getVisibleUpfrontMembershipPackagePrices().getOrNull(selectedVisibleUpfrontMembershipPackagePriceIndex) == null
    }

    /**
     * True when there are no upfront term costs or the selected term index falls outside the list.
     */
    fun isUpfrontTermNotSelected(): Boolean {
        return upfrontMembershipPackageCosts.isEmpty() || upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex) == null
    }

}
