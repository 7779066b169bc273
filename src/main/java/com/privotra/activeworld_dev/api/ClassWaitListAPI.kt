/*
 * Wraps three wait-list endpoints and turns their JSON replies into WaitList objects.
 * fetchWaitingClasses, deleteWaitList and addToWaitList each build a JSON body with Gson, attach
 * headers from ApiUtils.makeHeaders and post it through ApiUtils.getClient() asynchronously. Each
 * one reports back through a lambda callback instead of returning a value. fetchWaitingClasses and
 * deleteWaitList both pass a successful reply to parseWaitLists, which goes through
 * parseWaitListsFromJsonArray to parseWaitList for each entry. A missing field falls back to a
 * default rather than failing.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ClassWaitListAPI {
    companion object {
        /**
         * Used only by parseWaitList, when a reply has an empty or missing "day" string; any dotw
         * outside 0..6 gives an empty day.
         */
        val dotws = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

        /**
         * Posts a filtered request for the current profile and passes the parsed list to callback,
         * or passes an empty list with a message on any failure. The Exception argument is always
         * null here. Because of enqueue, callback runs on an OkHttp worker thread, not the
         * caller's thread.
         */
        fun fetchWaitingClasses(context: Context,isSession:Boolean,
                                callback: (ArrayList<WaitList>, e: Exception?, errorMessage: String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val profileId = ApiUtils.getProfileId(context)
            // With no headers, the method calls back at once with the generic error and sends
            // nothing.
            if (headers.isEmpty()) {
                callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/class_waiting_list/get_all_details"
            // If profileId cannot be parsed as an integer, the exception is only printed,
            // customer_id stays 0 and the request still goes out with 0.
            var customer_id = 0
            try{
                customer_id = Integer.parseInt(profileId)
            }catch (e:Exception){
                e.printStackTrace()
            }

            // The nested map serializes as a JSON object, so the body looks like
            // {"customer_id":42,"filters":{"is_deleted":"0"}}, with is_deleted sent as the string
            // "0". Keys come out in no fixed order.
            val map = hashMapOf<String, Any>(
                    "customer_id" to customer_id,
                    "filters" to hashMapOf(
                            "is_deleted" to "0"
                    )
            )

            // Session mode only adds "for_what":"session" and leaves customer_id and filters
            // unchanged.
            if(isSession){
                map["for_what"] = "session"
            }

            val json = Gson().toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)

            val request: Request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                // peekBody reads a copy and leaves the response body unread, so
                                // the catch below can still hand an intact response to
                                // extractErrorMessageWithResponse if JSON parsing fails.
                                val responseBody = response.peekBody(Long.MAX_VALUE).string()
                                val GetResponse = JSONObject(responseBody)
                                val arr = parseWaitLists(GetResponse)
                                callback(arr, null, "")
                                response.close()
                                return
                            } else {
                                val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(ArrayList(), null, errorMessage)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList(), null, errorMessage)
                        }
                    } else {
                        callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                    }
                }
            })
        }

        /**
         * Deletes one wait-list entry and, on success, calls back with the list parsed from the
         * reply body. A reply without "waiting_list_classes" therefore gives an empty list even on
         * success. Errors give an empty list, a null exception and a message.
         */
        fun deleteWaitList(context: Context,waitList: WaitList,isSession:Boolean,
                                callback: (ArrayList<WaitList>, e: Exception?, errorMessage: String) -> Unit){
            val headers = ApiUtils.makeHeaders(context)
            if (headers.isEmpty()) {
                callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/class_waiting_list/delete_wait_list"

            // Only the id goes into "data" for every call. The second key depends on mode:
            // class_instance_id for sessions, class_header_id otherwise.
            val data = HashMap<String, Any>()
            data["id"] = waitList.id

            val map = HashMap<String, Any>()


            if(isSession){
                data["class_instance_id"] = waitList.classInstanceId
                map["for_what"] = "session"
            }else{
                data["class_header_id"] = waitList.classHeaderId
            }
            // Example bodies: session mode with id 7 and instance 15 gives
            // {"for_what":"session","data":{"id":7,"class_instance_id":15}}. Otherwise id 7 and
            // header 3 give {"data":{"id":7,"class_header_id":3}}.
            map["data"] = data

            val json = Gson().toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
            val request: Request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                val responseBody = response.peekBody(Long.MAX_VALUE).string()
                                val GetResponse = JSONObject(responseBody)
                                val arr = parseWaitLists(GetResponse)
                                callback(arr, null, "")
                                response.close()
                                return
                            } else {
                                val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(ArrayList(), null, errorMessage)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            val errorMessage: String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList(), null, errorMessage)
                        }
                    } else {
                        callback(ArrayList(), null, context.resources.getString(R.string.alert_error_occurred))
                    }
                }
            })
        }

        /**
         * Puts the current profile on a class's wait list and reports success as a Boolean. Unlike
         * the other calls, this one passes the IOException to callback when the network call
         * fails.
         */
        fun addToWaitList(context: Context, classHeaderId: Int,
                          callback: (Boolean, e: Exception?, errorMessage: String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // The profile id has to be non-empty before the request is sent, even though the body
            // below carries only class_header_id.
            if (headers.size == 0 || profileId.isEmpty()) {
                callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/classes/update_wait_list"
            val map =  HashMap<String, Any>()
            map["class_header_id"] = classHeaderId
            val json = Gson().toJson(map)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
            val request: Request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(false, e, context.resources.getString(R.string.alert_error_occurred))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // Even a 2xx reply counts as success only when
                        // extractErrorMessageWithResponse finds no message. On this path the
                        // message argument passed to callback is empty whether the flag is true or
                        // false.
                        if (response.isSuccessful) {
                            val errorMessage : String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(errorMessage.isEmpty(), null, "")
                            return
                        } else {
                            val errorMessage : String = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, errorMessage)
                        }
                    } else {
                        callback(false, null, context.resources.getString(R.string.alert_error_occurred))
                    }
                }
            })
        }

        /**
         * Reads "waiting_list_classes" in either of two shapes: a plain array of entries, or an
         * object whose values are arrays, for example {"a":[...],"b":[...]}. Entries from every
         * array value are concatenated. Values in the object that are not arrays are skipped. A
         * missing key gives an empty list.
         */
        fun parseWaitLists(json: JSONObject): ArrayList<WaitList> {
            val arr = ArrayList<WaitList>()

            if (json.has("waiting_list_classes")) {
                val jsonArray = json.optJSONArray("waiting_list_classes")
                val jsonObject = json.optJSONObject("waiting_list_classes")
                // The array check must come first. optJSONObject returns null for an array, so at
                // most one branch can match.
                when {
                    jsonArray != null -> {
                        arr.addAll(parseWaitListsFromJsonArray(jsonArray))
                    }
                    jsonObject != null -> {
                        for (n in jsonObject.keys()) {
                            val keyedJsonArray = jsonObject.optJSONArray(n)
                            if (keyedJsonArray != null) {
                                arr.addAll(parseWaitListsFromJsonArray(keyedJsonArray))
                            }
                        }
                    }
                }
            }

            return arr
        }

        /**
         * Elements that are not JSON objects, such as nulls or numbers, are dropped. The result
         * can therefore be shorter than the input array, but it keeps the input order.
         */
        fun parseWaitListsFromJsonArray(json: JSONArray): ArrayList<WaitList> {
            val arr = ArrayList<WaitList>()
            val size = json.length()
            for (i in 0 until size) {
                val obj = json.optJSONObject(i)
                obj?.let {
                    arr.add(parseWaitList(it))
                }
            }
            return arr
        }

        /**
         * Builds one WaitList field by field through the project's optInt, optString and
         * optBoolean extensions. Numbers default to 0, strings to empty and flags to false. Every
         * text field is trimmed.
         */
        fun parseWaitList(json: JSONObject): WaitList {
            val s = WaitList()

            s.id = json.optInt("id", 0, 0)
            s.customerId = json.optInt("customer_id", 0, 0)
            s.studentId = json.optInt("student_id", 0, 0)
            s.classHeaderId = json.optInt("class_header_id", 0, 0)
            s.classInstanceId = json.optInt("class_instance_id", 0, 0)
            s.studentName = json.optString("student_name", "", "").trim()
            // member_name is read only when student_name is missing or blank after trimming.
            if(s.studentName.isEmpty()){
                s.studentName = json.optString("member_name", "", "").trim()
            }
            s.customerName = json.optString("customer_name", "", "").trim()
            s.centreName = json.optString("centre_name", "", "").trim()
            s.centreAreaName = json.optString("centre_area_name", "", "").trim()
            s.activityName = json.optString("activity_name", "", "").trim()
            s.programName = json.optString("program_name", "", "").trim()
            s.levelName = json.optString("level_name", "", "").trim()
            s.addedBy = json.optString("added_by", "", "").trim()
            // Reorders the date from year-month-day to day-month-year. It is the only string that
            // is not trimmed here.
            s.date = DateUtils.convertDateString(json.optString("date", "", ""), "yyyy-MM-dd", "dd-MM-yyyy")
            s.deletedAt = json.optString("deleted_at", "", "").trim()
            // The default is -1 rather than 0, because 0 would resolve to Sunday. With -1,
            // getOrNull returns null and day becomes empty. For example, dotw 3 gives Wednesday
            // and dotw 7 gives an empty string.
            s.dotw = json.optInt("dotw", -1, -1)
            s.day = json.optString("day", "", "").trim()
            if(s.day.isEmpty()){
                // dotw is an index into dotws, starting at Sunday
                s.day = dotws.getOrNull(s.dotw) ?: ""
            }

            s.startTime = json.optString("start_time", "", "").trim()
            s.endTime = json.optString("end_time", "", "").trim()
            s.allowBookStartTime = json.optString("allow_book_start_time", "", "").trim()
            s.allowBookEndTime = json.optString("allow_book_end_time", "", "").trim()
            s.systemNotes = json.optString("system_notes", "", "").trim()
            // The counts are copied as sent. availableSpots is read from the reply and not
            // computed from maxStudents minus usedSpots.
            s.rank = json.optInt("rank", 0, 0)
            s.maxStudents = json.optInt("max_students", 0, 0)
            s.usedSpots = json.optInt("used_spots", 0, 0)
            s.availableSpots = json.optInt("available_spots", 0, 0)
            s.mailSentCount = json.optInt("mail_sent_count", 0, 0)
            s.isSlotBooked = json.optBoolean("is_slot_booked", false, false)
            s.isDeleted = json.optBoolean("is_deleted", false, false)

            return s
        }
    }
}
