/*
 * Wraps two POST endpoints used to move a student to another class, and turns their JSON replies
 * into model objects. fetchClassList posts centre, program and level ids. It parses the reply
 * through parseStudentLevel, parseClassList and parseClass (which uses getDayOfWeek) into the
 * student, the current level, the old class, the visible candidate classes and their types.
 * setCriteriaToChangeClass then posts the chosen class and payment choice under a data wrapper.
 * Both requests send headers from ApiUtils.makeHeaders over the shared ApiUtils.client and report
 * through a callback: synchronously when setup fails, and otherwise from OkHttp's callback thread.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Wrapper class to make class change apis
 */
class ChangeClassAPI {
    /**
     * Members hold no state of their own and are called through the class name; per-call state
     * lives only in locals captured by the anonymous Callback objects.
     */
    companion object {
        /**
         * Set the criteria to change class to the user
         */
        fun setCriteriaToChangeClass(context: Context, studentId: Int, centreId: Int, programId: Int, classHeaderId: Int, paymentOption: String, paymentId: Int, callback: (
            Boolean,
            Exception?,
            String
        ) -> Unit) {
            // Stays false on every failure path, and only the 2xx branch in onResponse can set it.
            // It is a fresh local for each call, so concurrent calls do not share it.
            var bIsSuccess = false

            val customerId = ApiUtils.getProfileId(context)  // Get customer_id
            val authHeaders = ApiUtils.makeHeaders(context)
            // Without headers or a customer id, no request is sent. The callback fires immediately
            // on the caller's thread with false, no exception and the generic error string, so
            // callers must cope with being called back before this method returns.
            if (authHeaders.size == 0 || customerId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(bIsSuccess, null, errorMessage)
                return
            }

            val strURL = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/change_student_class"
            val dataMapValue = hashMapOf<String, Any>(
                "customer_id" to customerId,
                "student_profile_id" to studentId,
                "centre_id" to centreId,
                "program_id" to programId,
                "class_header_id" to classHeaderId,
                "fee_payment_option" to paymentOption
            )
            // Matching is exact and case-sensitive. With paymentOption "DirectDebit" and paymentId
            // 42 the map gains student_ds_schedule_id=42, and with "Upfront" it gains
            // student_upfront_payment_id=42. Any other option sends no payment id at all.
            if (paymentOption == "DirectDebit") {
                dataMapValue["student_ds_schedule_id"] = paymentId
            } else if (paymentOption == "Upfront") {
                dataMapValue["student_upfront_payment_id"] = paymentId
            }

            // The fields are nested one level down, as in
            // {"data":{"customer_id":...,"class_header_id":7,...}}; fetchClassList, by contrast,
            // posts its map unwrapped.
            val requestMap = hashMapOf<String, Any>( "data" to dataMapValue )
            val gson = Gson()
            val requestJson = gson.toJson(requestMap)
            val requestBody: RequestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJson.toString())
            val request: Request = Request.Builder()
                .url(strURL)
                .post(requestBody)
                .headers(authHeaders)
                .build()
            val client: OkHttpClient = ApiUtils.client
            // enqueue returns at once, and the callback below runs on OkHttp's dispatcher thread,
            // so UI work in the caller's callback must be posted back to the main thread.
            client.newCall(request).enqueue(
                object : Callback {
                    // When the server returns a response
                    override fun onResponse(call: Call, response: Response) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                val errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                                // A 2xx reply counts as success only when no error message can be
                                // extracted from its body; that message is passed on.
                                bIsSuccess = errMsg.isEmpty()
                                callback(bIsSuccess, null, errMsg)
                            } else {
                                // A non-2xx reply always reports false, with whatever message
                                // ApiUtils extracts from the response.
                                val errMsg = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(bIsSuccess, null, errMsg)
                            }
                        } else {
                            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            callback(bIsSuccess, null, errorMessage)
                        }
                    }

