/*
 * Shows a class's gallery attachments in an always-expanded sectioned list, and lets staff users
 * upload photos or videos and delete the ones they select. Data reaches the screen by three
 * routes: the launching intent's extras for staff, a broadcast from a background service, or an
 * upload or delete API callback. Each route hands the flat list to ClassGalleryViewModel.loadData
 * and then calls updateUI, which refreshes the adapter, the progress bar and the placeholder.
 * Selection state is split between the companion's isSelectMode flag and selectedGalleryArray,
 * which holds the chosen attachment ids. loadData must run before onDestroy, because it creates
 * the receiver that onDestroy unregisters.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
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
import com.privotra.activeworld_dev.adapters.ExpandableClassGalleryAdapter
import com.privotra.activeworld_dev.api.ClassGalleryAPI
import com.privotra.activeworld_dev.api.InstructorSessionAPI
import com.privotra.activeworld_dev.models.ClassAttachment
import com.privotra.activeworld_dev.models.ClassAttachmentSections
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.services.CustomerClassGalleryService
import com.privotra.activeworld_dev.services.InstructorSessionService
import com.privotra.activeworld_dev.services.ZPBroadCastReceiver
import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

/**
 * Acts as the listener for its own upload action sheet and for service broadcasts, so both kinds
 * of result come back into this activity.
 */
class ClassGalleryActivity : AppCompatActivity(), ActionSheet.ActionSheetListener, ZPBroadcastReceiverListener {

    private val TAG = "ClassGallery"

    /**
     * Set when the upload sheet is shown and cleared by the first button click, so a sheet acts on
     * at most one choice.
     */
    var isActionSheetShown: Boolean = false
    /**
     * Ids of attachments marked for deletion; addItemtoDelete keeps each id in it at most once.
     */
    lateinit var selectedGalleryArray: ArrayList<Int>

    lateinit var viewModel: ClassGalleryViewModel
    lateinit var adapter: ExpandableClassGalleryAdapter
    /**
     * Created in loadData and registered there for one service action, depending on the user type.
     */
    lateinit var broadcastReceiver : ZPBroadCastReceiver

