/*
 * Loads a customer's overdue payment records, user profile and Stripe keys from the backend, and
 * submits a Stripe token to pay one overdue record. Both fetch functions first check for request
 * headers and a profile id, then send an asynchronous OkHttp GET to the same get_all_details
 * endpoint and turn the JSON body into model objects through the parse functions. The parse
 * functions hold no state and can be called on their own. createStripePayment takes an
 * OverduePayment built by parseOverduePayment, a User and a token, builds a JSON body with Gson
 * and POSTs it. Results reach the caller only through callback lambdas, and the error message
 * string is blank on every success path.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.privotra.activeworld_dev.models.OverduePayment
import com.privotra.activeworld_dev.models.StripeKey
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no instance state; everything lives on the companion, so callers use
 * OverduePaymentsAPI.fetchOverduePayments(...) and so on without creating an object.
 */
class OverduePaymentsAPI {
    companion object {

        // Function to fetch overdue payments and stripe keys
        fun fetchOverduePaymentsAndStripeKeys(context: Context, callback: (User?, ArrayList<StripeKey>, ArrayList<OverduePayment>, String, Exception?, String) -> Unit) {
            // Get the customer/admin user profile id
            val customerUserProfileId = ApiUtils.getProfileId(context)

            // Get headers for the request
            val headers = ApiUtils.makeHeaders(context)

            // Check if headers or profile ID is empty
            if (headers.size == 0 || customerUserProfileId.isEmpty()) {
                // Fails before any network call when headers or the profile id are missing. The
                // caller gets null, two empty lists, a blank fourth string and a null exception.
                // Only the localized message shows it was an error. The fourth callback argument
                // is "" on every path in this function.
                callback(null, ArrayList(), ArrayList(), "", null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Construct the API URL
            val url = NetworkUtils.getBaseApiUrl() + "v1/overdue_sds/get_all_details"

            // Build the request
            val request = Request.Builder().url(url).get().headers(headers).build()

            // Execute the request
            val client = ApiUtils.buildOkHttpClient()
            // enqueue returns at once, and OkHttp invokes the Callback later on its own background
            // thread. Callers must therefore move to the main thread before touching views inside
            // the callback.
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures such as no connection or a timeout land here. The
                    // IOException is handed through together with the generic localized message.
                    callback(null, ArrayList<StripeKey>(), ArrayList<OverduePayment>(), "", e, context.resources.getString(R.string.alert_error_occurred))
                }

                // response.use closes the response when the block ends, including on the early
                // return after a successful parse.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var errorMessage = ""

                    // Success is decided by whether the body parses as a JSON object, not by the
                    // HTTP status code. A non-2xx reply whose body is a JSON object without the
                    // expected keys comes back as null user and empty lists.
                    if (response != null) {
                        try {
                            // Get the response body
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()

                            // Create JSON object from the response body
                            val json = JSONObject(responseBody)

                            // Fallback list of stripe keys
                            val stripeKeys = ArrayList<StripeKey>()

                            // Fallback list of overdue payments
                            val overduePayments = ArrayList<OverduePayment>()

                            // Parse user object
                            val user = if (json.optJSONObject("user") != null) {
                                // optJSONObject returns null when the key is missing or the value
                                // is not an object, so the !! cannot throw after the null check.
                                parseUser(json.optJSONObject("user")!!)
                            }
                            else {
                                null
                            }

                            // Parse stripe keys
                            val parsedStripeKeys = if (json.optJSONArray("all_stripe_keys") != null) {
                                // An all_stripe_keys entry that is missing or not an array leaves
                                // the empty fallback list, not an error.
                                parseStripeKeys(json.optJSONArray("all_stripe_keys")!!)
                            }
                            else {
                                stripeKeys
                            }

                            // Parse overdue payments
                            val parsedOverduePayments = if (json.optJSONArray("overdue_amount") != null) {
                                parseOverduePayments(json.optJSONArray("overdue_amount")!!)
                            }
                            else {
                                overduePayments
                            }

                            // Return the parsed data
                            callback(user, parsedStripeKeys, parsedOverduePayments, "", null, "")
                            // This return leaves onResponse itself, because use is inline. It
                            // guarantees the error callback below is not also fired, so each
                            // response produces exactly one callback.
                            return
                        }
                        catch(e: Exception) {
                            e.printStackTrace()
                            // A body that is not a JSON object, such as an HTML error page, makes
                            // JSONObject throw and ends up here. peekBody buffered a copy without
                            // consuming the original body, so the response handed on still has an
                            // unread body.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }

                    // Return error if something is not right, don't show any extra info
                    callback(null, ArrayList(), ArrayList(), "", null, errorMessage)
                    return
                }
            })


        }

        // Function to fetch overdue payments
        fun fetchOverduePayments(context: Context, callback: (ArrayList<OverduePayment>, Exception?, String) -> Unit) {
            // Get the customer/admin user profile id
            val customerUserProfileId = ApiUtils.getProfileId(context)

            // Get headers for the request
            val headers = ApiUtils.makeHeaders(context)

            // Check if headers or profile ID is empty
            if (headers.size == 0 || customerUserProfileId.isEmpty()) {
                // Same guard as the combined fetch. Missing headers or profile id give an empty
                // list, a null exception and the generic message.
                callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Construct the API URL
            val url = NetworkUtils.getBaseApiUrl() + "v1/overdue_sds/get_all_details"

            // Build the request
            val request = Request.Builder().url(url).get().headers(headers).build()

            // Execute the request
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // On a network failure the caller receives both the IOException and the
                    // localized message.
                    callback(ArrayList<OverduePayment>(), e, context.resources.getString(R.string.alert_error_occurred))
                }

                // Same endpoint and parsing as the combined fetch, but only the overdue_amount
                // array is used; user and Stripe keys in the body are ignored.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var errorMessage = ""

                    if (response != null) {
                        try {
                            // Get the response body
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()

                            // Create JSON object from the response body
                            val json = JSONObject(responseBody)

                            // Get the overdue payments and parse them into a list
                            val overduePayments = ArrayList<OverduePayment>()
                            // A missing or non-array overdue_amount yields an empty list, which
                            // the caller cannot tell apart from having no overdue payments.
                            val parsedOverduePayments = if (json.optJSONArray("overdue_amount") != null) {
                                parseOverduePayments(json.optJSONArray("overdue_amount")!!)
                            }
                            else {
                                overduePayments
                            }

                            // Return the parsed data
                            callback(parsedOverduePayments, null, "")
                            // Returns from onResponse, so the fallback callback after the catch
                            // runs only when parsing threw.
                            return
                        }
                        catch(e: Exception) {
                            e.printStackTrace()
                            // Any exception from JSON parsing or from parseOverduePayments is
                            // caught here. The caller sees an empty list with the extracted
                            // message.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }

                    // Return error if something is not right, don't show any extra info
                    callback(ArrayList(), null, errorMessage)
                    return
                }
            })


        }

