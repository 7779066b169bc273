/*
 * Wraps the student-attendance HTTP endpoints and turns their JSON replies into model lists,
 * reporting every outcome through a callback lambda. Each request method first gets headers from
 * ApiUtils.makeHeaders; if that map is empty it calls back with a failure at once, on the caller's
 * thread, and sends nothing. Otherwise it enqueues an OkHttp call, so the callback later runs on
 * OkHttp's background thread, never the main thread. A 2xx reply whose body passes the JSON check
 * goes through the parse functions in this companion. Network errors come back as the IOException,
 * and non-2xx or unparseable replies come back as a message taken from
 * ApiUtils.extractErrorMessageWithResponse.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.CentreDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.StaffDropdown
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

/**
 * Holds no instance state; every member lives in the companion, so callers use
 * GenericAttendanceAPI.getDropDown(...) and so on, and concurrent calls share nothing but what
 * ApiUtils and NetworkUtils provide.
 */
class GenericAttendanceAPI {

    companion object {

        /**
         * Fetches all filter lists in one GET. On success the callback gets the centre id from
         * "centre_id" plus five sorted lists, an empty message and no exception. On any failure
         * the centre id is -1 and every list is null, so callers can test the id or a list for
         * null. The callback's list order (centres, programs, activities, levels, staffs) differs
         * from the order the parsers are run below, so keep the argument order at the call site
         * when editing.
         */
        fun getDropDown(context: Context,
                        callback: (centreId: Int?,
                                   centres: ArrayList<CentreDropdown>?,
                                   programs: ArrayList<ProgramDropdown>?,
                                   activies: ArrayList<ActivityDropdown>?,
                                   levels: ArrayList<LevelDropdown>?,
                                   staffs: ArrayList<StaffDropdown>?,
                                   exception: java.lang.Exception?,
                                   errorMessage: String) -> Unit) {

            val requestHeaders = ApiUtils.makeHeaders(context)
            // An empty header map stops the call before any network use: -1, no exception and an
            // empty message, which differs from both the IOException case and the server-error
            // case.
            if (requestHeaders.size == 0) {
                callback(-1, null, null, null, null, null, null, "")
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/generic_student_attendance/get_drop_down_for_student_attendance"
            var request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .get()
                .build()

            var client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures such as a timeout or no connection pass the IOException
                    // through with an empty message.
                    callback(-1, null, null, null, null, null, e, "")
                }

                override fun onResponse(call: Call, resp: Response) {
                    var errorMsg: String = ""
                    if (resp != null) {
                        if (resp.isSuccessful) {
                            // peekBody copies the body without consuming it, so
                            // extractErrorMessageWithResponse can still read the response if the
                            // text below fails the JSON check.
                            var responseBody = resp.peekBody(Long.MAX_VALUE).string()
                            // A 2xx reply whose body is not a JSON object, such as an HTML page or
                            // a top-level array, goes to the error branch rather than the parsers.
                            if (ApiUtils.isValidJSON(responseBody)) {
                                var mainObject = JSONObject(responseBody)
                                // The body text is already held in responseBody, so the response
                                // is closed here before parsing to release its connection.
                                resp.close()
                                // Read through the project optInt helper with 0 for both fallback
                                // arguments. The -1 used on failures therefore never comes from a
                                // parsed reply.
                                val centreId = optInt(mainObject, "centre_id", 0, 0)
                                // Each parser reads the same "drop_downs" object from mainObject
                                // on its own. Adding a new list means a new parser that reads that
                                // key again, plus a new callback argument.
                                val centres = parseCentreDropDown(mainObject)
                                val actvities = parseActivityDropdown(mainObject)
                                val programs = parseProgramDropdown(mainObject)
                                val levels = parseLevelDropdown(mainObject)
                                val staffs = parseStaffDropdown(mainObject)
                                callback(centreId,centres,programs, actvities, levels, staffs, null,"")
                                return
                            } else {
                                //for 400 or other type of errors
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                            }
                        } else {
                            //for 400 or other type of errors
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }
                    // Reached for non-2xx statuses and for 2xx bodies that failed the JSON check,
                    // with whatever message ApiUtils extracted.
                    callback(-1, null, null, null, null, null, null, errorMsg)
                }
            })
        }

