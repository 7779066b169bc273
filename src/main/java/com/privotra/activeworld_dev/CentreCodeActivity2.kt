/*
 * Lets the user find a centre by typing its code or name, with results fetched from the server as
 * they type, and on submit turns the code into a base URL, stores it and opens the login screen.
 * Each edit in either field calls fetchSites. That method records the active search type and drops
 * any reply whose text or type no longer matches, so only the latest query fills the shared
 * centreSites list behind the adapter. invalidateUi then refreshes the list and the placeholder
 * text. submitButtonClicked checks the code and calls fetchUrl, and a good reply goes to
 * onBaseUrlFetchedSuccessfully, which saves the URL and code before opening the login screen.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_centre_code2.*

class CentreCodeActivity2 : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key. When true, the cancel button is shown, a code equal to the stored one
         * just closes the screen, and the flag is passed on to the QR scanner.
         */
        val EXTRA_IS_CHANGING_CODE =  "EXTRA_IS_CHANGING_CODE"
    }

    var isChangingCode = false

    lateinit var adapter: CentreSitesAdapter
    // The adapter is built over this same list instance, so the list is changed in place and then
    // notifyDataSetChanged is called. Replacing the list would leave the adapter showing stale
    // data.
    val centreSites = ArrayList<CentreSite>()
    // Type of the most recent request, compared against each reply to spot stale results.
    var searchType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centre_code2)

        ViewUtils.applyEdgeToEdgeInsets(this)

        isChangingCode = intent.getBooleanExtra(EXTRA_IS_CHANGING_CODE, false)


        adapter = CentreSitesAdapter(this, centreSites)
        centreSiteListView.adapter = adapter

        // Add AllCaps input filter to codeField
        var filters = codeField.filters
        // Copies the existing filters into an array one slot longer and puts AllCaps last, so the
        // field keeps its earlier filters while upper-casing input.
        val newFilters = arrayOfNulls<InputFilter>(filters.size + 1)
        var index = 0
        for (filter in filters) {
            newFilters[index++] = filter
        }
        newFilters[filters.size] = InputFilter.AllCaps()
        codeField.filters = newFilters

        // Runs after every change to the text, so each edit of two or more characters sends a new
        // request.
        codeField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                fetchSites(codeField, CentreCodeAPI.SEARCH_TYPE_CODE)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        nameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                fetchSites(nameField, CentreCodeAPI.SEARCH_TYPE_NAME)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        scanButton.setOnClickListener {
            scanQrCodeClicked(it)
        }

        explainButton.setOnClickListener {
            explainButtonClicked(it)
        }

        // INVISIBLE rather than GONE, so the button still takes up its place in the layout.
        cancelButton.visibility = if (isChangingCode) View.VISIBLE else View.INVISIBLE
        cancelButton.setOnClickListener {
            finish()
        }

    }

    fun fetchSites(textField: EditText, searchType: Int) {
        // Set before the request, so a later search from the other field makes this reply stale
        // when it returns.
        this.searchType = searchType

        val name = textField.text.toString()
        // For example, typing "A" clears the list and passes -1, which leaves the placeholder text
        // empty.
        if (name.length < 2) { // wait until 2 chars to search from server
            centreSites.clear()
            invalidateUi(-1)
            return
        }
        CentreCodeAPI.fetchSites(this, name, searchType) { siteList, error, responseMessage ->
            runOnUiThread {
                val currentName = textField.text.toString()
                // Drop the reply if the field text or search type changed since the request was
                // sent. A newer request will fill the list instead. The list is cleared only if
                // the field now holds fewer than 2 chars.
                if (name != currentName || this.searchType != searchType) { // content changed after sending request, so dont show this data
                    if (currentName.length < 2) { // else, show no data
                        centreSites.clear()
                        invalidateUi(-1)
                    }
                    return@runOnUiThread
                }

                // A failed request for the current text clears the old results and tells the user.
                if (error != null || responseMessage.isNotEmpty()) {
                    centreSites.clear()
                    invalidateUi(-1)
                    DialogUtils.makeAlertDialog(this, if (responseMessage.isNotEmpty()) responseMessage else "Unable to search for centres. Please try again.").showSafely(this)
                    return@runOnUiThread
                }

                centreSites.clear()
                centreSites.addAll(siteList)

                // Passing the search type picks which "no match" text the placeholder shows if the
                // list came back empty.
                invalidateUi(searchType)
            }
        }
    }

    // The placeholder is hidden only while the list has entries. A searchType of -1 or any other
    // unknown value sets its text to an empty string.
    fun invalidateUi(searchType: Int) {
        adapter.notifyDataSetChanged()

        placeholderLabel.setHidden(!centreSites.isEmpty())
        placeholderLabel.text = when (searchType) {
            CentreCodeAPI.SEARCH_TYPE_CODE -> "No Active World center with this code. Please try again."
            CentreCodeAPI.SEARCH_TYPE_NAME -> "Name does not match any centre. Please try again."
            CentreCodeAPI.SEARCH_TYPE_POSTCODE -> "No Active World centers in this postcode. Please try again."
            else -> ""
        }

    }


    fun scanQrCodeClicked(sender: View) {
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        intent.putExtra(EXTRA_IS_CHANGING_CODE, isChangingCode)
        startActivity(intent)
    }

    fun explainButtonClicked(sender: View) {
        val alertMsg =
            "Many centres in Australia and New Zealand use Active World software to manage memberships and bookings. To connect to your centre through the Active World app, select it from the list. To simplify this process, we provide a search box where you can search for centres by their name or code, and a list of matching centres will appear, much like a Google search. After selecting your centre, the app will direct you to that centre's login page."
        DialogUtils.makeAlertDialog(this, alertMsg).showSafely(this)
    }

    fun submitButtonClicked(sender: View) {
        // Validate
        val code = codeField.text.toString().trim().replace(" ", "_")

        if (code.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_centre_code_empty).showSafely(this)
            return
        }

        // Returns with no dialog of its own when the check fails.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The codes are compared after upper-casing, so "ab_cd" matches a stored "AB_CD" and the
        // screen closes without a request.
        if (isChangingCode) {  // If user is changing code, check if new code is same with old code
            val newCode = code.toUpperCase()
            val oldCode = NetworkUtils.centreCode.toUpperCase()

            if (newCode == oldCode) {
                finish()
                return
            }
        }

        // The spinner is shown before the request and dismissed first in the callback, whatever
        // the outcome.
        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            true,
            false
        ) // no title nor message, only spinner

        CentreCodeAPI.fetchUrl(code) { baseUrl, error, responseMessage ->
            runOnUiThread {

                if (progressDialog != null) {
                    progressDialog.cancelSafely()
                }

                // A server message is checked before error, so when both are present the server's
                // text is the one shown.
                if (responseMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, responseMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (error != null) {
                    DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_occurred)).showSafely(this)
                    return@runOnUiThread
                }

                onBaseUrlFetchedSuccessfully(code, baseUrl)
            }
        }

    }

    fun onBaseUrlFetchedSuccessfully(code: String, baseUrl: String) {

        // An empty URL with no error or message is reported as an invalid centre code.
        if (baseUrl.isEmpty()) {
            DialogUtils.makeAlertDialog(
                this,
                R.string.alert_centre_code_invalid_code,
                R.string.alert_centre_code_invalid_code_title
            ).showSafely(this)
            return
        }

        // Check again with valid http end point with web application
        if (!NetworkUtils.isValidHttpLink(baseUrl)) {
            DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_with_base_url)).showSafely(this)
            return
        }

        // The centre code is saved only after the base URL is saved, so a failed URL save leaves
        // the stored code unchanged.
        if (!NetworkUtils.saveBaseUrl(baseUrl)) {
            DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_with_base_url)).showSafely(this)
            return
        }

        NetworkUtils.saveCentreCode(code)
        UserUtils.clearOldDataFromPreviousCentreCode(this)

        val loginIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP removes any activities above an existing login screen in the task, and finish
        // removes this screen so Back does not return to it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(loginIntent)
        finish()
    }

}
