/*
 * Provides the shared base for profile-editing screens: it binds the name, mobile, date-of-birth,
 * gender and avatar views, fills them from a Student or raw values, and leaves saving to
 * subclasses through saveButtonClicked, which the action bar's Save button triggers. setupUI must
 * run before fillCommonDetails, updateDobTextField or onResume, because each of them touches
 * lateinit views or the progress dialog that setupUI assigns. Avatar picking starts in
 * avatarButtonClicked and goes through the action sheet to the gallery or camera pickers. Those
 * pickers first check permissions; when a request is needed, they resume in
 * onRequestPermissionsResult under the same request code that startActivityForResult later uses.
 */
package com.privotra.primelane

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.text.InputFilter
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.baoyz.actionsheet.ActionSheet
import com.squareup.picasso.Picasso
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.Gender
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter

import java.util.Calendar
import java.util.Date

abstract class BaseEditProfileActivity : AppCompatActivity(), ActionSheet.ActionSheetListener {
    var selectedGender: Gender? = null
    /**
     * Read once when the activity is constructed, so a later change to UserUtils.selectedCentre
     * does not reach this field unless it is assigned again.
     */
    var selectedCentre: Centre = UserUtils.selectedCentre
    lateinit var progressDialog: ProgressDialog
    lateinit var avatarView: ImageView
    lateinit var scrollView: ScrollView
    lateinit var firstNameTextField: LabelTextField
    lateinit var lastNameTextField: LabelTextField
    lateinit var nicknameTextField: LabelTextField
    lateinit var mobileTextField: LabelTextField
    lateinit var dobTextField: LabelTextField
    lateinit var genderSpinner: LabelSpinner
    lateinit var emailVerfyImageView: ImageView
    lateinit var emailVerifyButton: TextView

