/*
 * Runs a sign-up screen. On creation it wires the buttons, a date-of-birth picker and a centre
 * spinner, then fetches the centre list and refills the spinner from it. Each spinner selection
 * requests terms data for that centre, then recomputes which link buttons are shown. The sign-up
 * button checks the fields and sends them to SignupAPI. On success it stores the returned user,
 * passes the response to EnterPinActivity and finishes. The centres list is handed to the spinner
 * adapter at setup and later refilled in place, after which notifyDataSetChanged is called on that
 * adapter.
 */
package com.privotra.primelane

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.CommonAPI
import com.privotra.primelane.api.LoginAPI
import com.privotra.primelane.api.SignupAPI
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.Configuration
import com.privotra.primelane.models.User
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter
import kotlinx.android.synthetic.main.activity_signup.*
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Calendar

class SignupActivity : AppCompatActivity() {

    /**
     * Refilled by loadData with clear and addAll rather than reassigned. The same list object is
     * given to the adapter in setupCentreSpinner, and onItemSelected looks up entries by spinner
     * position.
     */
    val centres = ArrayList<Centre>()
    /**
     * Built on the first tap of the date field and reused on later taps, so the starting date is
     * read from the text field only when the dialog is first built.
     */
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Set to the first centre after loading and again on each spinner selection.
     * signupButtonClicked treats null as id 0, which fails its check.
     */
    var selectedCentre: Centre? = null
    /**
     * Assigned in setupDobPicker before the dialog is created, so the dialog always receives a
     * non-null listener.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signup)
        ViewUtils.setBackground(this)

        ActionBarUtils.setupActionBar(this, R.string.signup)

        this.onboardDocButton.setOnClickListener { onboardingDocumentButtonClicked(this.onboardDocButton) }
        this.termConditionButton.setOnClickListener { termsAndConditionsButtonClicked(this.termConditionButton) }
        this.signUpButton.setOnClickListener { signupButtonClicked(this.signUpButton) }
        this.loginButton.setOnClickListener { loginButtonClicked(this.loginButton) }

        // The picker and spinner are set up before loadData, so the adapter already exists when
        // the fetched centres arrive.
        this.setupDobPicker()
        this.setupCentreSpinner()

        this.loginButton.setPaintFlags(8)
        ViewUtils.setStatusBarColor(this)

        ViewUtils.setNameTextField(this.firstNameTextField)
        ViewUtils.setNameTextField(this.lastNameTextField)

        this.loadData()
    }

    fun loadData(){
        // Returns before any progress dialog is shown if this check fails.
        if(!NetworkUtils.isNetworkAvailable(this, true))
            return

        val dialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // A second check without the flag: on failure it shows an alert whose button closes the
        // screen.
        if(!NetworkUtils.isNetworkAvailable(this)){
            DialogUtils.makeAlertDialog(this, R.string.alert_network_not_available, ""){ _, _ ->
                finish()
            }.showSafely(this)
            return
        }

        SignupAPI.fetchAllCentres(this) { received: ArrayList<Centre>, jsonArray: JSONArray, error: IOException? ->
            runOnUiThread {
                dialog?.dismissSafely()

                // On error the list keeps its old contents and selectedCentre is not changed; the
                // progress dialog is already dismissed above.
                if(error != null) {
                    return@runOnUiThread
                }

                this.centres.clear()
                this.centres.addAll(received)

                val adapter = this.centreSpinner.getSpinner().adapter
                (adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                // Selects the first centre directly, so sign-up can go ahead even if the spinner
                // fires no selection event. With an empty list, selectedCentre keeps its earlier
                // value.
                if(this.centres.isNotEmpty()) {
                    this.selectedCentre = this.centres[0]
                }
            }
        }
    }

    fun setupDobPicker() {
        // Hides the spinner part of the composite field, so the user sees only the text that the
        // picker fills in.
        this.dobTextField.getSpinner().setHidden(true)
        this.dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val dateOfBirth = Calendar.getInstance()
            // Hour and minute are set to zero, so picking today gives a time earlier than now and
            // is kept. A later date fails the comparison, and the current calendar is formatted
            // instead.
            dateOfBirth.set(year, month, dayOfMonth, 0, 0)
            val dateOfBirthTimeInMillis = dateOfBirth.timeInMillis
            val currentCalendar = Calendar.getInstance()
            val currentTimeInMillis = currentCalendar.timeInMillis
            // A date in the future is clamped to today
            val finalDate = if(dateOfBirthTimeInMillis<=currentTimeInMillis) dateOfBirth else currentCalendar
            this.dobTextField.setText(DateUtils.ddMmYyyyDateFormatter.format(finalDate.time))
        }
        this.dobTextField.getEditText().setOnClickListener {
            if(this.datePickerDialog==null){
                val dobCalendar = Calendar.getInstance()
                // If the field holds a date that parses, the picker opens on it; otherwise it
                // opens exactly 20 years before today.
                val enteredDate = DateUtils.dateStringToDate(this.dobTextField.getText())
                if(enteredDate!=null) dobCalendar.time = enteredDate
                else dobCalendar.add(Calendar.YEAR, - 20)
                val year = dobCalendar.get(Calendar.YEAR)
                val month = dobCalendar.get(Calendar.MONTH)
                val date = dobCalendar.get(Calendar.DAY_OF_MONTH)
                val datePickerDialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this.dateSetListener, year, month, date)
                // Caps the picker at the current moment. The listener's own clamp still applies to
                // whatever it receives.
                datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
                this.datePickerDialog = datePickerDialog
            }
            this.datePickerDialog?.showSafely(this)
            // The !! holds because the block above assigns the dialog whenever it was null.
            ViewUtils.orderDate(this.datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }
    }

    fun setupCentreSpinner() {
        val adapter : MaterialSpinnerAdapter<Centre> = MaterialSpinnerAdapter(this,
            this.centreSpinner.getSpinner(), android.R.layout.simple_dropdown_item_1line, this.centres
        )
        this.centreSpinner.getSpinner().adapter = adapter
        this.centreSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position is used directly as an index into centres, so the adapter's order must
                // match the list's order.
                this@SignupActivity.selectedCentre = this@SignupActivity.centres[position]
                this@SignupActivity.setupTermCondiationButtons(this@SignupActivity.selectedCentre!!.id)
            }
        })
    }

    /**
     * The strings passed to the callback are not read here. On success it only recomputes button
     * visibility, which reads URLs from UserUtils.
     */
    fun setupTermCondiationButtons(centreId: Int) {
        CommonAPI.fetchRegisterTermsAndConditions(this, centreId){ paymentTermsAndCondition: String, registrationTermsAndCondition: String, error: IOException?, message: String ->
            runOnUiThread {
                if (error != null) {
                    return@runOnUiThread
                }
                this.invalidateTermConditionButtons()
            }
        }
    }

