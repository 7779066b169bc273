/*
 * Wraps the server's customer-relatives endpoints: listing, adding or updating, changing active
 * status and deleting relatives. Each request first reads the profile id and headers from
 * ApiUtils, then builds a JSON body with Gson where needed and sends it asynchronously through the
 * client from ApiUtils.buildOkHttpClient. Results come back through one callback shaped as result,
 * exception, message. A transport failure passes the IOException with a generic string. A server
 * rejection passes a null exception with a message taken from the response. parseRelatives and
 * parseRelative turn the list and add responses into Relative objects.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds only companion functions and no instance state, so callers use the class name directly.
 */
class MyRelativesAPI {

    companion object {
        /**
         * Sends a GET for the current customer's relatives. On success the callback gets the
         * parsed list, a null exception and an empty message; the lambda parameter named students
         * carries Relative items.
         */
        fun fetchRelatives(context: Context, callback: (students: ArrayList<Relative>?, error: Exception?, errorMessage: String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // With empty headers or an empty profile id no request is made, and the callback fires
            // at once on the caller's thread rather than on OkHttp's thread.
            if (headers.size == 0 || customerId.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/relatives"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            // enqueue runs onFailure and onResponse on an OkHttp background thread, so callers
            // must move any UI work to the main thread themselves.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response != null && response.isSuccessful) {
                            // peekBody copies the body without consuming it, so
                            // extractErrorMessageWithResponse below can still read the same
                            // response if parsing fails.
                            val jsonResponse = response.peekBody(Long.MAX_VALUE).string()
                            // The body must be a top-level JSON array. If it is not, the exception
                            // is logged and control falls through to the error path, so the
                            // callback never gets a partial list.
                            val json = JSONArray(jsonResponse)
                            val relatives = parseRelatives(json)
                            response.close()
                            callback(relatives, null, "")
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reached both for non-2xx responses and for bodies that failed to parse; the
                    // exception argument stays null so callers can tell server errors from
                    // transport errors.
                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback(null, null, errorMessage)
                }
            })
        }

