/*
 * Carries out a booking's move from one class to another through three authenticated server calls.
 * One posts the chosen new class, one fetches old and new class details and prices, and one posts
 * the final price with any squad classes. Each method builds headers with ApiUtils and returns
 * early through its Kotlin callback if there are none. Otherwise it enqueues an OkHttp call on
 * ApiUtils' shared client and reports later from OkHttp's background thread, not the caller's. The
 * fetch sends no class id, so what it returns rests on what the server holds for these headers.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassPrice
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.toInt
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ChangeClassConfirmationAPI {
    /**
     * Every member lives in the companion, so callers use the class name and no instance state is
     * kept between calls.
     */
    companion object{
        /**
         * Posts the new class choice and reports (success, exception, message). The profile id is
         * only checked to be non-empty; it is not put into the request body.
         */
        fun setCriteriaToChangeClassConfirmation(context: Context, newClassHeaderId: Int, newClassType: String, isParentSquad: Boolean, squadParentClassHeaderId: Int, callback: (Boolean, Exception?, String) -> Unit){
            val profileID = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if(headers.size() == 0 || profileID.isEmpty()){
                val errorMsg = context.resources?.getString(R.string.alert_error_occurred)
                // On the early-exit path the callback runs synchronously on the caller's thread,
                // before any request is made.
                callback(false, null, errorMsg!!)
            }
            else{
                val apiURL = NetworkUtils.baseApiUrl + "v1/manage_bookings/change_class_booking"


                // Gson wraps this under a "data" key, giving a body shaped like
                // {"data":{"id":12,"is_parent_squad":false,"squad_parent_class_header_id":0,"type":"..."}},
                // with key order not fixed.
                val data = hashMapOf<String, Any?>("id" to newClassHeaderId, "is_parent_squad" to isParentSquad, "squad_parent_class_header_id" to squadParentClassHeaderId, "type" to newClassType)
                val finalRequest = hashMapOf<String,Any?>("data" to data)
                val requestBody = Gson().toJson(finalRequest)


                val body: RequestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString())
                var request = Request.Builder()
                    .url(apiURL)
                    .post(body)
                    .headers(headers)
                    .build()

                ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                    override  fun onResponse(call: Call, response: Response?) {
                        if(response != null){
                            // A 2xx status alone is not enough. The body must also yield no error
                            // message, and even then the callback gets an empty message, so body
                            // text from a 2xx reply is not forwarded.
                            if(response.isSuccessful){
                                val message = ApiUtils.extractErrorMessageWithResponse(response)
                                val isSuccess = message.isEmpty()
                                callback(isSuccess, null, "")
                            }
                            else{
                                callback(false, null, ApiUtils.extractErrorMessageWithResponse(response))
                            }
                        }
                        else{
                            callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                        }
                    }

                    // Connection or I/O failures pass the exception along with the generic error
                    // text and a false flag.
                    override  fun onFailure(call: Call, e: IOException) {
                        callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                    }
                })
            }
        }

        /**
         * Callback positions: old class, old class price, summed old weekly installments, old
         * class start date (dd-MM-yyyy), new class, new price, weekly difference, the response's
         * start_date, exception, message.
         */
        fun fetchChangeClassConfirmationDetails(context: Context, callback: (ClassHeader?, Double, Double, String, ClassHeader?, ClassPrice?, Double, String, Exception?, String) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            var errorMsg: String? = ""
            if(headers.size() == 0){
                errorMsg = context.resources?.getString(R.string.alert_error_occurred)
                // Without headers every value comes back as its empty default and only the message
                // is set.
                callback(null, 0.00, 0.00, "", null, null, 0.00, "", null, errorMsg!!)
                return
            }

            val url = NetworkUtils.baseApiUrl +  "v1/manage_bookings/get_change_class_booking_confirmation_details"

            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                override  fun onResponse(call: Call, response: Response?) {
                    // Defaults are declared up front so the error paths below can still pass the
                    // same ten values, unparsed.
                    var data: ClassHeader? = null
                    var totalOldPrice = 0.00
                    var oldWeeklyPayment = 0.00
                    var startDate = ""
                    var newClass: ClassHeader? = null
                    var newClassPrice: ClassPrice? = null
                    var weeklyDifferencePrice = 0.00
                    var message = ""
                    if(response != null){
                        if(response.isSuccessful){
                            // peekBody reads a copy, leaving the body unconsumed, so if it is not
                            // valid JSON the error extraction at the end can still read it. The
                            // response is closed only once the JSON is known to be valid.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if(ApiUtils.isValidJSON(responseStr)){
                                response.close()
                                val json = JSONObject(responseStr)

                                val oldClassJson = json.optJSONObject("old_class")
                                if(oldClassJson != null){
                                    data = ChangeClassAPI.parseClass(oldClassJson)
                                }
                                val newClassJson = json.optJSONObject("new_class")
                                if(newClassJson != null){
                                    newClass = ChangeClassAPI.parseClass(newClassJson)
                                }

                                // org.json gives NaN when "old_class_price" is missing or not
                                // numeric, and that NaN then carries into the difference below.
                                totalOldPrice = json.optDouble("old_class_price")
                                val newClassPriceJson = json.optJSONObject("new_price")
                                if(newClassPriceJson != null){
                                    newClassPrice =  BookingClassInfoAPI.parseClassPrice(newClassPriceJson)
                                }
                                // Both this sum and the loop below read the same
                                // "customer_old_schedule" array.
                                oldWeeklyPayment = parseOldTotalWeeklyPayment(json.optJSONArray("customer_old_schedule"))
                                // The weekly total with the old class swapped for the new one. For
                                // example, installments 20 and 15 give 35; minus an old price of
                                // 20 plus a new price of 25 gives 40. A missing new price counts
                                // as 0.
                                weeklyDifferencePrice = oldWeeklyPayment - totalOldPrice + (newClassPrice?.price ?: 0.00)

                                val classes = json.optJSONArray("customer_old_schedule")
                                var start_date = ""
                                // -1 stands for "no old class" and is compared against each
                                // entry's class_header_id below.
                                val oldClassHeaderId = if (data == null) -1 else data.id
                                var oldClassWeeklyPayment = ""
                                val paymentPlanType = optString(json, "payment_option", "", "")
                                startDate =  optString(json, "start_date", "", "")
                                if (classes != null) {
                                    // The old class's start date is taken from its schedule entry, depending on the payment option
                                    var x = 0
                                    while (x < classes.length()) {
                                        val obj = classes.optJSONObject(x)
                                        val classHeaderId = if (obj == null) -1 else optInt(obj, "class_header_id", -1, -1)
                                        if (classHeaderId == oldClassHeaderId) {
                                            // Only these two payment options select a date field;
                                            // any other value leaves the string empty before
                                            // conversion.
                                            if (paymentPlanType == "DirectDebit") {
                                                oldClassWeeklyPayment = optString(obj, "MinimumEffectiveDate", "", "")
                                            } else if (paymentPlanType == "Upfront") {
                                                oldClassWeeklyPayment = optString(obj, "actual_start_date", "", "")
                                            }
                                            // Reformats the chosen date from year-month-day to
                                            // day-month-year order for display.
                                            start_date = DateUtils.convertDateString(oldClassWeeklyPayment,"yyyy-MM-dd","dd-MM-yyyy")

                                            // Only the first entry matching the old class is used;
                                            // returning here skips any later duplicates.
                                            callback(data, totalOldPrice, oldWeeklyPayment, start_date, newClass,newClassPrice, weeklyDifferencePrice, startDate, null, "")
                                            return
                                        }
                                        x++
                                    }
                                }
                                // Reached when the schedule is absent or no entry matches, so the
                                // old start date stays empty.
                                callback(data, totalOldPrice, oldWeeklyPayment, start_date, newClass,newClassPrice, weeklyDifferencePrice, startDate, null, "")
                                return
                            }

                        }
                        // Reached for non-2xx responses and for 2xx bodies that are not valid
                        // JSON; the defaults go out with the extracted message. Here the eighth
                        // value is always empty.
                        message = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(data, totalOldPrice, oldWeeklyPayment, startDate, newClass,newClassPrice, weeklyDifferencePrice, "", null, message)
                    }
                    else{
                       errorMsg = context.resources?.getString(R.string.alert_error_occurred)
                        callback(data, totalOldPrice, oldWeeklyPayment, startDate, newClass,newClassPrice, weeklyDifferencePrice, "", null, errorMsg!!)
                    }
                }

                override  fun onFailure(call: Call, e: IOException) {
                    // A transport failure discards everything and returns zeros and nulls with the
                    // exception.
                    callback(null, 0.00, 0.00, "", null, null, 0.00, "", e, context.resources?.getString(R.string.alert_error_occurred)!!)
                }
            })
        }

        /**
         * Maps one level JSON object onto a new StudentLevel. Missing plain optInt fields become
         * 0, a missing activity_id becomes -1, and isActive is true only when is_active equals 1.
         */
        fun parseStudentLevel(levelJson: JSONObject) : StudentLevel{
            val studentLevel = StudentLevel()

            studentLevel.id = levelJson.optInt("id")
            studentLevel.studentLevelId = optInt(levelJson, "student_level_id", 0, 0)
            studentLevel.studentId = levelJson.optInt("student_profile_id")
            studentLevel.centreId = levelJson.optInt("centre_id")
            studentLevel.programId = levelJson.optInt("program_id")
            studentLevel.initialSkillId = levelJson.optInt("initial_skill_value_id")
            studentLevel.levelId = levelJson.optInt("level_id")
            studentLevel.activityId = optInt(levelJson, "activity_id", -1, -1)
            studentLevel.age = levelJson.optInt("age")
            studentLevel.levelName = optString(levelJson, "level_name", "", "")
            studentLevel.activityName = optString(levelJson, "activity_name", "", "")
            studentLevel.isActive = optInt(levelJson, "is_active", 0, 0) == 1

            return studentLevel
        }

        /**
         * Adds the "Installment" value of every entry. For example,
         * [{"Installment":10},{"Installment":12.5}] gives 22.5. A null or empty array gives 0,
         * because 0..-1 is an empty range, and a missing Installment adds NaN.
         */
        fun parseOldTotalWeeklyPayment(json: JSONArray?) : Double{
            var total = 0.00
            if (json == null) return total

            for(x in 0 ..  json.length()-1){
                val obj = json.optJSONObject(x)
                val installment = obj.optDouble("Installment")
                total += installment
            }

            return total
        }

        /**
         * Posts the start date, the new price and, if given, the squad classes. The callback gets
         * no success flag, only an exception on transport failure and otherwise the message
         * extracted from the response.
         */
        fun confirmClassChanged(context: Context, newClassPriceId: Int, centreId: Int, activityId: Int, programId: Int, classHeaderId: Int, classPriceName : String, classPriceDescription: String, price: Double, classPriceTerm: String, classPriceType : String, classPriceDuration : Int, isGstIncluded : Boolean, startDate: String, selectedSquadClasses: ArrayList<SquadClass>? = null, callback: (Exception?, String) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            if(headers.size() == 0){
                callback(null, context.resources?.getString(R.string.alert_error_occurred)!!)
                return
            }

            val apiURL = NetworkUtils.baseApiUrl + "v1/manage_bookings/confirm_class_change_booking"

            // The price goes as a two-decimal string, for example 12.5 becomes "12.50". The format
            // always uses a dot as the decimal separator.
            val formatedPriceVal = "%.2f".format(Locale.US, price)

            // A programId below 1 is put as null instead of as a number. Booleans go through toInt
            // rather than as JSON true/false.
            var newPrice = hashMapOf<String, Any?>(
                "id" to newClassPriceId,
                "centre_id" to centreId,
                "activity_id" to activityId,
                "program_id" to if (programId >= 1) programId else null,
                "class_header_id" to classHeaderId,
                "name" to classPriceName,
                "description" to classPriceDescription,
                "price" to formatedPriceVal,
                "term" to classPriceTerm,
                "type" to classPriceType,
                "duration" to classPriceDuration,
                "is_gst_included" to isGstIncluded.toInt()
            )

            var finalRequest = hashMapOf<String,Any?>(
                "start_date" to startDate,
                "new_price" to newPrice
            )

            if(selectedSquadClasses != null){
                // Squads are keyed by their list index as a string, so the JSON is an object like
                // {"0":{...},"1":{...}}, not an array. An empty list gives {}.
                val squadClassHash = hashMapOf<String, Any?>()
                for (i in 0 .. selectedSquadClasses.size -1){
                    val obj = selectedSquadClasses[i]
                    val squad = hashMapOf<String, Any?>(
                        "id" to obj.id,
                        "centre_id" to obj.centreId,
                        "centre_area_id" to obj.centreAreaId,
                        "centre_program_id" to obj.centreProgramId,
                        "activity_id" to obj.activityId,
                        "program_id" to obj.programId,
                        "level_id" to obj.levelId,
                        "squad_parent_class_header_id" to obj.squadParentClassHeaderId,
                        "day_name" to obj.dayName,
                        "dotw" to obj.dotw,
                        "duration" to obj.duration,
                        "start_date" to obj.startDate,
                        "start_time" to obj.startTime,
                        "end_time" to obj.endTime,
                        "no_of_weeks" to obj.noOfWeeks,
                        "max_students" to obj.maxStudents,
                        "spots_left" to obj.spotLeft,
                        "squad_total_classes" to obj.totalClasses,
                        "type" to "Squad",
                        "is_checked" to obj.isChecked.toInt()
                    )
                    squadClassHash[i.toString()] = squad
                }

                // When selectedSquadClasses is null the "squad_classes" key is left out entirely.
                finalRequest["squad_classes"] = squadClassHash
            }

            val requestBody = Gson().toJson(finalRequest)


            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString())
            var request = Request.Builder()
                .url(apiURL)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.getClient().newCall(request).enqueue(object: Callback {
                override  fun onResponse(call: Call, response: Response?) {
                    if(response != null){
                        // Any non-null response, successful or not, goes straight to the message
                        // extraction, so the caller tells success from failure by that message
                        // alone.
                        callback(null, ApiUtils.extractErrorMessageWithResponse(response))
                    }
                    else{
                        callback(null, context.resources?.getString(R.string.alert_error_occurred)!!)
                    }
                }

                override  fun onFailure(call: Call, e: IOException) {
                    // I/O failures forward the exception together with the generic error string.
                    callback(e, context.resources?.getString(R.string.alert_error_occurred)!!)
                }
            })
        }


    }
}
