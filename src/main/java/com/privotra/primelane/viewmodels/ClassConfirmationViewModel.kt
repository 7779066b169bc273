/*
 * Holds the state of a class enrolment confirmation screen and turns it into display text and
 * price totals. loadData unpacks the launching Intent into the fields, picks the class instance
 * and start date, and derives the first payment date. The getters then read those fields, so
 * loadData has to run first. Two payment paths share the state. Direct debit uses debitClassPrice,
 * debitMinimumTerms and debitPromotionOffer, while upfront uses upfrontClassPrices, upfrontTerms
 * and upfrontPromotionOffer, and paymentOption chooses between them in the totals. Several display
 * getters also write back into shared state, such as directDebitTerm and the old and new figures
 * kept on the promotion offers.
 */
package com.privotra.primelane.viewmodels

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import com.privotra.primelane.ClassConfirmationActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassPrice
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.CurrentMembership
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.models.DirectDebitMinimumTerm
import com.privotra.primelane.models.Discount
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.RecurringEnrolmentFee
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.models.UpfrontTerm
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ZPApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A plain class with no supertype that keeps a Context for resource strings. All its state is in
 * public mutable fields, which callers may change between getter calls.
 */
class ClassConfirmationViewModel(var context: Context) {
    var centreId = -1
    var programId = -1
    var classHeader: ClassHeader? = null
    var classInstance: ClassInstance? = null
    var level: Level? = null
    val classInstances = ArrayList<ClassInstance>()
    val allClasses = ArrayList<ClassInstance>()
    var startDateText: String = ""
    /**
     * Starts as the direct debit resource string. getTotalPrice and
     * getConfirmPopupTotalValueOfContract compare this text against the direct debit and upfront
     * strings, so any other value gives a zero total.
     */
    var paymentOption: String = ZPApplication.appContext!!.resources.getString(R.string.payment_option_direct_debit)
    var selectedSquadClasses: ArrayList<SquadClass> = ArrayList()
    var isPresale = false
    var presaleDate: String = ""
    var studentLevel : StudentLevel? = null
    var student: Student? = null
    /**
     * Index into debitMinimumTerms used by the getters that take no index.
     * getSelectedDirectDebitMinimumTermMonthText indexes with it without a range check, so it must
     * point at an existing term there.
     */
    var selectedDirectDebitMinimumTermIndex: Int = 0
    var debitMinimumTerms = ArrayList<DirectDebitMinimumTerm>()
    var membershipDetails: MembershipDetails? = null
    var discount: Discount? = null
    var currentMemberShips = ArrayList<CurrentMembership>()
    var existingMembershipFees = ArrayList<CurrentMembership>()
    var recurringEnrolmentFees = ArrayList<RecurringEnrolmentFee>()
    var stripeCustomerId: String? = null
    var stripePkKey: String? = null
    /**
     * loadData does not set this. prefillCustomerBillingDetails returns unchanged while it is
     * null, so it must be assigned before loadData or before a later prefill call.
     */
    var customerProfile : CustomerProfile? = null
    /**
     * Starts at 3 and is overwritten as a side effect of the minimum term text and price getters.
     * It becomes the chosen term's months, or 0 when hasTerm is false.
     */
    var directDebitTerm = 3
    var debitClassPrice : ClassPrice? = null
    /**
     * Copied from the Intent. debitTotalPrice starts at the same value and is later replaced by
     * updateDebitClassPrice; it is the base for the weekly and contract totals in the confirm
     * popup.
     */
    var summaryTotalAmount = 0.0
    var debitTotalPrice = 0.0
    var debitPromotionOffer: PromotionOffer? = null
    var firstPaymentDate: Date? = null
    var upfrontClassPrices: ArrayList<ClassPrice> = ArrayList()
    val upfrontTerms = ArrayList<UpfrontTerm>()
    var selectedUpfrontTermIndex = 0
    /**
     * Starts at 1. setSelectedUpfrontTerm and loadDataForUpfrontHolidayClass reset it and
     * recompute upfrontTotalPrice from it, so the two stay in step only through those methods.
     */
    var upfrontNumberOfWeeks = 1
    var upfrontTotalPrice = 0.0
    var upfrontPromotionOffer: PromotionOffer? = null
    var termsAndConditionsURL = ""
    var centreTermsAndConditionsURL = ""
    var upfrontTermsAndConditionsURL = ""
    var customerBillingDetails : CustomerBillingDetails? = null
    var contractDateInfo: ContractDateInfo? = null
    var isHavingBillingDetails = false
    /**
     * Three states from the Intent: 1 maps to true, 0 to false, and a missing extra or any other
     * number to null. isBillingDetailsEditable reads null as not editable.
     */
    var isBillingDetailsEditAllowed: Boolean? = null

