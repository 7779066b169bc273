/*
 * Talks to the membership backend over OkHttp to load what is needed to confirm a membership
 * package, apply a promotion code, get contract dates for direct-debit or upfront payment, and
 * submit the confirmation, and turns the JSON replies into model objects. Each network function
 * first asks ApiUtils.makeHeaders for headers. If there are none, it calls its callback at once
 * with a general error and sends nothing; otherwise it enqueues the call and calls the callback
 * once from an OkHttp worker thread. The confirm and contract-date functions share one request
 * shape: convertCustomerBillingDetailsJson turns the billing details into a map, the chosen
 * MembershipPackageCost and MembershipPrice ids and an optional promotion are added, and the map
 * is posted under "customer_billing_details" with "is_mobile" set to 1. The fetch function returns
 * cost and price lists, split into debit and upfront, of the same types those later calls take.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.CurrentMembership
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.MembershipPackageCentre
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optDouble
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.removeOptionalText

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class MembershipConfirmationAPI {
    /**
     * All functions are companion members reached through the class name; none keeps state between
     * calls, so each call builds its own headers, map and request.
     */
    companion object {

        /**
         * Loads the selected package to confirm with a GET and reports 22 values through one
         * callback. Sections missing from the reply keep their defaults: null objects, empty
         * lists, empty strings and 0.0. The exception argument is non-null only when the transport
         * fails; a server or parse failure shows up as a non-empty errorMessage with a null
         * exception, and a successful reply passes an empty errorMessage. The callback lists debit
         * costs and prices before their upfront counterparts.
         */
        fun fetchMembershipPackageConfirmation(
            context: Context,
            callback: (
                customerProfile: CustomerProfile?,
                centre: Centre?,
                student: Student?,
                customerBillingDetails: CustomerBillingDetails?,
                isEditAllowed: Boolean?,
                membershipPackage: MembershipPackage?,
                membershipPackageCentre: MembershipPackageCentre?,
                debitMembershipPackageCosts: ArrayList<MembershipPackageCost>?,
                upfrontMembershipPackageCosts: ArrayList<MembershipPackageCost>?,
                debitMembershipPrices: ArrayList<MembershipPrice>?,
                upfrontMembershipPrices: ArrayList<MembershipPrice>?,
                membershipFees: ArrayList<CurrentMembership>?,
                existingMembershipFees: ArrayList<CurrentMembership>?,
                contractPrefix: String?,
                currentDD: Double?,
                debitDate: String?,
                stripePK: String?,
                centreTermsAndConditions: String?,
                membershipPackageDSPDF: String?,
                membershipPackageUpfrontPDF: String?,
                exception: Exception?,
                errorMessage: String?) -> Unit
        ) {
            // Resolved before the request so the same text is ready both for the no-header path
            // and for onFailure, which runs later on another thread.
            val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never sent. The callback runs synchronously on the
            // caller's thread with empty lists, empty strings, 0.0, a null exception and the
            // general error message, so callers must handle a callback that arrives before this
            // function returns.
            if (headers.isEmpty()) {
                callback(null, null, null, null, null, null, null, ArrayList(), ArrayList(), ArrayList(), ArrayList(),
                    ArrayList(), ArrayList(), "", 0.0, "", "", "", "", "", null, generalErrorMessage)
                return
            }

            // The endpoint path is appended to the base URL as is, with no separator added here.
            val url = NetworkUtils.getBaseApiUrl() + "v1/membership/get_selected_membership_package_to_confirm"
            val request = Request.Builder().url(url).headers(headers).get().build()
            // enqueue returns immediately, and onFailure or onResponse later runs on an OkHttp
            // worker thread, so the callback must not touch Android views directly.
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // Covers transport failures such as no connection or a timeout; the IOException is
                // passed on with the general message, and every other value is left at its empty
                // default.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, null, null, null, null, ArrayList(), ArrayList(), ArrayList(), ArrayList(),
                        ArrayList(), ArrayList(), "", 0.0, "", "", "", "", "", e, generalErrorMessage)
                }

                // Every result starts at its default, so a missing section, a failed status or an
                // invalid body still yields a full callback with the same shape.
                override fun onResponse(call: Call, response: Response?) {
                    var erroMessage = ""
                    var customerProfile: CustomerProfile? = null
                    var centre: Centre? = null
                    var student: Student? = null
                    var customerBillingDetails: CustomerBillingDetails? = null
                    var isEditAllowed: Boolean? = null
                    var membershipPackage: MembershipPackage? = null
                    var membershipPackageCentre: MembershipPackageCentre? = null
                    var upfrontMembershipPackageCosts = ArrayList<MembershipPackageCost>()
                    var debitMembershipPackageCosts = ArrayList<MembershipPackageCost>()
                    var upfrontMembershipPrices = ArrayList<MembershipPrice>()
                    var debitMembershipPrices = ArrayList<MembershipPrice>()
                    var existingMembershipFees = ArrayList<CurrentMembership>()
                    var membershipFees = ArrayList<CurrentMembership>()
                    var contractPrefix = ""
                    var currentDD = 0.00
                    var debitDate = ""
                    var stripePK = ""
                    var centreTermsAndConditions = ""
                    var membershipPackageDSPDF = ""
                    var membershipPackageUpfrontPDF = ""

                    // A null response skips all parsing and reports the defaults with an empty
                    // error message.
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody with Long.MAX_VALUE copies the whole body without consuming
                            // the original, so ApiUtils.extractErrorMessageWithResponse can still
                            // read the response if the body turns out not to be valid JSON.
                            val body = response.peekBody(Long.MAX_VALUE).string()
                            // This callback has no try block, so this check is what keeps the
                            // JSONObject constructor, which throws on malformed text, from being
                            // reached with bad input.
                            if (ApiUtils.isValidJSON(body)) {
                                val json = JSONObject(body)

                                // Customer Profile
                                var object1 = json.optJSONObject("customer")
                                // object1 is reused for each section. optJSONObject gives null
                                // both when a key is missing and when its value is not an object,
                                // so such a section stays null instead of failing the whole reply.
                                if (object1 != null) {
                                    // The first five sections go to parsers owned by other API
                                    // classes, and their results are passed to the callback
                                    // unchanged; only the package centre uses the local parser.
                                    customerProfile = BillingDetailsAPI.parseCustomerProfile(object1)
                                }

                                // Centre
                                object1 = json.optJSONObject("centre")
                                if (object1 != null) {
                                    centre = CentresAPI.parseCentre(object1)
                                }

                                // Student
                                object1 = json.optJSONObject("student")
                                if (object1 != null) {
                                    student = StudentListAPI.parseStudent(object1)
                                }

                                // Customer Billing Details
                                object1 = json.optJSONObject("customer_billing_details")
                                if (object1 != null) {
                                    customerBillingDetails = BookingClassInfoAPI.parseCustomerBillingDetails(object1)
                                }

                                // Membership Package
                                object1 = json.optJSONObject("membership_package")
                                if (object1 != null) {
                                    membershipPackage = BuyMembershipAPI.parseMembershipPackage(object1)
                                }

                                // Membership Package Centre
                                object1 = json.optJSONObject("membership_package_centre")
                                if (object1 != null) {
                                    membershipPackageCentre = parseMembershipPackageCentre(object1)
                                }

                                // Package Costs
                                val jsonArray = json.optJSONArray("membership_package_cost")
                                // A missing or non-array value leaves both cost lists empty.
                                if (jsonArray != null) {
                                    val packageCosts = parseMembershipPackageCosts(jsonArray)
                                    // Costs are split by exact, case-sensitive type, and any other
                                    // type is dropped from both lists. For example, costs typed
                                    // "DirectDebit", "Upfront" and "directdebit" give one debit
                                    // entry and one upfront entry, and the third is lost.
                                    debitMembershipPackageCosts = ArrayList(packageCosts.filter { it.type == "DirectDebit" })
                                    upfrontMembershipPackageCosts = ArrayList(packageCosts.filter { it.type == "Upfront" })
                                }

                                // Package Cost Items
                                val jsonArray1 = json.optJSONArray("membership_package_cost_item")
                                if (jsonArray1 != null) {
                                    val membershipPrices = BuyMembershipAPI.parseMembershipPrices(jsonArray1)
                                    // Prices follow the same exact-match split on paymentType, so
                                    // a price with any other payment type reaches neither list.
                                    debitMembershipPrices = ArrayList(membershipPrices.filter { it.paymentType == "DirectDebit" })
                                    upfrontMembershipPrices = ArrayList(membershipPrices.filter { it.paymentType == "Upfront" })
                                }

                                // Membership Fees
                                var jsonArray2 = json.optJSONArray("student_ds_schedules")
                                if (jsonArray2 != null) {
                                    membershipFees = BookingClassInfoAPI.parseCurrentMembershipList(jsonArray2)
                                }

                                var jsonArray3 = json.optJSONArray("student_ds_memberships")
                                if (jsonArray3 != null) {
                                    existingMembershipFees = parseExistingMembershipFees(jsonArray3)
                                }

                                // Other fields
                                contractPrefix = json.optString("contract_prefix", "", "")
                                // With one argument, Kotlin picks JSONObject's own optDouble over
                                // the imported extension. That member returns NaN, not 0.0, when
                                // "current_dd" is missing or not numeric, so the 0.00 default is
                                // overwritten in that case too.
                                currentDD = json.optDouble("current_dd")
                                debitDate = json.optString("debit_date", "", "")
                                stripePK = json.optString("stripe_pk_key", "", "")
                                centreTermsAndConditions = json.optString("centre_terms_and_conditions", "", "")
                                membershipPackageDSPDF = json.optString("membership_package_ds_pdf", "", "")
                                membershipPackageUpfrontPDF = json.optString("membership_package_upfront_pdf", "", "")

                                // Checking has first keeps isEditAllowed null when the key is
                                // absent, so the caller can tell "not sent" from false. A present
                                // value that is neither a boolean nor a "true"/"false" string
                                // reads as false.
                                if (json.has("is_edit_allowed")) {
                                    isEditAllowed = json.optBoolean("is_edit_allowed")
                                }

                                // Create default billing details if null
                                if (customerBillingDetails == null) {
                                    // Runs whenever customerBillingDetails is still null at this
                                    // point, so the form has values to show. It relies on
                                    // contractPrefix having been read above. It copies name,
                                    // email, mobile and birth date from the parsed profile, using
                                    // "" for each when the profile is null. Country and account
                                    // type are fixed to "Australia" and "BankAccount". The address
                                    // comes from UserUtils.currentUserAddress, with its state
                                    // passed through BillingDetailsAPI.validatePhysicalState.
                                    customerBillingDetails = CustomerBillingDetails()
                                    customerBillingDetails.accountCountry = "Australia"
                                    customerBillingDetails.accountType = "BankAccount"
                                    customerBillingDetails.contractPrefix = contractPrefix
                                    customerBillingDetails.dateOfBirthString = customerProfile?.dateOfBirthString ?: ""
                                    customerBillingDetails.emailAddress = customerProfile?.email ?: ""
                                    customerBillingDetails.firstName = customerProfile?.firstName ?: ""
                                    customerBillingDetails.lastName = customerProfile?.lastName ?: ""
                                    customerBillingDetails.mobileNumber = customerProfile?.mobile ?: ""
                                    customerBillingDetails.physicalAddress = UserUtils.currentUserAddress.address1
                                    customerBillingDetails.physicalCity = UserUtils.currentUserAddress.city
                                    customerBillingDetails.physicalSuburb = UserUtils.currentUserAddress.city
                                    customerBillingDetails.physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
                                    customerBillingDetails.physicalCountry = UserUtils.currentUserAddress.country
                                    customerBillingDetails.physicalPostcode = UserUtils.currentUserAddress.postalCode
                                }

                            } else {
                                // A successful status whose body is not valid JSON is reported
                                // through the error message, like a failed status, with every
                                // parsed value left at its default.
                                erroMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                            }
                        } else {
                            erroMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                        }
                    }

                    // Closing after all reads and before the callback releases the connection back
                    // to the client; a null response has nothing to release.
                    response?.close()
                    // The exception is always null here, so callers tell success from failure by
                    // errorMessage. It is empty on success and also when the response was null.
                    callback(customerProfile, centre, student, customerBillingDetails, isEditAllowed,
                        membershipPackage, membershipPackageCentre, debitMembershipPackageCosts,
                        upfrontMembershipPackageCosts, debitMembershipPrices, upfrontMembershipPrices,
                        membershipFees, existingMembershipFees, contractPrefix, currentDD, debitDate,
                        stripePK, centreTermsAndConditions, membershipPackageDSPDF, membershipPackageUpfrontPDF,
                        null, erroMessage)
                }
            })
        }

        /**
         * Posts the billing details with the chosen cost, price and optional promotion to confirm
         * the package. The first callback value is true only for a 2xx status, whatever the body
         * says. The exception is null on every path, so a failure is seen only as false plus a
         * message.
         */
        fun confirmMembershipPackage(
            context: Context,
            customerBillingDetails: CustomerBillingDetails,
            membershipPackage: MembershipPackage,
            membershipPackageCost: MembershipPackageCost,
            membershipPrice: MembershipPrice,
            promotionOffer: PromotionOffer?,
            callback: (
                isCallFinished: Boolean?,
                exception: Exception?,
                errorMessage: String?) -> Unit
        ) {
            val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            // headers.size() == 0 is the same guard as isEmpty in the fetch function: without
            // headers nothing is sent, and the callback runs at once on the caller's thread.
            if (headers.size() == 0) {
                callback(false, null, generalErrorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/membership/confirm_membership_package"
            // The billing map is built first and the confirmation keys are added on top of its
            // fields; payment_options is always "DirectDebit" on this path.
            val finalMap = convertCustomerBillingDetailsJson(customerBillingDetails)
            finalMap["payment_options"] = "DirectDebit"
            finalMap["cost_id"] = membershipPackageCost.id
            finalMap["membership_type"] = membershipPrice.membershipTypeId
            finalMap["membership_package_cost_item_id"] = membershipPrice.id
            finalMap["sub_type"] = "Membership"
            // Money values are sent as two-decimal strings via String.format, which uses the
            // device's default locale. For example, 12.5 becomes "12.50", or "12,50" under a
            // locale that uses a comma as the decimal separator.
            finalMap["joining_fee"] = String.format("%.2f", membershipPrice.joiningFee)

            // Promotion data
            if (promotionOffer != null) {
                // A promotion adds a nested "promotional_code" object. Its outer map holds the old
                // and new fees, totals and weekly amounts, and its "promo_code" entry holds the
                // offer's own fields.
                val map = HashMap<String, Any?>()
                val promoMap = HashMap<String, Any?>()
                map["new_enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                map["new_joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                map["new_total"] = String.format("%.2f", promotionOffer.newTotal)
                map["new_weekly"] = String.format("%.2f", promotionOffer.newWeekly)
                map["old_joining_fee"] = String.format("%.2f", promotionOffer.oldJoiningFee)
                map["old_total"] = String.format("%.2f", promotionOffer.oldTotal)
                map["old_weekly"] = String.format("%.2f", promotionOffer.oldWeekly)
                // The code is upper-cased with the default locale for "promotion_code" and "code",
                // while "actual_code" inside promo_code keeps the text as entered. For example,
                // "summer10" is sent as "SUMMER10" in those two keys.
                map["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["type"] = promotionOffer.valueType
                map["value_type_symbol"] = promotionOffer.symbol

                promoMap["activity_id"] = promotionOffer.activityId
                promoMap["actual_code"] = promotionOffer.actualCode
                promoMap["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                promoMap["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoMap["centre_id"] = promotionOffer.centreId
                promoMap["cost"] = String.format("%.2f", promotionOffer.cost)
                promoMap["ds_prefix"] = promotionOffer.dsPrefix
                promoMap["end_date"] = promotionOffer.endDateString
                promoMap["enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                promoMap["free_period"] = promotionOffer.freePeriod
                promoMap["id"] = promotionOffer.id
                promoMap["joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                promoMap["max_allowed"] = promotionOffer.maxAllowed
                promoMap["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoMap["membership_package_id"] = promotionOffer.membershipPackageId
                // payment_type inside the promotion is fixed to "DirectDebit", the same value as
                // payment_options above.
                promoMap["payment_type"] = "DirectDebit"
                promoMap["program_id"] = promotionOffer.programId
                promoMap["sentence"] = promotionOffer.sentence
                promoMap["start_date"] = promotionOffer.startDateString
                promoMap["status"] = promotionOffer.status
                promoMap["symbol"] = promotionOffer.symbol
                promoMap["terms_and_conditions"] = promotionOffer.termsAndConditions
                promoMap["value"] = String.format("%.2f", promotionOffer.value)
                promoMap["value_type"] = promotionOffer.valueType

                map["promo_code"] = promoMap
                finalMap["promotional_code"] = map
            }

            // The billing map goes under "customer_billing_details", beside an "is_mobile" flag of
            // 1, at the top level of the request body.
            val input: MutableMap<String, Any?> = HashMap()
            input["customer_billing_details"] = finalMap
            input["is_mobile"] = 1

            // serializeSpecialFloatingPointValues makes Gson write a NaN or infinite double left
            // raw in the map as is, rather than making toJson throw IllegalArgumentException.
            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val jsonBody = gson.toJson(input)
            // The OkHttp 3 RequestBody.create(MediaType, String) form encodes the JSON text in the
            // charset named by the media type, here UTF-8.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // A transport failure reports false with the general message, and the IOException
                // itself is not passed on.
                override fun onFailure(call: Call, e: IOException) {
                    val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, null, generalErrorMessage)
                }

                // Only the HTTP status decides success; a 2xx body is read but never parsed.
                override fun onResponse(call: Call, response: Response?) {
                    var isCallFinished = false
                    var errorMessage = ""
                    if (response != null) {
                        val stringResponse = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            if (response.isSuccessful) {
                                isCallFinished = true
                                errorMessage = ""
                            } else if (stringResponse != null && stringResponse.isNotEmpty()) {
                                // For a non-2xx status with a body, the body's own "status" field
                                // picks the message. A value of 300 or above uses the extracted
                                // server message. A lower value, or a missing field, which optInt
                                // reads as 0, falls back to the general message. A body that is
                                // not a JSON object makes this constructor throw, and the catch
                                // below handles it.
                                val json = JSONObject(stringResponse)
                                val status = json.optInt("status")
                                if (status >= 300) {
                                    errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                } else {
                                    errorMessage = context.resources.getString(R.string.alert_error_occurred)
                                }
                            } else {
                                // An empty error body gets the general message.
                                errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            }
                        } catch (e: java.lang.Exception) {
                            // Any exception while reading the body, such as a JSONException from
                            // the constructor above, ends in the message extracted from the
                            // response, with isCallFinished still false.
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // Called once per response; a null response reports false with an empty
                    // message.
                    callback(isCallFinished, null, errorMessage)
                }
            })
        }

        /**
         * Asks the server to apply a promotion code to the package at a centre, and returns the
         * parsed PromotionOffer. The centre id is sent twice, at the top level and inside a nested
         * "centre" object. The package appears only as a nested "membership_package" object
         * holding its id.
         */
        fun applyPromotionCode(
            context: Context,
            membershipPackage: MembershipPackage,
            centreId: Int,
            paymentOption: String,
            promotionCode: String,
            oldPrice: Double,
            callback: (
                promotionOffer: PromotionOffer?,
                exception: Exception?,
                errorMessage: String?) -> Unit
        ) {
            val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            if (headers.isEmpty()) {
                callback(null, null, generalErrorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/booking_class/apply_promotional_code"
            val centreMap = HashMap<String, Any?>()
            centreMap["id"] = centreId

            val packageMap = HashMap<String, Any?>()
            packageMap["id"] = membershipPackage.id

            val finalMap: MutableMap<String, Any?> = HashMap()
            finalMap["promotion_code"] = promotionCode
            finalMap["centre_id"] = centreId
            finalMap["payment_options"] = paymentOption
            // oldPrice is sent as a two-decimal string in the default locale, so 24.5 goes out as
            // "24.50".
            finalMap["old_weekly"] = String.format("%.2f", oldPrice)
            finalMap["centre"] = centreMap
            finalMap["membership_package"] = packageMap

            // Plain Gson is used here, without special floating-point support; the only double
            // parameter, oldPrice, has already been formatted into a string.
            val gson = Gson()
            val jsonBody = gson.toJson(finalMap)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // On transport failure the offer is null and the message is the general error.
                override fun onFailure(call: Call, e: IOException) {
                    val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, generalErrorMessage)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var promotion: PromotionOffer? = null
                    var errorMessage = ""
                    if (response != null) {
                        val bodyStr = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            // A 2xx body is parsed as a JSON object and passed to
                            // ClassConfirmationAPI.parsePromotionOffer. An empty or non-object
                            // body throws, and the catch then leaves the offer null and extracts
                            // an error message.
                            if (response.isSuccessful) {
                                val json = JSONObject(bodyStr)
                                promotion = ClassConfirmationAPI.parsePromotionOffer(json)
                                errorMessage = ""
                            } else {
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // A null offer comes with a message on every failure path except a null
                    // response, where the message is empty.
                    callback(promotion, null, errorMessage)
                }
            })
        }

        /**
         * Posts the same billing, cost, price and promotion payload as confirmMembershipPackage to
         * "get_contract_dates", and returns the parsed ContractDateInfo for direct debit.
         */
        fun fetchDebitContractDates(
            context: Context,
            customerBillingDetails: CustomerBillingDetails,
            membershipPackageCost: MembershipPackageCost,
            membershipPrice: MembershipPrice,
            promotionOffer: PromotionOffer?,
            callback: (
                contractDateInfo: ContractDateInfo?,
                exception: Exception?,
                errorMessage: String?) -> Unit
        ) {
            val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            if (headers.size() == 0) {
                callback(null, null, generalErrorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/membership/get_contract_dates"
            val finalMap = convertCustomerBillingDetailsJson(customerBillingDetails)
            finalMap["payment_options"] = "DirectDebit"
            finalMap["cost_id"] = membershipPackageCost.id
            finalMap["membership_type"] = membershipPrice.membershipTypeId
            finalMap["membership_package_cost_item_id"] = membershipPrice.id
            finalMap["sub_type"] = "Membership"
            // Unlike the confirm call, joining_fee goes out as a raw number rather than a
            // two-decimal string, so 12.5 is sent as 12.5, and a NaN is written as NaN because of
            // the Gson option below.
            finalMap["joining_fee"] = membershipPrice.joiningFee

            // Promotion data
            if (promotionOffer != null) {
                // The promotion block is built as in confirmMembershipPackage, with each fee, cost
                // and value formatted to two decimals.
                val map = HashMap<String, Any?>()
                val promoMap = HashMap<String, Any?>()
                map["new_enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                map["new_joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                map["new_total"] = String.format("%.2f", promotionOffer.newTotal)
                map["new_weekly"] = String.format("%.2f", promotionOffer.newWeekly)
                map["old_joining_fee"] = String.format("%.2f", promotionOffer.oldJoiningFee)
                map["old_total"] = String.format("%.2f", promotionOffer.oldTotal)
                map["old_weekly"] = String.format("%.2f", promotionOffer.oldWeekly)
                map["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["type"] = promotionOffer.valueType
                map["value_type_symbol"] = promotionOffer.symbol

                promoMap["activity_id"] = promotionOffer.activityId
                promoMap["actual_code"] = promotionOffer.actualCode
                promoMap["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                promoMap["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoMap["centre_id"] = promotionOffer.centreId
                promoMap["cost"] = String.format("%.2f", promotionOffer.cost)
                promoMap["ds_prefix"] = promotionOffer.dsPrefix
                promoMap["end_date"] = promotionOffer.endDateString
                promoMap["enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                promoMap["free_period"] = promotionOffer.freePeriod
                promoMap["id"] = promotionOffer.id
                promoMap["joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                promoMap["max_allowed"] = promotionOffer.maxAllowed
                promoMap["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoMap["membership_package_id"] = promotionOffer.membershipPackageId
                promoMap["payment_type"] = "DirectDebit"
                promoMap["program_id"] = promotionOffer.programId
                promoMap["sentence"] = promotionOffer.sentence
                promoMap["start_date"] = promotionOffer.startDateString
                promoMap["status"] = promotionOffer.status
                promoMap["symbol"] = promotionOffer.symbol
                promoMap["terms_and_conditions"] = promotionOffer.termsAndConditions
                promoMap["value"] = String.format("%.2f", promotionOffer.value)
                promoMap["value_type"] = promotionOffer.valueType

                map["promo_code"] = promoMap
                finalMap["promotional_code"] = map
            }

            val input: MutableMap<String, Any?> = HashMap()
            input["customer_billing_details"] = finalMap
            input["is_mobile"] = 1

            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val jsonBody = gson.toJson(input)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, generalErrorMessage)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var contractDateInfo: ContractDateInfo? = null
                    var errorMessage = ""
                    if (response != null) {
                        val bodyStr = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            // A 2xx status with an empty body is not parsed: it takes the error
                            // branch and gets the extracted message, so contractDateInfo stays
                            // null. An exception thrown by parseContractDateInfo also ends in the
                            // catch.
                            if (response.isSuccessful && bodyStr.isNotEmpty()) {
                                val json = JSONObject(bodyStr)
                                contractDateInfo = ClassConfirmationAPI.parseContractDateInfo(json)
                                errorMessage = ""
                            } else {
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // contractDateInfo is non-null only after a 2xx reply whose body parsed.
                    // Otherwise errorMessage carries the reason, except for a null response, where
                    // it is empty.
                    callback(contractDateInfo, null, errorMessage)
                }
            })
        }

        /**
         * Uses the same endpoint and reply handling as fetchDebitContractDates, but for upfront
         * card payment: payment_options is "Upfront", with "sub_payment_options" set to
         * "CreditCardStripe".
         */
        fun fetchUpfrontContractDates(
            context: Context,
            customerBillingDetails: CustomerBillingDetails,
            membershipPackageCost: MembershipPackageCost,
            membershipPrice: MembershipPrice,
            promotionOffer: PromotionOffer?,
            callback: (
                contractDateInfo: ContractDateInfo?,
                exception: Exception?,
                errorMessage: String?) -> Unit
        ) {
            val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            if (headers.size() == 0) {
                callback(null, null, generalErrorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/membership/get_contract_dates"
            val finalMap = convertCustomerBillingDetailsJson(customerBillingDetails)
            finalMap["payment_options"] = "Upfront"
            finalMap["sub_payment_options"] = "CreditCardStripe"
            finalMap["cost_id"] = membershipPackageCost.id
            finalMap["membership_type"] = membershipPrice.membershipTypeId
            finalMap["membership_package_cost_item_id"] = membershipPrice.id
            finalMap["sub_type"] = "Membership"
            // joining_fee is a raw number here too, as in the debit call.
            finalMap["joining_fee"] = membershipPrice.joiningFee

            // Promotion data for upfront
            if (promotionOffer != null) {
                // The promotion block matches the debit one except that "cost" inside promo_code
                // is sent as a raw number rather than a two-decimal string.
                val map = HashMap<String, Any?>()
                val promoMap = HashMap<String, Any?>()
                map["new_enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                map["new_joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                map["new_total"] = String.format("%.2f", promotionOffer.newTotal)
                map["new_weekly"] = String.format("%.2f", promotionOffer.newWeekly)
                map["old_joining_fee"] = String.format("%.2f", promotionOffer.oldJoiningFee)
                map["old_total"] = String.format("%.2f", promotionOffer.oldTotal)
                map["old_weekly"] = String.format("%.2f", promotionOffer.oldWeekly)
                map["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                map["type"] = promotionOffer.valueType
                map["value_type_symbol"] = promotionOffer.symbol

                promoMap["activity_id"] = promotionOffer.activityId
                promoMap["actual_code"] = promotionOffer.actualCode
                promoMap["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                promoMap["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoMap["centre_id"] = promotionOffer.centreId
                promoMap["cost"] = promotionOffer.cost
                promoMap["ds_prefix"] = promotionOffer.dsPrefix
                promoMap["end_date"] = promotionOffer.endDateString
                promoMap["enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                promoMap["free_period"] = promotionOffer.freePeriod
                promoMap["id"] = promotionOffer.id
                promoMap["joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                promoMap["max_allowed"] = promotionOffer.maxAllowed
                promoMap["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoMap["membership_package_id"] = promotionOffer.membershipPackageId
                promoMap["payment_type"] = "DirectDebit"
                promoMap["program_id"] = promotionOffer.programId
                promoMap["sentence"] = promotionOffer.sentence
                promoMap["start_date"] = promotionOffer.startDateString
                promoMap["status"] = promotionOffer.status
                promoMap["symbol"] = promotionOffer.symbol
                promoMap["terms_and_conditions"] = promotionOffer.termsAndConditions
                promoMap["value"] = String.format("%.2f", promotionOffer.value)
                promoMap["value_type"] = promotionOffer.valueType

                map["promo_code"] = promoMap
                finalMap["promotional_code"] = map
            }

            val input: MutableMap<String, Any?> = HashMap()
            input["customer_billing_details"] = finalMap
            input["is_mobile"] = 1

            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val jsonBody = gson.toJson(input)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val generalErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, generalErrorMessage)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var contractDateInfo: ContractDateInfo? = null
                    var errorMessage = ""
                    if (response != null) {
                        val bodyStr = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            // As in the debit call, an empty 2xx body yields no ContractDateInfo
                            // and an extracted error message.
                            if (response.isSuccessful && bodyStr.isNotEmpty()) {
                                val json = JSONObject(bodyStr)
                                contractDateInfo = ClassConfirmationAPI.parseContractDateInfo(json)
                                errorMessage = ""
                            } else {
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    callback(contractDateInfo, null, errorMessage)
                }
            })
        }

        // Parse functions
        fun parseMembershipPackageCosts(jsonArray: JSONArray): ArrayList<MembershipPackageCost> {
            // Keeps the array order. Each element must be a JSON object: optJSONObject returns
            // null for anything else, and passing that null to the non-null Kotlin parameter of
            // parseMembershipPackageCost throws.
            val list = ArrayList<MembershipPackageCost>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val membershipPackageCost = parseMembershipPackageCost(jsonObject)
                list.add(membershipPackageCost)
            }
            return list
        }

        /**
         * Maps one cost object to the model. The one-argument optInt, optDouble and optString
         * calls are JSONObject's own members, so a missing key gives 0, NaN and "" respectively; a
         * missing suspension fee therefore reads as NaN. The three-argument calls use the imported
         * extensions.
         */
        fun parseMembershipPackageCost(json: JSONObject): MembershipPackageCost {
            val membershipPackageCost = MembershipPackageCost()
            membershipPackageCost.id = json.optInt("id")
            membershipPackageCost.centreId = json.optInt("centre_id")
            membershipPackageCost.membershipPackageId = json.optInt("membership_package_id")
            membershipPackageCost.glCodeId = json.optInt("gl_code_id")
            membershipPackageCost.suspensionFeeOneOff = json.optDouble("suspension_fee_one_off")
            membershipPackageCost.suspensionFeePerWeek = json.optDouble("suspension_fee_per_week")
            membershipPackageCost.suspensionGlCodeId = json.optInt("suspension_gl_code_id")
            membershipPackageCost.suspensionMaxTime = json.optInt("suspension_max_time")
            membershipPackageCost.suspensionMinTime = json.optInt("suspension_min_time")
            membershipPackageCost.suspensionNoticePeriod = json.optInt("suspension_notice_period")
            membershipPackageCost.name = json.optString("name")
            membershipPackageCost.type = json.optString("type")
            membershipPackageCost.term = json.optDouble("term", 0.0, 0.0)
            // termName uses the whole-month part of term. Any term from 1.0 up to below 2.0, such
            // as 1.5, gives "No commitment". Otherwise Double.toString is used, so 12 becomes
            // "12.0 Months" and 0 becomes "0.0 Months".
            membershipPackageCost.termName = if (membershipPackageCost.term.toInt() == 1) {
                "No commitment"
            } else {
                membershipPackageCost.term.toString() + " Months"
            }
            membershipPackageCost.numberOfVisitPass = json.optInt("no_of_vp", 0, 0)
            membershipPackageCost.visitPassExpiryInMonths = json.optInt("vp_expiry_in_months", 0, 0)
            membershipPackageCost.contractPrefix = json.optString("contract_prefix")
            membershipPackageCost.cancelNoticePeriod = json.optInt("cancel_notice_period")
            // Each flag is true only when optInt yields 1, for example from 1 or "1"; a missing
            // key gives 0 and so false.
            membershipPackageCost.gstIncluded = json.optInt("is_gst_included") == 1
            membershipPackageCost.active = json.optInt("is_active") == 1
            membershipPackageCost.alreadyPurchased = json.optInt("is_already_purchased") == 1
            return membershipPackageCost
        }

        /**
         * Maps the package's per-centre settings. Ids default to 0 when missing, the presale and
         * pre-exercise flags use the three-argument optBoolean extension, and "is_active" counts
         * as true only for 1.
         */
        fun parseMembershipPackageCentre(json: JSONObject): MembershipPackageCentre {
            val membershipPackageCentre = MembershipPackageCentre()
            membershipPackageCentre.id = json.optInt("id")
            membershipPackageCentre.centreId = json.optInt("centre_id")
            membershipPackageCentre.membershipPackageId = json.optInt("membership_package_id")
            membershipPackageCentre.satTimingId = json.optInt("sat_timing_id")
            membershipPackageCentre.sunTimingId = json.optInt("sun_timing_id")
            membershipPackageCentre.weekdayTimingId = json.optInt("weekday_timing_id")
            membershipPackageCentre.presaleStartDateString = json.optString("presale_start_date")
            membershipPackageCentre.presale = json.optBoolean("is_presale", false, false)
            membershipPackageCentre.preExerciseQuestion = json.optBoolean("is_pre_exercise_question", false, false)
            membershipPackageCentre.contractPrefix = json.optString("contract_prefix")
            membershipPackageCentre.cancelNoticePeriod = json.optInt("cancel_notice_period")
            membershipPackageCentre.active = json.optInt("is_active") == 1
            return membershipPackageCentre
        }

        /**
         * Follows the same ordering and object-only element rule as parseMembershipPackageCosts.
         */
        fun parseExistingMembershipFees(json: JSONArray): ArrayList<CurrentMembership> {
            val list = ArrayList<CurrentMembership>()
            for (i in 0 until json.length()) {
                val jsonObject = json.optJSONObject(i)
                val membershipFee = parseExistingMembershipFee(jsonObject)
                list.add(membershipFee)
            }
            return list
        }

        /**
         * Ids default to -1 and text to "" through the three-argument extensions. Keys are matched
         * case-sensitively and mix styles exactly as written here. The names cross over:
         * "membership_name" fills name, while "name" fills studentName.
         */
        fun parseExistingMembershipFee(json: JSONObject): CurrentMembership {
            val membershipFee = CurrentMembership()
            membershipFee.id = json.optInt("id", -1, -1)
            membershipFee.program = json.optString("program", "", "")
            membershipFee.customerId = json.optInt("customer_id", -1, -1)
            membershipFee.studentId = json.optInt("student_id", -1, -1)
            membershipFee.name = json.optString("membership_name", "", "")
            membershipFee.studentName = json.optString("name", "", "")
            membershipFee.description = json.optString("Description", "", "")
            membershipFee.installment = json.optString("Installment", "", "")
            membershipFee.paymentFrequency = json.optString("PaymentFrequency", "", "")
            membershipFee.minimumEffectiveDate = json.optString("MinimumEffectiveDate", "", "")
            membershipFee.paymentOption = json.optString("Payment_Option", "", "")
            membershipFee.forWhat = json.optString("ForWhat", "", "")
            membershipFee.classHeaderId = json.optInt("class_header_id", -1, -1)
            return membershipFee
        }

        /**
         * Turns billing details into the map the membership endpoints expect, using PascalCase
         * field names plus a few snake_case flags. Gender, account number, BSB, account holder,
         * account type, state, country and card type are normalised on the way. The returned map
         * is mutable, and the request builders above add their own keys to it before sending.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any?> {
            val gender = customerBillingDetails.gender.trim()
            // Gender is trimmed, and "others" in any case becomes "Unknown". For example, " Others
            // " is sent as "Unknown" and "Female " as "Female".
            val isOthers = gender.lowercase(Locale.getDefault()) == "others"
            val map = HashMap<String, Any?>()

            map["id"] = customerBillingDetails.id
            map["customer_id"] = customerBillingDetails.customerId
            map["FirstName"] = customerBillingDetails.firstName
            map["MiddleName"] = customerBillingDetails.middleName
            map["LastName"] = customerBillingDetails.lastName
            map["Title"] = customerBillingDetails.title
            map["Gender"] = if (isOthers) "Unknown" else gender
            map["DateOfBirth"] = customerBillingDetails.dateOfBirthString
            map["Term"] = customerBillingDetails.term
            map["TermType"] = customerBillingDetails.termType
            map["AccountCode"] = customerBillingDetails.accountCode
            map["AccountNotes"] = customerBillingDetails.accountNotes
            map["ExternalAccountReferenceNo"] = customerBillingDetails.externalAccountReferenceNo
            map["FixedTerm"] = customerBillingDetails.fixedTerm
            map["AccountCountry"] = customerBillingDetails.accountCountry
            map["FixTotalValue"] = customerBillingDetails.fixTotalValue
            map["ContractPrefix"] = customerBillingDetails.contractPrefix
            // Account number and BSB are trimmed before formatAccountNumber runs on them.
            map["AccountNo"] = formatAccountNumber(customerBillingDetails.accountNo.trim())
            map["BSB"] = formatAccountNumber(customerBillingDetails.bsb.trim())
            map["ExpiryDate"] = customerBillingDetails.expiryDate
            map["AccountHolder"] = removeOptionalText(customerBillingDetails.accountHolder)
            map["AccountType"] = removeOptionalText(customerBillingDetails.accountType)
            map["InitialOneOffScheduleStartDate"] = customerBillingDetails.initialOneOffScheduleStartDate
            map["InitialOneOffScheduleInstalment"] = customerBillingDetails.initialOneOffScheduleInstalment
            map["InitialOneOffScheduleDescription"] = customerBillingDetails.initialOneOffScheduleDescription
            map["RecurringScheduleStartDate"] = customerBillingDetails.recurringScheduleStartDate
            map["RecurringScheduleInstalment"] = customerBillingDetails.recurringScheduleInstalment
            map["RecurringScheduleFrequency"] = customerBillingDetails.recurringScheduleFrequency
            map["RecurringScheduleDescription"] = customerBillingDetails.recurringScheduleDescription
            map["PhysicalAddress"] = customerBillingDetails.physicalAddress
            map["PhysicalLocality"] = customerBillingDetails.physicalLocality
            map["PhysicalSuburb"] = customerBillingDetails.physicalSuburb
            map["PhysicalCity"] = customerBillingDetails.physicalCity
            map["PhysicalPostcode"] = customerBillingDetails.physicalPostcode
            map["EmailAddress"] = customerBillingDetails.emailAddress
            map["MobileNumber"] = customerBillingDetails.mobileNumber

            var physicalState = customerBillingDetails.physicalState
            // The state is looked up by its trimmed text. A hit replaces it with the table's
            // value, while a miss keeps the original text, untrimmed.
            val apiStateValue = BillingDetailsAPIConstants.stateValues[physicalState.trim()]
            if (apiStateValue != null) physicalState = apiStateValue
            map["PhysicalState"] = physicalState

            val physicalCountry = customerBillingDetails.physicalCountry.trim()
            var apiCountryValue = BillingDetailsAPIConstants.countryValues[physicalCountry]
            // A country not found in the table is sent with every space removed, so a missing "New
            // Zealand" entry would send "NewZealand".
            if (apiCountryValue == null) apiCountryValue = physicalCountry.replace(" ", "")
            map["PhysicalCountry"] = apiCountryValue

            // The boolean status flags are sent as 1 or 0, and ds_overdue_status is passed through
            // unchanged.
            map["is_suspended"] = if (customerBillingDetails.isSuspended) 1 else 0
            map["is_cancelled"] = if (customerBillingDetails.isCancelled) 1 else 0
            map["ds_overdue_status"] = customerBillingDetails.dsOverdueStatus

            val tempCCType = customerBillingDetails.creditCardType.trim()
            // An unknown or blank card type maps to "" rather than to the original text, and a
            // mapped value of "master card", in any case, is sent as "Mastercard".
            var ccTypeValue = BillingDetailsAPIConstants.creditCardTypeValues[tempCCType.trim()]
            ccTypeValue = ccTypeValue ?: ""
            if (ccTypeValue.lowercase(Locale.getDefault()) == "master card") {
                ccTypeValue = "Mastercard"
            }
            map["CreditCardType"] = ccTypeValue

            // These four values are fixed in every map built here, whatever the billing details
            // hold: both terms flags are 1, notes is empty and is_ndis_funded is 0.
            map["centre_terms_agreed"] = 1
            map["terms_agreed"] = 1
            map["notes"] = ""
            map["is_ndis_funded"] = 0

            return map
        }
    }
}
