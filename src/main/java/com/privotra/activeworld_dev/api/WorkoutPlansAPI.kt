/*
 * Wraps three POST endpoints of the workout API and turns their JSON replies into the app's
 * workout models. Each request method first checks for a profile id and auth headers, builds a
 * form body through ApiUtils, enqueues the call on OkHttp and reports back through a Kotlin
 * callback carrying results, any transport IOException and an error message. On a successful
 * status the body goes to the parse functions, which descend from plan to days, sections, exercise
 * details and set details, plus external exercises and feedback questions with their options. The
 * parsers hold no state and can be called on JSON from elsewhere; nested model lists are replaced
 * only when the matching key is present.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.ExternalExercises
import com.privotra.activeworld_dev.models.FeedbackQuestion
import com.privotra.activeworld_dev.models.QuestionOption
import com.privotra.activeworld_dev.models.WorkoutDay
import com.privotra.activeworld_dev.models.WorkoutDetail
import com.privotra.activeworld_dev.models.WorkoutExerciseSetDetail
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.models.WorkoutSection
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.getString
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no instance state; every member sits in the companion object, so callers use
 * WorkoutPlansAPI.name(...) directly and the parse functions can be reused by other API classes.
 */
class WorkoutPlansAPI {

    companion object {

        /**
         * Posts the student id and returns that student's plans. The callback gets (plans,
         * transport error, message): an IOException means the request never completed, a non-empty
         * message comes from the precondition check or the error path, and a parsed reply arrives
         * with an empty message. Network-path callbacks run on an OkHttp worker thread, so UI work
         * must be posted to the main thread; the precondition failure instead calls back on the
         * caller's thread before returning.
         */
        fun fetchWorkoutPlansForStudent(
            context: Context, studentId:Int,
            callback: (ArrayList<WorkoutPlan>, IOException?, String) -> Unit
        ) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Without auth headers or a profile id no request is sent; the caller is told at once
            // with empty results and the generic localized error text.
            if (headers.size == 0 || profileId.isEmpty()) {
                callback(
                    ArrayList(), null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }
            // The path is appended straight to the base URL, so that base must end with a slash
            // for the address to be correct.
            var url = "${NetworkUtils.getBaseApiUrl()}v1/workout/plans"

            //Create request parameters
            val params = hashMapOf<String, Any>()
            params["student_id"] = studentId
            // is_mobile is sent as 1 on every request in this class.
            params["is_mobile"] = 1

            val requestBody = ApiUtils.paramsToRequestBody(params)
            var request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            // Each call asks ApiUtils for its client, so timeouts and interceptors are whatever
            // that helper configures.
            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""
                        response?.let {
                            // peekBody copies the bytes without consuming the original body, so
                            // extractErrorMessageWithResponse can still read the response if
                            // parsing fails.
                            val body = response.peekBody(Long.MAX_VALUE)
                            val bodyStr = body.string()
                            try {
                                // Only 2xx statuses are parsed; any other status skips straight to
                                // the error-message extraction below.
                                if (response.isSuccessful) {
                                    val responseObject = JSONObject(bodyStr)
                                    val plans = ArrayList<WorkoutPlan>()

                                    // A missing workout_plans_for_student key is not treated as an
                                    // error: the callback then gets an empty list and an empty
                                    // message, the same as a student with no plans.
                                    val workoutPlansForStudent = responseObject.optJSONArray("workout_plans_for_student")
                                    workoutPlansForStudent?.let {
                                        plans.addAll(parseWorkoutPlans(it))
                                    }

                                    // The response is closed before results are handed back, and
                                    // the return that follows keeps the error callback below from
                                    // firing a second time.
                                    response.close()
                                    callback(plans, null, "")
                                    return
                                }
                            } catch (ex: Exception) {
                                // Malformed JSON, or a non-object element inside an array, throws
                                // even on a 2xx status; the exception is only logged and control
                                // falls through to report the body's error message with empty
                                // results.
                                ex.printStackTrace()
                            }
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                        // Reached for non-2xx statuses and for parse failures, so exactly one
                        // callback is made per response.
                        callback(ArrayList(), null, message)

                    }

                    override fun onFailure(call: Call, e: IOException) {
                        // Transport failures such as timeouts, unreachable hosts or cancellation
                        // carry the exception and an empty message.
                        callback(ArrayList(), e, "")
                    }
                })
        }
        /**
         * Posts a plan id and returns the plans found under workout_plan, the feedback questions
         * to ask and the is_pt flag. Preconditions, threading and error reporting follow
         * fetchWorkoutPlansForStudent; every failure path reports empty lists and isPT false.
         */
        fun checkWorkoutPlan(
            context: Context, workoutPlanId:Int,
            callback: (ArrayList<WorkoutPlan>, ArrayList<FeedbackQuestion>, Boolean, IOException?, String) -> Unit
        ) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                callback(
                    ArrayList(), ArrayList(), false, null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }
            var url = "${NetworkUtils.getBaseApiUrl()}v1/workout/check_workout_plan"

            //Create request parameters
            val params = hashMapOf<String, Any>()
            params["workout_plan_id"] = workoutPlanId
            params["is_mobile"] = 1

            val requestBody = ApiUtils.paramsToRequestBody(params)
            var request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""
                        response?.let {
                            val body = response.peekBody(Long.MAX_VALUE)
                            val bodyStr = body.string()
                            try {
                                if (response.isSuccessful) {
                                    val responseObject = JSONObject(bodyStr)
                                    val plans = ArrayList<WorkoutPlan>()
                                    val questions = ArrayList<FeedbackQuestion>()
                                    var isPT = false

                                    // is_pt is given false as its fallback; on the failure paths
                                    // below isPT is also false, so callers need the exception or
                                    // message to tell a real false from an error.
                                    isPT = responseObject.optBoolean( "is_pt", false, false)

                                    // Either array may be absent; its list then stays empty
                                    // instead of failing, so a reply holding only is_pt still
                                    // counts as success.
                                    val workoutPlan = responseObject.optJSONArray("workout_plan")
                                    val feedbackQuestions = responseObject.optJSONArray("feedback_questions")

                                    workoutPlan?.let {
                                        // parseWorkoutPlans also filters by status, so a returned
                                        // plan whose status is not 1 yields an empty plans list
                                        // here.
                                        plans.addAll(parseWorkoutPlans(it))
                                    }
                                    feedbackQuestions?.let {
                                        questions.addAll(parseFeedbackQuestions(it))
                                    }

                                    response.close()
                                    callback(plans, questions, isPT, null, "")
                                    return
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                        callback(ArrayList(), ArrayList(), false, null, message)

                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(ArrayList(), ArrayList(), false, e, "")
                    }
                })
        }

        /**
         * Asks the server to delete the given plan. The callback is (success, reason, transport
         * error, message): a 2xx reply passes the server's success flag and reason through with an
         * empty message, so a refused deletion arrives as success false with a reason rather than
         * as an error message.
         */
        fun deleteRobotPlan(
            context: Context, workoutPlanId:Int,
            callback: (Boolean, String, IOException?, String) -> Unit
        ) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                callback(
                    false, "", null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }
            var url = "${NetworkUtils.getBaseApiUrl()}v1/workout/delete_robot_plan"

            //Create request parameters
            val params = hashMapOf<String, Any>()
            params["workout_plan_id"] = workoutPlanId
            params["is_mobile"] = 1

            val requestBody = ApiUtils.paramsToRequestBody(params)
            var request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)
                .enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var message = ""
                        response?.let {
                            val body = response.peekBody(Long.MAX_VALUE)
                            val bodyStr = body.string()
                            try {
                                if (response.isSuccessful) {
                                    val responseObject = JSONObject(bodyStr)

                                    // Both fields are given fallbacks, so a 2xx body without them
                                    // reads as a failed deletion with an empty reason.
                                    val success = responseObject.optBoolean("success", false)
                                    val reason = responseObject.optString("reason","")

                                    response.close()
                                    callback(success, reason, null, "")
                                    return
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                        // Error path: reason is empty and any explanation travels in message
                        // instead.
                        callback(false, "", null, message)

                    }

                    override fun onFailure(call: Call, e: IOException) {
                        callback(false, "", e,"")
                    }
                })
        }

        /**
         * Parses every element but keeps only plans whose status is 1; for statuses [1, 0, 1] two
         * plans come back in their original order.
         */
        fun parseWorkoutPlans(jsonArray: JSONArray):ArrayList<WorkoutPlan>{
            val workoutPlans = ArrayList<WorkoutPlan>()
            // This is a non-empty test; the inclusive range 0..length()-1 then visits each index
            // once, and an empty array returns an empty list.
            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    // getJSONObject throws when an element is not an object, which aborts the
                    // whole parse rather than skipping that entry.
                    val workoutPlanObject = jsonArray.getJSONObject(i)
                    val workoutPlan = parseWorkoutPlan(workoutPlanObject)
                    if(workoutPlan.status == 1) {
                        workoutPlans.add(workoutPlan)
                    }
                }
            }
            return workoutPlans
        }

        /**
         * Maps one plan object field by field using the project's JSON extension helpers, then
         * fills the nested collections. Each nested list is cleared and refilled only when its key
         * is present, so an absent key leaves whatever the WorkoutPlan constructor put there.
         */
        fun parseWorkoutPlan(json: JSONObject):WorkoutPlan{
            val workoutPlan = WorkoutPlan()

            workoutPlan.id = json.optInt("id", 0, 0)
            workoutPlan.studentId = json.optInt("student_id", 0, 0)
            workoutPlan.createdByUserId = json.optInt("created_by_user_id", 0, 0)
            workoutPlan.name = json.getString("workout_name", null, null)
            workoutPlan.notes = json.getString("notes", null, null)
            workoutPlan.dotw = json.getString("dotw", null, null)
            workoutPlan.totalTime = json.getDouble("total_time", null, null)
            workoutPlan.status = json.optInt("status",0,0)
            workoutPlan.isTemplate = json.optBoolean("is_template",false,false)
            workoutPlan.templateName = json.getString("template_name", null, null)
            workoutPlan.templateShareTo = json.optInt("template_share_to", 0, 0)
            workoutPlan.templateCentreId = json.getInt("template_centre_id", null, null)
            workoutPlan.plannedStartDate = json.optString("planned_start_date","","")
            workoutPlan.numberOfDays = json.optInt("number_of_days",0,0)
            workoutPlan.goal = json.getString("workout_goal", null, null)
            workoutPlan.commitLevel = json.getInt("commit_level", null, null)
            workoutPlan.createdByUserName = json.optString("created_by_user_name","","")
            workoutPlan.otherOwnerName = json.optString("other_owner_name","","")
            workoutPlan.studentName = json.optString("student_name","","")
            // Only created_at and updated_at go through DateUtils; other date-like fields such as
            // planned_start_date are stored as received.
            workoutPlan.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at","",""))
            workoutPlan.updatedAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            val workoutItems = json.optJSONArray("workout_item")
            workoutItems?.let{
                workoutPlan.exercises.clear()
                // workout_item is a flat exercise list parsed with the same detail parser used
                // inside sections, so it gets the same sortOrder sort and generated set rows.
                workoutPlan.exercises.addAll(parseWorkoutDetails(workoutItems))
            }

            val workoutDays = json.optJSONArray("workout_days")
            workoutDays?.let{
                workoutPlan.workoutDays.clear()
                workoutPlan.workoutDays.addAll(parseWorkoutDays(workoutDays))
            }

            // A plan may carry both a workout_days array and a single workout_day object; they are
            // parsed independently into separate fields.
            val workoutDay = json.optJSONObject("workout_day")
            workoutDay?.let{
                workoutPlan.workoutDay = parseWorkoutDay(workoutDay)
            }

            return workoutPlan
        }

        /**
         * Keeps every day in server order; unlike plans, no status filter or sort is applied.
         */
        fun parseWorkoutDays(jsonArray: JSONArray):ArrayList<WorkoutDay>{
            val workoutDays = ArrayList<WorkoutDay>()

            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val workoutDayObject = jsonArray.getJSONObject(i)
                    workoutDays.add(parseWorkoutDay(workoutDayObject))
                }
            }

            return workoutDays
        }

        /**
         * Builds one day and its ordered sections; the sections list is replaced only when
         * workout_sections is present.
         */
        fun parseWorkoutDay(json: JSONObject):WorkoutDay{
            val workoutDay = WorkoutDay()

            workoutDay.id = json.optInt("id", 0, 0)
            workoutDay.workoutId = json.optInt("workout_id", 0, 0)
            workoutDay.notes = json.optString("notes", "", "")
            workoutDay.actualStartTime = json.optString("actual_start_time", "", "")
            workoutDay.actualEndTime = json.optString("actual_end_time", "", "")
            workoutDay.completionStatus = json.optInt("completion_status", 0, 0)
            workoutDay.dayCompletionPercent = json.getDouble("day_completion_percent", null, null)
            workoutDay.dayNumber = json.optInt("day_number", 0, 0)
            workoutDay.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "", ""))
            workoutDay.updatedAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            val workoutSections = json.optJSONArray("workout_sections")
            workoutSections?.let{
                workoutDay.workoutSections.clear()
                workoutDay.workoutSections.addAll(parseWorkoutSections(workoutSections))
            }

            return workoutDay
        }

        /**
         * Orders a day's sections for display: Warmup first, Cooldown last and the rest ascending
         * by sectionOrder. Name matching is exact and case-sensitive, and if two sections share
         * the Warmup or Cooldown name only the later one is kept. Example: Main (order 2), Warmup,
         * Core (order 1), Cooldown become Warmup, Core, Main, Cooldown.
         */
        fun parseWorkoutSections(jsonArray: JSONArray):ArrayList<WorkoutSection>{
            var warmupSection:WorkoutSection? = null
            var cooldownSection:WorkoutSection? = null
            val workoutSections = ArrayList<WorkoutSection>()

            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val workoutSectionObject = jsonArray.getJSONObject(i)
                    val workoutSection = parseWorkoutSection(workoutSectionObject)

                    // Sections with no exercise details are dropped entirely, warmup and cooldown
                    // included, so a day whose sections are all empty returns an empty list.
                    if(workoutSection.workoutDetails.isNotEmpty()) {
                        //Separate warm up section
                        if(workoutSection.sectionName == "Warmup") {
                            warmupSection = workoutSection
                        }else if(workoutSection.sectionName == "Cooldown"){
                            cooldownSection = workoutSection
                        }else {
                            workoutSections.add(workoutSection)
                        }
                    }

                }
            }

            //Sort the sections ascending by the 'sectionOrder' property
            workoutSections.sortBy { it.sectionOrder }

            //Insert warm up to the front of the list
            warmupSection?.let {
                // sortBy is stable, so sections with equal sectionOrder keep their server order;
                // warmup is inserted after sorting so its own order value never moves it.
                workoutSections.add(0, it)
            }

            //Add cooldown to the end of the list
            cooldownSection?.let {
                // Appended after sorting so cooldown stays last whatever its sectionOrder.
                workoutSections.add(it)
            }

            return workoutSections
        }

        /**
         * Maps one section; its workoutDayId is read from the workout_id key, and its details are
         * parsed, sorted and expanded into set rows by parseWorkoutDetails.
         */
        fun parseWorkoutSection(json: JSONObject):WorkoutSection{
            val workoutSection = WorkoutSection()

            workoutSection.id = json.optInt("id", 0, 0)
            workoutSection.workoutDayId = json.optInt("workout_id", 0, 0)
            workoutSection.sectionName = json.optString("section_name", "","")
            workoutSection.sectionOrder = json.getInt("section_order", null, null)
            workoutSection.sectionText = json.getString("section_text", null, null)
            workoutSection.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at","",""))
            workoutSection.updatedAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at","",""))

            val workoutDetails = json.optJSONArray("workout_details")
            workoutDetails?.let{
                workoutSection.workoutDetails.clear()
                workoutSection.workoutDetails.addAll(parseWorkoutDetails(workoutDetails))
            }

            return workoutSection
        }

        /**
         * Returns the exercises ascending by sortOrder; the sort is stable, so details sharing a
         * sortOrder keep their server order.
         */
        fun parseWorkoutDetails(jsonArray: JSONArray):ArrayList<WorkoutDetail>{
            val workoutDetails = ArrayList<WorkoutDetail>()

            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val workoutDetailObject = jsonArray.getJSONObject(i)
                    val workoutDetail = parseWorkoutDetail(workoutDetailObject)
                    workoutDetails.add(workoutDetail)
                }
            }

            //Sort the details ascending by the 'sortOrder' property
            workoutDetails.sortBy { it.sortOrder }

            return workoutDetails
        }

        /**
         * Maps one exercise and prepares its per-set rows. It first generates one placeholder row
         * per planned set from sets, reps, weight and time; if the reply also has
         * workout_exercise_set_details, those server rows replace the placeholders completely.
         */
        fun parseWorkoutDetail(json: JSONObject):WorkoutDetail{
            val workoutDetail = WorkoutDetail()

            workoutDetail.id = json.optInt("id", 0, 0)
            workoutDetail.workoutId = json.optInt("workout_id", 0, 0)
            workoutDetail.workoutSectionId = json.optInt("workout_section_id", 0, 0)
            workoutDetail.exerciseId = json.optInt("exercise_id", 0, 0)
            workoutDetail.externalExerciseId = json.getInt("external_exercise_id", null, null)
            workoutDetail.internalExerciseId = json.getInt("internal_exercise_id", null, null)
            workoutDetail.name = json.optString("exercise_name", "", "")
            workoutDetail.exerciseCompletionPercent = json.optInt("exercise_completion_percent", 0, 0)
            workoutDetail.notes = json.optString("notes", "", "")
            workoutDetail.category = json.optString("category", "", "")
            workoutDetail.subCategory = json.optString("sub_category", "", "")
            workoutDetail.apparatusGroupName = json.optString("apparatus_group_name", "", "")
            workoutDetail.apparatusName = json.optString("apparatus_name", "", "")
            workoutDetail.utilityName = json.optString("utility_name", "", "")
            workoutDetail.gifUrl = json.optString("gif_url", "", "")

            // reps, weight and time must be read before the set loop below, which builds its text
            // from them.
            workoutDetail.suggestedReps =  json.optInt("reps", 0, 0)
            workoutDetail.suggestedWeight =  json.optInt("weight", 0, 0)
            workoutDetail.time =  json.optInt("time", 0, 0)

            workoutDetail.sortOrder =  json.optInt("sort_order", 0, 0)

            workoutDetail.isSupersetToNext =  json.getInt("is_superset_to_next", null, null)

            //Build the suggestion messages
            val setNumber = json.optInt("sets", 0,0)

            // One row per planned set; a sets value of 0 or below produces no rows. Rows are
            // numbered from 1, so sets 3 gives Set 1, Set 2 and Set 3.
            for(i in 0 until setNumber) {
                var suggestion = ""
                // Suggestion text examples: reps 10 and weight 20 give 10 x 20kgs, reps 10 with
                // weight 0 gives 10 reps, reps 0 with weight 20 gives 20kgs, and neither gives -.
                if(workoutDetail.suggestedReps > 0){
                    suggestion = workoutDetail.suggestedReps.toString()
                }

                if(workoutDetail.suggestedWeight > 0){
                    if(suggestion.isNotEmpty()){
                        suggestion += " x "
                    }
                    suggestion += workoutDetail.suggestedWeight.toString() + "kgs"
                }else{
                    // Without a weight, a rep count alone gets the reps suffix; with a weight the
                    // kgs suffix replaces it.
                    if(suggestion.isNotEmpty()){
                        suggestion += " reps"
                    }
                }

                if(suggestion.isEmpty()){
                    suggestion = "-"
                }

                val workoutExerciseSetDetail = WorkoutExerciseSetDetail()
                workoutExerciseSetDetail.name = "Set ${i + 1}"
                workoutExerciseSetDetail.suggestion = suggestion
                // The same text goes into notes, so a generated set that is never edited shows the
                // suggestion as its note.
                workoutExerciseSetDetail.notes = suggestion
                // Every generated set takes the exercise-level time as its duration.
                workoutExerciseSetDetail.durationInSecs = workoutDetail.time

                workoutDetail.workoutExerciseSetDetails.add(workoutExerciseSetDetail)
            }


            workoutDetail.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "", ""))
            workoutDetail.updatedAt =  DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            val externalExercise = json.optJSONObject("external_exercises")
            externalExercise?.let{
                // external_exercises is read as a single object despite the plural key.
                workoutDetail.externalExercises = parseExternalExercise(externalExercise)
            }

            val workoutExerciseSetDetails = json.optJSONArray("workout_exercise_set_details")
            workoutExerciseSetDetails?.let{
                // Clearing here discards the generated placeholder rows; they survive only when
                // the server sends no set-detail array.
                workoutDetail.workoutExerciseSetDetails.clear()
                workoutDetail.workoutExerciseSetDetails.addAll(parseWorkoutExerciseSetDetails(workoutExerciseSetDetails))
            }

            return workoutDetail
        }

        /**
         * Keeps server order; no sort by set_no is applied.
         */
        fun parseWorkoutExerciseSetDetails(jsonArray: JSONArray):ArrayList<WorkoutExerciseSetDetail>{
            val workoutExerciseSetDetails = ArrayList<WorkoutExerciseSetDetail>()

            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val workoutExerciseSetDetailObject = jsonArray.getJSONObject(i)
                    val workoutExerciseSetDetail = parseWorkoutExerciseSetDetail(workoutExerciseSetDetailObject)
                    workoutExerciseSetDetails.add(workoutExerciseSetDetail)
                }
            }

            return workoutExerciseSetDetails
        }

        /**
         * Maps one server set row. Some numeric-sounding fields such as reps, weight and several
         * actual-* values are read as strings while others are read as ints, so the model's field
         * types must change together with these calls.
         */
        fun parseWorkoutExerciseSetDetail(json: JSONObject):WorkoutExerciseSetDetail{
            val workoutExerciseSetDetail = WorkoutExerciseSetDetail()

            workoutExerciseSetDetail.id = json.optInt("id", 0, 0)
            workoutExerciseSetDetail.workoutDetailId = json.optInt("workout_detail_id", 0, 0)
            // A server row's name comes from exercise_name, whereas generated rows are named Set
            // n.
            workoutExerciseSetDetail.name = json.optString("exercise_name", "","")
            workoutExerciseSetDetail.notes = json.getString("notes", null, null)
            workoutExerciseSetDetail.actualCaloriesDone = json.getString("actual_calories_done", null, null)
            workoutExerciseSetDetail.actualDistanceSDone = json.getString("actual_distance_s_done", null, null)
            workoutExerciseSetDetail.actualNumberOfSetsDone = json.getString("actual_number_of_sets_done", null, null)
            workoutExerciseSetDetail.actualRepsDone = json.getInt("actual_reps_done", null, null)
            workoutExerciseSetDetail.actualRestSecondsDone = json.getString("actual_rest_seconds_done", null, null)
            workoutExerciseSetDetail.actualRpeDone = json.getString("actual_rpe_done", null, null)
            workoutExerciseSetDetail.actualTimeFullDone = json.getString("actual_time_full_done", null, null)
            workoutExerciseSetDetail.actualTimeMinsDone = json.getString("actual_time_mins_done", null, null)
            workoutExerciseSetDetail.actualWeightDone = json.getInt("actual_weight_done", null, null)
            workoutExerciseSetDetail.calories = json.getString("calories", null, null)
            workoutExerciseSetDetail.completionStatus = json.optInt("completion_status", 0, 0)
            workoutExerciseSetDetail.distanceS = json.optInt("distance_s", 0, 0)
            workoutExerciseSetDetail.numberOfSets = json.optInt("number_of_sets", 0, 0)
            workoutExerciseSetDetail.reps = json.getString("reps", null, null)
            workoutExerciseSetDetail.restSeconds = json.optInt("rest_seconds", 0, 0)
            workoutExerciseSetDetail.rpe = json.optInt("rpe", 0, 0)
            workoutExerciseSetDetail.setNo = json.getInt("set_no", null, null)
            workoutExerciseSetDetail.timeFull = json.getString("time_full", null, null)
            workoutExerciseSetDetail.timeMins = json.getString("time_mins", null, null)
            workoutExerciseSetDetail.weight = json.getString("weight", null, null)
            workoutExerciseSetDetail.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "",""))
            workoutExerciseSetDetail.updatedAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            return workoutExerciseSetDetail
        }

        /**
         * Maps the library exercise attached to a detail, including its media links and muscle
         * groups; only the timestamps are reformatted through DateUtils.
         */
        fun parseExternalExercise(json: JSONObject):ExternalExercises{
            val externalExercise = ExternalExercises()

            externalExercise.id = json.optInt("id", 0, 0)
            externalExercise.exerciseName = json.optString("exercise_name", "","")
            externalExercise.exerciseAbbr = json.optString("exercise_abbr", "","")
            externalExercise.category = json.optString("category", "", "")
            externalExercise.subCategory = json.optString("sub_category", "", "")
            externalExercise.equipment = json.optString("equipment", "", "")
            externalExercise.instructions = json.optString("instructions", "", "")
            externalExercise.keywords = json.optString("keywords", "", "")
            externalExercise.plain = json.optString("plain", "", "")
            externalExercise.primaryMuscle = json.optString("primary_muscle", "", "")
            externalExercise.secondaryMuscle = json.optString("secondary_muscle", "", "")
            externalExercise.trainingType = json.optString("training_type", "", "")
            externalExercise.type = json.optString("type", "", "")
            externalExercise.imageGif = json.optString("image_gif", "", "")
            externalExercise.uneditedDropboxURL = json.optString("unedited_dropbox_url", "", "")
            externalExercise.whiteLabel = json.optString("white_label", "", "")
            externalExercise.youtubeURL = json.optString("youtube_url", "", "")
            externalExercise.isDistancebased = json.optBoolean("is_distancebased", false, false)
            externalExercise.isExternal = json.optBoolean("is_external", false, false)
            externalExercise.createdAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("created_at", "", ""))
            externalExercise.updatedAt = DateUtils.formatCreatedAndUpdatedDates(json.optString("updated_at", "", ""))

            return externalExercise
        }

        /**
         * Turns checkWorkoutPlan's feedback_questions array into questions in server order.
         */
        fun parseFeedbackQuestions(jsonArray: JSONArray): ArrayList<FeedbackQuestion> {
            val feedbackQuestions = ArrayList<FeedbackQuestion>()

            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val feedbackQuestionObject = jsonArray.getJSONObject(i)
                    // Each element is parsed by WorkoutHomeAPI.parseFeedbackQuestion rather than
                    // the parseFeedbackQuestion below, so checkWorkoutPlan's questions follow that
                    // class's parser.
                    feedbackQuestions.add(WorkoutHomeAPI.parseFeedbackQuestion(feedbackQuestionObject))
                }
            }

            return feedbackQuestions
        }

        /**
         * Maps one question and its options; questionMultiSelection is kept as an int flag. Unlike
         * the workout parsers, its timestamps are stored as received without DateUtils formatting.
         */
        fun parseFeedbackQuestion(json: JSONObject):FeedbackQuestion{
            val feedbackQuestion = FeedbackQuestion()

            feedbackQuestion.id = json.optInt("id", 0, 0)
            feedbackQuestion.questionText = json.optString("question_text", "", "")
            feedbackQuestion.questionMultiSelection = json.optInt("question_multi_selection", 0, 0)
            feedbackQuestion.createdAt = json.optString("created_at", "", "")
            feedbackQuestion.updatedAt = json.optString("updated_at", "", "")

            val workoutFeedbackQuestionOptions = json.optJSONArray("workout_feedback_question_options")
            workoutFeedbackQuestionOptions?.let {
                feedbackQuestion.workoutFeedbackQuestionOptions.clear()
                // Options come from WorkoutHomeAPI.parseQuestionOptions and replace the list only
                // when the options key is present.
                feedbackQuestion.workoutFeedbackQuestionOptions.addAll(WorkoutHomeAPI.parseQuestionOptions(it))
            }

            return feedbackQuestion
        }

        /**
         * Keeps options in server order, delegating each element to
         * WorkoutHomeAPI.parseQuestionOption.
         */
        fun parseQuestionOptions(jsonArray: JSONArray):ArrayList<QuestionOption>{
            val questionOptions = ArrayList<QuestionOption>()
            if(jsonArray.length()-1 >= 0){
                for(i in 0 .. jsonArray.length()-1){
                    val questionOptionObject = jsonArray.getJSONObject(i)
                    questionOptions.add(WorkoutHomeAPI.parseQuestionOption(questionOptionObject))
                }
            }
            return questionOptions
        }

        /**
         * Maps one option; optionHasFurtherInput is stored as an int flag and the timestamps are
         * kept as received.
         */
        fun parseQuestionOption(json: JSONObject):QuestionOption{
            val questionOption = QuestionOption()

            questionOption.id = json.optInt("id", 0, 0)
            questionOption.questionId = json.optInt("question_id", 0, 0)
            questionOption.optionText = json.optString("option_text", "", "")
            questionOption.optionHasFurtherInput = json.optInt("option_has_further_input", 0, 0)
            questionOption.createdAt = json.optString("created_at", "", "")
            questionOption.updatedAt = json.optString("updated_at", "", "")

            return questionOption
        }
    }


}
