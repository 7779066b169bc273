/*
 * Loads chart data for a workout plan and converts it to models. fetchChartsData checks for a
 * profile id and headers, then posts the plan id, day and date filter. On success it passes the
 * parsed previous_workout_history and last_session_date to the callback.
 * parsePreviousWorkoutHistory fills the summary fields and copies each key of the distance and RPE
 * objects into their maps. A transport failure passes the IOException with an empty message, while
 * setup and server errors pass a null exception and a message string.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.DistanceQuery
import com.privotra.activeworld_dev.models.PreviousWorkoutHistory
import com.privotra.activeworld_dev.models.RpeQuery
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.primelane.R
import java.io.IOException
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class WorkoutSummaryAPI {
    companion object {

        /**
         * The callback runs synchronously on the calling thread when the profile id or headers are
         * missing, and otherwise on OkHttp's dispatcher thread.
         */
        fun fetchChartsData(context: Context, workoutPlanId: Int, dayOfToday: Int, filterStartDate: Date, filterEndDate: Date, callback: (previousWorkoutHistory: PreviousWorkoutHistory?, lastSessionDate: String, exception: IOException?, serverErrorMsg: String) -> Unit) {

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Both a header set and a non-empty profile id are required, though the profile id is
            // not among the params sent.
            if (headers.size == 0 || profileId.isEmpty()) {
                // Error
                val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, "", null, errorMsg)
                return
            }

            val urlString = NetworkUtils.baseApiUrl + "v1/workout/get_charts_data"

            val params = hashMapOf(
                "day_of_today" to dayOfToday,
                "filter_end_date" to filterEndDate,
                "filter_start_date" to filterStartDate,
                "workout_plan_id" to workoutPlanId,
                "is_mobile" to 1
            )

            val requestBody = ApiUtils.paramsToRequestBody(params)


            val request = Request.Builder()
                .url(urlString)
                .post(requestBody)
                .headers(headers)
                .build()

            // A client is built for this call rather than taking the shared ApiUtils.client.
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {

                    var serverErrorMessage = ""

                    if (response != null) {
                        val responseBody = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            // JSONObject throws on a non-JSON body. That exception is caught below
                            // and handled like a failed response.
                            if (response.isSuccessful) {
                                val dataObject = JSONObject(responseBody)

                                val previousWorkoutHistoryObject = dataObject.optJSONObject("previous_workout_history")
                                val lastSessionDate = dataObject.optString("last_session_date", "")
                                // A missing or non-object previous_workout_history gives a null
                                // history, and last_session_date defaults to an empty string; both
                                // still count as success.
                                val previousWorkoutHistory: PreviousWorkoutHistory? = if (previousWorkoutHistoryObject != null) parsePreviousWorkoutHistory(previousWorkoutHistoryObject) else null

                                // The callback runs before the response is closed.
                                callback(previousWorkoutHistory, lastSessionDate, null, "")
                                response.close()

                                return
                            }

                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Non-successful responses and parse failures end here, with the message
                        // taken from the response. No fallback string is applied, so the message
                        // may be empty.
                        serverErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }
                    callback(null, "", null, serverErrorMessage)
                }

                // Only this path passes the exception, and the message is left empty for the
                // caller to handle.
                override fun onFailure(call: Call, exception: IOException) {
                    // Error
                    callback(null, "", exception, "")
                }

            })

        }

        /**
         * Returns null only for a null argument. For any object it returns a history whose fields
         * default to empty strings and 0.
         */
        fun parsePreviousWorkoutHistory(json: JSONObject?): PreviousWorkoutHistory? {

            if (json == null) {
                return null
            }

            val previousWorkoutHistory = PreviousWorkoutHistory()

            previousWorkoutHistory.maxDate = json.optString("max_date", "")
            previousWorkoutHistory.minDate = json.optString("min_date", "")
            previousWorkoutHistory.distanceSum = json.optInt("distance_sum", 0)
            val rpeQueryJson = json.optJSONObject("rpe_query")
            val distanceQueryJson = json.optJSONObject("distance_query")

            if (distanceQueryJson != null) {
                val distanceQueryData = DistanceQuery()
                // Keys are copied as the server sends them, in the order JSONObject.keys() yields
                // them.
                val keys = distanceQueryJson.keys()
                while (keys.hasNext()) {
                    val keyStr = keys.next()
                    // optInt falls back to 0 for values that are not numeric. For example, {"a":
                    // 5, "b": "x"} fills the map with a=5 and b=0, and a number such as 3.7 is
                    // truncated to 3.
                    val valueF = distanceQueryJson.optInt(keyStr, 0)
                    distanceQueryData.distances!![keyStr] = valueF
                }
                previousWorkoutHistory.distanceQuery = distanceQueryData
            }
            if (rpeQueryJson != null) {
                val rpeQueryData = RpeQuery()
                val keys = rpeQueryJson.keys()
                while (keys.hasNext()) {
                    val keyStr = keys.next()
                    val valueF = rpeQueryJson.optInt(keyStr, 0)
                    rpeQueryData.rpes!![keyStr] = valueF
                }
                previousWorkoutHistory.rpeQuery = rpeQueryData
            }

            return previousWorkoutHistory
        }

    }
}
