/*
 * Sends a quick-search text query, scoped to one centre, to the backend and turns the JSON reply
 * into five lists: memberships, visit passes, activities, programs and levels. search builds the
 * headers and a JSON POST body, enqueues the request on an OkHttp client, and reports the outcome
 * through one seven-argument callback holding the five lists, an exception and an error string.
 * Each parse helper walks a JSON array, skips entries that are not objects, and fills one model
 * per object. The membership and visit-pass sections share one parser, while programs and levels
 * delegate each element to a single-object parser.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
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

class QuickSearchAPI {
    companion object {
        /**
         * Returns nothing directly; the callback carries the outcome. On success it gets the
         * parsed lists, a null exception and an empty string. On a network failure it gets empty
         * lists and the IOException. On a bad status or invalid JSON it gets empty lists, a null
         * exception and the extracted error message. Apart from the early header check, the
         * callback runs from OkHttp's callback thread, not the caller's thread.
         */
        fun search(
            context: Context, searchText: String, centreId: Int, callback: (
                ArrayList<MembershipPackageCost>,
                ArrayList<MembershipPackageCost>,
                ArrayList<ActivityDropdown>,
                ArrayList<ProgramDropdown>,
                ArrayList<LevelDropdown>,
                Exception?,
                String
            ) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // An empty header set stops the request before any network call, and the callback
            // fires synchronously with empty lists, no exception and no message. Callers cannot
            // tell this apart from a successful search with no hits.
            if (headers.size == 0) {
                callback(arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), null, "")
                return
            }

            // The base URL from NetworkUtils is joined directly to the path, so it must end with a
            // slash.
            val strUrl = NetworkUtils.getBaseApiUrl() + "v1/quick_search"

            // Serialises to {"text_search": searchText, "filters": {"search_item_filter": "all",
            // "centre_filter_search": centreId}}, with the centre id as a JSON number.
            val map = hashMapOf(
                "text_search" to searchText, "filters" to hashMapOf(
                    "search_item_filter" to "all",
                    "centre_filter_search" to centreId
                )
            )

            // Gson writes the nested HashMap as a JSON object; HashMap key order is not fixed, so
            // field order in the body may vary.
            val strBody = Gson().toJson(map)

            val body = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(), strBody.toString()
            )

            val request = Request.Builder()
                .url(strUrl)
                .post(body)
                .headers(headers)
                .build()
            val okHttpClient = ApiUtils.buildOkHttpClient()
            // enqueue returns at once, and exactly one of onFailure or onResponse is called later
            // for this call.
            okHttpClient.newCall(request).enqueue(object : Callback {
                // Connection, timeout or cancellation errors arrive here, and the exception is
                // passed through with empty lists and an empty message.
                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        arrayListOf(),
                        arrayListOf(),
                        arrayListOf(),
                        arrayListOf(),
                        arrayListOf(),
                        e,
                        ""
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback(
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            null,
                            ""
                        )
                    } else {
                        if (response.isSuccessful) {
                            // peekBody reads the whole body without consuming it, so the response
                            // stays readable for the error-message extraction below if the text is
                            // not valid JSON.
                            val strJson = response.peekBody(Long.MAX_VALUE).string()
                            if (ApiUtils.isValidJSON(strJson)) {
                                // The response is closed only on this successful path, after its
                                // body has already been copied into strJson.
                                response.close()
                                val jsonObject = JSONObject(strJson)

                                // Missing sections yield empty lists
                                val memberships =
                                    jsonObject.optJSONArray("membership")?.let { parseMemberships(it) }
                                        ?: arrayListOf()
                                // Visit passes use the same shape as memberships, so they are
                                // parsed into MembershipPackageCost objects too, and the two lists
                                // differ only by their source key.
                                val visitPasses =
                                    jsonObject.optJSONArray("visit_pass")?.let { parseMemberships(it) }
                                        ?: arrayListOf()
                                val activities =
                                    jsonObject.optJSONArray("activity")?.let { parseActivities(it) }
                                        ?: arrayListOf()
                                val programs =
                                    jsonObject.optJSONArray("program")?.let { parsePrograms(it) }
                                        ?: arrayListOf()
                                val levels =
                                    jsonObject.optJSONArray("level")?.let { parseLevels(it) }
                                        ?: arrayListOf()
                                callback(
                                    memberships, visitPasses, activities, programs, levels, null, ""
                                )
                                return
                            }
                        }
                        // This is reached both for non-2xx statuses and for 2xx replies whose body
                        // is not valid JSON, so an unparsable success is reported as an error
                        // message.
                        val strError =
                            ApiUtils.extractErrorMessageWithResponse(response = response)
                        callback(
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            arrayListOf(),
                            null,
                            strError
                        )
                    }
                }
            })
        }

        /**
         * Builds one MembershipPackageCost per object element. Fields missing from an element get
         * 0 for ids and an empty string for text, and the icon field maps to iconUrl.
         */
        fun parseMemberships(jsonArray: JSONArray): ArrayList<MembershipPackageCost> {
            val membershipPackageCosts = arrayListOf<MembershipPackageCost>()

            for (i in 0 until jsonArray.length()) {

                // optJSONObject returns null for non-object entries, so they are skipped. For
                // example, [{...}, 5, null, {...}] yields a list of two.
                val jsonObject: JSONObject? = jsonArray.optJSONObject(i)

                if (jsonObject != null) {
                    val membershipPackageCost = MembershipPackageCost()
                    membershipPackageCost.id = jsonObject.optInt("id", 0, 0)
                    membershipPackageCost.centreId = jsonObject.optInt("centre_id", 0, 0)
                    membershipPackageCost.membershipPackageId =
                        jsonObject.optInt("membership_package_id", 0, 0)
                    membershipPackageCost.name = jsonObject.optString("name", "", "")
                    membershipPackageCost.membershipPackageDescription =
                        jsonObject.optString("description", "", "")
                    membershipPackageCost.iconUrl = jsonObject.optString("icon", "", "")
                    membershipPackageCosts.add(membershipPackageCost)
                }
            }
            return membershipPackageCosts
        }

        /**
         * Works the same way as parseMemberships, with activity_id in place of
         * membership_package_id; non-object elements are dropped and missing fields fall back to 0
         * or an empty string.
         */
        fun parseActivities(jsonArray: JSONArray): ArrayList<ActivityDropdown> {
            val activityDropdowns = arrayListOf<ActivityDropdown>()

            for (i in 0 until jsonArray.length()) {

                val jsonObject: JSONObject? = jsonArray.optJSONObject(i)

                if (jsonObject != null) {
                    val activityDropdown = ActivityDropdown()
                    activityDropdown.id = jsonObject.optInt("id", 0, 0)
                    activityDropdown.activityId = jsonObject.optInt("activity_id", 0, 0)
                    activityDropdown.centreId = jsonObject.optInt("centre_id", 0, 0)
                    activityDropdown.name = jsonObject.optString("name", "", "")
                    activityDropdown.description = jsonObject.optString("description", "", "")
                    activityDropdown.iconUrl = jsonObject.optString("icon", "", "")
                    activityDropdowns.add(activityDropdown)
                }
            }
            return activityDropdowns
        }

        /**
         * Keeps array order and drops non-object elements, handing each object to parseProgram.
         */
        fun parsePrograms(programJsonArray: JSONArray): ArrayList<ProgramDropdown> {
            val programDropdowns = arrayListOf<ProgramDropdown>()
            for (indexProgram in 0 until programJsonArray.length()) {
                val programJson = programJsonArray.optJSONObject(indexProgram)
                if (programJson != null) {
                    val program = parseProgram(programJson = programJson)
                    programDropdowns.add(program)
                }
            }
            return programDropdowns
        }

        /**
         * Reads one program object. It also stands alone for callers that already hold a single
         * program JSON.
         */
        fun parseProgram(programJson: JSONObject): ProgramDropdown {
            val programDropdown = ProgramDropdown()
            programDropdown.id = programJson.optInt("id", 0, 0)
            programDropdown.activityId = programJson.optInt("activity_id", 0, 0)
            programDropdown.programId = programJson.optInt("program_id", 0, 0)
            programDropdown.centreId = programJson.optInt("centre_id", 0, 0)
            programDropdown.name = programJson.optString("name", "", "")
            programDropdown.description = programJson.optString("description", "", "")
            programDropdown.activityName = programJson.optString("activity_name", "", "")
            // Age bounds are kept as strings, not numbers, so an absent bound becomes an empty
            // string and callers must parse it before comparing.
            programDropdown.ageFrom = programJson.optString("age_from", "", "")
            programDropdown.ageTo = programJson.optString("age_to", "", "")
            programDropdown.iconUrl = programJson.optString("icon", "", "")
            return programDropdown
        }

        /**
         * Works like parsePrograms, but delegates to parseLevel, and keeps array order.
         */
        fun parseLevels(jsons: JSONArray): ArrayList<LevelDropdown> {
            val levelDropdowns = arrayListOf<LevelDropdown>()
            for (indexLevel in 0 until jsons.length()) {
                val levelJson = jsons.optJSONObject(indexLevel)
                if (levelJson != null) {
                    val level = parseLevel(levelJson = levelJson)
                    levelDropdowns.add(level)
                }
            }
            return levelDropdowns
        }

        fun parseLevel(levelJson: JSONObject): LevelDropdown {
            val levelDropdown = LevelDropdown()
            // Level ids fall back to -1 where the other parsers in this class pass 0, so code that
            // checks for an absent id has to test for a different value on levels.
            levelDropdown.id = levelJson.optInt("id", -1, -1)
            levelDropdown.programId = levelJson.optInt("program_id", -1, -1)
            levelDropdown.activityId = levelJson.optInt("activity_id", -1, -1)
            levelDropdown.code = levelJson.optString("code", "", "")
            levelDropdown.name = levelJson.optString("name", "", "")
            levelDropdown.description = levelJson.optString("description", "", "")
            levelDropdown.icon = levelJson.optString("icon", "", "")
            return levelDropdown
        }
    }
}
