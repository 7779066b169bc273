/*
 * Keeps the signed-in user's session state and shared lookup caches in one companion object, along
 * with the calls that fill, read and clear them. Network helpers build authorised OkHttp requests
 * and pass the responses to callback classes. preloadData and the IfEmpty helpers fill the gender,
 * relation, skill and level caches, which the screens then read directly. Role checks unwrap the
 * login JSON, and preference helpers persist PINs, timestamps and version-check results in
 * per-package preference files. Logout clears those files and the caches, then restarts at
 * LoginActivity. ZPApplication.appContext must be set before anything touches UserUtils, because
 * several fields read it during initialisation.
 */
package com.privotra.activeworld_dev.utils

import kotlin.jvm.internal.Ref
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.Gson
import com.privotra.activeworld_dev.LoginActivity
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.CentresAPIConstants
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.Disability
import com.privotra.activeworld_dev.models.FlashMessage
import com.privotra.activeworld_dev.models.Gender
import com.privotra.activeworld_dev.models.InitialSkillValue
import com.privotra.activeworld_dev.models.Language
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.RelativeRelation
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentPathway
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.models.UserCentre
import com.privotra.activeworld_dev.models.UserContact
import com.privotra.activeworld_dev.models.UserRecentChat
import com.privotra.activeworld_dev.models.ZPActivity
import com.privotra.primelane.R
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNUSED_PARAMETER", "CanBeVal", "LocalVariableName", "RemoveCurlyBracesFromTemplate")
class UserUtils {
    companion object {
        /**
         * Preference keys in the general shared preferences. USER_DATA is only ever removed here,
         * and FCM_TOKEN is only a legacy location the token is moved out of.
         */
        val USER_DATA: String = "USER_DATA"
        val FCM_TOKEN: String = "FCM_TOKEN"

        /**
         * Role codes returned by getUserType, which returns 0 when no role flag is set.
         */
        val CUSTOMER_USER = 100
        val STAFF_USER = 200
        val RELATIVE_USER = 300
        val ADMIN_USER = 400
        val STUDENT_USER = 500

        /**
         * The JvmName on the setter lets the explicit setUserType below exist alongside the
         * property without a JVM signature clash; both write the same field.
         */
        @set:JvmName("setUserTypeValue") var userType: Int = 0
        fun setUserType(userType: Int) { this.userType = userType }
        @JvmField var user: User? = null
        /**
         * In-memory copy of the user's data JSON. getSavedUserData and getUserCentreId(context)
         * read from this, not from preferences.
         */
        var userDataJson: JSONObject? = null

        /**
         * Process-wide caches shared by every screen. They are final lists, so refreshes clear and
         * refill them in place rather than replacing them.
         */
        @JvmField val centres: ArrayList<Centre> = arrayListOf()
        @JvmField val centreAreas: ArrayList<CentreArea> = arrayListOf()
        @JvmField val languages: ArrayList<Language> = arrayListOf()
        @JvmField val flashMessages = ArrayList<FlashMessage>()
        @JvmField val initialSkillValues: ArrayList<InitialSkillValue> = arrayListOf()
        @JvmField val levels: ArrayList<Level> = arrayListOf()
        @JvmField val genders: ArrayList<Gender> = arrayListOf()
        @JvmField val activities: ArrayList<ZPActivity> = arrayListOf()
        @JvmField val centreActivities: ArrayList<CentreActivity> = arrayListOf()
        @JvmField val userContacts: ArrayList<UserContact> = arrayListOf()
        @JvmField var userRecentChats: ArrayList<UserRecentChat> = arrayListOf()
        @JvmField var userCentres: ArrayList<UserCentre> = arrayListOf()
        @JvmField var permissions: ArrayList<String> = arrayListOf()
        @JvmField var activeModules: ArrayList<String> = arrayListOf()
        /**
         * Placeholder centre used until a real one is chosen, so readers never get null.
         */
        @JvmField var selectedCentre: Centre = Centre("", 0.0f)

        @JvmField var availableStudents: ArrayList<Student> = ArrayList()
        @JvmField var studentListForPathway: ArrayList<Student>? = null
        @JvmField var studentPathwayList: ArrayList<StudentPathway>? = null
        @JvmField var selectedStudentForPathway: Student? = null
        @JvmField var selectedStudentPathway: StudentPathway? = null

        @JvmField var languagesAttendances = ArrayList<Language>()


        var hasCustomerBillingSup: Boolean = false
        var hasCustomerBillingSds: Boolean = false
        @JvmField var notificationData: HashMap<String, String>? = null
        @JvmField var currentMessageParticipantUser: HashMap<String, Any>? = null
        @JvmField var countryMapCode: String = "AU"
        var debitValue: String = ""
        var termsAndConditionsURL: String = ""
        /**
         * The getter is renamed for Java so that the explicit getOnboardingGuideURL beside it does
         * not clash.
         */
        @get:JvmName("onboardingGuideURLValue") var onboardingGuideURL: String = ""
        fun getOnboardingGuideURL() = onboardingGuideURL
        private var signUpTermsAndConditionsURL: String = ""
        /**
         * Public face of signUpTermsAndConditionsURL. The renamed setter avoids a clash with
         * setTermConditionUrlForSignUp, and both write the same private field.
         */
        var termConditionUrlForSignUp: String
            get() = signUpTermsAndConditionsURL
            @JvmName("termConditionUrlForSignUpValue") set(value) { signUpTermsAndConditionsURL = value }
        var siteLogoPath: String = ""
        var fcmToken: String = ""
        val defaultBarcodeDigitCount: String = "7"
        var barcodePrefix: String = ""
        /**
         * Kept as a string but validated as a whole number of at least 1. For example, "5" is
         * stored, while "0", "-3" or "abc" (which throws and is caught) reset it to "7".
         */
        var barcodeDigitCount: String = defaultBarcodeDigitCount
            set(value) {
                try {
                    if (value.toInt() >= 1) {
                        field = value
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                field = defaultBarcodeDigitCount
            }
        @JvmField var currentUserAddress: Address = Address()
        val defaultGenderResId: Int = R.id.female
        val defaultGenderNameResId: Int = R.string.female
        /**
         * Maps a gender id to a radio-button id. Id 3 falls back to the default female button, and
         * the name map below follows the same 1/2/3 numbering for string resources.
         */
        @JvmField val toGenderResIdMap: LinkedHashMap<Int, Int> = linkedMapOf(
            1 to R.id.female,
            2 to R.id.male,
            3 to defaultGenderResId
        )
        @JvmField val toGenderNameResIdMap: LinkedHashMap<Int, Int> = linkedMapOf(
            1 to R.string.female,
            2 to R.string.male,
            3 to defaultGenderNameResId
        )
        /**
         * Fixed fallback list that uses the same ids 1 to 3 as the maps above.
         */
        @JvmField val defaultGendersForBilling: ArrayList<Gender> = arrayListOf(
            Gender(1, "FEM", "Female"),
            Gender(2, "MAE", "Male"),
            Gender(3, "Unknown", "Unknown")
        )

        @JvmField val relations: ArrayList<RelativeRelation> = arrayListOf()

        /**
         * Gives the gender id a relation implies, using the 1 = female, 2 = male numbering of
         * toGenderResIdMap. Relations with no fixed gender, and the empty entry, map to null.
         */
        @JvmField val relationGenders: HashMap<String, Int?> = hashMapOf(
            "" to null,
            "Daughter" to 1,
            "Son" to 2,
            "Brother" to 2,
            "Sister" to 1,
            "Father" to 2,
            "Mother" to 1,
            "Uncle" to 2,
            "Aunt" to 1,
            "GrandFather" to 2,
            "GrandMother" to 1,
            "Friend" to null,
            "Husband" to 2,
            "Wife" to 1,
            "Partner" to null,
            "Self" to null
        )

        /**
         * Fixed list ordered by id, with 0 meaning none and 9 meaning other.
         */
        @JvmField val disabilities: Array<Disability> = arrayOf(
            Disability(0, "None"),
            Disability(1, "Acquired Brain Injury (e.g. Stroke, brain injury through trauma)"),
            Disability(2, "Autism (incl any Autism Spectrum Disorder, Oppositional Disorder)"),
            Disability(3, "Hearing (e.g. Hearing Impaired, Deaf)"),
            Disability(4, "Intellectual Disability (incl. Down syndrome, Global Developmental Delay)"),
            Disability(5, "Neurological (e.g. Alzheimer\u2019s disease, Dementia, Multiple Sclerosis)"),
            Disability(6, "Physical (e.g. Cerebral Palsy, Muscular Dystrophy, Paraplegia)"),
            Disability(7, "Psychiatric / Mental Health (e.g. Schizophrenia, Depression, Bi-polar, Anxiety)"),
            Disability(8, "Vision (e.g. Vision Impaired, Blind)"),
            Disability(9, "Other (Describe in disability note)")
        )

        /**
         * Evaluated once, when the companion object initialises. A null appContext at that moment
         * throws and the class fails to load.
         */
        val pinSharedPreferencesName: String = ZPApplication.appContext!!.packageName + ".PIN"
        val loginTimestampSharedPreferencesName: String = ZPApplication.appContext!!.packageName + ".LoginTimestamp"
        val centreSharedPreferencesName: String = ZPApplication.appContext!!.packageName + ".CentrePref"

        val versionCheckSharedPreferencesName: String = ZPApplication.appContext!!.packageName + ".VersionCheck"

        /**
         * Reports immediately with a null result and no error when either the user id or the token
         * is missing, so callers must treat a null result without an exception as a missing
         * session. Otherwise it issues a GET for this user, and UserDataCallback turns the
         * response into the callback arguments.
         */
        fun fetchUserData(context: Context, isTesting: Boolean = false,
                          callback: ((userData: JSONObject?, needToLogout: Boolean, e: Exception?, message: String) -> Unit)) {
            val userId: String = ApiUtils.getUserId(context)
            val accessToken: String = ApiUtils.getToken(context)
            if (accessToken.isEmpty() || userId.isEmpty()) {
                callback(null, false, null, "")
                return
            }
            val headers: Headers = ApiUtils.makeHeaders(accessToken)
            // With isTesting set, the request goes to a fixed test URL instead of the user
            // endpoint.
            val url: String =
                if (isTesting) "https://mock.codes/503" else "${NetworkUtils.getBaseApiUrl()}v1/users/$userId"
            val request: Request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            // enqueue runs the call asynchronously, so the callback fires later on OkHttp's
            // thread, not inside this method.
            SecuredConnection.getOkHttpClient().newCall(request).enqueue(
                UserDataCallback(context, callback)
            )
        }

        /**
         * Fetches the same user endpoint as fetchUserData but parses it with BarcodeDataCallback.
         * The missing-session case reports two empty strings with no error.
         */
        fun fetchBarcodeData(context: Context, isTesting: Boolean = false,
                             callback: ((barcodeDigitCount: String, barcodePrefix: String, e: Exception?, message: String) -> Unit)) {
            val userId: String = ApiUtils.getUserId(context)
            val accessToken: String = ApiUtils.getToken(context)
            if (accessToken.isEmpty() || userId.isEmpty()) {
                callback("", "", null, "")
                return
            }
            val headers: Headers = ApiUtils.makeHeaders(accessToken)
            val url: String =
                if (isTesting) "https://mock.codes/503" else "${NetworkUtils.getBaseApiUrl()}v1/users/$userId"
            val request: Request = Request.Builder()
                .url(url)
                .get()
                .headers(headers)
                .build()
            SecuredConnection.getOkHttpClient().newCall(request).enqueue(
                BarcodeDataCallback(callback)
            )
        }

        /**
         * POSTs the customer id as JSON and reports through AdvagymAvailabilityCallback.
         */
        fun checkAdvagymAvailability(context: Context, callback: ((isAvailable: Boolean, e: Exception?, message: String) -> Unit)) {
            val url = NetworkUtils.getBaseApiUrl() + "v1/check_advagym_availability"
            val headers: Headers = ApiUtils.makeHeaders(context)
            val customerId = ApiUtils.getProfileId(context)
            // When makeHeaders produces no headers, the call is skipped and the result is reported
            // as not available.
            if (headers.size == 0) {
                callback(false, null, "")
                return
            }
            // The customer id is sent twice, nested under customer_profile and at the top level,
            // together with is_mobile = 1.
            val params = hashMapOf<String, Any>()
            params["customer_profile"] = hashMapOf("id" to customerId)
            params["customer_id"] = customerId
            params["is_mobile"] = 1
            val stringifiedParams: String = Gson().toJson(params)
            val body: RequestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                stringifiedParams.toString()
            )
            val request: Request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(body)
                .build()
            SecuredConnection.getOkHttpClient().newCall(request).enqueue(
                AdvagymAvailabilityCallback(callback)
            )
        }

        /**
         * Copies a JSON array of names into a list, in the same order. An empty array gives an
         * empty list.
         */
        fun parsePermission(permissionJson: JSONArray): ArrayList<String> {
            val permissionNames: ArrayList<String> = arrayListOf()
            for (i in 0 until permissionJson.length()) {
                // The cast throws ClassCastException if any element is not a string, for example a
                // number or an object.
                val permissionName: String = permissionJson.get(i) as String
                permissionNames.add(permissionName)
            }
            return permissionNames
        }

        /**
         * Starts all lookup requests at once, without waiting for any of them. The optional
         * callback fires exactly once, after configuration, genders, relations, initial skill
         * values and levels have all answered; centre areas, flash messages and languages are not
         * waited for.
         */
        fun preloadData(context: Context, callback: (() -> Unit)? = null) {
            var isConfigurationLoaded = false
            var isGendersLoaded = false
            var isRelativeRelationsLoaded = false
            var isInitialSkillValuesLoaded = false
            var isLevelsLoaded = false
            var isCentreAreasLoaded = false
            // compareAndSet lets only the first call that sees every flag set run the callback,
            // even if receiveResponse is reached again afterwards.
            val isCalledBack = java.util.concurrent.atomic.AtomicBoolean(false)

            // Calls back once, when all tracked requests have responded (later responses, e.g. the activities', don't call again)
            fun receiveResponse() {
                if (isConfigurationLoaded && isGendersLoaded && isRelativeRelationsLoaded &&
                    isInitialSkillValuesLoaded && isLevelsLoaded && isCalledBack.compareAndSet(false, true)
                ) {
                    callback?.invoke()
                }
            }

            // Its completion is recorded, but receiveResponse does not test this flag.
            CentresAPI.fetchCentreAreas(context) { _, _ -> isCentreAreasLoaded = true }
            LoginAPI.fetchConfiguration(context) { _, _ ->
                isConfigurationLoaded = true
                receiveResponse()
            }
            // Flash messages go to PreloadFlashMessagesCallback and do not take part in the
            // readiness check.
            LoginAPI.fetchFlashMessages(context, PreloadFlashMessagesCallback)
            fetchGenders(context) { _, _ ->
                isGendersLoaded = true
                receiveResponse()
            }
            fetchRelativeRelations(context) { _, _ ->
                isRelativeRelationsLoaded = true
                receiveResponse()
            }
            LoginAPI.fetchLanguages(context)
            CentresAPI.fetchInitialSkillValues(context) { fetchedSkillValues, _, _ ->
                // The program rows read the initial skills from this cache; a failed or empty load
                // leaves it as it was.
                if (!fetchedSkillValues.isNullOrEmpty()) {
                    initialSkillValues.clear()
                    initialSkillValues.addAll(fetchedSkillValues)
                }
                isInitialSkillValuesLoaded = true
                receiveResponse()
            }
            CentresAPI.fetchLevels(context) { fetchedLevels, _ ->
                // The pathway screens read the levels from this cache; a failed or empty load
                // leaves it as it was.
                if (!fetchedLevels.isNullOrEmpty()) {
                    levels.clear()
                    levels.addAll(fetchedLevels)
                }
                isLevelsLoaded = true
                receiveResponse()
            }
            // Activities, then the centres' activities (PreloadActivitiesCallback chains them); receiveResponse checks the flags.
            val ready = Ref.BooleanRef().apply { element = true }
            CentresAPI.fetchActivities(context, PreloadActivitiesCallback(context, { receiveResponse() }, ready, ready, ready, ready, ready))
        }

        /**
         * Takes one of three paths. With no centre areas, it fetches them and lets
         * CentreAreasLoadedCallback continue. With areas but no centres, it fetches centres and
         * then calls back. With both cached, it links the areas to the centres and calls back at
         * once.
         */
        fun validatePreloadedData(context: Context, callback: (() -> Unit)? = null) {
            if (centreAreas.isEmpty()) {
                CentresAPI.fetchCentreAreas(context, CentreAreasLoadedCallback(context, callback))
            } else {
                if (centres.isEmpty()) {
                    // The callback runs after the fetch, whatever its result.
                    CentresAPI.fetchCentres(context) { _, _, _ ->
                        callback?.invoke()
                    }
                } else {
                    // Iterates a snapshot copy, so changes to centres during the loop do not
                    // disturb it. Centres that already have areas are left as they are.
                    for (centre: Centre in centres.toList()) {
                        if (centre.areas.isEmpty()) {
                            try {
                                // Gives the centre every cached area with a matching centreId. For
                                // example, a centre with id 4 receives all areas whose centreId is
                                // 4.
                                centre.areas.addAll(centreAreas.filter { area: CentreArea -> area.centreId == centre.id })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    callback?.invoke()
                }
            }
        }

        /**
         * Runs the three checks one after another: languages, then genders, then relations. It
         * always reports success with no error, even when a fetch failed.
         */
        fun checkGendersAndRelationsPreloadedData(activity: AppCompatActivity, callback: ((isSuccessful: Boolean, message: String, e: Exception?) -> Unit)? = null) {
            fetchLanguagesIfEmpty(activity) { languages: ArrayList<Language>?, exception: Exception? ->
                fetchGendersIfEmpty(activity) { genders: ArrayList<Gender>?, exception: Exception? ->
                    fetchRelativeRelationsIfEmpty(activity) { relations: ArrayList<RelativeRelation>?, exception: Exception? ->
                        callback?.invoke(true, "", null)
                    }
                }
            }
        }

        fun checkGendersPreloadedData(activity: AppCompatActivity, callback: ((isSuccessful: Boolean, message: String, e: Exception?) -> Unit)? = null) {
            fetchGendersIfEmpty(activity) { genders: ArrayList<Gender>?, exception: Exception? ->
                callback?.invoke(true, "", null)
            }
        }

        /**
         * Unlike the two checks above, success here means relations came back non-null, and the
         * exception is passed through.
         */
        fun checkRelationsPreloadedData(activity: AppCompatActivity, callback: ((isSuccessful: Boolean?, message: String?, e: Exception?) -> Unit)? = null) {
            fetchRelativeRelationsIfEmpty(activity) { relations: ArrayList<RelativeRelation>?, exception: Exception? ->
                callback?.invoke(relations != null, "", exception)
            }
        }

        /**
         * Uses the languages JSON saved in the general preferences, not the languages list. When
         * that string is empty or is not a valid JSON array, it fetches from LoginAPI and passes
         * the callback along.
         */
        fun fetchLanguagesIfEmpty(context: Context, callback: ((languages: ArrayList<Language>?, e: Exception?) -> Unit)? = null) {
            val languagesString = getFetchedLanguages(context)
            if (languagesString.isEmpty() || !ApiUtils.isValidJSONArray(languagesString)) {
                LoginAPI.fetchLanguages(context, callback)
                return
            }
            // The parsed list goes only to the callback; this path leaves the languages field
            // untouched.
            callback?.invoke(parseLanguages(JSONArray(languagesString)), null)
        }

        /**
         * A non-empty cache is returned as it is, without a request. Only an empty cache triggers
         * fetchGenders.
         */
        fun fetchGendersIfEmpty(context: Context, callback: ((genders: ArrayList<Gender>?, e: Exception?) -> Unit)? = null) {
            if (genders.isNotEmpty()) {
                callback?.invoke(genders, null)
                return
            }
            fetchGenders(context, callback)
        }

        /**
         * Replaces the genders cache only when the result is non-null, so a failed fetch leaves
         * the old list in place while an empty result clears it. The callback always receives the
         * raw result and error.
         */
        fun fetchGenders(context: Context, callback: ((genders: ArrayList<Gender>?, e: Exception?) -> Unit)? = null) {
            LoginAPI.fetchGenders(context) { genders, e ->
                genders?.let {
                    UserUtils.genders.clear()
                    UserUtils.genders.addAll(it)
                }
                callback?.invoke(genders, e)
            }
        }

        /**
         * Same cache-first rule as fetchGendersIfEmpty, applied to relations.
         */
        fun fetchRelativeRelationsIfEmpty(context: Context,
                                          callback: ((relativeRelations: ArrayList<RelativeRelation>?, e: Exception?) -> Unit)? = null) {
            if (relations.isNotEmpty()) {
                callback?.invoke(relations, null)
                return
            }
            fetchRelativeRelations(context, callback)
        }

        /**
         * Refreshes relations in place on any non-null result and passes the raw result and error
         * to the callback.
         */
        fun fetchRelativeRelations(context: Context,
                                   callback: ((relativeRelations: ArrayList<RelativeRelation>?, e: Exception?) -> Unit)? = null) {
            LoginAPI.fetchRelativeRelations(context) { relativeRelations, e ->
                relativeRelations?.let {
                    relations.clear()
                    relations.addAll(it)
                }
                callback?.invoke(relativeRelations, e)
            }
        }

        /**
         * The order of checks decides the result when several flags are set. Admin comes first
         * because isStaff is also true for admins. A user flagged as both relative and customer
         * gets RELATIVE_USER, and one with no flags gets 0.
         */
        fun getUserType(json: JSONObject): Int {
            if (isAdmin(json)) {
                return ADMIN_USER
            }
            if (isStaff(json)) {
                return STAFF_USER
            }
            if (isRelative(json)) {
                return RELATIVE_USER
            }
            if (isCustomer(json)) {
                return CUSTOMER_USER
            }
            if (isStudent(json)) {
                return STUDENT_USER
            }
            return 0
        }

        /**
         * Each role check uses a default argument that reads the stored user JSON at call time, so
         * calling it with no argument checks the current user.
         */
        fun isCustomer(json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)): Boolean {
            return isRole(NetworkConstants.IS_CUSTOMER, json)
        }

        fun isStaff(json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)): Boolean {
            return isRole(NetworkConstants.IS_STAFF, json) || isAdmin(json)
        }

        fun isAdmin(json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)): Boolean {
            return isRole(NetworkConstants.IS_ADMIN, json)
        }

        fun isStudent(json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)): Boolean {
            return isRole(NetworkConstants.IS_STUDENT, json)
        }

        fun isRelative(json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)): Boolean {
            return isRole(NetworkConstants.IS_RELATIVE, json)
        }

