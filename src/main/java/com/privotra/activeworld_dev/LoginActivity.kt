/*
 * Runs the login screen, which signs a user in with email and password, Google or Facebook, and
 * hands a successful login to UserUtils.handleSuccessfulManualLogin. Each resume hides the social
 * buttons, shows the centre code or site name when centre codes are enabled, clears the pathway
 * selections in UserUtils, and fetches the configuration and theme logo. All three sign-in paths
 * call LoginAPI and then feed its callback into handleOnLoginResponse on the UI thread. That
 * method picks an alert, a social sign-up offer, or the success path. Google and Facebook results
 * come back through onActivityResult, so the Facebook callback manager must be set up in onCreate
 * before any login starts.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.dialogs.LoginEnterPinDialog
import com.privotra.activeworld_dev.models.Configuration
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.SecretUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_login2.*
import java.io.IOException
import org.json.JSONObject

/**
 * An activity that owns the login form and the social sign-in clients. The screen reads and writes
 * shared state in UserUtils, ApiUtils and NetworkUtils.
 */
class LoginActivity : AppCompatActivity() {

    private var isFistTime: Boolean = false
    /**
     * Created in onCreate and used in onActivityResult to pass Facebook results to the callback
     * registered with LoginManager.
     */
    var facebookCallbackManager: CallbackManager? = null
    /**
     * Built in onCreate from the options cached in ApiUtils. It is used to start Google sign-in
     * and to sign out after a non-Google login.
     */
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * Read only when a biometric authentication result returns RESULT_OK. If it is null, that
     * result is ignored.
     */
    var dataJson: JSONObject? = null
    /**
     * The first site returned for the current centre code. It stays null until the fetch in
     * onResume returns a site, and it is passed to SignupActivity as is.
     */
    var centreSite: CentreSite? = null
    var loginEnterPinDialog: LoginEnterPinDialog? = null
    /**
     * Storage permissions that checkPermissions requests under REQUEST_PERMISSION when
     * Utils.systemPermissionValidator rejects them.
     */
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell apart the
     * results of the calls this screen makes.
     */
    companion object {
        val TAG = "LoginActivity"
        val REQUEST_PERMISSION = 100
        val REQUEST_BIOMETRIC_AUTHENTICATION = 101;
        val REQUEST_GOOGLE_SIGN_IN = 110;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setBackground(this)

        // Loads the values read below from SecretUtils, the Google client id and the Places key,
        // so it must run before the sign-in options and Places are set up.
        SecretUtils.loadData(this)

        // Modify action bar
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.login)
        actionBar.hide()

        // Set status bar color
        ViewUtils.setStatusBarColor(this)

        // From Android 8.0 (API 26), where the autofill framework exists, this turns autofill off
        // for the whole window, including the email and password fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        this.isFistTime = true

        this.poweredByLabel.setHidden(AppConfigUtils.isPoweredByLabelHidden(this))
        // Ties the logo to the label. It must run after the label's visibility is set on the line
        // above, so both are shown or hidden together.
        this.activeWorldLogo.setHidden(this.poweredByLabel.isHidden())

        this.forgotPasswordButton.setOnClickListener { forgotPasswordButtonClicked(forgotPasswordButton) }

        this.signInButton.setOnClickListener { signInButtonClicked(signInButton) }
        this.googleButton.setOnClickListener { googleLoginButtonClicked(googleButton) }
        this.facebookButton.setOnClickListener { facebookLoginButtonClicked(facebookButton) }
        this.signUpButton.setOnClickListener { signUpButtonClicked(signUpButton) }
        this.changeCentreCodeButton.setOnClickListener { changeCentreCodeButtonClicked(changeCentreCodeButton) }

        // Facebook login
        this.facebookCallbackManager = CallbackManager.Factory.create()

        // Facebook results reach this callback only because onActivityResult forwards them through
        // facebookCallbackManager. A cancel does nothing, and an error shows its localized message
        // or a generic fallback.
        LoginManager.getInstance().registerCallback(this.facebookCallbackManager!!,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // An empty token still goes to handleFacebookSignInResult, so the backend
                    // decides the outcome.
                    val token = loginResult?.accessToken?.token ?: ""
                    this@LoginActivity.handleFacebookSignInResult(token)
                }