        /**
         * Posts a relative to add_relative; id and userId default to -1, and only when both are
         * positive are identity fields sent. On success the callback gets the customer's full
         * updated relatives list, not just the new entry.
         */
        fun addRelative(context: Context, id: Int = -1, userId: Int = -1, relationId: Int, firstName: String, lastName: String, email: String, phoneNumber: String, callback: (students: ArrayList<Relative>?, error: Exception?, errorMessage: String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val data = HashMap<String, Any>()
            data["relation_id"] = relationId
            data[StudentListAPIConstants.FIRST_NAME] = firstName
            data[StudentListAPIConstants.LAST_NAME] = lastName
            data[StudentListAPIConstants.EMAIL] = email
            data[StudentListAPIConstants.MOBILE] = phoneNumber
            // Example: id=5 and userId=9 add "id":"5" as a string, "user_id":9 and customer_id.
            // With the defaults, or if either value is 0 or below, only relation_id, names, email
            // and mobile are sent.
            if (id > 0 && userId > 0) {
                data[StudentListAPIConstants.ID] = id.toString()
                data[MyRelativesAPIConstants.USER_ID] = userId
                data[StudentListAPIConstants.CUSTOMER_ID] = customerId
            }
            // The final JSON is {"data":{...},"customer_id":...}, so the customer id is always at
            // top level and also inside data when identity fields are set.
            val body = HashMap<String, Any>()
            body["data"] = data
            body[StudentListAPIConstants.CUSTOMER_ID] = customerId

            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/add_relative"
            val postBody = Gson().toJson(body)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), postBody.toString())
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }
                    // Peeked rather than consumed so the same response can still be handed to
                    // extractErrorMessageWithResponse if no specific errors are found.
                    val jsonResponse = response.peekBody(Long.MAX_VALUE).string()
                    if (response.isSuccessful) {
                        // Success needs both a 2xx status and valid JSON; a 2xx with a non-JSON
                        // body drops to the error path. A missing profile or all_relatives gives
                        // an empty list, because parseRelatives returns an empty list for null.
                        if (ApiUtils.isValidJSON(jsonResponse)) {
                            val json = JSONObject(jsonResponse)
                            val profile = json.optJSONObject("profile")
                            val relatives = profile?.optJSONArray("all_relatives")
                            response.close()
                            callback(parseRelatives(relatives), null, "")
                            return
                        }
                    }
                    // Prepare error message
                    var errorMessage = ""
                    if (ApiUtils.isValidJSON(jsonResponse)) {
                        val json = JSONObject(jsonResponse)
                        // Non-blank entries are trimmed and joined with newlines, e.g. ["Email
                        // taken", " ", "Bad phone"] becomes "Email taken\nBad phone".
                        if (json.has("add_relative_errors")) {
                            val errors = json.optJSONArray("add_relative_errors")
                            if (errors != null) {
                                var error: String
                                for (counter in 0 until errors.length()) {
                                    error = errors.get(counter).toString().trim()
                                    if (error.isNotEmpty()) {
                                        if (errorMessage.isNotEmpty()) {
                                            errorMessage += "\n"
                                        }
                                        errorMessage += error
                                    }
                                }
                            }
                        }
                    }
                    // Add general error message if none of above
                    if (errorMessage.isEmpty()) {
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, errorMessage)
                }
            })
        }

        /**
         * Posts {"relative":{user_id, is_active, customer_id}} with is_active as 1 or 0. The
         * response body is never read; success is judged by status code alone.
         */
        fun changeRelativeStatus(context: Context, relative: Relative, isActive: Boolean, callback: (relative: Relative?, error: Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/change_relative_status"

            val statusInt = if (isActive) 1 else 0
            val relativeData = HashMap<String, Any>()
            relativeData["user_id"] = relative.userId
            relativeData["is_active"] = statusInt
            relativeData["customer_id"] = customerId
            val body = HashMap<String, Any>()
            body["relative"] = relativeData
            val postBody = Gson().toJson(body)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), postBody.toString())
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        // The passed-in object is changed only after the server accepts, and that
                        // same instance is returned, so a failed call leaves it untouched.
                        relative.isActive = isActive
                        response.close()
                        callback(relative, null, "")
                        return
                    }
                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback(null, null, errorMessage)
                }
            })
        }

        /**
         * Posts the whole relative record under relative_data and reports only a success flag; no
         * list is returned, so callers must refresh or drop the item themselves.
         */
        fun deleteRelative(context: Context, relative: Relative, callback: (success: Boolean, error: Exception?, errorMessage: String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val data = HashMap<String, Any>()
            data[StudentListAPIConstants.FIRST_NAME] = relative.firstName
            data[StudentListAPIConstants.LAST_NAME] = relative.lastName
            data[StudentListAPIConstants.EMAIL] = relative.email
            data[StudentListAPIConstants.MOBILE] = relative.phoneNumber
            // Sent as a JSON boolean here, whereas changeRelativeStatus sends the same key as 1 or
            // 0.
            data[MyRelativesAPIConstants.IS_ACTIVE] = relative.isActive
            data[StudentListAPIConstants.ID] = relative.id
            data[MyRelativesAPIConstants.USER_ID] = relative.userId
            data[StudentListAPIConstants.CUSTOMER_ID] = customerId
            val body = HashMap<String, Any>()
            body["relative_data"] = data
            val postBody = Gson().toJson(body)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), postBody.toString())
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/delete_relative"
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null && response.isSuccessful) {
                        response.close()
                        callback(true, null, "")
                    } else {
                        if (response != null) {
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                        // Server rejections report false with a null exception, matching the other
                        // methods' error convention.
                        callback(false, null, errorMessage)
                    }
                }
            })
        }

        /**
         * Never returns null: a null array gives an empty list. Order follows the array, and every
         * element is cast to JSONObject before parsing.
         */
        fun parseRelatives(json: JSONArray?): ArrayList<Relative> {
            val relatives = ArrayList<Relative>()
            if (json != null) {
                var jsonRelative: JSONObject
                var relative: Relative
                for (counter in 0 until json.length()) {
                    jsonRelative = json.get(counter) as JSONObject
                    relative = parseRelative(jsonRelative)
                    relatives.add(relative)
                }
            }
            return relatives
        }

        /**
         * Numbers use the project's optInt with -1 for both fallback arguments and strings use
         * optString with empty-string fallbacks. is_active counts as true only for the value 1, so
         * 0 or 2 both give false.
         */
        fun parseRelative(json: JSONObject): Relative {
            val relative = Relative()
            relative.id = json.optInt("id", -1, -1)
            relative.customerId = json.optInt("customer_id", -1, -1)
            relative.userId = json.optInt("user_id", -1, -1)
            relative.relationId = json.optInt("relation_id", -1, -1)
            relative.firstName = json.optString("first_name", "", "")
            relative.lastName = json.optString("last_name", "", "")
            relative.email = json.optString("email", "", "")
            relative.phoneNumber = json.optString("mobile", "", "")
            relative.isActive = json.optInt("is_active", 0, 0) == 1
            return relative
        }
    }
}
