/*
 * Wraps the messenger endpoints of the backend in static calls that each build an OkHttp request
 * with the headers from ApiUtils, send it asynchronously and report back through a Kotlin
 * callback. Every call first asks ApiUtils.makeHeaders for headers and gives up at once if none
 * come back, then joins its path to NetworkUtils.getBaseApiUrl(). On a successful HTTP status
 * whose body is a JSON object, the body is turned into model objects by the parse functions at the
 * end of the companion. Every other outcome ends in the same error branch, which passes either the
 * transport exception or a message extracted from the response. Callbacks run on an OkHttp worker
 * thread, not on the thread that made the call.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.models.ThreadMessage
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.models.UserContact
import com.privotra.primelane.models.UserRecentChat
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Holds no state; all behaviour lives in the companion object, so the functions are called as
 * MessengerAPI.fetchContacts(...) and so on.
 */
class MessengerAPI {

    companion object {

        /**
         * Loads contacts, recent chats and active centres from one GET. The callback gets the
         * three lists on success, and otherwise nulls plus either an IOException or an error
         * string.
         */
        fun fetchContacts(context: Context,
                          callback: (ArrayList<UserContact?>?, ArrayList<UserRecentChat?>?, ArrayList<UserCentre?>?, Exception?, String?) -> Unit){

            val headers = ApiUtils.makeHeaders(context)
            // With no headers no request is sent, and the callback fires synchronously on the
            // caller's thread with all values null and an empty message, so it cannot be told
            // apart from a server error that had no text.
            if (headers.isEmpty()){
                callback(null, null, null, null, "")
                return
            }
            val url: String = NetworkUtils.getBaseApiUrl() + "v1/messenger/get_message_list_for_user"

            val request: Request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            val client: OkHttpClient = ApiUtils.getClient()
            client.newCall(request).enqueue(object : Callback {
                // Transport failure (no connection, timeout): the exception is passed on and the
                // message stays empty.
                override fun onFailure(call: Call?, e: IOException?) {
                    callback(null, null, null, e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response?.isSuccessful == true) {
                        // peekBody reads a copy without consuming the body, so if the text is not
                        // a valid JSON object, extractErrorMessageWithResponse below can still
                        // read the same response.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONObject(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            // All three lists come from the same top-level object, under
                            // "contact_list", "recent_chats" and "centre_list"; a missing key
                            // gives an empty list rather than null.
                            val contacts = parseUserContacts(jsonObject)
                            val chats = parseUserRecentChats(jsonObject)
                            val centres = parseUserCentres(jsonObject)
                            response.close()
                            callback(contacts, chats, centres, null, "")
                            return
                        }
                    }
                    // Reached for a non-2xx status or for a 2xx body that is not a JSON object.
                    if (response != null){
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, null, null, errorMessage)
                }

            })
        }

        /**
         * Posts one message into a thread with a user and returns the thread's participant id. The
         * callback's first value is that id on success and "" on every failure path.
         */
        fun addMessageForUser(context: Context, id: String, senderUid: String,
                              receiverUid: String, content: String,
                              callback: (String?, Exception?, String?) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()){
                callback("", null, "")
                return
            }
            val url: String = NetworkUtils.getBaseApiUrl() + "v1/messenger/add_message_to_thread_for_user"

            // Gson turns the nested maps into nested JSON objects, e.g. content "hi" to receiver
            // "5" with no id gives {"body_message":"hi","receiver_user":{"user_id":"5"}}.
            val receiverUser = HashMap<String, String>()
            receiverUser["user_id"] = receiverUid
            val data = HashMap<String, Any>()
            data["body_message"] = content
            data["receiver_user"] = receiverUser
            // An empty id leaves "message_participant" out of the body altogether; a non-empty id
            // sends it with both sender and receiver user ids.
            if (id.isNotEmpty()){
                val messageParticipant = HashMap<String, String>()
                messageParticipant["id"] = id
                messageParticipant["sender_user_id"] = senderUid
                messageParticipant["receiver_user_id"] = receiverUid
                data["message_participant"] = messageParticipant
            }

