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
        click(d, "Weekly Lesson")
        val book = d.awaitActivity(BookClassActivity::class.java)
        d.settle(3000) { "Mia Morgan" in d.texts() }
        println("STUDENTS " + d.texts())
        clickItem(d, "Mia Morgan", book.studentListFragment.requireView())
        d.settle(3000)
        println("PROGRAMS " + texts(book.programListFragment.requireView()))
        // level questions: add the program again for Mia
        book.programListFragment.requireView().findViewById<View>(R.id.addProgramButton).performClick()
        val details = d.awaitActivity(BookingStudentDetailsActivity::class.java)
        d.settle(3000) { "Yes" in d.texts() }
        println("DETAILS " + d.texts() + " DIALOG " + dialogTexts())
        details.findViewById<View>(R.id.yesButton).performClick()
        d.settle(3000)
        println("DETAILS2 " + d.texts() + " DIALOG " + dialogTexts())
        val rows = details.findViewById<ViewGroup>(R.id.questionListView)
        rows.getChildAt(rows.childCount - 1).findViewById<View>(R.id.noButton).performClick()
        d.settle(3000) { dialog() != null }
        println("LEVEL DIALOG " + dialogTexts())
        dialog()!!.findViewById<View>(R.id.saveButton).performClick()
        d.settle(3000) { d.current is BookClassActivity }
        d.settle(2000)
        println("PROGRAMS2 " + texts(book.programListFragment.requireView()))
        clickItem(d, "Seahorse", book.programListFragment.requireView())
        d.settle(3000)
        println("CLASSES " + texts(book.classListFragment.requireView()))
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
    private fun clickItem(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        var row: View = find(root, text)
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()
}
