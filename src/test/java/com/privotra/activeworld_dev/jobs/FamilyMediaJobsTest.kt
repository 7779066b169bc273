/*
 * Runs Robolectric end-to-end tests that drive the real app through AppDriver against an
 * in-process test server whose state is a set of JSON tables. Each test signs in, reaches a screen
 * by tapping visible texts, ids or sidebar items, acts as a user would, then waits with settle
 * until the screen or the server tables show the result, and asserts on both. The helpers near the
 * end walk the visible view tree to find texts and clickable ancestors, and climb from a text up
 * to its list row. They read server rows while holding the lock on the state object and return
 * deep copies, so a later server write cannot change a row the test is checking. A test has to
 * reach the dashboard (or call signIn) before it uses tiles or the sidebar, and it has to settle
 * after each action whose work runs asynchronously.
 */
package com.privotra.activeworld_dev.jobs

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.os.Bundle
import android.os.SystemClock
import android.widget.EditText
import com.google.firebase.messaging.RemoteMessage
import com.privotra.activeworld_dev.ClassGalleryActivity
import com.privotra.activeworld_dev.adapters.ClassGalleryAdapter
import com.privotra.activeworld_dev.adapters.ClassGalleryItemViewHolder
import com.privotra.activeworld_dev.InstructorSessionActivity
import com.privotra.activeworld_dev.MyScheduleActivity
import android.widget.ExpandableListView
import com.privotra.activeworld_dev.FullscreenVideoViewActivity
import com.privotra.activeworld_dev.FilterSettingOptionsActivity
import com.privotra.activeworld_dev.FilterSettingsActivity
import com.privotra.activeworld_dev.WexerHomeActivity
import com.privotra.activeworld_dev.WorkoutExerciseInfoActivity
import com.privotra.activeworld_dev.WorkoutExercisesActivity
import com.privotra.activeworld_dev.WorkoutHomeActivity2
import com.privotra.activeworld_dev.WorkoutSummaryActivity
import com.privotra.activeworld_dev.fragments.WexerClassDetailsFragment
import com.privotra.activeworld_dev.models.WorkoutDetail
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import com.github.mikephil.charting.charts.PieChart
import com.privotra.activeworld_dev.ContactCentreActivity
import com.privotra.activeworld_dev.LevelInformationActivity
import com.privotra.activeworld_dev.MyAwardsActivity
import com.privotra.activeworld_dev.PathWayActivity
import com.privotra.activeworld_dev.ReferralActivity
import com.privotra.activeworld_dev.SelectPathwaysActivity
import com.privotra.activeworld_dev.ViewReferralsActivity
import com.privotra.activeworld_dev.MessageBoxActivity
import com.privotra.activeworld_dev.MessengerPhoneActivity
import com.privotra.activeworld_dev.MessengerTabletActivity
import org.robolectric.annotation.Config
import com.privotra.activeworld_dev.PreviewImageActivity
import com.privotra.activeworld_dev.services.ZPFirebaseMessagingService
import org.robolectric.Robolectric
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
import com.privotra.activeworld_dev.utils.UserUtils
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

