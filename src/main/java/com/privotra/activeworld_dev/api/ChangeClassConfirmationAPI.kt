/*
 * Wraps three backend calls for moving a booking to another class: submitting the chosen class,
 * fetching a summary that compares the old and new class and their weekly payments, and confirming
 * the change with the new price and any squad classes. Each call first builds auth headers through
 * ApiUtils and reports failure straight away through the caller's lambda when it cannot send.
 * Otherwise it enqueues an OkHttp request, and the lambda runs later on OkHttp's background
 * callback thread. The summary fetch turns JSON into models using parsers from ChangeClassAPI and
 * BookingClassInfoAPI plus the payment parser here. No state is kept between calls, and the code
 * itself enforces no order among them.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassPrice
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ChangeClassConfirmationAPI {

    companion object {

        /**
         * Sends the selected class as a POST. isSuccess is true only for a 2xx response from which
         * no error message can be extracted. The profile id acts only as a precondition and is not
         * part of the body.
         */
        fun setCriteriaToChangeClassConfirmation(context: Context, newClassHeaderId: Int, newClassType: String, isParentSquad: Boolean,
                                                 squadParentClassHeaderId: Int, callback: (isSuccess: Boolean, error: java.lang.Exception?, message: String) -> Unit) {

            // get profile id param
            val profileId = ApiUtils.getProfileId(context)

            // get header for API request
            val headers = ApiUtils.makeHeaders(context)
            // Either check failing ends the call before any request exists, so the callback then
            // runs synchronously on the caller's thread rather than on OkHttp's.
            if (headers.size == 0 || profileId.isEmpty()) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                callback(false, null, message)
                return
            }

            val path = "${NetworkUtils.baseApiUrl}v1/manage_bookings/change_class_booking"

            // create post JSON body
            val postParams = HashMap<String, Any?>()
            postParams["id"] = newClassHeaderId
            postParams["is_parent_squad"] = isParentSquad
            postParams["squad_parent_class_header_id"] = squadParentClassHeaderId
            postParams["type"] = newClassType

            // The fields are nested under one key, giving a body shaped like
            // {"data":{"id":…,"is_parent_squad":…,"squad_parent_class_header_id":…,"type":…}}.
            val params = HashMap<String, Any?>()
            params["data"] = postParams

            val gson = Gson()
            val jsonRequestBody = gson.toJson(params)

            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonRequestBody.toString())

            val request = Request.Builder()
                    .url(path)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            // A 2xx response still counts as a failure if an error message can be
                            // extracted from it; that message is passed on.
                            callback((errorMessage.isEmpty()), null, errorMessage)
                        } else {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, errorMessage)
                        }
                    } else {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback(false, null, message)
                    }
                }

                // Transport failures such as timeouts or no connection land here; the IOException
                // is passed on together with the generic alert string.
                override fun onFailure(call: Call, e: IOException) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, e, message)
                }
            })
        }

        /**
         * fetch ChangeClassConfirmation details
         */
        fun fetchChangeClassConfirmationDetails(context: Context, callback: (oldClass: ClassHeader?, oldClassPrice: Double, oldTotalWeeklyPayment: Double, classEndDate: String, newClass: ClassHeader?, newClassPrice: ClassPrice?,
                                                                             newTotalWeeklyPayment: Double, classStartDate: String, error: java.lang.Exception?, message: String) -> Unit) {
            // get header for API request
            val headers = ApiUtils.makeHeaders(context)
            // Every failure path in this method hands the callback the same placeholders: null
            // classes and price, 0.0 amounts and empty date strings, with only the error and
            // message varying.
            if (headers.size == 0) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                callback(null, 0.0, 0.0, "", null, null, 0.0, "", null, message)
                return
            }

            val path = "${NetworkUtils.baseApiUrl}v1/manage_bookings/get_change_class_booking_confirmation_details"

            val request = Request.Builder()
                    .url(path)
                    .get()
                    .headers(headers)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // The body is peeked rather than consumed, so it is still readable if
                            // extractErrorMessageWithResponse has to inspect it in the
                            // invalid-JSON branch below. The response is closed only once the JSON
                            // is known to be valid.
                            val body = response.peekBody(java.lang.Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(body)) {
                                response.close()

                                // response body
                                val jsonObject = JSONObject(body)

                                // get old class data
                                val oldClassJSONObject = jsonObject.optJSONObject("old_class")
                                // A missing or non-object "old_class" gives a null class, and
                                // parsing is skipped; "new_class" and "new_price" below follow the
                                // same pattern.
                                val oldClass = if (oldClassJSONObject != null) {
                                    val oldClassHeader = ChangeClassAPI.parseClass(oldClassJSONObject)
                                    oldClassHeader
                                } else {
                                    null
                                }

                                // get new class data
                                val newClassJSONObject = jsonObject.optJSONObject("new_class")
                                val newClass = if (newClassJSONObject != null) {
                                    val newClassHeader = ChangeClassAPI.parseClass(newClassJSONObject)
                                    newClassHeader
                                } else {
                                    null
                                }

                                // get old class price
                                val oldClassPrice = jsonObject.optDouble("old_class_price")

                                // get new class price
                                val newClassPriceJSONObject = jsonObject.optJSONObject("new_price")
                                val newClassPrice = if (newClassPriceJSONObject != null) {
                                    val newSelectedClassPrice = BookingClassInfoAPI.parseClassPrice(newClassPriceJSONObject)
                                    newSelectedClassPrice
                                } else {
                                    null
                                }

                                // set old class TOTAL WEEKLY PAYMENT
                                val customerOldSchedule = jsonObject.optJSONArray("customer_old_schedule")
                                // Summed from the "Installment" of every entry in the customer's
                                // old schedule; a missing array counts as 0.0.
                                val oldTotalWeeklyPayment = parseOldTotalWeeklyPayment(customerOldSchedule)

                                // set new class TOTAL WEEKLY PAYMENT
                                val newTotalWeeklyPayment = oldTotalWeeklyPayment - oldClassPrice + (newClassPrice?.price ?: 0.0)

                                // old class end date
                                val oldClassId = oldClass?.id ?: -1
                                // The payment option decides which schedule field holds the old
                                // class's end date.
                                val paymentOption = jsonObject.optString("payment_option", "", "")
                                var oldSchedule = ""
                                var oldClassEndDate = ""
                                // The first schedule entry whose class_header_id equals the old
                                // class id supplies the end date; the loop breaks there, so any
                                // later matching entries are ignored.
                                customerOldSchedule?.let {
                                    for (index in 0..(it.length() - 1)) {
                                        val oldClassInSchedule = it.optJSONObject(index)
                                        val classIdInSchedule = oldClassInSchedule?.optInt("class_header_id", -1, -1) ?: -1
                                        if (classIdInSchedule == oldClassId) {
                                            // "DirectDebit" reads MinimumEffectiveDate and
                                            // "Upfront" reads actual_start_date. Any other option
                                            // leaves oldSchedule empty, and that empty string is
                                            // still passed to the date conversion.
                                            when (paymentOption) {
                                                "DirectDebit" -> {
                                                    oldSchedule = oldClassInSchedule.optString("MinimumEffectiveDate", "", "")
                                                }
                                                "Upfront" -> {
                                                    oldSchedule = oldClassInSchedule.optString("actual_start_date", "", "")
                                                }
                                            }
                                            // Reorders the date from year-month-day to
                                            // day-month-year, keeping dashes as separators.
                                            oldClassEndDate = DateUtils.convertDateString(oldSchedule, "yyyy-MM-dd", "dd-MM-yyyy")
                                            break
                                        }
                                    }
                                }

                                // class start date
                                val classStartDate = jsonObject.optString("start_date", "", "")

                                callback(oldClass, oldClassPrice, oldTotalWeeklyPayment, oldClassEndDate, newClass, newClassPrice, newTotalWeeklyPayment, classStartDate, null, "")
                            } else {
                                // The status was 2xx but the body is not valid JSON; the error
                                // text is extracted from the still-unread body.
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, 0.0, 0.0, "",  null, null,0.0, "", null, errorMessage)
                            }
                        } else {
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, 0.0, 0.0, "", null, null,0.0, "", null, errorMessage)
                        }
                    } else {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, 0.0, 0.0, "", null, null,0.0, "", null, message)
                    }
                }
                override fun onFailure(call: Call, e: IOException) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, 0.0, 0.0, "", null, null,0.0, "", e, message)
                }
            })
        }

        /**
         * Maps a level JSON object onto a fresh StudentLevel. Fields read with the standard
         * single-argument optInt become 0 when absent, whereas activityId falls back to -1.
         * isActive is true only when "is_active" is exactly 1.
         */
        fun parseStudentLevel(levelJson: JSONObject): StudentLevel {
            val studentLevel = StudentLevel()
            studentLevel.id = levelJson.optInt("id")
            studentLevel.studentLevelId = levelJson.optInt("student_level_id", 0, 0)
            studentLevel.studentId = levelJson.optInt("student_profile_id")
            studentLevel.centreId = levelJson.optInt("centre_id")
            studentLevel.programId = levelJson.optInt("program_id")
            studentLevel.initialSkillId = levelJson.optInt("initial_skill_value_id")
            studentLevel.levelId = levelJson.optInt("level_id")
            studentLevel.activityId = levelJson.optInt("activity_id", -1, -1)
            studentLevel.age = levelJson.optInt("age")
            studentLevel.levelName = levelJson.optString("level_name", "", "")
            studentLevel.activityName = levelJson.optString("activity_name", "", "")
            studentLevel.isActive = (levelJson.optInt("is_active", 0, 0) == 1)
            return studentLevel
        }

        /**
         * Adds up the "Installment" of each schedule entry, e.g.
         * [{"Installment":30},{"Installment":45.5}] gives 75.5. A null array returns 0.0, and an
         * empty array also gives 0.0 because the range 0..-1 is empty. An entry without
         * "Installment" adds org.json's NaN default and so makes the whole total NaN.
         */
        fun parseOldTotalWeeklyPayment(schedule: JSONArray?): Double {
            var total = 0.0
            if (schedule == null) return total
            for (index in 0..schedule.length() - 1) {
                val course = schedule.optJSONObject(index)
                val currentValue = course.optDouble("Installment")
                total += currentValue
            }
            return total
        }

        /**
         * Posts the new price and start date, plus squad classes when given. The HTTP status is
         * never checked: any response is reported only through whatever message
         * extractErrorMessageWithResponse returns, with a null error.
         */
        fun confirmClassChanged(context: Context, newClassPriceId: Int, centreId: Int, activityId: Int, programId: Int, classHeaderId: Int,
                                classPriceName: String, classPriceDescription: String, price: Double, classPriceTerm: String,
                                classPriceType: String, classPriceDuration: Int, isGstIncluded: Boolean,
                                startDate: String, selectedSquadClasses: ArrayList<SquadClass>? = null,
                                callback: (error: java.lang.Exception?, message: String) -> Unit) {

            // get header for API request
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                callback(null, message)
                return
            }

            val path = "${NetworkUtils.baseApiUrl}v1/manage_bookings/confirm_class_change_booking"

            // create post JSON body
            val postParams = HashMap<String, Any?>()

            postParams["id"] = newClassPriceId
            postParams["centre_id"] = centreId
            postParams["activity_id"] = activityId
            // A program id below 1 becomes null, and Gson's default settings leave null map values
            // out of the JSON, so the key is then absent from the body.
            postParams["program_id"] = if (programId < 1) null else programId
            postParams["class_header_id"] = classHeaderId
            postParams["name"] = classPriceName
            postParams["description"] = classPriceDescription
            // Locale.UK fixes the decimal separator as a dot whatever the device locale is; the
            // price goes out as a two-decimal string, e.g. 12.5 becomes "12.50".
            postParams["price"] = String.format(Locale.UK, "%.2f", price)
            postParams["term"] = classPriceTerm
            postParams["type"] = classPriceType
            postParams["duration"] = classPriceDuration
            postParams["is_gst_included"] = isGstIncluded.toInt()

            val params = HashMap<String, Any?>()
            params["start_date"] = startDate
            params["new_price"] = postParams

            // Squad classes are sent as a JSON object keyed by position ("0", "1", …) rather than
            // as an array. A null list omits "squad_classes" entirely, while an empty list sends
            // {}.
            if (selectedSquadClasses != null) {
                val squadClasses = HashMap<String, Any>()
                for ((index, squadClass) in selectedSquadClasses.withIndex()) {

                    val squadClassParams = HashMap<String, Any?>()
                    squadClassParams["id"] = squadClass.id
                    squadClassParams["centre_id"] = squadClass.centreId
                    squadClassParams["centre_area_id"] = squadClass.centreAreaId
                    squadClassParams["centre_program_id"] = squadClass.centreProgramId
                    squadClassParams["activity_id"] = squadClass.activityId
                    squadClassParams["program_id"] = squadClass.programId
                    squadClassParams["level_id"] = squadClass.levelId
                    squadClassParams["squad_parent_class_header_id"] = squadClass.squadParentClassHeaderId
                    squadClassParams["day_name"] = squadClass.dayName
                    squadClassParams["dotw"] = squadClass.dotw
                    squadClassParams["duration"] = squadClass.duration
                    squadClassParams["start_date"] = squadClass.startDate
                    squadClassParams["start_time"] = squadClass.startTime
                    squadClassParams["end_time"] = squadClass.endTime
                    squadClassParams["no_of_weeks"] = squadClass.noOfWeeks
                    squadClassParams["max_students"] = squadClass.maxStudents
                    squadClassParams["spots_left"] = squadClass.spotLeft
                    squadClassParams["squad_total_classes"] = squadClass.totalClasses
                    // Every entry is labelled "Squad" regardless of the SquadClass data.
                    squadClassParams["type"] = "Squad"
                    squadClassParams["is_checked"] = squadClass.isChecked.toInt()

                    squadClasses["${index}"] = squadClassParams
                }
                params["squad_classes"] = squadClasses
            }

            val gson = Gson()
            // The resulting body looks like
            // {"start_date":…,"new_price":{…},"squad_classes":{"0":{…}}}; unlike the first call,
            // there is no "data" wrapper.
            val jsonRequestBody = gson.toJson(params)

            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonRequestBody.toString())

            val request = Request.Builder()
                    .url(path)
                    .post(requestBody)
                    .headers(headers)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, errorMessage)
                    } else {
                        val message = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, message)
                    }
                }

                // Only transport failures pass a non-null exception; every response path above
                // reports a null error.
                override fun onFailure(call: Call, e: IOException) {
                    val message = context.resources.getString(R.string.alert_error_occurred)
                    callback(e, message)
                }
            })
        }
    }
}
