/*
 * Lets a signed-in user view and edit their profile. onCreate sets up Places and the click
 * handlers, then prepare fetches the user record through UserUtils and fills the form, the address
 * fields and the medical sections from it. Whether the record is a staff or a customer one decides
 * which buttons and sections show, and which EditProfileAPI calls saveButtonClicked and the avatar
 * upload use. Address search opens the Places autocomplete screen; its result, like a gallery or
 * camera avatar pick, comes back through onActivityResult and is routed by request code. isStaff
 * and profileJsonString only hold real values once the fetch callback has run.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.EditProfileAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.dialogs.DeleteAccountConfirmPasswordDialog
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.InAppDisclosureUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.SecretUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.utils.optBoolean
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

import java.util.Locale

import org.json.JSONObject

/**
 * Builds on BaseEditProfileActivity, whose text fields, progressDialog, selectedCentre,
 * selectedGender, hasEditted, willExitAfterSave and request codes this class reads and writes
 * throughout.
 */
class EditProfileActivity : BaseEditProfileActivity() {

    /**
     * Set from the fetched record. Until then it is false, so a save or avatar upload started
     * before the fetch finishes takes the customer path.
     */
    var isStaff = false
    /**
     * Text of the profile object, set when the fetch callback fills the form.
     * addStudentButtonClicked parses it, and parsing the initial empty string would throw. That
     * click is only reachable after this is set, because the add-student button is wired later in
     * the same callback.
     */
    var profileJsonString = ""
    /**
     * Created on the first tablet click and kept, so later clicks refresh this dialog rather than
     * build a new one.
     */
    var addStudentDialog: AddStudentDialog? = null

    /**
     * Order matters here. The layout must be set before any findViewById, and prepare runs last
     * because it reads those views and starts the network fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // Stays true until the fetch callback in prepare clears it.
        isLoading = true

        // Places is initialised at most once per process. If the key isn't loaded yet, SecretUtils
        // loads it first; if it is still empty after that, Places is left uninitialised.
        if (!Places.isInitialized()) {
            if (SecretUtils.google_place_app_id.isEmpty()) {
                SecretUtils.loadData(this)
            }
            if (SecretUtils.google_place_app_id.isNotEmpty()) {
                Places.initialize(applicationContext, SecretUtils.google_place_app_id)
            }
        }

        // Tapping the form background dismisses the soft keyboard.
        findViewById<LinearLayout>(R.id.editProfileLinearLayout).setOnClickListener {
            hideKeyboard(this)
        }

        findViewById<RelativeLayout>(R.id.avatarLayout).setOnClickListener {
            avatarButtonClicked(it)
        }

        // The address button and the search icon layout both open the same autocomplete screen.
        findViewById<Button>(R.id.searchAddressButton).setOnClickListener {
            searchAddressClicked(it)
        }

        findViewById<RelativeLayout>(R.id.searchIconLayout).setOnClickListener {
            searchAddressClicked(it)
        }

        // Tints the search icon an opaque mid-grey.
        findViewById<ImageView>(R.id.searchIconView).setColorFilter(Color.argb(255, 154, 154, 154))

        setupActionBar(R.string.edit_profile)
        prepare()
    }

    /**
     * Wires the form, then fetches the user record. All filling, role-based visibility and the
     * medical radio listeners are set up inside the fetch callback, on the UI thread.
     */
    fun prepare() {
        setupUI()

        ViewUtils.setStatusBarColor(this)
        // The centre spinner is built before the fetch, so the callback can select the user's
        // centre in it.
        setupCentreSpinner()

        // Each view listed here goes to setupTextFieldsToTrackChanges. The email field is not
        // among them.
        val views: ArrayList<View> =
            arrayListOf(
                firstNameTextField,
                lastNameTextField,
                nicknameTextField,
                dobTextField,
                mobileTextField,
                genderSpinner,
                findViewById<LabelSpinner>(R.id.centreSpinner),
                findViewById<EditText>(R.id.streetTextField1),
                findViewById<EditText>(R.id.streetTextField2),
                findViewById<EditText>(R.id.cityTextField),
                findViewById<EditText>(R.id.stateTextField),
                findViewById<EditText>(R.id.postcodeTextField),
                findViewById<EditText>(R.id.countryTextField),
                findViewById<EditText>(R.id.medicalNoteField),
                findViewById<EditText>(R.id.treatmentNoteField)
            )

        setupTextFieldsToTrackChanges(views)

        // Both radios start on No so the form is consistent before data arrives.
        // parseCommonDetails later sets them from the profile.
        findViewById<RadioGroup>(R.id.medicalRadioGroup).check(R.id.medicalNoButton)
        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)

