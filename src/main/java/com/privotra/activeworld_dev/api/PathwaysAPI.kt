/*
 * Requests pathway data from the backend with OkHttp and turns the JSON replies into model objects
 * and drawing data for a program's pathway. The three request methods share one flow: they build
 * headers, send a GET with enqueue, and on a successful reply hand the parsed body to the parse
 * methods below. Each result goes to the caller's lambda on OkHttp's callback thread, not on the
 * calling thread. That lambda takes the data, an IOException for transport failures, and an error
 * message string for server or parse errors. parseLinkedLevels also reads the shared
 * UserUtils.levels list, so those levels must be loaded before progression is parsed, or the chain
 * comes back empty.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import android.graphics.PointF
import com.privotra.activeworld_dev.models.Competency
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.LevelDetails
import com.privotra.activeworld_dev.models.LevelInfo
import com.privotra.activeworld_dev.models.StudentPathway
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.FloatSize
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PathwaysAPI {

    /**
     * Every member sits in the companion object, so callers use PathwaysAPI.method(...) without
     * creating an instance.
     */
    companion object {

        /**
         * The callback receives, in order: the standard canvas size, the full path coordinates,
         * the level coordinates, the bend factors, a transport IOException, and an error message.
         */
        fun fetchPathwayPositions(context: Context, programId: Int, device: String, callback: (FloatSize?, ArrayList<PointF>?, ArrayList<PointF>?, ArrayList<Float>?, IOException?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // With no headers nothing is sent, and the callback gets all nulls with an empty
            // message, so the caller cannot tell this case from an empty server reply.
            if (headers.size == 0) {
                callback(null, null, null, null, null, "")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/pathway_shapes?device=$device&platform=android&program_id=" + programId

            val request = Request.Builder().url(url).headers(headers).get().build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every return path inside this block, including
                    // the early returns.
                    response.use {
                    if (response != null && response.isSuccessful) {
                        try {
                            // peekBody reads the whole body up to Long.MAX_VALUE bytes, so very
                            // large replies are held in memory at once.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()

                            // An empty 200 body counts as a pathway with no shape: a zero size and
                            // empty lists, with no error message.
                            if (responseStr.isEmpty() && response.code == 200) {
                                callback(FloatSize(0f, 0f), ArrayList(), ArrayList(), ArrayList(), null, "")
                                return
                            }

                            var json: JSONObject? = JSONObject(responseStr)


                            // An empty object like {} is treated as a server error, and its
                            // message is taken from the response.
                            if (json!!.length() == 0) {
                                callback(null, null, null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                                return
                            }

                            // The positions field holds its JSON as a string, so it is read as
                            // text here and then parsed a second time into its own JSONObject.
                            var positions = optString(json, "positions", "", "")

                            if (positions.isEmpty()) {
                                // The two coordinate lists are empty but not null here, while the
                                // size and bend factors are null.
                                callback(null, ArrayList(), ArrayList(), null, null, ApiUtils.extractErrorMessageWithResponse(response))
                                return
                            }
                            json = JSONObject(positions)

                            val standardSize = parseStandardSize(json)
                            val allCoords = parseCoords(json.optJSONArray(PathwayConstants.ALL_COORDS))
                            val levelCoords = parseCoords(json.optJSONArray(PathwayConstants.LEVEL_COORDS))
                            val bendFactors = parseBendFactors(json)

                            // Snap each level coordinate to the path coordinate equal to it at 4 decimals
                            if (allCoords != null && levelCoords != null) {
                                for (allCoord in allCoords) {
                                    // Locale.UK keeps the decimal separator a period, so the
                                    // strings compare the same whatever the device locale is. For
                                    // example, 0.50001 and 0.5 both format as "0.5000".
                                    val x1 = String.format(Locale.UK, "%.4f", allCoord.x)
                                    val y1 = String.format(Locale.UK, "%.4f", allCoord.y)

                                    var lidx = 0
                                    // The level strings are formatted again for every path point,
                                    // so this loop costs path points times level points. A
                                    // matching level entry then holds the same PointF instance as
                                    // the path list. If the path repeats a point, a later copy
                                    // replaces the earlier one.
                                    for (levelCoord in levelCoords) {
                                        val x2 = String.format(Locale.UK, "%.4f", levelCoord.x)
                                        val y2 = String.format(Locale.UK, "%.4f", levelCoord.y)

                                        if (x1 == x2 && y1 == y2) {
                                            levelCoords[lidx] = allCoord
                                            // Only the first matching level coordinate is replaced
                                            // for each path point; a later duplicate level point
                                            // keeps its own object.
                                            break
                                        }
                                        lidx += 1
                                    }
                                }
                            }

                            callback(standardSize, allCoords, levelCoords, bendFactors, null, "")

                            return
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // This path serves both non-success status codes and parse failures, and the
                    // message comes from the response.
                    val errorMessage = if (response != null) ApiUtils.extractErrorMessageWithResponse(response) else ""
                    callback(null, null, null, null, null, errorMessage)
                    }
                }
            })
        }

        fun parseStandardSize(json: JSONObject): FloatSize? {

            // A missing or non-object standard_size gives null, not a zero size.
            val standardSizeJson = json.optJSONObject(PathwayConstants.STANDARD_SIZE) ?: return null

            // The width and height come from org.json optDouble, which returns NaN when a key is
            // missing, so a partial size object gives NaN sides.
            return FloatSize(standardSizeJson.optDouble(PathwayConstants.WIDTH).toFloat(), standardSizeJson.optDouble(PathwayConstants.HEIGHT).toFloat())

        }

        fun parseCoords(jsonArray: JSONArray?): ArrayList<PointF>? {

            // Null, meaning the array is absent, is kept apart from an empty list, meaning the
            // array is present with no points.
            if (jsonArray == null) return null

            val coords = ArrayList<PointF>()

            val size = jsonArray.length()

            for (idx in 0 until size) {
                val coordJSON = jsonArray.optJSONObject(idx)

                // Each coordinate is read as a string with a "0" fallback and then converted with
                // toFloat, so numeric and quoted values both parse.
                val x = optString(coordJSON, PathwayConstants.X, "0", "0").toFloat()
                val y = optString(coordJSON, PathwayConstants.Y, "0", "0").toFloat()

                val coord = PointF(x, y)

                coords.add(coord)
            }

            return coords
        }

        fun parseBendFactors(json: JSONObject): ArrayList<Float>? {

            // With no bend_factors array the result is null; otherwise there is one Float per
            // array entry, in order.
            val bendFactorsJSON = json.optJSONArray(PathwayConstants.BEND_FACTORS) ?: return null

            val bendFactors = ArrayList<Float>()
            val size = bendFactorsJSON.length()
            for (i in 0 until size) {
                val bendFactor = bendFactorsJSON.optString(i).toFloat()
                bendFactors.add(bendFactor)
            }

            return bendFactors
        }


        fun getStudentProgression(context: Context, studentId: Int, callback: (ArrayList<StudentPathway>?, IOException?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            // Without headers no request is made and the callback gets a null list with an empty
            // message.
            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            val url = NetworkUtils.baseApiUrl + "v1/students/$studentId/student_progression"

            val request = Request.Builder().url(url).headers(headers).get().build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null && response.isSuccessful ){
                        try {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val json = JSONObject(responseStr)
                            // Unlike fetchPathwayPositions, an empty object here is reported with
                            // an empty message rather than one taken from the response.
                            if (json.length() == 0) {
                                callback(null, null, "")
                                return
                            }
                            val studentProgressions = parseStudentPathways(json)

                            callback(studentProgressions, null, "")

                            return
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val errorMessage = if (response != null) ApiUtils.extractErrorMessageWithResponse(response) else ""
                    callback(null, null, errorMessage)
                    }
                }

            })
        }

        fun getLevelDetails(context: Context, levelId: Int, programId: Int, activityId: Int, callback: (LevelDetails?, IOException?, String) -> Unit) {

            // The base URL is built before the header check but only used after it passes.
            var url = NetworkUtils.baseApiUrl + "v1/student_progressions/get_level_information"

            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, null, "")
                return
            }

            // %5B and %5D are the percent-encoded square brackets, so the server sees nested keys
            // such as level[activity_id], level[program_id] and level[id].
            url = "$url?level%5Bactivity_id%5D=$activityId&level%5Bprogram_id%5D=$programId&level%5Bid%5D=$levelId"

            val request = Request.Builder().url(url).get().headers(headers).build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, e, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                    if (response != null && response.isSuccessful) {
                        try {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val json = JSONObject(responseStr)
                            // An empty object gives null details and an empty message, the same as
                            // the no-headers case.
                            if (json.length() == 0) {
                                callback(null, null, "")
                                return
                            }

                            val levelDetails = parseLevelDetails(json)

                            callback(levelDetails, null, "")

                            return
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    val errorMessage = if (response != null) ApiUtils.extractErrorMessageWithResponse(response) else ""
                    callback(null, null, errorMessage)
                    }
                }
            })
        }

        /**
         * Returns an empty list, never null, when student_progression is absent. Entries that are
         * not objects, or that lack a positive program_id, are skipped.
         */
        fun parseStudentPathways (json : JSONObject) : ArrayList<StudentPathway>? {

            val studentPathways = ArrayList<StudentPathway>()

            val studentProgressionsJSON = json.optJSONArray("student_progression")
            if (studentProgressionsJSON != null) {
                for (i in 0 until studentProgressionsJSON.length()) {

                    val studentProgressionJSON = studentProgressionsJSON.optJSONObject(i) ?: continue

                    val programId: Int = optInt(studentProgressionJSON, "program_id", 0, 0)
                    if (programId > 0) {
                        val studentPathway = StudentPathway()
                        studentPathway.programId = programId
                        studentPathway.programName = optString(studentProgressionJSON, "program", "", "")

                        studentPathway.activityId = optInt(studentProgressionJSON, "activity_id", 0, 0)
                        studentPathway.activityName  = optString(studentProgressionJSON, "activity", "", "")

                        // The two views come from the same levels array: parseLinkedLevels gives
                        // the ordered chain, and parseLevelProgressed gives the completion flags.
                        studentPathway.levelArray = parseLinkedLevels(studentProgressionJSON)

                        studentPathway.levelProgressedDict = parseLevelProgressed(studentProgressionJSON)

                        studentPathways.add(studentPathway)
                    }
                }
            }
            return studentPathways
        }


        /**
         * Each link entry writes flags for both its level and its next level, so later entries
         * overwrite earlier ones. For links 1→2 then 2→3, level 2 first gets the flag from the
         * first link's next_level, then the flag from the second link's level.
         */
        fun parseLevelProgressed (json : JSONObject) : HashMap<Int, Boolean> {

            val levelProgressed = HashMap<Int, Boolean>()

            val levelsJSON = json.optJSONArray("levels")
            if (levelsJSON != null) {

                for (i in 0 until levelsJSON.length()) {
                    val levelJSON = levelsJSON.optJSONObject(i) ?: continue

                    // org.json optInt returns 0 when the key is missing, so a link without IDs
                    // writes a flag under key 0.
                    val levelID = levelJSON.optInt("level_id")
                    val lvlJSON = levelJSON.optJSONObject("level")
                    // A missing nested level object counts as progressed (true); only a present
                    // object with is_progressed equal to 0 counts as not progressed.
                    val lvlIsProgressed = if (lvlJSON == null) true else optInt(lvlJSON, "is_progressed", 0, 0) != 0
                    levelProgressed[levelID] = lvlIsProgressed

                    val nextLevelID = levelJSON.optInt("next_level_id")
                    val nxtLvlJSON = levelJSON.optJSONObject("next_level")
                    val nxtLvlIsProgressed = if (nxtLvlJSON == null) true else optInt(nxtLvlJSON, "is_progressed", 0, 0) != 0
                    levelProgressed[nextLevelID] = nxtLvlIsProgressed
                }
            }
            return levelProgressed
        }

        fun parseLevelDetails (json : JSONObject) : LevelDetails? {

            val levelDetails = LevelDetails()

            // The reply must contain a level object; the cast throws if it is missing or is not an
            // object.
            var level = json.optJSONObject("level") as JSONObject

            levelDetails.name = optString(level, "name", "", "")
            levelDetails.description = optString(level, "description", "", "")

            val icon = optString(level, "icon", "", "")
            // iconPath is set only for a non-empty icon, so an empty icon leaves the default from
            // LevelDetails in place.
            if (icon.isNotEmpty()) {
                levelDetails.iconPath = Utils.processUrl(icon)
            }

            val competencies = parseCompetencies(level)

            val skillsJSON = level.optJSONArray("skills")
            val skills = ArrayList<LevelInfo>()
            // Skills, understanding and knowledge are parsed the same way and differ only in the
            // dataType tag. Entries that are not objects are skipped, and missing numbers default
            // to 0.
            if (skillsJSON != null) {
                for (i in 0 until skillsJSON.length()) {
                    val skillJSON = skillsJSON.optJSONObject(i)
                    if (skillJSON != null) {
                        val skill = LevelInfo()
                        skill.dataType = "skill"
                        skill.id = optInt(skillJSON, "id", 0, 0)
                        skill.programId = optInt(skillJSON, "program_id", 0, 0)
                        skill.activityId = optInt(skillJSON, "activity_id", 0, 0)
                        skill.levelId = optInt(skillJSON, "level_id", 0, 0)
                        skill.name = optString(skillJSON, "name", "", "")
                        skills.add(skill)
                    }
                }
            }

            val understandingsJSON = level.optJSONArray("understanding")
            val understanding = ArrayList<LevelInfo>()
            if (understandingsJSON != null) {
                for (i in 0 until understandingsJSON.length()) {
                    val understandingJSON = understandingsJSON.optJSONObject(i)
                    if (understandingJSON != null) {
                        val understandingInfo = LevelInfo()
                        understandingInfo.dataType = "understanding"
                        understandingInfo.id = optInt(understandingJSON, "id", 0, 0)
                        understandingInfo.programId = optInt(understandingJSON, "program_id", 0, 0)
                        understandingInfo.activityId = optInt(understandingJSON, "activity_id", 0, 0)
                        understandingInfo.levelId = optInt(understandingJSON, "level_id", 0, 0)
                        understandingInfo.name = optString(understandingJSON, "name", "", "")
                        understanding.add(understandingInfo)
                    }
                }
            }

            val knowledgesJSON = level.optJSONArray("knowledge")
            val knowledges = ArrayList<LevelInfo>()
            if (knowledgesJSON != null) {
                for (i in 0 until knowledgesJSON.length()) {
                    val knowledgeJSON = knowledgesJSON.optJSONObject(i)
                    if (knowledgeJSON != null) {
                        val knowledgeInfo = LevelInfo()
                        knowledgeInfo.dataType = "knowledge"

                        knowledgeInfo.id = optInt(knowledgeJSON, "id", 0, 0)
                        knowledgeInfo.programId = optInt(knowledgeJSON, "program_id", 0, 0)
                        knowledgeInfo.activityId = optInt(knowledgeJSON, "activity_id", 0, 0)
                        knowledgeInfo.levelId = optInt(knowledgeJSON, "level_id", 0, 0)
                        knowledgeInfo.name = optString(knowledgeJSON, "name", "", "")
                        knowledges.add(knowledgeInfo)
                    }
                }
            }

            levelDetails.competencies = competencies
            levelDetails.skills = skills
            levelDetails.understandings = understanding
            levelDetails.knowledges = knowledges

            return levelDetails
        }

        fun parseCompetencies(levelJson: JSONObject?): ArrayList<Competency> {

            val competencies = ArrayList<Competency>()

            // A null level object, as with a link that has no level or next_level, gives an empty
            // list rather than null.
            if (levelJson == null) {
                return competencies
            }

            val competenciesJSON = levelJson.optJSONArray("competencies")
            if (competenciesJSON != null) {
                for (i in 0 until competenciesJSON.length()) {
                    val competencyJSON = competenciesJSON.optJSONObject(i)
                    if (competencyJSON != null) {
                        val competency = parseCompetency(competencyJSON)
                        competencies.add(competency)
                    }
                }
            }

            return competencies
        }

        /**
         * This recurses through child_competencies, so the depth of the result follows the nesting
         * depth in the JSON.
         */
        fun parseCompetency(competencyJson: JSONObject): Competency {

            val competency = Competency()

            competency.name = optString(competencyJson, "name", "", "")

            val statusJSON = competencyJson.optJSONObject("status")
            // Without a status object, status keeps the default from Competency; with one but no
            // name, it becomes "Not assessed".
            if (statusJSON != null) {
                competency.status = optString(statusJSON, "name", "Not assessed", "Not assessed")
            }

            val childCompetenciesJSON = competencyJson.optJSONArray("child_competencies")

            val childCompetencies = ArrayList<Competency>()

            if (childCompetenciesJSON != null) {
                for (i in 0 until childCompetenciesJSON.length()) {
                    val childCompetencyJSON = childCompetenciesJSON.optJSONObject(i)
                    val childCompetency = parseCompetency(childCompetencyJSON)
                    childCompetencies.add(childCompetency)
                }
            }

            competency.childCompetencies = childCompetencies

            return competency
        }

        /**
         * Turns unordered link entries (level_id → next_level_id) into an ordered list of Level
         * copies taken from UserUtils.levels, each with its parsed competencies attached.
         */
        fun parseLinkedLevels(json: JSONObject): ArrayList<Level> {

            val levelArray = ArrayList<Level>()
            var levelIDArray = ArrayList<Int>()
            var nxtLevelIDArray = ArrayList<Int>()
            val levelsDict = HashMap<Int, Int>()

            val competenciesDict = HashMap<Int, ArrayList<Competency>>()

            val levelsJSON = json.optJSONArray("levels")
            if (levelsJSON != null) {

                for (j in 0 until levelsJSON.length()) {
                    val levelJSON = levelsJSON.optJSONObject(j) ?: continue
                    val levelID = optInt(levelJSON, "level_id", 0, 0)

                    // The first repeated level_id stops the loop with break, so every later entry
                    // is ignored, not only the duplicate.
                    if (levelIDArray.contains(levelID)) {
                        break
                    }

                    val nextLevelID = optInt(levelJSON, "next_level_id", 0, 0)
                    val levelComp = parseCompetencies(levelJSON.optJSONObject("level"))
                    val nextLevelComp = parseCompetencies(levelJSON.optJSONObject("next_level"))

                    levelIDArray.add(levelID)
                    nxtLevelIDArray.add(nextLevelID)
                    levelsDict[levelID] = nextLevelID

                    competenciesDict[levelID] = levelComp
                    // The next level's competencies are stored under its ID, and a later link
                    // whose level is that ID overwrites them with its own level competencies.
                    competenciesDict[nextLevelID] = nextLevelComp

                }
            }
            // Levels that are never a "next" level start the chain, which is then followed link by link
            val startingLevelIDArray = ArrayList<Int>()
            val size = levelIDArray.size

            // A level that is never any link's next level starts a chain.
            for (levelID in levelIDArray) {
                if (!nxtLevelIDArray.contains(levelID)) {
                    startingLevelIDArray.add(levelID)
                }
            }

            // The chain is grown from the last starting ID, adding one link per recorded level,
            // and 0 where no link exists. For links 1→2 and 2→3, the start is [1], which grows to
            // [1, 2, 3]. If two chains begin at 1 and 4, only the one from 4 is followed after
            // both starts.
            for (i in 0 until size) {
                val nxtLevelID = startingLevelIDArray.lastOrNull()?.let { levelsDict[it] } ?: 0
                startingLevelIDArray.add(nxtLevelID)
            }

            val userLevels = UserUtils.levels
            // If UserUtils.levels is empty, the result is an empty list.
            if (userLevels.size > 0) {
                for (id in startingLevelIDArray) {
                    var lvl : Level? = null
                    for (usrLevel in userLevels) {
                        if (usrLevel.id == id) {
                            lvl = usrLevel
                            break
                        }
                    }

                    // IDs with no matching user level are dropped, including the 0 placeholders
                    // added past the end of a chain.
                    if (lvl == null) continue

                    // A new Level is filled field by field, so setting its competencies leaves the
                    // shared UserUtils.levels entries unchanged.
                    val level = Level()
                    level.id = lvl.id
                    level.programId = lvl.programId
                    level.code = lvl.code
                    level.name = lvl.name
                    level.description = lvl.description
                    level.iconPath = lvl.iconPath

                    val competencies = competenciesDict[level.id]
                    if (competencies != null)
                        level.competencies = competencies

                    levelArray.add(level)
                }
            }
            return levelArray
        }
    }
}
