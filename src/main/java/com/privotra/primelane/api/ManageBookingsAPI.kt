/*
 * Loads and updates a customer's direct-debit class schedules and direct-debit memberships through
 * the manage-bookings endpoints. It can fetch all three lists (class schedules, memberships,
 * suspension reasons) and post a suspension for either kind of booking. Each network method reads
 * the stored token, builds an OkHttp request with ApiUtils headers and enqueues it. Results come
 * back through the same five-argument callback: the three lists, an IOException for transport
 * failures, and a message string that is empty on success. The fetch and both suspension endpoints
 * return the same JSON shape, so every success path runs the same three public, stateless parsers
 * and hands back refreshed lists.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.privotra.primelane.models.ClassSuspensionReason
import com.privotra.primelane.models.MembershipSummary
import com.privotra.primelane.models.StudentDirectDebitSummary
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.SecuredConnection
import com.privotra.primelane.utils.getDouble
import com.privotra.primelane.utils.getInt
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; every member lives in the companion object, so callers use the
 * functions without creating an instance.
 */
class ManageBookingsAPI {

    companion object {

        /**
         * Fetches the current bookings with a GET request. Network results are delivered on
         * OkHttp's background callback thread, not the main thread, so UI callers must switch
         * threads before touching views.
         */
        fun fetchAllDetails(context: Context, callback: (ArrayList<StudentDirectDebitSummary>, ArrayList<MembershipSummary>, ArrayList<ClassSuspensionReason>, IOException?, String) -> Unit) {

            val token  = ApiUtils.getToken(context)
            // With no token no request is made, and the callback runs straight away on the
            // caller's own thread, unlike the network paths.
            if (token.isEmpty()) {
                callback(arrayListOf(), arrayListOf(), arrayListOf(), null, "Something went wrong. Please try again in a while")
                return
            }

            val api = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/get_details"
            // The same token-derived headers are built in each network method, so all three
            // endpoints authenticate the same way.
            val headers: Headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                .url(api)
                .headers(headers)
                .get()
                .build()

            // enqueue returns at once; everything after this point happens later inside the
            // Callback object.
            val client = SecuredConnection.getOkHttpClient().newCall(request)
            client.enqueue(object : Callback {
                // Transport-level failures such as no connection or a timeout come here. This is
                // the only path that passes a non-null IOException.
                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), e, "Something went wrong. Please try again in a while")
                }

                override fun onResponse(call: Call, response: Response?) {
                    // A non-2xx status skips parsing and goes straight to error extraction below.
                    if (response != null && response.isSuccessful) {
                        // peekBody copies the body without consuming it. That matters because, if
                        // parsing fails, ApiUtils.extractErrorMessageWithResponse still reads the
                        // same response further down.
                        val responseData = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            val resObj = JSONObject(responseData)

                            // optJSONArray yields null when the key is missing or is not an array,
                            // and each parser turns null into an empty list. A missing section
                            // therefore gives an empty list rather than an error.
                            val directDebitSummaries = parseDebitClassBookings(resObj.optJSONArray("student_active_ds_schedules"))

                            val membershipSummaries = parseMembershipBookings(resObj.optJSONArray("student_direct_debit_memberships"))

                            // The safe-call chain gives null whether "drop_down" or its
                            // "suspension_reason" array is absent. parseSuspensionReasons then
                            // returns an empty list.
                            val suspensionReasonArray = resObj.optJSONObject("drop_down")?.optJSONArray("suspension_reason")
                            val classSuspensionReasons = parseSuspensionReasons(suspensionReasonArray)

                            // The connection is released only after the body has been peeked,
                            // because the parsed lists are built from that in-memory copy.
                            response.close()
                            callback(directDebitSummaries, membershipSummaries, classSuspensionReasons, null, "")
                            return
                        } catch (e: Exception) {
                            // Any parse failure lands here, including a JSONException thrown by
                            // parseSuspensionReasons. Execution then falls through to the error
                            // path even though the HTTP status was successful.
                            e.printStackTrace()
                        }
                    }

                    // This runs both for non-successful statuses and for successful responses
                    // whose body could not be parsed. In either case the lists passed on are
                    // empty.
                    val error = if (response != null) ApiUtils.extractErrorMessageWithResponse(response, true) else ""
                    response?.close()
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), null, error)
                }
            })
        }

        /**
         * Posts a suspension request for one direct-debit class schedule. startDate, endDate,
         * reason and note are sent exactly as given, with no format check here. On success the
         * callback receives refreshed lists parsed from the response, which has the same layout as
         * the fetch endpoint.
         */
        fun suspendDebitClass(
            context: Context,
            startDate: String,
            endDate: String,
            reason: String,
            note: String,
            classBooking: StudentDirectDebitSummary,
            callback: (ArrayList<StudentDirectDebitSummary>, ArrayList<MembershipSummary>, ArrayList<ClassSuspensionReason>, IOException?, String) -> Unit
        ) {
            val token  = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(arrayListOf(), arrayListOf(), arrayListOf(), null, "Something went wrong. Please try again in a while")
                return
            }

            // The class and membership suspensions share this endpoint; the "actioned" value in
            // the body tells them apart.
            val api = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/suspend_student"

            // Several keys repeat a value: the schedule id goes into both "id" and
            // "student_ds_schedule_id", and the student id into both "student_id" and
            // "student_profile_id". The payment option is fixed to "DirectDebit" rather than read
            // from the booking. The fee and suspension fields come from the booking's parsed
            // "details" object.
            val postData = hashMapOf(
                "actioned" to "suspend-student-class",
                "item" to hashMapOf(
                    "id" to classBooking.id,
                    "customer_id" to ApiUtils.getProfileId(context),
                    "student_id" to classBooking.studentId,
                    "student_profile_id" to classBooking.studentId,
                    "centre_id" to classBooking.centreId,
                    "program_id" to classBooking.programId,
                    "class_header_id" to classBooking.classHeaderId,
                    "student_ds_schedule_id" to classBooking.id,
                    "fee_payment_option" to "DirectDebit",
                    "AccountReferenceNo" to classBooking.accountReferenceNumber,
                    "date_from" to startDate,
                    "date_to" to endDate,
                    "reason" to reason,
                    "note" to note,
                    "amount" to classBooking.installment,
                    "suspension_type" to classBooking.suspensionType,
                    "suspension_frequency" to classBooking.suspensionFrequency,
                    "suspension_fee" to classBooking.suspensionFeeOneOff,
                    "suspension_fee_weekly" to classBooking.suspensionFeeWeekly
                )
            )

            // serializeNulls keeps keys whose value is null. When a booking had no "details"
            // object, its suspension fields still appear in the body as JSON null instead of being
            // dropped.
            val gson = GsonBuilder().serializeNulls().create()
            val jsonString = gson.toJson(postData)

            // Uses the OkHttp 3 static MediaType.parse and the RequestBody.create(MediaType,
            // String) signature.
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, jsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                .url(api)
                .headers(headers)
                .post(body)
                .build()

            val client = SecuredConnection.getOkHttpClient().newCall(request)
            client.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), e, "Something went wrong. Please try again in a while")
                }

                // Handles the response with the same parse-then-fallback logic as fetchAllDetails.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        val responseData = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            val resObj = JSONObject(responseData)

                            val directDebitSummaries = parseDebitClassBookings(resObj.optJSONArray("student_active_ds_schedules"))

                            val membershipSummaries = parseMembershipBookings(resObj.optJSONArray("student_direct_debit_memberships"))

                            val suspensionReasonArray = resObj.optJSONObject("drop_down")?.optJSONArray("suspension_reason")
                            val classSuspensionReasons = parseSuspensionReasons(suspensionReasonArray)

                            callback(directDebitSummaries, membershipSummaries, classSuspensionReasons, null, "")
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val error = if (response != null) ApiUtils.extractErrorMessageWithResponse(response, true) else ""
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), null, error)
                }
            })
        }

        /**
         * Posts a suspension request for one membership, to the same endpoint as the class
         * suspension.
         */
        fun suspendMembership(
            context: Context,
            startDate: String,
            endDate: String,
            reason: String,
            note: String,
            membershipBooking: MembershipSummary,
            callback: (ArrayList<StudentDirectDebitSummary>, ArrayList<MembershipSummary>, ArrayList<ClassSuspensionReason>, IOException?, String) -> Unit
        ) {
            val token  = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(arrayListOf(), arrayListOf(), arrayListOf(), null, "Something went wrong. Please try again in a while")
                return
            }

            val api = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/suspend_student"

            // Differs from the class payload in three ways: the "actioned" value, no "program_id",
            // and an extra "student_name". It also sends the booking's own paymentOption as
            // "fee_payment_option" instead of a fixed value.
            val postData = hashMapOf(
                "actioned" to "suspend-student-membership",
                "item" to hashMapOf(
                    "id" to membershipBooking.id,
                    "customer_id" to ApiUtils.getProfileId(context),
                    "student_id" to membershipBooking.studentId,
                    "student_profile_id" to membershipBooking.studentId,
                    "centre_id" to membershipBooking.centreId,
                    "class_header_id" to membershipBooking.classHeaderId,
                    "student_ds_schedule_id" to membershipBooking.id,
                    "student_name" to membershipBooking.studentName,
                    "fee_payment_option" to membershipBooking.paymentOption,
                    "AccountReferenceNo" to membershipBooking.accountReferenceNumber,
                    "date_from" to startDate,
                    "date_to" to endDate,
                    "reason" to reason,
                    "note" to note,
                    "amount" to membershipBooking.installment,
                    "suspension_type" to membershipBooking.suspensionType,
                    "suspension_frequency" to membershipBooking.suspensionFrequency,
                    "suspension_fee" to membershipBooking.suspensionFeeOneOff,
                    "suspension_fee_weekly" to membershipBooking.suspensionFeeWeekly
                )
            )

            val gson = GsonBuilder().serializeNulls().create()
            val jsonString = gson.toJson(postData)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, jsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                .url(api)
                .headers(headers)
                .post(body)
                .build()

            val client = SecuredConnection.getOkHttpClient().newCall(request)
            client.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), e, "Something went wrong. Please try again in a while")
                }

                // Handles the response with the same parse-then-fallback logic as the other two
                // network methods.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {

                        val responseData = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            val resObj = JSONObject(responseData)

                            val directDebitSummaries = parseDebitClassBookings(resObj.optJSONArray("student_active_ds_schedules"))

                            val membershipSummaries = parseMembershipBookings(resObj.optJSONArray("student_direct_debit_memberships"))

                            val suspensionReasonArray = resObj.optJSONObject("drop_down")?.optJSONArray("suspension_reason")
                            val classSuspensionReasons = parseSuspensionReasons(suspensionReasonArray)

                            callback(directDebitSummaries, membershipSummaries, classSuspensionReasons, null, "")
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val error = if (response != null) ApiUtils.extractErrorMessageWithResponse(response, true) else ""
                    callback(arrayListOf(), arrayListOf(), arrayListOf(), null, error)
                }
            })
        }

        /**
         * Array overload: converts each element through the single-object overload below and keeps
         * the server's order. A null array gives an empty list.
         */
        fun parseDebitClassBookings(
            json: JSONArray?,
        ): ArrayList<StudentDirectDebitSummary> {

            if (json == null) return arrayListOf()

            val result = arrayListOf<StudentDirectDebitSummary>()

            for (i in 0 until json.length()) {
                // Each element is expected to be a JSON object.
                val bookingJson = json.optJSONObject(i)
                result.add(parseDebitClassBookings(bookingJson))
            }

            return result
        }

        /**
         * Maps one schedule object into a new StudentDirectDebitSummary. Most top-level fields are
         * read through the imported helpers, with fallbacks of -1, 0, "" or false.
         */
        fun parseDebitClassBookings(bookingJson: JSONObject): StudentDirectDebitSummary {
            val summary = StudentDirectDebitSummary()

            // Passes -1 as both fallback arguments for the schedule id. The suspension posts later
            // send this same value as "id" and "student_ds_schedule_id".
            summary.id = bookingJson.optInt("student_ds_schedule_id", -1, -1)
            // The one-argument optInt is JSONObject's own member, which returns 0 when the key is
            // missing or not numeric.
            summary.studentId = bookingJson.optInt("student_profile_id")
            summary.classHeaderId = bookingJson.optInt("class_header_id")
            summary.centreId = bookingJson.optInt("centre_id")
            summary.programId = bookingJson.optInt("program_id")
            summary.activityId = bookingJson.optInt("activity_id")
            summary.levelId = bookingJson.optInt("level_id")
            summary.name = bookingJson.optString("student_name", "", "")
            summary.centreName = bookingJson.optString("centre_name", "", "")
            summary.centreAreaName = bookingJson.optString("centre_area", "", "")
            summary.activityName = bookingJson.optString("activity_name", "", "")
            summary.programName = bookingJson.optString("program_name", "", "")
            summary.studentLevelName = bookingJson.optString("level_name", "", "")
            summary.classType = bookingJson.optString("class_header_type", "", "")
            summary.accountReferenceNumber = bookingJson.optString("AccountReferenceNo", "", "")
            summary.installment = bookingJson.optString("payment_amount", "", "")
            summary.paymentFrequency = bookingJson.optString("payment_frequency", "", "")
            summary.paymentOption = bookingJson.optString("student_ds_schedule_payment_option", "", "")
            summary.suspended = bookingJson.optBoolean("is_suspended", false, false)
            summary.pendingCancellation = bookingJson.optBoolean("is_pending_cancellation", false, false)
            summary.cancelled = bookingJson.optBoolean("is_cancelled", false, false)
            // Joins the start and end times with " - "; for example, "09:00" and "10:00" give
            // "09:00 - 10:00".
            summary.classTime = bookingJson.optString("class_header_start_time", "", "") + " - " + bookingJson.optString("class_header_end_time", "", "")
            summary.classDayName = bookingJson.optString("day_name", "", "")
            // Reorders the timestamp from year-first to day-first while keeping the time part. The
            // same pattern pair is used for updatedAt and for the membership timestamps.
            summary.createdAt = DateUtils.convertDateString(bookingJson.optString("created_at", "", ""), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            summary.updatedAt = DateUtils.convertDateString(bookingJson.optString("updated_at", "", ""), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            // Passes -1 as both fallback arguments for days_suspended.
            summary.daysSuspended = bookingJson.optInt("days_suspended", -1, -1)
            summary.suspensionAllowed = bookingJson.optBoolean("allow_customer_to_suspend", false, false)
            summary.classChangeAllowed = bookingJson.optBoolean("allow_customer_to_move_class", false, false)

            // The suspension settings live in a nested "details" object. When it is absent, these
            // fields keep whatever a new StudentDirectDebitSummary starts with.
            val details:JSONObject? = bookingJson.optJSONObject("details")
            details?.let {
                summary.suspensionGlCodeId = details.getInt("suspension_gl_code_id", null, null)
                summary.suspensionFeeOneOff = details.getDouble("suspension_fee_one_off", null, null)
                summary.suspensionFeeWeekly = details.getDouble("suspension_fee_per_week", null, null)
                // JSONObject.optString returns "" for a missing key. These values are later echoed
                // back as "suspension_frequency" and "suspension_type" in suspendDebitClass.
                summary.suspensionFrequency = details.optString("suspension_frequency")
                summary.suspensionType = details.optString("suspension_type")
                summary.suspensionMaxPerYear = details.getInt("suspension_max_per_year", null, null)
                summary.suspensionMaxTime = details.getInt("suspension_max_time", null, null)
                summary.suspensionMinTime = details.getInt("suspension_min_time", null, null)
                // The notice period uses 0 as both fallbacks, unlike the neighbouring limits,
                // which pass null.
                summary.suspensionNoticePeriod = details.optInt("suspension_notice_period", 0, 0)
            }

            return summary
        }

        /**
         * Builds a MembershipSummary for each element of the memberships array, in server order. A
         * null array gives an empty list.
         */
        @Throws(JSONException::class)
        fun parseMembershipBookings(membershipBookingJsonArray: JSONArray?): ArrayList<MembershipSummary> {

            if (membershipBookingJsonArray == null) return arrayListOf()

            val membershipSummaries = arrayListOf<MembershipSummary>()

            for (i in 0 until membershipBookingJsonArray.length()) {

                val membershipBookingJson: JSONObject = membershipBookingJsonArray.optJSONObject(i)

                val membershipSummary = MembershipSummary()

                // Membership integer fields fall back to 0, whereas the class parser falls back to
                // -1 for the id.
                membershipSummary.id = membershipBookingJson.optInt("id", 0, 0)
                membershipSummary.studentId = membershipBookingJson.optInt("student_id", 0, 0)
                membershipSummary.centreId = membershipBookingJson.optInt("centre_id", 0, 0)
                membershipSummary.membershipPackageId = membershipBookingJson.optInt("membership_package_id", 0, 0)
                membershipSummary.membershipPackageCentreId = membershipBookingJson.optInt("membership_package_centre_id", 0, 0)
                membershipSummary.membershipPackageCostItemId = membershipBookingJson.optInt("membership_package_cost_item_id", 0, 0)
                membershipSummary.membershipTypeId = membershipBookingJson.optInt("membership_type_id", 0, 0)
                // The server sends an integer flag, and any non-zero value counts as recurring.
                // For example, 1 gives true and 0 gives false.
                membershipSummary.recurring = membershipBookingJson.optInt("is_recurring", 0, 0) != 0
                membershipSummary.accountReferenceNumber = membershipBookingJson.optString("AccountReferenceNo", "", "")
                membershipSummary.installment = membershipBookingJson.optString("installment", "", "")
                membershipSummary.paymentFrequency = membershipBookingJson.optString("PaymentFrequency", "", "")
                membershipSummary.paymentOption = membershipBookingJson.optString("payment_option", "", "")
                membershipSummary.forWhat = membershipBookingJson.optString("ForWhat", "", "")
                membershipSummary.membershipName = membershipBookingJson.optString("membership_name", "", "")
                membershipSummary.studentName = membershipBookingJson.optString("student_name", "", "")
                membershipSummary.centreName = membershipBookingJson.optString("centre_name", "", "")
                membershipSummary.term = membershipBookingJson.optString("term", "", "")
                membershipSummary.visitPass = membershipBookingJson.optBoolean("is_vp", false, false)
                membershipSummary.numberOfVisitPass = membershipBookingJson.optInt("no_of_vp", 0, 0)
                membershipSummary.numberOfVisitPassLeft = membershipBookingJson.optInt("no_of_vp_left", 0, 0)
                membershipSummary.suspended = membershipBookingJson.optBoolean("is_suspended", false, false)
                membershipSummary.pendingCancellation = membershipBookingJson.optBoolean("is_pending_cancellation", false, false)
                membershipSummary.cancelled = membershipBookingJson.optBoolean("is_cancelled", false, false)
                // Start and end dates carry no time part, so only the day, month and year order
                // changes.
                membershipSummary.startDateStr = DateUtils.convertDateString(membershipBookingJson.optString("start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                membershipSummary.endDateStr = DateUtils.convertDateString(membershipBookingJson.optString("end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                membershipSummary.description = membershipBookingJson.optString("Description", "", "")
                // Falls back to the lowercase key when "Description" is missing or empty
                if (membershipSummary.description.isEmpty()) {
                    membershipSummary.description = membershipBookingJson.optString("description", "", "")
                }

                val facilityArray = membershipBookingJson.optJSONArray("facility")
                facilityArray?.let {
                    // Facilities are parsed by BuyMembershipAPI's parser. When the array is
                    // missing, the summary keeps its initial facilities value.
                    membershipSummary.facilities = BuyMembershipAPI.parseMembershipFacilities(facilityArray)
                }

                membershipSummary.createdAt = DateUtils.convertDateString(membershipBookingJson.optString("created_at", "", ""), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                membershipSummary.updatedAt = DateUtils.convertDateString(membershipBookingJson.optString("updated_at", "", ""), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                // Passes -1 as both fallback arguments for days_suspended, matching the class
                // parser.
                membershipSummary.daysSuspended = membershipBookingJson.optInt("days_suspended", -1, -1)
                membershipSummary.suspensionAllowed = membershipBookingJson.optBoolean("allow_customer_to_suspend", false, false)

                // Reads the same "details" block as the class parser. Its values are echoed back
                // in the suspendMembership payload.
                val details:JSONObject? = membershipBookingJson.optJSONObject("details")
                details?.let {
                    membershipSummary.suspensionGlCodeId = details.getInt("suspension_gl_code_id", null, null)
                    membershipSummary.suspensionFeeOneOff = details.getDouble("suspension_fee_one_off", null, null)
                    membershipSummary.suspensionFeeWeekly = details.getDouble("suspension_fee_per_week", null, null)
                    membershipSummary.suspensionFrequency = details.optString("suspension_frequency")
                    membershipSummary.suspensionType = details.optString("suspension_type")
                    membershipSummary.suspensionMaxPerYear = details.getInt("suspension_max_per_year", null, null)
                    membershipSummary.suspensionMaxTime = details.getInt("suspension_max_time", null, null)
                    membershipSummary.suspensionMinTime = details.getInt("suspension_min_time", null, null)
                    // The one-argument JSONObject.optInt yields 0 when the key is missing, the
                    // same result the class parser gets from its explicit 0 fallbacks.
                    membershipSummary.suspensionNoticePeriod = details.optInt("suspension_notice_period")
                }

                // A summary is added for every array element, so the output count equals the input
                // array length.
                membershipSummaries.add(membershipSummary)
            }

            return membershipSummaries
        }

        /**
         * Turns the drop-down reason array into ClassSuspensionReason objects. Unlike the other
         * parsers it uses getJSONObject, so a single non-object element throws JSONException and
         * aborts the whole list.
         */
        @Throws(JSONException::class)
        fun parseSuspensionReasons(json: JSONArray?): ArrayList<ClassSuspensionReason> {

            if (json == null) return arrayListOf()

            val result = arrayListOf<ClassSuspensionReason>()

            for (i in 0 until json.length()) {
                // Inside the network callbacks that exception is caught there, and the whole
                // response is reported through the error path.
                val obj = json.getJSONObject(i)
                result.add(parseClassSuspensionReason(obj))
            }

            return result
        }

        /**
         * Maps one reason entry. Its id falls back to -1 (passed as both fallback arguments) and
         * its name to "".
         */
        fun parseClassSuspensionReason(json: JSONObject): ClassSuspensionReason {
            val reason = ClassSuspensionReason()

            reason.id = json.optInt("id", -1, -1)
            reason.name = json.optString("name", "", "")
            // Visible only when the flag is exactly 1. JSONObject.optInt gives 0 for a missing
            // key, so missing gives false, and a value of 2 also gives false.
            reason.visible = json.optInt("is_visible_customer") == 1

            return reason
        }
    }
}
