/*
 * Holds the app's process-wide user session state in companion-object fields and provides helpers
 * that load, persist, interpret and clear it. Network helpers build OkHttp requests from ApiUtils
 * headers and hand each response to a callback object, while preloadData and validatePreloadedData
 * start several API fetches that share Ref flags or a counter to track completion. Role helpers
 * first unwrap the login JSON (data, success, then user or profile) before reading flags that must
 * equal 1. Small persisted values live in several SharedPreferences files whose names derive from
 * the package name. Logout paths clear those stores in a fixed order, and a normal logout keeps
 * only the centre theme.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.privotra.primelane.LoginActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.CentresAPI
import com.privotra.primelane.api.CentresAPIConstants
import com.privotra.primelane.api.LoginAPI
import com.privotra.primelane.api.LoginAPIConstants
import com.privotra.primelane.models.Address
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.CentreActivity
import com.privotra.primelane.models.CentreArea
import com.privotra.primelane.models.Disability
import com.privotra.primelane.models.FlashMessage
import com.privotra.primelane.models.Gender
import com.privotra.primelane.models.InitialSkillValue
import com.privotra.primelane.models.Language
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentPathway
import com.privotra.primelane.models.User
import com.privotra.primelane.models.UserCentre
import com.privotra.primelane.models.UserContact
import com.privotra.primelane.models.UserRecentChat
import com.privotra.primelane.models.ZPActivity
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class UserUtils {
    companion object {

        /**
         * Key looked up in the default preferences; getSavedUserData deletes any entry found under
         * it.
         */
        val USER_DATA = "USER_DATA"
        /**
         * Legacy preferences key for the push token; the same name is used for the KeychainHandler
         * entry, and getFCMToken moves old preference values across.
         */
        val FCM_TOKEN = "FCM_TOKEN"

        /**
         * User type codes returned by getUserType; 0 means no role flag was set to 1.
         */
        val CUSTOMER_USER = 100
        val STAFF_USER = 200
        val RELATIVE_USER = 300
        val ADMIN_USER = 400

        var notificationData: HashMap<String, String>? = null

        var user: User? = null

        var userType = 0

        val centres = ArrayList<Centre>()

        val centreAreas = ArrayList<CentreArea>()

        val languages = ArrayList<Language>()

        val flashMessages = ArrayList<FlashMessage>()

        val initialSkillValues = ArrayList<InitialSkillValue>()

        val levels = ArrayList<Level>()

        val genders = ArrayList<Gender>()

        val activities = ArrayList<ZPActivity>()

        val centreActivities = ArrayList<CentreActivity>()

        val userContacts = ArrayList<UserContact>()

        var userRecentChats = ArrayList<UserRecentChat>()

        var currentMessageParticipantUser: HashMap<String, Any>? = null

        var userCentres: ArrayList<UserCentre> = ArrayList()

        var permissions: ArrayList<String> = ArrayList()

        var userDataJson: JSONObject? = null

        var selectedCentre = Centre("", 0f)

        var studentListForPathway : ArrayList<Student>? = null
        var studentPathwayList : ArrayList<StudentPathway>? = null
        var selectedStudentForPathway : Student? = null
        var selectedStudentPathway : StudentPathway? = null
        var languagesAttendances= ArrayList<Language>()

        var countryMapCode = "AU"
        var termsAndConditionsURL = ""
        var onboardingGuideURL = ""
        /**
         * Private, so reads go through getTermConditionUrlForSignUp, which fills it from
         * preferences when empty.
         */
        private var signUpTermsAndConditionsURL = ""
        var siteLogoPath = ""

        var fcmToken = ""

        var currentUserAddress: Address = Address()
        /**
         * Fallbacks for gender lookups that find no entry in the maps below.
         */
        val defaultGenderResId = R.id.female
        val defaultGenderNameResId = R.string.female
        /**
         * Keys are gender ids, and linkedMapOf keeps this insertion order when iterating. Id 4
         * from defaultGenders has no key here, so a lookup for it returns null.
         */
        val toGenderResIdMap = linkedMapOf(
            1 to R.id.female,
            2 to R.id.male,
            3 to R.id.female
        )
        val toGenderNameResIdMap = linkedMapOf(
            1 to R.string.female,
            2 to R.string.male,
            3 to R.string.female
        )
        val defaultGenders = arrayListOf(
            Gender(1, "FEM", "Female"),
            Gender(2, "MAE", "Male"),
            Gender(3, "Other", "Other"),
            Gender(4, "Prefer", "Prefer Not To Say")
        )
        /**
         * Looked up by position; index 0 holds an empty string, so named relations start at index
         * 1.
         */
        val relations = arrayOf(
            "", "Daughter", "Son", "Brother", "Sister", "Father", "Mother",
            "Uncle", "Aunt", "GrandFather", "GrandMother", "Friend", "Husband",
            "Wife", "Partner", "Self"
        )
        /**
         * Each id equals its position in the array, 0 to 9, so indexing by an id in that range
         * finds its entry.
         */
        val disabilities = arrayOf(
            Disability(0, "None"),
            Disability(1, "Acquired Brain Injury (e.g. Stroke, brain injury through trauma)"),
            Disability(2, "Autism (incl any Autism Spectrum Disorder, Oppositional Disorder)"),
            Disability(3, "Hearing (e.g. Hearing Impaired, Deaf)"),
            Disability(4, "Intellectual Disability (incl. Down syndrome, Global Developmental Delay)"),
            Disability(5, "Neurological (e.g. Alzheimer’s disease, Dementia, Multiple Sclerosis)"),
            Disability(6, "Physical (e.g. Cerebral Palsy, Muscular Dystrophy, Paraplegia)"),
            Disability(7, "Psychiatric / Mental Health (e.g. Schizophrenia, Depression, Bi-polar, Anxiety)"),
            Disability(8, "Vision (e.g. Vision Impaired, Blind)"),
            Disability(9, "Other (Describe in disability note)"),
        )

        /**
         * These names are computed once, when the companion object is initialised; the !! throws
         * NullPointerException if ZPApplication.appContext is still null at that moment, so the
         * application context must be set before UserUtils is first used. Each name gives a
         * separate private preferences file.
         */
        val pinSharedPreferencesName = "${ZPApplication.appContext!!.packageName}.PIN"
        val loginTimestampSharedPreferencesName =
            "${ZPApplication.appContext!!.packageName}.LoginTimestamp"
        val centreSharedPreferencesName = "${ZPApplication.appContext!!.packageName}.CentrePref"
        val versionCheckSharedPreferencesName = "${ZPApplication.appContext!!.packageName}.VersionCheck"

        /**
         * Loads the current user's record asynchronously. If the stored token or user id is empty,
         * it calls back at once with (null, false, null, "") and sends nothing. Otherwise it
         * builds a GET with the auth headers and enqueues it, so the method returns before any
         * response arrives; FetchUserDataCallback receives the caller's callback and handles the
         * result.
         */
        fun fetchUserData(context: Context, isTesting: Boolean = false, callback: (
            JSONObject?,
            Boolean,
            Exception?,
            String
        ) -> Unit) {
            val userId = ApiUtils.getUserId(context)
            val token = ApiUtils.getToken(context)
            if (token.isEmpty() || userId.isEmpty()) {
                callback(null, false, null, "")
                return
            }
            val headers = ApiUtils.makeHeaders(token)

            // isTesting swaps the real user endpoint for a fixed mock address; the same headers
            // are still sent.
            val userAPIUrl = if (isTesting) {
                "https://mock.codes/503" // mock for testing
            } else {
                NetworkUtils.baseApiUrl + "v1/users/" + userId
            }

            val request = Request.Builder()
                .url(userAPIUrl)
                .get()
                .headers(headers)
                .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(
                FetchUserDataCallback(
                    context,
                    callback
                )
            )
        }

        /**
         * Posts the current profile id and reports through CheckAdvagymAvailabilityCallback once
         * the call completes. An empty header set makes it call back (false, null, "") without
         * sending a request.
         */
        fun checkAdvagymAvailability(context: Context, callback: (Boolean, Exception?, String) -> Unit) {
            val cancelAdvagymEndPoint = NetworkUtils.baseApiUrl + "v1/check_advagym_availability"

            val headers = ApiUtils.makeHeaders(context)

            val profileId = ApiUtils.getProfileId(context)
            if (headers.size() == 0) {
                callback(false, null, "")
                return
            }

            // The profile id is sent twice, nested under customer_profile and as customer_id;
            // is_mobile is the integer 1.
            val params: HashMap<String, Any> = hashMapOf(
                "customer_profile" to hashMapOf(
                    "id" to profileId
                ),
                "customer_id" to profileId,
                "is_mobile" to 1
            )
            val mapArgs = Gson().toJson(params)


            // MediaType.parse with RequestBody.create(MediaType, String) is the OkHttp 3 form; the
            // body is the Gson JSON text.
            val JSON = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(
                JSON,
                mapArgs.toString()
            )

            val request = Request.Builder()
                .url(cancelAdvagymEndPoint)
                .headers(headers)
                .post(body)
                .build()

            val client = SecuredConnection.getOkHttpClient()
            client.newCall(request).enqueue(CheckAdvagymAvailabilityCallback(callback))
        }

        /**
         * Copies a JSON array of permission names into a list in order. An element that is not a
         * string makes the cast throw ClassCastException, and an empty array yields an empty list.
         */
        fun parsePermission(permissionJson: JSONArray): java.util.ArrayList<String> {
            val list = java.util.ArrayList<String>()
            for (i in 0 until permissionJson.length()) {
                val pJson = permissionJson.get(i) as String
                list.add(pJson)
            }

            return list
        }

        /**
         * Starts seven fetches together and returns at once. Configuration, genders, initial skill
         * values and levels each get their own completion flag plus the other three, so each of
         * those callbacks can see the others' progress; the activities callback gets all four
         * flags but none of its own. The centre-areas flag is passed to no other callback, and
         * flash messages and languages get no flag. Responses may arrive in any order.
         */
        fun preloadData(context: Context, callback: (() -> Unit)? = null) {
            // Completion flags shared between the preload callbacks
            val preloadedConfiguration = Ref.BooleanRef()
            val preloadedGenders = Ref.BooleanRef()
            val preloadedInitialSkillValues = Ref.BooleanRef()
            val preloadedLevels = Ref.BooleanRef()
            val preloadedCentreAreas = Ref.BooleanRef()

            CentresAPI.fetchCentreAreas(context, PreloadCentreAreasCallback(
                preloadedCentreAreas
            ))
            LoginAPI.fetchConfiguration(context, PreloadConfigurationCallback(
                preloadedConfiguration,
                context, callback,
                preloadedGenders, preloadedInitialSkillValues, preloadedLevels
            ))
            LoginAPI.fetchFlashMessages(context, PreloadFlashMessagesCallback)
            LoginAPI.fetchGenders(context, PreloadGendersCallback(
                preloadedGenders,
                callback,
                preloadedConfiguration, preloadedInitialSkillValues, preloadedLevels
            ))
            LoginAPI.fetchLanguages(context)
            CentresAPI.fetchInitialSkillValues(context, PreloadInitialSkillValuesCallback(
                preloadedInitialSkillValues,
                callback,
                preloadedConfiguration, preloadedGenders, preloadedLevels
            ))
            CentresAPI.fetchLevels(context, PreloadLevelsCallback(
                preloadedLevels,
                callback,
                preloadedConfiguration, preloadedGenders, preloadedInitialSkillValues
            ))
            CentresAPI.fetchActivities(context, PreloadActivitiesCallback(
                context,
                callback,
                preloadedConfiguration, preloadedGenders, preloadedInitialSkillValues, preloadedLevels
            ))
        }

        /**
         * Makes sure centre areas and centres are in memory. count starts at 0 and gains one for
         * each list that is already non-empty; each empty list is fetched with a callback that
         * receives count, maxCount and the caller's callback. For example, with centreAreas loaded
         * and centres empty, count is 1, centres are fetched, and callback is not invoked here.
         */
        fun validatePreloadedData(context: Context, callback: (() -> Unit)? = null) {
            // Number of data sets already available, shared with the fetch callbacks
            val count = Ref.IntRef()
            // Equals the number of lists checked below, so it must change if a list is added or
            // removed.
            val maxCount = 2
            if (centreAreas.isEmpty()) {
                CentresAPI.fetchCentreAreas(context, ValidateCentreAreasCallback(
                    count, maxCount, callback
                ))
            } else {
                count.element++
            }
            if (centres.isEmpty()) {
                CentresAPI.fetchCentres(context, ValidateCentresCallback(
                    count, maxCount, callback
                ))
            } else {
                count.element++
            }

            // Only when both lists were already loaded does the callback run synchronously, before
            // this method returns.
            if (count.element == maxCount) {
                callback?.invoke()
                return
            }
        }

        /**
         * Checks roles in a fixed precedence: admin, staff, relative, customer. A user with both
         * is_staff and is_relative set to 1 is reported as STAFF_USER, and a user with no flag set
         * to 1 gets 0.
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
            return 0
        }

        fun isCustomer(json: JSONObject): Boolean {
            return isRole(NetworkConstants.IS_CUSTOMER, json)
        }

        /**
         * Also true for admins, so any caller asking about staff includes admins.
         */
        fun isStaff(json: JSONObject): Boolean {
            return isRole(NetworkConstants.IS_STAFF, json) || isAdmin(json)
        }

        fun isAdmin(json: JSONObject): Boolean {
            return isRole(NetworkConstants.IS_ADMIN, json)
        }

        fun isStudent(json: JSONObject): Boolean {
            return isRole(NetworkConstants.IS_STUDENT, json)
        }

        fun isRelative(json: JSONObject): Boolean {
            return isRole(NetworkConstants.IS_RELATIVE, json)
        }

        /**
         * True only when the unwrapped user object has the key and optInt reads its value as 1; a
         * missing key, a non-numeric value, 0 or 2 all give false.
         */
        fun isRole(role: String, json: JSONObject): Boolean {
            val userJson = getUserFromDataJson(json)
            return userJson.has(role) && userJson.optInt(role) == 1
        }

        fun getUserFromDataJson(dataJson: JSONObject): JSONObject {
            return getJsonFromDataJson(LoginAPIConstants.USER, dataJson)
        }

        fun getProfileFromDataJson(dataJson: JSONObject): JSONObject {
            return getJsonFromDataJson(LoginAPIConstants.PROFILE, dataJson)
        }

        /**
         * Unwraps nested layers in order, each only if present: data, then success, then key. A
         * missing layer is skipped, so {"data":{"success":{"user":{...}}}},
         * {"success":{"user":{...}}} and {"user":{...}} all give the user object, while input
         * without key comes back at whatever level the unwrapping reached.
         */
        fun getJsonFromDataJson(key: String, dataJson: JSONObject): JSONObject {
            var json: JSONObject = dataJson
            if (json.has(NetworkConstants.DATA)) {
                json = json.optJSONObject((NetworkConstants.DATA))
            }

            if (json.has(NetworkConstants.SUCCESS)) {
                json = json.optJSONObject((NetworkConstants.SUCCESS))
            }

            if (json.has(key)) {
                json = json.optJSONObject(key)
            }
            return json
        }

        /**
         * Similar unwrapping with literal keys and no data layer: success, then profile, then
         * centre_id, with 0 when centre_id is absent. For example,
         * {"success":{"profile":{"centre_id":12}}} gives 12.
         */
        fun getUserCentreId(json: JSONObject): Int {
            var loginJson = json
            if (loginJson.has("success")) {
                loginJson = loginJson.optJSONObject("success")
            }
            if (loginJson.has("profile")) {
                loginJson = loginJson.optJSONObject("profile")
            }
            if ((loginJson.has("centre_id"))) {
                return optInt(loginJson, "centre_id", 0, 0)
            }
            return 0
        }

        /**
         * Returns 0 when getSavedUserData gives null.
         */
        fun getUserCentreId(context: Context): Int {
            val userDataJson = getSavedUserData(context) ?: return 0
            return getUserCentreId(userDataJson)
        }

        fun getSavedUserData(context: Context): JSONObject? {
            val sharedPref = Utils.getSharedPreferences(context)
            val userDataString = sharedPref.getString(USER_DATA, "") ?: ""
            if (userDataString.isNotEmpty()) {
                val editor = sharedPref.edit()
                editor.remove(USER_DATA)
                editor.apply()
            }

            return userDataJson
        }

        /**
         * Builds a User from the profile and user objects at the top level of json, with no
         * success layer unwrapped. Missing objects or names give empty strings; customer is true
         * for any non-zero is_customer and false when the user object is missing.
         */
        fun parseOnSignIn(json: JSONObject): User {
            val profileJson = json.optJSONObject(LoginAPIConstants.PROFILE)
            val userJson = json.optJSONObject(LoginAPIConstants.USER)

            val user = User()

            user.firstName = profileJson?.optString("first_name", "", "") ?: ""
            user.lastName = profileJson?.optString("last_name", "", "") ?: ""
            user.customer = ((userJson?.optInt("is_customer") ?: 0) != 0)

            return user
        }

        /**
         * Linear scan returning the first centre with a matching id, or null when none matches or
         * the list is empty.
         */
        fun findCentreFromListById(centres: ArrayList<Centre>, id: Int): Centre? {
            for (centre in centres) {
                if (centre.id == id) {
                    return centre
                }
            }
            return null
        }

        /**
         * Drops any copy left in the default preferences, then stores the token with
         * KeychainHandler, so the keychain holds the value getFCMToken prefers.
         */
        fun saveFCMToken(context: Context, fcmToken: String) {
            val sharedPref = Utils.getSharedPreferences(context)
            if (sharedPref.contains(Companion.FCM_TOKEN)) {
                val editor = sharedPref.edit()
                editor.remove(Companion.FCM_TOKEN)
                editor.apply()
            }
            KeychainHandler().save(context, FCM_TOKEN, fcmToken)
        }

        /**
         * Reads both stores and migrates a preferences copy. A token found in preferences is
         * always removed; when the keychain value is empty, that token is written to the keychain
         * and returned, otherwise the keychain value wins. For example, prefs "a" with keychain ""
         * returns "a" and stores it, while prefs "a" with keychain "b" returns "b" and "a" is
         * dropped.
         */
        fun getFCMToken(context: Context): String {
            val sharedPrefToken = Utils.getSharedPreferences(context).getString(Companion.FCM_TOKEN, "") ?: ""
            val fcmToken = KeychainHandler().get(context, Companion.FCM_TOKEN)
            if (sharedPrefToken.isNotEmpty()) {
                val editor = Utils.getSharedPreferences(context).edit()
                editor.remove(Companion.FCM_TOKEN)
                editor.apply()
                if (fcmToken.isEmpty()) {
                    KeychainHandler().save(context, Companion.FCM_TOKEN, sharedPrefToken)
                    return sharedPrefToken
                }
            }
            return fcmToken
        }

        /**
         * Stores the raw centre JSON text; getDefaultCentre returns "" when nothing was saved.
         */
        fun saveDefaultCentre(context: Context, centreJsonString: String) {
            val editor = Utils.getSharedPreferences(context).edit()
            editor.putString(CentresAPIConstants.DEFAULT_CENTRE, centreJsonString)
            editor.apply()
        }

        fun getDefaultCentre(context: Context): String {
            return Utils.getSharedPreferences(context)
                .getString(CentresAPIConstants.DEFAULT_CENTRE, "") ?: ""
        }

        /**
         * Same raw-string storage for the language list, read back as "" when absent.
         */
        fun saveFetchedLanguages(context: Context, languageJsonString: String) {
            val editor = Utils.getSharedPreferences(context).edit()
            editor.putString(LoginAPIConstants.LANGUAGES, languageJsonString)
            editor.apply()
        }

        fun getFetchedLanguages(context: Context): String {
            return Utils.getSharedPreferences(context)
                .getString(LoginAPIConstants.LANGUAGES, "") ?: ""
        }

        /**
         * Login completes through preloading: ManualLoginPreloadCallback, holding the login JSON,
         * the activity and the optional dialog, is passed as preloadData's completion callback.
         */
        fun handleSuccessfulManualLogin(activity: AppCompatActivity, dataJson: JSONObject, progressDialog: ProgressDialog? = null) {
            preloadData(activity, ManualLoginPreloadCallback(dataJson, activity, progressDialog))
        }

        /**
         * Reads id, name and code from each element with defaults 0 and ""; an element that is not
         * a JSON object makes getJSONObject throw JSONException.
         */
        fun parseLanguages(json: JSONArray): ArrayList<Language> {
            val list = ArrayList<Language>()
            for (i in 0 until json.length()) {
                val language = Language()

                language.id = json.getJSONObject(i).optInt("id")
                language.name = json.getJSONObject(i).optString("name")
                language.code = json.getJSONObject(i).optString("code")
                list.add(language)
            }
            return list
        }

        /**
         * Each of these getters opens its named private file on the application context, so
         * results do not depend on which activity calls them.
         */
        fun getPINSharedPreferences(): SharedPreferences {
            return ZPApplication.appContext!!.getSharedPreferences(
                pinSharedPreferencesName,
                Context.MODE_PRIVATE
            )
        }

        fun getLoginTimestampSharedPreferences(): SharedPreferences {
            return ZPApplication.appContext!!.getSharedPreferences(
                loginTimestampSharedPreferencesName,
                Context.MODE_PRIVATE
            )
        }

        fun getCentreSharedPreferences(): SharedPreferences {
            return ZPApplication.appContext!!.getSharedPreferences(
                centreSharedPreferencesName,
                Context.MODE_PRIVATE
            )
        }

        fun getVersionCheckSharedPreferences() : SharedPreferences {
            return ZPApplication.appContext!!.getSharedPreferences(
                versionCheckSharedPreferencesName,
                Context.MODE_PRIVATE
            )
        }

        /**
         * Theme values live in the centre preferences file, which setupDataOnLogout clears and
         * then rewrites from getCentreTheme.
         */
        fun saveCentreTheme(baseUrl: String, logoUrl: String, colorCode: String) {
            val editor = getCentreSharedPreferences().edit()
            editor.putString("baseUrl", baseUrl)
            editor.putString("logoUrl", logoUrl)
            editor.putString("colorCode", colorCode)
            editor.apply()
        }

        /**
         * Keys that were never saved come back as empty strings.
         */
        fun getCentreTheme(): CentreTheme {
            val centreTheme = CentreTheme()
            getCentreSharedPreferences().apply {
                centreTheme.baseUrl = getString("baseUrl", "") ?: ""
                centreTheme.logoUrl = getString("logoUrl", "") ?: ""
                centreTheme.colorCode = getString("colorCode", "") ?: ""
            }
            return centreTheme
        }

        /**
         * Falls back to a fixed default colour when no colour code was stored.
         */
        fun getCentreColorHex() : String {
            val colorCode = getCentreTheme().colorCode
            return if (colorCode.isEmpty()) {
                "#00ABE7"
            } else {
                colorCode
            }
        }

        /**
         * Color.parseColor throws IllegalArgumentException if the stored code is not a valid
         * colour string.
         */
        fun getCentreColor() : Int {
            return Color.parseColor(getCentreColorHex())
        }

        /**
         * PINs are keyed by email in the PIN file, so several accounts can each keep one; getPIN
         * returns "" for an unknown email.
         */
        fun savePIN(email: String, pin: String) {
            val editor = Companion.getPINSharedPreferences().edit()
            editor.putString(email, pin)
            editor.apply()
        }

        fun getPIN(email: String): String {
            return Companion.getPINSharedPreferences().getString(email, "") ?: ""
        }

        fun saveVersionCheckNeedUpdate(isUpdateNeeded: Boolean) {
            val editor = Companion.getVersionCheckSharedPreferences().edit()
            editor.putBoolean("VersionCheckNeedUpdate", isUpdateNeeded)
            editor.apply()
        }

        fun getVersionCheckNeedUpdate(): Boolean {
            return Companion.getVersionCheckSharedPreferences().getBoolean("VersionCheckNeedUpdate", false)
        }

        /**
         * The literal text "null" is stored as an empty string, so readers get "" in that case.
         */
        fun saveVersionCheckDownloadUrl(downloadUrl: String) {
            val editor = Companion.getVersionCheckSharedPreferences().edit()
            if (downloadUrl == "null") {
                editor.putString("VersionCheckDownloadUrl", "")
            } else {
                editor.putString("VersionCheckDownloadUrl", downloadUrl)
            }
            editor.apply()
        }

        fun getVersionCheckDownloadUrl(): String {
            return Companion.getVersionCheckSharedPreferences().getString("VersionCheckDownloadUrl", "") ?: ""
        }

        fun saveVersionCheckTimestamp(timestamp: Long) {
            val editor = Companion.getVersionCheckSharedPreferences().edit()
            editor.putLong("VersionCheckTimestamp", timestamp)
            editor.apply()
        }

        fun getVersionCheckTimestamp(): Long {
            return Companion.getVersionCheckSharedPreferences().getLong("VersionCheckTimestamp", 0L)
        }

        /**
         * With no stored timestamp (0 or less) a check is due. Otherwise the gap is cut to whole
         * days by integer division, so 23 h 59 min gives 0 and no check, while 24 h gives 1 and a
         * check; a stored time in the future gives a negative gap and no check.
         */
        fun isTimeToCheckVersion(): Boolean {
            val latestTimestamp: Long = Companion.getVersionCheckTimestamp()
            if (latestTimestamp <= 0L) {
                return true
            }

            val nowInMillis = System.currentTimeMillis()
            val diffTimestamp = nowInMillis - latestTimestamp

            val diffDays = diffTimestamp / 1000 / 3600 / 24
            return diffDays >= 1 // check version at least once a day
        }

        fun saveLoginTimestamp(timestamp: Long) {
            val editor = Companion.getLoginTimestampSharedPreferences().edit()
            editor.putLong("LoginTimestamp", timestamp)
            editor.apply()
        }

        fun getLoginTimestamp(): Long {
            return Companion.getLoginTimestampSharedPreferences().getLong("LoginTimestamp", 0L)
        }

        /**
         * No stored login time means not expired. Otherwise the token expires once 90 whole days
         * have passed, a gap of at least 7,776,000,000 ms; 89 days and 23 hours still truncates to
         * 89.
         */
        fun isTokenExpired(): Boolean {
            val latestTimestamp: Long = Companion.getLoginTimestamp()
            if (latestTimestamp <= 0L) {
                return false
            }
            val nowInMillis = System.currentTimeMillis()
            val diffTimestamp = nowInMillis - latestTimestamp
            val diffDays = diffTimestamp / 1000 / 3600 / 24
            return diffDays >= 90
        }

        /**
         * The key is written into the PIN file, so clearing that file on logout or on a centre
         * change also resets this timestamp.
         */
        fun saveDashboardRefreshTimestamp(timestamp: Long) {
            val editor = Companion.getPINSharedPreferences().edit() // reuse PIN preference
            editor.putLong("DashboardRefreshTimestamp", timestamp)
            editor.apply()
        }

        fun getDashboardRefreshTimestamp(): Long {
            return Companion.getPINSharedPreferences().getLong("DashboardRefreshTimestamp", 0L)
        }

        /**
         * Unlike the other checks, a stored 0 is not special-cased: the gap becomes the full
         * current epoch time, so a refresh is due. Otherwise the gap is truncated to seconds and
         * must reach 62, so 61,999 ms gives 61 and no refresh.
         */
        fun isTimeToRefreshDashboard(): Boolean {
            val latestTimestamp: Long = Companion.getDashboardRefreshTimestamp()
            val nowInMillis = System.currentTimeMillis()
            val diffTimestamp = nowInMillis - latestTimestamp
            val diffSec = diffTimestamp / 1000
            return diffSec >= 62
        }

        fun setTermConditionUrlForSignUp(url: String){
            signUpTermsAndConditionsURL = url
        }

        /**
         * Lazily fills the URL from the "privacy-policy-link" preference. If that entry is also
         * empty the field stays empty and the preference is read again on the next call; a
         * non-empty value set through setTermConditionUrlForSignUp is returned without reading
         * preferences.
         */
        fun getTermConditionUrlForSignUp(context: Context): String {
            if (signUpTermsAndConditionsURL.isNullOrEmpty()){
                val prefsValue = Utils.getSharedPreferences(context).getString("privacy-policy-link", "") ?: ""
                signUpTermsAndConditionsURL = prefsValue
            }
            return signUpTermsAndConditionsURL
        }

        /**
         * Shows an alert whose confirm action opens downloadUrl with ACTION_VIEW. If no installed
         * activity can handle that intent, it is pointed at this package's store listing before
         * starting; if building or starting the intent throws, a new intent for the store listing
         * is started instead.
         */
        fun showAppUpdateDialog(activity: Activity, downloadUrl: String) {
            val context = activity
            val title = context.resources.getString(R.string.app_out_dated)
            val message = context.resources.getString(R.string.update_required)
            val appUpdateDialog = DialogUtils.makeAlertDialog(context, title, message, { dialog, which ->
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(downloadUrl)
                    val resolveInfoList = activity.packageManager.queryIntentActivities(intent, 0)
                    if (resolveInfoList.isEmpty()) {
                        val appPackageName = ZPApplication.appContext!!.packageName
                        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName") // redirect to store if no app can open the link
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val appPackageName = ZPApplication.appContext!!.packageName
                    val link = "https://play.google.com/store/apps/details?id=$appPackageName"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    activity.startActivity(intent)
                }
            })
            // Non-cancelable, so back presses and outside taps do not dismiss it.
            appUpdateDialog.setCancelable(false)
            appUpdateDialog.showSafely(activity)

        }

        /**
         * Only shows the expiry alert; when isTokenExpired is false nothing happens.
         */
        fun checkTokenExpiration(activity: AppCompatActivity) {
            if (Companion.isTokenExpired()) {
                actOnTokenExpired(activity)
            }
        }

        /**
         * Confirming the alert cancels it and then runs the expired-token logout.
         */
        fun actOnTokenExpired(activity: AppCompatActivity) {
            val alert = DialogUtils.makeAlertDialog(activity, activity.resources.getString(R.string.alert_session_expired), "",
                { dia, id ->
                    dia.cancel()
                    logoutDueToTokenExpired(activity)
                })
            alert.showSafely(activity)
        }

        /**
         * Data is cleared before navigation so LoginActivity starts with the session stores
         * already reset.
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
         * CLEAR_TOP with NEW_TASK lets LoginActivity replace activities above it in the task, and
         * finish() also removes the calling activity.
         */
        fun navigateLogout(activity: AppCompatActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        }

       /**
        * Deletes the stored password item and clears the PIN file, then resets centre preferences.
        * It does not clear the login timestamp; only the token-expired path does that. In memory,
        * only centres and permissions are emptied, while user, centreAreas and the other lists
        * keep their contents.
        */
       fun setupDataOnLogout(activity: AppCompatActivity) {
            // Clear login data
            val context = activity
            KeychainPasswordItem().deleteItem(context)
            Companion.getPINSharedPreferences().edit().clear().apply()

            // Reset centre preferences, keeping the theme
            val centreTheme = Companion.getCentreTheme()
            Companion.getCentreSharedPreferences().edit().clear().apply()
            // The theme was read before the file was cleared; it is written back with baseUrl
            // replaced by NetworkUtils.baseUrl while logo and colour are kept.
            saveCentreTheme(NetworkUtils.baseUrl, centreTheme.logoUrl, centreTheme.colorCode)

            centres.clear()
            permissions.clear()
        }

        /**
         * Clearing the login timestamp first makes isTokenExpired return false afterwards, so the
         * expiry alert is not raised again for the old session.
         */
        fun setupDataOnLogoutDueToTokenExpired(activity: AppCompatActivity) {
            Companion.getLoginTimestampSharedPreferences().edit().clear().apply()
            setupDataOnLogout(activity)
        }

        /**
         * Like setupDataOnLogout, but the centre theme is not restored and the login timestamp is
         * also cleared, so none of these preference files keeps data from the previous centre.
         */
        fun clearOldDataFromPreviousCentreCode(activity: AppCompatActivity) {
            KeychainPasswordItem().deleteItem(activity)
            Companion.getPINSharedPreferences().edit().clear().apply()
            Companion.getCentreSharedPreferences().edit().clear().apply()
            Companion.getLoginTimestampSharedPreferences().edit().clear().apply()

            centres.clear()
            permissions.clear()
        }

        /**
         * Reduces a login response to the fields kept here: the token, the user id with the
         * is_staff, is_sa, is_admin and is_relative flags, and the profile id with centre_id, all
         * nested under success. json must contain a success object, because its fields are read
         * without a null check. Each value is read with 0 or "" as its defaults, so
         * {"success":{"token":"t","user":{"id":5},"profile":{}}} keeps user id 5 while its flags
         * and centre_id fall back to those defaults.
         */
        fun buildLoginDataJsonString(json: JSONObject): String {
            val successJson = json.optJSONObject("success")
            val userJson = successJson.optJSONObject("user")
            val profileJson = successJson.optJSONObject("profile")

            val userMap = HashMap<String, Any>()
            userMap["id"] = optInt(userJson, "id", 0, 0)
            userMap["is_staff"] = optInt(userJson, "is_staff", 0, 0)
            userMap["is_sa"] = optInt(userJson, "is_sa", 0, 0)
            userMap["is_admin"] = optInt(userJson, "is_admin", 0, 0)
            userMap["is_relative"] = optInt(userJson, "is_relative", 0, 0)

            val profileMap = HashMap<String, Any>()
            profileMap["id"] = optInt(profileJson, "id", 0, 0)
            profileMap["centre_id"] = optInt(profileJson, "centre_id", 0, 0)

            val successMap = HashMap<String, Any>()
            successMap["token"] = optString(successJson, "token", "", "")
            successMap["user"] = userMap
            successMap["profile"] = profileMap

            // Keeping the success wrapper gives the shape that getJsonFromDataJson and
            // getUserCentreId unwrap.
            val resultedJson = HashMap<String, Any>()
            resultedJson["success"] = successMap

            return Gson().toJson(resultedJson)
        }

    }
}
