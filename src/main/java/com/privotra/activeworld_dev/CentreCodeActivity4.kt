/*
 * Lets the user find a centre by typing a code, name or postcode, lists the matching sites, and
 * offers QR scanning or an explanation dialog. Each field's text watcher calls onTextChanged,
 * which hides the other fields, starts a fetch, and applies the result on the UI thread only if
 * the text and search type still match what was sent. The centreSites list is shared with the
 * adapter and refilled in place, and invalidateUi then redraws the list and placeholder.
 * onBaseUrlFetchedSuccessfully checks and stores a base URL and code, clears the previous centre's
 * data and opens login in a cleared task.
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
import com.google.android.material.textfield.TextInputLayout
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.models.CentreSite
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_centre_code4.*

class CentreCodeActivity4 : AppCompatActivity() {

    // Read once from the intent in onCreate. It sets whether the cancel button shows and is passed
    // on to the QR scanner.
    var isChangingCode = false
    lateinit var adapter: CentreSitesAdapter4
    // Holds the type of the field edited most recently, so a fetch callback can tell whether a
    // newer search from another field has replaced it.
    var searchType = 0
    // This same instance is handed to the adapter, so it is cleared and refilled in place and
    // never reassigned. Otherwise the adapter would keep showing an old list.
    val centreSites = ArrayList<CentreSite>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centre_code4)
        ViewUtils.applyEdgeToEdgeInsets(this)

        window.statusBarColor = resources.getColor(R.color.default_background_color)

        isChangingCode = getIntent().getBooleanExtra(EXTRA_IS_CHANGING_CODE, false)
        adapter = CentreSitesAdapter4(this, centreSites)
        centreSiteListView.adapter = adapter

        // The AllCaps filter is appended to the layout's existing filters rather than replacing
        // them, so any filter already set on codeField stays in force.
        val currentFilters: Array<InputFilter>
        = codeField.filters
        codeField.setFilters(currentFilters.plus(InputFilter.AllCaps()))

        codeField.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // afterTextChanged is used so the field's text already includes the edit when
            // onTextChanged reads it.
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(codeField, CentreCodeAPI.SEARCH_TYPE_CODE)
            }
        })

        nameField.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(nameField, CentreCodeAPI.SEARCH_TYPE_NAME)
            }
        })

        postcodeField.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(postcodeField, CentreCodeAPI.SEARCH_TYPE_POSTCODE)
            }
        })

        clearCurrentSearchButton.setOnClickListener(this::onClearCurrentSearch)
        scanButton.setOnClickListener(this::scanQrCodeClicked)
        explainButton.setOnClickListener(this::explainButtonClicked)

        // INVISIBLE rather than GONE keeps the button's layout space when it is not shown.
        cancelCentreChangeButton.visibility = if (isChangingCode) View.VISIBLE else View.INVISIBLE
        cancelCentreChangeButton.setOnClickListener {
            finish()
        }
    }

    fun onClearCurrentSearch(view: View) {
        centreSites.clear()
        invalidateUi(-1)

        // This undoes the hiding done in onTextChanged, bringing back every field and label.
        for (i in 0 until searchFieldLayout.childCount) {
            (searchFieldLayout.getChildAt(i)).visibility = View.VISIBLE
        }

        clearCurrentSearchButton.visibility = View.GONE
        // Fields are only reset when the clear button itself was tapped. Each setText("") fires
        // that field's watcher, which finds length 0 and calls back here with the field as the
        // view, so this branch is skipped and there is no loop. After the three calls, searchType
        // ends as the postcode type.
        if(view == clearCurrentSearchButton){
            nameField.setText("")
            codeField.setText("")
            postcodeField.setText("")
        }
    }

    fun onTextChanged(textField: EditText, searchType: Int) {
        this.searchType = searchType
        val text = textField.text.toString()
        // Postcodes need 4 characters and codes or names need 2. For example, "AB" in the code
        // field starts a search, while "300" in the postcode field clears the results instead.
        if(text.length < (if(searchType == CentreCodeAPI.SEARCH_TYPE_POSTCODE) 4 else 2)) {
            onClearCurrentSearch(textField)
            return
        }

        // Only the TextInputLayout that wraps the edited field stays visible, along with the child
        // just before it. Every other child is hidden.
        for (i in 0 until searchFieldLayout.childCount) {
            val child = (searchFieldLayout.getChildAt(i))

            if(child is TextInputLayout) {
                if(child.editText == textField) {
                    child.visibility = View.VISIBLE
                    searchFieldLayout.getChildAt(i-1).visibility = View.VISIBLE
                } else {
                    child.visibility = View.GONE
                }
            } else {
                child.visibility = View.GONE
            }
        }

        clearCurrentSearchButton.visibility = View.VISIBLE

        // The callback captures this call's text and searchType so it can compare them with the
        // current state when the response arrives.
        CentreCodeAPI.fetchSites(this,
            searchedText = text,
            searchType = searchType,
        ) { centreSites, error, errorMessage ->
            runOnUiThread {
                // Drop results for a search that is no longer current
                if (text != textField.text.toString() || this.searchType != searchType) {
                    // A stale response only empties the list if the field has dropped below 2
                    // characters. Otherwise the results already shown stay in place. This check
                    // uses 2 even for postcodes.
                    if (textField.text.toString().length < 2) {
                        this.centreSites.clear()
                        invalidateUi(-1)
                    }
                    return@runOnUiThread
                }

                // A failed request for the current text clears the old results and tells the user.
                if (error != null || errorMessage.isNotEmpty()) {
                    this.centreSites.clear()
                    invalidateUi(-1)
                    // A message from the server is preferred, and the generic text is used only
                    // when errorMessage is empty.
                    DialogUtils.makeAlertDialog(this, if (errorMessage.isNotEmpty()) errorMessage else "Unable to search for centres. Please try again.").showSafely(this)
                    return@runOnUiThread
                }

                this.centreSites.clear()
                this.centreSites.addAll(centreSites)
                // Passing the search type picks the placeholder wording that fits the search when
                // no sites came back.
                invalidateUi(searchType)
            }
        }
    }

    // A searchType of -1, as used when clearing, falls through to the else branch and sets empty
    // placeholder text. The placeholder's hidden state is set from whether centreSites has
    // entries.
    fun invalidateUi(searchType: Int) {
        adapter.notifyDataSetChanged()
        placeholderLabel.setHidden(centreSites.isNotEmpty())
        placeholderLabel.text =
            when (searchType) {
                CentreCodeAPI.SEARCH_TYPE_CODE -> "No Active World center with this code. Please try again."
                CentreCodeAPI.SEARCH_TYPE_NAME -> "Name does not match any centre. Please try again."
                CentreCodeAPI.SEARCH_TYPE_POSTCODE -> "No Active World centers in this postcode. Please try again."
                else -> ""
            }
    }

    fun scanQrCodeClicked(view: View) {
        val intent = Intent(this, CentreCodeQrScannerActivity::class.java)
        // Forwarding the flag lets the scanner screen know whether the user is changing an
        // existing centre.
        intent.putExtra(CentreCodeActivity4.EXTRA_IS_CHANGING_CODE, isChangingCode)
        startActivity(intent)
    }

    fun explainButtonClicked(view: View) {
        DialogUtils.makeAlertDialog(
            this,
            "Many centres in Australia and New Zealand use Active World software to manage memberships and bookings. To connect to your centre through the Active World app, select it from the list. To simplify this process, we provide a search box where you can search for centres by their name or code, and a list of matching centres will appear, much like a Google search. After selecting your centre, the app will direct you to that centre's login page."
        ).showSafely(this)
    }

    // The checks run in order: empty URL, invalid HTTP link, then a failed save. Each one shows an
    // alert and returns, so the centre code is saved only after the base URL was saved.
    fun onBaseUrlFetchedSuccessfully(code: String, baseUrl: String) {
        if (baseUrl.isEmpty()) {
            DialogUtils.makeAlertDialog(
                this,
                R.string.alert_centre_code_invalid_code,
                R.string.alert_centre_code_invalid_code_title
            ).showSafely(this)
            return
        }

        if (!NetworkUtils.isValidHttpLink(baseUrl)) {
            val errorMessage: String = resources.getString(R.string.alert_error_with_base_url)
            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
            return
        }

        if (!NetworkUtils.saveBaseUrl(baseUrl)) {
            val errorMessage: String = resources.getString(R.string.alert_error_with_base_url)
            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
            return
        }

        NetworkUtils.saveCentreCode(code)
        // Old data is cleared only after the new code has been stored.
        UserUtils.clearOldDataFromPreviousCentreCode(this)

        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP with NEW_TASK, followed by finish(), leaves login as the screen shown next,
        // with this activity closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Key for the boolean extra that is read in onCreate and passed on to the QR scanner.
         */
        val EXTRA_IS_CHANGING_CODE = "EXTRA_IS_CHANGING_CODE"
    }
}
