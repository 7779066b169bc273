/*
 * Base screen for editing a profile form: it binds name, nickname, mobile, date-of-birth and
 * gender fields plus an avatar image, fills them from a Student or raw values, and records whether
 * the user has changed anything. setupUI must run once the layout is set, before fillCommonDetails
 * and before any onResume where isLoading is true, since those use views and the progress dialog
 * it creates. Text watchers from setupTextFieldsToTrackChanges raise hasEditted, onResume clears
 * it shortly after the first resume, and onBackPressed asks for confirmation while it is set.
 * Avatar changes go from an action sheet to the gallery or camera pickers, with camera permission
 * requested first and resumed in onRequestPermissionsResult.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.baoyz.actionsheet.ActionSheet
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.Gender
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

import java.util.Calendar

/**
 * Implements the action sheet listener so the gallery and camera buttons of the avatar sheet come
 * back to onOtherButtonClick. Subclasses supply saveButtonClicked.
 */
abstract class BaseEditProfileActivity : AppCompatActivity(), ActionSheet.ActionSheetListener {

    // views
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

    // dobPicker
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Created in setupUI and handed to the date picker, so every picked date goes through
     * updateDobTextField.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * Created in setupUI with cancel disabled, so the user cannot dismiss it while a load runs.
     */
    lateinit var progressDialog: AWProgressDialog

    // data
    var hasEditted = false
    /**
     * Set only by the Save choice of the exit confirmation, just before saveButtonClicked runs.
     * Nothing in this class reads it.
     */
    var willExitAfterSave = false
    /**
     * Guards onOtherButtonClick so that one opening of the sheet starts at most one picker.
     */
    var isActionSheetShown = false

    /**
     * While true, onResume shows the progress dialog again, for example when the screen comes back
     * from a picker mid-load.
     */
    var isLoading = false

    // Changes made before the first resume are not tracked as edits
    var isFirstTime = true

    /**
     * Null until the spinner reports a selection or fillCommonDetails matches a gender id.
     */
    var selectedGender: Gender? = null
    /**
     * Read from UserUtils when the activity is constructed, not on each resume.
     */
    var selectedCentre: Centre = UserUtils.selectedCentre

