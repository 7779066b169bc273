/*
 * Lets a user unlock the app by typing a PIN or passing a biometric prompt, then runs the
 * post-login checks and opens the next screen. Both paths wait GO_DASHBOARD_DELAY and then call
 * handleLogin. handleLogin checks the stored access token, fetches the profile and stops on an
 * expired session, a custom error, a failed fetch or a deactivated account. It then fetches
 * centres, picks a centre and starts either the dashboard or the centre picker. handleLogin needs
 * both context and ownerActivity to be set, and userEmail must be set before a PIN is completed.
 */
package com.privotra.primelane.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.poovam.pinedittextfield.CirclePinField
import com.poovam.pinedittextfield.PinField
import com.privotra.primelane.CentresActivity
import com.privotra.primelane.DashboardActivity2
import com.privotra.primelane.R
import com.privotra.primelane.api.CentresAPI
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely

import org.json.JSONObject

import java.util.Locale
import java.util.concurrent.Executor

class LoginEnterPinFragment : Fragment() {

    /**
     * Must be assigned before the pin getter is read, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userEmail:String

    lateinit var pinView: CirclePinField
    lateinit var layout: LinearLayout
    lateinit var biometricLoginOptionLayout: LinearLayout
    lateinit var loginWithFingerprintButton: RoundThemeButton

    /**
     * Read again from UserUtils on every access, so a changed stored PIN applies to the next
     * entry.
     */
    val pin: String get() = UserUtils.getPIN(userEmail)

    /**
     * Cancelled or dismissed whenever handleLogin or a failed delayed login shows an alert.
     */
    var dialog: LoginEnterPinDialog? = null
    /**
     * Used for runOnUiThread, for showing alerts and for starting and finishing activities. When
     * it is null, the delayed callbacks skip handleLogin, and the !! uses inside handleLogin would
     * throw.
     */
    var ownerActivity: AppCompatActivity? = null
    var inputManager: InputMethodManager? = null
    /**
     * Milliseconds between a successful PIN or biometric check and handleLogin, during which the
     * done icon stays shown.
     */
    var GO_DASHBOARD_DELAY: Long = 500
    /**
     * Milliseconds between the end of the shake animation and clearing the entered digits.
     */
    var RESET_PIN_DELAY: Long = 200

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // context!! throws if the fragment is detached. inputManager must be set here, before
        // setUpUI, because setUpUI uses it with !!.
        inputManager = this.context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        layout = inflater.inflate(R.layout.fragment_login_enter_pin, container, false) as LinearLayout

        // Must run after inflation because every view lookup in setUpUI goes through layout.
        setUpUI()

