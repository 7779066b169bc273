/*
 * Runs the signup screen: it loads centres into a spinner, collects name, email, password, birth
 * date and a default centre, and sends them, or a Google or Facebook token, to the signup and
 * login APIs. All four sign-in paths (email signup, Google, Facebook and the social signup retry)
 * end in handleOnLoginResponse. That method shows an error, offers a social signup on a 401, or
 * stores the user and hands off to UserUtils. Picking a centre fetches that centre's terms, which
 * decides whether the terms and onboarding buttons are visible. Google results arrive through
 * onActivityResult, and Facebook results through the callback registered in onCreate.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.api.SignupAPI
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.util.ArrayList
import java.util.Calendar
import kotlin.collections.arrayListOf
import kotlinx.android.synthetic.main.activity_signup2.*
import org.json.JSONObject

class SignupActivity : AppCompatActivity() {
    /**
     * Built on the first tap of the birth date field and kept afterwards, so later taps reopen the
     * same dialog instead of rebuilding it from the field's text.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    var facebookCallbackManager: CallbackManager? = null
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * Backing list handed to the spinner adapter in setupCentreSpinner; loadData refills it in
     * place with clear and addAll, so the adapter keeps pointing at the same list and only needs a
     * notify.
     */
    val centres = ArrayList<Centre>()
    /**
     * Set by the spinner listener, or by loadData's fallback to the first centre; its id becomes
     * defaultCentreId at signup, and null makes validation report "Default Centre".
     */
    var selectedCentre: Centre? = null
    /**
     * Optional site passed in by the caller; loadData compares its name with the centre names to
     * preselect one.
     */
    var centreSite: CentreSite? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup2)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setBackground(this)

        // as? yields null instead of throwing when the extra is missing or of another type, so
        // centreSite stays null and matching falls back to the centre code.
        centreSite = intent.getSerializableExtra(EXTRA_CENTRE_SITE) as? CentreSite

        poweredByLabel.isHidden = AppConfigUtils.isPoweredByLabelHidden(this)
        // The logo copies the label's visibility, so the two are always shown or hidden together.
        activeWorldLogo.isHidden = poweredByLabel.isHidden

        onboardDocButton.setOnClickListener {
            onboardingDocumentButtonClicked(onboardDocButton)
        }

        termConditionButton.setOnClickListener {
            termsAndConditionsButtonClicked(termConditionButton)
        }

        signUpButton.setOnClickListener {
            signupButtonClicked(signUpButton)
        }

        googleButton.setOnClickListener {
            googleLoginButtonClicked(googleButton)
        }

        facebookButton.setOnClickListener {
            facebookLoginButtonClicked(facebookButton)
        }

        loginButton.setOnClickListener {
            loginButtonClicked(loginButton)
        }

        // The manager must exist before registerCallback; onActivityResult forwards results into
        // it, and that forwarding is what fires onSuccess or onError below.
        facebookCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(facebookCallbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // A missing token is passed on as an empty string rather than stopping here.
                handleFacebookSignInResult(loginResult?.accessToken?.token ?: "")
            }

            // A cancelled Facebook login shows nothing and leaves the screen as it was.
            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
                DialogUtils.makeAlertDialog(this@SignupActivity, exception?.localizedMessage ?: "Something went wrong when trying to login with Facebook.").showSafely(this@SignupActivity)
            }
        })

        // The Google client is created only when options are available; otherwise
        // googleSignInClient stays null and googleLoginButtonClicked does nothing.
        val gso = ApiUtils.getGoogleSignInOptions()
        if (gso != null) {
            googleSignInClient = GoogleSignIn.getClient(this, gso)
        }

        // setupCentreSpinner runs before loadData because loadData notifies and selects on the
        // adapter installed there.
        setupDobPicker()
        setupCentreSpinner()

        // Plain assignment replaces any other paint flags on the button with underline only.
        loginButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        ViewUtils.setStatusBarColor(this)
        ViewUtils.setNameTextField(firstNameTextField)
        ViewUtils.setNameTextField(lastNameTextField)

        loadData()

        if (AppConfigUtils.isNeedSetupCentreLogo(this) && UserUtils.siteLogoPath.isNotEmpty()) {
            val logoHeight = resources.getDimensionPixelSize(R.dimen.intro_screen_logo_height)
            // resize(0, logoHeight) scales to the given height while keeping the aspect ratio,
            // onlyScaleDown leaves smaller images at their own size, and a failed load shows the
            // default logo.
            Picasso.get()
                .load(UserUtils.siteLogoPath)
                .clearCache()
                .resize(0, logoHeight)
                .onlyScaleDown()
                .error(R.drawable.activeworld_logo)
                .into(loginLogo)
        }
        else {
            loginLogo.setImageResource(R.drawable.activeworld_logo)
        }

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the separator and both social buttons stay hidden even though
        // onCreate wired their click handlers.
        this.loginTypeSeparator.visibility = View.GONE
        this.googleButton.visibility = View.GONE
        this.facebookButton.visibility = View.GONE

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded first so the Facebook SDK can deliver its result to the callback registered in
        // onCreate before the Google check below.
        if (facebookCallbackManager != null) {
            facebookCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)

        // A Google result is handled only on RESULT_OK with data; any other result with data just
        // logs its extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginActivity.REQUEST_GOOGLE_SIGN_IN && data != null) {
                handleGoogleSignInResult(data)
            }
        } else if (data != null) {
            Log.e("LOGIN GOOGLE", "${data.extras}")
        }
    }

    /**
     * Fetches all centres and selects one, preferring a name that matches centreSite or contains
     * the app's centre code; it returns early without a request when the network check fails.
     */
    fun loadData(){
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // check if the network is not available
        if (!NetworkUtils.isNetworkAvailable(this@SignupActivity)) {
            val networErrorDialog = DialogUtils.makeAlertDialog(this, R.string.alert_network_not_available, "",
                DialogInterface.OnClickListener { _, _ ->
                    finish()
                })

            networErrorDialog.showSafely(this) // show the dialog
            return
        }


        // On an exception only a generic alert is shown, and centres keeps its previous contents.
        SignupAPI.fetchAllCentres(this) { allCentres, _, exception ->
            runOnUiThread {
                progressDialog?.dismissSafely()
                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                } else {
                    this.centres.clear()
                    this.centres.addAll(allCentres)
                    (centreSpinner.getSpinner().adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                    if (allCentres.isNotEmpty()) {
                        // Example: a centre code "north_side" becomes "north side", which matches
                        // a centre named " North Side Gym " after trimming and lowercasing.
                        val matchedResourceNameString = NetworkUtils.getCentreCode().replace("_", " ").toLowerCase()
                        // With no centreSite, or no site name, this is "", so only the centre-code
                        // containment test can match.
                        val matchedCentreName = centreSite?.name?.trim()?.toLowerCase() ?: ""
                        var index = centres.indexOfFirst {
                            var centreName = it.name.trim().toLowerCase()
                            return@indexOfFirst centreName == matchedCentreName || centreName.contains(matchedResourceNameString)
                        }
                        // With no match, the first centre becomes selectedCentre without moving
                        // the spinner; otherwise the matching row is selected and the spinner's
                        // item listener from setupCentreSpinner updates selectedCentre.
                        if (index < 0) {
                            this.selectedCentre = allCentres[0]
                        } else {
                            centreSpinner.setSelection(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the birth date field into a read-only trigger: its spinner part is hidden and tapping
     * its text opens a date picker whose choice is written back as text.
     */
    fun setupDobPicker() {
        dobTextField.getSpinner().isHidden = true

        // used to listen when user select the new date in the date picker dialog.
        dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.set(year, month, dayOfMonth, 0, 0)

            val now = Calendar.getInstance()
            // A date after now is clamped to now, so picking tomorrow stores today's date.
            val newDate = (if (calendar.timeInMillis > now.timeInMillis) now else calendar).time

            val formatter = DateUtils.ddMmYyyyDateFormatter
            // dateStringToDate later reads this same text when the dialog is first built, so both
            // must agree on the format.
            val dateAsText = formatter.format(newDate)

            dobTextField.setText(dateAsText)
        }

        // setup click handler and show up date picker dialog
        dobTextField.getEditText().setOnClickListener {
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()

                // initialize with the current input text
                val initialDate = DateUtils.dateStringToDate(dobTextField.getText())
                if (initialDate != null) {
                    calendar.time = initialDate
                }
                else {
                    calendar.add(Calendar.YEAR, -20)
                }
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                // Calendar.DATE is the day of the month, the value DatePickerDialog expects.
                val day = calendar.get(Calendar.DATE) // get the day of month
                datePickerDialog = DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // Stops future dates in the picker itself; the listener also clamps them.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis() // set the maximum date for datepicker
            }
            datePickerDialog?.showSafely(this)

            // should order date in dd/mm/yyyy format
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }
    }

    /**
     * Binds the centres list to the spinner and, on each selection, records the centre and
     * refreshes the terms buttons for it.
     */
    fun setupCentreSpinner() {
        val centreSpinnerAdapter = MaterialSpinnerAdapter(this, centreSpinner.getSpinner(), android.R.layout.simple_dropdown_item_1line, centres)
        centreSpinner.getSpinner().adapter = centreSpinnerAdapter

        centreSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes centres directly, so the adapter rows must stay in the same
                // order as the list.
                selectedCentre = centres[position]
                setupTermCondiationButtons(selectedCentre!!.id)
            }
        })
    }
    /**
     * Asks for the register terms of the given centre and, when the request ends without an
     * exception, re-evaluates the buttons from the URLs UserUtils then holds.
     */
    fun setupTermCondiationButtons(centreId: Int){
        CommonAPI.fetchRegisterTermsAndConditions(this, centreId) { error, info,  exception, msg  ->
            runOnUiThread {
                if(exception != null){
                }else{
                    invalidateTermConditionButtons()
                }
            }
        }
    }

    /**
     * Each button is visible only while its URL is non-empty; both are re-evaluated together.
     */
    fun invalidateTermConditionButtons() {
        if (UserUtils.getTermConditionUrlForSignUp(this).length == 0) {
            termConditionButton.visibility = View.GONE
        } else {
            termConditionButton.visibility = View.VISIBLE
        }

        if (UserUtils.getOnboardingGuideURL().length == 0) {
            onboardDocButton.visibility = View.GONE
        } else {
            onboardDocButton.visibility = View.VISIBLE
        }

    }



    /**
     * Exchanges the Google server auth code for an access token, then logs in with that token; an
     * ApiException from the sign-in result is only printed, with no dialog.
     */
    fun handleGoogleSignInResult(data: Intent) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            val authCode = account.serverAuthCode ?: ""

            if (authCode.isEmpty()) {
                DialogUtils.makeAlertDialog(this, "Something went wrong when trying to get authorization code.").showSafely(this)
            } else {
                val loadingDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
                LoginAPI.fetchGoogleAccountAccessToken(authCode) { accessToken, exception, errorMessage ->
                    runOnUiThread {
                        loadingDialog?.dismissSafely()
                        // A server error message wins; failing that, an empty token or an
                        // exception gives the generic error alert.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (accessToken.isEmpty() || exception != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        } else {
                            // The same progress dialog is shown again for the login request and
                            // cancelled when it answers.
                            loadingDialog?.showSafely(this)
                            LoginAPI.loginWithSocialAccount(this, LoginAPIConstants.SOCIAL_LOGIN_GOOGLE, accessToken) { userJson, user, exception, errorMessage, errorCode ->
                                runOnUiThread {
                                    if (loadingDialog != null) {
                                        loadingDialog.cancelSafely()
                                    }
                                    handleOnLoginResponse(LoginAPIConstants.SOCIAL_LOGIN_GOOGLE, accessToken, userJson, user, exception, errorMessage, errorCode)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs in with a Facebook token and passes the result to handleOnLoginResponse with the
     * Facebook login type.
     */
    fun handleFacebookSignInResult(accessToken: String) {
        val loadingDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        LoginAPI.loginWithSocialAccount(this, LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK, accessToken) { userJson, user, exception, errorMessage, errorCode ->
            runOnUiThread {
                if (loadingDialog != null) {
                    loadingDialog.cancelSafely()
                }
                handleOnLoginResponse(LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK, accessToken, userJson, user, exception, errorMessage, errorCode)
            }
        }
    }

    /**
     * Called from the 401 confirm dialog; its answer goes back through handleOnLoginResponse, so
     * another 401 offers the signup prompt again.
     */
    fun signupNewSocialAccount(loginType: String, accessToken: String) {
        val loadingDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        LoginAPI.signupWithSocialAccount(this, loginType, accessToken) { userJson, user, exception, errorMessage, errorCode ->
            runOnUiThread {
                if (loadingDialog != null) {
                    loadingDialog.cancelSafely()
                }
                handleOnLoginResponse(loginType, accessToken, userJson, user, exception, errorMessage, errorCode)
            }
        }
    }

    /**
     * loginType is "" for email signup, and that path passes errorCode 0.
     */
    fun handleOnLoginResponse(loginType: String, accessToken: String, userJson: JSONObject?, user: User?, exception: Exception?, errorMessage: String, errorCode: Int) {
        if (errorMessage.isNotEmpty()) {
            // Only a social login that answers 401 offers to create an account with the same
            // token; every other server message is shown as a plain alert.
            if ((loginType == LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK || loginType == LoginAPIConstants.SOCIAL_LOGIN_GOOGLE) && errorCode == 401) {
                DialogUtils.makeConfirmDialog(this, R.string.login_alert_sign_up_with_social, errorMessage, DialogInterface.OnClickListener { _, _ ->
                    signupNewSocialAccount(loginType, accessToken)
                }).showSafely(this)
            } else {
                DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
            }
        } else if (exception != null || userJson == null || user == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_signup_not_responding).showSafely(this)
        } else {
            // On success, a Google login logs out of Facebook and a Facebook login signs out of
            // Google; Apple and email logins sign out of both.
            if (loginType == LoginAPIConstants.SOCIAL_LOGIN_GOOGLE) {
                LoginManager.getInstance().logOut()
            } else if (loginType == LoginAPIConstants.SOCIAL_LOGIN_FACEBOOK) {
                googleSignInClient?.signOut()
            } else if (loginType == LoginAPIConstants.SOCIAL_LOGIN_APPLE) {
                LoginManager.getInstance().logOut()
                googleSignInClient?.signOut()
            } else {
                LoginManager.getInstance().logOut()
                googleSignInClient?.signOut()
            }

            // The user is stored before the JSON and a new progress dialog are handed to
            // handleSuccessfulManualLogin.
            UserUtils.user = user
            val loginProgressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            UserUtils.handleSuccessfulManualLogin(this, userJson, loginProgressDialog)
        }
    }





    fun signupButtonClicked(view: View) {
        val firstName = firstNameTextField.text.toString().trim()
        val lastName = lastNameTextField.text.toString().trim()
        val email = emailTextField.text.toString().trim()
        val password = passwordTextField.text.toString().trim()
        val birthDay = dobTextField.text.toString().trim()
        // Centre ids at or below 0 are treated as no selection by the check below.
        val defaultCentreId = selectedCentre?.id ?: 0 // 0 means not selected

        // Each missing field adds its own line; with first name and email empty the alert reads
        // "Please fill in the following fields to proceed:\nFirst Name\nEmail".
        var errorMessage = ""
        if (firstName.isEmpty()) {
            errorMessage += "\nFirst Name"
        }
        if (lastName.isEmpty()) {
            errorMessage += "\nLast Name"
        }
        if (email.isEmpty()) {
            errorMessage += "\nEmail"
        }
        if (password.isEmpty()) {
            errorMessage += "\nPassword"
        }
        if (defaultCentreId <= 0) {
            errorMessage += "\nDefault Centre"
        }

        if (errorMessage.isEmpty()) {
            // The network is checked only after the fields pass, so missing fields are reported
            // even when offline; birth date is not required and may be sent empty.
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                return
            }

            Utils.closeKeyBoard(this)

            val loadingDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            // First and last name are joined with one space, so "Ann" and "Lee" are sent as "Ann
            // Lee".
            var name = "$firstName $lastName"
            SignupAPI.signup(this, name, email, password, birthDay, defaultCentreId.toString()) { userJson, user, exception, errorMessage ->
                runOnUiThread {
                    if (loadingDialog != null) {
                        loadingDialog.cancelSafely()
                    }
                    // Empty loginType and errorCode 0 mean the social 401 branch never applies to
                    // email signup.
                    handleOnLoginResponse("", "", userJson, user, exception, errorMessage, 0)
                }
            }
        } else {
            DialogUtils.makeAlertDialog(this,"Please fill in the following fields to proceed:$errorMessage").showSafely(this)
        }
    }

    fun googleLoginButtonClicked(view: View) {
        if (googleSignInClient != null) {
            val signInIntent = googleSignInClient!!.signInIntent
            if (signInIntent != null) {
                // FLAG_ACTIVITY_SINGLE_TOP is added to the sign-in intent; the result comes back
                // to onActivityResult under REQUEST_GOOGLE_SIGN_IN.
                signInIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivityForResult(signInIntent, LoginActivity.REQUEST_GOOGLE_SIGN_IN)
            }
        }
    }

    fun facebookLoginButtonClicked(view: View) {
        // Logging out first makes the SDK start a new login, requesting only public_profile.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(this, arrayListOf("public_profile"))
    }

    /**
     * With no cached terms URL, fetches the app configuration, stores the powered-by, map code and
     * privacy link values in UserUtils and shared preferences, then opens the link if one now
     * exists; a failed fetch returns silently.
     */
    fun termsAndConditionsButtonClicked(view: View) {
        if(UserUtils.getTermConditionUrlForSignUp(this).isEmpty()){
            LoginAPI.fetchConfiguration(this) { configurations, exception ->
                if (exception != null) {
                    return@fetchConfiguration
                }
                val editor = Utils.getSharedPreferences(this).edit()

                var poweredBy = configurations.firstOrNull { it.code == "app-powered-by" }
                if (poweredBy != null) {
                    editor.putString("app-powered-by", poweredBy.value)
                    editor.apply()
                }

                var countryMapCode = configurations.firstOrNull { it.code == "country-maps-api" }
                if (countryMapCode != null) {
                    // Falls back to "AU" both when the entry is absent and when its value is null.
                    UserUtils.countryMapCode = countryMapCode.value ?: "AU"
                    editor.putString("country-maps-api", countryMapCode.value)
                }else {
                    UserUtils.countryMapCode = "AU"
                    editor.putString("country-maps-api", "AU")
                }
                editor.apply()

                var configuration = configurations.firstOrNull { it.code == "privacy-policy-link" }
                if (configuration != null) {
                    // The privacy policy link becomes the signup terms URL; when absent it is
                    // stored as "", so nothing opens and the button state is left unchanged.
                    UserUtils.setTermConditionUrlForSignUp(configuration.value ?: "")
                    editor.putString("privacy-policy-link", configuration.value)
                    editor.apply()
                } else {
                    UserUtils.setTermConditionUrlForSignUp("")
                    editor.putString("privacy-policy-link", "")
                    editor.apply()
                }
                if (UserUtils.getTermConditionUrlForSignUp(this).length > 0) {

                    invalidateTermConditionButtons()

                     TermsAndConditionsUtils.openTermCondition(this, UserUtils.getTermConditionUrlForSignUp(this))
                }
            }
        }else{
            TermsAndConditionsUtils.openTermCondition(this, UserUtils.getTermConditionUrlForSignUp(this))
        }
    }

    fun onboardingDocumentButtonClicked(view: View) {
        if (UserUtils.getOnboardingGuideURL().length == 0) {
            // With no centre selected the fetch uses id 0; the guide opens only if the fetch left
            // a non-empty URL.
            CommonAPI.fetchRegisterTermsAndConditions(this, selectedCentre?.id ?: 0) { error, info,  exception, msg  ->
                runOnUiThread {
                if (UserUtils.getOnboardingGuideURL().length > 0) {

                        invalidateTermConditionButtons()

                        TermsAndConditionsUtils.openTermCondition(this, UserUtils.getOnboardingGuideURL())

                }
                }
            }
        } else {
            TermsAndConditionsUtils.openTermCondition(this, UserUtils.getOnboardingGuideURL())
        }
    }


    /**
     * Only finishes this activity; which screen appears next depends on the back stack.
     */
    fun loginButtonClicked(view: View) {
        this.finish()
    }

    companion object {
        /**
         * Intent extra key under which callers pass a CentreSite, read in onCreate.
         */
        val EXTRA_CENTRE_SITE = "EXTRA_CENTRE_SITE"
    }
}
