/*
 * Marks a class as missed, lists the make-up options for each missed class, and books one of them,
 * all over the customer and student REST endpoints. Each network method first checks its inputs
 * and the headers from ApiUtils.makeHeaders. If a check fails, it calls its completion lambda at
 * once, on the caller's thread, and sends nothing. Otherwise it builds an OkHttp request under
 * NetworkUtils.getBaseApiUrl() and enqueues it on ApiUtils.getClient(), so the completion runs
 * later on OkHttp's callback thread. fetchMakeupClasses hands the response JSON to
 * parseMakeupClassListDetails. That method pairs each missed class from parseAbsentClass with its
 * time-sorted make-up list from parseMakeupClasses, and those ClassInstance objects carry the
 * fields that bookMakeupClass later sends.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.MakeupClassListDetail
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no instance state: every member lives in the companion object, so callers use the class
 * name, and each call builds its own Gson, body and request.
 */
class BookingMakeupClassAPI {
    companion object {

        /**
         * Posts the missed-class flag for one ClassInstance under the logged-in profile. The
         * lambda's error is non-null only when the transport fails; for any HTTP response, error
         * is null and the message comes from ApiUtils.extractErrorMessageWithResponse.
         */
        fun cannotAttendClass(context: Context, item: ClassInstance, absentNote: String, completion : (error: java.lang.Exception?, errorMessage: String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // An empty header set, an empty profile id, or a negative item id ends the call with
            // the generic error string and no request.
            if (headers.size() == 0 || customerId.isEmpty() || item.id < 0) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                completion(null, message)
                return
            }
            val endPoint = NetworkUtils.getBaseApiUrl() + "v1/customers/${customerId}/cannot_attend"

            // The item map is sent with is_absent fixed at 1 and is_present at 0, beside the
            // identifiers copied from the ClassInstance.
            val itemParam = mutableMapOf<String, Any?>()
            itemParam["id"] = item.id
            itemParam["is_absent"] = 1
            itemParam["is_present"] = 0
            itemParam["absent_note"] = absentNote
            itemParam["class_header_id"] = item.classHeaderId
            itemParam["class_instance_id"] = item.classInstanceId
            itemParam["class_type"] = item.classType

            // This uses the device's default time zone with ASCII digits, producing a 19-character
            // "yyyy-MM-dd HH:mm:ss" string.
            val today = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().time)
            // Gson turns the nested maps into {"item": {...}, "date_time": "..."}, so the server
            // receives one item object plus the device-local timestamp.
            val bodyParam = mutableMapOf<String, Any?>()
            bodyParam["item"] = itemParam
            bodyParam["date_time"] = today
            val parameterJson = Gson().toJson(bodyParam)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson.toString())
            val request = Request.Builder()
                .url(endPoint)
                .post(body)
                .headers(headers)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                // Success and error statuses both reach this branch; the error argument stays
                // null, so callers must read the message to tell them apart.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val message = ApiUtils.extractErrorMessageWithResponse(response)
                        completion(null, message)
                    } else {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        completion(null, message)
                    }
                }
                override fun onFailure(call: Call, e: IOException?) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    completion(e, message)
                }
            })
        }

        /**
         * Loads, for one student, every missed class with its make-up choices. The lambda always
         * gets a list, which is empty on any failure or when the key is absent, plus an optional
         * exception and a message that is empty on success.
         */
        fun fetchMakeupClasses(context: Context, studentId: Int, completion: (results: ArrayList<MakeupClassListDetail>, error: Exception?, errorMessage: String) -> Unit) {
            // Negative ids are rejected before headers are built, with a literal message rather
            // than the string resource.
            if(studentId < 0) {
                completion(ArrayList(), null, "Invalid student.")
                return
            }
            var results : ArrayList<MakeupClassListDetail> = ArrayList()
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                completion(results, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val endPoint = NetworkUtils.getBaseApiUrl() + "v1/students/$studentId/get_makeup_classes"

            val request = Request.Builder()
                .url(endPoint)
                .get()
                .headers(headers)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        // peekBody copies the whole body without consuming it, so the same
                        // response can still be passed to extractErrorMessageWithResponse in the
                        // error branch below.
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // Only a 2xx status whose text ApiUtils.isValidJSON accepts is parsed;
                        // anything else goes to the error-message branch with an empty list.
                        if (response.isSuccessful && ApiUtils.isValidJSON(responseStr)) {
                            response.close()
                            // A body without the all_eligible_absent_classes array counts as
                            // success with no classes, not as an error.
                            val jsonObj = JSONObject(responseStr).optJSONArray("all_eligible_absent_classes")
                            if (jsonObj != null) {
                                try {
                                    // Any exception from the parse chain lands in this catch. That
                                    // includes a ParseException from a bad date or time in any
                                    // single entry, and it discards the whole list rather than
                                    // just that entry.
                                    results = parseMakeupClassListDetails(jsonObj)
                                } catch (e: Exception) {
                                    completion(ArrayList(), e, context.resources.getString(R.string.alert_error_occurred))
                                    return
                                }
                                completion(results, null, "")
                            } else {
                                completion(ArrayList(), null, "")
                            }
                        } else {
                            val message = ApiUtils.extractErrorMessageWithResponse(response)
                            completion(ArrayList(), null, message)
                        }
                    } else {
                        // results is still the empty list here, because it is reassigned only
                        // after a successful parse.
                        completion(results, null, context.resources.getString(R.string.alert_error_occurred))
                    }
                }
                override fun onFailure(call: Call, e: IOException?) {
                    completion(results, e, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Builds one MakeupClassListDetail per array entry, pairing original_absent_class, parsed
         * by parseAbsentClass, with all_valid_class_instances, parsed by parseMakeupClasses, in
         * the server's order. Exceptions from either helper propagate to the caller.
         */
        @Throws(ParseException::class)
        fun parseMakeupClassListDetails(makeupClassListDetailsJsonArray: JSONArray): ArrayList<MakeupClassListDetail> {
            val makeupClassListDetails = ArrayList<MakeupClassListDetail>()
            val dataCount = makeupClassListDetailsJsonArray.length()
            for (i in 0 until dataCount) {
                val classJson = makeupClassListDetailsJsonArray.optJSONObject(i)
                val makeupClassListDetail = MakeupClassListDetail()
                val absentClassJsonObject = classJson.optJSONObject("original_absent_class")
                makeupClassListDetail.absentClass = parseAbsentClass(absentClassJsonObject)
                val makeupClassJsonArray = classJson.optJSONArray("all_valid_class_instances")
                makeupClassListDetail.makeupClasses = parseMakeupClasses(makeupClassJsonArray)
                makeupClassListDetails.add(makeupClassListDetail)
            }

            return makeupClassListDetails
        }

        /**
         * Parses each make-up instance, keeps those with a dateWithTime, and returns them earliest
         * first.
         */
        @Throws(ParseException::class)
        fun parseMakeupClasses(makeupClassJsonArray: JSONArray): ArrayList<ClassInstance> {
            val makeupClasses = ArrayList<ClassInstance>()
            val itemCount = makeupClassJsonArray.length()
            for (i in 0 until itemCount) {
                val makeupClassJson = makeupClassJsonArray.optJSONObject(i)
                val makeupClass = parseMakeupClass(makeupClassJson)
                if (makeupClass.dateWithTime != null) {
                    makeupClasses.add(makeupClass)
                }
            }

            // sortBy on Date orders ascending, so the earliest make-up slot is at index 0; a list
            // of zero or one item is returned as parsed.
            if(makeupClasses.size > 1) {
                makeupClasses.sortBy { it.dateWithTime }
            }

            return makeupClasses
        }

        /**
         * Reads one make-up class into a ClassInstance and also fills a ClassHeader from the same
         * object. Ids use -1 and text uses "" in the opt calls, which line up with the id < 0
         * checks in the other methods.
         */
        @Throws(ParseException::class)
        fun parseMakeupClass(obj: JSONObject): ClassInstance {
            val item = ClassInstance()
            item.id = obj.optInt("id", -1, -1)
            item.classHeaderId = obj.optInt("class_header_id", -1, -1)
            item.classInstanceId = obj.optInt("class_instance_id", -1, -1)
            item.activityId = obj.optInt("activity_id", -1, -1)
            item.centreName = obj.optString("centre_name", "", "")
            item.program = obj.optString("program_name", "", "")
            item.activityName = obj.optString("activity_name", "", "")
            item.levelName = obj.optString("level_name", "", "")
            item.duration = obj.optString("duration", "", "")
            item.dateString = obj.optString("date", "", "")
            item.startTimeString = obj.optString("start_time", "", "")
            item.endTimeString = obj.optString("end_time", "", "")
            item.levelIconUrl = obj.optString("level_icon", "", "")

            // The date and start time are joined with a space. For example, date "yyyy-MM-dd" text
            // plus "09:30" parses with the pattern below.
            val dateTimeString = item.dateString + " " + item.startTimeString
            // This SimpleDateFormat uses the device's default locale and time zone. parse reads
            // from the start of the text and ignores leftovers, so a start time like "09:30:00"
            // yields 09:30. An empty date leaves " 09:30", which throws ParseException.
            item.dateWithTime = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTimeString)

            // Each allocated_staff entry becomes a ClassStaff, read from its user_id,
            // staff_profile_id and name keys, and kept in array order.
            val arr = obj.optJSONArray("allocated_staff")
            val staffList = ArrayList<ClassStaff>()
            val staffCount = arr.length()
            for(i in 0 until staffCount) {
                val staffJson = arr.optJSONObject(i)
                val newObj = ClassStaff()
                newObj.id = staffJson.optInt("user_id", -1, -1)
                newObj.staffId = staffJson.optInt("staff_profile_id", -1, -1)
                newObj.name = staffJson.optString("name", "", "")
                staffList.add(newObj)
            }
            item.staffs = staffList

            // The header repeats fields already on the instance, read with the same keys, and adds
            // dotw, day_name and spots_left, whose opt call is given 0 rather than -1.
            val classHeader = ClassHeader()
            classHeader.id = obj.optInt("class_header_id", -1, -1)
            classHeader.centreName = obj.optString("centre_name", "", "")
            classHeader.programName = obj.optString("program_name", "", "")
            classHeader.levelName = obj.optString("level_name", "", "")
            classHeader.activityName = obj.optString("activity_name", "", "")
            classHeader.dotw = obj.optInt("dotw", -1, -1)
            classHeader.dayName = obj.optString("day_name", "", "")
            classHeader.startTime = obj.optString("start_time", "", "")
            classHeader.endTime = obj.optString("end_time", "", "")
            classHeader.spotsLeft = obj.optInt("spots_left", 0, 0)
            item.classHeader = classHeader

            return item
        }

        /**
         * Reads the missed class. Its ids come from the nested absent_student_class object, while
         * date, times, icon and header fields come from the outer object.
         */
        @Throws(ParseException::class)
        fun parseAbsentClass(obj: JSONObject): ClassInstance {
            // The ids, including student_id, are read from this nested object, and bookMakeupClass
            // sends back its id and student_id.
            val studentClassJsonObject = obj.optJSONObject("absent_student_class")
            val item = ClassInstance()
            item.id = studentClassJsonObject.optInt("id", -1, -1)
            item.classHeaderId = studentClassJsonObject.optInt("class_header_id", -1, -1)
            item.classInstanceId = studentClassJsonObject.optInt("class_instance_id", -1, -1)
            item.studentId = studentClassJsonObject.optInt("student_id", -1, -1)

            // dateString is kept as the raw server text because bookMakeupClass posts it unchanged
            // as absent_class.date.
            item.dateString = obj.optString("date", "", "")
            item.startTimeString = obj.optString("start_time", "", "")
            item.endTimeString = obj.optString("end_time", "", "")
            item.levelIconUrl = obj.optString("level_icon", "", "")

            // Only the day is parsed, into date rather than dateWithTime; an empty string skips
            // parsing, so no ParseException arises for a missing date.
            if (item.dateString.isNotEmpty()) {
                item.date = SimpleDateFormat("yyyy-MM-dd").parse(item.dateString)
            }

            val classHeader = ClassHeader()
            classHeader.id = obj.optInt("class_header_id", -1, -1)

            // The outer object uses the keys centre, program, level and activity here, not the
            // *_name keys that parseMakeupClass reads.
            classHeader.centreName = obj.optString("centre", "", "")
            classHeader.programName = obj.optString("program", "", "")
            classHeader.levelName = obj.optString("level", "", "")
            classHeader.activityName = obj.optString("activity", "", "")
            classHeader.dotw = obj.optInt("dotw", -1, -1)
            classHeader.dayName = obj.optString("day_name", "", "")

            classHeader.startTime = obj.optString("start_time", "", "")
            classHeader.endTime = obj.optString("end_time", "", "")

            item.classHeader = classHeader
            return item
        }

        /**
         * Books makeupClass in place of absentClass for the given student. It takes the same
         * early-exit path and reports results in the same way as cannotAttendClass.
         */
        fun bookMakeupClass(context: Context, studentId: Int, absentClass: ClassInstance, makeupClass: ClassInstance, completion : (error: java.lang.Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // Only the header set and the absent class id are checked before sending.
            if (headers.size() == 0 || absentClass.id < 0) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                completion(null, message)
                return
            }
            val endPoint = NetworkUtils.getBaseApiUrl() + "v1/students/${studentId}/book_makeup_class"

            val absentClassParam = mutableMapOf<String, Any?>()
            absentClassParam["id"] = absentClass.id
            absentClassParam["student_id"] = absentClass.studentId

            // The body mirrors the shape parseAbsentClass read: {"absent_class":
            // {"absent_student_class": {id, student_id}, "date"}, "makeup_class": {header,
            // instance, date, start_time, end_time}}.
            val absentParam = mutableMapOf<String, Any?>()
            absentParam["absent_student_class"] = absentClassParam
            absentParam["date"] = absentClass.dateString

            val makeupParam = mutableMapOf<String, Any?>()
            makeupParam["class_header_id"] = makeupClass.classHeaderId
            makeupParam["class_instance_id"] = makeupClass.classInstanceId
            makeupParam["date"] = makeupClass.dateString
            makeupParam["start_time"] = makeupClass.startTimeString
            makeupParam["end_time"] = makeupClass.endTimeString

            val bodyParam = mutableMapOf<String, Any?>()
            bodyParam["absent_class"] = absentParam
            bodyParam["makeup_class"] = makeupParam

            val parameterJson = Gson().toJson(bodyParam)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson.toString())
            val request = Request.Builder()
                .url(endPoint)
                .post(body)
                .headers(headers)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                // Any HTTP response, including an error status, gives a null error plus the
                // extracted message, so callers decide the outcome from the message.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val message = ApiUtils.extractErrorMessageWithResponse(response)
                        completion(null, message)
                    } else {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        completion(null, message)
                    }
                }
                override fun onFailure(call: Call, e: IOException?) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    completion(e, message)
                }
            })
        }
    }
}