        // A non-empty errorMessage takes precedence and is shown as is. Otherwise a false success,
        // an exception or a null record shows the generic error. In both failure cases the
        // callback returns with the form unfilled.
        UserUtils.fetchUserData(this) { dataJson, success, exception, errorMessage ->
            runOnUiThread {
                isLoading = false
                // The loading dialog is closed on every outcome, before any alert is shown.
                if (progressDialog.isShowing == true) progressDialog.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                } else if (!success || exception != null || dataJson == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                    return@runOnUiThread
                }

                // Fills the form and returns the profile object, or an empty one if the record has
                // none.
                val profileJson = parseCommonDetails(dataJson)
                profileJsonString = profileJson.toString()

                handleAddress(profileJson)

                // Any non-zero is_email_verified hides the verify button and shows the verified
                // label. A 0 or a missing key leaves the button visible.
                if (profileJson.optInt("is_email_verified") != 0) {
                    emailVerifyButton.visibility = android.view.View.GONE
                    emailVerfyImageView.setImageResource(R.drawable.verified_label)
                }

                // Both role flags are read from the whole record, not from the profile object.
                isStaff = UserUtils.isStaff(dataJson)
                val isCustomer = UserUtils.isCustomer(dataJson)
                // Inside this callback, this local shadows the field of the same name. The
                // book-class intent below receives this text, taken directly from the record's
                // profile object, or an empty string when there is none.
                val profileJsonString =
                    dataJson.optJSONObject(LoginAPIConstants.PROFILE)?.toString() ?: ""

                // Customers get the add-student, delete-account and book-class actions, and the
                // medical and treatment sections are hidden for them.
                if (isCustomer) {
                    //Button visibility
                    findViewById<RoundThemeButton>(R.id.addStudentButton).visibility =
                        View.VISIBLE
                    findViewById<RoundThemeButton>(R.id.addStudentButton).setOnClickListener {
                        addStudentButtonClicked()
                    }
                    findViewById<RoundThemeButton>(R.id.deleteAccountButton).visibility =
                        View.VISIBLE
                    findViewById<RoundThemeButton>(R.id.deleteAccountButton).setOnClickListener {
                        deleteAccountButtonClicked()
                    }
                    findViewById<RoundThemeButton>(R.id.bookClassButton).setOnClickListener {
                        hideKeyboard(this)
                        val intent = Intent(this, BookClassActivity::class.java)
                        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                        startActivity(intent)
                    }

                    //Hide Medical conditions and Treatment plan
                    findViewById<LinearLayout>(R.id.medicalConditionLayout).visibility = android.view.View.GONE
                    findViewById<EditText>(R.id.medicalNoteField).visibility = android.view.View.GONE
                    findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = android.view.View.GONE
                    findViewById<EditText>(R.id.treatmentNoteField).visibility = android.view.View.GONE

                    // Gives the country field a bottom margin of login_margin and the round_bottom
                    // background in place of the hidden medical sections.
                    val params = findViewById<EditText>(R.id.countryTextField).layoutParams as LinearLayout.LayoutParams
                    params.setMargins(0, 0, 0, resources.getDimension(R.dimen.login_margin).toInt())
                    findViewById<EditText>(R.id.countryTextField).background =
                        resources.getDrawable(R.drawable.round_bottom)
                }
                else {
                    //Hide buttons for non-customers
                    findViewById<RoundThemeButton>(R.id.bookClassButton).visibility =
                        View.GONE
                    findViewById<RoundThemeButton>(R.id.addStudentButton).visibility =
                        View.GONE
                    findViewById<RoundThemeButton>(R.id.deleteAccountButton).visibility =
                        View.GONE
                }

                // Selects the spinner row whose centre id equals the raw centre_id value, compared
                // with equals, so the value's type must match too. With centres of ids 3, 7 and 9
                // and a centre_id of 7, the loop stops at i = 1 and selects row 1. With no match
                // or an empty list, the spinner keeps the row chosen in setupCentreSpinner.
                val centreId: Any? = profileJson.opt("centre_id")

                var i = 0
                val len = UserUtils.centres.size
                if (len > 0) {
                    for (centre in UserUtils.centres) {
                        if (centreId == centre.id) {
                            findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(i)
                            break
                        }
                        // Ends the loop at the last index, so i never passes len - 1.
                        if (i == len - 1) {
                            break
                        }
                        i++
                    }
                }

                // Staff and customers send a different string resource to verifyEmail.
                val nameId: Int = if (isStaff) R.string.staffs else R.string.customers
                emailVerifyButton.setOnClickListener {
                    progressDialog.showSafely(this)
                    EditProfileAPI.verifyEmail(
                        this,
                        nameId
                    ) { text: String?, exception: Exception?, errorMessage: String ->
                        runOnUiThread {
                            progressDialog.cancelSafely()
                            // As with the fetch, a server message is shown first. Otherwise an
                            // exception or a null text shows the generic error, and a returned
                            // text is shown as the result.
                            if (errorMessage.isEmpty()) {
                                if (exception != null || text == null) {
                                    DialogUtils.makeAlertDialog(
                                        this,
                                        R.string.alert_error_occurred
                                    ).showSafely(this)
                                    return@runOnUiThread
                                }
                                DialogUtils.makeAlertDialog(this, text).showSafely(this)
                            } else {
                                DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                            }
                        }
                    }
                }

                // At most one badge is shown, with precedence suspended, then cancelled, then
                // overdue. For example, is_suspended 1 with ds_overdue_status 2 shows only the
                // suspended badge. Missing keys count as 0, and a record without billing details
                // shows no badge.
                val billingDetails = dataJson.optJSONObject("customer_billing_details")
                if (billingDetails != null) {
                    val isSuspended = billingDetails.optInt("is_suspended", 0) == 1
                    val isCancelled = billingDetails.optInt("is_cancelled", 0) == 1
                    val isOverdue =
                        billingDetails.optInt("ds_overdue_status", 0) > 0

                    if (isSuspended) {
                        findViewById<ImageView>(R.id.customerAccountSuspended).visibility = android.view.View.VISIBLE
                    } else if (isCancelled) {
                        findViewById<ImageView>(R.id.customerAccountCancelled).visibility =  android.view.View.VISIBLE
                    } else if (isOverdue) {
                        findViewById<ImageView>(R.id.customerAccountOverDue).visibility =  android.view.View.VISIBLE
                    }
                }

                // These listeners are attached only after parseCommonDetails has set the radios,
                // which is why that method sets the same visibility itself. From here on, user
                // taps drive it.
                findViewById<RadioGroup>(R.id.medicalRadioGroup).setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.medicalYesButton) {
                        findViewById<EditText>(R.id.medicalNoteField).visibility = android.view.View.VISIBLE
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = android.view.View.VISIBLE
                        findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundColor(Color.WHITE)
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)

