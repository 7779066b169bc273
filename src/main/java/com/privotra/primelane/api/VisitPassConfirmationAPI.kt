/*
 * Asks the server for the contract dates of a visit-pass purchase and hands the parsed result back
 * through a callback. The single companion function gets auth headers, flattens billing details,
 * package cost, price and an optional promotion into nested maps, and serializes them with Gson.
 * It posts that JSON asynchronously on the shared OkHttp client. Successful bodies go through
 * ClassConfirmationAPI.parseContractDateInfo, and every failure path reports a message string
 * instead.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.ContractDateInfo
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class VisitPassConfirmationAPI {

    companion object {

        /**
         * The callback gets a non-null ContractDateInfo and an empty message only on success.
         * Every path here passes null as the exception, so callers should rely on the message,
         * which may itself be empty.
         */
        fun fetchContractDates(
            context: Context,
            customerBillingDetails: CustomerBillingDetails,
            membershipPackageCost: MembershipPackageCost,
            membershipPrice: MembershipPrice,
            promotionOffer: PromotionOffer?,
            callback: (
                    contractDateInfo: ContractDateInfo?,
                    error: Exception?,
                    errorMessage: String?
            ) -> Unit
        ) {

            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)

            // An empty header set stops the request before any network call. In that case the
            // callback runs synchronously on the caller's thread rather than on an OkHttp thread.
            if (headers.size() == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback.invoke(null, null, errorMessage)
                return
            }

            val baseUrl = NetworkUtils.baseApiUrl
            // The path is joined to the base URL by plain concatenation, so the base URL has to
            // end with a slash.
            val url = "${baseUrl}v1/membership/get_contract_dates"

            // The converted billing map is mutated in place below, so the converter must return a
            // mutable map. The fixed values mark this as an upfront Stripe card payment of sub
            // type VisitPass.
            val customerBillingDetailsJson =
                MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)
            customerBillingDetailsJson["payment_options"] =
                "Upfront"
            customerBillingDetailsJson["sub_payment_options"] =
                "CreditCardStripe"
            customerBillingDetailsJson["cost_id"] = membershipPackageCost.id
            customerBillingDetailsJson["membership_type"] = membershipPrice.membershipTypeId
            customerBillingDetailsJson["membership_package_cost_item_id"] =
                membershipPrice.id
            customerBillingDetailsJson["sub_type"] =
                "VisitPass"
            customerBillingDetailsJson["joining_fee"] =
                membershipPrice.joiningFee
            customerBillingDetailsJson["no_of_vp"] =
                membershipPackageCost.numberOfVisitPass

            // MARK: Initialise promotionalCodeJson
            if (promotionOffer != null) {
                // The promotion is sent as two nested maps: this one carries the new and old
                // amounts and embeds the full promo record under promo_code. Amounts are formatted
                // with two decimals, so 12.5 becomes "12.50".
                val promotionalCodeJson = HashMap<String, Any?>()
                promotionalCodeJson["new_enrolment_fee"] =
                    String.format("%.2f", promotionOffer.enrolmentFee)
                promotionalCodeJson["new_joining_fee"] =
                    String.format("%.2f", promotionOffer.joiningFee)
                promotionalCodeJson["new_total"] = String.format("%.2f", promotionOffer.newTotal)
                promotionalCodeJson["new_weekly"] = String.format("%.2f", promotionOffer.newWeekly)
                promotionalCodeJson["old_joining_fee"] =
                    String.format("%.2f", promotionOffer.oldJoiningFee)
                promotionalCodeJson["old_total"] = String.format("%.2f", promotionOffer.oldTotal)
                promotionalCodeJson["old_weekly"] = String.format("%.2f", promotionOffer.oldWeekly)
                // Both code keys are upper-cased with the default locale, while actual_code below
                // keeps the offer's original casing.
                promotionalCodeJson["promotion_code"] =
                    promotionOffer.actualCode.uppercase(Locale.getDefault())
                promotionalCodeJson["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                promotionalCodeJson["type"] = promotionOffer.valueType
                promotionalCodeJson["value_type_symbol"] = promotionOffer.symbol

                val promoCodeJson = HashMap<String, Any?>()
                promoCodeJson["activity_id"] = promotionOffer.activityId
                promoCodeJson["actual_code"] = promotionOffer.actualCode
                promoCodeJson["code"] = promotionOffer.actualCode.uppercase(Locale.getDefault())
                promoCodeJson["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoCodeJson["centre_id"] = promotionOffer.centreId
                promoCodeJson["cost"] = promotionOffer.cost
                promoCodeJson["ds_prefix"] = promotionOffer.dsPrefix
                promoCodeJson["end_date"] = promotionOffer.endDateString
                promoCodeJson["enrolment_fee"] =
                    String.format("%.2f", promotionOffer.enrolmentFee)
                promoCodeJson["free_period"] = promotionOffer.freePeriod
                promoCodeJson["id"] = promotionOffer.id
                promoCodeJson["joining_fee"] =
                    String.format("%.2f", promotionOffer.joiningFee)
                promoCodeJson["max_allowed"] = promotionOffer.maxAllowed
                promoCodeJson["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoCodeJson["membership_package_id"] = promotionOffer.membershipPackageId
                promoCodeJson["payment_type"] = "DirectDebit"
                promoCodeJson["program_id"] = promotionOffer.programId
                promoCodeJson["sentence"] = promotionOffer.sentence
                promoCodeJson["start_date"] = promotionOffer.startDateString
                promoCodeJson["status"] = promotionOffer.status
                promoCodeJson["symbol"] = promotionOffer.symbol
                promoCodeJson["terms_and_conditions"] = promotionOffer.termsAndConditions
                promoCodeJson["value"] = String.format("%.2f", promotionOffer.value)
                promoCodeJson["value_type"] = promotionOffer.valueType
                promotionalCodeJson["promo_code"] = promoCodeJson
                // With no promotion the promotional_code key is left out entirely rather than sent
                // as null.
                customerBillingDetailsJson["promotional_code"] = promotionalCodeJson
            }

            val params = HashMap<String, Any?>()
            params["customer_billing_details"] = customerBillingDetailsJson
            params["is_mobile"] = 1


            // Without serializeSpecialFloatingPointValues, Gson throws on NaN or infinite doubles
            // in any of these values; with it they are written as literals.
            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val paramJson = gson.toJson(params)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, paramJson.toString())
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            // enqueue returns at once, and the callback overrides below run on OkHttp's dispatcher
            // thread, not on the caller's.
            ApiUtils.client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response?) {

                    // peekBody copies the body without consuming it, which leaves the response
                    // readable for the error extraction further down. A null response yields an
                    // empty body string.
                    val body = response?.peekBody(Long.MAX_VALUE)?.string() ?: ""

                    try {
                        if (response != null) {
                            if (response.isSuccessful) {
                                // A 2xx status whose body is not valid JSON does not count as
                                // success and falls through to the failure handling.
                                if (ApiUtils.isValidJSON(body)) {
                                    val objects = JSONObject(body)
                                    val contractDateInfo =
                                        ClassConfirmationAPI.parseContractDateInfo(objects)
                                    response.close()
                                    callback.invoke(contractDateInfo, null, "")
                                    return
                                }
                            }

                            // Failure
                            if (ApiUtils.isValidJSON(body)) {
                                // optInt gives 0 when the body has no status field, so only a body
                                // such as {"status":422} takes this branch. A body such as
                                // {"message":"x"} reaches the generic fallback instead.
                                val status = JSONObject(body).optInt("status")
                                if (status >= 300) {
                                    val errorMessage =
                                        ApiUtils.extractErrorMessageWithResponse(response)
                                    callback.invoke(null, null, errorMessage)
                                    return
                                }
                            }
                        }

                    } catch (e: Exception) {
                        // Exceptions from JSON parsing or from parseContractDateInfo are only
                        // printed here. Control then continues to the fallback callback below.
                        e.printStackTrace()
                    }

                    // The fallback covers non-JSON failures, status values under 300 and caught
                    // exceptions. With no response at all, the message is empty.
                    val errorMessage =
                        if (response != null) ApiUtils.extractErrorMessageWithResponse(response) else ""
                    callback.invoke(null, null, errorMessage)
                }

                // Transport failures such as timeouts, lost connections or cancellation all map to
                // the same generic localized message. The IOException is not forwarded to the
                // callback.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback.invoke(null, null, errorMessage)
                }

            })
        }
    }

}
