/*
 * Wraps the app's login-related HTTP calls on OkHttp: a form POST that signs the user in, and
 * authenticated GETs for languages, genders, configurations and flash messages. Each fetch builds
 * a request against NetworkUtils.baseApiUrl and enqueues it asynchronously. It then buffers the
 * body with peekBody and hands the JSON to a matching parse function that maps each object to a
 * model with fallback values. Login feeds the others: for an active account it stores the login
 * data through KeychainPasswordItem and a timestamp through UserUtils, and fetchConfiguration
 * sends nothing until that stored data exists. Results reach callers only through callbacks,
 * except fetchLanguages, which writes into UserUtils.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.R
import com.privotra.primelane.models.Configuration
import com.privotra.primelane.models.FlashMessage
import com.privotra.primelane.models.Gender
import com.privotra.primelane.models.User
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.KeychainPasswordItem
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils

import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ZPApplication
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LoginAPI {
    /**
     * All calls are companion members, used without an instance; enqueue returns at once and
     * onResponse or onFailure run later on an OkHttp background thread, so callbacks must switch
     * threads before touching UI.
     */
    companion object {

        /**
         * Callback arguments are (response JSON, parsed user, transport error, message). Success
         * gives JSON and user with an empty message. A deactivated account gives both plus the
         * deactivation text. An HTTP or content failure gives only a message. A network failure
         * gives only the exception and an empty message.
         */
        fun login(context: Context, email: String, password: String, callback: (JSONObject?, User?, IOException?, String?) -> Unit) {
            val endpoint = NetworkUtils.baseApiUrl + "login"
            val formBody = FormBody.Builder()
                .add(LoginAPIConstants.EMAIL_PARAMETER, email)
                .add(LoginAPIConstants.PASSWORD_PARAMETER, password)
                .build()
            val request = Request.Builder()
                .url(endpoint)
                .post(formBody)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    var errMsg = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body without consuming it, so the response
                            // can still be read by extractErrorMessageWithResponse further down.
                            val responseJsonStr: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseJsonStr)) {
                                val mainJson = JSONObject(responseJsonStr)
                                val successObj = mainJson.optJSONObject(NetworkConstants.SUCCESS)

                                // Invalid JSON or a missing success object is not treated as
                                // success even with a 2xx status; it drops to the status switch
                                // below, so a 200 without it ends in the else branch.
                                if (successObj != null) {
                                    // Parse user data
                                    val user = parseUser(successObj)
                                    // Only active accounts persist data: the login data built from
                                    // the full response is saved, then the timestamp, and the
                                    // callback fires last, so a caller reacting to success can
                                    // already read both.
                                    if (user.isActive) {
                                        val loginDataJsonString = UserUtils.buildLoginDataJsonString(mainJson)
                                        KeychainPasswordItem().savePassword(context, loginDataJsonString)
                                        UserUtils.saveLoginTimestamp(System.currentTimeMillis())
                                        callback(mainJson, user, null, "")
                                    } else {
                                        val errorMsg = context.resources.getString(R.string.login_alert_account_deactivated)
                                        callback(mainJson, user, null, errorMsg)
                                    }
                                    response.close()
                                    return
                                }
                            }
                        }

                        // Status mapping: 503 and 404 get fixed localized texts, and only while
                        // ZPApplication.appContext is set, otherwise the message stays empty;
                        // every other code, e.g. 401 or 500, takes the message extracted from the
                        // response.
                        val code: Int = response.code()
                        when (code) {
                            503 -> {
                                if (ZPApplication.appContext != null) {
                                    errMsg = ZPApplication.appContext!!.getString(R.string.alert_server_maintenance)
                                }
                            }
                            404 -> {
                                if (ZPApplication.appContext != null) {
                                    errMsg = ZPApplication.appContext!!.getString(R.string.alert_invalid_url_at_login)
                                }
                            }
                            else -> {
                                errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }
                    }
                    // A null response also lands here, giving the empty message.
                    callback(null, null, null, errMsg)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, "")
                }
            })
        }

        /**
         * Results go only into UserUtils; HTTP errors, parse errors and network failures are all
         * dropped without notifying anyone.
         */
        fun fetchLanguages(context: Context) {
            val headers = ApiUtils.makeHeaders(context)
            // No request is sent when no headers can be built.
            if (headers.size() == 0) {
                return
            }
            val endpoint = NetworkUtils.baseApiUrl + "v1/languages"
            val request = Request.Builder()
                .url(endpoint)
                .get()
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val resultJsonStr = response.peekBody(java.lang.Long.MAX_VALUE).string()
                        // The body text is already copied, so the response can be closed before
                        // the status check.
                        response.close()
                        if (response.isSuccessful) {
                            try {
                                val languagesArray = JSONArray(resultJsonStr)
                                val languages = UserUtils.parseLanguages(languagesArray)
                                // Runs only after JSONArray and parseLanguages succeed, so a JSON
                                // error leaves the stored text and UserUtils.languagesAttendances
                                // untouched.
                                UserUtils.saveFetchedLanguages(context, resultJsonStr ?: "")
                                UserUtils.saveFetchedLanguages(context, resultJsonStr.toString())
                                UserUtils.languagesAttendances = languages
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {}
            })
        }

        /**
         * Reads the profile and user sub-objects of the login success payload; missing fields fall
         * back to empty names, customer true, inactive and non-staff.
         */
        fun parseUser(json: JSONObject): User {
            // Parse JSON
            val jsonProfile = json.optJSONObject("profile")
            val jsonUser = json.optJSONObject("user")

            val user = User().apply {
                firstName = jsonProfile.optString("first_name", "", "")
                lastName = jsonProfile.optString("last_name", "", "")
                profilePicPath = jsonProfile.optString("profile_pic", "", "")

                // Boolean fields
                customer = jsonUser.optBoolean("is_customer", true, true)
                isActive = jsonUser.optBoolean("is_active", false, false)

                // IDs
                userId = jsonProfile.optInt("user_id")

                // Staff
                val isStaff = jsonUser.optBoolean("is_staff", false, false)
                val isSA = jsonUser.optBoolean("is_sa", false, false)
                // is_sa grants both flags while is_staff grants only staff: is_staff false with
                // is_sa true gives admin true and staff true; is_staff true with is_sa false gives
                // admin false and staff true.
                admin = isSA
                staff = isStaff || isSA
            }

            return user
        }

        /**
         * The callback gets a list on success, (null, null) for a null or non-2xx response or an
         * unparseable body, and (null, exception) only for a network failure.
         */
        fun fetchGenders(context: Context, callback: (ArrayList<Gender>?, IOException?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val endpoint = NetworkUtils.baseApiUrl + "v1/genders"
            val request = Request.Builder()
                .url(endpoint)
                .get()
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    if (response == null || !response.isSuccessful) {
                        callback(null, null)
                        return
                    }

                    val resultJsonStr: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                    response.close()
                    val genderList: ArrayList<Gender>
                    try {
                        val json = JSONArray(resultJsonStr)
                        genderList = parseGenders(json)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callback(null, null)
                        return
                    }
                    callback(genderList, null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        @Throws(JSONException::class)
        fun parseGenders(json: JSONArray): ArrayList<Gender> {
            val genderList: ArrayList<Gender> = ArrayList()
            // For an empty array the range 0..-1 is empty and an empty list comes back; a
            // non-object element makes getJSONObject throw, ending the whole parse.
            for (i in 0..json.length() - 1) {
                val obj = json.getJSONObject(i)

                val gender = Gender().apply {
                    // A missing id becomes -1, which then takes both default resource ids unless
                    // the maps hold a -1 key.
                    id = obj.optInt("id", -1, -1)
                    code = obj.optString("code", "", "")
                    name = obj.optString("name", "", "")

                    // Both resource ids are looked up by the server id, with UserUtils defaults
                    // for ids absent from the maps.
                    if (UserUtils.toGenderResIdMap.containsKey(id)) {
                        resId = UserUtils.toGenderResIdMap[id]!!
                    } else {
                        resId = UserUtils.defaultGenderResId
                    }

                    if (UserUtils.toGenderNameResIdMap.containsKey(id)) {
                        nameResId = UserUtils.toGenderNameResIdMap[id]!!
                    } else {
                        nameResId = UserUtils.defaultGenderNameResId
                    }
                }

                genderList.add(gender)
            }
            return genderList
        }

        /**
         * The list passed to the callback is never null: parsed configurations on success,
         * otherwise the initial empty list with the exception.
         */
        fun fetchConfiguration(context: Context, callback: (ArrayList<Configuration>, java.lang.Exception?) -> Unit) {
            var configurationList: ArrayList<Configuration> = ArrayList()
            // Nothing is requested unless KeychainPasswordItem holds stored data, which login
            // writes for an active account.
            val singlePasswordInfo: String = KeychainPasswordItem().readPassword(context)
            if (singlePasswordInfo.isEmpty()) {
                return
            }

            val headers = ApiUtils.makeHeaders(context)
            val endpoint = NetworkUtils.baseApiUrl + "v1/configurations"
            val request = Request.Builder()
                .url(endpoint)
                .get()
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val resultJsonStr: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                        response.close()
                        // The status code is not checked: a non-2xx body is parsed too, and if it
                        // is not a JSON array the exception reaches the callback with the empty
                        // list.
                        try {
                            val jsonConfigList = JSONArray(resultJsonStr)
                            configurationList = parseConfigurations(jsonConfigList)
                            callback(configurationList, null)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            callback(configurationList, e)
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(configurationList, e)
                }
            })
        }

        @Throws(JSONException::class)
        fun parseConfigurations(json: JSONArray): ArrayList<Configuration> {
            val configurationList: ArrayList<Configuration> = ArrayList()
            // Each element must be a JSON object; absent fields fall back to -1 for id or an empty
            // string for the rest.
            for (i in 0..json.length() - 1) {
                val obj = json.getJSONObject(i)

                val configuration = Configuration().apply {
                    id = obj.optInt("id", -1, -1)
                    code = obj.optString("code", "", "")
                    name = obj.optString("name", "", "")
                    type = obj.optString("type", "", "")
                    description = obj.optString("description", "", "")
                    value = obj.optString("value", "", "")
                }

                configurationList.add(configuration)
            }
            return configurationList
        }

        /**
         * Every path calls back with a non-null list, empty when headers are missing, the response
         * is null or non-2xx, parsing fails or the network fails; only parse and network failures
         * also pass the exception.
         */
        fun fetchFlashMessages(context: Context, callback: (ArrayList<FlashMessage>, java.lang.Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val userId = ApiUtils.getUserId(context)
            if (isEmpty(headers)) {
                // No auth headers available
                callback(ArrayList(), null)
                return
            }

            // The user id from ApiUtils is appended as the last path segment.
            val endpoint = NetworkUtils.baseApiUrl + "v1/flash_messages/" + userId
            val request = Request.Builder()
                .url(endpoint)
                .get()
                .headers(headers)
                .build()

            // Uses the client from ApiUtils.getClient(), unlike the other calls, which use
            // ApiUtils.buildOkHttpClient().
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val resultJsonStr: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                        response.close()
                        try {
                            var flashMessages: ArrayList<FlashMessage>
                            if (response.isSuccessful) {
                                val jsonFlashMessages = JSONArray(resultJsonStr)
                                flashMessages = parseFlashMessages(jsonFlashMessages)
                                callback(flashMessages, null)
                            } else {
                                flashMessages = ArrayList()
                                callback(flashMessages, null)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            callback(ArrayList(), e)
                        }
                    } else {
                        callback(ArrayList(), null)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), e)
                }
            })
        }

        @Throws(JSONException::class)
        fun parseFlashMessages(json: JSONArray): ArrayList<FlashMessage> {
            val flashMessages: ArrayList<FlashMessage> = ArrayList()
            // Messages keep the array's order; a missing id becomes -1 and a missing date or
            // message becomes an empty string.
            for (i in 0..json.length() - 1) {
                val jsonFlashMessage = json.getJSONObject(i)

                val flashMessage = FlashMessage().apply {
                    id = jsonFlashMessage.optInt("id", -1, -1)
                    date = jsonFlashMessage.optString("date", "", "")
                    message = jsonFlashMessage.optString("message", "", "")
                }

                flashMessages.add(flashMessage)
            }
            return flashMessages
        }
    }
}
