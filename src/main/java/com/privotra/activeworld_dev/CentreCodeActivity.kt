/*
 * Lets the user type or scan a centre code, looks it up through CentreCodeAPI to get a base URL,
 * saves the URL and the code, clears the previous centre's data and opens the login screen. The
 * isChangingCode flag comes from the launching intent. It decides whether the cancel button shows
 * and whether resubmitting the current code just closes the screen, and it is passed on to the QR
 * scanner screen. Submitting checks the code and the network locally first, then fetches
 * asynchronously and handles the result on the UI thread.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.View.OnClickListener
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class CentreCodeActivity : AppCompatActivity() {

    /**
     * Read once in onCreate from EXTRA_IS_CHANGING_CODE, defaulting to false when the extra is
     * absent.
     */
    var isChangingCode = false


    companion object {
        val EXTRA_IS_CHANGING_CODE = "EXTRA_IS_CHANGING_CODE"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centre_code)
        ViewUtils.applyEdgeToEdgeInsets(this)

        isChangingCode = this.intent.getBooleanExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, false)

        // Make centre code EditText all caps input
        val oldFilters: Array<InputFilter> = findViewById<AppCompatEditText>(R.id.codeField).filters
        // Keeps the field's existing filters and appends AllCaps at the end; with one existing
        // filter the new array has two slots and AllCaps goes in index 1, so every slot is filled
        // before the cast below.
        val newFilters = arrayOfNulls<InputFilter>(oldFilters.size + 1)
        var counter = 0
        for (filter in oldFilters) {
            newFilters[counter++] = filter
        }
        newFilters[oldFilters.size] = InputFilter.AllCaps()
        @Suppress("UNCHECKED_CAST")
        findViewById<AppCompatEditText>(R.id.codeField).filters = newFilters as Array<InputFilter>


        findViewById<RoundThemeButton>(R.id.scanButton)
            .setOnClickListener(OnClickListener { v: View ->
                scanQrCodeClicked(v)
            }
            )

        findViewById<RoundThemeButton>(R.id.submitButton)
            .setOnClickListener(OnClickListener { v: View ->
                submitButtonClicked(v)
            }
            )

        // Cancel button
        findViewById<RoundThemeButton>(R.id.cancelButton).apply {
            // Cancel is hidden on first entry, so closing without a code is only offered when
            // replacing an existing one.
            setHidden(this, !isChangingCode)
            this.setOnClickListener {
                finish()
            }
        }


    }


    fun scanQrCodeClicked(view: View) {
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        intent.putExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, isChangingCode)
        startActivity(intent)
    }


    fun submitButtonClicked(view: View) {
        // Trims the ends and turns inner spaces into underscores, so " ab c " becomes "ab_c"; a
        // code of only spaces becomes empty and is rejected below.
        val code = findViewById<AppCompatEditText>(R.id.codeField).text.toString().trim().replace(" ", "_")

        // Make sure code is not empty
        if (code.isEmpty()) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_centre_code_empty), this)
            return
        }

        // Check network
        if (!NetworkUtils.isNetworkAvailable(this, alertShown = true)) {
            return
        }

        // If returning the same code then continue (no changes)
        if (isChangingCode && code.uppercase() == NetworkUtils.getCentreCode().uppercase()) {
            finish()
            return
        }

        // The returned dialog may be null, which is why the callback checks it before cancelling.
        val loadingDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // Fetch homepage/baseURL
        CentreCodeAPI.fetchUrl(code) { baseUrl, error, alertMsg ->

            // Dismiss loading dialog
            runOnUiThread {

                if (loadingDialog != null) {
                    cancelSafely(loadingDialog)
                }

                // Alert message
                if (alertMsg.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, alertMsg), this)
                    return@runOnUiThread
                }

                // Error
                if (error != null) {
                    val msg = resources.getString(R.string.alert_error_occurred)
                    showSafely(DialogUtils.makeAlertDialog(this, msg), this)
                    return@runOnUiThread
                }

                // Unknown code
                if (baseUrl.isEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_centre_code_invalid_code, R.string.alert_centre_code_invalid_code_title), this)
                    return@runOnUiThread
                }

                if (!NetworkUtils.isValidHttpLink(baseUrl)) {
                    val msg = resources.getString(R.string.alert_error_with_base_url)
                    showSafely(DialogUtils.makeAlertDialog(this, msg), this)
                    return@runOnUiThread
                }

                if (!NetworkUtils.saveBaseUrl(baseUrl)) {
                    val msg = resources.getString(R.string.alert_error_with_base_url)
                    showSafely(DialogUtils.makeAlertDialog(this, msg), this)
                    return@runOnUiThread
                }

                // Save centre code
                NetworkUtils.saveCentreCode(code)

                // Clear old data
                UserUtils.clearOldDataFromPreviousCentreCode(this)

                // Go to login
                val intent = Intent(this, LoginActivity::class.java)
                // CLEAR_TOP drops any activities above an existing login screen, and finish
                // removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent)
                finish()
            }

        }

    }

}
