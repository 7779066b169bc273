/*
 * Requests a password-reset email for an address and reports the outcome through a callback.
 * resetPassword posts a JSON body to "password/email" with OkHttp. It treats as success either a
 * single object or an array of objects that carry non-empty "message" text. Every other reply,
 * including an empty message or a parsing exception, goes to the shared error extractor.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils

import com.privotra.primelane.utils.optString

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException

class ForgotPasswordAPI {

    companion object {

        fun resetPassword(context: Context, email: String, callback: (success: Boolean, e: IOException?, errorMessage: String) -> Unit) {

            val baseUrl = NetworkUtils.getBaseApiUrl()
            val urlString = baseUrl + "password/email"

            val params = HashMap<String, String>()
            params["email"] = email
            params["is_mobile"] = "1"

            // Gson turns the map into a flat object such as {"email":"…","is_mobile":"1"}; no
            // Authorization header is attached, unlike the other calls.
            val jsonString = Gson().toJson(params)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
            val request = Request.Builder().url(urlString).post(body).build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        try {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()

                            if (ApiUtils.isValidJSONObject(responseString)) {
                                val message = JSONObject(responseString).optString("message", "", "")
                                // An object whose "message" is empty or absent is not treated as
                                // success and falls through to the error path.
                                if (message.isNotEmpty()) {
                                    response.close()
                                    callback(true, null, message)
                                    return
                                }
                            } else if (ApiUtils.isValidJSONArray(responseString)) {
                                // Messages from all elements are joined with newlines, e.g.
                                // [{"message":"A"},{"message":"B"}] gives "A\nB". An element with
                                // no message that follows text still adds a newline, so [A, {}, B]
                                // gives "A\n\nB".
                                val messageJSONArray = JSONArray(responseString)
                                val messages = messageJSONArray.length()
                                var collectiveMessage = ""
                                for (msgIndex in 0 until messages) {
                                    if (collectiveMessage.isNotEmpty()) {
                                        collectiveMessage += "\n"
                                    }
                                    val jsonObject = messageJSONArray.optJSONObject(msgIndex)
                                    collectiveMessage += jsonObject.optString("message", "", "")
                                }
                                if (collectiveMessage.isNotEmpty()) {
                                    response.close()
                                    callback(true, null, collectiveMessage)
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception while reading or parsing is only printed; control then
                            // reaches the error extractor, so the caller sees a failure.
                            e.printStackTrace()
                        }
                    }
                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback(false, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures pass the IOException together with a generic localized
                    // message taken from resources.
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }
    }
}