    /**
     * Flat attachment list for staff; uploads replace it and successful deletes filter it before
     * it is regrouped by the view model.
     */
    var galleries = arrayListOf<ClassAttachment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_gallery)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // The view model is built first because the adapter takes it in its constructor.
        viewModel = ClassGalleryViewModel(this)
        selectedGalleryArray = ArrayList()
        adapter = ExpandableClassGalleryAdapter(this, viewModel)
        findViewById<ExpandableListView>(R.id.listView).setAdapter(adapter)
        // Consume group clicks so sections cannot be collapsed
        findViewById<ExpandableListView>(R.id.listView).setOnGroupClickListener { _, _, _, _ -> true }

        // loadData fills the user type and the data from the intent, so it must come before
        // updateUI reads them.
        loadData()
        updateUI()

        ViewUtils.setStatusBarColor(this)

        findViewById<TextView>(R.id.uploadPhotoButton).setOnClickListener { onUploadPhotoClicked(it) }
        findViewById<ImageView>(R.id.removePhotoButton).setOnClickListener { onDeletePhotoClicked(it) }
    }

    override fun onResume() {
        super.onResume()

        // Coming back to the screen, for example from the preview, leaves select mode: the
        // selection is cleared, the bar button reads Select again and the photo cells drop their
        // delete state.
        if (viewModel.userType == UserUtils.STAFF_USER && isSelectMode) {
            isSelectMode = false
            selectedGalleryArray.clear()
            supportActionBar?.customView?.findViewById<Button>(R.id.btn_right_1)?.setText(R.string.select)
            invalidateSelectModeForBarButtons()
            invalidateSelectModeForPhotoList()
        }
    }

    override fun onDestroy() {
        // Pairs with the registerService call made in loadData.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled pickers and results that carry no intent are ignored.
        if (resultCode == RESULT_OK) {
            val imageUri: Uri?
            if (data == null) {
                return
            }

            // The same request codes serve as permission request codes in
            // onRequestPermissionsResult.
            if (requestCode == PICK_AVATAR_FROM_GALLERY || requestCode == PICK_AVATAR_FROM_CAMERA) {
                var photoByte: ByteArray? = null

                if (requestCode == PICK_AVATAR_FROM_GALLERY) {
                    imageUri = data.data
                    if (imageUri != null) {
                        photoByte = Utils.convertImageToByte(this, imageUri, false)
                    }
                }
                else if (requestCode == PICK_AVATAR_FROM_CAMERA) {
                    val extras = data.extras
                    // A capture intent with no output location returns only a small bitmap in the
                    // "data" extra, and that bitmap is what gets uploaded.
                    val bitmapImg = extras?.get("data") as? Bitmap
                    if (bitmapImg != null) {
                        photoByte = Utils.convertImageToByte(this, bitmapImg, false)
                    }
                }

                // A null byte array means reading or converting the image failed, so the user sees
                // an error instead of an upload.
                if (photoByte != null) {
                    uploadImages(photoByte)
                } else {
                    val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_processing_photo)
                    alertDialog.showSafely(this)
                }
            }
            else if (requestCode == PICK_VIDEO_FROM_GALLERY || requestCode == PICK_VIDEO_FROM_CAMERA) {
                val videoUri = data.data
                if (videoUri != null) {
                    val videoByte = Utils.convertUriToByte(this, videoUri)
                    if (videoByte != null) {
                        // Every video is sent with the type "mov", whichever source produced it.
                        uploadVideo(videoByte, "mov")
                    } else {
                        val alertDialog = DialogUtils.makeAlertDialog(this, R.string.error_load_video)
                        alertDialog.showSafely(this)
                    }
                }
            }
        }
    }

    fun loadData() {
        val actionBar = ActionBarUtils.setupActionBar(
            this,
            R.string.class_gallery
        )
        invalidateSelectModeForBarButtons()

        // The view model takes the staff flag, user type and class from the intent; later API
        // calls use the class id.
        viewModel.staff = intent.getBooleanExtra(MyScheduleActivity.EXTRA_IS_STAFF, false)
        viewModel.userType = intent.getIntExtra(MyScheduleActivity.EXTRA_USER_TYPE, 0)
        viewModel.classInstance = intent.getSerializableExtra(EXTRA_CLASS_INSTANCE) as ClassInstance?

        broadcastReceiver = ZPBroadCastReceiver(this)

        if (viewModel.userType == UserUtils.STAFF_USER) {
            // Staff get their attachment list from the launching intent rather than from a
            // service.
            galleries = intent.getSerializableExtra(EXTRA_GALLERIES) as ArrayList<ClassAttachment>

            findViewById<RelativeLayout>(R.id.uploadImageLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.uploadImageLayout).setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(this))

            // The right bar button toggles select mode, switches its label between Select and
            // Cancel, and then redraws the cells and the bottom buttons.
            ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, getString(R.string.select), 0) { view ->
                isSelectMode = !isSelectMode
                if (view is Button) {
                    view.setText(if (isSelectMode) R.string.cancel else R.string.select)
                }
                invalidateSelectModeForPhotoList()
                invalidateSelectModeForBarButtons()
            }

            // Staff listen for broadcasts from InstructorSessionService, whose payload replaces
            // the list in onReceiveBroadcast.
            broadcastReceiver.registerService(this, InstructorSessionService.SERVICE_ACTION)
            // With an empty list, the view model is not loaded here, and updateUI will show the
            // placeholder once no service is running.
            if (galleries.isNotEmpty()) {
                viewModel.loadData(galleries)
            }
        } else if (viewModel.userType == UserUtils.CUSTOMER_USER || viewModel.userType == UserUtils.RELATIVE_USER) {
            try {
                // Customers and relatives fetch their gallery through CustomerClassGalleryService;
                // any exception from starting it is printed, and the screen then stays empty.
                val intent = Intent(this, CustomerClassGalleryService::class.java)
                intent.putExtra(CustomerClassGalleryService.EXTRA_USER_TYPE, viewModel.userType)
                startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The result arrives as a broadcast with this action and is handled in
            // onReceiveBroadcast.
            broadcastReceiver.registerService(this, CustomerClassGalleryService.SERVICE_ACTION)
            // Customers and relatives cannot upload, so the upload bar is hidden.
            findViewById<RelativeLayout>(R.id.uploadImageLayout).visibility = View.GONE
        }
    }

    fun addItemtoDelete(classAttachmentId: Int) {
        if (!selectedGalleryArray.contains(classAttachmentId)) {
            selectedGalleryArray.add(classAttachmentId)
        }
    }

    fun removeItemFromDelete(classAttachmentId: Int) {
        // Removes every matching id through the iterator, which avoids a
        // ConcurrentModificationException while the list is walked.
        val purge = selectedGalleryArray.iterator()
        while (purge.hasNext()) {
            val it = purge.next()
            if (it == classAttachmentId) {
                purge.remove()
            }
        }
    }

    fun invalidateSelectModeForPhotoList() {
        // The view model groups attachments into sections as a map; every attachment in every
        // section gets the current select state, and updateUI then redraws them.
        for (keyValue in viewModel.galleries.entries) {
            for (classPhoto in keyValue.value) {
                classPhoto.isDeleteMode = isSelectMode
            }
        }
        updateUI()
    }

    fun invalidateSelectModeForBarButtons() {
        // In select mode the delete button replaces the upload button; otherwise the upload button
        // shows.
        if (isSelectMode) {
            findViewById<ImageView>(R.id.removePhotoButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.uploadPhotoButton).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.removePhotoButton).visibility = View.GONE
            findViewById<TextView>(R.id.uploadPhotoButton).visibility = View.VISIBLE
        }
    }

    // ZPBroadcastReceiverListener
    override fun onReceiveBroadcast(intent: Intent?) {
        Log.e(TAG, "Start handle broadcast")

        if (intent == null) return
        Log.e(TAG, "Parse intent")

        if (viewModel.userType == UserUtils.STAFF_USER) {
            // Staff payloads are a flat ArrayList of attachments under this extra key.
            val classPhotos = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ArrayList<ClassAttachment>?
            if (classPhotos == null) {
                val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                alertDialog.showSafely(this)
                // A missing payload shows an error and returns without calling updateUI, so the
                // list keeps its previous contents.
                return
            }
            // Keeping the new list in galleries lets later deletes filter the data the server last
            // sent.
            galleries = classPhotos
            viewModel.loadData(classPhotos)
        }
        else if (viewModel.userType == UserUtils.CUSTOMER_USER || viewModel.userType == UserUtils.RELATIVE_USER) {
            // Customer and relative payloads use the same key but carry a ClassAttachmentSections
            // object, which is split into class photos and event photos.
            val classAttachmentSections = intent.getSerializableExtra(InstructorSessionService.EXTRA_ATTACHMENTS_SERVICE) as ClassAttachmentSections?
            if (classAttachmentSections == null) {
                val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                alertDialog.showSafely(this)
                return
            }
            viewModel.loadData(classAttachmentSections.classPhotos, classAttachmentSections.eventPhotos)
        }

        updateUI()
        Log.e(TAG, "DONE")
    }

    fun updateUI() {
        adapter.notifyDataSetChanged()

        // Loading means either gallery service is still running, as reported by
        // Utils.isServiceRunning.
        val isLoading = Utils.isServiceRunning(InstructorSessionService::class.java, this)
                    || Utils.isServiceRunning(CustomerClassGalleryService::class.java, this)

        if (isLoading) {
            // The spinner shows only while loading with nothing to display yet; if a service runs
            // but items exist, the items show instead.
            findViewById<ProgressBar>(R.id.progressView).visibility = if (viewModel.galleries.isEmpty()) View.VISIBLE else View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
        }

        // The placeholder needs an empty gallery and a hidden spinner. With a service running and
        // no items, the spinner shows and the placeholder hides; once the service stops, the
        // spinner hides and the placeholder appears.
        if (viewModel.galleries.isEmpty() && findViewById<ProgressBar>(R.id.progressView).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
        }

        // Group clicks are consumed in onCreate, so every group is expanded on each refresh to
        // keep all sections open.
        for (groupPosition in 0 until adapter.groupCount) {
            findViewById<ExpandableListView>(R.id.listView).expandGroup(groupPosition)
        }
    }

    fun onDeletePhotoClicked(v: View) {
        // With nothing selected, only an informational alert is shown.
        if (selectedGalleryArray.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(
                this,
                resources.getString(R.string.choose_photo_to_delete),
                getString(R.string.delete_photo)
            ) { dialog, _ -> dialog.cancel() }
            alertDialog.showSafely(this)
        } else {
            val confirmDialog = DialogUtils.makeConfirmDialog(
                this,
                R.string.confirm_delete_photo,
                resources.getString(R.string.delete_photo)
            ) { dialog, _ ->
                dialog.cancel()
                // Needs classInstance from the intent, because its id names the class on the
                // server.
                ClassGalleryAPI.deleteGallery(this, viewModel.classInstance!!.id, selectedGalleryArray) {_, e, errorMessage ->
                    runOnUiThread {
                        // A server error message takes precedence over an exception, which gets a
                        // generic alert.
                        if (errorMessage.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        } else if (e != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        } else {
                            // Deleted ids are removed from the local list instead of fetching it
                            // again. With gallery ids [1, 2, 3] and [2, 3] selected, galleries
                            // becomes [1].
                            for (id in selectedGalleryArray) {
                                val it = galleries.iterator()
                                while (it.hasNext()) {
                                    val item = it.next()
                                    if (item.id == id) {
                                        it.remove()
                                    }
                                }
                            }

                            selectedGalleryArray.clear()
                            viewModel.loadData(galleries)
                            updateUI()

                            // Once nothing is left, select mode ends, since there is nothing more
                            // to select.
                            if (galleries.isEmpty()) {
                                isSelectMode = false
                                supportActionBar?.customView?.findViewById<Button>(R.id.btn_right_1)?.setText(R.string.select)

                                invalidateSelectModeForPhotoList()
                                invalidateSelectModeForBarButtons()
                            }
                        }
                    }
                }
            }
            confirmDialog.showSafely(this)
        }
    }

    fun goToPreview(classAttachments: ArrayList<ClassAttachment>, selectedIndex: Int) {
        // The preview screen gets the whole list plus the start index, so it can move between
        // items.
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra(PreviewImageActivity.EXTRA_CLASS_ATTACHMENTS, classAttachments)
        intent.putExtra(PreviewImageActivity.EXTRA_SELECTED_INDEX, selectedIndex)
        startActivity(intent)
    }

    fun pickAvatarFromCamera() {
        // The camera feature is checked before the permission, so a device without a camera gets
        // an alert and no permission prompt.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support)
            alertDialog.showSafely(this)
            return
        }

        // When the permission is missing, a request goes out and this method returns;
        // onRequestPermissionsResult calls it again once the permission is granted.
        if (!checkPermissions(arrayOf(Manifest.permission.CAMERA), PICK_AVATAR_FROM_CAMERA)) {
            return
        }

        // Perform action
        pickAvatarFromCameraWithoutPermissions()
    }

    fun pickAvatarFromCameraWithoutPermissions() {
        // No EXTRA_OUTPUT is given, so the result holds only the bitmap read in onActivityResult.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, PICK_AVATAR_FROM_CAMERA)
    }

    fun pickVideoFromCamera() {
        // Same feature and permission flow as pickAvatarFromCamera, but it ends with a video
        // capture.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_camera_not_support)
            alertDialog.showSafely(this)
            return
        }

        if (!checkPermissions(arrayOf(Manifest.permission.CAMERA), PICK_VIDEO_FROM_CAMERA)) {
            return
        }

        // Perform action
        pickVideoFromCameraWithoutPermissions()
    }

    fun pickVideoFromCameraWithoutPermissions() {
        // The recorded video comes back as a content Uri in the result data, which
        // onActivityResult reads.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        startActivityForResult(intent, PICK_VIDEO_FROM_CAMERA)
    }

    fun pickAvatarFromGallery() {
        // On Android 12 and later it first tries the system photo picker; if no activity handles
        // it, the exception is caught and the code falls back to the document chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                intent.setType("image/*")
                startActivityForResult(intent, PICK_AVATAR_FROM_GALLERY)
                // Returning here skips the fallback once the picker has launched.
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pickAvatarFromGalleryWithoutPermissions()
    }

    fun pickAvatarFromGalleryWithoutPermissions() {
        val intent = Intent()
        intent.setType("image/*")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        // ACTION_GET_CONTENT through a chooser is the fallback path; it needs no runtime
        // permission, so none is checked.
        startActivityForResult(Intent.createChooser(intent, resources.getString(R.string.select_picture)), PICK_AVATAR_FROM_GALLERY)
    }

    fun pickVideoFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // The same picker action opens, restricted to videos by the MIME type.
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                intent.setType("video/*")
                startActivityForResult(intent, PICK_VIDEO_FROM_GALLERY)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pickVideoFromGalleryWithoutPermissions()
    }

    fun pickVideoFromGalleryWithoutPermissions() {
        val intent = Intent()
        intent.setType("video/*")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        // The chooser title reuses the select_picture string, even when picking videos.
        startActivityForResult(Intent.createChooser(intent, resources.getString(R.string.select_picture)), PICK_VIDEO_FROM_GALLERY)
    }

    // ActionSheetListener
    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        // Ignores clicks unless a sheet opened by onUploadPhotoClicked is still pending.
        if (!isActionSheetShown) return
        isActionSheetShown = false

        // The index meanings must match the title order in onUploadPhotoClicked. Without a camera,
        // only two titles exist, so index 1 means a video from the gallery rather than a photo
        // from the camera.
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            when (index) {
                0 -> pickAvatarFromGallery()
                1 -> pickAvatarFromCamera()
                2 -> pickVideoFromGallery()
                3 -> pickVideoFromCamera()
            }
        } else {
            when (index) {
                0 -> pickAvatarFromGallery()
                1 -> pickVideoFromGallery()
            }
        }
    }

    /**
     * Nothing happens on dismissal, so a cancelled sheet leaves isActionSheetShown true until the
     * next sheet resets it.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
    }

    // Upload session images
    fun uploadImages(imageByteArray: ByteArray) {
        // Returns without uploading when NetworkUtils reports no network.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // The dialog blocks the screen until the callback cancels it.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        // The callback result is moved onto the UI thread with runOnUiThread before any view is
        // touched.
        InstructorSessionAPI.uploadSessionImage(this, viewModel.classInstance!!.id, imageByteArray) { photos, e, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // A non-empty error message wins. Otherwise success needs both no exception and a
                // returned list, and that list replaces galleries whole.
                if (errorMessage.isEmpty()) {
                    if (e == null && photos != null) {
                        this.galleries = photos
                        viewModel.loadData(galleries)
                        updateUI()
                    } else {
                        val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        alertDialog.showSafely(this)
                    }
                } else {
                    val alertDialog = DialogUtils.makeAlertDialog(this, errorMessage)
                    alertDialog.showSafely(this)
                }
            }
        }
    }

    // Upload session videos
    fun uploadVideo(videoByteArray: ByteArray, videoType: String) {
        // Same flow as uploadImages, but through the video endpoint, which also takes the video
        // type.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        InstructorSessionAPI.uploadSessionVideo(this, viewModel.classInstance!!.id, videoByteArray, videoType) { videos, e, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                if (errorMessage.isEmpty()) {
                    if (e == null && videos != null) {
                        // The server returns the full attachment list, not only the new video, so
                        // it replaces galleries.
                        this.galleries = videos
                        viewModel.loadData(galleries)
                        updateUI()
                    } else {
                        val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        alertDialog.showSafely(this)
                    }
                } else {
                    val alertDialog = DialogUtils.makeAlertDialog(this, errorMessage)
                    alertDialog.showSafely(this)
                }
            }
        }
    }

    fun onUploadPhotoClicked(v: View) {
        // Touching outside the sheet cancels it, and this activity handles the button clicks.
        val builder = ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(this)

        // The title order here sets the indexes that onOtherButtonClick maps to actions.
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            builder.setOtherButtonTitles(
                resources.getString(R.string.select_picture_from_gallery),
                resources.getString(R.string.select_picture_from_camera),
                resources.getString(R.string.select_video_from_gallery),
                resources.getString(R.string.select_video_from_camera)
            )
        } else {
            builder.setOtherButtonTitles(
                resources.getString(R.string.select_picture_from_gallery),
                resources.getString(R.string.select_video_from_gallery)
            )
        }
        builder.show()
        // Set after show so that onOtherButtonClick accepts the next click.
        isActionSheetShown = true
    }

    fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        // Returns true only if every permission is already granted. Otherwise it requests them
        // under the given code and returns false, and the caller stops until the result arrives.
        if (!Utils.systemPermissionValidator(this, permissions)) {
            // Permission not granted yet: request it
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            return false
        }

        // Permission granted
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Grant state is re-read from the system for the requested permissions instead of from
        // grantResults; any permissions still missing get an explanation dialog.
        val unauthorizedPermissions = PermissionUtils.checkPermissions(this, ArrayList(listOf(*permissions)).toTypedArray())
        val isAllGranted = unauthorizedPermissions.isEmpty()
        when (requestCode) {
            PICK_AVATAR_FROM_CAMERA -> {
                if (isAllGranted) {
                    // On a retry, the pick method checks the permission again and now reaches the
                    // capture intent.
                    pickAvatarFromCamera()
                } else {
                    PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
                }
            }
            PICK_VIDEO_FROM_CAMERA -> {
                if (isAllGranted) {
                    pickVideoFromCamera()
                } else {
                    PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
                }
            }
            // The gallery paths never request permissions themselves, but their codes are still
            // routed here.
            PICK_AVATAR_FROM_GALLERY -> {
                if (isAllGranted) {
                    pickAvatarFromGallery()
                } else {
                    PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
                }
            }
            PICK_VIDEO_FROM_GALLERY -> {
                if (isAllGranted) {
                    pickVideoFromGallery()
                } else {
                    PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
                }
            }
        }
    }

    companion object {
        val EXTRA_CLASS_INSTANCE = "EXTRA_CLASS_INSTANCE"
        val EXTRA_GALLERIES = "EXTRA_GALLERIES"
        val EXTRA_USER_TYPE = "EXTRA_WHO_ACCESSING"
        val EXTRA_IS_STAFF = "EXTRA_IS_STAFF"

        /**
         * These values serve both as activity request codes and as permission request codes.
         */
        val PICK_AVATAR_FROM_GALLERY = 100
        val PICK_AVATAR_FROM_CAMERA = 101
        val PICK_VIDEO_FROM_GALLERY = 102
        val PICK_VIDEO_FROM_CAMERA = 103

        /**
         * This flag lives in the companion object, so it is shared by every instance of the
         * activity and outlives a single screen; onResume resets it for staff.
         */
        var isSelectMode = false
    }
}
