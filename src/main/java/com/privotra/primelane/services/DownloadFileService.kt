/*
 * Downloads a URL into a file under the app's external cache directory and announces the finished
 * file by broadcast. onHandleIntent reads the URL, folder and file name extras and requires all
 * three to be non-empty. It then creates the folder and an empty target file and hands both to
 * FileDownloader. Only when the downloader's callback reports no error does sendBroadCast send an
 * intent with action SERVICE_ACTION carrying the File; after a failed download nothing is
 * broadcast.
 */
package com.privotra.primelane.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.privotra.primelane.utils.FileDownloader
import com.privotra.primelane.utils.ZPApplication
import java.io.File
import java.io.IOException

class DownloadFileService: IntentService(SERVICE_ACTION) {
    val TAG = "DownloadFileService"
    var url = ""
    var destFolderPath = ""
    var destFileName = ""
    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Running Now")
        if (null == intent) {
            Log.e(TAG, "FAILED - null intent")
            return
        }

        // A missing extra becomes an empty string, which the check below rejects.
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        destFolderPath = intent.getStringExtra(EXTRA_DEST_FOLDER) ?: ""
        destFileName = intent.getStringExtra(EXTRA_DEST_FILE_NAME) ?: ""

        if (url.isNotEmpty() && destFolderPath.isNotEmpty() && destFileName.isNotEmpty()) {
            Log.e(TAG, "Prepare folder and file")

            val cacheDir = ZPApplication.appContext!!.externalCacheDir
            // destFolderPath is relative to the external cache directory. mkdirs creates every
            // missing level of it and leaves existing folders as they are.
            val folder = File(cacheDir, destFolderPath)
            folder.mkdirs()
            val destFile = File(folder, destFileName)
            try {
                // An IOException here is only printed, and the download below still goes ahead
                // with the same File object.
                destFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            Log.e(TAG, "Start downloading")
            FileDownloader().downloadFile(url, destFile) {
                error ->
                if (null == error) {
                    sendBroadCast(destFile)
                }
            }
        } else {
            Log.e(TAG, "FAILED - empty parameter")
            return
        }
    }

    fun sendBroadCast(fullDestFile: File) {
        try {
            Log.e(TAG, "Send broadcast")
            val intent = Intent()
            intent.action = SERVICE_ACTION
            intent.putExtra(EXTRA_FILE, fullDestFile)
            sendBroadcast(intent)
            Log.e(TAG, "Send broadcast DONE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        // Name of the companion class, used as the broadcast action
        val SERVICE_ACTION = javaClass.name
        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_DEST_FOLDER = "EXTRA_DEST_FOLDER"
        val EXTRA_DEST_FILE_NAME = "EXTRA_DEST_FILE_NAME"
        val EXTRA_FILE = "EXTRA_FILE"
    }
}
