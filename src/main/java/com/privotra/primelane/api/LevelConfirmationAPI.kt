/*
 * Asks the server to delete a student level on behalf of the stored profile as a fire-and-forget
 * request. Nothing is returned or reported to the caller, and only network failures are logged.
 */
package com.privotra.primelane.api

import android.content.Context
import android.util.Log

import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class LevelConfirmationAPI {
    companion object {

        /**
         * Returns silently when either the stored token or the profile id is empty, so no request
         * is sent without both.
         */
        fun deleteStudentLevel(context: Context, levelId: Int) {
            val profileId = ApiUtils.getProfileId(context)
            val authToken = ApiUtils.getToken(context)
            if (authToken.length == 0 || profileId.length == 0)
                return

            val headers = ApiUtils.makeHeaders(authToken)
            val url = "${NetworkUtils.getBaseApiUrl()}v1/student_levels/$levelId"

            // The profile id goes in a form-encoded DELETE body as customer_id, not in the URL.
            val body = FormBody.Builder()
                .add("customer_id", profileId)
                .build()
            val request = Request.Builder()
                .url(url)
                .delete(body)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // Network failures are logged under this class's tag with an empty message,
                // followed by the stack trace.
                override fun onFailure(call: Call, e: IOException?) {
                    Log.e("LevelConfirmationAPI", "")
                    e?.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response?) {
                    // use closes the response when the block ends, whether or not the status was
                    // successful.
                    response?.use {
                     if (response != null && response.isSuccessful) {
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            val responseObj = JSONObject(jsonString)
                        }
                    }
                }
            })
        }
    }
}
