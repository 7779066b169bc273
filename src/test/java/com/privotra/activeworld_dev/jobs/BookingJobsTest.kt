package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.BookingConfirmationActivity
import com.privotra.activeworld_dev.BookingStudentDetailsActivity
import com.privotra.activeworld_dev.ClassConfirmationActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.primelane.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {

    @Test
    fun bookWeeklyClassAfterLevelQuestions() = AppDriver().use { d ->
        d.signIn("alex.morgan@example.com", "Password1!")
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { "Weekly Lesson" in d.texts() }
        println("DASH " + d.texts())
        click(d, "Weekly Lesson")
        d.awaitActivity(BookClassActivity::class.java)
        d.settle(3000) { "Mia Morgan" in d.texts() }
        println("STUDENTS " + d.texts())
        clickItem(d, "Mia Morgan")
        d.settle(3000)
        println("PROGRAMS " + d.texts())
        println("DIALOG " + dialogTexts())
    }

    // ---- helpers: find what the user sees and tap it ----
    private fun all(v: View): Sequence<View> = sequence {
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${texts(root)}")

    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    private fun click(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    /** Taps the list row that shows [text]. */
    private fun clickItem(d: AppDriver, text: String) {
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
