/*
 * Collects a PIN twice on one pin field, compares the two entries, saves the PIN, and then either
 * closes or moves on through an optional biometric step to a login hand-off. The intent supplies a
 * mode, a profile id and, for the two entry modes, a JSON payload. A completion listener on the
 * field drives the flow: currentInput decides whether the text becomes the first entry, which
 * slides the screen to the confirmation step, or the second, which updateView checks. The save
 * button appears only after a match, and its handler branches on the mode and the device's
 * biometric state.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.poovam.pinedittextfield.CirclePinField
import com.poovam.pinedittextfield.PinField
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import org.json.JSONObject

class EnterPinActivity : AppCompatActivity() {
    /**
     * Starts at 0, but onCreate always overwrites it from the intent, defaulting to ENTER_PIN,
     * before any other method reads it.
     */
    var inputType: Int = 0
    // 1 = first PIN entry, 2 = confirmation entry
    var currentInput: Int = 1
    /**
     * Holds the completed text of the first step; it is not cleared by backToFirst and is simply
     * overwritten by the next first-step completion.
     */
    var firstInput: String = ""
    var secondInput: String = ""
    /**
     * Key under which savePIN stores the PIN; an empty string when the extra is missing.
     */
    var profileId: String = ""
    var inputManager: InputMethodManager? = null
    /**
     * Read only by setupAndGoToDashboard, which checks isInitialized first, because onCreate
     * assigns it only in the entry modes and only for valid JSON.
     */
    lateinit var dataJson: JSONObject


    companion object {
        val EXTRA_DATA_JSON = "EXTRA_DATA_JSON"
        /**
         * Uses this string as the extra key, so callers must put the profile id under the same
         * value.
         */
        val EXTRA_PROFILE_ID = "EXTRA_EMAIL_DATA"
        val ENTRA_PIN_TYPE = "ENTRA_PIN_TYPE"
        val REQUEST_BIOMETRIC_AUTHENTICATION : Int = 101

        /**
         * CHANGE_PIN differs from the two entry modes only in its labels and in finishing right
         * after the save; the entry modes read the JSON payload and continue to biometrics and
         * login.
         */
        val ENTER_PIN = 1
        val CHANGE_PIN = 2
        val ENTER_PIN_SIGN_UP = 3
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin)
        ViewUtils.applyEdgeToEdgeInsets(this)

        profileId = intent.getStringExtra(EXTRA_PROFILE_ID) ?: ""
        // Must be read before setupUI and setupActionBar, since both choose their labels from
        // inputType.
        inputType = intent.getIntExtra(ENTRA_PIN_TYPE, ENTER_PIN)

        setupUI()
        setupActionBar()

        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (inputType == ENTER_PIN || inputType == ENTER_PIN_SIGN_UP) {
            val strDataJson = intent.getStringExtra(EXTRA_DATA_JSON) ?: ""
            if (ApiUtils.isValidJSON(strDataJson)) {
                dataJson = JSONObject(strDataJson)
            }
        }

        // Safe to dereference here because inputManager was assigned a few lines above; the same
        // holds for the later animation callbacks, which run after onCreate.
        inputManager!!.showSoftInput(findViewById<CirclePinField>(R.id.pinView), InputMethodManager.SHOW_IMPLICIT)

        ViewUtils.setStatusBarColor(this)
    }

    /**
     * Only a RESULT_OK return from the biometric enrolment screen continues to login; a cancel or
     * any other result leaves this screen open on the saved PIN.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_BIOMETRIC_AUTHENTICATION -> setupAndGoToDashboard()
            }
        }
    }
    fun setupUI() {
        findViewById<RoundThemeButton>(R.id.savePinButton).setOnClickListener { savePinButtonClicked(it) }
        // Hidden until updateView finds both entries equal, so the PIN cannot be saved before it
        // has been confirmed.
        findViewById<RoundThemeButton>(R.id.savePinButton).visibility = View.INVISIBLE

        if (inputType == CHANGE_PIN) {
            findViewById<TextView>(R.id.textView).text = getString(R.string.enter_new_pin)
        }

        findViewById<CirclePinField>(R.id.pinView).setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                if (currentInput == 1) {
                    firstInput = enteredText
                    // Defers the switch to the confirmation step by 250 ms; currentInput stays 1
                    // until firstEnter runs, so a completion inside that window overwrites
                    // firstInput again.
                    Handler(Looper.getMainLooper()).postDelayed({
                        firstEnter()
                    }, 250)
                    return false
                } else {
                    secondInput = enteredText
                    // The returned Boolean is true only when the two entries match.
                    return updateView()
                }
            }

        })
    }

    fun setupActionBar() {
        var title: String
        title = when (inputType) {
            ENTER_PIN,ENTER_PIN_SIGN_UP -> getString(R.string.enter_pin)
            else                        -> getString(R.string.change_pin)
        }
        // set up the custom toolbar
        val customView = ActionBarUtils.setupActionBar(this, title).customView
        val backBtn: View = customView.findViewById(R.id.backBtnLayout)
        backBtn.setOnClickListener {
            // On the confirmation step the back button returns to the first step instead of
            // closing the screen.
            if (currentInput == 1) {
                finish()
            } else {
                backToFirst()
            }
        }
    }

    /**
     * Mirrors firstEnter with reverse animations: the view state is reset at once, while the label
     * change, slide-in, focus and keyboard wait for the slide-out to end.
     */
    fun backToFirst() {
        var animation: Animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_reverse_slide_out)
        var animationSlideIn: Animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_reverse_slide_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation) {

            }
            override fun onAnimationEnd(arg0: Animation) {
                findViewById<TextView>(R.id.textView).text = getString(R.string.easy_pin_sign_in)
                findViewById<TextView>(R.id.textView).startAnimation(animationSlideIn)
                findViewById<CirclePinField>(R.id.pinView).startAnimation(animationSlideIn)
                findViewById<CirclePinField>(R.id.pinView).requestFocus()
                inputManager!!.showSoftInput(findViewById<CirclePinField>(R.id.pinView), InputMethodManager.SHOW_IMPLICIT)
            }

            override fun onAnimationStart(arg0: Animation) {

            }
        })
        findViewById<TextView>(R.id.textView).startAnimation(animation)
        findViewById<CirclePinField>(R.id.pinView).startAnimation(animation)
        findViewById<ImageView>(R.id.alertView).visibility = View.INVISIBLE
        findViewById<RoundThemeButton>(R.id.savePinButton).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.confirmedPin).visibility = View.INVISIBLE
        // Clearing the field and setting currentInput to 1 happen before the slide-out finishes,
        // so the next completion is stored as firstInput.
        findViewById<CirclePinField>(R.id.pinView).setText("")
        currentInput = 1
    }

    /**
     * Runs on the main looper from the completion listener's delayed post. The field is cleared
     * and currentInput becomes 2 immediately, while the label changes to the verify prompt only
     * when the slide-out animation ends.
     */
    fun firstEnter() {
        var animation: Animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_slide_out)
        var animationSlideIn: Animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_slide_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation) {

            }
            override fun onAnimationEnd(arg0: Animation) {
                findViewById<TextView>(R.id.textView).text = getString(R.string.verify_pin_number)
                findViewById<TextView>(R.id.textView).startAnimation(animationSlideIn)
                findViewById<CirclePinField>(R.id.pinView).startAnimation(animationSlideIn)
                findViewById<CirclePinField>(R.id.pinView).requestFocus()
                inputManager!!.showSoftInput(findViewById<CirclePinField>(R.id.pinView), InputMethodManager.SHOW_IMPLICIT)
            }

            override fun onAnimationStart(arg0: Animation) {

            }
        })
        // The same animation instance runs on both views, so its listener fires once per end and
        // restarts the slide-in on both.
        findViewById<TextView>(R.id.textView).startAnimation(animation)
        findViewById<CirclePinField>(R.id.pinView).startAnimation(animation)
        findViewById<CirclePinField>(R.id.pinView).setText("")
        currentInput = 2
    }

    fun isPinMatched(): Boolean {
        // The non-empty checks stop two empty strings from counting as a match; for example "1234"
        // and "1234" match, but "1234" and "1243" do not.
        return firstInput.isNotEmpty() && secondInput.isNotEmpty() && firstInput == secondInput
    }

    fun savePinButtonClicked(view: View) {
        // The PIN is stored before any branching, so it stays saved even if the later biometric or
        // login step is cancelled.
        UserUtils.savePIN(profileId,firstInput)
        if (inputType == CHANGE_PIN) {
            finish()
        } else if (inputType == ENTER_PIN || inputType==ENTER_PIN_SIGN_UP) {
            // Settings.ACTION_BIOMETRIC_ENROLL exists only from API 30 (R), so older devices skip
            // the biometric check and go straight to login.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val biometricManager = BiometricManager.from(this)
                when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or
                        BIOMETRIC_WEAK)
                ) {
                    // Only a device with no enrolled biometrics is offered enrolment; success,
                    // missing hardware and every other status go straight on to login.
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED    -> askToSetupBiometric()
                    else -> {
                        setupAndGoToDashboard()
                    }
                }
            } else {
                setupAndGoToDashboard()
            }
        }
    }

    fun openBiometricPrompt() {
        val executor = ContextCompat.getMainExecutor(this)
        // Callbacks run on the main executor. Errors and failed attempts only show a toast and
        // leave the prompt flow where it is; only success continues to login.
        val biometricPrompt = BiometricPrompt(this, executor, object: BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Toast.makeText(this@EnterPinActivity, "$errorCode :: $errString", Toast.LENGTH_LONG).show()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(this@EnterPinActivity, "Authentication failed", Toast.LENGTH_LONG).show()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                setupAndGoToDashboard()
            }
        })
        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Authentication")
            .setDescription("User needs to be authenticated before using the app")
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK)
            .setConfirmationRequired(true)
            .setNegativeButtonText("Cancel").build()
        biometricPrompt.authenticate(promptInfo)
    }

    fun askToUseBiometric() {
        showSafely(DialogUtils.makeConfirmDialog(this@EnterPinActivity, "Would you like to use biometric authentication?", "Your device can use biometric authentication", { dialog, _ ->
            dialog.cancel()
            openBiometricPrompt()
        }, { dialog, i ->
            dialog.cancel()
            setupAndGoToDashboard()
        }),this)
    }

    fun askToSetupBiometric() {
        showSafely(DialogUtils.makeConfirmDialog(this@EnterPinActivity, "Would you like to enable biometric authentication?","Your device can use biometric authentication", { dialog, _ ->
            dialog.cancel()
            // Opens the system enrolment screen limited to the same strong or weak authenticators,
            // and onActivityResult picks up the result under REQUEST_BIOMETRIC_AUTHENTICATION.
            val intent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
            intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG or BIOMETRIC_WEAK)
            startActivityForResult(intent, REQUEST_BIOMETRIC_AUTHENTICATION)
        }, { dialog, i ->
            dialog.cancel()
            setupAndGoToDashboard()
        }),this)
    }

    fun setupAndGoToDashboard() {
        // dataJson is set only in onCreate for ENTER_PIN or ENTER_PIN_SIGN_UP when the extra is
        // valid JSON. Without it the screen simply closes.
        if (!::dataJson.isInitialized) {
            finish()
            return
        }
        // The progress dialog is created here and passed to handleSuccessfulManualLogin together
        // with the payload parsed in onCreate.
        val progress = DialogUtils.showProgressDialogSafely(this@EnterPinActivity,"","",true,true)
        UserUtils.handleSuccessfulManualLogin(this@EnterPinActivity,dataJson,progress)
    }

    /**
     * A match reveals the save button and the confirmed mark. A mismatch shakes the field, shows
     * the alert and keeps currentInput at 2, so the retry is compared against the same firstInput.
     */
    fun updateView(): Boolean {
        if (isPinMatched()) {
            findViewById<RoundThemeButton>(R.id.savePinButton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.alertView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.confirmedPin).visibility = View.VISIBLE
            return true
        } else {
            var animation: Animation = AnimationUtils.loadAnimation(this, R.anim.vibrate_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(arg0: Animation) {

                }
                override fun onAnimationEnd(arg0: Animation) {
                    // The clear waits 100 ms after the shake ends, while focus and the keyboard
                    // return at once, so the wrong digits stay visible briefly.
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<CirclePinField>(R.id.pinView).setText("")
                    }, 100)
                    findViewById<CirclePinField>(R.id.pinView).requestFocus()
                    inputManager!!.showSoftInput(findViewById<CirclePinField>(R.id.pinView), InputMethodManager.SHOW_IMPLICIT)
                }

                override fun onAnimationStart(arg0: Animation) {

                }
            })
            findViewById<CirclePinField>(R.id.pinView).startAnimation(animation)
            findViewById<RoundThemeButton>(R.id.savePinButton).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.alertView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.confirmedPin).visibility = View.INVISIBLE
            return false
        }
    }
}
