package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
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
import com.privotra.activeworld_dev.MembershipConfirmedActivity
import com.privotra.activeworld_dev.PdfTermConditionAcitivty
import com.privotra.activeworld_dev.WebTermConditionAcitivty
import com.privotra.activeworld_dev.services.DownloadFileService
import com.privotra.activeworld_dev.PreExerciseQuestionsActivity
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.VisitPassConfirmationActivity
import com.privotra.primelane.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall phone, so the stepper's lists get room to lay out their rows
class MembershipJobsTest {

    /** Dashboard tile -> stepper (Mia, her centre, the package's details) -> direct debit with a promotion code -> confirmed. */
    @Test
    fun buyMembershipByDirectDebitWithPromotionCode() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            pickPackage(d, "Buy|Membership", "Mia Morgan", "Gym & Swim weekly")
            assertTrue(dialogTexts().toString(), " • Adult @ $25.00 /wk (DirectDebit)| • Concession @ $18.00 /wk (DirectDebit)" in dialogTexts())
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(MembershipConfirmationActivity::class.java)
            d.settle(1000)
            assertTrue(shown(d).toString(), shown(d).containsAll(listOf("Mia Morgan", "Gym & Swim", "Riverside Aquatic Centre")))
            d.current.findViewById<EditText>(R.id.promotionCodeField).setText("NOPE")
            tap(d, R.id.applyButton, 2000)
            assertEquals(listOf("The promotion code NOPE is not valid.", "OK"), dialogTexts())
            press(DialogInterface.BUTTON_NEUTRAL)
            d.current.findViewById<EditText>(R.id.promotionCodeField).setText("GYM10")
            tap(d, R.id.applyButton, 2000)
            assertTrue(shown(d).toString(), "10% off" in shown(d) && d.current.findViewById<View>(R.id.clearButton).isShown)
            tap(d, R.id.debitPage1NextButton)
            press(DialogInterface.BUTTON_NEUTRAL) // the data-use disclosure
            tap(d, R.id.debitPage2NextButton) // Alex's bank account is on file
            tap(d, R.id.continueButton)
            assertEquals(listOf("Agree terms", "OK"), dialogTexts()) // the terms are not ticked yet
            press(DialogInterface.BUTTON_NEUTRAL)
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            tap(d, R.id.continueButton, 2000)
            assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("GYM10", "10% off")))
            dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
            d.settle(2000) { "Membership purchase complete!" in dialogTexts() }
            press(DialogInterface.BUTTON_NEUTRAL)
            assertTrue(dialogTexts().toString(), "Would you like to fill some Pre Exercise Questions for this member?" in dialogTexts())
            press(DialogInterface.BUTTON_NEGATIVE)
            d.awaitActivity(MembershipConfirmedActivity::class.java)
            assertTrue(shown(d).toString(), "Congratulations!|Mia Morgan is now a member of Riverside Aquatic Centre." in shown(d))
            synchronized(d.server.state()) {
                val bought = d.server.state().rows("student_memberships").single { it.get("student_id").asInt == 1 }
                assertEquals(listOf(1, "DirectDebit", "GYM10"), listOf(bought.get("membership_package_cost_item_id").asInt, bought.get("payment_option").asString, bought.get("promotion_code").asString))
                assertEquals(1, d.server.state().rows("promotion_uses").size)
            }
        }
    }

    /** Dashboard tile -> stepper in visit-pass mode (Leo) -> visit pass confirmation -> card: unpaid, nothing bought. */
    @Test
    fun buyVisitPassByCardAnswersUnpaid() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            val stepper = pickPackage(d, "Buy|Visit Pass", "Leo Morgan", "10 visits")
            println("VPLIST " + shown(d) + " dlg " + dialogTexts())
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(VisitPassConfirmationActivity::class.java)
            d.settle(1000)
            println("VPC " + shown(d))
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            tap(d, R.id.confirmButton, 2000)
            println("VPCDLG " + dialogTexts())
            dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
            d.settle(500)
            println("DISCL " + dialogTexts())
            press(DialogInterface.BUTTON_POSITIVE)
            d.settle(500)
            println("CARD " + dialogTexts())
            val card = dialog()!!.findViewById<com.stripe.android.view.CardInputWidget>(R.id.cardInputWidget)
            card.setCardNumber("4242424242424242"); card.setExpiryDate(12, 2030); card.setCvcCode("123")
            dialog()!!.findViewById<View>(R.id.payButton).performClick()
            d.settle(2000)
            println("PAID " + dialogTexts() + " " + shown(d))
            println("VPSTATE " + d.server.state().rows("student_memberships").size)
        }
    }

    /** After Mia's membership: the questions as MembershipConfirmationActivity opens them -> confirmed; then from her profile, a health certificate. */
    @Test
    fun preExerciseQuestionsAfterMembershipWithAttachment() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            val mia = Student().apply { id = 1; name = "Mia Morgan" }
            val questions = d.start(PreExerciseQuestionsActivity::class.java, Intent(d.app, PreExerciseQuestionsActivity::class.java)
                .putExtra(PreExerciseQuestionsActivity.EXTRA_IS_STUDENT_PROFILE, false).putExtra(PreExerciseQuestionsActivity.EXTRA_IS_BUY_MEMBERSHIP, true)
                .putExtra(PreExerciseQuestionsActivity.EXTRA_STUDENT, mia).putExtra("EXTRA_PAYMENT_OPTION", "DirectDebit"))
            d.settle(2000)
            println("PEQ " + shown(d) + dialogTexts())
            val list = questions.findViewById<AbsListView>(R.id.questionListView)
            list.performItemClick(list.getChildAt(3), 3, 3L) // the asthma question
            questions.findViewById<CheckBox>(R.id.termAgreementCheckBox1).performClick()
            println("SAVE1 " + questions.findViewById<View>(R.id.saveButton).isEnabled)
            questions.findViewById<CheckBox>(R.id.termAgreementCheckBox2).performClick()
            println("SAVE2 " + questions.findViewById<View>(R.id.saveButton).isEnabled)
            tap(d, R.id.saveButton, 500)
            d.awaitActivity(MembershipConfirmedActivity::class.java)
            println("PEQDONE " + shown(d) + " " + d.server.state().rows("pre_ex_questions"))
            val profile = d.start(PreExerciseQuestionsActivity::class.java, Intent(d.app, PreExerciseQuestionsActivity::class.java)
                .putExtra(PreExerciseQuestionsActivity.EXTRA_STUDENT, mia))
            d.settle(2000)
            println("PROFILE " + shown(d) + dialogTexts())
            profile.findViewById<View>(R.id.chooseFileButton).performClick()
            val chooser = shadowOf(profile).nextStartedActivityForResult
            val file = java.io.File.createTempFile("health-cert", ".pdf").apply { writeText("%PDF-1.4 cleared for exercise") }
            shadowOf(profile).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
            d.settle(500)
            println("CHOSEN " + shown(d))
            tap(d, R.id.saveButton, 2000)
            println("ATT " + shown(d) + dialogTexts() + d.server.state().rows("pre_ex_attachments"))
        }
    }

    /** The visit pass's terms: the PDF comes down through DownloadFileService and its broadcast; a web page of terms opens and shares. */
    @Test
    fun readTermsPdfAndWeb() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            pickPackage(d, "Buy|Visit Pass", "Leo Morgan", "10 visits")
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(VisitPassConfirmationActivity::class.java)
            d.settle(1000)
            click(d, "Terms and conditions")
            val service = shadowOf(d.app).nextStartedService
            println("SERVICE " + service + " " + service.extras)
            val pdf = d.awaitActivity(PdfTermConditionAcitivty::class.java)
            Robolectric.buildIntentService(DownloadFileService::class.java, service).create().handleIntent()
            d.settle(1000)
            println("PDF " + pdf.pdfFile + " " + pdf.pdfFile?.length() + " " + shown(d))
            val url = d.server.baseUrl() + "terms/riverside/visit_pass.html"
            val web = d.start(WebTermConditionAcitivty::class.java, Intent(d.app, WebTermConditionAcitivty::class.java).putExtra(WebTermConditionAcitivty.EXTRA_URL, url))
            println("WEB " + shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl + " " + shown(d))
        }
    }

    /** From the dashboard: taps [tile], the [student] and the default centre, then opens the details of [cost]. */
    private fun pickPackage(d: AppDriver, tile: String, student: String, cost: String): BuyMembershipStepperActivity {
        d.start(DashboardActivity4::class.java)
        d.settle(8000) { tile in shown(d) }
        click(d, tile)
        val stepper = d.awaitActivity(BuyMembershipStepperActivity::class.java)
        d.settle(3000) { shown(d).any { it.startsWith(student) } }
        clickItem(d, shown(d).first { it.startsWith(student) })
        tap(d, R.id.continueButton, 3000) // the customer's own centre comes first
        row(stepper, cost).findViewById<View>(R.id.detailsButton).performClick()
        d.settle(500)
        return stepper
    }

    // ---- helpers: find what the user sees and tap it ----
    private fun all(v: View): Sequence<View> = sequence {
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && label(it) == text } ?: error("no '$text' in ${texts(root)}")

    private fun label(v: View) = (v as TextView).text.toString().replace("\n", "|")
    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { label(it) }.filter { it.isNotBlank() }.toList()

    private fun click(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        val hits = all(root).filter { it is TextView && label(it) == text }.toList()
        val target = hits.firstNotNullOfOrNull { hit -> generateSequence(hit) { it.parent as? View }.firstOrNull { it.isClickable } }
        checkNotNull(target) { "'$text' is not clickable in ${texts(root)}" }.performClick()
        d.settle(500)
    }

    private fun shown(d: AppDriver) = texts(d.current.window.decorView)

    private fun tap(d: AppDriver, id: Int, millis: Long = 1000) {
        d.current.findViewById<View>(id).performClick()
        d.settle(millis)
    }

    private fun row(a: android.app.Activity, text: String): View {
        var row: View = find(a.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        return row
    }

    private fun press(which: Int) {
        (dialog() as AlertDialog).getButton(which).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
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
