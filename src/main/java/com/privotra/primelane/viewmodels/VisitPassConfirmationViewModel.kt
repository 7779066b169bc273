/*
 * Holds the data for a membership confirmation screen and turns it into display strings and totals
 * for a direct-debit path and an upfront path. loadData must run first: it reads the customer,
 * centre, package, price and cost lists and related strings from the launching Intent into the
 * fields. When no usable billing details arrive, it builds blank details and prefills them from
 * the customer profile and the current user address. The getters then read the shared selection
 * indexes, which the caller sets, to pick a price and a minimum-term cost. From these they format
 * dollar amounts, dates and confirmation text.
 */
package com.privotra.primelane.viewmodels

import android.content.Context
import android.content.Intent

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
import com.privotra.primelane.models.RecurringEnrolmentFee
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ZPApplication

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class VisitPassConfirmationViewModel(context: Context) {

    var customerProfile: CustomerProfile? = null
    var centre: Centre? = null
    var student: Student? = null
    var customerBillingDetails: CustomerBillingDetails? = null
    var membershipPackage: MembershipPackage? = null
    var membershipPackageCentre: MembershipPackageCentre? = null
    var contractDateInfo: ContractDateInfo? = null
    var membershipDetails: MembershipDetails? = null
    /**
     * Read only by getDebitConfirmPopupWeeklyPaymentAmount, which adds it to the selected visible
     * weekly price; it stays 0.0 when the Intent lacks the extra.
     */
    var currentDD: Double = 0.0
    var discount: Discount? = null

    var contractPrefix: String = ""
    var debitDateString: String = ""
    var centreTermsAndConditionsURL: String = ""
    var debitTermsAndConditionsURL: String = ""
    var upfrontTermsAndConditionsURL: String = ""
    /**
     * The price and cost lists start empty and are filled by loadData with addAll, so they hold
     * each Intent item once only if loadData runs once per instance.
     */
    var debitMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList<MembershipPackageCost>()
    var debitMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList<MembershipPrice>()
    var currentMemberShips: ArrayList<CurrentMembership> = ArrayList<CurrentMembership>()
    var isHavingBillingDetails: Boolean = false

    /**
     * Each price index has two forms. The plain index points into the full price list, and the
     * Visible index points into the list filtered to visibleToCustomer. For prices [A visible, B
     * hidden, C visible], full index 1 is B but visible index 1 is C.
     */
    var selectedDirectDebitMembershipPackagePriceIndex = 0
    var selectedVisibleDirectDebitMembershipPackagePriceIndex = 0
    /**
     * Shared by every debit term getter and by isDebitTermNotSelected; an index outside
     * debitMembershipPackageCosts makes most of those return null or empty text.
     */
    var selectedDebitMinimumTermIndex = 0

    var upfrontMembershipPackageCosts: ArrayList<MembershipPackageCost> = ArrayList<MembershipPackageCost>()
    var selectedUpfrontMinimumTermIndex = 0
    var upfrontMembershipPackagePrices: ArrayList<MembershipPrice> = ArrayList<MembershipPrice>()
    var selectedUpfrontMembershipPackagePriceIndex = 0
    var selectedVisibleUpfrontMembershipPackagePriceIndex = 0
    /**
     * Read only by getUpfrontTotalPriceText, where it is added to membershipDetails.amount; it
     * must be assigned from outside before that text is shown.
     */
    var upfrontTotalPrice: Double = 0.0

    var stripePkKey: String = ""
    var stripeCustomerId: String? = null
    /**
     * Set from ZPApplication.appContext rather than the constructor's context, so that application
     * context must exist before construction or the !! throws.
     */
    var paymentOption: String = ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)
    var recurringEnrolmentFees: ArrayList<RecurringEnrolmentFee> = ArrayList()

    var context: Context = context

    /**
     * Copies every extra from the Intent into fields, with absent strings becoming "" and an
     * absent currentDD becoming 0.0. It must run before any getter, since all of them read these
     * fields.
     */
    fun loadData(intent: Intent) {
        customerProfile = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_PROFILE) as CustomerProfile?
        centre = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CENTRE) as Centre?
        student = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_STUDENT) as Student?
        customerBillingDetails = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        membershipPackage = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        membershipPackageCentre = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_CENTRE) as MembershipPackageCentre?
        contractPrefix = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CONTRACT_PREFIX) ?: ""
        currentDD = intent.getDoubleExtra(MembershipConfirmationActivity.EXTRA_CURRENT_DD, 0.0)
        debitDateString = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_DEBIT_DATE) ?: ""
        stripePkKey = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_STRIPE_PK_KEY) ?: ""
        debitTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        centreTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(MembershipConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION) ?: ""

        // Debit Costs/Prices
        val debitCosts = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_DEBIT) as ArrayList<MembershipPackageCost>?
        if (debitCosts != null) {
            debitMembershipPackageCosts.addAll(debitCosts)
        }
        val debitPrices = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_DEBIT) as ArrayList<MembershipPrice>?
        if (debitPrices != null) {
            debitMembershipPackagePrices.addAll(debitPrices)
        }

        // Upfront Costs/Prices
        val upfrontCosts = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_COSTS_UPFRONT) as ArrayList<MembershipPackageCost>?
        if (upfrontCosts != null) {
            upfrontMembershipPackageCosts.addAll(upfrontCosts)
        }
        val upfrontPrices = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_MEMBERSHIP_PACKAGE_PRICES_UPFRONT) as ArrayList<MembershipPrice>?
        if (upfrontPrices != null) {
            upfrontMembershipPackagePrices.addAll(upfrontPrices)
        }

        val memberships = intent.getSerializableExtra(MembershipConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?
        if (memberships != null) {
            currentMemberShips.addAll(memberships)
        }

        // True only when details came in the Intent and their id is greater than 1. An id of 0 or
        // 1 is treated like no details, and the passed object is replaced.
        isHavingBillingDetails =
            customerBillingDetails != null
                    && customerBillingDetails!!.id > 1

        // Creating the object first matters because prefillCustomerBillingDetails writes through a
        // safe call and would change nothing if customerBillingDetails were still null.
        if (!isHavingBillingDetails) {
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }
    }

    /**
     * Does nothing when the Intent carried usable billing details or when there is no customer
     * profile. Null profile fields become "", and the address fields come from
     * UserUtils.currentUserAddress instead of the profile.
     */
    fun prefillCustomerBillingDetails() {
        if (!isHavingBillingDetails && customerProfile != null) {
            val customer = customerProfile!!
            val bd = customerBillingDetails
            bd?.firstName = customer.firstName ?: ""
            bd?.lastName = customer.lastName ?: ""
            bd?.emailAddress = customer.email ?: ""
            bd?.dateOfBirthString = customer.dateOfBirthString ?: ""
            bd?.mobileNumber = customer.mobile ?: ""
            bd?.physicalAddress = ((UserUtils.currentUserAddress.address1))
            bd?.physicalCity = UserUtils.currentUserAddress.city
            bd?.physicalSuburb = UserUtils.currentUserAddress.city
            // State and country pass through BillingDetailsAPI validators before storage rather
            // than being copied raw.
            bd?.physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
            bd?.physicalCountry = BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
            bd?.physicalPostcode = UserUtils.currentUserAddress.postalCode
            val gender = ApiUtils.getGenderById(customer.genderId)
            bd?.gender = (gender?.name) ?: ""
            // Account country and account type are fixed literals here, whatever the profile
            // holds.
            bd?.accountCountry = "Australia"
            bd?.accountType = "BankAccount"
            bd?.contractPrefix = (contractPrefix)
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
     * Puts one bullet line per facility, with newlines only between entries; facilities "Pool" and
     * "Gym" give " • Pool\n • Gym", and null or empty facilities give "".
     */
    fun getFacilityHeaderText(): String {
        var facilityText = ""
        val facilities = membershipPackage?.facilities
        if (facilities != null) {
            for ((index, facility) in facilities.withIndex()) {
                if (index > 0)
                    facilityText += "\n"
                facilityText += " • ${facility.name}"
            }
        }
        return facilityText
    }

    /**
     * Joins the non-empty name parts with single spaces and puts the title and a dot in front when
     * a title exists. Title "Mr", first "Sam", empty middle and last "Lee" give "Mr. Sam Lee".
     * Blank lines are then dropped by formatCustomerDetailText.
     */
    fun getPersonalInfo(): String {
        if (customerBillingDetails == null)
            return ""

        val bd = customerBillingDetails!!
        var name = listOf(bd.firstName, bd.middleName, bd.lastName).filter { it.isNotEmpty() }.joinToString(" ")
        if (bd.title.isNotEmpty())
            name = "${bd.title}. $name"
        val dob = DateUtils.formatDobText(bd.dateOfBirthString)
        val emailAddress = bd.emailAddress
        val mobile = bd.mobileNumber

        return formatCustomerDetailText(listOf(name, dob ,emailAddress, mobile))
    }

    /**
     * Starts with the holder and account-type name on separate lines and then extends by type. A
     * bank account adds BSB and masked number lines. A credit card appends ": " plus the card type
     * to that text, then a newline, expiry and masked number. Any other type name returns only the
     * first two lines.
     */
    fun getAccountInfo(): String {
        if (customerBillingDetails == null)
            return ""

        val bd = customerBillingDetails!!
        val accountHolder = bd.accountHolder
        val accountType = BillingDetailsAPI.getAccountTypeName(bd.accountType)
        val accountInfo: String

        var basicInfo = formatCustomerDetailText(listOf(accountHolder, accountType))

        if (accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT) {
            val bsb = bd.bsb
            // An empty account number stays empty, so formatCustomerDetailText drops it rather
            // than showing a blank masked line.
            val accountNo = if (bd.accountNo.isNotEmpty())
                makeHiddenAccountNumber(bd.accountNo)
            else
                ""
            accountInfo = formatCustomerDetailText(listOf(basicInfo, bsb, accountNo))
            basicInfo = accountInfo

        } else if (accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {
            val expiryDate = bd.expiryDate
            val cardNo = if (bd.accountNo.isNotEmpty())
                makeHiddenAccountNumber(bd.accountNo)
            else
                ""
            val creditCardType = bd.creditCardType
            accountInfo = formatCustomerDetailText(listOf(expiryDate, cardNo))
            basicInfo += ": " +creditCardType+ "\n" + accountInfo
        }

        return basicInfo
    }

    /**
     * Builds up to three lines: address, then "suburb, state", then "country, postcode". Each pair
     * drops its empty parts, so a missing state gives just the suburb with no dangling comma.
     */
    fun getAddressInfo(): String {
        if (customerBillingDetails == null)
            return ""

        val bd = customerBillingDetails!!
        val address = bd.physicalAddress
        val suburb = bd.physicalSuburb
        val state = bd.physicalState
        val postcode = bd.physicalPostcode
        val country = bd.physicalCountry

        val addressSuburbInfo = formatCustomerDetailText(listOf(suburb, state),", ")
        val countryPostCodeInfo = formatCustomerDetailText(listOf(country, postcode),", ")
        val lines = listOf(address, addressSuburbInfo, countryPostCodeInfo)
        return formatCustomerDetailText(lines)
    }

    // Masks every character except the last three with "x"
    fun makeHiddenAccountNumber(accountNumber: String): String {
        var ret = accountNumber
        if (ret.length >= 4) {
            for (i in 0 until ret.length - 3) {
                ret = ret.replaceRange(i ,i+1, "x")
            }
        }
        return ret
    }

    /**
     * Returns "" until membershipDetails is assigned from outside. With amount 25.5 and recurrence
     * "Weekly" it gives "$25.50\n(Weekly)"; an empty recurrence leaves just "$25.50".
     */
    fun getMembershipFee(): String {
        if (membershipDetails == null)
            return ""

        val md = membershipDetails!!
        val feeStr = String.format("$%.2f", md.amount)

        return if (md.recurrence.isNotEmpty())
            "$feeStr\n(${md.recurrence})"
        else
            feeStr
    }

    /**
     * Always starts from the localized discount label. A non-empty discount name goes on a second
     * line, after a leading space.
     */
    fun getDiscountName(): String {
        var ret = context.resources.getString(R.string.discount)
        val discountTmp = discount
        if (discountTmp == null)
            return ret

        val discountName = discountTmp.name ?: ""

        return if (discountName.isNotEmpty())
            "$ret\n $discountName"
        else
            ret
    }

    fun getDiscountValue(): String {
        val discountTmp = discount
        if (discountTmp == null)
            return ""

        val value = discountTmp.value
        return String.format("$%.2f", value)
    }

    /**
     * A presale package centre takes priority and returns its presale start date, which may be
     * null. Otherwise the contract start date is used, falling back to debitDateString when
     * contractDateInfo or its start string is null.
     */
    fun getJoiningFeeDebitDateString(): String? {
        val startDateStr = if (membershipPackageCentre != null && membershipPackageCentre!!.isPresale)
            membershipPackageCentre!!.presaleStartDateString
        else
            contractDateInfo?.startDateStr ?: debitDateString

        return startDateStr
    }

    /**
     * Selects the minimum-term cost by selectedDebitMinimumTermIndex and returns null rather than
     * throwing when the index is outside the list.
     */
    fun getSelectedDebitMembershipPackageCost(): MembershipPackageCost? {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)
    }

    fun getSelectedDebitMembershipPackageName(): String {
        return getSelectedDebitMembershipPackageCost()?.name ?: ""
    }

    /**
     * Builds a new filtered list on each call, so the positions match the Visible selection index
     * but not the full-list index.
     */
    fun getVisibleDebitMembershipPackagePrices(): ArrayList<MembershipPrice> {
        return if (debitMembershipPackagePrices.isEmpty())
            ArrayList()
        else
            ArrayList(debitMembershipPackagePrices.filter { it.visibleToCustomer })
    }

    /**
     * With visible true the index is applied to the filtered list, otherwise to the full list; an
     * out-of-range index yields null.
     */
    fun getDebitMembershipPackagePrice(index: Int, visible: Boolean = false): MembershipPrice? {
        return (if (visible) getVisibleDebitMembershipPackagePrices() else debitMembershipPackagePrices).getOrNull(index)
    }

    /**
     * Chooses the Visible or full selection index to match the list that
     * getDebitMembershipPackagePrice will index, keeping the two in step.
     */
    fun getSelectedDebitMembershipPackagePrice(visible: Boolean = false): MembershipPrice? {
        return getDebitMembershipPackagePrice(
            if (visible)
                selectedVisibleDirectDebitMembershipPackagePriceIndex
            else
                selectedDirectDebitMembershipPackagePriceIndex,
            visible
        )
    }

    fun getSelectedDebitMembershipPackagePriceText(visible: Boolean = false): String {
        val ret = getSelectedDebitMembershipPackagePrice(visible)
        // A missing selection prints as "$0.00 (weekly)" instead of failing.
        return String.format("$%.2f (weekly)", ret?.price ?: 0.0)
    }

    fun getDebitJoiningFeeText(visible: Boolean = false): String {
        val selectedMembershipPrice = getSelectedDebitMembershipPackagePrice(visible)
        return String.format("$%.2f", selectedMembershipPrice?.joiningFee ?: 0.0)
    }

    /**
     * The debit total is the weekly price alone, with no joining fee, unlike
     * getUpfrontSummaryTotalAmount.
     */
    fun getDebitSummaryTotalAmount(visible: Boolean = false): Double {
        val selectedMembershipPrice = getSelectedDebitMembershipPackagePrice(visible)
        return selectedMembershipPrice?.price ?: 0.0
    }

    fun getDebitSummaryTotalAmountText(visible: Boolean = false): String {
        val amount = getDebitSummaryTotalAmount(visible)
        return String.format("$%.2f\n(%s)", amount, context.resources.getString(R.string.weekly))
    }

    fun getSelectedDebitMinimumTermMonthText(): String {
        return debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex)?.termName ?: ""
    }

    /**
     * Unlike the selected-term getter, an index outside the cost list returns the localized
     * zero-months string instead of "".
     */
    fun getDebitMinimumTermText(index: Int): String {
        return debitMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    fun getSelectedUpfrontMembershipPackageCost(): MembershipPackageCost? {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
    }

    fun getSelectedUpfrontMembershipPackageName(): String {
        val membershipPackage = getSelectedUpfrontMembershipPackageCost()
        return membershipPackage?.name ?: ""
    }

    fun getVisibleUpfrontMembershipPackagePrices(): ArrayList<MembershipPrice> {
        return if (upfrontMembershipPackagePrices.isEmpty())
            ArrayList()
        else
            ArrayList(upfrontMembershipPackagePrices.filter { it.visibleToCustomer })
    }

    fun getUpfrontMembershipPackagePrice(index: Int, visible: Boolean = false): MembershipPrice? {
        return (if (visible) getVisibleUpfrontMembershipPackagePrices() else upfrontMembershipPackagePrices).getOrNull(index)
    }

    fun getSelectedUpfrontMembershipPackagePrice(visible: Boolean = false): MembershipPrice? {
        val ret = getUpfrontMembershipPackagePrice(
            if (visible)
                selectedVisibleUpfrontMembershipPackagePriceIndex
            else
                selectedUpfrontMembershipPackagePriceIndex,
            visible
        )
        return ret
    }

    /**
     * The amount comes from the selected price but the GST note comes from the cost picked by the
     * term index. A price of 300 with a GST-included cost reads "$300.00 (includes GST)".
     */
    fun getSelectedUpfrontMembershipPackagePriceText(visible: Boolean = false): String {
        val selectedMembershipCost = upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)
        val selectedMembershipPrice = getSelectedUpfrontMembershipPackagePrice(visible)
        var amountStr = String.format("$%.2f", selectedMembershipPrice?.price ?: 0.0)
        if (selectedMembershipCost?.isGstIncluded == true) {
            amountStr = "$amountStr (includes GST)"
        }
        return amountStr
    }

    fun getUpfrontJoiningFeeText(visible: Boolean = false): String {
        val selectedMembershipPrice = getSelectedUpfrontMembershipPackagePrice(visible)
        return String.format("$%.2f", selectedMembershipPrice?.joiningFee ?: 0.0)
    }

    /**
     * Formats the device's current date as day-month-year with dashes in the default locale.
     */
    fun getUpfrontFeePaymentDateString(): String {
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        val currentDate = Date()
        return formatter.format(currentDate)
    }

    /**
     * Starts from today, or from the presale start date when the centre is in presale and that
     * string parses as dd-MM-yyyy. Then it adds the selected cost's visitPassExpiryInMonths, or 0
     * when no cost is selected. A parse failure only prints the stack trace and keeps today as the
     * base.
     */
    fun getUpfrontEndDateString(): String {
        val selectedMembershipCost = getSelectedUpfrontMembershipPackageCost()
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        val upfrontMonth: Int = if (selectedMembershipCost == null) 0 else selectedMembershipCost.visitPassExpiryInMonths
        val calendar = Calendar.getInstance()
        if (membershipPackageCentre != null && membershipPackageCentre!!.isPresale) {
            val startDateStr = membershipPackageCentre!!.presaleStartDateString ?: ""
            try {
                val startDate = formatter.parse(startDateStr)
                if (startDate != null) {
                    calendar.time = startDate
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Calendar.add moves the month and clamps the day to the target month's last day when
        // needed.
        calendar.add(Calendar.MONTH, upfrontMonth)
        val date = calendar.time
        if (date == null)
            return ""
        return formatter.format(date)
    }

    /**
     * Adds the joining fee to the price, so price 300 and joining fee 50 give 350.0, shown by the
     * text getter as "$350.00"; a missing selection gives 0.0.
     */
    fun getUpfrontSummaryTotalAmount(visible: Boolean = false): Double {
        val selectedMembershipPrice = getSelectedUpfrontMembershipPackagePrice(visible)
        return (selectedMembershipPrice?.price ?: 0.0) + (selectedMembershipPrice?.joiningFee ?: 0.0)
    }

    fun getUpfrontSummaryTotalAmountText(visible: Boolean = false): String {
        val amount = getUpfrontSummaryTotalAmount(visible)
        return String.format("$%.2f", amount)
    }

    fun getSelectedUpfrontMinimumTermMonthText(): String {
        return upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex)?.termName ?: ""
    }

    /**
     * An index outside the upfront cost list yields the localized zero-months string.
     */
    fun getUpfrontMinimumTermText(index: Int): String {
        return upfrontMembershipPackageCosts.getOrNull(index)?.termName ?: context.getString(R.string.zero_months)
    }

    /**
     * Adds the externally set upfrontTotalPrice to membershipDetails.amount, with 0.0 when no
     * details are set; 100 and 20 give "$120.00".
     */
    fun getUpfrontTotalPriceText(): String {
        val totalPrice = upfrontTotalPrice + (membershipDetails?.amount ?: 0.0)
        return String.format("$%.2f", totalPrice)
    }

    /**
     * Trims each item, skips those left empty, and puts the separator only between kept items. ["
     * a ", "", "b"] with the default gives "a\nb", and an all-blank list gives "".
     */
    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        var text = ""
        for (item in texts) {
            val trimmedItem = item.trim()
            if (trimmedItem.isNotEmpty()) {
                if (text.isNotEmpty()) {
                    text += joinString
                }
                text += trimmedItem
            }
        }
        return text
    }

    /**
     * Adds currentDD to the visible selected weekly price; a price of 20 with currentDD 15 gives
     * "$35.00 Weekly".
     */
    fun getDebitConfirmPopupWeeklyPaymentAmount(): String {
        val debitConfirmPopupWeeklyPaymentAmount = getDebitSummaryTotalAmount(true) + currentDD
        return String.format("$%.2f Weekly", debitConfirmPopupWeeklyPaymentAmount)
    }

    fun getDebitConfirmPopupMembershipFee(): String {
        val selectedMembershipPrice = getSelectedDebitMembershipPackagePrice(true)
        return String.format("$%.2f Weekly", selectedMembershipPrice?.price ?: 0.0)
    }

    /**
     * Indexes the cost list directly, so callers should first confirm isDebitTermNotSelected is
     * false; an out-of-range index throws here. A term of 12 prints "12.00 Months", and a term of
     * 1 prints "1.00 Month".
     */
    fun getDebitConfirmPopUpDescription(): String {
        val membershipPackageCost = debitMembershipPackageCosts[selectedDebitMinimumTermIndex]
        var monthText = String.format("%.2f", membershipPackageCost.term)
        monthText += if (membershipPackageCost.term > 1) " Months" else " Month"
        return "You are committing to a membership payment of ${getDebitConfirmPopupMembershipFee()}" +
                " for a minimum of $monthText."
    }

    /**
     * Checks the visible list with the visible index, the same pair the confirm popup uses for its
     * fee.
     */
    val isDebitMembershipTypeNotSelected: Boolean
        get() = getDebitMembershipPackagePrice(selectedVisibleDirectDebitMembershipPackagePriceIndex, true) == null

    /**
     * True when there are no debit costs or the term index points past the list.
     */
    val isDebitTermNotSelected: Boolean
        get() = debitMembershipPackageCosts.isEmpty() || debitMembershipPackageCosts.getOrNull(selectedDebitMinimumTermIndex) == null

    fun getUpfrontConfirmPopupMembershipFee(): String {
        val selectedMembershipPrice = getSelectedUpfrontMembershipPackagePrice(true)
        return String.format("$%.2f", selectedMembershipPrice?.price ?: 0.0)
    }

    /**
     * Same shape as the debit description, using the upfront cost list and the visible upfront
     * price. It also indexes directly, so isUpfrontTermNotSelected should be checked first.
     */
    fun getUpfrontConfirmPopUpDescription(): String {
        val membershipPackageCost = upfrontMembershipPackageCosts[selectedUpfrontMinimumTermIndex]
        var monthText = String.format("%.2f", membershipPackageCost.term)
        monthText += if (membershipPackageCost.term > 1) " Months" else " Month"
        return "You are committing to a membership payment of ${getUpfrontConfirmPopupMembershipFee()}" +
                " for a minimum of $monthText."
    }

    /**
     * Mirrors the debit check, using the visible upfront list and visible upfront index.
     */
    val isUpfrontMembershipTypeNotSelected: Boolean
        get() = getUpfrontMembershipPackagePrice(selectedVisibleUpfrontMembershipPackagePriceIndex, true) == null

    val isUpfrontTermNotSelected: Boolean
        get() = upfrontMembershipPackageCosts.isEmpty() || upfrontMembershipPackageCosts.getOrNull(selectedUpfrontMinimumTermIndex) == null

    /**
     * The amount shown is getUpfrontTotalPriceText, which includes membershipDetails.amount, not
     * the selected upfront price alone.
     */
    fun getUpfrontConfirmPopUpCommittingPayment(): String {
        val upfrontMonthText = "Months"
        return "You are committing to an Upfront payment of ${getUpfrontTotalPriceText()}" +
                " for a period of $upfrontMonthText."
    }

    /**
     * Uses the visible selection, so the fee shown matches getUpfrontConfirmPopupMembershipFee's
     * choice of price.
     */
    fun getUpfrontConfirmPopUpCommittingEnrolmentFee(): String {
        return "You are committing to an Enrollment Fee of ${getUpfrontJoiningFeeText(true)}."
    }

    fun getUpfrontConfirmPopupPaymentMethod(): String {
        return "CreditCardStripe"
    }

    fun getUpfrontConfirmPopupWeeklyPaymentAmount(): String {
        return "N/A"
    }

}
