/*
 * Fetches payment settings from the billing details API: a business key, a REST base URL, or both
 * from one endpoint. Each method sends a GET carrying only a bearer Authorization header built
 * from ApiUtils.getToken. The request is enqueued on an OkHttp client, and the result arrives
 * through a callback on OkHttp's worker thread. Callbacks get result strings that are empty on
 * failure, the IOException from a network failure, and an error message extracted from an
 * unsuccessful response. Responses are read inside use, so they are closed on every exit, early
 * returns included.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class PayrixAPI {

    companion object{

        /**
         * On success the raw body text is passed as the business key without being parsed. An
         * error status gives an empty key plus the extracted message. A network failure gives an
         * empty key, the exception and an empty message.
         */
        fun fetchBusinessKey(context: Context, resultBusinessKey: (businessKey: String,
                                                                   error: Exception?, errorMessage: String) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "v1/billing_details/generate_business_key"
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer " + ApiUtils.getToken(context)
            // Generate headers to include with API request
            val headers = map.toHeaders()
            // Stores the API request
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response when its block exits. This includes the return
                    // statements, which leave onResponse entirely because use is inline.
                    response.use {
                    var message = ""
                    // Checks response is not null
                    if (response != null) {
                        // Read the response body
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // Check if response was successful
                        if (response.isSuccessful) {
                            resultBusinessKey(responseStr, null, message)
                            return
                        } else{
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // Reached only after an unsuccessful status, so message now holds the
                    // extracted error text.
                    resultBusinessKey("", null, message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    resultBusinessKey("", e, "")
                }
            })
        }

        /**
         * As in fetchBusinessKey, the raw body is the URL on success. A 404, though, is not
         * reported as an error; a default URL is chosen from the centre code instead.
         */
        fun fetchRestUrl(context: Context, resultRestUrl: (restUrl: String, error: Exception?, errorMessage: String) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "v1/billing_details/payrix_rest_url"
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer " + ApiUtils.getToken(context)
            // Generate headers to include with API request
            val headers = map.toHeaders()
            // Stores the API request
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    var message = ""
                    // Checks response is not null
                    if (response != null) {
                        // Read the response body
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // Check if response was successful
                        if (response.isSuccessful) {
                            resultRestUrl(responseStr, null, message)
                            return
                        } else if(response.code == 404){
                            // After upper-casing, a centre code such as "demo-test" becomes
                            // "DEMO-TEST" and selects the sandbox URL. Any code without TEST gets
                            // the production URL.
                            val centre = NetworkUtils.getCentreCode().toUpperCase()
                            var restUrl = "https://rest.paymentsapi.io"
                            if(centre.contains("TEST")){
                                restUrl = "https://sandbox.rest.paymentsapi.io"
                            }
                            resultRestUrl(restUrl, null, message)
                            return
                        } else{
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // Reached for a non-404 error status, so the URL is empty and message carries
                    // the extracted error text.
                    resultRestUrl("", null, message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    resultRestUrl("", e, "")
                }
            })
        }



        /**
         * The callback parameter shares the function's name. So the fetchKeyAndUrl(...) calls
         * inside the listener invoke that lambda, not this function.
         */
        fun fetchKeyAndUrl(context: Context, fetchKeyAndUrl: (businessKey: String, restUrl: String,
                                                              error: Exception?, errorMessage: String) -> Unit) {
            val url = NetworkUtils.getBaseApiUrl() + "v1/billing_details/payrix_key_and_url"
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer " + ApiUtils.getToken(context)
            // Generate headers to include with API request
            val headers = map.toHeaders()
            // Stores the API request
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    var message = ""
                    // Checks response is not null
                    if (response != null) {
                        // Read the response body
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        // Check if response was successful
                        if (response.isSuccessful) {
                            // A successful body must be a JSON object. Its key and url fields are
                            // read with the project's three-argument optString extension.
                            val respObj = JSONObject(responseStr)
                            val businessKey = respObj.optString("key", "", "")
                            val restUrl = respObj.optString("url", "", "")
                            fetchKeyAndUrl(businessKey, restUrl, null, message)
                            return
                        } else{
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // An unsuccessful status gives an empty key and URL along with the extracted
                    // message.
                    fetchKeyAndUrl("", "", null, message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // A network failure gives empty values, the IOException and an empty message.
                    fetchKeyAndUrl("", "", e, "")
                }
            })
        }



    }
}
