/*
 * Reads and updates a customer's billing record over an HTTP API through OkHttp, converting
 * between the server's field values and the labels the app displays. fetchBillingDetails sends an
 * asynchronous GET and passes the parsed billing details and profile to its callback. Each of the
 * four save methods builds a map nested under "customer_billing_details" and hands it to
 * requestAndHandleResponse, which POSTs it as JSON and reduces the reply to one message string,
 * where an empty string means success. The other helpers map state, country, card and account-type
 * values through the BillingDetailsAPIConstants tables and reformat expiry dates. Network
 * callbacks arrive on OkHttp's worker threads, so callers must switch threads before touching UI.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.PaymentMethodAccountType
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.primelane.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * API for fetching and saving the customer's billing details.
 */
class BillingDetailsAPI {
    /**
     * Every member is a stateless function on the companion, so calls need no instance and share
     * no state besides the read-only constant tables.
     */
    companion object {

        /**
         * The callback receives (details, profile, exception, message). With missing credentials
         * it gets all nulls plus a generic message. A success with a profile gives both parsed
         * objects and an empty message. A success without a profile gives all nulls and an empty
         * message. An HTTP error or unparsable body gives all nulls and the server's extracted
         * message. A network failure gives the IOException plus the generic message.
         */
        fun fetchBillingDetails(context: Context, callback: (CustomerBillingDetails?, CustomerProfile?, Exception?, String) -> Unit) {
            val clientId = ApiUtils.getProfileId(context)
            val authToken = ApiUtils.getToken(context)

            // send failure response
            if (authToken.isEmpty() || clientId.isEmpty()) {
                // This check runs before any request is built, so in this case the callback runs
                // synchronously on the caller's thread rather than on an OkHttp thread.
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, null, errorMessage)

                return
            }

            val headers = ApiUtils.makeHeaders(authToken)
            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + clientId + "/billing_details"
            val request = Request.Builder()
                    .url(apiUrl)
                    .get()
                    .headers(headers)
                    .build()

            // enqueue returns at once; one of the two overrides below later runs on an OkHttp
            // worker thread.
            val okHttpClient = ApiUtils.buildOkHttpClient()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response when the block exits, including through the early
                    // returns inside it.
                    response?.use {
                        // peekBody copies the body without consuming it, so the response passed to
                        // extractErrorMessageWithResponse below still has its body unread.
                        val responseString = it.peekBody(Long.MAX_VALUE).string()
                        if (!responseString.isEmpty()) {
                            try {
                                // A non-2xx status skips parsing and falls through to the error
                                // message built after the try block.
                                if (it.isSuccessful) {
                                    val responseJSON = JSONObject(responseString)
                                    val billingDetailsJSON = responseJSON.optJSONObject("customer_billing_details")
                                    val customerProfileJson = responseJSON.optJSONObject("customer_profile")
                                    if (customerProfileJson == null) {
                                        callback(null, null, null, "")
                                        return
                                    } else {
                                        // billingDetailsJSON may be null here, in which case the
                                        // parser returns null, so a successful callback can carry
                                        // a null details object alongside a non-null profile.
                                        val customerBillingDetails = parseCustomerBillingDetails(billingDetailsJSON)
                                        val customerProfile = parseCustomerProfile(customerProfileJson)

                                        callback(customerBillingDetails, customerProfile, null, "")
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                // A malformed body makes JSONObject throw; the exception is only
                                // printed and control continues to the error-message path below.
                                e.printStackTrace()
                            }

                            // send failure response
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(it, true)
                            callback(null, null, null, errorMessage)
                        } else {
                            // send failure response
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(it, true)
                            callback(null, null, null, errorMessage)
                        }
                    }
                }

                // Called for connection errors, timeouts and cancellation, where no HTTP response
                // exists to extract a message from.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, e, errorMessage)
                }
            })
        }

        /**
         * Returns null only when json is null. Otherwise every field is filled, and missing keys
         * take the -1 or "" defaults given to the optInt/optString helpers, so a partially filled
         * object is still returned.
         */
        fun parseCustomerBillingDetails(json: JSONObject?): CustomerBillingDetails? {
            json?.let {
                val customerBillingDetails = CustomerBillingDetails()

                // basic
                customerBillingDetails.id = it.optInt("id", -1, -1)
                customerBillingDetails.customerId = it.optInt("customer_id", -1, -1)
                customerBillingDetails.firstName = it.optString("FirstName", "", "")
                customerBillingDetails.middleName = it.optString("MiddleName", "", "")
                customerBillingDetails.lastName = it.optString("LastName", "", "")
                customerBillingDetails.title = it.optString("Title", "", "")
                // Normalised through getRealGenderValue: "male" or "female" in any case is kept as
                // given, any other non-blank value becomes "Unknown", and blank becomes "".
                val gender = getRealGenderValue(it.optString("Gender", "", ""))
                customerBillingDetails.gender = gender
                customerBillingDetails.dateOfBirthString = it.optString("DateOfBirth", "", "")
                customerBillingDetails.term = it.optString("Term", "", "")
                customerBillingDetails.termType = it.optString("TermType", "", "")
                customerBillingDetails.accountCode = it.optString("AccountCode", "", "")
                customerBillingDetails.accountNotes = it.optString("AccountNotes", "", "")
                customerBillingDetails.externalAccountReferenceNo = it.optInt("ExternalAccountReferenceNo", -1, -1)
                customerBillingDetails.fixedTerm = it.optString("FixedTerm", "", "")
                customerBillingDetails.accountCountry = it.optString("AccountCountry", "", "")
                customerBillingDetails.fixTotalValue = it.optString("FixTotalValue", "", "")
                customerBillingDetails.contractPrefix = it.optString("ContractPrefix", "", "")

                // bank details: the last 8 characters are the account number, the rest is the BSB
                var accountNumberString = it.optString("AccountNo", "", "")
                // Worked case: AccountNo "06200012345678" (14 chars) gives account number
                // "12345678" and BSB "062000". With 8 or fewer chars the whole string is the
                // account number and replace leaves an empty BSB.
                val newAccountNumberString = if (accountNumberString.length > 8)
                    accountNumberString.substring(accountNumberString.length - 8)
                else
                    accountNumberString
                val newBSBString = accountNumberString.replace(newAccountNumberString, "")

                customerBillingDetails.accountNo = newAccountNumberString
                customerBillingDetails.bsb = newBSBString

                // A strict "yyyy-MM-dd" value is shown as "MM-yyyy"; anything that fails to parse
                // is stored unchanged.
                customerBillingDetails.expiryDate = BillingDetailsAPI.toDisplayedExpiryDateString(it.optString("ExpiryDate", "", ""))
                customerBillingDetails.accountHolder = it.optString("AccountHolder", "", "")
                customerBillingDetails.accountType = it.optString("AccountType", "", "")

                // schedule details
                customerBillingDetails.initialOneOffScheduleStartDate = it.optString("InitialOneOffScheduleStartDate", "", "")
                customerBillingDetails.initialOneOffScheduleInstalment = it.optString("InitialOneOffScheduleInstalment", "", "")
                customerBillingDetails.initialOneOffScheduleDescription = it.optString("InitialOneOffScheduleDescription", "", "")

                customerBillingDetails.recurringScheduleStartDate = it.optString("RecurringScheduleStartDate", "", "")
                customerBillingDetails.recurringScheduleInstalment = it.optString("RecurringScheduleInstalment", "", "")
                customerBillingDetails.recurringScheduleFrequency = it.optString("RecurringScheduleFrequency", "", "")
                customerBillingDetails.recurringScheduleDescription = it.optString("RecurringScheduleDescription", "", "")

                // address details
                customerBillingDetails.physicalAddress = it.optString("PhysicalAddress", "", "")
                customerBillingDetails.physicalLocality = it.optString("PhysicalLocality", "", "")
                customerBillingDetails.physicalSuburb = it.optString("PhysicalSuburb", "", "")
                customerBillingDetails.physicalCity = it.optString("PhysicalCity", "", "")
                customerBillingDetails.physicalPostcode = it.optString("PhysicalPostcode", "", "")

                // contact details
                customerBillingDetails.emailAddress = it.optString("EmailAddress", "", "")
                customerBillingDetails.mobileNumber = it.optString("MobileNumber", "", "")

                // stateValues is keyed by display name with the server code as value, so this is a
                // reverse lookup. Inside the filter lambda, it is the map entry, not the JSON
                // object.
                val stateCode = it.optString("PhysicalState", "", "")
                val stateCodesList = BillingDetailsAPIConstants.stateValues
                val stateCodeWithName = stateCodesList.filter {
                    it.value == stateCode
                }
                // If no name maps to the code, the raw code is stored, so an unknown state still
                // shows something.
                val stateName = stateCodeWithName.keys.firstOrNull()
                customerBillingDetails.physicalState =  stateName ?: stateCode

                val countryCode = it.optString("PhysicalCountry", "", "")
                // Unlike the state lookup, this indexes countryValues directly by the server
                // value, falling back to the raw value when it is not a key.
                val countryName = BillingDetailsAPIConstants.countryValues[countryCode]
                customerBillingDetails.physicalCountry = countryName ?: countryCode

                val creditCardTypeValue = it.optString("CreditCardType", "", "")
                // Unknown or empty card values map to "", not to the raw value.
                val creditCardTypeName = getCreditCardTypeByValue(creditCardTypeValue)
                customerBillingDetails.creditCardType = creditCardTypeName

                // return
                return customerBillingDetails
            }

            return null
        }

        /**
         * Needs a non-null object. Keys are snake_case except the two reference-number keys, and
         * absent keys take the -1 or "" defaults.
         */
        fun parseCustomerProfile(json: JSONObject): CustomerProfile {
            val customerProfile = CustomerProfile()

            // basic
            customerProfile.id = json.optInt("id", -1, -1)
            customerProfile.userId = json.optInt("user_id", -1, -1)
            customerProfile.firstName = json.optString("first_name", "", "")
            customerProfile.nickName = json.optString("nickname", "", "")
            customerProfile.lastName = json.optString("last_name", "", "")
            customerProfile.email = json.optString("email", "", "")
            customerProfile.dateOfBirthString = json.optString("dob", "", "")
            customerProfile.mobile = json.optString("mobile", "", "")
            customerProfile.centreId = json.optInt("centre_id", -1, -1)
            customerProfile.addressId = json.optInt("address_id", -1, -1)
            customerProfile.genderId = json.optInt("gender_id", -1, -1)
            customerProfile.isMobileVerified = json.optInt("is_mobile_verified", -1, -1)
            customerProfile.isSuspended = json.optInt("is_suspended", -1, -1)
            customerProfile.isDeleted = json.optInt("is_deleted", -1, -1)
            customerProfile.profilePic = json.optString("profile_pic", "", "")
            customerProfile.stripeCustomer_id = json.optInt("stripe_customer_id", -1, -1)
            customerProfile.accountReferenceNo = json.optInt("AccountReferenceNo", -1, -1)
            customerProfile.externalAccountReferenceNo = json.optInt("ExternalAccountReferenceNo", -1, -1)

            // return
            return customerProfile
        }

        /**
         * Sends the personal section; the reply is read from "UpdateClientDetailsResult". Every
         * text value is trimmed, and gender is normalised the same way as when parsing, so the
         * server only receives "Male"/"Female" as typed, "Unknown", or "".
         */
        fun savePersonalInformation(context: Context, firstName: String, lastName: String, middleName: String, title: String, genderName: String,
                                    dateOfBirth: String, callback: (Exception?, String) -> Unit) {

            val clientId = ApiUtils.getProfileId(context)
            // This overload takes the Context and the guard checks for an empty header set,
            // whereas fetchBillingDetails checks the raw token before building headers.
            val headers = ApiUtils.makeHeaders(context)

            // send failure response
            if (headers.size == 0 || clientId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, errorMessage)

                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + clientId + "/billing_details/personal_information"

            val genderRealValue = getRealGenderValue(genderName)
            val billingDetailsJSON = hashMapOf(
                "Title" to title.trim(), "FirstName" to firstName.trim(), "LastName" to lastName.trim(),
                "MiddleName" to middleName.trim(), "Gender" to genderRealValue, "DateOfBirth" to dateOfBirth.trim()
            )
            // Every save method wraps its fields in this same outer key, so the POST body has the
            // shape {"customer_billing_details": {...}}.
            val json = hashMapOf<String, Any>("customer_billing_details" to billingDetailsJSON)
            requestAndHandleResponse(context, headers, apiUrl, json, "UpdateClientDetailsResult", callback)
        }

        /**
         * Unlike the other save methods, the caller chooses which result key of the reply is read,
         * and that choice decides how success is detected in requestAndHandleResponse.
         */
        fun saveContactInformation(context: Context, resultJsonKey: String, emailAddress: String, mobileNumber: String,
                                   callback: (Exception?, String) -> Unit) {
            val clientId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // send failure response
            if (headers.size == 0 || clientId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, errorMessage)

                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + clientId + "/billing_details/contact_information"

            val billingDetailsJSON = hashMapOf(
                "EmailAddress" to emailAddress.trim(), "MobileNumber" to mobileNumber.trim()
            )
            val json = hashMapOf<String, Any>("customer_billing_details" to billingDetailsJSON)
            requestAndHandleResponse(context, headers, apiUrl, json, resultJsonKey, callback)
        }

        fun savePaymentInformation(context: Context, bsb: String, accountHolder: String, accountType: String,
                                   expiryDate: String, accountNo: String, creditCardType: String, accountCountry: String,
                                   payrixCardToken: String = "", callback: (Exception?, String) -> Unit) {
            val clientId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // send failure response
            if (headers.size == 0 || clientId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, errorMessage)

                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + clientId + "/billing_details/payment_information"

            // The displayed card type is mapped to its server value; a type not in the table is
            // sent as "". A mapped value of "master card" in any case is rewritten to
            // "Mastercard".
            var creditCardTypeValue = BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()] ?: ""
            if (creditCardTypeValue.lowercase() == "master card")
                creditCardTypeValue = "Mastercard"

            val billingDetailsJSON = hashMapOf(
                "AccountNo" to formatAccountNumber(accountNo.trim()),
                "BSB" to formatAccountNumber(bsb.trim()),
                "AccountHolder" to removeOptionalText(accountHolder.trim()),
                "AccountType" to removeOptionalText(accountType.trim()),
                "ExpiryDate" to expiryDate.trim(),
                "CreditCardType" to creditCardTypeValue,
                "AccountCountry" to accountCountry.trim()
            )
            // The token key is added only when a token is present, so requests without one omit
            // "cardToken" entirely rather than sending an empty value.
            if (payrixCardToken.isNotEmpty()) {
                billingDetailsJSON["cardToken"] = payrixCardToken
            }

            val json = hashMapOf<String, Any>("customer_billing_details" to billingDetailsJSON)
            requestAndHandleResponse(context, headers, apiUrl, json, "AdjustAccountPaymentMethodResult", callback)
        }

        fun saveAddressInformation(context: Context, physicalSuburb: String, physicalCity: String, physicalState: String,
                                   physicalCountry: String, physicalAddress: String, physicalPostcode: String,
                                   callback: (Exception?, String) -> Unit) {
            val clientId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // send failure response
            if (headers.size == 0 || clientId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, errorMessage)

                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + clientId + "/billing_details/address_information"
            // The display name is translated to its code; an unknown state is sent as typed,
            // trimmed below.
            val stateValue = BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState
            // An unknown country is sent with all spaces removed, e.g. "New Zealand" becomes
            // "NewZealand" if it is not a key in the table.
            val countryValue = BillingDetailsAPIConstants.countryValues[physicalCountry.trim()] ?: physicalCountry.replace(" ", "")

            val billingDetailsJSON = hashMapOf(
                "PhysicalSuburb" to physicalSuburb.trim(), "PhysicalCity" to physicalCity.trim(),
                "PhysicalState" to stateValue.trim(), "PhysicalCountry" to countryValue.trim(),
                "PhysicalAddress" to physicalAddress.trim(), "PhysicalPostcode" to physicalPostcode.trim()
            )
            val json = hashMapOf<String, Any>("customer_billing_details" to billingDetailsJSON)
            requestAndHandleResponse(context, headers, apiUrl, json, "UpdateClientAddressResult", callback)
        }

        /**
         * Shared POST path for every save method. The callback receives (exception, message): an
         * empty message means success, a non-empty one is a failure note or server error, and the
         * exception is set only for network failures.
         */
        fun requestAndHandleResponse(context: Context, headers: Headers, url: String, dataJson: HashMap<String, Any>, resultJsonKey: String,
                                     callback: (Exception?, String) -> Unit) {
            val gson = Gson()
            // Gson serialises the nested HashMaps into a JSON object, keeping string values as
            // they are.
            val bodyString = gson.toJson(dataJson)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, bodyString.toString())

            val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Every branch of use that does not return assigns this, so the final callback
                    // always carries the message chosen inside it.
                    var errorMessage = ""

                    response?.use {
                        if (it.isSuccessful) {
                            val responseString = it.peekBody(Long.MAX_VALUE).string()
                            if (!responseString.isEmpty()) {
                                try {
                                    val responseJSON = JSONObject(responseString)
                                    // The expected success shape is {"response": {resultJsonKey:
                                    // ...}}, where the value is an object, a number or a string.
                                    if (responseJSON.has("response")) {
                                        responseJSON.optJSONObject("response")?.let {
                                            val resultJson = it.optJSONObject(resultJsonKey)
                                            if (resultJson != null) {
                                                // A result object yields "" unless its Status is
                                                // "Failed", in which case it yields the joined
                                                // code-note text.
                                                val codeAndNoteString = parseMessageFromUpdateResultJson(resultJson)
                                                callback(null, codeAndNoteString)
                                                return
                                            } else {
                                                // A numeric 1 means success; a missing or
                                                // non-numeric value falls back to 0 and is then
                                                // checked as a string.
                                                val jsonIntValue = it.optInt(resultJsonKey, 0, 0)
                                                if (jsonIntValue == 1) {
                                                    callback(null, "")
                                                    return
                                                }
                                                else { // it's 0 so there is something wrong but we need to fetch the string value now
                                                    val jsonStringValue = it.optString(resultJsonKey, "", "")
                                                    // Only this one validation text is forwarded as a
                                                    // failure; any other string value falls through to
                                                    // the success callback below.
                                                    if (jsonStringValue.contains("Code: 0. Message: Input Validation Error")) {
                                                        callback(null, jsonStringValue)
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // send success response
                                callback(null, "")
                                return
                            } else {
                                // A 2xx reply with an empty body is treated as a failure.
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(it, true)
                            }
                        } else {
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(it)
                        }
                    }

                    // send failure response
                    callback(null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // send failure response
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    // Only this path passes a non-null exception to the callback.
                    callback(e, errorMessage)
                }
            })
        }

        /**
         * Returns "" unless Status is exactly "Failed". Then each ResponseMessageNote is rendered
         * as "code-note", joined by newlines. Worked case: notes {Code:"E1",Note:"Bad BSB"} and
         * {Code:"E2",Note:"Bad name"} give "E1-Bad BSB\nE2-Bad name".
         */
        fun parseMessageFromUpdateResultJson(resultJson: JSONObject): String {
            var codeAndNote = ""
            val status = resultJson.optString("Status", "", "")
            if (status == "Failed") {
                val responseNotesOrNull = resultJson.optJSONObject("ResponseNotes")
                responseNotesOrNull?.let {
                    try {
                        // getJSONObject throws when ResponseMessageNote is an array or missing,
                        // which is what routes control to the array branch.
                        val responseMessageNoteJson = it.getJSONObject("ResponseMessageNote")
                        codeAndNote = parseSingleMessageResponseMessageNoteJson(responseMessageNoteJson)
                    } catch (e: JSONException) {
                        // the notes can also come as an array
                        val responseMessageNoteArray = it.optJSONArray("ResponseMessageNote")
                        // When the key is missing, optJSONArray is null too, so the result stays
                        // "" even though the status was "Failed".
                        responseMessageNoteArray?.let { messageNoteArray ->
                            for (i in 0 until messageNoteArray.length()) {
                                val noteJson = messageNoteArray.optJSONObject(i)
                                val nextNote = parseSingleMessageResponseMessageNoteJson(noteJson)
                                // Skipping the separator when either side is empty keeps notes
                                // that render as "" from producing blank lines.
                                if (codeAndNote.isNotEmpty() && nextNote.isNotEmpty())
                                    codeAndNote += "\n"

                                codeAndNote += nextNote
                            }
                        }
                    }
                }
            }

            return codeAndNote
        }

        /**
         * Both Code and Note must be non-empty, otherwise the note yields "". A null object, such
         * as a non-object array element, also yields "".
         */
        fun parseSingleMessageResponseMessageNoteJson(noteJson: JSONObject?): String {
            val note = noteJson?.optString("Note", "", "") ?: ""
            val code = noteJson?.optString("Code", "", "") ?: ""

            if (note.isNotEmpty() && code.isNotEmpty())
                return "$code-$note"

            return ""
        }

        /**
         * Linear search by value. An unmatched value falls back to the first entry's name, so
         * ACCOUNT_TYPES must never be empty or the index throws.
         */
        fun getAccountTypeName(accountTypeValue: String): String {
            var type: PaymentMethodAccountType? = null

            for (value in BillingDetailsAPIConstants.ACCOUNT_TYPES) {
                if (value.value == accountTypeValue) {
                    type = value
                    break
                }
            }

            return type?.name ?: BillingDetailsAPIConstants.ACCOUNT_TYPES[0].name
        }

        /**
         * Mirror of getAccountTypeName: it searches by name and falls back to the first entry's
         * value.
         */
        fun getAccountTypeValue(accountTypeName: String): String {
            var type: PaymentMethodAccountType? = null

            for (value in BillingDetailsAPIConstants.ACCOUNT_TYPES) {
                if (value.name == accountTypeName) {
                    type = value
                    break
                }
            }

            return type?.value ?: BillingDetailsAPIConstants.ACCOUNT_TYPES[0].value
        }

        /**
         * Returns the first key, in the map's iteration order, whose value matches, or "" when
         * none does.
         */
        fun getCreditCardTypeByValue(creditCardTypeValue: String): String {
            val creditCardTypesList = BillingDetailsAPIConstants.creditCardTypeValues
            val creditCardTypeName = creditCardTypesList.keys.find {
                creditCardTypesList[it] == creditCardTypeValue
            }

            return creditCardTypeName ?: ""
        }

        fun toDisplayedExpiryDateString(expiryDateString: String): String {
            if (expiryDateString.isEmpty()) {
                return ""
            } else {
                // New formatters are made on each call, so callers on different OkHttp threads
                // never share a SimpleDateFormat. They use the device's default locale and time
                // zone.
                val simpleDateFormatter_yyyy_MM_dd = SimpleDateFormat("yyyy-MM-dd")
                val simpleDateFormatter_MM_yyyy = SimpleDateFormat("MM-yyyy")
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over, so such input takes the fallback path.
                simpleDateFormatter_yyyy_MM_dd.isLenient = false
                simpleDateFormatter_MM_yyyy.isLenient = false

                try {
                    val expiryDate = simpleDateFormatter_yyyy_MM_dd.parse(expiryDateString)
                    val displayedExpiryDateString = simpleDateFormatter_MM_yyyy.format(expiryDate)
                    if (!displayedExpiryDateString.isEmpty())
                        return displayedExpiryDateString
                } catch (e: Exception) {
                }

                // Any input that fails strict parsing is returned exactly as given rather than
                // being blanked.
                return expiryDateString
            }
        }

        /**
         * Overload for a Date already in hand. It has no failure path and formats in the default
         * time zone.
         */
        fun toDisplayedExpiryDateString(expiryDate: Date): String {
            val simpleDateFormatter_MM_yyyy = SimpleDateFormat("MM-yyyy")
            return simpleDateFormatter_MM_yyyy.format(expiryDate)
        }

        /**
         * Returns the state unchanged if it is a key in stateValues with a non-empty code,
         * otherwise "". The match is exact and case-sensitive with no trimming.
         */
        fun validatePhysicalState(state: String): String {
            val fixedState = BillingDetailsAPIConstants.stateValues[state] ?: ""

            return if (fixedState.isNotEmpty())
                state
            else
                ""
        }

        /**
         * Case-insensitive but not trimmed: "AUS" gives "Australia" and "NZ" gives "NewZealand",
         * while " nz" gives "". The NZ result has no space, matching the space-stripped fallback
         * in saveAddressInformation.
         */
        fun validatePhysicalCountry(country: String): String {
            val australiaSpellings = listOf("australia", "au", "aus")
            val newZealandSpellings = listOf("new zealand", "newzealand", "nz")

            if (australiaSpellings.contains(country.lowercase()))
                return "Australia"
            else if (newZealandSpellings.contains(country.lowercase()))
                return "NewZealand"
            else
                return ""
        }

        /**
         * Worked cases: " Female " gives "Female" (trimmed, original case kept), "other" gives
         * "Unknown", and whitespace-only input gives "".
         */
        fun getRealGenderValue(genderName: String) : String {
            var realGender = genderName.trim()
            if (realGender.isEmpty())
                return ""

            val realGenderLowerCase = realGender.lowercase()
            if (realGenderLowerCase == "male" || realGenderLowerCase == "female")
                return realGender
            else
                return "Unknown"
        }
    }
}
