/*
 * Shows a class's photos and videos grouped by day in an expandable list and lets an instructor
 * add more. The first items come from the launching intent's "fetchedImages" extra and go into the
 * view model, which the adapter also reads, so every data change is followed by
 * notifyDataSetChanged. The right action-bar button checks storage permission, then opens an
 * action sheet whose choices start a gallery, camera or video picker. onActivityResult turns the
 * picked media into bytes for uploadImages or uploadVideo, which post them for the session in the
 * "EXTRA_SESSION" extra and reload the list from the reply on the UI thread.
 */
package com.privotra.primelane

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
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.baoyz.actionsheet.ActionSheet
import com.privotra.primelane.api.InstructorSessionAPI
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.ExpandableInstructorClassGalleryAdapter

class InstructorClassGalleryActivity : AppCompatActivity(), ActionSheet.ActionSheetListener, ExpandableListView.OnChildClickListener {

    /**
     * Overwritten from the "EXTRA_SESSION" extra at the start of every upload, so a value set
     * through setClassInstance lasts only until the next upload.
     */
    private var classInstance: ClassInstance? = null
    lateinit var listView: ExpandableListView
    lateinit var viewModel: InstructorClassGalleryViewModel
    lateinit var adapter: ExpandableInstructorClassGalleryAdapter
    /**
     * Assigned only after a load or a successful upload; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var galleriesArray: ArrayList<ClassAttachment>
    /**
     * Shown when an upload reply is empty and hidden once items load; if the intent has no
     * "fetchedImages", it keeps the visibility the layout gives it.
     */
    lateinit var photoPlaceHolder: TextView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_class_gallery)

        // The view model must exist before the adapter, which is built on it and reads its day
        // groups to draw rows.
        viewModel = InstructorClassGalleryViewModel(this)
        this.adapter = ExpandableInstructorClassGalleryAdapter(this, viewModel)
        photoPlaceHolder = findViewById(R.id.instructor_gallery_placeholder)
        this.listView = this.findViewById(R.id.instructor_gallery_list_view)
        this.listView!!.setAdapter(this.adapter)
        this.listView!!.setOnChildClickListener(this)

        setupActionBar(R.string.instructor_gallery)

        loadData()
    }

    /**
     * groupPosition and childPosition index the view model's day groups, the same ones the adapter
     * drew; returning true marks the click as handled.
     */
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra("imagePath", this.viewModel.getGalleriesOfGroup(groupPosition)[childPosition].path)
        startActivity(intent)
        return true
    }

    fun getClassInstance(): ClassInstance? {
        return this.classInstance
    }

    fun setClassInstance(classInstance: ClassInstance?){
        this.classInstance = classInstance
    }

    fun loadData() {
        // A missing extra gives null and leaves the list empty; an extra of another type would
        // fail this cast with ClassCastException.
        val fetchedImages = intent.getSerializableExtra("fetchedImages") as ArrayList<ClassAttachment>?
        if (fetchedImages != null) {
            this.galleriesArray = fetchedImages
            viewModel.loadData(galleriesArray)
            this.adapter.notifyDataSetChanged()
            this.photoPlaceHolder.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, such as a cancelled picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY || requestCode == BaseEditProfileActivity.PICK_AVATAR_FROM_CAMERA) {
                if (data == null) {
                    return
                }

                var imageByteArray: ByteArray? = null

                if (requestCode == BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY) {
                    val itemUri = data.data
                    if (itemUri != null) {
                        // Gallery picks arrive as a content Uri in data.data.
                        imageByteArray = Utils.convertImageToByte(this, itemUri, false)
                    }
                } else if (requestCode == BaseEditProfileActivity.PICK_AVATAR_FROM_CAMERA) {
                    val extras = data.extras
                    // The capture intent was started without an output Uri, so the photo comes
                    // back as a Bitmap under the "data" extra; the safe cast yields null for
                    // anything else.
                    val imageBitmap = extras?.get("data") as? Bitmap
                    if (imageBitmap != null) {
                        imageByteArray = Utils.convertImageToByte(this, imageBitmap, false)
                    }
                }

                // Either source can fail to produce bytes; the user then gets an alert and nothing
                // is uploaded.
                if (imageByteArray == null) {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo), this)
                    return
                }
                uploadImages(imageByteArray)
            } else if (requestCode == BaseEditProfileActivity.PICK_VIDEO_FROM_GALLERY) {
                val itemUri = data!!.data
                itemUri?.let {
                    val videoByteArray = Utils.convertUriToByte(this, it)
                    if (videoByteArray == null) {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.error_load_video), this)
                        return
                    }

                    // The type sent is always "mov", whatever format the picked video has.
                    uploadVideo(videoByteArray, "mov")
                }
            }
        }
    }


    /**
     * Opens the same preview as onChildClick, but sets the path under
     * PreviewImageActivity.EXTRA_IMAGE_PATH rather than the literal "imagePath".
     */
    fun goToPreview(photo: ClassAttachment)
    {
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra(PreviewImageActivity.EXTRA_IMAGE_PATH, photo.path)
        startActivity(intent)
    }

    fun uploadImages(imageByteArray: ByteArray) {

        // When no network is reported, the upload stops before any dialog opens.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The progress dialog may be null, hence the check before cancelling it in the callback.
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        // Precondition: the launching intent must carry "EXTRA_SESSION", otherwise the !! on its
        // id below throws NullPointerException.
        this.classInstance = intent.getSerializableExtra("EXTRA_SESSION") as ClassInstance?

        InstructorSessionAPI.uploadSessionImage(
            this,
            this.classInstance!!.id,
            imageByteArray
        ) { fetchedGalleryImages, error, message ->
            runOnUiThread {
                // View changes are posted to the UI thread; the dialog closes first so it clears
                // on both success and failure.
                if (dialog != null) {
                    cancelSafely(dialog)
                }

                // A null list counts as failure even without an error, and the shown list stays as
                // it was.
                if (error != null || fetchedGalleryImages == null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred),
                        this
                    )
                    return@runOnUiThread
                }

                if (fetchedGalleryImages.isEmpty()) {
                    photoPlaceHolder.visibility = View.VISIBLE
                } else {
                    photoPlaceHolder.visibility = View.GONE
                }

                // viewModel.loadData adds to the groups it already holds instead of replacing
                // them.
                viewModel.loadData(fetchedGalleryImages)
                this.galleriesArray = fetchedGalleryImages
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Follows the same steps as uploadImages, except that the reply list arrives as savedUrl.
     */
    fun uploadVideo(videoByteArray: ByteArray, videoType: String) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        // Same precondition as in uploadImages: without "EXTRA_SESSION" the !! below throws.
        this.classInstance = intent.getSerializableExtra("EXTRA_SESSION") as ClassInstance?

        InstructorSessionAPI.uploadSessionVideo(
            this,
            this.classInstance!!.id,
            videoByteArray,
            videoType
        ) { savedUrl, error, message ->
            runOnUiThread {
                if (dialog != null) {
                    cancelSafely(dialog)
                }

                if (savedUrl == null || error != null) {
                    showSafely(
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred),
                        this
                    )
                } else {
                    if (savedUrl!!.isEmpty()) {
                        photoPlaceHolder.visibility = View.VISIBLE
                    } else {
                        photoPlaceHolder.visibility = View.GONE
                    }

                    // The reply is a list of attachments, grouped by day like the image results.
                    viewModel.loadData(savedUrl)
                    this.galleriesArray = savedUrl
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun setupActionBar(titleResId: Int) {
        val string = getString(R.string.upload)
        val actionBar: ActionBar? = ActionBarUtils.setupActionBar(this, titleResId)
        // The button's label comes from R.string.upload; tapping it starts the upload flow through
        // uploadButtonClicked.
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, string, 0 ) {
            uploadButtonClicked()
        }
    }

    fun pickAvatarFromCamera() {
        // Checked again here, although the sheet only lists the camera on devices that have one.
        if (!this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support), this)
            return
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can take the capture intent; then nothing
        // starts and no alert is shown.
        if (intent.resolveActivity(this.packageManager) != null) {
            startActivityForResult(intent, BaseEditProfileActivity.PICK_AVATAR_FROM_CAMERA)
        }
    }

    fun pickAvatarFromGallery() {
        val photoPickerIntent = Intent()
        photoPickerIntent.type = "image/*"
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT
        this.startActivityForResult(Intent.createChooser(photoPickerIntent, resources.getString(R.string.select_picture)), BaseEditProfileActivity.PICK_AVATAR_FROM_GALLERY)
    }

    fun pickVideoFromGallery() {
        val photoPickerIntent = Intent()
        photoPickerIntent.type = "video/*"
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT
        // The chooser reuses the picture title string for videos.
        this.startActivityForResult(Intent.createChooser(photoPickerIntent, resources.getString(R.string.select_picture)), BaseEditProfileActivity.PICK_VIDEO_FROM_GALLERY)
    }

    fun permissionValidate(): Boolean {
        // Returns false right after asking, so the sheet does not open on that tap; the user must
        // tap upload again once access is granted.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 2)
            return false
        }

        return true
    }

    fun uploadButtonClicked() {
        if (!this.permissionValidate()) {
            return
        }

        val builder = ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(this)

        // Button order must match the index mapping in onOtherButtonClick: with a camera, 0 is
        // gallery, 1 camera and 2 video; without one, 0 is gallery and 1 video.
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            builder.setOtherButtonTitles(resources.getString(R.string.gallery),
                                        resources.getString(R.string.camera),
                                        resources.getString(R.string.video))

        } else {
            builder.setOtherButtonTitles(resources.getString(R.string.gallery),
                                        resources.getString(R.string.video))
        }

        builder.show()
    }

    /**
     * Repeats the camera check from uploadButtonClicked to decode index; for example, on a device
     * with no camera, index 1 opens the video picker, not the camera.
     */
    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        // The camera option is only listed when the device has a camera
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            when (index) {
                0 -> this.pickAvatarFromGallery()
                1 -> this.pickAvatarFromCamera()
                2 -> this.pickVideoFromGallery()
            }
        } else {
            when (index) {
                0 -> this.pickAvatarFromGallery()
                1 -> this.pickVideoFromGallery()
            }
        }
    }

    /**
     * Dismissing or cancelling the sheet starts no picker.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
    }
}
