/*
 * Wraps the group-fitness booking endpoints. Each fetch method builds headers from the context,
 * sends JSON through the shared OkHttp client, and passes parsed model lists to a callback instead
 * of returning them. The parse helpers turn response arrays into dropdown models, class instances,
 * staff and session prices. The fetch methods reuse them: parseClasses feeds
 * fetchGroupFitnessClasses, and parseClassInstance fans out into the staff, waitlist and price
 * parsers. Callbacks receive empty lists when headers are missing, the network fails, the status
 * is not successful or parsing throws. The only shared state touched is UserUtils, whose cached
 * centres fetchDropdownData changes in place.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.SessionPrice
import com.privotra.activeworld_dev.models.StaffDropdown
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; the entry points live in the companion object, so callers use
 * BookSessionAPI.fetchX(...) without creating an instance.
 */
class BookSessionAPI {

    companion object {

        /**
         * Loads the currency symbol and the program, activity and level dropdowns from a GET
         * endpoint. It also returns the centres already cached in UserUtils, with each centre's
         * area list rebuilt. The callback runs on an OkHttp worker thread, not the main thread, so
         * callers that update views must switch threads themselves.
         */
        fun fetchDropdownData(context: Context, callback: (
            curSymbol: String,
            centres: ArrayList<Centre>,
            programDropdowns: ArrayList<ProgramDropdown>,
            activityDropdowns: ArrayList<ActivityDropdown>,
            levelDropdowns: ArrayList<LevelDropdown>,
            exception: Exception?,
            errorMessage: String
        ) -> Unit) {
            // When the imported isEmpty reports no headers, the method calls back at once with the
            // generic localized error, and no request is sent.
            val headerMaps = ApiUtils.makeHeaders(context)
            if (headerMaps.isEmpty()) {
                return callback(
                    "",
                    ArrayList(),
                    ArrayList(),
                    ArrayList(),
                    ArrayList(),
                    null,
                    context.resources.getString(R.string.alert_error_occurred)
                )

            }
            val url = NetworkUtils.baseApiUrl + "v1/group_fitness/get_student_level_details"
            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headerMaps)
                .build()

            // enqueue returns immediately; later, one of onFailure or onResponse runs on the
            // client's dispatcher thread.
            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                // Transport failures such as a lost connection or a timeout arrive here. The
                // IOException is not forwarded: the exception argument stays null and only the
                // localized generic message is given.
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    return callback(
                        "",
                        ArrayList(),
                        ArrayList(),
                        ArrayList(),
                        ArrayList(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                // Every shown callback in this class passes null as the exception argument, so
                // callers can tell success from failure only by the lists and the message.
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    return try {
                        if (response != null && response.isSuccessful) {
                            // peekBody buffers a copy without consuming the body, so the catch
                            // block can still pass the same response to
                            // extractErrorMessageWithResponse to read an error message.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val outerJson = JSONObject(responseStr)

                            // parse list dropdowns: programs, activities, levels
                            val centres = UserUtils.centres
                            // These are vars because each one is replaced by a parser's result,
                            // and only when the matching array exists.
                            var programDropdowns = ArrayList<ProgramDropdown>()
                            var activityDropdowns = ArrayList<ActivityDropdown>()
                            var levelDropdowns = ArrayList<LevelDropdown>()
                            val dropdownsJSON = outerJson.optJSONObject("drop_down")
                            // Falls back to "$" when currency_symbol is absent, using the imported
                            // three-argument helper.
                            val currencySymbol = outerJson.optString("currency_symbol", "$", "$")

                            // A missing drop_down object, or any missing array inside it, leaves
                            // that list empty rather than failing the whole call.
                            if (dropdownsJSON != null) {
                                var jsonArray = dropdownsJSON.optJSONArray("program_list")
                                if (jsonArray != null) {
                                    programDropdowns = parseProgramDropdown(jsonArray)
                                }
                                jsonArray = dropdownsJSON.optJSONArray("activity")
                                if (jsonArray != null) {
                                    activityDropdowns = parseActivityDropdown(jsonArray)
                                }
                                jsonArray = dropdownsJSON.optJSONArray("level")
                                if (jsonArray != null) {
                                    levelDropdowns = parseLevelDropdown(jsonArray)
                                }
                            }

                            // insert areas to each Centre objects
                            for (centre in centres) {
                                // The centres are the objects held by UserUtils, so refilling
                                // their areas changes them for every other holder too. Clearing
                                // first stops repeated calls from duplicating areas. For example,
                                // a centre with id 4 ends up with only the centreAreas whose
                                // centreId is 4.
                                centre.areas.clear()
                                centre.areas.addAll(UserUtils.centreAreas.filter { it.centreId == centre.id })
                            }

                            // A return inside try still runs the finally block, so the response is
                            // closed after the callback returns.
                            return callback(
                                currencySymbol,
                                centres,
                                programDropdowns,
                                activityDropdowns,
                                levelDropdowns,
                                null,
                                ""
                            )
                        }
                        // A non-2xx status reaches this point and calls back with empty lists and
                        // an empty error message, unlike a network failure, which carries the
                        // localized text.
                        callback(
                            "",
                            ArrayList(),
                            ArrayList(),
                            ArrayList(),
                            ArrayList(),
                            null,
                            ""
                        )
                    } catch (e: Exception) {
                        // A JSON or parsing exception becomes an error callback with empty lists
                        // and a message extracted from the response.
                        e.printStackTrace()
                        callback(
                            "",
                            ArrayList(),
                            ArrayList(),
                            ArrayList(),
                            ArrayList(),
                            null,
                            ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    } finally {
                        // Closing releases the connection. It runs on every onResponse path,
                        // including after the early return from inside try.
                        response.close()
                    }
                }
        }) }

