/*
 * Checks connectivity, validates HTTP links, and resolves the server base URL and centre code from
 * app configuration, shared preferences and a keychain store. When a value is read or saved, any
 * copy in shared preferences is removed and the keychain becomes the lasting store. getBaseUrl
 * feeds getBaseUrlNoSchema and getBaseApiUrl. The companion properties call the getters on every
 * read, so nothing is cached and each access reads storage again. Storage methods return "" or
 * false, or do nothing, when the application context is null.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import com.privotra.primelane.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class NetworkUtils {
    companion object {
        /**
         * Returns true only when there is an active network that reports itself connected. When
         * offline and alertShown is true, it also shows a warning dialog that runs onOkListener.
         * The dialog goes through showSafely when the context is an Activity and is shown directly
         * otherwise. Any exception while building or showing the dialog is printed and swallowed,
         * so the connectivity result is still returned.
         */
        fun isNetworkAvailable(
            context: Context,
            alertShown: Boolean = false,
            onOkListener: DialogInterface.OnClickListener? = null
        ): Boolean {
            val isConnected: Boolean
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            isConnected = (activeNetwork != null) && activeNetwork.isConnected
            if (!isConnected && alertShown) {
                try {
                    val dialog: AlertDialog = DialogUtils.makeAlertDialog(
                        context,
                        R.string.alert_network_not_available, "", onOkListener
                    )
                    val activity: Activity? = context as? Activity
                    if (activity != null) {
                        showSafely(dialog, activity)
                    } else {
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return isConnected
        }

        fun isValidHttpLink(url: String): Boolean {
            var valid: Boolean
            try {
                val httpUrl: HttpUrl? = url.toHttpUrl()
                valid = URLUtil.isValidUrl(url)
                valid = valid && httpUrl != null
                // reject URLs whose host part starts with "</"
                valid = valid && !url.startsWith("http://</") && !url.startsWith("https://</")
            } catch (e: Exception) {
                e.printStackTrace()
                valid = false
            }
            return valid
        }

        val baseUrlNoSchema: String @JvmName("baseUrlNoSchemaValue") get() = getBaseUrlNoSchema()
        val baseUrl: String @JvmName("baseUrlValue") get() = getBaseUrl()
        val baseApiUrl: String @JvmName("baseApiUrlValue") get() = getBaseApiUrl()
        val centreCode: String @JvmName("centreCodeValue") get() = getCentreCode()
        fun getBaseUrlNoSchema():String
        {
            var baseUrl = getBaseUrl()
            val httpCode = "://"
            val codePos = baseUrl.indexOf(httpCode)
            if (codePos >= 0)
            {
                baseUrl = baseUrl.substring(codePos + httpCode.length)
            }
            return baseUrl
        }

        /**
         * Return base URL.
         * Return "" if error found / after user saving is wrong
         */
        fun getBaseUrl():String {
            val context = ZPApplication.Companion.getAppContext()
            if (context == null) {
                return ""
            }

            // When centre codes are disabled and no centre code is configured, a configured base
            // URL is returned as-is. It gets no trailing slash and no validation.
            val useCentreCode:Boolean = AppConfigUtils.isCentreCodeEnabled(context)

            val tentativeHardCoreBaseUrl = AppConfigUtils.getAppBaseUrl(context)

            val hardCoreCentreCode = AppConfigUtils.getAppCentreCode(context)

            // no use centre code + no hard code centre code & base URL
            if (!useCentreCode && hardCoreCentreCode.isEmpty() && !tentativeHardCoreBaseUrl.isEmpty())
            {
                return tentativeHardCoreBaseUrl
            }

            val sharedPreferences = Utils.getSharedPreferences(context)
            val existBaseUrl = sharedPreferences.getString(NetworkConstants.BASE_URL_KEY, "")!!

            val keychain = KeychainHandler()
            val keychainBaseUrl = keychain.get(context, NetworkConstants.BASE_URL_KEY)

            var baseUrl = ""
            // A preference value is always deleted from preferences. It is copied to the keychain
            // only when the keychain is empty; otherwise the keychain value wins.
            if (!existBaseUrl.isEmpty()) {
                baseUrl = existBaseUrl
                // save to keychain
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.BASE_URL_KEY)
                editor.apply()
                if (keychainBaseUrl.isEmpty())
                {
                    keychain.save(context, NetworkConstants.BASE_URL_KEY, baseUrl)
                }
                else
                {
                    baseUrl = keychainBaseUrl
                }
            } else if (!keychainBaseUrl.isEmpty()) {
                baseUrl = keychainBaseUrl
            }
            else
            {
                return ""
            }
            if (!baseUrl.endsWith("/"))
            {
                baseUrl += "/"
            }

            // check if valid URL
            if (isValidHttpLink(baseUrl))
            {
                return baseUrl
            }

            // check with http:// added
            val httpUrl = "http://" + baseUrl
            if (isValidHttpLink(httpUrl))
            {
                return httpUrl
            }

            return ""
        }

        /**
         * Appends "api/" to the resolved base URL. When getBaseUrl returns "", the result is just
         * "api/".
         */
        fun getBaseApiUrl():String
        {
            return getBaseUrl() + "api/"
        }

        fun saveBaseUrl(baseUrl:String):Boolean
        {
            var baseUrl = baseUrl
            if (!isValidHttpLink(baseUrl))
            {
                // try again with http://
                baseUrl = "http://" + baseUrl
            }
            if (!isValidHttpLink(baseUrl))
            {
                return false
            }
            if (!baseUrl.endsWith("/"))
            {
                 baseUrl += "/"
            }

            // Validation runs before this check, so a false result can come from either an invalid
            // URL or a missing context.
            val context = ZPApplication.Companion.getAppContext()
            if (context == null) {
                return false
            }

            val sharedPreferences = Utils.getSharedPreferences(context)
            // Removing the preference entry keeps getBaseUrl from finding a stale copy there on
            // its next read.
            if (sharedPreferences.contains(NetworkConstants.BASE_URL_KEY))
            {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.BASE_URL_KEY)
                editor.apply()
            }
            val keychain = KeychainHandler()
            keychain.save(context, NetworkConstants.BASE_URL_KEY, baseUrl)

            return true
        }

        /**
         * Uses the same preference-to-keychain migration as getBaseUrl. The code is not validated
         * or reformatted, and "" is returned when neither store has one.
         */
        fun getCentreCode(): String {
            val context = ZPApplication.Companion.getAppContext()
            if (context == null) {
                return ""
            }

            val sharedPreferences = Utils.getSharedPreferences(context)
            val existCentreCode =
                sharedPreferences.getString(NetworkConstants.CENTRE_CODE_KEY, "")

            val keychain = KeychainHandler()
            val keychainCentreCode = keychain.get(context, NetworkConstants.CENTRE_CODE_KEY)

            val centreCode: String
            // getString returns a nullable String in Kotlin, so null is checked before emptiness.
            if (existCentreCode != null && existCentreCode.isNotEmpty()) {
                centreCode = existCentreCode
                // save to keychain
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.CENTRE_CODE_KEY)
                editor.apply()
                if (keychainCentreCode.isEmpty())
                {
                    keychain.save(context, NetworkConstants.CENTRE_CODE_KEY, centreCode)
                }
                else
                {
                    return keychainCentreCode
                }
            } else if (keychainCentreCode.isNotEmpty()) {
                centreCode = keychainCentreCode
            } else {
                return ""
            }

            return centreCode
        }

        /**
         * Stores the code exactly as given, empty strings included, in the keychain only. It does
         * nothing when the context is null.
         */
        fun saveCentreCode(code: String) {
            val context = ZPApplication.Companion.getAppContext()
            if (context == null) {
                return
            }

            val sharedPreferences = Utils.getSharedPreferences(context)
            if (sharedPreferences.contains(NetworkConstants.CENTRE_CODE_KEY))
            {
                val editor = sharedPreferences.edit()
                editor.remove(NetworkConstants.CENTRE_CODE_KEY)
                editor.apply()
            }
            val keychain = KeychainHandler()
            keychain.save(context, NetworkConstants.CENTRE_CODE_KEY, code)
        }
    }
}
