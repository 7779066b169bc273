/*
 * Runs the login screen. On creation it wires the buttons, tries to resume a stored session from
 * the keychain and registers the messaging token. On every resume it clears the pathway
 * selections, refreshes the server configuration and the theme logo, and shows the centre code. A
 * manual sign-in goes through login(): on success it finishes the login directly when a PIN
 * already exists for the profile, and otherwise it sends the login JSON to the PIN entry screen.
 * The biometric helpers form a second path, where askToSetupBiometric stores the JSON in dataJson
 * before enrolment so that onActivityResult can pass it to onFinishedSetupAuthentication.
 */
package com.privotra.primelane

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.libraries.places.api.Places
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.api.LoginAPI
import com.privotra.primelane.models.Configuration
import com.privotra.primelane.models.User
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.KeychainPasswordItem
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.LoginEnterPinDialog
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import java.io.IOException

class LoginActivity : AppCompatActivity() {
    /**
     * Request codes tell the two result callbacks apart: REQUEST_PERMISSION is checked in
     * onRequestPermissionsResult and REQUEST_BIOMETRIC_AUTHENTICATION in onActivityResult, so the
     * two values must stay different.
     */
    companion object {
        val TAG = "LoginActivity"
        val REQUEST_PERMISSION = 100
        val REQUEST_BIOMETRIC_AUTHENTICATION = 101
    }

    /**
     * Storage permissions that checkPermissions requests together under REQUEST_PERMISSION.
     */
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Created on the first auto-login that finds a stored PIN. Later calls reuse it through
     * refresh() instead of building a second dialog.
     */
    var loginEnterPinDialog: LoginEnterPinDialog? = null
    /**
     * Keeps the login JSON across the trip to the system biometric enrolment screen. Only the
     * positive button in askToSetupBiometric sets it, and onActivityResult reads it. While it is
     * null, an OK result does nothing.
     */
    var dataJson: JSONObject? = null
    private var isFistTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ViewUtils.setBackground(this)
        ActionBarUtils.setupActionBar(this, R.string.login).hide()
        ViewUtils.setStatusBarColor(this)
        // The importantForAutofill property exists only from API 26, so older devices skip the
        // call. On newer ones autofill is turned off for the whole window, including the email and
        // password fields.
        if (Build.VERSION.SDK_INT >= 26) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        isFistTime = true

        forgotPasswordButton!!.setOnClickListener { forgotPasswordButtonClicked(forgotPasswordButton!!) }
        signInButton!!.setOnClickListener { signInButtonClicked(signInButton!!) }
        signUpButton!!.setOnClickListener { signUpButtonClicked(signUpButton!!) }
        changeCentreCodeButton!!.setOnClickListener { changeCentreCodeButtonClicked(changeCentreCodeButton!!) }

        // Auto-login runs only here and not in onResume. Coming back to this screen from another
        // activity therefore does not prompt for the session again.
        handleAutoLogin()

