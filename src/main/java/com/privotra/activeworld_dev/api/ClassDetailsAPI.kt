/*
 * Fetches one student's details for one class occurrence from the REST API and turns the JSON
 * reply into model objects. fetchDataInfo builds the URL from the header, instance and student ids
 * and sends an asynchronous GET with headers from ApiUtils. When the reply succeeds and passes the
 * JSON check, it hands each top-level section to its own parse method. Each parse method starts
 * from a fresh model and fills it only when its section is present, so a missing section still
 * gives a default object or an empty staff list. sendReasons and fetchDataInfo both answer through
 * the callback at once when no headers can be built.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.getString
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state; every member lives in the companion object and is called without an instance.
 */
class ClassDetailsAPI {

    companion object{
        /**
         * Builds a GET to the base API URL carrying the headers from ApiUtils; when no headers are
         * available it reports back at once with a null exception and an empty message.
         */
        fun sendReasons(context: Context, message: String, callback: (e: Exception?, msg: String) -> Unit) {
            val url = NetworkConstants.BASE_API_URL
            val header = ApiUtils.makeHeaders(context)
            if (header.size == 0) {
                callback(null, "")
                return
            }

            // The call is created but never executed, so the callback is not invoked here.
            val request = Request.Builder().url(url).headers(header).get().build()
            ApiUtils.buildOkHttpClient().newCall(request)

        }

        /**
         * Callback order is instance, staff list, header, student class, exception, message. The
         * exception slot holds only a network failure. The message is empty except for an
         * unsuccessful server reply.
         */
        fun fetchDataInfo(context: Context, studentId: Int, classHeaderId: Int, classInstanceId: Int, callback: (ClassInstance?, ArrayList<ClassStaff>?, ClassHeader?, StudentClass?, Exception?, String) -> Unit){
            // Path segments go header id, then instance id, then student id; e.g. ids 7, 12 and 3
            // give v1/classes/7/12/3/class_details after the base URL.
            val webUrl = NetworkUtils.getBaseApiUrl() + "v1/classes/" + classHeaderId.toString() + "/" + classInstanceId.toString() + "/" + studentId.toString() + "/class_details"
            val header = ApiUtils.makeHeaders(context)
            // With no headers the callback gets all nulls and an empty message, the same shape a
            // null response produces below.
            if (header.size == 0) {
                callback(null, null, null, null, null,"")
                return
            }
            val request = Request.Builder().url(webUrl).headers(header).get().build()
            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback{
                // response.use closes the response when the block ends, on every path including
                // the early return.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    if(response == null){
                        callback(null, null, null, null, null,"")
                        return
                    }

                    // peekBody reads a copy of the body without consuming it, which is why the
                    // body can be read again for parsing on the next line.
                    if(response.isSuccessful && ApiUtils.isValidJSON(response.peekBody(Long.MAX_VALUE).string())) {
                        val json = JSONObject(response.peekBody(Long.MAX_VALUE).string())
                        // optJSONObject and optJSONArray give null for a missing key, and each
                        // parse method turns that null into an empty default model, so the success
                        // callback never passes null models.
                        val classInstanced = parseClassDetailInstances(json.optJSONObject("class_instance"))
                        val classHeader = parseClassDetailHeader(json.optJSONObject("class_header"))
                        val classStaffs = parseClassStaffDetail(json.optJSONArray("class_staff"))
                        val studentClass = parseStudentClass(json.optJSONObject("student_class"))
                        callback(classInstanced, classStaffs, classHeader, studentClass, null,"")
                    } else {
                        // Any non-2xx status, or a body that fails the JSON check, lands here with
                        // the text from ApiUtils as the message.
                        callback(null, null, null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                    }
                }
                // Only transport errors reach here; the exception goes in the fifth slot and the
                // message stays empty.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, null, e, "")
                }


            })
        }

        /**
         * id uses org.json's default of 0 when absent, while class_header_id falls back to -1.
         */
        fun parseClassDetailInstances(json: JSONObject?): ClassInstance {
            val classInstance = ClassInstance()

            if (json != null) {
                classInstance.id = json.optInt("id")
                classInstance.classHeaderId = json.optInt("class_header_id", -1)
                val dateString = json.optString("date", "", "")
                // The raw date text is stored next to the parsed Date, so the original string
                // stays available whatever dateStringToDate returns.
                classInstance.date = DateUtils.dateStringToDate(dateString)
                classInstance.dateString = dateString
                classInstance.startTimeString = json.optString("start_time", "", "")
                classInstance.endTimeString = json.optString("end_time", "", "")
                classInstance.duration = json.optString("duration", "", "")
            }

            return classInstance
        }

        fun parseClassDetailHeader(json: JSONObject?): ClassHeader {
            val classHeader = ClassHeader()

            if (json != null) {
                classHeader.id = json.optInt("id", 0)
                classHeader.centreName = json.optString("centre", "", "")
                classHeader.levelName = json.optString("level", "", "")
                classHeader.programName = json.optString("program", "", "")
                classHeader.levelDescription = json.optString("level_desc", "", "")
                classHeader.centreAddress = json.optString("centre_address", "", "")
                // imagePath is set only for a non-empty icon, so a missing icon leaves the model's
                // own default in place.
                val iconString = json.optString("icon", "", "")

                if (iconString.isNotEmpty()) {
                    classHeader.imagePath = Utils.processUrl(iconString)
                }
            }
            return classHeader
        }

        /**
         * Builds one ClassStaff per array element, in array order; a null array gives an empty
         * list.
         */
        fun parseClassStaffDetail(json: JSONArray?): ArrayList<ClassStaff> {
            val classStaffList = ArrayList<ClassStaff>()

            if (json == null) {
                return classStaffList
            }

            val length = json.length()

            for (index in 0 until length) {
                val jsonObject = json.optJSONObject(index)

                val classStaff = ClassStaff()
                classStaff.id = jsonObject.optInt("class_staff_id", 0, 0)
                classStaff.staffId = jsonObject.optInt("staff_id", 0, 0)
                classStaff.name = jsonObject.optString("name", "", "")
                classStaff.privateName = jsonObject.optString("staff_private_name", "", "")
                classStaff.email = jsonObject.optString("email", "", "")
                classStaff.staffBio = jsonObject.optString("staff_bio", "", "")
                val icon = jsonObject.optString("icon", "", "")

                if (icon.isNotEmpty()) {
                    classStaff.imagePath = Utils.processUrl(icon)
                }
                classStaffList.add(classStaff)
            }
            return classStaffList
        }

        /**
         * is_absent and is_present stay as ints, while is_makeup_eligible becomes true only when
         * the value is exactly 1; e.g. a value of 2 gives false.
         */
        fun parseStudentClass(json: JSONObject?): StudentClass {
            val studentClass = StudentClass()

            if(json != null) {
                studentClass.id = json.optInt("id", 0, 0)
                studentClass.studentId = json.optInt("student_id", 0, 0)
                studentClass.classInstanceId = json.optInt("class_instance_id", 0, 0)
                studentClass.classHeaderId = json.optInt("class_header_id", 0, 0)
                studentClass.isAbsent = json.optInt("is_absent", 0, 0)
                studentClass.isPresent = json.optInt("is_present", 0, 0)
                studentClass.isMakeupEligible = json.optInt("is_makeup_eligible", 0, 0) == 1
                studentClass.absentNote = json.getString("absent_note", null, null)
            }
            return studentClass
        }
    }
}
