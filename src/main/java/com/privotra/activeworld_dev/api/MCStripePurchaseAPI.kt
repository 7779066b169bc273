/*
 * Builds and posts an upfront membership purchase paid with a Stripe token, then reports the
 * outcome through a callback. The billing details are converted into a map and extended with fixed
 * payment options, the cost and price ids and an optional promotion. That map is nested in an
 * outer payment map beside the token, centre, package and profile id. ApiUtils turns the outer map
 * into the request body, which is sent asynchronously, so the callback runs on OkHttp's thread. A
 * reply counts as success only through its all_saved flag.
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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class MCStripePurchaseAPI {
    companion object {
        /**
         * The callback's first argument is always an empty string here. The exception is set only
         * on network failure, and the Boolean is true only when the server reports all_saved. The
         * last string is a user-facing error message or empty.
         */
        fun createStripePayment(context: Context, stripeToken: String, stripeEmail: String, totalPriceToPay: Double, upfrontEndDateString: String?,
                                centre: Centre, customerBillingDetails: CustomerBillingDetails, membershipPackage: MembershipPackage,
                                membershipPackageCost: MembershipPackageCost, membershipPrice: MembershipPrice, promotionOffer: PromotionOffer?,
                                callback: (String?, Exception?, Boolean, String) -> Unit) {

            val customerId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Missing headers or profile id fail at once with the generic error string, before any
            // request is made, so in this case the callback runs on the caller's thread.
            if (headers.size == 0 || customerId.isEmpty()) {
                callback("", null, false, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // This map later becomes customer_billing_details, so the keys set below sit beside
            // the converted billing fields and overwrite any field with the same name.
            val params: HashMap<String, Any?> = MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)

            params["payment_options"] = "Upfront"
            params["sub_payment_options"] = "CreditCardStripe"
            params["cost_id"] = membershipPackageCost.id
            params["membership_type"] = membershipPrice.membershipTypeId
            params["membership_package_cost_item_id"] = membershipPrice.id
            params["sub_type"] = "Membership"
            params["joining_fee"] = membershipPrice.joiningFee

            // Locale.UK fixes a dot as the decimal separator with two decimals whatever the device
            // locale, so 49.5 is sent as "49.50".
            params["upfront_amount"] = String.format(Locale.UK, "%.2f", totalPriceToPay)

            // Promotion data is sent only when an offer is given. It carries the new and old fees,
            // totals, weekly amounts and end dates, plus a nested promo_code object describing the
            // offer.
            promotionOffer?.let {
                val promoCodeMap = hashMapOf<String, Any?>()

                promoCodeMap["new_enrolment_fee"] = it.enrolmentFee
                promoCodeMap["new_joining_fee"] = it.joiningFee
                promoCodeMap["new_total"] = String.format(Locale.UK, "%.2f", it.newTotal)
                promoCodeMap["new_weekly"] = String.format(Locale.UK, "%.2f", it.newWeekly)
                promoCodeMap["new_upfront_end_date"] = it.newUpfrontTermEndDateString
                promoCodeMap["old_joining_fee"] = String.format(Locale.UK, "%.2f", it.oldJoiningFee)
                promoCodeMap["old_total"] = String.format(Locale.UK, "%.2f", it.oldTotal)
                promoCodeMap["old_weekly"] = String.format(Locale.UK, "%.2f", it.oldWeekly)
                promoCodeMap["old_upfront_end_date"] = it.oldUpfrontTermEndDateString

                // The code is uppercased for promotion_code and code, while actual_code in the
                // nested object keeps the offer's original case.
                promoCodeMap["promotion_code"] = it.actualCode.uppercase()
                promoCodeMap["code"] = it.actualCode.uppercase()
                promoCodeMap["type"] = it.valueType
                promoCodeMap["value_type_symbol"] = it.symbol

                val promoCodeObject: HashMap<String, Any?> = hashMapOf(
                    "activity_id" to it.activityId,
                    "actual_code" to it.actualCode,
                    "code" to it.actualCode.uppercase(),
                    "cease_after_trial" to it.ceaseAfterTrial.toInt(),
                    "centre_id" to it.centreId,
                    "cost" to it.cost,
                    "ds_prefix" to it.dsPrefix,
                    "end_date" to it.endDateString,
                    "enrolment_fee" to it.enrolmentFee,
                    "free_period" to it.freePeriod,
                    "id" to it.id,
                    "joining_fee" to it.joiningFee,
                    "max_allowed" to it.maxAllowed,
                    "max_use_per_user" to it.maxUsePerUser,
                    "membership_package_id" to it.membershipPackageId,
                    "payment_type" to "Upfront",
                    "program_id" to it.programId,
                    "sentence" to it.sentence,
                    "start_date" to it.startDateString,
                    "status" to it.status,
                    "symbol" to it.symbol,
                    "terms_and_conditions" to it.termsAndConditions,
                    "value" to String.format(Locale.UK, "%.2f", it.newTotal),
                    "value_type" to it.valueType,
                )

                promoCodeMap["promo_code"] = promoCodeObject

                params["promotional_code"] = promoCodeMap
            }

            // DETAILS - customer profile, centre and membership package
            // ===================================================================================
            val customerProfileObject: HashMap<String, Any?> = hashMapOf(
                "id" to customerId
            )

            val centreObject: HashMap<String, Any?> = hashMapOf(
                "id" to centre.id,
                "name" to centre.name,
                "code" to centre.code
            )

            val membershipPackageObject: HashMap<String, Any?> = hashMapOf(
                "id" to membershipPackage.id,
                "name" to membershipPackage.name
            )

            // SEND THE DETAILS
            // ===================================================================================
            val payment: HashMap<String, Any?> = hashMapOf()

            payment["stripeToken"] = stripeToken
            payment["stripeEmail"] = stripeEmail
            payment["total_price_to_pay"] = String.format(Locale.UK, "%.2f", totalPriceToPay)

            payment["customer_profile"] = customerProfileObject
            payment["centre"] = centreObject
            payment["membership_package"] = membershipPackageObject
            payment["customer_billing_details"] = params
            payment["is_mobile"] = 1

            val url = "${NetworkUtils.getBaseApiUrl()}v1/membership/confirm_upfront_membership_package"
            val body = ApiUtils.paramsToRequestBody(payment)
            val request = Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build()

            ApiUtils.buildOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Network failures pass the IOException with an empty message, so callers must
                    // supply their own text.
                    callback("", e, false, "")
                }
                // response.use closes the response after whichever branch runs, and peekBody
                // leaves the body unconsumed for the error path.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    if (response != null) {
                        val data = response.peekBody(Long.MAX_VALUE).string()

                        if (response.isSuccessful && ApiUtils.isValidJSON(data)) {
                            val json = JSONObject(data)

                            // Even a 2xx reply with valid JSON reports failure unless all_saved
                            // reads true.
                            val result = json.optBoolean("all_saved", false, false)

                            callback("", null, result, "")
                            return
                        } else {
                            // A non-2xx status or a body that is not valid JSON lands here.
                            // Because peekBody did not consume the body, ApiUtils can still read
                            // it to extract the message, and the exception slot stays null.
                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)

                            callback("", null, false, errorMessage)
                            return
                        }
                    } else {
                        callback("", null, false, "")
                    }
                }
            })
        }
    }
}
