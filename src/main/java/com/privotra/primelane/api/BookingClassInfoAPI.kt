/*
 * Fetches booking details for one student, centre, program, level and class header from the
 * bookings API, and turns the JSON reply into model objects that go back through a single
 * callback. fetchBookingInfo and fetchDebitClassPriceForTerm each build a GET URL from integer IDs
 * and send it asynchronously on an OkHttp client. On success they run the parse helpers below, and
 * each helper maps one JSON object or array to a model. The companion holds one piece of shared
 * state, directDebitSummaryTotalAmount. Each response resets it to 0.0 and then sets it from
 * total_direct_debit before any class price is parsed, because parseClassPrice copies it into
 * direct debit prices. Header, network, HTTP and empty-body failures call the callback once, with
 * nulls, zeros and empty strings in place of data, plus either the exception or an error message
 * string.
 */
package com.privotra.primelane.api

import android.content.Context

import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassPrice
import com.privotra.primelane.models.CurrentMembership
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.DirectDebitMinimumTerm
import com.privotra.primelane.models.Discount
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.models.RecurringEnrolmentFee
import com.privotra.primelane.models.UpfrontTerm
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.SecuredConnection
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no instance state. Every member sits in the companion, so callers use
 * BookingClassInfoAPI.fetchBookingInfo and the parse helpers without creating an object.
 */
