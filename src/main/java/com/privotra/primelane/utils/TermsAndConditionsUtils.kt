/*
 * Opens terms and conditions: openTermCondition picks a path by URL suffix, sending PDFs to a
 * download service and a PDF screen and anything else to a web screen. Two further helpers render
 * content for those screens: a WebView loader that wraps a URL in an online viewer, and a PDFView
 * loader for a local file.
 */
package com.privotra.primelane.utils

import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.privotra.primelane.PdfTermConditionAcitivty
import com.privotra.primelane.R
import com.privotra.primelane.WebTermConditionAcitivty
import com.privotra.primelane.services.DownloadFileService
import java.io.File

class TermsAndConditionsUtils {

    companion object {
        /**
         * Prefix for an embedded online document viewer; the document URL is appended as is,
         * without encoding.
         */
        val googleDrivePDF = "http://drive.google.com/viewerng/viewer?embedded=true&url="

        fun loadPdfToWebView(webView: WebView, url: String) {
            // A plain WebViewClient keeps page loads inside this WebView instead of handing them
            // to a browser.
            webView.webViewClient = WebViewClient()

            // JavaScript is enabled only for the viewer; an empty url loads a fixed fallback page
            // instead.
            if (url.count() > 0) {
                webView.settings.javaScriptEnabled = true
                webView.loadUrl(googleDrivePDF + url)
            } else {
                webView.loadUrl("https://www.google.com/")
            }
        }

        fun openLocalPDf(activity: AppCompatActivity, pdfView: PDFView, pdfFile : File) {
            // Renders the file with vertical paging; spacing takes dp, so the pixel dimension is
            // divided by density, e.g. 24 px at density 3 gives 8.
            pdfView.fromFile(pdfFile)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .enableDoubletap(true)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing((activity.resources.getDimension(R.dimen.pdf_spacing) / activity.resources.displayMetrics.density).toInt())
                .load()
        }

        fun openTermCondition(activity: AppCompatActivity, url: String) {
            // Lowercasing lets ".PDF" match too; a query after the extension, as in "a.pdf?x=1",
            // routes to the web screen.
            val fileExtension = url.toLowerCase()

            if (fileExtension.endsWith(".pdf")) {
                openPdfTermCondition(activity, url)
            } else {
                openWebTermCondition(activity, url)
            }
        }

        fun openWebTermCondition(activity: AppCompatActivity, url: String) {
            val intent = Intent(activity, WebTermConditionAcitivty::class.java)
            intent.putExtra(WebTermConditionAcitivty.EXTRA_URL, url)
            activity.startActivity(intent)
        }

        /**
         * The file is always downloaded to the same fixed folder and name, so each call targets
         * the same file.
         */
        fun openPdfTermCondition(activity: AppCompatActivity, apiURL: String) {
            val fullPDFUrl = Utils.processUrl(apiURL)

            // A failure to start the service is only logged, so the PDF screen below still opens.
            try {
                val downloadFileIntent = Intent(activity, DownloadFileService::class.java)
                downloadFileIntent.putExtra(DownloadFileService.EXTRA_URL, fullPDFUrl);
                downloadFileIntent.putExtra(DownloadFileService.EXTRA_DEST_FOLDER, "/terms_and_conditions/");
                downloadFileIntent.putExtra(DownloadFileService.EXTRA_DEST_FILE_NAME, "terms_and_conditions.pdf");
                activity.startService(downloadFileIntent);
            } catch (ex : Exception) {
                ex.printStackTrace()
            }

            // The screen gets the processed URL, the same value given to the download service.
            val intent = Intent(activity.applicationContext, PdfTermConditionAcitivty::class.java)
            intent.putExtra(PdfTermConditionAcitivty.EXTRA_URL, fullPDFUrl)
            activity.startActivity(intent)

            // overridePendingTransition must follow startActivity to apply to it; tablets fade,
            // phones slide up.
            if (Utils.isTablet(activity)) {
                activity.overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
            } else {
                activity.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation);
            }
        }
    }
}