/**
 * Each test opens its own AppDriver inside use, so the driver is closed when the test ends,
 * including when an assertion throws.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyMediaJobsTest {
    /**
     * The property is set in the instance initializer, so it is in place before any activity of
     * the test is built. It is a JVM-wide system property, so it stays set for every later test in
     * the same process.
     */
    init {
        // Spinners tell their listener about a selection as Android does: only when it changes
        // (Robolectric's default calls it on every setSelection, which loops the app's re-selecting listeners).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /**
     * Covers the member details save, then the document list: adding a document is refused with no
     * file, accepted with a file and a category, then the document is edited to another category
     * and deleted. Each step is checked on the server's students row 1. In this fixture the
     * category spinner position plus one equals the stored document_category_id: position 1 gives
     * 2, position 2 gives 3.
     */
    @Test
    fun membersProfileAndDocuments() = AppDriver().use { d ->
        val details = miaDetails(d)
        // LabelTextField is set directly rather than typed into, and the Save tap sends the whole
        // form.
        details.findViewById<LabelTextField>(R.id.emergencyName).setText("Sam Morgan")
        click(d, "Save")
        // The save reaches the server asynchronously, so the test polls a fresh copy of row 1
        // until the new emergency name appears, then asserts on another fresh copy.
        d.settle(10000) { mia(d).get("emergency_name").asString == "Sam Morgan" }
        assertEquals("Sam Morgan", mia(d).get("emergency_name").asString)

        // The documents button on the details screen opens the list. The wait ends once the
        // fixture's existing file name shows as a line.
        details.findViewById<View>(R.id.documentsButton).performClick()
        d.awaitActivity(StudentDocumentListActivity::class.java)
        d.settle(10000) { "asthma-plan.pdf" in lines(d) }
        // Robolectric's framework clock starts at midnight; on a phone the date picker's clock is the app's clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60_000)
        // Opens AddDocumentActivity on a phone-sized screen; the tablet test below reaches the
        // same form inside a dialog.
        click(d, "Add")
        val add = d.awaitActivity(AddDocumentActivity::class.java)
        // Tapping Add before a file is chosen only shows a validation dialog. The test dismisses
        // it so that the later dialog() checks do not see it.
        click(d, add.getString(R.string.add))           // nothing chosen yet: the form says so
        assertTrue(dialogTexts().toString(), dialogTexts().any { "Please select a file." in it })
        dialog()!!.dismiss()
        // The content resolver shadow is given four bytes for this URI, so the form can open and
        // read the chosen file as if a document provider served it.
        val file = Uri.parse("content://docs.test/photo-id.png")
        shadowOf(add.contentResolver).registerInputStream(file, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        // The choose button starts an activity for result. The test takes that request from the
        // shadow and answers it with RESULT_OK and the URI as data, which stands in for the user
        // picking the file.
        add.findViewById<View>(R.id.chooseFileButton).performClick()
        val chooser = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        // Position 1 is the category stored as document_category_id 2 (asserted below). The short
        // settle lets the selection listener run before Add reads it.
        add.findViewById<LabelSpinner>(R.id.categorySpinner).spinner.setSelection(1)
        d.settle(500)
        click(d, add.getString(R.string.add))
        // The wait ends on either outcome, the form closing or an error dialog. The assertion
        // carries the dialog texts so that a failure shows the server's message.
        d.settle(10000) { add.isFinishing || dialog() != null }
        assertTrue(dialogTexts().toString(), add.isFinishing)
        // The new row is found by its file name prefix, which comes from the last path segment of
        // the chosen URI.
        d.settle(10000) { d.texts().any { it.startsWith("photo") } }
        // The list grows from the one fixture file to two. The new file is appended at index 1
        // with the category chosen at spinner position 1.
        val files = mia(d).getAsJsonArray("profile_files")
        assertEquals(2, files.size())
        assertEquals(2, files[1].asJsonObject.get("document_category_id").asInt)
        assertTrue(d.texts().toString(), lines(d).contains("Photo ID"))

        // rowButton climbs from the file name to its list row and returns that row's edit button,
        // so the edit applies to that document and not to the new one.
        rowButton(d, "asthma-plan.pdf", R.id.editButton).performClick()
        val edit = d.awaitActivity(AddDocumentActivity::class.java)
        d.settle(500)
        edit.findViewById<LabelSpinner>(R.id.categorySpinner).spinner.setSelection(2)   // Medical certificate -> NDIS plan
        d.settle(500)
        click(d, edit.getString(R.string.edit))
        d.settle(10000) { edit.isFinishing }
        d.settle(10000) { "NDIS plan" in lines(d) }
        // The edited document is the fixture's first entry, which the new file did not displace;
        // its category is now 3.
        assertEquals(3, mia(d).getAsJsonArray("profile_files")[0].asJsonObject.get("document_category_id").asInt)
        assertTrue(d.texts().toString(), "NDIS plan" in lines(d))

        // Delete asks for confirmation first. The positive button sends the deletion, and the wait
        // ends when the file name has gone from every text on screen.
        rowButton(d, "asthma-plan.pdf", R.id.deleteButton).performClick()
        d.settle(300)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { "asthma-plan.pdf" !in d.texts() }
        assertEquals(1, mia(d).getAsJsonArray("profile_files").size())
        assertTrue("asthma-plan.pdf" !in d.texts())
    }

    /**
     * Same add flow as the phone test, except that the form is a fragment inside a dialog owned by
     * the list activity, and success closes the dialog rather than finishing an activity.
     */
    @Test
    @Config(qualifiers = "w800dp-h1600dp-large")  // a tablet: the document form opens in AddDocumentDialog over the list
    fun documentAddedThroughTheTabletDialog() = AppDriver().use { d ->
        miaDetails(d).findViewById<View>(R.id.documentsButton).performClick()
        val docs = d.awaitActivity(StudentDocumentListActivity::class.java)
        d.settle(10000) { "asthma-plan.pdf" in lines(d) }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60_000)   // the date picker's clock is the app's clock
        click(d, "Add")
        // The dialog exists only after the Add tap; requireView throws if the fragment's view has
        // not been created yet.
        val form = docs.addDocumentDialog!!.addDocumentFragment.requireView()
        val file = Uri.parse("content://docs.test/photo-id.png")
        shadowOf(docs.contentResolver).registerInputStream(file, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        form.findViewById<View>(R.id.chooseFileButton).performClick()
        // A dialog has no activity of its own, so the file chooser request is read from, and
        // answered through, the document list activity.
        shadowOf(docs).receiveResult(shadowOf(docs).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        form.findViewById<LabelSpinner>(R.id.categorySpinner).spinner.setSelection(1)
        d.settle(500)
        form.findViewById<View>(R.id.addButton).performClick()
        // The wait and both assertions read the server copy. The dialog must be hidden once the
        // second file is stored.
        d.settle(10000) { mia(d).getAsJsonArray("profile_files").size() == 2 }
        assertEquals(2, mia(d).getAsJsonArray("profile_files")[1].asJsonObject.get("document_category_id").asInt)
        assertTrue(dialogTexts().toString(), !docs.addDocumentDialog!!.isShowing)
    }

    /** Alex's members are removed at the centre while he looks at Mia: back on the members list, the reload shows none, only the placeholder. */
    @Test
    fun membersRemovedAtTheCentreLeaveTheList() = AppDriver().use { d ->
        miaDetails(d)
        // All students rows are flagged deleted while the lock on the state is held, so the server
        // never serves a half-changed table. Going back then makes the members list load again
        // from the server.
        synchronized(d.server.state()) { d.server.state().rows("students").forEach { it.addProperty("is_deleted", 1) } }
        d.current.onBackPressed()
        val list = d.awaitActivity(StudentListActivity::class.java)
        // The list is empty after the reload, so the placeholder layout must be visible in place
        // of rows.
        d.settle(10000) { "Mia Morgan" !in lines(d) }
        assertTrue(lines(d).toString(), "Mia Morgan" !in lines(d) && "Leo Morgan" !in lines(d))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.placeholderLayout).visibility)
    }

    /**
     * Covers adding a relative, first refused by the form (no first name) and then by the server
     * (bad e-mail), then toggling an existing relative inactive and active again, and finally
     * deleting two relatives. Each step is checked against the server's relatives table.
     */
    @Test
    fun relativesAddDeactivateDelete() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_relatives)
        d.awaitActivity(MyRelativesActivity::class.java)
        d.settle(10000) { "Jordan Morgan" in lines(d) }
        click(d, "Add")
        val add = d.awaitActivity(AddRelativeActivity::class.java)
        d.settle(1000)
        // Without a first name the form shows its own dialog and the request is never made.
        add.findViewById<View>(R.id.addRelativeButton).performClick()       // no first name: nothing is sent
        assertTrue(dialogTexts().toString(), dialogTexts().any { "Please enter the first name." in it })
        dialog()!!.dismiss()
        field(add, R.id.firstNameField).setText("Pat")
        // field is a short lookup of a LabelTextField on the activity.
        assertEquals("Morgan", field(add, R.id.lastNameField).text)   // the customer's last name, prefilled
        field(add, R.id.mobileField).setText("0400999888")
        field(add, R.id.emailField).setText("pat.morgan")       // not an e-mail address: the server refuses it
        // Relation spinner position 2 is stored as relation_id 3, as asserted below once the
        // relative is added.
        add.findViewById<LabelSpinner>(R.id.relationSpinner).spinner.setSelection(2)
        add.findViewById<View>(R.id.addRelativeButton).performClick()
        // This time the form passes its own checks, so the dialog that appears carries the
        // server's refusal of the e-mail address.
        d.settle(10000) { dialog() != null }
        assertTrue(dialogTexts().toString(), dialogTexts().any { "not valid" in it })
        dialog()!!.dismiss()
        field(add, R.id.emailField).setText("pat.morgan@example.com")
        add.findViewById<View>(R.id.addRelativeButton).performClick()
        d.settle(10000) { add.isFinishing }
        d.settle(10000) { "Pat Morgan" in lines(d) }
        // relative returns a deep copy of the first server row with that first name, or null when
        // there is none.
        val pat = relative(d, "Pat")!!
        assertEquals(3, pat.get("relation_id").asInt)
        assertTrue("Pat Morgan" in lines(d))

        // The overlay above the activation checkbox takes the tap. The server update comes before
        // the dialog, so is_active can be read as soon as the dialog shows.
        rowButton(d, "Jordan Morgan", R.id.relativeActivationCheckboxOverlay).performClick()
        d.settle(10000) { dialog() != null }
        assertEquals(0, relative(d, "Jordan")!!.get("is_active").asInt)
        dialog()!!.dismiss()
        d.settle(300)
        // The row's label changes only after the dialog is dismissed and the list redraws, hence
        // the short settle first.
        assertTrue(d.texts().toString(), "Inactive" in lines(d))
        // A second tap on the same overlay reactivates the relative; is_active returns to 1 and
        // the label goes away.
        rowButton(d, "Jordan Morgan", R.id.relativeActivationCheckboxOverlay).performClick()   // and back
        d.settle(10000) { dialog() != null }
        dialog()!!.dismiss()
        d.settle(300)
        assertEquals(1, relative(d, "Jordan")!!.get("is_active").asInt)
        assertTrue(d.texts().toString(), "Inactive" !in lines(d))

        rowButton(d, "Jordan Morgan", R.id.delete).performClick()   // Pat then moves up into the row Jordan's view showed
        d.settle(300)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { "Jordan Morgan" !in d.texts() }
        assertEquals(null, relative(d, "Jordan"))
        // The second delete looks up its row again by text instead of reusing a view, since the
        // list has rebound its rows after the first delete.
        rowButton(d, "Pat Morgan", R.id.delete).performClick()
        d.settle(300)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { "Pat Morgan" !in d.texts() }
        assertEquals(null, relative(d, "Pat"))
        assertTrue("Pat Morgan" !in d.texts())
    }

    /**
     * On a large screen the relative form is a fragment inside a dialog over the list. Success
     * must add the relative with relation_id 3 and hide the dialog.
     */
    @Test
    @Config(qualifiers = "w800dp-h1600dp-large")  // a tablet: the form opens in AddRelativeDialog over the list
    fun relativeAddedThroughTheTabletDialog() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_relatives)
        val relatives = d.awaitActivity(MyRelativesActivity::class.java)
        d.settle(10000) { "Jordan Morgan" in lines(d) }
        click(d, "Add")
        // The dialog is created by the Add tap, so it is read only after the click. requireView
        // throws if the fragment has no view yet.
        val form = relatives.addRelativeDialog!!.addRelativeFragment.requireView()
        form.findViewById<LabelTextField>(R.id.firstNameField).setText("Pat")
        form.findViewById<LabelTextField>(R.id.lastNameField).setText("Morgan")
        form.findViewById<LabelTextField>(R.id.emailField).setText("pat.morgan@example.com")
        // The last name is set here, unlike the phone test, and the mobile field is left empty, so
        // this form accepts a relative without a mobile number.
        form.findViewById<LabelSpinner>(R.id.relationSpinner).spinner.setSelection(2)
        form.findViewById<View>(R.id.addRelativeButton).performClick()
        d.settle(10000) { "Pat Morgan" in lines(d) }
        assertEquals(3, relative(d, "Pat")!!.get("relation_id").asInt)
        assertTrue(lines(d).toString(), "Pat Morgan" in lines(d) && !relatives.addRelativeDialog!!.isShowing)
    }

    /**
     * Checks the barcode image on the access card screen by decoding its pixels. The decoded text
     * changes when another member is chosen.
     */
    @Test
    fun accessCardBarcode() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Access Card")
        val card = d.awaitActivity(BarcodeActivity::class.java)
        // The screen fills in after its member data loads; the first member's card is shown before
        // anything is tapped.
        d.settle(10000) { "Leo Morgan" in lines(d) }
        // The card number is the centre's prefix and digit count (server settings) around the member id.
        assertEquals("AW00000001", decode(card.findViewById(R.id.barcodeImageView)))
        // Tapping the second member's name redraws the barcode image, and the next decode reads
        // that member's number.
        click(d, "Leo Morgan")
        assertEquals("AW00000002", decode(card.findViewById(R.id.barcodeImageView)))
    }

    /**
     * Marks one unread notification as read, then all of them, and checks which notification ids
     * the server holds as read for user 1 after each step.
     */
    @Test
    fun notificationsReadOneThenAll() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_notifications)
        d.awaitActivity(MyNotificationsActivity::class.java)
        val overdue = "Your direct debit of \$37.00 for Leo is overdue."
        val booked = "Mia's Starfish class on Monday is confirmed."
        d.settle(10000) { overdue in lines(d) }
        assertTrue("Welcome to Riverside Aquatic Centre!" !in d.texts())   // the unread filter hides read ones
        // After one tap the read ids are 2 and 3; after mark-all they are 1, 2 and 3, and the
        // emptied unread list shows its placeholder.
        rowButton(d, overdue, R.id.markAsReadCheckboxOverlay).performClick()
        d.settle(10000) { overdue !in d.texts() }
        assertEquals(listOf(2, 3), readIds(d))
        assertTrue(booked in lines(d) && overdue !in d.texts())
        // The mark-all checkbox sits outside the list, so it is found on the current activity by
        // id.
        d.current.findViewById<View>(R.id.markAllAsReadCheckbox).performClick()
        d.settle(10000) { booked !in d.texts() }
        assertEquals(listOf(1, 2, 3), readIds(d))
        assertEquals(View.VISIBLE, d.current.findViewById<View>(R.id.placeholderLayout).visibility)
    }

    /**
     * On a phone, opens the messenger, checks the chats tab names the other party, opens a thread
     * from the contacts tab, sends a message, and checks the server row and the chats list
     * afterwards.
     */
    @Test
    fun messengerOpenThreadSendAndSeeItListed() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Messenger")
        val messenger = d.awaitActivity(MessengerPhoneActivity::class.java)
        // messengerFragment holds the tab fragments. The centre fragment shows first; the wait
        // ends when the centre's name appears there.
        val tabs = messenger.messengerFragment
        d.settle(10000) { "Riverside Aquatic Centre" in texts(tabs.messengerCentreFragment.requireView()) }
        tabs.selectTab(0)
        d.settle(300)
        // single throws unless exactly one loaded chat has participant id 2. The name it shows is
        // then the text looked for in the chats view.
        val chatWithSam = tabs.messengerChatsFragment.contacts.single { it.participantId == 2 }.displayedName
        assertEquals("Sam Coach (Riverside Aquatic Centre)", chatWithSam) // the other party, not Alex himself
        d.settle(10000) { chatWithSam in texts(tabs.messengerChatsFragment.requireView()) }
        assertTrue(texts(tabs.messengerChatsFragment.requireView()).contains(chatWithSam))
        tabs.selectTab(1)
        d.settle(300)
        // Limiting click to the contacts fragment's view keeps the same name shown on another tab
        // from being tapped.
        click(d, "Sam Coach", tabs.messengerContactsFragment.requireView())
        val box = d.awaitActivity(MessageBoxActivity::class.java)
        d.settle(10000) { "Mia did great today!" in lines(d) }
        val input = box.findViewById<EditText>(R.id.edtInput)
        input.setText("   ")                                   // only spaces: nothing can be sent
        // The send control stays GONE while the input is blank, so a message made only of spaces
        // cannot be sent.
        assertEquals(View.GONE, box.findViewById<View>(R.id.llSendMessageEnable).visibility)
        input.setText("See you on Monday")
        box.findViewById<View>(R.id.llSendMessageEnable).performClick()
        // The wait uses the fragment's own success flag, and the server's last messages row is
        // then copied under the lock.
        d.settle(10000) { box.messageBoxFragment.isMessageSentSuccessful() }
        assertTrue("See you on Monday" in lines(d))
        val sent = synchronized(d.server.state()) { d.server.state().rows("messages").last().deepCopy() }
        // The stored row links the message to participant 2 and user 1 and keeps the text exactly
        // as typed.
        assertEquals(listOf(2, 1, "See you on Monday"), listOf(sent.get("message_participant_id").asInt, sent.get("user_id").asInt, sent.get("content").asString))
        // Back returns to the same tabs fragment, whose chats tab must still list the
        // conversation.
        box.onBackPressed()
        d.awaitActivity(MessengerPhoneActivity::class.java)
        tabs.selectTab(0)
        d.settle(10000) { texts(tabs.messengerChatsFragment.requireView()).contains(chatWithSam) }
        assertTrue(texts(tabs.messengerChatsFragment.requireView()).contains(chatWithSam))
    }

    /**
     * With these qualifiers the app opens MessengerTabletActivity, where the thread is a fragment
     * next to the tabs instead of a separate activity.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-xlarge-land")  // a tablet held sideways: the code picks MessengerTabletActivity
    fun messengerOnATabletOpensTheThreadBesideTheChats() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Messenger")
        val tablet = d.awaitActivity(MessengerTabletActivity::class.java)
        val tabs = tablet.messengerFragment
        tabs.selectTab(1)
        d.settle(10000) { "Sam Coach" in texts(tabs.messengerContactsFragment.requireView()) }
        click(d, "Sam Coach", tabs.messengerContactsFragment.requireView())
        // The thread's view lives inside the tablet activity. Text views there may hold several
        // lines, so the checks split every text into lines.
        val box = tablet.messageBoxFragment.requireView()
        d.settle(10000) { "Mia did great today!" in texts(box).flatMap { it.lines() } }
        // The right-hand title names the contact whose thread is open.
        assertEquals("Sam Coach", tablet.findViewById<TextView>(R.id.titleViewRight).text.toString())
        box.findViewById<EditText>(R.id.edtInput).setText("Tablet hello")
        box.findViewById<View>(R.id.llSendMessageEnable).performClick()
        d.settle(10000) { tablet.messageBoxFragment.isMessageSentSuccessful() }
        assertTrue(texts(box).toString(), "Tablet hello" in texts(box).flatMap { it.lines() })
        val sent = synchronized(d.server.state()) { d.server.state().rows("messages").last().deepCopy() }
        assertEquals(listOf(2, "Tablet hello"), listOf(sent.get("message_participant_id").asInt, sent.get("content").asString))
        // After the send the chats list is reordered, and its first filtered entry is the chat
        // with participant 2.
        assertEquals(2, tabs.messengerChatsFragment.filteredArray[0].participantId)   // the chat moved to the top of the chats
        assertTrue(d.current is MessengerTabletActivity)
    }

    /**
     * Builds the app's messaging service directly and hands it a message, then checks the
     * notification it posts and that sending its content intent opens the phone messenger with
     * every chat named.
     */
    @Test
    fun pushMessageNotifiesAndItsTapOpensTheMessenger() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")          // the app is open when the message arrives
        // buildService with create runs the service's onCreate. The test then calls
        // onMessageReceived itself with a RemoteMessage made from a Bundle.
        val service = Robolectric.buildService(ZPFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New message")
            putString("gcm.n.body", "Sam Coach: Mia did great today!")
            putString("screen", "Messenger")
        }))
        // The shadow NotificationManager records every posted notification; single fails if the
        // service posted none or more than one.
        val manager = shadowOf(d.app.getSystemService(NotificationManager::class.java))
        d.settle(10000) { manager.allNotifications.isNotEmpty() }
        val shown = manager.allNotifications.single()
        assertEquals("Sam Coach: Mia did great today!", shown.extras.getString(Notification.EXTRA_TEXT))
        // Sending the content intent stands in for the user tapping the notification, and the
        // activity it starts is awaited next.
        shown.contentIntent.send()
        val messenger = d.awaitActivity(MessengerPhoneActivity::class.java)
        val chats = messenger.messengerFragment.messengerChatsFragment
        // The wait needs a non-empty contact list and every contact's name visible in the chats
        // view.
        d.settle(10000) { chats.contacts.isNotEmpty() && chats.contacts.all { it.displayedName in texts(chats.requireView()) } }
        assertTrue(lines(d).toString(), chats.contacts.all { it.displayedName in texts(chats.requireView()) })
    }

    /**
     * Signs in as a relative, opens the class gallery, runs the services the app started so the
     * photos arrive, and checks the three file names, then opens one photo's preview.
     */
    @Test
    fun classGalleryFromItsServiceThenPreview() = AppDriver().use { d ->
        dashboard(d, "jordan.morgan@example.com", "Relative1!")
        click(d, "Class Gallery")
        val gallery = d.awaitActivity(ClassGalleryActivity::class.java)
        runServices(d)                                     // the host runs CustomerClassGalleryService; it broadcasts the photos
        // The photos are read from the view model, where galleries maps groups to attachment
        // lists; their file names are flattened and sorted before comparing.
        d.settle(10000) { gallery.viewModel.galleries.isNotEmpty() }
        val shown = gallery.viewModel.galleries.values.flatten().map { it.filename }.sorted()
        assertEquals(listOf("leo-float.png", "starfish-kick.png", "swim-carnival.png"), shown)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.placeholderLayout).visibility)
        d.settle(500)
        // The first visible image view inside the list opens PreviewImageActivity. Its attachments
        // must all be among the gallery's files.
        all(gallery.findViewById(R.id.listView)).first { it.id == R.id.image_view }.performClick()
        val preview = d.awaitActivity(PreviewImageActivity::class.java)
        assertTrue(preview.classAttachments.map { it.filename }.all { it in shown })
    }

    /**
     * As staff, tries to delete with nothing chosen, then selects one photo and deletes it, and
     * checks that the class instance's attachment array on the server is empty.
     */
    @Test
    fun classGalleryStaffDeletesAPhoto() = AppDriver().use { d ->
        val (hub, gallery) = starfishGallery(d)
        gallery.findViewById<View>(R.id.removePhotoButton).performClick()            // nothing chosen: it asks to choose
        assertTrue(dialogTexts().contains(gallery.getString(R.string.choose_photo_to_delete)))
        dialog()!!.dismiss()
        // btn_right_1 in the action bar's custom view switches the gallery into selection mode;
        // the settle lets the tiles show their checkboxes.
        gallery.supportActionBar!!.customView.findViewById<View>(R.id.btn_right_1).performClick()    // Select
        d.settle(500)
        // Tapping the first image view in selection mode marks that photo for deletion instead of
        // opening a preview.
        all(gallery.findViewById(R.id.listView)).first { it.id == R.id.image_view }.performClick()
        gallery.findViewById<View>(R.id.removePhotoButton).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { gallery.galleries.isEmpty() }
        val inst = synchronized(d.server.state()) { d.server.state().row("class_instances", hub.classInstance!!.id).deepCopy() }
        assertEquals(0, inst.getAsJsonArray("attachment").size())
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.placeholderLayout).visibility)
    }

    /**
     * Checks the awards screen for the first member, then switches the member spinner and checks
     * that only the stamps the server gives the second member are earned.
     */
    @Test
    fun awardsOfEachMember() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "My Awards")
        val awards = d.awaitActivity(MyAwardsActivity::class.java)
        d.settle(10000) { "Super Kicker" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Mia Morgan", "Swimming", "Effort", "Super Kicker")))
        awards.findViewById<LabelSpinner>(R.id.studentSpinner).spinner.setSelection(1)
        // earned lists the names of stamps with a count above zero across the screen's current
        // categories. Stamps with count 0 are shown but not earned.
        fun earned() = awards.currentCategories.flatMap { it.stamps }.filter { it.count > 0 }.map { it.name }
        d.settle(10000) { earned() == listOf("Great Listener") }
        assertEquals(listOf("Great Listener"), earned())                 // the server's stamps for Leo
        assertTrue(lines(d).toString(), "Leo Morgan" in lines(d))
    }

    /**
     * A student user has no member picker; the list view itself must be shown, not the
     * placeholder, and it holds his own stamp.
     */
    @Test
    fun awardsOfAStudentUser() = AppDriver().use { d ->
        dashboard(d, "leo.morgan@example.com", "Student1!")
        click(d, "My Awards")
        val awards = d.awaitActivity(MyAwardsActivity::class.java)
        d.settle(10000) { awards.findViewById<View>(R.id.listView).isShown }
        assertTrue("placeholder only: " + lines(d), awards.findViewById<View>(R.id.listView).isShown)   // his own awards, no member picker
        assertTrue(lines(d).toString(), "Great Listener" in lines(d))
    }

    /**
     * Opens the first member's pathway, switches to the second member's other program through the
     * select screen, taps a level on the drawn path, and follows More info to the level's page.
     */
    @Test
    fun pathwaySelectAnotherAndLevelInformation() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Member")
        val pathway = d.awaitActivity(PathWayActivity::class.java)
        d.settle(10000) { "Learn to Swim" in lines(d) && "Starfish" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Mia Morgan", "Learn to Swim", "Starfish", "Seahorse", "Dolphin")))
        // willNotDraw is false when the view is set to draw itself, which the path drawing needs.
        assertTrue("the path is not drawn", !pathway.findViewById<View>(R.id.pathwaysView).willNotDraw())
        pathway.findViewById<View>(R.id.headerLayout).performClick()
        val select = d.awaitActivity(SelectPathwaysActivity::class.java)
        // Elvis binds tighter than the comparison here, so a missing adapter counts as 0 entries
        // and the wait goes on.
        d.settle(10000) { select.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter?.count ?: 0 > 0 }
        select.findViewById<LabelSpinner>(R.id.studentSpinner).spinner.setSelection(1)
        // Choosing the second member reloads the program spinner, which then holds two programs;
        // position 1 is the other program.
        d.settle(10000) { select.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter?.count == 2 }
        select.findViewById<LabelSpinner>(R.id.programSpinner).spinner.setSelection(1)
        d.settle(500)
        select.findViewById<View>(R.id.showPathwayButton).performClick()
        d.awaitActivity(PathWayActivity::class.java)
        d.settle(10000) { "Bronze Squad" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Leo Morgan", "Swim Squad", "Bronze Squad", "Silver Squad")))
        // The first view under the path view with a click listener is the first level node.
        // Tapping it opens the level detail panel with its description.
        all(pathway.findViewById(R.id.pathwaysView)).first { it.hasOnClickListeners() }.performClick()
        d.settle(10000) { "Entry squad, three sessions a week." in lines(d) }
        pathway.findViewById<View>(R.id.levelDetailDialog).findViewById<View>(R.id.moreInfoButton).performClick()
        d.awaitActivity(LevelInformationActivity::class.java)
        d.settle(500)
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Bronze Squad", "Entry squad, three sessions a week.")))
        assertTrue(lines(d).any { "Endurance" in it })
    }

    /**
     * Opens the centre contact dialog from the sidebar, cancels it, then sends a message through
     * the contact form. An empty message sends nothing; a filled one stores one mail row addressed
     * to the chosen activity's address.
     */
    @Test
    fun contactTheCentre() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_contact_centre)
        // The sidebar item shows a dialog with the centre's address rather than opening the form.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("riverside@centres.example"))
        dialog()!!.findViewById<View>(R.id.cancelButton).performClick()
        // the contact form, started as the dashboard's sidebar starts it (DashboardActivity2)
        val form = d.start(ContactCentreActivity::class.java, Intent(d.app, ContactCentreActivity::class.java))
        d.settle(1000)
        // Spinner positions are looked up by id in the activity's own dropdown lists, so the test
        // does not depend on their order.
        form.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setSelection(form.centreDropdownList.indexOfFirst { it.id == 1 })
        d.settle(500)
        form.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(form.activityDropdownList.indexOfFirst { it.activityId == 1 })
        d.settle(500)
        form.findViewById<View>(R.id.sendButton).performClick()                 // empty message: nothing is sent
        d.settle(1000)
        // t gives the server's centre_contact_emails table; it stays empty while the message is
        // blank.
        assertEquals(0, d.server.state().t("centre_contact_emails").size())
        form.findViewById<LabelTextField>(R.id.messageField).setText("Is the pool open on Sunday?")
        form.findViewById<View>(R.id.sendButton).performClick()
        d.settle(10000) { dialog() != null }
        assertTrue(dialogTexts().toString(), dialogTexts().contains(form.getString(R.string.message_sent)))
        // The stored mail goes to the chosen activity's address, which is not the centre address
        // shown in the sidebar dialog, and carries the typed text.
        val mail = d.server.state().t("centre_contact_emails")[0].asJsonObject
        assertEquals(listOf("swim@centres.example", "Is the pool open on Sunday?"), listOf(mail.get("to").asString, mail.get("content").asString))
    }

    /**
     * Signs in without opening the dashboard, starts the referral screen directly, and checks the
     * entries the referrals list shows.
     */
    @Test
    fun referralsAsTheCodeHasThem() = AppDriver().use { d ->
        d.signIn("alex.morgan@example.com", "Password1!")
        // started as the booking confirmation's "refer a friend" starts it
        val referral = d.start(ReferralActivity::class.java, Intent(d.app, ReferralActivity::class.java))
        referral.findViewById<View>(R.id.btn_view_referrals).performClick()
        d.awaitActivity(ViewReferralsActivity::class.java)
        d.settle(500)
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Clayton Center", "user1@mail.example", "Southland")))
    }

    /**
     * The driver is built with https enabled for these online-class screens. The test walks
     * categories to one class, checks its details and favourite state, unfavourites it, plays it,
     * checks the history, and opens the fullscreen player.
     */
    @Test
    fun wexerCategoriesClassDetailsFavouritePlayAndHistory() = AppDriver(https = true).use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Online Classes")
        val wexer = d.awaitActivity(WexerHomeActivity::class.java)
        d.settle(10000) { "Yoga" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("View All", "Yoga", "HIIT", "Strength")))
        // Category tiles are found by their label; the tile's image view takes the tap.
        rowButton(d, "Yoga", R.id.imageView).performClick()
        d.settle(10000) { "Morning Yoga Flow" in lines(d) }
        assertTrue(lines(d).toString(), "HIIT 20" !in lines(d))          // only the category's classes
        rowButton(d, "Morning Yoga Flow", R.id.bodyLayout).performClick()
        // The details fragment may not exist yet, so the wait also needs wexerDetails to return it
        // with a non-empty video URL.
        d.settle(10000) { "A gentle 20 minute flow." in lines(d) && wexerDetails(wexer)?.videoUrl?.isNotEmpty() == true }
        val details = wexerDetails(wexer)!!
        assertTrue(details.videoUrl.endsWith("media/wexer/wx-yoga-flow.mp4"))   // from Wexer's host
        assertTrue(details.isFavourite)                                        // the server's favourites
        // Switching to the favourites tab lists the class because the server marks it as a
        // favourite.
        wexer.findViewById<View>(R.id.favourites).performClick()
        d.settle(10000) { "Morning Yoga Flow" in lines(d) }
        assertTrue(lines(d).toString(), "Morning Yoga Flow" in lines(d) && "No favourite class found." !in lines(d))
        // Back on the class finder tab, the same details fragment is still the primary one, so its
        // favourite button and player views are used directly.
        wexer.findViewById<View>(R.id.class_finder).performClick()
        details.favouriteButton!!.performClick()
        d.settle(10000) { !details.isFavourite }
        // Unfavouriting is stored in the wexer_history row for user 1 and this tag as is_favourite
        // 0.
        assertEquals(0, wexerRow(d, "wx-yoga-flow")!!.get("is_favourite").asInt)
        // Pressing the player's play control records one wexer_sessions row for this user and
        // class, and the class then appears on the history tab.
        details.view!!.findViewById<View>(R.id.exo_play).performClick()
        d.settle(10000) { wexerSessions(d) == 1 }
        assertEquals(1, wexerSessions(d))                                       // the play went into the history
        wexer.findViewById<View>(R.id.history).performClick()
        d.settle(10000) { "Morning Yoga Flow" in lines(d) }
        assertTrue(lines(d).toString(), "Morning Yoga Flow" in lines(d))
        // With the only favourite removed, the favourites tab shows its empty message instead of
        // the class.
        wexer.findViewById<View>(R.id.favourites).performClick()
        d.settle(10000) { "No favourite class found." in lines(d) }
        assertTrue(lines(d).toString(), "No favourite class found." in lines(d) && "Morning Yoga Flow" !in lines(d))
        wexer.findViewById<View>(R.id.class_finder).performClick()
        // The fullscreen control starts FullscreenVideoViewActivity and passes the details
        // fragment's video URL as an extra.
        details.view!!.findViewById<View>(R.id.exo_fullscreen).performClick()
        val full = d.awaitActivity(FullscreenVideoViewActivity::class.java)
        assertEquals(details.videoUrl, full.intent.getStringExtra(FullscreenVideoViewActivity.EXTRA_VIDEO_URL))
        // The lifecycle calls stand in for pressing Home and returning. After onResume the view
        // must show the activity's current player.
        InstrumentationRegistry.getInstrumentation().run {          // Home, then back to the app
            callActivityOnPause(full); callActivityOnStop(full); callActivityOnRestart(full); callActivityOnStart(full); callActivityOnResume(full)
        }
        val view = full.findViewById<PlayerView>(R.id.videoView)
        assertTrue("no player after the return", full.videoPlayer != null && view.player === full.videoPlayer)
    }

    /** A Wexer class that comes without a category: the other classes' categories still list, and View All holds it. */
    @Test
    fun wexerClassWithoutCategoryUnderViewAll() = AppDriver(https = true).use { d ->
        synchronized(d.server.state()) { d.server.state().rows("wexer_classes").first { it.get("tag").asString == "wx-core-10" }.remove("category") }
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Online Classes")
        d.awaitActivity(WexerHomeActivity::class.java)
        d.settle(10000) { "Yoga" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("View All", "Yoga", "HIIT")) && "Strength" !in lines(d))
        rowButton(d, "View All", R.id.imageView).performClick()
        d.settle(10000) { "Core 10" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Morning Yoga Flow", "HIIT 20", "Core 10")))
    }

    /** Dashboard "ActiveFit" tile -> member Leo -> his plans. */
    private fun leosWorkoutPlans(d: AppDriver) {
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "ActiveFit")
        // This screen gets a longer wait than the default used elsewhere.
        val home = d.awaitActivity(WorkoutHomeActivity2::class.java, 20000)
        home.findViewById<View>(R.id.memberLabel).performClick()
        d.awaitActivity(StudentListActivity::class.java)
        clickItem(d, "Leo Morgan")
        d.awaitActivity(WorkoutHomeActivity2::class.java)
        home.findViewById<RadioButton>(R.id.plans).performClick()
    }

    /**
     * Opens a plan, selects its first day, starts it, completes and saves one exercise, views that
     * exercise's info, finishes the day and opens the report. Start and end times and completion
     * are checked on the server's plan row.
     */
    @Test
    fun workoutPlanDayStartSaveInfoAndSummary() = AppDriver().use { d ->
        leosWorkoutPlans(d)
        click(d, "Dryland strength")
        val workout = d.awaitActivity(WorkoutExercisesActivity::class.java)
        // The day adapter is set only after the plan loads, and the short settle lets the calendar
        // lay out its cells before cell 0 is tapped.
        d.settle(10000) { workout.dayAdapter != null }
        d.settle(500)
        workout.findViewById<RecyclerView>(R.id.calendarView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        d.settle(10000) { "Arm circles" in lines(d) }
        assertTrue(lines(d).toString(), lines(d).containsAll(listOf("Warmup", "Arm circles")))
        // Both the plan's own exercise names and the external exercise names match in order, so
        // the listed details and the external data line up one to one.
        assertEquals(listOf("Arm circles", "Push ups", "Band pull aparts", "Shoulder stretch"), workout.exercises.filterIsInstance<WorkoutDetail>().map { it.name })
        assertEquals(listOf("Arm circles", "Push ups", "Band pull aparts", "Shoulder stretch"), workout.exercises.filterIsInstance<WorkoutDetail>().map { it.externalExercises?.exerciseName })
        // Start asks for confirmation. The finish button appears once the start is accepted, and
        // the start time the screen holds equals the server's time for day 1.
        workout.findViewById<View>(R.id.startButton).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { workout.findViewById<View>(R.id.finishButton).visibility == View.VISIBLE }
        assertEquals(workout.plan!!.workoutDay!!.actualStartTime, planDay(d, 1).get("actual_start_time").asString)   // the server holds the day's start
        rowButton(d, "Arm circles", R.id.isCompletedCheckBox).performClick()
        workout.findViewById<View>(R.id.saveRecordButton).performClick()
        // Elvis binds tighter than the comparison, so a missing percentage counts as 0 and the
        // wait goes on until saving the checked exercise gives a positive value.
        d.settle(10000) { planDay(d, 1).get("day_completion_percent")?.asInt ?: 0 > 0 }
        assertTrue(planDay(d, 1).get("day_completion_percent").asInt > 0)
        rowButton(d, "Arm circles", R.id.bodyLayout).performClick()
        d.awaitActivity(WorkoutExerciseInfoActivity::class.java)
        d.settle(1000)
        assertTrue(lines(d).toString(), "Arm circles" in lines(d))
        d.current.onBackPressed()
        d.awaitActivity(WorkoutExercisesActivity::class.java)
        // Finish also asks for confirmation. The report button appears once the day is closed,
        // with the end time matching the server's.
        workout.findViewById<View>(R.id.finishButton).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle(10000) { workout.findViewById<View>(R.id.viewReportButton).visibility == View.VISIBLE }
        assertEquals(workout.plan!!.workoutDay!!.actualEndTime, planDay(d, 1).get("actual_end_time").asString)   // the server holds the day's end
        workout.findViewById<View>(R.id.viewReportButton).performClick()
        val summary = d.awaitActivity(WorkoutSummaryActivity::class.java)
        d.settle(10000) { summary.findViewById<PieChart>(R.id.pieChartView).data != null }
        // The summary's pie chart has one entry, the workout saved in this test.
        assertEquals(1, summary.findViewById<PieChart>(R.id.pieChartView).data.entryCount)   // today's saved workout
    }

    /** Leo's plan, deleted: the server marks it, it leaves the list, and stays out of it when the user comes back to the plans tab. */
    @Test
    fun workoutPlanDelete() = AppDriver().use { d ->
        leosWorkoutPlans(d)
        d.settle(10000) { "Dryland strength" in lines(d) }
        rowButton(d, "Dryland strength", R.id.deleteButton).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // planRow copies plan 1 from the server; the wait needs both the status change and the row
        // gone from the screen.
        d.settle(10000) { planRow(d).get("status").asInt == 0 && "Dryland strength" !in lines(d) }
        assertEquals(0, planRow(d).get("status").asInt)
        // dialog() counts only a showing dialog with text, so null here means no error message is
        // on screen.
        assertEquals(null, dialog())                                       // no error was shown
        assertTrue(lines(d).toString(), "Dryland strength" !in lines(d))
        d.current.findViewById<RadioButton>(R.id.goals).performClick()
        d.settle(500)
        d.current.findViewById<RadioButton>(R.id.plans).performClick()
        d.settle(1000)
        assertTrue(lines(d).toString(), "Dryland strength" !in lines(d))
    }

    /** Online classes -> View All -> filter by Skill Level "Others": Core 10, whose level ("All") is none of the three named ones, is listed. */
    @Test
    fun wexerSkillLevelOthers() = AppDriver(https = true).use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        click(d, "Online Classes")
        val wexer = d.awaitActivity(WexerHomeActivity::class.java)
        d.settle(10000) { "View All" in lines(d) }
        rowButton(d, "View All", R.id.imageView).performClick()
        d.settle(10000) { lines(d).containsAll(listOf("Core 10", "HIIT 20")) }
        // The filter button layout is found by walking the visible views of the window rather than
        // by findViewById on the activity.
        all(wexer.window.decorView).first { it.id == R.id.filterButtonLayout }.performClick()
        d.awaitActivity(FilterSettingsActivity::class.java)
        val filters = d.current.findViewById<RecyclerView>(R.id.filterListView)
        // The option may be off screen, so the list is scrolled one position at a time until its
        // label is visible, for at most as many steps as the adapter has items.
        for (i in 0 until filters.adapter!!.itemCount) {
            if ("Skill Level" in lines(d)) break
            filters.scrollToPosition(i)
            d.settle(300)
        }
        click(d, "Skill Level")
        d.awaitActivity(FilterSettingOptionsActivity::class.java)
        click(d, "Others")
        // The filter is applied twice, first on the options screen and then on the settings
        // screen, each returning to the screen before it.
        d.current.findViewById<View>(R.id.filterButton).performClick()
        d.awaitActivity(FilterSettingsActivity::class.java)
        d.current.findViewById<View>(R.id.filterButton).performClick()
        d.awaitActivity(WexerHomeActivity::class.java)
        d.settle(1000)
        assertTrue(lines(d).toString(), "Core 10" in lines(d) && "HIIT 20" !in lines(d) && "Morning Yoga Flow" !in lines(d))
    }

    // ---- server rows ----
    /** Alex signs in and opens Mia's details from the sidebar's members list. */
    private fun miaDetails(d: AppDriver): StudentDetailsActivity {
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_students)
        d.awaitActivity(StudentListActivity::class.java)
        d.settle(10000) { "Mia Morgan" in lines(d) }
        clickItem(d, "Mia Morgan")
        return d.awaitActivity(StudentDetailsActivity::class.java)
    }
    /**
     * The row is deep-copied while the state's lock is held, so later server writes cannot change
     * it during an assertion.
     */
    private fun mia(d: AppDriver): JsonObject = synchronized(d.server.state()) { d.server.state().row("students", 1).deepCopy() }
    /**
     * Returns a copy of user 1's history row for the given tag, or null when there is none.
     */
    private fun wexerRow(d: AppDriver, tag: String) = synchronized(d.server.state()) {
        d.server.state().rows("wexer_history").firstOrNull { it.get("user_id").asInt == 1 && it.get("tag_id").asString == tag }?.deepCopy()
    }
    /**
     * Counts user 1's session rows for the yoga class only, which is why the play step expects
     * exactly 1.
     */
    private fun wexerSessions(d: AppDriver) = synchronized(d.server.state()) {
        d.server.state().rows("wexer_sessions").count { it.get("user_id").asInt == 1 && it.get("tag_id").asString == "wx-yoga-flow" }
    }
    private fun planRow(d: AppDriver) = synchronized(d.server.state()) { d.server.state().row("workout_plans", 1).deepCopy() }
    /**
     * Picks the day with this day_number from plan 1's workout_days. first throws when the plan
     * has no such day.
     */
    private fun planDay(d: AppDriver, n: Int) = planRow(d).getAsJsonArray("workout_days").map { it.asJsonObject }.first { it.get("day_number").asInt == n }
    /**
     * The details fragment is the primary navigation fragment of the class finder container's
     * child manager. The safe cast gives null when the container is empty or shows another
     * fragment.
     */
    private fun wexerDetails(a: WexerHomeActivity) = a.supportFragmentManager.findFragmentById(R.id.classFinderTabContainer)
        ?.childFragmentManager?.primaryNavigationFragment as? WexerClassDetailsFragment

    /**
     * Returns the sorted ids of user 1's notifications marked read, so the list can be compared
     * regardless of table order.
     */
    private fun readIds(d: AppDriver) = synchronized(d.server.state()) {
        d.server.state().rows("notifications").filter { it.get("user_id").asInt == 1 && it.get("is_read").asInt == 1 }.map { it.get("id").asInt }.sorted()
    }
    /**
     * Finds a relative by first name only and returns a copy of the first match, or null.
     */
    private fun relative(d: AppDriver, first: String): JsonObject? = synchronized(d.server.state()) {
        d.server.state().rows("relatives").firstOrNull { it.get("first_name").asString == first }?.deepCopy()
    }

    // ---- the app's own start: sign in, the dashboard, its tiles and sidebar ----
    private fun dashboard(d: AppDriver, email: String, password: String): DashboardActivity4 {
        d.signIn(email, password)
        var preloaded = false
        // The callback sets preloaded, and the wait also needs the fetched languages to be
        // non-empty before the dashboard starts.
        UserUtils.preloadData(d.app) { preloaded = true }   // what the app loads after a sign-in, before the dashboard
        d.settle(10000) { preloaded && UserUtils.getFetchedLanguages(d.app).isNotEmpty() }
        val dash = d.start(DashboardActivity4::class.java)
        d.settle(10000) { dash.profileJsonString.isNotEmpty() && dialog() == null }
        return dash
    }

    /**
     * performIdentifierAction runs the menu item's action as a tap would, without the drawer being
     * opened first.
     */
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

    /**
     * Matches only on the first line of a TextView's text. The error lists every visible text, to
     * show what the screen held instead.
     */
    private fun find(root: View, text: String): View =
        all(root).firstOrNull { it is TextView && it.text.toString().lines().first() == text } ?: error("no '$text' in ${texts(root)}")

    /** Every line of text on the screen. */
    private fun lines(d: AppDriver) = d.texts().flatMap { it.lines() }

    /**
     * Blank texts are dropped, so empty labels neither match nor count toward a dialog having
     * text.
     */
    private fun texts(root: View) = all(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    /**
     * Waits for the text to appear and then climbs to the nearest clickable ancestor. For example,
     * a label inside a clickable row taps the row. checkNotNull fails when no ancestor is
     * clickable.
     */
    private fun click(d: AppDriver, text: String, root: View = d.current.window.decorView) {
        d.settle(10000) { all(root).any { it is TextView && it.text.toString().lines().first() == text } }
        var v: View? = find(root, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    /**
     * Climbs to the list's direct child and clicks it as an item with its adapter position and id,
     * so the list's item click listener runs. If no ancestor is an AbsListView, the cast throws
     * once the climb passes the root view.
     */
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
        while (row.parent !is AbsListView && row.parent !is RecyclerView) row = row.parent as View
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

    /** The host's part: runs each service the app started. */
    @Suppress("UNCHECKED_CAST")
    private fun runServices(d: AppDriver) {
        while (true) {
            val intent = shadowOf(d.app).nextStartedService ?: return
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    private fun field(a: Activity, id: Int) = a.findViewById<LabelTextField>(id)

    /** Staff: the schedule's old classes -> last week's Starfish -> its session hub, once it holds [photos] photos -> the class gallery. */
    private fun starfishGallery(d: AppDriver, photos: Int = 1): Pair<InstructorSessionActivity, ClassGalleryActivity> {
        val dash = dashboard(d, "sam.coach@example.com", "Coach123!")
        dash.findViewById<View>(R.id.adminScheduleButton).performClick()
        val schedule = d.awaitActivity(MyScheduleActivity::class.java)
        d.settle(10000) { schedule.viewModel.filteredSessions.isNotEmpty() }
        schedule.supportActionBar!!.customView.findViewById<View>(R.id.btn_right_1).performClick()   // old classes
        d.settle(500)
        // pos is the list position one past that session's index in filteredSessions. For example,
        // index 3 gives list position 4.
        val pos = schedule.viewModel.filteredSessions.indexOfFirst { it.classHeaderId == 1 } + 1     // last week's Starfish
        val list = schedule.findViewById<ExpandableListView>(R.id.listView)
        // Selecting the position scrolls it into view, so its row exists as a child. Subtracting
        // the first visible position turns the list position into a child index: position 4 with
        // first visible 4 gives child 0.
        list.setSelection(pos)
        d.settle(300)
        list.performItemClick(list.getChildAt(pos - list.firstVisiblePosition), pos, pos.toLong())
        val hub = d.awaitActivity(InstructorSessionActivity::class.java)
        runServices(d)
        d.settle(10000) { hub.galleries.size >= photos }
        hub.findViewById<View>(R.id.uploadPhotosButtonLayout).performClick()
        val gallery = d.awaitActivity(ClassGalleryActivity::class.java)
        d.settle(500)
        return hub to gallery
    }

    /**
     * Only the latest dialog is considered, and only while it is showing and has some non-blank
     * text. A showing dialog without text is treated as none.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.window?.decorView?.let { v -> texts(v).isNotEmpty() } == true }
    /**
     * An empty list means no such dialog is showing, so the membership checks above fail with the
     * empty list in their message.
     */
    private fun dialogTexts() = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** Staff delete mode: a photo's tile, bound again for another photo, shows that photo's own (unchecked) box. */
    @Test
    fun classGalleryDeleteModeTileReboundToAnotherPhoto() = AppDriver().use { d ->
        synchronized(d.server.state()) {                                                              // a second photo in last week's Starfish
            // Under the lock, copies the first attachment of the first instance that has any,
            // giving the copy id 90 and another file name, so the class shows two photos.
            val att = d.server.state().rows("class_instances").first { it.getAsJsonArray("attachment").size() > 0 }.getAsJsonArray("attachment")
            att.add(att[0].asJsonObject.deepCopy().also { it.addProperty("id", 90); it.addProperty("filename", "starfish-glide.png") })
        }
        // photos = 2 makes the helper wait until the hub has both photos before opening the
        // gallery.
        val gallery = starfishGallery(d, photos = 2).second
        gallery.supportActionBar!!.customView.findViewById<View>(R.id.btn_right_1).performClick()    // Select
        d.settle(500)
        // The grid is the RecyclerView found inside the list view. Its adapter and first view
        // holder are used directly to rebind the tile.
        val grid = all(gallery.findViewById(R.id.listView)).first { it.id == R.id.recycler_view } as RecyclerView
        val adapter = grid.adapter as ClassGalleryAdapter
        val tile = grid.findViewHolderForAdapterPosition(0) as ClassGalleryItemViewHolder
        tile.imageView.performClick()
        assertEquals(listOf(adapter.classAttachments[0].id), gallery.selectedGalleryArray)
        adapter.onBindViewHolder(tile, 1)                                                             // the tile now shows the other photo
        assertEquals(false, tile.deleteCheckBox.isChecked)
        assertEquals(listOf(adapter.classAttachments[0].id), gallery.selectedGalleryArray)
    }

    /**
     * Loads the relation names from the server in table order. Signs in twice and opens the add
     * form twice each time; every time, the spinner must list exactly those names in that order,
     * so a repeated load that added entries again would fail.
     */
    @Test
    fun relationChoicesListedOnceHoweverOftenTheyLoad() = AppDriver().use { d ->
        val relations = synchronized(d.server.state()) { d.server.state().rows("relative_relations").map { it.get("name").asString } }
        repeat(2) {   // signed in twice in one run of the app, the add form opened twice each time
            dashboard(d, "alex.morgan@example.com", "Password1!")
            sidebar(d, R.id.drawer_relatives)
            d.awaitActivity(MyRelativesActivity::class.java)
            repeat(2) {
                click(d, "Add")
                val add = d.awaitActivity(AddRelativeActivity::class.java)
                d.settle(1000)
                val spinner = add.findViewById<LabelSpinner>(R.id.relationSpinner).spinner
                assertEquals(relations, (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
                // Back closes the form, so the next Add opens a new AddRelativeActivity that loads
                // its spinner again.
                add.onBackPressed()
                d.settle(500)
            }
        }
    }
}
