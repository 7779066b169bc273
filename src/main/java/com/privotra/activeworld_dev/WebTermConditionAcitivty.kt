/*
 * Shows a web page in a WebView, sized as a dialog on tablets and as a portrait screen on phones,
 * with a custom action bar offering Cancel and, when there is a URL, Share. The URL comes from the
 * EXTRA_URL intent extra and is stored in url before setupActionBar runs, because that method
 * checks it to decide whether to add the Share button. Share goes through sendMail, which hands
 * the URL to the system share chooser as plain text, and every finish plays a closing animation
 * chosen by device type.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class WebTermConditionAcitivty : AppCompatActivity() {

    var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it takes effect; tablets keep whatever
        // theme the activity otherwise has.
        if (!Utils.isTablet(this)) {
            setTheme(R.style.AppTheme)
        }

        // A window feature must be requested before any content is added, so this has to come
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)
        // Portrait is forced on every API level except 26 and 27.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // A missing extra becomes an empty string, which hides the Share button and makes sendMail
        // return at once.
        url = intent.getStringExtra(EXTRA_URL) ?: ""

        if (Utils.isTablet(this)) {
            val dialogWidth = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val dialogHeight =
                resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            Utils.setupDialogActivity(this, dialogWidth, dialogHeight)
        }

        setContentView(R.layout.activity_web_term_condition)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // Setup custom action bar for the activity
        setupActionBar()

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).loadUrl(url)

    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.terms_and_conditions)
        val customView = actionBar.customView
        if (url.isNotEmpty()) {
            ActionBarUtils.setupActionBarButton(
                this, actionBar, R.id.btn_right_1,
                resources.getString(R.string.share), 0
            ) {
                sendMail()
            }
        }

        // The left button is reused as Cancel, sized to its text, with half the default padding on
        // each side on tablets.
        val btn = customView.findViewById<Button>(R.id.btn_left)
        btn.text = resources.getString(R.string.cancel)
        btn.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (Utils.isTablet(this)) {
            val padding = resources.getDimensionPixelSize(R.dimen.default_padding) / 2
            btn.setPadding(padding, btn.paddingTop, padding, btn.paddingBottom)
        }
        btn.setOnClickListener {
            finish()
        }
        btn.visibility = View.VISIBLE
        // The back layout is hidden so that Cancel is the only way out shown in the bar.
        customView.findViewById<View>(R.id.backBtnLayout).visibility = View.GONE
    }

    fun sendMail() {

        if (url.isEmpty()) {
            return
        }
        try {

            val body = "" + url

            // Reset the VM policy before sharing
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

            // open share dialog of android
            val intentShare = Intent(Intent.ACTION_SEND)
            intentShare.type = "*/*"
            intentShare.putExtra(Intent.EXTRA_SUBJECT, "Terms and Conditions")
            intentShare.putExtra(Intent.EXTRA_TEXT, body)
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The chooser is started with request code 999, and this class does not handle a
            // result for it.
            startActivityForResult(Intent.createChooser(intentShare, "Share file using"), 999)

        } catch (t: Throwable) {
            // Any failure, including an Error, is reported in a toast with the throwable's text.
            Toast.makeText(this, "Request failed try again: $t", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The animation is set after super.finish so it applies to this exit: phones slide, tablets
     * fade.
     */
    override fun finish() {
        super.finish()
        if (!Utils.isTablet(this)) {
            overridePendingTransition(0, R.anim.slide_up_down)
        } else {
            overridePendingTransition(0, R.anim.fade_out_animation)
        }
    }

    companion object {
        val EXTRA_URL = "EXTRA_URL"
    }
}