        /**
         * POSTs the chosen centre and class types and receives program, activity and level
         * dropdowns narrowed to them. Unlike fetchDropdownData, it neither touches UserUtils nor
         * returns a currency symbol.
         */
        fun fetchDropdownDataBasedOnFilters(context: Context, centreId: Int, classTypes: ArrayList<String> = arrayListOf(), callback: (
                programDropdowns: ArrayList<ProgramDropdown>,
                activityDropdowns: ArrayList<ActivityDropdown>,
                levelDropdowns: ArrayList<LevelDropdown>,
                exception: Exception?,
                errorMessage: String
        ) -> Unit) {
            // The profile id from ApiUtils is sent as customer_id inside the filters.
            val college = ApiUtils.getProfileId(context)
            val headerMaps = ApiUtils.makeHeaders(context)
            if (headerMaps.isEmpty()) {
                return callback(
                        ArrayList(),
                        ArrayList(),
                        ArrayList(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                )

            }
            val url = NetworkUtils.baseApiUrl + "v1/group_fitness/get_dropdown_based_on_filter"

            // for_what and time_count are the same fixed values on every call. The class-type list
            // is sent even when it is empty.
            val filters: HashMap<String, Any?> = hashMapOf(
                    "class_type_filter" to classTypes,
                    "customer_id" to college,
                    "for_what" to "hide_old_class",
                    "time_count" to 1
            )
            // A centreId of 0 or less means no centre filter, so the key is left out of the
            // payload instead of being sent as 0.
            if (centreId > 0) {
                filters["centre_filter"] = centreId
            }
            val params: HashMap<String, Any?> = hashMapOf(
                    "filters" to filters
            )

            // With centreId 3, Gson turns the nested maps and lists into a body shaped like
            // {"filters":{"class_type_filter":[...],"customer_id":...,"centre_filter":3,...}}.
            val payloadJson = Gson().toJson(params)
            // The string payload is sent with the declared JSON media type and UTF-8 charset.
            val payload: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payloadJson)

            val request = Request.Builder()
                    .url(url)
                    .post(payload)
                    .headers(headerMaps)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    return callback(
                            ArrayList(),
                            ArrayList(),
                            ArrayList(),
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    return try {
                        if (response != null && response.isSuccessful) {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val outerJson = JSONObject(responseStr)

                            // parse list dropdowns: programs, activities, levels
                            var programDropdowns = ArrayList<ProgramDropdown>()
                            var activityDropdowns = ArrayList<ActivityDropdown>()
                            var levelDropdowns = ArrayList<LevelDropdown>()
                            val dropdownsJSON = outerJson.optJSONObject("drop_down")

                            if (dropdownsJSON != null) {
                                // This endpoint names the program array "program", while the
                                // unfiltered endpoint uses "program_list"; both go through
                                // parseProgramDropdown.
                                var jsonArray = dropdownsJSON.optJSONArray("program")
                                if (jsonArray != null) {
                                    programDropdowns = parseProgramDropdown(jsonArray)
                                }
                                jsonArray = dropdownsJSON.optJSONArray("activity")
                                if (jsonArray != null) {
                                    activityDropdowns = parseActivityDropdown(jsonArray)
                                }
                                jsonArray = dropdownsJSON.optJSONArray("level")
                                if (jsonArray != null) {
                                    levelDropdowns = parseLevelDropdown(jsonArray)
                                }
                            }

                            // Success returns all three lists, any of which may be empty, with an
                            // empty message.
                            return callback(
                                    programDropdowns,
                                    activityDropdowns,
                                    levelDropdowns,
                                    null,
                                    ""
                            )
                        }
                        // A non-2xx status yields empty lists and an empty message, the same as
                        // the unfiltered fetch.
                        callback(
                                ArrayList(),
                                ArrayList(),
                                ArrayList(),
                                null,
                                ""
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                                ArrayList(),
                                ArrayList(),
                                ArrayList(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    } finally {
                        response.close()
                    }
                }
            })
        }

