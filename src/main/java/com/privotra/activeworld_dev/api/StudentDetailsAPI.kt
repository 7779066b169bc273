/*
 * Wraps the student-related REST calls made with OkHttp: loading a student profile with its
 * document categories, triggering email verification, updating student details, reading and saving
 * a program level, and uploading a profile image. Each network method first builds auth headers
 * through ApiUtils. If no token is available, it answers through the callback right away on the
 * caller's thread. Otherwise it enqueues an asynchronous call, and its callback later runs on an
 * OkHttp worker thread. Bodies are read with peekBody and checked with ApiUtils.isValidJSON before
 * parsing, and failures become strings via ApiUtils' error extractors. parseLevel is shared by
 * getStudentLevel and saveStudentLevel to pick one StudentLevel out of a student_level array.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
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
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * Only companion-object functions live here, so callers use them as
 * StudentDetailsAPI.fetchStudentProfile(...) without creating an instance.
 */
class StudentDetailsAPI {
    companion object {
        /**
         * Callback arguments are the parsed student, the document categories, a network exception
         * and an error string; on success the last two are null and "".
         */
        fun fetchStudentProfile(context: Context, studentId: Int, callback: (Student?, ArrayList<DocumentCategory>, Exception?, String) -> Unit) {
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)
            // An empty header set is treated as "no token": the callback fires synchronously with
            // a null student, an empty list and an empty message, and no request is sent.
            if (headers.size == 0) {
                callback(null, arrayListOf(), null, "")
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/students/$studentId"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            // Both onFailure and onResponse run on an OkHttp background thread, so callers must
            // move any UI work in the callback to the main thread.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, arrayListOf(), e,"")
                }
                override fun onResponse(call: Call, response: Response) {
                    var error = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody reads the body without consuming it, so
                            // extractErrorMessageWithResponse below can still read it if the JSON
                            // check fails.
                            val result = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(result)) {
                                val json = JSONObject(result)
                                var student: Student? = null
                                val profileJson = json.optJSONObject("profile")
                                if (profileJson != null) {
                                    // Profile parsing is delegated to StudentListAPI, so a profile
                                    // here has the same shape as one in the student list response.
                                    student = StudentListAPI.parseStudent(profileJson)
                                }
                                // documentCategoryArray stays null when either "drop_down" or its
                                // "document_category" key is absent, and is passed on as-is.
                                var documentCategoryArray: JSONArray? = null
                                val dropDownJson = json.optJSONObject("drop_down")
                                if (dropDownJson != null) {
                                    documentCategoryArray = dropDownJson.optJSONArray("document_category")
                                }
                                val documentCategories = StudentDocumentListAPI.parseDocumentCategories(documentCategoryArray)
                                // Fills each document's category name by matching
                                // documentCategoryId against category ids, e.g. a document with
                                // documentCategoryId 3 gets the name of category 3, or "" if no
                                // category has that id; nothing runs when the student is null.
                                student?.documents?.forEach {
                                    val category = documentCategories.find { cat -> cat.id == it.documentCategoryId }
                                    it.documentCategoryName = category?.name ?: ""
                                }
                                // The response is closed before the callback so the connection is
                                // released even if the callback throws.
                                response.close()
                                callback(student, documentCategories, null,"")
                                return
                            }
                        }
                        // Reached both for non-2xx responses and for 2xx bodies that fail
                        // isValidJSON, so a malformed success body is reported like an error.
                        error = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }
                    callback(null, arrayListOf(), null, error)
                }
            })
        }

        /**
         * POSTs to the verify_email endpoint. message starts as the localized failure text and is
         * replaced only by a successful JSON reply, so every non-success path reports that
         * default.
         */
        fun verifyEmail(context: Context, studentUserId: Int, callback: (String?, Exception?, String) -> Unit) {
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)
            var message = context.getString(R.string.failed_verify_email)
            if (headers.size == 0) {
                callback(message, null, context.getString(R.string.alert_token_not_available))
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/students/${studentUserId}/verify_email"
            // A FormBody with no fields gives the POST an empty form body.
            val body = FormBody.Builder().build()
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // On a network failure the error string is the same failure text as the
                    // message, alongside the IOException.
                    callback(message, e, context.getString(R.string.failed_verify_email))
                }
                override fun onResponse(call: Call, response: Response) {
                    var error = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val result = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(result)) {
                                val json = JSONObject(result)
                                // On a valid 2xx JSON reply the server's "message" replaces the
                                // default, and the empty third argument signals success.
                                message = json.optString("message", "", "")
                                callback(message, null, "")
                                return
                            }
                        }
                        error = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(message, null, error)
                }
            })
        }

        /**
         * POSTs the full student record as JSON to v1/students/{studentId}. It needs both auth
         * headers and a non-empty profile id, which is sent as customer_id; if either is missing,
         * the callback gets a generic alert with no request sent.
         */
        fun updateStudentInformation(context: Context, firstName:String, lastName:String, nickname:String, email:String,dob: String, mobile:String, gender:Int, isInterpreterRequired:Boolean,studentId: Int,age: String,preferredLanguageId: Int,emergencyName: String, emergencyMobile:String,isPhotoConsent: Boolean,isMedicalConditions:Boolean,hasTreatmentPlan:Boolean,medicalNote:String,treatmentNote:String,disabilityId:Int,disabilityNote:String,isAdditionalSupportNeeded:Boolean,additionalSupportNote:String,isLearningSupportNeeded: Boolean,learningSupportNote: String,ndisFunded:Boolean,covidPassportExempt:Int,covidPassportValidated:Int,caseManager: String?,medicareNumber: String?,relationId:Int,studentUserId:Int, callback: (student: Student?, profilePhotoException: Exception?, alertMessage:String) -> Unit){
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || customerId.isEmpty()) {
                callback(null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = "${NetworkUtils.baseApiUrl}v1/students/${studentId}"
            // Booleans are sent as toInt values. A gender below 1 becomes null, and Gson's default
            // settings drop null map entries, so gender_id, medicare_number and case_manager are
            // left out when null. is_disability is derived from disabilityId > 0, e.g.
            // disabilityId 0 sends toInt(false) with disability_id 0. studentId is sent as both id
            // and token_number.
            val map = hashMapOf<String, Any?>("id" to studentId,
                "customer_id" to customerId,"user_id" to studentUserId,"first_name" to firstName,"last_name" to lastName,"nickname" to nickname,"email" to email,"dob" to dob,"mobile" to mobile,"gender_id" to if(gender < 1) null else gender,"is_interpreter_required" to toInt(isInterpreterRequired),"preferred_language_id" to preferredLanguageId,"age" to age,"emergency_name" to emergencyName,"emergency_mobile" to emergencyMobile,"is_photo_consent" to toInt(isPhotoConsent),"is_medical_condition" to toInt(isMedicalConditions),"is_treatment_plan" to toInt(hasTreatmentPlan),"medical_note" to medicalNote,"treatment_note" to treatmentNote,StudentListAPIConstants.IS_NDIS_FUNDED to toInt(ndisFunded),"is_disability" to toInt(disabilityId > 0),"disability_id" to disabilityId,"disability_note" to disabilityNote,"is_additional_support" to toInt(isAdditionalSupportNeeded),"additional_support_note" to additionalSupportNote,"is_learning_support" to toInt(isLearningSupportNeeded),"learning_support_note" to learningSupportNote,"token_number" to studentId,"covid_passport_exempt" to covidPassportExempt,"covid_passport_validated" to covidPassportValidated,"medicare_number" to medicareNumber,"case_manager" to caseManager)
            // relation_id is added only for values of 1 or more; otherwise the key is absent from
            // the payload.
            if (relationId >= 1) {
                map["relation_id"] = relationId
            }
            // The request body has the shape {"data": {...fields}, "student_id": studentId}.
            val fullMap = hashMapOf<String, Any>("data" to map, "student_id" to studentId)
            val json = Gson().toJson(fullMap)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var error = ""
                    if (response != null) {
                        // The body is peeked before the status check, but it is used only on the
                        // success path.
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        if(response.isSuccessful){
                            if(ApiUtils.isValidJSON(result)) {
                                val json = JSONObject(result)
                                val profileJson = json.optJSONObject("profile")
                                // Success requires a 2xx status, valid JSON and a "profile"
                                // object; any other case falls through to error extraction with a
                                // null student.
                                if(profileJson != null) {
                                    val student = StudentListAPI.parseStudent(profileJson)

                                    callback(student, null,"")
                                    return
                                }
                            }
                        }
                        error = ApiUtils.extractErrorMessageWithResponse(response)

                    }
                    callback(null, null, error)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // The network exception is passed as the second argument together with the
                    // update-failure alert text.
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred_update_student))
                }
            })
        }


        /**
         * GETs v1/programs/{programId}/levels. This method checks only for an empty token, and it
         * reports "no token", "not found" and any unsuccessful response all as (null, null); only
         * a network failure carries an exception.
         */
        fun getStudentLevel(context: Context, programId: Int, callback: (StudentLevel?, Exception?) -> Unit){
            val token = ApiUtils.getToken(context)
            if(token.isEmpty()){
                callback(null,  null)
                return
            }
            val headers = ApiUtils.makeHeaders(token)
            val url = "${NetworkUtils.baseApiUrl}v1/programs/${programId}/levels"
            val request = Request.Builder().url(url).get().headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
                override fun onResponse(call: Call, response: Response) {
                    if(response != null && response.isSuccessful){
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        // Invalid JSON is replaced by an empty object, so optJSONObject("level")
                        // returns null and the call ends in (null, null).
                        val json = if (ApiUtils.isValidJSON(result)) JSONObject(result) else JSONObject()
                        val levelJson = json.optJSONObject("level")

                        if(levelJson != null) {
                            // parseLevel is given the "level" object, so the student_level array
                            // is expected inside it.
                            val level =
                                parseLevel(levelJson)
                            response.close()
                            callback(level, null)
                            return
                        }
                    }
                    response.close()
                    callback(null, null)
                }
            })
        }

        /**
         * POSTs one level record to v1/student_levels. Unlike getStudentLevel, it passes an alert
         * string to the callback when the token is missing or the request fails.
         */
        fun saveStudentLevel(context: Context,centreId: Int,programId: Int,studentId: Int,age: Int,skillValue: Int, callback: (StudentLevel?, Exception?, String) -> Unit){
            val token = ApiUtils.getToken(context)
            if(token.isEmpty()){
                callback(null,  null, context.resources.getString(R.string.alert_token_not_available))
                return
            }
            val headers = ApiUtils.makeHeaders(token)
            val url = "${NetworkUtils.baseApiUrl}v1/student_levels"
            val jsonData = HashMap<String, Any>()
            jsonData["age"] = age
            jsonData["centre_id"] = centreId
            jsonData["program_id"] = programId
            jsonData["student_profile_id"] = studentId
            jsonData["initial_skill_value_id"] = skillValue

            // The record is nested under key "0", giving {"data": {"0": {"age": ..., "centre_id":
            // ..., ...}}}.
            val data = HashMap<String, Any>()
            data["0"] = jsonData
            val jsonBody = HashMap<String, Any>()
            jsonBody["data"] = data
            val json = Gson().toJson(jsonBody)

            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e,context.resources.getString(R.string.alert_error_occurred_save_level))
                }
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        val result = response.peekBody(Long.MAX_VALUE).string()
                        // Invalid JSON becomes an empty object, so a 2xx reply with a bad body
                        // still yields a blank StudentLevel instead of null.
                        val json = if (ApiUtils.isValidJSON(result)) JSONObject(result) else JSONObject()
                        if (response.isSuccessful) {
                            // Here parseLevel gets the whole response, so student_level is
                            // expected at the top level, unlike getStudentLevel.
                            val classLevel = parseLevel(json)
                            callback(classLevel, null, "")
                            return
                        } else {
                            // The error text comes from the JSON body when it is valid and from
                            // the raw response otherwise.
                            val error = if (ApiUtils.isValidJSON(result)) ApiUtils.extractErrorMessageWithJSON(json) else ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, error)
                            return
                        }
                    }
                    callback(
                        null,
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )

                }
            })
        }

        /**
         * Uploads the image bytes as a multipart form part named "profile_update" to
         * v1/students/{studentId}/update_avatar; the callback reports a success flag, a network
         * exception and an alert message.
         */
        fun updateStudentProfileImageStudent(context: Context, imageByteArray: ByteArray, studentId: Int, callback: (isSuccess: Boolean, profilePhotoException: Exception?, alertMessage:String) -> Unit){

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(false, null, context.getString(R.string.alert_token_not_available))
                return
            }

            // Seconds since the epoch make the file name distinct, e.g. 1700000000 gives
            // "profile_update_1700000000.png".
            val timestamp = System.currentTimeMillis() /1000
            val timestampString = timestamp.toString()
            val mediaType = "image/*".toMediaTypeOrNull()
            val url = "${NetworkUtils.baseApiUrl}v1/students/${studentId}/update_avatar"
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("profile_update","profile_update_${timestampString}.png", RequestBody.create(mediaType, imageByteArray)).build()

            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }
                override fun onResponse(call: Call, response: Response) {
                    var error = ""
                    if (response != null) {
                        // Success depends only on the status code; the reply body is never read.
                        if (response.isSuccessful) {
                            response.close()
                            callback(true, null, "")
                            return
                        } else {
                            error = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    callback(false, null, error)
                }
            })
        }

        /**
         * Builds a StudentLevel for each element of "student_level" and returns the one with the
         * highest id. A missing or empty array returns a default StudentLevel, never null.
         */
        fun parseLevel(json: JSONObject): StudentLevel{
            val levels = ArrayList<StudentLevel>()
            val levelArray = json.optJSONArray("student_level") ?: JSONArray()
            var level: StudentLevel? = null
            // For an empty array the range is 0..-1, so the loop body never runs.
            for(i in 0..levelArray.length()-1){
                val levelElem = levelArray.optJSONObject(i)
                val levelObj = StudentLevel()
                levelObj.id = levelElem.optInt("id")
                levelObj.studentId = levelElem.optInt("student_profile_id")
                levelObj.centreId = levelElem.optInt("centre_id")
                levelObj.programId = levelElem.optInt("program_id")
                levelObj.initialSkillId = levelElem.optInt("initial_skill_value_id")
                levelObj.levelId = levelElem.optInt("level_id")
                levelObj.age = levelElem.optInt("age")
                levelObj.levelName = levelElem.optString("level_name", "", "")
                levels.add(levelObj)
                // Keep the level with the highest id
                if (level == null || level.id < levelObj.id) {
                    level = levelObj
                }
            }

            return level ?: StudentLevel()
        }
    }
}
