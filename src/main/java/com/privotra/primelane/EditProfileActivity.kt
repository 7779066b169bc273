/*
 * Loads the user's profile through UserUtils.fetchUserData when the screen opens, fills the form
 * from the reply, and later sends edited fields or a new avatar back through EditProfileAPI.
 * onCreate wires the views and the centre spinner before the fetch. Its callback then runs
 * parseCommonDetails and handleAddress, applies the staff or customer layout, and attaches the
 * radio group listeners only after the data has set their first states. isStaff, set from that
 * reply, picks the staff or customer endpoint for both the save and the avatar upload, so a save
 * sent before the reply arrives takes the customer path. selectedCentre is shared by the spinner,
 * the save and the theme stored after a successful update. An address search returns through
 * onActivityResult to fillAddressForm, which reverse-geocodes the chosen point into the address
 * fields.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.EditProfileAPI
import com.privotra.primelane.api.LoginAPIConstants
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.InAppDisclosureUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.hideKeyboard
import com.privotra.primelane.utils.optBoolean
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.RoundThemeButton
import java.util.Locale
import org.json.JSONObject

class EditProfileActivity : BaseEditProfileActivity() {
    /**
     * Root container of the form; it is set in onCreate and only used to hide the keyboard when
     * the background is tapped.
     */
    lateinit var editProfileLinearLayout: LinearLayout

    /**
     * Stays false until the fetch callback sets it from the response. Both saveButtonClicked and
     * the avatar upload read it to choose between the staff and customer endpoints.
     */
    var isStaff = false

    /** Called when the activity is first created. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_edit_profile)

        // Cleared only in the fetch callback, where setLoading(false) runs first so every outcome
        // of the fetch ends the loading state.
        setLoading(true)

        // The check keeps Places from being initialized a second time when this screen opens again
        // in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, resources.getString(R.string.google_place_app_id))
        }

        editProfileLinearLayout = findViewById(R.id.editProfileLinearLayout)
        editProfileLinearLayout.setOnClickListener { hideKeyboard(this) }

        findViewById<RelativeLayout>(R.id.avatarLayout).setOnClickListener { view: View -> avatarButtonClicked(view) }

        setupActionBar(R.string.edit_profile)

        setupUI()

        ViewUtils.setStatusBarColor(this)

        // Runs before the fetch so the spinner already has its adapter when the callback selects
        // the profile's centre by index.
        setupCentreSpinner()

        // Sets both groups to No before data arrives. No change listener is attached yet, so these
        // checks do not show or hide any note fields.
        findViewById<RadioGroup>(R.id.medicalRadioGroup).check(R.id.medicalNoButton)
        findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)

        // Every view change in the callback is posted with runOnUiThread, because views may only
        // be touched on the main thread.
        UserUtils.fetchUserData(this) { dataJson: JSONObject?, success: Boolean, e: Exception?, errorMessage: String ->
            runOnUiThread(Runnable {
                setLoading(false)
                if (progressDialog.isShowing()) cancelSafely(progressDialog)
                // A non-empty errorMessage is shown and ends the handling, even when success is
                // true.
                if (errorMessage.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, errorMessage), at = this@EditProfileActivity)
                    return@Runnable
                }
                // All three conditions must hold. Any other mix, such as success with a non-null
                // exception, falls to the generic error dialog at the end.
                if (success && e == null && dataJson != null) {
                    // parseCommonDetails returns an empty object when the profile is absent, so
                    // the reads on profileJson below never meet null.
                    val profileJson: JSONObject = parseCommonDetails(dataJson)

                    handleAddress(profileJson)

                    // A missing key reads as 0 and counts as unverified; any non-zero value hides
                    // the verify button and shows the verified label.
                    val isEmailVerified: Int = profileJson.optInt("is_email_verified")
                    if (isEmailVerified != 0) {
                        emailVerifyButton.visibility = View.GONE
                        emailVerfyImageView.setImageResource(R.drawable.verified_label)
                    }

                    isStaff = UserUtils.isStaff(dataJson)
                    val isCustomer: Boolean = UserUtils.isCustomer(dataJson)
                    val profile: JSONObject? = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                    // Stays empty when the response has no profile object, and that empty string
                    // is what the book-class screen then receives.
                    var theDataJson: String = ""
                    if (profile != null) {
                        theDataJson = profile.toString()
                    }

                    if (isCustomer) {
                        // Both permissions are needed. For example, holding "class" without
                        // "book-class" hides the button.
                        val hasClass: Boolean = UserUtils.permissions.contains("class") && UserUtils.permissions.contains("book-class")
                        findViewById<RoundThemeButton>(R.id.bookClassButton).visibility = if (hasClass) View.VISIBLE else View.GONE
                        // The profile string is captured here, so later taps pass this snapshot
                        // and not any data loaded afterwards.
                        val finalSelf: String = theDataJson
                        findViewById<RoundThemeButton>(R.id.bookClassButton).setOnClickListener { _: View? ->
                            hideKeyboard(this@EditProfileActivity)
                            val bookClassIntent = Intent(this@EditProfileActivity, BookClassActivity::class.java)
                            bookClassIntent.putExtra(StudentListActivity.Companion.PROFILE_JSON, finalSelf)
                            startActivity(bookClassIntent)
                        }
                        // Customers do not see the medical and treatment sections. With those
                        // hidden, the country field is the last one shown, so it gets the bottom
                        // margin and rounded bottom background.
                        findViewById<LinearLayout>(R.id.medicalConditionLayout).visibility = View.GONE
                        findViewById<EditText>(R.id.medicalNoteField).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.GONE
                        findViewById<EditText>(R.id.treatmentNoteField).visibility = View.GONE
                        val params: LinearLayout.LayoutParams = findViewById<EditText>(R.id.countryTextField).layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0, 0, 0, resources.getDimension(R.dimen.login_margin).toInt())
                        findViewById<EditText>(R.id.countryTextField).background = resources.getDrawable(R.drawable.round_bottom)
                    } else {
                        findViewById<RoundThemeButton>(R.id.bookClassButton).visibility = View.GONE
                    }

                    // opt returns the raw JSON value, and == compares it with each centre's Int
                    // id. A value of another type, such as the string "3", matches no entry, and
                    // the selection made in setupCentreSpinner stays.
                    val centreId: Any? = profileJson.opt("centre_id")
                    for (i in UserUtils.centres.indices) {
                        if (centreId == UserUtils.centres.get(i).id) {
                            findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(i)
                            break
                        }
                    }

                    // Chosen once from isStaff and captured by the click listener below for every
                    // later verify request.
                    val titleId: Int = if (isStaff) R.string.staffs else R.string.customers
                    emailVerifyButton.setOnClickListener { _: View? ->
                        showSafely(progressDialog, at = this@EditProfileActivity)
                        // The progress dialog shown just above is cancelled first in the callback,
                        // so it closes on every outcome.
                        EditProfileAPI.verifyEmail(this@EditProfileActivity, titleId) { verifyEmailJson, verifyE, verifyMessage ->
                            runOnUiThread(Runnable {
                                cancelSafely(progressDialog)

                                // The order is: a server message first, then a generic error for
                                // an exception or missing body, and only then the success body
                                // shown as an alert.
                                if (verifyMessage.isNotEmpty()) {
                                    showSafely(
                                        DialogUtils.makeAlertDialog(this@EditProfileActivity, verifyMessage),
                                        at = this@EditProfileActivity
                                    )
                                    return@Runnable
                                }
                                if (verifyE != null || verifyEmailJson == null) {
                                    showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, R.string.alert_error_occurred), this@EditProfileActivity)
                                    return@Runnable
                                }

                                showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, verifyEmailJson), this@EditProfileActivity)
                            })
                        }
                    }

                    val billingDetails: JSONObject? = dataJson.optJSONObject("customer_billing_details")
                    if (billingDetails != null) {
                        // A missing flag reads as 0, so it counts as not set.
                        val isSuspend: Boolean = optInt(billingDetails, "is_suspended", 0, 0) == 1
                        val isCancelled: Boolean = optInt(billingDetails, "is_cancelled", 0, 0) == 1
                        // Any positive overdue status counts, not just 1.
                        val isDSOverdue: Boolean = optInt(billingDetails, "ds_overdue_status", 0, 0) > 0
                        // Only one badge is shown, by priority: suspended, then cancelled, then
                        // overdue. For example, is_suspended=1 with is_cancelled=1 shows only the
                        // suspended badge.
                        if (isSuspend) {
                            findViewById<ImageView>(R.id.customerAccountSuspended).visibility = View.VISIBLE
                        } else if (isCancelled) {
                            findViewById<ImageView>(R.id.customerAccountCancelled).visibility = View.VISIBLE
                        } else if (isDSOverdue) {
                            findViewById<ImageView>(R.id.customerAccountOverDue).visibility = View.VISIBLE
                        }
                    }

                    // Attached only after parseCommonDetails has checked both groups, so the
                    // data-driven check causes no scroll. From here on, user taps keep the note
                    // fields in step with the choice.
                    findViewById<RadioGroup>(R.id.medicalRadioGroup).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
                        if (checkedId == R.id.medicalYesButton) {
                            findViewById<EditText>(R.id.medicalNoteField).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundColor(Color.WHITE)
                            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)

                            // The 50 ms delay lets the newly shown fields be laid out before the
                            // scroll, so the scroll reaches the new bottom.
                            scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 50)
                        } else {
                            findViewById<EditText>(R.id.medicalNoteField).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundResource(R.drawable.round_bottom)
                            // Choosing No resets the treatment choice to No. That check fires the
                            // treatment listener below, which hides the treatment note as well.
                            findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
                        }
                    })

                    findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
                        val note: EditText = findViewById<EditText>(R.id.treatmentNoteField)
                        // Starts hidden, so any id other than the Yes button, including -1 after
                        // clearCheck, hides the note.
                        var noteVisibility: Int = View.GONE
                        if (checkedId == R.id.treatmentPlanYesButton) {
                            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundColor(Color.WHITE)
                            scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 50)

                            noteVisibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)
                        }
                        note.visibility = noteVisibility
                    })

                    // Called only on a successful load, with the key PROFILE_DISCLOSURE_SHOWN and
                    // the kinds of data and purposes this screen collects.
                    InAppDisclosureUtils.showDisclosureAlertDialog(
                        this@EditProfileActivity,
                        InAppDisclosureUtils.PROFILE_DISCLOSURE_SHOWN,
                        "name, phone number, address, and email address",
                        "assist with feedback or queries you may have, and process bookings or applications that you submit."
                    )
                } else {
                    // Reached when the fetch reports no error message but not full success, for
                    // example success=false or a null body.
                    showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, R.string.alert_error_occurred), this@EditProfileActivity)
                }
            })
        }
    }

    /**
     * Binds the centre spinner to UserUtils.centres, preselects the current selectedCentre, and
     * writes each user choice back to selectedCentre. Positions index the same list the adapter
     * shows, so the two must stay in the same order.
     */
    fun setupCentreSpinner() {
        val serviceSpinnerAdapter = MaterialSpinnerAdapter(this, findViewById<LabelSpinner>(R.id.centreSpinner).spinner, android.R.layout.simple_dropdown_item_1line, UserUtils.centres)
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setAdapter(serviceSpinnerAdapter)

        // Matches by id. With no match, the spinner keeps the adapter's default position.
        for (i in UserUtils.centres.indices) {
            if (selectedCentre.id == UserUtils.centres.get(i).id) {
                findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(i)
                break
            }
        }

        findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Updates only this screen's selection. UserUtils.selectedCentre changes only
                // after a successful save.
                selectedCentre = UserUtils.centres.get(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }

    /**
     * This fills the form from the profile object, sets the radio groups and their dependent
     * fields, and returns that object for the caller's later reads. A response without a profile
     * object fills the form as from an empty one.
     */
    fun parseCommonDetails(dataJson: JSONObject): JSONObject {
        // A missing profile becomes an empty object, so every read below falls back to its
        // default.
        val profileJson: JSONObject = dataJson.optJSONObject(LoginAPIConstants.PROFILE) ?: JSONObject()

        val firstName: String = optString(profileJson, NetworkConstants.FIRST_NAME, "", "")
        val lastName: String = optString(profileJson, NetworkConstants.LAST_NAME, "", "")
        val nickname: String = optString(profileJson, NetworkConstants.NICKNAME, "", "")
        val email: String = optString(profileJson, NetworkConstants.EMAIL, "", "")
        val mobile: String = optString(profileJson, NetworkConstants.MOBILE, "", "")
        val dob: String = optString(profileJson, NetworkConstants.DOB, "", "")
        val genderId: Int = optInt(profileJson, NetworkConstants.GENDER_ID, 0, 0)
        val profilePic: String = optString(profileJson, NetworkConstants.PROFILE_PIC, "", "")

        val medicalCondition: Boolean = optBoolean(profileJson, "is_medical_condition", false, false)
        val medicalNote: String = optString(profileJson, "medical_note", "", "")
        val treatmentPlan: Boolean = optBoolean(profileJson, "is_treatment_plan", false, false)
        val treatmentNote: String = optString(profileJson, "treatment_note", "", "")

        var processedProfilePic: String = profilePic
        // Only a non-empty picture path goes through Utils.processUrl; an empty one is passed on
        // as is.
        if (profilePic.isNotEmpty()) {
            processedProfilePic = Utils.processUrl(processedProfilePic)
        }

        // The views are set directly here because the radio listeners are not attached yet when
        // onCreate calls this method, so checking the groups alone would not show or hide any
        // fields.
        val radioGroup: RadioGroup = findViewById<RadioGroup>(R.id.medicalRadioGroup)
        var checkId: Int = R.id.medicalNoButton
        if (medicalCondition) {
            findViewById<EditText>(R.id.medicalNoteField).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)

            checkId = R.id.medicalYesButton
        } else {
            findViewById<EditText>(R.id.medicalNoteField).visibility = View.GONE
            findViewById<LinearLayout>(R.id.treatmentPlanLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.medicalConditionLayout).setBackgroundResource(R.drawable.round_bottom)
            // When there is no medical condition, the treatment choice is also reset to No.
            findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).check(R.id.treatmentPlanNoButton)
        }
        radioGroup.check(checkId)

        // The treatment state is applied after the medical state, so its background choice for
        // treatmentPlanLayout is the one that stays.
        val treatmentRadioGroup: RadioGroup = findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup)
        var treatmentCheckId: Int = R.id.treatmentPlanNoButton
        if (treatmentPlan) {
            findViewById<EditText>(R.id.treatmentNoteField).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundColor(Color.WHITE)

            treatmentCheckId = R.id.treatmentPlanYesButton
        } else {
            findViewById<EditText>(R.id.treatmentNoteField).visibility = View.GONE
            findViewById<LinearLayout>(R.id.treatmentPlanLayout).setBackgroundResource(R.drawable.round_bottom)
        }
        treatmentRadioGroup.check(treatmentCheckId)

        findViewById<EditText>(R.id.medicalNoteField).setText(medicalNote)
        findViewById<EditText>(R.id.treatmentNoteField).setText(treatmentNote)

        // Email is set separately here because fillCommonDetails does not take it.
        fillCommonDetails(firstName, lastName, nickname, dob, mobile, genderId, processedProfilePic)
        findViewById<EditText>(R.id.emailTextField).setText(email)

        // Returns the same object it read from, or the empty fallback, so the caller can read
        // further keys such as centre_id and address.
        return profileJson
    }

    /**
     * Fills the address fields from the profile's address object. With no such object, every
     * address field keeps its current text. It is also run on the profile returned by a successful
     * save.
     */
    fun handleAddress(profileJson: JSONObject) {
        val addressObject: JSONObject? = profileJson.optJSONObject(NetworkConstants.ADDRESS)
        if (addressObject != null) {
            val address1: String = optString(addressObject, NetworkConstants.ADDRESS_1, "", "")
            val city: String = optString(addressObject, NetworkConstants.CITY, "", "")
            val state: String = optString(addressObject, NetworkConstants.STATE, "", "")
            val postcode: String = optString(addressObject, NetworkConstants.POSTCODE, "", "")
            val country: String = optString(addressObject, NetworkConstants.COUNTRY, "", "")
            var addressText: String = optString(addressObject, NetworkConstants.ADDRESS_TEXT, "", "")
            // An address made only of empty parts comes back as " ,  , "
            if (addressText.isEmpty() || addressText == " ,  , ") {
                addressText = resources.getString(R.string.search_address_text)
            }

            // The button shows the combined text or the search prompt, while each text field gets
            // its own part.
            findViewById<Button>(R.id.searchAddressButton).text = addressText
            findViewById<EditText>(R.id.stateTextField).setText(state)
            findViewById<EditText>(R.id.streetTextField).setText(address1)
            findViewById<EditText>(R.id.cityTextField).setText(city)
            findViewById<EditText>(R.id.postcodeTextField).setText(postcode)
            findViewById<EditText>(R.id.countryTextField).setText(country)
        }
    }

    /**
     * Shows the progress dialog, reads and trims every field, and sends the staff or customer
     * update based on isStaff. Each callback path cancels the dialog first. On success it stores
     * the selected centre and its theme and refreshes the address from the reply.
     */
    override fun saveButtonClicked() {
        showSafely(progressDialog, at = this)

        val firstName: String = firstNameTextField.text.trim().toString()
        val lastName: String = lastNameTextField.text.trim().toString()
        val nickname: String = nicknameTextField.text.trim().toString()
        val email: String = findViewById<EditText>(R.id.emailTextField).text.toString().trim()
        val dob: String = dobTextField.text.trim().toString()
        // Inner spaces are removed as well, so "0412 345 678" is sent as "0412345678".
        val mobile: String = mobileTextField.text.trim().toString().replace(" ", "")
        val streetNo: String = findViewById<EditText>(R.id.streetTextField).text.toString().trim()
        val city: String = findViewById<EditText>(R.id.cityTextField).text.toString().trim()
        val state: String = findViewById<EditText>(R.id.stateTextField).text.toString().trim()
        // Inner spaces are removed, so "SW1A 1AA" is sent as "SW1A1AA".
        val postcode: String = findViewById<EditText>(R.id.postcodeTextField).text.toString().trim().replace(" ", "")
        val country: String = findViewById<EditText>(R.id.countryTextField).text.toString().trim()
        val medicalNote: String = findViewById<EditText>(R.id.medicalNoteField).text.toString().trim()
        val treatmentNote: String = findViewById<EditText>(R.id.treatmentNoteField).text.toString().trim()
        // checkedRadioButtonId is -1 when nothing is checked, which reads as false here.
        val hasMedicalCondition: Boolean = findViewById<RadioGroup>(R.id.medicalRadioGroup).checkedRadioButtonId == R.id.medicalYesButton
        val hasTreatmentPlan: Boolean = findViewById<RadioGroup>(R.id.treatmentPlanRadioGroup).checkedRadioButtonId == R.id.treatmentPlanYesButton

        // No gender chosen is sent as -1.
        val genderId: Int = (selectedGender?.id) ?: -1
        val centreId: Int = selectedCentre.id

        // Only the staff update sends the medical and treatment answers. Customers have those
        // sections hidden, and their update omits them.
        if (isStaff) {
            EditProfileAPI.updateFullStaffProfile(
                this, firstName, lastName, nickname,
                email, dob, mobile, streetNo, "", "", city, state,
                postcode, country, centreId, genderId,
                hasMedicalCondition, medicalNote, hasTreatmentPlan, treatmentNote
            ) { dataJson: JSONObject?, e: Exception?, errorMessage: String ->
                runOnUiThread(
                    Runnable {
                        cancelSafely(progressDialog)

                        if (errorMessage.isNotEmpty()) {
                            showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, errorMessage), this@EditProfileActivity)
                            return@Runnable
                        }

                        // An exception or a missing body gives the generic error, and the centre
                        // and theme are not saved.
                        if (dataJson == null || e != null) {
                            showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, R.string.alert_error_occurred), this@EditProfileActivity)
                            return@Runnable
                        }

                        // The global centre changes only after a successful save, so a failed save
                        // leaves the previous centre in place.
                        UserUtils.selectedCentre = selectedCentre
                        val profileJson: JSONObject? = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                        // Address fields are refreshed from the server's copy when the reply has a
                        // profile; otherwise they keep what the user typed.
                        if (profileJson != null) this@EditProfileActivity.handleAddress(profileJson)
                        // Stores the new centre's logo and color before the action bar is set up
                        // again on the next line.
                        UserUtils.saveCentreTheme(NetworkUtils.baseUrl, selectedCentre.logoUrl, selectedCentre.color)
                        setupActionBar(R.string.edit_profile)
                        DialogUtils.showDoneToast(this@EditProfileActivity, 0)

                        UserUtils.saveDashboardRefreshTimestamp(0L)
                    }
                )
            }
        } else {
            // Runs the same flow as the staff branch, but without the medical and treatment
            // fields. The success steps match the staff branch one for one.
            EditProfileAPI.updateFullUserProfile(
                this, firstName, lastName, nickname, email, dob, mobile, streetNo, "", "", city, state,
                postcode, country, centreId, genderId
            ) { dataJson: JSONObject?, e: Exception?, errorMessage: String ->
                runOnUiThread(
                    Runnable {
                        cancelSafely(progressDialog)

                        if (errorMessage.isNotEmpty()) {
                            showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, errorMessage), this@EditProfileActivity)
                            return@Runnable
                        }

                        if (dataJson == null || e != null) {
                            showSafely(DialogUtils.makeAlertDialog(this@EditProfileActivity, R.string.alert_error_occurred), this@EditProfileActivity)
                            return@Runnable
                        }

                        UserUtils.selectedCentre = selectedCentre
                        val profileJson: JSONObject? = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                        if (profileJson != null) this@EditProfileActivity.handleAddress(profileJson)
                        UserUtils.saveCentreTheme(NetworkUtils.baseUrl, selectedCentre.logoUrl, selectedCentre.color)
                        setupActionBar(R.string.edit_profile)
                        DialogUtils.showDoneToast(this@EditProfileActivity, 0)

                        UserUtils.saveDashboardRefreshTimestamp(0L)
                    }
                )
            }
        }
    }

    fun searchAddressClicked(view: View) {
        // Only address components and the coordinates are requested. fillAddressForm uses just the
        // coordinates and reverse-geocodes them.
        val fields: List<Place.Field> = listOf(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG)

        val intent: Intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
            .setCountry(UserUtils.countryMapCode).build(this)
        // The chosen place comes back in onActivityResult under SEARCH_ADDRESS.
        startActivityForResult(intent, SEARCH_ADDRESS)
    }

    fun fillAddressForm(place: Place) {
        val latLng: LatLng? = place.latLng
        // A place without coordinates leaves the form unchanged.
        if (latLng == null) return

        try {
            // Uses the device's default locale, so place names come back in that language.
            val geocoder: Geocoder = Geocoder(this, Locale.getDefault())
            // Asks for at most one result. A null result fails the !! check, and an empty list
            // fails the get(0) below. Both throw before any field is written and are caught below.
            val geoAddress: List<Address> = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)!!
            // For example, "12" and "Main St" join into "12 Main St". A missing part counts as empty.
            val streetName: String = (geoAddress.get(0).subThoroughfare ?: "") + " " + (geoAddress.get(0).thoroughfare ?: "")
            // Each of these parts can be null. EditText.setText(null) shows an empty field.
            val suburb: String? = geoAddress.get(0).locality
            val state: String? = geoAddress.get(0).adminArea
            val postcode: String? = geoAddress.get(0).postalCode
            val country: String? = geoAddress.get(0).countryName

            findViewById<EditText>(R.id.stateTextField).setText(streetName + ", " + suburb + ", " + state + ", " + postcode + ", " + country)
            findViewById<EditText>(R.id.streetTextField).setText(streetName)
            findViewById<EditText>(R.id.cityTextField).setText(suburb)
            findViewById<EditText>(R.id.stateTextField).setText(state)
            findViewById<EditText>(R.id.postcodeTextField).setText(postcode)
            findViewById<EditText>(R.id.countryTextField).setText(country)
        } catch (exp: Exception) {
            // Any failure is only logged; the form keeps what it held before the call.
            exp.printStackTrace()
        }
    }

    /**
     * Handles only RESULT_OK. A cancelled pick or search changes nothing. Avatar codes read an
     * image, upload it, and then show it locally; SEARCH_ADDRESS fills the address form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_AVATAR_FROM_GALLERY || requestCode == PICK_AVATAR_FROM_CAMERA) {
                if (data == null) return

                // Shown for the upload and hidden again on every exit path below.
                findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.VISIBLE

                var imageData: ByteArray? = null
                if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                    val selectedImageUri: Uri? = data.data
                    if (selectedImageUri != null) imageData = Utils.convertImageToByte(this, selectedImageUri, true)
                } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                    // The camera returns a thumbnail Bitmap in the "data" extra. A missing or
                    // non-Bitmap extra leaves imageData null.
                    val bitmap: Bitmap? = data.extras?.get("data") as? Bitmap
                    if (bitmap != null) imageData = Utils.convertImageToByte(this, bitmap, true)
                }

                // Covers both a missing source and a failed conversion, and stops before any
                // upload.
                if (imageData == null) {
                    findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                    showSafely(
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo),
                        this@EditProfileActivity
                    )
                    return
                }

                // One completion serves both upload endpoints. Its first value is ignored, and
                // only the error message and exception decide the outcome.
                val completion: (Boolean?, Exception?, String) -> Unit = { _, e, errorMessage ->
                    runOnUiThread(Runnable {
                        if (errorMessage.isNotEmpty()) {
                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                            showSafely(
                                DialogUtils.makeAlertDialog(this@EditProfileActivity, errorMessage),
                                this@EditProfileActivity
                            )
                            return@Runnable
                        }
                        if (e != null) {
                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                            showSafely(
                                DialogUtils.makeAlertDialog(this@EditProfileActivity, R.string.alert_error_occurred),
                                this@EditProfileActivity
                            )
                            return@Runnable
                        }
                        // After a successful upload, the avatar is shown from the local source
                        // rather than reloaded from the server: the gallery URI through Picasso,
                        // or the camera bitmap directly.
                        if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                            val imageUri: Uri? = data.data
                            val requestCreator: RequestCreator = Picasso.get().load(imageUri)
                            // On a load error Picasso shows blank_avatar. Both callbacks hide the
                            // progress bar, so it never stays visible.
                            clearCache(requestCreator)
                                .error(R.drawable.blank_avatar)
                                .fit()
                                .into(avatarView, object : Callback {
                                    override fun onSuccess() {
                                        findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                                    }

                                    override fun onError(ex: Exception) {
                                        findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                                    }
                                })
                        } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                            val imageBitmap: Bitmap? = data.extras?.get("data") as? Bitmap
                            if (imageBitmap != null) avatarView.setImageBitmap(imageBitmap)
                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                        } else {
                            findViewById<ProgressBar>(R.id.imageProgressBar).visibility = View.GONE
                        }
                    })
                }

                // Uses isStaff from the profile fetch to pick the endpoint.
                if (isStaff) EditProfileAPI.updateStaffProfileImage(this, imageData, completion)
                else EditProfileAPI.updateCustomerProfileImage(this, imageData, completion)
            } else if (requestCode == SEARCH_ADDRESS) {
                // Reads the chosen Place from the autocomplete result and passes it to
                // fillAddressForm.
                val place: Place = Autocomplete.getPlaceFromIntent(data!!)
                this.fillAddressForm(place)
            }
        }
    }

}
