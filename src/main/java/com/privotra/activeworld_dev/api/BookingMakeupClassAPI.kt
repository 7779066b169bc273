/*
 * Talks to the booking server's makeup-class endpoints and turns their JSON into ClassInstance,
 * ClassHeader and ClassStaff models. There are three calls: report that a student cannot attend a
 * class, fetch the student's eligible absences with their makeup options, and book one makeup.
 * Each call checks its inputs, then builds and enqueues its own OkHttp request, so no state is
 * shared between calls. Results come back only through the callback. fetchMakeupClasses hands its
 * JSON array to parseMakeupClassListDetails, which calls parseAbsentClass and parseMakeupClasses,
 * and parseMakeupClasses calls parseMakeupClass for each element. The absent class and makeup
 * class objects built by that chain are the inputs bookMakeupClass later sends back.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.models.MakeupClassListDetail
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingMakeupClassAPI {
    companion object {
        /**
         * Posts an absence for one class instance. The exception argument is set only when the
         * transport fails. Otherwise the message comes from
         * ApiUtils.extractErrorMessageWithResponse whatever the HTTP status, so the caller has to
         * interpret the message.
         */
        fun cannotAttendClass(context: Context, classInstance: ClassInstance, note: String, callback: (ex: Exception?, message: String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // A negative id is what the parsers store when "id" is missing. In that case, or with
            // no headers or no profile id, the callback runs at once on the caller's thread with
            // the generic error text, and no request is sent.
            if (headers.size == 0 || profileId.isEmpty() || classInstance.id < 0) {
                var message = context.resources.getString(R.string.alert_error_occurred)
                callback(null, message)
                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/cannot_attend"

            // The absence is sent as integer flags (is_absent 1, is_present 0) together with the
            // ids needed to locate the class instance on the server.
            val item = HashMap<String, Any?>()
            item["id"] = classInstance.id
            item["is_absent"] = 1
            item["is_present"] = 0
            item["absent_note"] = note
            item["class_header_id"] = classInstance.classHeaderId
            item["class_instance_id"] = classInstance.classInstanceId
            item["class_type"] = classInstance.classType

            // Stamps the device's current local time with no zone offset. Locale.US keeps the
            // digits ASCII, for example "2024-03-05 16:30:00".
            val dateTimeString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().time)

            // Gson turns the nested maps into nested JSON objects, giving a body shaped like
            // {"item":{...},"date_time":"..."}.
            val payload = HashMap<String, Any?>()
            payload["item"] = item
            payload["date_time"] = dateTimeString

            val gson = Gson()
            val json = gson.toJson(payload)
            val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = json.toString().toRequestBody(jsonMediaType)

            val request = Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .headers(headers)
                    .build();

            // enqueue returns at once, and OkHttp runs both callback methods on its own worker
            // thread, so any UI work must be moved to the main thread by the caller.
            ApiUtils.getClient().newCall(request).enqueue(object: Callback {


                // Covers connection errors, timeouts and cancellation. The IOException is passed
                // on so the caller can tell these apart from server replies.
                override fun onFailure(call: Call, e: IOException) {
                    var message = context.resources.getString(R.string.alert_error_occurred)
                    callback(e, message)
                }

                // Every HTTP status, including 4xx and 5xx, arrives here rather than in onFailure.
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        var message =  ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, message)
                    } else {
                        var message = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, message)
                    }
                }
            })
        }

        /**
         * The callback always receives a non-null list, which is empty on every error path. An
         * empty message means success.
         */
        fun fetchMakeupClasses(context: Context, studentId: Int, callback: (list: ArrayList<MakeupClassListDetail>, ex: Exception?, message: String) -> Unit) {
            // This check runs before the headers are built, and its message is a fixed English
            // string rather than a string resource.
            if (studentId < 0) {
                var message = "Invalid student."
                callback(ArrayList(), null, message)
                return
            }

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val list = ArrayList<MakeupClassListDetail>()
                val message = context.resources.getString(R.string.alert_error_occurred)
                callback(list, null, message)
                return
            }

            val getURL = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId + "/get_makeup_classes"
            val request = Request.Builder()
                    .url(getURL)
                    .get()
                    .headers(headers)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object: Callback {

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // peekBody copies the body without consuming it, so the error branch below
                        // can still let extractErrorMessageWithResponse read the response.
                        val jsonData = response.peekBody(Long.MAX_VALUE).string()

                        // Success needs both a 2xx status and parseable JSON. A 200 with a
                        // non-JSON body goes to the error branch.
                        if (response.isSuccessful && ApiUtils.isValidJSON(jsonData)) {
                            response.close()
                            var json = JSONObject(jsonData)
                            // If the key is missing, the result is an empty list with an empty
                            // message, which the caller sees as success with nothing eligible.
                            val array = json.optJSONArray("all_eligible_absent_classes")

                            if (array == null) {
                                callback(ArrayList(), null, "")
                                return
                            }

                            // Any exception thrown while parsing is caught here and reported with
                            // the generic message, so a malformed element cannot escape through
                            // the OkHttp thread.
                            val list = try { parseMakeupClassListDetails(array) } catch (e: Exception) {
                                callback(ArrayList(), e, context.resources.getString(R.string.alert_error_occurred))
                                return
                            }
                            callback(list, null, "")
                        } else {
                            val message = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList(), null, message)
                        }
                    } else {
                        val list = ArrayList<MakeupClassListDetail>()
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback(list, null, message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    val list = ArrayList<MakeupClassListDetail>()
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback(list, e, message)
                }
            })
        }

        /**
         * Each element pairs one missed class ("original_absent_class") with its candidate makeup
         * instances ("all_valid_class_instances"). The server's order of elements is kept.
         */
        fun parseMakeupClassListDetails(makeupClassListDetailsJsonArray: JSONArray): ArrayList<MakeupClassListDetail> {
            val list = ArrayList<MakeupClassListDetail>()
            for (i in 0 until makeupClassListDetailsJsonArray.length()) {
                val json = makeupClassListDetailsJsonArray.optJSONObject(i)
                val item = MakeupClassListDetail()

                item.absentClass = parseAbsentClass(json = json.optJSONObject("original_absent_class"))
                item.makeupClasses = parseMakeupClasses(makeupClassJsonArray = json.optJSONArray("all_valid_class_instances"))
                list.add(item)
            }

            return list
        }

        /**
         * Drops instances whose date and start time failed to parse, then sorts the rest by that
         * moment, earliest first. For example, instances at 17:00 and 09:00 on the same day come
         * out as 09:00, 17:00.
         */
        fun parseMakeupClasses(makeupClassJsonArray: JSONArray): ArrayList<ClassInstance> {
            val list = ArrayList<ClassInstance>()
            for (i in 0 until makeupClassJsonArray.length()) {
                val json = makeupClassJsonArray.optJSONObject(i)
                val item = parseMakeupClass(json = json)
                if (item.dateWithTime != null) {
                    list.add(item)
                }
            }
            // A list of zero or one item is already in order, so the sort is skipped.
            if (list.size > 1) {
                list.sortBy { it.dateWithTime }
            }
            return list
        }

        /**
         * Reads one flat makeup-instance object. The same object also fills the attached
         * ClassHeader and the staff list. Missing keys are given -1 or empty-string defaults.
         */
        fun parseMakeupClass(json: JSONObject): ClassInstance {
            val instance = ClassInstance()
            instance.id = json.optInt("id", -1, -1)
            instance.classHeaderId = json.optInt("class_header_id", -1, -1)
            instance.classInstanceId = json.optInt("class_instance_id", -1, -1)
            instance.activityId = json.optInt("activity_id", -1, -1)
            instance.centreName = json.optString("centre_name", "", "")
            instance.program = json.optString("program_name", "", "")
            instance.activityName = json.optString("activity_name", "", "")
            instance.levelName = json.optString("level_name", "", "")
            instance.duration = json.optString("duration", "", "")
            instance.dateString = json.optString("date", "", "")
            instance.startTimeString = json.optString("start_time", "", "")
            instance.endTimeString = json.optString("end_time", "", "")
            instance.levelIconUrl = json.optString("level_icon", "", "")
            // "2024-03-05" and "16:30:00" become "2024-03-05 16:30:00". Parsing with a
            // ParsePosition stops after the minutes, so trailing seconds are ignored. On failure
            // it returns null instead of throwing, which is the null that parseMakeupClasses
            // filters out. The device's default time zone applies.
            val dateTimeString = instance.dateString + " " + instance.startTimeString
            instance.dateWithTime = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTimeString, ParsePosition(0))

            // Each staff entry maps user_id to id and staff_profile_id to staffId.
            val staffs = json.optJSONArray("allocated_staff")
            val allocatedStaffs = ArrayList<ClassStaff>()
            for (i in 0 until staffs.length()) {
                val staff = staffs.optJSONObject(i)
                val allocatedStaff = ClassStaff()
                allocatedStaff.id = staff.optInt("user_id", -1, -1)
                allocatedStaff.staffId = staff.optInt("staff_profile_id", -1, -1)
                allocatedStaff.name = staff.optString("name", "", "")
                allocatedStaffs.add(allocatedStaff)
            }

            instance.staffs = allocatedStaffs

            // The header reuses keys from the same flat object. Only spotsLeft defaults to 0
            // rather than -1, so a missing count reads as full.
            val classHeader = ClassHeader()
            classHeader.id = json.optInt("class_header_id", -1, -1)
            classHeader.centreName = json.optString("centre_name", "", "")
            classHeader.programName = json.optString("program_name", "", "")
            classHeader.levelName = json.optString("level_name", "", "")
            classHeader.activityName = json.optString("activity_name", "", "")
            classHeader.dotw = json.optInt("dotw", -1, -1)
            classHeader.dayName = json.optString("day_name", "", "")
            classHeader.startTime = json.optString("start_time", "", "")
            classHeader.endTime = json.optString("end_time", "", "")
            classHeader.spotsLeft = json.optInt("spots_left", 0, 0)

            instance.classHeader = classHeader

            return instance
        }

        /**
         * The ids, including studentId, come from the nested "absent_student_class" object. Date,
         * times and header fields come from the outer object, where the header keys are "centre",
         * "program", "level" and "activity" rather than the "_name" forms used for makeup
         * instances.
         */
        fun parseAbsentClass(json: JSONObject): ClassInstance {
            val absentStudentClassJson = json.optJSONObject("absent_student_class")
            val instance = ClassInstance()
            instance.id = absentStudentClassJson.optInt("id", -1, -1)
            instance.classHeaderId = absentStudentClassJson.optInt("class_header_id", -1, -1)
            instance.classInstanceId = absentStudentClassJson.optInt("class_instance_id", -1, -1)
            instance.studentId = absentStudentClassJson.optInt("student_id", -1, -1)
            instance.dateString = json.optString("date", "", "")
            instance.startTimeString = json.optString("start_time", "", "")
            instance.endTimeString = json.optString("end_time", "", "")
            instance.levelIconUrl = json.optString("level_icon", "", "")

            // Two date layouts are accepted, for example "2024-03-05" and "05-03-2024". Any other
            // layout leaves date unset, and unlike makeup instances no start time is combined into
            // it.
            if (DateUtils.isYyyyMmDd(instance.dateString)) {
                instance.date = SimpleDateFormat("yyyy-MM-dd").parse(instance.dateString)
            } else if (DateUtils.isDdMmYyyy(instance.dateString)) {
                instance.date = SimpleDateFormat("dd-MM-yyyy").parse(instance.dateString)
            }

            val classHeader = ClassHeader()
            classHeader.id = json.optInt("class_header_id", -1, -1)
            classHeader.centreName = json.optString("centre", "", "")
            classHeader.programName = json.optString("program", "", "")
            classHeader.levelName = json.optString("level", "", "")
            classHeader.activityName = json.optString("activity", "", "")
            classHeader.dotw = json.optInt("dotw", -1, -1)
            classHeader.dayName = json.optString("day_name", "", "")
            classHeader.startTime = json.optString("start_time", "", "")
            classHeader.endTime = json.optString("end_time", "", "")

            instance.classHeader = classHeader
            return instance
        }

        /**
         * Sends the chosen pair produced by the fetch and parse chain. Only the headers and the
         * absent class id are checked before sending. Responses are handled exactly as in
         * cannotAttendClass.
         */
        fun bookMakeupClass(context: Context, studentId: Int, absentClass: ClassInstance, makeupClass: ClassInstance, callback: (ex: Exception?, message: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || absentClass.id < 0) {
                var message = context.resources.getString(R.string.alert_error_occurred)
                callback(null, message)
                return
            }

            val apiUrl = NetworkUtils.getBaseApiUrl() + "v1/students/" + studentId + "/book_makeup_class"

            // Nests id and student_id under "absent_student_class", mirroring the shape
            // parseAbsentClass read them from.
            val item = hashMapOf(
                "id" to absentClass.id,
                "student_id" to absentClass.studentId
            )
            val absentItem = hashMapOf(
                "absent_student_class" to item,
                "date" to absentClass.dateString
            )
            // Identifies the makeup slot by its header and instance ids plus the date and time
            // strings exactly as received, without reformatting.
            val makeupItem = hashMapOf(
                "class_header_id" to makeupClass.classHeaderId,
                "class_instance_id" to makeupClass.classInstanceId,
                "date" to makeupClass.dateString,
                "start_time" to makeupClass.startTimeString,
                "end_time" to makeupClass.endTimeString
            )

            // The final body is {"absent_class":{...},"makeup_class":{...}}.
            val payload = hashMapOf(
                "absent_class" to absentItem,
                "makeup_class" to makeupItem
            )

            val gson = Gson()
            val json = gson.toJson(payload)
            val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = json.toString().toRequestBody(jsonMediaType)

            val request = Request.Builder()
                .url(apiUrl)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object: Callback {

                override fun onFailure(call: Call, e: IOException) {
                    var message = context.resources.getString(R.string.alert_error_occurred)
                    callback(e, message)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        var message =  ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, message)
                    } else {
                        var message = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, message)
                    }
                }
            })
        }
    }
}