                    // When API call failed with some error
                    override fun onFailure(call: Call, e: IOException) {
                        // A network-level failure passes the IOException through together with the
                        // generic localized message; the success flag is still false here.
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(bIsSuccess, e, errorMessage)
                    }
                }
            )
        }

        /**
         * Get the class list to which the user want to change
         */
        fun fetchClassList(context: Context, centreId: Int, programId: Int, levelId: Int, callback: (
            Student?,
            StudentLevel?,
            ClassHeader?,
            ArrayList<ClassHeader>,
            LinkedHashSet<String>,
            Exception?,
            String
        ) -> Unit) {
            // Only the headers are checked here; unlike setCriteriaToChangeClass, this request
            // carries no customer id.
            val authHeaders = ApiUtils.makeHeaders(context)
            if (authHeaders.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                // Every failure path hands back the same shape of three nulls, fresh empty
                // collections and a message, so callers never receive null collections.
                callback(null, null, null, arrayListOf(), linkedSetOf(), null, errorMessage)
                return
            }

            // Posts the three ids as a flat JSON object, for example
            // {"centre_id":1,"program_id":2,"level_id":3}.
            val strURL = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/classes_to_select"
            val dataMap = hashMapOf<String, Any>(
                "centre_id" to centreId,
                "program_id" to programId,
                "level_id" to levelId
            )
            val gson = Gson()
            val requestBody = gson.toJson(dataMap)
            val mediaType: MediaType? =
                "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = RequestBody.create(mediaType, requestBody.toString())
            val request: Request =
                Request.Builder()
                    .url(strURL)
                    .post(body)
                    .headers(authHeaders)
                    .build()
            val client: OkHttpClient = ApiUtils.client
            client.newCall(request).enqueue(
                object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                // peekBody copies the body without consuming it, so the
                                // invalid-JSON branch below can still pass the same response to
                                // ApiUtils.extractErrorMessageWithResponse.
                                val responseBody = response.peekBody(Long.MAX_VALUE).string()
                                if (ApiUtils.isValidJSON(responseBody)) {
                                    // The body text is already held in responseBody, so the
                                    // response can be closed before parsing begins.
                                    response.close()
                                    val rootJsonObject = JSONObject(responseBody)
                                    // Parse student profile
                                    var studentProfile: Student? = null
                                    val studentProfileJson = rootJsonObject.optJSONObject("student_profile")
                                    if (studentProfileJson != null) {
                                        // A student_profile that is absent or is not an object
                                        // leaves the student null without failing the call; level
                                        // and old_class below follow the same rule.
                                        studentProfile = StudentListAPI.parseStudent(studentProfileJson)
                                    }

                                    // Parse student's current level
                                    var studentLevel: StudentLevel? = null
                                    val levelJson = rootJsonObject.optJSONObject("level")
                                    if (levelJson != null) {
                                        studentLevel = parseStudentLevel(levelJson)
                                    }

                                    // Parse class list and class types
                                    val parsedData = try {
                                        // Only this step can abort a 2xx reply. A missing or
                                        // non-array classes field makes getJSONArray throw; the
                                        // error is then reported with the exception, and the early
                                        // return keeps the success callback below from also
                                        // firing.
                                        parseClassList(rootJsonObject)
                                    } catch (e: JSONException) {
                                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                                        callback(null, null, null, arrayListOf(), linkedSetOf(), e, errorMessage)
                                        return
                                    }

                                    // Parse Old Class
                                    var oldClass: ClassHeader? = null
                                    val oldClassJson = rootJsonObject.optJSONObject("old_class")
                                    if (oldClassJson != null) {
                                        oldClass = parseClass(oldClassJson)
                                    }

                                    // On success the exception is null and the message is the
                                    // empty string; the list and type set may still be empty if no
                                    // class was visible.
                                    callback(studentProfile, studentLevel, oldClass, parsedData.classList, parsedData.classTypes, null, "")
                                } else {
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, null,arrayListOf(), linkedSetOf(), null, errorMessage)
                                }
                            } else {
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, null,arrayListOf(), linkedSetOf(), null, errorMessage)
                            }
                        } else {
                            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            callback(null, null, null,arrayListOf(), linkedSetOf(), null, errorMessage)
                        }
                    }

                    // When API call failed with some error
                    override fun onFailure(call: Call, e: IOException) {
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, null, null,arrayListOf(), linkedSetOf(), e, errorMessage)
                    }
                }
            )
        }

        /**
         * Parse the student's level
         */
        fun parseStudentLevel(levelJson: JSONObject): StudentLevel {
            val level = StudentLevel()
            level.id = levelJson.optInt("id")
            level.studentLevelId = levelJson.optInt("student_level_id",0,0)
            level.studentId = levelJson.optInt("student_profile_id")
            level.centreId = levelJson.optInt("centre_id")
            level.programId = levelJson.optInt("program_id")
            level.initialSkillId = levelJson.optInt("initial_skill_value_id")
            level.levelId = levelJson.optInt("level_id")
            level.activityId = levelJson.optInt("activity_id",-1,-1)
            level.levelName = levelJson.optString("name","","")
            level.age = levelJson.optInt("age")
            level.activityName = levelJson.optString("activity_name","","")
            // is_active is read as a number, so the level counts as active only when it equals 1;
            // 0, 2 or any other value gives false.
            level.isActive = levelJson.optInt("is_active",0,0) == 1
            level.color = levelJson.optString("color","","")
            level.icon = levelJson.optString("icon","","")
            return level
        }


        /**
         * Parse the class list from JSON
         */
        fun parseClassList(json: JSONObject): ClassListAPI.Companion.ClassHeadersParsedData {
            // Only visible classes are returned. Because classTypes is passed to a LinkedHashSet
            // callback parameter, duplicate types collapse while first-seen order is kept: visible
            // types Group, Private, Group give {Group, Private}.
            val parsedData = ClassListAPI.Companion.ClassHeadersParsedData()
            val classListJsonArray: JSONArray = json.getJSONArray(ClassListAPIConstants.CLASSES)
            // With an empty array the range 0..-1 is empty and an empty result is returned;
            // entries that are not JSON objects are skipped because optJSONObject yields null for
            // them.
            for (classJsonIndex in 0 .. (classListJsonArray.length() - 1)) {
                val classJSON = classListJsonArray.optJSONObject(classJsonIndex)
                if (classJSON != null) {
                    val classHeader = parseClass(classJSON)
                    // Hidden classes contribute neither to the list nor to the type set.
                    if (classHeader.isVisible) {
                        parsedData.classList.add(classHeader)
                        parsedData.classTypes.add(classHeader.classType)
                    }
                }
            }
            return parsedData
        }

        /**
         * Parse the class from JSON
         */
        fun parseClass(json: JSONObject): ClassHeader {
            val programName = json.optString(ClassListAPIConstants.PROGRAM,"","")
            val centreName = json.optString(ClassListAPIConstants.CENTRE,"","")
            val centerAreaName = json.optString("centre_area","","")
            val levelName = json.optString(ClassListAPIConstants.LEVEL,"","")
            // The weekday number is kept raw in dotw and is also converted to a name that is
            // stored in both dayOfWeek and dayName below.
            val dotw = json.optInt(ClassListAPIConstants.DATE_OF_THE_WEEK)
            val dayOfWeek = getDayOfWeek(dotw)
            json.optString(ClassListAPIConstants.START_DATE,"","")
            val startTime = json.optString(ClassListAPIConstants.START_TIME,"","")
            val endTime = json.optString(ClassListAPIConstants.END_TIME,"","")
            // The value read from the ClassListAPIConstants.SPOTS_LEFT key is what ClassHeader
            // receives as its count argument.
            val maxStudentCount = json.optInt(ClassListAPIConstants.SPOTS_LEFT,0,0)
            val isDeleted = json.optBoolean(ClassListAPIConstants.IS_DELETED,false,false)
            val isDraft = json.optBoolean(ClassListAPIConstants.IS_DRAFT,false,false)
            val isAlreadyBooked = json.optBoolean(ClassListAPIConstants.IS_ALREADY_BOOKED,false,false)
            val isVisible = json.optBoolean("is_visible",false,false)
            val durationInMinute = json.optInt(ClassListAPIConstants.DURATION_IN_MINUTE,0,0)
            val classType = json.optString("type","","")

            // The constructor gets an empty last argument; id and the remaining fields are
            // assigned afterwards, and programName is set again after construction.
            val classHeader = ClassHeader(programName, centreName,  maxStudentCount, startTime, endTime, "")
            classHeader.id = json.optInt(ClassListAPIConstants.ID)
            classHeader.centreAreaName = centerAreaName
            classHeader.programName = programName
            classHeader.levelName = levelName
            classHeader.isDeleted = isDeleted
            classHeader.isDraft = isDraft
            classHeader.isAlreadyBooked = isAlreadyBooked
            classHeader.isVisible = isVisible
            classHeader.durationInMinute = durationInMinute
            classHeader.dotw = dotw
            classHeader.dayOfWeek = dayOfWeek
            classHeader.dayName = dayOfWeek
            classHeader.classType = classType
            classHeader.squadParentClassHeaderId = json.optInt("squad_parent_class_header_id")
            // As with is_active, only the number 1 marks the class as a squad parent; any other
            // value, including a missing one read through optInt, gives false.
            classHeader.isParentSquad = json.optInt("is_parent_squad") == 1
            // Parse staffs
            val staffsJSONArray = json.optJSONArray("staff_class")
            // A missing staff_class array leaves staffs as an empty list rather than null;
            // otherwise the parsing is delegated to BookSessionAPI.parseStaffs.
            var staffs: ArrayList<ClassStaff> = arrayListOf()
            if (staffsJSONArray != null) {
                staffs = BookSessionAPI.parseStaffs(staffsJSONArray)
            }
            classHeader.staffs = staffs

            return classHeader
        }

        /**
         * Get the week name as string from the date
         */
        fun getDayOfWeek(dateIndex: Int): String {
            // An index below zero, or not below the size of DateUtils.daysOfWeek, returns an empty
            // string before the lookup.
            if (dateIndex < 0 || dateIndex >= DateUtils.daysOfWeek.size) {
                return ""
            }
            // 0 is Sunday and 6 is Saturday, so dotw 3 gives Wednesday; any index that passes the
            // check above but has no branch falls to the empty string.
            val weekName = when (dateIndex) {
                0 -> "Sunday"
                1 -> "Monday"
                2 -> "Tuesday"
                3 -> "Wednesday"
                4 -> "Thursday"
                5 -> "Friday"
                6 -> "Saturday"
                else -> ""
            }
            return weekName
        }
    }
}
