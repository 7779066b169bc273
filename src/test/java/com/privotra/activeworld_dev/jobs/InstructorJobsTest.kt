/*
 * Robolectric tests that sign in as the seeded staff user, open the staff dashboard and walk the
 * instructor's screens: schedule, session hub, class attendance, attendance by filters, student
 * list and profile, assessment, awards, class galleries and pathway admin. Each job drives real
 * activities through view clicks, dialogs and picked files, then checks the outcome against the
 * screen and against the JSON rows in the driver's server state. Helpers chain as dashboard, then
 * schedule, then session, so each job starts from a fresh sign-in. Waits go through the driver's
 * settle calls, and the spinner shadow makes selections land at layout as on a device.
 */
package com.privotra.activeworld_dev.jobs

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSpinner
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.ClassGalleryActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.GenericAttendanceActivity
import com.privotra.activeworld_dev.InstructorAssessmentActivity
import com.privotra.activeworld_dev.InstructorAwardsActivity
import com.privotra.activeworld_dev.InstructorChildProfileActivity
import com.privotra.activeworld_dev.InstructorClassAttendanceActivity
import com.privotra.activeworld_dev.InstructorClassGalleryActivity
import com.privotra.activeworld_dev.InstructorSessionActivity
import com.privotra.activeworld_dev.InstructorStudentListActivity
import com.privotra.activeworld_dev.LevelInformationActivity
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.activeworld_dev.PathWayAdminActivity
import com.privotra.activeworld_dev.PreviewImageActivity
import com.privotra.activeworld_dev.adapters.InstructorClassGalleryAdapter
import com.privotra.activeworld_dev.SearchStaffActivity
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAbsSpinner
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate

