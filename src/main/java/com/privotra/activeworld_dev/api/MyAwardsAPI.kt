/*
 * Fetches a student's awards from the REST API and turns the JSON reply into ActivityForStudent
 * objects. fetchStudentAwards sends an authenticated GET request through OkHttp without blocking.
 * On a successful reply it walks "student_activities" through parseActivitiesForStudent, which
 * calls parseStamp for each stamp in each category. Results reach the caller only through the
 * three-argument callback: a list on success, an IOException on transport failure, or null with a
 * message otherwise.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ActivityForStudent
import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.Stamp
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Callback
import org.json.JSONException
import org.json.JSONObject

class MyAwardsAPI {

    companion object {

        /**
         * The callback is called once on every path. When the request is sent, that call arrives
         * on an OkHttp background thread, so callers must switch threads themselves before
         * touching UI.
         */
        fun fetchStudentAwards(
            context: Context,
            studentId: Int,
            callback: (ArrayList<ActivityForStudent>?,
                       IOException?,
                       String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)

            // With no headers no request is sent. The callback then fires on the caller's own
            // thread, with null data, no exception and an empty message.
            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/students/$studentId/awards"

            val request = okhttp3.Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
                    // Transport failures report an empty message and pass the exception on.
                    callback(null, e, "")
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    var message = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody reads a copy without consuming the body. If parsing fails
                            // below, the body is still unread for extractErrorMessageWithResponse.
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            try {
                                val rootJsonObject = JSONObject(responseBody.string())

                                // A missing "student_activities" key gives an empty list rather
                                // than an error. Entries that are not objects are skipped.
                                val jsonArray = rootJsonObject.optJSONArray("student_activities")
                                val fetchedActivities = ArrayList<ActivityForStudent>()

                                if (jsonArray != null) {
                                    for (i in 0 until jsonArray.length()) {
                                        val jsonActivity = jsonArray.optJSONObject(i)
                                        if (jsonActivity != null) {
                                            val activityForStudent = parseActivitiesForStudent(jsonActivity)
                                            fetchedActivities.add(activityForStudent)
                                        }
                                    }
                                }
                                response.close()
                                callback(fetchedActivities, null ,"")
                                return
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Unparseable bodies fall through to the server's error message
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback(null, null, message)
                }
            })
        }

        /**
         * Builds one activity from its JSON object. iconPath is set only when "icon" is non-empty.
         */
        fun parseActivitiesForStudent(json: JSONObject): ActivityForStudent {
            val activityForStudent = ActivityForStudent()

            activityForStudent.id = json.optInt("id", 0, 0)
            activityForStudent.code = json.optString("code", "", "")
            activityForStudent.name = json.optString("name", "", "")
            activityForStudent.description = json.optString("description", "", "")

            val iconPath = json.optString("icon", "", "")
            if (iconPath.isNotEmpty()) {
                activityForStudent.iconPath = Utils.processUrl(iconPath)
            }

            val jsonCategories = json.optJSONArray("categories")
            val categories = ArrayList<Category>()

            if (jsonCategories != null) {
                for (i in 0 until jsonCategories.length()) {
                    val jsonCategory = jsonCategories.optJSONObject(i)
                    if (jsonCategory != null) {
                        val jsonStamps = jsonCategory.optJSONArray("stamps")

                        val stamps = ArrayList<Stamp>()

                        if (jsonStamps != null) {
                            for (j in 0 until jsonStamps.length()) {
                                val jsonStamp = jsonStamps.optJSONObject(j)
                                if (jsonStamp != null) {
                                    val stamp = parseStamp(jsonStamp)
                                    stamps.add(stamp)
                                }
                            }
                        }

                        // Categories with no parsed stamps are dropped. For example,
                        // [{"category":"A","stamps":[]},{"category":"B","stamps":[{...}]}] yields
                        // a single Category "B". Each kept category takes its activityId from the
                        // parent activity, not from its stamps' "activity_id".
                        if (stamps.isNotEmpty()) {
                            val category = Category()
                            category.activityId = activityForStudent.id
                            category.name = jsonCategory.optString("category", "", "")
                            category.stamps = stamps
                            categories.add(category)
                        }
                    }
                }
            }

            activityForStudent.categories = categories

            return activityForStudent
        }

        /**
         * Maps one stamp object field by field. "icon" goes through Utils.processUrl only when
         * non-empty; otherwise iconPath keeps the value from Stamp().
         */
        fun parseStamp(json: JSONObject): Stamp {
            val stamp = Stamp()

            stamp.id = json.optInt("id", 0, 0)
            stamp.activityId = json.optInt("activity_id", 0, 0)
            stamp.category = json.optString("category", "", "")
            stamp.name = json.optString("name", "", "")
            stamp.description = json.optString("description", "", "")
            stamp.count = json.optInt("count", 0, 0)
            stamp.isChecked = json.optBoolean("is_checked", false, false)

            val iconPath = json.optString("icon", "", "")
            if (iconPath.isNotEmpty()) {
                stamp.iconPath = Utils.processUrl(iconPath)
            }

            return stamp
        }
    }
}
