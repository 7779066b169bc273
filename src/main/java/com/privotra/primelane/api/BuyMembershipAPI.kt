/*
 * Calls the backend's membership endpoints over OkHttp and turns the JSON replies into membership
 * model objects. Each network method reads auth headers and the stored profile id, fails at once
 * if the headers are empty, posts a Gson-encoded JSON body on the shared ApiUtils.client, and
 * reports through a Kotlin lambda. The exception argument of every callback is passed as null.
 * Success and failure show instead through the message (an empty string on success) and, for
 * purchases, a Boolean. fetchMembershipPackages hands the reply to the parse functions, which walk
 * the nesting: packages and costs hold facilities and prices, costs also hold timings, and
 * facilities hold programs.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.MembershipFacility
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPackageTimming
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.Program
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optDouble
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Only companion functions live here, so callers use them as
 * BuyMembershipAPI.checkCustomerAsStudent(...) and so on, with no instance and no shared state.
 */
class BuyMembershipAPI {

    companion object {

        /**
         * Posts only the customer id and reads no body on success. Callers must treat an empty
         * message as success and any other message as failure. On the network paths the lambda
         * runs on OkHttp's worker thread, so UI work must be moved to the main thread.
         */
        fun checkCustomerAsStudent(context: Context, callback: (e: Exception?, message: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val profileId = ApiUtils.getProfileId(context)
            // Empty headers end the call before any request is made; in that case the callback
            // runs synchronously on the caller's thread rather than on a network thread.
            if (headers.isEmpty()) {
                callback.invoke(null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val requestUrl = NetworkUtils.baseApiUrl + "v1/membership/check_customer_as_member"
            // A non-numeric or empty profile id makes toInt throw; the exception is only printed,
            // customerId stays 0, and the request is still sent with that value.
            var customerId = 0
            try {
                customerId = profileId.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val params = HashMap<String, Any>()
            params["customer_id"] = customerId

            // For a profile id of "42" this produces {"customer_id":42}, with the id as a JSON
            // number.
            val json = Gson().toJson(params)
            val MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(MEDIA_TYPE_JSON, json)

            val request = Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .headers(headers)
                    .build()

            // enqueue returns at once; exactly one of onResponse or onFailure later runs on an
            // OkHttp thread.
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    // The parameter is declared nullable, so a null response is mapped to the
                    // generic localized error message.
                    if (response == null) {
                        callback(null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }
                    try {
                        if (response.isSuccessful) {
                            callback(null, "")
                            response.close()
                        } else {
                            // For a non-2xx status, the message comes from ApiUtils reading the
                            // error response, so it reflects what the server reported.
                            var message = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(null, message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val message = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(null, message)
                    }
                }

                // Transport failures such as no connectivity or a timeout arrive here; the
                // IOException itself is dropped and only the generic message reaches the caller.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Both lists come from one response. On every failure path both lists are passed empty and
         * the message explains the failure, so callers can branch on the message alone.
         */
        fun fetchMembershipPackages(context: Context, centreId: Int, studentId: Int, callback: (packages: ArrayList<MembershipPackage>, costs: ArrayList<MembershipPackageCost>, e: Exception?, message: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val profileId = ApiUtils.getProfileId(context)
            if (headers.isEmpty()) {
                callback.invoke(ArrayList<MembershipPackage>(), ArrayList<MembershipPackageCost>(), null, context.resources.getString(R.string.alert_error_occurred))
                return
            }
            val requestUrl = NetworkUtils.baseApiUrl + "v1/membership/get_membership_packages_for_centre_and_student"
            var customerId = 0
            try {
                customerId = profileId.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The resulting body looks like {"customer_id":42,"centre_id":3,"student_id":7}.
            // HashMap gives no key order, which JSON does not need.
            val params = HashMap<String, Any>()
            params["customer_id"] = customerId
            params["centre_id"] = centreId
            params["student_id"] = studentId

            val json = Gson().toJson(params)
            val MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(MEDIA_TYPE_JSON, json)

            val request = Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .headers(headers)
                    .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        callback(ArrayList<MembershipPackage>(), ArrayList<MembershipPackageCost>(), null, context.resources.getString(R.string.alert_error_occurred))
                        return
                    }
                    try {
                        if (response.isSuccessful) {
                            // peekBody copies the whole body (Long.MAX_VALUE removes the size cap)
                            // without using up the response. If parsing then throws,
                            // extractErrorMessageWithResponse in the catch block can still read
                            // the body.
                            val jsonObject = JSONObject(response.peekBody(Long.MAX_VALUE).string())
                            // Packages and costs are separate top-level arrays of the same reply
                            // object ("membership_packages" and "membership_packages_cost"), so
                            // either can be empty while the other is not.
                            val packages = parseMembershipPackages(jsonObject)
                            val costs = parseMembershipPackageCosts(jsonObject)
                            callback(packages, costs, null, "")
                            response.close()
                        } else {
                            var message = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(ArrayList<MembershipPackage>(), ArrayList<MembershipPackageCost>(), null, message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val message = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(ArrayList<MembershipPackage>(), ArrayList<MembershipPackageCost>(), null, message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList<MembershipPackage>(), ArrayList<MembershipPackageCost>(), null, context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * Unlike the other two calls, this one also stops early on an empty profile id. It sends
         * that id as a JSON string rather than a number. Success is reported as true with an empty
         * message.
         */
        fun buyMembershipPackage(context: Context, centreId: Int, studentId: Int, membershipPackageCost: MembershipPackageCost, callback: (success: Boolean, e: Exception?, message: String?) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            val profileId = ApiUtils.getProfileId(context)
            if (headers.isEmpty() || profileId.isEmpty()) {
                callback(false, null ,context.resources.getString(R.string.alert_error_occurred))
                return
            }

            val requestUrl = NetworkUtils.baseApiUrl + "v1/membership/set_criteria_for_confirming_membership_package"

            // Only three ids of the chosen cost are sent, nested under "data". An example body is
            // {"data":{"id":5,"membership_package_centre_id":9,"membership_package_id":2},"customer_id":"42","centre_id":3,"student_id":7}.
            val dataParams = HashMap<String, Any>()
            dataParams["id"] = membershipPackageCost.id
            dataParams["membership_package_centre_id"] = membershipPackageCost.membershipPackageCentreId
            dataParams["membership_package_id"] = membershipPackageCost.membershipPackageId

            val params = HashMap<String, Any>()
            params["data"] = dataParams
            params["customer_id"] = profileId
            params["centre_id"] = centreId
            params["student_id"] = studentId

            val json = Gson().toJson(params)
            val MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(MEDIA_TYPE_JSON, json)

            val request = Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .headers(headers)
                    .build()

            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    if (response == null) {
                        callback(false, null ,context.resources.getString(R.string.alert_error_occurred))
                        return
                    }
                    try {
                        if (response.isSuccessful) {
                            // The purchase returns no payload to parse. A 2xx status alone counts
                            // as success.
                            callback(true, null ,"")
                            response.close()
                        } else {
                            var message = ApiUtils.extractErrorMessageWithResponse(response)
                            callback(false, null ,message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val message = ApiUtils.extractErrorMessageWithResponse(response)
                        callback(false, null ,message)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    callback(false, null ,context.resources.getString(R.string.alert_error_occurred))
                }
            })
        }

        /**
         * A missing "membership_packages" key gives an empty list. Each element is cast to
         * JSONObject, so a non-object element throws ClassCastException, which
         * fetchMembershipPackages catches.
         */
        fun parseMembershipPackages(json: JSONObject): ArrayList<MembershipPackage> {
            val packages = ArrayList<MembershipPackage>()
            val jsonArray = json.optJSONArray("membership_packages")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    packages.add(parseMembershipPackage(jsonArray[i] as JSONObject))
                }
            }
            return packages
        }

        /**
         * Ids and text go through the project's three-argument optInt/optString helpers with -1 or
         * "" as arguments, while flags use 0. A flag becomes true only when the value equals 1, so
         * 2 or a missing key both yield false.
         */
        fun parseMembershipPackage(json: JSONObject): MembershipPackage {
            val membershipPackage = MembershipPackage()
            membershipPackage.id = json.optInt("id", -1, -1)
            membershipPackage.centreId = json.optInt("centre_id", -1, -1)
            membershipPackage.membershipCategoryId = json.optInt("membership_category_id", -1, -1)
            membershipPackage.membershipPackageCentreId = json.optInt("membership_package_centre_id", -1, -1)
            membershipPackage.name = json.optString("name", "", "")
            membershipPackage.description = json.optString("description", "", "")
            membershipPackage.active = json.optInt("is_active", 0, 0) == 1
            membershipPackage.alreadyPurchased = json.optInt("is_already_purchased", 0, 0) == 1

            val facilitiesJsonArray = json.optJSONArray("facility")
            // Missing "facility" or "prices" arrays become empty lists, so callers can iterate
            // these fields without null checks.
            membershipPackage.facilities = if (facilitiesJsonArray != null) {
                parseMembershipFacilities(facilitiesJsonArray)
            } else {
                ArrayList()
            }
            val pricesJsonArray = json.optJSONArray("prices")
            membershipPackage.prices = if (pricesJsonArray != null) {
                parseMembershipPrices(pricesJsonArray)
            } else {
                ArrayList()
            }

            return membershipPackage
        }

        /**
         * Unlike parseMembershipPackages, elements are fetched with optJSONObject instead of a
         * cast before each one is parsed.
         */
        fun parseMembershipPackageCosts(json: JSONObject): ArrayList<MembershipPackageCost> {
            val packageCosts = ArrayList<MembershipPackageCost>()
            val jsonArray = json.optJSONArray("membership_packages_cost")
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.optJSONObject(i)
                    packageCosts.add(parseMembershipPackageCost(obj))
                }
            }
            return packageCosts
        }

        /**
         * The one-argument optInt and optDouble calls here resolve to org.json's own JSONObject
         * members, since members win over extensions. They give 0 or NaN for missing keys, not the
         * -1 used for package ids.
         */
        fun parseMembershipPackageCost(json: JSONObject): MembershipPackageCost {
            val membershipPackageCost = MembershipPackageCost()
            membershipPackageCost.id = json.optInt("id")
            membershipPackageCost.centreId = json.optInt("centre_id")
            membershipPackageCost.membershipPackageId = json.optInt("membership_package_id")
            membershipPackageCost.membershipPackageCentreId = json.optInt("membership_package_centre_id")
            membershipPackageCost.glCodeId = json.optInt("gl_code_id")
            membershipPackageCost.membershipPackageName = json.optString("membership_package_name", "", "")
            membershipPackageCost.membershipPackageDescription = json.optString("membership_package_description", "", "")
            // Both suspension fees use org.json's optDouble without a fallback, so an absent or
            // non-numeric value becomes NaN, and arithmetic with it stays NaN.
            membershipPackageCost.suspensionFeeOneOff = json.optDouble("suspension_fee_one_off")
            membershipPackageCost.suspensionFeePerWeek = json.optDouble("suspension_fee_per_week")
            membershipPackageCost.suspensionGlCodeId = json.optInt("suspension_gl_code_id")
            membershipPackageCost.suspensionMaxTime = json.optInt("suspension_max_time")
            membershipPackageCost.suspensionMinTime = json.optInt("suspension_min_time")
            membershipPackageCost.suspensionNoticePeriod = json.optInt("suspension_notice_period")
            membershipPackageCost.name = json.optString("name", "", "")
            membershipPackageCost.type = json.optString("type", "", "")
            membershipPackageCost.term = json.optDouble("term", 0.0, 0.0)
            // The term is truncated before the comparison: 1.0 or 1.9 gives "No commitment". A
            // term of 12.0 gives "12.0 Months", because a Double keeps its decimal part in string
            // templates.
            membershipPackageCost.termName = if (membershipPackageCost.term.toInt() == 1) "No commitment" else "${membershipPackageCost.term} Months"
            membershipPackageCost.numberOfVisitPass = json.optInt("no_of_vp", 0, 0)
            membershipPackageCost.visitPassExpiryInMonths = json.optInt("vp_expiry_in_months", 0, 0)
            membershipPackageCost.contractPrefix = json.optString("contract_prefix", "", "")
            membershipPackageCost.cancelNoticePeriod = json.optInt("cancel_notice_period")
            // Each flag is true only for the integer 1; a missing key gives optInt's 0 and so
            // false.
            membershipPackageCost.gstIncluded = json.optInt("is_gst_included") == 1
            membershipPackageCost.active = json.optInt("is_active") == 1
            membershipPackageCost.alreadyPurchased = json.optInt("is_already_purchased") == 1
            membershipPackageCost.presale = json.optInt("is_presale") == 1
            membershipPackageCost.presaleStartDateString = json.optString("presale_start_date", "", "")

            val facilitiesJsonArray = json.optJSONArray("facility")
            membershipPackageCost.facilities = if (facilitiesJsonArray != null) {
                parseMembershipFacilities(facilitiesJsonArray)
            } else {
                ArrayList()
            }
            val pricesJsonArray = json.optJSONArray("prices")
            membershipPackageCost.prices = if (pricesJsonArray != null) {
                parseMembershipPrices(pricesJsonArray)
            } else {
                ArrayList()
            }
            // Timings are read from the "timezone" key, not a key named after timings; a missing
            // array gives an empty list.
            val timingsJsonArray = json.optJSONArray("timezone")
            membershipPackageCost.timings = if (timingsJsonArray != null) {
                parseMembershipPackageTimings(timingsJsonArray)
            } else {
                ArrayList()
            }

            return membershipPackageCost
        }

        /**
         * Each element is fetched with optJSONObject and passed straight to
         * parseMembershipPackageTiming.
         */
        fun parseMembershipPackageTimings(jsonArray: JSONArray): ArrayList<MembershipPackageTimming> {
            val timings = ArrayList<MembershipPackageTimming>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.optJSONObject(i)
                timings.add(parseMembershipPackageTiming(obj))
            }
            return timings
        }

        /**
         * Day and times stay as the raw strings from the server. No parsing or time zone
         * conversion happens here, so any format check is up to the callers.
         */
        fun parseMembershipPackageTiming(json: JSONObject): MembershipPackageTimming {
            val timing = MembershipPackageTimming()
            timing.dotw = json.optString("dotw", "", "")
            timing.startTime = json.optString("start_time", "", "")
            timing.endTime = json.optString("end_time", "", "")
            return timing
        }

        /**
         * Elements are cast directly, so one non-object entry aborts the whole parse with
         * ClassCastException.
         */
        fun parseMembershipFacilities(jsonArray: JSONArray): ArrayList<MembershipFacility> {
            val result = ArrayList<MembershipFacility>()
            for (i in 0 until jsonArray.length()) {
                result.add(parseMembershipFacility(jsonArray[i] as JSONObject))
            }
            return result
        }

        fun parseMembershipFacility(json: JSONObject): MembershipFacility {
            val membershipFacility = MembershipFacility()
            membershipFacility.id = json.optInt("id", -1, -1)
            membershipFacility.facilityId = json.optInt("facility_id", -1, -1)
            membershipFacility.membershipPackageCentreId = json.optInt("membership_package_centre_id", -1, -1)
            membershipFacility.name = json.optString("facility_name", "", "")
            membershipFacility.access = json.optInt("is_access", 0, 0) == 1
            // "programs" may come either as an array or as an object keyed by id
            val programs = json.optJSONArray("programs")
            // Array form: each element supplies program_id and program. The id falls back through
            // the helper with 0 and the name with "".
            if (programs != null) {
                for (i in 0 until programs.length()) {
                    val obj = programs.optJSONObject(i)
                    val program = Program()
                    program.id = obj.optInt("program_id", 0, 0)
                    program.name = obj.optString("program", "", "")
                    membershipFacility.programs.add(program)
                }
            } else {
                // Object form: the keys themselves are ignored and only each value's program_id
                // and program fields are read.
                val programsObj = json.optJSONObject("programs")
                if (programsObj != null) {
                    val names = programsObj.names()
                    // names() returns null for an object with no keys, so an empty "programs"
                    // object leaves the list empty instead of failing.
                    if (names != null) {
                        for (i in 0 until names.length()) {
                            val key = names.optString(i) ?: ""
                            val obj = programsObj.optJSONObject(key)
                            // In the object form, values that are not objects are skipped quietly.
                            // The array form has no such check.
                            if (obj != null) {
                                val program = Program()
                                program.id = obj.optInt("program_id", 0, 0)
                                program.name = obj.optString("program", "", "")
                                membershipFacility.programs.add(program)
                            }
                        }
                    }
                }
            }

            return membershipFacility
        }

        /**
         * Only prices with visible_to_customer equal to 1 are kept. For example, a "prices" array
         * of three entries with one hidden yields a list of two, so list positions need not match
         * the JSON indices.
         */
        fun parseMembershipPrices(jsonArray: JSONArray): ArrayList<MembershipPrice> {
            val result = ArrayList<MembershipPrice>()
            for (i in 0 until jsonArray.length()) {
                val membershipPrice = parseMembershipPrice(jsonArray[i] as JSONObject)
                if (membershipPrice.visibleToCustomer) {
                    result.add(membershipPrice)
                }
            }
            return result
        }

        fun parseMembershipPrice(json: JSONObject): MembershipPrice {
            val membershipPrice = MembershipPrice()
            membershipPrice.id = json.optInt("id", -1, -1)
            membershipPrice.centreId = json.optInt("centre_id", -1, -1)
            membershipPrice.membershipPackageCostId = json.optInt("membership_package_cost_id", -1, -1)
            membershipPrice.membershipTypeId = json.optInt("membership_type_id", -1, -1)
            membershipPrice.membershipTypeName = json.optString("membership_type_name", "", "")
            membershipPrice.joiningFeeGlCodeId = json.optInt("joining_fee_gl_code_id", -1, -1)
            // joiningFee and price use org.json's two-argument optDouble, which gives 0.0 when the
            // key is absent or not numeric, unlike the NaN of the suspension fees.
            membershipPrice.joiningFee = json.optDouble("joining_fee", 0.0)
            membershipPrice.name = json.optString("name", "", "")
            membershipPrice.description = json.optString("description", "", "")
            membershipPrice.paymentType = json.optString("payment_type", "", "")
            membershipPrice.price = json.optDouble("price", 0.0)
            membershipPrice.numberOfVisitPass = json.optInt("no_of_vp", 0, 0)
            membershipPrice.visitPass = json.optInt("is_vp", 0, 0) == 1
            membershipPrice.needApproval = json.optInt("need_approval", 0, 0) == 1
            // This flag decides whether parseMembershipPrices keeps the price. Any value other
            // than 1 removes it from the result.
            membershipPrice.visibleToCustomer = json.optInt("visible_to_customer", 0, 0) == 1

            return membershipPrice
        }
    }
}