        /**
         * A role counts only when its key is present and reads as exactly 1. For example,
         * "is_staff": 1 or "1" is true, while 2, 0 or a missing key is false. A null json is
         * false.
         */
        fun isRole(role: String,
                   json: JSONObject? = ApiUtils.getUserJsonData(ZPApplication.appContext!!)
        ): Boolean {
            if (json == null) {
                return false
            }
            val userJson: JSONObject = getUserFromDataJson(json)
            return userJson.has(role) && userJson.optInt(role) == 1
        }

        fun getUserFromDataJson(dataJson: JSONObject): JSONObject {
            return getJsonFromDataJson(LoginAPIConstants.USER, dataJson)
        }

        fun getProfileFromDataJson(dataJson: JSONObject): JSONObject {
            return getJsonFromDataJson(LoginAPIConstants.PROFILE, dataJson)
        }

        /**
         * Peels optional wrapper layers in a fixed order: data, then success, then key. Each layer
         * is entered only if present, so {"data":{"success":{"user":{…}}}} and {"user":{…}} both
         * yield the user object. If the key is absent, the innermost object reached is returned
         * instead.
         */
        fun getJsonFromDataJson(key: String, dataJson: JSONObject): JSONObject {
            var json: JSONObject = dataJson
            if (dataJson.has(NetworkConstants.DATA)) {
                json = dataJson.optJSONObject(NetworkConstants.DATA)
            }
            if (json.has(NetworkConstants.SUCCESS)) {
                json = json.optJSONObject(NetworkConstants.SUCCESS)
            }
            if (json.has(key)) {
                json = json.optJSONObject(key)
            }
            return json
        }

