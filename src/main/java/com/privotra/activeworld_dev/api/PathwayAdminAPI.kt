/*
 * Sends and fetches a program's pathway data over OkHttp. One call posts pathway positions for a
 * device. The other fetches level links and orders them into Level objects through
 * parseLinkedLevel. Both take headers from ApiUtils.makeHeaders and send nothing when it returns
 * none. Requests are enqueued, so callbacks run later on OkHttp's worker thread. parseLinkedLevel
 * resolves ids only against UserUtils.levels, so that list must already be filled.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PathwayAdminAPI {

    companion object{

        /**
         * Every outcome ends in callback(null): an empty body, an HTTP error, bad JSON, a network
         * failure or a success. The caller therefore learns only that the attempt finished, never
         * how it went.
         */
        fun savePathwayPositions(context: Context, program: Program, device: String, positionsJson: JSONObject, callback: (IOException?)->Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // With no headers no request is made, and the callback fires at once on the calling
            // thread.
            if(headers.size == 0){
                callback(null)
                return
            }
            val url = NetworkUtils.getBaseApiUrl() + "v1/pathway_shapes"
            val dataHashMap = HashMap<String, Any>()
            val positionsHashMap = HashMap<String, Any>()

            positionsHashMap["program_id"] = program.id
            positionsHashMap["platform"] = "android"
            positionsHashMap["device"] = device
            // The positions object is stored in its string form, so Gson writes it as a JSON
            // string inside data rather than as a nested object, e.g. "positions":"{...}".
            positionsHashMap["positions"] = positionsJson.toString()
            dataHashMap["data"] = positionsHashMap

            val json = Gson().toJson(dataHashMap)
            val jsonRequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            val request = Request.Builder().url(url)
                .headers(headers)
                .post(jsonRequestBody)
                .build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // peekBody copies the whole body into memory, so the string stays usable
                        // after the close on the next line.
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        if(responseStr.isEmpty()){
                            callback(null)
                            return
                        }
                        if (response.isSuccessful) {
                            try {
                                // Get the response JSON Object
                                val responseJsonObject = JSONObject(responseStr)
                                if(responseJsonObject.length() == 0){
                                    callback(null)
                                    return
                                } else{
                                    callback(null)
                                    return
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                callback(null)
                                return
                            }
                        } else {
                            callback(null)
                            return
                        }
                    } else {
                        callback(null)
                        return
                    }
                }
                override fun onFailure(call: Call, e: IOException) {
                    callback(null)
                    return
                }
            })

        }


        /**
         * Any failure reaches the callback as (null, null), including a network IOException, an
         * error status or bad JSON, so the error argument is never filled.
         */
        fun fetchPathwayLevels(
            context: Context, program: Program,
            callback: (levelArrList: ArrayList<Level>?, error: IOException?) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.size == 0) {
                callback(null, null)
                return
            }

            val programId = program.id
            // Generate a URL for the HTTP request
            val url = NetworkUtils.getBaseApiUrl() + "v1/pathways/programs/" + programId
            // Stores the API request
            val request = Request.Builder().url(url)
                .headers(headers)
                .get()
                .build()
            val client = ApiUtils.buildOkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Checks response is not null
                    if (response != null) {
                        // Read the response body
                        val responseStr = response.peekBody(Long.MAX_VALUE).string()
                        response.close()
                        // Check if response is empty
                        if(responseStr.isEmpty()){
                            // Failure
                            callback(null, null);
                            return
                        }
                        // Check if response was successful
                        if (response.isSuccessful) {
                            try {
                                // The body must be a JSON array; anything else throws
                                // JSONException and falls through to the (null, null) call below.
                                val responseJsonArray = JSONArray(responseStr)
                                val parsedLevels = parseLinkedLevel(responseJsonArray)
                                callback(parsedLevels, null);
                                return
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        callback(null, null);
                    } else {
                        // Failure
                        callback(null, null);
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Failure
                    callback(null, null);
                }
            })
        }

        // Orders the known levels by following each level_id -> next_level_id link,
        // starting from the levels that no other level points to
        fun parseLinkedLevel(jsonArray: JSONArray): ArrayList<Level> {
            // linkedArrayList keeps ids in arrival order, nextLevelIDArray the ids they point to,
            // and levelsDict maps each id to its next id. optInt gives 0 for a missing field, so a
            // level without a successor points to 0.
            val linkedArrayList = ArrayList<Int>()
            val orderedArrayList = ArrayList<Level>()
            val nextLevelIDArray = ArrayList<Int>()
            val levelsDict = HashMap<Int, Int>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.optJSONObject(i)
                if (obj != null) {
                    if (linkedArrayList.contains(obj.optInt("level_id"))) {
                        // Reading stops at the first repeated level_id, so every later entry is
                        // ignored.
                        break
                    } else {
                        linkedArrayList.add(obj.optInt("level_id"))
                        nextLevelIDArray.add(obj.optInt("next_level_id"))
                        levelsDict[obj.optInt("level_id")] = obj.optInt("next_level_id")
                    }
                }
            }
            // A start is an id that no entry names as a next level. A loop such as 1→2, 2→1 has
            // none.
            val startingLevelIDArray = ArrayList<Int>()
            for (level in linkedArrayList) {
                if (!nextLevelIDArray.contains(level)) {
                    startingLevelIDArray.add(level)
                }
            }
            // With several starts the chain grows from the last one, so starts [1,5] are followed
            // from 5.
            for (i in linkedArrayList.indices) {
                val key = startingLevelIDArray.lastOrNull()?.let { levelsDict[it] }
                // Each pass appends the successor of the last id, or 0 when it has none. With 1→2,
                // 2→3, 3→0 the list grows from [1] to [1,2,3,0]. One pass per known id bounds the
                // walk, and with no start only zeros are added unless some level_id is 0.
                startingLevelIDArray.add(if (key != null) levelsDict[startingLevelIDArray.last()]!! else 0)
            }

            // An id with no match in UserUtils.levels, such as the trailing 0, is dropped. So
            // starts [1,5] still yield level 1 ahead of the chain from 5.
            if (UserUtils.levels.size > 0) {
                for (i in startingLevelIDArray.indices) {
                    var matchedLevel: Level? = null
                    for (level in UserUtils.levels) {
                        if (level.id == startingLevelIDArray[i]) {
                            matchedLevel = level
                            break
                        }
                    }
                    if (matchedLevel != null) {
                        orderedArrayList.add(matchedLevel)
                    }

                }
            }
            return orderedArrayList
        }

    }

}
