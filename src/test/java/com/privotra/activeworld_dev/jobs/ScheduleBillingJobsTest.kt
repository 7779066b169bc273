package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.privotra.activeworld_dev.*
import com.privotra.primelane.R
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.ClassDetailsActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MyScheduleActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ScheduleBillingJobsTest {

    @Test
    fun myScheduleAndClassDetails() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(3000)
        println("SCHED " + d.texts())
        tapRow(d, "Starfish")
        d.awaitActivity(ClassDetailsActivity::class.java)
        d.settle(3000)
        println("DETAILS " + d.texts() + " DIALOG " + dialogTexts())
    }



    @Test
    fun cannotAttendThenMakeupEligibility() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(3000)
        println("SCHED " + d.texts())
        tap(d, "Cannot attend")
        val ca = dialog()!!
        println("CA DIALOG " + dialogTexts())
        tap(d, "Save")
        println("CA EMPTY " + dialogTexts())
        tap(d, "OK")
        ca.findViewById<EditText>(R.id.noteField).setText("Family holiday")
        tap(d, "Save", ca.window!!.decorView)
        d.settle(3000)
        println("ELIG " + dialogTexts())
        println("STATE " + d.server.state().rows("student_classes").filter { it.get("absent_note").asString == "Family holiday" })
    }

    @Test
    fun bookAndCancelMakeup() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "MakeUp Class")
        d.awaitActivity(BookingMakeupClassListActivity::class.java)
        d.settle(3000)
        println("MK LIST " + d.texts() + " DIALOG " + dialogTexts())
        val mk = d.current as BookingMakeupClassListActivity
        val lv = mk.findViewById<android.widget.ExpandableListView>(R.id.listView)
        println("MK LV vis=${lv.visibility} h=${lv.height} n=${lv.childCount} groups=${mk.makeupClassAdapter.groupCount} children=${if (mk.makeupClassAdapter.groupCount > 0) mk.makeupClassAdapter.getChildrenCount(0) else -1} details=${mk.viewModel.makeupClassListDetails.map { it.makeupClasses.size }}")
        tap(d, "Book")
        d.awaitActivity(BookingMakeupClassDetailsActivity::class.java)
        d.settle(1000)
        println("MK DETAILS " + d.texts())
        tap(d, "Book")
        d.settle(3000)
        println("MK AFTER " + d.current.javaClass.simpleName + " " + d.texts() + " DIALOG " + dialogTexts())
        println("STATE " + d.server.state().rows("student_classes").filter { it.get("booking_type").asString == "makeup" })
    }

    @Test
    fun waitListsViewAndDelete() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_class_wait_list)
        d.awaitActivity(ClassWaitListActivity::class.java)
        d.settle(3000)
        println("WL " + d.texts())
        tap(d, "Remove waitlist")
        println("WL CONFIRM " + dialogTexts())
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.settle(3000)
        println("WL AFTER " + d.texts() + " DIALOG " + dialogTexts())
        println("STATE " + d.server.state().rows("wait_lists"))
    }

    @Test
    fun manageBookingsSuspend() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "Manage\nMy Account")
        d.awaitActivity(ManageBookingsActivity::class.java)
        d.settle(3000)
        println("MB " + d.texts())
        tap(d, "Suspend")
        d.settle(2000)
        println("SUSP " + dialogTexts())
        tap(d, "Confirm")
        println("SUSP EMPTY " + dialogTexts())
    }

    @Test
    fun changeClass() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "Manage\nMy Account")
        d.awaitActivity(ManageBookingsActivity::class.java)
        d.settle(3000)
        tap(d, "Change class")
        d.awaitActivity(ChangeClassActivity::class.java)
        d.settle(3000)
        println("CC " + d.texts() + " DIALOG " + dialogTexts())
    }

    @Test
    fun summariesFromSidebar() = AppDriver().use { d ->
        val dash = dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_debit_payment)
        d.awaitActivity(BookingSummaryActivity::class.java)
        d.settle(3000)
        println("BS " + d.texts() + " DIALOG " + dialogTexts())
        sidebar(d, R.id.drawer_payment, dash)
        d.awaitActivity(PaymentSummaryActivity2::class.java)
        d.settle(3000)
        println("PS " + d.texts() + " DIALOG " + dialogTexts())
        DashboardSidebarAction(dash.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_upcoming_payment), dash)()
        d.awaitActivity(UpcomingPaymentsActivity::class.java)
        d.settle(3000)
        println("UP " + d.texts() + " DIALOG " + dialogTexts())
        d.start(DirectDebitSummaryActivity::class.java, Intent(d.app, DirectDebitSummaryActivity::class.java))
        d.settle(3000)
        println("DD " + d.texts() + " DIALOG " + dialogTexts())
    }

    @Test
    fun overduePayments() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_upcoming_payment)
        d.awaitActivity(OverduePaymentsActivity::class.java)
        d.settle(3000)
        println("OV " + d.texts() + " DIALOG " + dialogTexts())
        tap(d, "Pay")
        d.settle(2000)
        println("OV PAY " + dialogTexts())
    }

    @Test
    fun billingDetails() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_my_billing_details)
        d.awaitActivity(BillingDetailsActivitiy::class.java)
        d.settle(3000)
        println("BD " + d.texts() + " DIALOG " + dialogTexts())
    }

    /** Signs in, opens the dashboard and closes what it shows first (release notes, flash messages). */
    private fun dashboard(d: AppDriver, email: String, password: String): DashboardActivity4 {
        // The framework's clock (date pickers) runs on real time, as on a device.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        d.signIn(email, password)
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(8000) { "My Schedule" in d.texts() && dialog() == null }
        if ("Continue" in dialogTexts()) tap(d, "Continue")
        return dash
    }

    /** Taps a drawer entry as the user does (the sidebar's own listener runs). */
    private fun sidebar(d: AppDriver, item: Int, dash: DashboardActivity4 = d.current as DashboardActivity4) {
        d.settle(300)
        dash.findViewById<NavigationView>(R.id.sidebar).menu.performIdentifierAction(item, 0)
        d.settle(500)
    }

    // ---- what the user sees and taps ----
    private fun all(v: View): Sequence<View> = sequence {
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${texts(root)}")

    private fun tap(d: AppDriver, text: String, root: View = dialog()?.window?.decorView ?: d.current.window.decorView) {
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    private fun tapRow(d: AppDriver, text: String) {
        var row: View = find(d.current.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()
}
