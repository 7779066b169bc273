/*
 * Fetches one student's details for a class instance and turns the JSON reply into model objects.
 * fetchDataInfo builds the path from the three ids and sends an authenticated GET through OkHttp's
 * enqueue. On a successful reply with valid JSON it passes each top-level section to its own parse
 * function. Each parse function returns a default model, or an empty list, when its section is
 * missing, so the success path always yields non-null models. Every path through fetchDataInfo
 * invokes the callback exactly once.
 */
package com.privotra.primelane.api

import android.content.Context

import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils

import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class ClassDetailsAPI {

    companion object {

        fun sendReasons(context: Context,
                        message: String,
                        callback: (Exception?, String) -> kotlin.Unit) {

            var url: String = NetworkConstants.BASE_API_URL

            val headers = ApiUtils.makeHeaders(context)

            // Without auth headers the callback gets an empty message and no request is built.
            if (headers.size == 0) {

                callback(null, "")
                return
            }


            val request = Request.Builder().url(url).headers(headers).get().build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request)

        }

        /**
         * The callback gets either all four parsed models with an empty message, or nulls with a
         * message. A null response gives all nulls and an empty string; a network failure gives
         * all nulls, the exception and an empty string.
         */
        fun fetchDataInfo(context: Context,
                          studentId: Int,
                          classHeaderId: Int,
                          classInstanceId: Int,
                          callback: (ClassInstance?, ArrayList<ClassStaff>?, ClassHeader?, StudentClass?, Exception?, String) -> kotlin.Unit) {
            // The path order is header, instance, student, not the parameter order: header 12,
            // instance 34, student 56 give ".../v1/classes/12/34/56/class_details".
            val url = "${NetworkUtils.baseApiUrl}v1/classes/$classHeaderId/$classInstanceId/$studentId/class_details"

            val headers = ApiUtils.makeHeaders(context)

            // No headers means no request: the callback gets five nulls and an empty message.
            if (headers.size == 0) {

                callback(null, null, null, null, null, "")
                return
            }


            val request = Request.Builder().url(url).headers(headers).get().build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response?) {
                    // use closes the response when the block ends, so the body must be read inside
                    // it; the returns inside leave onResponse, because use is inline.
                    response?.use { nonNullResponse ->

                        if (nonNullResponse.isSuccessful) {


                            // peekBody buffers the whole body, with no size cap, without consuming
                            // it, so extractErrorMessageWithResponse can still read it below if
                            // the text is not valid JSON.
                            val jsonTxt = nonNullResponse.peekBody(Long.MAX_VALUE).string()

                            if (ApiUtils.isValidJSON(jsonTxt)) {

                                val jsonObject = JSONObject(jsonTxt)

                                // optJSONObject gives null for a missing or non-object key, which
                                // the parser turns into a default ClassInstance.
                                val classInstance = parseClassDetailInstances(jsonObject.optJSONObject("class_instance"))

                                val classHeader = parseClassDetailHeader(jsonObject.optJSONObject("class_header"))

                                val classStaffs = parseClassStaffDetail(jsonObject.optJSONArray("class_staff"))

                                val studentClass = parseStudentClass(jsonObject.optJSONObject("student_class"))

                                callback(classInstance, classStaffs, classHeader, studentClass, null, "")
                                return
                            }


                            // A 2xx status with a body that is not valid JSON is reported like an
                            // error: null models and the extracted message.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(nonNullResponse)

                            callback(null, null, null, null, null, errorMessage)
                            return

                        }

                        // Any non-2xx status lands here.
                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(nonNullResponse)

                        callback(null, null, null, null, null, errorMessage)
                        return
                    }
                    // Reached only when OkHttp handed over a null response.
                    callback(null, null, null, null, null, "")

                }

                override fun onFailure(call: Call, e: IOException?) {
                    callback(null, null, null, null, e, "")
                }
            })
        }


        /**
         * A null section returns a freshly constructed ClassInstance with its default field
         * values.
         */
        fun parseClassDetailInstances(jsonObject: JSONObject?): ClassInstance {

            val classInstance = ClassInstance()

            jsonObject?.let { itNonNullJsonObject ->

                classInstance.id = itNonNullJsonObject.optInt("id")

                // A missing class_header_id becomes -1, while a missing id becomes 0 through
                // JSONObject.optInt.
                classInstance.classHeaderId = itNonNullJsonObject.optInt("class_header_id", -1)

                val date = itNonNullJsonObject.optString("date", "", "")

                // The raw date text is stored as well as the parsed value, so the original string
                // survives even if DateUtils cannot parse it.
                classInstance.date = DateUtils.dateStringToDate(date)

                classInstance.dateString = date

                classInstance.startTimeString = itNonNullJsonObject.optString("start_time", "", "")

                classInstance.endTimeString = itNonNullJsonObject.optString("end_time", "", "")

                classInstance.duration = itNonNullJsonObject.optString("duration", "", "")

            }


            return classInstance
        }

        fun parseClassDetailHeader(jsonObject: JSONObject?): ClassHeader {

            val classHeader = ClassHeader()

            jsonObject?.let {
                classHeader.id = it.optInt("id", 0)
                classHeader.centreName = it.optString("centre", "", "")
                classHeader.levelName = it.optString("level", "", "")

                classHeader.programName = it.optString("program", "", "")

                classHeader.levelDescription = it.optString("level_desc", "", "")
                classHeader.centreAddress = it.optString("centre_address", "", "")

                val iconUrl = it.optString("icon", "", "")
                // Without an icon, imagePath keeps the model's default instead of being passed
                // through Utils.processUrl.
                if (iconUrl.isNotEmpty()) {

                    classHeader.imagePath = Utils.processUrl(iconUrl)
                }


            }


            return classHeader
        }

        /**
         * Returns staff in array order; a null array gives an empty list.
         */
        fun parseClassStaffDetail(jsonArray: JSONArray?): ArrayList<ClassStaff> {
            val classStaffs = ArrayList<ClassStaff>()
            jsonArray?.let {
                val total = it.length()
                for (i in 0 until total) {
                    val classStaff = ClassStaff()
                    val jsonObject = it.optJSONObject(i)
                    classStaff.id = jsonObject.optInt("class_staff_id", 0, 0)
                    classStaff.staffId = jsonObject.optInt("staff_id", 0, 0)
                    classStaff.name = jsonObject.optString("name", "", "")
                    classStaff.privateName = jsonObject.optString("staff_private_name", "", "")
                    classStaff.email = jsonObject.optString("email", "", "")
                    classStaff.staffBio = jsonObject.optString("staff_bio", "", "")
                    val iconUrl = jsonObject.optString("icon", "", "")
                    if (iconUrl.isNotEmpty()) {
                        classStaff.imagePath = Utils.processUrl(iconUrl)
                    }

                    classStaffs.add(classStaff)
                }
            }


            return classStaffs
        }


        fun parseStudentClass(jsonObject: JSONObject?): StudentClass {
            val studentClass = StudentClass()
            jsonObject?.let { itNonNullJsonObject ->
                studentClass.id = itNonNullJsonObject.optInt("id", 0, 0)
                studentClass.studentId = itNonNullJsonObject.optInt("student_id", 0, 0)
                studentClass.classInstanceId = itNonNullJsonObject.optInt("class_instance_id", 0, 0)
                studentClass.classHeaderId = itNonNullJsonObject.optInt("class_header_id", 0, 0)
                // Attendance flags stay as ints, and these same fields are what
                // setAttendanceForStudentsInClass sends back as is_absent and is_present.
                studentClass.isAbsent = itNonNullJsonObject.optInt("is_absent", 0, 0)
                studentClass.isPresent = itNonNullJsonObject.optInt("is_present", 0, 0)
                // Only an exact 1 counts as eligible: 0, 2 or a missing key all give false.
                studentClass.makeupEligible = itNonNullJsonObject.optInt("is_makeup_eligible", 0, 0) == 1
                studentClass.absentNote = itNonNullJsonObject.optString("absent_note", "", "")
            }
            return studentClass
        }

    }


}
