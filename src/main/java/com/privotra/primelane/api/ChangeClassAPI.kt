/*
 * Sends a request to move a student into another class, and fetches and parses the classes a
 * student may move into. Both network methods first read auth headers from ApiUtils and stop with
 * a localized error if they are empty. They then send a Gson-built JSON body through the shared
 * OkHttp client and report the outcome only through the caller's lambda. fetchClassList turns its
 * response into models through parseStudentLevel, parseClassList and parseClass, and parseClass in
 * turn uses getDayOfWeek and BookSessionAPI.parseStaffs.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Holds no state: every function sits in the companion object, so callers use
 * ChangeClassAPI.functionName without creating an instance.
 */
class ChangeClassAPI {
    companion object{
        /**
         * The callback receives a success flag, an exception and a message. The message is empty
         * only on success, and the exception is non-null only when the transport fails in
         * onFailure.
         */
        fun setCriteriaToChangeClass(context: Context,studentId:Int,centreId:Int,programId:Int,classHeaderId:Int,
                                     paymentOption:String,paymentId:Int, callback: (Boolean, Exception?, String) -> Unit){
            val parentId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // A missing header set or an empty profile id aborts before any request is built. In
            // that case the callback runs at once on the caller's own thread, not on an OkHttp
            // thread.
            if (headers.size() == 0 || parentId.isEmpty()){
                callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/change_student_class"
            // The outgoing body nests every field under one key, giving {"data": {"customer_id":
            // ..., "student_profile_id": ..., ...}}.
            val dataHashMap = HashMap<String, Any>();

            val jsonDataHashMap = HashMap<String, Any>();
            jsonDataHashMap.put("customer_id",parentId);
            jsonDataHashMap.put("student_profile_id",studentId);
            jsonDataHashMap.put("centre_id",centreId);
            jsonDataHashMap.put("program_id",programId);
            jsonDataHashMap.put("class_header_id",classHeaderId);
            jsonDataHashMap.put("fee_payment_option",paymentOption);

            // The payment id goes under a key chosen by the exact, case-sensitive option string.
            // Any option other than DirectDebit or Upfront sends no payment id at all.
            if (paymentOption == "DirectDebit"){
                jsonDataHashMap.put("student_ds_schedule_id",paymentId)
            }else if (paymentOption == "Upfront"){
                jsonDataHashMap.put("student_upfront_payment_id",paymentId);
            }
            dataHashMap.put("data",jsonDataHashMap);
            val gson = Gson()
            val json = gson.toJson(dataHashMap)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()
            // enqueue runs the request asynchronously, so both overrides below run on an OkHttp
            // worker thread, and callers that update views have to move back to the main thread
            // themselves.
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: okhttp3.Call, response: Response?) {
                    // The response parameter is declared nullable, and a null response is reported
                    // with the same generic message as a transport failure.
                    if (response != null) {
                        if (response.isSuccessful) {
                            // A successful response still counts as failed when it carries an error message
                            val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                            if (errorMessage.isEmpty()) {
                                callback(true, null, "")
                            } else {
                                callback(false, null, errorMessage)
                            }
                        } else {
                            // For a non-2xx status the message comes from ApiUtils and no
                            // exception is passed, so callers can only tell this case from a
                            // network failure by the null exception.
                            val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, errorMessage)
                        }
                    } else {
                        callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                    }
                }

                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    // Only this path hands the IOException to the caller, together with the
                    // generic localized message.
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }
            })

        }

        /**
         * The callback order is student, level, previous class, visible classes, class types,
         * exception, message. Every failure path passes nulls and freshly created empty
         * collections, so callers should test the message or the exception rather than the
         * collections.
         */
        fun fetchClassList(context: Context,centreId:Int,programId:Int,levelId:Int,
                           callback: (Student?,StudentLevel?,ClassHeader?,ArrayList<ClassHeader>,LinkedHashSet<String>,Exception?,String) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            // Unlike the change request, this call checks only the headers and does not need a
            // profile id.
            if (headers.size() == 0){

                callback(null,null,null,ArrayList(),LinkedHashSet(),null,
                    context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/manage_bookings/classes_to_select"
            // This body is flat rather than wrapped under "data", for example
            // {"centre_id":3,"program_id":5,"level_id":7}.
            val dataHashMap = HashMap<String, Int>();
            dataHashMap.put("centre_id",centreId)
            dataHashMap.put("program_id",programId)
            dataHashMap.put("level_id",levelId)
            val gson = Gson()
            val json = gson.toJson(dataHashMap)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: okhttp3.Call, response: Response?) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody copies the body without consuming it, with no practical
                            // size cap, so extractErrorMessageWithResponse in the else branch can
                            // still read the original stream.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseStr)) {
                                // Parsing from here on works on the copied string, so the response
                                // can be closed before the JSON is parsed.
                                response.close()
                                val responseObject = JSONObject(responseStr)
                                var student:Student? = null
                                var level:StudentLevel? = null
                                var oldClass:ClassHeader? = null
                                // student_profile, level and old_class are each optional. If one
                                // is absent, its slot in the callback stays null while the class
                                // list is still delivered.
                                val studentProfileObject = responseObject.optJSONObject("student_profile")
                                if (studentProfileObject!=null){
                                    student = StudentListAPI.parseStudent(studentProfileObject)
                                }
                                val levelObject = responseObject.optJSONObject("level")
                                if (levelObject!=null){
                                    level = parseStudentLevel(levelObject)
                                }
                                val parsedData = parseClassList(responseObject)
                                val oldClassObject = responseObject.optJSONObject("old_class")
                                if (oldClassObject!=null){
                                    oldClass = parseClass(oldClassObject)
                                }
                                callback(student,level,oldClass, parsedData.classList,parsedData.classTypes,
                                    null,"")
                            }else{
                                val errorMessage:String = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null,null,ArrayList(),LinkedHashSet(), null,errorMessage)
                            }

                        } else {
                            val errorMessage:String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, null,null,ArrayList(),LinkedHashSet(), null,errorMessage)
                        }
                    } else {
                        callback(null, null,null,ArrayList(),LinkedHashSet(), null,
                            context.resources.getString(R.string.alert_error_occurred))
                    }
                }

                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    callback(null, null,null,ArrayList(),LinkedHashSet(), e,
                        context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Maps one level object onto a fresh StudentLevel. The optInt and optString calls with
         * three arguments use the project's own extension helpers. activityId is given -1 as its
         * fallback arguments, where studentLevelId and is_active use 0.
         */
        fun parseStudentLevel(levelJson: JSONObject):StudentLevel{
            var level = StudentLevel()

            level.id = levelJson.optInt("id")
            level.studentLevelId = levelJson.optInt("student_level_id", 0, 0)
            level.studentId = levelJson.optInt("student_profile_id")
            level.centreId = levelJson.optInt("centre_id")
            level.programId = levelJson.optInt("program_id")
            level.initialSkillId = levelJson.optInt("initial_skill_value_id")
            level.levelId = levelJson.optInt("level_id")
            level.activityId = levelJson.optInt("activity_id", -1, -1)
            level.levelName = levelJson.optString("name", "", "")
            level.age = levelJson.optInt("age")
            level.activityName = levelJson.optString(
                "activity_name",
                "",
                ""
            )
            val showOnProfileStatus = levelJson.optInt(
                "is_active",
                0,
                0
            )
            // Only an is_active value of exactly 1 marks the level active; 0, any other number or
            // a fallback value gives false.
            level.isActive = showOnProfileStatus == 1
            level.color = levelJson.optString("color", "", "")
            level.icon = levelJson.optString("icon", "", "")
            return level
        }

        /**
         * Collects only visible classes. Their types go into the parsed set, so duplicates
         * collapse: visible types Group, Private, Group yield the set Group, Private. Classes that
         * are not visible add neither a header nor a type.
         */
        fun parseClassList(json:JSONObject):ClassListAPI.Companion.ClassHeadersParsedData{
            val parsedData = ClassListAPI.Companion.ClassHeadersParsedData()
            // Unlike the optional objects read in fetchClassList, the classes array is read with
            // getJSONArray, which throws JSONException when the key is absent.
            val classesObject = json.getJSONArray(ClassListAPIConstants.CLASSES)
            for (i in 0 until classesObject.length()) {
                val classObject = classesObject.getJSONObject(i)
                val classHeader = parseClass(classObject)
                // is_visible falls back to false in parseClass, so a class object without that
                // flag is left out of the list.
                if (classHeader.isVisible){
                    parsedData.classList?.add(classHeader)
                    parsedData.classTypes?.add(classHeader.classType)
                }
            }
            return parsedData
        }

        /**
         * Builds one ClassHeader from a class object. It serves both for list entries and for the
         * student's old_class.
         */
        fun parseClass(json:JSONObject):ClassHeader{

            val programName = json.optString(ClassListAPIConstants.PROGRAM, "", "")
            val centreName = json.optString(ClassListAPIConstants.CENTRE, "", "")
            val centreAreaName = json.optString(
                "centre_area",
                "",
                ""
            )
            val levelName = json.optString(ClassListAPIConstants.LEVEL, "", "")
            val dotw = json.optInt(ClassListAPIConstants.DATE_OF_THE_WEEK)
            // The weekday name is derived from the numeric day index, for example 2 gives Tuesday.
            var dayName = getDayOfWeek(dotw)
            val startDate = json.optString(ClassListAPIConstants.START_DATE, "", "")
            val startTime = json.optString(ClassListAPIConstants.START_TIME, "", "")
            val endTime = json.optString(ClassListAPIConstants.END_TIME, "", "")
            val spotsLeft = json.optInt(ClassListAPIConstants.SPOTS_LEFT, 0, 0)
            val isDeleted = json.optBoolean(ClassListAPIConstants.IS_DELETED, false, false)
            val isDraft = json.optBoolean(ClassListAPIConstants.IS_DRAFT, false, false)
            val isAlreadyBooked = json.optBoolean(
                ClassListAPIConstants.IS_ALREADY_BOOKED,
                false,
                false
            )
            val isVisible = json.optBoolean("is_visible", false, false)
            val durationMinutes = json.optInt(ClassListAPIConstants.DURATION_IN_MINUTE, 0, 0)
            val classType = json.optString("type", "", "")
            val classHeader = ClassHeader(programName,centreName,spotsLeft,startTime,endTime,"")
            classHeader.id = json.optInt(ClassListAPIConstants.ID)
            classHeader.centreAreaName = centreAreaName
            classHeader.programName = programName
            classHeader.levelName = levelName
            classHeader.isDeleted = isDeleted
            classHeader.isDraft = isDraft
            classHeader.isAlreadyBooked = isAlreadyBooked
            classHeader.isVisible = isVisible
            classHeader.durationInMinute = durationMinutes
            classHeader.dotw = dotw
            // dayOfWeek and dayName both receive the same English weekday name.
            classHeader.dayOfWeek = dayName
            classHeader.dayName = dayName
            classHeader.classType = classType
            classHeader.squadParentClassHeaderId = json.optInt("squad_parent_class_header_id")
            // As with is_active, only an integer 1 sets the parent-squad flag.
            classHeader.isParentSquad = json.optInt("is_parent_squad") == 1

            // A missing staff_class array becomes an empty list rather than null, so staffs is
            // always assigned a non-null list.
            val staffObject = json.optJSONArray("staff_class")
            val staffs:ArrayList<ClassStaff>
            if (staffObject!=null){
                staffs = BookSessionAPI.parseStaffs(staffObject)
            }else{
                staffs = ArrayList()
            }
            classHeader.staffs = staffs

            return classHeader
        }

        /**
         * Maps 0 to Sunday up to 6 to Saturday. An index that is negative, or not below the size
         * of DateUtils.getDaysOfWeek(), returns an empty string. An index of 7 or more also
         * returns an empty string even if that list were longer, because the when has no branch
         * for it; for example 3 gives Wednesday and 9 gives "".
         */
        fun getDayOfWeek(dateIndex: Int): String {
            var day: String = ""
            if (dateIndex >= 0 && dateIndex < DateUtils.getDaysOfWeek().size) {
                when (dateIndex) {
                    0 -> {
                        day = "Sunday"
                    }
                    1 -> {
                        day = "Monday"
                    }
                    2 -> {
                        day = "Tuesday"
                    }
                    3 -> {
                        day = "Wednesday"
                    }
                    4 -> {
                        day = "Thursday"
                    }
                    5 -> {
                        day = "Friday"
                    }
                    6 -> {
                        day = "Saturday"
                    }
                }
            }
            return day
        }

    }

}
