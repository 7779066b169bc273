/*
 * Builds a nested map describing an upfront class enrolment paid with a Stripe card token, posts
 * it to the class_upfront_stripe_pay endpoint and reports the outcome through a callback.
 * createStripePayment first calls convertCustomerBillingDetailsJson to turn the billing details
 * and optional upfront term into a flat map. It then overwrites that map's dates and amounts and
 * adds squad classes and any promotion, and wraps it with the profile, token and enrolment ids.
 * The request runs asynchronously on the shared OkHttp client, so the callback receives either the
 * network exception, the server's all_saved flag or an extracted error message. Money values are
 * sent as two-decimal strings.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.models.UpfrontTerm
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecuredConnection
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class StripePurchaseAPI {
    companion object {
        /**
         * Sends the request and returns immediately; the callback is called exactly once, either
         * synchronously on the early exit or later from OkHttp's dispatcher thread, so callers
         * must switch threads before touching UI. In the code here its first argument,
         * enrolmentStatus, is always passed as an empty string.
         */
        fun createStripePayment( context: Context, stripeToken: String, stripeEmail: String, totalPriceToPay: Double,
                                 upfrontTerm: UpfrontTerm?, centreId: Int, programId: Int, activityId: Int, levelId: Int,
                                 studentId: Int, classHeaderId: Int, paymentUptoStartDate: String,
                                 customerBillingDetails: CustomerBillingDetails, selectedSquadClasses: ArrayList<SquadClass>?,
                                 promotionOffer: PromotionOffer?, isNdisFunded: Boolean, callback: (
                                     enrolmentStatus: String, exception: Exception?, allSaved: Boolean, errorMessage: String
                                 ) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val httpHeaders = ApiUtils.makeHeaders(context)

            // Without headers or a profile id the request cannot be authenticated, so the call
            // ends here with a generic alert message and no network call is made.
            if (httpHeaders.size == 0 || profileId.isEmpty()) {
                val message = context.resources.getString(R.string.alert_error_occurred)
                callback("", null, false, message)
                return
            }

            // The converter already sets start_date and end_date from the upfront term; the next
            // line replaces start_date with the date payment runs up to.
            val billingDetailsJson = convertCustomerBillingDetailsJson(customerBillingDetails, upfrontTerm)
            billingDetailsJson["start_date"] = paymentUptoStartDate
            // Locale.UK keeps a dot as the decimal separator whatever the device locale, so 12.5
            // is sent as "12.50" and never "12,50".
            billingDetailsJson["upfront_amount"] = String.format(Locale.UK, "%.2f", totalPriceToPay)

            // is_ndis_funded
            billingDetailsJson["is_ndis_funded"] = if (isNdisFunded) 1 else 0

            // end_date
            if (billingDetailsJson.containsKey("end_date")) {
                // convertCustomerBillingDetailsJson always puts end_date as a String, empty when
                // there is no upfront term or its end date is empty. For example, with upfrontTerm
                // null, end_date starts as "" and is replaced here by paymentUptoStartDate, so
                // start and end match.
                if ((billingDetailsJson["end_date"] as String).length == 0) {
                    billingDetailsJson["end_date"] = paymentUptoStartDate
                }
            } else {
                billingDetailsJson["end_date"] = paymentUptoStartDate
            }

            // selectedSquadClasses
            if (selectedSquadClasses != null && selectedSquadClasses.isNotEmpty()) {
                val squadClassesJsonList = ArrayList<HashMap<String, Any?>>()
                for (squadClass in selectedSquadClasses) {
                    val squadClassJson = HashMap<String, Any?>()
                    squadClassJson["id"] = squadClass.id
                    squadClassesJsonList.add(squadClassJson)
                }
                billingDetailsJson["selected_squad_classes"] = squadClassesJsonList
            }

            // promotionOffer
            if (promotionOffer != null) {
                val promotionOfferJson = HashMap<String, Any?>()

                promotionOfferJson["new_enrolment_fee"] = promotionOffer.enrolmentFee
                promotionOfferJson["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                promotionOfferJson["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                promotionOfferJson["new_upfront_end_date"] = promotionOffer.newUpfrontTermEndDateString

                promotionOfferJson["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                promotionOfferJson["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                promotionOfferJson["old_upfront_end_date"] = promotionOffer.oldUpfrontTermEndDateString

                // The code is upper-cased with Locale.ROOT so the result does not depend on device
                // language rules, for example the Turkish dotted i.
                promotionOfferJson["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionOfferJson["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promotionOfferJson["type"] = promotionOffer.valueType
                promotionOfferJson["value_type_symbol"] = promotionOffer.symbol

                // promotionOffer.promoCode - promo_code
                val promoCodeJson = HashMap<String, Any?>()
                promoCodeJson["activity_id"] = promotionOffer.activityId
                // actual_code keeps the code's original casing, while code and the fields above
                // carry the upper-cased form.
                promoCodeJson["actual_code"] = promotionOffer.actualCode
                promoCodeJson["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                promoCodeJson["cease_after_trial"] = toInt(promotionOffer.ceaseAfterTrial)
                promoCodeJson["centre_id"] = promotionOffer.centreId
                promoCodeJson["cost"] = promotionOffer.cost
                promoCodeJson["ds_prefix"] = promotionOffer.dsPrefix
                promoCodeJson["end_date"] = promotionOffer.endDateString
                promoCodeJson["enrolment_fee"] = promotionOffer.enrolmentFee
                promoCodeJson["free_period"] = promotionOffer.freePeriod
                promoCodeJson["id"] = promotionOffer.id
                promoCodeJson["joining_fee"] = promotionOffer.joiningFee
                promoCodeJson["max_allowed"] = promotionOffer.maxAllowed
                promoCodeJson["max_use_per_user"] = promotionOffer.maxUsePerUser
                promoCodeJson["membership_package_id"] = promotionOffer.membershipPackageId
                // payment_type is fixed to "Upfront" to match payment_options in the billing map,
                // regardless of the offer's own data.
                promoCodeJson["payment_type"] = "Upfront"
                promoCodeJson["program_id"] = promotionOffer.programId
                promoCodeJson["sentence"] = promotionOffer.sentence
                promoCodeJson["start_date"] = promotionOffer.startDateString
                promoCodeJson["status"] = promotionOffer.status
                promoCodeJson["symbol"] = promotionOffer.symbol
                promoCodeJson["terms_and_conditions"] = promotionOffer.termsAndConditions
                // value reuses the offer's new total, formatted the same two-decimal way as
                // new_total above.
                promoCodeJson["value"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                promoCodeJson["value_type"] = promotionOffer.valueType

                promotionOfferJson["promo_code"] = promoCodeJson

                billingDetailsJson["promotional_code"] = promotionOfferJson
            }

            // Top-level body: the customer profile reference, the billing map built above, the
            // Stripe token and email, the total and the enrolment ids.
            val dataMap = HashMap<String, Any?>()

            val customerProfileJson = HashMap<String, Any?>()
            customerProfileJson["id"] = profileId
            dataMap["customer_profile"] = customerProfileJson

            dataMap["customer_billing_details"] = billingDetailsJson
            dataMap["stripeToken"] = stripeToken
            dataMap["stripeEmail"] = stripeEmail

            // Same two-decimal string as upfront_amount inside the billing details.
            dataMap["total_price_to_pay"] = String.format(Locale.UK, "%.2f", totalPriceToPay)

            dataMap["student_id"] = studentId
            dataMap["centre_id"] = centreId
            dataMap["program_id"] = programId
            dataMap["activity_id"] = activityId
            dataMap["level_id"] = levelId
            dataMap["class_header_id"] = classHeaderId

            // is_mobile - 1 for the mobile
            dataMap["is_mobile"] = 1

            val urlStr = NetworkUtils.baseApiUrl + "v1/class_upfront_stripe_pay"
            // The nested maps and lists are handed to ApiUtils.paramsToRequestBody as they stand;
            // their encoding is decided there.
            val bodyRequest = ApiUtils.paramsToRequestBody(dataMap)

            val request = Request.Builder()
                .url(urlStr)
                .post(bodyRequest)
                .headers(httpHeaders)
                .build()

            val okHttpClient = SecuredConnection.getOkHttpClient()
            // enqueue runs the call on OkHttp's background threads, so both handlers below run off
            // the calling thread.
            okHttpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A transport failure passes the IOException with an empty message;
                        // callers must check the exception before the message.
                        callback("", e, false, "")
                    }

                    // response.use closes the response when the block ends, including on the early
                    // return after a successful parse.
                    override fun onResponse(call: Call, response: Response): Unit = response.use {
                        var message = ""
                        if (response != null) {
                            // peekBody reads a copy without consuming the body, so the response
                            // can still be read afterwards, for example by the error-message
                            // extraction below.
                            val responseStr = response.peekBody(Long.MAX_VALUE).string()
                            if (response.isSuccessful) {
                                if (ApiUtils.isValidJSON(responseStr)) {
                                    val jsonObject = JSONObject(responseStr)

                                    // Only a successful status with a valid JSON body reaches
                                    // here; all_saved is read through the utils optBoolean
                                    // extension with false supplied as its defaults.
                                    val allSaved = jsonObject.optBoolean("all_saved", false, false)
                                    callback("", null, allSaved, "")
                                    return
                                }
                            }

                            // error response
                            message = ApiUtils.extractErrorMessageWithResponse(response)
                        }

                        /*else: error */
                        callback("", null, false, message)
                    }
                })
        }

        // convert CustomerBillingDetails class to json
        fun convertCustomerBillingDetailsJson(customerBillingDetail: CustomerBillingDetails,
                                              upfrontTerm: UpfrontTerm?): HashMap<String, Any?> {
            val gender = customerBillingDetail.gender.trim()
            // The trimmed gender is mapped through BillingDetailsAPI before sending, so the stored
            // text is never sent directly.
            val genderValue = BillingDetailsAPI.getRealGenderValue(gender)
            val resultHashMap = HashMap<String, Any?>()

            resultHashMap["id"] = customerBillingDetail.id
            resultHashMap["customer_id"] = customerBillingDetail.customerId
            resultHashMap["FirstName"] = customerBillingDetail.firstName
            resultHashMap["MiddleName"] = customerBillingDetail.middleName
            resultHashMap["LastName"] = customerBillingDetail.lastName
            resultHashMap["Title"] = customerBillingDetail.title
            resultHashMap["Gender"] = genderValue
            resultHashMap["DateOfBirth"] = customerBillingDetail.dateOfBirthString
            resultHashMap["Term"] = customerBillingDetail.term
            resultHashMap["TermType"] = customerBillingDetail.termType
            resultHashMap["AccountCode"] = customerBillingDetail.accountCode
            resultHashMap["AccountNotes"] = customerBillingDetail.accountNotes
            resultHashMap["ExternalAccountReferenceNo"] = customerBillingDetail.externalAccountReferenceNo
            resultHashMap["FixedTerm"] = customerBillingDetail.fixedTerm
            resultHashMap["AccountCountry"] = customerBillingDetail.accountCountry
            resultHashMap["FixTotalValue"] = customerBillingDetail.fixTotalValue
            resultHashMap["ContractPrefix"] = customerBillingDetail.contractPrefix
            // BSB and account number are concatenated before formatting, for example "062000" and
            // "12345678" give "06200012345678" going into formatAccountNumber.
            resultHashMap["AccountNo"] = formatAccountNumber(customerBillingDetail.bsb + customerBillingDetail.accountNo)
            resultHashMap["ExpiryDate"] = customerBillingDetail.expiryDate
            resultHashMap["AccountHolder"] = removeOptionalText(customerBillingDetail.accountHolder)
            resultHashMap["AccountType"] = removeOptionalText(customerBillingDetail.accountType)
            resultHashMap["InitialOneOffScheduleStartDate"] = customerBillingDetail.initialOneOffScheduleStartDate
            resultHashMap["InitialOneOffScheduleInstalment"] = customerBillingDetail.initialOneOffScheduleInstalment
            resultHashMap["InitialOneOffScheduleDescription"] = customerBillingDetail.initialOneOffScheduleDescription

            resultHashMap["RecurringScheduleStartDate"] = customerBillingDetail.recurringScheduleStartDate
            resultHashMap["RecurringScheduleInstalment"] = customerBillingDetail.recurringScheduleInstalment
            resultHashMap["RecurringScheduleFrequency"] = customerBillingDetail.recurringScheduleFrequency
            resultHashMap["RecurringScheduleDescription"] = customerBillingDetail.recurringScheduleDescription

            resultHashMap["PhysicalAddress"] = customerBillingDetail.physicalAddress
            resultHashMap["PhysicalLocality"] = customerBillingDetail.physicalLocality
            resultHashMap["PhysicalSuburb"] = customerBillingDetail.physicalSuburb
            resultHashMap["PhysicalCity"] = customerBillingDetail.physicalCity
            resultHashMap["PhysicalPostcode"] = customerBillingDetail.physicalPostcode

            resultHashMap["EmailAddress"] = customerBillingDetail.emailAddress
            resultHashMap["MobileNumber"] = customerBillingDetail.mobileNumber

            // map the state to the API's value, falling back to the stored state
            var calculatedState = customerBillingDetail.physicalState
            // The lookup uses the trimmed state, but when it has no match the stored value is sent
            // untrimmed.
            val stateValue = BillingDetailsAPIConstants.stateValues[calculatedState.trim()]
            if (stateValue != null) {
                calculatedState = stateValue
            }
            resultHashMap["PhysicalState"] = calculatedState

            // map the country to the API's value
            val country = customerBillingDetail.physicalCountry.trim()
            // When the trimmed country has no mapping, its spaces are removed instead, so "New
            // Zealand" without an entry becomes "NewZealand".
            var calculatedCountry = BillingDetailsAPIConstants.countryValues[country]
            if (calculatedCountry == null) {
                // if calculatedCountry is null, then try to remove spaces from the `physicalCountry`
                calculatedCountry = country.replace(" ", "")
            }
            resultHashMap["PhysicalCountry"] = calculatedCountry

            // Booleans are sent as 1 or 0 rather than true or false.
            resultHashMap["is_suspended"] = if (customerBillingDetail.isSuspended) 1 else 0
            resultHashMap["is_cancelled"] = if (customerBillingDetail.isCancelled) 1 else 0

            resultHashMap["ds_overdue_status"] = customerBillingDetail.dsOverdueStatus

            // map the credit card type to the API's value

            val cardTypeStr = customerBillingDetail.creditCardType.trim()
            // An unknown or blank card type is sent as an empty string rather than the raw text.
            var cardTypeValue = BillingDetailsAPIConstants.creditCardTypeValues[cardTypeStr.trim()]
            if (cardTypeValue == null) {
                cardTypeValue = ""
            }

            // The comparison is case-insensitive, so a mapped value such as "Master Card" or
            // "master card" is sent as "Mastercard"; any other value passes through unchanged.
            resultHashMap["CreditCardType"] = if (cardTypeValue.lowercase(Locale.getDefault()) == "master card") "Mastercard" else cardTypeValue

            resultHashMap["start_date"] = upfrontTerm?.startDateString ?: ""
            resultHashMap["end_date"] = upfrontTerm?.endDateString ?: ""
            // These fixed values mark every request built here as an upfront Stripe card payment
            // with both sets of terms agreed and no notes.
            resultHashMap["payment_sub_method"] = "CreditCardStripe"

            resultHashMap["payment_options"] = "Upfront"
            resultHashMap["terms_agreed"] = 1
            resultHashMap["centre_terms_agreed"] = 1
            resultHashMap["notes"] = ""

            // The nested upfront_term record is added only for a positive id; a null term, a null
            // id or an id of zero or less leaves it out, while the flat start_date and end_date
            // are still set.
            if (upfrontTerm?.id != null && upfrontTerm.id!! > 0) {
                val upfrontTermJson = HashMap<String, Any?>()
                upfrontTermJson["id"] = upfrontTerm.id ?: -1
                upfrontTermJson["start_date"] = upfrontTerm.startDateString
                upfrontTermJson["end_date"] = upfrontTerm.endDateString

                resultHashMap["upfront_term"] = upfrontTermJson
            }

            return resultHashMap
        }
    }
}
