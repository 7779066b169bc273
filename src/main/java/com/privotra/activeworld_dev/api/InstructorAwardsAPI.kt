/*
 * Sends a request that gives each listed stamp to each listed student for one class instance.
 * awardStudents builds a nested map keyed by list index, serialises it with Gson, and POSTs it
 * asynchronously with the headers from ApiUtils.makeHeaders. The callback gets true on any 2xx
 * reply without the body being read. With no headers, it reports failure before any request is
 * made.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.Stamp
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class InstructorAwardsAPI {
    companion object {
        fun awardStudents(context: Context, studentClasses: ArrayList<StudentClass>, stamps: ArrayList<Stamp>, classInstance: ClassInstance, callback: (success: Boolean, throwable: IOException?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set ends the call at once with false, no exception and an empty
            // message, on the caller's thread.
            if (headers.size == 0) {
                callback(false, null, "")
                return
            }
            val params = HashMap<String, Any>()
            val awardDetails = HashMap<String, Any>()
            val studentDetails= HashMap<String, Any>()
            // Stamps become an object keyed by index strings, for example {"0": {id, category},
            // "1": {...}}, rather than a JSON array.
            for ((key: Int, stamp: Stamp) in stamps.withIndex()) {
                val paramDetails = HashMap<String, Any>()
                paramDetails["id"] = stamp.id
                paramDetails["category"] = stamp.category
                awardDetails[key.toString()] = paramDetails
            }
            params["award"] = awardDetails
            // Every student is sent with is_selected set to 1, so which students are awarded
            // depends only on which ones the caller passes in.
            for ((key: Int, studentClass) in studentClasses.withIndex()) {
                val paramDetails= HashMap<String, Any>()
                paramDetails["is_selected"] = 1
                paramDetails["student_id"] = studentClass.studentId
                studentDetails[key.toString()] = paramDetails
            }
            params["student_details"] = studentDetails
            // Both class_instance_id and the URL path use classInstance.id, while class_header_id
            // comes from classHeaderId.
            params["class_header_id"] = classInstance.classHeaderId
            params["class_instance_id"] = classInstance.id
            val classId = classInstance.id
            val requestURL = NetworkUtils.baseApiUrl + "v1/classes/$classId/award_student"
            val json =  Gson().toJson(params)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            val request = Request.Builder().url(requestURL).headers(headers).post(body).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object: Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // The body is never read on success; closing releases the connection
                            // before the callback runs.
                            response.close()
                            callback(true, null, "")
                            return
                        }
                        // Only non-2xx replies reach this line, because every 2xx reply returns
                        // above.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(false, null, errorMessage)
                }
            })
        }
    }
}
