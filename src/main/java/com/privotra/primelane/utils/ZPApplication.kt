/*
 * Initializes process-wide state when the app starts and runs an update check whenever an activity
 * is resumed. In onCreate it registers itself for activity lifecycle callbacks, stores the
 * application context in the companion object for static access, starts a Flurry session and
 * clears the gallery byte-array caches. In onActivityResumed it waits 1.5 s, then either shows an
 * update dialog for a stored download link or calls checkVersion. checkVersion queries the app
 * info and saves the outcome through UserUtils for the next resume to read.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import com.flurry.android.FlurryAgent
import com.privotra.primelane.DashboardActivity2
import com.privotra.primelane.IntroScreenActivity
import com.privotra.primelane.LoginActivity
import com.privotra.primelane.R
import com.privotra.primelane.api.CommonAPI
import java.io.File

class ZPApplication : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()

        // Registering itself means onActivityResumed runs for every activity in the process.
        registerActivityLifecycleCallbacks(this)

        // The companion getters appDir, appExpansionDir and appExpansionDirAsFile dereference this
        // with !!, so they throw if read before this assignment.
        context = applicationContext

        isCreated = true

        val flurryBuilder = FlurryAgent.Builder()
            .withLogEnabled(true)
            .withCaptureUncaughtExceptions(true)
            .withContinueSessionMillis(10000L)
            .withLogLevel(Log.VERBOSE)

        flurryBuilder.build(this, resources.getString(R.string.flurry_api_key))

        FlurryAgent.onStartSession(this)

        // Both gallery caches start empty in a new process.
        ClassGalleryHelper.getInstance().byteArrayMap.clear()
        ClassGalleryHelper.getInstance().thumbnailByteArrayMap.clear()
    }

    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(this)
        ClassGalleryHelper.getInstance().byteArrayMap.clear()
        ClassGalleryHelper.getInstance().thumbnailByteArrayMap.clear()
        FlurryAgent.onEndSession(this)
        super.onTerminate()
    }

    /**
     * A successful response with a link that is non-empty and not the literal "null" marks an
     * update as needed. It saves -1 as the timestamp, sets the flag and stores the link. Any other
     * outcome records the current time, clears the flag and stores an empty link.
     */
    fun checkVersion(activity: Activity) {
        CommonAPI.getAppInfo(activity) { _, link, isSuccess, _, _ ->
            if (isSuccess && link.isNotEmpty() && link != "null") {
                UserUtils.saveVersionCheckTimestamp(-1)
                UserUtils.saveVersionCheckNeedUpdate(true)
                UserUtils.saveVersionCheckDownloadUrl(link)
                // The response can arrive after the activity has begun finishing, so no dialog is
                // shown then.
                if (!activity.isFinishing) {
                    activity.runOnUiThread { UserUtils.showAppUpdateDialog(activity, link) }
                }
            } else {
                UserUtils.saveVersionCheckTimestamp(System.currentTimeMillis())
                UserUtils.saveVersionCheckNeedUpdate(false)
                UserUtils.saveVersionCheckDownloadUrl("")
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {

        if (activity is IntroScreenActivity)
            return

        // Handler() binds to the looper of the calling thread, which here is the lifecycle
        // callback's thread. The check runs 1500 ms after the resume.
        Handler().postDelayed({ try {
            val isUrgent = UserUtils.getVersionCheckNeedUpdate()
            val downloadUrl = UserUtils.getVersionCheckDownloadUrl()

            // A stored link shows the dialog directly, with no network call.
            if (isUrgent && downloadUrl.isNotEmpty() && downloadUrl != "null") {
                UserUtils.showAppUpdateDialog(activity, downloadUrl)
            } else if (isUrgent || UserUtils.isTimeToCheckVersion() || activity is DashboardActivity2 || activity is LoginActivity) {
                checkVersion(activity)
            }

        } catch (e: Exception) {
            // Any exception in the delayed block is printed and swallowed.
            e.printStackTrace()

        }; }, 1500)

    }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityStarted(activity: Activity) { }

    companion object {
        /**
         * Set to true in onCreate and never reset in this class.
         */
        var isCreated = false
        private var context: Context? = null

        @get:JvmStatic
        val appContext: Context?
            get() = context

        @get:JvmStatic
        val appDir: String
            get() = context!!.filesDir.absolutePath

        @get:JvmStatic
        val appExpansionDir: String
            get() = Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/" + context!!.packageName

        @get:JvmStatic
        val appExpansionDirAsFile: File
            get() = File(Environment.getExternalStorageDirectory(), "/Android/obb/" + context!!.packageName)

        val isTesting: Boolean = false
    }
}