    /**
     * Fills every field that comes from the Intent. It appends the list extras onto the existing
     * lists, so a second call duplicates their entries. It then derives, in order, the billing
     * flags, the chosen class instance, startDateText and firstPaymentDate.
     */
    fun loadData(intent: Intent) {
        classHeader = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CLASS) as ClassHeader?
        student  = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_STUDENT) as Student?
        studentLevel = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_STUDENT_LEVEL) as StudentLevel?
        centreId = intent.getIntExtra(ClassConfirmationActivity.EXTRA_SELECTED_CENTRE_ID, -1)
        programId = intent.getIntExtra(ClassConfirmationActivity.EXTRA_SELECTED_PROGRAM_ID, -1)
        customerBillingDetails = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        membershipDetails  = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_MEMBERSHIP_DETAILS)  as MembershipDetails?
        debitClassPrice = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DEBIT_CLASS_PRICE) as ClassPrice?
        discount  = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DISCOUNT)  as Discount?
        stripeCustomerId = intent.getStringExtra(ClassConfirmationActivity.EXTRA_STRIPE_CUSTOMER_ID)
        stripePkKey = intent.getStringExtra(ClassConfirmationActivity.EXTRA_STRIPE_PK_KEY)
        // Missing URL and presale date extras become empty strings rather than null.
        termsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        centreTermsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_CENTRE_TERM_CONDITION) ?: ""
        upfrontTermsAndConditionsURL = intent.getStringExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERM_CONDITION) ?: ""
        isPresale = intent.getBooleanExtra(ClassConfirmationActivity.EXTRA_IS_PRESALE, false)
        presaleDate = intent.getStringExtra(ClassConfirmationActivity.EXTRA_PRESALE_DATE) ?: ""
        summaryTotalAmount = intent.getDoubleExtra(ClassConfirmationActivity.EXTRA_SUMMARY_TOTAL_AMOUNT, 0.0)
        // debitTotalPrice starts equal to the summary total, so the popup totals have a base
        // before updateDebitClassPrice replaces it.
        debitTotalPrice = summaryTotalAmount
        // level is looked up by id in UserUtils.levels. With no matching id, or no studentLevel,
        // it stays null and getClassImagePath returns an empty string.
        studentLevel?.let {
            level = UserUtils.levels.find { it1 ->
                it1.id == it.levelId
            }
        }


        // Each list extra is cast unchecked; a missing extra gives null and leaves the matching
        // list as it was.
        val serialClassInstances = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CLASS_INTANCES) as ArrayList<ClassInstance>?
        serialClassInstances?.let {
            classInstances.addAll(it)
        }


        val serialHolidayClasses = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_ALL_CLASSES) as ArrayList<ClassInstance>?
        serialHolidayClasses?.let {
            allClasses.addAll(it)
        }

        val upfrontClassPrice = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE) as ArrayList<ClassPrice>?
        upfrontClassPrice?.let {
            upfrontClassPrices.addAll(it)
        }

        val currentMemberShipList = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<CurrentMembership>?
        currentMemberShipList?.let {
            currentMemberShips.addAll(it)
        }

        val existingMembershipFees = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_EXISTING_MEMBERSHIP_FEES) as ArrayList<CurrentMembership>?
        existingMembershipFees?.let {
            this.existingMembershipFees.addAll(it)
        }

        val recurringEnrolmentFees  = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_RECURRING_ENROLMENT_FEES) as ArrayList<RecurringEnrolmentFee>?
        recurringEnrolmentFees?.let {
            this.recurringEnrolmentFees.addAll(it)
        }

        val debitTerms = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_DEBIT_MINIMUM_TERM) as ArrayList<DirectDebitMinimumTerm>?
        debitTerms?.let {
            debitMinimumTerms.addAll(it)
        }

        val upfrontTerms = intent.getSerializableExtra(ClassConfirmationActivity.EXTRA_UPFRONT_TERMS) as ArrayList<UpfrontTerm>?
        upfrontTerms?.let {
            this.upfrontTerms.addAll(it)
        }

        // The elvis operator binds before the comparison, so this reads (id ?: 0) > 1. A null
        // details object or a null id gives 0 and therefore false.
        isHavingBillingDetails = customerBillingDetails?.id?: 0 > 1

        isBillingDetailsEditAllowed = when (intent.getIntExtra(ClassConfirmationActivity.EXTRA_IS_BILLING_DETAILS_EDIT_ALLOWED,-1)) {
            1 -> {
                true
            }
            0 -> {
                false
            }
            else -> {
                null
            }
        }

        // Without existing details, a blank CustomerBillingDetails is created and filled from the
        // profile. The filling happens only if customerProfile was set before this call.
        if (!isHavingBillingDetails) {
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }

        // With several instances, the earliest one dated after now is taken. For example, dates of
        // last week, next Tuesday and the week after give next Tuesday. If none lies in the
        // future, classInstance stays null. A single instance is taken whatever its date.
        if (classInstances.size > 1) {
            val date = Calendar.getInstance().time
            classInstance = classInstances.sortedBy { it.date }.find {
                it.date?.after(date) == true
            }
        }
        else if(classInstances.size==1){
            classInstance = classInstances[0]
        }

        // All of this is skipped when no instance or date was found, which leaves startDateText
        // empty and firstPaymentDate null.
        classInstance?.date?.let {
            startDateText = DateUtils.ddMmYyyyDateFormatter.format(it)
            //set next firstPaymentDate
            val cal = Calendar.getInstance()
            cal.time = it
            //move forward to the next Thursday (or stay if it is one)
            while(cal.get(Calendar.DAY_OF_WEEK)!=Calendar.THURSDAY)
            {
                // Steps forward 24 hours at a time until the day is a Thursday. A Monday start
                // moves three days ahead and a Thursday start stays put, so the loop runs at most
                // six times.
                cal.add(Calendar.HOUR_OF_DAY,24)
            }
            firstPaymentDate = cal.time
        }
    }

    /// Prefill customerBillingDetails
    fun prefillCustomerBillingDetails(){
        // Returns unchanged when the customer already has details, or when the details object or
        // customerProfile is null. Null profile fields become empty strings.
        if (isHavingBillingDetails) {return}
        val customerBillingDetails = this.customerBillingDetails ?: return
        val customerProfile = this.customerProfile ?: return
        customerBillingDetails.firstName = customerProfile.firstName ?: ""
        customerBillingDetails.lastName = customerProfile.lastName ?: ""
        customerBillingDetails.emailAddress = customerProfile.email ?: ""
        customerBillingDetails.dateOfBirthString = customerProfile.dateOfBirthString ?: ""
        customerBillingDetails.mobileNumber = customerProfile.mobile ?: ""
        // Address fields come from UserUtils.currentUserAddress. State and country pass through
        // the BillingDetailsAPI validators before they are stored.
        customerBillingDetails.physicalAddress = UserUtils.currentUserAddress.address1
        customerBillingDetails.physicalCity = UserUtils.currentUserAddress.city
        customerBillingDetails.physicalSuburb = UserUtils.currentUserAddress.city
        customerBillingDetails.physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
        customerBillingDetails.physicalCountry = BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
        customerBillingDetails.physicalPostcode = UserUtils.currentUserAddress.postalCode

        val gender = ApiUtils.getGenderById(customerProfile.genderId)
        customerBillingDetails.gender = gender?.name ?: ""

        // Account country and type are fixed values, so every prefilled record starts as an
        // Australian bank account.
        customerBillingDetails.accountCountry = "Australia"
        customerBillingDetails.accountType = "BankAccount"
    }

    fun getSpotsLeftText() : String{
        // Zero has its own resource string. One uses the singular suffix and any other count the
        // plural, e.g. 5 gives 5 followed by the plural text.
        return if(classHeader?.spotsLeft == 0)
        {
            context.resources.getString(R.string.spot_left_0)
        }else if(classHeader?.spotsLeft == 1) {
            "${classHeader?.spotsLeft} ${context.resources.getString(R.string.spot_left)}"
        }
        else{
            "${classHeader?.spotsLeft} ${context.resources.getString(R.string.spots_left)}"
        }
    }

    fun getClassName() : String{
        return classHeader?.name ?: ""
    }

    fun getCentreName() : String{
        return classHeader?.centreName ?: ""
    }

    fun getClassImagePath() : String{
        return level?.iconPath ?: ""
    }

    fun getTimeText() : String{
        classHeader?.let {
            // The day goes on its own line only when present, giving e.g. Monday, a newline, then
            // start - end.
            var text = it.dayOfWeek ?: ""
            if(text.isNotEmpty())
            {
                text+="\n"
            }
            return text+ it.startTime + " - " + it.endTime
        }
        return ""
    }

    /// Set presale info to the real startDateText to process
    fun getStartDateStringValue() : String{
        // The presale date replaces the class start date only when presale is on and a date was
        // supplied. This raw value feeds the upfront term date calculations.
        if(isPresale && presaleDate.isNotEmpty())
        {
            return presaleDate
        }

        return startDateText
    }

    /// To show in front-end
    fun getDisplayedStartDate() : String{
        // Makes the same choice as getStartDateStringValue but adds a presale suffix, so this
        // result is for display only and is not fit for date parsing.
        if(isPresale && presaleDate.isNotEmpty())
        {
            return "$presaleDate (Presale)"
        }

        return startDateText
    }

    fun getPersonalInfo() : String{
        customerBillingDetails?.let {
            var title = it.title
            // Blank name parts are dropped before joining with spaces, and a title gets a full
            // stop and a space. For example, title Mr with names Ann, empty and Lee gives Mr. Ann
            // Lee.
            val name = listOf(it.firstName, it.middleName, it.lastName).filter { text -> text.isNotEmpty() }.joinToString(" ")
            if(title.isNotEmpty())
            {
                title += ". "
            }
            val nameText = title + name
            val dob = DateUtils.formatDobText(it.dateOfBirthString)
            val email = it.emailAddress
            val mobile = it.mobileNumber

            // formatCustomerDetailText skips empty entries, such as a missing date of birth, so no
            // blank lines appear.
            return formatCustomerDetailText(listOf(nameText, dob, email, mobile))
        }

        return ""
    }

    fun getAccountInfo() : String{
        customerBillingDetails?.let {
            var accountInfo = ""
            val holder = it.accountHolder
            // type is the display name from getAccountTypeName and is compared with the API
            // constants. The extra lines appear only when that name equals one of them.
            val type = BillingDetailsAPI.getAccountTypeName(it.accountType)

            accountInfo = formatCustomerDetailText(listOf(holder, type))
            if (type == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT) {
                val bsb = it.bsb
                val no = it.accountNo
                // The first join already holds holder and type, so a bank account ends up as
                // holder, type, BSB and masked number on separate lines.
                accountInfo = formatCustomerDetailText(listOf(accountInfo, bsb, if (no.isNotEmpty()) makeHiddenAccountNumber(no) else ""))
            } else if (type == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {
                val card = it.creditCardType
                val expiryDate = it.expiryDate
                val no = it.accountNo
                val cardInfo = formatCustomerDetailText(listOf(expiryDate, if (no.isNotEmpty()) makeHiddenAccountNumber(no) else ""))
                // A credit card puts the card type after the account type on the same line, then
                // the expiry and the masked number on the next line.
                accountInfo = "$accountInfo: $card" + "\n" + cardInfo
            }
            return accountInfo
        }
        return ""
    }

    fun getAddressInfo() : String{
        customerBillingDetails?.let {
            val address1 = it.physicalAddress
            val address2 = it.physicalSuburb
            val address3 = it.physicalState
            val address4 = it.physicalCountry
            val address5 = it.physicalPostcode

            // Suburb and state share one line joined by a comma, as do country and postcode. Empty
            // parts drop out, and so does a line left empty.
            return formatCustomerDetailText(
                    listOf(
                            address1,
                            formatCustomerDetailText(listOf(address2, address3), ", "),
                            formatCustomerDetailText(listOf(address4, address5), ", "))
                    )
        }
        return ""
    }

    /**
     * Masks all but the last three characters once the number has at least four, e.g. 12345678
     * becomes xxxxx678. Shorter input comes back unchanged.
     */
    fun makeHiddenAccountNumber(accountNumber : String) : String
    {
        var hiddenNumber = accountNumber
        if (hiddenNumber.length >= 4) {
            val count = hiddenNumber.length - 3
            for (i in 0 until count) hiddenNumber = hiddenNumber.replaceRange(i, i+1, "x")
        }
        return hiddenNumber
    }

    /// Get the membership fee to display
    fun getMembershipFee(): String{
        membershipDetails?.let {
            // Formats the amount to two decimals after a dollar sign, and adds the recurrence in
            // brackets on a new line when it is set.
            var membershipFee = String.format("$%.2f", it.amount)
            if (it.recurrence.isNotEmpty()) {membershipFee += ("\n(" + it.recurrence) + ")"}
            return membershipFee
        }
        return ""
    }

    ///Get DebitClassFee to display
    fun getDebitClassFee(): String{
        // Shows the selected minimum term price only when a debit class price exists. The text
        // comes from debitMinimumTerms, not from debitClassPrice, and the call also updates
        // directDebitTerm.
        debitClassPrice?.let {
            return getSelectedDebitMinimumTermPrice()
        }
        return ""
    }

    fun getDiscountName(): String {
        val defaultText = context.resources.getString(R.string.discount)
        discount?.let {
            val discountName = it.name ?: ""
            // Returns the plain discount label when there is no discount or it has no name;
            // otherwise the name goes on a second line.
            if (discountName.isEmpty()) {return defaultText}
            return (defaultText + "\n ") + discountName
        }
        return defaultText
    }

    fun getDiscountValue(): String{
        discount?.let {
            return  String.format("$%.2f", it.value)
        }
        return ""
    }

    /**
     * With a debit promotion, the original weekly fee is struck through above the promoted fee,
     * e.g. $30.00 crossed out, then $27.00, then the weekly label. The span covers only the
     * original amount's characters.
     */
    fun getDebitTotalFee(): SpannableString{
        debitClassPrice?.let {
            val weeklyFee = it.totalFee
            val weeklyFeeStr = String.format("$%.2f", weeklyFee)
            debitPromotionOffer?.let {
                let {
                    val promotedTotal = getPromotedDebitTotalFee()
                    val promotedTotalText = String.format("$%.2f", promotedTotal)
                    val normalText = weeklyFeeStr + "\n$promotedTotalText" + "\n" + context.resources.getString(R.string.weekly)
                    val spanString = SpannableString(normalText)
                    spanString.setSpan(StrikethroughSpan(), 0 , weeklyFeeStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    return spanString
                }

            }
            val normalText = weeklyFeeStr + "\n" + context.resources.getString(R.string.weekly)
            return SpannableString(normalText)
        }

        return SpannableString("")
    }

    /// Compute the total after promotion for direct debit
    fun getPromotedDebitTotalFee(): Double {
        // With no offer, returns the class totalFee, or 0 without a debit price. With an offer,
        // Fixed Amount subtracts the value and Percentage subtracts that share, e.g. fee 30 at 10
        // percent gives 27. An unknown value type, or a missing debit price, returns 0.
        var amountToReduce = 0.0
        if (debitPromotionOffer != null) {
            debitClassPrice?.let {
                val weeklyFee = it.totalFee
                when (debitPromotionOffer!!.valueType)
                {
                    "Fixed Amount" -> {
                        amountToReduce = debitPromotionOffer!!.value
                        return weeklyFee - amountToReduce

                    }
                    "Percentage" -> {
                        val percent = debitPromotionOffer!!.value / 100
                        amountToReduce = percent * weeklyFee
                        return weeklyFee - amountToReduce
                    }
                    else -> {
                        return 0.0
                    }
                }
            }
            return 0.0

        }
        debitClassPrice?.let {
            return it.totalFee
        }
        return 0.0
    }

    fun getDebitSummaryTotalAmount(): String {
        // Uses debitTotalPrice, the summary total passed in or set by updateDebitClassPrice,
        // rather than the class fee.
        return String.format("$%.2f", debitTotalPrice) + "\n(" + context.resources.getString(R.string.weekly)  + ")"
    }

    /**
     * Acts only for holiday programs that have classes. It counts classes whose date and time fall
     * strictly after the upfront start date and prices each at the per-class rate, e.g. 5 later
     * classes at 20 give 100. Classes without dateWithTime are not counted.
     */
    fun loadDataForUpfrontHolidayClass() {
        val value = classHeader?.classType?.lowercase(Locale.getDefault()) ?: ""
        if (value == "holiday program" && allClasses.isNotEmpty()) {
            val format = SimpleDateFormat("dd-MM-yyyy")
            val pricePerClass = getUpfrontPricePerClass()
            // The start text must be in dd-MM-yyyy form, because parse throws otherwise. The
            // fallback to now covers only a null result.
            val startDate = format.parse(getUpfrontTermStartDateText()) ?: Date()
            // Reset to zero so the count reflects only this pass, replacing the default of 1 or an
            // earlier term count.
            upfrontNumberOfWeeks = 0
            allClasses.forEach { cls ->
                cls.dateWithTime?.let {
                    if (startDate.time < it.time) {
                        upfrontNumberOfWeeks++
                    }
                }
            }
            upfrontTotalPrice = pricePerClass * upfrontNumberOfWeeks.toDouble()
        }
    }

    /// Select an upfront term and compute the number of weeks and the total price
    fun setSelectedUpfrontTerm(index: Int) {
        // Does nothing without upfront prices. The index is clamped into the term list, e.g. 7
        // with three terms becomes 2. The term list must not be empty, because the clamp would
        // then give -1.
        if (upfrontClassPrices.isEmpty()) {return}
        selectedUpfrontTermIndex = when {
            index < 0 -> 0
            index >= upfrontTerms.size -> upfrontTerms.size-1
            else -> index
        }
        val term = upfrontTerms[selectedUpfrontTermIndex]
        val pricePerClass = getUpfrontPricePerClass()
        val format = SimpleDateFormat("dd-MM-yyyy")
        // The index is stored before the start date is read, because getUpfrontTermStartDateText
        // depends on the selected term.
        val startTime = (format.parse(this.getUpfrontTermStartDateText()) ?: Date()).time
        val endTime = (format.parse(term.endDateString) ?: Date()).time
        var numberOfWeeks = 0
        var currentTime: Long = startTime
        // Counts started weeks from start to term end, which rounds the week count up. 14 days
        // give 2, 15 days give 3, and an end on or before the start gives 0.
        while (currentTime < endTime) {
            numberOfWeeks++
            val ONE_WEEK = 1000 * 60 * 60 * 24 * 7
            currentTime += ONE_WEEK.toLong()
        }
        upfrontNumberOfWeeks = numberOfWeeks
        upfrontTotalPrice = pricePerClass * upfrontNumberOfWeeks.toDouble()
    }

    fun getUpfrontClassPriceText() : String{
        return String.format("$%.2f", upfrontTotalPrice)
    }

    fun getUpfrontTotalPriceText() : String{
        // Adds the membership amount, when there is one, to the upfront class total, e.g. 200 plus
        // 50 gives $250.00.
        val price = upfrontTotalPrice + (membershipDetails?.amount ?: 0.0)
        return String.format("$%.2f", price)
    }

    fun getUpfrontPricePerClass() : Double {
        // The last entry of upfrontClassPrices is the per-class price. An empty list gives 0,
        // which zeroes the totals derived from it.
        return if(upfrontClassPrices.isEmpty()) {0.0} else upfrontClassPrices.last().price
    }

    fun getUpfrontTotalAmountForHoliday() : Double{
        // Charges every class in allClasses, unlike loadDataForUpfrontHolidayClass, which counts
        // only classes after the start date.
        return allClasses.size.toDouble() * getUpfrontPricePerClass()
    }

    fun getUpfrontTotalAmountForHolidayText() : String{
        return String.format("$%.2f", getUpfrontTotalAmountForHoliday())
    }

    /// Start date of the selected upfront term, in dd-MM-yyyy format
    fun getUpfrontTermStartDateText() : String{
        val startDate = getStartDateStringValue()
        // Holiday programs with classes use the class start date as it is. Other classes need a
        // selected term with both dates readable. The term start wins if it is later than the
        // class start. If the class starts after the term ends, today is used when it is past the
        // term start, else the term start. Otherwise the class start is used.
        val classType = classHeader?.classType?.lowercase(Locale.getDefault()) ?: ""
        if (classType == "holiday program" && allClasses.isNotEmpty()) {
            return startDate
        } else {
            if ((selectedUpfrontTermIndex >= 0) && (selectedUpfrontTermIndex < this.upfrontTerms.size)) {
                val term = this.upfrontTerms[selectedUpfrontTermIndex]
                val term_sDateText = term.startDateString
                val term_eDateText = term.endDateString
                val format = SimpleDateFormat("dd-MM-yyyy")
                if (term_sDateText.isNotEmpty() && term_eDateText.isNotEmpty()) {
                    val term_sDate = format.parse(term_sDateText)
                    val term_eDate = format.parse(term_eDateText)
                    val className_sDate = format.parse(startDate)
                    val today = Date()
                    if (term_sDate != null && term_eDate != null && className_sDate != null) {
                        if (term_sDate > className_sDate) {
                            return term_sDateText
                        } else if (className_sDate > term_eDate) {
                            // For example, a term from day 1 to day 60 with the class on day 90
                            // gives today when today is day 70.
                            return if (today > term_sDate) format.format(today) else term_sDateText
                        }
                    }
                }
                return startDate
            }
            // An index outside upfrontTerms gives an empty string.
            return ""
        }
    }

    /// End date of the selected upfront term, in dd-MM-yyyy format
    fun getUpfrontTermEndDateText() : String{
        val classType = classHeader?.classType?.lowercase(Locale.getDefault()) ?: ""
        if (classType == "holiday program" && allClasses.isNotEmpty()) {
            // For holiday programs the last class in allClasses marks the end, so that list must
            // be in date order.
            return SimpleDateFormat("dd-MM-yyyy")
                    .format(allClasses.last().date)
        } else {
            if ((selectedUpfrontTermIndex >= 0) && (selectedUpfrontTermIndex < this.upfrontTerms.size))  {
                val term = this.upfrontTerms[selectedUpfrontTermIndex]
                return term.endDateString
            }
            return ""
        }
    }

    fun getPromotedUpfrontTermEndDateText() : String{
        val termEndDate = getUpfrontTermEndDateText()
        // With an upfront promotion, the end date moves out by its freePeriod in days, e.g. the
        // 20th of a 30-day month plus 14 gives the 4th of the next. Unreadable dates are caught,
        // and the plain end date is returned.
        upfrontPromotionOffer?.let {
            val format = SimpleDateFormat("dd-MM-yyyy")
            try {
                val date = format.parse(termEndDate)
                val cal = Calendar.getInstance()
                cal.time = date
                cal.add(Calendar.DATE, it.freePeriod)
                return format.format(cal.time)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return termEndDate
    }

    /**
     * Besides building the text, it records the plain and promoted end dates on
     * upfrontPromotionOffer. Those fields are filled only after this has been called.
     */
    fun getDisplayedUpfrontEndDate() : SpannableString {
        val termEndDate = getUpfrontTermEndDateText()

        upfrontPromotionOffer?.let {
            val promotedTermEndDate = getPromotedUpfrontTermEndDateText()
            upfrontPromotionOffer?.oldUpfrontTermEndDateString = termEndDate
            upfrontPromotionOffer?.newUpfrontTermEndDateString = promotedTermEndDate

            val normalText = "$termEndDate $promotedTermEndDate"
            val spanString = SpannableString(normalText)
            spanString.setSpan(StrikethroughSpan(), 0, termEndDate.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spanString
        }

        return SpannableString(termEndDate)
    }

    /**
     * Like getDisplayedUpfrontEndDate, this stores the old and new totals on the offer. The
     * struck-through first figure is upfrontTotalPrice and the second is the promoted total.
     */
    fun getDisplayedUpfrontTotalAmount() : SpannableString {
        val totalUpfrontFeeText = String.format("$%.2f", upfrontTotalPrice)

        upfrontPromotionOffer?.let {
            val promotedTotal = getUpfrontPromotedTotalFee()
            upfrontPromotionOffer?.oldTotal = upfrontTotalPrice
            upfrontPromotionOffer?.newTotal = promotedTotal

            val totalEnrolmentFeeText = String.format("$%.2f", promotedTotal)
            val normalText = "$totalUpfrontFeeText $totalEnrolmentFeeText"
            val spanString = SpannableString(normalText)
            spanString.setSpan(StrikethroughSpan(), 0, totalUpfrontFeeText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            return spanString
        }

        return SpannableString(totalUpfrontFeeText)
    }

    fun getUpfrontPromotedTotalFee() : Double {
        var amountToSubtract = 0.0
        // With an offer, the result is the discounted total plus the offer's cost and enrolment
        // fee, e.g. 200 at 10 percent with cost 0 and fee 25 gives 205. An unknown value type
        // leaves only cost plus fee. Without an offer, the plain total is returned.
        if (upfrontPromotionOffer != null) {
            if (upfrontPromotionOffer!!.valueType == "Fixed Amount") {
                amountToSubtract = upfrontTotalPrice - upfrontPromotionOffer!!.value
            } else if (upfrontPromotionOffer!!.valueType == "Percentage") {
                amountToSubtract = upfrontTotalPrice - ((upfrontPromotionOffer!!.value / 100) * upfrontTotalPrice)
            }
            return (amountToSubtract + upfrontPromotionOffer!!.cost + upfrontPromotionOffer!!.enrolmentFee)
        }
        else {
            return upfrontTotalPrice
        }
    }

    /**
     * Gives null when the index is outside the term list.
     */
    fun getSelectedUpfrontTerm() : UpfrontTerm?{
        if (( selectedUpfrontTermIndex >= 0) && (selectedUpfrontTermIndex < upfrontTerms.size)) {
            return upfrontTerms[selectedUpfrontTermIndex]
        }
        return null
    }

    /// CurrentMemberShipCount
    fun getCurrentMemberShipCount() : Int{
        return this.currentMemberShips.size
    }

    fun isEmptyCurrentMembership() : Boolean{
        return getCurrentMemberShipCount() == 0
    }

    /// Current membership
    fun getCurrentMemberShip(index : Int) : CurrentMembership?{
        // Indexes outside the list give null instead of throwing.
        if (index >= 0 && (index < getCurrentMemberShipCount()))
        {
            return this.currentMemberShips[index]
        }

        return null
    }

    /**
     * Trims each text and joins the non-empty ones, e.g. A, a blank and B give A and B on separate
     * lines with the default separator. All-blank input gives an empty string.
     */
    fun formatCustomerDetailText(texts : List<String>, joinString : String = "\n") : String{
        var text = ""
        texts.forEach {
            val textValue = it.trim()
            if(textValue.isNotEmpty())
            {
                text += if(text.isEmpty()) textValue else "$joinString$textValue"
            }
        }

        return text
    }

    /// isHavingDirectDebitMinimumTerm
    fun hasTerm() : Boolean {
        // A term exists only when the debit class price is above zero; a missing price or a zero
        // price counts as no term.
        debitClassPrice?.let {
            if (it.price > 0.0) {
                return true
            }
        }
        return false
    }

    /// Get selected direct debit minimum term month text to show
    fun getSelectedDirectDebitMinimumTermMonthText() : String{
        // Indexes with no range check, so the selected index must be valid. A term of one month or
        // less reads as Month, e.g. 0 Month, and larger ones as Months.
        val dirDebitMiniTerm = this.debitMinimumTerms[this.selectedDirectDebitMinimumTermIndex]
        return if(dirDebitMiniTerm.term <= 1) {
            "${dirDebitMiniTerm.term} Month"
        }
        else{
            "${dirDebitMiniTerm.term} Months"
        }

    }

    /// DirectDebitMinimumTerm and Price
    fun getSelectedDirectDebitMinimumTermText(): String{
        return getSelectedDirectDebitMinimumTermText(selectedDirectDebitMinimumTermIndex)
    }

    fun getSelectedDirectDebitMinimumTermText(index: Int) : String{
        // An index out of range gives the zero months text. Within range, having no term also sets
        // directDebitTerm to 0 before returning that text.
        if (index >= 0 && index < this.debitMinimumTerms.size) {
            if (!hasTerm()) {
                directDebitTerm = 0
                return context.getString(R.string.zero_months)
            }
            val dirDebitMiniTerm = this.debitMinimumTerms[index]
            return dirDebitMiniTerm.displayedName
        }
        return context.getString(R.string.zero_months)
    }

    fun getSelectedDebitMinimumTermPrice(): String{
        return getSelectedDebitMinimumTermPrice(selectedDirectDebitMinimumTermIndex)
    }

    fun getSelectedDebitMinimumTermPrice(index: Int) : String{
        // Within range and with a term, directDebitTerm takes the term's months and the term's
        // price is shown, e.g. 25 becomes $25.00 followed by the weekly label in brackets.
        if (index >= 0 && (index < debitMinimumTerms.size))
        {
            if (!hasTerm())
            {
                directDebitTerm = 0
                return "$0.00 (weekly)"
            }

            val dirDebitMiniTerm = this.debitMinimumTerms[index]
            val price = dirDebitMiniTerm.price
            directDebitTerm = dirDebitMiniTerm.term
            return String.format("$%.2f (%s)", price, context.resources.getString(R.string.weekly))
        }

        return "$0.00 (weekly)"
    }

    /// Total Contract
    fun getTotalPrice() : Double
    {
        var price = 0.0
        // Direct debit uses the class totalFee and upfront uses upfrontTotalPrice; the membership
        // amount is not included.
        if (paymentOption == context.resources.getString(R.string.payment_option_direct_debit)) {
            debitClassPrice?.let {
                price = it.totalFee
            }
        }
        else if (paymentOption == context.resources.getString(R.string.payment_option_upfront))
        {
            price = upfrontTotalPrice
        }

        return price
    }

    fun getTotalPriceStr() : String{
        return String.format("$%.2f", getTotalPrice())
    }

    /// DebitPopup Weekly total
    fun getDebitPopupTotalWeeklyTopTitle() : SpannableString
    {
        // Uses the same struck-through layout as getDebitTotalFee, but on one line and without the
        // weekly label.
        debitClassPrice?.let {
            val totalWeeklyFee = it.totalFee
            val totalWeeklyFeeStr = String.format("$%.2f", totalWeeklyFee)

            debitPromotionOffer?.let {
                let {
                    val promotedTotal = getPromotedDebitTotalFee()
                    val promotedTotalText = String.format("$%.2f", promotedTotal)
                    val normalText = "$totalWeeklyFeeStr $promotedTotalText"
                    val spanString = SpannableString(normalText)
                    spanString.setSpan(StrikethroughSpan(), 0, totalWeeklyFeeStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    return spanString
                }

            }

            return SpannableString(totalWeeklyFeeStr)
        }

        return SpannableString( "")
    }

    /// DebitPopup Weekly paymentTotal
    fun getDebitPopupWeeklyPaymentAmount() : SpannableString {
         debitClassPrice?.let {
             val weeklyPayment = it.totalFee
             val weeklyPaymentStr = String.format("$%.2f", weeklyPayment)

             var spannedStr : SpannableString

             // Check if offer exists
             if (debitPromotionOffer == null) {
                 // Without an offer this is the plain weekly fee; otherwise the original fee is
                 // struck through before the promoted fee.
                 spannedStr = SpannableString(weeklyPaymentStr)
             }
             else {
                 let {
                     val promotedTotal = getPromotedDebitTotalFee()
                     val promotedTotalText = String.format("$%.2f", promotedTotal)
                     val normalText = "$weeklyPaymentStr $promotedTotalText"
                     spannedStr = SpannableString(normalText)
                     spannedStr.setSpan(StrikethroughSpan(), 0, weeklyPaymentStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                 }
             }

             // set free period (if exists)
             val freePeriod = contractDateInfo?.freePeriod ?: 0
             // A positive free period from contractDateInfo adds a line with the day count.
             // TextUtils.concat keeps the strikethrough span of the first part.
             if (freePeriod > 0) {
                 val daysNum = freePeriod
                 val freePeriodText = "$daysNum ${context.resources.getString(R.string.days)}"
                 var freePeriodStr = SpannableString("\n$freePeriodText")
                 spannedStr = (SpannableString(TextUtils.concat(spannedStr, freePeriodStr)))
             }

             return spannedStr
         }

        return SpannableString("")
    }

    /// DebitPopup Class start date
    fun getConfirmPopupClassStartDateStr() : String{
        // Formats the chosen instance date as dd-MM-yyyy. It is empty when loadData found no
        // instance or date.
        classInstance?.date?.let {
            val formatter = SimpleDateFormat("dd-MM-yyyy")
            return formatter.format(it)
        }

        return ""
    }

    /// DebitPopup Membership Fee
    fun getDirectDebitConfirmPopupMembershipFee() : String{
        membershipDetails?.let {
            var feeStr = String.format("$%.2f", it.amount)

            if (it.recurrence.isNotEmpty()) {feeStr += " (${it.recurrence})"}

            return feeStr
        }

        return ""
    }

    /// DebitPopup Membership Date
    fun getDirectDebitConfirmPopupMembershipFeeDate() : String{
        val calendar = Calendar.getInstance()
        // The membership fee date is tomorrow by the device clock.
        calendar.add(Calendar.DATE, 1)
        val date = calendar.time

        val formatter = SimpleDateFormat("dd-MM-yyyy")
        return formatter.format(date)
    }

    /// DebitPopup First Payment Date
    fun getDirectDebitConfirmPopupFirstPaymentDateStr() : String{
        return contractDateInfo?.advancePaymentDateStr ?: ""
    }

    /// DebitPopup Total Customer weekly payment
    fun getDirectDebitConfirmPopupTotalCustomerWeeklyPayment() : SpannableString{
        // debitTotalPrice is the weekly base. With an offer, the class fee part is swapped for the
        // promoted fee, e.g. total 50, fee 30 and promoted 27 give 47. The old and new weekly and
        // total figures are written onto the offer.
        val totalContractValue = debitTotalPrice

        val totalCustomerWeeklyPaymentAmountStr = String.format("$%.2f", totalContractValue)

        var spannedStr: SpannableString
        // Check if offer exists
        if (this.debitPromotionOffer == null) {
            spannedStr = SpannableString(totalCustomerWeeklyPaymentAmountStr)
        }
        else {
            let {
                var totalWeeklyPaymentResult : Double
                val newClassFee = this.debitClassPrice?.totalFee ?: 0.0

                val newCalculatedFee = getPromotedDebitTotalFee()

                totalWeeklyPaymentResult = totalContractValue - newClassFee + newCalculatedFee
                debitPromotionOffer?.oldWeekly = newClassFee
                debitPromotionOffer?.newWeekly = newCalculatedFee
                debitPromotionOffer?.oldTotal = totalContractValue
                debitPromotionOffer?.newTotal = totalWeeklyPaymentResult
                val totalWeeklyPaymentStr = String.format("$%.2f", totalWeeklyPaymentResult)

                val normalText = "$totalCustomerWeeklyPaymentAmountStr $totalWeeklyPaymentStr"
                spannedStr = SpannableString(normalText)
                spannedStr.setSpan(
                    StrikethroughSpan(),
                    0,
                    totalCustomerWeeklyPaymentAmountStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        }

        return spannedStr
    }

    /// DebitPopup total valueOfContract
    fun getConfirmPopupTotalValueOfContract() : String{
        val memAmount = membershipDetails?.amount ?: 0.0

        //Check payment option
        var totalContractValue: Double = 0.0

        if (paymentOption == context.resources.getString(R.string.payment_option_direct_debit)) {
            val dirDebitMiniTerm = this.debitMinimumTerms.getOrNull(selectedDirectDebitMinimumTermIndex)
            // Converts the selected term's months to weeks at four per month, e.g. 3 months gives
            // 12. A missing term gives 0.
            val fourTunes = (dirDebitMiniTerm?.term?.let { it.toDouble() } ?: 0.0) * 4.0
            if (debitPromotionOffer != null) {
                // Calculate the total paymentAmount
                val diff = debitTotalPrice - getTotalPrice()
                val priceAfterPromo = diff + getPromotedDebitTotalFee()
                totalContractValue = fourTunes * priceAfterPromo
            }
            else {
                // Without an offer, the result is membership plus weeks times the class fee, e.g.
                // 50 plus 12 times 30 gives 410.
                totalContractValue =  memAmount + (fourTunes * (debitClassPrice?.totalFee ?: 0.0))
            }
        }
        else if (paymentOption == context.resources.getString(R.string.payment_option_upfront)) {
            // Add membership & upfront numbers
            totalContractValue = memAmount + this.upfrontTotalPrice
        }

        return  String.format("$%.2f", totalContractValue)
    }

    /// DebitPopup description
    fun getDirectDebitConfirmPopUpDescription() : String
    {
        // Needs a valid selected minimum term index, because the month text getter indexes
        // directly. The membership clause appears only when membership details exist.
        val fee = getTotalPriceStr()
        val mTerm = getSelectedDirectDebitMinimumTermMonthText()

        var desc = ""

        if (membershipDetails != null) {
            desc = "You are committing to a membership payment of ${getDirectDebitConfirmPopupMembershipFee()} and "
            desc += "Weekly payments of $fee for a minimum of $mTerm."
        }
        else {
            desc = "You are committing to "
            desc += "Weekly payments of $fee for a minimum of $mTerm."
        }
        return desc
    }

    /// CustomerBillingDetailsPopup OriginalAmountText
    fun getOriginalAmountText() : String{
        // Both of these popup amounts come from contractDateInfo and show $0.00 until it is set.
        val origalAmout = contractDateInfo?.originalAmt ?: 0.0
        return String.format("$%.2f", origalAmout)
    }

    /// CustomerBillingDetailsPopup TrialCostText
    fun getTrialCostText() : String{
        val trialCost = contractDateInfo?.trialCost ?: 0.0
        return String.format("$%.2f", trialCost)
    }

    ///Check isDirectDebitTermNot selected
    fun isDirectDebitTermNotSelected() : Boolean{
        // True when there are no terms or the index falls outside the list.
        return this.debitMinimumTerms.isEmpty() || (this.selectedDirectDebitMinimumTermIndex < 0) || (this.selectedDirectDebitMinimumTermIndex >= this.debitMinimumTerms.size)
    }

    fun isUpfrontTermNotSelected() : Boolean{
        return this.upfrontTerms.isEmpty() || (this.selectedUpfrontTermIndex < 0) || (this.selectedUpfrontTermIndex >= this.upfrontTerms.size)
    }

    /// UpfrontConfirmPopup paymentDate
    fun getUpfrontConfirmPopupPaymentDateStr() : String{
        // The upfront payment date is today by the device clock.
        val currentTime = Calendar.getInstance().time
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        return formatter.format(currentTime)
    }

    fun getUpfrontConfirmPopUpCommittingPayment() : String{
        // Uses the upfront total with membership included, from getUpfrontTotalPriceText.
        val upfrontTotal = getUpfrontTotalPriceText()
        return "You are committing to an Upfront payment of $upfrontTotal for a period of Months."
    }

    fun getUpfrontConfirmPopUpCommittingEnrolmentFee() : String{
        val memFee = getDirectDebitConfirmPopupMembershipFee()
        return "You are committing to an Enrollment Fee of $memFee."
    }

    fun getUpfrontConfirmPopupPaymentMethod() : String{
        return "CreditCardStripe"
    }

    /**
     * Replaces the debit price, discount and summary total together. debitTotalPrice feeds the
     * popup totals, so the three values should be passed as one consistent set.
     */
    fun updateDebitClassPrice(classPrice: ClassPrice, discount : Discount?, summaryTotalAmount: Double){
        debitTotalPrice = summaryTotalAmount
        debitClassPrice = classPrice
        this.discount = discount
    }

    fun isSquadClass() : Boolean{
        // The class type is lower-cased before the comparison, so Squad and SQUAD both match.
        val classType = classHeader?.classType?.lowercase(Locale.getDefault()) ?: ""
        return classType == "squad"
    }

    fun isHolidayClass() : Boolean{
        val classType = classHeader?.classType?.lowercase(Locale.getDefault()) ?: ""
        return classType == "holiday program"
    }

    fun getStripePayButtonTitle() : String{
        // Shows the promoted upfront total, with offer cost and enrolment fee, e.g. 205 gives Pay
        // $205.00. In the template, the first dollar sign is literal.
        val strValue = String.format("%.2f", getUpfrontPromotedTotalFee())
        return "Pay $$strValue"
    }

    fun isBillingDetailsEditable() : Boolean{
        // Existing details are editable only when the Intent flag was 1; a 0 or a missing flag
        // locks them. A customer without details can always edit.
        if (isHavingBillingDetails) {
            return if (isBillingDetailsEditAllowed != null) {
                isBillingDetailsEditAllowed ?: false
            } else {
                false //NOT EDITABLE IF THE FIELD isBillingDetailsEditAllowed IS MISSING
            }
        }
        // ALWAYS EDITABLE IF CUTOMER DOES NOT HAVE BILLING DETAILS
        return true
    }
}
