/*
 * Wraps the group-fitness booking endpoints: it loads dropdown filters, lists bookable class
 * instances and checks whether a student is booked for one class. Each request method first builds
 * headers with ApiUtils.makeHeaders and, if they are empty, calls back at once with a generic
 * error message and no network call. Otherwise it enqueues an OkHttp call on ApiUtils.client and
 * reports through the caller's lambda from OkHttp's callback thread, never on the caller's thread.
 * The parse methods turn response JSON into model objects, falling back to defaults for missing
 * keys. In every callback in this file, the Exception argument is null; failure is signalled only
 * through empty results and the message string.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.ActivityDropdown
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.ProgramDropdown
import com.privotra.primelane.models.SessionPrice
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; every member lives in the companion object, so callers use it as
 * BookSessionAPI.fetchDropdownData(...) and so on without an instance.
 */
class BookSessionAPI {

    companion object {


        /**
         * The centres passed to the callback do not come from this response; they come from
         * UserUtils.centres, with each centre's areas rebuilt from UserUtils.centreAreas. Only the
         * program and activity lists are read from the server. On any failure all three lists are
         * new and empty, and only the message string says what went wrong.
         */
        fun fetchDropdownData(context: Context, callback: (ArrayList<Centre>, ArrayList<ProgramDropdown>, ArrayList<ActivityDropdown>, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty())
            {
                callback(ArrayList<Centre>(), ArrayList<ProgramDropdown>(), ArrayList<ActivityDropdown>(), null, context.resources.getString(R.string.alert_error_occurred))
            }
            else {
                val url = NetworkUtils.baseApiUrl+"v1/group_fitness/get_student_level_details"
                val buildRequest = Request.Builder().url(url).get().headers(headers).build()

                ApiUtils.client.newCall(buildRequest).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        var responseBody = ""
                        try {
                            if (response != null && response.isSuccessful) {
                                // peekBody(Long.MAX_VALUE) copies the whole body without consuming
                                // it, so the Response can still be passed to
                                // extractErrorMessageWithResponse in the catch block below.
                                responseBody = response.peekBody(Long.MAX_VALUE).string()

                                val json = JSONObject(responseBody)
                                // parse json data
                                val centres = UserUtils.centres
                                var programDropdowns = ArrayList<ProgramDropdown>()
                                var activityDropdowns = ArrayList<ActivityDropdown>()
                                // If "drop_down" or either inner array is absent, the matching
                                // list stays empty, but the call still counts as a success and the
                                // callback gets an empty message.
                                val dropdownObj = json.optJSONObject("drop_down")
                                if (dropdownObj != null) {
                                    val programListArray = dropdownObj.optJSONArray("program_list")
                                    if (programListArray != null) {
                                        programDropdowns = parseProgramDropdown(programListArray)
                                    }
                                    val activityArray = dropdownObj.optJSONArray("activity")
                                    if (activityArray != null) {
                                        activityDropdowns = parseActivityDropdown(activityArray)
                                    }
                                }

                                // Mutates the Centre objects obtained from UserUtils.centres in
                                // place. Each one's areas list is cleared and refilled with the
                                // areas whose centreId equals its id, so a centre with no matching
                                // areas ends up with an empty list.
                                for (centre in centres) {
                                    centre.areas.clear()
                                    centre.areas.addAll(UserUtils.centreAreas.filter { it.centreId == centre.id })
                                }

                                callback(centres, programDropdowns, activityDropdowns, null, "")
                                // The response is closed only after the callback returns; the
                                // early return keeps the failure callback below from firing as
                                // well.
                                response.close()
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            responseBody = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                        // Reached when the response is null or unsuccessful, or after a parse
                        // exception. In the unsuccessful case nothing was read, so responseBody is
                        // still the initial value from above.
                        callback(ArrayList<Centre>(), ArrayList<ProgramDropdown>(), ArrayList<ActivityDropdown>(), null, responseBody)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(ArrayList<Centre>(), ArrayList<ProgramDropdown>(), ArrayList<ActivityDropdown>(), null, context.resources.getString(R.string.alert_error_occurred))
                    }
                })
            }
        }

        /**
         * Keeps every array element in server order. The id and activity id fall back to 0, and
         * the name and code fall back to "". optJSONObject returns null for an element that is not
         * an object, and that null is handed to the opt helpers as is.
         */
        fun parseProgramDropdown(jsonArray: JSONArray): ArrayList<ProgramDropdown> {
            val result = ArrayList<ProgramDropdown>()
            val length = jsonArray.length()

            for (i in 0 until length) {
                val obj = jsonArray.optJSONObject(i)
                val dropdown = ProgramDropdown()
                dropdown.id = optInt(obj, "id", 0, 0)
                dropdown.activityId = optInt(obj, "activity_id", 0, 0)
                dropdown.name = optString(obj, "name", "", "")
                dropdown.code = optString(obj, "code", "", "")

                result.add(dropdown)
            }

            return result
        }

