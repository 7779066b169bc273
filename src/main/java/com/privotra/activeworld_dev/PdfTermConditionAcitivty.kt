/*
 * Shows a terms-and-conditions PDF, either from a file passed in the starting intent or from one
 * that the download service later broadcasts. When no file is passed, onCreate registers a
 * broadcast receiver and onReceiveBroadcast opens the file once it arrives. onDestroy releases
 * that receiver. The action bar's Share button sends whichever file is loaded through a
 * FileProvider URI, and its Cancel button closes the screen with a form-specific exit animation.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.github.barteksc.pdfviewer.PDFView
import com.privotra.activeworld_dev.services.DownloadFileService
import com.privotra.activeworld_dev.services.ZPBroadCastReceiver
import com.privotra.activeworld_dev.services.ZPBroadcastReceiverListener
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.TermsAndConditionsUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

import java.io.File

/**
 * pdfFile is the file both open paths display and the one Share sends. broadcastReceiver is set
 * only on the download path.
 */
class PdfTermConditionAcitivty : AppCompatActivity(), ZPBroadcastReceiverListener {

    companion object {
        val EXTRA_FILE = "EXTRA_FILE"
        val EXTRA_URL = "EXTRA_URL"
    }

    lateinit var url: String
    var pdfFile: File? = null
    var broadcastReceiver: ZPBroadCastReceiver? = null

    /**
     * The theme and the action-bar window feature are applied before super.onCreate so that they
     * take effect on the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Need to set the theme first. Otherwise, the style config won't be applied
        if (!Utils.isTablet(this))
            setTheme(R.style.AppTheme)

        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        // The screen is locked to portrait on every API level except 26 and 27 (O and O_MR1),
        // which keep their default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        pdfFile = intent.getSerializableExtra(EXTRA_FILE) as? File
        if (pdfFile == null) {
            // No local file yet: wait for the download service to deliver it
            broadcastReceiver = ZPBroadCastReceiver(this)
            broadcastReceiver!!.registerService(this, DownloadFileService.SERVICE_ACTION)
            // A missing URL extra leaves url as an empty string, so the lateinit property is
            // initialised on this path.
            url = intent.getStringExtra(EXTRA_URL) ?: ""
        }

        // On tablets the activity is sized as a dialog from two dimension resources, before its
        // content view is set.
        if (Utils.isTablet(this)) {
            val width = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_width)
            val height = resources.getDimensionPixelSize(R.dimen.term_condition_dialog_height)
            Utils.setupDialogActivity(this, width, height)
        }
        setContentView(R.layout.activity_pdf_term_condition)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        // The local file can be opened only here, after setContentView, because the PDF view has
        // to exist first.
        if (pdfFile != null)
            TermsAndConditionsUtils.openLocalPDf(this, findViewById<PDFView>(R.id.pdfView), pdfFile!!)
    }

    /**
     * The service puts the downloaded file under its own EXTRA_FILE key, which is not this class's
     * key. A null intent is ignored.
     */
    override fun onReceiveBroadcast(intent: Intent?) {
        if (intent == null) return

        pdfFile = intent.getSerializableExtra(DownloadFileService.EXTRA_FILE) as File
        if(pdfFile != null)
            TermsAndConditionsUtils.openLocalPDf(this, findViewById<PDFView>(R.id.pdfView), pdfFile!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when a receiver was created in onCreate.
        broadcastReceiver?.apply { unregisterReceiver(this) }
    }

    /**
     * Share is right button 1, and Cancel reuses the bar's left button. The back button layout is
     * hidden, so Cancel is the only way out from the bar.
     */
    fun setupActionBar() {
        val ab = ActionBarUtils.setupActionBar(this, R.string.terms_and_conditions)
        val customView = ab.customView
        // Share button
        var title = resources.getString(R.string.share)
        ActionBarUtils.setupActionBarButton(this, ab, R.id.btn_right_1, title, 0) {
            // Share does nothing until a file has arrived. The file goes out as a content:// URI of
            // the manifest's FileProvider, which the read grant below lets the receiving app open.
            if (pdfFile != null)
                sendMail(FileProvider.getUriForFile(this, "$packageName.fileprovider", pdfFile!!))
        }
        // Cancel button
        val rightBtn = customView.findViewById<Button>(R.id.btn_left)
        title = resources.getString(R.string.cancel)
        rightBtn.text = title
        rightBtn.layoutParams.width = LayoutParams.WRAP_CONTENT
        if (Utils.isTablet(this)) {
            // On tablets the horizontal padding is halved from default_padding, and the vertical
            // padding is kept as it is.
            val paddingH = resources.getDimensionPixelSize(R.dimen.default_padding) / 2
            rightBtn.setPadding(paddingH, rightBtn.paddingTop, paddingH, rightBtn.paddingBottom)
        }
        rightBtn.setOnClickListener { finish() }
        rightBtn.visibility = View.VISIBLE

        customView.findViewById<View>(R.id.backBtnLayout).visibility = View.GONE
    }

    /**
     * Sends a generic ACTION_SEND with any MIME type through a chooser, so the user picks the
     * target app each time. Any exception thrown while building or starting the intent becomes a
     * long toast instead of a crash.
     */
    fun sendMail(uri: Uri?) {
        try {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Terms and Conditions")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (uri != null)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(Intent.createChooser(intent, "Share file using"), 999)
        } catch (t: Throwable) {
            Toast.makeText(this, "Request failed try again: $t", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * overridePendingTransition is called after super.finish so that it replaces the exit
     * animation: a slide down on phones and a fade on tablets.
     */
    override fun finish() {
        super.finish()
        if (!Utils.isTablet(this))
            overridePendingTransition(0, R.anim.slide_up_down)
        else
            overridePendingTransition(0, R.anim.fade_out_animation)
    }
}
