/*
 * Wraps the booking flow's student-level assessment endpoints: it loads activity/program pairs and
 * programs for a centre and age, asks for a first assessment question or a direct level, sends
 * yes/no answers to get the next question or a level, and saves a chosen level. Each fetch method
 * builds auth headers, serializes a map with Gson, POSTs it as JSON through OkHttp's asynchronous
 * enqueue, and parses the reply into model objects with the parse helpers below. Results reach the
 * caller only through the callback, as data plus an optional exception and an error message.
 * Questions returned by parseQuestion are what the answer methods later send back to the server.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ActivityProgramPair
import com.privotra.activeworld_dev.models.AddProgramActivityDropDown
import com.privotra.activeworld_dev.models.AddProgramProgramDropdown
import com.privotra.activeworld_dev.models.LevelAssessmentQuestion
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException

/**
 * All members sit in the companion object, so callers use them as
 * BookingStudentDetailAPI.fetchPrograms(...) without an instance, and no state is kept between
 * calls.
 */
class BookingStudentDetailAPI {
    companion object {
        /**
         * Posts the age and centre and returns the activity/program combinations offered for them.
         * On failure the list is always empty rather than null, so callers tell errors apart by
         * the exception or a non-empty message.
         */
        fun fetchActivityAndProgram(
            context: Context,
            centreId: Int,
            age: String,
            callback: (ArrayList<ActivityProgramPair>, Exception?, String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            // With no headers the request is never sent, and the callback runs at once on the
            // calling thread with an empty list, no exception and an empty message.
            if (headers.size == 0) {
                callback(arrayListOf<ActivityProgramPair>(), null, "")
                return
            }

            val url = "${NetworkUtils.getBaseApiUrl()}v1/book_weekly_class/get_activity_and_program"

            // Unlike the student_levels endpoints, this body is sent flat, with no "data" wrapper
            // around the fields.
            val data = hashMapOf<String, Any?>(
                "age" to age,
                "centre_id" to centreId
            )

            val gson = Gson()
            val json = gson.toJson(data)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            val request = Request.Builder().url(url).post(body).headers(headers).build()

            // enqueue returns immediately and OkHttp runs the callback on its own worker thread,
            // so the caller's lambda must switch threads before touching UI.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf<ActivityProgramPair>(), e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // peekBody reads a copy of the body without consuming it, so on the error
                        // path ApiUtils.extractErrorMessageWithResponse can still read the same
                        // response.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful && ApiUtils.isValidJSON(responseString)) {
                            // The reply is expected to be a top-level JSON array; this method does
                            // not look for an object wrapping the list.
                            val jsonArray = JSONArray(responseString)
                            response.close()
                            val pairs = parseActivityProgramPairs(jsonArray)
                            callback(pairs, null, "")
                            return
                        }
                    }
                    // Reached on a non-success status or invalid JSON; any message ApiUtils
                    // extracts is passed on, with orEmpty turning a null into "".
                    val respErrorMsg = response?.let { ApiUtils.extractErrorMessageWithResponse(it) }.orEmpty()
                    callback(arrayListOf<ActivityProgramPair>(), null, respErrorMsg)
                }
            })

        }

        /**
         * Entries that are not JSON objects make optJSONObject return null and are skipped, so the
         * result can be shorter than the array, and an empty array gives an empty list.
         */
        fun parseActivityProgramPairs(jsonArray: JSONArray): ArrayList<ActivityProgramPair> {
            val activityProgramPairs = arrayListOf<ActivityProgramPair>()
            val arraySize = jsonArray.length()
            for (i in 0 until arraySize) {
                jsonArray.optJSONObject(i)?.also { json ->
                    val pair = parseActivityProgramPair(json)
                    activityProgramPairs.add(pair)
                }
            }
            return activityProgramPairs
        }

        /**
         * Turns one flat record into a pair with nested activity and program dropdown objects,
         * taking activity_id/activity_name and program_id/program_name from the same level as the
         * pair's own id and age range.
         */
        fun parseActivityProgramPair(json: JSONObject): ActivityProgramPair {
            return ActivityProgramPair().apply {
                id = json.optInt("id", 0, 0)
                ageFrom = json.optString("age_from", "", "")
                ageTo = json.optString("age_to", "", "")
                centreActivityProgram = json.optString("centre_activity_program", "", "")

                activity = AddProgramActivityDropDown().apply {
                    activityId = json.optInt("activity_id", 0, 0)
                    name = json.optString("activity_name", "", "")
                }

                program = AddProgramProgramDropdown().apply {
                    id = json.optInt("program_id", 0, 0)
                    // Both id and programId on the program dropdown get the same program_id value,
                    // so code reading either field sees the same number.
                    programId = id
                    name = json.optString("program_name", "", "")
                }
            }
        }

        /**
         * Asks for the programs a given student can take for one activity at a centre and age.
         * Unlike fetchActivityAndProgram, the list is null on any failure, including when no
         * headers are available.
         */
        fun fetchPrograms(
            context: Context,
            studentId: Int,
            age: String,
            centreId: Int,
            activityId: Int,
            callback: (ArrayList<AddProgramProgramDropdown>?, Exception?, String?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            val data = hashMapOf<String, Any?>(
                "age" to age,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "student_profile_id" to studentId
            )

            // This endpoint expects the fields nested under a "data" key, giving a body like
            // {"data":{"age":..,"centre_id":..,"activity_id":..,"student_profile_id":..}}.
            val jsonMap = hashMapOf<String, Any?>(
                "data" to data
            )

            val gson = Gson()
            val json = gson.toJson(jsonMap)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels/programs"
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    // The status is checked before the body is peeked, so a non-success response
                    // goes straight to error-message extraction.
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val programArray = JSONArray(responseString)
                            response.close()
                            val programs = parsePrograms(programArray)
                            callback(programs, null, "")
                            return
                        }
                    }
                    val respErrorMsg = response?.let { ApiUtils.extractErrorMessageWithResponse(it) }.orEmpty()
                    callback(null, null, respErrorMsg)
                }
            })
        }

        fun parsePrograms(programJsonArray: JSONArray): ArrayList<AddProgramProgramDropdown> {
            val programs = arrayListOf<AddProgramProgramDropdown>()
            val arraySize = programJsonArray.length()
            for (i in 0 until arraySize) {
                programJsonArray.optJSONObject(i)?.also { programJson ->
                    val p = parseProgram(programJson)
                    programs.add(p)
                }
            }
            return programs
        }

        /**
         * Builds a dropdown entry in which id and programId come from separate keys ("id" and
         * "program_id"), unlike parseActivityProgramPair where both come from program_id; missing
         * numbers use the helper's 0 fallbacks.
         */
        fun parseProgram(programJson: JSONObject): AddProgramProgramDropdown {
            return AddProgramProgramDropdown().apply {
                id = programJson.optInt("id", 0, 0)
                activityId = programJson.optInt("activity_id", 0, 0)
                programId = programJson.optInt("program_id", 0, 0)
                centreId = programJson.optInt("centre_id", 0, 0)
                name = programJson.optString("program_name", "", "")
                activityName = programJson.optString("activity_name", "", "")
                ageFrom = programJson.optString("age_from", "", "")
                ageTo = programJson.optString("age_to", "", "")
            }
        }

        /**
         * Starts an assessment for a program. The server may answer with either a first question
         * or a level right away, so the callback carries both a question list (holding at most one
         * entry) and a nullable level.
         */
        fun fetchQuestionFromProgram(context: Context, studentId: Int, centreId: Int, programId: Int, activityId: Int, age: String, callback: (ArrayList<LevelAssessmentQuestion>?, StudentLevel?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null, null, "")
                return
            }

            // The program is sent under the key "program", not "program_id", matching the other
            // student_levels calls in this object.
            val data = hashMapOf<String, Any?>(
                "age" to age,
                "student_profile_id" to studentId,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "program" to programId
            )

            val jsonMap = hashMapOf<String, Any?>(
                "data" to data
            )

            val gson = Gson()
            val json = gson.toJson(jsonMap)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels/assessments_from_program"
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val resJson = JSONObject(responseString)
                            response.close()
                            // isNull is true both when the key is missing and when it holds JSON
                            // null; either way the caller gets an empty list and no level, which
                            // means nothing to ask.
                            if (resJson.isNull("level_assessment")) {
                                callback(arrayListOf<LevelAssessmentQuestion>(), null, null, "")
                                return
                            }

                            val questions = arrayListOf<LevelAssessmentQuestion>()
                            var level: StudentLevel? = null

                            // A non-object value here leaves json null, so the callback gets an
                            // empty list and a null level, the same as the isNull case above.
                            val json = resJson.optJSONObject("level_assessment")
                            if (json != null) {
                                // A record holding "question" is read as a question; otherwise, if
                                // it holds "code", it is read as a level; a record with neither
                                // yields an empty list and a null level.
                                if (json.has("question")) {
                                    val question = parseQuestion(json)
                                    questions.add(question)
                                } else if (json.has("code")) {
                                    level = parseLevel(json)
                                }
                            }

                            callback(questions, level, null, "")
                            return
                        }
                    }
                    // Unlike the other methods, a failed response still gives an empty list plus
                    // the server message here, and null only when there is no response object.
                    if (response != null) {
                        val respErrorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(arrayListOf<LevelAssessmentQuestion>(), null, null, respErrorMsg)
                    } else {
                        callback(null, null, null, "")
                    }
                }
            })
        }

        /**
         * Sends the student's yes/no answer to a question and returns the follow-up questions and
         * any level the answer leads to. The list is never null, even on error, and the endpoint
         * lives under book_weekly_class rather than student_levels.
         */
        fun fetchAssessmentBasedonAnswer(
            context: Context,
            studentId: Int,
            centreId: Int,
            programId: Int,
            activityId: Int,
            age: String,
            question: LevelAssessmentQuestion,
            isYes: Boolean,
            callback: (ArrayList<LevelAssessmentQuestion>, StudentLevel?, Exception?, String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(arrayListOf<LevelAssessmentQuestion>(), null, null, "")
                return
            }

            val url = "${NetworkUtils.getBaseApiUrl()}v1/book_weekly_class/get_assessment_based_on_answer"

            // The answer goes out as two complementary flags: isYes = true sends
            // question_answer_yes 1 and question_answer_no 0, and false sends 0 and 1.
            val data = hashMapOf<String, Any?>(
                "age" to age,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "student_profile_id" to studentId,
                "program" to programId,
                "question_answer_yes" to isYes.toInt(),
                "question_answer_no" to (!isYes).toInt()
            )

            // The whole question that was answered is sent back field by field, so it must be the
            // object received from the server, with its answer_yes/no level and question ids
            // intact.
            val questionData = hashMapOf<String, Any?>(
                "id" to question.id,
                "activity_id" to activityId,
                "program_id" to programId,
                "is_age" to (question.isAge ?: false).toInt(),
                "is_question" to (question.isQuestion ?: false).toInt(),
                "age_from" to question.fromAge,
                "age_to" to question.toAge,
                "end_level" to question.endLevel,
                "question" to question.content,
                "answer_yes" to question.answerYes,
                "answer_no" to question.answerNo,
                "answer_yes_level" to question.answerYesLevel,
                "answer_yes_question_id" to question.answerYesQuestionId,
                "answer_no_level" to question.answerNoLevel,
                "answer_no_question_id" to question.answerNoQuestionId
            )

            // "what_for" is always sent as "first_que" here and in fetchQuestionFromAnswer,
            // whichever question is being answered.
            val jsonMap = hashMapOf<String, Any?>(
                "data" to data,
                "question" to questionData,
                "what_for" to "first_que"
            )

            val gson = Gson()
            val json = gson.toJson(jsonMap)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            val request = Request.Builder().url(url).post(body).headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf<LevelAssessmentQuestion>(), null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful && ApiUtils.isValidJSON(responseString)) {
                            val resJson = JSONObject(responseString)
                            response.close()
                            val questions = parseQuestions(resJson)

                            // This endpoint returns answer_level as a single object; optJSONObject
                            // gives null when it is absent or holds another type, and the level is
                            // then null.
                            val answerLevelJson = resJson.optJSONObject("answer_level")
                            val answerLevel = answerLevelJson?.let { parseLevel(it) }

                            callback(questions, answerLevel, null, "")
                            return
                        }
                    }
                    val respErrorMsg = response?.let { ApiUtils.extractErrorMessageWithResponse(it) }.orEmpty()
                    callback(arrayListOf<LevelAssessmentQuestion>(), null, null, respErrorMsg)
                }
            })
        }

        /**
         * Same request body as fetchAssessmentBasedonAnswer but posted to
         * student_levels/assessments_from_answer. Here the question list is null on failure, and
         * answer_level is read as an array rather than an object.
         */
        fun fetchQuestionFromAnswer(context: Context, studentId: Int, centreId: Int, programId: Int, activityId: Int, age: String, question: LevelAssessmentQuestion, isYes: Boolean, callback: (ArrayList<LevelAssessmentQuestion>?, StudentLevel?, Exception?, String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null, null, "")
                return
            }

            val data = hashMapOf<String, Any?>(
                "age" to age,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "student_profile_id" to studentId,
                "program" to programId,
                "question_answer_yes" to if (isYes) 1 else 0,
                "question_answer_no" to if (!isYes) 1 else 0
            )

            val questionData = hashMapOf<String, Any?>(
                "id" to question.id,
                "activity_id" to activityId,
                "program_id" to programId,
                "is_age" to if (question.isAge == true) 1 else 0,
                "is_question" to if (question.isQuestion == true) 1 else 0,
                "age_from" to question.fromAge,
                "age_to" to question.toAge,
                "end_level" to question.endLevel,
                "question" to question.content,
                "answer_yes" to question.answerYes,
                "answer_no" to question.answerNo,
                "answer_yes_level" to question.answerYesLevel,
                "answer_yes_question_id" to question.answerYesQuestionId,
                "answer_no_level" to question.answerNoLevel,
                "answer_no_question_id" to question.answerNoQuestionId
            )

            val json = hashMapOf<String, Any?>(
                "data" to data,
                "question" to questionData,
                "what_for" to "first_que"
            )

            val gson = Gson()
            val dataJson = gson.toJson(json)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), dataJson.toString())

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels/assessments_from_answer"
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val resJson = JSONObject(responseString)
                            response.close()
                            val questions = parseQuestions(resJson)

                            var level: StudentLevel? = null
                            // Only the first element is used: an array of three levels yields the
                            // level at index 0, while an empty or missing array, or a non-object
                            // first entry, yields a null level.
                            val levels = resJson.optJSONArray("answer_level")
                            if (levels != null) {
                                if (levels.length() > 0) {
                                    level = levels.optJSONObject(0)?.let { parseLevel(it) }
                                }
                            }

                            callback(questions, level, null, "")
                            return
                        }
                    }
                    val respErrorMsg = response?.let { ApiUtils.extractErrorMessageWithResponse(it) }.orEmpty()
                    callback(null, null, null, respErrorMsg)
                }
            })
        }

        // "next_question" may hold either an array of questions or a single question object
        fun parseQuestions(json: JSONObject): ArrayList<LevelAssessmentQuestion> {
            // A missing or null "next_question" gives an empty list, which callers receive as no
            // further question.
            val questions = arrayListOf<LevelAssessmentQuestion>()
            if (json.isNull("next_question")) {
                return questions
            }

            // The array form is tried first, since optJSONArray returns null for an object; a
            // value that is neither array nor object, such as a string, leaves the list empty.
            val questionJsonArray = json.optJSONArray("next_question")
            if (questionJsonArray != null) {
                val arraySize = questionJsonArray.length()
                for (i in 0 until arraySize) {
                    questionJsonArray.optJSONObject(i)?.also { programJson ->
                        val p = parseQuestion(programJson)
                        questions.add(p)
                    }
                }
            } else {
                json.optJSONObject("next_question")?.also { programJson ->
                    val p = parseQuestion(programJson)
                    questions.add(p)
                }
            }

            return questions
        }

        /**
         * Numeric ids fall back through the helper with -1 arguments, unlike the program parsers,
         * which pass 0; the nullable age range, end level and answer targets use getInt with null
         * fallbacks, so callers can tell a missing link from a real one.
         */
        fun parseQuestion(questionJson: JSONObject): LevelAssessmentQuestion {
            return LevelAssessmentQuestion().apply {
                id = questionJson.optInt("id", -1, -1)
                programId = questionJson.optInt("program_id", -1, -1)
                activityId = questionJson.optInt("activity_id", -1, -1)

                isAge = questionJson.optBoolean("is_age", false, false)
                isQuestion = questionJson.optBoolean("is_question", false, false)

                content = questionJson.optString("question", "", "")

                // These nullable values are exactly what fetchAssessmentBasedonAnswer and
                // fetchQuestionFromAnswer send back, so a null read here is posted back as null.
                fromAge = questionJson.getInt("age_from", null, null)
                toAge = questionJson.getInt("age_to", null, null)

                endLevel = questionJson.getInt("end_level", null, null)

                answerYes = questionJson.optString("answer_yes", "", "")
                answerNo = questionJson.optString("answer_no", "", "")

                answerYesLevel = questionJson.getInt("answer_yes_level", null, null)
                answerYesQuestionId = questionJson.getInt("answer_yes_question_id", null, null)
                answerNoLevel = questionJson.getInt("answer_no_level", null, null)
                answerNoQuestionId = questionJson.getInt("answer_no_question_id", null, null)
            }
        }

        /**
         * Reads a level record as returned by the assessment endpoints, using keys "name" and
         * "code". This differs from parseStudentLevel, which reads saved records using
         * "level_name" and "initial_skill_value_id".
         */
        fun parseLevel(levelJson: JSONObject): StudentLevel {
            return StudentLevel().apply {
                id = levelJson.optInt("id", -1, -1)
                levelId = levelJson.optInt("level_id", -1, -1)

                programId = levelJson.optInt("program_id", -1, -1)
                activityId = levelJson.optInt("activity_id", -1, -1)

                age = levelJson.optInt("age", -1, -1)

                code = levelJson.optString("code", "", "")
                levelName = levelJson.optString("name", "", "")

                description = levelJson.optString("description", "", "")
                icon = levelJson.optString("icon", "", "")

                color = levelJson.optString("color", "", "")
                // sort_order is kept as a string, as read by the optString helper, not as a
                // number.
                sortOrder = levelJson.optString("sort_order", "", "")

                isActive = levelJson.optBoolean("is_active", false, false)
            }
        }

        /**
         * Saves the chosen level for the student, then picks one record out of the server's
         * returned list. skillValueId is not sent; it is used only to choose the matching record
         * from the reply.
         */
        fun saveStudentLevel(context: Context, centreId: Int, programId: Int, studentId: Int, age: String, skillValueId: Int, levelName: String, activityId: Int, callback: (StudentLevel?, ArrayList<StudentLevel>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null, null, "")
                return
            }

            val data = hashMapOf<String, Any?>(
                "age" to age,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "program" to programId,
                "student_profile_id" to studentId
            )

            // The level is sent by name under "level", next to the usual "data" wrapper holding
            // the student, centre, activity, program and age.
            val jsonMap = hashMapOf<String, Any?>(
                "data" to data,
                "level" to levelName
            )

            val gson = Gson()
            val json = gson.toJson(jsonMap)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels"
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSON(responseString)) {
                            val resJson = JSONObject(responseString)
                            response.close()
                            val levels = parseStudentLevelList(resJson)
                            // The full parsed list is passed back too, so the caller still has
                            // every record when no entry matches and studentLevel is null.
                            val studentLevel = getLevelBySkillId(levels, skillValueId)
                            callback(studentLevel, levels, null, "")
                            return
                        }
                    }
                    val respErrorMsg = response?.let { ApiUtils.extractErrorMessageWithResponse(it) }.orEmpty()
                    callback(null, null, null, respErrorMsg)
                }
            })
        }

        /**
         * lastOrNull scans the whole list and keeps the last match: with initialSkillId values [5,
         * 7, 5] and skillValueId 5 it returns the third record, and with 9 it returns null.
         */
        fun getLevelBySkillId(levels: ArrayList<StudentLevel>, skillValueId: Int): StudentLevel? {
            return levels.lastOrNull { it.initialSkillId == skillValueId }
        }

        /**
         * The records come from the "centre_program" array; if that key is missing or not an
         * array, the result is an empty list and getLevelBySkillId then returns null.
         */
        fun parseStudentLevelList(json: JSONObject): ArrayList<StudentLevel> {
            val studentLevels = arrayListOf<StudentLevel>()
            val levelJsonArray = json.optJSONArray("centre_program")
            if (levelJsonArray != null) {
                val arraySize = levelJsonArray.length()
                for (i in 0 until arraySize) {
                    levelJsonArray.optJSONObject(i)?.also { levelJson ->
                        val level = parseStudentLevel(levelJson)
                        studentLevels.add(level)
                    }
                }
            }
            return studentLevels
        }

        /**
         * Fills the student, centre and program ids and the initial skill value id with the
         * helper's -1 fallbacks; getLevelBySkillId compares that initialSkillId with the caller's
         * skillValueId.
         */
        fun parseStudentLevel(levelJson: JSONObject): StudentLevel {
            return StudentLevel().apply {
                id = levelJson.optInt("id", -1, -1)
                studentId = levelJson.optInt("student_profile_id", -1, -1)
                centreId = levelJson.optInt("centre_id", -1, -1)
                programId = levelJson.optInt("program_id", -1, -1)
                initialSkillId = levelJson.optInt("initial_skill_value_id", -1, -1)
                levelId = levelJson.optInt("level_id", -1, -1)

                // With one argument this resolves to JSONObject's own optInt, since a member
                // function wins over an extension in Kotlin, so a missing or non-numeric age
                // becomes 0 rather than -1.
                age = levelJson.optInt("age")

                levelName = levelJson.optString("level_name", "", "")
                activityName = levelJson.optString("activity_name", "", "")
            }
        }
    }
}