        /**
         * Looks for the profile directly or under success. Unlike getJsonFromDataJson it does not
         * unwrap a data layer, and it returns 0 when centre_id is missing.
         */
        fun getUserCentreId(json: JSONObject): Int {
            var json: JSONObject = json
            if (json.has("success")) {
                json = json.optJSONObject("success")
            }
            if (json.has("profile")) {
                json = json.optJSONObject("profile")
            }
            if (json.has("centre_id")) {
                return json.optInt("centre_id", 0, 0)
            }
            return 0
        }

        /**
         * Reads from the in-memory user data, so it returns 0 until userDataJson has been set.
         */
        fun getUserCentreId(context: Context): Int {
            val userDataJson: JSONObject = getSavedUserData(context) ?: return 0
            return getUserCentreId(userDataJson)
        }

        @Deprecated("")
        fun getSavedUserData(context: Context): JSONObject? {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            val userDataJsonString: String = settings.getString(USER_DATA, "") ?: ""
            if (userDataJsonString.isNotEmpty()) {
                // Remove user data from local storage
                val editor: SharedPreferences.Editor = settings.edit()
                editor.remove(USER_DATA)
                editor.apply()
            }

            return userDataJson
        }

        /**
         * Expects profile and user at the top level of json, with no success unwrapping. Missing
         * objects give empty names and isCustomer = false.
         */
        fun parseOnSignIn(json: JSONObject): User {
            val profileJson: JSONObject? = json.optJSONObject(LoginAPIConstants.PROFILE)
            val userJson: JSONObject? = json.optJSONObject(LoginAPIConstants.USER)

            val user = User()
            user.firstName = profileJson?.optString("first_name", "", "") ?: ""
            user.lastName = profileJson?.optString("last_name", "", "") ?: ""
            // Any non-zero is_customer counts as a customer, not only 1.
            user.isCustomer =
                (userJson?.optInt("is_customer") ?: 0) != 0

            return user
        }

