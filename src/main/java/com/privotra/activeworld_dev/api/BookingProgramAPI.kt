/*
 * Fetches student, level and dropdown data from the booking backend with OkHttp, turns the JSON
 * replies into model lists, and posts deletions of student levels. Each network method follows the
 * same steps: it builds headers from the context, returns early if there are none, enqueues an
 * asynchronous request, and reports through a callback whose error string is empty unless the
 * server supplied a message. The parse functions are public companion helpers and build on each
 * other. The students parser delegates to the single-student parser, which delegates to the level
 * parsers. The dropdown parsers each read one array under the reply's "drop_down" object.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.AddProgramActivityDropDown
import com.privotra.activeworld_dev.models.AddProgramGetLevel
import com.privotra.activeworld_dev.models.AddProgramInitialSkillDropdown
import com.privotra.activeworld_dev.models.AddProgramLevelDropdown
import com.privotra.activeworld_dev.models.AddProgramProgramDropdown
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless: every member lives in the companion object, so callers invoke the functions on the
 * class itself without creating an instance.
 */
class BookingProgramAPI {

     companion object {
        /**
         * On success the Boolean carries the reply's "is_has_student_level" flag, not a success
         * flag. Callers must check the student list, which is non-null only when parsing ran, to
         * tell success from failure.
         */
        fun fetchAllProgramDetails(context: Context,
                                   callback: (Boolean, ArrayList<Student>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set aborts before any request is built, and the callback runs
            // synchronously on the caller's thread with false, null, null and an empty message.
            if (headers.size == 0) {
                callback(false, null, null, "")
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/book_weekly_class/get_all_details"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            // enqueue runs the request asynchronously, so onFailure and onResponse fire on an
            // OkHttp background thread; callers must switch threads before touching views.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, null, e, "")
                }
                // use closes the response once the block returns, including when parsing throws,
                // so the connection is released.
                override fun onResponse(call: Call, response: Response) = response.use {
                    if (response != null) {
                        // peekBody reads a copy of the body without consuming it, so
                        // extractErrorMessageWithResponse can still read the body in the error
                        // branch.
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful && ApiUtils.isValidJSON(responseStr)) {
                            val resObj = JSONObject(responseStr)
                            // The flag is read through the utils optBoolean extension with false
                            // in both default slots, so a missing key leaves the result false.
                            val result = resObj.optBoolean("is_has_student_level", false, false)
                            val students = parseStudents(resObj)
                            callback(result, students, null, "")
                        } else {
                            // Non-2xx replies and bodies that fail the JSON check both land here,
                            // with the server's message passed as the last argument.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, null, errorMessage)
                        }
                    } else {
                        callback(false, null, null, "")
                    }
                }
            })
        }

        /**
         * The callback has nine slots: seven lists, then the exception, then the message. On
         * success all seven lists are non-null, though possibly empty, because every parser
         * returns an allocated list. On any failure all seven are null.
         */
        fun fetchStudentBookings(context: Context, callback:
        (ArrayList<Student>?, ArrayList<StudentLevel>?,
         ArrayList<AddProgramActivityDropDown>?,
         ArrayList<AddProgramProgramDropdown>?,
         ArrayList<AddProgramInitialSkillDropdown>?,
         ArrayList<AddProgramGetLevel>?,
         ArrayList<AddProgramLevelDropdown>?, Exception?, String) -> Unit) {
            // The profile id is inserted directly into the URL path, giving a URL of the form base
            // + "v1/customers/42/student_bookings" for id 42.
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null, null, null, null, null, null, null, "")
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/" + customerId + "/student_bookings"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, null, null, null, null, e, "")
                }
                override fun onResponse(call: Call, response: Response) = response.use {
                    if (response != null) {
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful && ApiUtils.isValidJSON(responseStr)) {
                            val resObj = JSONObject(responseStr)
                            // The whole reply is parsed once into seven independent lists. Each
                            // parser reads its own key and falls back to an empty list when that
                            // key is absent.
                            val students = parseStudents(resObj)
                            val studentLevels = parseLevels(resObj)
                            val dropDownActivity = parseActivityDropdownList(resObj)
                            val dropDownProgram = parseProgramDropdownList(resObj)
                            val dropDownInitialSkill = parseInitialSkillDropdownList(resObj)
                            val dropDownGetLevel = parseGetLevelMapDropdownList(resObj)
                            val dropDownLevel = parseLevelDropdownList(resObj)

                            // Arguments must stay in the same order as the declared callback
                            // types, because several slots share compatible nullable types.
                            callback(students, studentLevels, dropDownActivity, dropDownProgram,
                                dropDownInitialSkill, dropDownGetLevel, dropDownLevel, null, "")
                        } else {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null, null, null, null, null, null, null, errorMessage)
                        }
                    } else {
                        callback(null, null, null, null, null, null, null, null, "")
                    }
                }
            })
        }

        /**
         * Sends a JSON POST rather than an HTTP DELETE. Success depends only on the status code,
         * and the reply body is never parsed.
         */
        fun deleteStudentLevel(context: Context, studentLevel: StudentLevel,
                               callback: (Boolean, Exception?, String) -> Unit) {
            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(false, null, "")
                return
            }

            // Both ids come from the StudentLevel passed in, so a level built by parseStudentLevel
            // without "student_level_id" sends 0 here.
            val item = HashMap<String, Any>()
            item["id"] = studentLevel.id
            item["student_level_id"] = studentLevel.studentLevelId

            val customer = HashMap<String, Any>()
            customer["id"] = customerId

            // Produces a body shaped like
            // {"item":{"id":5,"student_level_id":9},"customer":{"id":42}}.
            val paramObject = HashMap<String, Any>()
            paramObject["item"] = item
            paramObject["customer"] = customer

            val url = NetworkUtils.getBaseApiUrl() + "v1/student_levels/delete"
            val gson = Gson()

            val requestBody = gson.toJson(paramObject)
            // The content-type string is parsed into a MediaType. toMediaTypeOrNull yields null
            // instead of throwing if the string were malformed.
            val formBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                requestBody.toString())

            val request = Request.Builder().url(url).post(formBody).headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // Unlike the fetch methods, transport failures here send the localized generic
                // error string, so the message is never empty on failure.
                override fun onFailure(call: Call, e: IOException) {
                    val msg = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, e, msg)
                }

                override fun onResponse(call: Call, response: Response) = response.use {
                    if (response != null) {
                        // Any 2xx status counts as deleted. Other statuses forward the server's
                        // extracted message.
                        if (response.isSuccessful) {
                            callback(true, null, "")
                        } else {
                            val errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, errorMsg)
                        }
                    } else {
                        val msg = context.resources.getString(R.string.alert_error_occurred)
                        callback(false, null, msg)
                    }
                }
            })
        }


        /**
         * Entries that are not JSON objects are skipped rather than added as blank items.
         */
        fun parseActivityDropdownList(resObj: JSONObject): ArrayList<AddProgramActivityDropDown> {
            val list = ArrayList<AddProgramActivityDropDown>()
            val dropDownObj = resObj.optJSONObject("drop_down")
            if (dropDownObj != null) {
                val activityArray=dropDownObj.optJSONArray("activity")
                if(activityArray != null){
                    val len = activityArray.length()
                    for (n in 0 until len) {
                        val item = AddProgramActivityDropDown()
                        val obj = activityArray.optJSONObject(n)
                        if (obj != null) {
                            item.activityId = obj.optInt("activity_id", 0)
                            item.centreId = obj.optInt("centre_id", 0)
                            // A missing "activity_name" becomes an empty string, and such entries
                            // sort to the front.
                            item.name = obj.optString("activity_name", "", "")
                            list.add(item)
                        }
                    }
                }
            }
            // sort
            if (list.size > 1) {
                // sortBy is stable and compares strings case-sensitively, so "Zumba" sorts before
                // "aqua" and entries with equal names keep their server order.
                list.sortBy {
                    it.name
                }
            }
            return list
        }

        /**
         * Fills id, activity id, centre id and name for each program entry, then sorts the list by
         * name like the other dropdowns.
         */
        fun parseProgramDropdownList(resObj: JSONObject): ArrayList<AddProgramProgramDropdown> {
            val list = ArrayList<AddProgramProgramDropdown>()
            val dropDownObj=resObj.optJSONObject("drop_down")
            if(dropDownObj != null){
                val programArray=dropDownObj.optJSONArray("program")
                if(programArray != null){
                    val len = programArray.length()
                    for (n in 0 until len) {
                        val item = AddProgramProgramDropdown()
                        val obj = programArray.optJSONObject(n)
                        item.id = obj.optInt("id", 0)
                        item.activityId = obj.optInt("activity_id", 0)
                        item.centreId = obj.optInt("centre_id", 0)
                        item.name = obj.optString("name", "", "")
                        list.add(item)
                    }
                }
            }
            // sort
            if (list.size > 1) {
                list.sortBy {
                    it.name
                }
            }
            return list
        }

        /**
         * Returns at once with an empty list when either "drop_down" or its "initial_skill_value"
         * array is missing.
         */
        fun parseInitialSkillDropdownList(resObj: JSONObject): ArrayList<AddProgramInitialSkillDropdown> {
            val list = ArrayList<AddProgramInitialSkillDropdown>()
            val dropDownObj=resObj.optJSONObject("drop_down")
            var initialSkillArray:JSONArray? = null
            if(dropDownObj != null){
                initialSkillArray=dropDownObj.optJSONArray("initial_skill_value")
            }
            // Smart-casting after this null check lets the loop below use the array without
            // further checks.
            if(initialSkillArray == null){
                return list
            }
            val len = initialSkillArray.length()
            for (n in 0 until len) {
                val item = AddProgramInitialSkillDropdown()
                val obj = initialSkillArray.optJSONObject(n)
                if (obj != null) {
                    item.id = obj.optInt("id", 0)
                    item.activityId = obj.optInt("activity_id", 0)
                    item.name = obj.optString("name", "", "")
                    // value is kept as an int separate from id, so two skills can share a display
                    // value while keeping distinct ids.
                    item.value = obj.optInt("value", 0)
                    item.programId = obj.optInt("program_id", 0)
                    list.add(item)
                }
            }
            // sort
            if (list.size > 1) {
                list.sortBy {
                    it.name
                }
            }
            return list
        }

        /**
         * Maps an activity, initial skill value and program to a level id over an age span. The
         * list is left in server order with no sorting.
         */
        fun parseGetLevelMapDropdownList(resObj: JSONObject): ArrayList<AddProgramGetLevel> {
            val list = ArrayList<AddProgramGetLevel>()
            val dropDownObj=resObj.optJSONObject("drop_down")
            var getLevelArray:JSONArray? = null
            if(dropDownObj != null){
                getLevelArray=dropDownObj.optJSONArray("get_level")
            }
            if(getLevelArray == null){
                return list
            }
            val len = getLevelArray.length()
            for (n in 0 until len) {
                val item = AddProgramGetLevel()
                val obj = getLevelArray.optJSONObject(n)
                if (obj != null) {
                    item.activityId = obj.optInt("activity_id", 0)
                    item.initialSkillValueId = obj.optInt("initial_skill_value_id", 0)
                    item.levelId = obj.optInt("level_id", 0)
                    item.programId = obj.optInt("program_id", 0)
                    // Age bounds are kept as strings, so any numeric comparison is left to whoever
                    // reads these items.
                    item.ageFrom = obj.optString("age_from", "", "")
                    item.ageTo = obj.optString("age_to", "", "")
                    list.add(item)
                }
            }
            return list
        }

        /**
         * Parses level entries with their descriptions and icons, then sorts them by name.
         */
        fun parseLevelDropdownList(resObj: JSONObject): ArrayList<AddProgramLevelDropdown> {
            val list = ArrayList<AddProgramLevelDropdown>()
            val dropDownObj=resObj.optJSONObject("drop_down")
            var levelArray:JSONArray? = null
            if(dropDownObj != null){
                levelArray=dropDownObj.optJSONArray("level")
            }
            if(levelArray != null){
                val len = levelArray.length()
                for (n in 0 until len) {
                    val item = AddProgramLevelDropdown()
                    val obj = levelArray.optJSONObject(n)
                    if (obj != null) {
                        item.id = obj.optInt("id", 0)
                        item.activityId = obj.optInt("activity_id", 0)
                        item.name = obj.optString("name", "", "")
                        item.description = obj.optString("description", "", "")
                        item.programId = obj.optInt("program_id", 0)
                        val imagePath = obj.optString("icon", "", "")
                        // iconPath is assigned only for a non-empty "icon", so entries without one
                        // keep the default value from AddProgramLevelDropdown.
                        if (imagePath.isNotEmpty()) {
                            item.iconPath = Utils.processUrl(imagePath)
                        }
                        list.add(item)
                    }
                }
            }
            // sort
            if (list.size > 1) {
                list.sortBy {
                    it.name
                }
            }
            return list
        }

        /**
         * Reads the top-level "member_list" array. A missing array yields an empty list, and
         * non-object entries are dropped.
         */
        fun parseStudents(resObj: JSONObject): ArrayList<Student> {
            val students = ArrayList<Student>()
            // parse student objects
            val studentArray = resObj.optJSONArray("member_list")
            if (studentArray != null) {
                val len = studentArray.length()
                for (n in 0 until len) {
                    val obj = studentArray.optJSONObject(n)
                    if (obj != null) {
                        val student = parseStudent(obj)
                        students.add(student)
                    }
                }
            }
            return students
        }

        /**
         * Builds one Student, including its nested levels, from a member object. Missing string
         * fields become empty strings.
         */
        fun parseStudent(obj: JSONObject): Student {

            val student = Student()

            student.firstName = obj.optString("first_name", "", "")
            student.lastName =  obj.optString("last_name", "", "")
            student.name = obj.optString("name", "", "")
            // The display name is "name" followed by the last name when one exists: "Ana" with
            // last_name "Lee" becomes "Ana Lee", and with no last name it stays "Ana".
            if (student.lastName.isNotEmpty()) {
                student.name += " " + student.lastName
            }
            val profilePic = obj.optString("profile_pic", "", "")
            if (profilePic.isNotEmpty()) {
                student.imagePath = Utils.processUrl(profilePic)
            }
            val dob = obj.optString("dob", "", "")
            // The raw dob is normalised first. When the result is empty, for example with no dob
            // at all, age is set to "0" without calling the age helper.
            val formattedDob = DateUtils.formatDobText(dob)
            if (formattedDob.isEmpty()) {
                student.age = "0"
            } else {
                student.age = StudentListAPI.getDisplayedAge(formattedDob)
            }
            // These optInt calls pass no default, so absent keys use the utils extension's
            // default.
            student.id = obj.optInt("id")
            student.userId = obj.optInt("user_id")
            student.email = obj.optString("email", "", "")
            student.dob = dob
            student.mobile = obj.optString("mobile", "", "")
            student.nickname = obj.optString("nickname", "", "")
            student.genderId = obj.optInt("gender_id", 0, 0)
            student.isIntepretered = obj.optBoolean("is_interpreter_required", false, false)
            student.preferredLanguageId = obj.optInt("preferred_language_id")

            student.studentLevels = parseAllStudentLevels(obj)
            return student
        }

        /**
         * Flattens a two-level structure: each object in the student's "student_level" array
         * contributes all the levels in its own "student_levels" field. The combined list is not
         * sorted.
         */
        fun parseAllStudentLevels(obj: JSONObject): ArrayList<StudentLevel> {
            val studentLevels = ArrayList<StudentLevel>()
            // parse student levels
            val studentLevelArray = obj.optJSONArray("student_level")
            if (studentLevelArray != null) {
                val len = studentLevelArray.length()
                for (n in 0 until len) {
                    val studentLevelObj = studentLevelArray.optJSONObject(n)
                    if (studentLevelObj != null) {
                        // parse level details
                        studentLevels.addAll(parseStudentLevels(studentLevelObj))
                    }
                }
            }
            return studentLevels
        }

        /**
         * Accepts "student_levels" either as an array or as an object whose values are level
         * objects. The array form takes precedence when present.
         */
        fun parseStudentLevels(obj: JSONObject): ArrayList<StudentLevel> {
            val studentLevels = ArrayList<StudentLevel>()
            // parse student levels
            val studentLevelArray = obj.optJSONArray("student_levels")
            // Both forms are read up front because the server may send either shape under the same
            // key.
            val studentLevelObj = obj.optJSONObject("student_levels")
            if (studentLevelArray != null) {
                val len = studentLevelArray.length()
                for (n in 0 until len) {
                    val levelObj = studentLevelArray.optJSONObject(n)
                    if (levelObj != null) {
                        // parse level details
                        studentLevels.add(parseStudentLevel(levelObj))
                    }
                }
            } else if (studentLevelObj != null) {
                // Keys are ignored apart from looking up each value, so levels follow the order of
                // the keys() iterator and values that are not objects are skipped.
                val keys = studentLevelObj.keys()
                for (key in keys) {
                    val levelObj = studentLevelObj.optJSONObject(key)
                    if (levelObj != null) {
                        studentLevels.add(parseStudentLevel(levelObj))
                    }
                }
            }
            return studentLevels
        }

        /**
         * Reads "student_level" at the top of the reply and parses each entry directly as a level.
         * This differs from parseAllStudentLevels, which reads the same key inside a student and
         * descends one level further.
         */
        fun parseLevels(resObj: JSONObject): ArrayList<StudentLevel> {
            val studentLevels = ArrayList<StudentLevel>()
            // parse student levels
            val levelArray = resObj.optJSONArray("student_level")
            if (levelArray != null) {
                val len = levelArray.length()
                for (n in 0 until len) {
                    val levelObj = levelArray.optJSONObject(n)
                    if (levelObj != null) {
                        // parse level details
                        studentLevels.add(parseStudentLevel(levelObj))
                    }
                }
            }
            // sort student levels
            if (studentLevels.size > 1) {
                // Sorted by levelName so the returned list is alphabetical, case-sensitive, with
                // unnamed levels first.
                studentLevels.sortBy {
                    it.levelName
                }
            }
            return studentLevels
        }

        /**
         * Copies the ids, age and names of one level object into a StudentLevel. This is shared by
         * the array, object-map and top-level level parsers.
         */
        fun parseStudentLevel(levelObj: JSONObject): StudentLevel {
            val level = StudentLevel()
            level.id = levelObj.optInt("id")
            level.studentLevelId = levelObj.optInt("student_level_id", 0, 0)
            level.studentId = levelObj.optInt("student_profile_id")
            level.centreId = levelObj.optInt("centre_id")
            level.programId = levelObj.optInt("program_id")
            level.initialSkillId = levelObj.optInt("initial_skill_value_id")
            level.levelId = levelObj.optInt("level_id")
            // activityId falls back to -1 rather than 0, so a missing activity can be told apart
            // from an id of 0.
            level.activityId = levelObj.optInt("activity_id", -1, -1)
            level.age = levelObj.optInt("age")
            level.levelName = levelObj.optString("level_name", "", "")
            level.activityName =  levelObj.optString("activity_name", "", "")
            // Only the integer 1 counts as active. Absent, 0 or any other number gives false.
            level.isActive = levelObj.optInt("is_active", 0, 0) == 1
            return level
        }


    }

}
