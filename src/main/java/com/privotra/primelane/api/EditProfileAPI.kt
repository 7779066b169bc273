/*
 * Sends profile edits for the signed-in customer or staff member to the backend over OkHttp and
 * reports each outcome through a caller-supplied lambda. Each request method first reads the
 * stored profile id (and, depending on the method, user id, token or headers) through ApiUtils and
 * returns early through the callback when these are missing. It then builds a JSON, form or
 * multipart body and enqueues the call. Results arrive asynchronously on OkHttp's callback thread,
 * so callers must switch threads before touching views. The methods share no state; each builds
 * its own client and request, and they can be called in any order.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.User
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Holds no instance state; all behaviour sits in the companion object, so callers use
 * EditProfileAPI.updateFullUserProfile(...) and the like without constructing it.
 */
class EditProfileAPI {

    companion object {
        //UPDATE profile
        fun updateFullUserProfile(
            context: Context,
            firstName: String, lastName: String, nickname: String,
            email: String, dob: String, mobile: String,
            address1: String, address2: String, address3: String,
            city: String, state: String, postcode: String,
            country: String, centerId: Int, gender: Int,
            callback: (json: JSONObject?, e: Exception?, desc: String) -> Unit
        ) {

            // The profile id goes into the URL path and into the body as customer_id, while the
            // separate user id goes inside data as user_id.
            val profileId = ApiUtils.getProfileId(context)
            val userId = ApiUtils.getUserId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Missing headers or an empty profile id end the call before any network work. The
            // callback then gets no JSON and no exception, only the generic error text, so callers
            // must treat a null json with a null exception as a local failure.
            if (headers.size == 0 || profileId.isEmpty()) {
                val desc = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, desc)
                return
            }

            // A gender below 1 is sent as null
            val genderId: Int? = if (gender < 1) null else gender

            // Posts to v1/customers/{profileId} under the base URL; for profile id 42 the path
            // ends in v1/customers/42.
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId

            // Address fields are nested as one object under data.address, and postcode goes out
            // under the key postal_code.
            val addressMap = HashMap<String, Any?>().apply {
                set("address1", address1)
                set("address2", address2)
                set("address3", address3)
                set("city", city)
                set("state", state)
                set("postal_code", postcode)
                set("country", country)
            }

            val dataMap = HashMap<String, Any?>().apply {
                set("user_id", userId)

                set("first_name", firstName)
                set("last_name", lastName)
                set("nickname", nickname)
                set("email", email)
                set("dob", dob)
                set("mobile", mobile)
                set("gender_id", genderId)

                set("centre_id", centerId)
                set("address", addressMap)
            }

            // The body shape is {data: {...}, customer_id: profileId}; the staff variant below
            // differs by carrying user_id at the root and no customer_id.
            val rootMap = HashMap<String, Any?>().apply {
                set("data", dataMap)
                set("customer_id", profileId)
            }

            val jsonBody = Gson().toJson(rootMap)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody.toString()
            )
            // Although this changes an existing record, the request uses POST with the JSON body
            // and the headers built above.
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            // enqueue returns at once; the anonymous Callback is invoked later from OkHttp's
            // worker thread, never on the calling thread.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                // Transport failures such as no connection, a timeout or cancellation pass the
                // IOException plus the generic error text.
                override fun onFailure(call: Call, e: IOException) {
                    val desc = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, desc)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var desc = ""
                    if (response != null && response.isSuccessful) {
                        // peekBody copies the body without consuming it, so the response can still
                        // be handed to extractErrorMessageWithResponse if the text is not valid
                        // JSON.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            response.close()
                            // Success means a 2xx status with a JSON body; the parsed object is
                            // passed on with an empty description.
                            callback(jsonObject, null, "")
                            return
                        } else {
                            desc =
                                ApiUtils.extractErrorMessageWithResponse(
                                    response
                                )
                        }
                    } else if (response != null) {
                        desc =
                            ApiUtils.extractErrorMessageWithResponse(
                                response
                            )
                    }
                    // Reached for a non-2xx status, a non-JSON 2xx body, or a null response; in
                    // the last case desc stays empty, so the caller receives null, null and an
                    // empty string.
                    callback(null, null, desc)
                }
            })
        }

        fun updateFullStaffProfile(
            context: Context,
            firstName: String, lastName: String, nickname: String,
            email: String, dob: String, mobile: String,
            address1: String, address2: String, address3: String,
            city: String, state: String, postcode: String,
            country: String, centerId: Int, gender: Int,
            hasMedicalCondition: Boolean, medicalNote: String,
            hasTreatmentPlan: Boolean, treatmentNote: String,
            callback: (json: JSONObject?, e: Exception?, desc: String) -> Unit
        ) {

            // Same preconditions as the customer update: a stored profile id, a user id and
            // non-empty headers.
            val profileId = ApiUtils.getProfileId(context)
            val userId = ApiUtils.getUserId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                val desc = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, desc)
                return
            }

            // A gender below 1 is sent as null
            val genderId: Int? = if (gender < 1) null else gender

            // Targets v1/staffs/{profileId} instead of the customers path.
            val url = NetworkUtils.getBaseApiUrl() + "v1/staffs/" + profileId

            val addressMap = HashMap<String, Any?>().apply {
                set("address1", address1)
                set("address2", address2)
                set("address3", address3)
                set("city", city)
                set("state", state)
                set("postal_code", postcode)
                set("country", country)
            }

            // Unlike the customer payload, data carries no user_id but adds the medical and
            // treatment flags and notes; the flags are sent as integers, true as 1 and false as 0.
            val dataMap = HashMap<String, Any?>().apply {
                set("first_name", firstName)
                set("last_name", lastName)
                set("nickname", nickname)
                set("email", email)
                set("dob", dob)
                set("mobile", mobile)
                set("gender_id", genderId)

                set("centre_id", centerId)
                set("address", addressMap)

                set("is_medical_condition", if (hasMedicalCondition) 1 else 0)
                set("medical_note", medicalNote)

                set("is_treatment_plan", if (hasTreatmentPlan) 1 else 0)
                set("treatment_note", treatmentNote)
            }

            // Here user_id sits at the root beside data, and customer_id is absent.
            val rootMap = HashMap<String, Any?>().apply {
                set("data", dataMap)
                set("user_id", userId)
            }

            val jsonBody = Gson().toJson(rootMap)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody.toString()
            )
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val desc = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, desc)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var desc = ""
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            response.close()
                            callback(jsonObject, null, "")
                            return
                        } else {
                            desc =
                                ApiUtils.extractErrorMessageWithResponse(
                                    response
                                )
                        }
                    } else if (response != null) {
                        desc =
                            ApiUtils.extractErrorMessageWithResponse(
                                response
                            )
                    }
                    // Any non-success path passes null JSON and no exception; desc carries the
                    // text extractErrorMessageWithResponse returned, or is empty when the response
                    // was null.
                    callback(null, null, desc)
                }
            })
        }

        //VERIFY EMAIL
        fun verifyEmail(
            context: Context, userType: Int,
            callback: (desc: String?, e: Exception?, errorMsg: String?) -> Unit
        ) {
            val profileId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)
            // Headers here are built from the stored token rather than through the context
            // overload used by the update methods.
            val headers = ApiUtils.makeHeaders(token)
            // desc starts as the failed-verify text and errorMsg copies it, so every failure path
            // reports that text as desc unless a later branch changes errorMsg.
            var desc: String? = context.getString(R.string.failed_verify_email)
            var errorMsg = desc
            // Missing credentials keep desc at the failure text but swap errorMsg to the
            // token-not-available text.
            if (profileId.isEmpty() or (headers.size == 0)) {
                errorMsg = context.getString(R.string.alert_token_not_available)
                callback(desc, null, errorMsg)
                return
            }

            // userType is compared with the resource id R.string.staffs, not with a string value;
            // only that exact id selects the staffs path, and any other int falls to customers.
            val verifyEmailUrl =
                if (userType == R.string.staffs) NetworkUtils.getBaseApiUrl() + "v1/staffs/" + profileId + "/verify_email"
                else {
                    NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/verify_email"
                }

            // An empty form body is sent because OkHttp requires a non-null body for POST.
            val body = FormBody.Builder().build()
            val request = Request.Builder().url(verifyEmailUrl).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // On transport failure both desc and errorMsg still hold the failed-verify
                    // text.
                    callback(desc, e, errorMsg)
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val jsonObject = JSONObject(responseString)
                            // On success desc becomes the server's message field and errorMsg is
                            // passed as an empty string, which is how callers tell success from
                            // failure.
                            desc = jsonObject.optString("message", "", "")
                            response.close()
                            callback(desc, null, "")
                            return
                        } else {
                            errorMsg =
                                ApiUtils.extractErrorMessageWithResponse(
                                    response
                                )
                        }
                    } else if (response != null) {
                        errorMsg =
                            ApiUtils.extractErrorMessageWithResponse(
                                response
                            )
                    }
                    // A non-JSON 2xx or a non-2xx response replaces errorMsg with the extracted
                    // server message while desc keeps the failure text; for a null response both
                    // stay at the failure text.
                    callback(desc, null, errorMsg)
                }
            })
        }


        //Update profile image
        fun updateCustomerProfileImage(
            context: Context,
            imageByteArray: ByteArray,
            callback: (isSuccess: Boolean, e: Exception?, desc: String) -> Unit
        ) {

            // Unlike the profile updates, missing credentials here report the token-not-available
            // text.
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                val desc = context.getString(R.string.alert_token_not_available)
                callback(false, null, desc)
                return
            }

            //Define file name
            val filename = (System.currentTimeMillis() / 1000).toString()

            val kApiImageType = "image/*"
            val MEDIA_TYPE_IMAGE = MediaType.parse(kApiImageType)
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/update_avatar"

            // The single multipart part is named profile_update; with a clock of 1234567 ms the
            // seconds value is 1234 and the file name is profile_update_1234.png.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "profile_update",
                    "profile_update_$filename" + ".png",
                    RequestBody.create(
                        MEDIA_TYPE_IMAGE,
                        imageByteArray
                    )
                )
                .build()

            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val desc = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, e, desc)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var desc = ""
                    // Only the status matters here: any 2xx counts as success and the body is
                    // closed unread.
                    if (response != null && response.isSuccessful) {
                        response.close()
                        callback(true, null, "")
                        return
                    } else if (response != null) {
                        desc =
                            ApiUtils.extractErrorMessageWithResponse(
                                response
                            )
                    }
                    // Non-2xx responses pass false with the extracted server message; a null
                    // response passes false with an empty description.
                    callback(false, null, desc)
                }
            })
        }

        fun updateStaffProfileImage(
            context: Context,
            imageByteArray: ByteArray,
            callback: (isSuccess: Boolean, e: Exception?, desc: String) -> Unit
        ) {

            // Mirrors the customer upload except for the staffs path and an extra form field.
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                val desc = context.getString(R.string.alert_token_not_available)
                callback(false, null, desc)
                return
            }

            //Define file name
            val filename = (System.currentTimeMillis() / 1000).toString()

            val kApiImageType = "image/*"
            val MEDIA_TYPE_IMAGE = MediaType.parse(kApiImageType)

            val url = NetworkUtils.getBaseApiUrl() + "v1/staffs/" + profileId + "/update_avatar"
            // Besides the image, a user_id text part is added whose value is the profile id, not
            // the user id read by the other methods.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "profile_update",
                    "profile_update_$filename" + ".png",
                    RequestBody.create(
                        MEDIA_TYPE_IMAGE,
                        imageByteArray
                    )
                )
                .addFormDataPart("user_id", profileId)
                .build()

            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val desc = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, e, desc)
                }

                override fun onResponse(call: Call, response: Response?) {
                    var desc = ""
                    if (response != null && response.isSuccessful) {
                        response.close()
                        callback(true, null, "")
                        return
                    } else if (response != null) {
                        desc =
                            ApiUtils.extractErrorMessageWithResponse(
                                response
                            )
                    }
                    // Same outcome mapping as the customer upload: true only for a 2xx status.
                    callback(false, null, desc)
                }
            })
        }


        //Update center
        fun parseUser(json: JSONObject): User {
            // Builds a User holding only first name, last name and the customer flag; other User
            // fields keep their defaults.
            val user = User()
            // When the response has no profile object, optJSONObject returns null, the ?. call
            // yields null and the elvis falls back to an empty string.
            user.firstName = json.optJSONObject("profile")?.optString("first_name", "", "")?: ""
            user.lastName = json.optJSONObject("profile")?.optString("last_name", "", "") ?: ""
            // is_customer is read from a separate user object; if that object is absent the flag
            // defaults to false.
            user.isCustomer = json.optJSONObject("user")?.optBoolean("is_customer", false, false) ?: false
            return user
        }

        fun updateCentreIdUserProfile(
            context: Context,
            centreId: String,
            callback: (user: User?, e: Exception?) -> Unit
        ) {

            // This method checks the raw token instead of the headers, and an early return reports
            // a null user and a null exception with no message.
            val profileId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)
            if (token.isEmpty() || profileId.isEmpty()) {
                callback(null, null)
                return
            }
            val headers = ApiUtils.makeHeaders(token)

            // Posts to v1/customers/{profileId}/update_default_centre.
            val userCenterUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/update_default_centre"

            // centre_id is sent as the string it was given, whereas the full profile updates send
            // it as an Int.
            val dataMap = HashMap<String, Any?>().apply {
                set("centre_id", centreId)
            }

            val rootMap = HashMap<String, Any?>().apply {
                set("data", dataMap)
            }

            val jsonBody = Gson().toJson(rootMap)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody.toString()
            )

            val request = Request.Builder().url(userCenterUrl).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }

                override fun onResponse(call: Call, response: Response?) {
                    // The body is copied first and the response closed before parsing, so the
                    // parsing below no longer needs the response.
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        if (!ApiUtils.isValidJSON(responseString)) {
                            // A 2xx with a non-JSON body is reported the same way as a non-2xx or
                            // null response: a null user and a null exception.
                            callback(null, null)
                            return
                        }
                        val jsonObject = JSONObject(responseString)
                        // The user and profile objects are looked up at the top level of the
                        // response JSON.
                        val user = parseUser(jsonObject)
                        callback(user, null)
                    } else
                        callback(null, null)
                }
            })
        }

    }


}
