/*
 * Sends the HTTP calls for confirming a class booking and turns the JSON replies into model
 * objects or messages for the caller. Each request method first gets auth headers from ApiUtils
 * and stops with an authorization failure when that set is empty. Otherwise it posts JSON or form
 * data to a path under the base API URL and enqueues the call on the shared OkHttp client. Replies
 * arrive on an OkHttp background thread, where each handler peeks the body as a string, parses it
 * with org.json, passes the outcome to the caller's lambda and closes the response in a finally
 * block. The public parse helpers are reused across methods, and the PromotionOffer that
 * applyPromotionCode builds is the type that bookClass and fetchContractDates embed in their
 * request bodies.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.removeOptionalText
import com.privotra.primelane.utils.SecuredConnection

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state. Every member lives in the companion object, so callers write
 * ClassConfirmationAPI.bookClass(...) and similar without creating an instance.
 */
class ClassConfirmationAPI {

    companion object {

        /**
         * Failure kinds for fetchChildSquadClasses, bookClass and fetchContractDates.
         * invalidAuthorization means the header set was empty and no request was sent.
         * invalidResponse covers a missing response, a 2xx body that org.json cannot parse, a
         * contract date that fails to parse, and transport failures. Errors reported by the server
         * arrive with a null enum and a message instead, so callers must check the message as well
         * as the enum.
         */
        enum class BookClassError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Failure kinds for createSessionPayment. Once a request is sent, every failure maps to
         * invalidResponse, including a non-2xx reply, and no message text is passed.
         */
        enum class SessionPaymentError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Failure kinds for createCustomerKey, always reported alongside a null JSON object. As
         * with session payments, every failure after sending collapses to invalidResponse.
         */
        enum class CustomerKeyError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Asks the server for the child squad classes under a class header and for their parent
         * squad. Success needs both a 2xx JSON reply and a parent_squad object inside it; the
         * child list may still be empty. The callback then gets the visible children in server
         * order, the parsed parent and an empty message.
         */
        fun fetchChildSquadClasses(
            context: Context,
            classHeader: ClassHeader,
            callback: (
                success: Boolean,
                childSquadClasses: ArrayList<SquadClass>?,
                parentSquad: SquadClass?,
                error: BookClassError?,
                errorMessage: String?) -> Unit) {

            // An empty header set is treated as not signed in. The callback then fires at once on
            // the calling thread with invalidAuthorization and an empty message, and nothing is
            // sent.
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(false, null, null, BookClassError.invalidAuthorization, "")
                return
            }

            // The path is appended to the base URL with no separator, so the base URL must end
            // with a slash for the request URL to be well formed.
            val url = NetworkUtils.getBaseApiUrl() + "v1/classes/get_child_squad_classes_on_parent_squad"

            // Only these four header fields are sent, nested under class_header in the body.
            val hmClassHeader = HashMap<String, Any?>()
            hmClassHeader["id"] = classHeader.id
            hmClassHeader["type"] = classHeader.classType
            hmClassHeader["is_parent_squad"] = classHeader.isParentSquad
            hmClassHeader["squad_parent_class_header_id"] = classHeader.squadParentClassHeaderId

            val hm = HashMap<String, Any?>()
            hm["class_header"] = hmClassHeader

            val body = Gson().toJson(hm)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build()

            // enqueue returns at once, and the callback lambda runs later on an OkHttp dispatcher
            // thread. Callers that touch views must switch to the main thread themselves.
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // A non-2xx reply reports a null error enum with the extracted message. Only a
                // missing response, a body that is not JSON or a transport failure uses invalidResponse.
                override fun onResponse(call: Call, response: Response?) {
                    try {
                    if (response != null) {
                        if (!response.isSuccessful) {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, null, null, errorMessage)
                            return
                        }

                        // peekBody copies the body without consuming it, so the same response can
                        // still be read later, as it is when the response is passed to
                        // ApiUtils.extractErrorMessageWithResponse below. Long.MAX_VALUE means the
                        // whole body is buffered in memory.
                        val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                        // This return exits onResponse, and the finally block below still closes
                        // the response.
                        val jsonObject = try { JSONObject(responseBodyStr) } catch (e: JSONException) {
                            callback(false, null, null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                            return
                        }

                        // Children are parsed before the parent check, but they are dropped if
                        // parent_squad turns out to be missing.
                        val classes = parseSquadClasses(jsonObject)
                        val parentSquadJson = jsonObject.optJSONObject("parent_squad")

                        if (parentSquadJson != null) {
                            val parentSquadParsed = parseSquadClass(parentSquadJson)
                            callback(true, classes, parentSquadParsed, null, "")
                        } else {
                            // A 2xx reply without parent_squad is reported as a failure, with a
                            // null enum and the message extracted from the response. This is the
                            // same shape as a non-2xx reply.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, null, null, errorMessage)
                        }
                    } else {
                        callback(false, null, null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                    }
                    } finally {
                        // Closing here releases the connection on every path, including the early
                        // returns above. The peeked string already holds everything the handler
                        // needed.
                        response?.close()
                    }
                }

                // Transport failures such as no connection, a timeout or a cancelled call carry
                // only the generic localized message. The IOException itself is not passed on.
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, null, null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Reads child_squad_classes from a reply and keeps, in array order, only the entries whose
         * is_visible is 1. A missing array yields an empty list, never null. Each element is
         * expected to be a JSON object, because the cast throws for anything else.
         */
        fun parseSquadClasses(json: JSONObject): ArrayList<SquadClass> {
            val squadClasses = ArrayList<SquadClass>()
            val childSquadClass = json.optJSONArray("child_squad_classes")
            if (childSquadClass != null) {
                for (i in 0 until childSquadClass.length()) {
                    val jSquadClass = childSquadClass[i] as JSONObject

                    // Create a new squad class
                    val squadClass = parseSquadClass(jSquadClass)

                    // Hidden classes are filtered out here, so positions in the returned list do
                    // not match positions in the JSON array.
                    if (squadClass.isVisible) {
                        // Add it to the list
                        squadClasses.add(squadClass)
                    }
                }
            }
            return squadClasses
        }

        /**
         * Maps one squad class object onto a new SquadClass. Ids and dotw are read through the
         * utils optInt extension with -1 in both fallback arguments. Duration, totalClasses and
         * spotLeft use 0, and strings use "". The flag fields use org.json's one-argument optInt,
         * which gives 0 for a missing key, so a flag is true only when its value reads as exactly
         * 1.
         */
        fun parseSquadClass(json: JSONObject): SquadClass {
            val squadClass = SquadClass()

            // Update the squad class
            squadClass.id = json.optInt("id", -1, -1)
            squadClass.centreAreaId = json.optInt("centre_area_id", -1, -1)
            squadClass.activityId = json.optInt("activity_id", -1, -1)
            squadClass.centreId = json.optInt("centre_id", -1, -1)
            squadClass.programId = json.optInt("program_id", -1, -1)
            squadClass.centreProgramId = json.optInt("centre_program_id", -1, -1)
            squadClass.levelId = json.optInt("level_id", -1, -1)
            squadClass.squadParentClassHeaderId = json.optInt("squad_parent_class_header_id", -1, -1)
            squadClass.holidayProgramParentClassHeaderId = json.optInt("holiday_program_parent_class_header_id", -1, -1)
            squadClass.dotw = json.optInt("dotw", -1, -1)
            squadClass.dayName = json.optString("day_name", "", "")
            squadClass.startDate = json.optString("start_date", "", "")
            squadClass.startTime = json.optString("start_time", "", "")
            squadClass.endTime = json.optString("end_time", "", "")
            squadClass.duration = json.optInt("duration", 0, 0)
            // When day_name is missing or empty, the name is looked up in
            // DateUtils.getDaysOfWeek() using dotw as the index. getOrNull turns an out-of-range
            // index, including a dotw of -1, into "". For example, dotw 2 picks the list's third
            // entry. This step must stay after both dotw and dayName are read above.
            if (squadClass.dayName.isEmpty()) {
                squadClass.dayName = DateUtils.getDaysOfWeek().getOrNull(squadClass.dotw) ?: ""
            }
            // maxStudents, extraStudentAllowance and noOfWeeks use org.json's own optInt, so a
            // missing key gives 0.
            squadClass.maxStudents = json.optInt("max_students")
            squadClass.extraStudentAllowance = json.optInt("extra_student_allowance")
            squadClass.noOfWeeks = json.optInt("no_of_weeks")
            squadClass.isDeleted = json.optInt("is_deleted") == 1
            squadClass.isActive = json.optInt("is_active") == 1
            squadClass.isDraft = json.optInt("is_draft") == 1
            squadClass.type = json.optString("type", "", "")
            squadClass.isParentSquad = json.optInt("is_parent_squad") == 1
            squadClass.totalClasses = json.optInt("squad_total_classes", 0, 0)
            // isVisible drives the filter in parseSquadClasses, so a class with no is_visible key
            // counts as hidden.
            squadClass.isVisible = json.optInt("is_visible") == 1
            squadClass.isParentHolidayProgram = json.optInt("is_parent_holiday_program") == 1
            squadClass.spotLeft = json.optInt("spots_left", 0, 0)

            return squadClass
        }

        /**
         * Books a student into a class header. The body carries the student, centre, program and
         * level ids plus a customer_billing_details block holding identity, bank or card data, an
         * optional promotion and optional squad selections. Success means a 2xx, non-empty JSON
         * reply whose status field is below 300. Even then, the success message can list account
         * or schedule failures returned by the server.
         */
        fun bookClass(
            context: Context,
            studentId: Int,
            centreId: Int,
            programId: Int,
            levelId: Int,
            classHeaderId: Int,
            paymentOption: String,
            term: Int,
            startDate: String,
            selectedSquadClasses: List<SquadClass>?,
            customerBillingDetails: CustomerBillingDetails?,
            promotionOffer: PromotionOffer?,
            isHavingBillingDetails: Boolean,
            isNdisFunded: Boolean,
            callback: (success: Boolean, error: BookClassError?, errorMessage: String?) -> Unit) {
            // Generate user request headers
            val headers = ApiUtils.makeHeaders(context)
            // The profile id becomes customer_id in the billing block. createSessionPayment and
            // createCustomerKey send the user id instead.
            val customerID = ApiUtils.getProfileId(context)
            if (headers.size() == 0) {
                callback(false, BookClassError.invalidAuthorization, "")
                return
            }
            // classHeaderId appears both in the path and as class_header_id in the body.
            val url = NetworkUtils.getBaseApiUrl() + "v1/classes/$classHeaderId/book"

            // The term count is sent only for the exact, case-sensitive option "Upfront"; any
            // other option sends 0. For example, ("Upfront", 4) sends Term 4 and ("Weekly", 4)
            // sends Term 0. paymentOption affects nothing else, because payment_options below is
            // fixed.
            val nTerm = if (paymentOption == "Upfront") term else 0

            // Every billing field is trimmed. It falls back to "" when either the details object
            // or the field is null, so the body always carries each key. The BSB and the account
            // number also pass through formatAccountNumber after trimming.
            val accountType = customerBillingDetails?.accountType?.trim() ?: ""
            val accountCountry = customerBillingDetails?.accountCountry?.trim() ?: ""
            val bsb = customerBillingDetails?.bsb?.trim()?.let { formatAccountNumber(it) } ?: ""
            val accountNo = customerBillingDetails?.accountNo?.trim()?.let { formatAccountNumber(it) } ?: ""
            val accountHolder = customerBillingDetails?.accountHolder?.trim() ?: ""
            val expiryDate = customerBillingDetails?.expiryDate?.trim() ?: ""
            val physicalAddress = customerBillingDetails?.physicalAddress?.trim() ?: ""
            val physicalSuburb = customerBillingDetails?.physicalSuburb?.trim() ?: ""
            val physicalCity = customerBillingDetails?.physicalCity?.trim() ?: ""
            val physicalState = customerBillingDetails?.physicalState?.trim() ?: ""
            val physicalCountry = customerBillingDetails?.physicalCountry?.trim() ?: ""
            val physicalPostcode = customerBillingDetails?.physicalPostcode?.trim() ?: ""
            val emailAddress = customerBillingDetails?.emailAddress?.trim() ?: ""
            val mobileNumber = customerBillingDetails?.mobileNumber?.trim() ?: ""

            // A state name found in stateValues is replaced by its mapped value. Otherwise the
            // trimmed name is sent as entered.
            val physicalStateCode = BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState
            // A country missing from countryValues is sent with all spaces removed, so an unmapped
            // "New Zealand" would go out as "NewZealand".
            val physicalCountryCode = BillingDetailsAPIConstants.countryValues[physicalCountry] ?:  physicalCountry.replace(" ", "")

            val title = customerBillingDetails?.title?.trim() ?: ""
            val gender = customerBillingDetails?.gender?.trim() ?: ""
            val lastName = customerBillingDetails?.lastName?.trim() ?: ""
            val firstName = customerBillingDetails?.firstName?.trim() ?: ""
            val middleName = customerBillingDetails?.middleName?.trim() ?: ""
            val dateOfBirth = customerBillingDetails?.dateOfBirthString?.trim() ?: ""
            val contractPrefix = customerBillingDetails?.contractPrefix?.trim() ?: ""
            // "others" in any letter case becomes "Unknown"; every other gender is sent unchanged.
            val customerGender = if (gender.toLowerCase() == "others") "Unknown" else gender

            val creditCardType = customerBillingDetails?.creditCardType?.trim() ?: ""
            // The card type is mapped through creditCardTypeValues and becomes "" when it has no
            // entry, so typed text never reaches CreditCardType directly. A mapped value of
            // "master card", in any case, is then rewritten to "Mastercard".
            val creditCardTypeCode = (BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()] ?: "")
            val newCreditCardTypeCode = if (creditCardTypeCode.toLowerCase() == "master card") "Mastercard" else creditCardTypeCode

            // Define the params
            val params = HashMap<String, Any?>()
            // The top-level map holds the booking target. All customer and payment data goes into
            // the nested map attached below as customer_billing_details.
            params["student_id"] = studentId
            params["centre_id"] = centreId
            params["program_id"] = programId
            params["level_id"] = levelId
            params["class_header_id"] = classHeaderId

            // Keys are sent exactly as written here, mixing snake_case and PascalCase. Renaming
            // any key changes the JSON the server receives.
            val subParams = HashMap<String,Any?>()
            subParams["customer_id"] = customerID
            subParams["start_date"] = startDate
            // Both agreement flags are always sent as 1; nothing in this method sends a booking
            // without them.
            subParams["terms_agreed"] = 1
            subParams["centre_terms_agreed"] = 1
            subParams["Title"] = title
            subParams["Gender"] = customerGender
            subParams["LastName"] = lastName
            subParams["FirstName"] = firstName
            subParams["MiddleName"] = middleName
            subParams["DateOfBirth"] = dateOfBirth
            subParams["ContractPrefix"] = contractPrefix
            subParams["Term"] = nTerm
            // removeOptionalText is applied only to the account type and the account holder.
            subParams["AccountType"] = removeOptionalText(accountType)
            subParams["AccountCountry"] = accountCountry
            subParams["BSB"] = bsb
            subParams["AccountNo"] = accountNo
            subParams["AccountHolder"] = removeOptionalText(accountHolder)
            subParams["ExpiryDate"] = expiryDate
            subParams["CreditCardType"] = newCreditCardTypeCode
            subParams["PhysicalAddress"] = physicalAddress
            subParams["PhysicalSuburb"] = physicalSuburb
            subParams["PhysicalCity"] = physicalCity
            subParams["PhysicalState"] = physicalStateCode
            subParams["PhysicalCountry"] = physicalCountryCode
            subParams["PhysicalPostcode"] = physicalPostcode
            subParams["EmailAddress"] = emailAddress
            subParams["MobileNumber"] = mobileNumber
            subParams["payment_options"] = "DirectDebit" // Send this as Direct Debit on all classes
            // The Boolean goes out as 1 or 0, the integer form used for flags throughout this
            // body.
            subParams["is_ndis_funded"] = if (isNdisFunded) 1 else 0

            // A promotion is sent as a promotional_code summary that carries the uppercased code
            // and price figures. Inside it sits a promo_code object that mirrors the offer's own
            // fields. Its payment_type is fixed to DirectDebit whatever the offer's paymentType
            // says.
            if (promotionOffer != null) {
                val hmPCode = HashMap<String, Any?>()
                hmPCode["activity_id"] = promotionOffer.activityId
                hmPCode["actual_code"] = promotionOffer.actualCode
                // code is the uppercased form, while actual_code keeps the original case. For
                // example, "save10" goes out as actual_code "save10" and code "SAVE10".
                hmPCode["code"] = promotionOffer.actualCode.toUpperCase()
                hmPCode["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                hmPCode["centre_id"] = promotionOffer.centreId
                // cost is put in as the raw Double, unlike the fee fields below, so Gson writes it
                // as a JSON number rather than a string.
                hmPCode["cost"] = promotionOffer.cost
                hmPCode["ds_prefix"] = promotionOffer.dsPrefix
                hmPCode["end_date"] = promotionOffer.endDateString
                // Money values go out as two-decimal strings, for example 12.5 becomes "12.50".
                // They are formatted with Locale.US, so the decimal mark is always a dot.
                hmPCode["enrolment_fee"] = "%.2f".format(Locale.US, promotionOffer.enrolmentFee)
                hmPCode["free_period"] = promotionOffer.freePeriod
                hmPCode["id"] = promotionOffer.id
                hmPCode["joining_fee"] = "%.2f".format(Locale.US, promotionOffer.joiningFee)
                hmPCode["max_allowed"] = promotionOffer.maxAllowed
                hmPCode["max_use_per_user"] = promotionOffer.maxUsePerUser
                hmPCode["membership_package_id"] = promotionOffer.membershipPackageId
                hmPCode["payment_type"] = "DirectDebit" // Direct Debit
                hmPCode["program_id"] = promotionOffer.programId
                hmPCode["sentence"] = promotionOffer.sentence
                hmPCode["start_date"] = promotionOffer.startDateString
                hmPCode["status"] = promotionOffer.status
                hmPCode["symbol"] = promotionOffer.symbol
                hmPCode["terms_and_conditions"] = promotionOffer.termsAndConditions
                hmPCode["value"] = "%.2f".format(Locale.US, promotionOffer.value)
                hmPCode["value_type"] = promotionOffer.valueType

                val hmPromoCode = HashMap<String, Any?>()
                // The four price figures below come from newWeekly, newTotal, oldWeekly and
                // oldTotal. parsePromotionOffer does not fill these, so they hold whatever the
                // caller set on the offer.
                hmPromoCode["promotion_code"] = promotionOffer.actualCode.toUpperCase()
                hmPromoCode["code"] = promotionOffer.actualCode.toUpperCase()
                hmPromoCode["type"] = promotionOffer.valueType
                hmPromoCode["value_type_symbol"] = promotionOffer.symbol
                hmPromoCode["new_enrolment_fee"] = "%.2f".format(Locale.US, promotionOffer.enrolmentFee)
                hmPromoCode["new_weekly"] = "%.2f".format(Locale.US, promotionOffer.newWeekly)
                hmPromoCode["new_total"] = "%.2f".format(Locale.US, promotionOffer.newTotal)
                hmPromoCode["old_weekly"] = "%.2f".format(Locale.US, promotionOffer.oldWeekly)
                hmPromoCode["old_total"] = "%.2f".format(Locale.US, promotionOffer.oldTotal)
                hmPromoCode["promo_code"] = hmPCode

                subParams["promotional_code"] = hmPromoCode
            }
            // Selected squad classes for child squad classes or squad classes
            if (selectedSquadClasses != null && selectedSquadClasses.isNotEmpty()) {
                val selectedSquadClasses2Array = ArrayList<HashMap<String, Any?>>()
                for (squadClass in selectedSquadClasses) {
                    val jToAdd = HashMap<String, Any?>()
                    jToAdd["id"] = squadClass.id
                    selectedSquadClasses2Array.add(jToAdd)
                }
                subParams["selected_squad_classes"] = selectedSquadClasses2Array
            }
            // If a booking is already made, then use customer billing details id or set in -1
            if (isHavingBillingDetails) {
                // A null details object sends -1 as the id. Without the flag, no id key is present
                // at all.
                subParams["id"] = customerBillingDetails?.id ?: -1
            }

            // Add the custom parameters to the main parameters
            params["customer_billing_details"] = subParams
            // is_mobile is always 1 and sits beside customer_billing_details at the top level.
            params["is_mobile"] = 1

            // Offer amounts read with org.json's optDouble become NaN when the key is missing.
            // serializeSpecialFloatingPointValues lets Gson write NaN or infinite Doubles, such as
            // a raw cost, instead of throwing IllegalArgumentException.
            val body = GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(params)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // The reply is judged in two stages: HTTP success plus a non-empty body first,
                // then the status field inside the JSON.
                override fun onResponse(call: Call, response: Response?) {
                    try {

                    if (response != null) {
                        val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                        // An empty 2xx body falls to the else branch below. It is reported as a
                        // server failure with the extracted message, not as invalidResponse.
                        if (response.isSuccessful && responseBodyStr.isNotEmpty()) {
                            val json = try { JSONObject(responseBodyStr) } catch (e: JSONException) {
                                callback(false, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }
                            // A 2xx reply can still carry an error: a status of 300 or more in the
                            // body is reported as a failure with a null enum. Values below 300,
                            // such as 200, continue to the success path.
                            val status = json.optInt("status", 0, 0)
                            if (status >= 300) {
                                // Error
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(false, null, errorMessage)
                            } else {
                                // Use the nested response object when present
                                var jsonResponse = json.optJSONObject("response")
                                // The result keys can sit under "response" or at the top level,
                                // and both shapes are read the same way from here on.
                                if (jsonResponse == null) {
                                    jsonResponse = json
                                }
                                // Get the results array
                                val jsonResultsArray = jsonResponse.optJSONArray("PostCustomerAccountResult")

                                // Each PostCustomerAccountResult entry becomes "Code-Note". An
                                // entry with neither field still yields "-", which is not empty
                                // and ends up in the message.
                                val resultValues = ArrayList<String>()
                                if (jsonResultsArray != null) {
                                    for (i in 0 until jsonResultsArray.length()) {
                                        val jResult = jsonResultsArray.optJSONObject(i)
                                        val note: String = jResult.optString("Note", "", "")
                                        val code: String = jResult.optString("Code", "", "")
                                        resultValues.add("$code-$note")
                                    }
                                }

                                // Get the CustomerPayScheduleClassResult
                                val customerPayScheduleClassResult = parseResultJson(jsonResponse, "CustomerPayScheduleClassResult")
                                resultValues.add(customerPayScheduleClassResult)

                                // Get the CustomerPayScheduleMembershipResult
                                val customerPayScheduleMembershipResult = parseResultJson(jsonResponse, "CustomerPayScheduleMembershipResult")
                                resultValues.add(customerPayScheduleMembershipResult)

                                // Extract the error message
                                var result = ApiUtils.extractErrorMessageWithJSON(jsonResponse)
                                for (item in resultValues) {
                                    if (result.isNotEmpty() && item.isNotEmpty()) {
                                        result += "\n"
                                    }
                                    result += item.trim()
                                }

                                // Booked successfully, then call the callback with a success
                                callback(true, null, result)
                            }
                        } else {
                            // Every path in this block reports failure with a null enum and the
                            // message extracted from the response. The JSON check and the status
                            // check do not change that outcome. JSONObject is only built after
                            // isValidJSON has accepted the body.
                            if (ApiUtils.isValidJSON(responseBodyStr)) {
                                val json = JSONObject(responseBodyStr)
                                val status = json.optInt("status")
                                if (status >= 300) {
                                    // Error
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(false, null, errorMessage)
                                } else {
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(false, null, errorMessage)
                                }
                            } else {
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(false, null, errorMessage)
                            }
                        }
                    } else {
                        // A null response gets the same generic message and invalidResponse as a
                        // transport failure.
                        callback(false, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                    }
                    } finally {
                        response?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Even a generic error
                    callback(false, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Posts a form with the customer id, amount and currency to the class payment endpoint.
         * Success needs only a 2xx body that parses as a JSON object; its contents are never read.
         * Because the callback's type returns Void?, a Kotlin lambda passed here must end with
         * null.
         */
        fun createSessionPayment(
            context: Context,
            classID: String,
            amount: Int, currency: String,
            callback: (success: Boolean, error: SessionPaymentError?) -> Void?) {

            // Generate user request headers
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(false, SessionPaymentError.invalidAuthorization)
                return // Cannot continue process
            }
            // The amount is sent as the decimal text of the Int, so 1500 goes out as "1500". Its
            // unit is whatever the caller uses.
            val customerID = ApiUtils.getUserId(context)
            val url = NetworkUtils.getBaseApiUrl() + "v1/class_payment"

            // FormBody URL-encodes each field, and the key names come from
            // ClassConfirmationAPIConstants.
            val formBodyBuilder = FormBody.Builder()
            formBodyBuilder.add(ClassConfirmationAPIConstants.CUSTOMER_ID, customerID)
            formBodyBuilder.add(ClassConfirmationAPIConstants.AMOUNT, amount.toString())
            formBodyBuilder.add(ClassConfirmationAPIConstants.CURRENCY, currency)

            val formBody: RequestBody = formBodyBuilder.build()

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(formBody)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    try {

                    if (response != null) {
                        // Non-2xx replies are not inspected for a message; they map straight to
                        // invalidResponse.
                        if (response.isSuccessful) {
                            val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                            // Fails on a body that is not valid JSON
                            try {
                                JSONObject(responseBodyStr)
                            } catch (e: JSONException) {
                                // A 2xx body that is not a JSON object, such as an empty body or a
                                // top-level array, ends up here as a failure.
                                callback(false, SessionPaymentError.invalidResponse)
                                return
                            }
                            callback(true, null)
                        } else {
                            callback(false, SessionPaymentError.invalidResponse)
                        }
                    } else {
                        callback(false, SessionPaymentError.invalidResponse)
                    }
                    } finally {
                        response?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Even a generic error
                    callback(false, SessionPaymentError.invalidResponse)
                }
            })
        }

        /**
         * Turns one schedule result into a message fragment. It returns "" unless
         * json[jsonKey].CreateScheduleResult.Status is exactly "Failed", compared
         * case-sensitively. In that case it returns "Code-Note" taken from
         * ResponseNotes.ResponseMessageNote, or "-" when that note object is missing. For example,
         * a Failed status with Code "E1" and Note "Bad" yields "E1-Bad".
         */
        fun parseResultJson(json: JSONObject, jsonKey: String): String {
            if (json.optJSONObject(jsonKey) != null) {
                // The object is fetched again after the null check; both lookups return the same
                // value.
                val jsonClass = json.optJSONObject(jsonKey)
                val createScheduleResult = jsonClass?.optJSONObject("CreateScheduleResult")
                var status = ""
                if (createScheduleResult != null) {
                    status = createScheduleResult.optString("Status", "", "")
                }
                // A missing CreateScheduleResult leaves status as "", so the method falls through
                // to the empty return.
                if (status == "Failed") {
                    val jsonResponseNotes = createScheduleResult?.optJSONObject("ResponseNotes")
                    val jsonMessageNote = jsonResponseNotes?.optJSONObject("ResponseMessageNote")
                    var messageNote = ""
                    var code = ""
                    if (jsonMessageNote != null) {
                        messageNote = jsonMessageNote.optString("Note", "", "")
                        code = jsonMessageNote.optString("Code", "", "")
                    }
                    return "$code-$messageNote"
                }
                return ""
            }
            return ""
        }

        /**
         * Requests an ephemeral key for the current user, passing the given API version. The raw
         * parsed JSON object goes to the callback without any field being read. A non-null object
         * always comes with a null error, and a non-null error always comes with a null object. As
         * with session payments, the lambda must return null.
         */
        fun createCustomerKey(
            context: Context,
            apiVersion: String,
            callback: (jsonResponse: JSONObject?, error: CustomerKeyError?) -> Void?) {

            // Generate user request headers
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, CustomerKeyError.invalidAuthorization)
                return // Cannot continue process
            }
            val customerID = ApiUtils.getUserId(context)
            val url = NetworkUtils.getBaseApiUrl() + "v1/ephemeral_keys"

            val formBodyBuilder = FormBody.Builder()
            formBodyBuilder.add(ClassConfirmationAPIConstants.CUSTOMER_ID, customerID)
            formBodyBuilder.add(ClassConfirmationAPIConstants.API_VERSION, apiVersion)

            val formBody: RequestBody = formBodyBuilder.build()

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(formBody)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    try {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                            val jsonObject = try { JSONObject(responseBodyStr) } catch (e: JSONException) {
                                callback(null, CustomerKeyError.invalidResponse)
                                return
                            }
                            // The whole reply object is handed over unchanged, so callers take
                            // whatever fields they need from it.
                            callback(jsonObject, null)
                        } else {
                            callback(null, CustomerKeyError.invalidResponse)
                        }
                    } else {
                        callback(null, CustomerKeyError.invalidResponse)
                    }
                    } finally {
                        response?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Even a generic error
                    callback(null, CustomerKeyError.invalidResponse)
                }
            })
        }

        /**
         * Asks the server to price a promotion code for a centre, activity and program. On success
         * the callback gets a PromotionOffer parsed from the whole reply body. On any failure it
         * gets a null offer and a message. Every path here passes null for the Exception
         * parameter, so callers learn of failures only through the null offer and the message.
         */
        fun applyPromotionCode(
            context: Context,
            centreId: Int,
            activityId: Int,
            programId: Int,
            paymentOption: String,
            promotionCode: String,
            oldPrice: Double,
            callback: (promotionOffer: PromotionOffer?, error: Exception?, errorMessage: String?) -> Unit) {

            // Generate user request headers
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            // With no headers, the generic localized error is returned with a null offer. Unlike
            // the other request methods, there is no error enum to report.
            if (headers.isEmpty()) {
                val errorString = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorString)
                return // Cannot continue process
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/booking_class/apply_promotional_code"

            // centre_id is sent twice, once at the top level and once as {"id": ...} inside
            // centre.
            val centre = HashMap<String, Any?>()
            centre["id"] = centreId

            val params = HashMap<String, Any?>()
            params["promotion_code"] = promotionCode
            params["centre_id"] = centreId
            params["activity_id"] = activityId
            params["program_id"] = programId
            params["payment_options"] = paymentOption
            // The current weekly price goes out as a two-decimal string in US format, so 25.0
            // becomes "25.00" with a dot in every locale.
            params["old_weekly"] = "%.2f".format(Locale.US, oldPrice)
            params["centre"] = centre

            val body = Gson().toJson(params)

            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    try {

                    if (response != null) {
                        val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            // A 2xx reply is parsed as a whole into the offer. If the body is not
                            // a JSON object, the JSONException is caught below and the extracted
                            // response message is passed instead.
                            if (response.isSuccessful) {
                                // Successful
                                val jsonObject = JSONObject(responseBodyStr)
                                val promotionOffer = parsePromotionOffer(jsonObject)
                                callback(promotionOffer, null, "")
                            } else {
                                // As in bookClass, every non-2xx path ends with a null offer and
                                // the extracted message. The JSON check and the status check do
                                // not change the result.
                                if (ApiUtils.isValidJSON(responseBodyStr)) {
                                    val json = JSONObject(responseBodyStr)
                                    val status = json.optInt("status")
                                    if (status >= 300) {
                                        // Error
                                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                        callback(null, null, errorMessage)
                                    } else {
                                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                        callback(null, null, errorMessage)
                                    }
                                } else {
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, errorMessage)
                        }
                    } else {
                        // No response has been obtained
                        callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                    }
                    } finally {
                        response?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Even a generic error
                    callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Builds a PromotionOffer from a reply object. Ints fall back to 0 and strings to ""
         * through the utils extensions, and ceaseAfterTrial falls back to false. cost,
         * enrolmentFee, joiningFee and value use org.json's optDouble, so a missing or non-numeric
         * field becomes NaN, which formats as "NaN" in later request bodies. The four old and new
         * price fields are not read here.
         */
        fun parsePromotionOffer(json: JSONObject): PromotionOffer {
            val promotionOffer = PromotionOffer()
            promotionOffer.id = json.optInt("id", 0, 0)
            promotionOffer.centreId = json.optInt("centre_id", 0, 0)
            promotionOffer.activityId = json.optInt("activity_id", 0, 0)
            promotionOffer.programId = json.optInt("program_id", 0, 0)
            promotionOffer.membershipPackageId = json.optInt("membership_package_id", 0, 0)
            promotionOffer.actualCode = json.optString("actual_code", "", "")
            promotionOffer.ceaseAfterTrial = json.optBoolean("cease_after_trial", false, false)
            promotionOffer.cost = json.optDouble("cost")
            promotionOffer.dsPrefix = json.optString("ds_prefix", "", "")
            promotionOffer.enrolmentFee = json.optDouble("enrolment_fee")
            promotionOffer.freePeriod = json.optInt("free_period", 0, 0)
            promotionOffer.joiningFee = json.optDouble("joining_fee")
            promotionOffer.maxAllowed = json.optInt("max_allowed", 0, 0)
            promotionOffer.maxUsePerUser = json.optInt("max_use_per_user", 0, 0)
            // paymentType is stored, but the request bodies built in this file always send
            // DirectDebit in its place.
            promotionOffer.paymentType = json.optString("payment_type", "", "")
            promotionOffer.sentence = json.optString("sentence", "", "")
            promotionOffer.status = json.optInt("status", 0, 0)
            promotionOffer.symbol = json.optString("symbol", "", "")
            promotionOffer.termsAndConditions = json.optString("terms_and_conditions", "", "")
            promotionOffer.value = json.optDouble("value")
            promotionOffer.valueType = json.optString("value_type", "", "")
            promotionOffer.startDateString = json.optString("start_date", "", "")
            promotionOffer.endDateString = json.optString("end_date", "", "")
            return promotionOffer
        }

        /**
         * Asks the server for the contract dates a booking would have. It sends the same
         * customer_billing_details block as bookClass, but with no student or class ids, with Term
         * fixed at 0 and with no squad selections. Success needs a 2xx, non-empty JSON reply with
         * a status below 300 whose dates parse. The callback then gets the ContractDateInfo and an
         * empty message.
         */
        fun fetchContractDates(
            context: Context,
            startDate: String, customerBillingDetails: CustomerBillingDetails?, isHavingBillingDetails: Boolean,
            promotionOffer: PromotionOffer?, isNdisFunded: Boolean,
            callback: (contractInfo: ContractDateInfo?, error: BookClassError?, errorMessage: String?) -> Unit) {
            // Generate user request headers
            val headers = ApiUtils.makeHeaders(context)
            val customerID = ApiUtils.getProfileId(context)
            if (headers.size() == 0) {
                callback(null, BookClassError.invalidAuthorization, "")
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/bookings/get_contract_dates"

            val accountType = customerBillingDetails?.accountType?.trim() ?: ""
            val accountCountry = customerBillingDetails?.accountCountry?.trim() ?: ""
            val bsb = customerBillingDetails?.bsb?.trim()?.let { formatAccountNumber(it) } ?: ""
            val accountNo = customerBillingDetails?.accountNo?.trim()?.let { formatAccountNumber(it) } ?: ""
            val accountHolder = customerBillingDetails?.accountHolder?.trim() ?: ""
            val expiryDate = customerBillingDetails?.expiryDate?.trim() ?: ""
            val physicalAddress = customerBillingDetails?.physicalAddress?.trim() ?: ""
            val physicalSuburb = customerBillingDetails?.physicalSuburb?.trim() ?: ""
            val physicalCity = customerBillingDetails?.physicalCity?.trim() ?: ""
            val physicalState = customerBillingDetails?.physicalState?.trim() ?: ""
            val physicalCountry = customerBillingDetails?.physicalCountry?.trim() ?: ""
            val physicalPostcode = customerBillingDetails?.physicalPostcode?.trim() ?: ""
            val emailAddress = customerBillingDetails?.emailAddress?.trim() ?: ""
            val mobileNumber = customerBillingDetails?.mobileNumber?.trim() ?: ""

            val physicalStateCode = BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState
            val physicalCountryCode = BillingDetailsAPIConstants.countryValues[physicalCountry] ?:  physicalCountry.replace(" ", "")

            val title = customerBillingDetails?.title?.trim() ?: ""
            val gender = customerBillingDetails?.gender?.trim() ?: ""
            val lastName = customerBillingDetails?.lastName?.trim() ?: ""
            val firstName = customerBillingDetails?.firstName?.trim() ?: ""
            val middleName = customerBillingDetails?.middleName?.trim() ?: ""
            val dateOfBirth = customerBillingDetails?.dateOfBirthString?.trim() ?: ""
            val contractPrefix = customerBillingDetails?.contractPrefix?.trim() ?: ""
            val customerGender = if (gender.toLowerCase() == "others") "Unknown" else gender

            val creditCardType = customerBillingDetails?.creditCardType?.trim() ?: ""
            val creditCardTypeCode = (BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()] ?: "")
            val newCreditCardTypeCode = if (creditCardTypeCode.toLowerCase() == "master card") "Mastercard" else creditCardTypeCode

            // Term is always 0 here, whatever payment option the booking later uses; bookClass
            // derives it from "Upfront" instead.
            val term = 0

            // Define the params
            val subParams = HashMap<String,Any?>()
            subParams["customer_id"] = customerID
            subParams["start_date"] = startDate
            subParams["terms_agreed"] = 1
            subParams["centre_terms_agreed"] = 1
            subParams["Title"] = title
            subParams["Gender"] = customerGender
            subParams["LastName"] = lastName
            subParams["FirstName"] = firstName
            subParams["MiddleName"] = middleName
            subParams["DateOfBirth"] = dateOfBirth
            subParams["ContractPrefix"] = contractPrefix
            subParams["Term"] = term
            subParams["AccountType"] = removeOptionalText(accountType)
            subParams["AccountCountry"] = accountCountry
            subParams["BSB"] = bsb
            subParams["AccountNo"] = accountNo
            subParams["AccountHolder"] = removeOptionalText(accountHolder)
            subParams["ExpiryDate"] = expiryDate
            subParams["CreditCardType"] = newCreditCardTypeCode
            subParams["PhysicalAddress"] = physicalAddress
            subParams["PhysicalSuburb"] = physicalSuburb
            subParams["PhysicalCity"] = physicalCity
            subParams["PhysicalState"] = physicalStateCode
            subParams["PhysicalCountry"] = physicalCountryCode
            subParams["PhysicalPostcode"] = physicalPostcode
            subParams["EmailAddress"] = emailAddress
            subParams["MobileNumber"] = mobileNumber
            subParams["payment_options"] = "DirectDebit" // Direct Debit
            subParams["is_ndis_funded"] = if (isNdisFunded) 1 else 0

            // The promotion block uses the same keys as in bookClass, except that cost here is
            // also sent as a two-decimal string.
            if (promotionOffer != null) {
                val hmPCode = HashMap<String, Any?>()
                hmPCode["activity_id"] = promotionOffer.activityId
                hmPCode["actual_code"] = promotionOffer.actualCode
                hmPCode["code"] = promotionOffer.actualCode.toUpperCase()
                hmPCode["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                hmPCode["centre_id"] = promotionOffer.centreId
                hmPCode["cost"] = "%.2f".format(promotionOffer.cost)
                hmPCode["ds_prefix"] = promotionOffer.dsPrefix
                hmPCode["end_date"] = promotionOffer.endDateString
                hmPCode["enrolment_fee"] = "%.2f".format(promotionOffer.enrolmentFee)
                hmPCode["free_period"] = promotionOffer.freePeriod
                hmPCode["id"] = promotionOffer.id
                hmPCode["joining_fee"] = "%.2f".format(promotionOffer.joiningFee)
                hmPCode["max_allowed"] = promotionOffer.maxAllowed
                hmPCode["max_use_per_user"] = promotionOffer.maxUsePerUser
                hmPCode["membership_package_id"] = promotionOffer.membershipPackageId
                hmPCode["payment_type"] = "DirectDebit"
                hmPCode["program_id"] = promotionOffer.programId
                hmPCode["sentence"] = promotionOffer.sentence
                hmPCode["start_date"] = promotionOffer.startDateString
                hmPCode["status"] = promotionOffer.status
                hmPCode["symbol"] = promotionOffer.symbol
                hmPCode["terms_and_conditions"] = promotionOffer.termsAndConditions
                hmPCode["value"] = "%.2f".format(promotionOffer.value)
                hmPCode["value_type"] = promotionOffer.valueType

                val hmPromoCode = HashMap<String, Any?>()
                hmPromoCode["promotion_code"] = promotionOffer.actualCode.toUpperCase()
                hmPromoCode["code"] = promotionOffer.actualCode.toUpperCase()
                hmPromoCode["type"] = promotionOffer.valueType
                hmPromoCode["value_type_symbol"] = promotionOffer.symbol
                hmPromoCode["new_enrolment_fee"] = "%.2f".format(promotionOffer.enrolmentFee)
                hmPromoCode["new_weekly"] = "%.2f".format(promotionOffer.newWeekly)
                hmPromoCode["new_total"] = "%.2f".format(promotionOffer.newTotal)
                hmPromoCode["old_weekly"] = "%.2f".format(promotionOffer.oldWeekly)
                hmPromoCode["old_total"] = "%.2f".format(promotionOffer.oldTotal)
                hmPromoCode["promo_code"] = hmPCode

                subParams["promotional_code"] = hmPromoCode
            }
            // If a booking is already made, then use customer billing details id or set in -1
            if (isHavingBillingDetails) {
                subParams["id"] = customerBillingDetails?.id ?: -1
            }

            // Unlike bookClass, the top-level map holds only the billing block and is_mobile.
            val params = HashMap<String, Any?>()
            // Add the custom parameters to the main parameters
            params["customer_billing_details"] = subParams
            params["is_mobile"] = 1

            val body = GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(params)

            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    try {

                    if (response != null) {
                        val responseBodyStr = response.peekBody(Long.MAX_VALUE).string()
                        // As in bookClass, an empty 2xx body goes to the else branch and is
                        // reported with the extracted message rather than invalidResponse.
                        if (response.isSuccessful && responseBodyStr.isNotEmpty()) {
                            val json = try { JSONObject(responseBodyStr) } catch (e: JSONException) {
                                callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }
                            val status = json.optInt("status", 0, 0)
                            // A status of 300 or more inside a 2xx reply is reported as a failure
                            // with a null enum and the extracted message.
                            if (status >= 300) {
                                // Error
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, errorMessage)
                            } else {
                                // Only ParseException is caught here, so a badly formatted date is
                                // reported as invalidResponse with the generic message.
                                val contractDateInfo = try { parseContractDateInfo(json) } catch (e: ParseException) {
                                    callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                    return
                                }
                                callback(contractDateInfo, null, "")
                            }
                        } else {
                            // Every path in this block ends with a null result and the extracted
                            // message, whatever the JSON check or the status says.
                            if (ApiUtils.isValidJSON(responseBodyStr)) {
                                val json = JSONObject(responseBodyStr)
                                val status = json.optInt("status")
                                if (status >= 300) {
                                    // Error
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, errorMessage)
                                } else {
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, errorMessage)
                                }
                            } else {
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, errorMessage)
                            }
                        }
                    } else {
                        callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                    }
                    } finally {
                        response?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Even a generic error
                    callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Reads the free period and two amounts, then converts up to four date strings from
         * year-month-day order to day-month-year order, keeping the dashes and two-digit day and
         * month. A missing or empty date leaves its field untouched. A date string that
         * SimpleDateFormat cannot parse throws ParseException out of this method, and
         * fetchContractDates catches it.
         */
        fun parseContractDateInfo(json: JSONObject): ContractDateInfo {
            val contractDateInfo = ContractDateInfo()
            contractDateInfo.freePeriod = json.optInt("free_period", 0, 0)
            // These amounts use org.json's optDouble with an explicit fallback, so a missing
            // amount is 0.0 rather than NaN.
            contractDateInfo.originalAmt = json.optDouble("original_amt", 0.0)
            contractDateInfo.trialCost = json.optDouble("trial_cost", 0.0)

            val startDate: String = json.optString("start_date", "", "")
            val advPaymentDate: String = json.optString("advance_payment_date", "", "")
            val oneOffTrialDebitDate: String = json.optString("one_off_trial_debit_date", "", "")
            val startDateOriginalAmt: String = json.optString("start_date_original_amt", "", "")


            // New formatters are built on each call, so none are shared between OkHttp threads;
            // SimpleDateFormat instances are not thread-safe. The input format is lenient by
            // default, so an out-of-range month or day rolls over instead of throwing.
            // parse(String) also ignores trailing text after a matching date, so a date followed
            // by a time still parses.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val outputFormat = SimpleDateFormat("dd-MM-yyyy")

            if (startDate.isNotEmpty()) {
                inputFormat.parse(startDate)?.also { date ->
                    contractDateInfo.startDateStr = outputFormat.format(date)
                }
            }
            if (advPaymentDate.isNotEmpty()) {
                inputFormat.parse(advPaymentDate)?.also { date ->
                    contractDateInfo.advancePaymentDateStr = outputFormat.format(date)
                }
            }
            if (oneOffTrialDebitDate.isNotEmpty()) {
                inputFormat.parse(oneOffTrialDebitDate)?.also { date ->
                    contractDateInfo.oneOffTrialDebitDateStr = outputFormat.format(date)
                }
            }
            if (startDateOriginalAmt.isNotEmpty()) {
                inputFormat.parse(startDateOriginalAmt)?.also { date ->
                    contractDateInfo.originalAmtStartDateStr = outputFormat.format(date)
                }
            }

            return contractDateInfo
        }
    }
}
