/*
 * Holds the state of a booking or waitlist confirmation screen and turns it into display strings
 * and price figures. loadData reads the class, billing details, discount, students, upfront prices
 * and memberships from the Intent. It then keeps the supplied billing details, or builds blank
 * ones prefilled from customerProfile and the current user address, so customerProfile must be set
 * before loadData for anything to be copied. The price getters share selectedPriceIndex,
 * selectedBookUsingTypeIndex, isPayWithVp, crecheDiscountClassPrice and the membership list.
 * isClassPriceCrossed decides whether the listed price is struck out and replaced by getExtraCost,
 * which then drives getUpfrontTotalFee and isFreeOfCharge.
 */
package com.privotra.activeworld_dev.viewmodels

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.api.BillingDetailsAPIConstants
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.Discount
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.SessionPrice
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SessionConfirmationViewModel(var context: Context) {

    var classInstance: ClassInstance? = null
    var student: Student? = null
    var discount: Discount? = null
    var isAddToWaitlist = false
    var isProceedWithoutPayment = false
    /**
     * Alias of isProceedWithoutPayment; the setter gets its own JVM name because both properties
     * would otherwise compile to the same setProceedWithoutPayment setter.
     */
    var proceedWithoutPayment: Boolean get() = isProceedWithoutPayment; @JvmName("proceedWithoutPaymentValue") set(value) { isProceedWithoutPayment = value }
    var isPayWithVp = false
    /**
     * Alias of isPayWithVp, with the setter renamed for the same JVM setter clash as
     * proceedWithoutPayment.
     */
    var payWithVp: Boolean get() = isPayWithVp; @JvmName("payWithVpValue") set(value) { isPayWithVp = value }
    /**
     * Overwritten by loadData with "waitlist" or "booking" according to isAddToWaitlist.
     */
    var forWhatBooking = "booking"
    val students: ArrayList<Student> = ArrayList()
    var selectedStudentIndex: Int = 0
    /**
     * Indexes upfrontClassPrices; an out-of-range value makes getCurrentSelectedSessionPrice
     * return null instead of throwing.
     */
    var selectedPriceIndex: Int = 0
    var upfrontClassPrices: ArrayList<SessionPrice> = ArrayList()
    val currentMemberships: ArrayList<MembershipDetails> = ArrayList()
    /**
     * Only read here: getUpfrontClassPriceText, getTotalPrice and getTotalPriceStr report it as
     * is, separately from getUpfrontTotalFee.
     */
    var upfrontTotalPrice: Double = 0.0
    var customerProfile: CustomerProfile? = null
    var customerBillingDetails: CustomerBillingDetails? = null
    var isHavingBillingDetails: Boolean = false
    var termsAndConditionsURL: String = ""
    var centreTermsAndConditionsURL: String = ""
    var currencySymbol: String = ""
    var startDateText: String = ""
    /**
     * Index into bookUsingTypes; 0 ("1 Visit Pass") is the value isClassPriceCrossed checks when a
     * visit pass is left.
     */
    var selectedBookUsingTypeIndex: Int = 0
    val bookUsingTypes = arrayListOf("1 Visit Pass", "Credit Card (Stripe)")
    /**
     * When non-null this price takes precedence over the membership extra cost in getExtraCost,
     * and it makes isClassPriceCrossed true when no visit pass is left.
     */
    var crecheDiscountClassPrice: Double? = null
    var stripePkKey: String? = null
    var stripeCustomerId: String? = null

    fun loadData(intent: Intent) {
        this.classInstance =
            intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_CLASS) as ClassInstance?
        this.customerBillingDetails = intent.getSerializableExtra(
            SessionConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS
        ) as CustomerBillingDetails?
        this.discount =
            intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_DISCOUNT) as Discount?
        this.termsAndConditionsURL =
            intent.getStringExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        // Falls back to "$" when the extra is absent, so every formatted amount has a prefix.
        this.currencySymbol =
            intent.getStringExtra(SessionConfirmationActivity.EXTRA_CURRENCY_SYMBOL) ?: "$"
        this.isAddToWaitlist =
            intent.getBooleanExtra(SessionConfirmationActivity.EXTRA_IS_ADD_TO_WAITLIST, false)

        //Loading list data
        (intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_STUDENTS) as ArrayList<Student>?)?.let {
            // addAll appends to the existing list, so calling loadData twice on one instance
            // duplicates the students, prices and memberships.
            this.students.addAll(it)
        }
        (intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE) as ArrayList<SessionPrice>?)?.let {
            this.upfrontClassPrices.addAll(it)
        }
        (intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS) as ArrayList<MembershipDetails>?)?.let {
            this.currentMemberships.addAll(it)
        }

        forWhatBooking = if (isAddToWaitlist) "waitlist" else "booking"
        // Billing details count as existing only when their id is above 1; missing details or an
        // id of 0 or 1 lead to a fresh prefilled object.
        isHavingBillingDetails = (customerBillingDetails?.id ?: 0) > 1
        if (!isHavingBillingDetails) {
            // A fresh object is needed first because prefillCustomerBillingDetails writes through
            // a safe call and would change nothing on null.
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }
    }

    fun prefillCustomerBillingDetails() {
        if (!isHavingBillingDetails) {
            // With no customerProfile set, the fresh billing details stay at their defaults.
            this.customerProfile?.let {
                this.customerBillingDetails?.apply {
                    firstName = it.firstName ?: ""
                    lastName = it.lastName ?: ""
                    emailAddress = it.email ?: ""
                    dateOfBirthString = it.dateOfBirthString ?: ""
                    mobileNumber = it.mobile ?: ""
                    physicalAddress = UserUtils.currentUserAddress.address1
                    physicalCity = UserUtils.currentUserAddress.city
                    physicalSuburb = UserUtils.currentUserAddress.city
                    physicalState =
                        BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
                    physicalCountry =
                        BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
                    physicalPostcode = UserUtils.currentUserAddress.postalCode
                }

                // The gender name is looked up from the profile's gender id and becomes empty when
                // no match is returned.
                val genderDetails = ApiUtils.getGenderByIdForBilling(it.genderId)
                this.customerBillingDetails?.gender = genderDetails?.name ?: ""

                // Account country and type get fixed defaults for new billing details, so
                // getAccountInfo shows the bank-account layout until they change.
                this.customerBillingDetails?.accountCountry = "Australia"
                this.customerBillingDetails?.accountType = "BankAccount"

            }
        }
    }

    val spotsLeftText: String get() {
        // A count of 0 gives the too-late message, 1 the singular label and anything else the
        // plural label, e.g. 3 becomes "3 " followed by the spots_left string.
        return if (classInstance?.spotsLeft == 0) {
            context.resources.getString(R.string.spot_left_too_late)
        } else if (classInstance?.spotsLeft == 1) {
            "${classInstance?.spotsLeft} ${context.resources.getString(R.string.spot_left)}"
        } else {
            "${classInstance?.spotsLeft} ${context.resources.getString(R.string.spots_left)}"
        }
    }

    val levelDescription: String get() {
        return classInstance?.levelDescription ?: ""
    }

    val classDateText: String get() {
        return classInstance?.let {
            // Parses the day-month-year date string and reformats it as weekday, day and short
            // month on three lines; if parse returns null, the raw string is shown.
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
            val dateFormat = SimpleDateFormat("EEE\ndd\nMMM")
            val startDate: Date? = simpleDateFormat.parse(it.dateString)
            if (startDate == null) {
                it.dateString
            } else {
                dateFormat.format(startDate)
            }
        } ?: ""
    }

    fun onStudentSelected(index: Int) {
        this.selectedStudentIndex = index
        // getOrNull leaves student null for an index outside the list.
        this.student = students.getOrNull(selectedStudentIndex)
    }

    val className: String get() {
        return classInstance?.levelName ?: ""
    }

    val centreName: String get() {
        return classInstance?.centreName ?: ""
    }

    val areaName: String get() {
        return classInstance?.let {
            // Finds the centre by centreId in the cached centres, then its area by centreAreaId; a
            // missing centre, area or class gives an empty string.
            UserUtils.centres.find { centre ->
                centre.id == it.centreId
            }?.areas?.find { area ->
                area.id == it.centreAreaId
            }?.name ?: ""
        } ?: ""
    }

    fun getProgramName(): String {
        return classInstance?.program ?: ""
    }

    val activityName: String get() {
        return classInstance?.activityName ?: ""
    }

    val staffsText: String get() {
        val staffText: String = classInstance?.let {
            // An empty staff list yields null, which falls through to the elvis, so both a missing
            // class and no staff show the no_staff_allocated text.
            if (it.staffs.isNotEmpty()) {
                "Staff: ${
                    it.staffs.map { staff ->
                        staff.privateName
                    }.joinToString()
                }"
            } else {
                // joinToString above uses its default ", " separator between staff names.
                null
            }
        } ?: context.resources.getString(R.string.no_staff_allocated)
        return staffText
    }

    val timeText: String get() {
        return classInstance?.let {
            // Starts with the start and end times; the class date is added on a second line only
            // when dateWithTime is present.
            var dateText = "${it.startTimeString} - ${it.endTimeString}"
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
            it.dateWithTime?.let { dateWithTime ->
                val date = simpleDateFormat.format(dateWithTime)
                if (date.isNotEmpty()) {
                    dateText = "$dateText\n$date"
                }
            }
            dateText
        } ?: ""
    }

    fun getPersonalInfo(): String {
        val customerBD = customerBillingDetails ?: return ""
        val names = arrayOf(
            customerBD.firstName,
            customerBD.middleName,
            customerBD.lastName
        )
        val formattedDOBStr = DateUtils.formatDobText(customerBD.dateOfBirthString)
        // The first entry is the title followed by ". " and the non-empty names joined by spaces;
        // empty entries among the rest are dropped by formatCustomerDetailText.
        val memberDetails = listOf(
            (if (customerBD.title.isNotEmpty()) {
                customerBD.title + ". " + names.filter {
                    it.isNotEmpty()
                }.joinToString(" ")
            } else {
                names.filter {
                    it.isNotEmpty()
                }.joinToString(" ")
            }),
            formattedDOBStr,
            customerBD.emailAddress,
            customerBD.mobileNumber
        )
        return formatCustomerDetailText(memberDetails)
    }

    fun getAccountInfo(): String {
        val customerBD = customerBillingDetails ?: return ""
        val accountType = customerBD.accountType
        // The mapped type name, not the raw accountType, is compared with the constants below to
        // pick the layout.
        val accountTypeName = BillingDetailsAPI.getAccountTypeName(accountType)

        var mainDetailText =
            formatCustomerDetailText(listOf(customerBD.accountHolder, accountTypeName))
        if (accountTypeName == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT) {
            // For a bank account the result is the holder, type name, BSB and masked number, each
            // on its own line, with blank parts skipped.
            mainDetailText = formatCustomerDetailText(
                listOf(
                    mainDetailText,
                    customerBD.bsb,
                    (if (customerBD.accountNo.isEmpty()) "" else makeHiddenAccountNumber(
                        customerBD.accountNo
                    ))
                )
            )
        } else if (accountTypeName == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {
            val creditCardType = customerBD.creditCardType
            val subDetailText = formatCustomerDetailText(
                listOf(
                    customerBD.expiryDate,
                    (if (customerBD.accountNo.isEmpty()) "" else makeHiddenAccountNumber(
                        customerBD.accountNo
                    ))
                )
            )
            // For a credit card the card type follows the last line after a colon, and the expiry
            // and masked number follow on new lines.
            mainDetailText = "$mainDetailText: $creditCardType\n$subDetailText"
        }
        return mainDetailText
    }

    fun getAddressInfo(): String {
        val customerBD = customerBillingDetails ?: return ""
        // Gives up to three lines: street address, then "suburb, state", then "country, postcode",
        // each dropping empty parts.
        return formatCustomerDetailText(
            listOf(
                customerBD.physicalAddress,
                formatCustomerDetailText(
                    listOf(
                        customerBD.physicalSuburb,
                        customerBD.physicalState
                    ), ", "
                ),
                formatCustomerDetailText(
                    listOf(
                        customerBD.physicalCountry,
                        customerBD.physicalPostcode
                    ), ", "
                )
            )
        )
    }

    // Masks every character except the last three with "x"
    fun makeHiddenAccountNumber(accountNumber: String) : String {
        var hiddenAccNo = accountNumber
        // Strings shorter than four characters are returned unmasked; for example "12345678"
        // becomes "xxxxx678".
        if (hiddenAccNo.length >= 4) {
            var startIndex = 0
            // The loop runs length minus three times, and each pass replaces the single character
            // at startIndex.
            for (i in startIndex until hiddenAccNo.length - 3) {
                hiddenAccNo = hiddenAccNo.replaceRange(startIndex, startIndex+1, "x")
                startIndex += 1
            }
        }
        return hiddenAccNo
    }

    fun getDiscountName(): String {
        val result = context.resources.getString(R.string.discount)
        // With no discount, or a discount without a name, only the discount label is returned.
        val discountName = this.discount?.name ?: return result
        val discountText = if (discountName.isEmpty()) {
            result
        } else {
            "${result}\n ${discountName}"
        }
        return discountText
    }

    fun getDiscountValue(): String {
        // Returns an empty string when no discount is set; otherwise the value is shown to two
        // decimals after the currency symbol, e.g. 5.5 with "$" gives "$5.50".
        val discountValue = this.discount?.value ?: return ""
        return String.format(
            Locale.UK,
            currencySymbol + "%.2f",
            discountValue
        )
    }

    fun getUpfrontClassPriceText(): String {
        return String.format(
            Locale.UK,
            currencySymbol + "%.2f",
            this.upfrontTotalPrice
        )
    }

    val currentSelectedSessionPriceText: SpannableString get() {
        var text = ""
        // Uses the price at selectedPriceIndex; when that index has no entry the text stays empty
        // and is replaced below.
        this.getCurrentSelectedSessionPrice()?.let {
            text = String.format(
                Locale.UK,
                currencySymbol + "%.2f",
                it.price
            )
        }
        if (text.isEmpty()) {
            text = currencySymbol+"0.00"
        }

        val spannableText = SpannableString(text)
        // The whole amount is struck through when a membership, visit pass or creche price
        // replaces it.
        if (isClassPriceCrossed()) {
            spannableText.setSpan(StrikethroughSpan(), 0, spannableText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableText
    }

    val extraCost: Double? @JvmName("extraCostValue") get() = getExtraCost()
    fun getExtraCost(): Double? {
        // Visit pass payment uses the class visit-pass cost; otherwise the creche price wins, then
        // the membership cost if any membership exists, else null.
        return if (isPayWithVp) {
            classInstance?.extraSessionCostForVisitPass
        } else {
            crecheDiscountClassPrice ?: if (currentMemberships.isNotEmpty()) {
                this.classInstance?.extraSessionCostForMembership
            } else {
                null
            }
        }
    }

    val extraCostText: String get() {
        return this.getExtraCost()?.let {
            String.format(
                Locale.UK,
                currencySymbol + "%.2f",
                it
            )
        } ?: ""
    }

    val extraCostTitle: String get() {
        return this.getExtraCost()?.let {
            // Only reached when an extra cost exists; the title names the creche price when that
            // price is set.
            if (crecheDiscountClassPrice == null) {
                "Extra Cost for Members/VP"
            } else {
                "Creche Discounted Price"
            }
        } ?: ""
    }

    val upfrontTotalFee: Double @JvmName("upfrontTotalFeeValue") get() = getUpfrontTotalFee()
    fun getUpfrontTotalFee(): Double {
        // An uncrossed price charges the selected session price; a crossed one charges the extra
        // cost, and either falls back to 0.0 when missing.
        if (!isClassPriceCrossed()) {
            return this.getCurrentSelectedSessionPrice()?.price ?: 0.0
        } else {
            return this.getExtraCost() ?: 0.0
        }
    }

    val upfrontTotalFeeText: String @JvmName("upfrontTotalFeeTextValue") get() = getUpfrontTotalFeeText()
    fun getUpfrontTotalFeeText(): String {
        return String.format(
            Locale.UK,
            currencySymbol + "%.2f",
            getUpfrontTotalFee()
        )
    }

    val currentSelectedSessionPrice: SessionPrice? @JvmName("currentSelectedSessionPriceValue") get() = getCurrentSelectedSessionPrice()
    fun getCurrentSelectedSessionPrice(): SessionPrice? {
        return upfrontClassPrices.getOrNull(selectedPriceIndex)
    }

    fun getCurrentMemberShipCount(): Int {
        return currentMemberships.count()
    }

    fun isEmptyCurrentMembership(): Boolean {
        return getCurrentMemberShipCount() == 0
    }

    fun getCurrentMemberShip(index: Int): MembershipDetails? {
        // Bounds check so that negative or too-large indexes give null rather than an exception.
        return if (index >= 0 && index < getCurrentMemberShipCount()) {
            return currentMemberships[index]
        } else {
            return null
        }

    }

    /**
     * Each entry is trimmed and blank ones are skipped, so ["a", " ", "b "] joined with "\n" gives
     * "a\nb" with no stray separators.
     */
    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        var result = ""
        texts.forEach { item ->
            var text = item.trim()
            if (text.isNotEmpty()) {
                if (result.isNotEmpty()) {
                    result += joinString
                }
                result += text
            }
        }
        return result
    }

    fun getTotalPrice(): Double {
        return upfrontTotalPrice
    }

    fun getTotalPriceStr(): String {
        return String.format(
            Locale.UK,
            currencySymbol + "%.2f",
            getTotalPrice()
        )
    }

    fun getUpfrontConfirmPopupPaymentDateStr(): String {
        // Formats the current date as short month, day and year in the default locale; it does not
        // depend on the class date.
        val currentCalendar = Calendar.getInstance()
        val mDateFormat = SimpleDateFormat("MMM dd, yyyy")
        return mDateFormat.format(currentCalendar.time)
    }

    fun getUpfrontConfirmPopupPaymentMethod(): String {
        // The confirm popup always reports Stripe card payment, whatever bookUsingTypes entry is
        // selected.
        return "CreditCardStripe"
    }

    fun isClassPriceCrossed(): Boolean {
        // With no memberships and no creche price the listed price always applies.
        if (currentMemberships.isEmpty() && crecheDiscountClassPrice == null) {
            return false
        }
        // When a visit pass is left, the price is crossed only if "1 Visit Pass" (index 0) is
        // chosen; otherwise any non-visit-pass membership or a creche price crosses it.
        return if (hasVisitPassLeft()) {
            selectedBookUsingTypeIndex == 0
        } else {
            getMembershipsOtherThanVP().isNotEmpty() || crecheDiscountClassPrice != null
        }
    }

    val isFreeOfCharge: Boolean get() {
        // && binds tighter than ||, so this is free when a crossed price has no extra cost, or
        // when the formatted total equals the symbol followed by "0.00".
        return (this.getExtraCost() == null && isClassPriceCrossed() || (getUpfrontTotalFeeText() == (currencySymbol+"0.00")))
    }

    fun hasVisitPassLeft(): Boolean {
        // Stops at the first visit-pass membership with passes remaining.
        currentMemberships.forEach {
            if (it.isVisitPass && it.numberOfVisitPassLeft > 0) {
                return true
            }
        }
        return false
    }

    val numberOfVisitPassesLeft: Int get() {
        // Returns the count of the first such membership only; counts on later visit-pass
        // memberships are not added.
        currentMemberships.forEach {
            if (it.isVisitPass && it.numberOfVisitPassLeft > 0) {
                return it.numberOfVisitPassLeft
            }
        }
        return 0
    }

    val membershipWithVisitPassesLeft: MembershipDetails? get() {
        currentMemberships.forEach {
            if (it.isVisitPass && it.numberOfVisitPassLeft > 0) {
                return it
            }
        }
        return null
    }

    fun getMembershipsOtherThanVP(): List<MembershipDetails> {
        return currentMemberships.filter { !it.isVisitPass }
    }

    val allowSessionBookingType: String get() {
        // The membership check comes first, so with no memberships the type is "amount" even when
        // isPayWithVp is set.
        if (currentMemberships.isEmpty()) {
            return "amount"
        } else if (isPayWithVp) {
            return "visit_pass"
        }
        return "membership"
    }
}
