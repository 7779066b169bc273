/*
 * Loads a chosen membership package for confirmation, applies promotion codes, asks for contract
 * dates and confirms the purchase, all through the shared ApiUtils OkHttp client; it also holds
 * the JSON parsers and the billing-details serializer those calls need. Each network method first
 * builds headers with ApiUtils.makeHeaders and, when they come back empty, reports a generic error
 * string without sending anything. POST bodies are nested HashMaps handed to
 * ApiUtils.paramsToRequestBody. Their billing part always starts from
 * convertCustomerBillingDetailsJson and is then extended with package, price, payment and
 * promotion keys. Results reach the caller only through its lambda, and every network outcome
 * arrives on OkHttp's callback thread, so UI work in that lambda needs its own hop to the main
 * thread.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.ContractDateInfo
import com.privotra.activeworld_dev.models.CurrentMembership
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.MembershipPackageCentre
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.MembershipPrice
import com.privotra.activeworld_dev.models.PromotionOffer
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.formatAccountNumber
import com.privotra.activeworld_dev.utils.isEmpty
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optDouble
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.removeOptionalText
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no state or members of its own; every entry point sits in the companion object, so callers
 * use MembershipConfirmationAPI.someMethod(...) without creating an instance.
 */
class MembershipConfirmationAPI {

