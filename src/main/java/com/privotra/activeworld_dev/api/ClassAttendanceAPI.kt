/*
 * Wraps three attendance endpoints, each a JSON POST sent asynchronously through OkHttp, with
 * results delivered to a caller-supplied lambda. Every method follows the same order: build
 * headers with ApiUtils, stop early if none came back, serialise a HashMap with Gson, enqueue the
 * request, then map the response or the IOException onto the callback. The two bulk methods differ
 * only in URL and share one request body shape and one response parsing path through
 * InstructorSessionAPI.parseStudentClasses. Callbacks run on OkHttp's dispatcher thread, not the
 * main thread.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList

class ClassAttendanceAPI {

    companion object {

        /**
         * Sends per-student attendance for one class and reports back only an error and a message,
         * with no parsed data.
         */
        fun setAttendanceForStudentsInClass(context: Context, classInstance: ClassInstance,
                                            students: ArrayList<StudentClass>,
                                            callback: (error: Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val unknownErr = context.getString(R.string.alert_error_occurred)
            // An empty header set ends the call before any network work, passing a null exception
            // and the generic error string.
            if (headers.size == 0) {
                callback(null, unknownErr)
                return
            }
            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/set_attendence"
            // Each student's attendance entry is keyed by its index in the list
            val studentsMap = hashMapOf<String, Any?>()
            for (idx in 0 until  students.size) {
                val classInstanceMap = hashMapOf<String, Any?>()
                classInstanceMap["id"] = students[idx].id
                classInstanceMap["class_header_id"] = classInstance.classHeaderId
                classInstanceMap["is_present"] = students[idx].isPresent
                classInstanceMap["is_absent"] = students[idx].isAbsent
                classInstanceMap["absent_note"] = students[idx].absentNote
                classInstanceMap["is_makeup_eligible"] = students[idx].isMakeupEligible.toInt()
                classInstanceMap["makeup_start_date"] = students[idx].makeupStartDate
                classInstanceMap["makeup_end_date"] = students[idx].makeupEndDate
                studentsMap[idx.toString()] = classInstanceMap
            }
            // For two students the payload becomes {"item":{"0":{...},"1":{...}}}, so the server
            // receives an object keyed by index rather than a JSON array.
            val postData = hashMapOf<String, Any?>()
            postData["item"] = studentsMap
            val gson = Gson()
            val postDataJsonString = gson.toJson(postData)
            // The Gson output is already a String, so toString() leaves it unchanged.
            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                postDataJsonString.toString()
            )
            val request = Request.Builder().url(apiUrl).post(body).headers(headers).build()
            // enqueue returns at once, and whichever of onResponse or onFailure fires later is the
            // only result the caller sees.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object: Callback {

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // Successful and failed HTTP statuses both go through
                        // extractErrorMessageWithResponse with a null exception, so the caller
                        // must tell them apart from the message it returns.
                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, errorMessage)
                    }
                    else {
                        callback(null, unknownErr)
                    }
                }

                // Transport failures pass the IOException along with the generic message, so a
                // non-null error means the request never completed.
                override fun onFailure(call: Call, e: IOException) {
                    callback(e, unknownErr)
                }
            })
        }

        /**
         * Asks the server to mark attendance in bulk for the class instance, and on success hands
         * back the refreshed student list.
         */
        fun markBulkAttendanceForMember(context: Context, classInstance: ClassInstance, forWhat: String,
                                        callback: (studentClassList: ArrayList<StudentClass>?, error: Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val unknownErr = context.getString(R.string.alert_error_occurred)
            if (headers.size == 0) {
                callback(null,null, unknownErr)
                return
            }
            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/mark_bulk_attendance_for_members"
            // forWhat is sent as given, with no check here on which values the server accepts.
            val postData = hashMapOf<String, Any?>(
                "for_what" to forWhat,
                "class_instance_id" to classInstance.classInstanceId,
                "class_header_id" to classInstance.classHeaderId
            )
            val gson = Gson()
            val postDataJsonString = gson.toJson(postData)
            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                postDataJsonString.toString()
            )
            val request = Request.Builder().url(apiUrl).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // peekBody copies the body without consuming it, so the same response can
                        // still be passed to extractErrorMessageWithResponse on the error branch.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful) {
                            // Closing is safe at this point because the body text is already held
                            // in responseString.
                            response.close()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val jsonObject = JSONObject(responseString)
                                // Parsing is delegated to InstructorSessionAPI, so both bulk
                                // methods return lists in the same shape as that API.
                                val studentClassList = InstructorSessionAPI.parseStudentClasses(jsonObject)
                                callback(studentClassList, null, "")
                            }
                            else {
                                // A 2xx reply whose body is not valid JSON yields null list, null
                                // error and an empty message, the same triple an empty result
                                // would give.
                                callback(null,null, "")
                            }
                        }
                        else {
                            // Non-2xx replies carry no list, only the message extracted from the
                            // response.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, errorMessage)
                        }
                    }
                    else {
                        callback(null, null, unknownErr)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, unknownErr)
                }
            })
        }

        /**
         * Undoes bulk marking, taking the same inputs, sending the same body and handling the
         * response exactly like markBulkAttendanceForMember. Only the endpoint differs.
         */
        fun resetBulkAttendanceForMember(context: Context, classInstance: ClassInstance, forWhat: String,
                                         callback: (studentClassList: ArrayList<StudentClass>?, error: Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val unknownErr = context.getString(R.string.alert_error_occurred)
            if (headers.size == 0) {
                callback(null,null, unknownErr)
                return
            }
            // The endpoint path is the only difference from markBulkAttendanceForMember.
            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/reset_bulk_attendance_for_marked_members"
            val postData = hashMapOf<String, Any?>(
                "for_what" to forWhat,
                "class_instance_id" to classInstance.classInstanceId,
                "class_header_id" to classInstance.classHeaderId
            )
            val gson = Gson()
            val postDataJsonString = gson.toJson(postData)
            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                postDataJsonString.toString()
            )
            val request = Request.Builder().url(apiUrl).post(body).headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        val responseString = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful) {
                            response.close()
                            if (ApiUtils.isValidJSON(responseString)) {
                                val jsonObject = JSONObject(responseString)
                                val studentClassList = InstructorSessionAPI.parseStudentClasses(jsonObject)
                                callback(studentClassList, null, "")
                            }
                            else {
                                callback(null,null, "")
                            }
                        }
                        else {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, errorMessage)
                        }
                    }
                    else {
                        callback(null, null, unknownErr)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, unknownErr)
                }
            })
        }
    }
}
