package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.BuyMembershipStepperActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MembershipConfirmationActivity
import com.privotra.primelane.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall phone, so the stepper's lists get room to lay out their rows
class MembershipJobsTest {

    @Test
    fun buyMembershipByDirectDebit(): Unit = AppDriver().use { d ->
        org.robolectric.shadows.ShadowLog.stream = System.out
        d.signIn("alex.morgan@example.com", "Password1!")
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { "Buy\nMembership" in d.texts() }
        println("DASH " + d.texts())
        all(d.current.window.decorView).filter { it is TextView && it.text.toString() == "Buy\nMembership" }.forEach { h -> println("CHAIN " + generateSequence(h) { it.parent as? View }.map { it.javaClass.simpleName + ":" + it.isClickable + ":" + it.hasOnClickListeners() }.toList()) }
        click(d, "Buy\nMembership")
        d.awaitActivity(BuyMembershipStepperActivity::class.java)
        d.settle(3000) { d.texts().any { it.startsWith("Mia Morgan") } }
        println("STUDENTS " + d.texts() + " dlg " + dialogTexts())
        all(d.current.window.decorView).filterIsInstance<AbsListView>().forEach { println("LIST ${it.id} ${it.adapter?.count} ${it.width}x${it.height} ${it.childCount} " + generateSequence(it as View) { it.parent as? View }.map { it.javaClass.simpleName + ":" + it.height + "/" + (it as? ViewGroup)?.let { g -> (0 until g.childCount).map { i -> g.getChildAt(i).height }} }.toList()) }
        clickItem(d, d.texts().first { it.startsWith("Mia Morgan") })
        d.settle(2000)
        println("CENTRES " + d.texts() + " dlg " + dialogTexts())
        d.current.findViewById<View>(R.id.continueButton).performClick()
        d.settle(3000)
        println("PACKAGES " + d.texts() + " dlg " + dialogTexts())
        val row = find(d.current.window.decorView, "Gym & Swim weekly").parent as View
        println("ROW " + texts(row))
        d.awaitActivity(MembershipConfirmationActivity::class.java, 1)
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
        val hits = all(root).filter { it is TextView && it.text.toString() == text }.toList()
        val target = hits.firstNotNullOfOrNull { hit -> generateSequence(hit) { it.parent as? View }.firstOrNull { it.isClickable } }
        checkNotNull(target) { "'$text' is not clickable in ${texts(root)}" }.performClick()
        d.settle(500)
    }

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