    override fun onResume() {
        super.onResume()
        if (isLoading) {
            progressDialog.showSafely(this)
        }
        ViewUtils.setStatusBarColor(this)

        // Fills done before or just after the first resume can trip the text watchers. Resetting
        // hasEditted 150 ms later discards those changes, along with any real edit made in that
        // short window.
        if (isFirstTime) {
            isFirstTime = false
            // Delay 150mS before resetting the edited flag
            Handler(Looper.getMainLooper()).postDelayed({ hasEditted = false }, 150)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request arrives with no permissions and is treated as cancelled.
        if (permissions.isEmpty()) {
            return
        }
        val permissionsList = ArrayList(permissions.asList())
        // Rechecks the permissions' real state instead of reading grantResults. Any that are still
        // missing are named in the explain dialog.
        val notGrantedPermissions =
            PermissionUtils.checkPermissions(this, permissionsList.toTypedArray())
        val grantedAllPermission = notGrantedPermissions.isEmpty()
        // Only the two avatar request codes are handled here. Results for any other code are
        // ignored.
        if (requestCode == PICK_AVATAR_FROM_GALLERY) {
            if (grantedAllPermission) {
                pickAvatarFromGalleryWithoutPermissionsCheck()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, notGrantedPermissions)
            }
        } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
            if (grantedAllPermission) {
                pickAvatarFromCameraWithoutPermissionsCheck()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, notGrantedPermissions)
            }
        }
    }

    fun setupActionBar(titleResId: Int) {
        val actionBarTitle = this.resources.getString(titleResId)
        setupActionBarString(actionBarTitle)
    }

    /**
     * Finds actionBarView and btn_right_1 in the current layout, so setContentView must already
     * have run. The right button becomes the Save button that calls the subclass's
     * saveButtonClicked.
     */
    fun setupActionBarString(title: String) {
        val saveButtonTitle = this.resources.getString(R.string.save)
        val actionBarView = findViewById<View>(R.id.actionBarView)
        ActionBarUtils.setupActionBarCustomView(this, actionBarView, title)
        actionBarView.setBackgroundColor(Color.TRANSPARENT)

        val saveButton = findViewById<Button>(R.id.btn_right_1)
        saveButton.text = saveButtonTitle
        saveButton.visibility = View.VISIBLE
        saveButton.setOnClickListener {
            saveButtonClicked()
        }
    }

    /**
     * Binds every lateinit view, so it must run after setContentView and before any method that
     * touches those fields.
     */
    fun setupUI() {
        avatarView = findViewById(R.id.avatar_view)
        scrollView = findViewById(R.id.scroll_view)
        firstNameTextField = findViewById<LabelTextField>(R.id.edt_first_name).apply {
            ViewUtils.setNameTextField(editText)
        }
        lastNameTextField = findViewById<LabelTextField>(R.id.edt_last_name).apply {
            ViewUtils.setNameTextField(editText)
        }
        nicknameTextField = findViewById<LabelTextField>(R.id.edt_nickname).apply {
            ViewUtils.setNameTextField(editText)
        }
        mobileTextField = findViewById<LabelTextField>(R.id.edt_mobile).also {
            // Assigning filters replaces any filters the field already had, leaving only the
            // 20-character cap.
            it.editText.filters = arrayOf(InputFilter.LengthFilter(20))
        }
        dobTextField = findViewById(R.id.edt_dob)
        genderSpinner = findViewById(R.id.genderSpinner)
        emailVerfyImageView = findViewById(R.id.edt_email_verify)
        emailVerifyButton = findViewById(R.id.btn_verify)

        // The first-name field starts focused, so filling it in code counts as an edit under the
        // focus rule in setupTextFieldsToTrackChanges until the first-resume reset clears the
        // flag.
        firstNameTextField.requestFocus()

        val context = this
        progressDialog = AWProgressDialog(context).also { it.setCancelable(false) }

        dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                updateDobTextField(year, monthOfYear, dayOfMonth)
            }
        dobTextField.editText.setOnClickListener {
            // The dialog is built once, on first tap. It starts at the date parsed from the
            // current dob text, or today if that fails to parse. Later taps reuse the same dialog,
            // which keeps its own last date instead of reading the text again.
            if (datePickerDialog == null) {
                val calendar = Calendar.getInstance()
                DateUtils.dateStringToDate(dobTextField.text)?.let { calendar.time = it }
                val year = calendar[Calendar.YEAR]
                val month = calendar[Calendar.MONTH]
                val day = calendar[Calendar.DAY_OF_MONTH]

                datePickerDialog = DatePickerDialog(
                    this@BaseEditProfileActivity,
                    AlertDialog.THEME_HOLO_LIGHT,
                    dateSetListener,
                    year,
                    month,
                    day
                )
                // Caps the picker at the current moment so future days cannot be chosen.
                datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            }
            datePickerDialog?.showSafely(this@BaseEditProfileActivity)

            // Runs on every tap, after the dialog is shown. The non-null assertion relies on the
            // dialog created above.
            ViewUtils.orderDate(datePickerDialog!!, arrayOf('d', 'm', 'y'))
        }

        // setup gender spinner
        val adapter = MaterialSpinnerAdapter(
            context,
            genderSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.genders
        )
        genderSpinner.spinner.adapter = adapter
        genderSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // getOrNull gives null for a position outside the gender list instead of throwing.
                selectedGender = UserUtils.genders.getOrNull(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        })
    }

    /**
     * Passes the student's fields unchanged to fillCommonDetails.
     */
    fun fillStudent(student: Student) {
        fillCommonDetails(
            student.firstName,
            student.lastName,
            student.nickname,
            student.dob,
            student.mobile,
            student.genderId,
            student.imagePath
        )
    }

    /**
     * Needs setupUI to have run first. Every setText here can fire the change watchers.
     */
    fun fillCommonDetails(firstName: String,
                          lastName: String,
                          nickname: String,
                          dob: String,
                          mobile: String,
                          genderId: Int,
                          avatarImagePath: String) {
        // first name
        firstNameTextField.setText(firstName)
        // last name
        lastNameTextField.setText(lastName)
        // nickname
        nicknameTextField.setText(nickname)
        // mobile
        mobileTextField.setText(mobile)
        // dob
        val dobText = DateUtils.formatDobText(dob)
        dobTextField.setText(dobText)

        // select gender spinner
        genderSpinner.editText.setText("")
        // For an id of zero or below, or one not in UserUtils.genders, the label stays blank and
        // selectedGender keeps whatever value it already had. Example: id 2 stored at index 1
        // selects row 1 and shows that gender's name.
        if (genderId > 0) {
            val index = UserUtils.genders.indexOfFirst { it.id == genderId }
            if (index >= 0) {
                selectedGender = UserUtils.genders.getOrNull(index)
                // Moving the spinner can also fire onItemSelected, which sets selectedGender again
                // from the same index.
                genderSpinner.spinner.setSelection(index)
                genderSpinner.editText.setText(selectedGender?.name ?: "")
            }
        }

        // avatar
        val blankAvatar = R.drawable.blank_avatar
        // An empty path shows the blank avatar directly. Otherwise Picasso loads the path with its
        // cache cleared, resizes to the dashboard avatar width and falls back to the blank image
        // on error.
        if (avatarImagePath.isEmpty()) {
            avatarView.setImageResource(blankAvatar)
        } else {
            Picasso.get().load(avatarImagePath)
                .clearCache()
                .error(blankAvatar)
                .resizeWithWidthResId(R.dimen.dashboard_avatar_size)
                .into(avatarView)
        }
    }

    /**
     * Builds a date from the picker values, with the month zero-based and the time at 00:00.
     * Seconds and milliseconds keep the current values. The formatted text is written into the dob
     * field and also returned.
     */
    fun updateDobTextField(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val calendar = Calendar.getInstance()
        calendar[year, monthOfYear, dayOfMonth, 0] = 0

        // Avoid setting future date on birthday
        val maxCalendar = Calendar.getInstance()
        // A date later than now is replaced by now. Example: picking today gives 00:00 today,
        // which is not after now, so it is kept as is.
        val dobCalendar =
            if (calendar.timeInMillis > maxCalendar.timeInMillis) maxCalendar
            else calendar

        val selectedDate = dobCalendar.time
        val selectedDateFormatted =
            DateUtils.ddMmYyyyDateFormatter.format(selectedDate)
        dobTextField.setText(selectedDateFormatted)
        return selectedDateFormatted
    }

    /**
     * Looks the icon up by id and tints it with colorPrimary. If the id is not in the layout,
     * nothing happens.
     */
    fun setTextFieldIconToBlue(iconResId: Int) {
        findViewById<ImageView>(iconResId)?.let {
            it.setColorFilter(resources.getColor(R.color.colorPrimary))
        }
    }

    abstract fun saveButtonClicked()

    /**
     * Checks the camera first so a device without one gets an alert instead of a permission
     * prompt.
     */
    fun pickAvatarFromCamera() {
        val isCameraAvailable = this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        if (!isCameraAvailable) {
            val alert = DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support)
            alert.showSafely(this)
            return
        }

        // check for permissions
        if (!checkPermissions(arrayOf(Manifest.permission.CAMERA), PICK_AVATAR_FROM_CAMERA)) {
            return
        }
        pickAvatarFromCameraWithoutPermissionsCheck()
    }

    fun pickAvatarFromCameraWithoutPermissionsCheck() {
        // The capture result comes back to onActivityResult with PICK_AVATAR_FROM_CAMERA, which
        // this class does not handle.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, PICK_AVATAR_FROM_CAMERA)
    }

    fun pickAvatarFromGallery() {
        // On Android S and later this tries the system photo picker. The return inside the inline
        // also block leaves the whole method. If starting the picker throws, the error is logged
        // and the method falls back to the content chooser. No permission is requested on either
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Intent(MediaStore.ACTION_PICK_IMAGES).also { intent ->
                    // You can add additional intent parameters supported by Photo Picker
                    intent.type = "image/*"
                    startActivityForResult(intent, PICK_AVATAR_FROM_GALLERY)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pickAvatarFromGalleryWithoutPermissionsCheck()
    }

    fun pickAvatarFromGalleryWithoutPermissionsCheck() {
        // Fallback when the photo picker is not available
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, resources.getString(R.string.select_picture)),
            PICK_AVATAR_FROM_GALLERY
        )
    }

    /**
     * Only EditText and LabelTextField entries get a watcher; other views are skipped. A change
     * while the field has focus marks the form edited. A change to a focusable field without focus
     * is ignored. A non-focusable field uses its own state: a blank-to-blank change arms it, after
     * which blank to abc counts. Blank to abc before arming does not count, and abc to abd always
     * counts.
     */
    fun setupTextFieldsToTrackChanges(textFields: ArrayList<View>) {
        for (element in textFields) {
            var editText: EditText? = null
            if (element is EditText) {
                editText = element
            } else if (element is LabelTextField) {
                editText = element.editText
            }
            editText?.let {
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // Captures the text before each change so afterTextChanged can compare old
                        // and new.
                        previousText = s.toString()
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (it.hasFocus()) {
                            hasEditted = true
                        } else if (!it.isFocusable) {
                            // Form filling case
                            val currentText = s.toString()
                            if (previousText.isEmpty()) {
                                if (currentText.isEmpty()) {
                                    isReadyToCheck = true
                                } else if (isReadyToCheck) {
                                    hasEditted = true
                                }
                            } else if (previousText != s.toString()) {
                                hasEditted = true
                            }
                        }
                    }

                    // Used for the form filling case, when the field is not focusable
                    var previousText: String = ""
                    var isReadyToCheck = false
                })
            }
        }
    }

    /**
     * With no edits, back behaves normally. Otherwise Save goes through saveButtonClicked, and No
     * calls the parent's back directly, skipping this check. The dialog is opened with show, not
     * showSafely.
     */
    override fun onBackPressed() {
        if (!hasEditted) {
            super.onBackPressed()
            return
        }
        val context = this
        val title = this.resources.getString(R.string.confirm_exit_profile_after_change)
        DialogUtils.makeConfirmDialog(context, title, "",
            "Save", { dialog, which ->
                willExitAfterSave = true
                saveButtonClicked()
            },
            "No" ) { dialog, which ->
                super.onBackPressed()
            }.show()
    }

    /**
     * Returns true only when all permissions are already held. Otherwise it starts the request and
     * returns false, and the caller must wait for onRequestPermissionsResult.
     */
    fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(
                this,
                permissions,
                requestCode
            )
            return false
        }
        return true
    }

    /**
     * Gallery is always button 0. Camera is added as button 1 only when the device has a camera,
     * matching the indexes in onOtherButtonClick.
     */
    fun avatarButtonClicked(view: View) {
        val builder = ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(this)

        val isCameraAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        if (isCameraAvailable) {
            builder.setOtherButtonTitles(
                resources.getString(R.string.gallery),
                resources.getString(R.string.camera)
            )
        } else {
            builder.setOtherButtonTitles(
                resources.getString(R.string.gallery)
            )
        }
        builder.show()
        isActionSheetShown = true
    }

    /**
     * Cancelling or tapping outside leaves isActionSheetShown true until the next button click.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
    }

    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        if (!isActionSheetShown) {
            return
        }
        isActionSheetShown = false
        when (index) {
            0 -> {
                this.pickAvatarFromGallery()
            }
            1 -> {
                this.pickAvatarFromCamera()
            }
        }
    }

    companion object {
        /**
         * The same codes serve as startActivityForResult and permission request codes, so
         * onRequestPermissionsResult can tell the gallery and camera flows apart.
         */
        val PICK_AVATAR_FROM_GALLERY = 100
        val PICK_AVATAR_FROM_CAMERA = 101
        val SEARCH_ADDRESS = 1
        val PICK_VIDEO_FROM_GALLERY = 102
        val PICK_VIDEO_FROM_CAMERA = 103
    }
}
