/*
 * Wraps the notification endpoints in static calls that each build an OkHttp request from stored
 * headers and report back through a callback. Fetch and both mark-as-read calls expect a JSON
 * array of notifications in reply, which parseMyNotifications turns into MyNotification objects.
 * Delete only checks the HTTP status. Requests run asynchronously via enqueue, so callbacks fire
 * on an OkHttp worker thread. When the header or profile check fails, the callback instead runs at
 * once on the caller's thread, before any request is made.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.MyNotification
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyNotificationsAPI {

    companion object {

        /**
         * Loads the current profile's notifications. On success the callback gets the parsed,
         * sorted list with a null exception and an empty message; on any failure the list is null.
         */
        fun fetchMyNotifications(context: Context, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {

            val foundProfileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set or an empty profile id aborts before any network call, reporting
            // the generic error string with no exception.
            if (headers.size() == 0 || foundProfileId.isEmpty())
            {

                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/notifications"

            val request = Request.Builder()
                .url(url)
                .get().headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {

                    // Transport failures such as no connection, timeout or cancellation pass the
                    // IOException through with the generic localized message.
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }
                override fun onResponse(call: Call, response: Response?) {

                    // Stays empty only when response is null, in which case the caller receives a
                    // null list, a null exception and an empty message.
                    var responseErrorMessage = ""
                    if (response != null) {
                        var parsedInstructors: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                // Peeking buffers the whole body without consuming it, so the
                                // response can still be read later if parsing fails.
                                val myResponse = response.peekBody(Long.MAX_VALUE).string()

                                // A body that is not a JSON array throws here; the catch below
                                // swallows it and control falls through to the error path.
                                val jsonArray = JSONArray(myResponse)

                                parsedInstructors = parseMyNotifications(jsonArray)
                                response.close()
                            }
                        }
                        catch (e: Exception) {
                            // The exception is only printed and is never handed to the callback,
                            // so the caller sees just the extracted message.
                            e.printStackTrace()
                        }

                        // A successful response holding an empty array still yields a non-null
                        // empty list and counts as success.
                        if (parsedInstructors != null) {
                            callback(parsedInstructors, null, "")
                            return
                        }

                        // Reached for non-2xx statuses and for 2xx bodies that failed to parse, so
                        // the message comes from the response in both cases.
                        responseErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback.invoke(null, null, responseErrorMessage)

                }

            })

        }

        /**
         * Posts the notification with its read flag set from isRead and expects a notification
         * array back, which is handled exactly as in fetchMyNotifications.
         */
        fun markNotificationAsRead(context: Context, notification: MyNotification, isRead: Boolean, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // Unlike fetch, no profile id is required here; only the headers are checked.
            if (headers.size() == 0)
            {

                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/notifications/read_notification_item"

            // Sent as 1 or 0, the same encoding parseMyNotification reads back, where only 1 means
            // read.
            val markAsRead = if (isRead) 1 else 0

            // Every other field is echoed from the model unchanged, including the raw timestamp
            // strings.
            val theItem = HashMap<String, Any>()
            theItem["id"] = notification.id
            theItem["user_id"] = notification.userId
            theItem["type"] = notification.type
            theItem["content"] = notification.content
            theItem["is_read"] = markAsRead
            theItem["created_at"] = notification.createdAtString
            theItem["updated_at"] = notification.updatedAtString

            val requestMap = HashMap<String, Any>()
            requestMap["item"] = theItem

            val gson = Gson()
            // Gson renders the nested maps as {"item": {"id": ..., "is_read": 1, ...}}.
            val jsonString = gson.toJson(requestMap)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, jsonString.toString())

            val request = Request.Builder()
                .url(url)
                .post(body).headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {

                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }
                override fun onResponse(call: Call, response: Response?) {

                    var responseErrorMessage = ""
                    if (response != null) {
                        var parsedInstructors: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                val myResponse = response.peekBody(Long.MAX_VALUE).string()

                                val jsonArray = JSONArray(myResponse)

                                parsedInstructors = parseMyNotifications(jsonArray)

                                response.close()
                            }
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (parsedInstructors != null) {
                            callback(parsedInstructors, null, "")
                            return
                        }

                        responseErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback.invoke(null, null, responseErrorMessage)

                }

            })

        }

        /**
         * Posts an empty JSON object, since Gson renders the empty map as {}, and treats the reply
         * as a notification array like the single-item call does.
         */
        fun markAllNotificationsAsRead(context: Context, callback: (ArrayList<MyNotification>?, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0)
            {

                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/notifications/read_all_notifications"

            val requestMap = HashMap<String, Any>()

            val gson = Gson()
            val jsonString = gson.toJson(requestMap)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, jsonString.toString())

            val request = Request.Builder()
                .url(url)
                .post(body).headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {

                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }
                override fun onResponse(call: Call, response: Response?) {

                    var responseErrorMessage = ""
                    if (response != null) {
                        var parsedInstructors: ArrayList<MyNotification>? = null
                        try {
                            if (response.isSuccessful) {
                                val myResponse = response.peekBody(Long.MAX_VALUE).string()

                                val jsonArray = JSONArray(myResponse)

                                parsedInstructors = parseMyNotifications(jsonArray)

                                response.close()
                            }
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (parsedInstructors != null) {
                            callback(parsedInstructors, null, "")
                            return
                        }

                        responseErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback.invoke(null, null, responseErrorMessage)

                }

            })

        }

        /**
         * Asks the server to delete one notification for the current profile. The callback gets
         * only a success flag, decided purely by HTTP status, because the body is never parsed.
         */
        fun deleteMyNotification(context: Context, notification: MyNotification, callback: (didSucceed: Boolean, error: Exception?, msg: String) -> Unit) {

            val foundProfileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0 || foundProfileId.isEmpty())
            {

                callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Keys come partly from MyNotificationsAPIConstants and partly from
            // StudentListAPIConstants, so renaming either set changes this payload.
            val theItem = HashMap<String, Any>()
            // isRead goes out as a JSON boolean here, unlike the 1/0 integer sent by
            // markNotificationAsRead.
            theItem[MyNotificationsAPIConstants.IS_READ] = notification.isRead
            theItem[StudentListAPIConstants.ID] = notification.id
            theItem[MyNotificationsAPIConstants.USER_ID] = notification.userId
            theItem[StudentListAPIConstants.CUSTOMER_ID] = foundProfileId

            val requestMap = HashMap<String, Any>()
            requestMap["notification_data"] = theItem

            val gson = Gson()
            val jsonString = gson.toJson(requestMap)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, jsonString.toString())

            // With profile id 42 the path becomes v1/customers/42/delete_notification, appended to
            // the base URL.
            var url = NetworkUtils.getBaseApiUrl() + "v1/"
            url += "customers"
            url += "/$foundProfileId" + "/delete_notification"

            val request = Request.Builder()
                .url(url)
                .post(body).headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {

                    val didSucceed = false
                    callback.invoke(didSucceed, e, context.resources.getString(R.string.alert_error_occurred))
                }
                override fun onResponse(call: Call, response: Response?) {

                    if (response == null || !response.isSuccessful)
                    {

                        // A null response yields an empty message rather than the generic alert
                        // string.
                        val responseErrorMessage = if (response != null) ApiUtils.extractErrorMessageWithResponse(response) else ""

                        val didSucceed = false
                        callback.invoke(didSucceed, null, responseErrorMessage)
                        return
                    }

                    response.close()
                    val didSucceed = true
                    callback.invoke(didSucceed, null, "")

                }

            })

        }

        /**
         * Converts each element in array order, then reorders the list. An element that is not a
         * JSON object fails the cast with ClassCastException, which the callers' catch blocks turn
         * into the error path.
         */
        @Throws(JSONException::class)
        fun parseMyNotifications(json: JSONArray): ArrayList<MyNotification> {

            val foundNotificationItems = ArrayList<MyNotification>()

            val jsonArrayLength = json.length()
            for (n in 0 until jsonArrayLength) {

                val object_i = json.get(n) as JSONObject

                val item = parseMyNotification(object_i)
                foundNotificationItems.add(item)
            }

            // Newest notifications first
            foundNotificationItems.sortByDescending { it.createdAtString }
            // The ordering compares raw created_at strings, so it tracks time only when every
            // timestamp shares one fixed-width, most-significant-first format; entries with an
            // empty created_at end up last.
            return foundNotificationItems
        }

        /**
         * Maps one JSON object field by field onto a new MyNotification, passing -1 to optInt for
         * the id fields and empty strings to optString for the text fields.
         */
        fun parseMyNotification(json: JSONObject): MyNotification {

            val item = MyNotification()
            item.id = optInt(json, "id", -1, -1)
            item.userId = optInt(json, "user_id", -1, -1)
            item.type = optString(json, "type", "", "")
            item.content = optString(json, "content", "", "")
            // Any integer other than 1 becomes false.
            item.isRead = optInt(json, "is_read", 0, 0) == 1
            item.createdAtString = optString(json, "created_at", "", "")
            item.updatedAtString = optString(json, "updated_at", "", "")
            return item
        }

    }
}
