/*
 * Sends profile changes for the signed-in customer or staff member to the backend: full profile
 * updates, e-mail verification, avatar uploads, a default-centre change and account deletion, plus
 * a small parser that turns a response into a User. Each network method reads the stored profile
 * id, user id or token through ApiUtils and returns early through its callback when they are
 * missing. Otherwise it builds a JSON, form or multipart POST and enqueues it on an OkHttp client.
 * Early exits run on the caller's thread, but network results arrive on OkHttp's background
 * thread, so UI work in a callback must be moved to the main thread. Most callbacks take (result,
 * exception, message): a result and empty message on success, a null or false result with the
 * server's error text on an HTTP or parse failure, and the IOException when the request never
 * completes.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class EditProfileAPI {
    /**
     * Nothing is stored between calls; every member sits in the companion object, so callers use
     * EditProfileAPI.method(...) without creating an instance.
     */
    companion object
    {
        // Sends every editable customer field in one POST to v1/customers/{profileId}. The fields
        // are nested under "data" and the address fields under "data.address", and the profile id
        // is repeated as a top-level "customer_id". On success the callback receives the parsed
        // response JSON and an empty message.
        fun updateFullUserProfile(context: Context,
                                  firstName: String,
                                  lastName: String,
                                  nickname: String,
                                  email: String,
                                  dob: String,
                                  mobile: String,
                                  address1: String,
                                  address2: String,
                                  address3: String,
                                  city: String,
                                  state: String,
                                  postcode: String,
                                  country: String,
                                  centerId: Int,
                                  gender: Int,
                                  callback: (JSONObject?, Exception?, String?) -> Unit)
        {
            val customerId = ApiUtils.getProfileId(context)
            val userId = ApiUtils.getUserId(context)

            val headers = ApiUtils.makeHeaders(context)
            // Without auth headers or a profile id there is nothing to call, so the callback fires
            // synchronously with the generic error and no request is made.
            if(headers.size == 0 || customerId.isEmpty())
            {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Values below 1 mean no gender was chosen. Gson's default settings leave null map
            // entries out, so gender 0 drops "gender_id" from the body, while gender 2 sends
            // "gender_id": 2.
            val genderId: Int? = if(gender< 1) null else gender
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/"+customerId
            val json = mutableMapOf<String, Any?>()
            // wrapping up the json
            json["user_id"] = userId
            json["first_name"] = firstName
            json["last_name"] = lastName
            json["nickname"] = nickname
            json["email"] = email
            json["dob"] = dob
            json["mobile"] = mobile
            json["gender_id"] = genderId
            json["centre_id"] = centerId

            // add json address
            val addressHashMap = HashMap<String, Any?>()
            addressHashMap["address1"] = address1
            addressHashMap["address2"] = address2
            addressHashMap["address3"] = address3
            addressHashMap["city"] = city
            addressHashMap["state"] = state
            addressHashMap["postal_code"] = postcode
            addressHashMap["country"] = country

            json["address"] = addressHashMap

            // wrap up the whole json body
            val bJson = mutableMapOf<String, Any?>()
            // The resulting body looks like
            // {"data":{"user_id":...,"first_name":...,"address":{"address1":...}},"customer_id":"..."},
            // so the profile id travels in both the path and the body.
            bJson["data"] = json
            bJson["customer_id"] = customerId

            val bodyADictStr = Gson().toJson(bJson)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), bodyADictStr.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()

            // enqueue returns at once, so this method finishes before the server answers and the
            // result exists only inside the callbacks below.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {

                    var message = ""

                    if(response != null)
                    {
                        if(response.isSuccessful)
                        {
                            // peekBody copies the body without consuming it. If the text turns out
                            // not to be valid JSON, extractErrorMessageWithResponse below can
                            // still read the same response.
                            val currentJson = response.peekBody(Long.MAX_VALUE).string()

                            if(ApiUtils.isValidJSON(currentJson))
                            {
                                val joResponse = JSONObject(currentJson)
                                // The response is closed only after its text has been copied into
                                // the JSONObject.
                                response.close()
                                callback(joResponse, null,"")
                                return
                            }
                        }
                        // Reached on a non-2xx status, or on a 2xx whose body is not valid JSON;
                        // both report a null result with the message taken from the response.
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null,null, message)
                }

                override fun onFailure(call: Call, e: IOException) {

                    // Connection, timeout and cancellation failures pass the IOException together
                    // with the generic localized error.
                    callback(null,e, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }
        // POSTs an empty form to the verify_email endpoint of either the staff or the customer
        // record. The first callback argument carries the server's "message" on success and the
        // localized failure text otherwise. The third argument is empty on success and an error
        // text on every other path.
        fun verifyEmail(context: Context, userType: Int , callback: (String?, Exception?, String) -> Unit) {

            var errMessage = ""
            val customerId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)
            // Headers are built from the token string here, not from the Context as in the profile
            // update methods.
            val headers = ApiUtils.makeHeaders(token)
            val okHttpClient = ApiUtils.buildOkHttpClient()
            // Starts as the localized failure text and is replaced only by the server's "message"
            // on a valid JSON success, so every failure path still gives the caller a displayable
            // first argument.
            var message: String? = context.getString(R.string.failed_verify_email)
            var url=""
            if (customerId.isEmpty() || headers.size == 0) {
                // On this path the third argument is the token-unavailable text, while the first
                // is still the failure text.
                callback(message,  null, context.getString(R.string.alert_token_not_available))
                return
            }
            errMessage = context.getString(R.string.failed_verify_email)
            // userType is compared with the resource id R.string.staffs itself, not with the
            // resolved string. Callers must pass that id to reach the staffs endpoint; any other
            // value selects customers.
            if(userType==R.string.staffs){
                url = NetworkUtils.getBaseApiUrl() + "v1/staffs/"+customerId+"/verify_email"
            } else{
                url = NetworkUtils.getBaseApiUrl() + "v1/customers/"+customerId+"/verify_email"
            }

            // OkHttp's post() needs a body, so an empty form is sent; the record to act on is
            // named only in the URL path.
            val formBody = FormBody.Builder().build()
            val request = Request.Builder().url(url).post(formBody).headers(headers).build()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if(response != null)
                    {
                        if(response.isSuccessful)
                        {
                            val currentJson = response.peekBody(Long.MAX_VALUE).string()

                            if(ApiUtils.isValidJSON(currentJson))
                            {
                                val joResponse = JSONObject(currentJson)
                                response.close()
                                message = optString(joResponse,"message","","")
                                callback(message,  null, "")
                                return
                            }
                        }
                        // Covers a non-2xx status or a 2xx with a non-JSON body, replacing the
                        // localized failure text with the message taken from the response.
                        errMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback(message,  null, errMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // A network failure keeps errMessage as the localized failure text set before
                    // the request, not the generic error the other methods use.
                    callback(message,  e, errMessage)
                }
            })
        }

        // Uploads raw image bytes as a multipart form to the customer's update_avatar endpoint.
        // Any 2xx status reports true without reading the response body. Missing credentials, an
        // HTTP error and a network failure all report false, each with its own message.
        fun updateCustomerProfileImage(context: Context, imageByteArray: ByteArray, callback: (Boolean?, Exception?, String) -> Unit) {


            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if(headers.size == 0 || profileId.isEmpty())
            {
                callback(false,  null, context.getString(R.string.alert_token_not_available))
                return
            }


            // Whole seconds since the epoch make the file name differ between uploads. For
            // example, 1234567 ms becomes 1234, so the part is named "profile_update_1234.png".
            val time = System.currentTimeMillis() / 1000
            val timeString = time.toString()
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/$profileId" + "/update_avatar"
            val contentType = "image/*".toMediaTypeOrNull()

            val formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("profile_update", "profile_update_$timeString.png", RequestBody.create(contentType, imageByteArray))
                    .build()

            val request = Request.Builder().url(url).post(formBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errMessage = ""
                    if(response != null)
                    {
                        if(response.isSuccessful)
                        {
                            // The body is not inspected and is closed straight away, because only
                            // the status matters here.
                            response.close()
                            callback(true,  null, "")
                            return
                        }
                        // Reached only for a non-2xx status; the error text comes from the unread
                        // response body.
                        errMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(false,  null, errMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(false,  e, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }
        // Performs the same avatar upload against v1/staffs/{profileId}. It adds a "user_id" form
        // field that carries the profile id, not the value from ApiUtils.getUserId.
        fun updateStaffProfileImage(context: Context, imageByteArray: ByteArray, callback: (Boolean?, Exception?, String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if(headers.size == 0 || profileId.isEmpty())
            {
                callback(false,  null, context.getString(R.string.alert_token_not_available))
                return
            }
            val time = System.currentTimeMillis() / 1000
            val timeString = time.toString()

            val url = NetworkUtils.getBaseApiUrl() + "v1/staffs/$profileId" + "/update_avatar"
            val contentType = "image/*".toMediaTypeOrNull()

            val formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("profile_update", "profile_update_$timeString.png", RequestBody.create(contentType, imageByteArray))
                    .addFormDataPart("user_id", profileId)
                    .build()

            val request = Request.Builder().url(url).post(formBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errMessage = ""
                    if(response != null)
                    {
                        if(response.isSuccessful)
                        {
                            response.close()
                            callback(true, null, "")
                            return
                        }
                        errMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(false, null, errMessage)
                }

                // A network failure reports false with the generic localized error, the same as
                // the customer upload.
                override fun onFailure(call: Call, e: IOException) {

                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }
            })

        }
        // Works like the customer update but POSTs to v1/staffs/{profileId} and adds medical and
        // treatment fields. The user id is placed at the top level beside "data", not inside it,
        // and no customer_id is sent.
        fun updateFullStaffProfile(context: Context,
                                   firstName: String,
                                   lastName: String,
                                   nickname: String,
                                   email: String,
                                   dob: String,
                                   mobile: String,
                                   address1: String,
                                   address2: String,
                                   address3: String,
                                   city: String,
                                   state: String,
                                   postcode: String,
                                   country: String,
                                   centerId: Int,
                                   gender: Int,
                                   hasMedicalCondition: Boolean,
                                   medicalNote: String,
                                   hasTreatmentPlan: Boolean,
                                   treatmentNote: String,
                                   callback: (JSONObject?, Exception?, String?) -> Unit)
        {
            val customerId = ApiUtils.getProfileId(context)
            val userId = ApiUtils.getUserId(context)

            val headers = ApiUtils.makeHeaders(context)
            if(headers.size == 0 || customerId.isEmpty())
            {
                // A missing header set or profile id stops here with the generic error before any
                // request is built.
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // The same gender rule applies: 0 or below becomes null, and Gson leaves that entry
            // out of the body.
            val genderId: Int? = if(gender< 1) null else gender
            // The booleans are sent as integers, so hasMedicalCondition true becomes
            // "is_medical_condition": 1. The note strings are sent as given even when their flag
            // is 0.
            val isMedicalCondition = if(hasMedicalCondition) 1 else 0
            val isTreatmentPlan = if(hasTreatmentPlan) 1 else 0
            val url = NetworkUtils.getBaseApiUrl() + "v1/staffs/" + customerId


            val json = mutableMapOf<String, Any?>()
            // wrapping up the json

            json["first_name"] = firstName
            json["last_name"] = lastName
            json["nickname"] = nickname
            json["email"] = email
            json["dob"] = dob
            json["mobile"] = mobile
            json["gender_id"] = genderId
            json["centre_id"] = centerId

            json["is_medical_condition"] = isMedicalCondition
            json["medical_note"] = medicalNote
            json["is_treatment_plan"] = isTreatmentPlan
            json["treatment_note"] = treatmentNote

            // add json address
            val addressHashMap = HashMap<String, Any?>()
            addressHashMap["address1"] = address1
            addressHashMap["address2"] = address2
            addressHashMap["address3"] = address3
            addressHashMap["city"] = city
            addressHashMap["state"] = state
            addressHashMap["postal_code"] = postcode
            addressHashMap["country"] = country

            json["address"] = addressHashMap

            // wrap up the whole json body
            val bJson = mutableMapOf<String, Any?>()
            bJson["data"] = json
            // The body has the shape {"data":{...,"address":{...}},"user_id":"..."}, and this
            // top-level "user_id" is its only identifier.
            bJson["user_id"] = userId

            val bodyADictStr = Gson().toJson(bJson)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), bodyADictStr.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {

                    var message = ""

                    if(response != null)
                    {
                        if(response.isSuccessful)
                        {
                            // peekBody keeps the body readable, so extractErrorMessageWithResponse
                            // can still use it if the JSON check fails.
                            val currentJson = response.peekBody(Long.MAX_VALUE).string()

                            if(ApiUtils.isValidJSON(currentJson))
                            {
                                val joResponse = JSONObject(currentJson)
                                response.close()
                                callback(joResponse, null,"")
                                return
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // A null result with a message means an HTTP error or an unparsable success
                    // body. A null message never occurs here, because message starts as an empty
                    // string.
                    callback(null,null, message)
                }

                override fun onFailure(call: Call, e: IOException) {

                    callback(null,e, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }
        // Builds a User from only three response fields: profile.first_name, profile.last_name and
        // user.is_customer. A missing "profile" object leaves both names empty, and a missing
        // "user" object leaves isCustomer false. Every other User field keeps the value User()
        // gives it.
        fun parseUser(json: JSONObject): User {
            val u = User()
            val profile = json.optJSONObject("profile")
            // The elvis guard turns a null from optString into an empty string, so the name fields
            // are never set to null.
            u.firstName = if(profile!=null) optString(profile,"first_name","","") ?: "" else ""
            u.lastName = if(profile!=null) optString(profile,"last_name","","") ?: "" else ""
            val joUser = json.optJSONObject("user")
            u.isCustomer = if(joUser!=null) optBoolean(joUser,"is_customer",false,false) else false
            return u
        }
        // Changes the customer's default centre and returns a User parsed from the response. The
        // callback has no message slot: a missing token or id, an HTTP error and an unparsable
        // body all give (null, null), and only a network failure supplies an exception.
        fun updateCentreIdUserProfile(context: Context, centreId: String, callback: (User?, Exception?) -> Unit)
        {
            val customerId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)

            if(token.isNullOrEmpty() || customerId.isEmpty())
            {
                callback(null, null)
                return
            }

            val headers = ApiUtils.makeHeaders(token)
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/"+customerId+"/update_default_centre"

            val json = mutableMapOf<String, Any?>()
            // The centre id is sent as the string the caller passed, so it appears quoted, as in
            // "centre_id":"12", unlike the integer centre_id in the full profile updates.
            json["centre_id"] = centreId
            val bJson = mutableMapOf<String, Any?>()
            bJson["data"] = json

            val bodyADictStr = Gson().toJson(bJson)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), bodyADictStr.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {

                    // Any non-2xx status ends here with (null, null), and the error body is never
                    // read.
                    if(response == null || !response.isSuccessful)
                    {
                        callback(null, null)
                        return
                    }

                    val currentJson = response.peekBody(Long.MAX_VALUE).string()
                    if(!ApiUtils.isValidJSON(currentJson))
                    {
                        callback(null, null)
                        return
                    }
                    val joResponse = JSONObject(currentJson)
                    response.close()
                    // The returned User holds only the names and the customer flag that parseUser
                    // extracts.
                    val user = parseUser(joResponse)
                    callback(user, null)
                }

                override fun onFailure(call: Call, e: IOException) {

                    callback(null,e)
                }
            })

        }

        // POSTs the stored user id to v1/users/delete. Success needs both an HTTP 2xx and a
        // "status" value from 200 to 299 in the JSON body; otherwise the callback gets false and
        // whatever error text is available.
        fun deleteAccount(context: Context, callback: (Boolean?, Exception?, String?) -> Unit)
        {
            val userId = ApiUtils.getUserId(context)
            val token = ApiUtils.getToken(context)

            if(token.isNullOrEmpty() || userId.isEmpty())
            {
                callback(false, null, "")
                return
            }

            val headers = ApiUtils.makeHeaders(token)
            val url = NetworkUtils.getBaseApiUrl() + "v1/users/delete"

            val json = mutableMapOf<String, Any?>()
            json["user_id"] = userId

            // Unlike the other JSON calls, this body is flat, {"user_id":"..."}, with no "data"
            // wrapper.
            val bodyADictStr = Gson().toJson(json)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), bodyADictStr.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()


            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {

                    if(response != null)
                    {
                        // The body is peeked before the status check, so the same response can
                        // still go to extractErrorMessageWithResponse in the else branch.
                        val currentJson = response.peekBody(Long.MAX_VALUE).string()


                        if(response.isSuccessful && ApiUtils.isValidJSON(currentJson))
                        {
                            val joResponse = JSONObject(currentJson)
                            val status = optInt(joResponse,"status",0,0)
                            // The status inside the body decides the result, not the HTTP code.
                            // HTTP 200 with "status": 204 gives true and an empty message, while
                            // HTTP 200 with "status": 403 gives false plus the body's "error"
                            // text.
                            val successStatus = status in 200..299
                            var errMsg = ""
                            if (!successStatus)
                            {
                                errMsg = optString(joResponse,"error","","")
                            }

                            callback(successStatus,null,errMsg)
                            return
                        }
                        else
                        {
                            // Reached on a non-2xx status or a body that is not JSON; the message
                            // is taken from the response.
                            val errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false,null,errMsg)

                        }
                    }
                    else
                    {
                        callback(false,null,"")
                    }
                }

                override fun onFailure(call: Call, e: IOException) {

                    // Network failures pass an empty message, so the caller has to build its own
                    // text from the exception or use a default.
                    callback(false,e,"")
                }
            })

        }
    }
}
