/*
 * Turns an OkHttp availability request into one flag for the supplied lambda. The lambda always
 * receives a null exception and an empty message, so network failures, unsuccessful responses and
 * unreadable bodies all reach the caller as false.
 */
package com.privotra.primelane.utils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

class CheckAdvagymAvailabilityCallback(private val callback: (Boolean, Exception?, String) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback(false, null, "")
    }

    override fun onResponse(call: Call, response: Response?) {
        if (response != null && response.isSuccessful) {
            // The whole body is buffered, so the response can be closed before parsing.
            val peekJson: String? = response.peekBody(Long.MAX_VALUE).string()
            response.close()
            var result = false
            try {
                val json = JSONObject(peekJson!!)
                // A missing key, or a parse failure caught below, leaves result at false.
                result = json.optBoolean("is_available", false, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback(result, null, "")
        } else {
            response?.close()
            callback(false, null, "")
        }
    }
}