            val gson = Gson()
            val json = gson.toJson(data)
            // json is already a String, so toString() returns the same text; the body is sent as
            // UTF-8 JSON.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            val request: Request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            val client: OkHttpClient = ApiUtils.getClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback("", e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response?.isSuccessful == true) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONObject(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            // Success requires a "message_participant" object in the reply;
                            // without it the let block is skipped and the call drops into the
                            // error branch even though the HTTP status was successful.
                            val messageParticipant = jsonObject.optJSONObject("message_participant")
                            messageParticipant?.let {
                                val participantId = messageParticipant.optString("id", "", "")
                                response.close()
                                callback(participantId, null, "")
                                // This return leaves onResponse itself, not just the let block, so
                                // the error callback below is never also invoked.
                                return
                            }
                        }
                    }
                    if (response != null){
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", null, errorMessage)
                }

            })

        }

        /**
         * Same flow as addMessageForUser, but the receiver is a centre. It is sent as
         * "receiver_centre" with key "id", and the participant object carries only the thread id
         * and sender, with no receiver id.
         */
        fun addMessageForCentre(context: Context, id: String, senderUid: String,
                              receiverUid: String, content: String,
                              callback: (String?, Exception?, String?) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()){
                callback("", null, "")
                return
            }
            val url: String = NetworkUtils.getBaseApiUrl() + "v1/messenger/add_message_to_thread_for_centre"

            val receiverCentre = HashMap<String, String>()
            receiverCentre["id"] = receiverUid
            val data = HashMap<String, Any>()
            data["body_message"] = content
            data["receiver_centre"] = receiverCentre
            // As for users, an empty id sends no "message_participant" object at all.
            if (id.isNotEmpty()){
                val messageParticipant = HashMap<String, String>()
                messageParticipant["id"] = id
                messageParticipant["sender_user_id"] = senderUid
                data["message_participant"] = messageParticipant
            }

            val gson = Gson()
            val json = gson.toJson(data)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            val request: Request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            val client: OkHttpClient = ApiUtils.getClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback("", e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response?.isSuccessful == true) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONObject(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            // The reply is read the same way as for users: the new or existing
                            // participant id is taken from "message_participant".
                            val messageParticipant = jsonObject.optJSONObject("message_participant")
                            messageParticipant?.let {
                                val participantId = messageParticipant.optString("id", "", "")
                                response.close()
                                callback(participantId, null, "")
                                return
                            }
                        }
                    }
                    if (response != null){
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", null, errorMessage)
                }

            })

        }

        /**
         * Fetches the messages of one thread, identified by the participant id returned from the
         * add calls or found on a UserRecentChat. It uses POST with a JSON body rather than a
         * query parameter.
         */
        fun fetchMessages(
                            context: Context, id: String,
                            callback: (ArrayList<ThreadMessage?>?, Exception?, String?) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()){
                callback(null, null, "")
                return
            }
            val url: String = NetworkUtils.getBaseApiUrl() + "v1/messenger/fetch_message_for_thread"

            val data = HashMap<String, String>()
            // The id is sent as a string exactly as given; an empty id is not rejected here and
            // goes to the server as "".
            data["message_participant_id"] = id

            val gson = Gson()
            val json = gson.toJson(data)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            val request: Request = Request.Builder()
                                    .url(url)
                                    .post(body)
                                    .headers(headers)
                                    .build()

            val client: OkHttpClient = ApiUtils.getClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback(null, e, "")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response?.isSuccessful == true) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONObject(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            // parseMessages keeps the server's order; nothing is sorted on this
                            // path.
                            val messages = parseMessages(jsonObject)
                            response.close()
                            callback(messages, null, "")
                            return
                        }
                    }
                    if (response != null){
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, errorMessage)
                }

            })
        }


        /**
         * Maps each element of "contact_list" to a UserContact; every element must be a JSON
         * object or the cast throws inside onResponse. Numeric fields use optInt, so a missing or
         * non-numeric value becomes 0.
         */
        fun parseUserContacts(jsonObject: JSONObject): ArrayList<UserContact?>? {
            val contacts: ArrayList<UserContact?> = ArrayList()
            val contactsArray = jsonObject.optJSONArray("contact_list")
            if (contactsArray != null) {
                for (i in 0 until contactsArray.length()) {
                    val contact = UserContact()
                    val contactData = contactsArray[i] as JSONObject
                    contact.id = contactData.optInt("id")
                    contact.userId = contactData.optInt("user_id")
                    contact.firstName = contactData.optString("first_name", "","")
                    contact.lastName = contactData.optString("last_name", "","")
                    contact.nickName = contactData.optString("nickname", "","")
                    contact.dob = contactData.optString("dob", "","")
                    contact.email = contactData.optString("email", "","")
                    contact.mobile = contactData.optString("mobile", "","")
                    // Only the number 1 counts as active; 0, a missing key or any other value
                    // gives false. Inactive contacts are still kept in the list.
                    contact.isActive = contactData.optInt("is_active") == 1
                    contact.centreId = contactData.optInt("centre_id")
                    val contactAvatarUrl = contactData.optString("profile_pic", "","")
                    // The raw "profile_pic" value goes through Utils.processUrl before it is
                    // stored.
                    contact.avatarUrl = Utils.processUrl(contactAvatarUrl)
                    contacts.add(contact)
                }
            }
            return contacts
        }

        /**
         * Builds the recent-chat list, where each entry is either a chat with a user or a chat
         * with a centre. The kind is decided by whether "user_id" is non-zero.
         */
        fun parseUserRecentChats(jsonObject: JSONObject): ArrayList<UserRecentChat?>? {
            val recentChats: ArrayList<UserRecentChat?> = ArrayList()
            val chatsArray = jsonObject.optJSONArray("recent_chats")
            if (chatsArray != null) {
                for (i in 0 until chatsArray.length()) {
                    val recentChat = UserRecentChat()
                    val chatData = chatsArray[i] as JSONObject
                    recentChat.id = chatData.optInt("id")
                    recentChat.userId = chatData.optInt("user_id")
                    recentChat.userName = chatData.optString("user_name", "","")
                    recentChat.senderName = chatData.optString("sender_name", "","")
                    recentChat.centreName = chatData.optString("centre_name", "","")
                    recentChat.receiverUserId = chatData.optString("receiver_user_id", "","")
                    recentChat.senderUserId = chatData.optString("sender_user_id", "","")
                    recentChat.updatedAt = chatData.optString("updated_at", "","")

                    // A missing "user_id" also reads as 0, so such an entry is treated as a centre
                    // chat.
                    recentChat.isUserContact = recentChat.userId != 0
                    // For a centre chat userId is overwritten with the centre id and the avatar
                    // comes from "centre_pic". For example, user_id 0 with centre_id 7 gives
                    // isUserContact false, userId 7, and an avatar from centre_pic.
                    val avatarUrl: String = if (!recentChat.isUserContact) {
                        recentChat.userId = chatData.optInt("centre_id")
                        chatData.optString("centre_pic", "","")
                    } else {
                        chatData.optString("profile_pic", "","")
                    }
                    recentChat.avatarUrl = Utils.processUrl(avatarUrl)
                    // participantId copies the row's own "id", which is the value the add and
                    // fetch calls expect for an existing thread.
                    recentChat.participantId = recentChat.id
                    recentChats.add(recentChat)
                }
            }
            if (recentChats.size > 1){
                // Newest first by updatedAt. The values are compared as plain strings, character
                // by character, so the order follows time only when all values share one
                // fixed-width format; null entries sort last.
                recentChats.sortByDescending { it?.updatedAt }
            }
            return recentChats
        }

        /**
         * Maps "centre_list" to UserCentre objects but returns only centres whose "is_active" is
         * exactly 1. Unlike contacts, inactive centres are dropped.
         */
        fun parseUserCentres(jsonObject: JSONObject): ArrayList<UserCentre?>? {
            val centres: ArrayList<UserCentre?> = ArrayList()
            val centresArray = jsonObject.optJSONArray("centre_list")
            if (centresArray != null) {
                for (i in 0 until centresArray.length()) {
                    val centre = UserCentre()
                    val centreData = centresArray[i] as JSONObject
                    centre.id = centreData.optInt("id")
                    centre.logo = centreData.optString("logo", "","")
                    centre.code = centreData.optString("code", "","")
                    centre.contactEmail = centreData.optString("contact_email", "","")
                    // addressId uses optInt, so a missing address reads as 0, not null.
                    centre.addressId =centreData.optInt("address_id")
                    centre.phone = centreData.optString("phone_no", "","")
                    centre.isActive = centreData.optInt("is_active") == 1
                    centre.emailFrom = centreData.optString("email_from", "","")
                    centre.color = centreData.optString("color", "","")
                    centre.name = centreData.optString("name", "","")
                    val centreAvatarUrl = centreData.optString("centre_pic", "","")
                    centre.avatarUrl = Utils.processUrl(centreAvatarUrl)
                    // The filter runs after the whole object is built, so an inactive centre still
                    // costs a full parse before it is discarded.
                    if (centre.isActive) {
                        centres.add(centre)
                    }
                }
            }
            return centres
        }

        /**
         * Maps "message_content" into ThreadMessage objects, in the order the server sends them.
         */
        fun parseMessages(jsonObject: JSONObject): ArrayList<ThreadMessage?>? {
            val messages: ArrayList<ThreadMessage?> = ArrayList()
            val messagesArray = jsonObject.optJSONArray("message_content")
            if (messagesArray != null) {
                for (i in 0 until messagesArray.length()) {
                    val message = ThreadMessage()
                    val messageData = messagesArray[i] as JSONObject
                    // Ids are kept as strings here, unlike the Int ids in the contact and chat
                    // models.
                    message.id = messageData.optString("id", "", "")
                    message.userId = messageData.optString("user_id", "", "")
                    message.participantId = messageData.optString("message_participant_id", "", "")
                    // Read state is true only when "is_read" is 1; the explicit default 0 makes a
                    // missing key read as false.
                    message.isRead = messageData.optInt("is_read", 0) == 1
                    message.content = messageData.optString("content", "", "")
                    message.createdAt = messageData.optString("created_at", "", "")
                    messages.add(message)
                }
            }
            return messages
        }
    }
}
