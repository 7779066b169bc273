/*
 * Builds and sends the app's HTTP calls for app info, theme, terms documents and push-token
 * registration. Each companion function creates an OkHttp request against NetworkUtils' base API
 * URL and enqueues it. Results come back only through the caller's lambda: empty values plus an
 * IOException for transport failures, or a message from ApiUtils for HTTP or parse failures.
 * Several calls also write what they parse into shared UserUtils fields or shared preferences, so
 * code reading those fields sees new values only after the matching callback has fired. getAppInfo
 * uses isAppUpdateNeeded to compare the server's version with the built-in API_VERSION.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.TermsAndConditions
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CommonAPI {

    companion object {
        /**
         * isAppUpdateNeeded compares this with the first element of the app-info response. Because
         * it has one part, a server value "33.1" pads it to 33.0 and reports that an update is
         * needed.
         */
        val API_VERSION = "33"

        val VERSION_CHECK_NEED_UPDATE = "VERSION_CHECK_NEED_UPDATE"
        val VERSION_CHECK_TIMESTAMP = "VERSION_CHECK_TIMESTAMP"

        /**
         * Callback arguments are API version, store version, update flag, transport error and
         * error message. All are blank or false unless the body parses as a JSON array.
         */
        fun getAppInfo(context: Context, callback: (String, String, Boolean, IOException?, String?) -> Unit) {

            // With no base URL configured, no request is sent. The callback fires at once on the
            // caller's thread with no error and an empty message.
            if (NetworkUtils.getBaseUrl().isEmpty()) {
                callback("", "", false, null, "")
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "register/get_android_app_info"

            val request: Request = Request.Builder()
                    .url(url)
                    .get()
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            // enqueue runs the call asynchronously, so both overrides below run on an OkHttp
            // worker thread rather than the caller's thread.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback("", "", false, e, "")
                }

                override fun onResponse(call: Call, response: Response?) {
                    var message = ""
                    try {
                        if (response != null && response.isSuccessful) {
                            // peekBody copies the body without consuming it, so
                            // extractErrorMessageWithResponse below can still read the original
                            // when parsing fails.
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(jsonString)) {
                                // The body must be an array: index 0 is the API version, 1 the
                                // store version, 2 an optional country map code and 3 an optional
                                // sign-up terms link. A JSON object body passes isValidJSON but
                                // throws here and ends in the error path.
                                val jsonObject = JSONArray(jsonString)
                                val apiVersion = jsonObject.optString(0)
                                val storeVersion = jsonObject.optString(1)
                                val isUpdateNeeded = isAppUpdateNeeded(apiVersion)
                                // Shorter arrays leave the existing UserUtils values untouched
                                // rather than clearing them.
                                if (jsonObject.length() >= 3) {
                                    val countryMapCode = jsonObject.optString(2)
                                    UserUtils.countryMapCode = countryMapCode
                                }
                                if (jsonObject.length() >= 4) {
                                    val termConditionUrlForSignUp = jsonObject.optString(3)
                                    UserUtils.termConditionUrlForSignUp = termConditionUrlForSignUp
                                    // The link is also persisted under "privacy-policy-link" with
                                    // apply, which writes to disk asynchronously.
                                    val editor = Utils.getSharedPreferences(context).edit()
                                    editor.putString("privacy-policy-link", termConditionUrlForSignUp)
                                    editor.apply()
                                }
                                response.close()
                                callback(apiVersion, storeVersion, isUpdateNeeded, null, "")
                                return
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Reached for a non-success status, invalid JSON or a JSONException. A null
                    // response yields an empty message.
                    if (response != null) {
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", "", false, null, message)
                }

            })
        }

        /**
         * Unlike getAppInfo, this has no guard for an empty base URL.
         */
        fun fetchTheme(context: Context, callback: (String, IOException?, String?) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "theme/get_all_details"
            var message = ""
            val request: Request = Request.Builder()
                    .url(url)
                    .get()
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                // message is still empty here, since only onResponse assigns it.
                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, message)
                }

                override fun onResponse(call: Call, response: Response?) {
                    try {
                        if (response != null && response.isSuccessful) {
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(jsonString)) {
                                val jsonObject = JSONObject(jsonString)
                                // The one-argument JSONObject.optString returns an empty string
                                // when the key is absent, so a valid body without a logo still
                                // reports success with "".
                                val logoPath = jsonObject.optString("light_logo_path")
                                response.close()
                                callback(logoPath, null, "")
                                return
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (response != null) {
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", null, message)
                }

            })
        }

        /**
         * Posts {"centre_id": centreId} and returns the registration PDF URL, then the onboarding
         * guide URL; both are also left in UserUtils.
         */
        fun fetchRegisterTermsAndConditions(context: Context, centreId: Int,
                                        callback: (String, String, IOException?, String?) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "register/terms_and_conditions"

            val map = HashMap<String, Any>()
            map["centre_id"] = centreId
            val jsonString = Gson().toJson(map)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString.toString())

            val request: Request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)

            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures carry both the exception and a localized generic message.
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback("", "", e, message)
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback("", "", null, message)
                        return
                    }
                    // Both shared URLs are cleared before parsing, so an earlier centre's links
                    // never survive a new response, even when its status is not successful.
                    UserUtils.termsAndConditionsURL = ""
                    UserUtils.onboardingGuideURL = ""

                    if (response.isSuccessful) {
                        try {
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            // If the body is not valid JSON or parsing throws, the callback still
                            // reports success, passing the cleared, empty URLs.
                            if (ApiUtils.isValidJSON(jsonString)) {
                                val obj = JSONObject(jsonString)
                                UserUtils.onboardingGuideURL = obj.optString("onboarding_document_pdf", "", "")
                                UserUtils.termsAndConditionsURL = obj.optString("registration_pdf", "", "")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        response.close()
                        callback(UserUtils.termsAndConditionsURL, UserUtils.onboardingGuideURL, null, "")
                        return
                    }

                    val message = ApiUtils.extractErrorMessageWithResponse(response)
                    callback("", "", null, message)
                }
            })
        }

        /**
         * Authenticated GET that returns one TermsAndConditions per element of the
         * terms_and_conditions array, each holding a PDF and document URL pair for every agreement
         * type.
         */
        fun fetchTermsAndConditions(context: Context,
                                        callback: (ArrayList<TermsAndConditions>, IOException?, String?) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            val url = NetworkUtils.getBaseApiUrl() + "v1/terms_and_conditions"

            val request: Request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .get()
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback(ArrayList(), e, message)
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback(ArrayList(), null, message)
                        return
                    }

                    // A successful status with invalid JSON falls through to the error message
                    // path below.
                    if (response.isSuccessful) {
                        val jsonString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(jsonString)) {
                            val list = ArrayList<TermsAndConditions>()
                            try {
                                val jsonObject = JSONObject(jsonString)
                                val jsonArray = jsonObject.optJSONArray("terms_and_conditions")
                                // A missing array yields an empty list that is still reported as
                                // success.
                                if (jsonArray != null) {
                                    for (index in 0 until jsonArray.length()) {
                                        val item = jsonArray.get(index) as JSONObject

                                        val model = TermsAndConditions()
                                        model.id = item.optInt("id", 0, 0)
                                        model.centreId = item.optInt("centre_id", 0, 0)

                                        model.registrationPdf = item.optString("registration_pdf", "", "")
                                        model.registrationDoc = item.optString("registration_doc", "", "")

                                        model.dsBookingPaymentPdf = item.optString("ds_booking_payment_pdf", "", "")
                                        model.dsBookingPaymentDoc = item.optString("ds_booking_payment_doc", "", "")

                                        model.stripePaymentPdf = item.optString("stripe_payment_pdf", "", "")
                                        model.stripePaymentDoc = item.optString("stripe_payment_doc", "", "")

                                        model.upfrontPaymentPdf = item.optString("upfront_payment_pdf", "", "")
                                        model.upfrontPaymentDoc = item.optString("upfront_payment_doc", "", "")

                                        model.membershipPackageDsPdf = item.optString("membership_package_ds_pdf", "", "")
                                        model.membershipPackageDsDoc = item.optString("membership_package_ds_doc", "", "")

                                        model.onboardingDocumentPdf = item.optString("onboarding_document_pdf", "", "")
                                        model.onboardingDocumentDoc = item.optString("onboarding_document_doc", "", "")

                                        model.membershipPackageUpfrontPdf = item.optString("membership_package_upfront_pdf", "", "")
                                        model.membershipPackageUpfrontDoc = item.optString("membership_package_upfront_doc", "", "")

                                        model.facilityBookingPdf = item.optString("facility_booking_pdf", "", "")
                                        model.facilityBookingDoc = item.optString("facility_booking_doc", "", "")

                                        model.sessionBookingPdf = item.optString("session_booking_pdf", "", "")
                                        model.sessionBookingDoc = item.optString("session_booking_doc", "", "")

                                        list.add(model)
                                    }
                                }
                            } catch (e: JSONException) {
                                // If a JSONException stops the loop partway, the items already
                                // added are still delivered as a successful, partial list.
                                e.printStackTrace()
                            }
                            response.close()
                            callback(list, null, "")
                            return
                        }
                    }

                    val message = ApiUtils.extractErrorMessageWithResponse(response)
                    callback(ArrayList(), null, message)
                }
            })
        }

        /**
         * Sends UserUtils.fcmToken to the user's registerFCM endpoint and, on success, stores it
         * locally through saveFCMToken.
         */
        fun registerFCM(context: Context, callback: (Exception?) -> Unit) {
            val userId = ApiUtils.getUserId(context)
            val headers = ApiUtils.makeHeaders(context)
            // A missing user id, headers or token is not treated as an error: the callback gets
            // null on the caller's thread and nothing is sent.
            if (userId.isEmpty() || headers.isEmpty() || UserUtils.fcmToken.isEmpty()) {
                callback(null)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/users/" + userId + "/registerFCM"

            val map = HashMap<String, Any>()
            map["fcm"] = UserUtils.fcmToken
            val jsonString = Gson().toJson(map)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString.toString())

            val request: Request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .post(requestBody)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(e)
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        // The body is read and the response closed before the status is checked.
                        // An empty body returns without saving the token, whatever the status.
                        val jsonString = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        if (jsonString.isEmpty()) {
                            callback(null)
                            return
                        }

                        try {
                            // Only a successful status with a non-empty body saves the token. A
                            // failing status falls through to callback(null), so the caller sees
                            // the same result as for success.
                            if (response.isSuccessful) {
                                UserUtils.saveFCMToken(context, UserUtils.fcmToken)

                                callback(null)
                                return
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            callback(e)
                            return
                        }
                    }
                    callback(null)
                }
            })
        }

        // Compares dotted version numbers part by part; missing app parts count as 0.
        fun isAppUpdateNeeded(serverVersion: String): Boolean {
            // Example: server "34" against app "33" gives 33 < 34, so true. Server "33" gives
            // equal parts, so false.
            try {
                val appVersionNo = API_VERSION
                // Kotlin's split with a String delimiter is literal, so this and the regex split
                // below both split on dots.
                val stringArray = serverVersion.split(".")
                val stringArray2 = appVersionNo.split("\\.".toRegex())
                val stringList2 = ArrayList<String>()
                for (i in stringArray2)
                    stringList2.add(i)

                // Only as many parts as the server sends are compared, so extra app parts are
                // ignored. App "33" against server "33.0.1" pads to 33.0.0, and 0 < 1 in the last
                // part returns true.
                while (stringList2.size < stringArray.size)
                    stringList2.add("0")

                for (i in stringArray.indices) {
                    val versioni2 = stringList2[i]
                    val n1 = Integer.parseInt(versioni2)
                    val n2 = Integer.parseInt(stringArray[i])
                    if (n1 < n2)
                        return true
                    if (n1 > n2)
                        return false
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Equal versions finish the loop without a decision and also return false.
            return false
        }

    }
}
