/*
 * Sends class-booking, promotion, contract-date and payment requests to the backend with OkHttp,
 * and turns the JSON replies into SquadClass, PromotionOffer and ContractDateInfo objects.
 * convertCustomerBillingDetailsJson flattens billing details and an optional PromotionOffer into a
 * nested map, and bookClass and fetchContractDates post that map under customer_billing_details.
 * The PromotionOffer that parsePromotionOffer builds from applyPromotionCode's reply carries the
 * fields the billing map reads back. Each network call first builds headers with
 * ApiUtils.makeHeaders and reports an authorization failure when they are empty. It then enqueues
 * the request and answers through a callback on OkHttp's background thread.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.getString
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; every member sits in the companion object, so callers use
 * ClassConfirmationAPI.bookClass(...) and the like without creating an instance.
 */
class ClassConfirmationAPI {

    companion object {
        /**
         * Error kinds handed to the callbacks of fetchChildSquadClasses, bookClass and
         * fetchContractDates. invalidAuthorization means the headers came back empty and no
         * request was sent. invalidResponse means a transport failure or a body that could not be
         * parsed. A null error with a message means the server answered with an error that
         * ApiUtils turned into text.
         */
        enum class BookClassError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Error kinds reported by createSessionPayment: invalidAuthorization when no headers could
         * be built, invalidResponse for a non-2xx reply or a transport failure.
         */
        enum class SessionPaymentError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Error kinds reported by createCustomerKey, with the same meaning as in
         * SessionPaymentError: empty headers give invalidAuthorization, and a failed or non-2xx
         * call gives invalidResponse.
         */
        enum class CustomerKeyError {
            missingBaseURL,
            invalidAuthorization,
            invalidResponse
        }

        /**
         * Builds the billing section of a booking body. Each text field of customerBillingDetails
         * is trimmed, and a null object or null field becomes "". State, country and card type are
         * passed through lookup tables, and card fields are swapped for a stored token when one
         * exists. Upfront-only keys, a promotion block and the record id are added only when their
         * conditions hold. The result is a mutable HashMap so that callers can add more keys, as
         * bookClass does with upfront_amount and selected_squad_classes.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails?,
                                            customerId: String,
                                            startDate: String,
                                            endDate: String = "",
                                            paymentOption: String = "DirectDebit",
                                            termCount: Int,
                                            isHavingBillingDetails: Boolean,
                                            isNdisFunded: Boolean,
                                            promotionOffer: PromotionOffer?): HashMap<String, Any?> {
            // This trimmed value is also the one compared with "CreditCard" further down, while
            // the map receives it after removeOptionalText.
            val accountType = customerBillingDetails?.accountType?.trim() ?: ""
            val accountCountry = customerBillingDetails?.accountCountry?.trim() ?: ""
            // BSB and account number are trimmed and then reformatted by formatAccountNumber; a
            // null value skips the formatter and becomes "".
            val bsb =
                customerBillingDetails?.bsb?.trim()?.let { formatAccountNumber(it) }
                    ?: ""
            val accountNo =
                customerBillingDetails?.accountNo?.trim()?.let { formatAccountNumber(it) }
                    ?: ""
            val accountHolder = customerBillingDetails?.accountHolder?.trim() ?: ""

            val expiryDate = customerBillingDetails?.expiryDate?.trim() ?: ""

            val physicalAddress = customerBillingDetails?.physicalAddress?.trim() ?: ""
            val physicalSuburb = customerBillingDetails?.physicalSuburb?.trim() ?: ""
            val physicalCity = customerBillingDetails?.physicalCity?.trim() ?: ""
            var physicalState = customerBillingDetails?.physicalState?.trim() ?: ""
            val physicalCountry = customerBillingDetails?.physicalCountry?.trim() ?: ""
            val physicalPostcode = customerBillingDetails?.physicalPostcode?.trim() ?: ""
            val emailAddress = customerBillingDetails?.emailAddress?.trim() ?: ""
            val mobileNumber = customerBillingDetails?.mobileNumber?.trim() ?: ""

            // Unlike the other fields, the card token is not trimmed; only its emptiness matters
            // for the credit-card branch below.
            val payrixCardToken = customerBillingDetails?.payrixCardToken ?: ""

            // A state found in stateValues is replaced by its mapped value; any state not in the
            // table is sent as typed, after trimming.
            val newPhysicalState = BillingDetailsAPIConstants.stateValues[physicalState.trim()]
            if (newPhysicalState != null) {
                physicalState = newPhysicalState
            }

            // The country is mapped through countryValues; when there is no entry, spaces are
            // removed instead, so an unlisted "Some Land" is sent as "SomeLand".
            val newPhysicalCountry =
                BillingDetailsAPIConstants.countryValues[physicalCountry] ?: physicalCountry.replace(
                    " ",
                    ""
                )

            val title = customerBillingDetails?.title?.trim() ?: ""
            val gender = customerBillingDetails?.gender?.trim() ?: ""
            val lastName = customerBillingDetails?.lastName?.trim() ?: ""
            val firstName = customerBillingDetails?.firstName?.trim() ?: ""
            val middleName = customerBillingDetails?.middleName?.trim() ?: ""

            val dateOfBirth = customerBillingDetails?.dateOfBirthString?.trim() ?: ""
            val contractPrefix = customerBillingDetails?.contractPrefix?.trim() ?: ""

            // The trimmed gender goes through BillingDetailsAPI.getRealGenderValue, and only its
            // result is stored under "Gender".
            val realGenderValue = BillingDetailsAPI.getRealGenderValue(gender)

            // The card type is mapped through creditCardTypeValues. Unlike state and country, a
            // type with no entry becomes "" rather than keeping the typed text.
            var creditCardType = customerBillingDetails?.creditCardType?.trim() ?: ""
            val newCreditCardType =
                BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()]
            creditCardType = newCreditCardType ?: ""

            // After mapping, a value equal to "master card" in any letter case is sent as
            // "Mastercard".
            if (creditCardType.toLowerCase() == "master card") {
                creditCardType = "Mastercard"
            }

            val customerBillingMap: HashMap<String, Any?> = HashMap()

            customerBillingMap["customer_id"] = customerId
            customerBillingMap["start_date"] = startDate

            // Both agreement flags are set to 1 for every map this function builds; nothing here
            // reads a user choice for them.
            customerBillingMap["terms_agreed"] = 1
            customerBillingMap["centre_terms_agreed"] = 1

            customerBillingMap["Title"] = title
            customerBillingMap["Gender"] = realGenderValue
            customerBillingMap["LastName"] = lastName
            customerBillingMap["FirstName"] = firstName

            customerBillingMap["MiddleName"] = middleName
            customerBillingMap["DateOfBirth"] = dateOfBirth
            customerBillingMap["ContractPrefix"] = contractPrefix
            // Term is whatever the caller passes. bookClass passes the term only for Upfront, and
            // fetchContractDates always passes 0.
            customerBillingMap["Term"] = termCount


            // Only AccountType and AccountHolder pass through removeOptionalText; the other
            // account fields go out as trimmed or formatted above.
            customerBillingMap["AccountType"] = removeOptionalText(accountType)
            customerBillingMap["AccountCountry"] = accountCountry
            customerBillingMap["BSB"] = bsb
            customerBillingMap["ExpiryDate"] = expiryDate
            customerBillingMap["CreditCardType"] = creditCardType

            customerBillingMap["PhysicalAddress"] = physicalAddress
            customerBillingMap["PhysicalSuburb"] = physicalSuburb
            customerBillingMap["PhysicalCity"] = physicalCity
            customerBillingMap["PhysicalState"] = physicalState
            customerBillingMap["PhysicalCountry"] = newPhysicalCountry
            customerBillingMap["PhysicalPostcode"] = physicalPostcode
            customerBillingMap["EmailAddress"] = emailAddress
            customerBillingMap["MobileNumber"] = mobileNumber

            customerBillingMap["payment_options"] = paymentOption
            customerBillingMap["is_ndis_funded"] = if (isNdisFunded) 1 else 0

            // These keys are written before the credit-card check, so the branch below can
            // overwrite them with null when a token is present.
            customerBillingMap["AccountNo"] = accountNo
            customerBillingMap["AccountHolder"] = removeOptionalText(accountHolder)

            // The check needs accountType to be exactly "CreditCard" after trimming. With a token,
            // every raw card key is set to null and ExpiryDate and CreditCardType become the
            // literal "None". CardName, CardNumber, ExpiryMonth, ExpiryYear and CardCvv are added
            // here as null entries even though nothing above sets them. Without a token, the raw
            // values written above stay in place.
            if (accountType == "CreditCard") {
                // A stored card token replaces the raw card details
                if (payrixCardToken.isNotEmpty()) {
                    customerBillingMap["AccountNo"] = null
                    customerBillingMap["AccountHolder"] = null
                    customerBillingMap["CardName"] = null
                    customerBillingMap["CardNumber"] = null
                    customerBillingMap["ExpiryMonth"] = null
                    customerBillingMap["ExpiryYear"] = null
                    customerBillingMap["CardCvv"] = null
                    customerBillingMap["ExpiryDate"] = "None"
                    customerBillingMap["CreditCardType"] = "None"

                    customerBillingMap["cardToken"] = payrixCardToken
                }
            }

            // Only Upfront bookings get payment_sub_method, and end_date is added only when
            // non-empty. For any other payment option no end_date key is sent, even if endDate was
            // given.
            if (paymentOption == "Upfront") {
                customerBillingMap["payment_sub_method"] = "CreditCardStripe"
                if (endDate.isNotEmpty()) {
                    customerBillingMap["end_date"] = endDate
                }
            }

            // The promotion is sent twice: as summary fields in promotionalCode and as the full
            // offer in promo_code nested inside it. Every amount is formatted with two decimals
            // under Locale.UK, so the decimal separator is a dot whatever the device locale; a
            // newWeekly of 12.5 becomes "12.50". The code is upper-cased in promotion_code, code
            // and promo_code.code, so "summer10" goes out as "SUMMER10", while actual_code keeps
            // the case it had.
            if (promotionOffer != null) {
                val promotionalCode: HashMap<String, Any?> = HashMap()

                promotionalCode["new_enrolment_fee"] = promotionOffer.enrolmentFee
                promotionalCode["new_total"] = String.format(
                    Locale.UK,
                    "%.2f",
                    promotionOffer.newTotal
                )
                promotionalCode["new_weekly"] = String.format(
                    Locale.UK,
                    "%.2f",
                    promotionOffer.newWeekly
                )
                promotionalCode["new_upfront_end_date"] =
                    promotionOffer.newUpfrontTermEndDateString

                promotionalCode["old_total"] = String.format(
                    Locale.UK,
                    "%.2f",
                    promotionOffer.oldTotal
                )
                promotionalCode["old_weekly"] = String.format(
                    Locale.UK,
                    "%.2f",
                    promotionOffer.oldWeekly
                )
                promotionalCode["old_upfront_end_date"] =
                    promotionOffer.oldUpfrontTermEndDateString

                promotionalCode["promotion_code"] = promotionOffer.actualCode.uppercase()
                promotionalCode["code"] = promotionOffer.actualCode.uppercase()
                promotionalCode["type"] = promotionOffer.valueType
                promotionalCode["value_type_symbol"] = promotionOffer.symbol

                val promoCodeInJson: HashMap<String, Any?> = HashMap()

                promoCodeInJson["activity_id"] = promotionOffer.activityId
                promoCodeInJson["actual_code"] = promotionOffer.actualCode
                promoCodeInJson["code"] = promotionOffer.actualCode.uppercase()
                // The boolean is sent as a number through the toInt extension rather than as true
                // or false.
                promoCodeInJson["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                promoCodeInJson["centre_id"] = promotionOffer.centreId
                promoCodeInJson["cost"] = String.format(
                    Locale.UK,
                    "%.2f", promotionOffer.cost
                )
                promoCodeInJson["ds_prefix"] = promotionOffer.dsPrefix
                promoCodeInJson["end_date"] = promotionOffer.endDateString

                promoCodeInJson["enrolment_fee"] = promotionOffer.enrolmentFee
                promoCodeInJson["free_period"] = promotionOffer.freePeriod
                promoCodeInJson["id"] = promotionOffer.id
                promoCodeInJson["joining_fee"] = promotionOffer.joiningFee
                promoCodeInJson["max_allowed"] = promotionOffer.maxAllowed
                promoCodeInJson["max_use_per_user"] = promotionOffer.maxUsePerUser

                promoCodeInJson["membership_package_id"] = promotionOffer.membershipPackageId
                // payment_type comes from the booking's paymentOption argument, not from the
                // paymentType the offer was parsed with.
                promoCodeInJson["payment_type"] = paymentOption
                promoCodeInJson["program_id"] = promotionOffer.programId
                promoCodeInJson["sentence"] = promotionOffer.sentence
                promoCodeInJson["start_date"] = promotionOffer.startDateString
                promoCodeInJson["status"] = promotionOffer.status
                promoCodeInJson["symbol"] = promotionOffer.symbol
                promoCodeInJson["terms_and_conditions"] = promotionOffer.termsAndConditions
                promoCodeInJson["value"] = String.format(
                    Locale.UK,
                    "%.2f", promotionOffer.value
                )
                promoCodeInJson["value_type"] = promotionOffer.valueType
                promoCodeInJson["wave_off_prorata_fee"] = promotionOffer.waveOffProrataFee

                promoCodeInJson["accrue_weekly_fee"] = promotionOffer.accrueWeeklyFee
                promoCodeInJson["charge_on_specific_date"] = promotionOffer.chargeOnSpecificDate
                promoCodeInJson["specific_charge_date"] = promotionOffer.specificChargeDate

                promotionalCode["promo_code"] = promoCodeInJson

                customerBillingMap["promotional_code"] = promotionalCode
            }

            // The record id is added only for a customer who already has billing details; -1 is
            // sent when the details object or its id is null.
            if (isHavingBillingDetails) {
                customerBillingMap["id"] = customerBillingDetails?.id ?: -1
            }

            return customerBillingMap
        }

        /**
         * Posts the given class header and calls back with the visible child squad classes and the
         * parsed parent squad. The callback gets true only when the reply is 2xx, parses as JSON
         * and contains a parent_squad object. A 2xx reply without parent_squad falls through to
         * the error-message path with a null error kind.
         */
        fun fetchChildSquadClasses(
            context: Context,
            classHeader: ClassHeader,
            callback: (Boolean, ArrayList<SquadClass>?, SquadClass?, BookClassError?, String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            // Empty headers count as missing authorization. The callback then runs at once on the
            // caller's thread, before any request is made.
            if (headers.size == 0) {
                callback(false, null, null, BookClassError.invalidAuthorization, "")
                return
            }

            val url =
                NetworkUtils.baseApiUrl + "v1/classes/get_child_squad_classes_on_parent_squad"

            val classParams: HashMap<String, Any?> = HashMap()

            classParams["id"] = classHeader.id
            classParams["type"] = classHeader.classType
            classParams["is_parent_squad"] = classHeader.isParentSquad
            classParams["squad_parent_class_header_id"] = classHeader.squadParentClassHeaderId

            val params: HashMap<String, Any?> = HashMap()

            params["class_header"] = classParams

            val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params)
            var request: Request = Request.Builder().url(url).headers(headers).post(requestBody).build()
            ApiUtils.client.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response) {
                    // response.use closes the response when the block ends, on every path. Because
                    // use is inline, the bare return statements below leave onResponse itself.
                    response.use {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody reads a copy without consuming the body, so the same
                            // response can still be handed to
                            // ApiUtils.extractErrorMessageWithResponse later on.
                            val json: String = response.peekBody(Long.MAX_VALUE).string()
                            // A body that is not JSON is reported as invalidResponse with the
                            // generic alert string, and onResponse returns.
                            val result = try { JSONObject(json) } catch (e: JSONException) {
                                callback(false, null, null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }

                            val squadClasses: ArrayList<SquadClass> =
                                parseSquadClasses(result)

                            val parentSquad: JSONObject? = result.optJSONObject("parent_squad")
                            if (parentSquad != null) {
                                val parentSquadClass: SquadClass =
                                    parseSquadClass(
                                        parentSquad
                                    )
                                callback(true, squadClasses, parentSquadClass, null, "")
                                return
                            }
                        }

                        // The server's message and a null error kind are reported both for non-2xx
                        // replies and for 2xx replies that lack parent_squad.
                        val message: String = ApiUtils.extractErrorMessageWithResponse(response)

                        callback(false, null, null, null, message)
                    } else {
                        callback(
                            false,
                            null,
                            null,
                            BookClassError.invalidResponse,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                    }
                    }
                }

                // OkHttp calls this for connection errors, timeouts and cancelled calls; all of
                // them map to invalidResponse with the generic alert text.
                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        false,
                        null,
                        null,
                        BookClassError.invalidResponse,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }
            })
        }

        /**
         * Fills a SquadClass from one JSON object. Ids are read with -1 passed as defaults;
         * duration, squad_total_classes and spots_left use 0. The flag fields use the
         * single-argument JSONObject.optInt, which yields 0 for a missing or non-numeric key, so a
         * flag is true only when the value is exactly 1.
         */
        fun parseSquadClass(squadClassJson: JSONObject): SquadClass {
            val squadClass = SquadClass()
            squadClass.id =
                squadClassJson.optInt("id", -1, -1)
            squadClass.centreAreaId =
                squadClassJson.optInt("centre_area_id", -1, -1)
            squadClass.activityId =
                squadClassJson.optInt("activity_id", -1, -1)

            squadClass.centreId =
                squadClassJson.optInt("centre_id", -1, -1)
            squadClass.programId =
                squadClassJson.optInt("program_id", -1, -1)
            squadClass.centreProgramId =
                squadClassJson.optInt("centre_program_id", -1, -1)
            squadClass.levelId =
                squadClassJson.optInt("level_id", -1, -1)
            squadClass.squadParentClassHeaderId =
                squadClassJson.optInt("squad_parent_class_header_id", -1, -1)
            squadClass.holidayProgramParentClassHeaderId = squadClassJson.optInt(
                "holiday_program_parent_class_header_id",
                -1,
                -1
            )

            squadClass.dotw =
                squadClassJson.optInt("dotw", -1, -1)
            squadClass.dayName =
                squadClassJson.optString("day_name", "", "")
            squadClass.startDate =
                squadClassJson.optString("start_date", "", "")
            squadClass.startTime =
                squadClassJson.optString("start_time", "", "")
            squadClass.endTime =
                squadClassJson.optString("end_time", "", "")
            squadClass.duration =
                squadClassJson.optInt("duration", 0, 0)

            // A missing day name is taken from DateUtils.getDaysOfWeek() indexed by dotw.
            // getOrNull gives "" when dotw is -1 because the key was missing, or when it lies past
            // the end of the list.
            if (squadClass.dayName.isEmpty()) {
                squadClass.dayName = DateUtils.getDaysOfWeek().getOrNull(squadClass.dotw) ?: ""
            }

            // These counts use the member optInt of JSONObject, so a missing key gives 0 rather
            // than -1.
            squadClass.maxStudents = squadClassJson.optInt("max_students")
            squadClass.extraStudentAllowance = squadClassJson.optInt("extra_student_allowance")
            squadClass.noOfWeeks = squadClassJson.optInt("no_of_weeks")

            squadClass.isDeleted = squadClassJson.optInt("is_deleted") == 1
            squadClass.isActive = squadClassJson.optInt("is_active") == 1
            squadClass.isDraft = squadClassJson.optInt("is_draft") == 1

            squadClass.type =
                squadClassJson.optString("type", "", "")
            squadClass.isParentSquad =
                squadClassJson.optInt("is_parent_squad") == 1
            squadClass.totalClasses =
                squadClassJson.optInt("squad_total_classes", 0, 0)
            squadClass.isVisible =
                squadClassJson.optInt("is_visible") == 1
            squadClass.isParentHolidayProgram =
                squadClassJson.optInt("is_parent_holiday_program") == 1
            squadClass.spotLeft =
                squadClassJson.optInt("spots_left", 0, 0)

            return squadClass
        }

        /**
         * Collects the child_squad_classes array into SquadClass objects. A missing array gives an
         * empty list. Each element is cast straight to JSONObject, and entries whose is_visible is
         * not 1 are dropped, so a reply with three children of which one is hidden yields two.
         */
        fun parseSquadClasses(result: JSONObject): java.util.ArrayList<SquadClass> {
            val squadClasses: java.util.ArrayList<SquadClass> = java.util.ArrayList()

            val squadClassesResp: JSONArray? = result.optJSONArray("child_squad_classes")
            if (squadClassesResp != null) {
                val length = squadClassesResp.length()
                var i = 0
                while (i < length) {
                    val squadClassJson = squadClassesResp.get(i) as JSONObject

                    val squadClass: SquadClass = parseSquadClass(
                        squadClassJson
                    )

                    if (squadClass.isVisible) {
                        squadClasses.add(squadClass)
                    }

                    i++
                }
            }
            return squadClasses
        }

        /**
         * Books one class for a student by posting to v1/classes/{classHeaderId}/book. The billing
         * map from convertCustomerBillingDetailsJson gets upfront, GST and squad selections added
         * and is nested under customer_billing_details. On success, the message passed back joins
         * the server's own message with the codes of the account and schedule results. The
         * callback is (success, error kind, message); server-side failures come back with a null
         * error kind and the server's text.
         */
        fun bookClass(
            context: Context,
            studentId: Int,
            centreId: Int,
            programId: Int,
            levelId: Int,
            classHeaderId: Int,
            paymentOption: String,
            classPrice: ClassPrice? = null,
            upfrontTerm: UpfrontTerm? = null,
            term: Int?,
            upfrontPaymentAmount: Double = 0.0,
            startDate: String,
            endDate: String = "",
            customerBillingDetails: CustomerBillingDetails?,
            isHavingBillingDetails: Boolean,
            promotionOffer: PromotionOffer?,
            isSquadClass: Boolean,
            selectedSquadClasses: List<SquadClass>?,
            isNdisFunded: Boolean,
            callback: (Boolean, BookClassError?, String?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // The customer id is the profile id here, while createSessionPayment and
            // createCustomerKey send ApiUtils.getUserId.
            val customerId = ApiUtils.getProfileId(context)

            if (headers.size == 0) {
                callback(false, BookClassError.invalidAuthorization, "")
                return
            }

            val url =
                NetworkUtils.baseApiUrl + "v1/classes/" + classHeaderId + "/book"

            val customerBillingParams: HashMap<String, Any?> =
                convertCustomerBillingDetailsJson(
                    customerBillingDetails = customerBillingDetails,
                    customerId = customerId,
                    startDate = startDate,
                    endDate = endDate,
                    paymentOption = paymentOption,
                    termCount = if (paymentOption == "Upfront" && term != null) term else 0,
                    isHavingBillingDetails = isHavingBillingDetails,
                    isNdisFunded = isNdisFunded,
                    promotionOffer = promotionOffer
                )

            // upfront_amount is formatted with two decimals under Locale.UK, so 120.0 goes out as
            // "120.00". upfront_term is added only when an UpfrontTerm was passed.
            if (paymentOption == "Upfront") {
                customerBillingParams["upfront_amount"] =
                    String.format(Locale.UK, "%.2f", upfrontPaymentAmount)
                if (upfrontTerm != null) {
                    customerBillingParams["upfront_term"] = upfrontTerm.toJson()
                }
            }
            // The GST flag is sent only when a ClassPrice is given; without one the key is absent
            // rather than 0.
            if (classPrice != null) {
                customerBillingParams["is_gst"] = classPrice.isGstIncluded.toInt()
            }

            // Each selected squad class is reduced to a map holding only its id. A null or empty
            // list leaves the key out entirely.
            if (selectedSquadClasses != null && selectedSquadClasses.isNotEmpty()) {
                val selectedSquadClassesInParams: ArrayList<HashMap<String, Any?>> = ArrayList()

                for (squadClass in selectedSquadClasses) {
                    val selectedSquadClassInParams: HashMap<String, Any?> = HashMap()

                    selectedSquadClassInParams["id"] = squadClass.id

                    selectedSquadClassesInParams.add(selectedSquadClassInParams)
                }

                customerBillingParams["selected_squad_classes"] = selectedSquadClassesInParams
            }

            if (isHavingBillingDetails) {
                customerBillingParams["id"] = customerBillingDetails?.id ?: -1
            }

            // The ids are sent at the top level, next to the nested billing map, and is_mobile is
            // always 1.
            val params: HashMap<String, Any?> = hashMapOf(
                "student_id" to studentId,
                "centre_id" to centreId,
                "program_id" to programId,
                "level_id" to levelId,
                "class_header_id" to classHeaderId,
                "customer_billing_details" to customerBillingParams,
                "is_mobile" to 1
            )

            val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params)

            val request = Request.Builder().url(url).headers(headers).post(requestBody).build()
            ApiUtils.client.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        // The body is read before the success check so that the same text can be
                        // tested with isValidJSON on the failure path.
                        val result: String = response.peekBody(Long.MAX_VALUE).string()

                        // A 2xx reply with an empty body does not count as success; it falls to
                        // the error-message path below.
                        if (response.isSuccessful && result.isNotEmpty()) {
                            var json = try { JSONObject(result) } catch (e: JSONException) {
                                callback(false, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }

                            // The server can answer HTTP 2xx while reporting an error in a status
                            // field, so any status of 300 or more is treated as failure. A missing
                            // status is read with 0 passed as the default and lets the booking
                            // through.
                            val status = json.optInt("status", 0, 0)

                            if (status >= 300) {
                                val message = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(false, null, message)
                                return
                            }

                            // The results may arrive wrapped in a "response" object; when that
                            // object exists it replaces the top level for every lookup that
                            // follows.
                            val dataObj = json.optJSONObject("response")
                            if (dataObj != null) {
                                json = dataObj
                            }


                            // Each PostCustomerAccountResult entry becomes "Code-Note", so Code
                            // "200" with Note "OK" gives "200-OK". A missing array adds no
                            // entries.
                            val postCustomerAccountResult = json.optJSONArray(
                                "PostCustomerAccountResult"
                            )

                            var messages = ArrayList<String>()

                            if (postCustomerAccountResult != null) {
                                val length = postCustomerAccountResult.length()
                                for (i in 0 until length) {
                                    val postCustomerAccountJson =
                                        postCustomerAccountResult.optJSONObject(i)
                                    val note = postCustomerAccountJson.optString("Note", "", "")
                                    val code = postCustomerAccountJson.optString(
                                        "Code",
                                        "",
                                        ""
                                    ) + "-" + note
                                    messages.add(code)
                                }
                            }

                            // parseResultJson returns "" unless the schedule reports Failed. Both
                            // results are added to messages either way, and the joining loop below
                            // skips the empty ones.
                            val scheduleClassCode = parseResultJson(
                                json,
                                "CustomerPayScheduleClassResult"
                            )

                            val scheduleMembershipCode = parseResultJson(
                                json,
                                "CustomerPayScheduleMembershipResult"
                            )

                            messages.add(scheduleClassCode)
                            messages.add(scheduleMembershipCode)

                            // The reply starts from ApiUtils' message, and each trimmed entry
                            // follows. A newline is added only when both the text so far and the
                            // untrimmed entry are non-empty. With "Booked" and entries "A-B", ""
                            // and "C-D", the result is "Booked\nA-B\nC-D"; with an empty start and
                            // "200-OK", it is just "200-OK".
                            var resp = ApiUtils.extractErrorMessageWithJSON(json)
                            for (message in messages) {
                                if (resp.isNotEmpty() && message.isNotEmpty())
                                    resp += "\n"

                                resp += message.trim()
                            }

                            // A failed schedule shows up only inside this text; the first argument
                            // is still true and the error kind null.
                            callback(true, null, resp)
                            return
                        }

                        // Every outcome that is not a success ends in the same way: the message is
                        // extracted from the response and the error kind is null.
                        if (ApiUtils.isValidJSON(result)) {
                            val status = JSONObject(result).optInt("status")
                            if (status >= 300) {
                                val message = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(false, null, message)
                                return
                            }
                        }

                        val message = ApiUtils.extractErrorMessageWithResponse(response)

                        callback(false, null, message)
                    } else {
                        callback(
                            false,
                            BookClassError.invalidResponse,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        false,
                        BookClassError.invalidResponse,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }
            })
        }

        /**
         * Posts a form-encoded payment for the user, with customer id, amount and currency, to
         * v1/class_payment. amount is sent as its plain integer text, so 1500 becomes "1500". The
         * callback's return type is Void?, so callers' lambdas must end in a null value. Only
         * success or failure is reported; nothing from the reply body reaches the callback.
         */
        fun createSessionPayment(
            context: Context,
            classID: String,
            amount: Int,
            currency: String,
            callback: (Boolean, SessionPaymentError?) -> Void?) {
            val headers = ApiUtils.makeHeaders(context)

            // Without headers, the callback reports invalidAuthorization at once and no form body
            // is built.
            if (headers.size == 0) {
                callback(false, SessionPaymentError.invalidAuthorization)
                return
            }

            val customerId = ApiUtils.getUserId(context)

            val url =
                NetworkUtils.baseApiUrl + "v1/class_payment"

            val requestBodyBuilder = FormBody.Builder()
            requestBodyBuilder.add(ClassConfirmationAPIConstants.CUSTOMER_ID, customerId)
            requestBodyBuilder.add(ClassConfirmationAPIConstants.AMOUNT, amount.toString())
            requestBodyBuilder.add(ClassConfirmationAPIConstants.CURRENCY, currency)

            val requestBody = requestBodyBuilder.build()

            val request = Request.Builder().url(url).headers(headers).post(requestBody).build()

            ApiUtils.client.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    // Any non-2xx status gives invalidResponse. No server message is extracted
                    // here, unlike in bookClass.
                    if (response != null && response.isSuccessful) {
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        // JSONObject throws JSONException for a body that is not JSON; nothing in
                        // this block catches it.
                        val json = JSONObject(result)

                        callback(true, null)

                    } else {
                        callback(false, SessionPaymentError.invalidResponse)
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(false, SessionPaymentError.invalidResponse)
                }
            })
        }

        /**
         * Follows jsonKey, then CreateScheduleResult, then Status. Only a Status of "Failed"
         * produces text, namely "Code-Note" from ResponseNotes.ResponseMessageNote. A missing
         * outer key, a missing CreateScheduleResult or any other status gives "". A failed result
         * with no notes yields "-", because the two missing parts each become "".
         */
        fun parseResultJson(json: JSONObject, jsonKey: String): String {
            if (json.optJSONObject(jsonKey) != null) {
                val obj = json.optJSONObject(jsonKey)?.optJSONObject("CreateScheduleResult")
                val status: String = obj?.optString("Status", "", "") ?: ""
                if (status == "Failed") {
                    val responseNotes = obj?.optJSONObject("ResponseNotes")
                    val responseMessageNote = responseNotes?.optJSONObject("ResponseMessageNote")
                    val message = responseMessageNote?.optString("Note", "", "") ?: ""
                    return (responseMessageNote?.optString("Code", "", "") ?: "") + "-" + message
                }
            }

            return ""
        }

        /**
         * Posts the user id and the given API version as a form to v1/ephemeral_keys. On a 2xx
         * reply, the whole parsed JSON object goes to the callback unchanged. Like
         * createSessionPayment, the callback returns Void?, and a non-JSON 2xx body makes
         * JSONObject throw inside onResponse.
         */
        fun createCustomerKey(
            context: Context,
            apiVersion: String,
            callback: (JSONObject?, CustomerKeyError?) -> Void?
        ) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, CustomerKeyError.invalidAuthorization)
                return
            }

            val customerId = ApiUtils.getUserId(context)

            val url =
                NetworkUtils.baseApiUrl + "v1/ephemeral_keys"

            val requestBodyBuilder = FormBody.Builder()
            requestBodyBuilder.add(ClassConfirmationAPIConstants.CUSTOMER_ID, customerId)
            requestBodyBuilder.add(ClassConfirmationAPIConstants.API_VERSION, apiVersion)

            val requestBody = requestBodyBuilder.build()

            val request = Request.Builder().url(url).headers(headers).post(requestBody).build()

            ApiUtils.client.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null && response.isSuccessful) {
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        val json = JSONObject(result)

                        callback(json, null)

                    } else {
                        callback(null, CustomerKeyError.invalidResponse)
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, CustomerKeyError.invalidResponse)
                }
            })
        }

        /**
         * Asks the server to apply a promotion code to a centre, activity and program for a
         * payment option. A 2xx reply is returned as a parsed PromotionOffer with "" as the
         * message. Every error path passes a null offer and a message, and the Exception argument
         * is null on every path shown.
         */
        fun applyPromotionCode(context: Context,
                               centreId: Int,
                               activityId: Int,
                               programId: Int,
                               paymentOption: String,
                               promotionCode: String,
                               oldPrice: Double,
                               callback: (PromotionOffer?, Exception?, String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)

            // Unlike the other calls, missing headers produce only the generic alert message,
            // since this callback has no error enum.
            if (headers.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url =
                NetworkUtils.baseApiUrl + "v1/booking_class/apply_promotional_code"

            // The centre id is sent twice, as centre_id and as a nested centre object with id.
            val centreParams: HashMap<String, Any?> = HashMap()
            centreParams["id"] = centreId

            val params: HashMap<String, Any?> = HashMap()
            params["promotion_code"] = promotionCode
            params["centre_id"] = centreId
            params["activity_id"] = activityId
            params["program_id"] = programId
            params["payment_options"] = paymentOption
            // The current weekly price goes out with two decimals under Locale.UK, so 25.0 becomes
            // "25.00".
            params["old_weekly"] = String.format(Locale.UK, "%.2f", oldPrice)
            params["centre"] = centreParams

            val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params)

            val request =
                Request.Builder().url(url).post(requestBody).headers(headers).build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        // Any exception thrown while parsing the 2xx body, such as JSONException,
                        // is caught below and turned into the server's extracted message instead
                        // of an offer.
                        try {
                            if (response.isSuccessful) {
                                val json = JSONObject(result)

                                val promotionOffer: PromotionOffer =
                                    parsePromotionOffer(
                                        json
                                    )

                                callback(promotionOffer, null, "")
                            } else {
                                if (ApiUtils.isValidJSON(result)) {
                                    val status = JSONObject(result).optInt("status")
                                    if (status >= 300) {
                                        val message =
                                            ApiUtils.extractErrorMessageWithResponse(response)
                                        callback(null, null, message)
                                        return
                                    }
                                }
                                val message =
                                    ApiUtils.extractErrorMessageWithResponse(response)

                                callback(null, null, message)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            val message = ApiUtils.extractErrorMessageWithResponse(response)

                            callback(null, null, message)
                        }
                    } else {
                        callback(
                            null,
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        null,
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }
            })
        }

        /**
         * Fills a PromotionOffer from the apply-code reply. Fields read with getInt, getDouble or
         * getString are given null as defaults. The rest fall back to 0, 0.0, false or "". The new
         * and old totals, weekly amounts and upfront end dates that
         * convertCustomerBillingDetailsJson sends are not read from this JSON.
         */
        fun parsePromotionOffer(json: JSONObject): PromotionOffer {
            val promotionOffer = PromotionOffer()

            promotionOffer.id = json.optInt("id", 0, 0)
            promotionOffer.centreId = json.optInt("centre_id", 0, 0)
            promotionOffer.activityId = json.getInt("activity_id", null, null)
            promotionOffer.programId = json.getInt("program_id", null, null)
            promotionOffer.membershipPackageId =
                json.getInt("membership_package_id", null, null)
            promotionOffer.actualCode = json.optString("actual_code", "", "")
            promotionOffer.ceaseAfterTrial =
                json.optBoolean("cease_after_trial", false, false)
            promotionOffer.cost = json.optDouble("cost", 0.0, 0.0)
            promotionOffer.dsPrefix = json.optString("ds_prefix", "", "")
            promotionOffer.freePeriod = json.optInt("free_period", 0, 0)
            promotionOffer.joiningFee = json.getDouble("joining_fee", null, null)
            promotionOffer.enrolmentFee = json.getDouble("enrolment_fee", null, null)
            promotionOffer.maxAllowed = json.getInt("max_allowed", null, null)
            promotionOffer.maxUsePerUser = json.optInt("max_use_per_user", 0, 0)
            promotionOffer.paymentType = json.optString("payment_type", "", "")
            promotionOffer.sentence = json.optString("sentence", "", "")
            promotionOffer.status = json.optInt("status", 0, 0)
            promotionOffer.symbol = json.optString("symbol", "", "")
            promotionOffer.termsAndConditions =
                json.getString("terms_and_conditions", null, null)
            promotionOffer.value = json.optDouble("value", 0.0, 0.0)
            promotionOffer.valueType = json.optString("value_type", "", "")

            promotionOffer.startDateString = json.optString("start_date", "", "")
            promotionOffer.endDateString = json.optString("end_date", "", "")

            promotionOffer.accrueWeeklyFee = json.optDouble("accrue_weekly_fee", 0.0, 0.0)
            promotionOffer.specificChargeDate =
                json.getString("specific_charge_date", null, null)
            promotionOffer.chargeOnSpecificDate = json.optInt("charge_on_specific_date", 0, 0)

            promotionOffer.waveOffProrataFee = json.optInt("wave_off_prorata_fee", 0, 0)

            return promotionOffer
        }

        /**
         * Asks the server for contract dates using the same billing map as a booking, built with
         * DirectDebit, a term of 0 and no end date. On success, the reply is parsed by
         * parseContractDateInfo and passed back with "" as the message. Status handling, including
         * a status of 300 or more inside a 2xx reply, follows bookClass.
         */
        fun fetchContractDates(
            context: Context,
            startDate: String,
            customerBillingDetails: CustomerBillingDetails?,
            isHavingBillingDetails: Boolean,
            promotionOffer: PromotionOffer?,
            isNdisFunded: Boolean,
            callback: (ContractDateInfo?, BookClassError?, String?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)

            if (headers.size == 0) {
                callback(null, BookClassError.invalidAuthorization, "")
                return
            }

            val url =
                NetworkUtils.baseApiUrl + "v1/bookings/get_contract_dates"

            // Because paymentOption is fixed to DirectDebit here, the Upfront-only keys
            // payment_sub_method and end_date are never added to this request.
            val customerBillingParams: HashMap<String, Any?> =
                convertCustomerBillingDetailsJson(
                    customerBillingDetails = customerBillingDetails,
                    customerId = customerId,
                    startDate = startDate,
                    paymentOption = "DirectDebit",
                    termCount = 0,
                    isHavingBillingDetails = isHavingBillingDetails,
                    isNdisFunded = isNdisFunded,
                    promotionOffer = promotionOffer
                )

            if (isHavingBillingDetails) {
                customerBillingParams["id"] = customerBillingDetails?.id ?: -1
            }

            val params: HashMap<String, Any?> = hashMapOf(
                "customer_billing_details" to customerBillingParams,
                "is_mobile" to 1
            )

            val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params)

            val request = Request.Builder().url(url).headers(headers).post(requestBody).build()
            ApiUtils.client.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        val result: String = response.peekBody(Long.MAX_VALUE).string()

                        if (response.isSuccessful && result.isNotEmpty()) {
                            var json = try { JSONObject(result) } catch (e: JSONException) {
                                callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }

                            val status = json.optInt("status", 0, 0)

                            if (status >= 300) {
                                val message = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, message)
                                return
                            }

                            // A date that SimpleDateFormat cannot parse throws ParseException. It
                            // is reported as invalidResponse rather than as a partly filled
                            // ContractDateInfo.
                            val contractDateInfo = try { parseContractDateInfo(json) } catch (e: ParseException) {
                                callback(null, BookClassError.invalidResponse, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }

                            callback(contractDateInfo, null, "")
                            return
                        }

                        if (ApiUtils.isValidJSON(result)) {
                            val status = JSONObject(result).optInt("status")
                            if (status >= 300) {
                                val message = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, message)
                                return
                            }
                        }

                        val message = ApiUtils.extractErrorMessageWithResponse(response)

                        callback(null, null, message)
                    } else {
                        callback(
                            null,
                            BookClassError.invalidResponse,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        null,
                        BookClassError.invalidResponse,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }
            })
        }

        /**
         * Copies the free period and amounts, then rewrites four dates from yyyy-MM-dd to
         * dd-MM-yyyy. An empty or missing date leaves its field at the ContractDateInfo default.
         * SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls over
         * into the next year instead of failing. Text after a valid date, such as a time part, is
         * ignored by parse.
         */
        fun parseContractDateInfo(json: JSONObject): ContractDateInfo {
            val contractDateInfo = ContractDateInfo()

            contractDateInfo.freePeriod = json.optInt("free_period", 0, 0)
            contractDateInfo.originalAmt = json.getDouble("original_amt", null, null)
            contractDateInfo.trialCost = json.optDouble("trial_cost", 0.0, 0.0)

            var startDateStr = json.optString("start_date", "", "")
            var advancePaymentDateStr = json.optString("advance_payment_date", "", "")
            var oneOffTrialDebitDateStr =
                json.optString("one_off_trial_debit_date", "", "")
            var originalAmtStartDateStr =
                json.optString("start_date_original_amt", "", "")

            // New format instances are made on each call; SimpleDateFormat is not thread-safe, and
            // these run on OkHttp worker threads. Both use the device's default locale.
            val inFormat = SimpleDateFormat("yyyy-MM-dd")
            val outFormat = SimpleDateFormat("dd-MM-yyyy")

            if (startDateStr.isNotEmpty()) {
                val startDate = inFormat.parse(startDateStr)
                // The field is set only when parsing returns a date. Text that fails to parse
                // throws ParseException instead of reaching this check.
                if (startDate != null) {
                    startDateStr = outFormat.format(startDate)
                    contractDateInfo.startDateStr = startDateStr
                }
            }

            if (advancePaymentDateStr.isNotEmpty()) {
                val advancePaymentDate = inFormat.parse(advancePaymentDateStr)
                if (advancePaymentDate != null) {
                    advancePaymentDateStr = outFormat.format(advancePaymentDate)
                    contractDateInfo.advancePaymentDateStr = advancePaymentDateStr
                }
            }

            if (oneOffTrialDebitDateStr.isNotEmpty()) {
                val oneOffTrialDebitDate = inFormat.parse(oneOffTrialDebitDateStr)
                if (oneOffTrialDebitDate != null) {
                    oneOffTrialDebitDateStr = outFormat.format(oneOffTrialDebitDate)
                    contractDateInfo.oneOffTrialDebitDateStr = oneOffTrialDebitDateStr
                }
            }

            if (originalAmtStartDateStr.isNotEmpty()) {
                val originalAmtStartDate = inFormat.parse(originalAmtStartDateStr)
                if (originalAmtStartDate != null) {
                    originalAmtStartDateStr = outFormat.format(originalAmtStartDate)
                    contractDateInfo.originalAmtStartDateStr = originalAmtStartDateStr
                }
            }

            return contractDateInfo
        }
    }
}
