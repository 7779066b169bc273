package com.privotra.activeworld_dev.jobs

import android.app.Dialog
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScheduleBillingJobsTest {

    @Test
    fun myScheduleAndClassDetails() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        tap(d, "My Schedule")
        d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(3000)
        println("SCHED " + d.texts())
        println("STATE " + d.server.state().t("student_classes"))
        tapRow(d, "Starfish")
        d.awaitActivity(ClassDetailsActivity::class.java)
        d.settle(3000)
        println("DETAILS " + d.texts() + " DIALOG " + dialogTexts())
    }

    /** Signs in, opens the dashboard and closes what it shows first (release notes, flash messages). */
    private fun dashboard(d: AppDriver, email: String, password: String) {
        d.signIn(email, password)
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { "My Schedule" in d.texts() && dialog() == null }
        for (i in 0 until 3) {
            val dlg = dialog() ?: break
            println("DASH DIALOG " + dialogTexts())
            val ok = all(dlg.window!!.decorView).firstOrNull { it is android.widget.Button && it.isClickable } ?: break
            ok.performClick(); d.settle(1000)
        }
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
