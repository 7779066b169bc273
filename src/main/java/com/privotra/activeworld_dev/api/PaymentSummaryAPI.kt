/*
 * Sends a POST to the customer's payment-summary search endpoint and turns the JSON reply into
 * lists of PaymentSummary and UpfrontPaymentSummary. The two fetch functions differ only in the
 * request body they build and the shape of their callback. Each one checks for a profile id and
 * headers, enqueues an OkHttp call, parses the reply and reports the result through the caller's
 * callback. Parsing runs as a chain: parsePaymentSummaries calls parsePaymentSummary for each
 * record, and parseUpfrontPaymentSummaries calls parseUpfrontPaymentSummary for each record. Both
 * lists come back sorted newest first. Nothing is kept between calls.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.PaymentSummary
import com.privotra.activeworld_dev.models.UpfrontPaymentSummary
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Everything lives in the companion object and there are no fields, so callers use the functions
 * directly and no instance or shared state is involved.
 */
class PaymentSummaryAPI {

    companion object {

        /**
         * The callback arguments are, in order: customer name, payment summaries, upfront
         * summaries, transport exception and error message. On success the message is "" and the
         * exception is null. On an HTTP or parse failure both lists are null and the message comes
         * from ApiUtils. On a network failure the IOException is passed along with a localized
         * message.
         */
        fun fetchPaymentSummaries(
            context: Context,
            callback: (String?, ArrayList<PaymentSummary>?, ArrayList<UpfrontPaymentSummary>?, Exception?, String) -> Unit
        ) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Without a profile id or headers, no request is sent. In this case the callback runs
            // on the caller's own thread, while results from the call run on OkHttp's worker
            // thread, so a caller that updates UI must handle both cases.
            if (headers.size == 0 || customerId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback("", null, null, null, errorMessage)
                return
            }

            val api = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/search_payment_summary_based_on_filters"

            // The body is {"filter_customer_id": id, "filters": {}}. Gson writes each HashMap as a
            // JSON object, so the empty filters map is sent as an empty object.
            val values = hashMapOf<String, Any>()
            values["filter_customer_id"] = customerId
            values["filters"] = hashMapOf<String, Any>()

            val paramsMap = Gson().toJson(values)

            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                paramsMap.toString()
            )

