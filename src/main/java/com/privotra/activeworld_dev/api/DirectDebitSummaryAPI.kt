/*
 * Fetches the signed-in customer's direct debit summary over HTTP and turns the JSON reply into
 * model lists. fetchDirectDebitSummary reads the token and profile id through ApiUtils and sends
 * an asynchronous GET. On a successful reply with valid JSON, it hands the root object to the two
 * parse methods and passes their lists and the profile first name to the callback. Failures use
 * the same callback with an empty name and null lists, carrying either the IOException or an
 * extracted error message. The parse methods depend only on the JSONObject passed in, so they can
 * be called on their own.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.CustomerDirectDebitSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class DirectDebitSummaryAPI {
    companion object {
        /**
         * The callback runs on an OkHttp dispatcher thread for every network outcome, but
         * synchronously on the caller's thread for the early return below.
         */
        fun fetchDirectDebitSummary(context: Context, callback: (customerProfileName: String, customerDirectDebitSummaries: ArrayList<CustomerDirectDebitSummary>?, studentDirectDebitSummaries: ArrayList<StudentDirectDebitSummary>?, throwable: Exception?, errorMessage: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(token)
            // With no headers or an empty profile id, no request is sent and the callback gets
            // all-empty arguments with no exception. That is the same shape as a failed reply
            // whose extracted error message is empty.
            if (headers.size == 0 || profileId.isEmpty()) {
                callback("", null, null, null, "")
                return
            }

            val requestURL = "${NetworkUtils.baseApiUrl}v1/customers/$profileId/direct_debit_summary"
            val request = Request.Builder().url(requestURL).get().headers(headers).build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object: Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback("", null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody with Long.MAX_VALUE copies the whole body without consuming
                            // it, so the body can still be read by extractErrorMessageWithResponse
                            // if the JSON check fails.
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val json = responseBody.string()
                            if (ApiUtils.isValidJSON(json)) {
                                val rootObj = JSONObject(json)
                                val customerDirectDebitSummaries = parseCustomerDirectDebitSummaries(rootObj)
                                val studentDirectDebitSummaries = parseStudentDirectDebitSummaries(rootObj)
                                val customerProfile = rootObj.optJSONObject("customer_profile")
                                // A missing customer_profile object or first_name field yields an
                                // empty name rather than null.
                                val customerProfileName = customerProfile?.optString("first_name", "", "") ?: ""
                                // Closed before the callback, so the connection is released before
                                // any caller work runs.
                                response.close()
                                callback(customerProfileName, customerDirectDebitSummaries, studentDirectDebitSummaries, null, "")
                                return
                            }
                        }
                        // Reached both for non-2xx replies and for 2xx replies whose body fails
                        // the JSON check.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback("", null, null, null, errorMessage)
                }
            })
        }

        /**
         * Builds one CustomerDirectDebitSummary per object in customer_pay_schedules. A missing
         * array yields an empty list. Entries that are not JSON objects are skipped, so the list
         * can be shorter than the array. Keys mix casing (Description, Payment_Option, is_active)
         * and must match the server exactly. A missing id or customer_id becomes 0 through optInt.
         */
        fun parseCustomerDirectDebitSummaries(rootObj: JSONObject): ArrayList<CustomerDirectDebitSummary> {
            val summaries = ArrayList<CustomerDirectDebitSummary>()
            val customerPaySchedules = rootObj.optJSONArray("customer_pay_schedules")
            customerPaySchedules?.run {
                for (i in 0 until length()) {
                    val summary = CustomerDirectDebitSummary()
                    val obj = optJSONObject(i)
                    obj?.run {
                        summary.id = obj.optInt("id")
                        summary.customerId = obj.optInt("customer_id")
                        summary.isActive = obj.optBoolean("is_active", false, false)
                        summary.isAccepted = obj.optBoolean("is_accepted", false, false)
                        summary.description = obj.optString("Description", "", "")
                        summary.installment = obj.optString("Installment", "", "")
                        summary.paymentFrequency = obj.optString("PaymentFrequency", "", "")
                        summary.paymentOption = obj.optString("Payment_Option", "", "")
                        summary.forWhat = obj.optString("ForWhat", "", "")
                        summaries.add(summary)
                    }
                }
            }
            return summaries
        }

        /**
         * Follows the customer parser but reads student_ds_schedules and adds student, centre,
         * program, level and class timing fields. The keys centre, program and level are stored in
         * centreName, programName and studentLevelName.
         */
        fun parseStudentDirectDebitSummaries(rootObj: JSONObject): ArrayList<StudentDirectDebitSummary> {
            val summaries = ArrayList<StudentDirectDebitSummary>()
            val studentPaySchedules = rootObj.optJSONArray("student_ds_schedules")
            studentPaySchedules?.run {
                for (i in 0 until length()) {
                    val summary = StudentDirectDebitSummary()
                    val obj = optJSONObject(i)
                    obj?.run {
                        summary.id = obj.optInt("id")
                        summary.studentId = obj.optInt("student_id")
                        summary.isActive = obj.optBoolean("is_active", false, false)
                        summary.description = obj.optString("Description", "", "")
                        summary.installment = obj.optString("Installment", "", "")
                        summary.paymentFrequency = obj.optString("PaymentFrequency", "", "")
                        summary.paymentOption = obj.optString("Payment_Option", "", "")
                        summary.forWhat = obj.optString("ForWhat", "", "")
                        summary.name = obj.optString("name", "", "")
                        summary.centreName = obj.optString("centre", "", "")
                        summary.programName = obj.optString("program", "", "")
                        summary.studentLevelName = obj.optString("level", "", "")
                        summary.classTime = obj.optString("class_time", "", "")
                        // class_day is read as an int, unlike class_time, which stays a string; a
                        // missing class_day becomes 0.
                        summary.classDay = obj.optInt("class_day")
                        summaries.add(summary)
                    }
                }
            }
            return summaries
        }
    }
}
