/*
 * Posts a class booking as JSON and reports success or failure through a callback, and separately
 * builds a Booking from a JSON object. bookingConfirm gets auth headers from ApiUtils, serialises
 * the booking fields with Gson, and sends them to the class's book endpoint with an OkHttp client
 * from ApiUtils. The call is enqueued, so the callback runs later on an OkHttp worker thread, not
 * on the caller's thread. bookingConfirm does not call parseBooking.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.Booking
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class BookingConfirmationAPI {
    companion object {

        /**
         * On every path the callback's Booking is null: success gives (null, null) and any failure
         * gives (null, error).
         */
        fun bookingConfirm(context: Context,
                            studentId: Int,
                            centreId: Int,
                            programId: Int,
                            levelId: Int,
                            classHeaderId: Int,
                            startDate: String,
                            callback: (booking: Booking?, error: Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // With no headers, no request is sent and the callback gets an error.
            if (headers.size == 0) {
                callback(null, IOException("No auth headers available"))
                return
            }

            val data = HashMap<String, Any>()
            data["student_id"] = studentId
            data["centre_id"] = centreId
            data["program_id"] = programId
            data["level_id"] = levelId
            // terms_agreed is always sent as 1; no parameter controls it.
            data["terms_agreed"] = 1
            data["start_date"] = startDate
            data["class_header_id"] = classHeaderId
            // Gson writes the HashMap in its own iteration order, so the JSON key order need not
            // match the order set above.
            val json = Gson().toJson(data)
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)

            // The base URL is joined without a separator, so it must end in a slash; classHeaderId
            // 42 gives a path ending "v1/classes/42/book", and the same ID also goes in the body.
            val url = NetworkUtils.getBaseApiUrl() + "v1/classes/" + classHeaderId + "/book"
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(
                    request
            ).enqueue(
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            callback(null, e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The response body isn't parsed; callers are only told whether the request succeeded.
                            response.use {
                                if (it.isSuccessful) {
                                    callback(null, null)
                                } else {
                                    // Any status outside 200 to 299 lands here, e.g. 409 gives
                                    // "Unexpected HTTP status 409"; use closes the response on
                                    // both branches.
                                    callback(null, IOException("Unexpected HTTP status " + it.code))
                                }
                            }
                        }
                    }
            )
        }

        /**
         * Only the first element of book_info is read, through the project's optString extension;
         * with an empty array the Booking keeps whatever its constructor sets.
         */
        fun parseBooking(json: JSONObject): Booking {
            val booking = Booking()
            val booking_report_info_array = json.optJSONArray("book_info")

            if (booking_report_info_array.length() > 0) {
                val booking_report_info = booking_report_info_array.optJSONObject(0)
                booking.date = booking_report_info.optString("date", "", "")
                booking.startTime = booking_report_info.optString("start_time", "", "")
            }

            return booking
        }
    }
}