            val request = Request.Builder()
                .url(api)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient()
                .newCall(request)
                .enqueue(object : okhttp3.Callback {
                    // The response is read only inside the try block, so every exit from it passes
                    // through the finally block that closes the response.
                    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                        var errorMessage = ""
                        // delivered becomes true just before the success callback. That lets the
                        // catch block tell a parse failure apart from an exception thrown by the
                        // caller's own callback.
                        var delivered = false
                        if (response != null) {
                            try {
                                // A non-2xx status is thrown as an IOException, so it takes the
                                // same error path as a malformed body and the message is built
                                // from the response.
                                if (!response.isSuccessful) throw IOException()
                                // peekBody copies up to the given number of bytes without
                                // consuming the original body stream. With Long.MAX_VALUE the
                                // whole reply is read into memory.
                                val responseData = response.peekBody(Long.MAX_VALUE)
                                val jsonObject = JSONObject(responseData.string())

                                var customerName = ""
                                val customerObject = jsonObject.optJSONObject("customer")
                                if (customerObject != null) {
                                    // The name comes from the optional "customer" object. When
                                    // that object is absent, the callback gets "".
                                    customerName = customerObject.optString("name", "", "")
                                }

                                val summaries = parsePaymentSummaries(jsonObject)
                                val upfrontPaymentHistory = jsonObject.optJSONArray("upfront_payment_history")
                                // A missing "upfront_payment_history" array gives a null here, and
                                // the parser turns that into an empty list instead of failing.
                                val upfrontSummaries = parseUpfrontPaymentSummaries(upfrontPaymentHistory)
                                delivered = true
                                callback(customerName, summaries, upfrontSummaries, null, "")
                                return
                            } catch (e: Exception) {
                                // When the exception came from the caller's callback, it is
                                // rethrown, so the callback is not called a second time with an
                                // error after it already received data.
                                if (delivered) throw e
                                e.printStackTrace()
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            } finally {
                                response.close()
                            }
                        }
                        callback("", null, null, null, errorMessage)
                    }

                    // This path covers transport failures, where no response exists. The caller
                    // receives the raw IOException along with a generic localized message.
                    override fun onFailure(call: okhttp3.Call, e: IOException) {
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback("", null, null, e, errorMessage)
                    }
                })
        }

        /**
         * The default values mean "no filter": studentId 0 and empty date strings are left out of
         * the request, so calling with only context and callback sends an empty filters object.
         */
        fun fetchPaymentSummariesBasedOnFilter(
            context: Context,
            studentId: Int = 0,
            startDate: String="",
            endDate: String = "",
            callback: (ArrayList<PaymentSummary>?, ArrayList<UpfrontPaymentSummary>?, Exception?, String) -> Unit
        ) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0 || customerId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, null, errorMessage)
                return
            }

            val api = NetworkUtils.getBaseApiUrl() + "v1/customers/$customerId/search_payment_summary_based_on_filters"

            val filters = hashMapOf<String, Any>()
            // Example: studentId = 5 with both dates empty gives filters {"student_id": 5}. Each
            // date string is sent exactly as given, without reformatting.
            if (studentId > 0) filters["student_id"] = studentId
            if (startDate.isNotEmpty()) filters["start_date"] = startDate
            if (endDate.isNotEmpty()) filters["end_date"] = endDate

            // Unlike fetchPaymentSummaries, this body also carries "customer_id" alongside
            // "filter_customer_id".
            val paramsMap = hashMapOf<String, Any>()
            paramsMap["customer_id"] = customerId
            paramsMap["filter_customer_id"] = customerId
            paramsMap["filters"] = filters

            val paramsJson = Gson().toJson(paramsMap)

            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                paramsJson.toString()
            )

            val request = Request.Builder()
                .url(api)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient()
                .newCall(request)
                .enqueue(object : okhttp3.Callback {
                    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                        var errorMessage: String = ""
                        var delivered = false
                        if (response != null) {
                            try {
                                // Non-success statuses and parse errors share the catch block
                                // below. It builds the message from the response, which the
                                // finally block then closes.
                                if (!response.isSuccessful) throw IOException()
                                val responseData = response.peekBody(Long.MAX_VALUE)
                                val jsonObject = JSONObject(responseData.string())

                                val summaries = parsePaymentSummaries(jsonObject)
                                val upfrontPaymentHistory = jsonObject.optJSONArray("upfront_payment_history")
                                val upfrontSummaries = parseUpfrontPaymentSummaries(upfrontPaymentHistory)

                                // The flag is set before the callback, so an exception thrown by
                                // the callback is rethrown instead of causing a second, error-only
                                // callback.
                                delivered = true
                                callback(summaries, upfrontSummaries, null, "")
                                return
                            } catch (e: Exception) {
                                if (delivered) throw e
                                e.printStackTrace()
                                errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            } finally {
                                response.close()
                            }
                        }
                        callback(null, null, null, errorMessage)
                    }

                    override fun onFailure(call: okhttp3.Call, e: IOException) {
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, null, e, errorMessage)
                    }
                })
        }

        /**
         * "payment_history" is read in two layouts: a JSON array of per-student entries, or a
         * single object. Any other value, or a missing key, returns an empty list. ParseException
         * from the date handling in parsePaymentSummary propagates to the caller.
         */
        @Throws(ParseException::class)
        fun parsePaymentSummaries(json: JSONObject): ArrayList<PaymentSummary> {
            val summaries = ArrayList<PaymentSummary>()

            var paymentHistory: JSONArray? = null
            var paymentHistoryByAccount: JSONObject? = null

            // Array layout. Each element either wraps its payments under
            // GetPaymentHistoryByAccountIdResult.Payments.Payment or is itself a payment record.
            // Elements that are not JSON objects are skipped.
            if (json.optJSONArray("payment_history") != null) {
                paymentHistory = json.optJSONArray("payment_history")!!

                if (paymentHistory != null) {
                    for (i in 0 until paymentHistory.length()) {
                        val obj: JSONObject?
                        obj = paymentHistory.optJSONObject(i)
                        if (obj != null) {
                            var student = ""
                            // The student name of the enclosing element is copied onto every
                            // summary built from it, including all entries of a nested Payment
                            // array.
                            if (obj.optString("student_name") != null) student = obj.optString("student_name")

                            val paymentHistoryByAccountResult = obj.optJSONObject("GetPaymentHistoryByAccountIdResult")

                            var payments = ""
                            // The Payment value is turned into its JSON text, so that ApiUtils can
                            // check below whether it is an array or a single object. It stays ""
                            // when the nesting is absent.
                            if (paymentHistoryByAccountResult?.optJSONObject("Payments") != null){
                                if (paymentHistoryByAccountResult.optJSONObject("Payments")!!.opt("Payment") != null) payments = paymentHistoryByAccountResult.optJSONObject("Payments")!!.opt("Payment")!!.toString()
                            }

                            // This holds only when the full Result.Payments.Payment nesting
                            // exists. Otherwise the else branch treats the element itself as one
                            // payment record.
                            if (obj.optJSONObject("GetPaymentHistoryByAccountIdResult") != null && paymentHistoryByAccountResult!!.optJSONObject("Payments")!= null && paymentHistoryByAccountResult!!.optJSONObject("Payments")!!.has("Payment")) {
                                val paymentJson = paymentHistoryByAccountResult.optJSONObject("Payments")

                                // A Payment value that passes neither ApiUtils check adds nothing,
                                // even though the nesting exists.
                                if (ApiUtils.isValidJSONArray(payments)) {
                                    val paymentsArray = paymentJson!!.optJSONArray("Payment")

                                    for (j in 0 until paymentsArray!!.length()) {
                                        val payment = paymentsArray.optJSONObject(j)
                                        var paymentSummary = parsePaymentSummary(payment)
                                        paymentSummary.studentName = student
                                        summaries.add(paymentSummary)
                                    }
                                }
                                else if (ApiUtils.isValidJSONObject(payments)) {
                                    val payment = paymentJson!!.optJSONObject("Payment")
                                    if (payment != null) {
                                        var paymentSummary = parsePaymentSummary(payment)
                                        paymentSummary.studentName = student
                                        summaries.add(paymentSummary)
                                    }
                                }
                            }else{
                                // A flat element is read directly as a payment, using the same
                                // field names that nested Payment entries use.
                                var paymentSummary = parsePaymentSummary(obj)
                                paymentSummary.studentName = student
                                summaries.add(paymentSummary)
                            }
                        }
                    }
                }
            }else if (json.opt("payment_history") is JSONObject) {
                paymentHistoryByAccount = json.optJSONObject("payment_history")

                if (paymentHistoryByAccount != null &&
                    paymentHistoryByAccount.optJSONObject("GetPaymentHistoryByAccountIdResult")!= null &&
                    paymentHistoryByAccount.optJSONObject("GetPaymentHistoryByAccountIdResult").optJSONObject("Payments") != null){

                    val paymentJson = paymentHistoryByAccount.optJSONObject("GetPaymentHistoryByAccountIdResult").optJSONObject("Payments")
                    if (paymentJson.has("Payment")){
                        // optJSONArray returns null when Payment is a single object, which selects
                        // the optJSONObject fallback.
                        val paymentsArray = paymentJson.optJSONArray("Payment")
                        if (paymentsArray != null){
                            for (i in 0 until paymentsArray.length())
                            {
                                val payment = paymentsArray.optJSONObject(i)
                                summaries.add(parsePaymentSummary(payment))
                            }
                        }else{
                            val payment = paymentJson.optJSONObject("Payment")
                            if (payment != null) summaries.add(parsePaymentSummary(payment))
                        }
                    }

                }
            }

            // Sorting is by epoch milliseconds, with a null date counted as 0. Example: times
            // 2000, null and 1000 come out in the order 2000, 1000, null, so undated payments end
            // up after any payment dated after 1970.
            summaries.apply {
                if (this.size > 1) {
                    sortWith(Comparator { o1, o2 ->

                        // newest payment first
                        (o2.date?.time ?: 0L).compareTo( o1.date?.time ?: 0L)

                    })
                }
            }

            return summaries
        }

        /**
         * Builds one summary from a payment record. The PaymentDate string decides the format: a
         * "T" separator is read as yyyy-MM-dd plus a time, and a single space is read as a value
         * already in dd-MM-yyyy HH:mm:ss. Any other shape leaves dateString and date untouched.
         */
        @Throws(ParseException::class)
        fun parsePaymentSummary(json: JSONObject): PaymentSummary {
            val summary = PaymentSummary()
            val dateString = json.optString("PaymentDate", "", "")

            // The split must give exactly two parts. A string with no "T", or with more than one,
            // falls through to the space-separated check instead.
            val dateTimeSplit = dateString.split("T")
            if (dateTimeSplit.size == 2) {
                var date = dateTimeSplit[0]
                var time = dateTimeSplit[1]

                // SimpleDateFormat.parse throws ParseException when the date part does not begin
                // with a yyyy-MM-dd value, and the method's @Throws passes that on.
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val value = formatter.parse(date);

                val displayFormat = SimpleDateFormat("dd-MM-yyyy");
                date = if (value != null) displayFormat.format(value!!) else ""

                // time removed millisecond & join with date
                time = time.split(".")[0]

                dateString.apply {
                    summary.dateString = "$date $time"
                    // DateFormat.parse(String) stops after the seconds and ignores any trailing
                    // text, such as a zone suffix left on the time part. A date part that cannot
                    // be read still throws ParseException.
                    summary.date = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("${summary.dateString}")
                }
            }else{
                // This branch does not reformat anything. The two parts are rejoined as they are
                // and must already match dd-MM-yyyy HH:mm:ss, or the parse throws.
                val dateSplit = dateString.split(" ")

                if (dateSplit.size == 2) {
                    var date = dateSplit[0]
                    var time = dateSplit[1]

                    dateString.apply {
                        summary.dateString = "$date $time"
                        summary.date = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("${summary.dateString}")
                    }
                }
            }

            // org.json's optDouble returns NaN when PaymentAmount is missing or not numeric, so
            // code that shows or adds up amounts sees NaN rather than 0.
            summary.amount = json.optDouble("PaymentAmount")
            summary.description = json.optString("Description", "", "")
            summary.errorCode = json.optString("PaymentErrorCode", "", "")
            summary.code = json.optString("PaymentCode", "", "")
            summary.type = json.optString("PaymentType", "", "")
            summary.typeDescription = json.optString("TypeDescription", "", "")

            return summary
        }

        /**
         * A null array gives an empty list. Records are kept in their input order until the sort
         * below.
         */
        @Throws(ParseException::class)
        fun parseUpfrontPaymentSummaries(jsonArray: JSONArray?): ArrayList<UpfrontPaymentSummary> {
            val list = ArrayList<UpfrontPaymentSummary>()

            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.optJSONObject(i)
                    val summary = parseUpfrontPaymentSummary(json)
                    list.add(summary)
                }
            }

            list.apply {
                if (this.size > 1) {
                    // A null createdDate counts as time 0 in this comparison, so records whose
                    // creation time could not be parsed sort to the end.
                    sortWith(Comparator { o1, o2 ->

                        // newest payment first
                        (o2.createdDate?.time ?: 0L).compareTo( o1.createdDate?.time ?: 0L)

                    })
                }
            }
            return list
        }

        /**
         * Copies the fields of one upfront record. Integer, string and boolean fields go through
         * the project's opt* extensions with matching fallback values. Only the date fields are
         * reformatted.
         */
        @Throws(ParseException::class)
        fun parseUpfrontPaymentSummary(json: JSONObject): UpfrontPaymentSummary {
            val summary = UpfrontPaymentSummary()

            summary.id = json.optInt("id", 0, 0)
            summary.customerId = json.optInt("customer_id", 0, 0)
            summary.studentId = json.optInt("studentid", 0, 0)
            summary.adhocStaffId = json.optInt("adhoc_staff_id", 0, 0)
            summary.bookingUserId = json.optInt("booking_user_id", 0, 0)
            summary.classHeaderId = json.optInt("class_header_id", 0, 0)
            summary.membershipPackageCentreId = json.optInt("membership_package_centre_id", 0, 0)
            summary.membershipPackageCostItemId = json.optInt("membership_package_cost_item_id", 0, 0)
            summary.membershipPackageId = json.optInt("membership_package_id", 0, 0)
            summary.membershipTypeId = json.optInt("membership_type_id", 0, 0)

            summary.adhocNotes = json.optString("adhoc_notes", "", "")
            summary.adhocSystemNotes = json.optString("adhoc_system_notes", "", "")
            summary.cancellationNotes = json.optString("cancellation_notes", "", "")
            summary.description = json.optString("description", "", "")
            summary.forWhat = json.optString("for_what", "", "")
            // Like PaymentAmount, a missing installment becomes NaN through org.json's optDouble.
            summary.installment = json.optDouble("installment")
            summary.notes = json.optString("notes", "", "")
            summary.paymentDate = json.optString("payment_date", "", "")
            summary.paymentNote = json.optString("payment_note", "", "")
            summary.paymentOption = json.optString("payment_option", "", "")
            summary.paymentReference = json.optString("payment_reference", "", "")
            summary.promoCodeNotes = json.optString("promocode_notes", "", "")
            summary.promotionCode = json.optString("promotion_code", "", "")
            summary.refNo = json.optString("ref_no", "", "")
            summary.extRefNo = json.optInt("ext_ref_no", 0, 0)
            summary.term = json.optInt("term", 0, 0)
            summary.termName = json.optString("term_name", "", "")

            // Start and end dates are converted with DateUtils from the yyyy-MM-dd pattern to the
            // dd-MM-yyyy pattern, matching the display format used for payment dates.
            summary.startDate = DateUtils.convertDateString(json.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
            summary.endDate = DateUtils.convertDateString(json.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")


            summary.isAdhoc = json.optBoolean("is_adhoc", false, false)
            summary.isApproved = json.optBoolean("is_approved", false, false)
            summary.isCancelled = json.optBoolean("is_cancelled", false, false)
            summary.isProcessed = json.optBoolean("is_processed", false, false)
            summary.isRecurring = json.optBoolean("is_recurring", false, false)

            // The creation time goes through formatCreatedAndUpdatedDates and then a pattern
            // conversion to dd-MM-yyyy HH:mm:ss, so that createdDate can be parsed below.
            // updatedDateString gets only the first of these two steps.
            summary.createdDateString = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            summary.updatedDateString = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            // If createdDateString does not match "dd-MM-yyyy HH:mm:ss", createdDate stays null and
            // that summary sorts last.
            summary.createdDate = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(summary.createdDateString, ParsePosition(0))

            return summary
        }
    }

}
