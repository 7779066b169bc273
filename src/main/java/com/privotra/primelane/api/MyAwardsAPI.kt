/*
 * Fetches a student's awards from the REST API over OkHttp and turns the JSON into
 * ActivityForStudent objects, each holding Category lists that hold Stamp lists.
 * fetchStudentAwards builds the headers and a GET request, then enqueues it. On success it passes
 * each node of the "student_activities" array to parseActivitiesForStudent, which calls parseStamp
 * for every stamp in every category. The caller gets every outcome through one three-argument
 * callback: a list on success, the IOException on a transport failure, or an error string
 * otherwise. The parsers keep no state and only map JSON to model objects.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.models.ActivityForStudent
import com.privotra.primelane.models.Category
import com.privotra.primelane.models.Stamp
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyAwardsAPI {
    companion object {


        /**
         * Get awards & stamps info for a student
         */
        fun fetchStudentAwards(context: Context, studentId: Int, callback: (activities: ArrayList<ActivityForStudent>?, data: IOException?, error: String?) -> Unit) {

            // make headers
            val requestHeaders: Headers = ApiUtils.makeHeaders(context)
            // Empty headers stop the call before any request is made. The caller then gets no
            // list, no exception and an empty error string, the same shape as a null response.
            if (requestHeaders.size() == 0) {
                callback(null, null, "")
                return
            }

            // make an OkHttp call
            val url: String = NetworkUtils.getBaseApiUrl().plus("v1/students/").plus(studentId).plus("/awards")
            // With studentId 42 the URL is the base API URL followed by "v1/students/42/awards".
            val request: Request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .get()
                .build()

            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            val call: Call = client.newCall(request)

            // enqueue returns at once, and OkHttp runs the callback later on one of its worker
            // threads. Any UI work in the callback therefore has to be moved to the main thread.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // The IOException is forwarded to the caller together with an empty error
                    // string.
                    callback(null, e, "")
                }

                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    response?.let{
                        if (it.isSuccessful) {
                            try {
                                // peekBody reads the body without consuming it. If JSON parsing
                                // throws, extractErrorMessageWithResponse can still read the body.
                                val data: String = it.peekBody(Long.MAX_VALUE).string()
                                val json = JSONObject(data)
                                // A missing or non-array "student_activities" is not treated as an
                                // error. It gives an empty list.
                                val activitiesNode: JSONArray? = json.optJSONArray("student_activities")
                                val activitiesForStudent = ArrayList<ActivityForStudent>()
                                // loop through the list of activities

                                activitiesNode?.let {
                                    // When the array is empty, 0..-1 is an empty range, so the
                                    // loop does not run.
                                    for (i in 0..it.length()-1) {

                                        // obtain current node
                                        val node: JSONObject = it.getJSONObject(i)
                                        val activityForStudent: ActivityForStudent = parseActivitiesForStudent(node)
                                        activitiesForStudent.add(activityForStudent)
                                    }
                                }

                                // The response is closed here only on the success path.
                                // return@onResponse then skips the error callback below.
                                it.close()
                                callback(activitiesForStudent, null, "")
                                return@onResponse

                            } catch (e: JSONException) {
                                // A malformed body falls through to the error extraction below, so
                                // the caller gets an error string instead of a list.
                                e.printStackTrace()
                            }
                        }
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(it)
                    }

                    // A null response leaves errorMessage empty. Every response failure path reports
                    // null activities and a null IOException.
                    callback(null, null, errorMessage)

                }

            })
        }
        /**
         * Maps one activity node. Absent fields fall back to 0 or an empty string, and iconPath is
         * set only when the icon string is non-empty.
         */
        fun parseActivitiesForStudent(node: JSONObject): ActivityForStudent {
            val activityForStudent = ActivityForStudent()

            activityForStudent.id = node.optInt("id", 0, 0)
            activityForStudent.code = node.optString("code", "", "")
            activityForStudent.name = node.optString("name", "", "")
            activityForStudent.description = node.optString("description", "", "")

            val icon: String = node.optString("icon", "", "")

            if (icon != "") {
                activityForStudent.iconPath = Utils.processUrl(icon)
            }

            var categories = ArrayList<Category>()
            // A missing "categories" array is replaced by an empty one, so the loop runs zero
            // times.
            val categoriesNode: JSONArray = node.optJSONArray("categories") ?: JSONArray()
            for (i in 0..categoriesNode.length()-1) {
                val categoryNode: JSONObject = categoriesNode.getJSONObject(i)

                val stampsNode: JSONArray = categoryNode.optJSONArray("stamps") ?: JSONArray()
                val stamps = ArrayList<Stamp>()
                for (i in 0..stampsNode.length()-1) {
                    val stampNode: JSONObject = stampsNode.getJSONObject(i)
                    val stamp = parseStamp(stampNode)
                    stamps.add(stamp)
                }
                // categories without stamps are skipped
                if (stamps.isNotEmpty()) {

                    val category: Category = Category()
                    // Each category takes its activityId from the parent activity, not from the
                    // activity_id fields of its own stamps.
                    category.activityId = activityForStudent.id
                    category.name = categoryNode.optString("category", "", "")
                    category.stamps = stamps
                    categories.add(category)
                }
            }
            activityForStudent.categories = categories

            return activityForStudent
        }


        /**
         * Maps one stamp node, defaulting absent numbers to 0, strings to an empty string and
         * is_checked to false. A non-empty icon is passed through Utils.processUrl before it is
         * stored.
         */
        fun parseStamp(node: JSONObject): Stamp {
            val stamp = Stamp()

            stamp.id = node.optInt("id", 0, 0)
            stamp.activityId = node.optInt("activity_id", 0, 0)
            stamp.category = node.optString("category", "", "")
            stamp.name = node.optString("name", "", "")
            stamp.description = node.optString("description", "", "")
            stamp.count = node.optInt("count", 0, 0)
            stamp.isChecked = node.optBoolean("is_checked", false, false)

            val icon: String = node.optString("icon", "", "")

            if (icon != "") {
                stamp.iconPath = Utils.processUrl(icon)
            }
            return stamp
        }
    }
}
