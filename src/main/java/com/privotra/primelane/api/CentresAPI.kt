/*
 * Fetches centre reference data from the REST API with OkHttp and turns the JSON into model
 * objects. Each fetch method builds GET headers and enqueues an asynchronous call. When the call
 * completes, it reads the whole body with peekBody, closes the response, checks the JSON shape and
 * the status code, and reports through the caller's callback. List parsers loop over a JSONArray
 * and call a per-item parser that copies fields into a new model. The callbacks run on OkHttp
 * worker threads, except for the early missing-header or missing-token exits, which call back
 * synchronously on the caller's thread.
 */
package com.privotra.primelane.api

import android.content.Context
import com.privotra.primelane.models.Address
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.CentreActivity
import com.privotra.primelane.models.CentreArea
import com.privotra.primelane.models.InitialSkillValue
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.Program
import com.privotra.primelane.models.ZPActivity
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state. Every member lives in the companion object, so callers use it as
 * CentresAPI.fetchLevels(...) without creating an instance.
 */
class CentresAPI {
    companion object {
        /**
         * Builds one Level per array element, in server order, and an empty array yields an empty
         * list. Elements are read with optJSONObject, so each one must be a JSON object for
         * parseLevel to receive a value.
         */
        fun parseLevels(levelsJsonArray: JSONArray): ArrayList<Level> {
            val levels = ArrayList<Level>()
            val qty = levelsJsonArray.length()
            for (i in 0 until qty) {
                val obj = levelsJsonArray.optJSONObject(i)
                val level = parseLevel(obj)
                levels.add(level)
            }
            return levels
        }

        fun parseLevel(json: JSONObject): Level {
            val level = Level()
            // The single-argument org.json optInt is a member function, so it wins over the
            // imported extension; a missing or non-numeric id or program_id becomes 0.
            level.id = json.optInt("id")
            level.programId =  json.optInt("program_id")
            level.code =  json.optString("code", "", "")
            level.name =  json.optString("name", "", "")
            level.description = json.optString("description", "", "")
            val icon = json.optString("icon", "", "")
            // iconPath is set only when the icon string is non-empty, after going through
            // Utils.processUrl; otherwise it keeps whatever the Level constructor gave it.
            if (icon.isNotEmpty()) level.iconPath = Utils.processUrl(icon)
            return level
        }

        /**
         * Same loop as parseLevels: it keeps server order and returns an empty list for an empty
         * array.
         */
        fun parseActivities(activitiesJsonArray: JSONArray): ArrayList<ZPActivity> {
            val activities = ArrayList<ZPActivity>()
            val qty = activitiesJsonArray.length()
            for (i in 0 until qty) {
                val obj = activitiesJsonArray.optJSONObject(i)
                val item = parseActivity(obj)
                activities.add(item)
            }
            return activities
        }

        /**
         * Only id and name are copied; any other keys in the activity object are ignored.
         */
        fun parseActivity(json: JSONObject): ZPActivity {
            val item = ZPActivity()
            item.id = json.optInt("id")
            item.name = json.optString("name", "", "")
            return item
        }

        /**
         * Mirrors parseActivities for centre-activity links, one CentreActivity per element in
         * array order.
         */
        fun parseCentreActivities(centreActivitiesJsonArray: JSONArray): ArrayList<CentreActivity> {
            val centreActivities = ArrayList<CentreActivity>()
            val qty = centreActivitiesJsonArray.length()
            for (i in 0 until qty) {
                val obj = centreActivitiesJsonArray.optJSONObject(i)
                val item = parseCentreActivity(obj)
                centreActivities.add(item)
            }
            return centreActivities
        }

        fun parseCentreActivity(json: JSONObject): CentreActivity {
            val item = CentreActivity()
            item.id = json.optInt("id")
            item.centreId = json.optInt("centre_id")
            item.activityId = json.optInt("activity_id")
            // The org.json optDouble returns NaN, not 0, when suspension_fee is missing or not
            // numeric, so a missing fee turns any sum it joins into NaN.
            item.suspensionFee = json.optDouble("suspension_fee")
            item.contactEmail = json.optString("contact_email", "", "")
            return item
        }

        /**
         * Requests v1/levels and expects a JSON object whose "level" key holds the array. The
         * callback gets the list on success and (null, e) on a network IOException. Every other
         * outcome gives (null, null): no headers, a body that is not an object, a non-2xx status
         * or a missing key.
         */
        fun fetchLevels(context: Context, callback: (levels:ArrayList<Level>?, exception:Exception?) -> Unit) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            // An empty header set stops the request before any network work. The callback then
            // fires synchronously on the calling thread, not on an OkHttp thread.
            if (headers.size == 0) {
                callback(null, null)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/levels"
            val request: Request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                // OkHttp delivers a non-null response here, so the null check only routes to the
                // (null, null) fallback.
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        // peekBody with Long.MAX_VALUE copies the entire body into memory before
                        // close releases the connection. isSuccessful still works after closing
                        // because it only inspects the status code.
                        val jsonArrayStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        val isJSONObject = ApiUtils.isValidJSONObject(jsonArrayStr)

                        if (isJSONObject) {
                            val json = JSONObject(jsonArrayStr)
                            // A body that parses but arrives with a non-2xx status is treated the
                            // same as a malformed one.
                            val isConnected = response.isSuccessful
                            if (isConnected) {
                                val levelsJsonArray = json.optJSONArray("level")
                                if (levelsJsonArray != null) {
                                    callback(parseLevels(levelsJsonArray), null)
                                    return
                                }
                            }
                        }
                    }
                    callback(null, null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        /**
         * Unlike fetchLevels, v1/activities must return a bare JSON array. An object response is
         * rejected and ends in (null, null).
         */
        fun fetchActivities(context: Context, callback: (activities:ArrayList<ZPActivity>?, exception:Exception?) -> Unit) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/activities"
            val request: Request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val jsonArrayStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        val isJSONArray = ApiUtils.isValidJSONArray(jsonArrayStr)

                        if (isJSONArray && response.isSuccessful) {
                            val json = JSONArray(jsonArrayStr)
                            callback(parseActivities(json), null)
                            return
                        }
                    }
                    callback(null, null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        /**
         * Same flow as fetchActivities, for v1/centre_activities: a bare array with a 2xx status
         * is parsed, and anything else except an IOException yields (null, null).
         */
        fun fetchCentreActivities(context: Context, callback: (activities:ArrayList<CentreActivity>?, exception:Exception?) -> Unit) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/centre_activities"
            val request: Request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val jsonArrayStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        val isJSONArray = ApiUtils.isValidJSONArray(jsonArrayStr)

                        if (isJSONArray && response.isSuccessful) {
                            val json = JSONArray(jsonArrayStr)
                            callback(parseCentreActivities(json), null)
                            return
                        }
                    }
                    callback(null, null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        /**
         * Reports every failure with an empty list instead of null, so callers always receive a
         * non-null list, and an IOException arrives alongside an empty list. The areas are read
         * from the "centre_areas" key of a JSON object.
         */
        fun fetchCentreAreas(context: Context, callback: (areas:ArrayList<CentreArea>?, exception:Exception?) -> Unit) {
            val headers: Headers = ApiUtils.makeHeaders(context)
            val noHeadersCount = 0
            if (headers.size == noHeadersCount) {
                callback(ArrayList(), null)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/centre_areas"
            val request: Request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null) {
                        val jsonStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        val isJsonObject = ApiUtils.isValidJSONObject(jsonStr)
                        if (isJsonObject) {
                            val json = JSONObject(jsonStr)
                            val isResponseOK = response.isSuccessful
                            if (isResponseOK) {
                                val areasJsonArray = json.optJSONArray("centre_areas")
                                if (areasJsonArray != null) {
                                    val areas = parseCentreAreas(areasJsonArray)
                                    callback(areas, null)
                                    return
                                }
                            }
                        }
                    }
                    callback(ArrayList(), null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), e)
                }
            })
        }

        /**
         * Returns the parsed centres together with the raw JSON array they came from. With no
         * headers, a non-2xx status or a network failure, both come back empty, and the
         * IOException is passed only in the network-failure case.
         */
        fun fetchCentres(context: Context, callback: (centres:ArrayList<Centre>?, centresJsonArr:JSONArray?, exception:IOException?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val noHeadersCount = 0
            if (headers.size == noHeadersCount) {
                callback(ArrayList(), JSONArray(), null)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/centres"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    val centres = ArrayList<Centre>()
                    // Starts as an empty array and is only ever replaced by non-null arrays, which
                    // the !! below relies on. A body that is neither an object nor an array leaves
                    // it empty and yields no centres.
                    var centreJsonArr: JSONArray? = JSONArray()
                    if (response != null && response.isSuccessful) {
                        val jsonStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        // The body may be an object that wraps "centres" or a bare array; both
                        // shapes are accepted.
                        if (ApiUtils.isValidJSONObject(jsonStr)) {
                            val json = JSONObject(jsonStr)
                            // A missing "centres" key leaves the array empty.
                            centreJsonArr = json.optJSONArray("centres") ?: JSONArray()
                        } else if (ApiUtils.isValidJSONArray(jsonStr)) {
                            centreJsonArr = JSONArray(jsonStr)
                        }
                        val qty = centreJsonArr!!.length()
                        for (i in 0 until qty) {
                            // getJSONObject throws JSONException when an element is not an object,
                            // and nothing here catches it inside onResponse.
                            val jsonCentre = centreJsonArr.getJSONObject(i)
                            val centre = parseCentre(jsonCentre)
                            centres.add(centre)
                        }
                    } else {
                        // The body is not read when the status fails, but the response is still
                        // closed to free the connection.
                        response?.close()
                    }
                    // Sorting happens after the raw array is captured, so centres is in name order
                    // while centreJsonArr keeps server order. For example, server order [B, A]
                    // gives centres [A, B] but the array still holds B first, so index i in one
                    // does not match index i in the other.
                    if (centres.size > 1) centres.sortBy { it.name }
                    callback(centres, centreJsonArr, null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), JSONArray(), e)
                }
            })
        }

        /**
         * Always returns a Centre with a non-null address and a non-null program list, even when
         * "address" or "programs" is absent. The full source object is kept in jsonString, so the
         * original JSON stays with the model.
         */
        fun parseCentre(json: JSONObject): Centre {
            val name = json.optString("name", "", "")
            val centre = Centre(name,2.3f)

            centre.id = json.optInt("id")
            val isActiveInt = json.optInt("is_active")
            // Only an is_active value of exactly 1 counts as active. A value of 0, a missing key
            // (read as 0) or any other number such as 2 gives false.
            centre.isActive = isActiveInt == 1
            centre.code = json.optString("code", "", "")
            centre.phoneNumber = json.optString("phone_no", "", "")
            centre.color = json.optString("color", "", "")
            centre.logoUrl = json.optString("logo", "", "")
            centre.jsonString = json.toString()

            // The Address is attached before its fields are filled, so a centre without an
            // "address" key still carries an Address with default values.
            val address = Address()
            centre.address = address
            val addressJson = json.optJSONObject("address")
            if (addressJson != null) {

                address.id = addressJson.optInt("id")
                address.address1 = addressJson.optString("address1", "", "")
                address.address2 = addressJson.optString("address2", "", "")
                address.address3 = addressJson.optString("address3", "", "")
                address.city = addressJson.optString("city", "", "")
                address.state = addressJson.optString("state", "", "")
                address.country = addressJson.optString("country", "", "")
                address.countryId = addressJson.optInt("country_id")
                address.postalCode = addressJson.optString("postal_code", "", "")
                address.addressText = addressJson.optString("address_text", "", "")
            }
            // Programs are parsed inline rather than by a separate parser, and only id, code, name
            // and description are copied.
            centre.programs = ArrayList()

            val programsJsonArr = json.optJSONArray("programs")
            if (programsJsonArr != null) {
                val qty = programsJsonArr.length()
                for (i in 0 until qty) {
                    val jsonProgram = programsJsonArr.getJSONObject(i)
                    val program = Program()
                    program.id = jsonProgram.optInt("id")
                    program.code = jsonProgram.optString("code", "", "")
                    program.name = jsonProgram.optString("name", "", "")
                    program.description = jsonProgram.optString("description", "", "")
                    centre.programs?.add(program)
                }
            }
            return centre
        }

        /**
         * Uses getJSONObject, so an element that is not an object throws JSONException rather than
         * being passed on as null.
         */
        fun parseCentreAreas(jsonArray: JSONArray): ArrayList<CentreArea> {
            val areas = ArrayList<CentreArea>()
            for (i in 0 until jsonArray.length()) {
                val cArea = jsonArray.getJSONObject(i)
                val area = parseCentreArea(cArea)
                areas.add(area)
            }
            return areas
        }

        fun parseCentreArea(json: JSONObject): CentreArea {
            val area = CentreArea()
            area.id = json.optInt("id", 0, 0)
            area.centreId = json.optInt("centre_id", 0, 0)
            // The server field is area_name, and it is stored in the model's name.
            area.name = json.optString("area_name", "", "")
            return area
        }

        /**
         * Produces one InitialSkillValue per element, in server order; an empty array gives an
         * empty list.
         */
        fun parseInitialSkillValues(initialSkillValuesJsonArray: JSONArray): ArrayList<InitialSkillValue> {
            val initialSkillValues = ArrayList<InitialSkillValue>()
            val qty = initialSkillValuesJsonArray.length()
            for (i in 0 until qty) {
                val obj = initialSkillValuesJsonArray.getJSONObject(i)
                val item = parseInitialSkillValue(obj)
                initialSkillValues.add(item)
            }
            return initialSkillValues
        }

        fun parseInitialSkillValue(json: JSONObject): InitialSkillValue {
            val id = json.optInt("id", 0, 0)
            val name = json.optString("name", "", "")
            val value = json.optInt("value", 0, 0)
            val initialSkillValue = InitialSkillValue()
            initialSkillValue.id = id
            initialSkillValue.name = name
            initialSkillValue.value = value
            return initialSkillValue
        }

        /**
         * Checks the stored token itself and builds headers from it instead of calling
         * makeHeaders(context). An empty token ends with (null, null, null) on the calling thread.
         * On success the callback also receives the raw JSONArray next to the parsed list.
         */
        fun fetchInitialSkillValues(context: Context, callback: (initialSkillValues:ArrayList<InitialSkillValue>?, jsonArray:JSONArray?, exception:Exception?) -> Unit) {

            val authToken = ApiUtils.getToken(context)
            if (authToken.isEmpty()) {
                callback(null, null, null)
                return
            }

            val headers: Headers = ApiUtils.makeHeaders(authToken)
            val url = "${NetworkUtils.baseApiUrl}v1/initial_skill_levels"
            val request = Request.Builder().url(url).get().headers(headers).build()

            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response != null && response.isSuccessful) {
                        var jsonArray: JSONArray? = null
                        val jsonArrayStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        // A bare array is tried first; otherwise the array is taken from the
                        // "initial_skill_value" key of an object. If neither yields an array,
                        // including an object that lacks that key, the callback gets all nulls.
                        if (ApiUtils.isValidJSONArray(jsonArrayStr)) jsonArray = JSONArray(jsonArrayStr)
                        else if (ApiUtils.isValidJSONObject(jsonArrayStr)) {
                            val json = JSONObject(jsonArrayStr)
                            jsonArray = json.optJSONArray("initial_skill_value")
                        }
                        
                        if (jsonArray == null) {
                            callback(null, null, null)
                            return
                        }
                        
                        val levels = parseInitialSkillValues(jsonArray)
                        callback(levels, jsonArray, null)
                        return
                    }
                    // Reached on a non-2xx status or a null response. The safe call closes the
                    // response only when one exists, and no exception is reported in either case.
                    response?.close()
                    callback(null, null, null)
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e)
                }
            })
        }
    }
}
