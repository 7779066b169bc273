/*
 * Holds the state behind a class confirmation screen. loadData reads class, student, billing,
 * membership, price and term data from an Intent, picks the class instance to start from, and
 * derives a start date and a first payment date. Two payment paths share this state. Direct debit
 * is priced from debitClassPrice, debitMinimumTerms and debitPromotionOffer. Upfront is priced
 * from upfrontClassPrices, upfrontTerms and upfrontPromotionOffer, and holiday programs are
 * charged per remaining class in allClasses. Most members format this state for display, but
 * several also write values back (directDebitTerm, and the offers' old and new totals and dates),
 * so their results can depend on which getters ran before.
 */
package com.privotra.activeworld_dev.viewmodels

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.DirectDebitMinimumTerm
import com.privotra.activeworld_dev.models.Discount
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.models.RecurringEnrolmentFee
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.parseOrNull
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Keeps one confirmation's data in mutable fields. The constructor's Context supplies most
 * resource strings. loadData must run first; until then most getters return empty text or zero.
 */
class ClassConfirmationViewModel(context: Context) {

    @get:JvmName("classHeaderValue")
    var classHeader: ClassHeader? = null
    fun getClassHeader() = classHeader
    @get:JvmName("studentValue")
    var student: Student? = null
    fun getStudent() = student
    var studentLevel: StudentLevel? = null
    @get:JvmName("levelValue")
    var level: Level? = null
    fun getLevel() = level
    @get:JvmName("centreIdValue")
    var centreId = -1
    fun getCentreId() = centreId
    @get:JvmName("programIdValue")
    var programId = -1
    fun getProgramId() = programId
    /**
     * Candidate instances for the start date; loadData picks classInstance from these.
     */
    val classInstances   = ArrayList<ClassInstance>()
    @get:JvmName("classInstanceValue")
    var classInstance: ClassInstance? = null
    fun getClassInstance() = classInstance
    /**
     * Every session of the class as passed in. For holiday programs, invalidateClassInstances
     * trims this list, and the upfront start date, end date and total are all read from it.
     */
    val allClasses = ArrayList<ClassInstance>()
    /**
     * Read from the Intent in loadData; no code in this class reads it afterwards.
     */
    var hasFutureClassInstance: Boolean = false
    var customerProfile: CustomerProfile? = null
    @get:JvmName("customerBillingDetailsValue")
    var customerBillingDetails: CustomerBillingDetails? = null
    fun getCustomerBillingDetails() = customerBillingDetails
    var membershipDetails: MembershipDetails? = null
    /**
     * Seeded from the summary total in loadData and replaced by updateDebitClassPrice. The
     * confirmation popup treats it as a total that contains debitClassPrice.totalFee: it subtracts
     * that fee and adds the promoted one.
     */
    var debitTotalPrice = 0.0
    var debitClassPrice: ClassPrice?=null
    var summaryTotalAmount: Double = 0.0
    var debitPromotionOffer: PromotionOffer? = null
    @get:JvmName("upfrontPromotionOfferValue")
    var upfrontPromotionOffer: PromotionOffer? = null
    fun getUpfrontPromotionOffer() = upfrontPromotionOffer
    var discount: Discount? = null
    var isHavingBillingDetails = false
    var isBillingDetailsEditAllowed : Boolean? = null
    var isBookedInFutureTerm = false
    /**
     * Compared by string to the payment-option resources in getTotalPrice and
     * confirmPopupTotalValueOfContract. Any other value makes both of them fall through to 0.
     */
    var paymentOption: String = ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)
    @get:JvmName("selectedSquadClassesValue")
    var selectedSquadClasses = ArrayList<SquadClass>()
    fun getSelectedSquadClasses() = selectedSquadClasses
    /**
     * Indexes debitMinimumTerms directly. Unlike the upfront index, 0 here is a real term.
     */
    var selectedDirectDebitMinimumTermIndex = 0
    var debitMinimumTerms = ArrayList<DirectDebitMinimumTerm>()
    var currentMemberships = ArrayList<CurrentMembership>()
    var existingMembershipFees = ArrayList<CurrentMembership>()
    var recurringEnrolmentFees = ArrayList<RecurringEnrolmentFee>()

    var startDateText: String = ""
    @get:JvmName("directDebitTermValue")
    var directDebitTerm: Int = 3
    fun getDirectDebitTerm() = directDebitTerm
    var stripeCustomerId: String? = null
    var stripePkKey: String? = null
    var debitDishonourFeeString: String = ""
    var firstPaymentDate: Date? = null  //Date that first payment will be made
    @get:JvmName("contractDateInfoValue")
    var contractDateInfo: ContractDateInfo? = null
    fun getContractDateInfo() = contractDateInfo

    // Upfront term
    @get:JvmName("upfrontClassPricesValue")
    var upfrontClassPrices = ArrayList<ClassPrice>()
    fun getUpfrontClassPrices() = upfrontClassPrices
    /**
     * After loadData has upfront terms to add, index 0 holds an empty UpfrontTerm placeholder, so
     * real terms start at index 1.
     */
    val upfrontTerms = ArrayList<UpfrontTerm>()
    /**
     * For holiday programs, the number of classes after the start date; it is multiplied by the
     * per-class price to get upfrontTotalPrice.
     */
    var upfrontNumberOfWeeks: Int = 1
    var upfrontTotalPrice = 0.0
    /**
     * 0 selects the placeholder, which every getter treats as no term chosen.
     */
    var selectedUpfrontTermIndex: Int = 0

    var termsAndConditionsURL: String = ""
    var centreTermsAndConditionsURL: String = ""
    var upfrontTermsAndConditionsURL: String = ""

    var context: Context = context
    var centreActivityConfig: CentreActivity? = null

    fun loadData(intent: Intent) {
        // An extra that is missing reads as null through these nullable casts; numeric and boolean
        // extras fall back to the defaults passed in.
        classHeader = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CLASS) as ClassHeader?
        student = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_STUDENT) as Student?
        studentLevel = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL) as StudentLevel?
        centreId = intent.getIntExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, -1)
        programId = intent.getIntExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, -1)
        hasFutureClassInstance = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_HAS_FUTURE_CLASS_INTANCE, false)

        customerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        membershipDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS) as MembershipDetails?

        debitClassPrice = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE) as ClassPrice?
        discount = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DISCOUNT) as Discount?
        isBookedInFutureTerm = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_BOOKED_IN_FUTURE_TERM, false)

        stripeCustomerId = intent.getStringExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID)
        stripePkKey = intent.getStringExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY)
        // Missing strings become "", so the text getters never see null for these values.
        debitDishonourFeeString = intent.getStringExtra(ClassConfirmationActivity.EXTRA_DEBIT_DISHONOUR_FEE) ?: ""
        termsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""

        centreTermsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION) ?: ""

        centreActivityConfig = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CENTRE_ACTIVITY_CONFIG) as CentreActivity?

        summaryTotalAmount = intent.getDoubleExtra(ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT, 0.0)
        // Both totals start equal. Later, only debitTotalPrice is replaced, through
        // updateDebitClassPrice.
        debitTotalPrice = summaryTotalAmount

        // Finds the level whose id matches the student level. With no match, or with no student
        // level at all, level stays null and classImagePath returns "".
        studentLevel?.let { studentLevelObj ->
            val findLevel = UserUtils.levels.firstOrNull { it.id == studentLevelObj.levelId }
            level = findLevel
        }

        // addAll appends to the list already held. Each list below is expected to be empty when
        // loadData runs, except upfrontTerms, which is cleared first.
        val serialClassInstances: ArrayList<ClassInstance>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CLASS_INTANCES) as ArrayList<ClassInstance>?
        if (serialClassInstances != null) {
            classInstances.addAll(serialClassInstances)
        }

        val serialHolidayClasses: ArrayList<ClassInstance>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES) as ArrayList<ClassInstance>?
        if (serialHolidayClasses != null) {
            allClasses.addAll(serialHolidayClasses)
        }

        val serialClassPrices: ArrayList<ClassPrice>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE) as ArrayList<ClassPrice>?
        if (serialClassPrices != null) {
            upfrontClassPrices.addAll(serialClassPrices)
        }

        val serialcurrentmemberships: ArrayList<CurrentMembership>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?
        if (serialcurrentmemberships != null) {
            currentMemberships.addAll(serialcurrentmemberships)
        }

        val serialexistingmembershipfees: ArrayList<CurrentMembership>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES) as ArrayList<CurrentMembership>?
        if (serialexistingmembershipfees != null) {
            existingMembershipFees.addAll(serialexistingmembershipfees)
        }

        val serialrecurringenrollfees: ArrayList<RecurringEnrolmentFee>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES) as ArrayList<RecurringEnrolmentFee>?
        if (serialrecurringenrollfees != null) {
            recurringEnrolmentFees.addAll(serialrecurringenrollfees)
        }

        val serialdebitminimumterms: ArrayList<DirectDebitMinimumTerm>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM) as ArrayList<DirectDebitMinimumTerm>?
        if (serialdebitminimumterms != null) {
            debitMinimumTerms.addAll(serialdebitminimumterms)
        }

        val serialupfrontterms: ArrayList<UpfrontTerm>? = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS) as ArrayList<UpfrontTerm>?
        if (serialupfrontterms != null) {
            // Clearing and then inserting a blank UpfrontTerm keeps the rule that index 0 means no
            // term. With 3 terms in the Intent the list holds 4 entries, and indexes 1 to 3 are
            // selectable.
            upfrontTerms.clear()
            upfrontTerms.add(UpfrontTerm())
            upfrontTerms.addAll(serialupfrontterms)
        }

        // Details count as existing only when their id is above 1; a null object or an id of 0 or
        // 1 is treated as having none.
        isHavingBillingDetails = customerBillingDetails != null && customerBillingDetails!!.id > 1
        val isBillingDetailsEditAllowedValue = intent.getIntExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED, -1)
        // 0 and 1 map to false and true. A missing extra (-1) or any other number gives null,
        // which isBillingDetailsEditable treats as not editable when details already exist.
        isBillingDetailsEditAllowed = when(isBillingDetailsEditAllowedValue){
            0 -> false
            1 -> true
            else -> null
        }

        // With no usable details, a fresh object replaces whatever came in, so later getters
        // always have an object to read.
        if (!isHavingBillingDetails) {
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }

        // Select Class Instance
        if (classInstances.size > 1) {

            // With several instances, the earliest one dated strictly after now is chosen. If none
            // lies in the future, classInstance stays null and no start date or payment date is
            // set.
            val today = Calendar.getInstance().time
            classInstance = classInstances.sortedBy { it.date }.firstOrNull { it.date?.after(today) == true }

        } else if (classInstances.size == 1) {

            // A single instance is used whatever its date.
            classInstance = classInstances.getOrNull(0)
        }

        // Both startDateText and firstPaymentDate are set only when a class instance with a date
        // was chosen.
        classInstance?.date?.let { startDate ->
            startDateText = DateUtils.ddMmYyyyDateFormatter.format(startDate)?: ""
        // Calculate Payment date
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        // Steps forward a day at a time until Thursday. A start on Monday gives the Thursday three
        // days later; a start on Thursday keeps the same day.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
            calendar.add(Calendar.HOUR_OF_DAY, 24)
        }

        firstPaymentDate = calendar.time
        }
    }

    /**
     * Copies profile and address fields only while no billing details exist and customerProfile is
     * non-null. loadData does not set customerProfile, so it must be assigned before loadData for
     * the prefill there to take effect.
     */
    fun prefillCustomerBillingDetails() {
        if (!isHavingBillingDetails) {
            customerProfile?.let {
                customerBillingDetails?.firstName = it.firstName ?: ""
                customerBillingDetails?.lastName = it.lastName ?: ""
                customerBillingDetails?.emailAddress = it.email ?: ""
                customerBillingDetails?.dateOfBirthString = it.dateOfBirthString ?: ""
                customerBillingDetails?.mobileNumber = it.mobile ?: ""
                customerBillingDetails?.physicalAddress = UserUtils.currentUserAddress.address1
                customerBillingDetails?.physicalCity = UserUtils.currentUserAddress.city
                customerBillingDetails?.physicalSuburb = UserUtils.currentUserAddress.city
                // State and country go through BillingDetailsAPI validation before being stored;
                // the other address fields are copied as they stand.
                customerBillingDetails?.physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
                customerBillingDetails?.physicalCountry = BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
                customerBillingDetails?.physicalPostcode = UserUtils.currentUserAddress.postalCode
                customerBillingDetails?.gender = ApiUtils.getGenderByIdForBilling(it.genderId)?.name ?: ""
                // Account country and account type are set to fixed values rather than taken from
                // the profile.
                customerBillingDetails?.accountCountry = "Australia"
                customerBillingDetails?.accountType = "BankAccount"
            }
        }
    }

    /**
     * A count of 0 gives the too-late message, 1 uses the singular label, and any other value uses
     * the plural label after the number.
     */
    val spotsLeftText: String get() {
        return if (classHeader?.spotsLeft == 0) {
            context.resources.getString(R.string.spot_left_too_late)
        } else if (classHeader?.spotsLeft == 1) {
            "${classHeader?.spotsLeft} ${context.resources.getString(R.string.spot_left)}"
        } else {
            "${classHeader?.spotsLeft} ${context.resources.getString(R.string.spots_left)}"
        }
    }

    val className: String get() {
        return classHeader?.name ?: ""
    }

    val centreName: String get() {
        return classHeader?.centreName ?: ""
    }

    val classImagePath: String get() {
        return level?.iconPath ?: ""
    }

    /**
     * Puts the day name on its own line when there is one. Without a class header the result is
     * "".
     */
    val timeText: String get() {
        classHeader?.let { classObj ->
            var dayOfWeek = classObj.dayOfWeek ?: ""
            if (!dayOfWeek.isEmpty()) {
                dayOfWeek += "\n"
            }
            // For example, dayOfWeek Monday gives "Monday", a newline, then "startTime - endTime".
            return "$dayOfWeek${classObj.startTime} - ${classObj.endTime}"
        }
        return ""
    }

    /**
     * Returns the presale date only when the centre activity config marks presale and the date
     * text is not empty; otherwise "".
     */
    fun getPresaleStartDateString(): String {
        centreActivityConfig?.let {
            if (it.isPresale && !it.presaleDate.isEmpty()) {
                return it.presaleDate
            }
        }
        return ""
    }

    fun getPresaleStartDate(): Date? {
        val startDateStr = getPresaleStartDateString()
        if (startDateStr.isEmpty()) {
            return null
        }
        // The presale text is read as dd-MM-yyyy; an empty presale string returns null before any
        // parsing.
        return SimpleDateFormat("dd-MM-yyyy").parseOrNull(startDateStr)
    }

    /**
     * Property form for Kotlin callers; the JvmName keeps its getter from clashing with the
     * function below.
     */
    val startDateStringValue: String @JvmName("startDateStringValueValue") get() = getStartDateStringValue()
    fun getStartDateStringValue(): String {
        val presaleStartDateString = getPresaleStartDateString()
        // A presale date takes priority over the class instance's start date.
        return if (presaleStartDateString.isEmpty()) startDateText else presaleStartDateString
    }

    val displayedStartDate: String get() {
        val date = getPresaleStartDateString()
        // Same choice as getStartDateStringValue, with " (Presale)" appended when the presale date
        // is used.
        return if (date.isEmpty()) startDateText else "$date (Presale)"
    }

    /**
     * Builds up to four lines: name, formatted date of birth, email and mobile. Blank values drop
     * out through formatCustomerDetailText.
     */
    val personalInfo: String get() {
        customerBillingDetails?.let { customerBillingDetailsObj ->
            val title = customerBillingDetailsObj.title
            val name = listOf(
                customerBillingDetailsObj.firstName,
                customerBillingDetailsObj.middleName,
                customerBillingDetailsObj.lastName
            ).filter { it.isNotEmpty() }.joinToString(" ").let {
                // Empty name parts are skipped before joining. Title Mr with first name A, no
                // middle name and last name B gives "Mr. A B".
                if (title.isNotEmpty()) "$title. $it" else it
            }
            val dob = DateUtils.formatDobText(customerBillingDetailsObj.dateOfBirthString)
            val emailAddress = customerBillingDetailsObj.emailAddress
            val phoneNo = customerBillingDetailsObj.mobileNumber
            return formatCustomerDetailText(listOf(name, dob, emailAddress, phoneNo))

        }

        return ""

    }

    val accountInfo: String get() {

        customerBillingDetails?.let { customerBillingDetailsObj ->

            /* Payrix */
            if (UserUtils.isPayrix && customerBillingDetailsObj.accountType == "CreditCard") {
                return if (customerBillingDetailsObj.payrixCardToken == "") { "" } else { "CreditCard" }
            }

            val accountHolder = customerBillingDetailsObj.accountHolder
            // The branches below compare the name returned here, not the stored accountType, with
            // the API constants.
            val accountType = BillingDetailsAPI.getAccountTypeName(customerBillingDetailsObj.accountType)
            var accountInfo = formatCustomerDetailText(listOf(accountHolder, accountType))

            if (accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT) {
                val bsb = customerBillingDetailsObj.bsb
                val accountNumber = customerBillingDetailsObj.accountNo

                // Bank accounts add the BSB and the masked account number as further lines after
                // holder and type.
                accountInfo = formatCustomerDetailText(listOf(
                    accountInfo,
                    bsb,
                    accountNumber.let { if (it.isNotEmpty()) makeHiddenAccountNumber(it) else "" }
                ))

            } else if (accountType == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {

                val cardType = customerBillingDetailsObj.creditCardType
                val expiryDate = customerBillingDetailsObj.expiryDate
                val accountNumber = customerBillingDetailsObj.accountNo

                val expiryDateCardNumberStr = formatCustomerDetailText(listOf(
                    expiryDate,
                    accountNumber.let { if (it.isNotEmpty()) makeHiddenAccountNumber(it) else "" }
                ))

                // Credit cards put the card type on the type line after a colon, followed by
                // expiry and masked number on separate lines.
                accountInfo = "$accountInfo: $cardType\n" + expiryDateCardNumberStr
            }

            return accountInfo

        }

        return ""
    }

    /**
     * Gives up to three lines: street address, "suburb, state", and "country, postcode". Any empty
     * piece is skipped, along with its separator.
     */
    val addressInfo: String get() {
        customerBillingDetails?.let { customerBillingDetailsObj ->
            val physicalAddress = customerBillingDetailsObj.physicalAddress
            val physicalSuburb = customerBillingDetailsObj.physicalSuburb
            val physicalState = customerBillingDetailsObj.physicalState
            val physicalStateStr = formatCustomerDetailText(listOf(physicalSuburb, physicalState), joinString = ", ")

            val physicalPostcode = customerBillingDetailsObj.physicalPostcode
            val physicalCountry = customerBillingDetailsObj.physicalCountry
            val physicalCountryStr = formatCustomerDetailText(listOf(physicalCountry, physicalPostcode), joinString = ", ")
            return formatCustomerDetailText(listOf(physicalAddress, physicalStateStr, physicalCountryStr))

        }

        return ""
    }

    /**
     * Replaces every character except the last three with "x" when the number has 4 or more
     * characters. "12345678" becomes "xxxxx678"; "123" is returned unchanged.
     */
    fun makeHiddenAccountNumber(accountNumber: String): String {

        var retVal = accountNumber
        if (accountNumber.length >= 4) {
            for (i in 0 until accountNumber.length - 3) {
                retVal = retVal.replaceRange(i, i + 1, "x")
            }
        }

        return retVal
    }

    /**
     * Locale.UK keeps a dot as the decimal mark whatever the device locale. An amount of 25.5
     * gives "$25.50", with the recurrence added in brackets on a new line when it is set.
     */
    val membershipFeeText: String get() {
        membershipDetails?.let { membershipDetailsObj ->
            val amount = membershipDetailsObj.amount

            var membershipFeeText = String.format(Locale.UK,"$%.2f", amount)

            if (membershipDetailsObj.recurrence.isNotEmpty()) {
                membershipFeeText += "\n(${membershipDetailsObj.recurrence})"
            }

            return membershipFeeText
        }

        return ""
    }

    /**
     * 0.0 without membership details, so totals can add it unconditionally.
     */
    fun getMembershipFee(): Double {
        membershipDetails?.let { membershipDetailsObj ->
            return membershipDetailsObj.amount
        }

        return 0.0
    }

    /**
     * Empty without a debit class price. Otherwise it returns the selected minimum term's weekly
     * price, which also updates directDebitTerm.
     */
    val debitClassFee: String get() {
        debitClassPrice ?: return ""
        return  getSelectedDebitMinimumTermPrice()
    }

    /**
     * Always starts with the localized label; a non-empty discount name follows on a new line.
     */
    val discountName: String get() {
        val discountStr = context.resources.getString(R.string.discount)
        discount?.let {
            val name = it.name ?: ""
            return if (name.isNotEmpty()) "$discountStr\n $name" else discountStr
        }

        return discountStr
    }

    val discountValue: String get() {
        discount?.let {
            return String.format(Locale.UK,"$%.2f", it.value)
        }

        return ""
    }

    /**
     * Without a promotion: the class total fee, then the weekly label. With a promotion: original
     * fee, promoted fee and weekly label on three lines, with only the first line struck through.
     */
    val debitTotalFee: SpannableString get() {

        val classPrice = debitClassPrice ?: return SpannableString("")
        var totalAmountText = String.format(Locale.UK,"$%.2f", classPrice.totalFee)

        debitPromotionOffer?.let {
            val promotedTotalFee = getPromotedDebitTotalFee()
            val format = String.format(Locale.UK,"$%.2f", promotedTotalFee)
            totalAmountText += "\n$format"
            totalAmountText += "\n${context.resources.getString(R.string.weekly)}"
            val sp = SpannableString(totalAmountText)
            // The span ends at the first newline, so it covers exactly the original amount.
            sp.setSpan(
                StrikethroughSpan(),
                0,
                totalAmountText.indexOf("\n"),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return sp

        }

        totalAmountText = "$totalAmountText\n${context.resources.getString(R.string.weekly)}"
        return SpannableString(totalAmountText)
    }

    /**
     * The promotion is applied to debitClassPrice.totalFee. A fixed amount of 5 on 40.00 gives
     * 35.00; a percentage value of 25 on 40.00 gives 30.00. Without an offer the fee is returned
     * as is.
     */
    fun getPromotedDebitTotalFee(): Double {

        val classPrice = debitClassPrice ?: return 0.0
        val value = classPrice.totalFee
        val promotionOffer = debitPromotionOffer
        if (promotionOffer == null) {
            return value
        } else {
            var offerValue = 0.0

            if (promotionOffer.valueType == "Fixed Amount") {
                offerValue = promotionOffer.value
            } else if (promotionOffer.valueType == "Percentage") {
                val percentageValue = promotionOffer.value
                offerValue = value * (percentageValue / 100)
            } else {
                // An offer of any other value type makes the promoted fee 0.0.
                return  0.0
            }

            var promotedTotal = value - offerValue

            return  promotedTotal
        }
    }

    /**
     * Shows debitTotalPrice, not the class fee, with the weekly label in brackets on a second
     * line.
     */
    fun getDebitSummaryTotalAmount(): String {
        return String.format(Locale.UK,"$%.2f\n(%s)", debitTotalPrice, context.resources.getString(R.string.weekly))
    }

    /**
     * Runs only for holiday programs that have classes. It recomputes upfrontNumberOfWeeks and
     * upfrontTotalPrice from allClasses, so it should follow invalidateClassInstances when both
     * are used.
     */
    fun loadDataForUpfrontHolidayClass() {
        val classType = classHeader?.classType?.lowercase() ?: ""
        if(classType == "holiday program" && allClasses.isNotEmpty()) {

            val formatter = SimpleDateFormat("dd-MM-yyyy")
            val selectedClassPrice = getUpfrontPricePerClass()

            val startDateStr = getUpfrontTermStartDateText()
            // An empty or unreadable start date counts from the current moment instead.
            val parsedDate = formatter.parseOrNull(startDateStr) ?: Date()
            upfrontNumberOfWeeks = 0

            for (classInstance in allClasses) {
                val itemDate = classInstance.dateWithTime
                // Only classes strictly after the start date count. Since the parsed date is
                // midnight, a class later on the start day itself is included. Four such classes
                // at 20.00 each give an upfront total of 80.00.
                if (itemDate != null && parsedDate.time < itemDate.time ) {
                    upfrontNumberOfWeeks += 1
                }
            }

            upfrontTotalPrice = selectedClassPrice * upfrontNumberOfWeeks
        }
    }

    /**
     * Does nothing when no upfront prices exist. An index of 0 or below clears the selection and
     * zeroes the week count and total. A larger index is capped at the last term, but the total is
     * left unchanged.
     */
    fun setSelectedUpfrontTerm(index: Int) {

        if (upfrontClassPrices.isEmpty())
            return

        if (index <= 0) {
            selectedUpfrontTermIndex = 0
            upfrontNumberOfWeeks = 0
            upfrontTotalPrice = 0.0
        } else {

            selectedUpfrontTermIndex =
                if (index >= upfrontTerms.size) upfrontTerms.size - 1 else index
        }
    }

    /**
     * Only the upfront class total, with no membership fee.
     */
    fun getUpfrontClassPriceText(): String {

        return String.format(Locale.UK,"$%.2f", upfrontTotalPrice)
    }

    /**
     * Adds the membership amount when membership details exist; a 100.00 upfront total with a
     * 30.00 membership gives "$130.00".
     */
    fun getUpfrontTotalPriceText(): String {
        var totalCost = upfrontTotalPrice

        if (membershipDetails != null) {
            val membershipFee = membershipDetails!!.amount
            totalCost += membershipFee
        }

        return String.format(Locale.UK,"$%.2f", totalCost)
    }

    val upfrontPricePerClass: Double @JvmName("upfrontPricePerClassValue") get() = getUpfrontPricePerClass()
    /**
     * The last entry of upfrontClassPrices is taken as the per-class price; with no entries the
     * price is 0.0.
     */
    fun getUpfrontPricePerClass(): Double {

        return if (upfrontClassPrices.isEmpty()) {
            0.0
        } else {
            upfrontClassPrices.last().price
        }
    }

    /**
     * Charges every class left in allClasses. Unlike upfrontTotalPrice, there is no start-date
     * cutoff: five classes at 20.00 give 100.00.
     */
    fun getUpfrontTotalAmountForHoliday(): Double {

        return allClasses.size * getUpfrontPricePerClass()
    }

    val upfrontTotalAmountForHolidayText: String get() {

        return String.format(Locale.UK,"$%.2f", getUpfrontTotalAmountForHoliday())
    }

    /**
     * Before a presale start date, nothing is trimmed. Otherwise, for holiday programs, the list
     * is cut to start at the first class that is at or after now and falls on the header's
     * weekday.
     */
    fun invalidateClassInstances() {

        val currentDate = Date()
        val presaleStartDate = getPresaleStartDate()
        // While presale has not opened, every class is kept.
        if (presaleStartDate != null && currentDate.time < presaleStartDate.time) {
            return
        }

        // Keep only the holiday classes from the first upcoming one on the selected weekday
        val classType = classHeader?.classType?.lowercase() ?: ""
        if( classType== "holiday program")
        {
            val selectedClassDay = classHeader?.dayOfWeek ?: ""
            // English, the language of the header's dayOfWeek, whatever the device language.
            val formatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
            var startIndex = -1
            for ((index, item) in allClasses.withIndex()) {
                val itemDate = item.dateWithTime
                if (itemDate != null) {
                    val itemDayOfWeek = formatter.format(itemDate)
                    // Only the first match sets startIndex. Entries after it are kept in list
                    // order, even entries dated earlier or falling on other days.
                    if (startIndex == -1 && currentDate <= itemDate && selectedClassDay == itemDayOfWeek) {
                        startIndex = index
                    }
                }
            }

            val validClassInstances = ArrayList<ClassInstance>()
            // When no class matches, validClassInstances stays empty and allClasses is emptied.
            if (startIndex >= 0) {

                for (index in startIndex until allClasses.size) {
                    val item = allClasses.getOrNull(index)
                    if (item != null) {
                        validClassInstances.add(item)
                    }
                }
            }

            allClasses.clear()
            allClasses.addAll(validClassInstances)
        }

    }

    val upfrontTermStartDateText: String @JvmName("upfrontTermStartDateTextValue") get() = getUpfrontTermStartDateText()
    /**
     * For holiday programs, returns the first upcoming class on the header's weekday, or "" if
     * there is none. For other classes, returns "" when no real term is selected. Otherwise it
     * chooses between the term start, today and the class start date.
     */
    fun getUpfrontTermStartDateText(): String {
        val startDateStr = getStartDateStringValue()
        val classType = classHeader?.classType?.lowercase() ?: ""

        if(classType ==  "holiday program" && allClasses.isNotEmpty()) {
            val currentDate = Date()

            val selectedClassDay = classHeader?.dayOfWeek ?: ""

            // "EEEE" formats the weekday name in English, the language of the header's dayOfWeek,
            // so classes are found whatever the device language.
            val formatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
            for (item in allClasses) {
                val itemDate = item.dateWithTime
                if (itemDate != null) {
                    val itemDayOfWeek = formatter.format(itemDate)
                    if (currentDate <= itemDate && selectedClassDay == itemDayOfWeek) {
                        // Holiday start dates use the same dd-MM-yyyy form that
                        // loadDataForUpfrontHolidayClass parses back.
                        val ddMMyyyFormatter = SimpleDateFormat("dd-MM-yyyy")
                        return ddMMyyyFormatter.format(itemDate)
                    }
                }
            }

            return ""
        }
        else if (selectedUpfrontTermIndex < 1 || selectedUpfrontTermIndex >= upfrontTerms.size) {

            return ""
        } else {
            upfrontTerms[selectedUpfrontTermIndex].apply {

                val startDateStrValue = startDateString
                val endDateStrValue = endDateString

                val formatter = SimpleDateFormat("dd-MM-yyyy")

                // A term without both dates falls back to the class start date.
                if (startDateStrValue.isEmpty() || endDateStrValue.isEmpty()) {

                    return startDateStr
                }

                val parsedStartDate = formatter.parseOrNull(startDateStrValue)
                val parsedEndDate = formatter.parseOrNull(endDateStrValue)
                val parsedClassStartDate = formatter.parseOrNull(startDateStr)
                val currentDate = Date()

                if (parsedStartDate == null || parsedEndDate == null || parsedClassStartDate == null) {
                    return startDateStr
                }

                // If the term starts after the class start, the term start is used. If the class
                // starts after the term has ended, the result is today's date when the term has
                // already begun, or the term start when it has not. A class starting inside the
                // term keeps its own start date.
                return when {
                    parsedStartDate > parsedClassStartDate -> startDateStrValue
                    else -> when {
                        parsedClassStartDate > parsedEndDate -> {

                            when {
                                currentDate > parsedStartDate -> formatter.format(currentDate)
                                else -> startDateStrValue
                            }
                        }
                        else -> startDateStr
                    }
                }

            }
        }
    }

    val upfrontTermEndDateText: String @JvmName("upfrontTermEndDateTextValue") get() = getUpfrontTermEndDateText()
    /**
     * Holiday programs end on the date of the last class left in allClasses. Other classes return
     * the selected term's trimmed end date, or "" for the placeholder or an out-of-range index.
     */
    fun getUpfrontTermEndDateText(): String {

        val classType = classHeader?.classType?.lowercase() ?: ""
        if(classType ==  "holiday program" && allClasses.isNotEmpty()) {
            val formatter = SimpleDateFormat("dd-MM-yyyy")
            return formatter.format(allClasses.last().date)
        }
        else if (selectedUpfrontTermIndex < 1 || selectedUpfrontTermIndex >= upfrontTerms.size) {

            return ""
        } else {
            return upfrontTerms[selectedUpfrontTermIndex].endDateString.trim()
        }
    }

    val promotedUpfrontTermEndDateText: String @JvmName("promotedUpfrontTermEndDateTextValue") get() = getPromotedUpfrontTermEndDateText()
    /**
     * With an upfront offer, the end date moves later by the offer's freePeriod in days; a
     * freePeriod of 14 adds two weeks. Without an offer, the plain end date is returned.
     */
    fun getPromotedUpfrontTermEndDateText(): String {
        val endDate = getUpfrontTermEndDateText()
        val promotionOffer = upfrontPromotionOffer ?: return endDate

        val formatter = SimpleDateFormat("dd-MM-yyyy")

        return try {

            val parsedEndDate = formatter.parseOrNull(endDate)
            val calendar = Calendar.getInstance()
            // An unparsable end date throws here and falls back to the unpromoted end date
            calendar.time = parsedEndDate!!
            calendar.add(Calendar.DAY_OF_MONTH, promotionOffer.freePeriod)
            formatter.format(calendar.time)
        } catch (ex: Exception) {
            ex.printStackTrace()
            endDate
        }
    }

    /**
     * Besides building the text, it stores the old and new end dates on upfrontPromotionOffer, so
     * reading this getter updates the offer.
     */
    val displayedUpfrontEndDate: SpannableString get() {
        val oldDate = getUpfrontTermEndDateText()
        upfrontPromotionOffer ?: return SpannableString(oldDate)

        val newDate = getPromotedUpfrontTermEndDateText()

        upfrontPromotionOffer?.oldUpfrontTermEndDateString = oldDate
        upfrontPromotionOffer?.newUpfrontTermEndDateString = newDate

        // When the free period leaves the date unchanged, only the old date is shown, without a
        // strikethrough.
        if (newDate == oldDate) return SpannableString(oldDate)
        else {

            val concatText = "$oldDate $newDate"
            return SpannableString(concatText).apply {
                setSpan(
                    StrikethroughSpan(),
                    0,
                    oldDate.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Uses the whole-holiday amount for holiday programs and upfrontTotalPrice otherwise. With an
     * offer, it shows the original amount struck through, followed by the promoted amount.
     */
    val displayedUpfrontTotalAmount: SpannableString get() {

        val totalUpfrontFee: Double = if (isHolidayClass()) {
            getUpfrontTotalAmountForHoliday()
        } else {
            upfrontTotalPrice
        }

        val oldAmt = String.format(Locale.UK,"$%.2f", totalUpfrontFee)
        upfrontPromotionOffer ?: return SpannableString(oldAmt)

        val newAmt = String.format(Locale.UK,"$%.2f", getUpfrontPromotedTotalFee())
        val totalText = "$oldAmt $newAmt"

        // Reading the getter records both totals on the offer as a side effect.
        upfrontPromotionOffer?.oldTotal = totalUpfrontFee
        upfrontPromotionOffer?.newTotal = getUpfrontPromotedTotalFee()

        return SpannableString(totalText).apply {
            setSpan(
                StrikethroughSpan(),
                0,
                oldAmt.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * For a fixed or percentage offer, the discount is subtracted, then the offer's cost and
     * enrolment fee are added; a null enrolment fee counts as 0. A 200.00 total with a percentage
     * value of 10, cost 0 and enrolment fee 15 gives 195.00.
     */
    fun getUpfrontPromotedTotalFee(): Double {

        val offer = upfrontPromotionOffer
        val totalUpfrontFee: Double = if (isHolidayClass()) {
            getUpfrontTotalAmountForHoliday()
        } else {
            upfrontTotalPrice
        }

        if (offer == null) {
            return  totalUpfrontFee
        } else {
            var offerValue = 0.0
            if (offer.valueType == "Fixed Amount") {
                offerValue = offer.value
                return totalUpfrontFee - offerValue + (offer.cost)  + (offer.enrolmentFee ?: 0.0)
            } else if (offer.valueType == "Percentage") {
                val percentageValue = offer.value
                offerValue = totalUpfrontFee * (percentageValue/100)
                return totalUpfrontFee - offerValue + (offer.cost)  + (offer.enrolmentFee ?: 0.0)
            }

            // Any other value type drops the class total and charges only the offer's cost plus
            // enrolment fee.
            return 0.0 + (offer.cost) + (offer.enrolmentFee ?: 0.0)
        }
    }

    /**
     * Holiday programs are charged for their classes alone. Other upfront classes add the
     * membership fee to upfrontTotalPrice.
     */
    fun getOriginalTotalStripeAmount() : Double {

        if (isHolidayClass()) {
            return getUpfrontTotalAmountForHoliday()
        } else {
            /* Need to add membership fee */
            return upfrontTotalPrice + getMembershipFee()
        }
    }

    val totalStripeAmount: Double @JvmName("totalStripeAmountValue") get() = getTotalStripeAmount()
    /**
     * An upfront offer takes priority and returns the promoted fee, which adds the offer's
     * enrolment fee but not the membership amount. Without an offer the result matches
     * getOriginalTotalStripeAmount.
     */
    fun getTotalStripeAmount(): Double {

        val offer =  upfrontPromotionOffer
        if (offer != null) {
            return getUpfrontPromotedTotalFee()
        }

        if (isHolidayClass()) {

            return getUpfrontTotalAmountForHoliday()
        } else {
            /* Need to add membership fee */
            return upfrontTotalPrice + getMembershipFee()
        }
    }

    val selectedUpfrontTerm: UpfrontTerm? @JvmName("selectedUpfrontTermValue") get() = getSelectedUpfrontTerm()
    /**
     * Returns null for the placeholder at index 0 and for any index outside the list.
     */
    fun getSelectedUpfrontTerm(): UpfrontTerm? {

        if (selectedUpfrontTermIndex < 1 || selectedUpfrontTermIndex >= upfrontTerms.size) {

            return null
        } else {
            return upfrontTerms[selectedUpfrontTermIndex]
        }
    }

    fun getCurrentMemberShipCount(): Int {

        return currentMemberships.size

    }

    fun isEmptyCurrentMembership(): Boolean {

        return getCurrentMemberShipCount() == 0
    }

    /**
     * Gives null instead of throwing for an out-of-range index.
     */
    fun getCurrentMemberShip(index: Int): CurrentMembership? {
        if (index < 0 || index >= getCurrentMemberShipCount()) {
            return null
        } else {
            return currentMemberships[index]

        }
    }

    /**
     * Trims each text, skips the blank ones and puts joinString only between kept items. ["North
     * ", "", "NSW"] with ", " gives "North, NSW".
     */
    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        var formattedText = ""
        texts.forEach {
            val trimmedText = it.trim()
            if (trimmedText.isEmpty()) {
                return@forEach
            }
            if (formattedText.isNotEmpty()) {
                formattedText += joinString
            }
            formattedText += trimmedText
        }

        return formattedText
    }

    /**
     * A debit class price of 0 or less, or no debit price at all, counts as having no minimum
     * term.
     */
    fun hasTerm(): Boolean {
        debitClassPrice?.let {
            return it.price > 0.0
        }

        return false
    }

    /**
     * Expects selectedDirectDebitMinimumTermIndex to be inside debitMinimumTerms. A term of 1 or
     * less reads "n Month"; a term of 6 reads "6 Months".
     */
    fun getSelectedDirectDebitMinimumTermMonthText(): String {
        val debitMinimumTerm = debitMinimumTerms[selectedDirectDebitMinimumTermIndex]
        return  if (debitMinimumTerm.term <= 1) {
            "${debitMinimumTerm.term} Month"
        } else {
            "${debitMinimumTerm.term} Months"
        }
    }

    fun getSelectedDirectDebitMinimumTermText(): String {

        return getSelectedDirectDebitMinimumTermText(selectedDirectDebitMinimumTermIndex)
    }

    /**
     * Out-of-range indexes and classes without a term both give the zero-months text. The no-term
     * case also resets directDebitTerm to 0.
     */
    fun getSelectedDirectDebitMinimumTermText(index: Int): String {
        if (index < 0 || index >= debitMinimumTerms.size) {
            return context.getString(R.string.zero_months)
        }

        if (!hasTerm()) {

            directDebitTerm = 0
            return context.getString(R.string.zero_months)
        }

        return debitMinimumTerms[index].displayedName
    }

    fun getSelectedDebitMinimumTermPrice(): String {
        return getSelectedDebitMinimumTermPrice(selectedDirectDebitMinimumTermIndex)
    }

    /**
     * Returns the same "$0.00 (weekly)" text for an out-of-range index and for a class without a
     * term; only the no-term case resets directDebitTerm.
     */
    fun getSelectedDebitMinimumTermPrice(index: Int): String {
        if (index < 0 || index >= debitMinimumTerms.size) {
            return "$0.00 (weekly)"
        }

        if (!hasTerm()) {

            directDebitTerm = 0
            return "$0.00 (weekly)"
        }

        val dmTerm = debitMinimumTerms[index]
        val totalAmount = dmTerm.price

        // Showing the price also records the selected term length in directDebitTerm, so
        // debitClassFee updates it as a side effect.
        directDebitTerm = dmTerm.term

        return String.format(Locale.UK,"$%.2f (%s)", totalAmount,
            context.resources.getString(R.string.weekly))
    }

    /**
     * The direct debit option gives the debit class fee and the upfront option gives
     * upfrontTotalPrice, neither including membership. Any other option, or direct debit with no
     * price, gives 0.0.
     */
    fun getTotalPrice(): Double {

        var totalAmount = 0.0

        if (paymentOption == context.resources.getString(R.string.payment_option_direct_debit)) {

            debitClassPrice?.let { debitClassPriceObj ->

                totalAmount = debitClassPriceObj.totalFee
            }

        } else if (paymentOption == context.resources.getString(R.string.payment_option_upfront)) {

            totalAmount = upfrontTotalPrice
        }

        return totalAmount
    }

    fun getTotalPriceStr(): String {

        val totalAmount = getTotalPrice()
        return String.format(Locale.UK,"$%.2f", totalAmount)
    }

    /**
     * Without a debit offer, only the original weekly fee is shown. With one, the original fee is
     * struck through and followed by the promoted fee.
     */
    val debitPopupTotalWeeklyTopTitle: SpannableString get() {

        val classPrice = debitClassPrice ?: return SpannableString("")
        val oldAmt = String.format(Locale.UK,"$%.2f", classPrice.totalFee)
        debitPromotionOffer ?: return SpannableString(oldAmt)

        val newAmt = String.format(Locale.UK,"$%.2f", getPromotedDebitTotalFee())
        val totalText = "$oldAmt $newAmt"
        return SpannableString(totalText).apply {
            setSpan(
                StrikethroughSpan(),
                0,
                oldAmt.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Same amounts as the title above. When contractDateInfo has a free period above zero, a
     * second line such as "14 days" is added, using the localized days label.
     */
    val debitPopupWeeklyPaymentAmount: SpannableString get() {

        val classPrice = debitClassPrice ?: return SpannableString("")
        val oldAmt = String.format(Locale.UK,"$%.2f", classPrice.totalFee)


        var sp: SpannableString

        if (debitPromotionOffer == null) {

            sp = SpannableString(oldAmt)

        } else {

            val newAmt = String.format(Locale.UK,"$%.2f", getPromotedDebitTotalFee())
            val totalText = "$oldAmt $newAmt"
            sp = SpannableString(totalText).apply {
                setSpan(
                    StrikethroughSpan(),
                    0,
                    oldAmt.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        // A missing contractDateInfo or free period counts as 0 days, so no line is added.
        val freePeriodDay: Int = contractDateInfo?.freePeriod?:0

        if (freePeriodDay > 0 ) {

            val freePeriodStr = "$freePeriodDay " + context.resources.getString(R.string.days)
            val sp1 = SpannableString("\n$freePeriodStr")
            val fullText = TextUtils.concat(sp,sp1)
            sp = SpannableString(fullText)

        }

        return sp
    }

    /**
     * The presale date if one applies, otherwise the chosen instance's date as dd-MM-yyyy, or ""
     * when neither exists.
     */
    val confirmPopupClassStartDateStr: String get() {

        var startDateStr = getPresaleStartDateString()

        if (startDateStr.isEmpty()) {
            val classInstanceDate = classInstance?.date ?: return ""
            val ddMMyyyyFormatter = SimpleDateFormat("dd-MM-yyyy")
            startDateStr = ddMMyyyyFormatter.format(classInstanceDate)
        }
        return startDateStr
    }

    /**
     * Same as membershipFeeText, but the recurrence is on the same line after a space.
     */
    fun getDirectDebitConfirmPopupMembershipFee(): String {

        membershipDetails?.let { membershipDetailsObj ->
            val amount = membershipDetailsObj.amount
            var membershipFeeText = String.format(Locale.UK,"$%.2f", amount)

            if (membershipDetailsObj.recurrence.isNotEmpty()) {
                membershipFeeText += " (${membershipDetailsObj.recurrence})"
            }

            return membershipFeeText
        }

        return ""
    }

    val debitConfirmPopupMembershipFeeWithPromotion: SpannableString get() {
        return getMembershipFeeWithPromotion(debitPromotionOffer)
    }

    val upfrontConfirmPopupMembershipFeeWithPromotion: SpannableString get() {
        return getMembershipFeeWithPromotion(upfrontPromotionOffer)
    }

    /**
     * Without membership details the result is empty. With an offer, the strikethrough covers only
     * the original amount, not the recurrence, and the offer's enrolment fee is shown after it as
     * the new amount.
     */
    fun getMembershipFeeWithPromotion(promotionOffer: PromotionOffer? = null): SpannableString {

        membershipDetails?.let { membershipDetailsObj ->
            val amount = membershipDetailsObj.amount
            val oldAmt = String.format(Locale.UK,"$%.2f", amount)
            var membershipFeeText = oldAmt

            if (membershipDetailsObj.recurrence.isNotEmpty()) {
                membershipFeeText += " (${membershipDetailsObj.recurrence})"
            }

            if (promotionOffer == null) {
                return SpannableString(membershipFeeText)
            }

            val newAmt = String.format(Locale.UK,"$%.2f", promotionOffer.enrolmentFee)
            val totalText = "$membershipFeeText $newAmt"
            return SpannableString(totalText).apply {
                setSpan(
                    StrikethroughSpan(),
                    0,
                    oldAmt.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        return SpannableString("")
    }

    /**
     * Tomorrow's date, in dd-MM-yyyy form.
     */
    val directDebitConfirmPopupMembershipFeeDate: String get() {

        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, 1)
        val date = cal.time
        val ddMMyyyyFormatter = SimpleDateFormat("dd-MM-yyyy")
        return ddMMyyyyFormatter.format(date)
    }

    val directDebitConfirmPopupFirstPaymentDateStr: String get() {

        return contractDateInfo?.advancePaymentDateStr ?: ""
    }

    val directDebitConfirmPopupTotalCustomerWeeklyPayment: SpannableString @JvmName("directDebitConfirmPopupTotalCustomerWeeklyPaymentValue") get() = getDirectDebitConfirmPopupTotalCustomerWeeklyPayment()
    /**
     * Swaps the promoted weekly class fee into debitTotalPrice. With a 50.00 total holding a 40.00
     * class fee and a 25 percent offer, the new total is 50 - 40 + 30 = 40.00. Without an offer
     * the promoted fee equals the class fee, so the total is unchanged.
     */
    fun getDirectDebitConfirmPopupTotalCustomerWeeklyPayment(): SpannableString {

        val oldAmt = String.format(Locale.UK,"$%.2f", debitTotalPrice)

        val classPriceFee = debitClassPrice?.totalFee ?: 0.0
        val promotedTotalFee = getPromotedDebitTotalFee()

        var totalPrice = debitTotalPrice
        totalPrice = totalPrice - classPriceFee + promotedTotalFee

        val newAmt = String.format(Locale.UK,"$%.2f", totalPrice)


            // Stores the weekly and total figures on the debit offer each time this is read; these
            // writes do nothing when there is no offer.
            debitPromotionOffer?.oldWeekly = classPriceFee
            debitPromotionOffer?.newWeekly = promotedTotalFee
            debitPromotionOffer?.oldTotal = debitTotalPrice
            debitPromotionOffer?.newTotal = totalPrice

            // The strikethrough appears only when an offer exists and the rounded amounts differ.
            if (debitPromotionOffer == null || oldAmt == newAmt) {
                return SpannableString(oldAmt)
            }

            val totalText = "$oldAmt $newAmt"
            return SpannableString(totalText).apply {
                setSpan(
                    StrikethroughSpan(),
                    0,
                    oldAmt.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
    }

    /**
     * For direct debit, the weekly fee is multiplied by the term length and by 4 (weeks per
     * month), then membership is added. 30.00 weekly over 6 months gives 720.00, plus a 50.00
     * membership for 770.00. For upfront, the result is the upfront total plus membership.
     */
    val confirmPopupTotalValueOfContract: String get() {
        val membershipDetailsObj = membershipDetails
        val membershipFee = if (membershipDetailsObj != null)
            membershipDetailsObj.amount
        else
            0.0

        var totalPrice = 0.0


        if (paymentOption == context.resources.getString(R.string.payment_option_direct_debit)) {
            val term = debitMinimumTerms.getOrNull(selectedDirectDebitMinimumTermIndex)
            val weeklyFee: Double = if (debitPromotionOffer != null) {
                // In the direct debit branch getTotalPrice() is the class fee, so this replaces it
                // inside debitTotalPrice with the promoted fee, the same swap as the weekly
                // payment popup.
                debitTotalPrice - getTotalPrice() + getPromotedDebitTotalFee()
            } else {
                debitClassPrice?.totalFee ?: 0.0
            }
            // An out-of-range term index makes the term length 0, leaving only the membership fee.
            totalPrice = weeklyFee * (term?.term?.toDouble() ?: 0.0) * 4
            totalPrice += membershipFee

        } else if (paymentOption == context.resources.getString(R.string.payment_option_upfront)) {
            totalPrice = upfrontTotalPrice + membershipFee

        }

        return String.format(Locale.UK,"$%.2f", totalPrice)
    }

    /**
     * Builds one sentence from the class fee and the selected term's month text. With membership
     * details, the membership commitment is placed before the weekly payments.
     */
    val directDebitConfirmPopUpDescription: String get() {

        val weeklyFee = getTotalPriceStr()
        val term = getSelectedDirectDebitMinimumTermMonthText()

        var description = ""

        if (membershipDetails != null) {

            val membershipFee = getDirectDebitConfirmPopupMembershipFee()
            description = "You are committing to a membership payment of $membershipFee and "
        } else {

            description = "You are committing to "
        }

        description = "${description}Weekly payments of $weeklyFee for a minimum of $term."

        return description
    }

    /**
     * The resource string is used as a format pattern, with the dishonour fee text filled in.
     */
    fun getDebitDishonourFeeSentence(): String {

        val str = context.getString(R.string.payment_dishonour_fee)
        return String.format(str, debitDishonourFeeString)
    }

    /**
     * 0.0 is shown when contractDateInfo or its original amount is missing; the trial cost below
     * works the same way.
     */
    fun getOriginalAmountText(): String {


        val calculatedAmt = contractDateInfo?.originalAmt ?: 0.0
        return String.format(Locale.UK,"$%.2f", calculatedAmt)
    }

    fun getTrialCostText(): String {

        val trialCost = contractDateInfo?.trialCost ?: 0.00
        return String.format(Locale.UK,"$%.2f", trialCost)
    }

    /**
     * True when no terms exist or the index falls outside the list.
     */
    fun isDirectDebitTermNotSelected(): Boolean {

        if (debitMinimumTerms.isEmpty() ||
            selectedDirectDebitMinimumTermIndex < 0 ||
            selectedDirectDebitMinimumTermIndex >= debitMinimumTerms.size) {
            return true
        }

        return false
    }

    val isUpfrontTermNotSelected: Boolean get() {

        // The placeholder at index 0 counts as not selected, as does an empty list.
        return upfrontTerms.isEmpty() || selectedUpfrontTermIndex < 1 || selectedUpfrontTermIndex >= upfrontTerms.size
    }

    /**
     * Today's date in dd-MM-yyyy form.
     */
    val upfrontConfirmPopupPaymentDateStr: String get() {

        val cal = Calendar.getInstance()
        val date = cal.time
        val ddMMyyyyFormatter = SimpleDateFormat("dd-MM-yyyy")
        return ddMMyyyyFormatter.format(date)
    }

    val upfrontConfirmPopupPaymentMethod: String get() {

        return "CreditCardStripe"
    }

    val upfrontConfirmPopUpCommittingPayment: String get() {

        val upfrontPrice = getUpfrontTotalPriceText()
        return "You are committing to an Upfront payment of $upfrontPrice for a period of Months."
    }

    val upfrontConfirmPopUpCommittingEnrolmentFee: String get() {

        val membershipFee = getDirectDebitConfirmPopupMembershipFee()
        return "You are committing to an Enrollment Fee of $membershipFee."
    }

    /**
     * Replaces the debit price, discount and summary total together; debitPromotionOffer is left
     * as it was.
     */
    fun updateDebitClassPrice(classPrice: ClassPrice, discount: Discount?, summaryTotalAmount: Double) {

        this.debitTotalPrice = summaryTotalAmount
        this.debitClassPrice = classPrice
        this.discount = discount
    }

    val isSquadClass: Boolean get() {

        // Class types are compared in lower case, so any letter case of "Squad" matches; the
        // holiday check below works the same way.
        val classType = classHeader?.classType?.lowercase()
        return classType == "squad"
    }

    val isHolidayClass: Boolean @JvmName("isHolidayClassValue") get() = isHolidayClass()
    fun isHolidayClass(): Boolean {

        val classType = classHeader?.classType?.lowercase() ?: ""
        return classType == "holiday program"
    }

    /**
     * Shows the same amount that getTotalStripeAmount returns, including the promoted total when
     * an upfront offer exists.
     */
    val stripePayButtonTitle: String get() {

        val totalValue = getTotalStripeAmount()
        return String.format(Locale.UK,"Pay $%.2f", totalValue)
    }

    /**
     * Details that already exist are editable only when the Intent flag was exactly 1. New
     * details, filled in on this screen, are always editable.
     */
    val isBillingDetailsEditable: Boolean get() {

        return if (isHavingBillingDetails) {
            isBillingDetailsEditAllowed != null && isBillingDetailsEditAllowed!!
        } else {

            true
        }
    }
}
