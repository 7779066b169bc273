/*
 * Collects a card token from an HTML payment form shown in a WebView and hands it back to the
 * caller as an activity result. onCreate fetches a REST URL and then a business key through
 * PayrixAPI, switching to the UI thread in each callback, and any error message, empty value or
 * exception ends the chain with an alert. The bundled HTML has its {{Url}} and {{BusinessKey}}
 * placeholders filled in and is loaded. waitForToken then polls the page, whose script calls back
 * into sendCardToken through the "App" bridge. isRunning is cleared on stop, on destroy or once a
 * result is sent, and it gates the late error alert.
 */
package com.privotra.activeworld_dev

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.PayrixAPI
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import java.io.BufferedReader
import java.io.InputStreamReader

class PayrixCardPaymentAcitivty : AppCompatActivity() {
    /**
     * Set true in onCreate and false in onStop, onDestroy and sendTokenBack; alertOnErrorOccurred
     * shows its dialog only while this is true.
     */
    var isRunning = false
    var tokenObtainedAtTime: Long = 0
    var url = "file:///android_asset/payrix_card_payment.html"
    var businessKey = ""
    var cardToken = ""

    companion object {
        val EXTRA_TOKEN = "EXTRA_TOKEN"

        val REQUEST_PAYRIX_ENTER_CARD =  100
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!Utils.isTablet(this)) {
            setTheme(R.style.AppTheme)
        }
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)
        isRunning = true
        // Portrait is locked on every API level except 26 and 27 (O and O_MR1), where the
        // requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // On tablets the activity is sized as a dialog using the terms-and-conditions dimensions,
        // after setTheme was skipped above.
        if (Utils.isTablet(this)) {
            val width = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val height = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            Utils.setupDialogActivity(this, width, height)
        }

        setContentView(R.layout.activity_web_term_condition)

        // Apply edge-to-edge insets
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()

        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Exposes this activity to page script as window.App, so the polling script can reach the
        // @JavascriptInterface method sendCardToken.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "App")

        // get Url and Business key
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The business key is requested only after the URL succeeds. A non-empty server message is
        // checked first so it is shown instead of the generic error text.
        PayrixAPI.fetchRestUrl(this) { payrixUrl: String, e: Exception?, errMessage: String ->
            runOnUiThread {
                if (errMessage.isNotEmpty()) {
                    progressDialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(this, errMessage).showSafely(this)
                } else if (payrixUrl.isEmpty() || e != null) {
                    progressDialog?.dismissSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                } else {
                    // get Business key
                    PayrixAPI.fetchBusinessKey(this) { businessKey: String, e1: Exception?, errMessage1: String ->
                        runOnUiThread {
                            if (errMessage1.isNotEmpty()) {
                                progressDialog?.dismissSafely()
                                DialogUtils.makeAlertDialog(this, errMessage1).showSafely(this)
                                // Returns only from the runOnUiThread lambda, so nothing is loaded
                                // and the dialog stays closed with the alert showing.
                                return@runOnUiThread
                            }
                            if (businessKey.isEmpty() || e1 != null) {
                                progressDialog?.dismissSafely()
                                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                                return@runOnUiThread
                            }
                            this.businessKey = businessKey

                            // Load html file from assets with text replace
                            val stream = assets.open("payrix_card_payment.html")
                            val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)
                            // use closes the asset stream after readText. Both placeholders are
                            // then replaced in the whole text before loading.
                            val html = reader.use { it.readText() }
                                .replace("{{Url}}", payrixUrl)
                                .replace("{{BusinessKey}}", businessKey)

                            progressDialog?.dismissSafely()
                            findViewById<WebView>(R.id.webView).loadData(html, "text/html; charset=utf-8", "UTF-8")
                            // Polling starts right after the load request. A page that has not
                            // finished loading just yields an empty value and another poll.
                            waitForToken()
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isRunning = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    fun waitForToken() {
        findViewById<WebView>(R.id.webView).postDelayed(
            {
                // The field value is wrapped in <head> markers, so an empty field arrives as
                // "<head></head>". sendCardToken strips the markers, finds nothing and schedules
                // the next poll 1.5 s later.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:window.App.sendCardToken('<head>'+document.getElementById('CardToken').value+'</head>');")
            },
            1500
        )
    }

    fun setupActionBar() {
        val customView = ActionBarUtils.setupActionBar(this, R.string.payment_info).customView

        val btnLeft = customView.findViewById<Button>(R.id.btn_left)
        btnLeft.text = resources.getString(R.string.cancel)
        btnLeft.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (Utils.isTablet(this)) {
            val padding = resources.getDimensionPixelSize(R.dimen.default_padding)/2
            btnLeft.setPadding(padding, btnLeft.paddingTop, padding, btnLeft.paddingBottom)
        }
        // Cancel, like back, returns RESULT_OK with an empty token, so the caller must treat "" as
        // cancelled.
        btnLeft.setOnClickListener { sendTokenBack("") }
        btnLeft.visibility = View.VISIBLE

        customView.findViewById<View>(R.id.backBtnLayout).visibility = View.GONE
    }

    fun sendTokenBack(cardToken: String) {
        isRunning = false
        val intent = Intent()
        intent.putExtra(EXTRA_TOKEN, cardToken)
        setResult(Activity.RESULT_OK, intent)
        // Finishes any activity this one started with request code 100 before finishing itself.
        finishActivity(REQUEST_PAYRIX_ENTER_CARD)
        finish()
    }

    fun alertOnErrorOccurred() {
        // Skips the dialog once the activity is stopped, destroyed or has already sent its result.
        if (isRunning) {
            try {
                DialogUtils.makeAlertDialog(this, "Something went wrong. Please try again in a while", "") { dialog, which ->
                    try {
                        finish()
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }.showSafely(this)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        sendTokenBack("")
    }

    override fun finish() {
        super.finish()
        // Phones slide out and tablets fade out. This applies to every finish path, including the
        // alert button.
        if (!Utils.isTablet(this)) {
            overridePendingTransition(
                0,
                R.anim.slide_up_down
            )
        } else {
            overridePendingTransition(
                0,
                R.anim.fade_out_animation
            )
        }
    }

    /**
     * WebView calls this on its own thread, not the UI thread. A null or empty argument restarts
     * polling.
     */
    @JavascriptInterface
    fun sendCardToken(cardToken: String?) {
        Log.e("PAYRIX", "cardToken received: ${!cardToken.isNullOrEmpty()}")
        if (cardToken.isNullOrEmpty()) {
            waitForToken()
        }
        else {
            // For example, "<head>abc</head>" becomes "abc", while "<head></head>" becomes empty
            // and triggers another poll.
            val realCardToken = cardToken.replace("<head>", "").replace("</head>", "")
            if (realCardToken.isNotEmpty()) {
                this.cardToken = realCardToken
                tokenObtainedAtTime = System.currentTimeMillis()

                Log.e("PAYRIX", "realCardToken obtained")

                sendTokenBack(realCardToken)
                // This alert fires 2 s later only if isRunning is true at that time, and
                // sendTokenBack has just cleared it.
                findViewById<WebView>(R.id.webView).postDelayed(
                    { alertOnErrorOccurred() },
                    2000
                )
            } else {
                waitForToken()
            }
        }
    }
}
