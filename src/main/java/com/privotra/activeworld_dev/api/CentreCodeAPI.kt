/*
 * Turns a centre code, centre name or postcode into a list of CentreSite records, each carrying a
 * CentreOrganization whose URL points at that organization's server. fetchSites picks one of three
 * lookups from a SEARCH_TYPE_* value. Each lookup sends an asynchronous OkHttp request through the
 * shared ApiUtils.client, turns the JSON into sites with parseCentreSites, parseCentreSite and
 * parseCentreOrganization, and reports through one callback. Sites with an empty organization URL
 * are dropped while parsing, so an empty list can mean either no match or an error, and
 * errorMessage tells the two apart. fetchUrl builds on the code lookup and returns only the first
 * site's URL.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.CentreOrganization
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class CentreCodeAPI {
    companion object {
        /**
         * Search modes read by fetchSites; a value other than these three makes fetchSites return
         * without ever calling the callback.
         */
        val SEARCH_TYPE_NAME = 0
        val SEARCH_TYPE_CODE = 1
        val SEARCH_TYPE_POSTCODE = 2

        /**
         * Reduces a centre-code lookup to a single URL string; the exception argument is passed
         * through unchanged from fetchSiteWithCentreCode.
         */
        fun fetchUrl(code: String, callback: (url:String, e:Exception?, errorMessage:String) -> Unit){

            // Without an application context the method returns at once and the callback is never
            // invoked.
            val context = ZPApplication.appContext ?: return
            fetchSiteWithCentreCode(context, code) { centreSites, e, errorMessage -> 
                val url = centreSites.getOrNull(0)?.organization?.url ?: ""
                callback(url, e, errorMessage)
            } 
        }

        /**
         * Callers tell outcomes apart by list contents and errorMessage: the exception argument is
         * null on every path in this method.
         */
        fun fetchSiteWithCentreCode(context: Context, code: String, callback: (centreSites: ArrayList<CentreSite>, e:Exception?, errorMessage:String) -> Unit){

            // Built-in test centres are resolved locally without a server lookup
            when (code){
                "TEST_BLAU" -> {
                    // The three built-in codes get an organization with id 0 and the same string
                    // as code, name and postcode; their callback runs synchronously on the
                    // caller's thread, unlike the network path.
                    val org = CentreOrganization()
                    org.id = 0
                    org.code = "TEST_BLAU"
                    org.name = "TEST_BLAU"
                    org.url = "http://demo.centres.example/test_blau/public/"

                    val centre = CentreSite()
                    centre.code = "TEST_BLAU"
                    centre.name = "TEST_BLAU"
                    centre.postcode = "TEST_BLAU"
                    centre.organization = org

                    // Returning here skips the network request below.
                    callback(arrayListOf(centre), null, "")
                    return
                }
                "42_WAITLIST" -> {
                    val org = CentreOrganization()
                    org.id = 0
                    org.code = "42_WAITLIST"
                    org.name = "42_WAITLIST"
                    org.url = "http://test.centres.example/42-waitlist-changes/public/"

                    val centre = CentreSite()
                    centre.code = "42_WAITLIST"
                    centre.name = "42_WAITLIST"
                    centre.postcode = "42_WAITLIST"
                    centre.organization = org

                    callback(arrayListOf(centre), null, "")
                    return
                }
                "42_PAYRIX" -> {
                    val org = CentreOrganization()
                    org.id = 0
                    org.code = "42_PAYRIX"
                    org.name = "42_PAYRIX"
                    org.url = "http://test.centres.example/42-payrix/public/"

                    val centre = CentreSite()
                    centre.code = "42_PAYRIX"
                    centre.name = "42_PAYRIX"
                    centre.postcode = "42_PAYRIX"
                    centre.organization = org

                    callback(arrayListOf(centre), null, "")
                    return
                }
            }

            // Any other code is appended to the endpoint path as entered, without the
            // space-to-underscore replacement used by the name and postcode lookups.
            val urlStr = "https://centrecode.centres.example/api/code/$code"
            val request = Request.Builder().url(urlStr).get().build()
            // enqueue runs the call asynchronously, and OkHttp delivers onResponse and onFailure
            // on a worker thread, so callers must switch threads before touching UI.
            ApiUtils.client.newCall(request).enqueue( object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if(response!=null){
                        try {
                            if(response.isSuccessful){
                                // peekBody copies the body into a buffer and leaves the original
                                // unconsumed, so it can still be read for the error message if
                                // parsing throws.
                                val jobj = JSONObject(response.peekBody(Long.MAX_VALUE).string())
                                val centreSites = arrayListOf<CentreSite>()
                                // This endpoint answers with a single object, so the list holds at
                                // most one site, and none if that site's organization URL is
                                // empty.
                                val centreSite = parseCentreSite(jobj)
                                val siteUrl = centreSite.organization?.url ?: ""
                                if(siteUrl.length > 0){
                                    centreSites.add(centreSite)
                                }
                                callback(centreSites, null, "")
                            }else{
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(arrayListOf(), null, errorMessage)
                            }
                        } catch (e: Exception){
                            e.printStackTrace()
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(arrayListOf(), null, errorMessage)
                        } finally {
                            // Closing in finally releases the response on every branch, including
                            // after a parse exception.
                            response.close()
                        }
                    }else{
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(arrayListOf(), null, errorMessage)
                    }
                }

                // Connection failures and timeouts report the generic localized error string
                // rather than details of the IOException.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(arrayListOf(), null, errorMessage)
                }

            } )

        }

        fun fetchSiteWithCentreName(context: Context, centreName: String, callback: (centreSites: ArrayList<CentreSite>, e:Exception?, errorMessage:String) -> Unit){
            // Spaces become underscores before the name goes into the path, e.g. "North Park" is
            // requested as "North_Park".
            val str = centreName.replace(" ", "_")
            val urlStr = "https://centrecode.centres.example/api/centrename/$str"
            val request = Request.Builder().url(urlStr).get().build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if(response!=null){
                        try {
                            if(response.isSuccessful) {
                                // Unlike the code lookup, this endpoint answers with a JSON array
                                // that may hold several matches.
                                val jArr = JSONArray(response.peekBody(Long.MAX_VALUE).string())
                                val centreSites: ArrayList<CentreSite> = parseCentreSites(jArr)
                                callback(centreSites, null, "")
                            }else{
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(arrayListOf(), null, errorMessage)
                            }
                        } catch (e:Exception){
                            e.printStackTrace()
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(arrayListOf(), null, errorMessage)
                        } finally {
                            response.close()
                        }
                    }else{
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(arrayListOf(), null, errorMessage)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(arrayListOf(), null, errorMessage)
                }

            })
        }

        fun fetchSiteWithPostcode(context: Context, postcode: String, callback: (centreSites: ArrayList<CentreSite>, e:Exception?, errorMessage:String) -> Unit){
            val str = postcode.replace(" ", "_")
            // The postcode is sent as a form field in a POST rather than in the URL path, after
            // the same space-to-underscore replacement.
            val requestBody = FormBody.Builder().add("centre_postcode",str).build()
            val request = Request.Builder().url("https://www.centres.example/find_centre/process.php").post(requestBody).build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if(response!=null){
                        try {
                            if(response.isSuccessful) {

                                val jobj = JSONObject(response.peekBody(Long.MAX_VALUE).string())
                                // The reply wraps the matches; a missing or false success flag
                                // gives an empty list with an empty errorMessage, meaning no match
                                // rather than an error.
                                if(jobj.optBoolean("success", false, false)){
                                    val resultStr = jobj.optString("result", "", "")
                                    // result holds the site array as a JSON-encoded string, so it
                                    // is parsed a second time here.
                                    val jArr = JSONArray(resultStr)
                                    val centreSites: ArrayList<CentreSite> = parseCentreSites(jArr)
                                    callback(centreSites, null, "")
                                }else{
                                    callback(arrayListOf(), null, "")
                                }

                            }else{
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(arrayListOf(), null, errorMessage)
                            }
                        } catch (e:Exception){
                            e.printStackTrace()
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(arrayListOf(), null, errorMessage)
                        } finally {
                            response.close()
                        }
                    }else{
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(arrayListOf(), null, errorMessage)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(arrayListOf(), null, errorMessage)
                }

            })
        }

        /**
         * Forwards the callback unchanged to the lookup chosen by searchType.
         */
        fun fetchSites(context: Context, searchedText: String, searchType:Int, callback: (centreSites: ArrayList<CentreSite>, e:Exception?, errorMessage:String) -> Unit){

            if(searchType==SEARCH_TYPE_CODE){
                fetchSiteWithCentreCode(context, searchedText, callback)
            }else if(searchType==SEARCH_TYPE_NAME){
                fetchSiteWithCentreName(context, searchedText, callback)
            }else if(searchType==SEARCH_TYPE_POSTCODE){
                fetchSiteWithPostcode(context, searchedText, callback)
            }
        }

        /**
         * Keeps array order and drops every entry whose organization URL is empty; e.g. three
         * entries where one lacks an organization object give a list of two.
         */
        fun parseCentreSites(jsonArray: JSONArray): ArrayList<CentreSite> {
            val centreSites = arrayListOf<CentreSite>()
            val len = jsonArray.length()
            for(i in 0 until len){
                val jobj = jsonArray.optJSONObject(i)
                val centreSite = parseCentreSite(jobj)
                val siteUrl = centreSite.organization?.url ?: ""
                if(siteUrl.length > 0){
                    centreSites.add(centreSite)
                }
            }
            return centreSites
        }

        /**
         * Fields missing from the object become empty strings; without an organization object,
         * organization stays null and the list builders above discard the site.
         */
        fun parseCentreSite(json:JSONObject): CentreSite {
            val centreSite = CentreSite()
            centreSite.code = json.optString("centre_code","","")
            centreSite.name = json.optString("centre_name","","")
            centreSite.postcode = json.optString("centre_postcode","","")

            val orgJson = json.optJSONObject("organization")
            val org = if(orgJson!=null) parseCentreOrganization(orgJson) else null
            centreSite.organization = org
            return  centreSite
        }

        /**
         * A missing org_id becomes -1, which sets it apart from the id 0 given to the built-in
         * test centres; the string fields fall back to "".
         */
        fun parseCentreOrganization(json: JSONObject) : CentreOrganization {
            val org = CentreOrganization()
            org.id = json.optInt("org_id",-1,-1)
            org.code = json.optString("org_code","","")
            org.name = json.optString("org_name","","")
            org.url = json.optString("org_url","","")
            return  org
        }
    }
}
