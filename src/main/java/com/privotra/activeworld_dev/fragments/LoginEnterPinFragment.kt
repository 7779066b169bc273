/*
 * Unlocks a returning user's session with either a PIN or the platform biometric prompt, then
 * loads the user's data and centres and opens the next screen. onCreateView inflates the layout
 * and calls setUpUI. setUpUI sends a completed PIN to validatePIN and a tap on the fingerprint
 * button to the biometric prompt. Both success paths post handleLogin after GO_DASHBOARD_DELAY.
 * handleLogin chains the token check, the network check, UserUtils.fetchUserData and
 * CentresAPI.fetchCentres, moving each callback onto the UI thread. The caller must set userEmail,
 * because the pin getter reads it, and ownerActivity, without which handleLogin does nothing; the
 * optional dialog is cancelled on error paths.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.poovam.pinedittextfield.CirclePinField
import com.poovam.pinedittextfield.PinField
import com.privotra.activeworld_dev.CentresActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.dialogs.LoginEnterPinDialog
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 */
class LoginEnterPinFragment : Fragment() {
    /**
     * Assigned in setUpUI, so reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pinView: CirclePinField
    lateinit var layout: LinearLayout
    lateinit var biometricLoginOptionLayout: LinearLayout
    lateinit var loginWithFingerprintButton: RoundThemeButton
    /**
     * The JvmName on the generated setter keeps it from clashing with the explicit setUserEmail,
     * which has the same JVM signature. The value must be set before a PIN is checked, because the
     * pin getter reads it.
     */
    @set:JvmName("userEmailValue")
    lateinit var userEmail: String
    fun setUserEmail(value: String) { userEmail = value }
    /**
     * The JvmName is needed for the same clash, with setDialog. The dialog is cancelled, or
     * dismissed on a failed activity start, whenever login ends in an error alert.
     */
    @set:JvmName("dialogValue")
    var dialog: LoginEnterPinDialog? = null
    fun setDialog(value: LoginEnterPinDialog?) { dialog = value }
    /**
     * Set in onCreateView before setUpUI, which dereferences it with !!. The wrong-PIN handler
     * also relies on it being non-null.
     */
    var inputManager: InputMethodManager? = null
    /**
     * The setter is private, so writes go through setOwnerActivity. While it is null, handleLogin
     * returns at once, and the fingerprint button does nothing.
     */
    var ownerActivity: AppCompatActivity? = null
        private set
    fun setOwnerActivity(value: AppCompatActivity?) { ownerActivity = value }

    /**
     * Both values are milliseconds. After a correct PIN, the done icon stays up for 500 ms before
     * login begins, and biometric success waits the same time.
     */
    var GO_DASHBOARD_DELAY = 500L
    /**
     * This is the pause after the shake animation ends before a wrong entry is cleared.
     */
    var RESET_PIN_DELAY = 200L

    // Stored PIN of the current user
    val pin: String
        get() = UserUtils.getPIN(userEmail)

