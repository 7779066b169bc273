/*
 * Handles the user-data request. On success it caches permissions and the user JSON in UserUtils,
 * then reports success. Otherwise it reports failure with an error message: a maintenance text for
 * 503, or one extracted from the response.
 */
package com.privotra.primelane.utils

import android.content.Context

import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

class FetchUserDataCallback(private val context: Context, private val callback: (JSONObject?, Boolean, Exception?, String) -> Unit) :
    Callback {

    override fun onResponse(call: Call, response: Response?) {
        if (response == null) {
            callback(null, false, null, "")
        } else {
            // peekBody reads a copy, so the response body itself stays unread for the error path
            // below.
            val peekJson = response.peekBody(Long.MAX_VALUE).string()
            var data: JSONObject? = null
            // data stays null when the text isn't a valid JSON object or fails to parse, which
            // forces the failure branch.
            if(ApiUtils.isValidJSONObject(peekJson)) {
                try {
                    data = JSONObject(peekJson!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (response.isSuccessful && data != null && data.has(NetworkConstants.DATA)) {
                response.close()
                // The "data" value must be an object holding a "permissions" array; otherwise the
                // !! assertions throw.
                val result = data.optJSONObject("data")!!
                val permissions = result.optJSONArray("permissions")!!
                UserUtils.permissions = UserUtils.parsePermission(permissions)
                val sharedPreferencesEditor = Utils.getSharedPreferences(context).edit()
                // The stored USER_DATA entry is removed before the fresh JSON is kept in memory.
                sharedPreferencesEditor.remove(UserUtils.USER_DATA)
                sharedPreferencesEditor.apply()
                UserUtils.userDataJson = result
                callback(result, true, null, "")
            } else {
                var errorMessage = ""
                if (response.code() == 503) {
                    errorMessage = ZPApplication.appContext?.getString(R.string.alert_server_maintenance) ?: ""
                } else {
                    errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                }

                // data may hold a parsed error body here, so the caller can get a non-null JSON
                // together with false.
                callback(data, false, null, errorMessage)
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        callback(null, false, e, "")
    }
}
