/*
 * Fetches booking data for a student's class from the bookings API and turns the JSON reply into
 * model objects, which it hands back through long positional callbacks. fetchBookingInfo and
 * fetchDebitClassPriceForTerm each build headers and send an asynchronous GET through the shared
 * OkHttp client. On a 2xx reply with a body, they route each JSON section to a matching parse
 * method. Every parse method works only on its argument except parseClassPrice, which copies the
 * companion-level directDebitSummaryTotalAmount into direct-debit prices. For that reason each
 * fetch resets that field and stores the reply's total_direct_debit before any class price is
 * parsed. Missing headers, network errors and non-2xx replies still reach the callback, with nulls
 * and fallback values in place of parsed data.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.DirectDebitMinimumTerm
import com.privotra.activeworld_dev.models.Discount
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.RecurringEnrolmentFee
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecuredConnection
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no instance state; every member lives in the companion object and is called through the
 * class name.
 */
class BookingClassInfoAPI {

    companion object {

        /**
         * Last direct-debit total read from a reply, or 0.0 after a reset, and one value shared by
         * all calls in the process. Both fetch methods zero it when their response or failure
         * arrives, then overwrite it from total_direct_debit. parseClassPrice copies it into
         * summaryTotalAmount, so it must be set before a direct-debit price is parsed. org.json's
         * optDouble gives NaN when the key is missing or not numeric, so a reply without the key
         * leaves NaN here.
         */
        var directDebitSummaryTotalAmount: Double = 0.0

        /**
         * Loads the data for one student, centre, program, level and class header in one request.
         * The callback takes 26 positional values in this order: future-class flag, chosen
         * instances, all classes, DS schedules, DS memberships, minimum terms, centre activity
         * config, billing details, edit flag, membership details, direct-debit price, upfront
         * prices, recurring fees, upfront terms, three strings (Stripe customer id, Stripe key,
         * dishonour fee), discount, already-booked flag, direct-debit total, four strings
         * (contract prefix and three terms texts), exception and error message.
         */
        fun fetchBookingInfo(context: Context, studentId: Int, centreId: Int, programId: Int, studentLevelId: Int, classHeaderId: Int,
                             callback: (Boolean, ArrayList<ClassInstance>?, ArrayList<ClassInstance>?, ArrayList<CurrentMembership>?, ArrayList<CurrentMembership>?, ArrayList<DirectDebitMinimumTerm>?,
                                        CentreActivity?, CustomerBillingDetails?, Boolean?, MembershipDetails?, ClassPrice?, ArrayList<ClassPrice>?, ArrayList<RecurringEnrolmentFee>?,
                                        ArrayList<UpfrontTerm>?, String?, String?, String?, Discount?, Boolean?, Double?, String?, String?, String?, String?, Exception?, String) -> Unit) {

            // Only whether any headers were produced is checked here; their content is left to
            // ApiUtils.makeHeaders.
            val headers = ApiUtils.makeHeaders(context)

            // Empty headers end the call before any network use. The callback gets false, null for
            // every list and object and for the two Stripe strings, an empty dishonour fee and
            // empty text fields, a 0.0 total, no exception and an empty message. Every failure
            // branch below reuses this shape, differing only in the exception or message.
            if (headers.size == 0) {
                callback(false, null, null, null, null, null, null, null, null
                        , null, null, null, null, null, null, null
                        , "", null, false, 0.0, "", "", "", "", null, "")
                return
            }

            // All query values are Ints, so plain concatenation needs no URL encoding; the
            // parameter names come from BookingClassInfoAPIConstants.
            val url = NetworkUtils.baseApiUrl + "v1/bookings?" +
                    BookingClassInfoAPIConstants.STUDENT_ID + "=" + studentId + "&" +
                    BookingClassInfoAPIConstants.CENTRE_ID + "=" + centreId + "&" +
                    BookingClassInfoAPIConstants.PROGRAM_ID + "=" + programId + "&" +
                    BookingClassInfoAPIConstants.LEVEL_ID + "=" + studentLevelId + "&" +
                    BookingClassInfoAPIConstants.CLASS_HEADER_ID + "=" + classHeaderId

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .get()
                    .build()

            // enqueue returns at once, and OkHttp later invokes onFailure or onResponse on one of
            // its own worker threads. The callback therefore also runs off the main thread, and
            // callers that update UI must switch threads themselves.
            SecuredConnection.okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Zeroed so that a later parse cannot pick up the total of an earlier reply. e
                    // carries the IOException, such as a timeout or a lost connection, and the
                    // message stays empty.
                    directDebitSummaryTotalAmount = 0.0
                    callback(false, null, null, null, null, null, null, null, null
                            , null, null, null, null, null, null, null
                            , "", null, false, 0.0, "", "", "", "",  e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    // Reset first so that, whichever branch follows, the shared total reflects
                    // only this reply.
                    directDebitSummaryTotalAmount = 0.0
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody with Long.MAX_VALUE copies the whole body into a buffer
                            // without consuming it. The Response can therefore still be passed to
                            // extractErrorMessageWithResponse in the empty-body branch.
                            val responseBody =  response.peekBody(Long.MAX_VALUE).string()
                            // A 2xx reply with no body counts as failure. The message helper runs
                            // before close because it is given the still-open response.
                            if (responseBody.isEmpty()) {
                                callback(false, null, null, null, null, null, null, null, null
                                        , null, null, null, null, null, null, null
                                        , "", null, false, 0.0, "", "", "", "",  null,
                                    ApiUtils.extractErrorMessageWithResponse(response))
                                response.close()
                                return
                            }
                            // Closing here is possible because the body text is already held in
                            // responseBody, and all parsing below works on that string.
                            response.close()
                            val jsonObject = JSONObject(responseBody)
                            val instances = parseClassInstances(jsonObject)
                            val allClasses = parseAllClasses(jsonObject)
                            // True only when future_class_instance is present and not JSON null,
                            // the same case in which parseClassInstances returns just that one
                            // instance. This flag is also the callback's first argument, so a
                            // successful reply can report false. On success, instances and
                            // allClasses are non-null (possibly empty) lists, unlike every failure
                            // path.
                            val hasFutureClass = jsonObject.has("future_class_instance") && !jsonObject.isNull("future_class_instance")
                            // Must run before class_price_direct_debit and class_price_upfront are
                            // parsed below, because parseClassPrice copies this value into each
                            // DirectDebit price.
                            directDebitSummaryTotalAmount = jsonObject.optDouble("total_direct_debit")
                            val billingDetailsObj = jsonObject.optJSONObject("customer_billing_details")
                            // Each optional section follows the same pattern: a missing key or a
                            // value of the wrong JSON type gives null from optJSONObject or
                            // optJSONArray. The matching callback argument is then null rather
                            // than an empty object or list.
                            val customerBillingDetails = if (billingDetailsObj != null) parseCustomerBillingDetails(billingDetailsObj) else null
                            val dropDownObj = jsonObject.optJSONObject("drop_down")
                            val directDebitMinimumTermList = dropDownObj?.optJSONArray("direct_debit_minimum_term")
                            val directDebitMinimumTerms = if (directDebitMinimumTermList != null) parseDebitMinimumTermList(directDebitMinimumTermList) else null
                            val membershipDetailsObj = jsonObject.optJSONObject("membership_details")
                            val membershipDetails = if (membershipDetailsObj != null) parseMembershipDetails(membershipDetailsObj) else null
                            val classPriceObj = jsonObject.optJSONObject("class_price_direct_debit")
                            val classPrice = if (classPriceObj != null) parseClassPrice(classPriceObj) else null
                            val classPriceUpfrontList = jsonObject.optJSONArray("class_price_upfront")
                            // Upfront prices go through the same parseClassPrice, so an entry
                            // whose type is DirectDebit would also get the shared total copied in.
                            val classPriceUpfront = if (classPriceUpfrontList != null) parseClassPriceList(classPriceUpfrontList) else null
                            val discountObj = jsonObject.optJSONObject("discount")
                            val discount = if (discountObj != null) parseDiscount(discountObj) else null
                            val currentMembershipList = jsonObject.optJSONArray("student_ds_schedules")
                            // student_ds_schedules and student_ds_memberships both become
                            // CurrentMembership lists, but through different parsers, because the
                            // two arrays name the membership field differently.
                            val currentMembership = if (currentMembershipList != null) parseCurrentMembershipList(currentMembershipList) else null
                            val existingMembershipList = jsonObject.optJSONArray("student_ds_memberships")
                            val existingMemberships = if (existingMembershipList != null) parseExistingMembershipFees(existingMembershipList) else null
                            val recurringEnrolmentFeeList = jsonObject.optJSONArray("student_recurring_enrolment_fee")
                            val recurringEnrolmentFee = if (recurringEnrolmentFeeList != null) parseRecurringEnrolmentFeeList(recurringEnrolmentFeeList) else null
                            val upfrontTermsList = jsonObject.optJSONArray("class_upfront_terms")
                            val upfrontTerms = if (upfrontTermsList != null) parseUpfrontTermList(upfrontTermsList) else null
                            // Uses the project's three-argument optBoolean helper with false for
                            // both fallbacks, rather than org.json's own single-default version.
                            val memberIsAlreadyBooked = jsonObject.optBoolean("is_member_booked_in_future_term_for_class", false, false)
                            // The Stripe values and the text fields below use the three-argument
                            // optString helper with empty-string fallbacks. On the failure paths
                            // above, the two Stripe strings are null instead.
                            val stripeCustomerId = jsonObject.optString("stripe_customer_id", "", "")
                            val stripePkKey = jsonObject.optString("stripe_pk_key", "", "")
                            val ddDishonorFee = jsonObject.optString("dd_dishonor_fee", "", "")
                            val contractPrefix = jsonObject.optString("contract_prefix", "", "")
                            val termsAndConditions = jsonObject.optString("terms_and_conditions_ds", "", "")
                            val centreTerms = jsonObject.optString("centre_terms_and_conditions", "", "")
                            // null when the key is absent, so callers can tell a missing flag from
                            // false. When the key is present, org.json's optBoolean also accepts
                            // the strings true and false, and gives false for anything else.
                            val editAllowed = if (jsonObject.has("is_edit_allowed")) jsonObject.optBoolean("is_edit_allowed") else null
                            val ddUpfrontTermsAndConditions = jsonObject.optString("terms_and_conditions_upfront", "", "")
                            val centreActivityConfigObj = jsonObject.optJSONObject("centre_activity_config")
                            val centreActivityConfig = if (centreActivityConfigObj != null) parseCentreActivityConfig(centreActivityConfigObj) else null
                            // Success passes no exception and an empty message, the same last two
                            // arguments as the empty-headers path.
                            callback(hasFutureClass, instances, allClasses, currentMembership, existingMemberships,
                                    directDebitMinimumTerms, centreActivityConfig, customerBillingDetails,
                                    editAllowed, membershipDetails, classPrice,
                                    classPriceUpfront, recurringEnrolmentFee,
                                    upfrontTerms, stripeCustomerId, stripePkKey, ddDishonorFee,
                                    discount, memberIsAlreadyBooked, directDebitSummaryTotalAmount, contractPrefix,
                                    termsAndConditions, centreTerms, ddUpfrontTermsAndConditions,
                                    null, "")
                        } else {
                            // Non-2xx status: no exception is passed, and the message comes from
                            // ApiUtils.extractErrorMessageWithResponse reading this response.
                            callback(false, null, null, null, null, null, null, null, null
                                    , null, null, null, null, null, null, null
                                    , "", null, false, 0.0, "", "", "", "",   null,
                                ApiUtils.extractErrorMessageWithResponse(response))
                        }
                    } else {
                        callback(false, null, null, null, null, null, null, null, null
                                , null, null, null, null, null, null, null
                                , "", null, false, 0.0, "", "", "", "",   null, "")
                    }
                }

            })

        }

        /**
         * Re-prices the direct-debit plan for one student and class header at a chosen term. It
         * returns the class price, any discount and the direct-debit total. The callback order is
         * price, discount, total, exception, message. Failures give a null price and discount with
         * a 0.0 total.
         */
        fun fetchDebitClassPriceForTerm(context: Context, classHeaderId: Int, studentId: Int, term: Int,
                                        callback: (ClassPrice?,  Discount?, Double?, Exception?, String?) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null, 0.0, null, "")
                return
            }

            // term is appended as a literal query name rather than taken from the constants
            // object. Like the other values it is an Int and needs no encoding.
            val url = NetworkUtils.baseApiUrl + "v1/bookings/get_direct_debit_class_price_for_term?" +
                    BookingClassInfoAPIConstants.STUDENT_ID + "=" + studentId + "&" +
                    BookingClassInfoAPIConstants.CLASS_HEADER_ID + "=" + classHeaderId + "&" + "term" + "=" + term

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .get()
                    .build()

            SecuredConnection.okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Reset so that the shared total does not keep the previous reply's value
                    // after a network failure.
                    directDebitSummaryTotalAmount = 0.0
                    callback(null,  null, 0.0, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    directDebitSummaryTotalAmount = 0.0
                    if (response != null) {
                        if (response.isSuccessful) {
                            // The whole body is copied without consuming it, as in
                            // fetchBookingInfo, so the empty-body branch can still hand the
                            // response to the message helper.
                            val responseBody =  response.peekBody(Long.MAX_VALUE).string()
                            if (responseBody.isEmpty()) {
                                callback(null, null, 0.0, null,
                                    ApiUtils.extractErrorMessageWithResponse(response))
                                return
                            }
                            val jsonObject = JSONObject(responseBody)
                            // Set before parseClassPrice below, so the returned price's
                            // summaryTotalAmount equals the third callback argument.
                            directDebitSummaryTotalAmount = jsonObject.optDouble("total_direct_debit")
                            val classPriceObj = jsonObject.optJSONObject("class_price_direct_debit")
                            val classPrice = if (classPriceObj != null) parseClassPrice(classPriceObj) else null
                            val discountObj = jsonObject.optJSONObject("discount")
                            val discount = if (discountObj != null) parseDiscount(discountObj) else null
                            // The total passed here is the shared field, which is NaN when
                            // total_direct_debit was missing or not numeric.
                            callback( classPrice, discount, directDebitSummaryTotalAmount,
                                    null, "")
                        } else {
                            callback(null, null, 0.0,   null,
                                ApiUtils.extractErrorMessageWithResponse(response))
                        }
                    } else {
                        callback(null, null, 0.0,   null, "")
                    }
                }

            })

        }

        /**
         * Builds the full class list from all_classes, regardless of whether a future instance
         * exists; a missing array yields an empty list.
         */
        fun parseAllClasses(json: JSONObject): ArrayList<ClassInstance> {
            val classes = ArrayList<ClassInstance>()
            val classesList = json.optJSONArray("all_classes")
            classesList?.let {
                // 0..length-1 is an empty range when the array has no elements, so no index is
                // read.
                for (i in 0..it.length() - 1) {
                    val classItem = classesList.optJSONObject(i)
                    val classInstance = parseClassInstance(classItem)
                    classes.add(classInstance)
                }
            }
            // Sorted in ascending order of combined date and start time. sortBy is stable, so
            // instances with equal times keep their JSON order.
            if (classes.size > 1) {
                classes.sortBy { classInstance -> classInstance.dateWithTime }
            }
            return classes
        }

        /**
         * When future_class_instance is a JSON object, the result is that single instance and
         * class_instances is ignored. Otherwise every class_instances entry is parsed in array
         * order. With neither key present the list is empty. Unlike parseAllClasses, this list is
         * not sorted.
         */
        fun parseClassInstances(json: JSONObject): ArrayList<ClassInstance> {
            val instances = ArrayList<ClassInstance>()
            val futureInstance = json.optJSONObject("future_class_instance")
            val instancesList = json.optJSONArray("class_instances")

            if (futureInstance != null) {
                val classInstance = parseClassInstance(futureInstance)
                instances.add(classInstance)
            } else {
                instancesList?.let {
                    for (i in 0..it.length() - 1) {
                        val classItem = instancesList.optJSONObject(i)
                        val classInstance = parseClassInstance(classItem)
                        instances.add(classInstance)
                    }
                }
            }

            return instances
        }

        /**
         * Builds one ClassInstance, keeping the raw date string next to the Date parsed by
         * DateUtils and a combined date-time used for sorting.
         */
        fun parseClassInstance(json: JSONObject): ClassInstance {
            val classInstance = ClassInstance()
            classInstance.id = json.optInt("id")
            val dateString = json.optString("date", "", "")
            classInstance.date = DateUtils.dateStringToDate(dateString)
            classInstance.dateString = dateString
            classInstance.startTimeString = json.optString("start_time", "", "")
            // Joins date and start time with one space to match the pattern below; a yyyy-MM-dd
            // date and a time of 17:30 give the date, a space, then 17:30.
            val dateWithTimeString = "${classInstance.dateString} ${classInstance.startTimeString}"
            try {
                // SimpleDateFormat.parse(String) may stop before the end of the text, so a start
                // time with seconds such as 17:30:00 still parses, to the minute. The formatter
                // uses the device's default time zone and locale. An empty date or time makes
                // parsing fail; the exception is only printed, and dateWithTime keeps whatever
                // value ClassInstance starts with.
                classInstance.dateWithTime = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateWithTimeString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return classInstance
        }

        /**
         * Maps customer_billing_details, whose keys are mostly PascalCase, onto
         * CustomerBillingDetails. Gender, state, country and card type are translated through
         * BillingDetailsAPI and BillingDetailsAPIConstants instead of being stored raw.
         */
        fun parseCustomerBillingDetails(json: JSONObject): CustomerBillingDetails {
            val customerBillingDetails = CustomerBillingDetails()
            customerBillingDetails.id = json.optInt("id")
            customerBillingDetails.customerId = json.optInt("customer_id")
            customerBillingDetails.firstName = json.optString("FirstName", "", "")
            customerBillingDetails.middleName = json.optString("MiddleName", "", "")
            customerBillingDetails.lastName = json.optString("LastName", "", "")
            customerBillingDetails.title = json.optString("Title", "", "")
            val gender = json.optString("Gender", "", "")
            customerBillingDetails.gender = BillingDetailsAPI.getRealGenderValue(gender)
            customerBillingDetails.dateOfBirthString = json.optString("DateOfBirth", "", "")
            customerBillingDetails.term = json.optString("Term", "", "")
            customerBillingDetails.termType = json.optString("TermType", "", "")
            customerBillingDetails.accountCode = json.optString("AccountCode", "", "")
            customerBillingDetails.accountNotes = json.optString("AccountNotes", "", "")
            customerBillingDetails.externalAccountReferenceNo = json.optInt("ExternalAccountReferenceNo")
            customerBillingDetails.fixedTerm = json.optString("FixedTerm", "", "")
            customerBillingDetails.accountCountry = json.optString("AccountCountry", "", "")
            customerBillingDetails.fixTotalValue = json.optString("FixTotalValue", "", "")
            customerBillingDetails.contractPrefix = json.optString("ContractPrefix", "", "")
            customerBillingDetails.accountNo = json.optString("AccountNo", "", "")
            // Longer values hold the BSB followed by the 8-digit account number
            if (customerBillingDetails.accountNo!!.length > 8) {
                // Example: a 14-character value keeps its last 8 characters as accountNo, and
                // removing those characters from the full string leaves the first 6 as bsb. The
                // separate BSB key is read only in the else branch, so it is ignored for long
                // values.
                val accountNumber = customerBillingDetails.accountNo!!
                    .substring(customerBillingDetails.accountNo!!.length - 8)
                customerBillingDetails.bsb = customerBillingDetails.accountNo!!.replace(accountNumber, "")
                customerBillingDetails.accountNo = accountNumber
            } else {
                // Values of 8 characters or fewer are kept whole as the account number, and the
                // BSB comes from its own key.
                customerBillingDetails.bsb = json.optString("BSB", "", "")
            }
            customerBillingDetails.expiryDate = json.optString("ExpiryDate", "", "")
            customerBillingDetails.accountHolder = json.optString("AccountHolder", "", "")
            customerBillingDetails.accountType = json.optString("AccountType", "", "")
            customerBillingDetails.initialOneOffScheduleStartDate = json.optString("InitialOneOffScheduleStartDate", "", "")
            customerBillingDetails.initialOneOffScheduleInstalment = json.optString("InitialOneOffScheduleInstalment", "", "")
            customerBillingDetails.initialOneOffScheduleDescription = json.optString("InitialOneOffScheduleDescription", "", "")
            customerBillingDetails.recurringScheduleStartDate = json.optString("RecurringScheduleStartDate", "", "")
            customerBillingDetails.recurringScheduleInstalment = json.optString("RecurringScheduleInstalment", "", "")
            customerBillingDetails.recurringScheduleFrequency = json.optString("RecurringScheduleFrequency", "", "")
            customerBillingDetails.recurringScheduleDescription = json.optString("RecurringScheduleDescription", "", "")
            customerBillingDetails.physicalAddress = json.optString("PhysicalAddress", "", "")
            customerBillingDetails.physicalLocality = json.optString("PhysicalLocality", "", "")
            customerBillingDetails.physicalSuburb = json.optString("PhysicalSuburb", "", "")
            customerBillingDetails.physicalCity = json.optString("PhysicalCity", "", "")
            customerBillingDetails.physicalPostcode = json.optString("PhysicalPostcode", "", "")
            customerBillingDetails.emailAddress = json.optString("EmailAddress", "", "")
            customerBillingDetails.mobileNumber = json.optString("MobileNumber", "", "")
            // Only the integer 1 counts as true; 0, any other number or a missing key gives false.
            customerBillingDetails.isSuspended =  (json.optInt("is_suspended", 0, 0) == 1)
            customerBillingDetails.isCancelled = (json.optInt("is_cancelled", 0, 0) == 1)
            customerBillingDetails.dsOverdueStatus = json.optInt("ds_overdue_status", 0, 0)
            var state = json.optString("PhysicalState", "", "")
            // Reverse lookup: the first key in stateValues whose value equals the received text is
            // stored. Text not found among the values is stored unchanged.
            var stateKey = BillingDetailsAPIConstants.stateValues.filterValues { it == state }.keys.firstOrNull()
            customerBillingDetails.physicalState = if (stateKey == null) state else stateKey
            var country = json.optString("PhysicalCountry", "", "")
            // Forward lookup, the opposite direction to the state lookup above: the received text
            // is used as a key of countryValues and replaced by its mapped value. It is stored
            // unchanged when there is no entry.
            var countryValue = BillingDetailsAPIConstants.countryValues.get(country)
            customerBillingDetails.physicalCountry = if (countryValue == null) country else countryValue
            var creditCardType = json.optString("CreditCardType", "", "")
            customerBillingDetails.creditCardType = BillingDetailsAPI.getCreditCardTypeByValue(creditCardType)
            return customerBillingDetails
        }

        /**
         * Parses each entry in array order with no skipping, so the result has the same length as
         * the array.
         */
        fun parseDebitMinimumTermList(json: JSONArray): ArrayList<DirectDebitMinimumTerm> {
            val debitMinimumTerms = ArrayList<DirectDebitMinimumTerm>()
            for (i in 0..json.length() - 1) {
                val minimumTermItem = json.optJSONObject(i)
                val minimumTerm = parseDebitMinimumTerm(minimumTermItem)
                debitMinimumTerms.add(minimumTerm)
            }
            return debitMinimumTerms
        }

        fun parseDebitMinimumTerm(json: JSONObject): DirectDebitMinimumTerm {
            val minimumTerm = DirectDebitMinimumTerm()
            minimumTerm.displayedName = json.optString("term_name", "", "")
            minimumTerm.term = json.optInt("term")
            // optDouble gives NaN when price is missing or not numeric, and toFloat keeps NaN, so
            // such a term carries a NaN price.
            minimumTerm.price = json.optDouble("price").toFloat()
            minimumTerm.isGstIncluded = json.optBoolean("is_gst_included", false, false)
            return minimumTerm
        }

        fun parseMembershipDetails(json: JSONObject): MembershipDetails {
            val membershipDetails = MembershipDetails()
            membershipDetails.id = json.optInt("id", 0, 0)
            // Reads the key proram_id exactly as spelled; parseClassPrice reads the same key.
            membershipDetails.programId = json.optInt("proram_id", 0, 0)
            membershipDetails.recurrence = json.optString("recurrence", "", "")
            // NaN when amount is missing or not numeric, as with the other optDouble reads.
            membershipDetails.amount = json.optDouble("amount")
            return membershipDetails
        }

        /**
         * Used for class_price_upfront. Each entry goes through parseClassPrice, so its own type
         * decides whether the direct-debit totals are filled.
         */
        fun parseClassPriceList(json: JSONArray): ArrayList<ClassPrice> {
            val classPrices = ArrayList<ClassPrice>()
            for (i in 0..json.length() - 1) {
                val classPriceItem = json.optJSONObject(i)
                val classPrice = parseClassPrice(classPriceItem)
                classPrices.add(classPrice)
            }
            return classPrices
        }

        fun parseClassPrice(json: JSONObject): ClassPrice {
            val classPrice = ClassPrice()
            classPrice.id = json.optInt("id", 0, 0)
            classPrice.centreId = json.optInt("centre_id", 0, 0)
            classPrice.programId = json.optInt("proram_id", 0, 0)
            classPrice.activityId = json.optInt("activity_id", 0, 0)
            classPrice.classHeaderId = json.optInt("class_header_id", 0, 0)
            classPrice.name = json.optString("name", "", "")
            classPrice.description = json.optString("description", "", "")
            classPrice.duration = json.optInt("duration", 0, 0)
            classPrice.type = json.optString("type", "", "")
            classPrice.term = json.optString("term", "", "")
            classPrice.price = json.optDouble("price")
            classPrice.isGstIncluded = json.optBoolean("is_gst_included", false, false)
            // Exact, case-sensitive match on DirectDebit. Only then is totalFee filled from
            // total_after_discount and summaryTotalAmount from the shared companion total; other
            // types keep the model's defaults. The summary value is whatever the caller last
            // stored, which is why both fetch methods assign directDebitSummaryTotalAmount first.
            if (classPrice.type == "DirectDebit") {
                classPrice.totalFee = json.optDouble("total_after_discount")
                classPrice.summaryTotalAmount = directDebitSummaryTotalAmount
            }
            return classPrice
        }

        /**
         * Unlike most parsers here, this one uses org.json's one-argument opt methods: a missing
         * string becomes an empty string, a missing int 0 and a missing value NaN. Some keys are
         * camelCase (programId, signupFrom, signupTo) while others are snake_case, and each must
         * match the reply exactly.
         */
        fun parseDiscount(json: JSONObject): Discount {
            val disount = Discount()
            disount.id = json.optInt("id")
            disount.programId = json.optInt("programId")
            disount.name = json.optString("name")
            disount.description = json.optString("description")
            disount.value = json.optDouble("value")
            disount.valueType = json.optString("value_type")
            disount.discountType = json.optString("discount_type")
            disount.originalValue = json.optString("original_value")
            disount.rank = json.optInt("rank")
            disount.signupFrom = json.optInt("signupFrom")
            disount.signupTo = json.optInt("signupTo")
            disount.status = json.optInt("status")

            return disount
        }

        /**
         * Parses student_ds_schedules in array order, one CurrentMembership per entry.
         */
        fun parseCurrentMembershipList(json: JSONArray): ArrayList<CurrentMembership> {
            val currentMemberships = ArrayList<CurrentMembership>()
            for (i in 0..json.length() - 1) {
                val currentMembershipItem = json.optJSONObject(i)
                val currentMembership = parseCurrentMembership(currentMembershipItem)
                currentMemberships.add(currentMembership)
            }
            return currentMemberships
        }

        fun parseCurrentMembership(json: JSONObject): CurrentMembership {
            val currentMembership = CurrentMembership()
            // Ids fall back to -1, not 0, as in the membership-fee, recurring-fee and upfront-term
            // parsers below, so callers testing for absence need to check for -1.
            currentMembership.id = json.optInt("id", -1, -1)
            currentMembership.program = json.optString("program", "", "")
            currentMembership.customerId = json.optInt("customer_id", -1, -1)
            currentMembership.studentId = json.optInt("student_id", -1, -1)
            currentMembership.name = json.optString("name", "", "")
            // Key styles are mixed: name is lowercase, Description, Installment and others are
            // PascalCase, and Payment_Option has an underscore.
            currentMembership.description = json.optString("Description", "", "")
            currentMembership.installment = json.optString("Installment", "", "")
            currentMembership.paymentFrequency = json.optString("PaymentFrequency", "", "")
            currentMembership.minimumEffectiveDate = json.optString("MinimumEffectiveDate", "", "")
            currentMembership.paymentOption = json.optString("Payment_Option", "", "")
            currentMembership.forWhat = json.optString("ForWhat", "", "")
            currentMembership.classHeaderId = json.optInt("class_header_id", -1, -1)
            return currentMembership
        }

        /**
         * Parses student_ds_memberships into the same CurrentMembership model as the schedules
         * list.
         */
        fun parseExistingMembershipFees(json: JSONArray): ArrayList<CurrentMembership> {
            val existingMembershipFees = ArrayList<CurrentMembership>()
            for (i in 0..json.length() - 1) {
                val existingMembershipFeeItem = json.optJSONObject(i)
                val existingMembershipFee = parseExistingMembershipFee(existingMembershipFeeItem)
                existingMembershipFees.add(existingMembershipFee)
            }
            return existingMembershipFees
        }

        fun parseExistingMembershipFee(json: JSONObject): CurrentMembership {
            val existingMembershipFee = CurrentMembership()
            existingMembershipFee.id = json.optInt("id", -1, -1)
            existingMembershipFee.program = json.optString("program", "", "")
            existingMembershipFee.customerId = json.optInt("customer_id", -1, -1)
            existingMembershipFee.studentId = json.optInt("student_id", -1, -1)
            // Differs from parseCurrentMembership: the name comes from membership_name instead of
            // name, and studentName is filled from student_name, which the schedule parser leaves
            // unset.
            existingMembershipFee.name = json.optString("membership_name", "", "")
            existingMembershipFee.studentName = json.optString("student_name", "", "")
            existingMembershipFee.description = json.optString("Description", "", "")
            existingMembershipFee.installment = json.optString("Installment", "", "")
            existingMembershipFee.paymentFrequency = json.optString("PaymentFrequency", "", "")
            existingMembershipFee.minimumEffectiveDate = json.optString("MinimumEffectiveDate", "", "")
            existingMembershipFee.paymentOption = json.optString("Payment_Option", "", "")
            existingMembershipFee.forWhat = json.optString("ForWhat", "", "")
            existingMembershipFee.classHeaderId = json.optInt("class_header_id", -1, -1)
            return existingMembershipFee
        }

        fun parseRecurringEnrolmentFeeList(json: JSONArray): ArrayList<RecurringEnrolmentFee> {
            val recurringEnrolmentFees = ArrayList<RecurringEnrolmentFee>()
            for (i in 0..json.length() - 1) {
                val recurringEnrolmentFeeItem = json.optJSONObject(i)
                val recurringEnrolmentFee = parseRecurringEnrolmentFee(recurringEnrolmentFeeItem)
                recurringEnrolmentFees.add(recurringEnrolmentFee)
            }
            return recurringEnrolmentFees
        }

        /**
         * Maps one recurring enrolment fee and derives renewalDateStr as start_date plus a number
         * of days.
         */
        fun parseRecurringEnrolmentFee(json: JSONObject): RecurringEnrolmentFee {
            val recurringEnrolmentFee = RecurringEnrolmentFee()
            recurringEnrolmentFee.id = json.optInt("id", -1, -1)
            recurringEnrolmentFee.customerId = json.optInt("customer_id", -1, -1)
            recurringEnrolmentFee.studentId = json.optInt("student_id", -1, -1)
            recurringEnrolmentFee.studentDsScheduleId = json.optInt("student_ds_schedule_id", -1, -1)
            recurringEnrolmentFee.classHeaderId = json.optInt("class_header_id", -1, -1)
            recurringEnrolmentFee.accountReferenceNumber = json.optString("AccountReferenceNo", "", "")
            recurringEnrolmentFee.firstName = json.optString("first_name", "", "")
            recurringEnrolmentFee.lastName = json.optString("last_name", "", "")
            recurringEnrolmentFee.programName = json.optString("program", "", "")
            recurringEnrolmentFee.activityName = json.optString("activity", "", "")
            recurringEnrolmentFee.description = json.optString("description", "", "")
            recurringEnrolmentFee.installment = json.optString("installment", "", "")
            recurringEnrolmentFee.paymentFrequency = json.optString("payment_frequency", "", "")
            recurringEnrolmentFee.paymentOption = json.optString("payment_option", "", "")
            // Stored with 0 as fallback. The renewal date below reads the same key again with 365
            // as fallback, so a missing key stores 0 here but still adds 365 days.
            recurringEnrolmentFee.renewInDays = json.optInt("renew_in_days", 0, 0)
            recurringEnrolmentFee.forWhat = json.optString("for_what", "", "")
            recurringEnrolmentFee.startDateStr = json.optString("start_date", "", "")

            // The same yyyy-MM-dd pattern is used for reading and writing, so renewalDateStr has
            // the same form as start_date.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // An empty or unparseable start_date makes this return the fee at once, with
            // renewalDateStr left at the model's default.
            val startDate = try { sdf.parse(recurringEnrolmentFee.startDateStr) } catch (e: ParseException) { null } ?: return recurringEnrolmentFee
            val renewInDays = json.optInt("renew_in_days", 365, 365)

            // Create Calendar instance and set the start date
            val calendar = Calendar.getInstance()
            // Calendar.getInstance uses the default time zone, as the SimpleDateFormat does, so
            // the days are added to the same calendar day that was parsed. Adding days rolls over
            // month and year ends: 5 days after the 30th of a 31-day month gives the 4th of the
            // next month. Adding 365 lands one calendar day earlier in the following year when a
            // 29 February falls in between.
            calendar.time = startDate

            // Add renewInDays to the calendar
            calendar.add(Calendar.DAY_OF_MONTH, renewInDays)

            // Get the new date
            val newDate = calendar.time

            // Store the new date as the renewal date
            recurringEnrolmentFee.renewalDateStr = sdf.format(newDate)

            return recurringEnrolmentFee
        }

        /**
         * Each entry is parsed inside its own try, so an entry that throws is printed and dropped
         * while the rest are kept. For example, a non-object entry gives null from optJSONObject,
         * and Kotlin's parameter check then throws. The result can therefore be shorter than the
         * array.
         */
        fun parseUpfrontTermList(json: JSONArray): ArrayList<UpfrontTerm> {
            val upfrontTerms = ArrayList<UpfrontTerm>()

            for (i in 0..json.length() - 1) {
                try {
                    val upfrontTermItem = json.optJSONObject(i)
                    val upfrontTerm = parseUpfrontTerm(upfrontTermItem)
                    upfrontTerms.add(upfrontTerm)
                } catch ( exception: Exception)  {
                    exception.printStackTrace()
                }
            }

            return upfrontTerms
        }

        /**
         * Copies ids with -1 fallbacks and keeps start and end dates as raw, unparsed strings;
         * formattedName comes from the key formatted.
         */
        fun parseUpfrontTerm(json: JSONObject): UpfrontTerm {
            val term = UpfrontTerm()
            term.id = json.optInt("id", -1, -1)
            term.centreId = json.optInt("centre_id", -1, -1)
            term.activityId = json.optInt("activity_id", -1, -1)
            term.name = json.optString("name", "", "")
            term.formattedName = json.optString("formatted", "", "")
            term.startDateString = json.optString("start_date", "", "")
            term.endDateString = json.optString("end_date", "", "")
            return term
        }

        /**
         * Ids use org.json's one-argument optInt, which gives 0 when a key is missing.
         * cancelPeriod comes from default_cancel_period with 0 as fallback, and presaleDate is
         * kept as the raw presale_start_date string.
         */
        fun parseCentreActivityConfig(json: JSONObject): CentreActivity {
            val centreActivity = CentreActivity()
            centreActivity.id = json.optInt("id")
            centreActivity.centreId = json.optInt("centre_id")
            centreActivity.activityId = json.optInt("activity_id")
            centreActivity.contactEmail = json.optString("contact_email", "", "")
            centreActivity.dsContractPrefix = json.optString("ds_contract_prefix", "", "")
            centreActivity.isPresale = json.optBoolean("is_presale", false, false)
            centreActivity.presaleDate = json.optString("presale_start_date", "", "")
            centreActivity.cancelPeriod = json.optInt("default_cancel_period", 0, 0)
            return centreActivity
        }

    }

}
