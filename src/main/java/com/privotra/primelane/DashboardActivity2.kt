/*
 * Runs the main dashboard screen that users see once they are signed in. onResume checks the
 * stored access token and preloaded data, then calls loadData when a refresh is due. loadData
 * fetches the user's profile and shows the one button layout that matches the user's role. It also
 * builds the sidebar menu, loads the avatar, applies the centre theme and handles any pending
 * notification or flash messages. Each button and sidebar item goes through a handler that checks
 * whether the token has expired, may log an analytics event, and then starts the target activity
 * with the profile data stored by loadData.
 */
package com.privotra.primelane

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.baoyz.actionsheet.ActionSheet
import com.flurry.android.FlurryAgent
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.LoginAPI
import com.privotra.primelane.api.LoginAPIConstants
import com.privotra.primelane.models.Address
import com.privotra.primelane.utils.ApiUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.optInt
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddStudentDialog
import com.privotra.primelane.views.DashBoardActionBarConfigurator
import kotlinx.android.synthetic.main.activity_dashboard_2.*
import kotlinx.android.synthetic.main.activity_dashboard_2.view.*
import org.json.JSONObject

class DashboardActivity2 : AppCompatActivity() {
    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it while data is loading; it is
     * shown in onResume and loadData and dismissed on every path that ends a load.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Request code passed to requestPermissions by checkPermissions; onRequestPermissionsResult
     * acts only on results that carry this code.
     */
    val REQUEST_PERMISSION = 100
    /**
     * Storage permissions that checkPermissions asks for as a single group.
     */
    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The profile fields below stay empty until the first successful loadData, so handlers that
     * read them before that get empty values.
     */
    var welcomeText = ""
    var avatarPath = ""
    /**
     * Raw JSON text of the profile object; it is passed as an extra to several activities and
     * parsed again in addStudentButtonClicked.
     */
    var profileJsonString = ""
    var userEmail = ""
    /**
     * Profile id sent to EnterPinActivity when the user changes their PIN from any of the three
     * sidebars.
     */
    var profileId = ""

    /**
     * Passed unchanged to UserUtils.fetchUserData on each load.
     */
    var isTesting = false
    /**
     * Created on first use and then reused on tablets only; phones open AddStudentActivity
     * instead.
     */
    var addStudentDialog: AddStudentDialog? = null

    /**
     * Sets up only the static UI; user data is loaded from onResume, which always runs after
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_2)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Stores zero as the last refresh time when the activity is created. The real time is
        // written only after a successful loadData, so onResume asks isTimeToRefreshDashboard
        // against this reset value.
        UserUtils.saveDashboardRefreshTimestamp(0)

        progressDialog = ProgressDialog(this)
        progressDialog.run {
            isIndeterminate = true
            setCancelable(false)
        }

        // Wires the button listeners before any data arrives; loadData calls loadUI again after it
        // changes the layouts.
        loadUI()
    }

    /**
     * Runs on every return to the screen, so the token check and refresh check repeat each time
     * the dashboard comes back to the front.
     */
    override fun onResume() {
        super.onResume()

        // When the stored token is not valid, an alert is shown whose button logs the user out,
        // and the method returns before any data is loaded or the progress dialog appears.
        if (!ApiUtils.validateStoredAccessToken(this)) {
            DialogUtils.makeAlertDialog(this, resources.getString(R.string.alert_error_with_token), "") { _, _ ->
                UserUtils.logout(this)
            }.showSafely(this)

            return
        }

        // The progress dialog is shown before the preloaded-data check. Both branches of the
        // callback end up dismissing it: loadData dismisses it itself, and the else branch
        // dismisses it directly.
        progressDialog.showSafely(this)
        UserUtils.validatePreloadedData(this) {
            if (UserUtils.isTimeToRefreshDashboard()) {
                loadData()
            } else {
                progressDialog.dismissSafely()
            }
        }
    }

