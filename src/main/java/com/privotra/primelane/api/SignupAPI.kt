/*
 * Registers a new account by posting a form to the server, and loads the list of centres offered
 * at signup. Both requests run asynchronously through OkHttp's enqueue, and results come back
 * through a Kotlin callback on OkHttp's callback thread rather than by return value. In signup, a
 * JSON array body always counts as failure. A 2xx object with a "success" object yields a User,
 * stores the whole response through KeychainPasswordItem, logs a Flurry event and records the
 * login time. Every other outcome builds an error message. fetchAllCentres parses a JSON array
 * into Centre objects sorted by name.
 */
package com.privotra.primelane.api

import android.content.Context
import com.flurry.android.FlurryAgent
import com.privotra.primelane.R
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.User
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.KeychainPasswordItem
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

// API: do sign up
class SignupAPI {

    companion object {

        // MARK: Do signup into the primelane app
        fun signup(
            context: Context,
            name: String,
            email: String,
            password: String,
            dob: String,
            centreId: String,
            callback: (data: JSONObject?, user: User?, error: IOException?, errorString: String) -> Unit
        ) {
            // Resolved before enqueue and used only by onFailure; the other failure paths carry
            // messages taken from the server response.
            val errorFailedString = context.resources.getString(R.string.alert_error_occurred_signup)
            val url: String = NetworkUtils.baseApiUrl + "register"

            // The same password value fills three confirmation-style keys and centreId is sent
            // under two names, so the confirmation always matches the password.
            val formBodyBuilder = FormBody.Builder()
            formBodyBuilder.add(LoginAPIConstants.NAME_PARAMETER, name)
            formBodyBuilder.add(LoginAPIConstants.EMAIL_PARAMETER, email)
            formBodyBuilder.add(LoginAPIConstants.PASSWORD_PARAMETER, password)
            formBodyBuilder.add(LoginAPIConstants.CPASSWORD_PARAMETER, password)
            formBodyBuilder.add("password_confirmation", password)
            formBodyBuilder.add("dob", dob)
            formBodyBuilder.add("centre_id", centreId)
            formBodyBuilder.add("centre", centreId)
            formBodyBuilder.add("is_mobile", "1") // so that API knows this is made from mobile
            val formBody = formBodyBuilder.build()

            val request: Request = Request.Builder().url(url).post(formBody).build()
            val call = ApiUtils.buildOkHttpClient().newCall(request)
            call.enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    // failed to get response
                    callback(null, null, e, errorFailedString)
                }

                // Callback convention: user is non-null only after parseUser succeeds, and
                // errorString is "" only on full success.
                override fun onResponse(call: Call, response: Response?) {
                    var user: User? = null
                    var errorMessage = ""
                    if (response != null) {
                        try {
                            // peekBody reads a copy of the body without consuming it, so
                            // extractErrorMessageWithResponse can still read the response
                            // afterwards; Long.MAX_VALUE means no size cap.
                            val responseString = response.peekBody(Long.MAX_VALUE).string()

                            // A top-level array is treated as a signup failure even when the HTTP
                            // status is 2xx.
                            if (ApiUtils.isValidJSONArray(responseString)) {
                                val error = ApiUtils.extractErrorMessageWithResponse(response, true)
                                // failed to signup
                                response.close()
                                callback(null, null, null, error)
                                return
                            } else if (ApiUtils.isValidJSONObject(responseString)) {
                                val maybeJSON = JSONObject(responseString)

                                // Non-2xx objects skip straight to the error collection below.
                                if (response.isSuccessful) {

                                    // if no "success" is present report error
                                    if (!maybeJSON.has(NetworkConstants.SUCCESS)) {
                                        // The caller receives the full JSON but no user.
                                        val error = ApiUtils.extractErrorMessageWithResponse(response, true)
                                        // failed to signup
                                        response.close()
                                        callback(maybeJSON, null, null, error)
                                        return
                                    }

                                    // optJSONObject gives null when "success" is not an object,
                                    // such as true or a string, so that 2xx response also ends in
                                    // the error path.
                                    val successJSON = maybeJSON.optJSONObject(NetworkConstants.SUCCESS)

                                    // we have success JSON, parse user
                                    if (successJSON != null) {
                                        // user is set before the saves below; if any later step
                                        // throws, the catch leaves it set and the final callback
                                        // passes this user together with an error message.
                                        user = LoginAPI.parseUser(successJSON)

                                        // save this login response through the keychain item
                                        val loginResponse = UserUtils.buildLoginDataJsonString(maybeJSON)
                                        val passwordItem = KeychainPasswordItem()
                                        passwordItem.savePassword(context, loginResponse)

                                        // An anonymous HashMap subclass whose init block adds the
                                        // centre code as the only event parameter.
                                        FlurryAgent.logEvent(FlurryUtils.EVENT_SIGNUP_SUCCESS,
                                            object : HashMap<String, String>() {
                                                init {
                                                    put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
                                                }
                                            }
                                        )

                                        // save the login time
                                        UserUtils.saveLoginTimestamp(System.currentTimeMillis())

                                        response.close()
                                        callback(successJSON, user, null, "")  // since no error
                                        return
                                    }
                                }

                                // error occurred
                                errorMessage = ApiUtils.extractErrorMessageWithJSON(maybeJSON)
                                if (maybeJSON.has("error")) {
                                    // getJSONObject throws when "error" is not an object. For
                                    // {"error":"Invalid"}, the message already extracted above is
                                    // kept, because the catch skips the loop and the fallback only
                                    // applies when the message is empty.
                                    val errorObject = maybeJSON.getJSONObject("error")
                                    val errorArrays = arrayOf<JSONArray?>(
                                        errorObject.optJSONArray("name"),
                                        errorObject.optJSONArray("email"),
                                        errorObject.optJSONArray("password")
                                    )
                                    // Only the name, email and password arrays are read, in that
                                    // order, one message per line. With an empty base message,
                                    // {"error":{"email":["taken"],"password":["short"]}} yields
                                    // "taken\nshort".
                                    for (errorArray in errorArrays) {
                                        if (errorArray != null) {
                                            for (i in 0 until errorArray.length()) {
                                                val `object` = errorArray.optString(i)
                                                if (`object`.isNotEmpty()) {
                                                    if (errorMessage.isNotEmpty()) {
                                                        errorMessage += "\n"
                                                    }
                                                    errorMessage += `object`
                                                }
                                            }
                                        }
                                    }

                                }
                            } // if (ApiUtils.isValidJSONArray(responseString)) .... else if (ApiUtils.isValid... object ...

                        } catch (e: Exception) {
                            // Any parsing exception is swallowed here and control continues to the
                            // fallback message and final callback.
                            e.printStackTrace()
                        }

                        // Used when no message could be built from the JSON, for example a body
                        // that is neither an array nor an object.
                        if (errorMessage.isEmpty()) {
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response, true)
                        }
                    }

                    // failed to parse properly
                    response?.close()
                    // Also reached when response is null, and then both user and errorMessage are
                    // null and "".
                    callback(null, user, null, errorMessage)

                } // end onResponse(
            }) // end enqueue
        }

        /**
         * On any unusable response the callback gets an empty list, an empty array and a null
         * error, so the caller cannot tell this from a server list that is really empty.
         */
        fun fetchAllCentres(context: Context, callback: (centres: ArrayList<Centre>, data: JSONArray, error: IOException?) -> Unit) {
            val baseUrl = NetworkUtils.baseApiUrl + "register/get_all_centres"
            val request = Request.Builder()
                .url(baseUrl)
                .get()
                .addHeader("Accept", "application/json")
                .build()

            val call = ApiUtils.buildOkHttpClient().newCall(request)

            // Created outside the callback and captured by it; arrayData is replaced only when the
            // body parses as an array.
            val centres = ArrayList<Centre>()
            var arrayData = JSONArray()

            call.enqueue(object : Callback {

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        // A 2xx object body or a non-2xx status leaves both containers empty.
                        if (ApiUtils.isValidJSONArray(responseString)) {
                            // success
                            arrayData = JSONArray(responseString)
                            for (i in 0 until arrayData.length()) {
                                // getJSONObject requires every element of the array to be an
                                // object.
                                val centreData = arrayData.getJSONObject(i)
                                val centre = CentresAPI.parseCentre(centreData)
                                centres.add(centre)
                            }
                        }
                    }
                    response?.close()
                    // sortBy is stable, so centres with equal names keep their server order.
                    if (centres.size > 1) {
                        centres.sortBy { centre -> centre.name }
                    }
                    callback(centres, arrayData, null)
                }

                // Fresh empty containers are passed here, so the caller can tell this case apart
                // from the others only by the non-null error.
                override fun onFailure(call: Call, e: IOException) {
                    // failed to get response
                    callback(ArrayList(), JSONArray(), e)
                }
            })
        }
    }
}
