/*
 * Wraps four POST endpoints for student levels and turns their JSON replies into the app's model
 * objects. Each request method puts its fields in a map under a "data" key, serializes it with
 * Gson, and posts it with headers from ApiUtils. It then reports the outcome through the caller's
 * lambda, which runs on OkHttp's background dispatcher thread rather than the caller's thread. The
 * parse helpers at the bottom are shared by these calls: saveStudentLevel uses the student level
 * list parser plus getLevelBySkillId, fetchPrograms uses the program parsers, and both assessment
 * calls use the question and level parsers. fetchQuestionFromAnswer sends back the same question
 * fields that parseQuestion reads.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.LevelAssessmentQuestion
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.getInt
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own; every member sits in the companion, so callers reach it as
 * BookingStudentDetailAPI.member without creating an instance.
 */
class BookingStudentDetailAPI {
    companion object {
        // region API - SaveStudentLevel
        fun saveStudentLevel(
            context: Context,
            centreId: Int,
            programId: Int,
            studentId: Int,
            age: String,
            skillValueId: Int,
            levelName: String,
            activityId: Int,
            callback: (StudentLevel?, ArrayList<StudentLevel>?, java.lang.Exception?, String) -> Unit
        ) {
            // If makeHeaders yields no headers, nothing is sent and the callback gets nulls with
            // an empty message. That is the same shape as a null response, so a caller cannot tell
            // the two cases apart from the arguments alone.
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, null, "")
                return
            }

            // skillValueId is not sent to the server; it is only used after the reply to pick one
            // level out of the returned list.
            val data = HashMap<String, Any>()
            data["age"] = age
            data["centre_id"] = centreId
            data["activity_id"] = activityId
            data["program"] = programId
            data["student_profile_id"] = studentId

            // "level" sits beside "data" at the top level rather than inside it, giving a body
            // like {"data":{"age":...,"program":...},"level":levelName}.
            val postData = HashMap<String, Any>()
            postData["data"] = data
            postData["level"] = levelName

            val gson = Gson()
            val json: String = gson.toJson(postData)