    /**
     * Checks again which of the permissions in the callback are still denied, using
     * PermissionUtils rather than grantResults. For this screen's request code, it shows an
     * explanation dialog listing the denied ones.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val unauthorizedPermissions = PermissionUtils.checkPermissions(this, permissions.toMutableList().toTypedArray())
        val noUnauthorizedPermission = unauthorizedPermissions.isEmpty()

        // Results for other request codes are ignored here, apart from the super call.
        if (requestCode == REQUEST_PERMISSION) {
            if (!noUnauthorizedPermission) {
                PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
            }
        }
    }

    /**
     * Back does not finish the dashboard. After confirmation it sends the user to the home screen,
     * so this activity stays in its task.
     */
    override fun onBackPressed() {
        DialogUtils.makeConfirmDialog(this, R.string.confirm_exit, R.string.confirmation) { dialog, _ ->
            dialog.cancel()
            // A MAIN intent with the HOME category and a new-task flag opens the device launcher.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
        }.showSafely(this)
    }

    /**
     * Safe to call more than once: setOnClickListener replaces any earlier listener, and the
     * powered-by label is set again from shared preferences.
     */
    fun loadUI() {
        val sp = Utils.getSharedPreferences(this)

        // An empty preference value hides the label but keeps its space in the layout, because
        // INVISIBLE is used rather than GONE.
        val poweredByString = sp.getString("app-powered-by", "")!!
        if (poweredByString.length != 0) {
            poweredByLabel.text = "Powered By " + sp.getString("app-powered-by", "")
        } else {
            poweredByLabel.visibility = View.INVISIBLE
        }

        // Some handlers are shared by more than one button: messengerButtonClicked serves the
        // customer, staff and admin messenger buttons, and genericButtonClicked serves both the
        // staff and the generic button.
        buyOrBookButton.setOnClickListener { buyOrBookButtonClicked(it) }
        myAwardsButton.setOnClickListener { myAwardsButtonClicked(it) }
        classGalleryButton.setOnClickListener { classGalleryButtonClicked(it) }
        myScheduleButton.setOnClickListener { myScheduleButtonClicked(it) }
        pathwayButton.setOnClickListener { pathwayButtonClicked(it) }
        customerMessengerButton.setOnClickListener { messengerButtonClicked(it) }
        customerMakeupButton.setOnClickListener { customerMakeupButtonClicked(it) }
        customerAdvagymButton.setOnClickListener { customerAdvagymButtonClicked(it) }
        customerBarcodeButton.setOnClickListener { customerBarcodeButtonClicked(it) }
        instructorScheduleButton.setOnClickListener { instructorScheduleButtonClicked(it) }
        staffGenericButton.setOnClickListener { genericButtonClicked(it) }
        staffMessengerButton.setOnClickListener { messengerButtonClicked(it) }
        relativeScheduleButton.setOnClickListener { relativeMyScheduleClicked(it) }
        relativeClassGalleryButton.setOnClickListener { relativeClassGalleryButtonClicked(it) }
        adminScheduleButton.setOnClickListener { adminScheduleButtonClicked(it) }
        adminPathwayButton.setOnClickListener { adminPathwayButtonClicked(it) }
        genericButton.setOnClickListener { genericButtonClicked(it) }
        adminMessengerButton.setOnClickListener { messengerButtonClicked(it) }
    }

