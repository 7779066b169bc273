/*
 * Keeps one shared HTTP client, request-body and header builders, and helpers for reading the
 * stored login JSON, mapping gender and assessment ids, and turning failed responses into
 * user-facing error text. All state sits in the companion: the client and Gson builder are built
 * once in the init block, and `cookies` is a mutable string that `setCookies` fills and
 * `makeHeaders(token)` reads. A typical request path is `getToken` (which reads the stored JSON) →
 * `makeHeaders` → `makeRequestBody` → `client`. A failed response then goes through
 * `extractErrorMessageWithResponse`, which tries the JSON body before falling back to the
 * status-code table.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.GsonBuilder
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Gender
import com.privotra.primelane.R
import java.net.CookieManager
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiUtils
{
    companion object
    {

        // The getter is renamed on the JVM so that it does not clash with the explicit
        // `getClient()` function declared below; the same applies to `googleSignInOptions`.
        @get:JvmName("clientValue") val client: OkHttpClient
        val gsonBuilder: GsonBuilder
        @get:JvmName("googleSignInOptionsValue") var googleSignInOptions: GoogleSignInOptions? = null
        // The setter is renamed so it does not clash with `setCookies(String)`. An empty string
        // means no Cookie header is sent by `makeHeaders(token)`.
        @set:JvmName("cookiesValue") var cookies = ""
        fun getClient() = client
        fun getGoogleSignInOptions() = googleSignInOptions
        fun setCookies(cookies: String) { this.cookies = cookies }

        init
        {
            // Runs once, when the companion is first touched, so every caller shares this single
            // client. Its cookie jar is backed by a cookie manager that accepts every cookie, and
            // the connect, read and write timeouts are each 30 seconds.
            client = OkHttpClient.Builder()
                    .cookieJar(JavaNetCookieJar(makeCookieManager()))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
            // `serializeNulls` writes null map values as JSON null rather than dropping the key.
            // The special floating-point option lets NaN and Infinity be written instead of making
            // Gson throw.
            gsonBuilder = GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues()
        }

        /**
         *
         * @return cookie manager that accepts all cookies
         */
        private fun makeCookieManager(): CookieManager
        {
            val cookieManager = CookieManager()
            cookieManager.setCookiePolicy(java.net.CookiePolicy.ACCEPT_ALL)
            return cookieManager
        }

        // Returns the shared client; the timeout is not applied.
        fun buildOkHttpClient(timeout: Long = 30L): OkHttpClient
        {
            return client
        }

        // Serializes the map with the shared Gson settings and labels the body as UTF-8 JSON; for
        // example, mapOf("a" to 1) gives the body {"a":1}.
        fun makeRequestBody(params: Map<String, Any>): RequestBody
        {
            val jsonString = buildJsonString(params)
            return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonString)
        }

        fun buildJsonString(params: Map<String, Any>): String
        {
            // A new Gson is created from the shared builder on every call, so both serialization
            // options set in init always apply.
            return gsonBuilder.create().toJson(params)
        }

        fun sortClassByTime(classInstanceList: ArrayList<ClassInstance>): ArrayList<ClassInstance>
        {
            // Sorts the passed list in place by `dateWithTime` and returns that same list, not a
            // copy. Lists of size 0 or 1 are returned unchanged.
            if (classInstanceList.size > 1)
            {
                classInstanceList.sortBy {it.dateWithTime}
            }
            return classInstanceList
        }

        fun getGenderByResId(genderResId: Int): Gender?
        {
            val genders = UserUtils.genders

            // If no gender has a matching `resId`, the first gender is returned instead. The
            // result is null only when `UserUtils.genders` is empty.
            return genders.filter {gender -> gender.resId == genderResId}.firstOrNull() ?: genders.getOrNull(0)
        }

        fun getGenderById(genderId: Int): Gender?
        {
            // Ids below 1 mean no gender and give null. A positive id that matches nothing falls
            // back to the first gender.
            if (genderId < 1)
            {
                return null
            }

            val genders = UserUtils.genders

            return genders.filter {gender -> gender.id == genderId}.firstOrNull() ?: genders.getOrNull(0)
        }

        fun getGenderByIdForBilling(genderId: Int): Gender?
        {
            if (genderId < 1)
            {
                return null
            }

            // Unlike `getGenderById`, an unknown positive id falls back to the last entry of the
            // billing defaults.
            val defaultGenders = UserUtils.defaultGendersForBilling

            return defaultGenders.filter {gender -> gender.id == genderId}.firstOrNull() ?: defaultGenders.last()
        }

        fun toGenderResId(genderId: Int, defaultGenderResId: Int): Int
        {
            val gender = getGenderById(genderId)

            // Returns the default only when `getGenderById` gives null, meaning an id below 1 or
            // an empty gender list. Otherwise the gender's name is compared with the localized
            // "male" string. Example: a gender named "Female" maps to `R.id.female`, and so does
            // any other name that is not "male".
            return if (gender == null) defaultGenderResId else if (gender.name == ZPApplication.appContext!!.resources.getString(R.string.male))
            {
                R.id.male
            }
            else
            {
                R.id.female
            }
        }

        fun toGenderId(genderResId: Int, defaultGenderId: Int): Int
        {
            // Inverse of `toGenderResId`; if no gender has this `resId`, the caller's default id
            // is returned.
            return UserUtils.genders.firstOrNull {gender -> gender.resId == genderResId}?.id ?: defaultGenderId
        }

        fun getUserJsonData(context: Context) : JSONObject?
        {
            // The stored credential string is expected to be the login response JSON. Anything
            // that does not parse as JSON gives null, and so does an empty string.
            val tokenDetail = KeychainPasswordItem().readPassword(context)

            if (!isValidJSON(tokenDetail))
            {
                return null
            }

            // `isValidJSON` also accepts a JSON array, but `JSONObject(...)` here throws if the
            // stored text is an array.
            return JSONObject(tokenDetail)
        }

        fun getUserId(context: Context): String
        {
            val userJsonData = getUserJsonData(context) ?: return ""

            // Returns "" when nothing usable is stored, and "0" when the `success` or `user`
            // object is missing. If `user` exists but has no `id`, the result is "" because
            // `optString` defaults to an empty string.
            return userJsonData.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject("user")?.optString("id") ?: "0"
        }

        fun getProfileId(context: Context): String
        {
            val userJsonData = getUserJsonData(context) ?: return ""

            // Same lookup as `getUserId`, but reads the `id` under `profile` instead of `user`.
            return userJsonData.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject("profile")?.optString("id") ?: "0"
        }

        fun getEmail(context: Context): String
        {
            val userJsonData = getUserJsonData(context) ?: return ""
            return userJsonData.optJSONObject(NetworkConstants.SUCCESS)?.optJSONObject("profile")?.optString("email", "", "") ?: ""
        }

        fun getToken(context: Context): String
        {
            val userJsonData = getUserJsonData(context) ?: return ""

            // The token sits directly under the `success` object. An empty result makes
            // `makeHeaders(context)` send no headers at all.
            return userJsonData.optJSONObject(NetworkConstants.SUCCESS)?.optString("token") ?: ""
        }

        fun getWexerTenantId(context: Context): String
        {
            // Both Wexer lookups read from `UserUtils.getWexerInfoJson()` and ignore `context`.
            // They give "" when that JSON is null.
            return UserUtils.getWexerInfoJson()?.optString("wexer_tenant_id", "", "") ?: ""
        }

        fun getWexerBearerToken(context: Context): String
        {
            return UserUtils.getWexerInfoJson()?.optString("wexer_base_token", "", "") ?: ""
        }

        fun makeHeaders(context: Context): Headers
        {
            val authorizationToken = getToken(context)

            // Without a stored token, an empty header set is returned, so there is no
            // Authorization, Accept, Connection or Cookie header either.
            if (authorizationToken.isEmpty())
            {
                return HashMap<String, String>().toHeaders()
            }

            return makeHeaders(authorizationToken)
        }

        fun makeHeaders(token : String) : Headers
        {
            val headersMap = HashMap<String, String>()
            // Sends the token as a Bearer credential, asks for JSON responses, and adds the shared
            // `cookies` string only when it is non-empty.
            headersMap[NetworkConstants.HEADER_AUTHORIZATION] = "Bearer $token"
            headersMap[NetworkConstants.HEADER_ACCEPT] = "application/json"
            headersMap["Connection"] = "keep-alive"
            if (cookies.length > 0)
            {
                headersMap["Cookie"] = cookies
            }
            return headersMap.toHeaders()
        }

        fun <K, V>paramsToRequestBody(params: HashMap<K, V>): RequestBody
        {
            // Does the same thing as `makeRequestBody`, but builds its own Gson with identical
            // options and accepts any HashMap type.
            return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create().toJson(params))
        }

        fun validateStoredAccessToken(context: Context): Boolean
        {
            // Only checks that the stored string parses as a JSON object or array. It does not
            // look for a token inside it or check whether that token has expired.
            val json = KeychainPasswordItem().readPassword(context)
            return isValidJSON(json)
        }

        // Maps selected HTTP error codes to a sentence and appends " Please try again later." to
        // it. For example, 503 gives "The site is down. Please try again later." Codes not listed,
        // including every 2xx code, give an empty string.
        fun extractHttpStatusError(statusCode: Int): String
        {
            var error = ""

            when (statusCode)
            {
                444 -> error = ("Connection closed without response.")
                451 -> error = ("The site is not available for legal reasons.")
                599 -> error = ("The site is not reachable due to network connect timeout error.")
                429 -> error = ("The site is not responding due to multiple requests.")
                400, 426, 431, 428, 404, 405, 406, 407, 409, 410, 411, 412, 416, 417, 418, 421, 422, 423, 424, 499 -> error = ("The site is currently not responding.")
                500, 501, 505, 506, 507, 508, 509, 510 -> error = ("The site is not reachable.")
                502 -> error = ("The site is not reachable due to bad gateway.")
                503 -> error = ("The site is down.")
                504 -> error = ("The site is not reachable due to gateway timeout.")
                511 -> error = ("The site is not reachable due to network authentication required.")
                402 -> error = ("Payment required.")
                403 -> error = ("The site is not accessible.")
                408 -> error = ("Request timeout.")
                413 -> error = ("The payload is too large.")
                414 -> error = ("Request-URI too long.")
                415 -> error = ("Unsupported media type.")
            }

            if (!error.isEmpty())
            {
                error += " Please try again later."
            }

            return error
        }

        fun extractErrorMessageWithResponse(response: Response, isWithDefaultErrorMessage: Boolean = false): String
        {
            var error = ""
            try
            {
                // `peekBody` reads a copy of up to the given number of bytes without consuming the
                // body, so the caller can still read the response afterwards.
                val responseString = response.peekBody(Long.MAX_VALUE).string()

                if (isValidJSONObject(responseString))
                {
                    val jsonObject = JSONObject(responseString)
                    error = extractErrorMessageWithJSON(jsonObject)
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            // Falls back to the HTTP reason phrase. An "OK" phrase (in any letter case) ends the
            // method at once with "", which skips the status-code table and the default message.
            if (error.isEmpty())
            {
                error = response.message

                if (error.toLowerCase() == "ok")
                {
                    return ""
                }
            }

            // A body or reason saying "success" counts as no error only when the status is below
            // 300. For example, "success" with status 500 is returned as the text "success".
            if (error.toLowerCase() == "success")
            {
                if (response.code < 300)
                {
                    error = ""
                }
            }

            // A status-code message is used only when neither the body nor the reason phrase
            // produced any text.
            if (error.isEmpty())
            {
                error = extractHttpStatusError(response.code)
            }

            // The generic localized alert is added only when the caller asks for it; if the app
            // context is null, the result stays "".
            if (error.isEmpty() && isWithDefaultErrorMessage)
            {
                error = ZPApplication.appContext?.resources?.getString(R.string.alert_error_occurred) ?: ""
            }

            return error
        }

        fun extractErrorMessageWithJSON(json: JSONObject?): String
        {
            if (json == null)
            {
                return ""
            }

            var error = ""
            try
            {
                // An `errors` key wins over every other key. Each element is converted to a string
                // and trimmed, blank elements are skipped, and the rest are joined with newlines.
                // For example, ["a", " ", "b"] gives "a\nb".
                if (json.has("errors"))
                {
                    val errorsJSONArray = json.optJSONArray("errors")

                    var i = 0
                    val len = errorsJSONArray?.length() ?: 0
                    while (i < len)
                    {
                        val currentError = errorsJSONArray?.get(i)?.toString()?.trim() ?: ""
                        if (currentError.isNotEmpty())
                        {
                            if (error.isNotEmpty())
                            {
                                error += "\n"
                            }
                            error += currentError
                        }
                        i++
                    }

                }
                else
                {
                    // If `error` is a nested object, its keys are tried in order: `error`,
                    // `error_message`, `message`, `description`. The first non-empty value is
                    // used.
                    val errorJSONObject = json.optJSONObject("error")

                    if (errorJSONObject != null)
                    {
                        error = errorJSONObject.optString("error", "", "")

                        if (error.isEmpty())
                        {
                            error = errorJSONObject.optString("error_message", "", "")
                        }

                        if (error.isEmpty())
                        {
                            error = errorJSONObject.optString("message", "", "")
                        }

                        if (error.isEmpty())
                        {
                            error = errorJSONObject.optString("description", "", "")
                        }
                    }
                    else
                    {
                        // Otherwise the same four keys are tried on the top-level object. Here an
                        // `error` key holding a plain string is read directly.
                        error = json.optString("error", "", "")

                        if (error.isEmpty())
                        {
                            error = json.optString("error_message", "", "")
                        }

                        if (error.isEmpty())
                        {
                            error = json.optString("message", "", "")
                        }

                        if (error.isEmpty())
                        {
                            error = json.optString("description", "", "")
                        }

                        // A missing `status` counts as 0, so a top-level "success" message with no
                        // status is cleared to "".
                        val status = json.optInt("status", 0, 0)

                        if (error.toLowerCase() == "success" && status < 300)
                        {
                            error = ""
                        }
                    }
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            return error
        }

        fun isValidJSON(jsonString: String): Boolean
        {
            // An empty string is rejected before any parsing. Otherwise the text is valid if it
            // parses as either a JSON object or a JSON array.
            if (jsonString.isEmpty())
            {
                return false
            }

            try
            {
                JSONObject(jsonString)
            }
            catch (e: JSONException)
            {
                try
                {
                    JSONArray(jsonString)
                }
                catch (e1: JSONException)
                {
                    return false
                }
            }

            return true
        }

        fun isValidJSONObject(jsonString: String): Boolean
        {
            try
            {
                // Empty or non-object text, such as a top-level array, makes the constructor throw
                // `JSONException`, so the result is false.
                JSONObject(jsonString)
            }
            catch (e: JSONException)
            {
                return false
            }

            return true
        }

        fun isValidJSONArray(jsonString: String): Boolean
        {
            try
            {
                JSONArray(jsonString)
            }
            catch (e: JSONException)
            {
                return false
            }

            return true
        }

        fun getAssessmentSelection(buttonId: Int): Int
        {
            // Turns the checked assessment button into its stored level: 1 work on it, 2 almost
            // there, 3 complete. Any other id gives 0.
            return when (buttonId)
            {
                R.id.workOnItCheck -> 1
                R.id.almostThereCheck -> 2
                R.id.completeCheck -> 3
                else -> 0
            }
        }

        fun checkedAssessmentButton(isAchievedInt: Int): Int
        {
            // Inverse of `getAssessmentSelection`. Levels outside 1–3 give 0, which stands for no
            // button.
            return when (isAchievedInt)
            {
                1 -> R.id.workOnItCheck
                2 -> R.id.almostThereCheck
                3 -> R.id.completeCheck
                else -> 0
            }
        }

        fun registerFCM(activity: Activity) {
            val fcmToken = UserUtils.getFCMToken(activity)
            // Registration runs when no token is stored or when the stored token differs from
            // `UserUtils.fcmToken`; if they match, nothing is sent.
            if (fcmToken == null || fcmToken != UserUtils.fcmToken)
            {
                CommonAPI.registerFCM(activity) { exception ->
                    activity.runOnUiThread{
                        if (exception != null)
                        {
                            try
                            {
                                DialogUtils.makeAlertDialog(activity, exception.toString()).showSafely(activity)
                            }
                            catch (e: Exception)
                            {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }
}
