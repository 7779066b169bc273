/*
 * Sends a customer's relatives requests to the backend and turns the JSON replies into `Relative`
 * models. The operations are add, delete, list and status change. Each request method first reads
 * the profile id and headers from the `Context`, and it stops early with a generic error message
 * if either is missing. Otherwise it builds the URL from the base API URL and that id, serialises
 * a nested map with Gson for POST bodies, and enqueues the call on an OkHttp client. Results come
 * back through a callback of (result, exception, message), invoked on OkHttp's callback thread for
 * enqueued calls. `parseRelatives` and `parseRelative` are shared by the add and fetch replies.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.api.MyRelativesAPIConstants.Companion.IS_ACTIVE
import com.privotra.primelane.api.MyRelativesAPIConstants.Companion.USER_ID
import com.privotra.primelane.api.StudentListAPIConstants.Companion.CUSTOMER_ID
import com.privotra.primelane.api.StudentListAPIConstants.Companion.EMAIL
import com.privotra.primelane.api.StudentListAPIConstants.Companion.FIRST_NAME
import com.privotra.primelane.api.StudentListAPIConstants.Companion.ID
import com.privotra.primelane.api.StudentListAPIConstants.Companion.LAST_NAME
import com.privotra.primelane.api.StudentListAPIConstants.Companion.MOBILE
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class MyRelativesAPI {

    companion object {

        /**
         * With the default `id` and `userId` of -1, only the relation and contact details go in
         * "data". When both are positive, the record's `ID`, `USER_ID` and `CUSTOMER_ID` are added
         * too. On success the callback gets the full relatives list from the reply. On failure it
         * gets null and a message.
         */
        fun addRelative(context: Context, id: Int = -1, userId: Int = -1,
                        relationId: Int, firstName: String, lastName: String, email: String, phoneNumber: String,
                        callback: (ArrayList<Relative>?, Exception?, String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // This guard runs before any request is built, so the callback is then invoked
            // synchronously on the caller's thread rather than from OkHttp.
            if (headers.size() == 0 || customerId.isEmpty()) {
                callback.invoke(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val dataMap = hashMapOf<String, Any?>()
            dataMap["relation_id"] = relationId
            dataMap[FIRST_NAME] = firstName
            dataMap[LAST_NAME] = lastName
            dataMap[EMAIL] = email
            dataMap[MOBILE] = phoneNumber
            if (id > 0 && userId > 0) {
                // The ids are typed differently in the JSON. For example, id=12 and userId=7
                // serialise as "12" (a string) and 7 (a number).
                dataMap[ID] = id.toString()
                dataMap[USER_ID] = userId
                dataMap[CUSTOMER_ID] = customerId
            }


            val paramsMap = hashMapOf<String, Any?>()
            paramsMap["data"] = dataMap
            // The customer id is sent at the top level of the body on every call. It is also sent
            // inside "data" when the ids were given.
            paramsMap[CUSTOMER_ID] = customerId

            val json = Gson().toJson(paramsMap)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            // For example, a profile id of "42" yields the base URL followed by
            // "v1/customers/42/add_relative".
            val urlString = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/add_relative"
            val request = Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.invoke(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call?, response: Response?) {
                    if (response == null) {
                        callback.invoke(null, null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }

                    // `peekBody` buffers the whole body without consuming it, so
                    // `extractErrorMessageWithResponse` can still read the response on the error
                    // path below.
                    val responseString = response.peekBody(Long.MAX_VALUE).string()
                    if (response.isSuccessful) {
                        if (ApiUtils.isValidJSON(responseString)) {
                            val json = JSONObject(responseString)
                            val profileObj = json.optJSONObject("profile")
                            // If "profile" or "all_relatives" is absent, `parseRelatives` receives
                            // null and the callback still reports success with an empty list.
                            val relatives = profileObj?.optJSONArray("all_relatives")
                            val allRelatives = parseRelatives(relatives)
                            response.close()
                            callback.invoke(allRelatives, null, "")
                            return
                        }
                    }

                    // This is reached for a non-2xx status, and also for a 2xx reply whose body is
                    // not valid JSON.
                    var errorMessage = ""
                    if (ApiUtils.isValidJSON(responseString)) {
                        val json = JSONObject(responseString)
                        if (json.has("add_relative_errors")) {
                            val relativesErrors = json.optJSONArray("add_relative_errors")
                            // Join the non-blank server errors, one per line
                            relativesErrors?.let {
                                val errorsCount = it.length()
                                for (i in 0 until errorsCount) {
                                    var error = it.get(i).toString()
                                    error = error.trim()
                                    if (error.isEmpty()) continue

                                    // Each error is trimmed, and blank entries are dropped. For
                                    // example, ["Email taken", "  ", "Bad phone"] becomes "Email
                                    // taken\nBad phone".
                                    errorMessage += if (errorMessage.isEmpty()) error else "\n$error"
                                }
                            }
                        }
                    }

                    // The generic extraction is used only when the server sent no usable
                    // "add_relative_errors" entries.
                    if (errorMessage.isEmpty()) {
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback.invoke(null, null, errorMessage)
                }
            })
        }

        /**
         * Posts a full snapshot of the given relative under "relative_data", including its active
         * flag and ids plus the current customer id. The callback receives true only for a
         * successful HTTP status.
         */
        fun deleteRelative(context: Context, relative: Relative, callback: (Boolean?, Exception?, String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0 || customerId.isEmpty()) {
                // Unlike the other request methods, which pass null here, this guard reports
                // false.
                callback.invoke(false, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val relativeData = hashMapOf<String, Any>()
            relativeData[FIRST_NAME] = relative.firstName
            relativeData[LAST_NAME] = relative.lastName
            relativeData[EMAIL] = relative.email
            relativeData[MOBILE] = relative.phoneNumber
            relativeData[IS_ACTIVE] = relative.isActive
            relativeData[ID] = relative.id
            relativeData[USER_ID] = relative.userId
            relativeData[CUSTOMER_ID] = customerId

            val paramsMap = hashMapOf<String, Any?>()
            paramsMap["relative_data"] = relativeData

            val json = Gson().toJson(paramsMap)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            val urlString = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/delete_relative"
            val request = Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.invoke(false, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    // A null response counts as not deleted. It leaves the error message empty,
                    // because the extraction below needs a non-null response.
                    val didDelete = response?.isSuccessful ?: false
                    if (didDelete) response?.close()
                    if (!didDelete && response != null) {
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback.invoke(didDelete, null, errorMessage)
                }
            })
        }

        /**
         * Issues a GET with no body and expects the reply to be a top-level JSON array of relative
         * objects.
         */
        fun fetchRelatives(context: Context, callback: (ArrayList<Relative>?, Exception?, String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0 || customerId.isEmpty()) {
                callback.invoke(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val urlString = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/relatives"
            val request = Request.Builder()
                    .url(urlString)
                    .get()
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.invoke(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    // A non-array body makes the `JSONArray` constructor throw. A non-object
                    // element makes `parseRelatives` throw. Both exceptions are caught here, and
                    // control falls through to the error extraction below.
                    try {
                        if (response?.isSuccessful == true) {
                            // The body is peeked rather than consumed, so
                            // `extractErrorMessageWithResponse` can still read it if parsing
                            // fails.
                            val responseString = response?.peekBody(java.lang.Long.MAX_VALUE)?.string() ?: ""
                            val json = JSONArray(responseString)
                            val relatives = parseRelatives(json)
                            response?.close()
                            callback.invoke(relatives, null, "")
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (response != null) {
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback.invoke(null, null, errorMessage)
                }
            })
        }

        /**
         * Sends only the relative's user id, the new active flag and the customer id. On success
         * it mutates the passed `relative` in place and hands back that same instance, so the
         * caller's object changes too.
         */
        fun changeRelativeStatus(context: Context, relative: Relative, isActive: Boolean, callback: (Relative?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            if (headers.size() == 0 || customerId.isEmpty()) {
                callback.invoke(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val urlString = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/change_relative_status"

            val relativeMap = hashMapOf<String, Any?>()
            relativeMap[USER_ID] = relative.userId

            // The flag goes out as 1 or 0, which matches `parseRelative` treating only `is_active`
            // == 1 as active.
            val activeFlag = if (isActive) 1 else 0
            relativeMap[IS_ACTIVE] = activeFlag
            relativeMap["customer_id"] = customerId

            val paramsMap = hashMapOf<String, Any?>()
            paramsMap["relative"] = relativeMap

            val json = Gson().toJson(paramsMap)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val request = Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.invoke(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    // A null response yields a null result with an empty message, not the generic
                    // error string used elsewhere.
                    if (response == null) {
                        callback.invoke(null, null, errorMessage)
                        return
                    }
                    if (response.isSuccessful) {
                        relative.isActive = isActive
                        response.close()
                        callback.invoke(relative, null, "")
                        return
                    }

                    errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback.invoke(null, null, errorMessage)
                }
            })
        }

        /**
         * A null array gives an empty list, and the elements keep their server order. Each element
         * is cast to `JSONObject`, so a non-object element throws `ClassCastException` to the
         * caller.
         */
        fun parseRelatives(json: JSONArray?): ArrayList<Relative> {
            val relatives = arrayListOf<Relative>()
            json?.let { jsonArray ->
                val count = jsonArray.length()
                for (i in 0 until count) {
                    val item = jsonArray[i] as JSONObject
                    val relative = parseRelative(item)
                    relatives.add(relative)
                }
            }

            return relatives
        }

        /**
         * Numeric fields get -1 defaults, and text fields get empty defaults, through the
         * `optInt`/`optString` helpers. `isActive` is true only for an `is_active` of exactly 1,
         * so 0, 2 or a missing key all give false.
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