    /**
     * Fetches the user data, then rebuilds the dashboard for the user's role on the UI thread.
     * Only a successful result changes state: the profile fields, UserUtils.user, the selected
     * centre, the theme and the refresh timestamp. Any failure just closes the progress dialog.
     */
    fun loadData() {
        progressDialog.showSafely(this)

        UserUtils.fetchUserData(this, isTesting) { dataJson, success, ex, message ->
            runOnUiThread {
                // Server maintenance is recognised by comparing the message text with the string
                // resource. It is handled before the success check, and the alert's button logs
                // the user out.
                if (message == resources.getString(R.string.alert_server_maintenance)) {
                    progressDialog.dismissSafely()
                    DialogUtils.makeAlertDialog(this, message, "") { _, _ ->
                        UserUtils.logout(this)
                    }.showSafely(this)

                    return@runOnUiThread
                }

                // All three conditions must hold; when dataJson is null or an exception is
                // reported, control goes to the else branch, which only dismisses the dialog.
                if (success && ex == null && dataJson != null) {
                    // A missing profile object gives null here, and every field read from it then
                    // falls back to an empty string, or to 0 for the centre id.
                    val person = dataJson.optJSONObject(LoginAPIConstants.PROFILE)

                    val firstName = person?.optString(NetworkConstants.FIRST_NAME, "", "") ?: ""
                    val avatarUrlString = person?.optString(NetworkConstants.PROFILE_PIC, "", "") ?: ""

                    profileId = person?.optString(NetworkConstants.ID, "", "") ?: ""
                    userEmail = person?.optString(NetworkConstants.EMAIL, "", "") ?: ""

                    // The profile is stored as text so it can be put into intents; for example,
                    // BookClassActivity and BuyMembershipActivity receive it under
                    // StudentListActivity.PROFILE_JSON.
                    profileJsonString = person?.toString() ?: ""
                    welcomeText = resources.getString(R.string.welcome) + " " + firstName
                    welcomeLabel.text = welcomeText

                    // setupSidebar must run before the group visibility calls below. Its clear and
                    // inflate replace the menu, and doing it later would undo the visibility set
                    // for the staff messenger group.
                    setupSidebar(dataJson)

                    // All four role layouts are hidden first, so a reload never leaves a layout
                    // from an earlier role showing; at most one is shown again below.
                    customerButtonLayout.visibility = View.GONE
                    staffButtonLayout.visibility = View.GONE
                    adminButtonLayout.visibility = View.GONE
                    relativeButtonLayout.visibility = View.GONE

                    // UserUtils.user is set before the role checks and the permission lookups that
                    // follow.
                    UserUtils.user = LoginAPI.parseUser(dataJson)

                    // Roles are tested in the order admin, staff, customer, relative, and only the
                    // first match is used. A user who counts as both admin and staff gets the
                    // admin layout, and a user who matches none sees no button layout.
                    if (UserUtils.isAdmin(dataJson)) {
                        adminButtonLayout.visibility = View.VISIBLE
                    } else if (UserUtils.isStaff(dataJson)) {
                        staffButtonLayout.visibility = View.VISIBLE
                        // Staff buttons depend on single permission strings: attendance needs
                        // "mark-attendance" and messenger needs "messenger".
                        staffButtonLayout.staffGenericButton.setHidden(!UserUtils.permissions.contains("mark-attendance"))
                        staffButtonLayout.staffMessengerButton.setHidden(!UserUtils.permissions.contains("messenger"))
                        sidebar.menu.setGroupVisible(R.id.group_staff_messenger, UserUtils.permissions.contains("messenger"))
                    } else if (UserUtils.isCustomer(dataJson)) {
                        customerButtonLayout.visibility = View.VISIBLE
                        // Some buttons need two permissions. For example, with only "class"
                        // granted, buy-or-book, pathway and awards are hidden, while class gallery
                        // and makeup stay visible.
                        customerButtonLayout.buyOrBookButton.setHidden(!UserUtils.permissions.contains("class") || !UserUtils.permissions.contains("book-class"))
                        customerButtonLayout.pathwayButton.setHidden(!UserUtils.permissions.contains("pathway") || !UserUtils.permissions.contains("student-progression"))
                        customerButtonLayout.myAwardsButton.setHidden(!UserUtils.permissions.contains("pathway") || !UserUtils.permissions.contains("student-awards"))
                        customerButtonLayout.classGalleryButton.setHidden(!UserUtils.permissions.contains("class"))
                        customerButtonLayout.customerMakeupButton.setHidden(!UserUtils.permissions.contains("class"))
                        customerButtonLayout.customerMessengerButton.setHidden(!UserUtils.permissions.contains("messenger"))
                        // These sidebar groups are assumed to exist in the menu the customer
                        // sidebar already holds, because setupSidebar does not inflate a menu for
                        // customers.
                        sidebar.menu.setGroupVisible(R.id.group_debit_payment, UserUtils.permissions.contains("ds-dd-summary"))
                        sidebar.menu.setGroupVisible(R.id.group_payment, UserUtils.permissions.contains("ds-payment-history"))
                        sidebar.menu.setGroupVisible(R.id.group_messenger, UserUtils.permissions.contains("messenger"))
                        sidebar.menu.setGroupVisible(R.id.group_contact_centre, UserUtils.permissions.contains("view-contact-centre"))

                        // The current user address is replaced only when the profile has an
                        // address object; otherwise UserUtils.currentUserAddress keeps whatever
                        // value it had before.
                        val addressJson = person?.optJSONObject(NetworkConstants.ADDRESS)
                        if (addressJson != null) {
                            val address1 = addressJson.optString(NetworkConstants.ADDRESS_1, "", "")
                            val address2 = addressJson.optString(NetworkConstants.ADDRESS_2, "", "")
                            val address3 = addressJson.optString(NetworkConstants.ADDRESS_3, "", "")
                            val city = addressJson.optString(NetworkConstants.CITY, "", "")
                            val state = addressJson.optString(NetworkConstants.STATE, "", "")
                            val postalCode = addressJson.optString(NetworkConstants.POSTCODE, "", "")
                            val country = addressJson.optString(NetworkConstants.COUNTRY, "", "")

                            // Each address part is copied from the JSON, with an empty string used
                            // for any missing key.
                            val address = Address()
                            address.address1 = address1
                            address.address2 = address2
                            address.address3 = address3
                            address.city = city
                            address.state = state
                            address.postalCode = postalCode
                            address.country = country

                            UserUtils.currentUserAddress = address
                        }

                        // check user's advagym visibility to show advagym button
                        UserUtils.checkAdvagymAvailability(this) { isAvailable, _, _ ->
                            customerButtonLayout.customerAdvagymButton.setHidden(!isAvailable)
                        }
                    } else if (UserUtils.isRelative(dataJson)) {
                        relativeButtonLayout.visibility = View.VISIBLE
                    }

                    // The centre is looked up by id in UserUtils.centres, and the first match is
                    // used. With no match, including a centre id of 0 from a missing profile, the
                    // centre name is hidden and an empty logo and colour are saved as the theme.
                    val centreId = person?.optInt("centre_id", 0, 0) ?: 0
                    val currentCentre = UserUtils.centres.filter { it.id == centreId }

                    if (currentCentre.isNotEmpty()) {
                        UserUtils.selectedCentre = currentCentre[0]
                        centerNameLabel.text = UserUtils.selectedCentre.name
                        centerNameLabel.visibility = View.VISIBLE

                        // The theme is saved with the current base URL, the selected centre's logo
                        // URL and its colour.
                        UserUtils.saveCentreTheme(NetworkUtils.baseUrl, UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                    } else {
                        centerNameLabel.visibility = View.GONE

                        UserUtils.saveCentreTheme(NetworkUtils.baseUrl, "", "")
                    }

                    // The status bar and action bar are set up again here, after the centre theme
                    // has been saved; onCreate set them up before any centre was chosen.
                    ViewUtils.setStatusBarColor(this)
                    setupActionBar()

                    // Listeners are re-attached after the layouts have been toggled.
                    loadUI()

                    // The first header view of the sidebar holds the avatar and name views, which
                    // are filled in alongside the dashboard's own avatar.
                    val headerView = sidebar.getHeaderView(0)
                    val headerAvatarView = headerView.findViewById<View>(R.id.avatar_view) as ImageView
                    val headerNameTextView = headerView.findViewById<View>(R.id.username) as TextView
                    headerNameTextView.text = firstName

                    // A non-empty avatar URL is passed through Utils.processUrl and kept in
                    // avatarPath. Both image views load it separately and fall back to
                    // blank_avatar on error. With no URL, both views are set to blank_avatar
                    // directly.
                    if (avatarUrlString.isNotEmpty()) {
                        // set profile image
                        avatarPath = Utils.processUrl(avatarUrlString)
                        Picasso.get().load(avatarPath)
                                .clearCache()
                                .error(R.drawable.blank_avatar)
                                .fit()
                                .into(avatarView)
                        Picasso.get().load(avatarPath)
                                .clearCache()
                                .error(R.drawable.blank_avatar)
                                .fit()
                                .into(headerAvatarView)
                    } else {
                        avatarView.setImageResource(R.drawable.blank_avatar)
                        headerAvatarView.setImageResource(R.drawable.blank_avatar)
                    }

                    // fade in buttons
                    val buttonLayoutGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself on its first call, so the fade from 0 to
                            // 1 alpha runs once per load, after the layout has been measured with
                            // its new visibility.
                            buttonLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            buttonLayout.alpha = 0f
                            buttonLayout.animate().alpha(1f)
                        }
                    }
                    // A new listener is added on each successful load; each one removes itself
                    // after it has fired.
                    buttonLayout.viewTreeObserver.addOnGlobalLayoutListener(buttonLayoutGlobalLayoutListener)

                    // The progress dialog is dismissed before the deferred work below, which does
                    // not block the screen.
                    progressDialog.dismissSafely()

                    // FCM registration is posted on buttonLayout with a 20 ms delay, so it runs on
                    // the main thread after this callback has returned.
                    buttonLayout.postDelayed({
                        ApiUtils.registerFCM(this)
                    }, 20)

                    // Called after the layouts are set up, because a notification may open the
                    // messenger and a flash message shows a dialog on top of the dashboard.
                    handleNotificationData()

                    // Records the time of this successful load, which isTimeToRefreshDashboard can
                    // compare against on later resumes.
                    UserUtils.saveDashboardRefreshTimestamp(System.currentTimeMillis())

                    UserUtils.checkTokenExpiration(this)

                    // The advagym button is hidden or shown by a second availability check, which
                    // also runs inside the customer branch above.
                    if (UserUtils.isCustomer(dataJson)) {
                        UserUtils.checkAdvagymAvailability(this) { isAvailable, _, _ ->
                            customerButtonLayout.customerAdvagymButton.setHidden(!isAvailable)
                        }
                    }
                } else {
                    progressDialog.dismissSafely()
                }
            }
        }
    }

    /**
     * Called from onCreate and again after each successful load.
     */
    fun setupActionBar() {
        val toolbar = DashBoardActionBarConfigurator.setupActionBar(this, "")
        // These views are looked up in the toolbar's custom view, so that view must contain these
        // ids.
        val rightButton = toolbar.customView.findViewById<ImageButton>(R.id.btn_right_image_1)
        val backButton = toolbar.customView.findViewById<ImageButton>(R.id.btn_back)
        val backLayout = toolbar.customView.findViewById<RelativeLayout>(R.id.backBtnLayout)

        rightButton.setOnClickListener { myNotificationsButtonClicked() }

        // The back button is reused as a menu icon, tinted white.
        backButton.setImageResource(R.drawable.menu_2)
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.quantum_white_text), PorterDuff.Mode.SRC_IN)
        backButton.visibility = View.VISIBLE
        // Making the button not clickable lets taps pass through to backLayout, whose listener
        // opens the drawer from the start edge.
        backButton.isClickable = false
        backLayout.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Records the user type and installs one of three item listeners, for staff and admin, for
     * customer, or for relative. A user type outside these leaves the existing menu and listener
     * unchanged.
     */
    fun setupSidebar(dataJson: JSONObject) {
        // A null tint list keeps the menu icons in their own colours.
        sidebar.itemIconTintList = null

        val userType = UserUtils.getUserType(dataJson)
        UserUtils.setUserType(userType)

        if (userType == UserUtils.STAFF_USER || userType == UserUtils.ADMIN_USER) {
            // Staff and admin share one menu; clear runs before inflate so the new items replace
            // the old ones instead of being added to them.
            sidebar.menu.clear()
            sidebar.inflateMenu(R.menu.sidebar_staff_drawer_view)
            // userType is captured by the listener, so the schedule item opens MyScheduleActivity
            // with the type that was current when the sidebar was set up.
            sidebar.setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                // The intent stays null for items that act directly, such as notifications and
                // logout, so only items that build an intent start an activity below.
                var intent: Intent? = null

                when (menuItem.itemId) {
                    R.id.drawer_staff_my_profile -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    R.id.drawer_staff_my_schedule -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, MyScheduleActivity::class.java)
                        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_staff_messenger -> {
                        UserUtils.validatePreloadedData(this)
                        intent = if (!Utils.isTablet(this)) {
                            Intent(this, MessengerPhoneActivity::class.java)
                        } else {
                            Intent(this, MessengerTabletActivity::class.java)
                        }
                    }
                    R.id.drawer_staff_notifications -> {
                        // My Notification data
                        myNotificationsButtonClicked()
                    }
                    R.id.drawer_staff_change_pin -> {
                        // Change Pin
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_staff_logout -> logout()
                }

                intent?.let { startActivity(it) }
                // The drawer is closed for every item that passes the token check, including
                // logout, whose confirmation dialog appears after the drawer closes.
                drawerLayout.closeDrawers()

                true
            }
        } else if (userType == UserUtils.CUSTOMER_USER) {
            // The customer branch neither clears nor inflates a menu, so it uses whichever menu
            // the sidebar already holds.
            sidebar.setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                var intent: Intent? = null

                when (menuItem.itemId) {
                    // Schedule, bookings and messenger items reuse the dashboard handlers, passing
                    // the sidebar as the view, so they run the same token and analytics steps as
                    // the buttons.
                    R.id.drawer_my_schedule -> {
                        myScheduleButtonClicked(sidebar)
                    }
                    R.id.drawer_manage_bookings -> {
                        manageBookingsButtonClicked(sidebar)
                    }
                    R.id.drawer_my_profile -> {
                        UserUtils.validatePreloadedData(this)

                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    R.id.drawer_students -> {
                        UserUtils.validatePreloadedData(this)

                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_STUDENT_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, StudentListActivity::class.java)
                        // The student list receives the stored profile JSON and a flag showing
                        // that it was opened from the sidebar.
                        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                        intent.putExtra(StudentListActivity.IS_FROM_SIDEBAR, true)
                    }
                    R.id.drawer_relatives -> {
                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_RELATIVE_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, MyRelativesActivity::class.java)
                    }
                    R.id.drawer_payment -> {
                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_PAYMENT_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, PaymentSummaryActivity::class.java)
                    }
                    R.id.drawer_debit_payment -> {
                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, BookingSummaryActivity::class.java)
                    }
                    R.id.drawer_notifications -> {
                        // My Notification data
                        myNotificationsButtonClicked()
                    }
                    R.id.drawer_messenger -> {
                        messengerButtonClicked(sidebar)
                    }
                    R.id.drawer_change_pin -> {
                        // Change Pin
                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_CHANGE_PIN, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, EnterPinActivity::class.java)
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_billing_details -> {
                        // Billing details data
                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, BillingDetailsActivitiy::class.java)
                    }
                    R.id.drawer_contact_centre -> {
                        UserUtils.validatePreloadedData(this)

                        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_CONTACT_CENTER, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, ContactCentreActivity::class.java)
                    }
                    R.id.drawer_logout -> logout()
                }

                intent?.let { startActivity(it) }
                drawerLayout.closeDrawers()

                true
            }
        } else if (userType == UserUtils.RELATIVE_USER) {
            // Relatives get their own menu, which also replaces any earlier one through clear.
            sidebar.menu.clear()
            sidebar.inflateMenu(R.menu.sidebar_relative_drawer_view)

            sidebar.setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                var intent: Intent? = null

                when (menuItem.itemId) {
                    R.id.drawer_relative_my_schedule -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, MyScheduleActivity::class.java)
                        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_relative_my_gallery -> {
                        intent = Intent(this, ClassGalleryActivity::class.java)
                        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_relative_change_pin -> {
                        // Change Pin
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_relative_logout -> logout()
                }

                intent?.let { startActivity(it) }
                drawerLayout.closeDrawers()

                true
            }
        }
    }

    // check if the activity was spawned by clicking a notification
    fun handleNotificationData() {
        // A pending notification takes priority: when one is present, any flash messages are left
        // for a later call. The notification is cleared from UserUtils before it is acted on, so a
        // later loadData does not handle it again.
        if (UserUtils.notificationData != null) {
            // there was a notification
            val data = UserUtils.notificationData!!

            // release the notification for consumption
            UserUtils.notificationData = null

            // Only a "screen" value of "Messenger" does anything; other notification data is
            // cleared without opening a screen.
            if (data.containsKey("screen") && data["screen"] == "Messenger") {
                // yup, this is messenger
                messengerButtonClicked(buttonLayout)
            }
        } else if (!UserUtils.flashMessages.isEmpty()) {
            // or there is a flash message

            var summary = ""

            // Every message gets a leading newline, and every message after the first gets one
            // extra. For example, "A" and "B" give "\nA\n\nB", so the messages are separated by
            // blank lines.
            UserUtils.flashMessages.forEachIndexed { index, flashMessage ->
                if (index > 0) {
                    summary += "\n"
                }

                summary += "\n" + flashMessage.message
            }

            // When every message is blank, no dialog is shown and the list is not cleared.
            if (summary.trim().isNotEmpty()) {
                // display the flash messages
                DialogUtils.makeAlertDialog(this, summary).showSafely(this)
                UserUtils.flashMessages.clear()
            }
        }
    }

    /**
     * Builds an action sheet whose options depend on the user's permissions. "Book class" is
     * always first and "Add student" is always last. Visit pass and session booking appear only
     * together with "membership".
     */
    fun buyOrBookButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        // buttons and actions must stay the same length and in the same order, because a tapped
        // button's index selects the action at that index.
        var buttons = arrayListOf(resources.getString(R.string.book_class))
        var actions = arrayListOf<() -> Unit>({ bookClassButtonClicked(view) })

        // For example, with "membership" and "group-fitness" but no "visit-pass", the list is Book
        // class, Buy membership, Book session, Add student, so index 2 runs
        // bookSessionButtonClicked.
        if (UserUtils.permissions.contains("membership")) {
            buttons.add(resources.getString(R.string.buy_membership))
            actions.add({ buyMembershipButtonClicked(view) })

            if (UserUtils.permissions.contains("visit-pass")) {
                buttons.add(resources.getString(R.string.buy_visit_pass))
                actions.add({ buyVisitPassButtonClicked(view) })
            }

            if (UserUtils.permissions.contains("group-fitness")) {
                buttons.add(resources.getString(R.string.book_session))
                actions.add({ bookSessionButtonClicked(view) })
            }
        }

        buttons.add(resources.getString(R.string.add_student))
        actions.add({ addStudentButtonClicked() })

        // Tapping outside the sheet or pressing Cancel closes it without running any action;
        // onDismiss does nothing.
        val builder = ActionSheet.createBuilder(this, supportFragmentManager)
                .setCancelButtonTitle(R.string.cancel)
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {
                    }

                    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                        // The index counts only the other buttons, not Cancel, which matches the
                        // positions in actions.
                        actions[index]()
                    }
                })

        // Titles are set from the list in its final order, after every conditional add has run.
        builder.setOtherButtonTitles(*buttons.toTypedArray())
        builder.show()
    }

    /**
     * Preloaded data is checked before the token check here, and the profile JSON goes to
     * BookClassActivity under the student-list key.
     */
    fun bookClassButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        // The event is logged with the current centre code as its only parameter, using the same
        // map form as the other handlers.
        FlurryAgent.logEvent(FlurryUtils.EVENT_BOOK_CLASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BookClassActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    /**
     * Opens the awards screen after a data check, a token check and an analytics event.
     */
    fun myAwardsButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_AWARDS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, MyAwardsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the customer pathway screen; the admin pathway screen has its own handler below.
     */
    fun pathwayButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_PATHWAYS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, PathWayActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shared by the dashboard buttons, the customer sidebar and notification handling. It logs the
     * customer messenger event for every role, then picks the phone or tablet activity by device
     * type.
     */
    fun messengerButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_MESSENGER, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        // open the phone or tablet messenger
        val intent = if (!Utils.isTablet(this)) {
            Intent(this, MessengerPhoneActivity::class.java)
        } else {
            Intent(this, MessengerTabletActivity::class.java)
        }

        startActivity(intent)
    }

    /**
     * The makeup class list is told it was opened from the dashboard.
     */
    fun customerMakeupButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_MAKEUP_CLASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BookingMakeupClassListActivity::class.java)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_FROM_DASHBOARD, true)

        startActivity(intent)
    }

    /**
     * This handler does not check preloaded data or log an event.
     */
    fun customerAdvagymButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val packageManager = packageManager
        // The invite link uses the advagym scheme; resolveActivity returns null when no installed
        // app can handle it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("advagym://gym-invitelink"))

        if (intent.resolveActivity(packageManager) != null) {
            // app is installed, open the invite link
            startActivity(intent)
        } else {
            // When no app handles the scheme, a web page is opened with ACTION_VIEW instead.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://prod.connectedgym.incubation.io/app"))
            startActivity(intent)
        }
    }

    /**
     * Both the membership and the visit pass purchase screens receive the stored profile JSON.
     */
    fun buyMembershipButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_MEMBERSHIP, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BuyMembershipActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    fun buyVisitPassButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_VISIT_PASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BuyVisitPassActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)

        startActivity(intent)
    }

    /**
     * Reached only from the action sheet when "group-fitness" is granted; it logs no event.
     */
    fun bookSessionButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shows only a coming-soon alert after the token check; this handler and the one below are not
     * attached to any view in loadUI.
     */
    fun mySkillsButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.my_skills, R.string.coming_soon).showSafely(this)
    }

    fun homeActivitiesButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.home_activities, R.string.coming_soon).showSafely(this)
    }

    /**
     * Opens the generic attendance screen for both staff and admin users.
     */
    fun genericButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, GenericAttendanceActivity::class.java)
        startActivity(intent)
    }

    /**
     * The gallery's user type is fixed by which handler runs, customer here and relative below,
     * not by the stored user type.
     */
    fun classGalleryButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CLASS_GALLERY, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        startActivity(intent)
    }

    fun relativeClassGalleryButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.RELATIVE_USER)
        startActivity(intent)
    }

    /**
     * Opens the schedule as a relative.
     */
    fun relativeMyScheduleClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.RELATIVE_USER)
        startActivity(intent)
    }

    /**
     * Opens the schedule for the customer user type.
     */
    fun myScheduleButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_SCHEDULE, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        startActivity(intent)
    }

    /**
     * The instructor and admin handlers start the same staff schedule, both marked as not opened
     * from the sidebar.
     */
    fun instructorScheduleButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.STAFF_USER)
        intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
        startActivity(intent)
    }

    fun adminScheduleButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.STAFF_USER)
        intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
        startActivity(intent)
    }

    /**
     * Reached from the customer sidebar.
     */
    fun manageBookingsButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_CUSTOMER_MANAGE_BOOKINGS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        intent = Intent(this, ManageBookingsActivity::class.java)
        intent.putExtra(ManageBookingsActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        startActivity(intent)
    }

    /**
     * Opens the admin pathway screen without logging an event.
     */
    fun adminPathwayButtonClicked(view: View) {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, PathWayAdminActivity::class.java)
        startActivity(intent)
    }

    /**
     * The barcode screen receives the stored profile JSON.
     */
    fun customerBarcodeButtonClicked(view: View) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FlurryAgent.logEvent(FlurryUtils.EVENT_DIGITAL_MEMBERSHIP, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BarcodeActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    /**
     * Opens notifications directly from the toolbar's right button and from both the staff and
     * customer sidebars.
     */
    fun myNotificationsButtonClicked() {
        val intent = Intent(this, MyNotificationsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Gets the last name from the stored profile and uses it as the default for the new student.
     */
    fun addStudentButtonClicked() {
        // profileJsonString must already hold the profile object set by loadData; the JSONObject
        // constructor throws JSONException on text that is not a JSON object.
        val profileJson = JSONObject(profileJsonString)

        val lastName = profileJson.optString(NetworkConstants.LAST_NAME, "", "")

        if (Utils.isTablet(this)) {
            // On tablets, a dialog created earlier is reused. Before it is shown again, its
            // fragment gets the current last name and is refreshed.
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                addStudentDialog!!.addStudentFragment.setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }
            // The last name is set on the dialog on every call, whether the dialog was just
            // created or reused.
            addStudentDialog!!.setDefaultLastName(lastName)
            addStudentDialog!!.showSafely(this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            // The add-student screen opens with a slide-up animation instead of the default
            // transition.
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Logs out only after the user confirms in a dialog.
     */
    fun logout() {
        DialogUtils.makeConfirmDialog(this, R.string.confirm_logout, resources.getString(R.string.logout)) { dialog, _ ->
            dialog.cancel()
            UserUtils.logout(this)
        }.showSafely(this)
    }

    fun checkPermissions() {
        // The request is sent only when the validator reports that not all storage permissions are
        // granted; the result comes back in onRequestPermissionsResult with REQUEST_PERMISSION.
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }
}
