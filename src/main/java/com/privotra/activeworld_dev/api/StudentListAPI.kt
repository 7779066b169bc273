/*
 * Lists, creates and deletes a customer's students over the REST API with OkHttp, and turns the
 * JSON replies into Student objects. fetchStudents makes sure the barcode settings in UserUtils
 * are loaded before the list request, because parseStudent builds each student's barcode from
 * UserUtils.barcodeDigitCount and UserUtils.barcodePrefix. Each request method first reads
 * headers, and where needed the profile id, from ApiUtils. If these are missing, it reports a
 * localized error through the callback at once, on the caller's thread. Otherwise it enqueues the
 * call, so the callback runs later on an OkHttp dispatcher thread. A null error and an empty
 * message mean success; otherwise the callback gets the IOException or a message extracted from
 * the server reply.
 */
package com.privotra.activeworld_dev.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.toInt
import com.privotra.primelane.R
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class StudentListAPI {
    companion object{
        fun fetchStudents(context: Context, callback: (students: ArrayList<Student>?, details: CustomerBillingDetails?, err: Exception?, msg: String) -> Unit) {
            // The barcode-data request is skipped only when the digit count is non-empty and
            // differs from the default, meaning the settings seem to be loaded already; in every
            // other case they are fetched first so that barcodes come out with the right width.
            if ( UserUtils.barcodeDigitCount != UserUtils.defaultBarcodeDigitCount && UserUtils.barcodeDigitCount.isNotEmpty() ) {
                fetchStudentsWithoutBarcodeDataCheck( context, callback )
            } else {
                UserUtils.fetchBarcodeData( context, callback = { _, _, err, msg ->
                    if ( err != null || msg.isNotEmpty() ) {
                        callback(null, null, err, msg )
                        return@fetchBarcodeData
                    } else {
                       fetchStudentsWithoutBarcodeDataCheck( context, callback )
                    }
                })
            }
        }

        /**
         * Sends the GET for the profile's students without touching the barcode settings, so
         * callers should only use it directly when those settings are already loaded.
         */
        fun fetchStudentsWithoutBarcodeDataCheck(context: Context, callback: (students: ArrayList<Student>?, details: CustomerBillingDetails?, err: Exception?, msg: String) -> Unit) {
            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            // Without headers or a profile id no request is made; the error goes back with a null
            // exception and the generic alert text.
            if (headers.size == 0 || profileId.isEmpty()) {
                val errMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null,null, errMsg)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/customers/" + profileId + "/students"
            val okHttpClient = ApiUtils.buildOkHttpClient()

            val request = Request.Builder()
                    .url(url)
                    .get()
                    .headers(headers)
                    .build()
            okHttpClient.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null,e, "")
                }

                // response.use closes the response when the block ends, including on the early
                // return after a successful callback.
                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var successResponse = ""
                    if ( response != null ) {
                        // peekBody reads the body without consuming it, so
                        // extractErrorMessageWithResponse can still read it if parsing below
                        // fails.
                        successResponse = response.peekBody(Long.MAX_VALUE).string()
                        try {
                            if (response.isSuccessful) {
                                val responseJSON = JSONObject(successResponse)
                                val students = parseStudents(responseJSON)

                                // Billing details are optional; when the key is absent the
                                // callback gets null details alongside the students.
                                val customerBillingDetailsJson = responseJSON.optJSONObject("customer_billing_details")
                                val custBillingDetails = customerBillingDetailsJson?.let {
                                    BookingClassInfoAPI.parseCustomerBillingDetails(
                                        it
                                    )
                                }

                                // get the cookies
                                val cookies = response.headers["Set-Cookie"]

                                // OkHttp's headers[...] returns only the last Set-Cookie value; an
                                // empty string is passed when there is none.
                                ApiUtils.setCookies(cookies ?: "")

                                callback(students, custBillingDetails, null, "")
                                return
                            }
                        }
                        catch (e: Exception) {
                            // A JSON error on a 2xx reply is only logged, and control falls
                            // through to the error path, so the caller sees a message rather than
                            // an exception.
                            e.printStackTrace()
                        }
                        successResponse = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    // Reached for non-2xx replies and for 2xx replies that failed to parse;
                    // students, details and error are all null.
                    callback(null, null, null, successResponse)
                }
            })
        }

        /**
         * Sends a POST to the student's delete endpoint with the body {"student":{"id":<id>}};
         * only headers are required, not the profile id.
         */
        fun deleteStudent(context: Context, student: Student, callback: (err: IOException?, msg: String) -> Unit) {
            val errMsg = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0) {
                callback(null, errMsg)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/students/" + student.id + "/delete"
            val okHttpClient = ApiUtils.buildOkHttpClient()

            var params = HashMap<String, Any>()
            params["id"] = student.id

            var body = HashMap<String, Any>()
            body["student"] = params
            var jsonObj = Gson().toJson(body)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObj.toString())

            val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build()
            okHttpClient.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Unlike fetchStudentsWithoutBarcodeDataCheck, a transport failure passes the
                    // generic alert text along with the exception.
                    callback(e, errMsg)
                }

                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var successResponse = ""
                    if ( response != null ) {
                        // Any 2xx status counts as deleted; the reply body is not inspected.
                        if (response.isSuccessful) {
                            callback(null, "")
                            return
                        }
                        successResponse = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, successResponse)
                }
            })
        }

        /**
         * Builds the student fields into a "data" map, adds the profile id as the customer, and
         * posts it to the students endpoint. The callback gets the created Student parsed from the
         * reply.
         */
        fun addStudentToCustomer(
            context: Context, firstName: String, lastName: String, email: String,
            mobile: String, dob: String, age: String, genderId: Int, relationId: Int?, emergencyName: String?, emergencyPhone: String?,
            isPhotoConsent: Boolean, isMedicalConditions: Boolean, hasTreatmentPlan: Boolean, medicalNote: String, treatmentNote: String,
            disabilityId: Int, disabilityNote: String, isAdditionalSupportNeeded: Boolean, additionalSupportNote: String,
            isLearningSupportNeeded: Boolean, learningSupportNote: String, ndisFunded: Boolean,
            callback: (student: Student?, err: IOException?, msg: String) -> Unit) {

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size == 0 || profileId.isEmpty()) {
                val errMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errMsg)
                return
            }
            val url = NetworkUtils.baseApiUrl + "v1/students"
            val okHttpClient = ApiUtils.buildOkHttpClient()

            // Values may be null; Gson's default settings leave out null map entries, so a null
            // relationId, emergencyName or emergencyPhone is not sent at all.
            var params = HashMap<String, Any?>()
            params[StudentListAPIConstants.FIRST_NAME] = firstName
            params[StudentListAPIConstants.LAST_NAME] = lastName
            params[StudentListAPIConstants.EMAIL] = email
            params["mobile"] = mobile
            params[StudentListAPIConstants.DOB] = dob
            params[StudentListAPIConstants.STUDENT_AGE] = age
            params[StudentListAPIConstants.CUSTOMER_ID] = profileId

            params[StudentListAPIConstants.RELATION_ID] = relationId
            params[StudentListAPIConstants.EMERGENCY_NAME] = emergencyName
            params[StudentListAPIConstants.EMERGENCY_PHONE] = emergencyPhone
            // These three flags are sent as Booleans, while the support, disability and NDIS flags
            // below go through toInt.
            params[StudentListAPIConstants.IS_PHOTO_CONSENT] = isPhotoConsent
            params[StudentListAPIConstants.IS_MEDICAL_CONDITION] = isMedicalConditions
            params[StudentListAPIConstants.MEDICAL_NOTE] = medicalNote
            params[StudentListAPIConstants.HAS_TREATMENT_PLAN] = hasTreatmentPlan
            params[StudentListAPIConstants.TREATMENT_NOTE] = treatmentNote
            // The disability flag is derived from the id, so any positive disabilityId marks the
            // student as having a disability, and 0 does not.
            params["is_disability"] = ( disabilityId > 0 ).toInt()
            params["disability_id"] = disabilityId
            params["disability_note"] = disabilityNote
            params["is_additional_support"] = isAdditionalSupportNeeded.toInt()
            params["additional_support_note"] = additionalSupportNote
            params["is_learning_support"] = isLearningSupportNeeded.toInt()
            params["learning_support_note"] = learningSupportNote
            params[StudentListAPIConstants.IS_NDIS_FUNDED] = ndisFunded.toInt()
            // is_mobile is sent both inside "data" and at the top level of the body.
            params["is_mobile"] = 1

            // A genderId of 0 or below leaves the gender key out of the request.
            if ( genderId >= 1 ) {
                params[StudentListAPIConstants.GENDER] = genderId
            }

            var body = HashMap<String, Any?>()
            body["data"] = params
            body["is_mobile"] = 1
            var jsonObj = Gson().toJson(body)
            val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObj.toString())

            val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build()
            okHttpClient.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errMsg = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, errMsg)
                }

                override fun onResponse(call: Call, response: Response): Unit = response.use {
                    var successResponse = ""
                    if ( response != null ) {
                        if (response.isSuccessful) {
                            // Peeked for the same reason as in the list fetch: the error extractor
                            // may still need the body.
                            val resStr = response.peekBody(Long.MAX_VALUE).string()
                            // A 2xx reply only counts as success if it is valid JSON holding a
                            // "student" object; otherwise it is treated like an error reply.
                            if ( ApiUtils.isValidJSON( resStr ) ) {
                                val jsonObj = JSONObject(resStr)
                                val studentObject = jsonObj.optJSONObject("student")
                                if (studentObject != null) {
                                    callback(parseStudent(studentObject), null, "")
                                    return
                                }
                            }
                        }
                        successResponse = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, null, successResponse)
                }
            })
        }

        /**
         * Returns an empty list when "students" is missing, and skips entries that are not JSON
         * objects.
         */
        fun parseStudents(json: JSONObject): ArrayList<Student> {
            val students = ArrayList<Student>()

            val list = json.optJSONArray("students")
            if ( list != null ) {
                // For an empty array lastIndex is -1, so the range 0..-1 is empty and the loop
                // does not run.
                val lastIndex = list.length() - 1
                for (i in 0..lastIndex) {
                    val obj = list.optJSONObject(i)
                    if (obj != null) {
                        val room = parseStudent(obj)
                        students.add(room)
                    }
                }
            }
            return students
        }

        /**
         * Maps one student JSON object field by field; absent keys fall back to the defaults
         * passed to the opt helpers.
         */
        fun parseStudent(json: JSONObject): Student {
            val student = Student()
            student.firstName = optString(json, "first_name", "", "")
            student.lastName = optString(json, "last_name", "", "")
            // The display name joins the two parts with a space, so "Ann" and "Lee" give "Ann
            // Lee", while an empty last name leaves just "Ann".
            student.name = student.firstName
            if ( student.lastName.isNotEmpty() ) {student.name += " " + student.lastName}

            val path = optString(json, "profile_pic", "", "")
            // With no profile_pic the student's imagePath is not assigned here.
            if ( path.isNotEmpty() ) student.imagePath = Utils.processUrl(path)

            val dob = optString(json, "dob", "", "")
            val age = optString(json, "age", "", "")
            // An age sent by the server is used as is; only when it is missing is the age computed
            // from dob.
            if (age.isEmpty()) {
                student.age = getDisplayedAge(dob)
            } else {
                student.age = age
            }

            // JSONObject.optInt returns 0 for a missing or non-numeric id.
            student.id = json.optInt("id")
            student.userId = json.optInt("user_id")
            student.email = optString(json, "email", "", "")
            student.dob = dob
            student.mobile = optString(json, "mobile", "", "")
            student.nickname = optString(json, "nickname", "", "")
            student.genderId = optInt(json, "gender_id", 0, 0)
            student.isIntepretered = optBoolean(json, "is_interpreter_required",false, false)
            student.preferredLanguageId = json.optInt("preferred_language_id")
            student.isEmailVerified = optBoolean(json, "is_email_verified",false, false)
            student.emergencyName = optString(json, "emergency_name", "", "")
            student.emergencyMobile = optString(json, "emergency_mobile", "", "")

            // Photo consent defaults to true when absent, unlike the other flags, which default to
            // false.
            student.isPhotoConsent = optBoolean(json, "is_photo_consent",true, true)
            student.hasMedicalCondition = optBoolean(json, "is_medical_condition",false, false)
            student.hasTreatmentPlan = optBoolean(json, "is_treatment_plan",false, false)
            student.medicalNote = optString(json, "medical_note", "", "")
            student.treatmentNote = optString(json, "treatment_note", "", "")

            student.disabilityId = optInt(json, "disability_id", 0, 0)
            student.disabilityNote = optString(json, "disability_note", "", "")
            student.isAdditionalSupport = optBoolean(json, "is_additional_support",false, false)
            student.additionalSupportNote = optString(json, "additional_support_note", "", "")
            student.isLearningSupport = optBoolean(json, "is_learning_support",false, false)
            student.learningSupportNote = optString(json, "learning_support_note", "", "")

            student.isNdisFunded = optBoolean(json, "is_ndis_funded", false, false)

            student.relationId = optInt(json, StudentListAPIConstants.RELATION_ID, 0, 0)
            student.covidPassportExempt = optInt(json, "covid_passport_exempt", 0, 0)
            student.covidPassportValidated = optInt(json, "covid_passport_validated", 0, 0)
            student.caseManager = optString(json, "case_manager", "", "")
            student.medicareNumber = optString(json, "medicare_number", "", "")

            // Card Barcode
            var barcodeNumberFormat = "%0"+UserUtils.barcodeDigitCount+"d"
            // The id is zero-padded to barcodeDigitCount digits; with a count of "6" and id 42 the
            // format is "%06d", giving "000042", which is then prefixed with barcodePrefix.
            // Locale.UK keeps the digits ASCII.
            var cardNumber = String.format(Locale.UK, barcodeNumberFormat, student.id)
            var cardBarcode = UserUtils.barcodePrefix + cardNumber
            student.barcode = cardBarcode

            //documents
            val docArray = json.optJSONArray("profile_files")
            // docArray is null when "profile_files" is missing and is passed on as is.
            val documents = StudentDocumentListAPI.parseStudentDocuments( docArray )
            student.documents = documents

            return student
        }

        /**
         * Returns whole years when the age is at least one year, otherwise the days since birth
         * divided by 365; returns 0 when the string does not parse.
         */
        fun calculateAge(birthday: String): Float {
            val date: Date? = DateUtils.dateStringToDate(birthday)
            if (date == null) {
                return 0f
            }

            var ageInMillis = 0f
            val now: Calendar = Calendar.getInstance()
            val dob: Calendar = Calendar.getInstance()
            dob.time = date
            val year1 = dob[Calendar.YEAR]
            val month1 = dob[Calendar.MONTH]
            val day1 = dob[Calendar.DATE]
            val year2 = now[Calendar.YEAR]
            val month2 = now[Calendar.MONTH]
            val day2 = now[Calendar.DATE]
            var diffInYears = (year2 - year1).toFloat()
            val diffInMonths = (month2 - month1).toFloat()
            val diffInDays = (day2 - day1).toFloat()
            // Subtracts a year when this year's birthday has not come yet; for example, a year
            // difference of 14 with a month difference of -5 gives 13.
            if (diffInMonths < 0 || (month2 == month1 && diffInDays < 0)) {
                diffInYears += -1f
            }
            // A birth date in the future gives a negative year difference, so it falls into the
            // else branch and yields a negative fraction.
            if (diffInYears >= 1) {
                return diffInYears
            } else {
                // The divisions here are on Long values and truncate, so the age counts whole
                // days; 200 days gives 200 / 365 ≈ 0.548.
                val diffInMillis = (now.timeInMillis - dob.timeInMillis)
                val diffInSeconds = diffInMillis / 1000
                val diffInMins = diffInSeconds / 60
                val diffInHours = diffInMins / 60
                val diffInDays = diffInHours / 24
                ageInMillis = diffInDays.toFloat() / 365
            }

            return ageInMillis
        }

        /**
         * Ages below 0.5, including negative ones, show as "0". Ages from 0.5 up to 1 show one
         * decimal, so 0.548 becomes "0.5". Larger ages are whole numbers, so 13.0 becomes "13".
         */
        fun getDisplayedAge(birthday: String): String {
            val age = calculateAge(birthday)
            if ( age < 0.5 ) {
                return "0"
            } else if ( age >= 0.5 && age < 1 ) {
                return String.format(Locale.UK, "%.1f", age)
            } else {
                return String.format(Locale.UK, "%.0f", age)
            }
        }
    }
}
