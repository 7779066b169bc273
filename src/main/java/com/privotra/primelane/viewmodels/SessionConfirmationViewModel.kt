/*
 * Holds the state and display text for a session booking confirmation screen. `loadData` copies
 * the class, billing details, discount, students, prices and memberships out of an `Intent`. When
 * no usable billing details arrive, it builds blank ones and fills them from `customerProfile` and
 * the current user address. `prefillCustomerBillingDetails` does nothing while `customerProfile`
 * is null, so the profile must be assigned before `loadData`, or the prefill called again
 * afterwards. The getters read these fields to build formatted strings. The pricing getters
 * combine `selectedPriceIndex`, `isPayWithVp`, `isProceedWithoutPayment` and the visit-pass
 * memberships to decide what is charged.
 */
package com.privotra.primelane.viewmodels

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import com.privotra.primelane.R
import com.privotra.primelane.SessionConfirmationActivity
import com.privotra.primelane.api.BillingDetailsAPI
import com.privotra.primelane.api.BillingDetailsAPIConstants
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.models.Discount
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.models.SessionPrice
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.UserUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * `context` is used only to read string resources; every other field is public and mutable, so
 * callers set the selection indexes and payment flags directly.
 */
class SessionConfirmationViewModel(var context: Context) {
    val students = ArrayList<Student>()
    var student: Student? = null
    var classInstance: ClassInstance? = null
    var customerBillingDetails: CustomerBillingDetails? = null
    var customerProfile: CustomerProfile? = null
    var discount: Discount? = null
    /**
     * The index is stored even when it is out of range, in which case `student` becomes null.
     */
    var selectedStudentIndex: Int = 0
    /**
     * Set by `loadData`; while true, `prefillCustomerBillingDetails` leaves the billing details
     * untouched.
     */
    var isHavingBillingDetails: Boolean = false
    var startDateText = ""
    /**
     * Indexes `upfrontClassPrices`; an index outside the list gives no selected price, which the
     * totals treat as 0.0.
     */
    var selectedPriceIndex: Int = 0
    var selectedBookUsingTypeIndex: Int = 0
    /**
     * No method here assigns this; it is only read back through `getTotalPrice` and
     * `getUpfrontClassPriceText`.
     */
    var upfrontTotalPrice: Double = 0.0
    var stripeCustomerId: String? = null
    var stripePkKey: String? = null
    val bookUsingTypes = arrayListOf(
                "1 Visit Pass",
                "Credit Card (Stripe)"
    )
    val currentMemberShips = ArrayList<MembershipDetails>()
    var upfrontClassPrices = ArrayList<SessionPrice>()
    /**
     * This flag and the next one feed `isFreeOfClassPrice`, which waives the class price in the
     * totals and strikes through its text.
     */
    var isPayWithVp = false
    var isProceedWithoutPayment = false
    var termsAndConditionsURL = ""
    var centreTermsAndConditionsURL = ""

