/*
 * Loads a customer's student bookings along with the dropdown data used to add a program, and
 * deletes a student level; both operations are asynchronous OkHttp calls. Each network method gets
 * the profile id and headers from ApiUtils. If no headers come back, it stops early through its
 * callback; otherwise it enqueues a request and reports the result through one callback, which
 * runs on OkHttp's callback thread rather than the caller's. On a successful bookings fetch, a
 * single JSONObject is passed to seven parse methods, and each one reads its own key, most of them
 * under "drop_down". The parse methods keep no state, so they can be called directly on any
 * JSONObject with the same shape.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.AddProgramActivityDropDown
import com.privotra.primelane.models.AddProgramGetLevel
import com.privotra.primelane.models.AddProgramInitialSkillDropdown
import com.privotra.primelane.models.AddProgramLevelDropdown
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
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
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class BookingProgramAPI {
    companion object {
        /**
         * On success all seven lists are non-null, error is null and errorMsg is empty. On an
         * IOException the lists are null and error holds the exception. On a non-2xx status or a
         * body that is not valid JSON, the lists are null and errorMsg comes from
         * ApiUtils.extractErrorMessageWithResponse. A missing response or missing headers gives
         * nulls with an empty message.
         */
        fun fetchStudentBookings(context: Context, callback: (students: ArrayList<Student>?, studentLevels: ArrayList<StudentLevel>?, activityDropdowns: ArrayList<AddProgramActivityDropDown>?, programDropdowns: ArrayList<AddProgramProgramDropdown>?, initialSkillDropdowns: ArrayList<AddProgramInitialSkillDropdown>?, getLevelDropdowns: ArrayList<AddProgramGetLevel>?, levelDropdowns: ArrayList<AddProgramLevelDropdown>?, error: Exception?, errorMsg: String) -> Unit) {
            val profileId: String = ApiUtils.getProfileId(context)
            val headers: Headers = ApiUtils.makeHeaders(context)

            // An empty header set means no request is sent at all; the caller gets only nulls and
            // an empty message, which cannot be told apart from a null response.
            if (headers.size() == 0) {
                callback(null, null, null, null, null, null, null, null, "")
                return
            }
            val sURL: String = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/student_bookings"
            val request = Request.Builder()
                .url(sURL)
                .get()
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call?, response: Response?) {
                    if (response != null) {

                        // peekBody copies the body without consuming the original source, so the
                        // response body is still unread if the error branch needs it.
                        val body = response.peekBody(Long.MAX_VALUE).string()
                        // A 200 response whose body is not valid JSON also takes the error branch,
                        // so both checks must pass before any parsing starts.
                        if (response.isSuccessful && ApiUtils.isValidJSON(body)) {
                            val json = JSONObject(body)
                            val students = parseStudents(json)
                            val studentLevels = parseLevels(json)
                            val actDropdowns = parseActivityDropdownList(json)
                            val programDropdowns = parseProgramDropdownList(json)
                            val initialSkillDropdowns = parseInitialSkillDropdownList(json)
                            val getLevelDropdowns = parseGetLevelMapDropdownList(json)
                            val levelDropdowns = parseLevelDropdownList(json)
                            // The response is closed only after every parse method has finished,
                            // and before the callback is invoked.
                            response.close()
                            callback(students, studentLevels, actDropdowns, programDropdowns, initialSkillDropdowns, getLevelDropdowns, levelDropdowns, null, "")
                        } else {
                            val errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, null, null, null, null, null, null, errorMsg)
                        }
                    } else {
                        callback(null, null, null, null, null, null, null, null, "")
                    }

                }

                override fun onFailure(call: Call?, e: IOException) {
                    callback(null, null, null, null, null, null, null, e, "")
                }
            })
        }

        /**
         * Success depends only on the HTTP status; the response body of a successful delete is
         * never read. For a null response or an IOException, errorMsg is the localized
         * alert_error_occurred string, not an empty string.
         */
        fun deleteStudentLevel(context: Context, studentLevel: StudentLevel, callback: (success: Boolean, error: Exception?, errorMsg: String) -> Unit) {
            val profileId: String = ApiUtils.getProfileId(context)
            val headers: Headers = ApiUtils.makeHeaders(context)

            if (headers.size() == 0) {
                callback(false, null, "")
                return
            }

            // Gson serializes these maps into a body shaped like
            // {"item":{"id":..,"student_level_id":..},"customer":{"id":profileId}}, so the key
            // names here must match what the delete endpoint expects.
            var map = hashMapOf(
                "id" to studentLevel.id,
                "student_level_id" to studentLevel.studentLevelId,
            )

            val customerMap = hashMapOf(
                "id" to profileId
            )

            val achivementOut = hashMapOf(
                "item" to map,
                "customer" to customerMap
            )

            val url: String = NetworkUtils.getBaseApiUrl() + "v1/student_levels/delete"
            val json: String = Gson().toJson(achivementOut)
            // The content type explicitly declares UTF-8, which matches the string Gson produced.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call?, response: Response?) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            response.close()
                            callback(true, null, "")
                        } else {
                            val errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, errorMsg)
                        }
                    } else {
                        val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                        callback(false, null, errorMsg)
                    }
                }

                // Unlike fetchStudentBookings, this failure path passes both the exception and a
                // localized message.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, e, errorMsg)
                }
            })
        }


        /**
         * This requires both the "drop_down" object and its "activity" array to exist: the !!
         * throws if "drop_down" is absent, and arr.length() fails if the array is missing.
         */
        fun parseActivityDropdownList(json: JSONObject): ArrayList<AddProgramActivityDropDown> {
            val ret = arrayListOf<AddProgramActivityDropDown>()
            val arr = json.optJSONObject("drop_down")!!.optJSONArray("activity")
            val count = arr.length()
            for (i in 0 until count) {
                val item = AddProgramActivityDropDown()

                val activityJSON = arr.getJSONObject(i)
                item.activityId = activityJSON.optInt("activity_id", 0)
                item.centreId = activityJSON.optInt("centre_id", 0)
                item.name = activityJSON.optString("activity_name", "", "")

                ret.add(item)
            }
            // sortBy is stable and ascending by String comparison, which is case-sensitive, so
            // "Zumba" sorts before "aqua". Items with equal names keep their server order.
            if (ret.size > 1) {
                ret.sortBy { it.name }
            }
            return ret;
        }

        fun parseProgramDropdownList(json: JSONObject): ArrayList<AddProgramProgramDropdown> {
            val ret = arrayListOf<AddProgramProgramDropdown>()
            val arr = json.optJSONObject("drop_down")!!.optJSONArray("program")
            val count = arr.length()
            for (i in 0 until count) {
                val item = AddProgramProgramDropdown()

                val propgramJson = arr.getJSONObject(i)
                item.id = propgramJson.optInt("id", 0)
                item.activityId = propgramJson.optInt("activity_id", 0)
                item.centreId = propgramJson.optInt("centre_id", 0)
                item.name = propgramJson.optString("name", "", "")

                ret.add(item)
            }
            if (ret.size > 1) {
                ret.sortBy { it.name }
            }
            return ret;
        }

        /**
         * Unlike the activity, program and level lists, a missing "initial_skill_value" array
         * produces an empty list instead of an exception.
         */
        fun parseInitialSkillDropdownList(json: JSONObject): ArrayList<AddProgramInitialSkillDropdown> {
            val ret = arrayListOf<AddProgramInitialSkillDropdown>()
            val arr = json.optJSONObject("drop_down")!!.optJSONArray("initial_skill_value")
            if (arr == null) {
                return ret
            }
            val count = arr.length()
            for (i in 0 until count) {
                val item = AddProgramInitialSkillDropdown()

                val initialSkillJson = arr.getJSONObject(i)
                item.id = initialSkillJson.optInt("id", 0)
                item.activityId = initialSkillJson.optInt("activity_id", 0)
                item.name = initialSkillJson.optString("name", "", "")
                item.value = initialSkillJson.optInt("value", 0)
                item.programId = initialSkillJson.optInt("program_id", 0)

                ret.add(item)
            }
            if (ret.size > 1) {
                ret.sortBy { it.name }
            }
            return ret;
        }

        /**
         * These entries link an activity, program and initial skill value to a level, with an age
         * range kept as strings. The list is not sorted and stays in server order.
         */
        fun parseGetLevelMapDropdownList(json: JSONObject): ArrayList<AddProgramGetLevel> {
            val ret = arrayListOf<AddProgramGetLevel>()
            val arr = json.optJSONObject("drop_down")!!.optJSONArray("get_level")
            // A missing "get_level" array returns an empty list, the same as for initial skill
            // values.
            if (arr == null) {
                return ret
            }
            val count = arr.length()
            for (i in 0 until count) {
                val item = AddProgramGetLevel()

                val levelJson = arr.getJSONObject(i)
                item.activityId = levelJson.optInt("activity_id", 0)
                item.initialSkillValueId = levelJson.optInt("initial_skill_value_id", 0)
                item.levelId = levelJson.optInt("level_id", 0)
                item.programId = levelJson.optInt("program_id", 0)
                item.ageFrom = levelJson.optString("age_from", "", "")
                item.ageTo = levelJson.optString("age_to", "", "")

                ret.add(item)
            }
            return ret;
        }

        fun parseLevelDropdownList(json: JSONObject): ArrayList<AddProgramLevelDropdown> {
            val ret = arrayListOf<AddProgramLevelDropdown>()
            val arr = json.optJSONObject("drop_down")!!.optJSONArray("level")
            val count = arr.length()
            for (i in 0 until count) {
                val item = AddProgramLevelDropdown()

                val levelJson = arr.getJSONObject(i)
                item.id = levelJson.optInt("id", 0)
                item.activityId = levelJson.optInt("activity_id", 0)
                item.name = levelJson.optString("name", "", "")
                item.description = levelJson.optString("description", "", "")
                item.programId = levelJson.optInt("program_id", 0)

                // iconPath is set only for a non-empty icon; otherwise it keeps whatever default
                // AddProgramLevelDropdown gives it.
                val icon: String = levelJson.optString("icon", "", "")
                if (icon.isNotEmpty()) {
                    item.iconPath = Utils.processUrl(icon)
                }

                ret.add(item)
            }
            if (ret.size > 1) {
                ret.sortBy { it.name }
            }
            return ret;
        }

        /**
         * Students come from "drop_down"."student_list" and keep their server order; unlike the
         * dropdown lists, they are not sorted.
         */
        fun parseStudents(json: JSONObject): ArrayList<Student> {
            val ret = arrayListOf<Student>()

            val arr = json.optJSONObject("drop_down")!!.optJSONArray("student_list")
            val count = arr.length()
            for (i in 0 until count) {
                val studentJson = arr.getJSONObject(i)
                ret.add(parseStudent(studentJson))
            }

            return ret
        }

        fun parseStudent(json: JSONObject): Student {
            val ret = Student()

            ret.firstName = json.optString("first_name", "", "")
            ret.lastName = json.optString("last_name", "", "")

            // Example: first "Ana" and last "Lee" give "Ana Lee", and an empty last name gives
            // "Ana". An empty first name with last "Lee" gives " Lee", with a leading space.
            ret.name = ret.firstName
            if (ret.lastName.isNotEmpty()) {
                ret.name += " ${ret.lastName}"
            }

            val profilePicture: String = json.optString("profile_pic", "", "")
            if (profilePicture.isNotEmpty()) {
                ret.imagePath = Utils.processUrl(profilePicture)
            }

            val dob: String = json.optString("dob", "", "")

            // Age is "0" whenever formatDobText returns an empty string; otherwise
            // StudentListAPI.getDisplayedAge derives the displayed age from the formatted text.
            val textDob = DateUtils.formatDobText(dob)
            if (textDob.isEmpty()) {
                ret.age = "0"
            } else {
                ret.age = StudentListAPI.getDisplayedAge(textDob)
            }

            // The one-argument JSONObject.optInt returns 0 when "id" is missing or not numeric.
            ret.id = json.optInt("id")
            ret.email = json.optString("email", "", "")
            // The raw dob string is stored unchanged; only the age uses the formatted version.
            ret.dob = dob
            ret.mobile = json.optString("mobile", "", "")

            ret.nickname = json.optString("nickname", "", "")
            ret.genderId = json.optInt("gender_id", 0, 0)

            ret.intepretered = json.optBoolean("is_interpreter_required", false, false)
            ret.preferredLanguageId = json.optInt("preferred_language_id")

            return ret
        }

        /**
         * Student levels are read from the top-level "student_level" array, not from "drop_down",
         * and that array must be present. They are sorted by levelName using the same
         * case-sensitive ordering as the dropdowns.
         */
        fun parseLevels(json: JSONObject): ArrayList<StudentLevel> {
            val ret = arrayListOf<StudentLevel>()

            val arr = json.optJSONArray("student_level")
            val count = arr.length()
            for (i in 0 until count) {
                val levelJson = arr.getJSONObject(i)
                ret.add(parseStudentLevel(levelJson))
            }
            if (ret.size > 1) {
                ret.sortBy { it.levelName }
            }
            return ret
        }

        fun parseStudentLevel(levelJson: JSONObject): StudentLevel {
            val ret = StudentLevel()
            ret.id = levelJson.optInt("id")
            ret.studentLevelId = levelJson.optInt("student_level_id", 0, 0)
            ret.studentId = levelJson.optInt("student_profile_id")
            ret.centreId = levelJson.optInt("centre_id")
            ret.programId = levelJson.optInt("program_id")
            ret.initialSkillId = levelJson.optInt("initial_skill_value_id")
            ret.levelId = levelJson.optInt("level_id")
            // activityId is read with -1 arguments where the other fields use 0, so a caller can
            // tell a missing activity apart from an id of 0.
            ret.activityId = levelJson.optInt("activity_id", -1, -1)
            ret.age = levelJson.optInt("age")
            ret.levelName = levelJson.optString("level_name", "", "")
            ret.activityName = levelJson.optString("activity_name", "", "")
            // isActive is true only when "is_active" equals exactly 1; values such as 0 or 2 both
            // give false.
            ret.isActive = levelJson.optInt("is_active", 0, 0) == 1

            return ret
        }
    }
}
