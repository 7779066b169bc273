package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.BookSessionActivity
import com.privotra.activeworld_dev.BookSessionActivity3
import com.privotra.activeworld_dev.SessionConfirmationActivity
import com.privotra.activeworld_dev.SessionConfirmedActivity
import com.privotra.activeworld_dev.BookingConfirmationActivity
import com.privotra.activeworld_dev.BookingStudentDetailsActivity
import com.privotra.activeworld_dev.ClassCalendarActivity
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp") // a tall phone, so every list row the jobs tap is laid out
class BookingJobsTest {

    

    /** A full weekly class offers its wait list; declining keeps things as they are, joining puts the member on it. */
    @Test
    fun joinClassWaitListFromFullClass() = AppDriver().use { d ->
        synchronized(d.server.state()) { d.server.state().row("wait_lists", 1).addProperty("is_deleted", 1) } // Mia left the seeded list
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        clickItem(d, "Starfish", book.programListFragment.requireView())
        d.settle(3000)
        val full = row(book.classListFragment.requireView(), "Wednesday")
        assertTrue(texts(full).toString(), "0 waiting" in texts(full))
        full.findViewById<View>(R.id.add_to_wait_list_button).performClick()
        d.settle(500)
        assertTrue(dialogTexts().toString(), "Are you sure you want to add Mia Morgan to the Waitlist for Starfish?" in dialogTexts())
        pressButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(0, waiting(d, 2).size)
        full.findViewById<View>(R.id.add_to_wait_list_button).performClick()
        d.settle(500)
        pressButton(AlertDialog.BUTTON_POSITIVE)
        d.settle(3000) { waiting(d, 2).isNotEmpty() }
        assertEquals(listOf(1), waiting(d, 2))
        d.settle(1000)
        val after = row(book.classListFragment.requireView(), "Wednesday")
        assertTrue(texts(after).toString(), "You are 1st" in texts(after) && "1 waiting" in texts(after))
    }

    

    

    

    /** On the session confirmation: the picker starts on Mia, who is too young; pick Leo, agree to the terms, pay with his visit pass. */
    private fun payWithLeosVisitPass(d: AppDriver) {
        val confirm = d.awaitActivity(SessionConfirmationActivity::class.java)
        d.settle(2000) { dialog() != null }
        assertEquals(listOf("Mia Morgan is not in the age range of Fitness Classes (12-99).", "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        val pick = confirm.selectStudentDialog!!
        assertEquals(false, pick.findViewById<View>(R.id.continueButton).isEnabled)
        pick.findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(1)
        d.settle(2000) { pick.findViewById<View>(R.id.continueButton).isEnabled }
        pick.findViewById<View>(R.id.continueButton).performClick()
        d.settle(3000) { "7 Visit Passes left" in d.texts() }
        val upfront = confirm.upfrontFragment.requireView()
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(500)
        assertEquals(listOf("Agree terms", "OK"), dialogTexts()) // terms not ticked yet
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(SessionConfirmedActivity::class.java)
        d.settle(1000)
        assertTrue(d.texts().toString(), "You have 6 Visit Passes left." in d.texts() && d.texts().any { it.endsWith("at 09:00") })
    }

    /** Saturday's Yoga (09:00) that has not started yet. */
    private fun nextYoga(): java.time.LocalDate {
        val now = java.time.LocalDateTime.now()
        var day = now.toLocalDate()
        while (day.dayOfWeek != java.time.DayOfWeek.SATURDAY || !day.atTime(9, 0).isAfter(now)) day = day.plusDays(1)
        return day
    }

    /** In the calendar (swiping on to [day] as a user would), taps the event titled [title] drawn under that day. */
    private fun tapEvent(d: AppDriver, view: View, day: java.time.LocalDate, title: String) {
        val header = java.text.SimpleDateFormat("EEE, dd-MM-yyyy").format(java.sql.Date.valueOf(day))
        repeat(8) {
            val drawn = mutableListOf<Triple<String, Float, Float>>()
            val canvas = object : android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)) {
                override fun drawText(t: String, x: Float, y: Float, paint: android.graphics.Paint) { drawn.add(Triple(t, x, y)) }
            }
            view.draw(canvas)
            val column = drawn.firstOrNull { it.first == header }
            if (column == null) { // swipe one day on
                touch(view, android.view.MotionEvent.ACTION_DOWN, view.width * 0.8f, view.height / 2f)
                touch(view, android.view.MotionEvent.ACTION_MOVE, view.width * 0.8f - view.width / 3f, view.height / 2f)
                touch(view, android.view.MotionEvent.ACTION_UP, view.width * 0.8f - view.width / 3f, view.height / 2f)
                d.settle(1500)
                return@repeat
            }
            val event = drawn.filter { it.first == title }.minByOrNull { Math.abs(it.second - column.second) } ?: error("'$title' is not drawn on $header")
            touch(view, android.view.MotionEvent.ACTION_DOWN, event.second + 5f, event.third - 2f)
            touch(view, android.view.MotionEvent.ACTION_UP, event.second + 5f, event.third - 2f)
            d.settle(500)
            return
        }
        error("$header is never shown")
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Taps the calendar bar's cell for [day] (today is the first cell). */
    private fun pickDay(d: AppDriver, screen: BookSessionActivity3, day: java.time.LocalDate) {
        val index = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), day).toInt()
        val bar = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.calendarView)
        bar.scrollToPosition(index)
        d.settle(500)
        bar.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        d.settle(2000)
    }

    private fun openBookClass(d: AppDriver): BookClassActivity {
        d.signIn("alex.morgan@example.com", "Password1!")
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { "Weekly Lesson" in d.texts() }
        click(d, "Weekly Lesson")
        val book = d.awaitActivity(BookClassActivity::class.java)
        d.settle(3000) { "Mia Morgan" in texts(book.studentListFragment.requireView()).joinToString() }
        return book
    }

    /** Students on the (whole-class) wait list of weekly class [header]. */
    private fun waiting(d: AppDriver, header: Int) = synchronized(d.server.state()) {
        d.server.state().rows("wait_lists").filter { it.get("class_header_id").asInt == header && !it.has("class_instance_id")
                && (!it.has("is_deleted") || it.get("is_deleted").asInt == 0) }.map { it.get("student_id").asInt }
    }

    // ---- helpers: find what the user sees and tap it ----
    private fun all(v: View): Sequence<View> = sequence {
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && it.text.toString().startsWith(text) } ?: error("no '$text' in ${texts(root)}")

    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    private fun click(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    /** Taps the list row that shows [text]. */
    private fun clickItem(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        var row: View = find(root, text)
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /** The list row (a child of the list view) that shows [text]. */
    private fun row(root: View, text: String): View {
        var row: View = find(root, text)
        while (row.parent !is AbsListView) row = row.parent as View
        return row
    }

    private fun pressButton(which: Int) {
        when (val dlg = dialog()) {
            is AlertDialog -> dlg.getButton(which).performClick()
            is android.app.AlertDialog -> dlg.getButton(which).performClick()
            else -> error("no alert showing")
        }
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()
}
