/*
 * Sends two booking requests as JSON POSTs and reports each result through a Kotlin callback
 * instead of a return value. Both requests use headers from `ApiUtils.makeHeaders` and the shared
 * `ApiUtils.client`, and each is enqueued, so the callback runs later on OkHttp's background
 * thread. On success the body is parsed by `ClassListAPI.parseClass`, or by `parseClassInstances`,
 * which hands each array element to `BookingClassInfoAPI.parseClassInstance`. Otherwise the
 * callback gets an empty or null result with an error message, and the exception argument passed
 * is always null.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.primelane.R

import java.io.IOException
import java.text.ParseException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class UpfrontClassConfirmationAPI {

    companion object {

        fun checkSpotLeftForTerm(context: Context,
                                classHeaderId: Int,
                                termId: Int,
                                callback: (
                                        classHeader: ClassHeader?,
                                        exception: java.lang.Exception?,
                                        errorMessage: String
                                ) -> Unit) {
            //check client input
            val headers = ApiUtils.makeHeaders(context)
            // With no auth headers no request is made, and the callback runs at once on the
            // caller's thread with the generic localized error.
            if (headers.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
                return
            }
            //http method
            val method = "v1/bookings/check_remaining_spots_for_selected_class_header"
            val url = "${NetworkUtils.baseApiUrl}${method}"
            val paramsDict = hashMapOf<String, Any>(
                    "class_header_id" to classHeaderId,
                    "term_id" to termId
            )
            // The map becomes a flat JSON object such as `{"class_header_id":12,"term_id":3}`, and
            // key order follows the HashMap, not the source order.
            val paramsJsonString = Gson().toJson(paramsDict)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), paramsJsonString.toString())
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
            // `enqueue` returns immediately, so callers must not expect the callback to have run,
            // or to run on the main thread, when this method returns.
            ApiUtils.client.newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                // `peekBody` copies the body without consuming it, so if JSON
                                // parsing throws, `extractErrorMessageWithResponse` can still read
                                // the same response in the catch block.
                                val responseJsonString = response.peekBody(Long.MAX_VALUE).string()
                                val responseJsonObject = JSONObject(responseJsonString)
                                val classHeaderParsed = ClassListAPI.parseClass(responseJsonObject, arrayListOf())
                                callback(classHeaderParsed, null, "")
                                // Returning here still runs the finally block, so the response is
                                // closed after the callback returns and the failure callback below
                                // is skipped.
                                return
                            }
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        } finally {
                            // Closing in finally frees the connection on the success, error and
                            // exception paths alike.
                            response.close()
                        }
                    }
                    callback(null, null, errorMessage)
                }

                // Connection failures, timeouts and cancellations all give the same generic
                // localized message, and the IOException itself is not passed to the caller.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, errorMessage)
                }

             })
        }

        /**
         * Posts the class header id and term start date, plus an optional term id and end date.
         * The callback gets the parsed class instances and the server's instance count, or an
         * empty list and 0 on every failure path.
         */
        fun fetchDataBasedOnTerm(context: Context,
                                classHeaderId: Int,
                                termStartDateString: String,
                                termEndDateString: String? = null,
                                termId: Int? = null,
                                 callback: (
                                         classInstances: ArrayList<ClassInstance>,
                                         instanceCount: Int,
                                         exception: java.lang.Exception?,
                                         errorMessage: String
                                 ) -> Unit) {
            //check client input
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(arrayListOf(), 0, null, errorMessage)
                return
            }
            //http method
            val method = "v1/bookings/get_weeks_based_on_term"
            val url = "${NetworkUtils.baseApiUrl}${method}"
            val paramsDict = hashMapOf<String, Any>(
                    "class_header_id" to classHeaderId,
                    "original_start_date" to termStartDateString
            )
            // The term id is sent only when it is positive: passing null, 0 or -1 leaves just
            // `class_header_id` and `original_start_date` in the body.
            if (termId != null && termId > 0) {
                paramsDict["selected_upfront_term_id"] = termId

            }
            // An empty end date is treated like null and the key is left out.
            if (termEndDateString != null && termEndDateString.isNotEmpty()) {
                paramsDict["original_end_date"] = termEndDateString
            }
            val paramsJsonString = Gson().toJson(paramsDict)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), paramsJsonString.toString())
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                val responseJsonString = response.peekBody(Long.MAX_VALUE).string()
                                val responseJsonObject = JSONObject(responseJsonString)
                                val classInstances = parseClassInstances(responseJsonObject)
                                // The count is read from the `instances_count` field on its own,
                                // not taken from the list size, so it can differ from
                                // `classInstances.size`.
                                val instancesCount = responseJsonObject.optInt("instances_count", 0, 0)
                                callback(classInstances, instancesCount, null, "")
                                return
                            }
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        } finally {
                            response.close()
                        }
                    }
                    // Reached for non-2xx responses or parsing failures, always with an empty list
                    // and a count of 0.
                    callback(arrayListOf(), 0, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(arrayListOf(), 0, null, errorMessage)
                }

             })
        }

        @Throws(ParseException::class)
        fun parseClassInstances(json: JSONObject): ArrayList<ClassInstance> {
            val classInstances = arrayListOf<ClassInstance>()
            val classInstancesJsonArray = json.optJSONArray("class_instances")
            if (classInstancesJsonArray != null) {
                // For an empty array the range is `0..-1`, so the loop body never runs.
                for (i in 0..classInstancesJsonArray.length() - 1) {
                    val classInstanceJsonObj = classInstancesJsonArray.optJSONObject(i)
                    val parsedClassInstance = BookingClassInfoAPI.parseClassInstance(classInstanceJsonObj)
                    classInstances.add(parsedClassInstance)
                }
            }
            return classInstances
        }

    }

}