class BookingClassInfoAPI {
    companion object {

        /**
         * Shared across both fetch methods and read by parseClassPrice, so its value depends on
         * call order. Each response sets it before prices are parsed, and failures reset it to
         * 0.0. Because the OkHttp callbacks run on background threads, two requests in flight at
         * once write to the same field.
         */
        var directDebitSummaryTotalAmount: Double = 0.0

        /**
         * Sends one GET to v1/bookings and reports through a 24-argument callback. Arguments 1 and
         * 2 are the booking classes and all classes. Arguments 3 and 4 are lists parsed from
         * student_ds_schedules and student_ds_memberships. Then come the minimum terms, billing
         * details, the edit flag, membership details, presale flag and start, the direct debit
         * price, upfront prices, recurring fees, upfront terms, the two payment keys, the
         * discount, the direct debit total, the four contract and terms strings, the exception and
         * finally the error message.
         */
        fun fetchBookingInfo(context: Context, studentId: Int, centreId: Int, programId: Int, studentLevelId: Int, classHeaderId: Int, callback: (ArrayList<ClassInstance>?,
                                                                                                                                                               ArrayList<ClassInstance>?,
                                                                                                                                                               ArrayList<CurrentMembership>?,
                                                                                                                                                               ArrayList<CurrentMembership>?,
                                                                                                                                                               ArrayList<DirectDebitMinimumTerm>?,
                                                                                                                                                               CustomerBillingDetails?,
                                                                                                                                                               Boolean?,
                                                                                                                                                               MembershipDetails?,
                                                                                                                                                               Boolean,
                                                                                                                                                               String,
                                                                                                                                                               ClassPrice?,
                                                                                                                                                               ArrayList<ClassPrice>?,
                                                                                                                                                               ArrayList<RecurringEnrolmentFee>?,
                                                                                                                                                               ArrayList<UpfrontTerm>?,
                                                                                                                                                               String?,
                                                                                                                                                               String?,
                                                                                                                                                               Discount?,
                                                                                                                                                               Double,
                                                                                                                                                               String,
                                                                                                                                                               String?,
                                                                                                                                                               String,
                                                                                                                                                               String,
                                                                                                                                                               Exception?,
                                                                                                                                                               String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never sent: the callback runs at once on the caller's
            // thread with empty values and a blank error message.
            if (headers.size() == 0) {
                callback(null, null, null, null, null, null, null, null, false, "", null, null, null, null, null, null, null, 0.0, "", "", "", "", null, "")
                return
            }

            // Every query value is an Int, so it needs no URL encoding. The parameter names come
            // from BookingClassInfoAPIConstants.
            var urlString = NetworkUtils.baseApiUrl + "v1/bookings"
            urlString += "?${BookingClassInfoAPIConstants.STUDENT_ID}=${studentId}"
            urlString += "&${BookingClassInfoAPIConstants.CENTRE_ID}=${centreId}"
            urlString += "&${BookingClassInfoAPIConstants.PROGRAM_ID}=${programId}"
            urlString += "&${BookingClassInfoAPIConstants.LEVEL_ID}=${studentLevelId}"
            urlString += "&${BookingClassInfoAPIConstants.CLASS_HEADER_ID}=${classHeaderId}"


            val request = Request.Builder()
                    .url(urlString)
                    .headers(headers)
                    .get()
                    .build()

            val okHttpClient = SecuredConnection.okHttpClient
            // enqueue returns at once. Both onFailure and onResponse run later on an OkHttp worker
            // thread, so the callback must switch to the main thread itself before it touches UI.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Clears the shared total so a later parseClassPrice call does not pick up the
                    // amount from an earlier response.
                    directDebitSummaryTotalAmount = 0.0
                    callback(null, null, null, null, null, null, null, null, false, "", null, null, null, null, null, null, null, 0.0, "", "", "", "", e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Reset first, so that on an HTTP error or an empty body the shared total
                    // reads 0.0 and not a stale amount.
                    directDebitSummaryTotalAmount = 0.0
                    response?.let {
                        if (it.isSuccessful) {
                            // peekBody copies the body without consuming it, so
                            // extractErrorMessageWithResponse can still read the response when the
                            // body turns out empty.
                            val bodyString = it.peekBody(Long.MAX_VALUE).string()

                            // A 2xx reply with no body counts as a failure: the message comes from
                            // extractErrorMessageWithResponse and goes in the last argument.
                            if (bodyString.isEmpty()) {
                                val jsonObject = ApiUtils.extractErrorMessageWithResponse(it)
                                callback(null, null, null, null, null, null, null, null, false, "", null, null, null, null, null, null, null, 0.0, "", "", "", "", null, jsonObject)
                                return
                            }

                            val json = JSONObject(bodyString)

                            // future_class_instance takes precedence over class_instances.
                            // all_classes is parsed on its own and comes back sorted by date and
                            // time.
                            val bookingClasses = parseClassInstances(json)
                            val allClasses = parseAllClasses(json)
                            // This must come before parseClassPrice at class_price_direct_debit,
                            // which copies the field into direct debit prices.
                            // JSONObject.optDouble returns NaN when the key is absent, so a reply
                            // without total_direct_debit passes NaN, not 0.0.
                            directDebitSummaryTotalAmount = json.optDouble("total_direct_debit")

                            // Each optional section follows the same pattern. The variable stays
                            // null when the key is missing or holds the wrong JSON type, and its
                            // parser runs only when optJSONObject or optJSONArray finds a match.
                            var customerBillingDetails: CustomerBillingDetails? = null
                            val customerBillingDetailsJson =  json.optJSONObject("customer_billing_details")
                            customerBillingDetailsJson?.let { jsonObj: JSONObject ->
                                customerBillingDetails = parseCustomerBillingDetails(jsonObj)
                            }

                            var directDebitMinimumTermList: ArrayList<DirectDebitMinimumTerm>? = null
                            val dropDownJson =  json.optJSONObject("drop_down")
                            // The minimum term list sits nested inside drop_down. If drop_down is
                            // missing, the safe call leaves the list null.
                            val directDebitMinimumTermsJson = dropDownJson?.optJSONArray("direct_debit_minimum_term")
                            directDebitMinimumTermsJson?.let { jsonArray: JSONArray ->
                                directDebitMinimumTermList = parseDebitMinimumTermList(jsonArray)
                            }

                            var membershipDetails: MembershipDetails? = null
                            val membershipDetailsJson =  json.optJSONObject("membership_details")
                            membershipDetailsJson?.let { it: JSONObject ->
                                membershipDetails = parseMembershipDetails(it)
                            }

                            var classPriceDebit: ClassPrice? = null
                            val classPriceDebitJson = json.optJSONObject("class_price_direct_debit")
                            classPriceDebitJson?.let { it ->
                                classPriceDebit = parseClassPrice(it)
                            }

                            var classPriceList: ArrayList<ClassPrice>? = null
                            val classPriceUpfrontJson = json.optJSONArray("class_price_upfront")
                            classPriceUpfrontJson?.let { jsonArray: JSONArray ->
                                classPriceList = parseClassPriceList(jsonArray)
                            }

                            var discount: Discount? = null
                            val discountJson =  json.optJSONObject("discount")
                            discountJson?.let { it: JSONObject ->
                                discount = parseDiscount(it)
                            }

                            var existingMembershipFees: ArrayList<CurrentMembership>? = null
                            // student_ds_schedules goes through parseCurrentMembershipList and
                            // becomes the third callback argument. That parser reads the entry
                            // name from the name key.
                            val dsScheduleJson = json.optJSONArray("student_ds_schedules")
                            dsScheduleJson?.let { jsonArray: JSONArray ->
                                existingMembershipFees = parseCurrentMembershipList(jsonArray)
                            }

                            var membershipList: ArrayList<CurrentMembership>? = null
                            // student_ds_memberships goes through parseExistingMembershipFees and
                            // becomes the fourth callback argument. That parser reads
                            // membership_name and also student_name.
                            val dsMembershipJson = json.optJSONArray("student_ds_memberships")
                            dsMembershipJson?.let { jsonArray: JSONArray ->
                                membershipList = parseExistingMembershipFees(jsonArray)
                            }

                            var recurringEnrolmentFeeList: ArrayList<RecurringEnrolmentFee>? = null
                            val enrolmentFeeListJson =  json.optJSONArray("student_recurring_enrolment_fee")
                            enrolmentFeeListJson?.let { jsonArray: JSONArray ->
                                recurringEnrolmentFeeList = parseRecurringEnrolmentFeeList(jsonArray)

                            }

                            var upfrontTerms: ArrayList<UpfrontTerm>? = null
                            val upfrontTermsJson = json.optJSONArray("class_upfront_terms")
                            upfrontTermsJson?.let { it ->
                                upfrontTerms = parseUpfrontTermList(it)
                            }

                            val customerId = json.optString("stripe_customer_id", "", "")
                            val pkKey = json.optString("stripe_pk_key", "", "")
                            val contractPrefix = json.optString("contract_prefix", "", "")
                            val tsAndCsOfDirectDebit = json.optString("terms_and_conditions_ds", "", "")
                            val centreTCUrl = json.optString("centre_terms_and_conditions", "", "")
                            // Stays null when the key is absent, so callers can tell a missing
                            // flag from an explicit false.
                            val isEditAllowed = if (json.has("is_edit_allowed")) json.optBoolean("is_edit_allowed") else null
                            val tsAndCsOfUpfront = json.optString("terms_and_conditions_upfront", "", "")

                            // Presale stays false with an empty start string unless
                            // centre_activity_config is present.
                            var isPreSale = false
                            var txtPreSaleStart = ""
                            val centreActivityConfigJson =  json.optJSONObject("centre_activity_config")
                            centreActivityConfigJson?.let {
                                isPreSale = it.optBoolean("is_presale", false, false)
                                txtPreSaleStart = it.optString("presale_start_date", "", "")
                            }

                            // The order must match the callback's parameter list exactly. Several
                            // neighbouring parameters share a type, for example the two
                            // CurrentMembership lists and the run of Strings, so swapping two of
                            // them would still compile.
                            callback(bookingClasses, allClasses, existingMembershipFees, membershipList, directDebitMinimumTermList, customerBillingDetails, isEditAllowed, membershipDetails, isPreSale, txtPreSaleStart, classPriceDebit, classPriceList, recurringEnrolmentFeeList, upfrontTerms, customerId, pkKey, discount, directDebitSummaryTotalAmount, contractPrefix, tsAndCsOfDirectDebit, centreTCUrl, tsAndCsOfUpfront, null, "")
                        } else {
                            val jsonObject = ApiUtils.extractErrorMessageWithResponse(it)
                            callback(null, null, null, null, null, null, null, null, false, "", null, null, null, null, null, null, null, 0.0, "", "", "", "", null, jsonObject)
                        }
                    }
                    // Runs only when OkHttp hands over a null response. Together with the let
                    // block above, this means one callback for every response.
                    if (response == null) {
                        callback(null, null, null, null, null, null, null, null, false, "", null, null, null, null, null, null, null, 0.0, "", "", "", "", null, "")
                    }
                }
            })

        }

