/*
 * Shows a class session's attachments grouped by day in an expandable list, and uploads new photos
 * or videos to that session. The first list comes from the "fetchedImages" intent extra. The
 * upload button leads through a permission check, an action sheet and a system picker to
 * onActivityResult, which turns the result into bytes and calls uploadImages or uploadVideo. Each
 * successful upload response replaces both the view model's groups, which the adapter reads, and
 * galleriesArray, which goToPreview uses. onCreate must build the view model and adapter before
 * loadData runs.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.baoyz.actionsheet.ActionSheet
import com.privotra.activeworld_dev.adapters.ExpandableInstructorClassGalleryAdapter
import com.privotra.activeworld_dev.api.InstructorSessionAPI
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

/**
 * Implements both listener interfaces, so action sheet buttons and list child taps are handled in
 * this class.
 */
class InstructorClassGalleryActivity : AppCompatActivity(), ActionSheet.ActionSheetListener,
    ExpandableListView.OnChildClickListener {
    lateinit var viewModel: InstructorClassGalleryViewModel
    /**
     * Flat list of attachments, kept beside the view model's grouped copy; goToPreview sends it on
     * and looks up indices in it.
     */
    lateinit var galleriesArray: ArrayList<ClassAttachment>
    lateinit var adapter: ExpandableInstructorClassGalleryAdapter
    /**
     * Read again from the "EXTRA_SESSION" extra on every upload; its id names the session the
     * upload goes to.
     */
    var classInstance: ClassInstance? = null
    lateinit var listView: ExpandableListView
    /**
     * Set to true once the sheet is shown and cleared by the first button click, so only one click
     * per showing starts a picker.
     */
    var isActionSheetShown = false
    lateinit var photoPlaceHolder: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instructor_class_gallery)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // The view model is created first because the adapter is constructed with it and reads its
        // groups.
        viewModel = InstructorClassGalleryViewModel(this)
        adapter = ExpandableInstructorClassGalleryAdapter(this, viewModel)

        photoPlaceHolder = findViewById(R.id.instructor_gallery_placeholder)
        listView = findViewById(R.id.instructor_gallery_list_view)
        listView.setAdapter(adapter)
        listView.setOnChildClickListener(this)

        setupActionBar(R.string.instructor_gallery)

        // Runs last, after the list and placeholder views are found, because it changes the
        // placeholder's visibility.
        loadData()
    }

    override fun onChildClick(
        parent: ExpandableListView,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        l: Long,
    ): Boolean {
        val intent = Intent(this, PreviewImageActivity::class.java)
        // groupPosition selects a day header and childPosition an attachment within that day. Only
        // the path is sent, under the literal key "imagePath", while goToPreview uses the
        // PreviewImageActivity constants and also sends the whole list.
        intent.putExtra("imagePath", viewModel.getGalleriesOfGroup(groupPosition)[childPosition].path)
        startActivity(intent)
        // Returning true marks the click as handled.
        return true
    }

    fun loadData() {
        // Without the "fetchedImages" extra the placeholder stays.
        val fetchedImages = intent.getSerializableExtra("fetchedImages") as ArrayList<ClassAttachment>?
        if (fetchedImages != null) {
            galleriesArray = fetchedImages
            viewModel.loadData(galleriesArray)
            adapter.notifyDataSetChanged()
            photoPlaceHolder.visibility = if (galleriesArray.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed picker returns here with no message.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Both image sources share the same null check, error alert and upload; they differ
            // only in how the bytes are obtained.
            BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY, BaseEditProfileActivity.PICK_AVATAR_FROM_CAMERA -> {
                val newImageData: ByteArray?

                if (data == null) {
                    // With no result Intent there is nothing to read, so it returns silently.
                    return
                }

                if (requestCode == BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY) {
                    val selectedImageURI = data.data
                    newImageData = if (selectedImageURI != null) {
                        // The gallery picker returns a content URI, which is read into bytes here.
                        Utils.convertImageToByte(this, selectedImageURI, false)
                    } else {
                        null
                    }
                } else {
                    val extras = data.extras
                    val imageBitmap = if (extras != null) {
                        // Without an output URI, ACTION_IMAGE_CAPTURE returns a small Bitmap under
                        // the "data" extra.
                        extras["data"]
                    } else {
                        null
                    }

                    newImageData = if (imageBitmap is Bitmap) {
                        Utils.convertImageToByte(this, imageBitmap, false)
                    } else {
                        null
                    }
                }

                // A failed conversion in either branch ends here, with a single alert and no
                // upload.
                if (newImageData == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_processing_photo
                    ).showSafely(this)
                    return
                }

                uploadImages(newImageData)
            }

            BaseEditProfileActivity.PICK_VIDEO_FROM_GALLERY -> {
                val videoUri = data!!.data
                // If the result has no URI, nothing is uploaded and no alert is shown.
                if (videoUri != null) {
                    val newVideoData = Utils.convertUriToByte(this, videoUri)

                    if (newVideoData == null) {
                        DialogUtils.makeAlertDialog(
                            this,
                            R.string.error_load_video
                        ).showSafely(this)
                        return
                    }

                    // The type is always passed as "mov", whatever the picked video's format.
                    uploadVideo(newVideoData, "mov")
                }
            }
        }
    }

    fun goToPreview(photo: ClassAttachment) {
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra(PreviewImageActivity.EXTRA_IMAGE_PATH, photo.path)
        intent.putExtra(PreviewImageActivity.EXTRA_CLASS_ATTACHMENTS, galleriesArray)
        // indexOf compares by equals and gives -1 when the photo is not in galleriesArray.
        intent.putExtra(PreviewImageActivity.EXTRA_SELECTED_INDEX, galleriesArray.indexOf(photo))
        startActivity(intent)
    }

    fun uploadImages(imageByteArray: ByteArray) {
        // With no network it returns before the progress dialog is shown, so nothing is left to
        // dismiss.
        val networkAvailable = NetworkUtils.isNetworkAvailable(this, true)
        if (!networkAvailable) {
            return
        }

        // The dialog stays up until the callback cancels it, which happens first on both success
        // and failure.
        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        classInstance = intent.getSerializableExtra("EXTRA_SESSION") as ClassInstance?
        InstructorSessionAPI.uploadSessionImage(
            this, classInstance!!.id, imageByteArray
        ) { classAttachments: ArrayList<ClassAttachment>?, error: Exception?, _: String? ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // On error, or when no list comes back, the alert is shown and the current gallery
                // is left as it was.
                if (error != null || classAttachments == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                    return@runOnUiThread
                }


                if (classAttachments.isEmpty()) {
                    photoPlaceHolder.visibility = View.VISIBLE
                } else {
                    photoPlaceHolder.visibility = View.GONE
                }

                // The list in the response replaces all groups, not only the new item.
                viewModel.loadData(classAttachments)
                // galleriesArray is replaced together with the view model data.
                this.galleriesArray = classAttachments
                adapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Follows the same steps as uploadImages; only the API call and the extra videoType argument
     * differ.
     */
    fun uploadVideo(videoByteArray: ByteArray, videoType: String) {
        val networkAvailable = NetworkUtils.isNetworkAvailable(this, true)
        if (!networkAvailable) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        classInstance = intent.getSerializableExtra("EXTRA_SESSION") as ClassInstance?
        InstructorSessionAPI.uploadSessionVideo(
            this,
            classInstance!!.id,
            videoByteArray,
            videoType
        ) { classAttachments: ArrayList<ClassAttachment>?, error: Exception?, _: String? ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (error != null || classAttachments == null) {
                    DialogUtils.makeAlertDialog(
                        this,
                        R.string.alert_error_occurred
                    ).showSafely(this)
                    return@runOnUiThread
                }


                if (classAttachments.isEmpty()) {
                    photoPlaceHolder.visibility = View.VISIBLE
                } else {
                    photoPlaceHolder.visibility = View.GONE
                }

                viewModel.loadData(classAttachments)
                this.galleriesArray = classAttachments
                adapter.notifyDataSetChanged()
            }

        }
    }

    fun setupActionBar(titleResId: Int) {
        val uploadText = getString(R.string.upload)
        val actionBar = ActionBarUtils.setupActionBar(this, titleResId)
        // The right action bar button is labelled with the upload string, and tapping it opens the
        // upload flow.
        ActionBarUtils.setupActionBarButton(
            this, actionBar, R.id.btn_right_1, uploadText, 0
        ) { uploadButtonClicked() }
    }

    fun pickAvatarFromCamera() {
        // Without any camera it alerts and returns before building the capture Intent.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            DialogUtils.makeAlertDialog(
                this,
                R.string.alert_camera_not_support
            ).showSafely(this)
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture Intent, nothing happens and no alert is shown.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, BaseEditProfileActivity.PICK_AVATAR_FROM_CAMERA)
        }

    }

    fun pickAvatarFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ),
            BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY
        )
    }

    /**
     * The chooser uses the same select_picture title as the image picker.
     */
    fun pickVideoFromGallery() {
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.select_picture)
            ),
            BaseEditProfileActivity.PICK_VIDEO_FROM_GALLERY
        )
    }

    /**
     * Returns false after requesting WRITE_EXTERNAL_STORAGE with request code 2, so after granting
     * it the user taps upload again.
     */
    fun permissionValidate(): Boolean {
        val permission = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val isPermissionAble: Boolean = Utils.systemPermissionValidator(this, permission)

        if (!isPermissionAble) {
            ActivityCompat.requestPermissions(this, permission, 2)
            return false
        }
        return true
    }

    fun uploadButtonClicked() {
        if (!permissionValidate()) {
            return
        }

        val actionSheet = ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true).setListener(this)
        // The button order depends on camera support, and onOtherButtonClick checks the same
        // feature to map indices. With a camera, index 1 is the camera; without one, index 1 is
        // video.
        if (packageManager.hasSystemFeature((PackageManager.FEATURE_CAMERA_ANY))) {
            actionSheet.setOtherButtonTitles(
                resources.getString(R.string.gallery),
                resources.getString(R.string.camera),
                resources.getString(R.string.video)
            )
        } else {
            actionSheet.setOtherButtonTitles(
                resources.getString(R.string.gallery),
                resources.getString(R.string.video)
            )
        }
        actionSheet.show()
        // Set only after show(), so onOtherButtonClick accepts the click that follows.
        isActionSheetShown = true
    }

    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        // Ignores clicks once one has already been handled for this showing.
        if (!isActionSheetShown) {
            return
        }

        isActionSheetShown = false

        // Must use the same feature check as uploadButtonClicked, or indices map to the wrong
        // picker.
        if (packageManager.hasSystemFeature((PackageManager.FEATURE_CAMERA_ANY))) {
            when (index) {
                0 -> pickAvatarFromGallery()

                1 -> pickAvatarFromCamera()

                2 -> pickVideoFromGallery()
            }

        } else {
            when (index) {
                0 -> pickAvatarFromGallery()

                1 -> pickVideoFromGallery()
            }

        }
    }

    /**
     * Dismissing or cancelling leaves isActionSheetShown unchanged; the next uploadButtonClicked
     * sets it true again.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {

    }

}
