/*
 * Fetches a customer's direct debit summary over HTTP and turns the JSON reply into model lists.
 * fetchDirectDebitSummary reads the stored token and profile id and sends an asynchronous GET
 * through OkHttp. On a successful response with valid JSON, it hands the root object to the two
 * parse functions and reads the first name from "customer_profile". Every outcome is reported
 * through one five-argument callback, which OkHttp runs on its own background thread rather than
 * the caller's.
 */
package com.privotra.primelane.api

import android.content.Context

import com.privotra.primelane.models.CustomerDirectDebitSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optString

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

class DirectDebitSummaryAPI {

    companion object {

        /**
         * The callback always gets a name string and an error string, never null. The lists are
         * non-null only on the success path, and e is set only when the request itself fails with
         * an IOException.
         */
        fun fetchDirectDebitSummary(context: Context, callback: (customerName: String, customerDirectDebitSummaries: ArrayList<CustomerDirectDebitSummary>?, studentDirectDebitSummaries: ArrayList<StudentDirectDebitSummary>?, e: Exception?, errorMessage: String) -> Unit) {

            val token = ApiUtils.getToken(context)
            val profileIdString = ApiUtils.getProfileId(context)

            val headers = ApiUtils.makeHeaders(token)
            // Without headers or a profile id no request is sent; the callback gets empty strings
            // and nulls, so the caller sees no lists, no exception and no message.
            if (headers.size() == 0 || profileIdString.isEmpty()) {
                callback("", null, null,null, "")
                return
            }

            val baseUrl = NetworkUtils.getBaseApiUrl()
            // For a profile id "42" this appends "v1/customers/42/direct_debit_summary" to the
            // base URL, so the base URL must end with a slash.
            val urlString = baseUrl + "v1/customers/" + profileIdString + "/direct_debit_summary"
            val request = Request.Builder().url(urlString).get().headers(headers).build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // peekBody copies the body without consuming it, so the same response can
                        // still go to the error extractor below if the text is not valid JSON.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()

                        if (ApiUtils.isValidJSON(responseString)) {
                            val jsonRoot = JSONObject(responseString)

                            // [CUSTOMER DIRECT DEBIT SUMMARY]
                            val customerDirectDebitSummaries = parseCustomerDirectDebitSummaries(jsonRoot)

                            // [STUDENT DIRECT DEBIT SUMMARY]
                            val studentDirectDebitSummaries = parseStudentDirectDebitSummaries(jsonRoot)

                                val jsonProfile = jsonRoot.optJSONObject("customer_profile")
                                // A missing "customer_profile" object yields an empty name instead
                                // of failing.
                                val customerName: String = jsonProfile?.optString("first_name", "", "") ?: ""

                                callback(
                                    customerName,
                                    customerDirectDebitSummaries,
                                    studentDirectDebitSummaries,
                                    null,
                                    "")
                            response.close()
                            return
                        }
                    }
                    // Reached both for non-2xx statuses and for a 2xx reply whose body is not
                    // valid JSON, so the latter is also reported as an error.
                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback("", null, null, null, errorMessage)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", null, null, e, "")
                }
            })
        }

        /**
         * Builds one model per element of "customer_pay_schedules", in array order. A missing
         * array gives an empty list, and missing numeric fields fall back to org.json's optInt
         * default of 0.
         */
        fun parseCustomerDirectDebitSummaries(json: JSONObject): ArrayList<CustomerDirectDebitSummary> {

            val result = ArrayList<CustomerDirectDebitSummary>()
            val jsonArray = json.optJSONArray("customer_pay_schedules")
            val jsonArrayCount = jsonArray?.length() ?: 0

            for (jsonArrayIndex in 0 until jsonArrayCount) {
                val cdds = CustomerDirectDebitSummary()

                val jsonObject = jsonArray.getJSONObject(jsonArrayIndex)
                cdds.id = jsonObject.optInt("id")
                cdds.customerId = jsonObject.optInt("customer_id")
                cdds.active = jsonObject.optBoolean("is_active", false, false)
                cdds.accepted = jsonObject.optBoolean("is_accepted", false, false)
                // Keys are case-sensitive and mix styles ("Description", "Payment_Option",
                // "is_active"), so each must match the server's spelling exactly.
                cdds.description = jsonObject.optString("Description", "", "")
                cdds.installment = jsonObject.optString("Installment", "", "")
                cdds.paymentFrequency = jsonObject.optString("PaymentFrequency", "", "")
                cdds.paymentOption = jsonObject.optString("Payment_Option", "", "")
                cdds.forWhat = jsonObject.optString("ForWhat", "", "")

                result.add(cdds)
            }

            return result
        }

        /**
         * Same pattern as the customer parser, over "student_ds_schedules", with extra student,
         * centre, program, level and class fields. The two parsers share no code, so a changed key
         * must be edited in both.
         */
        fun parseStudentDirectDebitSummaries(json: JSONObject): ArrayList<StudentDirectDebitSummary> {
            val result = ArrayList<StudentDirectDebitSummary>()
            val jsonArray = json.optJSONArray("student_ds_schedules")
            val jsonArrayCount = jsonArray?.length() ?: 0

            for (jsonArrayIndex in 0 until jsonArrayCount) {
                val sdds = StudentDirectDebitSummary()

                val jsonObject = jsonArray.getJSONObject(jsonArrayIndex)
                sdds.id = jsonObject.optInt("id")
                sdds.studentId = jsonObject.optInt("student_id")
                sdds.active = jsonObject.optBoolean("is_active", false, false)
                sdds.description = jsonObject.optString("Description", "", "")
                sdds.installment = jsonObject.optString("Installment", "", "")
                sdds.paymentFrequency = jsonObject.optString("PaymentFrequency", "", "")
                sdds.paymentOption = jsonObject.optString("Payment_Option", "", "")
                sdds.forWhat = jsonObject.optString("ForWhat", "", "")
                sdds.name = jsonObject.optString("name", "", "")
                sdds.centreName = jsonObject.optString("centre", "", "")
                sdds.programName = jsonObject.optString("program", "", "")
                sdds.studentLevelName = jsonObject.optString("level", "", "")
                sdds.classTime = jsonObject.optString("class_time", "", "")
                // class_day is read as an integer, so a missing or non-numeric value becomes 0.
                sdds.classDay = jsonObject.optInt("class_day")

                result.add(sdds)
            }

            return result
        }
    }
}
