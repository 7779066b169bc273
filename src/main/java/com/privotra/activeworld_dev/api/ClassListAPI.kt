/*
 * Fetches the class list for one student's level from the server and turns the JSON reply into
 * ClassHeader objects plus the ordered set of class types. fetchClassList sends an asynchronous
 * GET and hands the body to parseClassList. That calls parseClass per entry, which uses
 * getDayOfWeek, ClassWaitListAPI.parseWaitList and BookSessionAPI.parseStaffs. Only visible
 * classes whose type is standard, squad or holiday program are kept. The callback is invoked once
 * per fetch, with success true only when parsing completed.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import java.text.SimpleDateFormat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ClassListAPI {
    companion object {
        val dayOfWeekFormat = SimpleDateFormat("EEE")

        /**
         * Result holder. classList and classTypes are filled together, so every type in classTypes
         * belongs to at least one kept class.
         */
        class ClassHeadersParsedData {
            val classList = ArrayList<ClassHeader>()
            // A LinkedHashSet keeps first-seen order and drops repeats, so types Squad, Standard,
            // Squad give {Squad, Standard}. Entries keep their original case, so "Squad" and
            // "squad" would both be stored.
            val classTypes = LinkedHashSet<String>()
        }

        /**
         * Outcomes: success passes both collections with a null error; a transport failure passes
         * the IOException; a server or parse failure passes nulls and a message taken from the
         * response.
         */
        fun fetchClassList(
            context: Context,
            studentLevel: StudentLevel,
            callback: (
                classList: List<ClassHeader>?,
                classTypes: LinkedHashSet<String>?,
                success: Boolean,
                error: IOException?,
                message: String
            ) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // Without headers no request is sent, and the callback gets failure with no error and
            // an empty message.
            if (headers.isEmpty()) {
                callback(null, null, false, null, "")
                return
            }

            // build request url
            val studentId = studentLevel.studentId
            val centreId = studentLevel.centreId
            val programId = studentLevel.programId
            val levelId = studentLevel.levelId
            val activityId = studentLevel.activityId
            // The ids are inserted into the query string as they are, without URL encoding.
            val url = NetworkUtils.baseApiUrl + "v1/classes?student_id=$studentId&centre_id=$centreId&program_id=$programId&level_id=$levelId&activity_id=$activityId"

            val requestBuilder = Request.Builder()
                .url(url)
                .headers(headers)
                .get()

            val client = ApiUtils.buildOkHttpClient()
            val request = requestBuilder.build()

            // enqueue returns at once, and the Callback methods run on an OkHttp worker thread
            // rather than the caller's thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, false, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var message = ""
                    var isSent = false
                    response?.use { resp ->
                        if (resp.isSuccessful) {
                            // Peeking leaves the real body unread, so
                            // extractErrorMessageWithResponse can still read it below when parsing
                            // fails.
                            val peekBody = resp.peekBody(Long.MAX_VALUE)
                            val peekString = peekBody.string()
                            if (ApiUtils.isValidJSON(peekString)) {
                                val json = JSONObject(peekString)
                                val staffClassList = arrayListOf<String>()
                                // A JSONException, for example from a missing classes array,
                                // becomes null and falls through to the error path.
                                val parsedData = try {
                                    parseClassList(json, staffClassList)
                                } catch (e: JSONException) {
                                    null
                                }
                                if (parsedData != null) {
                                    staffClassList.sort()

                                    // The flag is set before the callback so the failure branches
                                    // below do not report a second time.
                                    isSent = true
                                    callback(parsedData.classList, parsedData.classTypes, true, null, "")
                                }
                            }
                        }

                        // This covers a non-2xx status and a 2xx status whose body is not
                        // valid JSON or lacks a classes array.
                        if (!isSent) {
                            message = ApiUtils.extractErrorMessageWithResponse(resp)
                        }
                    }

                    // Placed outside use, this runs after the response has been closed and reports
                    // the message captured inside.
                    if (!isSent) {
                        callback(null, null, false, null, message)
                    }
                }
            })
        }

        fun parseClassList(json: JSONObject, staffClassList: ArrayList<String>): ClassHeadersParsedData {
            val parsedData = ClassHeadersParsedData()
            // getJSONArray throws if the key is missing or not an array; fetchClassList catches
            // that.
            val classes = json.getJSONArray(ClassListAPIConstants.CLASSES)

            val validClassTypes = arrayListOf("standard", "squad", "holiday program")

            for (index in 0 until classes.length()) {
                // Entries that are not JSON objects are skipped without error.
                val item = classes.optJSONObject(index)
                if (item != null) {
                    val classHeader = parseClass(item, staffClassList)
                    // show only standard, squad, holiday program
                    if (classHeader.isVisible) {
                        // The match ignores case, so "Holiday Program" passes; an empty or
                        // unlisted type is dropped even when the class is visible.
                        val isValid = validClassTypes.contains(classHeader.classType.lowercase())
                        if (isValid) {
                            parsedData.classList.add(classHeader)
                            parsedData.classTypes.add(classHeader.classType)
                        }
                    }
                }
            }

            return parsedData
        }

        fun parseClass(json: JSONObject, staffClassList: ArrayList<String>): ClassHeader {
            val programName = json.optString(ClassListAPIConstants.PROGRAM, "", "")
            val centreName = json.optString(ClassListAPIConstants.CENTRE, "", "")
            val centreAreaName = json.optString("centre_area", "", "")
            val levelName = json.optString(ClassListAPIConstants.LEVEL, "", "")
            // getDayOfWeek turns this index into a name, returning "" for any value it does not
            // map.
            val dotw = json.optInt(ClassListAPIConstants.DATE_OF_THE_WEEK)
            val dayOfTheWeek = getDayOfWeek(dotw)
            val startDateString = json.optString(ClassListAPIConstants.START_DATE, "", "")
            val startTime = json.optString(ClassListAPIConstants.START_TIME, "", "")
            val endTime = json.optString(ClassListAPIConstants.END_TIME, "", "")
            val spotsLeft = json.optInt(ClassListAPIConstants.SPOTS_LEFT, 0, 0)
            val isDeleted = json.optBoolean(ClassListAPIConstants.IS_DELETED, false, false)
            val isDraft = json.optBoolean(ClassListAPIConstants.IS_DRAFT, false, false)
            val isAlreadyBooked = json.optBoolean(ClassListAPIConstants.IS_ALREADY_BOOKED, false, false)
            val allTermsBooked = json.optBoolean("all_terms_booked", false, false)
            val bookable = json.optBoolean("book_btn", false, false)
            val upfront = json.optBoolean("upfront", false, false)
            val isVisible = json.optBoolean("is_visible", false, false)
            val durationInMinutes = json.optInt(ClassListAPIConstants.DURATION_IN_MINUTE, 0, 0)

            val totalWaitList = json.optInt("total_wait_list", 0, 0)
            val canAddToWaitList = json.optBoolean("wait_list_btn", false, false)

            val classType = json.optString("type", "", "")

            val classHeader = ClassHeader(programName, centreName, spotsLeft, startTime, endTime, "")
            classHeader.id = json.optInt(ClassListAPIConstants.ID)
            classHeader.centreAreaName = centreAreaName
            classHeader.programName = programName
            classHeader.levelName = levelName
            classHeader.isDeleted = isDeleted
            classHeader.isDraft = isDraft
            classHeader.isAlreadyBooked = isAlreadyBooked
            classHeader.isVisible = isVisible
            classHeader.durationInMinute = durationInMinutes

            classHeader.dotw = dotw
            classHeader.dayOfWeek = dayOfTheWeek

            classHeader.classType = classType

            classHeader.squadParentClassHeaderId = json.optInt("squad_parent_class_header_id")
            // The server sends this flag as a number; only exactly 1 counts as a parent squad.
            classHeader.isParentSquad = json.optInt("is_parent_squad") == 1

            classHeader.totalWaitList = totalWaitList
            classHeader.canAddToWaitList = canAddToWaitList

            classHeader.allTermsBooked = allTermsBooked
            classHeader.isBookable = bookable
            classHeader.isUpfront = upfront

            // When wait_list is absent, waitList keeps ClassHeader's own default.
            val waitListJSON = json.optJSONObject("wait_list")
            if (waitListJSON != null) {
                val waitList = ClassWaitListAPI.parseWaitList(waitListJSON)
                classHeader.waitList = waitList
            }

            // parse staff
            val staffsJSONArray = json.optJSONArray("staff_class")
            // A missing staff_class array yields an empty list, so staffs is not left null by this
            // method.
            val staffs = staffsJSONArray?.let {
                BookSessionAPI.parseStaffs(it)
            } ?: arrayListOf()
            classHeader.staffs = staffs

            val studentUpfrontSchedules = arrayListOf<UpfrontTerm>()
            val studentUpfrontSchedulesJSONArray = json.optJSONArray("student_upfront_schedule")
            if (studentUpfrontSchedulesJSONArray != null) {
                for (i in 0 until studentUpfrontSchedulesJSONArray.length()) {
                    val studentUpfrontScheduleJSON = studentUpfrontSchedulesJSONArray.optJSONObject(i)
                    val upfrontTerm = UpfrontTerm()
                    upfrontTerm.id = studentUpfrontScheduleJSON.optInt("id", 0, 0)
                    // a numeric term overrides the id
                    val upfrontTermId = studentUpfrontScheduleJSON.optString("term", "", "").toIntOrNull()
                    if (upfrontTermId != null) {
                        upfrontTerm.id = upfrontTermId
                    }
                    upfrontTerm.formattedName = studentUpfrontScheduleJSON.optString("formatted", "", "")
                    studentUpfrontSchedules.add(upfrontTerm)
                }

                // Assigned only when the array exists; otherwise ClassHeader's default is left in
                // place.
                classHeader.studentUpfrontSchedules = studentUpfrontSchedules
            }

            return classHeader
        }

        fun getDayOfWeek(dateIndex: Int): String {
            var dayOfWeek = ""
            // The index must fall within DateUtils.daysOfWeek's indices before it is mapped with 0
            // as Sunday. For example, 3 gives "Wednesday", while -1 or 9 give "".
            if (dateIndex in DateUtils.daysOfWeek.indices) {
                dayOfWeek = when (dateIndex) {
                    0 -> "Sunday"
                    1 -> "Monday"
                    2 -> "Tuesday"
                    3 -> "Wednesday"
                    4 -> "Thursday"
                    5 -> "Friday"
                    6 -> "Saturday"
                    else -> ""
                }
            }

            return dayOfWeek
        }
    }
}
