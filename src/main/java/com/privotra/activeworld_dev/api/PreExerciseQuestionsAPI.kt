/*
 * Wraps the remote calls for a student's pre-exercise questionnaire: fetching saved answers and
 * attachments, checking whether it is filled, saving answers with an optional file, and deleting
 * an attachment. Each request method reads a token, builds headers through ApiUtils and, when no
 * headers come back, answers through the callback at once without touching the network. Otherwise
 * it enqueues an OkHttp call, so the callback runs later on an OkHttp background thread, not the
 * caller's thread. Fetch and delete both turn a JSON reply into a PreExerciseQuestionSet plus
 * MemberDocument list through the shared parse functions at the bottom. Transport failures pass
 * the IOException; HTTP or JSON failures pass a message taken from the response.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.net.Uri

import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.models.PreExerciseQuestionSet
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.getFileName
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R

import java.io.IOException
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Everything lives in the companion object, so callers use these functions on the class itself
 * without creating an instance.
 */
class PreExerciseQuestionsAPI {

    companion object {

        /**
         * Sends a GET for one student and parses the questionnaire and its attachments from the
         * same reply. On every failure path the callback still gets a non-null set, the default
         * one, so callers must rely on the exception or message to spot an error.
         */
        fun fetchQuestionData(
            context: Context,
            studentId: Int,
            callback: (PreExerciseQuestionSet, ArrayList<MemberDocument>, java.lang.Exception?, message: String) -> Unit
        ) {

            // Kept as a var because onResponse replaces it only on success; the early exit,
            // failure and error paths all report this untouched default.
            var questionSet = PreExerciseQuestionSet()

            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)

            // With no headers the callback fires synchronously with an empty message and no
            // exception, the same shape as a success that carried no questionnaire data.
            if (headers.size == 0) callback(questionSet, ArrayList(), null, "")
            else {

                val url = NetworkUtils.getBaseApiUrl() + "v1/students/$studentId"

                val request: Request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(headers)
                    .build()

                ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""
                        if (response != null && response.isSuccessful) {
                            // peekBody copies the whole body without consuming it, so
                            // extractErrorMessageWithResponse can still read the body if the JSON
                            // check below fails.
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val rootJson = JSONObject(responseString)
                                questionSet = parseQuestionSet(rootJson, studentId)
                                val attachmentsJson = rootJson.optJSONArray("pre_ex_attachment")
                                val attachments = parseQuestionAttachments(attachmentsJson, studentId)
                                response.close()
                                callback(questionSet, attachments, null, "")
                                return
                            }
                        }

                        // Reached for non-2xx replies and for 2xx replies whose body is not valid
                        // JSON; either way the default set and an empty list go back with the
                        // extracted message.
                        if (response != null) {
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }

                        callback(questionSet, ArrayList(), null, message)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(questionSet, ArrayList(), e, "")
                    }
                })

            }
        }

        /**
         * Asks the server whether the student's questionnaire is filled. The Boolean is tristate:
         * true or false come only from a valid JSON reply, while null means the answer could not
         * be found out (no headers, transport error, HTTP error or non-JSON body).
         */
        fun checkMemberPreExerciseQuestions(
            context: Context,
            studentId: Int,
            callback: (Boolean?, java.lang.Exception?, message: String) -> Unit
        ) {
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)

            if (headers.size == 0) callback(null, null, "")
            else {
                val url = NetworkUtils.getBaseApiUrl() + "v1/membership/check_member_pre_exercise_question"

                val postData: HashMap<String, Any> = hashMapOf(
                    "student_id" to studentId
                )

                val requestBody = ApiUtils.makeRequestBody(postData)

                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build()

                ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""

                        if (response != null && response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val rootJson = JSONObject(responseString)
                                // Reads is_filled through the project's optBoolean helper, passing
                                // false as both fallback values.
                                val isFilled = rootJson.optBoolean("is_filled", false, false)

                                response.close()
                                callback(isFilled, null, "")
                                return
                            }
                        }

                        if (response != null) message = ApiUtils.extractErrorMessageWithResponse(response)

                        callback(null, null, message)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(null, e, "")
                    }
                })
            }
        }

        /**
         * Saves the answers, optionally with one attached file, and reports true only when the
         * reply's pre_question_saved says so. Unlike the check call, the no-header exit reports
         * false rather than null. questionSetParam.questions must hold at least seven entries,
         * since indices 0 to 6 are read directly.
         */
        fun savePreExerciseQuestion(
            context: Context,
            questionSetParam: PreExerciseQuestionSet,
            fileUri: Uri?,
            callback: (Boolean?, java.lang.Exception?, message: String) -> Unit
        ) {
            val token = ApiUtils.getToken(context)
            val headers = ApiUtils.makeHeaders(token)

            if (headers.size == 0) callback(false, null, "")
            else {
                val url = NetworkUtils.getBaseApiUrl() + "v1/membership/save_member_pre_exercise_question"

                // Key q_8 takes agreementQuestion2 and q_9 takes agreementQuestion1, the same
                // pairing parseQuestionSet reads, so a fetched set saved unchanged keeps each
                // agreement on its own key.
                val postData: HashMap<String, Any> = hashMapOf(
                    "student_id" to questionSetParam.studentId,
                    "year" to questionSetParam.year,
                    "q_1" to questionSetParam.questions[0].isChecked.toInt(),
                    "q_2" to questionSetParam.questions[1].isChecked.toInt(),
                    "q_3" to questionSetParam.questions[2].isChecked.toInt(),
                    "q_4" to questionSetParam.questions[3].isChecked.toInt(),
                    "q_5" to questionSetParam.questions[4].isChecked.toInt(),
                    "q_6" to questionSetParam.questions[5].isChecked.toInt(),
                    "q_7" to questionSetParam.questions[6].isChecked.toInt(),
                    "q_8" to questionSetParam.agreementQuestion2.isChecked.toInt(),
                    "q_9" to questionSetParam.agreementQuestion1.isChecked.toInt()
                )

                // An id is sent only when positive; a set whose id came back as the optInt
                // fallback 0 is posted without one.
                if (questionSetParam.id > 0) {
                    postData["id"] = questionSetParam.id
                }

                // The answers travel as one JSON string in the pre_ex_q field of either body form,
                // so student_id appears both inside that string and as a separate field.
                val preExerciseQuestionJsonString = ApiUtils.buildJsonString(postData)

                var requestBody: RequestBody
                if (fileUri != null) {
                    val mediaType = "*/*".toMediaTypeOrNull()
                    // The whole file is read into memory before the request is built.
                    val byteArray = Utils.convertUriToByte(context, fileUri)

                    // When the Uri cannot be read, no request is sent and the callback runs
                    // synchronously with false and the generic localized error text.
                    if (byteArray == null) {
                        val errMsg = context.resources.getString(R.string.alert_error_occurred)
                        callback(false, null, errMsg)
                        return
                    }

                    // With a file the body is multipart: doc_file carries the bytes under the name
                    // from getFileName with the wildcard media type, next to the same three text
                    // fields the plain form sends.
                    requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                            "doc_file",
                            getFileName(fileUri),
                            RequestBody.create(mediaType, byteArray)
                        )
                        .addFormDataPart("student_id", "${questionSetParam.studentId}")
                        .addFormDataPart("pre_ex_q", preExerciseQuestionJsonString)
                        .addFormDataPart("is_mobile", "1")
                        .build()
                } else {
                    // Without a file the same three fields go through makeRequestBody; is_mobile
                    // is the Int 1 here but the string "1" in the multipart branch.
                    val formData = hashMapOf<String, Any>(
                        "student_id" to questionSetParam.studentId,
                        "pre_ex_q" to preExerciseQuestionJsonString,
                        "is_mobile" to 1
                    )

                    requestBody = ApiUtils.makeRequestBody(formData)
                }

                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build()

                ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""

                        if (response != null && response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val rootJson = JSONObject(responseString)
                                val isSaved = rootJson.optBoolean("pre_question_saved", false, false)

                                response.close()
                                callback(isSaved, null, "")
                                return
                            }
                        }

                        if (response != null) {
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }

                        // HTTP errors and non-JSON bodies both end here as false with the
                        // extracted message and no exception.
                        callback(false, null, message)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(false, e, "")
                    }
                })
            }
        }

        /**
         * Deletes one attachment and returns the server's updated questionnaire and attachment
         * list, parsed the same way as fetchQuestionData. Here a null set marks failure, unlike
         * the fetch call's default set.
         */
        fun deleteQuestionAttachment(
            context: Context,
            questionDocumentId: Int,
            studentId: Int,
            callback: (PreExerciseQuestionSet?, ArrayList<MemberDocument>, java.lang.Exception?, String) -> Unit
        ) {
            val token = ApiUtils.getToken(context)
            // The profile id from ApiUtils forms part of the path alongside the student and
            // document ids.
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(token)

            if (headers.size == 0) callback(null, ArrayList(), null, "")
            else {
                val url =
                    NetworkUtils.getBaseApiUrl() + "v1/customers/${profileId}/students/${studentId}/question_attachments/${questionDocumentId}"

                // The document and student ids are sent in the body as well as in the URL path.
                val postData: HashMap<String, Any> = hashMapOf(
                    "question_document_id" to questionDocumentId,
                    "student_id" to studentId,
                    "is_mobile" to 1
                )

                val requestBody = ApiUtils.makeRequestBody(postData)

                // OkHttp's delete accepts a request body, which carries the form built above.
                val request = Request.Builder()
                    .url(url)
                    .delete(requestBody)
                    .headers(headers)
                    .build()

                ApiUtils.buildOkHttpClient().newCall(request)
                    .enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            var message = ""

                            if (response != null && response.isSuccessful) {
                                val responseString = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseString)) {
                                    val rootJson = JSONObject(responseString)
                                    val questionSet = parseQuestionSet(rootJson, studentId)
                                    val attachmentsJson = rootJson.optJSONArray("pre_ex_attachment")
                                    val attachments = parseQuestionAttachments(attachmentsJson, studentId)

                                    response.close()
                                    callback(questionSet, attachments, null, "")
                                    return
                                }
                            }

                            if (response != null) {
                                message = ApiUtils.extractErrorMessageWithResponse(response)
                            }

                            callback(null, ArrayList(), null, message)
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            callback(null, ArrayList(), e, "")
                        }
                    })
            }
        }

        /**
         * Builds a set from a reply that may lack data: a null json or a missing pre_ex_question
         * object yields a default set with only studentId filled in. studentId always comes from
         * the argument, never from the JSON.
         */
        fun parseQuestionSet(json: JSONObject?, studentId: Int = 0): PreExerciseQuestionSet {
            val set = PreExerciseQuestionSet()

            set.studentId = studentId

            if (json != null) {
                val setJson = json.optJSONObject("pre_ex_question")

                if (setJson != null) {
                    set.id = setJson.optInt("id", 0, 0)
                    set.year = setJson.optString("year", "", "")
                    set.agreementQuestion2.isChecked = setJson.optBoolean("q_8", false, false)
                    set.agreementQuestion1.isChecked = setJson.optBoolean("q_9", false, false)

                    // Indices 0 to 6 map to keys q_1 to q_7; for example i = 3 reads "q_4" into
                    // questions[3]. The set's questions list must already hold seven entries.
                    for (i in 0 until 7) {
                        val key = "q_${i + 1}"
                        set.questions[i].isChecked = setJson.optBoolean(key, false, false)
                    }
                }
            }

            return set
        }

        /**
         * Returns an empty list for a null array; otherwise one MemberDocument per element, kept
         * in array order, each tagged with the given studentId.
         */
        fun parseQuestionAttachments(
            documentsJson: JSONArray?,
            studentId: Int = 0
        ): ArrayList<MemberDocument> {
            val array = ArrayList<MemberDocument>()

            if (documentsJson == null) return array

            val len = documentsJson.length()
            for (i in 0 until len) {
                val documentJson = documentsJson.optJSONObject(i)
                array.add(parseQuestionAttachment(documentJson, studentId))
            }

            return array
        }

        /**
         * Copies p_attach_id into both id and attachmentId, so the two fields always match;
         * missing filename or path fall back to the empty-string argument of the optString helper.
         */
        fun parseQuestionAttachment(json: JSONObject, studentId: Int = 0): MemberDocument {
            val document = MemberDocument()

            document.id = json.optInt("p_attach_id", 0, 0)
            document.attachmentId = json.optInt("p_attach_id", 0, 0)
            document.studentId = studentId
            document.fileName = json.optString("filename", "", "")
            document.url = json.optString("path", "", "")

            return document
        }
    }
}
