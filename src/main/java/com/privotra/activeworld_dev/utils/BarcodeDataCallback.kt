/*
 * Handles the reply that carries barcode settings. On a successful JSON reply with a data field,
 * it stores the prefix and digit count in UserUtils and passes the same values to the callback.
 * Any other reply yields empty strings plus an error message, and a transport failure yields empty
 * strings plus the exception.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class BarcodeDataCallback(private val callback: (String,String,Exception?,String) -> Unit) : Callback {
    override fun onResponse(call: Call, response: Response) {
        if (response != null) response.use {
            var responseJSONObject: JSONObject? = null
            val responseStr = response.peekBody(Long.MAX_VALUE).string()
            // The body is parsed only when ApiUtils judges it a JSON object. A parse error leaves
            // responseJSONObject null, which routes to the error branch below.
            if (ApiUtils.isValidJSONObject(responseStr)) {
                try {
                    responseJSONObject = JSONObject(responseStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (response.isSuccessful && responseJSONObject != null && responseJSONObject.has(NetworkConstants.DATA)) {
                val data = responseJSONObject.optJSONObject("data")!!
                UserUtils.barcodePrefix = data.optString("app-barcode-prefix", "", "").trim()
                // A missing digit count falls back to UserUtils.defaultBarcodeDigitCount, while a
                // missing prefix falls back to empty.
                UserUtils.barcodeDigitCount = data.optString("app-barcode-digits", UserUtils.defaultBarcodeDigitCount, UserUtils.defaultBarcodeDigitCount).trim()
                callback.invoke(UserUtils.barcodePrefix, UserUtils.barcodeDigitCount,null,"")
            } else {
                val msg: String
                // A 503 status gets the localized maintenance text instead of the server's
                // message, or empty text when there is no application context.
                if (response.code == 503) {
                    val context = ZPApplication.appContext
                    msg = context?.getString(R.string.alert_server_maintenance) ?: ""
                } else {
                    msg = ApiUtils.extractErrorMessageWithResponse(response)
                }
                callback.invoke("", "", null,msg)
            }
        } else {
            callback.invoke("", "", null, "")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        callback.invoke("", "", e, "")
    }
}
