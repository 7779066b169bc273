/*
 * Talks to the staff student-assessment endpoints: one call loads a student's assessment for a
 * level and program, and the other posts a single competency assessment. Both calls hand the
 * server's JSON reply to the shared parser, which builds a StudentAssessments. Each public call
 * first builds auth headers from the context and stops at once with null results when none come
 * back. Requests run through OkHttp's enqueue, so every callback fires on a background thread
 * rather than the caller's. The parser tolerates missing info sections but needs a competencies
 * array, and its JSONException is caught inside the network callbacks.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.models.Competency
import com.privotra.primelane.models.StudentAssessments
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.NetworkUtils

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class InstructorStudentAssessmentAPI {
    companion object {

        /**
         * Reports through one callback carrying the assessments, an IOException slot and an error
         * message. The IOException slot is passed null on every path here, so callers can tell
         * success from failure only by the assessments being non-null.
         */
        fun fetchStudentAssessment(context: Context, studentId: Int, levelId: Int, programId: Int, callback: (StudentAssessments?, IOException?, String)->Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // With no headers no request is made, and the caller gets null with an empty message,
            // the same result onFailure gives for a network error.
            if (headers.size() == 0) {
                callback(null, null, "")
                return
            }
            val url = "${NetworkUtils.getBaseApiUrl()}v1/staffs/student_assessments/levels/$levelId/students/$studentId/programs/$programId"

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, "")
                }

                override fun onResponse(call: Call, response: Response?) {
                    var error_msg = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // Peeking copies the whole body without consuming it, so if parsing
                            // fails the response can still be read by the error-message extraction
                            // below.
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            try {
                                val json = JSONObject(jsonString)
                                val assessments = parseStudentAssessments(json)
                                // The response is closed before the callback runs, so the
                                // connection is released before control passes to the caller.
                                response.close()
                                callback(assessments, null,"")
                                return
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Unsuccessful or unparsable responses fall through to the error message
                        error_msg =
                            ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }
                    // Reached for a null response, a non-2xx status or an unparsable reply;
                    // error_msg stays empty only when the response itself is null.
                    callback(null, null, error_msg)
                }
            })
        }

        /**
         * Builds a StudentAssessments from a reply shaped like {competencies:[...],
         * assessment_info:{...}, student_info:{...}}. A missing competencies array throws
         * JSONException to the caller. Each info block is read inside its own catch-all, so a
         * missing or malformed block leaves its later fields as they were and parsing goes on.
         */
        @Throws(JSONException::class)
        fun parseStudentAssessments(json: JSONObject): StudentAssessments {
            val studentAssessments = StudentAssessments()
            var competencies: ArrayList<Competency> = arrayListOf()
            val competenciesArr = json.getJSONArray("competencies")
            for (k in 0 until competenciesArr.length()) {
                val competencyObj = competenciesArr.getJSONObject(k)
                val competency = Competency()
                // Fields are read through the project's three-argument optInt and optString
                // helpers; is_achieved passes -1 as its fallback arguments where id passes 0.
                competency.id = competencyObj.optInt("id", 0, 0)
                competency.name = competencyObj.optString("name", "", "")
                competency.achieved = competencyObj.optInt("is_achieved", -1, -1)
                competency.child = false
                // Children are read one level deep only and flagged child = true. For example, an
                // entry with two child_competencies yields one top-level Competency holding two
                // children, and any array nested inside a child is ignored.
                val childCompetenciesArr = competencyObj.optJSONArray("child_competencies")
                if (childCompetenciesArr != null) {
                    for (i in 0 until childCompetenciesArr.length()) {
                        val childCompetency = Competency()
                        childCompetency.id = childCompetenciesArr.getJSONObject(i).optInt("id", 0, 0)
                        childCompetency.name = childCompetenciesArr.getJSONObject(i).optString("name", "", "")
                        childCompetency.achieved = childCompetenciesArr.getJSONObject(i).optInt("is_achieved", -1, -1)
                        childCompetency.child = true
                        competency.childCompetencies.add(childCompetency)
                    }

                }
                competencies.add(competency)
            }

            // assessment info
            try {
                val assessmentInfoObj = json.optJSONObject("assessment_info")
                studentAssessments.activityName = assessmentInfoObj.optString("activity", "", "")
                studentAssessments.levelName = assessmentInfoObj.optString("level", "", "")
                studentAssessments.programName = assessmentInfoObj.optString("program", "", "")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // student info
            try {
                val studentInfoObj = json.optJSONObject("student_info")
                studentAssessments.firstName = studentInfoObj.optString("first_name", "", "")
                studentAssessments.lastName = studentInfoObj.optString("last_name", "", "")
                studentAssessments.age = studentInfoObj.optInt("age", 0, 0)
                studentAssessments.gender = studentInfoObj.optInt("gender_id", -1, -1)
                studentAssessments.avatarUrl = studentInfoObj.optString("profile_pic", "", "")
                studentAssessments.medical = studentInfoObj.optInt("is_medical_condition", 0, 0)
                studentAssessments.treatment = studentInfoObj.optInt("is_treatment_plan", 0, 0)
                studentAssessments.medicalNote = studentInfoObj.optString("medical_note", "", "")
                studentAssessments.treatmentNote = studentInfoObj.optString("treatment_note", "", "")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // The list is attached last, after both info blocks, so it is set even when either
            // block fails.
            studentAssessments.competencies = competencies
            return studentAssessments
        }

        /**
         * Unlike fetchStudentAssessment, this callback carries no error message. Missing headers,
         * network errors, an empty body, a non-2xx status, an empty JSON object and invalid JSON
         * all end in callback(null, null).
         */
        fun assessStudent(context: Context, studentId: Int, competencyId: Int, levelId: Int, programId: Int, activityId: Int, value: Int, callback: (StudentAssessments?, IOException?)->Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null)
                return
            }

            // Builds a nested body: with value 2, competency 5, level 3, program 1 and activity 7,
            // Gson serialises it as
            // {"criteria":{"value":2},"competency":{"id":5,"level_id":3,"program_id":1,"activity_id":7}},
            // with key order following HashMap iteration.
            val parameterMap: HashMap<String, Any> = hashMapOf()
            val criteriaMap: HashMap<String, Any> = hashMapOf()
            criteriaMap["value"] = value
            parameterMap["criteria"] = criteriaMap

            val competencyMap: HashMap<String, Any> = hashMapOf()
            competencyMap["id"] = competencyId
            competencyMap["level_id"] = levelId
            competencyMap["program_id"] = programId
            competencyMap["activity_id"] = activityId
            parameterMap["competency"] = competencyMap


            val jsonValue: String = Gson().toJson(parameterMap)
            val bodyStr: RequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonValue.toString())


            val url = "${NetworkUtils.getBaseApiUrl()}v1/staffs/student_assessments/students/$studentId/assess"
            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(bodyStr)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null)
                }

                override fun onResponse(call: Call, response: Response?) {

                    if (response != null) {
                        // The body is copied before close, so closing at once is fine;
                        // isSuccessful later reads only the status code, which needs no open body.
                        val jsonString = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        if (jsonString.isEmpty()) {
                            callback(null, null)
                        } else {

                            if (response.isSuccessful) {
                                try {
                                    val json = JSONObject(jsonString)
                                    // An empty object {} is treated as no result rather than
                                    // handed to the parser, where the missing competencies array
                                    // would throw.
                                    if (json.length() == 0) {
                                        callback(null, null)
                                    } else {
                                        val assessments = parseStudentAssessments(json)
                                        callback(assessments, null)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    callback(null, null)
                                }

                            } else {
                                callback(null, null)
                            }
                        }
                    } else {
                        callback(null, null)
                    }
                }
            })
        }
    }
}
