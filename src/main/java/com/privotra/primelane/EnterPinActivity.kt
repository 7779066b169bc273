/*
 * Collects a PIN twice on one PinField, as a first entry and then a confirmation, and saves it for
 * the profile once both match. The intent's input type picks what follows: CHANGE_PIN closes the
 * screen after saving, while ENTER_PIN and ENTER_PIN_SIGN_UP go on to login through
 * setupAndGoToDashboard with the JSON passed in. currentInput holds the stage and is shared by the
 * completion listener, the close button and the animation helpers; firstEnter moves it to 2 and
 * backToFirst sets it back to 1. The biometric dialogs, the biometric prompt and onActivityResult
 * also end in setupAndGoToDashboard.
 */
package com.privotra.primelane

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.poovam.pinedittextfield.PinField
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_enter_pin.*

import org.json.JSONObject

class EnterPinActivity : AppCompatActivity() {

    /**
     * Assigned only for ENTER_PIN or ENTER_PIN_SIGN_UP with a valid JSON extra;
     * setupAndGoToDashboard reads it only once it is set, and otherwise closes the screen.
     */
    lateinit var dataJson: JSONObject
    /**
     * Fetched in onCreate and dereferenced with !! in later callbacks, which only run from user
     * input or animations after onCreate has finished.
     */
    var inputManager : InputMethodManager? =null
    /**
     * One of ENTER_PIN, CHANGE_PIN or ENTER_PIN_SIGN_UP; with any other value,
     * savePinButtonClicked saves the PIN and does nothing else.
     */
    var inputType = 0
    /**
     * Entry stage: 1 while the first PIN is typed, 2 while it is being confirmed.
     */
    var currentInput = 1
    var firstInput = ""
    var secondInput = ""
    /**
     * Key passed to UserUtils.savePIN; it is empty when the intent has no such extra.
     */
    var profileId = ""
    companion object {
        val EXTRA_PROFILE_ID = "EXTRA_EMAIL_DATA"
        val EXTRA_DATA_JSON = "EXTRA_DATA_JSON"

        val ENTRA_PIN_TYPE = "ENTRA_PIN_TYPE"
        val REQUEST_BIOMETRIC_AUTHENTICATION = 101
        val ENTER_PIN = 1
        val CHANGE_PIN = 2
        val ENTER_PIN_SIGN_UP = 3


    }
    /**
     * Only a RESULT_OK from the enrollment screen started by askToSetupBiometric moves on to
     * login; a cancelled enrollment leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK &&requestCode == REQUEST_BIOMETRIC_AUTHENTICATION){
            setupAndGoToDashboard();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin)

        profileId = intent.getStringExtra(EXTRA_PROFILE_ID)?:""
        // Falls back to ENTER_PIN when the caller passes no type.
        inputType = intent.getIntExtra(ENTRA_PIN_TYPE,ENTER_PIN)
        setupUI()
        setupActionBar()

        inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        // Only the login modes read the JSON extra; if it fails ApiUtils.isValidJSON, dataJson
        // stays unset and setupAndGoToDashboard closes the screen instead of logging in.
        if (inputType == ENTER_PIN || inputType== ENTER_PIN_SIGN_UP){
            val jsonData = intent.getStringExtra(EXTRA_DATA_JSON)?:""
            if (ApiUtils.isValidJSON(jsonData)){
                dataJson = JSONObject(jsonData)
            }
        }
        inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
        ViewUtils.setStatusBarColor(this)
    }
    fun setupUI() {


        savePinButton.setOnClickListener {
            savePinButtonClicked(it)
        }
        // Stays hidden until updateView finds that the two entries match.
        savePinButton.visibility = View.INVISIBLE

        if (inputType == CHANGE_PIN){
            textView.text = getString(R.string.enter_new_pin)
        }
        // One listener serves both stages; currentInput decides whether the completed text is the
        // first entry or the confirmation.
        pinView.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                if (currentInput == 1) {
                    firstInput = enteredText

                    // The 250 ms delay lets the last digit show before firstEnter animates and
                    // clears the field; currentInput only becomes 2 when that delayed call runs.
                    Handler().postDelayed({
                        firstEnter()
                    }, 250)

                    return false
                } else {
                    secondInput = enteredText
                    // The result of the match check is handed back to PinField as the listener's
                    // return value.
                    return updateView()
                }
            }
        })
    }

    fun setupActionBar(){
        val title = if (inputType == ENTER_PIN || inputType== ENTER_PIN_SIGN_UP){
            getString(R.string.enter_pin)
        }else{
            getString(R.string.change_pin)
        }
        val actionBarUtils = ActionBarUtils.setupActionBar(this,title)
        val customView = actionBarUtils.customView
        // At stage 1 the close button leaves the screen; at stage 2 it restarts entry instead of
        // closing.
        customView.findViewById<View>(R.id.closeButton).setOnClickListener {
            if (currentInput == 1){
                this.finish()
            }else{
                backToFirst()
            }
        }
    }

    /**
     * Undoes firstEnter. The error view, the match view and the save button are hidden, the field
     * is cleared and the stage is set to 1 at once, while the prompt text, the slide-in and the
     * keyboard only follow when the slide-out ends. firstInput is left as is, and the next
     * completed entry overwrites it.
     */
    fun backToFirst(){
        val animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_reverse_slide_out)
        val animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.enter_pin_reverse_slide_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {
            }

