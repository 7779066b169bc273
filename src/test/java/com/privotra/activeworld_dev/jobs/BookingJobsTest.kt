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

    /** Dashboard "Weekly Lesson" -> student -> level questions -> class -> direct debit with a promotion code -> My schedule. */
    @Test
    fun bookWeeklyClassAfterLevelQuestions() = AppDriver().use { d ->
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        val programs = book.programListFragment.requireView()
        assertTrue("Starfish" in texts(programs))
        // Add the program again: the level questions place Mia one level up
        programs.findViewById<View>(R.id.addProgramButton).performClick()
        val details = d.awaitActivity(BookingStudentDetailsActivity::class.java)
        d.settle(10000) { "Can the swimmer float on their back without help?" in d.texts() }
        details.findViewById<View>(R.id.yesButton).performClick()
        d.settle(3000) { "Can the swimmer swim 25 m freestyle?" in d.texts() }
        val questions = details.findViewById<ViewGroup>(R.id.questionListView)
        questions.getChildAt(questions.childCount - 1).findViewById<View>(R.id.noButton).performClick()
        d.settle(3000) { dialogTexts().any { it.endsWith("\n\nSeahorse") } }
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.endsWith("\n\nSeahorse") })
        dialog()!!.findViewById<View>(R.id.saveButton).performClick()
        d.settle(5000) { d.current is BookClassActivity && "Seahorse" in texts(programs) }
        clickItem(d, "Seahorse", programs)
        d.settle(3000)
        row(book.classListFragment.requireView(), "Tuesday").findViewById<View>(R.id.book_button).performClick()
        val confirm = d.awaitActivity(ClassConfirmationActivity::class.java)
        d.settle(2000)
        val debit = confirm.debitFragment.requireView()
        // Apply with no code: the screen asks for one and sends nothing
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(500)
        assertEquals(listOf("Please enter the promotion code.", "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        debit.findViewById<EditText>(R.id.promotionCodeField).setText("NOPE") // a wrong code is turned down
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(3000) { "OK" in dialogTexts() }
        assertEquals(listOf(confirm.getString(R.string.alert_error_occurred), "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        debit.findViewById<EditText>(R.id.promotionCodeField).setText("SWIMFREE")
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(2000) { "First two weeks free" in texts(debit) }
        debit.findViewById<View>(R.id.debitPage1NextButton).performClick()
        d.settle(1500)
        pressButton(AlertDialog.BUTTON_NEUTRAL) // the personal-information disclosure
        debit.findViewById<LabelTextField>(R.id.accountHolderField).editText.setText("Alex Morgan")
        debit.findViewById<LabelTextField>(R.id.bsbField).editText.setText("062000")
        debit.findViewById<LabelTextField>(R.id.accountNumberField).editText.setText("12345678")
        debit.findViewById<View>(R.id.debitPage2NextButton).performClick()
        d.settle(1000)
        debit.findViewById<View>(R.id.agreementCheckBox).performClick()
        debit.findViewById<View>(R.id.centreAgreementCheckBox).performClick()
        debit.findViewById<View>(R.id.continueButton).performClick()
        d.settle(3000) { "SWIMFREE" in dialogTexts() }
        dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(BookingConfirmationActivity::class.java)
        d.settle(1000)
        assertTrue(d.texts().toString(), d.texts().any { it.startsWith("Your next class") && it.endsWith("at 17:00") })
        click(d, "My schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(3000) { "Seahorse" in d.texts() }
        assertTrue(d.texts().toString(), "Seahorse" in d.texts())
        synchronized(d.server.state()) {
            val st = d.server.state()
            assertEquals(2, st.row("student_levels", 1).get("level_id").asInt) // Mia: Seahorse
            val ds = st.rows("student_ds_schedules").single { it.get("student_id").asInt == 1 && it.get("class_header_id").asInt == 3 }
            assertEquals("DirectDebit", ds.get("Payment_Option").asString)
            assertEquals("SWIMFREE", ds.get("promotion_code").asString)
            assertEquals("062000", st.rows("customer_billing_details").single { it.get("customer_id").asInt == 1 }.get("BSB").asString)
        }
    }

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

    /** Dashboard "Group fitness" -> Saturday's Yoga -> a member too young, then Leo -> pay with his visit pass -> Session confirmed. */
    @Test
    fun bookGroupFitnessSession() = AppDriver().use { d ->
        val sessions = fromDashboardTile(d, "Group fitness", BookSessionActivity3::class.java)
        d.settle(3000)
        pickDay(d, sessions, nextYoga())
        d.settle(3000) { "Yoga" in d.texts() }
        row(sessions.findViewById(R.id.sessionListView), "Yoga").findViewById<View>(R.id.bookButton).performClick()
        payWithLeosVisitPass(d)
        synchronized(d.server.state()) {
            val st = d.server.state()
            val booked = st.rows("student_classes").single { it.get("student_id").asInt == 2 && it.get("class_header_id").asInt == 8 }
            assertEquals("visit_pass", booked.get("paid_with").asString)
            assertEquals(6, st.row("student_memberships", 1).get("no_of_vp_left").asInt)
        }
    }

    /** A full session offers its wait list ("Check Waitlist Eligibility"); Leo joins it. */
    @Test
    fun joinSessionWaitListWhenFull() = AppDriver().use { d ->
        val hiit = synchronized(d.server.state()) { // Wednesday's HIIT holds one place, and Mia has it
            val st = d.server.state()
            st.row("class_headers", 9).addProperty("max_students", 1)
            val leo = st.rows("student_classes").first { it.get("class_header_id").asInt == 9 && it.get("student_id").asInt == 2 }
            leo.addProperty("is_cancelled", 1)
            leo.get("class_instance_id").asInt
        }
        val day = java.time.LocalDate.parse(synchronized(d.server.state()) { d.server.state().row("class_instances", hiit).get("date").asString })
        val sessions = fromDashboardTile(d, "Group fitness", BookSessionActivity3::class.java)
        d.settle(3000)
        pickDay(d, sessions, day)
        d.settle(3000) { "HIIT" in d.texts() }
        val full = row(sessions.findViewById(R.id.sessionListView), "HIIT")
        assertTrue(texts(full).toString(), "Check Waitlist\nEligibility" in texts(full))
        full.findViewById<View>(R.id.bookButton).performClick()
        val confirm = pickLeo(d, "Mia Morgan is already booked into this session.")
        d.settle(3000) { "You will be added to the session as soon as a spot is made available." in d.texts() }
        val upfront = confirm.upfrontFragment.requireView()
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(500)
        assertTrue(dialogTexts().toString(), "Are you sure you want to add this member to wait list for this session?" in dialogTexts())
        pressButton(AlertDialog.BUTTON_POSITIVE)
        d.settle(2000) { "The member has been added to the waitlist" in dialogTexts() }
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        d.settle(500)
        assertTrue(confirm.isFinishing)
        synchronized(d.server.state()) {
            val entry = d.server.state().rows("wait_lists").single { it.has("class_instance_id") && it.get("class_instance_id").asInt == hiit }
            assertEquals(2, entry.get("student_id").asInt)
            assertTrue(d.server.state().rows("student_classes").none { it.get("class_instance_id").asInt == hiit && it.get("student_id").asInt == 2 && it.get("is_cancelled").asInt == 0 })
        }
    }

    /** Dashboard quick search "Yoga" -> the class in the class calendar -> the old session screen -> its details dialog -> booked. */
    @Test
    fun quickSearchToClassCalendarToBookSession() = AppDriver().use { d ->
        d.signIn("alex.morgan@example.com", "Password1!")
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(8000) { "Weekly Lesson" in d.texts() }
        dash.findViewById<EditText>(R.id.searchTextField).setText("Yoga")
        d.settle(3000) { "All levels yoga." in texts(dash.findViewById(R.id.searchListView)) }
        val results = texts(dash.findViewById(R.id.searchListView))
        assertTrue(results.toString(), results.containsAll(listOf("Activity", "Group Fitness", "Class Name", "Yoga")))
        click(d, "All levels yoga.", dash.findViewById(R.id.searchListView)) // the Yoga class
        val calendar = d.awaitActivity(ClassCalendarActivity::class.java)
        d.settle(3000)
        tapEvent(d, calendar.findViewById(R.id.calendarView), nextYoga(), "Yoga - Fitness Classes")
        val sessions = d.awaitActivity(BookSessionActivity::class.java)
        d.settle(3000) { "Yoga" in d.texts() }
        val date = nextYoga().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        assertTrue(d.texts().toString(), date in d.texts()) // the search starts on the class's day
        row(sessions.findViewById(R.id.listView), "Yoga").findViewById<View>(R.id.bookButton).performClick()
        d.settle(2000) { dialogTexts().any { it.contains("Fitness Classes\nYoga") } }
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("Fitness Classes\nYoga") })
        dialog()!!.findViewById<View>(R.id.continueButton).performClick()
        payWithLeosVisitPass(d)
        synchronized(d.server.state()) {
            assertEquals(listOf(2), d.server.state().rows("student_classes").filter { it.get("class_header_id").asInt == 8 }.map { it.get("student_id").asInt })
        }
    }

    /** On the session confirmation: Mia is too young, so pick Leo, agree to the terms, pay with his visit pass. */
    private fun payWithLeosVisitPass(d: AppDriver) {
        val confirm = pickLeo(d, "Mia Morgan is not in the age range of Fitness Classes (12-99).")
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

    /** The session confirmation's member picker starts on Mia, whom the server turns down with [refusal]; the user picks Leo. */
    private fun pickLeo(d: AppDriver, refusal: String): SessionConfirmationActivity {
        val confirm = d.awaitActivity(SessionConfirmationActivity::class.java)
        d.settle(3000) { refusal in dialogTexts() }
        assertEquals(listOf(refusal, "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        val pick = confirm.selectStudentDialog!!
        assertEquals(false, pick.findViewById<View>(R.id.continueButton).isEnabled)
        pick.findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(1)
        d.settle(2000) { pick.findViewById<View>(R.id.continueButton).isEnabled }
        pick.findViewById<View>(R.id.continueButton).performClick()
        return confirm
    }

    /** Signs in as the seeded customer and taps the dashboard tile [tile]. */
    private fun <T : android.app.Activity> fromDashboardTile(d: AppDriver, tile: String, screen: Class<T>): T {
        d.signIn("alex.morgan@example.com", "Password1!")
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { tile in d.texts() }
        click(d, tile)
        return d.awaitActivity(screen)
    }

    private fun openBookClass(d: AppDriver): BookClassActivity {
        val book = fromDashboardTile(d, "Weekly Lesson", BookClassActivity::class.java)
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
    private fun clickItem(d: AppDriver, text: String, root: View) {
        val row = row(root, text)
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