                        // The scroll is posted 50 ms later so it runs after the newly shown fields
                        // have been laid out.
                        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 50)

                    } else {
                        findViewById<EditText>(R.id.medicalNoteField).visibility = android.view.View.GONE
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = android.view.View.GONE
                        findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundResource(R.drawable.round_bottom)
                        // Choosing No also resets the treatment radio to No. That fires the
                        // listener below, which hides the treatment note.
                        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
                    }
                }

                findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).setOnCheckedChangeListener { _, checkedId ->
                    findViewById<EditText>(R.id.treatmentNoteField).visibility = if (checkedId == R.id.treatmentPlanYesButton) {
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundColor(Color.WHITE)
                        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 50)
                        android.view.View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)
                        android.view.View.GONE

                    }
                }

                // Passes the disclosure key, the kinds of data collected and their purpose to
                // InAppDisclosureUtils.
                InAppDisclosureUtils.showDisclosureAlertDialog(
                    this,
                    InAppDisclosureUtils.PROFILE_DISCLOSURE_SHOWN,
                    "name, phone number, address, and email address",
                    "assist with feedback or queries you may have, and process bookings or applications that you submit."
                )

                // The fields were just filled from the response, so hasEditted is cleared 150 ms
                // later on the main looper, after work already queued there.
                Handler(Looper.getMainLooper()).postDelayed({
                    hasEditted = false
                }, 150)

                // Loads gender data with the progress dialog showing. The dialog is closed on both
                // outcomes.
                progressDialog.show()
                UserUtils.checkGendersPreloadedData(this) { success, _, _ ->
                    if (!success) {
                        firstNameTextField.clearFocus()
                        progressDialog.cancelSafely()
                    } else {
                        progressDialog.cancelSafely()
                        val adapter = genderSpinner.spinner.adapter
                        if (adapter is ArrayAdapter<*>) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener indexes UserUtils.centres by position. It therefore relies on the adapter
     * showing that same list in the same order.
     */
    fun setupCentreSpinner() {
        val spinner = findViewById<LabelSpinner>(R.id.centreSpinner)

        val centreAdapter = MaterialSpinnerAdapter(
            context = this,
            spinner = spinner.spinner,
            resource = android.R.layout.simple_dropdown_item_1line,
            objects = UserUtils.centres
        )

        spinner.spinner.adapter = centreAdapter

        // Preselects the row whose id matches the inherited selectedCentre. If nothing matches,
        // the spinner keeps its default row.
        var i = 0
        val len = UserUtils.centres.size
        if (len > 0) {
            for (centre in UserUtils.centres) {
                if (selectedCentre.id == centre.id) {
                    spinner.setSelection(i)
                    break
                }
                if (i == len - 1) {
                    break
                }
                i++
            }
        }
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Keeps selectedCentre in step with the spinner; saveButtonClicked sends its id
                // and saves its theme.
                selectedCentre = UserUtils.centres[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

    /**
     * Copies the profile object's values into the form and returns that object for the caller to
     * keep.
     */
    fun parseCommonDetails(dataJson: JSONObject): JSONObject {
        // A response without a profile object fills the form as from an empty one.
        val profileJson: JSONObject = dataJson.optJSONObject(LoginAPIConstants.PROFILE) ?: JSONObject()

        //We must then safely extract strings from the profile. If they are null, return empty strings
        val firstName = profileJson.optString(NetworkConstants.FIRST_NAME, "")
        val lastName = profileJson.optString(NetworkConstants.LAST_NAME, "")
        val nickname = profileJson.optString(NetworkConstants.NICKNAME, "")
        val email = profileJson.optString(NetworkConstants.EMAIL, "")
        val mobile = profileJson.optString(NetworkConstants.MOBILE, "")
        val dob = profileJson.optString(NetworkConstants.DOB, "")
        // A missing gender id becomes 0.
        val genderId = profileJson.optInt(NetworkConstants.GENDER_ID, 0)
        val profilePic = profileJson.optString(NetworkConstants.PROFILE_PIC, "")

        val isMedicalCondition: Boolean =
            profileJson.optBoolean("is_medical_condition", false)
        val medicalNote: String = profileJson.optString("medical_note", "")

        val isTreatmentPlan: Boolean =
            profileJson.optBoolean("is_treatment_plan", false)
        val treatmentNote: String = profileJson.optString("treatment_note", "")

        // Only a non-empty path goes through Utils.processUrl; otherwise the picture URL passed on
        // stays empty.
        var fullProfilePicUrl = ""
        if (profilePic.isNotEmpty()) {
            fullProfilePicUrl = Utils.processUrl(profilePic)
        }

        // The radio listeners from prepare aren't attached yet, so each branch sets the visibility
        // the listener would set, then yields the radio id to check.
        findViewById<RadioGroup>(R.id.medicalRadioGroup).check(
            if (isMedicalCondition) {
                findViewById<EditText>(R.id.medicalNoteField).visibility = android.view.View.VISIBLE
                findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = android.view.View.VISIBLE
                findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundColor(Color.WHITE)
                findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)

                R.id.medicalYesButton
            } else {
                findViewById<EditText>(R.id.medicalNoteField).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundResource(R.drawable.round_bottom)

                // With no medical condition, the treatment radio is set to No here. The block
                // below then sets it again from is_treatment_plan.
                findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
                R.id.medicalNoButton
            }
        )

        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(
            if (isTreatmentPlan) {
                findViewById<EditText>(R.id.treatmentNoteField).visibility = android.view.View.VISIBLE
                findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundColor(Color.WHITE)

                R.id.treatmentPlanYesButton
            } else {
                findViewById<EditText>(R.id.treatmentNoteField).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)

                R.id.treatmentPlanNoButton
            }
        )
        // The notes are filled whatever their visibility. A hidden note keeps its text, and
        // saveButtonClicked reads and sends it for staff.
        findViewById<EditText>(R.id.medicalNoteField).setText(medicalNote)
        findViewById<EditText>(R.id.treatmentNoteField).setText(treatmentNote)

        // The inherited fillCommonDetails fills the name, date, mobile, gender and picture fields.
        // Email is set here separately.
        fillCommonDetails(
            firstName,
            lastName,
            nickname,
            dob,
            mobile,
            genderId,
            fullProfilePicUrl
        )
        findViewById<EditText>(R.id.emailTextField).setText(email)

        return profileJson
    }

    /**
     * Called with the fetched profile and again with the profile from a save response. With no
     * address object, every address field keeps its current text.
     */
    fun handleAddress(profileJson: JSONObject) {
        // Fill out address boxes
        val addressJson = profileJson.optJSONObject(NetworkConstants.ADDRESS)

        if (addressJson != null) {
            val address1 = addressJson.optString(NetworkConstants.ADDRESS_1, "")
            val address2 = addressJson.optString(NetworkConstants.ADDRESS_2, "")
            val city = addressJson.optString(NetworkConstants.CITY, "")
            val state = addressJson.optString(NetworkConstants.STATE, "")
            val postCode = addressJson.optString(NetworkConstants.POSTCODE, "")
            val country = addressJson.optString(NetworkConstants.COUNTRY, "")
            var fullAddress = addressJson.optString(NetworkConstants.ADDRESS_TEXT, "")

            // Commas are removed before the blank check. For example, ", , " becomes "  ", which
            // is blank, so the button shows the search prompt instead.
            if (fullAddress.replace(",", "").trim().isBlank()) {
                // full address field is empty. put in a default value
                fullAddress = resources.getString(R.string.search_address_text)
            }
            findViewById<Button>(R.id.searchAddressButton).text = fullAddress
            findViewById<EditText>(R.id.stateTextField).setText(state)
            findViewById<EditText>(R.id.streetTextField1).setText(address1)
            findViewById<EditText>(R.id.streetTextField2).setText(address2)
            findViewById<EditText>(R.id.cityTextField).setText(city)
            findViewById<EditText>(R.id.postcodeTextField).setText(postCode)
            findViewById<EditText>(R.id.countryTextField).setText(country)
        }
    }

    /**
     * Reads and trims every field and sends them with the role-specific call; only the staff call
     * carries the medical and treatment values. The progress dialog shown here is closed in the
     * callback on every outcome.
     */
    override fun saveButtonClicked() {
        progressDialog.showSafely(this)
        val firstName = firstNameTextField.text.toString().trim()
        val lastName = lastNameTextField.text.toString().trim()
        val nickname = nicknameTextField.text.toString().trim()
        val email = findViewById<EditText>(R.id.emailTextField).text.toString().trim()
        val dob = dobTextField.text.toString().trim()
        // All spaces are removed from the mobile number, so "0412 345 678" is sent as
        // "0412345678". The postcode below is treated the same way, so "20 00" is sent as "2000".
        val mobile = mobileTextField.text.toString().trim().replace(" ", "")
        val street1 = findViewById<EditText>(R.id.streetTextField1).text.toString().trim()
        val street2 = findViewById<EditText>(R.id.streetTextField2).text.toString().trim()
        val city = findViewById<EditText>(R.id.cityTextField).text.toString().trim()
        val state = findViewById<EditText>(R.id.stateTextField).text.toString().trim()
        val postcode = findViewById<EditText>(R.id.postcodeTextField).text.toString().trim()
            .replace(" ", "")
        val country = findViewById<EditText>(R.id.countryTextField).text.toString().trim()
        val medicalNote = findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatmentNote = findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()
        val isMedicalCondition: Boolean =
            findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val isTreatmentPlan: Boolean =
            findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton
        // With no gender selected, the id sent is -1.
        val genderId = selectedGender?.id ?: -1
        val centreId = selectedCentre.id

        // Both calls pass an empty string in the argument slot between street2 and city.
        if (isStaff) {
            EditProfileAPI.updateFullStaffProfile(
                this,
                firstName,
                lastName,
                nickname,
                email,
                dob,
                mobile,
                street1,
                street2,
                "",
                city,
                state,
                postcode,
                country,
                centreId,
                genderId,
                isMedicalCondition,
                medicalNote,
                isTreatmentPlan,
                treatmentNote
            ) { json, exception, errorMessage ->
                runOnUiThread {
                    progressDialog.cancelSafely()
                    if (errorMessage.isNullOrEmpty()) {
                        if (exception != null || json == null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                            return@runOnUiThread
                        }
                        // On success, the chosen centre becomes the one in UserUtils and the
                        // address fields take the server's values. The centre's logo and colour
                        // are then saved as the theme for the current base URL, and the action bar
                        // is set up again.
                        UserUtils.selectedCentre = selectedCentre
                        json.optJSONObject(LoginAPIConstants.PROFILE)?.let { handleAddress(it) }

                        AppConfigUtils.saveCentreTheme(
                            NetworkUtils.baseUrl,
                            selectedCentre.logoUrl,
                            selectedCentre.color
                        )
                        setupActionBar(R.string.edit_profile)
                        DialogUtils.showDoneToast(this, 0)

                        // Resets the dashboard refresh timestamp to 0 and clears hasEditted, then
                        // finishes the screen if willExitAfterSave is set.
                        UserUtils.saveDashboardRefreshTimestamp(0L)
                        hasEditted = false
                        if (willExitAfterSave) {
                            finish()
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    }
                }
            }
        } else {
            // Customers save without medical fields. Their callback runs the same steps as the
            // staff one.
            EditProfileAPI.updateFullUserProfile(
                this,
                firstName,
                lastName,
                nickname,
                email,
                dob,
                mobile,
                street1,
                street2,
                "",
                city,
                state,
                postcode,
                country,
                centreId,
                genderId
            ) { json, exception, errorMessage ->
                runOnUiThread {
                    progressDialog.cancelSafely()
                    if (errorMessage.isNullOrEmpty()) {
                        if (exception != null || json == null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                            return@runOnUiThread
                        }
                        UserUtils.selectedCentre = selectedCentre
                        json.optJSONObject(LoginAPIConstants.PROFILE)?.let { handleAddress(it) }

                        AppConfigUtils.saveCentreTheme(
                            NetworkUtils.baseUrl,
                            selectedCentre.logoUrl,
                            selectedCentre.color
                        )
                        setupActionBar(R.string.edit_profile)
                        DialogUtils.showDoneToast(this, 0)

                        UserUtils.saveDashboardRefreshTimestamp(0L)
                        hasEditted = false
                        if (willExitAfterSave) {
                            finish()
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    }
                }
            }
        }
    }

    /**
     * Asks the autocomplete screen for address components and coordinates, restricted to
     * UserUtils.countryMapCode. fillAddressForm uses only the coordinates.
     */
    fun searchAddressClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = listOf(
            Place.Field.ADDRESS_COMPONENTS,
            Place.Field.LAT_LNG,
        )

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
            .setCountry(UserUtils.countryMapCode)
            .build(this)
        // The chosen place comes back to onActivityResult under SEARCH_ADDRESS.
        startActivityForResult(intent, SEARCH_ADDRESS)
    }

    /**
     * Reverse-geocodes the place's coordinates and fills every address field, plus the button
     * text, from the first result. With no coordinates, no result or a failure, the form is left
     * unchanged.
     */
    fun fillAddressForm(place: Place) {
        val latLng = place.latLng ?: return
        try {
            val addresses = Geocoder(this, Locale.getDefault()).getFromLocation(
                latLng.latitude,
                latLng.longitude,
                1
            )

            if (addresses != null) {
                val address: Address? = addresses.getOrNull(0)

                if (address != null) {
                    val street1 = address.subThoroughfare ?: ""
                    val street2 = address.thoroughfare ?: ""
                    val city: String = address.locality ?: ""
                    val state: String = address.adminArea ?: ""
                    val postcode: String = address.postalCode ?: ""
                    val country: String = address.countryName ?: ""
                    // For example, subThoroughfare 12, thoroughfare High St, locality Springfield,
                    // adminArea North, country Land and postcode 1000 give "12 High St,
                    // Springfield North, Land, 1000". A missing part becomes empty but keeps its
                    // spaces and commas.
                    val fullAddress = "$street1 $street2, $city $state, $country, $postcode"

                    findViewById<Button>(R.id.searchAddressButton).text = fullAddress
                    findViewById<EditText>(R.id.streetTextField1).setText(street1)
                    findViewById<EditText>(R.id.streetTextField2).setText(street2)
                    findViewById<EditText>(R.id.cityTextField).setText(city)
                    findViewById<EditText>(R.id.stateTextField).setText(state)
                    findViewById<EditText>(R.id.postcodeTextField).setText(postcode)
                    findViewById<EditText>(R.id.countryTextField).setText(country)
                }
            }
        } catch (e: Exception) {
            // A geocoder failure, such as an IOException when the service can't be reached, is
            // only printed.
            e.printStackTrace()
        }
    }

    /**
     * Every non-OK result, including a cancelled pick or search, is ignored. Avatar picks are
     * converted and uploaded; a search result fills the address form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        if (requestCode == PICK_AVATAR_FROM_GALLERY || requestCode == PICK_AVATAR_FROM_CAMERA) {
            if (data == null) return
            findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.VISIBLE

            // Stays null when the gallery gives no URI, the camera gives no bitmap, or the
            // conversion fails. Each of these cases leads to the photo error below.
            var imageBytes: ByteArray? = null
            if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                //data.data returns the content URI for the selected Image
                val selectedImage = data.data
                if (selectedImage != null) {
                    imageBytes = Utils.convertImageToByte(this, selectedImage, true)
                }

            } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                // The camera result is read as a Bitmap stored under "data" in the intent's
                // extras.
                @Suppress("DEPRECATION") val bmp: Bitmap? = data.extras?.get("data") as? Bitmap

                if (bmp != null) {
                    imageBytes = Utils.convertImageToByte(this, bmp, true)
                }
            }

            if (imageBytes == null) {
                findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo)
                    .showSafely(this)
                return
            }

            // The success value is ignored. An empty errorMessage with no exception counts as
            // success, and then the new avatar is shown.
            val callback: (Boolean?, Exception?, String) -> Unit =
                { success: Boolean?, exception: Exception?, errorMessage: String ->
                    runOnUiThread {
                        if (errorMessage.isEmpty()) {
                            if (exception != null) {
                                findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                    View.GONE
                                DialogUtils.makeAlertDialog(
                                    this,
                                    R.string.alert_error_occurred
                                ).showSafely(this)
                                return@runOnUiThread
                            }

                            // The preview is loaded again from the original URI. The spinner is
                            // hidden whether Picasso succeeds or fails.
                            if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                                val selectedImage = data.data
                                Picasso.get()
                                    .load(selectedImage)
                                    .clearCache()
                                    .error(R.drawable.blank_avatar)
                                    .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                                    .into(avatarView, object : Callback {
                                        override fun onSuccess() {
                                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                                View.GONE
                                        }

                                        override fun onError(e: Exception) {
                                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                                View.GONE
                                        }
                                    })

                            } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                                // The camera preview reads the same extras bitmap again instead of
                                // reusing the uploaded bytes.
                                val bitmap: Bitmap? =
                                    data.extras?.get("data") as? Bitmap

                                if (bitmap != null) {
                                    avatarView.setImageBitmap(bitmap)
                                }
                                findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                    View.GONE
                            } else {
                                findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                    View.GONE
                            }

                        } else {
                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility =
                                View.GONE
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        }
                    }
                }

            // Staff and customers upload to different endpoints but share this callback.
            if (isStaff) {
                EditProfileAPI.updateStaffProfileImage(this, imageBytes, callback)
            } else {
                EditProfileAPI.updateCustomerProfileImage(this, imageBytes, callback)
            }
        } else if (requestCode == SEARCH_ADDRESS) {
            // The place is passed to fillAddressForm, which fills the address fields.
            val place = Autocomplete.getPlaceFromIntent(data!!)
            fillAddressForm(place)
        }
    }

    /**
     * Prefills the new student's last name with the customer's own, taken from profileJsonString.
     * Tablets get the dialog and phones get a separate activity.
     */
    fun addStudentButtonClicked() {
        val lastName = JSONObject(profileJsonString)
            .optString(NetworkConstants.LAST_NAME, "")
        if (Utils.isTablet(this)) {
            //It's a tablet. Use a dialog
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                // A reused dialog gets the last name on its fragment and is refreshed, so it
                // doesn't keep a previous entry's state.
                addStudentDialog!!.getAddStudentFragment().setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }
            addStudentDialog!!.setDefaultLastName(lastName)
            addStudentDialog!!.showSafely(this)
        } else {
            //It's a phone. Use activity intent
            val intent = Intent(this, AddStudentActivity::class.java)
            // The last name goes to AddStudentActivity under DEFAULT_LAST_NAME.
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun deleteAccountButtonClicked(){
        // Opens the password confirmation dialog for deleting the account; that dialog handles
        // what happens next.
        DeleteAccountConfirmPasswordDialog(this)
            .showSafely(this)
    }
}
