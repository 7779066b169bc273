/*
 * Asks the server which of a student's active memberships can pay for a group-fitness class
 * instance at a given price, and then confirms the booking. Each request method builds a HashMap,
 * serializes it with Gson into a JSON POST body, and enqueues it on OkHttp. Each reports its
 * outcome once through a Kotlin callback, which runs on OkHttp's background thread when the
 * request is sent and on the caller's thread when the header check fails first. The membership
 * response flows through parseMembershipDetails into parseMembershipDetail, and bookSession calls
 * convertCustomerBillingDetailsJson only when billing details are supplied. No state is shared
 * between calls.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.MembershipDetails
import com.privotra.primelane.models.MembershipFacility
import com.privotra.primelane.models.SessionPrice
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.formatAccountNumber
import com.privotra.primelane.utils.isEmpty
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.removeOptionalText
import com.privotra.primelane.utils.toInt
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * All members live in the companion object, so callers use them as
 * SessionConfirmationAPI.method(...) without creating an instance.
 */
class SessionConfirmationAPI {
    companion object {
        /**
         * The callback receives, in order: the parsed memberships, whether the server allows
         * proceeding without payment, the stripe_key string, a success flag, an exception slot
         * that every path here leaves null, and an error message that is empty on success.
         */
        fun checkExistingStudentMembership(
            context: Context,
            studentId: Int,
            classInstanceId: Int,
            membershipType: Int,
            sessionPrice: Double,
            callback: (ArrayList<MembershipDetails>, Boolean, String, Boolean, Exception?, String) -> Unit
        ) {
            val headers = ApiUtils.makeHeaders(context)
            // With no headers the request is never sent, and the failure is reported straight away
            // on the caller's thread with the generic error string.
            if (headers.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(arrayListOf(), false, "", false, null, errorMessage)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/check_existing_student_membership"

            val params = hashMapOf<String, Any?>()
            params["membership_type"] = membershipType
            params["student_id"] = studentId
            params["class_instance_id"] = classInstanceId
            // Formatting with Locale.US always uses a dot as the decimal separator, whatever the
            // device locale is. For example, 12.5 becomes "12.50" and 3.456 becomes "3.46".
            val sessionPriceString = String.format(Locale.US, "%.2f", sessionPrice)
            // The single price entry sits under the string key "0" inside a map, so Gson writes it
            // as a JSON object with one member, not as a JSON array.
            params["class_instance"] = hashMapOf(
                "membership_type_prices" to hashMapOf(
                    "0" to hashMapOf(
                        "membership_type_id" to membershipType,
                        "class_price" to sessionPriceString
                    )
                )
            )

            val gson = Gson()
            val jsonBody = gson.toJson(params)
            val json: String = jsonBody.toString()

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            // This uses the shared ApiUtils.client, while bookSession builds a new client through
            // ApiUtils.buildOkHttpClient on every call.
            val okHttpClient = ApiUtils.client
            okHttpClient.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        try {
                            // peekBody copies the whole body without consuming the response's own
                            // stream, so the response can still be passed to
                            // extractErrorMessageWithResponse further down.
                            val responseBody = response.peekBody(Long.MAX_VALUE).string()
                            if (response.isSuccessful) {
                                val responseJson = JSONObject(responseBody)
                                // The flag is true only when the value equals 1, so any other
                                // number gives false.
                                val proceedWithoutPayment = responseJson.optInt("proceed_without_payment", 0, 0) == 1
                                val stripeKey = responseJson.optString("stripe_key", "", "")

                                val memberships = parseMembershipDetails(responseJson)
                                callback(memberships, proceedWithoutPayment, stripeKey, true, null, "")
                                return
                            } else if (ApiUtils.isValidJSON(responseBody)) {
                                val responseJson = JSONObject(responseBody)
                                if (responseJson.optInt("status") >= 300) {
                                    errorMessage = ApiUtils.extractErrorMessageWithJSON(responseJson)
                                    callback(arrayListOf(), false, "", false, null, errorMessage)
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // When the response is null, errorMessage is still empty, so the failure is
                    // reported with an empty message.
                    callback(arrayListOf(), false, "", false, null, errorMessage)
                }

                // The IOException is not forwarded. The caller only gets the generic localized
                // message, and the exception slot stays null.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(arrayListOf(), false, "", false, null, errorMessage)
                }
            })
        }

        /**
         * A missing or non-array student_active_membership key yields an empty list. Otherwise the
         * elements are parsed in array order, one MembershipDetails per element.
         */
        fun parseMembershipDetails(json: JSONObject): ArrayList<MembershipDetails> {
            val memberships = arrayListOf<MembershipDetails>()
            val membershipsJson = json.optJSONArray("student_active_membership")
            if (membershipsJson != null) {
                val n = membershipsJson.length()
                for (i in 0 until n) {
                    val membershipJson = membershipsJson.optJSONObject(i)
                    val membership = parseMembershipDetail(membershipJson)
                    memberships.add(membership)
                }
            }
            return memberships
        }

        /**
         * Maps the server's snake_case keys onto the model, including the abbreviated ones:
         * no_of_vp and no_of_vp_left become the visit-pass counts, and is_vp becomes visitPass.
         */
        fun parseMembershipDetail(json: JSONObject): MembershipDetails {
            val membership = MembershipDetails()
            membership.id = json.optInt("id", 0, 0)
            membership.centreId = json.optInt("centre_id", 0, 0)
            membership.activityId = json.optInt("activity_id", 0, 0)
            membership.programId = json.optInt("program_id", 0, 0)
            membership.studentId = json.optInt("student_id", 0, 0)
            membership.centreName = json.optString("centre_name", "", "")
            membership.membershipPackageId = json.optInt("membership_package_id", 0, 0)
            membership.membershipPackageCentreId = json.optInt("membership_package_centre_id", 0, 0)
            membership.membershipTypeId = json.optInt("membership_type_id", 0, 0)
            membership.membershipPackageName = json.optString("membership_package_name", "", "")
            membership.membershipTypeName = json.optString("membership_type_name", "", "")
            membership.numberOfVisitPass = json.optInt("no_of_vp", 0, 0)
            membership.numberOfVisitPassLeft = json.optInt("no_of_vp_left", 0, 0)
            membership.access = json.optBoolean("is_access", false, false)
            membership.groupFitness = json.optBoolean("is_group_fitness", false, false)
            membership.visitPass = json.optBoolean("is_vp", false, false)

            // Facility parsing is delegated to BuyMembershipAPI. A missing facility array becomes
            // an empty list, so facilities is never left unset by this method.
            val facilitiesJson = json.optJSONArray("facility")
            val facilities: ArrayList<MembershipFacility> = if (facilitiesJson != null) {
                BuyMembershipAPI.parseMembershipFacilities(facilitiesJson)
            } else {
                arrayListOf()
            }
            membership.facilities = facilities

            return membership
        }

        /**
         * The callback gets a success flag, an exception slot that stays null on every path here,
         * and an error message. Passing membershipDetails is optional; when it is null, the
         * request carries 0 as the sup id.
         */
        fun bookSession(context: Context, studentId: Int, classInstance: ClassInstance,
                        sessionPrice: SessionPrice, customerBillingDetails: CustomerBillingDetails?,
                        membershipDetails: MembershipDetails?, isProceedWithoutPayment: Boolean,
                        isPayWithVp: Boolean, callback: (Boolean, Exception?, String) -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            // This is the same guard as in the membership check: without headers the failure is
            // reported synchronously and nothing is sent.
            if (headers.size() == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(false, null, errorMessage)
                return
            }

            val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/confirm_booking"

            // The date is sent as yyyy-MM-dd. The Date object is preferred when present. Otherwise
            // dateString is read as day-month-year and rewritten in year-month-day order.
            var dateString = classInstance.dateString
            val date = classInstance.date
            if (date != null) {
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                dateString = formatter.format(date)
            } else {
                val formatter = SimpleDateFormat("dd-MM-yyyy")
                val date = formatter.parse(classInstance.dateString)
                if (date != null) {
                    dateString = SimpleDateFormat("yyyy-MM-dd").format(date)
                }
            }

            // Despite its name, this map holds the class instance's own fields and is sent under
            // the class_instance key.
            val membershipParams = hashMapOf<String, Any?>()
            membershipParams["id"] = classInstance.id
            membershipParams["class_header_id"] = classInstance.classHeaderId
            membershipParams["date"] = dateString
            membershipParams["start_time"] = classInstance.startTimeString
            membershipParams["end_time"] = classInstance.endTimeString
            membershipParams["max_students"] = classInstance.maxStudents

            // Without billing details, only the payment sub-method is sent, plus the sup entry
            // added below.
            val customerBillingDetailsParams = if (customerBillingDetails != null) {
                convertCustomerBillingDetailsJson(customerBillingDetails)
            } else {
                val customerBillingDetailsParams = hashMapOf<String, Any?>()
                customerBillingDetailsParams["payment_sub_method"] = "CreditCardStripe"
                customerBillingDetailsParams
            }
            // sup.id carries the chosen membership's id, or 0 when no membership was chosen.
            customerBillingDetailsParams["sup"] = hashMapOf("id" to (membershipDetails?.id ?: 0))

            val params = hashMapOf<String, Any?>()
            params["student_id"] = studentId
            params["class_instance"] = membershipParams
            params["customer_billing_details"] = customerBillingDetailsParams
            params["pay_with_vp"] = isPayWithVp.toInt()
            params["price"] = sessionPrice.price
            params["is_mobile"] = 1
            params["proceed_without_payment"] = if (isProceedWithoutPayment) 1 else 0

            // Without serializeSpecialFloatingPointValues, Gson throws IllegalArgumentException
            // when a NaN or infinite price is serialized. With it, such a price is written as NaN
            // or Infinity.
            val gson = GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create()
            val jsonBody = gson.toJson(params)
            val json: String = jsonBody.toString()

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val request = Request.Builder().url(url).post(body).headers(headers).build()
            val okHttpClient = ApiUtils.buildOkHttpClient()
            okHttpClient.newCall(request).enqueue(object :
                Callback {
                override fun onResponse(call: Call, response: Response?) {
                    var errorMessage = ""
                    if (response != null) {
                        try {
                            // Here the body is read only for 2xx replies. Any other HTTP status
                            // goes straight to extractErrorMessageWithResponse, without the JSON
                            // status check that the membership call makes.
                            if (response.isSuccessful) {
                                val responseBody = response.peekBody(Long.MAX_VALUE).string()
                                val responseJson = JSONObject(responseBody)

                                val status = responseJson.optInt("status")
                                val isAllBooked = responseJson.optInt("all_saved")
                                // Success needs both conditions. JSONObject.optInt returns 0 for
                                // missing keys, so a reply without all_saved counts as a failure,
                                // even when its status is below 300.
                                if (status < 300 && isAllBooked == 1) {
                                    callback(true, null, "")
                                    return
                                }

                                // Each entry of the errors array goes on its own line. For
                                // example, ["A","B"] becomes "A\nB". With no errors array, the
                                // failure carries an empty message.
                                val errorJsonArray = responseJson.optJSONArray("errors")
                                if (errorJsonArray != null) {
                                    val len = errorJsonArray.length()
                                    for (i in 0 until len) {
                                        val error = errorJsonArray.optString(i)
                                        if (errorMessage.isNotEmpty()) {
                                            errorMessage += "\n"
                                        }
                                        errorMessage += error
                                    }
                                }
                                callback(false, null, errorMessage)
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(false, null, errorMessage)
                }

                // As in the membership check, the IOException is dropped and only the generic
                // localized message reaches the caller.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                    callback(false, null, errorMessage)
                }
            })
        }

        /**
         * Builds the billing payload with the PascalCase keys used here, normalizing several
         * values on the way. Gender "others" in any letter case is sent as "Unknown".
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any?> {
            var gender = customerBillingDetails.gender.trim()
            if (gender.lowercase(Locale.getDefault()) == "others") {
                gender = "Unknown"
            }

            val customerBillingDetailsParams = hashMapOf<String, Any?>()
            customerBillingDetailsParams["id"] = customerBillingDetails.id
            customerBillingDetailsParams["customer_id"] = customerBillingDetails.customerId
            customerBillingDetailsParams["FirstName"] = customerBillingDetails.firstName
            customerBillingDetailsParams["MiddleName"] = customerBillingDetails.middleName
            customerBillingDetailsParams["LastName"] = customerBillingDetails.lastName
            customerBillingDetailsParams["Title"] = customerBillingDetails.title
            customerBillingDetailsParams["Gender"] = gender
            customerBillingDetailsParams["DateOfBirth"] = customerBillingDetails.dateOfBirthString
            customerBillingDetailsParams["Term"] = customerBillingDetails.term
            customerBillingDetailsParams["TermType"] = customerBillingDetails.termType
            customerBillingDetailsParams["AccountCode"] = customerBillingDetails.accountCode
            customerBillingDetailsParams["AccountNotes"] = customerBillingDetails.accountNotes
            customerBillingDetailsParams["ExternalAccountReferenceNo"] = customerBillingDetails.externalAccountReferenceNo
            customerBillingDetailsParams["FixedTerm"] = customerBillingDetails.fixedTerm
            customerBillingDetailsParams["AccountCountry"] = customerBillingDetails.accountCountry
            customerBillingDetailsParams["FixTotalValue"] = customerBillingDetails.fixTotalValue
            customerBillingDetailsParams["ContractPrefix"] = customerBillingDetails.contractPrefix
            // The account number and BSB are trimmed before formatAccountNumber is applied. The
            // holder and type go through removeOptionalText.
            customerBillingDetailsParams["AccountNo"] = customerBillingDetails.accountNo.trim().formatAccountNumber()
            customerBillingDetailsParams["BSB"] = customerBillingDetails.bsb.trim().formatAccountNumber()
            customerBillingDetailsParams["ExpiryDate"] = customerBillingDetails.expiryDate
            customerBillingDetailsParams["AccountHolder"] = customerBillingDetails.accountHolder.removeOptionalText()
            customerBillingDetailsParams["AccountType"] = customerBillingDetails.accountType.removeOptionalText()
            customerBillingDetailsParams["InitialOneOffScheduleStartDate"] = customerBillingDetails.initialOneOffScheduleStartDate
            customerBillingDetailsParams["InitialOneOffScheduleInstalment"] = customerBillingDetails.initialOneOffScheduleInstalment
            customerBillingDetailsParams["InitialOneOffScheduleDescription"] = customerBillingDetails.initialOneOffScheduleDescription
            customerBillingDetailsParams["RecurringScheduleStartDate"] = customerBillingDetails.recurringScheduleStartDate
            customerBillingDetailsParams["RecurringScheduleInstalment"] = customerBillingDetails.recurringScheduleInstalment
            customerBillingDetailsParams["RecurringScheduleFrequency"] = customerBillingDetails.recurringScheduleFrequency
            customerBillingDetailsParams["RecurringScheduleDescription"] = customerBillingDetails.recurringScheduleDescription
            customerBillingDetailsParams["PhysicalAddress"] = customerBillingDetails.physicalAddress
            customerBillingDetailsParams["PhysicalLocality"] = customerBillingDetails.physicalLocality
            customerBillingDetailsParams["PhysicalSuburb"] = customerBillingDetails.physicalSuburb
            customerBillingDetailsParams["PhysicalCity"] = customerBillingDetails.physicalCity
            customerBillingDetailsParams["PhysicalPostcode"] = customerBillingDetails.physicalPostcode
            customerBillingDetailsParams["EmailAddress"] = customerBillingDetails.emailAddress
            customerBillingDetailsParams["MobileNumber"] = customerBillingDetails.mobileNumber
            // The trimmed state text is looked up in stateValues. When there is no entry, the
            // original, untrimmed value is sent.
            var physicalState = customerBillingDetails.physicalState
            BillingDetailsAPIConstants.stateValues[physicalState.trim()]?.let {
                physicalState = it
            }
            customerBillingDetailsParams["PhysicalState"] = physicalState
            // A known country name is replaced by its mapped value. Otherwise spaces are stripped,
            // so "United States" would be sent as "UnitedStates".
            val physicalCountry = customerBillingDetails.physicalCountry.trim()
            var physicalCountryValue = BillingDetailsAPIConstants.countryValues[physicalCountry] ?: physicalCountry.replace(" ", "")
            customerBillingDetailsParams["PhysicalCountry"] = physicalCountryValue
            customerBillingDetailsParams["is_suspended"] = customerBillingDetails.isSuspended.toInt()
            customerBillingDetailsParams["is_cancelled"] = customerBillingDetails.isCancelled.toInt()
            customerBillingDetailsParams["ds_overdue_status"] = customerBillingDetails.dsOverdueStatus
            // A card type missing from creditCardTypeValues is sent as an empty string. A mapped
            // value of "master card", in any case, is rewritten as "Mastercard".
            val creditCardTypeText = customerBillingDetails.creditCardType.trim()
            var creditCardType = BillingDetailsAPIConstants.creditCardTypeValues[creditCardTypeText.trim()] ?: ""
            if (creditCardType.lowercase(Locale.getDefault()) == "master card") {
                creditCardType = "Mastercard"
            }
            customerBillingDetailsParams["CreditCardType"] = creditCardType
            // These values are fixed whatever the input is: Stripe credit card, upfront payment,
            // both terms flags set to 1, empty notes, and is_ndis_funded 0.
            customerBillingDetailsParams["payment_sub_method"] = "CreditCardStripe"
            customerBillingDetailsParams["payment_options"] = "Upfront"
            customerBillingDetailsParams["centre_terms_agreed"] = 1
            customerBillingDetailsParams["terms_agreed"] = 1
            customerBillingDetailsParams["notes"] = ""
            customerBillingDetailsParams["is_ndis_funded"] = 0

            return customerBillingDetailsParams
        }
    }
}