        // Places is set up once per process. The isInitialized check keeps a recreated activity
        // from initialising it a second time.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, resources.getString(R.string.google_place_app_id))
        }

        // The token fetch is asynchronous and login does not wait for it. A failure is only
        // logged, and an empty or missing token leaves any stored token unchanged.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e(TAG, "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }
            // Get new Instance ID token
            val token = task.result?.token
            Log.e(TAG, "getInstanceId success")
            if (token?.isNotEmpty() == true) {
                UserUtils.setFcmToken(token)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // These pathway selections are cleared each time the screen becomes visible, so choices
        // from a previous session do not carry into the next login.
        UserUtils.selectedStudentForPathway = null
        UserUtils.selectedStudentPathway = null
        UserUtils.studentListForPathway = null
        UserUtils.studentPathwayList = null

        // If the fetch fails or returns an empty list, nothing is written and the stored
        // preferences keep their earlier values. Each code is matched by its first entry, so any
        // later duplicates are ignored.
        LoginAPI.fetchConfiguration(this) { configurations: ArrayList<Configuration>, e: Exception? ->
            if (e != null) return@fetchConfiguration
            val prefs = this
            val editor = Utils.getSharedPreferences(prefs).edit()
            if (configurations.isEmpty()) return@fetchConfiguration
            var configuration =
                configurations.filter { it.code == "app-powered-by" }
                    .firstOrNull()
            if (configuration != null) {
                editor.putString("app-powered-by", configuration.value)
                editor.apply()
            }
            configuration =
                configurations.filter { it.code == "country-maps-api" }
                    .firstOrNull()
            if (configuration != null) {
                // "AU" is the fallback both when the entry is missing and when its value is null.
                // In the null case UserUtils gets "AU" while the preference receives the raw
                // value.
                UserUtils.countryMapCode = configuration.value ?: "AU"
                editor.putString("country-maps-api", configuration.value)
            } else {
                UserUtils.countryMapCode = "AU"
                editor.putString("country-maps-api", "AU")
            }
            editor.apply()
            configuration =
                configurations.filter { it.code == "privacy-policy-link" }
                    .firstOrNull()
            if (configuration != null) {
                // A missing privacy-policy entry stores an empty link, which clears any earlier
                // link instead of keeping it.
                UserUtils.setTermConditionUrlForSignUp(configuration.value ?: "")
                editor.putString("privacy-policy-link", configuration.value)
                editor.apply()
            } else {
                UserUtils.setTermConditionUrlForSignUp("")
                editor.putString("privacy-policy-link", "")
                editor.apply()
            }
        }

        // The fetched logo path is stored on the UI thread. This callback does not reload
        // loginLogo itself; the image below is drawn from getCentreTheme read at this moment.
        CommonAPI.fetchTheme(this) { logoUrl: String?, e: IOException?, errorMessage: String ->
            runOnUiThread {
                if (logoUrl != null && logoUrl.isNotEmpty()) {
                    val url = Utils.processUrl(logoUrl)
                    UserUtils.setSiteLogoPath(url)
                }
            }
        }

        val theme = UserUtils.getCentreTheme()

        // A width of 0 in resize lets Picasso keep the aspect ratio while scaling to the view's
        // height. For example, a 400×200 image with a layout height of 100 loads as 200×100. If
        // loading fails, or there is no logo URL, the bundled app icon is shown instead.
        if (theme.logoUrl.isNotEmpty()) {
            val logoUrl = Utils.processUrl(theme.logoUrl)
            val height = loginLogo!!.getLayoutParams().height
            Picasso.get()
                .load(logoUrl)
                .clearCache()
                .resize(0, height)
                .into(loginLogo, object : Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {
                        loginLogo!!.setImageResource(R.drawable.app_icon_intro)
                    }
                })
        } else {
            loginLogo!!.setImageResource(R.drawable.app_icon_intro)
        }
        // The label is rebuilt on every resume, so a code changed in CentreCodeActivity shows up
        // when the user returns.
        centreCodeLabel!!.text =
            resources.getString(R.string.centre_code) + ": " + NetworkUtils.getCentreCode()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The permissions in this result are checked again through PermissionUtils rather than by
        // reading grantResults. The explanation dialog appears only for REQUEST_PERMISSION and
        // only when at least one permission is still denied.
        val permissionDenied = PermissionUtils.checkPermissions(this, ArrayList(permissions.asList()).toTypedArray())
        val allowAllPermissions = permissionDenied.isEmpty()
        if (requestCode == REQUEST_PERMISSION && !allowAllPermissions) {
            PermissionUtils.displayPermissionExplainDialog(this, permissionDenied)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from biometric enrolment continues the login, using the JSON saved
        // before enrolment started. A cancelled enrolment leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BIOMETRIC_AUTHENTICATION) {
                if (dataJson != null) {
                    onFinishedSetupAuthentication(dataJson!!)
                }
            }
        }
    }

    /**
     * Resumes a stored session. The keychain JSON must parse and must hold a non-empty
     * success.profile.id; for example, {"success":{"profile":{"id":"42"}}} gives "42", and
     * anything else does nothing. An expired token logs the user out and shows an alert. Otherwise
     * a profile with no saved PIN goes to EnterPinActivity in ENTER_PIN mode, and one with a PIN
     * gets the PIN dialog.
     */
    fun handleAutoLogin() {
        val keychain = KeychainPasswordItem()
        val loginJson = keychain.readPassword(this)
        if (ApiUtils.isValidJSON(loginJson)) {
            val dataJson = JSONObject(loginJson!!)
            val profileId =
                dataJson.optJSONObject("success")
                    ?.optJSONObject("profile")?.optString("id", "", "") ?: ""

            if (profileId.isNotEmpty()) {
                if (UserUtils.isTokenExpired()) {
                    // The logout setup runs before the alert, so the session is already cleared
                    // when the user sees the message.
                    UserUtils.setupDataOnLogoutDueToTokenExpired(this)
                    val msg = resources.getString(R.string.alert_session_expired)
                    showSafely(
                        DialogUtils.makeAlertDialog(this, msg),
                        this
                    )
                } else {
                    val pinCode = UserUtils.getPIN(profileId)
                    if (pinCode.isEmpty()) {
                        val intent = Intent(
                            this,
                            EnterPinActivity::class.java
                        )
                        intent.putExtra(EnterPinActivity.EXTRA_DATA_JSON, dataJson.toString())
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent.putExtra(
                            EnterPinActivity.ENTRA_PIN_TYPE,
                            EnterPinActivity.ENTER_PIN
                        )
                        startActivity(intent)
                    } else {
                        if (loginEnterPinDialog == null) {
                            loginEnterPinDialog = LoginEnterPinDialog(this, profileId)
                        } else {
                            loginEnterPinDialog!!.refresh()
                        }
                        loginEnterPinDialog?.also { showSafely(it, this) }
                    }
                }
            }
        }
    }

    /**
     * The callbacks run on the main executor, so the toasts and the login step can touch the UI
     * directly. Only onAuthenticationSucceeded continues the login. onAuthenticationFailed reports
     * a rejected attempt while the prompt stays open for another try, and onAuthenticationError
     * shows the error code and text. setDeviceCredentialAllowed lets the device PIN, pattern or
     * password be used instead of a biometric.
     */
    fun openBiometricPrompt(dataJson: JSONObject) {
        // Creating Executor, Callback and BiometricPrompt objects first
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Toast.makeText(
                    this@LoginActivity,
                    errorCode.toString() + " :: " + errString, Toast.LENGTH_LONG
                ).show()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(
                    this@LoginActivity,
                    "Authentication failed", Toast.LENGTH_LONG
                ).show()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                this@LoginActivity.onFinishedSetupAuthentication(dataJson)
            }
        }
        val biometricPrompt = BiometricPrompt(this, executor, callback)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Authentication")
            .setDescription("User needs to be authenticated before using the app")
            .setDeviceCredentialAllowed(true)
            .build()
        biometricPrompt.authenticate(promptInfo)
    }


    /**
     * Offered when biometrics can be used. Accepting opens the prompt and declining falls back to
     * PIN entry with the same login JSON.
     */
    fun askToUseBiometric(dataJson: JSONObject) {
        showSafely(
            DialogUtils.makeConfirmDialog(
                this,
                "Your device can use biometric authentication. Would you like to use biometric authentication?",
                "",
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                    openBiometricPrompt(dataJson)
                },
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                    goToEnterPin(dataJson)
                }
            ), this
        )
    }

    /**
     * Offered when biometrics can be set up. Accepting saves the JSON in dataJson before starting
     * enrolment, because the result only comes back later in onActivityResult. Declining falls
     * back to PIN entry.
     */
    fun askToSetupBiometric(dataJson: JSONObject) {
        showSafely(
            DialogUtils.makeConfirmDialog(
                this,
                "Your device can use biometric authentication. Would you like to enable biometric authentication?",
                "",
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                    this.dataJson = dataJson

                    val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                    enrollIntent.putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BiometricManager.Authenticators.BIOMETRIC_WEAK
                    )
                    startActivityForResult(enrollIntent, REQUEST_BIOMETRIC_AUTHENTICATION)
                },
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                    goToEnterPin(dataJson)
                }
            ), this
        )
    }

    /**
     * Reads the profile id under the NetworkConstants.getSUCCESS() key, giving an empty string
     * when the path is missing. It then opens EnterPinActivity in ENTER_PIN mode with the full
     * JSON.
     */
    fun goToEnterPin(dataJson: JSONObject) {
        val profileId =
            dataJson.optJSONObject(NetworkConstants.getSUCCESS())
                ?.optJSONObject("profile")?.optString("id", "", "") ?: ""

        val intent = Intent(this@LoginActivity, EnterPinActivity::class.java)
        intent.putExtra(EnterPinActivity.EXTRA_DATA_JSON, dataJson.toString())
        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.ENTER_PIN)
        startActivity(intent)
    }

    /**
     * Shows a cancelable indeterminate progress dialog and passes it to
     * handleSuccessfulManualLogin together with the login JSON.
     */
    fun onFinishedSetupAuthentication(dataJson: JSONObject) {
        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            indeterminate = true,
            cancelable = true
        )

        UserUtils.handleSuccessfulManualLogin(this, dataJson, progressDialog)
    }

    /**
     * Asks for both storage permissions only when the validator reports that they are not all
     * granted. The answer arrives in onRequestPermissionsResult.
     */
    fun checkPermissions() {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty and gets the empty-field
     * alert in login.
     */
    fun signInButtonClicked(view: View) {
        val email = emailField!!.text.toString().trim()
        val password = passwordField!!.text.toString().trim()
        login(email, password)
    }

    fun customerButtonClicked(view: View) {
        login("customer@demo.example", "PASSWORD_PLACEHOLDER")
    }

    fun staffButtonClicked(view: View) {
        login("staff@demo.example", "PASSWORD_PLACEHOLDER")
    }

    /**
     * Both values must be non-empty, otherwise only the empty-field alert is shown and no request
     * is sent. With no network the method returns before showing the progress dialog. The callback
     * closes the progress dialog before handling the result.
     */
    fun login(email: String, password: String) {
        if (email.isNotEmpty() && password.isNotEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                return
            }

            val progressDialog: ProgressDialog? =
                DialogUtils.showProgressDialogSafely(
                    this,
                    "",
                    "",
                    indeterminate = true,
                    cancelable = true
                )

            LoginAPI.login(
                this,
                email,
                password
            ) { dataJson: JSONObject?, user: User?, e: IOException?, message: String ->
                runOnUiThread {
                    if (progressDialog != null) {
                        progressDialog.cancelSafely()
                    }
                    // A non-empty message takes priority, even if data came back with it. The
                    // lowercase "unauthori" prefix covers both "Unauthorized" and "Unauthorised"
                    // in any case and maps them to the wrong email/password alert. Any other
                    // message is shown as the server sent it.
                    if (message.isNotEmpty()) {
                        var newMessage = message.toLowerCase()
                        if (newMessage.startsWith("unauthori")) {
                            showSafely(
                                DialogUtils.makeAlertDialog(
                                    this,
                                    R.string.login_alert_wrong_email_password
                                ), this
                            );
                        } else {
                            showSafely(
                                DialogUtils.makeAlertDialog(this, message),
                                this
                            );
                        }
                    } else if (e == null && dataJson != null && user != null) {
                        // An inactive account is rejected before UserUtils.user is assigned, so a
                        // blocked login stores no user state.
                        if (!user.isActive) {
                            showSafely(
                                DialogUtils.makeAlertDialog(
                                    this,
                                    R.string.account_blocked
                                ), this
                            );
                            return@runOnUiThread
                        }

                        UserUtils.notificationData = null
                        UserUtils.user = user

                        // close keyboard
                        Utils.closeKeyBoard(this)

                        val profileId =
                            dataJson.optJSONObject(NetworkConstants.getSUCCESS())
                                ?.optJSONObject("profile")?.optString("id", "", "") ?: ""

                        // With a saved PIN the login completes directly, without a progress
                        // dialog. Without one the user first goes to PIN entry.
                        if (UserUtils.getPIN(profileId).isNotEmpty()) {
                            UserUtils.handleSuccessfulManualLogin(this, dataJson);
                        } else {
                            goToEnterPin(dataJson);
                        }
                    } else {
                        showSafely(
                            DialogUtils.makeAlertDialog(
                                this,
                                R.string.alert_invalid_url_at_login
                            ), this
                        );
                    }
                }
            }
        } else {
            showSafely(
                DialogUtils.makeAlertDialog(
                    this,
                    R.string.login_alert_empty
                ), this
            );
        }
    }

    fun forgotPasswordButtonClicked(view: View) {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    fun signUpButtonClicked(view: View) {
        val intent = Intent(this, SignupActivity::class.java)
        startActivity(intent)
    }

    fun changeCentreCodeButtonClicked(view: View) {
        val intent = Intent(this, CentreCodeActivity::class.java)
        // The flag tells CentreCodeActivity that it was opened to change an existing code.
        intent.putExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, true)
        startActivity(intent)
    }

}