        /**
         * Searches staff by name. Unlike the other calls, the list argument is never null:
         * failures deliver an empty list, so callers must look at the exception and message to
         * tell "no matches" from "request failed".
         */
        fun searchStaff(context: Context, searchText: String,
                        callback: (ArrayList<StaffDropdown>, java.lang.Exception?, String) -> Unit) {

            val requestHeaders = ApiUtils.makeHeaders(context)
            if (requestHeaders.size == 0) {
                callback(ArrayList<StaffDropdown>(), null,"")
                return
            }
            // URLEncoder applies form encoding, so the term "Ann Lee" is sent as term=Ann+Lee and
            // "&" becomes %26, keeping user text from breaking the query string.
            val url = NetworkUtils.getBaseApiUrl() + "v1/search_staff_name?term=" + URLEncoder.encode(searchText, "UTF-8")

            val request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .get()
                .build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList<StaffDropdown>(), e,"")
                }

                override fun onResponse(call: Call, resp: Response) {
                    var errorMsg = ""
                    if (resp != null) {
                        if (resp.isSuccessful) {
                            val responseBody = resp.peekBody(Long.MAX_VALUE).string()
                            // This endpoint answers with a bare JSON array, so it is checked with
                            // isValidJSONArray. An object reply, even with status 200, is treated
                            // as an error.
                            if (ApiUtils.isValidJSONArray(responseBody)) {
                                val rootArray = JSONArray(responseBody)
                                resp.close()
                                val staffs = parseSearchedStaffs(rootArray)
                                callback(staffs, null,"")
                                return
                            } else {
                                //for 400 or other type of errors
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                            }
                        } else {
                            //for 400 or other type of errors
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }
                    // Non-2xx or non-array replies arrive here with an empty list and the
                    // extracted message.
                    callback(ArrayList<StaffDropdown>(), null,errorMsg)
                }
            })
        }

        /**
         * POSTs the chosen filters and returns the matching class rows for one date and centre.
         * date, centreId, the not-marked flag, the old-class mode and timeCount are always sent.
         * The id filters and the name filter are added only when set. Success yields a non-null
         * list, possibly empty. Failure yields null.
         */
        fun fetchStudentAttendances(context: Context,
                                    date: String,
                                    centreId: Int,
                                    centreAreaId: Int? = null,
                                    activityId: Int? = null,
                                    programId: Int? = null,
                                    levelId: Int? = null,
                                    staffId: Int? = null,
                                    studentName: String? = null,
                                    isAttendanceNotMarked: Boolean = false,
                                    isOldClassesShown: Boolean = false,
                                    timeCount: Int = 1,
                                    callback: (ArrayList<StudentClass>?,java.lang.Exception?, String) -> Unit) {

            val requestHeaders = ApiUtils.makeHeaders(context)
            if (requestHeaders.size == 0) {
                callback(null, null, "")
                return
            }

            val filtersMap = HashMap<String, Any?>()
            filtersMap["date_filter"] = date
            filtersMap["centre_filter"] = centreId
            // The Boolean goes through the project toInt helper, so the server receives a number
            // rather than a JSON true or false.
            filtersMap["is_attendance_not_mark"] = toInt(isAttendanceNotMarked)
            // The flag picks one of two literal modes the endpoint understands: "show_old_class"
            // when true and "hide_old_class" by default.
            filtersMap["for_what"] = if (isOldClassesShown) "show_old_class" else "hide_old_class"
            filtersMap["time_count"] = timeCount
            // Null, 0 and negative ids are all treated as "no filter" and the key is omitted. For
            // example, activityId = 3 adds "activity_filter": 3, while levelId = 0 adds nothing.
            // The same rule applies to each id below.
            if ((centreAreaId?.let { it } ?: 0)  > 0) {
                filtersMap["centre_area_filter"] = centreAreaId
            }
            if ((activityId?.let { it } ?: 0) > 0) {
                filtersMap["activity_filter"] = activityId
            }
            if ((programId?.let { it } ?: 0) > 0) {
                filtersMap["program_filter"] = programId
            }
            if ((levelId?.let { it } ?: 0) > 0 ) {
                filtersMap["level_filter"] = levelId
            }
            if ((staffId?.let { it } ?: 0) > 0) {
                filtersMap["staff_filter"] = staffId
            }
            // A null or empty name is omitted. A name of only spaces is not empty, so it is still
            // sent as a filter.
            if ((studentName?.let { it } ?: "").isNotEmpty()) {
                filtersMap["student_name_filter"] = studentName
            }

            val mainMap = HashMap<String, Any?>()
            mainMap["filters"] = filtersMap
            // Gson nests the maps, so the body has the form {"filters":{"date_filter":...,
            // "centre_filter":5, ...}}. HashMap gives no key order, which JSON does not need.
            val requestJson = Gson().toJson(mainMap)
            val requestBody = okhttp3.RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                requestJson
            )

            val url = NetworkUtils.getBaseApiUrl() + "v1/generic_student_attendance/students"

            val request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .post(requestBody)
                .build()

            val client = ApiUtils
                .buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback(null,e,"")
                }

                override fun onResponse(call: Call, resp: okhttp3.Response) {
                    var errorMsg = ""
                    if (resp != null) {
                        if (resp.isSuccessful) {
                            val responseBody = resp.peekBody(Long.MAX_VALUE).string()
                            // The reply must be a JSON object. The rows are read from its
                            // "student_list" array by parseStudentClasses.
                            if (ApiUtils.isValidJSON(responseBody)) {
                                val jsonObject = JSONObject(responseBody)
                                resp.close()
                                val studentClasses = parseStudentClasses(jsonObject)
                                callback(studentClasses, null,"")
                                return
                            } else {
                                //for 400 or other type of errors
                                errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                            }
                        } else {
                            //for 400 or other type of errors
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }
                    // null here, unlike the empty list a successful but empty reply gives, marks a
                    // failed request.
                    callback(null, null, errorMsg)
                }
            })

        }

        /**
         * Saves one student's attendance mark. isAbsent and isPresent are sent exactly as given,
         * with no check that they agree, so the caller decides which combination means what.
         * Success is judged only by HTTP status, and the body of a 2xx reply is never read.
         */
        fun setAttendanceForStudent(context: Context,
                                    id: Int,
                                    isAbsent: Int,
                                    isPresent: Int,
                                    classHeaderId: Int, callback : (Boolean,java.lang.Exception?,String) -> Unit) {

            val requestHeaders = ApiUtils.makeHeaders(context)
            if (requestHeaders.size == 0) {
                callback(false, null, "")
                return
            }
            val itemMap = HashMap<String, Any?>()
            itemMap["id"] = id
            itemMap["is_absent"] = isAbsent
            itemMap["is_present"] = isPresent
            itemMap["class_header_id"] = classHeaderId
            val mainMap = HashMap<String, Any?>()
            // Sent as {"item":{"id":…,"is_absent":…,"is_present":…,"class_header_id":…}}. The
            // server looks up the row by id and class_header_id together.
            mainMap["item"] = itemMap

            val requestJson = Gson().toJson(mainMap)
            val requestBody = RequestBody
                .create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    requestJson)

            val url = NetworkUtils.getBaseApiUrl() + "v1/generic_student_attendance/save"
            val request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .post(requestBody)
                .build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, "")
                }

                override fun onResponse(call: Call, resp: Response) {
                    var errorMsg = ""
                    if (resp != null) {
                        if (resp.isSuccessful) {
                            // The body is not needed on success, so the response is closed
                            // straight away to free the connection.
                            resp.close()
                            callback(true, null, "")
                            return
                        } else {
                            //for 400 or other type of errors
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }
                    // Only non-2xx statuses reach this point. Transport errors go through
                    // onFailure instead.
                    callback(false, null, errorMsg)
                }
            })
        }

        /**
         * Sets the makeup-eligible flag for one record through the classes endpoint rather than
         * the attendance one. Like the save call, the result is only true or false from the HTTP
         * status, plus the error details.
         */
        fun updateClassMakeupEligibility(context: Context,
                                         id: Int,
                                         isMakeupEligible: Boolean,
                                         callback: (Boolean, java.lang.Exception?, String) -> Unit) {

            val requestHeaders = ApiUtils.makeHeaders(context)

            if (requestHeaders.size == 0 ) {
                callback(false, null, "")
                return
            }
            val itemMap = HashMap<String, Any?>()
            itemMap["id"] = id
            // Converted with toInt like the other flags, so the server gets a number, not a JSON
            // boolean.
            itemMap["is_makeup_eligible"] = toInt(isMakeupEligible)
            val mainMap = HashMap<String, Any?>()
            mainMap["item"] = itemMap
            val requestJson = Gson().toJson(mainMap)

            val requestBody = okhttp3.RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(), requestJson)

            val url = NetworkUtils.getBaseApiUrl() + "v1/classes/update_makeup_eligibility"
            val request = Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .post(requestBody)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, "")
                }

                override fun onResponse(call: Call, resp: Response) {
                    var errorMsg = ""
                    if (resp != null) {
                        if (resp.isSuccessful) {
                            resp.close()
                            callback(true, null, "")
                            return
                        } else {
                            //for 400 or other type of errors
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }
                    callback(false, null, errorMsg)
                }
            })
        }

        /**
         * Builds one StudentClass per object in "student_list". A missing array gives an empty
         * list, and entries that are not objects are skipped. Server order is kept, with no
         * sorting, unlike the dropdown parsers. Plain JSONObject.optInt returns 0 for a missing or
         * non-numeric key and turns numeric strings such as "7" into 7. Optional text fields go
         * through the project optString helper with "" fallbacks, so no field is left null by a
         * missing key.
         */
        fun parseStudentClasses(jsonObject: JSONObject): ArrayList<StudentClass> {
            val studentClasses = ArrayList<StudentClass>()
            val studentClassJsons = jsonObject.optJSONArray("student_list")
            if (studentClassJsons != null) {
                for (idx in 0 until studentClassJsons.length()) {
                    val studentClassJson = studentClassJsons.optJSONObject(idx)
                    if (studentClassJson != null) {
                        val studentClass = StudentClass()
                        // id identifies the attendance row. It is the value
                        // setAttendanceForStudent and updateClassMakeupEligibility expect as their
                        // id, together with classHeaderId.
                        studentClass.id = studentClassJson.optInt("id")
                        studentClass.studentId = studentClassJson.optInt("student_id")

                        studentClass.name = optString(studentClassJson, "student_name", "", "")
                        studentClass.age = studentClassJson.optInt("age")
                        studentClass.genderName = optString(studentClassJson, "gender", "", "")
                        studentClass.classHeaderId = studentClassJson.optInt("class_header_id")
                        studentClass.classInstanceId = studentClassJson.optInt("class_instance_id")
                        // isPresent and isAbsent stay as the raw integers from the server,
                        // matching the Int parameters setAttendanceForStudent sends back.
                        studentClass.isPresent = studentClassJson.optInt("is_present")
                        studentClass.isAbsent = studentClassJson.optInt("is_absent")
                        studentClass.levelId = studentClassJson.optInt("level_id")

                        // The medical and treatment markers are kept as integers with 0 fallbacks,
                        // while the status flags below are read as booleans with false fallbacks.
                        studentClass.hasMedicalCondition = optInt(studentClassJson, "is_medical_condition", 0, 0)
                        studentClass.hasTreatmentPlan = optInt(studentClassJson, "is_treatment_plan", 0, 0)
                        studentClass.medicalNote = optString(studentClassJson, "medical_note", "", "")
                        studentClass.programId = studentClassJson.optInt("program_id")
                        studentClass.treatmentNote = optString(studentClassJson, "treatment_note", "", "")
                        studentClass.isSuspended = optBoolean(studentClassJson, "is_suspended", false, false)
                        studentClass.isCancelled = optBoolean(studentClassJson, "is_cancelled", false, false)
                        studentClass.isPendingCancellation = optBoolean(studentClassJson, "is_pending_cancellation", false, false)
                        studentClass.isPaidUpfront = optBoolean(studentClassJson, "is_upfront", false, false)
                        studentClass.isMakeup = optBoolean(studentClassJson, "is_makeup", false, false)
                        studentClass.isMakeupEligible = optBoolean(studentClassJson, "is_makeup_eligible", false, false)
                        studentClass.isFirstClass = optBoolean(studentClassJson, "first_class", false, false)
                        studentClass.isLastClass = optBoolean(studentClassJson, "last_class", false, false)
                        // Kept as the raw server integer, defaulting to 0 when absent.
                        studentClass.dsOverdueStatus = studentClassJson.optInt("ds_overdue_status")

                        studentClass.activityName = optString(studentClassJson, "activity_name", "", "")
                        studentClass.programName = optString(studentClassJson, "program_name", "", "")
                        studentClass.levelName = optString(studentClassJson, "level_name", "", "")
                        studentClass.classStartTime = optString(studentClassJson, "start_time", "", "")
                        studentClass.classEndTime = optString(studentClassJson, "end_time", "", "")
                        studentClass.classDate = optString(studentClassJson, "class_date", "", "")
                        studentClass.classType = optString(studentClassJson, "class_type", "", "")
                        studentClass.centreId = studentClassJson.optInt("centre_id")
                        studentClass.activityId = studentClassJson.optInt("activity_id")
                        // The staff id comes from the "staff_profile_id" key, not "staff_id".
                        studentClass.staffId = studentClassJson.optInt("staff_profile_id")

                        studentClasses.add(studentClass)
                    }
                }
            }
            return  studentClasses
        }

        /**
         * Reads drop_downs.centre into CentreDropdown items and sorts them by name. An item counts
         * as active only when is_active is exactly 1; 0, 2 or a missing key all give false.
         */
        fun parseCentreDropDown(jsonObject: JSONObject): ArrayList<CentreDropdown> {
            val centres = ArrayList<CentreDropdown>()

            val dropDownsJson = jsonObject.optJSONObject("drop_downs")
            val centreJsons = dropDownsJson.optJSONArray("centre")
            if (centreJsons != null) {
                for (idx in 0 until centreJsons.length()) {
                    var centreJson = centreJsons.optJSONObject(idx)
                    if (centreJson != null) {
                        var centre = CentreDropdown()
                        centre.name = optString(centreJson, "name", "", "")
                        centre.id = centreJson.optInt("id")
                        centre.active = centreJson.optInt("is_active") == 1
                        centre.code = optString(centreJson, "code", "", "")
                        centres.add(centre)
                    }
                }
            }
            //sort by name in ascending order
            if (centres.size > 1) {
                // sortBy uses String ordering, which is case-sensitive: "Zeta" sorts before
                // "alpha". It is stable, so equal names keep the server order. The size guard
                // skips lists of 0 or 1, where sorting would change nothing.
                centres.sortBy { it.name }
            }
            return centres
        }

        /**
         * Reads drop_downs.program, keeping each program's activity_id, which is 0 when missing.
         * The list is returned sorted by name like the other dropdowns.
         */
        fun parseProgramDropdown(jsonObject: JSONObject): ArrayList<ProgramDropdown> {
            val programs = ArrayList<ProgramDropdown>()

            val dropDownsJson = jsonObject.optJSONObject("drop_downs")
            val programJsons = dropDownsJson.optJSONArray("program")
            if (programJsons != null) {
                for (idx in 0 until programJsons.length()) {
                    var programJson = programJsons.optJSONObject(idx)
                    if (programJson != null) {
                        var program = ProgramDropdown()
                        program.name = optString(programJson, "name", "", "")
                        program.id = programJson.optInt("id")
                        program.code = optString(programJson, "code", "", "")
                        program.activityId = programJson.optInt("activity_id")
                        programs.add(program)
                    }
                }
            }
            //sort by name in ascending order
            if (programs.size > 1) {
                programs.sortBy { it.name }
            }
            return programs
        }

        /**
         * Reads drop_downs.activity into id, name and code only. Objects are kept even when their
         * name is empty, and an empty name sorts first.
         */
        fun parseActivityDropdown(jsonObject: JSONObject): ArrayList<ActivityDropdown> {
            val activities = ArrayList<ActivityDropdown>()
            val dropDownsJson = jsonObject.optJSONObject("drop_downs")
            val activityJsons = dropDownsJson.optJSONArray("activity")
            if (activityJsons != null) {
                for (idx in 0 until activityJsons.length()) {
                    var activityJson = activityJsons.optJSONObject(idx)
                    if (activityJson != null) {
                        var activity = ActivityDropdown()
                        activity.name = optString(activityJson, "name", "", "")
                        activity.id = activityJson.optInt("id")
                        activity.code = optString(activityJson, "code", "", "")
                        activities.add(activity)
                    }
                }
            }
            //sort by name in ascending order
            if (activities.size > 1) {
                activities.sortBy { it.name }
            }
            return activities
        }

        /**
         * Reads drop_downs.level. Each level keeps both its activity_id and program_id, plus an
         * icon string that defaults to "" when absent.
         */
        fun parseLevelDropdown(jsonObject: JSONObject): ArrayList<LevelDropdown> {
            val levels = ArrayList<LevelDropdown>()
            val dropDownsJson = jsonObject.optJSONObject("drop_downs")
            val levelJsons = dropDownsJson.optJSONArray("level")
            if (levelJsons != null) {
                for (idx in 0 until levelJsons.length()) {
                    var levelJson = levelJsons.optJSONObject(idx)
                    if (levelJson != null) {
                        var level = LevelDropdown()
                        level.name = optString(levelJson, "name", "", "")
                        level.id = levelJson.optInt("id")
                        level.code = optString(levelJson, "code", "", "")
                        level.activityId = levelJson.optInt("activity_id")
                        level.programId = levelJson.optInt("program_id")
                        level.icon = optString(levelJson, "icon", "", "")
                        levels.add(level)
                    }
                }
            }
            //sort by name in ascending order
            if (levels.size > 1) {
                levels.sortBy { it.name }
            }
            return levels
        }

        /**
         * Staff come from the "staff_profile" key inside drop_downs. Unlike centres, is_active
         * here sets isActive, and user_id and centre_id are kept too.
         */
        fun parseStaffDropdown(jsonObject: JSONObject): ArrayList<StaffDropdown> {
            val staffs = ArrayList<StaffDropdown>()
            var dropDownsJson = jsonObject.optJSONObject("drop_downs")
            val staffProfileJsons = dropDownsJson.optJSONArray("staff_profile")
            if (staffProfileJsons != null) {
                for (idx in 0 until staffProfileJsons.length()) {
                    var staffProfileJson = staffProfileJsons.optJSONObject(idx)
                    if (staffProfileJson != null) {
                        var staff = StaffDropdown()
                        staff.name = optString(staffProfileJson, "name", "", "")
                        staff.id = staffProfileJson.optInt("id")
                        staff.isActive = staffProfileJson.optInt("is_active") == 1
                        staff.userId = staffProfileJson.optInt("user_id")
                        staff.centreId = staffProfileJson.optInt("centre_id")
                        staffs.add(staff)
                    }
                }
            }
            //sort by name in ascending order
            if (staffs.size > 1) {
                staffs.sortBy { it.name }
            }
            return staffs
        }

        /**
         * Parses the bare array from searchStaff. Search results carry no active flag, so every
         * item is marked active. The extra "value" text is stored alongside name and id. userId
         * and centreId are not read, so they keep whatever StaffDropdown starts them with.
         */
        fun parseSearchedStaffs(staffProfileJsons: JSONArray): ArrayList<StaffDropdown> {
            val staffs = ArrayList<StaffDropdown>()
            for (idx in 0 until staffProfileJsons.length()) {
                var staffProfileJson = staffProfileJsons.optJSONObject(idx)
                if (staffProfileJson != null) {
                    var staff = StaffDropdown()
                    staff.id = staffProfileJson.optInt("id")
                    staff.name = optString(staffProfileJson, "name", "", "")
                    staff.value = optString(staffProfileJson, "value", "", "")
                    staff.isActive = true
                    staffs.add(staff)
                }
            }
            if (staffs.size > 1) {
                // Sorted by name with the same case-sensitive, stable ordering as the dropdown
                // lists, so the server's ranking of matches is not kept.
                staffs.sortBy { it.name }
            }
            return staffs
        }
    }
}
