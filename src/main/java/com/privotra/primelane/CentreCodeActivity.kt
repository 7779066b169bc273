/*
 * Lets the user type a centre code or switch to QR scanning, then resolves the code to a base URL
 * through CentreCodeAPI and, on success, stores the URL and the code and opens LoginActivity.
 * onCreate reads the changing-code flag, forces upper-case input and wires the three buttons.
 * submitButtonClicked checks the input locally, shows a progress dialog and handles the
 * asynchronous callback on the UI thread. isChangingCode is set once in onCreate and decides both
 * whether Cancel is visible and whether data from the previous centre is cleared after success.
 */
package com.privotra.primelane

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText

import com.privotra.primelane.api.CentreCodeAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.RoundThemeButton

class CentreCodeActivity : AppCompatActivity() {
    /**
     * Read from the launching intent and false when the extra is absent, which hides Cancel and
     * skips clearing old data.
     */
    var isChangingCode = false

    companion object {
        /**
         * Intent extra key that CentreCodeQrScannerActivity also reads, so both screens share the
         * same flag.
         */
        val EXTRA_IS_CHANGING_CODE = "EXTRA_IS_CHANGING_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centre_code)
        isChangingCode = getIntent().getBooleanExtra(EXTRA_IS_CHANGING_CODE, false)
        // The field's existing filters are copied into an array one slot longer, so filters
        // already set on the field are kept and AllCaps is appended last; with no existing filters
        // the array has length 1.
        val allInputFilters = findViewById<AppCompatEditText>(R.id.codeField).getFilters()
        val finalLengthOfAllFilters = allInputFilters.size + 1
        val allFiltersWithCustomFilter =
            arrayOfNulls<InputFilter>(finalLengthOfAllFilters)
        var i = 0
        for (filter in allInputFilters) {
            allFiltersWithCustomFilter[i] = filter
            i++
        }
        val allCapsFilter = InputFilter.AllCaps()
        allFiltersWithCustomFilter[allInputFilters.size] = allCapsFilter
        // Apply all caps filter to this field.
        findViewById<AppCompatEditText>(R.id.codeField).setFilters(allFiltersWithCustomFilter)
        findViewById<RoundThemeButton>(R.id.scanButton).setOnClickListener(View.OnClickListener { view: View -> scanQrCodeClicked(view) })
        findViewById<RoundThemeButton>(R.id.submitButton).setOnClickListener(View.OnClickListener { view: View -> submitButtonClicked(view)})
        findViewById<RoundThemeButton>(R.id.cancelButton).setHidden(!isChangingCode)
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener({ _ -> finish() })
    }

    fun scanQrCodeClicked(view: View) {
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        // The scanner is always told it is changing a code, whatever flag this activity itself
        // received.
        intent.putExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, true)
        startActivity(intent)
    }

    fun submitButtonClicked(view: View) {
        val centreCode = findViewById<AppCompatEditText>(R.id.codeField).getText().toString()
        // An empty field stops here with an alert, before any network check or request.
        if (centreCode.isEmpty()) {
            DialogUtils.makeAlertDialog(this,
                R.string.alert_centre_code_empty)
                .showSafely(this)
            return
        }

        // Without a network nothing is requested and no progress dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The progress dialog may be null, hence the safe call when it is cancelled in the
        // callback.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        CentreCodeAPI.fetchUrl(
            centreCode
        ) { baseUrl, isError, message ->
            runOnUiThread(java.lang.Runnable {
                // This runs inside runOnUiThread because the fetch callback may arrive on another
                // thread; the progress dialog is dismissed first on every path.
                progressDialog?.cancelSafely()
                // Checks run in a fixed order: a non-empty message wins over isError, which wins
                // over the URL checks; for example, a message arriving with a valid baseUrl only
                // shows the message and saves nothing.
                if (message.length != 0) {
                    DialogUtils.makeAlertDialog(
                        this,
                        message
                    ).showSafely(this)
                    return@Runnable
                }
                if (isError != null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        resources.getString(R.string.alert_error_occurred)
                    ).showSafely(this)
                    return@Runnable
                }
                // An empty baseUrl, with no message or error, is reported as an invalid code.
                if (baseUrl.isEmpty()) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_centre_code_invalid_code,
                        R.string.alert_centre_code_invalid_code_title).showSafely(this)
                } else if (!NetworkUtils.isValidHttpLink(baseUrl)) {
                    DialogUtils.makeAlertDialog(
                        this,
                        resources.getString(R.string.alert_error_with_base_url)
                    ).showSafely(this)
                } else if (!NetworkUtils.saveBaseUrl(baseUrl)) {
                    // A false result from saveBaseUrl gets the same alert as a rejected link, and
                    // the centre code is then not saved.
                    DialogUtils.makeAlertDialog(
                        this,
                        resources.getString(R.string.alert_error_with_base_url)
                    ).showSafely(this)
                } else {
                    // The code is saved only after the base URL was stored, so on success both are
                    // written together.
                    NetworkUtils.saveCentreCode(centreCode)
                    // Old data is cleared only when the code is being changed.
                    if (isChangingCode) {
                        UserUtils.clearOldDataFromPreviousCentreCode(this)
                    }

                    // Go to login page.
                    val intent = Intent(this, LoginActivity::class.java)
                    // Start in a new task, clearing activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // NEW_TASK with CLEAR_TOP removes activities above an existing LoginActivity,
                    // and finish() takes this screen off the back stack.
                    startActivity(intent)
                    finish()
                }
            })
        }
    }
}
