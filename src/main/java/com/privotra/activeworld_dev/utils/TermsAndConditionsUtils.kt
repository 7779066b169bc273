/*
 * Opens terms and conditions either as a web page or as a PDF, and renders PDFs in a WebView or a
 * PDFView. openTermCondition picks the path by the URL's ending. Web URLs go to
 * WebTermConditionAcitivty. PDF URLs pass through Utils.processUrl and go both to
 * DownloadFileService for a local copy and to PdfTermConditionAcitivty.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient

import com.github.barteksc.pdfviewer.PDFView
import com.privotra.activeworld_dev.PdfTermConditionAcitivty
import com.privotra.activeworld_dev.WebTermConditionAcitivty
import com.privotra.activeworld_dev.services.DownloadFileService
import com.privotra.primelane.R

import java.io.File
import java.net.URLEncoder

class TermsAndConditionsUtils {
    companion object {
        val googleDrivePDF = "https://drive.google.com/viewerng/viewer?embedded=true&url="
        fun loadPdfToWebView(webView: WebView, url: String) {
            webView.webViewClient = WebViewClient()
            // The target URL is encoded so its own ?, & and = stay inside the url parameter of the
            // viewer link; an empty URL loads the plain search page instead, without enabling
            // JavaScript.
            if (url.isNotEmpty()) {
                webView.settings.javaScriptEnabled = true
                webView.loadUrl(googleDrivePDF + URLEncoder.encode(url, "UTF-8"))
            } else
                webView.loadUrl("https://www.google.com/")
        }

        /**
         * Spacing is the dimension resource converted to dp.
         */
        fun openLocalPDf(activity: Activity, pdfView: PDFView, pdfFile: File) {
            // getDimension returns pixels, so dividing by density gives dp, e.g. 16px at density
            // 2.0 gives a spacing of 8.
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

        fun openTermCondition(activity: Activity, url: String) {
            // Only the match is case-insensitive, e.g. TERMS.PDF counts; the original url is
            // passed on, and a URL with a query after .pdf takes the web path.
            val u = url.toLowerCase()
            if (u.endsWith(".pdf"))
                openPdfTermCondition(activity, url)
            else
                openWebTermCondition(activity, url)
        }

        fun openWebTermCondition(activity: Activity, url: String) {
            val intent = Intent(activity, WebTermConditionAcitivty::class.java)
            intent.putExtra(WebTermConditionAcitivty.EXTRA_URL, url)
            activity.startActivity(intent)
        }

        fun openPdfTermCondition(activity: Activity, apiURL: String) {

            var finalApiURL: String = Utils.processUrl(apiURL)

            //start download file stuff
            try {
                val i = Intent(activity, DownloadFileService::class.java)
                i.putExtra(DownloadFileService.EXTRA_URL, finalApiURL)
                i.putExtra(
                    DownloadFileService.EXTRA_DEST_FOLDER,
                    "/terms_and_conditions/"
                )
                i.putExtra(
                    DownloadFileService.EXTRA_DEST_FILE_NAME,
                    "terms_and_conditions.pdf"
                )
                // A failure to start the service is only printed, and the viewer activity below is
                // still opened.
                activity.startService(i)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            // The viewer is started right after the service without waiting for the download, and
            // it gets the same processed URL.
            val pdfTermCondition = Intent(activity.getApplicationContext(), PdfTermConditionAcitivty::class.java)
            pdfTermCondition.putExtra(PdfTermConditionAcitivty.EXTRA_URL, finalApiURL)
            activity.startActivity(pdfTermCondition)
            // overridePendingTransition comes after startActivity so that the chosen fade or slide
            // pair applies to this launch.
            if (Utils.isTablet(activity)) {
                activity.overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
            } else {
                activity.overridePendingTransition(
                    R.anim.slide_up_in_animation,
                    R.anim.slide_up_out_animation
                )
            }
        }
    }
}
