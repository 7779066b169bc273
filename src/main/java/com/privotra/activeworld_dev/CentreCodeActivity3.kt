/*
 * Lets the user pick a centre by typing a code, name or postcode, or by scanning a QR code, then
 * turns the centre code into a base URL and opens the login screen. Each of the three text fields
 * feeds onTextChanged, which opens the shared CentreCodeSearchController with that field's search
 * type once enough text is typed. submitButtonClicked reads the code field, runs local checks,
 * then calls CentreCodeAPI.fetchUrl and handles the reply on the UI thread.
 * onBaseUrlFetchedSuccessfully checks and saves the URL and code before starting LoginActivity.
 * isChangingCode, read from the launching intent, controls the cancel button, an early exit on
 * submit, and is passed on to the scanner.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.controllers.CentreCodeSearchController
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class CentreCodeActivity3 : AppCompatActivity() {

    lateinit var searchController: CentreCodeSearchController
    var searchType: Int = 0
    /**
     * Set from EXTRA_IS_CHANGING_CODE in onCreate; when true, the cancel button is visible and
     * submitting the current code just closes the screen.
     */
    var isChangingCode: Boolean = false

    companion object {
        /**
         * Intent extra key used both to read this screen's mode and to pass that mode on to
         * CentreCodeQrScannerActivity.
         */
        val EXTRA_IS_CHANGING_CODE = "EXTRA_IS_CHANGING_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centre_code3)
        ViewUtils.applyEdgeToEdgeInsets(this)

        isChangingCode = intent.getBooleanExtra(EXTRA_IS_CHANGING_CODE, false)

        // Created before the listeners are attached and read by onBackPressed, so the lateinit
        // field is set before any text change or back press can use it.
        searchController = CentreCodeSearchController(this, findViewById(R.id.searchView))

        findViewById<AppCompatEditText>(R.id.codeField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This call goes to the activity's two-argument onTextChanged, not the watcher's
                // four-argument one, so every edit can open the search view for this field's type.
                onTextChanged(findViewById(R.id.codeField), CentreCodeAPI.SEARCH_TYPE_CODE)
            }
        })

        findViewById<AppCompatEditText>(R.id.nameField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(findViewById(R.id.nameField), CentreCodeAPI.SEARCH_TYPE_NAME)
            }
        })

        findViewById<AppCompatEditText>(R.id.postcodeField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(findViewById(R.id.postcodeField), CentreCodeAPI.SEARCH_TYPE_POSTCODE)
            }
        })

        findViewById<RoundThemeButton>(R.id.scanButton).setOnClickListener { view ->
            scanQrCodeClicked(view)
        }

        findViewById<TextView>(R.id.explainButton).setOnClickListener { view ->
            explainButtonClicked(view)
        }

        // Show "Cancel" button only if user is changing centre code
        val cancelSwitchCentreButton = findViewById<TextView>(R.id.cancelCentreChangeButton)
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when hidden.
        cancelSwitchCentreButton.visibility = if (isChangingCode) View.VISIBLE else View.INVISIBLE
        cancelSwitchCentreButton.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        // A back press closes an open search view first; only a second press leaves the activity.
        if (searchController.isShowing()) {
            closeSearchView()
        } else {
            super.onBackPressed()
        }
    }

    fun onTextChanged(textField: EditText, searchType: Int) {
        val searchText = textField.text.toString().trim()

        // show search results when user click on text field and types some text
        if (searchType == CentreCodeAPI.SEARCH_TYPE_POSTCODE && searchText.length < 4)
            return

        if (searchText.length >= 2) {
            showSearchView(searchText, searchType)
        }
    }

    // search type can be code, name or postcode
    fun showSearchView(prefillText: String = "", searchType: Int) {

        searchController.searchType = searchType
        searchController.show()
        // The type is set before show and setQuery, so it is already in place when the query text
        // arrives.
        searchController.searchField.setQuery(prefillText, true)
    }

    fun closeSearchView() {
        searchController.hide()
    }

    fun scanQrCodeClicked(view: View) {

        // launch qr code scanner
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        intent.putExtra(EXTRA_IS_CHANGING_CODE, isChangingCode)
        startActivity(intent)
    }

    fun explainButtonClicked(view: View) {

        val message = "Many centres in Australia and New Zealand use Active World software to manage " +
            "memberships and bookings. To connect to your centre through the Active World app, select " +
            "it from the list. To simplify this process, we provide a search box where you can search " +
            "for centres by their name or code, and a list of matching centres will appear, much like " +
            "a Google search. After selecting your centre, the app will direct you to that centre's login page."

        DialogUtils.makeAlertDialog(this, message).showSafely(this)
    }

    fun submitButtonClicked(view: View) {

        val inputField = findViewById<AppCompatEditText>(R.id.codeField)
        // Surrounding spaces are trimmed and inner spaces become underscores, so " ab cd " is sent
        // as "ab_cd".
        val centreCode = inputField.text.toString().trim().replace(" ", "_")

        // Check if no code is entered
        if (centreCode.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_centre_code_empty).showSafely(this)
            return
        }

        // Check network availability
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            // Stops without sending a request when the network check fails.
            return
        }

        // If changing centre code and the entered code is the current one, just close
        if (isChangingCode) {
            val currCode = NetworkUtils.centreCode.toUpperCase()
            // The comparison ignores case, so "abc" matches a stored "ABC" and the screen closes
            // without a request.
            if (centreCode.toUpperCase() == currCode) {
                this.finish()
                return
            }
        }

        // Create a progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(
            this, "", "", true, false)

        // Send URL fetch request to server
        CentreCodeAPI.fetchUrl(centreCode) { baseUrl, error, errorMessage ->

            runOnUiThread {

                // Hide progress dialog
                progressDialog?.cancelSafely()

                // Handle API response
                if (errorMessage.isEmpty()) {
                    // A non-empty errorMessage is shown as it is; only when it is empty does a
                    // non-null error give the generic message, and success needs both to be
                    // absent.
                    if (error != null) {
                        val msg = resources.getString(R.string.alert_error_occurred)
                        DialogUtils.makeAlertDialog(this, msg).showSafely(this)
                    } else {
                        onBaseUrlFetchedSuccessfully(centreCode, baseUrl)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
            }
        }
    }

    fun onBaseUrlFetchedSuccessfully(code: String, baseUrl: String) {

        // An empty code or empty URL is treated as an unknown centre code rather than a server
        // error.
        if (code.isEmpty() || baseUrl.isEmpty()) {
            DialogUtils.makeAlertDialog(this,
                R.string.alert_centre_code_invalid_code,
                R.string.alert_centre_code_invalid_code_title
            ).showSafely(this)
            return
        }

        // Check if base URL is HTTP, if not show error message
        if (!NetworkUtils.isValidHttpLink(baseUrl)) {
            // A URL that fails the HTTP link check is never saved.
            val msg = resources.getString(R.string.alert_error_with_base_url)
            DialogUtils.makeAlertDialog(this, msg).showSafely(this)
            return
        }

        // check if URL is correctly saved
        if (!NetworkUtils.saveBaseUrl(baseUrl)) {
            // Same message as an invalid URL; the centre code is not saved when saving the URL
            // fails.
            val msg = resources.getString(R.string.alert_error_with_base_url)
            DialogUtils.makeAlertDialog(this, msg).showSafely(this)
            return
        }

        // Save the new centre code
        NetworkUtils.saveCentreCode(code)
        // Runs after the new code is saved, so data left from the previous centre is cleared only
        // once the switch has gone through.
        UserUtils.clearOldDataFromPreviousCentreCode(this)

        // Launch login activity
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP with NEW_TASK, followed by finish, means back from login does not return to
        // this screen.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(intent)
        finish()
    }
}
