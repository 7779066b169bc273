/*
 * Turns an HTTP reply into a yes/no availability answer, read from the is_available flag of a
 * successful JSON body. Every other outcome reports false with a null exception and an empty
 * message, so callers cannot tell a failure from "not available".
 */
package com.privotra.activeworld_dev.utils

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class AdvagymAvailabilityCallback(private val callback: (Boolean, Exception?, String) -> Unit) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.use {
        if (response?.isSuccessful == true) {
            val responseStr = response.peekBody(Long.MAX_VALUE).string()
            var isAvailable = false
            try {
                val json = JSONObject(responseStr)
                // A body that is not a JSON object is logged and leaves isAvailable false.
                isAvailable = json.optBoolean("is_available", false, false)
            } catch(e: Exception) {
                e.printStackTrace()
            }
            callback(isAvailable, null, "")
        } else {
            callback(false, null, "")
        }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        callback(false, null, "")
    }
}
