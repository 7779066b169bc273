/*
 * Shows a terms-and-conditions PDF in a screen that can also share it. onCreate chooses the theme
 * and orientation, registers a receiver for the download service's action, and reads the URL
 * extra. On tablets it sizes the activity as a dialog before it inflates the layout and action
 * bar. When the broadcast arrives, onReceiveBroadcast stores the file and renders it into pdfView,
 * and the share button does nothing until then. Share wraps the file in a FileProvider URI and
 * sends it through a chooser, and Cancel finishes with a slide or fade exit.
 */
package com.privotra.primelane

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.privotra.primelane.services.DownloadFileService
import com.privotra.primelane.services.ZPBroadCastReceiver
import com.privotra.primelane.services.ZPBroadcastReceiverListener
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.TermsAndConditionsUtils
import com.privotra.primelane.utils.Utils
import kotlinx.android.synthetic.main.activity_pdf_term_condition.*
import java.io.File

class PdfTermConditionAcitivty : AppCompatActivity(), ZPBroadcastReceiverListener {

    /**
     * Stays null until a download broadcast delivers a file, and each later broadcast replaces it.
     */
    var pdfFile: File? = null
    lateinit var url: String
    lateinit var broadcastReceiver: ZPBroadCastReceiver

    companion object {
        val EXTRA_URL = "EXTRA_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is built;
        // tablets keep the theme they were given.
        if (!Utils.isTablet(this)) {
            this.setTheme(R.style.AppTheme)
        }
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)

        super.onCreate(savedInstanceState)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //Do nothing
        } else {
            // Orientation is locked to portrait except on API 26 and 27
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        broadcastReceiver = ZPBroadCastReceiver(this)
        broadcastReceiver.registerService(this,DownloadFileService.SERVICE_ACTION)

        // A missing extra becomes an empty string, so the lateinit url is always initialized.
        this.url = intent.getStringExtra(EXTRA_URL) ?: ""

        if (Utils.isTablet(this)) {
            // Both sizes are read in pixels and applied before setContentView inflates the layout.
            val dialogWidth = this.resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val dialogHeight = this.resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            Utils.setupDialogActivity(this, dialogWidth, dialogHeight)
        }


        setContentView(R.layout.activity_pdf_term_condition)

        setupActionBar()

    }

    override fun onReceiveBroadcast(intent: Intent?) {

        if (intent == null) {
            return
        }

        pdfFile = intent.getSerializableExtra(DownloadFileService.EXTRA_FILE) as File
        if (pdfFile != null) {
            // Renders the PDF into the view from the layout inflated in onCreate.
            TermsAndConditionsUtils.openLocalPDf(this, pdfView, pdfFile!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this,R.string.terms_and_conditions)
        val customView = actionBar.customView

        val sureString = this.resources.getString(R.string.share)
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, sureString, 0) {

            // Tapping share before the PDF file is known does nothing. The file goes out as a
            // content:// URI of the manifest's FileProvider, readable through the grant in sendMail.
            if (this.pdfFile != null) {

                val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", this.pdfFile!!)

                sendMail(uri)
            }
        }

        // The action bar's custom view supplies a left button, which is reused here as Cancel.
        val cancelButton = customView.findViewById(R.id.btn_left) as Button
        cancelButton.text = this.resources.getString(R.string.cancel)
        // WRAP_CONTENT lets the button grow to fit the cancel label.
        cancelButton.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT

        if (Utils.isTablet(this)) {
            // Tablets get half the default padding on the left and right; for example, a default
            // of 16px gives 8px on each side.
            val padding = this.resources.getDimensionPixelSize(R.dimen.default_padding) / 2
            cancelButton.setPadding(padding, cancelButton.paddingTop, padding, cancelButton.paddingBottom)
        }

        cancelButton.setOnClickListener { finish() }
        cancelButton.visibility = View.VISIBLE
        // Hiding the back-button layout leaves Cancel as the only way out in the bar.
        customView.findViewById<View>(R.id.backBtnLayout).visibility = View.GONE
    }

    fun sendMail(uri: Uri?) {
        try {
            val builder = StrictMode.VmPolicy.Builder()
            // A policy built from an empty builder enables no VM checks and replaces whatever VM
            // policy was active before.
            StrictMode.setVmPolicy(builder.build())
            val emailIntent = Intent(Intent.ACTION_SEND)
            // Content
            emailIntent.type = "*/*"
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Terms and Conditions")
            // The read grant lets the chosen app open the content URI without any storage
            // permission.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (uri != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The chooser makes the user pick an app each time; it is started with request code
            // 999.
            this@PdfTermConditionAcitivty.startActivityForResult(Intent.createChooser(emailIntent, "Share file using"), 999)
        } catch (t: Throwable) {
            // Any failure while building or starting the intent is reported in a long toast that
            // includes the throwable's text.
            Toast.makeText(this, "Request failed try again: $t", Toast.LENGTH_LONG).show()
        }

    }

    override fun finish() {
        super.finish()
        if (!Utils.isTablet(this))
            // Applied after super.finish so that it affects this exit. There is no enter
            // animation, and phones slide out while tablets fade.
            overridePendingTransition(0, R.anim.slide_up_down)
        else
            overridePendingTransition(0, R.anim.fade_out_animation)
    }

}