    /**
     * The three lists are appended to with `addAll` rather than replaced, so calling this twice
     * duplicates their entries; missing extras leave the lists as they were and the nullable
     * fields null.
     */
    fun loadData(intent: Intent) {
        classInstance =
            intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_CLASS) as ClassInstance?
        customerBillingDetails =
            intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails?
        discount = intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_DISCOUNT) as Discount?
        termsAndConditionsURL =
            intent.getStringExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION) ?: ""
        val loadStudentList =
            intent.getSerializableExtra(SessionConfirmationActivity.EXTRA_STUDENTS) as ArrayList<Student>?
        if (loadStudentList != null) students.addAll(loadStudentList)
        val loadUpfrontClassPrices = intent.getSerializableExtra(
            SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE
        ) as ArrayList<SessionPrice>?
        if (loadUpfrontClassPrices != null) upfrontClassPrices.addAll(loadUpfrontClassPrices)
        val loadCurrentMemberShips = intent.getSerializableExtra(
            SessionConfirmationActivity.EXTRA_CURRENT_MEMBERSHIPS
        ) as ArrayList<MembershipDetails>?
        if (loadCurrentMemberShips != null) currentMemberShips.addAll(loadCurrentMemberShips)
        // Details only count as real when their id is above 1, so an id of 0 or 1 is treated the
        // same as no details and replaced with a new empty object.
        isHavingBillingDetails =
            customerBillingDetails != null && customerBillingDetails!!.id > 1
        if (!isHavingBillingDetails) {
            customerBillingDetails = CustomerBillingDetails()
            prefillCustomerBillingDetails()
        }
    }

    /**
     * Missing profile name, email, birth date and mobile values become empty strings; the address
     * fields come from `UserUtils.currentUserAddress`, with both city and suburb taken from its
     * city.
     */
    fun prefillCustomerBillingDetails() {
        if (isHavingBillingDetails || customerProfile == null) {
            return
        }
        customerBillingDetails?.firstName = customerProfile!!.firstName ?: ""
        customerBillingDetails?.lastName = customerProfile!!.lastName ?: ""
        customerBillingDetails?.emailAddress = customerProfile!!.email ?: ""
        customerBillingDetails?.dateOfBirthString = customerProfile!!.dateOfBirthString ?: ""
        customerBillingDetails?.mobileNumber = customerProfile!!.mobile ?: ""
        //Address
        customerBillingDetails?.physicalAddress = UserUtils.currentUserAddress.address1
        customerBillingDetails?.physicalCity = UserUtils.currentUserAddress.city
        customerBillingDetails?.physicalSuburb = UserUtils.currentUserAddress.city
        // State and country go through the `BillingDetailsAPI` validators instead of being copied
        // as they are.
        customerBillingDetails?.physicalState =
            BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
        customerBillingDetails?.physicalCountry =
            BillingDetailsAPI.validatePhysicalCountry(UserUtils.currentUserAddress.country)
        customerBillingDetails?.physicalPostcode = UserUtils.currentUserAddress.postalCode
        //Gender
        val gender = ApiUtils.getGenderById(customerProfile!!.genderId)
        customerBillingDetails?.gender = gender?.name ?: ""
        //Account
        customerBillingDetails?.accountCountry = "Australia"
        customerBillingDetails?.accountType = "BankAccount"
    }

    /**
     * A count of 0 uses the `spot_left_0` string alone, 1 uses the singular string, and any other
     * count is prefixed to the plural string, so 3 becomes "3 " followed by `spots_left`.
     */
    fun getSpotsLeftText(): String {
        val spotsLeftText = if (classInstance?.spotsLeft == 0) {
            context.resources.getString(R.string.spot_left_0)
        } else {
            "${classInstance?.spotsLeft} ${
                if (classInstance?.spotsLeft == 1) context.resources.getString(
                    R.string.spot_left
                )
                else context.resources.getString(R.string.spots_left)
            }"
        }
        return spotsLeftText
    }

    /**
     * Reads `dateString` as dd-MM-yyyy and outputs the abbreviated weekday, two-digit day and
     * abbreviated month on three separate lines.
     */
    fun getClassDateText(): String {
        if (classInstance == null) return ""
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val outPutSdf = SimpleDateFormat("EEE\ndd\nMMM")
        val date = sdf.parse(classInstance!!.dateString) ?: return classInstance!!.dateString
        return outPutSdf.format(date)
    }

    /**
     * Builds "start - end" and adds the dd-MM-yyyy date on a second line only when `dateWithTime`
     * is present.
     */
    fun getTimeText(): String {
        if (classInstance == null) return ""
        var timeText = "${classInstance?.startTimeString} - ${classInstance?.endTimeString}"
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val dateText = if (classInstance?.dateWithTime != null) {
            sdf.format(classInstance!!.dateWithTime!!)
        } else {
            ""
        }
        if (dateText.isNotEmpty()) {
            timeText += "\n$dateText"
        }
        return timeText
    }

    fun onStudentSelected(index: Int) {
        selectedStudentIndex = index
        student = if (index in 0 until students.size) students[index] else null
    }

    fun getClassName(): String {
        return classInstance?.levelName ?: ""
    }

    fun getCentreName(): String {
        return classInstance?.centreName ?: ""
    }

    /**
     * Finds the centre by `centreId` in `UserUtils.centres`, then the area by `centreAreaId`
     * within it; if either lookup finds nothing, the result is an empty string.
     */
    fun getAreaName(): String {
        if (classInstance == null) return ""
        val area =
            UserUtils.centres.firstOrNull { it.id == classInstance!!.centreId }?.areas?.firstOrNull { centreArea ->
                centreArea.id == classInstance!!.centreAreaId
            }
        return area?.name ?: ""
    }

    fun getProgramName(): String {
        return classInstance?.program ?: ""
    }

    fun getActivityName(): String {
        return classInstance?.activityName ?: ""
    }

    fun getStaffsText(): String {
        if (classInstance != null && classInstance!!.staffs.isNotEmpty()) {
            // `joinToString` with no arguments separates the names with ", ".
            val staffNames = classInstance!!.staffs.map { it.privateName }
            return "Staff: ${staffNames.joinToString()}"
        }
        return context.resources.getString(R.string.no_staff_allocated)
    }

    /**
     * Empty name parts are dropped and a title gets a trailing period, so title "Dr", first "A",
     * no middle name and last "B" give "Dr. A B"; blank lines among name, birth date, email and
     * mobile are skipped.
     */
    fun getPersonalInfo(): String {
        if (customerBillingDetails == null) return ""
        val title = customerBillingDetails!!.title
        val firstName = customerBillingDetails!!.firstName
        val middleName = customerBillingDetails!!.middleName
        val lastName = customerBillingDetails!!.lastName
        val dob = DateUtils.formatDobText(customerBillingDetails!!.dateOfBirthString)
        val emailAddress = customerBillingDetails!!.emailAddress
        val mobile = customerBillingDetails!!.mobileNumber
        val namePart = listOf(firstName, middleName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
        val fullName = if (title.isEmpty()) namePart else "$title. $namePart"
        return formatCustomerDetailText(listOf(fullName, dob, emailAddress, mobile))
    }

    /**
     * Starts with the holder and account type name on separate lines; a bank account adds the BSB
     * and the masked number, and a credit card adds ": brand" plus the expiry and masked number.
     */
    fun getAccountInfo(): String {
        if (customerBillingDetails == null) return ""
        val accountName = customerBillingDetails!!.accountHolder
        val accountType = BillingDetailsAPI.getAccountTypeName(customerBillingDetails!!.accountType)
        val accountTypeValue = accountType
        var accountInfo = formatCustomerDetailText(listOf(accountName, accountTypeValue))
        // Compares the name returned by `getAccountTypeName`, not the raw `accountType`, against
        // the constants.
        if (accountTypeValue == BillingDetailsAPIConstants.ACCOUNT_TYPE_BANK_ACCOUNT) {
            val bsbNumber = customerBillingDetails!!.bsb
            val accountNum = customerBillingDetails!!.accountNo
            val hiddenAccountNumber = if (accountNum.isEmpty()) "" else makeHiddenAccountNumber(
                accountNum
            )
            accountInfo = formatCustomerDetailText(listOf(accountInfo, bsbNumber, hiddenAccountNumber))
        } else if (accountTypeValue == BillingDetailsAPIConstants.ACCOUNT_TYPE_CREDIT_CARD) {
            val creditCardBrand = customerBillingDetails!!.creditCardType
            val expiryDate = customerBillingDetails!!.expiryDate
            val number = customerBillingDetails!!.accountNo
            val hiddenAccountNumber = if (number.isEmpty()) "" else makeHiddenAccountNumber(
                number
            )
            val cardInfo = formatCustomerDetailText(listOf(expiryDate, hiddenAccountNumber))
            accountInfo = "$accountInfo: $creditCardBrand\n$cardInfo"
        }
        return accountInfo
    }

    fun getAddressInfo(): String {
        if (customerBillingDetails == null) return ""
        val addressLine = customerBillingDetails!!.physicalAddress
        val suburb = customerBillingDetails!!.physicalSuburb
        val state = customerBillingDetails!!.physicalState
        val country = customerBillingDetails!!.physicalCountry
        val postcode = customerBillingDetails!!.physicalPostcode
        val suburbLine = formatCustomerDetailText(listOf(suburb, state), ", ")
        val postcodeLine = formatCustomerDetailText(listOf(country, postcode), ", ")
        return formatCustomerDetailText(listOf(addressLine, suburbLine, postcodeLine))
    }

    // Masks all but the last three characters with "x"
    fun makeHiddenAccountNumber(accountNumber: String): String {
        var s = accountNumber
        // Strings shorter than 4 characters come back unchanged, so "123" stays "123", while
        // "123456" becomes "xxx456".
        if (s.length >= 4) {
            for (i in 0 until s.length - 3) {
                s = s.replaceRange(i, i + 1, "x")
            }
        }
        return s
    }

    /**
     * Trims each entry, skips blank ones and separates the rest with `joinString`, so [" a ", "",
     * "b"] gives "a\nb"; text that is already joined can be passed back in as one entry.
     */
    fun formatCustomerDetailText(texts: List<String>, joinString: String = "\n"): String {
        var mailingAddressLines = ""
        texts.forEach { thisValue ->
            val thisLine = thisValue.trim()
            if (thisLine.isNotEmpty()) {
                if (mailingAddressLines.isNotEmpty()) {
                    mailingAddressLines += joinString
                }
                mailingAddressLines += thisLine
            }
        }
        return mailingAddressLines
    }

    /**
     * Returns the plain `discount` label when there is no discount, otherwise the label plus a
     * newline, a space and the discount's name.
     */
    fun getDiscountName(): String {
        var name = context.resources.getString(R.string.discount)
        if (discount == null) return name
        val discountName = discount!!.name ?: ""
        if (discountName.isNotEmpty()) {
            name += "\n $discountName"
        }
        return name
    }

    fun getDiscountValue(): String {
        if (discount == null) return ""
        // `String.format` uses the default locale and rounds to two decimals, so a value of 7.5
        // shows as "$7.50".
        return String.format("$%.2f", discount!!.value)
    }

    fun getUpfrontClassPriceText(): String {
        return String.format("$%.2f", upfrontTotalPrice)
    }

    /**
     * When no price is selected, the result is a plain "$0.00"; otherwise the price is struck
     * through whenever the class price is waived, so the original amount stays visible.
     */
    fun getCurrentSelectedSessionPriceText(): SpannableString {
        val sessionPrice = getCurrentSelectedSessionPrice() ?: return SpannableString(
            "$0.00"
        )
        val text = String.format("$%.2f", sessionPrice.price)
        val spannableString = SpannableString(text)
        if (isFreeOfClassPrice()) {
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        return spannableString
    }

    fun getExtraCost(): Double {
        return classInstance?.extraSessionCostForMember ?: 0.0
    }

    fun getExtraCostText(): String {
        return String.format("$%.2f", getExtraCost())
    }

    /**
     * Adds the class price, or 0 when waived, to the member extra cost; a price of 20 with an
     * extra cost of 5 gives 25, or 5 when paying with a visit pass.
     */
    fun getUpfrontTotalFee(): Double {
        val classPrice = if (isFreeOfClassPrice()) {
            0.0
        } else {
            getCurrentSelectedSessionPrice()?.price ?: 0.0
        }
        return classPrice + getExtraCost()
    }

    fun getUpfrontTotalFeeText(): String {
        return String.format("$%.2f", getUpfrontTotalFee())
    }

    fun getCurrentSelectedSessionPrice(): SessionPrice? {
        // `getOrNull` turns an out-of-range `selectedPriceIndex` into null instead of throwing.
        return upfrontClassPrices.getOrNull(selectedPriceIndex)
    }

    fun getCurrentMemberShipCount(): Int {
        return currentMemberShips.size
    }

    fun isEmptyCurrentMembership(): Boolean {
        return getCurrentMemberShipCount() == 0
    }

    fun getCurrentMemberShip(index: Int): MembershipDetails? {
        return if (index in 0 until getCurrentMemberShipCount()) currentMemberShips[index] else null
    }

    fun getTotalPrice(): Double {
        return upfrontTotalPrice
    }

    fun getTotalPriceStr(): String {
        return String.format("$%.2f", getTotalPrice())
    }

    /**
     * Uses the current device time, formatted with the default locale and time zone.
     */
    fun getUpfrontConfirmPopupPaymentDateStr(): String {
        val sdf = SimpleDateFormat("MMM dd, yyyy")
        return sdf.format(Calendar.getInstance().time)
    }

    /**
     * The class price is waived when paying with a visit pass, or when proceeding without payment
     * and no visit-pass membership has visits left.
     */
    fun isFreeOfClassPrice(): Boolean {
        return (isProceedWithoutPayment && !hasVisitPassLeft()) || isPayWithVp
    }

    /**
     * Checks the formatted text rather than the raw numbers, so an amount that rounds to "$0.00",
     * such as 0.004, counts as free.
     */
    fun isFreeOfCharge(): Boolean {
        val extraCostIsFree = getExtraCostText() == "$0.00"
        val totalFeeIsFree = getUpfrontTotalFeeText() == "$0.00"
        return (extraCostIsFree && isFreeOfClassPrice()) || totalFeeIsFree
    }

     fun getUpfrontConfirmPopupPaymentMethod(): String {
        return "CreditCardStripe"
    }

     /**
      * A membership counts only if it is a visit pass with at least one visit left.
      */
     fun hasVisitPassLeft(): Boolean {
        return currentMemberShips.find { it.isVisitPass && it.numberOfVisitPassLeft > 0 } != null
    }

     /**
      * Returns the remaining visits of the first matching membership only, not a sum across all
      * visit passes.
      */
     fun getNumberOfVisitPassesLeft(): Int {
        return currentMemberShips.find { it.isVisitPass && it.numberOfVisitPassLeft > 0 }?.numberOfVisitPassLeft
            ?: 0
    }

     /**
      * Picks the same membership that `getNumberOfVisitPassesLeft` reads its count from.
      */
     fun getMembershipWithVisitPassesLeft(): MembershipDetails? {
        return currentMemberShips.find { it.isVisitPass && it.numberOfVisitPassLeft > 0 }
    }
}
