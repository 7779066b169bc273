/*
 * Translates OkHttp's result for the Stripe payment request into the callback's arguments.
 * Transport failures pass the exception, successes pass the all_saved flag, and other responses
 * pass an extracted error message.
 */
package com.privotra.primelane.api

import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.optBoolean
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class StripePaymentCallback(private val callback: (String, Exception?, Boolean, String) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.invoke("", e, false, "")
    }

    override fun onResponse(call: Call, response: Response) {
        var message = ""
        if (response != null) {
            // peekBody reads the whole body without consuming it, which leaves it for the
            // error-message extraction below.
            val responseString = response.peekBody(Long.MAX_VALUE).string()
            val success = response.isSuccessful && ApiUtils.isValidJSON(responseString)
            if (success) {
                // A successful JSON response that lacks all_saved reports false.
                val allSaved = JSONObject(responseString).optBoolean("all_saved", false, false)
                callback.invoke("", null, allSaved,message)
                return
            }
            message = ApiUtils.extractErrorMessageWithResponse(response)
        }
        callback.invoke("", null, false,message)
    }
}
