/*
 * Wraps the server's workout endpoints for a student's plan: changing the day view, fetching week
 * and day details, downloading a plan document, starting and completing a day, and saving records.
 * Most calls read the profile id and auth headers, build an OkHttp request from the base URL plus
 * a query string or POST params, and enqueue it, so results arrive only through the supplied
 * callback. Successful bodies are parsed as JSON, with plans handed to
 * WorkoutPlansAPI.parseWorkoutPlan, while parse errors and non-2xx statuses share an error path
 * that asks ApiUtils for a message. The companion object keeps no state, so calls are independent
 * of each other and of their order.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class WorkoutExercisesAPI {

  /**
   * Functions live in the companion object so callers use WorkoutExercisesAPI.name(...) without
   * creating an instance.
   */
  companion object {
    /**
     * Sends a GET with the day and plan id in the query and reports the parsed plan together with
     * the server's reason and success flag. On a transport failure it calls back with no exception
     * object and an empty message, so a caller sees only success false.
     */
    fun changeDayViewProgression(
      context: Context,
      day: Int,
      workoutPlanId: Int,
      callback: (
        workoutPlan: WorkoutPlan?,
        reason: String,
        success: Boolean,
        ioException: IOException?,
        errorMessage: String,
      ) -> Unit
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      // Without headers or a profile id no request is sent; the callback fires at once, on the
      // caller's thread, with the localized generic error.
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          null,
          "",
          false,
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      // The day and plan id are plain ints, so they can go into the query without encoding;
      // is_mobile=1 is added to the query.
      val urlString: String =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/change_day_view_progression?day=$day&workout_plan_id=$workoutPlanId&is_mobile=1"

      val request = Request.Builder()
        .url(urlString)
        .get()
        .headers(headers)
        .build()

      // enqueue returns immediately; the callback later runs on an OkHttp worker thread, not the
      // Android main thread, so any UI work must be posted back.
      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(null, "", false, null, "")
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            // peekBody copies the whole body without consuming it, so the response is still
            // readable by extractErrorMessageWithResponse on the error path below.
            val str = it.peekBody(Long.MAX_VALUE).string()
            // A malformed body makes JSONObject throw; the exception is caught and control falls
            // through to the error callback, the same as a non-2xx status.
            try {
              if (response.isSuccessful) {
                val json = JSONObject(str)
                val reason = json.optString("reason", "", "")
                val success = json.optBoolean("success", false, false)
                // optJSONObject gives null when workout_plan is missing or not an object, and that
                // null plan is passed on with the reason and flag.
                val workoutPlanJson = json.optJSONObject("workout_plan")
                val workoutPlan =
                  if (workoutPlanJson != null) WorkoutPlansAPI.parseWorkoutPlan(workoutPlanJson) else null
                callback(workoutPlan, reason, success, null, "")
                // This return leaves onResponse from inside the inline use block, so the error
                // callback below is skipped while use still closes the response.
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            callback(
              null,
              "",
              false,
              null,
              ApiUtils.extractErrorMessageWithResponse(response)
            )
            return
          }
          callback(null, "", false, null, "")
        }
      })
    }

    /**
     * Fetches the plan for a day range, the days that can be copied from, and whether the workout
     * has started. Unlike changeDayViewProgression, a transport failure passes the IOException
     * through.
     */
    fun fetchWorkoutWeekDetailsForStudent(
      context: Context,
      firstDay: Int,
      lastDay: Int,
      workoutPlanId: Int,
      callback: (workoutPlan: WorkoutPlan?, copyFromDays: List<Int>, isWorkoutStarted: Boolean, ioException: IOException?, errorMessage: String) -> Unit,
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          null,
          listOf(),
          false,
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      // The firstDay, lastDay and workoutPlanId values go into the query string.
      val urlString =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/fetch_workout_week_details_for_student?first_day=${firstDay}&last_day=${lastDay}&workout_plan_id=${workoutPlanId}&is_mobile=1"

      val request = Request.Builder()
        .url(urlString)
        .headers(headers)
        .get()
        .build()

      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(null, listOf(), false, e, "")
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            val str = it.peekBody(Long.MAX_VALUE).string()
            try {
              if (response.isSuccessful) {
                val json = JSONObject(str)
                val savedWorkoutPlanStudent = arrayListOf<Int>()
                val workoutPlanJson = json.optJSONObject("workout_plan")
                // Only the integer 1 counts as started; 0, a missing key or any other number gives
                // false, so {"is_workout_started": 2} reports not started.
                val isWorkoutOutStartedInt = json.optInt("is_workout_started", 0)
                val copyFromDaysArray = json.optJSONArray("copy_from_days")
                val isWorkoutStarted = isWorkoutOutStartedInt == 1
                val workoutPlan = workoutPlanJson?.let { WorkoutPlansAPI.parseWorkoutPlan(it) }
                val copyFromDays = copyFromDaysArray?.let { parseCopyFromDays(it) }
                // When copy_from_days is absent or not an array, the empty savedWorkoutPlanStudent
                // list is sent instead, so the callback never receives null for the days.
                if (copyFromDays != null) {
                  callback(workoutPlan, copyFromDays, isWorkoutStarted, null, "")
                } else {
                  callback(workoutPlan, savedWorkoutPlanStudent, isWorkoutStarted, null, "")
                }
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            // Reached after a non-2xx status or a parse error; the body was only peeked, so the
            // helper can still read it to build the message.
            callback(null, listOf(), false, null, ApiUtils.extractErrorMessageWithResponse(response))
            return
          }
          callback(null, listOf(), false, null, "")
        }
      })
    }

    /**
     * Unlike the GET calls, the day and plan id travel in a POST body built by
     * ApiUtils.paramsToRequestBody; the callback gets only the plan, an exception or a message.
     */
    fun fetchWorkoutDayDetailsForStudent(
      context: Context,
      day: Int,
      workoutPlanId: Int,
      callback: (
        workoutPlan: WorkoutPlan?,
        ioException: IOException?,
        errorMessage: String,
      ) -> Unit
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          null,
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      val urlString: String =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/fetch_workout_day_details_for_student"

      val params = hashMapOf<String, Any>(
        "day" to day,
        "workout_plan_id" to workoutPlanId,
        "is_mobile" to 1
      )

      val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params = params)
      val request = Request.Builder()
        .url(urlString)
        .post(requestBody)
        .headers(headers)
        .build()

      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(null, e, "")
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            val str = it.peekBody(Long.MAX_VALUE).string()
            try {
              if (response.isSuccessful) {
                val jsonResponse = JSONObject(str)
                val workoutPlanJson = jsonResponse.optJSONObject("workout_plan")
                val workoutPlan =
                  if (workoutPlanJson != null) WorkoutPlansAPI.parseWorkoutPlan(
                    workoutPlanJson
                  ) else null

                // A 2xx reply without a workout_plan object still takes this path, giving a null
                // plan with an empty message, whereas the error path fills the message from
                // ApiUtils.
                callback(workoutPlan, null, "")
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
            return
          }
          callback(null, null, "")
        }
      })
    }

    /**
     * Streams the plan document for one day. There is no profile or header guard here, and
     * failures carry an English message built in this method rather than the localized string.
     */
    fun downloadWorkoutPlan(
      context: Context,
      day: Int,
      workoutPlanId: Int,
      callback: (inputStream: InputStream?, exception: Exception?, message: String) -> Unit
    ) {

      val client = ApiUtils.buildOkHttpClient()
      val urlString =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/download_workout_plan?day=$day&workout_plan_id=$workoutPlanId"
      val request = Request.Builder()
        .url(urlString)
        .get()
        .headers(ApiUtils.makeHeaders(context))
        .build()

      client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(null, e, "Failed to download the document: ${e.message}")
        }

        override fun onResponse(call: Call, response: Response) {
          if (response.isSuccessful) {
            // On success the response is not closed here; the stream reads from the still-open
            // body, so whoever receives it must finish reading and close it to release the
            // connection.
            val inputStream = response.body?.byteStream()
            if (inputStream != null) {
              callback(inputStream, null, "")
            } else {
              callback(null, null, "Failed to download the document: Empty response body")
            }
          } else {
            // A non-2xx reply reports the HTTP status message and closes the response, since no
            // stream is handed out in this branch.
            callback(null, null, "Failed to download the document: ${response.message}")
            response.close()
          }
        }
      })
    }

    /**
     * Posts the actual start time for a day; the callback's first value is the server's success
     * flag, not just proof that the request went through.
     */
    fun startWorkoutOutForDay(
      context: Context,
      actualStartTime: String,
      day: Int,
      workoutPlanId: Int,
      callback: (isSaved: Boolean, reason: String, ioException: IOException?, errorMessage: String) -> Unit,
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          false,
          "",
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      val urlString: String =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/start_workout_out_for_day"

      val params = hashMapOf<String, Any>(
        "actual_start_time" to actualStartTime,
        "day" to day,
        "workout_plan_id" to workoutPlanId,
        "is_mobile" to 1
      )

      val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params = params)
      val request = Request.Builder()
        .url(urlString)
        .post(requestBody)
        .headers(headers)
        .build()

      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          // A transport failure is reported with the localized generic error and no exception
          // object, the same values the guard above produces.
          callback(false, "", null, context.resources.getString(R.string.alert_error_occurred))
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            val str = it.peekBody(Long.MAX_VALUE).string()
            try {
              if (response.isSuccessful) {
                val json = JSONObject(str)
                // The org.json optBoolean also accepts the strings "true" and "false"; any other
                // value or a missing key gives false.
                val success = json.optBoolean("success", false)
                val reason = json.optString("reason", "")
                callback(success, reason, null, "")
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            callback(false, "", null, ApiUtils.extractErrorMessageWithResponse(response))
            return
          }
          callback(false, "", null, "")
        }
      })
    }

    /**
     * Works like startWorkoutOutForDay, with actual_end_time in place of actual_start_time, and
     * handles replies and failures the same way.
     */
    fun markDayAsComplete(
      context: Context,
      actualEndTime: String,
      day: Int,
      workoutPlanId: Int,
      callback: (isSaved: Boolean, reason: String, ioException: IOException?, errorMessage: String) -> Unit,
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          false,
          "",
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      val urlString: String =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/mark_day_as_complete"

      val params = hashMapOf<String, Any>(
        "actual_end_time" to actualEndTime,
        "day" to day,
        "workout_plan_id" to workoutPlanId,
        "is_mobile" to 1
      )

      val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params = params)
      val request = Request.Builder()
        .url(urlString)
        .post(requestBody)
        .headers(headers)
        .build()

      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(false, "", null, context.resources.getString(R.string.alert_error_occurred))
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            val str = it.peekBody(Long.MAX_VALUE).string()
            try {
              if (response.isSuccessful) {
                val json = JSONObject(str)
                val success = json.optBoolean("success", false)
                val reason = json.optString("reason", "")
                callback(success, reason, null, "")
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            callback(false, "", null, ApiUtils.extractErrorMessageWithResponse(response))
            return
          }
          callback(false, "", null, "")
        }
      })
    }

    /**
     * Sends the whole plan, serialized by WorkoutPlan.toJson, as one workout_plan param; replies
     * and failures are handled as in startWorkoutOutForDay.
     */
    fun saveRecord(
      context: Context,
      workoutPlan: WorkoutPlan,
      callback: (isSaved: Boolean, reason: String, ioException: IOException?, errorMessage: String) -> Unit
    ) {
      val profileId: String = ApiUtils.getProfileId(context = context)
      val headers: Headers = ApiUtils.makeHeaders(context = context)
      if (headers.size == 0 || profileId.isEmpty()) {
        callback(
          false,
          "",
          null,
          context.resources.getString(R.string.alert_error_occurred)
        )
        return
      }

      val urlString: String =
        "${NetworkUtils.getBaseApiUrl()}v1/workout/save_workout_records"

      val params = hashMapOf<String, Any>(
        "workout_plan" to workoutPlan.toJson(),
        "is_mobile" to 1
      )

      val requestBody: RequestBody = ApiUtils.paramsToRequestBody(params = params)
      val request = Request.Builder()
        .url(urlString)
        .post(requestBody)
        .headers(headers)
        .build()

      ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          callback(false, "", null, context.resources.getString(R.string.alert_error_occurred))
        }

        override fun onResponse(call: Call, response: Response) {
          response?.use {
            val str = it.peekBody(Long.MAX_VALUE).string()
            try {
              if (response.isSuccessful) {
                val json = JSONObject(str)
                val success = json.optBoolean("success", false)
                val reason = json.optString("reason", "")
                callback(success, reason, null, "")
                return
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            callback(false, "", null, ApiUtils.extractErrorMessageWithResponse(response))
            return
          }
          callback(false, "", null, "")
        }
      })
    }

    /**
     * Turns a JSON array into day numbers in their original order, and null gives an empty list.
     * optInt yields 0 for entries that are neither numbers nor numeric strings, so [3, "4", "x"]
     * becomes [3, 4, 0].
     */
    fun parseCopyFromDays(jsonArray: JSONArray?): ArrayList<Int> {
      val days = arrayListOf<Int>()
      if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
          days.add(jsonArray.optInt(i))
        }
      }
      return days
    }
  }
}
