/*
 * Loads a customer's class schedule, cancels makeup classes over HTTP, and turns schedule JSON
 * into ClassInstance objects. fetchClassInstances accepts two response shapes. One has separate
 * old_schedules and new_schedules arrays. The other has a single customer_schedule array, which it
 * splits at local midnight. Both lists are then sorted through ApiUtils. parseClassInstances walks
 * an array and hands each object to parseClassInstance, which derives date, start, end and
 * combined date-time values from the "date", "time" and "duration" fields. Network results reach
 * the callbacks on OkHttp worker threads.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class CustomerScheduleAPI {
    companion object {
        /**
         * The callback receives (upcoming classes, past classes, error, server message). An empty
         * token returns two empty lists with no error and an empty message, exactly like an empty
         * schedule.
         */
        fun fetchClassInstances(context: Context, customerId: String, callback: (ArrayList<ClassInstance>, ArrayList<ClassInstance>, IOException?, String) -> Unit) {
            // These are declared with var because the old/new branch replaces them with the parsed
            // lists instead of adding to them.
            var classInstanceArrayList = ArrayList<ClassInstance>()
            var oldClasseInstances = ArrayList<ClassInstance>()
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) {
                return callback(classInstanceArrayList, oldClasseInstances, null, "")
            }

            // customerId is placed into the path unchanged.
            var urlString = NetworkUtils.baseApiUrl + "v1/customers/$customerId/schedules"
            val localCalendar = Calendar.getInstance()
            // The space and colons are percent-encoded by hand because the string is appended to
            // the query raw. For example, "10:30:00" becomes "10%3A30%3A00". The time is the
            // device's local time, with Latin digits.
            val cleanDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(localCalendar.time)
            urlString += "?date_time=" + cleanDateTime.replace(" ", "%20").replace(":", "%3A") + "&show_classes=1"

            // Headers here come from the token already checked above. cancelMakeupClass builds
            // them from the context instead.
            val headers = ApiUtils.makeHeaders(token)
            val request = Request.Builder()
                    .url(urlString).headers(headers).get().build()
            ApiUtils.buildOkHttpClient()
                    .newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // The network exception is passed through, and both lists are still
                            // empty.
                            callback(classInstanceArrayList, oldClasseInstances, e, "")
                        }

                        override fun onResponse(call: Call, response: Response) {
                            if (response != null && response.isSuccessful) {
                                // The whole body is read with no size cap, and the response is
                                // then closed.
                                val returnValue = response.use { it.peekBody(Long.MAX_VALUE).string() }
                                try {
                                    val json = JSONObject(returnValue)

                                    // The server's own old/new split is used only when
                                    // customer_schedule is absent. Whenever customer_schedule is
                                    // present it wins. If neither shape matches, both lists stay
                                    // empty and the callback reports success with no error.
                                    if(json.has("old_schedules") && json.has("new_schedules") && !json.has("customer_schedule")) {
                                        oldClasseInstances = parseClassInstances(json, "old_schedules")
                                        classInstanceArrayList = parseClassInstances(json, "new_schedules")
                                    } else if (json.has("customer_schedule")){
                                        val classes = parseClassInstances(json, "customer_schedule")
                                        // This gives local midnight today. For example, a class
                                        // dated today has a parsed date equal to this value, so it
                                        // is not "less than" and goes to the upcoming list even if
                                        // it started hours ago.
                                        val calendar = Calendar.getInstance()
                                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                                        calendar.set(Calendar.MINUTE, 0)
                                        calendar.set(Calendar.SECOND, 0)
                                        calendar.set(Calendar.MILLISECOND, 0)
                                        val today = calendar.time

                                        for (c in classes) {
                                            // If a class's date failed to parse, the !! throws
                                            // here. The catch below then reports it as an
                                            // IOException.
                                            if (c.date!!.time < today.time) {
                                                oldClasseInstances.add(c)
                                            } else {
                                                classInstanceArrayList.add(c)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // On a parse failure, whatever was filled before the exception
                                    // is returned unsorted, together with the wrapped error.
                                    return callback(classInstanceArrayList, oldClasseInstances, IOException(e), "")
                                }

                                // Sorting happens only on this success path. The failure callbacks
                                // pass their lists as they are.
                                callback(ApiUtils.sortClassByTime(classInstanceArrayList), ApiUtils.sortClassByTime(oldClasseInstances), null, "")
                            } else {
                                val errorMessage = response?.let {
                                    ApiUtils.extractErrorMessageWithResponse(it)
                                } ?: ""
                                // On a non-success HTTP status both lists are empty and the error
                                // slot is null, so only the message signals the failure.
                                callback(classInstanceArrayList, oldClasseInstances, null, errorMessage)
                            }
                        }
                    })
        }

        /**
         * Posts the identifying fields of one scheduled class under a "schedule" key. The callback
         * receives (success, exception, message), with true and an empty message on success.
         */
        fun cancelMakeupClass(context: Context, classInstance: ClassInstance,
                              callback: (Boolean, Exception?, String) -> Unit) {
            // The customer id in the path comes from the stored profile, not from the
            // ClassInstance.
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Without headers the caller gets false with a null error and an empty message.
            // ContactCentreAPI returns a localized string in the same case.
            if (headers.size == 0) {
                return callback(false, null, "")
            }

            val url = NetworkUtils.baseApiUrl + "v1/customers/$customerId/schedules/cancel_makeup_class"

            val scheduleMap = hashMapOf<String, Any>(
                    "id" to classInstance.id,
                    "class_header_id" to classInstance.classHeaderId,
                    "class_instance_id" to classInstance.classInstanceId,
                    "student_profile_id" to classInstance.studentId
            )
            val body = ApiUtils.makeRequestBody(hashMapOf<String, Any>("schedule" to scheduleMap))

            val req = Request.Builder().url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            ApiUtils.buildOkHttpClient().newCall(req).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null && response.isSuccessful) {
                        // The body is not needed on success, so it is closed here to free the
                        // connection.
                        response.close()
                        callback(true, null, "")
                    } else {
                        val errorMessage= response?.let {
                            ApiUtils.extractErrorMessageWithResponse(it)
                        } ?: ""
                        callback(false, null, errorMessage)
                    }
                }
            })
        }

        /**
         * A missing key, or a value that is not a JSONArray, yields an empty list. Entries that
         * are not JSON objects are skipped, so the result can be shorter than the array.
         */
        fun parseClassInstances(json: JSONObject, jsonKey: String): ArrayList<ClassInstance> {
            val classes = ArrayList<ClassInstance>()
            if (json.opt(jsonKey) is JSONArray) {
                val scheduleJsonList = json.optJSONArray(jsonKey)

                if (scheduleJsonList != null) {
                    for (i in 0 until scheduleJsonList.length()) {
                        val scheduleJson = scheduleJsonList.optJSONObject(i)
                        if (scheduleJson != null) {
                            val classInstance = parseClassInstance(scheduleJson)
                            classes.add(classInstance)
                        }
                    }
                }
            }

            return classes
        }

        /**
         * Every field is read independently. A bad date or time leaves only the derived values for
         * that field unset, and the object is still returned.
         */
        fun parseClassInstance(json: JSONObject): ClassInstance {
            val classInstance = ClassInstance()

            classInstance.id = json.optInt("id", -1, -1)
            classInstance.classHeaderId = json.optInt("class_header_id", -1, -1)
            classInstance.classInstanceId = json.optInt("class_instance_id", -1, -1)
            classInstance.centreAreaId = json.optInt("centre_area_id", -1, -1)
            classInstance.programId = json.optInt("program_id", -1, -1)
            classInstance.studentId = json.optInt("student_profile_id", -1, -1)

            classInstance.levelName = json.optString("level", "", "")
            classInstance.centreName = json.optString("centre", "", "")
            classInstance.centreAreaName = json.optString("centre_area", "", "")
            classInstance.program = json.optString("program", "", "")
            classInstance.activityName = json.optString("activity", "", "")
            classInstance.currentStudentName = json.optString("student_name", "", "")

            classInstance.centreAddress = json.optString("address", "", "").trim()

            classInstance.classType = json.optString("class_type", "", "")

            classInstance.makeupStudentClassId = json.optInt("makeup_student_class_id", -1, -1)

            // Each flag is true only when the field reads as 1. Any other number, or the 0
            // default, gives false.
            classInstance.isPresent = json.optInt("is_present", 0, 0) == 1
            classInstance.isAbsent = json.optInt("is_absent", 0, 0) == 1
            classInstance.isMakeup = json.optInt("is_makeup", 0, 0) == 1
            classInstance.isMakeupEligible = json.optInt("is_makeup_eligible", 0, 0) == 1
            classInstance.oldClassDateString = json.optString("old_class_date", "", "")

            //check if makeup class can be cancelled
            classInstance.canCancel = json.optInt("can_cancel") == 1

            val levelIconUrl = json.optString("level_photo", "", "")
            // An empty level_photo leaves levelIconUrl at whatever ClassInstance starts with,
            // instead of passing "" to Utils.processUrl.
            if (levelIconUrl.isNotEmpty()) {
                classInstance.levelIconUrl = Utils.processUrl(levelIconUrl)
            }

            val timeString = json.optString("time", "", "")
            classInstance.startTimeString = timeString

            val duration = json.optInt("duration", 0, 0)
            classInstance.duration = duration.toString()

            var endTimeString = ""
            val dateString = json.optString("date", "", "")
            classInstance.dateString = dateString

            // The "HH:mm" parse yields a time on the epoch day, so startTime and endTime carry
            // only the clock time. For example, "09:15" with duration 45 gives "10:00", and
            // "23:30" with duration 60 wraps to "00:30" with no change of day. If the time fails
            // to parse, neither end value is set.
            val format = SimpleDateFormat("HH:mm")
            val calendar = Calendar.getInstance()
            try {
                val startDate = format.parse(timeString)
                classInstance.startTime = startDate
                calendar.time = startDate
                calendar.add(Calendar.MINUTE, duration)
                endTimeString = format.format(calendar.time)
                classInstance.endTimeString = endTimeString
                classInstance.endTime = calendar.time
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            try {
                val date = dateFormat.parse(dateString)
                classInstance.date = date
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //combined date and time
            try {
                // The date is parsed again to seed the combined value, and the hour and minute are
                // added onto local midnight. For example, "09:15" adds 9 hours and then 15
                // minutes. A seconds part in "09:15:30" is ignored. An empty time string still
                // splits into one empty part, and toInt throws, so dateWithTime stays unset in
                // that case, as it does when the date or a time part is not numeric.
                val fullDate = dateFormat.parse(dateString)
                calendar.time = fullDate
                val parts = timeString.split(":")
                if (!parts.isEmpty()) {
                    calendar.add(Calendar.HOUR_OF_DAY, parts[0].toInt())
                    if (parts.size >= 2) {
                        calendar.add(Calendar.MINUTE, parts[1].toInt())
                    }
                }
                calendar.add(Calendar.SECOND, 0)
                calendar.add(Calendar.MILLISECOND, 0)
                val dateWithTime = calendar.time
                classInstance.dateWithTime = dateWithTime
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // isOldClass compares against the current instant, not midnight. A class earlier today
            // is therefore marked old here while fetchClassInstances still lists it as upcoming.
            // It stays at its default when dateWithTime could not be built.
            classInstance.dateWithTime?.let {
                classInstance.isOldClass = (it.time < Calendar.getInstance().time.time)
            }

            return classInstance
        }
    }
}
