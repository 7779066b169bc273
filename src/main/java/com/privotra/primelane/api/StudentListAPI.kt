/*
 * Calls the backend's student endpoints for the signed-in customer profile to list, delete and
 * create students, and turns the JSON replies into Student objects. Each request method first
 * checks the headers (and, where the URL needs it, the profile id) from ApiUtils. If a check
 * fails, it reports the generic alert string through the callback at once and makes no request.
 * Otherwise it builds an OkHttp request and enqueues it, and the callback later runs on an OkHttp
 * worker thread. The public parseStudents/parseStudent helpers handle the JSON for both reads and
 * the create reply, and they fall back to getDisplayedAge, then calculateAge, when the server
 * sends no age.
 */
package com.privotra.primelane.api

import android.content.Context
import com.google.gson.Gson
import com.privotra.primelane.R
import com.privotra.primelane.models.CustomerBillingDetails
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.toInt
import java.io.IOException
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state; every operation lives in the companion object, so callers use
 * StudentListAPI.fetchStudents(...) and the others without an instance.
 */
class StudentListAPI {

    companion object {

        /**
         * GETs the profile's students; on success the callback receives the parsed list, the
         * billing details or null, a null exception and an empty message.
         */
        fun fetchStudents(
            context: Context,
            callback: (
                studentList: ArrayList<Student>?,
                customerBillingDetails: CustomerBillingDetails?,
                ioException: IOException?,
                errorMsg: String?
            ) -> Unit) {

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)

            // Missing headers or an empty profile id would give an unusable request, so the
            // callback fires synchronously on the caller's thread and nothing is sent.
            if (headers.size() == 0 || profileId.isEmpty()) {
                val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, null, errorMsg)
                return
            }

            // The path is appended with no separator added here, e.g. profile id "42" gives base +
            // "v1/customers/42/students".
            val url = NetworkUtils.getBaseApiUrl() + "v1/customers/" + profileId + "/students"

            val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            // enqueue is asynchronous: both overrides run on an OkHttp worker thread, so callers
            // must switch threads before touching any UI.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    if (response != null) {
                        // peekBody copies the body without consuming the original, which stays
                        // readable for the error extraction further down.
                        val bodyString = response.peekBody(Long.MAX_VALUE).string()

                        try {
                            // A non-2xx status skips parsing and drops to the error path after the
                            // try block.
                            if (response.isSuccessful) {
                                val jsonResponse = JSONObject(bodyString)
                                val students = parseStudents(jsonResponse)
                                // Billing details are optional; if the key is absent they stay
                                // null instead of failing the call.
                                val customerBillingDetails = jsonResponse.optJSONObject("customer_billing_details")?.let { json ->
                                    BookingClassInfoAPI.parseCustomerBillingDetails(json)
                                }
                                // This lookup yields a single header value even if several
                                // Set-Cookie headers arrive; a missing header stores an empty
                                // string.
                                val cookies = response.headers()["Set-Cookie"]
                                ApiUtils.setCookies(cookies ?: "")

                                // An empty string, not null, in errorMsg is what marks success.
                                callback(students, customerBillingDetails, null, "")
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        callback(null, null, null, ApiUtils.extractErrorMessageWithResponse(response))
                    } else {

                        callback(null, null, null, "")
                    }
                }

