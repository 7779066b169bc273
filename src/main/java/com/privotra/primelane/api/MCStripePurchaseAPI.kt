/*
 * Builds a nested JSON body to confirm an upfront membership purchase paid with a Stripe token,
 * posts it asynchronously, and reports the outcome through one callback. The method first checks
 * that request headers and a profile id exist. It then adds fixed payment fields, price ids and an
 * optional promotion block to the billing-details map from MembershipConfirmationAPI, and wraps
 * that map with the token, email, total, profile, centre and package. Gson serializes the result
 * and OkHttp enqueues the POST, so the callback runs on OkHttp's worker thread rather than the
 * caller's.
 */
package com.privotra.primelane.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.MembershipPackageCost
import com.privotra.primelane.models.MembershipPrice
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.SecuredConnection
import com.privotra.primelane.utils.optBoolean

import java.io.IOException

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class MCStripePurchaseAPI {

    companion object {

        /**
         * In every path shown, the callback's data argument is an empty string. isSuccess is true
         * only when the HTTP status is successful, the body is valid JSON and all_saved is true,
         * and throwable is set only on a network failure.
         */
        fun createStripePayment(context: Context,
                                stripeToken : String,
                                stripeEmail : String,
                                totalPriceToPay: Double,
                                centre: Centre,
                                customerBillingDetails: CustomerBillingDetails,
                                membershipPackage: MembershipPackage,
                                membershipPackageCost: MembershipPackageCost,
                                membershipPrice: MembershipPrice,
                                promotionOffer: PromotionOffer?,
                                callback: (data: String, throwable: Exception?, isSuccess : Boolean, errorMessage: String) -> Unit) {

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // With no headers or no profile id, no request is sent and the callback gets a
            // localized generic error with isSuccess false.
            if (headers.size() == 0 || profileId.isEmpty()) {
                callback("", null, false, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // The converted map is mutated in place, so any key assigned below replaces a
            // same-named key from the conversion.
            val customerBillingDetailsMap = MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)

            customerBillingDetailsMap["payment_options"] = "Upfront"
            customerBillingDetailsMap["sub_payment_options"] = "CreditCardStripe"

            customerBillingDetailsMap["cost_id"] = membershipPackageCost.id
            customerBillingDetailsMap["membership_type"] = membershipPrice.membershipTypeId
            customerBillingDetailsMap["membership_package_cost_item_id"] = membershipPrice.id
            customerBillingDetailsMap["sub_type"] = "Membership"
            customerBillingDetailsMap["joining_fee"] = membershipPrice.joiningFee


            // "%.2f" formats with the default locale: 49.5 becomes "49.50", but it becomes "49,50"
            // where the decimal separator is a comma.
            val upfrontAmount = String.format("%.2f", totalPriceToPay)
            customerBillingDetailsMap["upfront_amount"] = upfrontAmount

            //promotionOffer
            if(promotionOffer != null) {

                // The promotion block pairs the new and old fees, totals and weekly amounts, each
                // formatted to two decimals, and sends the code upper-cased under both
                // promotion_code and code.
                val promotionCodeMap = HashMap<String, Any?>()

                val newEnrolmentFee = String.format("%.2f", promotionOffer.enrolmentFee)
                promotionCodeMap["new_enrolment_fee"] = newEnrolmentFee

                val newJoiningFee = String.format("%.2f", promotionOffer.joiningFee)
                promotionCodeMap["new_joining_fee"] = newJoiningFee

                val newTotal = String.format("%.2f", promotionOffer.newTotal)
                promotionCodeMap["new_total"] = newTotal

                val newWeekly = String.format("%.2f", promotionOffer.newWeekly)
                promotionCodeMap["new_weekly"] = newWeekly

                promotionCodeMap["new_upfront_end_date"] = promotionOffer.newUpfrontTermEndDateString

                val oldJoiningFee = String.format("%.2f", promotionOffer.oldJoiningFee)
                promotionCodeMap["old_joining_fee"] = oldJoiningFee

                val oldTotal = String.format("%.2f", promotionOffer.oldTotal)
                promotionCodeMap["old_total"] = oldTotal

                val oldWeekly = String.format("%.2f", promotionOffer.oldWeekly)
                promotionCodeMap["old_weekly"] = oldWeekly

                promotionCodeMap["old_upfront_end_date"] = promotionOffer.oldUpfrontTermEndDateString
                promotionCodeMap["promotion_code"] = promotionOffer.actualCode.toUpperCase()
                promotionCodeMap["code"] = promotionOffer.actualCode.toUpperCase()
                promotionCodeMap["type"] = promotionOffer.valueType
                promotionCodeMap["value_type_symbol"] = promotionOffer.symbol

                // The nested promo_code map repeats the offer's own record. actual_code keeps its
                // original case while code is upper-cased, value carries newTotal, and
                // payment_type is fixed to "Upfront" to match payment_options.
                val promoCodeMap = HashMap<String, Any?>()
                promoCodeMap["activity_id"] = promotionOffer.activityId
                promoCodeMap["actual_code"] = promotionOffer.actualCode
                promoCodeMap["code"] = promotionOffer.actualCode.toUpperCase()
                promoCodeMap["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoCodeMap["centre_id"] = promotionOffer.centreId
                promoCodeMap["cost"] = promotionOffer.cost
                promoCodeMap["ds_prefix"] = promotionOffer.dsPrefix
                promoCodeMap["end_date"] = promotionOffer.endDateString

                val enrolmentFee1 = String.format("%.2f", promotionOffer.enrolmentFee)
                promoCodeMap["enrolment_fee"] = enrolmentFee1

                promoCodeMap["free_period"] = promotionOffer.freePeriod
                promoCodeMap["id"] = promotionOffer.id

                val joiningFee1 = String.format("%.2f", promotionOffer.joiningFee)
                promoCodeMap["joining_fee"] = joiningFee1

                promoCodeMap["max_allowed"] = promotionOffer.maxAllowed
                promoCodeMap["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoCodeMap["membership_package_id"] = promotionOffer.membershipPackageId
                promoCodeMap["payment_type"] = "Upfront"
                promoCodeMap["program_id"] = promotionOffer.programId
                promoCodeMap["sentence"] = promotionOffer.sentence
                promoCodeMap["start_date"] = promotionOffer.startDateString
                promoCodeMap["status"] = promotionOffer.status
                promoCodeMap["symbol"] = promotionOffer.symbol
                promoCodeMap["terms_and_conditions"] = promotionOffer.termsAndConditions

                val value1 = String.format("%.2f", promotionOffer.newTotal)
                promoCodeMap["value"] = value1
                promoCodeMap["value_type"] = promotionOffer.valueType

                promotionCodeMap["promo_code"] = promoCodeMap

                customerBillingDetailsMap["promotional_code"] = promotionCodeMap
            }

            // The customer profile is sent as an object holding only its id.
            val profileIdMap = HashMap<String, Any?>()
            profileIdMap["id"] = profileId


            val centreMap = HashMap<String, Any?>()
            centreMap["id"] = centre.id
            centreMap["name"] = centre.name
            centreMap["code"] = centre.code

            val membershipPackageMap = HashMap<String, Any?>()
            membershipPackageMap["id"] = membershipPackage.id
            membershipPackageMap["name"] = membershipPackage.name

            val mainParentMap = HashMap<String, Any?>()
            mainParentMap["stripeToken"] = stripeToken
            mainParentMap["stripeEmail"] = stripeEmail

            // This is the same two-decimal string as upfront_amount, sent again at the top level.
            val formatted = String.format("%.2f", totalPriceToPay)
            mainParentMap["total_price_to_pay"] = formatted

            mainParentMap["customer_profile"] = profileIdMap
            mainParentMap["centre"] = centreMap
            mainParentMap["membership_package"] = membershipPackageMap
            mainParentMap["customer_billing_details"] = customerBillingDetailsMap

            // is_mobile is sent as the integer 1, not as a boolean.
            mainParentMap["is_mobile"] = 1

            val url = NetworkUtils.baseApiUrl + "v1/membership/confirm_upfront_membership_package"

            // serializeSpecialFloatingPointValues lets Gson write NaN or Infinity from any Double
            // field instead of throwing. Amounts already formatted as strings are not affected.
            val data = GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(mainParentMap)

            val postBodyJava = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString())

            val request = Request.Builder()
                .url(url)
                .post(postBodyJava)
                .headers(headers)
                .build()

            val okHttpClient = SecuredConnection.getOkHttpClient()

            // enqueue returns at once, so the caller must not expect the result before the
            // callback fires.
            okHttpClient.newCall(request)
                .enqueue(object : okhttp3.Callback {
                    override fun onResponse(call: Call, response: Response) {
                        var errorMessage = ""

                        if (response != null) {
                            // peekBody reads a copy of the body and leaves the response
                            // unconsumed, so extractErrorMessageWithResponse can still read it
                            // below.
                            val content = response.peekBody(Long.MAX_VALUE).string()

                            if (response.isSuccessful) {
                                if (ApiUtils.isValidJSON(content)) {
                                    val responseJson = JSONObject(content)

                                    // A successful, valid-JSON response that lacks all_saved or
                                    // sets it false reaches the caller as isSuccess false with an
                                    // empty error message, because the method returns before any
                                    // error is extracted.
                                    val allSaved = responseJson.optBoolean("all_saved", false, false)

                                    callback("", null, allSaved, "")
                                    return
                                }
                            }
                            // This line is reached for a non-2xx status, or for a 2xx status whose
                            // body is not valid JSON.
                            errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        }

                        // in case false, extract error from the response
                        callback("", null, false, errorMessage)
                    }

                    // On a network-level failure the exception is passed through with an empty
                    // message, so callers should check throwable before showing errorMessage.
                    override fun onFailure(call: Call, e: IOException) {
                        callback("", e, false, "")
                    }
                })
        }
    }
}