        /**
         * Maps each array element to a ProgramDropdown, keeping the response order. The ids and
         * strings are read with the imported three-argument helpers, using 0 for ids and empty
         * strings for names and codes.
         */
        fun parseProgramDropdown(jsonArray: JSONArray): ArrayList<ProgramDropdown> {
            val list = arrayListOf<ProgramDropdown>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val programDropdown = ProgramDropdown()
                programDropdown.id = jsonObject.optInt("id", 0, 0)
                programDropdown.activityId = jsonObject.optInt("activity_id", 0, 0)
                programDropdown.name = jsonObject.optString("name", "", "")
                programDropdown.code = jsonObject.optString("code", "", "")
                list.add(programDropdown)
            }
            return list
        }

        /**
         * Filters the activities. An element is kept when is_group_fitness is absent, or present
         * and true, and dropped when it is present and false. For
         * [{id:1},{id:2,is_group_fitness:true},{id:3,is_group_fitness:false}], the result holds
         * ids 1 and 2.
         */
        fun parseActivityDropdown(jsonArray: JSONArray): ArrayList<ActivityDropdown> {
            val list = arrayListOf<ActivityDropdown>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val ele = ActivityDropdown()
                ele.id = jsonObject.optInt("id", 0, 0)
                ele.name = jsonObject.optString("name", "", "")
                ele.code = jsonObject.optString("code", "", "")
                if (jsonObject.has("is_group_fitness")) {
                    ele.isGroupFitness = jsonObject.optBoolean("is_group_fitness", false, false)
                    if (ele.isGroupFitness) {
                        list.add(ele)
                    }
                } else {
                    list.add(ele)
                }
            }
            return list
        }

        /**
         * Skips elements that are not JSON objects. The one-argument org.json optInt used here
         * gives 0 when a key is missing or not numeric, so a level without program_id ends up with
         * programId 0.
         */
        fun parseLevelDropdown(levelJsons: JSONArray): ArrayList<LevelDropdown> {
            val levels = ArrayList<LevelDropdown>()
            for (i in 0 until levelJsons.length()) {
                val obj = levelJsons.optJSONObject(i)
                if (obj != null) {
                    val level  = LevelDropdown()
                    level.id = obj.optInt("id")
                    level.name = obj.optString("name", "", "")
                    level.activityId = obj.optInt("activity_id")
                    level.programId = obj.optInt("program_id")
                    levels.add(level)
                }

            }
            // The result is ordered by name, not by server order. sortBy is stable, so levels with
            // equal names keep their relative response order.
            if (levels.size > 1) {
                levels.sortBy { it.name }
            }
            return levels
        }

        /**
         * Posts the same filter shape as fetchDropdownDataBasedOnFilters, but to the staff
         * endpoint. A successful response body here is a bare JSON array, not an object.
         */
        fun fetchStaffDropdowns(context: Context, centreId: Int, classTypes: ArrayList<String> = arrayListOf(), callback: (
                staffDropdowns: ArrayList<StaffDropdown>,
                exception: Exception?,
                errorMessage: String
        ) -> Unit) {
            val college = ApiUtils.getProfileId(context)
            val headerMaps = ApiUtils.makeHeaders(context)
            if (headerMaps.isEmpty()) {
                return callback(
                        ArrayList(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                )

            }
            val url = NetworkUtils.baseApiUrl + "v1/group_fitness/get_staff_dropdown_based_on_centre_and_type"

            val filters: HashMap<String, Any?> = hashMapOf(
                    "class_type_filter" to classTypes,
                    "customer_id" to college,
                    "for_what" to "hide_old_class",
                    "time_count" to 1
            )

            // As in the other filtered fetches, a centreId of 0 or less leaves out centre_filter.
            if (centreId > 0) {
                filters["centre_filter"] = centreId
            }
            val params: HashMap<String, Any?> = hashMapOf(
                    "filters" to filters
            )

            val payloadJson = Gson().toJson(params)
            val payload: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payloadJson)

            val request = Request.Builder()
                    .url(url)
                    .post(payload)
                    .headers(headerMaps)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    return callback(
                            ArrayList(),
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    return try {
                        if (response != null && response.isSuccessful) {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            // JSONArray(...) throws if the body is a JSON object instead. That
                            // sends control to the catch branch, which calls back with an
                            // extracted error message.
                            val jsonArray = JSONArray(responseStr)

                            // parse list dropdowns: staffs
                            val staffs = ArrayList<StaffDropdown>()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.optJSONObject(i)
                                if (jsonObject != null) {
                                    val staff = StaffDropdown()
                                    staff.id = jsonObject.optInt("id")
                                    // Both name and staffPrivateName come from staff_private_name,
                                    // and first_name is stored separately, so the sort below
                                    // orders staff by their private name.
                                    staff.name = jsonObject.optString("staff_private_name", "", "")
                                    staff.staffPrivateName = jsonObject.optString("staff_private_name", "", "")
                                    staff.firstName = jsonObject.optString("first_name", "", "")
                                    staffs.add(staff)
                                }
                            }
                            if (staffs.size > 1) {
                                staffs.sortBy { it.name }
                            }
                            return callback(
                                    staffs,
                                    null,
                                    ""
                            )
                        }
                        // A non-2xx status gives an empty staff list and an empty message.
                        callback(
                                ArrayList(),
                                null,
                                ""
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                                ArrayList(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    } finally {
                        response.close()
                    }
                }
            })
        }

        /**
         * Builds a filtered, optionally paged class search and returns two lists, grouped_classes
         * and unbookable_classes, each sorted by class start. Numeric ids become filters only when
         * positive. dayOfTheWeek is the exception: it is sent for any value above -1, so 0 is a
         * real filter and -1 is the value that leaves it out.
         */
        fun fetchGroupFitnessClasses(context: Context, centreId: Int, programId: Int, activityId: Int, levelIds: List<Int>, classHeaderId: Int = 0, classTypes: List<String> = arrayListOf(), staffId: Int = 0, categoryName: String, dayOfTheWeek: Int = -1, duration: String = "", startDateString: String? = null, endDateString: String? = null, startTimeString: String? = null, endTimeString: String? = null, loadingPage: Int, isShowAllClasses: Boolean, callback: (
                groupedClasses: ArrayList<ClassInstance>,
                unbookableClasses: ArrayList<ClassInstance>,
                exception: Exception?,
                errorMessage: String
        ) -> Unit) {
            val college = ApiUtils.getProfileId(context)
            val headerMaps = ApiUtils.makeHeaders(context)
            if (headerMaps.isEmpty()) {
                return callback(
                        ArrayList(),
                        ArrayList(),
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                )

            }
            val url = NetworkUtils.baseApiUrl + "v1/group_fitness/get_group_fitness_class"

            // is_spot_available_filter is the Boolean isShowAllClasses, turned into a number by
            // the imported toInt helper.
            val filters: HashMap<String, Any?> = hashMapOf(
                    "class_type_filter" to classTypes,
                    "customer_id" to college,
                    "for_what" to "hide_old_class",
                    "is_spot_available_filter" to isShowAllClasses.toInt(),
                    "time_count" to 1
            )
            if (centreId > 0) {
                filters["centre_filter"] = centreId
            }
            if (programId > 0) {
                filters["program_filter"] = programId
            }
            if (activityId > 0) {
                filters["activity_filter"] = activityId
            }
            // levelIds is sent as a JSON array; an empty list leaves level_filter out entirely.
            if (levelIds.isNotEmpty()) {
                filters["level_filter"] = levelIds
            }
            if (staffId > 0) {
                filters["staff_filter"] = staffId
            }
            // categoryName and duration are added only when non-empty, so an empty string means no
            // filter.
            if (categoryName.isNotEmpty()) {
                filters["category_name"] = categoryName
            }
            if (dayOfTheWeek > -1) {
                filters["dotw_filter"] = dayOfTheWeek
            }
            if (duration.isNotEmpty()) {
                filters["duration"] = duration
            }

            // The timestamp uses the device's default time zone, formatted as "yyyy-MM-dd HH:mm:ss"
            // with Latin digits.
            val timeStamp = Calendar.getInstance().time
            val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

            // current_timestamp records the moment the request is built, not the moment it is
            // sent.
            val params: HashMap<String, Any?> = hashMapOf(
                    "current_timestamp" to timeFormatter.format(timeStamp),
                    "filters" to filters
            )
            // A loadingPage of 0 is sent as page 0; only a negative value leaves the page key out.
            if (loadingPage >= 0) {
                params["page"] = loadingPage
            }
            // isNullOrEmpty treats null and "" alike, so either one leaves that bound out. These
            // four keys sit at the top level of the payload, next to filters rather than inside
            // it.
            if (!startDateString.isNullOrEmpty()) {
                params["start_date"] = startDateString
            }
            if (!endDateString.isNullOrEmpty()) {
                params["end_date"] = endDateString
            }
            if (!startTimeString.isNullOrEmpty()) {
                params["start_time"] = startTimeString
            }
            if (!endTimeString.isNullOrEmpty()) {
                params["end_time"] = endTimeString
            }
            // classHeaderId defaults to 0, which leaves class_header_id out; like the date and
            // time bounds, it sits at the top level.
            if (classHeaderId > 0) {
                params["class_header_id"] = classHeaderId
            }

            val payloadJson = Gson().toJson(params)
            val payload: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payloadJson)

            val request = Request.Builder()
                    .url(url)
                    .post(payload)
                    .headers(headerMaps)
                    .build()

            ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    return callback(
                            ArrayList(),
                            ArrayList(),
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    return try {
                        if (response != null && response.isSuccessful) {
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            val outerJson = JSONObject(responseStr)

                            // Both keys go through parseClasses, so a missing array gives an empty
                            // list rather than an error.
                            val groupedClasses = parseClasses(outerJson, "grouped_classes")
                            val unbookableClasses = parseClasses(outerJson, "unbookable_classes")

                            return callback(
                                    groupedClasses,
                                    unbookableClasses,
                                    null,
                                    ""
                            )
                        }
                        // Unlike the other fetches, a non-2xx status here still reports a message.
                        // It is taken from the response, with the extra true argument passed to
                        // extractErrorMessageWithResponse.
                        callback(
                                ArrayList(),
                                ArrayList(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response, true)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback(
                                ArrayList(),
                                ArrayList(),
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                        )
                    } finally {
                        response.close()
                    }
                }
            })
        }

        /**
         * Calls back with true when the request succeeds, otherwise with false and the error message.
         */
        fun checkStudentBookedForClass(
            context: Context,
            studentId: Int,
            classInstanceId: Int,
            callback: (
                previouslyBooked: Boolean,
                exception: Exception?,
                errorMessage: String
            ) -> Unit
        ) {
            // Without headers, the method calls back with false and the generic localized error,
            // and no request is sent.
            val headerMaps = ApiUtils.makeHeaders(context)
            if (headerMaps.isEmpty()) {
                return callback(
                    false,
                    null,
                    context.resources.getString(R.string.alert_error_occurred)
                )

            }
            val url =
                NetworkUtils.baseApiUrl + "v1/group_fitness/check_student_booked_for_class"

            // Only the two ids are sent; no profile id is added, unlike the dropdown and class
            // fetches.
            val params: HashMap<String, Any> = hashMapOf(
                "class_instance_id" to classInstanceId,
                "student_id" to studentId
            )
            val payloadJson = Gson().toJson(params)
            val payload: RequestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), payloadJson)

            val request = Request.Builder()
                .url(url)
                .post(payload)
                .headers(headerMaps)
                .build()

            // enqueue returns Unit, so returning it only ends the function; the outcome arrives
            // through the callback.
            return ApiUtils.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    callback(
                        false,
                        null,
                        context.resources.getString(R.string.alert_error_occurred)
                    )
                }

                @Throws(IOException::class)
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    // A null response takes the else branch with the generic localized message.
                    // response.close is reached only on the non-null path.
                    if (response != null) {
                        try {
                            // The body is read before the status check so that the error branch
                            // can inspect it. Because peekBody does not consume it,
                            // extractErrorMessageWithResponse can read it as well.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if (response.isSuccessful) {
                                callback(true, null, "")
                                return
                            } else {
                                var msg = ""
                                var isErrorParsed = false
                                // The structured error is used only when the body is valid JSON
                                // and its status field is 300 or more. optInt("status") gives 0
                                // when the field is absent, which falls through to the generic
                                // extractor.
                                if (ApiUtils.isValidJSON(responseStr)) {
                                    val outerJson = JSONObject(responseStr)
                                    val status = outerJson.optInt("status")
                                    if (status >= 300) {
                                        val errors = outerJson.optJSONArray("errors")
                                        if (errors != null) {
                                            // Errors are joined with newlines: ["Class is
                                            // full","Already booked"] gives "Class is
                                            // full\nAlready booked". A status of 300 or more with
                                            // no errors array sends an empty message.
                                            for (i in 0 until errors.length()) {
                                                val err = errors.optString(i)
                                                if (msg.isNotEmpty()) {
                                                    msg += "\n"
                                                }
                                                msg += err
                                            }
                                        }
                                        callback(false, null, msg)
                                        isErrorParsed = true
                                    }
                                }
                                // The flag makes the error branch call back once, either with the
                                // parsed errors or with the generic extracted message.
                                if (!isErrorParsed) {
                                    callback(
                                        false,
                                        null,
                                        ApiUtils.extractErrorMessageWithResponse(response)
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback(
                                false,
                                null,
                                ApiUtils.extractErrorMessageWithResponse(response)
                            )
                        } finally {
                            // Runs after the success return as well, so the response is closed on
                            // every non-null path.
                            response.close()
                        }
                    } else {
                        callback(
                            false,
                            null,
                            context.resources.getString(R.string.alert_error_occurred)
                        )
                    }
                }
            })
        }

        /**
         * Reads the array under jsonKey, skips entries that are not objects, and orders the
         * instances by ascending dateWithTime. A missing key gives an empty list.
         */
        @Throws(JSONException::class)
        fun parseClasses(json: JSONObject, jsonKey: String): ArrayList<ClassInstance> {
            val classes = arrayListOf<ClassInstance>()
            val classJsonArray = json.optJSONArray(jsonKey)
            if (classJsonArray != null) {
                // 0..(length - 1) is an empty range when length is 0, so an empty array runs no
                // iterations.
                for (i in 0..(classJsonArray.length() - 1)) {
                    val classJSON = classJsonArray.optJSONObject(i)
                    if (classJSON != null) {
                        val classInstance: ClassInstance = parseClassInstance(classJSON)
                        classes.add(classInstance)
                    }
                }
            }
            if (classes.size > 1) {
                classes.sortBy { it.dateWithTime }
            }
            return classes
        }

        /**
         * Copies one class object into a ClassInstance. Missing ids default to -1, counts to 0 and
         * strings to empty. Integer flags become true only when exactly 1, so a value of 2 reads
         * as false.
         */
        @Throws(JSONException::class)
        fun parseClassInstance(json: JSONObject): ClassInstance {
            val classDate = json.optString("class_date", "", "")
            val startTime = json.optString("start_time", "", "")
            val endTime = json.optString("end_time", "", "")
            // duration is read as an integer and stored as its decimal string, so 45 becomes "45"
            // and a missing value becomes "0".
            val duration = json.optInt("duration", 0, 0)

            val inst = ClassInstance()
            inst.id = json.optInt("id", -1, -1)
            inst.classHeaderId =
                json.optInt("class_header_id", -1, -1)
            inst.classInstanceId = json.optInt("class_instance_id", -1, -1)
            inst.centreId = json.optInt("centre_id", -1, -1)
            inst.centreAreaId = json.optInt("centre_area_id", -1, -1)
            inst.programId = json.optInt("program_id", -1, -1)
            inst.activityId = json.optInt("activity_id", -1, -1)
            inst.levelId = json.optInt("level_id", -1, -1)
            inst.levelName = json.optString("level", "", "")
            inst.levelDescription = json.optString("level_description", "", "")
            inst.centreName = json.optString("centre", "", "")
            inst.program = json.optString("program", "", "")
            inst.activityName = json.optString("activity", "", "")
            inst.centreAddress = json.optString("address", "", "").trim()
            inst.startTimeString = startTime
            inst.endTimeString = endTime
            inst.duration = duration.toString()
            inst.dateString = classDate
            inst.dotw = json.optInt("dotw", 0, 0)
            inst.classType = json.optString("class_type", "", "")

            // fall back to "type" when "class_type" is missing
            if (inst.classType.isEmpty()) {
                inst.classType = json.optString("type", "", "")
            }

            // makeup_student_class_id uses the same -1 default as the other ids, so -1 means
            // absent.
            inst.makeupStudentClassId = json.optInt("makeup_student_class_id", -1, -1)
            inst.isPresent =
                json.optInt("is_present", 0, 0) == 1
            inst.isAbsent = json.optInt("is_absent", 0, 0) == 1
            inst.isMakeup = json.optInt("is_makeup", 0, 0) == 1
            inst.isMakeupEligible = json.optInt("is_makeup_eligible", 0, 0) == 1
            inst.isAllowSessionWaitlist = json.optInt("allow_session_waitlist", 0, 0) == 1
            inst.isAllowSessionWaitlistByPaying = json.optInt("allow_session_waitlist_by_paying", 0, 0) == 1
            inst.oldClassDateString = json.optString("old_class_date", "", "")
            // can_cancel uses org.json's one-argument optInt, which also gives 0 when the key is
            // missing, so a missing key reads as false like the other flags.
            inst.canCancel = json.optInt("can_cancel") == 1
            // spotsLeft, allRemainingSpots, pendingWaitlistBadge and maxStudents default to 0 when
            // missing; the two extra costs default to 0.0.
            inst.spotsLeft = json.optInt("spots_left", 0, 0)
            inst.allRemainingSpots = json.optInt("all_remaining_spots", 0, 0)
            inst.pendingWaitlistBadge = json.optInt("pending_waitlist_badge", 0, 0)
            inst.maxStudents = json.optInt("max_students", 0, 0)
            inst.extraSessionCostForMembership = json.optDouble("extra_cost_for_member", 0.0, 0.0)
            inst.extraSessionCostForVisitPass = json.optDouble("extra_cost_for_vp", 0.0, 0.0)
            inst.isOldClass = json.optBoolean("old_class", false, false)
            // Each array is looked up twice, and the first lookup returning non-null is what makes
            // the !! hold. The staff, waitlist and price arrays are each optional and become empty
            // lists when absent.
            inst.staffs =
                if (json.optJSONArray("staff_class") != null) parseStaffs(json.optJSONArray("staff_class")!!) else ArrayList() // optional
            inst.waitlists =
                if (json.optJSONArray("wait_list") != null) ClassWaitListAPI.parseWaitListsFromJsonArray(
                    json.optJSONArray("wait_list")!!
                ) else ArrayList() // optional
            inst.sessionPrices =
                if (json.optJSONArray("membership_type_prices") != null) parseSessionPrices(
                    json.optJSONArray("membership_type_prices")!!
                ) else ArrayList() // optional

            // These formatters use the device's default locale and time zone.
            // DateFormat.parse(String) reads from the start of the text and may ignore trailing
            // characters, so "09:30:00" parses as 09:30. An empty or malformed value throws; the
            // exception is only printed, and the field is left unassigned.
            val inputTimeFormatter = SimpleDateFormat("HH:mm")
            try {
                inst.startTime = inputTimeFormatter.parse(startTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                inst.endTime = inputTimeFormatter.parse(endTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each parse has its own try, so one bad field does not stop the others from being
            // set.
            try {
                val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
                inst.date = dateFormatter.parse(classDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Joins the date text and the start-time text with a space and parses the result
                // as "dd-MM-yyyy HH:mm". The result is the sort key in parseClasses, so a failure
                // here affects ordering.
                val dateTimeFormatter = SimpleDateFormat("dd-MM-yyyy HH:mm")
                inst.dateWithTime = dateTimeFormatter.parse("$classDate $startTime")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return inst
        }

        /**
         * Each element must be a JSON object. get(i) as JSONObject throws ClassCastException
         * otherwise, which escapes parseClassInstance and ends in the calling fetch's catch.
         */
        @Throws(JSONException::class)
        fun parseStaffs(jsonArray: JSONArray): ArrayList<ClassStaff> {
            val staffs = ArrayList<ClassStaff>()
            for (i in 0 until jsonArray.length()) {
                staffs.add(parseStaff(jsonArray.get(i) as JSONObject))
            }
            return staffs
        }

        /**
         * Unlike StaffDropdown, name here comes from first_name, and staff_private_name goes to
         * privateName. staffId holds staff_profile_id, which is separate from the row id.
         */
        fun parseStaff(json: JSONObject): ClassStaff {
            val staff = ClassStaff()
            staff.id = json.optInt("id", -1, -1)
            staff.staffId = json.optInt("staff_profile_id", -1, -1)
            staff.name = json.optString("first_name", "", "")
            staff.privateName = json.optString("staff_private_name", "", "")
            return staff
        }

        /**
         * Uses the same strict JSONObject cast as parseStaffs, so a non-object element throws to
         * the caller.
         */
        @Throws(JSONException::class)
        fun parseSessionPrices(jsonArray: JSONArray): ArrayList<SessionPrice> {
            val prices = ArrayList<SessionPrice>()
            for (i in 0 until jsonArray.length()) {
                prices.add(parseSessionPrice(jsonArray.get(i) as JSONObject))
            }
            return prices
        }

        /**
         * class_price uses org.json's two-argument optDouble, which returns 0.0 when the key is
         * missing or not a number. needApproval is true only when need_approval is 1.
         */
        fun parseSessionPrice(json: JSONObject): SessionPrice {
            val price = SessionPrice()
            price.id = json.optInt("id", -1, -1)
            price.classHeaderId = json.optInt("class_header_id", -1, -1)
            price.priceSetupId = json.optInt("class_price_setup_id", -1, -1)
            price.membershipTypeId = json.optInt("membership_type_id", -1, -1)
            price.membershipTypeName = json.optString("membership_name", "", "")
            price.price = json.optDouble("class_price", 0.0)
            price.needApproval = json.optInt("need_approval", 0, 0) == 1
            return price
        }

    }
}
