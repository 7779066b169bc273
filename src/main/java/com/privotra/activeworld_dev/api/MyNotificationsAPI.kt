/*
 * Wraps the notification endpoints in asynchronous OkHttp calls that report through a callback of
 * (result, exception, message). Each call builds headers with ApiUtils first and, if they are
 * empty, calls back at once on the caller's thread with a localized error and sends nothing.
 * Network results arrive on OkHttp's background thread, not the main thread. Fetch and both
 * mark-read calls expect the server to answer with the full notification array.
 * parseMyNotifications turns that array into a sorted list by calling parseMyNotification for each
 * element.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.MyNotification
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.NetworkUtils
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

class MyNotificationsAPI {
    companion object {
        /**
         * Get my notifications
         * */
        fun fetchMyNotifications(context: Context, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {
            // The profile id is only checked here and is not sent in this request.
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                return callback(null, null, context.resources.getString(R.string.alert_error_occurred))
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/notifications"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            // enqueue returns at once, and exactly one of onResponse or onFailure later invokes
            // the callback.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        var output: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                // peekBody reads a copy without consuming the body, so
                                // extractErrorMessageWithResponse can still read the body if
                                // parsing below throws.
                                val body = response.peekBody(java.lang.Long.MAX_VALUE).string()
                                val jsonArray = JSONArray(body)
                                output = parseMyNotifications(jsonArray)
                                // The response is closed only when parsing succeeded; the error
                                // path hands the open response to extractErrorMessageWithResponse.
                                response.close()
                            }
                        } catch (ex: Exception) {
                            // A non-array body or a non-object element lands here, leaving output
                            // null so the call falls through to error extraction.
                            ex.printStackTrace()
                        }
                        // An empty array still counts as success: the caller gets an empty list
                        // and an empty message.
                        if (output != null) return callback(output, null, "")
                        // This is reached for non-2xx status codes and for 2xx bodies that failed
                        // to parse; the exception slot stays null in both cases.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    return callback(null, null, errorMessage)
                }

                // Covers connection errors, timeouts and cancellation; the IOException is passed
                // on together with a generic localized message.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    return callback(null, e, errorMessage)
                }
            })
        }


        /**
         * Unlike fetch, this does not check the profile id. The server is expected to return the
         * updated full list, which is parsed just as in fetch.
         */
        fun markNotificationAsRead(context: Context, notification: MyNotification, isRead: Boolean, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {
            // sends the whole notification item with its new read status

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 ) {
                return callback(null, null, context.resources.getString(R.string.alert_error_occurred))
            }
            val updateUrl = NetworkUtils.getBaseApiUrl() + "v1/notifications/" + "read_notification_item"
            // Encodes read state as 1 or 0, matching the parser, which treats only is_read == 1 as
            // read.
            val newIsReadStatus: Int = if (isRead) 1 else 0
            val item = hashMapOf<String, Any>()
            item["id"] = notification.id
            item["user_id"] = notification.userId //make sure you pass this value
            item["type"] = notification.type
            item["content"] = notification.content
            item["is_read"] = newIsReadStatus
            // The dates sent are the strings stored on the model, which parseMyNotification has
            // already passed through DateUtils, rather than the raw API values.
            item["created_at"] = notification.createdAtString
            item["updated_at"] = notification.updatedAtString
            val props = hashMapOf<String, Any>()
            props["item"] = item
            // For example, id 5 marked read gives {"item":{"id":5,"is_read":1,...}}; HashMap key
            // order in the JSON is not fixed.
            val payload = Gson().toJson(props)

            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payload.toString())
            val request = Request.Builder().url(updateUrl).post(body).headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        var output: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                val body = response.peekBody(java.lang.Long.MAX_VALUE).string()
                                val jsonArray = JSONArray(body)
                                output = parseMyNotifications(jsonArray)
                                response.close()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        if (output != null) return callback(output, null, "")
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    return callback(null, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    return callback(null, e, error)
                }
            })
        }


        fun markAllNotificationsAsRead(context: Context, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 ) {
                return callback(null, null, context.resources.getString(R.string.alert_error_occurred))
            }
            val updateUrl = NetworkUtils.getBaseApiUrl() + "v1/notifications/" + "read_all_notifications"
            val props = hashMapOf<String, Any>()
            // An empty map serializes to "{}", so the body carries no fields and the request acts
            // on the whole account named by the headers.
            val payload = Gson().toJson(props)

            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payload.toString())
            val request = Request.Builder().url(updateUrl).post(body).headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        var output: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                val body = response.peekBody(java.lang.Long.MAX_VALUE).string()
                                val jsonArray = JSONArray(body)
                                output = parseMyNotifications(jsonArray)
                                response.close()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        if (output != null) return callback(output, null, "")
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    return callback(null, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    return callback(null, e, error)
                }
            })
        }

        /**
         * The Boolean is true only for a 2xx response. It is false for the header or profile
         * guard, non-2xx responses and transport failures.
         */
        fun deleteMyNotification(context: Context, notification: MyNotification, callback: (Boolean?, Exception?, String) -> Unit) {

            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                return callback(false, null, context.resources.getString(R.string.alert_error_occurred))
            }

            val item = hashMapOf<String, Any>()
            // The body is {"notification_data":{...}}. Here is_read is sent as a JSON boolean,
            // whereas markNotificationAsRead sends it as 0 or 1.
            item[MyNotificationsAPIConstants.IS_READ] = notification.isRead
            item[StudentListAPIConstants.ID] = notification.id
            item[MyNotificationsAPIConstants.USER_ID] = notification.userId //make sure you pass this value
            item[StudentListAPIConstants.CUSTOMER_ID] = customerId
            val props = hashMapOf<String, Any>()
            props["notification_data"] = item
            val payload = Gson().toJson(props)

            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payload.toString())
            // The customer id appears both in the path and inside notification_data.
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/" + customerId + "/" + "delete_notification"
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        // The body of a successful delete is never read; any 2xx status is treated
                        // as success.
                        if (response.isSuccessful) {
                            response.close()
                            return callback(true, null, "")
                        }
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    return callback(false, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    return callback(false, e, error)
                }
            })
        }

