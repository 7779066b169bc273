/*
 * Scans a QR code with the camera and treats its text as a centre code, resolving it through
 * CentreCodeAPI; on success it stores the base URL and code and opens LoginActivity. onCreate
 * requests the camera permission if missing, configures a single-shot CodeScanner and attaches a
 * decode callback that follows the same checks as manual entry. onResume starts the preview and
 * onPause releases the camera, so the camera is held only while the screen is in the foreground.
 * The server-message, error and invalid-code alerts finish this activity when they are dismissed.
 */
package com.privotra.primelane

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.privotra.primelane.api.CentreCodeAPI
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

import android.content.Intent

class CentreCodeQrScannerActivity : AppCompatActivity() {
    /**
     * Defaults to false when the extra is missing; CentreCodeActivity sends true when it opens
     * this screen.
     */
    var isChangingCode = false
    /**
     * Assigned in onCreate before onResume uses it; any access before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var codeScanner: CodeScanner
    /**
     * Request code matched in onRequestPermissionsResult to pick out the camera request.
     */
    val REQUEST_PERMISSION_CAMERA = 1234
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_scanner)
        setUpActionbar()
        // The permission request is asynchronous, so the scanner is configured even while the
        // permission dialog is still showing.
        checkCameraPermission()
        this.isChangingCode = getIntent().getBooleanExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, false)
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.setCamera(-1)
        codeScanner.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
        // In SINGLE mode the scanner decodes one result and then stops, which is why tapping the
        // view restarts the preview.
        codeScanner.setScanMode(ScanMode.SINGLE)
        codeScanner.setAutoFocusEnabled(true)
        codeScanner.setFlashEnabled(false)
        // The decode callback may arrive off the main thread, so all checks and dialogs run in
        // runOnUiThread.
        codeScanner.setDecodeCallback { result ->
            runOnUiThread(Runnable {
                // Without a network nothing is requested, and scanning stays stopped until the
                // view is tapped.
                if (!NetworkUtils.isNetworkAvailable(this, true)) {
                    return@Runnable
                }
                val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
                // The raw QR text is used as the centre code with no upper-casing, unlike the
                // typed field.
                val centreCode = result.text.toString()
                CentreCodeAPI.fetchUrl(
                    centreCode
                ) { baseUrl, isError, message ->
                    runOnUiThread(java.lang.Runnable {
                        // Shared by the alerts below, so dismissing any of them closes the
                        // scanner.
                        val clickListener = DialogInterface.OnClickListener { _, _ ->
                            finish()
                        }
                        progressDialog?.cancelSafely()
                        // Same order as manual entry: the server message first, then isError, then
                        // the URL checks.
                        if (message.length != 0) {
                            DialogUtils.makeAlertDialog(
                                this,
                                message,
                                "",
                                clickListener).showSafely(this)
                            return@Runnable
                        }
                        if (isError != null) {
                            DialogUtils.makeAlertDialog(
                                this,
                                resources.getString(R.string.alert_error_occurred),
                                "",
                                clickListener).showSafely(this)
                            return@Runnable
                        }
                        if (baseUrl.isEmpty()) {
                            DialogUtils.makeAlertDialog(
                                this,
                                R.string.alert_centre_code_invalid_qr,
                                R.string.alert_centre_code_invalid_code_title,
                                clickListener).showSafely(this)
                        } else if (!NetworkUtils.saveBaseUrl(baseUrl)) {
                            // This alert has no click listener, so the scanner stays open after it
                            // is dismissed.
                            DialogUtils.makeAlertDialog(
                                this,
                                resources.getString(R.string.alert_error_with_base_url)
                            ).showSafely(this)
                        } else {
                            NetworkUtils.saveCentreCode(centreCode)
                            // Data from the previous centre is cleared only when the code is being
                            // changed.
                            if (isChangingCode) {
                                UserUtils.clearOldDataFromPreviousCentreCode(this)
                            }

                            // Go to login page.
                            val intent = Intent(this, LoginActivity::class.java)
                            // Start in a new task, clearing activities above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // NEW_TASK with CLEAR_TOP removes activities above an existing
                            // LoginActivity, and finish() takes the scanner off the back stack.
                            startActivity(intent)
                            finish()
                        }
                    })
                }
            })
        }
        // Scanner errors show an alert. Tapping the view tries the preview again.
        codeScanner.setErrorCallback(ErrorCallback {
            // The error callback may fire off the main thread, so the alert is posted to the UI
            // thread.
            runOnUiThread(
                Runnable {
                    DialogUtils.makeAlertDialog(
                        this,
                        resources.getString(R.string.alert_error_occurred)
                    ).showSafely(this)
                })
        })
        scannerView.setOnClickListener { view: View? ->
            codeScanner.startPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        // The preview restarts each time the screen comes back to the foreground.
        codeScanner.startPreview()
    }

    override fun onPause() {
        // The camera is released before super.onPause, so it is freed as the screen leaves the
        // foreground.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val mutableList: MutableList<String> = mutableListOf()
        // The permissions array is copied into a typed array for the vararg call; checkPermissions
        // re-checks them and returns those still not granted, instead of reading grantResults.
        val list = mutableList.plus(permissions.asList()).toTypedArray()
        val permissionsNotGrantedList =
            PermissionUtils.checkPermissions(this, *list)
        val isAllPermissionsGranted = permissionsNotGrantedList.isEmpty()
        when (requestCode) {
            // Only the camera request is handled, and an explanation dialog lists any permission
            // still missing.
            REQUEST_PERMISSION_CAMERA -> if (!isAllPermissionsGranted) {
                PermissionUtils.displayPermissionExplainDialog(this, permissionsNotGrantedList)
            }
        }
    }

    fun setUpActionbar() {
        // The title is set on the action bar, which is then hidden.
        ActionBarUtils.setupActionBar(this, R.string.scan_qr_Code).hide()
    }

    fun checkCameraPermission() {
        val list = arrayOf(Manifest.permission.CAMERA)
        // Permission is requested only when it is not yet granted, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, list, REQUEST_PERMISSION_CAMERA)
        }
    }
}
