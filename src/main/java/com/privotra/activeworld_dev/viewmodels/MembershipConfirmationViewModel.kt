/*
 * Holds the state behind a membership confirmation screen and turns it into amounts, dates and
 * display text for a direct debit or an upfront payment. loadData fills the fields from the
 * launching Intent's extras, decides whether saved billing details exist, creates and prefills a
 * blank billing record when they don't, and maps a preselected membership type to its list index.
 * The caller then sets the selected price and term indexes, the promotion offers and the contract
 * info, because nothing in this class assigns them. Most amounts start from the selected price
 * entry and are then changed by the promotion. The text getters format both figures in Locale.UK
 * and strike through the original. Several getters write old and new values back onto the
 * promotion offer, so later reads depend on which getters ran first.
 */
package com.privotra.activeworld_dev.viewmodels

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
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
import com.privotra.activeworld_dev.utils.getDateByAddingSeconds
import com.privotra.activeworld_dev.utils.getPromotionText
import com.privotra.activeworld_dev.utils.getRemainder
import com.privotra.activeworld_dev.utils.parseOrNull
import com.privotra.primelane.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/**
 * The constructor context is used only to read string resources for labels.
 */
class MembershipConfirmationViewModel(var context: Context) {

    /**
     * The JvmName on each getter like this one renames the generated property getter, so it
     * doesn't clash on the JVM with the explicit get or is function declared next to it.
     */
    @get:JvmName("customerProfileValue")
    var customerProfile: CustomerProfile? = null
    fun getCustomerProfile() = customerProfile
    var student: Student? = null
    var centre: Centre? = null
    @get:JvmName("customerBillingDetailsValue")
    var customerBillingDetails: CustomerBillingDetails? = null
    fun getCustomerBillingDetails() = customerBillingDetails
    var membershipPackage: MembershipPackage? = null
    var membershipPackageCost: MembershipPackageCost? = null
    var membershipPackageCentre: MembershipPackageCentre? = null
    var membershipDetails: MembershipDetails? = null
    var discount: Discount? = null
    @get:JvmName("debitPromotionOfferValue")
    var debitPromotionOffer: PromotionOffer? = null
    fun getDebitPromotionOffer() = debitPromotionOffer
    var upfrontPromotionOffer: PromotionOffer? = null
    var contractDateInfo: ContractDateInfo? = null

    @get:JvmName("isHavingBillingDetailsValue")
    var isHavingBillingDetails: Boolean = false
    fun isHavingBillingDetails() = isHavingBillingDetails
    /**
     * Filled from the Intent and cleared in loadData when no visible membership price has this
     * type name; preselectedMembershipTypeIndex then holds its position in the visible list.
     */
    var preselectedMembershipType: String = ""
    var preselectedMembershipTypeIndex: Int = 0
    /**
     * A tri-state value: true or false when the Intent extra is 1 or 0, and null when the extra is
     * absent or holds any other number.
     */
    var isBillingDetailsEditAllowed: Boolean? = null

