/*
 * Loads one class instance's student roster, gallery attachments and stamp categories from the
 * API, and uploads session videos and images to that instance as multipart posts. Each network
 * function builds auth headers through ApiUtils, stops early through its callback when none come
 * back, then enqueues an OkHttp call whose response handler parses the JSON body. The parse
 * functions are public and take a JSONObject, so both upload responses reuse parseGalleries to
 * turn the returned class_instance attachments into ClassAttachment lists. Callbacks are invoked
 * from OkHttp's asynchronous callback, so the caller's function returns before any result arrives.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.Category
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.getString
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Holds only companion functions and keeps no instance state, so the functions are called on the
 * class itself.
 */
class InstructorSessionAPI {


    companion object {


        /**
         * The callback receives roster, attachments, categories, exception and message: success
         * fills the three lists with a null exception and an empty message; an I/O failure passes
         * only the exception; an unsuccessful or non-JSON response passes only the extracted error
         * message.
         */
        fun fetchStudentsInClass  (context: Context, classHeaderId: Int, classInstanceId: Int, callback: (ArrayList<StudentClass>?, ArrayList<ClassAttachment>?, ArrayList<Category>?, Exception?, String) -> Unit) {

            // validate token exists
            val headers = ApiUtils.makeHeaders(context)
            // Unlike the two upload functions, this early exit passes an empty message instead of
            // the localized token alert.
            if (headers.size == 0) {
                callback(null, null, null, null, "")
                return
            }

            // set up the request URL and headers
            val urlString = NetworkUtils.getBaseApiUrl() + "v1/classes/$classHeaderId/$classInstanceId"
            val request = Request.Builder()
                .url(urlString)
                .get()
                .headers(headers)
                .build()


            // submit request
            val client = ApiUtils.buildOkHttpClient()

            // The request runs asynchronously; this function returns immediately and every outcome
            // is delivered through the callback.
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody reads the whole body without consuming it, so if the JSON
                            // check fails the response is still readable by
                            // extractErrorMessageWithResponse below; the response is closed here
                            // only on the JSON path.
                            val rspString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(rspString)) {
                                response.close()
                                val rspObj = JSONObject(rspString)

                                // All three parsers read the same top-level object, each pulling
                                // its own keys, so a missing section yields an empty list rather
                                // than a failure.
                                val studentClasses = parseStudentClasses(rspObj)
                                val galleryItems = parseGalleries(rspObj)
                                val awards = parseAwards(rspObj)

                                callback(studentClasses, galleryItems, awards, null, "")
                                return
                            }
                        }
                        // Reached both for non-2xx statuses and for 2xx bodies that are not valid
                        // JSON.
                        callback(null, null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                    } else {
                        callback(null, null, null, null, "")
                    }


                }
            })
        }

        /**
         * Returns an empty list when the student_class array is absent; otherwise one StudentClass
         * per array element, in array order.
         */
        fun parseStudentClasses(data: JSONObject): ArrayList<StudentClass> {

            val classRoster: ArrayList<StudentClass> = ArrayList()

            val stuClasses = data.optJSONArray("student_class") ?: return classRoster
            for (idx in 0 until stuClasses.length()) {
                val classStudent = stuClasses.optJSONObject(idx)


                val student = StudentClass()
                student.id = classStudent.optInt("id")
                student.studentId = classStudent.optInt("student_id")
                val iconUrl = classStudent.optString("icon", "", "")
                // avatarUrl is only assigned for a non-empty icon, so an empty one leaves the
                // StudentClass default in place.
                if (iconUrl.isNotEmpty()) {
                    student.avatarUrl = Utils.processUrl(iconUrl)
                }
                // A student whose student_name is empty falls back to name, so either key can
                // supply the displayed name.
                student.name = classStudent.optString("student_name", "", "")
                if (student.name.isEmpty()) {
                    // if the regular name is empty then try the alternate
                    student.name = classStudent.optString("name", "", "")
                }
                student.age = classStudent.optInt("age")
                student.genderName = classStudent.optString("gender", "", "")

                student.classHeaderId = classStudent.optInt("class_header_id")
                student.classInstanceId = classStudent.optInt("class_instance_id")
                student.isFirstClass = classStudent.optBoolean("first_class", false, false)
                student.isLastClass = classStudent.optBoolean("last_class", false, false)

                student.isPresent = classStudent.optInt("is_present")
                student.isAbsent = classStudent.optInt("is_absent")
                student.hasMedicalCondition = classStudent.optInt("is_medical_condition", 0, 0)
                student.hasTreatmentPlan = classStudent.optInt("is_treatment_plan", 0, 0)
                student.medicalNote = classStudent.optString("medical_note", "", "")
                student.treatmentNote = classStudent.optString("treatment_note", "", "")
                student.absentNote = classStudent.getString("absent_note", null, null)

                student.makeupStartDate = classStudent.optString("makeup_start_date", "", "")
                student.makeupEndDate = classStudent.optString("makeup_end_date", "", "")
                // the status may come as a number or as a numeric string
                val dsOverdueStatus = classStudent.optInt("ds_overdue_status", Int.MIN_VALUE, Int.MIN_VALUE)
                if (dsOverdueStatus == Int.MIN_VALUE) {
                    student.dsOverdueStatus = classStudent.optString("ds_overdue_status", "", "").toIntOrNull() ?: 0
                } else {
                    student.dsOverdueStatus = dsOverdueStatus
                }

                student.isSuspended = classStudent.optBoolean("is_suspended", false, false)
                student.isCancelled = classStudent.optBoolean("is_cancelled", false, false)
                student.isPhotoConsent = classStudent.optBoolean("is_photo_consent", false, false)
                student.isMakeup = classStudent.optBoolean("is_makeup", false, false)
                student.isMakeupEligible = classStudent.optBoolean("is_makeup_eligible", false, false)

                // class header info
                val headerInfo = data.optJSONObject("class_header")
                headerInfo?.let {headerInfo ->
                    student.levelId = headerInfo.optInt("level_id", 0, 0)
                    student.programId = headerInfo.optInt("program_id", 0, 0)
                    val iconUrl = headerInfo.optString("icon", "", "")
                    if (iconUrl.isNotEmpty()) {
                        student.levelIconUrl = Utils.processUrl(iconUrl)
                    }
                }


                classRoster.add(student)

            }

            return classRoster
        }

        /**
         * Only categories with an id above 0 are kept, sorted ascending by id; each stamp is then
         * attached to the first category whose name equals the stamp's category. For example
         * categories (3,"Swim"), (0,"X"), (1,"Dive") become [Dive, Swim], and a stamp with
         * category "Swim" lands in the id-3 entry.
         */
        fun parseAwards(data: JSONObject): ArrayList<Category> {
            val stampCategories = data.optJSONArray("stamp_category")
            val stamps = data.optJSONArray("stamp_list")

            val categories = ArrayList<Category>()
            stampCategories?.let {stampCategories ->
                for (idx in 0 until stampCategories.length()) {
                    val stampCategory = stampCategories.optJSONObject(idx)
                    val category = Category()
                    category.id = stampCategory.optInt("id", 0, 0)
                    if (category.id > 0) {
                        category.name = stampCategory.optString("name", "", "")
                        categories.add(category)
                    }
                }
                // sortBy is stable, so categories sharing an id keep their array order.
                if (categories.size > 1) {
                    categories.sortBy { it.id }
                }
            }

            // If stamp_category is absent, categories stays empty and every stamp in stamp_list is
            // dropped.
            stamps?.let {stamps ->
                for (idx in 0 until stamps.length()) {
                    val stampJson = stamps.optJSONObject(idx)
                    val stamp = MyAwardsAPI.parseStamp(stampJson)

                    // A stamp whose category name matches no kept category, or whose matched
                    // category has a null stamps list, is silently skipped; with duplicate names
                    // the lowest id wins.
                    categories.firstOrNull { it.name == stamp.category }?.stamps?.add(stamp)
                }
            }

            return categories

        }

        /**
         * Returns the instance's attachment list as parsed from the upload response; the callback
         * gets a localized message for a missing token or an I/O failure, and the server's
         * extracted message for a rejected response.
         */
        fun uploadSessionVideo(context: Context, classInstanceId: Int, videoByteArray: ByteArray, pathExtension: String, callback: (ArrayList<ClassAttachment>?, Exception?, String) -> Unit) {

            // validate token exists
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val msg = context.getString(R.string.alert_token_not_available)
                callback(null, null, msg)
                return
            }

            // set up the request URL and headers
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // The media type stays video/mp4 whatever pathExtension is; the extension only affects
            // the uploaded file name.
            val mediaType = "video/mp4"
            val uploadName = "video_$timestamp.$pathExtension"
            val urlString = NetworkUtils.getBaseApiUrl() + "v1/classes/$classInstanceId/upload_file"
            // The server receives the bytes under the form field doc_file, the same field the
            // image upload uses on the same endpoint.
            val postBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("doc_file", uploadName, RequestBody.create(mediaType.toMediaTypeOrNull(), videoByteArray))
                .build()
            val request = Request.Builder()
                .url(urlString)
                .post(postBody)
                .headers(headers)
                .build()


            // submit the request using OkHttpClient
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A transport failure passes both the IOException and a generic localized
                    // message, so callers can show the message without inspecting the exception.
                    val msg = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, msg)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                response.close()
                                val rspObj = JSONObject(responseString)
                                // The upload response is expected to carry
                                // class_instance.attachment; if it does not, the callback still
                                // reports success with an empty list.
                                val galleryItems = parseGalleries(rspObj)

                                callback(galleryItems, null, "")
                                return

                            }
                        }
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                    } else {
                        callback(null, null, "")
                    }
                }
            })
        }

        /**
         * Follows the same flow as uploadSessionVideo, differing only in the media type and a file
         * name that always ends in .png.
         */
        fun uploadSessionImage(context: Context, classInstanceId: Int, imageByteArray: ByteArray, callback: (ArrayList<ClassAttachment>?, Exception?, String) -> Unit) {

            // validate token exists
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val msg = context.getString(R.string.alert_token_not_available)
                callback(null, null, msg)
                return
            }

            // set up the request URL and headers
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val mediaType = "image/*"
            // The name uses the same seconds timestamp, for example "image_1234.png", regardless
            // of the actual image encoding.
            val uploadName = "image_$timestamp.png"
            val urlString = NetworkUtils.getBaseApiUrl() + "v1/classes/$classInstanceId/upload_file"

            val postBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("doc_file", uploadName, RequestBody.create(mediaType.toMediaTypeOrNull(), imageByteArray))
                .build()
            val request = Request.Builder()
                .url(urlString)
                .post(postBody)
                .headers(headers)
                .build()


            // submit the request using OkHttpClient
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val msg = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, msg)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // As in the other handlers, the body is peeked so the error extractor
                            // can still read it when the JSON check fails.
                            val responseString = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(responseString)) {
                                response.close()
                                val rspObj = JSONObject(responseString)
                                val galleryItems = parseGalleries(rspObj)

                                callback(galleryItems, null, "")
                                return

                            }
                        }
                        callback(null, null, ApiUtils.extractErrorMessageWithResponse(response))
                    } else {
                        callback(null, null, "")
                    }
                }
            })
        }

        /**
         * Returns an empty list when class_instance or its attachment array is missing; otherwise
         * each element is converted by ClassGalleryAPI.parseGalleryItem and kept in array order.
         */
        fun parseGalleries(data: JSONObject): ArrayList<ClassAttachment> {

            val galleryItems: ArrayList<ClassAttachment> = ArrayList()

            val instanceInfo = data.optJSONObject("class_instance")
            if (instanceInfo != null) {
                val gallery = instanceInfo.optJSONArray("attachment")
                if (gallery != null) {
                    for (idx in 0 until gallery.length()) {
                        val galleryData = gallery.optJSONObject(idx)

                        val galleryObj = ClassGalleryAPI.parseGalleryItem(galleryData)
                        galleryItems.add(galleryObj)

                    }
                }
            }
            return galleryItems
        }
    }
}
