/*
 * Shows a terms and conditions page in a WebView, loaded from a URL passed as an intent extra. On
 * tablets the activity is sized as a dialog; elsewhere it uses the app theme and may be locked to
 * portrait. The action bar has a cancel button, plus a share button when the URL is not empty;
 * share sends the URL as text through a chooser. finish picks its exit animation by device type.
 */
package com.privotra.primelane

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
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.Utils

class WebTermConditionAcitivty : AppCompatActivity() {

    companion object {
        val EXTRA_URL = "EXTRA_URL"
    }
    var url : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created; on
        // tablets no theme is set here.
        if (!Utils.isTablet(this)) {
            setTheme(R.style.AppTheme)
        }
        // Window features must be requested before any content is added, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)

        super.onCreate(savedInstanceState)

        // Portrait is forced on every API level except 26 and 27.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // A missing extra becomes an empty string, which hides the share button and makes sendMail
        // return at once.
        url = intent.getStringExtra(EXTRA_URL) ?: ""

        if (Utils.isTablet(this) == true) {
            val w = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val h = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            // The dialog size comes from dimension resources and is applied before the content
            // view is set.
            Utils.setupDialogActivity(this, w, h)
        }

        setContentView(R.layout.activity_web_term_condition)

        setupActionBar()

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()

        findViewById<WebView>(R.id.webView).loadUrl(url)

    }

    /**
     * Reads url, so it must run after onCreate has read the extra.
     */
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.terms_and_conditions)
        val customView = actionBar.customView

        if(url.length > 0) {

            val shareText = resources.getString(R.string.share)
            ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, shareText, 0) {
                sendMail()
            }
        }
        // MARK: Cancel Button
        val cancelButton = customView.findViewById<Button>(R.id.btn_left)
        cancelButton.text = resources.getString(R.string.cancel)
        cancelButton.layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT}

        if (Utils.isTablet(this)) {
            // Half of the default padding is applied to both the left and the right side on
            // tablets.
            val rightPadding = resources.getDimensionPixelSize(R.dimen.default_padding)/2
            cancelButton.setPadding(rightPadding, cancelButton.paddingTop, rightPadding, cancelButton.paddingBottom)
        }
        cancelButton.setOnClickListener { finish() }
        cancelButton.visibility = View.VISIBLE

        // The second right slot is always hidden.
        customView.findViewById<View>(R.id.btn_right_2).visibility = View.GONE

    }

    fun sendMail() {
        if (url.length == 0) return

        try {
            val strContent = "" + url

            // Replaces the process-wide VM policy with one that has no checks, dropping any VM
            // policy set earlier.
            val policy = StrictMode.VmPolicy.Builder().build()
            StrictMode.setVmPolicy(policy)

            val share = Intent(Intent.ACTION_SEND)
            // The wildcard MIME type lets any app that accepts ACTION_SEND appear in the chooser.
            share.type = "*/*"
            share.putExtra(Intent.EXTRA_SUBJECT, "Terms and Conditions")
            share.putExtra(Intent.EXTRA_TEXT, strContent)
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(Intent.createChooser(share, "Share file using"), 999)

        } catch (ioe: Throwable) {
            Toast.makeText(this, "Request failed try again: $ioe", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * The exit animation is set after super.finish: a slide on phones and a fade on tablets, with
     * no enter animation in either case.
     */
    override fun finish() {
        super.finish()
        if (!Utils.isTablet(this)) {
            overridePendingTransition(0, R.anim.slide_up_down)
        } else {
            overridePendingTransition(0, R.anim.fade_out_animation)
        }
    }

}
