/*
 * Builds and sends an upfront Stripe card payment for one class instance, and reports the outcome
 * through a four-argument callback. createStripePayment first checks the stored profile id and
 * request headers. It then flattens the billing details through convertCustomerBillingDetailsJson,
 * adds the membership, class and customer data, and posts the result as JSON. The request runs
 * asynchronously, and StripePaymentCallback turns the HTTP response into the callback's arguments.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.SecuredConnection
import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.removeOptionalText
import java.text.SimpleDateFormat
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class SCStripePurchaseAPI {
    companion object {
        /**
         * On every path shown, the callback's first string is empty. The early error path passes a
         * localized message, a null exception and false. Network results arrive later from
         * StripePaymentCallback, on OkHttp's worker thread rather than the caller's thread.
         */
        fun createStripePayment(context: Context,
                                stripeToken: String,
                                stripeEmail: String,
                                totalPriceToPay: Double,
                                studentId: Int,
                                classInstance: ClassInstance,
                                customerBillingDetails: CustomerBillingDetails,
                                membershipDetails: MembershipDetails?,
                                callback: (String, Exception?, Boolean, String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Without headers or a profile id, no request is sent, and the callback runs
            // immediately and synchronously with the generic error string.
            if (headers.size() == 0 || profileId.isEmpty()) {
                return callback.invoke("", null, false, context.resources.getString(R.string.alert_error_occurred))
            }
            val payload = convertCustomerBillingDetailsJson(customerBillingDetails)
            // A missing membership is sent as id 0 rather than dropping the sup key, so the key is
            // present in every request.
            payload["sup"] = hashMapOf("id" to (membershipDetails?.id ?: 0))
            // The API expects the class date as yyyy-MM-dd; fall back to parsing the dd-MM-yyyy string
            var date_string = classInstance.dateString
            // A parsed Date takes priority and is formatted directly. Otherwise the string is
            // reparsed, and if the string does not match dd-MM-yyyy, parse throws ParseException
            // out of this method before anything is sent.
            if (classInstance.date != null) {
                date_string = SimpleDateFormat("yyyy-MM-dd").format(classInstance.date!!)
            } else {
                val date = SimpleDateFormat("dd-MM-yyyy").parse(classInstance.dateString)
                if (date != null) {
                    date_string = SimpleDateFormat("yyyy-MM-dd").format(date)
                }
            }
            val customer_profile = hashMapOf<String, Any?>(
                    "id" to profileId
            )
            val ci_data = hashMapOf<String, Any?>(
                    "id" to classInstance.id,
                    "centre_id" to classInstance.centreId,
                    "class_header_id" to classInstance.classHeaderId,
                    "date" to date_string,
                    "start_time" to classInstance.startTimeString,
                    "end_time" to classInstance.endTimeString,
                    "max_students" to classInstance.maxStudents
            )
            // The price is sent as a string with exactly two decimals, so 12.5 becomes "12.50" and
            // 9.999 rounds to "10.00". The is_mobile flag is fixed at 1.
            val req_data = hashMapOf<String, Any?>(
                    "stripeToken" to stripeToken,
                    "stripeEmail" to stripeEmail,
                    "total_price_to_pay" to "%.2f".format(totalPriceToPay),
                    "student_id" to studentId,
                    "class_instance" to ci_data,
                    "customer_profile" to customer_profile,
                    "customer_billing_details" to payload,
                    "is_mobile" to 1
            )
            val url = NetworkUtils.getBaseApiUrl() + "v1/group_fitness/class_upfront_stripe_pay"
            // serializeSpecialFloatingPointValues lets Gson write NaN or Infinity values found
            // anywhere in the nested maps instead of throwing.
            val body = GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(req_data)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
            val request = Request.Builder().url(url).post(requestBody).headers(headers).build()
            // enqueue returns at once and this method returns nothing, so the result reaches the
            // caller only through StripePaymentCallback.
            SecuredConnection.okHttpClient.newCall(request).enqueue(
                    StripePaymentCallback(callback)
            )
        }

        /**
         * Maps the billing fields to the API's key names, normalises a few values, and fixes the
         * payment as an upfront Stripe credit card payment with terms agreed. Each call builds a
         * fresh HashMap, which createStripePayment then extends with the sup key.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any?> {
            // "Others" is sent to the API as "Unknown"
            val gender = if (customerBillingDetails.gender.trim().toLowerCase() == "others") "Unknown" else customerBillingDetails.gender.trim()
            // The card type is looked up by its trimmed text in a constants table, and a type with
            // no entry becomes an empty string.
            val creditCardType = BillingDetailsAPIConstants.creditCardTypeValues[customerBillingDetails.creditCardType.trim()] ?: ""
            // State and country are looked up by their trimmed text. An unmatched state is sent as
            // given, untrimmed. An unmatched country is trimmed and has all spaces removed, so "
            // New Zealand " becomes "NewZealand". The suspended and cancelled flags go out as 1 or
            // 0. A mapped card type equal to "master card" in any letter case is sent as
            // "Mastercard".
            val payload = hashMapOf<String, Any?>(
                    "id" to customerBillingDetails.id,
                    "customer_id" to customerBillingDetails.customerId,
                    "FirstName" to customerBillingDetails.firstName,
                    "MiddleName" to customerBillingDetails.middleName,
                    "LastName" to customerBillingDetails.lastName,
                    "Title" to customerBillingDetails.title,
                    "Gender" to gender,
                    "DateOfBirth" to customerBillingDetails.dateOfBirthString,
                    "Term" to customerBillingDetails.term,
                    "TermType" to customerBillingDetails.termType,
                    "AccountCode" to customerBillingDetails.accountCode,
                    "AccountNotes" to customerBillingDetails.accountNotes,
                    "ExternalAccountReferenceNo" to customerBillingDetails.externalAccountReferenceNo,
                    "FixedTerm" to customerBillingDetails.fixedTerm,
                    "AccountCountry" to customerBillingDetails.accountCountry,
                    "FixTotalValue" to customerBillingDetails.fixTotalValue,
                    "ContractPrefix" to customerBillingDetails.contractPrefix,
                    "AccountNo" to customerBillingDetails.accountNo.trim().formatAccountNumber(),
                    "BSB" to customerBillingDetails.bsb.trim().formatAccountNumber(),
                    "ExpiryDate" to customerBillingDetails.expiryDate,
                    "AccountHolder" to customerBillingDetails.accountHolder.removeOptionalText(),
                    "AccountType" to customerBillingDetails.accountType.removeOptionalText(),
                    "InitialOneOffScheduleStartDate" to customerBillingDetails.initialOneOffScheduleStartDate,
                    "InitialOneOffScheduleInstalment" to customerBillingDetails.initialOneOffScheduleInstalment,
                    "InitialOneOffScheduleDescription" to customerBillingDetails.initialOneOffScheduleDescription,
                    "RecurringScheduleStartDate" to customerBillingDetails.recurringScheduleStartDate,
                    "RecurringScheduleInstalment" to customerBillingDetails.recurringScheduleInstalment,
                    "RecurringScheduleFrequency" to customerBillingDetails.recurringScheduleFrequency,
                    "RecurringScheduleDescription" to customerBillingDetails.recurringScheduleDescription,
                    "PhysicalAddress" to customerBillingDetails.physicalAddress,
                    "PhysicalLocality" to customerBillingDetails.physicalLocality,
                    "PhysicalSuburb" to customerBillingDetails.physicalSuburb,
                    "PhysicalCity" to customerBillingDetails.physicalCity,
                    "PhysicalPostcode" to customerBillingDetails.physicalPostcode,
                    "EmailAddress" to customerBillingDetails.emailAddress,
                    "MobileNumber" to customerBillingDetails.mobileNumber,
                    "PhysicalState" to (BillingDetailsAPIConstants.stateValues[customerBillingDetails.physicalState.trim()] ?: customerBillingDetails.physicalState),
                    "PhysicalCountry" to (BillingDetailsAPIConstants.countryValues[customerBillingDetails.physicalCountry.trim()] ?: customerBillingDetails.physicalCountry.trim().replace(" ","")),
                    "is_suspended" to (if (customerBillingDetails.isSuspended) 1 else 0),
                    "is_cancelled" to (if (customerBillingDetails.isCancelled) 1 else 0),
                    "ds_overdue_status" to customerBillingDetails.dsOverdueStatus,
                    "CreditCardType" to (if (creditCardType.toLowerCase() == "master card") "Mastercard" else creditCardType),
                    "payment_sub_method" to "credit_card_stripe",
                    "payment_options" to "Upfront",
                    "centre_terms_agreed" to 1,
                    "terms_agreed" to 1,
                    "notes" to "",
                    "is_ndis_funded" to 0
            )
            return payload
        }
    }
}
