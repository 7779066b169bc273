/*
 * Shows a class's photos and videos in an always-expanded grouped list, and lets staff users
 * upload new images or videos and delete the ones they select. onCreate builds the view model and
 * adapter, then loadData reads the user type and class from the launching intent. Staff get their
 * attachments from the intent and listen for InstructorSessionService broadcasts, while customer
 * and relative users start CustomerClassGalleryService and wait for its broadcast. Every data
 * change goes through viewModel.loadData followed by updateUI. Adding media runs a permission
 * check, then a chooser or camera intent, then onActivityResult, then an upload whose server reply
 * replaces the list.
 */
package com.privotra.primelane

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.baoyz.actionsheet.ActionSheet
import com.privotra.primelane.api.ClassGalleryAPI
import com.privotra.primelane.api.InstructorSessionAPI
import com.privotra.primelane.models.ClassAttachment
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.services.CustomerClassGalleryService
import com.privotra.primelane.services.InstructorSessionService
import com.privotra.primelane.services.ZPBroadCastReceiver
import com.privotra.primelane.services.ZPBroadcastReceiverListener
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.ExpandableClassGalleryAdapter

import java.io.Serializable

class ClassGalleryActivity : AppCompatActivity(), ActionSheet.ActionSheetListener, ZPBroadcastReceiverListener {