    /**
     * inputManager must be fetched before setUpUI runs, since setUpUI uses it with !!. context!!
     * throws if the fragment is not attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState)

        inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        layout = inflater.inflate(R.layout.fragment_login_enter_pin, container, false) as LinearLayout
        setUpUI()
        inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        return layout
    }

    /**
     * The biometric option is hidden first and shown only on API 30 or later when canAuthenticate
     * reports BIOMETRIC_SUCCESS for strong or weak biometrics. Any other result, or a missing
     * context, leaves it hidden.
     */
    fun setupBiometricLogin() {
        biometricLoginOptionLayout.visibility = View.GONE
        val ctx: Context = context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val biometricManager = BiometricManager.from(ctx)
            when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG or
                    BiometricManager.Authenticators.BIOMETRIC_WEAK)){
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    biometricLoginOptionLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setUpUI() {
        pinView = layout.findViewById(R.id.dialogPinView) as CirclePinField
        biometricLoginOptionLayout = layout.findViewById(R.id.biometricLoginOptionLayout)
        loginWithFingerprintButton = layout.findViewById(R.id.loginWithFingerprintButton)
        pinView.requestFocus()
        inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
        // The listener passes back validatePIN's result, which is true only for a matching PIN.
        pinView.onTextCompleteListener = object: PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return validatePIN(enteredText)
            }
        }

        loginWithFingerprintButton.setOnClickListener { loginWithFingerprintButtonClicked(it) }
    }

    /**
     * Returns early when the fragment is detached or has no owner activity. The callbacks run on
     * the main executor. Errors and rejected attempts only show a toast; success skips the PIN
     * check and posts handleLogin after GO_DASHBOARD_DELAY.
     */
    fun loginWithFingerprintButtonClicked(view: View) {
        if (context == null || ownerActivity == null) { return }
        val activity = ownerActivity as AppCompatActivity
        pinView.clearFocus()
        inputManager?.hideSoftInputFromWindow(pinView.windowToken, 0)

        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(this, executor, object: BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Toast.makeText(activity, "$errorCode :: $errString", Toast.LENGTH_LONG).show()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(activity, "Authentication failed", Toast.LENGTH_LONG).show()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    this@LoginEnterPinFragment.handleLogin()
                }, GO_DASHBOARD_DELAY)
            }
        })
        val builder: BiometricPrompt.PromptInfo.Builder =
            BiometricPrompt.PromptInfo.Builder().setTitle("Biometric Authentication")
                .setDescription("User needs to be authenticated before using the app")
                .setDeviceCredentialAllowed(true)

        val promptInfo = builder.build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * The alert icon is made visible before branching, so either the done or the not-match image
     * appears. The stored PIN is used as a regular expression that must match the whole entry; an
     * all-digit PIN such as "1234" matches only the text "1234".
     */
    fun validatePIN(enteredPIN: String):Boolean {
        requireView().findViewById<ImageView>(R.id.loginAlertView).visibility = View.VISIBLE
        if (enteredPIN.matches(pin.toRegex())) {
            // PIN correct, go to home page
            requireView().findViewById<ImageView>(R.id.loginAlertView).setImageResource(R.drawable.done_icon)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                // If the fragment has detached or has no owner activity by the time the delay
                // ends, the PIN dialog is cancelled and an error alert is shown on the host
                // activity. If there is no host activity either, nothing happens.
                if (context != null && ownerActivity != null){
                    handleLogin()
                } else {
                    val activity = activity ?: return@postDelayed
                    val errMsg = resources.getString(R.string.alert_error_with_pin_login)
                    val alertDialog = DialogUtils.makeAlertDialog(activity, errMsg, "") { dialogInterface, _ ->
                        dialogInterface?.cancel()
                    }
                    dialog?.apply { cancelSafely(this) }
                    showSafely(alertDialog, activity)
                }
            }, GO_DASHBOARD_DELAY)
            return true
        } else {
            // PIN wrong, alert
            requireView().findViewById<ImageView>(R.id.loginAlertView).setImageResource(R.drawable.not_match_label)
            // A wrong PIN shakes the field. When the animation ends, focus and the keyboard return
            // at once, and the entered text is cleared RESET_PIN_DELAY later.
            val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.vibrate_animation)
            shake.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(arg0: Animation) {}
                override fun onAnimationRepeat(arg0: Animation) {}
                override fun onAnimationEnd(arg0: Animation) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        pinView.setText("")
                    }, RESET_PIN_DELAY)
                    pinView.requestFocus()
                    inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
                }
            })

            pinView.startAnimation(shake)
            return false
        }
    }

    /**
     * An invalid stored token shows an alert whose button logs the user out. A failed network
     * check returns without a progress dialog. Otherwise the progress dialog, which may be null,
     * stays up until either an error branch cancels it or the next activity starts.
     */
    fun handleLogin() {
        val activity = ownerActivity ?: return
        val context: Context = activity

        if (!ApiUtils.validateStoredAccessToken(context)) {
            val errMsg = resources.getString(R.string.alert_error_with_token)
            val alert = DialogUtils.makeAlertDialog(context, errMsg, "") { dialogInterface, _ ->
                UserUtils.setupDataOnLogout(activity)
                dialogInterface?.cancel()
            }
            showSafely(alert, activity)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(context, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(context, "", "", true, false)

        UserUtils.fetchUserData(context) { dataJson, success, error, errMsg ->
            activity.runOnUiThread {
                // A failed fetch whose message starts with "unauthenticated" in any case, for
                // example "Unauthenticated.", forces the expired-token logout and shows the
                // session-expired alert.
                if (success != true && dataJson != null) {
                    val customMessage = dataJson.optString("message", "", "").lowercase()
                    if (customMessage.startsWith("unauthenticated")) {
                        progressDialog?.apply { cancelSafely(this) }
                        dialog?.apply { cancelSafely(this) }
                        UserUtils.setupDataOnLogoutDueToTokenExpired(activity)
                        showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_session_expired), activity)
                        return@runOnUiThread
                    }
                }

                // Precedence: a non-empty errMsg wins, then a clean success with data, and any
                // other outcome shows the generic error.
                if (!errMsg.isNullOrEmpty()) {
                    progressDialog?.apply { cancelSafely(this) }
                    dialog?.apply { cancelSafely(this) }
                    showSafely(DialogUtils.makeAlertDialog(activity, errMsg), activity)
                } else if (success == true && error == null && dataJson != null) {
                    val user = dataJson.optJSONObject("user")
                    // A missing is_active flag counts as false, so that user is treated as
                    // deactivated. This branch leaves the PIN dialog open.
                    if (user != null && !user.optBoolean("is_active", false, false)) {
                        progressDialog?.apply { cancelSafely(this) }
                        val alertDialog = DialogUtils.makeAlertDialog(activity, R.string.login_alert_account_deactivated)
                        showSafely(alertDialog, activity)
                        return@runOnUiThread
                    }

                    UserUtils.preloadData(context)
                    CentresAPI.fetchCentres(context) { centres, _, ex ->
                        activity.runOnUiThread {
                            // On a centres error the progress and PIN dialogs are closed and an
                            // error alert is shown.
                            if (ex != null) {
                                progressDialog?.apply { cancelSafely(this) }
                                dialog?.apply { cancelSafely(this) }
                                showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
                                return@runOnUiThread
                            }

                            // The shared centres list is replaced in place, and a null result
                            // leaves it empty.
                            UserUtils.centres.clear()
                            UserUtils.centres.addAll(centres.orEmpty())
                            // Staff, relatives and students always go to the dashboard. Other
                            // users go to a saved default centre if one exists. Failing that, they
                            // go to their own centre, and a centre id of 0 sends them to the
                            // centres list. If their own centre id is not in the fetched list,
                            // selectedCentre keeps its previous value.
                            val intent = if (UserUtils.isStaff(dataJson) || UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) {
                                Intent(activity, DashboardActivity4::class.java)
                            } else {
                                val defaultCentreStr = UserUtils.getDefaultCentre(context)
                                if (defaultCentreStr.isEmpty()) {
                                    // No default centre saved: use the user's own centre if set, otherwise show the centres list
                                    val profile = UserUtils.getProfileFromDataJson(dataJson)
                                    val userCentreId = UserUtils.getUserCentreId(profile)
                                    if (userCentreId == 0)
                                        Intent(context, CentresActivity::class.java)
                                    else {
                                        val i = Intent(context, DashboardActivity4::class.java)
                                        UserUtils.findCentreFromListById(UserUtils.centres, userCentreId)?.let {
                                            UserUtils.selectedCentre = it
                                        }
                                        i
                                    }
                                } else {
                                    val i = Intent(context, DashboardActivity4::class.java)
                                    UserUtils.selectedCentre = CentresAPI.parseCentre(JSONObject(defaultCentreStr))
                                    i
                                }.apply {
                                    if (UserUtils.selectedCentre.id > 0) {
                                        CommonAPI.fetchRegisterTermsAndConditions(context, UserUtils.selectedCentre.id) { _, _, _, _ -> }
                                    }
                                }
                            }

                            // Saved on every route, using whatever selectedCentre holds, which the
                            // staff route does not change.
                            AppConfigUtils.saveCentreTheme(NetworkUtils.baseUrl, UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)

                            // Finishing after starting the next activity removes this screen from
                            // the back stack. If the start throws, both dialogs are closed and the
                            // generic error is shown.
                            try {
                                activity.startActivity(intent)
                                activity.finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressDialog?.apply { cancelSafely(this) }
                                dialog?.apply { dismissSafely(this) }
                                showSafely(DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred), activity)
                            }
                        }
                    }
                } else {
                    progressDialog?.apply { cancelSafely(this) }
                    showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
                }
            }
        }
    }

    /**
     * Clears the entry and hides the result icon for another attempt. requireView throws if the
     * view does not exist.
     */
    fun refresh() {
        pinView.setText("")
        requireView().findViewById<ImageView>(R.id.loginAlertView).visibility = View.INVISIBLE
    }
}
