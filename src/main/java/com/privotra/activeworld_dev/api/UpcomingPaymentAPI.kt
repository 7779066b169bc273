/*
 * Fetches the customer's upcoming payment schedules and turns the JSON reply into
 * UpcomingPaymentContract objects, each carrying its UpcomingPayment entries. fetchAllDetails
 * reads the profile id and token and sends an asynchronous GET through the shared OkHttp client.
 * It maps the "sds" array with parseUpcomingPaymentContracts, which uses parseUpcomingPayments and
 * then parseUpcomingPayment for each scheduled entry. No state is kept between calls.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.UpcomingPayment
import com.privotra.activeworld_dev.models.UpcomingPaymentContract
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecuredConnection
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class UpcomingPaymentAPI {
    companion object {
        /**
         * The callback gets the contracts, any transport IOException and an error message, which
         * is empty on success; every failure path passes an empty list. It runs on the caller's
         * thread when credentials are missing and on an OkHttp worker thread otherwise.
         */
        fun fetchAllDetails(context: Context, callback: (ArrayList<UpcomingPaymentContract>, Exception?, String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val token = ApiUtils.getToken(context)

            // Missing credentials end the call before any request is built, with no exception
            // passed.
            if (token.isEmpty() || profileId.isEmpty()) {
                callback(ArrayList(), null, "Something went wrong. Please try again in a while")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/customers/${profileId}/upcoming_payment"
            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            SecuredConnection.okHttpClient.newCall(request).enqueue(object : Callback {
                // Transport failures pass the IOException on, so the caller can tell them from
                // server errors.
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), e, "Something went wrong. Please try again in a while")
                }

                override fun onResponse(call: Call, response: Response): Unit = response.use {

                    var lastErrorMessage = ""

                    if (response?.isSuccessful == true) {

                        // peekBody reads a copy and leaves the body unconsumed for the
                        // error-message extraction below.
                        val responseBodyCopy = response.peekBody(Long.MAX_VALUE).string()

                        try {
                            val resp = JSONObject(responseBodyCopy)
                            // A missing or non-array "sds" gives null, which the parser turns into
                            // an empty list, so the callback reports success with no contracts.
                            val jsonArray = resp.optJSONArray("sds")
                            val contracts = parseUpcomingPaymentContracts(jsonArray)
                            callback(contracts, null, "")
                            return;
                        } catch (e: Exception) {
                            // Any parsing exception, including a ParseException from the dates,
                            // falls through to the error path below.
                            e.printStackTrace()
                        }
                    }

                    // Extract error message from response if available
                    lastErrorMessage = ApiUtils.extractErrorMessageWithResponse(response, true)

                    // Reached for unsuccessful responses and for bodies that failed to parse,
                    // always with a null exception.
                    callback(ArrayList(), null, lastErrorMessage)
                }
            })
        }

        /**
         * A null array gives an empty list; otherwise each array object becomes one contract, with
         * absent keys falling back to the given defaults.
         */
        @Throws(ParseException::class)
        fun parseUpcomingPaymentContracts(jsonArray: JSONArray?): ArrayList<UpcomingPaymentContract> {
            if (jsonArray == null) return ArrayList()
            val records = ArrayList<UpcomingPaymentContract>()

            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.optJSONObject(i)

                val item = UpcomingPaymentContract()

                item.id = optInt(json, "id", defaultValue = 0)
                item.studentId = optInt(json, "student_id", defaultValue = 0)
                item.centreId = optInt(json, "centre_id", defaultValue = 0)
                item.membershipPackageId = optInt(json, "membership_package_id", defaultValue = 0)
                item.membershipPackageCentreId = optInt(json, "membership_package_centre_id", defaultValue = 0)
                item.membershipPackageCostItemId = optInt(json, "membership_package_cost_item_id", defaultValue = 0)
                item.membershipTypeId = optInt(json, "membership_type_id", defaultValue = 0)
                // Any non-zero value counts as recurring.
                item.isRecurring = optInt(json, "is_recurring", defaultValue = 0) != 0
                item.accountReferenceNumber = optString(json, "AccountReferenceNo")
                item.installment = optString(json, "installment")
                item.paymentFrequency = optString(json, "PaymentFrequency")
                item.paymentOption = optString(json, "payment_option")
                item.forWhat = optString(json, "ForWhat")

                // org.json's optDouble returns NaN, not 0, when the key is missing or not numeric.
                item.dsOverdueAmount = json.optDouble("ds_overdue_amount")

                // Checking has first keeps a missing status as null, distinct from a status of 0.
                if (json.has("ds_overdue_status")) {
                    item.dsOverdueStatus = json.optInt("ds_overdue_status")
                } else {
                    item.dsOverdueStatus = null
                }

                item.membershipName = optString(json, "membership_name")
                item.centreName = optString(json, "centre_name")

                item.term = optString(json, "term")

                item.isVisitPass = optBoolean(json, "is_vp", defaultValue = false)
                item.numberOfVisitPass = optInt(json, "no_of_vp", defaultValue = 0)
                item.numberOfVisitPassLeft = optInt(json, "no_of_vp_left", defaultValue = 0)
                item.isSuspended = optBoolean(json, "is_suspended", defaultValue = false)
                item.isPendingCancellation = optBoolean(json, "is_pending_cancellation", defaultValue = false)
                item.isCancelled = optBoolean(json, "is_cancelled", defaultValue = false)
                item.startDateStr = DateUtils.convertDateString(optString(json, "start_date"), "yyyy-MM-dd", "dd-MM-yyyy")
                item.endDateStr = DateUtils.convertDateString(optString(json, "end_date"), "yyyy-MM-dd", "dd-MM-yyyy")

                // The capitalised key wins; the lowercase one is read only when that gives an
                // empty string.
                item.description = optString(json, "Description")
                if (item.description.isEmpty()) item.description = optString(json, "description")

                // formatCreatedAndUpdatedDates must yield yyyy-MM-dd HH:mm:ss for the reformatting
                // to dd-MM-yyyy HH:mm:ss to apply.
                item.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(json, "created_at")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                item.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(json, "updated_at")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                // -1 marks an absent value, apart from a real count of 0 days.
                item.daysSuspended = optInt(json, "days_suspended", defaultValue = -1)
                item.isSuspensionAllowed = optBoolean(json, "allow_customer_to_suspend", defaultValue = false)


                // Suspension settings are set only when "details" is an object; otherwise those
                // fields keep their defaults.
                val detailsJson = json.optJSONObject("details")

                if (detailsJson != null) {
                    item.suspensionGlCodeId = getInt(detailsJson, "suspension_gl_code_id")
                    item.suspensionFeeOneOff = getDouble(detailsJson, "suspension_fee_one_off")
                    item.suspensionFeeWeekly = getDouble(detailsJson, "suspension_fee_per_week")
                    item.suspensionFrequency = detailsJson.optString("suspension_frequency")
                    item.suspensionType = detailsJson.optString("suspension_type")
                    item.suspensionMaxPerYear = getInt(detailsJson, "suspension_max_per_year")
                    item.suspensionMaxTime = getInt(detailsJson, "suspension_max_time")
                    item.suspensionMinTime = getInt(detailsJson, "suspension_min_time")
                    item.suspensionNoticePeriod = detailsJson.optInt("suspension_notice_period")
                }

                // When "student_name" is absent, student becomes null and studentName an empty
                // string.
                val studentNameJson = json.optJSONObject("student_name")
                val student = if (studentNameJson != null) StudentListAPI.parseStudent(studentNameJson) else null
                item.student = student
                item.studentName = item.student?.name ?: ""

                // A missing "scheduled_payments" array gives an empty payment list, not null.
                val upcomingPayments = parseUpcomingPayments(json.optJSONArray("scheduled_payments"))
                item.upcomingPayments = upcomingPayments

                records.add(item)
            }

            return records
        }

        @Throws(ParseException::class)
        fun parseUpcomingPayments(jsonArray: JSONArray?): ArrayList<UpcomingPayment> {
            if (jsonArray == null) return ArrayList()
            val records = ArrayList<UpcomingPayment>()

            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.optJSONObject(i)
                val item = parseUpcomingPayment(json)
                records.add(item)
            }

            return records
        }

        /**
         * A ParseException from the date part leaves this method, so one bad entry ends parsing of
         * the whole response.
         */
        @Throws(ParseException::class)
        fun parseUpcomingPayment(json: JSONObject): UpcomingPayment {
            val item = UpcomingPayment()

            item.amount = optDouble(json, "amount")
            item.description = optString(json, "description")

            val dateString = optString(json, "date")
            // A value with one T separator takes the first branch, one with one space the second;
            // anything else leaves dateString unassigned.
            val datePieces = dateString.split("T")
            if (datePieces.size == 2) {
                val date = datePieces[0]
                val time = datePieces[1]
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd-MM-yyyy")

                // parse throws ParseException when the date part does not match yyyy-MM-dd.
                val dateObj: Date? = inputFormat.parse(date)

                // The time keeps only what precedes the first dot, so 10:15:30.000Z becomes
                // 10:15:30, while 10:15:30Z keeps its Z.
                item.dateString = (if (dateObj != null) outputFormat.format(dateObj) else "")  + " " + time.split(".")[0]
            } else {
                // Exactly two space-separated parts are rejoined unchanged.
                val parts = dateString.split(" ")
                if (parts.size == 2) {
                    item.dateString = (parts[0] + ((" " + parts[1]))).toString()
                }
            }

            return item
        }
    }
}
