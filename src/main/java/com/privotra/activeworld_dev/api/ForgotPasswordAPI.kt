/*
 * Asks the server to send a password reset email by posting the address as JSON with an is_mobile
 * flag, then reports the outcome through a callback. A reply counts as success only if it is 2xx
 * and its body is either a JSON object with a non-empty message or a JSON array whose objects'
 * messages join into non-empty text; that text is passed back. Network failures pass the exception
 * with a localized generic error string. Other failures pass an extracted error message.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optString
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

class ForgotPasswordAPI {
    companion object {
        fun resetPassword(context: Context, email: String, callback: (isSuccessul: Boolean, throwable: IOException?, errorMessage: String) -> Unit) {
            val requestURL = NetworkUtils.baseApiUrl + "password/email"
            val requestParams = HashMap<String, String>()
            requestParams["email"] = email
            requestParams["is_mobile"] = "1"
            // Serialises to a JSON object with string values, so is_mobile is sent as the string
            // "1" rather than the number 1.
            val json =  Gson().toJson(requestParams)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            // No headers are added to this request, unlike the token-based calls.
            val request = Request.Builder().url(requestURL).post(body).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object: Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every exit, including the early returns after a
                    // successful callback.
                    response.use {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            try {
                                val responseBody = response.peekBody(Long.MAX_VALUE)
                                val jsonString = responseBody.string()
                                if (ApiUtils.isValidJSONObject(jsonString)) {
                                    val root = JSONObject(jsonString)
                                    val message = root.optString("message", "", "")
                                    if (message.isNotEmpty()) {
                                        callback(true, null, message)
                                        return
                                    }
                                } else if (ApiUtils.isValidJSONArray(jsonString)) {
                                    val jsonArray = JSONArray(jsonString)
                                    var message = ""
                                    // Messages are joined with newlines, so objects with "A" and
                                    // "B" give "A\nB". An empty message still adds a separator
                                    // once text exists, so "A", "", "B" give "A\n\nB".
                                    for (i in 0 until jsonArray.length()) {
                                        val obj = jsonArray.optJSONObject(i)
                                        if (message.isNotEmpty()) {
                                            message += "\n"
                                        }
                                        message += obj.optString("message", "", "")
                                    }
                                    if (message.isNotEmpty()) {
                                        callback(true, null, message)
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Reached for non-2xx replies and for 2xx bodies that yield no message.
                        // peekBody above left the body unconsumed for this read.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(false, null, errorMessage)
                    }
                }

            })
        }
    }
}