        /**
         * Linear scan that returns the first centre with this id, or null when none matches.
         */
        fun findCentreFromListById(centres: ArrayList<Centre>, centreId: Int): Centre? {
            for (centre: Centre in centres) {
                if (centre.id == centreId) {
                    return centre
                }
            }
            return null
        }

        /**
         * Stores the token only in the keychain. A copy left under the same key in plain
         * preferences is deleted first.
         */
        fun saveFCMToken(context: Context, fcmToken: String) {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)

            if (settings.contains(FCM_TOKEN)) {
                // Remove fcm token from local storage
                val editor: SharedPreferences.Editor = settings.edit()
                editor.remove(FCM_TOKEN)
                editor.apply()
            }

            val keychainHandler = KeychainHandler()
            keychainHandler.save(context, FCM_TOKEN, fcmToken)
        }

        /**
         * The keychain value is read before the preference copy is removed, so the migration check
         * below compares against the state as it was before this call.
         */
        fun getFCMToken(context: Context): String {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            var fcmTokenString: String = settings.getString(FCM_TOKEN, "") ?: ""
            val keychainHandler = KeychainHandler()
            val fcmTokenStringFromKeychainHandler: String = keychainHandler.get(context, FCM_TOKEN)

            // If fcm token string is found in local storage,
            // Remove fcm token from local storage
            // Check if fcm token string is found in keychain
            // If it is not found in keychain, save fcm token string and return it
            // If it is found in keychain, return fcm token string from keychain
            if (fcmTokenString.isNotEmpty()) {
                val editor: SharedPreferences.Editor = settings.edit()
                editor.remove(FCM_TOKEN)
                editor.apply()
                if (fcmTokenStringFromKeychainHandler.isEmpty()) {
                    keychainHandler.save(context, FCM_TOKEN, fcmTokenString)
                    return fcmTokenString
                }
            }

            fcmTokenString = fcmTokenStringFromKeychainHandler
            return fcmTokenString
        }

        /**
         * The default centre and the saved languages live in the general preferences, which the
         * logout helpers below do not clear.
         */
        fun saveDefaultCentre(context: Context, centreJsonString: String) {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString(CentresAPIConstants.DEFAULT_CENTRE, centreJsonString)
            editor.apply()
        }

        fun getDefaultCentre(context: Context): String {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            return settings.getString(CentresAPIConstants.DEFAULT_CENTRE, "") ?: ""
        }

        fun saveFetchedLanguages(context: Context, languageJsonString: String) {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString(LoginAPIConstants.LANGUAGES, languageJsonString)
            editor.apply()
        }

        fun getFetchedLanguages(context: Context): String {
            val settings: SharedPreferences = Utils.getSharedPreferences(context)
            return settings.getString(LoginAPIConstants.LANGUAGES, "") ?: ""
        }

        /**
         * Waits for preloadData to have the core lookups ready, then runs ManualLoginSuccessAction
         * as its completion callback.
         */
        fun handleSuccessfulManualLogin(
            activity: AppCompatActivity, dataJson: JSONObject, progressDialog:
            AWProgressDialog? = null
        ) {
            preloadData(activity, ManualLoginSuccessAction(dataJson, activity, progressDialog))
        }

        /**
         * Builds one Language per JSON object in the array, in order.
         */
        fun parseLanguages(languageJsons: JSONArray): ArrayList<Language> {
            val languagesList: ArrayList<Language> = arrayListOf()
            var i = 0
            while (i < languageJsons.length()) {
                // Entries that are not JSON objects are skipped instead of failing the whole
                // parse.
                val model: JSONObject? = languageJsons.optJSONObject(i)
                if (model != null) {
                    val language = Language()
                    // Defaults are an id of -1 and empty name and code.
                    language.id = model.optInt("id", -1, -1)
                    language.name = model.optString("name", "", "")
                    language.code = model.optString("code", "", "")

                    languagesList.add(language)
                }
                i++
            }
            return languagesList
        }

        /**
         * Looked up on every access; Android returns the same instance for a given file name.
         * Besides PINs, this file also holds the dashboard and Wexer timestamps and the Wexer
         * info, so clearing it on logout wipes them too.
         */
        @get:JvmName("getPINSharedPreferences")
        val pinSharedPreferences: SharedPreferences
            get() {
                val context: Context = ZPApplication.appContext!!
                return context.getSharedPreferences(
                    pinSharedPreferencesName, Context.MODE_PRIVATE)
            }

        val loginTimestampSharedPreferences: SharedPreferences
            get() {
                val context: Context = ZPApplication.appContext!!
                return context.getSharedPreferences(
                    loginTimestampSharedPreferencesName, Context.MODE_PRIVATE)
            }

        fun getCentreSharedPreferences() = centreSharedPreferences
        val centreSharedPreferences: SharedPreferences
            @JvmName("centreSharedPreferencesValue") get() {
                val context: Context = ZPApplication.appContext!!
                return context.getSharedPreferences(
                    centreSharedPreferencesName, Context.MODE_PRIVATE)
            }

        val versionCheckSharedPreferences: SharedPreferences
            get() {
                val context: Context = ZPApplication.appContext!!
                return context.getSharedPreferences(
                    versionCheckSharedPreferencesName, Context.MODE_PRIVATE)
            }

        /**
         * PINs are keyed by email, so each account keeps its own. getPIN returns "" when none is
         * saved.
         */
        fun savePIN(email: String, pin: String) {
            val settings: SharedPreferences = pinSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString(email, pin)
            editor.apply()
        }

        fun getPIN(email: String): String {
            val settings: SharedPreferences = pinSharedPreferences
            return settings.getString(email, "") ?: ""
        }

        fun saveVersionCheckNeedUpdate(isUpdateNeeded: Boolean) {
            val settings: SharedPreferences = versionCheckSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putBoolean("VersionCheckNeedUpdate", isUpdateNeeded)
            editor.apply()
        }

        val versionCheckNeedUpdate: Boolean @JvmName("versionCheckNeedUpdateValue") get() = getVersionCheckNeedUpdate()
        fun getVersionCheckNeedUpdate(): Boolean {
            val settings: SharedPreferences = versionCheckSharedPreferences
            return settings.getBoolean("VersionCheckNeedUpdate", false)
        }

        /**
         * The literal text "null" is stored as an empty string, so readers only ever see a real
         * URL or "".
         */
        fun saveVersionCheckDownloadUrl(downloadUrl: String) {
            val settings: SharedPreferences = versionCheckSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            if (downloadUrl == "null") {
                editor.putString("VersionCheckDownloadUrl", "")
            } else {
                editor.putString("VersionCheckDownloadUrl", downloadUrl)
            }
            editor.apply()
        }

        val versionCheckDownloadUrl: String @JvmName("versionCheckDownloadUrlValue") get() = getVersionCheckDownloadUrl()
        fun getVersionCheckDownloadUrl(): String {
            val settings: SharedPreferences = versionCheckSharedPreferences
            return settings.getString("VersionCheckDownloadUrl", "") ?: ""
        }

        fun saveVersionCheckTimestamp(timestamp: Long) {
            val settings: SharedPreferences = versionCheckSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putLong("VersionCheckTimestamp", timestamp)
            editor.apply()
        }

        fun getVersionCheckTimestamp(): Long {
            val settings: SharedPreferences = versionCheckSharedPreferences
            return settings.getLong("VersionCheckTimestamp", 0)
        }

        val isTimeToCheckVersion: Boolean @JvmName("isTimeToCheckVersionValue") get() = isTimeToCheckVersion()
        /**
         * A missing or zero timestamp means a check is due. Otherwise, elapsed milliseconds are
         * reduced to whole days by integer division. For example, 90,000,000 ms is 90,000 s, which
         * is 1 day, so it returns true; 80,000,000 ms is 80,000 s, which truncates to 0 days, so
         * it returns false.
         */
        fun isTimeToCheckVersion(): Boolean {
            val timediffInMilliSecond: Long = getVersionCheckTimestamp()
            if (timediffInMilliSecond <= 0) {
                return true
            }
            val currentTime = System.currentTimeMillis()
            val timestamp = currentTime - timediffInMilliSecond
            val timestampInSec = timestamp / 1000
            val day = timestampInSec / 3600 / 24
            return day >= 1
        }

        fun saveLoginTimestamp(timestamp: Long) {
            val settings: SharedPreferences = loginTimestampSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putLong("LoginTimestamp", timestamp)
            editor.apply()
        }

        val loginTimestamp: Long @JvmName("loginTimestampValue") get() = getLoginTimestamp()
        fun getLoginTimestamp(): Long {
            val settings: SharedPreferences = loginTimestampSharedPreferences
            return settings.getLong("LoginTimestamp", 0)
        }

        val isTokenExpired: Boolean @JvmName("isTokenExpiredValue") get() = isTokenExpired()
        /**
         * Sessions expire 90 whole days after the saved login time. For example, 7,776,000,000 ms
         * elapsed is 90 days and returns true.
         */
        fun isTokenExpired(): Boolean {
            val timediffInMilliSecond: Long = getLoginTimestamp()
            // With no login timestamp saved, for example after the timestamp file is cleared, the
            // token is never reported as expired.
            if (timediffInMilliSecond <= 0) {
                return false
            }
            val currentTime = System.currentTimeMillis()
            val timestamp = currentTime - timediffInMilliSecond
            val timestampInSec = timestamp / 1000
            val day = timestampInSec / 3600 / 24
            return day >= 90
        }

        /**
         * Stored in the PIN preference file, so logout resets it.
         */
        fun saveDashboardRefreshTimestamp(timestamp: Long) {
            val settings: SharedPreferences = pinSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putLong("DashboardRefreshTimestamp", timestamp)
            editor.apply()
        }

        fun getDashboardRefreshTimestamp(): Long {
            val settings: SharedPreferences = pinSharedPreferences
            return settings.getLong("DashboardRefreshTimestamp", 0)
        }

        /**
         * There is no guard for a missing value, so a default of 0 gives an elapsed time equal to
         * the whole epoch and returns true. For example, a refresh saved 10 s ago returns false,
         * and one saved 15 s ago returns true. A clock set back gives a negative gap and returns
         * false.
         */
        fun isTimeToRefreshDashboard(): Boolean {
            val timediffInMilliSecond: Long = getDashboardRefreshTimestamp()
            val currentTime = System.currentTimeMillis()
            val timestamp = currentTime - timediffInMilliSecond
            val timestampInSec = timestamp / 1000
            val timestampIn15Sec: Long = 15
            return timestampInSec >= timestampIn15Sec
        }

        fun saveWexerFetchTimestamp(timestamp: Long) {
            val settings: SharedPreferences = pinSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putLong("WexerFetchTimestamp", timestamp)
            editor.apply()
        }

        fun getWexerFetchTimestamp(): Long {
            val settings: SharedPreferences = pinSharedPreferences
            return settings.getLong("WexerFetchTimestamp", 0)
        }

        /**
         * Same pattern with a 24-hour threshold: 86,400 s elapsed or more, or no saved time, means
         * a fetch is due.
         */
        fun isTimeToFetchWexerData(): Boolean {
            val timediffInMilliSecond: Long = getWexerFetchTimestamp()
            val currentTime = System.currentTimeMillis()
            val timestamp = currentTime - timediffInMilliSecond
            val timestampInSec = timestamp / 1000
            val timestampIn24h: Long = 86400
            return timestampInSec >= timestampIn24h
        }

        fun saveWexerInfoJson(json: String) {
            val settings: SharedPreferences = pinSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString("WexerInfoJson", json)
            editor.apply()
        }

        fun getWexerInfoJsonString(): String {
            val settings: SharedPreferences = pinSharedPreferences
            return settings.getString("WexerInfoJson", "") ?: ""
        }

        /**
         * Returns null both when nothing is stored and when the stored text is not valid JSON; the
         * parse error is only printed.
         */
        fun getWexerInfoJson(): JSONObject? {
            val json = getWexerInfoJsonString()
            if (json.isEmpty()) {
                return null
            }
            try {
                return JSONObject(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Writes the same field as the termConditionUrlForSignUp property setter.
         */
        fun setTermConditionUrlForSignUp(url: String) {
            signUpTermsAndConditionsURL = url
        }

        /**
         * Lazily fills the URL from the general preferences key privacy-policy-link. If that entry
         * is also empty, the field stays empty and the read is repeated on the next call.
         */
        fun getTermConditionUrlForSignUp(context: Context): String {
            if (signUpTermsAndConditionsURL.isEmpty()) {
                signUpTermsAndConditionsURL =
                    Utils.getSharedPreferences(context).getString("privacy-policy-link", "") ?: ""
            }
            return signUpTermsAndConditionsURL
        }

        /**
         * Shows a dialog that cannot be cancelled and has a single OK button. The button opens
         * downloadUrl when some app can handle it, and otherwise opens the Play Store details page
         * for this app's package.
         */
        fun showAppUpdateDialog(activity: Activity, downloadUrl: String) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(activity.resources.getString(R.string.update_required))
                .setMessage(activity.resources.getString(R.string.app_out_dated))
                .setCancelable(false)
            dialog.setNeutralButton(R.string.ok) { dialog, which: Int ->
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(downloadUrl)

                    // When isIntentCallable reports that nothing can open downloadUrl, the same
                    // intent is pointed at the store page.
                    if (!isIntentCallable(activity, intent)) {
                        val context: Context = ZPApplication.appContext!!
                        val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
                        intent.data = Uri.parse(url)
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // Any failure while building or starting the first intent falls back to a
                    // fresh store-page intent.
                    e.printStackTrace()
                    val context: Context = ZPApplication.appContext!!
                    val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    activity.startActivity(intent)
                }
            }
            val alertDialog = dialog.create()
            alertDialog.showSafely(activity)
        }

        /**
         * Acts only when isTokenExpired is true, so it is a no-op for users with no saved login
         * timestamp.
         */
        fun checkTokenExpiration(activity: AppCompatActivity) {
            if (isTokenExpired()) {
                actOnTokenExpired(activity)
            }
        }

        /**
         * Dismissing the session-expired alert is the only way to continue; its button cancels the
         * dialog and then logs out.
         */
        fun actOnTokenExpired(activity: AppCompatActivity) {
            val alertMessage: String = activity.resources.getString(R.string.alert_session_expired)
            val alertDialog = DialogUtils.makeAlertDialog(activity, alertMessage, "") { dialog, which ->
                dialog.cancel()
                logoutDueToTokenExpired(activity)
            }
            alertDialog.showSafely(activity)
        }

        /**
         * Clears the login-timestamp file first, then runs the normal cleanup, then navigates to
         * login.
         */
        fun logoutDueToTokenExpired(activity: AppCompatActivity) {
            setupDataOnLogoutDueToTokenExpired(activity)
            navigateLogout(activity)
        }

        fun logout(activity: AppCompatActivity) {
            setupDataOnLogout(activity)
            navigateLogout(activity)
        }

        /**
         * CLEAR_TASK together with NEW_TASK starts LoginActivity as the only activity in a fresh
         * task, so Back cannot return to the signed-in screens.
         */
        fun navigateLogout(activity: AppCompatActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * Signs out of Facebook and Google, deletes the keychain password item, then clears the
         * PIN, centre and login-timestamp preference files. Each step is wrapped separately, so
         * one failure does not stop the rest. Of the in-memory caches, only the address, centres
         * and permissions are reset.
         */
        fun setupDataOnLogout(activity: AppCompatActivity) {
            currentUserAddress = Address()

            LoginManager.getInstance().logOut()
            ApiUtils.getGoogleSignInOptions()?.let {
                GoogleSignIn.getClient(activity, it).signOut()
            }
            try {
                val keychainPasswordItem = KeychainPasswordItem()
                keychainPasswordItem.deleteItem(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val settings: SharedPreferences = pinSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The centre theme is read before the files are cleared and saved back afterwards, so
            // it is kept across logout.
            val savedTheme: CentreTheme = AppConfigUtils.getCentreTheme()
            try {
                val settings: SharedPreferences = centreSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val settings: SharedPreferences = loginTimestampSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), savedTheme.logoUrl, savedTheme.colorCode)

            centres.clear()
            permissions.clear()
        }

        /**
         * The login-timestamp file is cleared here and then again inside setupDataOnLogout.
         */
        fun setupDataOnLogoutDueToTokenExpired(activity: AppCompatActivity) {
            val settings: SharedPreferences = loginTimestampSharedPreferences
            val editor: SharedPreferences.Editor = settings.edit()
            editor.clear()
            editor.apply()
            setupDataOnLogout(activity)
        }

        /**
         * Performs the same sign-outs and preference clears as setupDataOnLogout. Unlike it, this
         * also empties activeModules, but it neither restores the centre theme nor resets
         * currentUserAddress.
         */
        fun clearOldDataFromPreviousCentreCode(activity: AppCompatActivity) {
            LoginManager.getInstance().logOut()
            ApiUtils.getGoogleSignInOptions()?.let {
                GoogleSignIn.getClient(activity, it).signOut()
            }
            try {
                val keychainPasswordItem = KeychainPasswordItem()
                keychainPasswordItem.deleteItem(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val settings: SharedPreferences = pinSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val settings: SharedPreferences = centreSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val settings: SharedPreferences = loginTimestampSharedPreferences
                val editor: SharedPreferences.Editor = settings.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            centres.clear()
            permissions.clear()
            activeModules.clear()
        }

        /**
         * Builds a trimmed copy of a login response that keeps only the token, the role flags and
         * the profile ids. Its shape is {"success":{"token":…,"user":{…},"profile":{…}}}, which
         * getJsonFromDataJson and getUserCentreId can unwrap. A missing user or profile becomes an
         * empty map, and missing numbers become 0.
         */
        fun buildLoginDataJsonString(json: JSONObject): String {
            val successJson = json.optJSONObject("success")
            val userJson: JSONObject? = successJson.optJSONObject("user")
            val profileJson: JSONObject? = successJson.optJSONObject("profile")

            val loginDataMap = HashMap<String, Any>()
            val userDataMap = HashMap<String, Any>()
            userJson?.let {
                userDataMap["id"] = it.optInt("id", 0, 0)
                userDataMap["is_customer"] = it.optInt("is_customer", 0, 0)
                userDataMap["is_staff"] = it.optInt("is_staff", 0, 0)
                userDataMap["is_sa"] = it.optInt("is_sa", 0, 0)
                userDataMap["is_admin"] = it.optInt("is_admin", 0, 0)
                userDataMap["is_relative"] = it.optInt("is_relative", 0, 0)
                userDataMap["is_student"] = it.optInt("is_student", 0, 0)
            }
            val profileDataMap = HashMap<String, Any>()
            profileJson?.let {
                profileDataMap["id"] = it.optInt("id", 0, 0)
                profileDataMap["customer_id"] = it.optInt("customer_id", 0, 0)
                profileDataMap["centre_id"] = it.optInt("centre_id", 0, 0)
            }
            loginDataMap["token"] = successJson.optString("token", "", "")
            loginDataMap["user"] = userDataMap
            loginDataMap["profile"] = profileDataMap

            // The success wrapper is added back so the stored string has the same outer layer as a
            // raw login response.
            val optimisedMap = HashMap<String, Any>()
            optimisedMap["success"] = loginDataMap

            return Gson().toJson(optimisedMap)
        }

        /**
         * Keeps only the two Wexer fields, with empty strings for any that are missing. The result
         * is what saveWexerInfoJson stores and getWexerInfoJson parses.
         */
        fun buildWexerInfoJson(json: JSONObject): String {
            val wexerMap = hashMapOf<String, String>(
                "wexer_base_token" to json.optString("wexer_base_token", "", ""),
                "wexer_tenant_id" to json.optString("wexer_tenant_id", "", "")
            )
            return Gson().toJson(wexerMap)
        }

        /**
         * The property getter is renamed for Java so that it and this function can coexist. The
         * comparison is exact and case-sensitive, so "payrix" is false.
         */
        fun isPayrix() = isPayrix
        val isPayrix: Boolean
            @JvmName("isPayrixValue") get() {
                return debitValue == "Payrix"
            }
    }
}
