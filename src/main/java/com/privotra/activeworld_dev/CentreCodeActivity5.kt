/*
 * Lets the user choose a centre by searching on code, name or postcode, or hands off to a QR
 * scanner screen. Each field's text watcher calls onTextChanged, which checks a minimum length,
 * hides the other fields and asks CentreCodeAPI.fetchSites for matches. The callback runs on the
 * UI thread, drops stale responses and refills the shared centreSites list. invalidateUi then
 * refreshes the adapter, the placeholder and its message. onBaseUrlFetchedSuccessfully validates
 * and stores a base URL and code before opening the login screen.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class CentreCodeActivity5: AppCompatActivity() {
    /**
     * Assigned in onCreate; invalidateUi calls notifyDataSetChanged on it, so nothing may reach
     * invalidateUi before onCreate has run.
     */
    lateinit var adapter: CentreSitesAdapter5

    /**
     * Read from EXTRA_IS_CHANGING_CODE in onCreate. It decides whether the cancel button shows and
     * is passed on to the QR scanner activity.
     */
    var isChangingCode = false // if already have an active centre code, launch this activity just as centre changing

    /**
     * Holds the type of the most recent edit. Search callbacks compare it with the type they were
     * started for, to spot superseded responses.
     */
    var searchType = 0 // CentreCodeAPI.SEARCH_TYPE_NAME, CentreCodeAPI.SEARCH_TYPE_CODE, CentreCodeAPI.SEARCH_TYPE_POSTCODE

    /**
     * The same instance is given to the adapter in onCreate. Results are only cleared and refilled
     * in place, each time followed by invalidateUi.
     */
    val centreSites = ArrayList<CentreSite>()

    companion object {
        // Read in onCreate and written again by scanQrCodeClicked, so the scanner screen gets the
        // same changing-code flag.
        val EXTRA_IS_CHANGING_CODE = "EXTRA_IS_CHANGING_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_centre_code5)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // check the extra
        isChangingCode = intent.getBooleanExtra(EXTRA_IS_CHANGING_CODE, false)

        // list view
        adapter = CentreSitesAdapter5(this, centreSites)
        findViewById<ListView>(R.id.centreSiteListView).setAdapter(adapter)

        // fields
        findViewById<TextInputEditText>(R.id.codeField).setFilters(findViewById<TextInputEditText>(R.id.codeField).filters + InputFilter.AllCaps())

        // afterTextChanged is used so the search sees the final text. Each watcher passes its own
        // field and search type, which onTextChanged uses to tell which field is active.
        findViewById<TextInputEditText>(R.id.codeField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(findViewById<TextInputEditText>(R.id.codeField), CentreCodeAPI.SEARCH_TYPE_CODE)
            }

            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {
            }

            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
            }
        })
        findViewById<TextInputEditText>(R.id.nameField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(findViewById<TextInputEditText>(R.id.nameField), CentreCodeAPI.SEARCH_TYPE_NAME)
            }

            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {
            }
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
            }
        })
        findViewById<TextInputEditText>(R.id.postcodeField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(findViewById<TextInputEditText>(R.id.postcodeField), CentreCodeAPI.SEARCH_TYPE_POSTCODE)
            }

            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {
            }

            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
            }
        })

        // buttons
        findViewById<ImageView>(R.id.clearCurrentSearchButton).setOnClickListener { onClearCurrentSearch(it) }
        findViewById<RoundThemeButton>(R.id.scanButton).setOnClickListener { scanQrCodeClicked(it) }
        findViewById<TextView>(R.id.explainButton).setOnClickListener { explainButtonClicked(it) }
        // INVISIBLE hides the button but still keeps its space in the layout.
        findViewById<TextView>(R.id.cancelCentreChangeButton).setVisibility(if (isChangingCode) View.VISIBLE else View.INVISIBLE)
        findViewById<TextView>(R.id.cancelCentreChangeButton).setOnClickListener { finish() }

    }

    /**
     * Called both by the clear button and by onTextChanged when the text is too short. Only the
     * button path also empties the three text fields.
     */
    fun onClearCurrentSearch(view: View) {
        centreSites.clear()
        // With -1, the placeholder text comes out empty unless -1 equals one of the CentreCodeAPI
        // search type constants.
        invalidateUi(-1)

        for (i in 0 until findViewById<LinearLayout>(R.id.searchFieldLayout).getChildCount()) {
            findViewById<LinearLayout>(R.id.searchFieldLayout).getChildAt(i).setVisibility(View.VISIBLE)
        }
        findViewById<RelativeLayout>(R.id.searchResultLayout).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.clearCurrentSearchButton).setVisibility(View.GONE)

        // Each setText below fires that field's watcher. The watcher reenters here with the field,
        // not the button, as the view, so the fields are not cleared again.
        if (view == findViewById<ImageView>(R.id.clearCurrentSearchButton)) {
            findViewById<TextInputEditText>(R.id.nameField).setText("")
            findViewById<TextInputEditText>(R.id.codeField).setText("")
            findViewById<TextInputEditText>(R.id.postcodeField).setText("")
        }
    }

    /**
     * The postcode field needs 4 characters and the others need 2. For example, "AB" in the code
     * field starts a search, while "300" in the postcode field only clears the results.
     */
    fun onTextChanged(textField: EditText, searchType: Int) {
        // Set before the length check, so even a too-short edit marks this field as the latest
        // search and any response for another field becomes stale.
        this.searchType = searchType

        // check for length
        val txt = textField.text.toString()
        if (searchType == CentreCodeAPI.SEARCH_TYPE_POSTCODE) {
            if (txt.length < 4) {
                onClearCurrentSearch(textField)
                return
            }
        } else {
            if (txt.length < 2) {
                onClearCurrentSearch(textField)
                return
            }
        }

        // hide fields
        for (i in 0 until findViewById<LinearLayout>(R.id.searchFieldLayout).getChildCount()) {
            val layout = findViewById<LinearLayout>(R.id.searchFieldLayout).getChildAt(i)
            if (layout is TextInputLayout) {
                if (layout.editText == textField) {
                    // this is the field user is typing into
                    layout.visibility = View.VISIBLE
                    // The sibling just before the active TextInputLayout is kept visible too.
                    // Every other child of searchFieldLayout is hidden.
                    findViewById<LinearLayout>(R.id.searchFieldLayout).getChildAt(i - 1)
                        .setVisibility(View.VISIBLE)
                } else {
                    layout.visibility = View.GONE
                }
            } else {
                layout.visibility = View.GONE
            }
        }

        // perform search
        findViewById<RelativeLayout>(R.id.searchResultLayout).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.clearCurrentSearchButton).setVisibility(View.VISIBLE)

        // txt and searchType are captured here. The callback compares them with the field's
        // current text and this.searchType once the response arrives.
        CentreCodeAPI.fetchSites(this, txt, searchType) { result: ArrayList<CentreSite>, e: Exception?, errorMessage: String ->
            runOnUiThread {
                // Drops the response if the field text changed after the request was
                // sent, or if another field became the active search. A later request has
                // superseded it, so showing it would overwrite newer results. For such a response
                // the list is cleared only when the current text is under 2 characters.
                if (txt != textField.text.toString() || this.searchType != searchType) {
                    // Example: a search for "ABC" returns after the user has cut the text to "A".
                    // The response is dropped, and the list is emptied because "A" is under 2
                    // characters.
                    if (textField.text.toString().length < 2) {
                        centreSites.clear()
                        invalidateUi(-1)
                    }
                    return@runOnUiThread
                }

                // A failed request for the current text clears the old results and tells the user.
                if (e != null || errorMessage.isNotEmpty()) {
                    centreSites.clear()
                    invalidateUi(-1)
                    showSafely(DialogUtils.makeAlertDialog(this, if (errorMessage.isNotEmpty()) errorMessage else "Unable to search for centres. Please try again."), this)
                    return@runOnUiThread
                }

                // Replaces the previous results rather than appending to them.
                centreSites.clear()
                centreSites.addAll(result)

                // The real search type is passed, so an empty result shows the message for that
                // kind of search.
                invalidateUi(searchType)
            }
        }

    }

    /**
     * The placeholder is shown only when centreSites is empty and the list only when it is not.
     * The message depends on searchType: code, name and postcode each get their own text, and any
     * other value gives an empty string.
     */
    fun invalidateUi(searchType: Int) {
        adapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.placeholderLabel).setHidden(!centreSites.isEmpty())
        findViewById<ListView>(R.id.centreSiteListView).setHidden(centreSites.isEmpty())

        var errorMessage = ""
        if (searchType == CentreCodeAPI.SEARCH_TYPE_CODE) {
            errorMessage = "No Active World center with this code. Please try again."
        } else if (searchType == CentreCodeAPI.SEARCH_TYPE_NAME) {
            errorMessage = "Name does not match any centre. Please try again."
        } else if (searchType == CentreCodeAPI.SEARCH_TYPE_POSTCODE) {
            errorMessage = "No Active World centers in this postcode. Please try again."
        }
        findViewById<TextView>(R.id.placeholderLabel).text = errorMessage
    }

    /**
     * Forwards isChangingCode so the scanner screen knows whether this is a centre change.
     */
    fun scanQrCodeClicked(view: View) {
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        intent.putExtra(CentreCodeActivity5.EXTRA_IS_CHANGING_CODE, isChangingCode)
        startActivity(intent)
    }

    fun explainButtonClicked(view: View) {
        showSafely(DialogUtils.makeAlertDialog(this, "Many centres in Australia and New Zealand use Active World software to manage memberships and bookings. To connect to your centre through the Active World app, select it from the list. To simplify this process, we provide a search box where you can search for centres by their name or code, and a list of matching centres will appear, much like a Google search. After selecting your centre, the app will direct you to that centre's login page."), this)
    }

    /**
     * The checks run in order: an empty URL means an invalid code, then the URL must be a valid
     * HTTP link, then it must save. The centre code is saved and the old centre's data cleared
     * only after all three pass.
     */
    fun onBaseUrlFetchedSuccessfully(code: String, baseUrl: String) {
        if (baseUrl.length == 0) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_centre_code_invalid_code, R.string.alert_centre_code_invalid_code_title), this)
            return
        }

        if (!NetworkUtils.isValidHttpLink(baseUrl)) {
            showSafely(DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_with_base_url)), this)
            return
        }

        // store base URL locally
        if (!NetworkUtils.saveBaseUrl(baseUrl)) {
            showSafely(DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_with_base_url)), this)
            return
        }

        // save centre code
        NetworkUtils.saveCentreCode(code)

        // clear old data from previous code, if any
        UserUtils.clearOldDataFromPreviousCentreCode(this)

        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP together with NEW_TASK, and then finish(), means the login screen opens
        // without this search screen left behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        this.startActivity(intent)
        this.finish()
    }
}