        inputManager?.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY)

        return layout
    }

    /**
     * Only hides the biometric option; the fingerprint button keeps the click listener set in
     * setUpUI.
     */
    fun setupBiometricLogin() {
        biometricLoginOptionLayout.visibility = View.GONE
    }

    fun setUpUI() {

        pinView = layout.findViewById(R.id.dialogPinView)
        biometricLoginOptionLayout = layout.findViewById(R.id.biometricLoginOptionLayout)
        loginWithFingerprintButton = layout.findViewById(R.id.loginWithFingerprintButton)

        pinView.requestFocus()
        inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
        // Fires once the circle field is full and passes on validatePIN's result: true on a match,
        // false otherwise.
        pinView.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return validatePIN(enteredText)
            }
        })

        loginWithFingerprintButton.setOnClickListener { loginWithFingerprintButtonClicked(it) }
    }

    /**
     * Does nothing unless both ownerActivity and context are non-null. Focus and the keyboard are
     * cleared before the prompt appears.
     */
    fun loginWithFingerprintButtonClicked(view: View) {
        this.ownerActivity?.let { activity ->
            this.context?.let { context ->
                pinView.clearFocus()
                inputManager?.hideSoftInputFromWindow(pinView.windowToken, 0)

                // Callbacks are delivered on the main thread, so the Toasts and the no-argument
                // Handler below use the main looper.
                val executor: Executor = ContextCompat.getMainExecutor(activity)

                val biometricPrompt = BiometricPrompt(this, executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            // Shows the numeric code with the system message, for example when the
                            // user cancels the prompt.
                            Toast.makeText(activity, "$errorCode :: $errString", Toast.LENGTH_LONG).show()
                        }

                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            // A rejected attempt that is not final; the prompt stays open for
                            // another try.
                            Toast.makeText(activity, "Authentication failed", Toast.LENGTH_LONG).show()
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)

                            // -- login with fingerprint
                            Handler().postDelayed({
                                // Checked again after the delay because the fragment may have been
                                // detached or the owner cleared in the meantime.
                                if (this@LoginEnterPinFragment.context != null && this@LoginEnterPinFragment.ownerActivity != null) {
                                    handleLogin()
                                }
                            }, GO_DASHBOARD_DELAY)

                        }
                    })

                // setDeviceCredentialAllowed(true) lets the device PIN, pattern or password stand
                // in for a biometric.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric Authentication")
                    .setDescription("User needs to be authenticated before using the app")
                    .setDeviceCredentialAllowed(true)
                    .build()

                biometricPrompt.authenticate(promptInfo)
            }
        }
    }

    /**
     * An empty stored PIN never matches, so every entry fails when no PIN is saved. For example,
     * with "1234" stored, entering "1234" shows the done icon and returns true. Entering "1235"
     * shows the mismatch image, shakes the field and returns false.
     */
    fun validatePIN(enteredPIN: String): Boolean {

        // Made visible in both branches; refresh hides it again.
        view!!.findViewById<ImageView>(R.id.loginAlertView).visibility = View.VISIBLE

        val storedPIN = pin
        if (storedPIN.isNotEmpty() && enteredPIN == storedPIN) {
            view!!.findViewById<ImageView>(R.id.loginAlertView).setImageResource(R.drawable.done_icon)

            Handler().postDelayed({

                if (this.context != null && this.ownerActivity != null) {

                    handleLogin()

                } else {
                    // Fallback when handleLogin cannot run: uses the host activity to show a
                    // PIN-login error and cancels any open dialog.
                    this.activity?.let { activity ->

                        val text = resources.getString(R.string.alert_error_with_pin_login)
                        val alert = DialogUtils.makeAlertDialog(activity!!, text, "") { dialog, _ ->
                            dialog?.cancel()
                        }

                        this.dialog?.cancelSafely()

                        alert.showSafely(activity!!)
                    }
                }

            }, GO_DASHBOARD_DELAY)

            return true
        } else {
            view!!.findViewById<ImageView>(R.id.loginAlertView).setImageResource(R.drawable.not_match_label)
            val animation = AnimationUtils.loadAnimation(this.context, R.anim.vibrate_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation) {
                }

                override fun onAnimationEnd(anim: Animation) {
                    Handler().postDelayed({
                        pinView?.setText("")
                    }, RESET_PIN_DELAY)
                    // Focus and the keyboard come back as soon as the shake ends, while the text
                    // is cleared only after RESET_PIN_DELAY.
                    pinView?.requestFocus()
                    inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
                }

                override fun onAnimationRepeat(anim: Animation) {
                }

            })
            pinView.startAnimation(animation)
        }
        return false
    }

    /**
     * Requires an attached fragment because of context!!. The steps run in a fixed order: token
     * check, network check, profile fetch, centre fetch, then navigation. Each failure cancels the
     * progress dialog and returns early.
     */
    fun handleLogin() {
        val context = this.context!!

        // Validate stored access token
        if (!ApiUtils.validateStoredAccessToken(context)) {
            // The alert's button logs the user out before closing; no network call is made.
            val text = resources.getString(R.string.alert_error_with_token)
            val alert = DialogUtils.makeAlertDialog(context, text, "") { dialog, _ ->

                // logout from app
                UserUtils.setupDataOnLogout(this.ownerActivity!!)
                dialog?.cancel()
            }

            alert.showSafely(this.ownerActivity!!)

            return
        }

        // When this returns false, handleLogin ends without a progress dialog or an alert.
        if (NetworkUtils.isNetworkAvailable(context, true)) {

            // -- show dialog loader
            val progressDialog = DialogUtils.showProgressDialogSafely(
                context,
                "",
                "",
                true,
                false
            )

            // -- fetch profile data from user api
            UserUtils.fetchUserData(context) { profileJSON, isSuccess, exception, customError ->

                this.ownerActivity?.runOnUiThread {

                    // Set only on an expired session, so the code after the nested ifs can exit
                    // the UI block.
                    var needReturn = false

                    // The message is lowercased, so a reply such as "Unauthenticated." still
                    // matches the prefix check.
                    if (!isSuccess && profileJSON != null) {

                        // -- Parse failure message
                        val message = profileJSON.optString("message", "", "")
                            ?.lowercase(Locale.getDefault()) ?: ""

                        // -- unauthenticated
                        if (message.startsWith("unauthenticated")) {

                            progressDialog?.cancelSafely()
                            this.dialog?.cancelSafely()

                            UserUtils.setupDataOnLogoutDueToTokenExpired(this.ownerActivity!!)

                            val alert = DialogUtils.makeAlertDialog(this.ownerActivity!!, R.string.alert_session_expired)

                            alert.showSafely(this.ownerActivity!!)

                            needReturn = true
                        }
                    }

                    if (needReturn) return@runOnUiThread

                    // Checked before the generic failure test, so a custom error is shown even
                    // when isSuccess is true.
                    if (customError.isNotEmpty()) {

                        // -- show alert for custom failure
                        progressDialog?.cancelSafely()
                        this.dialog?.cancelSafely()

                        val alert = DialogUtils.makeAlertDialog(this.ownerActivity!!, customError)

                        alert.showSafely(this.ownerActivity!!)

                        return@runOnUiThread
                    }

                    // Any one of the three conditions produces the generic error alert. Unlike the
                    // custom-error path, this one leaves this.dialog open.
                    if (!isSuccess || exception != null || profileJSON == null) {

                        progressDialog?.cancelSafely()

                        val alert = DialogUtils.makeAlertDialog(this.ownerActivity!!, R.string.alert_error_occurred)

                        alert.showSafely(this.ownerActivity!!)

                        return@runOnUiThread
                    }

                    val user = profileJSON.optJSONObject("user")
                    // A missing user object does not block login; a user object without
                    // is_active counts as inactive, as in LoginAPI.parseUser.
                    val isActive = user?.optBoolean("is_active", false, false) ?: false

                    // For example, a user object with "is_active": false, or with no is_active
                    // key, is rejected, while a profile with no user object goes on to load
                    // centres.
                    if (user != null && !isActive) {
                        // -- show alert that account has been deactivated.
                        progressDialog?.cancelSafely()

                        val alert = DialogUtils.makeAlertDialog(this.ownerActivity!!, R.string.login_alert_account_deactivated)

                        alert.showSafely(this.ownerActivity!!)

                        return@runOnUiThread
                    }

                    // -- pre-load required data
                    UserUtils.preloadData(context)

                    // -- fetch all available centres
                    CentresAPI.fetchCentres(context) { centres, _, error ->

                        this.ownerActivity?.runOnUiThread {

                            // A centre fetch error only cancels the progress dialog; no alert is
                            // shown and the user stays on this screen.
                            if (error != null) {

                                progressDialog?.cancelSafely()

                                return@runOnUiThread
                            }

                            // Staff and relative users always get the dashboard. Other users get
                            // the dashboard or the centre picker, depending on the centre lookup
                            // below.
                            var intent: Intent? = null

                            // Clear saved centres
                            UserUtils.centres.clear()

                            // Store available centres
                            UserUtils.centres.addAll(centres)

                            // Check if logged in user is staff or relative
                            if (UserUtils.isStaff(profileJSON) || UserUtils.isRelative(profileJSON)) {

                                // -- goto dashboard without centre
                                intent = Intent(context, DashboardActivity2::class.java)

                            } else {

                                // -- get previously selected centre
                                var centreDataVal = UserUtils.getDefaultCentre(context)

                                // A saved default centre is kept as a JSON string; when it is
                                // present, it is parsed into selectedCentre and wins over the
                                // profile's centre.
                                if (centreDataVal.isNotEmpty()) {

                                    // Goto Dashboard directly with previously selected centre
                                    intent = Intent(context, DashboardActivity2::class.java)

                                    UserUtils.selectedCentre = CentresAPI.parseCentre(JSONObject(centreDataVal))

                                } else {

                                    // check if we already have the user's centre
                                    val staffProfile = UserUtils.getProfileFromDataJson(profileJSON)

                                    // -- parse user centre id
                                    val userCentreId = UserUtils.getUserCentreId(staffProfile)

                                    // A centre id of 0 sends the user to CentresActivity to choose
                                    // a centre.
                                    if (userCentreId == 0) {
                                        intent = Intent(context, CentresActivity::class.java)
                                    } else {
                                        // Goto Dashboard directly with the user's centre
                                        intent = Intent(context, DashboardActivity2::class.java)

                                        // -- find available centre matching the user's centre
                                        val centre = UserUtils.findCentreFromListById(UserUtils.centres, userCentreId)
                                        // When no fetched centre has that id, selectedCentre keeps
                                        // its earlier value, but the dashboard still opens.
                                        if (centre != null) {
                                            UserUtils.selectedCentre = centre
                                        }
                                    }
                                }

                                // Skipped when no centre with a positive id is selected; the
                                // result of the terms request is ignored.
                                if (UserUtils.selectedCentre.id > 0) {
                                    // fetch common API(s)
                                    CommonAPI.fetchRegisterTermsAndConditions(this.ownerActivity!!, UserUtils.selectedCentre.id) { _, _, _, _ ->
                                    }
                                }
                            }

                            // Save Theme info
                            UserUtils.saveCentreTheme(
                                NetworkUtils.getBaseUrl(),
                                UserUtils.selectedCentre.logoUrl,
                                UserUtils.selectedCentre.color
                            )

                            // Both the staff/relative path and the centre path reach here, and the
                            // theme above is saved from whatever selectedCentre currently holds.
                            // If starting the activity throws, the catch closes dialogs and shows
                            // an alert instead of finishing.
                            try {
                                // Start next screen...
                                this.ownerActivity?.startActivity(intent)

                                // The progress dialog is cancelled only after the next activity
                                // has been started.
                                progressDialog?.cancelSafely()

                                // finish current activity
                                this.ownerActivity?.finish()

                            } catch (err: Exception) {
                                err.printStackTrace()

                                // -- show alert that something went wrong
                                progressDialog?.cancelSafely()
                                this.dialog?.dismissSafely()

                                val alert = DialogUtils.makeAlertDialog(this.ownerActivity!!, R.string.alert_error_occurred)

                                alert.showSafely(this.ownerActivity!!)

                                return@runOnUiThread
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the entered digits and hides the match mark. view!! requires the fragment's view to
     * exist.
     */
    fun refresh() {
        pinView.setText("")
        view!!.findViewById<ImageView>(R.id.loginAlertView).visibility = View.INVISIBLE
    }
}
