/*
 * Handles the user data reply. A successful JSON reply with a data field fills UserUtils with
 * permissions, barcode settings, billing flags and the data object itself, then passes that data
 * and true to the callback. Other replies pass whatever JSON was parsed, false and an error
 * message, while a transport failure passes the exception.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class UserDataCallback(private val context: Context, private val callback: (JSONObject?, Boolean, Exception?,String) -> Unit) : Callback {
    override fun onResponse(call: Call, response: Response) {
        var msg = ""
        if (response != null) {
            val responseStr = response.peekBody(Long.MAX_VALUE).string()
            var responseJSONObject: JSONObject? = null
            if (ApiUtils.isValidJSONObject(responseStr)) {
                try {
                    responseJSONObject = JSONObject(responseStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Data is used only on a 2xx status with a parsed body. A body that failed to parse
            // goes to the error branch even when the status is successful.
            if (response.isSuccessful && responseJSONObject != null && responseJSONObject.has(NetworkConstants.DATA)) {
                val data = responseJSONObject.optJSONObject("data")!!
                val permissions = data.optJSONArray("permissions")
                UserUtils.permissions = UserUtils.parsePermission(permissions!!)
                UserUtils.barcodePrefix = data.optString("app-barcode-prefix","","").trim()
                // Unlike in BarcodeDataCallback, a missing digit count here becomes empty rather
                // than the default.
                UserUtils.barcodeDigitCount = data.optString("app-barcode-digits","","").trim()
                val customerBilling = data.optJSONObject("customer_billing")
                if (customerBilling != null) {
                    // Only the presence of the sup and sds keys counts, not their values. Without
                    // a customer_billing object, both flags are reset to false.
                    UserUtils.hasCustomerBillingSup = customerBilling.has("sup")
                    UserUtils.hasCustomerBillingSds = customerBilling.has("sds")
                } else {
                    UserUtils.hasCustomerBillingSup = false
                    UserUtils.hasCustomerBillingSds = false
                }

                val prefs = Utils.getSharedPreferences(context)
                val editor = prefs.edit()
                // Drops the stored USER_DATA preference before the in-memory copy is replaced;
                // apply writes it in the background.
                editor.remove(UserUtils.USER_DATA)
                editor.apply()

                UserUtils.userDataJson = data
                callback.invoke(data, true, null,"")
            } else {
                if (response.code == 503) {
                    val context = ZPApplication.appContext
                    msg = context?.getString(R.string.alert_server_maintenance) ?: ""
                } else {
                    msg = ApiUtils.extractErrorMessageWithResponse(response)
                }
                callback.invoke(responseJSONObject, false, null, msg)
            }
            // The body was only peeked, so the response is closed here after either branch.
            response.close()
        } else {
            callback.invoke(null, false, null,"")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        callback.invoke(null, false, e,"")
    }
}
