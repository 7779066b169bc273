/*
 * Sends a visit-pass membership purchase, paid upfront by Stripe card, to the server and reports
 * the outcome through a callback. createStripePayment first checks for headers and a profile id.
 * It then nests profile, centre, package and billing maps into one parameter map, serialises that
 * map to JSON with Gson and posts it asynchronously with the client from SecuredConnection. The
 * callback's third argument is the success flag and its fourth is an error message, while its
 * first argument is an empty string on every path.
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
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.SecuredConnection
import com.privotra.primelane.utils.optBoolean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class VPCStripePurchaseAPI {
    companion object {
        fun createStripePayment(context: Context, stripeToken: String, stripeEmail: String, totalPriceToPay: Double, centre: Centre, customerBillingDetails: CustomerBillingDetails, membershipPackage: MembershipPackage, membershipPackageCost: MembershipPackageCost, membershipPrice: MembershipPrice, callback: (result: String, error: Exception?, isSuccessful: Boolean, str: String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Empty headers or a missing profile id stop the call before any request is made, and
            // the generic localized error is reported synchronously on the caller's thread.
            if (headers.size() == 0 || profileId.isEmpty()) {
                callback("", null, false, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // MembershipConfirmationAPI converts the billing details, and the fixed upfront and
            // Stripe options are added after it, so any keys set here overwrite same-named keys
            // from that conversion.
            var billingDetailParams = MembershipConfirmationAPI.convertCustomerBillingDetailsJson(customerBillingDetails)
            billingDetailParams["payment_options"] = "Upfront"
            billingDetailParams["sub_payment_options"] = "CreditCardStripe"
            billingDetailParams["cost_id"] = membershipPackageCost.id
            billingDetailParams["membership_type"] = membershipPrice.membershipTypeId
            billingDetailParams["membership_package_cost_item_id"] = membershipPrice.id
            billingDetailParams["sub_type"] = "VisitPass"
            billingDetailParams["no_of_vp"] = membershipPackageCost.numberOfVisitPass
            billingDetailParams["joining_fee"] = membershipPrice.joiningFee
            // The amount is sent as a two-decimal string, for example 49.5 becomes "49.50".
            // String.format without a Locale uses the device's default locale.
            billingDetailParams["upfront_amount"] = String.format("%.2f", totalPriceToPay)

            var profileParams = HashMap<String, Any>()
            profileParams["id"] = profileId

            var centreParams = HashMap<String, Any>()
            centreParams["id"] = centre.id
            centreParams["name"] = centre.name
            centreParams["code"] = centre.code

            var packageParams = HashMap<String, Any>()
            packageParams["id"] = membershipPackage.id
            packageParams["name"] = membershipPackage.name

            var params = HashMap<String, Any>()
            params["stripeToken"] = stripeToken
            params["stripeEmail"] = stripeEmail
            // The same total is sent again at top level, formatted the same way as upfront_amount.
            params["total_price_to_pay"] = String.format("%.2f", totalPriceToPay)
            params["customer_profile"] = profileParams
            params["centre"] = centreParams
            params["membership_package"] = packageParams
            params["customer_billing_details"] = billingDetailParams
            // is_mobile is sent as the integer 1, not as a boolean.
            params["is_mobile"] = 1

            val url = NetworkUtils.baseApiUrl + "v1/membership/confirm_upfront_membership_package"
            // serializeSpecialFloatingPointValues lets Gson write NaN or Infinity doubles instead
            // of throwing when it meets them.
            val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val jsonParams = gson.toJson(params)
            // jsonParams is already a String, so toString returns it unchanged.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString())

            val request = Request.Builder().url(url).post(body).headers(headers).build()

            // enqueue runs the request in the background, so both handlers below, and the callback
            // they call, run on an OkHttp thread rather than the main thread.
            SecuredConnection.getOkHttpClient().newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    // A transport failure passes the IOException as the error, with an empty
                    // message.
                    callback("", e, false, "")
                }

                override fun onResponse(call: Call, response: Response) {
                    // peekBody reads a copy of the body and leaves the response body unconsumed,
                    // so extractErrorMessageWithResponse can still read it further down.
                    val responseBody = response.peekBody(Long.MAX_VALUE).string()
                    if (response.isSuccessful) {
                        if (ApiUtils.isValidJSON(responseBody)) {
                            val result = JSONObject(responseBody)
                            // isSuccessful comes from the all_saved field as read by the project's
                            // optBoolean extension, not from the HTTP status, and the message
                            // stays empty either way.
                            val allSaved = result.optBoolean("all_saved", false, false)
                            callback("", null, allSaved, "")
                            return
                        }
                    }
                    // Non-2xx responses and 2xx bodies that are not valid JSON both end up here
                    // and report failure with the extracted message.
                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    callback("", null, false, errorMessage)
                }
            })
        }
    }
}
