/*
 * Lets a user ask for a password reset by e-mail. onCreate sets up the screen, the back and
 * request buttons and the logo. A tap on the request button runs requestButtonClicked, which
 * checks the typed address with isEmail and checks the network. It then calls
 * ForgotPasswordAPI.resetPassword behind a progress dialog. Only a successful reset closes the
 * screen, once the user dismisses its alert.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.api.ForgotPasswordAPI
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R
import java.util.regex.Pattern

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password2)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setBackground(this)
        ViewUtils.setStatusBarColor(this)

        findViewById<TextView>(R.id.poweredByLabel).setHidden(AppConfigUtils.isPoweredByLabelHidden(this))
        // The logo reads the label's state just set above, so the two are always shown or hidden
        // together.
        findViewById<ImageView>(R.id.activeWorldLogo).setHidden(findViewById<TextView>(R.id.poweredByLabel).isHidden())

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<RoundThemeButton>(R.id.requestButton).setOnClickListener {
            requestButtonClicked(it)
        }

        // A remote logo is loaded only when the config asks for it and a path exists. resize with
        // width 0 scales to the fixed height and keeps the aspect ratio, onlyScaleDown leaves
        // smaller images at their own size, and a failed load falls back to the bundled logo.
        if (AppConfigUtils.isNeedSetupCentreLogo(this) && UserUtils.siteLogoPath.isNotEmpty()) {
            val height = resources.getDimensionPixelSize(R.dimen.intro_screen_logo_height)
            Picasso.get()
                .load(UserUtils.siteLogoPath)
                .clearCache()
                .resize(0, height).onlyScaleDown()
                .error(R.drawable.activeworld_logo)
                .into(findViewById<ImageView>(R.id.loginLogo))
        } else {
            findViewById<ImageView>(R.id.loginLogo).setImageResource(R.drawable.activeworld_logo)
        }


    }

    fun isEmail(text: String): Boolean {
        return Pattern.compile(
            "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE
        ).matcher(text).matches()
    }

    fun requestButtonClicked(view: View) {
        val email = findViewById<EditText>(R.id.emailTextField).text.toString().trim()
        // The checks run in the order empty, format, network, and the first failure stops the
        // request; when the network check fails, no alert is raised here.
        if (email.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_empty_email).showSafely(this)
            return
        } else if (!isEmail(email)) {
            DialogUtils.makeAlertDialog(this, R.string.alert_invalid_email).showSafely(this)
            return
        } else if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true);

        // The result is handled on the UI thread because dialogs and finish must run there. A
        // failure with messages shows those messages. A success with no error shows the server's
        // messages, or the default sent notice if there are none, and its button finishes the
        // activity. Any other mix, such as a failure with no messages or a success with an error,
        // shows a generic error.
        ForgotPasswordAPI.resetPassword(this, email) { success, error, messages ->

            this.runOnUiThread {
                dialog?.cancelSafely()

                if (!success && messages.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, messages).showSafely(this)
                } else if (success && error == null) {
                    if (messages.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(
                            this,
                            messages,
                            resources.getString(R.string.forgot_password)
                        ) { dialog, _ ->
                            dialog.cancel()
                            this.finish()
                        }.showSafely(this)
                    } else {
                        DialogUtils.makeAlertDialog(
                            this,
                            R.string.forgot_password_email_sent,
                            resources.getString(R.string.forgot_password)
                        ) { dialog, _ ->
                            dialog.cancel()
                            this.finish()
                        }.showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }
}
