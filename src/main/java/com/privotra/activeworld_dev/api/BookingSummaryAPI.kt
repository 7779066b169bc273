/*
 * Loads a customer's payment summary from the backend and turns the JSON reply into lists of model
 * objects with money totals. fetchSummaries reads the stored token and profile id and sends one
 * GET to the customer's direct_debit_summary endpoint. On a valid JSON reply it runs each parse
 * method over its own part of the object. Each parser walks one array, fills one model per
 * element, sums the installment strings and returns the results in a fresh SummaryData. Everything
 * reaches the caller through one 24-argument callback, carrying either the parsed data or empty
 * lists and zero totals with an IOException or an error message.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.CustomerPaySummary
import com.privotra.activeworld_dev.models.JoiningFeeSummary
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.models.StudentEnrolmentFee
import com.privotra.activeworld_dev.models.StudentUpfrontSummary
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString

import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class BookingSummaryAPI {

    /**
     * All members live in the companion object, so callers use them without an instance. No state
     * is kept between calls, because each call builds its own client, request and result holders.
     */
    companion object {
        fun fetchSummaries(context: Context, callback: (String, ArrayList<CustomerPaySummary>, Double, ArrayList<StudentDirectDebitSummary>?, Double, Double, ArrayList<StudentEnrolmentFee>?,
                Double, ArrayList<StudentUpfrontSummary>?, Double, Double, ArrayList<StudentEnrolmentFee>?, Double, ArrayList<MembershipSummary>,
                Double, Double, Double, ArrayList<MembershipSummary>, Double, Double, Double, ArrayList<JoiningFeeSummary>, IOException?, String) -> Unit) {
            /** @errorMsg: error message extracted from a failed response, otherwise empty */
            val token = ApiUtils.getToken(context)
            // The token feeds makeHeaders and the profile id becomes a path segment of the URL, so
            // both must be present before a request can be built.
            val profile_id = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(token)

            // An empty header set or an empty profile id ends the call before any network work.
            // The callback then runs synchronously on the caller's thread with empty lists, zeros,
            // no exception and an empty message, so the caller sees an empty summary rather than
            // an error.
            if (headers.size == 0 || profile_id.isEmpty()) {
                callback(
                    "", ArrayList(), 0.0,
                    null, 0.0, 0.0, null, 0.0, null, 0.0, 0.0,
                    null, 0.0, ArrayList(), 0.0, 0.0, 0.0,
                    ArrayList(), 0.0, 0.0, 0.0, ArrayList(), null, ""
                )
                return
            }
            // With a profile id of 42, the path appended to the base URL is
            // v1/customers/42/direct_debit_summary.
            val urlStr = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profile_id + "/direct_debit_summary"
            val request = Request.Builder().url(urlStr).get().headers(headers).build()
            // A new client is built for every fetch; nothing reuses it after this call.
            val client = ApiUtils.buildOkHttpClient()

            // enqueue runs the call asynchronously, so this method returns before any result
            // arrives. The callback is later invoked from OkHttp's worker thread, and callers that
            // touch views must switch threads themselves.
            client.newCall(request).enqueue(object : Callback {
                // Transport failures such as a lost connection or a timeout land here. The
                // IOException goes in the exception slot and the message slot stays empty.
                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        "", ArrayList(), 0.0,
                        null, 0.0, 0.0, null, 0.0, null, 0.0, 0.0,
                        null, 0.0, ArrayList(), 0.0, 0.0, 0.0,
                        ArrayList(), 0.0, 0.0, 0.0, ArrayList(), e, ""
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response when the block ends, on every branch below.
                    if (response != null) response.use {
                        if (response.isSuccessful) {
                            // peekBody copies the body bytes and leaves the original body unread.
                            // The invalid-JSON branch can therefore still hand the same response
                            // to extractErrorMessageWithResponse.
                            response.peekBody(Long.MAX_VALUE).string().let {
                                // A 2xx reply whose body fails this check is reported as an error,
                                // the same way a non-2xx status is.
                                if (ApiUtils.isValidJSON(it)) {
                                    val obj = JSONObject(it)
                                    // A missing customer_profile object gives an empty first name
                                    // instead of failing the whole parse.
                                    val first_name: String = obj.optJSONObject("customer_profile")?.optString("first_name", "", "") ?: ""

                                    // Each parser reads its own key from the same object, so their
                                    // order does not matter. A missing key yields an empty list
                                    // and zero totals for that group only.
                                    val customerPays = parseCustomerPaySummaries(obj)
                                    val studentDDs = parseStudentDirectDebitSummaries(obj)
                                    // The same enrolment-fee parser reads two arrays:
                                    // student_enrolment_fee here and active_upfront_enrolments
                                    // below. Each gets its own totals.
                                    val tfSumms = parseStudentEnrolmentFees(obj, "student_enrolment_fee")
                                    val upfrontSumms = parseStudentUpfrontSummaries(obj)
                                    val activeUpfrontSumms = parseStudentEnrolmentFees(obj, "active_upfront_enrolments")
                                    val ddMships = obj.optJSONArray("student_direct_debit_memberships")
                                    val directDebit = parseMembershipSummaries(ddMships)
                                    val upfrontsMships = obj.optJSONArray("student_upfront_memberships")
                                    val upfronts = parseMembershipSummaries(upfrontsMships)
                                    val joiningFees = obj.optJSONArray("student_joining_fee")
                                    val joingFees = parseJoiningFeeSummaries(joiningFees)
                                    // Arguments follow the callback's declared order. The name
                                    // comes first, then the customer pay list followed by its
                                    // total. For every other group the total comes before its
                                    // list, e.g. studentDDs.totalAmount then
                                    // studentDDs.studentDirectDebitSummaries. Enrolment groups add
                                    // nonRecurringAmount between total and list, and membership
                                    // groups add recurring and non-recurring amounts after the
                                    // list.
                                    callback(
                                        first_name, customerPays.customerPaySummaries, studentDDs.totalAmount,
                                        studentDDs.studentDirectDebitSummaries, tfSumms.totalAmount, tfSumms.nonRecurringAmount,
                                        tfSumms.enrolmentFeeSummaries, upfrontSumms.totalAmount, upfrontSumms.upfrontStudentSummaries, activeUpfrontSumms.totalAmount,
                                        activeUpfrontSumms.nonRecurringAmount, activeUpfrontSumms.enrolmentFeeSummaries, directDebit.totalAmount,
                                        directDebit.membershipSummaries, directDebit.recurringAmount, directDebit.nonRecurringAmount, upfronts.totalAmount,
                                        upfronts.membershipSummaries, upfronts.recurringAmount, upfronts.nonRecurringAmount, joingFees.totalAmount,
                                        joingFees.joiningFeeSummaries, null, ""
                                    )
                                } else {
                                    // Here a 2xx body was read but was not valid JSON, so the
                                    // error text is taken from the response itself.
                                    val eMsg = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(
                                        "", ArrayList(), 0.0,
                                        null, 0.0, 0.0, null, 0.0, null, 0.0, 0.0,
                                        null, 0.0, ArrayList(), 0.0, 0.0, 0.0,
                                        ArrayList(), 0.0, 0.0, 0.0, ArrayList(), null, eMsg
                                    )
                                }
                            }
                        } else {
                            // A non-2xx status skips parsing entirely. Only the extracted message
                            // tells the caller what went wrong, and the exception slot stays null.
                            val eMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(
                                "", ArrayList(), 0.0,
                                null, 0.0, 0.0, null, 0.0, null, 0.0, 0.0,
                                null, 0.0, ArrayList(), 0.0, 0.0, 0.0,
                                ArrayList(), 0.0, 0.0, 0.0, ArrayList(), null, eMsg
                            )
                        }
                    } else {
                        callback(
                            "", ArrayList(), 0.0,
                            null, 0.0, 0.0, null, 0.0, null, 0.0, 0.0,
                            null, 0.0, ArrayList(), 0.0, 0.0, 0.0,
                            ArrayList(), 0.0, 0.0, 0.0, ArrayList(), null, ""
                        )
                    }
                }
            })
        }

        /**
         * parse customer pay summaries for Summary
         * @param json: summary JSONObject.
         *
         * @return summaries
         */
        fun parseCustomerPaySummaries(json: JSONObject): SummaryData {
            // Collects one CustomerPaySummary per object in customer_pay_schedules. Elements that
            // are not JSON objects are skipped and add nothing to the list or the total.
            var customerPaySummaries = ArrayList<CustomerPaySummary>()
            var totalAmount = 0.0
            val arr = json.optJSONArray("customer_pay_schedules")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val summary = CustomerPaySummary()
                    val jObj = arr.optJSONObject(i)
                    if (jObj != null) {
                        // The one-argument optInt returns 0 when the key is missing or not
                        // numeric, so an absent id shows as 0.
                        summary.id = jObj.optInt("id")
                        summary.customerId = jObj.optInt("customer_id")
                        summary.isActive = jObj.optBoolean("is_active", false, false)
                        summary.isAccepted = jObj.optBoolean("is_accepted", false, false)
                        summary.accountReferenceNumber = jObj.optString("AccountReferenceNo", "", "")
                        summary.description = jObj.optString("Description", "", "")
                        summary.installment = jObj.optString("Installment", "0", "0")
                        summary.paymentFrequency = jObj.optString("PaymentFrequency", "", "")
                        summary.paymentOption = jObj.optString("Payment_Option", "", "")
                        summary.forWhat = jObj.optString("ForWhat", "", "")
                        // created_at is first passed through formatCreatedAndUpdatedDates and then
                        // reformatted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy HH:mm:ss. The same
                        // two-step conversion is used for every createdAt and updatedAt in these
                        // parsers.
                        summary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                        summary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                        // totalAmount is the plain sum of every kept installment; schedules of 10
                        // and 15.5 give 25.5.
                        totalAmount += summary.installment.toDouble()
                        customerPaySummaries.add(summary)
                    }
                }
            }
            // Only customerPaySummaries and totalAmount are set on the holder. The other
            // SummaryData fields keep their defaults.
            val data = SummaryData()
            data.customerPaySummaries = customerPaySummaries
            data.totalAmount = totalAmount
            return data
        }

        /**
         * parse student upfront summaries for Summary
         * @param json: summary JSONObject.
         *
         * @return summaries
         */
        fun parseStudentUpfrontSummaries(json: JSONObject): SummaryData {
            var upfronts = ArrayList<StudentUpfrontSummary>()
            var totalAmount = 0.0
            // Reads active_upfront_classes. Every kept entry adds its installment to totalAmount,
            // with no recurring or one-off split.
            val arr = json.optJSONArray("active_upfront_classes")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val summary = StudentUpfrontSummary()
                    val jObj = arr.optJSONObject(i)
                    if (jObj != null) {
                        summary.id = jObj.optInt("id")
                        summary.studentId = jObj.optInt("student_id")
                        summary.activityName = jObj.optString("activity", "", "")
                        // is_active is read as a number here rather than a boolean, so any
                        // non-zero value, such as 1 or 2, counts as active.
                        summary.isActive = jObj.optInt("is_active") != 0
                        summary.isRecurring = jObj.optInt("is_recurring") != 0
                        summary.description = jObj.optString("description", "", "")
                        summary.installment = jObj.optString("installment", "0", "0")
                        summary.paymentOption = jObj.optString("payment_option", "", "")
                        summary.forWhat = jObj.optString("for_what", "", "")

                        summary.name = jObj.optString("name", "", "")
                        summary.centreName = jObj.optString("centre", "", "")
                        summary.programName = jObj.optString("program", "", "")
                        summary.studentLevelName = jObj.optString("level", "", "")
                        summary.classTime = jObj.optString("class_time", "", "")
                        // classDay keeps the raw integer from class_day, 0 when absent; no
                        // day-name mapping happens here.
                        summary.classDay = jObj.optInt("class_day")
                        summary.term = jObj.optString("term", "", "")
                        summary.termName = jObj.optString("term_name", "", "")
                        summary.promotionCode = jObj.optString("promotion_code", "", "")
                        summary.promocodeNotes = jObj.optString("promocode_notes", "", "")
                        // Start and end dates arrive as yyyy-MM-dd and are stored as dd-MM-yyyy
                        // for display.
                        summary.startDateStr = DateUtils.convertDateString(jObj.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                        summary.endDateStr = DateUtils.convertDateString(jObj.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")

                        summary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                        summary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                        upfronts.add(summary)
                        totalAmount += summary.installment.toDouble()
                    }
                }
            }
            val data = SummaryData()
            // The list goes into upfrontStudentSummaries, and totalAmount holds the sum of all its
            // installments.
            data.upfrontStudentSummaries = upfronts
            data.totalAmount = totalAmount
            return data
        }

        /**
         * parse student enrol fee  summaries for Summary
         * @param json: summary JSONObject.
         * @param param: name of the array holding the fees.
         *
         * @return summaries
         */
        fun parseStudentEnrolmentFees(json: JSONObject, param: String): SummaryData {
            // Two running sums are kept: totalAmount collects recurring or annual fees and
            // nonRecurringAmount collects one-off fees. totalAmount here is therefore not the sum
            // of all entries.
            var enrols = ArrayList<StudentEnrolmentFee>()
            var totalAmount = 0.0
            var nonRecurringAmount = 0.0
            // param picks which array to read, letting fetchSummaries reuse this parser for two
            // keys. A missing key yields an empty list and two zeros.
            val arr = json.optJSONArray(param)
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val summary = StudentEnrolmentFee()
                    val jObj = arr.optJSONObject(i)

                    if (jObj != null) {
                        summary.id = jObj.optInt("id")
                        summary.studentId = jObj.optInt("student_id")
                        // Unlike the upfront parser, is_active is read as a boolean here while
                        // is_recurring below is read as a number.
                        summary.isActive = jObj.optBoolean("is_active", false, false)
                        summary.accountReferenceNumber = jObj.optString("AccountReferenceNo", "", "")
                        summary.description = jObj.optString("description", "", "")
                        summary.installment = jObj.optString("installment", "0", "0")
                        summary.paymentFrequency = jObj.optString("payment_frequency", "", "")
                        summary.paymentOption = jObj.optString("Payment_Option", "", "")
                        summary.forWhat = jObj.optString("for_what", "", "")
                        summary.isRecurring = jObj.optInt("is_recurring") != 0
                        summary.name = jObj.optString("name", "", "")
                        summary.centreName = jObj.optString("centre", "", "")
                        summary.programName = jObj.optString("program", "", "")
                        summary.studentLevelName = jObj.optString("level", "", "")
                        summary.activityName = jObj.optString("activity", "", "")
                        summary.promotionCode = jObj.optString("promotion_code", "", "")
                        summary.promocodeNotes = jObj.optString("promocode_notes", "", "")
                        summary.term = jObj.optString("term", "", "")
                        // The raw start and end strings are kept because they are used twice: once
                        // for display conversion and once for the renewal and amount logic below.
                        val startDate = jObj.optString("start_date", "", "")
                        val endDate = jObj.optString("end_date", "", "")
                        summary.startDateStr = DateUtils.convertDateString(startDate, "yyyy-MM-dd", "dd-MM-yyyy")
                        summary.endDateStr = DateUtils.convertDateString(endDate, "yyyy-MM-dd", "dd-MM-yyyy")

                        // The raw start date is parsed again in yyyy-MM-dd to compute a renewal
                        // date. parse with a ParsePosition returns null instead of throwing on
                        // empty or malformed input, and renewalDateStr is then left unset.
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val sd = dateFormat.parse(startDate, ParsePosition(0))
                        if (sd != null) {
                            // renew_in_days falls back to 365. The days are added on the calendar,
                            // so a value of 30 moves the date 30 days ahead across month or year
                            // ends.
                            val renewTime = jObj.optString("renew_in_days", "365", "365").toInt()
                            val cal = Calendar.getInstance()
                            cal.time = sd
                            cal.add(Calendar.DATE, renewTime)
                            // renewalDateStr stays in yyyy-MM-dd, unlike startDateStr and
                            // endDateStr, which are dd-MM-yyyy.
                            summary.renewalDateStr = dateFormat.format(cal.time)
                        }

                        // Fees with no end date but a frequency are split by that frequency:
                        // Annually goes to totalAmount, OneOff to nonRecurringAmount, and any
                        // other frequency to neither. Example: 50 Annually and 20 OneOff, both
                        // without an end date, plus 30 with an end date and is_recurring 0, give
                        // totalAmount 50 and nonRecurringAmount 50.
                        if (endDate.isEmpty() && !summary.paymentFrequency.isNullOrEmpty()) {
                            when (summary.paymentFrequency) {
                                "Annually" -> {
                                    totalAmount += summary.installment.toDouble()
                                }
                                "OneOff" -> {
                                    nonRecurringAmount += summary.installment.toDouble()
                                }
                            }
                        } else {
                            // Entries that have an end date, or have no frequency, are split by
                            // is_recurring instead.
                            if (!summary.isRecurring) {
                                nonRecurringAmount += summary.installment.toDouble()
                            } else {
                                totalAmount += summary.installment.toDouble()
                            }
                        }

                        summary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                        summary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                        // Entries are added to the list whichever bucket, if any, received their
                        // amount.
                        enrols.add(summary)
                    }
                }
            }
            val data = SummaryData()
            data.enrolmentFeeSummaries = enrols
            data.totalAmount = totalAmount
            data.nonRecurringAmount = nonRecurringAmount
            return data
        }

        /**
         * parse student direct debit summaries for Summary
         * @param json: summary JSONObject.
         *
         * @return summaries
         */
        fun parseStudentDirectDebitSummaries(json: JSONObject): SummaryData {
            var dd = ArrayList<StudentDirectDebitSummary>()
            var totalAmount = 0.0
            // Reads student_ds_schedules. The capitalised keys Description, Installment,
            // PaymentFrequency and ForWhat differ from the lowercase keys the other student
            // parsers use for the same fields.
            val arr = json.optJSONArray("student_ds_schedules")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val summary = StudentDirectDebitSummary()
                    val jObj = arr.optJSONObject(i)
                    if (jObj != null) {
                        summary.id = jObj.optInt("id")
                        summary.studentId = jObj.optInt("student_id")
                        summary.isActive = jObj.optBoolean("is_active", false, false)
                        summary.description = jObj.optString("Description", "", "")
                        summary.installment = jObj.optString("Installment", "0", "0")
                        summary.paymentFrequency = jObj.optString("PaymentFrequency", "", "")
                        summary.paymentOption = jObj.optString("Payment_Option", "", "")
                        summary.forWhat = jObj.optString("ForWhat", "", "")
                        summary.name = jObj.optString("name", "", "")
                        summary.centreName = jObj.optString("centre", "", "")
                        summary.programName = jObj.optString("program", "", "")
                        summary.studentLevelName = jObj.optString("level", "", "")
                        summary.classTime = jObj.optString("class_time", "", "")
                        summary.classDay = jObj.optInt("class_day")
                        summary.promotionCode = jObj.optString("promotion_code", "", "")
                        summary.promocodeNotes = jObj.optString("promocode_notes", "", "")
                        summary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                        summary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(jObj.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                        // Every kept schedule adds its installment to totalAmount; there is no
                        // recurring split for this group.
                        totalAmount += summary.installment.toDouble()
                        dd.add(summary)
                    }
                }
            }
            val data = SummaryData()
            // Only the direct debit list and totalAmount are filled on the holder.
            data.studentDirectDebitSummaries = dd
            data.totalAmount = totalAmount
            return data
        }

        /**
         * parse membership summaries for Summary
         * @param membershipSummaryJsonArray: summary JSONArray.
         *
         * @return summaries
         */
        fun parseMembershipSummaries(membershipSummaryJsonArray: JSONArray?): SummaryData {
            // Installments are split three ways. Every parsable amount goes into totalAmount and
            // into exactly one of recurringAmount or nonRecurringAmount, so those two always add
            // up to the total; 40 recurring and 15 one-off give 55, 40 and 15.
            val membershipSummaries = ArrayList<MembershipSummary>()
            var recurringAmount = 0.0
            var nonRecurringAmount = 0.0
            var totalAmount = 0.0
            // fetchSummaries passes optJSONArray results, so a missing key arrives as null and
            // yields an empty list and three zeros.
            if (membershipSummaryJsonArray != null) {
                val length = membershipSummaryJsonArray.length()
                for (i in 0 until length) {
                    val membershipJsonObject = membershipSummaryJsonArray.optJSONObject(i)
                    val membershipSummary = MembershipSummary()
                    membershipSummary.id = membershipJsonObject.optInt("id", 0, 0)
                    membershipSummary.studentId = membershipJsonObject.optInt("student_id", 0, 0)
                    membershipSummary.centreId = membershipJsonObject.optInt("centre_id", 0, 0)
                    // Any non-zero is_recurring marks the membership recurring; that flag decides
                    // which sum its installment joins.
                    membershipSummary.isRecurring = membershipJsonObject.optInt("is_recurring", 0, 0) != 0
                    membershipSummary.accountReferenceNumber = membershipJsonObject.optString("AccountReferenceNo", "", "")
                    membershipSummary.installment = membershipJsonObject.optString("installment", "", "")
                    membershipSummary.paymentFrequency = membershipJsonObject.optString("PaymentFrequency", "", "")
                    membershipSummary.paymentOption = membershipJsonObject.optString("payment_option", "", "")
                    membershipSummary.forWhat = membershipJsonObject.optString("ForWhat", "", "")
                    membershipSummary.membershipName = membershipJsonObject.optString("membership_name", "", "")
                    membershipSummary.studentName = membershipJsonObject.optString("student_name", "", "")
                    membershipSummary.centreName = membershipJsonObject.optString("centre_name", "", "")
                    membershipSummary.term = membershipJsonObject.optString("term", "", "")
                    membershipSummary.promotionCode = membershipJsonObject.optString("promotion_code", "", "")
                    membershipSummary.promocodeNotes = membershipJsonObject.optString("promocode_notes", "", "")
                    // Visit-pass flag and counts are copied as given, with 0 when absent. No check
                    // ties numberOfVisitPassLeft to numberOfVisitPass.
                    membershipSummary.isVisitPass = membershipJsonObject.optBoolean("is_vp", false, false)
                    membershipSummary.numberOfVisitPass = membershipJsonObject.optInt("no_of_vp", 0, 0)
                    membershipSummary.numberOfVisitPassLeft = membershipJsonObject.optInt("no_of_vp_left", 0, 0)

                    membershipSummary.startDateStr = DateUtils.convertDateString(membershipJsonObject.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                    membershipSummary.endDateStr = DateUtils.convertDateString(membershipJsonObject.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")

                    // The capitalised Description key is preferred, and the lowercase description
                    // key is used only when that yields an empty string.
                    membershipSummary.description = membershipJsonObject.optString("Description", "", "")
                    if (membershipSummary.description.isEmpty()) {
                        membershipSummary.description = membershipJsonObject.optString("description", "", "")
                    }

                    // Facilities are parsed by BuyMembershipAPI.parseMembershipFacilities. When
                    // the facility key is absent the field keeps its default.
                    val facilities = membershipJsonObject.optJSONArray("facility")
                    if (facilities != null) {
                        membershipSummary.facilities = BuyMembershipAPI.parseMembershipFacilities(facilities)
                    }

                    try {
                        val installment = membershipSummary.installment.toDouble()
                        totalAmount += installment
                        if (membershipSummary.isRecurring) {
                            recurringAmount += installment
                        } else {
                            nonRecurringAmount += installment
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                    // The timestamps go through the same two-step conversion as in the other
                    // parsers.
                    membershipSummary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(membershipJsonObject.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                    membershipSummary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(membershipJsonObject.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                    membershipSummaries.add(membershipSummary)
                }
            }
            // recurringAmount and nonRecurringAmount are set only by this parser and the
            // enrolment-fee parser; the other parsers leave them at the holder's defaults.
            val data = SummaryData()
            data.membershipSummaries = membershipSummaries
            data.recurringAmount = recurringAmount
            data.nonRecurringAmount = nonRecurringAmount
            data.totalAmount = totalAmount
            return data
        }

        /**
         * parse student joining fee summaries for Summary
         * @param joiningFeeJsonArray: summary JSONArray.
         *
         * @return summaries
         */
        fun parseJoiningFeeSummaries(joiningFeeJsonArray: JSONArray?): SummaryData {
            // Joining fees keep a single total with no recurring split. Entries come from
            // student_joining_fee via fetchSummaries.
            val joiningFeeSummaries = ArrayList<JoiningFeeSummary>()
            var totalAmount = 0.0
            if (joiningFeeJsonArray != null) {
                for (i in 0 until joiningFeeJsonArray.length()) {
                    val joiningFeeJsonObject = joiningFeeJsonArray.optJSONObject(i)
                    val joiningFeeSummary = JoiningFeeSummary()
                    joiningFeeSummary.id = joiningFeeJsonObject.optInt("id", 0, 0)
                    joiningFeeSummary.studentId = joiningFeeJsonObject.optInt("student_id", 0, 0)
                    joiningFeeSummary.centreId = joiningFeeJsonObject.optInt("centre_id", 0, 0)
                    joiningFeeSummary.accountReferenceNumber = joiningFeeJsonObject.optString("AccountReferenceNo", "", "")
                    // Unlike the membership parser, only the lowercase description key is read
                    // here, with no capitalised fallback.
                    joiningFeeSummary.description = joiningFeeJsonObject.optString("description", "", "")
                    joiningFeeSummary.installment = joiningFeeJsonObject.optString("installment", "", "")
                    joiningFeeSummary.paymentOption = joiningFeeJsonObject.optString("payment_option", "", "")
                    joiningFeeSummary.forWhat = joiningFeeJsonObject.optString("for_what", "", "")
                    joiningFeeSummary.membershipName = joiningFeeJsonObject.optString("membership_name", "", "")
                    joiningFeeSummary.studentName = joiningFeeJsonObject.optString("student_name", "", "")
                    joiningFeeSummary.centreName = joiningFeeJsonObject.optString("centre_name", "", "")
                    joiningFeeSummary.promotionCode = joiningFeeJsonObject.optString("promotion_code", "", "")
                    joiningFeeSummary.promocodeNotes = joiningFeeJsonObject.optString("promocode_notes", "", "")

                    joiningFeeSummary.startDateStr = DateUtils.convertDateString(joiningFeeJsonObject.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                    joiningFeeSummary.endDateStr = DateUtils.convertDateString(joiningFeeJsonObject.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")

                    // Facilities use the same membership facility parser, left at the default when
                    // the key is absent.
                    val facilities = joiningFeeJsonObject.optJSONArray("facility")
                    if (facilities != null) {
                        joiningFeeSummary.facilities = BuyMembershipAPI.parseMembershipFacilities(facilities)
                    }

                    try {
                        val installment = joiningFeeSummary.installment.toDouble()
                        totalAmount += installment
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                    joiningFeeSummary.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(joiningFeeJsonObject.optString("created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                    joiningFeeSummary.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(joiningFeeJsonObject.optString("updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                    joiningFeeSummaries.add(joiningFeeSummary)
                }
            }
            // Only joiningFeeSummaries and totalAmount are set, matching what fetchSummaries reads
            // from this result.
            val data = SummaryData()
            data.joiningFeeSummaries = joiningFeeSummaries
            data.totalAmount = totalAmount
            return data
        }
    }
}
