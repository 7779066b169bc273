/*
 * Fetches one student profile by its id and delivers the result to a callback, which runs on
 * OkHttp's background thread. If the stored headers or profile id are missing, it reports a
 * localized error without making any request. If a successful reply contains a "profile" JSON
 * object, that object is parsed with StudentListAPI.parseStudent. A network failure passes the
 * IOException with an empty message. Every other reply passes a null student with a message taken
 * from the response.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class InstructorChildProfileAPI {

    companion object {
        fun fetchStudent(
            context: Context,
            studentProfileId: Int,
            callback: (Student?, IOException?, String) -> Unit
        ) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Missing headers or a missing profile id both mean there is no usable session data,
            // so the generic error text is returned without a network call.
            if (headers.size == 0 || profileId.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/students/${studentProfileId}"

            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody reads a copy of the body without consuming it, so the
                            // response is still unread when the error path below runs.
                            val responseData = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseData)) {
                                val json = JSONObject(responseData)
                                val studentJsonObject = json.optJSONObject("profile")
                                if (studentJsonObject != null) {
                                    val student = StudentListAPI.parseStudent(studentJsonObject)
                                    response.close()
                                    callback(student, null, "")
                                    return
                                }
                            }
                        }
                        // This line handles three cases alike: non-2xx codes, invalid JSON, and a
                        // JSON reply without a "profile" object.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, errorMessage)
                }
            })
        }
    }
}
