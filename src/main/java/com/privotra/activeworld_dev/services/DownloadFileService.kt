/*
 * Downloads a URL into a file under the app's external cache directory and announces the finished
 * file by broadcast. onHandleIntent reads the URL, folder and file name extras and resolves them
 * against externalCacheDir. It checks with isWithin that both paths stay inside that directory,
 * creates the folder and an empty file, then hands the download to FileDownloader. Only a
 * successful download triggers sendBroadCast, so a receiver hears nothing on failure or bad input.
 */
package com.privotra.activeworld_dev.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.activeworld_dev.utils.FileDownloader
import com.privotra.activeworld_dev.utils.ZPApplication
import java.io.File
import java.io.IOException

class DownloadFileService : IntentService(SERVICE_ACTION) {

    val TAG = "DownloadFileService"
    var url = ""
    var destFolderPath = ""
    var destFileName = ""

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Running Now")
        intent?.let {

            url = intent.getStringExtra(EXTRA_URL) ?: ""
            destFolderPath = intent.getStringExtra(EXTRA_DEST_FOLDER) ?: ""
            destFileName = intent.getStringExtra(EXTRA_DEST_FILE_NAME) ?: ""

            // Any missing extra has become an empty string by this point and stops the request
            // here.
            if (url.isEmpty() || destFolderPath.isEmpty() || destFileName.isEmpty()) {
                Log.e(TAG, "FAILED - empty parameter")
                return
            }

            Log.e(TAG, "Prepare folder and file")

            val baseDir = ZPApplication.appContext!!.externalCacheDir
            val folder = File(baseDir, destFolderPath)
            val cacheFile = File(folder, destFileName)

            // Canonical paths resolve '..' and links, so a folder like '../other' is rejected. The
            // last test rejects names such as '.' that resolve to the folder itself.
            if (!isWithin(baseDir, folder) || !isWithin(baseDir, cacheFile) || cacheFile.canonicalPath == folder.canonicalPath) {
                Log.e(TAG, "FAILED - invalid destination")
                return
            }

            folder.mkdirs()

            try {
                // A failure here is only logged, and the download still goes ahead.
                cacheFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            Log.e(TAG, "Start downloading")

            val downloadClient = FileDownloader()
            downloadClient.downloadFile(url, cacheFile) { downloadErr ->

                // Only notify listeners when the download succeeded
                if (downloadErr != null) {
                    return@downloadFile
                }

                sendBroadCast(cacheFile)
            }

        } ?: Log.e(TAG, "FAILED - null intent")
    }

    private fun isWithin(base: File?, target: File): Boolean {
        return try {
            val basePath = (base ?: File("")).canonicalPath
            // The trailing separator stops a sibling like '/cache/abc' from passing as inside
            // '/cache/ab'.
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val targetPath = target.canonicalPath
            targetPath == basePath || targetPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    fun sendBroadCast(fullDestFile: File) {
        try {

            Log.e(TAG, "Send broadcast")

            val broadCastIntent = Intent()
            broadCastIntent.action = SERVICE_ACTION
            // File is Serializable, so it goes in as a Serializable extra and receivers read it
            // back with getSerializableExtra.
            broadCastIntent.putExtra(EXTRA_FILE, fullDestFile)
            sendBroadcast(broadCastIntent)

            Log.e(TAG, "Send broadcast DONE")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        val SERVICE_ACTION = Companion.javaClass.name
        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_DEST_FOLDER = "EXTRA_DEST_FOLDER"
        val EXTRA_DEST_FILE_NAME = "EXTRA_DEST_FILE_NAME"
        val EXTRA_FILE = "EXTRA_FILE"
    }
}
