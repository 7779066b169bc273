/*
 * Submits an upfront visit-pass membership purchase paid with a Stripe token as one nested JSON
 * POST. The billing-details map from `MembershipConfirmationAPI.convertCustomerBillingDetailsJson`
 * is extended with payment, visit-pass and price fields, and, when an offer is given, a
 * promotional-code block. It is then wrapped with profile, centre and package summaries and
 * serialized by `ApiUtils.paramsToRequestBody`. Money amounts are formatted as two-decimal strings
 * under `Locale.UK`. The request is enqueued on `ApiUtils.client`, and the callback's boolean
 * carries the server's `all_saved` flag. Its first String argument is always empty.
 */
package com.privotra.activeworld_dev.api

import android.content.Context

import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class VPCStripePurchaseAPI {
    companion object {

        /**
         * The callback receives an empty first string on every path. Only a network failure passes
         * an exception, while every other failure gives false with a message.
         */
        fun createStripePayment(
                context: Context,
                stripeToken: String,
                stripeEmail: String,
                totalPriceToPay: Double,
                upfrontEndDateString: String,
                centre: Centre,
                customerBillingDetails: CustomerBillingDetails,
                membershipPackage: MembershipPackage,
                membershipPackageCost: MembershipPackageCost,
                membershipPrice: MembershipPrice,
                promotionOffer: PromotionOffer?,
                callback: (
                        allSaved: String,
                        exception: java.lang.Exception?,
                        isPaymentDone: Boolean,
                        errorMessage: String
                ) -> Unit
        ): Unit {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // A missing profile id or missing headers stops here before any map is built, and the
            // callback runs synchronously with the generic error.
            if (headers.size == 0 || profileId.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback("", null, false, errorMessage)
                return
            }
            // The returned map is changed in place, and the keys set below overwrite any keys of
            // the same name produced by the conversion.
            val customerBillingDetailsHashmap = MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)
            customerBillingDetailsHashmap["payment_options"] = "Upfront"
            customerBillingDetailsHashmap["sub_payment_options"] = "CreditCardStripe"
            customerBillingDetailsHashmap["cost_id"] = membershipPackageCost.id
            customerBillingDetailsHashmap["membership_type"] = membershipPrice.membershipTypeId
            customerBillingDetailsHashmap["membership_package_cost_item_id"] = membershipPrice.id
            customerBillingDetailsHashmap["sub_type"] = "VisitPass"
            customerBillingDetailsHashmap["no_of_vp"] = membershipPackageCost.numberOfVisitPass
            customerBillingDetailsHashmap["joining_fee"] = membershipPrice.joiningFee
            // `Locale.UK` keeps a dot as the decimal separator whatever the device locale, with no
            // thousands grouping. For example, 1234.5 is sent as "1234.50".
            customerBillingDetailsHashmap["upfront_amount"] = String.format(Locale.UK, "%.2f", totalPriceToPay)

            // Without an offer the `promotional_code` key is left out entirely rather than sent as
            // null.
            if (promotionOffer != null) {
                val promotionalCode = hashMapOf<String, Any?>()

                // The new enrolment and joining fees are sent as raw values, while the totals,
                // weekly amounts and old joining fee are two-decimal strings.
                promotionalCode["new_enrolment_fee"] = promotionOffer.enrolmentFee
                promotionalCode["new_joining_fee"] = promotionOffer.joiningFee
                promotionalCode["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                promotionalCode["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                promotionalCode["new_upfront_end_date"] = promotionOffer.newUpfrontTermEndDateString

                promotionalCode["old_joining_fee"] = String.format(Locale.UK, "%.2f", promotionOffer.oldJoiningFee)
                promotionalCode["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                promotionalCode["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                promotionalCode["old_upfront_end_date"] = promotionOffer.oldUpfrontTermEndDateString

                // Upper-casing with `Locale.ROOT` gives the same code on every device; a locale
                // such as Turkish would otherwise change how "i" is converted.
                promotionalCode["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionalCode["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)

                promotionalCode["type"] = promotionOffer.valueType
                promotionalCode["value_type_symbol"] = promotionOffer.symbol

                val promoCode = hashMapOf<String, Any?>()

                promoCode["activity_id"] = promotionOffer.activityId
                // `actual_code` keeps the user's original casing, while `code` is upper-cased.
                promoCode["actual_code"] = promotionOffer.actualCode
                promoCode["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promoCode["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                promoCode["centre_id"] = promotionOffer.centreId
                promoCode["cost"] = promotionOffer.cost
                promoCode["ds_prefix"] = promotionOffer.dsPrefix
                promoCode["end_date"] = promotionOffer.endDateString
                promoCode["enrolment_fee"] = promotionOffer.enrolmentFee
                promoCode["free_period"] = promotionOffer.freePeriod
                promoCode["id"] = promotionOffer.id
                promoCode["joining_fee"] = promotionOffer.joiningFee
                promoCode["max_allowed"] = promotionOffer.maxAllowed
                promoCode["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoCode["membership_package_id"] = promotionOffer.membershipPackageId
                promoCode["payment_type"] = "Upfront"
                promoCode["program_id"] = promotionOffer.programId
                promoCode["sentence"] = promotionOffer.sentence
                promoCode["start_date"] = promotionOffer.startDateString
                promoCode["status"] = promotionOffer.status
                promoCode["symbol"] = promotionOffer.symbol
                promoCode["terms_and_conditions"] = promotionOffer.termsAndConditions
                // `value` is filled from the offer's new total, formatted like the other amounts.
                promoCode["value"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                promoCode["value_type"] = promotionOffer.valueType

                // This nests the promo record as
                // `customer_billing_details.promotional_code.promo_code` in the final body.
                promotionalCode["promo_code"] = promoCode

                customerBillingDetailsHashmap["promotional_code"] = promotionalCode

            }

            val customerProfile = hashMapOf<String, Any?>()
            // Only the stored profile id is sent for the customer.
            customerProfile["id"] = profileId

            val centreHashmap = hashMapOf<String, Any?>()
            centreHashmap["id"] = centre.id
            centreHashmap["name"] = centre.name
            centreHashmap["code"] = centre.code

            val membershipPackageHashmap = hashMapOf<String, Any?>()
            membershipPackageHashmap["id"] = membershipPackage.id
            membershipPackageHashmap["name"] = membershipPackage.name

            val params = hashMapOf<String, Any?>()

            params["stripeToken"] = stripeToken
            params["stripeEmail"] = stripeEmail
            params["total_price_to_pay"] = String.format(Locale.UK, "%.2f", totalPriceToPay)
            params["customer_profile"] = customerProfile
            params["centre"] = centreHashmap
            params["membership_package"] = membershipPackageHashmap
            params["customer_billing_details"] = customerBillingDetailsHashmap
            params["is_mobile"] = 1

            val url = NetworkUtils.baseApiUrl + "v1/membership/confirm_upfront_membership_package"
            val body = ApiUtils.paramsToRequestBody(params)
            val request = Request.Builder()
                    .url(url.toString())
                    .post(body)
                    .headers(headers)
                    .build()
            val securedClient = ApiUtils.client
            securedClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMessage = ""
                    if (response != null) {
                        // The body is peeked before the status check, so it can be used both for
                        // the JSON check and for error extraction. Because there is no try/finally
                        // here, each path closes the response itself.
                        val responseJsonString = response.peekBody(Long.MAX_VALUE).string()
                        if (response.isSuccessful) {
                            // A 2xx response whose body is not valid JSON falls through to the
                            // error path instead of throwing in the JSONObject constructor.
                            if (ApiUtils.isValidJSON(responseJsonString)) {
                                val responseJson = JSONObject(responseJsonString)
                                // A 2xx response whose `all_saved` field is false or absent still
                                // reaches the callback with an empty error message and
                                // `isPaymentDone` false.
                                val result = responseJson.optBoolean("all_saved", false, false)
                                response.close()
                                callback("", null, result, "")
                                return
                            }
                        }
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                        response.close()
                    }
                    callback("", null, false, errorMessage)
                }

                // A network failure passes the IOException with an empty message, so the caller
                // has to build its own text from the exception.
                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, false, "")
                }

             })
        }

    }
}
