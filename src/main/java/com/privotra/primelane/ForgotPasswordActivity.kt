/*
 * Handles a password reset request by email. The button handler trims the address, rejects empty
 * or malformed input with alerts and stops if no network is available. Otherwise it shows a
 * progress dialog and calls ForgotPasswordAPI.resetPassword. The callback dismisses the progress
 * dialog on the UI thread and shows a server message, a default "sent" message or a generic error.
 * Only the success dialogs close the activity, and they do so when dismissed.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.ForgotPasswordAPI
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import kotlinx.android.synthetic.main.activity_forgot_password.*
import java.util.regex.Pattern

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        ActionBarUtils.setupActionBar(this, R.string.forgot_password)
        ViewUtils.setBackground(this)
        ViewUtils.setStatusBarColor(this)

        requestButton.setOnClickListener({
            requestButtonClicked(requestButton)
        })
    }

    fun isEmail(text: String): Boolean {
        val EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"

        val pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(text)
        return matcher.matches()
    }

    fun requestButtonClicked(view: View) {
        val email = emailTextField.text.toString().trim()
        // Emptiness is checked before the pattern, so a blank field gets its own message rather
        // than the invalid-email one.
        if (email.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_empty_email).showSafely(this)
            return
        }

        if (!isEmail(email)) {
            DialogUtils.makeAlertDialog(this, R.string.alert_invalid_email).showSafely(this)
            return
        }

        val status = NetworkUtils.isNetworkAvailable(this, true)
        // When there is no network the handler returns here without showing any dialog of its own.
        if (!status) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", indeterminate = true, show = true)

        ForgotPasswordAPI.resetPassword(this, email, { success, error, message ->

            runOnUiThread {
                // The progress dialog can be null, so it is only cancelled when one was returned.
                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }
                // A failure that comes with a message shows that message as is and leaves the user
                // on this screen to retry.
                if (!success && message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, message).showSafely(this)
                    return@runOnUiThread
                }

                // Success needs both the flag and a null error. A success that comes with an error
                // falls through to the generic alert.
                if (success && error == null) {
                    if (message.isNotEmpty()) {
                        val title = resources.getString(R.string.forgot_password)
                        DialogUtils.makeAlertDialog(this, message, title, { dc, clicked ->
                            dc.cancel()
                            // The activity closes only once the user dismisses the confirmation.
                            finish()
                        }).showSafely(this)
                    } else {
                        val title = resources.getString(R.string.forgot_password)
                        DialogUtils.makeAlertDialog(this, R.string.forgot_password_email_sent, title, { dc, clicked ->
                            dc.cancel()
                            finish()
                        }).showSafely(this)
                    }
                } else {
                    // Reached when the request failed with an empty message, or when it reported
                    // success together with an error.
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        })
    }
}