                override fun onCancel() {
                }

                override fun onError(exception: FacebookException) {
                    val errorMessage = exception?.localizedMessage
                        ?: "Something went wrong when trying to login with Facebook."
                    val alertDialog = DialogUtils.makeAlertDialog(this@LoginActivity, errorMessage)
                    alertDialog.showSafely(this@LoginActivity)
                }

            })

        // Google sign-in options
        if (ApiUtils.googleSignInOptions == null) {
            // The options are stored in ApiUtils and built once per process, so later instances of
            // this activity reuse them. The same web client id is used for the ID token and for
            // the server auth code that handleGoogleSignInResult exchanges.
            ApiUtils.googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SecretUtils.google_sign_in_web_client_id_production)
                .requestServerAuthCode(SecretUtils.google_sign_in_web_client_id_production)
                .requestEmail()
                .build()
        }

        this.googleSignInClient = GoogleSignIn.getClient(this, ApiUtils.googleSignInOptions!!)

        // Init places API
        if (!Places.isInitialized()) {
            Places.initialize(this@LoginActivity.applicationContext, SecretUtils.google_place_app_id)
        }
    }

    override fun onResume() {
        super.onResume()

        // The social buttons and their separator are hidden on every resume, and no shown code
        // makes them visible again.
        this.loginTypeSeparator.visibility = View.GONE
        this.googleButton.visibility = View.GONE
        this.facebookButton.visibility = View.GONE

        //CONFIG
        if (AppConfigUtils.isCentreCodeEnabled(this)) {
            this.centreCodeLabel.setHidden(false)
            this.changeCentreCodeButton.setHidden(false)

            // Fetch Centre Code
            val centreCode = NetworkUtils.centreCode.toUpperCase()
            this.centreCodeLabel.text = this.resources.getString(R.string.centre_code) + ": " + centreCode

            // The label first shows the raw code. When the lookup returns, it changes to the first
            // site's name, or keeps the code if the list is empty.
            CentreCodeAPI.fetchSiteWithCentreCode(this, centreCode) { centreSites: ArrayList<CentreSite>, exception: Exception?, error: String ->

                // Must run on UIThread for UI Update
                this.runOnUiThread {
                    this.centreSite = centreSites.getOrNull(0)

                    if (this.centreSite != null) {
                        this.centreCodeLabel.text = "Centre: ${this.centreSite!!.name}"
                    } else {
                        // No site found: show the centre code instead
                        this.centreCodeLabel.text = this.resources.getString(R.string.centre_code) + ": " + centreCode

                    }
                }
            }

        } else {
            this.centreCodeLabel.setHidden(true)
            this.changeCentreCodeButton.setHidden(true)
        }

        // Reset Pathway
        UserUtils.selectedStudentForPathway = null
        // Clears pathway selections so that a later login does not start with a previous user's
        // student or pathway.
        UserUtils.selectedStudentPathway = null
        UserUtils.studentListForPathway = null
        UserUtils.studentPathwayList = null

        // Fetch app configuration
        LoginAPI.fetchConfiguration(this) { configurations: ArrayList<Configuration>, exception: Exception? ->
            // Result is not used here
        }

        // Fetch site logo
        // GET THEME
        CommonAPI.fetchTheme(this) { siteLogoPath: String?, exception: IOException?, errorMessage: String ->
            this.runOnUiThread {
                if (siteLogoPath == null || siteLogoPath.length == 0) {
                    UserUtils.siteLogoPath = ""
                } else {
                    UserUtils.siteLogoPath = siteLogoPath
                }

                this.loadLoginLogo()
            }
        }
    }

    /**
     * Shows the centre logo only when the config needs it and a non-empty path is stored;
     * otherwise it shows the bundled logo.
     */
    fun loadLoginLogo() {
        if (AppConfigUtils.isNeedSetupCentreLogo(this) && UserUtils.siteLogoPath.length > 0) {
            val ideaHeight =
                resources.getDimensionPixelSize(R.dimen.intro_screen_logo_height)

            // A width of 0 with the target height keeps the aspect ratio. onlyScaleDown leaves
            // images smaller than that height at their own size, and a failed load shows the
            // bundled logo.
            Picasso.get()
                .load(UserUtils.siteLogoPath)
                .clearCache()
                .resize(0, ideaHeight)
                .onlyScaleDown()
                .error(R.drawable.activeworld_logo) // Show Active World Logo in case loading failed
                .into(this.loginLogo);

        } else {
            this.loginLogo.setImageResource(R.drawable.activeworld_logo)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // This re-checks the permissions passed in, not grantResults. notGranted holds those still
        // missing, so an empty list means all were granted.
        val notGranted = PermissionUtils.checkPermissions(this, ArrayList(permissions.asList()).toTypedArray())
        val granted = notGranted.isEmpty()

        when (requestCode) {
            REQUEST_PERMISSION -> {
                if (!granted) {
                    PermissionUtils.displayPermissionExplainDialog(this, notGranted)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs before any request-code filtering, because Facebook uses its own request codes and
        // needs every result to complete its login callback.
        this.facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results are acted on. A biometric result continues login with the stored
        // dataJson, and a Google result is parsed when data is present.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_BIOMETRIC_AUTHENTICATION ->
                    this.dataJson?.let { dataJson ->
                        this.onFinishedSetupAuthentication(dataJson)
                    }
                REQUEST_GOOGLE_SIGN_IN -> {
                    if (data != null) {
                        this.handleGoogleSignInResult(data)
                    }
                }
            }
        } else {
            // A non-OK result, including a cancelled Google sign-in, only logs the returned extras
            // one key at a time, with "NULL" for null values.
            if (data != null) {
                data.extras?.let {
                    Log.e("LOGIN GOOGLE", it.toString())

                    val keys = it.keySet()
                    for (key in keys) {
                        Log.e("Google Login", "$key : ${it.get(key) ?: "NULL"}")
                    }
                }
            }
        }
    }

    /**
     * Turns a Google sign-in intent into a login. The server auth code is exchanged by LoginAPI
     * for an access token, and that token is sent to the social login endpoint. The result then
     * goes through handleOnLoginResponse with the Google login type.
     */
    fun handleGoogleSignInResult(data: Intent) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getResult throws ApiException when sign-in failed, and the catch block below only
            // prints the stack trace, so the user sees no alert.
            val account = task.getResult(ApiException::class.java)

            val code = account.serverAuthCode ?: ""

            // An account without a server auth code cannot be exchanged for an access token, so
            // the flow stops with an alert.
            if (code.count() == 0) {
                val alertDialog =
                    DialogUtils.makeAlertDialog(
                        this,
                        "Something went wrong when trying to get authorization code."
                    )
                alertDialog.showSafely(this)
                return
            }

            // Show progress dialog to user
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

            LoginAPI.fetchGoogleAccountAccessToken(code) { accessToken: String, exception: IOException?, errorMessage: String ->
                // Back to main thread before doing anything
                this.runOnUiThread {
                    // Dismiss progress dialog
                    progressDialog?.dismissSafely()

                    // Checks run in order: a non-empty error message first, then an empty token,
                    // then an exception. So a call that returns message "" and token "" gets the
                    // generic error alert even if an exception is also set.
                    if (errorMessage.length > 0) {
                        val alertDialog = DialogUtils.makeAlertDialog(this, errorMessage)
                        alertDialog.showSafely(this)
                        return@runOnUiThread
                    }

                    if (accessToken.length == 0) {
                        val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        alertDialog.showSafely(this)
                        return@runOnUiThread
                    } else if (exception != null) {
                        val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        alertDialog.showSafely(this)
                        return@runOnUiThread
                    }

                    // Show progress dialog
                    progressDialog?.showSafely(this)

                    // Proceed with login
                    LoginAPI.loginWithSocialAccount(
                        this,
                        LoginAPIConstants.SOCIAL_LOGIN_GOOGLE,
                        accessToken
                    ) { jsonData: JSONObject?, user: User?, loginException: IOException?, message: String, code: Int ->
                        // Must run in UIThread
                        this.runOnUiThread {
                            progressDialog?.cancelSafely()

                            this.handleOnLoginResponse(
                                LoginAPIConstants.SOCIAL_LOGIN_GOOGLE,
                                accessToken,
                                jsonData,
                                user,
                                loginException,
                                message,
                                code
                            )
                        }
                    }

                }
            }
        } catch (e: ApiException) {
            e.printStackTrace()
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
        }
    }

    /**
     * Sends a Facebook access token to the social login endpoint with a progress dialog. The
     * response is handled in the same way as a Google login.
     */
    fun handleFacebookSignInResult(accessToken: String) {
        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Call the login API
        LoginAPI.loginWithSocialAccount(
            this,
            LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK,
            accessToken
        ) { jsonData: JSONObject?, user: User?, exception: IOException?, message: String, code: Int ->
            // Must run in UIThread
            this.runOnUiThread {
                progressDialog?.cancelSafely()
                this.handleOnLoginResponse(
                    LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK,
                    accessToken,
                    jsonData,
                    user,
                    exception,
                    message,
                    code
                )
            }
        }
    }

    /**
     * Handles email and password login. It stops with an alert on an empty field, and stops at the
     * network check when that returns false.
     */
    fun login(email: String, password: String) {
        if (email.isEmpty() || password.isEmpty()) {
            val alertDialog =
                DialogUtils.makeAlertDialog(this, R.string.login_alert_empty)
            alertDialog.showSafely(this)
            return
        }

        // Check network connection
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Make login
        LoginAPI.login(
            this,
            email,
            password
        ) { jsonData: JSONObject?, user: User?, exception: IOException?, errorMessage: String ->
            // Must run in UIThread
            this.runOnUiThread {
                // Hide progress dialog
                progressDialog?.cancelSafely()

                // An empty login type and code 0 mean an email login never reaches the social
                // sign-up offer in handleOnLoginResponse.
                this.handleOnLoginResponse("", "", jsonData, user, exception, errorMessage, 0)
            }
        }
    }

    /**
     * Runs only from the confirm dialog in handleOnLoginResponse. It registers the social account,
     * and its response goes back through the same handler, so a further 401 offers sign-up again.
     */
    fun signupNewSocialAccount(loginType: String, accessToken: String) {
        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        LoginAPI.signupWithSocialAccount(
            this,
            loginType,
            accessToken
        ) { jsonData: JSONObject?, user: User?, exception: IOException?, errorMessage: String, errorCode: Int ->
            // Must run in UIThread
            this.runOnUiThread {
                // Hide progress dialog
                progressDialog?.cancelSafely()
                this.handleOnLoginResponse(
                    loginType,
                    accessToken,
                    jsonData,
                    user,
                    exception,
                    errorMessage,
                    errorCode
                )
            }
        }
    }

    /**
     * Shared handler for every login and social sign-up response, which must be called on the UI
     * thread because it shows dialogs. It stops at the first failing check in this order: error
     * message, missing data, inactive user. Only then does it sign out of the other providers and
     * hand off to UserUtils.
     */
    fun handleOnLoginResponse(
        loginType: String, accessToken: String,
        dataJson: JSONObject?, user: User?, exception: Exception?, errorMessage: String,
        errorCode: Int
    ) {
        if (errorMessage.length > 0) {
            val lower = errorMessage.toLowerCase()
            // This matches "Unauthorized" and "Unauthorised" with any case. For example,
            // "Unauthorized access" becomes "unauthorized access", which starts with "unauthori".
            // Because this check comes first, a social login with such a message gets the
            // wrong-password alert, not the sign-up offer.
            val unauthorizedError = lower.startsWith("unauthori")

            if (unauthorizedError) {
                val alertDialog =
                    DialogUtils.makeAlertDialog(this, R.string.login_alert_wrong_email_password)
                alertDialog.showSafely(this)
                return
            }

            // Check account type
            if ((loginType == LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK || loginType == LoginAPIConstants.SOCIAL_LOGIN_GOOGLE) && errorCode == 401) {
                // Unknown social account: offer to sign up with it
                val confirmDialog = DialogUtils.makeConfirmDialog(
                    this,
                    R.string.login_alert_sign_up_with_social, errorMessage
                ) { dialogInterface, whichButton ->
                    this.signupNewSocialAccount(loginType, accessToken)
                }
                confirmDialog.showSafely(this)
                return
            }

            val alertDialog = DialogUtils.makeAlertDialog(this, errorMessage)
            alertDialog.showSafely(this)
            return
        }

        // With no error message, a missing JSON body, a missing user or any exception is reported
        // as the invalid-URL login alert.
        if (exception != null || dataJson == null || user == null) {
            val alertDialog =
                DialogUtils.makeAlertDialog(this, R.string.alert_invalid_url_at_login)
            alertDialog.showSafely(this)
            return
        }

        if (!user.isActive) {
            val alertDialog =
                DialogUtils.makeAlertDialog(this, R.string.account_blocked)
            alertDialog.showSafely(this)
            return
        }

        // Sign out of the other social providers
        if (loginType == LoginAPIConstants.SOCIAL_LOGIN_GOOGLE) {
            LoginManager.getInstance().logOut()
        } else if (loginType == LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK) {
            googleSignInClient?.signOut()
        } else {
            if (loginType == LoginAPIConstants.SOCIAL_LOGIN_APPLE) {
                LoginManager.getInstance().logOut()
                googleSignInClient?.signOut()
            } else {
                LoginManager.getInstance().logOut()
                googleSignInClient?.signOut()
            }
        }

        // The user is stored in UserUtils before the hand-off, so the success path can read it.
        // Pending notification data is cleared first.
        UserUtils.notificationData = null

        UserUtils.user = user
        Utils.closeKeyBoard(this)

        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        UserUtils.handleSuccessfulManualLogin(this, dataJson, progressDialog)
    }

    /**
     * Runs after biometric setup returns RESULT_OK. It goes straight to the success hand-off
     * without the error and active-user checks in handleOnLoginResponse.
     */
    fun onFinishedSetupAuthentication(dataJson: JSONObject) {
        // Show progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        UserUtils.handleSuccessfulManualLogin(this, dataJson, progressDialog)
    }

    /**
     * The result of this request is handled in onRequestPermissionsResult, which shows an
     * explanation dialog for any permission still missing.
     */
    fun checkPermissions() {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }

    /**
     * Both fields are trimmed first, so input made only of spaces counts as empty in login.
     */
    fun signInButtonClicked(view: View) {
        login(
            this.emailField.text.toString().trim(),
            this.passwordField.text.toString().trim()
        )
    }

    fun customerButtonClicked(view: View) {
        login("customer@test.example", "PASSWORD_PLACEHOLDER")
    }

    fun staffButtonClicked(view: View) {
        login("staff27@test.example", "PASSWORD_PLACEHOLDER")
    }

    /**
     * If the client is null, nothing happens. Otherwise the sign-in intent is launched for a
     * result that returns through onActivityResult with REQUEST_GOOGLE_SIGN_IN.
     */
    fun googleLoginButtonClicked(view: View) {
        val signInIntent = this.googleSignInClient?.signInIntent
        if (signInIntent != null) {
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            this.startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN)

        }
    }

    fun facebookLoginButtonClicked(view: View) {
        // Logging out first makes LoginManager start a new login, not reuse a token from an
        // earlier session. Only public_profile is requested.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(this, arrayListOf("public_profile"))
    }

    fun forgotPasswordButtonClicked(view: View) {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * centreSite may still be null if the centre fetch has not returned or found no site, and it
     * is passed on unchanged.
     */
    fun signUpButtonClicked(view: View) {
        val intent = Intent(this, SignupActivity::class.java)

        // Pass the selected centre site
        intent.putExtra(
            SignupActivity.Companion.EXTRA_CENTRE_SITE,
            this.centreSite
        )
        startActivity(intent)
    }

    fun changeCentreCodeButtonClicked(view: View) {
        val intent = Intent(this, CentreCodeActivity5::class.java)
        // The flag is passed as true so the centre code screen can tell it was opened to change an
        // existing code.
        intent.putExtra(CentreCodeActivity.Companion.EXTRA_IS_CHANGING_CODE, true)
        this.startActivity(intent)
    }
}
