package com.privotra.activeworld_dev.jobs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.BitmapDrawable
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.privotra.activeworld_dev.BarcodeActivity
import com.privotra.activeworld_dev.MyNotificationsActivity
import com.privotra.activeworld_dev.AddDocumentActivity
import com.privotra.activeworld_dev.AddRelativeActivity
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.MyRelativesActivity
import com.privotra.activeworld_dev.StudentDetailsActivity
import com.privotra.activeworld_dev.StudentDocumentListActivity
import com.privotra.activeworld_dev.StudentListActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class FamilyMediaJobsTest {

    @Test
    fun membersProfileAndDocuments() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_students)
        d.awaitActivity(StudentListActivity::class.java)
        d.settle(3000) { "Mia Morgan" in d.texts() }
        clickItem(d, "Mia Morgan")
        val details = d.awaitActivity(StudentDetailsActivity::class.java)
        details.findViewById<LabelTextField>(R.id.emergencyName).setText("Sam Morgan")
        click(d, "Save")
        d.settle(3000) { mia(d).get("emergency_name").asString == "Sam Morgan" }
        assertEquals("Sam Morgan", mia(d).get("emergency_name").asString)

        details.findViewById<View>(R.id.documentsButton).performClick()
        d.awaitActivity(StudentDocumentListActivity::class.java)
        d.settle(3000) { "asthma-plan.pdf" in d.texts() }
        click(d, "Add")
        val add = d.awaitActivity(AddDocumentActivity::class.java)
        click(d, add.getString(R.string.add))           // nothing chosen yet: the form says so
        assertTrue(dialogTexts().toString(), dialogTexts().any { "Please select a file." in it })
        dialog()!!.dismiss()
        val file = Uri.parse("content://docs.test/photo-id.png")
        shadowOf(add.contentResolver).registerInputStream(file, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        add.findViewById<View>(R.id.chooseFileButton).performClick()
        val chooser = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        add.findViewById<LabelSpinner>(R.id.categorySpinner).spinner.setSelection(1)
        click(d, add.getString(R.string.add))
        d.settle(4000) { add.isFinishing }
        d.settle(3000) { d.texts().any { it.startsWith("photo") } }
        val files = mia(d).getAsJsonArray("profile_files")
        assertEquals(2, files.size())
        assertEquals(2, files[1].asJsonObject.get("document_category_id").asInt)
        assertTrue(d.texts().toString(), d.texts().contains("Photo ID"))

        rowButton(d, "asthma-plan.pdf", R.id.deleteButton).performClick()
        d.settle(300)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(3000) { "asthma-plan.pdf" !in d.texts() }
        assertEquals(1, mia(d).getAsJsonArray("profile_files").size())
        assertTrue("asthma-plan.pdf" !in d.texts())
    }

    @Test
    fun relativesAddDeactivateDelete() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_relatives)
        d.awaitActivity(MyRelativesActivity::class.java)
        d.settle(3000) { "Jordan Morgan" in d.texts() }
        click(d, "Add")
        val add = d.awaitActivity(AddRelativeActivity::class.java)
        d.settle(1000)
        field(add, R.id.firstNameField).setText("Pat")
        field(add, R.id.lastNameField).setText("Morgan")
        field(add, R.id.mobileField).setText("0400999888")
        field(add, R.id.emailField).setText("pat.morgan")       // not an e-mail address: the server refuses it
        add.findViewById<LabelSpinner>(R.id.relationSpinner).spinner.setSelection(2)
        add.findViewById<View>(R.id.addRelativeButton).performClick()
        d.settle(3000) { dialog() != null }
        assertTrue(dialogTexts().toString(), dialogTexts().any { "not valid" in it })
        dialog()!!.dismiss()
        field(add, R.id.emailField).setText("pat.morgan@example.com")
        add.findViewById<View>(R.id.addRelativeButton).performClick()
        d.settle(4000) { add.isFinishing }
        d.settle(3000) { "Pat Morgan" in d.texts() }
        val pat = relative(d, "Pat")!!
        assertEquals(3, pat.get("relation_id").asInt)
        assertTrue("Pat Morgan" in d.texts())

        rowButton(d, "Jordan Morgan", R.id.relativeActivationCheckboxOverlay).performClick()
        d.settle(3000) { dialog() != null }
        assertEquals(0, relative(d, "Jordan")!!.get("is_active").asInt)
        dialog()!!.dismiss()
        d.settle(300)
        assertTrue(d.texts().toString(), "Inactive" in d.texts())

        rowButton(d, "Pat Morgan", R.id.delete).performClick()
        d.settle(300)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(3000) { "Pat Morgan" !in d.texts() }
        assertEquals(null, relative(d, "Pat"))
        assertTrue("Pat Morgan" !in d.texts())
    }

    @Test
    fun accessCardBarcode() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Access Card")
        val card = d.awaitActivity(BarcodeActivity::class.java)
        d.settle(3000) { "Leo Morgan" in d.texts() }
        // The card number is the centre's prefix and digit count (server settings) around the member id.
        assertEquals("AW00000001", decode(card.findViewById(R.id.barcodeImageView)))
        click(d, "Leo Morgan")
        assertEquals("AW00000002", decode(card.findViewById(R.id.barcodeImageView)))
    }

    @Test
    fun notificationsReadOneThenAll() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_notifications)
        d.awaitActivity(MyNotificationsActivity::class.java)
        val overdue = "Your direct debit of \$37.00 for Leo is overdue."
        val booked = "Mia's Starfish class on Monday is confirmed."
        d.settle(3000) { overdue in d.texts() }
        assertTrue("Welcome to Riverside Aquatic Centre!" !in d.texts())   // the unread filter hides read ones
        rowButton(d, overdue, R.id.markAsReadCheckboxOverlay).performClick()
        d.settle(3000) { overdue !in d.texts() }
        assertEquals(listOf(2, 3), readIds(d))
        assertTrue(booked in d.texts() && overdue !in d.texts())
        d.current.findViewById<View>(R.id.markAllAsReadCheckbox).performClick()
        d.settle(3000) { booked !in d.texts() }
        assertEquals(listOf(1, 2, 3), readIds(d))
        assertEquals(View.VISIBLE, d.current.findViewById<View>(R.id.placeholderLayout).visibility)
    }

    // ---- server rows ----
    private fun mia(d: AppDriver): JsonObject = synchronized(d.server.state()) { d.server.state().row("students", 1).deepCopy() }
    private fun readIds(d: AppDriver) = synchronized(d.server.state()) {
        d.server.state().rows("notifications").filter { it.get("user_id").asInt == 1 && it.get("is_read").asInt == 1 }.map { it.get("id").asInt }.sorted()
    }
    private fun relative(d: AppDriver, first: String): JsonObject? = synchronized(d.server.state()) {
        d.server.state().rows("relatives").firstOrNull { it.get("first_name").asString == first }?.deepCopy()
    }

    // ---- the app's own start: sign in, the dashboard, its tiles and sidebar ----
    private fun dashboard(d: AppDriver, email: String, password: String): DashboardActivity4 {
        d.signIn(email, password)
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(10000) { dash.profileJsonString.isNotEmpty() && dialog() == null }
        return dash
    }

    private fun sidebar(d: AppDriver, itemId: Int) {
        d.current.findViewById<NavigationView>(R.id.sidebar).menu.performIdentifierAction(itemId, 0)
        d.settle(500)
    }

    // ---- what the user sees and taps ----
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

    private fun clickItem(d: AppDriver, text: String) {
        var row: View = find(d.current.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /** The view [id] in the list row that shows [text]. */
    private fun rowButton(d: AppDriver, text: String, id: Int): View {
        var row: View = find(d.current.window.decorView, text)
        while (row.parent !is AbsListView) row = row.parent as View
        return row.findViewById(id)
    }

    /** Reads the barcode the screen shows, as a scanner at the till would. */
    private fun decode(view: ImageView): String {
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    private fun field(a: Activity, id: Int) = a.findViewById<LabelTextField>(id)

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.window?.decorView?.let { v -> texts(v).isNotEmpty() } == true }
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()
}
