/*
 * Drives the app's schedule, make-up, wait-list, account, billing and payment screens from a
 * signed-in dashboard and checks both what the user sees and the rows kept in the driver's server
 * state. Each test starts with dashboard(), which signs in, preloads the app's data, starts the
 * dashboard and closes the dialogs it opens with. From there tap, tapRow and sidebar move between
 * screens by visible text, menu id or list row, each settling afterwards. Assertions read
 * d.server.state() rows through the int and str helpers, which turn a missing or JSON-null field
 * into 0 or "". The dialog helpers look only at the most recently created dialog, and only while
 * it is showing.
 */
package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.privotra.activeworld_dev.*
import com.privotra.activeworld_dev.api.BillingDetailsAPI
import com.privotra.activeworld_dev.models.CustomerBillingDetails
import com.privotra.activeworld_dev.models.CustomerProfile
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.primelane.R
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.ClassDetailsActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MyScheduleActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The tall 1600 dp screen gives lists room to lay out more rows at once, which matters because
 * all() walks only views that exist and are VISIBLE, and tapRow can only find rows that already
 * have a view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ScheduleBillingJobsTest {

    /**
     * A parent's schedule: the upcoming count must match the server's rows, the old-classes toggle
     * must show a past absence that can be made up, and a row must open its class details.
     */
    @Test
    fun myScheduleAndClassDetails() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "My Schedule")
        val schedule = d.awaitActivity(MyScheduleActivity::class.java)
        // The wait also requires that no dialog is showing, because tap() looks for text in the
        // latest showing dialog before it looks at the activity.
        d.settle(10000) { "Starfish" in d.texts() && dialog() == null }
        val st = d.server.state()
        // Counts rows for students 1 and 2 that are neither cancelled nor suspended and whose
        // class instance falls on st.today or later. A missing flag reads as 0 and so counts as
        // not cancelled. The dates are compared as strings, so both sides must be written in the
        // same sortable text form.
        val upcoming = st.rows("student_classes").count { it.int("student_id") in listOf(1, 2) && it.int("is_cancelled") == 0 && it.int("is_suspended") == 0 &&
            st.row("class_instances", it.int("class_instance_id")).str("date") >= st.today.toString() }
        // The filtered sessions must match that count exactly, not just include it.
        assertEquals(upcoming, schedule.viewModel.filteredSessions.size)
        assertTrue(d.texts().containsAll(listOf("Mia", "Starfish", "Learn to Swim", "Cannot attend")))
        // Past classes, with the seeded absence, show after the toggle.
        tap(d, "Show old classes")
        d.settle(10000) { "Hide old classes" in d.texts() && dialog() == null }
        // At least one session in the widened list must be both absent and eligible for a make-up.
        assertTrue("Hide old classes" in d.texts() && schedule.viewModel.filteredSessions.any { it.isAbsent && it.isMakeupEligible })
        tap(d, "Hide old classes")
        d.settle(10000) { "Show old classes" in d.texts() && dialog() == null }
        // tapRow matches "Starfish" as a substring of a row's text and clicks the list row that
        // holds it.
        tapRow(d, "Starfish")
        d.awaitActivity(ClassDetailsActivity::class.java)
        d.settle(10000) { "Coach Sam" in d.texts() && dialog() == null }
        // These texts must match whole TextView texts exactly, including the time range with its
        // duration.
        assertTrue(d.texts().containsAll(listOf("Coach Sam", "Water confidence, floating and kicking with support.", "16:00 - 16:30 (30 min)")))
    }

    /**
     * Two more roles see their own schedules: the relative sees Mia, and the student sees Leo but
     * not Mia.
     */
    @Test
    fun relativeAndStudentSchedules() = AppDriver().use { d ->
        dashboard(d, "jordan.morgan@example.com", "Relative1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { "Starfish" in d.texts() && dialog() == null }
        assertTrue("Mia" in d.texts())
        // Finishes the schedule before the second sign-in; dashboard() then starts a new dashboard
        // for Leo.
        d.current.finish()
        dashboard(d, "leo.morgan@example.com", "Student1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { "Leo" in d.texts() && dialog() == null }
        assertTrue("Leo" in d.texts() && "Mia" !in d.texts())
    }

    /**
     * Recording an absence: the note is required, a saved absence makes the class eligible for a
     * make-up, and the result dialog's book button opens make-up choices for that absence.
     */
    @Test
    fun cannotAttendThenMakeupEligibility() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { "Cannot attend" in d.texts() && dialog() == null }
        tap(d, "Cannot attend")
        val form = dialog()!!
        // Save with an empty note must open the validation alert instead of sending anything.
        tap(d, "Save")
        assertEquals(listOf("Please enter the reason.", "OK"), dialogTexts())
        tap(d, "OK")
        // Once OK is tapped the alert is the latest dialog but no longer showing, so dialog()
        // returns null. The form is therefore held in `form` and addressed directly.
        form.findViewById<EditText>(R.id.noteField).setText("Family holiday")
        // The explicit root is needed here too. Without it, tap() would fall back to the
        // activity's views and fail to find the form's Save.
        tap(d, "Save", form.window!!.decorView)
        d.settle(10000) { "You are eligible for a make-up class." in dialogTexts() }
        assertEquals(listOf("You are eligible for a make-up class."), dialogTexts())
        // single() fails unless exactly one row carries the typed note. Both of its flags must
        // then be 1.
        val sc = d.server.state().rows("student_classes").single { it.str("absent_note") == "Family holiday" }
        assertEquals(listOf(1, 1), listOf(sc.int("is_absent"), sc.int("is_makeup_eligible")))
        // The dialog's book button leads to this absence's makeup choices.
        dialog()!!.findViewById<View>(R.id.bookButton).performClick()
        // The make-up list must preselect the absence that was just saved, matched by its
        // student_classes id.
        val list = d.awaitActivity(BookingMakeupClassListActivity::class.java)
        d.settle(10000) { list.viewModel.makeupClassListDetails.isNotEmpty() }
        assertEquals(sc.int("id"), list.viewModel.getSelectedMakeupClassListDetail()!!.absentClass!!.id)
    }

    /**
     * Booking a make-up from the dashboard tile, then cancelling it from the schedule. The absence
     * it used must be marked used, and then freed again.
     */
    @Test
    fun bookAndCancelMakeup() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "MakeUp Class")
        val list = d.awaitActivity(BookingMakeupClassListActivity::class.java)
        d.settle(10000) { "Book" in d.texts() && dialog() == null }
        // Leo has no absence to make up: only the placeholder shows.
        val child = list.findViewById<com.privotra.customviews.LabelSpinner>(R.id.childSpinner)
        // Choosing student 2 must leave only the placeholder, with no "Book" text anywhere on the
        // screen.
        child.setSelection(list.viewModel.students.indexOfFirst { it.id == 2 })
        d.settle(10000) { list.findViewById<View>(R.id.placeholderLayout).isShown && dialog() == null }
        assertFalse("Book" in d.texts())
        child.setSelection(list.viewModel.students.indexOfFirst { it.id == 1 })
        d.settle(10000) { "Book" in d.texts() && dialog() == null }
        // The first "Book" in tree order belongs to the first make-up choice shown for student 1.
        tap(d, "Book")
        d.awaitActivity(BookingMakeupClassDetailsActivity::class.java)
        // The details screen must show both the time of the missed class and the time of the
        // make-up class.
        assertTrue(d.texts().containsAll(listOf("16:00 - 16:30", "09:00 - 09:30")))
        tap(d, "Book")
        d.awaitActivity(DashboardActivity4::class.java)
        val st = d.server.state()
        // Exactly one make-up booking may exist. The absence it points to through
        // makeup_student_class_id must now have makeup_used set to 1.
        val makeup = st.rows("student_classes").single { it.str("booking_type") == "makeup" }
        assertEquals(1, st.row("student_classes", makeup.int("makeup_student_class_id")).int("makeup_used"))
        d.settle(10000) { "My Schedule" in d.texts() && dialog() == null }
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { "Cancel makeup" in d.texts() && dialog() == null }
        tap(d, "Cancel makeup")
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.settle(10000) { "Cancel makeup" !in d.texts() }
        // `makeup` was read before the cancel and is not fetched again. The check therefore relies
        // on the server updating that same JsonObject in place.
        assertEquals(1, makeup.int("is_cancelled"))
        assertEquals(0, st.row("student_classes", makeup.int("makeup_student_class_id")).int("makeup_used"))
        assertFalse("Cancel makeup" in d.texts())
    }

    /**
     * The class wait list lists Mia's entry. Cancel in the confirmation leaves the entry alone,
     * and the positive button marks it deleted. The session wait list shows none.
     */
    @Test
    fun waitListsViewAndDelete() = AppDriver().use { d ->
        val dash = dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_class_wait_list)
        d.awaitActivity(ClassWaitListActivity::class.java)
        d.settle(10000) { "Remove waitlist" in d.texts() && dialog() == null }
        assertTrue(shows(d, "Mia Morgan", "Starfish", "Wednesday"))
        tap(d, "Remove waitlist")
        // Cancel in the confirmation must leave wait list row 1 undeleted.
        tap(d, "Cancel")
        assertEquals(0, d.server.state().row("wait_lists", 1).int("is_deleted"))
        tap(d, "Remove waitlist")
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.settle(10000) { "Remove waitlist" !in d.texts() }
        assertEquals(1, d.server.state().row("wait_lists", 1).int("is_deleted"))
        assertFalse("Mia Morgan" in d.texts())
        // Session wait lists: the same screen for sessions shows none for this family.
        d.current.finish()
        // Uses the kept dashboard, because sidebar() otherwise casts d.current, which at this
        // point may not be a DashboardActivity4.
        sidebar(d, R.id.drawer_session_wait_list, dash)
        val sessions = d.awaitActivity(ClassWaitListActivity::class.java)
        // A non-empty studentNames list shows that loading has finished, so the emptiness checked
        // next is a real result.
        d.settle(10000) { sessions.studentNames.isNotEmpty() }
        assertTrue(sessions.filteredWaitlists.isEmpty() && sessions.findViewById<View>(R.id.noWaitlistPlaceholderLayout).isShown)
    }

    /**
     * Suspending bookings from Manage My Account. The class's suspension needs notes and is stored
     * with 7 days; the membership's suspension points at student_memberships row 2; opening the
     * form again reports the days already suspended this year.
     */
    @Test
    fun manageBookingsSuspend() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "Manage\nMy Account")
        d.awaitActivity(ManageBookingsActivity::class.java)
        d.settle(10000) { "Suspend" in d.texts() && dialog() == null }
        val st = d.server.state()
        // Mia's class: notes are required, then the default week from the notice date is sent.
        suspend(d, 0, "") 
        // The empty note returned early from suspend(), leaving this validation alert open for the
        // test to check.
        assertEquals(listOf("All fields required", "OK"), dialogTexts())
        tap(d, "OK")
        suspend(d, 0, "Going away")
        // single() also proves the empty-note attempt stored nothing. The row holds the table, row
        // id, day count and note that were sent.
        val classSusp = st.rows("suspensions").single()
        assertEquals(listOf("student_ds_schedules", "1", "7", "Going away"),
            listOf(classSusp.str("table"), classSusp.str("row_id"), classSusp.str("days"), classSusp.str("note")))
        // Leo's direct-debit membership is the third booking shown.
        suspend(d, 2, "Holiday")
        // last() picks the row added by this second suspension.
        val memSusp = st.rows("suspensions").last()
        assertEquals(listOf("student_memberships", "2"), listOf(memSusp.str("table"), memSusp.str("row_id")))
        // The class's yearly tally now counts the suspended week.
        tap(d, "Suspend")
        d.settle(10000) { "Confirm" in dialogTexts() }
        // The form's text must now start with the yearly tally, which includes the 7 days
        // suspended above.
        assertTrue(dialogTexts().any { it.startsWith("So far Member was suspended 7 days this year.") })
    }

    /** Opens the suspension form of the [index]th booking, types [note] and confirms. */
    private fun suspend(d: AppDriver, index: Int, note: String) {
        // Finds every VISIBLE TextView whose text is exactly "Suspend", in tree order, so index 2
        // is the third booking. elementAt throws if fewer are shown. The TextView itself is
        // clicked, without climbing to a clickable parent.
        all(d.current.window.decorView).filter { it is TextView && it.text.toString() == "Suspend" }.elementAt(index).performClick()
        d.settle(10000) { "Confirm" in dialogTexts() }
        val form = dialog()!!
        form.findViewById<EditText>(R.id.notesField).setText(note)
        // tap() finds "Confirm" in the latest showing dialog, which is the form just opened.
        tap(d, "Confirm")
        // With an empty note the caller expects the validation alert to be left open, so neither
        // the confirmation nor the form close is awaited.
        if (note.isEmpty()) return
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the confirmation alert's positive button, the form must close once the request
        // returns.
        d.settle(10000) { !form.isShowing }
        assertFalse(form.isShowing)
    }

    /**
     * Changing a class: the full Wednesday class cannot be picked, and picking Saturday,
     * confirming and booking moves the schedule to class header 13. The old class's later sessions
     * then disappear from My Schedule.
     */
    @Test
    fun changeClassThenScheduleShowsIt() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "Manage\nMy Account")
        d.awaitActivity(ManageBookingsActivity::class.java)
        d.settle(10000) { "Change class" in d.texts() && dialog() == null }
        tap(d, "Change class")
        val screen = d.awaitActivity(ChangeClassActivity::class.java)
        // Waits until group 0 of the class adapter has children, so the rows exist before they are
        // tapped.
        d.settle(10000) { screen.classAdapter.getChildrenCount(0) > 0 }
        val st = d.server.state()
        // The full Wednesday class cannot be chosen.
        tapRow(d, "Wednesday")
        // Tapping the full class must leave the screen open and the first schedule row unchanged
        // on class header 1.
        assertTrue(d.current is ChangeClassActivity && st.rows("student_ds_schedules").first().int("class_header_id") == 1)
        val list = screen.findViewById<android.widget.ExpandableListView>(R.id.listView)
        // first() throws if group 0 has no Saturday class. The result is the child index inside
        // group 0.
        val saturday = (0 until screen.classAdapter.getChildrenCount(0)).first { screen.classAdapter.getChild(0, it).dayOfWeek == "Saturday" }
        // Converts (group 0, child) into a packed position and then a flat list position, and
        // scrolls there. The Saturday row can only be tapped once it is laid out.
        list.setSelection(list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, saturday)))
        d.settle(500)
        tapRow(d, "Saturday")
        d.awaitActivity(ChangeClassConfirmationActivity::class.java)
        d.settle(10000) { shows(d, "Saturday", "09:00 - 09:30", "Monday", "16:00 - 16:30") }
        assertTrue(shows(d, "Saturday", "09:00 - 09:30", "Monday", "16:00 - 16:30"))
        tap(d, "Book")
        d.settle(10000) { "Your class has been changed!" in dialogTexts() }
        assertEquals("Your class has been changed!", dialogTexts().first())
        // After booking, the first schedule row points at class header 13 instead of 1.
        assertEquals(13, st.rows("student_ds_schedules").first().int("class_header_id"))
        tap(d, "OK")
        val schedule = d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { schedule.viewModel.filteredSessions.isNotEmpty() }
        assertTrue(schedule.viewModel.filteredSessions.any { it.classHeaderId == 13 && it.studentId == 1 })
        // No session of the old class header 1 may fall more than 8 days from now, counted in
        // whole days in milliseconds. Sessions inside that window may remain.
        assertFalse(schedule.viewModel.filteredSessions.any { it.classHeaderId == 1 && it.date!!.after(java.util.Date(System.currentTimeMillis() + 8 * android.text.format.DateUtils.DAY_IN_MILLIS)) })
    }

    /**
     * The booking summary and the payment history both open from the drawer. The history shows
     * every payment row, and a start date eight days back cuts it to two. The direct-debit summary
     * opens on its own.
     */
    @Test
    fun summariesFromSidebar() = AppDriver().use { d ->
        val dash = dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_debit_payment)
        d.awaitActivity(BookingSummaryActivity::class.java)
        d.settle(10000) { "Booking summary" in d.texts() && dialog() == null }
        assertTrue(shows(d, "$18.50 Weekly", "Gym & Swim", "7/10 Visit Passes"))
        // Uses the dashboard kept earlier, since d.current is now the booking summary.
        sidebar(d, R.id.drawer_payment, dash)
        val history = d.awaitActivity(PaymentSummaryActivity2::class.java)
        // Joined into one string so that "Dishonoured" also matches inside a longer text. `in
        // d.texts()` alone needs a whole element to be equal.
        d.settle(10000) { "Dishonoured" in d.texts().joinToString() }
        assertTrue(shows(d, "Alex Morgan", "Successful", "Dishonoured", "Insufficient funds"))
        val all = history.directDebitPaymentSummaries.size
        // The history must hold one summary per row of the server's payments table.
        assertEquals(d.server.state().rows("payments").size, all)
        // Only the last week's debits after picking a start date eight days back.
        pickDate(d, history.findViewById(R.id.startDateField), java.time.LocalDate.now().minusDays(8))
        tap(d, "Search")
        d.settle(10000) { history.directDebitPaymentSummaries.size < all }
        // Exactly two debits fall on or after the chosen start date.
        assertEquals(2, history.directDebitPaymentSummaries.size)
        // Started straight from an intent rather than through a menu.
        d.start(DirectDebitSummaryActivity::class.java, Intent(d.app, DirectDebitSummaryActivity::class.java))
        d.settle(10000) { "$18.50 Weekly" in d.texts() && dialog() == null }
        assertTrue(shows(d, "$18.50 Weekly", "Riverside Aquatic Centre"))
    }

    /** The centre closes Alex's account while the payment history shows: Search answers with why, not with empty lists. */
    @Test
    fun paymentHistoryTellsWhyItFailsToLoad() = AppDriver().use { d ->
        sidebar(d, R.id.drawer_payment, dashboard(d, "alex.morgan@example.com", "Password1!"))
        // The history must load its first page while the account is still active.
        val history = d.awaitActivity(PaymentSummaryActivity2::class.java)
        d.settle(10000) { history.directDebitPaymentSummaries.isNotEmpty() && dialog() == null }
        // Takes the state object's lock while changing the row, so the change does not interleave
        // with code that holds the same lock.
        synchronized(d.server.state()) { d.server.state().row("users", 1).addProperty("is_active", 0) }
        tap(d, "Search")
        d.settle(10000) { "Unauthenticated." in dialogTexts() }
        // The dialog must hold exactly the backend's message and OK.
        assertEquals(listOf("Unauthenticated.", "OK"), dialogTexts())
    }

    /**
     * Clicking the field's edit text opens a DatePickerDialog, taken as the latest dialog. The
     * picker's months count from 0, so March (monthValue 3) becomes 2.
     */
    private fun pickDate(d: AppDriver, field: com.privotra.customviews.LabelTextField, date: java.time.LocalDate) {
        field.editText.performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
        d.settle(300)
    }

    /**
     * Paying an overdue class fee by card. Empty card details are refused, a failed card call
     * leaves the overdue amount at 37.00, and a card the test's processor accepts brings it to
     * 0.00 and removes the row.
     */
    @Test
    @Config(shadows = [CardTokens::class], instrumentedPackages = ["com.stripe.android.Stripe"])
    fun overduePaymentsListAndPay() = AppDriver().use { d ->
        val st = d.server.state()
        // The centre takes its payments through Payrix (its settings, as an admin sets them): the dashboard offers overdue payments.
        synchronized(st) { st.row("configurations", 4).addProperty("value", "0"); st.row("configurations", 5).addProperty("value", "1") }
        // The configuration rows are changed before sign-in, so the preload inside dashboard()
        // reads the new values.
        dashboard(d, "alex.morgan@example.com", "Password1!")
        d.settle(10000) { "Overdue\nPayments" in d.texts() }
        tap(d, "Overdue\nPayments")
        d.awaitActivity(OverduePaymentsActivity::class.java)
        d.settle(10000) { "Pay" in d.texts() && dialog() == null }
        assertTrue(shows(d, "$37.00", "Starfish", "Wednesday", "Ref: 100101"))
        tap(d, "Pay")
        val form = dialog()!!
        // Tapping Pay before any card details are typed must give the validation alert.
        tap(d, "Pay $37.00")
        assertEquals(listOf("Invalid card details", "OK"), dialogTexts())
        tap(d, "OK")
        // Fills the still-open payment form.
        typeCard(form)
        // The card service is out of reach: the payment answers unpaid and nothing changes.
        tap(d, "Pay $37.00", form.window!!.decorView)
        // The form stays open after the first failure, so its root is named explicitly, as the
        // alert above it has closed.
        d.settle(10000) { "Error occurred" in dialogTexts() }
        assertEquals(listOf("Error occurred", "OK"), dialogTexts())
        tap(d, "OK")
        // The failed payment must leave schedule row 2 owing 37.00.
        assertEquals("37.00", st.row("student_ds_schedules", 2).str("ds_overdue_amount"))
        // Paid only by the test's own card processor.
        st.cardProcessor = java.util.function.Predicate { it.isNotEmpty() }
        tap(d, "Pay $37.00", form.window!!.decorView)
        d.settle(10000) { "Payment Complete" in dialogTexts() }
        assertTrue("Payment Complete" in dialogTexts())
        // Once the processor accepts the card, the same row owes 0.00.
        assertEquals("0.00", st.row("student_ds_schedules", 2).str("ds_overdue_amount"))
        tap(d, "OK")
        d.settle(10000) { "Pay" !in d.texts() }
        assertFalse("$37.00" in d.texts())
    }

    /**
     * The four billing-details tabs each save to the customer's row. The contact and
     * payment-method tabs refuse an empty required field and leave the stored value unchanged.
     */
    @Test
    fun billingDetailsViewAndEdit() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_my_billing_details)
        val screen = d.awaitActivity(BillingDetailsActivitiy::class.java)
        d.settle(10000) { "12 Harbour Street" in d.texts() && dialog() == null }
        assertTrue(shows(d, "Alex", "Morgan", "alex.morgan@example.com", "0412345678", "12 Harbour Street", "062000"))
        // The one billing row of customer 1. Later checks read it again without fetching it.
        val cbd = d.server.state().rows("customer_billing_details").single { it.int("customer_id") == 1 }
        // Contact: the code refuses an empty phone number and sends nothing.
        with(screen.contactInfoFragment) {
            // Each tab's save button is clicked once before any field changes, and again after the
            // edit to send it.
            saveButton.performClick()
            phoneNumberField.setText("")
            // After the short settle, the empty phone must be flagged on the field and the stored
            // number left as it was.
            saveButton.performClick(); d.settle(500)
            assertTrue(phoneNumberField.isError)
            assertEquals("0412345678", cbd.str("MobileNumber"))
            phoneNumberField.setText("0400111222")
            saveButton.performClick(); d.settle(10000) { cbd.str("MobileNumber") == "0400111222" }
        }
        assertEquals("0400111222", cbd.str("MobileNumber"))
        with(screen.personalInfoFragment) {
            saveButton.performClick()
            midNameField.setText("Jamie")
            saveButton.performClick(); d.settle(10000) { cbd.str("MiddleName") == "Jamie" }
        }
        assertEquals("Jamie", cbd.str("MiddleName"))
        with(screen.addressInfoFragment) {
            saveButton.performClick()
            streetAddressField.setText("3 Ocean Road")
            saveButton.performClick(); d.settle(10000) { cbd.str("PhysicalAddress") == "3 Ocean Road" }
        }
        assertEquals("3 Ocean Road", cbd.str("PhysicalAddress"))
        // Payment method: an empty BSB is refused by the code.
        with(screen.paymentMethodFragment) {
            saveButton.performClick()
            bsbField.setText("")
            saveButton.performClick(); d.settle(500)
            assertTrue(bsbField.isError)
            // The empty BSB must leave the stored BSB at 062000.
            assertEquals("062000", cbd.str("BSB"))
            bsbField.setText("062001")
            accountNumberField.setText("87654321")
            saveButton.performClick(); d.settle(10000) { cbd.str("BSB") == "062001" }
        }
        // The stored account number is the BSB followed by the account number: "062001" +
        // "87654321" gives "06200187654321".
        assertEquals("06200187654321", cbd.str("AccountNo"))
    }

    /**
     * Changing the card from the billing details opens the Payrix page. With no business key set
     * up, the backend's message shows and nothing is loaded. Cancel finishes with an empty token
     * and leaves the account type as BankAccount.
     */
    @Test
    fun payrixCardPage() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_my_billing_details)
        val screen = d.awaitActivity(BillingDetailsActivitiy::class.java)
        d.settle(10000) { "12 Harbour Street" in d.texts() && dialog() == null }
        screen.paymentMethodFragment.changeCardButton.performClick()
        val page = d.awaitActivity(PayrixCardPaymentAcitivty::class.java)
        // The WebView's shadow keeps the last data handed to loadData, which is checked next.
        val web = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWebView>(page.findViewById<android.webkit.WebView>(R.id.webView))
        // No Payrix business key is set up for this centre: the backend's message shows and no card page loads.
        d.settle(10000) { "Card payments through Payrix are not set up for this centre." in dialogTexts() }
        // Null means no card page was loaded into the WebView.
        assertEquals(null, web.lastLoadData)
        dialog()!!.dismiss()
        // Cancel returns without a card token.
        page.supportActionBar!!.customView.findViewById<View>(R.id.btn_left).performClick()
        // The Cancel button in the action bar's custom view must finish the page.
        assertTrue(page.isFinishing)
        assertEquals("", org.robolectric.Shadows.shadowOf(page).resultIntent.getStringExtra(PayrixCardPaymentAcitivty.EXTRA_TOKEN))
        // The customer's billing row must still be of type BankAccount.
        assertEquals("BankAccount", d.server.state().rows("customer_billing_details").single { it.int("customer_id") == 1 }.str("AccountType"))
    }

    /**
     * The booking-confirmation screens receive the billing details and profile through intent
     * extras. The read-only personal screen opens billing details in read-only mode, and the
     * editable screens return their edits as an OK result.
     */
    @Test
    fun bookingConfirmationBillingScreens() = AppDriver().use { d ->
        d.signIn("alex.morgan@example.com", "Password1!")
        // The booking form hands these screens the billing details it fetched through the same API.
        val done = java.util.concurrent.CountDownLatch(1)
        // Filled in by the API callback on the driver's side. The latch below lets the test wait
        // for it for up to 30 seconds.
        var details: CustomerBillingDetails? = null
        var profile: CustomerProfile? = null
        BillingDetailsAPI.fetchBillingDetails(d.app) { b, p, _, _ -> details = b; profile = p; done.countDown() }
        done.await(30, java.util.concurrent.TimeUnit.SECONDS)
        fun intent(type: Class<*>, readOnly: Boolean) = Intent(d.app, type)
            .putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS, details)
            .putExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_PROFILE, profile)
            .putExtra(ClassConfirmationActivity.EXTRA_IS_CUSTOMER_INFO_READ_ONLY, readOnly)
        // Read-only personal details: the button opens the billing details screen on the same details.
        d.start(BookingConfirmationPersonalInfoActivitiy::class.java, intent(BookingConfirmationPersonalInfoActivitiy::class.java, true))
        // The read-only screen must show the name and email taken from the fetched details.
        assertTrue(shows(d, "Alex", "alex.morgan@example.com"))
        d.current.findViewById<View>(R.id.saveOrEditButton).performClick()
        val billing = d.awaitActivity(BillingDetailsActivitiy::class.java)
        // The billing screen opened from a read-only confirmation must itself be read-only and
        // show the same address.
        assertTrue(billing.paymentMethodFragment.isReadOnly && shows(d, "12 Harbour Street"))
        // Editable address: an empty postcode keeps the button off; a valid one goes back with the result.
        val address = d.start(BookingConfirmationAddressInfoActivity::class.java, intent(BookingConfirmationAddressInfoActivity::class.java, false))
        // The save button follows the postcode field: disabled while the field is empty, enabled
        // once it is filled.
        val button = address.findViewById<View>(R.id.saveOrEditButton)
        address.addressInfoFragment.postcodeTextField.setText("")
        assertFalse(button.isEnabled)
        address.addressInfoFragment.postcodeTextField.setText("2010")
        button.performClick()
        val result = org.robolectric.Shadows.shadowOf(address)
        assertEquals(android.app.Activity.RESULT_OK, result.resultCode)
        // The returned details carry the newly typed postcode.
        assertEquals("2010", (result.resultIntent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails).physicalPostcode)
        // Editable payment method goes back with the details as typed.
        val payment = d.start(BookingConfirmationPaymentMethodActivity::class.java, intent(BookingConfirmationPaymentMethodActivity::class.java, false))
        // Only the account holder is changed. The returned details must carry it as typed.
        payment.paymentMethodFragment.accountHolderField.setText("A Morgan")
        payment.findViewById<View>(R.id.saveOrEditButton).performClick()
        val paid = org.robolectric.Shadows.shadowOf(payment)
        assertEquals("A Morgan", (paid.resultIntent.getSerializableExtra(ClassConfirmationActivity.EXTRA_CUSTOMER_BILLING_DETAILS) as CustomerBillingDetails).accountHolder)
    }

    /** Signs in, opens the dashboard and closes what it shows first (release notes, flash messages). */
    private fun dashboard(d: AppDriver, email: String, password: String): DashboardActivity4 {
        // The framework's clock (date pickers) runs on real time, as on a device.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // d.signIn runs after the clock is set, so date pickers and the sign-in see the same time.
        d.signIn(email, password)
        var preloaded = false
        // The flag is set only by the callback. The settle below waits for it before the dashboard
        // starts.
        UserUtils.preloadData(d.app) { preloaded = true }   // what the app loads after a sign-in (the centre's settings among it), before the dashboard
        d.settle(10000) { preloaded }
        // Returned to callers so they can use the drawer again after leaving the dashboard.
        val dash = d.start(DashboardActivity4::class.java)
        // The tiles, then the announcements meant for this user and the release notes, show in one step.
        d.settle(15000) { "My Schedule" in d.texts() }
        // The user closes what shows over the tiles, top first ("Continue" on the notes, "OK" on announcements).
        for (shown in ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()) {
            // The dialogs are visited newest first, so the topmost is closed before the ones under
            // it.
            val root = shown.window!!.decorView
            // Takes the last "Continue" or "OK" text in each dialog, if any, and taps it within
            // that dialog's own root.
            texts(root).lastOrNull { it == "Continue" || it == "OK" }?.let { tap(d, it, root) }
        }
        // Waits until no dialog is showing, so later taps land on the dashboard itself.
        d.settle(10000) { dialog() == null }
        return dash
    }

    /** Taps a drawer entry as the user does (the sidebar's own listener runs). */
    private fun sidebar(d: AppDriver, item: Int, dash: DashboardActivity4 = d.current as DashboardActivity4) {
        // Lets the dashboard settle before the menu action runs.
        d.settle(300)
        // performIdentifierAction runs the menu item's action, so the sidebar's own item listener
        // handles the tap.
        dash.findViewById<NavigationView>(R.id.sidebar).menu.performIdentifierAction(item, 0)
        d.settle(500)
    }

    // ---- what the user sees and taps ----
    private fun all(v: View): Sequence<View> = sequence {
        // A view that is not VISIBLE hides its whole subtree. The walk is depth-first, parent
        // before children, and lazy.
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    /**
     * Only texts that are not blank are kept, in tree order.
     */
    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    /**
     * Needs an exact, whole-text match and returns the first one in tree order. If there is none,
     * the error lists what is shown.
     */
    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${texts(root)}")

    /**
     * By default searches the latest showing dialog, else the current activity. The walk goes up
     * to the nearest clickable ancestor; if it climbs past the root it reaches null and the check
     * fails.
     */
    private fun tap(d: AppDriver, text: String, root: View = dialog()?.window?.decorView ?: d.current.window.decorView) {
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    private fun tapRow(d: AppDriver, text: String) {
        // Unlike tap(), this matches a substring, so "Wednesday" finds a row whose text is
        // "Wednesday 16:00".
        var row: View = all(d.current.window.decorView).firstOrNull { it is TextView && text in it.text.toString() } ?: error("no '$text' in ${d.texts()}")
        // Climbs to the child of the nearest AbsListView. If there is none, the cast at the top of
        // the tree throws.
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        // Clicks the item with the position and id the list gives for that row, as the list's item
        // click listener expects.
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /**
     * Each part only has to appear somewhere in the joined text, so "16:00 - 16:30" also matches
     * "16:00 - 16:30 (30 min)".
     */
    private fun shows(d: AppDriver, vararg parts: String) = d.texts().joinToString("\n").let { all -> parts.all { it in all } }

    /**
     * A missing or JSON-null field reads as 0, so a flag that was never set counts as off.
     */
    private fun JsonObject.int(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
    /**
     * A missing or JSON-null field reads as "", which is what the Payrix token check expects.
     */
    private fun JsonObject.str(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""

    /**
     * Only the most recently created dialog counts. If it has been dismissed, this returns null
     * even when an older dialog is still showing.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * Returns an empty list when no dialog is showing, so text checks fail instead of throwing.
     */
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** The cannot-attend screen (the host can start it): Cancel closes it. */
    @Test
    fun cannotAttendScreenCancelCloses() = AppDriver().use { d ->
        val screen = d.start(CannotAttendClassActivity::class.java)
        // Cancel is the first "Cancel" text on the screen, and no dialog is expected to be
        // showing.
        tap(d, "Cancel")
        assertTrue(screen.isFinishing)
    }
}

