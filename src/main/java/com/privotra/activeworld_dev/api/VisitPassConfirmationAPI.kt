/*
 * Requests contract dates for a visit-pass purchase. fetchContractDates builds a JSON body from
 * the customer's billing details, the chosen package cost and price, and an optional promotion. It
 * posts that body with the shared ApiUtils client and reports through one callback. The callback
 * gets either parsed ContractDateInfo with an empty message, or null with an error message; every
 * path passes null as the exception. Headers are checked before any network work, and the response
 * body is peeked so that error extraction can still read the response afterwards.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class VisitPassConfirmationAPI {
    companion object {

        /**
         * Returns at once, and the result arrives through callback. When headers are missing the
         * callback runs synchronously on the calling thread; otherwise it runs on OkHttp's
         * dispatcher thread, so callers that touch views must post back to the main thread.
         */
        fun fetchContractDates(context: Context, customerBillingDetails: CustomerBillingDetails, membershipPackageCost: MembershipPackageCost, membershipPrice: MembershipPrice, promotionOffer: PromotionOffer?, callback: (ContractDateInfo?, Exception?, String) -> Unit) {

            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            // An empty header set stops the call before any request is built, and the generic
            // alert_error_occurred string is reported.
            if (headers.size == 0) {
                val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMsg)
                return
            }

            val urlString = NetworkUtils.baseApiUrl + "v1/membership/get_contract_dates"
            // The converted billing map is extended in place. The fixed payment values and package
            // fields written below replace any same-named keys it already held.
            val customerBillingDetailsParams = MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)
            customerBillingDetailsParams["payment_options"] = "Upfront"
            customerBillingDetailsParams["sub_payment_options"] = "CreditCardStripe"
            customerBillingDetailsParams["cost_id"] = membershipPackageCost.id
            customerBillingDetailsParams["membership_type"] = membershipPrice.membershipTypeId
            customerBillingDetailsParams["membership_package_cost_item_id"] = membershipPrice.id
            customerBillingDetailsParams["sub_type"] = "VisitPass"
            customerBillingDetailsParams["joining_fee"] = membershipPrice.joiningFee
            customerBillingDetailsParams["no_of_vp"] = membershipPackageCost.numberOfVisitPass

            // With no promotion, the promotional_code key is left out entirely rather than sent as
            // null.
            if (promotionOffer != null) {

                val promotionCodeJson = HashMap<String, Any?>()
                promotionCodeJson["new_enrolment_fee"] = promotionOffer.enrolmentFee
                promotionCodeJson["new_joining_fee"] = promotionOffer.joiningFee
                // Money values are formatted with Locale.UK so the decimal separator is a dot
                // whatever the device locale. For example, a newTotal of 12.5 is sent as "12.50".
                promotionCodeJson["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                promotionCodeJson["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                promotionCodeJson["old_joining_fee"] = String.format(Locale.UK, "%.2f", promotionOffer.oldJoiningFee)
                promotionCodeJson["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                promotionCodeJson["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                // Codes are uppercased with Locale.ROOT so the result does not depend on the
                // device's language casing rules. The sub-object below also keeps the code as
                // entered, in actual_code.
                promotionCodeJson["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionCodeJson["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionCodeJson["type"] = promotionOffer.valueType
                promotionCodeJson["value_type_symbol"] = promotionOffer.symbol

                // Nested under promo_code, this map mirrors the promotion record itself, while the
                // outer map carries the new and old fee totals.
                val promotionCodeSubJson = HashMap<String, Any?>()
                promotionCodeSubJson["activity_id"] = promotionOffer.activityId
                promotionCodeSubJson["actual_code"] = promotionOffer.actualCode
                promotionCodeSubJson["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionCodeSubJson["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                promotionCodeSubJson["centre_id"] = promotionOffer.centreId
                promotionCodeSubJson["cost"] = promotionOffer.cost
                promotionCodeSubJson["ds_prefix"] = promotionOffer.dsPrefix
                promotionCodeSubJson["end_date"] = promotionOffer.endDateString
                promotionCodeSubJson["enrolment_fee"] = promotionOffer.enrolmentFee
                promotionCodeSubJson["free_period"] = promotionOffer.freePeriod
                promotionCodeSubJson["id"] = promotionOffer.id
                promotionCodeSubJson["joining_fee"] = promotionOffer.joiningFee
                promotionCodeSubJson["max_allowed"] = promotionOffer.maxAllowed
                promotionCodeSubJson["max_use_per_user"] = promotionOffer.maxUsePerUser
                promotionCodeSubJson["membership_package_id"] = promotionOffer.membershipPackageId
                promotionCodeSubJson["payment_type"] = "DirectDebit"
                promotionCodeSubJson["program_id"] = promotionOffer.programId
                promotionCodeSubJson["sentence"] = promotionOffer.sentence
                promotionCodeSubJson["start_date"] = promotionOffer.startDateString
                promotionCodeSubJson["status"] = promotionOffer.status
                promotionCodeSubJson["symbol"] = promotionOffer.symbol
                promotionCodeSubJson["terms_and_conditions"] = promotionOffer.termsAndConditions
                promotionCodeSubJson["value"] = String.format(Locale.UK, "%.2f", promotionOffer.value)
                promotionCodeSubJson["value_type"] = promotionOffer.valueType
                promotionCodeJson["promo_code"] = promotionCodeSubJson

                customerBillingDetailsParams["promotional_code"] = promotionCodeJson
            }

            // The request body has the shape {customer_billing_details: {...}, is_mobile: 1}.
            val params = HashMap<String, Any?>()
            params["customer_billing_details"] = customerBillingDetailsParams
            params["is_mobile"] = 1
            val requestBody = ApiUtils.paramsToRequestBody(params)


            val request = Request.Builder()
                .url(urlString)
                .post(requestBody)
                .headers(headers)
                .build()

            ApiUtils.client.newCall(request).enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {

                    // callbackInvoked records that a result was already delivered. If the caller's
                    // callback then throws inside the try, no second, error callback follows.
                    var serverErrorMessage = ""
                    var callbackInvoked = false

                    if (response != null) {
                        // peekBody copies the body without consuming it, which leaves the response
                        // readable for extractErrorMessageWithResponse on the error paths.
                        val responseBody = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            if (!response.isSuccessful) {
                                if (ApiUtils.isValidJSON(responseBody)) {
                                    val json = JSONObject(responseBody)
                                    // optInt yields 0 when status is absent or not numeric, so
                                    // only a body whose own status field is 300 or more takes this
                                    // early return. Other failed responses fall through to the
                                    // generic handling below.
                                    val errorCode = json.optInt("status")
                                    if (errorCode >= 300) {
                                        // Server error
                                        serverErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                        callbackInvoked = true
                                        callback(null, null, serverErrorMessage)
                                        return
                                    }
                                }
                            }
                            else {

                                // A successful response whose body is not valid JSON is not parsed
                                // and falls through to the error path.
                                if (ApiUtils.isValidJSON(responseBody)) {
                                    // Valid JSON data is expected
                                    val dataObject = JSONObject(responseBody)
                                    val contractDateInfo = ClassConfirmationAPI.parseContractDateInfo(dataObject)
                                    response.close()
                                    callbackInvoked = true
                                    callback(contractDateInfo, null, "")
                                    return
                                }
                            }
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                            // A parsing exception raised before any callback was made continues to
                            // the error handling below.
                            if (callbackInvoked) return
                        }
                        // Server error or no data
                        serverErrorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                        // When the server supplied no readable message, the generic string is
                        // used, so the caller does not get an empty error on this path.
                        if (serverErrorMessage.isEmpty()) {
                            serverErrorMessage = context.resources.getString(R.string.alert_error_occurred)
                        }
                    }
                    callback(null, null, serverErrorMessage)
                }

                // Transport failures are reported with the generic message, and the IOException
                // itself is not passed on.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, null, errorMsg)
                }

            })
        }
    }
}
