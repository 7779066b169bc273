/*
 * Drives the app's entry and account screens end to end under Robolectric: each test opens an
 * AppDriver in a use block, then types, taps and waits through the private helpers at the bottom,
 * checking both what the screen shows and what the server's JSON tables hold. Most tests save the
 * server's base URL with NetworkUtils before starting a screen, so they can skip choosing a
 * centre. Each action ends with a short d.settle so the app can react, and each longer wait on a
 * predicate is usually followed by an assertion of the same condition, whose message lists the
 * texts on screen. Server tables are read and changed only inside synchronized(d.server.state()),
 * the same lock the table helpers take.
 */
package com.privotra.activeworld_dev.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.privotra.activeworld_dev.AppDriver
import com.privotra.activeworld_dev.CentreCodeActivity5
import com.privotra.activeworld_dev.CentreCodeQrScannerActivity
import com.privotra.activeworld_dev.CentresActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.EditProfileActivity
import com.privotra.activeworld_dev.EnterPinActivity
import com.privotra.activeworld_dev.ForgotPasswordActivity
import com.privotra.activeworld_dev.IntroScreenActivity
import com.privotra.activeworld_dev.IntroScreenActivity2
import com.privotra.activeworld_dev.LoginActivity
import com.privotra.activeworld_dev.PdfTermConditionAcitivty
import com.privotra.activeworld_dev.SignupActivity
import com.privotra.activeworld_dev.WebTermConditionAcitivty
import com.privotra.activeworld_dev.dialogs.ChangeCentreDialog
import com.privotra.activeworld_dev.dialogs.DeleteAccountConfirmPasswordDialog
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Entry and account jobs, driven through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EntryJobsTest {

    /** The walk: start (notifications declined) -> welcome -> centre code -> login -> dashboard tiles; announcements read. */
    @Test
    fun startCentreCodeLoginDashboard() = AppDriver(https = true).use { d ->
        val intro = d.start(IntroScreenActivity::class.java)
        // Waits until the intro screen has asked for a permission, then answers that request by
        // hand with a denial, so the test follows the declined path.
        d.settle(10000) { shadowOf(intro).lastRequestedPermission != null }
        val asked = shadowOf(intro).lastRequestedPermission
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked.requestedPermissions)
        // Passes the request code the screen used, so its own result handler runs as if the user
        // had declined.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // dialogWith fails at once if no showing dialog holds this text, so this also checks that
        // the rationale dialog follows the denial.
        tapInDialog(d, dialogWith("We need the following permissions"), "Cancel") // the start carries on without them
        d.awaitActivity(IntroScreenActivity2::class.java)
        tap(d, R.id.startButton)
        // Typing into codeField starts a lookup; the wait for the centre's name makes sure a
        // result row exists before Select is tapped.
        d.awaitActivity(CentreCodeActivity5::class.java)
        type(d, R.id.codeField, "riverside")
        d.settle(10000) { "Riverside Aquatic Centre" in d.texts() }
        tap(d, R.id.selectButton)
        d.awaitActivity(LoginActivity::class.java)
        // The centre code is stored upper-cased, although "riverside" was typed in lower case.
        assertEquals("RIVERSIDE", NetworkUtils.getCentreCode())
        d.settle(10000) { "Centre: Riverside Aquatic Centre" in d.texts() }
        login(d, "alex.morgan@example.com", "Password1!")
        d.awaitActivity(DashboardActivity4::class.java)
        // Tiles arrive after the profile loads; a label such as "Buy\nMembership" matches a
        // TextView whose text has that line break.
        d.settle(8000) { "Weekly Lesson" in d.texts() }
        assertTrue(d.texts().toString(), d.texts().containsAll(listOf("Weekly Lesson", "Buy\nMembership", "Buy\nVisit Pass", "My Schedule")))
        // Announcements for a customer of centre 1 (the staff-only one stays out), then marked read on OK.
        val news = dialogWith("Announcements")
        // texts(news) holds every visible, non-blank text in the dialog, so a substring of the
        // announcement body is enough to match.
        assertTrue(texts(news).any { "main pool reopens" in it } && texts(news).any { "Saturday yoga" in it })
        assertFalse(texts(news).any { "Staff meeting" in it })
        tapInDialog(d, news, "OK")
        // After OK, no showing dialog has "Announcements" in it any more.
        assertEquals(null, dialogOrNull("Announcements"))
        // reads counts flash_reads rows for user 1; two rows means both announcements that were
        // shown got marked read.
        d.settle(10000) { reads(d, 1) == 2 }
        assertEquals(2, reads(d, 1))
        // What's new in this version: shown once, then remembered.
        tapInDialog(d, dialogWith("Thanks for using the Active World App"), "Continue")
        // Tapping Continue stores the current API_VERSION in shared preferences, which is what
        // keeps this dialog from showing again.
        assertEquals(CommonAPI.API_VERSION, Utils.getSharedPreferences(d.app).getString("API_VERSION", ""))
        // Back on the dashboard later (it reloads on resume after 15 s; the centre moved her to Hillview meanwhile):
        // the announcements stay read.
        synchronized(d.server.state()) { d.server.state().row("customers", 1).addProperty("centre_id", 2) }
        sidebar(d, R.id.drawer_my_profile)
        d.awaitActivity(EditProfileActivity::class.java)
        // Staying 16 s on the profile screen passes the 15 s after which the dashboard reloads on
        // resume.
        d.settle(16000)
        d.current.onBackPressed()
        d.awaitActivity(DashboardActivity4::class.java)
        // The new centre name showing proves the reload happened; the check after it proves the
        // read announcements were not offered again.
        d.settle(20000) { "Hillview Leisure Centre" in d.texts() }
        assertTrue(d.texts().toString(), "Hillview Leisure Centre" in d.texts())
        assertEquals(null, dialogOrNull("Announcements"))
    }

    /** The start checks the app's version with the server: an outdated app asks for the update and goes no further. */
    @Test
    fun outdatedAppAsksForUpdate() = AppDriver().use { d ->
        shadowOf(d.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // No centre is chosen in this test, so the base URL is saved directly to let the intro
        // screen reach the server.
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        // A server_version of "999" makes the version check report this app as outdated.
        synchronized(d.server.state()) { d.server.state().db.getAsJsonObject("settings").addProperty("server_version", "999") }
        d.start(IntroScreenActivity::class.java)
        // The message comes from the app's string resources, so the wait matches it whatever its
        // wording.
        d.settle(10000) { dialogOrNull(d.app.getString(R.string.app_out_dated)) != null }
        dialogWith(d.app.getString(R.string.app_out_dated))
        assertTrue(UserUtils.getVersionCheckNeedUpdate())
        // Two more seconds on the looper show that the start stays on the intro screen instead of
        // moving on.
        d.settle(2000)
        assertTrue(d.current is IntroScreenActivity)
    }

    /** Leaving the start screen before its check is due (1.5 s) stops the start there. */
    @Test
    fun leavingTheStartAtOnceGoesNoFurther() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        // The activity is built directly rather than with d.start, so its lifecycle can be driven
        // by hand.
        val intro = Robolectric.buildActivity(IntroScreenActivity::class.java).setup()
        intro.pause().stop().destroy() // back pressed at once
        // 100 rounds of 100 ms give 10 s of looper time, well past the 1.5 s check; each
        // Thread.sleep(20) lets other threads run in real time too.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // Neither a permission request nor a new activity came from the destroyed screen.
        assertEquals(null, shadowOf(intro.get()).lastRequestedPermission)
        assertEquals(null, shadowOf(d.app).nextStartedActivity)
    }

    /** Centre by name and by postcode; an unknown code says so and stores nothing. */
    @Test
    fun centreByNamePostcodeAndUnknownCode() = AppDriver(https = true).use { d ->
        d.start(CentreCodeActivity5::class.java)
        // "NOPE" matches no centre, so the screen should show its not-found text.
        type(d, R.id.codeField, "NOPE")
        d.settle(10000) { "No Active World center with this code. Please try again." in d.texts() }
        assertTrue(d.texts().toString(), "No Active World center with this code. Please try again." in d.texts())
        // Clears the code search so the name field's results are not mixed with it.
        tap(d, R.id.clearCurrentSearchButton)
        type(d, R.id.nameField, "leisure")
        d.settle(10000) { "Hillview Leisure Centre" in d.texts() }
        // The name search "leisure" must leave Riverside out of the results.
        assertFalse(d.texts().toString(), "Riverside Aquatic Centre" in d.texts())
        tap(d, R.id.clearCurrentSearchButton)
        type(d, R.id.postcodeField, "1900")
        d.settle(10000) { "Riverside Aquatic Centre" in d.texts() }
        // near 1900: Riverside (2000); Old Town (2000) is closed, Hillview (2150) too far
        assertFalse(d.texts().toString(), "Old Town Pool" in d.texts() || "Hillview Leisure Centre" in d.texts())
        // Nothing is stored as the centre code yet, not even after the unknown code.
        assertEquals("", NetworkUtils.getCentreCode())
        // Select is the button inside Riverside's row, not a tap on the row itself.
        tapRowButton(d, "Riverside Aquatic Centre", R.id.selectButton)
        d.awaitActivity(LoginActivity::class.java)
        assertEquals("RIVERSIDE", NetworkUtils.getCentreCode())
        // Choosing the centre also leaves the server's base URL saved.
        assertEquals(d.server.baseUrl(), NetworkUtils.getBaseUrl())
    }

    /** Centre by QR: the scanner stand-in is fed a code; an unknown one is reported as an invalid QR code. */
    @Test
    fun centreByQrCode() = AppDriver(https = true).use { d ->
        val scanner = openQrScanner(d)
        // Calling the scanner's decodeCallback directly plays the part of a scan; raw bytes and
        // result points are not needed, so they are null.
        scanner.codeScanner.decodeCallback!!.onDecoded(Result("NOT A CENTRE", null, null, BarcodeFormat.QR_CODE))
        d.settle(10000) { dialogOrNull("Centre code invalid qr") != null }
        assertEquals("", NetworkUtils.getCentreCode())
        tapInDialog(d, dialogWith("Centre code invalid qr"), "OK")
        // OK on the invalid-code dialog closes the scanner, so a second scan has to go through the
        // scan button again.
        assertTrue(scanner.isFinishing)
        tap(d, R.id.scanButton)
        val again = d.awaitActivity(CentreCodeQrScannerActivity::class.java)
        // The spaces around " HILLVIEW " are removed before use: the stored code is "HILLVIEW".
        again.codeScanner.decodeCallback!!.onDecoded(Result(" HILLVIEW ", null, null, BarcodeFormat.QR_CODE))
        d.awaitActivity(LoginActivity::class.java)
        assertEquals("HILLVIEW", NetworkUtils.getCentreCode())
        d.settle(10000) { "Centre: Hillview Leisure Centre" in d.texts() }
        assertTrue(d.texts().toString(), "Centre: Hillview Leisure Centre" in d.texts())
    }

    /** The centre-code screen's scan button, with the camera allowed. */
    private fun openQrScanner(d: AppDriver): CentreCodeQrScannerActivity {
        // The camera permission is granted first, so the scan button leads straight to the scanner
        // screen.
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA)
        d.start(CentreCodeActivity5::class.java)
        tap(d, R.id.scanButton)
        return d.awaitActivity(CentreCodeQrScannerActivity::class.java)
    }

    /** The camera cannot be opened: the scanner says so instead of showing a dead preview. */
    @Test
    fun qrScannerReportsCameraError() = AppDriver(https = true).use { d ->
        val scanner = openQrScanner(d)
        // Calling errorCallback directly plays the part of a camera that cannot open.
        scanner.codeScanner.errorCallback!!.onError(RuntimeException("Camera is in use by another app"))
        d.settle(10000) { dialogOrNull("Error occurred") != null }
        tapInDialog(d, dialogWith("Error occurred"), "OK")
        // Unlike the invalid-code path, OK here leaves the scanner open.
        assertFalse(scanner.isFinishing)
    }

    /** A customer with no centre logs in, lands on the centre list, picks one: the server keeps it. */
    @Test
    fun noCentreCustomerPicksDefaultCentre() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        // This account has no centre, so logging in lands on the centre list instead of the
        // dashboard.
        d.start(LoginActivity::class.java)
        login(d, "casey.new@example.com", "Password1!")
        d.awaitActivity(CentresActivity::class.java)
        d.settle(10000) { "Hillview Leisure Centre" in d.texts() }
        tapRow(d, "Hillview Leisure Centre")
        d.awaitActivity(DashboardActivity4::class.java)
        // The server's customer row 2 now holds centre 2, the one picked from the list.
        assertEquals(2, customer(d, 2).get("centre_id").asInt)
        d.settle(10000) { "Hillview Leisure Centre" in d.texts() }
        assertTrue(d.texts().toString(), "Hillview Leisure Centre" in d.texts())
    }

    /** Sign up from the login page: an empty field, a taken e-mail, the terms link, then a new account. */
    @Test
    fun signUp() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        NetworkUtils.saveCentreCode("RIVERSIDE")
        d.start(LoginActivity::class.java)
        tap(d, R.id.signUpButton)
        d.awaitActivity(SignupActivity::class.java)
        // Waits until the centre spinner is filled, so that the empty-fields check is what the
        // first tap meets.
        d.settle(10000) { d.current.findViewById<LabelSpinner>(R.id.centreSpinner).getCurrentItemText().isNotEmpty() }
        tap(d, R.id.signUpButton)
        // The dialog lists the missing fields by their labels.
        assertTrue(texts(dialogWith("Please fill in the following fields")).any { "First Name" in it && "Email" in it })
        tapInDialog(d, dialogWith("Please fill in the following fields"), "OK")
        type(d, R.id.firstNameTextField, "Robin")
        type(d, R.id.lastNameTextField, "Lane")
        // This e-mail belongs to an existing user, so the server should refuse the sign-up.
        type(d, R.id.emailTextField, "alex.morgan@example.com")
        type(d, R.id.passwordTextField, "Secret123")
        tap(d, R.id.signUpButton)
        d.settle(10000) { dialogOrNull("already been taken") != null }
        tapInDialog(d, dialogWith("The email has already been taken."), "OK")
        // The refused sign-up left exactly one user with that e-mail.
        assertEquals(1, users(d).count { it.get("email").asString == "alex.morgan@example.com" })
        // The terms button shows only after the screen has loaded what it links to, so the test
        // waits before tapping it.
        d.settle(10000) { d.current.findViewById<View>(R.id.termConditionButton).visibility == View.VISIBLE }
        tap(d, R.id.termConditionButton)
        val terms = d.awaitActivity(WebTermConditionAcitivty::class.java)
        // The web terms screen gets its page through EXTRA_URL; only the path ending is checked.
        assertTrue(terms.intent.getStringExtra(WebTermConditionAcitivty.EXTRA_URL)!!.endsWith("terms/privacy.html"))
        // Finishing the terms screen brings the sign-up screen back with its fields still filled.
        terms.finish()
        d.settle(10000) { d.current.findViewById<View>(R.id.onboardDocButton).visibility == View.VISIBLE }
        tap(d, R.id.onboardDocButton) // the chosen centre's onboarding guide
        val guide = d.awaitActivity(PdfTermConditionAcitivty::class.java)
        assertTrue(guide.intent.getStringExtra(PdfTermConditionAcitivty.EXTRA_URL)!!.endsWith("terms/riverside/onboarding.pdf"))
        guide.finish()
        d.awaitActivity(SignupActivity::class.java)
        // Only the e-mail is changed; the name and password typed earlier stay.
        type(d, R.id.emailTextField, "robin.lane@example.com")
        tap(d, R.id.signUpButton)
        d.awaitActivity(DashboardActivity4::class.java)
        // The new user row's profile_id links it to its customer row, whose centre comes from the
        // centre code saved at the start.
        val user = users(d).first { it.get("email").asString == "robin.lane@example.com" }
        assertEquals("Robin Lane", user.get("name").asString)
        assertEquals(1, customer(d, user.get("profile_id").asInt).get("centre_id").asInt)
        d.settle(10000) { "Weekly Lesson" in d.texts() }
        assertTrue(d.texts().toString(), "Riverside Aquatic Centre" in d.texts())
    }

    /** Log in: a wrong password is refused and no token is kept; the right one opens the dashboard; log out from the sidebar. */
    @Test
    fun logInWrongPasswordThenLogOut() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        d.start(LoginActivity::class.java)
        // With empty fields the alert shows within tap's short settle, with no wait on the server
        // as the wrong-password case has.
        login(d, "", "")
        tapInDialog(d, dialogWith(d.app.getString(R.string.login_alert_empty)), "OK")
        login(d, "alex.morgan@example.com", "wrong-password")
        d.settle(10000) { dialogOrNull("do not match our records") != null }
        tapInDialog(d, dialogWith("do not match our records"), "OK")
        // A refused login leaves no token stored.
        assertEquals("", ApiUtils.getToken(d.app))
        login(d, "alex.morgan@example.com", "Password1!")
        d.awaitActivity(DashboardActivity4::class.java)
        d.settle(10000) { "Weekly Lesson" in d.texts() }
        // The stored user id is the string "1", the id of the user row that logged in.
        assertEquals("1", ApiUtils.getUserId(d.app))
        assertTrue(ApiUtils.getToken(d.app).isNotEmpty())
        logOut(d, R.id.drawer_logout)
        assertEquals("", ApiUtils.getToken(d.app))
    }

    /** Log in with the keyboard down (the fields filled, the keyboard put away): it stays down on the way to the dashboard. */
    @Test
    fun logInLeavesTheKeyboardDown() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        d.start(LoginActivity::class.java)
        // The shadow of InputMethodManager reports whether the soft keyboard is visible.
        val keyboard = shadowOf(d.app.getSystemService(InputMethodManager::class.java))
        // type sets the text without focusing the fields, so the keyboard is never raised by the
        // test.
        assertFalse(keyboard.isSoftInputVisible)
        login(d, "alex.morgan@example.com", "Password1!")
        d.awaitActivity(DashboardActivity4::class.java)
        assertFalse(keyboard.isSoftInputVisible)
    }

    /** Leaving the login screen while its centre fetch fails (network down): no dashboard opens behind the user. */
    @Test
    fun logInLeftWhileCentresFailGoesNoFurther() = AppDriver().use { d ->
        val data = d.signIn("alex.morgan@example.com", "Password1!")
        val login = d.start(LoginActivity::class.java)
        d.settle(1000)
        login.finish() // back pressed
        // Loopback port 1 makes the next request fail, playing the part of a network that is down.
        NetworkUtils.saveBaseUrl("http://127.0.0.1:1/")
        // The success handler runs on the already finished login screen, which must not open the
        // dashboard.
        UserUtils.handleSuccessfulManualLogin(login, data)
        // 50 rounds of 100 ms give 5 s of looper time for any late callback to act.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(null, shadowOf(d.app).nextStartedActivity)
    }

    /** Forgot password: an empty e-mail is refused; a known one gets a reset link the server records. */
    @Test
    fun forgotPassword() = AppDriver().use { d ->
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        d.start(LoginActivity::class.java)
        tap(d, R.id.forgotPasswordButton)
        val screen = d.awaitActivity(ForgotPasswordActivity::class.java)
        // Requesting with the e-mail field empty is refused before anything is sent.
        tap(d, R.id.requestButton)
        tapInDialog(d, dialogWith(d.app.getString(R.string.alert_empty_email)), "OK")
        type(d, R.id.emailTextField, "alex@morgan.family")      // a top-level domain of more than four letters: the server answers
        tap(d, R.id.requestButton)
        // Only a part of the server's message is matched, since dialogOrNull looks for a
        // substring.
        d.settle(10000) { dialogOrNull("can't find a user") != null }
        tapInDialog(d, dialogWith("We can't find a user with that e-mail address."), "OK")
        type(d, R.id.emailTextField, "alex.morgan@example.com")
        tap(d, R.id.requestButton)
        d.settle(10000) { dialogOrNull("reset link") != null }
        tapInDialog(d, dialogWith("We have e-mailed your password reset link!"), "OK")
        // After the reset link is sent, OK closes the forgot-password screen.
        assertTrue(screen.isFinishing)
        // The server recorded exactly one reset for this e-mail.
        assertEquals(1, table(d, "password_resets").count { it.get("email").asString == "alex.morgan@example.com" })
    }

    /** Change the PIN from the sidebar: a mismatch is refused, a match is saved for the profile. */
    @Test
    fun changePin() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_change_pin)
        val pin = d.awaitActivity(EnterPinActivity::class.java)
        // The first four digits set the PIN; the pause lets the screen switch to asking for it
        // again.
        type(d, R.id.pinView, "1234")
        d.settle(600)
        type(d, R.id.pinView, "9999")
        // A mismatched second entry shows the alert and hides the save button.
        assertEquals(View.VISIBLE, pin.findViewById<View>(R.id.alertView).visibility)
        assertEquals(View.INVISIBLE, pin.findViewById<View>(R.id.savePinButton).visibility)
        // Typing the matching PIN brings the save button back, so tap finds it shown.
        type(d, R.id.pinView, "1234")
        tap(d, R.id.savePinButton)
        assertTrue(pin.isFinishing)
        // The saved PIN is kept under the user id "1".
        assertEquals("1234", UserUtils.getPIN("1"))
    }

    /** My profile: edit and save, change the photo, ask for e-mail verification; the server holds each. */
    @Test
    fun editProfilePhotoAndVerifyEmail() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_my_profile)
        val screen = d.awaitActivity(EditProfileActivity::class.java)
        // Waits until the profile has loaded into the fields before editing them.
        d.settle(10000) { screen.findViewById<LabelTextField>(R.id.edt_first_name).text.toString() == "Alex" }
        // The verify button is hidden while the address is verified.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_verify).visibility) // already verified
        // LabelTextField wraps an EditText; the text is set on that inner field.
        screen.findViewById<LabelTextField>(R.id.edt_first_name).editText.setText("")
        tap(d, R.id.btn_right_1)
        d.settle(10000) { dialogOrNull("first name field is required") != null }
        tapInDialog(d, dialogWith("The first name field is required."), "OK")
        // The refused save left the server's first name unchanged.
        assertEquals("Alex", customer(d, 1).get("first_name").asString)
        screen.findViewById<LabelTextField>(R.id.edt_first_name).editText.setText("Alexis")
        type(d, R.id.emailTextField, "alexis.morgan@example.com")
        tap(d, R.id.btn_right_1)
        d.settle(10000) { customer(d, 1).get("first_name").asString == "Alexis" }
        assertEquals("Alexis", customer(d, 1).get("first_name").asString)
        assertEquals("alexis.morgan@example.com", customer(d, 1).get("email").asString)
        // Changing the e-mail makes the server mark it as not verified.
        assertEquals(0, customer(d, 1).get("is_email_verified").asInt)
        // photo: avatar -> Gallery -> the picked image is uploaded
        tap(d, R.id.avatarLayout)
        // The chooser dialog is found by its Gallery text, and the same text is the option tapped.
        tapInDialog(d, dialogWith(d.app.getString(R.string.gallery)), d.app.getString(R.string.gallery))
        // Catches the picker intent the screen started, so receiveResult can answer that exact
        // request.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val image = Uri.parse("content://media/picked/1")
        // A 40 by 40 PNG, served by the content resolver for the picked URI, is the image the
        // screen uploads.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(d.app.contentResolver).registerInputStream(image, ByteArrayInputStream(png.toByteArray()))
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        d.settle(10000) { customer(d, 1).get("profile_pic").asString.startsWith("uploads/avatars/") }
        // The stored path begins with the avatar folder and a name built from the customer table
        // and id 1.
        assertTrue(customer(d, 1).get("profile_pic").asString.startsWith("uploads/avatars/customers-1-"))
        // e-mail verification, offered again for the new address once the profile is reopened
        screen.onBackPressed()
        d.settle(500)
        sidebar(d, R.id.drawer_my_profile)
        d.awaitActivity(EditProfileActivity::class.java)
        // The verify button appears now that the address is unverified.
        d.settle(10000) { d.current.findViewById<View>(R.id.btn_verify).visibility == View.VISIBLE }
        tap(d, R.id.btn_verify)
        d.settle(10000) { dialogOrNull("verification link") != null }
        assertTrue(texts(dialogWith("verification link")).any { "sent to alexis.morgan@example.com" in it })
        // Exactly one verification was recorded, for the new address.
        assertEquals("alexis.morgan@example.com", table(d, "email_verifications").single().get("email").asString)
    }

    /** Delete the account: a wrong password is refused; the right one deletes it on the server and logs out. */
    @Test
    fun deleteAccount() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        sidebar(d, R.id.drawer_my_profile)
        val screen = d.awaitActivity(EditProfileActivity::class.java)
        d.settle(10000) { screen.findViewById<View>(R.id.deleteAccountButton).visibility == View.VISIBLE }
        tap(d, R.id.deleteAccountButton)
        // The confirm dialog is the last shown DeleteAccountConfirmPasswordDialog that is still
        // showing; it is not the current activity, so its views are clicked directly rather than
        // through tap.
        val ask = ShadowDialog.getShownDialogs().last { it is DeleteAccountConfirmPasswordDialog && it.isShowing }
        ask.findViewById<LabelTextField>(R.id.passwordField).setText("wrong-password")
        ask.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(10000) { dialogOrNull("do not match our records") != null }
        tapInDialog(d, dialogWith("do not match our records"), "OK")
        ask.findViewById<LabelTextField>(R.id.passwordField).setText("Password1!")
        // The right password leads to a second confirmation before anything is deleted.
        ask.findViewById<View>(R.id.confirmButton).performClick()
        d.settle(10000) { dialogOrNull("Proceed to delete account?") != null }
        tapInDialog(d, dialogWith("Proceed to delete account?"), "OK")
        d.awaitActivity(LoginActivity::class.java)
        // The user row stays on the server, marked deleted and inactive.
        val alex = users(d).first { it.get("id").asInt == 1 }
        assertEquals(1, alex.get("is_deleted").asInt)
        assertEquals(0, alex.get("is_active").asInt)
    }

    /** Change centre from the sidebar: the dialog's pick is kept by the server and the dashboard shows it. */
    @Test
    fun changeCentre() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        // Gets the dialog and Hillview's position in the centre list.
        val (dialog, hillview) = openChangeCentre(d)
        val spinner = dialog.findViewById<LabelSpinner>(R.id.centreSpinner)
        // Selecting in the spinner is enough to send the change; no button is tapped.
        spinner.setSelection(hillview)
        d.settle(10000) { customer(d, 1).get("centre_id").asInt == 2 }
        assertEquals(2, customer(d, 1).get("centre_id").asInt)
        // The dialog closes once the server has accepted the new centre.
        d.settle(10000) { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        d.settle(10000) { "Hillview Leisure Centre" in d.texts() }
        assertTrue(d.texts().toString(), "Hillview Leisure Centre" in d.texts())
    }

    /** Opens the sidebar's change-centre dialog past its first layout; gives the dialog and Hillview's place in its list. */
    private fun openChangeCentre(d: AppDriver): Pair<Dialog, Int> {
        sidebar(d, R.id.drawer_change_centre)
        val dialog = ShadowDialog.getShownDialogs().last { it is ChangeCentreDialog && it.isShowing }
        d.settle(500) // its first layout reports the preselected centre, which the dialog ignores
        // The position is looked up in UserUtils.centres; the assertion fails with the list if
        // Hillview is not in it (-1).
        val hillview = UserUtils.centres.indexOfFirst { it.name == "Hillview Leisure Centre" }
        assertTrue(UserUtils.centres.toString(), hillview >= 0)
        return dialog to hillview
    }

    /** Change centre to one the server has closed since the list loaded: the error shows, and the app keeps the centre the server keeps. */
    @Test
    fun changeCentreRefusedKeepsCentre() = AppDriver().use { d ->
        dashboard(d, "alex.morgan@example.com", "Password1!")
        // Remembers the centre in memory and the one saved on the device, to compare after the
        // refusal.
        val centreId = UserUtils.selectedCentre.id
        val savedCentre = UserUtils.getDefaultCentre(d.app)
        val (dialog, hillview) = openChangeCentre(d)
        val spinner = dialog.findViewById<LabelSpinner>(R.id.centreSpinner)
        // Closes Hillview on the server after the dialog's list has loaded, so the app still
        // offers it.
        synchronized(d.server.state()) { d.server.state().row("centres", 2).addProperty("is_active", 0) }
        spinner.setSelection(hillview)
        d.settle(10000) { dialogOrNull(d.app.getString(R.string.alert_error_occurred)) != null }
        dialogWith(d.app.getString(R.string.alert_error_occurred))
        // After the refusal, the server, the selected centre and the saved default all still hold
        // the first centre.
        assertEquals(1, customer(d, 1).get("centre_id").asInt)
        assertEquals(centreId, UserUtils.selectedCentre.id)
        assertEquals(savedCentre, UserUtils.getDefaultCentre(d.app))
    }

    /** The dashboard per role: the tiles and sidebar items the role's permissions and modules allow (logging out between). */
    @Test
    fun dashboardForEachRole() = AppDriver().use { d ->
        dashboard(d, "sam.coach@example.com", "Coach123!")
        // staff is the list of permission names the server gives the staff role.
        val staff = perms(d, "staff")
        assertEquals(View.VISIBLE, d.current.findViewById<View>(R.id.adminButtonLayout).visibility)
        // Each tile must show exactly when its permission is granted; isShown is false if the view
        // or any ancestor is hidden.
        assertEquals("mark-attendance" in staff, d.current.findViewById<View>(R.id.genericButton).isShown)
        assertEquals("messenger" in staff, d.current.findViewById<View>(R.id.adminMessengerButton).isShown)
        assertEquals("member-progression" in staff, d.current.findViewById<View>(R.id.adminPathwayButton).isShown)
        assertEquals(View.GONE, d.current.findViewById<View>(R.id.customerLayout).visibility)
        // The staff menu has a messenger item and no billing item at all, so findItem returns
        // null.
        assertTrue(menu(d).findItem(R.id.drawer_staff_messenger).isVisible && menu(d).findItem(R.id.drawer_my_billing_details) == null)
        logOut(d, R.id.drawer_staff_logout)
        dashboard(d, "jordan.morgan@example.com", "Relative1!")
        // The gallery tile and menu item must both follow whether the relative role has the upload
        // permission.
        val gallery = "upload-to-gallery" in perms(d, "relative")
        assertTrue(d.texts().toString(), "My Schedule" in d.texts() && gallery == "Class Gallery" in d.texts())
        assertEquals(gallery, menu(d).findItem(R.id.drawer_relative_my_gallery).isVisible)
        logOut(d, R.id.drawer_relative_logout)
        dashboard(d, "leo.morgan@example.com", "Student1!")
        assertTrue(d.texts().toString(), d.texts().containsAll(listOf("My Schedule", "My Awards", "Member\nProgress")))
        assertTrue(menu(d).findItem(R.id.drawer_my_awards).isVisible)
        logOut(d, R.id.drawer_logout)
        // the centre takes messenger and Wexer away from customers: their tiles and sidebar item go
        synchronized(d.server.state()) { d.server.state().db.getAsJsonObject("permissions").getAsJsonArray("customer").run {
            removeAll { it.asString == "messenger" || it.asString == "wexer" } } }
        dashboard(d, "alex.morgan@example.com", "Password1!")
        assertTrue(d.texts().toString(), d.texts().containsAll(listOf("Weekly Lesson", "My Schedule", "Access Card", "ActiveFit")))
        assertFalse(d.texts().toString(), "Messenger" in d.texts() || "Online Classes" in d.texts())
        val m = menu(d)
        // Each listed customer item must be visible; the failure message is the item's resource
        // name.
        for (id in listOf(R.id.drawer_makeup_class, R.id.drawer_class_wait_list, R.id.drawer_change_class, R.id.drawer_book_group_fitness,
                R.id.drawer_my_billing_details, R.id.drawer_payment, R.id.drawer_contact_centre, R.id.drawer_relatives)) {
            assertTrue(d.app.resources.getResourceEntryName(id), m.findItem(id).isVisible)
        }
        assertFalse(m.findItem(R.id.drawer_messenger).isVisible)
        assertFalse(m.findItem(R.id.drawer_upcoming_payment).isVisible) // not a Payrix centre
    }

    // ---- helpers: what a user types, taps and sees ----
    /** Signs in on the login page, as the user does, and waits for the dashboard to load the profile. */
    private fun dashboard(d: AppDriver, email: String, password: String) {
        // Signs in through the login screen, starting one unless a login screen is already
        // current.
        NetworkUtils.saveBaseUrl(d.server.baseUrl())
        // Reading d.current is wrapped in runCatching, so a failed read counts as not being on the
        // login screen.
        if (!runCatching { d.current is LoginActivity }.getOrDefault(false)) d.start(LoginActivity::class.java)
        login(d, email, password)
        d.awaitActivity(DashboardActivity4::class.java)
        // The safe cast is needed because the current activity may not yet be the dashboard; a
        // non-blank profile name shows the profile has loaded.
        d.settle(8000) { (d.current as? DashboardActivity4)?.profileName?.isNotBlank() == true }
        assertTrue(d.texts().toString(), (d.current as DashboardActivity4).profileName.isNotBlank())
    }

    /**
     * Logs out through the given sidebar item; each role's menu has its own logout id.
     */
    private fun logOut(d: AppDriver, itemId: Int) {
        // The confirmation dialog must be answered before the app returns to the login screen.
        sidebar(d, itemId)
        tapInDialog(d, dialogWith(d.app.getString(R.string.confirm_logout)), "OK")
        d.awaitActivity(LoginActivity::class.java)
    }

    /**
     * Fills both fields and taps sign in, without waiting for the answer; callers wait for what
     * should follow.
     */
    private fun login(d: AppDriver, email: String, password: String) {
        type(d, R.id.emailField, email)
        type(d, R.id.passwordField, password)
        tap(d, R.id.signInButton)
    }

    /**
     * Sets the text directly on the field with this id, then gives the screen 300 ms to react to
     * it.
     */
    private fun type(d: AppDriver, id: Int, text: String) {
        d.current.findViewById<EditText>(id).setText(text)
        d.settle(300)
    }

    /**
     * Fails with the view's resource name and the screen's texts instead of clicking a view the
     * user could not see.
     */
    private fun tap(d: AppDriver, id: Int) {
        val v = d.current.findViewById<View>(id)
        check(v.isShown) { "${d.app.resources.getResourceEntryName(id)} is not shown: ${d.texts()}" }
        v.performClick()
        d.settle(500)
    }

    /**
     * The menu of the sidebar NavigationView on the current screen.
     */
    private fun menu(d: AppDriver) = d.current.findViewById<NavigationView>(R.id.sidebar).menu

    /** Opens the drawer and taps the item, as the user does. */
    private fun sidebar(d: AppDriver, itemId: Int) {
        // The drawer is opened first, so the item is tapped as it would be with the drawer open.
        d.current.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        d.settle(300)
        assertTrue(menu(d).findItem(itemId).isVisible)
        // performIdentifierAction runs the same handler as tapping the item; the long settle lets
        // the next screen or dialog appear.
        menu(d).performIdentifierAction(itemId, 0)
        d.settle(1500)
    }

    /**
     * Walks a view tree parent first and skips every view that is not VISIBLE along with its
     * children, so hidden text is never matched or tapped.
     */
    private fun all(v: View): Sequence<View> = sequence {
        if (v.visibility != View.VISIBLE) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    /**
     * Visible, non-blank texts of a dialog, in tree order.
     */
    private fun texts(dialog: Dialog) = all(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()

    /**
     * The latest shown dialog that is still showing and has a text containing the given one.
     */
    private fun dialogOrNull(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it).any { t -> text in t } }

    /**
     * Like dialogOrNull, but fails with the texts of every showing dialog when none matches.
     */
    private fun dialogWith(text: String): Dialog = dialogOrNull(text)
        ?: error("no dialog with '$text'; showing: " + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it) })

    /**
     * Matches the text exactly but ignoring case, then climbs to the nearest clickable ancestor,
     * since the text view itself may not take clicks.
     */
    private fun tapInDialog(d: AppDriver, dialog: Dialog, text: String) {
        var v: View? = all(dialog.window!!.decorView).firstOrNull { it is TextView && it.text.toString().equals(text, true) }
            ?: error("no '$text' in ${texts(dialog)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "'$text' is not clickable" }.performClick()
        d.settle(500)
    }

    /**
     * Climbs from the text to the row directly inside the list, then clicks the item with that
     * row's position and adapter id, as a tap on the row does.
     */
    private fun tapRow(d: AppDriver, text: String) {
        var row: View = all(d.current.window.decorView).first { it is TextView && it.text.toString() == text }
        while (row.parent !is AbsListView) row = row.parent as View
        val list = row.parent as AbsListView
        val pos = list.getPositionForView(row)
        list.performItemClick(row, pos, list.adapter.getItemId(pos))
        d.settle(500)
    }

    /**
     * Finds the row holding the text, as tapRow does, then clicks the button with the given id
     * inside that row.
     */
    private fun tapRowButton(d: AppDriver, text: String, buttonId: Int) {
        var row: View = all(d.current.window.decorView).first { it is TextView && it.text.toString() == text }
        while (row.parent !is AbsListView) row = row.parent as View
        row.findViewById<View>(buttonId).performClick()
        d.settle(500)
    }

    // ---- what the server holds ----
    private fun table(d: AppDriver, name: String): List<JsonObject> = synchronized(d.server.state()) {
        // Rows are deep copies taken under the lock, so later server changes do not alter what a
        // test holds.
        d.server.state().t(name).map { it.asJsonObject.deepCopy() }
    }

    /**
     * The permission names the server holds for the role, read under the lock.
     */
    private fun perms(d: AppDriver, role: String) = synchronized(d.server.state()) {
        d.server.state().db.getAsJsonObject("permissions").getAsJsonArray(role).map { it.asString }
    }

    /**
     * Users are compared by their e-mail or id fields; customer fails if no row has the id.
     */
    private fun users(d: AppDriver) = table(d, "users")
    private fun customer(d: AppDriver, id: Int) = table(d, "customers").first { it.get("id").asInt == id }
    /**
     * Counts the announcement reads the server recorded for the user.
     */
    private fun reads(d: AppDriver, userId: Int) = table(d, "flash_reads").count { it.get("user_id").asInt == userId }
}