            // Posted as JSON with an explicit UTF-8 charset, so non-ASCII level names or ages are
            // encoded consistently.
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            val request = Request.Builder()
                .url("${NetworkUtils.baseApiUrl}v1/student_levels")
                .post(body)
                .headers(headers)
                .build()
            // A client is built per call, so any settings buildOkHttpClient applies take effect on
            // each request.
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request)
                .enqueue(object : okhttp3.Callback {
                    override fun onResponse(
                        call: okhttp3.Call,
                        response: okhttp3.Response?
                    ) {
                        // use closes the response once the block ends, on every return path inside
                        // it, which releases the connection even when the error branch is taken.
                        if (response != null) response.use {
                            if (response.isSuccessful) {
                                // peekBody copies the body without consuming the original stream.
                                // The fallback below can therefore still hand the untouched
                                // response to extractErrorMessageWithResponse when the text fails
                                // isValidJSON.
                                val json =
                                    response.peekBody(Long.MAX_VALUE).string()

                                if (ApiUtils.isValidJSON(json)) {
                                    val jsonObject = JSONObject(json)
                                    // The reply is expected to be an object whose "centre_program"
                                    // array holds the student's levels; parseStudentLevelList
                                    // turns each element into a StudentLevel.
                                    val studentLevels = parseStudentLevelList(jsonObject)

                                    // Example: for returned initial skill ids [3, 5, 3] and
                                    // skillValueId 3, the third entry is chosen. If none match,
                                    // level is null, but the full list is still delivered as the
                                    // second argument.
                                    val level = Companion.getLevelBySkillId(
                                        studentLevels,
                                        skillValueId
                                    )
                                    callback(level, studentLevels, null, "")
                                    return
                                }
                            }
                            // Reached when the status is not successful or the body fails
                            // isValidJSON; both lists stay null and only the extracted message is
                            // filled.
                            callback(
                                null,
                                null,
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }
                        callback(null, null, null, "")
                    }

                    // Network-level failures such as a timeout or refused connection arrive here
                    // with the IOException and an empty message, never a server message.
                    override fun onFailure(call: okhttp3.Call, e: IOException) {
                        callback(null, null, e, "")
                    }
                })
        }

        //endregion
        fun fetchPrograms(
            context: Context,
            studentId: Int,
            age: String,
            centreId: Int,
            activityId: Int,
            callback: (ArrayList<AddProgramProgramDropdown>?, Exception?, String) -> Unit
        ) {
            // Same early exit as saveStudentLevel: with no headers the request is skipped and the
            // callback gets nulls with an empty message.
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, "")
                return
            }

            // Unlike the other three calls, this body carries no "program" key, because the
            // program is what the server is asked to list.
            val data = HashMap<String, Any>()
            data["age"] = age
            data["centre_id"] = centreId
            data["activity_id"] = activityId
            data["student_profile_id"] = studentId

            val postData = HashMap<String, Any>()
            postData["data"] = data

            val gson = Gson()
            val json: String = gson.toJson(postData)
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json.toString()
            )

            val requestUrl: String = "${NetworkUtils.baseApiUrl}v1/student_levels/programs"
            val request = Request.Builder()
                .url(requestUrl)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient()
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(
                        call: Call,
                        response: Response?
                    ) {
                        if (response != null) response.use {
                            if (response.isSuccessful) {
                                val json: String =
                                    response.peekBody(Long.MAX_VALUE).string()

                                if (ApiUtils.isValidJSON(json)) {
                                    // This endpoint's successful body must be a top-level JSON
                                    // array; an object here would make the JSONArray constructor
                                    // throw instead of reaching the callback.
                                    val jsonArray = JSONArray(json)
                                    val programs =
                                        parsePrograms(jsonArray)
                                    callback(programs, null, "")
                                    return
                                }
                            }
                            // On failure the program list is null, so a caller can check for null
                            // rather than an empty list to detect an error.
                            callback(
                                null, null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }

                        // A null response yields all nulls and an empty message, matching the
                        // missing-headers case.
                        callback(null, null, "")
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(null, e, "")
                    }
                })
        }

        fun fetchQuestionFromProgram(
            context: Context,
            studentId: Int,
            centreId: Int,
            programId: Int,
            activityId: Int,
            age: String,
            callback: (
                ArrayList<LevelAssessmentQuestion>?,
                StudentLevel?,
                Exception?,
                String
            ) -> Unit
        ) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, null, "")
                return
            }

            val data = HashMap<String, Any>()
            data["age"] = age
            data["student_profile_id"] = studentId
            data["centre_id"] = centreId
            data["activity_id"] = activityId
            data["program"] = programId

            val postData = HashMap<String, Any>()
            postData["data"] = data
            val gson = Gson()
            val json: String = gson.toJson(postData)
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json.toString()
            )

            // The request body holds only the "data" map; no question is sent, so the server
            // decides the starting point from age, centre, activity and program.
            val requestUrl: String = "${NetworkUtils.baseApiUrl}v1/student_levels/assessments_from_program"
            val request = Request.Builder()
                .url(requestUrl)
                .post(body)
                .headers(headers)
                .build()
            ApiUtils.buildOkHttpClient()
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(
                        call: Call,
                        response: Response?
                    ) {
                        if (response != null) response.use {
                            if (response.isSuccessful) {
                                val text: String =
                                    response.peekBody(Long.MAX_VALUE).string()

                                if (ApiUtils.isValidJSON(text)) {
                                    val jsonObject = JSONObject(text)
                                    // isNull is true both when "level_assessment" is absent and
                                    // when it is JSON null. Either way the caller gets an empty
                                    // list and no level, which marks "nothing to assess" as
                                    // distinct from an error.
                                    if (jsonObject.isNull("level_assessment")) {
                                        callback(ArrayList(), null, null, "")
                                        return
                                    }

                                    val questions = ArrayList<LevelAssessmentQuestion>()
                                    val jsonLevelAssessment =
                                        jsonObject.optJSONObject("level_assessment")
                                    var level: StudentLevel? = null
                                    // optJSONObject returns null when the value is not an object,
                                    // such as a string or array. That case also ends with an empty
                                    // list and null level.
                                    if (jsonLevelAssessment != null) {
                                        // "question" is checked first, so an object carrying both
                                        // "question" and "code" is read as a question and its
                                        // level fields are ignored. The callback then gets either
                                        // one question or one level, never both.
                                        if (jsonLevelAssessment.has("question")) {
                                            questions.add(
                                                parseQuestion(jsonLevelAssessment)
                                            )
                                        } else if (jsonLevelAssessment.has("code")) {
                                            level = parseLevel(jsonLevelAssessment)
                                        }
                                    }

                                    callback(questions, level, null, "")
                                    return
                                }
                            }

                            // Unlike the other methods, the error path here passes an empty list
                            // rather than null. Callers must look at the message to tell a failure
                            // from an assessment with no questions.
                            callback(
                                ArrayList(),
                                null,
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }
                        // Only the null-response and missing-header paths give a null list here.
                        callback(null, null, null, "")
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(null, null, e, "")
                    }
                })
        }

        fun fetchQuestionFromAnswer(
            context: Context,
            studentId: Int,
            centreId: Int,
            programId: Int,
            activityId: Int,
            age: String,
            question: LevelAssessmentQuestion,
            isYes: Boolean,
            callback: (
                ArrayList<LevelAssessmentQuestion>?,
                StudentLevel?,
                java.lang.Exception?,
                String
            ) -> Unit
        ) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, null, "")
                return
            }

            val data = HashMap<String, Any>()
            data["age"] = age
            data["centre_id"] = centreId
            data["activity_id"] = activityId
            data["student_profile_id"] = studentId
            data["program"] = programId
            // The two flags are always opposite. isYes = true sends yes 1 and no 0, and false
            // sends yes 0 and no 1, so exactly one is set.
            data["question_answer_yes"] = (if (isYes) 1 else 0)
            data["question_answer_no"] = (if (!isYes) 1 else 0)

            // The map allows null values because several question fields are nullable Int. With
            // Gson's default settings, entries whose value is null are left out of the serialized
            // object rather than written as null.
            val jsonQuestion = HashMap<String, Any?>()
            jsonQuestion["id"] = question.id
            jsonQuestion["activity_id"] = activityId
            jsonQuestion["program_id"] = programId
            // Comparing with == true turns both false and null into 0, so an unknown flag is sent
            // the same as false.
            jsonQuestion["is_age"] = (if (question.isAge == true) 1 else 0)
            jsonQuestion["is_question"] = (if (question.isQuestion == true) 1 else 0)
            jsonQuestion["age_from"] = question.fromAge
            jsonQuestion["age_to"] = question.toAge
            jsonQuestion["end_level"] = question.endLevel
            jsonQuestion["question"] = question.content
            jsonQuestion["answer_yes"] = question.answerYes
            jsonQuestion["answer_no"] = question.answerNo
            jsonQuestion["answer_yes_level"] = question.answerYesLevel
            jsonQuestion["answer_yes_question_id"] = question.answerYesQuestionId
            jsonQuestion["answer_no_level"] = question.answerNoLevel
            jsonQuestion["answer_no_question_id"] = question.answerNoQuestionId

            val postData = HashMap<String, Any>()
            postData["data"] = data
            postData["question"] = jsonQuestion
            // "what_for" is the same fixed string whatever the answer or question.
            postData["what_for"] = ("first_que")

            val gson = Gson()
            val json: String = gson.toJson(postData)
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json.toString()
            )

            val requestUrl: String = "${NetworkUtils.baseApiUrl}v1/student_levels/assessments_from_answer"
            val request = Request.Builder()
                .url(requestUrl)
                .post(body)
                .headers(headers)
                .build()
            ApiUtils.buildOkHttpClient()
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(
                        call: Call,
                        response: Response?
                    ) {
                        if (response != null) response.use {
                            if (response.isSuccessful) {
                                val jsonString =
                                    response.peekBody(Long.MAX_VALUE).string()

                                if (ApiUtils.isValidJSON(jsonString)) {
                                    val jsonObject = JSONObject(jsonString)
                                    // parseQuestions returns an empty list when "next_question" is
                                    // absent or null, so questions is never null on this success
                                    // path.
                                    val questions =
                                        parseQuestions(jsonObject)
                                    val answerLevel = jsonObject.optJSONArray(
                                        "answer_level"
                                    )
                                    var level: StudentLevel? = null
                                    // Only the first entry of "answer_level" is used; any further
                                    // entries are ignored. A reply may carry both follow-up
                                    // questions and a level, and both are passed on together.
                                    if (answerLevel != null && answerLevel.length() > 0) {
                                        val obj =
                                            answerLevel.getJSONObject(0)
                                        level = parseLevel(obj)
                                    }

                                    callback(questions, level, null, "")
                                    return
                                }
                            }

                            // Failure gives null for both the questions and the level, unlike
                            // fetchQuestionFromProgram, which passes an empty list.
                            callback(
                                null,
                                null,
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }

                        callback(null, null, null, "")
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(null, null, e, "")
                    }
                })
        }

        // Returns the last level whose initial skill value matches
        fun getLevelBySkillId(
            levels: ArrayList<StudentLevel>,
            skillValueId: Int
        ): StudentLevel? {
            // lastOrNull scans the whole list and keeps the final match, so a later duplicate wins
            // over an earlier one. An empty list or no match returns null.
            return levels.lastOrNull { it.initialSkillId == skillValueId }
        }

        // region Models
        fun parsePrograms(programJsonArray: org.json.JSONArray): ArrayList<AddProgramProgramDropdown> {
            val dropdowns = ArrayList<AddProgramProgramDropdown>()

            // Keeps the server's order. Every element must be a JSON object, since getJSONObject
            // throws on any other value.
            for (i in 0 until programJsonArray.length()) {
                val  jsonDropdown = programJsonArray.getJSONObject(i)
                val dropdown = parseProgram(jsonDropdown)
                dropdowns.add(dropdown)
            }

            return dropdowns
        }

        fun parseProgram(programJson: JSONObject): AddProgramProgramDropdown {
            val dropdown = AddProgramProgramDropdown()

            // Ids are passed 0 and text fields an empty string as their defaults, unlike the
            // question and level parsers below, which pass -1 for ids.
            dropdown.id = optInt(programJson, "id", 0, 0)
            dropdown.activityId = optInt(programJson, "activity_id", 0, 0)
            dropdown.programId = optInt(programJson, "program_id", 0, 0)
            dropdown.centreId = optInt(programJson, "centre_id", 0, 0)
            dropdown.name = optString(programJson, "program_name", "", "")
            dropdown.activityName = optString(programJson, "activity_name", "", "")
            dropdown.ageFrom = optString(programJson, "age_from", "", "")
            dropdown.ageTo = optString(programJson, "age_to", "", "")

            return dropdown
        }

        fun parseQuestions(json: JSONObject): ArrayList<LevelAssessmentQuestion> {
            val questions = ArrayList<LevelAssessmentQuestion>()

            // An absent or JSON-null "next_question" gives an empty list rather than null, which
            // callers rely on when passing the result straight on.
            if (json.isNull("next_question")) {
                return questions
            }

            val nextQuestion = json.optJSONArray("next_question")
            for (i in 0 until nextQuestion.length()) {
                val questionJson = nextQuestion.getJSONObject(i)
                val question = parseQuestion(questionJson)
                questions.add(question)
            }

            return questions
        }

        fun parseQuestion(questionJson: JSONObject): LevelAssessmentQuestion {
            val question = LevelAssessmentQuestion()

            // -1 is the id default here, so a question parsed from incomplete JSON can be
            // recognized by a negative id.
            question.id = optInt(questionJson, "id", -1, -1)
            question.programId = optInt(questionJson, "program_id", -1, -1)
            question.activityId = optInt(questionJson, "activity_id", -1, -1)
            question.isAge = optBoolean(questionJson, "is_age", false, false)
            question.isQuestion = optBoolean(questionJson, "is_question", false, false)
            question.content = optString(questionJson, "question", "", "")
            // Ages, end level and the follow-up ids go through getInt with null defaults, keeping
            // them nullable. fetchQuestionFromAnswer then sends them back as the same keys it
            // read.
            question.fromAge = getInt(questionJson, "age_from", null, null)
            question.toAge = getInt(questionJson, "age_to", null, null)
            question.endLevel = getInt(questionJson, "end_level", null, null)
            question.answerYes = optString(questionJson, "answer_yes", "", "")
            question.answerNo = optString(questionJson, "answer_no", "", "")

            question.answerYesLevel = getInt(questionJson, "answer_yes_level", null, null)
            question.answerYesQuestionId = getInt(
                questionJson, "answer_yes_question_id", null, null
            )

            // answerNoLevel is passed -1 rather than null as its default, unlike answerYesLevel.
            // Code inspecting the "no" branch should expect -1 where the "yes" branch would hold
            // null.
            question.answerNoLevel = getInt(questionJson, "answer_no_level", -1, -1)
            question.answerNoQuestionId = getInt(questionJson, "answer_no_question_id", null, null)

            return question;
        }

        /**
         * Reads the level shape used by the assessment endpoints, whose name key is "name".
         * parseStudentLevel instead reads "level_name".
         */
        fun parseLevel(levelJson: JSONObject): StudentLevel {
            val level = StudentLevel()

            level.id = optInt(levelJson, "id", -1, -1)
            // levelId is copied from id because this JSON describes the level itself, so both
            // fields hold the same value. A level parsed by parseStudentLevel keeps them separate.
            level.levelId = level.id

            level.programId = optInt(levelJson, "program_id", -1, -1)
            level.activityId = optInt(levelJson, "activity_id", -1, -1)
            level.code = optString(levelJson, "code", "", "")
            level.levelName = optString(levelJson, "name", "", "")
            level.description = optString(levelJson, "description", "", "")
            level.icon = optString(levelJson, "icon", "", "")
            level.color = optString(levelJson, "color", "", "")
            // sort_order is kept as text, so ordering levels by it compares strings, where "10"
            // sorts before "9".
            level.sortOrder = optString(levelJson, "sort_order", "", "")

            return level
        }

        fun parseStudentLevelList(json: JSONObject): ArrayList<StudentLevel> {
            val levels = ArrayList<StudentLevel>()

            // The levels are read from the "centre_program" array of the save response. The order
            // is kept, which matters because getLevelBySkillId picks the last match.
            val jsonArray = json.optJSONArray("centre_program")

            for (i in 0 until jsonArray.length()) {
                val levelJson = jsonArray.getJSONObject(i)
                val level: StudentLevel = parseStudentLevel(levelJson)
                levels.add(level)
            }

            return levels
        }

        /**
         * Reads one entry of the student's level list. Its "id" is the record's own id, while
         * "level_id" points at the level it assigns.
         */
        fun parseStudentLevel(levelJson: JSONObject): StudentLevel {
            val studentLevel = StudentLevel()

            studentLevel.id = optInt(levelJson, "id", -1, -1)
            studentLevel.studentId = optInt(levelJson, "student_profile_id", -1, -1)
            studentLevel.centreId = optInt(levelJson, "centre_id", -1, -1)
            studentLevel.programId = optInt(levelJson, "program_id", -1, -1)
            studentLevel.initialSkillId = optInt(levelJson, "initial_skill_value_id", -1, -1)
            studentLevel.levelId = optInt(levelJson, "level_id", -1, -1)
            // Unlike the other fields, age uses org.json's own optInt. It yields 0 when the key is
            // missing or not a number and converts numeric strings like "7" to 7.
            studentLevel.age = levelJson.optInt("age")
            studentLevel.levelName = optString(levelJson, "level_name", "", "")
            studentLevel.activityName = optString(levelJson, "activity_name", "", "")

            return studentLevel;
        }
        // endregion
    }
}
