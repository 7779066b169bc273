/*
 * Loads Wexer on-demand classes, favourite and history records, Wexer membership packages and
 * playback data over OkHttp, and turns the JSON replies into model objects. Requests go either to
 * the API at NetworkUtils.baseApiUrl, with headers from ApiUtils, or straight to the Wexer
 * service, with headers from this object's makeHeaders. Each request method checks those
 * credentials first and answers through the callback at once when they are missing. Otherwise it
 * enqueues the call and reports the parsed result, or an error message, through the same callback.
 * The parse methods form the second half of that path and hold no state between calls;
 * getWexerClasses is the one request that also stores data, through UserUtils.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.MembershipFacility
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPackageTimming
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.models.WexerCategory
import com.privotra.activeworld_dev.models.WexerClass
import com.privotra.activeworld_dev.models.WexerFavouriteHistory
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.getInt
import com.privotra.activeworld_dev.utils.getString
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.activeworld_dev.utils.toStringArrayList
import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every member lives in the companion object, so callers use WexerAPI.fetchWexerMembership(...)
 * and the rest without creating an instance.
 */
class WexerAPI {
    companion object {
        /**
         * Constant strings; no method in this object reads them itself.
         */
        val FOR_HISTORY = "history"
        val FOR_FAVOURITE = "favourite"

        /**
         * Asks the backend which Wexer membership packages the current user has and delivers them
         * as a parsed list. The callback's error argument is null on every path here, so failure
         * shows up only as an empty list plus a message. Callbacks from the early header check run
         * on the caller's thread; all others run on an OkHttp dispatcher thread, so UI work in the
         * callback has to be moved to the main thread.
         */
        fun fetchWexerMembership(
            context: Context,
            callback: (memberships: ArrayList<MembershipPackageCost>, error: Exception?, errorMessage: String) -> Unit
        ) {
            // Reads ApiUtils.getUserId, whereas the favourite and history methods send
            // ApiUtils.getProfileId as user_id.
            val userId = ApiUtils.getUserId(context)
            val headers = ApiUtils.makeHeaders(context)

            // An empty header map means no session headers could be built; nothing is sent and the
            // callback fires synchronously.
            if (headers.isEmpty()) {
                callback(
                    arrayListOf(),
                    null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }

            val api = "${NetworkUtils.baseApiUrl}v1/check_user_has_wexer_facility_access"
            val param = hashMapOf<String, String>()
            // The id is interpolated into a string, so an id of 42 goes out as {"user_id":"42"}
            // with a string value, not a number.
            param["user_id"] = "${userId}"
            val params = Gson().toJson(param)

            val requestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                params.toString()
            )

            val request = Request.Builder().url(api).post(requestBody).headers(headers).build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback(
                            arrayListOf(), null,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            // peekBody copies the body without consuming it, so the original body
                            // stays unread for later use, such as extractErrorMessageWithResponse
                            // in the catch block if parsing throws.
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val result = responseBody.string()
                            val json = JSONObject(result)
                            val memberships = parseWexerMembershipPackages(json)

                            callback(memberships, null, "")
                            return
                        } else {
                            callback(
                                arrayListOf(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                            arrayListOf(),
                            null,
                            ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    } finally {
                        // The finally block runs after the returns inside try as well, so the
                        // response is closed on the success, HTTP-error and exception paths.
                        response.close()
                    }
                }

                // Network failures, timeouts and cancellations all get the generic message; the
                // IOException is not passed to the callback.
                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        arrayListOf(), null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }

            })
        }

        /**
         * A missing or non-array wexer_membership_packages key gives an empty list. Each element
         * is handed to BuyMembershipAPI.parseMembershipPackageCost, so the rules for a single
         * package live there; an element that is not an object reaches that parser as null from
         * optJSONObject.
         */
        fun parseWexerMembershipPackages(json: JSONObject): ArrayList<MembershipPackageCost> {
            val result = arrayListOf<MembershipPackageCost>()

            val membershipPackages = json.optJSONArray("wexer_membership_packages")
            if (membershipPackages != null) {
                for (i in 0 until membershipPackages.length()) {
                    val membershipPackage = membershipPackages.optJSONObject(i)
                    result.add(BuyMembershipAPI.parseMembershipPackageCost(membershipPackage))
                }
            }

            return result
        }

        /**
         * Result pair from parseWexerClasses: every parsed class, plus one category entry per
         * distinct category name found among them.
         */
        class WexerClassesData {
            var classes = arrayListOf<WexerClass>()
            var categories = arrayListOf<WexerCategory>()
        }

        /**
         * When UserUtils.isTimeToFetchWexerData() is false, no request is made and the callback is
         * never invoked, so a caller must not rely on it to end a loading state.
         */
        fun loadWexerClasses(
            context: Context,
            callback: (
                categories: ArrayList<WexerCategory>,
                classes: ArrayList<WexerClass>,
                error: Exception?,
                errorMessage: String
            ) -> Unit
        ) {
            // Fetches only when UserUtils says it is time to refresh
            if (UserUtils.isTimeToFetchWexerData()) {
                getWexerClasses(context, callback)
            }
        }

        /**
         * Always requests the on-demand class list, with no refresh check; loadWexerClasses is the
         * gated entry point. On success it parses classes and categories, hands the whole reply to
         * UserUtils to build and save the info JSON, and only then calls back with the two lists.
         */
        fun getWexerClasses(
            context: Context,
            callback: (
                categories: ArrayList<WexerCategory>,
                classes: ArrayList<WexerClass>,
                error: Exception?,
                errorMessage: String
            ) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)

            if (headers.isEmpty()) {
                callback(
                    arrayListOf(),
                    arrayListOf(),
                    null,
                    context.resources.getString(R.string.alert_error_occurred)
                )
                return
            }

            val API = "${NetworkUtils.baseApiUrl}v1/get_wexer_on_demand_classes"
            val request = Request.Builder().url(API).get().headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback(
                            arrayListOf(),
                            arrayListOf(),
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val result = responseBody.string()
                            val json = JSONObject(result)

                            // Parsing runs before saving, so a reply that makes parseWexerClasses
                            // throw is never passed to saveWexerInfoJson.
                            val wexerClassesData = parseWexerClasses(json)

                            // buildWexerInfoJson receives the full reply object, not the parsed
                            // lists.
                            val wexerInfoJson = UserUtils.buildWexerInfoJson(json)
                            UserUtils.saveWexerInfoJson(wexerInfoJson)

                            callback(
                                wexerClassesData.categories,
                                wexerClassesData.classes,
                                null,
                                ""
                            )
                            return
                        } else {
                            callback(
                                arrayListOf(),
                                arrayListOf(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                            arrayListOf(),
                            arrayListOf(),
                            null,
                            ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(
                        arrayListOf(),
                        arrayListOf(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }
            })
        }

        /**
         * Fetches favourite or history records for the current profile. forWhat is sent unchanged
         * as for_what next to user_id, which comes from getProfileId; the reply is parsed as a
         * list of WexerFavouriteHistory.
         */
        fun getWexerFavHistoryBasedOnFilters(
            context: Context,
            forWhat: String,
            callback: (wexerFavHistoryResult: ArrayList<WexerFavouriteHistory>, error: Exception?, errorMessage: String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            val userId = ApiUtils.getProfileId(context)

            if (headers.isEmpty()) {
                callback(arrayListOf(), null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val params = hashMapOf<String, String>()
            params["user_id"] = "${userId}"
            params["for_what"] = forWhat
            val url = "${NetworkUtils.baseApiUrl}v1/get_demand_classes_information_based_on_filters"

            val gson = Gson()
            val jsonString = gson.toJson(params)

            val requestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                jsonString.toString()
            )
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback(arrayListOf(), null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            // The reply must be a top-level JSON array; an object reply throws
                            // JSONException and is reported through the catch block like an HTTP
                            // error.
                            val jsonArray = JSONArray(responseBody.string())
                            val wexerHistoryData: ArrayList<WexerFavouriteHistory> = parseFavHistoryDatas(jsonArray)
                            callback(wexerHistoryData, null, "")
                        } else {
                            callback(
                                arrayListOf(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                            arrayListOf(),
                            null,
                            ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(arrayListOf(), null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Records one class interaction for the current profile. The body nests the class fields
         * under data, next to for_what, e.g. {"data": {"user_id": "42", "tag_id": ...,
         * "is_favourite": ..., "is_history": ..., "session_start": ..., "session_end": ...,
         * "session_duration": ...}, "for_what": ...}. The flags go through toInt, and
         * parseFavHistoryData reads is_favourite and is_history back as integers. On success the
         * callback gets the reply's message field, with "" passed as its fallback.
         */
        fun saveWexerClassInfo(
            context: Context,
            tagId: String,
            isFavourite: Boolean,
            isHistory: Boolean,
            sessionStartString: String,
            sessionEndString: String,
            durationString: String,
            forWhat: String,
            callback: (message: String, error: Exception?, errorMessage: String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            val userId = ApiUtils.getProfileId(context)

            if (headers.isEmpty()) {
                callback("", null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // An Any-typed map lets the converted flags and the string fields share one map for
            // Gson.
            val dataParams = hashMapOf<String, Any>()
            dataParams["user_id"] = "${userId}"
            dataParams["tag_id"] = tagId
            dataParams["is_favourite"] = toInt(isFavourite)
            dataParams["is_history"] = toInt(isHistory)
            dataParams["session_start"] = sessionStartString
            dataParams["session_end"] = sessionEndString
            dataParams["session_duration"] = durationString

            val params = hashMapOf<String, Any>()
            // Gson writes the nested HashMap as a nested JSON object, not as an escaped string.
            params["data"] = dataParams
            params["for_what"] = forWhat

            val url = "${NetworkUtils.baseApiUrl}v1/save_demand_classes_information"

            val gson = Gson()
            val jsonString = gson.toJson(params)

            val requestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                jsonString
            )
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback("", null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val result = responseBody.string()
                            val json = JSONObject(result)
                            val message = optString(json, "message", "", "")
                            callback(message, null, "")
                        } else {
                            callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Calls the Wexer service directly for one class tag and returns results.streamingUrl. It
         * uses the tenant id and token from ApiUtils instead of the session headers. A reply
         * without results, or without streamingUrl, yields "" as the URL with an empty message.
         */
        fun getWexerClassDetails(
            context: Context,
            tagNo: String,
            callback: (playbackUrlResult: String, error: Exception?, errorMessage: String) -> Unit
        ) {
            val tenantId = ApiUtils.getWexerTenantId(context)
            val authToken = ApiUtils.getWexerBearerToken(context)

            // Both credentials are required; if either is empty the call ends synchronously with
            // the generic message.
            if (tenantId.isEmpty() || authToken.isEmpty()) {
                callback("", null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val url = "https://stage.api.wexer.com/staff/v2/ondemandclasses/${tagNo}/test_user1"

            // This object's makeHeaders is used, so the GET carries Authorization, Accept,
            // Content-Type and TenantID.
            val request = Request.Builder().url(url).get().headers(makeHeaders(authToken, tenantId)).build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback("", null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val result = responseBody.string()

                            val json = JSONObject(result)
                            val resultsJson = json.optJSONObject("results")
                            // When results is absent the let block is skipped and the elvis
                            // operator supplies "".
                            val playbackUrl = resultsJson?.let { optString(it, "streamingUrl", "", "") } ?: ""

                            callback(playbackUrl, null, "")
                        } else {
                            callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Posts a completed-playback event for one class to the Wexer playback events endpoint.
         * The reply is read the same way as in getWexerClassDetails, looking for
         * results.streamingUrl and falling back to "".
         */
        fun playback(
            context: Context,
            tagNo: String,
            startSession: String,
            endSession: String,
            duration: Int,
            callback: (playbackUrlResult: String, error: Exception?, errorMessage: String) -> Unit
        ) {
            val tenantId = ApiUtils.getWexerTenantId(context)
            val authToken = ApiUtils.getWexerBearerToken(context)

            if (tenantId.isEmpty() || authToken.isEmpty()) {
                callback("", null, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val userParam = hashMapOf<String, Any>()
            userParam["eventName"] = "VOD_PLAYBACK_COMPLETED"
            userParam["videoId"] = tagNo
            userParam["sessionStart"] = startSession
            userParam["sessionEnd"] = endSession
            userParam["sessionDuration"] = duration
            userParam["userHash"] = "test_user1"
            userParam["billable"] = true
            userParam["externalIdentifier"] = "Wexer_testing"

            // Wrapping the map in an array makes the top-level JSON a list with one object, e.g.
            // [{"eventName": ..., "videoId": "T1", "sessionDuration": 300, "billable": true,
            // ...}]. The Int duration and the Boolean are written as a JSON number and boolean.
            val params = arrayOf(userParam)

            val gson = Gson()
            val jsonString = gson.toJson(params)

            val requestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                jsonString.toString()
            )

            val url = "https://stage.api.wexer.com/api/v1/events/ondemand/playback"

            val request = Request.Builder().url(url).post(requestBody).headers(makeHeaders(authToken, tenantId)).build()
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response == null) {
                        callback("", null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }

                    // Parse result as string
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.peekBody(Long.MAX_VALUE)
                            val result = responseBody.string()

                            val json = JSONObject(result)
                            val resultsJson = json.optJSONObject("results")
                            val playbackUrl = resultsJson?.let { optString(it, "streamingUrl", "", "") } ?: ""

                            callback(playbackUrl, null, "")
                        } else {
                            callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback("", null, ApiUtils.extractErrorMessageWithResponse(response))
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback("", null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Builds both lists from one reply. Classes come from results, or from classes_json when
         * results is missing or not an array; with neither key, both lists are empty. Category
         * names are collected in a sorted set, so categories come out deduplicated and in natural
         * String order. That order is case-sensitive: "Yoga" and "yoga" stay separate, and
         * uppercase initials sort before lowercase ones.
         */
        fun parseWexerClasses(json: JSONObject): WexerClassesData {
            val wexerCategoriesList = arrayListOf<WexerCategory>()
            val categoriesSet = sortedSetOf<String?>()
            val classes = arrayListOf<WexerClass>()

            var wexerClasses = json.optJSONArray("results")
            if (wexerClasses == null) {
                wexerClasses = json.optJSONArray("classes_json")
            }

            if (wexerClasses != null) {
                for (i in 0 until wexerClasses.length()) {
                    // get plus a cast throws ClassCastException for a non-object element, which
                    // aborts the whole parse instead of skipping that entry.
                    val wexerClass = wexerClasses.get(i) as JSONObject
                    val parsedWexerClass = parseWexerClass(wexerClass)
                    classes.add(parsedWexerClass)
                    // A class with no category is still added to classes but contributes no
                    // category entry.
                    parsedWexerClass.category?.let { categoriesSet.add(it) }
                }
            }

            for (categoryName in categoriesSet) {
                if (categoryName == null) continue

                // Maps a category name to a drawable name, e.g. "Yoga & Pilates" -> "yoga &
                // pilates" -> "yoga_n_pilates" -> wexer_category_yoga_n_pilates. The " & "
                // replacement has to run before the space replacement; otherwise the spaces around
                // & would already be underscores and " & " would no longer match.
                val lowerCategoryName = categoryName.lowercase().replace(" & ", "_n_").replace(" ", "_")
                val thumbnailName = "wexer_category_$lowerCategoryName"

                // Stays 0 when ZPApplication.appContext is null, or when getIdentifier finds no
                // drawable of that name, since getIdentifier returns 0 for an unknown resource.
                // Consumers must treat 0 as no thumbnail.
                var thumbnailResId = 0
                ZPApplication.appContext?.let {
                    thumbnailResId = it.resources.getIdentifier(thumbnailName, "drawable", it.packageName)
                }

                val wexerCategory = WexerCategory()
                wexerCategory.name = categoryName
                wexerCategory.thumbnailResId = thumbnailResId
                wexerCategoriesList.add(wexerCategory)
            }

            val wexerClassesData = WexerClassesData()
            wexerClassesData.classes = classes
            wexerClassesData.categories = wexerCategoriesList

            return wexerClassesData
        }

        /**
         * Copies one class object field by field. Fields read through getString and getInt are
         * passed null for both trailing arguments. imageLink, intensity, durationSecond, active
         * and isDeleted go through the opt helpers and are passed "", 0 or false instead. JSON
         * keys are matched case-sensitively, e.g. providerID with a capital ID.
         */
        fun parseWexerClass(json: JSONObject): WexerClass {
            var wexerClass = WexerClass()

            wexerClass.tag = getString(json, "tag", null, null)
            wexerClass.name = getString(json, "name", null, null)
            wexerClass.category = getString(json, "category", null, null)
            wexerClass.subCategory = getString(json, "subCategory", null, null)
            wexerClass.instructor = getString(json, "instructor", null, null)
            wexerClass.trailerLink = getString(json, "trailerLink", null, null)
            wexerClass.description = getString(json, "description", null, null)
            wexerClass.providerId = getString(json, "providerID", null, null)
            wexerClass.providerName = getString(json, "providerName", null, null)
            wexerClass.language = getString(json, "language", null, null)
            wexerClass.languageCode = getString(json, "languageCode", null, null)
            wexerClass.contentType = getInt(json, "contentType", null, null)
            wexerClass.imageLink = optString(json, "imageLink", "", "")
            wexerClass.skill = getInt(json, "skill", null, null)
            wexerClass.intensity = optInt(json, "intensity", 0, 0)
            wexerClass.level = getString(json, "level", null, null)
            wexerClass.durationSecond = optInt(json, "durationSecond", 0, 0)
            wexerClass.active = optBoolean(json, "active", false, false)
            wexerClass.isDeleted = optBoolean(json, "isDeleted", false, false)

            // Each of the three string lists is assigned only when its key holds an array;
            // otherwise the WexerClass keeps the value it was constructed with.
            val equipments = json.optJSONArray("equipments")
            if (equipments != null) {
                wexerClass.equipments = equipments.toStringArrayList("", "Others", "Others")
            }

            val focusAreas = json.optJSONArray("focusAreas")
            if (focusAreas != null) {
                wexerClass.focusAreas = focusAreas.toStringArrayList("", "Others", "Others")
            }

            val labels = json.optJSONArray("labels")
            if (labels != null) {
                wexerClass.labels = labels.toStringArrayList("", "Others", "Others")
            }

            return wexerClass
        }

        /**
         * A null array gives an empty list. Every element must be a JSON object: a non-object
         * becomes null through optJSONObject, and handing that to parseFavHistoryData's non-null
         * parameter throws. getWexerFavHistoryBasedOnFilters reports that throw through its catch
         * block.
         */
        fun parseFavHistoryDatas(jsonArray: JSONArray?): ArrayList<WexerFavouriteHistory> {
            val list = arrayListOf<WexerFavouriteHistory>()
            if (jsonArray != null) {
                for (i in  0 until jsonArray.length()) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    list.add(parseFavHistoryData(jsonObject))
                }
            }
            return list
        }

        /**
         * Uses org.json's own optInt, so a missing or non-numeric id, user_id, is_favourite or
         * is_history becomes 0; tag_id goes through the optString helper with "" passed as its
         * fallback.
         */
        fun parseFavHistoryData(json: JSONObject): WexerFavouriteHistory {
            val wexerFavHistory = WexerFavouriteHistory()
            wexerFavHistory.id = json.optInt("id")
            wexerFavHistory.userId = json.optInt("user_id")
            wexerFavHistory.tagId = optString(json, "tag_id", "", "")
            wexerFavHistory.favourite = json.optInt("is_favourite")
            wexerFavHistory.history = json.optInt("is_history")
            return wexerFavHistory
        }

        /**
         * Turns each element, read with optJSONObject, into one timing entry; an empty array gives
         * an empty list.
         */
        fun parseMembershipPackageTimings(jsonArray: JSONArray): ArrayList<MembershipPackageTimming> {
            val arrayList = arrayListOf<MembershipPackageTimming>()
            for (i in 0 until jsonArray.length()) {
                val schedule = jsonArray.optJSONObject(i)
                arrayList.add(parseMembershipPackageTiming(schedule))
            }
            return arrayList
        }

        /**
         * All three fields are kept as raw strings with "" passed as fallback; no time parsing
         * happens here, so the stored format is whatever the server sends.
         */
        fun parseMembershipPackageTiming(json: JSONObject): MembershipPackageTimming {
            val membershipPackageTimming = MembershipPackageTimming()
            membershipPackageTimming.dotw = optString(json, "dotw", "", "")
            membershipPackageTimming.startTime = optString(json, "start_time", "", "")
            membershipPackageTimming.endTime = optString(json, "end_time", "", "")
            return membershipPackageTimming
        }

        /**
         * Each element must be a JSON object; get plus a cast throws ClassCastException otherwise,
         * ending the parse.
         */
        fun parseEquipments(jsonArray: JSONArray): ArrayList<MembershipFacility> {
            val arrayList = arrayListOf<MembershipFacility>()
            for (i in 0 until jsonArray.length()) {
                val equipment = jsonArray.get(i) as JSONObject
                val equipmentData = parseMembershipFacility(equipment)
                arrayList.add(equipmentData)
            }
            return arrayList
        }

        /**
         * The integer ids are passed -1 as fallback. isAccess is true only when is_access is
         * exactly 1, so 0, 2 or a missing key all give false. programs may arrive either as an
         * array of program objects or as an object whose values are program objects; both shapes
         * fill the same programs list.
         */
        fun parseMembershipFacility(json: JSONObject): MembershipFacility {
            val membershipFacility = MembershipFacility()
            membershipFacility.id = optInt(json, "id", -1, -1)
            membershipFacility.facilityId = optInt(json, "facility_id", -1, -1)
            membershipFacility.membershipPackageCentreId = optInt(json, "membership_package_centre_id", -1, -1)
            membershipFacility.name = optString(json, "facility_name", "", "")
            membershipFacility.isAccess = optInt(json, "is_access", 0, 0) == 1

            val programs = json.optJSONArray("programs")
            if (programs != null) {
                for (i in 0 until programs.length()) {
                    val programJson = programs.optJSONObject(i)

                    val program = Program()
                    program.id = optInt(programJson, "program_id", 0, 0)
                    program.name = optString(programJson, "program", "", "")

                    membershipFacility.programs.add(program)
                }
            } else {
                // Object shape, e.g. {"programs": {"a": {"program_id": 5, "program": "Swim"}}},
                // gives one Program with id 5. optJSONObject returns null when programs is
                // missing, and names() returns null for an empty object, so either case adds no
                // programs.
                val stringProgramJsonObject = json.optJSONObject("programs")
                val programKeys = stringProgramJsonObject?.names()
                programKeys?.let {
                    for (i in 0 until programKeys.length()) {
                        val key = programKeys.optString(i) ?: ""
                        // Values that are not JSON objects come back as null here and are skipped
                        // by the let below.
                        val programJson = stringProgramJsonObject?.optJSONObject(key)

                        programJson?.let {
                            val program = Program()
                            program.id = optInt(programJson, "program_id", 0, 0)
                            program.name = optString(programJson, "program", "", "")

                            membershipFacility.programs.add(program)
                        }
                    }
                }
            }

            return membershipFacility
        }

        /**
         * Parses price entries and keeps only those whose visible_to_customer is 1; e.g. three
         * entries flagged 1, 0 and missing give a list of one. Each element must be a JSON object,
         * as in parseEquipments.
         */
        fun parseFocusAreas(jsonArray: JSONArray): ArrayList<MembershipPrice> {
            val arrayList = arrayListOf<MembershipPrice>()
            for (i in 0 until jsonArray.length()) {
                val focusArea = jsonArray.get(i) as JSONObject
                val focusAreaData = parseMembershipPrice(focusArea)
                if (focusAreaData.visibleToCustomer)
                    arrayList.add(focusAreaData)
            }
            return arrayList
        }

        /**
         * Integer ids are passed -1 as fallback. price uses org.json optDouble with 0.0 as
         * fallback, while joiningFee goes through getDouble with null passed for both trailing
         * arguments. isVisitPass, needApproval and visibleToCustomer are true only for an exact 1.
         */
        fun parseMembershipPrice(json: JSONObject): MembershipPrice {
            val membershipPrice = MembershipPrice()
            membershipPrice.id = optInt(json, "id", -1, -1)
            membershipPrice.centreId = optInt(json, "centre_id", -1, -1)
            membershipPrice.membershipPackageCostId = optInt(json, "membership_package_cost_id", -1, -1)
            membershipPrice.membershipTypeId = optInt(json, "membership_type_id", -1, -1)
            membershipPrice.membershipTypeName = optString(json, "membership_type_name", "", "")
            membershipPrice.joiningFeeGlCodeId = optInt(json, "joining_fee_gl_code_id", -1, -1)
            membershipPrice.joiningFee = getDouble(json, "joining_fee", null, null)
            membershipPrice.name = optString(json, "name", "", "")
            membershipPrice.description = optString(json, "description", "", "")
            membershipPrice.paymentType = optString(json, "payment_type", "", "")
            membershipPrice.price = json.optDouble("price", 0.0)
            membershipPrice.numberOfVisitPass = optInt(json, "no_of_vp", 0, 0)
            membershipPrice.isVisitPass = optInt(json, "is_vp", 0, 0) == 1
            membershipPrice.needApproval = optInt(json, "need_approval", 0, 0) == 1
            membershipPrice.visibleToCustomer = optInt(json, "visible_to_customer", 0, 0) == 1
            return membershipPrice
        }

        /**
         * Builds headers for the direct Wexer calls: the token follows the Basic scheme name in
         * Authorization, and the tenant id goes in TenantID. The headers come from a HashMap, so
         * their order in the request is not fixed.
         */
        fun makeHeaders(token: String, tenantId: String): Headers {
            return hashMapOf(
                    "Authorization" to "Basic ${token}",
                    "Accept" to "application/json",
                    "Content-Type" to "application/json",
                    "TenantID" to tenantId
                ).toHeaders()
        }
    }
}
