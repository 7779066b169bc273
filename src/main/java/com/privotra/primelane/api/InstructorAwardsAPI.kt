/*
 * Sends an instructor's stamp awards for a class instance to the server. awardStudents builds a
 * nested map of stamps and selected students, plus the class header and instance ids. It
 * serialises the map with Gson and posts it asynchronously with OkHttp. The callback reports only
 * success or failure, carrying an IOException or an extracted error message.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.Stamp
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.IOException

class InstructorAwardsAPI {

    companion object {

        // Posts every given stamp as an award for every given student of the class instance;
        // "award" and "student_details" are maps keyed by the list index as a string.
        fun awardStudents(context: Context, studentClasses: ArrayList<StudentClass>, stamps: ArrayList<Stamp>, classInstance: ClassInstance, callback: (success: Boolean, e: IOException?, errorMessage: String) -> Unit) {

            // Headers come from the context; if none can be made the call ends at once with
            // failure, no exception and an empty message.
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(false, null, "")
                return
            }

            val params = HashMap<String, Any>()
            // With two stamps this yields {"0":{"id":…,"category":…},"1":{…}}. An empty stamp list
            // sends an empty object, and HashMap fixes no key order in the JSON.
            params["award"] = HashMap<String, Any>().let {
                stamps.forEachIndexed { index, stamp ->
                    it[index.toString()] = HashMap<String, Any>().let {
                        it["id"] = stamp.id
                        it["category"] = stamp.category
                        it
                    }
                }
                it
            }

            params["student_details"] = HashMap<String, Any>().let {
                studentClasses.forEachIndexed { index, studentClass ->
                    it[index.toString()] = HashMap<String, Any>().let {
                        // Each listed student is marked selected with 1; there is no per-student
                        // choice.
                        it["is_selected"] = 1
                        it["student_id"] = studentClass.studentId
                        it
                    }
                }
                it
            }

            params["class_header_id"] = classInstance.classHeaderId
            params["class_instance_id"] = classInstance.id

            // The class instance id appears both in the path and in the body as class_instance_id.
            val classId = classInstance.id
            val baseUrl = NetworkUtils.getBaseApiUrl()
            val urlString =baseUrl + "v1/classes/" + classId + "/award_student"

            val jsonString = Gson().toJson(params)

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
            val request = Request.Builder()
                                 .url(urlString)
                                 .headers(headers)
                                 .post(body)
                                 .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                  .enqueue(object : Callback {
                       override fun onResponse(call: Call, response: Response) {

                           // Any 2xx status counts as success; the response body is not read.
                           if (response.isSuccessful) {
                               response.close()
                               callback(true, null,"")
                               return
                           }

                           ApiUtils.extractErrorMessageWithResponse(response).let { errorMessage ->
                               callback(false, null, errorMessage)
                           }
                       }

                       override fun onFailure(call: Call, e: IOException) {
                           // Unlike ForgotPasswordAPI, a transport failure passes an empty
                           // message, leaving the caller to describe the IOException.
                           callback(false, e, "")
                       }
                  })
        }
    }
}