        // Function to parse stripe keys
        fun parseStripeKeys(jsonArray: JSONArray): ArrayList<StripeKey> {
            val stripeKeys = ArrayList<StripeKey>()
            // Elements that are not JSON objects are skipped silently. For example, [ {...}, null,
            // 5 ] yields a one-element list, and order follows the array.
            for(i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if(jsonObject != null) {
                    stripeKeys.add(parseStripeKey(jsonObject))
                }
            }
            return stripeKeys
        }

        // Function to parse stripe key
        fun parseStripeKey(json: JSONObject): StripeKey {
            val stripeKey = StripeKey()
            // The one-argument JSONObject.optInt gives 0 when the key is missing or cannot be
            // coerced, so id and centreId are 0, not -1, in that case.
            stripeKey.id = json.optInt("id")
            stripeKey.centreId = json.optInt("centre_id")
            stripeKey.publishApiKey = json.optString("publishable_api_key", "", "")
            stripeKey.secretApiKey = json.optString("secret_api_key", "", "")

            return stripeKey
        }

        // Function to parse overdue payments
        fun parseOverduePayments(jsonArray: JSONArray): ArrayList<OverduePayment> {
            // Walks the array the same way as parseStripeKeys, dropping any element that is not an
            // object.
            val overduePayments = ArrayList<OverduePayment>()
            for(i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if(jsonObject != null) {
                    overduePayments.add(parseOverduePayment(jsonObject))
                }
            }
            return overduePayments
        }

