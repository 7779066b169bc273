/*
 * Loads a program's pathway drawing data, a student's progression and one level's details from the
 * backend, and turns the JSON replies into model objects. Each of the three fetch methods follows
 * the same path: build auth headers, skip the request when there are none, send a GET with
 * OkHttp's enqueue, then parse the body and report through a callback on OkHttp's background
 * thread. The parse helpers are public and stateless, and they chain: progression parsing calls
 * the linked-level and progress parsers, and level details call the recursive competency parser.
 * The only shared state read is the level cache in UserUtils.
 */
package com.privotra.primelane.api

import android.content.Context
import android.graphics.PointF
import com.privotra.primelane.models.Competency
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.LevelDetails
import com.privotra.primelane.models.LevelInfo
import com.privotra.primelane.models.StudentPathway
import com.privotra.primelane.utils.ApiUtils.Companion.buildOkHttpClient
import com.privotra.primelane.utils.ApiUtils.Companion.extractErrorMessageWithResponse
import com.privotra.primelane.utils.ApiUtils.Companion.makeHeaders
import com.privotra.primelane.utils.FloatSize
import com.privotra.primelane.utils.NetworkUtils.Companion.baseApiUrl
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils.Companion.processUrl
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Holds only companion functions, so callers use it without an instance and nothing is kept
 * between calls.
 */
