/*
 * Sends group-fitness membership-check, waitlist and booking requests to the API and reports each
 * outcome through a Kotlin callback. Each request method builds auth headers through ApiUtils,
 * serializes a parameter map with Gson into a JSON POST body, and enqueues it on an OkHttp client,
 * so the callback runs on OkHttp's background thread rather than the caller's. Responses follow
 * one order: a 2xx body is read for data, then a non-2xx JSON body with "status" of 300 or more
 * gives its extracted message, and anything else falls back to a message taken from the raw
 * response. The parse helpers turn membership-check JSON into MembershipDetails objects.
 * convertCustomerBillingDetailsJson flattens billing details into the map that bookSession places
 * in its request.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.MembershipDetails
import com.privotra.activeworld_dev.models.MembershipFacility
import com.privotra.activeworld_dev.models.SessionPrice
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * All members live in the companion object, so callers use them without an instance, and no state
 * is kept between calls.
 */
class SessionConfirmationAPI {
	companion object {
		/**
		 * Asks the server which of the student's active memberships can pay for a class instance
		 * at the given membership type and price. On success the callback receives the parsed
		 * memberships, the creche discount price, the proceed-without-payment flag, the Stripe key
		 * and true. Every failure path passes an empty list, a null discount, false and an empty
		 * key, and only the message changes.
		 */
		fun checkExistingStudentMembership(
			context: Context,
			studentId: Int,
			classInstanceId: Int,
			membershipType: Int,
			sessionPrice: Double,
			forWhat: String,
			callback: (membershipDetails: ArrayList<MembershipDetails>, creachDiscount: Double?, canProceedWithoutPayment: Boolean, stripeKey: String, success: Boolean, error: Exception?, errorMessage: String) -> Unit
		) {
			val headers = ApiUtils.makeHeaders(context)
			// Without headers no request is made, and the callback runs at once on the caller's
			// thread instead of a network thread.
			if (headers.isEmpty()) {
				callback(ArrayList(), null, false, "", false, null, context.resources.getString(R.string.alert_error_occurred))
				return
			}

			val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/check_existing_student_membership"

			val params = HashMap<String, Any>().apply {
				put("membership_type", membershipType)
				put("student_id", studentId)
				put("class_instance_id", classInstanceId)
				put("for_what", forWhat)

				// Locale.UK fixes the decimal separator as a dot, so 12.5 becomes "12.50" and
				// 9.999 becomes "10.00".
				val sessionPriceString = String.format(Locale.UK, "%.2f", sessionPrice)
				// Produces
				// {"class_instance":{"membership_type_prices":{"0":{"membership_type_id":…,"class_price":"12.50"}}}}:
				// a single entry under the string key "0", with the price sent as text.
				put("class_instance", hashMapOf("membership_type_prices" to hashMapOf("0" to hashMapOf("membership_type_id" to membershipType, "class_price" to sessionPriceString))))
			}

			val parameters = Gson().toJson(params)
			val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), parameters.toString())

			val request = Request.Builder()
				.url(url)
				.post(requestBody)
				.headers(headers)
				.build()