    fun invalidateTermConditionButtons() {
        val termConditionUrl = UserUtils.getTermConditionUrlForSignUp(this)
        // An empty URL hides the button with GONE, taking it out of the layout; any other value
        // shows it.
        this.termConditionButton.setVisibility(if(termConditionUrl.isEmpty())View.GONE else View.VISIBLE)
        this.onboardDocButton.setVisibility(if(UserUtils.getOnboardingGuideURL().isEmpty())View.GONE else View.VISIBLE)
    }


    @Suppress("UNUSED_PARAMETER")
    fun signupButtonClicked(view: View) {
        val firstName = this.firstNameTextField.text.toString().trim()
        val lastName = this.lastNameTextField.text.toString().trim()
        val email = this.emailTextField.text.toString().trim()
        val password = this.passwordTextField.text.toString().trim()
        val dob = this.dobTextField.getText().trim().toString()
        // A missing centre gives 0, which the check below rejects together with blank fields.
        val centreId: Int = this.selectedCentre?.id?:0

        // Every value is trimmed above, so a field holding only spaces counts as empty.
        if(!(firstName.isNotEmpty() && lastName.isNotEmpty() && email.isNotEmpty() && password.isNotEmpty() && dob.isNotEmpty() && centreId>0)){
            DialogUtils.makeAlertDialog(this, R.string.signup_alert_empty).showSafely(this)
            return
        }

        if(!NetworkUtils.isNetworkAvailable(this, true))
            return

        Utils.closeKeyBoard(this)
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // First and last name are joined with a single space and sent as one name.
        val fullName = "$firstName $lastName"
        SignupAPI.signup(this, fullName, email, password, dob, centreId.toString()) { responseData: JSONObject?, user: User?, error: IOException?, errorMessage: String ->
            runOnUiThread {
                dialog?.cancelSafely()
                // A non-empty server message takes priority over the error object and is shown as
                // received.
                if (errorMessage.isNotEmpty()){
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }
                if(error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Both values must be present to continue. Otherwise control falls through to the
                // wrong email or password alert at the end.
                if(responseData != null && user != null){
                    UserUtils.user = user

                    val profile = responseData.optJSONObject("profile")
                    val profileId = profile.optString("id", "", "")

                    val intent = Intent(this@SignupActivity, EnterPinActivity::class.java)
                    intent.putExtra(EnterPinActivity.EXTRA_DATA_JSON, responseData.toString())
                    intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                    intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.ENTER_PIN_SIGN_UP)
                    this.startActivity(intent)
                    // Finishing removes the sign-up screen from the back stack, so going back from
                    // the PIN screen does not return here.
                    this.finish()
                    return@runOnUiThread
                }

                DialogUtils.makeAlertDialog(this, R.string.login_alert_wrong_email_password).showSafely(this)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun termsAndConditionsButtonClicked(view: View) {

        // The configuration is fetched only when no sign-up terms URL is known yet; otherwise the
        // URL opens at once.
        if(UserUtils.getTermConditionUrlForSignUp(this).isEmpty()){
            LoginAPI.fetchConfiguration(this){ configurations, error ->
                if (error != null) {
                    return@fetchConfiguration
                }
                val editor = Utils.getSharedPreferences(this).edit()

                // Takes the first entry with a matching code and ignores any later duplicates. Its
                // value is saved in shared preferences under the same key.
                var configuration: Configuration? = configurations.filter {configuration ->  configuration.code == "app-powered-by" }.firstOrNull()

                if(configuration != null){
                    editor.putString("app-powered-by", configuration.value)
                    editor.apply()
                }

                // Falls back to "AU" both when the entry is missing and when its value is null. In
                // the null case, though, preferences get the null value, while a missing entry
                // stores "AU".
                configuration = configurations.filter {configuration ->  configuration.code == "country-maps-api" }.firstOrNull()
                if(configuration != null){
                    UserUtils.countryMapCode = configuration.value?:"AU"
                    editor.putString("country-maps-api", configuration.value)
                }else{
                    UserUtils.countryMapCode = "AU"
                    editor.putString("country-maps-api", "AU")
                }
                editor.apply()

                // This value becomes the sign-up terms URL. A missing entry clears the URL to
                // empty, and in that case nothing is opened below.
                configuration = configurations.filter {configuration ->  configuration.code == "privacy-policy-link" }.firstOrNull()
                if(configuration != null){
                    UserUtils.setTermConditionUrlForSignUp(configuration.value?:"")
                    editor.putString("privacy-policy-link", configuration.value)
                    editor.apply()
                }else{
                    UserUtils.setTermConditionUrlForSignUp("")
                    editor.putString("privacy-policy-link", "")
                    editor.apply()
                }
                // Button visibility is refreshed first, so the terms button appears now that a URL
                // exists.
                if(UserUtils.getTermConditionUrlForSignUp(this).isNotEmpty()){
                    this.invalidateTermConditionButtons()
                    TermsAndConditionsUtils.openTermCondition(this, UserUtils.getTermConditionUrlForSignUp(this))
                }
            }
        }else{
            TermsAndConditionsUtils.openTermCondition(this, UserUtils.getTermConditionUrlForSignUp(this))
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onboardingDocumentButtonClicked(view: View) {
        // Uses the same lazy pattern: with no onboarding URL, it requests terms for the selected
        // centre, or 0 if none is selected. It opens the URL only if UserUtils holds a non-empty
        // one once the request completes.
        if(UserUtils.getOnboardingGuideURL().isEmpty()){
            CommonAPI.fetchRegisterTermsAndConditions(this, this.selectedCentre?.id?:0){ paymentTermsAndCondition: String, registrationTermsAndCondition: String, error: IOException?, message: String ->
                runOnUiThread {
                    if(UserUtils.getOnboardingGuideURL().isNotEmpty()){
                        this.invalidateTermConditionButtons()
                        TermsAndConditionsUtils.openTermCondition(this, UserUtils.getOnboardingGuideURL())
                    }
                }
            }
        }else
            TermsAndConditionsUtils.openTermCondition(this, UserUtils.getOnboardingGuideURL()
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun loginButtonClicked(view: View) {
        // Login simply closes this screen and returns to the activity beneath it.
        this.finish()
    }

}
