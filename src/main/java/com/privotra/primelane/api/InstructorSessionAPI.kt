/*
 * Loads a class instance's student roster, attachments and award categories from the REST API, and
 * uploads images or videos to a class instance. Each network method gets auth headers from
 * ApiUtils and stops early if there are none, then enqueues an OkHttp call. The response is
 * checked in the same order each time: null, unsuccessful status, body that is not JSON, and only
 * then parsed. The parse functions are public companion members that other code can call;
 * parseGalleries is shared by the fetch and both uploads. Callbacks run on OkHttp's dispatcher
 * thread, not the Android main thread.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.R
import com.privotra.primelane.models.Category
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class InstructorSessionAPI {

    companion object {

        /**
         * The callback arguments are, in order: students, attachments, award categories,
         * exception, and message. On success the three lists are filled and the message is empty.
         * On failure the lists are null and either the exception or the message explains why. With
         * no headers, or with a null response, every argument is null or empty, so those two cases
         * look the same to the caller.
         */
        fun fetchStudentsInClass(context: Context, classHeaderId: Int, classInstanceId: Int, callback: (ArrayList<StudentClass>?, ArrayList<ClassAttachment>?, ArrayList<Category>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set is treated as having no auth token. Unlike the upload methods,
            // no message is passed here.
            if (headers.size() == 0) {
                callback(null, null, null, null, "")
                return
            }

            // Both ids go into the path, so the same header id with a different instance id
            // fetches a different session.
            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/classes/$classHeaderId/$classInstanceId"
            val request = Request.Builder()
                    .url(apiURL)
                    .get()
                    .headers(headers)
                    .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        callback(null, null, null, null, "")
                        return
                    }
                    if (!response.isSuccessful) {
                        callback(null, null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    // peekBody copies the body without consuming it, so the response can still be
                    // handed to extractErrorMessageWithResponse if the text turns out not to be
                    // valid JSON.
                    val respBody = response.peekBody(Long.MAX_VALUE).string()
                    if (!ApiUtils.isValidJSON(respBody)) {
                        callback(null, null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    val json = JSONObject(respBody)
                    // The response is closed only after its text has been copied; all parsing
                    // below works from the JSONObject.
                    response.close()
                    // All three parsers read the same top-level object, each under its own keys.
                    val students = parseStudentClasses(json)
                    val galleries = parseGalleries(json)
                    val awards = parseAwards(json)
                    callback(students, galleries, awards, null, "")
                }

            })
        }

        @Throws(IOException::class)
        fun parseGalleries(json: JSONObject): ArrayList<ClassAttachment> {
            val galleries = ArrayList<ClassAttachment>()
            val classInstanceJson = json.optJSONObject("class_instance") ?: return galleries

            val attachments = classInstanceJson.optJSONArray("attachment") ?: return galleries

            for (i in 0 until attachments.length()) {
                val attachment = attachments.optJSONObject(i)
                galleries.add(ClassGalleryAPI.parseGalleryItem(attachment))
            }

            return galleries
        }

        /**
         * Posts the image as a single multipart form part named doc_file. On success the callback
         * gets the attachment list parsed from the server's reply, not just the new item. Missing
         * headers give a localized token-unavailable message instead of an empty string.
         */
        fun uploadSessionImage(context: Context, classInstanceId: Int, imageByteArray: ByteArray, callback: (ArrayList<ClassAttachment>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, context.getString(R.string.alert_token_not_available))
                return
            }

            // The file name uses whole seconds since the epoch. For example, 12345678 ms becomes
            // "12345", giving "image_12345.png", so two uploads within the same second get the
            // same name.
            val photoId = (System.currentTimeMillis() / 1000).toString()
            val mediaType = MediaType.parse("image/*")
            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/classes/$classInstanceId/upload_file"
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("doc_file", "image_" + photoId + ".png", RequestBody.create(mediaType, imageByteArray))
                    .build()

            val request = Request.Builder()
                    .url(apiURL)
                    .post(body)
                    .headers(headers)
                    .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A transport failure passes both the exception and a generic localized
                    // message. A null response below passes neither.
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        callback(null, null, "")
                        return
                    }
                    if (!response.isSuccessful) {
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    val respBody = response.peekBody(Long.MAX_VALUE).string()
                    if (!ApiUtils.isValidJSON(respBody)) {
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    val json = JSONObject(respBody)
                    response.close()
                    val galleries = parseGalleries(json)
                    callback(galleries, null, "")
                }
            })
        }

        /**
         * Works the same way as uploadSessionImage, except for the media type and the file name.
         * pathExtension is appended after a dot, so "mov" gives "video_12345.mov", while the
         * declared type stays video/mp4.
         */
        fun uploadSessionVideo(context: Context, classInstanceId: Int, videoByteArray: ByteArray, pathExtension: String, callback: (ArrayList<ClassAttachment>?, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0) {
                callback(null, null, context.getString(R.string.alert_token_not_available))
                return
            }

            val photoId = (System.currentTimeMillis() / 1000).toString()
            val mediaType = MediaType.parse("video/mp4")
            val apiURL = NetworkUtils.getBaseApiUrl() + "v1/classes/$classInstanceId/upload_file"
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("doc_file", "video_" + photoId + "." + pathExtension, RequestBody.create(mediaType, videoByteArray))
                    .build()

            val request = Request.Builder()
                    .url(apiURL)
                    .post(body)
                    .headers(headers)
                    .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        callback(null, null, "")
                        return
                    }
                    if (!response.isSuccessful) {
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    val respBody = response.peekBody(Long.MAX_VALUE).string()
                    if (!ApiUtils.isValidJSON(respBody)) {
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                        return
                    }
                    val json = JSONObject(respBody)
                    response.close()
                    val galleries = parseGalleries(json)
                    callback(galleries, null, "")
                }
            })
        }

        /**
         * Builds award categories from stamp_category, then puts each entry of stamp_list into the
         * category whose name equals the stamp's category string. Either array may be missing: no
         * categories gives an empty list, and no stamps leaves the categories without stamps from
         * this response.
         */
        fun parseAwards(json: JSONObject): ArrayList<Category> {
            val awardCategoriesJson = json.optJSONArray("stamp_category")
            val awardItemsJson = json.optJSONArray("stamp_list")

            val categories = ArrayList<Category>()
            if (awardCategoriesJson != null) {
                for (i in 0 until awardCategoriesJson.length()) {
                    val categoryJson = awardCategoriesJson.optJSONObject(i)
                    val category = Category()
                    category.id = categoryJson.optInt("id", 0, 0)
                    // Categories whose parsed id is zero or negative are dropped and cannot
                    // receive stamps.
                    if (category.id > 0) {
                        category.name = categoryJson.optString("name", "", "")
                        categories.add(category)
                    }
                }
                // Categories are sorted by ascending id, so ids 3 "Gold" and 1 "Silver" come out
                // as Silver then Gold.
                if (categories.size > 1) {
                    categories.sortBy {
                        it.id
                    }
                }
            }

            if (awardItemsJson != null) {
                for (i in 0 until awardItemsJson.length()) {
                    val awardJson = awardItemsJson.optJSONObject(i)
                    val stamp = MyAwardsAPI.parseStamp(awardJson)
                    // The match is by name, not id. If two categories share a name, find picks the
                    // one with the lower id because of the sort above.
                    val category = categories.find { it.name == stamp.category }
                    // A stamp is silently discarded if no category name matches or if the matched
                    // category's stamps list is null.
                    category?.stamps?.add(stamp)
                }
            }

            return categories
        }

        /**
         * Turns each entry of student_class into a StudentClass. The single class_header object
         * supplies the level, program and level icon, which are copied onto every student. A
         * missing student_class array gives an empty list.
         */
        fun parseStudentClasses(json: JSONObject): ArrayList<StudentClass> {
            val studentClasses = ArrayList<StudentClass>()
            val classHeader = json.optJSONObject("class_header")
            val studentClassesJson = json.optJSONArray("student_class")
            studentClassesJson?.let {
                for ( i in 0 until it.length()) {
                    val studentClassJson = it.optJSONObject(i)
                    val studentClass = StudentClass()

                    studentClass.id = studentClassJson.optInt("id")
                    studentClass.studentId = studentClassJson.optInt("student_id")
                    val icon = studentClassJson.optString("icon", "", "")
                    // avatarUrl keeps its default unless the icon string is non-empty. The same
                    // rule applies to levelIconUrl further down.
                    if (icon.isNotEmpty()) {
                        studentClass.avatarUrl = Utils.processUrl(icon)
                    }
                    studentClass.name = studentClassJson.optString("student_name", "", "")
                    // student_name takes priority, and name is used only when student_name is
                    // empty or missing.
                    if (studentClass.name.isEmpty()) {
                        studentClass.name = studentClassJson.optString("name", "", "")
                    }
                    studentClass.age = studentClassJson.optInt("age")
                    studentClass.genderName = studentClassJson.optString("gender", "", "")
                    studentClass.classHeaderId = studentClassJson.optInt("class_header_id")
                    studentClass.classInstanceId = studentClassJson.optInt("class_instance_id")
                    studentClass.isFirstClass = studentClassJson.optBoolean("first_class", false, false)
                    studentClass.isLastClass = studentClassJson.optBoolean("last_class", false, false)
                    studentClass.present = studentClassJson.optInt("is_present")
                    studentClass.absent = studentClassJson.optInt("is_absent")
                    studentClass.hasMedicalCondition = studentClassJson.optInt("is_medical_condition", 0, 0)
                    studentClass.hasTreatmentPlan = studentClassJson.optInt("is_treatment_plan", 0, 0)
                    studentClass.medicalNote = studentClassJson.optString("medical_note", "", "")
                    studentClass.treatmentNote = studentClassJson.optString("treatment_note", "", "")

                    // The overdue status may arrive as a number or as a numeric string
                    val overdueStatus = studentClassJson.optInt("ds_overdue_status", Int.MIN_VALUE, Int.MIN_VALUE)
                    // Int.MIN_VALUE marks a value that could not be read as an int. In that case
                    // the string form is parsed: "2" gives 2, while "abc" or a missing key gives
                    // 0.
                    if (overdueStatus == Int.MIN_VALUE) {
                        studentClass.dsOverdueStatus = studentClassJson.optString("ds_overdue_status", "", "").toIntOrNull() ?: 0
                    } else {
                        studentClass.dsOverdueStatus = overdueStatus
                    }

                    // These three flags may arrive as a number or as a string, so they go through
                    // parseFlagJson.
                    studentClass.isSuspended = parseFlagJson(studentClassJson, "is_suspended")
                    studentClass.isCancelled = parseFlagJson(studentClassJson, "is_cancelled")
                    studentClass.isPhotoConsent = parseFlagJson(studentClassJson, "is_photo_consent")

                    // The header is read again for every student, but the values are the same each
                    // time.
                    classHeader?.let {cls ->
                        studentClass.levelId = cls.optInt("level_id", 0, 0)
                        studentClass.programId = cls.optInt("program_id", 0, 0)
                        val levelIconUrlStr = cls.optString("icon", "", "")
                        if (levelIconUrlStr.isNotEmpty()) {
                            studentClass.levelIconUrl = Utils.processUrl(levelIconUrlStr)
                        }
                    }

                    studentClasses.add(studentClass)
                }
            }
            return studentClasses
        }

        // Reads a flag that may be sent either as an int or as the string "1".
        fun parseFlagJson(json: JSONObject, jsonKey: String): Boolean {
            // Int.MIN_VALUE marks a value that could not be read as an int, and then only the
            // exact string "1" counts as true. So 1 gives true, 0 gives false, "1" gives true, and
            // "yes" or a missing key gives false.
            val raw = json.optInt(jsonKey, Int.MIN_VALUE, Int.MIN_VALUE)
            return if (raw == Int.MIN_VALUE) json.optString(jsonKey, "", "") == "1" else raw == 1
        }

    }

}
