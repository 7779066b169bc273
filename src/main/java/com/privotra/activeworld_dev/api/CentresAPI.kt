/*
 * Fetches centre reference data from the REST API with OkHttp and turns the JSON into model
 * objects. Each fetch method builds auth headers from the context and sends a GET to a path under
 * NetworkUtils.baseApiUrl. In its asynchronous onResponse, it passes the body to the matching
 * parse method. Results reach the caller only through the callback, which runs on OkHttp's worker
 * thread, not the caller's. A request failure passes its IOException; missing headers or token, a
 * non-success status and an unexpected body shape all give empty or null results with a null
 * error. The parse methods keep no state, so they also work on JSON obtained elsewhere.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.InitialSkillValue
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.models.ZPActivity
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class CentresAPI {
    companion object {
        /**
         * The callback receives the active centres sorted by name, the raw centre array as
         * received (inactive entries included), and the IOException when the request itself fails.
         */
        fun fetchCentres(context: Context, callback: (ArrayList<Centre>, JSONArray, IOException?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            // When makeHeaders yields no headers, no request is sent and the callback runs at once
            // on the calling thread with empty results and a null error.
            if (headers.size == 0) return callback(ArrayList(), JSONArray(), null)

            val url = "${NetworkUtils.baseApiUrl}v1/centres"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    val centres = ArrayList<Centre>()
                    var centreJsonArray = JSONArray()
                    if (response?.isSuccessful == true) {
                        // peekBody with Long.MAX_VALUE copies the whole body into memory without
                        // consuming it, so the response can still be closed below.
                        val json = response.peekBody(java.lang.Long.MAX_VALUE).string()
                        // Two body shapes are accepted: an object holding a "centres" array, or a
                        // bare array. Any other body leaves the empty array, so the loop below
                        // does nothing.
                        if (ApiUtils.isValidJSONObject(json))
                            centreJsonArray = JSONObject(json).optJSONArray("centres") ?: JSONArray()
                        else if (ApiUtils.isValidJSONArray(json)) {
                            centreJsonArray = JSONArray(json)
                        }
                        val size = centreJsonArray.length()
                        // With size 0 the range 0..-1 is empty, so an empty array produces no
                        // iterations rather than an error.
                        for (i in 0..(size - 1)) {
                            centreJsonArray.optJSONObject(i)?.let {
                                val centre = parseCentre(it)
                                // Inactive centres are left out of the list but stay in
                                // centreJsonArray, which goes back to the caller unchanged.
                                if (centre.isActive) centres.add(centre)
                            }
                        }
                    }
                    response?.close()
                    // Sorting happens after the response is closed. sortBy is stable, so centres
                    // with equal names keep their server order.
                    centres.sortBy { it.name }
                    // A non-success status also ends here, with an empty list and a null error, so
                    // the caller sees the same thing as a server with no centres.
                    callback(centres, centreJsonArray, null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), JSONArray(), e)
                }
            })
        }

        /**
         * The callback receives the parsed areas, or an empty list, plus the IOException on
         * request failure; the list is never null.
         */
        fun fetchCentreAreas(context: Context, callback: (ArrayList<CentreArea>, Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) return callback(ArrayList(), null)

            val url = "${NetworkUtils.baseApiUrl}v1/centre_areas"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every path. Because use is inline, the return
                    // inside it leaves onResponse, so the fallback callback below never fires a
                    // second time.
                    response?.use {
                        val resultStr = it.peekBody(java.lang.Long.MAX_VALUE).string()
                        // The body is checked for valid JSON before the status, but the
                        // "centre_areas" array is only read from a successful response.
                        if (ApiUtils.isValidJSONObject(resultStr)) {
                            val result = JSONObject(resultStr)
                            if (it.isSuccessful) {
                                result.optJSONArray("centre_areas")?.let {
                                    val centreAreas = parseCentreAreas(it)
                                    return callback(centreAreas, null)
                                }
                            }
                        }
                    }
                    // Reached for a non-success status, a body that is not a JSON object, or a
                    // missing "centre_areas" key: an empty list with a null error.
                    callback(ArrayList(), null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList(), e)
                }
            })
        }

        /**
         * Unlike the other fetches, this one reads the token directly and passes it to the
         * makeHeaders overload. With an empty token it calls back at once with all three arguments
         * null.
         */
        fun fetchInitialSkillValues(context: Context, callback: (ArrayList<InitialSkillValue>?, JSONArray?, Exception?) -> Unit) {
            val token = ApiUtils.getToken(context)
            if (token.isEmpty()) return callback(null, null, null)

            val headers = ApiUtils.makeHeaders(token)
            val url = "${NetworkUtils.baseApiUrl}v1/initial_skill_levels"
            val request = Request.Builder().url(url).get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    response?.use {
                        if (response.isSuccessful) {
                            val json = it.peekBody(java.lang.Long.MAX_VALUE).string()
                            // A bare array is tried first, then an object's "initial_skill_value"
                            // array. An object without that key yields null and falls through to
                            // the all-null callback.
                            val values = when {
                                ApiUtils.isValidJSONArray(json) -> JSONArray(json)
                                ApiUtils.isValidJSONObject(json) -> JSONObject(json).optJSONArray("initial_skill_value")
                                else -> null
                            }
                            values?.let {
                                val skillValues = parseInitialSkillValues(it)
                                // Both the parsed list and the raw array it came from are handed
                                // back, the same pairing fetchCentres uses.
                                return callback(skillValues, it, null)
                            }
                        }
                    }
                    callback(null, null, null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e)
                }
            })
        }

        /**
         * Expects a JSON object with a "level" array. Every path other than success and a request
         * failure gives a null list and a null error.
         */
        fun fetchLevels(context: Context, callback: (ArrayList<Level>?, Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) return callback(null, null)

            val request = Request.Builder().url("${NetworkUtils.baseApiUrl}v1/levels").get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    response?.use {
                        val resultStr = it.peekBody(java.lang.Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONObject(resultStr)) {
                            val result = JSONObject(resultStr)
                            if (it.isSuccessful) {
                                result.optJSONArray("level")?.let {
                                    val levels = parseLevels(it)
                                    return callback(levels, null)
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
         * The body must be a top-level JSON array and the status must be successful. An
         * object-wrapped list, as accepted by the centre and level fetches, gives a null result.
         */
        fun fetchActivities(context: Context, callback: (ArrayList<ZPActivity>?, Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) return callback(null, null)

            val request = Request.Builder().url("${NetworkUtils.baseApiUrl}v1/activities").get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    response?.use {
                        val resultStr = it.peekBody(java.lang.Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONArray(resultStr) && it.isSuccessful) {
                            val result = JSONArray(resultStr)
                            val activities = parseActivities(result)
                            return callback(activities, null)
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
         * Same rule as fetchActivities: only a top-level array from a successful response is
         * parsed, and anything else gives null, null.
         */
        fun fetchCentreActivities(context: Context, callback: (ArrayList<CentreActivity>?, Exception?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) return callback(null, null)

            val request = Request.Builder().url("${NetworkUtils.baseApiUrl}v1/centre_activities").get().headers(headers).build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    response?.use {
                        val resultStr = it.peekBody(java.lang.Long.MAX_VALUE).string()
                        if (ApiUtils.isValidJSONArray(resultStr) && it.isSuccessful) {
                            val result = JSONArray(resultStr)
                            val centreActivities = parseCentreActivities(result)
                            return callback(centreActivities, null)
                        }
                    }
                    callback(null, null)
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e)
                }
            })
        }

        // Json Parsing
        fun parseCentres(centreJsonArray: JSONArray): ArrayList<Centre> {
            // Applies the same active-only filter as fetchCentres but does not sort, and returns
            // only the model list.
            val centres = ArrayList<Centre>()
            val size = centreJsonArray.length()
            for (i in 0..(size - 1)) {
                centreJsonArray.optJSONObject(i)?.let {
                    val centre = parseCentre(it)
                    if (centre.isActive) centres.add(centre)
                }
            }
            return centres
        }

        fun parseCentre(json: JSONObject): Centre {
            // The name comes from the "name" key; the second constructor argument is the same
            // literal for every parsed centre.
            val centre = Centre(optString(json, "name", "", ""), 2.3f)

            // org.json's optInt returns 0 when "id" is missing or not numeric, so a centre without
            // an id gets 0.
            centre.id = json.optInt("id")
            centre.isActive = optBoolean(json, "is_active", false, false)
            centre.code = optString(json, "code", "", "")
            centre.phoneNumber = optString(json, "phone_no", "", "")
            centre.email = optString(json, "email_from", "", "")

            centre.color = optString(json, "color", "", "")
            centre.logoUrl = optString(json, "logo", "", "")

            centre.timezone = optString(json, "timezone", "", "")

            // Keeps the whole source object as text, including keys not copied into fields here.
            centre.jsonString = json.toString()

            // An Address is attached before parsing, so this method never leaves centre.address
            // null. Without an "address" object, its fields keep the Address defaults.
            val address = Address()
            centre.address = address
            json.optJSONObject("address")?.let {
                address.id = it.optInt("id")
                address.address1 = optString(it, "address1", "", "")
                address.address2 = optString(it, "address2", "", "")
                address.address3 = optString(it, "address3", "", "")

                address.city = optString(it, "city", "", "")
                address.state = optString(it, "state", "", "")
                address.country = optString(it, "country", "", "")
                address.countryId = it.optInt("country_id")
                address.postalCode = optString(it, "postal_code", "", "")
                address.addressText = optString(it, "address_text", "", "")
            }

            // programs is always replaced with a new list. It stays empty when "programs" is
            // absent, and entries that are not objects are skipped.
            centre.programs = ArrayList()
            json.optJSONArray("programs")?.let {
                val size = it.length()
                for (i in 0..(size - 1)) {
                    // This inner it shadows the programs array and refers to one program object.
                    it.optJSONObject(i)?.let {
                        val program = Program()

                        program.id = it.optInt("id")
                        program.code = optString(it, "code", "", "")
                        program.name = optString(it, "name", "", "")
                        program.description = optString(it, "description", "", "")

                        centre.programs?.add(program)
                    }
                }
            }

            return centre
        }

        /**
         * Entries that are not JSON objects are skipped. Every area object is kept, with no active
         * filter.
         */
        fun parseCentreAreas(jsonArray: JSONArray): ArrayList<CentreArea> {
            val resultObjects = ArrayList<CentreArea>()
            val size = jsonArray.length()
            for (i in 0..(size - 1)) {
                jsonArray.optJSONObject(i)?.let {
                    val ca = parseCentreArea(it)
                    resultObjects.add(ca)
                }
            }
            return resultObjects
        }

        fun parseCentreArea(json: JSONObject): CentreArea {
            val centreArea = CentreArea()

            centreArea.id = optInt(json, "id", 0, 0)
            centreArea.centreId = optInt(json, "centre_id", 0, 0)
            // The area's display name is read from "area_name", not "name".
            centreArea.name = optString(json, "area_name", "", "")
            return centreArea
        }

        fun parseInitialSkillValues(initialSkillValuesJsonArray: JSONArray): ArrayList<InitialSkillValue> {
            val initialSkillValues = ArrayList<InitialSkillValue>()
            val size = initialSkillValuesJsonArray.length()
            for (i in 0..(size - 1)) {
                initialSkillValuesJsonArray.optJSONObject(i)?.let {
                    val skV = parseInitialSkillValue(it)
                    initialSkillValues.add(skV)
                }
            }
            return initialSkillValues
        }

        /**
         * All three fields are read through the utils helpers first, then copied onto a fresh
         * InitialSkillValue.
         */
        fun parseInitialSkillValue(json: JSONObject): InitialSkillValue {
            val id = optInt(json, "id", 0, 0)
            val name = optString(json, "name", "", "")
            val value = optInt(json, "value", 0, 0)

            val initialSkillValue = InitialSkillValue()
            initialSkillValue.id = id
            initialSkillValue.name = name
            initialSkillValue.value = value
            return initialSkillValue
        }

        fun parseLevels(levelsJsonArray: JSONArray): ArrayList<Level> {
            val levels = ArrayList<Level>()
            val size = levelsJsonArray.length()
            for (i in 0..(size - 1)) {
                // Each element goes straight to parseLevel. Unlike the centre and area loops,
                // there is no ?.let guard that skips non-object entries.
                levels.add(parseLevel(levelsJsonArray.optJSONObject(i)))
            }
            return levels
        }

        fun parseLevel(json: JSONObject): Level {
            val level = Level()

            // json.optInt gives 0 for a missing or non-numeric id or program_id, so a level
            // without a program reads as program 0.
            level.id = json.optInt("id")
            level.programId = json.optInt("program_id")
            level.code = optString(json, "code", "", "")
            level.name = optString(json, "name", "", "")
            level.description = optString(json, "description", "", "")

            val iconUrl = optString(json, "icon", "", "")
            // iconPath is set only for a non-empty icon, after passing through Utils.processUrl;
            // otherwise it keeps Level's default.
            if (iconUrl.isNotEmpty()) {
                level.iconPath = Utils.processUrl(iconUrl)
            }

            return level
        }

        fun parseActivities(activitiesJsonArray: JSONArray): ArrayList<ZPActivity> {
            val activities = ArrayList<ZPActivity>()
            val size = activitiesJsonArray.length()
            for (i in 0..(size - 1)) {
                // As in parseLevels, each element is passed directly with no null-skipping, so the
                // result has one activity per array index.
                val activity = parseActivity(activitiesJsonArray.optJSONObject(i))
                activities.add(activity)
            }
            return activities
        }

        fun parseActivity(json: JSONObject): ZPActivity {
            val activity = ZPActivity()
            activity.id = json.optInt("id")
            activity.name = optString(json, "name", "", "")
            return activity
        }

        fun parseCentreActivities(centreActivitiesJsonArray: JSONArray): ArrayList<CentreActivity> {
            val centreActivities = ArrayList<CentreActivity>()
            val size = centreActivitiesJsonArray.length()
            for (i in 0..(size - 1)) {
                // One CentreActivity is built per index, in array order, with no filtering by
                // centre.
                val centreActivity = parseCentreActivity(centreActivitiesJsonArray.optJSONObject(i))
                centreActivities.add(centreActivity)
            }
            return centreActivities
        }

        fun parseCentreActivity(json: JSONObject): CentreActivity {
            val centreActivity = CentreActivity()
            // The three ids use org.json's optInt, so any missing id becomes 0 rather than failing
            // the parse.
            centreActivity.id = json.optInt("id")
            centreActivity.centreId = json.optInt("centre_id")
            centreActivity.activityId = json.optInt("activity_id")
            // org.json's optDouble returns NaN, not 0, when "suspension_fee" is missing or not a
            // number. A missing fee therefore compares unequal to every value, itself included.
            centreActivity.suspensionFee = json.optDouble("suspension_fee")
            centreActivity.contactEmail = optString(json, "contact_email", "", "")

            return centreActivity
        }
    }
}