            override fun onAnimationRepeat(anim: Animation) {}
            override fun onAnimationEnd(anim: Animation) {
                textView.text = getString(R.string.easy_pin_sign_in)
                textView.startAnimation(animationSlideIn)
                pinView.startAnimation(animationSlideIn)
                pinView.requestFocus()
                inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
            }
        })
        textView.startAnimation(animation);
        pinView.startAnimation(animation);


        alertView.visibility = View.INVISIBLE

        savePinButton.visibility = View.INVISIBLE
        confirmedPin.visibility = View.INVISIBLE

        pinView.setText("")

        currentInput = 1
    }
    /**
     * Moves to the confirmation stage. The field is cleared and currentInput is set to 2 right
     * away, and the verify prompt slides in after the slide-out animation finishes.
     */
    fun firstEnter(){
        val animation = AnimationUtils.loadAnimation(this, R.anim.enter_pin_slide_out)
        val animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.enter_pin_slide_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {
            }

            override fun onAnimationRepeat(anim: Animation) {}
            override fun onAnimationEnd(anim: Animation) {
                textView.text = getString(R.string.verify_pin_number)
                textView.startAnimation(animationSlideIn)
                pinView.startAnimation(animationSlideIn)
                pinView.requestFocus()
                inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)

            }
        })
        textView.startAnimation(animation)
        pinView.startAnimation(animation)
        pinView.setText("")

        currentInput = 2
    }
    /**
     * True only if both entries are non-empty and equal, e.g. "1234" and "1234" gives true, while
     * "1234" and "1243", or an empty firstInput, gives false.
     */
    fun validateInputs(): Boolean {
        return !(firstInput.isEmpty() || secondInput.isEmpty()) && firstInput == secondInput
    }
    fun savePinButtonClicked(view: View) {
        // Saves firstInput; the button is only visible after updateView has found it equal to
        // secondInput.
        UserUtils.savePIN(profileId,firstInput)

        if (inputType == CHANGE_PIN){
            this.finish()
        }else if (inputType == ENTER_PIN || inputType== ENTER_PIN_SIGN_UP){

            setupAndGoToDashboard()
        }

    }

    /**
     * Shows the system prompt for weak biometrics with a Cancel button. Success continues to
     * setupAndGoToDashboard, while errors and failed attempts only show a toast and keep the user
     * on this screen.
     */
    fun openBiometricPrompt(){

        val executor = ContextCompat.getMainExecutor(this)

        // This callback can be used to handle user actions after a biometric authentication.
        val activity = this
        // "activity" is a reference to your calling Activity.
        val biometricPrompt = BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {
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

                setupAndGoToDashboard()

            }
        })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Authentication")
            .setDescription("User needs to be authenticated before using the app")
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .setConfirmationRequired(true)
            .setNegativeButtonText("Cancel")
            .build()

        biometricPrompt.authenticate(promptInfo)

    }

    /**
     * Both answers lead to login: yes goes through the biometric prompt first, and no calls
     * setupAndGoToDashboard directly.
     */
    fun askToUseBiometric(){
        val dialog = DialogUtils.makeConfirmDialog(this,
            "Would you like to use biometric authentication?",
            "Your device can use biometric authentication",
            { dialog, _ ->
                dialog.cancel()
                openBiometricPrompt()

            },
            { dialog, _ ->
                dialog.cancel()
                setupAndGoToDashboard()
            }

        )
        dialog.showSafely(this)
    }
    /**
     * Yes opens the system enrollment screen for weak biometrics, and its result returns through
     * onActivityResult under REQUEST_BIOMETRIC_AUTHENTICATION; no goes straight to login.
     */
    fun askToSetupBiometric(){

        val dialog = DialogUtils.makeConfirmDialog(this,
            "Would you like to enable biometric authentication?",
            "Your device can use biometric authentication",
            { dialog, _ ->
                dialog.cancel()
                val intent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BiometricManager.Authenticators.BIOMETRIC_WEAK)
                }
                startActivityForResult(intent, REQUEST_BIOMETRIC_AUTHENTICATION)

            },
            { dialog, _ ->
                dialog.cancel()
                setupAndGoToDashboard()
            }

        )
        dialog.showSafely(this)
    }

    /**
     * Common end point of every login path. Without parsed JSON it just closes the screen;
     * otherwise it shows a progress dialog and passes that dialog and dataJson to
     * UserUtils.handleSuccessfulManualLogin.
     */
    fun setupAndGoToDashboard(){
        if (!::dataJson.isInitialized) {
            finish()
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this,"","",true,true)
        UserUtils.handleSuccessfulManualLogin(this,dataJson,dialog)
    }

    /**
     * Called on the confirmation entry. On a mismatch currentInput stays 2, so the next entry is
     * checked against the same firstInput; for example, first "1234" and then "1243" shows the
     * alert and hides the save button.
     */
    fun updateView(): Boolean {
        // Check if the entered PIN is valid
        if (validateInputs()) {
            savePinButton.visibility =View.VISIBLE
            alertView.visibility =View.INVISIBLE
            confirmedPin.visibility =View.VISIBLE
            return true
        }else{
            val animation = AnimationUtils.loadAnimation(this, R.anim.vibrate_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation) {
                }

                override fun onAnimationRepeat(anim: Animation) {}
                override fun onAnimationEnd(anim: Animation) {
                    // Clearing 100 ms after the shake ends keeps the wrong digits visible while
                    // the field shakes.
                    Handler().postDelayed({
                        pinView.setText("")
                    }, 100)
                    pinView.requestFocus()
                    inputManager!!.showSoftInput(pinView, InputMethodManager.SHOW_IMPLICIT)
                }
            })
            pinView.startAnimation(animation)

            savePinButton.visibility =View.INVISIBLE
            alertView.visibility =View.VISIBLE
            confirmedPin.visibility =View.INVISIBLE
            return false
        }

    }

}
