/*
 * Talks to the backend's messenger endpoints over OkHttp: it loads the contact, recent-chat and
 * centre lists, posts a message to a user or centre thread, and fetches the messages of one
 * thread. Each request method first builds headers through ApiUtils.makeHeaders and, if they come
 * back empty, answers the callback at once without any network call. Otherwise it enqueues the
 * call on the shared ApiUtils.client, so the callback runs on OkHttp's background thread, not the
 * caller's. A successful response whose body is a JSON object goes to the parse functions, which
 * turn JSON arrays into model lists. Any other response yields nulls or an empty id plus a message
 * from ApiUtils.extractErrorMessageWithResponse, and transport failures pass the IOException
 * instead.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ThreadMessage
import com.privotra.activeworld_dev.models.UserCentre
import com.privotra.activeworld_dev.models.UserContact
import com.privotra.activeworld_dev.models.UserRecentChat
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import org.json.JSONObject

/**
 * Holds no instance state; every member lives in the companion object and is called statically.
 */
class MessengerAPI {

    companion object {
        /**
         * Callback order is (contacts, recent chats, centres, exception, message); empty headers
         * give all nulls and an empty message, with no request sent.
         */
        fun fetchContacts(context: Context, callback: (ArrayList<UserContact>?, ArrayList<UserRecentChat>?, ArrayList<UserCentre>?, Exception?, message: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                callback(null, null, null, null, "")
                return
            }
            // Plain GET with no body; the user is identified only through the headers.
            val url = "${NetworkUtils.getBaseApiUrl()}v1/messenger/get_message_list_for_user"
            val request = Request.Builder().url(url).get().headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body without consuming it, so the response
                            // still holds it if control falls through to
                            // extractErrorMessageWithResponse below.
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSONObject(responseBody)) {
                                val json = JSONObject(responseBody)
                                // All three lists come from the same JSON object; a missing array
                                // yields an empty list rather than null.
                                val users = parseUserContacts(json)
                                val recentChats = parseUserRecentChats(json)
                                val centres = parseUserCentres(json)
                                response.close()
                                callback(users, recentChats, centres, null, "")
                                return
                            }
                        }
                        // Reached for a non-2xx status or a 2xx body that is not a JSON object;
                        // the null exception with a message separates server-side errors from the
                        // transport failures reported by onFailure.
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, null, null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failure: exception set, message empty, all lists null.
                    callback(null, null, null, e, "")
                }
            })
        }

        /**
         * A non-empty id adds a message_participant block naming the existing thread; an empty id
         * sends only the body and receiver. The callback gets the participant id from the
         * response, or an empty string with an error message or exception.
         */
        fun addMessageForUser(context: Context, id: String, senderUid: String,
                              receiverUid: String, content: String, callback: (String, Exception?, message: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                callback("", null, "")
                return
            }
            val url = "${NetworkUtils.getBaseApiUrl()}v1/messenger/add_message_to_thread_for_user"
            // Example body for id "7", sender "5", receiver "42", content "hi":
            // {"body_message":"hi","receiver_user":{"user_id":"42"},"message_participant":{"id":"7","sender_user_id":"5","receiver_user_id":"42"}};
            // key order may vary since HashMap is unordered.
            val receiverUser = HashMap<String, Any>()
            receiverUser["user_id"] = receiverUid
            val map = HashMap<String, Any>()
            map["body_message"] = content
            map["receiver_user"] = receiverUser
            if (id.isNotEmpty()) {
                val messageParticipant = HashMap<String, Any>()
                messageParticipant["id"] = id
                messageParticipant["sender_user_id"] = senderUid
                messageParticipant["receiver_user_id"] = receiverUid
                map["message_participant"] = messageParticipant
            }
            // Gson serializes the nested HashMaps as nested JSON objects.
            val gson = Gson()
            val requestBodyJson = gson.toJson(map)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, requestBodyJson.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errMsg = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSONObject(responseBody)) {
                                val json = JSONObject(responseBody)
                                // Success needs a message_participant object; a valid JSON reply
                                // without it is treated like an error and falls through to
                                // extractErrorMessageWithResponse.
                                val messageParticipant = json.optJSONObject("message_participant")
                                if (messageParticipant != null) {
                                    val id = messageParticipant.optString("id", "", "")
                                    response.close()
                                    callback(id, null, "")
                                    return
                                }
                            }
                        }
                        errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // Error result: empty id with a null exception, so callers must check the id,
                    // not only the exception.
                    callback("", null, errMsg)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, "")
                }
            })
        }

        /**
         * Same flow as addMessageForUser, but the receiver is a centre sent under
         * receiver_centre.id, and the participant block carries no receiver_user_id.
         */
        fun addMessageForCentre(context: Context, id: String, senderUid: String,
                                receiverUid: String, content: String, callback: (String, Exception?, message: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                callback("", null, "")
                return
            }
            val url = "${NetworkUtils.getBaseApiUrl()}v1/messenger/add_message_to_thread_for_centre"
            val receiverCentre = HashMap<String, Any>()
            // The receiverUid argument here is a centre id, not a user id.
            receiverCentre["id"] = receiverUid
            val map = HashMap<String, Any>()
            map["body_message"] = content
            map["receiver_centre"] = receiverCentre
            if (id.isNotEmpty()) {
                val messageParticipant = HashMap<String, Any>()
                messageParticipant["id"] = id
                messageParticipant["sender_user_id"] = senderUid
                map["message_participant"] = messageParticipant
            }
            val gson = Gson()
            val requestBodyJson = gson.toJson(map)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, requestBodyJson.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errMsg = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSONObject(responseBody)) {
                                val json = JSONObject(responseBody)
                                val messageParticipant = json.optJSONObject("message_participant")
                                if (messageParticipant != null) {
                                    val id = messageParticipant.optString("id", "", "")
                                    response.close()
                                    callback(id, null, "")
                                    return
                                }
                            }
                        }
                        errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", null, errMsg)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, "")
                }
            })
        }

        /**
         * Posts the thread's message_participant_id and returns the thread's messages; the
         * callback gets null lists on any failure.
         */
        fun fetchMessages(context: Context, id: String,
                          callback: (ArrayList<ThreadMessage>?, Exception?, message: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                callback(null, null, "")
                return
            }
            val url = "${NetworkUtils.getBaseApiUrl()}v1/messenger/fetch_message_for_thread"
            val map = HashMap<String, Any>()
            map["message_participant_id"] = id
            val gson = Gson()
            val requestBodyJson = gson.toJson(map)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, requestBodyJson.toString())

            Log.e("✅url:", url.toString())
            // A body built from a String can be written more than once, so dumping it here still
            // leaves it intact for the enqueued request.
            Log.e("✅body:",requestBodyToString(requestBody))
            // Only header names are logged; values may carry credentials
            Log.e("✅headers:", headers.names().toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSONObject(responseBody)) {
                                val json = JSONObject(responseBody)
                                // The response must be a JSON object even when it carries no
                                // messages; a missing message_content array gives an empty list.
                                val messages = parseMessages(json)
                                response.close()
                                callback(messages, null, "")
                                return
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                }
            })
        }

        /**
         * Serializes the body into a fresh okio Buffer and decodes it as UTF-8; any exception is
         * swallowed and replaced by a fixed text, so logging the body cannot throw.
         */
        fun requestBodyToString(requestBody: RequestBody): String {
            return try {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                buffer.readUtf8()
            } catch (e: Exception) {
                "Cannot convert request body to string"
            }
        }
        /**
         * Reads contact_list; each element must be a JSON object, since the cast at the loop's
         * start throws on anything else and the exception escapes onResponse.
         */
        fun parseUserContacts(json: JSONObject): ArrayList<UserContact> {
            val list = ArrayList<UserContact>()
            val arr = json.optJSONArray("contact_list")
            arr?.let { jsonArr ->
                for (i in 0 until jsonArr.length()) {
                    val data = UserContact()
                    val obj = jsonArr[i] as JSONObject

                    // optInt returns 0 when the key is missing or not numeric, so 0 stands for an
                    // absent id.
                    data.id = obj.optInt("id")
                    data.userId = obj.optInt("user_id")
                    data.firstName = obj.optString("first_name", "", "")
                    data.lastName = obj.optString("last_name", "", "")
                    data.nickName = obj.optString("nickname", "", "")
                    data.dob = obj.optString("dob", "", "")
                    data.email = obj.optString("email", "", "")
                    data.mobile = obj.optString("mobile", "", "")
                    // Only is_active equal to 1 counts as active; 0, a missing key or any other
                    // number drops the contact at the check below.
                    data.isActive = obj.optInt("is_active") == 1
                    data.centreId = obj.optInt("centre_id")
                    val profilePic = obj.optString("profile_pic", "", "")
                    data.avatarUrl = Utils.processUrl(profilePic)

                    if (data.isActive) {
                        list.add(data)
                    }
                }
            }
            return list
        }

        /**
         * Reads recent_chats, where each row is either a user chat or a centre chat, and returns
         * them newest first.
         */
        fun parseUserRecentChats(json: JSONObject): ArrayList<UserRecentChat> {
            val list = ArrayList<UserRecentChat>()
            val arr = json.optJSONArray("recent_chats")
            arr?.let { jsonArr ->
                for (i in 0 until jsonArr.length()) {
                    val data = UserRecentChat()
                    val obj = jsonArr[i] as JSONObject
                    data.id = obj.optInt("id")
                    data.userId = obj.optInt("user_id")
                    // centreId is kept as a string, so a missing centre_id becomes "0", not empty.
                    data.centreId = obj.optInt("centre_id").toString()
                    data.userName = obj.optString("user_name", "", "")
                    data.senderName = obj.optString("sender_name", "", "")
                    data.centreName = obj.optString("centre_name", "", "")
                    data.receiverUserId = obj.optString("receiver_user_id", "", "")
                    data.senderUserId = obj.optString("sender_user_id", "", "")
                    data.updatedAt = DateUtils.formatCreatedAndUpdatedDates(obj.optString("updated_at", "", ""))
                    // A non-zero user_id marks a user chat; zero marks a centre chat, for which
                    // userId is overwritten with centre_id. Example: {"user_id":0,"centre_id":12}
                    // gives isUserContact false, userId 12 and an avatar taken from centre_pic.
                    data.isUserContact = data.userId != 0
                    val url = if (!data.isUserContact) {
                        data.userId = obj.optInt("centre_id")
                        obj.optString("centre_pic", "", "")
                    } else {
                        obj.optString("profile_pic", "", "")
                    }
                    data.avatarUrl = Utils.processUrl(url)
                    // participantId copies the row id, the value later sent as
                    // message_participant_id or as the thread id when posting.
                    data.participantId = data.id
                    list.add(data)
                }
            }
            // Sorting uses the natural order of updatedAt after DateUtils formatting, not the raw
            // updated_at value, so the order depends on the format that function produces.
            list.sortByDescending {
                it.updatedAt
            }
            return list
        }

        /**
         * Reads centre_list and keeps only centres whose is_active equals 1, in server order.
         */
        fun parseUserCentres(json: JSONObject): ArrayList<UserCentre> {
            val list = ArrayList<UserCentre>()
            // Same element rule as the other parsers: every array entry must be a JSON object.
            val arr = json.optJSONArray("centre_list")
            arr?.let { jsonArr ->
                for (i in 0 until jsonArr.length()) {
                    val data = UserCentre()
                    val obj = jsonArr[i] as JSONObject

                    data.id = obj.optInt("id")
                    data.logo = obj.optString("logo", "", "")
                    data.code = obj.optString("code", "", "")
                    data.contactEmail = obj.optString("contact_email", "", "")
                    data.addressId = obj.optInt("address_id")
                    data.phone = obj.optString("phone_no", "", "")
                    // As with contacts, any is_active value other than 1, including a missing key,
                    // filters the centre out.
                    data.isActive = obj.optInt("is_active") == 1
                    data.emailFrom = obj.optString("email_from", "", "")
                    data.color = obj.optString("color", "", "")
                    data.name = obj.optString("name", "", "")
                    val centrePic = obj.optString("centre_pic", "", "")
                    data.avatarUrl = Utils.processUrl(centrePic)
                    if (data.isActive) {
                        list.add(data)
                    }
                }
            }
            return list
        }

        /**
         * Reads message_content and keeps every message in server order, with no filtering or
         * sorting; ids stay strings, unlike the integer ids of the other parsers.
         */
        fun parseMessages(json: JSONObject): ArrayList<ThreadMessage> {
            val list = ArrayList<ThreadMessage>()
            val arr = json.optJSONArray("message_content")
            arr?.let { jsonArr ->
                for (i in 0 until jsonArr.length()) {
                    val data = ThreadMessage()
                    val obj = jsonArr[i] as JSONObject

                    data.id = obj.optString("id", "", "")
                    data.userId = obj.optString("user_id", "", "")
                    data.participantId = obj.optString("message_participant_id", "", "")
                    // isRead is true only for is_read equal to 1; a missing key reads as unread.
                    data.isRead = obj.optInt("is_read") == 1
                    data.content = obj.optString("content", "", "")
                    // createdAt holds the DateUtils-formatted timestamp, while the separate raw
                    // date field goes unchanged into dateString.
                    data.createdAt = DateUtils.formatCreatedAndUpdatedDates(obj.optString("created_at", "", ""))
                    data.dateString = obj.optString("date", "", "")
                    list.add(data)
                }
            }
            return list
        }
    }
}
