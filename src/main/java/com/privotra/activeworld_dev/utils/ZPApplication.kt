/*
 * Registers the application for activity lifecycle events and checks whether an app update is
 * needed each time an activity other than the intro screens resumes. onCreate saves the
 * application context in the companion object and clears two maps held by ClassGalleryHelper;
 * onTerminate clears them again. On resume, a task runs 1.5 seconds later on the main looper. It
 * either shows the update dialog from values already saved through UserUtils or calls
 * checkVersion, which queries CommonAPI.getAppInfo and saves the answer back. The companion's path
 * getters read the saved context with !!, so they throw if used before onCreate.
 */
package com.privotra.activeworld_dev.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper

import com.privotra.activeworld_dev.DashboardActivity2
import com.privotra.activeworld_dev.DashboardActivity3
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.IntroScreenActivity
import com.privotra.activeworld_dev.IntroScreenActivity2
import com.privotra.activeworld_dev.LoginActivity
import com.privotra.activeworld_dev.api.CommonAPI

import java.io.File
import java.io.IOException

class ZPApplication : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        // Until this runs, getAppContext and appContext return null and the path getters throw.
        context = this.applicationContext
        isCreated = true

        // Cancella la cache delle immagini
        val classGalleryHelper = ClassGalleryHelper.getInstance()
        classGalleryHelper.byteArrayMap.clear()
        classGalleryHelper.thumbnailByteArrayMap.clear()
    }

    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(this)

        // Cancella la cache delle immagini
        val classGalleryHelper = ClassGalleryHelper.getInstance()
        classGalleryHelper.byteArrayMap.clear()
        classGalleryHelper.thumbnailByteArrayMap.clear()
        super.onTerminate()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {
        // The intro screens never trigger the version check or the update dialog.
        if (activity is IntroScreenActivity || activity is IntroScreenActivity2) {
            return
        }
        // Check version only after a little delay
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val needUpdate = UserUtils.versionCheckNeedUpdate
                val downloadUrl = UserUtils.versionCheckDownloadUrl
                // A saved URL counts only when it is non-empty and not the literal text "null";
                // otherwise the next branch decides whether to ask the server again.
                if (needUpdate && downloadUrl.isNotEmpty() && "null" != downloadUrl) {

                    // Se è necessario aggiornare, mostra una dialog
                    UserUtils.showAppUpdateDialog(activity, downloadUrl)
                    return@postDelayed
                } else if (needUpdate || UserUtils.isTimeToCheckVersion
                    || activity is DashboardActivity2
                    || activity is DashboardActivity3
                    || activity is DashboardActivity4
                    || activity is LoginActivity
                ) {
                    // This runs when an update was flagged without a usable URL, when
                    // isTimeToCheckVersion is true, or on any resume of the three dashboard
                    // screens or the login screen.
                    checkVersion(activity)
                    return@postDelayed
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 1500)
    }

    fun checkVersion(activity: Activity) {
        CommonAPI.getAppInfo(activity) { version: String, downloadLink: String, downloadLinkAvailable: Boolean, _: IOException?, errorMessage: String ->
            if (downloadLinkAvailable && downloadLink.isNotEmpty() && "null" != downloadLink) {
                // The update path saves -1 instead of the current time and keeps the URL, so the
                // next resume can show the dialog from the first branch without a server call.
                UserUtils.saveVersionCheckTimestamp(-1L)
                UserUtils.saveVersionCheckNeedUpdate(true)
                UserUtils.saveVersionCheckDownloadUrl(downloadLink)
                // No dialog is shown for an activity that is already finishing, but the values
                // above are saved either way.
                if (!activity.isFinishing) {
                    activity.runOnUiThread {
                        UserUtils.showAppUpdateDialog(activity, downloadLink)
                    }
                }
            } else {
                // Without a usable link, the current time is saved and the flag and URL are reset,
                // so the first branch in onActivityResumed stays off.
                UserUtils.saveVersionCheckTimestamp(System.currentTimeMillis())
                UserUtils.saveVersionCheckNeedUpdate(false)
                UserUtils.saveVersionCheckDownloadUrl("")
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var isCreated = false
        private var context: Context? = null
        val isTesting = false
        val appExpansionDirAsFile: File
            get() = File(Environment.getExternalStorageDirectory(), "/Android/obb/" + context!!.packageName)
        val appExpansionDir: String
            get() = Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/" + context!!.packageName
        val appDir: String
            get() = context!!.filesDir.absolutePath

        /**
         * JvmName keeps this getter from clashing on the JVM with the getAppContext() function
         * below, and both return the same field.
         */
        val appContext: Context? @JvmName("appContextValue") get() = context
        fun getAppContext(): Context? {
            return context
        }
    }
}
