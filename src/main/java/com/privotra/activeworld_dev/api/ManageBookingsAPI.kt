/*
 * Talks to the manage-bookings endpoints of the backend over OkHttp and turns their JSON into
 * StudentDirectDebitSummary, MembershipSummary and ClassSuspensionReason objects. Each network
 * method reads the stored token and builds headers from it. It then sends a GET or a JSON POST
 * asynchronously and reports back through a single Kotlin callback. An empty token short-circuits
 * with a generic message and no request. fetchAllDetails and the two suspend calls read one
 * response shape through the same three parse functions, so a successful suspension hands the
 * caller refreshed lists, while the two fetchSuspensionData calls write suspension rules into the
 * booking they were given and return that same instance.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.privotra.activeworld_dev.models.ClassSuspensionReason
import com.privotra.activeworld_dev.models.MembershipSummary
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecuredConnection
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields or constructor arguments; all behaviour sits in the companion object below.
 */
class ManageBookingsAPI {

    /**
     * Companion members are called on the class name, e.g.
     * ManageBookingsAPI.fetchAllDetails(context) { ... }, so callers never create an instance and
     * no state survives between calls.
     */
    companion object {

        /**
         * Loads the direct-debit class schedules, the memberships and the suspension reasons in
         * one GET. The callback always gets three non-null lists: filled on success and empty on
         * failure. The failure comes either as an IOException (transport failure) or as a message
         * (empty token, non-2xx status or unparsable body). On success the message is the empty
         * string. OkHttp runs enqueue callbacks on its own worker thread, so callers must switch
         * threads before touching views.
         */
        fun fetchAllDetails(context: Context,
                            callback: (debitClassBookings: ArrayList<StudentDirectDebitSummary>,
                                       membershipBookings:ArrayList<MembershipSummary>,
                                       classReasons: ArrayList<ClassSuspensionReason>,
                                       exception: IOException?,
                                       message: String) -> Unit) {
            // With an empty token the callback fires synchronously on the caller's thread, before
            // any network work, with empty lists and a null exception.
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(ArrayList(), ArrayList(), ArrayList(), null, "Something went wrong. Please try again in a while")
                return
            }

            // baseApiUrl is joined to a path with no leading slash, so the base must end with a
            // slash for the result to be a valid URL.
            val url = NetworkUtils.baseApiUrl + "v1/manage_bookings/get_details"
            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .get()
                    .build()

            // enqueue returns at once; exactly one of onResponse or onFailure runs later on an
            // OkHttp dispatcher thread.
            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // response.use closes the response when the block ends, including on the early
                // return after a successful parse, so the connection is released on every path.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body (no size cap with Long.MAX_VALUE)
                            // without consuming it, so extractErrorMessageWithResponse can still
                            // read the same body if parsing below throws.
                            val bodyString = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            try {
                                val jsonObject = JSONObject(bodyString)
                                // optJSONArray gives null for a missing or non-array key, and the
                                // parse functions turn null into an empty list instead of failing;
                                // the safe call on drop_down does the same for a missing drop-down
                                // object.
                                val debitClassBookings = parseDebitClassBookings(jsonObject.optJSONArray("student_active_ds_schedules"))
                                val membershipBookings = parseMembershipBookings(jsonObject.optJSONArray("student_direct_debit_memberships"))
                                val dropdown = jsonObject.optJSONObject("drop_down")
                                val classReasons = parseSuspensionReasons(dropdown?.optJSONArray("suspension_reason"))
                                callback(debitClassBookings, membershipBookings, classReasons, null, "")
                                return

                            } catch (e: Exception) {
                                // Any exception during parsing, not only JSONException, lands here
                                // and then falls through to the error path, so a 2xx response with
                                // a malformed body is reported like a server error with empty
                                // lists.
                                e.printStackTrace()
                            }
                        }
                        // Reached for non-2xx responses and for failed parses; the message text is
                        // produced entirely by ApiUtils from the response.
                        message = ApiUtils.extractErrorMessageWithResponse(response, true)
                    }
                    // The exception stays null here, so callers can tell an HTTP or parse failure
                    // (message only) from a transport failure (IOException from onFailure).
                    callback(ArrayList(), ArrayList(), ArrayList(), null, message)
                }

                // Covers connection, timeout and cancellation failures; the raw IOException is
                // passed on together with a fixed generic message.
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), ArrayList(), ArrayList(), e, "Something went wrong. Please try again in a while")
                }
            })
        }

        /**
         * Asks the server for the suspension rules of one class booking and writes them into that
         * same booking object. On success the callback receives the passed-in instance itself, so
         * any list holding it sees the new values. On failure it receives null and the message.
         * Fields assigned before a parse exception stay assigned on the booking even though null
         * is reported.
         */
        fun fetchSuspensionDataForClass(context: Context,
                                        booking: StudentDirectDebitSummary,
                            callback: (data: StudentDirectDebitSummary?,
                                       exception: IOException?,
                                       message: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(null, null, "Something went wrong. Please try again in a while")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/manage_bookings/get_suspension_data"

            // id and student_ds_schedule_id both carry booking.id, and student_id and
            // student_profile_id both carry booking.studentId, so the server receives each value
            // under two names.
            val itemMap = hashMapOf( "id" to booking.id,
                    "customer_id" to ApiUtils.getProfileId(context),
                    "student_id" to booking.studentId,
                    "student_profile_id" to booking.studentId,
                    "centre_id" to booking.centreId,
                    "program_id" to booking.programId,
                    "activity_id" to booking.activityId,
                    "class_header_id" to booking.classHeaderId,
                    "student_ds_schedule_id" to booking.id,
                    "fee_payment_option" to booking.paymentOption,
                    "AccountReferenceNo" to booking.accountReferenceNumber,
                    "payment_amount" to booking.installment
            )
            // actioned selects the class variant of the shared get_suspension_data endpoint;
            // fetchSuspensionDataForMembership posts to the same URL with
            // suspend-student-membership.
            val map = hashMapOf( "actioned" to "suspend-student-class",
                    "item" to itemMap)
            // serializeNulls makes Gson write null values as JSON null instead of dropping the
            // key, so the request carries every key of itemMap even when a booking field is unset.
            val gson = GsonBuilder().serializeNulls().create()
            val requestJsonString = gson.toJson(map)
            // The body is a JSON object of the form {"actioned": ..., "item": {...}}, declared as
            // UTF-8 JSON.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .post(body)
                    .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val bodyString = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            try {
                                val jsonObject = JSONObject(bodyString)

                                //-- Suspension data
                                if (jsonObject.has("details")) {
                                    // For a class booking the rules sit directly under details; if
                                    // details is absent, nothing here runs and the booking keeps
                                    // whatever rule values it already had.
                                    val details = jsonObject.optJSONObject("details")

                                    // The nullable rule fields go through the project's getInt and
                                    // getDouble helpers with null for both trailing arguments, and
                                    // the notice period goes through optInt with 0, 0. Frequency
                                    // and type use JSONObject.optString, which returns an empty
                                    // string for a missing key.
                                    booking.suspensionGlCodeId = getInt(details,"suspension_gl_code_id", null, null)
                                    booking.suspensionFeeOneOff = getDouble(details,"suspension_fee_one_off", null, null)
                                    booking.suspensionFeeWeekly = getDouble(details,"suspension_fee_per_week", null, null)
                                    booking.suspensionFrequency = details.optString("suspension_frequency")
                                    booking.suspensionType = details.optString("suspension_type")
                                    booking.suspensionMaxPerYear = getInt(details,"suspension_max_per_year", null, null)
                                    booking.suspensionMaxTime = getInt(details,"suspension_max_time", null, null)
                                    booking.suspensionMinTime = getInt(details,"suspension_min_time", null, null)
                                    booking.suspensionNoticePeriod = optInt(details,"suspension_notice_period", 0, 0)
                                }

                                //-- Suspension number data
                                if (jsonObject.has("suspensions")) {
                                    // no_of_days under suspensions replaces daysSuspended, which
                                    // the list parse had taken from days_suspended on the schedule
                                    // itself.
                                    val details = jsonObject.optJSONObject("suspensions")
                                    booking.daysSuspended = optInt(details,"no_of_days", 0, 0)
                                }

                                // message is still the empty string here, and that is what callers
                                // receive on success.
                                callback(booking, null, message)
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response, true)
                    }
                    // Null signals failure; the booking passed in is not handed back on this path.
                    callback(null, null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "Something went wrong. Please try again in a while")
                }
            })
        }

        /**
         * Same flow as fetchSuspensionDataForClass, but for a membership, with three differences
         * visible below. The item has no program_id or activity_id. The price is sent as amount
         * rather than payment_amount. The rules are read one level deeper, from details.details.
         */
        fun fetchSuspensionDataForMembership(context: Context,
                                        booking: MembershipSummary,
                                        callback: (data: MembershipSummary?,
                                                   exception: IOException?,
                                                   message: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(null, null, "Something went wrong. Please try again in a while")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/manage_bookings/get_suspension_data"


            val itemMap = hashMapOf( "id" to booking.id,
                    "customer_id" to ApiUtils.getProfileId(context),
                    "student_id" to booking.studentId,
                    "student_profile_id" to booking.studentId,
                    "centre_id" to booking.centreId,
                    "class_header_id" to booking.classHeaderId,
                    "student_ds_schedule_id" to booking.id,
                    "fee_payment_option" to booking.paymentOption,
                    "AccountReferenceNo" to booking.accountReferenceNumber,
                    "amount" to booking.installment
            )
            val map = hashMapOf( "actioned" to "suspend-student-membership",
                    "item" to itemMap)
            val gson = GsonBuilder().serializeNulls().create()
            val requestJsonString = gson.toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .post(body)
                    .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val bodyString = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            try {
                                val jsonObject = JSONObject(bodyString)

                                //-- Suspension data
                                if (jsonObject.has("details")) {
                                    val details = jsonObject.optJSONObject("details")
                                    // The membership rules are nested as details.details, and if
                                    // the inner object is missing nothing is written. Plain
                                    // JSONObject.optInt and optDouble are used here, so a missing
                                    // key becomes 0 or NaN, unlike the getInt and getDouble helper
                                    // calls in the class variant.
                                    if (details.has("details")) {
                                        val suspensionDetails = details.optJSONObject("details")
                                        booking.suspensionGlCodeId = suspensionDetails.optInt("suspension_gl_code_id")
                                        booking.suspensionFeeOneOff = suspensionDetails.optDouble("suspension_fee_one_off")
                                        booking.suspensionFeeWeekly = suspensionDetails.optDouble("suspension_fee_per_week")
                                        booking.suspensionFrequency = suspensionDetails.optString("suspension_frequency")
                                        booking.suspensionType = suspensionDetails.optString("suspension_type")
                                        booking.suspensionMaxPerYear = suspensionDetails.optInt("suspension_max_per_year")
                                        booking.suspensionMaxTime = suspensionDetails.optInt("suspension_max_time")
                                        booking.suspensionMinTime = suspensionDetails.optInt("suspension_min_time")
                                        booking.suspensionNoticePeriod = optInt(suspensionDetails,"suspension_notice_period", 0, 0)
                                    }
                                }

                                //-- Suspension number data
                                if (jsonObject.has("suspensions")) {
                                    val details = jsonObject.optJSONObject("suspensions")
                                    // Overwrites daysSuspended from no_of_days, as the class
                                    // variant does.
                                    booking.daysSuspended = optInt(details,"no_of_days", 0, 0)
                                }

                                // Hands back the same MembershipSummary instance that was passed
                                // in, now carrying the rules.
                                callback(booking, null, message)
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response, true)
                    }
                    callback(null, null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "Something went wrong. Please try again in a while")
                }
            })
        }

        /**
         * Submits a suspension for one class booking from startDate to endDate and, on success,
         * returns the three lists from the response, so the caller can replace what
         * fetchAllDetails gave it. The dates, reason and note are forwarded as given, with no
         * format check here. The booking's suspension fields are copied into the request as they
         * stand, so they carry whatever an earlier fetchSuspensionDataForClass or list parse
         * wrote.
         */
        fun suspendDebitClass(context: Context,
                              startDate: String, endDate: String, reason: String, note: String, classBooking: StudentDirectDebitSummary,
                                    callback: (debitClassBookings: ArrayList<StudentDirectDebitSummary>,
                                        membershipBooking:ArrayList<MembershipSummary>,
                                        classesAndMemberships: ArrayList<ClassSuspensionReason>,
                                        exception: IOException?,
                                        message: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(ArrayList(), ArrayList(), ArrayList(), null, "Something went wrong. Please try again in a while")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/manage_bookings/suspend_student"
            // Typed HashMap<String, Any?> so that values of mixed and possibly null types fit in
            // one map. fee_payment_option is fixed to DirectDebit, whereas the fetch call sends
            // booking.paymentOption. The one-off fee goes out as suspension_fee and the weekly fee
            // as suspension_fee_weekly.
            val item: HashMap<String, Any?> = hashMapOf( "id" to classBooking.id,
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
            // Shares the suspend_student endpoint with suspendMembership; only this actioned value
            // and the item keys tell the two requests apart.
            val map = hashMapOf( "actioned" to "suspend-student-class",
                    "item" to item)

            val gson = GsonBuilder().serializeNulls().create()
            val requestJsonString = gson.toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .post(body)
                    .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val bodyString = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            try {
                                val jsonObject = JSONObject(bodyString)
                                // The success body has the same shape as get_details, so the same
                                // parsers rebuild the full booking lists after the suspension.
                                val debitClassBookings = parseDebitClassBookings(jsonObject.optJSONArray("student_active_ds_schedules"))
                                val membershipBookings = parseMembershipBookings(jsonObject.optJSONArray("student_direct_debit_memberships"))
                                val dropDown = jsonObject.optJSONObject("drop_down")
                                val classReasons = parseSuspensionReasons(dropDown?.optJSONArray("suspension_reason"))
                                callback(debitClassBookings, membershipBookings, classReasons, null, "")
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response, true)
                    }
                    // On this path the three lists are empty placeholders and only message carries
                    // information.
                    callback(ArrayList(), ArrayList(), ArrayList(), null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), ArrayList(), ArrayList(), e, "Something went wrong. Please try again in a while")
                }
            })
        }

        /**
         * Membership counterpart of suspendDebitClass, with the same endpoint, response handling
         * and callback shape. The item adds student_name, sends the membership's own paymentOption
         * rather than a fixed value, and omits program_id.
         */
        fun suspendMembership(context: Context,
                              startDate: String, endDate: String, reason: String, note: String, membershipBooking: MembershipSummary,
                              callback: (debitClassBookings: ArrayList<StudentDirectDebitSummary>,
                                         membershipBooking:ArrayList<MembershipSummary>,
                                         classesAndMemberships: ArrayList<ClassSuspensionReason>,
                                         exception: IOException?,
                                         message: String) -> Unit) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                callback(ArrayList(), ArrayList(), ArrayList(), null, "Something went wrong. Please try again in a while")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/manage_bookings/suspend_student"
            // student_name is sent only in this membership request; the class suspension item has
            // no such key.
            val item: HashMap<String, Any?> = hashMapOf( "id" to membershipBooking.id,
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
            // actioned suspend-student-membership routes the shared suspend_student endpoint to
            // the membership path.
            val map = hashMapOf( "actioned" to "suspend-student-membership",
                    "item" to item)

            val gson = GsonBuilder().serializeNulls().create()
            val requestJsonString = gson.toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJsonString.toString())

            val headers = ApiUtils.makeHeaders(token)

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .post(body)
                    .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var message = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            val bodyString = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            try {
                                val jsonObject = JSONObject(bodyString)
                                val debitClassBookings = parseDebitClassBookings(jsonObject.optJSONArray("student_active_ds_schedules"))
                                val membershipBookings = parseMembershipBookings(jsonObject.optJSONArray("student_direct_debit_memberships"))
                                val dropDown = jsonObject.optJSONObject("drop_down")
                                val classReasons = parseSuspensionReasons(dropDown?.optJSONArray("suspension_reason"))
                                callback(debitClassBookings, membershipBookings, classReasons, null, "")
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        message = ApiUtils.extractErrorMessageWithResponse(response, true)
                    }
                    callback(ArrayList(), ArrayList(), ArrayList(), null, message)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), ArrayList(), ArrayList(), e, "Something went wrong. Please try again in a while")
                }
            })
        }

        /**
         * Maps each array element, in order, to one StudentDirectDebitSummary through the
         * JSONObject overload below; a null array gives an empty list.
         */
        fun parseDebitClassBookings(json: JSONArray?): ArrayList<StudentDirectDebitSummary> {
            if (json == null) {
                return ArrayList()
            }

            val debitClassBookings : ArrayList<StudentDirectDebitSummary> = ArrayList()
            for (i in 0 until json.length()) {
                val bookingJson = json.optJSONObject(i)
                val debitClassBooking = parseDebitClassBookings(bookingJson)
                debitClassBookings.add(debitClassBooking)
            }

            return debitClassBookings
        }

        /**
         * Builds one StudentDirectDebitSummary from a schedule object. The ids are read in two
         * styles. id goes through the optInt helper with -1 in both trailing arguments. The other
         * ids use JSONObject.optInt, which returns 0 when the key is missing or not numeric.
         */
        fun parseDebitClassBookings(bookingJson: JSONObject): StudentDirectDebitSummary {
            val booking = StudentDirectDebitSummary()

            booking.id = optInt(bookingJson, "student_ds_schedule_id", -1, -1)
            booking.studentId = bookingJson.optInt("student_profile_id")
            booking.classHeaderId = bookingJson.optInt("class_header_id")
            booking.centreId = bookingJson.optInt("centre_id")
            booking.programId = bookingJson.optInt("program_id")
            booking.activityId = bookingJson.optInt("activity_id")
            booking.levelId = bookingJson.optInt("level_id")

            // String fields use the project's optString helper with empty strings in both trailing
            // arguments.
            booking.name = optString(bookingJson, "student_name", "", "")
            booking.centreName = optString(bookingJson, "centre_name", "", "")
            booking.centreAreaName = optString(bookingJson, "centre_area", "", "")
            booking.activityName = optString(bookingJson, "activity_name", "", "")
            booking.programName = optString(bookingJson, "program_name", "", "")
            booking.studentLevelName = optString(bookingJson, "level_name", "", "")
            booking.classType = optString(bookingJson, "class_header_type", "", "")

            booking.accountReferenceNumber = optString(bookingJson, "AccountReferenceNo", "", "")
            // installment keeps payment_amount as a raw string, not a number; the suspension
            // requests send it back unchanged as payment_amount or amount.
            booking.installment = optString(bookingJson, "payment_amount", "", "")
            booking.paymentFrequency = optString(bookingJson, "payment_frequency", "", "")
            booking.paymentOption = optString(bookingJson, "student_ds_schedule_payment_option", "", "")
            // optDouble yields NaN when ds_overdue_amount is missing or not numeric, so callers
            // need isNaN rather than a zero check to detect a missing amount.
            booking.dsOverdueAmount = bookingJson.optDouble("ds_overdue_amount")
            // has() separates an absent status (null) from a present one; a present but
            // non-numeric value still becomes 0 through optInt.
            if (bookingJson.has("ds_overdue_status")) {
                booking.dsOverdueStatus = bookingJson.optInt("ds_overdue_status")
            } else {
                booking.dsOverdueStatus = null
            }

            booking.isSuspended = optBoolean(bookingJson, "is_suspended", false, false)
            booking.isPendingCancellation = optBoolean(bookingJson, "is_pending_cancellation", false, false)
            booking.isCancelled = optBoolean(bookingJson, "is_cancelled", false, false)

            // Joins start and end time as "start - end", e.g. 09:00 and 09:45 give "09:00 -
            // 09:45"; if the helper returns empty strings for both keys, only the separator
            // remains.
            booking.classTime = optString(bookingJson, "class_header_start_time", "", "") + " - " + optString(bookingJson, "class_header_end_time", "", "")
            booking.classDayName = optString(bookingJson, "day_name", "", "")

            // The raw timestamp is passed through formatCreatedAndUpdatedDates, whose output must
            // match yyyy-MM-dd HH:mm:ss for convertDateString to reorder it to dd-MM-yyyy
            // HH:mm:ss. The stored value is therefore day-first display text.
            booking.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(bookingJson, "created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
            booking.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(bookingJson, "updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

            // days_suspended uses -1 in the helper call, distinct from a real count of 0; the
            // fetchSuspensionData calls later overwrite it from no_of_days.
            booking.daysSuspended = optInt(bookingJson, "days_suspended", -1, -1)
            booking.isSuspensionAllowed = optBoolean(bookingJson, "allow_customer_to_suspend", false, false)
            booking.isClassChangeAllowed = optBoolean(bookingJson, "allow_customer_to_move_class", false, false)

            // details is optional on a schedule; when it is absent, the suspension fields keep the
            // values of a freshly constructed StudentDirectDebitSummary.
            val details = bookingJson.optJSONObject("details")
            if (details != null) {
                booking.suspensionGlCodeId = getInt(details,"suspension_gl_code_id", null, null)
                booking.suspensionFeeOneOff = getDouble(details,"suspension_fee_one_off", null, null)
                booking.suspensionFeeWeekly = getDouble(details,"suspension_fee_per_week", null, null)
                booking.suspensionFrequency = details.optString("suspension_frequency")
                booking.suspensionType = details.optString("suspension_type")
                booking.suspensionMaxPerYear = getInt(details,"suspension_max_per_year", null, null)
                booking.suspensionMaxTime = getInt(details,"suspension_max_time", null, null)
                booking.suspensionMinTime = getInt(details,"suspension_min_time", null, null)
                booking.suspensionNoticePeriod = optInt(details,"suspension_notice_period", 0, 0)
            }

            return booking
        }

        @Throws(JSONException::class)
        fun parseMembershipBookings(membershipBookingJsonArray: JSONArray?): ArrayList<MembershipSummary> {
            if (membershipBookingJsonArray == null) {
                return ArrayList()
            }

            val membershipBookings = ArrayList<MembershipSummary>()
            // One MembershipSummary per element, in array order. Unlike in the class parser, the
            // row id comes from the key id and the int helpers get 0 rather than -1 in their
            // trailing arguments.
            for (i in 0 until membershipBookingJsonArray.length()) {
                val membershipBookingJson = membershipBookingJsonArray.optJSONObject(i)

                val membership = MembershipSummary()

                membership.id = optInt(membershipBookingJson, "id", 0, 0)
                membership.studentId = optInt(membershipBookingJson, "student_id", 0, 0)
                membership.centreId = optInt(membershipBookingJson, "centre_id", 0, 0)
                membership.membershipPackageId = optInt(membershipBookingJson, "membership_package_id", 0, 0)
                membership.membershipPackageCentreId = optInt(membershipBookingJson, "membership_package_centre_id", 0, 0)
                membership.membershipPackageCostItemId = optInt(membershipBookingJson, "membership_package_cost_item_id", 0, 0)
                membership.membershipTypeId = optInt(membershipBookingJson, "membership_type_id", 0, 0)
                // is_recurring arrives as a number: any non-zero value, e.g. 1 or 2, gives true,
                // and 0 gives false.
                membership.isRecurring = optInt(membershipBookingJson, "is_recurring", 0, 0) != 0

                membership.accountReferenceNumber = optString(membershipBookingJson, "AccountReferenceNo", "", "")
                // Membership rows use other key names than class rows for similar fields:
                // installment instead of payment_amount, PaymentFrequency instead of
                // payment_frequency, and payment_option for the payment option.
                membership.installment = optString(membershipBookingJson, "installment", "", "")
                membership.paymentFrequency = optString(membershipBookingJson, "PaymentFrequency", "", "")
                membership.paymentOption = optString(membershipBookingJson, "payment_option", "", "")
                membership.forWhat = optString(membershipBookingJson, "ForWhat", "", "")
                membership.dsOverdueAmount = membershipBookingJson.optDouble("ds_overdue_amount")
                if (membershipBookingJson.has("ds_overdue_status")) {
                    membership.dsOverdueStatus = membershipBookingJson.optInt("ds_overdue_status")
                } else {
                    membership.dsOverdueStatus = null
                }

                membership.membershipName = optString(membershipBookingJson, "membership_name", "", "")
                membership.studentName = optString(membershipBookingJson, "student_name", "", "")
                membership.centreName = optString(membershipBookingJson, "centre_name", "", "")
                membership.term = optString(membershipBookingJson, "term", "", "")
                membership.isVisitPass = optBoolean(membershipBookingJson, "is_vp", false, false)
                membership.numberOfVisitPass = optInt(membershipBookingJson, "no_of_vp", 0, 0)
                membership.numberOfVisitPassLeft = optInt(membershipBookingJson, "no_of_vp_left", 0, 0)

                membership.isSuspended = optBoolean(membershipBookingJson, "is_suspended", false, false)
                membership.isPendingCancellation = optBoolean(membershipBookingJson, "is_pending_cancellation", false, false)
                membership.isCancelled = optBoolean(membershipBookingJson, "is_cancelled", false, false)

                // Plain dates come as yyyy-MM-dd and are stored day-first as dd-MM-yyyy display
                // strings, without the formatCreatedAndUpdatedDates step used for the timestamps
                // below.
                membership.startDateStr = DateUtils.convertDateString(optString(membershipBookingJson, "start_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
                membership.endDateStr = DateUtils.convertDateString(optString(membershipBookingJson, "end_date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")

                membership.description = optString(membershipBookingJson, "Description", "", "")
                // The capitalised Description wins. The lower-case description is read only when
                // the first lookup gives an empty string, so a present but empty Description also
                // triggers the fallback.
                if (membership.description.isEmpty()) {
                    membership.description = optString(membershipBookingJson, "description", "", "")
                }

                //-- parse facilities
                val facilityJsonArray = membershipBookingJson.optJSONArray("facility")
                // Facilities are parsed by BuyMembershipAPI's parser; when facility is missing or
                // not an array, the MembershipSummary default is left in place.
                if (facilityJsonArray != null) {
                    val facilities = BuyMembershipAPI.parseMembershipFacilities(facilityJsonArray)
                    membership.facilities = facilities
                }

                membership.createdAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(membershipBookingJson, "created_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")
                membership.updatedAt = DateUtils.convertDateString(DateUtils.formatCreatedAndUpdatedDates(optString(membershipBookingJson, "updated_at", "", "")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                // days_suspended again gets -1 in the helper call, as in the class parser, keeping
                // it apart from a real 0.
                membership.daysSuspended = optInt(membershipBookingJson, "days_suspended", -1, -1)
                membership.isSuspensionAllowed = optBoolean(membershipBookingJson, "allow_customer_to_suspend", false, false)

                // Reads the same rule keys as the class parser's details block, but the notice
                // period uses JSONObject.optInt, which gives 0 for a missing key.
                val details = membershipBookingJson.optJSONObject("details")
                if (details != null) {
                    membership.suspensionGlCodeId = getInt(details,"suspension_gl_code_id", null, null)
                    membership.suspensionFeeOneOff = getDouble(details,"suspension_fee_one_off", null, null)
                    membership.suspensionFeeWeekly = getDouble(details,"suspension_fee_per_week", null, null)
                    membership.suspensionFrequency = details.optString("suspension_frequency")
                    membership.suspensionType = details.optString("suspension_type")
                    membership.suspensionMaxPerYear = getInt(details,"suspension_max_per_year", null, null)
                    membership.suspensionMaxTime = getInt(details,"suspension_max_time", null, null)
                    membership.suspensionMinTime = getInt(details,"suspension_min_time", null, null)
                    membership.suspensionNoticePeriod = details.optInt("suspension_notice_period")
                }

                membershipBookings.add(membership)
            }

            return membershipBookings
        }

        /**
         * Skips array entries that are not JSON objects, so the result can be shorter than the
         * array, e.g. [{...}, null, {...}] gives two reasons; a null array yields an empty list.
         */
        fun parseSuspensionReasons(json: JSONArray?): ArrayList<ClassSuspensionReason> {
            if (json == null) {
                return ArrayList()
            }

            val reasons = ArrayList<ClassSuspensionReason>()
            for (i in 0 until json.length()) {
                val reasonJson = json.optJSONObject(i)
                if (reasonJson != null) {
                    val reason = parseClassSuspensionReason(reasonJson)
                    reasons.add(reason)
                }
            }
            return reasons
        }

        /**
         * visible is true only when is_visible_customer is exactly 1: a missing key reads as 0 and
         * becomes false, and 2 is treated as hidden too. The id gets -1 in the helper call.
         */
        fun parseClassSuspensionReason(json: JSONObject): ClassSuspensionReason {
            val clazz = ClassSuspensionReason()
            clazz.id = optInt(json, "id", -1, -1)
            clazz.name = optString(json, "name", "", "")
            clazz.visible = json.optInt("is_visible_customer") == 1

            return clazz
        }
    }

}
