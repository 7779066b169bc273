package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ZPApplication
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Plays the host's part for tests and the start command: runs the stand-in server, starts the app's
 * activities as Android would, lets the main looper run while the app talks to the server, and reads
 * what a screen shows.
 */
class AppDriver(https: Boolean = false) : AutoCloseable {
    // The hosts fixed in the code (centre directory, Wexer) answer on port 443: one server at a time holds it.
    private val httpsLock = if (https) FileChannel.open(File(System.getProperty("java.io.tmpdir"), "standin-443.lock").toPath(),
        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock() else null
    val server: StandInServer = StandInServer.start(0, if (https) 443 else -1)
    val app = RuntimeEnvironment.getApplication() as ZPApplication
    // Android creates the providers the manifest declares (Firebase, Facebook and Picasso start there, from the
    // project's settings) as the app starts; Robolectric does not. A new process holds no FirebaseApp yet.
    init {
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
            .sortedByDescending { it.initOrder }
            .forEach { @Suppress("UNCHECKED_CAST") Robolectric.setupContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>) }
    }
    // The tests share one JVM: clear what the app keeps in memory for a user and a centre, as a new process starts with none.
    init {
        com.privotra.activeworld_dev.utils.UserUtils.run {
            listOf(flashMessages, centres, centreAreas, userCentres, activeModules, permissions, userContacts, userRecentChats, availableStudents)
                .forEach { it.clear() }
            debitValue = ""
        }
    }
    private val controllers = mutableListOf<ActivityController<*>>()

    val current: Activity get() = controllers.last { !it.get().isFinishing }.get() as Activity

    /** What the app keeps after a centre lookup, then a sign-in through the app's own LoginAPI. */
    fun signIn(email: String, password: String): JSONObject {
        NetworkUtils.saveBaseUrl(server.baseUrl())
        val done = CountDownLatch(1)
        var result: JSONObject? = null
        var error: String? = null
        LoginAPI.login(app, email, password) { data, _, e, message ->
            result = data
            error = e?.toString() ?: message
            done.countDown()
        }
        done.await(10, TimeUnit.SECONDS)
        return checkNotNull(result) { "sign-in failed: $error" }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Runs the main looper for up to [millis] while background calls answer, until [until] holds and no load is in progress; starts what the app starts. */
    fun settle(millis: Long = 3000, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !(until() && !loading())) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            followStartedActivity()
            returnFromFinished()
            Thread.sleep(20)
        }
    }

    /** A screen's progress dialog shows while its loads are in progress: what is checked may still change. */
    private fun loading() = org.robolectric.shadows.ShadowDialog.getShownDialogs().any {
        it.isShowing && (it is com.privotra.activeworld_dev.dialogs.AWProgressDialog || it is android.app.ProgressDialog)
    }

    /** Waits until an activity of [type] is on top, starting the activities the app asks for. */
    fun <T : Activity> awaitActivity(type: Class<T>, millis: Long = 15000): T {
        settle(millis) { type.isInstance(controllers.lastOrNull { !it.get().isFinishing }?.get()) }
        check(type.isInstance(current)) { "expected ${type.simpleName}, showing ${current.javaClass.simpleName}: ${texts()}" }
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    private fun followStartedActivity() {
        val started = shadowOf(app).nextStartedActivity
            ?: controllers.lastOrNull()?.let { shadowOf(it.get() as Activity).nextStartedActivity } ?: return
        val component = started.component ?: return
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        start(type, started)
    }

    /** As Android does when the top screen finishes: it goes, and the one below comes back with its result. */
    private fun returnFromFinished() {
        val top = controllers.lastOrNull() ?: return
        val done = top.get() as Activity
        if (!done.isFinishing || controllers.size < 2) return
        controllers.remove(top)
        top.pause().stop().destroy()
        val below = controllers.last()
        try {
            shadowOf(below.get() as Activity).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        } catch (notForResult: RuntimeException) {
            // started without startActivityForResult: there is no result to hand back
        }
        below.pause().stop().restart().start().resume()
    }

    fun texts(root: View = current.window.decorView): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screenshot(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    override fun close() {
        server.stop()
        httpsLock?.channel()?.close()
    }
}