        /**
         * Fetches the direct debit price and discount for a chosen minimum term, such as the term
         * value of an entry from parseDebitMinimumTerm. The callback gets the price, the discount,
         * the total, the exception and an error message. Failure paths pass 0.0 as the total.
         */
        fun fetchDebitClassPriceForTerm(context: Context, classHeaderId: Int, studentId: Int, term: Int, callback: (ClassPrice?, Discount?, Double?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, 0.0, null, "")
                return
            }

            var urlString = NetworkUtils.baseApiUrl + "v1/bookings/get_direct_debit_class_price_for_term"
            urlString += "?${BookingClassInfoAPIConstants.STUDENT_ID}=${studentId}"
            urlString += "&${BookingClassInfoAPIConstants.CLASS_HEADER_ID}=${classHeaderId}"
            // The term query key is written literally here, while the other two come from
            // BookingClassInfoAPIConstants.
            urlString += "&term=${term}"

            val request = Request.Builder()
                    .url(urlString)
                    .headers(headers)
                    .get()
                    .build()

            val okHttpClient = SecuredConnection.okHttpClient
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Clears the shared total so a later parseClassPrice call does not pick up the
                    // amount from an earlier response.
                    directDebitSummaryTotalAmount = 0.0
                    callback(null, null, 0.0, e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Resets the shared total so the HTTP error and empty-body paths leave it at
                    // 0.0.
                    directDebitSummaryTotalAmount = 0.0
                    response?.let {
                        if (it.isSuccessful) {
                            val bodyString = it.peekBody(Long.MAX_VALUE).string()

                            if (bodyString.isEmpty()) {
                                val jsonObject = ApiUtils.extractErrorMessageWithResponse(it)
                                callback(null, null, 0.0, null, jsonObject)
                                return
                            }
                            val json = JSONObject(bodyString)
                            // Set before parseClassPrice below so the returned ClassPrice carries
                            // this term's total in summaryTotalAmount. This also overwrites the
                            // value any earlier fetchBookingInfo left in the shared field. A
                            // missing key gives NaN.
                            directDebitSummaryTotalAmount = json.optDouble("total_direct_debit")

                            var classPriceRate: ClassPrice? = null
                            val classPriceDebitJson = json.optJSONObject("class_price_direct_debit")
                            classPriceDebitJson?.let { it ->
                                classPriceRate = parseClassPrice(it)
                            }

                            var rateDiscount: Discount? = null
                            val discountJson =  json.optJSONObject("discount")
                            discountJson?.let { it: JSONObject ->
                                rateDiscount = parseDiscount(it)
                            }
                            // The same total goes out both inside classPriceRate, when its type is
                            // DirectDebit, and as the third argument.
                            callback(classPriceRate, rateDiscount, directDebitSummaryTotalAmount, null, "")
                        } else {
                            val jsonObject = ApiUtils.extractErrorMessageWithResponse(it)
                            callback(null, null, 0.0, null, jsonObject)
                        }
                    }
                    if (response == null) {
                        callback(null, null, 0.0, null, "")
                    }
                }
            })

        }

        /**
         * Returns an empty list when all_classes is missing. Otherwise it parses each entry with
         * parseClassInstance, so every element has dateWithTime set.
         */
        fun parseAllClasses(json: JSONObject): ArrayList<ClassInstance> {
            val allClasses = kotlin.collections.ArrayList<ClassInstance>()

            val allClassesJson = json.optJSONArray("all_classes")
            allClassesJson?.let {
                for (index in 0 until it.length()) {
                    val jsonObj = it.optJSONObject(index)
                    allClasses += parseClassInstance(jsonObj)
                }
            }
            // Sorts ascending by the combined date and start time built in parseClassInstance.
            // Lists of zero or one element skip the sort.
            if (allClasses.size > 1) {
                allClasses.sortBy { it.dateWithTime }
            }
            return allClasses
        }

        /**
         * Returns a list of at most one element when future_class_instance is present. Otherwise
         * it holds every class_instances entry in JSON order, unsorted. With neither key present,
         * the list is empty.
         */
        fun parseClassInstances(json: JSONObject): ArrayList<ClassInstance> {
            val bookingClasses = kotlin.collections.ArrayList<ClassInstance>()
            val bookingClassJson = json.optJSONObject("future_class_instance")
            val allClassesJson = json.optJSONArray("class_instances")

            // The let block ends in +=, which returns Unit, not null, so the branch after ?: runs
            // only when future_class_instance is absent.
            bookingClassJson?.let {
                bookingClasses += parseClassInstance(it)
            } ?: allClassesJson?.let {
                for (index in 0 until it.length()) {
                    val jsonObj = it.optJSONObject(index)
                    bookingClasses += parseClassInstance(jsonObj)
                }
            }
            return bookingClasses
        }

        /**
         * Fills id, the raw and converted date, the start time and a combined Date used for
         * sorting.
         */
        fun parseClassInstance(json: JSONObject): ClassInstance {
            val classInstance = ClassInstance()

            classInstance.id = json.optInt("id")
            val dateStr = json.optString("date","", "")
            val date = DateUtils.dateStringToDate(dateStr)
            classInstance.date = date
            classInstance.dateString = dateStr
            classInstance.startTimeString = json.optString("start_time","", "")
            // Joins the raw strings with a single space so the text matches the yyyy-MM-dd HH:mm
            // pattern below.
            val dateTimeStr = "${classInstance.dateString} ${classInstance.startTimeString}"
            // A fresh SimpleDateFormat on each call means OkHttp worker threads never share one.
            // It parses in the device's default time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // DateFormat.parse reads from the start and ignores trailing text, so a start_time of
            // 10:30:00 gives 10:30. Text that does not fit the pattern throws ParseException out
            // of this method and out of the fetch callback.
            val dateTime = dateFormat.parse(dateTimeStr)
            classInstance.dateWithTime = dateTime
            return classInstance
        }

        /**
         * Maps the billing record's capitalised keys onto CustomerBillingDetails. On top of the
         * plain field copies, it converts several values: gender, account number and BSB, the
         * status flags, state, country and card type.
         */
        fun parseCustomerBillingDetails(json: JSONObject): CustomerBillingDetails {
            val customerBillingDetails = CustomerBillingDetails()
            customerBillingDetails.id = json.optInt("id")
            customerBillingDetails.customerId = json.optInt("customer_id")
            customerBillingDetails.firstName = json.optString("FirstName","", "")
            customerBillingDetails.middleName = json.optString("MiddleName","", "")
            customerBillingDetails.lastName = json.optString("LastName","", "")
            customerBillingDetails.title = json.optString("Title","", "")
            val gender = json.optString("Gender","", "")
            // The comparison ignores case, so Unknown or UNKNOWN also becomes Others. Any other
            // value is kept as sent.
            customerBillingDetails.gender = if (gender.toLowerCase() == "unknown") "Others" else gender
            customerBillingDetails.dateOfBirthString = json.optString("DateOfBirth","", "")
            customerBillingDetails.term = json.optString("Term","", "")
            customerBillingDetails.termType = json.optString("TermType","", "")
            customerBillingDetails.accountCode = json.optString("AccountCode","", "")
            customerBillingDetails.accountNotes = json.optString("AccountNotes","", "")
            customerBillingDetails.externalAccountReferenceNo = json.optInt("ExternalAccountReferenceNo")
            customerBillingDetails.fixedTerm = json.optString("FixedTerm","", "")
            customerBillingDetails.accountCountry = json.optString("AccountCountry","", "")
            customerBillingDetails.fixTotalValue = json.optString("FixTotalValue","", "")
            customerBillingDetails.contractPrefix = json.optString("ContractPrefix","", "")
            // Longer values carry the BSB in front of the last 8 characters (the account number)
            val accountNo = json.optString("AccountNo","", "")
            // For example, AccountNo 12345687654321 has 14 characters. The last 8, 87654321,
            // become accountNo; removing them leaves 123456 as bsb. Values of 8 characters or
            // fewer are kept whole, and bsb then comes from its own BSB key.
            if (accountNo.length > 8) {
                val start = accountNo.substring(accountNo.length - 8)
                var end = accountNo
                end = end.replace(start, "")
                customerBillingDetails.accountNo = start
                customerBillingDetails.bsb = end
            } else {
                customerBillingDetails.accountNo = accountNo
                customerBillingDetails.bsb = json.optString("BSB","", "")
            }

            customerBillingDetails.expiryDate = json.optString("ExpiryDate","", "")
            customerBillingDetails.accountHolder = json.optString("AccountHolder","", "")
            customerBillingDetails.accountType = json.optString("AccountType","", "")
            customerBillingDetails.initialOneOffScheduleStartDate = json.optString("InitialOneOffScheduleStartDate","", "")
            customerBillingDetails.initialOneOffScheduleInstalment = json.optString("InitialOneOffScheduleInstalment","", "")
            customerBillingDetails.initialOneOffScheduleDescription = json.optString("InitialOneOffScheduleDescription","", "")
            customerBillingDetails.recurringScheduleStartDate = json.optString("RecurringScheduleStartDate","", "")
            customerBillingDetails.recurringScheduleInstalment = json.optString("RecurringScheduleInstalment","", "")
            customerBillingDetails.recurringScheduleFrequency = json.optString("RecurringScheduleFrequency","", "")
            customerBillingDetails.recurringScheduleDescription = json.optString("RecurringScheduleDescription","", "")
            customerBillingDetails.physicalAddress = json.optString("PhysicalAddress","", "")
            customerBillingDetails.physicalLocality = json.optString("PhysicalLocality","", "")
            customerBillingDetails.physicalSuburb = json.optString("PhysicalSuburb","", "")
            customerBillingDetails.physicalCity = json.optString("PhysicalCity","", "")
            customerBillingDetails.physicalPostcode = json.optString("PhysicalPostcode","", "")
            customerBillingDetails.emailAddress = json.optString("EmailAddress","", "")
            customerBillingDetails.mobileNumber = json.optString("MobileNumber","", "")

            // Only the value 1 counts as true. Any other number, such as 2, leaves the flag false.
            customerBillingDetails.suspended = json.optInt("is_suspended", 0, 0) == 1
            customerBillingDetails.cancelled = json.optInt("is_cancelled", 0, 0) == 1
            customerBillingDetails.dsOverdueStatus = json.optInt("ds_overdue_status", 0, 0)

            val stateValue = json.optString("PhysicalState","", "")
            // A reverse lookup: it finds the map key whose value equals the received state. If no
            // entry matches, the received text is kept as the state.
            val stateMap = BillingDetailsAPIConstants.stateValues.filter{(_, value) -> value == stateValue}
            customerBillingDetails.physicalState = stateMap.keys.firstOrNull() ?: stateValue

            val countryValue = json.optString("PhysicalCountry","", "")
            // A forward lookup, unlike the state: the received value is the map key. Unknown
            // values are kept unchanged.
            customerBillingDetails.physicalCountry = BillingDetailsAPIConstants.countryValues[countryValue] ?: countryValue

            val creditCardTypeValue = json.optString("CreditCardType","", "")
            customerBillingDetails.creditCardType = BillingDetailsAPI.getCreditCardTypeByValue(creditCardTypeValue)

            return customerBillingDetails
        }

        /**
         * Parses the entries in array order. An empty array gives an empty list.
         */
        fun parseDebitMinimumTermList(json: JSONArray): ArrayList<DirectDebitMinimumTerm> {
            val directDebitMiniTerms = kotlin.collections.ArrayList<DirectDebitMinimumTerm>()
            val count = json.length()
            for (index in 0 until count) {
                directDebitMiniTerms += parseDebitMinimumTerm(json.optJSONObject(index))
            }
            return directDebitMiniTerms
        }

        fun parseDebitMinimumTerm(json: JSONObject): DirectDebitMinimumTerm {
            val directDebitMiniTerm = DirectDebitMinimumTerm()
            directDebitMiniTerm.displayedName = json.optString("term_name", "", "")
            directDebitMiniTerm.term = json.optInt("term")
            // Read as a Double and narrowed to Float. A missing price gives NaN, and that survives
            // the conversion.
            directDebitMiniTerm.price = json.optDouble("price").toFloat()
            directDebitMiniTerm.gstIncluded = json.optBoolean("is_gst_included", false, false)
            return directDebitMiniTerm
        }

        /**
         * programId is read from the proram_id key, the same key parseClassPrice uses. A missing
         * amount gives NaN through JSONObject.optDouble.
         */
        fun parseMembershipDetails(json: JSONObject): MembershipDetails {
            val membershipDetails = MembershipDetails()
            membershipDetails.id = json.optInt("id", 0, 0)
            membershipDetails.programId = json.optInt("proram_id", 0, 0)
            membershipDetails.recurrence = json.optString("recurrence", "", "")
            membershipDetails.amount = json.optDouble("amount")
            return membershipDetails
        }

        /**
         * Used for class_price_upfront. Each element goes through parseClassPrice, so an element
         * typed DirectDebit would also pick up the shared total.
         */
        fun parseClassPriceList(json: JSONArray): ArrayList<ClassPrice> {
            val classPrices = kotlin.collections.ArrayList<ClassPrice>()
            val size = json.length()
            for (index in 0 until size) {
                classPrices += parseClassPrice(json.optJSONObject(index))
            }
            return classPrices
        }

        /**
         * Copies the common price fields. Only when type equals DirectDebit exactly, case
         * included, does it also fill totalFee and summaryTotalAmount; any other type leaves both
         * unset.
         */
        fun parseClassPrice(json: JSONObject): ClassPrice {
            val classPrice = ClassPrice()
           classPrice.id = json.optInt("id",0,0)
           classPrice.centreId = json.optInt("centre_id",0,0)
           classPrice.programId = json.optInt("proram_id",0,0)
           classPrice.activityId = json.optInt("activity_id",0,0)
            classPrice.classHeaderId = json.optInt("class_header_id",0,0)
           classPrice.name = json.optString("name","","")
           classPrice.description = json.optString("description","","")
            classPrice.duration = json.optInt("duration",0,0)
           classPrice.type = json.optString("type","","")
           classPrice.term = json.optString("term","","")
            classPrice.price = json.optDouble("price")
            classPrice.gstIncluded = json.optBoolean("is_gst_included", false, false)
            if (classPrice.type == "DirectDebit") {
                classPrice.totalFee = json.optDouble("total_after_discount")
                // Reads the companion field, so the result depends on the caller having set
                // directDebitSummaryTotalAmount from the same response first, as both fetch
                // methods do.
                classPrice.summaryTotalAmount = BookingClassInfoAPI.directDebitSummaryTotalAmount
            }

            return classPrice
        }

        /**
         * Uses org.json's single-argument getters. A missing int gives 0, a missing double gives
         * NaN and a missing string gives an empty string. The keys mix camelCase, as in programId
         * and signupFrom, with snake_case.
         */
        fun parseDiscount(json: JSONObject): Discount {
            val discount = Discount()
            discount.id = json.optInt("id")
            discount.programId = json.optInt("programId")
            discount.name = json.optString("name")
            discount.description = json.optString("description")
            discount.value = json.optDouble("value")
            discount.valueType = json.optString("value_type")
            discount.discountType = json.optString("discount_type")
            discount.originalValue = json.optString("original_value")
            discount.rank = json.optInt("rank")
            discount.signupFrom = json.optInt("signupFrom")
            discount.signupTo = json.optInt("signupTo")
            discount.status = json.optInt("status")
            return discount
        }

        /**
         * Builds the list passed as the third callback argument from student_ds_schedules. The
         * elements are in array order.
         */
        fun parseCurrentMembershipList(json: JSONArray): ArrayList<CurrentMembership> {
            val currentMemberships = kotlin.collections.ArrayList<CurrentMembership>()
            val size = json.length()
            for (index in 0 until size) {
                currentMemberships += parseCurrentMembership(json.optJSONObject(index))
            }
            return currentMemberships
        }

        /**
         * The ID fields pass -1 as their defaults, where the class price parser passes 0. The
         * entry name comes from the name key, and studentName is not filled.
         */
        fun parseCurrentMembership(json: JSONObject): CurrentMembership {
            val currentMembership = CurrentMembership()
            currentMembership.id = json.optInt("id",-1,-1)
            currentMembership.program = json.optString("program","","")
            currentMembership.customerId = json.optInt("customer_id",-1,-1)
            currentMembership.studentId = json.optInt("student_id",-1,-1)
            currentMembership.name = json.optString("name","","")
            currentMembership.description = json.optString("Description","","")
            currentMembership.installment = json.optString("Installment","","")
            currentMembership.paymentFrequency = json.optString("PaymentFrequency","","")
            currentMembership.minimumEffectiveDate = json.optString("MinimumEffectiveDate","","")
            currentMembership.paymentOption = json.optString("Payment_Option","","")
            currentMembership.forWhat = json.optString("ForWhat","","")
            currentMembership.classHeaderId = json.optInt("class_header_id",-1,-1)
            return currentMembership
        }

        /**
         * Builds the list passed as the fourth callback argument from student_ds_memberships,
         * using parseExistingMembershipFee for each element.
         */
        fun parseExistingMembershipFees(json: JSONArray): ArrayList<CurrentMembership> {
            val existingMembershipFees = kotlin.collections.ArrayList<CurrentMembership>()
            val size = json.length()
            for (index in 0 until size) {
                existingMembershipFees += parseExistingMembershipFee(json.optJSONObject(index))
            }
            return existingMembershipFees
        }

        /**
         * Produces the same CurrentMembership type as parseCurrentMembership. It differs only in
         * taking the name from membership_name and in also filling studentName.
         */
        fun parseExistingMembershipFee(json: JSONObject): CurrentMembership {
            val existingMembershipFee = CurrentMembership()
            existingMembershipFee.id = json.optInt("id",-1,-1)
            existingMembershipFee.program = json.optString("program","","")
            existingMembershipFee.customerId = json.optInt("customer_id",-1,-1)
            existingMembershipFee.studentId = json.optInt("student_id",-1,-1)
            existingMembershipFee.name = json.optString("membership_name","","")
            existingMembershipFee.studentName = json.optString("student_name","","")
            existingMembershipFee.description = json.optString("Description","","")
            existingMembershipFee.installment = json.optString("Installment","","")
            existingMembershipFee.paymentFrequency = json.optString("PaymentFrequency","","")
            existingMembershipFee.minimumEffectiveDate = json.optString("MinimumEffectiveDate","","")
            existingMembershipFee.paymentOption = json.optString("Payment_Option","","")
            existingMembershipFee.forWhat = json.optString("ForWhat","","")
            existingMembershipFee.classHeaderId = json.optInt("class_header_id",-1,-1)
            return existingMembershipFee
        }

        fun parseRecurringEnrolmentFeeList(json: JSONArray): ArrayList<RecurringEnrolmentFee> {
            val enrolmentFeeList = kotlin.collections.ArrayList<RecurringEnrolmentFee>()
            val size = json.length()
            for (index in 0 until size) {
                enrolmentFeeList += parseRecurringEnrolmentFee(json.optJSONObject(index))
            }
            return enrolmentFeeList
        }

        /**
         * Unlike the membership parsers, this reads snake_case keys. It also works out a renewal
         * date from start_date.
         */
        fun parseRecurringEnrolmentFee(json: JSONObject): RecurringEnrolmentFee {
            val enrolmentFee = RecurringEnrolmentFee()
            enrolmentFee.id = json.optInt("id",-1,-1)
            enrolmentFee.customerId = json.optInt("customer_id",-1,-1)
            enrolmentFee.studentId = json.optInt("student_id",-1,-1)
            enrolmentFee.studentDsScheduleId = json.optInt("student_ds_schedule_id",-1,-1)
            enrolmentFee.classHeaderId = json.optInt("class_header_id",-1,-1)
            enrolmentFee.accountReferenceNumber = json.optString("AccountReferenceNo","","")
            enrolmentFee.firstName = json.optString("first_name","","")
            enrolmentFee.lastName = json.optString("last_name","","")
            enrolmentFee.programName = json.optString("program","","")
            enrolmentFee.activityName = json.optString("activity","","")
            enrolmentFee.description = json.optString("description","","")
            enrolmentFee.installment = json.optString("installment","","")
            enrolmentFee.paymentFrequency = json.optString("payment_frequency","","")
            enrolmentFee.paymentOption = json.optString("payment_option","","")
            // The stored renewInDays uses 0 as its default, while the renewal calculation below
            // uses 365. With the key missing, the field shows 0 but the date still moves a year.
            enrolmentFee.renewInDays = json.optInt("renew_in_days", 0, 0)
            enrolmentFee.forWhat = json.optString("for_what","","")
            enrolmentFee.startDateStr = json.optString("start_date","","")
            // Renewal date is the start date plus renew_in_days (a year when missing)
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val startDate = sdf.parse(enrolmentFee.startDateStr)
            val renewInDays = json.optInt("renew_in_days", 365, 365)
            val cal = Calendar.getInstance()
            cal.time = startDate
            // Calendar.add rolls over month and year ends. For example, renew_in_days of 30 moves
            // the date 30 days forward even across a month boundary.
            cal.add(Calendar.DATE, renewInDays)
            enrolmentFee.renewalDateStr = sdf.format(cal.time)
            return enrolmentFee
        }

        /**
         * Unlike the other list parsers, this catches errors per element. An entry that fails to
         * parse is logged and left out, and the remaining terms are still returned.
         */
        fun parseUpfrontTermList(json: JSONArray): ArrayList<UpfrontTerm> {
            val upfrontTermList = kotlin.collections.ArrayList<UpfrontTerm>()
            val size = json.length()
            for (index in 0 until size) {
                try {
                    upfrontTermList += parseUpfrontTerm(json.optJSONObject(index))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            return upfrontTermList
        }

        /**
         * Copies the term's IDs, names and raw start and end date strings. The dates are not
         * parsed, so bad date text cannot throw here.
         */
        fun parseUpfrontTerm(json: JSONObject): UpfrontTerm {
            val upfrontTerm = UpfrontTerm()
            upfrontTerm.id = json.optInt("id",-1,-1)
            upfrontTerm.centreId = json.optInt("customer_id",-1,-1)
            upfrontTerm.activityId = json.optInt("activity_id",-1,-1)
            upfrontTerm.name = json.optString("name","","")
            upfrontTerm.formattedName = json.optString("formatted","","")
            upfrontTerm.startDateString = json.optString("start_date","","")
            upfrontTerm.endDateString = json.optString("end_date","","")
            return upfrontTerm
        }

    }
}