        /**
         * Drops every activity whose "is_group_fitness" is not true. For example, an array holding
         * ids 1 (true) and 2 (missing flag, so false) yields a one-element list with id 1.
         */
        fun parseActivityDropdown(jsonArray: JSONArray): ArrayList<ActivityDropdown> {
            val result = ArrayList<ActivityDropdown>()
            val length = jsonArray.length()

            for (i in 0 until length) {
                val obj = jsonArray.optJSONObject(i)
                val dropdown = ActivityDropdown()
                dropdown.id = optInt(obj, "id", 0, 0)
                dropdown.name = optString(obj, "name", "", "")
                dropdown.code = optString(obj, "code", "", "")
                dropdown.isGroupFitness = optBoolean(obj, "is_group_fitness", false, false)

                if (dropdown.isGroupFitness) {
                    result.add(dropdown)
                }
            }

            return result
        }

        /**
         * Sends a POST whose JSON body always covers whole days from startDateString to
         * endDateString (00:00 to 23:59). The body also carries the device's current time and a
         * filters object built from the arguments. Ids of 0 or below and a null or empty classType
         * are left out of the filters rather than sent, so they mean "no filter".
         */
        fun fetchGroupFitnessClasses(context: Context, centreId: Int, programId: Int, activityId: Int,
                                     classType: String? = null, startDateString: String, endDateString: String,
                                     callback: (ArrayList<ClassInstance>, Exception?, String) -> Unit) {

            val studentId = ApiUtils.getProfileId(context)

            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty())

