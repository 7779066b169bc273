/*
 * Reads and saves a customer's billing details over HTTP. One GET fetches the billing details and
 * profile, and four POSTs save the personal, contact, payment and address sections. Each call
 * reads the stored profile id and token through ApiUtils, builds a URL under
 * v1/customers/{profileId}/billing_details and sends the request asynchronously with OkHttp.
 * Results come back through a Kotlin callback that runs on OkHttp's worker thread, not the main
 * thread. The parse helpers turn API field values into display values, and the save methods turn
 * display values into API values, both using the BillingDetailsAPIConstants maps. All four saves
 * share requestAndHandleResponse, where an empty message string in the callback means the save
 * counts as done.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.CustomerProfile
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.removeOptionalText
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no instance state; every member sits in the companion object, so callers use
 * BillingDetailsAPI.fetchBillingDetails and the rest without creating an instance.
 */
class BillingDetailsAPI {
    companion object {

        /**
         * The callback receives (billing details, profile, exception, message). On success the
         * message is empty, the profile is set and the billing details may be null. On any failure
         * both models are null, and the message is either a localized default or text taken from
         * the response.
         */
        fun fetchBillingDetails(context: Context, callback: (CustomerBillingDetails?, CustomerProfile?, Exception?, String?) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val authToken = ApiUtils.getToken(context)
            // The token and profile id must both be non-empty, or no request is made and the else
            // branch reports the default error straight away.
            if (authToken.isNotEmpty() && profileId.isNotEmpty()) {
                val headers: Headers = ApiUtils.makeHeaders(authToken)
                val getApiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" +  profileId +  "/billing_details"
                val request: Request = Request.Builder().url(getApiUrl).get().headers(headers).build()
                val client = ApiUtils.buildOkHttpClient()
                // enqueue returns at once, so fetchBillingDetails finishes before the callback
                // fires; callers that touch views must switch back to the main thread themselves.
                client.newCall(request).enqueue(object : Callback {
                    // Only transport failures such as no connection or a timeout arrive here; HTTP
                    // error statuses arrive in onResponse instead.
                    override fun onFailure(call: Call, e: IOException) {
                        val defaultErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, null, e, defaultErrorMessage)
                    }

                    override fun onResponse(call: Call, response: Response?) {
                        // use closes the response body whichever path returns from the block,
                        // including the early returns inside it.
                        if (response != null) response.use {
                            // peekBody reads a copy of the body without consuming it, so
                            // extractErrorMessageWithResponse can still read the same response on
                            // the error paths below.
                            val resposeStr = response.peekBody(Long.MAX_VALUE).string()
                            // An empty body is treated as an error whatever the status code, since
                            // there is no JSON to parse.
                            if (resposeStr.isEmpty()) {
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                                callback(null, null, null, errorMessage)
                                return
                            }
                            try {
                                // A non-2xx status skips parsing and drops through to the error
                                // extraction after the try block.
                                if (response.isSuccessful) {
                                    val responseJson = JSONObject(resposeStr)
                                    // optJSONObject gives null when the key is missing or is not
                                    // an object, and parseCustomerBillingDetails passes that null
                                    // through as a null model.
                                    val customerBillingDetailsJson = responseJson.optJSONObject("customer_billing_details") // may be null
                                    val customerProfileJson = responseJson.optJSONObject("customer_profile")
                                    // The profile is required. Without it the callback reports
                                    // failure with an empty message, which the caller cannot tell
                                    // apart from a blank error.
                                    if (customerProfileJson == null) {
                                        callback(null, null, null, "")
                                        return
                                    }
                                    val customerBillingDetailsModel = parseCustomerBillingDetails(customerBillingDetailsJson) // may be null
                                    val customerProfileModel = parseCustomerProfile(customerProfileJson)
                                callback(customerBillingDetailsModel, customerProfileModel, null, "")
                                    return
                                }
                            } catch (e: Exception) {
                                // A malformed JSON body on a 2xx status is only logged here;
                                // control then continues to the generic error extraction below.
                                e.printStackTrace()
                            }
                            // Reached for non-2xx statuses and for 2xx bodies that failed to
                            // parse, so every non-null response ends in exactly one callback.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                            callback(null, null, null, errorMessage)
                        }
                    }
                })
            } else {
                // Reached synchronously on the caller's thread, unlike the other callback paths.
                val defaultErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, null, defaultErrorMessage)
            }
        }

        /**
         * Builds the display model from the API's PascalCase billing object. Each field is read
         * with a fallback, -1 for numbers and an empty string for text, so the model holds no null
         * strings. A few fields are converted into display form before they are stored.
         */
        fun parseCustomerBillingDetails(json: JSONObject?): CustomerBillingDetails? {
            if (json == null) {
                return null
            }
            val clientDetails = CustomerBillingDetails()
            clientDetails.id = json.optInt("id", -1, -1)
            clientDetails.customerId = json.optInt("customer_id", -1, -1)
            clientDetails.firstName = json.optString("FirstName", "", "") ?: ""
            clientDetails.middleName = json.optString("MiddleName", "", "") ?: ""
            clientDetails.lastName = json.optString("LastName", "", "") ?: ""
            clientDetails.title = json.optString("Title", "", "") ?: ""

            val apiGender = json.optString("Gender", "", "") ?: ""
            // The API's "Unknown" gender, in any letter case, is shown as "Others";
            // savePersonalInformation converts "Others" back to "Unknown" before sending.
            clientDetails.gender = if (apiGender.toLowerCase() == "unknown") "Others" else apiGender

            clientDetails.dateOfBirthString = json.optString("DateOfBirth", "", "") ?: ""
            clientDetails.term = json.optString("Term", "", "") ?: ""
            clientDetails.termType = json.optString("TermType", "", "") ?: ""
            clientDetails.accountCode = json.optString("AccountCode", "", "") ?: ""
            clientDetails.accountNotes = json.optString("AccountNotes", "", "") ?: ""
            clientDetails.externalAccountReferenceNo = json.optInt("ExternalAccountReferenceNo", -1, -1)
            clientDetails.fixedTerm = json.optString("FixedTerm", "", "") ?: ""
            clientDetails.accountCountry = json.optString("AccountCountry", "", "") ?: ""
            clientDetails.fixTotalValue = json.optString("FixTotalValue", "", "") ?: ""
            clientDetails.contractPrefix = json.optString("ContractPrefix", "", "") ?: ""

            // AccountNo holds the BSB followed by the last 8 characters of the account number
            var accountNumber = json.optString("AccountNo", "", "") ?: ""
            var bsb : String = accountNumber
            // Only strings longer than 8 characters are split. A string of 8 characters or fewer
            // stays whole in bsb, so the replace below empties accountNumber.
            if (accountNumber.length > 8) {
                bsb = accountNumber.substring(accountNumber.length - 8)
            }
            // Worked example: "12345678901234" (14 characters) gives the last 8 as "78901234", and
            // removing them leaves "123456". accountNo then stores "78901234" and bsb stores
            // "123456". replace removes every occurrence of the suffix, not only the trailing one.
            accountNumber = accountNumber.replace(bsb, "")
            clientDetails.accountNo = bsb
            clientDetails.bsb = accountNumber

            val creditCardExpiryDateString = json.optString("ExpiryDate", "", "") ?: ""
            // A "yyyy-MM-dd" value becomes "MM-yyyy"; any value that fails to parse is kept
            // unchanged.
            clientDetails.expiryDate = toDisplayedExpiryDateString(creditCardExpiryDateString)
            clientDetails.accountHolder = json.optString("AccountHolder", "", "") ?: ""
            clientDetails.accountType = json.optString("AccountType", "", "") ?: ""

            clientDetails.initialOneOffScheduleStartDate = json.optString("InitialOneOffScheduleStartDate", "", "") ?: ""
            clientDetails.initialOneOffScheduleInstalment = json.optString("InitialOneOffScheduleInstalment", "", "") ?: ""
            clientDetails.initialOneOffScheduleDescription = json.optString("InitialOneOffScheduleDescription", "", "") ?: ""

            clientDetails.recurringScheduleStartDate = json.optString("RecurringScheduleStartDate", "", "") ?: ""
            clientDetails.recurringScheduleInstalment = json.optString("RecurringScheduleInstalment", "", "") ?: ""
            clientDetails.recurringScheduleFrequency = json.optString("RecurringScheduleFrequency", "", "") ?: ""
            clientDetails.recurringScheduleDescription = json.optString("RecurringScheduleDescription", "", "") ?: ""
            clientDetails.physicalAddress = json.optString("PhysicalAddress", "", "") ?: ""
            clientDetails.physicalLocality = json.optString("PhysicalLocality", "", "") ?: ""
            clientDetails.physicalSuburb = json.optString("PhysicalSuburb", "", "") ?: ""
            clientDetails.physicalCity = json.optString("PhysicalCity", "", "") ?: ""
            clientDetails.physicalPostcode = json.optString("PhysicalPostcode", "", "") ?: ""

            clientDetails.emailAddress = json.optString("EmailAddress", "", "") ?: ""
            clientDetails.mobileNumber = json.optString("MobileNumber", "", "") ?: ""

            // map the API state value back to its display key
            val apiState = json.optString("PhysicalState", "", "") ?: ""
            // stateValues maps display keys to API values, so the lookup is reversed by filtering
            // on the value. If several keys share one value, the first key in map order wins; if
            // none match, the raw API value is shown.
            val currentStateValues = BillingDetailsAPIConstants.stateValues.filter { it.value == apiState }
            val keyState = currentStateValues.keys.firstOrNull()
            clientDetails.physicalState = keyState ?: apiState
            val apiCountry : String = json.optString("PhysicalCountry", "", "") ?: ""
            // Unlike the state, the country is looked up directly by the API value as a key, with
            // the raw value as the fallback.
            clientDetails.physicalCountry =  BillingDetailsAPIConstants.countryValues[apiCountry] ?: apiCountry

            val apiCcType = json.optString("CreditCardType", "", "") ?: ""
            // An API card type with no matching entry in creditCardTypeValues becomes an empty
            // string rather than the raw value.
            clientDetails.creditCardType = getCreditCardTypeByValue(apiCcType)

            return clientDetails
        }

        /**
         * Reads the snake_case profile object, apart from AccountReferenceNo and
         * ExternalAccountReferenceNo, which use PascalCase. It uses the same -1 and empty-string
         * fallbacks and always returns a model, despite the nullable return type.
         */
        fun parseCustomerProfile(json: JSONObject): CustomerProfile? {
            val clientProfile = CustomerProfile()
            clientProfile.id = json.optInt("id", -1, -1)
            clientProfile.userId = json.optInt("user_id", -1, -1)
            clientProfile.firstName = json.optString("first_name", "", "") ?: ""
            clientProfile.nickName = json.optString("nickname", "", "") ?: ""
            clientProfile.lastName = json.optString("last_name", "", "") ?: ""
            clientProfile.email = json.optString("email", "", "") ?: ""
            clientProfile.dateOfBirthString = json.optString("dob", "", "") ?: ""
            clientProfile.mobile = json.optString("mobile", "", "") ?: ""
            clientProfile.centreId = json.optInt("centre_id", -1, -1)
            clientProfile.addressId = json.optInt("address_id", -1, -1)
            clientProfile.genderId = json.optInt("gender_id", -1, -1)
            clientProfile.mobileVerified = json.optInt("is_mobile_verified", -1, -1)
            clientProfile.suspended = json.optInt("is_suspended", -1, -1)
            clientProfile.deleted = json.optInt("is_deleted", -1, -1)
            clientProfile.profilePic = json.optString("profile_pic", "", "") ?: ""
            clientProfile.stripeCustomer_id = json.optInt("stripe_customer_id", -1, -1)
            clientProfile.accountReferenceNo = json.optInt("AccountReferenceNo", -1, -1)
            clientProfile.externalAccountReferenceNo = json.optInt("ExternalAccountReferenceNo", -1, -1)
            return clientProfile
        }

        /******************Save Personal Information**********************/
        fun savePersonalInformation(context: Context, firstName: String, lastName: String, middleName: String, title: String, genderName: String, dateOfBirth: String, callback: (Exception?, String?) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // An empty header set or a missing profile id stops the save before any network call,
            // and the default error is reported synchronously. The other three save methods use
            // the same guard.
            if(headers.size() == 0 || profileId.isEmpty()) {
                val defaultErrorMessage : String =  context.resources.getString(R.string.alert_error_occurred)
                callback(null,defaultErrorMessage)
                return
            }
            var getApiUrl: String = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/billing_details/personal_information"

            // Converts "Others" in any letter case to "Unknown". Any other value is sent in its
            // original case, only trimmed: "Male " becomes "Male".
            var apiGenderValue = genderName.toLowerCase()
            apiGenderValue = if(apiGenderValue == "others") "Unknown" else genderName.trim()

            val billingDetailsJson: HashMap<String, String> = HashMap()
            billingDetailsJson["Title"] =  title.trim()
            billingDetailsJson["FirstName"] =  firstName.trim()
            billingDetailsJson["LastName"] =  lastName.trim()
            billingDetailsJson["MiddleName"] =  middleName.trim()
            billingDetailsJson["Gender"] =  apiGenderValue // "Unknown" for "Others"
            billingDetailsJson["DateOfBirth"] =  dateOfBirth.trim()

            val jsonObj: HashMap<String, Any> = HashMap()
            // Gson serializes the nested map as {"customer_billing_details": {"Title": ..., ...}};
            // the other save methods use the same wrapper key.
            jsonObj["customer_billing_details"] = billingDetailsJson
            // This key names the field under "response" that requestAndHandleResponse checks to
            // decide whether the update succeeded.
            val jsonResultKey = "UpdateClientDetailsResult"
            requestAndHandleResponse(context, headers, getApiUrl, jsonObj, jsonResultKey, callback)
        }

        /******************Save Contact Information**********************/
        fun saveContactInformation(context: Context, resultJsonKey: String, emailAddress: String, mobileNumber: String, callback: (Exception?, String?) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if(headers.size() == 0 || profileId.isEmpty()) {
                val defaultErrorMessage : String =  context.resources.getString(R.string.alert_error_occurred)
                callback(null,defaultErrorMessage)
                return
            }
            var getApiUrl: String = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/billing_details/contact_information"

            val billingDetailsJson: HashMap<String, String> = HashMap()
            billingDetailsJson["EmailAddress"] =  emailAddress.trim()
            billingDetailsJson["MobileNumber"] =  mobileNumber.trim()

            val jsonObj: HashMap<String, Any> = HashMap()
            jsonObj["customer_billing_details"] = billingDetailsJson
            // Unlike the other save methods, this one takes the result key from the caller instead
            // of fixing it here.
            requestAndHandleResponse(context, headers, getApiUrl, jsonObj, resultJsonKey, callback)
        }

        /******************Save Payment Information**********************/
        fun savePaymentInformation(context: Context, bsb: String, accountHolder: String, accountType: String, expiryDate: String, accountNo: String, creditCardType: String, accountCountry: String, callback: (Exception?, String?) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if(headers.size() == 0 || profileId.isEmpty()) {
                val defaultErrorMessage : String =  context.resources.getString(R.string.alert_error_occurred)
                callback(null,defaultErrorMessage)
                return
            }
            var getApiUrl: String = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/billing_details/payment_information"

            // Turns the display card type into its API value, with an empty string when the type
            // is unknown. A mapped value of "master card" in any letter case is then sent as
            // "Mastercard".
            var apiValue = BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()]
            apiValue = apiValue ?: ""
            apiValue = if(apiValue.toLowerCase() == "master card") "Mastercard" else apiValue

            val billingDetailsJson: HashMap<String, String> = HashMap()
            billingDetailsJson["AccountNo"] = formatAccountNumber(accountNo.trim())
            billingDetailsJson["BSB"] =  formatAccountNumber(bsb.trim())
            billingDetailsJson["AccountHolder"] =  removeOptionalText(accountHolder.trim())
            billingDetailsJson["AccountType"] =  removeOptionalText(accountType.trim())
            billingDetailsJson["ExpiryDate"] =  expiryDate.trim()
            billingDetailsJson["CreditCardType"] =  apiValue
            billingDetailsJson["AccountCountry"] =  accountCountry.trim()

            val jsonObj: HashMap<String, Any> = HashMap()
            jsonObj["customer_billing_details"] = billingDetailsJson
            val jsonResultKey = "AdjustAccountPaymentMethodResult"
            requestAndHandleResponse(context, headers, getApiUrl, jsonObj, jsonResultKey, callback)
        }

        /******************Save Address Information**********************/
        fun saveAddressInformation(context: Context, physicalSuburb: String, physicalCity: String, physicalState: String, physicalCountry: String, physicalAddress: String, physicalPostcode: String, callback: (Exception?, String?) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if(headers.size() == 0 || profileId.isEmpty()) {
                val defaultErrorMessage : String =  context.resources.getString(R.string.alert_error_occurred)
                callback(null, defaultErrorMessage)
                return
            }
            val getApiUrl: String = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/billing_details/address_information"

            // State and country display names are mapped to their API values. When no entry
            // matches, the state is sent as given and the country is sent with all spaces removed,
            // so "New Zealand" becomes "NewZealand".
            val apiState = BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState
            val apiCountry : String = BillingDetailsAPIConstants.countryValues[physicalCountry.trim()] ?: physicalCountry.replace(" ", "")

            val billingDetailsJson: HashMap<String, String> = HashMap()
            billingDetailsJson["PhysicalSuburb"] =  physicalSuburb.trim()
            billingDetailsJson["PhysicalCity"] =  physicalCity.trim()
            billingDetailsJson["PhysicalState"] =  apiState.trim()
            billingDetailsJson["PhysicalCountry"] =  apiCountry.trim()
            billingDetailsJson["PhysicalAddress"] =  physicalAddress.trim()
            billingDetailsJson["PhysicalPostcode"] =  physicalPostcode.trim()

            val jsonObj: HashMap<String, Any> = HashMap()
            jsonObj["customer_billing_details"] = billingDetailsJson
            val jsonResultKey = "UpdateClientAddressResult"
            requestAndHandleResponse(context, headers, getApiUrl, jsonObj, jsonResultKey, callback)
        }

        /*********Common Request & Handle Response*************/
        fun requestAndHandleResponse(context: Context, headers: Headers, url: String, dataJson: HashMap<String, Any>, resultJsonKey: String,
                                     callback: (Exception?, String?) -> Unit) {
            // Gson writes the HashMap as a plain JSON object. Field order follows HashMap
            // iteration, which does not matter to a JSON reader.
            val jsonDataToSend = Gson().toJson(dataJson)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonDataToSend.toString())
            val request: Request = Request.Builder().url(url).post(body).headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()

            // Every save is sent as a POST, and the callback arrives on OkHttp's worker thread
            // just as in fetchBillingDetails.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                val defaultErrorMessage : String =  context.resources.getString(R.string.alert_error_occurred)
                   callback(e, defaultErrorMessage)
                }

                override fun onResponse(call: Call, response: Response?) {
                   var errorMessage = ""
                    if (response != null) {
                        // Only 2xx responses are read here. Other statuses go to the else branch,
                        // which calls the error extractor without the second argument used
                        // elsewhere.
                        if (response.isSuccessful) response.use {
                            val resposeStr = response.peekBody(Long.MAX_VALUE).string()
                            // A 2xx status with an empty body is still reported as an error, using
                            // text extracted from the response.
                            if (resposeStr.isEmpty()) {
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                                callback(null, errorMessage)
                                return
                            }
                            // even if api returns success (http status code 200), it might not be a true success
                            try {
                                val wholeResponseJson = JSONObject(resposeStr)
                                // Without a "response" key, or when parsing throws, control
                                // reaches the empty-message callback at the end and the save
                                // counts as succeeded.
                                if (wholeResponseJson.has("response")) {
                                    val responseJson = wholeResponseJson.optJSONObject("response")
                                    // A "response" key that holds something other than an object
                                    // is also reported as success.
                                    if (responseJson == null) {
                                        callback(null, "")
                                        return
                                    }
                                    // Object form: Status and ResponseNotes decide the message,
                                    // which is empty unless Status is "Failed".
                                    val resultJson = responseJson.optJSONObject(resultJsonKey)
                                    if (resultJson != null) {
                                        val saveErrorMessage = parseMessageFromUpdateResultJson(resultJson)
                                        callback(null, saveErrorMessage)
                                        return
                                    }
                                    // the result may also be a plain value instead of an object
                                    val successOrFailure = responseJson.optInt(resultJsonKey, 0, 0)
                                    if(successOrFailure == 1) {
                                        callback(null, "")
                                        return
                                    }
                                    val saveSuccessOrFailure = responseJson.optString(resultJsonKey, "", "")
                                    // Only this validation text becomes an error. Other non-1
                                    // plain values fall through to the success callback below.
                                    if (saveSuccessOrFailure.contains("Code: 0. Message: Input Validation Error")) {
                                        callback(null,saveSuccessOrFailure)
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Every 2xx path that sets no specific error ends here with an empty
                            // message.
                            callback(null, "")
                            return
                        } else {
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                   // Reached for non-2xx responses with the extracted message; a null response
                   // reaches it with errorMessage still empty.
                   callback(null, errorMessage)
                }
            })
        }

        /*********Parse Json*************/
        fun parseMessageFromUpdateResultJson(resultJson: JSONObject): String {
            // Returns an empty string unless Status is exactly "Failed" (case-sensitive). For a
            // failed result it collects Code-Note pairs from ResponseNotes.ResponseMessageNote.
            var errorMessage = ""
            val updateSuccessOrFailViaJson = resultJson.optString("Status", "", "") ?: ""
            if (updateSuccessOrFailViaJson == "Failed") {
                val responseMessageNote = resultJson.optJSONObject("ResponseNotes")
                if (responseMessageNote != null) {
                    // "ResponseMessageNote" may hold a single note object or an array of notes
                    try {
                        // getJSONObject throws a JSONException when the value is an array or
                        // missing, and the catch retries it as an array. When the key is missing,
                        // optJSONArray gives null and the message stays empty.
                        errorMessage = parseSingleMessageResponseMessageNoteJson(responseMessageNote.getJSONObject("ResponseMessageNote"))
                    } catch (e: JSONException) {
                        val responseMessageNoteArray = responseMessageNote.optJSONArray("ResponseMessageNote")
                        if (responseMessageNoteArray != null) {
                            val len = responseMessageNoteArray.length()
                            for (i in 0 until len) {
                                val responseMessageNoteJsonItem = responseMessageNoteArray.optJSONObject(i)
                                val currentErrorMessage = parseSingleMessageResponseMessageNoteJson(responseMessageNoteJsonItem)
                                // Joins the notes with newlines and adds a separator only between
                                // two non-empty parts. For example, notes with codes E1 and E2
                                // give "E1-bad\nE2-worse", and items that produce nothing add no
                                // blank lines.
                                if (errorMessage.isNotEmpty() && currentErrorMessage.isNotEmpty()) {
                                    errorMessage += "\n"
                                }
                                errorMessage += currentErrorMessage
                            }
                        }
                    }
                }
            }
            return errorMessage
        }

        fun parseSingleMessageResponseMessageNoteJson(noteJson: JSONObject?): String {
            // Accepts null, which optJSONObject gives for array items that are not objects. Both
            // Code and Note must be non-empty; otherwise it returns an empty string, so a note
            // with no code is dropped.
            val responseMessageNote = noteJson?.optString("Note", "", "") ?: ""
            val responseErrorCode = noteJson?.optString("Code", "", "") ?: ""
            if (responseErrorCode.isNotEmpty() && responseMessageNote.isNotEmpty()) {
                return responseErrorCode+ "-" + responseMessageNote
            }
            return ""
        }

        /*********Account Types/ Credit Card****************/
        fun getAccountTypeName(accountTypeValue : String) : String {
            // Looks up the display name for an API account type. An unknown value falls back to
            // the first entry, so ACCOUNT_TYPES must not be empty or indexing [0] throws.
            val item = BillingDetailsAPIConstants.ACCOUNT_TYPES.find { it.value == accountTypeValue }
            val defaultValue = BillingDetailsAPIConstants.ACCOUNT_TYPES[0].name
            return item?.name ?: defaultValue
        }

        fun getAccountTypeValue(accountTypeName : String) : String {
            // The reverse of getAccountTypeName, with the same fallback to the first entry's
            // value.
            val item = BillingDetailsAPIConstants.ACCOUNT_TYPES.find { it.name == accountTypeName }
            val defaultValue = BillingDetailsAPIConstants.ACCOUNT_TYPES[0].value
            return item?.value ?: defaultValue
        }

        /**
         * Reverse lookup from API value to display key, with an exact, case-sensitive match. It
         * returns the first matching key in map iteration order, or an empty string when nothing
         * matches.
         */
        fun getCreditCardTypeByValue(creditCardTypeValue: String) : String {
            val cctValues = BillingDetailsAPIConstants.creditCardTypeValues
            for (key in cctValues.keys) {
                if (cctValues.get(key) == creditCardTypeValue) {
                    return key
                }
            }
            return ""
        }

        fun toDisplayedExpiryDateString(expiryDateString: String) : String {
            if(expiryDateString.isEmpty()){
                return ""
            }
            // "2028-01-02" into "01-2028"
            var convertedDateString = expiryDateString
            // New formatter instances are created on each call, so none is shared between the
            // OkHttp worker threads that call this.
            val dfInput = SimpleDateFormat("yyyy-MM-dd");
            val dfOutput = SimpleDateFormat("MM-yyyy");
            // Strict parsing rejects out-of-range fields: "2028-13-01" fails and is returned as it
            // was instead of rolling over into the next year. Text after a valid date prefix is
            // still ignored by parse.
            dfInput.isLenient = false
            dfOutput.isLenient = false
            try {
                val date : Date = dfInput.parse(expiryDateString)
                convertedDateString = dfOutput.format(date)
            } catch (e: Exception) { } // keep the original string if it can't be parsed
            return convertedDateString
        }

        /**
         * Formats a Date in the same "MM-yyyy" form, using the default time zone and locale.
         */
        fun toDisplayedExpiryDateString(expiryDate: Date) : String {
            // formatted as e.g. "01-2028"
            return (SimpleDateFormat("MM-yyyy").format(expiryDate)).toString()
        }

        fun validatePhysicalState(state: String) : String {
            // Returns the state unchanged only when it is a display key in stateValues with a
            // non-empty API value; otherwise it returns an empty string. The match is exact and
            // case-sensitive, so "nsw" would not match a key "NSW".
            val validValues = BillingDetailsAPIConstants.stateValues[state]
            if((validValues ?: "").isEmpty()) {
                return ""
            }
            return state
        }

        fun validatePhysicalCountry(country: String) : String {
            // Matching is case-insensitive but does not trim: "AUS" returns "Australia", "New
            // Zealand" returns "NewZealand", while " nz" and any other country return an empty
            // string.
            val australianValues = arrayListOf("australia", "au", "aus")
            val newZealandValues = arrayListOf("new zealand", "newzealand", "nz")
            if(australianValues.contains(country.toLowerCase())) {
                return "Australia"
            } else if (newZealandValues.contains(country.toLowerCase())) {
                return "NewZealand"
            }
            return ""
        }
    }
}
