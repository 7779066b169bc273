/*
 * Wraps the student endpoints of the backend REST API: loading a profile with its document
 * categories, requesting email verification, saving profile fields, reading and saving a student's
 * program level, and uploading an avatar. Each function reads the stored credentials through
 * ApiUtils and builds an OkHttp request against NetworkUtils.getBaseApiUrl(). It then enqueues the
 * request and reports the outcome only through its callback lambda. Bodies are read with peekBody,
 * so ApiUtils can still read the same response to extract an error message. Profile and category
 * parsing go to StudentListAPI and StudentDocumentListAPI, while level parsing uses parseLevel in
 * this class.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.DocumentCategory
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.toInt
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
 * Has no state; every operation lives in the companion object, so callers use
 * StudentDetailsAPI.fetchStudentProfile(...) and the others without creating an instance.
 */
class StudentDetailsAPI {
    companion object {
        /**
         * Sends GET v1/students/{studentId} and returns the parsed student together with the
         * document categories from the response's drop_down section. It fills each of the
         * student's documents with its category name before handing both to the callback.
         */
        fun fetchStudentProfile(context: Context, studentId: Int, callback: (student: Student?, categories: ArrayList<DocumentCategory>, error: Exception?, errorMessage: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)
            // With no headers, it stops before any request: the callback gets a null student, an
            // empty category list, no exception and an empty message.
            if (headers.size == 0) {
                val errorMessage = ""
                callback(null, ArrayList<DocumentCategory>(), null, errorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId
            val request: Request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(headers)
                    .build()
            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            // The request runs asynchronously. onFailure and onResponse run on an OkHttp
            // background thread, so any UI work inside the callback has to be moved to the main
            // thread by the caller.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    val errorMessage = ""
                    val student: Student? = null
                    callback(student, ArrayList<DocumentCategory>(), e, errorMessage)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body without consuming it, so when the
                            // JSON check fails, extractErrorMessageWithResponse below can still
                            // read the response.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseStr)) {
                                val json = JSONObject(responseStr)
                                val profile = json.optJSONObject("profile")
                                // A missing profile object gives a null student, but the
                                // categories are still parsed and returned.
                                val student = if (profile != null) StudentListAPI.parseStudent(profile) else null

                                val dropDown = json.optJSONObject("drop_down")
                                val categoryArray = dropDown?.optJSONArray("document_category")
                                val categories = StudentDocumentListAPI.parseDocumentCategories(categoryArray)

                                // Matches each document to a category by documentCategoryId. For
                                // example, a document with documentCategoryId 3 and a category
                                // with id 3 named "Medical" gets "Medical"; with no match the name
                                // becomes an empty string. Inside find, the lambda's it is the
                                // category, which hides the outer student it.
                                student?.let {
                                    for(document in it.documents ?: ArrayList()) {
                                        val category = categories.find { it.id == document.documentCategoryId }
                                        document.documentCategoryName = category?.name ?: ""
                                    }
                                }
                                // The response is closed only on this success path, before the
                                // callback runs.
                                response.close()
                                callback(student, categories, null, errorMessage)
                                return
                            }
                        }

                        // Reached when the status is not successful or the body is not valid JSON;
                        // the message is taken from the response itself.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    // Also reached when the response is null, in which case the error message
                    // stays empty.
                    val student: Student? = null
                    callback(student, ArrayList<DocumentCategory>(), null, errorMessage)
                }
            })
        }

        /**
         * Sends an empty form POST to v1/students/{id}/verify_email. The id comes from the stored
         * profile id, not from a parameter.
         */
        fun verifyEmail(context: Context, callback: (message: String?, error: Exception?, errorMessage: String) -> Unit) {

            val studentId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)

            // message starts as the failure text and stays that way on every non-success path, so
            // the callback's first argument carries that text even when the request fails. Only a
            // successful JSON response replaces it.
            var message: String? = context.getString(R.string.failed_verify_email)
            if (studentId.isEmpty() || headers.size == 0) {
                val errorMessage = context.getString(R.string.alert_token_not_available)
                callback(message, null, errorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId + "/verify_email"

            // No fields are added, so the POST carries an empty form body.
            val formBuilder = FormBody.Builder()

            val body: RequestBody = formBuilder.build()
            val request: Request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    val errorMessage = context.getString(R.string.failed_verify_email)
                    callback(message, e, errorMessage)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseStr)) {
                                val json = JSONObject(responseStr)
                                // The server's "message" field replaces the preset failure text;
                                // the callback then gets an empty error message.
                                message = json.optString("message", "", "")
                                callback(message, null, errorMessage)

                                return
                            }
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    // Here message still holds the failure text, and errorMessage comes from the
                    // response, or is empty when the response is null.
                    callback(message, null, errorMessage)
                }
            })
        }

        /**
         * Sends the full student record as JSON by POST to v1/students/{studentId}, wrapped as
         * {"data": {...}, "student_id": id}. On success it returns the student parsed from the
         * response's "profile" object.
         */
        fun updateStudentInformation(context: Context,
                                     firstName: String, lastName: String, nickname: String, email: String, dob: String, mobile: String,
                                     gender:Int, isInterpreterRequired: Boolean, studentId: Int, age: String, preferredLanguageId: Int, emergencyName: String,
                                     emergencyMobile: String, isPhotoConsent: Boolean, isMedicalConditions: Boolean, hasTreatmentPlan: Boolean,
                                     medicalNote: String, treatmentNote:String, disabilityId: Int, disabilityNote: String,
                                     isAdditionalSupportNeeded: Boolean, additionalSupportNote: String,
                                     isLearningSupportNeeded: Boolean, learningSupportNote: String, ndisFunded: Boolean,
                                     covidPassportExempt: Int, covidPassportValidated: Int, caseManager: String,
                                     medicareNumber: String, relationId: Int,
                                     callback: (student: Student?, err: Exception?, errorMessage: String) -> Unit ) {

            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            val userId = ApiUtils.getUserId(context)

            // All three of headers, stored profile id and user id must be present; otherwise it
            // fails at once with a generic message and no exception.
            if (headers.size == 0 || customerId.isEmpty() || userId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId

            // A gender below 1 counts as unset and becomes null. For example, 0 gives null, and
            // with Gson's default settings the gender_id key is then left out of the JSON.
            val pGenderId : Int? = if(gender < 1) null else gender
            // Boolean flags are sent as Ints through the toInt extension rather than as JSON
            // booleans.
            val pIsInterpreterRequired = isInterpreterRequired.toInt()
            val pIsPhotoConsent = isPhotoConsent.toInt()
            val pIsMedicalConditions = isMedicalConditions.toInt()
            val pHasTreatmentPlan = hasTreatmentPlan.toInt()
            val pNdisFunded = ndisFunded.toInt()

            // Because the values mix types, the map is typed HashMap<String, Any?>, which lets
            // relation_id be added below. is_disability is derived from disabilityId: 4 sends
            // (true).toInt(), and 0 sends (false).toInt(). token_number reuses studentId.
            val data = hashMapOf("id" to studentId, "customer_id" to customerId,
                "user_id" to userId, "first_name" to firstName, "last_name" to lastName,
                "nickname" to nickname, "email" to email, "dob" to dob, "mobile" to mobile,
                "gender_id" to pGenderId, "is_interpreter_required" to pIsInterpreterRequired,
                "preferred_language_id" to preferredLanguageId, "age" to age,
                "emergency_name" to emergencyName, "emergency_mobile" to emergencyMobile,
                "is_photo_consent" to pIsPhotoConsent,
                "is_medical_condition" to pIsMedicalConditions,
                "is_treatment_plan" to pHasTreatmentPlan,
                "medical_note" to medicalNote,
                "treatment_note" to treatmentNote,
                StudentListAPIConstants.IS_NDIS_FUNDED to pNdisFunded,
                "is_disability" to (disabilityId > 0).toInt(),
                "disability_id" to disabilityId,
                "disability_note" to disabilityNote,
                "is_additional_support" to isAdditionalSupportNeeded.toInt(),
                "additional_support_note" to additionalSupportNote,
                "is_learning_support" to isLearningSupportNeeded.toInt(),
                "learning_support_note" to learningSupportNote,
                "token_number" to studentId,
                "covid_passport_exempt" to covidPassportExempt,
                "covid_passport_validated" to covidPassportValidated,
                "medicare_number" to medicareNumber,
                "case_manager" to caseManager)

            // relation_id is sent only for ids of 1 or more; otherwise the key is absent rather
            // than zero.
            if (relationId >= 1) {
                data["relation_id"] = relationId
            }

            val params = hashMapOf("data" to data, "student_id" to studentId)

            val gson = Gson()
            val json = gson.toJson(params)
            // The JSON is sent as UTF-8 application/json using the OkHttp 3
            // RequestBody.create(MediaType, String) form.
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred_update_student)
                    callback(null, e, errorMessage)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        // The body is peeked before the status check, so
                        // extractErrorMessageWithResponse can still read it on the error path.
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()

                        if (response.isSuccessful && ApiUtils.isValidJSON(responseStr)) {
                            val json = JSONObject(responseStr)
                            val profile = json.optJSONObject("profile")
                            // A successful response without a "profile" object is not treated as
                            // success; it falls through to error extraction and a null student.
                            if (profile != null) {
                                val student = StudentListAPI.parseStudent(profile)
                                callback(student, null, errorMessage)
                                return
                            }
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback(null, null, errorMessage)
                }

            })
        }

        /**
         * Sends GET v1/programs/{programId}/levels and returns the level picked by parseLevel from
         * the response's "level" object. This callback has no message argument: a missing token, a
         * failed status or a missing level all give (null, null).
         */
        fun getStudentLevel(context: Context, programId: Int, callback: (studentLevel: StudentLevel?, err: Exception?) -> Unit ) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(null, null)
                return
            }
            val headers = ApiUtils.makeHeaders(token)

            val url = NetworkUtils.getBaseApiUrl() + "v1/programs/" + programId + "/levels"

            val request: Request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(headers)
                    .build()
            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback(null, e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // Invalid JSON is swapped for an empty object, so optJSONObject returns
                        // null and the code ends in the null result instead of a parse exception.
                        val json = if (ApiUtils.isValidJSON(responseStr)) JSONObject(responseStr) else JSONObject()
                        val levelJSON = json.optJSONObject("level")

                        if (levelJSON != null) {
                            val level = parseLevel(levelJSON)
                            callback(level, null)
                            return
                        }
                    }

                    callback(null, null)
                }
            })
        }

        /**
         * Sends POST v1/student_levels to create one student level, and on success returns the
         * level parsed from the response.
         */
        fun saveStudentLevel(context: Context, centreId: Int, programId: Int, studentId: Int, age: Int, skillValue: Int, callback: (studentLevel: StudentLevel?, err: Exception?, errorMessage: String) -> Unit ) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_token_not_available)
                callback(null, null, errorMessage)
                return
            }

            val headers = ApiUtils.makeHeaders(token)

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels"

            val data = hashMapOf("age" to age, "centre_id" to centreId, "program_id" to programId,
                    "student_profile_id" to studentId, "initial_skill_value_id" to skillValue)

            // The single record is keyed by the string "0", so the body becomes {"data": {"0":
            // {"age": ..., ...}}}, an index-keyed map rather than a JSON array.
            val studentLevelArr = hashMapOf("0" to data)
            val params = hashMapOf("data" to studentLevelArr)

            val gson = Gson()
            val json = gson.toJson(params)
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred_save_level)
                    callback(null, e, errorMessage)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    if (response != null) {
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // The JSON check comes before the status check, so a non-JSON body of any
                        // status takes its message from the raw response.
                        if (!ApiUtils.isValidJSON(responseStr)) {
                            callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                            return
                        }
                        val json = JSONObject(responseStr)

                        if (response.isSuccessful) {
                            // parseLevel reads the "student_level" array from the top level of
                            // this response.
                            val level = parseLevel(json)
                            callback(level, null, "")
                            return

                        } else {
                            // A failed status with a valid JSON body takes its message from the
                            // parsed JSON instead of the raw response.
                            val errorMessage = ApiUtils.extractErrorMessageWithJSON(json)
                            callback(null, null, errorMessage)
                            return
                        }
                    }

                    // Only reached when the response is null.
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, errorMessage)
                }
            })
        }

        /**
         * Uploads the avatar bytes as multipart form data to v1/students/{studentId}/update_avatar
         * and reports only success or failure, not a parsed student.
         */
        fun updateStudentProfileImageStudent(context: Context, imageByteArray: ByteArray, studentId: Int,
                                             callback: (success: Boolean, error: Exception?, errorMessage: String) -> Unit ) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val errorMessage = context.getString(R.string.alert_token_not_available)
                callback(false, null, errorMessage)
                return
            }

            // Seconds since the epoch, used to make the file name distinct; for example,
            // 1700000000 gives profile_update_1700000000.png.
            val timestamp = (System.currentTimeMillis()/1000).toString()

            val MEDIA_TYPE_PNG : MediaType? = MediaType.parse("image/*")
            val url = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId + "/update_avatar"
            val fileName = "profile_update_$timestamp.png"
            val formBody: RequestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("profile_update", fileName, RequestBody.create(MEDIA_TYPE_PNG, imageByteArray))
                    .build()

            val request: Request = Request.Builder()
                    .url(url)
                    .post(formBody)
                    .headers(headers)
                    .build()

            val okHttpClient = ApiUtils.buildOkHttpClient()
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback{
                override fun onResponse(call: Call?, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // The response is closed on success because its body is never read on
                            // this path.
                            response.close()
                            callback(true, null, errorMessage)
                            return
                        }
                        else {
                            // A failed status takes its message from the response; a null response
                            // leaves the message empty.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    callback(false, null, errorMessage)
                }

                override fun onFailure(call: Call?, e: IOException?) {
                    val errorMessage = context.getString(R.string.alert_error_occurred)
                    callback(false, e, errorMessage)
                }
            })
        }

        /**
         * Expects json to contain a "student_level" array, builds a StudentLevel from each
         * element, and returns the single current one.
         */
        fun parseLevel(json: JSONObject) : StudentLevel {
            // The levels are collected first so the one with the highest id can be picked after
            // the loop. For example, ids 5, 9 and 7 give the level with id 9, and an empty array
            // gives a fresh StudentLevel().
            val studentLevels: ArrayList<StudentLevel> = ArrayList()

            val studenLevelsArr = json.optJSONArray("student_level")
            // With length 0, the range 0..-1 is empty and the loop body never runs.
            for (i in 0..(studenLevelsArr.length() - 1)) {

                val levelObj = studenLevelsArr.optJSONObject(i)

                val studentLevel = StudentLevel()
                // optInt gives 0 for any missing or non-numeric key, so an absent id counts as 0
                // when choosing the highest.
                studentLevel.id = levelObj.optInt("id")
                studentLevel.studentId = levelObj.optInt("student_profile_id")
                studentLevel.centreId = levelObj.optInt("centre_id")
                studentLevel.programId = levelObj.optInt("program_id")
                studentLevel.initialSkillId = levelObj.optInt("initial_skill_value_id")
                studentLevel.levelId = levelObj.optInt("level_id")
                studentLevel.age = levelObj.optInt("age")
                studentLevel.levelName = levelObj.optString("level_name", "", "")

                studentLevels.add(studentLevel)
            }

            // The level with the highest id is the current one
            return studentLevels.maxByOrNull { t -> t.id } ?: StudentLevel()
        }

    }
}
