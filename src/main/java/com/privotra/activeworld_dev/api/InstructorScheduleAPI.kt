/*
 * Loads the signed-in staff member's schedule and splits it into upcoming and past sessions for a
 * callback. fetchClassInstances sends the request, and on success parseClassInstances turns each
 * array element into a ClassInstance through parseClassInstance. The reply can have two shapes:
 * separate "old_schedules" and "new_schedules" arrays, or a single "staff_schedule" array that is
 * split at local midnight. On success both lists are sorted with ApiUtils.sortClassByTime before
 * delivery, while error paths pass the lists unsorted.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class InstructorScheduleAPI {
    companion object {
        @JvmField
        val headerTextDateFormat = SimpleDateFormat("dd MMM yyyy")

        /**
         * Both lists are never null, though they may be empty. The IOException argument is set
         * only on network failure.
         */
        fun fetchClassInstances(
            context: Context,
            callback: (ArrayList<ClassInstance>?, ArrayList<ClassInstance>?, IOException?, String) -> Unit
        ) {
            // These are vars because the two-array reply shape replaces them outright, while the
            // single-array shape fills them in place; the callback closures read whichever lists
            // the variables hold at that moment.
            var newSessions: ArrayList<ClassInstance> = ArrayList()
            var oldSessions: ArrayList<ClassInstance> = ArrayList()

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Unlike the student profile fetch, missing headers here are reported as two empty
            // lists with an empty message and no exception.
            if (headers.size == 0) {
                callback(newSessions, oldSessions, null, "")
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/staffs/${profileId}/schedules"

            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()


            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // A network failure passes the exception on with an empty message, so the caller
                // shows its error.
                override fun onFailure(call: Call, e: IOException) {
                    callback(newSessions, oldSessions, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response!= null) {
                        if (response.isSuccessful) {
                            try {
                                val jsonData = response.peekBody(Long.MAX_VALUE).string()
                                val jsonObject = JSONObject(jsonData)

                                // The two-array shape is used only when "staff_schedule" is
                                // absent. A reply with neither shape leaves both lists empty and
                                // is still treated as a success.
                                if (jsonObject.has("old_schedules") && jsonObject.has("new_schedules") && !jsonObject.has("staff_schedule")) {
                                    oldSessions = parseClassInstances(jsonObject, "old_schedules")
                                    newSessions = parseClassInstances(jsonObject, "new_schedules")
                                } else if (jsonObject.has("staff_schedule")) {
                                    // Split a single schedule list into past and upcoming sessions by the start of today
                                    val classInstances = parseClassInstances(jsonObject, "staff_schedule")
                                    // Example: at 14:30 on 10 Mar, startOfToday is 10 Mar
                                    // 00:00:00.000 in the device time zone. A session dated 9 Mar
                                    // goes to old, and one dated 10 Mar goes to new; only `date`
                                    // is compared here, not dateWithTime.
                                    val calendar = Calendar.getInstance()
                                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                                    calendar.set(Calendar.MINUTE, 0)
                                    calendar.set(Calendar.SECOND, 0)
                                    calendar.set(Calendar.MILLISECOND, 0)
                                    val startOfToday = calendar.time
                                    for (classInstance in classInstances) {
                                        // If date is null, the non-null assertion throws; the
                                        // catch below then sends this reply down the error-message
                                        // path.
                                        if (classInstance.date!!.time < startOfToday.time) {
                                            oldSessions.add(classInstance)
                                        } else {
                                            newSessions.add(classInstance)
                                        }
                                    }
                                }

                                response.close()
                                callback(ApiUtils.sortClassByTime(newSessions), ApiUtils.sortClassByTime(oldSessions), null, "")
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(newSessions, oldSessions, null, errorMessage)

                }
            })
        }

        /**
         * Returns an empty list when the key is missing or holds something other than an array,
         * such as an object or a string.
         */
        fun parseClassInstances(json: JSONObject, jsonKey: String): ArrayList<ClassInstance> {
            val classInstances = ArrayList<ClassInstance>()
            val jsonElement = json.opt(jsonKey)
            if (jsonElement is JSONArray) {
                val jsonArray = json.getJSONArray(jsonKey)
                for (i in 0 until jsonArray.length()) {
                    val classInstanceJson = jsonArray.optJSONObject(i)
                    val classInstance = parseClassInstance(classInstanceJson)
                    classInstances.add(classInstance)
                }
            }
            return classInstances
        }

        fun parseClassInstance(json: JSONObject): ClassInstance {
            val id = json.optInt("class_instance_id")
            val level = json.optString("level", "", "")
            val levelIcon = json.optString("level_icon", "", "")
            val centre = json.optString("centre", "", "")
            val program = json.optString("program", "", "")
            val activity = json.optString("activity", "", "")
            val startTimeString = json.optString("start_time", "", "")
            val endTimeString = json.optString("end_time", "", "")
            val dateString = json.optString("date", "", "")
            val address = json.optString("address", "", "").trim()
            val activityId = json.optInt("activity_id", 0, 0)

            val date = DateUtils.dateStringToDate(dateString)
            // The pattern has no date part, so startTime holds only the time of day, on 1 Jan
            // 1970. An empty or malformed string throws ParseException, which fetchClassInstances
            // catches.
            val startTime = SimpleDateFormat("HH:mm").parse(startTimeString)

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateWithTime = Calendar.getInstance()
            // The date is parsed as midnight in the device time zone, and the hour and minute are
            // added to it. Example: "2024-03-10" with "09:45" gives 2024-03-10 09:45. A seconds
            // part, as in "09:45:30", is ignored.
            dateWithTime.time = dateFormat.parse(dateString)
            val startTimeComps = startTimeString.split(":")
            if (startTimeComps.isNotEmpty()) {
                dateWithTime.add(Calendar.HOUR_OF_DAY, startTimeComps[0].toInt())
                if (startTimeComps.size >= 2) {
                    dateWithTime.add(Calendar.MINUTE, startTimeComps[1].toInt())
                }
            }
            // Adding zero leaves the value unchanged; seconds and milliseconds are already zero
            // from the date-only parse.
            dateWithTime.add(Calendar.SECOND, 0)
            dateWithTime.add(Calendar.MILLISECOND, 0)

            val classInstance = ClassInstance()
            classInstance.id = id
            classInstance.activityId = activityId
            classInstance.centreAreaId = json.optInt("centre_area_id", -1, -1)
            classInstance.classHeaderId = json.optInt("class_header_id")
            // id and classInstanceId both hold class_instance_id.
            classInstance.classInstanceId = id
            classInstance.levelName = level
            classInstance.centreName = centre
            classInstance.centreAreaName = json.optString("centre_area", "", "")
            classInstance.startTimeString = startTimeString
            classInstance.endTimeString = endTimeString
            classInstance.dateString = dateString
            classInstance.date = date
            classInstance.program = program
            classInstance.activityName = activity
            classInstance.startTime = startTime
            classInstance.dateWithTime = dateWithTime.time
            classInstance.centreAddress = address
            classInstance.numberOfBooks = json.optInt("booked", 0, 0)

            // Only a non-empty icon path is passed through Utils.processUrl; otherwise
            // levelIconUrl keeps ClassInstance's own initial value.
            if (levelIcon.isNotEmpty()) {
                classInstance.levelIconUrl = Utils.processUrl(levelIcon)
            }

            return classInstance
        }
    }
}
