/*
 * Gathers helpers used around network calls: a shared OkHttpClient with a cookie-keeping jar,
 * readers that pull the user id, profile id, email and token out of the JSON stored by
 * KeychainPasswordItem, and builders for authorized request headers. The error helpers turn a
 * failed Response into one user-facing string by trying the JSON body first, then the HTTP reason
 * phrase, then a fixed text per status code. The gender and assessment helpers translate between
 * server ids and radio button ids, and the gender ones depend on UserUtils.genders being loaded
 * first. The cookies string is the one mutable field here, and makeHeaders reads it on every call.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.content.Context
import com.privotra.primelane.R
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Gender
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiUtils {
    companion object {
        /**
         * Built once with 30-second connect, read and write timeouts; its cookie jar keeps the
         * cookies responses set, so later calls through this client or clients derived from it
         * send them back automatically.
         */
        val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cookieJar(JavaNetCookieJar(makeCookieManager()))
            .build()

        /**
         * Raw Cookie header value that makeHeaders(token) adds when non-empty; it is separate from
         * the client's cookie jar and stays empty until other code assigns it.
         */
        var cookies: String = ""

        /**
         * Derives a client from the shared one through newBuilder, so it reuses the same cookie
         * jar and connection pool while overriding all three timeouts; for example
         * buildOkHttpClient(120) allows up to two minutes per phase.
         */
        fun buildOkHttpClient(timeout: Long = 30): OkHttpClient {
            return client.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build()
        }

        /**
         * The default CookieManager policy accepts only cookies from the original server;
         * ACCEPT_ALL stores every cookie the responses carry.
         */
        private fun makeCookieManager(): CookieManager {
            val cookieManager = CookieManager()
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
            return cookieManager
        }


        /**
         * Sort Class By Date With Time In Ascending
         */
        fun sortClassByTime(
            classInstanceList: ArrayList<ClassInstance>
        ): ArrayList<ClassInstance> {
            // Sorts the given list in place and returns the same instance, so anyone holding the
            // list sees the new order; lists with zero or one item come back untouched.
            if (classInstanceList.size > 1) {
                classInstanceList.sortBy { it.dateWithTime }
            }
            return classInstanceList
        }

        /**
         * @param genderResId : R.id.male, R.id.female
         */

        fun getGenderByResId(genderResId: Int): Gender? {
            // A resId with no match falls back to the first loaded gender; null comes back only
            // when UserUtils.genders is empty.
            val selectedGender = UserUtils.genders.find { it.resId == genderResId }
            if (selectedGender == null && UserUtils.genders.isNotEmpty())
                return UserUtils.genders[0]
            return selectedGender
        }

        fun getGenderById(genderId: Int): Gender? {

            // Ids below 1 mean no gender was chosen and yield null, without the first-gender
            // fallback used for unknown positive ids.
            if (genderId < 1)
                return null

            val selectedGender = UserUtils.genders.find { it.id == genderId }
            if (selectedGender == null && UserUtils.genders.isNotEmpty())
                return UserUtils.genders[0]
            return selectedGender
        }

        fun toGenderResId(genderId: Int, defaultGenderResId: Int): Int {
            // The default is used only when genderId is below 1 or no genders are loaded, since an
            // unknown positive id resolves to the first gender. The match is on the localized
            // name, so any gender whose name is not the male string maps to R.id.female, and
            // ZPApplication.appContext must be set. Example: genderId 0 returns
            // defaultGenderResId.
            val gender = getGenderById(genderId) ?: return defaultGenderResId
            return if (gender.name == ZPApplication.appContext!!.resources.getString(R.string.male)) {
                R.id.male
            } else {
                R.id.female
            }
        }

        fun toGenderId(genderResId: Int, defaultGenderId: Int): Int {
            // Unlike getGenderByResId there is no first-gender fallback here: an unmatched resId
            // returns defaultGenderId.
            return UserUtils.genders.find { it.resId == genderResId }?.id ?: defaultGenderId
        }

        fun getUserJsonData(
            context: Context
        ): JSONObject? {
            // The stored item holds the login data as JSON text; an empty or unparsable value
            // yields null, so the getters below return their empty defaults.
            val userData = KeychainPasswordItem().readPassword(context)
            if (!isValidJSON(userData)) {
                return null
            }
            return JSONObject(userData)
        }

        fun getUserId(context: Context): String {
            // Returns "" when nothing valid is stored and "0" when the success or user object is
            // missing; a user object without an id key gives the empty string from optString.
            val data = getUserJsonData(context) ?: return ""
            return data.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject(
                "user"
            )?.optString(
                "id"
            ) ?: "0"
        }

        fun getProfileId(context: Context): String {
            // Same lookup as getUserId but under the profile object, with the same "" and "0"
            // outcomes.
            val data = getUserJsonData(context) ?: return ""
            return data.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject(
                "profile"
            )?.optString(
                "id"
            ) ?: "0"
        }

        fun getEmail(context: Context): String {
            val data = getUserJsonData(context) ?: return ""
            return data.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject(
                "profile"
            )?.optString(
                "email", "", ""
            ) ?: ""
        }

        fun getToken(context: Context): String {
            val data = getUserJsonData(context) ?: return ""
            // The token sits directly under the success object; any missing level gives "".
            return data.optJSONObject(NetworkConstants.SUCCESS)?.optString(
                "token"
            ) ?: ""
        }

        fun makeHeaders(context: Context): Headers {
            // With no stored token no headers are sent at all, not even Accept, so the request
            // goes out unauthenticated.
            val token = getToken(context)
            if (token.isEmpty()) {
                return Headers.of(HashMap())
            }
            return makeHeaders(token)
        }

        fun makeHeaders(token: String): Headers {
            val headers = HashMap<String, String>()
            // NetworkConstants supplies the header names; the token is sent with the Bearer
            // scheme.
            headers[NetworkConstants.HEADER_AUTHORIZATION] = "Bearer $token"
            headers[NetworkConstants.HEADER_ACCEPT] = "application/json"
            headers["Connection"] = "keep-alive"
            if (cookies.isNotEmpty()) {
                headers["Cookie"] = cookies
            }
            return Headers.of(headers)
        }


        /**
         * Only checks that the stored value parses as a JSON object or array; it does not look
         * inside for a token or its expiry.
         */
        fun validateStoredAccessToken(context: Context): Boolean {
            val storedPassword = KeychainPasswordItem().readPassword(context)
            return isValidJSON(storedPassword)
        }

        fun extractHttpStatusError(statusCode: Int): String {
            var errorString = ""
            // Codes not listed here, including 401 and every 2xx or 3xx code, leave errorString
            // empty.
            when (statusCode) {

                //400
                400, 426, 431, 428, 404, 405, 406, 407, 409, 410, 411, 412, 416, 417, 418, 421, 422, 423, 424, 499 -> {
                    errorString = "The site is currently not responding."
                }
                444 -> {
                    errorString = "Connection closed without response."
                }
                451 -> {
                    errorString = "The site is not available for legal reasons."
                }

                //500
                500, 501, 505, 506, 507, 508, 509, 510 -> {
                    errorString = "The site is not reachable."
                }
                502 -> {
                    errorString = "The site is not reachable due to bad gateway."
                }
                503 -> {
                    errorString = "The site is down."
                }
                504 -> {
                    errorString = "The site is not reachable due to gateway timeout."
                }
                511 -> {
                    errorString = "The site is not reachable due to network authentication required."
                }
                599 -> {
                    errorString =
                        "The site is not reachable due to network connect timeout error."
                }
                429 -> {
                    errorString = "The site is not responding due to multiple requests."
                }
                402 -> {
                    errorString = "Payment required."
                }
                403 -> {
                    errorString = "The site is not accessible."
                }
                408 -> {
                    errorString = "Request timeout."
                }
                413 -> {
                    errorString = "The payload is too large."
                }
                414 -> {
                    errorString = "Request-URI too long."
                }
                415 -> {
                    errorString = "Unsupported media type."
                }
            }
            // Unmatched codes return "" without the suffix so callers can tell that no text was
            // found; matched ones gain it, e.g. 503 gives "The site is down. Please try again
            // later."
            if (errorString.isEmpty()) {
                return errorString
            }
            errorString += " Please try again later."
            return errorString
        }

        fun extractErrorMessageWithResponse(
            response: Response,
            isWithDefaultErrorMessage: Boolean = false
        ): String {
            //Check if Error String exist in Response Body
            var errorString = try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // response afterwards; any read or parse failure falls back to "".
                val responseBody: String = response.peekBody(Long.MAX_VALUE).string()
                if (isValidJSONObject(responseBody)) {
                    val jsonResponse = JSONObject(responseBody)
                    ApiUtils.extractErrorMessageWithJSON(jsonResponse)
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // Next comes the HTTP reason phrase; a phrase of "OK" means no error and returns "" at
            // once, skipping the default message even when isWithDefaultErrorMessage is true.
            if (errorString.isEmpty()) {
                errorString = response.message()
                if (errorString.lowercase() == "ok") {
                    return ""
                }
            }

            // A body message or phrase of "success" is cleared only for codes below 300; otherwise
            // that word is returned as the message.
            if (errorString.lowercase() == "success") {
                if (response.code() < 300) {
                    errorString = ""
                }
            }

            // The status-code text is used only when nothing else was found. Example: a 500 with a
            // non-JSON body and phrase "Internal Server Error" returns that phrase, while the same
            // 500 with an empty phrase returns "The site is not reachable. Please try again
            // later."
            if (errorString.isEmpty()) {
                errorString = extractHttpStatusError(response.code())
            }
            // The generic resource string is the last resort and becomes "" when the application
            // context is not set.
            if (isWithDefaultErrorMessage && errorString.isEmpty()) {
                errorString = ZPApplication.appContext?.resources?.getString(
                        R.string.alert_error_occurred
                    ) ?: ""
            }
            return errorString
        }

        fun extractErrorMessageWithJSON(jsonObject: JSONObject?): String {
            jsonObject ?: return ""
            var errorString = ""
            try {
                // An "errors" key takes priority; if its value is not an array the result is ""
                // without trying the other keys.
                if (jsonObject.has("errors")) {
                    val errors = jsonObject.optJSONArray("errors")
                    if (errors != null) {
                        for (k in 0 until errors.length()) {
                            // Each element is stringified and trimmed, blank ones are skipped and
                            // the rest joined with newlines, e.g. ["a"," ","b"] gives "a\nb".
                            val error = errors.get(k).toString().trim()
                            if (error.isNotEmpty()) {
                                errorString += if (errorString.isNotEmpty()) {
                                    "\n"
                                } else {
                                    ""
                                }
                                errorString += error
                            }
                        } // End Of For-Loop
                    }
                } else {
                    // When "error" is a nested object its fields are tried in the order error,
                    // error_message, message, description; when it is a plain string optJSONObject
                    // returns null and the top-level branch below reads it.
                    val errorObj = jsonObject.optJSONObject("error")
                    if (errorObj != null) {
                        errorString = errorObj.optString("error", "", "")
                        if (errorString.isEmpty()) {
                            errorString = errorObj.optString("error_message", "", "")
                        }
                        if (errorString.isEmpty()) {
                            errorString = errorObj.optString("message", "", "")
                        }
                        if (errorString.isEmpty()) {
                            errorString = errorObj.optString("description", "", "")
                        }
                    } else {
                        errorString = jsonObject.optString("error", "", "")
                        if (errorString.isEmpty()) {
                            errorString = jsonObject.optString("error_message", "", "")
                        }
                        if (errorString.isEmpty()) {
                            errorString = jsonObject.optString("message", "", "")
                        }
                        if (errorString.isEmpty()) {
                            errorString = jsonObject.optString("description", "", "")
                        }

                        // As in extractErrorMessageWithResponse, "success" counts as no error only
                        // when status is below 300.
                        val status = jsonObject.optInt("status", 0, 0)
                        if (errorString.lowercase() == "success") {
                            if (status < 300) {
                                errorString = ""
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception keeps whatever text was built so far instead of propagating.
                e.printStackTrace()
            }
            return errorString
        }

        fun isValidJSON(jsonString: String): Boolean {
            // Empty input is rejected before parsing; otherwise the text passes if it parses as
            // either an object or an array.
            if (jsonString.isEmpty()) {
                return false
            }
            try {
                JSONObject(jsonString)
            } catch (e: JSONException) {
                try {
                    JSONArray(jsonString)
                } catch (e: JSONException) {
                    return false
                }
            }
            return true
        }

        /**
         * Unlike isValidJSON this accepts only an object, so array text returns false.
         */
        fun isValidJSONObject(jsonString: String): Boolean {
            try {
                JSONObject(jsonString)
            } catch (e: JSONException) {
                return false
            }
            return true
        }

        fun isValidJSONArray(jsonString: String): Boolean {
            try {
                JSONArray(jsonString)
            } catch (e: JSONException) {
                return false
            }
            return true
        }

        fun registerFCM(activity: Activity) {
            val context = activity as Context
            val fcmToken = UserUtils.getFCMToken(context)
            // Registration is skipped when the token stored for this context equals
            // UserUtils.fcmToken; a null stored token always leads to registration.
            if ((fcmToken != null) && (fcmToken == UserUtils.fcmToken)) {
                return
            }

            // The callback is posted through runOnUiThread before any dialog is built, so the
            // dialog is created on the UI thread whichever thread CommonAPI calls back on; success
            // shows nothing, and failures while showing the dialog are only printed.
            CommonAPI.registerFCM(context) { e: Exception? ->
                activity.runOnUiThread {
                    if (e != null) {
                        try {
                            DialogUtils.makeAlertDialog(
                                context,
                                e.toString()
                            ).showSafely(activity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        fun checkedAssessmentButton(isAchievedInt: Int): Int {
            // Maps a stored achievement level from 1 to 3 to its check button id; 0 and any other
            // value give 0, meaning no button.
            when (isAchievedInt) {
                0 -> return 0
                1 -> return R.id.workOnItCheck
                2 -> return R.id.almostThereCheck
                3 -> return R.id.completeCheck
            }
            return 0
        }

        fun getAssessmentSelection(buttonId: Int): Int {
            // Inverse of checkedAssessmentButton: 0 or an unknown button id gives level 0.
            when (buttonId) {
                0 -> return 0
                R.id.workOnItCheck -> return 1
                R.id.almostThereCheck -> return 2
                R.id.completeCheck -> return 3
            }
            return 0
        }
    }
}
