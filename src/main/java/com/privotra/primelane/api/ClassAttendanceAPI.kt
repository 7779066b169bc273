/*
 * Sends the attendance of a list of students in one class instance to the server as a single JSON
 * POST and reports the outcome through the caller's callback. Auth headers come first; without
 * them the callback fires at once with the default error text and nothing is sent. Each student
 * becomes a small map tagged with the instance's class header id, and the whole set is wrapped
 * with a local timestamp. The request runs through OkHttp's enqueue, so the callback is invoked
 * later on an OkHttp worker thread, not the caller's thread.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class ClassAttendanceAPI {
    companion object {
        fun setAttendanceForStudentsInClass(context: Context,
                                            classInstance: ClassInstance,
                                            students: ArrayList<StudentClass>,
                                            callback: (Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)

            val defaultErrorString = context.getString(R.string.alert_error_occurred)
            // An empty header set stops here with no exception and the generic error text, so
            // callers cannot tell it apart from a null response.
            if (headers.size == 0) {
                callback(null, defaultErrorString)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/classes/set_attendence"

            val params = HashMap<String, Any?>()
            val totalCount = students.size
            // Students are keyed by their index as a string, so the JSON is an object, not an
            // array: two students give {"0":{...},"1":{...}}, and an empty list gives "item": {}.
            for (i in 0 until totalCount) {
                val item = HashMap<String, Any?>()
                item["id"] = students[i].id
                item["is_present"] = students[i].isPresent
                item["is_absent"] = students[i].isAbsent
                item["class_header_id"] = classInstance.classHeaderId
                params[i.toString()] = item
            }
            val currentDate = Calendar.getInstance().time
            // Formatted in the device's default time zone; Locale.US keeps the digits ASCII
            // whatever the user's locale.
            val currentDateString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentDate)
            val bodyParams = HashMap<String, Any?>()
            bodyParams["item"] = params
            bodyParams["date_time"] = currentDateString

            val gson = Gson()
            val jsonBody = gson.toJson(bodyParams)


            val bodyObject = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString())

            val request = Request.Builder().url(url).post(bodyObject).headers(headers).build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {

                // Every non-null response, whatever its status, has its message taken from the
                // body, and the exception is always null here, so the callback never separates
                // success from a server error.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val responseMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, responseMessage)
                    } else {
                        callback(null, defaultErrorString)
                    }
                }

                // Transport failures pass the IOException together with the generic error text.
                override fun onFailure(call: Call, e: IOException?) {
                    callback(e, defaultErrorString)
                }
            })
        }
    }
}
