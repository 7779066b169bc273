/*
 * Scans a QR code with the back camera, turns its text into a centre code and asks CentreCodeAPI
 * for that centre's base URL. onCreate requests the camera permission, reads whether the user is
 * changing an existing code, and configures the scanner. The scanner's decode callback drives the
 * rest: a network check, a progress dialog, a shortcut when the same code is scanned again, the
 * fetch, and then either saving the URL and code and moving to LoginActivity or showing an alert.
 * onResume and onPause start and release the camera preview around the time the activity is in the
 * foreground.
 */
package com.privotra.activeworld_dev

import android.Manifest.permission.CAMERA
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.privotra.activeworld_dev.api.CentreCodeAPI
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class CentreCodeQrScannerActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, which always runs before onResume starts its preview.
     */
    lateinit var codeScanner: CodeScanner
    /**
     * Read from the launching intent; when true, scanning the code that is already stored skips
     * the fetch.
     */
    var isChangingCode = false
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    val REQUEST_PERMISSION_CAMERA : Int = 1234

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_scanner)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setUpActionbar()
        // The permission request does not block, so the scanner below is still built while the
        // system dialog is showing; the answer arrives in onRequestPermissionsResult.
        checkCameraPermission()
        isChangingCode = intent.getBooleanExtra(CentreCodeActivity.EXTRA_IS_CHANGING_CODE, false)

        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.ALL_FORMATS
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        // SINGLE mode stops decoding after one result, so after a scan that leads nowhere the
        // preview has to be started again by the tap listener below or by onResume.
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.autoFocusEnabled = true
        codeScanner.isFlashEnabled = false
        // The decode result is moved onto the UI thread because it shows dialogs and starts
        // activities; with no network the scan is simply dropped.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                if (NetworkUtils.isNetworkAvailable(this, true)){
                    val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
                    // Normalises the scanned text, for example " ab 12 " trims to "ab 12" and then
                    // becomes "ab_12".
                    val centreCode = it.text.toString().trim().replace(" ", "_")

                    // The comparison ignores case: stored "AB_12" and scanned "ab_12" both become
                    // "AB_12", so the user goes straight to login with no fetch and no clearing of
                    // old data.
                    if (isChangingCode){
                        val oldCode = NetworkUtils.getCentreCode().uppercase()
                        val newCode = centreCode.uppercase()
                        if (newCode == oldCode){
                            progressDialog?.cancelSafely()
                            goToLogin()
                            return@runOnUiThread
                        }
                    }
                    // The API answer is moved back onto the UI thread; a non-empty statusMessage
                    // takes priority over error and baseUrl and is shown as it is.
                    CentreCodeAPI.fetchUrl(centreCode){baseUrl, error, statusMessage ->
                        runOnUiThread {
                            // Error, invalid-code and server-message alerts close the scanner when
                            // dismissed, while the base URL save alert below has no listener and
                            // leaves the scanner open.
                            val listener = DialogInterface.OnClickListener{ _, _ ->
                                finish()
                            }
                            progressDialog?.cancelSafely()
                            if (statusMessage.isEmpty()){
                                if (error != null){
                                    val message = resources.getString(R.string.alert_error_occurred)
                                    DialogUtils.makeAlertDialog(this, message, "", listener).showSafely(this)
                                    return@runOnUiThread
                                }

                                if (baseUrl.isNotEmpty()){
                                    // The centre code is saved and data from the previous centre
                                    // cleared only when saveBaseUrl returns true.
                                    if (NetworkUtils.saveBaseUrl(baseUrl)){
                                        NetworkUtils.saveCentreCode(centreCode)
                                        UserUtils.clearOldDataFromPreviousCentreCode(this)
                                        goToLogin()
                                    }else{
                                        val message = resources.getString(R.string.alert_error_with_base_url)
                                        DialogUtils.makeAlertDialog(this, message).showSafely(this)
                                    }
                                }else{
                                    // An empty baseUrl with no error and no status message is
                                    // treated as an invalid QR code.
                                    DialogUtils.makeAlertDialog(this,
                                        R.string.alert_centre_code_invalid_qr,
                                        R.string.alert_centre_code_invalid_code_title,
                                        listener).showSafely(this)
                                }
                            }else {
                                DialogUtils.makeAlertDialog(this, statusMessage, "", listener).showSafely(this)
                            }
                        }
                    }
                }
            }
        }

        // Scanner errors show an alert. Tapping the view tries the preview again.
        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_occurred)).showSafely(this)
            }
        }

        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Released before super.onPause so the camera is freed whenever the activity leaves the
        // foreground; onResume starts it again.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks the current state of each requested permission through PermissionUtils instead
        // of reading grantResults; an empty denied list means all were granted.
        val permList = ArrayList(permissions.toList()).toTypedArray()
        val deniedPermissions = PermissionUtils.checkPermissions(this, permList)
        val isAllGranted = deniedPermissions.isEmpty()
        if (requestCode == REQUEST_PERMISSION_CAMERA && !isAllGranted){
            PermissionUtils.displayPermissionExplainDialog(this, deniedPermissions)
        }
    }

    fun setUpActionbar(){
        // The action bar gets its title and is then hidden at once.
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.scan_qr_Code)
        actionBar.hide()
    }

    fun checkCameraPermission(){
        val perm = CAMERA
        val permissions = arrayOf(perm)
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CAMERA)
        }
    }

    fun goToLogin(){
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task, and finish
        // removes this scanner too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
