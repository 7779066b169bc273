/*
 * Shared backend calls: each function builds an OkHttp request against NetworkUtils.baseApiUrl,
 * queues it on a client from ApiUtils and reports through a Kotlin callback instead of a return
 * value. OkHttp runs those callbacks on its own background thread, so callers that touch views
 * must switch threads themselves. Several calls write results into UserUtils fields or shared
 * preferences before calling back, so later reads of those fields reflect whichever call finished
 * last. isAppUpdateNeeded is the only synchronous helper; getAppInfo uses it to compare the
 * server's version string with API_VERSION.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.TermsAndConditions
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class CommonAPI {

    /**
     * Every member lives in the companion, so callers write CommonAPI.fetchTheme(...) without an
     * instance, and no state is kept per instance.
     */
    companion object {
        /**
         * The version that isAppUpdateNeeded treats as the one running; it has one dot-free
         * component, so any server version starting with a higher number means an update.
         */
        public val API_VERSION: String = "82"
        /**
         * Both constants hold their own name as their text value.
         */
        public val VERSION_CHECK_TIMESTAMP = "VERSION_CHECK_TIMESTAMP"
        public val VERSION_CHECK_NEED_UPDATE = "VERSION_CHECK_NEED_UPDATE"

        /**
         * The callback receives the logo path, an IOException from a failed transport, and an
         * error message; on success the message is empty.
         */
        public fun fetchTheme(context: Context, callback: (String, IOException?, String) -> Unit) {
            val url = NetworkUtils.baseApiUrl + "theme/get_all_details"

            // Captured by both callbacks; it changes only in onResponse, so onFailure always
            // reports it empty.
            var errorString = ""

            val requestBuilder: Request = Request.Builder().url(url).get().build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {

                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                // peekBody copies the body without consuming it, so the response
                                // can still be closed afterwards and ApiUtils can read it on the
                                // error path below.
                                val content: String = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(content)) {
                                    val responseObject: JSONObject = JSONObject(content)
                                    val lightLogoPath = responseObject.optString("light_logo_path")
                                    // The response is closed only on the success path before
                                    // returning; the error path hands it on to
                                    // extractErrorMessageWithResponse.
                                    response.close()
                                    // A missing "light_logo_path" key still counts as success and
                                    // yields org.json's default empty string.
                                    callback(lightLogoPath, null, "")
                                    return
                                }
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                        // Reached when the status is not successful, the body is not valid JSON,
                        // or parsing throws, so all three share one error message.
                        errorString = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback("", null, errorString)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, errorString)
                }
            })
        }

        /**
         * The callback receives the parsed list, an IOException from a failed transport, and an
         * error message; every error path passes a fresh empty list, never null.
         */
        public fun fetchTermsAndConditions(context: Context, callback: (ArrayList<TermsAndConditions>, IOException?, String) -> Unit) {
            // These headers come from the signed-in context and go on this request, unlike the
            // theme and app info calls, which send none.
            val headers: Headers = ApiUtils.makeHeaders(context)
            val url = NetworkUtils.baseApiUrl + "v1/terms_and_conditions"

            val requestBuilder: Request = Request.Builder().url(url).headers(headers).get().build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val contents: String = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(contents)) {
                                // Created before parsing, so a JSONException partway through the
                                // loop still returns the records already added, with an empty
                                // error.
                                val termsAndConditions = ArrayList<TermsAndConditions>()
                                try {
                                    val responseObject: JSONObject = JSONObject(contents)
                                    // A missing or non-array "terms_and_conditions" key skips the
                                    // loop and returns an empty list as success.
                                    responseObject.optJSONArray("terms_and_conditions")?.also { arr ->
                                        val len = arr.length()
                                        for (i in 0 until len) {
                                            // Each element must be a JSON object; the cast does
                                            // not go through optJSONObject.
                                            val obj = arr.get(i) as JSONObject
                                            val model = TermsAndConditions()
                                            // The integer and string fields use the three-argument
                                            // opt helpers from utils, copying each snake_case key
                                            // into the model field of the same meaning.
                                            model.id = obj.optInt("id", 0, 0)
                                            model.centreId = obj.optInt("centre_id", 0, 0)
                                            model.registrationPdf = obj.optString("registration_pdf", "", "")
                                            model.registrationDoc = obj.optString("registration_doc", "", "")
                                            model.dsBookingPaymentPdf = obj.optString("ds_booking_payment_pdf", "", "")
                                            model.dsBookingPaymentDoc = obj.optString("ds_booking_payment_doc", "", "")
                                            model.stripePaymentPdf = obj.optString("stripe_payment_pdf", "", "")
                                            model.stripePaymentDoc = obj.optString("stripe_payment_doc", "", "")
                                            model.upfrontPaymentPdf = obj.optString("upfront_payment_pdf", "", "")
                                            model.upfrontPaymentDoc = obj.optString("upfront_payment_doc", "", "")
                                            model.membershipPackageDsPdf = obj.optString("membership_package_ds_pdf", "", "")
                                            model.membershipPackageDsDoc = obj.optString("membership_package_ds_doc", "", "")
                                            model.onboardingDocumentPdf = obj.optString("onboarding_document_pdf", "", "")
                                            model.onboardingDocumentDoc = obj.optString("onboarding_document_doc", "", "")
                                            model.membershipPackageUpfrontPdf = obj.optString("membership_package_upfront_pdf", "", "")
                                            model.membershipPackageUpfrontDoc = obj.optString("membership_package_upfront_doc", "", "")
                                            model.facilityBookingPdf = obj.optString("facility_booking_pdf", "", "")
                                            model.facilityBookingDoc = obj.optString("facility_booking_doc", "", "")
                                            model.sessionBookingPdf = obj.optString("session_booking_pdf", "", "")
                                            model.sessionBookingDoc = obj.optString("session_booking_doc", "", "")
                                            termsAndConditions.add(model)
                                        }
                                    }
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                }
                                // Closed here because only the copy from peekBody was read.
                                response.close()
                                callback(termsAndConditions, null, "")
                                return
                            }
                        }

                        // A non-success status or a body that ApiUtils rejects as JSON ends up
                        // here, with the message taken from the response.
                        val errorString = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(ArrayList<TermsAndConditions>(), null, errorString)
                        return
                    }

                    val termsAndConditions = ArrayList<TermsAndConditions>()
                    // Reached only when response is null; a generic localized message is reported
                    // instead.
                    val errorString = context.resources.getString(R.string.alert_error_occurred)
                    callback(termsAndConditions, null, errorString)
                }

                override fun onFailure(call: Call, e: IOException) {
                    val termsAndConditions = ArrayList<TermsAndConditions>()
                    // On transport failure the IOException and the generic message are both
                    // passed, so callers can show text without checking the exception.
                    val errorString = context.resources.getString(R.string.alert_error_occurred)
                    callback(termsAndConditions, e, errorString)
                }
            })
        }

        /**
         * The callback receives only an exception, and null is passed both for success and for the
         * cases where nothing was sent.
         */
        public fun registerFCM(context: Context, callback: (Exception?) -> Unit) {
            val userId = ApiUtils.getUserId(context)
            val headers: Headers = ApiUtils.makeHeaders(context)

            // With no user id, no headers or no cached FCM token, no request is made and the
            // callback reports no error.
            if (userId.isEmpty() || headers.isEmpty() || UserUtils.fcmToken.isEmpty()) {
                callback(null)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/users/" + userId + "/registerFCM"

            val params = HashMap<String, Any>()
            // The token is sent as the JSON body {"fcm": token}, serialized by Gson from a map.
            params["fcm"] = UserUtils.fcmToken
            val args = Gson().toJson(params)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), args.toString())

            val requestBuilder: Request = Request.Builder().url(url).headers(headers).post(body).build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        val contents = response.peekBody(Long.MAX_VALUE).string()
                        // The body was already copied by peekBody, so closing here does not affect
                        // the isSuccessful check below.
                        response.close()
                        // An empty body is treated as done without saving the token, even when the
                        // status was successful.
                        if (contents.isEmpty()) {
                            callback(null)
                            return
                        }

                        try {
                            if (response.isSuccessful) {
                                // The token is persisted only after a successful, non-empty reply.
                                UserUtils.saveFCMToken(context, UserUtils.fcmToken)
                                callback(null)
                                return
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                            callback(ex)
                            return
                        }
                    }

                    // A non-success status also lands here and is reported as null, so callers
                    // cannot tell it apart from success.
                    callback(null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Only transport failures surface as a non-null exception.
                    callback(e)
                }
            })
        }

        /**
         * Compares dot-separated numeric versions component by component and returns true only
         * when the server's version is strictly higher than API_VERSION.
         */
        public fun isAppUpdateNeeded(serverVersion: String): Boolean {
            try {
                val currentVersion = API_VERSION

                val serverVersionArr = serverVersion.split(".")
                var curVersionArr = ArrayList<String>()
                for (cVer in currentVersion.split(".")) {
                    curVersionArr.add(cVer)
                }

                // ensure the arrays having the same number of components
                while (curVersionArr.size < serverVersionArr.size) {
                    curVersionArr.add("0")
                }

                // start comparing versions
                for (i in 0 until serverVersionArr.size) {
                    // A non-numeric component such as "82a" throws NumberFormatException, which is
                    // caught below and yields false.
                    val cVer = curVersionArr[i].toInt()
                    val sVer = serverVersionArr[i].toInt()
                    // The first differing component decides; server "83" against "82" returns
                    // true, and server "81.9" returns false at the first step.
                    if (cVer < sVer) {
                        return true
                    } else if (cVer > sVer) {
                        return false
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Equal versions, an empty match and any parse error all fall through to false.
            return false
        }

        /**
         * The callback receives the server version, the store URL, whether an update is needed, an
         * IOException and an error message.
         */
        public fun getAppInfo(context: Context, callback: (String, String, Boolean, IOException?, String) -> Unit) {
            // The emptiness check is on baseUrl, while the request below is built from baseApiUrl.
            if (NetworkUtils.baseUrl.isEmpty()) {
                // pass empty values
                callback("", "", false, null, "")
                return
            }

            val url = NetworkUtils.baseApiUrl + "register/get_android_app_info"

            val requestBuilder: Request = Request.Builder().url(url).get().build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var isNeedUpdate = false
                    var versionNumber = ""
                    var appStoreURL = ""

                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                val contents: String = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(contents)) {
                                    // The body is read as a JSON array by position: 0 is the
                                    // version, 1 the store URL, 2 the country map code, 3 the
                                    // sign-up terms URL; if the body is an object, JSONArray
                                    // throws and the error path below runs.
                                    val responseObjects = JSONArray(contents)
                                    // A missing index gives "", which isAppUpdateNeeded turns into
                                    // false when toInt fails.
                                    versionNumber = responseObjects.optString(0)
                                    isNeedUpdate = isAppUpdateNeeded(versionNumber)
                                    // A JSON null at index 1 comes back from optString as the text
                                    // "null", which is mapped to an empty string.
                                    appStoreURL = responseObjects.optString(1).takeIf { it != null && it != "null" } ?: ""

                                    // save country's map code
                                    if (responseObjects.length() >= 3) {
                                        val countryCode = responseObjects.optString(2)
                                        UserUtils.countryMapCode = countryCode
                                    }

                                    // save term & condition url for signup
                                    if (responseObjects.length() >= 4) {
                                        val tncURL = responseObjects.optString(3)
                                        UserUtils.termConditionUrlForSignUp = tncURL
                                        // The terms URL is also stored under "privacy-policy-link"
                                        // with apply(), which writes asynchronously, so it is kept
                                        // past this process in addition to the UserUtils field.
                                        with ( Utils.getSharedPreferences(context).edit()) {
                                            putString("privacy-policy-link", tncURL)
                                            apply()
                                        }
                                    }

                                    response.close()
                                    callback(versionNumber, appStoreURL, isNeedUpdate, null, "")
                                    return
                                }
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }

                        // Covers non-success statuses, bodies rejected by isValidJSON and
                        // JSONException, each with the false update flag.
                        val errorString = ApiUtils.extractErrorMessageWithResponse(response)
                        callback("", "", false, null, errorString)
                        return
                    }

                    callback("", "", false, null, "")
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures pass the exception with an empty message, unlike the
                    // terms calls, which supply a localized string.
                    callback("", "", false, e, "")
                }
            })
        }

        /**
         * Posts {"centre_id": id} without headers and calls back with the registration terms URL
         * first and the onboarding guide URL second.
         */
        public fun fetchRegisterTermsAndConditions (context: Context, centreId: Int, callback: (String, String, IOException?, String) -> Unit) {
            val url = NetworkUtils.baseApiUrl + "register/terms_and_conditions"

            val params = HashMap<String, Any>()
            params["centre_id"] = centreId
            val args = Gson().toJson(params)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), args.toString())

            val requestBuilder: Request = Request.Builder().url(url).post(body).build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // Cleared before parsing, so a failed status, invalid JSON or a parse
                        // error leaves both global URLs empty instead of keeping a previous
                        // centre's values.
                        UserUtils.termsAndConditionsURL = ""
                        UserUtils.onboardingGuideURL = ""

                        if (response.isSuccessful) {
                            try {
                                val contents = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(contents)) {
                                    val responseObject: JSONObject = JSONObject(contents)

                                    // The lambda parameter shadows the outer responseObject but
                                    // refers to the same object.
                                    responseObject.also { responseObject ->
                                        UserUtils.onboardingGuideURL = responseObject.optString("onboarding_document_pdf", "", "")
                                        UserUtils.termsAndConditionsURL = responseObject.optString("registration_pdf", "", "")
                                    }
                                }
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                            // Every successful status reaches this callback, including invalid
                            // JSON, in which case both URLs come back empty with no error message.
                            response.close()
                            callback(UserUtils.termsAndConditionsURL, UserUtils.onboardingGuideURL, null, "")

                        } else {
                            // The UserUtils URLs stay cleared on this path.
                            val errMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback("", "", null, errMessage)
                        }
                    } else {
                        val errMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback("", "", null, errMessage)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback( "", "", e, errMessage)
                }
            })
        }

        /**
         * Reads the enabled module list; the callback receives the list, an IOException and an
         * error message.
         */
        public fun fetchActiveModules(context: Context, callback: (ArrayList<String>, IOException?, String) -> Unit) {
            val url = NetworkUtils.baseApiUrl + "get_active_modules"

            // Only this call asks explicitly for JSON through the Accept header.
            val requestBuilder: Request = Request.Builder().url(url).get().addHeader("Accept", "application/json").build()
            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            client.newCall(requestBuilder).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {

                        if (response.isSuccessful) {
                            val contents = response.peekBody(Long.MAX_VALUE).string()
                            // This reply must be a top-level JSON array, checked by
                            // isValidJSONArray rather than isValidJSON.
                            if (ApiUtils.isValidJSONArray(contents)) {
                                val responseObject: JSONArray = JSONArray(contents)
                                val activeModules = UserUtils.parsePermission(responseObject)
                                // An empty parse keeps the previously cached modules, so the
                                // callback then returns the old list instead of an empty one.
                                if (activeModules.isNotEmpty()) {
                                    UserUtils.activeModules = activeModules
                                }
                                response.close()
                                // The caller gets the shared UserUtils list itself, so changes
                                // made by the caller also change the cached modules.
                                callback(UserUtils.activeModules, null, "")
                                return
                            }
                        }

                        // Non-success statuses and bodies that are not arrays report an empty list
                        // with the response's error message.
                        val errMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(ArrayList<String>(), null, errMessage)
                        return
                    }

                    callback(ArrayList<String>(), null, "")
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures give an empty list and an empty message, so callers must
                    // check the exception to notice them.
                    callback(ArrayList<String>(), e, "")
                }
            })
        }

    }
}