    /**
     * The methods here keep no shared mutable state between calls; each request builds its own
     * headers, parameter map and Callback object.
     */
    companion object {

        /**
         * Sends a GET that carries nothing but the headers and hands the caller 26 positional
         * values. On success the lists are non-null and already split into DirectDebit and Upfront
         * groups. On every failure the caller gets the same fallback tuple: nulls, six empty
         * lists, empty strings, 0.0, -1 for dsDebitDotw and 0 for prorataJFNextDay, plus a
         * message. Several neighbouring slots share a type, such as the five Strings from
         * ddDishonorFee to membershipPackageUpfrontPdf, so two swapped arguments still compile and
         * must be matched by position with care.
         */
        fun fetchMembershipPackageConfirmation(context: Context, callback: (
            CustomerProfile?,
            Centre?,
            Student?,
            CustomerBillingDetails?, // Customer billing details (attempted from already existing billing details).
            Boolean?, // isEditAllowed
            MembershipPackage?,
            MembershipPackageCentre?,
            ArrayList<MembershipPackageCost>,
            ArrayList<MembershipPackageCost>,
            ArrayList<MembershipPrice>,
            ArrayList<MembershipPrice>,
            ArrayList<CurrentMembership>,
            ArrayList<CurrentMembership>,
            String, // contractPrefix
            Double, // currentDd
            String, // debitDate
            String, // directDebitValue
            Int, // dsDebitDotw
            Int, // prorataJFNextDay
            String, // ddDishonorFee
            String, // stripePkKey
            String, // centreTermsAndConditions
            String, // membershipPackageDsPdf
            String, // membershipPackageUpfrontPdf
            Exception?,
            String)
                -> Unit) { // exception, errorMessage
            // Resolved once before the request is queued; the onFailure branch reuses this string,
            // so that branch does not touch the Context at all.
            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            // With no headers nothing is sent. The callback then runs synchronously on the
            // caller's thread, before this method returns, unlike every other outcome, which
            // arrives later from OkHttp.
            if (headers.isEmpty()) {
                callback(null, null, null, null, null, null, null, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", 0.0, "", "", -1, 0, "", "", "", "", "", null, errorMessage)
                return
            }
            // The endpoint path is appended directly to NetworkUtils.baseApiUrl, so that base
            // value must end with a slash.
            val url = NetworkUtils.baseApiUrl + "v1/membership/get_selected_membership_package_to_confirm"
            // A plain GET with no body or query string; only the headers built above go with the
            // request.
            val request = Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()
            // Uses the single client shared through ApiUtils, so timeouts and interceptors
            // configured there apply here too.
            val activeWorldClient = ApiUtils.client
            // enqueue returns at once. Exactly one of onResponse or onFailure later runs on an
            // OkHttp worker thread, and that is where the callback is invoked.
            activeWorldClient.newCall(request).enqueue(object : Callback {
                // use closes the response when the block ends, even if the caller's lambda throws,
                // so the connection goes back to the pool.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    response.let { ok ->
                        if (ok.isSuccessful) {
                            // peekBody copies the whole body into memory without consuming the
                            // original stream, so the invalid-JSON branch below can still pass ok
                            // to ApiUtils.extractErrorMessageWithResponse with its body intact.
                            ok.peekBody(Long.MAX_VALUE).string().let {
                                // There is no try block in this callback, and the JSONObject
                                // constructor throws on text that is not JSON. This check is what
                                // routes, for example, an HTML page returned with status 200 to
                                // the error callback instead of into the parser.
                                if (ApiUtils.isValidJSON(it)) {
                                    // The nested lets only give each parsed value a name for the
                                    // levels inside. A key that is missing or not an object makes
                                    // optJSONObject return null, and that null travels on to the
                                    // callback unchanged; no stage stops the chain, so a response
                                    // with only "membership_package" still succeeds with the other
                                    // objects null.
                                    JSONObject(it).let { root ->
                                        root.optJSONObject("customer")?.let { customerJson ->
                                            BillingDetailsAPI.parseCustomerProfile(customerJson)
                                        }.let { customerProfile ->
                                            root.optJSONObject("centre")?.let { centreJson ->
                                                CentresAPI.parseCentre(centreJson)
                                            }.let { centre ->
                                                root.optJSONObject("student")?.let { studentJson ->
                                                    StudentListAPI.parseStudent(studentJson)
                                                }.let { student ->
                                                    root.optJSONObject("customer_billing_details")?.let { customerBillingDetailsJson ->
                                                        BookingClassInfoAPI.parseCustomerBillingDetails(customerBillingDetailsJson)
                                                    }.let { customerBillingDetails ->
                                                        root.optJSONObject("membership_package")?.let { membershipPackageJson ->
                                                            BuyMembershipAPI.parseMembershipPackage(membershipPackageJson)
                                                        }.let { membershipPackage ->
                                                            root.optJSONObject("membership_package_centre")?.let { membershipPackageCentreJson ->
                                                                MembershipConfirmationAPI.parseMembershipPackageCentre(membershipPackageCentreJson)
                                                            }.let { membershipPackageCentre ->
                                                                arrayListOf<MembershipPackageCost>().let { mpcList ->
                                                                    arrayListOf<MembershipPackageCost>().let { mpcListDD ->
                                                                        arrayListOf<MembershipPackageCost>().let { mpcListUF ->
                                                                            root.optJSONArray("membership_package_cost")?.let { membershipPackageCostListJson ->
                                                                                parseMembershipPackageCosts(membershipPackageCostListJson).let { newMackageCostList ->
                                                                                    newMackageCostList.filter { umc -> umc.type == "DirectDebit" }.toCollection(mpcListDD)
                                                                                    // Together with the filter above, this splits the
                                                                                    // costs by exact, case-sensitive type. Given costs
                                                                                    // of types "DirectDebit", "Upfront" and
                                                                                    // "directdebit", the first lands in mpcListDD, the
                                                                                    // second in mpcListUF and the third in neither, and
                                                                                    // it never reaches the caller. When
                                                                                    // "membership_package_cost" is absent, both lists
                                                                                    // stay empty.
                                                                                    newMackageCostList.filter { umc -> umc.type == "Upfront" }.toCollection(mpcListUF)
                                                                                }
                                                                            } // membership package cost list (we pick up those only having type of "DirectDebit" || "Upfront").
                                                                            // The price items are split the same way, but by
                                                                            // paymentType rather than type, and BuyMembershipAPI
                                                                            // parses them. Items whose paymentType is neither
                                                                            // string are dropped.
                                                                            arrayListOf<MembershipPrice>().let { mpList ->
                                                                                arrayListOf<MembershipPrice>().let { mpListDD ->
                                                                                    arrayListOf<MembershipPrice>().let { mpListUF ->
                                                                                        root.optJSONArray("membership_package_cost_item")?.let { membershipPriceListJson ->
                                                                                            BuyMembershipAPI.parseMembershipPrices(membershipPriceListJson).let { membershipPackageCosItemList ->
                                                                                                membershipPackageCosItemList.filter { memPrice -> memPrice.paymentType == "DirectDebit" }.toCollection(mpListDD)
                                                                                                membershipPackageCosItemList.filter { memPrice -> memPrice.paymentType == "Upfront" }.toCollection(mpListUF)
                                                                                            }
                                                                                        } // payment option list for membership package.
                                                                                        // This empty list is the fallback when
                                                                                        // "student_ds_schedules" is missing or not an array,
                                                                                        // so the callback always receives a non-null list in
                                                                                        // that slot.
                                                                                        arrayListOf<CurrentMembership>().let { emptyCurrentMembershipList ->
                                                                                            val currentMembershipList = root.optJSONArray("student_ds_schedules")?.let { currentMembershipListJson ->
                                                                                                BookingClassInfoAPI.parseCurrentMembershipList(currentMembershipListJson)
                                                                                            } ?: emptyCurrentMembershipList // current membership list for selected student.
                                                                                            // Same fallback pattern for
                                                                                            // "student_ds_memberships". These entries go through
                                                                                            // this object's parseExistingMembershipFees rather
                                                                                            // than BookingClassInfoAPI, although both produce
                                                                                            // CurrentMembership values.
                                                                                            arrayListOf<CurrentMembership>().let { emptyCurrentMembershipfeeList ->
                                                                                                val currentMembershipfeeList = root.optJSONArray("student_ds_memberships")?.let { currentMembershipfeeListJson ->
                                                                                                    parseExistingMembershipFees(currentMembershipfeeListJson)
                                                                                                } ?: emptyCurrentMembershipfeeList // existing membership fee list for selected student.
                                                                                                // The scalar fields below use the opt helpers
                                                                                                // imported from utils when they are called with
                                                                                                // fallback arguments, and org.json's own members
                                                                                                // when they are called with only a key.
                                                                                                val contractPrefix = root.optString("contract_prefix", "", "")
                                                                                                // Called with a single key, this resolves to
                                                                                                // org.json's member JSONObject.optDouble, which
                                                                                                // yields NaN when "current_dd" is absent or not
                                                                                                // numeric. Every failure tuple sends 0.0 in this
                                                                                                // slot instead.
                                                                                                val currentDd = root.optDouble("current_dd")
                                                                                                val debitDate = root.optString("debit_date", "", "")
                                                                                                val directDebitValue = root.optString("direct_debit_value", "", "")
                                                                                                // This and prorataJFNextDay receive -1 as their
                                                                                                // fallback arguments. Every failure tuple sends -1
                                                                                                // for dsDebitDotw but 0 for prorataJFNextDay, so the
                                                                                                // two slots differ on the error path.
                                                                                                val dsDebitDotw = root.optInt("ds_debit_dotw", -1, -1)
                                                                                                val prorataJFNextDay = root.optInt("prorata_jf_next_day", -1, -1)
                                                                                                val ddDishonorFee = root.optString("dd_dishonor_fee", "", "")
                                                                                                val stripePkKey = root.optString("stripe_pk_key", "", "")
                                                                                                val centreTermsAndConditions = root.optString("centre_terms_and_conditions", "", "")
                                                                                                val membershipPackageDsPdf = root.optString("membership_package_ds_pdf", "", "")
                                                                                                val membershipPackageUpfrontPdf = root.optString("membership_package_upfront_pdf", "", "")
                                                                                                // A three-state value: null when the server omits
                                                                                                // "is_edit_allowed", otherwise the helper's boolean
                                                                                                // reading. Callers can therefore tell "not sent"
                                                                                                // apart from an explicit false.
                                                                                                val isEditAllowed = if (root.has("is_edit_allowed")) root.optBoolean("is_edit_allowed") else null
                                                                                                // The local name shadows the lambda parameter on
                                                                                                // purpose. Details that arrive from the server pass
                                                                                                // through untouched; only when they are absent is a
                                                                                                // fresh object filled from the profile and the
                                                                                                // stored address.
                                                                                                @Suppress("NAME_SHADOWING")
                                                                                                val customerBillingDetails = customerBillingDetails ?: CustomerBillingDetails().apply {
                                                                                                    // These defaults apply only to the fallback object.
                                                                                                    // this.contractPrefix is qualified because the local
                                                                                                    // val read above has the same name; the right-hand
                                                                                                    // side is that local value from the response.
                                                                                                    accountCountry = "Australia"
                                                                                                    accountType = "BankAccount"
                                                                                                    this.contractPrefix = contractPrefix
                                                                                                    // A missing customer profile leaves each personal
                                                                                                    // field as an empty string rather than null.
                                                                                                    dateOfBirthString = customerProfile?.dateOfBirthString ?: ""
                                                                                                    emailAddress = customerProfile?.email ?: ""
                                                                                                    firstName = customerProfile?.firstName ?: ""
                                                                                                    lastName = customerProfile?.lastName ?: ""
                                                                                                    mobileNumber = customerProfile?.mobile ?: ""
                                                                                                    // UserUtils.currentUserAddress is shared app state
                                                                                                    // read here on the network thread when the response
                                                                                                    // arrives, so the fallback holds whatever address it
                                                                                                    // contains at that moment.
                                                                                                    physicalAddress = UserUtils.currentUserAddress.address1
                                                                                                    physicalCity = UserUtils.currentUserAddress.city
                                                                                                    // Suburb is filled from the same city value as
                                                                                                    // physicalCity; the stored address is not read for a
                                                                                                    // separate suburb field here.
                                                                                                    physicalSuburb = UserUtils.currentUserAddress.city
                                                                                                    // The raw state goes through
                                                                                                    // BillingDetailsAPI.validatePhysicalState before it
                                                                                                    // is stored, unlike the other address fields, which
                                                                                                    // are copied as they are.
                                                                                                    physicalState = BillingDetailsAPI.validatePhysicalState(UserUtils.currentUserAddress.state)
                                                                                                    physicalCountry = UserUtils.currentUserAddress.country
                                                                                                    physicalPostcode = UserUtils.currentUserAddress.postalCode
                                                                                                }
                                                                                                // The only success exit: the Exception slot is null
                                                                                                // and the message is empty, which callers can test
                                                                                                // for in place of a separate flag.
                                                                                                callback(customerProfile, centre, student, customerBillingDetails, isEditAllowed, membershipPackage, membershipPackageCentre, mpcListDD, mpcListUF, mpListDD, mpListUF, currentMembershipList, currentMembershipfeeList, contractPrefix, currentDd, debitDate, directDebitValue, dsDebitDotw, prorataJFNextDay, ddDishonorFee, stripePkKey, centreTermsAndConditions, membershipPackageDsPdf, membershipPackageUpfrontPdf, null, "")
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Reached when the status is 2xx but the body is not valid
                                    // JSON. The body was only peeked, so the helper still receives
                                    // an unread response.
                                    val errMsg = ApiUtils.extractErrorMessageWithResponse(ok, true)
                                    callback(null, null, null, null, null, null, null, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", 0.0, "", "", -1, 0, "", "", "", "", "", null, errMsg)
                                }
                            }
                        } else {
                            // Any non-2xx status lands here, with the message taken from the
                            // response by the ApiUtils helper and no exception attached.
                            val errMsg = ApiUtils.extractErrorMessageWithResponse(ok, true)
                            callback(null, null, null, null, null, null, null, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", 0.0, "", "", -1, 0, "", "", "", "", "", null, errMsg)
                        }
                    } ?: callback(null, null, null, null, null, null, null, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", 0.0, "", "", -1, 0, "", "", "", "", "", null, "")
                }

                // A transport failure such as no connection or a timeout. This is the only
                // onFailure in this object that forwards the IOException to its caller; the others
                // pass null.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, null, null, null, null, null, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "", 0.0, "", "", -1, 0, "", "", "", "", "", e, errorMessage)
                }
            })
        }

        /**
         * A convenience overload that forwards to the full version with no debit dates and no
         * pro-rata or accrue amounts. If promotionOffer is non-null, the promotion date keys are
         * still sent, but as empty strings, and accrue_weekly_fee is left out of the billing map.
         */
        fun confirmMembershipPackage(context: Context, customerBillingDetails: CustomerBillingDetails, membershipPackage: MembershipPackage,
                                     membershipPackageCost: MembershipPackageCost, membershipPrice: MembershipPrice,
                                     paymentOption: String = "DirectDebit", promotionOffer: PromotionOffer?, callback: (
                Boolean?,
                Exception?,
                String?)
                                     -> Unit) {
            confirmMembershipPackage(context, customerBillingDetails, membershipPackage, membershipPackageCost, membershipPrice, paymentOption, "", null, null, null, "", "", "", promotionOffer, callback)
        }

        /**
         * POSTs the confirmation and calls back true for any 2xx status without reading the body.
         * Otherwise it calls back false with a message. The Exception slot is null on every path
         * in this method, including transport failures. Which optional arguments reach the body
         * depends on paymentOption and on whether promotionOffer is present.
         */
        fun confirmMembershipPackage(context: Context, customerBillingDetails: CustomerBillingDetails, membershipPackage: MembershipPackage,
                                     membershipPackageCost: MembershipPackageCost, membershipPrice: MembershipPrice,
                                     paymentOption: String = "DirectDebit", // DirectDebit, Upfront
                                     debitPaymentDate: String = "", // This is useful for membership.
                                     oldProRataAmount: Double? = null, // This is useful for membership.
                                     newProRataAmount: Double? = null, // This is useful for membership.
                                     billingDetailsAccrueWeeklyFee: Double? = null, // This is useful if we have a promotion code on.
                                     oneOffDebitDate: String = "", // This is useful if we have a promotion code on.
                                     weeklyDebitDate: String = "", // This is useful if we have a promotion code on.
                                     proRataJoiningWeeklyAmountDebitDate: String = "", // This is useful if we have a promotion code on.
                                     promotionOffer: PromotionOffer?, callback: (
                Boolean?, // isSuccess
                Exception?, // error
                String?) // errorMessage
                                     -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            // An empty header set means no request is made. As in the other methods, the callback
            // then fires synchronously on the caller's thread.
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(false, null, errorMessage)
                return
            } else {
                val url = NetworkUtils.baseApiUrl + "v1/membership/confirm_membership_package"
                // The body has the shape {customer_billing_details: {...}, is_mobile: 1}, with all
                // package, payment and promotion data nested inside the billing map.
                HashMap<String, Any?>().apply {
                    // convertCustomerBillingDetailsJson returns a new HashMap on each call. The
                    // keys added in also go only into that map, and the CustomerBillingDetails
                    // object itself is not modified.
                    this["customer_billing_details"] = convertCustomerBillingDetailsJson(customerBillingDetails).also { copiedCustomerBillingDetailsJson ->
                        copiedCustomerBillingDetailsJson["cost_id"] = membershipPackageCost.id
                        copiedCustomerBillingDetailsJson["membership_type"] = membershipPrice.membershipTypeId
                        copiedCustomerBillingDetailsJson["membership_package_cost_item_id"] = membershipPrice.id
                        copiedCustomerBillingDetailsJson["joining_fee"] = membershipPrice.joiningFee
                        // The comparison is exact. Any string other than "DirectDebit" or
                        // "Upfront" leaves payment_options unset, and then payment_date and the
                        // pro-rata amounts are not sent either.
                        if (paymentOption == "DirectDebit") {
                            copiedCustomerBillingDetailsJson["payment_options"] = "DirectDebit" // "DirectDebit", "Upfront"
                            copiedCustomerBillingDetailsJson["payment_date"] = debitPaymentDate
                            // The pro-rata amounts are added only when non-null, so an omitted
                            // amount is sent as an absent key rather than as 0.0.
                            if (oldProRataAmount != null) {
                                copiedCustomerBillingDetailsJson["old_pro_rata_amount"] = oldProRataAmount
                            }
                            if (newProRataAmount != null) {
                                copiedCustomerBillingDetailsJson["new_pro_rata_amount"] = newProRataAmount
                            }
                        } else if (paymentOption == "Upfront") {
                            // The Upfront branch always names "CreditCardStripe" as the sub-option
                            // and ignores debitPaymentDate and the pro-rata arguments.
                            copiedCustomerBillingDetailsJson["payment_options"] = "Upfront" // "DirectDebit", "Upfront"
                            copiedCustomerBillingDetailsJson["sub_payment_options"] = "CreditCardStripe" // ""CreditCardStripe"
                        }
                        // Visit-pass prices also send the pass count from the cost. For example, a
                        // cost parsed with no_of_vp 10 sends no_of_vp 10, and a regular membership
                        // sends no count at all.
                        if (membershipPrice.isVisitPass) {
                            copiedCustomerBillingDetailsJson["sub_type"] = "VisitPass" // "Membership", "VisitPass"
                            copiedCustomerBillingDetailsJson["no_of_vp"] = membershipPackageCost.numberOfVisitPass
                        } else {
                            copiedCustomerBillingDetailsJson["sub_type"] = "Membership" // "Membership", "VisitPass"
                        }
                        // All promotion data, including the separate debit dates below, is sent
                        // only when an offer was applied; without one, those date arguments are
                        // ignored.
                        if (promotionOffer != null) {
                            // promotional_code
                            val newCode = HashMap<String, Any?>().apply {
                                this["new_enrolment_fee"] = promotionOffer.enrolmentFee
                                this["new_joining_fee"] = promotionOffer.joiningFee
                                // Money values are formatted with Locale.UK and two decimals, so
                                // 12.5 becomes "12.50". A locale with a decimal comma, such as
                                // German, would otherwise produce "12,50".
                                this["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                                this["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                                this["old_joining_fee"] = String.format(Locale.UK, "%.2f", promotionOffer.oldJoiningFee)
                                this["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                                this["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                                // promotion_code and code carry the uppercased form, while
                                // actual_code in promo_code keeps the code as entered.
                                this["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                // "type" and "value_type_symbol" repeat the offer's valueType and
                                // symbol, which appear again inside promo_code below.
                                this["type"] = promotionOffer.valueType
                                this["value_type_symbol"] = promotionOffer.symbol

                                // promo_code
                                this["promo_code"] = HashMap<String, Any?>().apply {
                                    // promo_code echoes the offer as the server described it.
                                    // actual_code keeps the entered case, and code holds the
                                    // upper-cased form, as the comment above explains.
                                    this["activity_id"] = promotionOffer.activityId
                                    this["actual_code"] = promotionOffer.actualCode
                                    this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                    // ceaseAfterTrial is turned into an integer by the toInt
                                    // helper imported from utils, rather than being sent as a
                                    // boolean.
                                    this["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                                    this["centre_id"] = promotionOffer.centreId
                                    // In this method both cost and value go out as two-decimal
                                    // strings, while enrolment_fee and joining_fee are passed as
                                    // stored on the offer.
                                    this["cost"] = String.format(Locale.UK, "%.2f", promotionOffer.cost)
                                    this["ds_prefix"] = promotionOffer.dsPrefix
                                    this["end_date"] = promotionOffer.endDateString
                                    this["enrolment_fee"] = promotionOffer.enrolmentFee
                                    this["free_period"] = promotionOffer.freePeriod
                                    this["id"] = promotionOffer.id
                                    this["joining_fee"] = promotionOffer.joiningFee
                                    this["max_allowed"] = promotionOffer.maxAllowed
                                    this["max_use_per_user"] = promotionOffer.maxUsePerUser
                                    this["membership_package_id"] = promotionOffer.membershipPackageId
                                    // payment_type is fixed to "DirectDebit" here whatever
                                    // paymentOption the caller passed, including "Upfront".
                                    this["payment_type"] = "DirectDebit"
                                    this["program_id"] = promotionOffer.programId
                                    this["sentence"] = promotionOffer.sentence
                                    this["start_date"] = promotionOffer.startDateString
                                    this["status"] = promotionOffer.status
                                    this["symbol"] = promotionOffer.symbol
                                    this["terms_and_conditions"] = promotionOffer.termsAndConditions
                                    this["value"] = String.format(Locale.UK, "%.2f", promotionOffer.value)
                                    this["value_type"] = promotionOffer.valueType
                                    // Only the confirmation body carries these last four
                                    // promo_code keys; the contract-date requests below stop at
                                    // value_type.
                                    this["accrue_weekly_fee"] = promotionOffer.accrueWeeklyFee
                                    this["specific_charge_date"] = promotionOffer.specificChargeDate
                                    this["charge_on_specific_date"] = promotionOffer.chargeOnSpecificDate
                                    this["wave_off_prorata_fee"] = promotionOffer.waveOffProrataFee
                                }
                            }
                            // The promotion map goes under "promotional_code" inside the billing
                            // details, not at the top level of the body.
                            copiedCustomerBillingDetailsJson["promotional_code"] = newCode
                            // This is a billing-level accrue value, separate from the
                            // accrue_weekly_fee copied from the offer into promo_code, and it is
                            // sent only when the caller supplied one.
                            if (billingDetailsAccrueWeeklyFee != null) {
                                copiedCustomerBillingDetailsJson["accrue_weekly_fee"] = billingDetailsAccrueWeeklyFee
                            }
                            // The dates are reused across keys: pro_rata_debit_date takes the same
                            // debitPaymentDate as payment_date, and both trial keys take
                            // oneOffDebitDate.
                            copiedCustomerBillingDetailsJson["pro_rata_joining_weekly_amount_debit_date"] = proRataJoiningWeeklyAmountDebitDate
                            copiedCustomerBillingDetailsJson["pro_rata_debit_date"] = debitPaymentDate
                            copiedCustomerBillingDetailsJson["trial_and_joining_fee_debit_date"] = oneOffDebitDate
                            copiedCustomerBillingDetailsJson["trial_cost_debit_date"] = oneOffDebitDate
                            copiedCustomerBillingDetailsJson["weekly_debit_date"] = weeklyDebitDate
                        }
                    }
                    // is_mobile is always 1 and sits at the top level beside the billing map.
                    this["is_mobile"] = 1
                }.also { params ->
                    val body = ApiUtils.paramsToRequestBody(params)
                    val request = Request.Builder()
                        .url(url)
                        .post(body)
                        .headers(headers)
                        .build()
                    val activeWorldClient = ApiUtils.client
                    activeWorldClient.newCall(request).enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response): Unit = response.use {
                            if (response != null) {
                                // The body is peeked rather than read, so
                                // ApiUtils.extractErrorMessageWithResponse still gets the response
                                // with its body in every branch below.
                                val bodyContent = response.peekBody(Long.MAX_VALUE).string()
                                try {
                                    // Any 2xx counts as confirmed; the body of a successful
                                    // response is never inspected.
                                    if (response.isSuccessful) {
                                        callback(true, null, "")
                                    } else if (bodyContent != null && bodyContent.isNotEmpty() && JSONObject(bodyContent).optInt("status") >= 300) {
                                        response.let {
                                            ApiUtils.extractErrorMessageWithResponse(response).let { errorMessage ->
                                                callback(false, null, errorMessage)
                                            }
                                        }
                                    } else {
                                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                                        callback(false, null, errorMessage)
                                    }
                                } catch (e: Exception) {
                                    // Parse failures are printed and then still reported through
                                    // the callback with the extracted message, so the caller
                                    // always gets exactly one reply.
                                    e.printStackTrace()
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(false, null, errorMessage)
                                }
                            } else {
                                callback(false, null, "")
                            }
                        }

                        // The IOException is dropped here; the caller sees only false and the
                        // generic message.
                        override fun onFailure(call: Call, e: IOException) {
                            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            callback(false, null, errorMessage)
                        }
                    })
                }
            }
        }

        /**
         * Keeps the array's order and expects every element to be a JSON object, since each
         * element is passed straight to the single-object parser.
         */
        fun parseExistingMembershipFees(json: JSONArray): ArrayList<CurrentMembership> {
            return arrayListOf<CurrentMembership>().apply {
                for (index in 0 until json.length()) {
                    val existingMembershipFeeJson = json.optJSONObject(index)
                    add(parseExistingMembershipFee(existingMembershipFeeJson))
                }
            }
        }

        /**
         * Builds one CurrentMembership from a schedule record. The key names mix snake_case and
         * PascalCase and are matched exactly, so "description" in lower case would not fill
         * description.
         */
        fun parseExistingMembershipFee(json: JSONObject): CurrentMembership {
            return CurrentMembership().apply {
                id = json.optInt("id", -1, -1)
                program = json.optString("program", "", "")
                customerId = json.optInt("customer_id", -1, -1)
                studentId = json.optInt("student_id", -1, -1)
                // The naming is crossed: "membership_name" fills name, while the plain "name" key
                // fills studentName.
                name = json.optString("membership_name", "", "")
                studentName = json.optString("name", "", "")
                description = json.optString("Description", "", "")
                installment = json.optString("Installment", "", "")
                paymentFrequency = json.optString("PaymentFrequency", "", "")
                minimumEffectiveDate = json.optString("MinimumEffectiveDate", "", "")
                paymentOption = json.optString("Payment_Option", "", "")
                forWhat = json.optString("ForWhat", "", "")
                classHeaderId = json.optInt("class_header_id", -1, -1)
            }
        }

        /**
         * Parses each cost object in array order. Filtering by DirectDebit or Upfront happens in
         * the caller, not here.
         */
        fun parseMembershipPackageCosts(jsonArray: JSONArray): ArrayList<MembershipPackageCost> {
            val membershipPackageCostList = arrayListOf<MembershipPackageCost>()
            for (index in 0 until jsonArray.length()) {
                membershipPackageCostList.add(parseMembershipPackageCost(jsonArray.optJSONObject(index)))
            }
            return membershipPackageCostList
        }

        /**
         * The calls given only a key go to org.json's own members, so a missing int reads as 0, a
         * missing double as NaN and a missing string as an empty string. Only term, no_of_vp and
         * vp_expiry_in_months use the helpers with explicit 0 fallbacks.
         */
        fun parseMembershipPackageCost(json: JSONObject): MembershipPackageCost {
            return MembershipPackageCost().apply {
                id = json.optInt("id")
                centreId = json.optInt("centre_id")
                membershipPackageId = json.optInt("membership_package_id")
                glCodeId = json.optInt("gl_code_id")
                suspensionFeeOneOff = json.optDouble("suspension_fee_one_off")
                suspensionFeePerWeek = json.optDouble("suspension_fee_per_week")
                suspensionGlCodeId = json.optInt("suspension_gl_code_id")
                suspensionMaxTime = json.optInt("suspension_max_time")
                suspensionMinTime = json.optInt("suspension_min_time")
                suspensionNoticePeriod = json.optInt("suspension_notice_period")
                name = json.optString("name")
                type = json.optString("type")
                term = json.optDouble("term", 0.0, 0.0)
                // termName depends on term and, for a one-month term, on type. Term 1.0 with type
                // DirectDebit gives "Month to Month". Term 1.0 with Upfront gives "1.0 Month".
                // Term 12.0 gives "12.0 Months". A missing term reads as 0.0 and gives "0.0
                // Month". type must be assigned before this line, since the check reads this.type.
                termName = if (term == 1.0 && this.type == "DirectDebit") {
                    "Month to Month"
                } else if (term > 1.0) {
                    "$term Months"
                } else {
                    "$term Month"
                }
                // Visit-pass counts default to 0. confirmMembershipPackage and the contract-date
                // requests send this count as no_of_vp for visit-pass prices.
                numberOfVisitPass = json.optInt("no_of_vp", 0, 0)
                visitPassExpiryInMonths = json.optInt("vp_expiry_in_months", 0, 0)
                contractPrefix = json.optString("contract_prefix")
                cancelNoticePeriod = json.optInt("cancel_notice_period")
                // Only the integer 1 counts as true for these flags; a missing key reads as 0 and
                // so gives false.
                isGstIncluded = json.optInt("is_gst_included") == 1
                isActive = json.optInt("is_active") == 1
                isAlreadyPurchased = json.optInt("is_already_purchased") == 1
            }
        }

        /**
         * Parses the package-to-centre link. The two presale and pre-exercise flags use the
         * boolean helper with false fallbacks, while isActive, like the cost flags, counts only
         * the integer 1 as true.
         */
        fun parseMembershipPackageCentre(json: JSONObject): MembershipPackageCentre {
            return MembershipPackageCentre().apply {
                id = json.optInt("id")
                centreId = json.optInt("centre_id")
                membershipPackageId = json.optInt("membership_package_id")
                satTimingId = json.optInt("sat_timing_id")
                sunTimingId = json.optInt("sun_timing_id")
                weekdayTimingId = json.optInt("weekday_timing_id")
                // The presale start date is kept as the raw string the server sent; no date
                // parsing happens here.
                presaleStartDateString = json.optString("presale_start_date")
                isPresale = json.optBoolean("is_presale", false, false)
                isPreExerciseQuestion = json.optBoolean("is_pre_exercise_question", false, false)
                contractPrefix = json.optString("contract_prefix")
                cancelNoticePeriod = json.optInt("cancel_notice_period")
                isActive = json.optInt("is_active") == 1
            }
        }

        /**
         * Serialises billing details into a fresh HashMap with the server's PascalCase keys and
         * normalises several values on the way: gender, state, country and card type go through
         * lookups, and BSB and account number through formatAccountNumber. Every caller in this
         * object adds its own payment keys to the returned map afterwards.
         */
        fun convertCustomerBillingDetailsJson(customerBillingDetails: CustomerBillingDetails): HashMap<String, Any?> {
            // Do a conversion here.
            val accountType = customerBillingDetails.accountType.removeOptionalText()
            val payrixCardToken = customerBillingDetails.payrixCardToken
            val gender = customerBillingDetails.gender.trim()
            // The gender string is trimmed before BillingDetailsAPI.getRealGenderValue maps it, so
            // surrounding spaces do not affect the lookup.
            val realGenderValue = BillingDetailsAPI.getRealGenderValue(gender)
            return HashMap<String, Any?>().apply {
                this["id"] = customerBillingDetails.id
                this["customer_id"] = customerBillingDetails.customerId
                this["FirstName"] = customerBillingDetails.firstName
                this["MiddleName"] = customerBillingDetails.middleName
                this["LastName"] = customerBillingDetails.lastName
                this["Title"] = customerBillingDetails.title
                this["Gender"] = realGenderValue
                this["DateOfBirth"] = customerBillingDetails.dateOfBirthString
                this["Term"] = customerBillingDetails.term
                this["TermType"] = customerBillingDetails.termType
                this["AccountCode"] = customerBillingDetails.accountCode
                this["AccountNotes"] = customerBillingDetails.accountNotes
                this["ExternalAccountReferenceNo"] = customerBillingDetails.externalAccountReferenceNo
                this["FixedTerm"] = customerBillingDetails.fixedTerm
                this["AccountCountry"] = customerBillingDetails.accountCountry
                this["FixTotalValue"] = customerBillingDetails.fixTotalValue
                this["ContractPrefix"] = customerBillingDetails.contractPrefix
                // BSB and account number are trimmed before formatAccountNumber, so leading or
                // trailing spaces never reach that formatter.
                this["BSB"] = customerBillingDetails.bsb.trim().formatAccountNumber()
                this["ExpiryDate"] = customerBillingDetails.expiryDate
                this["AccountType"] = accountType
                this["InitialOneOffScheduleStartDate"] = customerBillingDetails.initialOneOffScheduleStartDate
                this["InitialOneOffScheduleInstalment"] = customerBillingDetails.initialOneOffScheduleInstalment
                this["InitialOneOffScheduleDescription"] = customerBillingDetails.initialOneOffScheduleDescription
                this["RecurringScheduleStartDate"] = customerBillingDetails.recurringScheduleStartDate
                this["RecurringScheduleInstalment"] = customerBillingDetails.recurringScheduleInstalment
                this["RecurringScheduleFrequency"] = customerBillingDetails.recurringScheduleFrequency
                this["RecurringScheduleDescription"] = customerBillingDetails.recurringScheduleDescription
                this["PhysicalAddress"] = customerBillingDetails.physicalAddress
                this["PhysicalLocality"] = customerBillingDetails.physicalLocality
                this["PhysicalSuburb"] = customerBillingDetails.physicalSuburb
                this["PhysicalCity"] = customerBillingDetails.physicalCity
                this["PhysicalPostcode"] = customerBillingDetails.physicalPostcode
                this["EmailAddress"] = customerBillingDetails.emailAddress
                this["MobileNumber"] = customerBillingDetails.mobileNumber
                // The state is looked up by its trimmed text. When it is not in stateValues, the
                // original value is sent unchanged, including any surrounding spaces.
                this["PhysicalState"] = BillingDetailsAPIConstants.stateValues[customerBillingDetails.physicalState.trim()] ?: customerBillingDetails.physicalState
                // The country is looked up the same way, but the fallback also strips every space:
                // "New Zealand", if absent from countryValues, goes out as "NewZealand".
                this["PhysicalCountry"] = BillingDetailsAPIConstants.countryValues[customerBillingDetails.physicalCountry.trim()] ?: customerBillingDetails.physicalCountry.trim().replace(" ", "")
                // Booleans become 1 or 0 here rather than JSON true or false.
                this["is_suspended"] = if (customerBillingDetails.isSuspended) 1 else 0
                this["is_cancelled"] = if (customerBillingDetails.isCancelled) 1 else 0
                this["ds_overdue_status"] = customerBillingDetails.dsOverdueStatus
                // An unknown card type maps to an empty string. A mapped value that lower-cases to
                // "master card", such as "Master Card", is replaced by "Mastercard".
                val creditCardType = BillingDetailsAPIConstants.creditCardTypeValues[customerBillingDetails.creditCardType.trim()] ?: ""
                this["CreditCardType"] = if (creditCardType.lowercase(Locale.getDefault()) == "master card") "Mastercard" else creditCardType
                // These four keys are fixed on every request: both terms flags are 1, notes is
                // empty and is_ndis_funded is 0, whatever the billing details hold.
                this["centre_terms_agreed"] = 1
                this["terms_agreed"] = 1
                this["notes"] = ""
                this["is_ndis_funded"] = 0
                // AccountNo and AccountHolder are written before the token check on purpose, so
                // the branch below can overwrite them; moving these lines after it would undo the
                // clearing.
                this["AccountNo"] = customerBillingDetails.accountNo.trim().formatAccountNumber()
                this["AccountHolder"] = customerBillingDetails.accountHolder.removeOptionalText()
                // With a card token and account type "CreditCard", the raw account and card fields
                // are set to null, and ExpiryDate and CreditCardType become the string "None". The
                // token then goes under cardToken. CardName, CardNumber, ExpiryMonth, ExpiryYear
                // and CardCvv appear in the map only in this branch.
                if (accountType == "CreditCard" && payrixCardToken.isNotEmpty()) {
                    this["AccountNo"] = null
                    this["AccountHolder"] = null
                    this["CardName"] = null
                    this["CardNumber"] = null
                    this["ExpiryMonth"] = null
                    this["ExpiryYear"] = null
                    this["CardCvv"] = null
                    this["ExpiryDate"] = "None"
                    this["CreditCardType"] = "None"
                    this["cardToken"] = payrixCardToken
                }
            }
        }

        /**
         * POSTs a promotion code for a package at a centre and returns the PromotionOffer parsed
         * from a successful response. On failure the offer is null and there is a message; the
         * Exception slot is null on every path.
         */
        fun applyPromotionCode(context: Context, membershipPackage: MembershipPackage, centreId: Int, paymentOption: String,
                               promotionCode: String, oldPrice: Double, callback: (
                PromotionOffer?, // promotionOffer
                Exception?, // error
                String?) // errorMessage
                               -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            if (headers.isEmpty()) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
            } else {
                // This endpoint lives under the booking_class path, although it serves the
                // membership flow here.
                val url = NetworkUtils.baseApiUrl + "v1/booking_class/apply_promotional_code"
                val params = HashMap<String, Any?>().apply {
                    this["promotion_code"] = promotionCode
                    this["centre_id"] = centreId
                    this["payment_options"] = paymentOption
                    // The current price goes out as a two-decimal UK-formatted string under
                    // old_weekly, so 25.0 becomes "25.00".
                    this["old_weekly"] = String.format(Locale.UK, "%.2f", oldPrice)
                    // The centre id is sent twice, at the top level as centre_id and nested under
                    // "centre", and the package is reduced to its id.
                    this["centre"] = HashMap<String, Any?>().apply {
                        this["id"] = centreId
                    }
                    this["membership_package"] = HashMap<String, Any?>().apply {
                        this["id"] = membershipPackage.id
                    }
                }
                val body = ApiUtils.paramsToRequestBody(params)
                val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(headers)
                    .build()
                val activeWorldClient = ApiUtils.client
                activeWorldClient.newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response): Unit = response.use {
                        if (response != null) {
                            val bodyContent = response.peekBody(Long.MAX_VALUE).string()
                            try {
                                // On a 2xx the whole root object is parsed as the offer by
                                // ClassConfirmationAPI.parsePromotionOffer. A body that is not
                                // JSON throws and is handled by the catch block.
                                if (response.isSuccessful) {
                                    JSONObject(bodyContent).let { root ->
                                        ClassConfirmationAPI.parsePromotionOffer(root).let { promotionOffer ->
                                            callback(promotionOffer, null, "")
                                        }
                                    }
                                } else {
                                    // Every non-2xx response ends with the message extracted by
                                    // ApiUtils from the still-unread response, whatever the JSON
                                    // status holds.
                                    if (ApiUtils.isValidJSON(bodyContent) && JSONObject(bodyContent).optInt("status") >= 300) {
                                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                        callback(null, null, errorMessage)
                                    } else {
                                        val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                        callback(null, null, errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                // Exceptions from parsing, including ones thrown inside
                                // parsePromotionOffer, are printed and still answered with exactly
                                // one callback.
                                e.printStackTrace()
                                val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                callback(null, null, errorMessage)
                            }
                        } else {
                            callback(null, null, "")
                        }
                    }

                    // The transport error is not forwarded; only a null offer and the generic
                    // message reach the caller.
                    override fun onFailure(call: Call, e: IOException) {
                        val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                        callback(null, null, errorMessage)
                    }
                })
            }
        }

        /**
         * Asks the server for contract dates for a direct-debit purchase. The body has the same
         * shape as the confirmation's, but payment_date, the pro-rata amounts and the promotion
         * debit dates are never sent. The result is a ContractDateInfo or a message, and the
         * Exception slot is always null.
         */
        fun fetchDebitContractDates(context: Context, customerBillingDetails: CustomerBillingDetails, membershipPackageCost:
        MembershipPackageCost,
                                    membershipPrice: MembershipPrice, promotionOffer: PromotionOffer?, callback: (
                ContractDateInfo?, // contractDateInfo
                Exception?, // error
                String?) // errorMessage
                                    -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
            } else {
                // The same endpoint serves both payment types; only payment_options and
                // sub_payment_options in the billing map tell the requests apart.
                val url = NetworkUtils.baseApiUrl + "v1/membership/get_contract_dates"
                HashMap<String, Any?>().apply {
                    this["customer_billing_details"] = convertCustomerBillingDetailsJson(customerBillingDetails).also { copiedCustomerBillingDetailsJson ->
                        copiedCustomerBillingDetailsJson["payment_options"] = "DirectDebit" // "DirectDebit", "Upfront"
                        copiedCustomerBillingDetailsJson["cost_id"] = membershipPackageCost.id
                        copiedCustomerBillingDetailsJson["membership_type"] = membershipPrice.membershipTypeId
                        copiedCustomerBillingDetailsJson["membership_package_cost_item_id"] = membershipPrice.id
                        copiedCustomerBillingDetailsJson["joining_fee"] = membershipPrice.joiningFee
                        if (membershipPrice.isVisitPass) {
                            copiedCustomerBillingDetailsJson["sub_type"] = "VisitPass" // "Membership", "VisitPass"
                            copiedCustomerBillingDetailsJson["no_of_vp"] = membershipPackageCost.numberOfVisitPass
                        } else {
                            copiedCustomerBillingDetailsJson["sub_type"] = "Membership" // "Membership", "VisitPass"
                        }
                        // The promotion map matches the confirmation's, minus the four accrue and
                        // charge-date keys, so the dates are computed for the discounted plan.
                        if (promotionOffer != null) {
                            // promotional_code
                            val newCode = HashMap<String, Any?>().apply {
                                this["new_enrolment_fee"] = promotionOffer.enrolmentFee
                                this["new_joining_fee"] = promotionOffer.joiningFee
                                this["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                                this["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                                this["old_joining_fee"] = String.format(Locale.UK, "%.2f", promotionOffer.oldJoiningFee)
                                this["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                                this["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                                this["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                this["type"] = promotionOffer.valueType
                                this["value_type_symbol"] = promotionOffer.symbol

                                // promo_code
                                this["promo_code"] = HashMap<String, Any?>().apply {
                                    this["activity_id"] = promotionOffer.activityId
                                    this["actual_code"] = promotionOffer.actualCode
                                    this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                    this["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                                    this["centre_id"] = promotionOffer.centreId
                                    this["cost"] = String.format(Locale.UK, "%.2f", promotionOffer.cost)
                                    this["ds_prefix"] = promotionOffer.dsPrefix
                                    this["end_date"] = promotionOffer.endDateString
                                    this["enrolment_fee"] = promotionOffer.enrolmentFee
                                    this["free_period"] = promotionOffer.freePeriod
                                    this["id"] = promotionOffer.id
                                    this["joining_fee"] = promotionOffer.joiningFee
                                    this["max_allowed"] = promotionOffer.maxAllowed
                                    this["max_use_per_user"] = promotionOffer.maxUsePerUser
                                    this["membership_package_id"] = promotionOffer.membershipPackageId
                                    this["payment_type"] = "DirectDebit"
                                    this["program_id"] = promotionOffer.programId
                                    this["sentence"] = promotionOffer.sentence
                                    this["start_date"] = promotionOffer.startDateString
                                    this["status"] = promotionOffer.status
                                    this["symbol"] = promotionOffer.symbol
                                    this["terms_and_conditions"] = promotionOffer.termsAndConditions
                                    this["value"] = String.format(Locale.UK, "%.2f", promotionOffer.value)
                                    this["value_type"] = promotionOffer.valueType
                                }
                            }
                            copiedCustomerBillingDetailsJson["promotional_code"] = newCode
                        }
                    }
                    // is_mobile is sent at the top level, as in the confirmation request.
                    this["is_mobile"] = 1
                }.also { params ->
                    val body = ApiUtils.paramsToRequestBody(params)
                    val request = Request.Builder()
                        .url(url)
                        .post(body)
                        .headers(headers)
                        .build()
                    val activeWorldClient = ApiUtils.client
                    activeWorldClient.newCall(request).enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response): Unit = response.use {
                            if (response != null) {
                                val bodyContent = response.peekBody(Long.MAX_VALUE).string()
                                try {
                                    // A 2xx with an empty body is not parsed; it goes to the error
                                    // branch below and yields the extracted message.
                                    if (response.isSuccessful && bodyContent.isNotEmpty()) {
                                        // ClassConfirmationAPI.parseContractDateInfo reads the
                                        // dates from the whole root object; a body that is not
                                        // JSON throws into the catch block.
                                        JSONObject(bodyContent).let { root ->
                                            ClassConfirmationAPI.parseContractDateInfo(root).let { contractDateInfo ->
                                                callback(contractDateInfo, null, "")
                                            }
                                        }
                                    } else {
                                        if (ApiUtils.isValidJSON(bodyContent) && JSONObject(bodyContent).optInt("status") >= 300) {
                                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                            callback(null, null, errorMessage)
                                        } else {
                                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                            callback(null, null, errorMessage)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // As in the other POSTs, a parse failure is printed and
                                    // answered with the extracted message, so the caller always
                                    // hears back once.
                                    e.printStackTrace()
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, errorMessage)
                                }
                            } else {
                                callback(null, null, "")
                            }
                        }

                        // The transport error is dropped; only a null result and the generic
                        // message reach the caller.
                        override fun onFailure(call: Call, e: IOException) {
                            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            callback(null, null, errorMessage)
                        }
                    })
                }
            }
        }

        /**
         * The upfront twin of fetchDebitContractDates, posting to the same endpoint with
         * payment_options "Upfront" and sub-option "CreditCardStripe". Everything else in the body
         * is built the same way.
         */
        fun fetchUpfrontContractDates(context: Context, customerBillingDetails: CustomerBillingDetails, membershipPackageCost:
        MembershipPackageCost, membershipPrice: MembershipPrice, promotionOffer: PromotionOffer?, callback: (
                ContractDateInfo?, // contractDateInfo
                Exception?, // error
                String?) // errorMessage
                                      -> Unit) {
            val headers = ApiUtils.makeHeaders(context)
            ApiUtils.getProfileId(context)
            if (headers.size == 0) {
                val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMessage)
            } else {
                val url = NetworkUtils.baseApiUrl + "v1/membership/get_contract_dates"
                HashMap<String, Any?>().apply {
                    this["customer_billing_details"] = convertCustomerBillingDetailsJson(customerBillingDetails).also { copiedCustomerBillingDetailsJson ->
                        copiedCustomerBillingDetailsJson["payment_options"] = "Upfront" // "DirectDebit", "Upfront"
                        copiedCustomerBillingDetailsJson["sub_payment_options"] = "CreditCardStripe" // ""CreditCardStripe"
                        copiedCustomerBillingDetailsJson["cost_id"] = membershipPackageCost.id
                        copiedCustomerBillingDetailsJson["membership_type"] = membershipPrice.membershipTypeId
                        copiedCustomerBillingDetailsJson["membership_package_cost_item_id"] = membershipPrice.id
                        copiedCustomerBillingDetailsJson["joining_fee"] = membershipPrice.joiningFee
                        if (membershipPrice.isVisitPass) {
                            copiedCustomerBillingDetailsJson["sub_type"] = "VisitPass" // "Membership", "VisitPass"
                            copiedCustomerBillingDetailsJson["no_of_vp"] = membershipPackageCost.numberOfVisitPass
                        } else {
                            copiedCustomerBillingDetailsJson["sub_type"] = "Membership" // "Membership", "VisitPass"
                        }
                        // The promotion map has the same keys as in the direct-debit date request,
                        // apart from how cost is written.
                        if (promotionOffer != null) {
                            // promotional_code
                            val newCode = HashMap<String, Any?>().apply {
                                this["new_enrolment_fee"] = promotionOffer.enrolmentFee
                                this["new_joining_fee"] = promotionOffer.joiningFee
                                this["new_total"] = String.format(Locale.UK, "%.2f", promotionOffer.newTotal)
                                this["new_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.newWeekly)
                                this["old_joining_fee"] = String.format(Locale.UK, "%.2f", promotionOffer.oldJoiningFee)
                                this["old_total"] = String.format(Locale.UK, "%.2f", promotionOffer.oldTotal)
                                this["old_weekly"] = String.format(Locale.UK, "%.2f", promotionOffer.oldWeekly)
                                this["promotion_code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                this["type"] = promotionOffer.valueType
                                this["value_type_symbol"] = promotionOffer.symbol

                                // promo_code
                                this["promo_code"] = HashMap<String, Any?>().apply {
                                    this["activity_id"] = promotionOffer.activityId
                                    this["actual_code"] = promotionOffer.actualCode
                                    this["code"] = promotionOffer.actualCode.uppercase(Locale.ROOT)
                                    this["cease_after_trial"] = promotionOffer.ceaseAfterTrial.toInt()
                                    this["centre_id"] = promotionOffer.centreId
                                    // Here cost goes in as the offer's Double as stored, while
                                    // value just below is still a two-decimal string.
                                    this["cost"] = promotionOffer.cost
                                    this["ds_prefix"] = promotionOffer.dsPrefix
                                    this["end_date"] = promotionOffer.endDateString
                                    this["enrolment_fee"] = promotionOffer.enrolmentFee
                                    this["free_period"] = promotionOffer.freePeriod
                                    this["id"] = promotionOffer.id
                                    this["joining_fee"] = promotionOffer.joiningFee
                                    this["max_allowed"] = promotionOffer.maxAllowed
                                    this["max_use_per_user"] = promotionOffer.maxUsePerUser
                                    this["membership_package_id"] = promotionOffer.membershipPackageId
                                    // payment_type stays "DirectDebit" inside promo_code even on
                                    // this upfront request.
                                    this["payment_type"] = "DirectDebit"
                                    this["program_id"] = promotionOffer.programId
                                    this["sentence"] = promotionOffer.sentence
                                    this["start_date"] = promotionOffer.startDateString
                                    this["status"] = promotionOffer.status
                                    this["symbol"] = promotionOffer.symbol
                                    this["terms_and_conditions"] = promotionOffer.termsAndConditions
                                    this["value"] = String.format(Locale.UK, "%.2f", promotionOffer.value)
                                    this["value_type"] = promotionOffer.valueType
                                }
                            }
                            copiedCustomerBillingDetailsJson["promotional_code"] = newCode
                        }
                    }
                    this["is_mobile"] = 1
                }.also { params ->
                    val body = ApiUtils.paramsToRequestBody(params)
                    val request = Request.Builder()
                        .url(url)
                        .post(body)
                        .headers(headers)
                        .build()
                    val activeWorldClient = ApiUtils.client
                    activeWorldClient.newCall(request).enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response): Unit = response.use {
                            if (response != null) {
                                val bodyContent = response.peekBody(Long.MAX_VALUE).string()
                                try {
                                    // Success again requires a non-empty body; an empty 2xx falls
                                    // through to the error branch and the extracted message.
                                    if (response.isSuccessful && bodyContent.isNotEmpty()) {
                                        JSONObject(bodyContent).let { root ->
                                            ClassConfirmationAPI.parseContractDateInfo(root).let { contractDateInfo ->
                                                callback(contractDateInfo, null, "")
                                            }
                                        }
                                    } else {
                                        if (ApiUtils.isValidJSON(bodyContent) && JSONObject(bodyContent).optInt("status") >= 300) {
                                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                            callback(null, null, errorMessage)
                                        } else {
                                            val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                            callback(null, null, errorMessage)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    val errorMessage = ApiUtils.extractErrorMessageWithResponse(response)
                                    callback(null, null, errorMessage)
                                }
                            } else {
                                callback(null, null, "")
                            }
                        }

                        // As in the other methods, the IOException is not passed on; the caller
                        // gets null and the generic message.
                        override fun onFailure(call: Call, e: IOException) {
                            val errorMessage = context.resources.getString(R.string.alert_error_occurred)
                            callback(null, null, errorMessage)
                        }
                    })
                }
            }
        }
    }
}