/**
 * PARSERS
 * */

        fun parseMyNotifications(json: JSONArray): ArrayList<MyNotification> {
            // Elements keep their array order until the sort below.
            val notifications = arrayListOf<MyNotification>()
            val count = json.length()
            (0..count - 1).forEach {
                // The cast throws ClassCastException for a non-object element; this method does
                // not catch it, so the callers' try blocks handle it.
                val data = parseMyNotification(json.get(it) as JSONObject)
                notifications.add(data)
            }
            if (notifications.size > 1) {
                // This compares the formatted date strings character by character, so the result
                // is newest-first only when the DateUtils output sorts that way.
                notifications.sortByDescending { it.createdAtString }
            }
            return notifications
        }

        fun parseMyNotification(json: JSONObject): MyNotification {
            val result = MyNotification()
            // The fallback arguments give -1 for missing ids and an empty string for missing text
            // fields.
            result.id = json.optInt("id", -1, -1)
            result.userId = json.optInt("user_id", -1, -1)
            result.type = json.optString("type", "", "")
            result.content = json.optString("content", "", "")
            val isRead: Int = json.optInt("is_read", 0, 0)
            // Any value other than 1, including a missing field (default 0), marks the
            // notification as unread.
            result.isRead = isRead == 1

            val apiCreatedDate = json.optString("created_at", "", "")
            // Only the formatted date is kept on the model; the raw created_at string is
            // discarded.
            result.createdAtString = DateUtils.formatCreatedAndUpdatedDates(apiCreatedDate)
            val apiUpdatedDate = json.optString("updated_at", "", "")
            result.updatedAtString = DateUtils.formatCreatedAndUpdatedDates(apiUpdatedDate)

            return result
        }

    }
}