class PathwaysAPI {
    companion object {
        /**
         * Calls responseFunction with the path's reference size, every path point, the clickable
         * level points (snapped onto path points), the bend factors, and either an IOException or
         * an error message; the results are null or empty when the call fails.
         */
        fun fetchPathwayPositions (
            context: Context,
            programId: Int,
            device: String,
            responseFunction: (
                standardSize: FloatSize?,
                pathwayPoints: ArrayList<PointF>?,
                clickableLevelPoints: ArrayList<PointF>?,
                bendFactors: ArrayList<Float>?,
                exception: IOException?,
                errorMessage: String) -> Unit
        ) {
            val headers = makeHeaders(context)

            // With no headers no request is made, and the callback gets all nulls and an empty
            // message. That is the only result with neither an exception nor a message.
            if (headers.size == 0) {
                responseFunction(null, null, null, null, null, "")
            } else {
                val urlString = baseApiUrl + String.format("v1/pathway_shapes?device=%s&platform=android&program_id=%s", device, programId)
                val request = Request.Builder().url(urlString).headers(headers).get().build()
                val client = buildOkHttpClient()

                val call = client.newCall(request)

                // enqueue returns at once, so the callback runs later on an OkHttp thread; callers
                // must switch threads themselves before touching views.
                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        var errorMessage = ""

                        if (response != null && response.isSuccessful) {
                            try {
                                // peekBody reads the body without consuming it, which leaves it
                                // readable for extractErrorMessageWithResponse in the error
                                // branches below.
                                val responseData = response.peekBody(Long.MAX_VALUE).string()

                                // An empty 200 body is treated as a pathway with no shape: a zero
                                // size and empty lists, not an error.
                                if (responseData.isEmpty() && response.code == 200) {
                                    // Because the body is empty here, JSONObject is never reached,
                                    // so this case cannot fall into the JSONException branch.
                                    responseFunction(FloatSize(0f, 0f), ArrayList(), ArrayList(), ArrayList(), null, "")
                                } else {
                                    val jsonResponse = JSONObject(responseData)

                                    // A successful reply holding "{}" is reported as an error,
                                    // with the message taken from the response.
                                    if (jsonResponse.length() == 0) {
                                        errorMessage = extractErrorMessageWithResponse(response)

                                        responseFunction(null,null, null, null, null, errorMessage)
                                    } else {
                                        // The positions value is text, not a nested object, so it
                                        // is parsed again as its own JSON object below.
                                        val pathwayPositions = optString(jsonResponse, "positions", "", "")

                                        if (pathwayPositions.isEmpty()) {
                                            errorMessage = extractErrorMessageWithResponse(response)

                                            // Unlike the other failure branches, this one passes
                                            // empty coordinate lists instead of null, together
                                            // with the error message.
                                            responseFunction(null,ArrayList(), ArrayList(), null, null, errorMessage)
                                        } else {
                                            val positionsJson = JSONObject(pathwayPositions)
                                            val standardSize = parseStandardSize(positionsJson)
                                            val allCoords = parseCoords(positionsJson.optJSONArray(PathwayConstants.ALL_COORDS))
                                            val clickableLevelCoords = parseCoords(positionsJson.optJSONArray(PathwayConstants.LEVEL_COORDS))
                                            val bendFactors = parseBendFactors(positionsJson)

                                            // Snapping needs both lists. If either array is
                                            // missing, the lists are passed on as parsed, possibly
                                            // null.
                                            if (allCoords != null && clickableLevelCoords != null) {
                                                // Snap each level coordinate onto the path point it matches to four decimal places
                                                for (coord in allCoords) {
                                                    // Both sides are formatted the same way, so matches
                                                    // are within 0.0001. For example, a path point
                                                    // (0.25001, 0.4) and a level point (0.25004, 0.4)
                                                    // both give "0.2500" and "0.4000", and the level
                                                    // entry is replaced by the path's own PointF object.
                                                    val xStr = String.format("%.4f", coord.x)
                                                    val yStr = String.format("%.4f", coord.y)
                                                    for (levelCoordIdx in 0 until clickableLevelCoords.size) {
                                                        val levelCoord = clickableLevelCoords[levelCoordIdx]
                                                        val levelX = String.format("%.4f", levelCoord.x)
                                                        val levelY = String.format("%.4f", levelCoord.y)

                                                        if (xStr == levelX && yStr == levelY) {
                                                            clickableLevelCoords[levelCoordIdx] = coord
                                                            // Each path point replaces at most one level point,
                                                            // the first match by index.
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                            responseFunction(standardSize, allCoords, clickableLevelCoords, bendFactors, null, "")
                                        }
                                    }
                                }
                            } catch (exception: JSONException) {
                                // Only JSONException is caught here; the callback then gets the
                                // server's error message, not the parse error.
                                exception.printStackTrace()

                                errorMessage = extractErrorMessageWithResponse(response)

                                responseFunction(null, null, null, null, null, errorMessage)
                            }
                        } else {
                            // A null response leaves errorMessage empty, so the callback gets
                            // nulls with no exception and no message.
                            if (response != null) {
                                errorMessage = extractErrorMessageWithResponse(response)
                            }

                            responseFunction(null, null, null, null, null, errorMessage)
                        }
                        // Runs after every branch above has called back, so the response is
                        // released even when its body was only peeked.
                        response?.close()
                    }

                    override fun onFailure(call: Call, exception: IOException) {
                        // A transport failure hands the IOException over with an empty message.
                        responseFunction(null, null, null, null, exception, "")
                    }
                })
            }
        }

        /**
         * Returns null when the standard-size object is missing. A missing width or height becomes
         * NaN through optDouble.
         */
        fun parseStandardSize(jsonResponse: JSONObject): FloatSize? {
            val standardSize = jsonResponse.optJSONObject(PathwayConstants.STANDARD_SIZE) ?: return null;
            return FloatSize(standardSize.optDouble(PathwayConstants.WIDTH).toFloat(), standardSize.optDouble(PathwayConstants.HEIGHT).toFloat())
        }

        /**
         * A missing array gives null, but an empty array gives an empty list; the snapping step in
         * fetchPathwayPositions tells these apart.
         */
        fun parseCoords(jsonArray: JSONArray?): ArrayList<PointF>? {
            var levelCoords: ArrayList<PointF>? = null

            if (jsonArray != null) {
                levelCoords = ArrayList<PointF>()

                for (i in 0 until jsonArray.length())
                {
                    val jsonCoord = jsonArray.optJSONObject(i)
                    // Coordinates are read as text with "0" as the fallback, then converted to
                    // Float.
                    val x = optString(jsonCoord, PathwayConstants.X, "0", "0").toFloat()
                    val y = optString(jsonCoord, PathwayConstants.Y, "0", "0").toFloat()

                    levelCoords.add(PointF(x, y))
                }
            }
            return levelCoords;
        }

        /**
         * Returns null when the bend-factors array is absent. Each entry is read as text and
         * converted to Float, keeping the array's order.
         */
        fun parseBendFactors(jsonResponse: JSONObject): ArrayList<Float>? {
            val bendFactorsJSON = jsonResponse.optJSONArray(PathwayConstants.BEND_FACTORS) ?: return null
            val bendFactors = ArrayList<Float>()

            for (i in 0 until bendFactorsJSON.length()) {
                val factor = bendFactorsJSON.optString(i)
                bendFactors.add(factor.toFloat())
            }
            return bendFactors
        }

        /**
         * Calls responseFunction with the parsed pathways, an IOException, or an error message.
         * The request, error and closing flow matches fetchPathwayPositions.
         */
        fun getStudentProgression(context: Context, studentId: Int,
                                  responseFunction: (pathways: ArrayList<StudentPathway>?,
                                                     exception: IOException?,
                                                     errorMessage: String) -> Unit
        ) {
            val headers = makeHeaders(context)

            if (headers.size == 0) {
                responseFunction(null, null, "")
            } else {
                val urlString = baseApiUrl + String.format("v1/students/%s/student_progression", studentId)
                val request = Request.Builder().url(urlString).headers(headers).get().build()
                val client = buildOkHttpClient()
                val call = client.newCall(request)

                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        var errorMessage = ""

                        if (response != null && response.isSuccessful) {
                            try {
                                val responseData = response.peekBody(Long.MAX_VALUE).string()
                                val jsonResponse = JSONObject(responseData)

                                // An empty JSON object gives null pathways with an empty message
                                // here, while fetchPathwayPositions fills the message from the
                                // response.
                                if (jsonResponse.length() == 0) {
                                    responseFunction(null, null, errorMessage)
                                } else {
                                    val pathways = parseStudentPathways(jsonResponse)

                                    responseFunction(pathways, null, errorMessage)
                                }
                            } catch (exception: JSONException) {
                                // This also catches JSONExceptions thrown inside
                                // parseStudentPathways, for example from getJSONObject on an entry
                                // that is not an object.
                                exception.printStackTrace()

                                errorMessage = extractErrorMessageWithResponse(response)

                                responseFunction(null, null, errorMessage)
                            }
                        } else {
                            if (response != null) {
                                errorMessage = extractErrorMessageWithResponse(response)
                            }

                            responseFunction(null, null, errorMessage)
                        }
                        response?.close()
                    }

                    override fun onFailure(call: Call, exception: IOException) {
                        responseFunction(null, exception, "")
                    }
                })
            }
        }

        /**
         * Calls responseFunction with the parsed LevelDetails, an IOException, or an error message
         * for one level of one program and activity.
         */
        fun getLevelDetails(context: Context,
                            levelId: Int,
                            programId: Int,
                            activityId: Int,
                            responseFunction: (levelDetails: LevelDetails?,
                                                     exception: IOException?,
                                                     errorMessage: String) -> Unit
        ) {
            // String.format has no arguments here, so the path is used as written.
            val urlString = baseApiUrl + String.format("v1/student_progressions/get_level_information")
            val headers = makeHeaders(context)

            if (headers.size == 0) {
                responseFunction(null, null, "")
            } else {
                val params = StringBuilder()
                // %5B and %5D are the percent-encoded square brackets, so the query reads as
                // level[activity_id], level[program_id] and level[id], a nested parameter form.
                params.append("?level%5Bactivity_id%5D=").append(activityId)
                params.append("&level%5Bprogram_id%5D=").append(programId)
                params.append("&level%5Bid%5D=").append(levelId)

                val finalUrl = urlString + params.toString()
                val request = Request.Builder().url(finalUrl).get().headers(headers).build()
                val client = buildOkHttpClient()
                val call = client.newCall(request)

                call.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        var errorMessage = ""

                        if (response != null && response.isSuccessful) {
                            try {
                                val responseData = response.peekBody(Long.MAX_VALUE).string()
                                val jsonResponse = JSONObject(responseData)

                                // An empty reply object yields null details with an empty message,
                                // the same as in getStudentProgression.
                                if (jsonResponse.length() == 0) {
                                    responseFunction(null, null, errorMessage)
                                } else {
                                    // Like the progression parser, parseLevelDetails uses
                                    // getJSONObject, so a malformed array entry throws a
                                    // JSONException that the catch below reports.
                                    val levelDetails = parseLevelDetails(jsonResponse)

                                    responseFunction(levelDetails, null, errorMessage)
                                }
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                                errorMessage = extractErrorMessageWithResponse(response)

                                responseFunction(null, null, errorMessage)
                            }
                        } else {
                            if (response != null) {
                                errorMessage = extractErrorMessageWithResponse(response)
                            }

                            responseFunction(null, null, errorMessage)
                        }
                        response?.close()
                    }

                    override fun onFailure(call: Call, exception: IOException) {
                        // The exception is passed on, so a transport failure can be told apart
                        // from the missing-headers case.
                        responseFunction(null, exception, "")
                    }
                })
            }
        }

        /**
         * Builds one StudentPathway per progression entry that has a positive program_id. Entries
         * with a zero or missing id are skipped without a message.
         */
        fun parseStudentPathways(jsonResponse: JSONObject): ArrayList<StudentPathway> {
            val pathways = ArrayList<StudentPathway>()
            val studentProgressionJSON = jsonResponse.optJSONArray("student_progression")

            for (i in 0 until studentProgressionJSON.length()) {
                val pathway = StudentPathway()
                val pathwayJSON = studentProgressionJSON.getJSONObject(i)
                val programId = optInt(pathwayJSON, "program_id", 0, 0)

                if (programId > 0) {
                    pathway.programId = programId
                    pathway.programName = optString(pathwayJSON, "program", "", "")
                    pathway.activityId = optInt(pathwayJSON, "activity_id", 0, 0)
                    pathway.activityName = optString(pathwayJSON, "activity", "", "")
                    // Both helpers read the same "levels" array of the entry, one for the ordered
                    // levels and one for the progress flags.
                    pathway.levelArray = parseLinkedLevels(pathwayJSON)
                    pathway.levelProgressedDict = parseLevelProgressed(pathwayJSON)

                    pathways.add(pathway)
                }
            }
            return pathways
        }

        /**
         * Maps level id to progressed for both sides of each level/next-level pair. A later write
         * wins: with entries {level_id 1, next_level_id 2, next_level.is_progressed 0} then
         * {level_id 2, level.is_progressed 1}, level 2 ends as true.
         */
        fun parseLevelProgressed(pathwayJSON: JSONObject): HashMap<Int, Boolean> {
            val levelProgressed = HashMap<Int, Boolean>()
            val levelsJSON = pathwayJSON.optJSONArray("levels")

            for (i in 0 until levelsJSON.length()) {
                val levelJSON = levelsJSON.getJSONObject(i)

                // org.json's optInt gives 0 when the key is missing, so such entries write a flag
                // under key 0.
                val levelId = levelJSON.optInt("level_id")
                val levelProgressedJSON = levelJSON.optJSONObject("level")
                val isProgressed = optInt(levelProgressedJSON, "is_progressed", 0, 0)

                // Any nonzero is_progressed counts as true.
                levelProgressed[levelId] = isProgressed != 0

                val nextLevelId = levelJSON.optInt("next_level_id")
                val nextLevelProgressedJSON = levelJSON.optJSONObject("next_level")
                val nextLevelIsProgressed = optInt(nextLevelProgressedJSON, "is_progressed", 0, 0)

                levelProgressed[nextLevelId] = nextLevelIsProgressed != 0
            }
            return levelProgressed
        }

        /**
         * Fills a LevelDetails from the "level" object: its text fields, icon, competencies, and
         * three lists of LevelInfo that share one shape but carry different dataType tags.
         */
        fun parseLevelDetails(jsonResponse: JSONObject): LevelDetails {
            val levelDetails = LevelDetails()
            val levelJSON = jsonResponse.optJSONObject("level")

            levelDetails.name = optString(levelJSON, "name", "", "")
            levelDetails.description = optString(levelJSON, "description", "", "")
            val iconFilename = optString(levelJSON, "icon", "", "")

            // An empty icon name leaves iconPath at its LevelDetails default instead of building a
            // URL from it.
            if (iconFilename.isNotEmpty()) {
                levelDetails.iconPath = processUrl(iconFilename)
            }
            levelDetails.competencies = parseCompetencies(levelJSON)

            val skillsJSON = levelJSON.optJSONArray("skills")
            val skills = ArrayList<LevelInfo>()

            for (i in 0 until skillsJSON.length()) {
                val skillJSON = skillsJSON.getJSONObject(i)
                val skill = LevelInfo()

                // The dataType tag is the only thing that marks which of the three lists an item
                // came from.
                skill.dataType = "skill"
                skill.id = optInt(skillJSON, "id", 0, 0)
                skill.programId = optInt(skillJSON, "program_id", 0, 0)
                skill.activityId = optInt(skillJSON, "activity_id", 0, 0)
                skill.levelId = optInt(skillJSON, "level_id", 0, 0)
                skill.name = optString(skillJSON, "name", "", "")

                skills.add(skill)
            }
            levelDetails.skills = skills

            // The JSON keys for these two lists are singular, "understanding" and "knowledge",
            // while the model fields are plural.
            val understandingsJSON = levelJSON.optJSONArray("understanding")
            val understandings = ArrayList<LevelInfo>()

            for (i in 0 until understandingsJSON.length()) {
                val understandingJSON = understandingsJSON.getJSONObject(i)
                val understanding = LevelInfo()

                understanding.dataType = "understanding"
                understanding.id = optInt(understandingJSON, "id", 0, 0)
                understanding.programId = optInt(understandingJSON, "program_id", 0, 0)
                understanding.activityId = optInt(understandingJSON, "activity_id", 0, 0)
                understanding.levelId = optInt(understandingJSON, "level_id", 0, 0)
                understanding.name = optString(understandingJSON, "name", "", "")

                understandings.add(understanding)
            }
            levelDetails.understandings = understandings

            val knowledgesJSON = levelJSON.optJSONArray("knowledge")
            val knowledges = ArrayList<LevelInfo>()

            for (i in 0 until knowledgesJSON.length()) {
                val knowledgeJSON = knowledgesJSON.getJSONObject(i)
                val knowledge = LevelInfo()

                knowledge.dataType = "knowledge"
                knowledge.id = optInt(knowledgeJSON, "id", 0, 0)
                knowledge.programId = optInt(knowledgeJSON, "program_id", 0, 0)
                knowledge.activityId = optInt(knowledgeJSON, "activity_id", 0, 0)
                knowledge.levelId = optInt(knowledgeJSON, "level_id", 0, 0)
                knowledge.name = optString(knowledgeJSON, "name", "", "")

                knowledges.add(knowledge)
            }
            levelDetails.knowledges = knowledges

            return levelDetails
        }

        /**
         * Parses the "competencies" array in order. A non-object entry makes getJSONObject throw a
         * JSONException.
         */
        fun parseCompetencies(levelJSON: JSONObject): ArrayList<Competency> {
            val competenciesJSON = levelJSON.optJSONArray("competencies")
            val competencies = ArrayList<Competency>()

            for (i in 0 until competenciesJSON.length()) {
                val competencyJSON = competenciesJSON.getJSONObject(i)
                val competency = parseCompetency(competencyJSON)

                competencies.add(competency)
            }
            return competencies
        }

        /**
         * Parses a competency and its whole child tree by recursion, so the depth follows the JSON
         * nesting.
         */
        fun parseCompetency(competencyJSON: JSONObject): Competency {
            val competency = Competency()
            competency.name = optString(competencyJSON, "name", "", "")

            val competencyStatusJSON = competencyJSON.optJSONObject("status")

            // Without a status object, the status keeps its Competency default.
            if (competencyStatusJSON != null) {
                competency.status = optString(competencyStatusJSON, "name", "", "")
            }
            val childCompetenciesJSON = competencyJSON.optJSONArray("child_competencies")
            val childCompetencies = ArrayList<Competency>()

            if (childCompetenciesJSON != null) {
                for (i in 0 until childCompetenciesJSON.length()) {
                    val childCompetencyJSON = childCompetenciesJSON.optJSONObject(i)
                    val childCompetency = parseCompetency(childCompetencyJSON)

                    childCompetencies.add(childCompetency)
                }
            }
            // The child list is always set, and is empty when "child_competencies" is absent.
            competency.childCompetencies = childCompetencies

            return competency
        }

        /**
         * Returns the pathway's levels in chain order, as copies of the cached UserUtils levels
         * with this pathway's competencies attached.
         */
        fun parseLinkedLevels(pathwayJSON: JSONObject): ArrayList<Level> {
            val levels = ArrayList<Int>()
            val linkedLevels = ArrayList<Level>()
            val nextLevelIds = ArrayList<Int>()
            val nextLevels = HashMap<Int, Int>()
            val levelCompetencies = HashMap<Int, ArrayList<Competency>>()
            val levelsJSON = pathwayJSON.optJSONArray("levels")

            for (i in 0 until levelsJSON.length()) {
                val levelJSON = levelsJSON.getJSONObject(i)
                val levelId = optInt(levelJSON, "level_id", 0, 0)

                // The loop stops at the first repeated level_id, so entries after a duplicate are
                // ignored, not just skipped.
                if (levels.contains(levelId)) {
                    break
                } else {
                    val nextLevelId = optInt(levelJSON,"next_level_id", 0, 0)
                    val levelCompetenciesJSON = levelJSON.optJSONObject("level")
                    val competencies = parseCompetencies(levelCompetenciesJSON)
                    val nextLevelCompetenciesJSON = levelJSON.optJSONObject("next_level")
                    val nextLevelCompetencies = parseCompetencies(nextLevelCompetenciesJSON)

                    levels.add(levelId)
                    nextLevelIds.add(nextLevelId)
                    nextLevels.put(levelId, nextLevelId)
                    levelCompetencies.put(levelId, competencies)
                    // This write runs after the level's own entry, so if a later entry names this
                    // level as its next level, those competencies replace the ones stored for it
                    // here.
                    levelCompetencies.put(nextLevelId, nextLevelCompetencies)
                }
            }
            // Start from the levels no other level leads to, then follow the next-level chain
            val sortedLevels = ArrayList<Int>()

            for (levelId in levels) {
                // A root is a level that no entry names as its next level. The chain below
                // continues from the last root found.
                if (!nextLevelIds.contains(levelId)) {
                    sortedLevels.add(levelId)
                }
            }
            // Appends one next id per parsed entry. For entries 1→2 and 2→3, the roots are [1],
            // then 2 and 3 are added, giving [1, 2, 3], so the final next-only level is included
            // too. Once the chain ends, 0 is added.
            for (i in levels.indices) {
                val nextLevelId = nextLevels[sortedLevels.last()] ?: 0

                sortedLevels.add(nextLevelId)
            }

            // When the level cache is empty, the result is empty no matter what the JSON held.
            if (UserUtils.levels.size > 0) {
                for (levelId in sortedLevels) {
                    val level = UserUtils.levels.firstOrNull { it.id == levelId }

                    // Ids that are not in the cache, including the 0 fillers, are dropped, so only
                    // cached levels reach the result.
                    if (level != null) {
                        val linkedLevel = Level()
                        linkedLevel.id = level.id
                        linkedLevel.programId = level.programId
                        linkedLevel.code = level.code
                        linkedLevel.name = level.name
                        linkedLevel.description = level.description
                        linkedLevel.iconPath = level.iconPath

                        val competencies = levelCompetencies[linkedLevel.id]

                        // With no competencies recorded for the id, the copy keeps the Level
                        // default.
                        if (competencies != null) {
                            linkedLevel.competencies = competencies
                        }
                        linkedLevels.add(linkedLevel)
                    }
                }
            }

            return linkedLevels
        }
    }
}
