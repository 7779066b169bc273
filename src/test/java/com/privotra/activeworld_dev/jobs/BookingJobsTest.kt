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
import com.privotra.activeworld_dev.utils.UserUtils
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
    // These screens are driven with Robolectric's own spinner selection; another class may have switched it to Android's.
    init { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private val WAIT = 20000L // settle returns as soon as what it waits for shows

    /** Dashboard "Weekly Lesson" -> student -> level questions -> class -> direct debit with a promotion code -> My schedule. */
    @Test
    fun bookWeeklyClassAfterLevelQuestions() = AppDriver().use { d ->
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        val programs = book.programListFragment.requireView()
        d.settle(WAIT) { "Starfish" in texts(programs) }
        assertTrue(texts(programs).toString(), "Starfish" in texts(programs))
        // Add the program again: the level questions place Mia one level up
        programs.findViewById<View>(R.id.addProgramButton).performClick()
        val details = d.awaitActivity(BookingStudentDetailsActivity::class.java)
        d.settle(WAIT) { "Can the swimmer float on their back without help?" in d.texts() } // and every reload of the questions is done
        details.findViewById<View>(R.id.yesButton).performClick()
        d.settle(WAIT) { "Can the swimmer swim 25 m freestyle?" in d.texts() }
        assertTrue(d.texts().toString(), "Can the swimmer swim 25 m freestyle?" in d.texts())
        val questions = details.findViewById<ViewGroup>(R.id.questionListView)
        questions.getChildAt(questions.childCount - 1).findViewById<View>(R.id.noButton).performClick()
        d.settle(WAIT) { dialogTexts().any { it.endsWith("\n\nSeahorse") } }
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.endsWith("\n\nSeahorse") })
        dialog()!!.findViewById<View>(R.id.saveButton).performClick()
        d.settle(WAIT) { d.current is BookClassActivity && "Seahorse" in texts(programs) }
        clickItem(d, "Seahorse", programs)
        row(d, book.classListFragment.requireView(), "Tuesday").findViewById<View>(R.id.book_button).performClick()
        val confirm = d.awaitActivity(ClassConfirmationActivity::class.java)
        d.settle(WAIT) { confirm.debitFragment.view?.findViewById<View>(R.id.applyButton)?.isShown == true }
        val debit = confirm.debitFragment.requireView()
        // Apply with no code: the screen asks for one and sends nothing
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(WAIT) { "OK" in dialogTexts() }
        assertEquals(listOf("Please enter the promotion code.", "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        debit.findViewById<EditText>(R.id.promotionCodeField).setText("NOPE") // a wrong code is turned down
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(WAIT) { "OK" in dialogTexts() }
        assertEquals(listOf(confirm.getString(R.string.alert_error_occurred), "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        debit.findViewById<EditText>(R.id.promotionCodeField).setText("SWIMFREE")
        debit.findViewById<View>(R.id.applyButton).performClick()
        d.settle(WAIT) { "First two weeks free" in texts(debit) }
        debit.findViewById<View>(R.id.debitPage1NextButton).performClick()
        d.settle(WAIT) { alert() != null }
        pressButton(AlertDialog.BUTTON_NEUTRAL) // the personal-information disclosure
        debit.findViewById<LabelTextField>(R.id.accountHolderField).editText.setText("Alex Morgan")
        debit.findViewById<LabelTextField>(R.id.bsbField).editText.setText("062000")
        debit.findViewById<LabelTextField>(R.id.accountNumberField).editText.setText("12345678")
        debit.findViewById<View>(R.id.debitPage2NextButton).performClick()
        d.settle(WAIT) { debit.findViewById<View>(R.id.continueButton).isShown }
        debit.findViewById<View>(R.id.agreementCheckBox).performClick()
        debit.findViewById<View>(R.id.centreAgreementCheckBox).performClick()
        debit.findViewById<View>(R.id.continueButton).performClick()
        d.settle(WAIT) { "SWIMFREE" in dialogTexts() }
        dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(BookingConfirmationActivity::class.java)
        d.settle(WAIT) { d.texts().any { it.startsWith("Your next class") } }
        assertTrue(d.texts().toString(), d.texts().any { it.startsWith("Your next class") && it.endsWith("at 17:00") })
        click(d, "My schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(WAIT) { "Seahorse" in d.texts() }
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

    /** Weekly Lesson -> Mia: her Starfish row shows the initial skill she started from, as the app loads it after a sign-in. */
    @Test
    fun programRowShowsInitialSkill() = AppDriver().use { d ->
        UserUtils.initialSkillValues.clear() // a new process holds none
        d.signIn("alex.morgan@example.com", "Password1!")
        var preloaded = false
        UserUtils.preloadData(d.app) { preloaded = true } // what the app loads after a sign-in, before the dashboard
        d.settle(WAIT) { preloaded }
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        val starfish = row(d, book.programListFragment.requireView(), "Starfish")
        assertTrue(texts(starfish).toString(), "Never swum" in texts(starfish))
    }

    /** Weekly Lesson -> Leo: Bronze Squad deleted, then Yoga, which moves up into the row Bronze Squad's view showed. */
    @Test
    fun deleteProgramsOneAfterAnother() = AppDriver().use { d ->
        synchronized(d.server.state()) { // Leo also takes Fitness Classes (Yoga)
            val st = d.server.state()
            st.t("student_levels").add(st.row("student_levels", 3).deepCopy().apply {
                addProperty("id", 4); addProperty("program_id", 3); addProperty("activity_id", 2); addProperty("level_id", 6) })
        }
        val book = openBookClass(d)
        clickItem(d, "Leo Morgan", book.studentListFragment.requireView())
        val programs = book.programListFragment.requireView()
        for (level in listOf("Bronze Squad", "Yoga")) {
            row(d, programs, level).findViewById<View>(R.id.delete).performClick()
            d.settle(WAIT) { alert() != null }
            pressButton(AlertDialog.BUTTON_POSITIVE)
            d.settle(WAIT) { level !in texts(programs) }
            assertTrue(texts(programs).toString(), level !in texts(programs) && alert() == null)
        }
        synchronized(d.server.state()) {
            assertEquals(listOf(2), d.server.state().rows("student_levels").filter { it.get("student_profile_id").asInt == 2 }.map { it.get("id").asInt })
        }
    }

    /** A full weekly class offers its wait list; declining keeps things as they are, joining puts the member on it. */
    @Test
    fun joinClassWaitListFromFullClass() = AppDriver().use { d ->
        synchronized(d.server.state()) { d.server.state().row("wait_lists", 1).addProperty("is_deleted", 1) } // Mia left the seeded list
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        clickItem(d, "Starfish", book.programListFragment.requireView())
        val full = row(d, book.classListFragment.requireView(), "Wednesday")
        assertTrue(texts(full).toString(), "0 waiting" in texts(full))
        full.findViewById<View>(R.id.add_to_wait_list_button).performClick()
        d.settle(WAIT) { alert() != null }
        assertTrue(dialogTexts().toString(), "Are you sure you want to add Mia Morgan to the Waitlist for Starfish?" in dialogTexts())
        pressButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(0, waiting(d, 2).size)
        full.findViewById<View>(R.id.add_to_wait_list_button).performClick()
        d.settle(WAIT) { alert() != null }
        pressButton(AlertDialog.BUTTON_POSITIVE)
        d.settle(WAIT) { waiting(d, 2).isNotEmpty() }
        assertEquals(listOf(1), waiting(d, 2))
        d.settle(WAIT) { texts(book.classListFragment.requireView()).any { it.startsWith("You are 1st") } }
        val after = row(d, book.classListFragment.requireView(), "Wednesday")
        assertTrue(texts(after).toString(), "You are 1st" in texts(after) && "1 waiting" in texts(after))
    }

    /** Dashboard "Group fitness" -> the filter (under 30 min hides Saturday's Yoga, 45-60 min shows it) -> Yoga -> a member
     *  too young, then Leo -> by card it stays unpaid -> his visit pass pays -> Session confirmed; then his PT session, paid by the pass. */
    @Test
    fun bookGroupFitnessSession() = AppDriver().use { d ->
        synchronized(d.server.state()) { // visit-pass holders pay $15.00 for Yoga when they don't use a visit
            d.server.state().rows("session_prices").first { it.get("class_header_id").asInt == 8 && it.get("membership_type_id").asInt == 3 }
                .addProperty("class_price", "15.00")
        }
        val sessions = fromDashboardTile(d, "Group fitness", BookSessionActivity3::class.java)
        pickDay(d, sessions, nextYoga())
        d.settle(WAIT) { "Yoga" in d.texts() }
        filterDuration(d, sessions, "Less then 30")
        d.settle(WAIT) { "Yoga" !in d.texts() }
        assertTrue(d.texts().toString(), "Yoga" !in d.texts() && sessions.findViewById<View>(R.id.noClassPlaceholderLayout).isShown)
        filterDuration(d, sessions, "45 - 60")
        row(d, sessions.findViewById(R.id.sessionListView), "Yoga").findViewById<View>(R.id.detailsButton).performClick()
        d.settle(WAIT) { dialogTexts().any { it.contains("Visit pass - $15.00") } } // the session's details
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("Visit pass - $15.00") })
        dialog()!!.findViewById<View>(R.id.continueButton).performClick()
        val confirm = pickLeo(d, "Mia Morgan is not in the age range of Fitness Classes (12-99).")
        d.settle(WAIT) { "7 Visit Passes left" in d.texts() }
        val upfront = confirm.upfrontFragment.requireView()
        val total = upfront.findViewById<TextView>(R.id.totalPayableLabel)
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(WAIT) { alert() != null }
        assertEquals(listOf("Agree terms", "OK"), dialogTexts()) // terms not ticked yet
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        // Book using the card: the card form takes it, but no payment service answers, so nothing is booked
        upfront.findViewById<android.widget.Spinner>(R.id.bookUsingSpinner).setSelection(1)
        d.settle(WAIT) { total.text.toString() == "$15.00" }
        assertEquals("$15.00", total.text.toString())
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        val card = payByCardAnswersError(d)
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        card.findViewById<View>(R.id.cancelButton).performClick()
        assertTrue(synchronized(d.server.state()) { d.server.state().rows("student_classes").none { it.get("class_header_id").asInt == 8 } })
        // Book using one visit pass
        upfront.findViewById<android.widget.Spinner>(R.id.bookUsingSpinner).setSelection(0)
        d.settle(WAIT) { total.text.toString() == "$0.00" }
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(SessionConfirmedActivity::class.java)
        d.settle(WAIT) { "You have 6 Visit Passes left." in d.texts() }
        assertTrue(d.texts().toString(), "You have 6 Visit Passes left." in d.texts() && d.texts().any { it.endsWith("at 09:00") })
        synchronized(d.server.state()) {
            val st = d.server.state()
            val booked = st.rows("student_classes").single { it.get("student_id").asInt == 2 && it.get("class_header_id").asInt == 8 }
            assertEquals("visit_pass", booked.get("paid_with").asString)
            assertEquals(6, st.row("student_memberships", 1).get("no_of_vp_left").asInt)
        }
        // Dashboard "Personal trainer" -> Friday's PT session: its $70.00 shows, and another visit of the pass pays.
        // Today's sessions list from the present time in the centre's time zone, so the next PT is the next one not yet begun there.
        val pt = synchronized(d.server.state()) { val st = d.server.state()
            val centreNow = java.time.LocalDateTime.now(java.time.ZoneId.of(st.row("centres", 1).get("timezone").asString))
            st.rows("class_instances").filter { it.get("class_header_id").asInt == 10
                && java.time.LocalDate.parse(it.get("date").asString).atTime(10, 0).isAfter(centreNow) }.minOf { it.get("date").asString } }
        d.start(DashboardActivity4::class.java)
        click(d, "Personal trainer")
        val trainers = d.awaitActivity(BookSessionActivity3::class.java)
        pickDay(d, trainers, java.time.LocalDate.parse(pt))
        row(d, trainers.findViewById(R.id.sessionListView), "PT 1:1").findViewById<View>(R.id.bookButton).performClick()
        val ptUpfront = pickLeo(d, "Mia Morgan is not in the age range of PT Sessions (12-99).").upfrontFragment.requireView()
        d.settle(WAIT) { "6 Visit Passes left" in d.texts() }
        assertEquals("$70.00", ptUpfront.findViewById<TextView>(R.id.classPriceLabel).text.toString())
        ptUpfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        ptUpfront.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(SessionConfirmedActivity::class.java)
        d.settle(WAIT) { "You have 5 Visit Passes left." in d.texts() }
        synchronized(d.server.state()) {
            val booked = d.server.state().rows("student_classes").single { it.get("student_id").asInt == 2 && it.get("class_header_id").asInt == 10 }
            assertEquals("visit_pass", booked.get("paid_with").asString)
        }
    }

    /** The centre closes Alex's account while the sessions show: the next day's sessions answer with why, not with none. */
    @Test
    fun groupFitnessSessionsTellWhyTheyFailToLoad() = AppDriver().use { d ->
        val sessions = fromDashboardTile(d, "Group fitness", BookSessionActivity3::class.java)
        d.settle(WAIT) { dialog() == null }
        synchronized(d.server.state()) { d.server.state().row("users", 1).addProperty("is_active", 0) }
        pickDay(d, sessions, nextYoga())
        d.settle(WAIT) { alert() != null }
        assertEquals(listOf("Unauthenticated.", "OK"), dialogTexts())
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
        pickDay(d, sessions, day)
        val full = row(d, sessions.findViewById(R.id.sessionListView), "HIIT")
        assertTrue(texts(full).toString(), "Check Waitlist\nEligibility" in texts(full))
        full.findViewById<View>(R.id.bookButton).performClick()
        val confirm = pickLeo(d, "Mia Morgan is already booked into this session.")
        d.settle(WAIT) { "You will be added to the session as soon as a spot is made available." in d.texts() && confirm.viewModel.stripePkKey != null }
        val upfront = confirm.upfrontFragment.requireView()
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(WAIT) { alert() != null }
        assertTrue(dialogTexts().toString(), "Are you sure you want to add this member to wait list for this session?" in dialogTexts())
        pressButton(AlertDialog.BUTTON_POSITIVE)
        d.settle(WAIT) { "The member has been added to the waitlist" in dialogTexts() }
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        d.settle(WAIT) { confirm.isFinishing }
        assertTrue(confirm.isFinishing)
        synchronized(d.server.state()) {
            val entry = d.server.state().rows("wait_lists").single { it.has("class_instance_id") && it.get("class_instance_id").asInt == hiit }
            assertEquals(2, entry.get("student_id").asInt)
            assertTrue(d.server.state().rows("student_classes").none { it.get("class_instance_id").asInt == hiit && it.get("student_id").asInt == 2 && it.get("is_cancelled").asInt == 0 })
        }
    }

    /** Dashboard quick search "Yoga" -> the class in the class calendar -> the old session screen (class types) -> its details
     *  dialog -> Leo, whose visit pass is used up: his Gym & Swim membership covers it -> booked. */
    @Test
    fun quickSearchToClassCalendarToBookSession() = AppDriver().use { d ->
        synchronized(d.server.state()) { d.server.state().row("student_memberships", 1).addProperty("no_of_vp_left", 0) }
        d.signIn("alex.morgan@example.com", "Password1!")
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(WAIT) { "Weekly Lesson" in d.texts() }
        dash.findViewById<EditText>(R.id.searchTextField).setText("Yoga")
        d.settle(WAIT) { "All levels yoga." in texts(dash.findViewById(R.id.searchListView)) }
        val results = texts(dash.findViewById(R.id.searchListView))
        assertTrue(results.toString(), results.containsAll(listOf("Activity", "Group Fitness", "Class Name", "Yoga")))
        click(d, "All levels yoga.", dash.findViewById(R.id.searchListView)) // the Yoga class
        val calendar = d.awaitActivity(ClassCalendarActivity::class.java)
        d.settle(3000)
        tapEvent(d, calendar.findViewById(R.id.calendarView), nextYoga(), "Yoga - Fitness Classes")
        val sessions = d.awaitActivity(BookSessionActivity::class.java)
        d.settle(WAIT) { "Yoga" in d.texts() }
        val picked = listOf(R.id.activitySpinner, R.id.programSpinner, R.id.levelSpinner).map { sessions.findViewById<LabelSpinner>(it).editText.text.toString() }
        assertEquals(listOf("Group Fitness", "Fitness Classes", "Yoga"), picked) // the search is for the class's activity, program and level
        val date = nextYoga().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        assertTrue(d.texts().toString(), date in d.texts()) // the search starts on the class's day
        // Class types: all are ticked; untick all but group fitness, then search again
        sessions.findViewById<LabelTextField>(R.id.classTypeField).editText.performClick()
        d.settle(WAIT) { "Personal Training" in dialogTexts() }
        val types = dialog()!!
        for (type in listOf("Appointment", "Personal Training", "Creche", "EP")) clickItem(d, type, types.window!!.decorView)
        types.findViewById<View>(R.id.selectButton).performClick()
        assertEquals("Group Fitness", sessions.findViewById<LabelTextField>(R.id.classTypeField).editText.text.toString())
        d.settle(WAIT) { dialog() == null } // the lists for those types
        sessions.findViewById<View>(R.id.searchButton).performClick()
        d.settle(WAIT) { dialog() == null && "Yoga" in texts(sessions.findViewById(R.id.listView)) }
        row(d, sessions.findViewById(R.id.listView), "Yoga").findViewById<View>(R.id.bookButton).performClick()
        d.settle(WAIT) { dialogTexts().any { it.contains("Fitness Classes\nYoga") } }
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("Fitness Classes\nYoga") })
        dialog()!!.findViewById<View>(R.id.continueButton).performClick()
        val confirm = pickLeo(d, "Mia Morgan is not in the age range of Fitness Classes (12-99).")
        val upfront = confirm.upfrontFragment.requireView()
        d.settle(WAIT) { texts(upfront).any { it.startsWith("Gym & Swim") } }
        assertTrue(texts(upfront).toString(), texts(upfront).any { it.startsWith("Gym & Swim") } && "7 Visit Passes left" !in texts(upfront))
        assertEquals(false, upfront.findViewById<View>(R.id.bookUsingLayout).isShown) // no visit pass to choose
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.confirmButton).performClick()
        d.awaitActivity(SessionConfirmedActivity::class.java)
        d.settle(WAIT) { d.texts().any { it.endsWith("at 09:00") } }
        assertTrue(d.texts().toString(), d.texts().any { it.endsWith("at 09:00") })
        synchronized(d.server.state()) {
            val booked = d.server.state().rows("student_classes").single { it.get("class_header_id").asInt == 8 }
            assertEquals(2, booked.get("student_id").asInt)
            assertEquals("membership", booked.get("paid_with").asString)
            assertEquals(2, booked.get("student_membership_id").asInt) // Gym & Swim
        }
    }

    /** The session screen as the group fitness tile opens it (Group Fitness only): Class types -> "Select all" at once -> every type. */
    @Test
    fun bookSessionSelectAllClassTypes() = AppDriver().use { d ->
        d.signIn("alex.morgan@example.com", "Password1!")
        val sessions = d.start(BookSessionActivity::class.java, android.content.Intent(d.app, BookSessionActivity::class.java)
            .putExtra(BookSessionActivity.EXTRA_PRESELECTED_CLASS_TYPE_INDEX, intArrayOf(0)))
        d.settle(WAIT) { dialog() == null }
        val field = sessions.findViewById<LabelTextField>(R.id.classTypeField).editText
        assertEquals("Group Fitness", field.text.toString())
        field.performClick()
        d.settle(WAIT) { "Personal Training" in dialogTexts() }
        dialog()!!.findViewById<View>(R.id.selectAllButton).performClick()
        assertEquals("All", field.text.toString())
    }

    /** Weekly Lesson -> Mia -> Starfish -> Saturday's class, paid upfront for a term whose name has no ":": the upfront
     *  summary opens and names the term. */
    @Test
    fun upfrontSummaryOpensForTermNamedWithoutColon() = AppDriver().use { d ->
        synchronized(d.server.state()) { d.server.state().row("upfront_terms", 1).addProperty("formatted", "This term") }
        val book = openBookClass(d)
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        clickItem(d, "Starfish", book.programListFragment.requireView())
        row(d, book.classListFragment.requireView(), "Saturday").findViewById<View>(R.id.book_button).performClick()
        val confirm = d.awaitActivity(ClassConfirmationActivity::class.java)
        d.settle(WAIT) { confirm.findViewById<View>(R.id.upfront_payment).isShown }
        confirm.findViewById<View>(R.id.upfront_payment).performClick()
        d.settle(WAIT) { confirm.upfrontFragment.view?.findViewById<View>(R.id.upfrontContinueButton)?.isShown == true }
        val upfront = confirm.upfrontFragment.requireView()
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.centreAgreementCheckBox).performClick()
        upfront.findViewById<android.widget.Spinner>(R.id.upfrontTermSpinner).setSelection(1) // "This term"
        val weeks = upfront.findViewById<TextView>(R.id.numberOfWeeksLabel)
        d.settle(WAIT) { !weeks.text.startsWith("1 ") && upfront.findViewById<View>(R.id.upfrontContinueButton).isEnabled }
        upfront.findViewById<View>(R.id.upfrontContinueButton).performClick()
        d.settle(WAIT) { dialog()?.findViewById<View>(R.id.termLabel) != null }
        assertTrue("summary " + dialogTexts(), "This term" in dialogTexts())
    }

    /** Weekly Lesson -> Leo -> Bronze Squad -> Monday's squad, paid upfront: no term yet is turned down; a term gives its
     *  weeks; the squad's other classes are picked; the upfront summary -> the card form: no payment service, nothing booked. */
    @Test
    fun bookSquadClassUpfrontByCardStaysUnpaid() = AppDriver().use { d ->
        val book = openBookClass(d)
        clickItem(d, "Leo Morgan", book.studentListFragment.requireView())
        clickItem(d, "Bronze Squad", book.programListFragment.requireView())
        row(d, book.classListFragment.requireView(), "Monday").findViewById<View>(R.id.book_button).performClick()
        val confirm = d.awaitActivity(ClassConfirmationActivity::class.java)
        d.settle(WAIT) { confirm.findViewById<View>(R.id.upfront_payment).isShown }
        assertTrue("upfront tab " + d.texts(), confirm.findViewById<View>(R.id.upfront_payment).isShown)
        confirm.findViewById<View>(R.id.upfront_payment).performClick()
        d.settle(WAIT) { confirm.upfrontFragment.view?.findViewById<View>(R.id.upfrontContinueButton)?.isShown == true }
        assertTrue("upfront page " + d.texts(), confirm.upfrontFragment.view?.findViewById<View>(R.id.upfrontContinueButton)?.isShown == true)
        val upfront = confirm.upfrontFragment.requireView()
        upfront.findViewById<View>(R.id.agreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.centreAgreementCheckBox).performClick()
        upfront.findViewById<View>(R.id.upfrontContinueButton).performClick()
        d.settle(WAIT) { alert() != null }
        assertEquals(listOf(confirm.getString(R.string.alert_not_select_upfront_term), "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        upfront.findViewById<android.widget.Spinner>(R.id.upfrontTermSpinner).setSelection(1) // "This term"
        val weeks = upfront.findViewById<TextView>(R.id.numberOfWeeksLabel)
        d.settle(WAIT) { !weeks.text.startsWith("1 ") && upfront.findViewById<View>(R.id.upfrontContinueButton).isEnabled }
        assertTrue(texts(upfront).toString(), weeks.text.endsWith(confirm.getString(R.string.weeks)) && !weeks.text.startsWith("1 "))
        upfront.findViewById<View>(R.id.upfrontContinueButton).performClick()
        d.settle(WAIT) { dialog()?.findViewById<View>(R.id.childSquadList) != null }
        val squad = dialog()!!
        assertTrue(dialogTexts().toString(), "1/3 classes selected" in dialogTexts())
        assertEquals(false, squad.findViewById<View>(R.id.confirmButton).isEnabled)
        val list = squad.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.childSquadList)
        for (i in 0 until list.adapter!!.itemCount) { // down the list, as a user scrolls
            list.scrollToPosition(i)
            d.settle(WAIT) { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.CheckBox>(R.id.checkBox).takeIf { it.isEnabled && !it.isChecked }?.performClick()
        }
        d.settle(WAIT) { "3/3 classes selected" in dialogTexts() }
        assertTrue(dialogTexts().toString(), "3/3 classes selected" in dialogTexts() && squad.findViewById<View>(R.id.confirmButton).isEnabled)
        squad.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(WAIT) { dialog()?.findViewById<View>(R.id.cancelButton) != null && dialog() !== squad }
        assertTrue("summary " + dialogTexts(), dialog()?.findViewById<View>(R.id.cancelButton) != null && dialog() !== squad)
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.startsWith("This term: ") }) // the upfront summary
        dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        payByCardAnswersError(d)
        synchronized(d.server.state()) {
            val st = d.server.state()
            assertTrue(st.rows("student_ds_schedules").none { it.get("student_id").asInt == 2 && it.get("class_header_id").asInt in 5..7 })
            assertTrue(st.rows("student_classes").none { it.get("student_id").asInt == 2 && it.get("class_header_id").asInt in 5..7 })
        }
    }

    /** Saturday's Yoga (09:00) that has not started yet in the centre's time zone (the seed's Australia/Sydney), from which today's sessions list. */
    private fun nextYoga(): java.time.LocalDate {
        val now = java.time.LocalDateTime.now(java.time.ZoneId.of("Australia/Sydney"))
        var day = java.time.LocalDate.now()
        while (day.dayOfWeek != java.time.DayOfWeek.SATURDAY || !day.atTime(9, 0).isAfter(now)) day = day.plusDays(1)
        return day
    }

    /** In the calendar (swiping on to [day] as a user would), taps the event titled [title] drawn under that day. */
    private fun tapEvent(d: AppDriver, view: View, day: java.time.LocalDate, title: String) {
        val header = java.text.SimpleDateFormat("EEE, dd-MM-yyyy").format(java.sql.Date.valueOf(day))
        repeat(20) {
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
            val event = drawn.filter { it.first == title }.minByOrNull { Math.abs(it.second - column.second) }
            if (event == null) { // the classes are still on their way
                d.settle(1000)
                return@repeat
            }
            touch(view, android.view.MotionEvent.ACTION_DOWN, event.second + 5f, event.third - 2f)
            touch(view, android.view.MotionEvent.ACTION_UP, event.second + 5f, event.third - 2f)
            d.settle(500)
            return
        }
        error("'$title' is never shown on $header")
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
        d.settle(WAIT) { bar.findViewHolderForAdapterPosition(index) != null }
        bar.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** The session confirmation's member picker starts on Mia, whom the server turns down with [refusal]; the user picks Leo. */
    private fun pickLeo(d: AppDriver, refusal: String): SessionConfirmationActivity {
        val confirm = d.awaitActivity(SessionConfirmationActivity::class.java)
        d.settle(WAIT) { refusal in dialogTexts() }
        assertEquals(listOf(refusal, "OK"), dialogTexts())
        pressButton(AlertDialog.BUTTON_NEUTRAL)
        val pick = confirm.selectStudentDialog!!
        assertEquals(false, pick.findViewById<View>(R.id.continueButton).isEnabled)
        pick.findViewById<LabelSpinner>(R.id.studentSpinner).setSelection(1)
        d.settle(WAIT) { pick.findViewById<View>(R.id.continueButton).isEnabled }
        assertEquals(true, pick.findViewById<View>(R.id.continueButton).isEnabled)
        pick.findViewById<View>(R.id.continueButton).performClick()
        return confirm
    }

    /** The session filter: Duration -> [option] -> "Show results" on both filter screens; the sessions load again. */
    private fun filterDuration(d: AppDriver, screen: BookSessionActivity3, option: String) {
        screen.findViewById<View>(R.id.filterButtonLayout).performClick()
        d.awaitActivity(com.privotra.activeworld_dev.FilterSettingsActivity::class.java)
        scrollTo(d, "Duration")
        click(d, "Duration")
        d.awaitActivity(com.privotra.activeworld_dev.FilterSettingOptionsActivity::class.java)
        scrollTo(d, option)
        click(d, option)
        click(d, "Show results")
        d.awaitActivity(com.privotra.activeworld_dev.FilterSettingsActivity::class.java)
        click(d, "Show results")
        d.awaitActivity(BookSessionActivity3::class.java)
        d.settle(WAIT) { dialog() == null }
    }

    /** Scrolls the filter screen's list, as a user does, until [text] shows. */
    private fun scrollTo(d: AppDriver, text: String) {
        val list = d.current.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.filterListView)
        d.settle(WAIT) { (list.adapter?.itemCount ?: 0) > 0 }
        for (i in 0 until list.adapter!!.itemCount) {
            if (texts(list).any { it.startsWith(text) }) return
            list.scrollToPosition(i)
            d.settle(300)
        }
    }

    /** Past the card-data notice, pays with a test card; no card service answers, so the app shows its error. Returns the card form. */
    private fun payByCardAnswersError(d: AppDriver): Dialog {
        d.settle(WAIT) { alert() != null }
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.endsWith("collects credit card information to process your booking.") })
        pressButton(AlertDialog.BUTTON_POSITIVE)
        d.settle(WAIT) { dialog()?.findViewById<View>(R.id.cardInputWidget) != null }
        val card = checkNotNull(dialog()?.takeIf { it.findViewById<View>(R.id.cardInputWidget) != null }) { "no card form: ${dialogTexts()}" }
        typeCard(card)
        card.findViewById<View>(R.id.payButton).performClick()
        d.settle(WAIT) { alert() != null }
        assertEquals(listOf(d.app.getString(R.string.alert_error_occurred), "OK"), dialogTexts())
        return card
    }

    /** Signs in as the seeded customer and taps the dashboard tile [tile]. */
    private fun <T : android.app.Activity> fromDashboardTile(d: AppDriver, tile: String, screen: Class<T>): T {
        d.signIn("alex.morgan@example.com", "Password1!")
        d.start(DashboardActivity4::class.java)
        d.settle(WAIT) { tile in d.texts() }
        click(d, tile)
        return d.awaitActivity(screen)
    }

    private fun openBookClass(d: AppDriver): BookClassActivity {
        val book = fromDashboardTile(d, "Weekly Lesson", BookClassActivity::class.java)
        d.settle(WAIT) { "Mia Morgan" in texts(book.studentListFragment.requireView()).joinToString() }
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
        d.settle(WAIT) { texts(root).any { it.startsWith(text) } }
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    /** Taps the list row that shows [text]. */
    private fun clickItem(d: AppDriver, text: String, root: View) {
        val row = row(d, root, text)
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /** The list row (a child of the list view) that shows [text], once it is shown. */
    private fun row(d: AppDriver, root: View, text: String): View {
        d.settle(WAIT) { texts(root).any { it.startsWith(text) } }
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
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // the alert closes (a posted message)
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun alert(): Dialog? = dialog()?.takeIf { it is AlertDialog || it is android.app.AlertDialog }
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** The second dashboard (the host can start it): one tap on its weekly lesson tile opens the booking screen. */
    @Test
    fun dashboard2WeeklyLessonTileOpensBookingOnFirstTap() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            var modules = false // what the intro screen loads as the app starts
            com.privotra.activeworld_dev.api.CommonAPI.fetchActiveModules(d.app) { _, _, _ -> modules = true }
            d.settle(WAIT) { modules }
            d.start(com.privotra.activeworld_dev.DashboardActivity2::class.java)
            d.settle(WAIT) { "Book\nWeekly Lesson" in d.texts() }
            d.settle(2000) // the Advagym availability answer (not available for the seed centres) arrives
            assertTrue(d.texts().toString(), "Advagym" !in d.texts())
            click(d, "Book\nWeekly Lesson")
            d.awaitActivity(BookClassActivity::class.java)
        }
    }
}
