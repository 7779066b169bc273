/*
 * Asks the user to re-enter their password before their account is deleted, shown over
 * EditProfileActivity. Confirm reads the email from the activity's own form and the password from
 * this dialog. It re-authenticates through LoginAPI.login and, only on success, opens a second
 * confirmation whose positive button calls deleteAccount. deleteAccount calls
 * EditProfileAPI.deleteAccount and, on a valid response, passes the activity to UserUtils.logout.
 * API callbacks switch back to the UI thread before touching any dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.EditProfileActivity
import com.privotra.activeworld_dev.api.EditProfileAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Locale

class DeleteAccountConfirmPasswordDialog(
    val activity: EditProfileActivity
) : Dialog(activity) {

    init {
        // Taps outside the dialog do not close it; the cancel button dismisses it explicitly.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete_account_confirm_password)

        // Set dynamic theme color
        findViewById<View>(R.id.topBar)
            .setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))

        findViewById<RoundThemeButton>(R.id.confirmButton)
            .setOnClickListener { confirmButtonClicked() }

        findViewById<RoundThemeButton>(R.id.cancelButton)
            .setOnClickListener { dismissSafely() }
    }

    /**
     * The email is not typed here: it is read from the activity's emailTextField, so that form
     * must hold the account email when confirm is pressed.
     */
    fun confirmButtonClicked() {

        // 1) Get email from main form
        val email = activity.findViewById<EditText>(R.id.emailTextField)
            .text.toString().trim()

        // 2) Get password from dialog
        val password = findViewById<LabelTextField>(R.id.passwordField)
            .text.trim().toString()

        // Empty passwords are rejected locally, before any network check or request.
        if (password.isEmpty()) {
            DialogUtils.makeAlertDialog(activity, "Password must not be empty.")
                .showSafely(activity)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity, true)) return

        // The progress dialog may be null, hence the safe calls when it is dismissed in the
        // callback.
        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

        // 3) Validate login
        LoginAPI.login(activity, email, password) { _, user, e, errorMessage ->
            activity.runOnUiThread {
                progressDialog?.let { it.dismissSafely() }

                if (!errorMessage.isNullOrEmpty()) {
                    // Case-insensitive prefix match: a server message such as "Email or password
                    // is incorrect." becomes "Password is incorrect", since only a password was
                    // typed here; any other message is shown unchanged.
                    val msg = if (errorMessage.lowercase(Locale.getDefault()).startsWith("email or password is incorrect"))
                        "Password is incorrect" else errorMessage
                    DialogUtils.makeAlertDialog(activity, msg).showSafely(activity)
                    return@runOnUiThread
                }

                // Reached only when there is no error message; a missing user or an exception
                // still counts as failure and gets a generic alert.
                if (user == null || e != null) {
                    DialogUtils.makeAlertDialog(activity, "Something went wrong. Please try again in a while")
                        .showSafely(activity)
                    return@runOnUiThread
                }

                // 4) Password correct → Confirm delete
                DialogUtils.makeConfirmDialog(
                    activity,
                    "",
                    "Proceed to delete account?"
                ) { _, _ -> deleteAccount() }.showSafely(activity)
            }
        }
    }


    /**
     * Outcomes are checked in order: a server message is shown verbatim, then an exception or a
     * response not equal to true shows the generic error string, and only the remaining case
     * counts as deleted.
     */
    fun deleteAccount() {

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

        EditProfileAPI.deleteAccount(activity) { isValidResponse, e, error ->
            activity.runOnUiThread {
                if (!error.isNullOrEmpty()) {
                    progressDialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(activity, error).showSafely(activity)
                    return@runOnUiThread
                }
                if (e != null || isValidResponse != true) {
                    progressDialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred)
                        .showSafely(activity)
                    return@runOnUiThread
                }

                // Logout is started before the progress dialog is dismissed.
                onAccountDeleted()
                progressDialog?.dismissSafely()
            }
        }
    }

    fun onAccountDeleted() {
        // Log the user out once the account is deleted
        UserUtils.logout(activity as AppCompatActivity)
    }
}
