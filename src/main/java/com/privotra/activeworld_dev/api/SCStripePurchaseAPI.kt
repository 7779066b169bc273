/*
 * Sends an upfront card payment for one class booking and reports the result through a callback
 * supplied by the caller. createStripePayment first checks the stored profile id and request
 * headers. It then flattens the billing details with convertCustomerBillingDetailsJson, normalises
 * the class date and nests everything into maps that Gson serialises to JSON. Finally it enqueues
 * an OkHttp POST on the shared client. Each call ends in exactly one callback: synchronously when
 * credentials are missing, otherwise later from OkHttp's response or failure handler. In all shown
 * paths the callback's first string argument is empty.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecuredConnection
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

/**
 * Holds no instance state; both functions sit in the companion object, so callers invoke them on
 * the class itself.
 */
class SCStripePurchaseAPI {

    companion object {
        /**
         * The callback receives an unused empty string, an IOException only on transport failure,
         * a success flag and a message for display. The function returns before the request
         * finishes. The body is built from HashMaps that Gson writes as nested JSON objects.
         * serializeSpecialFloatingPointValues lets NaN or infinite doubles be written rather than
         * making Gson throw.
         */
        fun createStripePayment(
            context: Context,
            stripeToken: String,
            stripeEmail: String,
            totalPriceToPay: Double,
            studentId: Int,
            classInstance: ClassInstance,
            customerBillingDetails: CustomerBillingDetails,
            membershipDetails: MembershipDetails?,
            callback: (String, Exception?, Boolean, String) -> Unit
        ) {

            // Customer profile id & headers
            val customerProfileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Check for missing headers or profile id
            if (headers.size == 0 || customerProfileId.isEmpty()) {
                // Callback
                callback(
                    "",
                    null,
                    false,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                // This early return keeps an unauthenticated request from being sent. The caller
                // gets false, no exception and a localized generic error, all on the calling
                // thread before any network work.
                return
            }


            // Customer billing details map
            val customerBillingDetailsMap =
                convertCustomerBillingDetailsJson(customerBillingDetails)
            // Selected super map
            val selectedSuperMap = hashMapOf<String, Any>()
            // When no membership is passed, the id falls back to 0. This map is attached under
            // "sup" to the billing map returned by convertCustomerBillingDetailsJson, so that map
            // must be mutable.
            selectedSuperMap["id"] = membershipDetails?.id ?: 0
            customerBillingDetailsMap["sup"] = selectedSuperMap


            // Date
            var date: String = classInstance.dateString
            // The server gets yyyy-MM-dd. A Date object is formatted directly. Otherwise
            // dateString is read as dd-MM-yyyy, so "05-03-2024" becomes "2024-03-05".
            if (classInstance.date != null) {
                date = SimpleDateFormat("yyyy-MM-dd").format(classInstance.date!!)
            } else {
                val parsedDate =
                    SimpleDateFormat("dd-MM-yyyy").parse(classInstance.dateString)
                // If parsing yields null, date keeps the raw dateString, and that string is sent
                // unchanged.
                if (parsedDate != null) {
                    date = SimpleDateFormat("yyyy-MM-dd").format(parsedDate)
                }
            }


            // Customer profile map
            val customerProfileMap = HashMap<String, Any>()
            // This is the same profile id that passed the emptiness check above.
            customerProfileMap["id"] = customerProfileId

            // Class Instance Map
            val classInstanceMap = HashMap<String, Any>()
            classInstanceMap["id"] = classInstance.id
            classInstanceMap["centre_id"] = classInstance.centreId
            classInstanceMap["class_header_id"] = classInstance.classHeaderId
            classInstanceMap["date"] = date
            classInstanceMap["start_time"] = classInstance.startTimeString
            classInstanceMap["end_time"] = classInstance.endTimeString
            // The keys are the server's snake_case field names, and the values are copied from the
            // class instance without conversion apart from the date.
            classInstanceMap["max_students"] = classInstance.maxStudents


            // Params
            val paramsMap = HashMap<String, Any>()
            paramsMap["stripeToken"] = stripeToken
            paramsMap["stripeEmail"] = stripeEmail
            // Locale.UK forces a dot as decimal separator and two decimals, so 12.5 is sent as
            // "12.50" and 9.999 rounds to "10.00". The amount travels as a string, not a number.
            paramsMap["total_price_to_pay"] = String.format(Locale.UK, "%.2f", totalPriceToPay)
            paramsMap["student_id"] = studentId
            paramsMap["class_instance"] = classInstanceMap
            paramsMap["customer_profile"] = customerProfileMap
            paramsMap["customer_billing_details"] = customerBillingDetailsMap
            // This constant flag is sent on every request from this function.
            paramsMap["is_mobile"] = 1

            // Url
            val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/class_upfront_stripe_pay"
            // JSON
            val json: String = GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create()
                .toJson(paramsMap)

            // Request body
            val body: RequestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            // Request
            val request: Request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            // API call
            val okHttpClient = SecuredConnection.okHttpClient
            // enqueue runs the call asynchronously on the shared SecuredConnection client. Both
            // handlers below run on an OkHttp worker thread, so a callback that touches UI has to
            // switch threads itself.
            okHttpClient
                .newCall(request)
                .enqueue(object : Callback {
                    // Covers connection, timeout and cancellation failures. The message is left
                    // empty, so the caller has to build any text from the exception.
                    override fun onFailure(call: Call, e: IOException) {
                        // Callback
                        callback(
                            "",
                            e,
                            false,
                            ""
                        )
                    }

                    // use closes the response when the block ends, including the early return
                    // below, because use is inline and closes in a finally.
                    override fun onResponse(call: Call, response: Response): Unit = response.use {
                        // This stays empty unless the error branch fills it, so the final callback
                        // can carry an empty message.
                        var extractedErrorMessage = ""
                        if (response != null) {
                            // Response data as text
                            val responseData: String = response.peekBody(Long.MAX_VALUE).string()

                            // Success needs both a 2xx status and a body that ApiUtils.isValidJSON
                            // accepts. The body was read with peekBody, so the original stream
                            // stays unconsumed and extractErrorMessageWithResponse can still read
                            // it in the else branch. On success, the flag passed on is the
                            // all_saved lookup rather than the HTTP status alone.
                            if (response.isSuccessful &&
                                ApiUtils.isValidJSON(responseData)
                            ) {
                                // All saved
                                val allSaved = JSONObject(responseData).optBoolean(
                                    "all_saved",
                                    false,
                                    false
                                )
                                // Callback
                                callback(
                                    "",
                                    null,
                                    allSaved,
                                    ""
                                )
                                // This return leaves onResponse, so the failure callback further
                                // down is skipped and the caller is notified only once.
                                return
                            } else {
                                // Extract the error message
                                extractedErrorMessage =
                                    ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }

                        // Callback
                        callback(
                            "",
                            null,
                            false,
                            extractedErrorMessage
                        )
                    }
                })
        }

        /**
         * Builds a new mutable map whose keys mix the server's PascalCase billing field names with
         * snake_case flags. It fixes the payment method to Stripe credit card with upfront
         * options. Most values are copied as they are. Gender, account number, BSB, holder, type,
         * state, country and card type are normalised first.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any> {

            // Gender value from billing details API
            val billingGenderValue = customerBillingDetails.gender.trim()
            // The gender is trimmed first, then mapped through
            // BillingDetailsAPI.getRealGenderValue.
            val gender: String = BillingDetailsAPI.getRealGenderValue(billingGenderValue)


            val customerBillingDetailsMap = HashMap<String, Any>()
            customerBillingDetailsMap["id"] = customerBillingDetails.id
            customerBillingDetailsMap["customer_id"] = customerBillingDetails.customerId
            customerBillingDetailsMap["FirstName"] = customerBillingDetails.firstName
            customerBillingDetailsMap["MiddleName"] = customerBillingDetails.middleName
            customerBillingDetailsMap["LastName"] = customerBillingDetails.lastName
            customerBillingDetailsMap["Title"] = customerBillingDetails.title
            customerBillingDetailsMap["Gender"] = gender
            customerBillingDetailsMap["DateOfBirth"] = customerBillingDetails.dateOfBirthString

            customerBillingDetailsMap["Term"] = customerBillingDetails.term
            customerBillingDetailsMap["TermType"] = customerBillingDetails.termType
            customerBillingDetailsMap["AccountCode"] = customerBillingDetails.accountCode
            customerBillingDetailsMap["AccountNotes"] = customerBillingDetails.accountNotes
            customerBillingDetailsMap["ExternalAccountReferenceNo"] =
                customerBillingDetails.externalAccountReferenceNo
            customerBillingDetailsMap["FixedTerm"] = customerBillingDetails.fixedTerm
            customerBillingDetailsMap["AccountCountry"] = customerBillingDetails.accountCountry
            customerBillingDetailsMap["FixTotalValue"] = customerBillingDetails.fixTotalValue
            customerBillingDetailsMap["ContractPrefix"] = customerBillingDetails.contractPrefix
            // The account number is trimmed before formatAccountNumber runs. BSB on the next line
            // is handled the same way.
            customerBillingDetailsMap["AccountNo"] =
                customerBillingDetails.accountNo.trim().formatAccountNumber()
            customerBillingDetailsMap["BSB"] = customerBillingDetails.bsb.trim().formatAccountNumber()
            customerBillingDetailsMap["ExpiryDate"] = customerBillingDetails.expiryDate
            customerBillingDetailsMap["AccountHolder"] =
                customerBillingDetails.accountHolder.removeOptionalText()
            customerBillingDetailsMap["AccountType"] =
                customerBillingDetails.accountType.removeOptionalText()

            customerBillingDetailsMap["InitialOneOffScheduleStartDate"] =
                customerBillingDetails.initialOneOffScheduleStartDate
            customerBillingDetailsMap["InitialOneOffScheduleInstalment"] =
                customerBillingDetails.initialOneOffScheduleInstalment
            customerBillingDetailsMap["InitialOneOffScheduleDescription"] =
                customerBillingDetails.initialOneOffScheduleDescription
            customerBillingDetailsMap["RecurringScheduleStartDate"] =
                customerBillingDetails.recurringScheduleStartDate
            customerBillingDetailsMap["RecurringScheduleInstalment"] =
                customerBillingDetails.recurringScheduleInstalment
            customerBillingDetailsMap["RecurringScheduleFrequency"] =
                customerBillingDetails.recurringScheduleFrequency
            customerBillingDetailsMap["RecurringScheduleDescription"] =
                customerBillingDetails.recurringScheduleDescription

            customerBillingDetailsMap["PhysicalAddress"] = customerBillingDetails.physicalAddress
            customerBillingDetailsMap["PhysicalLocality"] = customerBillingDetails.physicalLocality
            customerBillingDetailsMap["PhysicalSuburb"] = customerBillingDetails.physicalSuburb
            customerBillingDetailsMap["PhysicalCity"] = customerBillingDetails.physicalCity
            customerBillingDetailsMap["PhysicalPostcode"] = customerBillingDetails.physicalPostcode
            customerBillingDetailsMap["EmailAddress"] = customerBillingDetails.emailAddress
            customerBillingDetailsMap["MobileNumber"] = customerBillingDetails.mobileNumber


            // Physical state
            var physicalState: String = customerBillingDetails.physicalState
            // The state is looked up by its trimmed value. When the lookup misses, the original
            // untrimmed string is kept, so surrounding spaces survive in that case.
            physicalState = BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState
            customerBillingDetailsMap["PhysicalState"] = physicalState

            // Physical country
            val physicalCountry: String = customerBillingDetails.physicalCountry.trim()
            // The country is looked up by its trimmed value. When no entry matches, every space is
            // removed, so an unlisted "New Zealand" is sent as "NewZealand".
            customerBillingDetailsMap["PhysicalCountry"] =
                BillingDetailsAPIConstants.countryValues[physicalCountry]
                    ?: physicalCountry.replace(
                        " ",
                        ""
                    )


            // Boolean flags are sent as integers 1 or 0, not JSON booleans. is_cancelled follows
            // the same rule.
            customerBillingDetailsMap["is_suspended"] =
                if (customerBillingDetails.isSuspended) 1 else 0
            customerBillingDetailsMap["is_cancelled"] =
                if (customerBillingDetails.isCancelled) 1 else 0
            customerBillingDetailsMap["ds_overdue_status"] = customerBillingDetails.dsOverdueStatus


            // Credit card type
            var creditCardType: String = customerBillingDetails.creditCardType.trim()
            // Unlike state and country, an unknown card type becomes an empty string rather than
            // keeping the input.
            creditCardType = BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()]
                ?: ""
            // The comparison ignores case, so a mapped "Master Card" is rewritten as "Mastercard".
            if (creditCardType.lowercase() == "master card") {
                creditCardType = "Mastercard"
            }
            customerBillingDetailsMap["CreditCardType"] = creditCardType


            // These fixed values mark the request as an upfront Stripe card payment with both
            // terms accepted, empty notes and is_ndis_funded set to 0, whatever the input holds.
            customerBillingDetailsMap["payment_sub_method"] = "credit_card_stripe"
            customerBillingDetailsMap["payment_options"] = "Upfront"
            customerBillingDetailsMap["centre_terms_agreed"] = 1
            customerBillingDetailsMap["terms_agreed"] = 1
            customerBillingDetailsMap["notes"] = ""
            customerBillingDetailsMap["is_ndis_funded"] = 0


            // The map is returned mutable because createStripePayment adds the "sup" entry
            // afterwards.
            return customerBillingDetailsMap

        }
    }
}