                // A transport failure passes the IOException with an empty message, so callers
                // must check the exception and not only the message.
                override fun onFailure(call: Call, e: IOException) {
                    callback(null, null, e, "")
                }
            })
        }

        /**
         * POSTs to the student's delete endpoint; the callback gets (null, "") on success and a
         * server or generic message otherwise.
         */
        fun deleteStudent(
            context: Context,
            student: Student,
            callback: (
                ioException: IOException?,
                errorMsg: String?
            ) -> Unit) {

            val errorMsg = context.resources.getString(R.string.alert_error_occurred)
            val headers = ApiUtils.makeHeaders(context)
            // Only headers are checked, because this URL is keyed by the student id rather than
            // the profile id.
            if (headers.size() == 0) {
                callback(null, errorMsg)
                return
            }

            // e.g. student id 15 gives "v1/students/15/delete".
            val url = NetworkUtils.getBaseApiUrl() + "v1/students/" + student.id + "/delete"

            val studentDict = HashMap<String, Any>()
            studentDict["id"] = student.id

            val formParamsDict = HashMap<String, Any>()
            formParamsDict["student"] = studentDict

            val gson = Gson()
            // Gson serializes the nested maps, so id 15 gives the body {"student":{"id":15}}.
            val json = gson.toJson(formParamsDict)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val requestBody = RequestBody.create(mediaType, json.toString())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var responseErrorMsg = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            callback(null, "")
                            return
                        }

                        // On a non-success status, the server-derived message replaces the empty
                        // default.
                        responseErrorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                    }
                    callback(null, responseErrorMsg)
                }

                // Unlike fetchStudents, a transport failure here carries the generic alert string
                // alongside the exception.
                override fun onFailure(call: Call, e: IOException) {
                    callback(e, errorMsg)
                }
            })
        }

        /**
         * Creates a student linked to the current profile; on success the callback gets the
         * Student parsed from the reply's "student" object.
         */
        fun addStudentToCustomer(
            context: Context,
            firstName: String,
            lastName: String,
            email: String,
            dob: String,
            age: String,
            genderId: Int,
            relationId: Int?,
            emergencyName: String?,
            emergencyPhone: String?,
            isPhotoConsent: Boolean,
            isMedicalConditions: Boolean,
            hasTreatmentPlan: Boolean,
            medicalNote: String,
            treatmentNote: String,
            disabilityId: Int,
            disabilityNote: String,
            isAdditionalSupportNeeded: Boolean,
            additionalSupportNote: String,
            isLearningSupportNeeded: Boolean,
            learningSupportNote: String,
            ndisFunded: Boolean,
            callback: (student: Student?, ioException: IOException?, errorMsg: String?) -> Unit) {

            val profileId = ApiUtils.getProfileId(context)
            val headers = ApiUtils.makeHeaders(context)
            if (headers.size() == 0 || profileId.isEmpty()) {
                val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                callback(null, null, errorMsg)
                return
            }

            val url = NetworkUtils.getBaseApiUrl() + "v1/students"

            // With a default Gson instance, map entries whose value is null (e.g. a null
            // relationId or emergencyPhone) are left out of the JSON rather than sent as null.
            val dataDict = HashMap<String, Any?>()
            dataDict[StudentListAPIConstants.FIRST_NAME] = firstName
            dataDict[StudentListAPIConstants.LAST_NAME] = lastName
            // The email argument is not sent; the field always goes out empty
            dataDict[StudentListAPIConstants.EMAIL] = ""
            dataDict[StudentListAPIConstants.DOB] = dob
            dataDict[StudentListAPIConstants.STUDENT_AGE] = age
            dataDict[StudentListAPIConstants.CUSTOMER_ID] = profileId
            dataDict[StudentListAPIConstants.RELATION_ID] = relationId
            dataDict[StudentListAPIConstants.EMERGENCY_NAME] = emergencyName
            dataDict[StudentListAPIConstants.EMERGENCY_PHONE] = emergencyPhone
            dataDict[StudentListAPIConstants.IS_PHOTO_CONSENT] = isPhotoConsent
            dataDict[StudentListAPIConstants.IS_MEDICAL_CONDITION] = isMedicalConditions
            dataDict[StudentListAPIConstants.MEDICAL_NOTE] = medicalNote
            dataDict[StudentListAPIConstants.HAS_TREATMENT_PLAN] = hasTreatmentPlan
            dataDict[StudentListAPIConstants.TREATMENT_NOTE] = treatmentNote
            // is_disability is not passed in but derived from whether disabilityId is positive;
            // this flag and the boolean flags below go through the toInt extension before sending.
            dataDict["is_disability"] = (disabilityId > 0).toInt()
            dataDict["disability_id"] = disabilityId
            dataDict["disability_note"] = disabilityNote
            dataDict["is_additional_support"] = isAdditionalSupportNeeded.toInt()
            dataDict["additional_support_note"] = additionalSupportNote
            dataDict["is_learning_support"] = isLearningSupportNeeded.toInt()
            dataDict["learning_support_note"] = learningSupportNote
            dataDict[StudentListAPIConstants.IS_NDIS_FUNDED] = ndisFunded.toInt()
            // is_mobile is sent twice: inside data here and again at the top level of the body.
            dataDict["is_mobile"] = 1
            // A genderId of 0 or below leaves the gender key out entirely.
            if (genderId >= 1) {
                dataDict[StudentListAPIConstants.GENDER] = genderId
            }

            val formParamsDict = HashMap<String, Any?>()
            formParamsDict["data"] = dataDict
            formParamsDict["is_mobile"] = 1

            val gson = Gson()
            val json = gson.toJson(formParamsDict)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val requestBody = RequestBody.create(mediaType, json.toString())

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build()

            val client = ApiUtils.buildOkHttpClient()

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var errorMsg = ""

                    if (response != null) {
                        if (response.isSuccessful) {
                            val bodyString = response.peekBody(Long.MAX_VALUE).string()

                            // A success status alone is not enough: the body must be valid JSON
                            // holding a "student" object, or the call is reported as an error
                            // using extractErrorMessageWithResponse.
                            if (ApiUtils.isValidJSON(bodyString)) {
                                val jsonResponse = JSONObject(bodyString)
                                val studentJSONObject = jsonResponse.optJSONObject("student")

                                if (studentJSONObject != null) {
                                    val student = parseStudent(studentJSONObject)

                                    callback(student, null, "")
                                    return
                                }
                            }
                        }

                        errorMsg = ApiUtils.extractErrorMessageWithResponse(response)
                    }

                    callback(null, null, errorMsg)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // A transport failure reports both the IOException and the generic alert
                    // string.
                    val errorMsg = context.resources.getString(R.string.alert_error_occurred)
                    callback(null, e, errorMsg)
                }
            })
        }

        /**
         * Reads the "students" array in order. getJSONObject throws JSONException when an entry is
         * not an object, and that exception reaches the caller; fetchStudents catches it.
         */
        @Throws(JSONException::class)
        fun parseStudents(json: JSONObject) : ArrayList<Student> {
            val result = ArrayList<Student>()

            val studentList = json.optJSONArray("students")
            // When the array has length 0, the range 0..-1 is empty and an empty list is returned.
            for (index in 0..studentList.length() - 1) {
                val studentJSONObject = studentList.getJSONObject(index)
                result.add(parseStudent(studentJSONObject))
            }

            return result
        }

        /**
         * Maps one student object field by field. Missing keys fall back to the defaults given to
         * the utils opt extensions.
         */
        fun parseStudent(json: JSONObject) : Student {
            var student = Student()

            student.firstName = json.optString("first_name", "", "")
            student.lastName = json.optString("last_name", "", "")
            // The display name joins both parts: "Ann" and "Lee" give "Ann Lee", and an empty last
            // name gives just "Ann" with no trailing space.
            student.name = student.firstName
            if (student.lastName.isNotEmpty()) {
                student.name += " ${student.lastName}"
            }

            var studentImageURL = json.optString("profile_pic", "", "")
            if (studentImageURL.isNotEmpty()) {
                // Only a non-empty URL goes through Utils.processUrl; otherwise imagePath keeps
                // the Student default.
                student.imagePath = Utils.processUrl(studentImageURL)
            }
            val dob = json.optString("dob", "", "")
            val age = json.optString("age", "", "")
            // A server-supplied age wins; only when it is empty is the age computed from dob.
            if (age.isEmpty()) {
                student.age = getDisplayedAge(dob)
            } else {
                student.age = age
            }
            student.id = json.optInt("id")
            student.email = json.optString("email", "", "")
            student.dob = dob
            student.mobile = json.optString("mobile", "", "")
            student.nickname = json.optString("nickname", "", "")

            student.genderId = json.optInt("gender_id", 0, 0)
            student.intepretered = json.optBoolean("is_interpreter_required", false, false)
            student.preferredLanguageId = json.optInt("preferred_language_id")
            student.emailVerified = json.optBoolean("is_email_verified", false, false)
            student.emergencyName = json.optString("emergency_name", "", "")
            student.emergencyMobile = json.optString("emergency_mobile", "", "")
            // Photo consent defaults to true when the key is missing, while the other boolean
            // flags here default to false.
            student.photoConsent = json.optBoolean("is_photo_consent", true, true)
            student.hasMedicalCondition = json.optBoolean("is_medical_condition", false, false)
            student.hasTreatmentPlan = json.optBoolean("is_treatment_plan", false, false)
            student.medicalNote = json.optString("medical_note", "", "")
            student.treatmentNote = json.optString("treatment_note", "", "")

            student.disabilityId = json.optInt("disability_id", 0, 0)
            student.disabilityNote = json.optString("disability_note", "", "")
            student.additionalSupport = json.optBoolean("is_additional_support", false, false)
            student.additionalSupportNote = json.optString("additional_support_note", "", "")
            student.learningSupport = json.optBoolean("is_learning_support", false, false)
            student.learningSupportNote = json.optString("learning_support_note", "", "")
            student.ndisFunded = json.optBoolean("is_ndis_funded", false, false)
            student.relationId = json.optInt(StudentListAPIConstants.RELATION_ID, 0, 0)
            student.covidPassportExempt = json.optInt("covid_passport_exempt", 0, 0)
            student.covidPassportValidated = json.optInt("covid_passport_validated", 0, 0)
            student.caseManager = json.optString("case_manager", "", "")

            student.medicareNumber = json.optString("medicare_number", "", "")
            student.barcode = json.optString("barcode", "", "")

            // The barcode is always derived from the zero-padded student id
            val idText = String.format("%07d", student.id)
            // %07d pads but never truncates: id 42 gives "BL0000042", and an eight-digit id keeps
            // all eight digits.
            student.barcode = "BL${idText}"

            val studentDocuments = json.optJSONArray("profile_files")
            // optJSONArray returns null when "profile_files" is missing, and that null is passed
            // straight to the document parser.
            student.documents = StudentDocumentListAPI.parseStudentDocuments(studentDocuments)

            return student
        }

        /**
         * Returns whole years for ages of one or more and a fraction of a year below one. A
         * birthday string that cannot be parsed gives 0f, which getDisplayedAge shows as "0".
         */
        fun calculateAge(birthday: String) : Float {
            val date = DateUtils.dateStringToDate(birthday) ?: return 0f

            val birth = Calendar.getInstance()
            val current = Calendar.getInstance()
            birth.time = date

            val birthYear = birth.get(Calendar.YEAR)
            val birthMonth = birth.get(Calendar.MONTH)
            val birthDay = birth.get(Calendar.DAY_OF_MONTH)

            val currentYear = current.get(Calendar.YEAR)
            val currentMonth = current.get(Calendar.MONTH)
            val currentDay = current.get(Calendar.DAY_OF_MONTH)

            // Takes the year difference and subtracts one if this year's birthday is still ahead;
            // e.g. a difference of 14 with the birth month still to come gives 13.
            var age = (currentYear - birthYear).toFloat()
            if (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay)) {
                age--
            }

            // A whole-year count of 1 or more is returned as is; the fractional branch runs only
            // below one year.
            if (age >= 1) {
                return age
            }
            else {
                // Under one year: fraction of a year from the elapsed whole days
                val diff = (current.timeInMillis - birth.timeInMillis) / 1000
                // Milliseconds become seconds and then whole days by integer division, then a
                // fraction of 365; e.g. 200 elapsed days give about 0.548.
                return (diff / 60 / 60 / 24).toFloat() / 365
            }
        }

        fun getDisplayedAge(birthday: String) : String {
            val age = calculateAge(birthday)

            // Below 0.5 shows "0", 0.5 up to 1 shows one decimal (0.548 gives "0.5"), and larger
            // ages show a whole number. String.format uses the default locale, so the decimal
            // separator may be a comma.
            return if (age < 0.5) "0" else if (age >= 0.5 && age < 1) String.format("%.1f", age) else String.format("%.0f", age)
        }
    }
}
