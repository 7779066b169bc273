/*
 * Gates app startup: each launch clears cached user data and pathway selections, starts background
 * config fetches and sets up Places, then each resume waits 1.5 s and checks the app version. An
 * outdated app stops at the update dialog. Otherwise, on Android 13+ the notification permission
 * is settled first, then a base URL is resolved from a centre code, and the stored login is
 * checked against the server. The user is then sent to login, the centre picker or the dashboard.
 * isStartupFlowStarted stops resumes from restarting the chain once it has passed the permission
 * step, and network callbacks return to the UI thread before showing dialogs or starting
 * activities.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.libraries.places.api.Places
import com.google.firebase.messaging.FirebaseMessaging
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.KeychainPasswordItem
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.SecretUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import org.json.JSONObject
import java.util.Locale

class IntroScreenActivity : AppCompatActivity() {

    /**
     * Set to true only by checkVersion when the server reports the app outdated. Nothing here sets
     * it back, so flowAfterCheckingVersion shows the update dialog again instead of going on.
     */
    var isAppOutdated = false
    /**
     * True while the permission explain dialog from onRequestPermissionsResult is open.
     * flowAfterCheckingVersion checks it so that a second pass does not continue while that dialog
     * is still up.
     */
    var isShowingRequestPermissionRationale = false
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    val REQUEST_NOTIFICATION_PERMISSION = 101
    var appDownloadUrl = ""
    val POST_NOTIFICATIONS_PERMISSION = Manifest.permission.POST_NOTIFICATIONS
    /**
     * Set once flowAfterCheckingPermission runs so that later resumes skip checkVersion. Only a
     * failed base URL save in the config centre code branch clears it again.
     */
    private var isStartupFlowStarted = false
    /**
     * Only callbacks posted through this handler are dropped in onPause. The retries that
     * checkVersion and navigateAfterFetchingBaseUrl post through new Handler instances are not
     * cancelled.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_screen)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        // Status bar
        ViewUtils.setStatusBarColor(this)
        // Loads the values that the Places setup below reads from SecretUtils.
        SecretUtils.loadData(this)


        // Present when the activity was opened from a notification. The map is kept in
        // UserUtils.notificationData.
        val extras = intent.getSerializableExtra(BaseActivity.EXTRA_NOTIFICATION_DATA)
        if (extras != null) {
            val notificationData = extras as HashMap<String, String>
            UserUtils.notificationData = notificationData
        }


        // Drops the stored USER_DATA entry on every creation. apply() writes it out
        // asynchronously.
        val editor = Utils.getSharedPreferences(this).edit()
        editor.remove(UserUtils.USER_DATA)
        editor.apply()

        // Clears any pathway selection left from a previous session so a fresh launch starts with
        // none.
        UserUtils.selectedStudentForPathway = null
        UserUtils.selectedStudentPathway = null
        UserUtils.studentListForPathway = null
        UserUtils.studentPathwayList = null
        UserUtils.getFCMToken(this)

        // These fetches run only when a base URL is already saved, and their callbacks ignore the
        // results.
        if(NetworkUtils.getBaseUrl().isNotEmpty()) {
            CommonAPI.fetchActiveModules(this) { apiKeys, excecption, stringError ->
            }
            LoginAPI.fetchConfiguration(this) { apiKeys, excecption ->
            }
        }

        val centreCode = NetworkUtils.getCentreCode()

        // Places is set up once per process. If the key is still empty after a second load, Places
        // stays uninitialised.
        if(!Places.isInitialized()){
            if(SecretUtils.google_place_app_id.isEmpty()){
                SecretUtils.loadData(this)
            }
            val googleAppId = SecretUtils.google_place_app_id
            if(googleAppId.isNotEmpty()) {
                Places.initialize(applicationContext, googleAppId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume schedules a new check after 1.5 s, unless the flow after the permission
        // check has already started. A pause drops the pending check.
        handler.postDelayed({
            if (!isStartupFlowStarted) {
                checkVersion()
            }
        }, 1500)
    }

    /**
     * Removes the pending delayed version check so it never runs while paused. The next onResume
     * posts a new one.
     */
    override fun onPause() {
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Asks PermissionUtils which of the requested permissions are still missing rather than
        // reading grantResults. For example, a denied POST_NOTIFICATIONS leaves a one-item list,
        // so the explain dialog is shown. Its button still continues the flow, so startup never
        // depends on the grant.
        val remainingPermissions = PermissionUtils.checkPermissions(
            this,
            permissions.toList().toTypedArray()
        )
        val allPermissionsGranted = remainingPermissions.isEmpty()

        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            if (allPermissionsGranted) {
                this.flowAfterCheckingPermission()
            } else {
                this.isShowingRequestPermissionRationale = true
                PermissionUtils.displayPermissionExplainDialog(
                    this,
                    remainingPermissions
                ) { dialog, which ->
                    this.isShowingRequestPermissionRationale = false
                    this.flowAfterCheckingPermission()
                }
            }
        }
    }


    /**
     * Runs after a version check that found the app up to date, or whenever isAppOutdated is
     * already true, in which case it only shows the update dialog.
     */
    fun flowAfterCheckingVersion() {
        if (this.isAppOutdated) {
            UserUtils.showAppUpdateDialog(this, this.appDownloadUrl)
            return
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33. If it is missing and no
        // rationale is due, it is requested and the result goes to onRequestPermissionsResult. If
        // a rationale is due and the explain dialog is open, the method stops. If a rationale is
        // due and no dialog is open, it carries on without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Checking for runtime permissions
            val checkPermission = ContextCompat.checkSelfPermission(
                this, this.POST_NOTIFICATIONS_PERMISSION
            )
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted. Requesting permissions
                if (!this.shouldShowRequestPermissionRationale(
                    this.POST_NOTIFICATIONS_PERMISSION
                )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(this.POST_NOTIFICATIONS_PERMISSION),
                        this.REQUEST_NOTIFICATION_PERMISSION
                    )
                    return
                }

                if (this.isShowingRequestPermissionRationale) {
                    return
                }
            }
        }
        this.flowAfterCheckingPermission()
    }


    fun flowAfterCheckingPermission(){
        // Set before any async work so that a resume during the base URL lookup does not start a
        // second version check.
        this.isStartupFlowStarted = true
        this.fetchFirebaseToken()
        // Token not valid

        if (UserUtils.loginTimestamp <= 0) {
            UserUtils.setupDataOnLogoutDueToTokenExpired(this)
        }

        val useCentreCode = AppConfigUtils.isCentreCodeEnabled(this)
        val appBaseUrl = AppConfigUtils.getAppBaseUrl(this)
        val appCentreCode = AppConfigUtils.getAppCentreCode(this)

        // When centre code entry is disabled, the URL comes from the app config (its centre code,
        // else its base URL). Otherwise it comes from the centre code the user saved.
        if(!useCentreCode){
            if(appCentreCode.isNotEmpty()){
                CentreCodeAPI.fetchUrl(appCentreCode) { baseUrl, exception, stringError ->
                    this.runOnUiThread {
                        var baseUrlToUse = baseUrl
                        // Any failed lookup falls back without telling the user. For example, an
                        // empty lookup result with an empty appBaseUrl re-saves the base URL
                        // NetworkUtils already returns.
                        if(stringError.isNotEmpty() || exception != null || baseUrl.isEmpty() || !NetworkUtils.isValidHttpLink(baseUrlToUse)){
                            baseUrlToUse = if(appBaseUrl.isEmpty()){
                                NetworkUtils.getBaseUrl()
                            } else{
                                appBaseUrl
                            }
                        }
                        val isBaseUrlSaved = NetworkUtils.saveBaseUrl(baseUrlToUse)
                        // Clearing the flag lets the next resume run the version check and this
                        // flow again.
                        if (!isBaseUrlSaved) {
                            // The next resume tries the flow again.
                            this.isStartupFlowStarted = false
                            val message =
                                "Something went wrong while fetching base URL. Please try again in a while"
                            showSafely(
                                DialogUtils.makeAlertDialog(this, message, ""),
                                this
                            )
                        } else {
                            this.navigateAfterFetchingBaseUrl()
                        }
                    }
                }
            } else{
                // With neither a config centre code nor a base URL, nothing happens and the screen
                // stays as is. The flag stays set, so resumes do not retry.
                if(appBaseUrl.isEmpty()){
                    return
                }
                // Goes on with the base URL NetworkUtils already holds; appBaseUrl is only checked
                // for being non-empty here.
                this.navigateAfterFetchingBaseUrl()
            }
            return
        }

        val centreCode = NetworkUtils.getCentreCode()
        // With no saved centre code, the user is sent to IntroScreenActivity2 and this screen
        // closes.
        if(centreCode.isEmpty()){
            val centreCodeIntent = Intent(this, IntroScreenActivity2::class.java)
            startActivity(centreCodeIntent)
            finish()
            return
        }

        CentreCodeAPI.fetchUrl(centreCode) { baseUrl, exception, stringError ->
            this.runOnUiThread {


                // Shared by both error alerts below: the button sends the user to
                // CentreCodeActivity5 to enter a code again and closes this screen.
                val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                    val intent =
                        Intent(this@IntroScreenActivity, CentreCodeActivity5::class.java)
                    startActivity(intent)
                    finish()
                }
                // Same validity test as the config branch, but with no fallback URL: any failure
                // sends the user back to code entry.
                if(stringError.isNotEmpty() || exception != null || baseUrl.isEmpty() || !NetworkUtils.isValidHttpLink(baseUrl)){
                    val message = resources.getString(R.string.alert_error_with_base_url_enter_again)
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this@IntroScreenActivity,
                            message,
                            "",
                            onClickListener
                        ),
                        this
                    )
                    return@runOnUiThread
                }
                val isBaseUrlSaved = NetworkUtils.saveBaseUrl(baseUrl)
                if(!isBaseUrlSaved){
                    val message = resources.getString(R.string.alert_error_with_base_url_enter_again)
                    showSafely(
                        DialogUtils.makeAlertDialog(
                            this@IntroScreenActivity,
                            message,
                            "",
                            onClickListener
                        ),
                        this
                    )
                } else{
                    navigateAfterFetchingBaseUrl()
                }
            }
        }
    }


    /**
     * Reads the stored login JSON and needs a non-empty success.profile.id. It then checks the
     * token locally, waits for network, fetches the user and centres, and picks the next screen.
     */
    fun navigateAfterFetchingBaseUrl(){
        val loginData = KeychainPasswordItem().readPassword(this)

        if (!ApiUtils.isValidJSON(loginData)) {
            goToLogin()
            return
        }

        // For example, {"success":{"profile":{"id":"42"}}} yields "42". A missing level at any
        // depth yields "", which leads to login.
        val loginJSONObject = JSONObject(loginData)
        val dataJSONObject = loginJSONObject.optJSONObject("success")
        val profileJSONObject = dataJSONObject?.optJSONObject("profile")

        val userId = profileJSONObject?.let { optString(it, "id", "", "") } ?: ""

        // User has not been logged in
        if (userId.isEmpty()) {
            goToLogin()
            return
        }

        // The local expiry flag is checked first, then the stored token is validated. Both reset
        // local login data before showing the alert.
        if (UserUtils.isTokenExpired) {
            UserUtils.setupDataOnLogoutDueToTokenExpired(this)
            this.showAlertAndGoToLogin(R.string.alert_session_expired)
            return
        }

        val isStoredTokenValid = ApiUtils.validateStoredAccessToken(this)
        if (!isStoredTokenValid) {
            UserUtils.setupDataOnLogoutDueToTokenExpired(this)
            this.showAlertAndGoToLogin(R.string.alert_error_with_token)
            return
        }

        // Without network, this retries every 1.5 s until the network is back.
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this, true)
        if (!isNetworkAvailable) {
            Handler(Looper.getMainLooper()).postDelayed({
                this.navigateAfterFetchingBaseUrl()
            }, 1500)
            return
        }

        UserUtils.fetchUserData(this) { dataJSON, success, exception, stringError ->
            this.runOnUiThread {
                // An "unauthenticated" server message is checked before the generic error checks.
                // Lowercasing makes "Unauthenticated." match too.
                if (!success && dataJSON != null) {
                    val responseMessage = optString(
                        dataJSON,
                        "message", "", ""
                    ).lowercase(Locale.getDefault())

                    if (responseMessage.startsWith("unauthenticated")) {
                        UserUtils.setupDataOnLogoutDueToTokenExpired(this)
                        this.showAlertAndGoToLogin(R.string.alert_session_expired)
                        return@runOnUiThread
                    }
                }

                // A string error from fetchUserData is shown to the user word for word.
                if (stringError.isNotEmpty()) {
                    this.showAlertAndGoToLogin(stringError)
                    return@runOnUiThread
                }

                if (!success || exception != null || dataJSON == null) {
                    this.showAlertAndGoToLogin(R.string.alert_error_occurred)
                    return@runOnUiThread
                }

                val userJSONObject = dataJSON.optJSONObject("user")
                val isActive = userJSONObject?.let { optBoolean(it, "is_active", false, false) } ?: false

                // Blocks only when a user object exists and is_active is false or missing. A
                // response with no user object gets past this check.
                if (userJSONObject != null && !isActive) {
                    this.showAlertAndGoToLogin(R.string.login_alert_account_deactivated)
                    return@runOnUiThread
                }

                UserUtils.preloadData(this)

                CentresAPI.fetchCentres(this) { fetchedCentres, json, exception ->
                    this.runOnUiThread {
                        // A failed centre fetch goes to login without any alert.
                        if (exception != null) {
                            goToLogin()
                            return@runOnUiThread
                        }

                        var intent: Intent
                        // Replaces the shared centre list so no entries are left from an earlier
                        // fetch.
                        UserUtils.centres.clear()
                        UserUtils.centres.addAll(fetchedCentres)

                        // Staff, relatives and students go straight to the dashboard without a
                        // centre being chosen here. Other users need a selected centre.
                        if (UserUtils.isStaff(dataJSON)
                            || UserUtils.isRelative(dataJSON)
                            || UserUtils.isStudent(dataJSON)
                        ) {
                            intent = Intent(this, DashboardActivity4::class.java)
                        } else {
                            val storedDefaultCentre = UserUtils.getDefaultCentre(this)

                            // User has not selected the Default Centre Or
                            // Default Centre data could not be loaded from the local storage
                            if (storedDefaultCentre.isEmpty()) {
                                val profileJSONObject = UserUtils.getProfileFromDataJson(dataJSON)
                                val userCentreId = UserUtils.getUserCentreId(profileJSONObject)

                                // User is assigned to all the centres
                                if (userCentreId == 0) {
                                    intent = Intent(this, CentresActivity::class.java)
                                } else {
                                    intent = Intent(this, DashboardActivity4::class.java)

                                    val selectedCentre = UserUtils.findCentreFromListById(
                                        UserUtils.centres, userCentreId
                                    )
                                    if (selectedCentre != null) {
                                        UserUtils.selectedCentre = selectedCentre
                                    }
                                }
                            } else {
                                // The stored default centre is kept as a JSON string and parsed
                                // back into the selected centre.
                                intent = Intent(this, DashboardActivity4::class.java)
                                UserUtils.selectedCentre = CentresAPI.parseCentre(
                                    JSONObject(storedDefaultCentre)
                                )
                            }

                            // The terms fetch runs only for a real centre id, and its callback
                            // ignores the result.
                            if(UserUtils.selectedCentre.id > 0) {
                                CommonAPI.fetchRegisterTermsAndConditions(
                                    this,
                                    UserUtils.selectedCentre.id
                                ) { termsAndConditionsUrl, onboardingDocumentUrl, exception, stringError ->
                                }
                            }
                        }
                        // Runs on every route, including staff, and saves the logo and colour of
                        // whatever centre is selected at that moment.
                        AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                        // If the target activity cannot start, the user gets an alert and is then
                        // sent to login.
                        try {
                            startActivity(intent)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            this.showAlertAndGoToLogin(R.string.alert_error_occurred)
                        }
                    }
                }
            }
        }
    }


    /**
     * Asks the server whether this build is outdated. If there is no network, the dialog's button
     * reschedules this check after 1.5 s.
     */
    fun checkVersion(){
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this, true) { dialog, which ->
            Handler(Looper.getMainLooper()).postDelayed({
                this.checkVersion()
            }, 1500)
        }
        if (!isNetworkAvailable) {
            return
        }

        CommonAPI.getAppInfo(this) { appVersion, downloadLink, outdated, exception, stringError ->
            this.runOnUiThread {
                // An up-to-date result stores the check time, clears the update flag and URL, and
                // continues to the permission step.
                if (!outdated) {
                    // App is up-to-date, Proceeding Further
                    UserUtils.saveVersionCheckTimestamp(System.currentTimeMillis())
                    UserUtils.saveVersionCheckNeedUpdate(false)
                    UserUtils.saveVersionCheckDownloadUrl("")
                    this.flowAfterCheckingVersion()
                    return@runOnUiThread
                }

                this.isAppOutdated = true
                this.appDownloadUrl = downloadLink

                // A timestamp of -1 is stored with the update flag and URL. The flow ends at the
                // update dialog with isStartupFlowStarted still false, so each resume checks
                // again.
                UserUtils.saveVersionCheckTimestamp(-1)
                UserUtils.saveVersionCheckNeedUpdate(true)
                UserUtils.saveVersionCheckDownloadUrl(this.appDownloadUrl)
                UserUtils.showAppUpdateDialog(this, this.appDownloadUrl)
            }
        }
    }


    fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP with NEW_TASK clears the activities above an existing login screen, and
        // finish() removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }


    /**
     * The alert's button cancels the dialog and then goes to login, so every error shown this way
     * ends on the login screen.
     */
    fun showAlertAndGoToLogin(message: String) {
        showSafely(
            DialogUtils.makeAlertDialog(this, message, "") { dialog, which ->
                dialog?.cancel()
                this.goToLogin()
            },
            this
        )
    }

    fun showAlertAndGoToLogin(messageResId: Int) {
        val message = this.resources.getString(messageResId)
        this.showAlertAndGoToLogin(message)
    }



    /**
     * Fetches the push token in the background, and nothing in the startup flow waits for it. A
     * successful, non-empty token replaces UserUtils.fcmToken, and a failure is only logged.
     */
    fun fetchFirebaseToken(){
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e(LoginActivity.TAG, "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }
            // Get new Instance ID token
            val token = task.result

            Log.e(LoginActivity.TAG, "getInstanceId success")

            if (token != null && token.isNotEmpty()) {
                UserUtils.fcmToken = token
            }
        }
    }
}
