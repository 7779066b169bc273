/*
 * Loads and updates a student's competency assessment on the staff API. fetchStudentAssessment
 * does a GET for one student, level and program, and assessStudent POSTs one value for one
 * competency. Both hand the JSON reply to parseStudentAssessments, which builds a
 * StudentAssessments model from it. Both request methods first get headers from
 * ApiUtils.makeHeaders and stop with a null result if the map is empty. Replies arrive through
 * OkHttp's enqueue, so the callbacks run on OkHttp's worker thread rather than the caller's
 * thread. Parsing is lenient: a missing array, object or key gives a default value rather than an
 * error.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.Competency
import com.privotra.activeworld_dev.models.StudentAssessments
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class InstructorStudentAssessmentAPI {

    companion object {


        fun fetchStudentAssessment(
            context: Context,
            studentId:Int,
            levelId:Int,
            programId:Int,
            callback: (assessments: StudentAssessments?, exception: IOException?, errorMessage: String) -> Unit
        ) {

            val headers = ApiUtils.makeHeaders(context)
            // An empty header map ends the call at once with a null result and an empty message,
            // so no request is sent.
            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/staffs/student_assessments/levels/" + levelId + "/students/" + studentId + "/programs/" + programId
            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    // A network failure reaches the caller as a null result with an empty message,
                    // the same as the missing-header case.
                    callback(null, null, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body without consuming it, so if the JSON
                            // parse below fails, extractErrorMessageWithResponse can still read
                            // the response.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            try {
                                val jsonObj = JSONObject(responseStr)
                                val assessments = parseStudentAssessments(jsonObj)
                                callback(assessments, null, "")
                                response.close()
                                return
                            }
                            catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        }
                    }
                    // Reached when the status is not 2xx or the body is not valid JSON. The
                    // message comes from the response, and the assessment result is null.
                    var errorMessage = ""
                    if (response != null) {
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, errorMessage)
                }

            })
        }

        /**
         * Parse student assessments from JSON response
         * This method is reusable across different API calls
         */
        fun parseStudentAssessments(jsonObj: JSONObject): StudentAssessments {
            // Only one level of nesting is read: top-level entries get isChild false, and their
            // child_competencies entries get isChild true. Array entries that are not objects are
            // skipped. Example:
            // {"competencies":[{"id":5,"name":"A","child_competencies":[{"id":6}]}]} gives one
            // competency with id 5 and isAchieved -1 (the key is missing), holding one child with
            // id 6 and name "".
            val assessments = StudentAssessments()
            
            // Parse competencies
            val competencyArray = jsonObj.optJSONArray("competencies")
            val competencies = ArrayList<Competency>()
            if (competencyArray != null) {
                val size = competencyArray.length()
                for (i in 0 until size) {
                    val compJson = competencyArray.optJSONObject(i)
                    if (compJson != null) {
                        val competency = Competency()
                        competency.id = compJson.optInt("id", 0, 0)
                        competency.name = compJson.optString("name", "", "")
                        // -1 is the value stored when is_achieved is absent, so it stays distinct
                        // from real values such as 0.
                        competency.isAchieved = compJson.optInt("is_achieved", -1, -1)
                        competency.isChild = false
                        
                        // Parse child competencies
                        val childArray = compJson.optJSONArray("child_competencies")
                        if (childArray != null) {
                            val childSize = childArray.length()
                            for (j in 0 until childSize) {
                                val childJson = childArray.optJSONObject(j)
                                if (childJson != null) {
                                    val childComp = Competency()
                                    childComp.id = childJson.optInt("id", 0, 0)
                                    childComp.name = childJson.optString("name", "", "")
                                    childComp.isAchieved = childJson.optInt("is_achieved", -1, -1)
                                    childComp.isChild = true
                                    competency.childCompetencies.add(childComp)
                                }
                            }
                        }
                        competencies.add(competency)
                    }
                }
            }
            
            // Parse assessment info
            try {
                val asInfoObj = jsonObj.optJSONObject("assessment_info")
                if (asInfoObj != null) {
                    assessments.activityName = asInfoObj.optString("activity", "", "")
                    assessments.levelName = asInfoObj.optString("level", "", "")
                    assessments.programName = asInfoObj.optString("program", "", "")
                }
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
            
            // Parse student info
            try {
                val stdInfoObj = jsonObj.optJSONObject("student_info")
                if (stdInfoObj != null) {
                    assessments.firstName = stdInfoObj.optString("first_name", "", "")
                    assessments.lastName = stdInfoObj.optString("last_name", "", "")
                    assessments.age = stdInfoObj.optInt("age", 0, 0)
                    assessments.gender = stdInfoObj.optInt("gender_id", -1, -1)
                    assessments.avatarUrl = stdInfoObj.optString("profile_pic", "", "")
                    assessments.isMedical = stdInfoObj.optInt("is_medical_condition", 0, 0)
                    assessments.isTreatment = stdInfoObj.optInt("is_treatment_plan", 0, 0)
                    assessments.medicalNote = stdInfoObj.optString("medical_note", "", "")
                    assessments.treatmentNote = stdInfoObj.optString("treatment_note", "", "")
                }
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
            
            // This is assigned even when the competencies key is missing, so callers get an empty
            // list rather than whatever the model held before.
            assessments.competencies = competencies
            return assessments
        }

        /**
         * Unlike the fetch, this callback carries no error message. Missing headers, network
         * failure, an empty body, a non-2xx status, bad JSON and an empty object all reach the
         * caller as (null, null).
         */
        fun assessStudent(
            context: Context,
            studentId:Int,
            competencyId:Int,
            levelId:Int,
            programId:Int,
            activityId:Int,
            value:Int,
            callback: (assessments: StudentAssessments?, exception: IOException?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null)
                return
            }
            val criteria = HashMap<String, Any>()
            criteria["value"] = value
             
            val parmData = HashMap<String, Any>()
            parmData["criteria"] = criteria
            val parmCompetency = HashMap<String, Any>()
            parmCompetency["id"] = competencyId
            parmCompetency["level_id"] = levelId
            parmCompetency["program_id"] = programId
            parmCompetency["activity_id"] = activityId
            parmData["competency"] = parmCompetency
            // Builds the nested body from the maps. For example, competencyId 12, levelId 3,
            // programId 7, activityId 4 and value 1 give
            // {"criteria":{"value":1},"competency":{"id":12,"level_id":3,"program_id":7,"activity_id":4}}.
            // Key order can vary because HashMap is unordered, which JSON does not care about.
            val postRequestJsonObj = Gson().toJson(parmData)
            val postBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                postRequestJsonObj)
            val url = NetworkUtils.baseApiUrl + "v1/staffs/student_assessments/students/" + studentId + "/assess"
            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(postBody)
                .build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // The body is copied into a string before close, so the closed response is
                        // still usable here. Only the status code is read from it after closing.
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        if (responseStr.isEmpty()) {
                            callback(null, null)
                            return
                        }
                        if (response.isSuccessful) {
                            try {
                                val jsonObj = JSONObject(responseStr)
                                // A reply of {} is treated as no result, rather than being parsed
                                // into a StudentAssessments with every field at its default.
                                if (jsonObj.length() == 0) {
                                    callback(null, null)
                                    return
                                }
                                val assessments = parseStudentAssessments(jsonObj)
                                callback(assessments, null)
                            }
                            catch (ex: JSONException) {
                                ex.printStackTrace()
                                callback(null, null)
                            }
                        } else {
                            callback(null, null)
                        }
                    } else {
                        callback(null, null)
                    }
                }
            })
        }

    }

}