    private val TAG = "ClassGallery"
    /**
     * Holds the grouped attachments the adapter draws plus the user type and class instance read
     * from the intent; it is created before the adapter, which receives it in onCreate.
     */
    lateinit var viewModel: ClassGalleryViewModel
    lateinit var adapter: ExpandableClassGalleryAdapter
    /**
     * Ids of attachments chosen for deletion while in select mode; kept free of duplicates by
     * addItemtoDelete and emptied after a successful delete or when select mode is reset.
     */
    lateinit var selectedGalleryArray: ArrayList<Int>
    /**
     * Flat list of this class's attachments, filled from the intent for staff or from an upload
     * reply; onDeletePhotoClicked filters it and feeds it back into the view model.
     */
    var galleries: ArrayList<ClassAttachment> = ArrayList<ClassAttachment>()
    /**
     * Created in loadData before the user-type branch, so onDestroy can reach it once onCreate has
     * run.
     */
    lateinit var broadcastReceiver: ZPBroadCastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_gallery)
        this.viewModel = ClassGalleryViewModel(this)
        this.selectedGalleryArray = ArrayList()
        this.adapter = ExpandableClassGalleryAdapter(this, this.viewModel)
        findViewById<ExpandableListView>(R.id.listView).setAdapter(this.adapter)
        // Returning true consumes the group click, so groups never collapse and stay open as
        // expanded by updateUI.
        findViewById<ExpandableListView>(R.id.listView).setOnGroupClickListener { _, _, _, _ ->
            // Disable collapse.
            return@setOnGroupClickListener true
        }
        // loadData must run before updateUI, because updateUI reads viewModel.galleries and the
        // adapter's group count, which loadData may fill.
        loadData()
        updateUI()
        ViewUtils.setStatusBarColor(this)
    }

    override fun onResume() {
        super.onResume()
        // isSelectMode lives in the companion object, so it outlives this screen; returning to the
        // screen drops any half-made selection and restores the Select title and the upload
        // button.
        if (this.viewModel.userType == UserUtils.STAFF_USER && isSelectMode) {
            isSelectMode = false
            this.selectedGalleryArray.clear()
            supportActionBar?.customView?.findViewById<Button>(R.id.btn_right_1)?.setText(R.string.select)
            invalidateSelectModeForBarButtons()
            invalidateSelectModeForPhotoList()

        }
    }

    // Dispose
    override fun onDestroy() {
        // Undoes the registerService call made in loadData so the receiver no longer calls back
        // into a destroyed activity.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    // Activity Results
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results with no data intent are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            if (requestCode == PICK_AVATAR_FROM_GALLERY || requestCode == PICK_AVATAR_FROM_CAMERA) {
                var imageByteArray: ByteArray? = null

                if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                    val uri = data.data
                    if (uri != null) {
                        imageByteArray = Utils.convertImageToByte(this, uri, false)
                    }
                } else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                    // A camera capture started without an output location returns its picture as a
                    // Bitmap under the "data" extra rather than as a URI.
                    val bitmap = data.extras?.get("data") as? Bitmap
                    if (bitmap != null) {
                        imageByteArray = Utils.convertImageToByte(this, bitmap, false)
                    }
                }

                // Both the gallery and the camera path end here, so a missing URI, a missing
                // bitmap or a failed conversion all show the same processing error.
                if (imageByteArray == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo).showSafely(this)
                    return
                }

                uploadImages(imageByteArray)
            } else if (requestCode == PICK_VIDEO_FROM_GALLERY || requestCode == PICK_VIDEO_FROM_CAMERA) {
                val uri = data.data
                if (uri == null) {
                    return
                }

                val videoByteArray = Utils.convertUriToByte(this, uri)
                if (videoByteArray == null) {
                    DialogUtils.makeAlertDialog(this, R.string.error_load_video).showSafely(this)
                    return
                }

                // Every video is sent with the type "mov", whether it came from the gallery or the
                // camera.
                uploadVideo(videoByteArray, "mov")
            }
        }
    }

    // Load data ...
    fun loadData() {
        val activity = this
        val bar = ActionBarUtils.setupActionBar(
            activity,
            R.string.class_gallery
        )

        // Invalidates
        this.invalidateSelectModeForBarButtons()

        // Read the settings from the intent into viewModel
        this.viewModel.staff = intent.getBooleanExtra(MyScheduleActivity.EXTRA_IS_STAFF, false)
        // Both keys are MyScheduleActivity's constants, not this class's companion constants, so
        // the launcher must use those.
        this.viewModel.userType = intent.getIntExtra(MyScheduleActivity.EXTRA_USER_TYPE, 0)
        this.viewModel.classInstance = intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance?

        this.broadcastReceiver = ZPBroadCastReceiver(this)
        if (this.viewModel.userType == UserUtils.STAFF_USER) {
            // Staff arrive with their attachment list already in the intent; the cast assumes the
            // extra is present and of that type.
            this.galleries = intent.getSerializableExtra(EXTRA_GALLERIES) as ArrayList<ClassAttachment>

            // Upload image
            findViewById<RelativeLayout>(R.id.uploadImageLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.uploadImageLayout).setBackgroundColor(UserUtils.getCentreColor())

            // Select button toggles select mode
            val str = getString(R.string.select)
            // Each tap flips the shared flag, swaps the button between Select and Cancel, and
            // pushes the new mode into every attachment and both bottom buttons.
            ActionBarUtils.setupActionBarButton(activity, bar, R.id.btn_right_1, str, 0) { isSelectMode = !isSelectMode
                if (it is Button) {
                    it.setText(if (ClassGalleryActivity.isSelectMode) R.string.cancel else R.string.select)
                }
                invalidateSelectModeForPhotoList() // reload listview
                invalidateSelectModeForBarButtons()
            }

            this.broadcastReceiver.registerService(this, InstructorSessionService.SERVICE_ACTION)

            if (this.galleries.isNotEmpty()) {
                // With no attachments passed in, the view model stays empty and updateUI decides
                // between spinner and placeholder.
                this.viewModel.loadData(this.galleries)
            }
        } else if (this.viewModel.userType == UserUtils.CUSTOMER_USER || this.viewModel.userType == UserUtils.RELATIVE_USER) {
            // Customers and relatives fetch their gallery through the service; a failure to start
            // it is only logged, which leaves the placeholder showing once updateUI finds no
            // service running.
            try {
                val intent = Intent(this, CustomerClassGalleryService::class.java)
                intent.putExtra(CustomerClassGalleryService.EXTRA_USER_TYPE, this.viewModel.userType)
                startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            this.broadcastReceiver.registerService(this, CustomerClassGalleryService.SERVICE_ACTION)

            // Hide lower layout
            findViewById<RelativeLayout>(R.id.uploadImageLayout).visibility = View.GONE
        }
    }

    /**
     * Called with an attachment id when it is ticked; an id already present is not added twice.
     */
    fun addItemtoDelete(classAttachmentId: Int) {
        if (!this.selectedGalleryArray.contains(classAttachmentId)) {
            this.selectedGalleryArray.add(classAttachmentId)
        }
    }

    /**
     * Removes every copy of the id through the iterator, so the list is not changed behind a
     * running loop.
     */
    fun removeItemFromDelete(classAttachmentId: Int) {
        val iterator = this.selectedGalleryArray.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            if (value == classAttachmentId) {
                iterator.remove()
            }
        }
    }

    /**
     * viewModel.galleries is a map of attachment lists; each attachment gets the current mode and
     * updateUI redraws the list with it.
     */
    fun invalidateSelectModeForPhotoList() {
        val values = viewModel.galleries.values
        for (list in values) {
            for (attachment in list) {
                attachment.setDeleteMode(isSelectMode)
            }
        }
        updateUI()
    }

    /**
     * In select mode the delete icon replaces the upload button, so only one action is offered at
     * a time.
     */
    fun invalidateSelectModeForBarButtons() {
        if (isSelectMode) {
            findViewById<ImageView>(R.id.removePhotoButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.uploadPhotoButton).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.removePhotoButton).visibility = View.GONE
            findViewById<TextView>(R.id.uploadPhotoButton).visibility = View.VISIBLE
        }
    }

    // Receiver Broadcast from Service Class (To update)
    override fun onReceiveBroadcast(intent: Intent?) {
        Log.e(TAG, "Start handle broadcast")
        if (intent == null) {
            return
        }
        Log.e(TAG, "Parse intent")
        // Both services are read under InstructorSessionService's extra key; a missing list shows
        // an error and leaves the current data in place.
        val serviceEvents = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<ClassAttachment>? ?: run {
            // Handle error
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        Log.e(TAG, "Update UI and data")

        // Only the view model is refreshed here; the activity's galleries list keeps whatever the
        // intent or the last upload gave it.
        this.viewModel.loadData(serviceEvents)
        updateUI()
        Log.e(TAG, "DONE")
    }

    // Update UI
    fun updateUI() {
        this.adapter.notifyDataSetChanged()

        // The spinner shows only while either service is still running and nothing is loaded yet.
        if (Utils.isServiceRunning(InstructorSessionService::class.java, this)
            || Utils.isServiceRunning(CustomerClassGalleryService::class.java, this)
        ) {
            findViewById<ProgressBar>(R.id.progressView).visibility = if (this.viewModel.galleries.isEmpty()) View.VISIBLE else View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
        }

        // Example: service stopped and no attachments gives no spinner and a visible placeholder;
        // service running and no attachments gives a spinner and no placeholder.
        if (this.viewModel.galleries.isEmpty() && findViewById<ProgressBar>(R.id.progressView).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
        }

        // Groups may have changed after notifyDataSetChanged, so each one is expanded again on
        // every refresh.
        for (i in 0 until this.adapter.groupCount) {
            findViewById<ExpandableListView>(R.id.listView).expandGroup(i)
        }
    }

    /**
     * Bound from the layout to the delete icon; with nothing selected it only explains how to pick
     * photos, otherwise it asks for confirmation before sending the selected ids.
     */
    fun onDeletePhotoClicked(v: View) {
        if (this.selectedGalleryArray.isEmpty()) {
            DialogUtils.makeAlertDialog(
                this,
                getString(R.string.choose_photo_to_delete),
                resources.getString(R.string.delete_photo)
            ) { dialog, _ -> dialog.cancel() }.showSafely(this)
        } else {
            DialogUtils.makeConfirmDialog(
                this,
                R.string.confirm_delete_photo,
                resources.getString(R.string.delete_photo)
            ) { dialog, which ->
                dialog.cancel()
                // The class instance from the intent is forced non-null here; a screen opened
                // without it throws on confirm.
                ClassGalleryAPI.deleteGallery(
                    this,
                    this.viewModel.classInstance!!.getId(),
                    this.selectedGalleryArray
                ) { _, e, errorMessage ->
                    this.runOnUiThread {
                        // A server message takes precedence over an exception, so at most one
                        // error dialog appears.
                        if (!errorMessage.isEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                            return@runOnUiThread
                        }

                        if (e != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                            return@runOnUiThread
                        }

                        // Drops each attachment whose id was selected from the flat list, then
                        // rebuilds the view model from what remains; for example, deleting ids 4
                        // and 9 from [4, 7, 9] leaves [7].
                        this.selectedGalleryArray.forEach { selectedId ->
                            val iterator = (this.galleries).iterator()
                            while (iterator.hasNext()) {
                                if (iterator.next().getId() == selectedId) {
                                    iterator.remove()
                                }
                            }
                        }
                        this.selectedGalleryArray.clear()

                        this.viewModel.loadData(this.galleries)

                        this.updateUI()

                        // With nothing left to select, select mode is left and the Select title
                        // and upload button come back.
                        if (this.galleries.isEmpty()) {
                            isSelectMode = false
                            supportActionBar?.customView?.findViewById<Button>(R.id.btn_right_1)?.setText(R.string.select)

                            this.invalidateSelectModeForPhotoList()
                            this.invalidateSelectModeForBarButtons()
                        }
                    }
                }
            }.showSafely(this)
        }
    }

    fun goToPreview(classAttachments: ArrayList<ClassAttachment>, selectedIndex: Int) {
        val intent = Intent(this, PreviewImageActivity::class.java)
        // The cast picks the Serializable overload of putExtra for the whole list.
        intent.putExtra(PreviewImageActivity.EXTRA_CLASS_ATTACHMENTS, classAttachments as Serializable)
        intent.putExtra(PreviewImageActivity.EXTRA_SELECTED_INDEX, selectedIndex)
        startActivity(intent)
    }

    // Pick image
    fun pickAvatarFromCamera() {
        // Do we have camera on this device?
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support).showSafely(this)
            return
        }

        // checkPermissions asks for any missing permission and returns false;
        // onRequestPermissionsResult then calls this method again, which passes the check and
        // continues.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (!checkPermissions(permissions, PICK_AVATAR_FROM_CAMERA)) {
            return
        }

        pickAvatarFromCameraWithoutPermissions()
    }

    fun pickAvatarFromCameraWithoutPermissions() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, PICK_AVATAR_FROM_CAMERA)
        }
    }

    fun pickVideoFromCamera() {
        // Do we have camera on this device?
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support).showSafely(this)
            return
        }

        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (!this.checkPermissions(permissions, PICK_VIDEO_FROM_CAMERA)) {
            return
        }

        pickVideoFromCameraWithoutPermissions()
    }

    fun pickVideoFromCameraWithoutPermissions() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // As with photos, a device with no capture app gets no response.
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takeVideoIntent, PICK_VIDEO_FROM_CAMERA)
        }
    }

    fun pickAvatarFromGallery() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!this.checkPermissions(permissions, PICK_AVATAR_FROM_GALLERY)) {
            return
        }

        pickAvatarFromGalleryWithoutPermissions()
    }

    fun pickAvatarFromGalleryWithoutPermissions() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser lets the user pick any app that supplies an image; its URI comes back in
        // onActivityResult under PICK_AVATAR_FROM_GALLERY.
        startActivityForResult(
            Intent.createChooser(intent, this.resources.getString(R.string.select_picture)),
            PICK_AVATAR_FROM_GALLERY
        )
    }

    fun pickVideoFromGallery() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!this.checkPermissions(permissions, PICK_VIDEO_FROM_GALLERY)) {
            return
        }

        pickVideoFromGalleryWithoutPermissions()
    }

    fun pickVideoFromGalleryWithoutPermissions() {
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The video chooser reuses the picture title string.
        startActivityForResult(
            Intent.createChooser(intent, this.resources.getString(R.string.select_picture)),
            PICK_VIDEO_FROM_GALLERY
        )
    }

    // Upload Photos - Videos
    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
        // Indexes follow the title order set in onUploadPhotoClicked under the same camera check,
        // so both lists must change together; without a camera, index 1 means video from gallery,
        // not camera.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (index == 0) {
                // Select from gallery
                this.pickAvatarFromGallery()
            } else if (index == 1) {
                // Take picture from camera
                this.pickAvatarFromCamera()
            } else if (index == 2) {
                // Select video from gallery
                this.pickVideoFromGallery()
            } else if (index == 3) {
                // Take video from camera
                this.pickVideoFromCamera()
            }
        } else {
            if (index == 0) {
                this.pickAvatarFromGallery()
            } else if (index == 1) {
                this.pickVideoFromGallery()
            }
        }
    }


    /**
     * Required by ActionSheetListener; closing the sheet needs no cleanup.
     */
    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {
        // Nothing
    }

    fun uploadImages(imageByteArray: ByteArray) {
        // Returns before any dialog when there is no network.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The progress dialog is cancelled first in every branch of the reply, so it never stays
        // open after the request ends.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        InstructorSessionAPI.uploadSessionImage(this, this.viewModel.classInstance!!.getId(), imageByteArray) { fetchedAttachments, e, errorMessage ->
            this.runOnUiThread {
                progressDialog?.cancelSafely()

                if (!errorMessage.isEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (e != null || fetchedAttachments == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Reload Data and UI
                this.galleries = fetchedAttachments
                this.viewModel.loadData(galleries)
                updateUI()
            }
        }
    }

    /**
     * Same flow as uploadImages, with the video bytes and their type sent to the session video
     * endpoint.
     */
    fun uploadVideo(videoByteArray: ByteArray, videoType: String) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        InstructorSessionAPI.uploadSessionVideo(this, this.viewModel.classInstance!!.getId(), videoByteArray, videoType) { fetchedAttachments, e, errorMessage ->
            this.runOnUiThread {
                progressDialog?.cancelSafely()

                if (!errorMessage.isEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (e != null || fetchedAttachments == null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Reload Data and UI
                this.galleries = fetchedAttachments
                this.viewModel.loadData(galleries)
                updateUI()
            }
        }
    }

    /**
     * Offers four choices on devices with a camera and two without; onOtherButtonClick maps the
     * tapped index back using the same check.
     */
    fun onUploadPhotoClicked(v: View) {
        val actionSheet = ActionSheet.createBuilder(this, this.supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(this)

        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Device has camera
            actionSheet.setOtherButtonTitles(
                this.resources.getString(R.string.select_picture_from_gallery),
                this.resources.getString(R.string.select_picture_from_camera),
                this.resources.getString(R.string.select_video_from_gallery),
                this.resources.getString(R.string.select_video_from_camera)
            )
        } else {
            actionSheet.setOtherButtonTitles(
                this.resources.getString(R.string.select_picture_from_gallery),
                this.resources.getString(R.string.select_video_from_gallery)
            )
        }

        actionSheet.show()
    }


    /**
     * Returns true only when all permissions are already granted; otherwise it starts the system
     * request under requestCode and returns false.
     */
    fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission state is checked again through PermissionUtils instead of reading
        // grantResults; any permission still missing blocks the action and shows the explanation
        // dialog.
        val unauthorizedPermissions = PermissionUtils.checkPermissions(this, permissions)
        val isAuthorized = unauthorizedPermissions.isEmpty()

        // The request code is the same one used for the media pick, so a grant re-runs the exact
        // pick the user started.
        if (requestCode == PICK_AVATAR_FROM_CAMERA) {
            if (isAuthorized) {
                this.pickAvatarFromCamera()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
            }
        } else if (requestCode == PICK_VIDEO_FROM_CAMERA) {
            if (isAuthorized) {
                this.pickVideoFromCamera()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
            }
        } else if (requestCode == PICK_AVATAR_FROM_GALLERY) {
            if (isAuthorized) {
                this.pickAvatarFromGallery()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
            }
        } else if (requestCode == PICK_VIDEO_FROM_GALLERY) {
            if (isAuthorized) {
                this.pickVideoFromGallery()
            } else {
                PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
            }
        }
    }

    companion object {
        val EXTRA_IS_STAFF = "EXTRA_IS_STAFF"
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
        val EXTRA_GALLERIES = "EXTRA_GALLERIES"
        val EXTRA_USER_TYPE = "EXTRA_WHO_ACCESSING"
        /**
         * These four codes serve both as permission request codes and as activity result codes.
         */
        val PICK_AVATAR_FROM_GALLERY = 100
        val PICK_AVATAR_FROM_CAMERA = 101
        val PICK_VIDEO_FROM_GALLERY = 102
        val PICK_VIDEO_FROM_CAMERA = 103
        /**
         * Kept in the companion object, so every instance of this screen shares it for as long as
         * the process lives.
         */
        var isSelectMode = false
    }
}
