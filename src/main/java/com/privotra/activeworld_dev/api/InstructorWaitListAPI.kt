/*
 * Supplies the instructor wait-list screen. fetchDropdownData loads a default centre and the
 * centre, program, activity and level choices, and fetchWaitingClasses POSTs the chosen ids as
 * filters and returns the matching waiting classes. Most parsing goes through CentresAPI,
 * BookSessionAPI and ClassWaitListAPI; only the activity list is parsed in this file. Both calls
 * use ApiUtils.client and wrap onResponse in use, so the response is closed on every path. On
 * failure the callback gets empty lists and a message, taken either from the alert_error_occurred
 * string resource or from the response.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class InstructorWaitListAPI {

    companion object {

        fun fetchDropdownData(
            context: Context,
            callback: (centre: Centre?, centres: ArrayList<Centre>, programs: ArrayList<ProgramDropdown>,
                       activities: ArrayList<ActivityDropdown>, levels: ArrayList<LevelDropdown>,
                       exception: Exception?, errorMessage: String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never built. The caller gets a null centre, four
            // empty lists and the generic error string.
            if (isEmpty(headers)) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, ArrayList(), ArrayList(), ArrayList(), ArrayList(), null, errorMessage)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/class_waiting_list/get_all_details_drop_down"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, ArrayList(), ArrayList(), ArrayList(), ArrayList(), null, errorMessage)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response when this block ends, including through the early
                    // return after a successful callback.
                    response.use {
                    var errorMessage = ""
                    if (response != null && response.isSuccessful) {
                        try {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val jsonObj = JSONObject(responseStr)
                            // Each list starts empty and is replaced only if its key is present,
                            // so a missing section reaches the caller as an empty list and never
                            // as null.
                            var centres = ArrayList<Centre>()
                            var programs = ArrayList<ProgramDropdown>()
                            var activities = ArrayList<ActivityDropdown>()
                            var levels = ArrayList<LevelDropdown>()
                            
                            val defaultCentreObj = jsonObj.optJSONObject("default_centre")
                            // The default centre is null when default_centre is absent. That is
                            // also how the failure paths report it.
                            val defaultCentre = defaultCentreObj?.let { CentresAPI.parseCentre(it) }
                            
                            val dropDownObj = jsonObj.optJSONObject("drop_down")
                            if (dropDownObj != null) {
                                val centreArr = dropDownObj.optJSONArray("centre")
                                if (centreArr != null) {
                                    centres = CentresAPI.parseCentres(centreArr)
                                }
                                val programArr = dropDownObj.optJSONArray("program")
                                if (programArr != null) {
                                    programs = BookSessionAPI.parseProgramDropdown(programArr)
                                }
                                val activityArr = dropDownObj.optJSONArray("activity")
                                if (activityArr != null) {
                                    activities = parseActivityDropdown(activityArr)
                                }
                                val levelArr = dropDownObj.optJSONArray("level")
                                if (levelArr != null) {
                                    levels = BookSessionAPI.parseLevelDropdown(levelArr)
                                }
                            }
                            
                            callback(defaultCentre, centres, programs, activities, levels, null, errorMessage)
                            return
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                            // The body was only peeked, so the error message can still be read
                            // from the same response after a parse failure.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }
                    }
                    // Reached for a non-2xx status or after a parse exception. For a non-2xx
                    // status errorMessage is still "", because it is only set in the catch.
                    callback(null, ArrayList(), ArrayList(), ArrayList(), ArrayList(), null, errorMessage)
                    }
                }
            })
        }

        /**
         * Builds one ActivityDropdown per array entry, in array order. A missing id becomes 0, and
         * a missing name or code becomes "".
         */
        fun parseActivityDropdown(jsonArr: JSONArray): ArrayList<ActivityDropdown> {
            val dropdowns = ArrayList<ActivityDropdown>()
            val size = jsonArr.length()
            for (i in 0 until size) {
                val jsonObj = jsonArr.optJSONObject(i)
                val dropdown = ActivityDropdown()
                dropdown.id = jsonObj.optInt("id", 0, 0)
                dropdown.name = jsonObj.optString("name", "", "")
                dropdown.code = jsonObj.optString("code", "", "")
                dropdowns.add(dropdown)
            }
            return dropdowns
        }

        fun fetchWaitingClasses(
            context: Context,
            centreId: Int = 0,
            activityId: Int = 0,
            programId: Int = 0,
            levelId: Int = 0,
            callback: (waitLists: ArrayList<WaitList>, exception: Exception?, errorMessage: String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            if (isEmpty(headers)) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(ArrayList(), null, errorMessage)
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/class_waiting_list/get_all_details"
            val filters = HashMap<String, Any>()
            // Only positive ids become filters. For example, centreId 4 and levelId 9 with the
            // rest left at 0 give {"filters":{"centre":4,"level":9}}. All zeros give
            // {"filters":{}}.
            if (centreId > 0) {
                filters["centre"] = centreId
            }
            if (activityId > 0) {
                filters["activity"] = activityId
            }
            if (programId > 0) {
                filters["program"] = programId
            }
            if (levelId > 0) {
                filters["level"] = levelId
            }

            val parms = HashMap<String, Any>()
            parms["filters"] = filters

            val oldPostRequestJsonObj = Gson().toJson(parms)
            val postBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                oldPostRequestJsonObj)
            val request = Request.Builder()
                .url(url)
                .post(postBody)
                .headers(headers)
                .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(ArrayList(), null, errorMessage)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null) {
                        try {
                            if (response.isSuccessful) {
                                val responseStr = response.peekBody(Long.MAX_VALUE).string()
                                val jsonObj = JSONObject(responseStr)
                                // Parsing is delegated to ClassWaitListAPI.parseWaitLists, so this
                                // result has the same shape as that API's wait lists.
                                val waitLists = ClassWaitListAPI.parseWaitLists(jsonObj)
                                callback(waitLists, null, "")
                                return
                            }
                            else {
                                // For a non-2xx status the message comes from the response body.
                                // The list is empty.
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(ArrayList(), null, errorMessage)
                                return
                            }
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                            // A parse or read exception on a successful status also uses the
                            // message extracted from the response.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList(), null, errorMessage)
                            return
                        }
                    }
                    // Only reached when response is null, because every branch inside the null
                    // check returns.
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(ArrayList(), null, errorMessage)
                    }
                }
            })
        }

    }

}
