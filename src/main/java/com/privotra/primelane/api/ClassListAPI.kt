/*
 * Requests the classes for a student's centre, program and level, and turns the JSON into
 * ClassHeader objects plus the set of class types seen. fetchClassList builds the query from
 * StudentLevel and sends a GET. For a 2xx response with a valid JSON body it calls parseClassList,
 * which runs parseClass on each entry of the classes array and keeps only the visible ones.
 * parseClass reads each field with a fallback, maps the day index to an English name through
 * getDayOfWeek, and hands staff parsing to BookSessionAPI.parseStaffs. One callback then reports
 * the list, the types, a success flag and any error text, on OkHttp's background thread.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat

class ClassListAPI {

    companion object {

        val dayOfWeekFormat = SimpleDateFormat("EEE")

        /**
         * is_success is true only for a 2xx response whose body passes isValidJSON. The e argument
         * is null on every path here, and errorMsg is "" when headers are empty, when there is no
         * response, and on network failure.
         */
        fun fetchClassList(
            context: Context,
            studentLevel: StudentLevel,
            callback: (classList: List<ClassHeader>?, classTypeList: LinkedHashSet<String>?, is_success: Boolean, e: IOException?, errorMsg: String) -> Unit
        ) {
            // make header
            val headers: Headers = ApiUtils.makeHeaders(context)
            // check if header is empty
            if (headers.isEmpty()) {
                // When headers.isEmpty() reports true, no request is made and the caller sees a
                // failure with no message.
                callback(null, null, false, null, "")
                return
            }
            // params
            val studentId: Int = studentLevel.studentId
            val centreId: Int = studentLevel.centreId
            val programId: Int = studentLevel.programId
            val levelId: Int = studentLevel.levelId

            // build request
            val url = NetworkUtils.getBaseApiUrl() + "v1/classes?student_id=$studentId&centre_id=$centreId&program_id=$programId&level_id=$levelId"

            // The ids are put straight into the query, so studentId 5, centreId 2, programId 9 and
            // levelId 1 give v1/classes?student_id=5&centre_id=2&program_id=9&level_id=1.
            val request: Request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()

            // build http client
            val okHttpClient = ApiUtils.buildOkHttpClient()
            // send request
            okHttpClient.newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response?) {
                    var classList: List<ClassHeader>? = null
                    var classTypeList: LinkedHashSet<String>? = null
                    var isSuccess = false
                    val exception: IOException? = null
                    var errorMsg = ""
                    if (response != null && response.isSuccessful) {
                        // peekBody copies the bytes without consuming the source, so
                        // extractErrorMessageWithResponse can still read the body when validation
                        // fails below.
                        val response_str = response.peekBody(java.lang.Long.MAX_VALUE).string()
                        // A 2xx response whose body fails this check still counts as a failure and
                        // carries the extracted message.
                        if (ApiUtils.isValidJSON(response_str)) {
                            val jsonObject = JSONObject(response_str)
                            val classStaffList = ArrayList<String>()
                            val classListParsedData = parseClassList(jsonObject, classStaffList)
                            classList = classListParsedData.classList
                            classTypeList = classListParsedData.classTypes
                            classStaffList.sort()
                            isSuccess = true
                        } else {
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    } else {
                        if (response != null) {
                            errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // A single close covers both the success and the error branches; the safe call
                    // skips it when there is no response.
                    response?.close()
                    callback(classList, classTypeList, isSuccess, exception, errorMsg)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // A network failure reports the same shape as the empty-header case: no lists,
                    // false, and an empty message.
                    callback(null, null, false, null, "")
                }
            })
        }

        /**
         * classList keeps the array order. classTypes is a LinkedHashSet, so types A, B, A arrive
         * as {A, B} in first-seen order.
         */
        class ClassHeadersParsedData {
            val classList = ArrayList<ClassHeader>()
            val classTypes = LinkedHashSet<String>()
        }

        fun parseClassList(json: JSONObject, classStaffList: ArrayList<String>): ClassHeadersParsedData {
            val parsedData = ClassHeadersParsedData()

            // The array under ClassListAPIConstants.CLASSES is required; getJSONArray throws
            // JSONException if it is absent or not an array.
            val classes = json.getJSONArray(ClassListAPIConstants.CLASSES)
            for (i in 0 until classes.length()) {
                val jsonClass = classes.getJSONObject(i)
                val classHeader: ClassHeader = parseClass(jsonClass, classStaffList)
                // ignore not visible class
                if (classHeader.isVisible) {
                    // Hidden classes add nothing to either collection, so a type that appears only
                    // on hidden classes is missing from classTypes.
                    parsedData.classList.add(classHeader)
                    parsedData.classTypes.add(classHeader.classType)
                }
            }

            return parsedData
        }

        fun parseClass(json: JSONObject, classStaffList: ArrayList<String>): ClassHeader {
            // info
            val programName: String = json.optString(ClassListAPIConstants.PROGRAM, "", "")
            val centreName: String = json.optString(ClassListAPIConstants.CENTRE, "", "")
            val centreAreaName: String = json.optString("centre_area", "", "")
            val levelName: String = json.optString(ClassListAPIConstants.LEVEL, "", "")
            val classTypeName: String = json.optString("type", "", "")
            // JSONObject.optInt returns 0 when the key is missing or not numeric, so a missing day
            // maps to Sunday in getDayOfWeek.
            val dotw: Int = json.optInt(ClassListAPIConstants.DATE_OF_THE_WEEK)
            // date
            val dayOfWeek = getDayOfWeek(dotw)
            val startDateString: String = json.optString(ClassListAPIConstants.START_DATE, "", "")
            // time
            val startTimeString: String = json.optString(ClassListAPIConstants.START_TIME, "", "")
            val endTimeString: String = json.optString(ClassListAPIConstants.END_TIME, "", "")
            // capacity
            val spotLeft: Int = json.optInt(ClassListAPIConstants.SPOTS_LEFT, 0, 0)
            // status
            val isDeleted: Boolean = json.optBoolean(ClassListAPIConstants.IS_DELETED, false, false)
            val is_draft: Boolean = json.optBoolean(ClassListAPIConstants.IS_DRAFT, false, false)
            val is_already_booked: Boolean = json.optBoolean(ClassListAPIConstants.IS_ALREADY_BOOKED, false, false)
            // is_visible is read with false as its fallback, and parseClassList drops every class
            // that ends up not visible.
            val is_visible: Boolean = json.optBoolean("is_visible", false, false)
            // duration
            val durationInMinutes: Int = json.optInt(ClassListAPIConstants.DURATION_IN_MINUTE, 0, 0)

            // create class
            val classHeader = ClassHeader(
                programName,
                centreName,
                spotLeft,
                startTimeString,
                endTimeString,
                ""
            )
            // Fields the constructor does not take are assigned afterwards, and a missing id
            // becomes 0 through JSONObject.optInt.
            classHeader.id = json.optInt(ClassListAPIConstants.ID)
            classHeader.centreAreaName = centreAreaName
            classHeader.programName = programName
            classHeader.levelName = levelName
            classHeader.isDeleted = isDeleted
            classHeader.isDraft = is_draft
            classHeader.isAlreadyBooked = is_already_booked
            classHeader.isVisible = is_visible
            classHeader.durationInMinute = durationInMinutes
            classHeader.dotw = dotw
            classHeader.dayOfWeek = dayOfWeek
            classHeader.classType = classTypeName
            classHeader.squadParentClassHeaderId = json.optInt("squad_parent_class_header_id")
            // Only the exact value 1 sets isParentSquad, so 0, 2 or a missing key all give false.
            classHeader.isParentSquad = json.optInt("is_parent_squad") == 1

            // build staff
            val staffsArray: JSONArray? = json.optJSONArray("staff_class")
            // A missing or non-array staff_class yields an empty list, so staffs is never left
            // null here.
            val staffList: ArrayList<ClassStaff> = if (staffsArray != null) BookSessionAPI.parseStaffs(staffsArray) else ArrayList()
            classHeader.staffs = staffList

            return classHeader
        }

        fun getDayOfWeek(dateIndex: Int): String {
            var day = ""
            // An index outside 0 until DateUtils.daysOfWeek.size returns "", so -1 gives "".
            if (dateIndex < 0 || dateIndex >= DateUtils.daysOfWeek.size) {
                return day
            }
            // Indexes 0 to 6 map Sunday to Saturday, so 3 gives "Wednesday"; an index that passes
            // the bounds check but has no branch still returns "".
            when (dateIndex) {
                0 -> day = "Sunday"
                1 -> day = "Monday"
                2 -> day = "Tuesday"
                3 -> day = "Wednesday"
                4 -> day = "Thursday"
                5 -> day = "Friday"
                6 -> day = "Saturday"
            }
            return day
        }
    }
}
