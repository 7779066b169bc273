/*
 * Drives the app's membership, visit-pass, pre-exercise-question, terms and add-member screens end
 * to end under Robolectric, tapping views as a user would and checking both what is shown and the
 * rows the test server ends up holding. Each test opens an AppDriver in a use block, signs in, and
 * moves between activities with awaitActivity, while settle lets the app's pending work run until
 * a condition holds or its limit passes. The private helpers find visible TextViews by their text,
 * with line breaks joined as "|", climb to the clickable view or list row that owns that text, and
 * work whichever dialog was shown last. Server rows are read through d.server.state(), mostly
 * while holding that object's monitor, and some tests change that state before the app loads it.
 */
package com.privotra.activeworld_dev.jobs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.privotra.activeworld_dev.AddStudentActivity
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.StudentListActivity
import com.google.android.material.navigation.NavigationView
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.customviews.LabelSpinner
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Every test builds its own AppDriver inside use, so the driver is closed even when an assertion
 * throws partway through a flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall phone, so the stepper's lists get room to lay out their rows
class MembershipJobsTest {
    init {
        // Spinners tell their listener about a selection as Android does: only when it changes, at layout (Robolectric's
        // default calls it inside every setSelection, which loops the member form's relation listener that re-selects).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /** Dashboard tile -> stepper (Mia, her centre, the package's details) -> direct debit with a promotion code -> bought -> her pre-exercise questions -> confirmed. */
    @Test
    fun buyMembershipByDirectDebitWithPromotionCodeThenPreExerciseQuestions() {
        // The flow below depends on order: each step waits for the screen or dialog the previous
        // tap opened before it looks up views by id on d.current.
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            // pickPackage returns with the chosen cost's details popup still showing, which is why
            // the next lines read dialogTexts() and click that popup's buy button.
            pickPackage(d, "Buy|Membership", "Mia Morgan", "Gym & Swim weekly")
            // Both cost lines sit in one TextView, so label turns its line break into "|" and the
            // whole block is matched as a single string.
            assertTrue(dialogTexts().toString(), " • Adult @ $25.00 /wk (DirectDebit)| • Concession @ $18.00 /wk (DirectDebit)" in dialogTexts())
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(MembershipConfirmationActivity::class.java)
            d.settle(10000) { shown(d).containsAll(listOf("Mia Morgan", "Gym & Swim", "Riverside Aquatic Centre")) }
            // The assertion repeats the wait's condition so that, if the wait ran out, the failure
            // message lists the texts that were on screen.
            assertTrue(shown(d).toString(), shown(d).containsAll(listOf("Mia Morgan", "Gym & Swim", "Riverside Aquatic Centre")))
            d.current.findViewById<EditText>(R.id.promotionCodeField).setText("NOPE")
            // A rejected code comes back as an alert whose only texts are the message and its OK
            // button.
            tap(d, R.id.applyButton) { "The promotion code NOPE is not valid." in dialogTexts() }
            assertEquals(listOf("The promotion code NOPE is not valid.", "OK"), dialogTexts())
            // OK on these alerts is the neutral button, so press(BUTTON_NEUTRAL) is what dismisses
            // them here and below.
            press(DialogInterface.BUTTON_NEUTRAL)
            d.current.findViewById<EditText>(R.id.promotionCodeField).setText("GYM10")
            tap(d, R.id.applyButton) { "10% off" in shown(d) }
            // The clear button only shows once a code has been accepted, so its visibility
            // together with the "10% off" text marks GYM10 as applied.
            assertTrue(shown(d).toString(), "10% off" in shown(d) && d.current.findViewById<View>(R.id.clearButton).isShown)
            tap(d, R.id.debitPage1NextButton)
            press(DialogInterface.BUTTON_NEUTRAL) // the data-use disclosure
            tap(d, R.id.debitPage2NextButton) // Alex's bank account is on file
            tap(d, R.id.continueButton)
            assertEquals(listOf("Agree terms", "OK"), dialogTexts()) // the terms are not ticked yet
            press(DialogInterface.BUTTON_NEUTRAL)
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            tap(d, R.id.continueButton) { dialogTexts().contains("GYM10") }
            // 10% of $25.00 is $2.50, so the weekly fee on the confirm popup is $25.00 - $2.50 =
            // $22.50.
            assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("GYM10", "10% off", "$22.50"))) // 10% off $25.00 weekly
            dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
            d.settle(10000) { "Membership purchase complete!" in dialogTexts() }
            press(DialogInterface.BUTTON_NEUTRAL)
            // After the completion alert is dismissed, the pre-exercise prompt follows; its
            // positive button answers yes and opens the questions screen.
            assertTrue(dialogTexts().toString(), "Would you like to fill some Pre Exercise Questions for this member?" in dialogTexts())
            press(DialogInterface.BUTTON_POSITIVE)
            val questions = d.awaitActivity(PreExerciseQuestionsActivity::class.java)
            val list = questions.findViewById<AbsListView>(R.id.questionListView)
            // At least four rows must be laid out before getChildAt(3) returns a row to click.
            d.settle(10000) { list.childCount > 3 }
            val save = questions.findViewById<View>(R.id.saveButton)
            // performItemClick needs the row view, its position and its id; here the id is passed
            // as the position.
            list.performItemClick(list.getChildAt(3), 3, 3L) // yes to the asthma question
            questions.findViewById<CheckBox>(R.id.termAgreementCheckBox1).performClick()
            assertFalse(save.isEnabled) // both declarations are needed
            questions.findViewById<CheckBox>(R.id.termAgreementCheckBox2).performClick()
            assertTrue(save.isEnabled)
            save.performClick()
            d.awaitActivity(MembershipConfirmedActivity::class.java)
            assertTrue(shown(d).toString(), "Congratulations!|Mia Morgan is now a member of Riverside Aquatic Centre." in shown(d))
            // The state object is locked while its rows are read, the same way every other
            // synchronized block in this class takes that lock.
            synchronized(d.server.state()) {
                val bought = d.server.state().rows("student_memberships").single { it.get("student_id").asInt == 1 }
                // The installment is stored as the text "22.50", matching the discounted weekly
                // fee from the popup, and the cost item id is the first cost of the package.
                assertEquals(listOf(1, "DirectDebit", "GYM10", "22.50"), listOf(bought.get("membership_package_cost_item_id").asInt, bought.get("payment_option").asString,
                        bought.get("promotion_code").asString, bought.get("installment").asString))
                // One row in promotion_uses after the single purchase made with GYM10.
                assertEquals(1, d.server.state().rows("promotion_uses").size)
                val answers = d.server.state().rows("pre_ex_questions").single { it.get("student_id").asInt == 1 }
                // q_1 to q_9 map to list positions 0 to 8, so the tapped row at position 3 is q_4,
                // the only 1 among the first seven answers.
                assertEquals(listOf(0, 0, 0, 1, 0, 0, 0, 1, 1), (1..9).map { answers.get("q_$it").asInt })
            }
        }
    }

    /** Mia is bought the second membership type (Concession, $18.00 a week) with GYM10: the confirm popup's promoted weekly fee is 10% off $18.00, not off the first type's $25.00. */
    @Test
    fun buyMembershipByDirectDebitWithPromotionCodeForTheSecondMembershipType() {
        AppDriver().use { d ->
            debitConfirmPopup(d, type = 1, promotionCode = "GYM10")
            // 10% of $18.00 is $1.80, so the promoted fee is $18.00 - $1.80 = $16.20; the label
            // shows the full fee, a line break, then the promoted one, and "\$" keeps Kotlin from
            // reading "$18" as a template.
            assertEquals("\$18.00|\$16.20 Weekly", label(dialog()!!.findViewById(R.id.membershipPaymentLabel)))
        }
    }

    /** A package with a second direct-debit term: the confirmation's total min cost is for the term picked, not the first. */
    @Test
    fun buyMembershipByDirectDebitTotalMinCostForThePickedTerm() {
        AppDriver().use { d ->
            val st = d.server.state()
            synchronized(st) {
                // The new item is a direct-debit cost with a 12-month term, which gives the
                // minimum-term spinner a second entry.
                st.row("membership_packages", 1).getAsJsonArray("costs").add(com.google.gson.JsonParser.parseString(
                    """{"id": 9, "type": "DirectDebit", "name": "Gym & Swim weekly, 12 months", "term": 12, "no_of_vp": 0, "vp_expiry_in_months": 0, "prices": []}"""))
            }
            // term = 1 picks that second entry, the 12-month term.
            debitConfirmPopup(d, term = 1)
            // single fails if the popup shows no line, or more than one line, starting with "Total
            // min cost".
            val total = dialogTexts().single { it.startsWith("Total min cost") }
            assertTrue(total, total.endsWith(" over 12.00 Months for this membership."))
            // $49.00 joining fee (and any pro rata) + $25.00 a week over 12 months (25 * 52 / 12 * 12 = $1300.00)
            assertTrue(total, total.removePrefix("Total min cost $").substringBefore(" ").toDouble() >= 1349.0)
        }
    }

    /** Dashboard quick search "Gym" -> the 12-month membership -> stepper (Mia) -> upfront by card: unpaid outside tests, nothing bought. */
    @Test
    fun buyMembershipFromQuickSearchByCardAnswersUnpaid() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            // The dashboard's search field filters as text is typed; the search list shows the
            // item's kind, name and description as three separate texts.
            val dash = dashboard(d)
            dash.findViewById<EditText>(R.id.searchTextField).setText("Gym")
            d.settle(10000) { "Unlimited pool and group fitness." in texts(dash.findViewById(R.id.searchListView)) }
            assertEquals(listOf("Membership", "Gym & Swim", "Unlimited pool and group fitness."), texts(dash.findViewById(R.id.searchListView)))
            // Clicking the name finds the first clickable view at or above that text in the search
            // list.
            click(d, "Gym & Swim", dash.findViewById(R.id.searchListView))
            val stepper = d.awaitActivity(BuyMembershipStepperActivity::class.java)
            d.settle(10000) { shown(d).any { it.startsWith("Mia Morgan") } }
            clickItem(d, shown(d).first { it.startsWith("Mia Morgan") }) // the searched centre: straight to the package
            d.settle(10000) { shown(d).contains("Gym & Swim weekly") } // direct debit comes first
            // upfrontConfirmation switches the stepper to upfront packages and ends on the
            // confirmation screen's upfront page at $1100.00.
            upfrontConfirmation(d, stepper)
            assertTrue(shown(d).toString(), shown(d).containsAll(listOf("Mia Morgan", "Gym & Swim 12 months", "$1100.00|(includes GST)")))
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            // The screen's confirm button and the popup's share the id confirmButton; the wait
            // ends once a showing dialog contains one.
            tap(d, R.id.confirmButton) { dialog()?.findViewById<View>(R.id.confirmButton) != null }
            assertTrue(dialogTexts().toString(), "You are committing to a membership payment of $1100.00 for a minimum of 12.00 Months." in dialogTexts())
            dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
            // A short settle lets the card-data disclosure show before its positive button is
            // pressed.
            d.settle(500)
            press(DialogInterface.BUTTON_POSITIVE) // the card-data disclosure
            typeCardAndPay(d)
            d.settle(10000) { "Error occurred" in dialogTexts() }
            // With no card service to take the payment, the app shows its generic error alert
            // instead of completing the purchase.
            assertEquals(listOf("Error occurred", "OK"), dialogTexts()) // no card service: unpaid
            assertTrue(d.current is MembershipConfirmationActivity)
            // Student 1 has no membership row, so the refused payment left nothing bought.
            assertTrue(d.server.state().rows("student_memberships").none { it.get("student_id").asInt == 1 })
        }
    }

    /** Mia is bought the second upfront membership type (Concession, $800.00 with its $20.00 joining fee): the card dialog asks for $820, not $800 with the first type's $0.00 joining fee. */
    @Test
    fun buyMembershipUpfrontByCardForTheSecondMembershipType() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            dashboard(d)
            click(d, "Buy|Membership")
            val stepper = d.awaitActivity(BuyMembershipStepperActivity::class.java)
            d.settle(10000) { shown(d).any { it.startsWith("Mia Morgan") } }
            clickItem(d, shown(d).first { it.startsWith("Mia Morgan") })
            tap(d, R.id.continueButton) { shown(d).contains("Gym & Swim weekly") }
            upfrontConfirmation(d, stepper)
            // setSelection(1) moves the type spinner to the second type; with real spinner
            // selection the listener fires at the next layout, which the settle below lets run.
            d.current.findViewById<android.widget.Spinner>(R.id.membershipTypeSpinner).setSelection(1)
            d.settle(10000) { "$800.00|(includes GST)" in shown(d) }
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            tap(d, R.id.confirmButton) { dialog()?.findViewById<View>(R.id.confirmButton) != null }
            dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
            d.settle(500)
            press(DialogInterface.BUTTON_POSITIVE) // the card-data disclosure
            d.settle(500)
            // The pay button's text is read after the disclosure is closed and the card dialog has
            // had time to open.
            val pay = label(dialog()!!.findViewById(R.id.payButton))
            // $800.00 plus its $20.00 joining fee is $820.00; only the prefix is checked, so the
            // decimals after "Pay $820" do not matter.
            assertTrue(pay, pay.startsWith("Pay $820")) // $800.00 + $20.00
        }
    }

    /** Dashboard tile -> stepper in visit-pass mode (Leo) -> card: the stand-in refuses it (unpaid, nothing bought); then, with the test's own processor, paid -> confirmed. */
    @Test
    @Config(shadows = [CardTokens::class], instrumentedPackages = ["com.stripe.android.Stripe"])
    fun buyVisitPassByCardUnpaidThenPaidByTestProcessor() {
        AppDriver().use { d ->
            val st = d.server.state()
            // The publishable key setting is written before sign-in, so the app has a key when it
            // prepares the card payment.
            synchronized(st) { st.db.getAsJsonObject("settings").addProperty("stripe_pk_key", "pk_test_standin") } // a key for the test's tokens only
            d.signIn("alex.morgan@example.com", "Password1!")
            pickPackage(d, "Buy|Visit Pass", "Leo Morgan", "10 visits")
            assertTrue(dialogTexts().toString(), " • Visit pass @ $150.00 (Upfront)" in dialogTexts())
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(VisitPassConfirmationActivity::class.java)
            d.settle(10000) { "Leo Morgan" in shown(d) }
            assertTrue(shown(d).toString(), shown(d).containsAll(listOf("Leo Morgan", "10 Visit Pass", "$150.00|(includes GST)")))
            d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
            d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
            // The row count before paying lets both attempts be checked against it.
            val before = st.rows("student_memberships").size
            // The same confirm, disclosure and card steps run for each attempt; "0.00 Month" is
            // the minimum term the app prints for this visit pass.
            fun pay() {
                tap(d, R.id.confirmButton) { dialog()?.findViewById<View>(R.id.confirmButton) != null }
                assertTrue(dialogTexts().toString(), "You are committing to a membership payment of $150.00 for a minimum of 0.00 Month." in dialogTexts())
                dialog()!!.findViewById<View>(R.id.confirmButton).performClick()
                d.settle(500)
                press(DialogInterface.BUTTON_POSITIVE) // the card-data disclosure
                typeCardAndPay(d)
            }
            pay()
            // The first attempt is over once the card dialog, the one with payButton, is no longer
            // showing.
            d.settle(10000) { dialog()?.findViewById<View>(R.id.payButton) == null }
            assertEquals(listOf("Error occurred", "OK"), dialogTexts())
            assertEquals(before, st.rows("student_memberships").size)
            press(DialogInterface.BUTTON_NEUTRAL)
            // From here the server accepts a payment whenever the value it is handed is non-empty,
            // so the second attempt goes through.
            st.cardProcessor = java.util.function.Predicate { it.isNotEmpty() } // paid only by the test's own processor
            pay()
            d.awaitActivity(MembershipConfirmedActivity::class.java)
            assertTrue(shown(d).toString(), shown(d).any { it.startsWith("Congratulations!|Leo Morgan is now a member of Riverside Aquatic Centre.") })
            synchronized(st) {
                val pass = st.rows("student_memberships").last()
                // One new row: student 2, cost item 4, paid upfront, with all 10 visits of the
                // pass left.
                assertEquals(listOf(before + 1, 2, 4, "Upfront", 10), listOf(st.rows("student_memberships").size, pass.get("student_id").asInt,
                    pass.get("membership_package_cost_item_id").asInt, pass.get("payment_option").asString, pass.get("no_of_vp_left").asInt))
            }
        }
    }

    /** Mia's questions as the host opens the screen by default (the student-profile mode): saved, then a health certificate uploaded and deleted; opened again, the saved answer shows ticked. */
    @Test
    fun preExerciseQuestionsWithAttachment() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            // Only id and name are set, which is what the screen needs to load and save this
            // student's answers.
            val mia = Student().apply { id = 1; name = "Mia Morgan" }
            val profile = d.start(PreExerciseQuestionsActivity::class.java, Intent(d.app, PreExerciseQuestionsActivity::class.java)
                .putExtra(PreExerciseQuestionsActivity.EXTRA_STUDENT, mia))
            // The screen is taken as loaded once no dialog is showing.
            d.settle(10000) { dialog() == null } // loaded
            assertFalse(profile.findViewById<View>(R.id.chooseFileButton).isShown) // no questions saved yet: nothing to attach to
            val list = profile.findViewById<AbsListView>(R.id.questionListView)
            // Position 3 is the same question tapped in the purchase flow, so the reopened screen
            // can be checked for it below.
            list.performItemClick(list.getChildAt(3), 3, 3L) // yes to the asthma question
            profile.findViewById<CheckBox>(R.id.termAgreementCheckBox1).performClick()
            profile.findViewById<CheckBox>(R.id.termAgreementCheckBox2).performClick()
            // Saving the answers is what makes the choose-file button appear.
            tap(d, R.id.saveButton) { profile.findViewById<View>(R.id.chooseFileButton).isShown }
            profile.findViewById<View>(R.id.chooseFileButton).performClick()
            // Tapping choose-file starts an activity for a result; the shadow records that intent
            // so the test can answer it.
            val chooser = shadowOf(profile).nextStartedActivityForResult
            val file = java.io.File.createTempFile("health-cert", ".pdf").apply { writeText("%PDF-1.4 cleared for exercise") }
            shadowOf(profile).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
            d.settle(500)
            assertTrue(shown(d).toString(), file.name in shown(d))
            // Saving again uploads the picked file; the Delete action appears once the attachment
            // is listed.
            tap(d, R.id.saveButton) { "Delete" in shown(d) }
            synchronized(d.server.state()) {
                // single fails unless exactly one attachment row exists, tied to student 1 and
                // named after the temp file.
                val att = d.server.state().rows("pre_ex_attachments").single()
                assertEquals(listOf(1, file.name), listOf(att.get("student_id").asInt, att.get("filename").asString))
            }
            click(d, "Delete")
            // The delete asks for confirmation; its positive button confirms it.
            press(DialogInterface.BUTTON_POSITIVE)
            d.settle(10000) { "Delete" !in shown(d) }
            assertTrue(d.server.state().rows("pre_ex_attachments").isEmpty())
            // A fresh instance of the screen loads the saved answers from the server instead of
            // reusing the first one's state.
            val again = d.start(PreExerciseQuestionsActivity::class.java, Intent(d.app, PreExerciseQuestionsActivity::class.java)
                .putExtra(PreExerciseQuestionsActivity.EXTRA_STUDENT, mia)).findViewById<AbsListView>(R.id.questionListView)
            d.settle(10000) { again.childCount > 3 }
            // Rows are Checkable, so the indexes of checked children must be exactly [3], the
            // answer saved earlier.
            assertEquals(listOf(3), (0 until again.childCount).filter { (again.getChildAt(it) as Checkable).isChecked }) // the saved answer shows ticked
        }
    }

    /** The visit pass's terms: the PDF comes down through DownloadFileService and its broadcast hands it to the viewer; a web page of terms opens and shares. */
    @Test
    fun readTermsPdfAndWeb() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            pickPackage(d, "Buy|Visit Pass", "Leo Morgan", "10 visits")
            dialog()!!.findViewById<View>(R.id.buyButton).performClick()
            d.awaitActivity(VisitPassConfirmationActivity::class.java)
            d.settle(10000) { "Terms and conditions" in shown(d) }
            // Tapping the terms link starts DownloadFileService rather than opening the PDF
            // directly.
            click(d, "Terms and conditions")
            // The shadow records the started service's intent without running it, so the download
            // happens only when the test runs it below.
            val service = shadowOf(d.app).nextStartedService
            val url = d.server.baseUrl() + "terms/riverside/membership_package_ds.pdf"
            assertEquals(url, service.getStringExtra(DownloadFileService.EXTRA_URL))
            val pdf = d.awaitActivity(PdfTermConditionAcitivty::class.java)
            // The viewer opens before any file exists, which lets the test check the state before
            // the service runs.
            assertEquals(null, pdf.pdfFile) // waits for the download's broadcast
            // The service is built from the recorded intent and handleIntent runs the download on
            // the test thread.
            Robolectric.buildIntentService(DownloadFileService::class.java, service).create().handleIntent()
            d.settle(10000) { pdf.pdfFile != null }
            // The same URL is read straight from the test server to get the bytes the viewer
            // should end up with.
            val served = java.net.URL(url).readBytes()
            // A real PDF starts with the "%PDF-" signature; the size check rules out a tiny error
            // page.
            assertTrue(served.size > 100 && String(served, 0, 5) == "%PDF-")
            assertTrue(pdf.pdfFile!!.path.endsWith("/terms_and_conditions/terms_and_conditions.pdf"))
            assertTrue(served.contentEquals(pdf.pdfFile!!.readBytes()))
            // Share hands the downloaded file to the chooser as a content:// URI the receiving app is granted to read.
            pdf.findViewById<View>(R.id.btn_right_1).performClick()
            // Share starts a chooser, and the intent being shared is inside the chooser's
            // EXTRA_INTENT.
            val sharedPdf = shadowOf(pdf).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            val stream = sharedPdf.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
            assertEquals(listOf("content", "com.privotra.primelane.fileprovider"), listOf(stream.scheme, stream.authority))
            assertTrue(sharedPdf.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // Querying the content URI's SIZE column through the app's content resolver shows what
            // the provider reports for that file.
            val size = pdf.contentResolver.query(stream, null, null, null, null)!!.use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)) }
            assertEquals(served.size.toLong(), size) // the provider serves the downloaded file
            // A terms URL that is not a PDF opens in the web screen, with the intent openWebTermCondition sends.
            val page = d.server.baseUrl() + "terms/riverside/visit_pass.html"
            val web = d.start(WebTermConditionAcitivty::class.java, Intent(d.app, WebTermConditionAcitivty::class.java).putExtra(WebTermConditionAcitivty.EXTRA_URL, page))
            // The WebView shadow remembers the last URL it was asked to load.
            assertEquals(page, shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
            web.findViewById<View>(R.id.btn_right_1).performClick()
            val sharedPage = shadowOf(web).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // The web screen shares the page URL as text, not as a file.
            assertEquals(page, sharedPage.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    /** Buy-membership stepper -> add a member (phone: AddStudentActivity): a missing first name is refused, then Ava is added and listed. */
    @Test
    fun addMemberWithMissingRequiredField() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            // dashboard also closes any startup popups, so the Buy Membership tile can be clicked.
            dashboard(d)
            click(d, "Buy|Membership")
            d.awaitActivity(BuyMembershipStepperActivity::class.java)
            d.settle(10000) { shown(d).any { it.startsWith("Mia Morgan") } }
            tap(d, R.id.addStudentButton)
            val add = d.awaitActivity(AddStudentActivity::class.java)
            // The add-member screen opens with a data-use disclosure, recognised by part of its
            // text.
            d.settle(10000) { dialogTexts().any { "collects the following details" in it } }
            press(DialogInterface.BUTTON_NEUTRAL) // the data-use disclosure
            val form = add.addStudentFragment
            // The last name is already filled in when the form opens.
            assertEquals("Morgan", form.lastNameField.editText.text.toString())
            // indexOfFirst gives -1 if no gender is named "Female"; the later check for "Female"
            // on screen would then fail.
            form.requireView().findViewById<LabelSpinner>(R.id.genderSpinner).setSelection(UserUtils.genders.indexOfFirst { it.name == "Female" })
            d.settle(500)
            // Tapping the date field opens a DatePickerDialog; updateDate takes a zero-based
            // month, so (2019, 2, 14) is 14 March 2019, shown as "14-03-2019" and stored as
            // "2019-03-14".
            form.dobField.editText.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2019, 2, 14); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            form.emergencyNameField.editText.setText("Alex Morgan")
            form.emergencyPhoneField.editText.setText("0412345678")
            d.settle(500)
            // The relation spinner keeps its default, "Parent", and the age field is worked out
            // from the picked date.
            assertTrue(shown(d).toString(), shown(d).containsAll(listOf("Parent", "Female", "14-03-2019", "7"))) // the relation's default, the picked gender, the age from the date
            val before = d.server.state().rows("students").size
            tap(d, R.id.addStudentButton)
            // Every other required field is filled, so the first name alone is reported missing.
            assertEquals(listOf("First Name field is required.", "OK"), dialogTexts())
            press(DialogInterface.BUTTON_NEUTRAL)
            // The refused submit leaves the student count unchanged.
            assertEquals(before, d.server.state().rows("students").size)
            form.firstNameField.editText.setText("Ava")
            // A successful add finishes AddStudentActivity, so the wait ends as soon as it is no
            // longer current.
            tap(d, R.id.addStudentButton) { d.current !is AddStudentActivity }
            d.awaitActivity(BuyMembershipStepperActivity::class.java)
            d.settle(10000) { shown(d).any { it.startsWith("Ava Morgan") } }
            assertTrue(shown(d).toString(), shown(d).any { it.startsWith("Ava Morgan") })
            synchronized(d.server.state()) {
                val ava = d.server.state().rows("students").last()
                // Keys ending in "id" are read as numbers and the rest as strings, so the row is
                // compared field by field with the typed and picked values.
                assertEquals(listOf("Ava", "Morgan", "2019-03-14", 1, 1, 1, "0412345678"), listOf("first_name", "last_name", "dob", "customer_id", "gender_id", "relation_id", "emergency_mobile")
                    .map { k -> ava.get(k).let { if (k.endsWith("id")) it.asInt else it.asString } })
            }
        }
    }

    /** On a tablet the members list opens the form in AddStudentDialog: Add with nothing filled lists what is required; Cancel asks first, then closes it; Ava, with a medical condition, is stored as entered. */
    @Test
    @Config(qualifiers = "+large")
    fun addMemberDialogOnTablet() {
        AppDriver().use { d ->
            d.signIn("alex.morgan@example.com", "Password1!")
            dashboard(d)
            // The drawer's students entry is triggered through its menu, the same action a tap on
            // that entry runs.
            d.current.findViewById<NavigationView>(R.id.sidebar).menu.performIdentifierAction(R.id.drawer_students, 0)
            val list = d.awaitActivity(StudentListActivity::class.java)
            d.settle(10000) { shown(d).any { it.startsWith("Mia Morgan") } }
            list.findViewById<View>(R.id.btn_right_1).performClick() // "Add"
            d.settle(10000) { shownDialog("collects the following details") != null }
            // The disclosure is closed by its OK text, since it is found among the showing dialogs
            // by its content.
            tapIn(d, shownDialog("collects the following details")!!, "OK")
            val form = list.addStudentDialog!!
            assertTrue(form.isShowing)
            // Submitting with nothing filled in makes the form list each required field.
            form.addStudentFragment.addStudentButton.performClick()
            d.settle(500)
            // The alert's first text begins with the first-name message and continues, after "|",
            // with the other fields required.
            assertTrue(dialogTexts().toString(), dialogTexts().first().startsWith("First Name field is required.|"))
            press(DialogInterface.BUTTON_NEUTRAL)
            form.addStudentFragment.cancelButton.performClick()
            d.settle(500)
            // The cancel request opens its own alert with a title, a message and No / Yes buttons.
            assertEquals(listOf("Cancel add student", "Cancel add student message", "No", "Yes"), dialogTexts())
            // The positive button is "Yes", which closes the form dialog without adding anyone.
            press(DialogInterface.BUTTON_POSITIVE)
            d.settle(500)
            assertFalse(form.isShowing)
            assertTrue(d.current === list) // the members list stays
            // The server still holds only the two students it started with.
            assertEquals(2, d.server.state().rows("students").size)
            list.findViewById<View>(R.id.btn_right_1).performClick() // Ava, with a medical condition and no treatment plan
            d.settle(500)
            val ava = list.addStudentDialog!!.addStudentFragment
            ava.firstNameField.editText.setText("Ava")
            ava.requireView().findViewById<LabelSpinner>(R.id.genderSpinner).setSelection(UserUtils.genders.indexOfFirst { it.name == "Female" })
            ava.dobField.editText.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2019, 2, 14); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            ava.emergencyNameField.editText.setText("Alex Morgan")
            ava.emergencyPhoneField.editText.setText("0412345678")
            ava.requireView().findViewById<RadioGroup>(R.id.medicalRadioGroup).check(R.id.medicalYesButton)
            ava.requireView().findViewById<EditText>(R.id.medicalNoteField).setText("Asthma")
            d.settle(500)
            ava.addStudentButton.performClick()
            // The wait ends when a third student row exists; its last row is the one just added.
            d.settle(10000) { d.server.state().rows("students").size == 3 }
            val stored = d.server.state().rows("students").last()
            // asString turns the stored flags into "true" and "false", so all four fields compare
            // as strings.
            assertEquals(listOf("Ava", "true", "Asthma", "false"), listOf("first_name", "is_medical_condition", "medical_note", "is_treatment_plan").map { stored.get(it).asString })
        }
    }

    /** From the dashboard: taps [tile], the [student] and the default centre, then opens the details of [cost]. */
    private fun pickPackage(d: AppDriver, tile: String, student: String, cost: String): BuyMembershipStepperActivity {
        // Each step waits for the screen the previous tap opened; the returned stepper lets
        // callers look up rows in its list.
        dashboard(d)
        click(d, tile)
        val stepper = d.awaitActivity(BuyMembershipStepperActivity::class.java)
        d.settle(10000) { shown(d).any { it.startsWith(student) } }
        // The student row is clicked by the adapter's item click, not by tapping a text.
        clickItem(d, shown(d).first { it.startsWith(student) })
        tap(d, R.id.continueButton) { shown(d).contains(cost) } // the customer's own centre comes first
        // The details button sits in the same list row as the cost's name, so row() climbs to that
        // row before looking it up.
        row(stepper, cost).findViewById<View>(R.id.detailsButton).performClick()
        d.settle(500)
        return stepper
    }

    /** The dashboard, with the announcements (seeded flash messages) and what's-new notes closed as a user does. */
    private fun dashboard(d: AppDriver): DashboardActivity4 {
        // The dashboard is started directly after sign-in; the tile's text is the sign that it has
        // loaded.
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(10000) { "Buy|Membership" in shown(d) }
        // A further short settle gives the startup popups time to show after the tiles appear.
        d.settle(500)
        // Each popup is closed only if it is showing, so a dashboard without them passes straight
        // through.
        shownDialog("Announcements")?.let { tapIn(d, it, "OK") }
        shownDialog("Thanks for using")?.let { tapIn(d, it, "Continue") }
        return dash
    }

    /**
     * Unlike dialog(), this searches every shown dialog, taking the last one still showing whose
     * texts contain the given fragment.
     */
    private fun shownDialog(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> text in t } }

    /**
     * Clicking inside the dialog's decor view keeps the search to that dialog's texts.
     */
    private fun tapIn(d: AppDriver, dialog: Dialog, text: String) = click(d, text, dialog.window!!.decorView)

    private fun typeCardAndPay(d: AppDriver) {
        // The card dialog needs a moment to open before its fields are filled and Pay is pressed.
        d.settle(500)
        typeCard(dialog()!!)
        dialog()!!.findViewById<View>(R.id.payButton).performClick()
        d.settle(500)
    }

    // ---- helpers: find what the user sees and tap it ----
    private fun all(v: View): Sequence<View> = sequence {
        // A view that is GONE or INVISIBLE ends the walk at once, so nothing inside a hidden
        // parent is ever yielded.
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        // Children are walked depth-first in child order, so the first match is the one highest
        // and earliest in the layout.
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    /**
     * The match is exact against the "|"-joined text, and a miss fails with every visible text in
     * the message.
     */
    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && label(it) == text } ?: error("no '$text' in ${texts(root)}")

    /**
     * Only TextViews may be passed; line breaks become "|", which is why expected strings such as
     * "Buy|Membership" contain a bar.
     */
    private fun label(v: View) = (v as TextView).text.toString().replace("\n", "|")
    /**
     * Blank texts are dropped, so empty labels never show up in the lists the assertions compare.
     */
    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { label(it) }.filter { it.isNotBlank() }.toList()

    private fun click(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        val hits = all(root).filter { it is TextView && label(it) == text }.toList()
        // For each matching text, the walk climbs parents while they are Views and takes the first
        // clickable one, the text view itself included; the first hit with such an ancestor wins.
        val target = hits.firstNotNullOfOrNull { hit -> generateSequence(hit) { it.parent as? View }.firstOrNull { it.isClickable } }
        // If no hit has a clickable ancestor, the call fails with the visible texts instead of
        // clicking nothing.
        checkNotNull(target) { "'$text' is not clickable in ${texts(root)}" }.performClick()
        d.settle(500)
    }

    /**
     * Only the current activity's window is read, so texts inside dialogs are not included;
     * dialogTexts() covers those.
     */
    private fun shown(d: AppDriver) = texts(d.current.window.decorView)

    /** Taps the view [id] on the current screen, then lets the app work until [until] holds (or a second passes). */
    private fun tap(d: AppDriver, id: Int, until: (() -> Boolean)? = null) {
        // The id is looked up on d.current at call time, so it must belong to the screen showing
        // then.
        d.current.findViewById<View>(id).performClick()
        // Without a condition, a short fixed settle follows; with one, the longer limit applies
        // and the wait can end early.
        if (until == null) d.settle(1000) else d.settle(10000, until)
    }

    private fun row(a: android.app.Activity, text: String): View {
        // The text must sit inside a list row: the climb goes up until the parent is an
        // AbsListView, and if the text is not in a list it reaches the window's root, whose parent
        // is not a View.
        var row: View = find(a.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        return row
    }

    private fun press(which: Int) {
        (dialog() as AlertDialog).getButton(which).performClick()
        // Idling the main looper runs the dismissal and any click handlers the button posted
        // before the next step looks for dialogs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun clickItem(d: AppDriver, text: String) {
        var row: View = find(d.current.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        // The position comes from the list for that row view, so scrolling or recycled rows still
        // map to the right item.
        val pos = list.getPositionForView(row)
        // The adapter's id for that position is passed, so listeners that read the id get the real
        // one.
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /**
     * Only the most recent dialog counts, and only while it is showing; an older dialog still on
     * screen underneath is not returned.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /** Alex buys Mia "Gym & Swim weekly" by direct debit on the minimum term at [term], agreeing to both terms, up to the confirm popup with its total min cost. */
    /** From the stepper's packages: upfront -> the 12-month package's details -> Buy -> the confirmation's upfront page at the first type's $1100.00. */
    private fun upfrontConfirmation(d: AppDriver, stepper: BuyMembershipStepperActivity) {
        // The stepper lists direct-debit packages first, so upfront must be picked before the
        // 12-month package can be found.
        stepper.findViewById<View>(R.id.upfrontButton).performClick()
        d.settle(10000) { shown(d).contains("Gym & Swim 12 months") }
        row(stepper, "Gym & Swim 12 months").findViewById<View>(R.id.detailsButton).performClick()
        d.settle(500)
        // The details popup's buy button opens the confirmation screen for that package.
        dialog()!!.findViewById<View>(R.id.buyButton).performClick()
        d.awaitActivity(MembershipConfirmationActivity::class.java)
        // The confirmation screen starts on the direct-debit page; this switches it to upfront,
        // where the first type's price shows.
        d.current.findViewById<View>(R.id.upfront_payment).performClick()
        d.settle(10000) { "$1100.00|(includes GST)" in shown(d) }
    }

    /**
     * Signs in and goes through the same package choice as the first test; the term and type
     * indexes choose spinner entries, and a promotion code is applied only when one is given.
     */
    private fun debitConfirmPopup(d: AppDriver, term: Int = 0, type: Int = 0, promotionCode: String? = null): MembershipConfirmationActivity {
        d.signIn("alex.morgan@example.com", "Password1!")
        pickPackage(d, "Buy|Membership", "Mia Morgan", "Gym & Swim weekly")
        dialog()!!.findViewById<View>(R.id.buyButton).performClick()
        val confirm = d.awaitActivity(MembershipConfirmationActivity::class.java)
        d.settle(10000) { shown(d).containsAll(listOf("Mia Morgan", "Gym & Swim", "Riverside Aquatic Centre")) }
        // The term spinner is set before the type spinner, and the settle after both lets their
        // listeners run at layout.
        d.current.findViewById<android.widget.Spinner>(R.id.minimum_term).setSelection(term)
        d.current.findViewById<android.widget.Spinner>(R.id.membershipTypeSpinner).setSelection(type)
        d.settle(500)
        promotionCode?.let {
            d.current.findViewById<EditText>(R.id.promotionCodeField).setText(it)
            tap(d, R.id.applyButton) { d.current.findViewById<View>(R.id.clearButton).isShown } // the code is taken
        }
        // The first debit page leads to the data-use disclosure, closed before the bank page is
        // passed.
        tap(d, R.id.debitPage1NextButton)
        press(DialogInterface.BUTTON_NEUTRAL) // the data-use disclosure
        tap(d, R.id.debitPage2NextButton)
        d.current.findViewById<CheckBox>(R.id.agreementCheckBox).performClick()
        d.current.findViewById<CheckBox>(R.id.centreAgreementCheckBox).performClick()
        // The helper is done once the popup's "Total min cost" line shows; callers read the popup
        // through dialog().
        tap(d, R.id.continueButton) { dialogTexts().any { it.startsWith("Total min cost") } }
        return confirm
    }

    /**
     * With no dialog showing this gives an empty list, so checks such as contains simply read
     * false.
     */
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** On a phone set to German, a direct-debit purchase shows the first debit date and pro rata fee that English gives (not none and a negative fee). */
    @Test
    fun buyMembershipByDirectDebitOnAGermanPhone() {
        // The default locale is process-wide, so it is saved here and restored in finally to keep
        // later tests in their usual locale.
        val before = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            AppDriver().use { d ->
                val confirm = debitConfirmPopup(d)
                // Both texts are read from the popup while the German default is still set.
                val firstDebit = dialog()!!.findViewById<TextView>(R.id.weeklyFeeFirstDebitDateLabel).text.toString()
                val proRata = dialog()!!.findViewById<TextView>(R.id.proRataAmountLabel).text.toString()
                // Switching to English before calling the view model makes its formatting run in
                // English, giving what an English phone would show.
                java.util.Locale.setDefault(java.util.Locale.ENGLISH) // what the same purchase shows in English
                assertEquals(listOf(confirm.viewModel.getDebitConfirmPopupFirstDebitDateString(), confirm.viewModel.getProRataFeeText().toString()), listOf(firstDebit, proRata))
                // The first debit date must be two-digit day, two-digit month and four-digit year,
                // separated by dashes.
                assertTrue(firstDebit, firstDebit.matches(Regex("\\d\\d-\\d\\d-\\d{4}")))
                // No text on the popup may contain "$-", so no negative amount is shown.
                assertFalse(dialogTexts().toString(), dialogTexts().any { "$-" in it })
            }
        } finally {
            java.util.Locale.setDefault(before)
        }
    }
}
