/*
 * Fetches a customer's direct debit summary from the backend and turns the JSON reply into lists
 * of summary models with summed installment amounts. fetchSummaries sends an authenticated GET. On
 * a good reply it hands the parsed object to one parser per JSON section. Each parser walks its
 * array, fills one model per entry, reformats dates for display and adds up totals into a fresh
 * SummaryData. Results reach the caller through a single 24-argument callback whose argument order
 * is shared by the success path and every failure path, and no state is kept between calls.
 */
package com.privotra.primelane.api

import android.content.Context

import com.privotra.primelane.models.CustomerPaySummary
import com.privotra.primelane.models.JoiningFeeSummary
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.models.StudentEnrolmentFee
import com.privotra.primelane.models.StudentUpfrontSummary
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.functions.FunctionN

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no instance state; every entry point sits in the companion object and is called without an
 * instance.
 */
class BookingSummaryAPI {
    companion object {
        /**
         * Reports each outcome through callback, always with 24 arguments in this order: first
         * name; customer pay list; direct debit total and list; enrolment fee total, non-recurring
         * amount and list; upfront class total and list; upfront enrolment total, non-recurring
         * amount and list; direct debit membership total, list, recurring and non-recurring
         * amounts; the same four for upfront memberships; joining fee total and list; an
         * IOException or null; an error message. Callers read arguments by position, so a change
         * here must be matched wherever the callback is written.
         */
        fun fetchSummaries(context: Context, callback: FunctionN<Unit>) {
            val profileId = ApiUtils.getProfileId(context)
            val bearerToken = ApiUtils.getToken(context)
            val postHeaders = ApiUtils.makeHeaders(bearerToken)
            // Without headers or a profile id no request is sent, and the caller gets the empty
            // result at once on the calling thread, with no exception and an empty message.
            if (postHeaders.size() == 0 || profileId.isEmpty())
                callback("", arrayListOf(), 0.0, null, 0.0, 0.0, null, 0.0,
                    null, 0.0, 0.0, null, 0.0, arrayListOf(), 0.0, 0.0,
                    0.0, arrayListOf(), 0.0, 0.0, 0.0, arrayListOf(), null, "")
            else {
                val url = NetworkUtils.baseApiUrl + "v1/customers/${profileId}/direct_debit_summary"
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(postHeaders)
                    .build()

                // The request is queued rather than executed, so this method returns before any
                // callback fires.
                val client = ApiUtils.buildOkHttpClient()
                // OkHttp runs onResponse and onFailure on its own background thread, so on these
                // paths the callback is not invoked on the main thread.
                client.newCall(request).enqueue(object :
                    Callback {
                    override fun onResponse(call: Call?, response: Response?) {
                        if (response != null) {
                            var message = ""
                            if (response.isSuccessful) {
                                // peekBody copies the body without consuming it, so when the JSON
                                // check fails the error extraction below can still read the same
                                // response.
                                val responseBody = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseBody)) {
                                    // The body is already held as a string, so the response is
                                    // closed before the parsing work starts.
                                    response.close()
                                    val jo = JSONObject(responseBody)
                                    val customerProfileObject = jo.optJSONObject("customer_profile")
                                    // A missing customer_profile object yields an empty first name
                                    // rather than a failure.
                                    val firstName = if (customerProfileObject == null) "" else
                                        customerProfileObject.optString("first_name", "", "")
                                    val cps = parseCustomerPaySummaries(jo)
                                    val sdd = parseStudentDirectDebitSummaries(jo)
                                    // The enrolment fee parser is used twice, here and for
                                    // active_upfront_enrolments, so both sections follow the same
                                    // field names and splitting rules.
                                    val see = parseStudentEnrolmentFees(jo, "student_enrolment_fee")
                                    val sus = parseStudentUpfrontSummaries(jo)
                                    val sue = parseStudentEnrolmentFees(jo, "active_upfront_enrolments")
                                    // A missing array is replaced by an empty JSONArray, so the
                                    // parser returns zero totals and an empty list for that
                                    // section.
                                    val ms = parseMembershipSummaries(jo.optJSONArray("student_direct_debit_memberships") ?: JSONArray())
                                    val msu = parseMembershipSummaries(jo.optJSONArray("student_upfront_memberships") ?: JSONArray())
                                    val js = parseJoiningFeeSummaries(jo.optJSONArray("student_joining_fee") ?: JSONArray())
                                    callback(firstName, cps.customerPaySummaries, sdd.totalAmount, sdd.studentDirectDebitSummaries,
                                        see.totalAmount, see.nonRecurringAmount, see.enrolmentFeeSummaries, sus.totalAmount, sus.upfrontStudentSummaries,
                                        sue.totalAmount, sue.nonRecurringAmount, sue.enrolmentFeeSummaries, ms.totalAmount, ms.membershipSummaries,
                                        ms.recurringAmount, ms.nonRecurringAmount, msu.totalAmount, msu.membershipSummaries, msu.recurringAmount,
                                        msu.nonRecurringAmount, js.totalAmount, js.joiningFeeSummaries, null, "")
                                    // Returning here keeps the error path below from firing a
                                    // second callback.
                                    return
                                }
                            }
                            // Reached for a non-success status or for a success body that is not
                            // valid JSON; the extracted message goes in the last argument, with a
                            // null exception.
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                            callback("", arrayListOf(), 0.0, null, 0.0, 0.0, null, 0.0,
                                null, 0.0, 0.0, null, 0.0, arrayListOf(), 0.0, 0.0,
                                0.0, arrayListOf(), 0.0, 0.0, 0.0, arrayListOf(), null, message)
                            return
                        }
                        // A null response gives the empty result with neither an exception nor a
                        // message.
                        callback("", arrayListOf(), 0.0, null, 0.0, 0.0, null, 0.0,
                            null, 0.0, 0.0, null, 0.0, arrayListOf(), 0.0, 0.0,
                            0.0, arrayListOf(), 0.0, 0.0, 0.0, arrayListOf(), null, "")
                    }

                    override fun onFailure(call: Call?, e: IOException?) {
                        // Transport failures pass the IOException in the second-to-last position
                        // and leave the message empty, which lets callers tell them apart from
                        // server errors.
                        callback("", arrayListOf(), 0.0, null, 0.0, 0.0, null, 0.0,
                            null, 0.0, 0.0, null, 0.0, arrayListOf(), 0.0, 0.0,
                            0.0, arrayListOf(), 0.0, 0.0, 0.0, arrayListOf(), e, "")
                    }
                })
            }
        }

        /**
         * Sums the installment of every customer pay schedule into totalAmount; only
         * customerPaySummaries and totalAmount are set on the returned SummaryData.
         */
        fun parseCustomerPaySummaries(json: JSONObject): SummaryData {
            val customerPaySummaries: ArrayList<CustomerPaySummary> = arrayListOf()
            val paySchedules: JSONArray = json.optJSONArray("customer_pay_schedules") ?: JSONArray()
            var i = 0
            var totalAmount = 0.0
            while (i < paySchedules.length()) {
                val cps = CustomerPaySummary()
                val cpsObject = paySchedules.getJSONObject(i++)
                cps.id = cpsObject.optInt("id")
                cps.customerId = cpsObject.optInt("customer_id")
                cps.active = cpsObject.optBoolean("is_active", false, false)
                cps.accepted = cpsObject.optBoolean("is_accepted", false, false)
                cps.accountReferenceNumber = cpsObject.optString("AccountReferenceNo", "", "")
                cps.description = cpsObject.optString("Description", "", "")
                // Defaults to "0" so that a missing installment adds nothing to the total below.
                cps.installment = cpsObject.optString("Installment", "0", "0")
                cps.paymentFrequency = cpsObject.optString("PaymentFrequency", "", "")
                cps.paymentOption = cpsObject.optString("Payment_Option", "", "")
                cps.forWhat = cpsObject.optString("ForWhat", "", "")
                // Timestamps arrive year-first and are stored day-first for display, as the two
                // patterns passed in show.
                cps.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                cps.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                totalAmount += cps.installment.toDouble()
                customerPaySummaries.add(cps)
            }
            val sd = SummaryData()
            sd.customerPaySummaries = customerPaySummaries
            sd.totalAmount = totalAmount
            return sd
        }

        /**
         * Reads the student_ds_schedules array. Blank or non-numeric installments count as 0.0, so
         * installments "45.50", "" and "20" total 65.5.
         */
        fun parseStudentDirectDebitSummaries(json: JSONObject): SummaryData {
            val studentDirectDebitSummaries: ArrayList<StudentDirectDebitSummary> = arrayListOf()
            val paySchedules: JSONArray = json.optJSONArray("student_ds_schedules") ?: JSONArray()
            var i = 0
            var totalAmount = 0.0
            while (i < paySchedules.length()) {
                val sdd = StudentDirectDebitSummary()
                val cpsObject = paySchedules.getJSONObject(i++)
                sdd.id = cpsObject.optInt("id")
                sdd.studentId = cpsObject.optInt("student_id")
                sdd.active = cpsObject.optBoolean("is_active", false, false)
                sdd.description = cpsObject.optString("Description", "", "")
                sdd.installment = cpsObject.optString("Installment", "", "")
                sdd.paymentFrequency = cpsObject.optString("PaymentFrequency", "", "")
                sdd.paymentOption = cpsObject.optString("Payment_Option", "", "")
                sdd.forWhat = cpsObject.optString("ForWhat", "", "")
                sdd.name = cpsObject.optString("name", "", "")
                sdd.centreName = cpsObject.optString("centre", "", "")
                sdd.programName = cpsObject.optString("program", "", "")
                sdd.studentLevelName = cpsObject.optString("level", "", "")
                sdd.classTime = cpsObject.optString("class_time", "", "")
                // class_day is kept as the raw integer from the reply.
                sdd.classDay = cpsObject.optInt("class_day")
                sdd.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                sdd.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                totalAmount += sdd.installment.toDoubleOrNull() ?: 0.0
                studentDirectDebitSummaries.add(sdd)
            }
            val sd = SummaryData()
            sd.studentDirectDebitSummaries = studentDirectDebitSummaries
            sd.totalAmount = totalAmount
            return sd
        }

        /**
         * Reads active_upfront_classes into upfront summaries and sums installments with the same
         * leniency as the direct debit parser, counting non-numeric values as 0.0.
         */
        fun parseStudentUpfrontSummaries(json: JSONObject): SummaryData {
            val studentUpfrontSummaries: ArrayList<StudentUpfrontSummary> = arrayListOf()
            val paySchedules: JSONArray = json.optJSONArray("active_upfront_classes") ?: JSONArray()
            var i = 0
            var totalAmount = 0.0
            while (i < paySchedules.length()) {
                val sus = StudentUpfrontSummary()
                val cpsObject = paySchedules.getJSONObject(i++)
                sus.id = cpsObject.optInt("id")
                sus.studentId = cpsObject.optInt("student_id")
                sus.activityName = cpsObject.optString("activity", "", "")
                // These flags arrive as integers: any non-zero value means true, and a missing key
                // reads as 0 and so false.
                sus.active = cpsObject.optInt("is_active") != 0
                sus.recurring = cpsObject.optInt("is_recurring") != 0
                sus.description = cpsObject.optString("description", "", "")
                sus.installment = cpsObject.optString("installment", "", "")
                sus.paymentOption = cpsObject.optString("payment_option", "", "")
                sus.forWhat = cpsObject.optString("for_what", "", "")
                sus.name = cpsObject.optString("name", "", "")
                sus.centreName = cpsObject.optString("centre", "", "")
                sus.programName = cpsObject.optString("program", "", "")
                sus.studentLevelName = cpsObject.optString("level", "", "")
                sus.classTime = cpsObject.optString("class_time", "", "")
                sus.classDay = cpsObject.optInt("class_day")
                sus.term = cpsObject.optString("term", "", "")
                sus.termName = cpsObject.optString("term_name", "", "")
                // Start and end dates carry no time, so only the day patterns are swapped.
                sus.startDateStr = DateUtils.convertDateString(cpsObject.optString("start_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                sus.endDateStr = DateUtils.convertDateString(cpsObject.optString("end_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                sus.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                sus.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                totalAmount += sus.installment.toDoubleOrNull() ?: 0.0
                studentUpfrontSummaries.add(sus)
            }
            val sd = SummaryData()
            sd.upfrontStudentSummaries = studentUpfrontSummaries
            sd.totalAmount = totalAmount
            return sd
        }

        /**
         * Parses the enrolment fee array named by param and returns its list with two sums.
         * totalAmount gathers recurring fees and nonRecurringAmount the one-off ones, so here,
         * unlike membership parsing, the total leaves out the non-recurring part.
         */
        fun parseStudentEnrolmentFees(json: JSONObject, param: String): SummaryData {
            val studentEnrolmentFeeSummaries: ArrayList<StudentEnrolmentFee> = arrayListOf()
            val paySchedules: JSONArray = json.optJSONArray(param) ?: JSONArray()
            var i = 0
            var totalAmount = 0.0
            var totalNonRecurringAmount = 0.0
            while (i < paySchedules.length()) {
                val see = StudentEnrolmentFee()
                val cpsObject = paySchedules.getJSONObject(i++)
                see.id = cpsObject.optInt("id")
                see.studentId = cpsObject.optInt("student_id")
                see.active = cpsObject.optBoolean("is_active", false, false)
                see.accountReferenceNumber = cpsObject.optString("AccountReferenceNo", "", "")
                see.description = cpsObject.optString("description", "", "")
                see.installment = cpsObject.optString("installment", "0", "0")
                see.paymentFrequency = cpsObject.optString("payment_frequency", "", "")
                see.paymentOption = cpsObject.optString("Payment_Option", "", "")
                see.forWhat = cpsObject.optString("for_what", "", "")
                see.isRecurring = cpsObject.optInt("is_recurring") != 0
                see.name = cpsObject.optString("name", "", "")
                see.centreName = cpsObject.optString("centre", "", "")
                see.programName = cpsObject.optString("program", "", "")
                see.studentLevelName = cpsObject.optString("level", "", "")
                see.activityName = cpsObject.optString("activity", "", "")
                see.term = cpsObject.optString("term", "", "")
                // The raw end date is kept because its emptiness picks the summing branch below.
                val startDate = cpsObject.optString("start_date", "", "")
                val endDate = cpsObject.optString("end_date", "", "")
                see.startDateStr = DateUtils.convertDateString(startDate, "yyyy-MM-dd", "dd-MM-yyyy")
                see.endDateStr = DateUtils.convertDateString(endDate, "yyyy-MM-dd", "dd-MM-yyyy")
                val sdfIn = SimpleDateFormat("yyyy-MM-dd")
                // With a ParsePosition, parse returns null instead of throwing when startDate is
                // empty or malformed, and then no renewal date is set.
                val date = sdfIn.parse(startDate, ParsePosition(0))
                // renew_in_days falls back to 365 days when absent.
                val renewInDays = cpsObject.optString("renew_in_days", "365", "365").toInt()
                if (date != null) {
                    val c = Calendar.getInstance()
                    c.time = date
                    // Calendar carries month and year rollover, so adding 365 days to the start
                    // lands one year on, or one day short of it across a leap day.
                    c.add(Calendar.DATE, renewInDays)
                    // The renewal date is formatted with the year-first input pattern, so it is
                    // not in the day-first form of startDateStr and endDateStr.
                    see.renewalDateStr = sdfIn.format(c.time)
                }
                // Open-ended fees are split by payment frequency, the others by the recurring flag
                if (endDate.isEmpty() && see.paymentFrequency.isNotEmpty()) {
                    // Only "Annually" and "OneOff" are counted. An open-ended fee with frequency
                    // "Monthly" and installment 50 adds to neither sum but is still listed.
                    when (see.paymentFrequency) {
                        "Annually" -> {
                            totalAmount += see.installment.toDouble()
                        }
                        "OneOff" -> {
                            totalNonRecurringAmount += see.installment.toDouble()
                        }
                    }
                } else {
                    // With an end date, or with no frequency, is_recurring decides. An entry with
                    // is_recurring 0 and installment 20 adds 20 to the non-recurring sum; one with
                    // is_recurring 1 adds it to totalAmount.
                    if (!see.isRecurring) {
                        totalNonRecurringAmount += see.installment.toDouble()
                    } else {
                        totalAmount += see.installment.toDouble()
                    }
                }
                see.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                see.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                studentEnrolmentFeeSummaries.add(see)
            }
            val sd = SummaryData()
            sd.enrolmentFeeSummaries = studentEnrolmentFeeSummaries
            sd.totalAmount = totalAmount
            sd.nonRecurringAmount = totalNonRecurringAmount
            return sd
        }

        /**
         * Parses membership entries into a list with three sums. totalAmount equals
         * recurringAmount plus nonRecurringAmount: a recurring 30 and a non-recurring 10 give 40,
         * 30 and 10.
         */
        fun parseMembershipSummaries(membershipSummaryJsonArray: JSONArray): SummaryData {
            val membershipSummaries: ArrayList<MembershipSummary> = arrayListOf()
            var i = 0
            var totalAmount = 0.0
            var recurringAmount = 0.0
            var nonRecurringAmount = 0.0
            while (i < membershipSummaryJsonArray.length()) {
                val cpsObject = membershipSummaryJsonArray.optJSONObject(i++)
                val ms = MembershipSummary()
                // These reads use the three-argument optInt, optString and optBoolean from the
                // utils package, each given the same fallback twice.
                ms.id = cpsObject.optInt("id", 0, 0)
                ms.studentId = cpsObject.optInt("student_id", 0, 0)
                ms.centreId = cpsObject.optInt("centre_id", 0, 0)
                ms.isRecurring = cpsObject.optInt("is_recurring", 0, 0) != 0
                ms.accountReferenceNumber = cpsObject.optString("AccountReferenceNo", "", "")
                ms.installment = cpsObject.optString("installment", "", "")
                ms.paymentFrequency = cpsObject.optString("PaymentFrequency", "", "")
                ms.paymentOption = cpsObject.optString("payment_option", "", "")
                ms.forWhat = cpsObject.optString("ForWhat", "", "")
                ms.membershipName = cpsObject.optString("membership_name", "", "")
                ms.studentName = cpsObject.optString("student_name", "", "")
                ms.centreName = cpsObject.optString("centre_name", "", "")
                ms.term = cpsObject.optString("term", "", "")
                ms.isVisitPass = cpsObject.optBoolean("is_vp", false, false)
                ms.numberOfVisitPass = cpsObject.optInt("no_of_vp", 0, 0)
                ms.numberOfVisitPassLeft = cpsObject.optInt("no_of_vp_left", 0, 0)
                ms.startDateStr = DateUtils.convertDateString(cpsObject.optString("start_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                ms.endDateStr = DateUtils.convertDateString(cpsObject.optString("end_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                // Both capitalisations of the description key are accepted. The capitalised one is
                // tried first, and the lower-case one only when that gives an empty string.
                ms.description = cpsObject.optString("Description", "", "")
                if (ms.description.isEmpty())
                    ms.description = cpsObject.optString("description", "", "")
                val facilitiesJsonArray = cpsObject.optJSONArray("facility")
                // Facility parsing is delegated to BuyMembershipAPI. The array passed is null when
                // the entry has no facility array.
                ms.facilities = BuyMembershipAPI.parseMembershipFacilities(facilitiesJsonArray)
                // An empty or non-numeric installment throws inside the try, so that entry adds to
                // none of the three sums yet is still added to the list below.
                try {
                    val installment = ms.installment.toDouble()
                    totalAmount += installment
                    if (ms.isRecurring)
                        recurringAmount += installment
                    else
                        nonRecurringAmount += installment
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ms.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                ms.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                membershipSummaries.add(ms)
            }
            val sd = SummaryData()
            sd.membershipSummaries = membershipSummaries
            sd.recurringAmount = recurringAmount
            sd.nonRecurringAmount = nonRecurringAmount
            sd.totalAmount = totalAmount
            return sd
        }

        /**
         * Parses joining fees into a list and one total. As in membership parsing, an installment
         * that fails to parse is left out of the total, but its entry is kept.
         */
        fun parseJoiningFeeSummaries(joiningFeeJsonArray: JSONArray): SummaryData {
            val joiningFees: ArrayList<JoiningFeeSummary> = arrayListOf()
            var i = 0
            var totalAmount = 0.0
            while (i < joiningFeeJsonArray.length()) {
                val cpsObject = joiningFeeJsonArray.optJSONObject(i++)
                val js = JoiningFeeSummary()
                js.id = cpsObject.optInt("id", 0, 0)
                js.studentId = cpsObject.optInt("student_id", 0, 0)
                js.centreId = cpsObject.optInt("centre_id", 0, 0)
                js.accountReferenceNumber = cpsObject.optString("AccountReferenceNo", "", "")
                js.description = cpsObject.optString("description", "", "")
                js.installment = cpsObject.optString("installment", "", "")
                js.paymentOption = cpsObject.optString("payment_option", "", "")
                js.forWhat = cpsObject.optString("for_what", "", "")
                js.membershipName = cpsObject.optString("membership_name", "", "")
                js.studentName = cpsObject.optString("student_name", "", "")
                js.centreName = cpsObject.optString("centre_name", "", "")
                js.startDateStr = DateUtils.convertDateString(cpsObject.optString("start_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                js.endDateStr = DateUtils.convertDateString(cpsObject.optString("end_date", "", ""),
                    "yyyy-MM-dd", "dd-MM-yyyy")
                val facilitiesJsonArray = cpsObject.optJSONArray("facility")
                js.facilities = BuyMembershipAPI.parseMembershipFacilities(facilitiesJsonArray)
                try {
                    // A blank installment, which is the default when the key is missing, throws
                    // here and is caught, so it contributes nothing.
                    totalAmount += js.installment.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                js.createdAt = DateUtils.convertDateString(cpsObject.optString("created_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                js.updatedAt = DateUtils.convertDateString(cpsObject.optString("updated_at", "", ""),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                joiningFees.add(js)
            }
            val sd = SummaryData()
            sd.joiningFeeSummaries = joiningFees
            sd.totalAmount = totalAmount
            return sd
        }
    }
}
