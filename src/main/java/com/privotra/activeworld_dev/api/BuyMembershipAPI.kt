/*
 * Talks to the membership endpoints of the backend and turns their JSON into model objects. Each
 * of the three request methods builds headers with ApiUtils and posts a Gson-encoded JSON body to
 * a path under NetworkUtils.baseApiUrl through the shared ApiUtils.client. Each reports back
 * through a callback whose String is empty on success and holds an error message otherwise.
 * fetchMembershipPackages passes its response to parseMembershipPackages and
 * parseMembershipPackageCosts, which go down through the facility, price, program and timing
 * parsers below. The parsers keep no state and can be called on their own with any JSONObject of
 * the same shape.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.activeworld_dev.models.MembershipFacility
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPackageTimming
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.Program
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.getDouble
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.primelane.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * All members live in the companion object, so callers use them without an instance. The
 * DuplicatedCode inspection is suppressed for the request setup that the three network methods
 * repeat.
 */
@Suppress("DuplicatedCode")
class BuyMembershipAPI {
    companion object {
        /**
         * Posts only the customer id to check_customer_as_member. The callback gets an empty
         * string for a 2xx status and an error message otherwise, and nothing else from the body
         * is used. In every callback in this file the Exception argument is always null, so
         * callers must test the String.
         */
        fun checkCustomerAsStudent(context: Context,
                                   callback: (Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            // Without headers no request is made, and the error is reported right away on the
            // caller's thread. Every other outcome arrives later on an OkHttp thread.
            if (headers.isEmpty()) {
                val error = context.resources.getString(R.string.alert_error_occurred)
                callback(null, error)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/membership/check_customer_as_member"

            // A profile id that cannot be parsed, such as an empty string, is logged and sent as 0
            // rather than stopping the call.
            var customerId_int = 0
            try {
                customerId_int = customerId.toInt()
            }
            catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val params = HashMap<String, Any>()
            params["customer_id"] = customerId_int

            val jsonStr = Gson().toJson(params)

            // The body is the Gson-encoded map, for example {"customer_id":42} for profile id
            // "42".
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonStr.toString())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            // enqueue runs the request asynchronously, and onFailure and onResponse run on
            // OkHttp's dispatcher thread. Callers that update views must switch to the main thread
            // themselves.
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                // Covers transport failures such as no connection or a timeout. The IOException is
                // not passed on; the generic localized message takes its place.
                override fun onFailure(call: Call, e: IOException) {
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, error)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response!!.isSuccessful) {
                            callback(null, "")
                        } else {
                            // Non-2xx responses are turned into a message by ApiUtils, which gets
                            // the response before the finally block closes it.
                            val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, jsonMessage)
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, jsonMessage)
                    }
                    finally {
                        // Closing in finally releases the connection on every path, including
                        // after an exception, so nothing may read the response after this point.
                        response.close()
                    }
                }
            })
        }

        /**
         * Asks for the packages a centre offers to a given student. It returns both the package
         * list and the per-cost list, parsed from the same response. Both lists are empty whenever
         * the String carries an error.
         */
        fun fetchMembershipPackages(context: Context,
                                    centreId: Int,
                                    studentId: Int,
                                    isVisitPass: Boolean = false,
                                    membershipPackageId: Int = 0,
                                    paymentType: String = "",
                                    callback: (ArrayList<MembershipPackage>, ArrayList<MembershipPackageCost>, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            // Each error path passes empty lists rather than nulls, so callers can iterate without
            // null checks.
            if (headers.isEmpty()) {
                val emptyPackages = ArrayList<MembershipPackage>()
                val emptyCosts = ArrayList<MembershipPackageCost>()
                val error = context.resources.getString(R.string.alert_error_occurred)
                callback(emptyPackages, emptyCosts, null, error)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/membership/get_membership_packages_for_centre_and_student"

            var customerId_int = 0
            try {
                customerId_int = customerId.toInt()
            }
            catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val params = HashMap<String, Any>()
            params["customer_id"] = customerId_int
            params["centre_id"] = centreId
            params["student_id"] = studentId

            // Optional filters are added only when set. With the defaults the body holds just
            // customer_id, centre_id and student_id; isVisitPass = true adds
            // "for_what":"VisitPass", and a non-empty paymentType adds payment_type_filter.
            if (membershipPackageId > 0) {
                params["membership_package_id"] = membershipPackageId
            }

            if (paymentType.isNotEmpty()) {
                params["payment_type_filter"] = paymentType
            }

            if (isVisitPass) {
                params["for_what"] = "VisitPass"
            }

            val jsonStr = Gson().toJson(params)

            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonStr.toString())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val emptyPackages = ArrayList<MembershipPackage>()
                    val emptyCosts = ArrayList<MembershipPackageCost>()
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    callback(emptyPackages, emptyCosts, null, error)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response!!.isSuccessful) {
                            // peekBody copies the body without consuming it. If parsing below
                            // throws, the catch block can still hand the response to
                            // extractErrorMessageWithResponse.
                            val jsonString = response.peekBody(Long.MAX_VALUE).string()
                            val jsonObject = JSONObject(jsonString)
                            // Packages come from the "membership_packages" array and costs from
                            // "membership_packages_cost". A missing key gives an empty list, not
                            // an error.
                            val packages = parseMembershipPackages(jsonObject)
                            val costs = parseMembershipPackageCosts(jsonObject)
                            callback(packages, costs, null, "")
                        } else {
                            val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList(), ArrayList(), null, jsonMessage)
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(ArrayList(), ArrayList(), null, jsonMessage)
                    }
                    finally {
                        response.close()
                    }
                }
            })
        }

        /**
         * Submits the chosen cost row to set_criteria_for_confirming_membership_package and
         * reports true only for a 2xx response. Only id, membershipPackageCentreId and
         * membershipPackageId are read from the MembershipPackageCost, so those three fields must
         * be filled.
         */
        fun buyMembershipPackage(context: Context,
                                 centreId: Int,
                                 studentId: Int,
                                 membershipPackageCost: MembershipPackageCost,
                                 callback: (Boolean, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            // Unlike the other two requests, an empty profile id stops the call here instead of
            // being sent as 0.
            if (headers.isEmpty() || customerId.isEmpty()) {
                val error = context.resources.getString(R.string.alert_error_occurred)
                callback(false, null, error)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/membership/set_criteria_for_confirming_membership_package"

            // The cost identifiers are nested under "data", for example
            // {"data":{"id":5,"membership_package_centre_id":3,"membership_package_id":2},"customer_id":"42","centre_id":1,"student_id":7}.
            val dataDict = HashMap<String, Any>()
            dataDict["id"] = membershipPackageCost.id
            dataDict["membership_package_centre_id"] = membershipPackageCost.membershipPackageCentreId
            dataDict["membership_package_id"] = membershipPackageCost.membershipPackageId

            val params = HashMap<String, Any>()
            params["data"] = dataDict
            // customer_id is the profile id string as it is, so Gson writes it as a JSON string
            // here, while the other two requests send a number.
            params["customer_id"] = customerId
            params["centre_id"] = centreId
            params["student_id"] = studentId

            val jsonStr = Gson().toJson(params)

            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonStr.toString())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    val error = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, null, error)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response!!.isSuccessful) {
                            callback(true, null, "")
                        } else {
                            val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null, jsonMessage)
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        val jsonMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(false, null, jsonMessage)
                    }
                    finally {
                        response.close()
                    }
                }
            })
        }

        /**
         * Returns an empty list when "membership_packages" is missing or not an array. Each
         * element must be a JSON object; otherwise the cast throws ClassCastException to the
         * caller.
         */
        fun parseMembershipPackages(jsonObject: JSONObject): ArrayList<MembershipPackage> {
            val packages = ArrayList<MembershipPackage>()

            val membershipPackagesJsonArray: JSONArray? = jsonObject.optJSONArray("membership_packages")
            membershipPackagesJsonArray?.let {
                val nPackages = it.length()
                (0 until nPackages).forEach { i ->
                    val membershipPackageJsonObject:JSONObject = it[i] as JSONObject
                    val membershipPackage = parseMembershipPackage(membershipPackageJsonObject)
                    packages.add(membershipPackage)
                }
            }

            return packages
        }

        /**
         * Builds one MembershipPackage. Ids are read through the shared optInt helper with -1
         * passed as fallback, and a flag counts as true only when it reads as 1, so a missing or 0
         * is_active gives false.
         */
        fun parseMembershipPackage(jsonObject: JSONObject): MembershipPackage {
            val membershipPackage = MembershipPackage()

            membershipPackage.id = optInt(jsonObject, "id", -1, -1)
            membershipPackage.centreId = optInt(jsonObject, "centre_id", -1, -1)
            membershipPackage.membershipCategoryId = optInt(jsonObject, "membership_category_id", -1, -1)
            membershipPackage.membershipPackageCentreId = optInt(jsonObject, "membership_package_centre_id", -1, -1)
            membershipPackage.name = optString(jsonObject, "name", "", "")
            membershipPackage.description = optString(jsonObject, "description", "", "")
            membershipPackage.isActive = optInt(jsonObject, "is_active", 0, 0) == 1
            membershipPackage.isAlreadyPurchased = optInt(jsonObject, "is_already_purchased", 0, 0) == 1

            // Facilities and prices start as fresh empty lists, so a package without those arrays
            // still has empty, non-null lists.
            membershipPackage.facilities = ArrayList()
            val facilities = jsonObject.optJSONArray("facility")
            if (facilities != null) {
                membershipPackage.facilities = parseMembershipFacilities(facilities)
            }

            membershipPackage.prices = ArrayList()
            val prices = jsonObject.optJSONArray("prices")
            if (prices != null) {
                // parseMembershipPrices drops prices that are not visible to the customer, so this
                // list can be shorter than the JSON array, or empty.
                membershipPackage.prices = parseMembershipPrices(prices)
            }

            return membershipPackage
        }

        /**
         * Returns an empty list when "membership_packages_cost" is absent. Entries keep the order
         * of the JSON array.
         */
        fun parseMembershipPackageCosts(jsonObject: JSONObject): ArrayList<MembershipPackageCost> {
            val membershipPackageCosts = ArrayList<MembershipPackageCost>()

            val membershipPackageCostsJsonArray = jsonObject.optJSONArray("membership_packages_cost")
            if (membershipPackageCostsJsonArray != null) {
                (0 until membershipPackageCostsJsonArray.length()).forEach { i ->
                    val membershipPackageCostJsonObject = membershipPackageCostsJsonArray.optJSONObject(i)
                    val membershipPackageCost = parseMembershipPackageCost(membershipPackageCostJsonObject)
                    membershipPackageCosts.add(membershipPackageCost)
                }
            }

            return membershipPackageCosts
        }

        fun parseMembershipPackageCost(jsonObject: JSONObject): MembershipPackageCost {
            val membershipPackageCost = MembershipPackageCost()
            // These fields use org.json's own optInt, which gives 0 (not -1) when the key is
            // missing or not numeric, so a cost id of 0 means the id was absent.
            membershipPackageCost.id = jsonObject.optInt("id")
            membershipPackageCost.centreId = jsonObject.optInt("centre_id")
            membershipPackageCost.membershipPackageId = jsonObject.optInt("membership_package_id")
            membershipPackageCost.membershipPackageCentreId = jsonObject.optInt("membership_package_centre_id")
            membershipPackageCost.glCodeId = jsonObject.optInt("gl_code_id")
            membershipPackageCost.membershipPackageName = optString(jsonObject, "membership_package_name", "", "")
            membershipPackageCost.membershipPackageDescription = optString(jsonObject, "membership_package_description", "", "")
            // org.json's optDouble without a fallback gives NaN for a missing key. The suspension
            // fees can therefore be NaN, and every comparison with them is then false.
            membershipPackageCost.suspensionFeeOneOff = jsonObject.optDouble("suspension_fee_one_off")
            membershipPackageCost.suspensionFeePerWeek = jsonObject.optDouble("suspension_fee_per_week")
            membershipPackageCost.suspensionGlCodeId = jsonObject.optInt("suspension_gl_code_id")
            membershipPackageCost.suspensionMaxTime = jsonObject.optInt("suspension_max_time")
            membershipPackageCost.suspensionMinTime = jsonObject.optInt("suspension_min_time")
            membershipPackageCost.suspensionNoticePeriod = jsonObject.optInt("suspension_notice_period")
            membershipPackageCost.name = optString(jsonObject, "name", "", "")
            membershipPackageCost.type = optString(jsonObject, "type", "", "")
            membershipPackageCost.term = optDouble(jsonObject, "term", 0.0, 0.0)
            // termName is derived from term and type. Term 1.0 with type DirectDebit gives "Month
            // to Month", and term 12.0 gives "12.0 Months", because Double.toString keeps the
            // decimal. Term 1.0 with any other type gives "1.0 Month", and term 0.0 gives "0.0
            // Month".
            if (membershipPackageCost.term == 1.0 && membershipPackageCost.type == "DirectDebit") {
                membershipPackageCost.termName = "Month to Month"
            } else {
                if (membershipPackageCost.term > 1) {
                    membershipPackageCost.termName = membershipPackageCost.term.toString() + " Months"
                } else {
                    membershipPackageCost.termName = membershipPackageCost.term.toString() + " Month"
                }
            }
            membershipPackageCost.numberOfVisitPass = optInt(jsonObject, "no_of_vp", 0, 0)
            membershipPackageCost.visitPassExpiryInMonths = optInt(jsonObject, "vp_expiry_in_months", 0, 0)
            membershipPackageCost.contractPrefix = optString(jsonObject, "contract_prefix", "", "")
            membershipPackageCost.cancelNoticePeriod = jsonObject.optInt("cancel_notice_period")
            // These flags are true only for the integer 1; a missing key reads as 0 and so gives
            // false.
            membershipPackageCost.isGstIncluded = jsonObject.optInt("is_gst_included") == 1
            membershipPackageCost.isActive = jsonObject.optInt("is_active") == 1
            membershipPackageCost.isAlreadyPurchased = jsonObject.optInt("is_already_purchased") == 1
            membershipPackageCost.isPresale = jsonObject.optInt("is_presale") == 1
            membershipPackageCost.presaleStartDateString = optString(jsonObject, "presale_start_date", "", "")

            membershipPackageCost.facilities = ArrayList()
            jsonObject.optJSONArray("facility")?.let {
                membershipPackageCost.facilities  = parseMembershipFacilities(it)
            }

            membershipPackageCost.prices = ArrayList()
            jsonObject.optJSONArray("prices")?.let {
                membershipPackageCost.prices = parseMembershipPrices(it)
            }

            membershipPackageCost.timings = ArrayList()
            // Opening times are read from the "timezone" array into timings. Each of these three
            // lists stays empty when its key is absent.
            jsonObject.optJSONArray("timezone")?.let {
                membershipPackageCost.timings = parseMembershipPackageTimings(it)
            }

            return membershipPackageCost
        }

        /**
         * Maps each entry of the array to a MembershipPackageTimming, keeping array order.
         */
        fun  parseMembershipPackageTimings(packageTimingsJsonArray: JSONArray): ArrayList<MembershipPackageTimming> {
            val membershipPackageTimings = ArrayList<MembershipPackageTimming>()

            (0 until packageTimingsJsonArray.length()).forEach { i ->
                val jsonObject = packageTimingsJsonArray.optJSONObject(i)
                val membershipPackageTiming = parseMembershipPackageTiming(jsonObject)
                membershipPackageTimings.add(membershipPackageTiming)
            }

            return membershipPackageTimings
        }

        /**
         * Copies dotw, start_time and end_time as raw strings; the time values are not parsed or
         * checked here.
         */
        fun parseMembershipPackageTiming(jsonObject: JSONObject): MembershipPackageTimming {
            val membershipPackageTiming = MembershipPackageTimming()
            membershipPackageTiming.dotw = optString(jsonObject, "dotw", "", "")
            membershipPackageTiming.startTime = optString(jsonObject, "start_time", "", "")
            membershipPackageTiming.endTime = optString(jsonObject, "end_time", "", "")

            return membershipPackageTiming
        }

        /**
         * Keeps array order. Every element is cast to JSONObject, so a single non-object entry
         * throws and aborts the whole parse.
         */
        fun parseMembershipFacilities(membershipFacilitiesJsonArray: JSONArray): ArrayList<MembershipFacility> {
            val membershipFacilities = ArrayList<MembershipFacility>()

            (0 until membershipFacilitiesJsonArray.length()).forEach { i ->
                val membershipFacilityJsonObject:JSONObject = membershipFacilitiesJsonArray[i] as JSONObject
                val membershipFacility = parseMembershipFacility(membershipFacilityJsonObject)
                membershipFacilities.add(membershipFacility)
            }

            return membershipFacilities
        }

        fun parseMembershipFacility(jsonObject: JSONObject): MembershipFacility {
            val membershipFacility = MembershipFacility()

            // Facility ids pass -1 as the optInt fallback, while the program ids below pass 0.
            membershipFacility.id = optInt(jsonObject, "id", -1, -1)
            membershipFacility.facilityId = optInt(jsonObject, "facility_id", -1, -1)
            membershipFacility.membershipPackageCentreId = optInt(jsonObject, "membership_package_centre_id", -1, -1)
            membershipFacility.name = optString(jsonObject, "facility_name", "", "")
            membershipFacility.isAccess = optInt(jsonObject, "is_access", 0, 0) == 1

            // "programs" may come either as an array or as an object keyed by program
            jsonObject.optJSONArray("programs")?.let {
                (0 until it.length()).forEach { i ->
                    val programJsonObject = it.optJSONObject(i)
                    // Each item gives program_id and the name stored under "program". Programs are
                    // appended to membershipFacility.programs; the list is never replaced.
                    val program = Program()
                    program.id = optInt(programJsonObject, "program_id", 0, 0)
                    program.name = optString(programJsonObject, "program", "", "")
                    membershipFacility.programs.add(program)
                }
            } ?: jsonObject.optJSONObject("programs")?.let {
                // names() is null for an empty object. Otherwise each key is looked up and only
                // values that are objects become programs; the keys themselves are not used as
                // ids.
                it.names()?.let { programNames ->
                    (0 until programNames.length()).forEach { i ->
                        val key = programNames.optString(i) ?: ""
                        it.optJSONObject(key)?.let { programJsonObject ->
                            val program = Program()
                            program.id = optInt(programJsonObject, "program_id", 0, 0)
                            program.name = optString(programJsonObject, "program", "", "")
                            membershipFacility.programs.add(program)
                        }
                    }
                }
            }
            return membershipFacility
        }

        /**
         * Keeps only prices whose visible_to_customer is 1. For example, three prices flagged 1, 0
         * and missing give a one-element list.
         */
        fun parseMembershipPrices(membershipPricesJsonArray: JSONArray): ArrayList<MembershipPrice> {
            val membershipPrices = ArrayList<MembershipPrice>()

            (0 until membershipPricesJsonArray.length()).forEach { i ->
                val membershipPriceJsonObject = membershipPricesJsonArray[i] as JSONObject
                val membershipPrice = parseMembershipPrice(membershipPriceJsonObject)
                if (membershipPrice.visibleToCustomer) {
                    membershipPrices.add(membershipPrice)
                }
            }

            return membershipPrices
        }

        fun parseMembershipPrice(jsonObject: JSONObject): MembershipPrice {
            val membershipPrice = MembershipPrice()
            membershipPrice.id = optInt(jsonObject, "id", -1, -1)
            membershipPrice.centreId = optInt(jsonObject, "centre_id", -1, -1)
            membershipPrice.membershipPackageCostId = optInt(jsonObject, "membership_package_cost_id", -1, -1)
            membershipPrice.membershipTypeId = optInt(jsonObject, "membership_type_id", -1, -1)
            membershipPrice.membershipTypeName = optString(jsonObject, "membership_type_name", "", "")
            membershipPrice.joiningFeeGlCodeId = optInt(jsonObject, "joining_fee_gl_code_id", -1, -1)
            // joining_fee goes through the shared getDouble helper with null fallbacks. price
            // below uses org.json's optDouble with 0.0, so a missing price reads as 0.0.
            membershipPrice.joiningFee = getDouble(jsonObject, "joining_fee", null, null)
            membershipPrice.name = optString(jsonObject, "name", "", "")
            membershipPrice.description = optString(jsonObject, "description", "", "")
            membershipPrice.paymentType = optString(jsonObject, "payment_type", "", "")
            membershipPrice.price = jsonObject.optDouble("price", 0.0)
            membershipPrice.numberOfVisitPass = optInt(jsonObject, "no_of_vp", 0, 0)
            membershipPrice.isVisitPass = optInt(jsonObject, "is_vp", 0, 0) == 1
            membershipPrice.needApproval = optInt(jsonObject, "need_approval", 0, 0) == 1
            // This is the flag that parseMembershipPrices filters on.
            membershipPrice.visibleToCustomer = optInt(jsonObject, "visible_to_customer", 0, 0) == 1
            return membershipPrice
        }
    }
}