    @get:JvmName("debitMembershipPackageCostsValue")
    var debitMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList()
    fun getDebitMembershipPackageCosts() = debitMembershipPackageCosts
    var debitMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList()
    var existingMembershipFees: ArrayList<CurrentMembership> = ArrayList()
    var contractPrefix: String = ""
    /**
     * Read through ZPApplication.appContext, not the constructor context, when the object is
     * built, so the application context must already exist at construction.
     */
    var paymentOption: String =
        ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)

    var recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee> = ArrayList()

    /**
     * Added to both the original and the promoted weekly amount in the debit confirmation popup.
     */
    var currentDD = 0.0
    var currentMemberships: ArrayList<CurrentMembership> = ArrayList()
    var debitDateString = ""
    var debitValue = ""
    var debitDishonourFeeString = ""

    /**
     * Weekday index of the debit day, compared with positions in DateUtils.daysOfWeek. It defaults
     * to -1 when the Intent has no value.
     */
    var dsDebitDotw = -1
    /**
     * Acts as a 0 or 1 switch that picks which trial, one-off and debit date rules apply in the
     * debit calculations.
     */
    var proRataJfNextDay = 0
    var firstPaymentDate: Date? = null

    /**
     * Debit prices have two selections: the visible index points into the customer-visible
     * filtered list and the other into the full list. getSelectedDebitMembershipPackagePrice picks
     * between them through visibleOnly.
     */
    var selectedVisibleDirectDebitMembershipPackagePriceIndex = 0
    var selectedDirectDebitMembershipPackagePriceIndex = 0
    var selectedDebitMinimumTermIndex = 0

    var selectedVisibleUpfrontMembershipPackagePriceIndex = 0
    var selectedUpfrontMembershipPackagePriceIndex = 0
    var selectedUpfrontMinimumTermIndex = 0

    var upfrontMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList()
    var upfrontMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList()
    /**
     * Read here only by getUpfrontTotalPriceText, which adds the membership details amount to it.
     */
    var upfrontTotalPrice = 0.0

    var stripePkKey = ""
    var stripeCustomerId: String? = null

    var centreTermsAndConditionsURL = ""
    var debitTermsAndConditionsURL = ""
    var upfrontTermsAndConditionsURL = ""

    fun loadData(intent: Intent) {
        // Each extra is cast to a nullable type, so a missing extra leaves the field null instead
        // of throwing.
        customerProfile = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as CustomerProfile?
        centre = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CENTRE) as Centre?
        student = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_STUDENT) as Student?
        customerBillingDetails =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        preselectedMembershipType = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_PRESELECTED_MEMBERSHIP_TYPE) ?: ""
        membershipPackage =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        membershipPackageCost =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COST) as MembershipPackageCost?
        membershipPackageCentre =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE) as MembershipPackageCentre?

        contractPrefix = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CONTRACT_PREFIX) ?: ""

        // A missing double extra gives 0.0, so no current debit is added to the weekly popup
        // amount.
        currentDD = intent.getDoubleExtra(MembershipConfirmationActivity.EXTRA_CURRENT_DD, 0.0)
        debitDateString = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE) ?: ""
        // Reads the same EXTRA_DEBIT_DATE key as debitDateString, so both fields hold the same
        // string.
        debitValue = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE) ?: ""
        dsDebitDotw = intent.getIntExtra(MembershipConfirmationActivity.EXTRA_DS_DEBIT_DOTW, -1)
        proRataJfNextDay = intent.getIntExtra(MembershipConfirmationActivity.EXTRA_PRO_RATA_JF_NEXT_DAY, 0)
        debitDishonourFeeString = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE) ?: ""

        stripePkKey = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY) ?: ""

        debitTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        centreTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION) ?: ""

        // The list extras are appended with addAll, not assigned. Loading twice into the same
        // instance therefore accumulates duplicate entries.
        val dbCosts =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT) as ArrayList<MembershipPackageCost>?
        if (dbCosts != null) {
            debitMembershipPackageCosts.addAll(dbCosts)
        }

        val dbPrices =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT) as ArrayList<MembershipPrice>?
        if (dbPrices != null) {
            debitMembershipPackagePrices.addAll(dbPrices)
        }

        val upfrontCosts =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT) as ArrayList<MembershipPackageCost>?
        if (upfrontCosts != null) {
            upfrontMembershipPackageCosts.addAll(upfrontCosts)
        }

        val upfrontPrices =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT) as ArrayList<MembershipPrice>?
        if (upfrontPrices != null) {
            upfrontMembershipPackagePrices.addAll(upfrontPrices)
        }

        val currMemberships =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?
        if (currMemberships != null) {
            currentMemberships.addAll(currMemberships)
        }

        val existingFees =
            intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES) as ArrayList<CurrentMembership>?
        if (existingFees != null) {
            existingMembershipFees.addAll(existingFees)
        }

        // Saved details count as present only when the record exists and its id is above 1. A null
        // record or an id of 0 or 1 gives false.
        isHavingBillingDetails = (customerBillingDetails?.id ?: -1) > 1

        isBillingDetailsEditAllowed =
            when (intent.getIntExtra(MembershipConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, -1)) {
                0 -> false
                1 -> true
                else -> null
            }

        // The blank record must be created before the prefill, because
        // prefillCustomerBillingDetails returns early when customerBillingDetails is null.
        if (!isHavingBillingDetails) {
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }

        // Resolve preselectedMembershipType to its index in the visible membership list
        if (preselectedMembershipType.isNotEmpty()) {
            // isDebit and isUpfront read the cost lists, so this block has to stay after those
            // lists are filled above. When neither mode applies, the empty list leaves idx at -1.
            val visibleMemberships = when {
                isDebit() -> getVisibleDebitMembershipPackagePrices()
                isUpfront() -> getVisibleUpfrontMembershipPackagePrices()
                else -> arrayListOf<MembershipPrice>()
            }
            // The search is done in the visible list, so the index matches the visible selection
            // index and not the full price list.
            val idx = visibleMemberships.indexOfFirst { it.membershipTypeName == preselectedMembershipType }
            if (idx >= 0) {
                preselectedMembershipTypeIndex = idx
            } else {
                // Membership type not found in the list — clear it
                preselectedMembershipType = ""
            }
        }
    }

    /**
     * Recomputed on every read from the two cost lists. There is no stored flag.
     */
    val isDebit: Boolean @JvmName("isDebitValue") get() = isDebit()
    fun isDebit(): Boolean {
        val debitCostsEmpty = debitMembershipPackageCosts.isEmpty()
        val upfrontCostsEmpty = upfrontMembershipPackageCosts.isEmpty()
        // Debit mode needs debit costs and no upfront costs. When both lists have entries or both
        // are empty, neither isDebit nor isUpfront is true.
        return !debitCostsEmpty && upfrontCostsEmpty
    }

    val isUpfront: Boolean @JvmName("isUpfrontValue") get() = isUpfront()
    fun isUpfront(): Boolean {
        val debitCostsEmpty = debitMembershipPackageCosts.isEmpty()
        val upfrontCostsEmpty = upfrontMembershipPackageCosts.isEmpty()
        return debitCostsEmpty && !upfrontCostsEmpty
    }

    /**
     * The guard on isHavingBillingDetails stops saved details from being overwritten, and the null
     * checks make it a no-op before loadData has set the profile and record.
     */
    fun prefillCustomerBillingDetails() {
        if (isHavingBillingDetails) {
            return
        }
        if (customerProfile == null || customerBillingDetails == null) {
            return
        }

        customerBillingDetails!!.apply {
            firstName = customerProfile?.firstName ?: ""
            lastName = customerProfile?.lastName ?: ""
            emailAddress = customerProfile?.email ?: ""
            dateOfBirthString = customerProfile?.dateOfBirthString ?: ""
            mobileNumber = customerProfile?.mobile ?: ""

            // The physical address comes from UserUtils.currentUserAddress, not the profile.
            // Suburb and city both take the address city.
            physicalAddress = UserUtils.currentUserAddress.address1
            physicalCity = UserUtils.currentUserAddress.city
            physicalSuburb = UserUtils.currentUserAddress.city
            physicalState =
                BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
            physicalCountry =
                BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)

            physicalPostcode = UserUtils.currentUserAddress.postalCode

            // gender
            val gender = ApiUtils.getGenderByIdForBilling(customerProfile!!.genderId)
            this.gender = gender?.name ?: ""

            // Fixed defaults for a new record: an Australian bank account, plus the contract
            // prefix taken from the Intent.
            accountCountry = "Australia"
            accountType = "BankAccount"
            contractPrefix = this@MembershipConfirmationViewModel.contractPrefix
        }
    }

    // centre info
    val centreName: String get() {
        return centre?.name ?: ""
    }

    val centreLogoUrl: String get() {
        return centre?.logoUrl ?: ""
    }

    // student info
    val studentName: String get() {
        return student?.name ?: ""
    }

    // membership package info
    val memberhipPackageName: String get() {
        return membershipPackage?.name ?: ""
    }

    val memberhipPackageDescription: String get() {
        return membershipPackage?.description ?: ""
    }

    /**
     * Builds one bulleted line per facility, for example facilities Pool and Gym give " • Pool\n •
     * Gym". No facilities gives an empty string.
     */
    val facilityHeaderText: String get() {
        var text = ""
        membershipPackage?.facilities?.forEachIndexed { index, facility ->
            if (index > 0) {
                text += "\n"
            }
            text += " • ${facility.name}"
        }
        return text
    }

    // customer billing details
    val personalInfo: String get() {
        // Empty name parts are dropped before joining. A title becomes "Mr. Jo Smith" for title
        // Mr, first name Jo and last name Smith.
        val me = customerBillingDetails ?: return ""

        val title = me.title
        val firstName = me.firstName
        val middleName = me.middleName
        val lastName = me.lastName
        val dobStr = me.dateOfBirthString
        val dob = DateUtils.formatDobText(dobStr)
        val email = me.emailAddress
        val mobile = me.mobileNumber

        val texts = arrayListOf(firstName, middleName, lastName)
        var name = texts.filter { it.isNotEmpty() }.joinToString(" ")
        if (title.isNotEmpty()) {
            name = "$title. $name"
        }

        // formatCustomerDetailText trims each part and skips empty ones, so a missing date of
        // birth or mobile leaves no blank line.
        val options = arrayListOf(name, dob, email, mobile)
        return formatCustomerDetailText(options)
    }

    val accountInfo: String get() {
        val me = customerBillingDetails ?: return ""

        // For Payrix card accounts only the token matters: with no token the result is empty,
        // otherwise the literal "CreditCard". Other account types fall through to the general
        // formatting.
        if (UserUtils.isPayrix()) {
            if (me.accountType == "CreditCard") {
                if (me.payrixCardToken == "") {
                    return ""
                }
                return "CreditCard"
            }
        }

        // The comparisons below use the name returned by getAccountTypeName against the
        // BillingDetailsAPIConstants values, not the raw accountType.
        val accountType = BillingDetailsAPI.getAccountTypeName(me.accountType)
        val accountName = me.accountHolder

        var texts = arrayListOf(accountName, accountType)
        var info = formatCustomerDetailText(texts)

        val isBankAccount = accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT
        // Bank accounts show holder, type, BSB and masked number on separate lines. An empty
        // account number adds no masked line.
        if (isBankAccount) {
            val bsbStr = me.bsb
            val accountNumberStr = me.accountNo
            val hiddenAccStr = if (accountNumberStr.isNotEmpty()) {
                makeHiddenAccountNumber(me.accountNo)
            } else {
                ""
            }
            texts = arrayListOf(info, bsbStr, hiddenAccStr)
            info = formatCustomerDetailText(texts)
        } else if (accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {
            val cardType = me.creditCardType
            val expiry = me.expiryDate

            val accountNumberStr = me.accountNo
            val hiddenAccStr = if (accountNumberStr.isNotEmpty()) {
                makeHiddenAccountNumber(me.accountNo)
            } else {
                ""
            }

            texts = arrayListOf(expiry, hiddenAccStr)
            var nonBankTypeInfo = formatCustomerDetailText(texts)

            // The card type is attached to the line holding the type name. The result is
            // "<holder>\n<type>: <card type>\n<expiry>\n<masked number>", with empty parts left
            // out.
            nonBankTypeInfo = "$info: $cardType\n$nonBankTypeInfo"
            info = nonBankTypeInfo
        }

        return info
    }

    val addressInfo: String get() {
        val me = customerBillingDetails ?: return ""
        val address1 = me.physicalAddress
        // The suburb field fills the city slot. City and state share a line separated by ", ", as
        // do country and postcode.
        val city = me.physicalSuburb
        val state = me.physicalState
        val postcode = me.physicalPostcode
        val country = me.physicalCountry

        val cityState = formatCustomerDetailText(listOf(city, state), ", ")
        val countryPostcode = formatCustomerDetailText(listOf(country, postcode), ", ")

        val options = arrayListOf(address1, cityState, countryPostcode)
        return formatCustomerDetailText(options)
    }

    /**
     * Replaces every character except the last three with x, and only when the number has at least
     * 4 characters. For example "12345678" becomes "xxxxx678", while "123" is returned unchanged.
     */
    fun makeHiddenAccountNumber(accountNumber: String): String {
        var result = accountNumber
        if (result.length >= 4) {
            val idx = result.length - 3
            for (i in 0 until idx) {
                result = result.replaceRange(i, i + 1, "x")
            }
        }
        return result
    }

    // membership fee
    val membershipFee: String get() {
        val me = membershipDetails ?: return ""
        val amount = me.amount
        // The "$" is literal text in the pattern and Locale.UK keeps a dot as the decimal
        // separator, so 12.5 becomes "$12.50". A non-empty recurrence is added in brackets on a
        // second line.
        val amountText = String.format(Locale.UK, "$%.2f", amount)
        if (me.recurrence.isNotEmpty()) {
            return "$amountText\n(${me.recurrence})"
        }
        return amountText
    }

    // discount
    val discountName: String @JvmName("discountNameValue") get() = getDiscountName()
    fun getDiscountName(): String {
        val title = context.resources.getString(R.string.discount)
        // Without a discount, or with an empty name, only the localised title is returned.
        // Otherwise the name follows on a new line after a space.
        val rawName = discount?.name ?: return title
        if (rawName.isNotEmpty()) {
            return "${title}\n $rawName"
        }
        return title
    }

    val discountValue: String @JvmName("discountValueValue") get() = getDiscountValue()
    fun getDiscountValue(): String {
        // The Elvis return yields an empty string when there is no discount or its value is null,
        // so "$0.00" is never shown for a missing discount.
        return String.format(Locale.UK, "$%.2f", discount?.value ?: return "")
    }

    val isPresale: Boolean @JvmName("isPresaleValue") get() = isPresale()
    fun isPresale(): Boolean {
        // Missing centre data counts as not presale.
        return membershipPackageCentre?.isPresale ?: false
    }

    fun getPresaleStartDateString(): String {
        // Trimmed so that surrounding spaces don't stop the dd-MM-yyyy parse in
        // getPresaleStartDate.
        return membershipPackageCentre?.presaleStartDateString?.trim() ?: return ""
    }

    fun getPresaleStartDate(): Date? {
        val dateStr = getPresaleStartDateString()

        val format = SimpleDateFormat("dd-MM-yyyy")
        // When parseOrNull gives no date, callers fall back to the next day.
        return format.parseOrNull(dateStr)
    }

    fun getBookingStartDate(
        customStartDate: Date? = null,
        willGetPromo: Boolean = true
    ): Date {
        // Measured from the current clock on each call, so the same inputs can give a different
        // date on a later day.
        val nextDay = dateByAddingSeconds(Date(), 24 * 3600)

        // when custom date passed
        if (customStartDate != null) {
            // A custom start date overrides both the promotion and the presale rules.
            return customStartDate
        }

        // when a promo applies, push the start by its free period
        debitPromotionOffer?.also { promo ->
            if (willGetPromo) {
                // The free period in days is turned into seconds. For example 14 days passes
                // 1,209,600 seconds, added to the presale start or, otherwise, to the next day.
                val freePeriod = promo.freePeriod
                if (isPresale()) {
                    val presaleStartDate = getPresaleStartDate() ?: nextDay
                    return dateByAddingSeconds(presaleStartDate, freePeriod * 24 * 3600)
                } else {
                    return dateByAddingSeconds(nextDay, freePeriod * 24 * 3600)
                }
            }
        }

        // when isPresale
        if (isPresale()) {
            // Used only when there is no promotion or willGetPromo is false.
            return getPresaleStartDate() ?: nextDay
        }

        // when no promo
        return nextDay
    }

    fun getDaysDiffOfBookingAnd1stDebitDates(
        customStartDate: Date? = null, willGetPromo: Boolean = true
    ): Int {
        // The start date already includes the promotion shift unless willGetPromo is false, so the
        // same weekday gap differs between promoted and plain pro rata fees.
        val startDate = getBookingStartDate(customStartDate, willGetPromo)

        // "EEEE" formats in English, the language of DateUtils.daysOfWeek, so the name is found
        // whatever the device language.
        val format = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val strStartDate = format.format(startDate)

        val daysInWeek = DateUtils.daysOfWeek
        // -1000 is the agreed "not found" result. getDebitConfirmPopupFirstDebitDate tests for it,
        // the > 0 test in getTotalMinCostForDebit excludes it, and the < 0 clamp in
        // getPromotedProRataFee turns it into 0.
        val strStartDateIndex = daysInWeek.indexOf(strStartDate)
        if (strStartDateIndex < 0)
            return -1000

        // Counts forward to the next debit weekday. For example dsDebitDotw 3 and a start at index
        // 5 give -2, wrapped to 5. A start on the debit day gives 0.
        var diff = dsDebitDotw - strStartDateIndex
        if (diff < 0) {
            diff += 7
        }

        return diff
    }

    fun getDebitConfirmPopupFirstDebitDate(customStartDate: Date? = null): Date? {
        val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
        // A non-empty specific charge date on the promotion takes priority over the computed
        // weekday date.
        val specificChargeDate = debitPromotionOffer?.specificChargeDate ?: ""
        if (specificChargeDate.isEmpty()) {

            val startDate = getBookingStartDate(customStartDate)
            val i = getDaysDiffOfBookingAnd1stDebitDates(customStartDate)
            if (i == -1000) {
                // start day not found in the days of the week
                return null
            }
            // Start date plus the weekday gap. A gap of 5 adds 432,000 seconds.
            return dateByAddingSeconds(startDate, i * 24 * 3600)
        } else {
            return dateFormatter.parseOrNull(specificChargeDate)
        }
    }

    fun getDebitConfirmPopupFirstDebitDateString(customStartDate: Date? = null): String {
        val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
        // Returns an empty string when the weekday lookup failed or the specific charge date
        // didn't parse.
        val firstDebitDate = getDebitConfirmPopupFirstDebitDate(customStartDate) ?: return ""
        return dateFormatter.format(firstDebitDate)
    }

    fun getProRataFee(customStartDate: Date? = null): Double {
        // willGetPromo is false, so the gap is measured from the start date without the
        // promotion's free period.
        val diff = getDaysDiffOfBookingAnd1stDebitDates(customStartDate, false)

        val priceObj = getSelectedDebitMembershipPackagePrice(true)
        // Daily rate from the weekly visible price. For example a weekly price of 35.0 and a gap
        // of 3 days gives 15.0.
        val dayPrice = (priceObj?.price ?: 0.0) / 7

        return dayPrice * diff
    }

    fun getPromotedProRataFee(customStartDate: Date? = null): Double {
        if (debitPromotionOffer == null) {
            return getProRataFee(customStartDate)
        }

        val promo = debitPromotionOffer!!

        // A waived pro rata fee or a charge on a specific date without accrual both give 0. The
        // free period and price rules below don't apply then.
        if (promo.waveOffProrataFee == 1) {
            return 0.0
        }

        if (promo.chargeOnSpecificDate == 1 && promo.accrueWeeklyFee == 0.0) {
            return 0.0
        }

        // Unlike getProRataFee, the gap is measured from the promotion-shifted start date.
        val diff = getDaysDiffOfBookingAnd1stDebitDates(customStartDate)
        var promotedPrice = getPromotedDebitMembershipPackagePrice()

        // With a free period the undiscounted visible weekly price is used, not the discounted
        // one.
        if (promo.freePeriod > 0) {
            val priceObj = getSelectedDebitMembershipPackagePrice(true)
            promotedPrice = priceObj?.price ?: 0.0
        }

        val dayPrice = promotedPrice / 7
        val proRataFee = dayPrice * diff
        // Negative results are clamped to 0.
        if (proRataFee < 0) {
            return 0.0
        }

        return proRataFee
    }

    fun getProRataFeeText(): SpannableString {
        val proRataFee = getProRataFee()
        val strProRataFee = String.format(Locale.UK, "$%.2f", proRataFee)

        val promotedProRataFee = getPromotedProRataFee()
        val strPromotedProRataFee = String.format(Locale.UK, "$%.2f", promotedProRataFee)

        // The formatted strings are compared, so a promotion that changes the fee by less than
        // half a cent shows a single price.
        if (debitPromotionOffer != null && strProRataFee != strPromotedProRataFee) {
            var content = strProRataFee
            content += "\n"
            content += strPromotedProRataFee
            content += "\n"
            content += "OneOff"
            val spannable =
                SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(), 0, strProRataFee.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            return spannable
        } else {
            // Without a differing promotion the text is the fee and the OneOff label, with no
            // strikethrough.
            val content = "$strProRataFee\nOneOff"
            return SpannableString(content)
        }
    }

    fun getDebitConfirmPopupProRataFeeText(): SpannableString {
        return getProRataFeeText()
    }

    fun getPromotedJfAndProRata(): Double {
        // Combines the promoted visible joining fee with the promoted pro rata fee.
        // getDebitJoiningFee also writes oldJoiningFee on the offer.
        return getDebitJoiningFee(true) + getPromotedProRataFee()
    }

    fun getTotalOneOffAmount(): Double {
        // The unpromoted total: visible joining fee plus the pro rata fee measured without the
        // free period.
        val priceObj = getSelectedDebitMembershipPackagePrice(true)
        val joiningFee = priceObj?.joiningFee ?: 0.0
        val proRataFee = getProRataFee()

        return joiningFee + proRataFee
    }

    fun getPromotedTotalOneOffAmount(): Double {
        val totalOneOffAmount = getTotalOneOffAmount()
        if (debitPromotionOffer == null) {
            return totalOneOffAmount
        }
        val promo = debitPromotionOffer!!
        // Any non-null specific charge date, even an empty one, takes this path. It reads
        // promo.newWeekly, which getDebitConfirmPopupMembershipFee writes, so that getter must run
        // first for the subtraction to use the current weekly price.
        if (promo.specificChargeDate != null) {
            val newBialWithDiscount =
                getDebitConfirmPopupPromotedFirstDebitAmount() - promo.newWeekly
            if (newBialWithDiscount < 0) {
                return 0.0
            }
            return newBialWithDiscount
        }

        val priceObj = getSelectedDebitMembershipPackagePrice(true)
        val joiningFee = priceObj?.joiningFee ?: 0.0
        // A promotion without its own joining fee keeps the price entry's fee.
        val promotedJoiningFee = promo.joiningFee ?: joiningFee

        val freePeriod = promo.freePeriod
        // A changed joining fee with a free period charges that fee plus the contract trial cost,
        // without any pro rata fee.
        if (promotedJoiningFee != joiningFee) {
            if (freePeriod > 0) {
                return promotedJoiningFee + (contractDateInfo?.trialCost ?: 0.0)
            }
        }

        if (freePeriod > 0) {
            // With proRataJfNextDay 1 the trial cost comes from contractDateInfo. Otherwise the
            // promotion cost is used when positive. Both branches add the promoted joining fee and
            // the promoted pro rata fee.
            val fee = if (proRataJfNextDay == 1) {
                (contractDateInfo?.trialCost ?: 0.0) + promotedJoiningFee + getPromotedProRataFee()
            } else {
                (if (promo.cost > 0.0) promo.cost else 0.0) + promotedJoiningFee + getPromotedProRataFee()
            }
            return fee
        }

        // With no free period only the promoted joining fee and pro rata fee are charged.
        if (freePeriod == 0) {
            return promotedJoiningFee + getPromotedProRataFee()
        }

        // Reached only when the free period is negative.
        return totalOneOffAmount
    }

    val totalOneOffAmountText: SpannableString get() {
        val totalOneOffAmount = getTotalOneOffAmount()
        // This getter formats with the device's default locale, unlike the Locale.UK formatting
        // elsewhere, so the decimal separator can differ.
        val strTotalOneOffAmount = String.format("$%.2f", totalOneOffAmount)

        val promotedTotalOneOffAmount = getPromotedTotalOneOffAmount()
        val strPromotedTotalOneOffAmount = String.format("$%.2f", promotedTotalOneOffAmount)

        if (debitPromotionOffer != null && strTotalOneOffAmount != strPromotedTotalOneOffAmount) {
            var content = strTotalOneOffAmount
            content += "\n"
            content += strPromotedTotalOneOffAmount
            content += "\n"
            content += "OneOff"
            val spannable =
                SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(),
                0,
                strTotalOneOffAmount.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            return spannable
        } else {
            // In the plain case the amount and the OneOff label are separated by a space, not a
            // new line.
            val content = "$strTotalOneOffAmount OneOff"
            return SpannableString(content)
        }
    }

    val totalOneOffAmountTitle: String get() {
        // The accrue label is used only when accrueWeeklyFee is exactly 1.0. No promotion gives
        // the plain title.
        val accrueWeeklyFee = debitPromotionOffer?.accrueWeeklyFee ?: return "Total One Off Amount"
        if (accrueWeeklyFee == 1.0) {
            return "Total One Off Amount (includes Accrue Fee)"
        }
        return "Total One Off Amount"
    }

    fun getConfirmPopupFreePeriodStr(): String {
        val contractInfo = contractDateInfo ?: return ""
        // The contract free period with a days suffix, for example "14 days". Without contract
        // info the result is empty.
        return "${contractInfo.freePeriod} days"
    }

    val oneOffDebitDate: String @JvmName("oneOffDebitDateValue") get() = getOneOffDebitDate()
    fun getOneOffDebitDate(): String {

        val promotionOffer = debitPromotionOffer

        val freePeriod = promotionOffer?.freePeriod
        val actualCode = promotionOffer?.actualCode
        val specificChargeDate = promotionOffer?.specificChargeDate

        val isPresale = isPresale()

        // True when there is no promotion (a null freePeriod) or the free period is 0 or less.
        if (freePeriod?.let { it <= 0 } != false) {
            // A promotion with both an actual code and a specific charge date returns that date
            // string as it is.
            if (actualCode != null && specificChargeDate != null) {
                return specificChargeDate
            } else {
                // proRataJfNextDay 0 uses the contract start, 1 uses the computed first debit
                // date, and any other value falls through to the date below.
                if (proRataJfNextDay == 0) {
                    val startDateString = contractDateInfo?.startDateStr
                    return startDateString ?: ""
                } else if (proRataJfNextDay == 1) {
                    return getDebitConfirmPopupFirstDebitDateString()
                }
            }
        }

        // With a positive free period, or an unmatched proRataJfNextDay, the one-off date is the
        // presale start or else the contract start.
        val dateStr = if (isPresale) {
            membershipPackageCentre?.presaleStartDateString ?: ""
        } else {
            contractDateInfo?.startDateStr ?: ""
        }
        return dateStr
    }

    val proRataJoiningWeeklyAmountDebitDate: String @JvmName("proRataJoiningWeeklyAmountDebitDateValue") get() = getProRataJoiningWeeklyAmountDebitDate()
    fun getProRataJoiningWeeklyAmountDebitDate(): String {
        val oneOffDebitDate = getOneOffDebitDate()
        val format = SimpleDateFormat("dd-MM-yyyy")
        var date = format.parseOrNull(oneOffDebitDate)
        if (date != null) {
            // The one-off date is moved by the free period and then passed as a custom start, so
            // the result lands on the debit weekday or the promotion's specific charge date. Text
            // that doesn't parse is returned unchanged.
            date = dateByAddingSeconds(date, (debitPromotionOffer?.freePeriod ?: 0) * 24 * 3600)
            return getDebitConfirmPopupFirstDebitDateString(date)
        } else {
            return oneOffDebitDate
        }
    }

    fun getProRataDebitDate(): String {
        val oneOffDebitDate = getOneOffDebitDate()
        val format = SimpleDateFormat("dd-MM-yyyy")
        var date = format.parseOrNull(oneOffDebitDate)
        if (date != null) {
            // Same shift as getProRataJoiningWeeklyAmountDebitDate but without weekday alignment.
            // For example "01-03-2024" with a 14-day free period becomes "15-03-2024".
            date = dateByAddingSeconds(date, (debitPromotionOffer?.freePeriod ?: 0) * 24 * 3600)
            return format.format(date)
        } else {
            return oneOffDebitDate
        }
    }

    val debitPaymentDate: String get() {
        // Only a promotion with a positive free period uses the shifted dates. Otherwise the first
        // debit date is computed from the booking start.
        if (debitPromotionOffer != null && debitPromotionOffer!!.freePeriod > 0) {
            return if (proRataJfNextDay == 1) {
                getProRataJoiningWeeklyAmountDebitDate()
            } else {
                getProRataDebitDate()
            }
        }

        return getDebitConfirmPopupFirstDebitDateString()
    }

    val weeklyDebitDate: String get() {
        val oneOffDebitDate = getOneOffDebitDate()
        // Without a promotion, or when getDateByAddingSeconds gives null, the result is an empty
        // string.
        debitPromotionOffer?.also {
            val debitDate = oneOffDebitDate.getDateByAddingSeconds(it.freePeriod * 24 * 3600)
                ?: return ""
            return getDebitConfirmPopupFirstDebitDateString(debitDate)
        }
        return ""
    }

    val debitConfirmPopupFirstDebitDateTitle: String get() {

        val specificPromotionDate = debitPromotionOffer?.specificChargeDate
        // A non-empty specific charge date on the promotion selects the original weekly debit
        // wording.
        if (specificPromotionDate != null && specificPromotionDate.isNotEmpty()) {
            return "Original weekly debit will start from"
        }

        // freePeriod is a non-null Int on the offer, so it reads as null only when there is no
        // promotion. This branch therefore needs no promotion and proRataJfNextDay 1.
        if (proRataJfNextDay == 1 && debitPromotionOffer?.freePeriod == null && specificPromotionDate.isNullOrEmpty()) {
            return "Your original weekly debit membership will start from"
        }

        return "Weekly Fee First Debit Date"
    }

    fun getDebitConfirmPopupFirstDebitAmount(visibleOnly: Boolean = false): Double {

        // visibleOnly picks the price entry, but getProRataFee always reads the visible selection.
        val priceObj = getSelectedDebitMembershipPackagePrice(visibleOnly)

        val joiningFee = priceObj?.joiningFee ?: 0.0
        val membershipPackagePrice = priceObj?.price ?: 0.0
        val proRataFee = getProRataFee()
        return joiningFee + membershipPackagePrice + proRataFee
    }

    val debitConfirmPopupPromotedFirstDebitAmount: Double @JvmName("debitConfirmPopupPromotedFirstDebitAmountValue") get() = getDebitConfirmPopupPromotedFirstDebitAmount()
    fun getDebitConfirmPopupPromotedFirstDebitAmount(): Double {
        // Without a promotion the promoted first debit is 0.
        val promo = debitPromotionOffer ?: return 0.0

        // English, the language of DateUtils.daysOfWeek, so the weekday lookup below finds the name.
        val formatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val debitWeeklyAmount = promo.newWeekly
        val accrueWeeklyFee = promo.accrueWeeklyFee
        // Starts from promo.newWeekly, which getDebitConfirmPopupMembershipFee sets, so that
        // getter must run earlier for the value to be current.
        var chargeWeeklyFee = debitWeeklyAmount
        val freePeriod = promo.freePeriod
        val jFee = getDebitJoiningFee(true)

        val start = getBookingStartDate()
        formatter.applyPattern("EEEE")

        val strStart = formatter.format(start)
        // Returns 0 when the English weekday name isn't in DateUtils.daysOfWeek.
        val index = DateUtils.daysOfWeek.indexOf(strStart)
        if (index < 0) {
            return 0.0
        }

        var diff = dsDebitDotw - index
        if (diff < 0) {
            diff += 7
        }
        // When the start isn't on the debit weekday and there is a free period, the full visible
        // weekly price replaces the promoted one.
        if (diff > 0) {
            if (freePeriod > 0) {
                chargeWeeklyFee = getDebitSummaryTotalAmount(true)
            }
        }

        if (accrueWeeklyFee == 1.0) {
            // weeks accrued
            val specificChargeDate = promo.specificChargeDate ?: return 0.0
            val chargeDate = dateByAddingSeconds(start, diff * 24 * 3600)
            formatter.applyPattern("dd-MM-yyyy")
            val scDate = formatter.parseOrNull(specificChargeDate)
            if (scDate != null) {
                // Counts the weeks from the first charge date to the specific date and always
                // charges one more. For example 10 days gives 864,000 seconds, 1.43 weeks, and
                // ceil(2.43) = 3 weekly fees, plus pro rata and joining fee.
                val seconds = ((scDate.time - chargeDate.time) / 1000).toDouble()
                val week = seconds / 604800.0
                val ceilWeek = ceil(week + 1)

                return getPromotedProRataFee() + jFee + chargeWeeklyFee * ceilWeek
            }
        } else if (accrueWeeklyFee == 0.0) {
            // Without accrual only the promoted joining fee and one weekly fee are charged. Any
            // accrue value other than 0.0 or 1.0 gives 0.
            return jFee + chargeWeeklyFee
        }

        return 0.0
    }

    fun getDebitConfirmPopupFirstDebitAmountText(visibleOnly: Boolean = false): SpannableString {
        val amountStr = getDebitConfirmPopupFirstDebitAmount(visibleOnly)
        val strFirstAmount = String.format(Locale.UK, "$%.2f", amountStr)

        val promotedAmountStr = getDebitConfirmPopupPromotedFirstDebitAmount()
        val strPromotedAmount = String.format(Locale.UK, "$%.2f", promotedAmountStr)

        // The struck-through pair appears only for promotions with a specific charge date and a
        // differing amount. Otherwise only the unpromoted amount is shown.
        if (debitPromotionOffer != null && debitPromotionOffer!!.specificChargeDate != null && strFirstAmount != strPromotedAmount) {
            val content = strFirstAmount + "\n" + strPromotedAmount
            val spannable = SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(), 0, strFirstAmount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else {
            return SpannableString(strFirstAmount)
        }
    }

    /**
     * The term comes from the selected cost entry and defaults to 1.0 when no entry is selected.
     */
    fun getTotalMinCostForDebit(visibleOnly: Boolean = false): Double {
        // joining fee (plus the pro rata fee when positive) + weekly price * 52 / 12 * term

        var jFee = getDebitJoiningFee(visibleOnly)

        // The pro rata fee is added only for a positive gap, so a start on the debit day (0) and
        // the -1000 not-found result both skip it.
        val daysDiff = getDaysDiffOfBookingAnd1stDebitDates(null, true)
        if (daysDiff > 0) {
            jFee += getPromotedProRataFee()
        }

        // The promoted weekly price is the default. A free period with a positive gap switches to
        // the undiscounted visible price.
        var membershipPrice = getPromotedDebitMembershipPackagePrice()

        val freePeriod = debitPromotionOffer?.freePeriod ?: 0
        if (daysDiff > 0) {
            if (freePeriod > 0) {
                val priceObj = getSelectedDebitMembershipPackagePrice(true)
                membershipPrice = priceObj?.price ?: 0.0
            }
        }

        // Converts the weekly price to a monthly one with 52 weeks over 12 months. For example
        // 20.0 weekly is 86.67 monthly, and a term of 12 gives 1,040.0 plus the joining fee.
        val price = membershipPrice * 52 / 12
        val term = debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)?.term ?: 1.0

        return jFee + price * term
    }

    fun getTotalMinCostForDebitText(visibleOnly: Boolean = false): String {
        val totalMinCost = getTotalMinCostForDebit(visibleOnly)
        return String.format(Locale.UK, "$%.2f", totalMinCost)
    }

    fun getTrialCostJoiningFee(): Double {
        var trialCost = 0.0
        if (debitPromotionOffer != null) {
            val promo = debitPromotionOffer!!
            // The trial cost counts only for a promotion with a positive free period and a
            // positive cost. The promoted visible joining fee is always added.
            if (promo.freePeriod > 0 && promo.cost > 0) {
                trialCost = promo.cost
            }
        }

        return trialCost + getDebitJoiningFee(true)
    }

    val trialCostJoiningFeeText: String get() {
        val jFee = getTrialCostJoiningFee()
        return String.format(Locale.UK, "$%.2f", jFee)
    }

    fun getTrialPeriodEndDate(): Date? {
        // No promotion, or a free period of 0 or less, means no trial and a null result.
        val freePeriod = debitPromotionOffer?.freePeriod ?: return null
        if (freePeriod <= 0) {
            return null
        }

        var startDate = if (isPresale()) {
            getPresaleStartDate()
        } else {
            dateByAddingSeconds(Date(), 24 * 3600)
        }
        if (startDate == null) {
            return null
        }

        // The free period counts the start day itself, so it adds one day less. For example a
        // 14-day period ends 13 days after the start, and a 1-day period ends on the start day.
        startDate = dateByAddingSeconds(startDate, (freePeriod - 1) * 24 * 3600)
        return startDate
    }

    val trialPeriodEndDateString: String get() {
        val date = getTrialPeriodEndDate() ?: return ""
        val cal = SimpleDateFormat("dd-MM-yyyy")
        return cal.format(date)
    }

    fun getSelectedDebitMembershipPackageCost(): MembershipPackageCost? {
        // getOrNull gives null instead of throwing when the term index is outside the list.
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)
    }

    fun getSelectedDebitMembershipPackageName(): String {
        return getSelectedDebitMembershipPackageCost()?.name ?: ""
    }

    fun getVisibleDebitMembershipPackagePrices(): ArrayList<MembershipPrice> {
        if (debitMembershipPackagePrices.isEmpty()) {
            return arrayListOf()
        }
        // A new filtered list is built on each call, so indexes into it differ from indexes into
        // the full price list.
        val filtered = debitMembershipPackagePrices.filter { it.visibleToCustomer }
        return ArrayList(filtered)
    }

    fun getDebitMembershipPackagePrice(
        index: Int,
        visibleOnly: Boolean = false
    ): MembershipPrice? {
        val list =
            if (visibleOnly) getVisibleDebitMembershipPackagePrices() else debitMembershipPackagePrices
        // An index outside the chosen list gives null, which callers treat as price and joining
        // fee 0.0.
        if (index in list.indices) {
            return list.get(index)
        }
        return null
    }

    fun getSelectedDebitMembershipPackagePrice(visibleOnly: Boolean = false): MembershipPrice? {
        val idx =
            if (visibleOnly) selectedVisibleDirectDebitMembershipPackagePriceIndex else selectedDirectDebitMembershipPackagePriceIndex
        return getDebitMembershipPackagePrice(idx, visibleOnly)
    }

    /**
     * @param [visibleOnly]
     * whether to pick from the prices visible to the customer only
     */
    fun getSelectedDebitMembershipPackagePriceText(visibleOnly: Boolean = false): SpannableString {
        // visibleOnly applies to the original price only. The promoted price always comes from the
        // visible selection, and the weekly label ends the text in both branches.
        val membershipPrice = getSelectedDebitMembershipPackagePrice(visibleOnly)
        val price = membershipPrice?.price ?: 0.0
        var text = String.format(Locale.UK, "$%.2f", price)
        val priceLength = text.length
        val promotedPrice = getPromotedDebitMembershipPackagePrice()
        val promotedText = String.format(Locale.UK, "$%.2f", promotedPrice)

        if (debitPromotionOffer != null && text != promotedText) {
            text +=
                "\n${promotedText}\n${context.resources.getString(R.string.weekly)}"
            val spannable = SpannableString(text)
            spannable.setSpan(
                StrikethroughSpan(), 0, priceLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else {
            text += "\n${context.resources.getString(R.string.weekly)}"
            return SpannableString(text)
        }
    }

    fun getPromotedDebitMembershipPackagePrice(): Double {
        // Always uses the visible selection, whatever visibleOnly is passed elsewhere.
        val membershipPrice = getSelectedDebitMembershipPackagePrice(true)
        val price = membershipPrice?.price ?: 0.0

        if (debitPromotionOffer == null) {
            return price
        }

        var promotedPrice = 0.0

        val promo = debitPromotionOffer!!
        // Only "Fixed Amount" and "Percentage" change the price. Any other type leaves 0.0. For
        // example 40.0 at 25 percent gives 30.0, and a fixed 50.0 off 40.0 is clamped to 0.
        when (promo.valueType) {
            "Fixed Amount" -> promotedPrice = price - promo.value

            "Percentage" -> {
                promotedPrice = price - (promo.value / 100.0) * price
            }
        }
        if (promotedPrice < 0) {
            return 0.0
        }

        return promotedPrice
    }

    fun getDebitJoiningFee(visibleOnly: Boolean = false): Double {
        val membershipPrice = getSelectedDebitMembershipPackagePrice(visibleOnly)
        var joiningFee = membershipPrice?.joiningFee ?: 0.0

        if (debitPromotionOffer == null) {
            return joiningFee
        }

        // Writes the base joining fee onto the shared offer as oldJoiningFee on each call.
        debitPromotionOffer!!.oldJoiningFee = joiningFee
        val newJoiningFee = debitPromotionOffer!!.joiningFee

        // A promotion without its own joining fee keeps the price entry's fee.
        joiningFee = newJoiningFee ?: joiningFee
        return joiningFee
    }

    fun getDebitJoiningFeeText(visibleOnly: Boolean = false): SpannableString {
        val membershipPrice = getSelectedDebitMembershipPackagePrice(visibleOnly)
        var joiningFee = membershipPrice?.joiningFee ?: 0.0

        val price = String.format(Locale.UK, "$%.2f", joiningFee)

        // Like getDebitJoiningFee, this records oldJoiningFee on the offer. The strikethrough is
        // left to getPromotionText, using the original price text.
        debitPromotionOffer?.oldJoiningFee = joiningFee
        debitPromotionOffer?.joiningFee?.also {
            joiningFee = it
        }
        val promotedPrice = String.format(Locale.UK, "$%.2f", joiningFee)

        if (debitPromotionOffer != null && price != promotedPrice) {
            val content = "$price\n${promotedPrice}\nOneOff"
            return content.getPromotionText(price)
        } else {
            val content = "$price\nOneOff"
            return SpannableString(content)
        }
    }

    /**
     * Unlike getPromotedDebitMembershipPackagePrice, this version follows visibleOnly and has no
     * clamp, so a large fixed discount gives a negative amount. An unknown value type gives 0.0.
     */
    fun getPromotedDebitSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        val membershipPrice = getSelectedDebitMembershipPackagePrice(visibleOnly)
        val price = membershipPrice?.price ?: 0.0

        if (debitPromotionOffer == null) {
            return price
        }

        val promo = debitPromotionOffer!!
        when (promo.valueType) {
            "Fixed Amount" -> {
                return price - promo.value
            }

            "Percentage" -> {
                return price - ((promo.value / 100.0) * price)
            }
        }

        return 0.0
    }

    fun getDebitSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        val membershipPrice = getSelectedDebitMembershipPackagePrice(visibleOnly)
        return membershipPrice?.price ?: 0.0
    }

    fun getDebitSummaryTotalAmountText(visibleOnly: Boolean = false): String {
        val amount = getDebitSummaryTotalAmount(visibleOnly)
        // Produces the amount followed by the weekly label in brackets on a second line, for
        // example "$25.00\n(<weekly>)".
        return String.format(
            Locale.UK,
            "$%.2f\n(%s)",
            amount,
            context.resources.getString(R.string.weekly)
        )
    }

    val selectedDebitMinimumTermMonthText: String get() {
        // An empty string when no term is selected or the index is out of range.
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)?.termName
            ?: ""
    }

    fun getDebitMinimumTermText(index: Int): String {
        // An index outside the cost list shows the zero months label.
        return debitMembershipPackageCosts.getOrNull(index)?.termName
            ?: context.getString(R.string.zero_months)
    }

    fun getSelectedUpfrontMembershipPackageCost(): MembershipPackageCost? {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
    }

    val selectedUpfrontMembershipPackageName: String get() {
        return getSelectedUpfrontMembershipPackageCost()?.name ?: ""
    }

    val visibleUpfrontMembershipPackagePrices: ArrayList<MembershipPrice> @JvmName("visibleUpfrontMembershipPackagePricesValue") get() = getVisibleUpfrontMembershipPackagePrices()
    /**
     * Upfront counterpart of getVisibleDebitMembershipPackagePrices. It filters by
     * visibleToCustomer into a new list on each call.
     */
    fun getVisibleUpfrontMembershipPackagePrices(): ArrayList<MembershipPrice> {
        if (upfrontMembershipPackagePrices.isEmpty()) {
            return arrayListOf()
        }
        val filtered = upfrontMembershipPackagePrices.filter { it.visibleToCustomer }
        return ArrayList(filtered)
    }

    fun getUpfrontMembershipPackagePrice(
        index: Int,
        visibleOnly: Boolean = false
    ): MembershipPrice? {
        val list =
            if (visibleOnly) getVisibleUpfrontMembershipPackagePrices() else upfrontMembershipPackagePrices
        if (index in list.indices) {
            return list.get(index)
        }
        return null
    }

    /**
     * visibleOnly picks both the list and which selection index is used.
     */
    fun getSelectedUpfrontMembershipPackagePrice(visibleOnly: Boolean = false): MembershipPrice? {
        val idx =
            if (visibleOnly) selectedVisibleUpfrontMembershipPackagePriceIndex else selectedUpfrontMembershipPackagePriceIndex
        return getUpfrontMembershipPackagePrice(idx, visibleOnly)
    }

    val promotedUpfrontMembershipPackagePrice: Double @JvmName("promotedUpfrontMembershipPackagePriceValue") get() = getPromotedUpfrontMembershipPackagePrice()
    fun getPromotedUpfrontMembershipPackagePrice(): Double {
        // Same discount rules as the debit version, but driven by upfrontPromotionOffer: unknown
        // value types give 0.0 and negative results are clamped to 0.
        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(true)
        val price = membershipPrice?.price ?: 0.0

        if (upfrontPromotionOffer == null) {
            return price
        }

        var promotedPrice = 0.0

        val promo = upfrontPromotionOffer!!
        when (promo.valueType) {
            "Fixed Amount" -> promotedPrice = price - promo.value

            "Percentage" -> {
                promotedPrice = price - (promo.value / 100.0) * price
            }
        }
        if (promotedPrice < 0) {
            return 0.0
        }

        return promotedPrice
    }

    fun getSelectedUpfrontMembershipPackagePriceText(visibleOnly: Boolean = false): SpannableString {
        val term = upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)

        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(visibleOnly)
        val price = membershipPrice?.price ?: 0.0

        var text = String.format(Locale.UK, "$%.2f", price)
        val priceLength = text.length
        val promotedPrice = getPromotedUpfrontMembershipPackagePrice()
        val promotedText = String.format(Locale.UK, "$%.2f", promotedPrice)

        // The GST note depends on the selected term's flag. No term selected means no note.
        val isGstIncluded = term?.isGstIncluded ?: false
        if (upfrontPromotionOffer != null && text != promotedText) {
            text += "\n${promotedText}"
            if (isGstIncluded) {
                text += "\n(includes GST)"
            }
            val spannable = SpannableString(text)
            spannable.setSpan(
                StrikethroughSpan(), 0, priceLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            return spannable
        } else {
            if (isGstIncluded) {
                text += "\n(includes GST)"
            }
            return SpannableString(text)
        }
    }

    fun getUpfrontJoiningFeeText(visibleOnly: Boolean = false): SpannableString {
        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(visibleOnly)
        var joiningFee = membershipPrice?.joiningFee ?: 0.0

        val price = String.format(Locale.UK, "$%.2f", joiningFee)

        // Records oldJoiningFee on the upfront offer. The two amounts share one line separated by
        // a space.
        upfrontPromotionOffer?.oldJoiningFee = joiningFee
        upfrontPromotionOffer?.joiningFee?.also {
            joiningFee = it
        }
        val promotedPrice = String.format(Locale.UK, "$%.2f", joiningFee)

        if (upfrontPromotionOffer != null && price != promotedPrice) {
            val content = "$price $promotedPrice"
            val spannable = SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(), 0, price.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else {
            val content = price
            return SpannableString(content)
        }
    }

    val upfrontEndDateString: String @JvmName("upfrontEndDateStringValue") get() = getUpfrontEndDateString()
    fun getUpfrontEndDateString(): String {
        // The end date is counted from today's date.
        val cal = Calendar.getInstance()
        val term = getSelectedUpfrontMembershipPackageCost()
        if (term != null) {
            // When getRemainder of the term by 2 is at least 0.1, the term is counted in 28-day
            // units truncated to whole days, so 1.5 would add 42 days. Otherwise whole months are
            // added.
            if (getRemainder(term.term, 2).compareTo(BigDecimal(0.1.toString())) >= 0) {
                // day
                val addingDays = (term.term * 28).toInt()
                cal.add(Calendar.DATE, addingDays)
            } else {
                // month
                cal.add(Calendar.MONTH, term.term.toInt())
            }
        }

        val date = cal.time
        val dateFormat = "dd-MM-yyyy"
        return SimpleDateFormat(dateFormat).format(date)
    }

    fun getPromotedUpfrontTermEndDateText(): String {
        val upfrontTermEndDateText = getUpfrontEndDateString()
        if (upfrontPromotionOffer == null) {
            return upfrontTermEndDateText
        }
        val promo = upfrontPromotionOffer!!
        val freePeriod = promo.freePeriod
        val dateFormat = "dd-MM-yyyy"

        try {
            // Adds the free period in days to the term end. A parse failure is logged and the
            // unshifted date is returned.
            val d = SimpleDateFormat(dateFormat).parse(upfrontTermEndDateText)
            val cal = Calendar.getInstance()
            cal.time = d
            cal.add(Calendar.DATE, freePeriod)
            return SimpleDateFormat(dateFormat).format(cal.time)
        } catch (e: Exception) {
            e.printStackTrace()
            return upfrontTermEndDateText
        }
    }

    val displayedUpfrontEndDate: SpannableString get() {
        val upfrontEndDateString = getUpfrontEndDateString()
        if (upfrontPromotionOffer == null) {
            return SpannableString(upfrontEndDateString)
        }

        val upfrontPromoEndDateString = getPromotedUpfrontTermEndDateText()
        // Stores both end dates on the offer as a side effect of reading this property.
        upfrontPromotionOffer!!.oldUpfrontTermEndDateString = upfrontEndDateString
        upfrontPromotionOffer!!.newUpfrontTermEndDateString = upfrontPromoEndDateString

        if (upfrontEndDateString == upfrontPromoEndDateString) {
            return SpannableString(upfrontEndDateString)
        } else {
            val content = upfrontEndDateString + " " + upfrontPromoEndDateString
            val spanString = SpannableString(content)
            spanString.setSpan(
                StrikethroughSpan(), 0, upfrontEndDateString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spanString
        }
    }

    fun getUpfrontSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(visibleOnly)
        val price = membershipPrice?.price ?: 0.0
        val joiningFee = membershipPrice?.joiningFee ?: 0.0

        // The unpromoted upfront total is the price plus the joining fee of the chosen entry.
        return price + joiningFee
    }

    fun getPromotedUpfrontSummaryTotalAmount(visibleOnly: Boolean = false): Double {
        // The promoted price uses the visible selection, while the fallback joining fee follows
        // visibleOnly. The offer's cost is added as a further fee.
        val promotedUpfrontCost = getPromotedUpfrontMembershipPackagePrice()
        val joiningFee = upfrontPromotionOffer?.joiningFee
            ?: (getSelectedUpfrontMembershipPackagePrice(visibleOnly)?.joiningFee ?: 0.0)

        val recurringFees = upfrontPromotionOffer?.cost ?: 0.0

        return promotedUpfrontCost + joiningFee + recurringFees
    }

    fun getUpfrontSummaryTotalAmountText(visibleOnly: Boolean = false): SpannableString {
        val totalAmount = getUpfrontSummaryTotalAmount(visibleOnly)
        val totalAmountStr = String.format(Locale.UK, "$%.2f", totalAmount)

        val promotedAmount = getPromotedUpfrontSummaryTotalAmount(visibleOnly)
        val promotedAmountStr = String.format(Locale.UK, "$%.2f", promotedAmount)

        // Stores both totals on the offer before deciding how to display them, even when they
        // match.
        upfrontPromotionOffer?.oldTotal = totalAmount
        upfrontPromotionOffer?.newTotal = promotedAmount

        if (upfrontPromotionOffer != null && totalAmountStr != promotedAmountStr) {
            val content = "${totalAmountStr}\n${promotedAmountStr}"
            val spannable = SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(),
                0,
                totalAmountStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else {
            val content = "${totalAmountStr}"
            return SpannableString(content)
        }
    }

    val selectedUpfrontMinimumTermMonthText: String get() {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)?.termName
            ?: ""
    }

    fun getUpfrontMinimumTermText(index: Int): String {
        return upfrontMembershipPackageCosts.getOrNull(index)?.termName
            ?: context.getString(R.string.zero_months)
    }

    fun getUpfrontTotalPriceText(): String {
        // A missing membership details amount counts as 0.
        val amount = upfrontTotalPrice + (membershipDetails?.amount ?: 0.0)
        return String.format(Locale.UK, "$%.2f", amount)
    }

    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        // Trims each part, skips empty ones and inserts the separator only between kept parts. For
        // example ["Jo ", "", "x"] gives "Jo\nx", and an all-empty list gives an empty string.
        var result = ""
        texts.forEach { text ->
            val newText = text.trim()
            if (newText.isNotEmpty()) {
                if (result.isNotEmpty()) {
                    result += joinString
                }
                result += newText
            }
        }
        return result
    }

    // alert popup

    val debitConfirmPopupWeeklyPaymentAmount: SpannableString @JvmName("debitConfirmPopupWeeklyPaymentAmountValue") get() = getDebitConfirmPopupWeeklyPaymentAmount()
    fun getDebitConfirmPopupWeeklyPaymentAmount(): SpannableString {

        // Weekly Payment
        val price = getDebitSummaryTotalAmount(true) + currentDD
        val strPrice = String.format(Locale.UK, "$%.2f", price)
        // currentDD is added to both figures so the comparison stays fair. The promoted figure has
        // no clamp and uses the unclamped summary discount.
        val offerPrice = getPromotedDebitSummaryTotalAmount(true) + currentDD
        val strOfferPrice = String.format(Locale.UK, "$%.2f", offerPrice)

        // Stores the totals on the offer each time this getter is read.
        debitPromotionOffer?.oldTotal = price
        debitPromotionOffer?.newTotal = offerPrice

        if (debitPromotionOffer != null && strPrice != strOfferPrice) {
            val content = "$strPrice\n$strOfferPrice ${context.resources.getString(R.string.weekly)}"

            val spannable = SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(), 0, strPrice.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        }
        val content = "$strPrice ${context.resources.getString(R.string.weekly)}"
        return SpannableString(content)
    }

    val debitConfirmPopupMembershipFee: SpannableString @JvmName("debitConfirmPopupMembershipFeeValue") get() = getDebitConfirmPopupMembershipFee()
    fun getDebitConfirmPopupMembershipFee(): SpannableString {
        val price = getDebitSummaryTotalAmount(true)
        val strPrice = String.format(Locale.UK, "$%.2f", price)
        val offerPrice = getPromotedDebitSummaryTotalAmount(true)
        val strOfferPrice = String.format(Locale.UK, "$%.2f", offerPrice)

        // Sets newWeekly on the offer, which getDebitConfirmPopupPromotedFirstDebitAmount and
        // getPromotedTotalOneOffAmount read. This getter must run before those for them to use the
        // current weekly figure.
        debitPromotionOffer?.oldWeekly = price
        debitPromotionOffer?.newWeekly = offerPrice

        // The free period comes from the contract info, not from the promotion.
        val freePeriod = contractDateInfo?.freePeriod ?: 0
        if (debitPromotionOffer != null && strPrice != strOfferPrice) {
            val content1 = "$strPrice\n$strOfferPrice ${context.resources.getString(R.string.weekly)}"
            var spannable = SpannableString(content1)
            spannable.setSpan(
                StrikethroughSpan(), 0, strPrice.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            if (freePeriod > 0) {
                val content2 = "\n$freePeriod ${context.resources.getString(R.string.days)}"
                val span2 = SpannableString(content2)
                // TextUtils.concat keeps the strikethrough span of the first part while appending
                // the unstyled days line.
                val concatSpan = TextUtils.concat(spannable, span2)
                spannable = SpannableString(concatSpan)
            }

            return spannable
        }

        val content = "$strPrice ${context.resources.getString(R.string.weekly)}"
        val content3 = if (freePeriod > 0) {
            content
                .plus("\n$freePeriod")
                .plus(" ")
                .plus(context.resources.getString(R.string.days))
        } else {
            content
        }

        return SpannableString(content3)
    }

    // presale start date when presale, otherwise the contract start date
    val debitConfirmPopupFirstDebitDate: String get() {
        // getDebitConfirmPopupFirstDebitDate(customStartDate) gives the computed debit date
        // instead. isPresale() is only true when membershipPackageCentre is non-null.
        if (isPresale()) {
            return membershipPackageCentre!!.presaleStartDateString
        }
        return contractDateInfo?.startDateStr ?: ""
    }

    val debitConfirmPopUpDescription: String get() {
        val totalMinCost = getTotalMinCostForDebitText(true)
        // Indexing with [] throws when the selected term index is outside the list, so
        // isDebitTermNotSelected() should be false before this is read.
        val term = debitMembershipPackageCosts[selectedDebitMinimumTermIndex]
        var strTerm = String.format(Locale.UK, "%.2f", term.term)
        // A term of 1.0 or less reads "Month to Month". A term of 12 reads "12.00 Months".
        if (term.term <= 1.0) {
            strTerm = "Month to Month"
        } else {
            strTerm += " Months"
        }

        // Called only for its side effect of setting oldWeekly and newWeekly on the debit offer.
        // The returned text is discarded.
        getDebitConfirmPopupMembershipFee()

        return "Total min cost $totalMinCost over $strTerm for this membership."
    }

    val debitDishonourFeeSentence: String get() {
        val resourceStr = context.getString(R.string.payment_dishonour_fee)
        // The resource string is a format pattern that takes the dishonour fee text as its
        // argument.
        return String.format(resourceStr, debitDishonourFeeString)
    }

    fun getOriginalAmountText(): String {
        val originalAmount = contractDateInfo?.originalAmt ?: 0.0
        return String.format(Locale.UK, "$%.2f", originalAmount)
    }

    fun getTrialCostText(): String {
        val trialCost = contractDateInfo?.trialCost ?: 0.0
        return String.format(Locale.UK, "$%.2f", trialCost)
    }

    fun isDebitMembershipTypeNotSelected(): Boolean {
        // True when the visible selection index points outside the visible price list, including
        // when that list is empty.
        return getVisibleDebitMembershipPackagePrices().getOrNull(selectedVisibleDirectDebitMembershipPackagePriceIndex) == null
    }

    fun isDebitTermNotSelected(): Boolean {
        if (debitMembershipPackageCosts.isEmpty()) {
            return true
        }
        // True for an empty cost list or an out-of-range term index.
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex) == null
    }

    val upfrontConfirmPopupWeeklyPaymentAmount: String get() = "N/A"

    val upfrontConfirmPopupFeePaymentDateText: String get() {
        // The upfront payment date shown is always today's date.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        return dateFormat.format(Date())
    }

    fun getUpfrontConfirmPopupMembershipFee(): String {
        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(true)
        val price = membershipPrice?.price ?: 0.0
        return String.format(Locale.UK, "$%.2f", price)
    }

    val upfrontConfirmPopupMembershipPayment: SpannableString @JvmName("upfrontConfirmPopupMembershipPaymentValue") get() = getUpfrontConfirmPopupMembershipPayment()
    fun getUpfrontConfirmPopupMembershipPayment(): SpannableString {
        // visible to customer only
        val membershipPrice = getSelectedUpfrontMembershipPackagePrice(true)
        val price = membershipPrice?.price ?: 0.0
        val strPrice = String.format(Locale.UK, "$%.2f", price)

        val promotedPrice = getPromotedUpfrontMembershipPackagePrice()
        val strPromotedPrice = String.format(Locale.UK, "$%.2f", promotedPrice)

        // Stores the original and promoted upfront price on the offer under its weekly fields.
        upfrontPromotionOffer?.oldWeekly = price
        upfrontPromotionOffer?.newWeekly = promotedPrice

        if (upfrontPromotionOffer != null && strPrice != strPromotedPrice) {
            val content =
                "$strPrice\n$strPromotedPrice"
            val spannable = SpannableString(content)
            spannable.setSpan(
                StrikethroughSpan(), 0, strPrice.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannable
        }
        return SpannableString(strPrice)
    }

    val upfrontConfirmPopUpDescription: String get() {
        // Like the debit description, [] throws for an out-of-range term index. A term of 1.0 or
        // less uses the singular, as in "1.00 Month".
        val term = upfrontMembershipPackageCosts[selectedUpfrontMinimumTermIndex]
        val strTerm = String.format(Locale.UK, "%.2f", term.term)
        val strMonth: String
        if (term.term <= 1.0) {
            strMonth = "$strTerm Month"
        } else {
            strMonth = "$strTerm Months"
        }

        val membershipFee = getUpfrontConfirmPopupMembershipFee()

        val description =
            "You are committing to a membership payment of $membershipFee for a minimum of $strMonth."
        return description
    }

    val isUpfrontMembershipTypeNotSelected: Boolean get() {
        return getVisibleUpfrontMembershipPackagePrices().getOrNull(selectedVisibleUpfrontMembershipPackagePriceIndex) == null
    }

    val isUpfrontTermNotSelected: Boolean get() {
        if (upfrontMembershipPackageCosts.isEmpty()) {
            return true
        }
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex) == null
    }

    fun isBillingDetailsEditable(): Boolean {
        // New billing details can always be edited. Saved ones can be edited only when the Intent
        // extra was 1.
        if (!isHavingBillingDetails) {
            return true
        }
        if (isBillingDetailsEditAllowed == true) {
            return true
        }
        return false
    }
}
