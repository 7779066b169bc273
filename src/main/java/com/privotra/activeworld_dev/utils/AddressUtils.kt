/*
 * Looks up suburbs matching typed text with a GET request and reports the outcome through one
 * callback. searchSuburb builds headers and URL and enqueues the call. A successful JSON-array
 * reply goes to parseSuburbs, which builds one Suburb per object via parseSuburb; failures pass an
 * empty list.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import com.privotra.activeworld_dev.models.Suburb
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class AddressUtils {
    companion object {

        fun searchSuburb(context: Context, searchedText: String, country: String = "Australia", callback: (suburbs: List<Suburb>, success: Boolean, error: IOException?, errorMessage: String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never sent, and failure is reported with no exception
            // and an empty message.
            if (headers.isEmpty()) {
                callback(ArrayList(), false, null, "")
                return
            }

            // Both query values are URL-encoded as UTF-8, so spaces or ampersands in the typed
            // text cannot break the query string.
            var url: String = NetworkUtils.baseApiUrl + "v1/search_suburb?term=${URLEncoder.encode(searchedText, "UTF-8")}&country=${URLEncoder.encode(country, "UTF-8")}"

            val request = Request.Builder()
                    .url(url)
                    .headers(headers)
                    .get()
                    .build()

            val client: OkHttpClient = ApiUtils.buildOkHttpClient()
            // enqueue runs the request asynchronously, so the callback fires on an OkHttp
            // background thread, not the caller's.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), false, e, e.message ?: "")
                }

                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        if (response.isSuccessful) {
                            // peekBody leaves the body unconsumed, so the error extraction below
                            // can still read it when the text is not a JSON array.
                            var data = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSONArray(data)) {
                                var objects: JSONArray = JSONArray(data)
                                response.close()
                                callback(parseSuburbs(objects), true, null, "")
                                return
                            }
                        }
                        // Reached for unsuccessful status codes and for successful bodies that are
                        // not JSON arrays.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(ArrayList(), false, null, errorMessage)
                }
            })
        }

        fun parseSuburbs(json: JSONArray): ArrayList<Suburb> {
            var suburbs: ArrayList<Suburb> = ArrayList()
            // An empty array gives the empty range 0..-1; non-object entries are skipped, so [obj,
            // 5, obj] yields two suburbs.
            for (i in 0..json.length()-1) {
                if (json.optJSONObject(i) != null) {
                    suburbs.add(parseSuburb(json.optJSONObject(i)))
                }
            }
            return suburbs
        }

        fun parseSuburb(json: JSONObject): Suburb {
            var suburb: Suburb = Suburb();
            suburb.name = json.optString("name", "", "")
            suburb.postcode = json.optString("postcode", "", "")
            suburb.value = json.optString("value", "", "")
            return suburb
        }


    }
}