    /**
     * Subclasses set this while work is running; while it is true, onResume shows progressDialog
     * again after the activity returns to the foreground.
     */
    var isLoading = false
    /**
     * Built on the first tap of the date field and then reused, so later taps open the same dialog
     * with whatever date it last held, not a date parsed again from the text.
     */
    var datePickerDialog: DatePickerDialog? = null
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    override fun onResume() {
        super.onResume()
        // progressDialog is lateinit, so this line needs setupUI to have run before the first
        // resume whenever isLoading can be true.
        if (isLoading) progressDialog.showSafely(this@BaseEditProfileActivity)
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar(titleResId: Int) {
        val title = resources.getString(titleResId)
        setupActionBarString(title)
    }

    fun setupActionBarString(title: String) {
        val right = resources.getString(R.string.save)
        ActionBarUtils.setupActionBar(this, title).apply {
            // The button sits in the R.id.btn_right_1 slot, is labelled Save, and hands the click
            // to the subclass.
            ActionBarUtils.setupActionBarButton(this@BaseEditProfileActivity, this, R.id.btn_right_1, right, 0) {
                saveButtonClicked()
            }
        }
    }

    abstract fun saveButtonClicked()

    fun setupUI() {
        avatarView = findViewById(R.id.avatar_view)
        scrollView = findViewById(R.id.scroll_view)
        firstNameTextField = findViewById(R.id.edt_first_name)
        lastNameTextField = findViewById(R.id.edt_last_name)
        nicknameTextField = findViewById(R.id.edt_nickname)
        mobileTextField = findViewById(R.id.edt_mobile)
        dobTextField = findViewById(R.id.edt_dob)
        genderSpinner = findViewById(R.id.genderSpinner)
        emailVerfyImageView = findViewById(R.id.edt_email_verify)
        emailVerifyButton = findViewById(R.id.btn_verify)

        ViewUtils.setNameTextField(firstNameTextField.editText)
        ViewUtils.setNameTextField(lastNameTextField.editText)
        ViewUtils.setNameTextField(nicknameTextField.editText)

        // Caps the mobile number at 20 characters; longer input or pasted text is cut at the
        // filter.
        mobileTextField.editText.filters = arrayOf(InputFilter.LengthFilter(20))
        firstNameTextField.requestFocus()
        progressDialog = ProgressDialog(this)
        // The dialog is indeterminate and cannot be cancelled, so Back cannot dismiss it while
        // isLoading work is running.
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)

        // Sends the picked date to updateDobTextField and ignores the string it returns.
        dateSetListener = DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            updateDobTextField(year, monthOfYear, dayOfMonth)
        }
        dobTextField.editText.setOnClickListener {
            // On the first tap the dialog is seeded from the field text if DateUtils can parse it;
            // otherwise it starts at today, as it does for an empty field.
            if (datePickerDialog == null) {
                val cal = Calendar.getInstance()
                val date: Date? = DateUtils.dateStringToDate(dobTextField.text)
                if (date != null) cal.time = date
                val year = cal.get(Calendar.YEAR)
                val month = cal.get(Calendar.MONTH)
                val day = cal.get(Calendar.DAY_OF_MONTH)
                datePickerDialog =
                    DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
                // Blocks dates after the moment of creation, so a birth date cannot lie in the
                // future.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.showSafely(this)
            // Show the picker columns as day, month, year
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        // The adapter lists UserUtils.genders in order, which lets onItemSelected use the position
        // as an index into that same list.
        val spinnerAdapter = MaterialSpinnerAdapter(
            this, genderSpinner.spinner, android.R.layout.simple_dropdown_item_1line, UserUtils.genders)
        genderSpinner.spinner.adapter = spinnerAdapter
        genderSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // onNothingSelected is left empty, so clearing the selection keeps the last
                // selectedGender.
                selectedGender = UserUtils.genders[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

    fun fillStudent(student: Student) {
        fillCommonDetails(student.firstName, student.lastName, student.nickname, student.dob, student.mobile, student.genderId, student.imagePath)
    }

    fun fillCommonDetails(
        firstName: String,
        lastName: String,
        nickname: String,
        dob: String,
        mobile: String,
        genderId: Int,
        avatarImagePath: String
    ) {
        firstNameTextField.text = firstName
        lastNameTextField.text = lastName
        nicknameTextField.text = nickname
        mobileTextField.text = mobile
        dobTextField.text = DateUtils.formatDobText(dob)
        // Clears the shown gender first. When genderId is 0 or matches no entry, the field stays
        // blank, but selectedGender keeps any earlier value.
        genderSpinner.editText.setText("")
        if (genderId > 0) {
            val indexInSpinner = UserUtils.genders.indexOfFirst { it.id == genderId }
            if (indexInSpinner >= 0) {
                selectedGender = UserUtils.genders.getOrNull(indexInSpinner)
                genderSpinner.spinner.setSelection(indexInSpinner)
                genderSpinner.editText.setText(selectedGender?.name ?: "")
            }
        }
        // An empty path shows the blank avatar at once; a non-empty path that fails to load also
        // ends on blank_avatar through error().
        if (avatarImagePath.isNotEmpty()) {
            Picasso.get().load(avatarImagePath)
                .clearCache()
                .error(R.drawable.blank_avatar)
                .fit()
                .into(avatarView)
        } else {
            avatarView.setImageResource(R.drawable.blank_avatar)
        }
    }

    /**
     * monthOfYear is zero-based, as DatePicker delivers it, so 0 means January. Hour and minute
     * become 0, while seconds and milliseconds keep the current time's values. A result later than
     * now is clamped to today, then formatted with ddMmYyyyDateFormatter, written into the field,
     * and returned.
     */
    fun updateDobTextField(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val calendar = Calendar.getInstance().apply {
            set(year, monthOfYear, dayOfMonth, 0, 0)
        }
        val currentDate = Calendar.getInstance()
        val date = if (calendar.timeInMillis > currentDate.timeInMillis) {
            currentDate.time
        } else {
            calendar.time
        }
        val dobText = DateUtils.ddMmYyyyDateFormatter.format(date)
        val normalizedDateString = dobText
        dobTextField.text = normalizedDateString
        return normalizedDateString
    }

    /**
     * Tints the icon with colorPrimary; an id with no matching view does nothing.
     */
    fun setTextFieldIconToBlue(iconResId: Int) {
        val imageView = findViewById<ImageView?>(iconResId)
        imageView?.setColorFilter(this.resources.getColor(R.color.colorPrimary))
    }

    fun pickAvatarFromCamera() {
        // On devices with no camera at all, the user sees an alert and no permission request is
        // made.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support).showSafely(this)
            return
        }
        // Needs both storage and camera permission. If either is missing, a request starts and the
        // flow continues in onRequestPermissionsResult under PICK_AVATAR_FROM_CAMERA.
        if (!checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PICK_AVATAR_FROM_CAMERA)) {
            return
        }
        pickAvatarFromCameraWithoutPermissionsCheck()
    }

    fun pickAvatarFromCameraWithoutPermissionsCheck() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivityForResult(takePictureIntent, PICK_AVATAR_FROM_CAMERA)
        }
    }

    fun pickAvatarFromGallery() {
        if (!checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PICK_AVATAR_FROM_GALLERY)) {
            return
        }
        pickAvatarFromGalleryWithoutPermissionsCheck()
    }

    fun pickAvatarFromGalleryWithoutPermissionsCheck() {
        // Opens a chooser over ACTION_GET_CONTENT for any image type; the result comes back under
        // PICK_AVATAR_FROM_GALLERY.
        val i = Intent()
        i.type = "image/*"
        i.action = Intent.ACTION_GET_CONTENT
        this.startActivityForResult(Intent.createChooser(i, this.resources.getString(R.string.select_picture)), PICK_AVATAR_FROM_GALLERY)
    }

    /**
     * Returns true when Utils.systemPermissionValidator accepts the set. Otherwise it starts a
     * system request and returns false, so callers stop and wait for onRequestPermissionsResult.
     */
    fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        val permissionsValid = Utils.systemPermissionValidator(this, permissions)
        if (permissionsValid) {
            return true
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            return false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request arrives with empty arrays and counts as cancelled.
        if (permissions.isEmpty() || grantResults.isEmpty()) return
        // Checks the permissions again through PermissionUtils instead of reading grantResults;
        // the request counts as granted only when no permission comes back denied. Request codes
        // other than the two avatar codes are ignored.
        val deniedPermissions = PermissionUtils.checkPermissions(this, arrayOf(*permissions))
        val granted = deniedPermissions.isEmpty()
        if (requestCode == PICK_AVATAR_FROM_GALLERY) {
            if (granted) {
                pickAvatarFromGalleryWithoutPermissionsCheck()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, deniedPermissions)
            }
        } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
            if (granted) {
                pickAvatarFromCameraWithoutPermissionsCheck()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, deniedPermissions)
            }
        }
    }

    /**
     * Gallery is always button 0 and Camera is button 1. Camera is left out on devices without
     * one, so onOtherButtonClick can only get 1 when camera hardware exists.
     */
    fun avatarButtonClicked(view: View) {
        val actionSheet = ActionSheet.createBuilder(this, this.getSupportFragmentManager())
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(this)
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            actionSheet.setOtherButtonTitles(this.resources.getString(R.string.gallery), this.resources.getString(R.string.camera))
        } else {
            actionSheet.setOtherButtonTitles(this.resources.getString(R.string.gallery))
        }
        actionSheet.show()
    }

    /**
     * Cancel is not reported here, so cancelling the sheet starts no picker.
     */
    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        when (index) {
            0 -> pickAvatarFromGallery()
            1 -> pickAvatarFromCamera()
        }
    }

    /**
     * Dismissing or cancelling the sheet needs no cleanup, because no state was changed when it
     * opened.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {

    }

    /**
     * The gallery and camera codes serve both startActivityForResult and requestPermissions, so
     * they must stay distinct from each other for onRequestPermissionsResult to tell the two flows
     * apart.
     */
    companion object {
        // Request codes
        val PICK_AVATAR_FROM_GALLERY = 100
        val PICK_AVATAR_FROM_CAMERA = 101
        val SEARCH_ADDRESS = 1
        val PICK_VIDEO_FROM_GALLERY = 102
        val PICK_VIDEO_FROM_CAMERA = 103
    }
}