        // Function to parse overdue payment
        fun parseOverduePayment(json: JSONObject): OverduePayment {
            val overduePayment = OverduePayment()
            // Id fields are read with -1 arguments. createStripePayment only sends class_header_id
            // and the membership fields when their value is greater than 0.
            overduePayment.id = json.optInt("id", -1, -1)
            overduePayment.studentId = json.optInt("student_id", -1, -1)
            overduePayment.centreId = json.optInt("centre_id", -1, -1)
            overduePayment.customerId = json.optInt("customer_id", -1, -1)
            overduePayment.classHeaderId = json.optInt("class_header_id", -1, -1)
            overduePayment.isActive = json.optBoolean("is_active", false, false)
            // Several keys use the server's mixed casing (Description, AccountReferenceNo,
            // Payment_Option), so they must match exactly or the field falls back to its default.
            overduePayment.description = json.optString("Description", "", "")
            overduePayment.accountReferenceNumber = json.optString("AccountReferenceNo", "", "")
            overduePayment.contractPrefix = json.optString("ContractPrefix", "", "")
            overduePayment.installment = json.optString("Installment", "", "")
            overduePayment.paymentFrequency = json.optString("PaymentFrequency", "", "")
            overduePayment.paymentOption = json.optString("Payment_Option", "", "")
            overduePayment.forWhat = json.optString("ForWhat", "", "")
            overduePayment.dsOverdueAmount = json.optDouble("ds_overdue_amount", 0.0, 0.0)
            overduePayment.dsOverdueStatus = json.optInt("ds_overdue_status", 0, 0)
            overduePayment.name = json.optString("name", "", "")
            overduePayment.customerName = json.optString("customer_name", "", "")
            overduePayment.studentName = json.optString("student_name", "", "")
            overduePayment.centreName = json.optString("centre_name", "", "")
            overduePayment.activityName = json.optString("activity_name", "", "")
            overduePayment.programName = json.optString("program_name", "", "")
            overduePayment.studentLevelName = json.optString("level_name", "", "")
            overduePayment.classDayName = json.optString("day_of_the_week", "", "")
            overduePayment.classTime = json.optString("class_time", "", "")
            // Unlike the other ints, classDay uses the plain JSONObject.optInt, which yields 0
            // when the key is missing or not numeric.
            overduePayment.classDay = json.optInt("class_day")
            overduePayment.membershipPackageId = json.optInt("membership_package_id", -1, -1)
            overduePayment.membershipPackageCentreId = json.optInt("membership_package_centre_id", -1, -1)
            overduePayment.membershipTypeId = json.optInt("membership_type_id", -1, -1)
            overduePayment.membershipPackageCostItemId = json.optInt("membership_package_cost_item_id", -1, -1)
            overduePayment.membershipName = json.optString("membership_package_name", "", "")
            overduePayment.membershipTypeName = json.optString("membership_type", "", "")

            // The raw timestamp is first normalized by formatCreatedAndUpdatedDates and then
            // reordered from year-month-day to day-month-year. The time of day stays in HH:mm:ss.
            overduePayment.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            overduePayment.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

            return overduePayment
        }

        // Function to parse user
        fun parseUser(json: JSONObject): User {
            // Reads a User from the nested user object. The role flags set next are replaced for
            // isAdmin and isStaff further down.
            val user = User()
            user.id = json.optInt("id")
            user.userId = json.optInt("user_id")
            user.firstName = json.optString("first_name", "", "")
            user.lastName = json.optString("last_name", "", "")
            user.email = json.optString("email", "", "")
            user.profilePicPath = json.optString("profile_pic", "", "")
            // is_customer, is_relative and is_student are read with true arguments, while
            // is_active uses false.
            user.isCustomer = json.optBoolean("is_customer", true, true)
            user.isStaff = json.optBoolean("is_staff", true, true)
            user.isAdmin = json.optBoolean("is_sa", true, true)
            user.isRelative = json.optBoolean("is_relative", true, true)
            user.isStudent = json.optBoolean("is_student", true, true)
            user.isActive = json.optBoolean("is_active", false, false)

            // An admin is also counted as staff
            val isStaff = json.optBoolean("is_staff", false, false)
            val isAdmin = json.optBoolean("is_sa", false, false)
            user.isAdmin = isAdmin
            user.isStaff = isStaff || isAdmin

            return user
        }


