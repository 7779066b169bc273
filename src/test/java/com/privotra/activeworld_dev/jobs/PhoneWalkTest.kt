package com.privotra.activeworld_dev.jobs

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.CentreCodeActivity5
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.IntroScreenActivity
import com.privotra.activeworld_dev.IntroScreenActivity2
import com.privotra.activeworld_dev.LoginActivity
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.primelane.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The way in on a phone of 360 x 740 dp, by touch: welcome -> centre code -> login -> dashboard (its dialogs) -> sidebar.
 * Before each touch or typing, every control (clickable view or text field) of that screen or dialog must have a size,
 * lie in the window below its action bar (or further down a scrolling list), and be what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Spinners as on a device, as InstructorJobsTest has them: the two share Robolectric's native-graphics sandbox,
// which keeps the shadows of the first test class that creates a view.
@Config(qualifiers = "w360dp-h740dp", shadows = [InstructorJobsTest.DeviceSpinner::class])
class PhoneWalkTest {
    @Test
    fun walkInByTouch(): Unit = AppDriver(https = true).use { d ->
        shadowOf(d.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        d.start(IntroScreenActivity::class.java)
        d.awaitActivity(IntroScreenActivity2::class.java)
        touch(d, d.current.window, d.current.findViewById(R.id.startButton))
        d.awaitActivity(CentreCodeActivity5::class.java)
        type(d, R.id.codeField, "riverside")
        d.settle(10000) { "Riverside Aquatic Centre" in d.texts() }
        touch(d, d.current.window, d.current.findViewById(R.id.selectButton))
        d.awaitActivity(LoginActivity::class.java)
        type(d, R.id.emailField, "alex.morgan@example.com")
        type(d, R.id.passwordField, "Password1!")
        touch(d, d.current.window, d.current.findViewById(R.id.signInButton))
        d.awaitActivity(DashboardActivity4::class.java)
        d.settle(8000) { "Weekly Lesson" in d.texts() }
        touchInDialog(d, "Announcements", "OK")
        touchInDialog(d, "Thanks for using", "Continue")
        touch(d, d.current.window, d.current.findViewById(R.id.customerMenuButton))
        val sidebar = d.current.findViewById<View>(R.id.sidebar)
        touch(d, d.current.window, clickable(withText(sidebar, "My schedule")), area = sidebar)
        d.awaitActivity(MyScheduleActivity::class.java)
    }

    private fun type(d: AppDriver, id: Int, text: String) {
        checkControls(d.current.javaClass.simpleName, d.current.window.decorView)
        d.current.findViewById<EditText>(id).setText(text) // typing is not a touch
        d.settle(300)
    }

    private fun touchInDialog(d: AppDriver, title: String, button: String) {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && views(it.window!!.decorView).any { v -> v is TextView && title in v.text } }
            ?: error("no dialog with '$title'")
        touch(d, dialog.window!!, clickable(withText(dialog.window!!.decorView, button)))
    }

    /** Checks the controls in [area] of [window], then touches [target] at its centre as a finger does. */
    private fun touch(d: AppDriver, window: Window, target: View, area: View = window.decorView) {
        checkControls(d.current.javaClass.simpleName + if (window == d.current.window) "" else " dialog", window.decorView, area)
        val r = rect(target)
        val t = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to t, MotionEvent.ACTION_UP to t + 50))
            MotionEvent.obtain(t, time, action, r.exactCenterX(), r.exactCenterY(), 0).also { window.decorView.dispatchTouchEvent(it) }.recycle()
        // Robolectric draws no frames: draw the window as a screen does, so what moves on drawing (the drawer's slide) moves
        repeat(10) { d.settle(50); window.decorView.draw(Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888))) }
        d.settle(500)
    }

    /** Fails naming every control in [area] that is 0 px, off the window or under its action bar, or not reached by a touch at its centre. */
    private fun checkControls(screen: String, root: View, area: View = root) {
        val bar = root.findViewById<View>(androidx.appcompat.R.id.action_bar_container)?.takeIf { it.isShown && it.height > 0 }
        val faults = views(area).filter { it.isShown && (it.isClickable || it is EditText) }.mapNotNull { c ->
            val r = rect(c)
            val hit = hit(root, r.centerX(), r.centerY())
            when {
                // further down (or along) a list or scroll view: reached by scrolling first
                ancestors(c).any { s -> (s.canScrollVertically(1) || s.canScrollVertically(-1) || s.canScrollHorizontally(1) || s.canScrollHorizontally(-1)) && !rect(s).contains(r) } -> null
                c.width == 0 || c.height == 0 -> "${name(c)} is ${c.width} x ${c.height} px"
                r.left < 0 || r.top < 0 || r.right > root.width || r.bottom > root.height -> "${name(c)} at $r lies off the ${root.width} x ${root.height} window"
                bar != null && bar !in ancestors(c) && r.top < rect(bar).bottom -> "${name(c)} at $r lies under the action bar ${rect(bar)}"
                hit == null || (hit != c && c !in ancestors(hit)) -> "a touch at the centre of ${name(c)} $r reaches ${hit?.let { name(it) + " " + rect(it) }}"
                else -> null
            }
        }.toList()
        check(faults.isEmpty()) { "$screen: " + faults.joinToString("\n  ") }
    }

    /** As a touch is handed down: topmost child first; the deepest clickable view under the point takes it. */
    private fun hit(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE || !rect(v).contains(x, y)) return null
        if (v is ViewGroup) (v.childCount - 1 downTo 0).map { v.getChildAt(it) }.sortedByDescending { it.z }.forEach { c -> hit(c, x, y)?.let { return it } }
        return v.takeIf { it.isClickable || it is EditText }
    }

    private fun rect(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
    private fun ancestors(v: View) = generateSequence(v.parent as? View) { it.parent as? View }
    private fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
    private fun withText(root: View, text: String) = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString().equals(text, true) } ?: error("no '$text' shown in ${name(root)}: ${views(root).filter { it.isShown && it is TextView }.map { (it as TextView).text }.toList()}")
    private fun clickable(v: View): View = if (v.isClickable) v else clickable(v.parent as View)
    private fun name(v: View): String {
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#${v.id}") else "(no id)"
        val text = views(v).filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.isNotBlank() }
        return "$id ${v.javaClass.simpleName}${text?.let { " '${it.take(30)}'" } ?: ""}"
    }
}
