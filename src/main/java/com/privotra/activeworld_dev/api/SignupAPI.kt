/*
 * Registers a new account and loads the list of centres for sign-up, both through OkHttp's
 * asynchronous enqueue, so every result reaches the caller's callback on an OkHttp background
 * thread instead of being returned. signup posts a form to the register endpoint and reads the
 * reply as JSON. On success it stores login data, logs an analytics event and records a login
 * timestamp, all before calling back. Otherwise it builds an error message from the JSON or falls
 * back to one taken from the response. fetchAllCentres turns a JSON array into active Centre
 * objects sorted by name.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.KeychainPasswordItem
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class SignupAPI {
    companion object {
        /**
         * Callback arguments are (JSON, user, network exception, message). A JSON array body gives
         * only a message. Success gives the success object, the user and "". A 2xx reply without a
         * success key gives the whole JSON object and a message. Other replies give nulls and an
         * error message, and a network failure gives the exception and errorString.
         */
        fun signup(
            context: Context,
            name: String,
            email: String,
            password: String,
            dob: String,
            centreId: String,
            callback: (JSONObject?, User?, IOException?, String) -> Unit
        ) {
            // This is resolved before enqueueing so onFailure can use it; the inner loop's
            // errorString is a separate local that shadows it.
            val errorString = context.resources.getString(R.string.alert_error_occurred_signup)
            val url = NetworkUtils.getBaseApiUrl() + "register"
            // The same password value is sent under three keys and centreId under two.
            var formBodyBuilder = FormBody.Builder()
                .add(LoginAPIConstants.NAME_PARAMETER, name)
                .add(LoginAPIConstants.EMAIL_PARAMETER, email)
                .add(LoginAPIConstants.PASSWORD_PARAMETER, password)
                .add(LoginAPIConstants.CPASSWORD_PARAMETER, password)
                .add("password_confirmation", password)
                .add("centre_id", centreId)
                .add("centre", centreId)
                .add("is_mobile", "1")

            // An empty dob leaves the field out of the form instead of sending an empty value.
            if (dob.isNotEmpty()) {
                formBodyBuilder = formBodyBuilder.add("dob", dob)
            }

            val formBody = formBodyBuilder.build()

            val request = Request.Builder()
                .url(url)
                .post(formBody)
                .build()

            val call = ApiUtils.buildOkHttpClient().newCall(request)
            call.enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    var len: Int
                    var error: String = ""
                    var user: User? = null
                    if (response != null) {
                        try {
                            // peekBody reads a copy without consuming the body, so response can
                            // still be read by the ApiUtils helpers afterwards.
                            val responseContent = response.peekBody(Long.MAX_VALUE).string()
                            // A top-level JSON array counts as an error reply whatever the HTTP
                            // status is.
                            if (ApiUtils.isValidJSONArray(responseContent)) {
                                callback(null, null, null, ApiUtils.extractErrorMessageWithResponse(response, true))
                                return
                            }
                            else if (ApiUtils.isValidJSONObject(responseContent)) {
                                val jsonDic = JSONObject(responseContent)
                                // A 2xx reply whose success value is not an object skips both
                                // branches below and falls through to error extraction.
                                if (response.isSuccessful) {
                                    if (jsonDic.has(NetworkConstants.SUCCESS)) {
                                        val successJson = jsonDic.optJSONObject(NetworkConstants.SUCCESS)
                                        if (successJson != null) {
                                            user = LoginAPI.parseUser(successJson)
                                            val stringData = UserUtils.buildLoginDataJsonString(jsonDic)
                                            // Login data built from the whole response is saved
                                            // before the callback fires.
                                            KeychainPasswordItem().savePassword(context, stringData)
                                            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_SIGNUP_SUCCESS, object: HashMap<String, String>() {
                                                init {
                                                    put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
                                                }
                                            })
                                            // Save login timestamp
                                            UserUtils.saveLoginTimestamp(System.currentTimeMillis())

                                            response.close()
                                            callback(successJson, user, null, "")
                                            return
                                        }
                                    }
                                    else {
                                        // A 2xx reply without a success key is passed back raw,
                                        // together with the message taken from the response.
                                        callback(jsonDic, null, null, ApiUtils.extractErrorMessageWithResponse(response, true))
                                        return
                                    }
                                }
                                // Field errors are appended after the general message, separated
                                // by newlines. For example, a general message "Invalid" with name
                                // ["Required"] and email ["Taken"] gives
                                // "Invalid\nRequired\nTaken", and an empty general message gives
                                // "Required\nTaken".
                                error = ApiUtils.extractErrorMessageWithJSON(jsonDic)
                                if (jsonDic.has("error")) {
                                    val errorJson = jsonDic.optJSONObject("error")
                                    val nameErrors = errorJson?.optJSONArray("name")
                                    val emailErrors = errorJson?.optJSONArray("email")
                                    val passwordErrors = errorJson?.optJSONArray("password")
                                    val arrays = arrayOf(nameErrors, emailErrors, passwordErrors)
                                    // Fields are always read in the order name, email, password; a
                                    // field with no array is skipped, and so are empty strings
                                    // inside an array.
                                    for (i in 0..2) {
                                        arrays[i]?.let {
                                            len = it.length()
                                            if (len > 0) {
                                                for (j in 0..len-1) {
                                                    val errorString = it.optString(j)
                                                    if (errorString.isNotEmpty()) {
                                                        if (error.isNotEmpty()) {
                                                            error += "\n"
                                                        }
                                                        error += errorString
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (e: Exception) {
                            // A parsing exception is only printed, and error keeps whatever it
                            // held by then; the check below fills it in if it is still empty.
                            e.printStackTrace()
                        }

                        // This also covers non-JSON bodies, which match neither branch above.
                        if (error.isEmpty()) {
                            error = ApiUtils.extractErrorMessageWithResponse(response, true)
                        }
                    }

                    // user is non-null here only if an exception interrupted the success path
                    // after parseUser ran.
                    callback(null, user, null, error)
                }

                // A network failure sends the localized sign-up error text, not the exception's
                // message.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, errorString)
                }
            })
        }

        /**
         * The list holds only active centres, while the JSONArray is the raw reply including
         * inactive ones.
         */
        fun fetchAllCentres(context: Context, callback: (ArrayList<Centre>, JSONArray, IOException?) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "register/get_all_centres"
            val request = Request.Builder().url(url)
                .get()
                .addHeader("Accept", "application/json")
                .build()

            val client = ApiUtils.buildOkHttpClient()
            val call = client.newCall(request)

            // These are created per call and filled inside onResponse, so each fetch starts empty.
            val centresArray: ArrayList<Centre> = arrayListOf()
            var responseArray: JSONArray = JSONArray()

            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx or non-array reply still calls back with an empty list, an empty
                    // array and a null exception.
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONArray(responseString)) {
                            responseArray = JSONArray(responseString)
                            if (responseArray.length() > 0) {
                                val count = responseArray.length()
                                for (i in 0..count - 1) {
                                    val centreObject = responseArray.optJSONObject(i)
                                    if (centreObject != null) {
                                        val centre = CentresAPI.parseCentre(centreObject)
                                        // Inactive centres are left out of the list but remain in
                                        // responseArray.
                                        if (centre.isActive) {
                                            centresArray.add(centre)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    response.close()
                    // sortBy orders centres by name in place; lists of zero or one centre are left
                    // as they are.
                    if (centresArray.size > 1) {
                        centresArray.sortBy { it.name }
                    }
                    callback(centresArray, responseArray, null)
                }

                override fun onFailure(call: Call, e: java.io.IOException) {
                    // Fresh empty collections are passed with the exception, so callers never get
                    // partial results on failure.
                    callback(arrayListOf(), JSONArray(), e)
                }
            })
        }
    }
}