        // Function to make a stripe payment
        fun createStripePayment(context: Context, stripeToken: String, overduePayment: OverduePayment, user: User, callback: (Exception?, Boolean, String) -> Unit) {
            // Get headers for the request
            val headers = ApiUtils.makeHeaders(context)

            // Check if headers are empty
            if (headers.size == 0) {
                // No profile-id check here, only headers. Without them the caller gets success
                // false, no exception and the generic message.
                callback(null, false, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Construct the data map
            val detailOverdueSds = hashMapOf<String, Any>(
                "id" to overduePayment.id,
                "centre_id" to overduePayment.centreId,
                "customer_id" to overduePayment.customerId,
                "student_id" to overduePayment.studentId,
                "customer_name" to overduePayment.customerName,
                "student_name" to overduePayment.studentName,
                "ds_overdue_amount" to overduePayment.dsOverdueAmount,
                "AccountReferenceNo" to overduePayment.accountReferenceNumber
            )

            // If class header id is greater than 0
            if(overduePayment.classHeaderId > 0) {
                // For example, classHeaderId 0 or -1 leaves class_header_id out of the map
                // entirely, not sent as a value.
                detailOverdueSds["class_header_id"] = overduePayment.classHeaderId
            }

            // If membership package id is greater than 0
            if(overduePayment.membershipPackageId > 0) {
                // The three membership keys go together, keyed only on membershipPackageId. With
                // id 7 the cost item id and name are added even if those are -1 or blank.
                detailOverdueSds["membership_package_id"] = overduePayment.membershipPackageId
                detailOverdueSds["membership_package_cost_item_id"] = overduePayment.membershipPackageCostItemId
                detailOverdueSds["membership_package_name"] = overduePayment.membershipName
            }

            // Construct the main data map
            val data = hashMapOf<String, Any>(
                "stripeToken" to stripeToken,
                "sds_details" to detailOverdueSds,
                "user" to hashMapOf<String, Any>(
                    "email" to user.email
                ),
                "is_mobile" to 1
            )

            // Construct the API URL
            val url = NetworkUtils.getBaseApiUrl() + "v1/overdue_sds/stripe_pay"

            // Convert the data to a JSON string
            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            // serializeSpecialFloatingPointValues lets a NaN or infinite dsOverdueAmount be
            // written out. Without it, Gson throws IllegalArgumentException for such values.
            val json = gson.toJson(data)

            // Set the media type
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

            // Set the request body
            val body = RequestBody.create(mediaType, json.toString())

            // Build the request
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            // Execute the request
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A network failure reports only the exception, with success false and a blank
                    // message, so the caller has to build its own text.
                    callback(e, false, "")
                }

                // Every path except the two early returns falls through to the final callback,
                // which reports failure.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var errorMessage = ""

                    if (response != null) {
                        // Get the response body
                        val responseData = response.peekBody(Long.MAX_VALUE).string()

                        // isSuccessful is true only for HTTP 200 to 299. Any other status goes
                        // straight to error extraction.
                        if (response.isSuccessful) {
                            // Valid json response
                            if (ApiUtils.isValidJSON(responseData)) {
                                val json = JSONObject(responseData)
                                // Success comes from the all_saved flag. A valid JSON reply
                                // without all_saved, or with false, reports false with a blank
                                // message and no error text.
                                val allSaved = json.optBoolean("all_saved", false, false)
                                callback(null, allSaved, "")
                                return
                            }
                            else {
                                // If response is just "1"
                                val jsonResponse = responseData == "1"

                                // If response is not 1, extract error message
                                if(!jsonResponse) {
                                    errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                }

                                // Return response and error if any
                                callback(null, jsonResponse, errorMessage)
                                return
                            }
                        }
                        else {
                            // Non-2xx replies fall through to the final callback with the message
                            // extracted from the still-unconsumed body.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }

                    // Reports success false together with whatever message was extracted above.
                    callback(null, false, errorMessage)
                }
            })
        }
    }
}
