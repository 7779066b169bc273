/*
 * Sends an asynchronous DELETE that removes a student level for the signed-in profile, with the
 * level id in the URL path and the customer id in a form body. The token and profile id are read
 * from ApiUtils first, and the method returns quietly without a request if either is empty. There
 * is no callback, so the caller learns nothing of the outcome. A network failure is only logged,
 * and a successful body is only parsed to check that it is JSON.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.util.Log
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class LevelConfirmationAPI {

    companion object {
        fun deleteStudentLevel(context: Context, levelId: Int) {
            val customerId = ApiUtils.getProfileId(context)

            val token = ApiUtils.getToken(context)

            if (token.isEmpty() || customerId.isEmpty()) {
                return
            }

            val headers = ApiUtils.makeHeaders(token)

            val url = "${NetworkUtils.getBaseApiUrl()}v1/student_levels/$levelId"
            val body = FormBody.Builder()
                .add("customer_id", customerId)
                .build()

            val request = Request.Builder()
                .url(url)
                .delete(body)
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("LevelConfirmationAPI", "")
                    e.printStackTrace()
                }
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null && response.isSuccessful) {
                        // peekBody copies the whole body without consuming it, and response.use
                        // closes the response once this block ends.
                        val data = response.peekBody(Long.MAX_VALUE).string()
                        // Parsed only to validate the response body
                        try {
                            JSONObject(data)
                        } catch (e: JSONException) {
                            Log.e("LevelConfirmationAPI", "", e)
                        }
                    }
                    }
                }
            })
        }
    }
}
