/*
 * Requests the class calendar for a centre and date range from the backend and turns the reply
 * into a list of ClassInstance objects ordered by start time. fetchClasses builds a JSON filter
 * body, posts it asynchronously with OkHttp, and on a successful reply passes the parsed JSON to
 * parseClasses, which calls parseClassInstance for each calendar entry. Every shown path ends in
 * the callback: a list with an empty error string on success, or an empty list with a message
 * otherwise. Parsing keeps only entries whose date, start time and end time could be parsed.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class ClassCalendarScreenAPI {
    companion object {
        fun fetchClasses(
            context: Context,
            centreId: Int,
            programId: Int,
            activityId: Int,
            levelId: Int,
            classTypes: ArrayList<String> = ArrayList<String>(),
            startDateString: String,
            endDateString: String,
            callback: (classes: ArrayList<ClassInstance>, initial: Exception?, error: String) -> Unit
        ) {
            val customerId = ApiUtils.getProfileId(context)

            val headers = ApiUtils.makeHeaders(context)
            // Without auth headers no request is sent, and the callback fires at once on the
            // calling thread with the generic error message.
            if (headers.isEmpty()) {
                callback(
                    ArrayList<ClassInstance>(),
                    null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }

            //Let's prepare the url
            var urlStr =
                NetworkUtils.getBaseApiUrl() + "v1/class_calendar/getAllClassInstanceBasedOnFilters"

            // The start and end date strings are forwarded exactly as the caller gave them, with
            // no format check here.
            val filters: HashMap<String, Any?> = hashMapOf(
                "customer_id" to customerId,
                "centre_filter" to centreId,
                "show_classes" to 1,
                "spots_available" to 0,
                "start_date" to startDateString,
                "end_date" to endDateString,
            )

            // Each id filter is sent as a one-element list, e.g. programId 5 gives
            // "program_filter": [5]. An id of 0 or below leaves the key out of the body.
            if (programId > 0) {
                filters["program_filter"] = listOf(programId)
            }

            if (activityId > 0) {
                filters["activity_filter"] = listOf(activityId)
            }

            if (levelId > 0) {
                filters["level_filter"] = listOf(levelId)
            }

            val now = Calendar.getInstance().time
            // The timestamp uses the device's default time zone, and Locale.US keeps its digits
            // ASCII whatever the device language.
            val body: HashMap<String, Any?> = hashMapOf(
                "current_timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now),
                "filters" to filters,
            )

            // Gson writes the nested HashMaps as JSON objects and the id lists as JSON arrays.
            val jsonBody = Gson().toJson(body)

            //prepare request
            val requestBody: RequestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonBody)

            //Create request
            val request: Request = Request.Builder()
                .url(urlStr)
                .post(requestBody)
                .headers(headers)
                .build()

            //make the request async
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // Connection-level failures such as timeouts report only the generic message, and
                // the IOException itself is not passed on.
                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        ArrayList(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                // OkHttp runs this on one of its worker threads, so the callback is not invoked on
                // the main thread.
                override fun onResponse(call: Call, response: Response) {
                    // This is filled when the response is not successful or the success path
                    // throws.
                    var errorMessage = ""

                    try {

                        if (response.isSuccessful) {
                            // peekBody copies up to the given byte count, so Long.MAX_VALUE reads
                            // the whole reply while the original body stays unread for the error
                            // extraction in the catch block.
                            val jsonData: String = response.peekBody(Long.MAX_VALUE).string()
                            val jObject = JSONObject(jsonData)

                            val classes = parseClasses(jObject)

                            callback(classes, null, "")
                            // Returning here still runs the finally block, so the response is
                            // closed, and the fallback callback below runs only on the error
                            // paths.
                            return
                        } else {
                            // A non-2xx reply uses the server's message if one can be extracted,
                            // otherwise the generic text.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                .ifEmpty { context.resources.getString(R.string.alert_error_occurred) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Malformed JSON and other exceptions in the success path land here, and
                        // unlike the branch above there is no fallback to the generic text.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    } finally {
                        // Closing in finally releases the response on every path through the try.
                        response.close()
                    }

                    callback(ArrayList(), null, errorMessage)
                }
            })
        }

        /**
         * A missing full_calendar_compatible array or non-object elements just yield fewer
         * entries, so an empty reply gives an empty list rather than an error.
         */
        fun parseClasses(json: JSONObject): ArrayList<ClassInstance> {
            val classes = ArrayList<ClassInstance>()

            val fullCalendarArray = json.optJSONArray("full_calendar_compatible")
            if (fullCalendarArray != null) {
                // For a zero-length array the range 0..-1 is empty and the loop body never runs.
                for (i in 0..fullCalendarArray.length() - 1) {
                    val classInstancesObj = fullCalendarArray.optJSONObject(i)
                    if (classInstancesObj != null) {

                        val classInstance = parseClassInstance(classInstancesObj)
                        // Entries whose date or times failed to parse keep null fields and are
                        // dropped here, which is why dateWithTime is non-null in the sort below.
                        if (classInstance.startTime != null && classInstance.endTime != null && classInstance.dateWithTime != null) {
                            classes.add(classInstance)
                        }
                    }
                }
            }

            if (classes.count() > 1) {
                // sortBy is stable, so classes starting at the same minute keep the server's
                // order.
                classes.sortBy { it.dateWithTime!!.time }
            }

            return classes
        }

        /**
         * Date parse failures are caught and only logged, leaving those fields unassigned so that
         * parseClasses can filter the entry out.
         */
        fun parseClassInstance(json: JSONObject): ClassInstance {
            val classInstance = ClassInstance()

            // Id fields fall back to -1, flags and counts to 0, and text to an empty string.
            classInstance.id = json.optInt("id", -1, -1)
            classInstance.centreId = json.optInt("centre", -1, -1)
            classInstance.centreAreaId = json.optInt("centre_area_id", -1, -1)
            classInstance.activityId = json.optInt("activity_id", -1, -1)
            classInstance.programId = json.optInt("program_id", -1, -1)
            classInstance.levelId = json.optInt("level_id", -1, -1)
            classInstance.classHeaderId = json.optInt("class_header_id", -1, -1)
            classInstance.classInstanceId = json.optInt("class_instance_id", -1, -1)
            classInstance.makeupStudentClassId = json.optInt("makeup_student_class_id", -1, -1)
            classInstance.name = json.optString("title", "", "")
            classInstance.levelName = json.optString("level", "", "")
            classInstance.levelDescription = json.optString("level_description", "", "")
            classInstance.centreAreaName = json.optString("area_name", "", "")
            classInstance.program = json.optString("program", "", "")
            classInstance.activityName = json.optString("activity", "", "")
            // When the reply has no activity name, it is looked up by activityId in
            // UserUtils.activities, and it becomes an empty string if no entry matches.
            if (classInstance.activityName.isEmpty()) {
                classInstance.activityName =
                    UserUtils.activities.firstOrNull { it.id == classInstance.activityId }?.name
                        ?: ""
            }

            //Parse staffs

            val newClassStaff = ClassStaff();
            // A single staff entry is built from staff_private_name, even when that name is empty.
            newClassStaff.name = json.optString("staff_private_name", "", "");
            classInstance.staffs = arrayListOf(newClassStaff)
            classInstance.dateString = json.optString("start_date", "", "")
            classInstance.startTimeString = json.optString("start_time", "", "")
            classInstance.endTimeString = json.optString("end_time", "", "")
            // Duration is kept as text, e.g. 45 becomes "45" and a missing value becomes "0".
            classInstance.duration = json.optInt("duration", 0, 0).toString()
            classInstance.dotw = json.optInt("dotw", 0, 0)
            classInstance.classType = json.optString("class_type", "", "")
            classInstance.color = json.optString("color", "", "")

            // Flags arrive as integers, and only the value 1 counts as true, so 2 or -1 read as
            // false.
            classInstance.isSession = json.optInt("is_session", 0, 0) == 1
            classInstance.isPresent = json.optInt("is_present", 0, 0) == 1
            classInstance.isAbsent = json.optInt("is_absent", 0, 0) == 1
            classInstance.isMakeup = json.optInt("is_makeup", 0, 0) == 1
            classInstance.isMakeupEligible = json.optInt("is_makeup_eligible", 0, 0) == 1
            // This calls JSONObject's own one-argument optInt, which returns 0 for a missing or
            // non-numeric value, so canCancel is then false.
            classInstance.canCancel = json.optInt("can_cancel") == 1

            classInstance.oldClassDateString = json.optString("old_class_date", "", "")

            classInstance.totalSpots = json.optInt("total_spot", 0, 0)
            classInstance.spotsLeft = json.optInt("spots_left", 0, 0)
            classInstance.maxStudents = json.optInt("max_students", 0, 0)

            classInstance.isOldClass = json.optBoolean("old_class", false, false)

            try {
                // The formatter uses the device's default locale and time zone, and an empty or
                // differently formatted start_date throws, so date is not assigned.
                val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
                classInstance.date = dateFormatter.parse(classInstance.dateString)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val dateAndTimeFormatter = SimpleDateFormat("dd-MM-yyyy HH:mm")

                val dateAndStartTimeString =
                    classInstance.dateString + " " + classInstance.startTimeString
                // Start and end are both built on the same day from dateString. For example,
                // start_time 09:00 and end_time 09:45 give two times 45 minutes apart. startTime
                // shares the same Date object as dateWithTime. If only the end time fails to
                // parse, endTime stays unassigned and parseClasses drops the entry.
                classInstance.dateWithTime = dateAndTimeFormatter.parse(dateAndStartTimeString)
                classInstance.startTime = classInstance.dateWithTime

                val dateAndEndTimeString =
                    classInstance.dateString + " " + classInstance.endTimeString
                classInstance.endTime = dateAndTimeFormatter.parse(dateAndEndTimeString)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return classInstance
        }
    }

}
