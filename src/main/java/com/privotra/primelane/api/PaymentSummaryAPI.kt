/*
 * Fetches a customer's payment summary from the REST API and turns the JSON reply into two lists
 * of model objects, each sorted newest first. fetchPaymentSummaries reads the profile id and
 * headers and sends an asynchronous GET. On success it passes the body to parsePaymentSummaries
 * and parseUpfrontPaymentSummaries, which hand each entry to parsePaymentSummary and
 * parseUpfrontPaymentSummary. Results and failures both reach the caller through one five-argument
 * callback: customer name, payment list, upfront list, exception and error message. On failure
 * both lists are null. The parsers keep no state, so they can also be called directly on JSON
 * obtained elsewhere.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.R
import com.privotra.primelane.models.PaymentSummary
import com.privotra.primelane.models.UpfrontPaymentSummary
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat

class PaymentSummaryAPI {
    /**
     * Members live in the companion, so callers use PaymentSummaryAPI.fetchPaymentSummaries
     * without creating an instance.
     */
    companion object {
        /**
         * The callback runs on the caller's thread only when the precondition check fails.
         * Otherwise it runs later on an OkHttp worker thread, so a caller that updates views must
         * switch to the main thread itself.
         */
        fun fetchPaymentSummaries(context: Context, callback: (String, ArrayList<PaymentSummary>?, ArrayList<UpfrontPaymentSummary>?, Exception?, String) -> Unit) {
            // Get the profile id and request headers
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Without headers or a profile id no request is sent, and the caller gets the generic
            // error text at once with null lists and no exception.
            if (headers.size == 0 || profileId.isEmpty()) {
                callback("", null, null, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // Pieces are joined with no separator logic, so a profile id of 42 yields the base URL
            // followed by v1/customers/42/payment_summary.
            val urlString = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/payment_summary"
            // Fetch the payment summary data from the API
            val request: Request = Request.Builder()
                .url(urlString)
                .get()
                .headers(headers)
                .build()

            // enqueue returns immediately, and the response is handled by the anonymous Callback
            // below.
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object: Callback {
                // Connection-level failures pass the IOException along with the generic message,
                // since no server text is available.
                override fun onFailure(call: Call, e: IOException) {
                    // Call error callback
                    callback("", null, null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    // delivered marks that the success callback has been called, so an exception
                    // thrown inside the caller's own callback is not reported as a second, error
                    // callback.
                    var delivered = false
                    if (response != null) {
                        try {
                            // A non-2xx status is routed into the catch block, where the server's
                            // error message is extracted instead of parsing the body.
                            if (!response.isSuccessful) throw IOException()
                            // Extract data from JSON object
                            val body = response.peekBody(Long.MAX_VALUE)
                            val jsonString = body.string()
                            val jsonObject = JSONObject(jsonString)
                            // Get the customer name
                            val customer = jsonObject.optJSONObject("customer")
                            // A missing customer object or name yields an empty string rather than
                            // failing the whole response.
                            val customerName = customer?.optString("name", "", "") ?: ""
                            // Get the payment summaries
                            val paymentSummaries = parsePaymentSummaries(jsonObject)
                            // Get the upfront payment summaries
                            val upfrontPaymentSummaries = parseUpfrontPaymentSummaries(jsonObject.optJSONArray("upfront_payment_history"))
                            // Call completion handler
                            delivered = true
                            callback(customerName, paymentSummaries, upfrontPaymentSummaries, null, "")
                            // Returning here skips the error callback below, and the finally block
                            // still closes the response first.
                            return
                        } catch (e: Exception) {
                            // Rethrowing lets an exception from the caller's callback propagate
                            // instead of being turned into an error result.
                            if (delivered) throw e
                            e.printStackTrace()
                            // Reached for HTTP errors, malformed JSON and date ParseExceptions
                            // from parsePaymentSummary alike, so any of them discards the whole
                            // response.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        } finally {
                            // Closing in finally releases the connection on every path, including
                            // after the success return and before the error callback runs.
                            response.close()
                        }
                    }
                    // Call completion handler
                    callback("", null, null, null, errorMessage)
                }
            })
        }

        /**
         * Walks payment_history down to the Payment entries under
         * GetPaymentHistoryByAccountIdResult.Payments. Each level may be absent, and missing
         * levels contribute nothing. The result may be empty but is never null.
         */
        fun parsePaymentSummaries(jsonObject: JSONObject) : ArrayList<PaymentSummary> {
            // Create an array list to hold the payment summaries
            var paymentSummaries = ArrayList<PaymentSummary>()
            // Get the payment history, which may be an array or a single object
            val objectType = jsonObject.opt("payment_history")
            // payment_history is an array with one entry per student when several exist, or a bare
            // object otherwise, so the runtime type picks the branch.
            val value = (objectType is JSONArray)
            if (value) {
                val paymentHistoryArray = jsonObject.optJSONArray("payment_history")
                paymentHistoryArray?.let {
                    val count = it.length()
                    for (i in 0..<count) {
                        val paymentHistoryObj = it.optJSONObject(i)
                        paymentHistoryObj?.let {
                            // Get the student name of the payment entry object
                            var studentName = ""
                            val studentObj = it.optJSONObject("student")
                            studentObj?.let {
                                // Entries without a student object keep an empty studentName.
                                studentName = it.optString("full_name") ?: ""
                            }
                            // Get the payments object for the current payment entry object
                            val paymentHistory = paymentHistoryObj.optJSONObject("GetPaymentHistoryByAccountIdResult")
                            val payments = paymentHistory?.optJSONObject("Payments")
                            // The Payment value is turned into text so ApiUtils can decide whether
                            // it holds an array or a single object.
                            val paymentObjType = payments?.opt("Payment")?.toString() ?: ""
                            payments?.let {
                                if (it.has("Payment")) {
                                    if (ApiUtils.isValidJSONArray(paymentObjType)) {
                                        // The "Payment" property will be a JSON array, so process it as a list of objects
                                        val paymentArray: JSONArray
                                        paymentArray = it.optJSONArray("Payment")
                                        val total = paymentArray.length()
                                        for (j in 0..<total) {
                                            val paymentSummaryObj = paymentArray.optJSONObject(j)
                                            // Create a payment summary object based on the JSON object data
                                            val paymentSummary = parsePaymentSummary(paymentSummaryObj)
                                            // Every payment in this entry is tagged with the
                                            // student name, so payments from several students can
                                            // share one list.
                                            paymentSummary.studentName = studentName
                                            // Add the payment summary object to the array list
                                            paymentSummaries.add(paymentSummary)
                                        }
                                    } else if (ApiUtils.isValidJSONObject(paymentObjType)) {
                                        // The "Payment" property will be JSON object, so process it as a single object
                                        val paymentSummaryObj = it.optJSONObject("Payment")
                                        paymentSummaryObj?.let {
                                            // Create a payment summary object based on the JSON object data
                                            val paymentSummary = parsePaymentSummary(paymentSummaryObj)
                                            paymentSummary.studentName = studentName
                                            // Add the payment summary object to the array list
                                            paymentSummaries.add(paymentSummary)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (objectType is JSONObject) {
                // Get the payment history object
                val paymentHistoryObj = jsonObject.optJSONObject("payment_history")
                // The single-object branch never sets studentName, so these summaries keep the
                // model's default.
                paymentHistoryObj?.let {
                    // Get the payments object of the payment history object
                    val paymentHistory = paymentHistoryObj.optJSONObject("GetPaymentHistoryByAccountIdResult")
                    paymentHistory?.let {
                        paymentHistory.optJSONObject("Payments")?.let { payments ->
                            if (payments.has("Payment")) {
                                // The "Payment" property will be a JSON array, so process it as a list of objects
                                val paymentArray = payments.optJSONArray("Payment")
                                // optJSONArray returns null when Payment is an object, and that
                                // falls through to the run block, which treats it as a single
                                // payment.
                                paymentArray?.let {
                                    val total = paymentArray.length()
                                    for (j in 0..<total) {
                                        val paymentSummaryObj = paymentArray.optJSONObject(j)
                                        // Create a payment summary object based on the JSON object data
                                        val paymentSummary = parsePaymentSummary(paymentSummaryObj)
                                        // Add the payment summary object to the array list
                                        paymentSummaries.add(paymentSummary)
                                    }
                                } ?: run {
                                    // The "Payment" property will be JSON object, so process it as a single object
                                    val paymentSummaryObj = payments.optJSONObject("Payment")
                                    paymentSummaryObj?.let {
                                        val paymentSummary = parsePaymentSummary(paymentSummaryObj)
                                        // Add the payment summary object to the array list
                                        paymentSummaries.add(paymentSummary)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Sort the array list of payment summary in descending order
            if (paymentSummaries.size > 1) {
                // Payments without a parsed date sort as time 0 and end up after all dated ones.
                paymentSummaries.sortByDescending { it.date?.time ?: 0L }
            }
            return paymentSummaries
        }

        /**
         * Copies one Payment object into a PaymentSummary, converting PaymentDate from
         * yyyy-MM-dd'T'time into a display string and a Date.
         */
        fun parsePaymentSummary(jsonObject: JSONObject) : PaymentSummary {
            val paymentSummary = PaymentSummary()
            val dateAndTimeStr = jsonObject.optString("PaymentDate", "", "")
            val dateAndTimeStrArray = dateAndTimeStr.split("T")
            // Only a value with exactly one T is treated as a date and time. Any other shape
            // leaves dateString and date at their defaults.
            if (dateAndTimeStrArray.size == 2) {
                val dateFromotStr = "yyyy-MM-dd"
                val dateStr = dateAndTimeStrArray[0]
                val timeStr = dateAndTimeStrArray[1]
                // SimpleDateFormat.parse(String) throws ParseException on an unparsable date part,
                // and fetchPaymentSummaries turns that into an error result.
                val date = SimpleDateFormat(dateFromotStr).parse(dateStr)
                val dateString = date?.let { SimpleDateFormat("dd-MM-yyyy").format(it) } ?: ""
                // Fractional seconds are cut at the first dot, so a time part of 14:30:00.123
                // becomes 14:30:00 after the reformatted day-month-year.
                paymentSummary.dateString = "$dateString ${timeStr.split(".")[0]}"
                // The display string is parsed back into a Date only to give the list a sortable
                // timestamp.
                paymentSummary.date = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(paymentSummary.dateString)
            }
            // org.json's optDouble returns NaN when PaymentAmount is missing or not numeric.
            paymentSummary.amount = jsonObject.optDouble("PaymentAmount")
            paymentSummary.description = jsonObject.optString("Description", "", "")
            paymentSummary.errorCode = jsonObject.optString("PaymentErrorCode", "", "")
            paymentSummary.code = jsonObject.optString("PaymentCode", "", "")
            paymentSummary.type = jsonObject.optString("PaymentType", "", "")
            return paymentSummary
        }

        /**
         * A null array, such as a missing upfront_payment_history key, produces an empty list
         * instead of null.
         */
        fun parseUpfrontPaymentSummaries(jsonArray: JSONArray?) : ArrayList<UpfrontPaymentSummary> {
            // Create an array list to hold the upfront payment summaries
            var upfrontPaymentSummaries = ArrayList<UpfrontPaymentSummary>()
            // Get the number of elements in the array
            jsonArray?.let {
                val count = jsonArray.length()
                for (index in 0..<count) {
                    // Get the JSON formatted object
                    val jsonObject = jsonArray.optJSONObject(index)
                    // Create a class object
                    val upfrontPaymentSummary = parseUpfrontPaymentSummary(jsonObject)
                    // Add the upfront payment summary object to the array list
                    upfrontPaymentSummaries.add(upfrontPaymentSummary)
                }
            }
            // Sort the array list of upfront payment summary in descending order
            if (upfrontPaymentSummaries.size > 1) {
                // Entries whose createdDate could not be parsed sort as time 0, after all dated
                // ones.
                upfrontPaymentSummaries.sortByDescending { it.createdDate?.time ?: 0L }
            }
            return upfrontPaymentSummaries
        }

        /**
         * Copies one upfront payment record field by field. Absent numbers default to 0, absent
         * strings to empty and absent flags to false.
         */
        fun parseUpfrontPaymentSummary(jsonObject: JSONObject) : UpfrontPaymentSummary {
            // Create a class object
            val upfrontPaymentSummary = UpfrontPaymentSummary()
            // Get the data from JSON format
            upfrontPaymentSummary.id = jsonObject.optInt("id", 0, 0)
            upfrontPaymentSummary.customerId = jsonObject.optInt("customer_id", 0, 0)
            upfrontPaymentSummary.studentId = jsonObject.optInt("studentid", 0, 0)
            upfrontPaymentSummary.adhocStaffId = jsonObject.optInt("adhoc_staff_id", 0, 0)
            upfrontPaymentSummary.bookingUserId = jsonObject.optInt("booking_user_id", 0, 0)
            upfrontPaymentSummary.classHeaderId = jsonObject.optInt("class_header_id", 0, 0)
            upfrontPaymentSummary.membershipPackageCentreId = jsonObject.optInt("membership_package_centre_id", 0, 0)
            upfrontPaymentSummary.membershipPackageCostItemId = jsonObject.optInt("membership_package_cost_item_id", 0, 0)
            upfrontPaymentSummary.membershipPackageId = jsonObject.optInt("membership_package_id", 0, 0)
            upfrontPaymentSummary.membershipTypeId = jsonObject.optInt("membership_type_id", 0, 0)
            upfrontPaymentSummary.adhocNotes = jsonObject.optString("adhoc_notes", "", "")
            upfrontPaymentSummary.adhocSystemNotes = jsonObject.optString("adhoc_system_notes", "", "")
            upfrontPaymentSummary.cancellationNotes = jsonObject.optString("cancellation_notes", "", "")
            upfrontPaymentSummary.description = jsonObject.optString("description", "", "")
            upfrontPaymentSummary.forWhat = jsonObject.optString("for_what", "", "")
            upfrontPaymentSummary.installment = jsonObject.optDouble("installment")
            upfrontPaymentSummary.notes = jsonObject.optString("notes", "", "")
            upfrontPaymentSummary.paymentDate = jsonObject.optString("payment_date", "", "")
            upfrontPaymentSummary.paymentNote = jsonObject.optString("payment_note", "", "")
            upfrontPaymentSummary.paymentOption = jsonObject.optString("payment_option", "", "")
            upfrontPaymentSummary.paymentReference = jsonObject.optString("payment_reference", "", "")
            upfrontPaymentSummary.promoCodeNotes = jsonObject.optString("promocode_notes", "", "")
            upfrontPaymentSummary.promotionCode = jsonObject.optString("promotion_code", "", "")
            upfrontPaymentSummary.refNo = jsonObject.optString("ref_no", "", "")
            upfrontPaymentSummary.extRefNo = jsonObject.optInt("ext_ref_no", 0, 0)
            upfrontPaymentSummary.term = jsonObject.optInt("term", 0, 0)
            upfrontPaymentSummary.termName = jsonObject.optString("term_name", "", "")
            // Start and end dates are reformatted from yyyy-MM-dd to dd-MM-yyyy for display, and
            // no Date is kept for them.
            upfrontPaymentSummary.startDate = DateUtils.convertDateString(jsonObject.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
            upfrontPaymentSummary.endDate = DateUtils.convertDateString(jsonObject.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
            upfrontPaymentSummary.adhoc = jsonObject.optBoolean("is_adhoc", false, false)
            upfrontPaymentSummary.approved = jsonObject.optBoolean("is_approved", false, false)
            upfrontPaymentSummary.cancelled = jsonObject.optBoolean("is_cancelled", false, false)
            upfrontPaymentSummary.processed = jsonObject.optBoolean("is_processed", false, false)
            upfrontPaymentSummary.recurring = jsonObject.optBoolean("is_recurring", false, false)
            // created_at is reformatted to day-first order here and parsed back below with the
            // same day-first pattern.
            upfrontPaymentSummary.createdDateString = DateUtils.convertDateString(jsonObject.optString("created_at", "", ""), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            // updated_at is stored exactly as received, without the reformatting applied to
            // created_at.
            upfrontPaymentSummary.updatedDateString = jsonObject.optString("updated_at", "", "")
            // The ParsePosition overload returns null instead of throwing, so an unparsable
            // created_at leaves createdDate null rather than failing the response.
            upfrontPaymentSummary.createdDate = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(upfrontPaymentSummary.createdDateString, ParsePosition(0))
            return upfrontPaymentSummary
        }
    }
}