			ApiUtils.client.newCall(request).enqueue(object : Callback {
				override fun onFailure(call: Call, e: IOException) {
					callback(ArrayList(), null, false, "", false, null, context.resources.getString(R.string.alert_error_occurred))
				}

				override fun onResponse(call: Call, response: Response) {
					if (response == null) {
						callback(ArrayList(), null, false, "", false, null, "")
						return
					}

					response.use {
					try {
						// peekBody copies the whole body without consuming it, which leaves the
						// response readable for extractErrorMessageWithResponse in the fallback
						// below.
						val responseString = response.peekBody(Long.MAX_VALUE).string()

						if (response.isSuccessful) {
							val responseJSON = JSONObject(responseString)

							/// Parse Creche Discount
							val creditDiscountJSON = responseJSON.optJSONObject("creche_discount")
							// The discount is null when "creche_discount" is missing; if the
							// object is present but lacks "class_price", org.json's optDouble
							// returns NaN instead.
							val creditDiscount = creditDiscountJSON?.optDouble("class_price")

							/// Parse proceed without payment
							val proceedWithoutPayment = responseJSON.optInt("proceed_without_payment", 0, 0) == 1

							/// Parse Stripe Key
							val stripeKey = responseJSON.optString("stripe_key", "", "")

							/// Parse Membership Details
							val membershipDetails = parseMembershipDetails(responseJSON)

							callback(membershipDetails, creditDiscount, proceedWithoutPayment, stripeKey, true, null, "")
							return
						}

						if (ApiUtils.isValidJSON(responseString)) {
							val responseJSON = JSONObject(responseString)
							// org.json's optInt gives 0 for a missing "status". For example, HTTP
							// 422 with {"status":422,…} reports the extracted message, while a
							// body without "status" drops to the raw-response fallback.
							val statusCode = responseJSON.optInt("status")

							if (statusCode >= 300) {
								val errorMsg = ApiUtils.extractErrorMessageWithJSON(responseJSON)
								callback(ArrayList(), null, false, "", false, null, errorMsg)
								return
							}
						}
					} catch (e: Exception) {
						// Parse errors are only logged, and control falls through to the generic
						// fallback callback.
						e.printStackTrace()
					}

					callback(ArrayList(), null, false, "", false, null, ApiUtils.extractErrorMessageWithResponse(response))
					}
				}
			})
		}

		/**
		 * Returns an empty list when "student_active_membership" is absent or not an array, and
		 * otherwise keeps the server's order.
		 */
		fun parseMembershipDetails(json: JSONObject): ArrayList<MembershipDetails> {
			val memberships: ArrayList<MembershipDetails> = ArrayList()

			val membershipsJSON = json.optJSONArray("student_active_membership")

			if (membershipsJSON != null) {
				for (i in 0 until membershipsJSON.length()) {
					val membershipJSON = membershipsJSON.optJSONObject(i)
					memberships.add(parseMembershipDetail(membershipJSON))
				}

			}

			return memberships
		}

		/**
		 * Fills one MembershipDetails from a membership object, passing 0, "" or false as the
		 * fallback to the project's opt helpers for each key.
		 */
		fun parseMembershipDetail(json: JSONObject): MembershipDetails {
			val membershipDetails = MembershipDetails()

			/// Parse Id value
			membershipDetails.id = json.optInt("id", 0, 0)

			/// Parse Centre id
			membershipDetails.centreId = json.optInt("centre_id", 0, 0)

			/// Parse Activity id
			membershipDetails.activityId = json.optInt("activity_id", 0, 0)

			/// Parse Program id
			membershipDetails.programId = json.optInt("program_id", 0, 0)

			/// Parse Student id
			membershipDetails.studentId = json.optInt("student_id", 0, 0)

			/// Parse Centre name
			membershipDetails.centreName = json.optString("centre_name", "", "")

			/// Parse Membership package id
			membershipDetails.membershipPackageId = json.optInt("membership_package_id", 0, 0)

			/// Parse Membership package centre id
			membershipDetails.membershipPackageCentreId = json.optInt("membership_package_centre_id", 0, 0)

			/// Parse Membership type id
			membershipDetails.membershipTypeId = json.optInt("membership_type_id", 0, 0)

			/// Parse Membership package name
			membershipDetails.membershipPackageName = json.optString("membership_package_name", "", "")

			/// Parse Membership type name
			membershipDetails.membershipTypeName = json.optString("membership_type_name", "", "")

			/// Parse Number of visit pass
			membershipDetails.numberOfVisitPass = json.optInt("no_of_vp", 0, 0)

			/// Parse Number of visit pass left
			membershipDetails.numberOfVisitPassLeft = json.optInt("no_of_vp_left", 0, 0)

			/// Parse Is access
			membershipDetails.isAccess = json.optBoolean("is_access", false, false)

			/// Parse Is group fitness
			membershipDetails.isGroupFitness = json.optBoolean("is_group_fitness", false, false)

			/// Parse Is visit pass
			membershipDetails.isVisitPass = json.optBoolean("is_vp", false, false)

			/// Parse Facilities
			val facilitiesJSON = json.optJSONArray("facility")
			// Facilities start as an empty list, so a missing "facility" array still yields a
			// non-null list.
			var facilities = ArrayList<MembershipFacility>()
			if (facilitiesJSON != null) {
				facilities = BuyMembershipAPI.parseMembershipFacilities(facilitiesJSON)
			}
			membershipDetails.facilities = facilities

			return membershipDetails
		}

		/**
		 * Puts the student on a class instance's waitlist. Here any 2xx counts as success and the
		 * body is never examined.
		 */
		fun addMemberToSessionWaitlist(
			context: Context,
			studentId: Int,
			classInstanceId: Int,
			classInstanceType: String,
			membershipType: Int,
			sessionPrice: Double,
			allowSessionBookingWith: String,
			callback: (success: Boolean, error: Exception?, errorMessage: String) -> Unit
		) {
			val headers = ApiUtils.makeHeaders(context)
			if (headers.isEmpty()) {
				callback(false, null, context.resources.getString(R.string.alert_error_occurred))
				return
			}

			val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/add_member_to_session_wait_list"

			// Unlike the membership check, the price goes out as a JSON number, so 12.5 is sent as
			// 12.5 rather than "12.50".
			val params = hashMapOf(
				"student_id" to studentId,
				"class_instance_id" to classInstanceId,
				"class_instance_type" to classInstanceType,
				"session_price" to sessionPrice,
				"membership_type_id" to membershipType,
				"allow_session_booking_with" to allowSessionBookingWith
			)

			val parameters = Gson().toJson(params)
			val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), parameters.toString())

			val request = Request.Builder()
				.url(url)
				.post(requestBody)
				.headers(headers)
				.build()

			ApiUtils.client.newCall(request).enqueue(object : Callback {
				override fun onFailure(call: Call, e: IOException) {
					callback(false, null, context.resources.getString(R.string.alert_error_occurred))
				}

				override fun onResponse(call: Call, response: Response) {
					if (response == null) {
						callback(false, null, "")
						return
					}

					response.use {
					try {
						val responseString = response.peekBody(Long.MAX_VALUE).string()

						if (response.isSuccessful) {
							callback(true, null, "")
							return
						}

						if (ApiUtils.isValidJSON(responseString)) {
							val responseJSON = JSONObject(responseString)
							val statusCode = responseJSON.optInt("status")

							if (statusCode >= 300) {
								val errorMsg = ApiUtils.extractErrorMessageWithJSON(responseJSON)
								callback(false, null, errorMsg)
								return
							}
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}

					callback(false, null, ApiUtils.extractErrorMessageWithResponse(response))
					}
				}
			})
		}

		/**
		 * Confirms a booking. Unlike the other calls, a 2xx alone is not success: the body must
		 * also carry "status" below 300 and "all_saved" equal to 1. A null sessionPrice sends
		 * price 0 and a null payment_sub_method, and a null membershipDetails sends "sup" with id
		 * 0.
		 */
		fun bookSession(context: Context, studentId: Int, classInstance: ClassInstance, sessionPrice: SessionPrice?, customerBillingDetails: CustomerBillingDetails?, membershipDetails: MembershipDetails?, isProceedWithoutPayment: Boolean, isPayWithVp: Boolean, callback: (success: Boolean, error: Exception?, errorMessage: String) -> Unit) {
			val headers = ApiUtils.makeHeaders(context)
			val profileId = ApiUtils.getProfileId(context)
			if (headers.isEmpty()) {
				callback(false, null, context.resources.getString(R.string.alert_error_occurred))
				return
			}

			val url = "${NetworkUtils.baseApiUrl}v1/group_fitness/confirm_booking"

			/// Format Class Instance Date
			var formattedDate = classInstance.dateString
			// The date is sent as yyyy-MM-dd, from the Date if there is one, else parsed from the
			// dd-MM-yyyy dateString, e.g. "5-3-2024" becomes "2024-03-05".
			if (classInstance.date != null) {
				val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
				formattedDate = dateFormatter.format(classInstance.date!!)
			} else {
				val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
				// A dateString that does not match dd-MM-yyyy makes parse throw ParseException
				// here, on the caller's thread, before any request or callback.
				val realDate = dateFormatter.parse(classInstance.dateString)
				if (realDate != null) {
					formattedDate = SimpleDateFormat("yyyy-MM-dd").format(realDate)
				}
			}

			/// Parse Class Instance params
			val classInstanceParams = HashMap<String, Any?>().apply {

				put("id", classInstance.id)
				put("class_header_id", classInstance.classHeaderId)
				put("date", formattedDate)
				put("start_time", classInstance.startTimeString)
				put("end_time", classInstance.endTimeString)
				put("max_students", classInstance.maxStudents)
			}

			/// Parse Customer Billing Details params
			var customerBillingDetailsParams = hashMapOf<String, Any?>()
			if (customerBillingDetails != null) {
				// The converted map already sets payment_sub_method to "CreditCardStripe", so the
				// next line always overrides it, keeping it only when there is a session price.
				customerBillingDetailsParams = convertCustomerBillingDetailsJson(customerBillingDetails)
			}
			customerBillingDetailsParams["payment_sub_method"] = if (sessionPrice != null) "CreditCardStripe" else null

			/// Parse Membership id
			customerBillingDetailsParams["sup"] = hashMapOf("id" to (membershipDetails?.id ?: 0))

			/// Session Booking params
			val params = HashMap<String, Any?>().apply {
				put("student_id", studentId)
				put("class_instance", classInstanceParams)
				put("customer_billing_details", customerBillingDetailsParams)
				put("pay_with_vp", isPayWithVp.toInt())
				put("price", sessionPrice?.price ?: 0)
				put("is_mobile", 1)
				put("proceed_without_payment", if (isProceedWithoutPayment) 1 else 0)
			}

			// serializeNulls writes null entries such as payment_sub_method as explicit JSON nulls
			// instead of dropping them. serializeSpecialFloatingPointValues lets NaN or Infinity
			// through where Gson would otherwise throw.
			val parameters = GsonBuilder().serializeSpecialFloatingPointValues().serializeNulls().create().toJson(params)
			val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), parameters.toString())

			val request = Request.Builder()
				.url(url)
				.post(requestBody)
				.headers(headers)
				.build()

			// This call uses the client returned by ApiUtils.buildOkHttpClient, not the shared
			// ApiUtils.client used by the other two requests.
			ApiUtils.buildOkHttpClient()
				.newCall(request)
				.enqueue(object : Callback {
					override fun onFailure(call: Call, e: IOException) {
						callback(false, null, context.resources.getString(R.string.alert_error_occurred))
					}

					override fun onResponse(call: Call, response: Response) {
						if (response == null) {
							callback(false, null, "")
							return
						}

						response.use {
						try {
							if (response.isSuccessful) {
								// The body is read only for a 2xx, so a non-2xx goes straight to
								// the raw-response fallback without the "status" check the other
								// calls make.
								val responseString = response.peekBody(Long.MAX_VALUE).string()

								val responseJSON = JSONObject(responseString)

								val status = responseJSON.optInt("status")
								val allSaved = responseJSON.optInt("all_saved")
								// A missing "all_saved" reads as 0 and fails. For example,
								// {"status":200,"all_saved":0,"errors":["Class full","Card
								// declined"]} reports "Class full\nCard declined", and with no
								// "errors" array the message is empty.
								if (status >= 300 || allSaved != 1) {
									var errorMsg = ""

									val errorsJSON = responseJSON.optJSONArray("errors")
									if (errorsJSON != null) {
										for (i in 0 until errorsJSON.length()) {
											val error = errorsJSON.optString(i)
											if (errorMsg.isNotEmpty()) {
												errorMsg += "\n"
											}
											errorMsg += error
										}
									}

									callback(false, null, errorMsg)
									return
								}

								callback(true, null, "")
								return
							}
						} catch (e: Exception) {
							// A 2xx body that is not valid JSON lands here and then reports the
							// raw-response message.
							e.printStackTrace()
						}

						callback(false, null, ApiUtils.extractErrorMessageWithResponse(response))
						}
					}
				})
		}

		/**
		 * Builds the billing part of the booking body, mixing PascalCase and snake_case keys. It
		 * returns a mutable map because bookSession later replaces payment_sub_method and adds
		 * "sup".
		 */
		fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any?> {
			// The gender is trimmed before BillingDetailsAPI maps it to the value that is sent.
			val realGenderValue = BillingDetailsAPI.getRealGenderValue(customerBillingDetails.gender.trim())

			return HashMap<String, Any?>().apply {
				put("id", customerBillingDetails.id)
				put("customer_id", customerBillingDetails.customerId)

				put("FirstName", customerBillingDetails.firstName)
				put("MiddleName", customerBillingDetails.middleName)
				put("LastName", customerBillingDetails.lastName)
				put("Title", customerBillingDetails.title)
				put("Gender", realGenderValue)
				put("DateOfBirth", customerBillingDetails.dateOfBirthString)
				put("Term", customerBillingDetails.term)
				put("TermType", customerBillingDetails.termType)
				put("AccountCode", customerBillingDetails.accountCode)
				put("AccountNotes", customerBillingDetails.accountNotes)
				put("ExternalAccountReferenceNo", customerBillingDetails.externalAccountReferenceNo)
				put("FixedTerm", customerBillingDetails.fixedTerm)
				put("AccountCountry", customerBillingDetails.accountCountry)
				put("FixTotalValue", customerBillingDetails.fixTotalValue)
				put("ContractPrefix", customerBillingDetails.contractPrefix)

				// Account number and BSB are trimmed before formatAccountNumber, while holder and
				// type pass through removeOptionalText untrimmed.
				put("AccountNo", formatAccountNumber(customerBillingDetails.accountNo.trim()))
				put("BSB", formatAccountNumber(customerBillingDetails.bsb.trim()))
				put("ExpiryDate", customerBillingDetails.expiryDate)
				put("AccountHolder", removeOptionalText(customerBillingDetails.accountHolder))
				put("AccountType", removeOptionalText(customerBillingDetails.accountType))
				put("InitialOneOffScheduleStartDate", customerBillingDetails.initialOneOffScheduleStartDate)
				put("InitialOneOffScheduleInstalment", customerBillingDetails.initialOneOffScheduleInstalment)
				put("InitialOneOffScheduleDescription", customerBillingDetails.initialOneOffScheduleDescription)
				put("RecurringScheduleStartDate", customerBillingDetails.recurringScheduleStartDate)
				put("RecurringScheduleInstalment", customerBillingDetails.recurringScheduleInstalment)
				put("RecurringScheduleFrequency", customerBillingDetails.recurringScheduleFrequency)
				put("RecurringScheduleDescription", customerBillingDetails.recurringScheduleDescription)

				put("PhysicalAddress", customerBillingDetails.physicalAddress)
				put("PhysicalLocality", customerBillingDetails.physicalLocality)
				put("PhysicalSuburb", customerBillingDetails.physicalSuburb)
				put("PhysicalCity", customerBillingDetails.physicalCity)
				put("PhysicalPostcode", customerBillingDetails.physicalPostcode)
				put("EmailAddress", customerBillingDetails.emailAddress)
				put("MobileNumber", customerBillingDetails.mobileNumber)

				val physicalState = customerBillingDetails.physicalState
				// The lookup uses the trimmed state, but when there is no entry the original value
				// is sent, surrounding spaces included.
				put("PhysicalState", BillingDetailsAPIConstants.stateValues[physicalState.trim()] ?: physicalState)
				val physicalCountry = customerBillingDetails.physicalCountry.trim()
				// An unmapped country has its spaces removed, so "New Zealand" without an entry
				// would be sent as "NewZealand".
				put("PhysicalCountry", BillingDetailsAPIConstants.countryValues[physicalCountry] ?: physicalCountry.replace(" ", ""))

				put("is_suspended", if (customerBillingDetails.isSuspended) 1 else 0)
				put("is_cancelled", if (customerBillingDetails.isCancelled) 1 else 0)
				put("ds_overdue_status", customerBillingDetails.dsOverdueStatus)
				// A card type with no entry in the map becomes "". A mapped value matching "master
				// card" in any letter case, such as "MASTER CARD", is then rewritten to
				// "Mastercard".
				var creditCardType = BillingDetailsAPIConstants.creditCardTypeValues[customerBillingDetails.creditCardType.trim()] ?: ""
				creditCardType = if (creditCardType.toLowerCase() == "master card") "Mastercard" else creditCardType
				put("CreditCardType", creditCardType)
				// These six keys ignore the billing details entirely and are the same for every
				// customer.
				put("payment_sub_method", "CreditCardStripe") // <<-- Default value
				put("payment_options", "Upfront") // <<-- Default value
				put("centre_terms_agreed", 1) // <<-- Default value
				put("terms_agreed", 1) // <<-- Default value
				put("notes", "") // <<-- Default value
				put("is_ndis_funded", 0) // <<-- Default value
			}
		}
	}
}
