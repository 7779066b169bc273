/*
 * Wraps three backend calls for student attendance: loading the filter dropdowns, loading the
 * student list for a date and centre, and saving one student's attendance mark. Each request
 * method builds headers through ApiUtils and, if none come back, calls the callback at once with a
 * failure result and sends nothing. Otherwise it enqueues an OkHttp call and reports only through
 * the callback, which for network outcomes runs on OkHttp's background callback thread. Successful
 * bodies go to the public parse functions, which turn JSON arrays into model lists. Failure shows
 * as null, -1 or false data, plus either the IOException or an error message string.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.models.ActivityDropdown
import com.privotra.primelane.models.CentreDropdown
import com.privotra.primelane.models.LevelDropdown
import com.privotra.primelane.models.ProgramDropdown
import com.privotra.primelane.models.StaffDropdown
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Holds no state; every function sits in the companion object, so callers use it without an
 * instance.
 */
class GenericAttendanceAPI {
    companion object {
        /**
         * The callback's positional order is centre, program, activity, level, staff. That differs
         * from the order of the parse calls below, so a caller must read the arguments by
         * position, not by parse order. A centreId of -1 marks every failure path.
         */
        fun getDropDown(context: Context, callback: (centreId: Int?, centreDropdown: ArrayList<CentreDropdown>?, programDropdown: ArrayList<ProgramDropdown>?, activityDropdown: ArrayList<ActivityDropdown>?, levelDropdown: ArrayList<LevelDropdown>?, staffDropdown: ArrayList<StaffDropdown>?, e: Exception?, m: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never sent: the callback gets -1 and all lists null,
            // with no exception and an empty message. It does this synchronously on the caller's
            // thread.
            if (headers.size == 0) {
                callback(-1, null, null, null, null, null, null, "")
                return
            }

            val url = "${NetworkUtils.getBaseApiUrl()}v1/generic_student_attendance/get_drop_down_for_student_attendance"

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // Transport failures, such as no connection or a timeout, pass the IOException
                // through with an empty message and -1 for the centre.
                override fun onFailure(call: Call, e: IOException) {
                    callback(-1, null, null, null, null, null, e, "")
                    return
                }

                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage: String = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies up to Long.MAX_VALUE bytes, so in effect the whole
                            // body, without consuming it. The response stays readable, which
                            // extractErrorMessageWithResponse below relies on when a 2xx body
                            // turns out not to be valid JSON.
                            val jsonData: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(jsonData)) {
                                val json = JSONObject(jsonData)
                                val centreId = json.optInt("centre_id", 0, 0)
                                // Each parse reads its own array under the shared "drop_downs"
                                // object, so a missing array yields an empty list, not a failure.
                                val centreDropdown = parseCentreDropDown(json)
                                val activityDropdown = parseActivityDropdown(json)
                                val programDropdown = parseProgramDropdown(json)
                                val levelDropdown = parseLevelDropdown(json)
                                val staffDropdown = parseStaffDropdown(json)
                                // On this path the response is closed only after every parse has
                                // finished reading from the copied string, and before the callback
                                // runs.
                                response.close()
                                callback(centreId, centreDropdown, programDropdown, activityDropdown, levelDropdown, staffDropdown, null, "")
                                return
                            }
                        }
                        // This is reached both for non-2xx statuses and for 2xx responses whose
                        // body failed the JSON check. Either way the callback reports failure with
                        // the extracted message.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // If the response itself was null, errorMessage is still the empty string
                    // here.
                    callback(-1, null, null, null, null, null, null, errorMessage)
                }
            })
        }

        /**
         * Only date and centreId are required. Each optional filter is sent only when non-null, so
         * an unset filter is left out of the JSON, not sent as null. On success the list may be
         * empty, which differs from the null list passed on failure.
         */
        fun fetchStudentAttendances(context: Context, date: String, centreId: Int, activityId: Int? = null, programId: Int? = null, levelId: Int? = null, staffId: Int? = null, studentName: String? = null, callback: (students: ArrayList<StudentClass>?, e: Exception?, m: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            // For example, centreId 5 with levelId 3 gives
            // {"data":{"date_filter":date,"centre_filter":5,"level_filter":3}}. Key order may vary
            // because HashMap is unordered.
            val data = hashMapOf<String, Any>("date_filter" to date, "centre_filter" to centreId)
            if (activityId != null) data["activity_filter"] = activityId
            if (programId != null) data["program_filter"] = programId
            if (levelId != null) data["level_filter"] = levelId
            if (staffId != null) data["staff_filter"] = staffId
            if (studentName != null) data["student_name_filter"] = studentName

            val params = HashMap<String, Any>()
            // The filters are nested one level down under "data", not sent at the top level of the
            // body.
            params["data"] = data

            val gson = Gson()
            val jsonParams = gson.toJson(params)

            // The request body is the Gson JSON string sent as UTF-8 JSON.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)

            val url = "${NetworkUtils.getBaseApiUrl()}v1/generic_student_attendance/students"

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(body)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                    return
                }

                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage: String = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            val jsonData: String = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(jsonData)) {
                                val json = JSONObject(jsonData)
                                // A missing "student_list" gives an empty list, so "no students"
                                // and success look the same to the caller.
                                val students = parseStudentClasses(json)
                                response.close()
                                callback(students, null, "")
                                return
                            }
                        }
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // Failures carry either the exception from onFailure or this message, never
                    // both.
                    callback(null, null, errorMessage)
                }
            })
        }

        /**
         * isAbsent and isPresent are sent exactly as given, with no check that they are 0/1 or
         * that they exclude each other. id and classHeaderId are expected to come from a
         * StudentClass parsed by parseStudentClasses.
         */
        fun setAttendanceForStudent(context: Context, id: Int, isAbsent: Int, isPresent: Int, classHeaderId: Int, callback: (success: Boolean, e: Exception?, m: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(false,null, "")
                return
            }

            val item = hashMapOf<String, Any>()

            val params = HashMap<String, Any>()
            item["id"] = id
            item["is_absent"] = isAbsent
            item["is_present"] = isPresent
            item["class_header_id"] = classHeaderId
            // The body has the form
            // {"item":{"id":…,"is_absent":…,"is_present":…,"class_header_id":…}}.
            params["item"] = item

            val gson = Gson()
            val jsonParams = gson.toJson(params)

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)

            val url = "${NetworkUtils.getBaseApiUrl()}v1/generic_student_attendance/save"

            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(body)
                .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, "")
                    return
                }

                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage: String = ""

                    if (response != null) {
                        // Success is judged only by the HTTP status; the response body is never
                        // read on this path.
                        if (response.isSuccessful) {
                            response.close()
                            callback(true, null, "")
                            return
                        } else {
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    callback(false, null, errorMessage)
                }
            })
        }

        /**
         * Builds one StudentClass per object in "student_list". Entries that are not JSON objects
         * are skipped, since optJSONObject returns null for them. A missing array returns an empty
         * list.
         */
        fun parseStudentClasses(jsonObject: JSONObject): ArrayList<StudentClass> {
            val students = arrayListOf<StudentClass>()
            val jsonArray = jsonObject.optJSONArray("student_list")

            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val studentObject = jsonArray.optJSONObject(i)
                    if (studentObject != null) {
                        val student = StudentClass()
                        // The one-argument org.json optInt returns 0 when the key is missing or
                        // the value cannot be converted. An absent id therefore becomes 0, not an
                        // error.
                        student.id = studentObject.optInt("id")
                        student.studentId = studentObject.optInt("student_id")
                        student.name = studentObject.optString("student_name", "", "")

                        student.age = studentObject.optInt("age")
                        student.genderName = studentObject.optString("gender", "", "")
                        student.classHeaderId = studentObject.optInt("class_header_id")
                        student.classInstanceId = studentObject.optInt("class_instance_id")
                        // Attendance is kept as the server's integers, matching the Int values
                        // that setAttendanceForStudent sends back.
                        student.present = studentObject.optInt("is_present")
                        student.absent = studentObject.optInt("is_absent")
                        student.levelId = studentObject.optInt("level_id")
                        student.programId = studentObject.optInt("program_id")
                        student.hasMedicalCondition = studentObject.optInt("is_medical_condition", 0, 0)
                        student.hasTreatmentPlan = studentObject.optInt("is_treatment_plan", 0, 0)
                        student.medicalNote = studentObject.optString("medical_note", "", "")
                        student.treatmentNote = studentObject.optString("treatment_note", "", "")
                        student.suspended = studentObject.optBoolean("is_suspended", false, false)
                        student.cancelled = studentObject.optBoolean("is_cancelled", false, false)
                        student.pendingCancellation = studentObject.optBoolean("is_pending_cancellation", false, false)
                        student.paidUpfront = studentObject.optBoolean("is_upfront", false, false)
                        student.makeup = studentObject.optBoolean("is_makeup", false, false)
                        student.firstClass = studentObject.optBoolean("first_class", false, false)
                        student.lastClass = studentObject.optBoolean("last_class", false, false)
                        // The overdue status stays a raw integer; this parser gives no meaning to
                        // its values.
                        student.dsOverdueStatus = studentObject.optInt("ds_overdue_status")
                        student.activityName = studentObject.optString("activity_name", "", "")
                        student.programName = studentObject.optString("program_name", "", "")
                        student.levelName = studentObject.optString("level_name", "", "")
                        student.classStartTime = studentObject.optString("start_time", "", "")
                        student.classEndTime = studentObject.optString("end_time", "", "")
                        student.classDate = studentObject.optString("class_date", "", "")
                        student.centreId = studentObject.optInt("centre_id")
                        student.activityId = studentObject.optInt("activity_id")
                        // The staff id comes from "staff_profile_id", which lines up with the
                        // "staff_profile" dropdown parsed in parseStaffDropdown.
                        student.staffId = studentObject.optInt("staff_profile_id")


                        students.add(student)
                    }
                }
            }
            return students
        }

        /**
         * The chained safe calls mean a missing "drop_downs" object or a missing "centre" array
         * both give an empty list. Entries that are not objects are skipped.
         */
        fun parseCentreDropDown(jsonObject: JSONObject): ArrayList<CentreDropdown> {
            val dropdownCentres = arrayListOf<CentreDropdown>()
            val jsonArray = jsonObject.optJSONObject("drop_downs")?.optJSONArray("centre")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val centreObject = jsonArray.optJSONObject(i)
                    if (centreObject != null) {
                        val centre = CentreDropdown()
                        centre.name = centreObject.optString("name", "", "")
                        centre.id = centreObject.optInt("id")
                        // A centre is active only when is_active equals exactly 1. A missing key
                        // gives 0 and so false, as does any other number.
                        centre.active = centreObject.optInt("is_active") == 1
                        centre.code = centreObject.optString("code", "", "")
                        dropdownCentres.add(centre)
                    }
                }
            }
            // The list is sorted in place by name. For example, centres named "Beta" and "Alpha"
            // come back as Alpha, Beta. Because sortBy is stable, entries with equal names keep
            // their server order.
            if(dropdownCentres.size > 1) dropdownCentres.sortBy { it.name }
            return dropdownCentres
        }

        /**
         * Each program carries activity_id, so it can be matched to an entry from
         * parseActivityDropdown.
         */
        fun parseProgramDropdown(jsonObject: JSONObject): ArrayList<ProgramDropdown> {
            val dropdownPrograms = arrayListOf<ProgramDropdown>()
            val jsonArray = jsonObject.optJSONObject("drop_downs")?.optJSONArray("program")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val programObject = jsonArray.optJSONObject(i)
                    if (programObject != null) {
                        val program = ProgramDropdown()
                        program.name = programObject.optString("name", "", "")
                        program.id = programObject.optInt("id")
                        program.code = programObject.optString("code", "", "")
                        program.activityId = programObject.optInt("activity_id")
                        dropdownPrograms.add(program)
                    }
                }
            }
            // The same name sort as the centres applies, skipped for lists of zero or one entry.
            if(dropdownPrograms.size > 1) dropdownPrograms.sortBy { it.name }
            return dropdownPrograms
        }

        /**
         * Activities carry only a name, id and code; they hold no link to other dropdowns.
         */
        fun parseActivityDropdown(jsonObject: JSONObject): ArrayList<ActivityDropdown> {
            val dropdownActivities = arrayListOf<ActivityDropdown>()
            val jsonArray = jsonObject.optJSONObject("drop_downs")?.optJSONArray("activity")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val activityObject = jsonArray.optJSONObject(i)
                    if (activityObject != null) {
                        val activity = ActivityDropdown()
                        activity.name = activityObject.optString("name", "", "")
                        activity.id = activityObject.optInt("id")
                        activity.code = activityObject.optString("code", "", "")
                        dropdownActivities.add(activity)
                    }
                }
            }
            if(dropdownActivities.size > 1) dropdownActivities.sortBy { it.name }
            return dropdownActivities
        }

        /**
         * Each level carries both activity_id and program_id, tying it to entries in the other two
         * dropdowns. Missing ids read as 0.
         */
        fun parseLevelDropdown(jsonObject: JSONObject): ArrayList<LevelDropdown> {
            val dropdownLevels = arrayListOf<LevelDropdown>()
            val jsonArray = jsonObject.optJSONObject("drop_downs")?.optJSONArray("level")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val levelObject = jsonArray.optJSONObject(i)
                    if (levelObject != null) {
                        val level = LevelDropdown()
                        level.name = levelObject.optString("name", "", "")
                        level.id = levelObject.optInt("id")
                        level.code = levelObject.optString("code", "", "")
                        level.activityId = levelObject.optInt("activity_id")
                        level.programId = levelObject.optInt("program_id")
                        // The icon is kept as the raw string from the server, or the extension's
                        // default when the key is absent.
                        level.icon = levelObject.optString("icon", "", "")
                        dropdownLevels.add(level)
                    }
                }
            }
            if(dropdownLevels.size > 1) dropdownLevels.sortBy { it.name }
            return dropdownLevels
        }

        /**
         * Staff are read from the "staff_profile" array. Their id is the one that the student's
         * staffId, taken from "staff_profile_id", refers to.
         */
        fun parseStaffDropdown(jsonObject: JSONObject): ArrayList<StaffDropdown> {
            val dropdownStaffs = arrayListOf<StaffDropdown>()
            val jsonArray = jsonObject.optJSONObject("drop_downs")?.optJSONArray("staff_profile")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val staffObject = jsonArray.optJSONObject(i)
                    if (staffObject != null) {
                        val staff = StaffDropdown()
                        staff.name = staffObject.optString("name", "", "")
                        staff.id = staffObject.optInt("id")
                        // As with centres, only an is_active of exactly 1 counts as active.
                        staff.active = staffObject.optInt("is_active") == 1
                        staff.userId = staffObject.optInt("user_id")
                        staff.centreId = staffObject.optInt("centre_id")
                        dropdownStaffs.add(staff)
                    }
                }
            }
            // Staff are sorted by name like the other dropdowns, so list positions do not follow
            // the server's order.
            if(dropdownStaffs.size > 1) dropdownStaffs.sortBy { it.name }
            return dropdownStaffs
        }
    }
}
