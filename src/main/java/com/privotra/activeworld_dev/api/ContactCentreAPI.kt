/*
 * Sends a customer's message about an activity to a centre as a JSON POST and reports the result
 * through a callback. Headers come from ApiUtils. If none are built, the method fails at once and
 * makes no network call. The request goes out through OkHttp's enqueue, so the callback runs on an
 * OkHttp worker thread rather than the caller's thread. Any UI work must be moved back to the main
 * thread by the caller.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class ContactCentreAPI {

    companion object {

        /**
         * The callback receives (success, exception, message). The exception slot is null on every
         * path here, so callers can only tell failures apart by the message text.
         */
        fun sendMessageToCentre(context: Context, centreId: Int, activityId: Int,
                                message: String,
                                callback: (Boolean, Exception?, String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set is treated as not signed in. The caller gets the generic
            // localized error string, the same one used for network failures.
            if (headers.size == 0) {
                return callback(false, null, context.resources.getString(R.string.alert_error_occurred))
            }

            /*
            params
            - data: {
                centre_id: 1,
                activity_id: 2,
                content: 'Dont speak to me like this',
            }
             */

            val dataMap: HashMap<String, Any> = hashMapOf()
            dataMap["centre_id"] = centreId
            dataMap["activity_id"] = activityId
            dataMap["content"] = message

            val data = HashMap<String, Any>()
            // The fields are nested under a top-level "data" key, so the sent body has the shape
            // {"data":{...}} and not a flat object.
            data["data"] = dataMap

            val jsonString = Gson().toJson(data)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonString)

            val url = NetworkUtils.baseApiUrl + "v1/customers/centre_contact_email/save"

            val req = Request.Builder().url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(req).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // The IOException is dropped. The caller sees only the generic localized
                    // message.
                    callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        // On success the body is never read, so it is closed here to release the
                        // connection. The message passed on is an empty string.
                        response.close()
                        callback(true, null, "")
                    } else {
                        // The server's error text is taken from the response through ApiUtils. If
                        // no response object exists, the message falls back to an empty string.
                        val errorMessage = response?.let {
                            ApiUtils.extractErrorMessageWithResponse(it)
                        } ?: ""
                        callback(false, null, errorMessage)
                    }
                }
            })
        }
    }
}