/** The instructor's jobs, signed in as the seeded staff user and started from the staff dashboard. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [InstructorJobsTest.DeviceSpinner::class], qualifiers = "w411dp-h2000dp")
class InstructorJobsTest {
    /**
     * One driver per test; its server state is the oracle the assertions read, and close() ends it
     * after each test.
     */
    private val d = AppDriver()
    /**
     * A getter, not a stored value: every use asks the server for its state again, so checks see
     * rows the app changed since the last read.
     */
    private val st get() = d.server.state()

    @After
    fun close() = d.close()

    // ---- the jobs ----

    @Test
    fun scheduleListsTheStaffClassesAndOldOnes() {
        val s = schedule()
        // The instances whose class header's staff_profile_ids text contains "1", counted by
        // substring on the JSON text of that field.
        val mine = st.rows("class_instances").filter { headerOf(it).get("staff_profile_ids").toString().contains("1") }
        // Today counts as upcoming because only dates strictly before today are dropped, matching
        // what the schedule lists by default.
        val upcoming = mine.count { !LocalDate.parse(it.s("date")).isBefore(LocalDate.now()) }
        assertEquals(upcoming, s.viewModel.filteredSessions.size)
        val next = s.viewModel.filteredSessions[0]
        assertTrue(d.texts().containsAll(listOf(next.levelName, next.centreName)))
        // The toggle sits in the action bar's custom view, not in the activity layout.
        val toggle = s.supportActionBar!!.customView.findViewById<Button>(R.id.btn_right_1)
        toggle.performClick()
        assertEquals(s.getString(R.string.hide_old_classes), toggle.text)
        // After the toggle, the filtered sessions plus newSessions together must cover every
        // instance of this staff user, old and upcoming.
        assertEquals(mine.size, s.viewModel.filteredSessions.size + s.viewModel.newSessions.size)
    }

    @Test
    fun sessionHubGetsRosterGalleryAndStampsFromItsService() {
        val hub = session(1)
        // Order matters: the hub must list students in the roster order, which drops cancelled and
        // suspended rows.
        assertEquals(roster(hub).map { studentName(it.i("student_id")) }, hub.studentClasses.map { it.name })
        assertEquals(listOf("Effort", "Skill"), hub.categories.map { it.name })
        assertEquals(listOf("Super Kicker", "Great Listener"), hub.categories[0].stamps.map { it.name })
        assertTrue(d.texts().contains("Starfish"))
    }

    @Test
    fun classAttendancePresentAbsentMedicalNoteAndBulk() {
        val hub = session(1)
        // Opens class attendance for the hub's class; mia(hub) then re-reads the server row on
        // every call, so each wait sees fresh values.
        hub.findViewById<View>(R.id.markAttendanceButtonLayout).performClick()
        val a = d.awaitActivity(InstructorClassAttendanceActivity::class.java)
        val list = a.findViewById<ListView>(R.id.listView)
        // Lets the list lay out its rows, since row() only searches children that are attached.
        d.settle(500)
        row(list, "Mia Morgan").findViewById<View>(R.id.presentButton).performClick()
        d.settle(10000) { mia(hub).i("is_present") == 1 }
        assertEquals(1, mia(hub).i("is_present"))
        row(list, "Mia Morgan").findViewById<View>(R.id.absentButton).performClick()
        // Waits for both the server row and the redrawn icon, because the list can lag behind the
        // server write.
        d.settle(10000) { mia(hub).i("is_absent") == 1 && shows(row(list, "Mia Morgan").findViewById(R.id.absentButton), R.drawable.wrong_icon) }
        // Marking absent must also clear present: expected [0, 1] for present and absent.
        assertEquals(listOf(0, 1), listOf(mia(hub).i("is_present"), mia(hub).i("is_absent")))
        assertTrue(shows(row(list, "Mia Morgan").findViewById(R.id.absentButton), R.drawable.wrong_icon))

        // The medical label opens a dialog whose text carries the student's medical note.
        row(list, "Mia Morgan").findViewById<View>(R.id.medical_label).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Mild asthma, has a puffer in her bag."))
        ShadowDialog.getLatestDialog().dismiss()

        a.findViewById<View>(R.id.resetAbsentButton).performClick()
        // Each bulk action asks first; confirm() presses the positive button of the latest
        // AlertDialog.
        confirm()
        d.settle(10000) { mia(hub).i("is_absent") == 0 }
        a.findViewById<View>(R.id.presentAllButton).performClick()
        confirm()
        // Present-all is checked only after reset-absent has cleared the absence, so the final
        // state is [1, 1→0] read as present 1, absent 0.
        d.settle(10000) { mia(hub).i("is_present") == 1 && shows(row(list, "Mia Morgan").findViewById(R.id.presentButton), R.drawable.correct_icon) }
        assertEquals(listOf(1, 0), listOf(mia(hub).i("is_present"), mia(hub).i("is_absent")))
        assertTrue(shows(row(list, "Mia Morgan").findViewById(R.id.presentButton), R.drawable.correct_icon))
    }

    @Test
    fun attendanceByFiltersWithStaffSearchAndMakeupEligibility() {
        // the day of Mia's absence the seed holds (with the note "Sick", eligible for a makeup)
        val absence = miasAbsence()
        val day = dayOf(absence)
        // Opens attendance by filters with its date set to the day of the seeded absence.
        val g = attendanceByFiltersOn(day)

        g.findViewById<View>(R.id.searchStaffButton).performClick()
        val search = d.awaitActivity(SearchStaffActivity::class.java)
        // Three letters, the shortest query that makes the search ask the server.
        search.findViewById<LabelTextField>(R.id.searchStaffField).editText.setText("coa")
        val found = search.findViewById<ListView>(R.id.listView)
        d.settle(10000) { found.count > 0 }
        d.settle(300)
        assertEquals(listOf("Sam Coach"), texts(found))
        // Picking the result closes the search and writes the staff name back into the filter
        // screen.
        found.performItemClick(found.getChildAt(0), 0, 0)
        d.settle(300)
        assertTrue(search.isFinishing)
        assertEquals("Sam Coach", g.findViewById<LabelTextField>(R.id.staffField).editText.text.toString())

        // Opens the filter panel before its filter button can run the query.
        g.findViewById<View>(R.id.clickToFilterButton).performClick()
        g.findViewById<View>(R.id.filterButton).performClick()
        d.settle(10000) { g.students.any { it.name == "Mia Morgan" } }
        d.settle(500)
        val list = g.findViewById<ListView>(R.id.listView)
        val r = row(list, "Mia Morgan")
        // "Date: $day" relies on LocalDate's ISO form, yyyy-MM-dd.
        assertTrue(texts(r).containsAll(listOf("Date: $day", "Timings: 16:00 to 16:30", "Level: Starfish")))
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.makeupEligibleLayout).visibility)
        val eligible = r.findViewById<CheckBox>(R.id.makeupEligibleCheckBox)
        assertTrue(eligible.isChecked)
        // Unticking eligibility writes is_makeup_eligible 0 on the server while the absence note
        // is left as it was.
        eligible.performClick()
        d.settle(10000) { absence.i("is_makeup_eligible") == 0 }
        assertEquals(0, absence.i("is_makeup_eligible"))
        assertEquals("Sick", absence.s("absent_note"))

        r.findViewById<View>(R.id.presentButton).performClick()
        // Marking present flips the absence to present and hides the eligibility layout.
        d.settle(10000) { absence.i("is_present") == 1 && r.findViewById<View>(R.id.makeupEligibleLayout).visibility != View.VISIBLE }
        assertEquals(listOf(1, 0), listOf(absence.i("is_present"), absence.i("is_absent")))
        // Hidden as INVISIBLE, not GONE, so the row keeps its space.
        assertEquals(View.INVISIBLE, r.findViewById<View>(R.id.makeupEligibleLayout).visibility)
    }

    @Test
    fun attendanceByFiltersHeaderNamesTheStaffCentre() {
        val dash = dashboard()
        // Sam works at Hillview, the first of the centres by name: the server's default centre for him
        synchronized(st) { st.row("staffs", 1).addProperty("centre_id", 2) }
        dash.findViewById<View>(R.id.genericButton).performClick()
        val g = d.awaitActivity(GenericAttendanceActivity::class.java)
        // Ends the wait either when students arrive or when the spinner stops, so a day with no
        // classes still finishes.
        d.settle(10000) { g.students.isNotEmpty() || g.findViewById<View>(R.id.progressView).visibility != View.VISIBLE }
        val header = g.findViewById<TextView>(R.id.clickToFilterButton).text.toString()
        // The header is the assertion message, so a failure prints what it showed.
        assertTrue(header, header.endsWith(" | Hillview Leisure Centre"))
    }

    @Test
    fun studentsInClassAndAChildProfile() {
        val list = studentList()
        // Compares counts only; the list's rows come from the same roster rule.
        assertEquals(roster(list.classInstance!!.id).size, list.studentClasses.size)
        val r = row(list.findViewById(R.id.listView), "Mia Morgan")
        // Labels are built from string resources, so the expected text follows the app's own
        // wording.
        assertTrue(texts(r).containsAll(listOf("${list.getString(R.string.attendance_medical)} ${list.getString(R.string.yes)}",
            "${list.getString(R.string.attendance_treatment)} ${list.getString(R.string.no)}")))
        r.findViewById<View>(R.id.mainLayout).performClick()
        val p = d.awaitActivity(InstructorChildProfileActivity::class.java)
        d.settle(10000) { p.student != null }
        // Students row 1 is the profile opened from the tapped row.
        val mia = st.row("students", 1)
        assertEquals(mia.s("first_name"), p.findViewById<LabelTextField>(R.id.firstNameField).text)
        assertEquals(mia.s("emergency_mobile"), p.findViewById<LabelTextField>(R.id.emergencyMobileField).text)
        assertEquals(mia.s("medical_note"), p.findViewById<TextView>(R.id.medicalNoteField).text.toString())
    }

    @Test
    fun assessAStudentsCompetency() {
        val list = studentList()
        row(list.findViewById(R.id.listView), "Mia Morgan").findViewById<View>(R.id.assessButton).performClick()
        val a = d.awaitActivity(InstructorAssessmentActivity::class.java)
        // Waits for competencies to load, then settles so the list rows exist before they are
        // searched.
        d.settle(10000) { a.studentAssessments.competencies.isNotEmpty() }
        d.settle(500)
        assertTrue(d.texts().containsAll(listOf("Mia Morgan", "Swimming", "Learn to Swim\nStarfish", "Water confidence", "Floating")))
        // Finds the row by its competency label text and climbs to the parent that holds the check
        // buttons.
        val r = views(a.findViewById(R.id.listView)).first { it.id == R.id.competencyNameLabel && (it as TextView).text == "Floating" }.parent as View
        r.findViewById<View>(R.id.almostThereCheck).performClick()
        d.settle(10000) { competency(1, 102) != null }
        // The almost-there check stores value 2 for competency 102 of student 1.
        assertEquals(2, competency(1, 102)!!.i("value"))
        val c = views(a.findViewById(R.id.listView)).first { it.id == R.id.competencyNameLabel && (it as TextView).text == "Back float with support" }.parent as View
        c.findViewById<View>(R.id.completeCheck).performClick()
        d.settle(10000) { competency(1, 1021) != null }
        // The complete check stores value 3.
        assertEquals(3, competency(1, 1021)!!.i("value"))
    }

    @Test
    fun readOnlyAssessmentTapChangesNothing() {
        // Sam may read assessments but not change them: he opens Mia's from attendance by filters
        synchronized(st) { st.db.getAsJsonObject("permissions").getAsJsonArray("staff").removeAll { it.asString == "member-assessment" } }
        val g = attendanceByFiltersOn(dayOf(miasAbsence())) // a day Mia has a class
        d.settle(300)
        g.findViewById<View>(R.id.clickToFilterButton).performClick()
        g.findViewById<View>(R.id.filterButton).performClick()
        d.settle(10000) { g.students.any { it.name == "Mia Morgan" } }
        d.settle(500)
        row(g.findViewById(R.id.listView), "Mia Morgan").findViewById<View>(R.id.genericAssessButton).performClick()
        val a = d.awaitActivity(InstructorAssessmentActivity::class.java)
        d.settle(10000) { a.studentAssessments.competencies.isNotEmpty() }
        d.settle(500)
        val r = views(a.findViewById(R.id.listView)).first { it.id == R.id.competencyNameLabel && (it as TextView).text == "Floating" }.parent as View
        // A raw down and up pair at (1, 1) with equal timestamps sends the tap through the view's
        // touch handling rather than calling its click listener directly.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            r.findViewById<View>(R.id.almostThereCheck).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
        // A 3000 ms wait bounds how long the test spends proving that no competency row appears.
        d.settle(3000) { competency(1, 102) != null }
        assertEquals(null, competency(1, 102))
    }

    @Test
    fun awardStudentsStamps() {
        val hub = session(1)
        hub.findViewById<View>(R.id.awardsButtonLayout).performClick()
        val a = d.awaitActivity(InstructorAwardsActivity::class.java)
        d.settle(500)
        val next = a.supportActionBar!!.customView.findViewById<Button>(R.id.btn_right_1)
        // Next stays disabled until a stamp is chosen.
        assertFalse(next.isEnabled)
        // The stamp label itself has no click listener, so clickable() climbs to the ancestor that
        // does.
        clickable(views(a.window.decorView).first { it is TextView && it.text == "Super Kicker" }).performClick()
        assertTrue(next.isEnabled)
        next.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val award = dialog.findViewById<Button>(R.id.awardButton)
        // Award stays disabled until a student is chosen in the dialog.
        assertFalse(award.isEnabled)
        val students = dialog.findViewById<ListView>(R.id.listView)
        d.settle(300)
        // Index of the child row showing the student; the same index is passed as position to
        // performItemClick.
        val mia = (0 until students.childCount).first { texts(students.getChildAt(it)).contains("Mia Morgan") }
        students.performItemClick(students.getChildAt(mia), mia, 0)
        assertTrue(award.isEnabled)
        // The count before awarding, so the check holds whatever the seed starts with.
        val before = stamps(1, 1)
        award.performClick()
        d.settle(10000) { stamps(1, 1) > before }
        assertEquals(before + 1, stamps(1, 1))
        // Awarding also leaves a notification for user 1 that names the stamp count.
        assertTrue(st.rows("notifications").any { it.i("user_id") == 1 && it.s("content") == "Mia Morgan received 1 new stamp(s)." })
    }

    @Test
    fun uploadClassPhotosAndVideos() {
        val hub = session(1)
        hub.findViewById<View>(R.id.uploadPhotosButtonLayout).performClick()
        val g = d.awaitActivity(ClassGalleryActivity::class.java)
        val inst = st.row("class_instances", hub.classInstance!!.id)
        // A 4x4 PNG is picked as a photo, then plain bytes as a video; the server records
        // extensions png and mov in that order.
        pick(g, g.findViewById(R.id.uploadPhotoButton), g.getString(R.string.select_picture_from_gallery), png())
        d.settle(10000) { g.galleries.size == 1 }
        pick(g, g.findViewById(R.id.uploadPhotoButton), g.getString(R.string.select_video_from_gallery), "a short clip".toByteArray())
        d.settle(10000) { g.galleries.size == 2 }
        assertEquals(listOf("png", "mov"), inst.getAsJsonArray("attachment").map { it.asJsonObject.s("extension") })
        // The view model groups galleries, so their sizes are summed across groups.
        assertEquals(2, g.viewModel.galleries.values.sumOf { it.size })
        assertEquals(View.GONE, g.findViewById<View>(R.id.placeholderLayout).visibility)

        // the instructor gallery screen, started as its code reads it (nothing in the app starts it)
        shadowOf(d.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Started with the hub's fetched galleries and session as extras, the inputs the screen
        // reads.
        val ig = d.start(InstructorClassGalleryActivity::class.java, Intent(d.app, InstructorClassGalleryActivity::class.java)
            .putExtra("fetchedImages", g.galleries).putExtra("EXTRA_SESSION", hub.classInstance))
        pick(ig, ig.supportActionBar!!.customView.findViewById(R.id.btn_right_1), ig.getString(R.string.gallery), png())
        // The third upload adds to the two already on the class instance.
        d.settle(10000) { ig.galleriesArray.size == 3 }
        assertEquals(3, inst.getAsJsonArray("attachment").size())
        assertEquals(3, ig.viewModel.galleries.values.sumOf { it.size })
        val list = ig.findViewById<ExpandableListView>(R.id.instructor_gallery_list_view)
        // Clicking the first group row expands it, which lays out its photo grid.
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))   // the day opens its photos
        d.settle(500)
        val grid = views(list).first { it is RecyclerView } as RecyclerView
        // The last photo in the grid's adapter is the one tapped, so the preview must open at its
        // path.
        val photo = (grid.adapter as InstructorClassGalleryAdapter).galleries.last()
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.image_view).performClick()
        val preview = d.awaitActivity(PreviewImageActivity::class.java)
        assertEquals(photo.path, preview.classAttachments[preview.currentIndex].path)
    }

    @Test
    fun pathwayAdminResetsLevelPointsSavesAndShowsLevelInformation() {
        dashboard().findViewById<View>(R.id.adminPathwayButton).performClick()
        val p = d.awaitActivity(PathWayAdminActivity::class.java)
        // The dashboard button loads centres and levels into UserUtils; the screen needs them
        // before its spinners can be set.
        d.settle(10000) { UserUtils.levels.isNotEmpty() } // the centres and levels the dashboard button asked for
        p.findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(UserUtils.centres.indexOfFirst { it.name == "Riverside Aquatic Centre" })
        // Lets the layout pass apply the centre selection, which DeviceSpinner defers, so
        // selectedCentre is set before programs are read.
        d.settle(300)
        p.findViewById<LabelSpinner>(R.id.programSpinner).setSelection(
            p.selectedCentre!!.programs!!.indexOfFirst { it.name == "Learn to Swim" })
        d.settle(10000) { p.levelCoords.isNotEmpty() }
        val seeded = p.levelCoords.map { it.x to it.y }
        // The seeded first level sits at (40, 560).
        assertEquals(40f to 560f, seeded[0])
        p.findViewById<View>(R.id.resetPositionButton).performClick()
        confirm()
        p.findViewById<View>(R.id.savePositionButton).performClick()
        confirm()
        val shape = st.rows("pathway_shapes").first { it.i("program_id") == 1 }
        // Waits until the server's first x is no longer "40", the seeded value.
        d.settle(10000) { shape.getAsJsonObject("positions").getAsJsonArray("level_coords")[0].asJsonObject.s("x") != "40" }
        val saved = shape.getAsJsonObject("positions").getAsJsonArray("level_coords").map { it.asJsonObject.s("x") to it.asJsonObject.s("y") }
        // The server keeps coordinates as four-decimal strings with a dot, so 12.5f is expected as
        // "12.5000"; Locale.UK fixes the dot.
        assertEquals(p.levelCoords.map { "%.4f".format(java.util.Locale.UK, it.x) to "%.4f".format(java.util.Locale.UK, it.y) }, saved)
        // Reset must move at least one level away from the seeded positions.
        assertTrue(saved.map { it.first.toFloat() to it.second.toFloat() } != seeded)

        // The level detail dialog's more-info button opens level information.
        p.findViewById<View>(R.id.levelDetailDialog).findViewById<View>(R.id.moreInfoButton).performClick()
        d.awaitActivity(LevelInformationActivity::class.java)
        assertTrue(d.texts().contains("Level Information"))
    }

    // ---- the checks these jobs rest on ----

    @Test
    fun harmlessMistakesAreCaught() {
        // a staff search shorter than three letters asks nothing
        val s = d.start(SearchStaffActivity::class.java)
        s.findViewById<LabelTextField>(R.id.searchStaffField).editText.setText("co")
        d.settle(1000)
        // Zero rows proves no search ran for a two-letter query.
        assertEquals(0, s.findViewById<ListView>(R.id.listView).count)
        // deleting photos with none chosen only asks to choose one
        val hub = session(1)
        hub.findViewById<View>(R.id.uploadPhotosButtonLayout).performClick()
        val g = d.awaitActivity(ClassGalleryActivity::class.java)
        // The action bar button switches to select mode, which shows the remove button.
        g.supportActionBar!!.customView.findViewById<Button>(R.id.btn_right_1).performClick() // "Select"
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.removePhotoButton).visibility)
        g.findViewById<View>(R.id.removePhotoButton).performClick()
        // With nothing selected, removal only shows a dialog asking to choose a photo.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(g.getString(R.string.choose_photo_to_delete)))
    }

    // ---- how a staff user gets there ----

    private fun dashboard(): DashboardActivity4 {
        // Each job signs in fresh; the driver holds the session the app reads.
        d.signIn("sam.coach@example.com", "Coach123!")
        UserUtils.preloadData(d.app) // what the login screen runs after a password login, before the dashboard
        val dash = d.start(DashboardActivity4::class.java)
        // The admin layout shows only once the staff user's data has loaded, so its visibility
        // marks the dashboard as ready.
        d.settle(15000) { dash.findViewById<View>(R.id.adminButtonLayout).visibility == View.VISIBLE }
        d.settle(500)
        return dash
    }

    private fun schedule(): MyScheduleActivity {
        dashboard().findViewById<View>(R.id.adminScheduleButton).performClick()
        val s = d.awaitActivity(MyScheduleActivity::class.java)
        // Waits for sessions, then settles so the list rows are laid out.
        d.settle(10000) { s.viewModel.filteredSessions.isNotEmpty() }
        d.settle(300)
        return s
    }

    /** Taps the next class of [headerId] in the schedule; the hub's service fetches the class and broadcasts it. */
    private fun session(headerId: Int): InstructorSessionActivity {
        val s = schedule()
        // The list position is one past the session's index, so index 0 is row 1; with no matching
        // header indexOfFirst gives -1 and row 0.
        val pos = s.viewModel.filteredSessions.indexOfFirst { it.classHeaderId == headerId } + 1
        val list = s.findViewById<ExpandableListView>(R.id.listView)
        // Scrolling first makes the row an attached child, which getChildAt needs.
        list.setSelection(pos)
        d.settle(300)
        // Converts the adapter position to a child index: position 5 with first visible 3 is child
        // 2.
        list.performItemClick(list.getChildAt(pos - list.firstVisiblePosition), pos, pos.toLong())
        val hub = d.awaitActivity(InstructorSessionActivity::class.java)
        // Robolectric only queues started services, so they are run by hand before the hub can
        // receive its roster.
        runServices()
        d.settle(10000) { hub.studentClasses.isNotEmpty() }
        return hub
    }

    /** Attendance by filters from the dashboard, its date set to [day]. */
    private fun attendanceByFiltersOn(day: LocalDate): GenericAttendanceActivity {
        dashboard().findViewById<View>(R.id.genericButton).performClick()
        val g = d.awaitActivity(GenericAttendanceActivity::class.java)
        d.settle(10000) { g.students.isNotEmpty() || g.findViewById<View>(R.id.progressView).visibility != View.VISIBLE }
        g.findViewById<LabelTextField>(R.id.datePicker).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog months run from 0, so March (3) is passed as 2.
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        return g
    }

    private fun studentList(): InstructorStudentListActivity {
        session(1).findViewById<View>(R.id.studentsButtonLayout).performClick()
        // Settles so the student rows exist when the caller searches them.
        return d.awaitActivity(InstructorStudentListActivity::class.java).also { d.settle(500) }
    }

    /** The host's part: runs each service the app started (here InstructorSessionService). */
    @Suppress("UNCHECKED_CAST")
    private fun runServices() {
        // Drains the queue of started service intents; a service that starts another is run on a
        // later pass, and the loop ends when the queue is empty.
        while (true) {
            val intent = shadowOf(d.app).nextStartedService ?: return
            // Builds each service from its component class and runs create then startCommand with
            // flags 0 and start id 1.
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    /** Opens the upload sheet with [button], picks [option] and hands back [bytes] as the picked file. */
    private fun pick(a: Activity, button: View, option: String, bytes: ByteArray) {
        // Opens the upload sheet, then taps the option button whose text matches.
        button.performClick()
        d.settle(300)
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is Button && it.text == option }.performClick()
        // The request the app just made for a file; its intent is answered below.
        val request = shadowOf(a).nextStartedActivityForResult
        // A unique content URI per pick, so streams registered by earlier picks are not reused.
        val uri = Uri.parse("content://picked/${System.nanoTime()}")
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        // Delivers RESULT_OK with the URI, as a file picker would, and the app reads the
        // registered bytes through its content resolver.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    // ---- reading screens and the server ----

    private fun views(root: View): Sequence<View> = sequence {
        // Walks the tree depth first, each parent before its children, lazily.
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Only shown, non-blank TextViews, which includes buttons, as text lists.
     */
    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }.toList()

    /**
     * Searches attached rows only; the error lists the whole screen's text to show what was there.
     */
    private fun row(list: ViewGroup, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { it.contains(text) } }
            ?: error("no row shows $text; the screen shows ${d.texts()}")

    /**
     * Climbs parent by parent to the first view with a click listener.
     */
    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)

    /**
     * Drawables from the same resource share constant state, so comparing it tells which icon a
     * view shows.
     */
    private fun shows(v: ImageView, res: Int) = v.drawable.constantState == ContextCompat.getDrawable(d.app, res)!!.constantState

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * A real 4x4 PNG; quality 100 does not change PNG output.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** The host's part: as on a device, a spinner reports a new selection at its next layout (Robolectric's own shadow reports it at once). */
    @Implements(AbsSpinner::class)
    class DeviceSpinner : ShadowAbsSpinner() {
        // The AbsSpinner this shadow stands for, passed to the reflector below.
        @RealObject lateinit var real: AbsSpinner

        @Implementation
        override fun setSelection(position: Int) = reflector(Real::class.java, real).setSelection(position)

        @ForType(AbsSpinner::class)
        interface Real { @Direct fun setSelection(position: Int) }
    }

    /**
     * A missing or JSON-null field reads as 0, and below as an empty string, so checks on unset
     * fields do not throw.
     */
    private fun JsonObject.i(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.s(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun headerOf(inst: JsonObject) = st.row("class_headers", inst.i("class_header_id"))
    private fun studentName(id: Int) = st.row("students", id).let { it.s("first_name") + " " + it.s("last_name") }
    /**
     * A class's roster: its student_classes rows that are neither cancelled nor suspended.
     */
    private fun roster(id: Int) = st.rows("student_classes").filter { it.i("class_instance_id") == id && it.i("is_cancelled") == 0 && it.i("is_suspended") == 0 }
    private fun roster(hub: InstructorSessionActivity) = roster(hub.classInstance!!.id)
    private fun mia(hub: InstructorSessionActivity) = roster(hub).first { it.i("student_id") == 1 }
    /**
     * The first absence recorded for student 1.
     */
    private fun miasAbsence() = st.rows("student_classes").first { it.i("student_id") == 1 && it.i("is_absent") == 1 }
    private fun dayOf(studentClass: JsonObject) = LocalDate.parse(st.row("class_instances", studentClass.i("class_instance_id")).s("date"))
    private fun competency(student: Int, id: Int) = st.rows("student_competencies").firstOrNull { it.i("student_id") == student && it.i("competency_id") == id }
    /**
     * The stamp count for a student, 0 when no row exists yet, so the first award is 0 to 1.
     */
    private fun stamps(student: Int, stamp: Int) = st.rows("student_stamps").firstOrNull { it.i("student_id") == student && it.i("stamp_id") == stamp }?.i("count") ?: 0

    @Test
    fun scheduleTellsWhenTheServerCannotBeReached() {
        val dash = dashboard()
        // Stopping the server after the dashboard loads leaves only the schedule's own request to
        // fail.
        d.server.stop() // the connection is lost before the schedule is asked for
        dash.findViewById<View>(R.id.adminScheduleButton).performClick()
        val error = d.awaitActivity(MyScheduleActivity::class.java).getString(R.string.alert_error_occurred)
        // Waits for a showing dialog whose text includes the generic error message.
        d.settle(10000) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { error in texts(it.window!!.decorView) } == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(error))
    }
}
