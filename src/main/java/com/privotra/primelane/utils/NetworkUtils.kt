/*
 * Checks connectivity, and stores and reads the server base URL and the centre code. Both values
 * live in the keychain through KeychainHandler. Each getter also moves over any copy still kept in
 * shared preferences under the same key: it deletes that preference, and copies its value into the
 * keychain only when the keychain entry is empty. getBaseUrl checks the value it reads, and
 * getBaseUrlNoSchema and getBaseApiUrl build their results from it.
 */
package com.privotra.primelane.utils

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.webkit.URLUtil
import com.privotra.primelane.R
import okhttp3.HttpUrl

class NetworkUtils {
    companion object {
        /**
         * Returns true only when an active network exists and reports connected. When alertShown
         * is true, a failed check also shows the network-not-available dialog before returning
         * false.
         */
        fun isNetworkAvailable(context: Context, alertShown: Boolean = false): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
            if (!isConnected && alertShown) {
                DialogUtils.makeAlertDialog(context, R.string.alert_network_not_available).show()
            }
            return isConnected
        }

        /**
         * A link passes only when OkHttp parses it as an http or https URL, URLUtil also accepts
         * it, and the text after the scheme does not start with "</". HttpUrl.get throws on text
         * it cannot parse, such as "example.com" with no scheme; the exception is caught and
         * printed, and the method returns false.
         */
        fun isValidHttpLink(url: String): Boolean {
            try {
                val parsedUrl = HttpUrl.get(url)
                return URLUtil.isValidUrl(url) && parsedUrl != null &&
                        !url.startsWith("http://</") && !url.startsWith("https://</")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        fun getBaseUrlNoSchema(): String {
            val baseUrl = getBaseUrl()
            val schemaEnd = baseUrl.indexOf("://")
            return if (schemaEnd < 0) {
                baseUrl
            } else {
                baseUrl.substring(schemaEnd + 3)
            }
        }

        fun getBaseUrl(): String {
            val context = ZPApplication.getAppContext() ?: return ""
            val sharedPreferences = Utils.getSharedPreferences(context)

            val oldBaseUrl = sharedPreferences.getString(NetworkConstants.BASE_URL_KEY, "")!!

            val keychainHandler = KeychainHandler()
            // If both stores hold a value, the keychain value wins, and the preference is still
            // deleted.
            var retVal = keychainHandler.get(context,  NetworkConstants.BASE_URL_KEY)

            // remove the preference if it exists and move its value to the keychain if the keychain has none
            if (oldBaseUrl.isNotEmpty()) {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.BASE_URL_KEY)
                editor.apply()

                if (retVal.isEmpty()) {
                    keychainHandler.save(context, NetworkConstants.BASE_URL_KEY, oldBaseUrl)
                    retVal = oldBaseUrl
                }
            }

            return if (retVal.isEmpty()) {
                ""
            } else if (isValidHttpLink(retVal)) {
                retVal
            } else {
                val httpLink = "http://$retVal"
                if (isValidHttpLink(httpLink)) {
                    return httpLink
                }

                return ""
            }
        }

        fun getBaseApiUrl(): String {
            return "${getBaseUrl()}api/"
        }

        fun saveBaseUrl(baseUrl: String): Boolean {
            val httpLink = if (isValidHttpLink(baseUrl)) baseUrl else "http://$baseUrl"
            if (!isValidHttpLink(httpLink)) {
                return false
            }

            val context = ZPApplication.getAppContext() ?: return false
            val sharedPreferences = Utils.getSharedPreferences(context)

            if (sharedPreferences.contains(NetworkConstants.BASE_URL_KEY)) {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.BASE_URL_KEY)
                editor.apply()
            }
            KeychainHandler().save(context, NetworkConstants.BASE_URL_KEY, baseUrl)
            return true
        }

        /**
         * Works like getBaseUrl's migration but checks nothing. It returns "" when there is no
         * application context.
         */
        fun getCentreCode(): String {
            val context = ZPApplication.getAppContext() ?: return ""
            val sharedPreferences = Utils.getSharedPreferences(context)

            val oldCentreCode = sharedPreferences.getString(NetworkConstants.CENTRE_CODE_KEY, "") ?: ""
            val keychainHandler = KeychainHandler()
            val centreCode = keychainHandler.get(context,  NetworkConstants.CENTRE_CODE_KEY)
            // remove the preference if it exists and move its value to the keychain if the keychain has none
            if (oldCentreCode.isNotEmpty()) {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.CENTRE_CODE_KEY)
                editor.apply()

                if (centreCode.isEmpty()) {
                    keychainHandler.save(context, NetworkConstants.CENTRE_CODE_KEY, oldCentreCode)
                    return oldCentreCode
                }
            }

            return centreCode
        }

        /**
         * Stores the code unchecked, even an empty one, and does nothing when no application
         * context is available.
         */
        fun saveCentreCode(code: String) {
            val context = ZPApplication.getAppContext() ?: return
            val sharedPreferences = Utils.getSharedPreferences(context)

            if (sharedPreferences.contains(NetworkConstants.CENTRE_CODE_KEY)) {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.CENTRE_CODE_KEY)
                editor.apply()
            }
            KeychainHandler().save(context, NetworkConstants.CENTRE_CODE_KEY, code)
        }
    }
}
