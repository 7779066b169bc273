/*
 * Builds the JSON body for an upfront class payment made with a Stripe token, posts it to the
 * backend and reports the outcome through a callback. createStripePayment first checks the stored
 * profile id and request headers. It then calls convertCustomerBillingDetailsJson to turn the
 * billing details and optional upfront term into a map, and lays payment fields over that map:
 * dates, amount, NDIS flag, squad classes and promotion. It wraps the result with the profile and
 * class ids and serializes it with Gson. Every callback call in the code passes an empty first
 * string; the boolean carries the server's "all_saved" flag and the last string an error message.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.PromotionOffer
import com.privotra.primelane.models.SquadClass
import com.privotra.primelane.models.UpfrontTerm
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils

import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.removeOptionalText
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Holds no state; both functions sit in the companion object and are called on the class name,
 * with all inputs passed in per call.
 */
class StripePurchaseAPI {
    companion object {
        /**
         * Invokes callback exactly once per call: either synchronously on the early exit below, or
         * later from OkHttp's background thread, so callers that touch UI must switch threads
         * themselves.
         */
        fun createStripePayment(context: Context, stripeToken: String, stripeEmail: String, totalPriceToPay: Double, upfrontTerm: UpfrontTerm?, centreId: Int, programId: Int,
                                activityId: Int, levelId: Int, studentId: Int, classHeaderId: Int, paymentUptoStartDate: String, customerBillingDetails: CustomerBillingDetails,
                                selectedSquadClasses : ArrayList<SquadClass>?, promotionOffer: PromotionOffer?, isNdisFunded: Boolean, callback: (String, Exception?, Boolean, String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Without both a profile id and at least one header no request is sent; the caller
            // gets false, a null exception and a localized generic error text.
            if (headers.size() == 0 || profileId.isEmpty()) {
                callback("", null, false, context.resources.getString(R.string.alert_error_occurred))
                return
            }

            // The map already holds start_date and end_date taken from the upfront term;
            // start_date is always replaced here, while end_date is only filled when it comes back
            // empty.
            val customerBilllingDetailsJson = convertCustomerBillingDetailsJson(customerBillingDetails, upfrontTerm)
            customerBilllingDetailsJson["start_date"] = paymentUptoStartDate
            // Amounts go out as two-decimal strings, so 120.5 becomes "120.50"; total_price_to_pay
            // below is formatted the same way from the same value.
            customerBilllingDetailsJson["upfront_amount"] = String.format("%.2f", totalPriceToPay)
            customerBilllingDetailsJson["is_ndis_funded"] = if (isNdisFunded) 1 else 0

            // end_date keeps the upfront term's end date when it has one; with no term, convert
            // stores "", so e.g. a null upfrontTerm ends up with end_date equal to
            // paymentUptoStartDate.
            if (customerBilllingDetailsJson.containsKey("end_date")) {
                val endDate = customerBilllingDetailsJson["end_date"] as String
                if (endDate.isEmpty()) customerBilllingDetailsJson["end_date"] = paymentUptoStartDate
            } else {
                customerBilllingDetailsJson["end_date"] = paymentUptoStartDate
            }

            // A null or empty list leaves selected_squad_classes out of the body entirely;
            // otherwise each class becomes an object holding only its id, in list order.
            if (selectedSquadClasses != null && selectedSquadClasses.isNotEmpty()) {

                val selectedSquadClassIds : ArrayList<HashMap<String, Any?>> = ArrayList()
                for (i in 0 until selectedSquadClasses.size) {
                    val selSquadClass = selectedSquadClasses[i]
                    val map : HashMap<String, Any?> = HashMap()
                    map["id"] = selSquadClass.id
                    selectedSquadClassIds.add(map)
                }

                customerBilllingDetailsJson["selected_squad_classes"] = selectedSquadClassIds
            }

            // A promotion is sent as two nested maps: promotional_code compares the old and new
            // total, weekly and end date, and its promo_code entry mirrors the offer record
            // itself.
            if (promotionOffer != null) {

                val promotionalCodeMap : HashMap<String, Any?> = HashMap()
                promotionalCodeMap["new_enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                promotionalCodeMap["new_total"] = String.format("%.2f", promotionOffer.newTotal)
                promotionalCodeMap["new_weekly"] = String.format("%.2f", promotionOffer.newWeekly)
                promotionalCodeMap["new_upfront_end_date"] = promotionOffer.newUpfrontTermEndDateString
                promotionalCodeMap["old_total"] = String.format("%.2f", promotionOffer.oldTotal)
                promotionalCodeMap["old_weekly"] = String.format("%.2f", promotionOffer.oldWeekly)
                promotionalCodeMap["old_upfront_end_date"] = promotionOffer.oldUpfrontTermEndDateString
                // Codes are upper-cased with the default locale, so "summer10" is sent as
                // "SUMMER10"; only actual_code below keeps the case the offer had.
                promotionalCodeMap["promotion_code"] = promotionOffer.actualCode.toUpperCase()
                promotionalCodeMap["code"] = promotionOffer.actualCode.toUpperCase()
                promotionalCodeMap["type"] = promotionOffer.valueType
                promotionalCodeMap["value_type_symbol"] = promotionOffer.symbol

                val promoCodeMap : HashMap<String, Any?> = HashMap()
                promoCodeMap["activity_id"] = promotionOffer.activityId
                promoCodeMap["actual_code"] = promotionOffer.actualCode
                promoCodeMap["code"] = promotionOffer.actualCode.toUpperCase()
                promoCodeMap["cease_after_trial"] = promotionOffer.ceaseAfterTrial
                promoCodeMap["centre_id"] = promotionOffer.centreId
                promoCodeMap["cost"] = promotionOffer.cost
                promoCodeMap["ds_prefix"] = promotionOffer.dsPrefix
                promoCodeMap["end_date"] = promotionOffer.endDateString
                promoCodeMap["enrolment_fee"] = String.format("%.2f", promotionOffer.enrolmentFee)
                promoCodeMap["free_period"] = promotionOffer.freePeriod
                promoCodeMap["id"] = promotionOffer.id
                promoCodeMap["joining_fee"] = String.format("%.2f", promotionOffer.joiningFee)
                promoCodeMap["max_allowed"] = promotionOffer.maxAllowed
                promoCodeMap["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoCodeMap["membership_package_id"] = promotionOffer.membershipPackageId
                // payment_type is fixed to "Upfront" whatever the offer holds, matching the
                // payment_options set in convertCustomerBillingDetailsJson.
                promoCodeMap["payment_type"] = "Upfront"
                promoCodeMap["program_id"] = promotionOffer.programId
                promoCodeMap["sentence"] = promotionOffer.sentence
                promoCodeMap["start_date"] = promotionOffer.startDateString
                promoCodeMap["status"] = promotionOffer.status
                promoCodeMap["symbol"] = promotionOffer.symbol
                promoCodeMap["terms_and_conditions"] = promotionOffer.termsAndConditions
                // value is taken from the offer's new total, not from a separate field, so it
                // always equals new_total on the outer map.
                promoCodeMap["value"] = String.format("%.2f", promotionOffer.newTotal)
                promoCodeMap["value_type"] = promotionOffer.valueType

                promotionalCodeMap["promo_code"] = promoCodeMap
                customerBilllingDetailsJson["promotional_code"] = promotionalCodeMap
            }

            // The profile is sent as a nested object carrying only its id, read from ApiUtils at
            // the start of the call.
            val customerProfileMap = HashMap<String, Any?>()
            customerProfileMap["id"] = profileId

            val customerPaymentMap = HashMap<String, Any?>()
            customerPaymentMap["customer_profile"] = customerProfileMap
            customerPaymentMap["customer_billing_details"] = customerBilllingDetailsJson
            customerPaymentMap["stripeToken"] = stripeToken
            customerPaymentMap["stripeEmail"] = stripeEmail
            customerPaymentMap["total_price_to_pay"] = String.format("%.2f", totalPriceToPay)
            customerPaymentMap["student_id"] = studentId
            customerPaymentMap["centre_id"] = centreId
            customerPaymentMap["program_id"] = programId
            customerPaymentMap["activity_id"] = activityId
            customerPaymentMap["level_id"] = levelId
            customerPaymentMap["class_header_id"] = classHeaderId
            // is_mobile is always 1 for requests built here.
            customerPaymentMap["is_mobile"] = 1

            val url = NetworkUtils.baseApiUrl + "v1/class_upfront_stripe_pay"
            // serializeSpecialFloatingPointValues lets Gson write NaN or infinite Double values in
            // the map instead of throwing from toJson.
            val gson: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(customerPaymentMap).toString())

            val request: Request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()

            // A new client is built for each payment; enqueue runs the call asynchronously, so
            // this function returns before either callback method runs.
            val client: OkHttpClient = OkHttpClient()

            client.newCall(request).enqueue(object: Callback {
                // Network failures pass the IOException with false and an empty message, so
                // callers must check the exception before the message.
                override fun onFailure(call: Call, e: IOException) {
                    callback("", e, false, "")
                }

                override fun onResponse(call: Call, response: Response) {

                    var errorMessage = ""

                    if (response != null) {

                        // peekBody copies the whole body without consuming it, so
                        // extractErrorMessageWithResponse can still read the response afterwards.
                        val responseString = response.peekBody(Long.MAX_VALUE).string()

                        // Success needs both a 2xx status and a body that ApiUtils accepts as
                        // JSON; a 2xx with a non-JSON body falls through to the error path.
                        if (response.isSuccessful) {
                            if (ApiUtils.isValidJSON(responseString)) {

                                val responseJson = JSONObject(responseString)

                                // The flag comes from all_saved through the imported optBoolean
                                // helper; callers treat true as the payment being fully stored.
                                val isAllSaved = responseJson.optBoolean("all_saved", false, false)

                                // On this path the message is empty even when all_saved is false,
                                // so callers must tell the outcomes apart by the boolean alone.
                                callback("", null, isAllSaved, "")

                                return
                            }
                        }

                        // Non-2xx or non-JSON responses report false, a null exception and
                        // whatever message ApiUtils extracts from the response.
                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback("", null, false, errorMessage)
                }
            })
        }

        /**
         * Maps CustomerBillingDetails onto the server's field names without any network work,
         * normalizing gender, state, country and card type, and adding fixed flags for an upfront
         * Stripe payment.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetail: CustomerBillingDetails, upfrontTerm: UpfrontTerm?): HashMap<String, Any?> {

            val customerBillingDetailsJsonMap = HashMap<String, Any?>()

            var gender = customerBillingDetail.gender.trim()
            // The check is case-insensitive after trimming, so " Others " becomes "Unknown"; every
            // other gender is sent trimmed but otherwise unchanged.
            if (gender.toLowerCase() == "others") {
                gender = "Unknown"
            }

            customerBillingDetailsJsonMap["id"] = customerBillingDetail.id
            customerBillingDetailsJsonMap["customer_id"] = customerBillingDetail.customerId
            customerBillingDetailsJsonMap["FirstName"] = customerBillingDetail.firstName
            customerBillingDetailsJsonMap["MiddleName"] = customerBillingDetail.middleName
            customerBillingDetailsJsonMap["LastName"] = customerBillingDetail.lastName
            customerBillingDetailsJsonMap["Title"] = customerBillingDetail.title
            customerBillingDetailsJsonMap["Gender"] = gender
            customerBillingDetailsJsonMap["DateOfBirth"] = customerBillingDetail.dateOfBirthString
            customerBillingDetailsJsonMap["Term"] = customerBillingDetail.term
            customerBillingDetailsJsonMap["TermType"] = customerBillingDetail.termType
            customerBillingDetailsJsonMap["AccountCode"] = customerBillingDetail.accountCode
            customerBillingDetailsJsonMap["AccountNotes"] = customerBillingDetail.accountNotes
            customerBillingDetailsJsonMap["ExternalAccountReferenceNo"] = customerBillingDetail.externalAccountReferenceNo
            customerBillingDetailsJsonMap["FixedTerm"] = customerBillingDetail.fixedTerm
            customerBillingDetailsJsonMap["AccountCountry"] = customerBillingDetail.accountCountry
            customerBillingDetailsJsonMap["FixTotalValue"] = customerBillingDetail.fixTotalValue
            customerBillingDetailsJsonMap["ContractPrefix"] = customerBillingDetail.contractPrefix
            // BSB and account number are joined before formatting, so an empty BSB sends just the
            // formatted account number.
            customerBillingDetailsJsonMap["AccountNo"] = (customerBillingDetail.bsb + customerBillingDetail.accountNo).formatAccountNumber()
            customerBillingDetailsJsonMap["ExpiryDate"] = customerBillingDetail.expiryDate
            customerBillingDetailsJsonMap["AccountHolder"] = customerBillingDetail.accountHolder.removeOptionalText()
            customerBillingDetailsJsonMap["AccountType"] = customerBillingDetail.accountType.removeOptionalText()
            customerBillingDetailsJsonMap["InitialOneOffScheduleStartDate"] = customerBillingDetail.initialOneOffScheduleStartDate
            customerBillingDetailsJsonMap["InitialOneOffScheduleInstalment"] = customerBillingDetail.initialOneOffScheduleInstalment
            customerBillingDetailsJsonMap["InitialOneOffScheduleDescription"] = customerBillingDetail.initialOneOffScheduleDescription
            customerBillingDetailsJsonMap["RecurringScheduleStartDate"] = customerBillingDetail.recurringScheduleStartDate
            customerBillingDetailsJsonMap["RecurringScheduleInstalment"] = customerBillingDetail.recurringScheduleInstalment
            customerBillingDetailsJsonMap["RecurringScheduleFrequency"] = customerBillingDetail.recurringScheduleFrequency
            customerBillingDetailsJsonMap["RecurringScheduleDescription"] = customerBillingDetail.recurringScheduleDescription
            customerBillingDetailsJsonMap["PhysicalAddress"] = customerBillingDetail.physicalAddress
            customerBillingDetailsJsonMap["PhysicalLocality"] = customerBillingDetail.physicalLocality
            customerBillingDetailsJsonMap["PhysicalSuburb"] = customerBillingDetail.physicalSuburb
            customerBillingDetailsJsonMap["PhysicalCity"] = customerBillingDetail.physicalCity
            customerBillingDetailsJsonMap["PhysicalPostcode"] = customerBillingDetail.physicalPostcode
            customerBillingDetailsJsonMap["EmailAddress"] = customerBillingDetail.emailAddress
            customerBillingDetailsJsonMap["MobileNumber"] = customerBillingDetail.mobileNumber

            // Unknown states are sent as entered, without trimming
            val physicalState = customerBillingDetail.physicalState
            // The lookup key is trimmed, so a padded state name that matches a known entry still
            // maps to its code.
            var stateCode = BillingDetailsAPIConstants.stateValues[physicalState.trim()]
            if (stateCode == null) stateCode = physicalState
            customerBillingDetailsJsonMap["PhysicalState"] = stateCode

            val physicalCountry = customerBillingDetail.physicalCountry.trim()
            // The country is trimmed before lookup; a name missing from the table is sent with
            // every space removed, so "New Zealand" would go out as "NewZealand".
            var countryCode = BillingDetailsAPIConstants.countryValues[physicalCountry]
            if (countryCode == null) countryCode = physicalCountry.replace(" ", "")
            customerBillingDetailsJsonMap["PhysicalCountry"] = countryCode

            // Booleans are sent as 1 or 0 rather than true or false, as with is_ndis_funded in
            // createStripePayment.
            customerBillingDetailsJsonMap["is_suspended"] = if (customerBillingDetail.isSuspended) 1 else 0
            customerBillingDetailsJsonMap["is_cancelled"] = if (customerBillingDetail.isCancelled) 1 else 0
            customerBillingDetailsJsonMap["ds_overdue_status"] = customerBillingDetail.dsOverdueStatus

            val creditCardType = customerBillingDetail.creditCardType.trim()
            // A card type missing from the table is sent as an empty string rather than as
            // entered.
            var creditCardTypeValue = BillingDetailsAPIConstants.creditCardTypeValues[creditCardType.trim()]
            if (creditCardTypeValue == null) creditCardTypeValue = ""

            // Any mapped value equal to "master card" in any case is rewritten to "Mastercard";
            // other values pass through unchanged.
            customerBillingDetailsJsonMap["CreditCardType"] = if (creditCardTypeValue.toLowerCase() == "master card") "Mastercard" else creditCardTypeValue
            // Without an upfront term both dates are empty strings, which createStripePayment
            // later fills from paymentUptoStartDate.
            customerBillingDetailsJsonMap["start_date"] = upfrontTerm?.startDateString ?: ""
            customerBillingDetailsJsonMap["end_date"] = upfrontTerm?.endDateString ?: ""

            // These values do not depend on the input: the payment is always marked as a Stripe
            // card, upfront, with both sets of terms agreed and empty notes.
            customerBillingDetailsJsonMap["payment_sub_method"] = "CreditCardStripe"
            customerBillingDetailsJsonMap["payment_options"] = "Upfront"
            customerBillingDetailsJsonMap["terms_agreed"] = 1
            customerBillingDetailsJsonMap["centre_terms_agreed"] = 1
            customerBillingDetailsJsonMap["notes"] = ""

            // The nested upfront_term object is added only for a term with a positive id; a null
            // term, a null id or an id of zero or less leaves the key out.
            if (upfrontTerm != null && upfrontTerm.id != null && upfrontTerm.id!! > 0) {
                val upfrontTermHashMap = HashMap<String, Any?>()
                upfrontTermHashMap["id"] = upfrontTerm.id ?: -1
                upfrontTermHashMap["start_date"] = upfrontTerm.startDateString
                upfrontTermHashMap["end_date"] = upfrontTerm.endDateString

                customerBillingDetailsJsonMap["upfront_term"] = upfrontTermHashMap
            }

            return customerBillingDetailsJsonMap
        }
    }
}