                callback(ArrayList<ClassInstance>(), null, context.resources.getString(R.string.alert_error_occurred))
            else {

                val url = NetworkUtils.baseApiUrl+"v1/group_fitness/get_group_fitness_class"

                // customer_id is always present. For example, centreId = 3, programId = 0,
                // activityId = -1 and classType = null give filters {"customer_id": <profile id>,
                // "centre_filter": 3}.
                val filters = HashMap<String, Any?>()
                filters["customer_id"] = studentId
                if (centreId > 0) {
                    filters["centre_filter"] = centreId
                }
                if (programId > 0) {
                    filters["program_filter"] = programId
                }
                if (activityId > 0) {
                    filters["activity_filter"] = activityId
                }

                if (classType != null && classType.isNotEmpty()) {
                    filters["class_type_filter"] = classType
                }


                val nowTime = Calendar.getInstance().time

                val params: HashMap<String, Any?> = HashMap()
                // Formatted with the device's default time zone and locale, so the server receives
                // local wall-clock time with no offset.
                params["current_timestamp"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime)
                params["start_date"] = startDateString
                params["end_date"] = endDateString
                params["start_time"] = "00:00"
                params["end_time"] = "23:59"
                params["filters"] = filters

                // Gson serialises the nested filters HashMap as a JSON object inside params, so
                // the body is one object with a "filters" member.
                val gson = Gson()
                val jsonString = gson.toJson(params)

                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
                val request = Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .headers(headers)
                        .build()

                ApiUtils.client.newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        // The generic message stays in place for a null response and for an
                        // unsuccessful one, because the body is only read on success. A parse
                        // exception replaces it with the text extracted from the response.
                        var responseBody = context.resources.getString(R.string.alert_error_occurred)
                        if (response != null) {
                            try {
                                if (response.isSuccessful) {
                                    responseBody = response.peekBody(Long.MAX_VALUE).string()

                                    val json = JSONObject(responseBody)
                                    // parse json data
                                    val classes = parseClasses(json)
                                    callback(classes, null, "")
                                    response.close()
                                    return
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                responseBody = ApiUtils.extractErrorMessageWithResponse(response)
                            }
                        }
                        callback(ArrayList<ClassInstance>(), null, responseBody)
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(ArrayList<ClassInstance>(), null, context.resources.getString(R.string.alert_error_occurred))
                    }
                })
            }
        }

        /**
         * Returns only classes that are not flagged "old_class" and have at least one spot left,
         * sorted by dateWithTime ascending. getJSONObject throws if an element of
         * "grouped_classes" is not an object; the exception propagates to the caller, and the
         * enqueue callback above catches it. A missing "grouped_classes" array gives an empty list
         * rather than an error.
         */
        @Throws(JSONException::class)
        fun parseClasses(json: JSONObject): ArrayList<ClassInstance> {
            val result = ArrayList<ClassInstance>()

            val groupedClassesArray = json.optJSONArray("grouped_classes")
            if (groupedClassesArray != null) {

                for (i in 0 until groupedClassesArray.length()) {
                    val obj = groupedClassesArray.getJSONObject(i)
                    val classInstance = parseClassInstance(obj)
                    if (!classInstance.isOldClass && classInstance.spotsLeft > 0) {
                        result.add(classInstance)
                    }
                }
            }

            if (result.size > 1) {
                // The sort is stable, so classes with equal dateWithTime keep their server order.
                result.sortBy { it.dateWithTime }
            }

            return result
        }

        /**
         * Missing ids default to -1, counts and dotw to 0, and strings to "". Each "is_*" flag is
         * true only when its value is exactly 1, so 2 reads as false. duration is kept as text, so
         * 45 becomes "45", and the address is trimmed.
         */
        @Throws(JSONException::class)
        fun parseClassInstance(json: JSONObject): ClassInstance {

            val dateString = optString(json, "class_date", "", "")
            val startTimeString = optString(json, "start_time", "", "")
            val endTimeString = optString(json, "end_time", "", "")
            val durationValue = optInt(json, "duration", 0, 0)

            val classInstance = ClassInstance()
            // set values here
            classInstance.id = optInt(json, "id", -1, -1)
            classInstance.classHeaderId = optInt(json, "class_header_id", -1, -1)
            classInstance.classInstanceId = optInt(json, "class_instance_id", -1, -1)
            classInstance.centreId = optInt(json, "centre_id", -1, -1)
            classInstance.centreAreaId = optInt(json, "centre_area_id", -1, -1)
            classInstance.programId = optInt(json, "program_id", -1, -1)
            classInstance.levelId = optInt(json, "level_id", -1, -1)

            classInstance.levelName = optString(json, "level", "", "")
            classInstance.centreName = optString(json, "centre", "", "")
            classInstance.program = optString(json, "program", "", "")
            classInstance.activityName = optString(json, "activity", "", "")
            classInstance.centreAddress = optString(json, "address", "", "").trim()

            classInstance.startTimeString = startTimeString
            classInstance.endTimeString = endTimeString
            classInstance.duration = durationValue.toString()
            classInstance.dateString = dateString

            classInstance.dotw = optInt(json, "dotw", 0, 0)
            classInstance.classType = optString(json, "class_type", "", "")
            classInstance.makeupStudentClassId = optInt(json, "makeup_student_class_id", -1, -1)

            classInstance.present = optInt(json, "is_present", 0, 0) == 1
            classInstance.absent = optInt(json, "is_absent", 0, 0) == 1
            classInstance.makeup = optInt(json, "is_makeup", 0, 0) == 1
            classInstance.makeupEligible = optInt(json, "is_makeup_eligible", 0, 0) == 1
            classInstance.oldClassDateString = optString(json, "old_class_date", "", "")

            // Uses JSONObject.optInt directly, which yields 0 for a missing or non-numeric value,
            // so canCancel is then false.
            classInstance.canCancel = json.optInt("can_cancel") == 1
            classInstance.spotsLeft = optInt(json, "spots_left", 0, 0)
            classInstance.maxStudents = optInt(json, "max_students", 0, 0)
            // optDouble without a fallback returns NaN when "extra_cost_for_member" is missing or
            // not numeric, so consumers of this field see NaN rather than 0.
            classInstance.extraSessionCostForMember = json.optDouble("extra_cost_for_member")
            classInstance.isOldClass = optBoolean(json, "old_class", false, false)

            val staffsArray = json.optJSONArray("staff_class")
            // A missing "staff_class" or "membership_type_prices" array yields an empty list,
            // never null.
            classInstance.staffs = if (staffsArray != null) parseStaffs(staffsArray) else ArrayList()

            val pricesArray = json.optJSONArray("membership_type_prices")
            classInstance.sessionPrices = if (pricesArray != null) parseSessionPrices(pricesArray) else ArrayList()


            // Each parse sits in its own try block, so one malformed value leaves only that field
            // unset and the rest of the instance is still returned. DateFormat.parse(String) may
            // ignore trailing text, so "18:30:00" parses as 18:30, while an empty string throws
            // and is only logged.
            val formatter = SimpleDateFormat("HH:mm")
            try {
                classInstance.startTime = formatter.parse(startTimeString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                classInstance.endTime = formatter.parse(endTimeString)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                classInstance.date = SimpleDateFormat("dd-MM-yyyy").parse(dateString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Joins the class date and the start time with a space to match the "dd-MM-yyyy
                // HH:mm" pattern; parseClasses sorts on this value. If either part is empty or
                // malformed, the parse throws and the field is left unset.
                classInstance.dateWithTime = SimpleDateFormat("dd-MM-yyyy HH:mm").parse("$dateString $startTimeString")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return classInstance
        }

        /**
         * Casting jsonArray[i] to JSONObject throws ClassCastException, not JSONException, when an
         * element is not an object. fetchGroupFitnessClasses still catches it through its catch of
         * Exception.
         */
        @Throws(JSONException::class)
        fun parseStaffs(jsonArray: JSONArray): ArrayList<ClassStaff> {
            val result = ArrayList<ClassStaff>()
            for (i in 0 until jsonArray.length()) {
                result.add(parseStaff(jsonArray[i] as JSONObject))
            }
            return result
        }


        /**
         * Only first_name is read into name; the private name is kept separately, and missing ids
         * default to -1.
         */
        fun parseStaff(json: JSONObject): ClassStaff {
            val staff = ClassStaff()
            staff.id = optInt(json, "id", -1, -1)
            staff.staffId = optInt(json, "staff_profile_id", -1, -1)
            staff.name = optString(json, "first_name", "", "")
            staff.privateName = optString(json, "staff_private_name", "", "")
            return staff
        }

        /**
         * Keeps server order and has the same cast behaviour as parseStaffs: one non-object
         * element aborts the whole class parse.
         */
        @Throws(JSONException::class)
        fun parseSessionPrices(jsonArray: JSONArray): ArrayList<SessionPrice> {
            val result = ArrayList<SessionPrice>()
            for (i in 0 until jsonArray.length()) {
                result.add(parseSessionPrice(jsonArray[i] as JSONObject))
            }
            return result
        }

        /**
         * A missing or non-numeric "class_price" gives 0.0, and needApproval is true only when
         * "need_approval" is exactly 1.
         */
        fun parseSessionPrice(json: JSONObject): SessionPrice {
            val price = SessionPrice()
            price.id = optInt(json, "id", -1, -1)
            price.classHeaderId = optInt(json, "class_header_id", -1, -1)
            price.priceSetupId = optInt(json, "class_price_setup_id", -1, -1)
            price.membershipTypeId = optInt(json, "membership_type_id", -1, -1)
            price.membershipTypeName = optString(json, "membership_name", "", "")
            price.price = json.optDouble("class_price", 0.0)
            price.needApproval = optInt(json, "need_approval", 0, 0) == 1
            return price
        }

        /**
         * Calls back with true for any successful HTTP status without looking at the body, so true
         * means the server accepted the check, not that a field in the reply said yes. On failure
         * the callback gets false plus a message built from the error body when that body is
         * parseable.
         */
        fun checkStudentBookedForClass(context: Context, studentId: Int, classInstanceId: Int, callback: (Boolean, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty())
            {
                callback(false, null, context.resources.getString(R.string.alert_error_occurred))
            }
            else {

                val url = NetworkUtils.baseApiUrl+"v1/group_fitness/check_student_booked_for_class"

                val params = HashMap<String, Any>()
                params["class_instance_id"] = classInstanceId
                params["student_id"] = studentId

                val gson = Gson()
                val jsonString = gson.toJson(params)

                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
                val request = Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .headers(headers)
                        .build()

                ApiUtils.client.newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        var responseBody = ""
                        if (response != null) {
                            try {
                                // The body is read before the status test so the failure branch
                                // can inspect it as JSON.
                                responseBody = response.peekBody(Long.MAX_VALUE).string()

                                if (response.isSuccessful) {
                                    callback(true, null, "")
                                    response.close()
                                }
                                else {
                                    var showMessage = ""
                                    if (ApiUtils.isValidJSON(responseBody)) {
                                        val json = JSONObject(responseBody)
                                        val status = json.optInt("status")
                                        // Only a JSON body with "status" of 300 or more uses the
                                        // server's "errors" array. A missing status reads as 0 and
                                        // falls through to extractErrorMessageWithResponse.
                                        if (status>=300) {
                                            val jArray = json.optJSONArray("errors")
                                            if (jArray != null) {
                                                // Joins the error strings with newlines; for
                                                // example, ["Class full", "Not eligible"] becomes
                                                // "Class full\nNot eligible". With no "errors" array
                                                // the message passed on is empty.
                                                for (i in 0 until jArray.length()) {
                                                    val errorMsg = jArray.optString(i)
                                                    if (showMessage.isNotEmpty())
                                                    {
                                                        showMessage += "\n"
                                                    }
                                                    showMessage += errorMsg
                                                }
                                            }
                                            callback(false, null, showMessage)
                                            return
                                        }
                                    }
                                    showMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(false, null, showMessage)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Also catches a JSONException from a body that passed isValidJSON
                                // but is not an object, and any exception thrown inside the
                                // success callback. Either way the callback then fires again with
                                // false.
                                responseBody = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(false, null, responseBody)
                            }
                        }
                        else {

                            // A null response is treated like a transport failure and gets the
                            // same generic message as onFailure.
                            callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                        }

                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                    }
                })
            }
        }
    }
}
