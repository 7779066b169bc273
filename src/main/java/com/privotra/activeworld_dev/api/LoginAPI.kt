/*
 * Wraps the app's account and reference-data HTTP calls: password and social sign-in, the OAuth
 * code-for-token exchange, and fetches of languages, genders, relative relations, configurations
 * and flash messages. Each call builds an OkHttp request, mostly against NetworkUtils.baseApiUrl,
 * and enqueues it. It reports back through a caller-supplied lambda that runs on OkHttp's callback
 * thread, so callers must switch to the UI thread themselves. The three sign-in paths share one
 * flow: parse the success object into a User, reject inactive accounts, and otherwise store the
 * login data with KeychainPasswordItem and record the login time. Authenticated fetches take their
 * headers from ApiUtils.makeHeaders. The parse helpers turn JSON arrays into model lists, and some
 * of those lists also update UserUtils fields and shared preferences.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.Configuration
import com.privotra.activeworld_dev.models.FlashMessage
import com.privotra.activeworld_dev.models.Gender
import com.privotra.activeworld_dev.models.Language
import com.privotra.activeworld_dev.models.RelativeRelation
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.KeychainPasswordItem
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecretUtils

import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * Holds no state of its own; every entry point lives in the companion object and is called without
 * an instance.
 */
class LoginAPI {
    companion object {
        /**
         * Posts the email and password as a form and ends in exactly one callback. A stored login
         * gives (json, user, null, ""). An inactive account gives (json, user, null, message). Any
         * other reply gives (null, null, null, message), and a request that never completes gives
         * (null, null, e, "").
         */
        fun login(
            context: Context,
            email: String,
            password: String,
            callback: (data: JSONObject?, user: User?, e: IOException?, error: String) -> Unit
        ) {
            val url = NetworkUtils.baseApiUrl + "login"
            val body = FormBody.Builder()
                .add(LoginAPIConstants.EMAIL_PARAMETER, email)
                .add(LoginAPIConstants.PASSWORD_PARAMETER, password)
                .build()
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            // A fresh client is built for each sign-in call, unlike the reference-data fetches
            // further down, which use ApiUtils.buildOkHttpClient.
            val client = OkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every exit. Because use is inline, the early
                    // returns below leave onResponse itself and the response is still closed.
                    response.use {
                    var errorMsg = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the body without consuming it, so the same response
                            // can still be handed to ApiUtils.extractErrorMessageWithResponse in
                            // the fall-through below.
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val json = JSONObject(responseString);
                                val successJSON = json.optJSONObject(NetworkConstants.SUCCESS);

                                // A 2xx reply whose body isn't valid JSON, or whose JSON has no
                                // success object, skips this block and is reported through the
                                // status-code mapping below, in its else branch.
                                if (successJSON != null) {
                                    val user = parseUser(successJSON)
                                    // An inactive account returns the parsed user together with an
                                    // error, and neither the login data nor the timestamp below is
                                    // stored for it.
                                    if (!user.isActive) {
                                        errorMsg = context.resources.getString(R.string.login_alert_account_deactivated)
                                        callback.invoke(json, user, null, errorMsg);
                                        return
                                    }

                                    // The login data and timestamp are stored before the callback
                                    // runs, so whatever the caller does with the signed-in user
                                    // can already read them.
                                    val loginDataJsonString = UserUtils.buildLoginDataJsonString(json)
                                    val keychainPasswordItem = KeychainPasswordItem()
                                    keychainPasswordItem.savePassword(context, loginDataJsonString)
                                    UserUtils.saveLoginTimestamp(System.currentTimeMillis())

                                    callback.invoke(json, user, null, errorMsg);
                                    return
                                }
                            }
                        }

                        // Example: a 503 reply maps to the maintenance string and a 404 to the
                        // invalid-URL string. If ZPApplication.appContext is null, either one
                        // becomes an empty message.
                        when (response.code) {
                            404 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_invalid_url_at_login)
                                        ?: ""
                            }
                            503 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_server_maintenance)
                                        ?: ""
                            }
                            else -> {
                                // Every other code lands here, including a 2xx that failed the
                                // checks above, and the message text comes from the response
                                // through ApiUtils.
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }
                    }

                    callback.invoke(null, null, null, errorMsg);
                    }
                }

                // Transport failures carry the exception with an empty message, so callers must
                // check e before showing any error text.
                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(null, null, e, "");
                }
            })
        }

        /**
         * Follows the same flow as login, but sends the service name and the provider's access
         * token with is_mobile set. Every callback also gets a status: the HTTP code, replaced by
         * a status field when the body is valid JSON, or 0 on transport failure.
         */
        fun loginWithSocialAccount(
            context: Context,
            serviceName: String,
            accessToken: String,
            callback: (data: JSONObject?, user: User?, e: IOException?, error: String, status : Int) -> Unit
        ) {
            val url = NetworkUtils.baseApiUrl + "social_login"
            val body = FormBody.Builder()
                .add("is_mobile", "1")
                .add("service", serviceName)
                .add("access_token", accessToken)
                .build()
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            val client = OkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    var errorMsg = ""
                    var status: Int = 0;
                    if (response != null) {
                        // Status starts as the HTTP code, so the non-JSON and error paths still
                        // report a real code.
                        status = response.code
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val json = JSONObject(responseString);
                                // A status field in the body replaces the HTTP code. It is read
                                // through the project's optInt extension, with the HTTP code
                                // passed as both fallbacks. Example: HTTP 200 with {"status":401}
                                // reports 401.
                                status = json.optInt("status",status,status);
                                // Only a 2xx reply reaches this check, so it catches a 401 carried
                                // in the body. It returns the JSON with no user and stores
                                // nothing, before any success object is read.
                                if(status == 401){
                                    errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback.invoke(json, null, null, errorMsg, status);
                                    return
                                }
                                val successJSON = json.optJSONObject(NetworkConstants.SUCCESS);
                                if (successJSON != null) {
                                    val user = parseUser(successJSON)
                                    if (!user.isActive) {
                                        errorMsg = context.resources.getString(R.string.login_alert_account_deactivated)
                                        callback.invoke(json, user, null, errorMsg, status);
                                        return
                                    }

                                    val loginDataJsonString = UserUtils.buildLoginDataJsonString(json)
                                    val keychainPasswordItem = KeychainPasswordItem()
                                    keychainPasswordItem.savePassword(context, loginDataJsonString)
                                    UserUtils.saveLoginTimestamp(System.currentTimeMillis())

                                    callback.invoke(json, user, null, errorMsg , status);
                                    return
                                }
                            }
                        }

                        // On this fall-through, status holds the body's status when valid JSON was
                        // parsed and the HTTP code otherwise, but the message is still chosen by
                        // the HTTP code.
                        when (response.code) {
                            404 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_invalid_url_at_login)
                                        ?: ""
                            }
                            503 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_server_maintenance)
                                        ?: ""
                            }
                            else -> {
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }
                    }

                    callback.invoke(null, null, null, errorMsg, status);
                    }
                }

                // A status of 0 marks a request that got no HTTP reply at all.
                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(null, null, e, "",0);
                }
            })
        }

        /**
         * Mirrors loginWithSocialAccount against the social_login/handle_user_if_not_exist path,
         * with one difference: the body's status field is never read and there is no 401 shortcut.
         * The status is therefore the HTTP code, or 0 from onFailure.
         */
        fun signupWithSocialAccount(
            context: Context,
            serviceName: String,
            accessToken: String,
            callback: (data: JSONObject?, user: User?, e: IOException?, error: String, status : Int) -> Unit
        ) {
            val url = NetworkUtils.baseApiUrl + "social_login/handle_user_if_not_exist"
            val body = FormBody.Builder()
                .add("is_mobile", "1")
                .add("service", serviceName)
                .add("access_token", accessToken)
                .build()
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            val client = OkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    var errorMsg = ""
                    var status : Int = 0;

                    if (response != null) {
                        status = response.code
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val json = JSONObject(responseString);
                                val successJSON = json.optJSONObject(NetworkConstants.SUCCESS);

                                if (successJSON != null) {
                                    val user = parseUser(successJSON)
                                    if (!user.isActive) {
                                        errorMsg = context.resources.getString(R.string.login_alert_account_deactivated)
                                        callback.invoke(json, user, null, errorMsg, status);
                                        return
                                    }

                                    // A successful reply stores the same login data and timestamp
                                    // as the password login does, before the callback runs.
                                    val loginDataJsonString = UserUtils.buildLoginDataJsonString(json)
                                    val keychainPasswordItem = KeychainPasswordItem()
                                    keychainPasswordItem.savePassword(context, loginDataJsonString)
                                    UserUtils.saveLoginTimestamp(System.currentTimeMillis())

                                    callback.invoke(json, user, null, errorMsg, status);
                                    return
                                }
                            }
                        }

                        when (response.code) {
                            404 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_invalid_url_at_login)
                                        ?: ""
                            }
                            503 -> {
                                errorMsg =
                                    ZPApplication.appContext?.getString(R.string.alert_server_maintenance)
                                        ?: ""
                            }
                            else -> {
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }
                    }

                    callback.invoke(null, null, null, errorMsg, status);
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(null, null, e, "",0);
                }
            })
        }

        /**
         * Exchanges an authorization code for an access token at the OAuth 2.0 token endpoint,
         * using the client id and secret held in SecretUtils. The callback gets the token with an
         * empty message, an empty token with an error message, or an empty token with the
         * IOException.
         */
        fun fetchGoogleAccountAccessToken(
            authCode: String,
            callback: (accessToken: String, e: IOException?, error: String) -> Unit
        ) {
            val body = FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add(
                    "client_id",
                    SecretUtils.google_sign_in_web_client_id_production
                )
                .add(
                    "client_secret",
                    SecretUtils.google_sign_in_client_secret_production
                )
                .add("redirect_uri", "")
                .add("code", authCode)
                .build()
            val request = Request.Builder()
                .url("https://www.googleapis.com/oauth2/v4/token")
                .post(body)
                .build()
            // Default client keeps certificate validation for the token exchange
            val client = OkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    var errorMsg = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val json = JSONObject(responseString)
                                // A 2xx valid-JSON reply without an access_token field still takes
                                // this path and passes an empty token with an empty message, so
                                // callers should test the token itself rather than the message.
                                callback.invoke(
                                    json.optString(
                                        "access_token",
                                        "",
                                        ""
                                    ), null, errorMsg
                                )
                                return
                            }
                        }
                        // Non-2xx replies and non-JSON bodies both take their error text from the
                        // response.
                        errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback.invoke("", null, errorMsg)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke("", e, "")
                }
            })
        }

        /**
         * Loads the language list and stores the raw JSON through UserUtils.saveFetchedLanguages.
         * It also sets the parsed list as UserUtils.languagesAttendances and then reports it.
         * Because the callback is optional, a caller can use this just to refresh those stored
         * values.
         */
        fun fetchLanguages(
            context: Context,
            callback: ((ArrayList<Language>?, e: Exception?) -> Unit)? = null
        ) {
            val headers = ApiUtils.makeHeaders(context)
            var languagesAttendances: ArrayList<Language> = ArrayList()
            // With no headers no request is made: the callback runs at once on the caller's thread
            // with (null, null), which is the same result as a non-2xx reply.
            if (headers.size == 0) {
                callback?.invoke(null, null)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/languages"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        // The body is read before the status check, but only a 2xx body is parsed
                        // and stored.
                        val response_str_data = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful) {
                            try {
                            // Parsing comes first, so a body that isn't a JSON array, or that
                            // fails in parseLanguages, throws before the raw text is saved or the
                            // in-memory list is replaced, and reaches the catch as (null, e).
                            val json = JSONArray(response_str_data);
                            languagesAttendances = UserUtils.parseLanguages(json)
                            UserUtils.saveFetchedLanguages(context, response_str_data)
                            UserUtils.languagesAttendances = languagesAttendances
                            callback?.invoke(languagesAttendances, null)
                            return
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback?.invoke(null, e)
                                return
                            }
                        }
                    }
                    // A non-2xx reply gives (null, null), and only a transport failure or a parse
                    // error gives an exception. Callers can use that to tell the cases apart.
                    callback?.invoke(null, null)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback?.invoke(null, e)
                }
            })
        }

        /**
         * Builds a User from the profile and user objects of a sign-in success payload. Either
         * object may be missing, and its fields then fall back to empty strings, false flags and a
         * user id of -1.
         */
        fun parseUser(json: JSONObject): User {
            val profile = json.optJSONObject("profile");
            val user = json.optJSONObject("user");

            val u = User()
            u.firstName = profile?.optString("first_name", "", "") ?: ""
            u.lastName = profile?.optString("last_name", "", "") ?: ""
            u.email = profile?.optString("email", "", "") ?: ""
            u.profilePicPath = profile?.optString("profile_pic", "", "") ?: ""
            // These role reads pass true as both fallbacks to the project's optBoolean extension,
            // while a missing user object gives false.
            u.isCustomer = user?.optBoolean("is_customer", true, true) ?: false
            u.isStaff = user?.optBoolean("is_staff", true, true) ?: false
            u.isAdmin = user?.optBoolean("is_sa", true, true) ?: false
            u.isRelative = user?.optBoolean("is_relative", true, true) ?: false
            u.isStudent = user?.optBoolean("is_student", true, true) ?: false
            // isActive falls back to false. All three sign-in methods above reject a user whose
            // isActive is false, so a payload without is_active is treated as a deactivated
            // account.
            u.isActive = user?.optBoolean("is_active", false, false) ?: false

            // The one-argument optInt is the org.json member, which takes precedence over the
            // extension and returns 0 for a missing or non-numeric key, so -1 appears only when
            // the profile object itself is absent.
            u.userId = profile?.optInt("user_id") ?: -1

            // These reads, with false fallbacks, replace the isStaff and isAdmin values set above,
            // and staff also covers admins. Example: {"is_staff":false,"is_sa":true} gives isAdmin
            // true and isStaff true, while a missing is_sa gives isAdmin false.
            val is_staff = user?.optBoolean("is_staff", false, false) ?: false
            val is_admin = user?.optBoolean("is_sa", false, false) ?: false
            u.isAdmin = is_admin
            u.isStaff = is_staff || is_admin

            return u
        }

        /**
         * Fetches the gender list and maps it through parseGenders. The callback gets (list, null)
         * on a 2xx reply, (null, e) on a parse or transport error, and (null, null) for any other
         * reply. Unlike fetchLanguages, it sends the request even when makeHeaders returns no
         * headers.
         */
        fun fetchGenders(context: Context, callback: (ArrayList<Gender>?, Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val url = NetworkUtils.baseApiUrl + "v1/genders"

            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            try {
                                val json = JSONArray(responseString);
                                val genders = parseGenders(json)
                                callback.invoke(genders, null);
                                return
                            } catch (e: Exception) {
                                e.printStackTrace();
                                callback.invoke(null, e);
                                return;
                            }
                        }
                    }

                    callback.invoke(null, null);
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(null, e);
                }
            })
        }

        /**
         * Turns each object entry into a Gender and skips any entry that isn't a JSON object, so
         * the result can be shorter than the input array.
         */
        fun parseGenders(json: JSONArray): ArrayList<Gender> {
            val genders = ArrayList<Gender>()
            var i = 0
            while (i < json.length()) {
                val jsonObject = json.optJSONObject(i)
                if (jsonObject != null) {
                    val gender = Gender()
                    gender.id = jsonObject.optInt("id", -1, -1)
                    gender.code = jsonObject.optString("code", "", "")
                    gender.name = jsonObject.optString("name", "", "")

                    // Ids without a mapping, including the -1 fallback for a missing id, get the
                    // default resource ids. Example: an unmapped id 9 takes
                    // UserUtils.defaultGenderResId and UserUtils.defaultGenderNameResId.
                    if (UserUtils.toGenderResIdMap.containsKey(gender.id)) {
                        gender.resId = UserUtils.toGenderResIdMap[gender.id]!!
                    } else {
                        gender.resId = UserUtils.defaultGenderResId
                    }

                    if (UserUtils.toGenderNameResIdMap.containsKey(gender.id)) {
                        gender.nameResId = UserUtils.toGenderNameResIdMap[gender.id]!!
                    } else {
                        gender.nameResId = UserUtils.defaultGenderNameResId
                    }

                    genders.add(gender)
                }
                i++
            }
            return genders;
        }

        /**
         * Fetches relative relations. A parse failure is reported as (null, null), the same as a
         * non-2xx reply, so only a transport failure carries an exception, which matches the
         * IOException parameter type.
         */
        fun fetchRelativeRelations(
            context: Context,
            callback: (ArrayList<RelativeRelation>?, IOException?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            val url = NetworkUtils.baseApiUrl + "v1/relative_relations"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            try {
                                val json = JSONArray(responseString)
                                val relativeRelations = parseRelativeRelations(json)
                                callback.invoke(relativeRelations, null)
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.invoke(null, null)
                                return
                            }
                        }
                    }
                    callback.invoke(null, null)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(null, e)
                }
            })
        }

        /**
         * Keeps only object entries and gives id -1 and an empty name when those keys are missing.
         */
        fun parseRelativeRelations(json: JSONArray): ArrayList<RelativeRelation> {
            val relativeRelations = ArrayList<RelativeRelation>()
            var i = 0
            while (i < json.length()) {
                val jsonObject = json.optJSONObject(i)
                if (jsonObject != null) {
                    val relativeRelation = RelativeRelation()
                    relativeRelation.id = jsonObject.optInt("id", -1, -1)
                    relativeRelation.name = jsonObject.optString("name", "", "")
                    relativeRelations.add(relativeRelation)
                }
                i++
            }
            return relativeRelations;
        }

        /**
         * Fetches the server configuration entries, applies them through handleConfigurations, and
         * then reports them. Whenever the callback runs it receives a list, which is empty on
         * failure and comes with the exception when there is one.
         */
        fun fetchConfiguration(
            context: Context,
            callback: (ArrayList<Configuration>, Exception?) -> Unit
        ) {
            // Without stored login data the method returns silently and never invokes the
            // callback, so callers can't count on it firing.
            if (KeychainPasswordItem().readPassword(context).isEmpty()) {
                return
            }
            val headers = ApiUtils.makeHeaders(context)
            val url = NetworkUtils.baseApiUrl + "v1/configurations"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            val client = ApiUtils.buildOkHttpClient()

            // This list is shared by both callback methods and stays empty unless parsing
            // succeeds, so every failure reports an empty list.
            var configurations = ArrayList<Configuration>()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        // The HTTP status isn't checked here: any body is parsed, and one that
                        // isn't a JSON array throws and reports the empty list with the exception.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            val json = JSONArray(responseString)
                            configurations = parseConfigurations(json)
                            // The entries are applied to preferences and UserUtils before the
                            // callback, so the caller already sees the new values.
                            handleConfigurations(context, configurations)
                            callback.invoke(configurations, null)
                        } catch (e: Exception) {
                            e.printStackTrace();
                            callback.invoke(configurations, e);
                        }
                    }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(configurations, e)
                }
            })
        }

        /**
         * Copies the known configuration codes into shared preferences and UserUtils fields. When
         * a code appears more than once, firstOrNull makes the first entry win.
         */
        fun handleConfigurations(
            context: Context,
            configurations: ArrayList<Configuration>
        ) {
            val sharedPreferences = Utils.getSharedPreferences(context)
            val editor = sharedPreferences.edit()

            // An empty list changes nothing, and earlier preferences and UserUtils values stay as
            // they were, including the defaults set below.
            if (configurations.isEmpty()) {
                return
            }

            //App-powered-by
            var configuration = configurations.filter { it.code == "app-powered-by" }.firstOrNull()
            // app-powered-by is written only when the entry is present, so a previously stored
            // value survives when the server leaves it out.
            if (configuration != null) {
                editor.putString("app-powered-by", configuration!!.value)
                editor.apply()
            }

            //Country-maps-api
            configuration = configurations.filter { it.code == "country-maps-api" }.firstOrNull()
            // A missing entry sets both UserUtils.countryMapCode and the preference to AU. A
            // present entry with a null value gives AU in UserUtils, while the preference stores
            // the raw value.
            if (configuration != null) {
                UserUtils.countryMapCode = configuration!!.value ?: "AU"
                editor.putString("country-maps-api", configuration!!.value)
            } else {
                UserUtils.countryMapCode = "AU"
                editor.putString("country-maps-api", "AU")
            }
            editor.apply()

            //Term&Condition link
            configuration = configurations.filter { it.code == "privacy-policy-link" }.firstOrNull()
            // A missing privacy-policy-link sets both the UserUtils URL and the stored preference
            // to an empty string.
            if (configuration != null) {
                UserUtils.termConditionUrlForSignUp = configuration!!.value ?: ""
                editor.putString("privacy-policy-link", configuration!!.value)
                editor.apply()
            } else {
                UserUtils.termConditionUrlForSignUp = ""
                editor.putString("privacy-policy-link", "")
                editor.apply()
            }

            //Debit Success
            var debitSuccessConfiguration = configurations.filter { it.code == "debit-success" }.firstOrNull()

            //Payrix
            var payrixConfiguration = configurations.filter { it.code == "payrix" }.firstOrNull()

            // Values are compared as text. The first code wins when both are "1", and if neither
            // is "1", UserUtils.debitValue keeps whatever it held before. Example: debit-success
            // "0" with the second code at "1" selects the second label.
            if (debitSuccessConfiguration?.value == "1") {
                UserUtils.debitValue = "DebitSuccess"
            } else if (payrixConfiguration?.value == "1") {
                UserUtils.debitValue = "Payrix"
            }
        }

        /**
         * Reads each object entry into a Configuration, using id -1 and empty strings for missing
         * keys and skipping non-object entries. Every value stays a string, which is why
         * handleConfigurations compares flags against "1".
         */
        fun parseConfigurations(json: JSONArray): ArrayList<Configuration> {
            val configurations = ArrayList<Configuration>()

            var i = 0
            while (i < json.length()) {
                val jsonObject = json.optJSONObject(i)
                if (jsonObject != null) {
                    val configuration = Configuration()
                    configuration.id = jsonObject.optInt("id", -1, -1)
                    configuration.code = jsonObject.optString("code", "", "")
                    configuration.name = jsonObject.optString("name", "", "")
                    configuration.type = jsonObject.optString("type", "", "")
                    configuration.description = jsonObject.optString("description", "", "")
                    configuration.value = jsonObject.optString("value", "", "")
                    configurations.add(configuration)
                }
                i++
            }
            return configurations;
        }

        /**
         * Fetches flash messages for the user id from ApiUtils.getUserId and keeps only the active
         * ones through parseFlashMessages. The callback always gets a non-null list, which is
         * empty when there are no headers and on a non-2xx reply, a parse failure or a transport
         * failure. Callers can tell an error apart only by the exception.
         */
        fun fetchFlashMessages(
            context: Context,
            callback: (ArrayList<FlashMessage>, e: Exception?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            val userId = ApiUtils.getUserId(context);
            // With no headers no request is made, and the empty result is delivered at once on the
            // caller's thread.
            if (headers.isEmpty()) {
                callback.invoke(ArrayList(), null);
                return;
            }

            val url = NetworkUtils.baseApiUrl + "v1/flash_messages/" + userId
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            // This fetch takes its client from ApiUtils.getClient rather than
            // ApiUtils.buildOkHttpClient like the neighbouring fetches.
            val client = ApiUtils.getClient();

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            if(response.isSuccessful) {
                                val json = JSONArray(responseString)
                                val flashMessages = parseFlashMessages(json)
                                callback.invoke(flashMessages, null);
                            }else{
                                callback.invoke(ArrayList(), null);
                            }
                        } catch (e: Exception) {
                            e.printStackTrace();
                            callback.invoke(ArrayList(), e);
                        }
                        return;
                    }
                    callback.invoke(ArrayList(), null);
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(ArrayList(), e);
                }
            })
        }

        /**
         * Starts one independent request per message. The callback therefore fires once per
         * message, in whatever order the replies arrive, and never for an empty list. A caller
         * waiting for all of them has to count the calls.
         */
        fun setFlashMessagesAsRead(
            context: Context,
            flashMessages: ArrayList<FlashMessage>,
            callback: (Boolean, e: Exception?) -> Unit
        ) {
            for (flashMessage in flashMessages) {
                setFlashMessageAsRead(context, flashMessage, callback);
            }
        }

        /**
         * Marks one message as read by posting its id as JSON. The callback gets true only for a
         * 2xx reply.
         */
        fun  setFlashMessageAsRead(
            context: Context,
            flashMessage: FlashMessage,
            callback: (Boolean, e: Exception?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // Without headers the request is skipped and false is delivered at once on the
            // caller's thread.
            if (headers.isEmpty()) {
                callback.invoke(false, null);
                return;
            }

            val url = NetworkUtils.baseApiUrl + "v1/flash_messages/read_system_message";
            
            // HashMap built
            var map: MutableMap<String, Int> = HashMap()

            // put your key value pair in map like below.
            map["system_message_id"] = flashMessage.id;

            // Serialize the map to JSON
           val gson = Gson();
           // Gson turns the one-entry map into the request body. Example: id 42 gives
           // {"system_message_id":42}.
           val json_body = gson.toJson(map);

            // The body is sent with a UTF-8 JSON content type.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json_body);

            val request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            if(response.isSuccessful) {
                                callback.invoke(true, null);
                            }else{
                                callback.invoke(false, null);
                            }
                        } catch (e: Exception) {
                            e.printStackTrace();
                            callback.invoke(false, e);
                        }
                        return;
                    }
                    callback.invoke(false, null);
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback.invoke(false, e);
                }
            })
        }

        /**
         * Inactive messages are dropped entirely, so only entries with is_active true reach the
         * result. Their other fields default to -1, empty strings and false.
         */
        fun parseFlashMessages(json: JSONArray): ArrayList<FlashMessage> {
            val flashMessages = ArrayList<FlashMessage>()
            var i = 0
            while (i < json.length()) {
                val jsonObject = json.optJSONObject(i)
                if (jsonObject != null) {
                    val flashMessage = FlashMessage()
                    flashMessage.isActive = jsonObject.optBoolean("is_active", false, false)
                    if (flashMessage.isActive) {
                        flashMessage.id = jsonObject.optInt("id", -1, -1)
                        flashMessage.date = jsonObject.optString("date", "", "")
                        flashMessage.message = jsonObject.optString("message", "", "")
                        flashMessage.isCustomer =
                            jsonObject.optBoolean("is_customer", false, false)
                        flashMessage.isStaff = jsonObject.optBoolean("is_staff", false, false)
                        flashMessage.isStudent = jsonObject.optBoolean("is_student", false, false)

                        flashMessage.isAllCentres =
                            jsonObject.optBoolean("is_all_centres", false, false)

                        // Centre ids are parsed only for messages not aimed at all centres. For
                        // all-centre messages, centreIds is left as FlashMessage creates it.
                        if (!flashMessage.isAllCentres) {
                            val selectedCenterIdsStr = jsonObject.optString("selected_centre_ids")

                            // The string is split on commas: "3,7" gives 3 and 7, while a missing
                            // or empty field yields one empty piece that fails toInt and is
                            // skipped, leaving no ids. Only the whole string is trimmed, so "3, 7"
                            // yields just 3.
                            val selectedCenterIds = selectedCenterIdsStr.trim().split(",")
                            for (idStr in selectedCenterIds) {
                                // A piece that isn't a number is logged and skipped, and the
                                // remaining ids are still added.
                                try {
                                    flashMessage.centreIds.add(idStr.toInt())
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        flashMessages.add(flashMessage)
                    }
                }
                i++
            }

            return flashMessages;
        }
    }
}
